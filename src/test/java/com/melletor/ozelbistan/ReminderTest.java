/*
 * Tests the reminder alarm that the PNR summary schedules. afterTheSale() fetches the PNR data
 * from the stub with postData and opens the summary as the sale form would, with Ilkislem "1". It
 * then returns the next alarm scheduled with the AlarmManager. The expected trigger times come
 * from the seeded trips' 09:00 departure in the system time zone. Firing the sale's alarm must
 * post a notification whose tap opens main.
 */
package com.melletor.ozelbistan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.melletor.Screens;
import com.melletor.csr.postData;
import com.melletor.stub.TicketServer;

import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The trip reminder that the PNR summary sets after a sale or a reservation. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	private TicketServer server;

	@Before
	public void startServer() {
		server = Screens.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The PNR summary as the sale form opens it after a sale or reservation (Ilkislem 1). */
	private ShadowAlarmManager.ScheduledAlarm afterTheSale(String pnr) {
		Application app = RuntimeEnvironment.getApplication();
		// The same PNR query the app posts to the company URL resource; the stub's answer becomes
		// the summary's data extra.
		String veri = postData.postdata(app.getString(R.string.FirmaURL), "<PnrSorgula><Pnr>" + pnr
				+ "</Pnr><Parametre>5321112233</Parametre><WebUyeNo>0</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>");
		Intent intent = new Intent("com.melletor.ozelbistan.PNROZET");
		intent.putExtra("PnrNu", pnr);
		intent.putExtra("AdTel", "5321112233");
		intent.putExtra("Veri", veri);
		intent.putExtra("Ilkislem", "1");
		Screens.open(intent);
		return shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
	}

	private static long departureMinusHours(int days, int hours) {
		// For example, days 2 and hours 3 give 06:00 two days from today, in epoch milliseconds in
		// the system zone.
		return LocalDate.now().plusDays(days).atTime(9, 0).minusHours(hours).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	@Test
	public void aSaleIsRemindedThreeHoursAndAReservationFourHoursBeforeDepartureAndTheReminderOpensMain() throws Exception {
		// The seeded sale S107AV1 leaves in two days at 09:00, the reservation R107AV1 in three.
		ShadowAlarmManager.ScheduledAlarm sale = afterTheSale("S107AV1");
		assertEquals(departureMinusHours(2, 3), sale.getTriggerAtMs());
		ShadowAlarmManager.ScheduledAlarm reservation = afterTheSale("R107AV1");
		assertEquals(departureMinusHours(3, 4), reservation.getTriggerAtMs());

		// Fires the alarm's pending intent, then runs the main looper so the notification gets
		// posted.
		sale.operation.send();
		Screens.idle();
		NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		Notification reminder = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Hatırlatma", shadowOf(reminder).getContentTitle().toString());
		assertEquals("Seyahatinizin başlamasına çok kısa bir süre kaldı", shadowOf(reminder).getContentText().toString());
		// The notification's tap intent must target main.
		assertEquals(main.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
