/*
 * Runs the sale path end to end under Robolectric. A seat is picked on KoltukSayfa and SatisEkran
 * takes the passenger details and the accepted rules. The sale then finishes either on a
 * ucdsecurity 3-D secure page or as a direct card sale, and ends on PnrOzet's summary row. The
 * helpers chain these steps: seat1 picks seat 1 for a man, form presses a buy or reserve button
 * and opens the started SatisEkran, and rules accepts the rules page. The tests then check
 * preferences, the server's PNR and seat state, and the reminder alarm and notification.
 */
package com.melletor.gularas;

import static com.melletor.Screens.text;
import static com.melletor.Screens.follow;
import static com.melletor.Screens.open;
import static com.melletor.Screens.prefs;
import static com.melletor.Screens.started;
import static com.melletor.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;

/**
 * Buying and reserving from gularas's seat screen through the shared sale form, gularas's 3-D secure
 * page and its PNR summary with its trip reminder; a reservation sold from the PNR summary and from the member's tickets.
 */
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

	/** The seat screen of the first trip days ahead, its seat 1 picked for a man. */
	private static KoltukSayfa seat1(int days) {
		// Trip index 0 is the day's first trip, 06:30. ImageButton1 in the first list child is the
		// seat the PNR rows later show as seat 1.
		KoltukSayfa seats = Screens.toSeats(follow(open(main.class)), days, 0);
		((ViewGroup) seats.getListView().getChildAt(0)).findViewById(R.id.ImageButton1).performClick();
		// The looper is run so the gender dialog exists before its dialogButtonBay is clicked.
		Screens.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonBay).performClick();
		return seats;
	}

	private static SatisEkran form(int days, int button) {
		KoltukSayfa seats = seat1(days);
		seats.findViewById(button).performClick();
		// The intent the seat screen started is opened as a live SatisEkran.
		return open(Screens.startedLater(seats));
	}

	/** Accepts the rules on the rules page the form opens. */
	private static void rules(SatisEkran form) {
		form.findViewById(R.id.KurallarButton).performClick();
		// The rules page is answered through Screens.result by clicking its SatisEkranButton.
		Screens.result(form, (Activity rules) -> rules.findViewById(R.id.SatisEkranButton).performClick());
	}

	private static EditText yolcuAdi(SatisEkran form, int i) {
		// Child i of YolcuLayout is the i-th passenger block. Index 1 exists only on a two-seat
		// form, such as the reservation's.
		return (EditText) ((ViewGroup) form.findViewById(R.id.YolcuLayout)).getChildAt(i).findViewById(R.id.YolcuAdiEdit);
	}

	/** The PNR summary's first row: PNR, name and seat as the user sees them. */
	private static String pnrSatiri(PnrOzet summary) {
		// Takes the first row of the list inside mailLayout and joins PNR, name and seat with
		// single spaces.
		View row = ((ListView) ((ViewGroup) summary.findViewById(R.id.mailLayout)).getChildAt(0)).getChildAt(0);
		return text(row, R.id.PnrNoText) + " " + text(row, R.id.text1) + " " + text(row, R.id.text2);
	}

	@Test
	public void aMemberLogsInOnTheFormPaysWith3DSecureAndSeesThePnrSummary() throws Exception {
		SatisEkran form = form(2, R.id.satinalButton);
		View screen = form.getWindow().getDecorView();
		assertEquals("İSTANBUL - ANKARA", text(screen, R.id.SeferText));
		// The form shows the route, the 06:30 departure, and 450 TL as the total for the single
		// seat.
		assertTrue(text(screen, R.id.TarihSaatText).endsWith("06:30"));
		assertEquals("Toplam Tutar: 450 TL", text(screen, R.id.ToplamTutarText));
		// The insurance button opens BrowserKurallar on the policy page URL checked next.
		form.findViewById(R.id.SigortaButton).performClick();
		BrowserKurallar sigorta = follow(form);
		assertEquals("https://eticket.ticketsite.example/firms_24/Sigorta/SigortaPolice.aspx",
				shadowOf((WebView) sigorta.findViewById(R.id.webView1)).getLastLoadedUrl());

		// Member login fills the first passenger name only once the form is resumed by hand
		// through callActivityOnResume. After login, the login button is gone.
		UyelikSayfa login = Screens.press(form, R.id.UyeGirisButton);
		type(login, R.id.EpostaEdit, "ali@example.com");
		type(login, R.id.SifreEdit, "123456");
		login.findViewById(R.id.SatinAlButton).performClick();
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(form);
		assertEquals("ALİ VELİ", yolcuAdi(form, 0).getText().toString());
		assertEquals(View.GONE, form.findViewById(R.id.UyeGirisButton).getVisibility());
		rules(form);

		ucdsecurity payment = Screens.press(form, R.id.SatisButton);
		// Card number, expiry, CVC and 3-D password are entered on the payment page. This card and
		// password pass, unlike the rows in the refusal test.
		Screens.pay3D(payment, "4111111111111111", "12/30", "123", "123456");
		AlertDialog summary = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("İşlem Özeti", shadowOf(summary).getTitle().toString());
		// The newest PNR is read under "PNR" plus IdPnr, so IdPnr holds the index of the latest
		// saved PNR.
		String pnr = prefs().getString("PNR" + prefs().getInt("IdPnr", 0), "");
		assertTrue(shadowOf(summary).getMessage().toString().contains("PNR Numarası: " + pnr + "\nKalkış: İSTANBUL\nVarış: ANKARA"));

		summary.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// OK on the summary dialog goes on to PnrOzet. The server reports state "0" for a sold
		// PNR, against "1" for the reservation in the later test.
		assertEquals(pnr + " ALİ VELİ 1", pnrSatiri(follow(payment)));
		assertEquals("0", server.pnrDurum(pnr));
		// A phone number is left in preferences under CepTel after the sale.
		assertEquals("5321112233", prefs().getString("CepTel", ""));

		// The summary reminds of the trip 3 h before it leaves; the reminder opens the app.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(departureMinusHours(3), alarm.getTriggerAtMs());
		// Firing the alarm's PendingIntent and idling the looper posts the reminder notification
		// checked below.
		alarm.operation.send();
		Screens.idle();
		Notification reminder = shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Hatırlatma", shadowOf(reminder).getContentTitle().toString());
		assertEquals("Seyahatinizin başlamasına çok kısa bir süre kaldı", shadowOf(reminder).getContentText().toString());
		assertEquals(main.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The first trip in two days (06:30), less the hours. */
	private static long departureMinusHours(int hours) {
		// For example, with hours 3 the result is 03:30 two days from today. It is turned into
		// epoch milliseconds in the default zone, the unit AlarmManager trigger times use.
		return LocalDate.now().plusDays(2).atTime(6, 30).minusHours(hours).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	@Test
	public void aCardErrorAWrongPasswordAndTheBanksRefusalEachShowTheBanksMessageAndSellNothing() {
		SatisEkran form = form(2, R.id.satinalButton);
		// A guest fills name, e-mail and phone by hand instead of logging in.
		yolcuAdi(form, 0).setText("Deniz Kaya");
		type(form, R.id.EmailEdit, "deniz@example.com");
		type(form, R.id.TelefonEdit, "0532 111 22 44");
		rules(form);
		form.findViewById(R.id.SatisButton).performClick();
		// The payment intent is kept and reopened for each case, so every attempt starts on a new
		// payment page.
		Intent payment = started(form);
		// Each row holds a card number, a 3-D password and the bank message expected for them.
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
			// The bank error leaves the payment page finishing after OK.
			assertTrue(page.isFinishing());
		}
		// After all three failures, seatDurum for seat 1 of that trip is still 0.
		assertEquals(0, server.seatDurum(server.trips("103", "İSTANBUL", "ANKARA", LocalDate.now().plusDays(2)).get(0), 1));
	}

	@Test
	public void afterTheDeadlineTheSeatScreenOffersToBuyAndBeforeItTheSeatIsReserved() {
		// The trip is at most about 54.5 hours away: from just after midnight today to 06:30 two
		// days on. A 72-hour window has therefore already closed, and reserving turns into an
		// offer to buy.
		server.setRezerveSaat("103", 72);
		KoltukSayfa seats = seat1(2);
		seats.findViewById(R.id.rezervasyonButton).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Seçmiş olduğunuz seferin rezervasyon süresi dolmuştur. Satın almak ister misiniz?",
				shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting the offer opens the form in buy mode.
		SatisEkran form = open(Screens.startedLater(seats));
		assertEquals("Satın Al", text(form.getWindow().getDecorView(), R.id.SatisButton));
		// Declining the same offer finishes the seat screen.
		seats.findViewById(R.id.rezervasyonButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Screens.idle();
		assertTrue(seats.isFinishing());

		// With 12 hours, the same trip is at least about 30.5 hours away, counting from just
		// before midnight, so it can still be reserved.
		server.setRezerveSaat("103", 12);
		form = form(2, R.id.rezervasyonButton);
		assertEquals("Rezervasyon Yap", text(form.getWindow().getDecorView(), R.id.SatisButton));
		yolcuAdi(form, 0).setText("Deniz Kaya");
		type(form, R.id.EmailEdit, "deniz@example.com");
		type(form, R.id.TelefonEdit, "0532 111 22 44");
		rules(form);
		form.findViewById(R.id.SatisButton).performClick();
		// The reservation ends on AlertDialogActivity. Its OK makes the form start the PNR summary
		// with the new PnrNu.
		Screens.result(form, (AlertDialogActivity summary) -> summary.findViewById(R.id.buttonOK).performClick());
		Intent next = started(form);
		String pnr = next.getStringExtra("PnrNu");
		assertEquals(pnr + " Deniz Kaya 1", pnrSatiri(open(next)));
		// A reservation gives pnrDurum "1" and IslemTipi "1". Its reminder is set 4 hours before
		// departure, not 3 as after a sale.
		assertEquals("1", server.pnrDurum(pnr));
		assertEquals("1", prefs().getString("IslemTipi" + prefs().getInt("IdPnr", 0), ""));
		assertEquals(departureMinusHours(4),
				shadowOf(app().getSystemService(AlarmManager.class)).getNextScheduledAlarm().getTriggerAtMs());
	}

	/** The form as the reservation R103AV1 fills it (seats 2 and 3, İSTANBUL - SİVAS); the rules accepted. */
	private static void rezervasyonFormu(SatisEkran form) {
		// Index 1 is the second passenger, on seat 3. The total for both seats is 1400 TL.
		assertEquals("AYŞE VELİ", yolcuAdi(form, 1).getText().toString());
		assertEquals("ali@example.com", ((EditText) form.findViewById(R.id.EmailEdit)).getText().toString());
		assertEquals("Koltuk No: 2,   3", text(form.getWindow().getDecorView(), R.id.KoltukNoText));
		assertEquals("Toplam Tutar: 1400 TL", text(form.getWindow().getDecorView(), R.id.ToplamTutarText));
		// The rules box is ticked directly instead of going through the rules page.
		form.findViewById(R.id.KurallarCheck).performClick();
	}

	@Test
	public void thePnrSummarysBuyButtonSellsTheReservationWith3DSecure() {
		// button2 on Ara opens BiletSayfa, where the PNR and a phone number find the reservation.
		BiletSayfa search = Screens.press(Screens.search(main.class), R.id.button2);
		type(search, R.id.PnrNuEdit, "R103AV1");
		type(search, R.id.adiTelEdit, "5321112233");
		search.findViewById(R.id.PnrAraButton).performClick();
		PnrOzet summary = open(Screens.startedLater(search));
		View row = ((ListView) ((ViewGroup) summary.findViewById(R.id.mailLayout)).getChildAt(0)).getChildAt(0);
		row.findViewById(R.id.SatisPnr).performClick();
		// SatisPnr on the reservation row opens the form filled from R103AV1.
		SatisEkran form = follow(summary);
		rezervasyonFormu(form);

		ucdsecurity payment = Screens.press(form, R.id.SatisButton);
		Screens.pay3D(payment, "4111111111111111", "12/30", "123", "123456");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Once paid, R103AV1 reads state "0" and its summary row ends in seat 2.
		assertEquals("R103AV1 ALİ VELİ 2", pnrSatiri(follow(payment)));
		assertEquals("0", server.pnrDurum("R103AV1"));
	}

	@Test
	public void theMembersTicketsSellTheReservationWithACard() {
		// With both 3-D parameters at "0", the form takes the card itself and sells without a
		// ucdsecurity page.
		server.setParametre("103", "Zorunlu3DSecure", "0");
		server.setParametre("103", "Aktif3DSecure", "0");
		Ara ara = Screens.search(main.class);
		Screens.login(ara, "ali@example.com", "123456");
		PnrUyeOzet tickets = Screens.press(Screens.press(ara, R.id.button2), R.id.BiletIslemlerimButton);
		// Scans every ticket row and clicks the buy button only on the R103AV1 row.
		for (int i = 0; i < tickets.listView2.getChildCount(); i++) {
			if (text(tickets.listView2.getChildAt(i), R.id.PnrNoText).equals("R103AV1")) {
				tickets.listView2.getChildAt(i).findViewById(R.id.SatinAlButton).performClick();
			}
		}
		SatisEkran form = follow(tickets);
		rezervasyonFormu(form);
		type(form, R.id.KartNoEdit, "4111 1111 1111 1111");
		type(form, R.id.SonKullanmaEdit, "12/30");
		type(form, R.id.CvcEdit, "123");

		form.findViewById(R.id.SatisButton).performClick();
		// The done screen's OK leads to the PNR summary the form starts.
		Screens.result(form, (Activity done) -> done.findViewById(R.id.buttonOK).performClick());
		assertEquals("R103AV1 ALİ VELİ 2", pnrSatiri(open(started(form))));
		assertEquals("0", server.pnrDurum("R103AV1"));
	}
}
