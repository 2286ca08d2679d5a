/*
 * Robolectric tests drive the more menu (DahaFazla) through the Screens helpers against a stub
 * ticket server that is started before each test and stopped after it. Each test reaches the menu
 * from the search screen that main opens. It presses buttons and checks which screen or intent
 * follows. Server parameters changed in the middle of a test only show up on a menu reached
 * through a fresh main start, so the tests reopen main after setParametre. Other tests follow the
 * call centre through its confirm dialog and permission request, the info texts, and saved
 * passengers kept in preferences.
 */
package com.melletor.huzur;

import static com.melletor.Screens.text;
import static com.melletor.Screens.alert;
import static com.melletor.Screens.prefs;
import static com.melletor.Screens.press;
import static com.melletor.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

/** The more menu and the bottom menus that open it: the in-trip screen, the call centre, the company's pages, saved passengers, info texts. */
@RunWith(RobolectricTestRunner.class)
public class DahaFazlaTest {

	/**
	 * The four text views of the Kosullar screen; shows() expects exactly the one it is given to
	 * be visible and the other three gone.
	 */
	private static final int[] TEXTS = {R.id.gizlilikTextView, R.id.hakkindaTextView, R.id.KullanimSartlariTextView, R.id.KurallarTextView};

	/**
	 * Created fresh for each test and stopped in stopServer, so parameters set by one test do not
	 * reach the next.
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

	/**
	 * Presses the fourth bottom-menu button and checks that DahaFazla opened; the screen's class
	 * name is the assertion message, so a failure says which screen's menu broke.
	 */
	private static void opensMore(Activity screen) {
		assertEquals(screen.getClass().getSimpleName(), DahaFazla.class, press(screen, R.id.button4).getClass());
	}

	@Test
	public void fourthButtonOfEveryBottomMenuOpensTheMoreMenu() {
		Ara ara = Screens.search(main.class);
		opensMore(ara);
		BiletSayfa bilet = press(ara, R.id.button2);
		opensMore(bilet);
		opensMore(press(bilet, R.id.BiletIslemlerimButton));
		// The PNR lookup runs asynchronously, so the test waits until the ticket screen has
		// started an activity before following it; following earlier would find nothing started.
		type(bilet, R.id.PnrNuEdit, "S104AV1");
		type(bilet, R.id.adiTelEdit, "VELİ");
		bilet.findViewById(R.id.PnrAraButton).performClick();
		Screens.waitUntil(() -> shadowOf(bilet).peekNextStartedActivity() != null);
		opensMore(Screens.follow(bilet));
		UyelikSayfa uyelik = press(ara, R.id.button3);
		opensMore(uyelik);
		opensMore(press(uyelik, R.id.YeniUyeButton));
		// BrowserKurallar is opened directly rather than through another screen's menu.
		opensMore(Screens.open(BrowserKurallar.class));

		// From the menu, the first two buttons lead back to the search and ticket screens, and the
		// third opens login marked by the "GirisIslem" extra.
		DahaFazla more = press(ara, R.id.button4);
		assertEquals(Ara.class, press(more, R.id.button1).getClass());
		assertEquals(BiletSayfa.class, press(more, R.id.button2).getClass());
		assertEquals("Giris", press(more, R.id.button3).getIntent().getStringExtra("GirisIslem"));

		// With membership switched off on the server, the third button is gone, but only on a menu
		// reached through a new main start, which reloads the parameters.
		server.setParametre("104", "UyelikAktif", "0");
		more = press(Screens.search(main.class), R.id.button4);
		assertEquals(View.GONE, more.findViewById(R.id.button3).getVisibility());
	}

	@Test
	public void moreMenuOpensTheTripScreenSavedPassengersInfoTextsAndTheCompanysPages() {
		DahaFazla more = press(Screens.search(main.class), R.id.button4);
		// The in-trip button is checked through the intent it starts, not through a created
		// screen.
		assertEquals(NotificationDetail.class.getName(), started(more, R.id.seferdeyimButton).getComponent().getClassName());
		assertEquals(Favorilist.class, press(more, R.id.KayitliYolcuButton).getClass());
		assertEquals("Gizlilik", press(more, R.id.GizlilikButton).getIntent().getStringExtra("TextTip"));
		assertEquals("Hakkinda", started(more, R.id.HakkindaButton).getStringExtra("TextTip"));
		assertEquals("Sartlar", started(more, R.id.SartlarButton).getStringExtra("TextTip"));

		// Each company page opens MyBrowser at the mobile site base plus a page name.
		String site = "http://huzur.bilet.example/mobil/";
		assertEquals(site + "MusteriHizmetleri.aspx", loaded(more, R.id.MusteriHizletleriButton));
		assertEquals(site + "SeyahatIslem.aspx", loaded(more, R.id.SeferlerimButton));
		assertEquals(site + "Otobusler.aspx", loaded(more, R.id.OtobuslerimizButton));
		assertEquals(site + "SSS.aspx", loaded(more, R.id.SorularButton));

		// FirmaMenu set to 1 hides the trips and buses buttons on a menu reached through a new
		// main start.
		server.setParametre("104", "FirmaMenu", "1");
		more = press(Screens.search(main.class), R.id.button4);
		assertEquals(View.GONE, more.findViewById(R.id.SeferlerimButton).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.OtobuslerimizButton).getVisibility());
	}

	/**
	 * Clicks the view and returns the intent that Screens recorded as started from that screen,
	 * without creating the target screen.
	 */
	private static Intent started(Activity on, int id) {
		on.findViewById(id).performClick();
		return Screens.started(on);
	}

	/**
	 * Opens MyBrowser through the button and returns the URL its WebView loaded last.
	 */
	private static String loaded(DahaFazla more, int id) {
		MyBrowser page = press(more, id);
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void callCentreIsCalledOnceThePhonePermissionIsGiven() {
		DahaFazla more = press(Screens.search(main.class), R.id.button4);
		// The call-centre button is shown only after the company lookup answers, and the request
		// check confirms that the lookup asked for company 104.
		Screens.waitUntil(() -> more.findViewById(R.id.CagriMerkeziButton).getVisibility() == View.VISIBLE);
		View call = more.findViewById(R.id.CagriMerkeziButton);
		assertTrue(server.requests().contains("<Firmalar><FirmaNo>104</FirmaNo></Firmalar>"));

		// First try without CALL_PHONE: confirming the dialog makes the menu ask for the
		// permission instead of calling.
		call.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(more).getLastRequestedPermission().requestedPermissions[0]);
		assertTrue(Screens.started(more).getAction().endsWith("REQUEST_PERMISSIONS"));

		// Once the permission is granted, the same click and confirmation start an ACTION_CALL
		// with the company's number.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		call.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent dial = Screens.started(more);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4441204", dial.getDataString());
	}

	/** Checks that the screen shows the one text and hides the other three. */
	private static void shows(Activity kosullar, int text) {
		// For example, with hakkindaTextView the expected visibility is VISIBLE for that id and
		// GONE for the privacy, terms and rules views.
		for (int id : TEXTS) {
			assertEquals(id == text ? View.VISIBLE : View.GONE, kosullar.findViewById(id).getVisibility());
		}
	}

	@Test
	public void moreMenuShowsPrivacyAboutWithTheVersionAndTerms() {
		DahaFazla more = press(Screens.search(main.class), R.id.button4);
		Kosullar gizlilik = press(more, R.id.GizlilikButton);
		shows(gizlilik, R.id.gizlilikTextView);
		// On this screen button4 finishes the screen instead of opening the more menu.
		assertEquals(View.GONE, gizlilik.findViewById(R.id.SatisEkranButton).getVisibility());
		gizlilik.findViewById(R.id.button4).performClick();
		assertTrue(gizlilik.isFinishing());

		Kosullar hakkinda = press(more, R.id.HakkindaButton);
		shows(hakkinda, R.id.hakkindaTextView);
		// The about text ends with the app's version.
		assertEquals("\n Version : 10", ((TextView) hakkinda.findViewById(R.id.versionText)).getText().toString());
		shows(press(more, R.id.SartlarButton), R.id.KullanimSartlariTextView);
	}

	private static Favorilist add(Favorilist list, String name, String surname, String tc) {
		// Types name, surname and TC, saves, and confirms the dialog, then follows to the list
		// that the detail screen starts.
		FavoriDetay detay = press(list, R.id.yenikisiekle1);
		type(detay, R.id.favorilerimyeni1AdTextyeni, name);
		type(detay, R.id.favorilerimyeni1SoyadTextyeni, surname);
		type(detay, R.id.favorilerimyeni1TcNoTextyeni, tc);
		detay.findViewById(R.id.verileriKaydetyeni).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return Screens.follow(detay);
	}

	@Test
	public void savedPassengersAreAddedShownEditedAndDeleted() {
		Favorilist list = press(press(Screens.search(main.class), R.id.button4), R.id.KayitliYolcuButton);
		// Delete-all is hidden while no passenger is saved.
		assertEquals(View.GONE, list.findViewById(R.id.hepsiniSilButton).getVisibility());
		// Names are shown in upper case with Turkish letters folded, so "Ayşe Çelik" becomes "AYSE
		// CELIK". The second passenger fills the second slot, and an empty TC is accepted.
		list = add(list, "ali", "veli", "10000000146");
		assertEquals("ALI VELI", text(list, R.id.profilyolcuButton));
		list = add(list, "Ayşe", "Çelik", "");
		assertEquals("AYSE CELIK", text(list, R.id.yolcu2Button));
		assertEquals(View.VISIBLE, list.findViewById(R.id.yolcu2Button).getVisibility());

		// Opening a saved passenger shows the stored values with the name in upper case; cancel
		// goes back to the list.
		FavoriDetay first = press(list, R.id.profilyolcuButton);
		assertEquals("ALI", ((EditText) first.findViewById(R.id.favorilerimyeni1AdTextyeni)).getText().toString());
		assertEquals("10000000146", ((EditText) first.findViewById(R.id.favorilerimyeni1TcNoTextyeni)).getText().toString());
		list = press(first, R.id.vazgecButton);

		// Delete-all, once confirmed, shows a toast, finishes the list and removes both stored
		// name keys.
		list.findViewById(R.id.hepsiniSilButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals("Favori yolcular silindi.", ShadowToast.getTextOfLatestToast());
		assertTrue(list.isFinishing());
		assertFalse(prefs().contains("FavoriAdi1") || prefs().contains("FavoriAdi2"));
	}

	@Test
	public void passengerNeedsANameAndAnElevenDigitTc() {
		Favorilist list = press(press(Screens.search(main.class), R.id.button4), R.id.KayitliYolcuButton);
		FavoriDetay detay = press(list, R.id.yenikisiekle1);
		// Ten digits are rejected with an alert before the name is checked. With eleven digits the
		// missing name is reported by a toast, and nothing is stored under "Id".
		type(detay, R.id.favorilerimyeni1TcNoTextyeni, "1000000014");
		detay.findViewById(R.id.verileriKaydetyeni).performClick();
		assertEquals("TCKN bilgisi 11 haneli olmalıdır.", alert(detay));
		type(detay, R.id.favorilerimyeni1TcNoTextyeni, "10000000146");
		detay.findViewById(R.id.verileriKaydetyeni).performClick();
		assertEquals("Lütfen yolcu adı bilgisini ekleyiniz. ", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().contains("Id"));
	}

	@Test
	public void callCentreOfTheMoreMenuOpenedAgainCallsTheNumber() {
		// The permission is granted up front, so confirming the call dials straight away.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		Ara ara = Screens.search(main.class);
		DahaFazla first = press(ara, R.id.button4);
		Screens.waitUntil(() -> first.findViewById(R.id.CagriMerkeziButton).getVisibility() == View.VISIBLE);
		// A second press on the search screen opens another menu; the test waits until the latest
		// dialog no longer shows, then checks that this menu's call button still dials the number.
		DahaFazla more = press(ara, R.id.button4);
		Screens.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		more.findViewById(R.id.CagriMerkeziButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("tel:4441204", Screens.started(more).getDataString());
	}
}
