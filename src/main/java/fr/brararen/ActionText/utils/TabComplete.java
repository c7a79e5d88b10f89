/*
 * Suggests arguments for /actiontext by position: the subcommands the sender may use for the
 * first, action names for the second after run, and online player names plus wildcards for the
 * third. The candidates are then narrowed to those starting with the last typed argument and
 * sorted.
 */
package fr.brararen.ActionText.utils;

import fr.brararen.ActionText.Main;
import fr.brararen.ActionText.commands.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public class TabComplete implements TabCompleter {
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {

		List<String> completions = new ArrayList<String>();
		List<String> commands = new ArrayList<String>();
		if (args.length == 2 && args[0].equalsIgnoreCase("run")) {
			if (Handler.hasCommandPermission(sender, "actiontext.run.other")
					|| Handler.hasCommandPermission(sender, "actiontext.run")) {
				for (String text : Main.config.get().getConfigurationSection("actions").getKeys(false)) {
					// An action with no permission key is offered to anyone who passed the run
					// check above; otherwise the sender needs that action's own node.
					if (Main.config.get().contains("actions." + text + ".permission")) {
						String perm = Main.config.get().getString("actions." + text + ".permission");
						if (Handler.hasCommandPermission(sender, perm))
							commands.add(text);
					} else {
						commands.add(text);
					}
				}
			}
		}

		if (args.length == 3 && args[0].equalsIgnoreCase("run")) {
			for (Player p : Bukkit.getServer().getOnlinePlayers()) {
				String name = p.getName();
				commands.add(name);
			}
			// Wildcards are offered under the same actiontext.run.others node that Commands
			// requires to run them.
			if (Handler.hasCommandPermission(sender, "actiontext.run.others")) {
				commands.add("*");
				commands.add("**");
			}
		} else if (args.length == 1) {
			if (Handler.hasCommandPermission(sender, "actiontext.help"))
				commands.add("help");

			if (Handler.hasCommandPermission(sender, "actiontext.reload"))
				commands.add("reload");

			if (Handler.hasCommandPermission(sender, "actiontext.run"))
				commands.add("run");
		}

		// For example, typing "r" as the first argument with all nodes turns [help, reload, run]
		// into [reload, run].
		StringUtil.copyPartialMatches(args[args.length - 1], commands, completions);
		Collections.sort(completions);
		return completions;
	}
}
