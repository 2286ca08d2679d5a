/*
 * Shows the signed-in member's ticket records, fetched as XML from a remote service, in a list
 * where each row has its own action buttons. onCreate checks connectivity and reads WebUyeNo from
 * SharedPreferences. It then posts a PnrSorgula query through postData and either asks the user to
 * log in or parses the reply with populateList into the shared PnrUye, AdiSoyadi and BirimFiyat
 * arrays and BiletCount. MyCustomAdapter reads those arrays to build the rows. Each row's buttons
 * post PnrIslem requests for that row's PNR and report the outcome through message(), whose button
 * closes the activity. SatinAl re-parses the stored reply with populatePnrList for one PNR, which
 * overwrites the shared arrays, before it opens the sales screen.
 */
package com.melletor.gularas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import com.melletor.csr.postData;
import com.melletor.csr.AlertDialogActivity;

public class PnrUyeOzet extends Activity {

	/**
	 * Raw XML reply from the query in onCreate, kept so populatePnrList can parse it again when
	 * SatinAl is pressed.
	 */
	String veri;
	ListView listView2;
	/**
	 * Shared between the action handlers and message(): it first holds the raw service reply, then
	 * the user-facing result text that message() shows.
	 */
	String message = "";
	/**
	 * Row count reported by the adapter. populateList sets it to the number of collapsed PNR rows;
	 * populatePnrList replaces it with the number of rows matching one PNR.
	 */
	Integer BiletCount = 0;
	String Email = "";
	String Telefon = "";
	String[] AdiSoyadi;
	/**
	 * Seat numbers that populatePnrList appends, one per matching row; KoltukNu joins them and
	 * SatinAl forwards both the list and its size.
	 */
	ArrayList<Integer> koltukNu = new ArrayList<Integer>();
	/**
	 * Fare per Sefer element, in document order, parsed from BiletFiyatiInternet.
	 */
	Double[] BirimFiyat;
	String HatNo = "";
	/**
	 * Per-row columns: 0 PNRNo, 1 VarisYeri, 2 KalkisYeri, 3 raw Sefer_Tarihi, 4 PNRDurum code, 5
	 * raw Sefer_Saati, 6 display date and time (filled only by populateList).
	 */
	String[][] PnrUye;
	String[] text = { "One", "Two", "Three", "Four", "Five", "Six", "Seven",
			"Eight", "Nine", "Ten" };
	SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mPrefsEditor;
	/**
	 * Member number read from preferences; it is sent in every request this screen builds.
	 */
	String WebUyeNo="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnruyeozet);
		// Without a connection only this dialog is shown; no buttons, menu or list are set up.
		if (isConn() == false) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);

			dialog.setTitle("Baglantı Sağlanamadı.");
			dialog.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			dialog.setPositiveButton("Ok", null);
			dialog.show();	
		}
		else
		{
		
		
		Button GeriButton =(Button)findViewById(R.id.GeriButton);

		// The preferences file is named after the package and opened in private mode.
		mSharedPrefs = getSharedPreferences(getPackageName(),
				MODE_PRIVATE);
		mPrefsEditor = mSharedPrefs.edit();
		// The default "0" makes a missing key take the same login-prompt path as a stored "0" at
		// the check below.
		WebUyeNo = mSharedPrefs.getString("WebUyeNo", "0");
				
		AltMenu();
		// The spinner is shown and dismissed within this same method call, around the postdata
		// call.
		final ProgressDialog dialog = new ProgressDialog(this,
				ProgressDialog.THEME_HOLO_DARK);
		dialog.setMessage("İşleminiz Gerçekleştiriliyor...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		postData pd = new postData();


		veri = pd
				.postdata(
						Ara.MusteriUrl.toString(),
						"<PnrSorgula>"
								+ "<Pnr>0000000</Pnr>"
								+ "<Parametre />"
								+ "<WebUyeNo>"+WebUyeNo+"</WebUyeNo>"
								+ "<BiletTipi>1</BiletTipi>"
								+ "</PnrSorgula>");
		dialog.dismiss(); 
		// The query above is posted before this check, so it also goes out with "0" when no member
		// is stored; its reply is only used in the else branch.
		if(WebUyeNo.equals("0") || WebUyeNo.equals(""))
		{
				AlertDialog.Builder dialog2 = new AlertDialog.Builder(this);

				dialog2.setTitle("Üye Girişi");
				dialog2.setMessage("Biletlerinizi Görebilmek için Üye Girişi Yapmalısınız. \nÜye Girişi Yapmak İstiyomusunuz ?");
				// AlertDialog.Builder keeps a single positive button, so the "Evet" button set
				// further down replaces this "Ok".
				dialog2.setPositiveButton("Ok", null);
				dialog2.setNegativeButton("Hayır",
						new OnClickListener() {

							public void onClick(
									DialogInterface dialog,
									int which) {
								Intent i = new Intent();
								i.setClass(PnrUyeOzet.this, BiletSayfa.class);
								startActivity(i);
							}
						});
				dialog2.setPositiveButton("Evet",

				new OnClickListener() {

					public void onClick(
							DialogInterface dialog,
							int which) {
						// The UYELIKSAYFA screen is opened with GirisIslem set to "Giris";
						// AltMenu's Uyelik button sends the same extra.
						Bundle GirisOrKayit =new Bundle();
						GirisOrKayit.putString("GirisIslem","Giris");
						Intent intent = new Intent(
								"com.melletor.gularas.UYELIKSAYFA");
						intent.putExtras(GirisOrKayit);
						startActivity(intent);
					}
				});
				dialog2.show();
		}
		else
		{
			
			// Must run before the adapter is attached, because getCount returns BiletCount and
			// getView reads the arrays this call fills.
			populateList(veri);
			listView2 = new ListView(this);
			listView2.setDividerHeight(0);
			listView2.setAdapter(new MyCustomAdapter(this));
			LinearLayout LL = (LinearLayout) findViewById(R.id.mailLayout);
			LL.addView(listView2);
			listView2.setLayoutParams(new LinearLayout.LayoutParams(
					Ara.pageWidth, Ara.pageHeight -  Ara.pageWidth/4 - Ara.pageAltMenu
					));
			
			final LinearLayout BannerLayout = (LinearLayout) findViewById(R.id.imageBanner);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The banner is sized to the display width and a quarter of that width in height, so
			// it is 4:1.
			BannerLayout.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth() / 4));
			final ImageView img = new ImageView(this);
			// The ImageView is never added to a layout and serves only as Picasso's target. On
			// success its drawable becomes the banner background; on error the banner stays empty.
			// The URL is the FirmaLogoURL resource, then Ara.FirmaNo, then "b2.jpg".
			Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+ Ara.FirmaNo+"b2.jpg").into(img, new Callback() {
				@Override
				public void onSuccess() {
					BannerLayout.setBackground((BitmapDrawable) img.getDrawable());	
				}

				@Override
				public void onError() {
				}
			});
	
			GeriButton.setOnClickListener(new View.OnClickListener() {	
				
		     public void onClick(View v) {
		    	 
		    	 Intent i = new Intent();
					i.setClass(PnrUyeOzet.this, BiletSayfa.class);
					startActivity(i);	
		     }
		 });
		}
			
		}
	}
	/**
	 * Returns true only when an active network exists and reports itself connected.
	 */
	public boolean isConn() {

		boolean connected = false;

		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connec.getActiveNetworkInfo() != null
				&& connec.getActiveNetworkInfo().isConnected()) {

			connected = true;
		}
		return connected;

	}

	/**
	 * Wires the bottom menu. Uyelik is hidden when Ara.UyelikAktif is "0". Each click starts
	 * arkaPlanIsleri, which only shows and then hides a loading dialog, and then starts the target
	 * screen.
	 */
	public void AltMenu()
	{
		Button Arama = (Button) findViewById(R.id.button1);
		Button Uyelik = (Button) findViewById(R.id.button3);
		Button DahaFazla = (Button) findViewById(R.id.button4);
		if (Ara.UyelikAktif.equals("0")) {
			Uyelik.setVisibility(View.GONE);
		}
		Arama.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent i = new Intent();
				i.setClass(PnrUyeOzet.this, Ara.class);
				startActivity(i);
			}
		});

		Uyelik.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent intent = new Intent(
						"com.melletor.gularas.UYELIKSAYFA");
				Bundle GirisOrKayit = new Bundle();
				GirisOrKayit.putString("GirisIslem", "Giris");
				intent.putExtras(GirisOrKayit);
				startActivity(intent);
			}
		});
		DahaFazla.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent intent = new Intent(
						"com.melletor.gularas.DAHAFAZLA");
				startActivity(intent);
			}
		});
	}
	/**
	 * Returns the text of the element's first child when it is character data (text or CDATA).
	 * Otherwise, for example for an empty element like <Email/>, it returns "?". A null element
	 * throws NullPointerException, which both parsers catch.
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
	 * Parses the query reply into one row per PNR, used for the list.
	 */
	private void populateList(String xmlData) {
	
		try {
			Document document;
			javax.xml.parsers.DocumentBuilder db = javax.xml.parsers.DocumentBuilderFactory
					.newInstance().newDocumentBuilder();
			String xmlStr = xmlData;
			org.xml.sax.InputSource is = new org.xml.sax.InputSource();
			is.setCharacterStream(new StringReader(xmlStr));
			document = db.parse(is);

			NodeList nodes = document.getElementsByTagName("Table");
			// Sized to every Table element, but only the first z rows get filled once duplicates
			// are collapsed.
			String[][] arraystr = new String[nodes.getLength()][7];
			PnrUye = arraystr;
			AdiSoyadi = new String[nodes.getLength()];
			BirimFiyat = new Double[nodes.getLength()];

			// Fares are indexed by Sefer order and filled independently of the Table loop below.
			NodeList nodesSefer = document.getElementsByTagName("Sefer");
			for (int a = 0; a < nodesSefer.getLength(); a++) {

				Element element = (Element) nodesSefer.item(a);
				NodeList Fiyat = element
						.getElementsByTagName("BiletFiyatiInternet");
				Element line = (Element) Fiyat.item(0);
				// The comma is replaced so a value like "12,50" parses as 12.5. A "?" from a
				// missing text node throws and lands in the catch.
				BirimFiyat[a] = Double.parseDouble(getCharacterDataFromElement(
						line).replace(",", "."));
			}

			int z = 0;
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				NodeList PnrNo = element.getElementsByTagName("PNRNo");
				Element line = (Element) PnrNo.item(0);
				String PnrId=getCharacterDataFromElement(line);
				// A Table element starts a new row only when its PNRNo differs from the last kept
				// row. Non-adjacent repeats are not merged: PNRs A, A, B, A give rows A, B, A and
				// z = 3.
				if (z==0 || !PnrId.equals(PnrUye[z-1][0])) {
				PnrUye[z][0] = getCharacterDataFromElement(line);
				NodeList VarisYeri = element.getElementsByTagName("VarisYeri");
				line = (Element) VarisYeri.item(0);
				PnrUye[z][1] = (getCharacterDataFromElement(line));
				NodeList KalkisYeri = element
						.getElementsByTagName("KalkisYeri");
				line = (Element) KalkisYeri.item(0);
				PnrUye[z][2] = (getCharacterDataFromElement(line));
				NodeList tarih = element.getElementsByTagName("Sefer_Tarihi");
				line = (Element) tarih.item(0);
				PnrUye[z][3] = (getCharacterDataFromElement(line));
				
				//***Tarihi dd.MM.yyyy Olarak Değiştiriyoruz*** 
		    	DateFormat formatter ; 
		    	DateFormat formatter2 ;
		    	formatter = new SimpleDateFormat("yyyy-MM-dd");
		    	formatter2 = new SimpleDateFormat("dd.MM.yyyy"); 
		    	try{
		    		// Only the first ten characters of Sefer_Tarihi are parsed as yyyy-MM-dd and
		    		// reformatted as dd.MM.yyyy. Any failure leaves column 6 empty.
		    		Date datex = formatter.parse(PnrUye[z][3].substring(0,10)); 
		    		Calendar cal2 = Calendar.getInstance();
		    		cal2.setTime(datex);
		    		Date d2 = cal2.getTime();
		    	 PnrUye[z][6]= formatter2.format(d2);
		    	}
		    	catch(Exception ex)
		    	{
		    		PnrUye[z][6] = "";
		    	}
		    	
				NodeList Status = element.getElementsByTagName("PNRDurum");
				line = (Element) Status.item(0);
				PnrUye[z][4] = (getCharacterDataFromElement(line));
				NodeList tarih2 = element.getElementsByTagName("Sefer_Saati");
				line = (Element) tarih2.item(0);
				PnrUye[z][5] = (getCharacterDataFromElement(line));
				// Characters 11 to 15 of Sefer_Saati are appended as the time, which expects a
				// yyyy-MM-ddTHH:mm layout. A shorter value throws StringIndexOutOfBoundsException
				// and is handled by the outer catch.
				PnrUye[z][6] += "  "+PnrUye[z][5].substring(11,16);
				NodeList adi = element.getElementsByTagName("Adi_Soyadi");
				line = (Element) adi.item(0);
				AdiSoyadi[z] = (getCharacterDataFromElement(line));
				z++;
				}
			}
			BiletCount = z;
			// With no rows, an information screen is opened, but this activity still goes on to
			// attach an empty list.
			if (BiletCount==0) {
				Intent intent = new Intent(PnrUyeOzet.this,AlertDialogActivity.class);
				intent.putExtra("hataBaslik","BİLGİLENDİRME" );
				intent.putExtra("hataMesaj","Üyeliğinize Kayıtlı Bilet Bulunamadı!" );
				startActivity(intent);
				
			}
		} catch (Exception e) {
			Intent intent = new Intent(PnrUyeOzet.this,AlertDialogActivity.class);
			intent.putExtra("hataBaslik","HATA OLUŞTU" );
			intent.putExtra("hataMesaj","Lütfen daha sonra tekrar deneyiniz." );
			startActivity(intent);
		}

	}
	/**
	 * Joins the seat numbers with a comma and three spaces, so [12, 14] gives "12,   14". An empty
	 * list gives "".
	 */
	public String KoltukNu() {
		String KoltukNoArray = "";
		if (koltukNu.size() != 0) {
			for (int i = 0; i < koltukNu.size(); i++) {
				KoltukNoArray += koltukNu.get(i).toString();
				if (i != koltukNu.size() - 1)
					KoltukNoArray += ",   ";
			}
		}
		return KoltukNoArray;
	}

	/**
	 * Reads the outer activity's arrays directly rather than its own fields, so whatever
	 * populateList or populatePnrList last stored is what it shows.
	 */
	class MyCustomAdapter extends BaseAdapter {
		String[] data_text = null;
		int[] data_image = null;
		private Context mContext;

		MyCustomAdapter() {

		}
		public MyCustomAdapter(Context c) {
			mContext = c;
		}
		MyCustomAdapter(String[] titletext, int[] imagepath) {
			data_text = titletext;
			data_image = imagepath;
		}

		/**
		 * Overwritten with the position each time getView builds a row.
		 */
		Integer pos = 0;

		@Override
		public int getCount() {
			// The list length follows whichever parse ran last.
			return BiletCount;
		}

		@Override
		public String getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			   // A fresh row is inflated on every call; the recycled view in arg1 is not reused.
			   LayoutInflater inflater = getLayoutInflater();
			   final  View row = inflater.inflate(R.layout.pnruyeozetlist, null);
			   final TextView PnrNoText = (TextView) row.findViewById(R.id.PnrNoText);
			   final TextView BiletIslemiText = (TextView) row.findViewById(R.id.BiletIslemiText);
			   final TextView KalkisZamaniText = (TextView) row.findViewById(R.id.KalkisZamaniText);
			   final TextView GuzergahText = (TextView) row.findViewById(R.id.GuzergahText);
				PnrNoText.setText(PnrUye[position][0]);
				BiletIslemiText.setText(PnrUye[position][4]);
	        	KalkisZamaniText.setText(PnrUye[position][6]);
	        	// The route is shown as departure>>arrival, for example "X>>Y".
	        	GuzergahText.setText(PnrUye[position][2]+">>"+PnrUye[position][1]);
	        	Button SatinAl = (Button) row.findViewById(R.id.SatinAlButton);
				Button IptalEt = (Button) row.findViewById(R.id.IptalEtButton);
				Button AcigaAl = (Button) row.findViewById(R.id.AcigaAlButton);
				Button Detay = (Button) row.findViewById(R.id.DetayButton);
				Button IadeEt = (Button) row.findViewById(R.id.iadeEtButton);
				// One postData instance serves the IptalEt, IadeEt and AcigaAl handlers of this
				// row.
				final postData pd=new postData();
				pos=position;

				
				// Each matching branch replaces the status code with a label, so the later checks
				// no longer match. "0" hides SatinAl and IptalEt, "1" hides AcigaAl and IadeEt,
				// and "2" hides IptalEt and AcigaAl. Any other code stays as raw text with every
				// button visible.
				if(BiletIslemiText.getText().equals("0"))
				{
					BiletIslemiText.setText("Bilet İşlemi");			
					SatinAl.setVisibility(View.GONE);
					IptalEt.setVisibility(View.GONE);
				}
				if(BiletIslemiText.getText().equals("1"))
				{
					BiletIslemiText.setText("Rezervasyon");			
					AcigaAl.setVisibility(View.GONE);
					IadeEt.setVisibility(View.GONE);
				}
				if(BiletIslemiText.getText().equals("2"))
				{
					BiletIslemiText.setText("Açık Bilet");
					IptalEt.setVisibility(View.GONE);
					AcigaAl.setVisibility(View.GONE);
				}
				
				SatinAl.setOnClickListener(new View.OnClickListener() {	
					
			     public void onClick(View v) {
			    	 // The branch is chosen from the stored status code, not the label. Status "2"
			    	 // opens the Ara search screen instead, and "0" does nothing.
			    	 if(PnrUye[position][4].equals("1"))
			    	{
					Intent intent = new Intent("com.melletor.gularas.SATISEKRAN");
					Bundle bundle = new Bundle();					
					Bundle bundleMail = new Bundle();
					Bundle bundleTelefon = new Bundle();
					Bundle bundleAdi = new Bundle();
					Bundle bundleKalkisYeri = new Bundle();
					Bundle bundleVarisYeri = new Bundle();
					Bundle bundleSaat = new Bundle();
					Bundle bundleTarih = new Bundle();
					Bundle bundleBirimFiyat = new Bundle();
					Bundle bundleKoltukString = new Bundle();
					Bundle bundleKoltukArrayList = new Bundle();
					Bundle bundleHatNu = new Bundle();
					Bundle bundleYolcuSayisi = new Bundle();
					Bundle bundleIslemTipi = new Bundle();
					Bundle bundleSatisTipi = new Bundle();
					Bundle bundleMaxRezerveTarih = new Bundle();
					Bundle bundleSeferSaat = new Bundle();
					String SaatCik="";//Ekranda Göstermek için
					String TarihCik="";//Ekranda Göstermek için
					// Captured before populatePnrList replaces PnrUye. After that call the arrays
					// hold only this PNR's rows, so position refers to a different array.
					final String TarihSave = PnrUye[position][3].substring(0,10);////kaydet tarihi
					
					bundleSeferSaat.putString("SeferSaat",PnrUye[position][5]);
					bundle.putString("PnrXml", "<RezervePnrNo>"+PnrUye[position][0]+"</RezervePnrNo>");
				    bundleKalkisYeri.putString("KalkisSehir", PnrUye[position][2]);
				    bundleVarisYeri.putString("VarisSehir", PnrUye[position][1]);
				    
				    // Same HH:mm slice as populateList, taken from the raw Sefer_Saati.
				    SaatCik=PnrUye[position][5].substring(11,16);
				     bundleSaat.putString("Saat", SaatCik);
				     
				    final String SeferTarihSave = PnrUye[position][3];
				    populatePnrList(veri,PnrUye[position][0]);
				    // If no row matched or the re-parse failed, the activity closes without
				    // opening the sales screen.
				    if (BiletCount == 0) {finish(); return;}
				    bundleMail.putString("Email", Email);
				    bundleSatisTipi.putString("SatisTipi", "RezervasyondanSatis");
				    
				    bundleTelefon.putString("Telefon", Telefon);
				   
				    bundleAdi.putStringArray("AdiSoyadi", AdiSoyadi);
				    							
				    
					DateFormat formatter ; 
			    	DateFormat formatter2 ;    	
			    	formatter = new SimpleDateFormat("yyyy-MM-dd");
			    	formatter2 = new SimpleDateFormat("dd.MM.yyyy"); 
			    	String SecilenTarih2 = "";
			    	// If parsing fails, SecilenTarih2 stays empty and Tarih is sent as "".
			    	try{
			    		Date datex = formatter.parse(TarihSave); 
			    		Calendar cal2 = Calendar.getInstance();
			    		cal2.setTime(datex);
			    		Date d2 = cal2.getTime();
			    		SecilenTarih2= formatter2.format(d2);
			    	}
			    	catch(Exception ex)
			    	{
			    		
			    	}
			    	TarihCik=SecilenTarih2;
			    	
					bundleTarih.putString("Tarih", TarihCik);
					bundleTarih.putString("SeferTarih", SeferTarihSave);
					// Read after the re-parse, so it indexes the fare array rebuilt by
					// populatePnrList, which is again in Sefer order.
					bundleBirimFiyat.putString("BirimFiyat", BirimFiyat[position].toString());
					bundleKoltukString.putString("KoltukNuFunction", KoltukNu());					
					bundleKoltukArrayList.putIntegerArrayList("KoltukNuArray", koltukNu);
					bundleHatNu.putString("hatNu", HatNo);
					// The passenger count is the number of seats collected for this PNR.
					bundleYolcuSayisi.putString("YolcuSayisi", Integer
							.toString(koltukNu.size()));  
					bundleIslemTipi.putString("IslemTipi", mainData.islemTipi("Satis"));
					bundleMaxRezerveTarih.putString("MaxRezerveTarihBundle", "" + 22);
					
					// Each putExtras merges its bundle into the intent's extras. All the keys
					// differ, so none overwrites another.
					intent.putExtras(bundleSatisTipi);
					intent.putExtras(bundle);
					intent.putExtras(bundleMail);
					intent.putExtras(bundleTelefon);
					intent.putExtras(bundleAdi);
					intent.putExtras(bundleIslemTipi);
					intent.putExtras(bundleKalkisYeri);
					intent.putExtras(bundleVarisYeri);
					intent.putExtras(bundleBirimFiyat);
					intent.putExtras(bundleKoltukString);
					intent.putExtras(bundleKoltukArrayList);
					intent.putExtras(bundleSaat);
					intent.putExtras(bundleTarih);
					intent.putExtras(bundleYolcuSayisi);
					intent.putExtras(bundleHatNu);
					intent.putExtras(bundleMaxRezerveTarih);
					intent.putExtras(bundleSeferSaat);
					startActivity(intent);
					// Closes this screen after the sales screen starts, so returning does not land
					// on the list.
					finish();
			    	}
			    	else if(PnrUye[position][4].equals("2"))
			    	{
			    		Intent i = new Intent();
						i.setClass(PnrUyeOzet.this, Ara.class);
						startActivity(i);
			    	}
					
			     }
			 });
	 
				IptalEt.setOnClickListener(new View.OnClickListener() {	
			     public void onClick(View v) {
			    	
						
						// The spinner stays up while postdata returns and is dismissed only after
						// message() has shown its result dialog.
						final ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this,ProgressDialog.THEME_HOLO_DARK);
						dialog.setMessage("İşleminiz Gerçekleştiriliyor...");
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show(); 
						
					
							message=pd.postdata(Ara.MusteriUrl,"<PnrIslem>"
									+"<PnrNo>"+PnrUye[position][0].toString()+"</PnrNo>"
									+"<PnrKoltukNo>0</PnrKoltukNo>"
									+"<WebUyeNo>"+WebUyeNo+"</WebUyeNo>"
									+"<PnrIslemTip>1</PnrIslemTip>"
									+"</PnrIslem>");
							
							// Success means "true" appears anywhere in the reply, ignoring case.
							// Pattern.quote makes it a literal, so a reply containing
							// "<Sonuc>True</Sonuc>" counts as success.
							if(Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find())
							{
								message="Biletiniz İptal Edilmiştir.";
								message();
								dialog.dismiss();
							}
							else{
								message="İşlem Sırasında HATA oluşmuştur.";
								message();
								dialog.dismiss();
							}
							 
			     }
			 });
				
				IadeEt.setOnClickListener(new View.OnClickListener() {	
				     public void onClick(View v) {
								
								final ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this,ProgressDialog.THEME_HOLO_DARK);
								dialog.setMessage("İşleminiz Gerçekleştiriliyor...");
								dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								dialog.setCanceledOnTouchOutside(false);
								dialog.show(); 
								
								// Like IptalEt, but it adds the fare for this position, written
								// with Double.toString (for example 12.5), plus a fixed
								// description.
								message=pd.postdata(Ara.MusteriUrl,"<PnrIslem>"
										+"<PnrNo>"+PnrUye[position][0].toString()+"</PnrNo>"
										+"<PnrKoltukNo>0</PnrKoltukNo>"
										+"<WebUyeNo>"+WebUyeNo+"</WebUyeNo>"
										+"<PnrIslemTip>8</PnrIslemTip>"
										+"<PnrSatisIptalTutar>"+BirimFiyat[position]+"</PnrSatisIptalTutar>"
										+"<Aciklama>Android Mobil Uygulama</Aciklama>"
										+"</PnrIslem>");
								
								if(Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find())
								{
									message="Biletiniz İade Edilmiştir.";
									message();
									dialog.dismiss();
								}
								else{
									message="İşlem Sırasında HATA oluşmuştur.";
									message();
									dialog.dismiss();
								}	
				     }
				 });
			
					AcigaAl.setOnClickListener(new View.OnClickListener() {	
				     public void onClick(View v) {
				    	
						final ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this,ProgressDialog.THEME_HOLO_DARK);
						dialog.setMessage("İşleminiz Gerçekleştiriliyor...");
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();  
						 
							String xmlIslem = "<PnrIslem>"
									+"<PnrNo>"+PnrUye[position][0].toString()+"</PnrNo>"
									+"<PnrKoltukNo>0</PnrKoltukNo>"
									+"<WebUyeNo>"+WebUyeNo+"</WebUyeNo>"
									+"<PnrIslemTip>2</PnrIslemTip>"
									+"</PnrIslem>"; 
							
							// The same success test as IptalEt decides which text message() shows.
							message=pd.postdata(Ara.MusteriUrl,"<PnrIslem>"
									+"<PnrNo>"+PnrUye[position][0].toString()+"</PnrNo>"
									+"<PnrKoltukNo>0</PnrKoltukNo>"
									+"<WebUyeNo>"+WebUyeNo+"</WebUyeNo>"
									+"<PnrIslemTip>2</PnrIslemTip>"
									+"</PnrIslem>");
							if(Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find())
							{
								message="Biletiniz Açığa Alınmıştır.";
								message();
								dialog.dismiss();
							}
							else
							{
								message="İşlem Sırasında HATA oluşmuştur.";
								message();
								dialog.dismiss();
							}	
				     }
				 });
				
					Detay.setOnClickListener(new View.OnClickListener() {	
					     public void onClick(View v) {
					    	 Bundle bundle = new Bundle();
					    	 Bundle bundleNo = new Bundle();
					    	 String Detay="";
					    	 postData pd =new postData();
					    	 final ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this,ProgressDialog.THEME_HOLO_DARK);
							 dialog.setMessage("İşleminiz Gerçekleştiriliyor...");
							 dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							 dialog.setCanceledOnTouchOutside(false);
								dialog.show();  
					    	 // Posts a detail request and passes the raw reply, without checking
					    	 // it, to the PNROZET screen together with the PNR number.
					    	 Detay=pd.postdata(Ara.MusteriUrl,"<PnrIslem>"
									+"<PnrNo>"+PnrUye[position][0]+"</PnrNo>"
									+"<PnrKoltukNo>0</PnrKoltukNo>"
									+"<WebUyeNo>"+WebUyeNo+"</WebUyeNo>"
									+"<PnrIslemTip>0</PnrIslemTip>"
									+"<PnrAktif>1</PnrAktif></PnrIslem>");
					    	 dialog.dismiss(); 
							 bundle.putString("Veri", Detay);
							 bundleNo.putString("PnrNu",PnrUye[position][0]);
							 Intent intent = new Intent("com.melletor.gularas.PNROZET");
								intent.putExtras(bundle);
								intent.putExtras(bundleNo);
								startActivity(intent);
					     }
				 });

			
			   return row;
		}

		/**
		 * Re-parses the stored reply, keeping every Table element whose PNRNo equals PnrNu, with
		 * no collapsing and only six columns. It also sets HatNo, Email, Telefon and
		 * SeferSayfa.SeferTakip, where the last matching element wins, and appends each seat to
		 * koltukNu.
		 */
		public void populatePnrList(String xmlData,String PnrNu) {
			
			try {
				Document document;
				
				DocumentBuilderFactory builderFactory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder documentBuilder = builderFactory
						.newDocumentBuilder();

				// Parse XML
				String xmlStr = xmlData;
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(xmlStr));
				document = documentBuilder.parse(is);
				NodeList nodes = document.getElementsByTagName("Table");

				NodeList nodesSefer = document.getElementsByTagName("Sefer");

				// Replaces the list's arrays, so the visible rows now read from this filtered data
				// if they are rebuilt.
				String[][] arraystr = new String[nodes.getLength()][6];
				PnrUye = arraystr;
				AdiSoyadi = new String[nodes.getLength()];
				BirimFiyat = new Double[nodes.getLength()];
				
				for (int a = 0; a < nodesSefer.getLength(); a++) {
					Element element = (Element) nodesSefer.item(a);
					NodeList Fiyat = element
							.getElementsByTagName("BiletFiyatiInternet");
					Element line = (Element) Fiyat.item(0);
					BirimFiyat[a] = Double
							.parseDouble(getCharacterDataFromElement(line)
									.replace(",", "."));
					

				}

				int z = 0;
				for (int i = 0; i < nodes.getLength(); i++) {

					Element element = (Element) nodes.item(i);
					NodeList PnrNo = element.getElementsByTagName("PNRNo");
					Element line = (Element) PnrNo.item(0);
					if(getCharacterDataFromElement(line).equals(PnrNu)){
					PnrUye[z][0] = getCharacterDataFromElement(line);
					NodeList VarisYeri = element
							.getElementsByTagName("VarisYeri");
					line = (Element) VarisYeri.item(0);
					PnrUye[z][1] = (getCharacterDataFromElement(line));
					NodeList KalkisYeri = element
							.getElementsByTagName("KalkisYeri");
					line = (Element) KalkisYeri.item(0);
					PnrUye[z][2] = (getCharacterDataFromElement(line));
					NodeList tarih = element
							.getElementsByTagName("Sefer_Tarihi");
					line = (Element) tarih.item(0);
					PnrUye[z][3] = (getCharacterDataFromElement(line));
					NodeList Status = element.getElementsByTagName("PNRDurum");
					line = (Element) Status.item(0);
					PnrUye[z][4] = (getCharacterDataFromElement(line));
					NodeList tarih2 = element.getElementsByTagName("Sefer_Saati");
					line = (Element) tarih2.item(0);
					PnrUye[z][5] = (getCharacterDataFromElement(line));
					NodeList adi = element.getElementsByTagName("Adi_Soyadi");
					line = (Element) adi.item(0);
					AdiSoyadi[z] = (getCharacterDataFromElement(line));
					NodeList Koltuk = element.getElementsByTagName("Koltuk_No");
					line = (Element) Koltuk.item(0);
					koltukNu
							.add(Integer.parseInt(getCharacterDataFromElement(line)));
					
					NodeList hat = element.getElementsByTagName("Hat_No");
					line = (Element) hat.item(0);
					HatNo = getCharacterDataFromElement(line);
					
					NodeList mail = element.getElementsByTagName("Email");
					line = (Element) mail.item(0);
					Email = getCharacterDataFromElement(line);
					

					NodeList telefon = element.getElementsByTagName("Telefon");
					line = (Element) telefon.item(0);
				
					Telefon = getCharacterDataFromElement(line);
				
					NodeList SeferTakip = element.getElementsByTagName("SeferTakipNo");
					line = (Element) SeferTakip.item(0);
					SeferSayfa.SeferTakip = getCharacterDataFromElement(line);

					z++;
				}
				}
				BiletCount = z;

			} catch (Exception e) {
				// Resetting BiletCount to 0 makes SatinAl stop at its check and finish.
				BiletCount = 0;
				Intent intent = new Intent(PnrUyeOzet.this,AlertDialogActivity.class);
				intent.putExtra("hataBaslik","HATA OLUŞTU" );
				intent.putExtra("hataMesaj","Lütfen daha sonra tekrar deneyiniz." );
				startActivity(intent);
			}

		}
	}
	
	/**
	 * doInBackground does no work, so the task only shows its dialog in onPreExecute and dismisses
	 * it in onPostExecute.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
		/**
		 * Created when the task is constructed, bound to this activity.
		 */
		private ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this);

		@Override
		protected Void doInBackground(Void... arg0) {

			return null;

		}

		protected void onPostExecute(Void result) {
			dialog.dismiss();
		}

		protected void onPreExecute() {
			 dialog.setMessage("Yükleniyor...");
			 dialog.show();
		}
	}
	
	/**
	 * Shows the current message text. Its only button finishes the activity, so after any row
	 * action the user leaves this screen.
	 */
	public void message() {
		 
	
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);

		dialog.setTitle("İşlem Sonuç");
		dialog.setMessage(message);
		dialog.setPositiveButton("TAMAM",
				new OnClickListener() {

					public void onClick(
							DialogInterface dialog,
							int which) {
						 
						finish();
					}
				});
		dialog.show();
		
	}
}
