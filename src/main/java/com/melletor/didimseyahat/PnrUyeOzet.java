/*
 * Fetches the logged-in member's tickets by posting an XML query with postData, parses the reply's
 * Table rows into the fields PnrUye, AdiSoyadi, BirimFiyat and BiletCount, and shows them in a
 * ListView built by MyCustomAdapter. onCreate must run populateList before the adapter is
 * attached, because getCount and getView read those fields. Each row's buttons post further
 * PnrIslem requests (cancel, refund, open, detail) and read the reply string straight back, or
 * re-parse the stored reply with populatePnrList to fill the sale screen's extras. The bottom menu
 * is wired by AltMenu, and message() shows a result dialog whose OK button closes the activity.
 */
package com.melletor.didimseyahat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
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

public class PnrUyeOzet extends Activity {
	String[] text = new String[] { "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten" };

	ListView listView2;
	/**
	 * One row per listed PNR: 0 PNR number, 1 VarisYeri, 2 KalkisYeri, 3 raw Sefer_Tarihi, 4
	 * PNRDurum code, 5 raw Sefer_Saati, 6 display text "dd.MM.yyyy  HH:mm" built in populateList.
	 */
	String[][] PnrUye;
	/**
	 * Passenger name per row index; populateList fills it for the list, and populatePnrList
	 * replaces it with the names of one PNR before the sale screen is started.
	 */
	String[] AdiSoyadi;
	SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mPrefsEditor;
	String Email="";
	String Telefon="";
	String HatNo="";
	String message="";
	/**
	 * Entry k is parsed from the k-th Sefer element's BiletFiyatiInternet; the row handlers read
	 * it by list position.
	 */
	Double[] BirimFiyat;
	String WebUyeNo="";
	String veri;
	/**
	 * Number of rows the adapter shows; populatePnrList overwrites it with the count of rows
	 * matching one PNR, and the sale handler finishes the activity when that count is 0.
	 */
	Integer BiletCount=0;
	/**
	 * Seat numbers appended by populatePnrList; KoltukNu joins them for display and their count
	 * becomes YolcuSayisi in the sale extras.
	 */
	ArrayList<Integer> koltukNu = new ArrayList<Integer>();
	/**
	 * Builds the screen only when a network is available; otherwise a dialog is shown and no list,
	 * banner or menu handlers are set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnruyeozet);
		if(isConn()==false){
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setTitle("Baglantı Sağlanamadı.");
			builder.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			builder.setPositiveButton("Ok", null);
			builder.show();   
        }
		else{
			final Button GeriButton = (Button) findViewById(R.id.GeriButton);
			mSharedPrefs = this.getSharedPreferences(getPackageName(),MODE_PRIVATE);
			mPrefsEditor = mSharedPrefs.edit();
			// "0" is returned when no member number is stored, and the check before populateList
			// treats "0" and "" as not logged in.
			WebUyeNo = mSharedPrefs.getString("WebUyeNo", "0");
			AltMenu();
			final ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this, AlertDialog.THEME_HOLO_DARK);
			dialog.setMessage("İşleminiz Gerçekleştiriliyor...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			final postData pd = new postData();
			
		 	// postdata returns the reply directly, so veri holds the whole answer here; it is kept
		 	// in a field so the sale handler can re-parse it with populatePnrList instead of
		 	// asking the server again.
		 	veri = pd.postdata(Ara.MusteriUrl.toString(), "<PnrSorgula><Pnr>0000000</Pnr><Parametre /><WebUyeNo>" + WebUyeNo + "</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>");
			dialog.dismiss();
			// The query above is sent even when the member number is "0"; its reply is only parsed
			// in this branch.
			if(!WebUyeNo.equals("0") && !WebUyeNo.equals("")){
			// Must run before the adapter is created, since getCount returns BiletCount and
			// getView indexes PnrUye.
			populateList(veri);
			
			listView2 = new ListView(this);
			 listView2.setDividerHeight(0);
			listView2.setAdapter(new MyCustomAdapter(this));
			
			
				  LinearLayout linear2 = (LinearLayout) findViewById(R.id.mailLayout);
			      linear2.addView(listView2);
			      // List height is page height minus the banner (a quarter of the width) and the
			      // bottom menu; with width 480, height 800 and menu 100 this gives 800 - 120 -
			      // 100 = 580.
			      LinearLayout.LayoutParams pm2 = new LinearLayout.LayoutParams(Ara.pageWidth, Ara.pageHeight-(Ara.pageWidth/4)-Ara.pageAltMenu);
			      listView2.setLayoutParams(pm2);
			      
			      final LinearLayout imgLayout;
			        imgLayout = (LinearLayout) findViewById(R.id.imageBanner);  
			        WindowManager wm =(WindowManager) getSystemService(Context.WINDOW_SERVICE);
			        // Banner keeps a 4:1 ratio of the display width, for example 480 wide gives
			        // 120 high.
			        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth()/4);
					imgLayout.setLayoutParams(params);
					
					final ImageView imgv = new ImageView(this);
					// Image URL is the FirmaLogoURL resource plus Ara.FirmaNo plus "b2.jpg"; only
					// on success does the loaded drawable become the banner background, and
					// onError leaves the banner as it is.
					Picasso.with(this)
					.load(this.getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg")
					.into(imgv, new com.squareup.picasso.Callback() {
						public void onSuccess() {
							imgLayout.setBackground(imgv.getDrawable());
						}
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
			else
			{	
				// Shown when no member is logged in; "Hayır" returns to BiletSayfa and "Evet"
				// opens the membership screen.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Üye Girişi");
				builder.setMessage("Biletlerinizi Görebilmek için Üye Girişi Yapmalısınız. \nÜye Girişi Yapmak İstiyomusunuz ?");
				builder.setPositiveButton("Ok", null);
				builder.setNegativeButton("Hayır",
						      new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog,int whichButton)
						    {
								Intent i = new Intent();
								i.setClass(PnrUyeOzet.this, BiletSayfa.class);
								startActivity(i);
						    }
				      });
				builder.setPositiveButton("Evet",      new DialogInterface.OnClickListener()
						      {
										public void onClick(DialogInterface dialog, int whichButton)
						{
							// Sends GirisIslem=Giris, the same extra the bottom menu's member
							// button passes to the membership screen.
							Bundle  islemBundle = new Bundle();
							islemBundle.putString("GirisIslem", "Giris");
							Intent Uyelik = new Intent("com.melletor.didimseyahat.UYELIKSAYFA");
							Uyelik.putExtras(islemBundle);
							startActivity(Uyelik);
						      }
				      });

				builder.show();
	        }
		}
	}
	/**
	 * True only when an active network exists and reports itself connected; getActiveNetworkInfo
	 * returns null with no network, which yields false.
	 */
	public boolean isConn(){
        ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        if (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnected()){
        	isConnected=true;
        	
        }
        return isConnected;
        
        
	}
/**
 * Wires the three bottom-menu buttons; the member button is hidden when Ara.UyelikAtkif is "0".
 * Each click first runs arkaPlanIsleri, which only shows and then dismisses a progress dialog, and
 * then starts the target screen.
 */
public void AltMenu(){
	
	Button btnAnaEkran = (Button)findViewById(R.id.button1);
	Button btnUyeGirisi = (Button)findViewById(R.id.button3);
	 Button btnDahaFazla = (Button)findViewById(R.id.button4); 
	if(Ara.UyelikAktif.equals("0"))
	{
		btnUyeGirisi.setVisibility(View.GONE);
	}
	btnAnaEkran.setOnClickListener(new View.OnClickListener() { 
		public void onClick(View v) { 
			new arkaPlanIsleri().execute();

			Intent i = new Intent(); 
			i.setClass(PnrUyeOzet.this, Ara.class); 
			startActivity(i); 

			} 
	}); 

	btnUyeGirisi.setOnClickListener(new View.OnClickListener() { 
		public void onClick(View v) { 
			new arkaPlanIsleri().execute();
			Intent i = new Intent("com.melletor.didimseyahat.UYELIKSAYFA"); 
			Bundle islemBundle = new Bundle();
			islemBundle.putString("GirisIslem", "Giris");
			i.putExtras(islemBundle);
			startActivity(i);
		} 
	}); 
	btnDahaFazla.setOnClickListener(new View.OnClickListener() { 
		public void onClick(View v) { 
			new arkaPlanIsleri().execute();
		Intent i = new Intent("com.melletor.didimseyahat.DAHAFAZLA"); 
			startActivity(i);
			} 
	}); 
}

/**
 * Returns the text of the element's first child when that child is character data; an empty
 * element such as <Email/> yields "?". A null element throws, which the callers' try blocks turn
 * into the error screen.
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
 * Parses the member's reply into the list fields; any parse or format failure shows the error
 * activity and leaves BiletCount unchanged.
 */
private void populateList(String veri2) {

try {
	DocumentBuilderFactory factory2 = DocumentBuilderFactory.newInstance();
	DocumentBuilder builder2 = factory2.newDocumentBuilder();
	InputSource is2 = new InputSource();

	is2.setCharacterStream(new StringReader(veri2));
	Document doc2 = builder2.parse(is2);

	NodeList n = doc2.getElementsByTagName("Table");
	
	NodeList nSefer = doc2.getElementsByTagName("Sefer");
	
	
	   // Sized to the number of Table elements, the most rows possible; collapsed duplicates leave
	   // trailing slots null, which the adapter never reaches because getCount returns BiletCount.
	   PnrUye = new String[n.getLength()][7];
	   
	   AdiSoyadi = new String[n.getLength()];
	   BirimFiyat= new Double[n.getLength()];
	   for (int k = 0; k < nSefer.getLength(); k++) {
		   Element lp = (Element) nSefer.item(k);
		   Element lk = (Element) lp.getElementsByTagName("BiletFiyatiInternet").item(0);
			// Decimal commas become points so Double.parseDouble accepts them, e.g. "12,50" parses
			// to 12.5.
			String bf = getCharacterDataFromElement(lk).replace(",", ".");
		BirimFiyat[k]=Double.parseDouble(bf);
		}
	   int tblCount=0;
		 for (int i = 0; i < n.getLength(); i++) {
			Element e = (Element) n.item(i);
			
			// pno is compared only with the last stored row, so Table rows with PNRs A, A, B, A
			// produce list rows A, B, A.
			Element e2 = (Element) e.getElementsByTagName("PNRNo").item(0);
			String pno=getCharacterDataFromElement(e2);
			// consecutive rows of the same PNR are listed once
			if(!(tblCount!=0&&pno.equals(PnrUye[tblCount-1][0])))
			{
			PnrUye[tblCount][0]=getCharacterDataFromElement(e2);
			 e2 = (Element) e.getElementsByTagName("VarisYeri").item(0);
				PnrUye[tblCount][1] = getCharacterDataFromElement(e2);
			e2 = (Element) e.getElementsByTagName("KalkisYeri").item(0);
			PnrUye[tblCount][2] = getCharacterDataFromElement(e2);

			e2 = (Element) e.getElementsByTagName("Sefer_Tarihi").item(0);
			PnrUye[tblCount][3] = getCharacterDataFromElement(e2);
			
			// Reformats the first ten characters of Sefer_Tarihi from yyyy-MM-dd to dd.MM.yyyy; a
			// short or unparsable value leaves column 6 as "" instead of failing the whole parse.
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			DateFormat formatterS = new SimpleDateFormat("dd.MM.yyyy");
			try {
				String s=PnrUye[tblCount][3].substring(0, 10);
				
				 Date dt1 = formatter.parse(s);
				Calendar cal = Calendar.getInstance();
				 cal.setTime(dt1);
				 dt1 = cal.getTime();
				 s = formatterS.format(dt1);	
					PnrUye[tblCount][6]=s;
			}
			catch (Exception e1) {
				PnrUye[tblCount][6]="";
				
			}
		
			e2 = (Element) e.getElementsByTagName("PNRDurum").item(0);
			PnrUye[tblCount][4] = getCharacterDataFromElement(e2);
			e2 = (Element) e.getElementsByTagName("Sefer_Saati").item(0);
			PnrUye[tblCount][5] = getCharacterDataFromElement(e2);
			// Appends two spaces and characters 11 to 15 of Sefer_Saati, the HH:mm part of a
			// yyyy-MM-ddTHH:mm:ss text; a value shorter than 16 characters throws here and reaches
			// the outer catch.
			PnrUye[tblCount][6]=PnrUye[tblCount][6]+"  "+PnrUye[tblCount][5].substring(11,16);
			e2 = (Element) e.getElementsByTagName("Adi_Soyadi").item(0);
			AdiSoyadi[tblCount] = getCharacterDataFromElement(e2);
			tblCount++;
			}
			}
		BiletCount=tblCount;
		 // With no rows the list stays empty and an information screen reports that no tickets are
		 // registered.
		 if(BiletCount==0){
			 Intent myIntent = new Intent(this, AlertDialogActivity.class);
		     myIntent.putExtra("hataBaslik", "BİLGİLENDİRME");
		     myIntent.putExtra("hataMesaj", "Üyeliğinize Kayıtlı Bilet Bulunamadı!");
		     startActivity(myIntent);
		 }
		 
		 
	} catch (Exception e) {
		// Reached on any parse, cast or number failure; rows filled before the failure stay in the
		// arrays, but BiletCount is not updated, so it keeps its previous value, 0 on first load.
		Intent myIntent = new Intent(this, AlertDialogActivity.class);
	     myIntent.putExtra("hataBaslik", "HATA OLUŞTU");
	    myIntent.putExtra("hataMesaj", "Lütfen daha sonra tekrar deneyiniz.");
	     startActivity(myIntent);
	}	
	
	
	
}


/**
 * Inner adapter that reads the activity's fields directly; it inflates a fresh row on every
 * getView call rather than reusing convertView.
 */
class MyCustomAdapter extends BaseAdapter {

	int[] data_image = null;
	String[] data_text = null;
	private Context mContext;
	Integer pos=0;
	MyCustomAdapter() {

	}
	public MyCustomAdapter(Context cnx) {
		mContext = cnx;
	}

	MyCustomAdapter(String[] data, int[] images) {
		this.data_text = data;
		this.data_image = images;
	}

	

	/**
	 * Row count comes from BiletCount, not the array lengths, so only rows that populateList
	 * filled are shown.
	 */
	public int getCount() {
		return BiletCount;
	}

	public String getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Fills one row from PnrUye[position] and sets button visibility and handlers by the PNRDurum
	 * code; each handler captures position, so it always acts on this row's PNR.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = getLayoutInflater().inflate(R.layout.pnruyeozetlist, null);
		TextView PnrNo = (TextView) row.findViewById(R.id.PnrNoText);
		TextView Islem = (TextView) row.findViewById(R.id.BiletIslemiText);
		TextView Zaman = (TextView) row.findViewById(R.id.KalkisZamaniText);
		TextView Guzergah = (TextView) row.findViewById(R.id.GuzergahText);
		PnrNo.setText(PnrUye[position][0]);
		Islem.setText(PnrUye[position][4]);
		Zaman.setText(PnrUye[position][6]);
		// Route shows departure then arrival, KalkisYeri ">>" VarisYeri.
		Guzergah.setText(PnrUye[position][2]+">>"+PnrUye[position][1]);
		
		final Button SatinAl = (Button) row.findViewById(R.id.SatinAlButton);
		final Button IptalEt = (Button) row.findViewById(R.id.IptalEtButton);
		final Button AcigaAl = (Button) row.findViewById(R.id.AcigaAlButton);
		final Button btnDetay = (Button) row.findViewById(R.id.DetayButton);
		final Button IadeEt = (Button) row.findViewById(R.id.iadeEtButton);
		final postData pd = new postData();
		pos = position;
		// The code is replaced by a label as soon as it matches, so at most one of these three
		// checks succeeds; any other code stays shown as is, with all five buttons visible.
		if(Islem.getText().equals("0")){
			Islem.setText("Bilet İşlemi");
			SatinAl.setVisibility(View.GONE);
			IptalEt.setVisibility(View.GONE);
		}
		if(Islem.getText().equals("1")){
			Islem.setText("Rezervasyon");
			AcigaAl.setVisibility(View.GONE);
			IadeEt.setVisibility(View.GONE);
		}
		if(Islem.getText().equals("2")){
			Islem.setText("Açık Bilet");
			IptalEt.setVisibility(View.GONE);
			AcigaAl.setVisibility(View.GONE);
		}
		// Status "1" starts the sale screen with this reservation's details, status "2" goes back
		// to the search screen Ara, and other codes do nothing.
		SatinAl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
					if(PnrUye[position][4].equals("1")){	
						Intent myIntent = new Intent("com.melletor.didimseyahat.SATISEKRAN"); 
					     Bundle pnrBundle = new Bundle();
					     Bundle emailBundle = new Bundle();
					     Bundle telefonBundle = new Bundle();
					     Bundle adSoyadBundle = new Bundle();
					     Bundle kalkisSehirBundle = new Bundle();
					     Bundle VarisSehirBundle= new Bundle();
					     Bundle saatBundle = new Bundle();
					     Bundle tarihBundle = new Bundle();
					     Bundle fiyatBundle = new Bundle();
					     Bundle koltukTextBundle = new Bundle();
					     Bundle koltukListBundle = new Bundle();
					     Bundle hatNuBundle = new Bundle();
					     Bundle yolcuSayisiBundle = new Bundle();
					     Bundle islemTipiBundle = new Bundle();
					     Bundle satisTipiBundle = new Bundle();
					     Bundle dateBundle = new Bundle();
					     Bundle SaatBundle = new Bundle();
					     SaatBundle.putString("SeferSaat",PnrUye[position][5]);
					     pnrBundle.putString("PnrXml","<RezervePnrNo>"+PnrUye[position][0]+"</RezervePnrNo>");
					     kalkisSehirBundle.putString("KalkisSehir", PnrUye[position][2]);
					     VarisSehirBundle.putString("VarisSehir", PnrUye[position][1]);
					     // Takes the yyyy-MM-dd part of Sefer_Tarihi; a value shorter than ten
					     // characters throws out of the handler.
					     String s=PnrUye[position][3].substring(0, 10);
					     saatBundle.putString("Saat", PnrUye[position][5].substring(11,16));
					     // Re-parses the stored reply, keeping only rows of this PNR; it replaces
					     // AdiSoyadi, BirimFiyat and BiletCount and fills Email, Telefon, HatNo
					     // and koltukNu, so it must run before any of those go into bundles below.
					     populatePnrList(veri,PnrUye[position][0]);
					     // No matching rows, or a parse failure inside populatePnrList, ends the
					     // activity without starting the sale screen.
					     if(BiletCount==0){finish();return;}
					     emailBundle.putString("Email",  Email);
					     satisTipiBundle.putString("SatisTipi",  "RezervasyondanSatis");
					     telefonBundle.putString("Telefon",  Telefon);
					     adSoyadBundle.putStringArray("AdiSoyadi",  AdiSoyadi);
					     DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					     SimpleDateFormat formatterS = new SimpleDateFormat("dd.MM.yyyy");
					     String s2="";	
						try {
						    Date dt1 = formatter.parse(s);
						    
						  
							Calendar cal = Calendar.getInstance();
							 cal.setTime(dt1);
							 dt1 = cal.getTime();
							 s2 = formatterS.format(dt1);
							
						}
						catch (Exception e) {
							
						}
					     // Tarih stays "" when the date cannot be parsed, while SeferTarih always
					     // carries the raw value.
					     dateBundle.putString("Tarih",  s2);
					     dateBundle.putString("SeferTarih",  PnrUye[position][3]);
					   // Reads the BirimFiyat array that populatePnrList just rebuilt, at this
					   // row's list position.
					   fiyatBundle.putString("BirimFiyat", BirimFiyat[position].toString());
					     koltukTextBundle.putString("KoltukNuFunction", KoltukNu());
					     koltukListBundle.putIntegerArrayList("KoltukNuArray",koltukNu);
					     hatNuBundle.putString("hatNu", HatNo);
					     yolcuSayisiBundle.putString("YolcuSayisi", Integer.toString(koltukNu.size()));
					     islemTipiBundle.putString("IslemTipi", mainData.islemTipi("Satis"));
					     Bundle  MaxRezerveTarihBundle = new Bundle();
					 	MaxRezerveTarihBundle.putString("MaxRezerveTarihBundle", "22");
					 	
					 	// putExtras merges each bundle into the intent's extras, so all the keys
					 	// end up side by side in one extras set.
					 	myIntent.putExtras(satisTipiBundle);
					 	myIntent.putExtras(pnrBundle);
					 	myIntent.putExtras(emailBundle);
						 myIntent.putExtras(telefonBundle);
						 myIntent.putExtras(adSoyadBundle);
						 myIntent.putExtras(islemTipiBundle);
						 myIntent.putExtras(kalkisSehirBundle);
						 myIntent.putExtras(VarisSehirBundle);
						 myIntent.putExtras(fiyatBundle);
						 myIntent.putExtras(koltukTextBundle);
						 myIntent.putExtras(koltukListBundle);
						 myIntent.putExtras(saatBundle);
					     myIntent.putExtras(dateBundle);
					     myIntent.putExtras(yolcuSayisiBundle);
				    	 myIntent.putExtras(hatNuBundle);
				    	 myIntent.putExtras(MaxRezerveTarihBundle);
				    	 myIntent.putExtras(SaatBundle);
					 	startActivity(myIntent);
					 	 // Closes this list after the sale screen is started.
					 	 finish();
				   }
					else if(PnrUye[position][4].equals("2")){
						Intent i = new Intent();
						i.setClass(PnrUyeOzet.this, Ara.class);
						startActivity(i);
					}
					
			}
		});
		// Sends PnrIslemTip 1 for this PNR; the result dialog from message() closes the activity
		// when confirmed, so the list is not refreshed in place.
		IptalEt.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				final ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this, AlertDialog.THEME_HOLO_DARK);
				dialog.setMessage("İşleminiz Gerçekleştiriliyor...");
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				message = pd.postdata(Ara.MusteriUrl, "<PnrIslem><PnrNo>"+PnrUye[position][0].toString()+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>");
				// Pattern.quote makes "true" a literal, and with CASE_INSENSITIVE any occurrence
				// such as "True" anywhere in the reply counts as success.
				Pattern p = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
				Matcher m = p.matcher(message);
				boolean b = m.find();
				if(b){
				message="Biletiniz İptal Edilmiştir.";
				message();
				dialog.dismiss();}
				else{
					message="İşlem Sırasında HATA oluşmuştur.";
					message();
					dialog.dismiss();
				}	

			}
		});
		// Sends PnrIslemTip 8 with BirimFiyat[position] as PnrSatisIptalTutar, written through
		// Double's string form, e.g. 12.5 becomes "12.5".
		IadeEt.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				final ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this, AlertDialog.THEME_HOLO_DARK);
				dialog.setMessage("İşleminiz Gerçekleştiriliyor...");
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				message = pd.postdata(Ara.MusteriUrl, "<PnrIslem><PnrNo>"+PnrUye[position][0].toString()+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>8</PnrIslemTip><PnrSatisIptalTutar>"+BirimFiyat[position]+"</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>");
				Pattern p = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
				Matcher m = p.matcher(message);
				boolean b = m.find();
				if(b){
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
		// Sends PnrIslemTip 2 and reports success by the same case-insensitive "true" search as
		// cancel and refund.
		AcigaAl.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				final ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this, AlertDialog.THEME_HOLO_DARK);
				dialog.setMessage("İşleminiz Gerçekleştiriliyor...");
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				String xml = "<PnrIslem><PnrNo>"+PnrUye[position][0].toString()+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>";
				message = pd.postdata(Ara.MusteriUrl, "<PnrIslem><PnrNo>"+PnrUye[position][0].toString()+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>");
				Pattern p = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
				Matcher m = p.matcher(message);
				boolean b = m.find();
				if(b){
				message="Biletiniz Açığa Alınmıştır.";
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
		// Sends PnrIslemTip 0 with PnrAktif 1 and forwards the raw reply as "Veri", with the PNR
		// number as "PnrNu", to the PNROZET screen; the reply is not checked here.
		btnDetay.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				Bundle  uygVeri = new Bundle();
				Bundle  uygPnrNu = new Bundle();
				postData pd = new postData();
				final ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this, AlertDialog.THEME_HOLO_DARK);
				dialog.setMessage("İşleminiz Gerçekleştiriliyor...");
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				String pnrUye = pd.postdata(Ara.MusteriUrl,"<PnrIslem><PnrNo>"+PnrUye[position][0]+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>0</PnrIslemTip><PnrAktif>1</PnrAktif></PnrIslem>");
				dialog.dismiss();
				uygVeri.putString("Veri", pnrUye);
				uygPnrNu.putString("PnrNu", PnrUye[position][0]);
				Intent i = new Intent("com.melletor.didimseyahat.PNROZET"); 
		     i.putExtras(uygVeri);
		     i.putExtras(uygPnrNu);
				startActivity(i); 
				} 
		});
		
		return row;

	}
	/**
	 * Collects every row of one PNR from a reply; the local PnrUye array shadows the field, so the
	 * list rows are left unchanged while AdiSoyadi, BirimFiyat, BiletCount and the contact fields
	 * are replaced.
	 */
	public void populatePnrList(String veri2,String PnrNo) {

		try {
			DocumentBuilderFactory factory2 = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder2 = factory2.newDocumentBuilder();
			InputSource is2 = new InputSource();

			is2.setCharacterStream(new StringReader(veri2));
			Document doc2 = builder2.parse(is2);

			NodeList n = doc2.getElementsByTagName("Table");
			
			NodeList nSefer = doc2.getElementsByTagName("Sefer");
			
			
			   String[][] PnrUye = new String[n.getLength()][6];
			   
			   AdiSoyadi = new String[n.getLength()];
			   BirimFiyat= new Double[n.getLength()];
			   for (int k = 0; k < nSefer.getLength(); k++) {
				   Element lp = (Element) nSefer.item(k);
				   Element lk = (Element) lp.getElementsByTagName("BiletFiyatiInternet").item(0);
					String bf = getCharacterDataFromElement(lk).replace(",", ".");
				BirimFiyat[k]=Double.parseDouble(bf);
				}
			   int tblCount=0;
				 for (int i = 0; i < n.getLength(); i++) {
					Element e = (Element) n.item(i);
					
					Element e2 = (Element) e.getElementsByTagName("PNRNo").item(0);
					
					String pno=getCharacterDataFromElement(e2);
					// Exact match on the PNR; unlike populateList, all matching rows are kept,
					// each adds one seat number, and HatNo, Email, Telefon and
					// SeferSayfa.SeferTakip keep the values of the last match.
					if(pno.equals(PnrNo)){
					PnrUye[tblCount][0]=getCharacterDataFromElement(e2);
					 e2 = (Element) e.getElementsByTagName("VarisYeri").item(0);
						PnrUye[tblCount][1] = getCharacterDataFromElement(e2);
					e2 = (Element) e.getElementsByTagName("KalkisYeri").item(0);
					PnrUye[tblCount][2] = getCharacterDataFromElement(e2);
		
					e2 = (Element) e.getElementsByTagName("Sefer_Tarihi").item(0);
					PnrUye[tblCount][3] = getCharacterDataFromElement(e2);
	
					e2 = (Element) e.getElementsByTagName("PNRDurum").item(0);
					PnrUye[tblCount][4] = getCharacterDataFromElement(e2);
					e2 = (Element) e.getElementsByTagName("Sefer_Saati").item(0);
					PnrUye[tblCount][5] = getCharacterDataFromElement(e2);
					
					e2 = (Element) e.getElementsByTagName("Adi_Soyadi").item(0);
					AdiSoyadi[tblCount] = getCharacterDataFromElement(e2);
					e2 = (Element) e.getElementsByTagName("Koltuk_No").item(0);
					// A missing or non-numeric Koltuk_No (for example "?") makes parseInt throw,
					// which sets BiletCount to 0 so the sale handler finishes.
					koltukNu.add(Integer.parseInt((getCharacterDataFromElement(e2))));
					e2 = (Element) e.getElementsByTagName("Hat_No").item(0);
					HatNo = getCharacterDataFromElement(e2);
					e2 = (Element) e.getElementsByTagName("Email").item(0);
					Email = getCharacterDataFromElement(e2);
					e2 = (Element) e.getElementsByTagName("Telefon").item(0);
					Telefon = getCharacterDataFromElement(e2);
					e2 = (Element) e.getElementsByTagName("SeferTakipNo").item(0);
					SeferSayfa.SeferTakip = getCharacterDataFromElement(e2);
					tblCount++;
					}
					}
				 BiletCount=tblCount;
				
			} catch (Exception e) {
				// Zeroing BiletCount here is what makes the sale handler stop and finish after a
				// failed parse.
				BiletCount=0;
				Intent myIntent = new Intent(PnrUyeOzet.this, AlertDialogActivity.class);
			     myIntent.putExtra("hataBaslik", "HATA OLUŞTU");
			    myIntent.putExtra("hataMesaj", "Lütfen daha sonra tekrar deneyiniz.");
			     startActivity(myIntent);
			}
			
		
	
}
}
/**
 * Joins koltukNu with ",   " between entries, e.g. [3, 7] gives "3,   7"; an empty list gives "".
 */
public String KoltukNu(){
	String koltukNuMetin="";
	if(koltukNu.size()!=0){
	for (int i = 0; i < koltukNu.size(); i++) {
		
		koltukNuMetin=koltukNuMetin+koltukNu.get(i).toString();
		if(i!=koltukNu.size()-1){
			koltukNuMetin=koltukNuMetin+",   ";
		}
	}}
	return koltukNuMetin;
}

/**
 * Shows the message field as set by the last row action; pressing TAMAM finishes the activity.
 */
public void message(){
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("İşlem Sonuç");
			builder.setMessage(message);
			builder.setPositiveButton("TAMAM",      new DialogInterface.OnClickListener()
					      {
									public void onClick(DialogInterface dialog, int whichButton)
					{
							finish();
						}
					});
			builder.show();
			
	
}

/**
 * Shows a "Yükleniyor..." progress dialog in onPreExecute and dismisses it in onPostExecute;
 * doInBackground does no work, so the dialog closes as soon as the task completes.
 */
public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
	private ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this);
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
    protected Void doInBackground(Void... unused) {
       
       return (null);
    }
 }
}
