/* Stand-in of the Bukkit API (stubs/): only what ActionText calls, written from its callers. */
package org.bukkit;

public enum ChatColor {
	AQUA('b'), DARK_AQUA('3'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "§" + code;
	}
}
