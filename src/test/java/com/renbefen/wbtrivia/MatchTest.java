/*
 * Plays one game across all tests, so each test starts where the previous one stopped and the name
 * order keeps t1 to t7 in sequence. The game talks to a local quiz server through the HTTP proxy,
 * and both that server's log and the emulator's platform messages are searched for what the game
 * sent. Scores are checked against formulas built from the question timer, and screens are checked
 * by name after each tap.
 */
package com.renbefen.wbtrivia;

import static com.renbefen.wbtrivia.Harness.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Matches, clock, champion, prompts, save score and share; one game, run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchTest {

	/**
	 * Gathers the text of every message MicroEmulator shows, one per line, so that t6 can find
	 * what sharing handed to the platform.
	 */
	static final StringBuffer platform = new StringBuffer();

	@BeforeClass
	public static void startGame() throws Exception {
		// The server and the proxy are set up before the game starts, so its first fetches already
		// reach the server.
		startServer();
		start();
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable t) {
				platform.append(text).append('\n');
			}
		});
	}

	static boolean visible(Object ttobj) throws Exception {
		return ((Boolean) get(ttobj, "visible")).booleanValue();
	}

	/**
	 * A match is six questions, so six right answers end on youwon.
	 */
	static void winMatch() throws Exception {
		for (int i = 0; i < 6; i++)
			answer(true);
		assertEquals("youwon", screen());
	}

	@Test
	public void t1MatchWonByTheRules() throws Exception {
		Object random = get("random");
		// the same draws for the opponents and for the questions, a second 13 passed over
		set("random", script(new int[] {13, 1, 13, 2, 3, 4, 5}));
		toMatch();
		set("random", random);
		// 13 is the last of the 14 questions the stand-in serves
		assertArrayEquals(new int[] {13, 1, 2, 3, 4, 5}, (int[]) get("currq"));
		// The question timer starts at 36.
		assertEquals(new Integer(36), get("questionTimer"));
		Thread.sleep(2500);
		int qt = intOf("questionTimer");
		// After 2.5 s the timer has dropped by at least 2.
		assertTrue(qt <= 34);
		Object[] tens = (Object[]) get("digit1");
		Object[] units = (Object[]) get("digit2");
		for (int i = 0; i < 10; i++) {
			// Only the digit sprites for qt / 10 and qt % 10 are visible: qt 34 shows tens[3] and
			// units[4].
			assertEquals(i == qt / 10, visible(tens[i]));
			assertEquals(i == qt % 10, visible(units[i]));
		}
		int k = rightAnswer();
		tapAnswer(k);
		Object mark = ((Object[]) get("ans"))[k];
		assertTrue(visible(mark));
		assertEquals("correct.png", get(mark, "stext"));
		// A right answer plays track 0.
		assertEquals(new Integer(0), get(get("mplayer"), "currplay"));
		waitScreen("question2", 5000);
		for (int i = 1; i < 6; i++)
			answer(true);
		assertEquals("youwon", screen());
		qt = intOf("questionTimer");
		// Six right answers give 21 points each plus the time left, and the opponent gets 3 * (36
		// - qt) / 2; with qt 30 that is 156 against 9, because 15 / 2 rounds down to 7.
		assertEquals(6 * 21 + qt, intOf("myscore"));
		assertEquals(3 * (36 - qt) / 2, intOf("oppscore"));
		assertEquals(intOf("myscore"), intOf("totalscore"));
		assertTrue(texts().contains("You won the match!\n"));
		// The two scores are drawn as consecutive lines, my score first.
		assertTrue(texts().contains(intOf("myscore") + "\n" + intOf("oppscore") + "\n"));
	}

	@Test
	public void t2ChampionAfterSixWins() throws Exception {
		// Together with t1's win, five more matches make six wins.
		for (int m = 1; m < 6; m++) {
			nextMatch();
			winMatch();
		}
		tap(270, 617);
		assertEquals("congrats", screen());
		assertTrue(texts().contains("You Are The Champion!"));
		tap(270, 617);
		assertEquals("getinfo", screen());
		tap(90, 617);
		assertEquals("share", screen());
		// Leaving getinfo at (90, 617) sends no score line to the server.
		assertTrue(serverLog.indexOf("score ") < 0);
		tap(180, 290);
		assertEquals("mainmenu", screen());
		// Going back to the main menu resets the total score.
		assertEquals(0, intOf("totalscore"));
	}

	@Test
	public void t3NewGameWinLeadsToNextOpponent() throws Exception {
		toMatch();
		winMatch();
		tap(270, 617);
		assertEquals("nextmatch", screen());
		// Winning the first match of a new game moves the current opponent to index 1.
		assertEquals(1, intOf("currOp"));
	}

	@Test
	public void t4MatchLostByTheRules() throws Exception {
		// Starts from t3's nextmatch screen; the loss below must add only its own score to this
		// total.
		int total = intOf("totalscore");
		tap(270, 617);
		waitScreen("question", 8000);
		int k = rightAnswer();
		int wrong = (k + 1) % 4;
		tapAnswer(wrong);
		Object[] marks = (Object[]) get("ans");
		assertEquals("wrong.png", get(marks[wrong], "stext"));
		assertEquals("correct.png", get(marks[k], "stext"));
		assertTrue(visible(marks[wrong]) && visible(marks[k]));
		// A wrong answer plays track 1, and both the wrong mark and the right one are shown.
		assertEquals(new Integer(1), get(get("mplayer"), "currplay"));
		waitScreen("question2", 5000);
		for (int i = 1; i < 6; i++)
			answer(false);
		assertEquals("youlost", screen());
		int qt = intOf("questionTimer");
		assertEquals(qt, intOf("myscore"));
		// Six wrong answers leave only the time bonus for me, while the opponent takes 19 per
		// question plus 3 * (36 - qt) / 2; with qt 30 that is 114 + 9 = 123.
		assertEquals(6 * 19 + 3 * (36 - qt) / 2, intOf("oppscore"));
		assertEquals(total + qt, intOf("totalscore"));
		tap(270, 617);
		assertEquals("getinfo", screen());
	}

	@Test
	public void t5KeypadTypesNameAndEmail() throws Exception {
		Object next = get("giNextb");
		String[] text = (String[]) get("tftext");
		assertFalse(visible(next));
		tap(230, 290);
		assertTrue(objects().contains(((Object[]) get("keypad"))[0]));
		key(2);
		key(2);
		// Two quick presses of key 2 cycle to "B"; after the one-second pause, key 3 starts a new
		// char instead of cycling.
		assertEquals("B", text[0]);
		Thread.sleep(1000);
		key(3);
		assertEquals("Bd", text[0]);
		key(10);
		key(3);
		key(11);
		// Key 10 makes the next letter upper case, key 11 adds a space and key 12 removes the last
		// char.
		assertEquals("BdD ", text[0]);
		key(12);
		assertEquals("BdD", text[0]);
		// the cursor blinks
		Object field = ((Object[]) get("tfield"))[0];
		boolean on = false, off = false;
		// Polls 30 times, 50 ms apart, so that within 1.5 s the field shows both with and without
		// the cursor bar.
		for (int i = 0; i < 30; i++, Thread.sleep(50)) {
			on |= "BdD|".equals(get(field, "string"));
			off |= "BdD".equals(get(field, "string"));
		}
		assertTrue(on && off);
		tap(180, 200);
		assertFalse(objects().contains(((Object[]) get("keypad"))[0]));

		tap(230, 340);
		int[] keys = {2, 1, 2, 1};
		for (int i = 0; i < keys.length; i++)
			key(keys[i]);
		// The keys 2, 1, 2, 1 in the email field give "a@a.", and the next button appears only
		// once a char follows the dot.
		assertEquals("a@a.", text[1]);
		assertFalse(visible(next));
		key(2);
		assertTrue(visible(next));
		key(12);
		key(12);
		assertEquals("a@a", text[1]);
		assertFalse(visible(next));
		tap(180, 200);
		// Even with the next button hidden, (90, 617) leads to the share screen.
		tap(90, 617);
		assertEquals("share", screen());
	}

	@Test
	public void t6ShareHandsScoreToPlatform() throws Exception {
		String total = get("totalscore").toString();
		// Taps both share buttons, then waits for the second one's message on the platform.
		tap(180, 360);
		tap(180, 430);
		waitUntil(new Check() {
			public boolean ok() {
				return platform.indexOf("twitter") >= 0;
			}
		}, 5000);
		// The total score is passed in the first share's URL and in the second share's text.
		assertTrue(platform.indexOf("http://game.studio.example/facebook.jsp?score=" + total + "&push=") >= 0);
		assertTrue(platform.indexOf("+and+scored+" + total + "+.+") >= 0);
		assertTrue(serverLog.indexOf("Game_end") >= 0);
		assertTrue(serverLog.indexOf("Share_score facebook") >= 0);
		assertTrue(serverLog.indexOf("Share_score twitter") >= 0);
		tap(180, 290);
		assertEquals("mainmenu", screen());
		assertEquals(0, intOf("totalscore"));
	}

	@Test
	public void t7MainMenuPromptAndTimeout() throws Exception {
		toMatch();
		int before = objects().size();
		tap(90, 617);
		assertTrue(texts().contains("This will take you to main menu"));
		tap(270, 617);
		assertEquals("question", screen());
		assertEquals(before, objects().size());
		answer(true);
		tap(90, 617);
		tap(90, 617);
		assertEquals("mainmenu", screen());
		// The total score, the opponent index and my score are checked as one sum: all three are
		// reset after leaving a match for the main menu.
		assertEquals(0, intOf("totalscore") + intOf("currOp") + intOf("myscore"));

		toMatch();
		set("questionTimer", new Integer(2));
		waitScreen("timeout", 5000);
		assertTrue(texts().contains("Out of time!"));
		assertEquals(new Integer(2), get(get("mplayer"), "currplay"));
		tap(90, 617);
		tap(270, 617);
		// The tap at (90, 617) opens a prompt that the first (270, 617) dismisses, so the game
		// stays on timeout until the second one.
		assertEquals("timeout", screen());
		tap(270, 617);
		assertEquals("getinfo", screen());
	}
}
