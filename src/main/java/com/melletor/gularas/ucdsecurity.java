/*
 * Runs a card payment page and acts on its outcome. The sale XML and the Adi extra are posted as a
 * form to S3DModel.aspx in a JavaScript-enabled WebView. After every page load, injected script
 * hands the page HTML to MyJavaScriptInterface.showHTML, which looks for bank error markers or a
 * Sonuc input. On success it takes the PNR from the next input, saves it with kayitPnr and shows a
 * summary dialog. Confirming that dialog sends a PnrSorgula request and opens Ara or the PNROZET
 * screen. Any error text opens a dialog that finishes the activity.
 */
package com.melletor.gularas;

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

	/**
	 * Comes from the Parametre extra; it is saved as Adi with each sale record and sent in the
	 * PnrSorgula request.
	 */
	String Parametre="";
	/**
	 * Holds the Adi extra, which is posted as yetkiXML.
	 */
	String Yetki="";
	String Soyadi="";
	@SuppressLint("JavascriptInterface")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.ucdsecurity);

		SatisEkran koltuksu = new SatisEkran();
		String koltukNu = SatisEkran.KoltukNu;
		Log.d("koltuk","UCD secure koltukNU = "+koltukNu);
		 
		// If the intent carries no extras, the bundle is null and the next lines throw.
		Bundle bundle = getIntent().getExtras();
       	String SatisXml = bundle.getString("SatisXml");
       	Parametre = bundle.getString("Parametre");
       	Yetki = bundle.getString("Adi");
       	Soyadi = bundle.getString("Soyadi");

		final WebView browser = (WebView) findViewById(R.id.webView1);
        browser.getSettings().setBuiltInZoomControls(true);
	    browser.getSettings().setJavaScriptEnabled(true);
	    // Page script calls back into MyJavaScriptInterface under the name HTMLOUT.
	    browser.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		browser.setWebViewClient(new WebViewClient() { 
        @Override
        public void onPageFinished(WebView view, String url) {
        	// Runs after every finished page load and passes the html element's inner content,
        	// wrapped in a head tag, to showHTML.
        	browser.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }
        });
		
		String URL = Ara.MusteriUrl.replace("/service.asmx", "");
	    // The form body holds URL-encoded satisXML and yetkiXML, an empty sonucURL and
	    // platform=android, and postUrl sends it as a POST.
	    String gonderilenVeri = "satisXML="+ Uri.encode(SatisXml) +"&yetkiXML="+Uri.encode(Yetki)+"&sonucURL=&platform=android";
		browser.postUrl(URL+"/S3DModel.aspx", EncodingUtils.getBytes(gonderilenVeri, "BASE64")); //veriyi yolluyoruz
	}
	

    public void kayitPnr(String PNR)
    {
        String pString = this.getApplicationInfo().packageName;
        SharedPreferences mSharedPrefs = this.getSharedPreferences(pString, Context.MODE_PRIVATE);
        SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();

        // Uses the same IdPnr counter and key layout as main.kayitPnr in the package-named
        // preferences, so sales and reservations share one numbered sequence; IslemTipi "0" marks
        // a sale. With IdPnr 4, this call writes PNR5 and sets IdPnr to 5.
        int Id = mSharedPrefs.getInt("IdPnr", 0);
        Id = Id + 1;

        mPrefsEditor.putInt("IdPnr", Id);
        mPrefsEditor.putString("PNR" + Integer.toString(Id), PNR);
        mPrefsEditor.putString("Adi" + Integer.toString(Id), Parametre);
        mPrefsEditor.putLong("İslemZaman" + Integer.toString(Id), Calendar.getInstance().getTimeInMillis());
        mPrefsEditor.putString("IslemTipi" + Integer.toString(Id), "0");
        mPrefsEditor.commit();

    }

    public void kayitPnr(String Adi, String Soyadi, String PNR)
    {
        // Keeps a separate list in the pnrKayit preferences, with its own Id counter starting at
        // 1, storing first and last name with the PNR.
        SharedPreferences mSharedPrefs = this.getSharedPreferences("pnrKayit", Context.MODE_PRIVATE);
        SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();

        int Id = mSharedPrefs.getInt("Id", 0);
        Id = Id + 1;

        mPrefsEditor.putInt("Id", Id);
        mPrefsEditor.putString("PNR" + Integer.toString(Id), PNR);
        mPrefsEditor.putString("Adi" + Integer.toString(Id), Adi);
        mPrefsEditor.putString("Soyadi" + Integer.toString(Id), Soyadi);
        mPrefsEditor.commit();
    }
    
    
    
    class MyJavaScriptInterface 
    {

        /**
         * Kept on the interface object so the dialog listener can still read the PNR after
         * showHTML returns.
         */
        String Pnr="";

    	@JavascriptInterface
        public void showHTML(String html) 
    	{
    		String testbankaparser=html;
    		String hataMesaji="";
    		
    		// The checks run in order and the first match wins: the card error marker, then the
    		// wrong-details message, then an input named Sonuc. A page with none of them shows
    		// nothing.
    		if (testbankaparser.contains( "SecurePayException"))//secure bankayı testbankaparser değerinden alıyor yani web sitesinden read ediyor ve bunu degiskene aktariyor
    				{
    				hataMesaji ="Kart hatasi";
    				}
    		else if (testbankaparser.contains( "Lütfen Girdiğiniz Bilgileri Kontrol Ediniz"))//secure bankayı testbankaparser değerinden alıyor yani web sitesinden read ediyor ve bunu degiskene aktariyor
				{
				hataMesaji ="Şifre hatası";
				}
    		else if (testbankaparser.contains("name=\"Sonuc\""))
    		{
    			String sonucsonuc="";
                String testbankaparser2="";
                int deger=1;
                // Splitting on <input makes parca[1] the first input, read as the result flag, and
                // parca[2] the next input, read as the PNR or the error text.
                String[] parca=testbankaparser.split("<input");
                
                testbankaparser2=parca[deger];
                boolean basariKontrol=false;
                if (testbankaparser2.contains("true"))
                {
                	basariKontrol=true;
                }
                    if(basariKontrol==true)
                    {
					deger=deger+1;
					String sPnr=parca[deger];
					// Takes the value attribute: a fragment with value="AB12"> gives "AB12" after
					// splitting on >, then AB12 once the first and last characters are dropped.
					Pnr = sPnr.split("value=")[1];
					Pnr=Pnr.split( ">")[0];
                    Pnr=Pnr.substring(1, Pnr.length() - 1);
                    // An empty PNR is not saved, but the summary dialog is still shown.
                    if(!Pnr.equals(""))
                    {
                        kayitPnr(Pnr);
                    }
	                    	KoltukSayfa seskoltuk= new KoltukSayfa();
	                        SeferSayfa alusunler= new SeferSayfa();
                            SatisEkran satissahte= new SatisEkran();
                            String sesKoltuk=seskoltuk.cinsiyet;
                            String alussube=alusunler.YerelInternetSaat;
                            String CinsiyetM="";

                            // A gender code of "1" shows Bayan and "2" shows Bay; anything else
                            // leaves the field blank.
                            if(sesKoltuk.equals("1"))
                            {
                                CinsiyetM="Bayan";
                            }
                            else if(sesKoltuk.equals("2"))
                            {
                                CinsiyetM="Bay";
                            }
                            String saatliTarih= alussube + "\nSaat: "+ satissahte.Saat;
                            String islemozet= "PNR Numarası: " + Pnr + "\nKalkış: " + satissahte.KalkisSehir +"\nVarış: " + satissahte.VarisSehir +"\nTarih: " +saatliTarih  + "\nÖdenen Tutar: "+satissahte.toplamTutar+" TL"+ "\nKoltuk Numarası: "+ SatisEkran.KoltukNu+ "\nCinsiyet: "+CinsiyetM;

                            // Set only after the summary text is built, so the summary still shows
                            // the value read above.
                            seskoltuk.cinsiyet="2";

                    AlertDialog.Builder Dialog = new AlertDialog.Builder(ucdsecurity.this);
                    Dialog.setTitle("İşlem Özeti");
                    Dialog.setMessage(islemozet);
                    Dialog.setPositiveButton("Ok", null);
                    Dialog.setCancelable(false);
                    // This later setPositiveButton replaces the "Ok" button, so the non-cancelable
                    // dialog shows a single Tamam button.
                    Dialog.setPositiveButton("Tamam",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    postData post = new postData();
                                    // A response containing <Sonuc>false</Sonuc> returns to Ara.
                                    // Any other response opens the PNROZET action with PnrNu,
                                    // AdTel, Veri and Ilkislem "1", merged from three bundles into
                                    // one set of extras.
                                    String dataPnrSorgula = "<PnrSorgula><Pnr>"+ Pnr +"</Pnr><Parametre>"+ Parametre +"</Parametre><WebUyeNo>0</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>";
                                    String pnrSorgulaOlustur = post.postdata(Ara.MusteriUrl.toString(), dataPnrSorgula);
                                    if (pnrSorgulaOlustur.contains("<Sonuc>false</Sonuc>"))
                                    {
                                        Intent at = new Intent();
                                        at.setClass(ucdsecurity.this, Ara.class);
                                        startActivity(at);
                                    }
                                    else
                                    {
                                        Intent at = new Intent("com.melletor.gularas.PNROZET");
                                        Bundle bl = new Bundle();
                                        Bundle bl2 = new Bundle();
                                        Bundle bl3 = new Bundle();
                                        bl.putString("PnrNu", Pnr);
                                        bl2.putString("AdTel",Parametre);
                                        bl3.putString("Veri",pnrSorgulaOlustur);
                                        bl3.putString("Ilkislem","1");
                                        at.putExtras(bl2);
                                        at.putExtras(bl);
                                        at.putExtras(bl3);
                                        startActivity(at);
                                    }
                                }
                            });
                    Dialog.show();
                    }
                else
                {
                    deger=deger+1;
    				// On failure, the message is the text between the first pair of quotes after
    				// value= in the next input, so value="X" gives X.
    				sonucsonuc=parca[deger].split("value=")[1];
    				hataMesaji=sonucsonuc.split ( "\"")[1];
                }
    		}
    		
    		// Any error text shows a non-cancelable dialog whose button finishes this activity.
    		if(!hataMesaji.equals(""))
    		{
	    	 AlertDialog.Builder alertDialog = new AlertDialog.Builder(myApp);
             alertDialog.setTitle("Banka Hata Mesajı");
             alertDialog.setMessage(hataMesaji.toString());
             alertDialog.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int which) {
                     finish();
                 }
             });

             AlertDialog alertQuery = alertDialog.create();
             alertQuery.setCancelable(false);
             alertQuery.show();
    		}
        }
    }
    /**
     * Set when the activity object is constructed, before any page loads, so showHTML can use it
     * as the dialog context.
     */
    final Context myApp = this;


}
