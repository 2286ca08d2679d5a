/*
 * Tests the member's ticket list reached from the tickets page, against the stub server's
 * reservation R105AV1 and sale S105AV1. The tickets helper optionally logs in on the search
 * screen, opens the tickets page and keeps it, so reopen can show a fresh list after each action
 * changes server state. Rows are found by PNR, and result clicks a row's button and returns the
 * latest alert's message. The tests cover the login prompt, buying or cancelling a reservation, a
 * sale's detail, hold and refund, and a member with no tickets.
 */
package com.melletor.lideradana;

import static com.melletor.Screens.text;
import static com.melletor.Screens.alert;
import static com.melletor.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.melletor.Screens;
import com.melletor.stub.TicketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

/** The member's tickets (Biletlerim of a logged-in member), read with the login in lideradana's own preferences. */
@RunWith(RobolectricTestRunner.class)
public class PnrUyeOzetTest {

	private TicketServer server;
	/**
	 * Set by tickets; reopen relies on it, so it must only be called after tickets.
	 */
	private BiletSayfa biletSayfa;

	@Before
	public void startServer() {
		server = Screens.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Logs the member in, then goes to the tickets page and opens "my tickets" there. */
	private PnrUyeOzet tickets(String email, String password) {
		Ara ara = Screens.search(main.class);
		if (email != null) {
			Screens.login(ara, email, password);
		}
		biletSayfa = press(ara, R.id.button2);
		return reopen();
	}

	private PnrUyeOzet reopen() {
		return press(biletSayfa, R.id.BiletIslemlerimButton);
	}

	/**
	 * Scans only the ListView's current child views, so a row not laid out counts as not listed
	 * and fails the test.
	 */
	private static View row(PnrUyeOzet ozet, String pnr) {
		for (int i = 0; i < ozet.listView2.getChildCount(); i++) {
			View row = ozet.listView2.getChildAt(i);
			if (pnr.equals(text(row, R.id.PnrNoText))) {
				return row;
			}
		}
		throw new AssertionError(pnr + " not listed");
	}

	private static String result(PnrUyeOzet ozet, String pnr, int button) {
		row(ozet, pnr).findViewById(button).performClick();
		// Reads whichever alert opened last, so each call must follow a click that raises one.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void withoutLoginItAsksTheUserToLogIn() {
		PnrUyeOzet ozet = tickets(null, null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Üye Girişi", shadowOf(ask).getTitle().toString());
		// The positive button leads to the membership screen in login mode, and the negative
		// button leads back to the tickets page.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent login = Screens.started(ozet);
		assertEquals("com.melletor.lideradana.UYELIKSAYFA", login.getAction());
		assertEquals("Giris", login.getStringExtra("GirisIslem"));
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(BiletSayfa.class.getName(), Screens.started(ozet).getComponent().getClassName());
	}

	@Test
	public void reservationIsBoughtOrCancelled() {
		PnrUyeOzet ozet = tickets("ali@example.com", "123456");
		View rez = row(ozet, "R105AV1");
		assertEquals("Rezervasyon", text(rez, R.id.BiletIslemiText));
		assertEquals("ADANA>>İSTANBUL", text(rez, R.id.GuzergahText));
		assertEquals("Bilet İşlemi", text(row(ozet, "S105AV1"), R.id.BiletIslemiText));

		// Buying a reservation starts the sale form in RezervasyondanSatis mode with the reserved
		// seats, the passenger names and count, the unit price as "800.0", and the date three days
		// ahead at 09:00.
		rez.findViewById(R.id.SatinAlButton).performClick();
		Intent sale = Screens.started(ozet);
		assertEquals("com.melletor.lideradana.SATISEKRAN", sale.getAction());
		assertEquals("RezervasyondanSatis", sale.getStringExtra("SatisTipi"));
		assertEquals("<RezervePnrNo>R105AV1</RezervePnrNo>", sale.getStringExtra("PnrXml"));
		assertEquals(Arrays.asList(2, 3), sale.getIntegerArrayListExtra("KoltukNuArray"));
		assertEquals(Arrays.asList("ALİ VELİ", "AYŞE VELİ"), Arrays.asList(sale.getStringArrayExtra("AdiSoyadi")).subList(0, 2));
		assertEquals("2", sale.getStringExtra("YolcuSayisi"));
		assertEquals("800.0", sale.getStringExtra("BirimFiyat"));
		assertEquals(LocalDate.now().plusDays(3).format(DateTimeFormatter.ofPattern("dd.MM.yyyy")), sale.getStringExtra("Tarih"));
		assertEquals("09:00", sale.getStringExtra("Saat"));
		assertEquals("ali@example.com", sale.getStringExtra("Email"));

		// A fresh list is opened before each action so its rows match the server. After
		// cancelling, the server no longer knows the PNR.
		assertEquals("Biletiniz İptal Edilmiştir.", result(reopen(), "R105AV1", R.id.IptalEtButton));
		assertNull(server.pnrDurum("R105AV1"));
	}

	@Test
	public void ticketShowsItsDetailIsOpenedAndRefundedWhenTheCompanyAllows() {
		PnrUyeOzet ozet = tickets("ali@example.com", "123456");
		row(ozet, "S105AV1").findViewById(R.id.DetayButton).performClick();
		Intent detail = Screens.started(ozet);
		assertEquals("com.melletor.lideradana.PNROZET", detail.getAction());
		assertEquals("S105AV1", detail.getStringExtra("PnrNu"));
		assertTrue(detail.getStringExtra("Veri").contains("<Koltuk_No>1</Koltuk_No>"));

		// With K_BiletIptalAktif set to "0" for company 105, a refund fails with a generic error.
		// Putting the ticket on hold still succeeds and sets its server status to "2".
		server.setParametre("105", "K_BiletIptalAktif", "0");
		assertEquals("İşlem Sırasında HATA oluşmuştur.", result(reopen(), "S105AV1", R.id.iadeEtButton));
		assertEquals("Biletiniz Açığa Alınmıştır.", result(reopen(), "S105AV1", R.id.AcigaAlButton));
		assertEquals("2", server.pnrDurum("S105AV1"));

		ozet = reopen();
		// A held ticket is listed as an open ticket, and the list's buy button then leads to the
		// search screen.
		assertEquals("Açık Bilet", text(row(ozet, "S105AV1"), R.id.BiletIslemiText));
		assertEquals(Ara.class, press(ozet, R.id.SatinAlButton).getClass());

		// With the parameter set to "1", the same refund goes through and the server forgets the
		// PNR.
		server.setParametre("105", "K_BiletIptalAktif", "1");
		assertEquals("Biletiniz İade Edilmiştir.", result(reopen(), "S105AV1", R.id.iadeEtButton));
		assertNull(server.pnrDurum("S105AV1"));
	}

	@Test
	public void memberWithoutTicketsIsTold() {
		// A member with no tickets sees an alert instead of rows.
		PnrUyeOzet ozet = tickets("ayse@example.com", "654321");
		assertEquals("Üyeliğinize Kayıtlı Bilet Bulunamadı!", alert(ozet));
	}
}
