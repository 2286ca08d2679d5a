/*
 * Acts as the launcher: when a network connection exists it posts a firm-parameter request, parses
 * four values out of the XML reply and picks the next screen from them. CallParse drives ParseXML
 * once per category, and every call appends to the same containerList, so responseList ends up
 * holding the operating mode followed by the three URLs in that order. A pending trip notification
 * in NotHandler takes priority: its fields are copied into the package-named preferences, its PNR
 * is recorded through kayitPnr unless pnrSorgula already finds it, and NotificationDetail opens
 * instead. Without a connection, the only thing shown is a dialog that closes the activity.
 */
package com.melletor.ozsivaskizilirmak;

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

public class main extends Activity{
		SharedPreferences mSharedPrefs;
		SharedPreferences.Editor mPrefsEditor;
		ConnectivityManager connectivity = null;
		/**
		 * Up to ten recent records read back by pnrSorgula, newest first; each row holds PNR, Adi
		 * and Soyadi.
		 */
		String[][] pnrArray;
		/**
		 * Display list for the same records: slot 0 holds a heading and slots 1 onward hold the
		 * PNRs, so it is one longer than pnrArray.
		 */
		String[] pnrArrayShow;
		 /**
		  * Shared accumulator for ParseXML; it is never cleared between categories, and that is
		  * what puts each category's value at its own index.
		  */
		 ArrayList<String> containerList = new ArrayList<String>();
		 List<String> responseList = new ArrayList<String>();
		 /**
		  * Counts from 1 up to 5 as CallParse advances, and is not reset afterwards.
		  */
		 private int chosenCategoryNumber = 1;
		 /**
		  * Raw XML reply from the firm-parameter request; it is parsed again for each category.
		  */
		 private String veri;
		 public Integer verControl = 0;


		/**
		 * True only when an active network exists and reports itself connected; a null active
		 * network gives false.
		 */
		public boolean isConn() {
			ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			return (connMgr.getActiveNetworkInfo() != null && connMgr
					.getActiveNetworkInfo().isConnected());
		}

		/**
		 * Recursion walks categories 1 to 4 with one ParseXML per level and stops when the counter
		 * reaches 5. An exception at any level, such as malformed XML or a FirmaParametre element
		 * missing the child tag, leaves responseList empty, which sends onCreate to its default
		 * Ara path.
		 */
		void CallParse(){
			try {
				if(chosenCategoryNumber <5){ 
					responseList = ParseXML(veri, chosenCategoryNumber); 
					chosenCategoryNumber++;
					CallParse();
				}
			} catch (Exception e) {
				e.printStackTrace();
				responseList.clear();
			}
		}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!isConn()) {
			AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
			dlgAlert.setTitle("Bağlantı Sağlanamadı.");
			dlgAlert.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
			dlgAlert.setPositiveButton("Tamam", new android.content.DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					finish();
				}});
			dlgAlert.show();
		}else{
			//loads from the beginning
			ProgressDialog dialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_DARK);
			dialog.setMessage("Yükleniyor...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

			postData cls_postdata = new postData();
			// The reply is used directly, so parsing starts only after postdata returns, and the
			// dialog above is dismissed once CallParse finishes.
			veri = cls_postdata.postdata(getResources().getString(R.string.FirmaURL), "<FirmaParametre></FirmaParametre>");

			CallParse();

			dialog.dismiss();

			mSharedPrefs = this.getSharedPreferences(this.getApplicationInfo().packageName, MODE_PRIVATE);
			mPrefsEditor = mSharedPrefs.edit();

			// Resets the cagriMerkeziKontrolEdildiMi flag to 0 on every launch that has a
			// connection.
			mPrefsEditor.putInt("cagriMerkeziKontrolEdildiMi", 0).apply();// cagriMerkeziKontrolEdildiMi

			int calismaSekli = 0;
			Intent newIntent = new Intent();

			// An empty list, from a parse failure or a reply with no FirmaParametre element, falls
			// through to Ara.
			if (responseList.size() != 0) {
				String StrcalismaSekli = responseList.get(0);

				// Only the exact strings "0" to "3" are accepted; anything else becomes -1, which
				// the second switch also sends to Ara. For example, an AndroidCalismaSekli of "2"
				// opens Browser with responseList.get(2), the AnaSiteUrl value.
				switch (StrcalismaSekli) {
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
					break;
				}

				switch (calismaSekli) {
				case 0:
					newIntent = new Intent(this, Ara.class);
					break;//arama ekranı
				case 1:
					newIntent = new Intent(this, Browser.class);
					// Indexes 1 to 3 hold SiteUrl, AnaSiteUrl and MobilYonlendirmeUrl only when
					// the reply has exactly one FirmaParametre element; with two, index 1 would be
					// the second element's AndroidCalismaSekli.
					newIntent.putExtra("SITE_CHOICE", responseList.get(1));
					break;//firma sitesi
				case 2:
					newIntent = new Intent(this, Browser.class);
					newIntent.putExtra("SITE_CHOICE", responseList.get(2));
					break;//Webayi Sayfası
				case 3:
					newIntent = new Intent(this, Browser.class);
					newIntent.putExtra("SITE_CHOICE", responseList.get(3));
					break;
				default:
					newIntent = new Intent(this, Ara.class);
					break;//bilinmeyen calisma sekli
				}
			}else{
				newIntent = new Intent(this, Ara.class);
			}




			//region OneSignal
			OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
				@Override
				public void idsAvailable(String userId, String registrationId) {
					Log.d("debug", "UserID2:" + userId);
				}
			});



			// Neither view is attached to a layout; the two loads just fetch the b2 and b1 logo
			// images built from FirmaLogoURL and Ara.FirmaNo.
			ImageView iv1 = new ImageView(this);
			Picasso.with(this)
			.load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg")
			.into(iv1);

			ImageView iv2 = new ImageView(this);
			Picasso.with(this)
			.load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg")
			.into(iv2);
			//endregion    

			//region Notification

			if (NotHandler.seferYakin != null && NotHandler.seferYakin.equals("1")) {
				// A pending trip notification wins over the parameter-based routing: all its
				// fields are saved under matching keys, then NotificationDetail opens and this
				// activity finishes.
				if (NotHandler.seferYakin.equals("1")) {
					mPrefsEditor.putString("kalkisSaati", NotHandler.kalkisSaati);
					mPrefsEditor.putString("kalkisYeri", NotHandler.kalkisYeri);
					mPrefsEditor.putString("varisYeri", NotHandler.varisYeri);
					mPrefsEditor.putString("seferSuresi", NotHandler.seferSuresi);
					mPrefsEditor.putString("BildirimDetayId", NotHandler.BildirimDetayId);
					mPrefsEditor.putString("seferYakin", NotHandler.seferYakin);
					mPrefsEditor.putString("cinsiyet", NotHandler.cinsiyet);
					mPrefsEditor.putString("peronNo", NotHandler.peronNo);
					//Biletler
					mPrefsEditor.putString("fiyat", NotHandler.fiyat);
					mPrefsEditor.putString("islemTarihi", NotHandler.islemTarihi);
					mPrefsEditor.putString("biletSeriNo", NotHandler.biletSeriNo);
					mPrefsEditor.putString("telNo", NotHandler.telNo);
					mPrefsEditor.putString("adSoyad", NotHandler.adSoyad);
					mPrefsEditor.putString("koltukNo", NotHandler.koltukNo);
					mPrefsEditor.putString("pnrData",NotHandler.pnrData);
					mPrefsEditor.commit();

					// A null, empty or single-space pnrData is recorded as "BOS" plus the ticket
					// serial (serial 123 gives BOS123) and also saved as newPNR. A real PNR is
					// recorded only when pnrSorgula does not find it among the last ten.
					if (NotHandler.pnrData != null) {
						if (NotHandler.pnrData.equals("") || NotHandler.pnrData.equals(" ")) {
							kayitPnr("BOS" + NotHandler.biletSeriNo, NotHandler.adSoyad);
							mPrefsEditor.putString("newPNR", "BOS" + NotHandler.biletSeriNo).commit();
						}else{
							if(!pnrSorgula(NotHandler.pnrData)){
								kayitPnr(NotHandler.pnrData,NotHandler.adSoyad);
							}
						}
					}else{
						kayitPnr("BOS" + NotHandler.biletSeriNo, NotHandler.adSoyad);
						mPrefsEditor.putString("newPNR", "BOS" + NotHandler.biletSeriNo).commit();
					}

					startActivity(new Intent(this,NotificationDetail.class));
					finish();

				}
			}else{
				// Without a pending notification, an openNotDetail preference of "1" still opens
				// NotificationDetail. Otherwise the screen chosen above starts, and in that case
				// this activity is not finished.
				if (mSharedPrefs.getString("openNotDetail", "0").equals("1")) {
					startActivity(new Intent(this,NotificationDetail.class));
					finish();
				}else{
					startActivity(newIntent);
				}
			}

			//endregion
		}
	}
	//notification
	public void kayitPnr(String PNR,String Adi){
		// Appends one record; IdPnr counts records and doubles as the key suffix. With IdPnr at 3
		// this writes PNR4, Adi4, İslemZaman4 and IslemTipi4 and sets IdPnr to 4. IslemTipi is "1"
		// here, while ucdsecurity.kayitPnr writes the same keys with "0".
		int idPnr = mSharedPrefs.getInt("IdPnr",0) +1;
		mPrefsEditor.putInt("IdPnr", idPnr);
		mPrefsEditor.putString("PNR"+Integer.toString(idPnr), PNR);
		mPrefsEditor.putString("Adi"+Integer.toString(idPnr), Adi);
		Calendar c = Calendar.getInstance();
		long milisaniye = c.getTimeInMillis();
		mPrefsEditor.putLong("İslemZaman"+Integer.toString(idPnr),milisaniye);
		mPrefsEditor.putString("IslemTipi"+Integer.toString(idPnr),""+"1");
		mPrefsEditor.commit();
	}
	/**
	 * Rebuilds pnrArray and pnrArrayShow from the newest records, at most ten, and reports whether
	 * PNRkontrol equals one of their PNRs. With IdPnr at 12 it checks records 12 down to 3; with
	 * IdPnr at 0 both arrays hold no records and the heading says there are none.
	 */
	public boolean pnrSorgula(String PNRkontrol) {
		if (mSharedPrefs.getInt("IdPnr",0) <10) {
			pnrArray = new String[mSharedPrefs.getInt("IdPnr",0)][3];
			pnrArrayShow = new String[mSharedPrefs.getInt("IdPnr",0) + 1];
		} else {
			pnrArray = new String[10][3];
			pnrArrayShow = new String[11];
		}

		if (pnrArrayShow.length == 1) {
			pnrArrayShow[0] = "Kayıtlı işleminiz bulunmamaktadır.";
		} else {
			pnrArrayShow[0] = "Kayıtlı İşlemlerim";
		}

		int getIdRecord = mSharedPrefs.getInt("IdPnr", 0);
		int g = -1;
		String PNRget, Adget, Soyadget;
		// g counts visited records; once it reaches 10 the older records are skipped, which keeps
		// g inside the ten-row array.
		for (int i = getIdRecord; i > 0; i--) {
			if (++g < 10) {
				PNRget = mSharedPrefs.getString("PNR" + Integer.toString(i), " ");
				Adget = mSharedPrefs.getString("Adi" + Integer.toString(i), " ");
				// kayitPnr in this class writes no Soyadi key, so records it created yield the " "
				// default.
				Soyadget = mSharedPrefs.getString("Soyadi" + Integer.toString(i), " ");

	    		pnrArray[g][0] = PNRget;
	    		pnrArray[g][1] = Adget;
	    		pnrArray[g][2] = Soyadget;		    		
	    		pnrArrayShow[g + 1] = PNRget;

	    		// Returns at the first match, leaving later slots of both arrays null.
	    		if (pnrArray[g][0].equals(PNRkontrol)) {
	    			return true;
	    		}
	    	}
	    }
	    return false;
	}


	//region CallParse
	public List<String> ParseXML(String XMLtoBeParsed, int cate) throws Exception {
		Log.d("puppet", "xmlToBeParsed"+XMLtoBeParsed);
		String tag = "";
		String stringValue="";
		
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

		InputSource inputSource = new InputSource();
		inputSource.setCharacterStream(new StringReader(XMLtoBeParsed));

		// The whole reply is parsed again on each call; only the child tag name differs by
		// category.
		Document doc = documentBuilder.parse(inputSource);	
		
		// The category order here fixes the responseList indexes: 1 AndroidCalismaSekli, 2
		// SiteUrl, 3 AnaSiteUrl, 4 MobilYonlendirmeUrl.
		switch(cate){
		case 1:
			tag = "FirmaParametre";
			stringValue="AndroidCalismaSekli";
			break;
		case 2:
			tag = "FirmaParametre";
			stringValue="SiteUrl";
			break;
		case 3:
			tag = "FirmaParametre";
			stringValue="AnaSiteUrl";
			break;
		case 4:
			tag = "FirmaParametre";
			stringValue="MobilYonlendirmeUrl";
		break;

		}
		
		NodeList nodeList = doc.getElementsByTagName(tag);	

		for (int i = 0; i < nodeList.getLength(); i++) {
			Element node = (Element) nodeList.item(i);
			// Check for nulls.
			if (node != null) {
				// Takes the first child with the category's tag. If it is absent, item(0) is null
				// and getCharacterDataFromElement throws, which CallParse catches.
				Element e = (Element) node.getElementsByTagName(stringValue).item(0);
				containerList.add(getCharacterDataFromElement(e));
			}
		}
		
		// Returns the shared list, so each call's result also contains every earlier category's
		// values.
		return containerList;
	}
	

	/**
	 * Shows a loading dialog before and dismisses it after; doInBackground does no work, so the
	 * dialog only spans the hand-off to the background thread and back.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>{
		  private ProgressDialog dialog = new ProgressDialog(main.this);

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Yükleniyor...");
			dialog.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		@Override
		protected void onPostExecute(Void  result){
			dialog.dismiss();
		}
	}
	/**
	 * Returns the text of the first child when it is a text or CDATA node, else "". For
	 * <SiteUrl>abc</SiteUrl> this gives "abc"; for an empty <SiteUrl/> the first child is null and
	 * the result is "".
	 */
	public static String getCharacterDataFromElement(Element e) {
		Node child = e.getFirstChild();
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			return cd.getData();
		}
		return "";
	}
	
	//endregion

}
