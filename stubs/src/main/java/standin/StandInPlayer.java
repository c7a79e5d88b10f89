/* Stand-in server (stubs/): a player of the stand-in server, who prints what reaches them. */
package standin;

import java.util.HashSet;
import java.util.Set;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;

public final class StandInPlayer implements Player {
	private final StandInServer server;
	private final String name;
	private final boolean op;
	final Set<String> permissions = new HashSet<>();
	boolean online = true;
	StandInScoreboard scoreboard;

	StandInPlayer(StandInServer server, String name, boolean op) {
		this.server = server;
		this.name = name;
		this.op = op;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		server.print("[" + name + "] " + message);
	}

	/**
	 * As on a server where no plugin declares its permissions: operators hold every node, others
	 * those granted to them.
	 */
	@Override
	public boolean hasPermission(String node) {
		return op || permissions.contains(node);
	}

	@Override
	public boolean isOp() {
		return op;
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	@Override
	public Location getLocation() {
		// A new Location on each call, not where the player stands as in Bukkit.
		return new Location();
	}

	@Override
	public void playSound(Location location, Sound sound, float volume, float pitch) {
		// Location, volume and pitch are ignored; only the sound name is printed.
		server.print("[" + name + "] sound: " + sound);
	}

	@Override
	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		// Fade timings are ignored here; Bukkit sends them with the title.
		server.print("[" + name + "] title: " + title + " | " + subtitle);
	}

	@Override
	public void setScoreboard(Scoreboard scoreboard) {
		this.scoreboard = (StandInScoreboard) scoreboard;
	}

	@Override
	public Spigot spigot() {
		return new Spigot() {
			@Override
			@SuppressWarnings("deprecation")
			public void sendMessage(BaseComponent... components) {
				StringBuilder line = new StringBuilder("[" + name + "] " + BaseComponent.toPlainText(components));
				for (BaseComponent component : components) {
					ClickEvent click = component.getClickEvent();
					if (click != null) {
						line.append(" {click ").append(click.getAction()).append(' ').append(click.getValue()).append('}');
					}
					String hover = component.getHoverEvent() == null ? "" : BaseComponent.toPlainText(component.getHoverEvent().getValue());
					if (!hover.isEmpty()) {
						line.append(" {hover ").append(hover.replace("\n", "\\n")).append('}');
					}
				}
				server.print(line.toString());
			}
		};
	}
}
