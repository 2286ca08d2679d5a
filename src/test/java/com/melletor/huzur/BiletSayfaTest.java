/*
 * Exercises the huzur tickets page and PNR summary against a stub server seeded with the two PNRs
 * named on the class. Helpers reach the screens the way a user does: from the search screen via
 * Biletlerim, then a typed PNR with a name or phone. Covered are lookups from saved preferences,
 * lookup errors, and a push notification that carries no PNR. Also covered are the open-ticket,
 * cancel and refund actions, and the departure reminders scheduled through AlarmManager.
 * NotHandler.seferYakin is static and set by the notification test, so @After clears it.
 */
package com.melletor.huzur;

import static com.melletor.Screens.text;
import static com.melletor.Screens.open;
import static com.melletor.Screens.prefs;
import static com.melletor.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melletor.Screens;
import com.melletor.csr.NotHandler;
import com.melletor.csr.PnrOzetBos;
import com.melletor.csr.postData;
import com.melletor.stub.TicketServer;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.LocalDate;
import java.time.ZoneId;

/** Seeded PNRs: S104AV1 sold (seat 1) and R104AV1 reserved (seats 2, 3), both for ALİ VELİ 5321112233. */
@RunWith(RobolectricTestRunner.class)
public class BiletSayfaTest {

	private TicketServer server;

	@Before
	public void startServer() {
		server = Screens.startServer();
	}

	@After
	public void stopServer() {
		NotHandler.seferYakin = null;
		server.stop();
	}

	@Test
	public void aSavedPnrIsLookedUpAndItsTicketShown() {
		// A saved-lookup list in preferences: IdPnr is the count and each entry's keys end with
		// its index. A time of now is labelled "Az Önce".
		prefs().edit().putInt("IdPnr", 1).putString("PNR1", "S104AV1").putString("Adi1", "ALİ VELİ")
				.putLong("İslemZaman1", System.currentTimeMillis()).commit();
		BiletSayfa bilet = biletSayfa();
		Spinner kayitli = (Spinner) bilet.findViewById(R.id.kayitliPNRSpinner);
		assertEquals("Kayıtlı İşlemlerim", kayitli.getItemAtPosition(0));
		assertEquals("S104AV1 Az Önce", kayitli.getItemAtPosition(1));
		kayitli.setSelection(1);
		Screens.idle();
		// Choosing the saved entry fills the field with the last word of the stored name: "ALİ
		// VELİ" gives "VELİ".
		assertEquals("VELİ", ((EditText) bilet.findViewById(R.id.adiTelEdit)).getText().toString());

		bilet.findViewById(R.id.PnrAraButton).performClick();
		PnrOzet ozet = open(Screens.next(bilet));
		View satir = satir(ozet);
		// The row's PNR, origin, destination, passenger, seat and price.
		assertEquals("S104AV1 ANKARA ADANA ALİ VELİ 1 450.00 TL", text(satir, R.id.PnrNoText) + " " + text(satir, R.id.NeredenText)
				+ " " + text(satir, R.id.NereyeText) + " " + text(satir, R.id.text1) + " " + text(satir, R.id.text2)
				+ " " + text(satir, R.id.text3));
		assertEquals(View.VISIBLE, satir.findViewById(R.id.AcikAlPnr).getVisibility());
	}

	@Test
	public void lookupChecksAndTheTicketOfANotificationWithoutPnr() throws Exception {
		BiletSayfa bilet = biletSayfa();
		bilet.findViewById(R.id.PnrAraButton).performClick();
		// An empty lookup is refused on the page itself. A wrong name gets the error screen with
		// its title and message extras.
		assertEquals("Parametre boş gönderilemez", Screens.alert(bilet));
		type(bilet, R.id.PnrNuEdit, "S104AV1");
		type(bilet, R.id.adiTelEdit, "AYŞE");
		bilet.findViewById(R.id.PnrAraButton).performClick();
		Intent hata = Screens.next(bilet);
		assertEquals("PNR NO ARAMA SONUCU", hata.getStringExtra("hataBaslik"));
		assertEquals("Kayıt bulunamadı", hata.getStringExtra("hataMesaj"));

		// A notification with seferYakin "1" and a serial but no PNR. Opening it makes the next
		// main start go to NotificationDetail.
		JSONObject bildirim = new JSONObject().put("seferYakin", "1").put("BiletSeriNo", "K42").put("adSoyad", "ALİ VELİ")
				.put("kalkisYeri", "ANKARA").put("varisYeri", "ADANA").put("koltukNo", "7").put("Fiyat", "450");
		assertTrue(OneSignal.handleNotificationOpened(bildirim, null));
		main start = open(main.class);
		assertEquals(NotificationDetail.class.getName(), Screens.started(start).getComponent().getClassName());
		int istekler = server.requests().size();
		bilet = open(new Intent("com.melletor.huzur.BILETSAYFA"));
		Spinner kayitli = (Spinner) bilet.findViewById(R.id.kayitliPNRSpinner);
		kayitli.setSelection(1);
		Screens.idle();
		// Looking up the notification's entry opens PnrOzetBos with intentType BOSPNR and the PNR
		// "BOS" + "K42". The unchanged request count shows that nothing was sent to the server.
		bilet.findViewById(R.id.PnrAraButton).performClick();
		Intent bos = Screens.started(bilet);
		assertEquals("BOSPNR", bos.getStringExtra("intentType"));
		PnrOzetBos ozet = open(bos);
		ViewGroup mail = (ViewGroup) ozet.findViewById(R.id.mailLayout);
		String bilgi = ((TextView) mail.getChildAt(mail.getChildCount() - 1)).getText().toString();
		assertTrue(bilgi, bilgi.contains("PNR No: BOSK42") && bilgi.contains("Koltuk No: 7"));
		assertEquals(istekler, server.requests().size());
	}

	@Test
	public void anOpenTicketAndACancelledReservationGoBackToTheLookup() {
		// Two summaries of the same sale. The first opens the ticket (state "2"), and OK on its
		// result returns to BiletSayfa. The second, still showing the sale, then fails with the
		// generic error.
		PnrOzet ozet = pnrOzet("S104AV1", "VELİ");
		PnrOzet eski = pnrOzet("S104AV1", "VELİ");
		satir(ozet).findViewById(R.id.AcikAlPnr).performClick();
		assertEquals("2", server.pnrDurum("S104AV1"));
		Intent sonuc = Screens.started(ozet);
		assertEquals("Biletiniz Açığa Alınmıştır.", sonuc.getStringExtra("hataMesaj"));
		AlertDialogActivity dialog = open(sonuc);
		dialog.findViewById(R.id.buttonOK).performClick();
		shadowOf(ozet).receiveResult(sonuc, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		assertEquals(BiletSayfa.class.getName(), Screens.started(ozet).getComponent().getClassName());

		satir(eski).findViewById(R.id.AcikAlPnr).performClick();
		assertEquals("İşlem Sırasında HATA oluşmuştur.", Screens.alert(eski));

		// A reservation looked up by phone offers buy and cancel but no refund, and the cancel
		// removes it from the server.
		ozet = pnrOzet("R104AV1", "5321112233");
		View satir = satir(ozet);
		assertEquals(View.VISIBLE, satir.findViewById(R.id.SatisPnr).getVisibility());
		assertEquals(View.GONE, satir.findViewById(R.id.iadeButton).getVisibility());
		satir.findViewById(R.id.IptalPnr).performClick();
		assertEquals("Biletiniz İptal Edilmiştir.", Screens.alert(ozet));
		assertNull(server.pnrDurum("R104AV1"));
	}

	@Test
	public void refundOnlyWhenTheCompanyAllowsIt() {
		// With refunds disabled, the button and its detail are hidden. With them enabled, the
		// refund request carries PnrIslemTip 8 and the 450 amount.
		server.setParametre("104", "K_BiletIptalAktif", "0");
		View satir = satir(pnrOzet("S104AV1", "VELİ"));
		assertEquals(View.GONE, satir.findViewById(R.id.iadeButton).getVisibility());
		assertEquals(View.GONE, satir.findViewById(R.id.iadeDetay).getVisibility());

		server.setParametre("104", "K_BiletIptalAktif", "1");
		PnrOzet ozet = pnrOzet("S104AV1", "VELİ");
		satir = satir(ozet);
		assertEquals(View.VISIBLE, satir.findViewById(R.id.iadeButton).getVisibility());
		satir.findViewById(R.id.iadeButton).performClick();
		assertEquals("Biletiniz İade Edilmiştir.", Screens.alert(ozet));
		assertNull(server.pnrDurum("S104AV1"));
		assertTrue(server.requests().get(server.requests().size() - 1)
				.contains("<PnrIslemTip>8</PnrIslemTip><PnrSatisIptalTutar>450</PnrSatisIptalTutar>"));
	}

	/** The PNR screen as the user reaches it: search screen, Biletlerim, PNR and name or phone, Ara. */
	private static PnrOzet pnrOzet(String pnr, String adTel) {
		BiletSayfa bilet = biletSayfa();
		type(bilet, R.id.PnrNuEdit, pnr);
		type(bilet, R.id.adiTelEdit, adTel);
		bilet.findViewById(R.id.PnrAraButton).performClick();
		return open(Screens.next(bilet));
	}

	private static BiletSayfa biletSayfa() {
		return Screens.press(Screens.search(main.class), R.id.button2);
	}

	/**
	 * The last child of mailLayout is the list, and its first row is the ticket.
	 */
	private static View satir(Activity ozet) {
		ViewGroup mail = (ViewGroup) ozet.findViewById(R.id.mailLayout);
		return Screens.row((ListView) mail.getChildAt(mail.getChildCount() - 1), 0);
	}

	/** The PNR summary as the sale form opens it after a sale or reservation (Ilkislem 1). */
	private ShadowAlarmManager.ScheduledAlarm afterTheSale(String pnr) {
		Application app = RuntimeEnvironment.getApplication();
		// Fetches the PNR XML directly with postData instead of through the screens. The summary
		// opens with Ilkislem "1", and the alarm it scheduled is returned.
		String veri = postData.postdata(app.getString(R.string.FirmaURL), "<PnrSorgula><Pnr>" + pnr
				+ "</Pnr><Parametre>5321112233</Parametre><WebUyeNo>0</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>");
		Intent intent = new Intent("com.melletor.huzur.PNROZET");
		intent.putExtra("PnrNu", pnr);
		intent.putExtra("AdTel", "5321112233");
		intent.putExtra("Veri", veri);
		intent.putExtra("Ilkislem", "1");
		Screens.open(intent);
		return shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
	}

	private static long departureMinusHours(int days, int hours) {
		// Epoch millis of 09:00 local time, days ahead of today, minus the given hours. For
		// example, (2, 3) gives 06:00 two days from now.
		return LocalDate.now().plusDays(days).atTime(9, 0).minusHours(hours).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	@Test
	public void aSaleIsRemindedThreeHoursAndAReservationFourHoursBeforeDepartureAndTheReminderOpensMain() throws Exception {
		// The seeded sale S104AV1 leaves in two days at 09:00, the reservation R104AV1 in three.
		ShadowAlarmManager.ScheduledAlarm sale = afterTheSale("S104AV1");
		assertEquals(departureMinusHours(2, 3), sale.getTriggerAtMs());
		ShadowAlarmManager.ScheduledAlarm reservation = afterTheSale("R104AV1");
		assertEquals(departureMinusHours(3, 4), reservation.getTriggerAtMs());

		// Firing the sale's alarm posts the reminder notification, whose tap opens main.
		sale.operation.send();
		Screens.idle();
		NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		Notification reminder = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Hatırlatma", shadowOf(reminder).getContentTitle().toString());
		assertEquals("Seyahatinizin başlamasına çok kısa bir süre kaldı", shadowOf(reminder).getContentText().toString());
		assertEquals(main.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void aLookupThatGetsNoAnswerShowsAnError() {
		BiletSayfa bilet = biletSayfa();
		type(bilet, R.id.PnrNuEdit, "S104AV1");
		type(bilet, R.id.adiTelEdit, "VELİ");
		// With the server stopped, the lookup fails and the error screen opens only once the
		// background work ends, hence startedLater.
		server.stop();
		bilet.findViewById(R.id.PnrAraButton).performClick();
		assertEquals("İşleminiz gerçekleştirilemedi. Lütfen tekrar deneyiniz.", Screens.startedLater(bilet).getStringExtra("hataMesaj"));
	}
}
