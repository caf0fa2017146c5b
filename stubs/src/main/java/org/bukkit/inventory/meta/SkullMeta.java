// Stand-in for the Bukkit API: the meta of a skull.
package org.bukkit.inventory.meta;

public interface SkullMeta extends ItemMeta {
}
