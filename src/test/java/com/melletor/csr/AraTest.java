/*
 * Robolectric tests of the search screen that main leads to, each run against a fresh stub ticket
 * server started before and stopped after every test. The version tests set the company's version
 * values on the server, then check the AlertDialogActivity prompt the screen starts for a result,
 * and answer it through the answer helper. The other tests drive the place spinners, the swap
 * button, the day buttons and the date slider and Bilet Al, then check the requests the server
 * received and the trip list it leads to. One test also checks the push registration made after a
 * purchase.
 */
package com.melletor.csr;

import static com.melletor.Screens.items;
import static com.melletor.Screens.asked;
import static com.melletor.Screens.follow;
import static com.melletor.Screens.open;
import static com.melletor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.melletor.Screens;
import com.melletor.stub.TicketServer;
import com.onesignal.OneSignal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AraTest {

	/**
	 * Store link the screen starts when the user agrees to update; both version tests compare the
	 * started intent's data string with it.
	 */
	private static final String STORE = "market://details?id=com.melletor.csr";

	/**
	 * Replaced in every test, so seeded PNRs, versions and recorded requests never carry over from
	 * one test to the next.
	 */
	private TicketServer server;

	@Before
	public void startServer() {
		server = Screens.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aMinimumAboveTheAppsVersionForcesTheUpdate() {
		// With these values the screen must demand the update: the prompt is started with request
		// code 155. The values 11, 10 give the optional prompt (156), and 10, 10 give no prompt.
		server.setVersion("101", 12, 11);
		Ara ara = follow(open(main.class));
		assertFalse(server.cleartext().toString().contains("<VersiyonSorgula>")); // its answer carries the mail password
		// asked skips plain starts (request code -1), so this is the first screen started for a
		// result.
		ShadowActivity.IntentForResult asked = asked(ara);
		assertEquals(155, asked.requestCode);
		assertEquals("Uygulamada işlem yapabilmeniz için son versiyona güncellemeniz gerekmektedir.",
				asked.intent.getStringExtra("hataMesaj"));
		// The forced prompt hides its No button, leaving OK as the only answer.
		assertEquals(View.GONE, open(asked.intent).findViewById(R.id.buttonNo).getVisibility());
		answer(ara, asked.intent, R.id.buttonOK);
		assertEquals(STORE, Screens.started(ara).getDataString());
		// After OK the screen finishes, and spinner1 never gets an adapter: the places are not
		// loaded once the update is forced.
		assertTrue(ara.isFinishing());
		assertNull(((Spinner) ara.findViewById(R.id.spinner1)).getAdapter());
	}

	@Test
	public void versionBranches() {
		server.setVersion("101", 10, 10);
		Ara ara = follow(open(main.class));
		// Null means nothing at all was started for a result, so no prompt was shown.
		assertNull(asked(ara));

		server.setVersion("101", 11, 10);
		ara = follow(open(main.class));
		ShadowActivity.IntentForResult offer = asked(ara);
		assertEquals(156, offer.requestCode);
		// Declining starts nothing and keeps the screen open; it goes on to load the places, and
		// the arrival spinner settles on ANKARA.
		answer(ara, offer.intent, R.id.buttonNo);
		assertNull(shadowOf(ara).getNextStartedActivity());
		assertFalse(ara.isFinishing());
		Spinner varis = (Spinner) ara.findViewById(R.id.spinner2);
		waitUntil(() -> varis.getAdapter() != null && "ANKARA".equals(varis.getSelectedItem()));

		// The same prompt intent is answered again, now with OK. Unlike the forced case, the store
		// opens but the screen stays.
		answer(ara, offer.intent, R.id.buttonOK);
		assertEquals(STORE, Screens.started(ara).getDataString());
		assertFalse(ara.isFinishing());
		// Two starts of main, two version queries: the screen asks once per start.
		assertEquals(2, server.requests().stream().filter(r -> r.contains("<VersiyonSorgula>")).count());
	}

	@Test
	public void aBuyersPhoneIsRegisteredForPushesOnceAtTheNextStart() {
		// The phone is typed with its leading 0 and with spaces. The registration below expects
		// 5321112244, so both are dropped.
		Screens.buy3D(Screens.search(main.class), 2, "Deniz Kaya", "0532 111 22 44");
		// Registration is expected only at the start after the purchase, so the count is checked
		// after this second search.
		Screens.search(main.class);
		Screens.idle();
		assertEquals(1, server.registrations().size());
		assertEquals("FirmaNo=101;UserId=" + OneSignal.getUserId() + ";CepTel=5321112244;AdSoyad=Deniz Kaya;"
				+ "Platform=Android;AuthorizationId=csr-bildirim;AppId=csr-android", server.registrations().get(0));
		Screens.search(main.class);
		Screens.idle();
		// A third start sends no second registration for the same buyer.
		assertEquals(1, server.registrations().size());
	}

	@Test
	public void searchSendsThePickedPlacesAndDateAndOpensTheServersTrips() {
		Ara ara = Screens.search(main.class);
		Spinner kalkis = (Spinner) ara.findViewById(R.id.spinner1);
		Spinner varis = (Spinner) ara.findViewById(R.id.spinner2);
		assertEquals("[Seçiniz., ANKARA, KAYSERİ, KIRŞEHİR, NİĞDE]", items(kalkis));
		assertEquals("[Seçiniz., ADANA, ANKARA, KIRŞEHİR, NİĞDE]", items(varis));
		ara.findViewById(R.id.degistirButton).performClick();
		// After the swap, ANKARA is the departure, and the arrival list shrinks to the places
		// reachable from it.
		waitUntil(() -> "ANKARA".equals(kalkis.getSelectedItem()) && "KAYSERİ".equals(varis.getSelectedItem()));
		assertEquals("[Seçiniz., KAYSERİ, KIRŞEHİR]", items(varis));

		ara.findViewById(R.id.defaultDateSelectButton).performClick();
		Dialog slider = ShadowDialog.getLatestDialog();
		ViewGroup gun = (ViewGroup) slider.findViewById(R.id.dateSliderContainer).findViewWithTag("day");
		// The third cell of the slider's day column is tomorrow. The day text then shows
		// tomorrow's weekday in the default locale.
		gun.getChildAt(2).performClick();
		slider.findViewById(R.id.dateSliderOkButton).performClick();
		Calendar yarin = Calendar.getInstance();
		yarin.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(String.format("%tA", yarin), ((TextView) ara.findViewById(R.id.gunText)).getText().toString());

		ara.findViewById(R.id.biletal).performClick();
		// next waits for the start made from the worker thread and loads the banner into Picasso's
		// cache, as the trip list expects.
		Intent sefer = Screens.next(ara);
		assertEquals("com.melletor.csr.SEFERSAYFA", sefer.getAction());
		assertEquals("ANKARA", sefer.getStringExtra("Kalkis"));
		assertEquals("KAYSERİ", sefer.getStringExtra("Varis"));
		String tarih = new SimpleDateFormat("yyyy-MM-dd").format(yarin.getTime());
		// The last request is the trip search, with the date in yyyy-MM-dd form.
		assertTrue(server.requests().get(server.requests().size() - 1).contains("<Tarih>" + tarih + "</Tarih>"));
		SeferSayfa seferler = open(sefer);
		assertEquals(server.trips("101", "ANKARA", "KAYSERİ", java.time.LocalDate.parse(tarih)).size(),
				seferler.getListAdapter().getCount());
		assertEquals("08:00", ((TextView) Screens.row(seferler.getListView(), 0).findViewById(R.id.text1)).getText());
	}

	@Test
	public void searchChecks() {
		Ara ara = Screens.search(main.class);
		Spinner kalkis = (Spinner) ara.findViewById(R.id.spinner1);
		Spinner varis = (Spinner) ara.findViewById(R.id.spinner2);
		TextView tarih = (TextView) ara.findViewById(R.id.defaultDateSelectButton);
		String bugun = tarih.getText().toString();

		ara.findViewById(R.id.oncekigunButton).performClick();
		// A day before today is refused with a toast, and the date text is left unchanged.
		assertEquals("Bu günden önceki tarih seçemezsiniz", ShadowToast.getTextOfLatestToast());
		assertEquals(bugun, tarih.getText().toString());
		ara.findViewById(R.id.sonrakigunButton).performClick();
		Calendar yarin = Calendar.getInstance();
		yarin.add(Calendar.DAY_OF_MONTH, 1);
		// The date text shows day, month name and year, with two spaces before the year.
		assertEquals(String.format("%te %tB  %tY", yarin, yarin, yarin), tarih.getText().toString());
		ara.findViewById(R.id.oncekigunButton).performClick();
		assertEquals(bugun, tarih.getText().toString());

		tarih.performClick();
		Dialog slider = ShadowDialog.getLatestDialog();
		ViewGroup gun = (ViewGroup) slider.findViewById(R.id.dateSliderContainer).findViewWithTag("day");
		// The first day cell leaves the date at today.
		gun.getChildAt(0).performClick();
		slider.findViewById(R.id.dateSliderOkButton).performClick();
		assertEquals(bugun, tarih.getText().toString());

		varis.setSelection(0);
		Screens.idle();
		ara.findViewById(R.id.biletal).performClick();
		assertEquals("Lütfen varış noktası seçiniz.", Screens.alert(ara));

		kalkis.setSelection(0);
		// With no departure chosen, the arrival list holds only its Seçiniz. entry.
		waitUntil(() -> varis.getAdapter().getCount() == 1);
		ara.findViewById(R.id.biletal).performClick();
		assertEquals("Lütfen kalkış noktası seçiniz.", Screens.alert(ara));
		// Neither refused search sent a trip query to the server.
		assertFalse(server.requests().stream().anyMatch(r -> r.contains("<Sefer>")));
	}

	@Test
	public void aSwapAwayFromTheCompanysCityKeepsBothPlaces() {
		Ara ara = Screens.search(main.class);
		Spinner kalkis = (Spinner) ara.findViewById(R.id.spinner1);
		Spinner varis = (Spinner) ara.findViewById(R.id.spinner2);
		// Index 1 is ANKARA; arrival index 2 is then KIRŞEHİR, from the narrowed list.
		kalkis.setSelection(1);
		waitUntil(() -> "[Seçiniz., KAYSERİ, KIRŞEHİR]".equals(items(varis)));
		varis.setSelection(2);
		Screens.idle();
		ara.findViewById(R.id.degistirButton).performClick();
		waitUntil(() -> "KIRŞEHİR".equals(kalkis.getSelectedItem()) && items(varis).contains("ANKARA"));
		// After the swap, KIRŞEHİR is the departure and ANKARA stays the arrival, though it was
		// not in the arrival list before.
		assertEquals("ANKARA", varis.getSelectedItem());
	}

	/** Presses a button of the AlertDialogActivity that the screen started and hands its result back. */
	private static void answer(Activity screen, Intent asked, int button) {
		AlertDialogActivity dialog = open(asked);
		dialog.findViewById(button).performClick();
		// Clearing the screen's started list means the next started() sees only what the answer
		// triggers, not the prompt itself.
		shadowOf(screen).clearNextStartedActivities();
		shadowOf(screen).receiveResult(asked, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
	}
}
