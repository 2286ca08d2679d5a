/*
 * Startup activity that, when a network is available, posts a FirmaParametre request, reads four
 * settings from the XML reply and picks the next screen from them. CallParse drives ParseXML four
 * times over the same reply. Each pass appends one value per FirmaParametre element to
 * containerList, which then also serves as responseList, so index 0 holds the working mode and
 * indices 1 to 3 hold the three URLs. Before routing, any trip data held in NotHandler is copied
 * into the package-named preferences and its PNR is recorded through pnrSorgula and kayitPnr.
 * Those two methods share a numbered key scheme counted by IdPnr. A pending notification opens
 * NotificationDetail instead of the routed screen.
 */
package com.melletor.csr;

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

public class main extends Activity {
/**
 * Newest stored records, filled by pnrSorgula; each row holds the PNR, Adi and Soyadi entries of
 * one record, with at most 10 rows.
 */
String [][] pnrArray;
/**
 * Display list from pnrSorgula: slot 0 is a header text and slots 1 onward are the stored PNRs,
 * newest first.
 */
String [] pnrArrayShow;
ConnectivityManager connectivity = null;
/**
 * Accumulator that ParseXML appends to and returns without clearing it, so the four CallParse
 * passes build one ordered list.
 */
ArrayList<String>containerList=new ArrayList<String>();
List<String> responseList=new ArrayList<String>(); // 0 => AndroidCalismaSekli 1 => SiteUrl 2 => AnaSiteUrl 3 => MobilYonlendirmeUrl
private int chosenCategoryNumber=1; // 1 => AndroidCalismaSekli 2 => SiteUrl 3 => AnaSiteUrl 4 => MobilYonlendirmeUrl
/**
 * Raw XML reply of the FirmaParametre request, parsed again on each CallParse pass.
 */
private String veri;
	public Integer verControl = 0;
	/**
	 * ....MASTER SHAREDPREFS...
	 */
	SharedPreferences mSharedPrefs;
	/**
	 * Both are set only in the connected branch of onCreate; kayitPnr and pnrSorgula use them, so
	 * they must run after that point.
	 */
	SharedPreferences.Editor mPrefsEditor;

	/**
	 * Returns true only when an active network exists and reports itself connected; having no
	 * active network gives false.
	 */
	public boolean isConn() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
 
		if (cm.getActiveNetworkInfo() != null) {
			if (cm.getActiveNetworkInfo().isConnected()) {
				return true;
			}
		}
		return false;
	}
	
	// Parses the four parameters one after another into the shared result list
	void CallParse (){
		// Recursion stops once chosenCategoryNumber reaches 5, so ParseXML runs for cases 1 to 4
		// in order, and the counter is not reset for a later call. Any exception, such as a
		// missing option tag leaving a null element for getCharacterDataFromElement, empties
		// responseList, which sends onCreate to its Ara fallback.
		try {
			if(chosenCategoryNumber<5){
				responseList=ParseXML(veri, chosenCategoryNumber);
			   chosenCategoryNumber+=1;
			   CallParse (); 
		}}catch(Exception e){e.printStackTrace(); responseList.clear();};
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a connection only the alert is shown; pressing Tamam finishes the activity and
		// no request is made.
		if (isConn() == false) {
			 
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Bağlantı Sağlanamadı.");
			alert.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
			alert.setPositiveButton("Tamam",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {

							finish();
						}
					});
			alert.show();

		} else 
		{	
			
		final ProgressDialog dialog = new ProgressDialog(this,ProgressDialog.THEME_HOLO_DARK);
			dialog.setMessage("Yükleniyor...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			 postData pd = new postData();
			 // Blocking request to the firm URL resource; the reply is stored in veri for
			 // CallParse.
			 veri = pd.postdata(main.this.getResources().getString(R.string.FirmaURL), "<FirmaParametre></FirmaParametre>");
			 CallParse();
			 dialog.dismiss();

			mSharedPrefs = getSharedPreferences(
					getApplicationInfo().packageName, MODE_PRIVATE);
			mPrefsEditor = mSharedPrefs.edit();

			//..Tüm işlemleri kaydettiğimiz parametreyi sıfır yapıyoruz..//
			mPrefsEditor.putInt("cagriMerkeziKontrolEdildiMi", 0);
			mPrefsEditor.apply();

			Intent intent;
			// The working mode at index 0 picks the screen: 0 or any unknown value opens Ara,
			// while 1, 2 and 3 open Browser with SiteUrl, AnaSiteUrl or MobilYonlendirmeUrl taken
			// from that same index. For example, a reply with values 2, a, b, c sends b as
			// SITE_CHOICE.
			if (responseList.size() != 0) { 
				switch (responseList.get(0)) {
					case "0":
						intent = new Intent(main.this, Ara.class);
						break;
					case "1":
						intent = new Intent(main.this, Browser.class);
						intent.putExtra("SITE_CHOICE", responseList.get(1));
						break;
					case "3":
						intent = new Intent(main.this,
								Browser.class);
						intent.putExtra("SITE_CHOICE", responseList.get(3));
						break;
					case "2":
						intent = new Intent(main.this,
								Browser.class);
						intent.putExtra("SITE_CHOICE", responseList.get(2));
						break;
					default:
						intent = new Intent(main.this, Ara.class);
						break;
				}
			}
			else
			{
				intent = new Intent(main.this, Ara.class);
			}
			// Logs the OneSignal user id once the push ids are known; routing does not wait for
			// it.
			OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
				@Override
				public void idsAvailable(String userId, String registrationId) {

					Log.d("debug", "UserID2:" + userId);

				}
			});

            // Loads the b2 and b1 images for Ara.FirmaNo through Picasso, into views that are
            // created here and not placed in any layout by this method.
            ImageView helpIm = new ImageView(this);
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").into(helpIm);

            ImageView helpIm2 = new ImageView(this);
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg").into(helpIm2);

			// A seferYakin value of 1 from NotHandler means trip data arrived by notification. In
			// that case the data is copied into preferences, the PNR is recorded, and
			// NotificationDetail opens while this activity finishes. Any other value routes to the
			// chosen intent.
			if(NotHandler.seferYakin!=null) {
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
					;
					mPrefsEditor.commit();
					// A null, empty or single-space PNR is stored as BOS plus the ticket serial
					// (serial 123 gives BOS123) and is also saved as newPNR. A real PNR is
					// recorded only if pnrSorgula does not find it among the ten newest records.
					if (NotHandler.pnrData != null) {
						if (NotHandler.pnrData.equals("") || NotHandler.pnrData.equals(" ")) {
							kayitPnr("BOS" + NotHandler.biletSeriNo, NotHandler.adSoyad);
							mPrefsEditor.putString("newPNR", "BOS" + NotHandler.biletSeriNo);
							mPrefsEditor.commit();
						} else {
							if (!pnrSorgula(NotHandler.pnrData))//PNR YÜKLÜ DEĞİLSE YAZDIR
							{
								kayitPnr(NotHandler.pnrData, NotHandler.adSoyad);
							}
						}
					} else {
						kayitPnr("BOS" + NotHandler.biletSeriNo, NotHandler.adSoyad);
						mPrefsEditor.putString("newPNR", "BOS" + NotHandler.biletSeriNo);
						mPrefsEditor.commit();
					}
					Intent pnrIntent = new Intent(main.this, NotificationDetail.class);
					startActivity(pnrIntent);
					finish();
				} else {
					startActivity(intent);
				}
			}
			else
			{
				// With no notification data, the stored openNotDetail flag (default 0) decides
				// whether NotificationDetail opens instead.
				if (mSharedPrefs.getString("openNotDetail", "0").equals("1")) {
					Intent pnrIntent = new Intent(main.this, NotificationDetail.class);
					startActivity(pnrIntent);
					finish();
				} else {
					startActivity(intent);
				}
			}

		}
	
	}
	/**
	 * Appends one record. IdPnr counts the records and the new number suffixes each key, so with
	 * IdPnr at 3 it writes PNR4, Adi4, İslemZaman4 with the current epoch milliseconds and
	 * IslemTipi4 as 1, then sets IdPnr to 4; commit writes synchronously.
	 */
	public void kayitPnr(String pnr,String adi) {
		int mId=mSharedPrefs.getInt("IdPnr", 0)+1;
		mPrefsEditor.putInt("IdPnr", mId);
		mPrefsEditor.putString("PNR"+Integer.toString(mId), pnr);
		mPrefsEditor.putString("Adi"+Integer.toString(mId), adi);
		mPrefsEditor.putLong("İslemZaman"+Integer.toString(mId), Calendar.getInstance().getTimeInMillis());
		mPrefsEditor.putString("IslemTipi"+Integer.toString(mId), "1");
		mPrefsEditor.commit();

	}
	/**
	 * Checks whether pnr is among the ten newest records, walking from IdPnr down to 1. With IdPnr
	 * at 12 the arrays get 10 rows and 11 slots, records 12 down to 3 are copied, and records 2
	 * and 1 are skipped because ek exceeds 10. It returns true at the first match, leaving later
	 * rows unfilled; with no records the loop does not run and it returns false.
	 */
	public boolean pnrSorgula(String pnr) {

		if(mSharedPrefs.getInt("IdPnr", 0)<10){
			pnrArray=new String[mSharedPrefs.getInt("IdPnr", 0)][3];
			pnrArrayShow=new String[mSharedPrefs.getInt("IdPnr", 0)+1];
		}else{
			pnrArray=new String[10][3];
			pnrArrayShow=new String[11];}
		// A length of one means there are no records, so only the header slot exists.
		if(pnrArrayShow.length==1){
			pnrArrayShow[0]="Kayıtlı işleminiz bulunmamaktadır.";

		}else{
			pnrArrayShow[0]="Kayıtlı İşlemlerim";
		}
		int i=0,ek=0;
		for(i=mSharedPrefs.getInt("IdPnr", 0);i>0;i--) {
			ek++;
			if(ek<=(10)) {
				pnrArray[ek-1][0]=mSharedPrefs.getString("PNR"+Integer.toString(i), " ");
				pnrArray[ek-1][1]=mSharedPrefs.getString("Adi"+Integer.toString(i), " ");
				pnrArray[ek-1][2]=mSharedPrefs.getString("Soyadi"+Integer.toString(i), " ");
				pnrArrayShow[ek]=mSharedPrefs.getString("PNR"+Integer.toString(i), " ");
				if(pnrArray[ek-1][0].equals(pnr))
					return true;
			}
		}
		return false;

	}

	/**
	 * Parses the whole reply on every call, then, for each FirmaParametre element, appends the
	 * text of its first child named by caseNumber. The returned list is the shared containerList,
	 * not a fresh list.
	 */
	public List<String> ParseXML (String xmlToBeParsed, int caseNumber) throws Exception {
	 Log.d("puppet", "xmlToBeParsed"+xmlToBeParsed);
	 
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(xmlToBeParsed));

		Document doc = db.parse(is);
		String factoryName ="";
		String chosenOption = "";
		
			switch(caseNumber){
				case 1:
					factoryName ="FirmaParametre";
					chosenOption = "AndroidCalismaSekli";
					break;
				case 2:
					factoryName ="FirmaParametre";
					chosenOption = "SiteUrl";
					break;
				case 3:
					factoryName="FirmaParametre";	
					chosenOption="AnaSiteUrl";
					break;
				case 4:
					factoryName="FirmaParametre";
					chosenOption="MobilYonlendirmeUrl";
					break;
			}

		
		NodeList nodeLst = doc.getElementsByTagName(factoryName);
		for (int s = 0; s < nodeLst.getLength(); s++) {
			Element element = (Element) nodeLst.item(s);
			if (element != null) {
				Element name = (Element) element
						.getElementsByTagName(chosenOption).item(0);
				
				// An option element missing inside a FirmaParametre element gives null here, which
				// makes getCharacterDataFromElement throw.
				containerList.add(getCharacterDataFromElement(name));
			}
		}
		return containerList;
	}

	/**
	 * Returns the data of the first child when it is text or CDATA, and an empty string otherwise,
	 * for example for an empty element or one that starts with a nested element.
	 */
	public static String getCharacterDataFromElement(Element e) {
		Node child = e.getFirstChild();
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			return cd.getData();
		}
		return "";
	}

	/**
	 * Shows a loading dialog before, and dismisses it after, a background step that does nothing
	 * and returns null.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog = new ProgressDialog(main.this);

		@Override
		protected void onPreExecute() {

			dialog.setMessage("Yükleniyor...");
			dialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
		}

		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

	}
 


}
