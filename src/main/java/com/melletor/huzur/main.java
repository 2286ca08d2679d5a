/*
 * Startup screen that picks where the app goes first. When no network is connected it only shows a
 * dialog whose button finishes the activity. Otherwise it sends the FirmaURL request through
 * postData, keeps the reply in veri, and has CallParse turn it into responseList, whose first
 * value selects Ara or Browser. Notification fields held in NotHandler's static fields are copied
 * into shared preferences, with a PNR record kept through pnrSorgula and kayitPnr. Then
 * NotificationDetail or the chosen screen is started. mSharedPrefs and mPrefsEditor are set in
 * onCreate, so kayitPnr and pnrSorgula work only after that point.
 */
package com.melletor.huzur;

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

	/**
	 * Filled by pnrSorgula with one row per stored record, newest first, holding the PNR, Adi and
	 * Soyadi values, for at most 10 rows.
	 */
	String[][] pnrArray;
	/**
	 * Slot 0 holds a header text and the later slots hold the same PNRs as pnrArray, shifted up by
	 * one.
	 */
	String[] pnrArrayShow;
	SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mPrefsEditor;
	ConnectivityManager connectivity = null;
	/**
	 * getActiveNetworkInfo returns null when there is no network, so that check has to come before
	 * isConnected.
	 */
	public boolean isConn() {

		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conMgr.getActiveNetworkInfo() == null
				|| !conMgr.getActiveNetworkInfo().isConnected()) {

			return false;
		} else {

			return true;
		}
	}
	
	/**
	 * Raw reply to the parameter request; ParseXML parses this whole string again for each
	 * category.
	 */
	private String veri;
	/**
	 * Each ParseXML call appends to this list and returns it, so after categories 1 to 4 it holds
	 * their values in that order.
	 */
	ArrayList<String> containerList = new ArrayList<String>();
	List<String> responseList = new ArrayList<String>();
	/**
	 * Only CallParse changes this, counting from 1 up to 5; once it reaches 5, further CallParse
	 * calls parse nothing.
	 */
	private int chosenCategoryNumber = 1;
	public Integer verControl = 0;
	
	/**
	 * Shows a progress dialog before its background step and dismisses it afterwards; the dialog
	 * is bound to the enclosing activity.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog = new ProgressDialog(main.this);

		@Override
		protected void onPostExecute(final Void result) {
			dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
		
			dialog.setMessage("Yükleniyor...");
			dialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}
	}

	// Parses categories 1 to 4 one after another; all values collect in containerList
	void CallParse() {

		try {

			// Each call parses one category and then calls itself; starting from 1, parsing runs
			// for 1, 2, 3 and 4, and the fifth call sees 5 and stops.
			if (chosenCategoryNumber < 5) {

				responseList = ParseXML(veri, chosenCategoryNumber);
				chosenCategoryNumber++;
				CallParse();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Each call catches its own exception, so a failure at any category ends with an empty
			// list, which sends onCreate down the Ara fallback.
			responseList.clear();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Offline path: nothing else in onCreate runs, and the activity closes when the dialog
		// button is pressed.
		if (!isConn()) {
			
			AlertDialog.Builder alert = new AlertDialog.Builder(main.this);
			alert.setTitle("Bağlantı Sağlanamadı.");
			alert.setMessage("Lütfen İnternet Bağlantınızı \n"
					+ "Kontrol Ediniz.");
			alert.setPositiveButton("Tamam",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							finish();
						}
					});
			alert.show();
		}else{

		// The request and the parse run on this thread between show and dismiss.
		final ProgressDialog dialog = new ProgressDialog(main.this,
				AlertDialog.THEME_HOLO_DARK);
		dialog.setMessage("Yükleniyor...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		String str = getResources().getString(R.string.FirmaURL);
		postData obj = new postData();
		veri = obj.postdata(str, "<FirmaParametre></FirmaParametre>");
		CallParse();
		
		dialog.dismiss();

		Intent i;
		
		mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
        mPrefsEditor = mSharedPrefs.edit();
        // Reset to 0 on every online launch.
        mPrefsEditor.putInt("cagriMerkeziKontrolEdildiMi", 0).apply();
        
		// First value is the working mode, the next ones are the site URLs
		if(responseList.size()!=0)
		{
		// With one FirmaParametre element the list is [mode, SiteUrl, AnaSiteUrl,
		// MobilYonlendirmeUrl], so mode "2" opens Browser with AnaSiteUrl; with two such elements
		// the list would be [mode, mode, SiteUrl, SiteUrl, …] and these indexes would shift.
		switch(responseList.get(0)){
		case "0":
			 i = new Intent(main.this, Ara.class);

			break;
		case "1":
			 i = new Intent(main.this, Browser.class);
			 i.putExtra("SITE_CHOICE", responseList.get(1));

			break;
		case "2":
			 i = new Intent(main.this, Browser.class);
			 i.putExtra("SITE_CHOICE", responseList.get(2));
			 
			
			break;
			
		case "3":
			 i = new Intent(main.this, Browser.class);
			 i.putExtra("SITE_CHOICE", responseList.get(3));
			 

			break;
			// Any mode other than "0" to "3" opens Ara.
			default:
				i = new Intent(main.this, Ara.class);

		}
		}else{
			// An empty list, from a failed parse or a reply with no FirmaParametre element, also
			// opens Ara.
			i = new Intent(main.this, Ara.class);
		}
		
		// The callback only writes the OneSignal user id to the log.
		OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {

			 	@Override
			 	public void idsAvailable(String userID, String registrationID) {
			 		Log.d("debug", "UserID2:" + userID);
			 	}
			 	});

		// Logo URLs are FirmaLogoURL followed by Ara.FirmaNo and "b2.jpg" for the small image or
		// "b1.jpg" for the big one.
		ImageView imgSmall = new ImageView(this);
		Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").into(imgSmall);
		ImageView imgBig = new ImageView(this);
		Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg").into(imgBig);

		// Only when seferYakin is "1" are all NotHandler fields written to preferences and
		// committed, before the PNR step below.
		if (NotHandler.seferYakin != null && NotHandler.seferYakin.equals("1")) {
			if (NotHandler.seferYakin.equals("1")) {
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
				
				// A real PNR is stored only when pnrSorgula does not find it among the last 10
				// records; a null, empty or single-space PNR is stored as "BOS" plus biletSeriNo,
				// so biletSeriNo "123" gives "BOS123", and that value is also saved as newPNR.
				if(NotHandler.pnrData!=null){
					if(!NotHandler.pnrData.equals("") && !NotHandler.pnrData.equals(" ")){
						if(!pnrSorgula(NotHandler.pnrData)){
							kayitPnr(NotHandler.pnrData, NotHandler.adSoyad);
						}
					}else{
						kayitPnr("BOS"+NotHandler.biletSeriNo, NotHandler.adSoyad);
						mPrefsEditor.putString("newPNR", "BOS"+NotHandler.biletSeriNo).commit();
					}
				}else{
					kayitPnr("BOS"+NotHandler.biletSeriNo, NotHandler.adSoyad);
					mPrefsEditor.putString("newPNR", "BOS"+NotHandler.biletSeriNo).commit();
				}
				

				
				// finish removes this screen from the back stack after the detail screen opens.
				startActivity(new Intent(main.this, NotificationDetail.class));
				finish();

			}
		} else if (mSharedPrefs.getString("openNotDetail", "0").equals("1")) {

			startActivity(new Intent(main.this, NotificationDetail.class));
			finish();

		} else {
			startActivity(i);

		}
		
		}
		
	}

	/**
	 * Appends one record: IdPnr 4 becomes 5, and the method writes PNR5, Adi5, İslemZaman5 with
	 * the current time in milliseconds, and IslemTipi5 set to "1". Ids start at 1 and are never
	 * reused.
	 */
	public void kayitPnr(String pnr, String adiSoyadi) {

		int idPnr = mSharedPrefs.getInt("IdPnr", 0);
		idPnr += 1;
		mPrefsEditor.putInt("IdPnr", idPnr);
		mPrefsEditor.putString("PNR" + Integer.toString(idPnr), pnr);
		mPrefsEditor.putString("Adi" + Integer.toString(idPnr), adiSoyadi);
		mPrefsEditor.putLong("İslemZaman" + Integer.toString(idPnr),
				Calendar.getInstance().getTimeInMillis());
		mPrefsEditor.putString("IslemTipi" + Integer.toString(idPnr),
				"1");
		mPrefsEditor.commit();
	}

	/**
	 * Returns true when Pnr equals one of the newest 10 stored PNRs; along the way it rebuilds
	 * pnrArray and pnrArrayShow.
	 */
	public boolean pnrSorgula(String Pnr) {

		if (mSharedPrefs.getInt("IdPnr", 0) < 10) {
			pnrArray = new String[mSharedPrefs.getInt("IdPnr", 0)][3];
			pnrArrayShow = new String[mSharedPrefs.getInt("IdPnr", 0) + 1];

		} else {

			pnrArray = new String[10][3];
			pnrArrayShow = new String[10 + 1];

		}

		// Length 1 means IdPnr is 0, so there are no records.
		if (pnrArrayShow.length == 1) {

			pnrArrayShow[0] = "Kayıtlı işleminiz bulunmamaktadır.";

		} else {

			pnrArrayShow[0] = "Kayıtlı İşlemlerim";

		}

		// Checks the last 10 saved records, newest first
		int display = 0;
		// Walks from IdPnr down, and display stops filling after 10; with IdPnr 12, records 12 to
		// 3 are read and 2 and 1 are skipped. Missing keys read as a single space, and a match
		// returns at once, leaving later slots null.
		for (int i = mSharedPrefs.getInt("IdPnr", 0); i > 0; i--) {

			if (display < 10) {
				display++;
				pnrArray[display - 1][0] = mSharedPrefs.getString(
						"PNR" + Integer.toString(i), " ");
				pnrArray[display - 1][1] = mSharedPrefs.getString(
						"Adi" + Integer.toString(i), " ");
				// kayitPnr in this class writes no "Soyadi" key, so these read the " " default.
				pnrArray[display - 1][2] = mSharedPrefs.getString(
						"Soyadi" + Integer.toString(i), " ");

				pnrArrayShow[display] = mSharedPrefs.getString(
						"PNR" + Integer.toString(i), " ");

				if (pnrArray[display - 1][0].equals(Pnr)) {

					return true;

				}
			}

		}

		return false;
	}

	/**
	 * Category 1 to 4 selects which child of each FirmaParametre element is read; the text of the
	 * first such child in every element is appended to containerList, and that same list is
	 * returned.
	 */
	public List<String> ParseXML(String XML, int chosenCategoryNumber)
			throws Exception {
		Log.d("puppet", "xmlToBeParsed" + XML);

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(XML));

		Document doc = db.parse(is);
		String parseThisCategory = "";
		String childToBeParsed = "";
		switch (chosenCategoryNumber) {
		case 1:
			parseThisCategory = "FirmaParametre";
			childToBeParsed = "AndroidCalismaSekli";
			break;
		case 2:
			parseThisCategory = "FirmaParametre";
			childToBeParsed = "SiteUrl";
			break;
		case 3:
			parseThisCategory = "FirmaParametre";
			childToBeParsed = "AnaSiteUrl";
			break;
		case 4:
			parseThisCategory = "FirmaParametre";
			childToBeParsed = "MobilYonlendirmeUrl";
			break;
		}

		NodeList nodes = doc.getElementsByTagName(parseThisCategory);

		for (int i = 0; i < nodes.getLength(); i++) {

			Element element = (Element) nodes.item(i);
			if (element != null) {
				// If an element has no such child, item(0) is null and getCharacterDataFromElement
				// throws; CallParse catches that and clears the list.
				Element e = (Element) element.getElementsByTagName(
						childToBeParsed).item(0);

				containerList.add(getCharacterDataFromElement(e));
			}

		}
		return containerList;
	}

	/**
	 * Returns the first child's data only when that child is text, CDATA or a comment; an empty
	 * element, or one whose first child is an element, gives "".
	 */
	public static String getCharacterDataFromElement(Element e) {
		Node child = e.getFirstChild();

		if (child instanceof CharacterData) {

			CharacterData cd = (CharacterData) child;

			return cd.getData();

		}
		return "";

	}
	
	
	

}
