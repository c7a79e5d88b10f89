/*
 * Bootstraps the plugin and holds the shared per-player state: pending question actions, boss bars
 * and scoreboards, each keyed by player name and read by other classes through these static maps.
 * On enable it loads the config, wires the command executor and tab completer, registers itself as
 * a listener and detects PlaceholderAPI. Chat from a player with pending actions is intercepted
 * and replayed on the main thread against each action's current answers. Each matched answer's
 * option then decides whether the action repeats, stops scanning, advances or is removed. The
 * static replaceString helpers expand placeholders only when PlaceholderAPI is present.
 */
package fr.brararen.ActionText;

import fr.brararen.ActionText.action.Act;
import fr.brararen.ActionText.action.Answer;
import fr.brararen.ActionText.action.Answers;
import fr.brararen.ActionText.action.Bar;
import fr.brararen.ActionText.action.Board;
import fr.brararen.ActionText.commands.Commands;
import fr.brararen.ActionText.utils.Debug;
import fr.brararen.ActionText.utils.Files;
import fr.brararen.ActionText.utils.TabComplete;
import fr.brararen.ActionText.utils.UpdateChecker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin implements Listener {
	/**
	 * Set once in onEnable; while false, both replaceString overloads return their input
	 * untouched.
	 */
	public static boolean placeHolderAPI = false;

	public static Files config;
	/**
	 * Pending actions per player name; having an entry is what makes that player's chat be treated
	 * as answers. Concurrent, as the chat thread reads it while the main thread changes it.
	 */
	public static ConcurrentHashMap<String, List<Act>> Actions = new ConcurrentHashMap<>();
	/**
	 * Linked maps keep the insertion order of player names; values are the bars and boards tied to
	 * that player.
	 */
	public static LinkedHashMap<String, ArrayList<Bar>> BossBar = new LinkedHashMap<>();
	public static LinkedHashMap<String, ArrayList<Board>> ScoreBoard = new LinkedHashMap<>();

	@Override
	public void onEnable() {
		config = new Files(this, "config");
		new Debug(this);
		getCommand("actiontext").setExecutor(new Commands(this));
		getCommand("actiontext").setTabCompleter(new TabComplete());

		getServer().getPluginManager().registerEvents(this, this);

		// Only the plugin's presence is checked, not whether it is enabled.
		if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
			placeHolderAPI = true;
			getLogger().info("Find PlaceholderAPI");
		} else {
			getLogger().warning("Could not find PlaceholderAPI!");
		}
		
		// The callback compares the running version with the fetched one case-insensitively, so
		// any difference is reported as an update; ANSI escape sequences colour the console line.
		new UpdateChecker(this, 83646).getVersion(version -> {
			if (this.getDescription().getVersion().equalsIgnoreCase(version)) {
				getLogger().info("\033[32m There is not a new update available.\033[37m");
			} else {
				getLogger().info("\033[0;31m There is a new update available\033[0m  (" + this.getDescription().getVersion() + " > " + version + ")");
			}
		});
	}

	@Override
	public void onDisable() {
		// Detaches every online player from their bars and resets every entry of their boards so
		// nothing stays shown after the plugin stops.
		for(Player player : Bukkit.getServer().getOnlinePlayers()){
			if(BossBar.containsKey(player.getName())) {
				for(Bar bar : BossBar.get(player.getName())) {
					bar.getBossBar().removePlayer(player);
				}
			}
			if(ScoreBoard.containsKey(player.getName())) {
				for(Board board : ScoreBoard.get(player.getName())) {
					if(board.getScoreboard() != null) {
						for(String ligne : board.getScoreboard().getEntries()) {
							board.getScoreboard().resetScores(ligne);
						}
					}
				}
			}
		}
	}

	@EventHandler
	public void playerJoin(PlayerJoinEvent e) {
		Player player = e.getPlayer();
		// Bars are stored by name, so a rejoining player is added back only to bars still visible;
		// hidden bars stay detached.
		if(BossBar.containsKey(player.getName())) {
			for(Bar bars : BossBar.get(player.getName())) {
				if(bars.getBossBar().isVisible())
					bars.getBossBar().addPlayer(player);
			}
		}
	}

	@EventHandler
	public void getAnswer(AsyncPlayerChatEvent e) {
		Player player = e.getPlayer();

		if(Actions.containsKey(player.getName())) {
			if(Actions.get(player.getName()).isEmpty() || Actions.get(player.getName()) == null) {
				// Dropping the entry lets this and later chat from the player pass through
				// normally.
				Actions.remove(player.getName());
				return;
			}
			String message = e.getMessage();

			runAnswer(player, message);

			// Cancelling keeps the reply out of public chat while it is consumed as an answer.
			e.setCancelled(true);
		}
	}
	
	public void runAnswer(Player player, String message) {
		// Scheduled with no delay on the main server thread; the cancel() at the end of run makes
		// the timer fire just once.
		new BukkitRunnable() {
			public void run() {
				List<Act> actionsList = Actions.get(player.getName());
				List<Act> delete = new ArrayList<>();
				// The first valid answer runs and its option decides what follows; REPEAT, BREAK
				// and STOP end the scan for that action, while an answer with no option lets the
				// next one be tested too.
				for(Act actions : actionsList) {
					Answers answers = actions.getAnswers();
					for(Answer answer : answers.reading()) {
						if(answer.isValid(player, answer.getCondition(), message)) {
							answer.Run(player, false, null, message);
							Answer.Option option = answer.getOption();
							if(option == Answer.Option.REPEAT) {
								// Re-sends the prompt so the player is asked again: the action's
								// own for a top-level answer (origin 0), else the origin answer's;
								// reading is left unchanged.
								if(answer.getOriginIdd() == 0) actions.SendMessage(player);
								else answers.getAnswer(answer.getOriginIdd()).SendMessage(player, message);
								break;
							} else if(option == Answer.Option.BREAK) {
								break;
							} else if(option == Answer.Option.STOP) {
								// With follow-ups, reading moves to this answer so the next
								// message is matched against its children; without any, the action
								// is finished.
								if(!answer.getAnswersIdd().isEmpty()) {
									answers.setReading(answer.getIdd());
									break;
								}
								delete.add(actions);
								break;
							}
						}
					}
				}
				// Removal waits until after the loop because removing from actionsList while
				// iterating it would throw ConcurrentModificationException.
				if(!delete.isEmpty()) {
					List<Act> NewActions = Actions.get(player.getName());
					NewActions.removeAll(delete);
					Actions.put(player.getName(), NewActions);
				}
				cancel();
			}
		}.runTaskTimer(this, 0L, 1L);
	}

	public static String replaceString(Player player, String message) {
		if (placeHolderAPI) {
			return PlaceholderAPI.setPlaceholders(player, message);
		} else {
			return message;
		}
	}

	public static List<String> replaceString(Player player, List<String> messages) {
		if (placeHolderAPI) {
			List<String> newMessages = new ArrayList<>();
			for (String message : messages) {
				newMessages.add(PlaceholderAPI.setPlaceholders(player, message));
			}
			return newMessages;
		} else {
			// Returns the same list instance, not a copy, when PlaceholderAPI is absent.
			return messages;
		}
	}
}
