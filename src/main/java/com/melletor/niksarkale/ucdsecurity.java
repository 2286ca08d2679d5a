/*
 * Runs a 3D Secure card payment in a WebView and reads the outcome from the returned page.
 * onCreate posts the sale XML and the Adi extra as a form to the S3DModel.aspx page beside
 * Ara.MusteriUrl. After each page load, injected JavaScript hands the page HTML to
 * MyJavaScriptInterface.showHTML. That method turns known error texts or a failed Sonuc input into
 * a bank error dialog that finishes the activity. On success it records the PNR, shows a sale
 * summary and, once confirmed, queries the PNR again to choose the next screen.
 */
package com.melletor.niksarkale;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
	 * Parametre comes from the intent and is reused as the stored name in kayitPnr, as the
	 * Parametre element of the PNR query and as the AdTel extra.
	 */
	String Parametre ="";
	String Yetki ="";
	String Soyadi ="";

	final Context myApp = this;
	@SuppressLint("JavascriptInterface")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ucdsecurity);

		SatisEkran sat = new SatisEkran();
		Log.d("koltuk","UCD secure koltukNU = "+sat.KoltukNu);
		// The intent must carry extras; a null bundle here would fail on the first getString.
		Bundle extras = getIntent().getExtras();
		
		String  t = extras.getString("SatisXml");
		
		 Parametre = extras.getString("Parametre");
		 Yetki = extras.getString("Adi");
		 Soyadi = extras.getString("Soyadi");
		
		 final WebView browser = (WebView) findViewById(R.id.webView1);
		 browser.getSettings().setBuiltInZoomControls(true);
		 browser.getSettings().setJavaScriptEnabled(true);
		 // JavaScript must be enabled for the injected call in onPageFinished; the interface is
		 // exposed to page scripts as window.HTMLOUT.
		 browser.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		 
		// Form body: both values are URL-encoded and sonucURL is left empty.
		final String KK = "satisXML="+ Uri.encode(t) +"&yetkiXML="+Uri.encode(Yetki)+"&sonucURL=&platform=android";

		
		
		 browser.setWebViewClient(new WebViewClient() {
		        @Override
		        public void onPageFinished(WebView view, String url) {
		        	// Runs after every finished page, so showHTML sees each page the payment flow
		        	// reaches; pages without any of its markers are ignored.
		        	browser.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
		        }
		 });
	     
		 // Strips the service path from the customer URL to reach the payment page on the same
		 // host: a base ending in /service.asmx becomes base plus /S3DModel.aspx.
		 browser.postUrl(Ara.MusteriUrl.toString().replace("/service.asmx", "")+"/S3DModel.aspx",EncodingUtils.getBytes(KK, "BASE64"));
	
	
	}
	
	class MyJavaScriptInterface {

		/**
		 * Kept as a field so the confirm button's listener can still read the PNR after showHTML
		 * has returned.
		 */
		String Pnr="";
			@JavascriptInterface
		    public void showHTML(String html) {
				
				String[] hata;
				String hataMesajı = "";
				
		       
				// The checks are ordered: SecurePayException wins over the password text, and only
				// pages with neither are inspected for a Sonuc input.
				if(html.contains("SecurePayException")){
					hataMesajı = "Kart hatasi";
				}
				else if(html.contains("Lütfen Girdiğiniz Bilgileri Kontrol Ediniz")){
					hataMesajı = "Şifre hatası";
				}
				else if (html.contains("name=\"Sonuc\"")){
					// Splitting on "<input" makes element 1 the first input, expected to be Sonuc,
					// and element 2 the next input, whose value holds the PNR on success or the
					// error text on failure.
					hata = html.split("<input");
					
					if (hata[1].contains("true")) {
				
						String[] basamak = hata[2].split("value=");
						// Takes the value attribute up to the closing bracket and drops its
						// surrounding quotes: value="AB12"> gives "AB12" with quotes, then AB12.
						Pnr = basamak[1].split(">")[0].substring(1,
								basamak[1].split(">")[0].length() - 1);
		
						
						// An empty PNR is not recorded, but the summary is still shown.
						if (!Pnr.equals("")) {
							kayitPnr(Pnr);
						}
		
						KoltukSayfa koltuk= new KoltukSayfa();
	
						SeferSayfa sefer = new SeferSayfa();
						SatisEkran sat = new SatisEkran();
						
						
						String uyari;
		
						String cinsiyet = "";
						// Seat gender code "1" shows Bayan, "2" shows Bay, and any other code
						// shows an empty label.
						if (koltuk.cinsiyet.equals("1"))
							cinsiyet = "Bayan";
						else if (koltuk.cinsiyet.equals("2"))
							cinsiyet = "Bay";
		
						uyari = "PNR Numarası: "
								+ Pnr
								+ "\n"
								+ "Kalkış: "
								+ sat.KalkisSehir
								+ "\nVarış: "
								+ sat.VarisSehir
								+ "\nTarih: "
								+ sefer.YerelInternetSaat
								+ "\nSaat: "
								+ sat.Saat
								+ "\nÖdenen Tutar: "
								+ sat.toplamTutar
								+ " TL"
								+ "\nKoltuk Numarası: "
								+ sat.KoltukNu
								+ "\nCinsiyet: " + cinsiyet;
		
						KoltukSayfa.cinsiyet = "2"; // Varsayılan değere alınıyor.

						AlertDialog.Builder alertDialog = new AlertDialog.Builder(
								ucdsecurity.this);
	
						alertDialog.setTitle("İşlem Özeti");
						alertDialog.setMessage(uyari);
						alertDialog.setPositiveButton("Ok", null);
						alertDialog.setCancelable(false);
						// The builder keeps a single positive button, so this Tamam button with
						// its listener replaces the earlier Ok.
						alertDialog.setPositiveButton("Tamam",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										
										// Confirming re-queries the PNR with WebUyeNo 0 and
										// BiletTipi 1. A reply containing <Sonuc>false</Sonuc>
										// returns to the search screen; any other reply is passed
										// on to the PNR summary screen.
										String PnrSorgulaXml = "<PnrSorgula><Pnr>" + Pnr + "</Pnr><Parametre>"
												+ Parametre + "</Parametre><WebUyeNo>0</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>";
			
										  
										  postData po = new postData();
										  String veris = po.postdata(Ara.MusteriUrl.toString(),PnrSorgulaXml);
										  
									
											if(veris.contains("<Sonuc>false</Sonuc>")){
												
												Intent intent = new Intent();
												intent.setClass(ucdsecurity.this,Ara.class);
												startActivity(intent);
												
											}else{
												Intent intent = new Intent("com.melletor.niksarkale.PNROZET");
												String myPnr = Pnr;
												String myAdSoyad = Parametre;
		
												// The three bundles merge into one set of extras:
												// PnrNu, AdTel, Veri and Ilkislem "1".
												Bundle b = new Bundle();
												Bundle b1 = new Bundle();
												Bundle b2 = new Bundle();
												
												
												
												b.putString("PnrNu", myPnr);
												b1.putString("AdTel", myAdSoyad); 
												b2.putString("Veri", veris); 
												
												b2.putString("Ilkislem", "1");
												
												
												intent.putExtras(b1);
												intent.putExtras(b); 
												intent.putExtras(b2);
												
												startActivity(intent);
											}
										  

									}

								});
						alertDialog.show();
					} else {
						// On failure, the text between the first pair of quotes after value=
						// becomes the bank message; value="Declined" yields Declined.
						String[] uyari = hata[2].split("value=");
						
						String kod = uyari[1];

						kod = kod.split("\"")[1];
						
						hataMesajı = kod;
						
					}
				}
				// Any non-empty message, whether from a known text or the failed Sonuc branch,
				// shows a dialog whose button finishes this activity.
				if(!hataMesajı.equals("")){
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							myApp);
					
					alertDialog.setTitle("Banka Hata Mesajı");
					alertDialog.setMessage(hataMesajı.toString());
					alertDialog.setPositiveButton("Tamam",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									
									
									finish();
								}
		
							});
					alertDialog.setCancelable(false);
			        alertDialog.create();
			        alertDialog.show();
				}
		    }
		}

	   
	
	    /**
	     * Appends a record to the package-named preferences using main.kayitPnr's key scheme:
	     * increments IdPnr and writes PNR, Adi (set to Parametre), the İslemZaman timestamp and
	     * IslemTipi "0".
	     */
	    public void kayitPnr(String pnr)
	    {
	    	String location = getApplicationInfo().packageName;
	    	SharedPreferences sharedPreferences23;
		
			sharedPreferences23 = this.getSharedPreferences(location, this.MODE_PRIVATE);
	    	 SharedPreferences.Editor editor2 = sharedPreferences23.edit();  
	        int  Id =0;
	        
	    	Id =sharedPreferences23.getInt("IdPnr", 0)+1;
	     
	    	
		    editor2.putInt("IdPnr", Id);
		    editor2.putString("PNR" + Integer.toString( Id), pnr);
		    editor2.putString("Adi" + Integer.toString( Id), Parametre);
		   editor2.putLong("İslemZaman" + Integer.toString( Id),Calendar.getInstance().getTimeInMillis());
		   editor2.putString("IslemTipi" + Integer.toString( Id),"0");
		    
		    editor2.commit();
	    }
	

		
		/**
		 * Keeps a separate list in the pnrKayit preferences file, with its own Id counter and PNR,
		 * Adi and Soyadi keys; the IdPnr records are not touched.
		 */
		public void kayitPnr(String adi,String soyadi, String pnr)
	    {
	    	SharedPreferences sharedPreferences;
			sharedPreferences = this.getSharedPreferences("pnrKayit", this.MODE_PRIVATE);
	    	   SharedPreferences.Editor editor = sharedPreferences.edit();  
	        
	        int  Id =0;
	        
	    	Id =sharedPreferences.getInt("Id", 0)+1;
	     
		    editor.putInt("Id", Id);
		    editor.putString("PNR" + Integer.toString( Id), pnr);
		    editor.putString("Adi" + Integer.toString( Id), adi);
		    editor.putString("Soyadi" + Integer.toString( Id), soyadi);
		    
		    
		    editor.commit();
	    }
	
	
	
	
}
