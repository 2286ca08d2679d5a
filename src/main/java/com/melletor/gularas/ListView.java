/*
 * Lists trips from an XML string passed in the "seferler" intent extra, one text row per "Table"
 * element, in the stock single-line list layout. With no connection only an alert is shown and no
 * adapter is set. arrayOlustur parses the XML and joins each Table's time, route, OtobusTipi,
 * internet price and trip-type description into one row, reading each tag's text through
 * getCharacterDataFromElement.
 */
package com.melletor.gularas;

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

public class ListView  extends ListActivity {
	
	@Override
	protected void onListItemClick(android.widget.ListView l, View v, int position, long id) {


		// Taps get only the default ListActivity handling.
		super.onListItemClick(l, v, position, id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!isConn()) {
			AlertDialog.Builder bulider = new AlertDialog.Builder(this);
			bulider.setTitle("Baglantı Sağlanamadı.");
			bulider.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			bulider.setPositiveButton("Ok", null);
			bulider.show();
		} else {
			String taskResult = getIntent().getExtras().getString("seferler");
			String[] Seferler = arrayOlustur(taskResult);
			setListAdapter(new ArrayAdapter<String>(ListView.this, android.R.layout.simple_list_item_1, Seferler));

		}

	}
	public boolean isConn(){
		boolean isConn=false;

		ConnectivityManager cm= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()) {
			isConn=true;
		}
		return isConn;
	}
	/**
	 * Builds one display row per "Table" element. Any exception, such as bad XML, a missing tag or
	 * a short time value, is logged and a single error-message row is returned instead.
	 */
	public String[] arrayOlustur(String xm){
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Rejecting DOCTYPE declarations blocks external entities and entity expansion. A
				// parser that lacks this feature throws here, and parsing goes on without the
				// limit.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
				// parser bu ozelligi desteklemiyor
			}
			DocumentBuilder db;
			db = dbf.newDocumentBuilder();
			InputSource source = new InputSource();
			source.setCharacterStream(new StringReader(xm));
			Document doc = db.parse(source);
			NodeList nodeList = doc.getElementsByTagName("Table");
			// One slot per Table element; zero Tables gives an empty array and an empty list.
			String [] Seferler = new String [nodeList.getLength()];
			// Table elemanlarini dolasiyoruz
			for (int s = 0; s < nodeList.getLength(); s++) {
				Element Table_element= (Element) nodeList.item(s);
				NodeList firstNameList = Table_element.getElementsByTagName("YerelSaat");
				Element firstNameElement = (Element) firstNameList.item(0);
				// Takes characters 0–9 and 11–15 of YerelSaat, so a value shaped like
				// YYYY-MM-DDThh:mm:ss becomes "YYYY-MM-DD hh:mm". A value shorter than 16
				// characters throws, and the catch takes over.
				Seferler[s]=(getCharacterDataFromElement(firstNameElement)).substring(0, 10);
				Seferler[s]=Seferler[s]+" "+getCharacterDataFromElement(firstNameElement).substring(11, 16);

				//IlkKalkisYeri kontrol
				NodeList listIlkKalkisYeri = Table_element.getElementsByTagName("IlkKalkisYeri");
				Element elementIlkKalkisYeri= (Element) listIlkKalkisYeri.item(0);
				String strIlkKalkisYeri=getCharacterDataFromElement(elementIlkKalkisYeri);


				NodeList listSonVarisYeri = Table_element.getElementsByTagName("SonVarisYeri");
				Element elementSonVarisYeri= (Element) listSonVarisYeri.item(0);
				String strSonVarisYeri=getCharacterDataFromElement(elementSonVarisYeri);


				NodeList listKalkisYeri = Table_element.getElementsByTagName("KalkisYeri");
				Element elementKalkisYeri= (Element) listKalkisYeri.item(0);
				String strKalkisYeri=getCharacterDataFromElement(elementKalkisYeri);

				NodeList listVarisYeri = Table_element.getElementsByTagName("VarisYeri");
				Element elementVarisYeri= (Element) listVarisYeri.item(0);
				String strVarisYeri=getCharacterDataFromElement(elementVarisYeri);

				// The route joins first departure, departure, arrival and final arrival, and skips
				// a middle stop that equals its neighbour. With A, B, C, D it reads "A->B->C->D";
				// with A, A, C, C it reads "A->C". A leading space is put in front before the
				// arrival step.
				Seferler[s]=Seferler[s]+" "+strIlkKalkisYeri;
				if (!strIlkKalkisYeri.equals(strKalkisYeri)){Seferler[s]=Seferler[s]+"->"+strKalkisYeri;}
				Seferler[s]=" "+Seferler[s]+"->"+strVarisYeri;
				if (!strVarisYeri.equals(strSonVarisYeri)){Seferler[s]=Seferler[s]+"->"+strSonVarisYeri;}

				NodeList listSeferTipi = Table_element.getElementsByTagName("OtobusTipi");
				Element elementSeferTipi = (Element) listSeferTipi.item(0);
				// Type, price and trip-type description are appended in that order, separated by
				// spaces.
				Seferler[s]=Seferler[s]+" "+getCharacterDataFromElement(elementSeferTipi);





				NodeList FiyatList = Table_element.getElementsByTagName("BiletFiyatiInternet");
				Element FiyatElement = (Element) FiyatList.item(0);
				Seferler[s]=Seferler[s]+" "+getCharacterDataFromElement(FiyatElement);

				NodeList SeferTipiList = Table_element.getElementsByTagName("SeferTipiAciklamasi");
				Element SeferTipiElement = (Element) SeferTipiList.item(0);
				Seferler[s]=Seferler[s]+" "+getCharacterDataFromElement(SeferTipiElement);



			}
			return Seferler;

		}catch (Exception e) {
			String [] Seferler = new String [1];
			Log.e("ListView", "Sefer bilgileri okunamadi", e);
			Seferler[0]="Sefer bilgileri okunamadı.";

			return Seferler;
		}

	}
	/**
	 * Returns the text of the element's first child. It returns "?" when that child is missing or
	 * is not character data. A null element throws, which arrayOlustur's catch absorbs.
	 */
	public static String getCharacterDataFromElement(Element e) {
		Node child = e.getFirstChild();
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			return cd.getData();
		}
		return "?";
	}
	// threadi kullanmaya başlıyoruz
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
		// tum butonlara uygulanan basildiginda hareketleri thread den aliyoruz;
		private ProgressDialog dialog
				= new ProgressDialog(ListView. this);


		protected void onPostExecute(Void result) {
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

}
