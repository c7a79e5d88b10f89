/*
 * Builds and delivers a prepared message to an online player: commands to run, chat lines with an
 * optional click action and hover text, and Answer entries that mark it as awaiting a reply. Send
 * checks the player and permission, runs the Execute commands, and sends each line as a chat
 * component. If any answers exist, it then records this Text under the player in the static
 * Main.Text map. SendMessage repeats only the chat-line step, and the settings are plain fields
 * filled through the accessors before sending.
 */
package fr.brararen.preparemsg.utils;

import fr.brararen.preparemsg.Main;
import fr.brararen.ActionText.commands.Handler;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Text {
	
	protected Main main;
	protected String permission;
	/**
	 * These run as the player's actions before any chat line is sent.
	 */
	protected List<Execute> commands = new ArrayList<Execute>();
	
	protected ClickEvent.Action action;
	/**
	 * Used with %player% replaced. It must be set whenever action is, since Send calls replace on
	 * it.
	 */
	protected String actionArg;
	
	protected List<String> messages = new ArrayList<String>();
	/**
	 * Joined with newlines into one hover text that every message line shares.
	 */
	protected List<String> lores = new ArrayList<String>();
	
	protected List<Answer> answers = new ArrayList<Answer>();

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((action == null) ? 0 : action.hashCode());
		result = prime * result + ((actionArg == null) ? 0 : actionArg.hashCode());
		result = prime * result + ((answers == null) ? 0 : answers.hashCode());
		result = prime * result + ((commands == null) ? 0 : commands.hashCode());
		result = prime * result + ((lores == null) ? 0 : lores.hashCode());
		result = prime * result + ((main == null) ? 0 : main.hashCode());
		result = prime * result + ((messages == null) ? 0 : messages.hashCode());
		result = prime * result + ((permission == null) ? 0 : permission.hashCode());
		return result;
	}

	/**
	 * Compares every field, including the mutable lists, so two Text objects with the same content
	 * count as one in the contains check in Send.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Text other = (Text) obj;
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
		if (lores == null) {
			if (other.lores != null)
				return false;
		} else if (!lores.equals(other.lores))
			return false;
		if (main == null) {
			if (other.main != null)
				return false;
		} else if (!main.equals(other.main))
			return false;
		if (messages == null) {
			if (other.messages != null)
				return false;
		} else if (!messages.equals(other.messages))
			return false;
		if (permission == null) {
			if (other.permission != null)
				return false;
		} else if (!permission.equals(other.permission))
			return false;
		return true;
	}
	
	/**
	 * Failures are reported to sender and stop before anything runs, which is why sender must be
	 * non-null when they occur. A null permission or needPermission set to false skips the
	 * permission check.
	 */
	public void Send(Player player, boolean needPermission, CommandSender sender) {//on envoie le message au joueur
		if(player == null || !player.isOnline()) {sender.sendMessage("§cThis player does not exist or is not online!"); return;}
		if(this.permission != null && needPermission) {
			if(!Handler.hasCommandPermission(player, this.permission)) {sender.sendMessage("§cYou do not have permission to receive this message!"); return;}
		}
		// Uses the one-argument send, so any %answer% is left unreplaced.
		for(Execute cmd : commands) {
			cmd.send(player);
		}
		
		if (!messages.isEmpty()){
			for(String message : messages) {//on peut envoyer plusieurs messages au joueurs
				// Each entry becomes its own chat line, carrying the same click and hover events.
				ComponentBuilder ligne = new ComponentBuilder(message.replace("&", "§"));
				
				if (this.action != null) {// Si l'action n'est pas nul, on ajoute l'action par rapport à la variable et l'argument a cette action 
					ClickEvent.Action action = this.getAction();
					String value = this.getActionArg().replace("%player%", player.getName());

					// Only these three click actions are applied. Any other action leaves the line
					// without a click event.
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
				
				// Example: lores [&aInfo, Second] give the hover text "§aInfo\nSecond".
				if(!this.lores.isEmpty()) {// Si la liste des lores n'est pas vide, ajout des lignes par rapport à cette liste
					ligne = ligne.event(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
							new ComponentBuilder(String.join("\n", this.lores).replace("&", "§")).create()));
				}
				
				player.spigot().sendMessage(ligne.create());
				
				
				
			}
		}
		
		if (!answers.isEmpty()) {
			Text text = this;
			// The empty list is put first so that the get below never returns null.
			if(Main.Text.containsKey(player) == false) {
				List<Text> listText = new ArrayList<Text>();
				
				Main.Text.put(player, listText);
			}
			// A fresh copy is built and stored, so the map's list object changes on every
			// addition, and a list fetched earlier from Main.Text does not see the change. Sending
			// B to a player holding [A] stores a new list [A, B]; sending A again stores nothing.
			List<Text> listText = new ArrayList<Text>();
			listText.addAll(Main.Text.get(player));
			
			if(listText.contains(text) == false) {
				listText.add(text);
			
				Main.Text.put(player, listText);
			}
		}
	}
	
	/**
	 * Sends only the chat lines: there is no permission check, no command run and no recording in
	 * Main.Text. A null or offline player is skipped without any message.
	 */
	public void SendMessage(Player player) {
		if(player == null || !player.isOnline()) {return;}
		
		if (!messages.isEmpty()) {
			for (String message : messages) {
				ComponentBuilder ligne = new ComponentBuilder(message.replace("&", "§"));

				if (this.action != null) {
					ClickEvent.Action action = this.getAction();
					String value = this.getActionArg().replace("%player%", player.getName());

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

				// A null lore list is also skipped here.
				if (this.lores != null && !this.lores.isEmpty()) {
					ligne = ligne.event(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
							new ComponentBuilder(String.join("\n", this.lores).replace("&", "§")).create()));
				}

				player.spigot().sendMessage(ligne.create());
			}
		}
	}
	
	public String getPermission(){
		return this.permission;
	}
	
	public void setPermission(String permission){
		this.permission = permission;
	}
	
	public List<String> getMessages(){
		return this.messages;
	}
	
	public void setMessages(List<String> messages){
		this.messages = messages;
	}
	
	public void addMessage(String message){
		this.messages.add(message);
	}
	
	public List<String> getLores(){
		return this.lores;
	}
	
	public void setLores(List<String> lores){
		this.lores = lores;
	}
	
	public void addLores(String lore){
		this.lores.add(lore);
	}
	
	public List<Answer> getAnswers(){
		return this.answers;
	}
	
	public void setAnswers(List<Answer> answers){
		this.answers = answers;
	}
	
	public void addAnswers(Answer answer){
		// Adds in place; reassigning the same list object changes nothing.
		List<Answer> answers = this.answers;
		
		answers.add(answer);
		this.answers = answers;
	}
	
	public ClickEvent.Action getAction(){
		return this.action;
	}
	
	public void setAction(ClickEvent.Action action){
		this.action = action;
	}
	/**
	 * Sets the click type and its value together, the pairing that Send relies on.
	 */
	public void setAction(ClickEvent.Action action, String actionArg){
		this.action = action;
		this.actionArg = actionArg;
	}
	
	public String getActionArg(){
		return this.actionArg;
	}
	
	public void setActionArg(String actionArg){
		this.actionArg = actionArg;
	}
	
	public void clearListCommands() {
		this.commands.clear();
	}
	
	public void addCommands(Execute execute) {
		List<Execute> commands = this.commands;
		
		commands.add(execute);
		this.commands = commands;
	}
	
	public List<Execute> getListCommands(){
		return this.commands;
	}
	
	public void setListCommands(List<Execute> execute) {
		this.commands = execute;
	}
}
