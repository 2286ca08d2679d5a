/*
 * Checks which URL each web screen loads into its WebView under Robolectric. A test sets an
 * "AndroidCalismaSekli" value on the stub server, opens main and follows it to the screen main
 * started, then reads that screen's last loaded URL. Each test gets a new TicketServer with
 * SiteUrl and AnaSiteUrl set for firm "101", and the server is stopped after the test.
 */
package com.melletor.csr;

import static com.melletor.Screens.follow;
import static com.melletor.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.melletor.Screens;
import com.melletor.stub.TicketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

	private TicketServer server;

	@Before
	public void startServer() {
		server = Screens.startServer();
		// Mode 1 is expected to load SiteUrl and mode 2 AnaSiteUrl exactly as set here, as
		// webModesOpenTheCompanysPages asserts.
		server.setParametre("101", "SiteUrl", "http://csr.bilet.example/index.html");
		server.setParametre("101", "AnaSiteUrl", "https://csr.bilet.example/");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static String loaded(Activity browser) {
		// Reads the Robolectric shadow of the webView1 WebView. The result is null when nothing
		// was loaded, which browserRefusesALinkThatIsNotHttp relies on.
		return shadowOf((WebView) browser.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	/** Starts the app in the web mode and returns the screen that main opened. */
	private Activity start(String mode) {
		// The mode must be stored before main is opened, because main's choice of screen depends
		// on it.
		server.setParametre("101", "AndroidCalismaSekli", mode);
		return follow(open(main.class));
	}

	@Test
	public void webModesOpenTheCompanysPages() {
		assertEquals("http://csr.bilet.example/index.html", loaded(start("1")));
		assertEquals("https://csr.bilet.example/", loaded(start("2")));
		// Mode 3 opens Browser at a mobil path on SiteUrl's host, not at either parameter as
		// given.
		Activity mobil = start("3");
		assertEquals(Browser.class, mobil.getClass());
		assertEquals("http://csr.bilet.example/mobil/", loaded(mobil));
	}

	@Test
	public void browserRefusesALinkThatIsNotHttp() {
		// A file: URL as SiteUrl: the screen is expected to finish without loading anything.
		server.setParametre("101", "SiteUrl", "file:///data/data/com.melletor.csr/shared_prefs/com.melletor.csr.xml");
		Activity browser = start("1");
		assertTrue(browser.isFinishing());
		assertNull(loaded(browser));
	}

	@Test
	public void insurancePolicyPageIsLoaded() {
		Activity kurallar = open(BrowserKurallar.class);
		assertEquals("https://portal.example/firms_24/Sigorta/SigortaPolice.aspx", loaded(kurallar));
		// SatisEkranButton closes the policy page.
		kurallar.findViewById(R.id.SatisEkranButton).performClick();
		assertTrue(kurallar.isFinishing());
	}

	@Test
	public void onlyTheBackKeyClosesThePolicyPage() {
		Activity kurallar = open(BrowserKurallar.class);
		// A key other than back leaves the page open, and only back finishes it.
		kurallar.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(kurallar.isFinishing());
		kurallar.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(kurallar.isFinishing());
	}
}
