/*
 * Tests the more menu, which the fourth bottom button opens from every screen that has the bar. It
 * checks where each menu entry leads: the other tabs, the in-trip screen, saved passengers, the
 * info texts, and the company's web pages, which load into a WebView. Company parameters set on
 * the stub server before a fresh start hide some entries. The call centre entry is checked through
 * its confirm dialog and the CALL_PHONE permission request.
 */
package com.melletor.yeniadana;

import static com.melletor.Screens.press;
import static com.melletor.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.melletor.Screens;
import com.melletor.stub.TicketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The bottom menu's fourth button and yeniadana's more menu: in-trip screen, saved passengers, info texts, the
 * company's pages and the call centre.
 */
@RunWith(RobolectricTestRunner.class)
public class DahaFazlaTest {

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
	 * The screen's class name is the failure message, so a broken screen is named in the report.
	 */
	private static void opensMore(Activity screen) {
		assertEquals(screen.getClass().getSimpleName(), DahaFazla.class, press(screen, R.id.button4).getClass());
	}

	@Test
	public void fourthButtonOfEveryBottomMenuOpensTheMoreMenu() {
		// Walks through the tabs: search, ticket page, ticket operations, the ticket lookup
		// result, membership, the new member form and the sale rules browser.
		Ara ara = Screens.search(main.class);
		opensMore(ara);
		BiletSayfa bilet = press(ara, R.id.button2);
		opensMore(bilet);
		opensMore(press(bilet, R.id.BiletIslemlerimButton));
		type(bilet, R.id.PnrNuEdit, "S109AV1");
		type(bilet, R.id.adiTelEdit, "VELİ");
		// The lookup answers asynchronously, so the test waits until an activity is queued before
		// following it.
		bilet.findViewById(R.id.PnrAraButton).performClick();
		Screens.waitUntil(() -> shadowOf(bilet).peekNextStartedActivity() != null);
		opensMore(Screens.follow(bilet));
		UyelikSayfa uyelik = press(ara, R.id.button3);
		opensMore(uyelik);
		opensMore(press(uyelik, R.id.YeniUyeButton));
		opensMore(Screens.open(BrowserKurallar.class));

		DahaFazla more = press(ara, R.id.button4);
		assertEquals(Ara.class, press(more, R.id.button1).getClass());
		assertEquals(BiletSayfa.class, press(more, R.id.button2).getClass());
		// The membership entry reuses the login screen, marked by its GirisIslem extra.
		assertEquals("Giris", press(more, R.id.button3).getIntent().getStringExtra("GirisIslem"));

		// The parameter is changed before a fresh start from main, so the new menu is built with
		// membership off and its button gone.
		server.setParametre("109", "UyelikAktif", "0");
		more = press(Screens.search(main.class), R.id.button4);
		assertEquals(View.GONE, more.findViewById(R.id.button3).getVisibility());
	}

	@Test
	public void moreMenuOpensTheTripScreenSavedPassengersInfoTextsAndTheCompanysPages() {
		DahaFazla more = press(Screens.search(main.class), R.id.button4);
		// The in-trip screen is checked only by the intent it is started with, not opened.
		assertEquals(NotificationDetail.class.getName(), started(more, R.id.seferdeyimButton).getComponent().getClassName());
		assertEquals(Favorilist.class, press(more, R.id.KayitliYolcuButton).getClass());
		assertEquals("Gizlilik", press(more, R.id.GizlilikButton).getIntent().getStringExtra("TextTip"));
		assertEquals("Hakkinda", started(more, R.id.HakkindaButton).getStringExtra("TextTip"));
		assertEquals("Sartlar", started(more, R.id.SartlarButton).getStringExtra("TextTip"));

		// Each page is loaded under this base into MyBrowser's WebView.
		String site = "http://yeniadana.bilet.example/mobil/";
		assertEquals(site + "MusteriHizmetleri.aspx", loaded(more, R.id.MusteriHizletleriButton));
		assertEquals(site + "SeyahatIslem.aspx", loaded(more, R.id.SeferlerimButton));
		assertEquals(site + "Otobusler.aspx", loaded(more, R.id.OtobuslerimizButton));
		assertEquals(site + "SSS.aspx", loaded(more, R.id.SorularButton));

		// With FirmaMenu set to "1", the trips and buses pages are hidden.
		server.setParametre("109", "FirmaMenu", "1");
		more = press(Screens.search(main.class), R.id.button4);
		assertEquals(View.GONE, more.findViewById(R.id.SeferlerimButton).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.OtobuslerimizButton).getVisibility());
	}

	/**
	 * Clicks the view and returns the intent of the activity it started, without launching that
	 * activity.
	 */
	private static Intent started(Activity on, int id) {
		on.findViewById(id).performClick();
		return Screens.started(on);
	}

	/**
	 * Opens the browser screen from the given entry and returns the last URL its WebView was asked
	 * to load.
	 */
	private static String loaded(DahaFazla more, int id) {
		MyBrowser page = press(more, id);
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void callCentreIsCalledOnceThePhonePermissionIsGiven() {
		DahaFazla more = press(Screens.search(main.class), R.id.button4);
		// The call centre entry stays hidden until the company request is answered, so the test
		// waits for it before checking that request.
		Screens.waitUntil(() -> more.findViewById(R.id.CagriMerkeziButton).getVisibility() == View.VISIBLE);
		View call = more.findViewById(R.id.CagriMerkeziButton);
		assertTrue(server.requests().contains("<Firmalar><FirmaNo>109</FirmaNo></Firmalar>"));

		// Without the permission, confirming the dialog only asks for CALL_PHONE. The request
		// shows up as a started activity whose action ends in REQUEST_PERMISSIONS.
		call.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(more).getLastRequestedPermission().requestedPermissions[0]);
		assertTrue(Screens.started(more).getAction().endsWith("REQUEST_PERMISSIONS"));

		// Once the permission is granted, the same click and confirmation start ACTION_CALL with
		// the company's number.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		call.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent dial = Screens.started(more);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4441209", dial.getDataString());
	}

	@Test
	public void callCentreOfTheMoreMenuOpenedAgainCallsTheNumber() {
		// Opens the menu twice from one search. The test clicks in the second copy only after the
		// first copy's entry has appeared and no dialog is showing.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		Ara ara = Screens.search(main.class);
		DahaFazla first = press(ara, R.id.button4);
		Screens.waitUntil(() -> first.findViewById(R.id.CagriMerkeziButton).getVisibility() == View.VISIBLE);
		DahaFazla more = press(ara, R.id.button4);
		Screens.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		more.findViewById(R.id.CagriMerkeziButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("tel:4441209", Screens.started(more).getDataString());
	}
}
