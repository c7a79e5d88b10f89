/*
 * Drives the whole plugin through PluginTest: each test starts it with a config (HELLO or inline
 * flow-style YAML), feeds console lines through run, and compares the printed output. Each output
 * line is tagged with who got it, such as [Steve], [console], [command] or [tab]. start clears
 * Main's static action, bar and board maps and resets placeHolderAPI, so that state does not carry
 * over from one test to the next, but start must come before any run. Each read returns only what
 * was printed since the previous one, so every assertion sees just its own lines.
 */
package fr.brararen.ActionText;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * One test for each thing the plugin does, through the stand-in server.
 */
class FeaturesTest extends PluginTest {
	/**
	 * Shared with RulesTest: hello uses every part an action can have behind act.hello, open has
	 * no permission, and secret has a permission but nothing to show.
	 */
	static final String HELLO = """
			actions:
			  hello:
			    permission: act.hello
			    text:
			      message: ["&bHi %player%"]
			      action-click: "SUGGEST: /msg"
			      lore: ["a lore"]
			    title: ["Big", "small"]
			    sound: ENTITY_PLAYER_LEVELUP
			    commands: ["CONSOLE: say hi %player%", "PLAYER: spawn", "MESSAGE: &7psst"]
			  open:
			    text:
			      message: ["open"]
			  secret:
			    permission: act.secret
			""";

	@Test
	void startWritesTheConfigAndSeedsTheTestAction() throws Exception {
		// With no config.yml and no PlaceholderAPI, enabling logs the warning and writes a default
		// config that names act.player.
		assertTrue(start(null, false).contains("[WARNING] [ActionText] Could not find PlaceholderAPI!"));
		assertTrue(Files.readString(folder.resolve("ActionText/config.yml")).contains("act.player"));

		assertTrue(start("other: 1\n", false).contains("[console] §3[FightOfLegends] §fConfig files §bUPDATED"));
		// (?s) lets .* span lines, so the regex finds the seeded test action and its act.player
		// permission in block YAML.
		assertTrue(Files.readString(folder.resolve("ActionText/config.yml")).matches("(?s).*actions:\\s+test:\\s+permission: act.player.*"));
	}

	@Test
	void updateCheckAsksForTheResourceOffTheMainThread() throws Exception {
		String version = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml")).getVersion();
		// Before the property points at the local server the check is expected to fail, so
		// UpdateChecker logs its info line and never calls the consumer.
		assertTrue(start(null, false).contains("[INFO] [ActionText] Could not look for updates"));

		// The handler runs on the HTTP server's own thread, hence the thread-safe list; latest is
		// a one-slot array so the lambda sees the value changed later.
		List<String> asked = new CopyOnWriteArrayList<>();
		String[] latest = { version };
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			asked.add(exchange.getRequestURI().getQuery());
			byte[] body = latest[0].getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		String url = System.getProperty("actiontext.update-url");
		// The address ends in resource= because UpdateChecker appends the resource id to it; port
		// 0 above let the system pick a free port.
		System.setProperty("actiontext.update-url", "http://127.0.0.1:" + http.getAddress().getPort() + "/update?resource=");
		try {
			assertTrue(start(null, false).contains("There is not a new update available"));
			latest[0] = "99.0";
			// With 99.0 served, the message shows both versions; \033[0m is the ANSI code that
			// resets console colours.
			assertTrue(start(null, false).contains("There is a new update available\033[0m  (" + version + " > 99.0)"));
		} finally {
			System.setProperty("actiontext.update-url", url);
			http.stop(0);
		}
		// Only two requests arrive, because the first start never reached this server.
		assertEquals(List.of("resource=83646", "resource=83646"), asked);
	}

	@Test
	void helpIsShownToWhoMaySeeIt() throws Exception {
		start(HELLO, false);
		// From the console, the bare command shows the help header; Bob, with no permission, is
		// refused.
		String out = run("actiontext", "join Bob", "as Bob actiontext help");
		assertTrue(out.contains("[console] §b+---------------§8[§3§lActionText Help§8]§b---------------+"));
		assertTrue(out.contains("[Bob] §cYou do not have permission to use that command!"));
	}

	@Test
	void reloadReadsTheConfigAgainForBarsAndBoardsOnShow() throws Exception {
		start("actions: {shown: {boss-bar: {name: Old}, scoreboard: {title: T, lignes: [old]}}}", false);
		assertTrue(run("join Steve op", "actiontext run shown Steve", "wait 11", "look Steve").contains("[Steve] bossbar: Old (100%)"));
		// The file changes on disk under the running plugin, so only the reload can bring in New.
		Files.writeString(folder.resolve("ActionText/config.yml"), "actions: {shown: {boss-bar: {name: New}, scoreboard: {title: T, lignes: [new]}}}");
		String out = run("actiontext reload", "wait 11", "look Steve");
		assertTrue(out.contains("Configuration(s) Reloaded!"));
		assertTrue(out.contains("[Steve] bossbar: New (100%)\n[Steve] sidebar: T\n[Steve]   1 new\n"), out);
	}

	@Test
	void runPlaysTheActionOnTheSender() throws Exception {
		start(HELLO, false);
		String out = run("join Steve op", "as Steve actiontext run hello", "as Steve actiontext run", "as Steve actiontext run nope");
		// hello plays in this order: sound, title, text, then the commands as listed. %player%
		// becomes the name, SUGGEST maps to SUGGEST_COMMAND, the lore becomes hover text, PLAYER
		// runs as Steve, and MESSAGE goes to him.
		assertEquals("""
				[Steve] sound: ENTITY_PLAYER_LEVELUP
				[Steve] title: Big | small
				[Steve] §bHi Steve {click SUGGEST_COMMAND /msg} {hover a lore}
				[command] CONSOLE: say hi Steve
				[command] Steve: spawn
				[Steve] §7psst
				[Steve] §cPlease enter a action
				[Steve] §cThis action does not exist!
				""", out);
		// actiontext.run lets Bob run the command, but without act.hello he is refused the action
		// itself.
		assertTrue(run("join Bob", "perm Bob actiontext.run", "as Bob actiontext run hello").contains("[Bob] §cYou do not have permission to receive this message!"));
	}

	@Test
	void runOnAnotherPlayer() throws Exception {
		start(HELLO, false);
		// An offline target is reported to the sender, and Bob, with only actiontext.run, may not
		// target another player.
		String out = run("join Steve", "actiontext run open Steve", "actiontext run open Nobody", "join Bob", "perm Bob actiontext.run", "as Bob actiontext run open Steve");
		assertTrue(out.contains("[Steve] open"));
		assertTrue(out.contains("[console] §cThis player does not exist or is not online!"));
		assertTrue(out.contains("[Bob] §cYou do not have permission to use that command!"));
	}

	@Test
	void runOnEveryoneWithAndWithoutTheirPermission() throws Exception {
		start(HELLO, false);
		// * plays the action to each online player who holds its permission: op Steve gets it and
		// Bob is skipped, with the refusal going to the console that sent it.
		String out = run("join Steve op", "join Bob", "actiontext run hello *");
		assertTrue(out.contains("[Steve] §bHi Steve"));
		assertTrue(out.contains("[console] §cYou do not have permission to receive this message!"));
		assertFalse(out.contains("[Bob] §bHi"));
		// ** ignores the action's permission, so Bob gets hello; a player with only actiontext.run
		// may not use it.
		assertTrue(run("actiontext run hello **").contains("[Bob] §bHi Bob"));
		assertTrue(run("perm Bob actiontext.run", "as Bob actiontext run open **").contains("[Bob] §cYou do not have permission to use that command!"));
	}

	@Test
	void tabCompletesSubcommandsActionsAndTargets() throws Exception {
		start(HELLO, false);
		String out = run("join Steve op", "join Bob", "perm Bob actiontext.run", "perm Bob act.hello", "tab Bob actiontext ", "tab Bob actiontext run ", "tab Bob actiontext run hello ", "tab Steve actiontext run hello ", "tab Steve actiontext re");
		// Bob holds only actiontext.run, so he is offered run alone. secret is left out of his
		// actions because he lacks act.secret. Only the op Steve also gets * and ** among the
		// targets.
		assertEquals("[tab] run\n[tab] hello, open\n[tab] Bob, Steve\n[tab] *, **, Bob, Steve\n[tab] reload\n", out);
	}

	@Test
	void bossBarIsShownReplacedTimedOutAndShownAgainOnRejoin() throws Exception {
		start("actions: {first: {boss-bar: {name: First, percentage: 40}}, second: {boss-bar: {name: Second, color: RED, percentage: 80, time: 20}}}", false);
		assertTrue(run("join Steve op", "actiontext run first Steve", "wait 11", "look Steve").endsWith("[Steve] bossbar: First (40%)\n"));
		assertEquals("[Steve] bossbar: First (40%)\n", run("quit Steve", "join Steve", "look Steve"));
		assertEquals("[Steve] bossbar: Second (80%)\n", run("actiontext run second Steve", "wait 11", "look Steve"));
		// After second's 20 runs out nothing shows: first, which does not set removable: false, is
		// not brought back.
		assertEquals("", run("wait 20", "look Steve"));
	}

	@Test
	void scoreboardIsShownThenTimedOutAndTheBoardItHidShowsAgain() throws Exception {
		start("actions: {stay: {scoreboard: {title: Stay, lignes: [s], removable: false}}, board: {scoreboard: {title: '&aBoard', lignes: [one, two], time: 20}}}", false);
		// Board lines are scored from their count down to 1, so the first line is on top; &a
		// becomes the § colour code.
		assertEquals("[Steve] sidebar: §aBoard\n[Steve]   2 one\n[Steve]   1 two\n", run("join Steve op", "actiontext run board Steve", "wait 5", "look Steve"));
		assertEquals("", run("wait 25", "look Steve"));
		// stay has removable: false, so board covers it for its 20 and stay shows again
		// afterwards.
		run("actiontext run stay Steve", "wait 5", "actiontext run board Steve", "wait 25");
		assertEquals("[Steve] sidebar: Stay\n[Steve]   1 s\n", run("look Steve"));
	}

	@Test
	void questionIsAnsweredByChat() throws Exception {
		// right matches a reply holding both blue and sky, or grass; hint matches only the exact
		// word; wrong has no condition and takes any other reply.
		start("""
				actions:
				  quiz:
				    text: {message: ["Colour?"]}
				    answers:
				      right:
				        conditions: "CONTAINS: blue&&sky, grass"
				        message: ["Good: %answer%"]
				        commands: ["CONSOLE: reward %player% %answer%"]
				        option: STOP
				        answers:
				          sure: {conditions: "EQUALS: yes", message: [Done], option: STOP}
				      hint: {conditions: "EQUALS: hint", message: ["Look up"], option: BREAK}
				      wrong: {message: [Wrong], option: REPEAT}
				""", false);
		// Trace: red fails both conditions, so wrong answers and REPEAT asks again. hint gets Look
		// up, and BREAK keeps waiting on the same answers. the sky is blue matches right, and STOP
		// hands the next reply to its child sure. yes matches sure, which has no children, so
		// hello reaches chat unchanged.
		String out = run("join Steve op", "actiontext run quiz Steve", "chat Steve red", "chat Steve hint", "chat Steve the sky is blue", "chat Steve yes", "chat Steve hello");
		// In the message %answer% is the whole reply, while the expected console command gets only
		// its first word.
		assertEquals("""
				[Steve] Colour?
				[Steve] Wrong
				[Steve] Colour?
				[Steve] Look up
				[Steve] Good: the sky is blue
				[command] CONSOLE: reward Steve the
				[Steve] Done
				<Steve> hello
				""", out);
	}

	@Test
	void placeholdersAreFilledWhenPlaceholderAPIIsThere() throws Exception {
		assertTrue(start("""
				actions:
				  papi:
				    text: {message: ["Hi %player_name%"], lore: ["Lore %player_name%"]}
				    commands: ["CONSOLE: greet %player_name%"]
				    boss-bar: {name: "Bar %player_name%"}
				    scoreboard: {title: Board, lignes: ["Line %player_name%"]}
				    answers:
				      me: {conditions: "EQUALS: %player_name%", message: ["That is you"], option: STOP}
				      other:
				        message: ["Not %answer%"]
				        commands: ["CONSOLE: echo %answer%"]
				        scoreboard: {title: Other, lignes: ["%answer%"]}
				        option: BREAK
				""", true).contains("[INFO] [ActionText] Find PlaceholderAPI"));
		// The first reply is the literal %player_name%: the me condition is filled to Steve, so it
		// fails and other, with BREAK, answers. The second reply, Steve, then matches me.
		String out = run("join Steve op", "actiontext run papi Steve", "wait 5", "look Steve", "chat Steve %player_name%", "wait 5", "look Steve", "chat Steve Steve");
		assertTrue(out.contains("[Steve] Hi Steve {hover Lore Steve}"));
		assertTrue(out.contains("[command] CONSOLE: greet Steve"));
		assertTrue(out.contains("[Steve] bossbar: Bar Steve (100%)"));
		assertTrue(out.contains("[Steve]   1 Line Steve"));
		// Text the player typed is not filled by PlaceholderAPI, so %answer% keeps the placeholder
		// as written.
		assertTrue(out.contains("[Steve] Not %player_name%\n[command] CONSOLE: echo %player_name%\n"), out);
		assertTrue(out.contains("[Steve]   1 %player_name%"));
		assertTrue(out.contains("[Steve] That is you"));
	}

	@Test
	void stopTakesBarsAndBoardsOff() throws Exception {
		start("actions: {shown: {boss-bar: {name: Bar}, scoreboard: {title: T, lignes: [line]}}}", false);
		assertTrue(run("join Steve op", "actiontext run shown Steve", "wait 11", "look Steve").contains("[Steve]   1 line"));
		run("stop");
		server.console("look Steve");
		// Nothing printed for look means neither the bar nor the board is left once the plugin has
		// stopped.
		assertEquals("", read());
	}
}
