/*
 * Sets the company's AndroidCalismaSekli mode on the stub before main starts and reads the address
 * loaded into the started screen's webView1. Mode 1 loads SiteUrl, mode 2 loads AnaSiteUrl, and
 * mode 3 opens Browser at the host's /mobil/ address.
 */
package com.melletor.yeniadana;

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

/** The web-only modes: main opens the company's site that the service names, in yeniadana's Browser. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

	private TicketServer server;

	@Before
	public void startServer() {
		server = Screens.startServer();
		// Both addresses are set for every test, so each mode has a configured page to load.
		server.setParametre("109", "SiteUrl", "http://yeniadana.bilet.example/index.html");
		server.setParametre("109", "AnaSiteUrl", "https://yeniadana.bilet.example/");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static String loaded(Activity browser) {
		return shadowOf((WebView) browser.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	/** Starts the app in the web mode and returns the screen that main opened. */
	private Activity start(String mode) {
		// The mode is set before main opens, because main picks the screen when it starts.
		server.setParametre("109", "AndroidCalismaSekli", mode);
		return follow(open(main.class));
	}

	@Test
	public void webModesOpenTheCompanysPages() {
		assertEquals("http://yeniadana.bilet.example/index.html", loaded(start("1")));
		assertEquals("https://yeniadana.bilet.example/", loaded(start("2")));
		Activity mobil = start("3");
		assertEquals(Browser.class, mobil.getClass());
		assertEquals("http://yeniadana.bilet.example/mobil/", loaded(mobil));
	}
}
