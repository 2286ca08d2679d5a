/*
 * Drives a seat pick through the shared sale form, either to a 3-D secure payment or to a
 * reservation, against a stub ticket server that each test starts and stops. koltukSecildi,
 * satisEkrani and doldur build on one another in that order, and UcdSecurityTest reuses them to
 * reach a filled form. Assertions read the screen texts, the server's PNR status and the PNR kept
 * in shared preferences, so each test checks both what the user sees and what was stored.
 */
package com.melletor.ozelbistan;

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
import android.widget.EditText;
import android.widget.ListView;

import com.melletor.Screens;
import com.melletor.csr.AlertDialogActivity;
import com.melletor.csr.SatisEkran;
import com.melletor.stub.TicketServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** ozelbistan's seat screen into the shared sale form, and on to its own payment and PNR screens. */
@RunWith(RobolectricTestRunner.class)
public class SatisEkranTest {

	/**
	 * A new stub is started before each test and stopped after it, so requests and seat states do
	 * not carry over from one test to the next.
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

	/** The seat screen of the first trip days ahead, its first seat taken for a man. */
	static KoltukSayfa koltukSecildi(int days) {
		// The third argument picks the trip row, so 0 is the first trip of the day that is the
		// given number of days ahead.
		KoltukSayfa seats = Screens.toSeats(Screens.search(main.class), days, 0);
		((ViewGroup) seats.getListView().getChildAt(0)).findViewById(R.id.ImageButton1).performClick();
		// Idles first so the seat dialog opened by the click exists and is the latest dialog when
		// it is read.
		Screens.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonBay).performClick();
		return seats;
	}

	/** From the start to the sale form through the seat screen's button. */
	static SatisEkran satisEkrani(int days, int button) {
		KoltukSayfa seats = koltukSecildi(days);
		// The button decides the mode: satinalButton opens the form for buying and
		// rezervasyonButton opens it for reserving.
		seats.findViewById(button).performClick();
		// The form is opened from the intent the seat screen started after the click.
		return open(Screens.startedLater(seats));
	}

	/** Fills the first passenger and the buyer, and accepts the rules on the rules page. */
	static void doldur(SatisEkran form) {
		yolcuAdi(form, 0).setText("Deniz Kaya");
		Screens.type(form, R.id.EmailEdit, "deniz@example.com");
		Screens.type(form, R.id.TelefonEdit, "0532 111 22 44");
		form.findViewById(R.id.KurallarButton).performClick();
		// The rules page's own button closes it, and Screens.result hands that result back to the
		// form, which is how the rules count as accepted.
		Screens.result(form, (Activity rules) -> rules.findViewById(R.id.SatisEkranButton).performClick());
	}

	static EditText yolcuAdi(SatisEkran form, int i) {
		// Each passenger is a child of YolcuLayout, and i picks that passenger's row, so 0 is the
		// first passenger.
		return (EditText) ((ViewGroup) form.findViewById(R.id.YolcuLayout)).getChildAt(i).findViewById(R.id.YolcuAdiEdit);
	}

	/** The PNR summary's first row: PNR, name and seat as the user sees them. */
	static String pnrSatiri(PnrOzet summary) {
		View row = ((ListView) ((ViewGroup) summary.findViewById(R.id.mailLayout)).getChildAt(0)).getChildAt(0);
		// The three fields are joined with single spaces, so PNR P, passenger A and seat 1 read "P
		// A 1".
		return text(row, R.id.PnrNoText) + " " + text(row, R.id.text1) + " " + text(row, R.id.text2);
	}

	@Test
	public void aTicketBoughtFromTheSearchIsPaidWith3DSecureAndShownInThePnrSummary() {
		SatisEkran form = satisEkrani(2, R.id.satinalButton);
		assertEquals("İSTANBUL - ELBİSTAN", text(form, R.id.SeferText));
		// Only the time is checked because the date shifts with the day the test runs.
		assertTrue(text(form, R.id.TarihSaatText).endsWith("06:30"));
		assertEquals("Koltuk No: 1", text(form, R.id.KoltukNoText));
		assertEquals("Toplam Tutar: 900 TL", text(form, R.id.ToplamTutarText));
		// The member logs in from the form on ozelbistan's membership screen; the member's data fill the form.
		UyelikSayfa login = Screens.press(form, R.id.UyeGirisButton);
		Screens.type(login, R.id.EpostaEdit, "ali@example.com");
		Screens.type(login, R.id.SifreEdit, "123456");
		login.findViewById(R.id.SatinAlButton).performClick();
		// Resuming the form by hand makes it read the login again, which fills the first passenger
		// and hides the login button.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(form);
		assertEquals("ALİ VELİ", yolcuAdi(form, 0).getText().toString());
		assertEquals(View.GONE, form.findViewById(R.id.UyeGirisButton).getVisibility());
		form.findViewById(R.id.KurallarButton).performClick();
		Screens.result(form, (Activity rules) -> rules.findViewById(R.id.SatisEkranButton).performClick());

		ucdsecurity payment = Screens.press(form, R.id.SatisButton);
		// The page has to be reported as loaded from the service's own address before the bank's
		// result is taken.
		UcdSecurityTest.loaded(payment, "http://ozelbistan.bilet.example/mobil/S3DModel.aspx");
		Screens.pay3D(payment, "4111111111111111", "12/30", "123", "123456");
		AlertDialog summary = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("İşlem Özeti", shadowOf(summary).getTitle().toString());
		// IdPnr holds the index of the last stored PNR and PNR<n> holds its number, so the dialog
		// can be compared with what was saved.
		String pnr = prefs().getString("PNR" + prefs().getInt("IdPnr", 0), "");
		assertTrue(shadowOf(summary).getMessage().toString().contains("PNR Numarası: " + pnr + "\nKalkış: İSTANBUL\nVarış: ELBİSTAN"));

		summary.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(pnr + " ALİ VELİ 1", pnrSatiri(follow(payment)));
		// The server keeps "0" for this bought ticket, while the reservation in the next test gets
		// "1". The locally stored IslemTipi agrees with it.
		assertEquals("0", server.pnrDurum(pnr));
		assertEquals("0", prefs().getString("IslemTipi" + prefs().getInt("IdPnr", 0), ""));
	}

	@Test
	public void aSeatReservedBeforeTheDeadlineIsShownInThePnrSummary() {
		SatisEkran form = satisEkrani(2, R.id.rezervasyonButton);
		assertEquals("Rezervasyon Yap", text(form, R.id.SatisButton));
		doldur(form);

		form.findViewById(R.id.SatisButton).performClick();
		// A reservation shows its summary in an AlertDialogActivity instead of a payment screen,
		// and that screen's OK starts the PNR summary.
		Screens.result(form, (AlertDialogActivity summary) -> summary.findViewById(R.id.buttonOK).performClick());
		Intent next = started(form);
		assertEquals("com.melletor.ozelbistan.PNROZET", next.getAction());
		String pnr = next.getStringExtra("PnrNu");
		assertEquals(pnr + " Deniz Kaya 1", pnrSatiri(open(next)));
		assertEquals("1", server.pnrDurum(pnr));
	}

	@Test
	public void afterTheReservationDeadlineTheSeatScreenOffersToBuy() {
		// Sets the stub's reservation cutoff for "107" to 72 hours. A trip two days ahead leaves
		// at most 48 hours, so it is already past the cutoff.
		server.setRezerveSaat("107", 72);
		KoltukSayfa seats = koltukSecildi(2);
		seats.findViewById(R.id.rezervasyonButton).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Seçmiş olduğunuz seferin rezervasyon süresi dolmuştur. Satın almak ister misiniz?",
				shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		SatisEkran form = open(Screens.startedLater(seats));
		// Accepting the offer turns the reservation into a purchase, so the form's button now
		// reads as buying.
		assertEquals("Satın Al", text(form, R.id.SatisButton));
	}
}
