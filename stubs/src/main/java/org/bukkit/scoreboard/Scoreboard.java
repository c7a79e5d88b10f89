/* Stand-in of the Bukkit API (stubs/): only what ActionText calls, written from its callers. */
package org.bukkit.scoreboard;

import java.util.Set;

public interface Scoreboard {
	/**
	 * Refused when an objective of that name is already there.
	 */
	Objective registerNewObjective(String name, String criteria, String displayName);

	/**
	 * A copy of every entry that has a score in some objective.
	 */
	Set<String> getEntries();

	void resetScores(String entry);
}
