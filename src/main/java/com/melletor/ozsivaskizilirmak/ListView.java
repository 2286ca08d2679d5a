/*
 * Lists trips passed in as XML in the "seferler" extra, one text line per "Table" element, in a
 * plain ListActivity. onCreate checks connectivity, hands the XML string to arrayOlustur and binds
 * the resulting array through an ArrayAdapter with the platform's one-line row layout.
 * arrayOlustur parses the text with DOM and builds a line from each trip's time, route, bus type,
 * price and trip type. The class name hides android.widget.ListView, so the widget type is written
 * out in full where it is meant.
 */
package com.melletor.ozsivaskizilirmak;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ListView extends ListActivity {

    /**
     * Only calls the superclass, so tapping a row has no effect of its own.
     */
    protected void onListItemClick(android.widget.ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a connection only the alert is shown and no adapter is set, so the list stays
        // empty.
        if(!isConn()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Baglantı Sağlanamadı.");
            dialog.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
            dialog.setPositiveButton("Ok",null);
            dialog.show();
        } else {

            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            // The whole XML document for the trips arrives as a single string.
            String strSeferlerList = bundle.getString("seferler");

            // Seferleri listelemek için temp string listesi oluşur.
            String strListArray[] = arrayOlustur(strSeferlerList);

            // Bağlanan ListAdapter listview gekter için üretilir ve string dizisi setlenir.
            ListAdapter sefListAdapter = new ArrayAdapter<String>(ListView.this,android.R.layout.simple_list_item_1,strListArray);

            setListAdapter(sefListAdapter);
        }
    }
    /**
     * True only when there is an active network and it reports itself connected.
     */
    public boolean isConn() {
        ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if ((connectMgr.getActiveNetworkInfo() != null)&& (connectMgr.getActiveNetworkInfo().isConnected())) {
            return true;
        }
        return false;
    }
    /**
     * Each "Table" element becomes one line. Any exception, such as a missing child element or a
     * short time value, returns the single error-message entry instead.
     */
    public String[] arrayOlustur(String strGelenSeferlerListesi){
        // Returned as is unless the loop over every trip completes; it is replaced only after the
        // loop.
        String strUcusList[]={"Sefer bilgileri okunamadı."};
        try{
            DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
            try {
                // Rejects any DOCTYPE declaration, so no DTD or external entity is processed. A
                // parser without this feature throws ParserConfigurationException, which is
                // ignored so parsing goes on with the default settings.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // parser does not support this feature
            }
            DocumentBuilder db=dbf.newDocumentBuilder();
            InputSource is=new InputSource();
            is.setCharacterStream(new StringReader(strGelenSeferlerListesi));
            // Malformed XML throws here and drops straight to the catch block.
            Document doc=db.parse(is);
            //kaç tane ucus var
            NodeList nodes=doc.getElementsByTagName("Table");

            // With zero "Table" elements this gives an empty list, not the error message.
            String strUcusBizListesi[] = new String [nodes.getLength()];

            // getElementsByTagName finds "Table" elements at any depth, in document order.
            for(int i=0;i<nodes.getLength();i++){
                Element element=(Element)nodes.item(i);

                //tarih ve saati al
                Element elementTarihSaat=(Element)element.getElementsByTagName("YerelSaat").item(0);
                strUcusBizListesi[i]=getCharacterDataFromElement(elementTarihSaat);
                // Keeps characters 0 to 9 and 11 to 15. For a value shaped like
                // yyyy-MM-ddTHH:mm:ss, this gives the date, a space and HH:mm, dropping the
                // separator at index 10 and the seconds.
                strUcusBizListesi[i]=strUcusBizListesi[i].substring(0, 10)+" "+strUcusBizListesi[i].substring(11, 16);

                //kalkis ve varis yerlerini al

                Element elementIlkKalkisYeri=(Element)element.getElementsByTagName("IlkKalkisYeri").item(0);
                String strIlkKalkisYeri = getCharacterDataFromElement(elementIlkKalkisYeri);

                Element elementSonVarisYeri=(Element)element.getElementsByTagName("SonVarisYeri").item(0);
                String strSonVarisYeri = getCharacterDataFromElement(elementSonVarisYeri);

                Element elementKalkisYeri=(Element)element.getElementsByTagName("KalkisYeri").item(0);
                String strKalkisYeri = getCharacterDataFromElement(elementKalkisYeri);

                Element elementVarisYeri=(Element)element.getElementsByTagName("VarisYeri").item(0);
                String strVarisYeri = getCharacterDataFromElement(elementVarisYeri);

                // Route example: first departure A, boarding stop B, alighting stop C and last
                // arrival D give "A->B->C->D". When A equals B and C equals D, the line gives only
                // "A->C".
                strUcusBizListesi[i] += " "+strIlkKalkisYeri;

                if(!strIlkKalkisYeri.equals(strKalkisYeri))
                    strUcusBizListesi[i] += "->"+strKalkisYeri;

                // Puts one leading space before the whole line and then appends the alighting
                // stop.
                strUcusBizListesi[i] = " "+strUcusBizListesi[i]+"->"+strVarisYeri;

                if(!strVarisYeri.equals(strSonVarisYeri))
                    strUcusBizListesi[i] += "->"+strSonVarisYeri;

                Element elementOtobusTipi=(Element)element.getElementsByTagName("OtobusTipi").item(0);
                String strOtobusTipi = getCharacterDataFromElement(elementOtobusTipi);
                // Bus type, internet ticket price and trip type description follow, each preceded
                // by a single space.
                strUcusBizListesi[i] += " "+strOtobusTipi;

                Element elementBiletFiyati=(Element)element.getElementsByTagName("BiletFiyatiInternet").item(0);
                String strBiletFiyati = getCharacterDataFromElement(elementBiletFiyati);
                strUcusBizListesi[i] += " "+strBiletFiyati;

                Element elementSeferTipi=(Element)element.getElementsByTagName("SeferTipiAciklamasi").item(0);
                String strSeferTipi = getCharacterDataFromElement(elementSeferTipi);
                strUcusBizListesi[i] += " "+strSeferTipi;
            }

            // Swapping in the built array only at this point means a failure part-way through
            // never returns a partly filled list.
            strUcusList = strUcusBizListesi;

        } catch(Exception ex){
            // fall back to the error-message list
            Log.e("ListView", "Sefer bilgileri okunamadi", ex);
        }
        return strUcusList;
    }
    /**
     * Returns the text of the first child only when it is text or CDATA. An empty element, or one
     * whose first child is an element, gives "?". A null element throws NullPointerException,
     * which arrayOlustur's catch turns into the error line.
     */
    public static String getCharacterDataFromElement(Element e) {
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "?";
    }

    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

        /**
         * Created with this activity as context; shows "Yükleniyor..." around an empty background
         * step.
         */
        private ProgressDialog dialog=new ProgressDialog(ListView.this);

        @Override
        protected void onPostExecute(Void arg0) {
            dialog.dismiss();

        }
        @Override
        protected void onPreExecute() {
            dialog.setMessage("Yükleniyor...");

            dialog.show();

        }
        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }
    }
}
