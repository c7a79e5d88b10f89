/* Stand-in of the Bukkit API (stubs/): only what ActionText calls, written from its callers. */
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends CommandSender {
	boolean isOnline();

	Location getLocation();

	void playSound(Location location, Sound sound, float volume, float pitch);

	void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

	void setScoreboard(Scoreboard scoreboard);

	Spigot spigot();

	/**
	 * The chat component side of a player.
	 */
	abstract class Spigot {
		public abstract void sendMessage(BaseComponent... components);
	}
}
