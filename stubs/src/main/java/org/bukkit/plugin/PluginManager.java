/* Stand-in of the Bukkit API (stubs/): only what ActionText calls, written from its callers. */
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
	/**
	 * The loaded plugin of that name, or null.
	 */
	Plugin getPlugin(String name);

	void registerEvents(Listener listener, Plugin plugin);
}
