/*
 * Turns an XML list of bus trips, passed as the "seferler" string extra, into one text row per
 * trip in a plain ListActivity. onCreate checks connectivity first and shows only an alert when
 * offline. arrayOlustur parses the string with the DOM parser. For each Table element it joins
 * time, route, bus type, price and trip type into a single line. Any parse failure yields a
 * one-row error list instead.
 */
package com.melletor.csr;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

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
     * Passes clicks to ListActivity only; tapping a row does nothing else.
     */
    @Override
    protected void onListItemClick(android.widget.ListView l, View v,
                                   int position, long id) {
        super.onListItemClick(l, v, position, id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isConn()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Baglantı Sağlanamadı.");
            builder.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
            builder.setPositiveButton("Ok", null);
            builder.show();
        } else {
            // getExtras must not be null. Without "seferler", arrayOlustur receives null, the
            // StringReader throws inside its try, and the error row is shown.
            Bundle gelenBundle = getIntent().getExtras();
            String seferl = gelenBundle.getString("seferler");
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, arrayOlustur(seferl));
            setListAdapter(adapter);
        }

    }

    public boolean isConn() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // ARE WE CONNECTED TO THE NET
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows a loading dialog around a background step that returns at once.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog = new ProgressDialog(ListView.this);

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPreExecute() {

            dialog.setMessage("Yükleniyor...");
            dialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            dialog.dismiss();
        }
    }

    public String[] arrayOlustur(String xml) {
        String[] dizi = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations where the parser supports it
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("Table");
            // One array slot per Table element; with no Table elements the list is empty.
            dizi = new String[nodes.getLength()];
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                NodeList nameList = element.getElementsByTagName("YerelSaat");
                Element name = (Element) nameList.item(0);
                // Takes characters 0 to 9 and 11 to 15 of YerelSaat; for a value shaped like
                // yyyy-MM-ddTHH:mm:ss that is the date plus hour and minute. A value shorter than
                // 16 characters throws and ends in the error row.
                dizi[i] = getCharacterDataFromElement(name).substring(0, 10);
                dizi[i] = dizi[i] + " " + getCharacterDataFromElement(name).substring(11, 16);

                NodeList ilkkalkislist = element.getElementsByTagName("IlkKalkisYeri");
                Element ilkkalkis = (Element) ilkkalkislist.item(0);
                String ilkkalkis2 = getCharacterDataFromElement(ilkkalkis);
                NodeList sonvarislist = element.getElementsByTagName("SonVarisYeri");
                Element sonvaris = (Element) sonvarislist.item(0);
                String sonvaris2 = getCharacterDataFromElement(sonvaris);
                NodeList kalkislist = element.getElementsByTagName("KalkisYeri");
                Element Kalkis = (Element) kalkislist.item(0);
                String kalkis = getCharacterDataFromElement(Kalkis);
                NodeList varislist = element.getElementsByTagName("VarisYeri");
                Element Varis = (Element) varislist.item(0);
                String varis = getCharacterDataFromElement(Varis);
                // Route example: IlkKalkisYeri A, KalkisYeri B, VarisYeri C and SonVarisYeri C
                // give "A->B->C"; a stop equal to its neighbour is not repeated.
                dizi[i] = dizi[i] + " " + ilkkalkis2;
                if (!ilkkalkis2.equals(kalkis)) {
                    dizi[i] = dizi[i] + "->" + kalkis;
                }
                // The leading space is added here, after the time and first stop are in place, so
                // every row starts with a space.
                dizi[i] = " " + dizi[i] + "->" + varis;
                if (!varis.equals(sonvaris2)) {
                    dizi[i] = dizi[i] + "->" + sonvaris2;
                }
                NodeList otobusList = element.getElementsByTagName("OtobusTipi");
                Element otobus = (Element) otobusList.item(0);
                // Bus type, internet price and trip description follow in that order, each after a
                // space.
                dizi[i] = dizi[i] + " " + getCharacterDataFromElement(otobus);
                NodeList bliletList = element.getElementsByTagName("BiletFiyatiInternet");
                Element blilet = (Element) bliletList.item(0);
                dizi[i] = dizi[i] + " " + getCharacterDataFromElement(blilet);
                NodeList seferTipiList = element.getElementsByTagName("SeferTipiAciklamasi");
                Element seferTip = (Element) seferTipiList.item(0);
                dizi[i] = dizi[i] + " " + getCharacterDataFromElement(seferTip);
            }
            return dizi;
        } catch (Exception e) {
            Log.e("ListView", "Could not parse trips XML", e);
        }
        // Any exception, such as a parse error, a missing tag or a short time value, is logged
        // and a single error-message row is returned.
        return new String[]{"Sefer bilgileri okunamadı."};
    }

    /**
     * Returns the first child's text when it is character data (text or CDATA). An element with no
     * child, or whose first child is of another kind, gives "?". A null element throws.
     */
    public static String getCharacterDataFromElement(Element e) {
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "?";
    }
}
