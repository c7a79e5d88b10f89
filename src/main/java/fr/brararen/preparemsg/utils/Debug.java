/*
 * Checks the shared config at construction, seeding a sample action when no actions section
 * exists.
 */
package fr.brararen.preparemsg.utils;

import fr.brararen.preparemsg.Main;

import org.bukkit.ChatColor;

public class Debug {
    public Main main;

    public Debug(Main Main) {main = Main;run();}

    public void run() {
        int total = 0;
        // Seeds only when actions is missing, so existing setups are left untouched.
        if (!Files.getConfig().contains("actions")) {Files.getConfig().set("actions.test.permission", "act.player");Files.saveConfig();total++;}
        if (total >= 1) {main.getServer().getConsoleSender().sendMessage(ChatColor.DARK_AQUA + "[FightOfLegends] " + ChatColor.WHITE + "Config files " + ChatColor.AQUA + "UPDATED");}
    }
}
