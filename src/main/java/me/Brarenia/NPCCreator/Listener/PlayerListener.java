/*
 * Keeps NPCCreator.sessions in step with who is online. A PlayerSession is added when a player
 * joins, and the one matching their name is removed when they quit.
 */
package me.Brarenia.NPCCreator.Listener;

import me.Brarenia.NPCCreator.NPCCreator;
import me.Brarenia.NPCCreator.PlayerUtils.PlayerSession;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener{
	
	@EventHandler
	public void joinHandler(PlayerJoinEvent ev){
		Player p = ev.getPlayer();
		PlayerSession ps = new PlayerSession(p.getName());
		NPCCreator.sessions.add(ps);
	}
	
	@EventHandler
	public void quitHandler(PlayerQuitEvent ev){
		Player p = ev.getPlayer();
		PlayerSession ps = NPCCreator.getSession(p.getName());
		// When no session matches, getSession returns null and remove finds nothing to drop.
		NPCCreator.sessions.remove(ps);
	}
}
