/*
 * Covers NotificationDetail, the in-trip screen main opens while a stored trip is under way. It
 * checks the trip data, map markers and weather, the location-sharing switch, the complaint mail,
 * the case with no current trip, CoordinateService's position posts, and the trip-near push. The
 * trip and push helpers register CoordinateService as bindable before the screen binds to it.
 * NotHandler.seferYakin is static and is cleared in stopServer so a push in one test does not
 * steer main in the next.
 */
package com.melletor.gularas;

import static com.melletor.Screens.text;
import static com.melletor.Screens.alert;
import static com.melletor.Screens.follow;
import static com.melletor.Screens.open;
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
import com.google.android.gms.maps.model.Marker;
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

/** The in-trip screen that main opens, its location service and the push that brings the trip. */
@RunWith(RobolectricTestRunner.class)
public class TripTest {

	private TicketServer server;

	@Before
	public void startServer() {
		server = Screens.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
		NotHandler.seferYakin = null; // the handler's fields outlive the test, as they outlive the notification
	}

	/**
	 * Departure time of the trip stored by trip(); expected clock times are worked out from it.
	 */
	private LocalDateTime departure;

	/** Stores a trip under way and starts the app, which opens the in-trip screen bound to its location service. */
	private NotificationDetail trip(int minutesAgo, String duration) {
		// Departure is now minus the minutes, so trip(60, ...) means a trip one hour under way.
		departure = LocalDateTime.now().minusMinutes(minutesAgo);
		Screens.storeTrip(departure, duration, "İSTANBUL", "ANKARA");
		Screens.bindableService(CoordinateService.class);
		return follow(open(main.class));
	}

	@Test
	public void tripScreenShowsTheTripItsMapAndTheWeatherThereAndHere() {
		shadowOf(Screens.locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, Screens.at(39.5, 34.5));
		// The duration here carries a 1900-01-01 date part with a 04:30 time, which is 270
		// minutes. An hour in, 3 h 30 min remain, and arrival is departure plus 270 minutes.
		NotificationDetail nd = trip(60, "1900-01-01T04:30:00");
		assertEquals("İSTANBUL - ANKARA", text(nd, R.id.kalkisYeriTV));
		assertEquals(departure.format(DateTimeFormatter.ofPattern("HH:mm")), text(nd, R.id.hareketSaatiTV));
		assertEquals("~4 sa 30 dk", text(nd, R.id.seferSuresiTV));
		assertEquals("~3 sa 30 dk", text(nd, R.id.kalanSureTV));
		assertEquals(departure.plusMinutes(270).format(DateTimeFormatter.ofPattern("~HH:mm")), text(nd, R.id.varisSaatiTV2));
		// Ticket serial, seat and platform are read from the stored trip.
		assertEquals("B1234 7 12", text(nd, R.id.biletNoTV) + " " + text(nd, R.id.koltukNoTV) + " " + text(nd, R.id.peronNoTV));
		// mailP holds the same value that later authenticates the complaint mail.
		assertEquals("gularasMail2026", prefs().getString("mailP", ""));
		assertEquals(CoordinateService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// The last marker is the phone's own position, set before the screen opened.
		Marker here = nd.mMap.getMarkers().get(nd.mMap.getMarkers().size() - 1);
		assertEquals(new LatLng(39.5, 34.5), here.getPosition());

		Screens.waitUntil(() -> text(nd, R.id.havaDereceVarisYeri).length() > 0);
		assertEquals("12", text(nd, R.id.havaDereceKalkisYeri));
		assertEquals("6", text(nd, R.id.havaDereceVarisYeri));
		// Five seconds pass before the move. The weather at the new position then fills
		// havaDereceKonum.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Screens.moveTo(38.7, 35.5);
		Screens.waitUntil(() -> text(nd, R.id.havaDereceKonum).length() > 0);
		assertEquals("-2", text(nd, R.id.havaDereceKonum));
		// After the move only one marker is left, at the new position.
		assertEquals(1, nd.mMap.getMarkers().size());
		assertEquals(new LatLng(38.7, 35.5), nd.mMap.getMarkers().get(0).getPosition());
		assertEquals(Ara.class, Screens.press(nd, R.id.devamButton).getClass());
	}

	@Test
	public void locationSharingIsSwitchedOffAndOnOrSentToTheSettings() {
		NotificationDetail nd = trip(60, "04:30:00");
		View button = nd.findViewById(R.id.konumOzelliginiKapatButton);
		// Switching off stores "0" in konumOzelligiAcikMi and shows havaLayoutBulanik. Switching
		// back on stores "1".
		button.performClick();
		assertEquals("Konum Özelliği: Kapalı", text(nd, R.id.konumOzelliginiKapatButton));
		assertEquals("0", prefs().getString("konumOzelligiAcikMi", ""));
		assertEquals(View.VISIBLE, nd.findViewById(R.id.havaLayoutBulanik).getVisibility());
		button.performClick();
		assertEquals("Konum Özelliği: Açık", text(nd, R.id.konumOzelliginiKapatButton));
		assertEquals("1", prefs().getString("konumOzelligiAcikMi", ""));

		// With the GPS provider off, switching on opens the location settings instead.
		shadowOf(Screens.locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		button.performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Screens.started(nd).getAction());
	}

	@Test
	public void complaintIsCheckedAndMailedToTheCompany() throws Exception {
		NotificationDetail nd = trip(60, "04:30:00");
		nd.findViewById(R.id.sikayetButton).performClick();
		assertEquals(View.VISIBLE, nd.findViewById(R.id.oneriSikayetLayout).getVisibility());
		assertEquals("ALİ", text(nd, R.id.isim_et));
		View send = nd.findViewById(R.id.gonderButton);
		// The checks run in order (title, then subject, then length), each with its own alert.
		// "Güzel" is 5 characters and is refused as too short, and nothing reaches the outbox.
		send.performClick();
		assertEquals("Lütfen mesajınızın başlığını seçiniz.", alert(nd));
		((Spinner) nd.findViewById(R.id.oneriSikayetSpinner)).setSelection(2);
		Screens.idle();
		send.performClick();
		assertEquals("Lütfen mesajınızın konusunu seçiniz.", alert(nd));
		((Spinner) nd.findViewById(R.id.oneriSpinner2)).setSelection(2);
		type(nd, R.id.oneri_ed, "Güzel");
		send.performClick();
		assertEquals("Şikayet mesajınız en az 10 karakter uzunluğunda olmalıdır.", alert(nd));
		assertTrue(server.outbox().isEmpty());

		type(nd, R.id.oneri_ed, "Otobüs bir saat geç kalktı.");
		send.performClick();
		// Half a second on the main looper lets the success alert show. The mail arrives later, so
		// the test waits on the outbox.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(alert(nd).startsWith("Şikayetiniz tarafımıza iletilmiştir"));
		Screens.waitUntil(() -> !server.outbox().isEmpty());
		String mail = server.outbox().get(0);
		assertFalse(server.cleartext().toString().contains("<VersiyonSorgula>")); // its answer carries the mail password
		assertTrue(mail.startsWith("AUTH sender@mail.example gularasMail2026\r\n"));
		assertTrue(mail.contains("RCPT TO:<destek@gularas.example>") && !mail.contains("contact2@"));
		// The MIME message starts after the first blank line (CRLF CRLF) of the captured session
		// and is parsed with a null session.
		MimeMessage message = new MimeMessage(null,
				new ByteArrayInputStream(mail.substring(mail.indexOf("\r\n\r\n") + 4).getBytes(StandardCharsets.UTF_8)));
		assertEquals("Gül Aras Turizm - Şikayet - Hizmet Kalitesi - Android", message.getSubject());
		String body = ((String) message.getContent()).trim();
		assertTrue(body, body.startsWith("Ad Soyad : ALİ VELİ,") && body.endsWith(" İleti : Otobüs bir saat geç kalktı."));
		assertTrue(body.contains(" Koltuk No : 7,") && body.contains(" Kalkış Yeri : İSTANBUL,"));
	}

	@Test
	public void withoutATripOrAfterItTheScreenSaysThereIsNone() {
		// openNotDetail "1" sends main to the in-trip screen with no trip stored. The screen
		// refuses and resets the flag to "0".
		prefs().edit().putString("openNotDetail", "1").commit();
		NotificationDetail nd = follow(open(main.class));
		assertEquals("Bu menü sadece seyahatiniz esnasında aktif olmaktadır.", alert(nd));
		assertTrue(nd.isFinishing());
		assertEquals("0", prefs().getString("openNotDetail", ""));

		// A trip that left 5 hours ago with a 4 h 30 min duration ended 30 minutes ago, so it is
		// refused the same way.
		Screens.storeTrip(LocalDateTime.now().minusHours(5), "04:30:00", "İSTANBUL", "ANKARA");
		nd = follow(open(main.class));
		assertEquals("Bu menü sadece seyahatiniz esnasında aktif olmaktadır.", alert(nd));
		assertTrue(nd.isFinishing());
		assertEquals("0", prefs().getString("openNotDetail", ""));
	}

	private static void fiveMinutesLater() {
		// Advances the main looper by five minutes, past the posting interval.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
	}

	@Test
	public void duringTheTripThePositionIsPostedOnceEveryFiveMinutesWhileSharingIsOn() {
		Screens.storeTrip(LocalDateTime.now().minusHours(1), "04:30:00", "İSTANBUL", "ANKARA");
		ServiceController<CoordinateService> service = Screens.bindableService(CoordinateService.class);
		NotificationDetail nd = follow(open(main.class));
		nd.onWindowFocusChanged(true); // what the window manager does once the screen shows
		assertEquals("1", prefs().getString("konumOzelligiAcikMi", ""));
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CoordinateService.class.getName(), start.getComponent().getClassName());
		// The start intent main sent is delivered to the service by hand so it starts handling
		// positions.
		service.withIntent(start).startCommand(0, 1);

		Screens.moveTo(39.0, 35.0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Screens.moveTo(39.1, 35.1); // the same five minutes: not posted
		// Only the first of the two moves made within ten seconds is posted.
		assertEquals(List.of("BildirimDetayId=777;Koordinat=39.0 35.0;Dogruluk=12.0"), server.coordinates());
		assertEquals("1", prefs().getString("seferDevamEdiyor", ""));
		// Five minutes later the next move is posted as the second entry.
		fiveMinutesLater();
		Screens.moveTo(39.2, 35.2);
		assertEquals("BildirimDetayId=777;Koordinat=39.2 35.2;Dogruluk=12.0", server.coordinates().get(1));

		// With sharing switched off, a move five minutes later adds nothing, and the count stays
		// at 2.
		nd.findViewById(R.id.konumOzelliginiKapatButton).performClick();
		Screens.idle();
		fiveMinutesLater();
		Screens.moveTo(39.3, 35.3);
		assertEquals(2, server.coordinates().size());
	}

	/** Opens a trip-near push as the push service does: the handler first, then the app's launcher. */
	private static NotificationDetail push(String pnrData) throws Exception {
		// The payload's departure is 30 minutes ago, in dd.MM.yyyy HH:mm:ss, so the trip is under
		// way when main opens.
		JSONObject data = new JSONObject().put("seferYakin", "1")
				.put("kalkisSaati", LocalDateTime.now().minusMinutes(30).format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss")))
				.put("kalkisYeri", "İSTANBUL").put("varisYeri", "ANKARA").put("seferSuresi", "04:30:00")
				.put("BildirimDetayId", "888").put("PeronNo", "5").put("BiletSeriNo", "B77").put("koltukNo", "9")
				.put("adSoyad", "ALİ VELİ").put("pnrData", pnrData);
		// The handler must report the push as handled. The launcher intent it leaves is then
		// opened as main.
		assertTrue(OneSignal.handleNotificationOpened(data, null));
		Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		main start = Screens.open(launch);
		Screens.bindableService(CoordinateService.class); // main has stored the trip; the in-trip screen's bindService creates the service
		return Screens.follow(start);
	}

	@Test
	public void openedPushSavesTheTripAndItsPnrAndShowsTheTripScreen() throws Exception {
		// The push's PNR is saved under index 1, with the name and IslemTipi "1", and its
		// BildirimDetayId replaces the stored one.
		NotificationDetail nd = push("S103AV1");
		assertEquals("İSTANBUL - ANKARA", text(nd, R.id.kalkisYeriTV));
		assertEquals("5", text(nd, R.id.peronNoTV));
		assertEquals("888", prefs().getString("BildirimDetayId", ""));
		assertEquals(1, prefs().getInt("IdPnr", 0));
		assertEquals("S103AV1", prefs().getString("PNR1", ""));
		assertEquals("ALİ VELİ", prefs().getString("Adi1", ""));
		assertEquals("1", prefs().getString("IslemTipi1", ""));
	}

	@Test
	public void pushWithoutPnrSavesTheTicketSerialAndAKnownPnrIsNotSavedTwice() throws Exception {
		// A blank pnrData stores "BOS" plus the ticket serial B77 as both PNR1 and newPNR.
		push(" ");
		assertEquals("BOSB77", prefs().getString("PNR1", ""));
		assertEquals("BOSB77", prefs().getString("newPNR", ""));
		// The same PNR pushed twice is saved once: IdPnr goes from 1 to 2, not 3.
		push("R103AV1");
		push("R103AV1");
		assertEquals(2, prefs().getInt("IdPnr", 0));
		assertEquals("R103AV1", prefs().getString("PNR2", ""));
	}
}
