/*
 * Lists trips parsed from an XML string passed in the seferler intent extra, one text line per
 * Table element, in a plain ListActivity. onCreate checks connectivity first; when offline it only
 * shows an alert and sets no adapter. arrayOlustur turns the XML into an array of lines, using
 * getCharacterDataFromElement to read each tag's text. The lines are shown with the platform's
 * simple_list_item_1 layout.
 */
package com.melletor.lideradana;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ListView extends ListActivity{


/**
 * A tap only runs the default handling; no trip is opened.
 */
@Override
protected void onListItemClick(android.widget.ListView l,View v,int position, long id){
    super.onListItemClick(l,v,position,id);


}


@Override
protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);

    if(!isConn()) {
        AlertDialog.Builder alert= new AlertDialog.Builder(this);
        alert.setTitle("Baglantı Sağlanamadı.");
        alert.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
        alert.setPositiveButton("Ok", null);
        alert.show();
    }else {

        Intent intent = getIntent();
        Bundle extra = intent.getExtras();
        // The starting intent must carry extras; a missing seferler value arrives as null, and
        // arrayOlustur turns that into its error line.
        String seferler=extra.getString("seferler");
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrayOlustur(seferler)));

    }


}
    public boolean isConn() //Şu an internet var mı bakıyoruz.
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isConnected())
            return false;
        else
            return true;
    }

 /**
  * Builds one line per <Table> element. A missing tag or a short YerelSaat replaces only that
  * trip's line with "?". Any other exception, such as bad XML, is logged and replaces the whole result
  * with one error-message line.
  */
 public String[] arrayOlustur(String seferler){

     String[] dizi = null;
     try {
         DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
         DocumentBuilder db = dbFactory.newDocumentBuilder();
         InputSource is = new InputSource();
         is.setCharacterStream(new StringReader(seferler));

         Document doc = db.parse(is);
         NodeList nodes = doc.getElementsByTagName("Table");
         // Zero Table elements give an empty array and an empty list.
         dizi = new String[nodes.getLength()];

         // iterate the trips
         for (int i = 0; i < nodes.getLength(); i++) {
             Element nodeElement = (Element) nodes.item(i);
             try {

             Element yerelsaatElement = (Element) nodeElement
                     .getElementsByTagName("YerelSaat").item(0);
             String yerelsaat = getCharacterDataFromElement(yerelsaatElement);
             // Keeps characters 0–9 and 11–15, drops character 10, and joins the two parts with a
             // space; the value needs at least 16 characters.
             dizi[i] = yerelsaat.substring(0, 10);
             dizi[i] = dizi[i] + " " + yerelsaat.substring(11, 16);




             Element ilkesrefKalkisYeriElement = (Element) nodeElement
                     .getElementsByTagName("IlkKalkisYeri").item(0);
             String ilkesrefKalkisYeri = getCharacterDataFromElement(ilkesrefKalkisYeriElement);

             Element sonesrefVarisYeriElement = (Element) nodeElement
                     .getElementsByTagName("SonVarisYeri").item(0);
             String sonesrefVarisYeri = getCharacterDataFromElement(sonesrefVarisYeriElement);

             Element kalkisYeriElement = (Element) nodeElement
                     .getElementsByTagName("KalkisYeri").item(0);
             String kalkisYeri = getCharacterDataFromElement(kalkisYeriElement);


             Element varisYeriElement = (Element) nodeElement
                     .getElementsByTagName("VarisYeri").item(0);
             String varisYeri = getCharacterDataFromElement(varisYeriElement);


             // The route is IlkKalkisYeri, then KalkisYeri only if it differs, then VarisYeri,
             // then SonVarisYeri only if it differs: first departure A, departure B, arrival C and
             // final arrival C give "A->B->C".
             dizi[i] = dizi[i]+" "+ilkesrefKalkisYeri;

             if (!ilkesrefKalkisYeri.equals(kalkisYeri))
                 dizi[i] = dizi[i] + "->"+kalkisYeri;

             // This step also prefixes the line with a space, so each finished line starts with a
             // blank before the date and time text.
             dizi[i]=" "+dizi[i] + "->"+varisYeri;

             if (!varisYeri.equals(sonesrefVarisYeri))
                 dizi[i] = dizi[i] + "->"+sonesrefVarisYeri;

             Element otobusTipiElement = (Element) nodeElement
                     .getElementsByTagName("OtobusTipi").item(0);
              String otobusTipi = getCharacterDataFromElement(otobusTipiElement);
                // The bus type, internet price and trip type description follow, each after a
                // space; a tag that is present but has no text adds "?".
                dizi[i] = dizi[i] + " "+otobusTipi;


                Element biletFiyatiElement = (Element) nodeElement
                        .getElementsByTagName("BiletFiyatiInternet").item(0);
               String biletFiyatiInternet = getCharacterDataFromElement(biletFiyatiElement);
                    dizi[i] = dizi[i] + " "+biletFiyatiInternet;

                Element seferTipiElement = (Element) nodeElement
                        .getElementsByTagName("SeferTipiAciklamasi").item(0);
                String seferTipiAciklamasi = getCharacterDataFromElement(seferTipiElement);
                dizi[i] = dizi[i] + " "+seferTipiAciklamasi;
             } catch (RuntimeException ex) {
                 dizi[i] = "?";
             }

         }//for nodes.getLength bitimi
     }//try bitimi
     catch(Exception ex){
         // Any failure outside the per-trip catch, such as null input or XML that does not parse,
         // discards every line in favour of one message.
         dizi=new String[1];
         Log.e("ListView", "Sefer bilgileri okunamadi", ex);
         dizi[0]="Sefer bilgileri okunamadı.";

     }//catch bitimi
     return dizi;

 }//metod bitimi

    /**
     * Returns the text of the element's first child, or "?" when that child is absent or not text;
     * a null element throws NullPointerException, which arrayOlustur catches for that trip.
     */
    public static String getCharacterDataFromElement(Element e){
         Node child =e.getFirstChild();

         if (child instanceof CharacterData)
         {
             CharacterData cd = (CharacterData) child;
             return cd.getData();
         }

         return "?";
}

    //////ArkaPlan işleri
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>
    {
        /**
         * doInBackground returns at once, so onPostExecute dismisses this dialog right after
         * onPreExecute shows it.
         */
        private ProgressDialog dialog = new ProgressDialog(ListView.this);
        @Override
        protected void onPostExecute(Void result)
        {
            dialog.dismiss();
        }

        @Override
        protected void onPreExecute()
        {
            dialog.setMessage("Yükleniyor...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... args)
        {

            return null;
        }//metod bitişi

    }

}//class bitişi
