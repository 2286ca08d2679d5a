/*
 * Robolectric tests for the app's web screens, with the company's site addresses set as server
 * parameters before each test. A web mode set in AndroidCalismaSekli makes main open a page: mode
 * 1 loads SiteUrl and mode 2 loads AnaSiteUrl as set. Mode 3 opens Browser on a mobile path. From
 * the sale form, the insurance button opens BrowserKurallar on a fixed policy page.
 */
package com.melletor.ozelbistan;

import static com.melletor.Screens.follow;
import static com.melletor.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.melletor.Screens;
import com.melletor.csr.SatisEkran;
import com.melletor.stub.TicketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ozelbistan's own web screens: the web mode that main chooses, and the sale's insurance page. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

	private TicketServer server;

	@Before
	public void startServer() {
		server = Screens.startServer();
		server.setParametre("107", "SiteUrl", "http://ozelbistan.bilet.example/index.html");
		server.setParametre("107", "AnaSiteUrl", "https://ozelbistan.bilet.example/");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * The web view records the last address loaded, which is what the page asserts compare.
	 */
	private static String loaded(Activity browser) {
		return shadowOf((WebView) browser.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	/** Starts the app in the web mode and returns the screen that main opened. */
	private Activity start(String mode) {
		// The mode is a server parameter, so it must be set before main starts and reads it.
		server.setParametre("107", "AndroidCalismaSekli", mode);
		return follow(open(main.class));
	}

	@Test
	public void webModesOpenTheCompanysPages() {
		assertEquals("http://ozelbistan.bilet.example/index.html", loaded(start("1")));
		assertEquals("https://ozelbistan.bilet.example/", loaded(start("2")));
		Activity mobil = start("3");
		assertEquals(Browser.class, mobil.getClass());
		assertEquals("http://ozelbistan.bilet.example/mobil/", loaded(mobil));
	}

	@Test
	public void theSaleFormOpensTheInsurancePolicyPage() {
		// A sale form for two seats comes from SatisEkranTest. Its insurance page address is fixed
		// and does not come from the site parameters.
		SatisEkran form = SatisEkranTest.satisEkrani(2, R.id.satinalButton);
		BrowserKurallar kurallar = Screens.press(form, R.id.SigortaButton);
		assertEquals("https://eticket.example/firms_24/Sigorta/SigortaPolice.aspx", loaded(kurallar));
		// The page's own button goes back to the form by finishing the page.
		kurallar.findViewById(R.id.SatisEkranButton).performClick();
		assertTrue(kurallar.isFinishing());
	}
}
