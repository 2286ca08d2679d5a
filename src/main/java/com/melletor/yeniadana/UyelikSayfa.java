/*
 * Runs a member login screen. onCreate picks one of three layouts from the GirisIslem extra and
 * the stored "giris" value, and wires text watchers that copy each input into a String field. The
 * login and purchase buttons build an UyeGiris XML request from the first credential pair that is
 * filled in: card number and name, then email and password, then T.C. number and name. They post
 * it to Ara.MusteriUrl and hand the reply string to populateListe. populateListe fills the shared
 * fields giris, WebUyeNo, UyeAdi, Email, CepTel and puan, which the handlers then store in
 * SharedPreferences and show; logout clears the stored values and brings back the login form.
 */
package com.melletor.yeniadana;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import com.melletor.csr.postData;
import com.melletor.csr.AlertDialogActivity;

/**
 * The String fields below are shared between onCreate, the listeners and populateListe; handlers
 * read whatever the latest watcher or parse left in them.
 */
public class UyelikSayfa extends Activity {
	/**
	 * App-private preferences holding giris, WebUyeNo, UyeAdi, UyeEmail, UyeCepTel and the Fix*
	 * keys; one editor is reused by every handler, and its edits reach storage only when commit is
	 * called.
	 */
	SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mPrefsEditor;

	/**
	 * An empty string means the input was not entered; the handlers test each pair for emptiness
	 * to choose the request.
	 */
	String TCKimlikNo = "", isimSoyisim = "", Email = "", Sifre = "", KartNo = "", isim = "";
	/**
	 * giris holds the Sonuc text of the last parsed reply, and only "true" counts as logged in; it
	 * is "0" at start, after a parse failure and after logout. SatinAlma holds the GirisIslem
	 * extra, and "Satis" selects the purchase layout.
	 */
	String veri = "", puan = "", giris = "0", WebUyeNo = "", UyeAdi = "", CepTel = "", SatinAlma = "0";
	Button BiletlerimButton, SatinAlButton, SeferlerButton, GirisButton, YeniUyeButton, CikisButton, UnuttumButton;
	LinearLayout GirisLayout, UyeLayout;
	/**
	 * The spinner adapter is built on this same array, so the position passed to the selection
	 * listener indexes it directly.
	 */
	String[] UyeGirisArray;
	ArrayAdapter<String> adapterUyeGiris;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uyegiris);

		// With no connection a dialog is shown and onCreate returns before any view is wired, so
		// none of the buttons get listeners.
		if (!isConn()) {
			AlertDialog.Builder bld = new AlertDialog.Builder(this);
			bld.setTitle("Baglantı Sağlanamadı.");
			bld.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			bld.setPositiveButton("Tamam", null);
			bld.show();
			return;
		}
		// The starting Intent must carry extras including GirisIslem, since getExtras() returns
		// null without extras and SatinAlma.equals is called on this value below.
		SatinAlma = getIntent().getExtras().getString("GirisIslem");

		AltMenu();

		mSharedPrefs = getSharedPreferences(getApplication().getPackageName(), MODE_PRIVATE);
		mPrefsEditor = mSharedPrefs.edit();

		BiletlerimButton = (Button) findViewById(R.id.BiletlerimButton);
		SeferlerButton = (Button) findViewById(R.id.SeferlerButton);
		GirisButton = (Button) findViewById(R.id.GirisButton);// Giris
		YeniUyeButton = (Button) findViewById(R.id.YeniUyeButton);
		CikisButton = (Button) findViewById(R.id.CikisButton);
		SatinAlButton = (Button) findViewById(R.id.SatinAlButton);
		UnuttumButton = (Button) findViewById(R.id.UnuttumButton);

		GirisLayout = (LinearLayout) findViewById(R.id.GirislinearLayout);
		UyeLayout = (LinearLayout) findViewById(R.id.UyelinearLayout);

		final EditText EpostaEdit = (EditText) findViewById(R.id.EpostaEdit);
		final EditText sifreEdit = (EditText) findViewById(R.id.SifreEdit);
		final EditText tcEdit = (EditText) findViewById(R.id.TCEdit);
		final EditText isimSoyisimEdit = (EditText) findViewById(R.id.isimEdit);
		final EditText MusteriKartNuEdit = (EditText) findViewById(R.id.MusteriKartNuEdit);
		final EditText IsimEdit = (EditText) findViewById(R.id.IsimEdit);

		TextView UyeAdiText = (TextView) findViewById(R.id.UyeAdiText);
		TextView UyeGirisText = (TextView) findViewById(R.id.UyeGirisText);
		TextView UyePuanText = (TextView) findViewById(R.id.UyePuanText);

		// A stored "true" from an earlier successful login selects the logged-in layout further
		// down.
		String girisDurum = mSharedPrefs.getString("giris", "0");

		LinearLayout imageBanner = (LinearLayout) findViewById(R.id.imageBanner);
		WindowManager manager = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
		// The banner keeps a 4:1 ratio with the display width; for example a 1080-pixel-wide
		// display gives a 270-pixel-tall banner.
		int width = manager.getDefaultDisplay().getWidth();
		int height = width / 4;
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, height);
		imageBanner.setLayoutParams(parms);
		ImageView image = new ImageView(this);
		// Picasso loads into an ImageView that is never added to the layout; only on success is
		// its drawable copied into the banner background, and on error the banner stays as it was.
		Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b1.jpg").into(image, new Callback() {
			public void onSuccess() {
				imageBanner.setBackground((BitmapDrawable) image.getDrawable());
			}
			public void onError() {
			}
		});

		final LinearLayout GirisMusteriNolinearLayout = (LinearLayout) findViewById(R.id.GirisMusteriNolinearLayout);
		final LinearLayout GirisEpostalinearLayout = (LinearLayout) findViewById(R.id.GirisEpostalinearLayout);
		final LinearLayout GirisTCLayout = (LinearLayout) findViewById(R.id.GirisTCLayout);

		List<String> girisSecenekleri = new ArrayList<String>();

		// Each login option whose Ara flag is "1" is added, giving the spinner order T.C.,
		// E-Posta, Üye Kart; with no flag set the spinner has no entries.
		if (Ara.UyeGirisiTcAktif.equals("1"))
			girisSecenekleri.add("T.C. No ile Giriş");
		if (Ara.UyeGirisiEPostaAktif.equals("1"))
			girisSecenekleri.add("E-Posta ile Giriş");
		if (Ara.MusteriKartAktif.equals("1"))
			girisSecenekleri.add("Üye Kart ile Giriş");
		UyeGirisArray = new String[girisSecenekleri.size()];
		girisSecenekleri.toArray(UyeGirisArray);

		Spinner spinner = (Spinner) findViewById(R.id.UyeGirisSpinner);
		adapterUyeGiris = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, UyeGirisArray);
		adapterUyeGiris.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String secilen = UyeGirisArray[position];
				// The case labels must match the strings added above exactly; each case shows one
				// input group and hides the other two.
				switch (secilen) {
				case "E-Posta ile Giriş":
					GirisTCLayout.setVisibility(View.GONE);
					GirisEpostalinearLayout.setVisibility(View.VISIBLE);
					GirisMusteriNolinearLayout.setVisibility(View.GONE);
					break;
				case "Üye Kart ile Giriş":
					GirisTCLayout.setVisibility(View.GONE);
					GirisEpostalinearLayout.setVisibility(View.GONE);
					GirisMusteriNolinearLayout.setVisibility(View.VISIBLE);
					break;
				case "T.C. No ile Giriş":
					GirisTCLayout.setVisibility(View.VISIBLE);
					GirisEpostalinearLayout.setVisibility(View.GONE);
					GirisMusteriNolinearLayout.setVisibility(View.GONE);
					break;
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spinner.setAdapter(adapterUyeGiris);

		// "Satis" shows the login fields with the purchase button in place of the login button;
		// otherwise a stored "giris" other than "true" shows the login form, and "true" shows the
		// member view.
		if (SatinAlma.equals("Satis")) {
			SatinAlButton.setVisibility(View.VISIBLE);
			CikisButton.setVisibility(View.GONE);
			GirisLayout.setVisibility(View.VISIBLE);
			GirisButton.setVisibility(View.GONE);
			UyeLayout.setVisibility(View.GONE);
			YeniUyeButton.setVisibility(View.GONE);
			UnuttumButton.setVisibility(View.GONE);
		} else if (!girisDurum.equals("true")) {
			// At this point the fields still hold their initial values, so this stores "0" and an
			// empty member number. The name, email and phone are written only where nothing is
			// stored yet.
			mPrefsEditor.putString("giris", giris);
			mPrefsEditor.putString("WebUyeNo", WebUyeNo);
			if (mSharedPrefs.getString("UyeAdi", "").equals(""))
				mPrefsEditor.putString("UyeAdi", UyeAdi);
			if (mSharedPrefs.getString("UyeEmail", "").equals(""))
				mPrefsEditor.putString("UyeEmail", Email);
			if (mSharedPrefs.getString("UyeCepTel", "").equals(""))
				mPrefsEditor.putString("UyeCepTel", CepTel);
			UyeLayout.setVisibility(View.GONE);
			CikisButton.setVisibility(View.GONE);
			SatinAlButton.setVisibility(View.GONE);
			GirisButton.setVisibility(View.VISIBLE);
			UnuttumButton.setVisibility(View.VISIBLE);

		} else {
			GirisLayout.setVisibility(View.GONE);
			GirisButton.setVisibility(View.GONE);
			UnuttumButton.setVisibility(View.GONE);
			SatinAlButton.setVisibility(View.GONE);
			CikisButton.setVisibility(View.VISIBLE);

			if (!KartNo.equals("") && !isim.equals("")) {
				String istek = "";
				istek = "<UyeGiris><Email /><Sifre /><KartNo>" + xmlMetin(KartNo) + "</KartNo><AdSoyad>" + xmlMetin(isim)
						+ "</AdSoyad></UyeGiris>";
				veri = postData.postdata("", istek);
				veri = veri.substring(12, veri.length() - 14);
				populateListe(veri);
			} else if (!Email.equals("") && !Sifre.equals("")) {
				String istek = "";
				istek = "<UyeGiris><Email>" + xmlMetin(Email) + "</Email><Sifre>" + xmlMetin(Sifre)
						+ "</Sifre><KartNo/><AdSoyad/></UyeGiris>";
				veri = postData.postdata(Ara.MusteriUrl, istek);
				veri = veri.substring(12, veri.length() - 14);
				populateListe(veri);
			} else if (!TCKimlikNo.equals("") && !isimSoyisim.equals("")) {
				String istek = "";
				istek = "<UyeGiris><TcKimlikNo>" + xmlMetin(TCKimlikNo) + "</TcKimlikNo><AdSoyad>" + xmlMetin(isimSoyisim)
						+ "</AdSoyad></UyeGiris>";
				veri = postData.postdata(Ara.MusteriUrl, istek);
				veri = veri.substring(12, veri.length() - 14);
				populateListe(veri);
			}
			// FixVeri is the last stored reply; re-parsing it refills the fields without a network
			// call.
			if (!mSharedPrefs.getString("FixVeri", "").equals(""))
				populateListe(mSharedPrefs.getString("FixVeri", ""));
			// The Fix* values written at login are preferred, with the current fields as fallback
			// when a key is missing.
			UyeAdiText.setText(mSharedPrefs.getString("FixUyeAdi", UyeAdi) + ",");
			UyeGirisText.setText("olarak giriş yapmış bulunmaktasınız");
			UyePuanText.setText(mSharedPrefs.getString("FixUyePuan", puan) + " puanınız bulunmaktadır.");
		}

		// The stored email pre-fills the input. Email is copied by hand because this setText runs
		// before the watcher is attached, so the watcher does not see it.
		EpostaEdit.setText(mSharedPrefs.getString("UyeEmail", ""));

		Email = EpostaEdit.getText().toString().trim();
		// Each watcher copies its input into the matching field after every edit; only the email
		// is trimmed.
		EpostaEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				Email = s.toString().trim();
			}
		});
		sifreEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				Sifre = s.toString();
			}
		});
		tcEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				TCKimlikNo = s.toString();
			}
		});
		isimSoyisimEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				isimSoyisim = s.toString();
			}
		});
		MusteriKartNuEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				KartNo = s.toString();
			}
		});
		IsimEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				isim = s.toString();
			}
		});

		UnuttumButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isConn()) {
					Intent in = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
					in.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
					in.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
					startActivity(in);
				} else {
					// Drops the last 12 characters of Ara.MusteriUrl and appends
					// "SifremiHatirlat.aspx"; MyBrowser receives the result in the pageLink extra.
					Uri smsuri = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length() - 12)
							+ "SifremiHatirlat.aspx");
					Intent intentWeb = new Intent(UyelikSayfa.this, MyBrowser.class);
					intentWeb.putExtra("pageLink", smsuri.toString());
					startActivity(intentWeb);
				}
			}
		});

		GirisButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isConn()) {
					Intent in = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
					in.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
					in.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
					startActivity(in);
					return;
				}
				// istek stays empty when no credential pair is complete, which selects the error
				// branch below. Here the reply is passed to populateListe without the trimming the
				// purchase handler applies.
				String istek = "";
				if (!KartNo.equals("") && !isim.equals("")) {
					istek = "<UyeGiris><KartNo>" + xmlMetin(KartNo) + "</KartNo><AdSoyad>" + xmlMetin(isim) + "</AdSoyad></UyeGiris>";
					veri = postData.postdata(Ara.MusteriUrl, istek);
					populateListe(veri);
				} else if (!Email.equals("") && !Sifre.equals("")) {
					istek = "<UyeGiris><Email>" + xmlMetin(Email) + "</Email><Parola>" + xmlMetin(Sifre) + "</Parola></UyeGiris>";
					veri = postData.postdata(Ara.MusteriUrl, istek);
					populateListe(veri);
				} else if (!TCKimlikNo.equals("") && !isimSoyisim.equals("")) {
					istek = "<UyeGiris><TcKimlikNo>" + xmlMetin(TCKimlikNo) + "</TcKimlikNo><AdSoyad>" + xmlMetin(isimSoyisim)
							+ "</AdSoyad></UyeGiris>";
					veri = postData.postdata(Ara.MusteriUrl, istek);
					populateListe(veri);
				}
				// FixVeri keeps the reply so a later onCreate can rebuild the member view from it.
				// The name, email and phone keys are set only when empty, so the first stored
				// values remain until logout clears them.
				if (!istek.equals("")) {
					mPrefsEditor.putString("giris", giris);
					mPrefsEditor.putString("WebUyeNo", WebUyeNo);
					if (mSharedPrefs.getString("UyeAdi", "").equals(""))
						mPrefsEditor.putString("UyeAdi", UyeAdi);
					if (mSharedPrefs.getString("UyeEmail", "").equals(""))
						mPrefsEditor.putString("UyeEmail", Email);
					if (mSharedPrefs.getString("UyeCepTel", "").equals(""))
						mPrefsEditor.putString("UyeCepTel", CepTel);
					mPrefsEditor.putString("FixUyeAdi", UyeAdi);
					mPrefsEditor.putString("FixUyePuan", puan);
					mPrefsEditor.putString("FixVeri", veri);
					mPrefsEditor.commit();

					// giris was set by populateListe from the reply; anything but exactly "true",
					// including "0" after a parse failure, shows the failure message.
					if (giris.equals("true")) {

						Intent in = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
						in.putExtra("hataBaslik", "Giriş Başarılı");
						in.putExtra("hataMesaj", " Sayın " + UyeAdi + ",\n Sisteme girişiniz başarıyla \n yapılmıştır.  ");
						startActivity(in);

						UyeAdiText.setText(UyeAdi + ",");
						UyeGirisText.setText("olarak giriş yapmış bulunmaktasınız");
						UyePuanText.setText(puan + " puanınız bulunmaktadır.");
						GirisLayout.setVisibility(View.GONE);

						GirisButton.setVisibility(View.GONE);
						UnuttumButton.setVisibility(View.GONE);

						YeniUyeButton.setVisibility(View.GONE);

						UyeLayout.setVisibility(View.VISIBLE);
						SatinAlButton.setVisibility(View.GONE);
						CikisButton.setVisibility(View.VISIBLE);
					} else {
						Intent in = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
						in.putExtra("hataBaslik", "GİRİŞ YAPILAMADI");
						in.putExtra("hataMesaj", "Giriş Bilgilerinizi Kontrol Ediniz");
						startActivity(in);
					}
				} else {
					Intent in = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
					in.putExtra("hataBaslik", "GİRİŞ YAPILAMADI");
					in.putExtra("hataMesaj", "Giriş Bilgilerinizi Kontrol Ediniz");
					startActivity(in);
				}
			}

		});

		// Logout resets giris and the stored member keys, clears the name, email, card and
		// password inputs, and shows the login form again; the Fix* keys are left in place.
		CikisButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GirisButton.setVisibility(View.VISIBLE);
				UnuttumButton.setVisibility(View.VISIBLE);
				CikisButton.setVisibility(View.GONE);
				giris = "0";
				IsimEdit.setText("");
				EpostaEdit.setText("");
				MusteriKartNuEdit.setText("");
				sifreEdit.setText("");
				// The "0" written here makes the next onCreate take the login-form branch, so the
				// Fix* values are not read again until another login.
				mPrefsEditor.putString("giris", "0");
				mPrefsEditor.putString("WebUyeNo", "");
				mPrefsEditor.putString("UyeAdi", "");
				mPrefsEditor.putString("UyeEmail", "");
				mPrefsEditor.putString("UyeCepTel", "");
				UyeLayout.setVisibility(View.GONE);
				GirisLayout.setVisibility(View.VISIBLE);

				mPrefsEditor.commit();
			}
		});
		YeniUyeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The progress task is started just before the next screen is opened; the same
				// pattern appears in the other navigation handlers.
				new arkaPlanIsleri().execute();
				Intent intent = new Intent();
				intent.setClass(UyelikSayfa.this, YenUye.class);
				startActivity(intent);
			}
		});
		// Works like the login handler, but trims the reply before parsing and sends the email
		// request with a Sifre tag and empty KartNo and AdSoyad. When no pair is filled, nothing
		// is sent and no message is shown.
		SatinAlButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isConn()) {
					Intent in = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
					in.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
					in.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
					startActivity(in);
					return;
				}
				String istek = "";
				if (!KartNo.equals("") && !isim.equals("")) {
					istek = "<UyeGiris><Email /><Sifre /><KartNo>" + xmlMetin(KartNo) + "</KartNo><AdSoyad>" + xmlMetin(isim)
							+ "</AdSoyad></UyeGiris>";
					veri = postData.postdata(Ara.MusteriUrl, istek);
					// This drops the first 12 and the last 14 characters of the reply before
					// parsing; a reply shorter than 26 characters is passed on untrimmed. A
					// 40-character reply leaves characters 12 to 25, which is 14 characters.
					if (veri.length() >= 26) veri = veri.substring(12, veri.length() - 14);
					populateListe(veri);
				} else if (!Email.equals("") && !Sifre.equals("")) {
					istek = "<UyeGiris><Email>" + xmlMetin(Email) + "</Email><Sifre>" + xmlMetin(Sifre)
							+ "</Sifre><KartNo/><AdSoyad/></UyeGiris>";
					veri = postData.postdata(Ara.MusteriUrl, istek);
					if (veri.length() >= 26) veri = veri.substring(12, veri.length() - 14);
					populateListe(veri);
				} else if (!TCKimlikNo.equals("") && !isimSoyisim.equals("")) {
					istek = "<UyeGiris><TcKimlikNo>" + xmlMetin(TCKimlikNo) + "</TcKimlikNo><AdSoyad>" + xmlMetin(isimSoyisim)
							+ "</AdSoyad></UyeGiris>";
					veri = postData.postdata(Ara.MusteriUrl, istek);
					if (veri.length() >= 26) veri = veri.substring(12, veri.length() - 14);
					populateListe(veri);
				}
				if (!istek.equals("")) {
					mPrefsEditor.putString("giris", giris);
					mPrefsEditor.putString("WebUyeNo", WebUyeNo);
					if (mSharedPrefs.getString("UyeAdi", "").equals(""))
						mPrefsEditor.putString("UyeAdi", UyeAdi);
					if (mSharedPrefs.getString("UyeEmail", "").equals(""))
						mPrefsEditor.putString("UyeEmail", Email);
					if (mSharedPrefs.getString("UyeCepTel", "").equals(""))
						mPrefsEditor.putString("UyeCepTel", CepTel);
					mPrefsEditor.putString("FixUyeAdi", UyeAdi);
					mPrefsEditor.putString("FixUyePuan", puan);
					mPrefsEditor.putString("FixVeri", veri);
					mPrefsEditor.commit();

					if (giris.equals("true")) {

						Intent in = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
						in.putExtra("hataBaslik", "Giriş Başarılı");
						in.putExtra("hataMesaj", " Sayın " + UyeAdi + ",\n Sisteme girişiniz başarıyla \n yapılmıştır.  ");
						startActivity(in);

						UyeAdiText.setText(UyeAdi + ",");
						UyeGirisText.setText("olarak giriş yapmış bulunmaktasınız");
						UyePuanText.setText(puan + " puanınız bulunmaktadır.");
						GirisLayout.setVisibility(View.GONE);

						GirisButton.setVisibility(View.GONE);
						UnuttumButton.setVisibility(View.GONE);

						YeniUyeButton.setVisibility(View.GONE);

						UyeLayout.setVisibility(View.VISIBLE);
						SatinAlButton.setVisibility(View.GONE);
						CikisButton.setVisibility(View.VISIBLE);
					} else {
						Intent in = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
						in.putExtra("hataBaslik", "GİRİŞ YAPILAMADI");
						in.putExtra("hataMesaj", "Giriş Bilgilerinizi Kontrol Ediniz");
						startActivity(in);
					}
				}
			}

		});
		SeferlerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isConn()) {
					Intent in = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
					in.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
					in.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
					startActivity(in);
					return;
				}
				// Only reached with a connection; opens the main activity.
				new arkaPlanIsleri().execute();
				Intent intent = new Intent();
				intent.setClass(UyelikSayfa.this, main.class);
				startActivity(intent);
			}
		});
		BiletlerimButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				// Opens its target by action string rather than by class, so the action must match
				// what the target declares.
				Intent intent = new Intent("com.melletor.yeniadana.BILETSAYFA");
				startActivity(intent);
			}
		});
	}

	/**
	 * Returns false when there is no active network or it is not connected; the active network is
	 * looked up twice.
	 */
	public boolean isConn() {
		ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (mConnectivity.getActiveNetworkInfo() == null || !mConnectivity.getActiveNetworkInfo().isConnected())
			return false;
		else
			return true;
	}

	/**
	 * Shows a "Yükleniyor..." progress dialog in onPreExecute and dismisses it in onPostExecute;
	 * doInBackground returns null at once, so the dialog closes as soon as the result is
	 * delivered.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
		/**
		 * Created along with the task, so each execute call gets its own dialog tied to this
		 * activity.
		 */
		private ProgressDialog dialog = new ProgressDialog(UyelikSayfa.this);

		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Yükleniyor...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
	}

	/**
	 * Wires a four-button bottom bar. button3 stands for this screen: it is shown highlighted,
	 * gets no click listener, and is hidden when Ara.UyelikAktif is "0".
	 */
	public void AltMenu() {
		Button button1 = (Button) findViewById(R.id.button1);
		Button button2 = (Button) findViewById(R.id.button2);
		Button button3 = (Button) findViewById(R.id.button3);
		Button button4 = (Button) findViewById(R.id.button4);

		if (Ara.UyelikAktif.equals("0"))
			button3.setVisibility(View.GONE);

		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent intent = new Intent();
				// Returns to the Ara activity as a new start rather than by finishing this one.
				intent.setClass(UyelikSayfa.this, Ara.class);
				startActivity(intent);
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent intent = new Intent("com.melletor.yeniadana.BILETSAYFA");
				startActivity(intent);
			}
		});
		button3.setBackgroundResource(R.drawable.uyeligim_secili);

		button4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				// Opened by action string, like the ticket page.
				Intent intent = new Intent("com.melletor.yeniadana.DAHAFAZLA");
				startActivity(intent);
			}
		});

	}

	/**
	 * This copies Sonuc, UyeNo, AdSoyad, Email, CepTelefon and ToplamPuan from every IslemSonuc
	 * into the fields. If there are several, the last one wins. If there are none, every field
	 * keeps its previous value. If a tag is missing, item(0) is null and the exception ends the
	 * loop, which resets giris to "0". Fields read before that point hold new values, and the rest
	 * keep their old ones.
	 */
	private void populateListe(String stringXml) {
		try {
			// A new parser is built on every call; the reply text is parsed from memory.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(stringXml));
			Document doc = builder.parse(inStream);
			// getElementsByTagName matches IslemSonuc at any depth in the document, not only
			// directly under the root.
			NodeList nList = doc.getElementsByTagName("IslemSonuc");
			for (int i = 0; i < nList.getLength(); i++) {
				Element eElement = (Element) nList.item(i);
				// The buttons and onCreate count a login as successful only when this is exactly
				// "true".
				giris = getCharacterDataFromElement((Element) eElement.getElementsByTagName("Sonuc").item(0));
				WebUyeNo = getCharacterDataFromElement((Element) eElement.getElementsByTagName("UyeNo").item(0));
				UyeAdi = getCharacterDataFromElement((Element) eElement.getElementsByTagName("AdSoyad").item(0));
				// FixUyeAdi and FixUyePuan are committed on every pass, so re-parsing FixVeri in
				// onCreate rewrites these keys as well.
				mPrefsEditor.putString("FixUyeAdi", UyeAdi);
				Email = getCharacterDataFromElement((Element) eElement.getElementsByTagName("Email").item(0));
				CepTel = getCharacterDataFromElement((Element) eElement.getElementsByTagName("CepTelefon").item(0));
				puan = getCharacterDataFromElement((Element) eElement.getElementsByTagName("ToplamPuan").item(0));
				mPrefsEditor.putString("FixUyePuan", puan);
				mPrefsEditor.commit();
			}
		} catch (Exception e) {
			// A reply that is not well-formed XML also ends here before the loop runs, leaving
			// every field except giris unchanged.
			giris = "0";
			Map<String, String> mmap = new HashMap<String, String>();
			mmap.put("title", "hata " + e.toString());
			mmap.put("author", "");
			mmap.put("price", "");
		}
	}

	/**
	 * Returns the first child's text when it is character data; for example <Sonuc>true</Sonuc>
	 * gives "true". An empty element such as <Sonuc/> gives "?", as does one whose first child is
	 * an element. A null argument throws, which populateListe catches.
	 */
	public static String getCharacterDataFromElement(Element e) {
		Node child = e.getFirstChild();
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			return cd.getData();
		}
		return "?";
	}

	/**
	 * Escapes the five XML special characters so user input can be placed as element text in the
	 * UyeGiris requests; for example O'Neil & Co becomes O&apos;Neil &amp; Co.
	 */
	private static String xmlMetin(String s) {
		// The ampersand is escaped first so that the ampersands added by the later replacements
		// are not escaped again. For example, "a<b" becomes "a&lt;b"; if "&" were escaped last,
		// the result would be "a&amp;lt;b".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}
}
