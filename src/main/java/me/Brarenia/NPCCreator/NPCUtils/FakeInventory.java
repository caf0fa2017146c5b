/*
 * Holds the five items an NPC shows and turns them into equipment packets for one entity id. The
 * setters and getters only store and return the references. createPackets reads the slots at the
 * moment it is called, so a change reaches players only through packets built after it and sent by
 * the caller.
 */
package me.Brarenia.NPCCreator.NPCUtils;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import java.util.Vector;

import me.Brarenia.NPCCreator.NPCCreator;

import org.bukkit.inventory.ItemStack;

/**
 * The five items an NPC shows. A slot that was never set holds null.
 */
public class FakeInventory {
	
	private ItemStack itemInHand = null;
	private ItemStack helmet = null;
	private ItemStack chestplate = null;
	private ItemStack leggins = null;
	private ItemStack boots = null;
	
	/**
	 * One ENTITY_EQUIPMENT packet a slot: 0 hand, 1 boots, 2 leggings, 3 chestplate, 4 helmet.
	 */
	public Vector<PacketContainer> createPackets(int entityId) {
		// The index into this array is the slot number written below, so its order fixes which
		// slot each item fills.
		ItemStack[] items = { itemInHand, boots, leggins, chestplate, helmet };
		Vector<PacketContainer> packets = new Vector<PacketContainer>();
		for (int slot = 0; slot < items.length; slot++) {
			// Needs the static NPCCreator.protocolManager to be set already.
			PacketContainer packet = NPCCreator.protocolManager.createPacket(PacketType.Play.Server.ENTITY_EQUIPMENT);
			packet.getIntegers().write(0, entityId);
			packet.getIntegers().write(1, slot);
			packet.getItemModifier().write(0, items[slot]);
			packets.add(packet);
		}
		return packets;
	}
	
	public ItemStack getItemInHand() {
		return itemInHand;
	}
	
	public void setItemInHand(ItemStack itemInHand) {
		this.itemInHand = itemInHand;
	}
	
	public ItemStack getHelmet() {
		return helmet;
	}
	
	public void setHelmet(ItemStack helmet) {
		this.helmet = helmet;
	}
	
	public ItemStack getChestplate() {
		return chestplate;
	}
	
	public void setChestplate(ItemStack chestplate) {
		this.chestplate = chestplate;
	}
	
	public ItemStack getLeggins() {
		return leggins;
	}
	
	public void setLeggins(ItemStack leggins) {
		this.leggins = leggins;
	}
	
	public ItemStack getBoots() {
		return boots;
	}
	
	public void setBoots(ItemStack boots) {
		this.boots = boots;
	}
}
