/* Stand-in server (stubs/): a boss bar, listed by the server while someone is added to it. */
package standin;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

/**
 * Listed as shown while it has players; setVisible only stores a flag, whereas Bukkit hides the
 * bar from screens.
 */
final class StandInBossBar implements BossBar {
	private final Set<StandInBossBar> shown;
	final String title;
	final Set<Player> players = new LinkedHashSet<>();
	double progress = 1;
	private boolean visible = true;

	StandInBossBar(Set<StandInBossBar> shown, String title) {
		this.shown = shown;
		this.title = title;
	}

	@Override
	public void setProgress(double progress) {
		if (progress < 0 || progress > 1) {
			throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
		}
		this.progress = progress;
	}

	@Override
	public void addPlayer(Player player) {
		players.add(player);
		shown.add(this);
	}

	@Override
	public void removePlayer(Player player) {
		players.remove(player);
		if (players.isEmpty()) {
			shown.remove(this);
		}
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
