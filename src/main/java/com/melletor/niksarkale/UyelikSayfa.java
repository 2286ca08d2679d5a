/*
 * Runs the membership screen. It checks connectivity, builds a login-method spinner from static
 * flags on Ara, and shows one of three layouts (purchase, logged out, logged in), chosen by the
 * GirisIslem extra and the saved "giris" preference. The login buttons build an XML request from
 * whichever credential pair is complete, send it through postData.postdata, and pass the reply to
 * populateListe. That method fills the shared fields giris, WebUyeNo, UyeAdi, Email, CepTel and
 * puan. The click handlers then read those fields to save them in SharedPreferences and switch the
 * visible layout, so populateListe must run before they are read.
 */
package com.melletor.niksarkale;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.widget.AdapterView.OnItemSelectedListener;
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
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import com.melletor.csr.postData;
import com.melletor.csr.AlertDialogActivity;

public class UyelikSayfa extends Activity {

	/**
	 * Editor taken once from mSharedPrefs in onCreate. Puts made anywhere in this class stay
	 * staged until some handler calls commit() on this same editor.
	 */
	Editor mPrefsEditor;
	/**
	 * Private preferences named after the application's package name, so every screen using that
	 * name shares these keys.
	 */
	SharedPreferences mSharedPrefs;

	ArrayAdapter<String> adapterUyeGiris;
	String[] UyeGirisArray;
	/**
	 * The text watchers fill the credential fields. populateListe overwrites giris, WebUyeNo,
	 * UyeAdi, Email, CepTel and puan, so Email serves as both input and result. giris holds the
	 * raw Sonuc text, and the handlers count a login as successful only when it is exactly "true".
	 * veri holds the last server reply.
	 */
	String TCKimlikNo = "", isimSoyisim = "", Email = "", Sifre = "", KartNo = "",
			isim = "", veri = "", puan = "", giris = "0", WebUyeNo = "", UyeAdi = "",
			CepTel = "", SatinAlma = "0";

	Button GirisButton, YeniUyeButton, UnuttumButton, CikisButton, SatinAlButton, 
	BiletlerimButton,SeferlerButton;

	/**
	 * GirisLayout holds the login inputs and UyeLayout the member summary. The handlers switch
	 * them so that only one is shown at a time.
	 */
	LinearLayout GirisLayout, UyeLayout;
	
	/**
	 * Returns true only when an active network exists and reports itself connected. With no active
	 * network it returns false rather than throwing.
	 */
	public boolean isConn() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null
					&& cm.getActiveNetworkInfo().isConnected();
	}
	
	/**
	 * Shows a progress dialog in onPreExecute and dismisses it in onPostExecute. The background
	 * step does nothing and returns null, so the dialog appears only briefly while the next
	 * activity starts.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

		/**
		 * Built with the activity as context when the task object is constructed, so each
		 * execute() call needs a fresh instance.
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
	 * Sets the layout, then either only warns about the connection or wires the whole screen:
	 * banner, login-method spinner, initial layout mode, text watchers and button handlers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.uyegiris);
		// Without a connection none of the rest runs, so the bottom menu and the buttons get no
		// click handlers on this screen.
		if (!isConn()) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Baglantı Sağlanamadı.");
			builder.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			builder.setPositiveButton("Tamam", null);
			AlertDialog dialog = builder.show();
		}
		else
		{

		Bundle extras = getIntent().getExtras();
		// The caller's GirisIslem extra picks the mode. The value "Satis" selects purchase mode at
		// the check below, and any other value falls back to the saved login state.
		SatinAlma = extras.getString("GirisIslem");

		// Runs after setContentView because AltMenu looks up its buttons with findViewById.
		AltMenu();

		mSharedPrefs = getSharedPreferences(getApplication()
				.getPackageName(), Context.MODE_PRIVATE);
		mPrefsEditor = mSharedPrefs.edit();

		BiletlerimButton = (Button) findViewById(R.id.BiletlerimButton);
		SeferlerButton = (Button) findViewById(R.id.SeferlerButton);
		GirisButton = (Button) findViewById(R.id.GirisButton);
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

		// Read once here, and used only to choose the initial layout. Later logins in this screen
		// update the views directly.
		String girisDurumu = mSharedPrefs.getString("giris", "0");
		
		final LinearLayout imageLinearLayout = (LinearLayout) findViewById(R.id.imageBanner);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// Makes the banner as wide as the display and a quarter of that tall. For example, a
		// 1080-pixel-wide display gives a 270-pixel-high strip.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay()
						.getWidth() / 4);
		imageLinearLayout.setLayoutParams(params);
		// This ImageView is never added to the layout. It serves only as Picasso's target, and on
		// success its drawable becomes the strip's background. On error the strip keeps no
		// background.
		final ImageView Banner = new ImageView(UyelikSayfa.this);
		Picasso.with(UyelikSayfa.this)
				.load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo+"b1.jpg")
				.into(Banner, new Callback() {
					@Override
					public void onSuccess() {
						BitmapDrawable ob = (BitmapDrawable) Banner.getDrawable();
						imageLinearLayout.setBackground(ob);
					}

					@Override
					public void onError() {
					}
				});

		final LinearLayout GirisMusteriNolinearLayout = (LinearLayout) findViewById(R.id.GirisMusteriNolinearLayout);
		final LinearLayout GirisEpostalinearLayout = (LinearLayout) findViewById(R.id.GirisEpostalinearLayout);
		final LinearLayout GirisTCLayout = (LinearLayout) findViewById(R.id.GirisTCLayout);

		// Adds entries in a fixed order: T.C., then e-mail, then card, each only when its Ara flag
		// is "1". With all three flags off, the spinner is empty and no login input is switched
		// on.
		List<String> list = new ArrayList<String>();
		if(Ara.UyeGirisiTcAktif.equals("1"))
			list.add("T.C. No ile Giriş");
		if(Ara.UyeGirisiEPostaAktif.equals("1"))
			list.add("E-Posta ile Giriş");
		if(Ara.MusteriKartAktif.equals("1"))
			list.add("Üye Kart ile Giriş");

		UyeGirisArray = new String[list.size()];
		list.toArray(UyeGirisArray);

		Spinner UyeGirisspinner = (Spinner) findViewById(R.id.UyeGirisSpinner);
		adapterUyeGiris = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, UyeGirisArray);
		adapterUyeGiris
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		UyeGirisspinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// The position maps back through UyeGirisArray. The case labels must match
						// the strings added above exactly, or no layout changes.
						String secilen = UyeGirisArray[position];

						switch (secilen) {

						case "T.C. No ile Giriş":
							GirisTCLayout.setVisibility(View.VISIBLE);
							GirisEpostalinearLayout.setVisibility(View.GONE);
							GirisMusteriNolinearLayout.setVisibility(View.GONE);
							break;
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

						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// The listener is attached before the adapter, so the spinner's initial selection of entry
		// 0 also shows that method's input layout.
		UyeGirisspinner.setAdapter(adapterUyeGiris);

		// Purchase mode shows the login inputs with only SatinAlButton active. Registration,
		// password reminder and the plain login button are hidden.
		if (SatinAlma.equals("Satis")) {
			SatinAlButton.setVisibility(View.VISIBLE);
			CikisButton.setVisibility(View.GONE);
			GirisLayout.setVisibility(View.VISIBLE);
			GirisButton.setVisibility(View.GONE);
			UyeLayout.setVisibility(View.GONE);
			YeniUyeButton.setVisibility(View.GONE);
			UnuttumButton.setVisibility(View.GONE);

		} else if (!girisDurumu.equals("true")) {
			// These puts are staged but not committed here. They are written by the next commit()
			// on mPrefsEditor, such as the one in a login handler or in populateListe.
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

			// Logged-in mode hides the login controls and offers only the logout button.
			GirisLayout.setVisibility(View.GONE);
			GirisButton.setVisibility(View.GONE);
			UnuttumButton.setVisibility(View.GONE);
			SatinAlButton.setVisibility(View.GONE);
			CikisButton.setVisibility(View.VISIBLE);
			if (!KartNo.equals("") && !isim.equals("")) {

				String istek = "<UyeGiris><Email /><Sifre /><KartNo>" + xmlEscape(KartNo)
						+ "</KartNo><AdSoyad>" + xmlEscape(isim)
						+ "</AdSoyad></UyeGiris>";
				veri = postData.postdata("", istek);
				veri = veri.substring(12, veri.length() - 14);

				populateListe(veri);
			} else if (!Email.equals("") && !Sifre.equals("")) {
				String istek = "<UyeGiris><Email>" + xmlEscape(Email)
						+ "</Email><Sifre>" + xmlEscape(Sifre)
						+ "</Sifre><KartNo/><AdSoyad/></UyeGiris>";
				veri = postData.postdata(Ara.MusteriUrl, istek);
				veri = veri.substring(12, veri.length() - 14);
				populateListe(veri);
			} else if (!TCKimlikNo.equals("") && !isimSoyisim.equals("")) {
				String istek = "<UyeGiris><TcKimlikNo>" + xmlEscape(TCKimlikNo)
						+ "</TcKimlikNo><AdSoyad>" + xmlEscape(isimSoyisim)
						+ "</AdSoyad></UyeGiris>";
				veri = postData.postdata(Ara.MusteriUrl, istek);
				veri = veri.substring(12, veri.length() - 14);
				populateListe(veri);
			}
			// Parses the stored reply again to refill the member fields. populateListe also
			// commits FixUyeAdi and FixUyePuan as it goes.
			if(!mSharedPrefs.getString("FixVeri", "").equals(""))
				populateListe(mSharedPrefs.getString("FixVeri", ""));

			
			// Shows the saved name and points. If a key was never stored, the current field value
			// is used instead.
			UyeAdiText.setText(mSharedPrefs.getString("FixUyeAdi",UyeAdi) + ",");
			UyeGirisText.setText("olarak giriş yapmış bulunmaktasınız");
			UyePuanText.setText(mSharedPrefs.getString("FixUyePuan",puan)
					+ " puanınız bulunmaktadır.");

		}

		// The saved e-mail is prefilled before the watcher is attached. The setText call therefore
		// does not reach the watcher, and the next line copies the trimmed text into Email by
		// hand.
		EpostaEdit.setText(mSharedPrefs.getString("UyeEmail", ""));
		Email = EpostaEdit.getText().toString().trim();

		EpostaEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Only the e-mail is trimmed. The other watchers store the text exactly as typed,
				// spaces included.
				Email = s.toString().trim();
			}
		});
		sifreEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Every keystroke replaces the stored password. The handlers read it only when a
				// button is pressed.
				Sifre = s.toString();
			}
		});
		tcEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				TCKimlikNo = s.toString();
			}
		});
		isimSoyisimEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				isimSoyisim = s.toString();
			}
		});

		MusteriKartNuEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				KartNo = s.toString();
			}
		});

		IsimEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				isim = s.toString();
			}
		});

		// Opens the password-reminder page in MyBrowser, or shows the connection error screen when
		// offline.
		UnuttumButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isConn())
				{
					Intent intent = new Intent(UyelikSayfa.this,AlertDialogActivity.class);
					intent.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
					intent.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
					startActivity(intent);
				}
				else
				{
					// Drops the last 12 characters of Ara.MusteriUrl and appends the page name, so
					// the reminder page shares the rest of the service address.
					Uri uriUrl = Uri.parse(Ara.MusteriUrl.substring(0,Ara.MusteriUrl.length()-12) + "SifremiHatirlat.aspx");
					Intent intent = new Intent(UyelikSayfa.this, MyBrowser.class);
					intent.putExtra("pageLink", uriUrl.toString());
					startActivity(intent);
				}
			}
		});

		GirisButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isConn())
				{
					Intent intent = new Intent(UyelikSayfa.this,AlertDialogActivity.class);
					intent.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
					intent.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
					startActivity(intent);
				}
				else
				{

				// istek stays empty when no credential pair is complete. The check further down
				// uses that to tell whether anything was sent.
				String istek = "";
				// Only the first complete pair is sent, in this order: card number with name, then
				// e-mail with password, then T.C. number with name.
				if (!KartNo.equals("") && !isim.equals("")) {

					istek = "<UyeGiris><KartNo>" + xmlEscape(KartNo)
							+ "</KartNo><AdSoyad>" + xmlEscape(isim)
							+ "</AdSoyad></UyeGiris>";
					veri = postData.postdata(Ara.MusteriUrl, istek);
					// Here the whole reply goes to populateListe untrimmed, unlike SatinAlButton,
					// which cuts 12 leading and 14 trailing characters first.
					populateListe(veri);
				} else if (!Email.equals("") && !Sifre.equals("")) {
					istek = "<UyeGiris><Email>" + xmlEscape(Email)
							+ "</Email><Parola>" + xmlEscape(Sifre)
							+ "</Parola></UyeGiris>";
					veri = postData.postdata(Ara.MusteriUrl, istek);
					populateListe(veri);
				} else if (!TCKimlikNo.equals("") && !isimSoyisim.equals("")) {
					istek = "<UyeGiris><TcKimlikNo>" + xmlEscape(TCKimlikNo)
							+ "</TcKimlikNo><AdSoyad>" + xmlEscape(isimSoyisim)
							+ "</AdSoyad></UyeGiris>";
					veri = postData.postdata(Ara.MusteriUrl, istek);
					populateListe(veri);
				}
				// Saves the parsed state whether or not the login succeeded. On a failed parse,
				// giris is "0", and that is what gets stored.
				if (!istek.equals("")) {
					mPrefsEditor.putString("giris", giris);
					mPrefsEditor.putString("WebUyeNo", WebUyeNo);
					// The three contact keys are written only when empty, so the values saved
					// first survive later logins until logout clears them.
					if (mSharedPrefs.getString("UyeAdi", "").equals(""))
						mPrefsEditor.putString("UyeAdi", UyeAdi);
					if (mSharedPrefs.getString("UyeEmail", "").equals(""))
						mPrefsEditor.putString("UyeEmail", Email);
					if (mSharedPrefs.getString("UyeCepTel", "").equals(""))
						mPrefsEditor.putString("UyeCepTel", CepTel);
					// The Fix keys, including the raw reply in FixVeri, let onCreate's logged-in
					// branch restore the summary without a new request.
					mPrefsEditor.putString("FixUyeAdi", UyeAdi);
					mPrefsEditor.putString("FixUyePuan", puan);
					mPrefsEditor.putString("FixVeri", veri);
					mPrefsEditor.commit();
					// The success dialog and the switch to the member summary happen only when the
					// parsed Sonuc text is exactly "true".
					if (giris.equals("true")) {
						Intent intent = new Intent(UyelikSayfa.this,AlertDialogActivity.class);
						intent.putExtra("hataBaslik", "Giriş Başarılı");
						intent.putExtra("hataMesaj", " Sayın " + UyeAdi +",\n Sisteme girişiniz başarıyla \n yapılmıştır.  ");
						startActivity(intent);
						
						UyeAdiText.setText(UyeAdi + ",");
						UyeGirisText
								.setText("olarak giriş yapmış bulunmaktasınız");
						UyePuanText.setText(puan
								+ " puanınız bulunmaktadır.");

						GirisLayout.setVisibility(View.GONE);
						GirisButton.setVisibility(View.GONE);
						UnuttumButton.setVisibility(View.GONE);
						YeniUyeButton.setVisibility(View.GONE);
						UyeLayout.setVisibility(View.VISIBLE);
						SatinAlButton.setVisibility(View.GONE);
						CikisButton.setVisibility(View.VISIBLE);

					} else {
						Intent intent = new Intent(UyelikSayfa.this,AlertDialogActivity.class);
						intent.putExtra("hataBaslik", "GİRİŞ YAPILAMADI");
						intent.putExtra("hataMesaj", "Giriş Bilgilerinizi Kontrol Ediniz");
						startActivity(intent);
					}
				}
				else
				{
					// Reached when no credential pair was complete. Nothing is sent, and the same
					// error screen as a rejected login is shown.
					Intent intent = new Intent(UyelikSayfa.this,AlertDialogActivity.class);
					intent.putExtra("hataBaslik", "GİRİŞ YAPILAMADI");
					intent.putExtra("hataMesaj", "Giriş Bilgilerinizi Kontrol Ediniz");
					startActivity(intent);
				}
				}
			}
		});

		// Logs out in place. It restores the login controls, resets giris and clears the saved
		// member keys.
		CikisButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GirisButton.setVisibility(View.VISIBLE);
				UnuttumButton.setVisibility(View.VISIBLE);
				CikisButton.setVisibility(View.GONE);
				giris = "0";

				// Clearing these boxes fires their text watchers, which reset isim, Email, KartNo
				// and Sifre to "".
				IsimEdit.setText("");
				EpostaEdit.setText("");
				MusteriKartNuEdit.setText("");
				sifreEdit.setText("");

				// Saving giris as "0" makes the next onCreate take the logged-out branch. The Fix
				// keys are not cleared here.
				mPrefsEditor.putString("giris", giris);
				mPrefsEditor.putString("WebUyeNo", "");
				mPrefsEditor.putString("UyeAdi", "");
				mPrefsEditor.putString("UyeEmail", "");
				mPrefsEditor.putString("UyeCepTel", "");
				UyeLayout.setVisibility(View.GONE);
				GirisLayout.setVisibility(View.VISIBLE);
				mPrefsEditor.commit();
			}
		});

		YeniUyeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the short progress dialog and then opens YenUye.
				new arkaPlanIsleri().execute();
				Intent intent = new Intent();
				intent.setClass(UyelikSayfa.this, YenUye.class);
				startActivity(intent);
			}
		});

		// Purchase-mode login. It sends the same kinds of requests as GirisButton and then stores
		// the result the same way.
		SatinAlButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isConn())
				{
					Intent intent = new Intent(UyelikSayfa.this,AlertDialogActivity.class);
					intent.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
					intent.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
					startActivity(intent);
				}
				else
				{
				String istek = "";
				// Purchase login accepts card, e-mail or T.C. number.
				if (!KartNo.equals("") && !isim.equals("")) {

					istek = "<UyeGiris><Email /><Sifre /><KartNo>" + xmlEscape(KartNo)
							+ "</KartNo><AdSoyad>" + xmlEscape(isim)
							+ "</AdSoyad></UyeGiris>";
					veri = postData.postdata(Ara.MusteriUrl, istek);
					// The cut takes 12 characters from the front and 14 from the end, 26 in all,
					// so shorter replies pass unchanged. For example, a 40-character reply keeps
					// characters 12 to 25, which is 14 characters.
					if (veri.length() >= 26) veri = veri.substring(12, veri.length() - 14);
					populateListe(veri);
				} else if (!Email.equals("") && !Sifre.equals("")) {
					istek = "<UyeGiris><Email>" + xmlEscape(Email)
							+ "</Email><Sifre>" + xmlEscape(Sifre)
							+ "</Sifre><KartNo/><AdSoyad/></UyeGiris>";
					veri = postData.postdata(Ara.MusteriUrl, istek);
					if (veri.length() >= 26) veri = veri.substring(12, veri.length() - 14);
					populateListe(veri);
				} else if (!TCKimlikNo.equals("") && !isimSoyisim.equals("")) {
					istek = "<UyeGiris><TcKimlikNo>" + xmlEscape(TCKimlikNo)
							+ "</TcKimlikNo><AdSoyad>" + xmlEscape(isimSoyisim)
							+ "</AdSoyad></UyeGiris>";
					veri = postData.postdata(Ara.MusteriUrl, istek);
					if (veri.length() >= 26) veri = veri.substring(12, veri.length() - 14);
					populateListe(veri);
				}

				// When no credential pair is complete, nothing is sent or saved and no message is
				// shown.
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

					// On success this switches to the member summary and hides SatinAlButton, just
					// as a normal login does.
					if (giris.equals("true")) {
						Intent intent = new Intent(UyelikSayfa.this,AlertDialogActivity.class);
						intent.putExtra("hataBaslik", "Giriş Başarılı");
						intent.putExtra("hataMesaj", " Sayın " + UyeAdi +",\n Sisteme girişiniz başarıyla \n yapılmıştır.  ");
						startActivity(intent);
						
						UyeAdiText.setText(UyeAdi + ",");
						UyeGirisText
								.setText("olarak giriş yapmış bulunmaktasınız");
						UyePuanText.setText(puan
								+ " puanınız bulunmaktadır.");

						GirisLayout.setVisibility(View.GONE);
						GirisButton.setVisibility(View.GONE);
						UnuttumButton.setVisibility(View.GONE);
						YeniUyeButton.setVisibility(View.GONE);
						UyeLayout.setVisibility(View.VISIBLE);
						SatinAlButton.setVisibility(View.GONE);
						CikisButton.setVisibility(View.VISIBLE);

					} else {
						Intent intent = new Intent(UyelikSayfa.this,AlertDialogActivity.class);
						intent.putExtra("hataBaslik", "GİRİŞ YAPILAMADI");
						intent.putExtra("hataMesaj", "Giriş Bilgilerinizi Kontrol Ediniz");
						startActivity(intent);
					}
				}
				}
			}
		});
		
		SeferlerButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// This button checks the connection before opening main, while BiletlerimButton
				// opens its screen without checking.
				if(!isConn())
				{
					Intent intent = new Intent(UyelikSayfa.this,AlertDialogActivity.class);
					intent.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
					intent.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
					startActivity(intent);
				}
				else
				{
					new arkaPlanIsleri().execute();
					Intent intent = new Intent();
					intent.setClass(UyelikSayfa.this, main.class);
					startActivity(intent);
				}
				
			}
		});
		
		BiletlerimButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent intent;
				// Opens the tickets screen by an action string rather than a class, so it depends
				// on an activity declaring that action.
				intent = new Intent("com.melletor.niksarkale.BILETSAYFA");
				startActivity(intent);
			}
		});
		
		}
	}

	/**
	 * Wires the bottom menu. Uyelik is the current screen, so it gets the selected background and
	 * no click handler, and it is hidden entirely when Ara.UyelikAktif is "0".
	 */
	public void AltMenu() {
		Button AraButton = (Button) findViewById(R.id.button1);
		Button Biletler = (Button) findViewById(R.id.button2);
		Button Uyelik = (Button) findViewById(R.id.button3);
		Button DahaFazla = (Button) findViewById(R.id.button4);

		
		if (Ara.UyelikAktif.equals("0"))
			Uyelik.setVisibility(View.GONE);
		
		AraButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Each menu handler starts the short progress dialog before launching its target
				// screen.
				new arkaPlanIsleri().execute();
				Intent intent = new Intent();
				intent.setClass(UyelikSayfa.this, Ara.class);
				startActivity(intent);

			}
		});

		Biletler.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent intent;
				intent = new Intent("com.melletor.niksarkale.BILETSAYFA");
				startActivity(intent);
			}
		});
		
		Uyelik.setBackgroundResource(R.drawable.uyeligim_secili);
		
		DahaFazla.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent intent;
				intent = new Intent("com.melletor.niksarkale.DAHAFAZLA");
				startActivity(intent);
			}
		});
	}

	/**
	 * Parses a reply and copies the child elements of each IslemSonuc element into the shared
	 * member fields. With several IslemSonuc elements, the last one wins, and with none the fields
	 * keep their old values.
	 */
	private void populateListe(String ads) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Reject DTDs where the parser supports it, so no external entities are resolved
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(ads));

			Document doc = db.parse(is);
			// Lookup is by tag name, so nested elements with the same names are matched too. Only
			// the first match of each child name is read.
			NodeList nodes = doc.getElementsByTagName("IslemSonuc");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);

				NodeList sonuc = element.getElementsByTagName("Sonuc");
				// If a child element is missing, item(0) returns null and the read throws
				// NullPointerException. The catch then sets giris to "0", while fields set before
				// the failure keep their new values.
				Element line = (Element) sonuc.item(0);

				giris = getCharacterDataFromElement(line);

				NodeList uyeno = element.getElementsByTagName("UyeNo");
				line = (Element) uyeno.item(0);
				WebUyeNo = getCharacterDataFromElement(line);

				NodeList adsoyad = element.getElementsByTagName("AdSoyad");
				line = (Element) adsoyad.item(0);
				UyeAdi = getCharacterDataFromElement(line);
				// Staged here and committed once per IslemSonuc at the end of the loop body,
				// together with FixUyePuan.
				mPrefsEditor.putString("FixUyeAdi", UyeAdi);
				NodeList email = element.getElementsByTagName("Email");
				line = (Element) email.item(0);
				Email = getCharacterDataFromElement(line);

				NodeList celtel = element.getElementsByTagName("CepTelefon");
				line = (Element) celtel.item(0);
				CepTel = getCharacterDataFromElement(line);
				
				NodeList toplampuan = element.getElementsByTagName("ToplamPuan");
				line = (Element) toplampuan.item(0);
				puan = getCharacterDataFromElement(line);
				mPrefsEditor.putString("FixUyePuan", puan);
				mPrefsEditor.commit();
			}
		} catch (Exception e) {
			// Any parse or lookup failure counts as a failed login, because giris becomes "0".
			giris = "0";
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("title", "hata " + e.toString());
			m.put("author", "");
			m.put("price", "");
		}
	}

	/**
	 * Escapes the five XML special characters so user input cannot break the request's element
	 * structure. For example, "A&B<" becomes "A&amp;B&lt;". A null argument throws.
	 */
	private static String xmlEscape(String s) {
		// Sized to the input length. Each escaped character adds up to five more, and the builder
		// grows as needed.
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the text of the element's first child when that child is text or CDATA. An empty
	 * element, or one whose first child is another element, yields "?". A null element throws.
	 */
	public static String getCharacterDataFromElement(Element e) {
		Node child = e.getFirstChild();
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			return cd.getData();
		}
		// "?" is returned rather than an empty string, so an empty field shows up as "?" in the
		// stored and displayed values.
		return "?";
	}
}
