/*
 * Tests the launch screen main. With a network, it first requests the company's FirmaParametre and
 * then opens Ara with the route's cities already selected. Without a network, it shows a
 * connection dialog, sends nothing, and finishes when OK is pressed. A pending push whose
 * seferYakin is not "1" still leads to the search screen. One test prints the search screen's view
 * tree.
 */
package com.melletor.niksarkale;

import static com.melletor.Screens.show;
import static com.melletor.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Spinner;

import com.melletor.Screens;
import com.melletor.csr.NotHandler;
import com.melletor.stub.TicketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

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
	public void startOpensTheSearchWithTheCompanysCities() {
		Ara ara = Screens.search(main.class);
		Spinner from = (Spinner) ara.findViewById(R.id.spinner1);
		Spinner to = (Spinner) ara.findViewById(R.id.spinner2);
		assertEquals("TOKAT", from.getSelectedItem());
		assertEquals("İSTANBUL", to.getSelectedItem());
		// The first request the stub receives is for the company parameters.
		assertTrue(server.requests().get(0).contains("<FirmaParametre>"));
		StringBuilder screen = new StringBuilder();
		// show writes the view tree into the builder for printing; no assertion depends on it.
		show(ara.getWindow().getDecorView(), screen);
		System.out.println("niksarkale, first screen (Ara):" + screen);
	}

	@Test
	public void withoutANetworkStartShowsTheConnectionDialogAndCloses() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the app counts itself as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		main start = open(main.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bağlantı Sağlanamadı.", shadowOf(dialog).getTitle().toString());
		assertNull(shadowOf(start).getNextStartedActivity());
		// While offline the app makes no request at all.
		assertTrue(server.requests().isEmpty());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog's click is handled on the main looper, and main then finishes.
		Screens.idle();
		assertTrue(start.isFinishing());
	}

	@Test
	public void startAfterAnotherKindOfPushOpensTheSearch() {
		// A push type other than "1"; the field is static, so it is reset in finally even if the
		// assertion fails.
		NotHandler.seferYakin = "0";
		try {
			assertEquals(Ara.class.getName(), Screens.started(Screens.open(main.class)).getComponent().getClassName());
		} finally {
			NotHandler.seferYakin = null;
		}
	}
}
