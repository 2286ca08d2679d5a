/*
 * Robolectric tests of the new-member form, reached from the search screen through the login
 * screen's YeniUyeButton. The form helper opens it. The save helper presses Kaydet and returns the
 * alert text, so each check is one save. The tests cover a full registration with birth date and
 * agreement, a second registration refused for the same email, a long top-level domain, and the
 * order in which fields are checked before anything is sent.
 */
package com.melletor.csr;

import static com.melletor.Screens.alert;
import static com.melletor.Screens.press;
import static com.melletor.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.Button;

import com.melletor.Screens;
import com.melletor.stub.TicketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class YenUyeTest {

	private TicketServer server;

	@Before
	public void startServer() {
		server = Screens.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static YenUye form() {
		// Each press opens the screen behind that button and returns it.
		return press(press(Screens.search(main.class), R.id.button3), R.id.YeniUyeButton);
	}

	private static String save(YenUye form) {
		form.findViewById(R.id.KaydetButton).performClick();
		// Returns the alert the save raised: either an error or the new member and card numbers.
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
		type(form, R.id.HatirlatmaCevapEdit, "Kayseri");
		type(form, R.id.TCKNEdit, "10000000078");

		// Opens the birth-date slider dialog.
		form.findViewById(R.id.DogumTarihiButton).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		ViewGroup columns = (ViewGroup) picker.findViewById(R.id.dateSliderContainer);
		((ViewGroup) columns.findViewWithTag("year")).getChildAt(0).performClick();
		// Picking the first year cell and OK leaves today's day and month one year back, as the
		// assertion below expects.
		picker.findViewById(R.id.dateSliderOkButton).performClick();
		LocalDate born = LocalDate.now().minusYears(1);
		// The button shows the day without padding, a two-digit month and the full year; day 5 of
		// month 3 reads 5-03- followed by the year.
		assertEquals(born.getDayOfMonth() + "-" + String.format("%02d-%d", born.getMonthValue(), born.getYear()),
				((Button) form.findViewById(R.id.DogumTarihiButton)).getText().toString());

		// Tapping the agreement text opens it in a dialog, and its positive button accepts it.
		form.findViewById(R.id.SozlesmeText).performClick();
		AlertDialog contract = ShadowAlertDialog.getLatestAlertDialog();
		String text = shadowOf(contract).getMessage().toString();
		// The text must contain the company's name and must not contain the carrier wording.
		assertTrue(text.contains("CSR Turizm") && !text.contains("Taşıyıcı Firma"));
		contract.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();

		// The stub assigns member 1003 with card 900001003, after the numbers 1001 and 1002 that
		// the login tests see.
		assertEquals("Uye No: 1003\nKart No: 900001003", save(form));
		assertEquals("1003", server.memberNo("101", "veli@example.com"));
		String request = server.requests().get(server.requests().size() - 1);
		// First name and surname are joined by one space, and the birth date is sent in ISO form.
		assertTrue(request.contains("<AdSoyad>Veli Demir</AdSoyad>") && request.contains("<DogumTarih>" + born + "</DogumTarih>"));

		// Saving the same form again is refused because the email is now taken.
		assertEquals("Bu e-posta adresi ile kayıtlı bir üye bulunmaktadır", save(form));
	}

	@Test
	public void aLongTopLevelDomainIsValidAndAcceptingTheTickedAgreementKeepsItAccepted() {
		YenUye form = form();
		type(form, R.id.isimEdit, "Veli");
		type(form, R.id.SoyisimEdit, "Demir");
		// A domain ending longer than the usual two or three letters must pass the email check.
		type(form, R.id.EpostaEdit, "veli@example.istanbul");
		type(form, R.id.CepTelEdit, "5441234567");
		type(form, R.id.ParolaEdit, "gizli1");
		type(form, R.id.ParolaTekrarEdit, "gizli1");
		type(form, R.id.HatirlatmaCevapEdit, "Kayseri");
		type(form, R.id.TCKNEdit, "10000000078");
		// Ticks Okudum first and then also accepts the dialog. The save still succeeds, so
		// accepting an agreement that is already ticked does not untick it.
		form.findViewById(R.id.OkudumButton).performClick();
		form.findViewById(R.id.SozlesmeText).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals("Uye No: 1003\nKart No: 900001003", save(form));
	}

	@Test
	public void eachFieldIsCheckedBeforeAnythingIsSent() {
		YenUye form = form();
		// Only the first failing check is shown: name, surname, 10-digit phone, 6-character
		// password, matching repeat, reminder answer, 11-digit ID, email present, email format,
		// then the agreement.
		assertEquals("Lütfen Adınızı giriniz", save(form));
		type(form, R.id.isimEdit, "Veli");
		assertEquals("Lütfen Soyad giriniz", save(form));
		type(form, R.id.SoyisimEdit, "Demir");
		// Nine digits, one short of the ten required.
		type(form, R.id.CepTelEdit, "544123456");
		assertEquals("Lütfen 10 haneli Cep Telofon numaranızı giriniz", save(form));
		type(form, R.id.CepTelEdit, "5441234567");
		// Five characters, one short.
		type(form, R.id.ParolaEdit, "gizli");
		assertEquals("Lütfen 6 karakterli Parola giriniz", save(form));
		type(form, R.id.ParolaEdit, "gizli1");
		type(form, R.id.ParolaTekrarEdit, "gizli2");
		assertEquals("Parolarınız uyuşmamaktadır", save(form));
		type(form, R.id.ParolaTekrarEdit, "gizli1");
		assertEquals("Lütfen Hatırlatma Cevapını giriniz", save(form));
		type(form, R.id.HatirlatmaCevapEdit, "Kayseri");
		// Ten digits, one short of the eleven the ID needs.
		type(form, R.id.TCKNEdit, "1000000007");
		assertEquals("11 haneli T.C. Kimlik Numaranızı giriniz", save(form));
		type(form, R.id.TCKNEdit, "10000000078");
		// The email is checked only after the ID, even though it sits earlier on the form.
		assertEquals("Lütfen e-Mail adresini giriniz", save(form));
		// With no dot after the @, the address is rejected.
		type(form, R.id.EpostaEdit, "veli@example");
		assertEquals("E-Posta Adresi Geçerli Değil!", save(form));
		type(form, R.id.EpostaEdit, "veli@example.com");
		assertEquals("Lütfen Üyelik sozleşmesini okuyun ve kabul edin", save(form));
		// None of the refused saves sent a registration request.
		assertFalse(server.requests().stream().anyMatch(r -> r.contains("<UyeEkle>")));
	}
}
