// Stand-in for ProtocolLib: packets go to the stand-in players, no client is connected.
package com.comphenix.protocol;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;

public class ProtocolManager {

	private final List<PacketListener> listeners = new CopyOnWriteArrayList<PacketListener>();

	public PacketContainer createPacket(PacketType type) {
		return new PacketContainer(type);
	}

	public void sendServerPacket(Player receiver, PacketContainer packet) {
		receiver.receive(packet);
	}

	public void addPacketListener(PacketListener listener) {
		listeners.add(listener);
	}

	public void removePacketListeners(Plugin plugin) {
		listeners.removeIf(listener -> listener.getPlugin() == plugin);
	}

	/** A packet from the player's client: each listener whose receiving whitelist names its type gets it, in the order added. */
	public void receiveClientPacket(Player sender, PacketContainer packet) {
		for (PacketListener listener : listeners) {
			if (listener.getReceivingWhitelist().getTypes().contains(packet.getType())) {
				listener.onPacketReceiving(new PacketEvent(packet, sender));
			}
		}
	}
}
