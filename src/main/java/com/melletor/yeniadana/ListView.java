/*
 * Lists bus trips from an XML string passed in the "seferler" intent extra, one text line per
 * trip, in a plain ListActivity. arrayOlustur parses the XML and builds each line from a Table
 * element's time, route, bus type, price and trip type, reading text through
 * getCharacterDataFromElement. Without a connection only an alert is shown and no list is set.
 */
package com.melletor.yeniadana;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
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

public class ListView extends ListActivity {

	@Override
	protected void onListItemClick(android.widget.ListView l, View v,
			int position, long id) {
		// Clicks only get the default handling.
		super.onListItemClick(l, v, position, id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!isConn()) {
			AlertDialog.Builder uyari = new AlertDialog.Builder(
					com.melletor.yeniadana.ListView.this);

            uyari.setTitle("Baglantı Sağlanamadı.");
            uyari.setMessage("Lütfen İnternet Bağlantınızı " + "\n"
                    + "Kontrol Ediniz.  ");

			uyari.setPositiveButton("Ok",
					null);
			uyari.show();
		} else {

            Bundle extras = getIntent().getExtras();
            // Assumes extras exist and hold "seferler".
            String sonuclarStr = extras.getString("seferler");

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, arrayOlustur(sonuclarStr));
            setListAdapter(adapter);


        }
	}

	public boolean isConn() {

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		return connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().isConnected();

	}

    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog = new ProgressDialog(com.melletor.yeniadana.ListView.this);

        @Override
        protected void onPostExecute(Void result) {

            dialog.dismiss();

        }

        // can use UI thread here
        @Override
        protected void onPreExecute() {

            this.dialog.setMessage("Yükleniyor...");
            this.dialog.show();
        }

        // automatically done on worker thread (separate from UI thread)
        @Override
        protected Void doInBackground(final Void... args) {
            return null;
        }

    }

    /**
     * Builds one string per Table element; any exception while parsing or reading, such as a
     * missing child element or a too-short time, replaces the whole result with one error line.
     */
    public String[] arrayOlustur(String sonuclarXml) {

        DocumentBuilder db = null;
        String[] sferler=null;
        try {
            db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(sonuclarXml));
            Document sonuclar = db.parse(is);


            // Matches Table elements at any depth; none gives an empty array and an empty list.
            NodeList sonuclarListe = sonuclar.getElementsByTagName("Table");
            sferler=new String[sonuclarListe.getLength()];

            String tarihSaat;

            for (int k = 0; k < sonuclarListe.getLength(); k++) {

                Element eleman = null;
                Element sonuc = (Element) sonuclarListe.item(k);
                eleman = (Element) sonuc.getElementsByTagName("YerelSaat").item(
                        0);

                // Takes characters 0–10 as the date and 11–16 as hours and minutes, e.g.
                // "YYYY-MM-DDTHH:MM:SS" becomes "YYYY-MM-DD HH:MM"; shorter text throws.
                tarihSaat=getCharacterDataFromElement(eleman).substring(0, 10);
                tarihSaat=tarihSaat+" "+getCharacterDataFromElement(eleman).substring(11, 16);

                eleman = (Element) sonuc.getElementsByTagName("IlkKalkisYeri").item(
                        0);
                String ilkKalkis = getCharacterDataFromElement(eleman);
                eleman = (Element) sonuc.getElementsByTagName("SonVarisYeri").item(
                        0);
                String sonVaris = getCharacterDataFromElement(eleman);

                eleman = (Element) sonuc.getElementsByTagName("KalkisYeri").item(
                        0);
                String kalkis = getCharacterDataFromElement(eleman);
                eleman = (Element) sonuc.getElementsByTagName("VarisYeri").item(
                        0);
                String varis = getCharacterDataFromElement(eleman);

                // Route text: first departure, the boarding stop if it differs, a leading space,
                // the alighting stop, then the final stop if it differs. Example: A, B, C, D gives
                // " T A->B->C->D"; with A=B and C=D it gives " T A->C".
                sferler[k]=tarihSaat;

                sferler[k]=sferler[k]+" "+ilkKalkis ;

                if (!ilkKalkis.equals(kalkis))
                    sferler[k]=sferler[k]+"->"+kalkis;

                sferler[k]= " "+sferler[k]+"->"+ varis ;

                if (!varis.equals(sonVaris))
                    sferler[k]=sferler[k]+"->"+sonVaris;

                eleman = (Element) sonuc.getElementsByTagName("OtobusTipi").item(
                        0);
                // Bus type, internet price and trip type description follow, each after a space.
                sferler[k]=sferler[k] +" " + getCharacterDataFromElement(eleman);

                eleman = (Element) sonuc.getElementsByTagName("BiletFiyatiInternet").item(
                        0);
                sferler[k] = sferler[k] + " " + getCharacterDataFromElement(eleman);

                eleman = (Element) sonuc.getElementsByTagName("SeferTipiAciklamasi").item(
                        0);
                sferler[k] = sferler[k] + " " + getCharacterDataFromElement(eleman);
            }


        } catch (Exception e) {
            Log.e("ListView", "Sefer bilgileri okunamadi", e);
            String[] sferler2={"Sefer bilgileri okunamadı."};
            return sferler2;
        }
        return sferler;
    }

    /**
     * Returns the text of the element's first child if it is character data (text or CDATA),
     * otherwise "?"; a null element throws, which arrayOlustur catches.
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
