/*
 * Checks that main hands over to a web screen according to the server parameter
 * AndroidCalismaSekli. Values 1 and 2 load SiteUrl and AnaSiteUrl, and 3 opens Browser on a mobil/
 * path. It also checks that BrowserKurallar loads the insurance policy page and closes on its
 * sale-screen button.
 */
package com.melletor.niksarkale;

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

/** The web-only modes that main starts by the company's AndroidCalismaSekli, and the insurance page. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

	private TicketServer server;

	@Before
	public void startServer() {
		server = Screens.startServer();
		// Both site addresses are seeded before each test so that every mode has a page to load.
		server.setParametre("106", "SiteUrl", "http://niksarkale.bilet.example/index.html");
		server.setParametre("106", "AnaSiteUrl", "https://niksarkale.bilet.example/");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static String loaded(Activity browser) {
		// Reads the last URL handed to the WebView shadow; nothing is fetched.
		return shadowOf((WebView) browser.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	private Activity start(String mode) {
		server.setParametre("106", "AndroidCalismaSekli", mode);
		// The mode is set before main opens, and follow then opens whatever screen main started.
		return follow(open(main.class));
	}

	@Test
	public void webModesOpenTheCompanysPages() {
		assertEquals("http://niksarkale.bilet.example/index.html", loaded(start("1")));
		assertEquals("https://niksarkale.bilet.example/", loaded(start("2")));
		Activity mobil = start("3");
		assertEquals(Browser.class, mobil.getClass());
		// Mode 3 loads a mobil/ path under the site's host, not either configured page.
		assertEquals("http://niksarkale.bilet.example/mobil/", loaded(mobil));
	}

	@Test
	public void insurancePolicyPageIsLoaded() {
		Activity kurallar = open(BrowserKurallar.class);
		assertEquals("https://eticket.biletfirma.example/firms_24/Sigorta/SigortaPolice.aspx", loaded(kurallar));
		kurallar.findViewById(R.id.SatisEkranButton).performClick();
		// The sale-screen button only closes this page.
		assertTrue(kurallar.isFinishing());
	}
}
