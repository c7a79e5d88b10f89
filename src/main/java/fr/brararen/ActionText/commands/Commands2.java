/*
 * Handles the actiontext command: with no argument or "help" it prints usage, "reload" reloads the
 * configuration, and "run <action> [target]" builds an Act from the "actions.<action>" section and
 * runs it. The run path fills the Act with its permission, commands, click action, messages, title
 * and lore. It then turns each nested answer into an Answer, stored in the Act's answer collection
 * under an id, and each child answer records its parent's id through setOriginIdd. The answer tree
 * is read breadth-first, one depth level per pass, using insertion-ordered maps from configuration
 * path to parent id. The third argument then decides which players Act.Run is called on and
 * whether its boolean argument is true or false.
 */
package fr.brararen.ActionText.commands;

import fr.brararen.ActionText.Main;
import fr.brararen.ActionText.action.Act;
import fr.brararen.ActionText.action.Answer;
import fr.brararen.ActionText.action.Execute;
import fr.brararen.preparemsg.utils.Files;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Command executor that keeps the plugin's Main so that every Act it builds can be given it.
 */
public class Commands2 implements CommandExecutor
{
    /**
     * Passed to each new Act built by the run branch.
     */
    public Main main;

    public Commands2(Main main)
    {
        this.main = main;
    }

    /**
     * Returns false when no action is named, when the action is unknown, or when "*" or "**" is
     * refused; Bukkit then shows the command's usage message. Every other path, including other
     * permission refusals, returns true.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String msg, String[] args)
    {
       
    	// The length check comes first, so args[0] is never read when there are no arguments; an
    	// empty command and "help" both show the help text.
    	if((args.length > 0 && args[0].equalsIgnoreCase("help")) || args.length == 0)
		{
			if(Handler.hasCommandPermission(sender, "actiontext.help"))
			{
				// Reloading here means the next run reads fresh values even if the sender only
				// asked for help.
				Files.reloadConfig();		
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
			}else{
				sender.sendMessage("§cYou do not have permission to use that command!");
			}
		}else if(args.length > 0 && args[0].equalsIgnoreCase("reload"))
    		{
    			if(Handler.hasCommandPermission(sender, "actiontext.reload"))
    			{
    				// Every run reads Files.getConfig() again, so a reload takes effect on the
    				// next command without restarting.
    				Files.reloadConfig();
    				sender.sendMessage("§8[§3ActionText§8]§b Configuration(s) Reloaded!");
    			}else{
    				sender.sendMessage("§cYou do not have permission to use that command!");
    			}
    			
    		}else if(args.length > 0 && args.length <= 3 && args[0].equalsIgnoreCase("run"))
    		{ 
    			// Only "run" with at most three arguments gets here; four or more fall through to
    			// the invalid-command message.
    			if(Handler.hasCommandPermission(sender, "actiontext.run"))
    			{
    				if(args.length >= 0)
    				{
    					// "/actiontext run" with no action name returns false.
    					if(args.length < 2)
    					{
    						sender.sendMessage("§cPlease enter a action");
    						return false;
    					}
    					
    					// getKeys(false) gives only the direct children of "actions", and
    					// List.contains compares exactly, so "run Greet" does not match a key
    					// "greet", while "help", "reload" and "run" themselves ignore case.
    					List<String> messages = new ArrayList<>();
    	    			for(String message : Files.getConfig().getConfigurationSection("actions").getKeys(false)) 
    	    			{
    	    			    messages.add(message);
    	    			}
    	    			
    					if(messages.contains(args[1]))
    					{
    					// A new Act is built on every invocation, so configuration changes after a
    					// reload are always picked up.
    					Act act = new Act(main);
    					// The permission is set only when the key exists; otherwise the Act keeps
    					// whatever default it has.
    					if(Files.getConfig().contains("actions."+args[1]+".permission")) act.setPermission(Files.getConfig().getString("actions."+args[1]+".permission"));
    					//game-commands
					    if(Files.getConfig().contains("actions."+args[1]+".commands"))
					    {
					    	// Each entry is "TYPE: text". An entry with no ": " makes cmd1[1]
					    	// throw, and an unknown TYPE leaves the sender null. Only the first ":
					    	// " splits the entry apart: the text keeps any later ": ".
					    	for(String commands : Files.getConfig().getStringList("actions."+args[1]+".commands"))
					    	{
				    	    	String[] cmd1 = commands.split(": ", 2);
							    String type = cmd1[0];
							    Execute.Sender sendercmd = null;
							    if(type.equalsIgnoreCase("CONSOLE"))sendercmd = Execute.Sender.CONSOLE;
							    if(type.equalsIgnoreCase("PLAYER"))sendercmd = Execute.Sender.PLAYER;
							    if(type.equalsIgnoreCase("MESSAGE"))sendercmd = Execute.Sender.MESSAGE;
							    Execute command = new Execute(sendercmd, cmd1[1]);
				    	    	act.addCommands(command);
					    	}
					    }
					    //action-click
					    if(Files.getConfig().contains("actions."+args[1]+".text.action-click"))
					    {
				    	    // The value has the form "TYPE: argument"; for example "RUN: /spawn"
				    	    // gives RUN_COMMAND with "/spawn". URL and LINK both map to OPEN_URL,
				    	    // and any other type leaves the action null while the argument is
				    	    // still stored.
				    	    String action = Files.getConfig().getString("actions."+args[1]+".text.action-click");
						    String[] acts = action.split(": ", 2);
						    String type = acts[0];
						    String actionArg = acts[1];
	    	    			ClickEvent.Action action1 = null;
							if(type.equalsIgnoreCase("RUN"))action1 = ClickEvent.Action.RUN_COMMAND;
							if(type.equalsIgnoreCase("URL")||type.equalsIgnoreCase("LINK"))action1 = ClickEvent.Action.OPEN_URL;
							if(type.equalsIgnoreCase("SUGGEST"))action1 = ClickEvent.Action.SUGGEST_COMMAND;
	    	    			act.setAction(action1);
	    	    			act.setActionArg(actionArg);
					    }
					    //messages
    	    			if(Files.getConfig().contains("actions."+args[1]+".text.message"))act.setMessages(Files.getConfig().getStringList("actions."+args[1]+".text.message"));
    	    			//title
    	    			if(Files.getConfig().contains("actions."+args[1]+".title"))
    	    			{
    	    				List<String> title = Files.getConfig().getStringList("actions."+args[1]+".title");
    					    // The display time falls back to 60 when "title-time" is absent; the
    					    // unit is whatever Act uses.
    					    int time = Files.getConfig().contains("actions."+args[1]+".title-time")? Files.getConfig().getInt("actions."+args[1]+".title-time") : 60;
    					    // The first list entry is the title and the second, if present, the
    					    // subtitle; further entries are ignored, so ["Hi", "Welcome", "x"]
    					    // shows "Hi" and "Welcome".
    					    act.setTitle(title.get(0), title.size() > 1? title.get(1): null, time);
    	    			}
    	    			//lore
    	    			if(Files.getConfig().contains("actions."+args[1]+".text.lore"))act.setLores(Files.getConfig().getStringList("actions."+args[1]+".text.lore"));
    	    			//answers
    	    			if(Files.getConfig().contains("actions."+args[1]+".text.answers"))
    	    			{
    	    				// Each top-level answer key starts its own tree, handled completely
    	    				// before the next key is read.
    	    				for(String answerString : Files.getConfig().getConfigurationSection("actions."+args[1]+".text.answers").getKeys(false))
    	    				{
									//key : Chemin // value : Act contenant la question
									LinkedHashMap<String, Act> firstlist = new LinkedHashMap<>();
									// The root path looks like "actions.greet.text.answers.yes";
									// the map holds only this one entry.
									firstlist.put("actions."+args[1]+".text.answers."+answerString, act);
									//key : Chemin // value : IDD de la question contenant ces réponses (seulement les parents ainsi que la première question)
									LinkedHashMap<String, Integer> firstnewlist = new LinkedHashMap<>();
									// Runs once, for the single root placed in the map just above.
									for(Map.Entry<String, ?> entry : firstlist.entrySet())
									{
										String chemin = entry.getKey();
										Answer answer = new Answer();
										// Answer keys sit directly under the answer path, not
										// under ".text" as they do for the action itself; the
										// command entries are parsed the same way as the action's.
										if(Files.getConfig().contains(chemin+".commands"))
										{
									    	for(String commands : Files.getConfig().getStringList(chemin+".commands"))
									    	{
								    	    	String[] cmd1 = commands.split(": ", 2);
											    String type = cmd1[0];
											    Execute.Sender sendercmd = null;
											    if(type.equalsIgnoreCase("CONSOLE"))sendercmd = Execute.Sender.CONSOLE;
											    if(type.equalsIgnoreCase("PLAYER"))sendercmd = Execute.Sender.PLAYER;
											    if(type.equalsIgnoreCase("MESSAGE"))sendercmd = Execute.Sender.MESSAGE;
											    Execute command = new Execute(sendercmd, cmd1[1]);
								    	    	answer.addCommands(command);
									    	}
										}
									    //action-click
									    if(Files.getConfig().contains(chemin+".action-click"))
									    {
								    	    String action = Files.getConfig().getString(chemin+".action-click");
										    String[] acts = action.split(": ", 2);
										    String type = acts[0];
										    String actionArg = acts[1];
					    	    			ClickEvent.Action action1 = null;
											if(type.equalsIgnoreCase("RUN"))action1 = ClickEvent.Action.RUN_COMMAND;
											if(type.equalsIgnoreCase("URL")||type.equalsIgnoreCase("LINK"))action1 = ClickEvent.Action.OPEN_URL;
											if(type.equalsIgnoreCase("SUGGEST"))action1 = ClickEvent.Action.SUGGEST_COMMAND;
					    	    			answer.setAction(action1);
					    	    			answer.setActionArg(actionArg);
									    }
									    //messages
					    	    		if(Files.getConfig().contains(chemin+".message"))answer.setMessages(Files.getConfig().getStringList(chemin+".message"));
					    	    		//title
					    	    		if(Files.getConfig().contains(chemin+".title"))
					    	    		{
					    	    			List<String> title = Files.getConfig().getStringList(chemin+".title");
								    	    int time = Files.getConfig().contains(chemin+".title-time")? Files.getConfig().getInt(chemin+".title-time") : 60;
					    	    			answer.setTitle(title.get(0), title.size() > 1? title.get(1): null, time);
					    	    		}
					    	    		//lore
					    	    		if(Files.getConfig().contains(chemin+".lore"))answer.setLores(Files.getConfig().getStringList(chemin+".lore"));
					    	    		if(Files.getConfig().contains(chemin+".conditions"))
					    	    			{
					    	    				String conditionString = Files.getConfig().getString(chemin+".conditions");
												// The format is "TYPE: groups". For example
												// "CONTAINS: red&&blue, green" gives CONTAINS with
												// the groups [red, blue] and [green], one
												// addListArgs call each: ", " separates groups and
												// "&&" separates items within a group. Only dcp[1]
												// is read, so text after a second ": " is dropped.
												String dcp[] = conditionString.split(": ");
												Answer.Condition condition = null;
												if(dcp[0].equalsIgnoreCase("EQUALS")){
													condition = Answer.Condition.EQUALS;
												}
												if(dcp[0].equalsIgnoreCase("CONTAINS")){
													condition = Answer.Condition.CONTAINS;
												}
												// A type other than EQUALS or CONTAINS leaves the
												// condition null.
												answer.setCondition(condition);
												String[] list1 = dcp[1].split(", ");
												List<String> groupCondition = Arrays.asList(list1);
												for (String cnd : groupCondition) {
													String et[] = cnd.split("&&");
													List<String> ett = Arrays.asList(et);
													answer.addListArgs(ett);
												}
					    	    			}
					    	    		
					    	    		if(Files.getConfig().contains(chemin+".option"))
					    	    			{
					    	    				String opt = Files.getConfig().getString(chemin+".option");
					    	    				// BREAK, REPEAT and STOP are matched ignoring case;
					    	    				// any other value stores a null option.
					    	    				Answer.Option option = null;
					    	    				if(opt.equalsIgnoreCase("BREAK")){
					    	    					option = Answer.Option.BREAK;
					    	    				}
					    	    				if(opt.equalsIgnoreCase("REPEAT")){
					    	    					option = Answer.Option.REPEAT;
					    	    				}
					    	    				if(opt.equalsIgnoreCase("STOP")){
					    	    					option = Answer.Option.STOP;
					    	    				}
					    	    				answer.setOption(option);
					    	    			}
					    	    			// The id is taken from the Act's answer collection
					    	    			// before the answer is added; the same id is then
					    	    			// handed to every child below as its parent id.
					    	    			int idd = act.getAnswers().getIdd(answer);
					    	    			act.getAnswers().add(answer, idd);
					    	    			if(Files.getConfig().contains(chemin+".answers"))
					    	    			{
					    	    				// Children are keyed by their full path and mapped
					    	    				// to the parent's id; LinkedHashMap keeps them in
					    	    				// configuration order.
					    	    				for(String newChemin : Files.getConfig().getConfigurationSection(chemin+".answers").getKeys(false)){
					    	    					//tout les enfants doivent avoir le parent en prise en charge.
					    	    					firstnewlist.put(chemin+".answers."+newChemin, idd);
					    	    				}
					    	    			}
									}
									//Les keys deviennent les parents et non plus les questions
									LinkedHashMap<String, Integer> newlist = firstnewlist;
									// Each pass handles one depth level and collects the next
									// level in newlist. For a root "yes" with child "a" whose
									// child is "b": pass one adds "a" with the root's id, pass two
									// adds "b" with the id of "a", and pass three finds an empty
									// map and stops.
									while(firstnewlist.size() != 0)
									{
										// A fresh map per pass keeps the level being read separate
										// from the level being collected.
										newlist = new LinkedHashMap<>();
										for(Map.Entry<String, Integer> entry : firstnewlist.entrySet())
										{
											String chemin = entry.getKey();
											Answer answer = new Answer();
											// Links this answer to the id of the answer whose
											// "answers" section holds it.
											answer.setOriginIdd(entry.getValue());
											// Same command parsing as for the root answer above.
											if(Files.getConfig().contains(chemin+".commands"))
							    			{
											    for(String commands : Files.getConfig().getStringList(chemin+".commands"))
											    {
											    	String[] cmd1 = commands.split(": ", 2);
							    				    String type = cmd1[0];
							    				    Execute.Sender sendercmd = null;
							    			 	    if(type.equalsIgnoreCase("CONSOLE"))sendercmd = Execute.Sender.CONSOLE;
							    				    if(type.equalsIgnoreCase("PLAYER"))sendercmd = Execute.Sender.PLAYER;
							    				    if(type.equalsIgnoreCase("MESSAGE"))sendercmd = Execute.Sender.MESSAGE;
							    				    Execute command = new Execute(sendercmd, cmd1[1]);
							    					answer.addCommands(command);
											    }
							    			}
							    			//action-click
							    			if(Files.getConfig().contains(chemin+".action-click"))
							    			{
							    				String action = Files.getConfig().getString(chemin+".action-click");
							    				String[] acts = action.split(": ", 2);
							    		    	String type = acts[0];
							    				String actionArg = acts[1];
							    			    ClickEvent.Action action1 = null;
							    			    if(type.equalsIgnoreCase("RUN"))action1 = ClickEvent.Action.RUN_COMMAND;
							    			    if(type.equalsIgnoreCase("URL")||type.equalsIgnoreCase("LINK"))action1 = ClickEvent.Action.OPEN_URL;
							    				if(type.equalsIgnoreCase("SUGGEST"))action1 = ClickEvent.Action.SUGGEST_COMMAND;
							    				answer.setAction(action1);
							    				answer.setActionArg(actionArg);
							    		    }
							    			//messages
							    			if(Files.getConfig().contains(chemin+".message"))answer.setMessages(Files.getConfig().getStringList(chemin+".message"));
							    			//title
							    			if(Files.getConfig().contains(chemin+".title"))
							    			{
							    				List<String> title = Files.getConfig().getStringList(chemin+".title");
							    				int time = Files.getConfig().contains(chemin+".title-time")? Files.getConfig().getInt(chemin+".title-time") : 60;
							    				answer.setTitle(title.get(0), title.size() > 1? title.get(1): null, time);
							    			}
							    			//lore
							    			if(Files.getConfig().contains(chemin+".lore"))answer.setLores(Files.getConfig().getStringList(chemin+".lore"));
							    			//conditions
							    			if(Files.getConfig().contains(chemin+".conditions"))
							    			{
							    				String conditionString = Files.getConfig().getString(chemin+".conditions");
												String dcp[] = conditionString.split(": ");
												Answer.Condition condition = null;
												if(dcp[0].equalsIgnoreCase("EQUALS")){
													condition = Answer.Condition.EQUALS;
												}
												if(dcp[0].equalsIgnoreCase("CONTAINS")){
													condition = Answer.Condition.CONTAINS;
												}
												answer.setCondition(condition);
												String[] list1 = dcp[1].split(", ");
												List<String> groupCondition = Arrays.asList(list1);
												for (String cnd : groupCondition) {
													String et[] = cnd.split("&&");
													List<String> ett = Arrays.asList(et);
													answer.addListArgs(ett);
												}
							    			}
							    			//option
							    			if(Files.getConfig().contains(chemin+".option"))
							    			{
							    				String opt = Files.getConfig().getString(chemin+".option");
											    Answer.Option option = null;
											    if(opt.equalsIgnoreCase("BREAK")){
											    	option = Answer.Option.BREAK;
											    }
											    if(opt.equalsIgnoreCase("REPEAT")){
											    	option = Answer.Option.REPEAT;
											    }
											    if(opt.equalsIgnoreCase("STOP")){
											    	option = Answer.Option.STOP;
											    }
							    				answer.setOption(option);
							    			}
							    			// The id is taken before adding, and the same id
							    			// becomes the parent id of this answer's children in
							    			// the next pass.
							    			int idd = act.getAnswers().getIdd(answer);
							    			act.getAnswers().add(answer, idd);
							    			if(Files.getConfig().contains(chemin+".answers"))
							    			{
							    				for(String newChemin : Files.getConfig().getConfigurationSection(chemin+".answers").getKeys(false)){
							    					newlist.put(chemin+".answers."+newChemin, idd);								    			
							    				}
							    			}
										}
										// Makes the level just collected the one to process in the
										// next pass.
										firstnewlist = newlist;
									}
    	    				}
    					}
    					// With only an action name, the action runs on the sender, and only when
    					// the sender is a player; from the console nothing runs and true is
    					// returned.
    					if(args.length == 2)
						{
							if(args[0].equalsIgnoreCase("run"))
						    {
								if(sender instanceof Player)
								{
									Player p = (Player) sender;
									// The player is passed both as the target and as the third
									// argument, with the boolean set to true.
									act.Run(p, true, p);
								}
						    }
						}
    					if(args.length == 3)
	    				{
	    					// "*" calls Run on every online player with true and the sender as the
	    					// third argument; it needs "actiontext.run.others".
	    					if(args[2].equalsIgnoreCase("*"))
						    {
	    						if(Handler.hasCommandPermission(sender, "actiontext.run.others"))
	    						{
	    							for(Player p : Bukkit.getServer().getOnlinePlayers())
	    							{
	    								act.Run(p, true, sender);
	    							}
	    							return true;
	    						}else{
	    		    				sender.sendMessage("§cYou do not have permission to use that command!");
	    		    				return false;
	    		    			}
	    						
						    }
	    				}
	    				if(args.length == 3)
	    				{
	    					// "**" does the same for every online player but passes false, under
	    					// the same "actiontext.run.others" permission.
	    					if(args[2].equalsIgnoreCase("**"))
						    {
	    						if(Handler.hasCommandPermission(sender, "actiontext.run.others"))
	    						{
	    							for(Player p : Bukkit.getServer().getOnlinePlayers())
	    							{
	    								act.Run(p, false, sender);
	    							}
	    							return true;
	    						}else{
	    		    				sender.sendMessage("§cYou do not have permission to use that command!");
	    		    				return false;
	    		    			}
	    						
						    }
	    				}
	    				// Reached for any other third argument, since "*" and "**" return earlier.
	    				// It is treated as a player name, needs "actiontext.run.other", and runs
	    				// with false.
	    				if(args.length == 3)
	    				{
	    					Player p = Bukkit.getServer().getPlayer(args[2]);
	    					if(Handler.hasCommandPermission(sender, "actiontext.run.other"))
	    					{
	    						act.Run(p, false, sender);
	    					}else{
	    						sender.sendMessage("§cYou do not have permission to use that command!");
	    					}
	    					
	    				}
					}else{
						// A name that is not a direct key of "actions" returns false.
						sender.sendMessage("§cThis action does not exist!");
						return false;
					    }
					}else{
						sender.sendMessage("§cPlease enter a valid action!");
					}
				}else{
					sender.sendMessage("§cYou do not have permission to use that command!");
				}
    		}else{
				// Reached for any first argument other than help, reload or run, or for run with
				// more than three arguments.
				sender.sendMessage("§c[ActionText] Invalid commands!");
			}
        // Every path that has not already returned ends here with true.
        return true;
    }
}
