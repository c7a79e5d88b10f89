/*
 * Pairs a text with the way it is delivered: as a command dispatched for the player, as a command
 * dispatched from the console, or as a chat message to the player. Both send methods substitute
 * placeholders and then branch on the sender.
 */
package fr.brararen.preparemsg.utils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Execute {
	public enum Sender {
		PLAYER,
		CONSOLE,
		MESSAGE;
	}
	
	private String command; 
	private Sender sender;
	
	/**
	 * Neither argument is checked. Both send methods dereference both fields, so a null sender or
	 * command throws there.
	 */
	public Execute(Sender sender, String command) {
		this.sender = sender;
		this.command = command;
	}
	
	public void send(Player player) {
		String name = player.getName();
		Sender sender = this.getSender();
		// String.replace swaps every occurrence of %player% for the player's name.
		String args = this.getCommand().replace("%player%", name);

		if (sender.equals(Sender.PLAYER)) {
			Bukkit.dispatchCommand(player, args);
		}
		if (sender.equals(Sender.CONSOLE)) {
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), args);
		}
		if (sender.equals(Sender.MESSAGE)) {
			// Each & becomes §, which turns &-style color codes into the formatting character that
			// chat uses.
			player.sendMessage(args.replace("&", "§"));
		}
	}
	
	public void send(Player player, String answer) {
		String name = player.getName();
		Sender sender = this.getSender();
		// A console command takes the reply up to its first space only, as one argument.
		String args = this.getCommand().replace("%player%", name).replace("%answer%", sender.equals(Sender.CONSOLE) ? answer.split(" ", 2)[0] : answer);

		if (sender.equals(Sender.PLAYER)) {
			Bukkit.dispatchCommand(player, args);
		}
		if (sender.equals(Sender.CONSOLE)) {
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), args);
		}
		if (sender.equals(Sender.MESSAGE)) {
			player.sendMessage(args.replace("&", "§"));
		}
	}

	/**
	 * Equality covers command and sender, so list comparisons in Answer and Text treat identical
	 * actions as the same.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((command == null) ? 0 : command.hashCode());
		result = prime * result + ((sender == null) ? 0 : sender.hashCode());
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
		if (command == null) {
			if (other.command != null)
				return false;
		} else if (!command.equals(other.command))
			return false;
		if (sender != other.sender)
			return false;
		return true;
	}

	public String getCommand() {
		return this.command;
	}

	public void setCommand(String command) {
		this.command = command;
	}
	
	public Sender getSender() {
		return this.sender;
	}
	
	public void setSender(Sender sender) {
		this.sender = sender;
	}
}
