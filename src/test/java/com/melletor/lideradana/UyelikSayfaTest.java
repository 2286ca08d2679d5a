/*
 * Exercises lideradana's membership screen against a stub server. A successful login stores the
 * member number under WebUyeNo in preferences along with a login flag, and reopening the screen
 * then shows the member's name and points; logout resets both. The other tests cover the three
 * login types, refused entries, the screen's links to the ticket and trip screens, and the
 * forgotten-password page.
 */
package com.melletor.lideradana;

import static com.melletor.Screens.alert;
import static com.melletor.Screens.press;
import static com.melletor.Screens.prefs;
import static com.melletor.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melletor.Screens;
import com.melletor.stub.TicketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * lideradana's membership screen: login by e-mail, TC or card, logout, its way on to the
 * tickets and the trips, and the forgotten-password page.
 */
@RunWith(RobolectricTestRunner.class)
public class UyelikSayfaTest {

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
		// Logs in from the search screen with e-mail and password; the server must receive exactly
		// this login XML.
		UyelikSayfa uyelik = Screens.login(ara, "ali@example.com", "123456");
		assertEquals(" Sayın ALİ VELİ,\n Sisteme girişiniz başarıyla \n yapılmıştır.  ", alert(uyelik));
		assertEquals("1001", prefs().getString("WebUyeNo", ""));
		assertTrue(server.requests().contains("<UyeGiris><Email>ali@example.com</Email><Parola>123456</Parola></UyeGiris>"));

		// Reopening the membership screen from the search screen shows the logged-in view, built
		// from the stored state.
		UyelikSayfa again = press(ara, R.id.button3);
		assertEquals("ALİ VELİ,", ((TextView) again.findViewById(R.id.UyeAdiText)).getText().toString());
		assertEquals("120 puanınız bulunmaktadır.", ((TextView) again.findViewById(R.id.UyePuanText)).getText().toString());
		again.findViewById(R.id.CikisButton).performClick();
		assertEquals("0", prefs().getString("giris", ""));
		// A default of "x" tells an emptied value apart from a missing key.
		assertEquals("", prefs().getString("WebUyeNo", "x"));
		assertEquals(View.VISIBLE, again.findViewById(R.id.GirisButton).getVisibility());
		// BiletlerimButton and button2 both open the ticket screen, and SeferlerButton opens main.
		assertEquals(BiletSayfa.class, press(again, R.id.BiletlerimButton).getClass());
		assertEquals(BiletSayfa.class, press(again, R.id.button2).getClass());
		assertEquals(main.class, press(again, R.id.SeferlerButton).getClass());
	}

	@Test
	public void loginByTcOrCardNeedsTheNameAndEmptyOrWrongDetailsAreRefused() {
		UyelikSayfa uyelik = press(Screens.search(main.class), R.id.button3);
		// The spinner offers three login types.
		assertEquals(3, ((Spinner) uyelik.findViewById(R.id.UyeGirisSpinner)).getCount());
		// Logging in with nothing typed is refused.
		uyelik.findViewById(R.id.GirisButton).performClick();
		assertEquals("Giriş Bilgilerinizi Kontrol Ediniz", alert(uyelik));

		type(uyelik, R.id.TCEdit, "10000000146");
		type(uyelik, R.id.isimEdit, "AYŞE VELİ");
		uyelik.findViewById(R.id.GirisButton).performClick();
		// A TC number with a name that does not match is refused.
		assertEquals("Giriş Bilgilerinizi Kontrol Ediniz", alert(uyelik));
		type(uyelik, R.id.isimEdit, "Ali Veli");
		uyelik.findViewById(R.id.GirisButton).performClick();
		// The same number with the name typed in mixed case logs in, so the stored upper-case
		// spelling need not be typed.
		assertTrue(alert(uyelik).contains("ALİ VELİ"));
		uyelik.findViewById(R.id.CikisButton).performClick();

		// A customer card number with its holder's name logs in member 1002.
		type(uyelik, R.id.MusteriKartNuEdit, "900001002");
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
		// The forgotten-password button opens MyBrowser on the company's reminder page.
		assertEquals("http://lideradana.bilet.example/mobil/SifremiHatirlat.aspx", shadowOf(page).getLastLoadedUrl());
	}
}
