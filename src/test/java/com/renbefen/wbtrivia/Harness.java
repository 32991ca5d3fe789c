package com.renbefen.wbtrivia;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs TriviaMidlet in MicroEmulator's headless host, loaded by its MIDlet class loader,
 * and plays it as a player does: taps on the 360x640 canvas. The game's classes are not
 * the test's, so its state is read by reflection.
 */
final class Harness {

	static Object stage;

	static void start() throws Exception {
		Headless.main(new String[] {"--resizableDevice", "360", "640", "--appclasspath", "target/classes",
				"com.renbefen.wbtrivia.TriviaMidlet"});
		long end = System.currentTimeMillis() + 10000;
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
		Thread.sleep(250);
		waitUntil(new Check() {
			public boolean ok() throws Exception {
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
				throw new AssertionError("timed out on screen " + screen() + ": " + texts());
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

	static Object get(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static Object get(String name) throws Exception {
		return get(stage, name);
	}

	static void set(String name, Object value) throws Exception {
		Field f = stage.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(stage, value);
	}

	static Vector objects() throws Exception {
		Vector screens = (Vector) get("stage");
		return (Vector) get(screens.elementAt(((Integer) get("currscreen")).intValue()), "objList");
	}

	static String screen() throws Exception {
		Vector screens = (Vector) get("stage");
		return (String) get(screens.elementAt(((Integer) get("currscreen")).intValue()), "name");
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
