package fr.brararen.ActionText;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Starts the plugin as the stand-in server does, with its data folder in a temporary directory,
 * and feeds it console lines.
 */
abstract class PluginTest {
	@TempDir
	Path folder;
	StandInServer server;
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private int seen;

	/**
	 * Enables the plugin with this config.yml (none when null); returns what it printed, once the
	 * update check has said its line, so that no later output is cut by it.
	 */
	String start(String config, boolean placeholderAPI) throws Exception {
		Main.Actions.clear();
		Main.BossBar.clear();
		Main.ScoreBoard.clear();
		Main.placeHolderAPI = false;
		if (config != null) {
			Files.createDirectories(folder.resolve("ActionText"));
			Files.writeString(folder.resolve("ActionText/config.yml"), config);
		}
		server = new StandInServer(folder.toFile(), new PrintStream(bytes, true, StandardCharsets.UTF_8));
		if (placeholderAPI) {
			server.addPlaceholderAPI();
		}
		ClassLoader loader = getClass().getClassLoader();
		server.add(null, loader.getResourceAsStream("plugin.yml"), loader);
		server.enablePlugins();
		String out = read();
		for (int i = 0; i < 200 && !out.contains("update"); i++) {
			Thread.sleep(50);
			out += read();
		}
		return out;
	}

	/**
	 * Takes the lines one a tick, as the console does; returns what was printed meanwhile.
	 */
	String run(String... lines) throws InterruptedException {
		Iterator<String> input = Arrays.asList(lines).iterator();
		server.feed(() -> input.hasNext() ? input.next() : null, false);
		return read();
	}

	/**
	 * What was printed since the last read.
	 */
	String read() {
		String all = bytes.toString(StandardCharsets.UTF_8);
		String news = all.substring(seen);
		seen = all.length();
		return news;
	}
}
