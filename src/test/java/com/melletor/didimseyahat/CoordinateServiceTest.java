/*
 * Runs one trip from start to end. A stored trip that left an hour ago makes main open
 * NotificationDetail, whose focus change turns location sharing on and asks to start
 * CoordinateService. The test delivers that start by hand through a ServiceController. Positions
 * fed through Screens.moveTo are then checked against what the stub server records, first while
 * sharing is on and then after the sharing button turns it off. Only the main looper's clock is
 * advanced, so the five-minute spacing is simulated rather than waited out.
 */
package com.melletor.didimseyahat;

import static com.melletor.Screens.follow;
import static com.melletor.Screens.open;
import static com.melletor.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.melletor.Screens;
import com.melletor.csr.CoordinateService;
import com.melletor.stub.TicketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;

/** csr's location service as didimseyahat's in-trip screen starts and binds it. */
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

	/**
	 * Advances the main looper's clock by five minutes and runs the tasks due in that span, so the
	 * next position falls into a new posting window.
	 */
	private static void fiveMinutesLater() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
	}

	@Test
	public void duringTheTripThePositionIsPostedOnceEveryFiveMinutesWhileSharingIsOn() {
		// A trip that left an hour ago with a 4 h 30 min duration is still under way, which is why
		// main goes to the in-trip screen.
		Screens.storeTrip(LocalDateTime.now().minusHours(1), "04:30:00", "AYDIN", "İSTANBUL");
		// The controller is prepared before main opens and kept, so the test can hand the recorded
		// start intent to the service itself.
		ServiceController<CoordinateService> service = Screens.bindableService(CoordinateService.class);
		NotificationDetail nd = follow(open(main.class));
		nd.onWindowFocusChanged(true); // what the window manager does once the screen shows
		assertEquals("1", prefs().getString("konumOzelligiAcikMi", ""));
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CoordinateService.class.getName(), start.getComponent().getClassName());
		// Robolectric only records the start request, so the recorded intent is delivered to the
		// service here with start id 1.
		service.withIntent(start).startCommand(0, 1);

		Screens.moveTo(39.0, 35.0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Screens.moveTo(39.1, 35.1); // the same five minutes: not posted
		// Of the two positions sent ten seconds apart, only the first is posted, so the list holds
		// a single entry.
		assertEquals(List.of("BildirimDetayId=777;Koordinat=39.0 35.0;Dogruluk=12.0"), server.coordinates());
		assertEquals("1", prefs().getString("seferDevamEdiyor", ""));
		// Five minutes later the next position opens a new window and becomes the second entry.
		fiveMinutesLater();
		Screens.moveTo(39.2, 35.2);
		assertEquals("BildirimDetayId=777;Koordinat=39.2 35.2;Dogruluk=12.0", server.coordinates().get(1));

		// Once sharing is switched off, a position sent after another five minutes is not posted,
		// so the count stays at two.
		nd.findViewById(R.id.konumOzelliginiKapatButton).performClick();
		Screens.idle();
		fiveMinutesLater();
		Screens.moveTo(39.3, 35.3);
		assertEquals(2, server.coordinates().size());
	}
}
