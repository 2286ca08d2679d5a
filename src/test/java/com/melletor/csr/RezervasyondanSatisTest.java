/*
 * Robolectric tests that turn the seeded reservation R101AV1 into a sale. The sale form is reached
 * either from the PNR summary opened by a PNR search, or from the member's ticket list after a
 * login. rezervasyonFormu checks that the form is prefilled from the reservation and ticks the
 * rules box. Each test then pays, with 3D Secure or, after server parameters turn it off, with a
 * card typed into the form, and checks that the server's PNR status becomes "0". A third test
 * gives the summary one answer holding several PNRs and checks that it acts only on the one named.
 */
package com.melletor.csr;

import static com.melletor.Screens.follow;
import static com.melletor.Screens.open;
import static com.melletor.Screens.started;
import static com.melletor.csr.SatisEkranTest.pnrSatiri;
import static com.melletor.Screens.text;
import static com.melletor.csr.SatisEkranTest.yolcuAdi;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.melletor.Screens;
import com.melletor.stub.TicketServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A reservation turned into a sale from the PNR summary and from the member's tickets. */
@RunWith(RobolectricTestRunner.class)
public class RezervasyondanSatisTest {

	/**
	 * Seeded stub server, started before and stopped after each test.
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
		// Two passengers on seats 2 and 3 at 350 each make the total of 700.
		assertEquals("ALİ VELİ", yolcuAdi(form, 0).getText().toString());
		assertEquals("AYŞE VELİ", yolcuAdi(form, 1).getText().toString());
		assertEquals("ali@example.com", ((EditText) form.findViewById(R.id.EmailEdit)).getText().toString());
		assertEquals("Koltuk No: 2,   3", text(form, R.id.KoltukNoText));
		assertEquals("Toplam Tutar: 700 TL", text(form, R.id.ToplamTutarText));
		// The reservation's passengers keep their gender.
		View row = ((ViewGroup) form.findViewById(R.id.YolcuLayout)).getChildAt(1);
		assertEquals(View.GONE, row.findViewById(R.id.YolcuCinsiyetGroup).getVisibility());
		// Ticks the checkbox directly, unlike doldur, which accepts through the rules page.
		form.findViewById(R.id.KurallarCheck).performClick();
	}

	@Test
	public void theSummarysBuyButtonSellsTheReservationWith3DSecure() {
		Ara ara = Screens.searchReady(follow(open(main.class)));
		ara.findViewById(R.id.button2).performClick();
		BiletSayfa search = follow(ara);
		((EditText) search.findViewById(R.id.PnrNuEdit)).setText("R101AV1");
		((EditText) search.findViewById(R.id.adiTelEdit)).setText("5321112233");
		search.findViewById(R.id.PnrAraButton).performClick();
		// The summary starts only after the search has its answer, so the later-started intent is
		// opened.
		PnrOzet summary = open(Screens.startedLater(search));
		// The first child of mailLayout is the list, and its first row is the reservation.
		View row = ((ListView) ((ViewGroup) summary.findViewById(R.id.mailLayout)).getChildAt(0)).getChildAt(0);
		row.findViewById(R.id.SatisPnr).performClick();
		SatisEkran form = follow(summary);
		rezervasyonFormu(form);

		form.findViewById(R.id.SatisButton).performClick();
		ucdsecurity payment = follow(form);
		// Pays through the 3D Secure page; the alert's positive button then leads on to the PNR
		// summary.
		Screens.pay3D(payment, "4111111111111111", "12/30", "123", "123456");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("R101AV1 ALİ VELİ 2", pnrSatiri(follow(payment)));
		assertEquals("0", server.pnrDurum("R101AV1"));
		// Seat 2 on the second trip listed for three days ahead now has status 2, the value a
		// direct sale also leaves in SatisEkranTest.
		assertEquals(2, server.seatDurum(server.trips("101", "KAYSERİ", "ANKARA", java.time.LocalDate.now().plusDays(3)).get(1), 2));
	}

	@Test
	public void theMembersTicketsSellTheReservationWithACard() {
		// With both 3D Secure parameters at "0", the form takes the card itself and sells
		// directly.
		server.setParametre("101", "Zorunlu3DSecure", "0");
		server.setParametre("101", "Aktif3DSecure", "0");
		Ara ara = Screens.searchReady(follow(open(main.class)));
		ara.findViewById(R.id.button3).performClick();
		UyelikSayfa login = follow(ara);
		((EditText) login.findViewById(R.id.EpostaEdit)).setText("ali@example.com");
		((EditText) login.findViewById(R.id.SifreEdit)).setText("123456");
		login.findViewById(R.id.GirisButton).performClick();
		// After the login, the search screen's tickets button is pressed again.
		ara.findViewById(R.id.button2).performClick();
		BiletSayfa search = follow(ara);
		search.findViewById(R.id.BiletIslemlerimButton).performClick();
		PnrUyeOzet tickets = follow(search);
		ListView list = (ListView) ((ViewGroup) tickets.findViewById(R.id.mailLayout)).getChildAt(0);
		// Stays null, and the click below throws, if no rendered row shows the reservation.
		View reservation = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i), R.id.PnrNoText).equals("R101AV1")) {
				reservation = list.getChildAt(i);
			}
		}
		reservation.findViewById(R.id.SatinAlButton).performClick();
		SatisEkran form = follow(tickets);
		rezervasyonFormu(form);
		((EditText) form.findViewById(R.id.KartNoEdit)).setText("4111 1111 1111 1111");
		((EditText) form.findViewById(R.id.SonKullanmaEdit)).setText("12/30");
		((EditText) form.findViewById(R.id.CvcEdit)).setText("123");

		form.findViewById(R.id.SatisButton).performClick();
		// The result screen's OK button is pressed, and the intent it leads to opens the PNR
		// summary.
		Screens.result(form, (Activity done) -> done.findViewById(R.id.buttonOK).performClick());
		Intent next = started(form);
		assertEquals("R101AV1 ALİ VELİ 2", pnrSatiri(open(next)));
		assertEquals("0", server.pnrDurum("R101AV1"));
	}

	/** A summary handed the rows of several PNRs shows and sells only the chosen PNR. */
	@Test
	public void aSummaryWithOtherPnrsRowsActsOnTheChosenPnr() {
		Screens.searchReady(follow(open(main.class)));
		// An empty PNR with the member's number asks for all of the member's PNRs in one answer.
		String veri = postData.postdata(RuntimeEnvironment.getApplication().getString(R.string.FirmaURL), "<PnrSorgula><Pnr></Pnr><Parametre></Parametre><WebUyeNo>"
				+ server.memberNo("101", "ali@example.com") + "</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>");
		// Given rows for both PNRs, the summary shows only the one passed in PnrNu.
		assertEquals("S101AV1", text(satir(ozet("S101AV1", veri)), R.id.PnrNoText));
		PnrOzet rezervasyon = ozet("R101AV1", veri);
		satir(rezervasyon).findViewById(R.id.SatisPnr).performClick();
		// Selling from that summary passes exactly the reservation's two names and none from the
		// sale's rows.
		assertEquals(Arrays.asList("ALİ VELİ", "AYŞE VELİ"), Arrays.asList(started(rezervasyon).getStringArrayExtra("AdiSoyadi")));
	}

	/**
	 * Opens the summary by its action with only the PNR and data extras, without Ilkislem.
	 */
	private static PnrOzet ozet(String pnr, String veri) {
		return open(new Intent("com.melletor.csr.PNROZET").putExtra("PnrNu", pnr).putExtra("Veri", veri));
	}

	private static View satir(PnrOzet ozet) {
		// The first row of the list that is mailLayout's first child.
		return Screens.row((ListView) ((ViewGroup) ozet.findViewById(R.id.mailLayout)).getChildAt(0), 0);
	}
}
