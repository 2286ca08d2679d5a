/*
 * Decides which screen the app starts on. With no network it shows a dialog that closes the
 * activity. Otherwise it posts a FirmaParametre request to the URL from resources, and CallParse
 * runs ParseXML for four categories to collect a working mode and three URLs; the mode then picks
 * Ara or Browser. A NotHandler notification whose seferYakin is "1" opens NotificationDetail
 * instead, after its fields are copied into the package-named preferences and a PNR record is
 * saved through pnrSorgula and kayitPnr. Both helpers rely on the preference fields that onCreate
 * sets up first.
 */
package com.melletor.gularas;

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

	ConnectivityManager connectivity = null;
	/**
	 * Opened in onCreate from the preferences file named after the package; kayitPnr and
	 * pnrSorgula read and write through these fields, so onCreate must have set them before either
	 * is called.
	 */
	SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mPrefsEditor;
	//verileri saklamak için arrayımız
	ArrayList<String> containerList = new ArrayList<String>();
	List<String> responseList = new ArrayList<String>();
			//XML işlemlerinde gelen verileri metin olarak tutmak için
	private String veri;
	/**
	 * Starts at 1 and is left at 5 after a full CallParse run; it is never reset, so a second
	 * CallParse on the same instance parses nothing.
	 */
	private int chosenCategoryNumber = 1;       //Hangi kategorinin parse edileceği
	/**
	 * Filled by pnrSorgula, newest record first, at most 10 rows of PNR, Adi and Soyadi values.
	 */
	String[][] pnrArray;
	/**
	 * Filled by pnrSorgula: slot 0 holds a header text and the later slots repeat the scanned
	 * PNRs.
	 */
	String[] pnrArrayShow;
	public Integer verControl=0;

	/////////////////////////////////////////////////////////////////////////////
	// İnternet bağlantısını kontrol eder					  ///
	/////////////////////////////////////////////////////////////////////////////

	public boolean isConn() {
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when an active network exists and reports itself connected.
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
	}

	/////////////////////////////////////////////////////////////////////////////
	// responseList'e verileri sapıtırmak istediğimiz değerleri ekleriz	  ///
	/////////////////////////////////////////////////////////////////////////////

	void CallParse() {
		try {
			// Recurses once for each category from 1 to 4. With a single FirmaParametre element,
			// the list ends as [AndroidCalismaSekli, SiteUrl, AnaSiteUrl, MobilYonlendirmeUrl].
			if (chosenCategoryNumber<5) {
				//Web sunucularından gelen veri değerlerini XML ile parse ederiz ve okunabilir hale getiririz.
				responseList = ParseXML(veri, chosenCategoryNumber);
				chosenCategoryNumber++;
				//Parse edilecek kategori bitene kadar metodu tekrar çağırırız
				CallParse();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure leaves an empty list, so onCreate falls back to Ara; if the very
			// first call fails, responseList is still its own initial empty list.
			responseList.clear();
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// Uygulama ilk defa açıldığında başlangic istekleri için kullanırız  ///
	/////////////////////////////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a connection only the dialog appears, and its button finishes the activity.
		if (!isConn()) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Bağlantı Sağlanamadı.");
			dialog.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
			dialog.setPositiveButton("Tamam",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			dialog.show();
		}
		else {
			int category = 0;
			//internet bağlantısını kontrol ederiz internet bağlantısı varsa aşağıdaki kodları çalıştırırız.

			//Başlangıçtaki yükleme efekti
			ProgressDialog pd = new ProgressDialog (main.this, AlertDialog.THEME_HOLO_DARK);
			pd.setMessage("Yükleniyor...");
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setCanceledOnTouchOutside(false);
			pd.show();

			//XMLin işleneceği sayfaya verileri aktarırız
			postData post = new postData();


			final String FirmaURL = getResources().getString(R.string.FirmaURL);

			//getresources ile strings dosyası içerisinde ki url adresini string tipine çevirip veriyi post ederiz.
			veri = post.postdata(FirmaURL, "<FirmaParametre></FirmaParametre>");

			//Veriyi parse ederek işlemleri yapmak için
			CallParse();

			pd.dismiss();

			//ilk açılış için shared değerimizi açılış yapılmadıyla atarız
			String pString = this.getApplicationInfo().packageName;
			mSharedPrefs = this.getSharedPreferences(pString, Context.MODE_PRIVATE);
			mPrefsEditor = mSharedPrefs.edit();
			// Reset to 0 on every connected launch, before any screen opens.
			mPrefsEditor.putInt("cagriMerkeziKontrolEdildiMi", 0).apply();

			// Define the result Intent.
			Intent i = null;

			// The first value selects the start screen: "1", "2" and "3" open Browser with the URL
			// at that same index, and "0", any other value or an empty list open Ara. For example,
			// ["2", a, b, c] opens Browser with b.
			if(responseList.size()!=0){
				switch (responseList.get(0)) {
					case "0":
						category = 0;
						break;
					case "1":
						category = 1;
						break;
					case "2":
						category = 2;
						break;
					case "3":
						category = 3;
						break;
					default:
						category = -1;
						break;
				}

				//Çalışma şekline göre açılacak ekranı seçeriz
				switch (category)
				{
					case 0:
					{
						i = new Intent(main.this, Ara.class);
						break;
					}
					case 1:
					{
						i = new Intent(main.this, Browser.class);
						i.putExtra("SITE_CHOICE", responseList.get(1));
						break;
					}
					case 2:
					{
						i = new Intent(this, Browser.class);
						i.putExtra("SITE_CHOICE", responseList.get(2));
						break;
					}
					case 3:
					{
						i = new Intent(this, Browser.class);
						i.putExtra("SITE_CHOICE", responseList.get(3));
						break;
					}
					default: {
						i = new Intent(main.this, Ara.class);
						break;
					}
				}
			}
			else{i = new Intent(main.this, Ara.class);}
			//UserID değerini almak için kullanırız.
			OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
				@Override
				public void idsAvailable(String userId, String registrationId) {
					Log.d("debug", "UserID2:" + userId);
				}
			});

			// The logo addresses are the FirmaLogoURL resource plus Ara.FirmaNo plus "b2.jpg" or
			// "b1.jpg", and Picasso loads them asynchronously into these views.
			ImageView imgLeft = new ImageView(this);
			ImageView imgRight = new ImageView(this);
			//firma logo görsellerini Picasso ile yükleriz.
			Picasso.with(this)
					.load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg")
					.into(imgLeft);

			Picasso.with(this)
					.load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b1.jpg")
					.into(imgRight);


			// A seferYakin of "1" takes priority over the chosen screen; any other non-null value
			// opens the chosen screen, and only a null seferYakin lets the stored openNotDetail
			// flag decide.
			if (NotHandler.seferYakin != null)
			{
				if (NotHandler.seferYakin.equals("1"))
				{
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
					// Committed before pnrSorgula reads the preferences and before
					// NotificationDetail starts.
					mPrefsEditor.commit();
					if (NotHandler.pnrData != null)
					{
						// A real PNR is saved only if it is not among the 10 newest records. A
						// blank or single-space PNR is saved as "BOS" plus the ticket serial, so
						// serial 123 becomes "BOS123", which is also stored under newPNR.
						if (!NotHandler.pnrData.equals("") && !NotHandler.pnrData.equals(" "))
						{
							if (!pnrSorgula(NotHandler.pnrData))
							{
								kayitPnr(NotHandler.pnrData, NotHandler.adSoyad);
							}
						}
						else
						{
							kayitPnr("BOS" + NotHandler.biletSeriNo, NotHandler.adSoyad);
							mPrefsEditor.putString("newPNR", "BOS" + NotHandler.biletSeriNo);
							mPrefsEditor.commit();
						}
					}
					else
					{
						kayitPnr("BOS" + NotHandler.biletSeriNo, NotHandler.adSoyad);
						mPrefsEditor.putString("newPNR", "BOS" + NotHandler.biletSeriNo);
						mPrefsEditor.commit();
					}
					Intent intent = new Intent(this, NotificationDetail.class);
					startActivity(intent);
					finish();
				}
				else
				{
					startActivity(i);
				}
			}
			//Eğer "openNotDetail"=1 ise bildirime ait bilgileri göstermek için
			else if (mSharedPrefs.getString("openNotDetail", "0").equals("1"))
			{
				Intent intent = new Intent(this, NotificationDetail.class);
				startActivity(intent);
				finish();
			}
			else
			{
				startActivity(i);
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// Müşterinin kayıtlı işlemlerini cihazda saklamak için		  ///
	/////////////////////////////////////////////////////////////////////////////

	public void kayitPnr(String PNR, String Parametre)
	{
		int Id;
		// Ids start at 1: with IdPnr at 0 the first call writes PNR1, Adi1, İslemZaman1 and
		// IslemTipi1 and sets IdPnr to 1. The time key begins with a dotted capital İ, and
		// ucdsecurity writes the same key.
		Id = mSharedPrefs.getInt("IdPnr", 0) + 1;
		//ilk değer 1
		mPrefsEditor.putInt("IdPnr", Id);
		mPrefsEditor.putString("PNR" + Integer.toString(Id), PNR);
		mPrefsEditor.putString("Adi" + Integer.toString(Id), Parametre);
		mPrefsEditor.putLong("İslemZaman" + Integer.toString(Id), Calendar.getInstance().getTimeInMillis());
		mPrefsEditor.putString("IslemTipi" + Integer.toString(Id), "1"); // 0 satış, 1 rezervasyon
		mPrefsEditor.commit();
	}

	public boolean pnrSorgula(String pnr)
	{
		// Sizes both arrays to at most 10 records, with one extra header slot in pnrArrayShow;
		// with IdPnr 0 their lengths are 0 and 1 and the no-records header is used.
		if (mSharedPrefs.getInt("IdPnr", 0) < 10)
		{
			pnrArray = new String[mSharedPrefs.getInt("IdPnr", 0)][3];
			pnrArrayShow = new String[mSharedPrefs.getInt("IdPnr", 0) + 1];
		}
		else
		{
			pnrArray = new String[10][3];
			pnrArrayShow = new String[11];
		}

		if (pnrArrayShow.length == 1)
		{
			pnrArrayShow[0] = "Kayıtlı işleminiz bulunmamaktadır.";
		}
		else
		{
			pnrArrayShow[0] = "Kayıtlı İşlemlerim";
		}

		int var = -1;
		int i10 = mSharedPrefs.getInt("IdPnr", 0);

		// En yeni kayıttan başlayarak en fazla 10 kayıt taranır
		while (i10 > 0)
		{
			// Counts ids down from IdPnr and returns true at the first exact PNR match. With IdPnr
			// 12 it checks ids 12 down to 3, then keeps counting through 2 and 1 without checking
			// them; missing keys read as a single space.
			var = var + 1;

			if (var < 10)
			{
				// Value : PNR
				pnrArray[var][0] = mSharedPrefs.getString("PNR" + Integer.toString(i10), " ");
				// Value : Adı
				pnrArray[var][1] = mSharedPrefs.getString("Adi" + Integer.toString(i10), " ");
				// Value : Soyadı
				pnrArray[var][2] = mSharedPrefs.getString("Soyadi" + Integer.toString(i10), " ");

				pnrArrayShow[var + 1] = mSharedPrefs.getString("PNR" + Integer.toString(i10), " ");

				if (pnrArray[var][0].equals(pnr))
				{
					return true;
				}

			}
			i10--;
		}
		return false;
	}

	/////////////////////////////////////////////////////////////////////////////
	//Gelen verileri parse ederek okunabilir hale getirir.  		  ///
	/////////////////////////////////////////////////////////////////////////////

	public List<String> ParseXML(String xmlToBeParsed, int category) throws Exception {
		Log.d("puppet", "xmlToBeParsed" + xmlToBeParsed);
		// Malformed XML makes parse throw, and CallParse catches the exception.
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		InputSource inputSource = new InputSource();
		inputSource.setCharacterStream(new StringReader(xmlToBeParsed));
		Document document = builder.parse(inputSource);
		String parent = "";
		String child = "";
		// Each category names one child tag inside FirmaParametre; any other category leaves both
		// tag names empty.
		switch (category) {
			case 1:
				parent = "FirmaParametre";
				child = "AndroidCalismaSekli";
				break;
			case 2:
				parent = "FirmaParametre";
				child = "SiteUrl";
				break;
			case 3:
				parent = "FirmaParametre";
				child = "AnaSiteUrl";
				break;
			case 4:
				parent = "FirmaParametre";
				child = "MobilYonlendirmeUrl";
				break;
		}

		NodeList nodeList = document.getElementsByTagName(parent);

		for (int i = 0; i < nodeList.getLength(); i++) {
			Element element = (Element) nodeList.item(i);
			if (element != null) {
				// Only the first matching child of each FirmaParametre element is read; if that
				// child is absent, item(0) is null, getCharacterDataFromElement throws, and
				// CallParse empties the list.
				Element element2 = (Element) element.getElementsByTagName(child).item(0);
				containerList.add(getCharacterDataFromElement(element2));
			}
		}
		// Returns the shared containerList, so values from earlier calls stay ahead of this call's
		// value.
		return containerList;
	}

	public static String getCharacterDataFromElement(Element e)
	{
		// Reads only the first child's text: <SiteUrl>abc</SiteUrl> gives "abc", while an empty
		// element or one whose first child is an element gives "".
		Node child = e.getFirstChild();
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			return cd.getData();
		}
		return "";
	}

	/**
	 * Shows a loading dialog before the task and dismisses it afterwards; the background step does
	 * no work and returns null.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog = new ProgressDialog(main.this);

		// can use UI thread here
		@Override
		protected void onPreExecute() {

			this.dialog.setMessage("Yükleniyor...");
			this.dialog.show();
		}

		// automatically done in background thread
		protected Void doInBackground(final Void... args) {

			return null;
		}

		// can use UI thread here
		protected void onPostExecute(final Void result) {
			this.dialog.dismiss();
		}
	}
}
