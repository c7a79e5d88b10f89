/*
 * Runs a configured action for a player. The command text has %player% filled in and & turned into
 * §, and Main.replaceString is applied. The result is then dispatched as the player or as the
 * console, or sent to the player as a chat message, according to Sender. equals and hashCode cover
 * only the text and the sender.
 */
package fr.brararen.ActionText.action;

import fr.brararen.ActionText.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Execute {
	
	private String command;
	private Sender sender;
	
	public Execute(Sender sender, String command) {
		this.sender = sender;
		this.command = command;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.command == null) ? 0 : this.command.hashCode());
		result = prime * result + ((this.sender == null) ? 0 : this.sender.hashCode());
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
		Execute other = (Execute) obj;
		if (this.command == null) {
			if (other.command != null)
				return false;
		} else if (!this.command.equals(other.command))
			return false;
		if (this.sender != other.sender)
			return false;
		return true;
	}



	/**
	 * Exactly one branch runs, since sender is one of three constants; the overload that takes an
	 * answer does the same after also filling %answer%.
	 */
	public void run(Player player) {
		String name = player.getName();
		Sender sender = getSender();
		String args = Main.replaceString(player, getCommand().replace("%player%", name).replace("&", "§"));
        if (sender.equals(Sender.PLAYER)) {
            Bukkit.dispatchCommand(player, args);
        }
        if (sender.equals(Sender.CONSOLE)) {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), args);
        }
        if (sender.equals(Sender.MESSAGE)) {
            player.sendMessage(args);
        }
	}

	public void run(Player player, String answer) {
		String name = player.getName();
		Sender sender = getSender();
		// The reply goes in after PlaceholderAPI, so it is not expanded; a console command takes it
		// up to its first space only, as one argument.
		String args = Main.replaceString(player, getCommand().replace("%player%", name).replace("&", "§")).replace("%answer%", (sender.equals(Sender.CONSOLE) ? answer.split(" ", 2)[0] : answer).replace("&", "§"));
        // The reply's & codes were turned into § as well before it went in.
        if (sender.equals(Sender.PLAYER)) {
            Bukkit.dispatchCommand(player, args);
        }
        if (sender.equals(Sender.CONSOLE)) {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), args);
        }
        if (sender.equals(Sender.MESSAGE)) {
            player.sendMessage(args);
        }
	}
	
	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}
	
	public Sender getSender() {
		return sender;
	}

	public void setSender(Sender sender) {
		this.sender = sender;
	}
	
	/**
	 * Chooses who issues the text: the player, the server console, or no one, in which case the
	 * text is sent to the player as a message.
	 */
	public enum Sender {
		PLAYER,
		CONSOLE,
		MESSAGE;
	}
	
}
