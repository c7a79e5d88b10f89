/*
 * On construction, adds a placeholder actions.test entry with a permission node when the
 * configuration has no "actions" section, saves it, and reports the update on the console.
 */
package fr.brararen.ActionText.utils;

import fr.brararen.ActionText.Main;

import org.bukkit.ChatColor;

public class Debug {
	public Main main;

	public Debug(Main Main) {
		main = Main;
		run();
	}

	public void run() {
		int total = 0;

		if (!Main.config.get().contains("actions")) {
			Main.config.set("actions.test.permission", "act.player");
			Main.config.save();
			total++;
		}

		if (total >= 1)
			main.getServer().getConsoleSender().sendMessage(ChatColor.DARK_AQUA + "[FightOfLegends] " + ChatColor.WHITE
					+ "Config files " + ChatColor.AQUA + "UPDATED");
	}
}
