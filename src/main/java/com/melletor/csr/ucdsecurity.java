/*
 * Runs the secure payment step of a sale in a WebView by posting the sale XML and authorisation
 * text from the starting intent as a form to the S3DModel page beside the customer service URL.
 * After every page load, the page HTML is handed to MyJavaScriptInterface.showHTML. That method
 * reports bank errors in a dialog that closes the activity. When a result form says true, it
 * extracts the PNR, stores it with kayitPnr and shows a summary. Confirming the summary queries
 * the PNR and opens either Ara or the PNROZET screen.
 */
package com.melletor.csr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Calendar;

import org.apache.http.util.EncodingUtils;

public class ucdsecurity extends Activity {
	/**
	 * Parametre extra; it is stored as Adi with each PNR record and sent in the PNR query.
	 */
	String Parametre = "";
	/**
	 * Holds the Adi extra and is sent as yetkiXML.
	 */
	String Yetki = "";
	String Soyadi = "";

	/**
	 * The activity itself, used as the context for the bank error dialog.
	 */
	final Context myApp = this;
	@SuppressLint("JavascriptInterface")
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.ucdsecurity);
		// ON GELEN VERILER
        SatisEkran se= new SatisEkran();
        Log.d("koltuk","UCD secure koltukNU = "+se.KoltukNu);

        Bundle extras =  getIntent().getExtras();
		String xml = extras.getString("SatisXml");
	    Parametre = extras.getString("Parametre");
	    Yetki = extras.getString("Adi");
        Soyadi = extras.getString("Soyadi");

	    final WebView browser = (WebView) findViewById(R.id.webView1);
		browser.getSettings().setBuiltInZoomControls(true);
		browser.getSettings().setJavaScriptEnabled(true);
		// Exposes MyJavaScriptInterface to page scripts as window.HTMLOUT, which the script
		// injected after each load calls.
		browser.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		browser.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView Post3D, String url) {
			// Hand the loaded page's HTML back to MyJavaScriptInterface.showHTML
			browser.loadUrl("javascript:window.HTMLOUT"
						+ ".showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		});

		// Form body for the POST: both values are URL-encoded with Uri.encode, sonucURL is left
		// empty, and the string is sent as UTF-8 bytes.
		String veri ="satisXML="+Uri.encode(xml)+"&yetkiXML="+Uri.encode(Yetki)+"&sonucURL="+""+"&platform=android";
		// Removing /service.asmx from the customer URL and appending /S3DModel.aspx gives the
		// payment page beside the web service.
		browser.postUrl(Ara.MusteriUrl.replace("/service.asmx", "")+"/S3DModel.aspx",
				EncodingUtils.getBytes(veri,
						"UTF-8"));
	
								}

	/**
	 * Uses the same numbered scheme as main.kayitPnr in the package-named preferences, but the
	 * name slot holds Parametre and IslemTipi is 0, the code mainData.islemTipi gives for Satis.
	 */
	public void kayitPnr(String pnr) 
	{
		SharedPreferences mSharedPrefs = getSharedPreferences(
				getApplicationInfo().packageName, MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();
		int mId=mSharedPrefs.getInt("IdPnr", 0)+1;
		mPrefsEditor.putInt("IdPnr", mId);
		mPrefsEditor.putString("PNR"+Integer.toString(mId), pnr);
		mPrefsEditor.putString("Adi"+Integer.toString(mId), Parametre);
		mPrefsEditor.putLong("İslemZaman"+Integer.toString(mId), Calendar.getInstance().getTimeInMillis());
		mPrefsEditor.putString("IslemTipi"+Integer.toString(mId), "0");
		mPrefsEditor.commit();
	}
	/**
	 * Separate store in the pnrKayit preferences with its own Id counter, writing PNR, Adi and
	 * Soyadi under the new number.
	 */
	public void kayitPnr(String adi,String soyadi,String pnr) 
	{
		SharedPreferences mSharedPrefs = getSharedPreferences("pnrKayit",Browser.MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();
		int mId=mSharedPrefs.getInt("Id", 0)+1;
		mPrefsEditor.putInt("Id", mId);
		mPrefsEditor.putString("PNR"+Integer.toString(mId), pnr);
		mPrefsEditor.putString("Adi"+Integer.toString(mId), adi);
		mPrefsEditor.putString("Soyadi"+Integer.toString(mId), soyadi);
		mPrefsEditor.commit();
	}
	
	class MyJavaScriptInterface {
		String Pnr = "";

		@JavascriptInterface
		public void showHTML(String html) {
			String hata = "";
			// Checks run in order: card error marker, then password message, then the Sonuc form.
			// A page that matches none of them leaves hata empty and is ignored, so intermediate
			// pages cause no dialog.
			if (html.contains("SecurePayException")) {
				hata = "Kart hatasi";
			}
			else if (html.contains("Lütfen Girdiğiniz Bilgileri Kontrol Ediniz")) {
				hata = "Şifre hatası";
			}
			else if (html.contains("name=\"Sonuc\"")) {
				// Splitting on <input makes index 1 the first input's text and index 2 the second;
				// success requires the first one to contain true.
				String []splitted=html.split("<input");
				if (splitted[1].contains("true")) {

					// For a second input chunk such as value="X1Y2">, splitting on value= gives
					// "X1Y2">, splitting on > gives "X1Y2", and substring drops the quotes to
					// leave X1Y2. An empty value records nothing.
					Pnr = splitted[2].split("value=")[1];
					Pnr = Pnr.split(">")[0];
					Pnr = Pnr.substring(1, Pnr.length() - 1);
					if (!Pnr.equals("")) kayitPnr(Pnr);

                    String emailMessage = "";

                    SatisEkran se = new SatisEkran();
                    SeferSayfa ss = new SeferSayfa();
                    KoltukSayfa ks = new KoltukSayfa();

                    String cinsiyet ="";

                    // Gender code 1 shows Bayan and code 2 shows Bay; any other code leaves the
                    // line blank.
                    if(ks.cinsiyet.equals("1")){
                        cinsiyet ="Bayan";
                    }else if(ks.cinsiyet.equals("2")){
                        cinsiyet ="Bay";
                    }

                    emailMessage = "PNR Numarası: "+Pnr +"\nKalkış: "+se.KalkisSehir+"\nVarış: "+se.VarisSehir+
                            "\nTarih: "+ss.YerelInternetSaat + "\nSaat: "+se.Saat+
                            "\nÖdenen Tutar: "+se.toplamTutar+" TL" + "\nKoltuk Numarası: "+se.KoltukNu + "\nCinsiyet: "+cinsiyet;

                    // Resets the shared gender code to 2 after it has been read into the summary.
                    KoltukSayfa.cinsiyet = "2";
                    AlertDialog.Builder alert = new AlertDialog.Builder(ucdsecurity.this);

                    alert.setTitle("İşlem Özeti");
                    alert.setMessage(emailMessage);
                    alert.setPositiveButton("Ok",null);
                    alert.setCancelable(false);


                    alert.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,int whichButton) {

                            postData pd = new postData();
                            // PNR lookup request built from the extracted PNR and Parametre; a
                            // reply containing Sonuc false returns to Ara, and any other reply
                            // opens PNROZET.
                            String xml="<PnrSorgula><Pnr>" + Pnr + "</Pnr><Parametre>" + Parametre + "</Parametre><WebUyeNo>0</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>";
                            String veri = pd.postdata(
                                    Ara.MusteriUrl.toString(),xml);

                            if (veri.contains("<Sonuc>false</Sonuc>")) {

                                Intent intent = new Intent();

                                intent.setClass(ucdsecurity.this, Ara.class);

                                startActivity(intent);
                            } else {
                                // putExtras merges all three bundles, so the screen receives
                                // PnrNu, AdTel, Veri and Ilkislem 1 together.
                                Intent intent = new Intent("com.melletor.csr.PNROZET");
                                Bundle data = new Bundle();
                                Bundle data1 = new Bundle();
                                Bundle data2 = new Bundle();
                                data.putString("PnrNu", Pnr);
                                data1.putString("AdTel", Parametre);
                                data2.putString("Veri", veri);
                                data2.putString("Ilkislem","1");
                                intent.putExtras(data1);
                                intent.putExtras(data);
                                intent.putExtras(data2);
                                startActivity(intent);

                            }
                        }
                    });
                    alert.show();

				}else{
					// On failure, the message is the text between the first pair of double quotes
					// after value= in the second input.
					hata = splitted[2].split("value=")[1].split("\"")[1];
				}
			}
			// Any error shows a dialog that cannot be cancelled, whose Tamam button finishes this
			// activity.
			if (!hata.equals("")){

				AlertDialog.Builder builder = new AlertDialog.Builder(myApp);
				builder.setTitle("Banka Hata Mesajı");
				builder.setMessage(hata.toString());
				builder.setPositiveButton("Tamam",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								finish();
							}
						});
				builder.setCancelable(false);
				builder.create();
				builder.show();
			}
		}

	}

}
