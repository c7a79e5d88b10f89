/*
 * Builds tab completions for help, reload and run, where run takes an action name then a target.
 * Each argument position fills its own candidate list according to the sender's permissions, and
 * the word being typed then keeps only case-insensitive prefix matches, sorted.
 */
package fr.brararen.preparemsg.utils;

import fr.brararen.ActionText.commands.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public class TabComplete implements TabCompleter {
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        List<String> commands = new ArrayList<>();

        if(args.length == 2 && args[0].equalsIgnoreCase("run")) {
            // Action names are offered only to senders holding actiontext.run or
            // actiontext.run.other.
            if(Handler.hasCommandPermission(sender, "actiontext.run.other") || Handler.hasCommandPermission(sender, "actiontext.run")){
                for(String text : Files.getConfig().getConfigurationSection("actions").getKeys(false)){
                    if(Files.getConfig().contains("actions." + text + ".permission")){
                        String perm = Files.getConfig().getString("actions." + text + ".permission");
                        // An action with its own permission key appears only if the sender holds
                        // it; actions without one are listed to anyone passing the check above.
                        if(Handler.hasCommandPermission(sender, perm)){commands.add(text);}
                    } else {commands.add(text);}
                }
            }
        }
        if(args.length == 3 && args[0].equalsIgnoreCase("run")) {
            for(Player p : Bukkit.getServer().getOnlinePlayers()){String name = p.getName();commands.add(name);}
            // Online player names need no permission, but the * and ** targets require
            // actiontext.run.others.
            if(Handler.hasCommandPermission(sender, "actiontext.run.others")){commands.add("*");commands.add("**");}

        }
        else if (args.length == 1){
                if (Handler.hasCommandPermission(sender, "actiontext.help")){commands.add("help");}
                if (Handler.hasCommandPermission(sender, "actiontext.reload")) {commands.add("reload");}
                if (Handler.hasCommandPermission(sender, "actiontext.run")){commands.add("run");}
        }
        // For example, typing re with help and reload both allowed yields just reload.
        StringUtil.copyPartialMatches(args[args.length -1], commands, completions);
        Collections.sort(completions);
        return completions;
    }
}
