/*
 * Base for parsers that turn a script file into actions.
 */
package me.Brarenia.NPCCreator.Actions;

import java.io.File;
import java.util.Vector;

public abstract class ScriptParser {

	public abstract Vector<ScriptAction> parse(File f);
}
