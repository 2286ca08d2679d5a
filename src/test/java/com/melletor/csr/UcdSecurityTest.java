/*
 * Robolectric test that runs three failing 3-D secure payments from one filled purchase form. Each
 * failure must show the bank's message, finish the payment page on confirm and leave seat 1 of the
 * trip unsold on the stub server.
 */
package com.melletor.csr;

import static com.melletor.Screens.open;
import static com.melletor.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.melletor.Screens;
import com.melletor.stub.TicketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The 3-D secure payment's failures; its success ends csr's buy test (SatisEkranTest). */
@RunWith(RobolectricTestRunner.class)
public class UcdSecurityTest {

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
	public void aCardErrorAWrongPasswordAndTheBanksRefusalEachShowTheBanksMessageAndSellNothing() {
		// Builds and fills the form with SatisEkranTest's helpers, so its contents follow that
		// test.
		SatisEkran form = SatisEkranTest.satisEkrani(2, R.id.satinalButton);
		SatisEkranTest.doldur(form);
		form.findViewById(R.id.SatisButton).performClick();
		Intent payment = started(form);
		// Each case holds a card number, a password and the bank message expected; expiry and CVC
		// stay the same for all.
		String[][] cases = {
			{"4111111111111112", "123456", "Kart hatasi"},
			{"4111111111111111", "654321", "Şifre hatası"},
			{"5555555555554444", "123456", "Kart limiti yetersiz"},
		};
		for (String[] c : cases) {
			// A new payment page for each case, opened from the same intent, because the previous
			// page finishes.
			ucdsecurity page = open(payment);
			Screens.pay3D(page, c[0], "12/30", "123", c[1]);
			AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Banka Hata Mesajı", shadowOf(message).getTitle().toString());
			assertEquals(c[2], shadowOf(message).getMessage().toString());
			message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Screens.idle();
			assertTrue(page.isFinishing());
		}
		String trip = server.trips("101", "KAYSERİ", "ANKARA", java.time.LocalDate.now().plusDays(2)).get(0);
		// After all three failures, seat 1 of the day's first trip must still report 0 on the
		// server.
		assertEquals(0, server.seatDurum(trip, 1));
	}
}
