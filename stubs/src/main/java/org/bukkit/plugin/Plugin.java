// Stand-in for the Bukkit API: a plug-in, as others refer to it.
package org.bukkit.plugin;

public interface Plugin {
}
