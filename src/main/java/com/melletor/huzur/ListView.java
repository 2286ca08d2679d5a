/*
 * Lists bus trips passed in as an XML string under the "seferler" extra, one text row per "Table"
 * element. onCreate checks connectivity first; when offline it only shows an alert and sets no
 * adapter. arrayOlustur parses the XML into a DOM and builds each row from a time stamp, the
 * route, the bus type, the internet price and the trip type. Any parse or format error replaces
 * the whole list with a single message row.
 */
package com.melletor.huzur;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

public class ListView extends ListActivity{

	
	 /**
	  * Defers to the default handling; a row click does nothing more here.
	  */
	 @Override
	    protected void onListItemClick(android.widget.ListView l, View v, int position, long id) {
	        super.onListItemClick(l, v, position, id);
	    }

	 
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {

	    	super.onCreate(savedInstanceState);

	    	if(!isConn())
	    	{
	    		AlertDialog.Builder builder = new AlertDialog.Builder(this);

	    		builder.setTitle("Baglantı Sağlanamadı.");
	    		builder.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
	    		builder.setPositiveButton("Ok", null);

	    		builder.show();
	    	}
	    	else{    		
	  
	    		// The extras must contain "seferler".
	    		String  xmlverileri = getIntent().getExtras().getString("seferler");
	    		
	            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,  arrayOlustur(xmlverileri));
	    		setListAdapter(adapter);        			
	    	}
	    	        
	     }

  //-----------------------------------------------------------------------------------------
		public String[] arrayOlustur(String xml){
			
			String[] bilgi;
					
			try{
		    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		    //DOCTYPE bildirimleri (dis varliklar) reddedilir; desteklenmiyorsa devam edilir
		    try {
		    	factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		    } catch (ParserConfigurationException ignored) {
		    }
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			Document doc =  builder.parse(is);
			
	        // Each "Table" element becomes one array slot, so zero elements give an empty list.
	        NodeList nodes = doc.getElementsByTagName("Table");
		    bilgi= new String[nodes.getLength()];
		    
            for (int i = 0; i < nodes.getLength(); i++) {
              Element element1 = (Element) nodes.item(i);
              
              Element yerselSaatElement = (Element) element1.getElementsByTagName("YerelSaat").item(0);
              String yerelSaat = getCharacterDataFromElement(yerselSaatElement);
          	  // Takes characters 0 to 9 as the date and 11 to 15 as the time, skipping position
          	  // 10, which fits a "yyyy-MM-ddTHH:mm:ss" stamp. A value shorter than 16 characters
          	  // throws and ends in the catch below.
          	  bilgi[i]=yerelSaat.substring(0,10);
          	  
          	  bilgi[i] += " "+yerelSaat.substring(11,16);
          	  
          	  Element ilkKalkisYeriElement = (Element) element1.getElementsByTagName("IlkKalkisYeri").item(0);
              String ilkKalkisYeri = getCharacterDataFromElement(ilkKalkisYeriElement);
              
              Element sonVarisYeriElement = (Element) element1.getElementsByTagName("SonVarisYeri").item(0);
              String sonVarisYeri = getCharacterDataFromElement(sonVarisYeriElement);
              
              
              Element kalkisYeriElement = (Element) element1.getElementsByTagName("KalkisYeri").item(0);
              String kalkisYeri = getCharacterDataFromElement(kalkisYeriElement);
              
              Element varisYeriElement = (Element) element1.getElementsByTagName("VarisYeri").item(0);
              String varisYeri = getCharacterDataFromElement(varisYeriElement);
              bilgi[i]+=" "+ ilkKalkisYeri;
              
              // The boarding point is added only when it differs from the first departure, and the
              // final stop only when it differs from the arrival. For example, A, B, C, D gives
              // "A->B->C->D", while B equal to A and D equal to C gives "A->C".
              if(!ilkKalkisYeri.equals(kalkisYeri))  //aktarmalı sefer?
              bilgi[i]+="->"+kalkisYeri;
              
              // A leading space is prepended to the whole row here, before the arrival is
              // appended.
              bilgi[i]=" "+bilgi[i]+"->"+varisYeri;
              
              if(!varisYeri.equals(sonVarisYeri))                  
              bilgi[i]+="->"+sonVarisYeri;
              
            	  // Bus type, internet price and trip type follow in that order, each after one
            	  // space.
            	  Element otobusTipiElement = (Element) element1.getElementsByTagName("OtobusTipi").item(0);
                  String otobusTipi = getCharacterDataFromElement(otobusTipiElement);
                  bilgi[i]+=" "+otobusTipi;
                  
            	  Element biletFiyatiInternetElement = (Element) element1.getElementsByTagName("BiletFiyatiInternet").item(0);
                  String biletFiyatiInternet = getCharacterDataFromElement(biletFiyatiInternetElement);
                  bilgi[i]+=" "+biletFiyatiInternet;
                  
            	  Element seferTipiAciklamasiElement = (Element) element1.getElementsByTagName("SeferTipiAciklamasi").item(0);
                  String seferTipiAciklamasi = getCharacterDataFromElement(seferTipiAciklamasiElement);
                  bilgi[i]+=" "+seferTipiAciklamasi;
                  	  
            	
                }
            
		}catch(Exception e){
			// Any failure, including a missing child element (getCharacterDataFromElement throws
			// on null), drops every row parsed so far and returns this one message row.
			Log.e("ListView", "Sefer bilgileri okunamadi", e);
			bilgi=new String[]{"Sefer bilgileri okunamadı."};
		}
			return bilgi;
				
		}
		/**
		 * Returns the data of the first child when it is text or CDATA; an empty element, or one
		 * whose first child is an element, gives "?". e must not be null.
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
	 * True only for an active network that reports connected.
	 */
	public boolean isConn() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return  (networkInfo != null && networkInfo.isConnected());
	}
	
	//************************************************************************************************
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

	    /**
	     * The progress dialog is shown in onPreExecute and closed in onPostExecute; the background
	     * step does nothing.
	     */
	    private ProgressDialog dialog = new ProgressDialog(ListView.this);

	    protected Void doInBackground(Void... args) {
	         return null;

	    }

	    protected void onPreExecute() {

	        this.dialog.setMessage("Yükleniyor...");
	        this.dialog.show();

	    }

	    protected void onPostExecute(final Void unused) {

	        if (dialog.isShowing()) {

	            dialog.dismiss();

	         }
	    	
	    }
	    

	 }
	
	
}
