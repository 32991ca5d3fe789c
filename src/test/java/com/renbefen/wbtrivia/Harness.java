package com.renbefen.wbtrivia;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs TriviaMidlet in MicroEmulator's headless host, loaded by its MIDlet class loader,
 * and plays it as a player does: taps on the 360x640 canvas. The game's classes are not
 * the test's, so its state is read by reflection.
 */
final class Harness {

	/**
	 * The GameStage that start() found, read and written by reflection.
	 */
	static Object stage;
	/**
	 * Appended by the reader thread and read by the tests.
	 */
	static final StringBuffer serverLog = new StringBuffer();

	/** Starts the stand-in server (stubs/QuizServer.java) and points the game's HTTP at it. */
	static void startServer() throws Exception {
		int port = freePort();
		// Runs the single source file with the test JVM's java, passing the port.
		final Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/QuizServer.java",
				String.valueOf(port)).redirectErrorStream(true).start();
		// Ends the server process when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				server.destroy();
			}
		});
		// Drains the server's output, which would otherwise block the process once the pipe fills.
		new Thread() {
			public void run() {
				try {
					BufferedReader r = new BufferedReader(new InputStreamReader(server.getInputStream()));
					for (String line; (line = r.readLine()) != null;)
						serverLog.append(line).append('\n');
				} catch (Exception e) {
				}
			}
		}.start();
		proxy(port);
		waitUntil(new Check() {
			public boolean ok() {
				// Ready once the server has printed "listening".
				return serverLog.indexOf("listening") >= 0;
			}
		}, 20000);
	}

	static void proxy(int port) {
		// The JVM's HTTP proxy points every request at the server, whatever host the game names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	static int freePort() throws Exception {
		// Port 0 lets the system choose a free port. It is closed here so the server can bind it.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	static void start() throws Exception {
		Headless.main(new String[] {"--resizableDevice", "360", "640", "--appclasspath", "target/classes",
				"com.renbefen.wbtrivia.TriviaMidlet"});
		long end = System.currentTimeMillis() + 10000;
		// Polls for 10 s until GameStage is the current Displayable.
		while (current() == null || !current().getClass().getName().equals("com.renbefen.wbtrivia.GameStage")) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("GameStage is not shown: " + current());
			Thread.sleep(20);
		}
		stage = current();
		waitScreen("mainmenu", 5000);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	/** Taps the canvas and waits until the screen it leads to has slid in. */
	static void tap(int x, int y) throws Exception {
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		// Gives the game 250 ms to react before the settled state is checked.
		Thread.sleep(250);
		waitUntil(new Check() {
			public boolean ok() throws Exception {
				// Settled means no switch is active and animtid is back to -1.
				return get("switchActive") == null && get("animtid").equals(new Integer(-1));
			}
		}, 5000);
	}

	interface Check {
		boolean ok() throws Exception;
	}

	static void waitUntil(Check check, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out" + (stage == null ? "" : " on screen " + screen() + ": " + texts()));
			Thread.sleep(20);
		}
	}

	static void waitScreen(final String name, long millis) throws Exception {
		waitUntil(new Check() {
			public boolean ok() throws Exception {
				return screen().equals(name) && get("animtid").equals(new Integer(-1));
			}
		}, millis);
	}

	/** Taps key 1-12 of the on-screen keypad. */
	static void key(int k) throws Exception {
		// Three columns 118 px apart and rows 56 px apart from (61, 442). Key 5 is (179, 498), key
		// 12 is (297, 610).
		tap(61 + (k - 1) % 3 * 118, 442 + (k - 1) / 3 * 56);
	}

	static Object country(int index) throws Exception {
		return ((Vector) get("countries")).elementAt(index);
	}

	static Object question() throws Exception {
		Object opponent = country(((int[]) get("oppId"))[intOf("currOp")]);
		// The current question is the currQuestion'th entry of the current opponent's QL1.
		return ((Vector) get(opponent, "QL1")).elementAt(intOf("currQuestion"));
	}

	/** The index 0-3 of the right answer to the question on screen. */
	static int rightAnswer() throws Exception {
		return ((Integer) get(question(), "wtrue")).intValue();
	}

	/** Taps answer 0-3 (A-D). */
	static void tapAnswer(int i) throws Exception {
		tap(100, 368 + 64 * i);
	}

	/** Answers the question on screen, rightly or wrongly, and waits for the next screen. */
	static void answer(boolean right) throws Exception {
		int k = rightAnswer();
		final String before = screen();
		// A wrong answer is the next one round, (k + 1) % 4, never k.
		tapAnswer(right ? k : (k + 1) % 4);
		waitUntil(new Check() {
			public boolean ok() throws Exception {
				return !screen().equals(before) && get("animtid").equals(new Integer(-1));
			}
		}, 5000);
	}

	/** From the main menu to the first question of the next match. */
	static void toMatch() throws Exception {
		tap(180, 260);
		tap(270, 617);
		waitScreen("fixture", 10000);
		nextMatch();
	}

	/** From the fixture or youwon through nextmatch and the ball to the first question. */
	static void nextMatch() throws Exception {
		tap(270, 617);
		Assert.assertEquals("nextmatch", screen());
		tap(270, 617);
		Assert.assertEquals("ball", screen());
		waitScreen("question", 8000);
	}

	/** A Random for the game's draws that hands out these numbers in turn, over and over. */
	static Random script(final int[] numbers) {
		return new Random() {
			int next;

			public int nextInt() {
				// Only nextInt() is scripted; other Random methods are not.
				return numbers[next++ % numbers.length];
			}
		};
	}

	static Object get(Object owner, String name) throws Exception {
		// getDeclaredField sees only fields declared by the object's own class, not inherited
		// ones.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static Object get(String name) throws Exception {
		return get(stage, name);
	}

	static int intOf(String name) throws Exception {
		return ((Integer) get(name)).intValue();
	}

	static void set(String name, Object value) throws Exception {
		Field f = stage.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(stage, value);
	}

	/** The TTScreen shown. */
	static Object currentScreen() throws Exception {
		return ((Vector) get("stage")).elementAt(intOf("currscreen"));
	}

	static Vector objects() throws Exception {
		return (Vector) get(currentScreen(), "objList");
	}

	static String screen() throws Exception {
		return (String) get(currentScreen(), "name");
	}

	/** The texts drawn on the current screen, one a line. */
	static String texts() throws Exception {
		StringBuffer sb = new StringBuffer();
		Vector objs = objects();
		for (int i = 0; i < objs.size(); i++)
			if (objs.elementAt(i).getClass().getName().endsWith("TTText"))
				sb.append(get(objs.elementAt(i), "string")).append('\n');
		return sb.toString();
	}
}
