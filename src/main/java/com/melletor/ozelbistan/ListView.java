/*
 * Lists bus trips passed in as an XML string under the "seferler" extra, one text line per "Table"
 * element, in a plain ListActivity. onCreate checks connectivity first and, when offline, shows
 * only an alert and leaves the list empty. arrayOlustur parses the XML with DOCTYPE declarations
 * refused. It builds each line from the local time, route stops, bus type, internet ticket price
 * and trip-type description. getCharacterDataFromElement supplies the text of each element.
 */
package com.melletor.ozelbistan;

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
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ListView extends ListActivity {

		
		
		@Override
		protected void onListItemClick(android.widget.ListView l, View v, int position, long id) {
			super.onListItemClick(l, v, position, id);
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			// verify Internet Connection
			if(!isConn()){
				
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

				// Setting Dialog Title
				alertDialog.setTitle("Baglantı Sağlanamadı.");

				// Setting Dialog Message
				alertDialog.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");

				// Setting OK Button
				alertDialog.setPositiveButton("Ok", null);

				// Showing Alert Message
				alertDialog.show(); 
			}
			else
			{
				
			    // The "seferler" extra must be present, since getExtras() is dereferenced without
			    // a check.
			    String arrayStr=this.getIntent().getExtras().getString("seferler");
			 
			    setListAdapter(new ArrayAdapter<String>(this,
			            android.R.layout.simple_list_item_1, arrayOlustur(arrayStr)));
								
			}
			 
		}
		
		// CheckInternetConnection
		public boolean isConn() {

			ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			return (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnected());
		}
		
		
		public String[] arrayOlustur(String seferlerStr)
		{			
			
			try {
		        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		        try {
		        	// DOCTYPE bildirimlerini reddet (harici varlıklar yüklenmesin)
		        	factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		        } catch (ParserConfigurationException ignored) {
		        	// ayrıştırıcı bu özelliği desteklemiyor
		        }
		        DocumentBuilder builder = factory.newDocumentBuilder();
		        InputSource is = new InputSource();
		        is.setCharacterStream(new StringReader(seferlerStr));   

		         Document doc = builder.parse(is); 
		         
		         // Each "Table" element becomes one line; a document with none gives an empty
		         // array and so an empty list.
		         NodeList nodes = doc.getElementsByTagName("Table");
		        String[] array1 = new String[nodes.getLength()];

		         for (int i = 0; i < nodes.getLength(); i++) { 
		         Element element = (Element) nodes.item(i);
		         Element name = (Element)element.getElementsByTagName("YerelSaat").item(0);
		         // YerelSaat is sliced by position: characters 0–9 and 11–15 are kept and index 10
		         // is dropped, so a yyyy-MM-ddTHH:mm:ss value becomes "yyyy-MM-dd HH:mm".
		         array1[i]=getCharacterDataFromElement(name).substring(0,10);
		         array1[i]=array1[i]+" "+getCharacterDataFromElement(name).substring(11,16);
		         Element ilkKalkisYeri = (Element)element.getElementsByTagName("IlkKalkisYeri").item(0);
		         Element sonVarisYeri = (Element)element.getElementsByTagName("SonVarisYeri").item(0);
		         Element kalkisYeri = (Element)element.getElementsByTagName("KalkisYeri").item(0);
		         Element varisYeri = (Element)element.getElementsByTagName("VarisYeri").item(0);
		         
		         array1[i]=array1[i]+" "+getCharacterDataFromElement(ilkKalkisYeri);
		         // Intermediate stops appear only when they differ from the ends: with
		         // IlkKalkisYeri A, KalkisYeri B, VarisYeri C and SonVarisYeri D the route reads
		         // "A->B->C->D", and with A equal to B and C equal to D just "A->C".
		         if(!getCharacterDataFromElement(ilkKalkisYeri).equals(getCharacterDataFromElement(kalkisYeri)))
		         {
			        	 array1[i]=array1[i]+"->"+getCharacterDataFromElement(kalkisYeri);
		         }
		         // The space is prepended after the departure part is built, so each line starts
		         // with one space before the date.
		         array1[i]=" "+array1[i]+"->"+getCharacterDataFromElement(varisYeri);
		         if(!getCharacterDataFromElement(varisYeri).equals(getCharacterDataFromElement(sonVarisYeri)))
		         {
			        	 array1[i]=array1[i]+"->"+getCharacterDataFromElement(sonVarisYeri);
		         }
		         
		         Element otobusTipi = (Element)element.getElementsByTagName("OtobusTipi").item(0);
		         array1[i]=array1[i]+" "+getCharacterDataFromElement(otobusTipi);
		         Element bilet= (Element)element.getElementsByTagName("BiletFiyatiInternet").item(0);
		         array1[i]=array1[i]+" "+getCharacterDataFromElement(bilet);
			     Element SeferTipiAciklamasi= (Element)element.getElementsByTagName("SeferTipiAciklamasi").item(0);
			     array1[i]=array1[i]+" "+getCharacterDataFromElement(SeferTipiAciklamasi);
		         }
		   
		        return array1;
		        } catch (Exception e) {
		        	Log.e("ListView", "Sefer bilgileri okunamadi", e);
		        }
			// Any failure, such as bad XML, a missing element or a short YerelSaat, yields this
			// single error-message entry instead.
			return new String[] {"Sefer bilgileri okunamadı."};
			
			}

		/**
		 * Returns the first child's data only when it is character data; an empty element, or one
		 * whose first child is an element, gives "?". Text split across several nodes yields only
		 * the first piece.
		 */
		public static String getCharacterDataFromElement(Element e) {
		    Node child = e.getFirstChild();
		    if (child instanceof CharacterData) {
		       CharacterData cd = (CharacterData) child;
		       return cd.getData();
		    }
		    return "?";
		  }
		
		
		/**
		 * Progress-dialog task like the one in Kosullar: the dialog is bound to this activity,
		 * shown before and dismissed after a background step that does nothing.
		 */
		public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>
		{

	    	private ProgressDialog dialog =new ProgressDialog(ListView.this);
		    protected void onPostExecute(Void unused) {
		 
		        dialog.dismiss();
		    }
		    
		    protected void onPreExecute() {
		        dialog.setMessage("Yükleniyor...");
		        dialog.show();
		    }
	    	
			@Override
			protected Void doInBackground(Void... params) {
				
	              return null;
			}
			
		}

}
