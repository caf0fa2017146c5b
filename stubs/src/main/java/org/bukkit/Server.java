// Stand-in for a Minecraft server running Bukkit and ProtocolLib, not a game server: it loads one
// plug-in and plays its players from lines of text (the README lists them), printing what they get.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers.EntityUseAction;

public class Server {

	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, World> worlds = new ConcurrentHashMap<String, World>();
	private final List<Player> players = new CopyOnWriteArrayList<Player>();
	private final CommandSender console = message -> System.out.println("[console] chat: " + message);
	private JavaPlugin plugin;

	public Server() {
		Bukkit.server = this;
		world("world");
	}

	/** java -jar stubs.jar PLUGIN.jar: runs the plug-in until "stop" or the end of input. */
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.enable(new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, Server.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				server.run(line);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		server.disable();
		// As a server does, exits whatever threads are left.
		System.exit(0);
	}

	/** Reads plugin.yml through the loader and enables the plug-in it names. */
	public void enable(ClassLoader loader) throws Exception {
		plugin = JavaPlugin.load(loader);
		plugin.onEnable();
	}

	/** As Bukkit and ProtocolLib do, the disabled plug-in gets no more events or packets. */
	public void disable() {
		plugin.onDisable();
		pluginManager.unregisterAll();
		ProtocolLibrary.getProtocolManager().removePacketListeners(plugin);
	}

	/** Carries out one line of the console language that the README lists. */
	public void run(String line) throws Exception {
		String[] w = line.trim().split("\\s+");
		Player p = w.length > 1 ? player(w[1]) : null;
		if (w[0].isEmpty()) {
			return;
		} else if (w[0].equals("wait")) {
			Thread.sleep(Long.parseLong(w[1]));
		} else if (w[0].equals("join")) {
			p = new Player(w[1], w.length > 2 && w[2].equals("op"), new Location(world("world"), 0, 64, 0, 0, 0));
			// Fired before the player is listed, so getOnlinePlayers lacks them here; Bukkit
			// already lists a joining player.
			pluginManager.callEvent(new PlayerJoinEvent(p));
			players.add(p);
		} else if (w[0].equals("quit")) {
			players.remove(p);
			// Fired after removal, so the quitting player is no longer listed; Bukkit still lists
			// them during the quit event.
			pluginManager.callEvent(new PlayerQuitEvent(p));
		} else if (w[0].equals("tp")) {
			p.teleport(new Location(world(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]), 0, 0));
		} else if (w[0].equals("hold")) {
			p.setItemInHand(new ItemStack(Material.valueOf(w[2])));
		} else if (w[0].equals("sneak")) {
			p.setSneaking(w[2].equals("on"));
		} else if (w[0].equals("hit") || w[0].equals("use")) {
			PacketContainer packet = new PacketContainer(PacketType.Play.Client.USE_ENTITY);
			packet.getIntegers().write(0, Integer.parseInt(w[2]));
			packet.getEntityUseActions().write(0, w[0].equals("hit") ? EntityUseAction.ATTACK : EntityUseAction.INTERACT);
			ProtocolLibrary.getProtocolManager().receiveClientPacket(p, packet);
		} else if (w.length > 1 && w[1].startsWith("/") && plugin.getCommand(w[1].substring(1)) != null) {
			PluginCommand command = plugin.getCommand(w[1].substring(1));
			command.execute(w[0].equals("console") ? console : player(w[0]), w[1].substring(1), Arrays.copyOfRange(w, 2, w.length));
		} else {
			System.out.println("Unknown line: " + line);
		}
	}

	/** The online player of that name, or null. */
	public Player player(String name) {
		for (Player p : players) {
			if (p.getName().equals(name)) {
				return p;
			}
		}
		return null;
	}

	private World world(String name) {
		if (!worlds.containsKey(name)) {
			worlds.put(name, new World(name));
		}
		return worlds.get(name);
	}

	public World getWorld(String name) {
		return name == null ? null : worlds.get(name);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** A copy, so the plug-in's threads can iterate it while players come and go. */
	public List<Player> getOnlinePlayers() {
		return new ArrayList<Player>(players);
	}
}
