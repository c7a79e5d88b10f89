/*
 * Models one node of a reply tree. It holds what to show (a title, chat lines with an optional
 * click action and a shared hover text), the Execute actions to run, and a rule for matching a
 * player's chat reply: a Condition plus groups of words. Its idd and origin ids, together with its
 * list of child ids, link it to other nodes inside an Answers container. isValid decides whether a
 * reply matches. The Run methods show the content and run the commands, while SendMessage only
 * shows the content.
 */
package fr.brararen.preparemsg.action;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Answer {

	/**
	 * CONTAINS needs the words to appear as whole words, and EQUALS needs the whole message to
	 * equal a word. Both ignore case. A null condition matches every message.
	 */
	public static enum Condition {
		CONTAINS, EQUALS
	}

	/**
	 * Main reads this after a match. REPEAT reprompts with the origin answer, BREAK stops checking
	 * the remaining answers at this level, and STOP also advances or ends the tree.
	 */
	public static enum Option {
		REPEAT, BREAK, STOP
	}

	protected String title1, title2;
	/**
	 * This is the stay time passed to sendTitle, in server ticks. The fade-in is fixed at 1 tick
	 * and the fade-out at 10.
	 */
	protected int titleTime = 0;
	protected ClickEvent.Action action;
	protected String actionArg;
	protected List<String> messages, lores;
	/**
	 * Holds the ids of the child answers, which become the candidates once the tree's reading
	 * cursor points at this answer.
	 */
	protected List<Integer> answers;
	private Condition condition;
	private Option option;
	/**
	 * An idd of 0 means no id has been assigned yet, and Answers.getIdd replaces it. An origin of
	 * 0 marks a top-level answer.
	 */
	private int idd = 0, origin;
	private List<Execute> commands;
	/**
	 * Holds the word groups used for matching. A message matches when any single group is fully
	 * satisfied.
	 */
	private List<List<String>> listArgs;

	/**
	 * Condition and option are left null, so a new answer matches any message and lets the loop in
	 * Main continue after it runs.
	 */
	public Answer() {

		listArgs = new ArrayList<>();
		setCommands(new ArrayList<>());
		messages = new ArrayList<>();
		lores = new ArrayList<>();
		answers = new ArrayList<>();
		setOriginIdd(0);
	}

	/**
	 * The hash covers mutable fields, including idd and the lists, so it changes whenever they
	 * change. Answers.getIdd uses it as the starting id while idd is still 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((action == null) ? 0 : action.hashCode());
		result = prime * result + ((actionArg == null) ? 0 : actionArg.hashCode());
		result = prime * result + ((answers == null) ? 0 : answers.hashCode());
		result = prime * result + ((commands == null) ? 0 : commands.hashCode());
		result = prime * result + ((condition == null) ? 0 : condition.hashCode());
		result = prime * result + idd;
		result = prime * result + ((listArgs == null) ? 0 : listArgs.hashCode());
		result = prime * result + ((lores == null) ? 0 : lores.hashCode());
		result = prime * result + ((messages == null) ? 0 : messages.hashCode());
		result = prime * result + ((option == null) ? 0 : option.hashCode());
		result = prime * result + origin;
		result = prime * result + ((title1 == null) ? 0 : title1.hashCode());
		result = prime * result + ((title2 == null) ? 0 : title2.hashCode());
		result = prime * result + titleTime;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Answer other = (Answer) obj;
		if (action != other.action)
			return false;
		if (actionArg == null) {
			if (other.actionArg != null)
				return false;
		} else if (!actionArg.equals(other.actionArg))
			return false;
		if (answers == null) {
			if (other.answers != null)
				return false;
		} else if (!answers.equals(other.answers))
			return false;
		if (commands == null) {
			if (other.commands != null)
				return false;
		} else if (!commands.equals(other.commands))
			return false;
		if (condition != other.condition)
			return false;
		if (idd != other.idd)
			return false;
		if (listArgs == null) {
			if (other.listArgs != null)
				return false;
		} else if (!listArgs.equals(other.listArgs))
			return false;
		if (lores == null) {
			if (other.lores != null)
				return false;
		} else if (!lores.equals(other.lores))
			return false;
		if (messages == null) {
			if (other.messages != null)
				return false;
		} else if (!messages.equals(other.messages))
			return false;
		if (option != other.option)
			return false;
		if (origin != other.origin)
			return false;
		if (title1 == null) {
			if (other.title1 != null)
				return false;
		} else if (!title1.equals(other.title1))
			return false;
		if (title2 == null) {
			if (other.title2 != null)
				return false;
		} else if (!title2.equals(other.title2))
			return false;
		if (titleTime != other.titleTime)
			return false;
		return true;
	}

	public void setListArgs(List<List<String>> listArgs) {

		this.listArgs = listArgs;
	}

	/**
	 * If the player is missing or offline, the only output is an error sent to sender, and only
	 * when sender is given. Otherwise the title, then each chat line, then each command is handled
	 * in list order. In all text, '&' becomes '§' for colour codes.
	 */
	public void Run(Player player, boolean needPermission, CommandSender sender) {

		if (player == null || !player.isOnline()) {
			if (sender != null)
				sender.sendMessage("§cThis player does not exist or is not online!");
			return;
		}

		if (title1 != null)
			player.sendTitle(title1.replace("&", "§"), title2 == null ? "" : title2.replace("&", "§"), 1, titleTime,
					10);

		if (!messages.isEmpty())
			for (String message : messages) {
				ComponentBuilder ligne = new ComponentBuilder(message.replace("&", "§"));
				if (action != null) {
					ClickEvent.Action action = getAction();
					// actionArg must be set whenever action is, because replace is called on it.
					// %player% becomes the player's name.
					String value = getActionArg().replace("%player%", player.getName());
					// Only these three click kinds are attached. Any other action leaves the line
					// without a click event.
					if (action == ClickEvent.Action.OPEN_URL)
						ligne = ligne.event(new ClickEvent(ClickEvent.Action.OPEN_URL, value));
					if (action == ClickEvent.Action.RUN_COMMAND)
						ligne = ligne.event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, value));
					if (action == ClickEvent.Action.SUGGEST_COMMAND)
						ligne = ligne.event(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, value));
				}
				// All lore lines are joined with newlines into one tooltip, and the same tooltip
				// is put on every chat line.
				if (!lores.isEmpty())
					ligne = ligne.event(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
							new ComponentBuilder(String.join("\n", lores).replace("&", "§")).create()));
				player.spigot().sendMessage(ligne.create());
			}

		for (Execute execute : getCommands()) {
			execute.run(player);
		}
	}

	/**
	 * This is the same as the other Run, but %answer% in the title and chat lines becomes the
	 * player's reply, and the reply is passed on to each Execute. The click value and the lore do
	 * not get %answer%.
	 */
	public void Run(Player player, boolean needPermission, CommandSender sender, String messAnswer) {

		if (player == null || !player.isOnline()) {
			if (sender != null)
				sender.sendMessage("§cThis player does not exist or is not online!");
			return;
		}

		if (title1 != null)
			player.sendTitle(title1.replace("&", "§").replace("%answer%", messAnswer),
					title2 == null ? "" : title2.replace("&", "§").replace("%answer%", messAnswer), 1, titleTime, 10);

		if (!messages.isEmpty())
			for (String message : messages) {
				ComponentBuilder ligne = new ComponentBuilder(
						message.replace("&", "§").replace("%answer%", messAnswer));
				if (action != null) {
					ClickEvent.Action action = getAction();
					String value = getActionArg().replace("%player%", player.getName());
					if (action == ClickEvent.Action.OPEN_URL)
						ligne = ligne.event(new ClickEvent(ClickEvent.Action.OPEN_URL, value));
					if (action == ClickEvent.Action.RUN_COMMAND)
						ligne = ligne.event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, value));
					if (action == ClickEvent.Action.SUGGEST_COMMAND)
						ligne = ligne.event(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, value));
				}
				if (!lores.isEmpty())
					ligne = ligne.event(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
							new ComponentBuilder(String.join("\n", lores).replace("&", "§")).create()));
				player.spigot().sendMessage(ligne.create());
			}

		for (Execute execute : getCommands()) {
			execute.run(player, messAnswer);
		}
	}

	/**
	 * Shows the title and chat lines with the reply filled in but runs no commands, so Main uses
	 * it to reprompt. An offline player is skipped silently, and a null lore list is accepted.
	 */
	public void SendMessage(Player player, String messAnswer) {

		if (player == null || !player.isOnline()) {
			return;
		}

		if (title1 != null)
			player.sendTitle(title1.replace("&", "§").replace("%answer%", messAnswer),
					title2 == null ? "" : title2.replace("&", "§").replace("%answer%", messAnswer), 1, titleTime, 10);

		if (!messages.isEmpty())
			for (String message : messages) {
				ComponentBuilder ligne = new ComponentBuilder(
						message.replace("&", "§").replace("%answer%", messAnswer));
				if (action != null) {
					ClickEvent.Action action = getAction();
					String value = getActionArg().replace("%player%", player.getName());
					if (action == ClickEvent.Action.OPEN_URL)
						ligne = ligne.event(new ClickEvent(ClickEvent.Action.OPEN_URL, value));
					if (action == ClickEvent.Action.RUN_COMMAND)
						ligne = ligne.event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, value));
					if (action == ClickEvent.Action.SUGGEST_COMMAND)
						ligne = ligne.event(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, value));
				}
				if (lores != null && !lores.isEmpty())
					ligne = ligne.event(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
							new ComponentBuilder(String.join("\n", lores).replace("&", "§")).create()));
				player.spigot().sendMessage(ligne.create());
			}
	}

	/**
	 * Matches against the condition passed in, not the field. A null condition returns true
	 * without looking at the word groups. An empty group counts as satisfied, and an empty list of
	 * groups never matches a non-null condition. message must not be null.
	 */
	public boolean isValid(Condition condition, String message) {

		boolean valid = false;
		if (condition == null)
			valid = true;

		// CONTAINS: every word of one argument list must appear as a whole word in the message, case ignored
		String lower = message.toLowerCase();
		if (condition == Condition.CONTAINS)
			for (List<String> args : getListArgs()) {
				boolean valid1 = true;
				for (String arg : args) {
					arg = arg.toLowerCase();
					// A word counts when it is the whole message, or is bounded by spaces inside
					// it, or sits at its start or end. For example, "yes" matches "Oh yes please"
					// but not "yesterday" or "yes!".
					if (!(lower.contains(" " + arg + " ") || message.equalsIgnoreCase(arg)
							|| lower.startsWith(arg + " ") || lower.endsWith(" " + arg))) {
						valid1 = false;
						break;
					}
				}
				if (valid1) {
					valid = true;
					break;
				}
			}

		// Every word in a group must equal the whole message, ignoring case. A group of two
		// different words therefore never matches, and one-word groups act as alternatives. For
		// example, groups [["yes"],["y"]] match "Y" through the second group.
		if (condition == Condition.EQUALS) {
			for (List<String> args : listArgs) {
				boolean valid1 = true;
				for (String arg : args) {
					if (!message.equalsIgnoreCase(arg))
						valid1 = false;
				}
				if (valid1) {
					valid = true;
					break;
				}
			}
		}

		return valid;
	}

	public Condition getCondition() {

		return condition;
	}

	public List<List<String>> getListArgs() {

		return listArgs;
	}

	/**
	 * A null argument is ignored, so this setter cannot turn the condition back into match-all.
	 */
	public void setCondition(Condition condition) {

		if (condition == null)
			return;

		this.condition = condition;
	}

	public void addListArgs(List<String> listArgs) {

		if (listArgs == null)
			return;

		this.listArgs.add(listArgs);
	}

	/**
	 * Wraps the string as a one-word group, which under CONTAINS or EQUALS is an alternative on
	 * its own.
	 */
	public void addListArgs(String listArgs) {

		if (listArgs == null)
			return;
		List<String> arg = new ArrayList<>();
		arg.add(listArgs);

		this.listArgs.add(arg);
	}

	public void clearListArgs() {

		listArgs.clear();
	}

	/**
	 * Nothing changes when either argument is null. The list is stored as given and replaces all
	 * the current groups.
	 */
	public void setSearch(Condition condition, List<List<String>> listArgs) {

		if (condition == null || listArgs == null)
			return;

		this.condition = condition;
		this.listArgs = listArgs;
	}

	public void clearListCommands() {

		getCommands().clear();
	}

	/**
	 * The list is changed in place, and the set call stores the same reference again.
	 */
	public void addCommands(Execute execute) {

		List<Execute> commands = getCommands();
		commands.add(execute);
		setCommands(commands);
	}

	public List<Execute> getListCommands() {

		return getCommands();
	}

	public void setListCommands(List<Execute> commands) {

		setCommands(commands);
	}

	public Option getOption() {
		return option;
	}

	public void setOption(Option option) {
		this.option = option;
	}

	public List<String> getMessages() {
		return messages;
	}

	public void setMessages(List<String> messages) {
		this.messages = messages;
	}

	public void addMessage(String message) {
		messages.add(message);
	}

	public List<String> getLores() {
		return lores;
	}

	public void setLores(List<String> lores) {
		this.lores = lores;
	}

	public void addLores(String lore) {
		lores.add(lore);
	}

	public List<Integer> getAnswersIdd() {
		return answers;
	}

	public void setAnswersIdd(List<Integer> iddList) {
		this.answers = iddList;
	}

	public void addAnswersIdd(int idd) {
		answers.add(idd);
	}

	public ClickEvent.Action getAction() {
		return action;
	}

	public void setAction(ClickEvent.Action action) {
		this.action = action;
	}

	public void setAction(ClickEvent.Action action, String actionArg) {
		this.action = action;
		this.actionArg = actionArg;
	}

	public String getActionArg() {
		return actionArg;
	}

	public void setActionArg(String actionArg) {
		this.actionArg = actionArg;
	}

	public int getOriginIdd() {
		return origin;
	}

	public void setOriginIdd(int origin) {
		this.origin = origin;
	}

	public int getIdd() {
		return idd;
	}

	public void setIdd(int idd) {
		this.idd = idd;
	}

	public List<Execute> getCommands() {
		return commands;
	}

	public void setCommands(List<Execute> commands) {
		this.commands = commands;
	}

	/**
	 * A title is shown only when ligne1 is not null. time is the stay duration in ticks.
	 */
	public void setTitle(String ligne1, String ligne2, int time) {

		this.title1 = ligne1;
		this.title2 = ligne2;
		this.titleTime = time;
	}
}
