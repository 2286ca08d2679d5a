/*
 * Checks the 3-D secure screen by calling its web view client's page events directly and then
 * paying through Screens.pay3D. odeme builds one payment intent from a filled sale form, and each
 * case opens a fresh payment screen from that intent. The bank's messages appear only after a page
 * from SERVIS. After a page from BASKA or HTTPS the tests expect no dialog, no stored PNR and no
 * next screen.
 */
package com.melletor.ozelbistan;

import static com.melletor.Screens.open;
import static com.melletor.Screens.prefs;
import static com.melletor.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melletor.Screens;
import com.melletor.csr.SatisEkran;
import com.melletor.stub.TicketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

/**
 * ozelbistan's 3-D secure screen takes the bank's result only from a page of the service's own host and scheme.
 * Its success from the host ends the buy test (SatisEkranTest).
 */
@RunWith(RobolectricTestRunner.class)
public class UcdSecurityTest {

	/**
	 * SERVIS is the accepted address. BASKA changes only the host and HTTPS changes only the
	 * scheme, so each refusal case tests one part of the address.
	 */
	private static final String SERVIS = "http://ozelbistan.bilet.example/mobil/S3DModel.aspx";
	private static final String BASKA = "http://odeme.baska.example/mobil/S3DModel.aspx";
	private static final String HTTPS = "https://ozelbistan.bilet.example/mobil/S3DModel.aspx";

	private TicketServer server;

	@Before
	public void startServer() {
		server = Screens.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** What the payment's web view reports when it has loaded a page from the address. */
	static void loaded(ucdsecurity payment, String url) {
		WebView web = (WebView) payment.findViewById(R.id.webView1);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Calls the screen's own client with start and then finish, the order in which a page load
		// reports them, without loading any page.
		client.onPageStarted(web, url, null);
		client.onPageFinished(web, url);
	}

	/** The payment screen that the filled sale form starts for a seat two days ahead. */
	private static Intent odeme() {
		SatisEkran form = SatisEkranTest.satisEkrani(2, R.id.satinalButton);
		SatisEkranTest.doldur(form);
		form.findViewById(R.id.SatisButton).performClick();
		// Pressing sale on a filled buy form starts the payment screen, and its intent is reused
		// to open one screen per case.
		return started(form);
	}

	@Test
	public void aCardErrorAWrongPasswordAndTheBanksRefusalEachShowTheBanksMessageAndSellNothing() {
		Intent payment = odeme();
		// Each row holds the card number, the 3-D password and the bank message the screen must
		// show.
		String[][] cases = {
			{"4111111111111112", "123456", "Kart hatasi"},
			{"4111111111111111", "654321", "Şifre hatası"},
			{"5555555555554444", "123456", "Kart limiti yetersiz"},
		};
		for (String[] c : cases) {
			// A new screen is opened for each case because each refusal finishes the screen it was
			// shown on.
			ucdsecurity page = open(payment);
			loaded(page, SERVIS);
			Screens.pay3D(page, c[0], "12/30", "123", c[1]);
			AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Banka Hata Mesajı", shadowOf(message).getTitle().toString());
			assertEquals(c[2], shadowOf(message).getMessage().toString());
			message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Screens.idle();
			assertTrue(page.isFinishing());
		}
		String trip = server.trips("107", "İSTANBUL", "ELBİSTAN", LocalDate.now().plusDays(2)).get(0);
		// After all three refusals, seat 1 of the day's first trip is still in state 0, while the
		// paid case in the next test leaves it at 2.
		assertEquals(0, server.seatDurum(trip, 1));
	}

	@Test
	public void aResultOnAPageFromAnotherHostIsIgnored() {
		Intent payment = odeme();
		// Clears the dialogs left over from the form steps, so the null checks only see dialogs
		// opened by the payment pages.
		ShadowAlertDialog.reset();
		ucdsecurity refused = open(payment);
		loaded(refused, BASKA);
		Screens.pay3D(refused, "5555555555554444", "12/30", "123", "123456");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		ucdsecurity https = open(payment);
		loaded(https, HTTPS);
		Screens.pay3D(https, "5555555555554444", "12/30", "123", "123456");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ucdsecurity paid = open(payment);
		loaded(paid, BASKA);
		Screens.pay3D(paid, "4111111111111111", "12/30", "123", "123456");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Nothing finishes the screen, no PNR index is stored and no further screen is started.
		assertFalse(paid.isFinishing());
		assertEquals(0, prefs().getInt("IdPnr", 0));
		assertNull(shadowOf(paid).getNextStartedActivity());
		// The bank did take the payment: only the page's address kept the app from showing it.
		assertEquals(2, server.seatDurum(server.trips("107", "İSTANBUL", "ELBİSTAN", LocalDate.now().plusDays(2)).get(0), 1));
	}
}
