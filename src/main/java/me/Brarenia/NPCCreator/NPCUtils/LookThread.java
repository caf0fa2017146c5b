package me.Brarenia.NPCCreator.NPCUtils;

import me.Brarenia.NPCCreator.NPCCreator;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class LookThread extends Thread {
	
	/**
	 * Endless loop; about every 50 ms each NPC turns toward each player in its world within
	 * lookRadius.
	 */
	public void run() {
		while(true) {
			for(FakeNPC npc : NPCCreator.npcs) {
				for(Player p : Bukkit.getServer().getOnlinePlayers()) {
					// Compared by world name ignoring case; the NPC world is loaded from its file
					// each time.
					if(p.getWorld().getName().equalsIgnoreCase(npc.getWorld().getName())) {
						if(npc.isNearby(p)) {
							npc.updateLook(p);
						}
					}
				}
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
