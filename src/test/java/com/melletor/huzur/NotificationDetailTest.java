/*
 * Robolectric tests of NotificationDetail, the in-trip screen, which main opens when a trip is
 * stored or a trip-near push is opened. Helpers store a trip relative to the current time with
 * Screens.storeTrip, register CoordinateService as bindable, and follow main to the screen. The
 * tests check times derived from departure and duration, weather and map markers, the
 * location-sharing toggle kept in preferences, positions posted by the service at most once every
 * five minutes, and the suggestion mail caught by the stub server. They also check how an opened
 * push stores the trip and its PNR records in preferences.
 */
package com.melletor.huzur;

import static com.melletor.Screens.text;
import static com.melletor.Screens.alert;
import static com.melletor.Screens.follow;
import static com.melletor.Screens.open;
import static com.melletor.Screens.prefs;
import static com.melletor.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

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
import org.robolectric.Robolectric;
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

/** The in-trip screen: reached from an opened push or from main, its location service, weather, map and suggestion mail. */
@RunWith(RobolectricTestRunner.class)
public class NotificationDetailTest {

	private TicketServer server;
	/**
	 * Set by trip(), so that tests can compare shown times with the stored departure.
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
		// Departure is minutesAgo before now; the service is made bindable before main opens,
		// since the screen binds to it when it starts.
		departure = LocalDateTime.now().minusMinutes(minutesAgo);
		Screens.storeTrip(departure, duration, "ANKARA", "ADANA");
		Screens.bindableService(CoordinateService.class);
		return follow(open(main.class));
	}

	@Test
	public void tripScreenShowsTheTripItsMapAndTheWeatherThereAndHere() {
		// The last known GPS position set before start becomes the screen's "here" marker.
		shadowOf(Screens.locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, Screens.at(39.5, 34.5));
		NotificationDetail nd = trip(60, "1900-01-01T04:30:00");
		assertEquals("ANKARA - ADANA", text(nd, R.id.kalkisYeriTV));
		assertEquals(departure.format(DateTimeFormatter.ofPattern("HH:mm")), text(nd, R.id.hareketSaatiTV));
		// Duration 4:30 is 270 minutes. Having left 60 minutes ago leaves 210, shown as "~3 sa 30
		// dk", and arrival is departure plus 270 minutes. The duration is read the same way with a
		// date prefix.
		assertEquals("~4 sa 30 dk", text(nd, R.id.seferSuresiTV));
		assertEquals("~3 sa 30 dk", text(nd, R.id.kalanSureTV));
		assertEquals(departure.plusMinutes(270).format(DateTimeFormatter.ofPattern("~HH:mm")), text(nd, R.id.varisSaatiTV2));
		// Ticket, seat and platform come from the trip that storeTrip saved.
		assertEquals("B1234 7 12", text(nd, R.id.biletNoTV) + " " + text(nd, R.id.koltukNoTV) + " " + text(nd, R.id.peronNoTV));
		// The mail password from the server's answer is stored under "mailP" when the screen
		// opens.
		assertEquals("huzurMail2026", prefs().getString("mailP", ""));
		assertEquals(CoordinateService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// The last marker added is the current position.
		Marker here = nd.mMap.getMarkers().get(nd.mMap.getMarkers().size() - 1);
		assertEquals(new LatLng(39.5, 34.5), here.getPosition());

		// Weather arrives asynchronously. The test waits for the arrival temperature, then checks
		// departure 6 and arrival 18.
		Screens.waitUntil(() -> text(nd, R.id.havaDereceVarisYeri).length() > 0);
		assertEquals("6", text(nd, R.id.havaDereceKalkisYeri));
		assertEquals("18", text(nd, R.id.havaDereceVarisYeri));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// A move loads the weather at the new spot (12) and leaves a single marker there.
		Screens.moveTo(41.0, 29.0);
		Screens.waitUntil(() -> text(nd, R.id.havaDereceKonum).length() > 0);
		assertEquals("12", text(nd, R.id.havaDereceKonum));
		assertEquals(1, nd.mMap.getMarkers().size());
		assertEquals(new LatLng(41.0, 29.0), nd.mMap.getMarkers().get(0).getPosition());
		// The continue button leads to the search screen.
		assertEquals(Ara.class, Screens.press(nd, R.id.devamButton).getClass());
	}

	@Test
	public void locationSharingIsSwitchedOffAndOnOrSentToTheSettings() {
		// Each click toggles sharing. Off sets the label, stores "0" and shows the blurred weather
		// layout; on again stores "1".
		NotificationDetail nd = trip(60, "04:30:00");
		View button = nd.findViewById(R.id.konumOzelliginiKapatButton);
		button.performClick();
		assertEquals("Konum Özelliği: Kapalı", text(nd, R.id.konumOzelliginiKapatButton));
		assertEquals("0", prefs().getString("konumOzelligiAcikMi", ""));
		assertEquals(View.VISIBLE, nd.findViewById(R.id.havaLayoutBulanik).getVisibility());
		button.performClick();
		assertEquals("Konum Özelliği: Açık", text(nd, R.id.konumOzelliginiKapatButton));
		assertEquals("1", prefs().getString("konumOzelligiAcikMi", ""));

		// With GPS disabled, the same click opens the location settings instead of toggling.
		shadowOf(Screens.locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		button.performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Screens.started(nd).getAction());
	}

	@Test
	public void suggestionIsCheckedAndMailedToTheCompany() throws Exception {
		NotificationDetail nd = trip(60, "04:30:00");
		// The suggestion form opens with the passenger name from the stored trip. Checks run in
		// order: title, then subject, then a message of at least 10 characters, so the 5-letter
		// "Güzel" fails, and nothing is mailed yet.
		nd.findViewById(R.id.sikayetButton).performClick();
		assertEquals(View.VISIBLE, nd.findViewById(R.id.oneriSikayetLayout).getVisibility());
		assertEquals("ALİ", text(nd, R.id.isim_et));
		View send = nd.findViewById(R.id.gonderButton);
		send.performClick();
		assertEquals("Lütfen mesajınızın başlığını seçiniz.", alert(nd));
		((Spinner) nd.findViewById(R.id.oneriSikayetSpinner)).setSelection(1);
		// Runs pending main-thread work so the spinner selection lands before the next click.
		Screens.idle();
		send.performClick();
		assertEquals("Lütfen mesajınızın konusunu seçiniz.", alert(nd));
		((Spinner) nd.findViewById(R.id.oneriSpinner2)).setSelection(2);
		type(nd, R.id.oneri_ed, "Güzel");
		send.performClick();
		assertEquals("Öneri mesajınız en az 10 karakter uzunluğunda olmalıdır.", alert(nd));
		assertTrue(server.outbox().isEmpty());

		type(nd, R.id.oneri_ed, "Şoförümüz çok özenliydi.");
		send.performClick();
		// Half a second lets the confirmation alert show; the mail is sent asynchronously, so the
		// test waits for the outbox.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(alert(nd).startsWith("Öneriniz tarafımıza iletilmiştir."));
		Screens.waitUntil(() -> !server.outbox().isEmpty());
		String mail = server.outbox().get(0);
		assertFalse(server.cleartext().toString().contains("<VersiyonSorgula>")); // its answer carries the mail password
		// The stub records each mail starting with its AUTH line; the message after the first
		// blank line is parsed as MIME to check the subject and the body fields.
		assertTrue(mail.startsWith("AUTH gonderen@firma.example huzurMail2026\r\n"));
		assertTrue(mail.contains("RCPT TO:<destek@huzur.example>"));
		MimeMessage message = new MimeMessage(null,
				new ByteArrayInputStream(mail.substring(mail.indexOf("\r\n\r\n") + 4).getBytes(StandardCharsets.UTF_8)));
		assertEquals("Huzur Turizm - Öneri - Otobüsler - Android", message.getSubject());
		String body = ((String) message.getContent()).trim();
		assertTrue(body, body.startsWith("Ad Soyad : ALİ VELİ,") && body.endsWith(" İleti : Şoförümüz çok özenliydi."));
		assertTrue(body.contains(" Koltuk No : 7,") && body.contains(" Kalkış Yeri : ANKARA,"));
	}

	@Test
	public void withoutATripOrAfterItTheScreenSaysThereIsNone() {
		// With the flag set but no stored trip, the screen alerts, finishes and resets the flag to
		// "0".
		prefs().edit().putString("openNotDetail", "1").commit();
		NotificationDetail nd = follow(open(main.class));
		assertEquals("Bu menü sadece seyahatiniz esnasında aktif olmaktadır.", alert(nd));
		assertTrue(nd.isFinishing());
		assertEquals("0", prefs().getString("openNotDetail", ""));

		// A trip that left five hours ago with a 4:30 duration is already over, so the result is
		// the same.
		Screens.storeTrip(LocalDateTime.now().minusHours(5), "04:30:00", "ANKARA", "ADANA");
		nd = follow(open(main.class));
		assertEquals("Bu menü sadece seyahatiniz esnasında aktif olmaktadır.", alert(nd));
		assertTrue(nd.isFinishing());
		assertEquals("0", prefs().getString("openNotDetail", ""));
	}

	/**
	 * Advances the main looper by five minutes of virtual time, the posting interval.
	 */
	private static void fiveMinutesLater() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
	}

	@Test
	public void duringTheTripThePositionIsPostedOnceEveryFiveMinutesWhileSharingIsOn() {
		Screens.storeTrip(LocalDateTime.now().minusHours(1), "04:30:00", "ANKARA", "ADANA");
		ServiceController<CoordinateService> service = Screens.bindableService(CoordinateService.class);
		NotificationDetail nd = follow(open(main.class));
		nd.onWindowFocusChanged(true); // what the window manager does once the screen shows
		assertEquals("1", prefs().getString("konumOzelligiAcikMi", ""));
		// Robolectric records the service start without running it, so the test starts the service
		// itself through its controller, using the recorded intent.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CoordinateService.class.getName(), start.getComponent().getClassName());
		service.withIntent(start).startCommand(0, 1);

		// The first position is posted; a move ten seconds later falls within the same five
		// minutes and is not posted.
		Screens.moveTo(39.0, 35.0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Screens.moveTo(39.1, 35.1); // the same five minutes: not posted
		assertEquals(List.of("BildirimDetayId=777;Koordinat=39.0 35.0;Dogruluk=12.0"), server.coordinates());
		assertEquals("1", prefs().getString("seferDevamEdiyor", ""));
		// Once five minutes have passed, the next move is posted as the second entry.
		fiveMinutesLater();
		Screens.moveTo(39.2, 35.2);
		assertEquals("BildirimDetayId=777;Koordinat=39.2 35.2;Dogruluk=12.0", server.coordinates().get(1));

		// With sharing switched off, a move five minutes later posts nothing, and the count stays
		// at 2.
		nd.findViewById(R.id.konumOzelliginiKapatButton).performClick();
		Screens.idle();
		fiveMinutesLater();
		Screens.moveTo(39.3, 35.3);
		assertEquals(2, server.coordinates().size());
	}

	@Test
	public void afterTheTripTheServiceStopsAndItsAlertOpensAScreenHuzurDeclares() {
		// A trip that left eight hours ago with a 6:30 duration is over: the created service stops
		// itself and sets openNotDetail to "0".
		Screens.storeTrip(LocalDateTime.now().minusHours(8), "06:30:00", "ANKARA", "ADANA");
		ServiceController<CoordinateService> service = Robolectric.buildService(CoordinateService.class).create();
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy(); // the system destroys a service that stopped itself
		assertEquals("0", prefs().getString("openNotDetail", "?"));

		// The service is csr's: its alert is csr's AlertDialogActivity, which huzur's manifest must declare.
		Screens.storeTrip(LocalDateTime.now().minusHours(1), "", "ANKARA", "ADANA");
		// With an empty duration, the service starts an alert screen carrying the error;
		// resolveActivity returning non-null shows that the manifest declares that screen.
		Robolectric.buildService(CoordinateService.class).create();
		Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("Sefer süresi alınamadı", alert.getStringExtra("hataMesaj"));
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(alert, 0));
	}

	/** Opens a trip-near push as the push service does: the handler first, then the app's launcher. */
	private static NotificationDetail openPush(String pnrData) throws Exception {
		// Departure 30 minutes ago, in the day-first format the handler reads. The handler must
		// return true and start the launcher, whose intent is then opened as main.
		JSONObject data = new JSONObject().put("seferYakin", "1")
				.put("kalkisSaati", LocalDateTime.now().minusMinutes(30).format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss")))
				.put("kalkisYeri", "ANKARA").put("varisYeri", "ADANA").put("seferSuresi", "06:30:00")
				.put("BildirimDetayId", "888").put("PeronNo", "5").put("BiletSeriNo", "B77").put("koltukNo", "9")
				.put("adSoyad", "ALİ VELİ").put("pnrData", pnrData);
		assertTrue(OneSignal.handleNotificationOpened(data, null));
		Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		main start = Screens.open(launch);
		Screens.bindableService(CoordinateService.class);
		return Screens.follow(start);
	}

	@Test
	public void openedPushSavesTheTripAndItsPnrAndShowsTheTripScreen() throws Exception {
		// Platform and detail id come from the push, and the PNR is saved as record 1 with name
		// and operation type 1.
		NotificationDetail nd = openPush("S104AV1");
		assertEquals("ANKARA - ADANA", ((TextView) nd.findViewById(R.id.kalkisYeriTV)).getText().toString());
		assertEquals("5", ((TextView) nd.findViewById(R.id.peronNoTV)).getText().toString());
		assertEquals("888", prefs().getString("BildirimDetayId", ""));
		assertEquals("S104AV1 ALİ VELİ 1", prefs().getString("PNR1", "") + " " + prefs().getString("Adi1", "")
				+ " " + prefs().getString("IslemTipi1", ""));
	}

	@Test
	public void pushWithoutPnrSavesTheTicketSerialAndAKnownPnrIsNotSavedTwice() throws Exception {
		// A blank pnrData is replaced by "BOS" plus the ticket serial, stored in both PNR1 and
		// newPNR.
		openPush(" ");
		assertEquals("BOSB77", prefs().getString("PNR1", ""));
		assertEquals("BOSB77", prefs().getString("newPNR", ""));
		// The same PNR opened twice is stored once: IdPnr counts 2, the serial record and R104AV1.
		openPush("R104AV1");
		openPush("R104AV1");
		assertEquals(2, prefs().getInt("IdPnr", 0));
		assertEquals("R104AV1", prefs().getString("PNR2", ""));
	}
}
