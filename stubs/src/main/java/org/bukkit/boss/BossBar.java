/* Stand-in of the Bukkit API (stubs/): only what ActionText calls, written from its callers. */
package org.bukkit.boss;

import org.bukkit.entity.Player;

/**
 * A bar at the top of the screen of the players added to it, while it is visible.
 */
public interface BossBar {
	/**
	 * From 0 to 1; any other value is refused.
	 */
	void setProgress(double progress);

	void addPlayer(Player player);

	void removePlayer(Player player);

	boolean isVisible();

	void setVisible(boolean visible);
}
