/*
 * Covers yeniadana's ticket lookup BiletSayfa and the PNR summary PnrOzet against the stub's two
 * seeded PNRs. biletSayfa reaches the lookup through the search screen's button2, pnrOzet fills in
 * PNR and name or phone and opens the summary, and satir takes the first row of the list that is
 * the last child of mailLayout. Tests press summary buttons to open, cancel, refund or buy a
 * ticket and read the stub's pnrDurum to see the change. One path shows a notification's ticket
 * with no server request at all.
 */
package com.melletor.yeniadana;

import static com.melletor.Screens.text;
import static com.melletor.Screens.follow;
import static com.melletor.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melletor.Screens;
import com.melletor.csr.AlertDialogActivity;
import com.melletor.csr.NotHandler;
import com.melletor.csr.PnrOzetBos;
import com.melletor.csr.SatisEkran;
import com.melletor.stub.TicketServer;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Seeded PNRs: S109AV1 sold (seat 1) and R109AV1 reserved (seats 2, 3), both for ALİ VELİ 5321112233. */
@RunWith(RobolectricTestRunner.class)
public class BiletSayfaTest {

	private TicketServer server;

	@Before
	public void startServer() {
		server = Screens.startServer();
	}

	@After
	public void stopServer() {
		// seferYakin is static and outlives the test, so it is cleared here to keep one test's
		// notification state out of the next.
		NotHandler.seferYakin = null;
		server.stop();
	}

	@Test
	public void aSavedPnrIsLookedUpAndItsTicketShown() {
		// Saved lookups are numbered from 1 under the IdPnr count; a time of now is shown as "Az
		// Önce".
		Screens.prefs().edit()
				.putInt("IdPnr", 1).putString("PNR1", "S109AV1").putString("Adi1", "ALİ VELİ")
				.putLong("İslemZaman1", System.currentTimeMillis()).commit();
		BiletSayfa bilet = biletSayfa();
		Spinner kayitli = (Spinner) bilet.findViewById(R.id.kayitliPNRSpinner);
		assertEquals("Kayıtlı İşlemlerim", kayitli.getItemAtPosition(0));
		assertEquals("S109AV1 Az Önce", kayitli.getItemAtPosition(1));
		kayitli.setSelection(1);
		Screens.idle();
		// Picking the saved entry fills the name field with the last word of the saved name.
		assertEquals("VELİ", ((EditText) bilet.findViewById(R.id.adiTelEdit)).getText().toString());

		bilet.findViewById(R.id.PnrAraButton).performClick();
		PnrOzet ozet = open(Screens.next(bilet));
		View satir = satir(ozet);
		assertEquals("S109AV1", text(satir, R.id.PnrNoText));
		assertEquals("ADANA", text(satir, R.id.NeredenText));
		assertEquals("İZMİR", text(satir, R.id.NereyeText));
		assertEquals("ALİ VELİ", text(satir, R.id.text1));
		assertEquals("1", text(satir, R.id.text2));
		assertEquals("850.00 TL", text(satir, R.id.text3));
		// The sold ticket's row offers AcikAlPnr.
		assertEquals(View.VISIBLE, satir.findViewById(R.id.AcikAlPnr).getVisibility());
	}

	@Test
	public void lookupChecksAndTheTicketOfANotificationWithoutPnr() throws Exception {
		BiletSayfa bilet = biletSayfa();
		bilet.findViewById(R.id.PnrAraButton).performClick();
		// Empty fields are refused on the screen; a wrong name goes to the server and comes back
		// as an AlertDialogActivity intent with error extras.
		assertEquals("Parametre boş gönderilemez", Screens.alert(bilet));
		((EditText) bilet.findViewById(R.id.PnrNuEdit)).setText("S109AV1");
		((EditText) bilet.findViewById(R.id.adiTelEdit)).setText("AYŞE");
		bilet.findViewById(R.id.PnrAraButton).performClick();
		Intent hata = Screens.next(bilet);
		assertEquals("PNR NO ARAMA SONUCU", hata.getStringExtra("hataBaslik"));
		assertEquals("Kayıt bulunamadı", hata.getStringExtra("hataMesaj"));

		JSONObject bildirim = new JSONObject().put("seferYakin", "1").put("BiletSeriNo", "K42").put("adSoyad", "ALİ VELİ")
				.put("kalkisYeri", "ADANA").put("varisYeri", "İZMİR").put("koltukNo", "7").put("Fiyat", "850");
		// A notification with seferYakin set is handled, and the next start of main opens
		// NotificationDetail.
		assertTrue(OneSignal.handleNotificationOpened(bildirim, null));
		main start = open(main.class);
		assertEquals(NotificationDetail.class.getName(), Screens.started(start).getComponent().getClassName());
		int istekler = server.requests().size();
		bilet = open(new Intent("com.melletor.yeniadana.BILETSAYFA"));
		Spinner kayitli = (Spinner) bilet.findViewById(R.id.kayitliPNRSpinner);
		// Entry 1 is the notification's ticket, and looking it up opens PnrOzetBos with the BOSPNR
		// type.
		kayitli.setSelection(1);
		Screens.idle();
		bilet.findViewById(R.id.PnrAraButton).performClick();
		Intent bos = Screens.started(bilet);
		assertEquals("BOSPNR", bos.getStringExtra("intentType"));
		PnrOzetBos ozet = open(bos);
		ViewGroup mail = (ViewGroup) ozet.findViewById(R.id.mailLayout);
		String bilgi = ((TextView) mail.getChildAt(mail.getChildCount() - 1)).getText().toString();
		// The PNR number is BOS followed by the notification's serial number K42.
		assertTrue(bilgi, bilgi.contains("PNR No: BOSK42") && bilgi.contains("Koltuk No: 7"));
		// The request count is unchanged, so the whole lookup used the notification's data only.
		assertEquals(istekler, server.requests().size());
	}

	@Test
	public void anOpenTicketAndACancelledReservationGoBackToTheLookup() {
		PnrOzet ozet = pnrOzet("S109AV1", "VELİ");
		// A second summary of the same ticket, opened before the change, is kept as the stale
		// copy.
		PnrOzet eski = pnrOzet("S109AV1", "VELİ");
		satir(ozet).findViewById(R.id.AcikAlPnr).performClick();
		// Opening the ticket sets the stub's state for it to "2"; OK on the confirmation then
		// returns to BiletSayfa.
		assertEquals("2", server.pnrDurum("S109AV1"));
		Intent sonuc = Screens.started(ozet);
		assertEquals("Biletiniz Açığa Alınmıştır.", sonuc.getStringExtra("hataMesaj"));
		AlertDialogActivity dialog = open(sonuc);
		dialog.findViewById(R.id.buttonOK).performClick();
		shadowOf(ozet).receiveResult(sonuc, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		assertEquals(BiletSayfa.class.getName(), Screens.started(ozet).getComponent().getClassName());

		satir(eski).findViewById(R.id.AcikAlPnr).performClick();
		// The stale summary tries the same action on a ticket that is no longer in its first state
		// and gets the error alert.
		assertEquals("İşlem Sırasında HATA oluşmuştur.", Screens.alert(eski));

		ozet = pnrOzet("R109AV1", "5321112233");
		View satir = satir(ozet);
		assertEquals(View.VISIBLE, satir.findViewById(R.id.SatisPnr).getVisibility());
		// The reservation's row offers buying, and no refund.
		assertEquals(View.GONE, satir.findViewById(R.id.iadeButton).getVisibility());
		satir.findViewById(R.id.IptalPnr).performClick();
		assertEquals("Biletiniz İptal Edilmiştir.", Screens.alert(ozet));
		// Cancelling removes the reservation from the stub.
		assertNull(server.pnrDurum("R109AV1"));
	}

	@Test
	public void aSummaryOpenedLaterLeavesTheEarlierSummarysSeats() {
		PnrOzet rezervasyon = pnrOzet("R109AV1", "5321112233");
		pnrOzet("S109AV1", "VELİ");
		ViewGroup mail = (ViewGroup) rezervasyon.findViewById(R.id.mailLayout);
		// The reservation's seats 2 and 3 are still shown after the sold ticket's summary was
		// opened.
		assertEquals(Arrays.asList("2", "3"), Screens.column((ListView) mail.getChildAt(mail.getChildCount() - 1), R.id.text2));
	}

	@Test
	public void refundOnlyWhenTheCompanyAllowsIt() {
		// With K_BiletIptalAktif at 0, the refund button and its details are hidden.
		server.setParametre("109", "K_BiletIptalAktif", "0");
		View satir = satir(pnrOzet("S109AV1", "VELİ"));
		assertEquals(View.GONE, satir.findViewById(R.id.iadeButton).getVisibility());
		assertEquals(View.GONE, satir.findViewById(R.id.iadeDetay).getVisibility());

		server.setParametre("109", "K_BiletIptalAktif", "1");
		PnrOzet ozet = pnrOzet("S109AV1", "VELİ");
		satir = satir(ozet);
		assertEquals(View.VISIBLE, satir.findViewById(R.id.iadeButton).getVisibility());
		satir.findViewById(R.id.iadeButton).performClick();
		assertEquals("Biletiniz İade Edilmiştir.", Screens.alert(ozet));
		assertNull(server.pnrDurum("S109AV1"));
		// The refund is sent as action type 8 with the ticket's price of 850, and the PNR is
		// removed.
		assertTrue(server.requests().get(server.requests().size() - 1)
				.contains("<PnrIslemTip>8</PnrIslemTip><PnrSatisIptalTutar>850</PnrSatisIptalTutar>"));
	}

	@Test
	public void theSummarysBuyButtonSellsTheReservationWith3DSecure() {
		PnrOzet ozet = pnrOzet("R109AV1", "5321112233");
		satir(ozet).findViewById(R.id.SatisPnr).performClick();
		SatisEkran form = follow(ozet);
		assertEquals("RezervasyondanSatis", form.getIntent().getStringExtra("SatisTipi"));
		assertEquals("<RezervePnrNo>R109AV1</RezervePnrNo>", form.getIntent().getStringExtra("PnrXml"));
		assertEquals("Koltuk No: 2,   3", text(form.getWindow().getDecorView(), R.id.KoltukNoText));
		// Two seats at 850 give the total of 1700.
		assertEquals("Toplam Tutar: 1700 TL", text(form.getWindow().getDecorView(), R.id.ToplamTutarText));
		// The rules box must be ticked before the sale is allowed.
		form.findViewById(R.id.KurallarCheck).performClick();

		form.findViewById(R.id.SatisButton).performClick();
		ucdsecurity payment = follow(form);
		Screens.pay3D(payment, "4111111111111111", "12/30", "123", "123456");
		// OK on the bank's success message returns to a summary of the same PNR, and the stub's
		// state for it becomes "0".
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("R109AV1", text(satir(follow(payment)), R.id.PnrNoText));
		assertEquals("0", server.pnrDurum("R109AV1"));
	}

	/** The PNR screen as the user reaches it: search screen, Biletlerim, PNR and name or phone, Ara. */
	private static PnrOzet pnrOzet(String pnr, String adTel) {
		BiletSayfa bilet = biletSayfa();
		((EditText) bilet.findViewById(R.id.PnrNuEdit)).setText(pnr);
		((EditText) bilet.findViewById(R.id.adiTelEdit)).setText(adTel);
		bilet.findViewById(R.id.PnrAraButton).performClick();
		// Screens.next returns the intent that the lookup started.
		return open(Screens.next(bilet));
	}

	private static BiletSayfa biletSayfa() {
		Ara ara = Screens.search(main.class);
		ara.findViewById(R.id.button2).performClick();
		return follow(ara);
	}

	private static View satir(Activity ozet) {
		ViewGroup mail = (ViewGroup) ozet.findViewById(R.id.mailLayout);
		// The results list is the last child of mailLayout, and each test here reads its first
		// row.
		return Screens.row((ListView) mail.getChildAt(mail.getChildCount() - 1), 0);
	}
}
