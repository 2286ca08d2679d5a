/*
 * Lists bus trips from an XML string passed in the "seferler" extra, one text line per trip, in a
 * plain list. onCreate checks connectivity first; offline it shows only an alert and the list
 * stays empty. Online it hands the XML to arrayOlustur, which parses it with DOM and builds each
 * line from child elements through getCharacterDataFromElement. An ArrayAdapter then shows the
 * lines.
 */
package com.melletor.didimseyahat;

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

	@Override
	protected void onListItemClick(android.widget.ListView l, View v,
			int position, long id) {

		super.onListItemClick(l, v, position, id);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!this.isConn()) {

			AlertDialog.Builder infoDlg = new AlertDialog.Builder(this);

			infoDlg.setTitle("Baglantı Sağlanamadı.");
			infoDlg.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");

			infoDlg.setPositiveButton("Ok", null);
			infoDlg.show();

		}

		else {

			String seferler;
			seferler = getIntent().getExtras().getString("seferler");

			setListAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, arrayOlustur(seferler)));
		}

	}

	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog = new ProgressDialog(ListView.this);

		protected void onPostExecute(final Void result) {
			dialog.dismiss();
		}

		protected void onPreExecute() {
			dialog.setMessage("Yükleniyor...");
			dialog.show();

		}
		

		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}
	}

	public boolean isConn() {

		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isConnected()) {

			return true;
		}

		else {

			return false;
		}

	}

	/**
	 * Turns each "Table" element into one display line; any exception is logged, drops all rows
	 * and returns the single error-message entry.
	 */
	public String[] arrayOlustur(String xml) {

		String[] x;
		String seferBilgisi;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// DOCTYPE bildirimlerini reddet (dış varlıklar yüklenmesin)
			try {
				// If the parser lacks this feature, the exception is ignored and parsing continues
				// without it.
				factory.setFeature(
						"http://apache.org/xml/features/disallow-doctype-decl",
						true);
			} catch (ParserConfigurationException ignored) {
			}
			DocumentBuilder builder = null;

			builder = factory.newDocumentBuilder();

			org.xml.sax.InputSource is = new org.xml.sax.InputSource();

			is.setCharacterStream(new StringReader(xml));

			Document doc = builder.parse(is);

			NodeList seferList = doc.getElementsByTagName("Table");

			// One output line per "Table" element, found at any depth; XML with no tables gives an
			// empty list.
			x = new String[seferList.getLength()];

			for (int s = 0; s < seferList.getLength(); s++) {

				Element sefer = (Element) seferList.item(s);
				Element yerelSaat = (Element) sefer.getElementsByTagName(
						"YerelSaat").item(0);
				// Takes characters 0–9 and 11–15 of the local time text; for a value shaped
				// YYYY-MM-DDTHH:MM:SS, that is the date and HH:MM. Text shorter than 16 characters
				// throws, and the whole result becomes the error entry.
				x[s] = getCharacterDataFromElement(yerelSaat).substring(0, 10);
				x[s] += " "
						+ getCharacterDataFromElement(yerelSaat).substring(11,
								16);
				Element IlkKalkisYeri = (Element) sefer
						.getElementsByTagName("IlkKalkisYeri").item(0);
				Element SonVarisYeri = (Element) sefer.getElementsByTagName(
						"SonVarisYeri").item(0);
				Element KalkisYeri = (Element) sefer.getElementsByTagName(
						"KalkisYeri").item(0);
				Element VarisYeri = (Element) sefer.getElementsByTagName(
						"VarisYeri").item(0);

				// The route order is first origin, boarding point, destination, final stop: with
				// A, B, C and D the line reads " <date> <time> A->B->C->D". B is dropped when it
				// equals A, and D when it equals C, so a direct trip reads " <date> <time> A->C".
				// The leading space is added when the destination is appended.
				seferBilgisi = getCharacterDataFromElement(IlkKalkisYeri);
				x[s] += " " + seferBilgisi;
				seferBilgisi = getCharacterDataFromElement(KalkisYeri);
				if (!seferBilgisi.equals(getCharacterDataFromElement(IlkKalkisYeri)))
					x[s] += "->" + seferBilgisi;
				seferBilgisi = getCharacterDataFromElement(VarisYeri);
				x[s] = " " + x[s] + "->" + seferBilgisi;
				seferBilgisi = getCharacterDataFromElement(SonVarisYeri);
				if (!seferBilgisi.equals(getCharacterDataFromElement(VarisYeri)))
					x[s] += "->" + seferBilgisi;

				// Bus type, internet price and trip-type text follow, each after a space.
				Element OtobusTipi = (Element) sefer.getElementsByTagName(
						"OtobusTipi").item(0);
				seferBilgisi = getCharacterDataFromElement(OtobusTipi);
				x[s] += " " + seferBilgisi;

				Element BiletFiyatiInternet = (Element) sefer
						.getElementsByTagName("BiletFiyatiInternet").item(0);
				seferBilgisi = getCharacterDataFromElement(BiletFiyatiInternet);
				x[s] += " " + seferBilgisi;

				Element SeferTipiAciklamasi = (Element) sefer
						.getElementsByTagName("SeferTipiAciklamasi").item(0);
				seferBilgisi = getCharacterDataFromElement(SeferTipiAciklamasi);
				x[s] += " " + seferBilgisi;
			}
			return x;

		} catch (Exception e) {
			Log.e("ListView", "Sefer bilgileri okunamadi", e);
		}
		x = new String[1];
		x[0] = "Sefer bilgileri okunamadı."; // hata alındığında burası dönüyor uygulamanın patlamasını önlemek için
		return x;
	}

	/**
	 * Returns the text of the first child only when it is character data (text or CDATA); an empty
	 * element, or one whose first child is another element, gives "?". A null element, as when a
	 * tag is missing, throws, and arrayOlustur falls back to its error entry.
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
