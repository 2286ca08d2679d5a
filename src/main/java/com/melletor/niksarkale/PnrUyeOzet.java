/*
 * Shows the signed-in member's tickets. On create, if a network is up, it reads the stored
 * WebUyeNo and posts a PnrSorgula query. If the member is not signed in, it offers a login;
 * otherwise it parses the reply into PnrUye and lists one row per PNR. populateList fills the
 * shared fields PnrUye, AdiSoyadi, BirimFiyat and BiletCount, and the inner adapter reads them for
 * its row count and row text. Each row's buttons post PnrIslem requests for that row's PNR and
 * report the result through message(). The purchase button first rebuilds the shared fields for
 * one PNR with populatePnrList, then packs them into an intent.
 */
package com.melletor.niksarkale;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

	String[] text={"One","Two","Three", "Four","Five","Six","Seven","Eight","Nine","Ten"};

	/**
	 * After populateList there is one row per kept PNR with seven columns: 0 PNRNo, 1 VarisYeri, 2
	 * KalkisYeri, 3 raw Sefer_Tarihi, 4 PNRDurum, 5 raw Sefer_Saati, and 6 a display string of
	 * dd.MM.yyyy, two spaces and HH:mm. The array is sized to the Table count, so rows past
	 * BiletCount stay null when PNRs collapse.
	 */
	String[][] PnrUye;
	SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mPrefsEditor;
	android.widget.ListView listView2;
	String[] AdiSoyadi;
	String Email= "";
	String Telefon="";
	/**
	 * Prices from each Sefer element's BiletFiyatiInternet with the comma turned into a dot, so
	 * "45,50" is stored as 45.5. The array is indexed by Sefer position but sized to the Table
	 * count.
	 */
	Double[] BirimFiyat;
	String HatNo="";
	String message="";
	String WebUyeNo="";
	/**
	 * Raw reply to the member query, kept so the purchase handler can reparse it for a single PNR.
	 */
	String veri;
	/**
	 * Number of rows the adapter reports. Both parsers set it, and populatePnrList sets it to 0 on
	 * failure.
	 */
	Integer BiletCount=0;
	/**
	 * Seat numbers appended by populatePnrList for each matching Table. Nothing in this class
	 * clears the list, so a later call adds to the seats gathered earlier.
	 */
	ArrayList<Integer> koltukNu = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pnruyeozet);
		
		// With no active connection only this dialog appears; the back button, bottom menu and
		// list are not set up.
		if (isConn() == false) {
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Baglantı Sağlanamadı.");
			dialog.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			dialog.setPositiveButton("Ok", null);
			dialog.show();
		}

		else {
			Button geri = (Button) findViewById(R.id.GeriButton);

			// Preferences are stored in a file named after the package. A missing WebUyeNo reads
			// as "0", which the check below treats as not signed in.
			mSharedPrefs = getSharedPreferences(getPackageName(),MODE_PRIVATE);
			mPrefsEditor = mSharedPrefs.edit();
			WebUyeNo = mSharedPrefs.getString("WebUyeNo", "0");
			
			AltMenu();
		
			final ProgressDialog progDailog = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);
			 progDailog.setMessage("İşleminiz Gerçekleştiriliyor...");
			 progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			 progDailog.setCanceledOnTouchOutside(false);
			 progDailog.show();
			
			
			// The query is posted before the sign-in check, with a fixed Pnr placeholder and
			// BiletTipi 1, and the call returns before the progress dialog is dismissed. The reply
			// string is kept in veri for both parsers.
			postData pd = new postData();
			veri = pd.postdata(Ara.MusteriUrl.toString(),"<PnrSorgula><Pnr>0000000</Pnr><Parametre /><WebUyeNo>"+WebUyeNo+"</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>");
			progDailog.dismiss();


			
			// For a member number of "0" or empty, a login prompt replaces the list. The second
			// setPositiveButton call replaces the earlier "Ok", so "Evet" opens the UYELIKSAYFA
			// action with GirisIslem set to "Giris", and "Hayır" goes to BiletSayfa.
			if (WebUyeNo.equals("0") || WebUyeNo.equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Üye Girişi");
				builder.setMessage("Biletlerinizi Görebilmek için Üye Girişi Yapmalısınız. \nÜye Girişi Yapmak İstiyomusunuz ?");
				builder.setPositiveButton("Ok", null);
				builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
									
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent();
										intent.setClass(PnrUyeOzet.this,BiletSayfa.class);
										startActivity(intent);
									}

								});
				builder.setPositiveButton("Evet", new DialogInterface.OnClickListener(){
							
							public void onClick(DialogInterface dialog, int which) {
								
								Bundle GirisBundle = new Bundle();
								GirisBundle.putString("GirisIslem", "Giris");
								Intent UyeGirisYap = new Intent("com.melletor.niksarkale.UYELIKSAYFA");					
								UyeGirisYap.putExtras(GirisBundle);
								startActivity(UyeGirisYap);
							}	
						});
						builder.show(); // Display the message.
			} else {
				// populateList must run before the adapter is attached because getCount returns
				// BiletCount and getView reads PnrUye.
				populateList(veri);
				listView2 = new android.widget.ListView(this);

				listView2.setDividerHeight(0);
				listView2.setAdapter(new MyCustomAdapter(this));

				LinearLayout nedenleri2 = (LinearLayout) findViewById(R.id.mailLayout);

				nedenleri2.addView(listView2);

				// The list's height is the page height minus a banner one quarter of the page
				// width tall and minus the bottom menu. For example, a width of 720, height of
				// 1280 and menu of 100 gives 1280 - 180 - 100 = 1000.
				android.widget.LinearLayout.LayoutParams textViewDetails = new android.widget.LinearLayout.LayoutParams(Ara.pageWidth,
						Ara.pageHeight -(Ara.pageWidth/4) -Ara.pageAltMenu);
				listView2.setLayoutParams(textViewDetails);
				
				final LinearLayout imageBanner = (LinearLayout) findViewById(R.id.imageBanner);
				WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
				// The banner is as wide as the display and a quarter as tall, so a 1080-wide
				// display gives a 270-high banner.
				android.widget.LinearLayout.LayoutParams imageDetails = new android.widget.LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(),wm.getDefaultDisplay().getWidth()/4);				
				imageBanner.setLayoutParams(imageDetails);
				final ImageView image = new ImageView(PnrUyeOzet.this);
    			// The URL is the FirmaLogoURL string resource followed by Ara.FirmaNo and
    			// "b2.jpg". Once Picasso loads the image, its drawable becomes the banner
    			// background; on error the banner keeps its default look.
    			Picasso.with(PnrUyeOzet.this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").into(image, new Callback() {
    				public void onSuccess() {
    					imageBanner.setBackground((BitmapDrawable) image.getDrawable());
    				}

    				public void onError() {
    				}
    			});
				// The back button gets its listener only in the signed-in branch.
				geri.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						Intent intent = new Intent();
				    	intent.setClass(PnrUyeOzet.this, BiletSayfa.class);
				    	startActivity(intent);
						
					}
				});
			}
		}
	}
	/**
	 * Returns true only when there is an active network and it reports that it is connected.
	 */
	public boolean isConn()
	 {
	  boolean conn=false;

	  
	   ConnectivityManager conMgr =  (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
	   if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected())
	   { 
	    conn=true;
	   }
	  
	  return conn;
	 }
	
	/**
	 * Wires the bottom menu and hides the login button when Ara.UyelikAktif is "0". Each button
	 * runs arkaPlanIsleri to show a loading dialog and then starts its own target.
	 */
	public void AltMenu() {

		// Alt Menü Ayarları
		Button UyeOlAna = (Button) findViewById(R.id.button1);
		Button UyeGirisAna = (Button) findViewById(R.id.button3);
		Button DahaFazlaAna = (Button) findViewById(R.id.button4);

		if (Ara.UyelikAktif.equals("0")) {
			UyeGirisAna.setVisibility(View.GONE);
		}
		
		UyeOlAna.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				arkaPlanIsleri ap = new arkaPlanIsleri();
				ap.execute();
				Intent intent = new Intent();
				intent.setClass(PnrUyeOzet.this, Ara.class);
				startActivity(intent);

			}
		});
		UyeGirisAna.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				arkaPlanIsleri ap = new arkaPlanIsleri();
				ap.execute();
				Intent MainGirisAna = new Intent("com.melletor.niksarkale.UYELIKSAYFA");
				Bundle GirisBundle = new Bundle();
				GirisBundle.putString("GirisIslem", "Giris");
				MainGirisAna.putExtras(GirisBundle);
				startActivity(MainGirisAna);
			}

		});
		DahaFazlaAna.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				arkaPlanIsleri ap = new arkaPlanIsleri();
				ap.execute();
				Intent DahaFazlaAna = new Intent("com.melletor.niksarkale.DAHAFAZLA");
				startActivity(DahaFazlaAna);
			}

		});

	}
	
	/**
	 * Returns the text of the first child when it is character data (text or CDATA). An empty
	 * element such as <PNRDurum/> yields "?". A null element throws a NullPointerException, which
	 * the parsers' catch blocks turn into the error screen.
	 */
	public static String getCharacterDataFromElement(Element e) {
	    Node child = e.getFirstChild();
	    if (child instanceof CharacterData) {
	      CharacterData cd = (CharacterData) child;
	      return cd.getData();
	    }
	    return "?";
	  }

	private void populateList(String veri) {		

		try {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(veri));
			Document doc = db.parse(is);
			NodeList PNR = doc.getElementsByTagName("Table");
			NodeList Sefer = doc.getElementsByTagName("Sefer");

			// Rows are allocated per Table element, so this holds every row even if no two PNRs
			// match.
			PnrUye = new String[PNR.getLength()][7];

			AdiSoyadi = new String[PNR.getLength()];
			BirimFiyat = new Double[PNR.getLength()];

			for (int m = 0; m < Sefer.getLength(); m++) {

				Element SeferBilet = (Element) Sefer.item(m);

				Element PnrUcrret = (Element) SeferBilet.getElementsByTagName("BiletFiyatiInternet").item(0);
				BirimFiyat[m] = Double.parseDouble(getCharacterDataFromElement(PnrUcrret).replace(",", "."));
			}
			// x counts the rows kept. A Table is kept only when its PNRNo differs from the
			// previously kept one, so only adjacent repeats collapse. For example, PNRNo values A,
			// A, B, A give rows A, B, A and x = 3.
			int x = 0;
			for (int i = 0; i < PNR.getLength(); i++) {
				Element sefer = (Element) PNR.item(i);
				Element PnrNo = (Element) sefer.getElementsByTagName("PNRNo").item(0);
				
				if (x==0) {
					PnrUye[x][0] = getCharacterDataFromElement(PnrNo);

					Element Varis = (Element) sefer.getElementsByTagName("VarisYeri").item(0);
					PnrUye[x][1] = getCharacterDataFromElement(Varis);

					Element Kalkis = (Element) sefer.getElementsByTagName("KalkisYeri").item(0);
					PnrUye[x][2] = getCharacterDataFromElement(Kalkis);

					Element SeferTarih = (Element) sefer.getElementsByTagName("Sefer_Tarihi").item(0);
					PnrUye[x][3] = getCharacterDataFromElement(SeferTarih);

					DateFormat srcDf = new SimpleDateFormat("yyyy-MM-dd");
					DateFormat destDf = new SimpleDateFormat("dd.MM.yyyy");

					try {
						// parse the date string into Date object
						Date date = srcDf.parse(PnrUye[x][3].substring(0, 10));
						Calendar cal = Calendar.getInstance();
						cal.setTime(date);

						Date date1 = cal.getTime();

						PnrUye[x][6] = destDf.format(date1);

					} catch (Exception e) {
						PnrUye[x][6] = "";
					}

					Element Durum = (Element) sefer.getElementsByTagName("PNRDurum").item(0);
					PnrUye[x][4] = getCharacterDataFromElement(Durum);

					Element SeferSaat = (Element) sefer.getElementsByTagName("Sefer_Saati").item(0);
					PnrUye[x][5] = getCharacterDataFromElement(SeferSaat);
					// Saat
					PnrUye[x][6] = PnrUye[x][6] + "  "+PnrUye[x][5].substring(11, 16);

					Element Name = (Element) sefer.getElementsByTagName("Adi_Soyadi").item(0);
					AdiSoyadi[x] = getCharacterDataFromElement(Name);
					
					x++;
				}
				else if (x!=0 && !getCharacterDataFromElement(PnrNo).equals(PnrUye[x-1][0])) {
					PnrUye[x][0] = getCharacterDataFromElement(PnrNo);

					Element Varis = (Element) sefer.getElementsByTagName("VarisYeri").item(0);
					PnrUye[x][1] = getCharacterDataFromElement(Varis);

					Element Kalkis = (Element) sefer.getElementsByTagName("KalkisYeri").item(0);
					PnrUye[x][2] = getCharacterDataFromElement(Kalkis);

					Element SeferTarih = (Element) sefer.getElementsByTagName("Sefer_Tarihi").item(0);
					PnrUye[x][3] = getCharacterDataFromElement(SeferTarih);

					DateFormat srcDf = new SimpleDateFormat("yyyy-MM-dd");
					DateFormat destDf = new SimpleDateFormat("dd.MM.yyyy");

					try {
						// parse the date string into Date object
						Date date = srcDf.parse(PnrUye[x][3].substring(0, 10));
						Calendar cal = Calendar.getInstance();
						cal.setTime(date);

						Date date1 = cal.getTime();

						PnrUye[x][6] = destDf.format(date1);

					} catch (Exception e) {
						PnrUye[x][6] = "";
					}

					Element Durum = (Element) sefer.getElementsByTagName("PNRDurum").item(0);
					PnrUye[x][4] = getCharacterDataFromElement(Durum);

					Element SeferSaat = (Element) sefer.getElementsByTagName("Sefer_Saati").item(0);
					PnrUye[x][5] = getCharacterDataFromElement(SeferSaat);
					// Saat
					PnrUye[x][6] = PnrUye[x][6] + "  "+PnrUye[x][5].substring(11, 16);

					Element Name = (Element) sefer.getElementsByTagName("Adi_Soyadi").item(0);
					AdiSoyadi[x] = getCharacterDataFromElement(Name);
					
					x++;
				}
			}

			// With no rows, an info activity opens, but onCreate still attaches an empty list
			// under it.
			BiletCount = x;
			if (BiletCount == 0) {
				
				Intent intent = new Intent(PnrUyeOzet.this, AlertDialogActivity.class);
	    		intent.putExtra("hataBaslik", "BİLGİLENDİRME");
	    		intent.putExtra("hataMesaj","Üyeliğinize Kayıtlı Bilet Bulunamadı!");
	    		startActivity(intent);
			}
			

		} catch (Exception e) {
			Intent i = new Intent(PnrUyeOzet.this, AlertDialogActivity.class);
    		i.putExtra("hataBaslik", "HATA OLUŞTU");
    		i.putExtra("hataMesaj", "Lütfen daha sonra tekrar deneyiniz.");
    		startActivity(i);
			
		}
	}
	/**
	 * Joins the seat numbers with a comma and three spaces and adds no separator after the last
	 * one. For example, [3, 7, 12] becomes "3,   7,   12", and an empty list gives "".
	 */
	public String KoltukNu(){
		
		String KoltukData="";
		String noktaliVirgulu= "";
		
				if (koltukNu.size() != 0) {
					for (int k = 0; k < koltukNu.size(); k++) {
						if (k==(koltukNu.size()-1)) {
							noktaliVirgulu="";
						}
						else {
							noktaliVirgulu = ",".concat("   ");
						}
						
						KoltukData+=koltukNu.get(k).toString()+ noktaliVirgulu;
					}
				}
		
		return KoltukData;
	}
	
	/**
	 * Shows the current message field. Pressing "TAMAM" finishes the activity, so every cancel,
	 * refund or suspend result closes this screen once acknowledged.
	 */
	public void message(){		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("İşlem Sonuç");
		builder.setMessage(message);
		builder.setPositiveButton("TAMAM", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				finish();

			}
		});

		builder.show();
	}
	
	/**
	 * Rows come straight from the enclosing activity's PnrUye and BiletCount.
	 */
	class MyCustomAdapter extends BaseAdapter {
		private Context mContext;
		String[] data_text;
		int[] data_image;
		Integer pos=0;

		public MyCustomAdapter(Context c) {
			mContext = c;
		}

		MyCustomAdapter() {
			data_text = null;
			data_image = null;
		}

		MyCustomAdapter(String[] data_text, int[] data_image) {
			this.data_text = data_text;
			this.data_image = data_image;
		}

		/**
		 * The adapter trusts BiletCount, so PnrUye rows 0 to BiletCount - 1 must be filled.
		 */
		public int getCount() {
			return BiletCount;
		}

		public String getItem(int i) {
			return null;
		}

		public long getItemId(int i) {
			return i;
		}

		
				public View getView(final int pos, View view, ViewGroup arg2) {
				// Inflates a new row on every call without reusing the passed view. The listeners
				// below capture this row's pos.
				view = getLayoutInflater().inflate(R.layout.pnruyeozetlist, null);
				TextView pnrntext = (TextView) view.findViewById(R.id.PnrNoText);
				TextView pnrkoltuktext = (TextView) view.findViewById(R.id.BiletIslemiText);
				TextView pnrucrettext = (TextView) view.findViewById(R.id.KalkisZamaniText);
				TextView seferdetay = (TextView) view.findViewById(R.id.GuzergahText);
			
				pnrntext.setText(PnrUye[pos][0]);
				pnrkoltuktext.setText(PnrUye[pos][4]);
				pnrucrettext.setText(PnrUye[pos][6]);
				seferdetay.setText(PnrUye[pos][2] + ">>" + PnrUye[pos][1]);
				
				final Button satinalbutton = (Button) view.findViewById(R.id.SatinAlButton);
				final Button basicsatinalbutton = (Button) view.findViewById(R.id.IptalEtButton);
				final Button acigaalbutton = (Button) view.findViewById(R.id.AcigaAlButton);
				final Button detaybutton = (Button) view.findViewById(R.id.DetayButton);
				final Button iadeetbutton = (Button) view.findViewById(R.id.iadeEtButton);
				
				final postData pd = new postData();
				this.pos = pos;

			
			// The raw PNRDurum code picks the label and hides buttons. "0" shows "Bilet İşlemi"
			// and hides buy and cancel; "1" shows "Rezervasyon" and hides suspend and refund; "2"
			// shows "Açık Bilet" and hides cancel and suspend. Any other code stays as text and
			// all five buttons stay visible.
			if (pnrkoltuktext.getText().equals("0")) {
				pnrkoltuktext.setText("Bilet İşlemi");
				satinalbutton.setVisibility(View.GONE);
				basicsatinalbutton.setVisibility(View.GONE);
			}
			if (pnrkoltuktext.getText().equals("1")) {
				pnrkoltuktext.setText("Rezervasyon");
				acigaalbutton.setVisibility(View.GONE);
				iadeetbutton.setVisibility(View.GONE);
				
			}
			if (pnrkoltuktext.getText().equals("2")) {
				pnrkoltuktext.setText("Açık Bilet");
				basicsatinalbutton.setVisibility(View.GONE);
				acigaalbutton.setVisibility(View.GONE);
			}
			
			//Bilet satın almak
			satinalbutton.setOnClickListener(new OnClickListener() {
				
				// Only status "1" goes on to the SATISEKRAN sale screen, and status "2" opens Ara.
				// Other statuses do nothing.
				public void onClick(View v) {
					
					if(PnrUye[pos][4].equals("1")){
					Intent SatinAl = new Intent("com.melletor.niksarkale.SATISEKRAN");
					Bundle PnrBundle = new Bundle();
					Bundle emailBundle = new Bundle();
					Bundle telefonBundle = new Bundle();
					Bundle AdiBundle = new Bundle();
					Bundle TarihBundle = new Bundle();
					Bundle IslemTipiBundle = new Bundle();
					Bundle KalkisBundle = new Bundle();
					Bundle VarisBundle = new Bundle();
					Bundle BirimFiyati = new Bundle();
					Bundle KoltukNuString = new Bundle();
					Bundle KoltukNuAr = new Bundle();
					Bundle SeferSaatiBundle = new Bundle();
					Bundle satistipi = new Bundle();
					Bundle YolcuSayisi = new Bundle();
					Bundle HatNoBundle = new Bundle();
					Bundle MaxRezerveTarihBundle = new Bundle();
					Bundle SeferTakipNoBundle = new Bundle();			
					
					satistipi.putString("SatisTipi", "RezervasyondanSatis");
					SeferTakipNoBundle.putString("SeferSaat", PnrUye[pos][5]);				
					PnrBundle.putString("PnrXml", "<RezervePnrNo>"+PnrUye[pos][0]+"</RezervePnrNo>");					
					KalkisBundle.putString("KalkisSehir", PnrUye[pos][2]);
					VarisBundle.putString("VarisSehir", PnrUye[pos][1]);
				  	// The date and time are cut from the summary row before the rebuild below
				  	// replaces PnrUye.
				  	String TarihGonder = PnrUye[pos][3].substring(0, 10);
				  	SeferSaatiBundle.putString("Saat", PnrUye[pos][5].substring(11, 16));
				  	
					// This call replaces PnrUye, AdiSoyadi, BirimFiyat and BiletCount with only
					// the rows of this PNR, indexed from 0 and with six columns. Values read from
					// PnrUye and BirimFiyat before it come from the summary row at pos. Reads below
					// use the rebuilt arrays. A failed call leaves BiletCount at 0 and closes this
					// screen.
					String SeferTarihGonder = PnrUye[pos][3];
					String BirimFiyatGonder = BirimFiyat[pos].toString();
					populatePnrList(veri, PnrUye[pos][0]);
					if (BiletCount == 0) {
						finish();
						return;
					}
					
					emailBundle.putString("Email", Email);										
					telefonBundle.putString("Telefon", Telefon);
					AdiBundle.putStringArray("AdiSoyadi", AdiSoyadi);
					
					DateFormat srcDf = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
					String FormattedDate = "";
					try {

						// If TarihGonder does not parse as yyyy-MM-dd, FormattedDate stays "" and
						// is sent as it is.
						Date date = srcDf.parse(TarihGonder);
						Calendar cal = Calendar.getInstance();

						cal.setTime(date);
						Date date1 = cal.getTime();
						FormattedDate = sdf.format(date1);

					} catch (Exception e) {

					}							
					TarihBundle.putString("Tarih", FormattedDate);
					TarihBundle.putString("SeferTarih", SeferTarihGonder);
					BirimFiyati.putString("BirimFiyat", BirimFiyatGonder);
					// The seat string and list come from the seats populatePnrList gathered, and
					// YolcuSayisi is their count, so two seats give "2".
					KoltukNuString.putString("KoltukNuFunction", KoltukNu());
					KoltukNuAr.putIntegerArrayList("KoltukNuArray", koltukNu);
					HatNoBundle.putString("hatNu", HatNo);	
					YolcuSayisi.putString("YolcuSayisi",Integer.toString(koltukNu.size()));		
					IslemTipiBundle.putString("IslemTipi", mainData.islemTipi("Satis"));
					MaxRezerveTarihBundle.putString("MaxRezerveTarihBundle", "22");
					
					// Each putExtras call merges its bundle into the intent's extras. Every key is
					// different, so none overwrites another.
					SatinAl.putExtras(satistipi);
					SatinAl.putExtras(PnrBundle);
					SatinAl.putExtras(emailBundle);
					SatinAl.putExtras(telefonBundle);
					SatinAl.putExtras(AdiBundle);
					SatinAl.putExtras(IslemTipiBundle);
					SatinAl.putExtras(KalkisBundle);
					SatinAl.putExtras(VarisBundle);
					SatinAl.putExtras(BirimFiyati);
					SatinAl.putExtras(KoltukNuString);
					SatinAl.putExtras(KoltukNuAr);
					SatinAl.putExtras(SeferSaatiBundle);
					SatinAl.putExtras(TarihBundle);
					SatinAl.putExtras(YolcuSayisi);
					SatinAl.putExtras(HatNoBundle);					
					SatinAl.putExtras(MaxRezerveTarihBundle);
					SatinAl.putExtras(SeferTakipNoBundle);
					
					startActivity(SatinAl);
					// Finishing after the sale screen starts keeps this list out of the back
					// stack.
					finish();
					}
					else if (PnrUye[pos][4].equals("2")) {
						Intent intent = new Intent();
						intent.setClass(PnrUyeOzet.this, Ara.class);
						startActivity(intent);
					}
				}
				});
			
				//Bilet İptal 
				basicsatinalbutton.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						  final ProgressDialog progDailog = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);
						   progDailog.setMessage("İşleminiz Gerçekleştiriliyor...");
						   progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						   progDailog.setCanceledOnTouchOutside(false);
						   progDailog.show();
						   
							// Cancels the whole PNR with PnrIslemTip 1 and PnrKoltukNo 0. Success
							// means the reply contains "true" in any case anywhere, so
							// "<Sonuc>True</Sonuc>" counts.
							message = pd.postdata(Ara.MusteriUrl,"<PnrIslem><PnrNo>"+PnrUye[pos][0].toString()+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>");
							
							final Pattern pattern; 
							pattern=Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);					
							
							java.util.regex.Matcher m; 
			    			m = pattern.matcher(message);
				
			    			if(m.find())
			    			{
			    				message = "Biletiniz İptal Edilmiştir.";
			    				// The result dialog is shown and then the progress spinner is
			    				// dismissed. The dialog's button finishes the activity.
			    				message();
								progDailog.dismiss();
			    			}		
			    			else{
			    			 	message = "İşlem Sırasında HATA oluşmuştur.";
			    				message();	    				
								progDailog.dismiss();
			    			}
						
					}
				});
			
			//Bilet İade etme
				iadeetbutton.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						
						   //Runs in UI Thread
						   final ProgressDialog progDailog = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);
						   progDailog.setMessage("İşleminiz Gerçekleştiriliyor...");
						   progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						   progDailog.setCanceledOnTouchOutside(false);
						   progDailog.show();
							// Refund requests use PnrIslemTip 8 and send BirimFiyat[pos] through
							// Double's string form, for example 45.5, as the amount along with a
							// fixed Aciklama text. The reply is checked the same way as for a
							// cancel.
							message = pd.postdata(Ara.MusteriUrl,"<PnrIslem><PnrNo>"+PnrUye[pos][0].toString()+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>8</PnrIslemTip><PnrSatisIptalTutar>"+BirimFiyat[pos]+"</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>");
							
							final Pattern pattern; 
							pattern=Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);					
							
							java.util.regex.Matcher m; 
			    			m = pattern.matcher(message);
				
			    			if(m.find())
			    			{
			    				message = "Biletiniz İade Edilmiştir.";
								
			    				message();	
								progDailog.dismiss();
			    			}		
			    			else{
			    			 	message = "İşlem Sırasında HATA oluşmuştur.";
			    				message();	    
								progDailog.dismiss();
			    			}	
			    	
						
					}
				});
				
				//Açığa Al
				acigaalbutton.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						
						// Runs in UI Thread
						   final ProgressDialog progDailog = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);
						   progDailog.setMessage("İşleminiz Gerçekleştiriliyor...");
						   progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						   progDailog.setCanceledOnTouchOutside(false);
						   progDailog.show();
						   String veriPNR = "<PnrIslem><PnrNo>"+PnrUye[pos][0].toString()+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>";
		
							// Suspend requests use PnrIslemTip 2 for the whole PNR and use the
							// same "true" check.
							message = pd.postdata(Ara.MusteriUrl,"<PnrIslem><PnrNo>"+PnrUye[pos][0].toString()+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>");
							
							final Pattern pattern; 
							pattern=Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);					
							
							java.util.regex.Matcher m; 
			    			m = pattern.matcher(message);
				
			    			if(m.find())
			    			{
			    				message = "Biletiniz Açığa Alınmıştır.";
			    				message();	
								progDailog.dismiss();
			    			}		
			    			else{
			    			 	message = "İşlem Sırasında HATA oluşmuştur.";
			    				message();	    
								progDailog.dismiss();
			    			}	    	
						
					}
				});
				
				//Detay Göster
				detaybutton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						
						//Runs in UI Thread
						
						Bundle dataBundle = new Bundle();
						Bundle pnrNuBundle = new Bundle();
						postData pd = new postData(); 
						
						 final ProgressDialog progDailog = new ProgressDialog(PnrUyeOzet.this,ProgressDialog.THEME_HOLO_DARK);
						  progDailog.setMessage("İşleminiz Gerçekleştiriliyor...");
						  progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						  progDailog.setCanceledOnTouchOutside(false);
						  progDailog.show();						
					 // The detail request uses PnrIslemTip 0 with PnrAktif 1. The raw reply is
					 // passed unchecked to the PNROZET action together with the PNR number.
					 String data = pd.postdata(Ara.MusteriUrl,"<PnrIslem><PnrNo>"+PnrUye[pos][0]+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>0</PnrIslemTip><PnrAktif>1</PnrAktif></PnrIslem>");
					 
					 progDailog.dismiss();
						 dataBundle.putString("Veri", data);
				 		 pnrNuBundle.putString("PnrNu", PnrUye[pos][0]);
						 
						 Intent IntentPNRList = new Intent("com.melletor.niksarkale.PNROZET");
						 IntentPNRList.putExtras(dataBundle);
						 IntentPNRList.putExtras(pnrNuBundle);
						 startActivity(IntentPNRList);
						 
					}
				});
			return view;

		}
		/**
		 * Unlike populateList, this keeps every Table whose PNRNo equals pnr, wherever it appears,
		 * in six columns. It also sets HatNo, Email, Telefon and SeferSayfa.SeferTakip from the
		 * last match and adds each match's Koltuk_No to koltukNu. A non-numeric Koltuk_No throws a
		 * NumberFormatException into the catch.
		 */
		public void populatePnrList(String veri, String pnr) {
			
			int y = 0;
			
			try {

				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(veri));
				Document doc = db.parse(is);
				NodeList PNR = doc.getElementsByTagName("Table");
				NodeList Sefer = doc.getElementsByTagName("Sefer");

				PnrUye = new String[PNR.getLength()][6];

				AdiSoyadi = new String[PNR.getLength()];
				BirimFiyat = new Double[PNR.getLength()];

				for (int m = 0; m < Sefer.getLength(); m++) {

					Element SeferBilet = (Element) Sefer.item(m);

					Element PnrUcrret = (Element) SeferBilet.getElementsByTagName("BiletFiyatiInternet").item(0);
					BirimFiyat[m] = Double.parseDouble(getCharacterDataFromElement(PnrUcrret).replace(",", "."));
				}					

					for (int i = 0; i < PNR.getLength(); i++) {
						Element sefer = (Element) PNR.item(i);
						Element PnrNo = (Element) sefer.getElementsByTagName("PNRNo").item(0);

						if (getCharacterDataFromElement(PnrNo).equals(pnr) ) {
							
							PnrUye[y][0] = getCharacterDataFromElement(PnrNo);

							Element Varis = (Element) sefer.getElementsByTagName("VarisYeri").item(0);
							PnrUye[y][1] = getCharacterDataFromElement(Varis);

							Element Kalkis = (Element) sefer.getElementsByTagName("KalkisYeri").item(0);
							PnrUye[y][2] = getCharacterDataFromElement(Kalkis);

							Element SeferTarih = (Element) sefer.getElementsByTagName("Sefer_Tarihi").item(0);
							PnrUye[y][3] = getCharacterDataFromElement(SeferTarih);

							Element Durum = (Element) sefer.getElementsByTagName("PNRDurum").item(0);
							PnrUye[y][4] = getCharacterDataFromElement(Durum);

							Element SeferSaat = (Element) sefer.getElementsByTagName("Sefer_Saati").item(0);
							PnrUye[y][5] = getCharacterDataFromElement(SeferSaat);

							Element Name = (Element) sefer.getElementsByTagName("Adi_Soyadi").item(0);
							AdiSoyadi[y] = getCharacterDataFromElement(Name);
							
							Element KoltukNo = (Element) sefer.getElementsByTagName("Koltuk_No").item(0);
							koltukNu.add(Integer.parseInt(getCharacterDataFromElement(KoltukNo)));						
							
							Element HatNuEle = (Element) sefer.getElementsByTagName("Hat_No").item(0);
							HatNo= getCharacterDataFromElement(HatNuEle);
							
							Element EmailEle = (Element) sefer.getElementsByTagName("Email").item(0);
							Email = getCharacterDataFromElement(EmailEle);
							
							Element TelEle = (Element) sefer.getElementsByTagName("Telefon").item(0);
							Telefon = getCharacterDataFromElement(TelEle);
							
							Element SefrTakip = (Element) sefer.getElementsByTagName("SeferTakipNo").item(0);
							SeferSayfa.SeferTakip = getCharacterDataFromElement(SefrTakip);
 
							
							y++;
						}
					}
					BiletCount = y;
				
			}catch (Exception e) {
					// A failure sets BiletCount to 0, and the purchase handler checks for 0 to
					// finish instead of opening the sale screen.
					BiletCount = 0;
					Intent i = new Intent(PnrUyeOzet.this, AlertDialogActivity.class);
		    		i.putExtra("hataBaslik", "HATA OLUŞTU");
		    		i.putExtra("hataMesaj", "Lütfen daha sonra tekrar deneyiniz.");
		    		startActivity(i);
					
				}
			}
	}
	/**
	 * onPreExecute shows a "Yükleniyor..." dialog and onPostExecute dismisses it. doInBackground
	 * does no work, so the dialog closes as soon as the empty background step completes.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this);

		@Override
		protected void onPostExecute(Void result) {
			this.dialog.dismiss();
		}
		
		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Yükleniyor...");
			this.dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}
		
		
	}
}
