/*
 * Tests the in-trip screen NotificationDetail, the push that opens it and the CoordinateService it
 * starts. Screens.storeTrip saves a trip, and main then opens the screen, which starts and binds
 * the service. The checks cover trip details, elapsed, remaining and arrival times, the map
 * marker, and weather at the departure, arrival and current places. They also cover switching
 * location sharing, a complaint form that validates and then mails through the stub's outbox, the
 * refusal when no trip is running, and coordinate posts. Posts are sent at most once per five
 * minutes and only while sharing is on. A last test checks a push that saves the trip and its PNR.
 */
package com.melletor.niksarkale;

import static com.melletor.Screens.text;
import static com.melletor.Screens.follow;
import static com.melletor.Screens.open;
import static com.melletor.Screens.alert;
import static com.melletor.Screens.prefs;
import static com.melletor.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;

import com.google.android.gms.maps.model.LatLng;
import com.melletor.Screens;
import com.melletor.csr.CoordinateService;
import com.melletor.csr.NotHandler;
import com.melletor.stub.TicketServer;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import javax.mail.internet.MimeMessage;

/** The in-trip screen (NotificationDetail), the push that opens it, and the location service it starts. */
@RunWith(RobolectricTestRunner.class)
public class NotificationDetailTest {

	private TicketServer server;
	/**
	 * Departure time of the trip stored by trip(), kept so expected clock times can be computed
	 * from it.
	 */
	private LocalDateTime departure;

	@Before
	public void startServer() {
		server = Screens.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
		NotHandler.seferYakin = null; // the handler's fields outlive the test, as they outlive the notification
	}

	/** Stores a trip under way and starts the app, which opens the in-trip screen bound to its location service. */
	private NotificationDetail trip(int minutesAgo, String duration) {
		// The departure lies minutesAgo in the past, so a trip started 60 minutes ago that lasts
		// 10:30 is still under way.
		departure = LocalDateTime.now().minusMinutes(minutesAgo);
		Screens.storeTrip(departure, duration, "TOKAT", "İSTANBUL");
		// Makes the service bindable under Robolectric before the screen binds to it.
		Screens.bindableService(CoordinateService.class);
		return follow(open(main.class));
	}

	@Test
	public void tripScreenShowsTheTripItsMapAndTheWeatherThereAndHere() {
		// A last known GPS fix is set before the screen opens, so the marker starts there.
		shadowOf(Screens.locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, Screens.at(40.5, 36.0));
		// The duration is given as a date and time; only its time part, 10:30, is used as the trip
		// length.
		NotificationDetail nd = trip(60, "1900-01-01T10:30:00");
		assertEquals("TOKAT - İSTANBUL", text(nd, R.id.kalkisYeriTV));
		assertEquals(departure.format(DateTimeFormatter.ofPattern("HH:mm")), text(nd, R.id.hareketSaatiTV));
		// The trip lasts 10 h 30 min; with 60 min gone, 9 h 30 min remain.
		assertEquals("~10 sa 30 dk", text(nd, R.id.seferSuresiTV));
		assertEquals("~9 sa 30 dk", text(nd, R.id.kalanSureTV));
		// Arrival is the departure plus 630 minutes (10 × 60 + 30).
		assertEquals(departure.plusMinutes(630).format(DateTimeFormatter.ofPattern("~HH:mm")), text(nd, R.id.varisSaatiTV2));
		assertEquals("B1234 7 12", text(nd, R.id.biletNoTV) + " " + text(nd, R.id.koltukNoTV) + " " + text(nd, R.id.peronNoTV));
		// The screen stores the mail password from the server's answer under mailP.
		assertEquals("niksarMail2026", prefs().getString("mailP", ""));
		assertEquals(CoordinateService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertEquals(new LatLng(40.5, 36.0), nd.mMarker.getPosition());

		// Weather is fetched in the background, so the test waits until the arrival side is
		// filled.
		Screens.waitUntil(() -> text(nd, R.id.havaDereceVarisYeri).length() > 0);
		assertEquals("5", text(nd, R.id.havaDereceKalkisYeri));
		assertEquals("12", text(nd, R.id.havaDereceVarisYeri));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Screens.moveTo(41.0, 29.0);
		// A new position refreshes the current-place weather and moves the marker.
		Screens.waitUntil(() -> text(nd, R.id.havaDereceKonum).length() > 0);
		assertEquals("12", text(nd, R.id.havaDereceKonum));
		assertEquals(new LatLng(41.0, 29.0), nd.mMarker.getPosition());
		// The continue button leads back to the search.
		assertEquals(Ara.class, Screens.press(nd, R.id.devamButton).getClass());
	}

	@Test
	public void locationSharingIsSwitchedOffAndOnOrSentToTheSettings() {
		NotificationDetail nd = trip(60, "10:30:00");
		View button = nd.findViewById(R.id.konumOzelliginiKapatButton);
		// The first press turns sharing off, stores "0" and shows the blurred weather panel.
		button.performClick();
		assertEquals("Konum Özelliği: Kapalı", text(nd, R.id.konumOzelliginiKapatButton));
		assertEquals("0", prefs().getString("konumOzelligiAcikMi", ""));
		assertEquals(View.VISIBLE, nd.findViewById(R.id.havaLayoutBulanik).getVisibility());
		button.performClick();
		assertEquals("Konum Özelliği: Açık", text(nd, R.id.konumOzelliginiKapatButton));
		assertEquals("1", prefs().getString("konumOzelligiAcikMi", ""));

		// With GPS off, turning sharing back on sends the user to the location settings instead.
		shadowOf(Screens.locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		button.performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Screens.started(nd).getAction());
	}

	@Test
	public void complaintIsCheckedAndMailedToTheCompany() throws Exception {
		NotificationDetail nd = trip(60, "10:30:00");
		nd.findViewById(R.id.sikayetButton).performClick();
		assertEquals(View.VISIBLE, nd.findViewById(R.id.oneriSikayetLayout).getVisibility());
		View send = nd.findViewById(R.id.gonderButton);
		send.performClick();
		// The form checks, in order, the title, then the subject, then a message length of at
		// least 10 characters.
		assertEquals("Lütfen mesajınızın başlığını seçiniz.", alert(nd));
		((Spinner) nd.findViewById(R.id.oneriSikayetSpinner)).setSelection(2);
		// Idled so that the title spinner's selection listener runs before the next press.
		Screens.idle();
		send.performClick();
		assertEquals("Lütfen mesajınızın konusunu seçiniz.", alert(nd));
		((Spinner) nd.findViewById(R.id.oneriSpinner2)).setSelection(1);
		// "Geç" has three characters, below the ten required.
		type(nd, R.id.oneri_ed, "Geç");
		send.performClick();
		assertEquals("Şikayet mesajınız en az 10 karakter uzunluğunda olmalıdır.", alert(nd));
		// No mail leaves while validation fails.
		assertTrue(server.outbox().isEmpty());

		type(nd, R.id.oneri_ed, "Otobüs bir saat geç kalktı.");
		send.performClick();
		// Half a second of looper time lets the confirmation alert appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(alert(nd).startsWith("Şikayetiniz tarafımıza iletilmiştir"));
		Screens.waitUntil(() -> !server.outbox().isEmpty());
		String mail = server.outbox().get(0);
		assertFalse(server.cleartext().toString().contains("<VersiyonSorgula>")); // its answer carries the mail password
		// The mail logs in with the stored sender account and password before addressing the
		// company's support mailbox.
		assertTrue(mail, mail.startsWith("AUTH sender1@mail.example niksarMail2026\r\n"));
		assertTrue(mail.contains("RCPT TO:<destek@niksarkale.example>"));
		// The outbox entry holds SMTP lines and then the message after the first blank line; that
		// part is parsed with JavaMail.
		MimeMessage message = new MimeMessage(null,
				new ByteArrayInputStream(mail.substring(mail.indexOf("\r\n\r\n") + 4).getBytes(StandardCharsets.UTF_8)));
		assertEquals("Niksar Kale Turizm - Şikayet - Otobüsler - Android", message.getSubject());
		String body = ((String) message.getContent()).trim();
		// The body is made of comma-separated "key : value" pairs taken from the stored trip and
		// the form.
		assertTrue(body, body.startsWith("Ad Soyad : ALİ VELİ,") && body.endsWith(" İleti : Otobüs bir saat geç kalktı."));
		assertTrue(body.contains(" Kalkış Yeri : TOKAT,") && body.contains(" Bilet No : B1234,"));
	}

	@Test
	public void withoutATripOrAfterItTheScreenSaysThereIsNone() {
		// Only the flag is set, with no trip stored, so the screen opens, refuses and resets the
		// flag to "0".
		prefs().edit().putString("openNotDetail", "1").commit();
		NotificationDetail nd = follow(open(main.class));
		assertEquals("Bu menü sadece seyahatiniz esnasında aktif olmaktadır.", alert(nd));
		assertTrue(nd.isFinishing());
		assertEquals("0", prefs().getString("openNotDetail", ""));

		// A trip that left 11 hours ago with a 10:30 duration has ended, so the screen refuses it
		// as well.
		Screens.storeTrip(LocalDateTime.now().minusHours(11), "10:30:00", "TOKAT", "İSTANBUL");
		nd = follow(open(main.class));
		assertEquals("Bu menü sadece seyahatiniz esnasında aktif olmaktadır.", alert(nd));
		assertTrue(nd.isFinishing());
	}

	@Test
	public void duringTheTripThePositionIsPostedOnceEveryFiveMinutesWhileSharingIsOn() {
		Screens.storeTrip(LocalDateTime.now().minusHours(1), "10:30:00", "TOKAT", "İSTANBUL");
		ServiceController<CoordinateService> service = Screens.bindableService(CoordinateService.class);
		NotificationDetail nd = follow(open(main.class));
		nd.onWindowFocusChanged(true); // what the window manager does once the screen shows
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Passes the start intent the screen sent to the service, which Robolectric does not
		// deliver on its own, so location updates begin.
		service.withIntent(start).startCommand(0, 1);

		Screens.moveTo(40.3, 36.5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Screens.moveTo(40.4, 36.4); // the same five minutes: not posted
		// Only the first position in the five-minute window is posted, with detail id 777 and the
		// fix's accuracy.
		assertEquals(List.of("BildirimDetayId=777;Koordinat=40.3 36.5;Dogruluk=12.0"), server.coordinates());
		// After five more minutes, the next move is posted again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		Screens.moveTo(40.2, 36.2);
		assertEquals("BildirimDetayId=777;Koordinat=40.2 36.2;Dogruluk=12.0", server.coordinates().get(1));

		// With sharing switched off, nothing more is posted, even after another five minutes.
		nd.findViewById(R.id.konumOzelliginiKapatButton).performClick();
		Screens.idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		Screens.moveTo(40.1, 36.1);
		assertEquals(2, server.coordinates().size());
	}

	@Test
	public void anOpenedPushSavesTheTripAndItsPnrAndShowsTheTripScreen() throws Exception {
		JSONObject data = new JSONObject().put("seferYakin", "1")
				.put("kalkisSaati", LocalDateTime.now().minusMinutes(30).format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss")))
				.put("kalkisYeri", "TOKAT").put("varisYeri", "İSTANBUL").put("seferSuresi", "10:30:00")
				.put("BildirimDetayId", "888").put("PeronNo", "5").put("BiletSeriNo", "B77").put("koltukNo", "9")
				.put("adSoyad", "ALİ VELİ").put("pnrData", "S106AV1");
		// The push has seferYakin "1" and carries a PNR in pnrData.
		assertTrue(OneSignal.handleNotificationOpened(data, null));
		// The push handler started main, so that intent is opened.
		main start = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Screens.bindableService(CoordinateService.class);
		NotificationDetail nd = follow(start);
		assertEquals("TOKAT - İSTANBUL", text(nd, R.id.kalkisYeriTV));
		assertEquals("5", text(nd, R.id.peronNoTV));
		assertEquals("888", prefs().getString("BildirimDetayId", ""));
		assertEquals("S106AV1", prefs().getString("PNR1", ""));
		// The pushed PNR is saved as the first entry, with IslemTipi "1".
		assertEquals("1", prefs().getString("IslemTipi1", ""));

		open(main.class); // the same push again: its PNR is known and not saved twice
		assertEquals(1, prefs().getInt("IdPnr", 0));
	}
}
