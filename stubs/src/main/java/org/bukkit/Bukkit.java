// Stand-in for the Bukkit API (no Minecraft server runs here): the static way to the one server.
package org.bukkit;

public final class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	/** Null for a world that was never named, or for no name. */
	public static World getWorld(String name) {
		return server.getWorld(name);
	}
}
