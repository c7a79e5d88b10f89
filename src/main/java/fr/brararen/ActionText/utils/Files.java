/*
 * Wraps one YAML file in the plugin's data folder. The constructor copies the bundled default out
 * when the file is absent, which also fixes ConfigFile before any reload. Get loads the file
 * lazily on first use, set edits only the in-memory copy, and save writes it back, logging rather
 * than throwing on an IOException.
 */
package fr.brararen.ActionText.utils;

import fr.brararen.ActionText.Main;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Files {
	protected Main main;
	protected String name;
	protected FileConfiguration Config;
	protected File ConfigFile;

	public Files(Main Main, String name) {
		this.main = Main;
		this.name = name;
		saveDefault();
	}

	public void reload() {
		if (ConfigFile == null) {
			ConfigFile = new File(main.getDataFolder(), name);
		}
		Config = YamlConfiguration.loadConfiguration(ConfigFile);

		InputStream defConfigStream = main.getResource(name + ".yml");
		if (defConfigStream != null) {
			YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream));
		}
	}

	public FileConfiguration get() {
		if (Config == null) {
			reload();
		}

		return Config;
	}

	public void set(String path, Object value) {
		get().set(path, value);
	}

	public void save() {
		// Nothing is written until get or reload has loaded the configuration at least once.
		if (Config == null || ConfigFile == null) {
			return;
		}
		try {
			get().save(ConfigFile);
		} catch (IOException ex) {
			main.getLogger().log(Level.SEVERE, "Could not save config to " + ConfigFile, ex);
		}
	}

	public void saveDefault() {
		if (ConfigFile == null) {
			ConfigFile = new File(main.getDataFolder() + File.separator + name + ".yml");
		}
		if (!ConfigFile.exists()) {
			main.saveResource(name + ".yml", false);
		}
	}
}
