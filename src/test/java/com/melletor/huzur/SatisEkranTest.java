/*
 * Takes huzur's search through the seat screen to the shared sale form, and checks buying with 3D
 * Secure, reserving, the reservation-deadline offer and bank refusals. koltuk opens the seat
 * screen of a trip a given number of days ahead and takes its first seat for a man. satisEkrani
 * presses a seat-screen button and opens the form it starts. doldur fills one passenger and the
 * buyer and accepts the rules. yolcuAdi and pnrSatiri are static so that RezervasyondanSatisTest
 * can reuse them against its own server.
 */
package com.melletor.huzur;

import static com.melletor.Screens.text;
import static com.melletor.Screens.follow;
import static com.melletor.Screens.open;
import static com.melletor.Screens.prefs;
import static com.melletor.Screens.started;
import static com.melletor.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.melletor.Screens;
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

/** Buying and reserving from huzur's search through the shared sale form, and how huzur's screens end it. */
@RunWith(RobolectricTestRunner.class)
public class SatisEkranTest {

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
	static KoltukSayfa koltuk(int days) {
		KoltukSayfa seats = Screens.toSeats(Screens.search(main.class), days, 0);
		((ViewGroup) seats.getListView().getChildAt(0)).findViewById(R.id.ImageButton1).performClick();
		// Pending work is run so that the gender dialog raised by the seat click exists before its
		// man button is clicked.
		Screens.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonBay).performClick();
		return seats;
	}

	/** From the start to the sale form: the seat screen's button pressed. */
	static SatisEkran satisEkrani(int days, int button) {
		// The button chooses buying or reserving. The form is opened from the intent the seat
		// screen starts after the click.
		KoltukSayfa seats = koltuk(days);
		seats.findViewById(button).performClick();
		return open(Screens.startedLater(seats));
	}

	/** Fills the first passenger and the buyer, and accepts the rules on huzur's rules page. */
	static void doldur(SatisEkran form) {
		yolcuAdi(form, 0).setText("Deniz Kaya");
		((EditText) form.findViewById(R.id.EmailEdit)).setText("deniz@example.com");
		((EditText) form.findViewById(R.id.TelefonEdit)).setText("0532 111 22 44");
		form.findViewById(R.id.KurallarButton).performClick();
		// The rules are accepted on the Kosullar screen through its button, and the assertion
		// checks that it was opened with the rules text type.
		Kosullar kurallar = Screens.result(form, (Kosullar rules) -> rules.findViewById(R.id.SatisEkranButton).performClick());
		assertEquals("Kurallar", kurallar.getIntent().getStringExtra("TextTip"));
	}

	static EditText yolcuAdi(SatisEkran form, int i) {
		// Passenger rows are children of YolcuLayout in order, so i is the passenger's index. An
		// index past the last row gives a null row and throws.
		return (EditText) ((ViewGroup) form.findViewById(R.id.YolcuLayout)).getChildAt(i).findViewById(R.id.YolcuAdiEdit);
	}

	/** The PNR summary's first row: PNR, name and seat as the user sees them. */
	static String pnrSatiri(PnrOzet summary) {
		// Reads only the first row of the first list in mailLayout and joins its PNR, name and
		// seat with single spaces.
		View row = ((android.widget.ListView) ((ViewGroup) summary.findViewById(R.id.mailLayout)).getChildAt(0)).getChildAt(0);
		return text(row, R.id.PnrNoText) + " " + text(row, R.id.text1) + " " + text(row, R.id.text2);
	}

	@Test
	public void aTicketBoughtFromTheSearchIsPaidWith3DSecureAndShownInThePnrSummary() {
		// The first trip two days ahead leaves at 06:30, and a single seat at 450 gives the 450 TL
		// total.
		SatisEkran form = satisEkrani(2, R.id.satinalButton);
		assertEquals("ANKARA - ADANA", text(form, R.id.SeferText));
		assertTrue(text(form, R.id.TarihSaatText).endsWith("06:30"));
		assertEquals("Koltuk No: 1", text(form, R.id.KoltukNoText));
		assertEquals("Toplam Tutar: 450 TL", text(form, R.id.ToplamTutarText));
		// The insurance button opens a browser screen whose web view loads the company's policy
		// page.
		form.findViewById(R.id.SigortaButton).performClick();
		BrowserKurallar sigorta = follow(form);
		assertEquals("https://eticket.example/firms_24/Sigorta/SigortaPolice.aspx",
				shadowOf((WebView) sigorta.findViewById(R.id.webView1)).getLastLoadedUrl());
		// The member logs in from the form on huzur's membership screen; back on the form, the member's data fill it.
		form.findViewById(R.id.UyeGirisButton).performClick();
		UyelikSayfa login = follow(form);
		type(login, R.id.EpostaEdit, "ali@example.com");
		type(login, R.id.SifreEdit, "123456");
		login.findViewById(R.id.SatinAlButton).performClick();
		// The form is resumed by hand after the login screen, and only then do the member's
		// details appear in it.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(form);
		assertEquals("ALİ VELİ", yolcuAdi(form, 0).getText().toString());
		assertEquals("ali@example.com", ((EditText) form.findViewById(R.id.EmailEdit)).getText().toString());
		form.findViewById(R.id.KurallarButton).performClick();
		Screens.result(form, (Kosullar rules) -> rules.findViewById(R.id.SatisEkranButton).performClick());

		form.findViewById(R.id.SatisButton).performClick();
		ucdsecurity payment = follow(form);
		Screens.pay3D(payment, "4111111111111111", "12/30", "123", "123456");
		AlertDialog summary = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("İşlem Özeti", shadowOf(summary).getTitle().toString());
		// IdPnr, which defaults to 0, is the index of the last saved PNR. It keys both the PNR
		// number and its operation type, and after this sale the type is 0.
		String pnr = prefs().getString("PNR" + prefs().getInt("IdPnr", 0), "");
		assertTrue(shadowOf(summary).getMessage().toString().contains("PNR Numarası: " + pnr + "\nKalkış: ANKARA\nVarış: ADANA"));
		assertEquals("0", prefs().getString("IslemTipi" + prefs().getInt("IdPnr", 0), ""));

		// Confirming the summary opens the PNR summary, and the server holds state 0 for the sold
		// PNR.
		summary.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		PnrOzet pnrSummary = follow(payment);
		assertEquals(pnr + " ALİ VELİ 1", pnrSatiri(pnrSummary));
		assertEquals("0", server.pnrDurum(pnr));
		// What the push registration of the search screen sends later.
		assertEquals("5321112233 ALİ VELİ", prefs().getString("CepTel", "") + " " + prefs().getString("AdiFavori1", ""));
	}

	@Test
	public void aSeatReservedBeforeTheDeadlineIsShownInThePnrSummary() {
		// The reserve button labels the form's button for a reservation. After the result screen's
		// OK, the form starts the PNR summary with Ilkislem 1 and the new PNR, whose server state
		// is 1 rather than the 0 of a sale.
		SatisEkran form = satisEkrani(2, R.id.rezervasyonButton);
		assertEquals("Rezervasyon Yap", text(form, R.id.SatisButton));
		doldur(form);

		form.findViewById(R.id.SatisButton).performClick();
		Screens.result(form, (AlertDialogActivity summary) -> {
			assertEquals("İŞLEM ÖZETİ", text(summary, R.id.hataBaslik));
			summary.findViewById(R.id.buttonOK).performClick();
		});
		Intent next = started(form);
		assertEquals("1", next.getStringExtra("Ilkislem"));
		String pnr = next.getStringExtra("PnrNu");
		assertEquals(pnr + " Deniz Kaya 1", pnrSatiri(open(next)));
		assertEquals("1", server.pnrDurum(pnr));
	}

	@Test
	public void afterTheReservationDeadlineTheSeatScreenOffersToBuy() {
		// With a 72-hour reservation period for company 104, a trip two days (48 hours) ahead is
		// past the deadline. The reserve button therefore asks to buy instead, and accepting opens
		// the form in buying mode.
		server.setRezerveSaat("104", 72);
		KoltukSayfa seats = koltuk(2);
		seats.findViewById(R.id.rezervasyonButton).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Seçmiş olduğunuz seferin rezervasyon süresi dolmuştur. Satın almak ister misiniz?",
				shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		SatisEkran form = open(Screens.startedLater(seats));
		assertEquals("Satın Al", text(form, R.id.SatisButton));
	}

	@Test
	public void aCardErrorAWrongPasswordAndTheBanksRefusalEachShowTheBanksMessageAndSellNothing() {
		// A new payment page is opened from the same intent in every case, because each page
		// finishes once its error dialog is dismissed.
		SatisEkran form = SatisEkranTest.satisEkrani(2, R.id.satinalButton);
		SatisEkranTest.doldur(form);
		form.findViewById(R.id.SatisButton).performClick();
		Intent payment = started(form);
		// Each case holds a card number, a 3D password and the bank's expected message. The first
		// two cases each change one of these from a successful payment, and the third uses another
		// card.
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
			assertTrue(page.isFinishing());
		}
		// After three failed payments, seat 1 of that day's first trip must still have state 0.
		String trip = server.trips("104", "ANKARA", "ADANA", java.time.LocalDate.now().plusDays(2)).get(0);
		assertEquals(0, server.seatDurum(trip, 1));
	}
}
