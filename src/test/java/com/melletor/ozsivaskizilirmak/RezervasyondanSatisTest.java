/*
 * Turns the seeded reservation into a sale: the tickets page's PNR search opens the summary, and
 * the summary row's buy button opens the sale form. The form is checked and paid through the 3D
 * Secure screen. The test then checks the new summary row, the PNR status and the seat status on
 * the stub server.
 */
package com.melletor.ozsivaskizilirmak;

import static com.melletor.Screens.follow;
import static com.melletor.Screens.open;
import static com.melletor.Screens.press;
import static com.melletor.Screens.type;
import static com.melletor.ozsivaskizilirmak.SatisEkranTest.pnrSatiri;
import static com.melletor.Screens.text;
import static com.melletor.ozsivaskizilirmak.SatisEkranTest.yolcuAdi;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melletor.Screens;
import com.melletor.csr.SatisEkran;
import com.melletor.stub.TicketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

/**
 * The seeded reservation R108AV1 (seats 2 and 3) turned into a sale from the PNR summary. From the member's tickets
 * the same sale form opens with the same extras (PnrUyeOzetTest).
 */
@RunWith(RobolectricTestRunner.class)
public class RezervasyondanSatisTest {

	/**
	 * A fresh stub server for each test, so the reservation starts in its seeded state.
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

	/** The form as the reservation's passengers and contact fill it; the rules accepted. */
	private static void rezervasyonFormu(SatisEkran form) {
		assertEquals("AYŞE VELİ", yolcuAdi(form, 1).getText().toString());
		assertEquals("Koltuk No: 2,   3", text(form, R.id.KoltukNoText));
		assertEquals("Toplam Tutar: 1600 TL", text(form, R.id.ToplamTutarText));
		form.findViewById(R.id.KurallarCheck).performClick();
	}

	@Test
	public void theSummarysBuyButtonSellsTheReservationWith3DSecure() {
		// button2 of the search screen leads to the tickets page, where the PNR search fields are.
		BiletSayfa search = press(Screens.search(main.class), R.id.button2);
		type(search, R.id.PnrNuEdit, "R108AV1");
		type(search, R.id.adiTelEdit, "5321112233");
		search.findViewById(R.id.PnrAraButton).performClick();
		// The summary is the activity the search started after its request finished.
		PnrOzet summary = open(Screens.startedLater(search));
		// The first row of the list held as the first child of mailLayout.
		View row = ((ListView) ((ViewGroup) summary.findViewById(R.id.mailLayout)).getChildAt(0)).getChildAt(0);
		row.findViewById(R.id.SatisPnr).performClick();
		SatisEkran form = follow(summary);
		rezervasyonFormu(form);

		ucdsecurity payment = press(form, R.id.SatisButton);
		UcdSecurityTest.loaded(payment, "http://ozsivaskizilirmak.bilet.example/mobil/S3DModel.aspx");
		Screens.pay3D(payment, "4111111111111111", "12/30", "123", "123456");
		// The positive button of the sale summary dialog opens the PNR summary.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The sold PNR keeps the reservation's number; the first row shows its first seat, 2.
		assertEquals("R108AV1 ALİ VELİ 2", pnrSatiri(follow(payment)));
		// Status "0" after the sale, where a new reservation in SatisEkranTest shows "1".
		assertEquals("0", server.pnrDurum("R108AV1"));
		// Seat 2 on the second trip of that day is checked; the reservation's trip is looked up in
		// the stub's list.
		assertEquals(2, server.seatDurum(server.trips("108", "SİVAS", "İSTANBUL", LocalDate.now().plusDays(3)).get(1), 2));
	}
}
