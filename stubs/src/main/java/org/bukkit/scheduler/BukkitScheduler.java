/* Stand-in of the Bukkit API (stubs/): only what ActionText calls, written from its callers. */
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
	/**
	 * Runs the task on the main thread after delay ticks (at least the next tick), then every period
	 * ticks; a period of 0 or less runs it once.
	 */
	void runTaskTimer(Plugin plugin, Runnable task, long delay, long period);

	void runTaskAsynchronously(Plugin plugin, Runnable task);
}
