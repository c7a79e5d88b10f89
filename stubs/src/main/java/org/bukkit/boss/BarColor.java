/* Stand-in of the Bukkit API (stubs/): only what ActionText calls, written from its callers. */
package org.bukkit.boss;

public enum BarColor {
	PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE
}
