/*
 * Runs card payment in a WebView: posts the sale XML to the service's S3DModel page and inspects
 * the HTML of every loaded page. onPageFinished injects a script that hands the page HTML to
 * MyJavaScriptInterface.showHTML, which looks for card or password error text or a Sonuc result
 * input. On success it extracts the PNR and appends it to the numbered list that main also uses,
 * with type "0". It then shows a summary whose button queries the PNR and opens Ara or the PNR
 * summary screen. Any error text opens a bank error dialog that finishes the activity.
 */
package com.melletor.yeniadana;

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

public class ucdsecurity extends Activity  {
    /**
     * From the "Parametre" extra; stored as the Adi of the saved record and sent as Parametre in
     * the PNR query.
     */
    String Parametre = "";
    /**
     * Holds the "Adi" extra and is posted as yetkiXML.
     */
    String Yetki = "";
    String Soyadi ="";

    /**
     * Outer activity used as context for the error dialog built inside the JavaScript interface.
     */
    final Context myApp = this;

    @SuppressLint("JavascriptInterface")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ucdsecurity);
        SatisEkran ac = new SatisEkran();
        Log.d("koltuk", "UCD secure koltukNU = " + ac.KoltukNu);
        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with them.
        final Bundle bundle = getIntent().getExtras();

        String SatisXML = bundle.getString("SatisXml");
        Parametre = bundle.getString("Parametre");
        Yetki = bundle.getString("Adi");
        Soyadi =  bundle.getString("Soyadi");

        final WebView browser = (WebView) findViewById(R.id.webView1);


        browser.getSettings().setBuiltInZoomControls(true);
        browser.getSettings().setJavaScriptEnabled(true);

        // The name HTMLOUT must match window.HTMLOUT in the script injected by onPageFinished.
        browser.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        browser.setWebViewClient(new WebViewClient() {

            // Runs after every page load, including the bank's pages, and passes the document's
            // html innerHTML wrapped in a head tag to showHTML.
            public void onPageFinished(WebView view, String url) {
                browser.loadUrl("javascript:window.HTMLOUT.showHTML" +
                        "('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }
        });

        // Form-encoded body: Uri.encode percent-escapes the sale XML and the authority value, and
        // sonucURL is left empty.
        String postData =  "satisXML="+Uri.encode(SatisXML)+"&yetkiXML="+Uri.encode(Yetki)+"&sonucURL=&platform=android";
        // The target is derived from the service URL, so …/service.asmx becomes …/S3DModel.aspx.
        browser.postUrl(Ara.MusteriUrl.replace("/service.asmx","") + "/S3DModel.aspx", EncodingUtils.getBytes(postData, "BASE64"));
    }


    /**
     * Uses the same counter IdPnr and package-named preferences as main.kayitPnr, but stores
     * Parametre as Adi<n> and "0" as IslemTipi<n>. With IdPnr 4 the record is written as number 5.
     */
    public void kayitPnr(String PNR)
    {
        SharedPreferences mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();

        int buPnrNu = mSharedPrefs.getInt("IdPnr", 0);
        buPnrNu = buPnrNu + 1;
        mPrefsEditor.putInt("IdPnr", buPnrNu);
        mPrefsEditor.putString("PNR" + Integer.toString(buPnrNu), PNR);
        mPrefsEditor.putString("Adi" + Integer.toString(buPnrNu), Parametre);
        mPrefsEditor.putLong("İslemZaman" + Integer.toString(buPnrNu), Calendar.getInstance().getTimeInMillis());
        mPrefsEditor.putString("IslemTipi" + Integer.toString(buPnrNu), "0");
        mPrefsEditor.commit();
    }

    /**
     * Keeps a separate list in the pnrKayit preferences with its own Id counter and stores Adi and
     * Soyadi for each entry.
     */
    public void kayitPnr(String Adi, String Soyadi, String PNR)
    {
        SharedPreferences mSharedPrefs = getSharedPreferences("pnrKayit", MODE_PRIVATE);
        SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();

        int buPnrNu = mSharedPrefs.getInt("Id", 0);
        buPnrNu = buPnrNu + 1;
        mPrefsEditor.putInt("Id", buPnrNu);
        mPrefsEditor.putString("PNR" + Integer.toString(buPnrNu), PNR);
        mPrefsEditor.putString("Adi" + Integer.toString(buPnrNu), Adi);
        mPrefsEditor.putString("Soyadi" + Integer.toString(buPnrNu), Soyadi);


        mPrefsEditor.commit();

    }


     class MyJavaScriptInterface
    {
        /**
         * Kept as a field so the Tamam listener can send the extracted PNR in its query.
         */
        String Pnr  = "";

        @JavascriptInterface
        public void showHTML( String html)
        {
             String hata = "";

             // Checks run in order: card error text, then password error text, then a page holding
             // a Sonuc input. A page matching none leaves hata empty and shows nothing.
             if(html.contains("SecurePayException"))
             {
                 hata = "Kart hatasi";
             }
             else if (html.contains("Lütfen Girdiğiniz Bilgileri Kontrol Ediniz"))
             {
                 hata= "Şifre hatası";
             }else if (html.contains("name=\"Sonuc\"")) {//Burada pnr alınmış oluyor..
                 // Splitting on <input puts the text before the first input in parts[0]. The first
                 // input lands in parts[1] and must contain "true" on success; the second lands in
                 // parts[2] and carries the PNR or the error.
                 String[] parts = html.split("<input");
                 if (parts[1].contains("true")) {
                         // Takes the value attribute up to the next > and drops its first and last
                         // characters, so value="ABC123"> yields ABC123; the value must end right
                         // at >.
                         Pnr = parts[2].split("value=")[1];
                         Pnr = Pnr.split(">")[0];
                         Pnr = Pnr.substring(1, (Pnr.length() - 1));



                         // Only a non-empty PNR is saved, but the summary dialog appears either
                         // way.
                         if (!Pnr.equals("")) {
                             kayitPnr(Pnr);
                         }

                       // The summary reads seat, route, time and amount fields through new
                       // instances of the seat, trip and sale screens.
                       KoltukSayfa k = new KoltukSayfa();SeferSayfa a = new SeferSayfa();SatisEkran b =new SatisEkran();

                       String cinsiyet="";

                       // "1" shows Bayan, "2" shows Bay, and any other value leaves the gender
                       // blank.
                       if(k.cinsiyet.equals("1"))cinsiyet="Bayan";
                        else if(k.cinsiyet.equals("2")) cinsiyet="Bay";

                         String islemozet = "PNR Numarası: "+Pnr+"\nKalkış: "+b.KalkisSehir+"\nVarış: "+b.VarisSehir+"\nTarih: "+a.YerelInternetSaat+"\nSaat: "+b.Saat+"\nÖdenen Tutar: "+b.toplamTutar+" TL"+"\nKoltuk Numarası: "+b.KoltukNu+"\nCinsiyet: "+cinsiyet;

                         k.cinsiyet="2";

                       AlertDialog.Builder alertDialog = new AlertDialog.Builder(ucdsecurity.this);

                        alertDialog.setTitle("İşlem Özeti");
                        alertDialog.setMessage(islemozet);
                        alertDialog.setPositiveButton("Ok", null);
                        alertDialog.setCancelable(false);

                        // The builder keeps only the last positive button, so this Tamam button
                        // and its listener replace the Ok button set above.
                        alertDialog.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                postData post = new postData();
                                // Queries the extracted PNR with WebUyeNo 0 and BiletTipi 1
                                // against the same service URL.
                                String xmlToSend = "<PnrSorgula><Pnr>" + Pnr + "</Pnr><Parametre>" + Parametre + "</Parametre><WebUyeNo>0</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>";
                                String xmlReturn = post.postdata(Ara.MusteriUrl.toString(), xmlToSend);

                                    if (xmlReturn.contains("<Sonuc>false</Sonuc>"))//PNR sorgulama sonucu false ise direkt ana ekran gösterilmekte
                                    {
                                        Intent intent4 = new Intent();
                                        intent4.setClass(ucdsecurity.this, Ara.class);
                                        startActivity(intent4);

                                    } else//PNR sorgulama sonucu false değil ise Pnr ozet sayfasına yolluyoruz.
                                    {

                                        // Started by action name; the three bundles merge into one
                                        // set of extras: PnrNu, AdTel, Veri holding the query
                                        // response, and Ilkislem "1".
                                        Intent intent = new Intent("com.melletor.yeniadana.PNROZET");//Pnr ozet
                                        Bundle bPnr = new Bundle();
                                        Bundle bAdsoyad = new Bundle();
                                        Bundle bXml = new Bundle();

                                        bPnr.putString("PnrNu", Pnr);

                                        bAdsoyad.putString("AdTel", Parametre);
                                        bXml.putString("Veri", xmlReturn);
                                        bXml.putString("Ilkislem", "1");


                                        intent.putExtras(bAdsoyad);
                                        intent.putExtras(bPnr);
                                        intent.putExtras(bXml);
                                        startActivity(intent);

                                    }




                            }
                        });

                      alertDialog.show();


                     }
                     else
                 {
                     // On failure the second input's value is the bank message, taken from between
                     // the first pair of double quotes after value=, so value="X" gives X.
                     hata = parts[2].split("value=")[1];
                     hata = hata.split("\"")[1];
                 }


             }
            // Cancelable is off, so the Tamam button, which finishes the activity, is the only way
            // to close the dialog.
            if(!hata.equals("")){
            //Alertdialogda banka hata mesajı gösteriyoruz.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(myApp);

// Setting Dialog Title
            alertDialog.setTitle("Banka Hata Mesajı");
// Setting Dialog Message
            alertDialog.setMessage(hata.toString());
            alertDialog.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            alertDialog.setCancelable(false);
            alertDialog.create();
            alertDialog.show();
        }

        }

    }
}
