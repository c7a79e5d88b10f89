package fr.brararen.ActionText.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Consumer;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Asks SpigotMC for the latest version of a resource, off the main thread. The system property
 * "actiontext.update-url", when set, replaces the address up to the resource id.
 */
public class UpdateChecker {

	private JavaPlugin main;
	private int resourceId;

	public UpdateChecker(JavaPlugin Main, int resourceId) {
		this.main = Main;
		this.resourceId = resourceId;
	}

	/**
	 * Hands the version to consumer; when it can't be asked, one line says so and consumer is not
	 * called.
	 */
	public void getVersion(final Consumer<String> consumer) {
		new BukkitRunnable() {
			@Override
			public void run() {
				String url = System.getProperty("actiontext.update-url", "https://api.spigotmc.org/legacy/update.php?resource=") + resourceId;
				try (InputStream inputStream = new URL(url).openStream(); Scanner scanner = new Scanner(inputStream)) {
					if (scanner.hasNext()) {
						consumer.accept(scanner.next());
					}
				} catch (IOException exception) {
					main.getLogger().info("Could not look for updates: " + exception.getMessage());
				}
			}
		}.runTaskAsynchronously(main);
	}
}
