/*
 * Drives the saved-passenger screens through Robolectric against a stub ticket server, which is
 * started before each test and stopped after it. Each test reaches the list from the search screen
 * by pressing the more button and then the saved-passenger button. The add helper fills the detail
 * form, confirms the save dialog and follows on to the list screen that the detail screen starts.
 * The first test adds, reopens and deletes passengers, while the second checks the save-time
 * validation messages in the order the screen raises them.
 */
package com.melletor.lideradana;

import static com.melletor.Screens.text;
import static com.melletor.Screens.alert;
import static com.melletor.Screens.press;
import static com.melletor.Screens.prefs;
import static com.melletor.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

/** Saved passengers, reached from the more menu: added, shown, edited, deleted, and the checks on a passenger. */
@RunWith(RobolectricTestRunner.class)
public class FavoriTest {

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
	 * Returns the list screen reached after saving, so callers must replace their list reference
	 * with the returned one.
	 */
	private static Favorilist add(Favorilist list, String name, String surname, String tc) {
		FavoriDetay detay = press(list, R.id.yenikisiekle1);
		type(detay, R.id.favorilerimyeni1AdTextyeni, name);
		type(detay, R.id.favorilerimyeni1SoyadTextyeni, surname);
		type(detay, R.id.favorilerimyeni1TcNoTextyeni, tc);
		detay.findViewById(R.id.verileriKaydetyeni).performClick();
		// Saving raises a confirmation dialog, and its positive button is pressed before following
		// on to the next screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return Screens.follow(detay);
	}

	@Test
	public void savedPassengersAreAddedShownEditedAndDeleted() {
		Favorilist list = press(press(Screens.search(main.class), R.id.button4), R.id.KayitliYolcuButton);
		assertEquals(View.GONE, list.findViewById(R.id.hepsiniSilButton).getVisibility());
		// The names are typed in lower case and shown upper-cased and joined, so "ali" and "veli"
		// become "ALI VELI".
		list = add(list, "ali", "veli", "10000000146");
		assertEquals("ALI VELI", text(list, R.id.profilyolcuButton));
		// An empty TC is accepted here. Turkish letters are folded to plain upper case, so "Ayşe
		// Çelik" becomes "AYSE CELIK".
		list = add(list, "Ayşe", "Çelik", "");
		assertEquals("AYSE CELIK", text(list, R.id.yolcu2Button));
		assertEquals(View.VISIBLE, list.findViewById(R.id.yolcu2Button).getVisibility());

		// Opening a saved passenger fills the form with the stored, already upper-cased name and
		// the TC as typed; cancelling returns to the list.
		FavoriDetay first = press(list, R.id.profilyolcuButton);
		assertEquals("ALI", ((EditText) first.findViewById(R.id.favorilerimyeni1AdTextyeni)).getText().toString());
		assertEquals("10000000146", ((EditText) first.findViewById(R.id.favorilerimyeni1TcNoTextyeni)).getText().toString());
		list = press(first, R.id.vazgecButton);

		list.findViewById(R.id.hepsiniSilButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the toast and finish posted by the delete run before they are checked.
		Screens.idle();
		assertEquals("Favori yolcular silindi.", ShadowToast.getTextOfLatestToast());
		assertTrue(list.isFinishing());
		assertFalse(prefs().contains("FavoriAdi1") || prefs().contains("FavoriAdi2"));
	}

	@Test
	public void passengerNeedsANameAndAnElevenDigitTc() {
		Favorilist list = press(press(Screens.search(main.class), R.id.button4), R.id.KayitliYolcuButton);
		FavoriDetay detay = press(list, R.id.yenikisiekle1);
		// Ten digits, one short, is rejected by an alert first; with eleven digits, the missing
		// name is reported by a toast instead, and no Id key reaches preferences.
		type(detay, R.id.favorilerimyeni1TcNoTextyeni, "1000000014");
		detay.findViewById(R.id.verileriKaydetyeni).performClick();
		assertEquals("TCKN bilgisi 11 haneli olmalıdır.", alert(detay));
		type(detay, R.id.favorilerimyeni1TcNoTextyeni, "10000000146");
		detay.findViewById(R.id.verileriKaydetyeni).performClick();
		assertEquals("Lütfen yolcu adı bilgisini ekleyiniz. ", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().contains("Id"));
	}
}
