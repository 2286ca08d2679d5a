/*
 * Robolectric tests of the sale form reached from a trip search and the seat screen, each against
 * its own stub server. The static helpers are shared with other tests: they reach the form with
 * the first seat chosen for a man, fill the first passenger and buyer, and read the PNR summary's
 * first row. The tests cover a 3D Secure purchase after a member login, a reservation, an expired
 * reservation window, the order of the form's checks, a bank refusal, and a seat sold elsewhere
 * while the form is open. Server parameters turn 3D Secure off so the card fields show, and
 * outcomes are checked on screen and as seat and PNR status on the server.
 */
package com.melletor.csr;

import static com.melletor.Screens.text;
import static com.melletor.Screens.follow;
import static com.melletor.Screens.open;
import static com.melletor.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melletor.Screens;
import com.melletor.stub.TicketServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The sale form: buying and reserving from the search, what it checks, and how the payment ends. */
@RunWith(RobolectricTestRunner.class)
public class SatisEkranTest {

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

	/** From the start to the sale form: a trip days ahead, its first seat for a man, then the seat screen's button. */
	static SatisEkran satisEkrani(int days, int button) {
		KoltukSayfa seats = Screens.toSeats(follow(open(main.class)), days, 0);
		((ViewGroup) seats.getListView().getChildAt(0)).findViewById(R.id.ImageButton1).performClick();
		// The gender dialog is read only after the looper is idled; choosing its man button
		// selects the seat.
		Screens.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonBay).performClick();
		seats.findViewById(button).performClick();
		// The form starts after the seat screen's own processing, so the later-started intent is
		// opened.
		return open(Screens.startedLater(seats));
	}

	/** Fills the first passenger and the buyer, and accepts the rules on the rules page. */
	static void doldur(SatisEkran form) {
		yolcuAdi(form, 0).setText("Deniz Kaya");
		((EditText) form.findViewById(R.id.EmailEdit)).setText("deniz@example.com");
		((EditText) form.findViewById(R.id.TelefonEdit)).setText("0532 111 22 44");
		form.findViewById(R.id.KurallarButton).performClick();
		// The rules are accepted by pressing the button on the rules page that Screens.result
		// drives, not by ticking the form's checkbox.
		Screens.result(form, (Activity rules) -> rules.findViewById(R.id.SatisEkranButton).performClick());
	}

	static EditText yolcuAdi(SatisEkran form, int i) {
		return (EditText) ((ViewGroup) form.findViewById(R.id.YolcuLayout)).getChildAt(i).findViewById(R.id.YolcuAdiEdit);
	}

	static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE; the preference file is named after the package.
		return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("com.melletor.csr", 0);
	}

	/** The PNR summary's first row: PNR, name and seat as the user sees them. */
	static String pnrSatiri(PnrOzet summary) {
		View row = ((android.widget.ListView) ((ViewGroup) summary.findViewById(R.id.mailLayout)).getChildAt(0)).getChildAt(0);
		// Joined by single spaces, so a sale of seat 1 reads as the PNR, the passenger name and
		// "1".
		return text(row, R.id.PnrNoText) + " " + text(row, R.id.text1) + " " + text(row, R.id.text2);
	}

	@Test
	public void aTicketBoughtFromTheSearchIsPaidWith3DSecureAndShownInThePnrSummary() {
		// Two days ahead, the trip leaves at 06:30 and one seat costs 350; the card fields stay
		// hidden while 3D Secure is on.
		SatisEkran form = satisEkrani(2, R.id.satinalButton);
		assertEquals("KAYSERİ - ANKARA", text(form, R.id.SeferText));
		assertTrue(text(form, R.id.TarihSaatText).endsWith("06:30"));
		assertEquals("Koltuk No: 1", text(form, R.id.KoltukNoText));
		assertEquals("Toplam Tutar: 350 TL", text(form, R.id.ToplamTutarText));
		assertEquals(View.GONE, form.findViewById(R.id.KartLayout).getVisibility());
		// The member logs in from the form, refused once; back on it, the member's name fills it and no "?".
		form.findViewById(R.id.UyeGirisButton).performClick();
		UyelikSayfa login = follow(form);
		((EditText) login.findViewById(R.id.EpostaEdit)).setText("ali@example.com");
		((EditText) login.findViewById(R.id.SifreEdit)).setText("654321");
		login.findViewById(R.id.SatinAlButton).performClick();
		// A wrong password gives an error screen with this title instead of a login.
		assertEquals("GİRİŞ YAPILAMADI", started(login).getStringExtra("hataBaslik"));
		// Both typed again: the refused answer's "?" took the place of the typed e-mail.
		((EditText) login.findViewById(R.id.EpostaEdit)).setText("ali@example.com");
		((EditText) login.findViewById(R.id.SifreEdit)).setText("123456");
		login.findViewById(R.id.SatinAlButton).performClick();
		assertTrue(started(login).getStringExtra("hataMesaj").startsWith(" Sayın ALİ VELİ,"));
		// onResume is called directly, and after it the form shows the logged-in member's name and
		// hides the login button.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(form);
		assertEquals("ALİ VELİ", yolcuAdi(form, 0).getText().toString());
		EditText email = (EditText) form.findViewById(R.id.EmailEdit), telefon = (EditText) form.findViewById(R.id.TelefonEdit);
		assertFalse((email.getText() + " " + telefon.getText()).contains("?"));
		assertEquals(View.GONE, form.findViewById(R.id.UyeGirisButton).getVisibility());
		email.setText("ali@example.com");
		telefon.setText("0532 111 22 33");
		form.findViewById(R.id.KurallarButton).performClick();
		Screens.result(form, (Activity rules) -> rules.findViewById(R.id.SatisEkranButton).performClick());

		form.findViewById(R.id.SatisButton).performClick();
		ucdsecurity payment = follow(form);
		// The static total already holds "350" when the payment page is open.
		assertEquals("350", SatisEkran.toplamTutar);
		Screens.pay3D(payment, "4111111111111111", "12/30", "123", "123456");
		AlertDialog summary = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("İşlem Özeti", shadowOf(summary).getTitle().toString());
		// The new PNR is the one stored under the latest index in IdPnr, for example PNR1 after a
		// first sale.
		String pnr = prefs().getString("PNR" + prefs().getInt("IdPnr", 0), "");
		assertTrue(shadowOf(summary).getMessage().toString().contains("PNR Numarası: " + pnr + "\nKalkış: KAYSERİ\nVarış: ANKARA"));

		summary.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		PnrOzet pnrSummary = follow(payment);
		assertEquals(pnr + " ALİ VELİ 1", pnrSatiri(pnrSummary));
		assertEquals("0", server.pnrDurum(pnr));
		// The phone typed as "0532 111 22 33" is stored as the ten digits "5321112233", and the
		// passenger is saved as the first favourite.
		assertEquals("5321112233", prefs().getString("CepTel", ""));
		assertEquals("ALİ VELİ", prefs().getString("AdiFavori1", ""));
	}

	@Test
	public void aSeatReservedBeforeTheDeadlineIsShownInThePnrSummary() {
		SatisEkran form = satisEkrani(2, R.id.rezervasyonButton);
		assertEquals("Rezervasyon Yap", text(form, R.id.SatisButton));
		assertTrue(text(form, R.id.RezerveTarihText).startsWith("Rezervasyon Son Tarihi: "));
		doldur(form);

		form.findViewById(R.id.SatisButton).performClick();
		// The summary appears in AlertDialogActivity; its OK button leads to the PNR summary with
		// Ilkislem "1", the case ReminderTest covers.
		Screens.result(form, (AlertDialogActivity summary) -> {
			assertEquals("İŞLEM ÖZETİ", text(summary, R.id.hataBaslik));
			summary.findViewById(R.id.buttonOK).performClick();
		});
		Intent next = started(form);
		assertEquals("1", next.getStringExtra("Ilkislem"));
		String pnr = next.getStringExtra("PnrNu");
		assertEquals(pnr + " Deniz Kaya 1", pnrSatiri(open(next)));
		// A reservation leaves status "1", where a sale leaves "0".
		assertEquals("1", server.pnrDurum(pnr));
		assertEquals("1", prefs().getString("IslemTipi" + prefs().getInt("IdPnr", 0), ""));
	}

	@Test
	public void afterTheReservationDeadlineTheSeatScreenOffersToBuy() {
		// With the reservation window at 72 hours, a trip two days ahead already falls inside it,
		// so the reserve button offers to buy instead.
		server.setRezerveSaat("101", 72);
		KoltukSayfa seats = Screens.toSeats(follow(open(main.class)), 2, 0);
		((ViewGroup) seats.getListView().getChildAt(0)).findViewById(R.id.ImageButton1).performClick();
		Screens.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonBay).performClick();
		seats.findViewById(R.id.rezervasyonButton).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Seçmiş olduğunuz seferin rezervasyon süresi dolmuştur. Satın almak ister misiniz?",
				shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		SatisEkran form = open(Screens.startedLater(seats));
		assertEquals("Satın Al", text(form, R.id.SatisButton));
	}

	@Test
	public void theFormSaysWhatIsWrongAndADirectSaleShowsTheBanksRefusal() {
		server.setParametre("101", "Zorunlu3DSecure", "0");
		server.setParametre("101", "Aktif3DSecure", "0");
		// With T.C. identity checking on, the 11-digit ID field joins the checks.
		server.setParametre("101", "TcKimlikDogrulama", "1");
		SatisEkran form = satisEkrani(3, R.id.satinalButton);
		assertEquals(View.VISIBLE, form.findViewById(R.id.KartLayout).getVisibility());
		// The insurance button opens the rules browser screen.
		form.findViewById(R.id.SigortaButton).performClick();
		assertEquals(BrowserKurallar.class.getName(), started(form).getComponent().getClassName());
		EditText tc = (EditText) ((ViewGroup) form.findViewById(R.id.YolcuLayout)).getChildAt(0).findViewById(R.id.YolcuTcEdit);
		// Each click reports only the first failing field, in this order; the loop fills that
		// field and clicks again, so all eight messages appear one by one, and the rules are then
		// accepted with the checkbox after the loop.
		String[][] steps = {
			{"Lütfen 1. yolcunun adını ve soyadını giriniz.", "Deniz Kaya"},
			{"Lütfen 1. yolcunun T.C. kimlik numarasını 11 haneli olarak giriniz.", "10000000146"},
			{"Lütfen geçerli bir e-posta adresi giriniz.", "deniz@example.com"},
			{"Lütfen cep telefonu numaranızı 10 haneli olarak giriniz.", "5321112244"},
			{"Lütfen geçerli bir kart numarası giriniz.", "5555555555554444"},
			{"Lütfen kartın son kullanma tarihini AA/YY olarak giriniz.", "12/30"},
			{"Lütfen kartın güvenlik kodunu (CVC) giriniz.", "123"},
			{"Lütfen satış kurallarını okuyup kabul ediniz.", null},
		};
		EditText[] fields = {yolcuAdi(form, 0), tc, (EditText) form.findViewById(R.id.EmailEdit),
			(EditText) form.findViewById(R.id.TelefonEdit), (EditText) form.findViewById(R.id.KartNoEdit),
			(EditText) form.findViewById(R.id.SonKullanmaEdit), (EditText) form.findViewById(R.id.CvcEdit)};
		((EditText) form.findViewById(R.id.SonKullanmaEdit)).setText("13/30");
		for (int i = 0; i < steps.length; i++) {
			form.findViewById(R.id.SatisButton).performClick();
			Intent message = started(form);
			assertEquals("EKSİK BİLGİ GİRİŞİ", message.getStringExtra("hataBaslik"));
			assertEquals(steps[i][0], message.getStringExtra("hataMesaj"));
			// There are eight steps but seven fields, so the last step fills nothing.
			if (i < fields.length) {
				fields[i].setText(steps[i][1]);
			}
		}
		form.findViewById(R.id.KurallarCheck).performClick();

		// The bank refuses the card (its limit is below the fare): the service's reason is shown.
		form.findViewById(R.id.SatisButton).performClick();
		Intent refusal = started(form);
		assertEquals("SATIŞ YAPILAMADI", refusal.getStringExtra("hataBaslik"));
		assertEquals("Kart limiti yetersiz", refusal.getStringExtra("hataMesaj"));
		// A card number that fails its check digit is refused as card data.
		fields[4].setText("4111111111111112");
		form.findViewById(R.id.SatisButton).performClick();
		assertEquals("Kart bilgileri hatalı", started(form).getStringExtra("hataMesaj"));
		// The first trip that day, the one satisEkrani opened the form for.
		String seferTakipNo = server.trips("101", "KAYSERİ", "ANKARA", java.time.LocalDate.now().plusDays(3)).get(0);
		// Neither refusal takes the seat, which stays at 0 until the accepted sale below sets it
		// to 2.
		assertEquals(0, server.seatDurum(seferTakipNo, 1));

		fields[4].setText("4111111111111111");
		form.findViewById(R.id.SatisButton).performClick();
		Intent summary = started(form);
		assertEquals("İŞLEM ÖZETİ", summary.getStringExtra("hataBaslik"));
		assertTrue(summary.getStringExtra("hataMesaj").contains("Ödenen Tutar: 350 TL\nKoltuk Numarası: 1"));
		assertEquals(2, server.seatDurum(seferTakipNo, 1));
	}

	@Test
	public void aSeatTakenMeanwhileIsAskedAboutAndTheServiceRefusesIt() {
		server.setParametre("101", "Zorunlu3DSecure", "0");
		server.setParametre("101", "Aktif3DSecure", "0");
		SatisEkran form = satisEkrani(2, R.id.satinalButton);
		doldur(form);
		((EditText) form.findViewById(R.id.KartNoEdit)).setText("4111111111111111");
		((EditText) form.findViewById(R.id.SonKullanmaEdit)).setText("12/30");
		((EditText) form.findViewById(R.id.CvcEdit)).setText("123");
		// Someone else buys the seat at the counter in the meantime.
		String other = postData.postdata(form.getString(R.string.FirmaURL), form.satisXml().replace("Deniz Kaya", "Ece Ak"));
		assertTrue(other.contains("<Sonuc>true</Sonuc>"));

		form.findViewById(R.id.SatisButton).performClick();
		Screens.result(form, (AlertDialogActivity question) -> {
			assertTrue(text(question, R.id.hataMesaj).startsWith("İşleminiz gerçekleştirilirken seçtiğiniz koltukların durumu"));
			// Answering no leaves the form as it is and starts nothing.
			question.findViewById(R.id.buttonNo).performClick();
		});
		assertNull(shadowOf(form).getNextStartedActivity());

		form.findViewById(R.id.SatisButton).performClick();
		// Answering OK sends the sale again; the service refuses because seat 1 is sold, and the
		// form stays open.
		Screens.result(form, (AlertDialogActivity question) -> question.findViewById(R.id.buttonOK).performClick());
		Intent refusal = started(form);
		assertEquals("SATIŞ YAPILAMADI", refusal.getStringExtra("hataBaslik"));
		assertTrue(refusal.getStringExtra("hataMesaj").contains("1 numaralı koltuk satılmıştır"));
		assertFalse(form.isFinishing());
	}
}
