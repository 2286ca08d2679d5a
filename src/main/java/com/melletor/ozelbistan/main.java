/*
 * Checks connectivity, fetches the company parameter XML and picks the first screen from it. Four
 * child values of FirmaParametre are parsed in order into one shared list; the first value selects
 * either Ara or a Browser opened on one of the later URLs. A NotHandler flag of seferYakin "1"
 * takes precedence: its trip fields are copied into the package-named SharedPreferences, its PNR
 * is recorded in a numbered history, and NotificationDetail opens. The history is keyed by a
 * running IdPnr counter, written by kayitPnr and searched newest-first by pnrSorgula. Both rely on
 * mSharedPrefs and mPrefsEditor being set in onCreate first.
 */
package com.melletor.ozelbistan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import com.melletor.csr.postData;
import com.melletor.csr.NotHandler;

public class main extends Activity {
	//We need ConnectivityManager.
	ConnectivityManager connectivity = null;
	//This are necessary parameters needed for parsing process.
	ArrayList<String> containerList = new ArrayList<String>();
	/**
	 * Raw XML response to the FirmaParametre request, set in onCreate before CallParse reads it.
	 */
	private String veri;
	/**
	 * After CallParse this refers to containerList itself, because ParseXML returns that field, so
	 * clearing one clears the other.
	 */
	List <String> responseList = new ArrayList<String>();
	/**
	 * Next category for CallParse to request, running from 1 to 4 and stopping at 5, so parsing
	 * happens once per activity instance.
	 */
	private int chosenCategoryNumber = 1;
	public Integer verControl = 0;

	SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mPrefsEditor;

	/**
	 * Filled by pnrSorgula with up to ten of the newest history rows, each holding PNR, Adi and
	 * Soyadi values.
	 */
	String[][] pnrArray;
	/**
	 * Holds the same rows' PNRs shifted up by one, with slot 0 holding a heading text.
	 */
	String[] pnrArrayShow;

	public boolean isConn()
	{
	    ConnectivityManager connectivity = 
	    		(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    // False both when there is no active network and when one exists but is not connected.
	    return connectivity.getActiveNetworkInfo() != null 
	        && connectivity.getActiveNetworkInfo().isConnected();
	}

	//Parses the company parameters one category after another until all four are read.
	void CallParse(){
		try {
			    // Each pass appends one value to containerList. After four passes over a single
			    // FirmaParametre element, the list holds AndroidCalismaSekli, SiteUrl, AnaSiteUrl
			    // and MobilYonlendirmeUrl at indices 0 to 3.
			    if(chosenCategoryNumber < 5)
			    {
			      responseList = ParseXML(veri,chosenCategoryNumber);

			      chosenCategoryNumber = chosenCategoryNumber +1;
			      CallParse();
				}
		}
		  catch(Exception ex){
		    // Any parse failure, including a missing child tag, empties the shared list, so
		    // onCreate falls back to Ara.
		    ex.printStackTrace();
		    responseList.clear();
		  }
		}

	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
          
        // Without a network only this dialog is shown; its button finishes the activity and
        // nothing else below runs.
        if (!isConn())
        {
  	      AlertDialog.Builder builder = new AlertDialog.Builder(this);
  	        builder.setTitle("Bağlantı Sağlanamadı.");
  	        builder.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
  	        builder.setPositiveButton("Tamam",
  	                new DialogInterface.OnClickListener() {
  	      	  
  	                    @Override
  	                    public void onClick(DialogInterface dialog,
  	                            int which) {
  	                    	finish();
  	                    }
  	                });
  	         
  	        // Showing Alert Message
  	        builder.show();
        }
        else
        {
    	
        final ProgressDialog dialog = new ProgressDialog(this,ProgressDialog.THEME_HOLO_DARK); 		
 		dialog.setMessage("Yükleniyor...");
 		dialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
 		dialog.setCanceledOnTouchOutside(false);
 		dialog.show();  
 	     
     	  postData d = new postData();
    	  // The request runs synchronously, and the spinner stays up until both it and the parsing
    	  // below have returned.
    	  veri = d.postdata(this.getResources().getString(R.string.FirmaURL),"<FirmaParametre></FirmaParametre>");
    	      
    	  CallParse();
    	     
        dialog.dismiss();
	   	 // These must be assigned here, before kayitPnr and pnrSorgula are reached further down.
	   	 mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName.toString(), MODE_PRIVATE);
	   	 mPrefsEditor = mSharedPrefs.edit();
        
			// Resets the cagriMerkeziKontrolEdildiMi flag to 0 on every launch that has a
			// connection.
			mPrefsEditor.putInt("cagriMerkeziKontrolEdildiMi", 0).apply();
			
        //If response is one of the corresponding values then we open this Activities.
        Intent intent = null;
       if(responseList.size()!= 0)
       {
        // Defaults to 0, so any first value other than "1", "2" or "3" (for example "7") leads to
        // Ara.
        int gonder = 0;
        String kalkisSaati = responseList.get(0);
        switch(kalkisSaati) 
        {
            case "0":gonder = 0;break;
            case "1":gonder = 1;break;
            case "2":gonder = 2;break;
            case "3":gonder = 3;break;
        }

        switch(gonder) 
        {
            case 0:intent = new Intent(main.this,Ara.class);break;
            // Index 1 holds the SiteUrl value; cases 2 and 3 use the AnaSiteUrl and
            // MobilYonlendirmeUrl values.
            case 1:
            		//Intent is created to open Webview class.
                	intent = new Intent(main.this,Browser.class);
					//The website link is send to next class
					intent.putExtra("SITE_CHOICE", responseList.get(1));break;
            case 2:
            		intent = new Intent(main.this,Browser.class);
					intent.putExtra("SITE_CHOICE", responseList.get(2));break;
            case 3:
            		intent = new Intent(main.this,Browser.class);
					intent.putExtra("SITE_CHOICE", responseList.get(3));break;
        }
       }
       else
       {
        intent = new Intent(main.this,Ara.class);
       }
      
        // Only logs the push user id once OneSignal supplies it.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() 
  	    {
  	    	@Override
  	    	public void idsAvailable(String userId, String registrationId) {
  	    	Log.d("debug", "UserID2:" + userId);
  	    	}
  	    });
     
        
		ImageView iv = new ImageView(this);
		// Each URL is the logo base resource plus Ara.FirmaNo plus a fixed file name; b2 and b1
		// are loaded into standalone views.
		Picasso.with(this).load(this.getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").into(iv);
		
		ImageView iv3 = new ImageView(this);
		Picasso.with(this).load(this.getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg").into(iv3);
		
		
		// A notification with seferYakin "1" overrides the screen chosen above.
		if(NotHandler.seferYakin!=null && NotHandler.seferYakin.equals("1"))
       {
		if(NotHandler.seferYakin.equals("1"))
		 {
       	
			Intent intent2 = new Intent(main.this, NotificationDetail.class);		
			
			
			// The notification fields are saved so NotificationDetail can read them from this same
			// preferences file.
			mPrefsEditor.putString("kalkisSaati", NotHandler.kalkisSaati);
			mPrefsEditor.putString("kalkisYeri", NotHandler.kalkisYeri);
			mPrefsEditor.putString("varisYeri", NotHandler.varisYeri);
			mPrefsEditor.putString("seferSuresi", NotHandler.seferSuresi);
			mPrefsEditor.putString("BildirimDetayId", NotHandler.BildirimDetayId);
		    mPrefsEditor.putString("seferYakin", NotHandler.seferYakin);
		    mPrefsEditor.putString("cinsiyet", NotHandler.cinsiyet);
		    mPrefsEditor.putString("peronNo", NotHandler.peronNo);
		    mPrefsEditor.putString("fiyat", NotHandler.fiyat);
		    mPrefsEditor.putString("islemTarihi", NotHandler.islemTarihi);
		    
		    mPrefsEditor.putString("biletSeriNo", NotHandler.biletSeriNo);
		    mPrefsEditor.putString("telNo", NotHandler.telNo);
		    mPrefsEditor.putString("adSoyad", NotHandler.adSoyad);
		    mPrefsEditor.putString("koltukNo", NotHandler.koltukNo);
		    
		    mPrefsEditor.putString("pnrData", NotHandler.pnrData);
		    

		    mPrefsEditor.commit();
		    
		    // A non-blank PNR is recorded only if it is absent from the ten newest entries. A
		    // null, empty or single-space PNR is recorded as BOS plus the ticket serial without
		    // that check, and is also saved as newPNR.
		    if(NotHandler.pnrData!=null)
		    {
		    	if(!NotHandler.pnrData.equals("") && !NotHandler.pnrData.equals(" "))
		    	{
		    		 if(!pnrSorgula(NotHandler.pnrData))
		    		 {
		    			 
		    			 kayitPnr(NotHandler.pnrData,NotHandler.adSoyad);

		    		 }
		    	}
		    	else
		    	{
		    		kayitPnr("BOS"+NotHandler.biletSeriNo,NotHandler.adSoyad);
				 
				    mPrefsEditor.putString("newPNR","BOS"+NotHandler.biletSeriNo).commit();
		    	}
		    	
		    }
		    else
	    	{
	    		kayitPnr("BOS"+NotHandler.biletSeriNo,NotHandler.adSoyad);
	    		mPrefsEditor.putString("newPNR","BOS"+NotHandler.biletSeriNo).commit();
	    	}
		  
		     
		   	 startActivity(intent2);	 
		   	 finish();
		   	 return;
		   	 
		 
		 }
       }		
		else
		{
	       // A stored openNotDetail of "1" also routes to NotificationDetail instead of the chosen
	       // screen.
	       if(mSharedPrefs.getString("openNotDetail", "0").equals("1"))
	       {

	       	Intent intent2 = new Intent(main.this, NotificationDetail.class);
			   	 startActivity(intent2);	 
			   	 finish();
			   	 return;
	   			
	       }
	       else
	       {
			
		   	 startActivity(intent);
	       }
		}

		
		
		}
    
    }


	public void kayitPnr(String pnr, String adiSoyadi)
	   {
		   // Appends one history entry under the next id. With IdPnr at 4, it writes IdPnr 5,
		   // PNR5, Adi5, İslemZaman5 (in milliseconds) and IslemTipi5 = "1", then commits them
		   // together.
		   int idPnr = (mSharedPrefs.getInt("IdPnr",0)+1);
		   mPrefsEditor.putInt("IdPnr",idPnr);
		   mPrefsEditor.putString("PNR"+Integer.toString(idPnr), pnr);
		   mPrefsEditor.putString("Adi"+Integer.toString(idPnr), adiSoyadi);
		   

		    Calendar c = Calendar.getInstance();  
		    long seconds = c.getTimeInMillis();

		   
		    mPrefsEditor.putLong("İslemZaman"+Integer.toString(idPnr), seconds);
		    	
		    mPrefsEditor.putString("IslemTipi"+Integer.toString(idPnr), "1");
		    
		    mPrefsEditor.commit();
	   }

	public boolean pnrSorgula(String pnr)
	{
		 // Only the ten newest entries are loaded. With IdPnr 3 the arrays get 3 rows and 4
		 // labels; with 15 they get 10 rows and 11 labels.
		 if(mSharedPrefs.getInt("IdPnr",0)<10)
		    {

	    	 pnrArray = new String[mSharedPrefs.getInt("IdPnr",0)][3]; 
	    	 pnrArrayShow = new String[mSharedPrefs.getInt("IdPnr",0)+1];
		    }
	    else
	    {
	    	 pnrArray = new String[10][3]; 
	    	 pnrArrayShow = new String[10 + 1];
	    }
		 
		 // A length of 1 means no entries exist.
		 if( pnrArrayShow.length == 1)
		 {
			 pnrArrayShow[0] = "Kayıtlı işleminiz bulunmamaktadır.";
		 }
		 else
		 {
		 	pnrArrayShow[0] = "Kayıtlı İşlemlerim";
		 }
		 
	    int tarih = mSharedPrefs.getInt("IdPnr",0);
	        
	        int are = -1;

	        // Walks ids from IdPnr down to 1, so row 0 holds the newest entry; ids past the tenth
	        // newest are counted down but not read.
	        while (tarih > 0)
	        {

	            are = are + 1;
	            if (are < 10)
	            {
	                pnrArray[are][0] = (mSharedPrefs.getString("PNR"+Integer.toString(tarih), " "));
	                pnrArray[are][1] = mSharedPrefs.getString("Adi"+Integer.toString(tarih), " ");
	                pnrArray[are][2] = mSharedPrefs.getString("Soyadi"+Integer.toString(tarih), " ");

	                pnrArrayShow[are+1] = mSharedPrefs.getString("PNR"+Integer.toString(tarih), " ");
	                
	               if(pnrArray[are][0].equals(pnr))
	               {
	            	   // Returns on the first match, leaving the remaining rows unfilled.
	            	   return true;
	               }

	            }
	            tarih = tarih-1;
	        }
	        
	        return false;
	}
	
	/**
	 * Parses the whole XML afresh on each call and appends one value per FirmaParametre element to
	 * containerList, returning that field rather than a new list.
	 */
	public List<String> ParseXML (String xmlToBeParsed, int chosenCategoryNumber) throws Exception {
   	   Log.d("puppet","xmlToBeParsed" + xmlToBeParsed);

   	  //Create the factory.
   	  DocumentBuilderFactory documentBuilderFactory =
   	  DocumentBuilderFactory.newInstance();

   	  //Create the builder and parse the file
   	  DocumentBuilder db = documentBuilderFactory.newDocumentBuilder();
   	  InputSource is = new InputSource();
      is.setCharacterStream(new StringReader(xmlToBeParsed));
   	  Document doc = db.parse(is);

   	  
   	  String parent = "";
   	  String child = "";
   	  //Here we will seperate data according to the chosenCategoryParameter.
   	  switch(chosenCategoryNumber)
   	  {
   	  // The parent tag is FirmaParametre in every case; only the child tag differs by category.
   	  case 1: parent = "FirmaParametre";child = "AndroidCalismaSekli";break;

   	  case 2: parent = "FirmaParametre";child = "SiteUrl";break;
   	  
   	  case 3: parent = "FirmaParametre";child = "AnaSiteUrl";break;
   	  
   	  case 4: parent = "FirmaParametre";child = "MobilYonlendirmeUrl";break;

   	 
   	  }
   	    

   	  NodeList tableA = doc.getElementsByTagName(parent);
   	  
   	 //The results which store parent data.
     for (int i=0; i < tableA.getLength();i++) {
      
         Element tableElement = (Element)tableA.item(i);
        
         if(tableElement != null)
         {
       	   // Only the first matching child in each parent is read; if the child is missing, this
       	   // is null and the next call throws.
       	   Element childElement = (Element)tableElement.getElementsByTagName(child).item(0);
       	   String data = getCharacterDataFromElement(childElement);
        
       	   containerList.add(data);
         } 
    } 	
   	 return containerList;
   	}
   	  //Child elements are stored seperately inside of parents element.
   	  public static String getCharacterDataFromElement(Element e) {
   	     // Returns the first child's text when it is text or CDATA; an empty element, or one that
   	     // starts with a nested element, gives "".
   	     Node child = e.getFirstChild();
   	     if (child instanceof CharacterData) {
   	        CharacterData cd = (CharacterData) child;
   	        return cd.getData();
   	     }
   	     return "";
   	  }
   	  
   	/**
   	 * Shows a spinner over the activity from before the task starts until it finishes; the
   	 * background step returns at once.
   	 */
   	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>{

		private ProgressDialog dialog = new ProgressDialog(main.this);

		@Override
		protected void onPreExecute() {
			     dialog.setMessage("Yükleniyor...");
			     dialog.show();
		}
		@Override
		protected void onPostExecute(final Void unused) {
			     dialog.dismiss();
		}
		@Override
		protected Void doInBackground(final Void... args) {

			return null;
		}
	}
}
