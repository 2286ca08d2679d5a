/*
 * Runs the membership screen. It checks for a connection, builds a sign-in method spinner from the
 * Ara flags, and lets the user log in with a card number and name, an e-mail and password, or a TC
 * number and name. Text watchers copy each EditText into String fields. The login and purchase
 * handlers build an XML request from the first complete pair, send it with postData.postdata to
 * Ara.MusteriUrl and pass the reply to populateListe. populateListe fills giris, WebUyeNo, UyeAdi,
 * Email, CepTel and puan, which the handlers store in SharedPreferences through one shared editor
 * and use to switch between the sign-in and signed-in layouts. A later launch rebuilds the
 * signed-in view from the saved giris and Fix* keys, and the bottom menu and other buttons open
 * other screens behind a short progress dialog.
 */
package com.melletor.gularas;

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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import com.melletor.csr.postData;
import com.melletor.csr.AlertDialogActivity;

public class UyelikSayfa extends Activity{
	/**
	 * Buttons and the two panels are bound in onCreate only when a connection exists; with no
	 * connection they stay null and no listener is attached.
	 */
	Button   GirisButton,SeferlerButton,YeniUyeButton,CikisButton, SatinAlButton, UnuttumButton, BiletlerimButton;
	LinearLayout GirisLayout, UyeLayout;

	/**
	 * Credentials typed by the user, each kept current by a TextWatcher on its EditText; the login
	 * handlers read them to choose which request to send. Only Email is trimmed.
	 */
	String TCKimlikNo = "", isimSoyisim = "",  Email ="", Sifre="", KartNo ="", isim="";

	/**
	 * One editor is reused by every handler and by populateListe, so values put by one path stay
	 * pending until any later commit writes them together.
	 */
	SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mPrefsEditor;
	/**
	 * veri holds the last server reply, and populateListe fills giris, WebUyeNo, UyeAdi, CepTel
	 * and puan from it. The handlers treat a login as successful only when giris equals "true".
	 * SatinAlma carries the GirisIslem extra, where "Satis" selects the purchase layout.
	 */
	String veri = "", puan ="", giris = "0", WebUyeNo ="", UyeAdi ="", CepTel = "", SatinAlma ="0";
	ArrayAdapter<String> adapterUyeGiris;

    /**
     * Sign-in method labels in spinner order. onItemSelected maps a position back to its label
     * through this array, so it must stay the same array the adapter shows.
     */
    String [] UyeGirisArray;

	/**
	 * With no active network, only the layout and an error dialog are shown and nothing else is
	 * wired. Otherwise it binds views and builds the sign-in spinner. It then picks one of three
	 * layouts (purchase, signed in, or sign-in) from the GirisIslem extra and the stored giris
	 * key, and attaches the text watchers and button listeners.
	 */
	@Override
	 protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.uyegiris);	
		// The connection is checked once here at creation; each networked button checks again
		// before it sends anything.
		if (!isConn())
		{
			AlertDialog.Builder gosterDialog = new AlertDialog.Builder(this);
			gosterDialog.setTitle("Baglantı Sağlanamadı.");
	        gosterDialog.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
		    gosterDialog.setPositiveButton("Tamam",null);
			gosterDialog.show();  
		}
        else
        {

			Bundle extra = getIntent().getExtras();
			// "Satis" switches the screen to the purchase layout below, whatever the stored login
			// state.
			SatinAlma = extra.getString("GirisIslem");

            AltMenu();


			// All login keys (giris, WebUyeNo, UyeAdi, UyeEmail, UyeCepTel and the Fix* values)
			// live in this private preferences file named after the package.
			mSharedPrefs = getSharedPreferences(getApplication().getPackageName(), Context.MODE_PRIVATE);
			mPrefsEditor = mSharedPrefs.edit();

			BiletlerimButton = (Button)findViewById(R.id.BiletlerimButton);

			SeferlerButton = (Button)findViewById(R.id.SeferlerButton);
			GirisButton = (Button)findViewById(R.id.GirisButton);
			YeniUyeButton = (Button)findViewById(R.id.YeniUyeButton);
			CikisButton = (Button)findViewById(R.id.CikisButton);
			SatinAlButton = (Button)findViewById(R.id.SatinAlButton);
			UnuttumButton = (Button)findViewById(R.id.UnuttumButton);


			GirisLayout = (LinearLayout)findViewById(R.id.GirislinearLayout);
			UyeLayout = (LinearLayout)findViewById(R.id.UyelinearLayout);


			final EditText EpostaEdit = (EditText) findViewById(R.id.EpostaEdit);
			final EditText sifreEdit = (EditText) findViewById(R.id.SifreEdit);

			final EditText tcEdit = (EditText) findViewById(R.id.TCEdit);
			final EditText isimSoyisimEdit = (EditText) findViewById(R.id.isimEdit);

			final EditText MusteriKartNuEdit = (EditText) findViewById(R.id.MusteriKartNuEdit);
			final EditText IsimEdit = (EditText) findViewById(R.id.IsimEdit);


			final TextView UyeAdiText = (TextView) findViewById(R.id.UyeAdiText);
			final TextView UyeGirisText = (TextView) findViewById(R.id.UyeGirisText);
			final TextView UyePuanText = (TextView) findViewById(R.id.UyePuanText);

			// Stored login flag; only the exact string "true", as written after a successful
			// reply, opens the signed-in layout.
			String SSgiris = mSharedPrefs.getString("giris", "0");

			final LinearLayout ll = (LinearLayout) findViewById(R.id.imageBanner);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The banner keeps a 4:1 ratio: on a 1080-pixel-wide display it becomes 1080 by 270.
			ll.setLayoutParams(new LayoutParams(wm.getDefaultDisplay().getWidth(), (wm.getDefaultDisplay().getWidth() / 4)));

			final ImageView imageView = new ImageView(this);
			// Loads the company banner from the FirmaLogoURL resource followed by Ara.FirmaNo and
			// "b1.jpg" into an off-screen ImageView. Once loading succeeds, its drawable is copied
			// onto the banner layout as the background.
			Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b1.jpg").into(imageView, new Callback() {
				@Override
				public void onSuccess() {
					BitmapDrawable myDrawable = (BitmapDrawable) imageView.getDrawable();
					ll.setBackground(myDrawable);
				}

				// On failure the banner keeps whatever background the layout gives it.
				@Override
				public void onError() {
				}
			});

			final LinearLayout GirisMusteriNolinearLayout = (LinearLayout) findViewById(R.id.GirisMusteriNolinearLayout);
			final LinearLayout GirisEpostalinearLayout = (LinearLayout) findViewById(R.id.GirisEpostalinearLayout);
			final LinearLayout GirisTCLayout = (LinearLayout) findViewById(R.id.GirisTCLayout);


			//Üye Giriş secenekleri
			List<String> ListeiplerIlce = new ArrayList<String>();

			// Each method is offered only when its Ara flag equals "1", in the fixed order TC,
			// e-mail, card. With all three off, the spinner is empty and no sign-in panel is
			// switched.
			if(Ara.UyeGirisiTcAktif.equals("1"))
				ListeiplerIlce.add("T.C. No ile Giriş");

			if(Ara.UyeGirisiEPostaAktif.equals("1"))
				ListeiplerIlce.add("E-Posta ile Giriş");

			if(Ara.MusteriKartAktif.equals("1"))
				ListeiplerIlce.add("Üye Kart ile Giriş");


			UyeGirisArray = new String[ListeiplerIlce.size()];
			UyeGirisArray = ListeiplerIlce.toArray(UyeGirisArray);


			final Spinner spinnerUyeGiris = (Spinner) findViewById(R.id.UyeGirisSpinner);

			adapterUyeGiris = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, UyeGirisArray);
			adapterUyeGiris.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Shows exactly one of the three sign-in panels for the chosen method. The label is
			// first mapped to a type id and the id to visibilities; a label outside the three
			// cases leaves TipId empty and changes nothing.
			spinnerUyeGiris.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
					String TipId = "";

					switch (UyeGirisArray[position])
					{
						case "T.C. No ile Giriş":
							TipId = "1";
							break;
						case "E-Posta ile Giriş":
							TipId = "2";
							break;
						case "Üye Kart ile Giriş":
							TipId = "3";
							break;
					}

					switch (TipId)
					{
						case "1":
							GirisTCLayout.setVisibility(View.VISIBLE);
							GirisEpostalinearLayout.setVisibility(View.GONE);
							GirisMusteriNolinearLayout.setVisibility(View.GONE);
							break;

						case "2":
							GirisTCLayout.setVisibility(View.GONE);
							GirisEpostalinearLayout.setVisibility(View.VISIBLE);
							GirisMusteriNolinearLayout.setVisibility(View.GONE);
							break;

						case "3":
							GirisTCLayout.setVisibility(View.GONE);
							GirisEpostalinearLayout.setVisibility(View.GONE);
							GirisMusteriNolinearLayout.setVisibility(View.VISIBLE);
							break;

					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			// The listener was attached first, so the spinner's initial selection also passes
			// through it and sets the panels for the first offered method.
			spinnerUyeGiris.setAdapter(adapterUyeGiris);


			//Burada Üye girişi yapılmışsa
			if (SatinAlma.equals("Satis")) {
				// Purchase mode shows the sign-in panel with the purchase button in place of the
				// login button, and hides logout, registration and the forgot-password link.
				SatinAlButton.setVisibility(View.VISIBLE);
				CikisButton.setVisibility(View.GONE);
				GirisLayout.setVisibility(View.VISIBLE);
				GirisButton.setVisibility(View.GONE);
				UyeLayout.setVisibility(View.GONE);
				YeniUyeButton.setVisibility(View.GONE);
				UnuttumButton.setVisibility(View.GONE);
			} else if(SSgiris.equals("true")) {
				// Signed-in view rebuilt from stored data: the sign-in panel and its buttons are
				// hidden and logout is shown.
				GirisLayout.setVisibility(View.GONE);
				GirisButton.setVisibility(View.GONE);
				UnuttumButton.setVisibility(View.GONE);
				SatinAlButton.setVisibility(View.GONE);
				CikisButton.setVisibility(View.VISIBLE);

				// The chain tries the card pair, then e-mail and password, then TC and name, and
				// takes the first pair whose two parts are both non-empty.
				if (!KartNo.equals("") && !isim.equals("")) {
					veri = postData.postdata("", "<UyeGiris><Email /><Sifre /><KartNo>" + xmlKacis(KartNo) + "</KartNo><AdSoyad>" + xmlKacis(isim) + "</AdSoyad></UyeGiris>");
					veri = veri.substring(12, veri.length() - 14);
					populateListe(veri);
				} else if (!Email.equals("") && !Sifre.equals("")) {

					String musteriXML = "<UyeGiris><Email>" + xmlKacis(Email) + "</Email><Sifre>" + xmlKacis(Sifre) + "</Sifre><KartNo/><AdSoyad/></UyeGiris>";

					veri = postData.postdata(Ara.MusteriUrl, musteriXML);
					veri = veri.substring(12, veri.length() - 14);
					populateListe(veri);
				} else if (!TCKimlikNo.equals("") && !isimSoyisim.equals("")) {
					veri = postData.postdata(Ara.MusteriUrl, "<UyeGiris><TcKimlikNo>" + xmlKacis(TCKimlikNo) + "</TcKimlikNo><AdSoyad>" + xmlKacis(isimSoyisim) + "</AdSoyad></UyeGiris>");
					veri = veri.substring(12, veri.length() - 14);
					populateListe(veri);
				}

				// Re-parses the reply saved at the last login so the member fields are refilled;
				// this also re-commits FixUyeAdi and FixUyePuan from it.
				if (!mSharedPrefs.getString("FixVeri", "").equals(""))
					populateListe(mSharedPrefs.getString("FixVeri", ""));

				// Name and points come from the Fix* keys, falling back to the current UyeAdi and
				// puan fields when a key is absent.
				UyeAdiText.setText(mSharedPrefs.getString("FixUyeAdi", UyeAdi) + ",");
				UyeGirisText.setText("olarak giriş yapmış bulunmaktasınız");
				UyePuanText.setText(mSharedPrefs.getString("FixUyePuan", puan) + " puanınız bulunmaktadır.");

			}
			else
			{
				//Giriş yapma ekranı açılmış burada
				mPrefsEditor.putString("giris", giris);
				// In the sign-in branch these puts are only staged on the shared editor and reach
				// storage with the next commit, such as one from a login or logout handler. The
				// three profile keys are written only while still empty, so an existing stored
				// value is kept.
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
			}

			// Prefills the e-mail box from the stored UyeEmail. The watcher is added only
			// afterwards, so the next line copies the value into Email by hand.
			EpostaEdit.setText(mSharedPrefs.getString("UyeEmail", ""));
			Email = EpostaEdit.getText().toString().trim();

			// From here on Email follows the box, trimmed of surrounding spaces; the password and
			// the other fields below are taken exactly as typed.
			EpostaEdit.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
					Email = s.toString().trim();
				}

				public void beforeTextChanged(CharSequence s, int start, int count,
											  int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
				}
			});
			sifreEdit.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
					Sifre = s.toString();
				}

				public void beforeTextChanged(CharSequence s, int start, int count,
											  int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
				}
			});

			tcEdit.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
					TCKimlikNo = s.toString();
				}

				public void beforeTextChanged(CharSequence s, int start, int count,
											  int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
				}
			});
			isimSoyisimEdit.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
					isimSoyisim = s.toString();
				}

				public void beforeTextChanged(CharSequence s, int start, int count,
											  int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
				}
			});


			MusteriKartNuEdit.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
					KartNo = s.toString();
				}

				public void beforeTextChanged(CharSequence s, int start, int count,
											  int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
				}
			});

			IsimEdit.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
					isim = s.toString();
				}

				public void beforeTextChanged(CharSequence s, int start, int count,
											  int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
				}
			});
			UnuttumButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (!isConn()) {
						Intent yeniEkran = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
						yeniEkran.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
						yeniEkran.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
						startActivity(yeniEkran);
					} else {

						// Builds the forgot-password address by cutting the last 12 characters off
						// Ara.MusteriUrl and appending "SifremiHatirlat.aspx"; a 40-character URL
						// keeps its first 28 characters. The page opens in the app's MyBrowser
						// screen.
						Uri uriUrl = Uri.parse(Ara.MusteriUrl.substring(0, (Ara.MusteriUrl.length() - 12)) + "SifremiHatirlat.aspx");
						Intent launchBrowser = new Intent(UyelikSayfa.this, MyBrowser.class);
						launchBrowser.putExtra("pageLink", uriUrl.toString());

						startActivity(launchBrowser);
					}
				}
			});


			// Login sends the first complete credential pair and parses the reply. It stores the
			// result and switches to the signed-in view when Sonuc was "true".
			GirisButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (!isConn()) {
						Intent yeniEkran = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
						yeniEkran.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
						yeniEkran.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
						startActivity(yeniEkran);
					} else {
						String musteriXML = "";
						// Pairs are tried in the order card and name, e-mail and password, TC and
						// name. The reply is parsed as received, without the head and tail
						// trimming the purchase path applies.
						if (!KartNo.equals("") && !isim.equals("")) {
							musteriXML = "<UyeGiris><KartNo>" + xmlKacis(KartNo) + "</KartNo><AdSoyad>" + xmlKacis(isim) + "</AdSoyad></UyeGiris>";
							veri = postData.postdata(Ara.MusteriUrl, musteriXML);
							populateListe(veri);
						} else if (!Email.equals("") && !Sifre.equals("")) {
							musteriXML = "<UyeGiris><Email>" + xmlKacis(Email) + "</Email><Parola>" + xmlKacis(Sifre) + "</Parola></UyeGiris>";
							veri = postData.postdata(Ara.MusteriUrl, musteriXML);
							populateListe(veri);
						} else if (!TCKimlikNo.equals("") && !isimSoyisim.equals("")) {
							musteriXML = "<UyeGiris><TcKimlikNo>" + xmlKacis(TCKimlikNo) + "</TcKimlikNo><AdSoyad>" + xmlKacis(isimSoyisim) + "</AdSoyad></UyeGiris>";
							veri = postData.postdata(Ara.MusteriUrl, musteriXML);
							populateListe(veri);
						}

						// An empty musteriXML means no pair was complete, so no request was sent
						// and the failure dialog below is shown.
						if (!musteriXML.equals("")) {
							mPrefsEditor.putString("giris", giris);
							mPrefsEditor.putString("WebUyeNo", WebUyeNo);
							// UyeAdi, UyeEmail and UyeCepTel are written only while empty in
							// storage, so the first stored values survive later logins until
							// logout blanks them. The Fix* keys below are overwritten every time.
							if (mSharedPrefs.getString("UyeAdi", "").equals(""))
								mPrefsEditor.putString("UyeAdi", UyeAdi);
							if (mSharedPrefs.getString("UyeEmail", "").equals(""))
								mPrefsEditor.putString("UyeEmail", Email);
							if (mSharedPrefs.getString("UyeCepTel", "").equals(""))
								mPrefsEditor.putString("UyeCepTel", CepTel);

							mPrefsEditor.putString("FixUyeAdi", UyeAdi);
							mPrefsEditor.putString("FixUyePuan", puan);
							mPrefsEditor.putString("FixVeri", veri);
							// commit writes synchronously, so the values are stored before the
							// result screen starts.
							mPrefsEditor.commit();
							// Only the exact reply value "true" counts as success; "?" from an
							// empty Sonuc, or any other text, shows the failure dialog.
							if (giris.equals("true")) {
								Intent yeniEkran = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
								yeniEkran.putExtra("hataBaslik", "Giriş Başarılı");
								yeniEkran.putExtra("hataMesaj", " Sayın " + UyeAdi + ",\n Sisteme girişiniz başarıyla \n yapılmıştır.  ");
								startActivity(yeniEkran);

								// Builds the same text the signed-in branch of onCreate builds
								// from the Fix* keys, here taken from the freshly parsed fields.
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

								Intent yeniEkran = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
								yeniEkran.putExtra("hataBaslik", "GİRİŞ YAPILAMADI");
								yeniEkran.putExtra("hataMesaj", "Giriş Bilgilerinizi Kontrol Ediniz");
								startActivity(yeniEkran);
							}
						} else {
							Intent yeniEkran = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
							yeniEkran.putExtra("hataBaslik", "GİRİŞ YAPILAMADI");
							yeniEkran.putExtra("hataMesaj", "Giriş Bilgilerinizi Kontrol Ediniz");
							startActivity(yeniEkran);
						}

					}
				}
			});

			// Logout clears the login keys but leaves FixUyeAdi, FixUyePuan and FixVeri. onCreate
			// reads those only while giris is "true".
			CikisButton.setOnClickListener(new OnClickListener() {
				// Returns the screen to the sign-in state. Clearing the boxes fires their
				// watchers, which blank isim, Email, KartNo and Sifre.
				public void onClick(View v) {
					GirisButton.setVisibility(View.VISIBLE);
					UnuttumButton.setVisibility(View.VISIBLE);
					CikisButton.setVisibility(View.GONE);
					giris = "0";

					IsimEdit.setText("");
					EpostaEdit.setText("");
					MusteriKartNuEdit.setText("");
					sifreEdit.setText("");

					// Blanking the profile keys lets the next login store new ones, since the
					// login paths write them only when empty.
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

			//Yeni üye kayıt sayfası
			YeniUyeButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The progress task shows "Yükleniyor..." while the registration screen
					// (YenUye) starts; it runs no background work of its own.
					arkaPlanIsleri arkaPlanIsleri = new arkaPlanIsleri();
					arkaPlanIsleri.execute();

					final Intent intent = new Intent();
					intent.setClass(UyelikSayfa.this, YenUye.class);
					startActivity(intent);
				}
			});

			// Accepts the card, e-mail or TC pair.
			SatinAlButton.setOnClickListener(new OnClickListener() {
				// Purchase-mode login. Unlike GirisButton, the card request also carries empty
				// Email and Sifre tags, and nothing happens when no pair is complete.
				public void onClick(View v) {
					if (!isConn()) {
						Intent yeniEkran = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
						yeniEkran.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
						yeniEkran.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
						startActivity(yeniEkran);
					} else {
						String musteriXML = "";
						if (!KartNo.equals("") && !isim.equals("")) {
							musteriXML = "<UyeGiris><Email /><Sifre /><KartNo>" + xmlKacis(KartNo) + "</KartNo><AdSoyad>" + xmlKacis(isim) + "</AdSoyad></UyeGiris>";
							veri = postData.postdata(Ara.MusteriUrl, musteriXML);
							// Strips a fixed 12-character head and 14-character tail from replies
							// of at least 26 characters, the sum of both. A 40-character reply
							// keeps characters 12 to 25; shorter replies are parsed whole.
							if (veri.length() >= 26) veri = veri.substring(12, veri.length() - 14);
							populateListe(veri);
						} else if (!Email.equals("") && !Sifre.equals("")) {

							musteriXML = "<UyeGiris><Email>" + xmlKacis(Email) + "</Email><Sifre>" + xmlKacis(Sifre) + "</Sifre><KartNo/><AdSoyad/></UyeGiris>";

							veri = postData.postdata(Ara.MusteriUrl, musteriXML);
							if (veri.length() >= 26) veri = veri.substring(12, veri.length() - 14);
							populateListe(veri);
						} else if (!TCKimlikNo.equals("") && !isimSoyisim.equals("")) {
							musteriXML = "<UyeGiris><TcKimlikNo>" + xmlKacis(TCKimlikNo) + "</TcKimlikNo><AdSoyad>" + xmlKacis(isimSoyisim) + "</AdSoyad></UyeGiris>";
							veri = postData.postdata(Ara.MusteriUrl, musteriXML);
							if (veri.length() >= 26) veri = veri.substring(12, veri.length() - 14);
							populateListe(veri);
						}

						// Same storing and success handling as GirisButton; on success the
						// purchase button is hidden along with the sign-in panel.
						if (!musteriXML.equals("")) {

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
								Intent yeniEkran = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
								yeniEkran.putExtra("hataBaslik", "Giriş Başarılı");
								yeniEkran.putExtra("hataMesaj", " Sayın " + UyeAdi + ",\n Sisteme girişiniz başarıyla \n yapılmıştır.  ");
								startActivity(yeniEkran);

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
								Intent yeniEkran = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
								yeniEkran.putExtra("hataBaslik", "GİRİŞ YAPILAMADI");
								yeniEkran.putExtra("hataMesaj", "Giriş Bilgilerinizi Kontrol Ediniz");
								startActivity(yeniEkran);
							}
						}
					}

				}
			});

				SeferlerButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (!isConn()) {
							Intent yeniEkran = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
							yeniEkran.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
							yeniEkran.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
							startActivity(yeniEkran);
						} else {

							// The trips screen (main) opens only with a connection; the progress
							// task just flashes its dialog while the new screen starts.
							arkaPlanIsleri arkaPlanIsleri = new arkaPlanIsleri();
							arkaPlanIsleri.execute();
							final Intent intent = new Intent();

							intent.setClass(UyelikSayfa.this, main.class);
							startActivity(intent);
						}

					}
				});


			// Opens the tickets screen through the implicit BILETSAYFA action, the same one the
			// bottom menu's ticket button uses.
			BiletlerimButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {


					arkaPlanIsleri arkaPlanIsleri = new arkaPlanIsleri();
					arkaPlanIsleri.execute();

					final Intent intent = new Intent("com.melletor.gularas.BILETSAYFA");
					startActivity(intent);
				}
			});

		}
			
}


	 /**
	  * Returns true only when an active network exists and reports itself connected; with no
	  * active network it returns false.
	  */
	 public boolean isConn()
		{
		boolean Status = false;
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if ((connManager.getActiveNetworkInfo() != null))	
			Status= connManager.getActiveNetworkInfo().isConnected();
		return Status;
		}

	/**
	 * Wires the bottom menu. The membership tab is marked selected with its highlighted
	 * background, or hidden when Ara.UyelikAktif is "0".
	 */
	public void AltMenu()
	{
		Button btnHome = (Button)findViewById(R.id.button1);
		Button btnBilet = (Button)findViewById(R.id.button2);
		Button btnOda = (Button)findViewById(R.id.button3);
		Button btnDahaFazla = (Button)findViewById(R.id.button4);

		if(Ara.UyelikAktif.equals("0"))
		{
			btnOda.setVisibility(View.GONE);
		}

		// Home reopens the Ara activity by explicit class; the ticket and "more" buttons below use
		// implicit actions.
		btnHome.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				arkaPlanIsleri arkaPlanIsleri = new arkaPlanIsleri();
				arkaPlanIsleri.execute();
				final Intent intent = new Intent();
				intent.setClass(UyelikSayfa.this, Ara.class);
				startActivity(intent);
			}
		});

		btnBilet.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				arkaPlanIsleri arkaPlanIsleri = new arkaPlanIsleri();
				arkaPlanIsleri.execute();
		        final Intent intent = new Intent("com.melletor.gularas.BILETSAYFA");
			    startActivity(intent);
			}
		});

		btnOda.setBackgroundResource(R.drawable.uyeligim_secili);

		btnDahaFazla.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				arkaPlanIsleri arkaPlanIsleri = new arkaPlanIsleri();
				arkaPlanIsleri.execute();
				final Intent intent = new Intent("com.melletor.gularas.DAHAFAZLA");
			    startActivity(intent);
			}
		});
						
	}
	/**
	 * onPreExecute shows the dialog on the UI thread, the empty background step returns at once,
	 * and onPostExecute dismisses it. Each navigation creates a new instance, since an AsyncTask
	 * can be executed only once.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

	    /**
	     * The dialog is created with the outer activity as its context, so it is shown over this
	     * screen.
	     */
	    private ProgressDialog dialog = new ProgressDialog(UyelikSayfa.this);

	    @Override
	    protected void onPostExecute(final Void unused) {
	        dialog.dismiss();
	    }

	    @Override
	    protected void onPreExecute() {
	        this.dialog.setMessage("Yükleniyor...");  
	        this.dialog.show();
	    }

	    @Override
	    protected Void doInBackground(final Void... args) {
	    	
	        return null;
	    }

	}

	// Kullanıcı girdisini XML içine güvenle yerleştirmek için özel karakterleri kaçırır
	private static String xmlKacis(String s) {
		// & must be replaced first; otherwise the entities made by the later replacements would be
		// escaped again. For example, "<" must become "&lt;", not "&amp;lt;".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * For each IslemSonuc element, reads Sonuc, UyeNo, AdSoyad, Email, CepTelefon and ToplamPuan
	 * into the fields, so the last element wins. If a child is missing, the rest is skipped and
	 * the fields read before it keep their new values. A parse failure leaves every field
	 * unchanged. Either way giris is reset to "0".
	 */
	private void populateListe(String veri){

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Asks the parser to reject any DOCTYPE, so a reply that contains one throws and
				// lands in the catch. A parser that lacks the feature simply skips the setting.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader((veri)));

			Document doc = db.parse(is);
			// getElementsByTagName searches all descendants, so IslemSonuc is found at any depth,
			// whether or not the caller trimmed a wrapper first.
			NodeList nodes = doc.getElementsByTagName("IslemSonuc");

			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);


				NodeList nameSonuc = element.getElementsByTagName("Sonuc");
				Element Sonuc = (Element) nameSonuc.item(0);
				// Sonuc's text decides success: the handlers compare giris with "true", and an
				// empty Sonuc yields "?" and so a failed login.
				giris =  getCharacterDataFromElement(Sonuc);

				NodeList nameWebUyeNo = element.getElementsByTagName("UyeNo");
				Element element6 = (Element) nameWebUyeNo.item(0);
				WebUyeNo =  getCharacterDataFromElement(element6);

				NodeList nameUyeAdi = element.getElementsByTagName("AdSoyad");
				Element element7 = (Element) nameUyeAdi.item(0);
				UyeAdi =  getCharacterDataFromElement(element7);

				// The Fix keys are put and then committed once per element, so storage ends up
				// with the name and points of the last IslemSonuc element parsed.
				mPrefsEditor.putString("FixUyeAdi", UyeAdi);


				NodeList nameEmail = element.getElementsByTagName("Email");
				Element Emailelement = (Element) nameEmail.item(0);
				Email =  getCharacterDataFromElement(Emailelement);


				NodeList nameCepTel = element.getElementsByTagName("CepTelefon");
				Element element10 = (Element) nameCepTel.item(0);
				CepTel =  getCharacterDataFromElement(element10);

				NodeList namePuan = element.getElementsByTagName("ToplamPuan");
				Element element11 = (Element) namePuan.item(0);
				puan =  getCharacterDataFromElement(element11);
				mPrefsEditor.putString("FixUyePuan", puan);

				mPrefsEditor.commit();

				
			}
		} catch (Exception e) {
			giris = "0";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "hata "+ e.toString());
			map.put("author", "");
			map.put("price", "");			
		}



	}
	/**
	 * Returns the first child's data when it is a text or CDATA node; an empty element, or one
	 * whose first child is an element, gives "?". For example, <Sonuc>true</Sonuc> gives "true"
	 * and <Sonuc/> gives "?". Only the first node is read, so text split by a comment is cut
	 * short.
	 */
	public static String getCharacterDataFromElement(Element e) {
	    Node child = e.getFirstChild();
	    if (child instanceof CharacterData) {
	       CharacterData cd = (CharacterData) child;
	       return cd.getData();
	    }
	    return "?";
	  }
}
