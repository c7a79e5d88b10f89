/* Stand-in server (stubs/): a scoreboard, whose sidebar a player sees while it has entries. */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

final class StandInScoreboard implements Scoreboard {
	private final Map<String, StandInObjective> objectives = new LinkedHashMap<>();

	@Override
	public Objective registerNewObjective(String name, String criteria, String displayName) {
		if (objectives.containsKey(name)) {
			throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
		}
		// The criteria is ignored here; in Bukkit it becomes the objective's criteria.
		StandInObjective objective = new StandInObjective(displayName);
		objectives.put(name, objective);
		return objective;
	}

	@Override
	public Set<String> getEntries() {
		Set<String> entries = new LinkedHashSet<>();
		for (StandInObjective objective : objectives.values()) {
			entries.addAll(objective.scores.keySet());
		}
		return entries;
	}

	@Override
	public void resetScores(String entry) {
		for (StandInObjective objective : objectives.values()) {
			objective.scores.remove(entry);
		}
	}

	/**
	 * The sidebar's title then "SCORE ENTRY" lines, highest score first; nothing when no objective
	 * with entries is in the sidebar.
	 */
	List<String> sidebar() {
		List<String> lines = new ArrayList<>();
		for (StandInObjective objective : objectives.values()) {
			if (objective.slot == DisplaySlot.SIDEBAR && !objective.scores.isEmpty()) {
				lines.clear();
				lines.add("sidebar: " + objective.displayName);
				objective.scores.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
						.forEach(score -> lines.add("  " + score.getValue() + " " + score.getKey()));
			}
		}
		return lines;
	}

	private static final class StandInObjective implements Objective {
		private final Map<String, Integer> scores = new LinkedHashMap<>();
		private String displayName;
		private DisplaySlot slot;

		StandInObjective(String displayName) {
			this.displayName = displayName;
		}

		@Override
		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		@Override
		public void setDisplaySlot(DisplaySlot slot) {
			// Other objectives keep SIDEBAR in this stub, and sidebar() shows the last one
			// registered that has entries; in Bukkit the slot holds one objective, so setting it
			// moves it from the previous one.
			this.slot = slot;
		}

		@Override
		public Score getScore(String entry) {
			return score -> scores.put(entry, score);
		}
	}
}
