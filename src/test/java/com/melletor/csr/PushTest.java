/*
 * Robolectric tests of opening a trip-near push notification. A payload is handed to the push
 * library's open handler, the launcher activity it starts is run, and the test follows main on to
 * the in-trip screen. The screen's fields and what the handler wrote to shared preferences are
 * then checked. The handler keeps trip data in static fields, so stopServer clears seferYakin to
 * keep one test's notification from reaching the next.
 */
package com.melletor.csr;

import static com.melletor.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.melletor.Screens;
import com.melletor.stub.TicketServer;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Seeded stub server, started before and stopped after each test.
	 */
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

	/** Opens a trip-near push as the push service does: the handler first, then the app's launcher. */
	private static NotificationDetail open(String pnrData) throws Exception {
		// The departure time is computed from now, thirty minutes earlier, in the same dd.MM.yyyy
		// HH:mm:ss pattern; only pnrData varies between calls.
		JSONObject data = new JSONObject().put("seferYakin", "1")
				.put("kalkisSaati", LocalDateTime.now().minusMinutes(30).format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss")))
				.put("kalkisYeri", "KAYSERİ").put("varisYeri", "ANKARA").put("seferSuresi", "04:30:00")
				.put("seferTarihi", "20.12.2026").put("BildirimDetayId", "888").put("PeronNo", "5").put("BiletSeriNo", "B77").put("koltukNo", "9")
				.put("adSoyad", "ALİ VELİ").put("pnrData", pnrData);
		// The handler must report the notification as handled, and it must start the launcher
		// activity read on the next line.
		assertTrue(OneSignal.handleNotificationOpened(data, null));
		Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		main start = Screens.open(launch);
		Screens.bindableService(CoordinateService.class); // main has stored the trip; the in-trip screen's bindService creates the service
		return Screens.follow(start);
	}

	@Test
	public void openedPushSavesTheTripAndItsPnrAndShowsTheTripScreen() throws Exception {
		NotificationDetail nd = open("S101AV1");
		assertEquals("KAYSERİ - ANKARA", ((TextView) nd.findViewById(R.id.kalkisYeriTV)).getText().toString());
		assertEquals("20.12.2026", NotHandler.seferTarihi);
		assertEquals("5", ((TextView) nd.findViewById(R.id.peronNoTV)).getText().toString());
		// A single open stores the notification id, sets the PNR counter to 1, and files the PNR,
		// name and type under index 1.
		assertEquals("888", prefs().getString("BildirimDetayId", ""));
		assertEquals(1, prefs().getInt("IdPnr", 0));
		assertEquals("S101AV1", prefs().getString("PNR1", ""));
		assertEquals("ALİ VELİ", prefs().getString("Adi1", ""));
		assertEquals("1", prefs().getString("IslemTipi1", ""));
	}

	@Test
	public void pushWithoutPnrSavesTheTicketSerialAndAKnownPnrIsNotSavedTwice() throws Exception {
		// A blank pnrData makes the handler save "BOS" followed by the ticket serial, under both
		// PNR1 and newPNR.
		open(" ");
		assertEquals("BOSB77", prefs().getString("PNR1", ""));
		assertEquals("BOSB77", prefs().getString("newPNR", ""));
		// The same PNR opened twice is stored once: the counter goes from 1 to 2, not 3, and the
		// second slot holds it.
		open("R101AV1");
		open("R101AV1");
		assertEquals(2, prefs().getInt("IdPnr", 0));
		assertEquals("R101AV1", prefs().getString("PNR2", ""));
	}
}
