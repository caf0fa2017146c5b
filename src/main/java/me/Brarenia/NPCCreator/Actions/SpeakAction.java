package me.Brarenia.NPCCreator.Actions;

import org.bukkit.entity.Player;

/**
 * "speak -> Text;": sends the text, without the space around it, to the player as chat.
 */
public class SpeakAction extends ScriptAction {
	
	private String text;
	
	public SpeakAction(String text) {
		// Trimmed once here; a null text throws before any action exists.
		this.text = text.trim();
	}
	
	@Override
	public void execute(Player p) {
		p.sendMessage(text);
	}
}
