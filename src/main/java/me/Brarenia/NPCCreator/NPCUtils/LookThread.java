package me.Brarenia.NPCCreator.NPCUtils;

import java.util.Vector;

import me.Brarenia.NPCCreator.NPCCreator;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class LookThread extends Thread {
	
	/**
	 * Until the thread is interrupted, about every 50 ms each NPC turns toward each player in its
	 * world within lookRadius.
	 */
	public void run() {
		while(true) {
			for(FakeNPC npc : new Vector<FakeNPC>(NPCCreator.npcs)) {
				World world = npc.getWorld();
				for(Player p : Bukkit.getServer().getOnlinePlayers()) {
					// Compared by world name ignoring case; the NPC world is loaded from its file
					// each pass, and is null while the file or the world is missing.
					if(world != null && p.getWorld().getName().equalsIgnoreCase(world.getName())) {
						if(npc.isNearby(p)) {
							npc.updateLook(p);
						}
					}
				}
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

}
