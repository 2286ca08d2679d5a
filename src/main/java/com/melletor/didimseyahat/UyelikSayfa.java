/*
 * Runs the membership screen, which logs a member in, shows their name and points, and logs them
 * out. onCreate stops after a dialog when there is no connection. Otherwise it picks one of three
 * layouts from the "GirisIslem" extra and the stored "giris" value, then wires listeners that
 * share the string fields. Text watchers copy the inputs into those fields. The login and purchase
 * buttons build an XML request, post it with postData.postdata and parse the reply with
 * populateListe, which fills the fields and sets giris. One shared SharedPreferences editor
 * carries the results between launches.
 */
package com.melletor.didimseyahat;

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

public class UyelikSayfa extends Activity {

	Button GirisButton;
	Button YeniUyeButton;
	Button CikisButton;
	Button BiletlerimButton;
	Button SatinAlButton;
	Button UnuttumButton;
	Button SeferlerButton;

	LinearLayout GirisLayout;
	LinearLayout UyeLayout;

	/**
	 * Both are set in onCreate before any listener is attached. All writes go through this single
	 * editor, so a commit() anywhere also saves puts still pending from earlier code paths.
	 */
	SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mPrefsEditor;

	/**
	 * State shared by the text watchers, the button listeners and populateListe. giris holds the
	 * reply's Sonuc text, and only "true" counts as logged in. SatinAlma holds the "GirisIslem"
	 * extra, where "Satis" selects purchase mode.
	 */
	String TCKimlikNo = "", isimSoyisim = "", Email = "", Sifre = "", KartNo = "", isim = "", veri = "", puan = "",
			giris = "0", WebUyeNo = "", UyeAdi = "", CepTel = "", SatinAlma = "0";

	ArrayAdapter<String> adapterUyeGiris;
	/**
	 * Kept as a field so the spinner listener can turn a selected position back into its label.
	 */
	String[] UyeGirisArray;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uyegiris);
		/*
		 * Baglantı denetimi
		 */
		if (!isConn()) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			// Setting Dialog Title
			alertDialog.setTitle("Baglantı Sağlanamadı.");
			// Setting Dialog Message
			alertDialog
					.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			alertDialog.setPositiveButton("Tamam", null);

			alertDialog.show();

		} else {
			// The launching intent must carry extras, because getExtras() returns null otherwise
			// and this chained call would throw.
			SatinAlma = getIntent().getExtras().getString("GirisIslem");

			AltMenu();

			mSharedPrefs = getSharedPreferences(getApplication().getPackageName(), MODE_PRIVATE);
			mPrefsEditor = mSharedPrefs.edit();

			GirisButton = (Button) findViewById(R.id.GirisButton);
			BiletlerimButton = (Button) findViewById(R.id.BiletlerimButton);
			SeferlerButton = (Button) findViewById(R.id.SeferlerButton);
			YeniUyeButton = (Button) findViewById(R.id.YeniUyeButton);
			CikisButton = (Button) findViewById(R.id.CikisButton);
			SatinAlButton = (Button) findViewById(R.id.SatinAlButton);
			UnuttumButton = (Button) findViewById(R.id.UnuttumButton);

			GirisLayout = (LinearLayout) findViewById(R.id.GirislinearLayout);
			UyeLayout = (LinearLayout) findViewById(R.id.UyelinearLayout);

			final EditText EpostaEdit = (EditText) findViewById(R.id.EpostaEdit);
			final EditText sifreEdit = (EditText) findViewById(R.id.SifreEdit);
			final EditText TCEdit = (EditText) findViewById(R.id.TCEdit);
			final EditText isimEdit = (EditText) findViewById(R.id.isimEdit);
			final EditText MusteriKartNuEdit = (EditText) findViewById(R.id.MusteriKartNuEdit);
			final EditText IsimEdit = (EditText) findViewById(R.id.IsimEdit);

			final TextView UyeAdiText = (TextView) findViewById(R.id.UyeAdiText);
			final TextView UyeGirisText = (TextView) findViewById(R.id.UyeGirisText);
			final TextView UyePuanText = (TextView) findViewById(R.id.UyePuanText);

			// Holds "true" only after a successful login was committed; a missing key reads as
			// "0".
			String GirisDurum = mSharedPrefs.getString("giris", "0");
			/*
			 * üst banner Logo
			 */

			LinearLayout layout = (LinearLayout) findViewById(R.id.imageBanner);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The banner is a quarter of the screen width tall; a display 1080 pixels wide gives a
			// 1080x270 banner.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth() / 4);

			layout.setLayoutParams(params);
			ImageView imag = new ImageView(this);

			// The logo URL is the FirmaLogoURL resource, then Ara.FirmaNo, then "b1.jpg". Picasso
			// loads it into an ImageView that is never added to the screen, and on success that
			// image becomes the banner background. A failed load leaves the banner without a
			// background.
			Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b1.jpg").into(imag, new Callback() {
				public void onSuccess() {
					layout.setBackground((BitmapDrawable) imag.getDrawable());
				}
				public void onError() {
				}
			});

			LinearLayout GirisMusteriNolinearLayout = (LinearLayout) findViewById(R.id.GirisMusteriNolinearLayout);
			LinearLayout GirisEpostalinearLayout = (LinearLayout) findViewById(R.id.GirisEpostalinearLayout);
			LinearLayout GirisTCLayout = (LinearLayout) findViewById(R.id.GirisTCLayout);
			// The options are added in a fixed order (T.C., e-mail, card), each only when its Ara
			// flag is "1". If no flag is "1", the spinner is empty and none of the input groups is
			// switched on by it.
			List<String> lstUyeGiris = new ArrayList<String>();
			if (Ara.UyeGirisiTcAktif.equals("1"))
				lstUyeGiris.add("T.C. No ile Giriş");
			if (Ara.UyeGirisiEPostaAktif.equals("1"))
				lstUyeGiris.add("E-Posta ile Giriş");
			if (Ara.MusteriKartAktif.equals("1"))
				lstUyeGiris.add("Üye Kart ile Giriş");
			UyeGirisArray = new String[lstUyeGiris.size()];
			UyeGirisArray = lstUyeGiris.toArray(UyeGirisArray);

			Spinner spinnerUyeGiris = (Spinner) findViewById(R.id.UyeGirisSpinner);
			adapterUyeGiris = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, UyeGirisArray);
			adapterUyeGiris.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerUyeGiris.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// The cases compare the label text, so they must match the strings added above
					// exactly. Each case shows one input group and hides the other two.
					switch (UyeGirisArray[position]) {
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
					default:
						break;
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			// The adapter is set after the listener, so the spinner's first selection reaches the
			// listener and shows the group for the first label.
			spinnerUyeGiris.setAdapter(adapterUyeGiris);

			// Purchase mode shows the login form with the purchase button in place of the normal
			// login button, and hides the member panel.
			if (SatinAlma.equals("Satis")) {
				SatinAlButton.setVisibility(View.VISIBLE);
				CikisButton.setVisibility(View.GONE);
				GirisLayout.setVisibility(View.VISIBLE);
				GirisButton.setVisibility(View.GONE);
				UyeLayout.setVisibility(View.GONE);
				YeniUyeButton.setVisibility(View.GONE);
				UnuttumButton.setVisibility(View.GONE);
			}

			else if (!GirisDurum.equals("true")) {

				// These puts hold the field defaults ("0" and empty strings). They stay pending
				// until a later commit() on the same editor saves them. The name, e-mail and phone
				// are written only when no value is stored yet.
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
				// Logged-in branch: the form is hidden, and the member details come from the
				// values cached by the last successful login.
				GirisLayout.setVisibility(View.GONE);
				GirisButton.setVisibility(View.GONE);
				UnuttumButton.setVisibility(View.GONE);
				SatinAlButton.setVisibility(View.GONE);
				CikisButton.setVisibility(View.VISIBLE);

				if (!KartNo.equals("") && !isim.equals("")) {
					String str = "<UyeGiris><Email /><Sifre /><KartNo>" + xmlKacis(KartNo) + "</KartNo><AdSoyad>" + xmlKacis(isim)
							+ "</AdSoyad></UyeGiris>";
					veri = postData.postdata("", str);

					veri = veri.substring(12, veri.length() - 14);

					populateListe(veri);
				} else if (!Email.equals("") && !Sifre.equals("")) {
					String str = "<UyeGiris><Email>" + xmlKacis(Email) + "</Email><Sifre>" + xmlKacis(Sifre) + "</Sifre><KartNo/><AdSoyad/></UyeGiris>";

					veri = postData.postdata(Ara.MusteriUrl, str);

					veri = veri.substring(12, veri.length() - 14);

					populateListe(veri);
				} else if (!TCKimlikNo.equals("") && !isimSoyisim.equals("")) {
					String str = "<UyeGiris><TcKimlikNo>" + xmlKacis(TCKimlikNo) + "</TcKimlikNo><AdSoyad>" + xmlKacis(isimSoyisim)
							+ "</AdSoyad></UyeGiris>";

					veri = postData.postdata(Ara.MusteriUrl, str);

					veri = veri.substring(12, veri.length() - 14);

					populateListe(veri);
				}

				// Re-parsing the cached reply restores giris, WebUyeNo, UyeAdi, Email, CepTel and
				// puan into the fields, so later button handlers see the member's data.
				if (!mSharedPrefs.getString("FixVeri", "").equals("")) {
					populateListe(mSharedPrefs.getString("FixVeri", ""));
				}
				// Falls back to the in-memory field values when the cached name or points are
				// missing.
				UyeAdiText.setText(mSharedPrefs.getString("FixUyeAdi", UyeAdi) + ",");
				UyeGirisText.setText("olarak giriş yapmış bulunmaktasınız");
				UyePuanText.setText(mSharedPrefs.getString("FixUyePuan", puan) + " puanınız bulunmaktadır.");
			}

			// The stored e-mail is filled in before the watcher is attached, so the next line has
			// to copy it into Email by hand.
			EpostaEdit.setText(mSharedPrefs.getString("UyeEmail", ""));
			Email = EpostaEdit.getText().toString().trim();
			EpostaEdit.addTextChangedListener(new TextWatcher() {

				public void afterTextChanged(Editable s) {
					// The e-mail is trimmed, while the password and the other inputs are kept
					// exactly as typed.
					Email = s.toString().trim();

				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

			});
			sifreEdit.addTextChangedListener(new TextWatcher() {

				public void afterTextChanged(Editable s) {
					Sifre = s.toString();

				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

			});

			TCEdit.addTextChangedListener(new TextWatcher() {

				public void afterTextChanged(Editable s) {
					TCKimlikNo = s.toString();

				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

			});
			isimEdit.addTextChangedListener(new TextWatcher() {

				public void afterTextChanged(Editable s) {
					isimSoyisim = s.toString();
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

			});
			MusteriKartNuEdit.addTextChangedListener(new TextWatcher() {

				public void afterTextChanged(Editable s) {
					KartNo = s.toString();

				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

			});
			IsimEdit.addTextChangedListener(new TextWatcher() {

				public void afterTextChanged(Editable s) {
					isim = s.toString();

				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

			});
			UnuttumButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isConn()) {
						Intent i = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
						i.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
						i.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");

						startActivity(i);
					} else {
						Uri address = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length() - 12) + "SifremiHatirlat.aspx");

						Intent openlinkIntent = new Intent(UyelikSayfa.this, MyBrowser.class);
						openlinkIntent.putExtra("pageLink", address.toString());

						startActivity(openlinkIntent);
					}
				}
			});
			GirisButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isConn()) {
						Intent i = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
						i.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
						i.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");

						startActivity(i);
					} else {

						String str = "";
						// The first pair that has both values filled is sent: card number and name
						// first, then e-mail and password, then T.C. number and name. Here the
						// password goes in a Parola element, and the reply reaches populateListe
						// without trimming.
						if (!KartNo.equals("") && !isim.equals("")) {
							str = "<UyeGiris><KartNo>" + xmlKacis(KartNo) + "</KartNo><AdSoyad>" + xmlKacis(isim) + "</AdSoyad></UyeGiris>";

							veri = postData.postdata(Ara.MusteriUrl, str);

							populateListe(veri);
						} else if (!Email.equals("") && !Sifre.equals("")) {
							str = "<UyeGiris><Email>" + xmlKacis(Email) + "</Email><Parola>" + xmlKacis(Sifre) + "</Parola></UyeGiris>";

							veri = postData.postdata(Ara.MusteriUrl, str);

							populateListe(veri);
						} else if (!TCKimlikNo.equals("") && !isimSoyisim.equals("")) {
							str = "<UyeGiris><TcKimlikNo>" + xmlKacis(TCKimlikNo) + "</TcKimlikNo><AdSoyad>" + xmlKacis(isimSoyisim) + "</AdSoyad></UyeGiris>";

							veri = postData.postdata(Ara.MusteriUrl, str);

							populateListe(veri);
						}

						// str stays empty only when no pair was complete, so nothing was sent. In
						// that case the failure dialog below is shown without any stored state
						// changing.
						if (!str.equals("")) {
							// populateListe has already committed once by this point. The name,
							// e-mail and phone are kept if a value is already stored, while the
							// Fix* keys are always replaced by this reply.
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
							// Success depends only on the Sonuc text being exactly "true"; a parse
							// error has already reset giris to "0".
							if (giris.equals("true")) {
								Intent i = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
								i.putExtra("hataBaslik", "Giriş Başarılı");
								i.putExtra("hataMesaj", " Sayın " + UyeAdi + ",\n Sisteme girişiniz başarıyla \n yapılmıştır.  ");

								startActivity(i);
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
								Intent i = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
								i.putExtra("hataBaslik", "GİRİŞ YAPILAMADI");
								i.putExtra("hataMesaj", "Giriş Bilgilerinizi Kontrol Ediniz");
								startActivity(i);

							}
						} else {
							Intent i = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
							i.putExtra("hataBaslik", "GİRİŞ YAPILAMADI");
							i.putExtra("hataMesaj", "Giriş Bilgilerinizi Kontrol Ediniz");
							startActivity(i);
						}
					}

				}
			});
			CikisButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing the edit texts fires their watchers, which empties isim, Email,
					// KartNo and Sifre as well. TCEdit and isimEdit are left as they are.
					GirisButton.setVisibility(View.VISIBLE);
					UnuttumButton.setVisibility(View.VISIBLE);
					CikisButton.setVisibility(View.GONE);
					giris = "0";
					IsimEdit.setText("");
					EpostaEdit.setText("");
					MusteriKartNuEdit.setText("");
					sifreEdit.setText("");

					// The Fix* keys are kept. onCreate reads them only when "giris" is "true", so
					// after this logout it takes the logged-out branch.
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

				@Override
				public void onClick(View v) {
					// Each click needs a new task, because an AsyncTask instance can run only
					// once. It only flashes the progress dialog before the next screen opens.
					new arkaPlanIsleri().execute();
					Intent intent1 = new Intent();
					intent1.setClass(UyelikSayfa.this, YenUye.class);
					startActivity(intent1);
				}
			});

			SatinAlButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isConn()) {
						Intent i = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
						i.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
						i.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");

						startActivity(i);
					} else {

						String str = "";
						// Same choice of pair as the login button, but this request carries the
						// empty Email, Sifre, KartNo and AdSoyad elements the other forms leave
						// out.
						if (!KartNo.equals("") && !isim.equals("")) {
							str = "<UyeGiris><Email /><Sifre /><KartNo>" + xmlKacis(KartNo) + "</KartNo><AdSoyad>" + xmlKacis(isim)
									+ "</AdSoyad></UyeGiris>";
							veri = postData.postdata(Ara.MusteriUrl, str);

							// Drops the first 12 and the last 14 characters only when the reply is
							// long enough. A 40-character reply keeps characters 12 to 25, and a
							// 26-character reply becomes empty, which fails to parse and sets
							// giris to "0".
							if (veri.length() >= 26) veri = veri.substring(12, veri.length() - 14);

							populateListe(veri);
						} else if (!Email.equals("") && !Sifre.equals("")) {
							str = "<UyeGiris><Email>" + xmlKacis(Email) + "</Email><Sifre>" + xmlKacis(Sifre) + "</Sifre><KartNo/><AdSoyad/></UyeGiris>";

							veri = postData.postdata(Ara.MusteriUrl, str);

							if (veri.length() >= 26) veri = veri.substring(12, veri.length() - 14);

							populateListe(veri);
						} else if (!TCKimlikNo.equals("") && !isimSoyisim.equals("")) {
							str = "<UyeGiris><TcKimlikNo>" + xmlKacis(TCKimlikNo) + "</TcKimlikNo><AdSoyad>" + xmlKacis(isimSoyisim) + "</AdSoyad></UyeGiris>";
							veri = postData.postdata(Ara.MusteriUrl, str);
							if (veri.length() >= 26) veri = veri.substring(12, veri.length() - 14);
							populateListe(veri);
						}

						if (!str.equals("")) {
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
							// Unlike the login button, this success path also hides the purchase
							// button it was started from.
							if (giris.equals("true")) {
								Intent i = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
								i.putExtra("hataBaslik", "Giriş Başarılı");
								i.putExtra("hataMesaj", " Sayın " + UyeAdi + ",\n Sisteme girişiniz başarıyla \n yapılmıştır.  ");

								startActivity(i);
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
								Intent i = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
								i.putExtra("hataBaslik", "GİRİŞ YAPILAMADI");
								i.putExtra("hataMesaj", "Giriş Bilgilerinizi Kontrol Ediniz");
								startActivity(i);
							}
						}
					}
				}
			});

			SeferlerButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isConn()) {
						Intent i = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
						i.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
						i.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");

						startActivity(i);
					} else {
						new arkaPlanIsleri().execute();
						Intent intent1 = new Intent();
						intent1.setClass(UyelikSayfa.this, main.class);
						startActivity(intent1);
					}
				}
			});

			BiletlerimButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new arkaPlanIsleri().execute();
					// This implicit action must match an activity in the manifest, or
					// startActivity throws ActivityNotFoundException.
					Intent intent = new Intent("com.melletor.didimseyahat.BILETSAYFA");
					startActivity(intent);

				}
			});
		}

	}

	// Escapes user input placed inside the XML request bodies
	private static String xmlKacis(String s) {
		if (s == null)
			return "";
		// The ampersand is replaced first so that the entities added by the later replacements are
		// not escaped a second time; for example "a<b&c" becomes "a&lt;b&amp;c". A null input
		// gives an empty string.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * True only when an active network exists and reports itself connected; with no active network
	 * the result is false.
	 */
	public boolean isConn() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected())
			return true;

		else
			return false;
	}

	/**
	 * Sets up the shared bottom menu, in which button3 stands for this screen. It gets the
	 * selected background, is hidden when Ara.UyelikAktif is "0" and has no click listener. The
	 * other three buttons open the search, tickets and more screens.
	 */
	public void AltMenu() {
		Button button1, button2, button3, button4;
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		button4 = (Button) findViewById(R.id.button4);

		if (Ara.UyelikAktif.equals("0")) {

			button3.setVisibility(View.GONE);
		}
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent intent1 = new Intent();
				intent1.setClass(UyelikSayfa.this, Ara.class);
				startActivity(intent1);
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent intent = new Intent("com.melletor.didimseyahat.BILETSAYFA");
				startActivity(intent);
			}
		});
		button3.setBackgroundResource(R.drawable.uyeligim_secili);
		button4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent intent = new Intent("com.melletor.didimseyahat.DAHAFAZLA");
				startActivity(intent);
			}
		});
	}

	/**
	 * The dialog is created with the task, so the task must be built on the UI thread while the
	 * activity is alive. doInBackground returns at once, so the dialog is shown in onPreExecute
	 * and dismissed in onPostExecute right after.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog = new ProgressDialog(UyelikSayfa.this);

		protected void onPostExecute(Void result) {
			dialog.dismiss();

		}

		protected void onPreExecute() {
			dialog.setMessage("Yükleniyor...");
			dialog.show();

		}

		@Override
		protected Void doInBackground(final Void... args) {
			return null;
		}
	}

	/**
	 * Parses a login reply and copies the fields of every IslemSonuc element into this activity;
	 * if there are several, the last one wins. A missing child tag gives a null element and
	 * throws, which resets giris to "0"; the other fields after it keep their old values.
	 */
	private void populateListe(String vt) {
		Element elementIsKonu;
		Element elementMesaj;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(vt));
			// The whole string must be well-formed XML. A stray prefix, an empty string or a null
			// input throws, and that lands in the catch below.
			Document dokuman = builder.parse(is);

			NodeList nodes = dokuman.getElementsByTagName("IslemSonuc");
			// With no IslemSonuc element the loop never runs, so giris and the other fields keep
			// their earlier values.
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);

				elementIsKonu = (Element) element.getElementsByTagName("Sonuc").item(0);
				giris = getCharacterDataFromElement(elementIsKonu);

				elementMesaj = (Element) element.getElementsByTagName("UyeNo").item(0);
				WebUyeNo = getCharacterDataFromElement(elementMesaj);

				elementIsKonu = (Element) element.getElementsByTagName("AdSoyad").item(0);
				UyeAdi = getCharacterDataFromElement(elementIsKonu);
				// Writing and committing inside the loop also saves any puts the caller left
				// pending on the shared editor.
				mPrefsEditor.putString("FixUyeAdi", UyeAdi);

				elementMesaj = (Element) element.getElementsByTagName("Email").item(0);
				Email = getCharacterDataFromElement(elementMesaj);

				elementIsKonu = (Element) element.getElementsByTagName("CepTelefon").item(0);
				CepTel = getCharacterDataFromElement(elementIsKonu);

				elementMesaj = (Element) element.getElementsByTagName("ToplamPuan").item(0);
				puan = getCharacterDataFromElement(elementMesaj);

				mPrefsEditor.putString("FixUyePuan", puan);
				mPrefsEditor.commit();
			}

		} catch (Exception e) {
			giris = "0";
			Map<String, String> yeniSonuc = new HashMap<String, String>();
			yeniSonuc.put("title", "hata " + e.toString());
			yeniSonuc.put("author", "");
			yeniSonuc.put("price", "");
		}
	}

	/**
	 * Returns the text of the first child, or "?" when the first child is not character data. For
	 * example, <Sonuc>true</Sonuc> gives "true", while <Sonuc/> has no child and gives "?". A null
	 * element throws, which populateListe catches.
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
