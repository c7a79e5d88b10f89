/* Stand-in of the Bukkit API (stubs/): only what ActionText calls, written from its callers. */
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
	/**
	 * The keys of this section in file order; with deep, the paths of all nested keys too.
	 */
	Set<String> getKeys(boolean deep);
}
