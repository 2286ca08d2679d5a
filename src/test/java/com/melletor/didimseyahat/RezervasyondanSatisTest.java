/*
 * One end-to-end test that turns the seeded reservation R102AV1 into a sale. It searches on
 * BiletSayfa by PNR and phone number, opens PnrOzet, presses the row's sale button, fills
 * SatisEkran, pays on the ucdsecurity 3-D Secure page, and reuses SatisEkranTest's helpers to read
 * the form and the final summary. The server then has to show the PNR with status "0" and the
 * reserved seat with status 2.
 */
package com.melletor.didimseyahat;

import static com.melletor.Screens.follow;
import static com.melletor.Screens.open;
import static com.melletor.didimseyahat.SatisEkranTest.pnrSatiri;
import static com.melletor.Screens.text;
import static com.melletor.didimseyahat.SatisEkranTest.yolcuAdi;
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

/** A reservation turned into a sale from the PNR summary (from the member's tickets: PnrUyeOzetTest). */
@RunWith(RobolectricTestRunner.class)
public class RezervasyondanSatisTest {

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
	public void theSummarysBuyButtonSellsTheReservationWith3DSecure() {
		BiletSayfa search = Screens.press(Screens.search(main.class), R.id.button2);
		Screens.type(search, R.id.PnrNuEdit, "R102AV1");
		Screens.type(search, R.id.adiTelEdit, "5321112233");
		search.findViewById(R.id.PnrAraButton).performClick();
		// The summary is opened from the intent that the search screen starts after the PNR
		// lookup.
		PnrOzet summary = open(Screens.startedLater(search));
		// The first row of the ListView that is the first child of mailLayout, which is the same
		// path pnrSatiri reads.
		View row = ((ListView) ((ViewGroup) summary.findViewById(R.id.mailLayout)).getChildAt(0)).getChildAt(0);
		row.findViewById(R.id.SatisPnr).performClick();
		SatisEkran form = follow(summary);
		assertEquals("ALİ VELİ", yolcuAdi(form, 0).getText().toString());
		assertEquals("AYŞE VELİ", yolcuAdi(form, 1).getText().toString());
		assertEquals("Koltuk No: 2,   3", text(form, R.id.KoltukNoText));
		// Two passengers at 600 each give 1200.
		assertEquals("Toplam Tutar: 1200 TL", text(form, R.id.ToplamTutarText));
		// The rules box is ticked directly on the form here, whereas SatisEkranTest.doldur goes
		// through the rules page.
		form.findViewById(R.id.KurallarCheck).performClick();

		form.findViewById(R.id.SatisButton).performClick();
		ucdsecurity payment = follow(form);
		Screens.pay3D(payment, "4111111111111111", "12/30", "123", "123456");
		// Confirming the payment's summary dialog moves on to the PNR summary that follow returns.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("R102AV1 ALİ VELİ 2", pnrSatiri(follow(payment)));
		assertEquals("0", server.pnrDurum("R102AV1"));
		// Index 1 of the trips three days ahead is the 09:00 trip the reservation is on; seat 2
		// must now have status 2.
		assertEquals(2, server.seatDurum(server.trips("102", "AYDIN", "İSTANBUL", java.time.LocalDate.now().plusDays(3)).get(1), 2));
	}
}
