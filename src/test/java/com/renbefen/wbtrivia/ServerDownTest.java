/*
 * Starts the game with its HTTP proxy pointed at a free port where nothing listens, so the top
 * scorers fetch fails and its error overlay appears on the main menu until Back removes it. It
 * then serves the game from an in-process HTTP server that answers the first /questions request
 * with a 500 and later ones with a small body, so the fixture fails part way and the overlay shows
 * on country selection.
 */
package com.renbefen.wbtrivia;

import static com.renbefen.wbtrivia.Harness.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** With no server, or with one of the fixture's fetches failing, the overlay says so; its Back removes it. */
public class ServerDownTest {

	static void waitForOverlay() throws Exception {
		waitUntil(new Check() {
			public boolean ok() throws Exception {
				return texts().contains("WBTrivia could not connect the server");
			}
		}, 10000);
	}

	@Test
	public void unreachableServerShowsOverlayUntilBack() throws Exception {
		// The port is freed before it is used, so the game's connections are refused.
		proxy(freePort());
		start();
		int before = objects().size();
		tap(180, 400);
		waitForOverlay();
		assertEquals("mainmenu", screen());
		tap(90, 617);
		// Back removes every object the overlay added.
		assertEquals(before, objects().size());
		assertFalse(texts().contains("could not connect"));

		// a server that fails only the fixture's first fetch: the fixture is not shown
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			int fetches;

			public void handle(HttpExchange x) throws IOException {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				// fetches++ > 0 is false on the first /questions call, so only that call gets the
				// empty body and the 500.
				if (x.getRequestURI().getPath().equals("/questions") && fetches++ > 0) {
					DataOutputStream out = new DataOutputStream(body);
					out.writeInt(1);
					for (int i = 0; i < 5; i++)
						out.writeUTF("?");
					out.writeInt(0);
				}
				// A length of -1 tells HttpServer to send no body; otherwise the body length goes
				// with a 200.
				x.sendResponseHeaders(body.size() > 0 ? 200 : 500, body.size() > 0 ? body.size() : -1);
				x.getResponseBody().write(body.toByteArray());
				x.close();
			}
		});
		server.start();
		proxy(server.getAddress().getPort());
		tap(180, 260);
		tap(270, 617);
		waitForOverlay();
		assertEquals("countryselection", screen());
		server.stop(0);
	}
}
