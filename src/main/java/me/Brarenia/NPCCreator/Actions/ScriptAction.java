/*
 * Base for one script step, run for the player who clicked.
 */
package me.Brarenia.NPCCreator.Actions;

import org.bukkit.entity.Player;

public abstract class ScriptAction {
	
	public abstract void execute(Player p);
}
