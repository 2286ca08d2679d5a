/*
 * Checks which page or screen the start activity main leads to for each value of the firm
 * parameter AndroidCalismaSekli on the stub ticket server, and that BrowserKurallar loads its
 * insurance page and then closes. Each test starts the server in startServer and stops it in
 * stopServer. Loaded URLs are read from the Robolectric shadow of the WebView, so no page is
 * actually fetched.
 */
package com.melletor.didimseyahat;

import static com.melletor.Screens.follow;
import static com.melletor.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

/** The web modes that main chooses from the company's AndroidCalismaSekli, and the insurance page. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

	private TicketServer server;

	@Before
	public void startServer() {
		server = Screens.startServer();
		// Both site parameters are set for firm 102 before each test, so the mode assertions below
		// can compare against these exact URLs.
		server.setParametre("102", "SiteUrl", "http://didimseyahat.bilet.example/index.html");
		server.setParametre("102", "AnaSiteUrl", "https://didimseyahat.bilet.example/");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Returns the URL last handed to the WebView with id webView1, as recorded by its Robolectric
	 * shadow.
	 */
	private static String loaded(Activity browser) {
		return shadowOf((WebView) browser.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	/** Starts the app in the web mode and returns the screen that main opened. */
	private Activity start(String mode) {
		// The parameter has to be set before main opens, because main chooses the next screen at
		// start; follow then opens the activity that main started.
		server.setParametre("102", "AndroidCalismaSekli", mode);
		return follow(open(main.class));
	}

	@Test
	public void webModesOpenTheCompanysPages() {
		// Modes 1 and 2 load SiteUrl and AnaSiteUrl as set above. Mode 3 opens Browser on a mobil/
		// path. Mode 7 skips the web view and opens the search screen Ara.
		assertEquals("http://didimseyahat.bilet.example/index.html", loaded(start("1")));
		assertEquals("https://didimseyahat.bilet.example/", loaded(start("2")));
		Activity mobil = start("3");
		assertEquals(Browser.class, mobil.getClass());
		assertEquals("http://didimseyahat.bilet.example/mobil/", loaded(mobil));
		assertEquals(Ara.class, start("7").getClass());
	}

	@Test
	public void insurancePolicyPageIsLoaded() {
		Activity kurallar = open(BrowserKurallar.class);
		assertEquals("https://bilet.example/firms_24/Sigorta/SigortaPolice.aspx", loaded(kurallar));
		// The sale button finishes the page rather than opening another screen.
		kurallar.findViewById(R.id.SatisEkranButton).performClick();
		assertTrue(kurallar.isFinishing());
	}
}
