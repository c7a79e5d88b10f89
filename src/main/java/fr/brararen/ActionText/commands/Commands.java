/*
 * Handles the /actiontext command by branching on its first argument. Help, or no argument at all,
 * prints usage. Reload rereads the shared configuration and refreshes every boss bar and
 * scoreboard held in Main's maps. Run loads one action from the "actions" section and applies it
 * to the sender, to one named player or to every online player. Each branch first checks its own
 * permission through Handler, which also lets the console and operators through.
 */
package fr.brararen.ActionText.commands;

import fr.brararen.ActionText.Main;
import fr.brararen.ActionText.action.Act;
import fr.brararen.ActionText.action.Bar;
import fr.brararen.ActionText.action.Board;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Executor for /actiontext. It returns true, so no usage line follows its reply, save for a missing
 * action name and a refused wildcard run.
 */
public class Commands implements CommandExecutor {

	/**
	 * Plugin handed to each Act built by the run branch.
	 */
	public Plugin main;

	public Commands(Plugin main) {
		this.main = main;
	}

	public boolean onCommand(CommandSender sender, Command cmd, String msg, String[] args) {

		// Because && binds tighter than ||, this reads as (help given) or (no arguments), so a
		// bare /actiontext also shows the help.
		if (args.length > 0 && args[0].equalsIgnoreCase("help") || args.length == 0) {
			if (Handler.hasCommandPermission(sender, "actiontext.help")) {
				sender.sendMessage("§b+---------------§8[§3§lActionText Help§8]§b---------------+");
				sender.sendMessage("§3/§bactiontext run §3<§baction§3>");
				sender.sendMessage("§8(§7Run an action on yourself§8)");
				sender.sendMessage("");
				sender.sendMessage("§3/§bactiontext run §3<§baction§3> <§bplayer§3>");
				sender.sendMessage("§8(§7Run an action on another player§8)");
				sender.sendMessage("");
				sender.sendMessage("§3/§bactiontext run §3<§baction§3> §b* ");
				sender.sendMessage("§8(§7Run an action on all players by checking their permissions§8)");
				sender.sendMessage("");
				sender.sendMessage("§3/§bactiontext run §3<§baction§3> §b**)");
				sender.sendMessage("§8(§7Run an action on all players without checking their permissions§8)");
				sender.sendMessage("§b+-----------------------------------------------+");
			} else {
				sender.sendMessage("§cYou do not have permission to use that command!");
			}
		} else if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
			if (Handler.hasCommandPermission(sender, "actiontext.reload")) {
				Main.config.reload();

				ArrayList<Bar> bars = new ArrayList<Bar>();
				// Gathers the bars from every key of the map into one list, then reloads each of
				// them from the freshly reread configuration.
				for (Map.Entry<String, ArrayList<Bar>> entry : Main.BossBar.entrySet()) {
					bars.addAll(entry.getValue());
				}

				for (Bar bar : bars) {
					bar.reload(Main.config.get(), null);
				}

				ArrayList<Board> boards = new ArrayList<Board>();
				for (Map.Entry<String, ArrayList<Board>> entry : Main.ScoreBoard.entrySet()) {
					boards.addAll(entry.getValue());
				}

				for (Board board : boards) {
					board.reload(Main.config.get(), null);
				}
				sender.sendMessage("§8[§3ActionText§8]§b Configuration(s) Reloaded!");
				return true;
			} else {
				sender.sendMessage("§cYou do not have permission to use that command!");
			}
		} else if (args.length > 0 && args.length <= 3 && args[0].equalsIgnoreCase("run")) {
			if (Handler.hasCommandPermission(sender, "actiontext.run")) {
				if (args.length >= 0) {
					if (args.length < 2) {
						sender.sendMessage("§cPlease enter a action");
						return false;
					}
					List<String> messages = new ArrayList<String>();
					// Action names are the top-level keys under "actions", and List.contains below
					// matches them case-sensitively.
					for (String message : Main.config.get().getConfigurationSection("actions").getKeys(false)) {
						messages.add(message);
					}
					if (messages.contains(args[1])) {
						Act act = new Act(main);
						act.completedFromYml(Main.config.get(), "actions." + args[1]);

						// With two arguments the action runs on the sender, but only if it is a
						// player; from the console nothing runs and the method still returns true.
						if (args.length == 2 && args[0].equalsIgnoreCase("run") && sender instanceof Player) {
							Player p = (Player) sender;
							act.Run(p, true, p);
						}

						// The "*" form passes true and the "**" form passes false as the second
						// argument, the difference the help text describes as checking player
						// permissions or not; both need actiontext.run.others.
						if (args.length == 3 && args[2].equalsIgnoreCase("*")) {
							if (Handler.hasCommandPermission(sender, "actiontext.run.others")) {
								for (Player p : Bukkit.getServer().getOnlinePlayers()) {
									act.Run(p, true, sender);
								}
								return true;
							} else {
								sender.sendMessage("§cYou do not have permission to use that command!");
								return false;
							}
						} else if (args.length == 3 && args[2].equalsIgnoreCase("**")) {
							if (Handler.hasCommandPermission(sender, "actiontext.run.others")) {
								for (Player p : Bukkit.getServer().getOnlinePlayers()) {
									act.Run(p, false, sender);
								}
								return true;
							} else {
								sender.sendMessage("§cYou do not have permission to use that command!");
								return false;
							}
						}

						// A third argument that is not a wildcard is taken as a player name: for
						// "run greet Steve" the action at actions.greet runs on Steve, guarded by
						// actiontext.run.other rather than the plural node above.
						if (args.length == 3) {
							Player p = Bukkit.getServer().getPlayer(args[2]);

							if (Handler.hasCommandPermission(sender, "actiontext.run.other")) {
								act.Run(p, false, sender);
								return true;
							} else {
								sender.sendMessage("§cYou do not have permission to use that command!");
							}
						}

					} else {
						sender.sendMessage("§cThis action does not exist!");
					}
					return true;
				}
				sender.sendMessage("§cPlease enter a valid action!");
			} else {
				sender.sendMessage("§cYou do not have permission to use that command!");
			}
		} else {
			sender.sendMessage("§c[ActionText] Invalid commands!");
		}
		return true;
	}
}
