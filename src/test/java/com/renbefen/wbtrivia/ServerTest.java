/*
 * Runs one game against a local quiz server, in name order, so later tests rely on earlier ones:
 * the fixture test leaves main-menu state behind, and the last test checks the tracking lines that
 * the whole run sent. The server's output, gathered in serverLog, is searched for requests, saved
 * scores and tracked events. Random draws are scripted by replacing the game's Random field, and
 * the field is restored once the fixture is built.
 */
package com.renbefen.wbtrivia;

import static com.renbefen.wbtrivia.Harness.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Country selection, fixture, score post, top scorers and tracking, with the stand-in server; run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerTest {

	@BeforeClass
	public static void startGame() throws Exception {
		startServer();
		start();
	}

	/**
	 * Moves on from i + 1, so matches that overlap are counted too.
	 */
	static int count(String s) {
		int n = 0;
		for (int i = serverLog.indexOf(s); i >= 0; i = serverLog.indexOf(s, i + 1))
			n++;
		return n;
	}

	@Test
	public void countriesWrapAround() throws Exception {
		tap(180, 260);
		assertEquals("countryselection", screen());
		tap(100, 354);
		// The left tap from the first country moves to index 23; the later taps show the list
		// wrapping at both ends.
		assertEquals(new Integer(23), get("myCountry"));
		assertEquals("USA", get(get("cSelCountryText"), "string"));
		assertEquals("flg/usa.png", get(get("cSelCountryFlag"), "stext"));
		tap(260, 354);
		tap(260, 354);
		assertEquals("Angola", get(get("cSelCountryText"), "string"));
		tap(100, 354);
		assertEquals("Turkey", get(get("cSelCountryText"), "string"));
		tap(90, 617);
		assertEquals("mainmenu", screen());
	}

	@Test
	public void fixtureLoadsOnceForACountry() throws Exception {
		Object random = get("random");
		// opponents 1-6 for Turkey (its own 0 and a second 1 passed over), then 2-7 for Angola
		set("random", script(new int[] {1, 0, 1, 2, 3, 4, 5, 6, 2, 1, 3, 4, 5, 6, 7}));
		tap(180, 260);
		tap(270, 617);
		waitScreen("fixture", 10000);
		// Cloned, so the later comparison checks the array the game holds after the second visit.
		final int[] opp = (int[]) ((int[]) get("oppId")).clone();
		// the loading thread names the opponents, the last one last, while the fixture slides in
		waitUntil(new Check() {
			public boolean ok() throws Exception {
				return texts().contains((String) get(country(opp[5]), "name"));
			}
		}, 2000);
		for (int i = 0; i < 6; i++) {
			// Opponents are all nonzero and all distinct, and each has at least 7 questions
			// loaded.
			assertTrue(opp[i] != 0);
			for (int j = 0; j < i; j++)
				assertTrue(opp[i] != opp[j]);
			assertTrue(((Integer) get(country(opp[i]), "totalq")).intValue() >= 7);
			assertTrue(texts().contains((String) get(country(opp[i]), "name")));
		}
		// One question request for each of the six opponents.
		assertEquals(6, count("GET http://quiz.example/questions"));
		assertTrue(serverLog.indexOf("Game_start") >= 0);
		// back to the main menu and again with the same country: the same fixture, not reloaded
		tap(90, 617);
		tap(90, 617);
		assertEquals("mainmenu", screen());
		tap(180, 260);
		tap(270, 617);
		assertEquals("fixture", screen());
		assertArrayEquals(opp, (int[]) get("oppId"));
		// No new requests were sent, and the opponents are the same.
		assertEquals(6, count("GET http://quiz.example/questions"));
		// another country: the opponents met before get their questions afresh, not twice
		Object served = get(country(2), "totalq");
		tap(90, 617);
		tap(90, 617);
		tap(180, 260);
		tap(260, 354);
		tap(270, 617);
		waitScreen("fixture", 10000);
		set("random", random);
		// Angola's six opponents add six requests, and each of countries 2 to 7 ends with the same
		// question count as country 2 had before.
		assertEquals(12, count("GET http://quiz.example/questions"));
		for (int i = 2; i <= 7; i++)
			assertEquals(served, get(country(i), "totalq"));
		tap(90, 617);
		tap(90, 617);
	}

	@Test
	public void savedScoreShowsInTopScorers() throws Exception {
		toMatch();
		for (int i = 0; i < 6; i++)
			answer(false);
		assertEquals("youlost", screen());
		tap(270, 617);
		assertEquals("getinfo", screen());
		// name "D", email "a@a.a", each key once
		tap(230, 290);
		key(3);
		tap(180, 200);
		tap(230, 340);
		int[] keys = {2, 1, 2, 1, 2};
		for (int i = 0; i < keys.length; i++)
			key(keys[i]);
		tap(180, 200);
		tap(270, 617);
		waitScreen("share", 10000);
		int total = intOf("totalscore");
		// Reaching share after next posts name, email, a country value of 1 and the total score.
		assertTrue(serverLog.indexOf("score D a@a.a country 1 " + total) >= 0);

		tap(180, 290);
		assertEquals("mainmenu", screen());
		tap(180, 400);
		waitScreen("topscorersload", 10000);
		// Page 1 of 4 lists the saved score; the remaining entries show "-" and 0, and so do pages
		// 2 to 4.
		assertTrue(texts().contains("1/4\nD\n" + total + "\n-\n0\n"));
		for (int page = 2; page <= 4; page++) {
			tap(270, 617);
			assertTrue(texts().contains(page + "/4\n-\n0\n"));
		}
		// Next on the last page goes back to the main menu.
		tap(270, 617);
		assertEquals("mainmenu", screen());
		tap(180, 400);
		waitScreen("topscorersload", 10000);
		tap(270, 617);
		tap(90, 617);
		// Back from page 2 returns to page 1.
		assertTrue(texts().contains("1/4"));
		tap(90, 617);
		assertEquals("mainmenu", screen());
	}

	@Test
	public void trackEventsCarrySessionId() throws Exception {
		String sid = (String) get("sessionId");
		assertTrue(serverLog.indexOf("start " + sid + " WBtrivia") >= 0);
		// Every track line carries the session id, since both counts match, and each of the named
		// events was sent at least once during the earlier tests.
		assertEquals(count("track "), count("track " + sid + " "));
		assertTrue(count("track " + sid + " Game_start") >= 1);
		assertTrue(count("track " + sid + " Game_end") >= 1);
		assertTrue(count("track " + sid + " Get_high_score") >= 1);
	}
}
