// Stand-in for the Bukkit API: the colours the plug-in uses, written as Minecraft's § codes.
package org.bukkit;

public enum ChatColor {
	AQUA('b'), GREEN('a'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}

	/** Turns alt into § where a colour or format code follows it, as in "&aGreen". */
	public static String translateAlternateColorCodes(char alt, String text) {
		return text.replaceAll(java.util.regex.Pattern.quote(String.valueOf(alt)) + "(?=[0-9a-fk-orA-FK-OR])", "\u00a7");
	}
}
