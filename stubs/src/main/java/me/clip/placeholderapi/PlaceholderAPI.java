/* Stand-in of PlaceholderAPI (stubs/): the one call ActionText makes, written from its callers. */
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {
	private PlaceholderAPI() {
	}

	/**
	 * Fills in %player_name%, the one placeholder this stand-in knows; with no player the text is
	 * left as it is.
	 */
	public static String setPlaceholders(Player player, String text) {
		return player == null ? text : text.replace("%player_name%", player.getName());
	}
}
