/*
 * Reacts to players clicking NPCs by intercepting client USE_ENTITY packets through ProtocolLib.
 * Players with npc.basic select an NPC by attacking it, which stores its id in their session.
 * Sneaking while right-clicking puts the held item on the NPC's matching equipment slot. A plain
 * right-click, by any player, parses the NPC's script file and runs each action for the clicker.
 * Packet entity ids are resolved through NPCCreator.getNPC, and clicks on other entities do
 * nothing.
 */
package me.Brarenia.NPCCreator.Listener;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.ListeningWhitelist;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;
import com.comphenix.protocol.injector.GamePhase;
import com.comphenix.protocol.wrappers.EnumWrappers.EntityUseAction;

import me.Brarenia.NPCCreator.Actions.DefaultScriptParser;
import me.Brarenia.NPCCreator.Actions.ScriptAction;
import me.Brarenia.NPCCreator.NPCCreator;
import me.Brarenia.NPCCreator.NPCUtils.FakeNPC;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.Plugin;

public class ProtocolListener implements PacketListener {

	private NPCCreator plugin;
	
	public ProtocolListener(NPCCreator plugin){
		this.plugin = plugin;
	}
	
	@Override
	public Plugin getPlugin() {	
		return this.plugin;
	}

	@Override
	public ListeningWhitelist getReceivingWhitelist() {
		// Only USE_ENTITY packets received during play reach onPacketReceiving, so the type check
		// there repeats this filter.
		return ListeningWhitelist.newBuilder().priority(ListenerPriority.NORMAL)
				.types(PacketType.Play.Client.USE_ENTITY).gamePhase(GamePhase.PLAYING).build();
	}

	@Override
	public ListeningWhitelist getSendingWhitelist() {
		// Nothing sent to clients is listened to, which is why onPacketSending is empty.
		return ListeningWhitelist.EMPTY_WHITELIST;
	}

	@Override
	public void onPacketReceiving(PacketEvent ev) {
		PacketContainer packet = ev.getPacket();
		Player p = ev.getPlayer();
		if(packet.getType() == PacketType.Play.Client.USE_ENTITY){
			if(p.hasPermission("npc.basic")){
				// ATTACK is a left-click. The first integer field of the packet is the entity id
				// that is matched against the NPCs.
				if(packet.getEntityUseActions().read(0) == EntityUseAction.ATTACK){
					int entityId = packet.getIntegers().read(0);
					FakeNPC npc = NPCCreator.getNPC(entityId);
					if(npc != null){
						// The NPC's own id is stored, not its entity id, and CommandNPC adds 3000
						// back when it looks the NPC up.
						NPCCreator.getSession(p.getName()).selectedNPC = npc.getId();
						p.sendMessage(ChatColor.RED + "You selected NPC #" + npc.getId() +"!");
					}
				}else if(packet.getEntityUseActions().read(0) == EntityUseAction.INTERACT){
					int entityId = packet.getIntegers().read(0);
					FakeNPC npc = NPCCreator.getNPC(entityId);
					if(npc != null){
						ItemStack item = p.getItemInHand();
						// The slot is chosen by item type. Any helmet or any item with SkullMeta
						// goes on the head, and anything that isn't armour becomes the held item.
						if(p.isSneaking()){
							if (item.getType().equals(Material.LEATHER_HELMET)|| item.getType().equals(Material.IRON_HELMET)
									|| item.getType().equals(Material.GOLD_HELMET)
									|| item.getType().equals(Material.DIAMOND_HELMET)
									|| item.getType().equals(Material.CHAINMAIL_HELMET)
									|| item.getItemMeta() instanceof SkullMeta) {
								npc.getFakeInventory().setHelmet(item);
							} else if (item.getType().equals(Material.LEATHER_CHESTPLATE)
									|| item.getType().equals(Material.IRON_CHESTPLATE)
									|| item.getType().equals(Material.GOLD_CHESTPLATE)
									|| item.getType().equals(Material.DIAMOND_CHESTPLATE)
									|| item.getType().equals(Material.CHAINMAIL_CHESTPLATE)) {
								npc.getFakeInventory().setChestplate(item);
							} else if (item.getType().equals(Material.LEATHER_LEGGINGS)
									|| item.getType().equals(Material.IRON_LEGGINGS)
									|| item.getType().equals(Material.GOLD_LEGGINGS)
									|| item.getType().equals(Material.DIAMOND_LEGGINGS)
									|| item.getType().equals(Material.CHAINMAIL_LEGGINGS)) {
								npc.getFakeInventory().setLeggins(item);
							} else if (item.getType().equals(Material.LEATHER_BOOTS)
									|| item.getType().equals(Material.IRON_BOOTS)
									|| item.getType().equals(Material.GOLD_BOOTS)
									|| item.getType().equals(Material.DIAMOND_BOOTS)
									|| item.getType().equals(Material.CHAINMAIL_BOOTS)) {
								npc.getFakeInventory().setBoots(item);
							} else {
								npc.getFakeInventory().setItemInHand(item);
							}
							npc.saveInventory();
							npc.updateInventory();
						}else{
							// The script is parsed again on every click, so edits to the file take
							// effect without a reload. An NPC without a script does nothing.
							if(npc.getScript() != null){
								DefaultScriptParser parser = new DefaultScriptParser();
								for(ScriptAction action : parser.parse(npc.getScript())){
									action.execute(p);
								}
								return;
							}
						}
					}
				}
			}else{
				// Without the permission there is no selecting and no equipping, but
				// right-clicking still runs the script.
				if(packet.getEntityUseActions().read(0) == EntityUseAction.INTERACT){
					int entityId = packet.getIntegers().read(0);
					FakeNPC npc = NPCCreator.getNPC(entityId);
					if(npc != null){
						if(npc.getScript() != null){
							DefaultScriptParser parser = new DefaultScriptParser();
							for(ScriptAction action : parser.parse(npc.getScript())){
								action.execute(p);
							}
							return;
						}
					}
				}
			}
		}
	}

	@Override
	public void onPacketSending(PacketEvent ev) {
		
	}
}
