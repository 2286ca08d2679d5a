/*
 * ListActivity that turns an XML string of schedule rows, passed in the "seferler" intent extra,
 * into one text line per row and shows them in a plain single-line list. arrayOlustur parses the
 * document with DOM and reads fixed child tags from each "Table" element through
 * getCharacterDataFromElement. Any parsing or lookup failure shows the exception in an alert and
 * leaves the list empty. With no network the activity shows an alert and sets no adapter.
 */
package com.melletor.niksarkale;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class ListView extends ListActivity 
{
		@Override
		protected void onListItemClick(android.widget.ListView l, View v,
		int position, long id)
		{
		// Only defers to the default behaviour, so tapping a row triggers no action here.
		super.onListItemClick(l, v, position, id);
		}		
		 @Override
		 protected void onCreate(Bundle savedInstanceState)
		 {
		 super.onCreate(savedInstanceState); 
		 if(isConn()==false)
		 {
		 	 AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("Baglantı Sağlanamadı.");
				alert.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
				alert.setPositiveButton("Ok", null);
				alert.show();
		 }
		 else
		 {
		          Bundle x = getIntent().getExtras();
		          String seferler=x.getString("seferler");
		          
		         setListAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,arrayOlustur(seferler)));		         

		 }
		 }
	
		 public boolean isConn()
			{
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			    if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected()== true)
			    {
			        return true;
			    }
			    else 
			    {
			    	return false;
			    }
				
			}
		 
		 /**
		  * Builds one string per "Table" element, in document order, from that element's first
		  * matching child of each tag. One string array sized to the Table count is returned. Any
		  * exception, such as a missing tag or a too-short time value, is caught for the whole
		  * call, so no partial list is returned.
		  */
		 public String[] arrayOlustur(String seferler)
		 {
			 DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			 try 
			 {
				 DocumentBuilder db = factory.newDocumentBuilder();
				 InputSource inStream = new InputSource();
				 inStream.setCharacterStream(new StringReader(seferler));
				 Document doc = db.parse(inStream);
				 NodeList nodeList = doc.getElementsByTagName("Table");
				 
				 String [] sefer=new String [nodeList.getLength()];
				    // iterate the schedules
				 for (int s = 0; s < nodeList.getLength(); s++)
				 {
					            Element tableElement = (Element) nodeList.item(s);
					            

					            // get text
					            NodeList tarihList = tableElement.getElementsByTagName("YerelSaat");
					            Element tarihElement = (Element) tarihList.item(0);
					            // Takes the first ten characters as the date and characters 11–15
					            // as the time. For example, a value shaped like
					            // "YYYY-MM-DDThh:mm:ss" becomes "YYYY-MM-DD hh:mm". A value
					            // shorter than 16 characters, including the "?" fallback, throws
					            // and ends in the error alert.
					            sefer[s]=getCharacterDataFromElement(tarihElement).substring(0, 10);
					            sefer[s]=sefer[s]+" "+ getCharacterDataFromElement(tarihElement).substring(11, 16);
					            
					            NodeList nodeList2 = tableElement.getElementsByTagName("IlkKalkisYeri");
					            String IlkKalkisYeri = (getCharacterDataFromElement((Element)nodeList2.item(0)));
					            nodeList2 = tableElement.getElementsByTagName("SonVarisYeri");
					            String SonVarisYeri = (getCharacterDataFromElement((Element)nodeList2.item(0)));
					            nodeList2 = tableElement.getElementsByTagName("KalkisYeri");
					            String KalkisYeri = (getCharacterDataFromElement((Element)nodeList2.item(0)));
					            nodeList2 = tableElement.getElementsByTagName("VarisYeri");
					            String VarisYeri = (getCharacterDataFromElement((Element)nodeList2.item(0)));
					            // The route lists the first departure, then the boarding stop only
					            // if it differs, then the arrival stop, then the final stop only
					            // if it differs. For example, A, B, C, D give "A->B->C->D", and A,
					            // A, C, C give "A->C".
					            sefer[s]=sefer[s]+" "+IlkKalkisYeri;
					            
					            if(IlkKalkisYeri.equals(KalkisYeri)==false)
					            {
					            	sefer[s]=sefer[s]+"->"+KalkisYeri;
					            }
					            
					            // A leading space is added here, so every line starts with " "
					            // before the date.
					            sefer[s]=" "+sefer[s]+"->"+VarisYeri;
					            
					            if(VarisYeri.equals(SonVarisYeri)==false)
					            {
					            	sefer[s]=sefer[s]+"->"+SonVarisYeri;
					            }
					            
					            Element OtobusTipiElement;
					            NodeList OtobusTipiList = tableElement.getElementsByTagName("OtobusTipi");
					            OtobusTipiElement = (Element) OtobusTipiList.item(0);
					            // The bus type, internet ticket price and trip type description
					            // are appended in that order, each separated by one space.
					            sefer[s]=sefer[s]+" "+getCharacterDataFromElement(OtobusTipiElement);
					            
					            Element BiletFiyatiElement;
					            NodeList BiletFiyatiList = tableElement.getElementsByTagName("BiletFiyatiInternet");
					            
					            	BiletFiyatiElement = (Element) BiletFiyatiList.item(0);
					            sefer[s]=sefer[s]+" "+getCharacterDataFromElement(BiletFiyatiElement);
					            
					            Element SeferTipiAciklamasiElement;
					            NodeList SeferTipiAciklamasiList = tableElement.getElementsByTagName("SeferTipiAciklamasi");
					            
					            	SeferTipiAciklamasiElement = (Element) SeferTipiAciklamasiList.item(0);
					            sefer[s]=sefer[s]+" "+getCharacterDataFromElement(SeferTipiAciklamasiElement);
				 }
				 
				 return sefer;
			 }
			 catch (Exception e)
			 {
				 AlertDialog.Builder alert = new AlertDialog.Builder(this);
				 alert.setTitle("Hata");
				 alert.setMessage(String.valueOf(e));
				 alert.setPositiveButton("Ok", null);
				 alert.show();
				 return new String[0];
				 
			 }
			 
				
			}
		 /**
		  * Returns the text of the element's first child when that child is text or CDATA. An
		  * empty element, or one whose first child is another element, yields "?". A null element
		  * throws, and the caller's catch handles it.
		  */
		 public static String getCharacterDataFromElement(Element e) 
		 {
	            Node child = e.getFirstChild();
	            if (child instanceof CharacterData) 
	            {
	               CharacterData cd = (CharacterData) child;
	               return cd.getData();
	            }
	            return "?";
	         }
		/**
		 * Same loading-dialog pattern as in Kosullar: the dialog shows before an empty background
		 * step and is dismissed after it.
		 */
		public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>
		{		
		    private ProgressDialog dialog = new ProgressDialog(ListView.this);
	
		    @Override
		    protected void onPostExecute(Void result) {
		        dialog.dismiss();
		    }
	
		    @Override
		    protected void onPreExecute()
		    {
		        dialog.setMessage("Yükleniyor...");
		        dialog.show();
		    }
		    @Override
		    protected Void doInBackground(Void... arg0)
		    {
		    	return null;
		    }
	    }
}
