/*
 * Tests CoordinateService against the stub server, using a trip stored with Screens.storeTrip.
 * Positions fed through Screens.moveTo are expected to be posted at most once per five-minute
 * window while "konumOzelligiAcikMi" is "1". Each post has the form
 * "BildirimDetayId=…;Koordinat=lat lon;Dogruluk=…". Time moves forward only by idling the main
 * looper, so each window is counted in looper time. The other tests check three cases: a trip
 * already over makes the service stop itself and clear the stored trip, a missing duration starts
 * an activity with a "hataMesaj" extra, and so does having no network.
 */
package com.melletor.csr;

import static com.melletor.Screens.follow;
import static com.melletor.Screens.open;
import static com.melletor.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.melletor.Screens;
import com.melletor.stub.TicketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoordinateServiceTest {

	private TicketServer server;

	@Before
	public void startServer() {
		server = Screens.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void fiveMinutesLater() {
		// Advances the main looper clock by five minutes and runs whatever falls due, which opens
		// the next posting window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
	}

	@Test
	public void duringTheTripThePositionIsPostedOnceEveryFiveMinutesWhileSharingIsOn() {
		// Departed an hour ago with a 04:30:00 duration, so the trip is still under way.
		Screens.storeTrip(LocalDateTime.now().minusHours(1), "04:30:00", "KAYSERİ", "ANKARA");
		ServiceController<CoordinateService> service = Screens.bindableService(CoordinateService.class);
		NotificationDetail nd = follow(open(main.class));
		nd.onWindowFocusChanged(true); // what the window manager does once the screen shows
		assertEquals("1", prefs().getString("konumOzelligiAcikMi", ""));
		// The service is not started directly. The test takes the start intent the screen issued
		// and delivers it to the bound controller, so the service gets that same intent.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CoordinateService.class.getName(), start.getComponent().getClassName());
		service.withIntent(start).startCommand(0, 1);

		Screens.moveTo(39.0, 35.0);
		// Ten seconds keeps the second fix inside the five minutes that began with the first one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Screens.moveTo(39.1, 35.1); // the same five minutes: not posted
		assertEquals(List.of("BildirimDetayId=777;Koordinat=39.0 35.0;Dogruluk=12.0"), server.coordinates());
		// The KoordinatKaydet element must not appear in the server's cleartext record.
		assertFalse(server.cleartext().toString().contains("<KoordinatKaydet>"));
		assertEquals("1", prefs().getString("seferDevamEdiyor", ""));
		// After five minutes the next fix is posted as the second entry.
		fiveMinutesLater();
		Screens.moveTo(39.2, 35.2);
		assertEquals("BildirimDetayId=777;Koordinat=39.2 35.2;Dogruluk=12.0", server.coordinates().get(1));

		// Switching sharing off through the screen stops posting: five minutes later a move adds
		// nothing, and the list stays at two entries.
		nd.findViewById(R.id.konumOzelliginiKapatButton).performClick();
		Screens.idle();
		fiveMinutesLater();
		Screens.moveTo(39.3, 35.3);
		assertEquals(2, server.coordinates().size());
	}

	@Test
	public void afterTheTripTheServiceClearsTheTripAndStopsAndItsAlertsShow() {
		// Six hours since departure with a 4h30 duration puts the trip in the past, so create
		// alone makes the service stop itself.
		Screens.storeTrip(LocalDateTime.now().minusHours(6), "04:30:00", "KAYSERİ", "ANKARA");
		ServiceController<CoordinateService> service = Robolectric.buildService(CoordinateService.class).create();
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy(); // the system destroys a service that stopped itself
		// Both keys read as empty strings rather than the "?" default, so they are still present
		// but cleared.
		assertEquals("", prefs().getString("kalkisSaati", "?") + prefs().getString("BildirimDetayId", "?"));
		assertEquals("0", prefs().getString("openNotDetail", "?"));
		assertTrue(server.coordinates().isEmpty());

		// An empty duration leads to an activity carrying the hataMesaj text asserted below.
		Screens.storeTrip(LocalDateTime.now().minusHours(1), "", "KAYSERİ", "ANKARA");
		Robolectric.buildService(CoordinateService.class).create();
		assertEquals("Sefer süresi alınamadı",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("hataMesaj"));

		// With no active network, a create followed by destroy is expected to start an activity
		// whose hataMesaj is the connection message.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		Robolectric.buildService(CoordinateService.class).create().destroy();
		assertEquals("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("hataMesaj"));
	}

	@Test
	public void aPositionTakenOfflineIsNotPostedAndTheNextOneIs() {
		Screens.storeTrip(LocalDateTime.now().minusHours(1), "04:30:00", "KAYSERİ", "ANKARA");
		// Sharing is switched on through the preference here, because no screen is opened to do
		// it.
		prefs().edit().putString("konumOzelligiAcikMi", "1").commit();
		Robolectric.buildService(CoordinateService.class).create();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved so it can be restored after the offline fix.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// A fix taken offline is dropped, not queued: only the later fix shows up on the server.
		Screens.moveTo(39.0, 35.0);
		shadowOf(cm).setActiveNetworkInfo(online);
		fiveMinutesLater();
		Screens.moveTo(39.2, 35.2);
		assertEquals(List.of("BildirimDetayId=777;Koordinat=39.2 35.2;Dogruluk=12.0"), server.coordinates());
	}
}
