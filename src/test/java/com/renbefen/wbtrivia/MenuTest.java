/*
 * Runs the menu screens in one started game with no fixed test order, so each test must end back
 * on the main menu for the next one to start there. Taps open a screen and (90, 617) leads back,
 * while names and texts confirm each step. The last test resizes the emulated display to landscape
 * and back, and checks which displayable is current each time.
 */
package com.renbefen.wbtrivia;

import static com.renbefen.wbtrivia.Harness.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/** Start (and resume), How to play, About, orientation alert. */
public class MenuTest {

	@BeforeClass
	public static void startGame() throws Exception {
		start();
	}

	@Test
	public void startShowsMainMenu() throws Exception {
		assertEquals("mainmenu", screen());
		// the background track; MicroEmulator has no MP3 decoder, so it stays silent
		assertEquals(new Integer(5), get(get("mplayer"), "currplay"));
		assertNotNull(get(get("mplayer"), "player"));
	}

	@Test
	public void resumeKeepsTheGameWhereItWas() throws Exception {
		tap(180, 330);
		// A pause and a restart keep the same displayable and the screen that was open.
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		assertSame(stage, current());
		assertEquals("howtoplay", screen());
		// Returns to the main menu for whichever test runs next.
		tap(90, 617);
	}

	@Test
	public void howToPlayAndBack() throws Exception {
		tap(180, 330);
		assertEquals("howtoplay", screen());
		assertTrue(texts().contains("How to Play ?"));
		tap(90, 617);
		assertEquals("mainmenu", screen());
	}

	@Test
	public void aboutAndBack() throws Exception {
		tap(180, 470);
		assertEquals("fiba", screen());
		assertTrue(texts().contains("World Basketball Trivia 2010 is designed and developed by"));
		tap(90, 617);
		assertEquals("mainmenu", screen());
	}

	@Test
	public void landscapeShowsOrientationAlertUntilPortrait() throws Exception {
		J2SEDeviceDisplay dd = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
		// Swapping width and height turns the display to landscape; the sleep gives the game time
		// to react to sizeChanged.
		dd.setDisplayRectangle(new Rectangle(0, 0, 640, 360));
		display().sizeChanged();
		Thread.sleep(300);
		assertEquals("com.renbefen.wbtrivia.MFOrientationAlertScreen", current().getClass().getName());
		dd.setDisplayRectangle(new Rectangle(0, 0, 360, 640));
		display().sizeChanged();
		Thread.sleep(300);
		// Back in portrait, the game's own stage is current again.
		assertSame(stage, current());
	}
}
