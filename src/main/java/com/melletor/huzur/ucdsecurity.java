/*
 * Posts sale XML and Yetki to the S3DModel.aspx page built from Ara.MusteriUrl, shown in a WebView
 * with JavaScript on. After each page load, the page HTML is handed to showHTML, which looks for
 * known error texts or a result form. On a true result it stores the PNR, shows a summary, and on
 * confirmation queries the PNR through postData, then opens Ara or the PNROZET screen. Parametre,
 * set in onCreate, is read later by kayitPnr and the dialog callback.
 */
package com.melletor.huzur;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Calendar;

import org.apache.http.util.EncodingUtils;
import com.melletor.csr.postData;
import com.melletor.csr.SatisEkran;

public class ucdsecurity extends Activity {

	/**
	 * Comes from the "Parametre" extra; it is stored as the record's Adi, placed in the PnrSorgula
	 * request and passed on as AdTel.
	 */
	String Parametre = "";
	String Yetki = "";
	String Soyadi = "";
	final Context myApp = this;

	@SuppressLint("JavascriptInterface")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ucdsecurity);
		SatisEkran ce = new SatisEkran();

		Log.d("koltuk", "UCD secure koltukNU = " + ce.KoltukNu);

		// getExtras is null when the intent has no extras, so the caller must supply SatisXml,
		// Parametre, Adi and Soyadi.
		final Bundle data = getIntent().getExtras();
		String XML = data.getString("SatisXml");
		Parametre = data.getString("Parametre");
		Yetki = data.getString("Adi");
		Soyadi = data.getString("Soyadi");

		final WebView browser = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = browser.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		browser.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

		// Hands the HTML of every loaded page to showHTML
		browser.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// This runs after every finished page, including each redirect, so showHTML checks
				// each page in turn.
				browser.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

			}
		});

		// Form-encoded body; Uri.encode percent-escapes the XML values, and sonucURL is sent
		// empty.
		String postData = "satisXML=" + Uri.encode(XML) + "&yetkiXML=" + Uri.encode(Yetki)
				+ "&sonucURL=" + "&platform=android";

		// A MusteriUrl ending in /service.asmx becomes the same base followed by /S3DModel.aspx.
		browser.postUrl(Ara.MusteriUrl.replace("/service.asmx", "")
				+ "/S3DModel.aspx",
				EncodingUtils.getBytes(postData, "BASE64"));

	}

	class MyJavaScriptInterface {

		String Pnr = "";

		@JavascriptInterface
		public void showHTML(String html) {

			String alertMesage = "";

			// Checked in order, and the first matching marker decides the message.
			if (html.contains("SecurePayException")) {
				alertMesage = "Kart hatasi";
			} else if (html.contains("Lütfen Girdiğiniz Bilgileri Kontrol Ediniz")) {
				alertMesage = "Şifre hatası";
			} else if (html.contains("name=\"Sonuc\"")) {

				// First input holds the result, the second the PNR or the error message
				String[] BilgiTabloHTML = html.split("<input");

				// Index 1 is the text after the first input tag and holds the result, and index 2
				// holds the PNR or the error.
				if (BilgiTabloHTML[1].contains("true")) {

					// For value="ABC123">, splitting on value= and then on > gives "ABC123" with
					// its quotes, and the substring strips the first and last character to give
					// ABC123.
					String[] pnrYetki = BilgiTabloHTML[2].split("value=");
					Pnr = pnrYetki[1].split(">")[0];
					Pnr = Pnr.substring(1, Pnr.length() - 1);

					// An empty PNR is not stored, but the summary is still shown.
					if (!Pnr.equals("")) {

						kayitPnr(Pnr);

					}

					KoltukSayfa koltuk = new KoltukSayfa();
					SeferSayfa sefer = new SeferSayfa();
					SatisEkran satis = new SatisEkran();
					String Cinsiyet = "";
					// "1" shows as Bayan, "2" as Bay, and any other value leaves the text empty.
					if (koltuk.cinsiyet.equals("1")) {

						Cinsiyet = "Bayan";

					} else if (koltuk.cinsiyet.equals("2")) {

						Cinsiyet = "Bay";

					}

					String mesaj = "PNR Numarası: " + Pnr + "\nKalkış: "
							+ satis.KalkisSehir + "\nVarış: "
							+ satis.VarisSehir + "\nTarih: "
							+ sefer.YerelInternetSaat + "\nSaat: "
							+ satis.Saat + "\nÖdenen Tutar: "
							+ satis.toplamTutar + " TL\nKoltuk Numarası: "
							+ satis.KoltukNu + "\nCinsiyet: " + Cinsiyet;
					koltuk.cinsiyet = "2";
					AlertDialog.Builder alDg = new AlertDialog.Builder(
							ucdsecurity.this);
					alDg.setTitle("İşlem Özeti");
					alDg.setMessage(mesaj);
					// The later setPositiveButton replaces this one, so only "Tamam" appears, with
					// the listener below.
					alDg.setPositiveButton("Ok", null);
					alDg.setCancelable(false);
					alDg.setPositiveButton("Tamam",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {

									// The PNR is HTML-escaped, Parametre is inserted as given, and
									// WebUyeNo and BiletTipi are fixed at 0 and 1.
									String pnrAra = "<PnrSorgula><Pnr>" + TextUtils.htmlEncode(Pnr)
											+ "</Pnr><Parametre>" + Parametre
											+ "</Parametre><WebUyeNo>" + "0"
											+ "</WebUyeNo><BiletTipi>" + "1"
											+ "</BiletTipi></PnrSorgula>";
									postData serveris = new postData();
									String webServiceSonucu = serveris
											.postdata(Ara.MusteriUrl.toString(),
													pnrAra);

									// "<Sonuc>false</Sonuc>" anywhere in the reply leads back to
									// Ara; otherwise PNROZET gets PnrNu, AdTel, Veri and Ilkislem
									// "1", with the three bundles merged into one set of extras.
									if (webServiceSonucu
											.contains("<Sonuc>false</Sonuc>")) {

										Intent geridon = new Intent();
										geridon.setClass(ucdsecurity.this,
												Ara.class);
										startActivity(geridon);

									} else {

										Intent pnrOzet = new Intent(
												"com.melletor.huzur.PNROZET");
										Bundle pnrNumarasi = new Bundle();
										Bundle adisoyadi = new Bundle();
										Bundle Veri = new Bundle();
										pnrNumarasi.putString("PnrNu", Pnr);
										adisoyadi.putString("AdTel", Parametre);
										Veri.putString("Veri", webServiceSonucu);
										Veri.putString("Ilkislem", "1");

										pnrOzet.putExtras(adisoyadi);
										pnrOzet.putExtras(pnrNumarasi);
										pnrOzet.putExtras(Veri);
										startActivity(pnrOzet);
									}

								}
							});
					alDg.show();

				} else {

					String[] HataMesajı = BilgiTabloHTML[2].split("value=");
					// The text between the first pair of quotes after value= is used, so
					// value="Card declined" gives Card declined.
					alertMesage = HataMesajı[1].split("\"")[1];

				}

			}

			// Any message set above is shown, and pressing Tamam closes this activity.
			if (!alertMesage.equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(myApp);
				builder.setTitle("Banka Hata Mesajı");
				builder.setMessage(alertMesage.toString());
				builder.setPositiveButton("Tamam",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								finish();

							}
						});

				builder.setCancelable(false);
				builder.create();
				builder.show();
			}

		}
	}

	/**
	 * Uses the same package-named preferences and IdPnr counter as main.kayitPnr, so both number
	 * their records in one sequence; here Adi is Parametre and IslemTipi is "0".
	 */
	public void kayitPnr(String pnr) {

		SharedPreferences mSharedPrefs = this.getSharedPreferences(
				getApplicationInfo().packageName, MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();

		int idPnr = mSharedPrefs.getInt("IdPnr", 0);
		idPnr += 1;
		mPrefsEditor.putInt("IdPnr", idPnr);
		mPrefsEditor.putString("PNR" + Integer.toString(idPnr), pnr);
		mPrefsEditor.putString("Adi" + Integer.toString(idPnr), Parametre);
		mPrefsEditor.putLong("İslemZaman" + Integer.toString(idPnr), Calendar
				.getInstance().getTimeInMillis());
		mPrefsEditor.putString("IslemTipi" + Integer.toString(idPnr), "0");
		mPrefsEditor.commit();

	}

	/**
	 * Writes to the separate "pnrKayit" file with its own "Id" counter, storing Adi, Soyadi and
	 * PNR but no time or type.
	 */
	public void kayitPnr(String Adi, String Soyadi, String pnr) {

		SharedPreferences mSharedPrefs = this.getSharedPreferences("pnrKayit",
				MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();

		int idPnr = mSharedPrefs.getInt("Id", 0);
		idPnr += 1;
		mPrefsEditor.putInt("Id", idPnr);
		mPrefsEditor.putString("PNR" + Integer.toString(idPnr), pnr);
		mPrefsEditor.putString("Adi" + Integer.toString(idPnr), Adi);
		mPrefsEditor.putString("Soyadi" + Integer.toString(idPnr), Soyadi);

		mPrefsEditor.commit();

	}

}
