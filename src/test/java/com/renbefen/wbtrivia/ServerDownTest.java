package com.renbefen.wbtrivia;

import static com.renbefen.wbtrivia.Harness.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 17: with no server the overlay says so, and its Back removes it. */
public class ServerDownTest {

	@Test
	public void unreachableServerShowsOverlayUntilBack() throws Exception {
		proxy(freePort());
		start();
		int before = objects().size();
		tap(180, 400);
		waitUntil(new Check() {
			public boolean ok() throws Exception {
				return texts().contains("WBTrivia could not connect the server");
			}
		}, 10000);
		assertEquals("mainmenu", screen());
		tap(90, 617);
		assertEquals(before, objects().size());
		assertFalse(texts().contains("could not connect"));
	}
}
