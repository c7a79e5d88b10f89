/*
 * One node in a question tree: a match rule for a player's chat reply plus the effects to play
 * when it matches. isValid tests a reply against listArgs under a condition, Run plays the full
 * reaction with %answer% and %player% filled in, and SendMessage replays only the prompt. The full
 * reaction covers bar, board, sound, title, clickable messages and commands. idd identifies the
 * node in an Answers map, origin points at its parent and answers lists its child ids. Option
 * tells Main.runAnswer whether to re-prompt, stop or advance; bars and boards start only if Main's
 * maps don't already hold them for the player.
 */
package fr.brararen.ActionText.action;

import fr.brararen.ActionText.Main;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;

import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Answer {
	/**
	 * CONTAINS matches whole words inside the reply, EQUALS the whole reply; see isValid.
	 */
	public enum Condition {
		CONTAINS, EQUALS
	}
	
	/**
	 * Read by Main.runAnswer after this answer runs: REPEAT re-prompts with the origin answer,
	 * BREAK stops the scan, STOP advances to the children or ends the action.
	 */
	public enum Option {
		REPEAT, BREAK, STOP
	}

	private Condition condition;
	/**
	 * The outer list is an OR of groups; each inner list is an AND of words that must all match.
	 */
	private List<List<String>> listArgs ;
	private List<Execute> commands;
	private Option option;

	/**
	 * 0 means not yet assigned; Answers.getIdd then derives an id from hashCode.
	 */
	private int idd = 0;
	private Sound sound;
	private Bar bar;
	private Board board;
	private String title1;
	private String title2;
	/**
	 * Stay time handed to sendTitle, in ticks.
	 */
	private int titleTime = 0;
	private ClickEvent.Action action;
	private String actionArg;
	private List<String> messages;
	private List<String> lores;
	private List<Integer> answers;
	/**
	 * Id of the parent answer; 0 marks a top-level answer that Answers.add records as primary.
	 */
	private int origin;

	/**
	 * All lists start empty and origin at 0, so a new answer is top-level and its lists are
	 * non-null until a setter passes null.
	 */
	public Answer() {
		listArgs = new ArrayList<List<String>>();
		setCommands(new ArrayList<Execute>());
		messages = new ArrayList<String>();
		lores = new ArrayList<String>();
		answers = new ArrayList<Integer>();
		setOriginIdd(0);
	}

	/**
	 * Covers every field except board, so answers differing only in board hash alike; idd is
	 * included, so the hash changes once an id is assigned.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((action == null) ? 0 : action.hashCode());
		result = prime * result + ((actionArg == null) ? 0 : actionArg.hashCode());
		result = prime * result + ((answers == null) ? 0 : answers.hashCode());
		result = prime * result + ((bar == null) ? 0 : bar.hashCode());
		result = prime * result + ((commands == null) ? 0 : commands.hashCode());
		result = prime * result + ((condition == null) ? 0 : condition.hashCode());
		result = prime * result + idd;
		result = prime * result + ((listArgs == null) ? 0 : listArgs.hashCode());
		result = prime * result + ((lores == null) ? 0 : lores.hashCode());
		result = prime * result + ((messages == null) ? 0 : messages.hashCode());
		result = prime * result + ((option == null) ? 0 : option.hashCode());
		result = prime * result + origin;
		result = prime * result + ((sound == null) ? 0 : sound.hashCode());
		result = prime * result + ((title1 == null) ? 0 : title1.hashCode());
		result = prime * result + ((title2 == null) ? 0 : title2.hashCode());
		result = prime * result + titleTime;
		return result;
	}

	/**
	 * Field-by-field comparison matching hashCode, with board again left out; enums and sound are
	 * compared by reference.
	 */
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
		if (bar == null) {
			if (other.bar != null)
				return false;
		} else if (!bar.equals(other.bar))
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
		if (sound != other.sound)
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

	public void Run(Player player, boolean needPermission, CommandSender sender, String messAnswer) {
		// An empty reply is used so the %answer% replacements below never receive null, which
		// String.replace rejects.
		if(messAnswer == null) messAnswer = "";
		if(player != null && player.isOnline()) {
			if (bar != null) {
				ArrayList<Bar> listBar = new ArrayList<>();
				if (Main.BossBar.containsKey(player.getName())) {
					listBar = Main.BossBar.get(player.getName());
				}
				if (!listBar.contains(bar)) {
					bar.Start(player, messAnswer);
				}
			}
			
			if (board != null) {
				ArrayList<Board> listBoard = new ArrayList<>();
				if (Main.ScoreBoard.containsKey(player.getName())) {
					listBoard = Main.ScoreBoard.get(player.getName());
				}
				// Same guard as for bars, using Main.ScoreBoard.
				if (!listBoard.contains(board)) {
					board.Start(player, messAnswer);
				}
			}
			
			if(sound != null) {
				// Volume and pitch 1, played at the player's own location.
				player.playSound(player.getLocation(),sound, 1F, 1F);
			}
			
			if (title1 != null) {
	            // Fade in 1 tick, stay titleTime ticks, fade out 10; only the subtitle gets
	            // placeholders and %answer%, the first line gets colour codes alone.
	            player.sendTitle(title1.replace("&","§"), title2 == null ? "" : Main.replaceString(player, title2.replace("&","§")).replace("%answer%", messAnswer), 1, titleTime, 10);
	        }
			
			if(!messages.isEmpty()) {
				for(String message : messages) {
					// '&' becomes the '§' colour prefix and %player% is filled in before
					// PlaceholderAPI runs on the result; %answer% comes after, so the reply is not expanded.
					ComponentBuilder ligne = new ComponentBuilder(Main.replaceString(player, message.replace("&","§").replace("%player%",player.getName())).replace("%answer%", messAnswer));
					// Only these three click actions are applied; any other ClickEvent.Action
					// leaves the line unclickable.
					if(action != null) {
						ClickEvent.Action action = getAction();
						String value = getActionArg();
						if(action == ClickEvent.Action.OPEN_URL)
							ligne = ligne.event(new ClickEvent(ClickEvent.Action.OPEN_URL, value));
						if(action == ClickEvent.Action.RUN_COMMAND)
							ligne = ligne.event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, value));
						if(action == ClickEvent.Action.SUGGEST_COMMAND)
							ligne = ligne.event(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, value));
					}
					if(lores != null) {
					    // The hover is attached whenever lores is non-null, even for an empty
					    // list; lore lines are joined with newlines.
					    ligne = ligne.event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(String.join("\n", Main.replaceString(player, lores)).replace("&","§").replace("%player%",player.getName()).replace("%answer%", messAnswer)).create()));
					}
					player.spigot().sendMessage(ligne.create());
				}
			}

			// Commands run last, each receiving the reply text.
			for(Execute execute : getCommands()) {
				execute.run(player, messAnswer);
			}
		} else if(sender != null) 
			sender.sendMessage("§cThis player does not exist or is not online!");
	}
	
	/**
	 * Replays this answer's prompt without sound, board or commands; messages skip PlaceholderAPI
	 * and %player%, and only %answer% is filled. Main uses this for REPEAT.
	 */
	public void SendMessage(Player player, String messAnswer) {
		if(player != null && player.isOnline()) {
			if (bar != null) {
				ArrayList<Bar> listBar = new ArrayList<>();
				if (Main.BossBar.containsKey(player.getName())) {
					listBar = Main.BossBar.get(player.getName());
				}
				if (!listBar.contains(bar)) {
					// Here the bar starts with an empty reply, unlike in Run.
					bar.Start(player, "");
				}
			}
			
			if (title1 != null) {
	            player.sendTitle(title1.replace("&","§"), title2 == null ? "" : Main.replaceString(player, title2.replace("&","§")), 1, titleTime, 10);
	        }
			
			if(!messages.isEmpty()) {
				for(String message : messages) {
					ComponentBuilder ligne = new ComponentBuilder(message.replace("&","§").replace("%answer%", messAnswer));
					if(action != null) {
						ClickEvent.Action action = getAction();
						String value = getActionArg();
						if(action == ClickEvent.Action.OPEN_URL)
							ligne = ligne.event(new ClickEvent(ClickEvent.Action.OPEN_URL, value));
						if(action == ClickEvent.Action.RUN_COMMAND)
							ligne = ligne.event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, value));
						if(action == ClickEvent.Action.SUGGEST_COMMAND)
							ligne = ligne.event(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, value));
					}
					if(lores != null) {
					    ligne = ligne.event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(String.join("\n", lores).replace("&","§")).create()));
					}
					player.spigot().sendMessage(ligne.create());
				}
			}
		}
	}

	/**
	 * Tests the condition argument, not the field; Main passes getCondition(). A null condition
	 * accepts any reply. With groups [[yes]] and [[ok, sure]], 'oh yes please' matches via ' yes
	 * ', 'yesterday' fails and 'sure ok' matches the second group by its start and end.
	 */
	public boolean isValid(Player p, Condition condition, String message) {
		boolean valid = false;
		if(condition == null) {
			valid = true;
		}
		if(condition == Condition.CONTAINS) {
			String lower = message.toLowerCase();
			for(List<String> args : getListArgs()) {
				boolean valid1 = true;
				for(String arg : args) {
					arg = Main.replaceString(p, arg).toLowerCase();
					// Case is ignored by the exact-reply test and, both sides in lower case, by
					// the three word-boundary tests.
					if(lower.contains(" " + arg + " ") || (message.equalsIgnoreCase(arg)) || lower.startsWith(arg + " ") || lower.endsWith(" " + arg)) {
					} else {
						valid1 = false;
						break;
					}
				}
				if(valid1) {
					valid = true;
					break;
				}
			}
		}
		if(condition == Condition.EQUALS) {
			for(List<String> args : listArgs) {
				boolean valid1 = true;
				for(String arg : args) {
					arg = Main.replaceString(p, arg);
					// A group passes only if every word equals the whole reply ignoring case, so a
					// group of two different words cannot match.
					if(!message.equalsIgnoreCase(arg)) {
						valid1 = false;
					}
				}
				if(valid1) {
					valid = true;
					break;
				}
			}
		}
		return valid;
	}

	public void setListArgs(List<List<String>> listArgs) {
		this.listArgs = listArgs;
	}

	public Condition getCondition() {
		return condition;
	}

	public List<List<String>> getListArgs() {
		return listArgs;
	}

	public void setCondition(Condition condition) {
		// Null is ignored, so once set the condition cannot be cleared through this setter.
		if(condition == null) return;
		this.condition = condition;
	}

	/**
	 * Adds a group whose words must all match; null is ignored.
	 */
	public void addListArgs(List<String> listArgs) {
		if(listArgs == null) return;
		this.listArgs.add(listArgs);
	}
	
	/**
	 * Wraps one word as its own group, so that word alone satisfies the match.
	 */
	public void addListArgs(String listArgs) {
		if(listArgs == null) return;
		List<String> arg = new ArrayList<>();
		arg.add(listArgs);
		this.listArgs.add(arg);
	}

	public void clearListArgs() {
		listArgs.clear();
	}
	/**
	 * Both arguments must be non-null or nothing changes; the list is kept by reference.
	 */
	public void setSearch(Condition condition, List<List<String>> listArgs) {
		if(condition == null || listArgs == null) return;
		this.condition = condition;
		this.listArgs = listArgs;
	}
	
	public void clearListCommands() {
		getCommands().clear();
	}
	
	/**
	 * Appends to the stored list in place; setCommands then reassigns the same reference.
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
		this.setCommands(commands);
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
		this.answers.add(idd);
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

	public String getTitle1() {
		return title1;
	}

	public void setTitle1(String title1) {
		this.title1 = title1;
	}

	public String getTitle2() {
		return title2;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public int getTitleTime() {
		return titleTime;
	}

	public void setTitleTime(int titleTime) {
		this.titleTime = titleTime;
	}

	public List<Execute> getCommands() {
		return commands;
	}
	
	public Sound getSound() {
		return sound;
	}
	
	public void setSound(Sound sound) {
		this.sound = sound;
	}

	public void setCommands(List<Execute> commands) {
		this.commands = commands;
	}
	
	public void setTitle(String ligne1, String ligne2, int time) {
		title1 = ligne1;
		title2 = ligne2;
		titleTime = time;
	}
	
	public Bar getBar() {
		return bar;
	}
	
	public void setBar(Bar bar) {
		this.bar = bar;
	}
	
	public Board getBoard() {
		return board;
	}
	
	public void setBoard(Board board) {
		this.board = board;
	}
}
