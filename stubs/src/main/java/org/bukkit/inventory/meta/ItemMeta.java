// Stand-in for the Bukkit API: what an item carries beside its material.
package org.bukkit.inventory.meta;

public interface ItemMeta {
}
