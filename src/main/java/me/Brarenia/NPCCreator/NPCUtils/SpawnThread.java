package me.Brarenia.NPCCreator.NPCUtils;

import java.util.Vector;

import me.Brarenia.NPCCreator.NPCCreator;
import me.Brarenia.NPCCreator.PlayerUtils.PlayerSession;

import org.bukkit.World;
import org.bukkit.entity.Player;

public class SpawnThread extends Thread {
	
	public void run() {
		// About once a second, spawns an NPC for players entering spawnDistance and destroys it
		// for those leaving, until the thread is interrupted. An NPC whose file or world is missing
		// is passed over.
		while(true) {
			for(FakeNPC npc : new Vector<FakeNPC>(NPCCreator.npcs)) {
				World world = npc.getWorld();
				if(world == null) {
					continue;
				}
				for(Player p : world.getPlayers()) {
					PlayerSession session = NPCCreator.getSession(p.getName());
					if(npc.canSee(p)) {
						// Session membership stops the spawn packet from being sent again each
						// pass.
						if(!session.canSee(npc)) {
							npc.sendNPCSpawn(p);
							session.npcs.add(npc);
						}
					} else if(session.canSee(npc)) {
						npc.sendKill(p);
						session.npcs.remove(npc);
					}
				}
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

}
