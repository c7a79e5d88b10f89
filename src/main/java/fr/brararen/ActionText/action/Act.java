/*
 * Holds one configured bundle of player feedback and delivers it. The bundle has a permission,
 * console or player commands, a sound, a clickable message with hover lore, a title, a boss bar, a
 * scoreboard and a tree of answers. completedFromYml fills the fields from a YAML section and
 * builds the answer tree level by level. Run then delivers everything to an online player and
 * records the act in the shared Main.Actions map when it has answers. SendMessage delivers only
 * the visual parts. Boss bars and scoreboards are started only if the shared per-player lists in
 * Main do not already hold an equal one.
 */
package fr.brararen.ActionText.action;

import fr.brararen.ActionText.commands.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;

import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Act {
	
	/**
	 * Plugin handed to every Bar and Board built while loading from YAML.
	 */
	private Plugin main;
	/**
	 * Null means no permission check; otherwise Run checks it only when its caller asks for it.
	 */
	protected String permission;
	/**
	 * Run executes these in list order, after all messages are sent; SendMessage never runs them.
	 */
	protected List<Execute> commands = new ArrayList<>();
	public Sound sound;
	/**
	 * Click event put on every message line; only OPEN_URL, RUN_COMMAND and SUGGEST_COMMAND are
	 * applied, with actionArg as the value.
	 */
	protected ClickEvent.Action action;
	protected String actionArg;
	protected List<String> messages = new ArrayList<String>();
	protected String title1;
	protected String title2;
	/**
	 * Stay time passed to sendTitle; it stays 0 unless set, while completedFromYml supplies 60
	 * when a title has no title-time.
	 */
	protected int titleTime = 0;
	private Bar bossBar;
	private Board scoreBoard;
	/**
	 * Joined with newlines into hover text that is put on every message line.
	 */
	protected List<String> lores = new ArrayList<String>();
	/**
	 * Built with a reference back to this act; Run registers the act in Main.Actions only when
	 * this holds at least one answer.
	 */
	private Answers answers = new Answers(this);
	
	public Act(Plugin Main) {
		main = Main;
	}
	
	/**
	 * Mixes every field except scoreBoard with the multiplier 31; equals skips the same field, so
	 * the two stay consistent and must be changed together.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.action == null) ? 0 : action.hashCode());
		result = prime * result + ((this.actionArg == null) ? 0 : actionArg.hashCode());
		result = prime * result + ((this.answers == null) ? 0 : answers.hashCode());
		result = prime * result + ((this.bossBar == null) ? 0 : bossBar.hashCode());
		result = prime * result + ((this.commands == null) ? 0 : commands.hashCode());
		result = prime * result + ((this.lores == null) ? 0 : lores.hashCode());
		result = prime * result + ((this.messages == null) ? 0 : messages.hashCode());
		result = prime * result + ((this.permission == null) ? 0 : permission.hashCode());
		result = prime * result + ((this.sound == null) ? 0 : sound.hashCode());
		result = prime * result + ((this.title1 == null) ? 0 : title1.hashCode());
		result = prime * result + ((this.title2 == null) ? 0 : title2.hashCode());
		result = prime * result + this.titleTime;
		return result;
	}
	
	/**
	 * Run relies on this through List.contains, so an equal act is recorded only once per player.
	 */
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		Act other = (Act)obj;
		// The click action and the sound are enums, so they are compared by identity.
		if (this.action != other.action) return false;
		if (this.actionArg == null) {
			if (other.actionArg != null) return false;
		} else if (!this.actionArg.equals(other.actionArg)) return false;
		if (this.answers == null) {
			if (other.answers != null) return false;
		} else if (!this.answers.equals(other.answers)) return false;
		if (this.bossBar == null) {
			if (other.bossBar != null) return false;
		} else if (!this.bossBar.equals(other.bossBar)) return false;
		if (this.commands == null) {
			if (other.commands != null) return false;
		} else if (!this.commands.equals(other.commands)) return false;
		if (this.lores == null) {
			if (other.lores != null) return false;
		} else if (!this.lores.equals(other.lores)) return false;
		if (this.messages == null) {
			if (other.messages != null) return false;
		} else if (!this.messages.equals(other.messages)) return false;
		if (this.permission == null) {
			if (other.permission != null) return false;
		} else if (!this.permission.equals(other.permission)) return false;
		if (this.sound != other.sound) return false;
		if (this.title1 == null) {
			if (other.title1 != null) return false;
		} else if (!this.title1.equals(other.title1)) return false;
		if (this.title2 == null) {
			if (other.title2 != null) return false;
		} else if (!this.title2.equals(other.title2)) return false;
		if (this.titleTime != other.titleTime) return false;
		return true;
	}
	
	@SuppressWarnings("deprecation")
	public void Run(Player player, boolean needPermission, CommandSender sender) {
		// A null or offline player gets nothing, and the sender is told instead.
		if ((player != null) && (player.isOnline())) {
			// The refusal goes to the sender, not the player, and stops all delivery.
			if ((this.permission != null) && (needPermission) && (!Handler.hasCommandPermission(player, this.permission))) {
				sender.sendMessage("§cYou do not have permission to receive this message!");
				return;
			}
			// A player with no entry in Main.BossBar counts as having an empty list; the bar
			// starts only when no equal Bar is already in the player's list.
			if (bossBar != null) {
				ArrayList<Bar> listBar = new ArrayList<Bar>();
				if (fr.brararen.ActionText.Main.BossBar.containsKey(player.getName())) {
					listBar = fr.brararen.ActionText.Main.BossBar.get(player.getName());
				}
				if (!listBar.contains(bossBar)) {
					this.bossBar.Start(player, "");
				}
			}
			// Same rule as the boss bar, using Main.ScoreBoard and Board equality.
			if (scoreBoard != null) {
				ArrayList<Board> listBoard = new ArrayList<Board>();
				if (fr.brararen.ActionText.Main.ScoreBoard.containsKey(player.getName())) {
					listBoard = fr.brararen.ActionText.Main.ScoreBoard.get(player.getName());
				}
				if (!listBoard.contains(scoreBoard)) {
					this.scoreBoard.Start(player, "");
				}
			}
			if (this.sound != null) {
				// Played at the player's own position with volume and pitch 1.0.
				player.playSound(player.getLocation(), this.sound, 1.0F, 1.0F);
			}
			if (this.title1 != null) {
				// & becomes the § colour prefix; a missing subtitle is sent as empty text; fade-in
				// is 1 tick, stay is titleTime and fade-out is 10.
				player.sendTitle(this.title1.replace("&", "§"), this.title2 == null ? "" : this.title2.replace("&", "§"), 1, this.titleTime, 10);
			}
			if (!this.messages.isEmpty()) {
				for (String message : this.messages) {
					// & and %player% are replaced before Main.replaceString runs; for player
					// Steve, "&aHi %player%" reaches replaceString as "§aHi Steve".
					ComponentBuilder ligne = new ComponentBuilder(fr.brararen.ActionText.Main.replaceString(player, message.replace("&", "§").replace("%player%", player.getName())));
					// Any other click action adds no click event, even though action is set.
					if (this.action != null) {
						ClickEvent.Action action = getAction();
						String value = getActionArg();
						if (action == ClickEvent.Action.OPEN_URL) {
							ligne = ligne.event(new ClickEvent(ClickEvent.Action.OPEN_URL, value));
						}
						if (action == ClickEvent.Action.RUN_COMMAND) {
							ligne = ligne.event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, value));
						}
						if (action == ClickEvent.Action.SUGGEST_COMMAND) {
							ligne = ligne.event(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, value));
						}
					}
					// Lore passes through replaceString first, then is joined, then gets the & and
					// %player% replacements; ["&eA","B"] becomes "§eA\nB". An empty list still
					// adds an empty hover text.
					if (this.lores != null) {
						ligne = ligne.event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(String.join("\n", fr.brararen.ActionText.Main.replaceString(player, this.lores)).replace("&", "§").replace("%player%", player.getName())).create()));
					}
					// Each configured message is sent as its own chat line with its own click and
					// hover events.
					player.spigot().sendMessage(ligne.create());
				}
			}
			// Commands run only after the title and all messages have been sent.
			for (Execute execute : commands) {
				execute.run(player);
			}
			// Creates the player's list on first use; the put back stores the same list object
			// again.
			if (!getAnswers().List.isEmpty()) {
				if (!fr.brararen.ActionText.Main.Actions.containsKey(player.getName())) {
					List<Act> listAnswers = new ArrayList<>();
					fr.brararen.ActionText.Main.Actions.put(player.getName(), listAnswers);
				}
				List<Act> listActions = fr.brararen.ActionText.Main.Actions.get(player.getName());
				if (!listActions.contains(this)) {
					listActions.add(this);
					fr.brararen.ActionText.Main.Actions.put(player.getName(), listActions);
				}
			}
		} else {
			sender.sendMessage("§cThis player does not exist or is not online!");
		}
	}
	
	/**
	 * A lighter delivery that sends the title, boss bar and messages only. It checks no permission
	 * and skips the sound, scoreboard, commands and answers. An offline or null player is ignored
	 * without any notice.
	 */
	public void SendMessage(Player player) {
		if ((player != null) && (player.isOnline())) {
			if (this.title1 != null) {
				player.sendTitle(this.title1.replace("&", "§"), this.title2 == null ? "" : this.title2.replace("&", "§"), 1, this.titleTime, 10);
			}
			if (bossBar != null) {
				ArrayList<Bar> listBar = new ArrayList<Bar>();
				if (fr.brararen.ActionText.Main.BossBar.containsKey(player.getName())) {
					listBar = fr.brararen.ActionText.Main.BossBar.get(player.getName());
				}
				if (!listBar.contains(bossBar)) {
					this.bossBar.Start(player, "");
				}
			}
			if (!this.messages.isEmpty()) {
				for (String message : this.messages) {
					ComponentBuilder ligne = new ComponentBuilder(fr.brararen.ActionText.Main.replaceString(player, message.replace("&", "§").replace("%player%", player.getName())));
					if (this.action != null) {
						ClickEvent.Action action = getAction();
						String value = getActionArg();
						if (action == ClickEvent.Action.OPEN_URL) {
							ligne = ligne.event(new ClickEvent(ClickEvent.Action.OPEN_URL, value));
						}
						if (action == ClickEvent.Action.RUN_COMMAND) {
							ligne = ligne.event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, value));
						}
						if (action == ClickEvent.Action.SUGGEST_COMMAND) {
							ligne = ligne.event(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, value));
						}
					}
					if (this.lores != null) {
						ligne = ligne.event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(String.join("\n", fr.brararen.ActionText.Main.replaceString(player, this.lores)).replace("&", "§").replace("%player%", player.getName())).create()));
					}
					player.spigot().sendMessage(ligne.create());
				}
			}
		}
	}
	
	public Sound getSound() {
		return this.sound;
	}
	
	public void setSound(Sound sound) {
		this.sound = sound;
	}
	
	public String getPermission() {
		return permission;
	}
	
	public void setPermission(String permission) {
		this.permission = permission;
	}
	
	public List<String> getMessages() {
		return messages;
	}
	
	public void setMessages(List<String> messages) {
		this.messages = messages;
	}
	
	public void addMessage(String message) {
		this.messages.add(message);
	}
	
	public List<String> getLores() {
		return lores;
	}
	
	public void setLores(List<String> lores) {
		this.lores = lores;
	}
	
	public void addLores(String lore) {
		this.lores.add(lore);
	}
	
	public ClickEvent.Action getAction() {
		return action;
	}
	
	/**
	 * Leaves actionArg unchanged.
	 */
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
	
	public void clearListCommands() {
		commands.clear();
	}
	
	/**
	 * Appends to the existing list, so commands read from YAML pile up after any already present.
	 */
	public void addCommands(Execute execute) {
		List<Execute> commands = this.commands;
		commands.add(execute);
		this.commands = commands;
	}
	
	public List<Execute> getListCommands() {
		return this.commands;
	}
	
	public void setListCommands(List<Execute> commands) {
		this.commands = commands;
	}
	
	public Answers getAnswers() {
		return answers;
	}
	
	public void setAnswers(Answers answers) {
		this.answers = answers;
	}
	
	/**
	 * The subtitle may be null; both senders then show an empty subtitle.
	 */
	public void setTitle(String ligne1, String ligne2, int time) {
		this.title1 = ligne1;
		this.title2 = ligne2;
		this.titleTime = time;
	}
	
	@SuppressWarnings("deprecation")
	public void completedFromYml(FileConfiguration YML, String section) {
		if (YML.contains(section+".permission")) {
			setPermission(YML.getString(section+".permission"));
		}
		if (YML.contains(section+".commands")) {
			// Each entry is "TYPE: argument". The type is the text before the first colon and is
			// matched ignoring case; an unknown type leaves the sender null. For "CONSOLE: say
			// hi", arg is "say hi". The replace strips every occurrence of the prefix, not just
			// the leading one.
			for (String commands : YML.getStringList(section+".commands")) {
				String[] cmd1 = commands.split(":");
				String type = cmd1[0];
				Execute.Sender sendercmd = null;
				if (type.equalsIgnoreCase("CONSOLE")) {
					sendercmd = Execute.Sender.CONSOLE;
				}
				if (type.equalsIgnoreCase("PLAYER")) {
					sendercmd = Execute.Sender.PLAYER;
				}
				if (type.equalsIgnoreCase("MESSAGE")) {
					sendercmd = Execute.Sender.MESSAGE;
				}
				String arg = commands.replace(type+": ", "").replace(type+":", "");
				Execute command = new Execute(sendercmd, arg);
				addCommands(command);
			}
		}
		if (YML.contains(section+".text.action-click")) {
			String action = YML.getString(section+".text.action-click");
			// Splits on the first ": " only, so "RUN: /spawn" gives RUN_COMMAND with "/spawn". A
			// value without ": " leaves one element, and acts[1] throws. An unknown type stores a
			// null action, which Run then ignores.
			String[] acts = action.split(": ", 2);
			String type = acts[0];
			String actionArg = acts[1];
			ClickEvent.Action action1 = null;
			if (type.equalsIgnoreCase("RUN")) {
				action1 = ClickEvent.Action.RUN_COMMAND;
			}
			if ((type.equalsIgnoreCase("URL")) || (type.equalsIgnoreCase("LINK"))) {
				action1 = ClickEvent.Action.OPEN_URL;
			}
			if (type.equalsIgnoreCase("SUGGEST")) {
				action1 = ClickEvent.Action.SUGGEST_COMMAND;
			}
			setAction(action1);
			setActionArg(actionArg);
		}
		if (YML.contains(section+".sound")) {
			String sound = YML.getString(section+".sound");
			// Sound.valueOf matches the exact constant name and throws IllegalArgumentException
			// for any other text.
			setSound(Sound.valueOf(sound));
		}
		if (YML.contains(section+".boss-bar")) {
			Bar bossBar = new Bar(main);
			bossBar.reload(YML, section+".boss-bar");
			setBar(bossBar);
		}
		if (YML.contains(section+".scoreboard")) {
			Board scoreBoard = new Board(main);
			scoreBoard.reload(YML, section+".scoreboard");
			setBoard(scoreBoard);
		}
		if (YML.contains(section+".text.message")) {
			setMessages(YML.getStringList(section+".text.message"));
		}
		if (YML.contains(section+".title")) {
			List<String> title = YML.getStringList(section+".title");
			// The first list entry is the title and the optional second is the subtitle; an empty
			// list makes get(0) throw. The stay time defaults to 60.
			int time = YML.contains(section+".title-time") ? YML.getInt(section+".title-time") : 60;
			setTitle(title.get(0), title.size() > 1 ? title.get(1) : null, time);
		}
		if (YML.contains(section+".text.lore")) {
			setLores(YML.getStringList(section+".text.lore"));
		}
		// Each top-level answer is built first and registered without an origin. Its child paths
		// are queued with that answer's idd. Each later level is then built from the queue, taking
		// the parent's idd as its origin and queuing its own children. For example, answers.a with
		// children b and c builds a and gets an idd X, then builds b and c with origin X.
		if (YML.contains(section+".answers")) {
			for (String answerString : YML.getConfigurationSection(section+".answers").getKeys(false)) {
				HashMap<String, Integer> list;
				// Holds exactly one entry, so the loop below runs once for the top-level answer.
				LinkedHashMap<String, Act> firstlist = new LinkedHashMap<>();
				firstlist.put(section+".answers."+answerString, this);
				LinkedHashMap<String, Integer> firstnewlist = new LinkedHashMap<String, Integer>();
				for (Map.Entry<String, ?> entry : firstlist.entrySet()) {
					String chemin = entry.getKey();
					Answer answer = new Answer();
					if (YML.contains(chemin+".commands")) {
						for (String commands : YML.getStringList(chemin+".commands")) {
							String[] cmd1 = commands.split(":");
							String type = cmd1[0];
							Execute.Sender sendercmd = null;
							if (type.equalsIgnoreCase("CONSOLE")) {
								sendercmd = Execute.Sender.CONSOLE;
							}
							if (type.equalsIgnoreCase("PLAYER")) {
								sendercmd = Execute.Sender.PLAYER;
							}
							if (type.equalsIgnoreCase("MESSAGE")) {
								sendercmd = Execute.Sender.MESSAGE;
							}
							String arg = commands.replace(type+": ", "").replace(type+":", "");
							Execute command = new Execute(sendercmd, arg);
							answer.addCommands(command);
						}
					}
					if (YML.contains(chemin+".sound")) {
						String sound = YML.getString(chemin+".sound");
						answer.setSound(Sound.valueOf(sound));
					}
					if (YML.contains(chemin+".boss-bar")) {
						Bar bossBar = new Bar(main);
						bossBar.reload(YML, chemin+".boss-bar");
						answer.setBar(bossBar);
					}
					if (YML.contains(chemin+".scoreboard")) {
						Board scoreBoard = new Board(main);
						scoreBoard.reload(YML, chemin+".scoreboard");
						answer.setBoard(scoreBoard);
					}
					if (YML.contains(chemin+".action-click")) {
						String action = YML.getString(chemin+".action-click");
						String[] acts = action.split(": ", 2);
						String type = acts[0];
						String actionArg = acts[1];
						ClickEvent.Action action1 = null;
						if (type.equalsIgnoreCase("RUN")) {
							action1 = ClickEvent.Action.RUN_COMMAND;
						}
						if ((type.equalsIgnoreCase("URL")) || (type.equalsIgnoreCase("LINK"))) {
							action1 = ClickEvent.Action.OPEN_URL;
						}
						if (type.equalsIgnoreCase("SUGGEST")) {
							action1 = ClickEvent.Action.SUGGEST_COMMAND;
						}
						answer.setAction(action1);
						answer.setActionArg(actionArg);
					}
					if (YML.contains(chemin+".message")) {
						answer.setMessages(YML.getStringList(chemin+".message"));
					}
					if (YML.contains(chemin+".title")) {
						List<String> title = YML.getStringList(chemin+".title");
						int time = YML.contains(chemin+".title-time") ? YML.getInt(chemin+".title-time") : 60;
						answer.setTitle(title.get(0), title.size() > 1 ? title.get(1) : null, time);
					}
					if (YML.contains(chemin+".lore")) {
						answer.setLores(YML.getStringList(chemin+".lore"));
					}
					// "EQUALS: x&&y, z" sets EQUALS, splits the groups on ", ", and adds ["x","y"]
					// and then ["z"] as argument lists. The first word is matched ignoring case;
					// anything else leaves the condition null.
					if (YML.contains(chemin+".conditions")) {
						String conditionString = YML.getString(chemin+".conditions");
						String[] dcp = conditionString.split(": ");
						Answer.Condition condition = null;
						if (dcp[0].equalsIgnoreCase("EQUALS")) {
							condition = Answer.Condition.EQUALS;
						}
						if (dcp[0].equalsIgnoreCase("CONTAINS")) {
							condition = Answer.Condition.CONTAINS;
						}
						answer.setCondition(condition);
						String[] list1 = dcp[1].split(", ");
						List<String> groupCondition = Arrays.asList(list1);
						for (String cnd : groupCondition) {
							String[] et = cnd.split("&&");
							List<String> ett = Arrays.asList(et);
							answer.addListArgs(ett);
						}
					}
					// BREAK, REPEAT or STOP, ignoring case; any other value stores null.
					if (YML.contains(chemin+".option")) {
						String opt = YML.getString(chemin+".option");
						Answer.Option option = null;
						if (opt.equalsIgnoreCase("BREAK")) {
							option = Answer.Option.BREAK;
						}
						if (opt.equalsIgnoreCase("REPEAT")) {
							option = Answer.Option.REPEAT;
						}
						if (opt.equalsIgnoreCase("STOP")) {
							option = Answer.Option.STOP;
						}
						answer.setOption(option);
					}
					// The idd returned for this answer is stored with it and is the origin given
					// to all of its direct children.
					int idd = getAnswers().getIdd(answer);
					getAnswers().add(answer, idd);
					// Child paths are queued for the next level, not built here.
					if (YML.contains(chemin+".answers")) {
						for (String newChemin : YML.getConfigurationSection(chemin+".answers").getKeys(false)) {
							firstnewlist.put(chemin+".answers."+newChemin, idd);
						}
					}
				}
				LinkedHashMap<String, Integer> newlist;
				// Each pass builds one depth of the tree and collects the next; the loop ends when
				// a level has no children.
				for (list = firstnewlist; !list.isEmpty(); list = newlist) {
					newlist = new LinkedHashMap<String, Integer>();
					for (Map.Entry<String, Integer> entry : list.entrySet()) {
						String chemin = entry.getKey();
						Answer answer = new Answer();
						// Links the nested answer to the idd of the answer whose "answers" key
						// listed it.
						answer.setOriginIdd(entry.getValue());
						if (YML.contains(chemin+".commands")) {
							for (String commands : YML.getStringList(chemin+".commands")) {
								String[] cmd1 = commands.split(":");
								String type = cmd1[0];
								Execute.Sender sendercmd = null;
								if (type.equalsIgnoreCase("CONSOLE")) {
									sendercmd = Execute.Sender.CONSOLE;
								}
								if (type.equalsIgnoreCase("PLAYER")) {
									sendercmd = Execute.Sender.PLAYER;
								}
								if (type.equalsIgnoreCase("MESSAGE")) {
									sendercmd = Execute.Sender.MESSAGE;
								}
								String arg = commands.replace(type+": ", "").replace(type+":", "");
								Execute command = new Execute(sendercmd, arg);
								answer.addCommands(command);
							}
						}
						if (YML.contains(chemin+".action-click")) {

							String action = YML.getString(chemin+".action-click");
							String[] acts = action.split(": ", 2);
							String type = acts[0];
							String actionArg = acts[1];
							ClickEvent.Action action1 = null;
							if (type.equalsIgnoreCase("RUN")) {
								action1 = ClickEvent.Action.RUN_COMMAND;
							}
							if ((type.equalsIgnoreCase("URL")) || (type.equalsIgnoreCase("LINK"))) {
								action1 = ClickEvent.Action.OPEN_URL;
							}
							if (type.equalsIgnoreCase("SUGGEST")) {
								action1 = ClickEvent.Action.SUGGEST_COMMAND;
							}
							answer.setAction(action1);
							answer.setActionArg(actionArg);
						}
						if (YML.contains(chemin + ".sound")) {
							String sound = YML.getString(chemin + ".sound");
							answer.setSound(Sound.valueOf(sound));
						}
						if (YML.contains(chemin+".boss-bar")) {
							Bar bossBar = new Bar(main);
							bossBar.reload(YML, chemin+".boss-bar");
							answer.setBar(bossBar);
						}
						if (YML.contains(chemin+".scoreboard")) {
							Board scoreBoard = new Board(main);
							scoreBoard.reload(YML, chemin+".scoreboard");
							answer.setBoard(scoreBoard);
						}
						if (YML.contains(chemin+".message")) {
							answer.setMessages(YML.getStringList(chemin+".message"));
						}
						if (YML.contains(chemin+".title")) {
							List<String> title = YML.getStringList(chemin+".title");
							int time = YML.contains(chemin+".title-time") ? YML.getInt(chemin+".title-time") : 60;
							answer.setTitle(title.get(0), title.size() > 1 ? title.get(1) : null, time);
						}
						if (YML.contains(chemin+".lore")) {
							answer.setLores(YML.getStringList(chemin+".lore"));
						}
						if (YML.contains(chemin+".conditions")) {
							String conditionString = YML.getString(chemin+".conditions");
							String[] dcp = conditionString.split(": ");
							Answer.Condition condition = null;
							if (dcp[0].equalsIgnoreCase("EQUALS")) {
								condition = Answer.Condition.EQUALS;
							}
							if (dcp[0].equalsIgnoreCase("CONTAINS")) {
								condition = Answer.Condition.CONTAINS;
							}
							answer.setCondition(condition);
							String[] list1 = dcp[1].split(", ");
							List<String> groupCondition = Arrays.asList(list1);
							for (String cnd : groupCondition) {
								String[] et = cnd.split("&&");
								List<String> ett = Arrays.asList(et);
								answer.addListArgs(ett);
							}
						}
						if (YML.contains(chemin+".option")) {
							String opt = YML.getString(chemin+".option");
							Answer.Option option = null;
							if (opt.equalsIgnoreCase("BREAK")) {
								option = Answer.Option.BREAK;
							}
							if (opt.equalsIgnoreCase("REPEAT")) {
								option = Answer.Option.REPEAT;
							}
							if (opt.equalsIgnoreCase("STOP")) {
								option = Answer.Option.STOP;
							}
							answer.setOption(option);
						}
						// Produces the idd that this answer's own children receive as their origin
						// on the next pass.
						int idd = getAnswers().getIdd(answer);
						getAnswers().add(answer, idd);
						if (YML.contains(chemin+".answers")) {
							for (String newChemin : YML.getConfigurationSection(chemin+".answers").getKeys(false)) {
								newlist.put(chemin+".answers."+newChemin, idd);
							}
						}
					}
				}
			}
		}
	}

	public Bar getBar() {
		return bossBar;
	}

	/**
	 * Run and SendMessage skip starting this bar when an equal one is already in the player's
	 * Main.BossBar list.
	 */
	public void setBar(Bar bossBar) {
		this.bossBar = bossBar;
	}

	public Board getBoard() {
		return scoreBoard;
	}

	/**
	 * Started only by Run, and only when no equal Board is already in the player's Main.ScoreBoard
	 * list.
	 */
	public void setBoard(Board scoreBoard) {
		this.scoreBoard = scoreBoard;
	}

}
