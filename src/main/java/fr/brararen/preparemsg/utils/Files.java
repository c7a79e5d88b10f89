/*
 * Keeps config.yml in static state shared by all callers: the constructor records the plugin and
 * copies out the bundled file if none is on disk, getConfig loads it lazily, and saveConfig writes
 * it back.
 */
package fr.brararen.preparemsg.utils;

import fr.brararen.preparemsg.Main;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Files {
    /**
     * Set by the constructor, which must run before any static method since file paths come from
     * its data folder.
     */
    public static Main main;
    //Config
    public static FileConfiguration Config;
    public static File ConfigFile;
    //Data
    public static FileConfiguration Data;
    public static File DataFile;
    //Roles
    public static FileConfiguration Roles;
    public static File RolesFile;
    //Language
    public static FileConfiguration Language;
    public static File LanguageFile;

    public Files(Main Main){
        main = Main;
        saveDefaultConfig();
    }

    public static void reloadConfig() {
        if (ConfigFile == null) {ConfigFile = new File(main.getDataFolder() + File.separator + "config.yml");}
        // Keys absent from the disk file are answered by the jar's bundled config attached as
        // defaults below.
        Config = YamlConfiguration.loadConfiguration(ConfigFile);
        Reader defConfigStream = null;
        try {defConfigStream = new InputStreamReader(main.getResource("config.yml"), "UTF8");} catch (UnsupportedEncodingException e) {e.printStackTrace();}
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            Config.setDefaults(defConfig);
        }
    }

    /**
     * The first call loads from disk; later calls return the same object until reloadConfig
     * replaces it.
     */
    public static FileConfiguration getConfig() {if (Config == null) {reloadConfig();}return Config;}

    public static void saveConfig() {
        // Does nothing before the first load, so an unloaded config never overwrites the file.
        if (Config == null || ConfigFile == null) {return;}
        try {getConfig().save(ConfigFile);}
        catch (IOException ex) {main.getLogger().log(Level.SEVERE, "Could not save config to " + ConfigFile, ex);}
    }

    public static void saveDefaultConfig() {
        if (ConfigFile == null) {ConfigFile = new File(main.getDataFolder() + File.separator + "config.yml");}
        if (!ConfigFile.exists()) {main.saveResource("config.yml", false);}
    }
}
