/*
 * Checks the rules FeaturesTest rests on. The first three tests build Answer, Answers and Act
 * directly with no server, reading YAML through YamlConfiguration. The rest start the plugin as
 * FeaturesTest does, to check permissions, bar percentages, hidden bars coming back and repeated
 * board lines.
 */
package fr.brararen.ActionText;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.brararen.ActionText.action.Act;
import fr.brararen.ActionText.action.Answer;
import fr.brararen.ActionText.action.Answers;
import fr.brararen.ActionText.action.Execute;

import java.io.StringReader;
import java.util.List;

import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/**
 * The rules that the features of FeaturesTest rest on.
 */
class RulesTest extends PluginTest {

	@Test
	void answerMatchesWholeRepliesOrWholeWordsByGroup() {
		// placeHolderAPI is static and may be left true by an earlier test, and no server is
		// started here.
		Main.placeHolderAPI = false;
		Answer answer = new Answer();
		answer.addListArgs(List.of("blue", "sky"));
		answer.addListArgs("grass");
		// CONTAINS passes when every word of some group appears as a whole word, ignoring case:
		// blue skyline fails because skyline is not sky.
		assertTrue(answer.isValid(null, Answer.Condition.CONTAINS, "the sky is blue"));
		assertTrue(answer.isValid(null, Answer.Condition.CONTAINS, "GRASS"));
		assertTrue(answer.isValid(null, Answer.Condition.CONTAINS, "grass is green"));
		assertTrue(answer.isValid(null, Answer.Condition.CONTAINS, "The SKY is Blue"));
		assertFalse(answer.isValid(null, Answer.Condition.CONTAINS, "the sky is grey"));
		assertFalse(answer.isValid(null, Answer.Condition.CONTAINS, "blue skyline"));
		// EQUALS needs the whole reply to equal one group, so blue alone fails against the
		// blue-and-sky group; a null condition accepts anything.
		assertTrue(answer.isValid(null, Answer.Condition.EQUALS, "Grass"));
		assertFalse(answer.isValid(null, Answer.Condition.EQUALS, "grass please"));
		assertFalse(answer.isValid(null, Answer.Condition.EQUALS, "blue"));
		assertTrue(answer.isValid(null, null, "anything"));
	}

	@Test
	void answersFormATreeByIdd() {
		Answers answers = new Answers(null);
		Answer top = new Answer();
		top.setIdd(5);
		answers.add(top, answers.getIdd(top));
		Answer clash = new Answer();
		clash.setIdd(5);
		// 5 is taken by top, so a second answer asking for 5 is given 6.
		assertEquals(6, answers.getIdd(clash));
		answers.add(clash, 6);
		Answer child = new Answer();
		child.setOriginIdd(5);
		int idd = answers.getIdd(child);
		answers.add(child, idd);

		// reading() starts with the answers that have no origin, in the order added; setReading(5)
		// switches it to the children of top.
		assertEquals(List.of(top, clash), answers.reading());
		assertEquals(List.of(idd), top.getAnswersIdd());
		answers.setReading(5);
		assertEquals(List.of(child), answers.reading());
	}

	@Test
	void actReadsCommandsClicksConditionsAndOptionsAtEachLevel() {
		Act act = new Act(null);
		act.completedFromYml(YamlConfiguration.loadConfiguration(new StringReader("""
				a:
				  commands: ["PLAYER:spawn", "CONSOLE: say a: b", "ODD: x"]
				  text: {action-click: "LINK: https://x"}
				  answers:
				    one:
				      conditions: "CONTAINS: a&&b, c"
				      action-click: "RUN: /r"
				      option: stop
				      answers:
				        two:
				          conditions: "EQUALS: yes"
				          action-click: "SUGGEST: /s"
				          option: BREAK
				          answers: {three: {option: REPEAT}}
				""")), "a");
		// The sender is the part before the first colon, trimmed, so say a: b keeps its colon; an
		// unknown sender such as ODD gives a null sender.
		assertEquals(List.of(new Execute(Execute.Sender.PLAYER, "spawn"), new Execute(Execute.Sender.CONSOLE, "say a: b"), new Execute(null, "x")), act.getListCommands());
		// LINK maps to OPEN_URL, RUN to RUN_COMMAND and SUGGEST to SUGGEST_COMMAND; options are
		// read regardless of case, as stop gives STOP.
		assertEquals(ClickEvent.Action.OPEN_URL, act.getAction());
		assertEquals("https://x", act.getActionArg());

		Answers answers = act.getAnswers();
		Answer one = answers.reading().get(0);
		assertEquals(Answer.Condition.CONTAINS, one.getCondition());
		assertEquals(List.of(List.of("a", "b"), List.of("c")), one.getListArgs());
		assertEquals(ClickEvent.Action.RUN_COMMAND, one.getAction());
		assertEquals(Answer.Option.STOP, one.getOption());
		// At each level the child records its parent's idd as origin and the parent lists the
		// child's idd.
		Answer two = answers.getAnswer(one.getAnswersIdd().get(0));
		assertEquals(one.getIdd(), two.getOriginIdd());
		assertEquals(Answer.Condition.EQUALS, two.getCondition());
		assertEquals("/s", two.getActionArg());
		assertEquals(Answer.Option.BREAK, two.getOption());
		Answer three = answers.getAnswer(two.getAnswersIdd().get(0));
		assertEquals(two.getIdd(), three.getOriginIdd());
		assertNull(three.getCondition());
		assertEquals(Answer.Option.REPEAT, three.getOption());
	}

	@Test
	void commandPermissionIsTheNodeTheWildcardOperatorsOrTheConsole() throws Exception {
		start(FeaturesTest.HELLO, false);
		// Bob holds only actiontext.help, Carl the actiontext.* wildcard, Op is an operator, and
		// the last line comes from the console.
		String out = run("join Bob", "perm Bob actiontext.help", "as Bob actiontext help", "as Bob actiontext reload", "join Carl", "perm Carl actiontext.*", "as Carl actiontext reload", "join Op op", "as Op actiontext reload", "actiontext reload");
		assertTrue(out.contains("[Bob] §b+---"));
		assertTrue(out.contains("[Bob] §cYou do not have permission to use that command!"));
		assertTrue(out.contains("[Carl] §8[§3ActionText§8]§b Configuration(s) Reloaded!"));
		assertTrue(out.contains("[Op] §8[§3ActionText§8]§b Configuration(s) Reloaded!"));
		assertTrue(out.contains("[console] §8[§3ActionText§8]§b Configuration(s) Reloaded!"));
	}

	@Test
	void barPercentageIsMinOverMaxAndAFullBarWhenMinIsNoNumber() throws Exception {
		start("actions: {half: {boss-bar: {name: Half, percentage-min: '30', percentage-max: '60'}}, odd: {boss-bar: {name: Odd, percentage-min: x, percentage-max: '200'}}}", false);
		// half gives 30 over 60, or 50%; for odd, whose min x is not a number, the asserted 50%
		// fits a full 100 over the max of 200.
		assertEquals("[Steve] bossbar: Half (50%)\n[Bob] bossbar: Odd (50%)\n", run("join Steve op", "join Bob", "actiontext run half Steve", "actiontext run odd Bob", "wait 11", "look Steve", "look Bob"));
	}

	@Test
	void timedBarGoesAndTheBarItHidShowsAgain() throws Exception {
		start("actions: {stay: {boss-bar: {name: Stay, removable: false}}, timed: {boss-bar: {name: Timed, time: 20}}}", false);
		run("join Steve op", "actiontext run stay Steve", "wait 11");
		// While stay, with removable: false, is shown, timed takes its place for 20, and then stay
		// shows again.
		assertEquals("[Steve] bossbar: Timed (100%)\n", run("actiontext run timed Steve", "wait 11", "look Steve"));
		assertEquals("[Steve] bossbar: Stay (100%)\n", run("wait 20", "look Steve"));
	}

	@Test
	void boardKeepsRepeatedLinesApart() throws Exception {
		start("actions: {board: {scoreboard: {title: T, lignes: [a, a, b]}}}", false);
		// The repeated a gets a §r prefix so the two sidebar entries differ; scores count down
		// from 3.
		assertEquals("[Steve] sidebar: T\n[Steve]   3 a\n[Steve]   2 §ra\n[Steve]   1 b\n", run("join Steve op", "actiontext run board Steve", "wait 5", "look Steve"));
	}
}
