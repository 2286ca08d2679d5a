/*
 * Drives the lideradana sale flow against a stub ticket server that is started before and stopped
 * after each test. ilkKoltuk picks the first seat, form opens the shared sale form from the chosen
 * seat-screen button, and doluForm fills it and accepts the rules. The tests then pay on the 3-D
 * secure page, reserve, log in as a member or hit the reservation deadline. Results are checked on
 * screen (dialogs, the PNR summary row) and on the server (pnrDurum, seatDurum). The PNR is read
 * back from shared preferences, so each test depends on the fresh server and preference state it
 * starts with.
 */
package com.melletor.lideradana;

import static com.melletor.Screens.text;
import static com.melletor.Screens.follow;
import static com.melletor.Screens.open;
import static com.melletor.Screens.prefs;
import static com.melletor.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melletor.Screens;
import com.melletor.csr.AlertDialogActivity;
import com.melletor.csr.SatisEkran;
import com.melletor.stub.TicketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/**
 * Buying and reserving from lideradana's seat screen: the shared sale form, lideradana's 3-D secure page
 * (ucdsecurity) and its PNR summary.
 */
@RunWith(RobolectricTestRunner.class)
public class SatisTest {

	/**
	 * Recreated for each test; the tests read the PNR and seat states it records after the app has
	 * talked to it.
	 */
	private TicketServer server;

	@Before
	public void startServer() {
		server = Screens.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The seat screen of the first trip days ahead with its first seat taken for a man. */
	private static KoltukSayfa ilkKoltuk(int days) {
		// Searches from the main screen and opens the seat screen of the first trip, days days
		// ahead.
		KoltukSayfa seats = Screens.toSeats(Screens.search(main.class), days, 0);
		((ViewGroup) seats.getListView().getChildAt(0)).findViewById(R.id.ImageButton1).performClick();
		Screens.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonBay).performClick();
		return seats;
	}

	/** The sale form that the seat screen's button opens. */
	private static SatisEkran form(int days, int button) {
		// The tests pass satinalButton to buy or rezervasyonButton to reserve, and both reach the
		// same sale form.
		KoltukSayfa seats = ilkKoltuk(days);
		seats.findViewById(button).performClick();
		// The sale screen is built from the intent the seat screen started after the click.
		return open(Screens.startedLater(seats));
	}

	private static EditText yolcuAdi(SatisEkran form) {
		// Reads the name field of the first passenger row inside YolcuLayout.
		return (EditText) ((ViewGroup) form.findViewById(R.id.YolcuLayout)).getChildAt(0).findViewById(R.id.YolcuAdiEdit);
	}

	/** The sale form that the seat screen's button opens, filled and with the rules accepted. */
	private static SatisEkran doluForm(int days, int button) {
		SatisEkran form = form(days, button);
		yolcuAdi(form).setText("Deniz Kaya");
		Screens.type(form, R.id.EmailEdit, "deniz@example.com");
		Screens.type(form, R.id.TelefonEdit, "0532 111 22 44");
		form.findViewById(R.id.KurallarButton).performClick();
		// The rules screen's own button is pressed and its result is handed back to the form,
		// which is how the form learns the rules were read.
		Screens.result(form, (Activity rules) -> rules.findViewById(R.id.SatisEkranButton).performClick());
		return form;
	}

	/** The PNR summary's first row: PNR, name and seat as the user sees them. */
	private static String pnrSatiri(PnrOzet summary) {
		// The first child of mailLayout is a ListView, and its first row holds the three texts;
		// they are joined with single spaces, so PNR, name and seat 1 come out as "<pnr> <name>
		// 1".
		View row = ((ListView) ((ViewGroup) summary.findViewById(R.id.mailLayout)).getChildAt(0)).getChildAt(0);
		return text(row, R.id.PnrNoText) + " " + text(row, R.id.text1) + " " + text(row, R.id.text2);
	}

	@Test
	public void aTicketIsPaidOnLideradanasSecurePageAndShownInItsPnrSummary() {
		SatisEkran form = doluForm(2, R.id.satinalButton);
		View window = form.getWindow().getDecorView();
		assertEquals("ADANA - İSTANBUL", text(window, R.id.SeferText));
		// The total is the stub trip's price for the one seat picked.
		assertEquals("Toplam Tutar: 800 TL", text(window, R.id.ToplamTutarText));
		form.findViewById(R.id.SigortaButton).performClick();
		// The insurance button opens a browser screen, and its WebView has to load the policy
		// page.
		BrowserKurallar sigorta = follow(form);
		assertEquals("https://eticket.vendor.example/firms_24/Sigorta/SigortaPolice.aspx",
				shadowOf((WebView) sigorta.findViewById(R.id.webView1)).getLastLoadedUrl());

		form.findViewById(R.id.SatisButton).performClick();
		ucdsecurity payment = follow(form);
		// Pays with a card that the stub bank accepts; the success summary appears as an
		// AlertDialog.
		Screens.pay3D(payment, "4111111111111111", "12/30", "123", "123456");
		AlertDialog summary = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("İşlem Özeti", shadowOf(summary).getTitle().toString());
		// The app keeps its PNRs under keys "PNR" plus the IdPnr counter, so IdPnr 3 means the
		// newest PNR sits under "PNR3".
		String pnr = prefs().getString("PNR" + prefs().getInt("IdPnr", 0), "");
		LocalDate gun = LocalDate.now().plusDays(2);
		// The date uses the default locale's day, month name, year and weekday; startsWith lets
		// the summary carry more lines after the seat number.
		assertTrue(shadowOf(summary).getMessage().toString().startsWith("PNR Numarası: " + pnr
				+ "\nKalkış: ADANA\nVarış: İSTANBUL\nTarih: " + String.format("%te %tb %tY %tA", gun, gun, gun, gun)
				+ "\nSaat: 06:30\nÖdenen Tutar: 800 TL\nKoltuk Numarası: 1"));

		summary.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the summary opens the PNR summary screen from the payment page.
		PnrOzet pnrSummary = follow(payment);
		assertEquals(pnr + " Deniz Kaya 1", pnrSatiri(pnrSummary));
		// A paid ticket has server state "0"; the reservation test below expects "1".
		assertEquals("0", server.pnrDurum(pnr));
	}

	@Test
	public void aMemberLogsInFromTheSaleFormOnLideradanasMembershipScreen() {
		SatisEkran form = form(2, R.id.satinalButton);
		form.findViewById(R.id.UyeGirisButton).performClick();
		UyelikSayfa login = follow(form);
		// GirisIslem "Satis" tells the membership screen it came from a sale, so it hides
		// GirisButton and logs in through SatinAlButton.
		assertEquals("Satis", login.getIntent().getStringExtra("GirisIslem"));
		assertEquals(View.GONE, login.findViewById(R.id.GirisButton).getVisibility());
		Screens.type(login, R.id.EpostaEdit, "ali@example.com");
		Screens.type(login, R.id.SifreEdit, "123456");
		login.findViewById(R.id.SatinAlButton).performClick();
		assertTrue(Screens.alert(login).contains("ALİ VELİ"));
		assertEquals("1001", prefs().getString("WebUyeNo", ""));
		// Returning from the login screen is not simulated, so the form is resumed by hand; the
		// assertions show that on resume it fills in the logged-in member's name and e-mail and
		// hides the login button.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(form);
		assertEquals("ALİ VELİ", yolcuAdi(form).getText().toString());
		assertEquals("ali@example.com", ((EditText) form.findViewById(R.id.EmailEdit)).getText().toString());
		assertEquals(View.GONE, form.findViewById(R.id.UyeGirisButton).getVisibility());
	}

	@Test
	public void theSecurePageShowsTheBanksMessageForACardErrorAWrongPasswordAndARefusal() {
		SatisEkran form = doluForm(2, R.id.satinalButton);
		form.findViewById(R.id.SatisButton).performClick();
		// The payment intent is captured once and reopened for each case, so every attempt starts
		// on a fresh secure page.
		Intent payment = started(form);
		String[][] cases = {
			{"4111111111111112", "123456", "Kart hatasi"},
			{"4111111111111111", "654321", "Şifre hatası"},
			{"5555555555554444", "123456", "Kart limiti yetersiz"},
		};
		for (String[] c : cases) {
			ucdsecurity page = open(payment);
			Screens.pay3D(page, c[0], "12/30", "123", c[1]);
			AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Banka Hata Mesajı", shadowOf(message).getTitle().toString());
			assertEquals(c[2], shadowOf(message).getMessage().toString());
			message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Screens.idle();
			// Confirming the bank's message closes the secure page.
			assertTrue(page.isFinishing());
		}
		// After three failed payments, seat 1 of that trip (firm 105, two days ahead) still has
		// state 0 on the server.
		assertEquals(0, server.seatDurum(server.trips("105", "ADANA", "İSTANBUL", LocalDate.now().plusDays(2)).get(0), 1));
	}

	@Test
	public void aSeatReservedBeforeTheDeadlineIsShownInThePnrSummary() {
		SatisEkran form = doluForm(2, R.id.rezervasyonButton);
		// Opened from the reserve button, the sale button's label changes to the reservation text.
		assertEquals("Rezervasyon Yap", text(form.getWindow().getDecorView(), R.id.SatisButton));
		form.findViewById(R.id.SatisButton).performClick();
		// The reservation outcome is shown in an AlertDialogActivity, and its OK result is
		// returned to the form before the PNR summary starts.
		Screens.result(form, (AlertDialogActivity summary) -> summary.findViewById(R.id.buttonOK).performClick());
		Intent next = started(form);
		assertEquals("com.melletor.lideradana.PNROZET", next.getAction());
		// The reservation's PNR travels in the PnrNu extra rather than through the payment flow.
		String pnr = next.getStringExtra("PnrNu");
		assertEquals(pnr + " Deniz Kaya 1", pnrSatiri(open(next)));
		assertEquals("1", server.pnrDurum(pnr));
	}

	@Test
	public void afterTheReservationDeadlineTheSeatScreenOffersToBuy() {
		// A reservation limit of 72 for firm 105 puts the trip two days ahead past the deadline,
		// so the reserve button offers a purchase instead.
		server.setRezerveSaat("105", 72);
		KoltukSayfa seats = ilkKoltuk(2);
		seats.findViewById(R.id.rezervasyonButton).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Seçmiş olduğunuz seferin rezervasyon süresi dolmuştur. Satın almak ister misiniz?",
				shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		SatisEkran sale = open(Screens.startedLater(seats));
		// Accepting the offer opens the sale form as a purchase, not as a reservation.
		assertEquals("Satis", sale.getIntent().getStringExtra("SatisTipi"));
	}
}
