/*
 * Static helpers create NPCs, delete them and attach scripts. They change the shared
 * NPCCreator.npcs list, the players' sessions and each NPC's YAML file. Creating an NPC only
 * registers it and writes its file; SpawnThread later shows it to players within spawnDistance.
 * Deleting by selection hides the NPC only from the players whose sessions list it.
 */
package me.Brarenia.NPCCreator.NPCUtils;

import java.io.File;

import me.Brarenia.NPCCreator.NPCCreator;
import me.Brarenia.NPCCreator.PlayerUtils.PlayerSession;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class NPCUtils {
	
	public static void spawnNPC(Player p) {
		// The id is taken from NPCCreator.nextId, and searchId is called only after the NPC is
		// listed and its file is written.
		FakeNPC fakeNPC = new FakeNPC(NPCCreator.nextId, p.getLocation());
		NPCCreator.npcs.add(fakeNPC);
		fakeNPC.createConfig();
		NPCCreator.instance.searchId();
		p.sendMessage(ChatColor.GREEN + "You created NPC #" + fakeNPC.getId() + "!");
	}
	
	public static void spawnNPC(Location l) {
		FakeNPC fakeNPC = new FakeNPC(NPCCreator.nextId, l);
		NPCCreator.npcs.add(fakeNPC);
		fakeNPC.createConfig();
		NPCCreator.instance.searchId();
	}
	
	public static void deleteNPC(Player p) {
		PlayerSession session = NPCCreator.getSession(p.getName());
		if(session.selectedNPC != -1) {
			// selectedNPC holds an NPC id with -1 meaning none, so 3000 is added to look it up by
			// entity id. Having no selection and an unknown id both produce the same message.
			FakeNPC npc = NPCCreator.getNPC(session.selectedNPC + 3000);
			if(npc != null) {
				for(Player viewer : Bukkit.getServer().getOnlinePlayers()) {
					PlayerSession s = NPCCreator.getSession(viewer.getName());
					if(s.canSee(npc)) {
						npc.sendKill(viewer);
						// Removing the NPC from each viewer's session keeps the session in step
						// with the kill packet just sent.
						s.npcs.remove(npc);
					}
				}
				File f = new File(NPCCreator.instance.getDataFolder(), "npc/" + npc.getId() + "npc.yml");
				f.delete();
				NPCCreator.npcs.remove(npc);
			} else {
				p.sendMessage(ChatColor.RED + "Please select first an NPC!");
			}
		} else {
			p.sendMessage(ChatColor.RED + "Please select first an NPC!");
		}
	}
	
	/**
	 * Sends the kill to every online player but leaves the sessions' npcs lists untouched, and
	 * throws when the id is unknown.
	 */
	public static void deleteNPC(int id) {
		FakeNPC npc = NPCCreator.getNPC(id + 3000);
		if(npc != null) {
			for(Player player : Bukkit.getServer().getOnlinePlayers()) {
				npc.sendKill(player);
			}
			File f = new File(NPCCreator.instance.getDataFolder(), "npc/" + npc.getId() + "npc.yml");
			f.delete();
			NPCCreator.npcs.remove(npc);
		} else {
			throw new RuntimeException("NPC NOT FOUND!");
		}
	}
	
	public static void setScript(Player p, String script) {
		PlayerSession session = NPCCreator.getSession(p.getName());
		if(session.selectedNPC != -1) {
			FakeNPC npc = NPCCreator.getNPC(session.selectedNPC + 3000);
			if(npc != null) {
				// A script name resolves to scripts/<name>.npc and is accepted only if that file
				// exists.
				File f = new File(NPCCreator.instance.getDataFolder(), "scripts/" + script + ".npc");
				if(f.exists()) {
					npc.setScript(f);
					npc.saveScript();
					p.sendMessage(ChatColor.GREEN + "You set the script of NPC #" + npc.getId() + "!");
				} else {
					p.sendMessage(ChatColor.RED + "Script does not exists!");
				}
			} else {
				p.sendMessage(ChatColor.RED + "Please select first an NPC!");
			}
		} else {
			p.sendMessage(ChatColor.RED + "Please select first an NPC!");
		}
	}
	
	

}
