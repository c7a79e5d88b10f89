/*
 * Stand-in server (stubs/), not a Minecraft server: it does for a plugin what a Bukkit server does
 * and no more. It loads each jar of plugins/ by its plugin.yml, registers the commands declared
 * there and enables the plugins; it runs their tasks at 20 ticks a second and takes one console
 * line a tick (see README.md), and it prints what players and the console receive.
 */
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.util.StringUtil;

public final class StandInServer implements Server, ConsoleCommandSender, PluginManager, BukkitScheduler {
	private final File pluginsFolder;
	private final PrintStream out;
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
	private final List<EventListener> handlers = new ArrayList<>();
	private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
	private final Set<StandInBossBar> bossBars = new LinkedHashSet<>();
	private final List<Task> tasks = new ArrayList<>();
	private long currentTick;
	private boolean stopped;

	private record EventListener(Listener listener, Method method, Plugin plugin) {
	}

	private static final class Task {
		final Plugin plugin;
		final Runnable runnable;
		final long period;
		long next;
		boolean removed;

		Task(Plugin plugin, Runnable runnable, long next, long period) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}

		boolean cancelled() {
			return removed || runnable instanceof BukkitRunnable && ((BukkitRunnable) runnable).isCancelled();
		}
	}

	public StandInServer(File pluginsFolder, PrintStream out) {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("plugins"), new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		if (Arrays.asList(args).contains("--placeholderapi")) {
			server.addPlaceholderAPI();
		}
		File[] jars = Objects.requireNonNullElse(server.pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar")), new File[0]);
		Arrays.sort(jars);
		for (File jar : jars) {
			try {
				URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, StandInServer.class.getClassLoader());
				server.add(null, loader.findResource("plugin.yml").openStream(), loader);
			} catch (Exception | LinkageError e) {
				server.print("[SEVERE] Could not load " + jar + ": " + e);
			}
		}
		server.enablePlugins();
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line);
				}
			} catch (IOException e) {
				server.print("[SEVERE] Console: " + e);
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		server.feed(() -> lines.isEmpty() ? "" : lines.poll(), true);
		System.exit(0);
	}

	/**
	 * Loads a plugin from its plugin.yml: an instance of the main class that it names, from loader,
	 * unless one is given. Its data folder is plugins/NAME and its declared commands are registered.
	 */
	public Plugin add(JavaPlugin plugin, InputStream pluginYml, ClassLoader loader) throws ReflectiveOperationException, IOException {
		PluginDescriptionFile description;
		try (InputStream in = pluginYml) {
			description = new PluginDescriptionFile(in);
		}
		if (plugin == null) {
			plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		}
		plugin.init(this, description, new File(pluginsFolder, description.getName()), loader, logger(description.getName()));
		for (String name : description.getCommands().keySet()) {
			// Only the declared names are registered, and a later plugin's same name replaces the
			// earlier one; Bukkit also registers aliases and a plugin-name prefixed form, and
			// keeps the first owner of a name.
			commands.put(name.toLowerCase(), new PluginCommand(name, plugin));
		}
		plugins.put(description.getName(), plugin);
		return plugin;
	}

	/**
	 * Adds the stand-in of PlaceholderAPI as a plugin of that name.
	 */
	public void addPlaceholderAPI() throws ReflectiveOperationException, IOException {
		add(new JavaPlugin() {
		}, new ByteArrayInputStream("name: PlaceholderAPI\nversion: stand-in\nmain: none".getBytes(StandardCharsets.UTF_8)), StandInServer.class.getClassLoader());
	}

	private Logger logger(String name) {
		Logger logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				print("[" + record.getLevel() + "] [" + name + "] " + record.getMessage() + (record.getThrown() == null ? "" : ": " + record.getThrown()));
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		return logger;
	}

	/**
	 * Enables the loaded plugins in load order; one that throws is reported and dropped.
	 */
	public void enablePlugins() {
		for (Plugin plugin : new ArrayList<>(plugins.values())) {
			plugin.getLogger().info("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
			try {
				plugin.onEnable();
			} catch (RuntimeException | LinkageError e) {
				plugin.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
				// Dropped from getPlugin here; Bukkit keeps a plugin that failed to enable in its
				// plugin list.
				plugins.remove(plugin.getName());
			}
		}
	}

	/**
	 * Disables the plugins and drops their tasks; no line is taken after this.
	 */
	public void stop() {
		// Plugins are disabled in load order and keep their listeners and commands; Bukkit
		// disables them in reverse order and unregisters both.
		for (Plugin plugin : plugins.values()) {
			plugin.getLogger().info("Disabling " + plugin.getName());
			try {
				plugin.onDisable();
			} catch (RuntimeException | LinkageError e) {
				plugin.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
			}
			synchronized (tasks) {
				tasks.stream().filter(task -> task.plugin == plugin).forEach(task -> task.removed = true);
			}
		}
		stopped = true;
	}

	/**
	 * Runs a tick, then takes a line from input, until input gives null or a stop line is taken.
	 * "wait N" takes the next line N ticks later; an empty line is no line. In realtime, a tick
	 * lasts 50 ms.
	 */
	public void feed(Supplier<String> input, boolean realtime) throws InterruptedException {
		int wait = 0;
		while (!stopped) {
			long end = System.currentTimeMillis() + 50;
			tick();
			if (wait > 0) {
				wait--;
			} else {
				String line = input.get();
				if (line == null) {
					return;
				}
				if (line.startsWith("wait ")) {
					wait = Integer.parseInt(line.substring(5).trim()) - 1;
				} else {
					console(line);
				}
			}
			if (realtime) {
				Thread.sleep(Math.max(0, end - System.currentTimeMillis()));
			}
		}
	}

	private void tick() {
		currentTick++;
		List<Task> due;
		synchronized (tasks) {
			due = tasks.stream().filter(task -> task.next <= currentTick).toList();
		}
		for (Task task : due) {
			if (!task.cancelled()) {
				try {
					task.runnable.run();
				} catch (RuntimeException | LinkageError e) {
					task.plugin.getLogger().log(Level.WARNING, "Task generated an exception", e);
				}
			}
			synchronized (tasks) {
				if (task.cancelled() || task.period <= 0) {
					tasks.remove(task);
				} else {
					task.next = currentTick + task.period;
				}
			}
		}
	}

	/**
	 * One console line: join NAME [op], quit, perm, chat, as, tab, look, stop, or a console command.
	 */
	public void console(String line) {
		String[] words = line.split(" ", 3);
		if (line.isBlank()) {
			return;
		} else if (words[0].equals("stop")) {
			stop();
			return;
		} else if (!Arrays.asList("join", "quit", "perm", "chat", "as", "tab", "look").contains(words[0])) {
			dispatchCommand(this, withoutSlash(line));
			return;
		} else if (words.length < 2 || words.length < 3 && !Arrays.asList("join", "quit", "look").contains(words[0])) {
			print("[server] Incomplete line: " + line);
			return;
		} else if (words[0].equals("join")) {
			StandInPlayer player = new StandInPlayer(this, words[1], words.length > 2 && words[2].equals("op"));
			players.put(words[1].toLowerCase(), player);
			callEvent(new PlayerJoinEvent(player));
			return;
		}
		StandInPlayer player = players.get(words[1].toLowerCase());
		if (player == null) {
			print("[server] " + words[1] + " is not online");
		} else if (words[0].equals("quit")) {
			// No PlayerQuitEvent is fired here, unlike Bukkit.
			players.remove(words[1].toLowerCase());
			player.online = false;
			for (StandInBossBar bar : new ArrayList<>(bossBars)) {
				bar.removePlayer(player);
			}
		} else if (words[0].equals("perm")) {
			player.permissions.add(words[2]);
		} else if (words[0].equals("chat")) {
			// Fired on the tick thread in this stub, while Bukkit fires this event off the main
			// thread.
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, words[2]);
			callEvent(event);
			if (!event.isCancelled()) {
				print("<" + player.getName() + "> " + words[2]);
			}
		} else if (words[0].equals("as")) {
			dispatchCommand(player, withoutSlash(words[2]));
		} else if (words[0].equals("tab")) {
			print("[tab] " + String.join(", ", tabComplete(player, withoutSlash(words[2]))));
		} else {
			for (StandInBossBar bar : bossBars) {
				if (bar.isVisible() && bar.players.contains(player)) {
					print("[" + player.getName() + "] bossbar: " + bar.title + " (" + Math.round(bar.progress * 100) + "%)");
				}
			}
			// Players start with no scoreboard in this stub, so nothing shows until setScoreboard;
			// Bukkit starts them on the main scoreboard.
			if (player.scoreboard != null) {
				player.scoreboard.sidebar().forEach(sidebar -> print("[" + player.getName() + "] " + sidebar));
			}
		}
	}

	private static String withoutSlash(String commandLine) {
		return commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
	}

	/**
	 * Completions of the last word: command names for the first, else what the command's completer
	 * offers, or the names of the online players when it offers nothing.
	 */
	private List<String> tabComplete(CommandSender sender, String line) {
		String[] words = line.split(" ", -1);
		String last = words[words.length - 1];
		if (words.length == 1) {
			return StringUtil.copyPartialMatches(last, commands.keySet(), new ArrayList<>());
		}
		PluginCommand command = commands.get(words[0].toLowerCase());
		List<String> completions = command == null ? new ArrayList<>() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		if (completions == null) {
			completions = StringUtil.copyPartialMatches(last, players.values().stream().map(Player::getName).toList(), new ArrayList<>());
		}
		return completions;
	}

	private void callEvent(Event event) {
		// Handlers run in registration order, even for a cancelled event; Bukkit orders them by
		// EventPriority and skips ignoreCancelled handlers once the event is cancelled.
		for (EventListener handler : new ArrayList<>(handlers)) {
			if (handler.method().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method().invoke(handler.listener(), event);
				} catch (IllegalAccessException | InvocationTargetException e) {
					Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
					handler.plugin().getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName(), cause);
				}
			}
		}
	}

	void print(String line) {
		out.println(line);
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are found here; Bukkit also registers the listener class's own
		// non-public @EventHandler methods.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(new EventListener(listener, method, plugin));
			}
		}
	}

	@Override
	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		synchronized (tasks) {
			tasks.add(new Task(plugin, task, currentTick + Math.max(1, delay), period));
		}
	}

	@Override
	public void runTaskAsynchronously(Plugin plugin, Runnable task) {
		Thread thread = new Thread(() -> {
			try {
				task.run();
			} catch (RuntimeException | LinkageError e) {
				plugin.getLogger().log(Level.WARNING, "Asynchronous task generated an exception", e);
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		// A copy taken now; Bukkit returns a live unmodifiable view of the online players.
		return new ArrayList<>(players.values());
	}

	@Override
	public Player getPlayer(String name) {
		// Exact name only, ignoring case; Bukkit's getPlayer(String) also falls back to an online
		// player whose name starts with it.
		return players.get(name.toLowerCase());
	}

	@Override
	public ConsoleCommandSender getConsoleSender() {
		return this;
	}

	@Override
	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	/**
	 * Runs the command of the plugin that owns it; a command that no plugin owns is printed.
	 */
	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			print("[command] " + sender.getName() + ": " + commandLine);
			return false;
		}
		try {
			return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			command.getPlugin().getLogger().log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "'", e);
			return false;
		}
	}

	@Override
	public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
		// Color, style and flags are ignored in this stub; Bukkit shows them.
		return new StandInBossBar(bossBars, title);
	}

	@Override
	public ScoreboardManager getScoreboardManager() {
		return StandInScoreboard::new;
	}

	@Override
	public void sendMessage(String message) {
		print("[console] " + message);
	}

	@Override
	public String getName() {
		return "CONSOLE";
	}

	@Override
	public boolean hasPermission(String name) {
		// Every node is granted here; in Bukkit the console is an operator, so a node whose
		// default is false stays denied.
		return true;
	}

	@Override
	public boolean isOp() {
		return true;
	}
}
