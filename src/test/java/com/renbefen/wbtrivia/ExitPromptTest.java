/*
 * Drives the exit prompt by taps. The first tap at (270, 617) on the main menu adds the prompt's
 * text, a second one restores the screen's object count, and a tap at (90, 617) on a reopened
 * prompt leaves TriviaMidlet no longer the current MIDlet.
 */
package com.renbefen.wbtrivia;

import static com.renbefen.wbtrivia.Harness.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The exit prompt; No removes it, Yes ends the MIDlet. */
public class ExitPromptTest {

	@Test
	public void noRemovesPromptYesEndsMidlet() throws Exception {
		start();
		int before = objects().size();
		tap(270, 617);
		assertTrue(texts().contains("Do you really want to exit"));
		tap(270, 617);
		assertEquals(before, objects().size());
		assertEquals("mainmenu", screen());
		tap(270, 617);
		tap(90, 617);
		assertFalse(MIDletBridge.getCurrentMIDlet().getClass().getName().equals("com.renbefen.wbtrivia.TriviaMidlet"));
	}
}
