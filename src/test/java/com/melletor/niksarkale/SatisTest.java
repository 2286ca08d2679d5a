/*
 * Tests buying and reserving from the seat screen against the stub server. seat1 opens the first
 * trip a given number of days ahead, taps seat 1 and picks the male option in the dialog that
 * appears. fill enters one passenger and the buyer, then accepts the rules through the rules page.
 * pnrRow reads the first PNR summary row and is also used by RezervasyondanSatisTest. The tests
 * cover a 3D Secure sale, three bank refusals that must leave the seat unsold, a reservation
 * within the deadline, and the buy offer once that deadline has passed.
 */
package com.melletor.niksarkale;

import static com.melletor.Screens.text;
import static com.melletor.Screens.follow;
import static com.melletor.Screens.open;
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
import android.widget.TextView;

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

/** From niksarkale's seat screen through the sale form to its payment page and its PNR summary. */
@RunWith(RobolectricTestRunner.class)
public class SatisTest {

	private TicketServer server;

	@Before
	public void startServer() {
		server = Screens.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The seat screen of the first trip days ahead, seat 1 picked for a man. */
	private static KoltukSayfa seat1(int days) {
		// Trip index 0 is the earliest departure listed for that day.
		KoltukSayfa seats = Screens.seats(Screens.trips(Screens.search(main.class), days), 0);
		((ViewGroup) seats.getListView().getChildAt(0)).findViewById(R.id.ImageButton1).performClick();
		// idle lets the dialog opened by the seat click appear before getLatestDialog reads it.
		Screens.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonBay).performClick();
		return seats;
	}

	/** Fills the first passenger and the buyer, and accepts the rules on the rules page. */
	private static SatisEkran fill(SatisEkran form) {
		((EditText) ((ViewGroup) form.findViewById(R.id.YolcuLayout)).getChildAt(0).findViewById(R.id.YolcuAdiEdit))
				.setText("Deniz Kaya");
		Screens.type(form, R.id.EmailEdit, "deniz@example.com");
		Screens.type(form, R.id.TelefonEdit, "0532 111 22 44");
		form.findViewById(R.id.KurallarButton).performClick();
		// The callback presses the button on the rules page that leads back to the sale form,
		// which fill then returns.
		Screens.result(form, (Activity rules) -> rules.findViewById(R.id.SatisEkranButton).performClick());
		return form;
	}

	/** The PNR summary's first row: PNR, name and seat as the user sees them. */
	static String pnrRow(PnrOzet summary) {
		View row = ((ListView) ((ViewGroup) summary.findViewById(R.id.mailLayout)).getChildAt(0)).getChildAt(0);
		// Joined with single spaces, for example "R106AV1 ALİ VELİ 2" for PNR, passenger name and
		// seat number.
		return text(row, R.id.PnrNoText) + " " + text(row, R.id.text1) + " " + text(row, R.id.text2);
	}

	@Test
	public void aTicketBoughtFromTheSearchIsPaidWith3DSecureAndShownInThePnrSummary() {
		KoltukSayfa seats = seat1(2);
		seats.findViewById(R.id.satinalButton).performClick();
		SatisEkran form = fill(open(Screens.startedLater(seats)));
		assertEquals("TOKAT - İSTANBUL", text(form.getWindow().getDecorView(), R.id.SeferText));
		// 750 TL is one seat at the route's fare.
		assertEquals("Toplam Tutar: 750 TL", text(form.getWindow().getDecorView(), R.id.ToplamTutarText));

		form.findViewById(R.id.SatisButton).performClick();
		ucdsecurity payment = follow(form);
		Screens.pay3D(payment, "4111111111111111", "12/30", "123", "123456");
		AlertDialog summary = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("İşlem Özeti", shadowOf(summary).getTitle().toString());
		// The latest PNR is stored in preferences under "PNR" plus the IdPnr counter; with IdPnr 3
		// the key is "PNR3". The 0 default only applies when no counter is stored.
		String pnr = Screens.prefs().getString("PNR" + Screens.prefs().getInt("IdPnr", 0), "");
		assertTrue(shadowOf(summary).getMessage().toString().contains("PNR Numarası: " + pnr + "\nKalkış: TOKAT\nVarış: İSTANBUL"));
		// IslemTipi uses the same counter suffix, and "0" is the value this sale must leave.
		assertEquals("0", Screens.prefs().getString("IslemTipi" + Screens.prefs().getInt("IdPnr", 0), ""));

		summary.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent next = started(payment);
		assertEquals("com.melletor.niksarkale.PNROZET", next.getAction());
		assertEquals(pnr + " Deniz Kaya 1", pnrRow(open(next)));
		// The stub reports "0" for this sold PNR, while the reservation test below expects "1".
		assertEquals("0", server.pnrDurum(pnr));
	}

	@Test
	public void aCardErrorAWrongPasswordAndTheBanksRefusalEachShowTheBanksMessageAndSellNothing() {
		KoltukSayfa seats = seat1(2);
		seats.findViewById(R.id.satinalButton).performClick();
		SatisEkran form = fill(open(Screens.startedLater(seats)));
		form.findViewById(R.id.SatisButton).performClick();
		// One payment intent is reused, so each case opens a fresh payment page from the same
		// form.
		Intent payment = started(form);
		// Each row holds a card number, a 3D password and the bank message that must be shown.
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
			// Pressing OK on the bank's message must finish the payment page.
			assertTrue(page.isFinishing());
		}
		String trip = server.trips("106", "TOKAT", "İSTANBUL", LocalDate.now().plusDays(2)).get(0);
		// After all three failures, seat 1 of the first trip that day must still have status 0 on
		// the server.
		assertEquals(0, server.seatDurum(trip, 1));
	}

	@Test
	public void aSeatReservedBeforeTheDeadlineIsShownInThePnrSummary() {
		KoltukSayfa seats = seat1(2);
		seats.findViewById(R.id.rezervasyonButton).performClick();
		SatisEkran form = fill(open(Screens.startedLater(seats)));
		form.findViewById(R.id.SatisButton).performClick();
		Screens.result(form, (AlertDialogActivity summary) -> summary.findViewById(R.id.buttonOK).performClick());
		Intent next = started(form);
		assertEquals("com.melletor.niksarkale.PNROZET", next.getAction());
		// The PNR is taken from the intent extra here, not from preferences as in the sale test.
		String pnr = next.getStringExtra("PnrNu");
		assertEquals(pnr + " Deniz Kaya 1", pnrRow(open(next)));
		assertEquals("1", server.pnrDurum(pnr));
	}

	@Test
	public void afterTheReservationDeadlineTheSeatScreenOffersToBuy() {
		// A 72-hour reservation window for company 106 closes reservations for a trip two days
		// ahead, since such a trip leaves in under 72 hours.
		server.setRezerveSaat("106", 72);
		KoltukSayfa seats = seat1(2);
		seats.findViewById(R.id.rezervasyonButton).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Seçmiş olduğunuz seferin rezervasyon süresi dolmuştur. Satın almak ister misiniz?",
				shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent sale = Screens.startedLater(seats);
		// Accepting the offer starts the form as a plain sale, and its button then reads "Satın
		// Al".
		assertEquals("Satis", sale.getStringExtra("SatisTipi"));
		assertEquals("Satın Al", ((TextView) open(sale).findViewById(R.id.SatisButton)).getText().toString());
	}
}
