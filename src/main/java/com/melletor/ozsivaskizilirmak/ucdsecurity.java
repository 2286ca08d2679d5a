/*
 * Runs the 3D Secure payment step inside a WebView. The sale XML and credentials from the
 * launching intent are posted to the S3DModel.aspx page beside Ara.MusteriUrl, and after every
 * page load the page's HTML goes back through the HTMLOUT bridge to showHTML. showHTML looks for
 * bank error markers or a Sonuc result form, and accepts the result only when the last loaded URL
 * is on the service host. On success it stores the PNR, shows a summary and, once confirmed,
 * queries the PNR and opens Ara or the PNROZET screen; any error reason is shown in a dialog that
 * closes the activity.
 */
package com.melletor.ozsivaskizilirmak;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Calendar;

import org.apache.http.util.EncodingUtils;
import com.melletor.csr.postData;
import com.melletor.csr.SatisEkran;

public class ucdsecurity extends Activity {
	/**
	 * Filled from the "Parametre" extra; sent inside the PnrSorgula request and stored as Adi by
	 * kayitPnr(String).
	 */
	String Parametre = "";
	/**
	 * Holds the "Adi" extra and is posted as yetkiXML.
	 */
	String Yetki = "";
	String Soyadi ="";
	/**
	 * URL of the last finished page, null while a load is in progress. It is written on the UI
	 * thread by the WebViewClient and read on the JavaScript bridge thread, hence volatile.
	 */
	volatile String sonYuklenenUrl = null;

	final Context myApp = this;

	/** Called when the activity is first created. */
	@SuppressLint("JavascriptInterface")
	@Override
	public void onCreate(Bundle savedInstanceState) {        
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ucdsecurity);

		SatisEkran satisEkranClass = new SatisEkran();
		Log.d("koltuk", "UCD secure koltukNU = "+SatisEkran.KoltukNu);
		// Extras are required; a null extras bundle would throw here.
		Bundle b = getIntent().getExtras();
		String satisXml = b.getString("SatisXml");
		Parametre = b.getString("Parametre");
		Yetki = b.getString("Adi");
		Soyadi = b.getString("Soyadi");
		

		final WebView browser = (WebView) findViewById(R.id.webView1);
		browser.getSettings().setBuiltInZoomControls(true);
		browser.getSettings().setJavaScriptEnabled(true);

		/* JavaScript must be enabled for the interface to be called */
		browser.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

		/* After each page load, hand the page HTML to the JavaScript interface */
		browser.setWebViewClient(new WebViewClient(){

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon){
			// Cleared on each new load so showHTML cannot accept a result page against a previous
			// page's URL.
			sonYuklenenUrl = null;
			super.onPageStarted(view, url, favicon);
		}

		public void onPageFinished(WebView view, String url){

			// Set before the script runs so servisSayfasi checks this page's URL; the script hands
			// the html element's inner HTML, wrapped in a head tag, to showHTML.
			sonYuklenenUrl = url;
			browser.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');"); 

		}
		});

		// sonucURL is sent empty; the other values are percent-encoded by Uri.encode.
		String postData = "satisXML="+Uri.encode(satisXml)+"&yetkiXML="+Uri.encode(Yetki)+"&sonucURL="+"&platform=android";
		// The target comes from dropping "/service.asmx" from MusteriUrl, so a base ending in
		// /x/service.asmx becomes /x/S3DModel.aspx.
		browser.postUrl(Ara.MusteriUrl.replace("/service.asmx", "")+"/S3DModel.aspx", EncodingUtils.getBytes(postData, "BASE64"));	
	}

	/**
	 * True only when the URL's host equals the service host ignoring case; a null URL, a null
	 * MusteriUrl or a URL without a host gives false.
	 */
	private boolean servisSayfasi(String url) {
		if (url == null || Ara.MusteriUrl == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		String servisHost = Uri.parse(Ara.MusteriUrl).getHost();
		return host != null && host.equalsIgnoreCase(servisHost);
	}

	public void kayitPnr(String PNR){
		// Uses the same package-named preferences and keys as main.kayitPnr, so records from both
		// share one IdPnr sequence; Adi takes Parametre and IslemTipi is "0".
		SharedPreferences mSharedPrefsTemp = this.getSharedPreferences(this.getApplicationInfo().packageName, MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditorTemp = mSharedPrefsTemp.edit();

		int idPnr = mSharedPrefsTemp.getInt("IdPnr",0) +1;
		mPrefsEditorTemp.putInt("IdPnr", idPnr);
		mPrefsEditorTemp.putString("PNR"+Integer.toString(idPnr), PNR);
		mPrefsEditorTemp.putString("Adi"+Integer.toString(idPnr), Parametre);

		Calendar c = Calendar.getInstance();
		long milisaniye = c.getTimeInMillis();
		mPrefsEditorTemp.putLong("İslemZaman"+Integer.toString(idPnr),milisaniye);
		mPrefsEditorTemp.putString("IslemTipi"+Integer.toString(idPnr),""+0);

		mPrefsEditorTemp.commit();
	}

	public void kayitPnr(String adi, String soyadi, String pnr){  
		// Keeps a separate list in the "pnrKayit" file, with its own Id counter and a Soyadi
		// field, independent of IdPnr.
		SharedPreferences mSharedPrefs = this.getSharedPreferences("pnrKayit",MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();
		int idPnr = mSharedPrefs.getInt("Id",0) +1;
		mPrefsEditor.putInt("Id", idPnr);
		mPrefsEditor.putString("PNR"+Integer.toString(idPnr), pnr);
		mPrefsEditor.putString("Adi"+Integer.toString(idPnr), adi);
		mPrefsEditor.putString("Soyadi"+Integer.toString(idPnr), soyadi);
		mPrefsEditor.commit();	
	}

	/* An instance of this class will be registered as a JavaScript interface */
	class MyJavaScriptInterface
	{
		String Pnr ="";
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void showHTML(String xml)
		{
			String hataSebebi = "";
			// Checks run in order: the card error marker, the password error text, then a Sonuc
			// form from the service host. A page matching none of them leaves hataSebebi empty,
			// and nothing happens.
			if(xml.contains("SecurePayException")) {
				hataSebebi = "Kart hatasi";
			}
			else if (xml.contains("Lütfen Girdiğiniz Bilgileri Kontrol Ediniz")) {
				hataSebebi = "Şifre hatası";
			}else if (xml.contains("name=\"Sonuc\"") && servisSayfasi(sonYuklenenUrl)) {
				// After the split, index 1 holds the text after the first <input and index 2 the
				// text after the second.
				String[] ucdSecure = xml.split("<input");

				if (ucdSecure[1].contains("true")) {   		
					// Extracts the quoted value: from value="ABC123">, splitting at value= gives
					// "ABC123">, cutting at > gives "ABC123", and dropping the first and last
					// character leaves ABC123.
					Pnr = ucdSecure[2].split("value=")[1];
					Pnr = Pnr.split(">")[0];
					Pnr = Pnr.substring(1, Pnr.length()-1);
					if(!Pnr.equals("")){
						kayitPnr(Pnr);	
					}
					KoltukSayfa koltukSayfaClass = new KoltukSayfa();
					SeferSayfa seferSayfaClass = new SeferSayfa();
					SatisEkran satisEkranClass = new SatisEkran();

					String cinsiyetString ="";
					String OdenenTutarStr = satisEkranClass.toplamTutar;

					// "1" gives Bayan, "2" gives Bay, and any other value leaves the field blank.
					if(koltukSayfaClass.cinsiyet.equals("1")) {
						cinsiyetString = "Bayan";}
					else if(koltukSayfaClass.cinsiyet.equals("2")) {
						cinsiyetString = "Bay";}

					String RaporOzetMsg = "PNR Numarası: "+Pnr+"\nKalkış: "+satisEkranClass.KalkisSehir+"\n"+"Varış: "+satisEkranClass.VarisSehir+"\nTarih: "+seferSayfaClass.YerelInternetSaat;
					RaporOzetMsg = RaporOzetMsg + "\nSaat: "+satisEkranClass.Saat+"\nÖdenen Tutar: "+OdenenTutarStr+" TL";
					RaporOzetMsg = RaporOzetMsg +"\n"+"Koltuk Numarası: "+satisEkranClass.KoltukNu+"\nCinsiyet: "+ cinsiyetString ;

					// Set only after the summary string is built, so the summary shows the value
					// read above.
					koltukSayfaClass.cinsiyet = "2";
					AlertDialog.Builder builder = new AlertDialog.Builder(ucdsecurity.this);
					builder.setTitle("İşlem Özeti");
					builder.setMessage(RaporOzetMsg);
					// The later setPositiveButton replaces this one, so only Tamam appears; with
					// setCancelable(false) the dialog closes only through it.
					builder.setPositiveButton("Ok", null);
					builder.setCancelable(false);
					builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							postData cls_postdata = new postData();

							String Xml_input ="<PnrSorgula><Pnr>"+Pnr+"</Pnr>"+"<Parametre>"
									+Parametre +"</Parametre><WebUyeNo>0</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>";
							String responseXML =  cls_postdata.postdata(Ara.MusteriUrl.toString(), Xml_input);

							// A reply containing <Sonuc>false</Sonuc> returns to Ara; any other
							// reply, including one without a Sonuc tag, opens PNROZET with the raw
							// reply as Veri.
							if (responseXML.contains("<Sonuc>false</Sonuc>")) {
								Intent i = new Intent();                           
								i.setClass(ucdsecurity.this, Ara.class);
								startActivity(i);

							}else{
								Intent i = new Intent("com.melletor.ozsivaskizilirmak.PNROZET");		        
								Bundle bParam = new Bundle();
								Bundle b = new Bundle();
								Bundle bAdTel = new Bundle();
								bParam.putString("PnrNu", Pnr);
								bAdTel.putString("AdTel", Parametre);//adiSoyadi_Soyadi_telNu
								b.putString("Veri", responseXML);
								b.putString("Ilkislem","1");					
								// The three bundles use distinct keys, so putExtras merges them
								// into one set of extras.
								i.putExtras(bAdTel);
								i.putExtras(bParam);
								i.putExtras(b);
								startActivity(i); 
							}
						} 
					});
					builder.show();
				}   		
				else{
					// The error text is taken between the first pair of double quotes after
					// value=, so value="X"> yields X.
					hataSebebi = ucdSecure[2].split("value=")[1];
					hataSebebi = hataSebebi.split("\"")[1];
				}
			}
			// Any non-empty reason shows a non-cancelable dialog whose Tamam button finishes this
			// activity.
			if (!hataSebebi.equals("")) {
				AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(myApp);
				dlgAlert.setTitle("Banka Hata Mesajı");
				dlgAlert.setMessage(hataSebebi.toString());
				dlgAlert.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ucdsecurity.this.finish();
					}
				});
				dlgAlert.setCancelable(false);
				dlgAlert.create();
				dlgAlert.show();
			}
		}
	}
	
}
