/*
 * Grants a command when the sender holds the named node or actiontext.*, is the server console, or
 * is an operator.
 */
package fr.brararen.ActionText.commands;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;

public class Handler {

	public static boolean hasCommandPermission(CommandSender sender, String permission) {
		if (sender.hasPermission(permission) || sender.hasPermission("actiontext.*")
				|| (sender instanceof ConsoleCommandSender))
			return true;
		if (sender.isOp())
			return true;
		return false;
	}

}
