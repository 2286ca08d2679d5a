/*
 * Tests the saved-passenger list (Favorilist), its editor (FavoriDetay) and the info-text screen
 * (Kosullar), all reached from the more menu. Passengers are added through the editor: its save
 * asks for confirmation and then starts the refreshed list. Names come back in upper case with
 * Turkish letters turned into plain ones, and the list's delete-all removes the FavoriAdi keys
 * from preferences. The editor refuses a ten-digit TC and a missing name before saving anything.
 * Kosullar shows the one text that its entry asks for.
 */
package com.melletor.niksarkale;

import static com.melletor.Screens.text;
import static com.melletor.Screens.alert;
import static com.melletor.Screens.press;
import static com.melletor.Screens.prefs;
import static com.melletor.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.melletor.Screens;
import com.melletor.stub.TicketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The more menu's saved passengers (Favorilist, FavoriDetay) and info texts (Kosullar). */
@RunWith(RobolectricTestRunner.class)
public class FavoriKosullarTest {

	/**
	 * The four text views Kosullar switches between; shows expects exactly one of them to be
	 * visible.
	 */
	private static final int[] TEXTS = {R.id.gizlilikTextView, R.id.hakkindaTextView, R.id.KullanimSartlariTextView, R.id.KurallarTextView};

	private TicketServer server;

	@Before
	public void startServer() {
		server = Screens.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static Favorilist add(Favorilist list, String name, String surname, String tc) {
		// Each call starts from the list's add button, so the new passenger takes the next slot.
		FavoriDetay detay = press(list, R.id.yenikisiekle1);
		type(detay, R.id.favorilerimyeni1AdTextyeni, name);
		type(detay, R.id.favorilerimyeni1SoyadTextyeni, surname);
		type(detay, R.id.favorilerimyeni1TcNoTextyeni, tc);
		detay.findViewById(R.id.verileriKaydetyeni).performClick();
		// The save first asks for confirmation; its positive button stores the passenger and
		// starts the list again, which follow opens.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return Screens.follow(detay);
	}

	@Test
	public void savedPassengersAreAddedShownEditedAndDeleted() {
		Favorilist list = press(press(Screens.search(main.class), R.id.button4), R.id.KayitliYolcuButton);
		list = add(list, "ali", "veli", "10000000146");
		// Names are stored in upper case: "ali veli" shows as "ALI VELI".
		assertEquals("ALI VELI", text(list, R.id.profilyolcuButton));
		// An empty TC is accepted here, while the next test shows a ten-digit one being refused.
		list = add(list, "Ayşe", "Çelik", "");
		// Turkish letters are turned into plain ones ("Ayşe Çelik" becomes "AYSE CELIK"), and the
		// second passenger fills the second slot, which becomes visible.
		assertEquals("AYSE CELIK", text(list, R.id.yolcu2Button));
		assertEquals(View.VISIBLE, list.findViewById(R.id.yolcu2Button).getVisibility());

		FavoriDetay first = press(list, R.id.profilyolcuButton);
		assertEquals("10000000146", ((EditText) first.findViewById(R.id.favorilerimyeni1TcNoTextyeni)).getText().toString());
		// Cancelling the editor leads back to the list.
		list = press(first, R.id.vazgecButton);

		list.findViewById(R.id.hepsiniSilButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The toast appears only after the dialog's handler has run on the main looper.
		Screens.idle();
		assertEquals("Favori yolcular silindi.", ShadowToast.getTextOfLatestToast());
		// Delete-all must remove the name keys of both slots.
		assertFalse(prefs().contains("FavoriAdi1") || prefs().contains("FavoriAdi2"));
	}

	@Test
	public void passengerNeedsANameAndAnElevenDigitTc() {
		FavoriDetay detay = press(press(press(Screens.search(main.class), R.id.button4), R.id.KayitliYolcuButton), R.id.yenikisiekle1);
		// With no name typed, a ten-digit TC still fails first, so the length check comes before
		// the name check.
		type(detay, R.id.favorilerimyeni1TcNoTextyeni, "1000000014");
		detay.findViewById(R.id.verileriKaydetyeni).performClick();
		assertEquals("TCKN bilgisi 11 haneli olmalıdır.", alert(detay));
		type(detay, R.id.favorilerimyeni1TcNoTextyeni, "10000000146");
		detay.findViewById(R.id.verileriKaydetyeni).performClick();
		// Once the TC is valid, the missing name is reported by a toast; the trailing space is
		// part of the message.
		assertEquals("Lütfen yolcu adı bilgisini ekleyiniz. ", ShadowToast.getTextOfLatestToast());
		// Nothing was saved, so no "Id" key exists.
		assertFalse(prefs().contains("Id"));
	}

	/** Checks that the screen shows the one text and hides the other three. */
	private static void shows(Activity kosullar, int text) {
		for (int id : TEXTS) {
			assertEquals(id == text ? View.VISIBLE : View.GONE, kosullar.findViewById(id).getVisibility());
		}
	}

	@Test
	public void moreMenuShowsPrivacyAboutWithTheVersionAndTerms() {
		DahaFazla more = press(Screens.search(main.class), R.id.button4);
		Kosullar gizlilik = press(more, R.id.GizlilikButton);
		shows(gizlilik, R.id.gizlilikTextView);
		// When Kosullar is opened from the menu, its sale-screen button is hidden.
		assertEquals(View.GONE, gizlilik.findViewById(R.id.SatisEkranButton).getVisibility());
		// The fourth bottom button on this screen closes it.
		gizlilik.findViewById(R.id.button4).performClick();
		assertTrue(gizlilik.isFinishing());

		Kosullar hakkinda = press(more, R.id.HakkindaButton);
		shows(hakkinda, R.id.hakkindaTextView);
		// The about page adds a version line to its text.
		assertEquals("\n Version : 10", text(hakkinda, R.id.versionText));
		shows(press(more, R.id.SartlarButton), R.id.KullanimSartlariTextView);
	}
}
