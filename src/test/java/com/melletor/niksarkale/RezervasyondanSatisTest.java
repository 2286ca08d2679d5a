/*
 * Tests selling the seeded reservation R106AV1 by two routes. The first searches the PNR on the
 * tickets page and pays with 3D Secure. The second uses the logged-in member's ticket list and
 * enters the card on the form after 3D Secure is turned off for company 106. Both routes must
 * reach a sale form already filled from the reservation, which reservationForm checks. Both must
 * end with the PNR summary row read by SatisTest.pnrRow and the stub's status "0" for the PNR.
 */
package com.melletor.niksarkale;

import static com.melletor.Screens.follow;
import static com.melletor.Screens.open;
import static com.melletor.Screens.started;
import static com.melletor.niksarkale.SatisTest.pnrRow;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melletor.Screens;
import com.melletor.csr.SatisEkran;
import com.melletor.stub.TicketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The seeded reservation R106AV1 (seats 2 and 3) sold from the PNR summary and from the member's tickets. */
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

	/** The form as the reservation's passengers fill it; the rules accepted. */
	private static void reservationForm(SatisEkran form) {
		// Child 1 of YolcuLayout is the second passenger's block, which exists because the
		// reservation holds two seats. Its name field must already carry that passenger.
		EditText second = (EditText) ((ViewGroup) form.findViewById(R.id.YolcuLayout)).getChildAt(1).findViewById(R.id.YolcuAdiEdit);
		assertEquals("AYŞE VELİ", second.getText().toString());
		// 1500 TL is two seats at the 750 fare listed for the route in SeferSayfaTest.
		assertEquals("Toplam Tutar: 1500 TL", ((TextView) form.findViewById(R.id.ToplamTutarText)).getText().toString());
		// Ticks the rules box on the form itself, where SatisTest.fill goes through the rules page
		// instead.
		form.findViewById(R.id.KurallarCheck).performClick();
	}

	@Test
	public void theSummarysBuyButtonSellsTheReservationWith3DSecure() {
		BiletSayfa search = Screens.press(Screens.search(main.class), R.id.button2);
		Screens.type(search, R.id.PnrNuEdit, "R106AV1");
		Screens.type(search, R.id.adiTelEdit, "5321112233");
		search.findViewById(R.id.PnrAraButton).performClick();
		PnrOzet summary = open(Screens.next(search));
		// The first row of the list inside mailLayout's first child is the reservation the search
		// found.
		View row = ((ListView) ((ViewGroup) summary.findViewById(R.id.mailLayout)).getChildAt(0)).getChildAt(0);
		row.findViewById(R.id.SatisPnr).performClick();
		SatisEkran form = follow(summary);
		reservationForm(form);

		form.findViewById(R.id.SatisButton).performClick();
		ucdsecurity payment = follow(form);
		Screens.pay3D(payment, "4111111111111111", "12/30", "123", "123456");
		// Confirming the payment result dialog is what makes the payment page start the PNR
		// summary that follow opens.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The row shows the first passenger and seat 2, the reservation's first seat.
		assertEquals("R106AV1 ALİ VELİ 2", pnrRow(follow(payment)));
		assertEquals("0", server.pnrDurum("R106AV1"));
	}

	@Test
	public void theMembersTicketsSellTheReservationWithACard() {
		// With both parameters at "0", the card is typed into the sale form below rather than on a
		// 3D Secure page.
		server.setParametre("106", "Zorunlu3DSecure", "0");
		server.setParametre("106", "Aktif3DSecure", "0");
		Ara ara = Screens.search(main.class);
		Screens.login(ara, "ali@example.com", "123456");
		PnrUyeOzet tickets = Screens.press(Screens.press(ara, R.id.button2), R.id.BiletIslemlerimButton);
		for (int i = 0; i < tickets.listView2.getChildCount(); i++) {
			View row = tickets.listView2.getChildAt(i);
			// Clicks buy on every row whose PNR matches; follow then opens the screen that click
			// started.
			if (((TextView) row.findViewById(R.id.PnrNoText)).getText().toString().equals("R106AV1")) {
				row.findViewById(R.id.SatinAlButton).performClick();
			}
		}
		SatisEkran form = follow(tickets);
		reservationForm(form);
		Screens.type(form, R.id.KartNoEdit, "4111 1111 1111 1111");
		Screens.type(form, R.id.SonKullanmaEdit, "12/30");
		Screens.type(form, R.id.CvcEdit, "123");

		form.findViewById(R.id.SatisButton).performClick();
		// The callback presses OK on the confirmation screen the sale opened, after which the form
		// starts the PNR summary read next.
		Screens.result(form, (Activity done) -> done.findViewById(R.id.buttonOK).performClick());
		assertEquals("R106AV1 ALİ VELİ 2", pnrRow(open(started(form))));
		assertEquals("0", server.pnrDurum("R106AV1"));
	}
}
