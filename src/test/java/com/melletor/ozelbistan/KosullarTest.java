/*
 * Checks the conditions screen reached from the more menu: each of its buttons opens the same
 * activity showing exactly one of four texts. A stub server runs around each test, because the
 * search screen is reached through the app's start.
 */
package com.melletor.ozelbistan;

import static com.melletor.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melletor.Screens;
import com.melletor.stub.TicketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KosullarTest {

	/**
	 * The four texts that shows() checks. A text not listed here is never checked.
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

	/** Checks that the screen shows the one text and hides the other three. */
	private static void shows(Activity kosullar, int text) {
		// The wanted text must be VISIBLE and every other one GONE. INVISIBLE counts as a failure.
		for (int id : TEXTS) {
			assertEquals(id == text ? View.VISIBLE : View.GONE, kosullar.findViewById(id).getVisibility());
		}
	}

	@Test
	public void moreMenuShowsPrivacyAboutWithTheVersionAndTerms() {
		DahaFazla more = press(Screens.search(main.class), R.id.button4);
		Kosullar gizlilik = press(more, R.id.GizlilikButton);
		shows(gizlilik, R.id.gizlilikTextView);
		// Opened from the menu, the screen hides its button to the sale screen.
		assertEquals(View.GONE, gizlilik.findViewById(R.id.SatisEkranButton).getVisibility());
		// The back button only finishes this screen, so the more menu stays open for the presses
		// below.
		gizlilik.findViewById(R.id.button4).performClick();
		assertTrue(gizlilik.isFinishing());

		Kosullar hakkinda = press(more, R.id.HakkindaButton);
		shows(hakkinda, R.id.hakkindaTextView);
		// The version line keeps its leading newline and space exactly.
		assertEquals("\n Version : 10", ((TextView) hakkinda.findViewById(R.id.versionText)).getText().toString());
		shows(press(more, R.id.SartlarButton), R.id.KullanimSartlariTextView);
	}
}
