/*
 * Launcher activity that checks connectivity, posts a firm parameter request and parses four
 * settings from the XML reply. It then routes to either the search screen or a browser. CallParse
 * calls ParseXML once per category, and each call appends one value to the shared containerList,
 * so the list ends up indexed by category: work mode, site URL, main site URL, mobile redirect
 * URL. The work mode picks the target activity and the URL extra it gets. When NotHandler's static
 * fields hold a pending trip notification, those fields are copied into shared preferences and the
 * PNR is recorded through kayitPnr and pnrSorgula. The notification detail screen then opens
 * instead of the normal route.
 */
package com.melletor.niksarkale;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
	
	ConnectivityManager connectivity = null;
	/**
	 * Raw XML reply from the firm parameter request; every ParseXML call parses this same text
	 * again.
	 */
	private String veri;
	/**
	 * Accumulates parsed values across ParseXML calls and is what ParseXML returns, so after
	 * CallParse responseList refers to this same list.
	 */
	ArrayList<String> containerList = new ArrayList<String>();
    List<String> responseList = new ArrayList<String>();
    /**
     * Next category passed to ParseXML; it runs from 1 through 4, and CallParse stops once it
     * reaches 5.
     */
    private int chosenCategoryNumber = 1;
    public Integer verControl =0;

    /**
     * Filled by pnrSorgula with up to ten stored records, newest first, each as PNR, name and
     * surname; pnrArrayShow holds a header line followed by the same PNRs.
     */
    String[][] pnrArray;
    String[] pnrArrayShow;
    
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the info is null and the result is false.
     */
    public boolean isConn(){
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
		    return true;
		}
		return false;
	}    
    
    /**
     * Recursively parses categories 1 to 4 in order, one per call. Any exception stops the chain
     * and clears responseList, which makes onCreate fall back to the search screen.
     */
    void CallParse(){
		try{
			if(chosenCategoryNumber<5){
				responseList = ParseXML(veri,chosenCategoryNumber);
				chosenCategoryNumber++;
			 CallParse();
			}
		}catch(Exception e){
			e.printStackTrace();
			responseList.clear();
		}
	
	}
  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = null;
		super.onCreate(savedInstanceState);
		
		
		// With no connection, returning here skips the request and routing entirely, and the
		// dialog's button finishes the activity.
		if(!isConn()){
			AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(main.this);
			  alertDialog1.setTitle("Bağlantı Sağlanamadı.");
			  alertDialog1.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
			  alertDialog1.setPositiveButton("Tamam", new  DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog,  int which) {
				   finish();
			   }
			  });

			  alertDialog1.show();
			  return;
			
		}
		
		// The dialog is shown and dismissed around the request and parse inside this same onCreate
		// call.
		final ProgressDialog dialog = new ProgressDialog(this, android.app.ProgressDialog.THEME_HOLO_DARK);

		dialog.setMessage("Yükleniyor...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);

		dialog.show();
		
		
		
		postData po = new postData();
		
		// The reply string is kept in veri for CallParse; the request body is an empty
		// FirmaParametre element.
		veri = po.postdata(getResources().getString(R.string.FirmaURL),"<FirmaParametre></FirmaParametre>");
		
		CallParse();
		
		dialog.dismiss();
		
		// SharedPreferance //
	    
        mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE);
        // Preferences file named after the package; kayitPnr and pnrSorgula use this same file and
        // editor, and the call-center check flag is reset to 0 on every launch.
        mPrefsEditor = mSharedPrefs.edit();
        mPrefsEditor.putInt("cagriMerkeziKontrolEdildiMi", 0).apply();
		
		
		// Work mode comes from the first parsed value: only "0" to "3" are accepted, and anything
		// else or an empty list gives -1, which routes like mode 0.
		int calismaSekli = -1;
		if(responseList.size()!=0){
			switch(responseList.get(0)){
			case "0":
				calismaSekli = 0;
				break;
			case "1":
				calismaSekli = 1;
				break;
			case "2":
				calismaSekli = 2;
				break;
			case "3":
				calismaSekli = 3;
				break;
			default:
				calismaSekli = -1;
			}
		}
		
		// Modes 1 to 3 pass responseList entry 1, 2 or 3 as SITE_CHOICE, so mode 2 with the list
		// ["2", siteUrl, mainSiteUrl, redirectUrl] opens Browser on mainSiteUrl.
		switch(calismaSekli){
		case 0:
			intent = new Intent(this,Ara.class);
			break;
		case 1:
			intent = new Intent(this, Browser.class);
			intent.putExtra("SITE_CHOICE", responseList.get(1));
			break;
		case 2:
			intent = new Intent(this, Browser.class);
			intent.putExtra("SITE_CHOICE", responseList.get(2));
			break;
		case 3:
			intent = new Intent(this, Browser.class);
			intent.putExtra("SITE_CHOICE", responseList.get(3));
			break;
		default:
			intent = new Intent(this,Ara.class);
		}
		
		
		// Only logs the OneSignal user id once it becomes available; routing below does not wait
		// for it.
		OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
		    @Override
		    public void idsAvailable(String userId, String registrationId) {

		    	Log.d("debug", "UserID2:" + userId);
		    }
		});
		
		// Both logo images are loaded into views that are never added to a layout here; the URL is
		// the logo base plus Ara.FirmaNo plus the file name.
		ImageView imgView=new ImageView(this);
	    Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").into(imgView);
	    
	    ImageView imgView2=new ImageView(this);
	    Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg").into(imgView2);
	    
	    

	    // A seferYakin of "1" means a trip notification is pending: its fields are persisted, its
	    // PNR is recorded, and NotificationDetail replaces the normal route.
	    if(NotHandler.seferYakin!=null && NotHandler.seferYakin.equals("1")){
	    	if(NotHandler.seferYakin.equals("1")){
			    mPrefsEditor.putString("kalkisSaati",NotHandler.kalkisSaati);
			    mPrefsEditor.putString("kalkisYeri",NotHandler.kalkisYeri);
			    mPrefsEditor.putString("varisYeri",NotHandler.varisYeri);
			    mPrefsEditor.putString("seferSuresi",NotHandler.seferSuresi);
			    mPrefsEditor.putString("BildirimDetayId",NotHandler.BildirimDetayId);
			    mPrefsEditor.putString("seferYakin",NotHandler.seferYakin);
			    mPrefsEditor.putString("cinsiyet",NotHandler.cinsiyet);
			    mPrefsEditor.putString("peronNo",NotHandler.peronNo);
			    mPrefsEditor.putString("fiyat",NotHandler.fiyat);
			    mPrefsEditor.putString("islemTarihi",NotHandler.islemTarihi);
			    mPrefsEditor.putString("biletSeriNo",NotHandler.biletSeriNo);
			    mPrefsEditor.putString("telNo",NotHandler.telNo);
			    mPrefsEditor.putString("adSoyad",NotHandler.adSoyad);
			    mPrefsEditor.putString("koltukNo",NotHandler.koltukNo);
			    mPrefsEditor.putString("pnrData",NotHandler.pnrData);
			    mPrefsEditor.commit();
			    
			  //PnrKaydet
		        
		        if(NotHandler.pnrData!=null){
		        	// An empty or single-space PNR is stored as "BOS" plus the ticket serial and
		        	// also saved as newPNR; a real PNR is added only if pnrSorgula does not find
		        	// it among the ten newest records.
		        	if(NotHandler.pnrData.equals("")||NotHandler.pnrData.equals(" ")){
		        		kayitPnr("BOS"+NotHandler.biletSeriNo,NotHandler.adSoyad);
				        mPrefsEditor.putString("newPNR", "BOS"+NotHandler.biletSeriNo).commit();
		        	}else{
			        	if(!pnrSorgula(NotHandler.pnrData)){
			        		kayitPnr(NotHandler.pnrData,NotHandler.adSoyad);	
			        		}	
		        	}
		        }else{
		        	// A null PNR gets the same "BOS" plus serial treatment as an empty one.
		        	kayitPnr("BOS"+NotHandler.biletSeriNo,NotHandler.adSoyad);
			        mPrefsEditor.putString("newPNR", "BOS"+NotHandler.biletSeriNo).commit();
		        }
		        
			    intent = new Intent(this, NotificationDetail.class);
			    startActivity(intent);
			    // finish removes this launcher from the back stack; the plain route below starts
			    // the chosen screen without finishing.
			    finish();
			    return;
	    	}
	    	
	    	
	    }else if(mSharedPrefs.getString("openNotDetail","0").equals("1")){ //Bildirimden Gelindiyse Ve Uygulama Kapalı İse!
		    // Reached when NotHandler holds no pending notification but the openNotDetail
		    // preference is "1".
		    intent = new Intent(this, NotificationDetail.class);
		    startActivity(intent);
		    finish();
		    return;
		}else{
			 startActivity(intent);
		}
	   
	    
		
	}
	
	  /**
	   * Shows a loading dialog before an empty background step and dismisses it in onPostExecute.
	   */
	  public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> { 
		  
		  private ProgressDialog dialog = new ProgressDialog(main.this);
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
	    
	    /**
	     * Appends one record: increments the IdPnr counter and writes PNR, Adi, İslemZaman
	     * (milliseconds) and IslemTipi "1" under keys ending in the new id; for example, counter 4
	     * gives PNR5 and Adi5. The time key starts with a dotted capital İ, so readers must use
	     * that exact spelling; ucdsecurity.kayitPnr writes the same keys to the same file with
	     * IslemTipi "0".
	     */
	    public void kayitPnr(String pnr,String adi)
	    {
	    	int  Id =0;
	        
	    	Id =mSharedPrefs.getInt("IdPnr", 0)+1;
	     
	    	
	    	mPrefsEditor.putInt("IdPnr", Id);
		    mPrefsEditor.putString("PNR" + Integer.toString( Id), pnr);
		    mPrefsEditor.putString("Adi" + Integer.toString( Id), adi);
		    mPrefsEditor.putLong("İslemZaman" + Integer.toString( Id),Calendar.getInstance().getTimeInMillis());
		    mPrefsEditor.putString("IslemTipi" + Integer.toString( Id),"1");
		    mPrefsEditor.commit();
	    
	       
	    }

	    /**
	     * Reports whether pnr matches one of the ten newest records. The arrays are sized to the
	     * stored count capped at ten, with an extra header slot in pnrArrayShow, and ids are
	     * walked from newest down. With IdPnr 12, ids 12 to 3 fill slots 0 to 9, and ids 2 and 1
	     * are counted past without being read.
	     */
	    public boolean pnrSorgula(String pnr)
	    {
	    

	    	if(mSharedPrefs.getInt("IdPnr", 0)<10){
	    	 pnrArray = new String[mSharedPrefs.getInt("IdPnr", 0)][3];
	    	pnrArrayShow = new String[mSharedPrefs.getInt("IdPnr", 0)+1];
	    	}else{
	    		 pnrArray = new String[10][3];
		    	 pnrArrayShow = new String[11];  
	    	}
	    	// A length of 1 means no records are stored, so the header says there are none.
	    	if(pnrArrayShow.length==1)
	    	{
	    		 pnrArrayShow[0] = "Kayıtlı işleminiz bulunmamaktadır.";
	    	}else
	    	{
		    	 pnrArrayShow[0] = "Kayıtlı İşlemlerim";
	    	}
	    	
	        int  Id =0;
	        int  Sayac =-1;
	    	  Id =mSharedPrefs.getInt("IdPnr", 0);        
	    	 
		   for(;Id>0;)
		   {
	
		    	// Sayac counts visited ids; once it passes 9 the remaining ids are not read, but
		    	// the loop still counts down to 0.
		    	if(++Sayac<10){
		    		
		        pnrArray[Sayac][0] = mSharedPrefs.getString("PNR" + Integer.toString(Id), " ");
		        pnrArray[Sayac][1] = mSharedPrefs.getString("Adi" + Integer.toString(Id), " ");
		        pnrArray[Sayac][2] = mSharedPrefs.getString("Soyadi" + Integer.toString(Id), " ");
		        
		        pnrArrayShow[Sayac+1] = mSharedPrefs.getString("PNR" + Integer.toString(Id), " ");
		      
		       
		    	
			       // Returns at the first match, so the array slots after it stay null.
			       if(pnrArray[Sayac][0].equals(pnr)){
			    	   return true;
			       }
		    	}
		       Id--;
			   
		   }
		   return false;
	    }
	
        /**
         * Parses the whole reply, finds every FirmaParametre element and appends the text of its
         * first child with the category's tag to containerList. It returns that shared list rather
         * than a new one.
         */
        public List<String> ParseXML(String xmlToBeParsed,int CategoryNo) throws Exception {
        	

        	Log.d("puppet","xmlToBeParsed"+xmlToBeParsed);
        	DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();

        	DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

        	InputSource inputSource = new InputSource();
        	inputSource.setCharacterStream(new StringReader(xmlToBeParsed));

        	Document doc = docBuilder.parse(inputSource);

        	NodeList nodeList = null;

        	Element eElement = null;

        	Element parentName = null;

        	String parents="";
        	String childs="";
        	
        	// Categories 1 to 4 select AndroidCalismaSekli, SiteUrl, AnaSiteUrl and
        	// MobilYonlendirmeUrl; the list positions used in onCreate depend on this order.
        	switch(CategoryNo){
        	case 1:
        		parents = "FirmaParametre";
        		childs = "AndroidCalismaSekli";
        		break;
        	case 2:
        		parents = "FirmaParametre";
        		childs = "SiteUrl";
        		break;
        	case 3:
        		parents = "FirmaParametre";
        		childs = "AnaSiteUrl";
        		break;
        	case 4:
        		parents = "FirmaParametre";
        		childs = "MobilYonlendirmeUrl";
        		break;
        	}
        		
        	nodeList =doc.getElementsByTagName(parents);

        	for (int i = 0; i < nodeList.getLength(); i++) {
        		eElement = (Element)nodeList.item(i);
        		if (eElement == null)
        			continue;

        		 // If the element lacks that child, item(0) is null and
        		 // getCharacterDataFromElement throws a NullPointerException, which CallParse
        		 // handles by clearing the list.
        		 parentName = (Element)eElement.getElementsByTagName(childs).item(0);
        	
        			containerList.add(getCharacterDataFromElement(parentName));
        	}


        	return containerList;
        }
        
        /**
    	 * gets the text of the element's first child
    	 * @param e - element
    	 * @return the character data, or an empty string if there is none
    	 */
        public static String getCharacterDataFromElement(Element e) {
	     // Text, CDATA and comment nodes all implement CharacterData, so a leading comment's text
	     // is returned, while a leading nested element yields the empty string.
	     Node child = e.getFirstChild();
	     if (child instanceof CharacterData) {
	        CharacterData cd = (CharacterData) child;
	     return cd.getData();
	     }
	    	 return "";
	    }

}
