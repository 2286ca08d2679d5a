/*
 * Exercises the in-trip screen under Robolectric against a stub ticket server that is started
 * before each test and stopped after it. Each test stores a trip or a flag in preferences through
 * Screens, opens main and follows it to NotificationDetail. The tests then check the screen's
 * texts, map markers, weather fields, preferences, started intents and alerts. The trip helper
 * also records the departure time, and the first test uses that time to build its expected clock
 * strings.
 */
package com.melletor.ozsivaskizilirmak;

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

import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.melletor.Screens;
import com.melletor.csr.CoordinateService;
import com.melletor.stub.TicketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
public class NotificationDetailTest {

	/**
	 * A fresh stub server for each test; the suggestion test reads its mail outbox and its log of
	 * cleartext requests.
	 */
	private TicketServer server;
	/**
	 * Set only by trip, so it holds a value only in tests that call that helper.
	 */
	private LocalDateTime departure;

	@Before
	public void startServer() {
		server = Screens.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Stores a trip under way and starts the app, which opens the in-trip screen bound to its location service. */
	private NotificationDetail trip(int minutesAgo, String duration) {
		// Departure is placed minutesAgo before now, so the remaining time is the duration minus
		// that gap: 60 minutes against 4 h 30 gives the 3 h 30 asserted below.
		departure = LocalDateTime.now().minusMinutes(minutesAgo);
		Screens.storeTrip(departure, duration, "SİVAS", "İSTANBUL");
		// The service is made bindable before main opens, because the in-trip screen binds to it
		// while it starts.
		Screens.bindableService(CoordinateService.class);
		// follow returns the screen that main starts; for a trip under way that screen is
		// NotificationDetail.
		return follow(open(main.class));
	}

	@Test
	public void tripScreenShowsTheTripItsMapAndTheWeatherThereAndHere() {
		// The last known GPS location is set before the screen opens, so the screen's location
		// marker starts at 39.5, 34.5.
		shadowOf(Screens.locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, Screens.at(39.5, 34.5));
		// The duration carries a date part here, while the other tests pass a bare 04:30:00; the
		// assertions expect both forms to read as 270 minutes.
		NotificationDetail nd = trip(60, "1900-01-01T04:30:00");
		assertEquals("SİVAS - İSTANBUL", text(nd, R.id.kalkisYeriTV));
		assertEquals(departure.format(DateTimeFormatter.ofPattern("HH:mm")), text(nd, R.id.hareketSaatiTV));
		// 270 minutes shown as hours and minutes; the next line expects 270 - 60 = 210 minutes,
		// shown as 3 h 30.
		assertEquals("~4 sa 30 dk", text(nd, R.id.seferSuresiTV));
		assertEquals("~3 sa 30 dk", text(nd, R.id.kalanSureTV));
		// Arrival is departure plus the full 270 minutes, not now plus the remaining time.
		assertEquals(departure.plusMinutes(270).format(DateTimeFormatter.ofPattern("~HH:mm")), text(nd, R.id.varisSaatiTV2));
		assertEquals("B1234 7 12", text(nd, R.id.biletNoTV) + " " + text(nd, R.id.koltukNoTV) + " " + text(nd, R.id.peronNoTV));
		// The screen stores the mail password from the server's answer under mailP at start-up;
		// the suggestion test later finds it in the AUTH line.
		assertEquals("sivasMail2026", prefs().getString("mailP", ""));
		assertEquals(CoordinateService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// The last marker added is taken as the one for the current location.
		Marker here = nd.mMap.getMarkers().get(nd.mMap.getMarkers().size() - 1);
		assertEquals(new LatLng(39.5, 34.5), here.getPosition());

		// The weather is fetched asynchronously, so the test waits for the arrival temperature
		// before reading either end.
		Screens.waitUntil(() -> text(nd, R.id.havaDereceVarisYeri).length() > 0);
		assertEquals("0", text(nd, R.id.havaDereceKalkisYeri));
		assertEquals("12", text(nd, R.id.havaDereceVarisYeri));
		// The main looper clock moves five seconds ahead before the location changes, so any
		// delayed work already posted runs first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Screens.moveTo(39.9, 32.9);
		Screens.waitUntil(() -> text(nd, R.id.havaDereceKonum).length() > 0);
		assertEquals("6", text(nd, R.id.havaDereceKonum));
		// After the move exactly one marker remains, at the new position, so the earlier markers
		// are not kept beside it.
		assertEquals(1, nd.mMap.getMarkers().size());
		assertEquals(new LatLng(39.9, 32.9), nd.mMap.getMarkers().get(0).getPosition());
		// The continue button leads to the search screen.
		assertEquals(Ara.class, Screens.press(nd, R.id.devamButton).getClass());
	}

	@Test
	public void locationSharingIsSwitchedOffAndOnOrSentToTheSettings() {
		NotificationDetail nd = trip(60, "04:30:00");
		View button = nd.findViewById(R.id.konumOzelliginiKapatButton);
		// The first click turns sharing off: the label changes, the preference becomes "0" and the
		// blurred weather layout is shown.
		button.performClick();
		assertEquals("Konum Özelliği: Kapalı", text(nd, R.id.konumOzelliginiKapatButton));
		assertEquals("0", prefs().getString("konumOzelligiAcikMi", ""));
		assertEquals(View.VISIBLE, nd.findViewById(R.id.havaLayoutBulanik).getVisibility());
		button.performClick();
		assertEquals("Konum Özelliği: Açık", text(nd, R.id.konumOzelliginiKapatButton));
		assertEquals("1", prefs().getString("konumOzelligiAcikMi", ""));

		// With the GPS provider disabled, a click sends the user to the system location settings
		// instead of toggling.
		shadowOf(Screens.locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		button.performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Screens.started(nd).getAction());
	}

	@Test
	public void suggestionIsCheckedAndMailedToTheCompany() throws Exception {
		// The checks run in a fixed order: title spinner, then subject spinner, then a message of
		// at least 10 characters. Each failure raises its own alert, and no mail is sent.
		NotificationDetail nd = trip(60, "04:30:00");
		nd.findViewById(R.id.sikayetButton).performClick();
		assertEquals(View.VISIBLE, nd.findViewById(R.id.oneriSikayetLayout).getVisibility());
		assertEquals("ALİ", text(nd, R.id.isim_et));
		View send = nd.findViewById(R.id.gonderButton);
		send.performClick();
		assertEquals("Lütfen mesajınızın başlığını seçiniz.", alert(nd));
		((Spinner) nd.findViewById(R.id.oneriSikayetSpinner)).setSelection(1);
		// Lets the first spinner's selection be handled before the next click.
		Screens.idle();
		send.performClick();
		assertEquals("Lütfen mesajınızın konusunu seçiniz.", alert(nd));
		((Spinner) nd.findViewById(R.id.oneriSpinner2)).setSelection(2);
		// Five characters, below the 10-character minimum.
		type(nd, R.id.oneri_ed, "Güzel");
		send.performClick();
		assertEquals("Öneri mesajınız en az 10 karakter uzunluğunda olmalıdır.", alert(nd));
		assertTrue(server.outbox().isEmpty());

		type(nd, R.id.oneri_ed, "Şoförümüz çok özenliydi.");
		send.performClick();
		// Half a second on the main looper lets the confirmation alert appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(alert(nd).startsWith("Öneriniz tarafımıza iletilmiştir."));
		// The mail goes out in the background, so the test waits until the stub outbox holds it.
		Screens.waitUntil(() -> !server.outbox().isEmpty());
		String mail = server.outbox().get(0);
		assertFalse(server.cleartext().toString().contains("<VersiyonSorgula>")); // its answer carries the mail password
		// The stub records the login first, with sender and password on one AUTH line ended by
		// CRLF.
		assertTrue(mail.startsWith("AUTH sender@mail.example sivasMail2026\r\n"));
		assertTrue(mail.contains("RCPT TO:<destek@ozsivaskizilirmak.example>"));
		// The MIME message starts after the first blank line (CRLF CRLF, hence +4), past the
		// envelope lines the stub recorded.
		MimeMessage message = new MimeMessage(null,
				new ByteArrayInputStream(mail.substring(mail.indexOf("\r\n\r\n") + 4).getBytes(StandardCharsets.UTF_8)));
		assertEquals("Öz Sivas Kızılırmak - Öneri - Otobüsler - Android", message.getSubject());
		String body = ((String) message.getContent()).trim();
		// The body is a run of "label : value," pairs that ends with the message text.
		assertTrue(body, body.startsWith("Ad Soyad : ALİ VELİ,") && body.endsWith(" İleti : Şoförümüz çok özenliydi."));
		assertTrue(body.contains(" Koltuk No : 7,") && body.contains(" Kalkış Yeri : SİVAS,"));
	}

	@Test
	public void withoutATripOrAfterItTheScreenSaysThereIsNone() {
		// The flag asks main to open the in-trip screen with no trip stored; the screen alerts,
		// finishes and resets the flag to "0".
		prefs().edit().putString("openNotDetail", "1").commit();
		NotificationDetail nd = follow(open(main.class));
		assertEquals("Bu menü sadece seyahatiniz esnasında aktif olmaktadır.", alert(nd));
		assertTrue(nd.isFinishing());
		assertEquals("0", prefs().getString("openNotDetail", ""));

		// A trip that left 5 hours ago with a 4 h 30 duration ended 30 minutes ago, so the same
		// alert, finish and reset follow.
		Screens.storeTrip(LocalDateTime.now().minusHours(5), "04:30:00", "SİVAS", "İSTANBUL");
		nd = follow(open(main.class));
		assertEquals("Bu menü sadece seyahatiniz esnasında aktif olmaktadır.", alert(nd));
		assertTrue(nd.isFinishing());
		assertEquals("0", prefs().getString("openNotDetail", ""));
	}
}
