// Stand-in for the Bukkit API: a player of the stand-in server, who keeps and prints what reaches them.
package org.bukkit.entity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Player implements CommandSender {

	/** Chat as Strings and packets as PacketContainers, in the order received; safe to read at any time. */
	public final List<Object> received = new CopyOnWriteArrayList<Object>();
	private final String name;
	private final boolean op;
	private volatile Location location;
	private volatile ItemStack itemInHand = new ItemStack(Material.AIR);
	private volatile boolean sneaking;

	/** An op holds every permission, anyone else none. */
	public Player(String name, boolean op, Location location) {
		this.name = name;
		this.op = op;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return op;
	}

	@Override
	public void sendMessage(String message) {
		receive(message);
	}

	/** Keeps a chat line or a packet and prints it. */
	public void receive(Object what) {
		received.add(what);
		System.out.println("[" + name + "] " + (what instanceof String ? "chat: " : "packet: ") + what);
	}

	public Location getLocation() {
		return location;
	}

	public void teleport(Location location) {
		this.location = location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		this.itemInHand = item;
	}

	public boolean isSneaking() {
		return sneaking;
	}

	public void setSneaking(boolean sneaking) {
		this.sneaking = sneaking;
	}
}
