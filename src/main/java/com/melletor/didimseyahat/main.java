/*
 * Startup activity that checks the connection, posts an XML request for company parameters and
 * parses four values from the reply to choose the next screen: Ara, or Browser with one of the
 * parsed addresses. When NotHandler reports a push notification with seferYakin "1", it instead
 * copies the notification's data into preferences, records its PNR and opens NotificationDetail.
 * CallParse and ParseXML fill the shared list fields that onCreate reads afterwards. PNR records
 * live in the package-named preferences file, numbered by the IdPnr counter that kayitPnr advances
 * and pnrSorgula scans.
 */
package com.melletor.didimseyahat;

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
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import com.melletor.csr.postData;
import com.melletor.csr.NotHandler;

public class main extends Activity {
	SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mPrefsEditor;
	ConnectivityManager connectivity = null;
	/**
	 * Collects every value ParseXML extracts, across all categories; it is never cleared between
	 * calls, so after CallParse it holds the parameters in category order.
	 */
	ArrayList<String> containerList = new ArrayList<String>();
	List<String> responseList = new ArrayList<String>();
	private String veri;
	/**
	 * Next category CallParse asks ParseXML for; it runs from 1 up to 4 and then stays at 5, so a
	 * second CallParse parses nothing.
	 */
	private int chosenCategoryNumber = 1;
	public Integer verControl = 0;
	/**
	 * Filled by pnrSorgula with at most the ten newest stored records (PNR, name, surname) and a
	 * display list whose slot 0 is a header.
	 */
	String[][] pnrArray; String[] pnrArrayShow;
	/**
	 * Reports true only when an active network exists and reports itself connected.
	 */
	public boolean isConn() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity.getActiveNetworkInfo() != null
				&& connectivity.getActiveNetworkInfo().isConnected()) {
			return true;

		} else {

			return false;

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// conection control statements
		if (!isConn()) {
			// Offline, only this alert is shown, and its button closes the activity, so none of
			// the loading below runs.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Bağlantı Sağlanamadı.");
			dialog.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
			dialog.setPositiveButton("Tamam",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogi, int which) {
							finish();
						}
					});
			dialog.show();
		} else {
			
			//progress dialog load
			ProgressDialog dialog = new ProgressDialog(main.this,
					AlertDialog.THEME_HOLO_DARK);
			dialog.setMessage("Yükleniyor...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// End load dialog
			
			postData objPostData = new postData();
			String xmlURL = this.getResources().getString(R.string.FirmaURL);

			Intent i;
			
			// The raw XML reply is kept in veri for CallParse; the spinner is dismissed once
			// parsing has returned.
			veri = objPostData.postdata(xmlURL, "<FirmaParametre></FirmaParametre>");
			CallParse();
			dialog.dismiss();

			mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE);
			mPrefsEditor = mSharedPrefs.edit();

			// Resets this flag to 0 on every online start, before any screen is chosen.
			mPrefsEditor.putInt("cagriMerkeziKontrolEdildiMi",0).apply();
			// With one FirmaParametre element, responseList holds AndroidCalismaSekli, SiteUrl,
			// AnaSiteUrl and MobilYonlendirmeUrl in that order, so mode "2" opens Browser with
			// index 2, AnaSiteUrl; an empty list or any other mode falls back to Ara.
			if (responseList.size() != 0) {
				
				switch (responseList.get(0)) {
				case "0":
					i = new Intent(this, Ara.class);
					break;
				case "1":
					i = new Intent(this, Browser.class);
					i.putExtra("SITE_CHOICE", responseList.get(1));
					break;
				case "2":
					i = new Intent(this, Browser.class);
					i.putExtra("SITE_CHOICE", responseList.get(2));
					break;
				case "3":
					i = new Intent(this, Browser.class);
					i.putExtra("SITE_CHOICE", responseList.get(3));
					break;
				default:
					i = new Intent(this, Ara.class);// Default case
					break;
				}

			} else {
				// Default case
				i = new Intent(this, Ara.class);
			}

			// onesignal user id
			OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
				@Override
				public void idsAvailable(String userId, String registrationId) {
					Log.d("debug", "UserID2:" + userId);
				}
			});
			// End onesignal user id
			
			//Load firma Logo b2
			ImageView banner2 = new ImageView(main.this);
			Picasso.with(main.this)
			.load(this.getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg")
				.into(banner2);
			//End load firma logo
			
			ImageView banner1 = new ImageView(main.this);
			Picasso.with(main.this)
			.load(this.getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b1.jpg")
				.into(banner1);
			
			//Onesignal notification handle
			String seferYakin = NotHandler.seferYakin;
			// A notification whose seferYakin is "1" takes priority: its fields go into
			// preferences for NotificationDetail, and the parsed choice i is never started.
			if (seferYakin != null && seferYakin.equals("1")) {
				if (seferYakin.equals("1")) {
					//open NoficationDetail on push notification click
					mPrefsEditor.putString("kalkisSaati", NotHandler.kalkisSaati);
					mPrefsEditor.putString("kalkisYeri", NotHandler.kalkisYeri);
					mPrefsEditor.putString("varisYeri", NotHandler.varisYeri);
					mPrefsEditor.putString("seferSuresi",NotHandler.seferSuresi);
					mPrefsEditor.putString("BildirimDetayId",NotHandler.BildirimDetayId);
					mPrefsEditor.putString("seferYakin",NotHandler.seferYakin);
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
					
					//Pnr EKLEME KODLARI
					if (NotHandler.pnrData != null) {
						 // A null, empty or single-space PNR is stored as the placeholder "BOS"
						 // plus the ticket serial, also saved as newPNR; a real PNR is added only
						 // if pnrSorgula finds it absent from the ten newest records.
						 if (NotHandler.pnrData.equals("") || NotHandler.pnrData.equals(" ")) {
							 kayitPnr("BOS"+NotHandler.biletSeriNo, NotHandler.adSoyad);
							 mPrefsEditor.putString("newPNR", "BOS"+NotHandler.biletSeriNo).commit();
						} else {
							if (!pnrSorgula(NotHandler.pnrData)) {
								kayitPnr(NotHandler.pnrData, NotHandler.adSoyad);
		
							}
						}
					} else {
						kayitPnr("BOS"+NotHandler.biletSeriNo, NotHandler.adSoyad);	
						mPrefsEditor.putString("newPNR", "BOS"+NotHandler.biletSeriNo).commit();
					}
					
					startActivity(new Intent(main.this, NotificationDetail.class));
					finish();
				}
			} else {
				// if NotificationDetail shown for push notification then don't
				// startActivity (i)
				if (mSharedPrefs.getString("openNotDetail", "0").equals("1")) {
					// Reached when the stored openNotDetail is "1"; the parsed choice i starts
					// only when that flag is absent or different.
					startActivity(new Intent(main.this,
							NotificationDetail.class));
					finish();
				} else {
					startActivity(i);
				}
			}
			//End onesignal notification handle
		}

	}

	/**
	 * Parses one category per call and recurses until all four are done, each call pointing
	 * responseList at the shared containerList. Any exception, including a missing child tag,
	 * stops the recursion and empties responseList, sending onCreate to Ara.
	 */
	void CallParse() {
		try {
			if (chosenCategoryNumber < 5) {
				responseList = ParseXML(veri, chosenCategoryNumber);

				chosenCategoryNumber++;

				CallParse();
			} else {
				
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			responseList.clear();
		}
	}

    /**
     * Appends a record under the next number: with IdPnr at 4, keys PNR5, Adi5, İslemZaman5
     * (current millis) and IslemTipi5 = "1" are written and IdPnr becomes 5, in one commit.
     */
    public void kayitPnr(String pnrNumarasi, String AdSoyad)
{
	int IdPnr;
    IdPnr = mSharedPrefs.getInt("IdPnr", 0)+1;
    	
	mPrefsEditor.putInt("IdPnr",IdPnr);
	mPrefsEditor.putString("PNR"+Integer.toString(IdPnr), pnrNumarasi);
	mPrefsEditor.putString("Adi"+Integer.toString(IdPnr), AdSoyad);
	long unixTime = Calendar.getInstance().getTimeInMillis();
	mPrefsEditor.putLong("İslemZaman"+Integer.toString(IdPnr), unixTime);
	mPrefsEditor.putString("IslemTipi"+Integer.toString(IdPnr), "1");
	mPrefsEditor.commit();	

}
    
	/**
	 * Rebuilds pnrArray and pnrArrayShow from the stored counter, walks records from the newest
	 * number down, and returns true at the first PNR equal to the argument.
	 */
	public boolean pnrSorgula(String DegeriPnr)
	{
			
		
		// Rows are capped at ten, and pnrArrayShow gets one extra slot for its header. With IdPnr
		// 3, pnrArray is 3x3 and pnrArrayShow has 4 slots; with IdPnr 0 it has 1 slot, which gets
		// the no-records message.
		if (mSharedPrefs.getInt("IdPnr", 0)<10)
		{
			pnrArray = new String[mSharedPrefs.getInt("IdPnr", 0)][3];
			pnrArrayShow = new String[mSharedPrefs.getInt("IdPnr", 0)+1];
		}
		else
		{
			pnrArray = new String[10][3];
			pnrArrayShow = new String[11];
		}
		if (pnrArrayShow.length==1)
		{
			pnrArrayShow[0]="Kayıtlı işleminiz bulunmamaktadır.";
		}
		else
		{
			pnrArrayShow[0]="Kayıtlı İşlemlerim";
		}
				
		int value = mSharedPrefs.getInt("IdPnr", 0);
		int i=-1;
		// value counts down from IdPnr while i counts up from 0, so row 0 is the newest record;
		// beyond ten rows nothing is read, so older records never match. Missing keys read as a
		// single space.
		while (value>0){
		    i++;
		    if (i<10)
		    {
		    pnrArray[i][0] = mSharedPrefs.getString("PNR"+Integer.toString(value), " ");
		    pnrArray[i][1] = mSharedPrefs.getString("Adi"+Integer.toString(value), " ");
		    pnrArray[i][2] = mSharedPrefs.getString("Soyadi"+Integer.toString(value), " ");
		    pnrArrayShow[i+1] = mSharedPrefs.getString("PNR"+Integer.toString(value), " ");
		    if (pnrArray[i][0].equals(DegeriPnr)) {return true;}
		    }
		    value--;
		}
		return false;
	}
    
	/**
	 * Builds a DOM from the string and, for every parent element, appends the text of its first
	 * matching child to containerList, which it returns; a category outside 1 to 4 leaves both tag
	 * names empty and adds nothing.
	 */
	public List<String> ParseXML(String xmlToBeParsed, int categoryNumber)
			throws Exception {

		String tagNameParent, tagNameChild;
		tagNameParent = "";
		tagNameChild = "";

		Log.d("puppet", "xmlToBeParsed" + xmlToBeParsed);
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// keep external entities out of the parsed response
		try {
			// If the parser rejects these features, parsing still goes ahead without them.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features
		}
		DocumentBuilder db = dbf.newDocumentBuilder();
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(xmlToBeParsed));
		Document doc = db.parse(is);

		switch (categoryNumber) {
		case 1:
			tagNameParent = "FirmaParametre";
			tagNameChild = "AndroidCalismaSekli";
			break;
		case 2:
			tagNameParent = "FirmaParametre";
			// targeting url
			tagNameChild = "SiteUrl";

			break;
		case 3:
			tagNameParent = "FirmaParametre";
			tagNameChild = "AnaSiteUrl";
			break;
		case 4:
			tagNameParent = "FirmaParametre";
			tagNameChild = "MobilYonlendirmeUrl";
			break;
		}

		NodeList nlPhoneNumber = doc.getElementsByTagName(tagNameParent);

		for (int i = 0; i < nlPhoneNumber.getLength(); i++) {

			Element el = (Element) nlPhoneNumber.item(i);
			if (el != null) {
				Element elName = (Element) el
						.getElementsByTagName(tagNameChild).item(0);

				containerList.add(getCharacterDataFromElement(elName));

			}

		}
		return containerList;
	}

	/**
	 * Returns the first child's data only when that child is character data (text, CDATA or a
	 * comment); an empty element or one starting with a child element yields an empty string.
	 */
	public static String getCharacterDataFromElement(Element e) {

		Node child = e.getFirstChild();
		if (child instanceof CharacterData) {

			CharacterData cd = (CharacterData) child;
			return cd.getData();

		}
		return "";

	}

	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog = new ProgressDialog(main.this);

		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();

		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Yükleniyor...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... args) {

			return null;
		}

	}
}
