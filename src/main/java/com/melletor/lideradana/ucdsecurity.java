/*
 * Runs the bank card step of a sale: the sale XML and user fields arrive as intent extras, are
 * form-encoded and posted from a WebView to the S3DModel.aspx page beside Ara.MusteriUrl. After
 * every page load, the WebViewClient injects script that passes the page HTML to
 * MyJavaScriptInterface.showHTML. That method sorts the page into a card error, a password error
 * or a result form; a successful result stores the PNR, shows a summary and, once confirmed,
 * queries the PNR and opens either Ara or the PNROZET screen.
 */
package com.melletor.lideradana;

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
import com.melletor.csr.postData;
import com.melletor.csr.SatisEkran;

public class ucdsecurity extends Activity {

	String Parametre = "";
	String Yetki = "";
	String Soyadi = "";
	final Context myApp = this;

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ucdsecurity);
		SatisEkran dd= new SatisEkran();
		Log.d("koltuk", "UCD secure koltukNU = " + dd.KoltukNu);
		
		Bundle extras = getIntent().getExtras();
		
		// The extras are read without a null check, so the starting intent must carry a bundle.
		String satisXML = extras.getString("SatisXml");
		
		
		Parametre = extras.getString("Parametre");
		Yetki = extras.getString("Adi");
		Soyadi = extras.getString("Soyadi");
		
		final WebView browser = (WebView) findViewById(R.id.webView1);
		browser.getSettings().setBuiltInZoomControls(true);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		browser.setWebViewClient(new WebViewClient() {
		      @Override
		      public void onPageFinished(WebView view, String url)
		      {
		        // Hands the loaded page's HTML back to showHTML.
		        browser.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
		      }
		    });
		
		// Each value is percent-encoded by Uri.encode; sonucURL is sent empty and Yetki carries
		// the Adi extra.
		String Satisxml = "satisXML="+ Uri.encode(satisXML) +"&yetkiXML="+ Uri.encode(Yetki) +"&sonucURL=&platform=android";
		
		// Drops the /service.asmx suffix so S3DModel.aspx is addressed in the same directory as
		// the service.
		String s = Ara.MusteriUrl.replace("/service.asmx", "");
		browser.postUrl(s+"/S3DModel.aspx", EncodingUtils.getBytes(Satisxml, "BASE64"));
	}
	
	/**
	 * Writes to the same package-named file and IdPnr counter as main.kayitPnr, so both share one
	 * numbering; here Adi holds Parametre and IslemTipi is "0".
	 */
	public void kayitPnr(String pnr){
		SharedPreferences mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();

		int idPNR = 0;
		idPNR = mSharedPrefs.getInt("IdPnr", idPNR);
		idPNR++;
		
		mPrefsEditor.putInt("IdPnr", idPNR);
		mPrefsEditor.putString("PNR" + Integer.toString(idPNR), pnr);
		mPrefsEditor.putString("Adi" + Integer.toString(idPNR), Parametre);
		mPrefsEditor.putLong("İslemZaman" + Integer.toString(idPNR), Calendar.getInstance().getTimeInMillis());
		mPrefsEditor.putString("IslemTipi" + Integer.toString(idPNR), "0");
		
		mPrefsEditor.commit();
	}
	
	/**
	 * Keeps a separate numbering in the pnrKayit file under its own Id counter, storing Adi and
	 * Soyadi apart.
	 */
	public void kayitPnr(String Adi, String Soyadi, String pnr){
		SharedPreferences mSharedPrefs = getSharedPreferences("pnrKayit", MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();
		
		int idPNR = 0;
		idPNR = mSharedPrefs.getInt("Id", idPNR);
		++idPNR;
		
		mPrefsEditor.putInt("Id", idPNR);
		mPrefsEditor.putString("PNR" + Integer.toString(idPNR), pnr);
		mPrefsEditor.putString("Adi" + Integer.toString(idPNR), Adi);
		mPrefsEditor.putString("Soyadi" + Integer.toString(idPNR), Soyadi);
		
		mPrefsEditor.commit();
	}
	
	class MyJavaScriptInterface
	{
		/**
		 * The PNR taken from the result page, read again later by the summary dialog's button.
		 */
		String Pnr = "";
		
	    @SuppressWarnings("unused")
	    @JavascriptInterface
	    public void showHTML(String html) {
	    	String hata = "";
	    	// Checks run in this order, so a page with the card marker is reported as a card error
	    	// even if it also holds a result form.
	    	if(html.contains("SecurePayException")){
	    		hata = "Kart hatasi";
	    	}
	    	else{
	    		if(html.contains("Lütfen Girdiğiniz Bilgileri Kontrol Ediniz")){
	    			hata = "Şifre hatası";
	    		}
	    		else{
	    			if(html.contains("name=\"Sonuc\"")){
			    		// The second input carries the result flag, the third the PNR or the error text.
			    		String[] dangerArray = html.split("<input");
			    		// Index 0 of the split is the text before the first input, so [1] is the
			    		// first input tag and [2] the second; a page with fewer than two inputs
			    		// throws here.
			    		if(dangerArray[1].contains("true"))
			    		{
			    			// Example: a tag with value="X1"> yields "X1" after the two splits,
			    			// and substring strips the quotes to X1.
			    			Pnr = dangerArray[2].split("value=")[1];
			    			Pnr = Pnr.split(">")[0];
			    			Pnr = Pnr.substring(1,Pnr.length() - 1);
			    			
			    			if(!Pnr.equals(""))
			    				kayitPnr(Pnr);
			    			
			    			KoltukSayfa ko = new KoltukSayfa();
			    			SeferSayfa se = new SeferSayfa();
			    			SatisEkran sEkran = new SatisEkran();
			    			String cinsiyet = "";
			    			// Code "1" shows Bayan, "2" Bay, anything else an empty gender; the
			    			// value is reset to "2" after the summary text is built.
			    			if(ko.cinsiyet.equals("1"))
			    			{
			    				cinsiyet = "Bayan";
			    			}
			    			else if(ko.cinsiyet.equals("2"))
			    			{
			    				cinsiyet = "Bay";
			    			}
			    			
			    			String pnrBilgi = "PNR Numarası: " + Pnr + "\n" + "Kalkış: " + sEkran.KalkisSehir
		   	        				+ "\n" + "Varış: " + sEkran.VarisSehir + "\n"+ "Tarih: " + se.YerelInternetSaat
		   	        				+ "\n" + "Saat: " + sEkran.Saat + "\n" + "Ödenen Tutar: "
		   	        				+ sEkran.toplamTutar + " TL"+ "\n" + "Koltuk Numarası: "
		   	        				+ sEkran.KoltukNu + "\n" + "Cinsiyet: "
		   	        				+ cinsiyet ;
			    			
			    			ko.cinsiyet = "2";
			    			
			    			AlertDialog.Builder builder = new AlertDialog.Builder(ucdsecurity.this);
			    			builder.setTitle("İşlem Özeti");
			    			 
			    			// set dialog message
			    			builder.setMessage(pnrBilgi);
			    				
			    			// The second setPositiveButton replaces the first, so only the Tamam
			    			// button appears.
			    			builder.setPositiveButton("Ok", null);
			    			builder.setCancelable(false).setPositiveButton("Tamam",
			    			        new DialogInterface.OnClickListener() {
			    			            public void onClick(DialogInterface dialog, int id) {

			    			            	// On confirmation the PNR is queried with WebUyeNo 0
			    			            	// and BiletTipi 1; a reply containing
			    			            	// <Sonuc>false</Sonuc> returns to Ara, any other opens
			    			            	// the PNROZET action with PnrNu, AdTel, Veri and
			    			            	// Ilkislem "1", the three bundles merging into one
			    			            	// extras set.
			    			            	String postData1 = "<PnrSorgula><Pnr>"+Pnr+"</Pnr><Parametre>"+ 
			    			    			Parametre +"</Parametre><WebUyeNo>0</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>";
			    			    			
			    			    			String veri = new postData().postdata(Ara.MusteriUrl.toString(),
			    			    					postData1);
			    			    			
			    			    			if(veri.contains("<Sonuc>false</Sonuc>")){
			    			    				Intent intent = new Intent();
			    			    				intent.setClass(ucdsecurity.this, Ara.class);
			    			    				startActivity(intent);
			    			    			}
			    			    			else{
			    			    				Intent ik = new Intent("com.melletor.lideradana.PNROZET");
		   	    					    		
		   	    					    		Bundle pakPNR = new Bundle();
		   	    								Bundle pakAdTel = new Bundle();
		   	    								Bundle pakOzellik = new Bundle();
		   	    								
		   	    								pakPNR.putString("PnrNu", Pnr);
		   	    								pakAdTel.putString("AdTel", Parametre);
		   	    								pakOzellik.putString("Veri", veri);
		   	    								pakOzellik.putString("Ilkislem", "1");
		   	    								
		   	    								ik.putExtras(pakAdTel);
		   	    								ik.putExtras(pakPNR);
		   	    								ik.putExtras(pakOzellik);
		   	    								startActivity(ik);
			    			    			}
		    			    					 
			    			    		}});
			    			
			    			AlertDialog alert = builder.show();
		    			}
		    			else
		    			{
		    				// The error text is the second input's value up to the next quote;
		    				// value="abc" gives abc.
		    				hata = dangerArray[2].split("value=")[1];
		    				hata = hata.split("\"")[1];
		    			}
	    			}
	    		}
	    	}
	    	
	    	// Only error pages reach this dialog, since the success path leaves hata empty; its
	    	// button closes the activity.
	    	if(!hata.equals("")){
	    		AlertDialog.Builder builder = new AlertDialog.Builder(myApp);
				builder.setTitle("Banka Hata Mesajı");
				builder.setMessage(hata.toString());
				
				builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
	                
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                	ucdsecurity.this.finish();
	                }});
				
				builder.setCancelable(false).create();
   			 
   			 	AlertDialog alert = builder.show();
	    		
	    	}
	    }	
	}
}
