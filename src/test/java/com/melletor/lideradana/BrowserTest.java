/*
 * Checks that main, in each web mode named by the AndroidCalismaSekli parameter, opens a browser
 * screen on the company's pages. It sets the two site URLs before each test and reads what the
 * WebView last loaded.
 */
package com.melletor.lideradana;

import static com.melletor.Screens.follow;
import static com.melletor.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.melletor.Screens;
import com.melletor.stub.TicketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web-only modes: main opens the company's site that the service names, in lideradana's Browser. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

	private TicketServer server;

	@Before
	public void startServer() {
		server = Screens.startServer();
		// Modes 1 and 2 load these two values as they are given. Mode 3 loads a mobil/ page that
		// is neither of them.
		server.setParametre("105", "SiteUrl", "http://lideradana.bilet.example/index.html");
		server.setParametre("105", "AnaSiteUrl", "https://lideradana.bilet.example/");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static String loaded(Activity browser) {
		// The URL last handed to the screen's WebView.
		return shadowOf((WebView) browser.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	/** Starts the app in the web mode and returns the screen that main opened. */
	private Activity start(String mode) {
		// Setting the mode before starting main makes that start pick it up.
		server.setParametre("105", "AndroidCalismaSekli", mode);
		return follow(open(main.class));
	}

	@Test
	public void webModesOpenTheCompanysPages() {
		assertEquals("http://lideradana.bilet.example/index.html", loaded(start("1")));
		assertEquals("https://lideradana.bilet.example/", loaded(start("2")));
		Activity mobil = start("3");
		assertEquals(Browser.class, mobil.getClass());
		assertEquals("http://lideradana.bilet.example/mobil/", loaded(mobil));
	}
}
