/*
 * Runs the plugin: on enable it builds the Files and Debug helpers around this plugin, binds the
 * actiontext command and its tab completer, and registers itself for chat events. When a player
 * who has pending Answers trees chats, the chat thread cancels the message and hands its text to
 * runAnswer. runAnswer then matches it on the main thread against each tree's current level, runs
 * the matching answers, and moves each tree forward or removes it. The static Answers map is the
 * state shared by both threads.
 */
package fr.brararen.preparemsg;

import fr.brararen.preparemsg.action.Answer;
import fr.brararen.preparemsg.action.Answers;
import fr.brararen.ActionText.commands.Commands;
import fr.brararen.preparemsg.utils.Debug;
import fr.brararen.preparemsg.utils.Files;
import fr.brararen.preparemsg.utils.TabComplete;
import fr.brararen.preparemsg.utils.Text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin implements Listener {

	// Concurrent, as the chat thread reads it while the main thread changes it.
	public static ConcurrentHashMap<Player, List<Answers>> Answers = new ConcurrentHashMap<>();
	public static HashMap<Player, List<Text>> Text = new HashMap<>();

	public void onEnable() {

		new Files(this);
		new Debug(this);

		getCommand("actiontext").setExecutor(new Commands(this));
		getCommand("actiontext").setTabCompleter(new TabComplete());
		getServer().getPluginManager().registerEvents(this, this);
	}

	@EventHandler
	public void getAnswer(AsyncPlayerChatEvent e) {

		Player player = e.getPlayer();

		// A player whose entry holds an empty list is dropped from the map, and their message goes
		// through to chat as normal.
		if (Answers.containsKey(player)) {

			// The emptiness check is made on a copy rather than on the shared list itself.
			List<Answers> answers = new ArrayList<>();
			answers.addAll(Answers.get(player));

			if (answers.isEmpty()) {
				Answers.remove(player);
				return;
			}

			String message = e.getMessage();
			runAnswer(player, message);
			// The event is cancelled here on the chat thread, before the main-thread task runs, so
			// the reply is never broadcast.
			e.setCancelled(true);
		}
	}

	// Processes the chat answer once on the main server thread.
	public void runAnswer(Player player, String message) {
		// The timer starts with no delay and a period of one tick, but cancel() at the end of the
		// first pass stops it, so the body runs only on the next main-thread tick.
		new BukkitRunnable() {
			@Override
			public void run() {
				List<Answers> answersList = Answers.get(player);
				List<Answers> delete = new ArrayList<>();
				for (Answers answers : answersList) {
					// Each tree is checked only against the answers at its current reading level.
					// An answer with no option set lets the loop go on, so several answers in one
					// tree may run for the same message.
					for (Answer answer : answers.reading()) {
						if (answer.isValid(answer.getCondition(), message)) {
							answer.Run(player, false, null, message);
							Answer.Option option = answer.getOption();
							if (option == Answer.Option.REPEAT) {
								// REPEAT shows the matched answer's origin answer again, filled
								// with this reply, and leaves the reading level as it is, so the
								// player is asked again.
								answers.getAnswer(answer.getOriginIdd()).SendMessage(player, message);
								break;
							}
							else if (option == Answer.Option.BREAK)
								break;
							else if (option == Answer.Option.STOP) {
								// STOP moves the tree's cursor to the matched answer when that
								// answer has children, so the next reply is matched against them.
								// A childless answer ends the tree instead.
								if (!answer.getAnswersIdd().isEmpty())
									answers.setReading(answer.getIdd());
								else
									delete.add(answers);
								break;
							}
						}
					}
				}
				// Finished trees are only collected during the loop and removed afterwards, so the
				// list being iterated is never changed mid-loop.
				if (!delete.isEmpty()) {
					List<Answers> NewAnswers = Answers.get(player);
					NewAnswers.removeAll(delete);
					Answers.put(player, NewAnswers);
				}
				cancel();
			}
		}.runTaskTimer(this, 0, 1);
	}
}
