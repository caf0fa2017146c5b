/*
 * Turns a script file into actions, one SpeakAction for each line that starts with "speak" and
 * contains "->". Other lines are skipped, and a missing file yields an empty vector.
 */
package me.Brarenia.NPCCreator.Actions;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;
import java.util.Vector;

public class DefaultScriptParser extends ScriptParser{

	/*
	 * Script Commands
	 * 	
	 * speak		->          	Text;
	 * 
	 */

	@Override
	public Vector<ScriptAction> parse(File file) {
		Vector<ScriptAction> actions = new Vector<ScriptAction>();
		try {
			Scanner scanner = new Scanner(file);
			String line = "";
			while(scanner.hasNext()){
				line = scanner.nextLine();
				if(line.startsWith("speak") && line.contains("->")){
					String[] args = line.split("->", -1);
					// The text runs from the first "->" to the next ";", or to the line end, with
					// spaces kept, so "speak -> Hi; x" gives " Hi".
					args = args[1].split(";", -1);
					SpeakAction speak = new SpeakAction(args[0]);
					actions.add(speak);
				}
			}
			scanner.close();
			return actions;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return actions;
	}

}
