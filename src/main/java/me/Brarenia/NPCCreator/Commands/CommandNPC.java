/*
 * Handles /npc for players with the npc.basic permission. With one argument it creates an NPC,
 * deletes one, or empties the selected NPC's equipment. "setScript <name>" assigns a script,
 * "rename" sets a new name from all the words that follow, and no arguments prints help. The
 * selected NPC comes from the sender's PlayerSession, where -1 means nothing is selected. Each
 * branch that needs a selection checks for -1 and then for a matching NPC before changing
 * anything.
 */
package me.Brarenia.NPCCreator.Commands;

import me.Brarenia.NPCCreator.NPCCreator;
import me.Brarenia.NPCCreator.NPCUtils.FakeInventory;
import me.Brarenia.NPCCreator.NPCUtils.FakeNPC;
import me.Brarenia.NPCCreator.NPCUtils.NPCUtils;
import me.Brarenia.NPCCreator.PlayerUtils.PlayerSession;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CommandNPC implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		if (sender instanceof Player) {
			Player p = (Player) sender;
			// Players without the permission get no reply at all.
			if (p.hasPermission("npc.basic")) {
				if (args.length == 1) {
					if (args[0].equalsIgnoreCase("create")) {
						NPCUtils.spawnNPC(p);
					} else if (args[0].equalsIgnoreCase("delete")) {
						NPCUtils.deleteNPC(p);
					} else if (args[0].equalsIgnoreCase("resetInv")) {
						PlayerSession session = NPCCreator.getSession(p
								.getName());
						if (session.selectedNPC != -1) {
							// The session holds the NPC's own id, and getNPC searches by entity
							// id, so the lookup adds 3000. This finds the NPC only when its entity
							// id is its id plus 3000.
							FakeNPC npc = NPCCreator.getNPC(session.selectedNPC + 3000);
							if (npc != null) {
								FakeInventory inv = npc.getFakeInventory();
								// Every slot is set to AIR, and the emptied inventory is then
								// written back, saved and refreshed in that order.
								inv.setBoots(new ItemStack(Material.AIR));
								inv.setLeggins(new ItemStack(Material.AIR));
								inv.setHelmet(new ItemStack(Material.AIR));
								inv.setChestplate(new ItemStack(Material.AIR));
								inv.setItemInHand(new ItemStack(Material.AIR));
								npc.setFakeInventory(inv);
								npc.saveInventory();
								npc.updateInventory();
							}else{
								p.sendMessage(ChatColor.RED + "Please select first an NPC!");
							}
						}else{
							p.sendMessage(ChatColor.RED + "Please select first an NPC!");
						}
					} else {
						p.sendMessage(ChatColor.RED + "Unknown command!");
					}
				} else if (args.length >= 2) {
					// setScript needs exactly two arguments; with more it falls through to the
					// rename check and then to "Unknown command!".
					if (args.length == 2 && args[0].equalsIgnoreCase("setScript")) {
						NPCUtils.setScript(p, args[1]);
						return true;
					}else{
						if(args.length >=2){
							if(args[0].equalsIgnoreCase("rename")){
								PlayerSession session = NPCCreator.getSession(p
										.getName());
								if (session.selectedNPC != -1) {
									FakeNPC npc = NPCCreator.getNPC(session.selectedNPC + 3000);
									if (npc != null) {
										String name = "";
										// The words are joined with single spaces, so "/npc rename
										// Old Bob" gives the name "Old Bob".
										for(int i = 1; i<args.length; i++){
											if(i != 1){
												name = name + " " + args[i];
											}else{
												name = args[1];
											}
										}
										npc.setName(name);
										npc.saveName();
										npc.respawn();
										p.sendMessage(ChatColor.GREEN + "You renamed the NPC #" + npc.getId() +"!");
										return true;
									}
									p.sendMessage(ChatColor.RED + "Please select first an NPC!");
								}else{
									p.sendMessage(ChatColor.RED + "Please select first an NPC!");
								}
								return true;
							}
						}
						p.sendMessage(ChatColor.RED + "Unknown command!");
					}
				} else if (args.length == 0) {
					p.sendMessage(ChatColor.RED + "<== FakePlayer help ==>");
					p.sendMessage(ChatColor.AQUA + "/npc create - Creates a NPC");
					p.sendMessage(ChatColor.AQUA
							+ "/npc delete - Delete the selected* NPC");
					p.sendMessage(ChatColor.AQUA
							+ "/npc rename <name> - Rename the selected* NPC");
					p.sendMessage(ChatColor.AQUA
							+ "*to select an NPC simple hit the NPC");
				}else{
					p.sendMessage(ChatColor.RED + "Unknown command!");
				}
			}
		} else {
			System.out.println("Only player command!");
		}
		// Returning true on every path keeps Bukkit from printing the command's usage text.
		return true;
	}
}
