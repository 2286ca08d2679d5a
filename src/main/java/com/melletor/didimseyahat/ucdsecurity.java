/*
 * Runs the card payment's secure step in a WebView: the sale XML and the Adi extra are posted as a
 * form to S3DModel.aspx beside the customer service address, and after each page load the page's
 * HTML is handed back to MyJavaScriptInterface. That interface reads the bank's result from the
 * page's input tags, then either shows an error dialog that closes the activity or records the PNR
 * and shows a summary. Confirming the summary queries the PNR and opens Ara or the PNROZET screen.
 * PNR records go into the package-named preferences file under the same IdPnr counter that main
 * uses.
 */
package com.melletor.didimseyahat;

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
	String Parametre="";
	String Yetki = "";
	String Soyadi="";
	final Context myApp = this;

   @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.ucdsecurity);
       SatisEkran ostele=new SatisEkran();
       
       Log.d("koltuk", "UCD secure koltukNU = " + ostele.KoltukNu);
       Bundle b = getIntent().getExtras();
       String URLimiz = b.getString("SatisXml");
       Parametre = b.getString("Parametre");
 	   Yetki = b.getString("Adi");
 	   Soyadi = b.getString("Soyadi");
 	  
       final WebView browser;
       browser = (WebView)findViewById(R.id.webView1);
       
       browser.getSettings().setBuiltInZoomControls(true);
       browser.getSettings().setJavaScriptEnabled(true);
       
       	browser.addJavascriptInterface( new MyJavaScriptInterface(), "HTMLOUT");
       	// Runs after every finished load, so each page the payment passes through is inspected;
       	// the script wraps the html element's inner markup in head tags before calling showHTML.
       	browser.setWebViewClient(new WebViewClient() {
       	    @Override
       	    public void onPageFinished(WebView view, String url)   {
       	        // hand the loaded page's HTML to the JavaScript interface
       	    	    browser.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
       	        }
       	});
       // A MusteriUrl ending in /service.asmx becomes the same base plus /S3DModel.aspx.
       String tamamlaURL = Ara.MusteriUrl.replace("/service.asmx", "");
       tamamlaURL = tamamlaURL + "/S3DModel.aspx";
       
       // Each form value is URL-encoded; yetkiXML carries the Adi extra, and sonucURL is sent
       // empty.
       String buffer = "satisXML=" + Uri.encode(URLimiz) +"&yetkiXML=" + Uri.encode(Yetki)+"&sonucURL=&platform=android";
       byte[] postData = EncodingUtils.getBytes(buffer, "BASE64");
       
       browser.postUrl(tamamlaURL, postData);
 }
   
   class MyJavaScriptInterface
   {
       String Pnr ="";

       @SuppressWarnings("unused")
       @JavascriptInterface
       public void showHTML(String html)
       {
       	// Error markers are checked first, and only a page with an input named Sonuc counts as a
       	// result; parts[1] is the first input tag's text and parts[2] the second's. A page
       	// matching none of these sets no error and shows nothing.
       	String[] parts = html.split("<input");
       	String Hata = "";
       	
       if (html.contains("SecurePayException"))
       	
       {
       	Hata = "Kart hatasi";
       }
       else if (html.contains("Lütfen Girdiğiniz Bilgileri Kontrol Ediniz"))
            	
       {
         	Hata = "Şifre hatası";
       }

       	
       else if (html.contains("name=\"Sonuc\""))
       {	
       	if (parts[1].contains("true")) {
      // Takes the quoted value of the second input: for ' name="Pnr" value="AB12">' the splits
      // leave '"AB12"', and trimming one character from each end gives AB12.
      Pnr = parts[2].split("value=")[1];
      Pnr= Pnr.split(">")[0];
      Pnr = Pnr.substring(1, Pnr.length()-1);
      // An empty PNR is not recorded, but the summary is still shown.
      if (!Pnr.equals(""))kayitPnr(Pnr);
      KoltukSayfa kt = new KoltukSayfa();
      SeferSayfa sp = new SeferSayfa();
      SatisEkran or = new SatisEkran();
      String saatRet = sp.YerelInternetSaat;
      String cinsiyet = "";
      // Code "1" shows Bayan and "2" shows Bay; anything else leaves the field blank. The value is
      // set back to "2" once the message is built.
      if (kt.cinsiyet.equals("1")) cinsiyet = "Bayan"; else if (kt.cinsiyet.equals("2")) cinsiyet = "Bay";
    	    AlertDialog.Builder builder = new AlertDialog.Builder(ucdsecurity.this);
    	    builder.setTitle("İşlem Özeti");
    	    builder.setMessage("PNR Numarası: " + Pnr +"\nKalkış: "+ or.KalkisSehir +"\nVarış: " +or.VarisSehir +"\nTarih: " + saatRet + "\nSaat: "+ or.Saat + "\nÖdenen Tutar: "+ or.toplamTutar+" TL\nKoltuk Numarası: "+ or.KoltukNu + "\nCinsiyet: " + cinsiyet);
    	    kt.cinsiyet = "2";
    	    
    	    
    	    builder.setPositiveButton("Ok", null);
    	    builder.setCancelable(false);
    	    // Confirming re-queries the PNR with the stored Parametre. A reply containing a false
    	    // Sonuc goes to Ara; otherwise the PNROZET action opens with the PNR, Parametre, the
    	    // raw reply and Ilkislem "1" merged into one set of extras.
    	    builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener(){
    	        @Override
    	        public void onClick(DialogInterface dialog, int which) {
    	     			postData prtPnrSrgAdTel = new postData();
					String Veri = prtPnrSrgAdTel.postdata(Ara.MusteriUrl.toString(), "<PnrSorgula><Pnr>"+Pnr+"</Pnr><Parametre>"+Parametre+"</Parametre><WebUyeNo>0</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>");
					if (Veri.contains("<Sonuc>false</Sonuc>")) {
					    	Intent Merk = new Intent();
					    	Merk.setClass(ucdsecurity.this, Ara.class);
					    	ucdsecurity.this.startActivity(Merk);
					}	
					else {
						
						
					    	Intent Merk = new Intent(); 
					    	Merk.setAction("com.melletor.didimseyahat.PNROZET");
					    	Bundle PnrNu = new Bundle();
					   	Bundle AdTel = new Bundle();
					  	Bundle Response = new Bundle();
					  	PnrNu.putString("PnrNu",Pnr);
					  	AdTel.putString("AdTel", Parametre);
					    	Response.putString("Veri", Veri);
				    		Response.putString("Ilkislem", "1");
					    	Merk.putExtras(AdTel);
					    	Merk.putExtras(PnrNu);
					       	Merk.putExtras(Response);
					       	ucdsecurity.this.startActivity(Merk);
					}
				 } 
    	    });
    	    builder.show();
       	}	
       	else Hata = 	parts[2].split("value=")[1].split("\"")[1];
       	

       }
       // Any error text shows a non-cancelable dialog whose button finishes this activity.
       if (!Hata.equals("")){
       	AlertDialog.Builder builder = new AlertDialog.Builder(myApp);
       	builder.setTitle("Banka Hata Mesajı");
       	builder.setMessage(Hata.toString());
       	builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
       	    @Override
       	    public void onClick(DialogInterface dialog, int which) {
       	        ucdsecurity.this.finish();
       	    }
       	});
       	builder.setCancelable(false); 
       	builder.create();
       	builder.show();	
       }
       	}
       }
   
   
   /**
    * Writes to the same file and counter as main.kayitPnr, so both share one numbering; this
    * variant marks IslemTipi "0" and stores Parametre as the name.
    */
   public void kayitPnr(String pnrNumarasi)
   {
	   SharedPreferences Parametreler;
	   Parametreler = getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE);
	  SharedPreferences.Editor DeğerEditör = Parametreler.edit(); 
	   int IdPnr;
   IdPnr = Parametreler.getInt("IdPnr", 0)+1;
       	
 DeğerEditör.putInt("IdPnr",IdPnr);
 DeğerEditör.putString("PNR"+Integer.toString(IdPnr), pnrNumarasi);
 DeğerEditör.putString("Adi"+Integer.toString(IdPnr), Parametre);
 long unixTime = Calendar.getInstance().getTimeInMillis();
 DeğerEditör.putLong("İslemZaman"+Integer.toString(IdPnr),unixTime) ;
 DeğerEditör.putString("IslemTipi"+Integer.toString(IdPnr), "0");
 DeğerEditör.commit();	

}
   /**
    * Keeps a separate numbering in the pnrKayit file under its own Id counter, storing name,
    * surname and PNR with no timestamp or type.
    */
   public void kayitPnr(String Adi,String Soyadi,String pnrNumarasi)
   {
	   SharedPreferences Parametreler;
	   Parametreler = getSharedPreferences("pnrKayit", Context.MODE_PRIVATE);
	  SharedPreferences.Editor DeğerEditör = Parametreler.edit(); 
	   int Id;
   Id = Parametreler.getInt("Id", 0)+1;
       	
 DeğerEditör.putInt("Id",Id);
 DeğerEditör.putString("PNR"+Integer.toString(Id), pnrNumarasi);
 DeğerEditör.putString("Adi"+Integer.toString(Id), Adi);
 DeğerEditör.putString("Soyadi"+Integer.toString(Id), Soyadi);
 DeğerEditör.commit();	

}
   
}
