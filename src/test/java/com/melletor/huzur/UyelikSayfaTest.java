/*
 * Drives the membership screens against a TicketServer that each test starts before it runs and
 * stops after. Login tests go from the search screen to the member screen, fill in fields, click,
 * and then read three things: the alert text, the saved preferences, and the XML bodies the server
 * recorded. Registration tests reach the new-member form with two presses. They check the order in
 * which the form validates its fields and what the server answers to a save.
 */
package com.melletor.huzur;

import static com.melletor.Screens.alert;
import static com.melletor.Screens.prefs;
import static com.melletor.Screens.press;
import static com.melletor.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.melletor.Screens;
import com.melletor.stub.TicketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** Membership: log in by e-mail, TC or card, log out, forgotten password, and registering a new member. */
@RunWith(RobolectricTestRunner.class)
public class UyelikSayfaTest {

	/**
	 * Set before each test and stopped after it. Tests read its recorded requests and member table
	 * to see exactly what the app sent.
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

	@Test
	public void memberLogsInByEmailStaysLoggedInAndLogsOut() {
		Ara ara = Screens.search(main.class);
		// Screens.login returns the member screen after a successful e-mail login. The alert
		// greets the member with the name in upper case.
		UyelikSayfa uyelik = Screens.login(ara, "ali@example.com", "123456");
		assertEquals(" Sayın ALİ VELİ,\n Sisteme girişiniz başarıyla \n yapılmıştır.  ", alert(uyelik));
		assertEquals("1001", prefs().getString("WebUyeNo", ""));
		// The server keeps each request body verbatim, so this pins the element names and their
		// order in the login request.
		assertTrue(server.requests().contains("<UyeGiris><Email>ali@example.com</Email><Parola>123456</Parola></UyeGiris>"));

		// Pressing the member button again now shows the logged-in view from preferences: the
		// name, the points, and a logout button.
		UyelikSayfa again = press(ara, R.id.button3);
		assertEquals("ALİ VELİ,", ((TextView) again.findViewById(R.id.UyeAdiText)).getText().toString());
		assertEquals("120 puanınız bulunmaktadır.", ((TextView) again.findViewById(R.id.UyePuanText)).getText().toString());
		again.findViewById(R.id.CikisButton).performClick();
		assertEquals("0", prefs().getString("giris", ""));
		// The default "x" proves logout leaves WebUyeNo present but empty, because a removed key
		// would return "x".
		assertEquals("", prefs().getString("WebUyeNo", "x"));
		assertEquals(View.VISIBLE, again.findViewById(R.id.GirisButton).getVisibility());
	}

	@Test
	public void theBuyersLoginIsRefusedWhenTheServerCannotBeReached() {
		Screens.search(main.class);
		// Opens the member screen in the Satis mode, where the login button is SatinAlButton
		// instead of GirisButton.
		UyelikSayfa login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UyelikSayfa.class).putExtra("GirisIslem", "Satis"));
		type(login, R.id.EpostaEdit, "ali@example.com");
		type(login, R.id.SifreEdit, "123456");
		// Stopping the server before the click makes the request fail. The failure produces the
		// same alert as wrong login details.
		server.stop();
		login.findViewById(R.id.SatinAlButton).performClick();
		assertEquals("Giriş Bilgilerinizi Kontrol Ediniz", alert(login));
	}

	@Test
	public void loginByTcOrCardNeedsTheNameAndEmptyOrWrongDetailsAreRefused() {
		UyelikSayfa uyelik = press(Screens.search(main.class), R.id.button3);
		// The spinner holds three entries. The test never changes its selection and only types
		// into the TC and card fields.
		assertEquals(3, ((Spinner) uyelik.findViewById(R.id.UyeGirisSpinner)).getCount());
		// Clicking with every field empty gets the same alert as wrong details.
		uyelik.findViewById(R.id.GirisButton).performClick();
		assertEquals("Giriş Bilgilerinizi Kontrol Ediniz", alert(uyelik));

		type(uyelik, R.id.TCEdit, "10000000146");
		type(uyelik, R.id.isimEdit, "AYŞE VELİ");
		uyelik.findViewById(R.id.GirisButton).performClick();
		assertEquals("Giriş Bilgilerinizi Kontrol Ediniz", alert(uyelik));
		// The same TC number with the matching name is accepted even though the name is typed in
		// mixed case. The earlier different name was refused.
		type(uyelik, R.id.isimEdit, "Ali Veli");
		uyelik.findViewById(R.id.GirisButton).performClick();
		assertTrue(alert(uyelik).contains("ALİ VELİ"));
		// Logs out first so the card login below starts from the logged-out screen.
		uyelik.findViewById(R.id.CikisButton).performClick();

		type(uyelik, R.id.MusteriKartNuEdit, "900001002");
		// IsimEdit here is a different view id from isimEdit above. The two differ only in case.
		type(uyelik, R.id.IsimEdit, "AYŞE YILMAZ");
		uyelik.findViewById(R.id.GirisButton).performClick();
		assertTrue(alert(uyelik).contains("AYŞE YILMAZ"));
		assertEquals("1002", prefs().getString("WebUyeNo", ""));
	}

	@Test
	public void forgotPasswordOpensTheCompanysPage() {
		UyelikSayfa uyelik = press(Screens.search(main.class), R.id.button3);
		MyBrowser browser = press(uyelik, R.id.UnuttumButton);
		WebView page = (WebView) browser.findViewById(R.id.webview);
		assertEquals("http://huzur.bilet.example/mobil/SifremiHatirlat.aspx", shadowOf(page).getLastLoadedUrl());
	}

	/**
	 * Goes through the search screen and the member screen on every call, the way a user would
	 * reach the form.
	 */
	private static YenUye form() {
		return press(press(Screens.search(main.class), R.id.button3), R.id.YeniUyeButton);
	}

	/**
	 * Returns whatever alert the save produces. That is either the message of the first check that
	 * fails or the server's answer.
	 */
	private static String save(YenUye form) {
		form.findViewById(R.id.KaydetButton).performClick();
		return alert(form);
	}

	@Test
	public void newMemberRegistersAndTheSameEmailIsRefusedTheSecondTime() {
		YenUye form = form();
		type(form, R.id.isimEdit, "Veli");
		type(form, R.id.SoyisimEdit, "Demir");
		type(form, R.id.EpostaEdit, "veli@example.com");
		type(form, R.id.CepTelEdit, "5441234567");
		type(form, R.id.ParolaEdit, "gizli1");
		type(form, R.id.ParolaTekrarEdit, "gizli1");
		type(form, R.id.HatirlatmaCevapEdit, "Adana");
		type(form, R.id.TCKNEdit, "10000000078");

		// Clicking the first child of the year column moves the date one year back from today. The
		// button then shows an unpadded day, a two-digit month and the year, so day 5 of month 3
		// gives "5-03-" followed by the year.
		form.findViewById(R.id.DogumTarihiButton).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		ViewGroup columns = (ViewGroup) picker.findViewById(R.id.dateSliderContainer);
		((ViewGroup) columns.findViewWithTag("year")).getChildAt(0).performClick();
		picker.findViewById(R.id.dateSliderOkButton).performClick();
		LocalDate born = LocalDate.now().minusYears(1);
		assertEquals(born.getDayOfMonth() + "-" + String.format("%02d-%d", born.getMonthValue(), born.getYear()),
				((Button) form.findViewById(R.id.DogumTarihiButton)).getText().toString());

		// Opens the agreement as an alert. Its positive button marks it as accepted, which the
		// form requires before anything is sent.
		form.findViewById(R.id.SozlesmeText).performClick();
		AlertDialog contract = ShadowAlertDialog.getLatestAlertDialog();
		String text = shadowOf(contract).getMessage().toString();
		assertTrue(text.contains("Huzur Turizm") && !text.contains("Taşıyıcı Firma"));
		contract.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the accept handler run before the save.
		Screens.idle();

		// The server gives the new member the next number and a matching card number, and stores
		// it under 104 with this e-mail.
		assertEquals("Uye No: 1003\nKart No: 900001003", save(form));
		assertEquals("1003", server.memberNo("104", "veli@example.com"));
		String request = server.requests().get(server.requests().size() - 1);
		// The last request is the registration. First name and surname are joined with a space,
		// and the birth date is sent in LocalDate's ISO form (year-month-day), not in the button's
		// day-first form.
		assertTrue(request.contains("<AdSoyad>Veli Demir</AdSoyad>") && request.contains("<DogumTarih>" + born + "</DogumTarih>"));

		// Saving the same form again sends the same e-mail, which the server now refuses.
		assertEquals("Bu e-posta adresi ile kayıtlı bir üye bulunmaktadır", save(form));
	}

	@Test
	public void eachFieldIsCheckedBeforeAnythingIsSent() {
		YenUye form = form();
		assertEquals("Lütfen Adınızı giriniz", save(form));
		type(form, R.id.isimEdit, "Veli");
		assertEquals("Lütfen Soyad giriniz", save(form));
		type(form, R.id.SoyisimEdit, "Demir");
		type(form, R.id.CepTelEdit, "544123456");
		assertEquals("Lütfen 10 haneli Cep Telofon numaranızı giriniz", save(form));
		type(form, R.id.CepTelEdit, "5441234567");
		type(form, R.id.ParolaEdit, "gizli");
		assertEquals("Lütfen 6 karakterli Parola giriniz", save(form));
		type(form, R.id.ParolaEdit, "gizli1");
		type(form, R.id.ParolaTekrarEdit, "gizli2");
		assertEquals("Parolarınız uyuşmamaktadır", save(form));
		type(form, R.id.ParolaTekrarEdit, "gizli1");
		assertEquals("Lütfen Hatırlatma Cevapını giriniz", save(form));
		type(form, R.id.HatirlatmaCevapEdit, "Adana");
		type(form, R.id.TCKNEdit, "1000000007");
		assertEquals("11 haneli T.C. Kimlik Numaranızı giriniz", save(form));
		type(form, R.id.TCKNEdit, "10000000078");
		assertEquals("Lütfen e-Mail adresini giriniz", save(form));
		// An address with no dot after the @ part is refused as invalid.
		type(form, R.id.EpostaEdit, "veli@example");
		assertEquals("E-Posta Adresi Geçerli Değil!", save(form));
		type(form, R.id.EpostaEdit, "veli@example.com");
		assertEquals("Lütfen Üyelik sozleşmesini okuyun ve kabul edin", save(form));
		// None of the failed saves reached the server.
		assertFalse(server.requests().stream().anyMatch(r -> r.contains("<UyeEkle>")));
	}
}
