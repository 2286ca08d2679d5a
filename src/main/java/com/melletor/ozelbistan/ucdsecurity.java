/*
 * Runs the 3-D secure payment step in a WebView by posting the sale XML and the Adi extra to the
 * customer site's S3DModel.aspx page. Each finished page's HTML comes back through a JavaScript
 * bridge, which classifies it as a card error, an input error or a result form. A result form on
 * the customer host yields a PNR, which is stored in the package-named history and summarized in a
 * dialog. The PNR is then queried on the server to choose the next screen, while errors show a
 * dialog that closes the activity.
 */
package com.melletor.ozelbistan;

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

	String Parametre = "";
	String Yetki = "";
	String Soyadi = "";
	final Context myApp = this;
	/**
	 * Customer base URL without /service.asmx; musteriSayfasi compares page hosts against it.
	 */
	private String musteriAdresi = "";
	/**
	 * URL of the page most recently started or finished. It is volatile because the bridge reads
	 * it on the WebView's own thread, not the UI thread.
	 */
	private volatile String yuklenenSayfa = "";
	@SuppressLint("JavascriptInterface")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ucdsecurity);
		SatisEkran KoltukNu = new SatisEkran();
		Log.d("koltuk","UCD secure koltukNU = " + KoltukNu.KoltukNu);
        Bundle extras = getIntent().getExtras();	
        // All four extras are read here. Adi is kept as Yetki and posted as yetkiXML, while
        // Parametre later becomes the history name and the AdTel extra.
        String satisXML = extras.getString("SatisXml");
        Parametre = extras.getString("Parametre");
        Yetki = extras.getString("Adi");
        Soyadi = extras.getString("Soyadi");
        
        final WebView browser = (WebView) findViewById (R.id.webView1);
        
        browser.getSettings().setBuiltInZoomControls(true); 
        browser.getSettings().setJavaScriptEnabled(true);
        // Exposes the bridge as window.HTMLOUT, which the script injected in onPageFinished calls.
        browser.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        
        browser.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                    yuklenenSayfa = url;
                    super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                    yuklenenSayfa = url;
                    // Sends each finished page's html inner HTML, wrapped in a head tag, to
                    // showHTML.
                    browser.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');"); 
                  
            } 
            
        });
        
        // Each value is percent-encoded with Uri.encode, so an '&' or '=' inside the XML cannot
        // split the form fields; sonucURL is sent empty.
        String x= "satisXML=" + Uri.encode(satisXML) + "&yetkiXML=" + Uri.encode(Yetki) + "&sonucURL=&platform=android";

        // A service URL of base/service.asmx becomes base, and the form is posted to
        // base/S3DModel.aspx.
        String musteri = Ara.MusteriUrl.replace("/service.asmx", "");
        musteriAdresi = musteri;
        
        browser.postUrl(musteri + "/S3DModel.aspx", EncodingUtils.getBytes(x, "BASE64"));
	}

	private boolean musteriSayfasi(String url)
	{
		// Compares only scheme and host, case-insensitively, ignoring path and port. A null URL
		// gives false, as does the right host reached over http when the base uses https.
		if(url == null || musteriAdresi == null)
			return false;
		Uri sayfa = Uri.parse(url);
		Uri musteri = Uri.parse(musteriAdresi);
		return sayfa.getHost() != null && sayfa.getHost().equalsIgnoreCase(musteri.getHost())
				&& sayfa.getScheme() != null && sayfa.getScheme().equalsIgnoreCase(musteri.getScheme());
	}
	
	public void kayitPnr(String pnr)
	   {
		   SharedPreferences mPrefs = getSharedPreferences(getApplicationInfo().packageName.toString(), MODE_PRIVATE);
		   SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
		   
		   // Writes to the same numbered history as main.kayitPnr, but stores Parametre as Adi and
		   // sets IslemTipi to "0", the code mainData.islemTipi gives for "Satis".
		   int idPnr = (mPrefs.getInt("IdPnr",0)+1);
		   mPrefsEditor.putInt("IdPnr",idPnr);
		   mPrefsEditor.putString("PNR"+Integer.toString(idPnr), pnr);
		   mPrefsEditor.putString("Adi"+Integer.toString(idPnr), Parametre);
		  
		   
		    Calendar c = Calendar.getInstance();  
		    long seconds = c.getTimeInMillis();

		    mPrefsEditor.putLong("İslemZaman"+Integer.toString(idPnr), seconds);
		    	
		    mPrefsEditor.putString("IslemTipi"+Integer.toString(idPnr), "0");
		    
		    mPrefsEditor.commit();
	   }
	
	public void kayitPnr(String adi, String soyadi, String pnr)
	   {
		   // Uses a separate preferences file with its own Id counter and a Soyadi key, so it
		   // never advances IdPnr.
		   SharedPreferences mPrefs = getSharedPreferences("pnrKayit", MODE_PRIVATE);
		   SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
		   
		   int idPnr = (mPrefs.getInt("Id",0)+1);
		   mPrefsEditor.putInt("Id",idPnr);
		   mPrefsEditor.putString("PNR"+Integer.toString(idPnr), pnr);
		   mPrefsEditor.putString("Adi"+Integer.toString(idPnr), adi);
		   mPrefsEditor.putString("Soyadi"+Integer.toString(idPnr), soyadi);
		    mPrefsEditor.commit();
	   }
	
	class MyJavaScriptInterface
	{
		    /**
		     * Kept on the bridge object so the dialog's button handler can still read the PNR
		     * after showHTML returns.
		     */
		    String Pnr = "";
		    @JavascriptInterface
		    public void showHTML(String html) 
		    {
		    	String errorMessage = "";
		    	// The checks run in this order and the first match wins; a page matching none of
		    	// them produces no dialog.
		    	if(html.contains("SecurePayException"))
		    	{
		    		errorMessage = "Kart hatasi";
		    	}
		    	else
		    	if(html.contains("Lütfen Girdiğiniz Bilgileri Kontrol Ediniz"))
		    	{
		    		errorMessage = "Şifre hatası";
		    	}
		    	else
		    	if(html.contains("name=\"Sonuc\"") && musteriSayfasi(yuklenenSayfa))
		    	{
		    		String[] parser = html.split("<input");  
		    		// parser[1] is the text from the first input tag up to the second, and success
		    		// means it contains "true".
		    		if(parser[1].contains("true"))
		    		{

		    			// The PNR comes from the second input. For example, ` value="AB12CD">`
		    			// yields `"AB12CD"`, and cutting the outer quotes leaves AB12CD; an empty
		    			// value is not stored.
		    			Pnr = parser[2].split("value=")[1];
					
		    			Pnr = Pnr.split(">")[0];
					
		    			Pnr = Pnr.substring(1, Pnr.length() - 1);
		    			
		    			if(!Pnr.equals(""))
		    				kayitPnr(Pnr);
		    			

		    			KoltukSayfa kldeger = new KoltukSayfa();
		    			SeferSayfa Tarih = new SeferSayfa();
		    			SatisEkran SatisDegerler = new SatisEkran();
		    			String cinsiyet = "";
		    			// Gender code "1" maps to Bayan and "2" to Bay; anything else gives an
		    			// empty label.
		    			if(kldeger.cinsiyet.equals("1"))
		    			{
		    				cinsiyet="Bayan";
		    			}
		    			else if(kldeger.cinsiyet.equals("2"))
		    			{
		    				cinsiyet="Bay";
		    			}
		    			
		    			String message = "PNR Numarası: "+ Pnr +"\n"
		    					
		        				+ "Kalkış: "+SatisDegerler.KalkisSehir+"\n"
		        				
		        				+ "Varış: "+SatisDegerler.VarisSehir+"\n"

		        				+ "Tarih: "+Tarih.YerelInternetSaat +"\n"
		        				
		        				+ "Saat: "+SatisDegerler.Saat+"\n"

		        				+ "Ödenen Tutar: "+SatisDegerler.toplamTutar+" TL"+"\n"
		        				
		        				+ "Koltuk Numarası: "+SatisDegerler.KoltukNu+"\n"

		        				+ "Cinsiyet: "+ cinsiyet;

		        				// Set only after the message is built, so it affects later readers
		        				// and not this summary.
		        				kldeger.cinsiyet = "2";
		    			
		        				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ucdsecurity.this);
		        				alertDialogBuilder.setTitle("İşlem Özeti");
		        				alertDialogBuilder.setMessage(message);
		        				alertDialogBuilder.setPositiveButton("Ok",null);
		        				
		        				alertDialogBuilder.setCancelable(false);
		  		    			// This later call replaces the "Ok" button set above, and because
		  		    			// the dialog is not cancelable, Tamam is the only way to close it.
		  		    			alertDialogBuilder.setPositiveButton("Tamam",
			                				new DialogInterface.OnClickListener() {
			              				 
			                        			@Override
			                        			public void onClick(DialogInterface dialog,
			                                		int which) {
			            

		            			 	      		postData d = new postData();
		            			 	      	    String veri = "<PnrSorgula><Pnr>"+Pnr+"</Pnr><Parametre>"+Parametre +"</Parametre><WebUyeNo>0</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>";
		            			 	      		// Synchronous PNR query to the service URL. A
		            			 	      		// response containing <Sonuc>false</Sonuc> returns
		            			 	      		// to Ara; any other response opens the PNROZET
		            			 	      		// action with the PNR, Parametre, the raw response
		            			 	      		// and Ilkislem "1".
		            			 	      		String response = d.postdata(Ara.MusteriUrl.toString(),veri);
		            			 	      	    
		            			 	         	if(response.contains("<Sonuc>false</Sonuc>"))
		            			 				{
	            			 						Intent intent = new Intent();
	            			 						intent.setClass(ucdsecurity.this, Ara.class);
	            			 			
	            			 						startActivity(intent);
		            			 				}
		            			 				else
		            			 				{
	            			 						// Start another activity 
		            			 					Intent intent = new Intent("com.melletor.ozelbistan.PNROZET");
		            			 					Bundle pnrBundle = new Bundle();
		            			 					Bundle adiBundle = new Bundle();
		            			 					Bundle veriBundle = new Bundle();
		    			                			
		    			                			// Add your data to bundle
		    			                			
		    			                			pnrBundle.putString("PnrNu", Pnr);
		    						
		            			 					adiBundle.putString("AdTel", Parametre); 
		            			 					veriBundle.putString("Veri", response);  
		            			 					veriBundle.putString("Ilkislem", "1");
	            			 				
		            			 					// putExtras merges each bundle in turn, so all three
		            			 					// sets of keys end up in one intent.
		            			 					intent.putExtras(adiBundle);         
		            			 					intent.putExtras(pnrBundle);
		            			 					intent.putExtras(veriBundle);
		            			 					// Launch the Activity using the intent
		            			 					startActivity(intent);
	            			 				
		            			 				}
			                        			}
		    			                });
		    			                alertDialogBuilder.show();
		        				
		        				
		        				
	        				
		    		}
		    		else
		    		{
		    			// The failure text is taken from the second input's value: `
		    			// value="Hata">` splits on quotes into "", Hata and ">", and index 1 is
		    			// kept.
		    			String[] parserError = parser[2].split("value=");  
		    			String[] parserError2 = parserError[1].split("\"");  
	    			
		    			errorMessage = parserError2[1];
		    		}
		    	}
		    	
		    	if(!errorMessage.equals(""))
		    	{
			    	AlertDialog alertDialog;
			    	alertDialog = new AlertDialog.Builder(myApp).create();
		        	alertDialog.setTitle("Banka Hata Mesajı");
		        	
		        	alertDialog.setMessage(errorMessage.toString());
		        
		        	// Confirming any bank error closes this activity.
		        	alertDialog.setButton("Tamam", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {

      			 		ucdsecurity.this.finish();
	                
	                }
	                });
		       
		        	alertDialog.setCancelable(false);
		        	alertDialog.create();
		        	alertDialog.show();
		        }
		    }
	}
}
