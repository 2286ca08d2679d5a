/*
 * Shows the seat plan of one bus trip, lets the user pick seats under per-seat gender rules, and
 * passes the choice to the sale screen. onCreate posts the trip request XML taken from the intent,
 * populateList parses the reply into the koltukdDurum grid (one row per seat, seven columns), and
 * MyCustomAdapter draws that grid five cells per list row. Seat taps go through myClickHandler to
 * KoltuguSec or KoltukSeciminiKaldir, and both funnel into KoltukSec, which updates the grid, the
 * counters and koltukNuList together. The previous and next trip buttons fetch on a worker thread
 * and hand the reply to handler, which reparses the trip and resets the selection. The buy,
 * reserve and forward buttons check the lone-seat limits and the seat count before filling
 * SatisIntent.
 */
package com.melletor.huzur;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import com.melletor.csr.postData;

public class KoltukSayfa extends ListActivity{

	/**
	 * Static, so it outlives this activity and can be read from other classes. populateList
	 * overwrites it from SubeSatistaTcKimlikNoYazmakZorunlu on every load.
	 */
	public static String TcZorunlu="0";
	/**
	 * Changed only when the trip XML contains a KalkisTerminalAdiSaatleri tag; otherwise it keeps
	 * the value from an earlier load.
	 */
	public static String KalkisTerminalAdiSaatleri="";
    /**
     * Count of selected seats. KoltukSec moves it by +1 or -1, KoltuguSec refuses a new seat once
     * it reaches 5, and handler resets it to 0 when another trip loads.
     */
    private int secilenKoltukSayisi = 0;
    /**
     * Running count checked against maxtekBayanKoltuk before a seat may become a lone seat under
     * the Bayan choice. It is seeded by the loop at the end of onCreate and by handler, and
     * KoltukSec changes it by its yolcusaysieklesil argument.
     */
    private int tekliBayanKoltuk = 0;
    /**
     * "0" means no gender has been picked yet, so the next seat tap opens CinsiyetSec. The Bayan
     * dialog button sets "1" and the Bay button sets "2". It is static, so onCreate resets it when
     * the screen opens.
     */
    public static String cinsiyet="0";
    /**
     * Makes sure the "Otobüs bilgileri alınamadı" dialog and the finish() in populateList happen
     * at most once per activity instance.
     */
    Boolean hataVerildi = false;
	/**
	 * Last seat-plan reply. listViewCount parses this string again each time the adapter asks for
	 * its row count.
	 */
	String KoltukXml;
	/**
	 * Indexed by the tag on each seat button, which is row * 5 + cell. Filled by populateList and
	 * changed in place by KoltukSec.
	 */
	String [][] koltukdDurum;
	/**
	 * Seat numbers parsed from a comma-separated tag. It starts as an empty array so YanSayisi
	 * skips the matching step until a list arrives.
	 */
	String [] bayanaSatilamayacakKoltuk = new String[0];
    /**
     * The maxima come from the trip XML, with 0 replaced by 50. The tek counts come from
     * YanSayisi, and each Baslangic holds the count taken at load time. The buttons reject a
     * selection only when a count is above both its baseline and its maximum.
     */
    int maxtekBayanKoltuk,maxtekBayKoltuk,tekBayanKoltuk,tekBayKoltuk,tekBayanKoltukBaslangic,tekBayKoltukBaslangic;
	/**
	 * KoltukFiyatGuncellemeIcinXML holds the request XML of the trip now shown and goes to the
	 * sale screen as koltukFiyatıCheckXML. seferdata is the body posted to Ara.MusteriUrl.
	 */
	String KoltukFiyatGuncellemeIcinXML,seferdata;
	String [] text = new String [] { "One", "Two", "Three", "Four", "Five","Six", "Seven", "Eight", "Nine", "Ten" };
    /**
     * Built in populateList after the maximum is known, so its text shows 50 when the XML gave 0.
     */
    String maxBayanMsg = "";

	/**
	 * The order matters: getImageIndex returns positions in this array.
	 */
	int [] image = new int [] {
            R.drawable.koltukyesil, R.drawable.koltukpembe, R.drawable.koltukmavi, R.drawable.koltukgri,
            R.drawable.koltuksecilibay, R.drawable.koltuksecilibayan,R.drawable.koridor,
            R.drawable.checkdolu,R.drawable.ka,R.drawable.pi,R.drawable.ma,R.drawable.sa };
	/**
	 * ListViewCount is the number of Koltuk elements divided by 5. getView uses it to decide which
	 * row gets the rear image.
	 */
	Integer ListViewCount=0,OtobusIkinciKatSira=0;
	/**
	 * KoltukFiyat keeps its default "0" until koltukFiyati finds the first selected seat.
	 */
	String KalkisSehir="",VarisSehir="",Tarih="",Saat="",SeferSaat="",KoltukFiyat="0";
	Integer yolcuSayisi=0;
	/**
	 * maxRezerveTarih is the reservation deadline text read by convertFromStringToDateTimeCompare.
	 */
	String HatNu="",IslemTipi="",maxRezerveTarih="";
    String YolcuUyePuanToplamString="",YolcuUyePuanCarpanString="";
	LinearLayout SonrakiSeferButton,OncekiSeferButton;
	TextView SaatText,SonrakiSeferText,OncekiSeferText;
	/**
	 * Index shared by SeferSayfa.list, SeferSayfa.SeferSaat and SeferSayfa.xmlOtobus. The prev and
	 * next workers move it before fetching.
	 */
	int SeferPosition;
	
	final String opYükleMes ="Oturma Planı Yükleniyor...";
	
	/**
	 * Seat numbers (column 1) in the order they were picked. The first entry is the reference for
	 * the price check in KoltuguSec and for koltukFiyati.
	 */
	ArrayList<Integer> koltukNuList = new ArrayList<Integer>();
    /**
     * Preferences file named after the package. The editor must be assigned before populateList
     * runs, because populateList writes FixUyePuan and FixUyeCarpan through it.
     */
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;
	/**
	 * Builds the screen in one pass. It checks connectivity, sets up the banner and the trip
	 * header, loads and parses the seat plan on the calling thread, attaches the adapter, takes
	 * the lone-seat baselines, and wires the buttons. The later steps read koltukdDurum, so
	 * populateList has to come first.
	 */
	@SuppressLint("SetTextI18n")
	@Override
	 public void onCreate(Bundle savedInstanceState) {
		// Starts the empty AsyncTask, which shows a "Yükleniyor..." dialog and dismisses it as
		// soon as its background step returns.
		new arkaPlanIsleri().execute();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.koltuksayfa);

		// With no active connection only the alert is launched. Nothing else is set up, so no seat
		// list and no button handlers exist.
		if(!isConn()){
			CreateAlertDialog("Bağlantı Sağlanamadı.", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
		}else{
	        // The bundles and SatisIntent are created once and shared by all three action buttons.
	        // A later click overwrites the same keys instead of adding new ones.
	        Bundle SatisTipi = new Bundle();
			Bundle varisBundle = new Bundle();
			Bundle kalkisBundle = new Bundle();
			Bundle fiyatBundle = new Bundle();
			Bundle koltukNuBundle = new Bundle();
	        Bundle KoltukNuArray= new Bundle();
			Bundle SaatBundle = new Bundle();
			Bundle TarihBundle = new Bundle();
			Bundle islemTipiBundle = new Bundle();
			Bundle yolcuSayisiBundle = new Bundle();
			Bundle hatnuBundle = new Bundle();
	        Bundle SeferSaatBundle = new Bundle();
	        Bundle maxRezerveTarihBundle = new Bundle();
			Button ileriButton = (Button) findViewById(R.id.ileriButton);
			// Implicit intent built on an action string; startActivity resolves it to the sale
			// screen.
			final Intent SatisIntent = new Intent("com.melletor.huzur.SATISEKRAN");
			final String PACKAGE_NAME = getApplicationInfo().packageName;
			// Both preference objects must exist before populateList is called further down.
			mSharedPrefs = getSharedPreferences(PACKAGE_NAME, MODE_PRIVATE);
			mPrefsEditor = mSharedPrefs.edit();
			// Reset because the field is static and may still hold a value from an earlier
			// instance.
			cinsiyet="0";

            LinearLayout BannerLayout = (LinearLayout)findViewById(R.id.imageBanner);
            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            // The banner is as wide as the display and a quarter as tall; for example, a width of
            // 1080 gives a height of 270.
            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth() , wm.getDefaultDisplay().getWidth()/4);
            BannerLayout.setLayoutParams(Params);
            ImageView imageV = new ImageView(this);
            Picasso picasso = Picasso.with(this);
            Resources res = getResources();
            // Picasso loads asynchronously, so the drawable read on the next line is filled only
            // if the image was already available.
            picasso.load(res.getString(R.string.FirmaLogoURL)+Ara.FirmaNo+ "b2.jpg").into(imageV);
            BannerLayout.setBackground((BitmapDrawable) imageV.getDrawable());
			// If the banner background is still empty after the load, it is set once the image has
			// loaded.
			if (BannerLayout.getBackground() == null )
			{
				// Loads the image a second time with a callback that sets the banner background
				// once the image arrives; onError leaves the background empty.
				Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+ "b2.jpg").into(imageV, new Callback() {
					@Override
					public void onSuccess() {
						BannerLayout.setBackground((BitmapDrawable) imageV.getDrawable());
					}
					@Override
					public void onError() {
					}
				});
				BannerLayout.setBackground((BitmapDrawable) imageV.getDrawable());

			}
			SaatText = (TextView) findViewById(R.id.SaatText);
			// The trip index comes from the trip list screen; each lookup below uses it.
			SeferPosition = SeferSayfa.Seferposition;
			OncekiSeferText = (TextView) findViewById(R.id.OncekiSeferText);
			SonrakiSeferText = (TextView) findViewById(R.id.SonrakiSeferText); 
			SonrakiSeferButton = (LinearLayout) findViewById(R.id.SonrakiSeferButton);
			OncekiSeferButton = (LinearLayout) findViewById(R.id.OncekiSeferButton);
	        
	        // The header shows the departure time and the route of the current trip.
	        SaatText.setText(SeferSayfa.list.get(SeferPosition).get("saat")+" - "+SeferSayfa.list.get(SeferPosition).get("guzergah"));
	        // On the first trip the previous label is blanked and the previous button stops
	        // reacting to clicks.
	        if(SeferPosition != 0 )
	        {
	        OncekiSeferText.setText(SeferSayfa.list.get(SeferPosition-1).get("saat"));
	        }
	        else
	        {
	        	OncekiSeferText.setText("");
		        OncekiSeferButton.setClickable(false);
	        }
	        // This bound uses list.size(), while handler and the next button use SeferSaat.length;
	        // the code treats both as having the same length.
	        if(SeferPosition != SeferSayfa.list.size() - 1 )
	        {
	        	SonrakiSeferText.setText(SeferSayfa.list.get(SeferPosition+1).get("saat"));
	        }
	        else
	        {
	        	SonrakiSeferText.setText("");
	        	SonrakiSeferText.setClickable(false); 
	        }
	        

	        // Moves to the previous trip. The next button is made clickable again, because moving
	        // back always leaves a later trip.
	        OncekiSeferButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 if(SeferPosition != 0 )
				        {
						 SonrakiSeferButton.setClickable(true); 
						 final ProgressDialog progressDialog = new ProgressDialog(KoltukSayfa.this,ProgressDialog.THEME_HOLO_DARK);

							progressDialog.setMessage(opYükleMes);
							 progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							 
							 progressDialog.setCanceledOnTouchOutside(false);
							 progressDialog.show();
				 			 // The worker moves SeferPosition and fetches that trip, then hands
				 			 // parsing and view updates to handler. SeferSayfa.SeferSaat, xmlOtobus and
				 			 // list are indexed by the same SeferPosition.
				 			 new Thread(new Runnable() {
				 	            public void run() {
				 				// The index changes on the worker thread before the arrays are
				 				// read, so SeferSaat and seferdata refer to the new trip.
				 				SeferPosition = SeferPosition  - 1;
					 			SeferSaat =SeferSayfa.SeferSaat[SeferPosition];
					 			seferdata = SeferSayfa.xmlOtobus[SeferPosition];
					 			new postData();
					 			// Blocking POST of the trip request. It runs here so the network
					 			// wait happens off the UI thread.
					 			String yeniKoltukXml = postData.postdata(Ara.MusteriUrl,seferdata);		
						          KoltukFiyatGuncellemeIcinXML=seferdata;
						          // The reply goes to handler as message 0, so parsing and view
						          // updates run on the thread that owns handler.
						          handler.obtainMessage(0, yeniKoltukXml).sendToTarget();
					 			 progressDialog.dismiss();
				 			 }
				 	    }).start();
				        }
				}
			});
	        
	        // Mirror of the previous-trip button. It moves forward and re-enables the previous
	        // button.
	        SonrakiSeferButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 // The last valid index is SeferSaat.length - 1, so the click does nothing on
					 // the final trip.
					 if(SeferPosition != SeferSayfa.SeferSaat.length - 1  )
				        {
				        	OncekiSeferButton.setClickable(true);
						 final ProgressDialog progressDialog2 = new ProgressDialog(KoltukSayfa.this,ProgressDialog.THEME_HOLO_DARK);

							progressDialog2.setMessage(opYükleMes);
							 progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							 
							 progressDialog2.setCanceledOnTouchOutside(false);
							 progressDialog2.show();
				 			 new Thread(new Runnable() {
				 	            public void run() {
					 			SeferPosition = SeferPosition + 1;
					 			SeferSaat =SeferSayfa.SeferSaat[SeferPosition];
					 			seferdata = SeferSayfa.xmlOtobus[SeferPosition];
					 			new postData();
					 			String yeniKoltukXml = postData.postdata(Ara.MusteriUrl,seferdata);		
						          KoltukFiyatGuncellemeIcinXML=seferdata;
						          handler.obtainMessage(0, yeniKoltukXml).sendToTarget();
					 			 progressDialog2.dismiss();
				 			 }
				 	    }).start();
				        }
				}
			});
	        
			
			// The extras give the trip time, the operation type and the request XML under the key
			// otobusKoltuk.
			SeferSaat = getIntent().getExtras().getString("SeferSaat");
			IslemTipi = getIntent().getExtras().getString("IslemTipi");
			seferdata = getIntent().getExtras().getString("otobusKoltuk");
			KoltukFiyatGuncellemeIcinXML=seferdata;

			final ProgressDialog progressDialog = new ProgressDialog(KoltukSayfa.this,ProgressDialog.THEME_HOLO_DARK);
			
			progressDialog.setMessage(opYükleMes);
			 progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			 
			 progressDialog.setCanceledOnTouchOutside(false);
			 progressDialog.show();
			 
			new postData();
			// This first fetch runs on the UI thread and blocks until the server replies.
			KoltukXml = postData.postdata(Ara.MusteriUrl,seferdata);		
	          // The grid must be filled before the adapter, YanSayisi and the final counting loop
	          // read it.
	          populateList(KoltukXml);
	          progressDialog.dismiss();
	          
				// The adapter's row count comes from listViewCount, which parses KoltukXml again
				// rather than reading ListViewCount.
				getListView().setAdapter(new MyCustomAdapter(text,image));
				getListView().setDividerHeight(0);

			// Finishing the activity returns the user to the trip list.
			Button seferSayfa = (Button) findViewById(R.id.seferlerButton);
			seferSayfa.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {

							finish();
					
					}
				});
			
			// Takes the lone-seat counts and their baselines for the freshly parsed grid.
			YanSayisi();
			
			Button SatisButton = (Button) findViewById(R.id.satinalButton);
			SatisButton.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
			        // At least one seat is required before the sale path starts.
			        if (yolcuSayisi <= 0) {
		    		CreateAlertDialog("Koltuk Seçimi", "Lütfen en az bir koltuk seçiniz.");
		    		

			        }	
			        else
			        {
		 				// The checks and intent building run on a worker thread behind a
		 				// non-cancelable progress dialog, which is dismissed at the end of run().
		 				final ProgressDialog progDailog = ProgressDialog 
		 			               .show(KoltukSayfa.this, null ,"Yükleniyor...",true);
		 			 new Thread(new Runnable() {
		 	            public void run() {

						  // Both conditions must hold: the lone-Bayan count has to be above its
						  // load-time baseline and above the trip maximum. For example, with
						  // baseline 2 and maximum 3, a count of 3 passes and a count of 4 is
						  // rejected.
						  if (tekBayanKoltuk>tekBayanKoltukBaslangic && tekBayanKoltuk > maxtekBayanKoltuk )
						  	{
					              String koltukMesaji = "Bu otobüste tek bayan sayısı "+ maxtekBayanKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!";
					            CreateAlertDialog("Koltuk Seçimi",koltukMesaji);
						  	}
						  else if (tekBayKoltuk>tekBayKoltukBaslangic && tekBayKoltuk > maxtekBayKoltuk )
						  	{
					              String koltukMesaji = "Bu otobüste tek bay sayısı "+ maxtekBayKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!";
					            CreateAlertDialog("Koltuk Seçimi",koltukMesaji);
						  	}
							else
							{

								kalkisBundle.putString("KalkisSehir", KalkisSehir);
								varisBundle.putString("VarisSehir", VarisSehir);
								// Runs before the price extra is stored, so BirimFiyat reflects
								// the first selected seat rather than an earlier value.
								koltukFiyati();
								SeferSaatBundle.putString("SeferSaat", SeferSaat);
								SatisIntent.putExtras(SeferSaatBundle);
								SaatBundle.putString("Saat",	Saat);
								TarihBundle.putString("Tarih",	Tarih);
								fiyatBundle.putString("BirimFiyat", KoltukFiyat );
								koltukNuBundle.putString("KoltukNuFunction",KoltukNuFunction());
								KoltukNuArray.putIntegerArrayList("KoltukNuArray", koltukNuList);
								hatnuBundle.putString("hatNu", HatNu);
								maxRezerveTarihBundle.putString("MaxRezerveTarihBundle", maxRezerveTarih);
								yolcuSayisiBundle.putString("YolcuSayisi",yolcuSayisi.toString());
								islemTipiBundle.putString("IslemTipi",IslemTipi);
								SatisTipi.putString("SatisTipi","Satis");
								SatisIntent.putExtras(SatisTipi);
								SatisIntent.putExtras(maxRezerveTarihBundle);
								SatisIntent.putExtras(islemTipiBundle);
								SatisIntent.putExtras(kalkisBundle);
								SatisIntent.putExtras(varisBundle);
								SatisIntent.putExtras(fiyatBundle);
								SatisIntent.putExtras(koltukNuBundle);
								SatisIntent.putExtras(KoltukNuArray);
								SatisIntent.putExtras(SaatBundle);
								SatisIntent.putExtras(TarihBundle);
								SatisIntent.putExtras(yolcuSayisiBundle);
								SatisIntent.putExtras(hatnuBundle);
								SatisIntent.putExtra("koltukFiyatıCheckXML",KoltukFiyatGuncellemeIcinXML);
								Log.d("puppet","koltukFiyatıCheckXML: "+KoltukFiyatGuncellemeIcinXML);
								// The sale screen opens only when the number of picked seat
								// numbers equals yolcuSayisi.
								if (validateKoltukNu()){
									startActivity(SatisIntent);
								}
							}
					           progDailog.dismiss();
		 			 }

		 	    }).start();

							
			        }
				}
			});
	        
	        Button RezervasyonButton = (Button) findViewById(R.id.rezervasyonButton);
	        RezervasyonButton.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					// Reservation is offered only while the deadline lies in the future. A
					// deadline that cannot be parsed counts as expired.
					if (convertFromStringToDateTimeCompare(maxRezerveTarih) )
					{
						  if (yolcuSayisi <= 0) { CreateAlertDialog("Koltuk Seçimi", "Lütfen en az bir koltuk seçiniz."); return; }
						  if (tekBayanKoltuk>tekBayanKoltukBaslangic && tekBayanKoltuk > maxtekBayanKoltuk )
						  	{
					              String koltukMesaji = "Bu otobüste tek bayan sayısı "+ maxtekBayanKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!";
					            CreateAlertDialog("Koltuk Seçimi",koltukMesaji);
						  	}
						  else if (tekBayKoltuk>tekBayKoltukBaslangic && tekBayKoltuk > maxtekBayKoltuk )
						  	{
					              String koltukMesaji = "Bu otobüste tek bay sayısı "+ maxtekBayKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!";
					            CreateAlertDialog("Koltuk Seçimi",koltukMesaji);
						  	}
							else
							{
							// Shows the short loading dialog while the extras are built on the UI
							// thread.
							new arkaPlanIsleri().execute();

							kalkisBundle.putString("KalkisSehir", KalkisSehir);
							varisBundle.putString("VarisSehir", VarisSehir);
							koltukFiyati();
							SeferSaatBundle.putString("SeferSaat", SeferSaat);
							SatisIntent.putExtras(SeferSaatBundle);
							SaatBundle.putString("Saat",	Saat);
							TarihBundle.putString("Tarih",	Tarih);
							fiyatBundle.putString("BirimFiyat", KoltukFiyat );
							koltukNuBundle.putString("KoltukNuFunction",KoltukNuFunction());
							KoltukNuArray.putIntegerArrayList("KoltukNuArray", koltukNuList);
							hatnuBundle.putString("hatNu", HatNu);
							maxRezerveTarihBundle.putString("MaxRezerveTarihBundle", maxRezerveTarih);
							yolcuSayisiBundle.putString("YolcuSayisi",yolcuSayisi.toString());
							// The operation type and the SatisTipi both come from
							// mainData.islemTipi, called with the literal "Revervasyon".
							islemTipiBundle.putString("IslemTipi",mainData.islemTipi("Revervasyon"));
							SatisTipi.putString("SatisTipi",mainData.islemTipi("Revervasyon"));
							SatisIntent.putExtras(SatisTipi);
							SatisIntent.putExtras(maxRezerveTarihBundle);
							SatisIntent.putExtras(islemTipiBundle);
							SatisIntent.putExtras(kalkisBundle);
							SatisIntent.putExtras(varisBundle);
							SatisIntent.putExtras(fiyatBundle);
							SatisIntent.putExtras(koltukNuBundle);		
							SatisIntent.putExtras(KoltukNuArray);
							SatisIntent.putExtras(SaatBundle);
							SatisIntent.putExtras(TarihBundle);
							SatisIntent.putExtras(yolcuSayisiBundle);
							SatisIntent.putExtras(hatnuBundle);
							// This path adds no koltukFiyatıCheckXML extra of its own, so
							// SatisIntent carries whatever an earlier click put under that key.
							if (validateKoltukNu()){
								startActivity(SatisIntent);
							}
						}

					}
					else
					{
					    // Shown when the reservation deadline has passed. SATIN AL triggers the
					    // buy button and İPTAL closes the screen.
					    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(KoltukSayfa.this);

					    alertDialogBuilder.setMessage("Seçmiş olduğunuz seferin rezervasyon süresi dolmuştur. Satın almak ister misiniz?");
						alertDialogBuilder.setPositiveButton("SATIN AL", null);

					    // This second setPositiveButton call replaces the null listener set on the
					    // previous line.
					    alertDialogBuilder.setPositiveButton("SATIN AL",new DialogInterface.OnClickListener() {
					                        public void onClick(DialogInterface arg0, int arg1) {
					                         // performClick runs the buy button's handler,
					                         // including its seat-count and lone-seat checks.
					                         SatisButton.performClick();
					                        }
										});

					    alertDialogBuilder.setNegativeButton("İPTAL",new DialogInterface.OnClickListener() {
					                     public void onClick(DialogInterface dialog,int id) {
					                      finish();
					                         	    }
					                    	});
					    
					    alertDialogBuilder.show();
						
					}
				}
			});
	        
	        // Same flow as the buy button, but on the UI thread and without the at-least-one-seat
	        // alert; validateKoltukNu still compares the list with yolcuSayisi.
	        ileriButton.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {

				  if (tekBayanKoltuk>tekBayanKoltukBaslangic && tekBayanKoltuk>maxtekBayanKoltuk)
				  {
		              String koltukMesaji = "Bu otobüste tek bayan sayısı "+maxtekBayanKoltuk+ " yi geçmiyecek şekilde koltuk seçimi yapınız!";
		            CreateAlertDialog("Koltuk Seçimi",koltukMesaji);
				  }
				  else if (tekBayKoltuk>tekBayKoltukBaslangic && tekBayKoltuk>maxtekBayKoltuk )
				  {
		              String koltukMesaji = "Bu otobüste tek bay sayısı "+maxtekBayKoltuk+ " yi geçmiyecek şekilde koltuk seçimi yapınız!";
		            CreateAlertDialog("Koltuk Seçimi",koltukMesaji);
				  }
	       		else
				{
					new arkaPlanIsleri().execute();

					kalkisBundle.putString("KalkisSehir", KalkisSehir);
					varisBundle.putString("VarisSehir", VarisSehir);
					koltukFiyati();
					SeferSaatBundle.putString("SeferSaat", SeferSaat);
					SatisIntent.putExtras(SeferSaatBundle);
					SaatBundle.putString("Saat",	Saat);
					TarihBundle.putString("Tarih",	Tarih);
					fiyatBundle.putString("BirimFiyat", KoltukFiyat );
					koltukNuBundle.putString("KoltukNuFunction",KoltukNuFunction());
					KoltukNuArray.putIntegerArrayList("KoltukNuArray", koltukNuList);
					hatnuBundle.putString("hatNu", HatNu);
					maxRezerveTarihBundle.putString("MaxRezerveTarihBundle", maxRezerveTarih);
					yolcuSayisiBundle.putString("YolcuSayisi",yolcuSayisi.toString());
					islemTipiBundle.putString("IslemTipi",IslemTipi);
					SatisTipi.putString("SatisTipi","Satis");
					SatisIntent.putExtras(SatisTipi);
					SatisIntent.putExtras(maxRezerveTarihBundle);
					SatisIntent.putExtras(islemTipiBundle);
					SatisIntent.putExtras(kalkisBundle);
					SatisIntent.putExtras(varisBundle);
					SatisIntent.putExtras(fiyatBundle);
					SatisIntent.putExtras(koltukNuBundle);		
					SatisIntent.putExtras(KoltukNuArray);
					SatisIntent.putExtras(SaatBundle);
					SatisIntent.putExtras(TarihBundle);
					SatisIntent.putExtras(yolcuSayisiBundle);
					SatisIntent.putExtras(hatnuBundle);
					SatisIntent.putExtra("koltukFiyatıCheckXML",KoltukFiyatGuncellemeIcinXML);
					Log.d("puppet","koltukFiyatıCheckXML: "+KoltukFiyatGuncellemeIcinXML);
					if (validateKoltukNu()){
						startActivity(SatisIntent);
					}
				}
				}
			});


	    	// Adds to tekliBayanKoltuk one for each free seat whose column 3 is 1. After a parse
	    	// failure the grid is empty and the loop adds nothing.
	    	for (int i = 0; i < koltukdDurum.length; i++) {
	    		if (Integer.parseInt(koltukdDurum[i][3])==1 && Integer.parseInt(koltukdDurum[i][2])==0)
	    			{
	    				tekliBayanKoltuk +=1;
	    			}
	    	}

	    	Log.d("puppet","tekliBayanKoltuk "+tekliBayanKoltuk);
		}
	}
	 
	/**
	 * Returns true only when an active network exists and reports itself as connected.
	 */
	public boolean isConn() {
		    ConnectivityManager ConnMgr = (ConnectivityManager) getSystemService (Context.CONNECTIVITY_SERVICE);

		    if (ConnMgr.getActiveNetworkInfo() != null && ConnMgr.getActiveNetworkInfo().isConnected()) {
		        return true;
		    } else {
		        return false;
		    }
		}
    /**
     * Compares the picked seat numbers with yolcuSayisi. For example, three numbers against a
     * yolcuSayisi of 2 gives the alert with "(2)" and returns false.
     */
    public boolean validateKoltukNu(){
        boolean koltukkontrol = false;
        if (koltukNuList.size()!=yolcuSayisi) {
            CreateAlertDialog("Yolcu Sayısı Sorunu", "Lütfen Yolcu Sayısı Kadar(" + yolcuSayisi.toString() + ") Koltuk Seçiniz!");
        } else{
            koltukkontrol = true;
        }
        return koltukkontrol;
	}

	/**
	 * Joins the picked seat numbers with a comma and three spaces; for example, [12, 15] gives
	 * "12,   15", and an empty list gives "".
	 */
	public String KoltukNuFunction(){
		String KoltukNuString="";
		if (koltukNuList.size()!=0){

			for (int i = 0; i<koltukNuList.size();i++){
				KoltukNuString=KoltukNuString+koltukNuList.get(i).toString();
				if (i!=koltukNuList.size()-1){
					KoltukNuString=KoltukNuString+",   ";
				}
			}

		}
		return KoltukNuString;
	}

	/**
	 * Finds the grid row whose seat number equals the first picked seat and derives KoltukFiyat
	 * from its column 4. With no selection, KoltukFiyat keeps its previous value.
	 */
	public void koltukFiyati(){
		if (koltukNuList.size()!=0){
			for (int i=0;i<koltukdDurum.length;i++){
				if(koltukdDurum[i][1].equals(koltukNuList.get(0).toString())){

					// When the price contains a dot, the last five characters are dropped and "
					// TL" is added; for example, "150.0000" becomes "150 TL". A price without a
					// dot is used unchanged and gets no suffix.
					if (Integer.valueOf(koltukdDurum[i][4].lastIndexOf("." ))!=-1){
						KoltukFiyat=koltukdDurum[i][4].substring(0,koltukdDurum[i][4].length()-5);
						KoltukFiyat+=" TL";
					}
					else{
						KoltukFiyat=koltukdDurum[i][4];
					}

				}
			}
		}
	}

	

	/**
	 * Alerts are shown by starting AlertDialogActivity with the title in hataBaslik and the text
	 * in hataMesaj, not by a dialog in this window.
	 */
	public void CreateAlertDialog(String baslik, String mesaj) {
		Intent hataIntent = new Intent(this,AlertDialogActivity.class);
		hataIntent.putExtra("hataBaslik", baslik);
		hataIntent.putExtra("hataMesaj", mesaj);
		startActivity(hataIntent);
	}


	/**
	 * Single place where a seat tap changes state. It writes koltukDurumDeger into column
	 * koltukDurumIndex (every caller passes 5, the selected flag) and optionally writes
	 * koltukDurumDeger2 into column 6. It adds secilenKoltukeklesil to the selected count and
	 * yolcusaysieklesil to tekliBayanKoltuk, sets the drawable, and adds or removes the seat
	 * number in koltukNuList.
	 */
	public void KoltukSec(View v,int koltukDurumIndex ,String koltukDurumDeger ,boolean koltukDurumCheck,String koltukDurumDeger2 ,int image,int secilenKoltukeklesil,int yolcusaysieklesil,boolean koltukNuListAdd ) {

        // The view's tag is the grid index that MyCustomAdapter assigned as row * 5 + cell.
        koltukdDurum[Integer.parseInt(v.getTag().toString())][koltukDurumIndex] = koltukDurumDeger;
        if (koltukDurumCheck) { koltukdDurum[Integer.parseInt(v.getTag().toString())][6] = koltukDurumDeger2;}

        secilenKoltukSayisi += secilenKoltukeklesil ;

        tekliBayanKoltuk += yolcusaysieklesil;
        // yolcuSayisi always mirrors the selected count after a change, which is what
        // validateKoltukNu compares against.
        yolcuSayisi = secilenKoltukSayisi;

		// A selected seat ("1") loses its number label so the selection image shows alone; a
		// released seat ("0") gets its number back.
		if (koltukDurumDeger.equals("1")){
			if (v instanceof Button ) {
				((Button) v).setText("");
			}
		} 
		else if (koltukDurumDeger.equals("0")){
			if (v instanceof Button) {
				((Button) v).setText(koltukdDurum[Integer.parseInt(v.getTag().toString())][1]);
			}
		}
		v.setBackgroundResource(image);
		if (koltukNuListAdd){
			koltukNuList.add(Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][1]));
		}
		else{
			// Compares each stored number with this seat's number and removes the matching entry.
			for (int i =0;i<koltukNuList.size();i++){
				if(koltukNuList.get(i)==Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][1])){
					koltukNuList.remove(i);
				}
			}
		}
	}

	/**
	 * Entry point for a seat button. Cells with a seat number of 0 or less are layout cells and
	 * are ignored. Occupied seats (column 2 not 0) give an alert. Otherwise column 5 decides
	 * whether the tap selects or releases the seat.
	 */
	public void myClickHandler(View v) {
		// With nothing selected the gender choice is cleared, so the next selection asks again
		// through CinsiyetSec.
		if(secilenKoltukSayisi == 0 )
		{
				cinsiyet="0";
		}
		if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][1])>0) {

			if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][2])==0){

				if(Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][5])==0){


					KoltuguSec(v);
                    Log.d("puoppet", "koltukList: " + koltukNuList);

				} else{

					KoltukSeciminiKaldir(v);

					// Resynced here as well, although KoltukSec already copies the selected count.
					yolcuSayisi = secilenKoltukSayisi;
                    Log.d("puoppet", "koltukList: " + koltukNuList);
				}
			}
			else
				{
					CreateAlertDialog("Koltuk Seçimi", "Seçmiş olduğunuz koltuk doludur. \nLütfen boş koltuk seçimi yapınız.");
				}
		}
	}
	
	/**
	 * Releases a selected seat and restores the image for its column 3 value: green for 0, pink
	 * for 1, blue for 2. Seats of type 0 that were marked in column 6 also adjust tekliBayanKoltuk
	 * depending on whether the partner seat is still marked.
	 */
	private void KoltukSeciminiKaldir(View v) {

		
		// Type 0 seats need the partner logic below; types 1 and 2 are handled by the last two
		// branches.
		if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3]) == 0){
			// Seats not marked in column 6 are released without touching the lone-seat counter.
			if (!(koltukdDurum[Integer.parseInt(v.getTag().toString())][6]).equals("1") ){

				KoltukSec(v,5,"0",false,"",R.drawable.koltukyesil,-1,0,false);


				
			} else if ((koltukdDurum[Integer.parseInt(v.getTag().toString())][6]).equals("1")){
				
				// The loop only finds the row i for which the tag is i*5 plus 0, 1, 3 or 4. Cells
				// 0 and 1 are partners, and so are cells 3 and 4; cell 2 is not handled. For
				// example, tag 7 matches i = 1 as cell 1, with partner index 6.
				for (int i = 0; i < koltukdDurum.length; i++)
				
				{
					if (Integer.parseInt(v.getTag().toString()) == (0 + i*5) )
					{
				   
						// When the second cell of the first grid row has seat number "-1", a
						// cell-0 seat is released with no counter change.
						if (koltukdDurum[1][1].equals("-1"))
						{
                            KoltukSec(v,5,"0",true,"0",R.drawable.koltukyesil,-1,0,false);
						}

						else if ((koltukdDurum[Integer.parseInt(v.getTag().toString())+1][6]).equals("1"))
						{
                            // The partner is still marked, so it becomes a lone seat again and
                            // tekliBayanKoltuk rises by 1; otherwise the next branch lowers it by
                            // 1.
                            KoltukSec(v,5,"0",true,"0",R.drawable.koltukyesil,-1,1,false);
						}
						else
						{
                            KoltukSec(v,5,"0",true,"0",R.drawable.koltukyesil,-1,-1,false);
						}
						
					}	
					
					else if (Integer.parseInt(v.getTag().toString()) == 1 + i*5)
					{
				   
						// Cell 1 looks left to cell 0, with the same +1 or -1 rule.
						if ((koltukdDurum[Integer.parseInt(v.getTag().toString())-1][6]).equals("1"))
						{
                            KoltukSec(v,5,"0",true,"0",R.drawable.koltukyesil,-1,1,false);
						}
						else
						{
                            KoltukSec(v,5,"0",true,"0",R.drawable.koltukyesil,-1,-1,false);
						}
					}
					
					else if (Integer.parseInt(v.getTag().toString()) == 3 + i*5  )
					{
				   
						// Cell 3 looks right to its partner in cell 4.
						if ((koltukdDurum[Integer.parseInt(v.getTag().toString())+1][6]).equals("1"))
						{
                            KoltukSec(v,5,"0",true,"0",R.drawable.koltukyesil,-1,1,false);
						}
						else
						{
                            KoltukSec(v,5,"0",true,"0",R.drawable.koltukyesil,-1,-1,false);
						}
					}	
					
					else if (Integer.parseInt(v.getTag().toString()) == 4 + i*5  )
					{
				   
						// Cell 4 looks left to its partner in cell 3.
						if ((koltukdDurum[Integer.parseInt(v.getTag().toString())-1][6]).equals("1"))
						{
                            KoltukSec(v,5,"0",true,"0",R.drawable.koltukyesil,-1,1,false);
						}
						else
						{
                            KoltukSec(v,5,"0",true,"0",R.drawable.koltukyesil,-1,-1,false);
						}
					}	
				}
				
			}	
		}

		else if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3]) == 1){
            // Type 1 seats return to pink, clear column 6 and add 1 to tekliBayanKoltuk, reversing
            // the -1 applied when they were picked.
            KoltukSec(v,5,"0",true,"0",R.drawable.koltukpembe,-1,1,false);
		}

		else if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3]) == 2){
            // Type 2 seats return to blue with no lone-seat counter change.
            KoltukSec(v,5,"0",false,"",R.drawable.koltukmavi,-1,0,false);
		}
	}


	/**
	 * Tries to select a free seat. It enforces the five-seat cap and a single price across the
	 * selection, asks for gender on the first pick, and then applies the rules for column 3 and
	 * cinsiyet.
	 */
	private void KoltuguSec(View v){
		
		// At 5 selected seats any further pick is refused, so the count never goes above 5 through
		// this path.
		if(secilenKoltukSayisi >= 5 )
		{
			CreateAlertDialog("Koltuk Seçimi", "Tek seferde en fazla 5 koltuk seçebilirsiniz.");
		}
		else
		{	
			// Every seat must share the price string of the first picked seat. For example, a
			// first seat at "150.0000" and a tapped seat at "120.0000" gives the alert and the
			// method returns.
			if (koltukNuList.size() >= 1){
				String koltuk;
				for (int i = 0;i<koltukdDurum.length;i++){

					if ( koltukdDurum[i][1].equals(koltukNuList.get(0).toString()) ){
						koltuk = koltukdDurum[i][4];
						if (!koltukdDurum[Integer.parseInt(v.getTag().toString())][4].equals(koltuk)){
							CreateAlertDialog("Koltuk Seçimi", "Lütfen aynı fiyat tipinden koltuk seçiniz. Tek olan koltuklar özel fiyata tabidir. ");
							return;
						}
					}

				}
			}
			// Without a gender choice the dialog selects the seat itself after the user answers.
			if(cinsiyet.equals("0"))  
			{
				CinsiyetSec(v);
			}
			else
			{
			if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3])==0)
			{
				if(cinsiyet.equals("2"))
				{

					// A type 0 seat picked under choice "2" is selected without a column 6 mark
					// and without a counter change.
					KoltukSec(v,5,"1",false,"",R.drawable.koltuksecilibay,1,0,true);

				}
				
				else if (cinsiyet.equals("1"))
				{
					
					// Under choice "1" the seat is marked in column 6. If its partner is already
					// marked, the pair is no longer lone and the count drops by 1. Otherwise the
					// pick is allowed only while tekliBayanKoltuk <= max - 1; for example, with a
					// maximum of 3 a count of 2 passes and becomes 3, and the next lone pick gets
					// maxBayanMsg.
					for (int i = 0; i < koltukdDurum.length; i++)
					
					{
						if (Integer.parseInt(v.getTag().toString()) == (0 + i*5) )
						{
					   
							// Same check of the first grid row's second cell as in
							// KoltukSeciminiKaldir; when it holds, a cell-0 seat is selected with
							// no counter change.
							if (koltukdDurum[1][1].equals("-1"))
							{


                                KoltukSec(v,5,"1",true,"1",R.drawable.koltuksecilibayan,1,0,true);

							}
							else if ((koltukdDurum[Integer.parseInt(v.getTag().toString())+1][6]).equals("1"))
							{
		
								KoltukSec(v,5,"1",true,"1",R.drawable.koltuksecilibayan,1,-1,true);
								
							}
							else if (tekliBayanKoltuk <=  maxtekBayanKoltuk-1 )
							{
			
								KoltukSec(v,5,"1",true,"1",R.drawable.koltuksecilibayan,1,1,true);
							
							}
							else
							{
	
								
								CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
							}
							
						}
						
						else if (Integer.parseInt(v.getTag().toString()) == 1 + i*5)
						{
					   
							// Cell 1 checks its left partner; cells 3 and 4 below follow the same
							// pattern with their own partner.
							if ((koltukdDurum[Integer.parseInt(v.getTag().toString())-1][6]).equals("1"))
							{
								KoltukSec(v,5,"1",true,"1",R.drawable.koltuksecilibayan,1,-1,true);
							}
							
							else if (tekliBayanKoltuk <=  maxtekBayanKoltuk-1 )
							{
								KoltukSec(v,5,"1",true,"1",R.drawable.koltuksecilibayan,1,1,true);
							}
							
							else
							{
		
								CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
	    						
							}
						}
						
						else if (Integer.parseInt(v.getTag().toString()) == 3 + i*5  )
						{
					   
							if ((koltukdDurum[Integer.parseInt(v.getTag().toString())+1][6]).equals("1"))
							{
								KoltukSec(v,5,"1",true,"1",R.drawable.koltuksecilibayan,1,-1,true);
							}
							
							else if (tekliBayanKoltuk <=  maxtekBayanKoltuk-1 )
							{
		
								KoltukSec(v,5,"1",true,"1",R.drawable.koltuksecilibayan,1,1,true);
							}
							
							else
							{
		
								CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
							}
						}
						
						else if (Integer.parseInt(v.getTag().toString()) == 4 + i*5  )
						{
					   
							if ((koltukdDurum[Integer.parseInt(v.getTag().toString())-1][6]).equals("1"))
							{
								KoltukSec(v,5,"1",true,"1",R.drawable.koltuksecilibayan,1,-1,true);
							}
							
							else if (tekliBayanKoltuk <=  maxtekBayanKoltuk-1 )
							{
		
								KoltukSec(v,5,"1",true,"1",R.drawable.koltuksecilibayan,1,1,true);
							}
							
							else
							{
		
								CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
							}
						}	
						
					}
				}
			
			}
			
			else if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3])==2)
			{
				// Type 2 seats can be selected only under choice "2"; choice "1" gets the alert.
				if(cinsiyet.equals("2"))

				{
                    KoltukSec(v,5,"1",false,"",R.drawable.koltuksecilibay,1,0,true);
				}
				
				else if (cinsiyet.equals("1"))
				{
					CreateAlertDialog("Koltuk Seçimi", "Bu koltuk \n bay yolcularımız tarafından seçilebilir.");	
				}
					
			}
				
			else if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3])==1)
			{
				// Type 1 seats can be selected only under choice "1", and selecting one lowers
				// tekliBayanKoltuk by 1.
				if(cinsiyet.equals("2"))
				{
					CreateAlertDialog("Koltuk Seçimi", "Bu koltuk \n bayan yolcularımız tarafından seçilebilir.");
				}
				else if(cinsiyet.equals("1"))
				{
					KoltukSec(v,5,"1",false,"",R.drawable.koltuksecilibayan,1,-1,true);
				}
			}	
			
			}	
		}	
	}

	/**
	 * Opens the gender dialog for the tapped seat, stores the answer in cinsiyet, and then applies
	 * the same seat-type rules to that seat. The view is copied into a final local so the
	 * listeners can reach it.
	 */
	private void CinsiyetSec(View v) {
    	final View b = v;
		AlertDialog alertDialog = new AlertDialog.Builder(KoltukSayfa.this).create();
		alertDialog.show();
		// The custom layout is applied after show(), once the dialog window exists, and the two
		// buttons are then looked up inside it.
		alertDialog.getWindow().setContentView(R.layout.alertcinsiyetdialog);

		LinearLayout dialogButton = (LinearLayout) alertDialog.findViewById(R.id.dialogButtonBay);
		LinearLayout dialogButton1 = (LinearLayout) alertDialog.findViewById(R.id.dialogButtonBayan);

		final AlertDialog alertDialog1 = alertDialog;
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choice "2" selects type 0 and type 2 seats. Type 1 seats give the alert, and the
				// choice stays set for later taps.
				cinsiyet="2";
				alertDialog1.dismiss();
				
				if (Integer.parseInt(koltukdDurum[Integer.parseInt(b.getTag().toString())][3])==0)

				{
                    KoltukSec(b,5,"1",false,"",R.drawable.koltuksecilibay,1,0,true);
				}
				if (Integer.parseInt(koltukdDurum[Integer.parseInt(b.getTag().toString())][3])==2)

				{
                    KoltukSec(b,5,"1",false,"",R.drawable.koltuksecilibay,1,0,true);
				}
				if (Integer.parseInt(koltukdDurum[Integer.parseInt(b.getTag().toString())][3])==1)

				{
					CreateAlertDialog("Koltuk Seçimi", "Bu koltuk \n bayan yolcularımız tarafından seçilebilir.");
				}
			}
		});
		dialogButton1.setOnClickListener(new View.OnClickListener() { 

			
			@Override
			public void onClick(View v) {
				// Choice "1". For a type 1 seat it selects with a -1 change to the lone count, and
				// a type 2 seat gets the alert.
				cinsiyet="1";
				alertDialog1.dismiss();
				if (Integer.parseInt(koltukdDurum[Integer.parseInt(b.getTag().toString())][3])==0)

				{

					// When the first grid row's second cell is "-1", cell 0 is selected with no
					// counter change, cells 3 and 4 are checked against the lone-seat limit, and
					// other cells are not selected.
					if (koltukdDurum[1][1].equals("-1"))
					{
						for (int i = 0; i < koltukdDurum.length; i++)
						
						{
							if (Integer.parseInt(b.getTag().toString()) == (0 + i*5) )
					        {
                                KoltukSec(b,5,"1",true,"1",R.drawable.koltuksecilibayan,1,0,true);
					        } 				
							else if (Integer.parseInt(b.getTag().toString()) == 3 + i*5  )
							{
						   
								if (tekliBayanKoltuk <=  maxtekBayanKoltuk-1 )
								{
			
                                    KoltukSec(b,5,"1",true,"1",R.drawable.koltuksecilibayan,1,1,true);
								}
								
								else
								{
			
									CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
								}
							}
							
							else if (Integer.parseInt(b.getTag().toString()) == 4 + i*5  )
							{
						   
								if (tekliBayanKoltuk <=  maxtekBayanKoltuk-1 )
								{
			
                                    KoltukSec(b,5,"1",true,"1",R.drawable.koltuksecilibayan,1,1,true);
								}
								
								else
								{
			
									CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
								}
							}	
							
						}
					} 
					else if (tekliBayanKoltuk <=  maxtekBayanKoltuk-1 )
					{
	
                        // In the general case a type 0 seat is selected as a new lone seat if the
                        // limit allows, without checking a partner.
                        KoltukSec(b,5,"1",true,"1",R.drawable.koltuksecilibayan,1,1,true);
					}
					
					else
					{

						
						CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
					}	

				}
				if (Integer.parseInt(koltukdDurum[Integer.parseInt(b.getTag().toString())][3])==2)
				{
					CreateAlertDialog("Koltuk Seçimi", "Bu koltuk \n bay yolcularımız tarafından seçilebilir.");
				}
				if (Integer.parseInt(koltukdDurum[Integer.parseInt(b.getTag().toString())][3])==1)

				{
                    KoltukSec(b,5,"1",true,"1",R.drawable.koltuksecilibayan,1,-1,true);
				}
				


			}
		});
		alertDialog.show();
	}

	/**
	 * Counts free seats whose column 3 is 1 into tekBayanKoltuk and free seats whose column 3 is 2
	 * into tekBayKoltuk, and stores both as the load-time baselines. It must run after
	 * populateList and before any selection.
	 */
	public void YanSayisi(){
		tekBayanKoltuk=0;
		try{
			for (int i = 0; i < koltukdDurum.length;i++) {
				if (Integer.parseInt(koltukdDurum[i][3])==1 && Integer.parseInt(koltukdDurum[i][2])==0){

					tekBayanKoltuk += 1;

				}
			}

			Log.d("puppet","tekBayanKoltuk "+tekBayanKoltuk);
			Log.d("puppet","tekBayanKoltukBaslangic "+tekBayanKoltukBaslangic);
		} catch (NumberFormatException e){
			e.printStackTrace();
			CreateAlertDialog("HATA OLUŞTU","Sayfa yüklenirken hata oluştu, lütfen tekrar deneyiniz");
		}

		// The baseline is stored even when parsing failed, so it holds whatever count was reached
		// before the failure.
		tekBayanKoltukBaslangic=tekBayanKoltuk;
		tekBayKoltuk = 0;

		Integer in = 0;

		// When Ara.BayanSonKoltukSayi equals "0", the last five grid cells (the final row) are
		// left out of the tekBayKoltuk count.
		if (Ara.BayanSonKoltukSayi.equals("0")) {
			in = 5;
		}

	    for (int i = 0; i < (koltukdDurum.length-in); i++) {

	    	if (Integer.parseInt(koltukdDurum[i][3])==2 && Integer.parseInt(koltukdDurum[i][2])==0)

	    			{
	    			// A seat whose number is listed in bayanaSatilamayacakKoltuk is decremented
	    			// here and incremented below, so it adds 0 to tekBayKoltuk; for example, seat
	    			// "14" in the list nets out.
	    			if (bayanaSatilamayacakKoltuk.length>0) {

						for (Integer j = 0; j < bayanaSatilamayacakKoltuk.length; j++) {
							if (koltukdDurum[i][1].equals(bayanaSatilamayacakKoltuk[j])) {
								tekBayKoltuk--;
							}
						}
					}
	    				tekBayKoltuk +=1;

	    			}
        }		
	    tekBayKoltukBaslangic=tekBayKoltuk;
	}
	
	/**
	 * Picks the index into the image array for a grid cell. If the cell's seat number is in
	 * koltukNuList, it returns the selected image for the current gender choice, so a redrawn row
	 * keeps its selection. Otherwise it maps the given name to the index listed in the image
	 * array's order.
	 */
	public int getImageIndex(String string,int position) {
        for (int s = 0; s < koltukNuList.size(); s++) {

            if (Integer.parseInt(koltukNuList.get(s).toString()) == Integer.parseInt(koltukdDurum[position][1])) {

                // Compares by reference. cinsiyet is only ever assigned from string literals, and
                // equal literals are interned, so this matches the values set in this class.
                if (cinsiyet == "1") {
                    return 5;
                }

                if (cinsiyet == "2") {
                    return 4;
                }
            }
        }
        // For example, "YanBayan" gives 1, which is R.drawable.koltukpembe in the image array.
        if (string.equals("SecBay")) {
            return 4;
        }
        else if (string.equals("SecBayan")) {
            return 5;
        }
        else if (string.equals("YanBos")) {
            return 0;
        }
        else if (string.equals("YanBayan")) {
            return 1;
        }
        else if (string.equals("YanBay")) {
            return 2;
        }
        else if (string.equals("Dolu")) {
            return 3;
        }
        else if (string.equals("Koridor")) {
            return 6;
        }
        else if (string.equals("Kapı")) {
            return 7;

        }else if (string.equals("ka")) {
            return 8;
        }
        else if (string.equals("pi")) {
            return 9;
        }
        else if (string.equals("ma")) {
            return 10;
        }
        else if (string.equals("sa")) {
            return 11;
        }
        else {
            // -1 is not a valid index into the image array, so callers pass only the names listed
            // above.
            return -1;
        }
	}
		
	

	 /**
	  * POSTs the XML body to the given URL with a text/xml content type and reads the reply line
	  * by line.
	  */
	 public String postdata(String string, String seferdata) {
	      URL url;
	      URLConnection connection = null;
	      String postMessage = "";
	        try {
	              url = new URL(string);
	              connection = url.openConnection();
	              connection.setRequestProperty("Content-type", "text/xml");
	              connection.setDoOutput(true);

	              OutputStreamWriter out = new OutputStreamWriter(
	                          connection.getOutputStream());
	              out.write(seferdata);
	              out.flush();

	              BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
	              String line;
	              StringBuffer sb = new StringBuffer();
	              String NL = System.getProperty("line.separator");
	              while ((line = rd.readLine()) != null) {
	              sb.append(line + NL);
	              postMessage +=sb;
	          }
	          out.close();
	          rd.close();
	            return postMessage;
	      } catch (Exception e) {
	      }
	      // Any exception during connect, write or read ends here with the string "a".
	      return "a";
	  }
	 
	 /**
	  * Returns the text of the element's first child. A missing or non-text first child, such as
	  * in <HatNo/>, gives "?", which populateList's parseInt calls turn into an exception.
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
	  * Created while the activity is constructed, so messages are handled on the UI thread.
	  * Workers may therefore post replies here and the views are touched only in handleMessage.
	  */
	 @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
	     @SuppressLint("SetTextI18n")
		 public void handleMessage(Message msg) {
	    	 
	    	 // Message 0 is the only kind sent. It carries the reply XML for the trip
	    	 // SeferPosition now points to.
	    	 if (msg.what == 0) {
	    		 KoltukXml = (String) msg.obj;
	    		 populateList(KoltukXml);
	    		 // Clearing the list and both counters drops the previous trip's selection,
	    		 // because its seat numbers and grid indices no longer apply.
	    		 koltukNuList.clear();
	    		 yolcuSayisi = 0 ;
	    		 secilenKoltukSayisi = 0;
			     // Recomputes the baselines for the new grid and then seeds tekliBayanKoltuk from
			     // the fresh count.
			     YanSayisi();
			     tekliBayanKoltuk = tekBayanKoltuk;
			  
			    SaatText.setText(SeferSayfa.list.get(SeferPosition).get("saat")+" - "+SeferSayfa.list.get(SeferPosition).get("guzergah"));
		        if(SeferPosition != 0 )
		        {
		        OncekiSeferText.setText(SeferSayfa.list.get(SeferPosition-1).get("saat"));
		        }
		        else
		        {
		        	OncekiSeferText.setText("");
			        OncekiSeferButton.setClickable(false);
		        }
		        // Repeats onCreate's header and label logic for the new index.
		        if(SeferPosition != SeferSayfa.SeferSaat.length - 1 )
		        {
		        	SonrakiSeferText.setText(SeferSayfa.list.get(SeferPosition+1).get("saat"));
		        }
		        else
		        {
		        	SonrakiSeferText.setText("");
		        	SonrakiSeferText.setClickable(false); 
		        }

			    // A new adapter forces every row to be rebuilt from the new grid.
			    getListView().setAdapter(new MyCustomAdapter(text, image));
			    getListView().setDividerHeight(0);

	    	 }
	     }
	 };
	     
	 
	 /**
	  * Parses KoltukXml again and returns the number of Koltuk elements divided by 5, using
	  * integer division; for example, 52 seats give 10 rows and the last 2 are not shown. Any
	  * parse failure, including the empty string set after an error, gives 0 rows.
	  */
	 public int listViewCount()	
		{
		int kolonsayisi = 0,satirsayisi=0;


		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
	    	InputSource is = new InputSource();
	    	is.setCharacterStream(new StringReader(KoltukXml));
			Document doc = db.parse(is);
			NodeList koloncount = doc.getElementsByTagName("Koltuk");
			kolonsayisi = koloncount.getLength();
			satirsayisi=kolonsayisi/5;

		} catch (Exception e) {

			return 0;
		}
		return satirsayisi;
			
		}
	 
	 /**
	  * Fills the trip fields and koltukdDurum from a seat-plan reply. Each Sefer element
	  * overwrites the same fields, so the last one wins, and each Koltuk element becomes one grid
	  * row. Any exception empties the grid and KoltukXml, so the list shows no rows.
	  */
	 private void populateList(String koltukXml) {
		 		 
		try {
				
			
		  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		  DocumentBuilder db = dbf.newDocumentBuilder();
		  InputSource is = new InputSource();
		  is.setCharacterStream(new StringReader(koltukXml));
		  Document doc = db.parse(is);
		  NodeList kolonsayisi = doc.getElementsByTagName("Koltuk");
		  
		  // columns: 0 KoltukStr, 1 KoltukNo, 2 Durum, 3 DurumYan, 4 KoltukFiyatiInternet, 5 selected flag, 6 selected by a female passenger
		  koltukdDurum = new String[kolonsayisi.getLength()][7];
		  
		  // The grid is sized from the Koltuk count before the Sefer loop, so an exception there
		  // still replaces it with the empty grid in the catch.
		  NodeList nodes = doc.getElementsByTagName("Sefer");

		  for (int i = 0; i < nodes.getLength(); i++) {
		         Element element = (Element) nodes.item(i);
		         
		         Element KalkisAdiElement = (Element) element.getElementsByTagName("KalkisAdi").item(0);
			 	 KalkisSehir ="" + getCharacterDataFromElement(KalkisAdiElement);

			 	Element VarisAdiElement = (Element) element.getElementsByTagName("VarisAdi").item(0);
			 	 VarisSehir ="" + getCharacterDataFromElement(VarisAdiElement);

				 Element TcZorunluElement = (Element) element.getElementsByTagName("SubeSatistaTcKimlikNoYazmakZorunlu").item(0);
				TcZorunlu = getCharacterDataFromElement(TcZorunluElement);

                 Element InternetTarihElement = (Element) element.getElementsByTagName("InternetTarihSaat").item(0);
				// Tarih takes characters 0 to 10 and Saat the five characters 11 to 15 of
				// InternetTarihSaat. A shorter string throws and ends in the catch.
				Tarih = getCharacterDataFromElement(InternetTarihElement).substring(0,11);

				Saat = getCharacterDataFromElement(InternetTarihElement).substring(11,16);

                Element maxRezerveTarihElement = (Element) element.getElementsByTagName("MaximumRezerveTarihiSaati").item(0);
                maxRezerveTarih = getCharacterDataFromElement(maxRezerveTarihElement);

                Element YolcuUyePuanToplamElement = (Element) element.getElementsByTagName("YolcuUyePuanToplam").item(0);
                YolcuUyePuanToplamString = getCharacterDataFromElement(YolcuUyePuanToplamElement);

                Element YolcuUyePuanCarpanElement = (Element) element.getElementsByTagName("YolcuUyePuanCarpan").item(0);
                YolcuUyePuanCarpanString = getCharacterDataFromElement(YolcuUyePuanCarpanElement);

                // Both values are written and committed once per Sefer element.
                mPrefsEditor.putString("FixUyePuan",YolcuUyePuanToplamString);
                mPrefsEditor.putString("FixUyeCarpan", YolcuUyePuanCarpanString);
                mPrefsEditor.commit();


                Element OtobusIkinciKatSiraElement = (Element) element.getElementsByTagName("OtobusTipIkinciKatSira").item(0);
                // A "?" from a missing value makes parseInt throw, which aborts the whole parse.
                OtobusIkinciKatSira = Integer.parseInt(getCharacterDataFromElement(OtobusIkinciKatSiraElement));

                Element maxtekBayanKoltukElement = (Element) element.getElementsByTagName("MaximumBosBayanYaniSayisi").item(0);
	    		String maxtekBayanKoltuk_ = getCharacterDataFromElement(maxtekBayanKoltukElement);
	    		
	    		maxtekBayanKoltuk=Integer.parseInt(maxtekBayanKoltuk_);

	    		// A maximum of 0 from the server is replaced by 50; the same rule applies to
	    		// maxtekBayKoltuk below.
	    		if (this.maxtekBayanKoltuk == 0 ){
	    			this.maxtekBayanKoltuk = 50;
	    		}

				Log.d("puppet", "MaximumBosBayanYaniSayisi "+maxtekBayanKoltuk);

                maxBayanMsg = "Lütfen en fazla " + maxtekBayanKoltuk + " adet tekli bayan koltuğu olacak şekilde koltuk seçimi yapınız.";

                Element maxtekBayKoltukElement = (Element) element.getElementsByTagName("MaximumBosBayYaniSayisi").item(0);
	    		maxtekBayKoltuk = Integer.parseInt(getCharacterDataFromElement(maxtekBayKoltukElement));

				if (this.maxtekBayKoltuk == 0 ){
					this.maxtekBayKoltuk = 50;
				}
                Element HatNuElement = (Element) element.getElementsByTagName("HatNo").item(0);
                		
                		 
	    		HatNu = "" + getCharacterDataFromElement(HatNuElement);

                NodeList kalkisTerminalAdiSaatleri = element.getElementsByTagName("KalkisTerminalAdiSaatleri");
                if (kalkisTerminalAdiSaatleri.getLength()!=0) {
                    KalkisTerminalAdiSaatleri=getCharacterDataFromElement((Element)kalkisTerminalAdiSaatleri.item(0));
                }

                NodeList bayanaSatilmayacakKoltuklar = element.getElementsByTagName("OtobusBayanSatilamayacakKoltuklar");
                // item(0) on an empty list yields null, but the element is only used inside the
                // length check.
                Element bayanaSatilmayacakKoltuklarE = (Element)bayanaSatilmayacakKoltuklar.item(0);
                if (bayanaSatilmayacakKoltuklar.getLength()!=0) {
                    // A list such as "3,7,12" becomes {"3","7","12"}, later compared as strings
                    // with column 1 in YanSayisi.
                    bayanaSatilamayacakKoltuk = getCharacterDataFromElement(bayanaSatilmayacakKoltuklarE).split(",");
                }
            }
		  ListViewCount = (kolonsayisi.getLength()/5);
		  // Fewer than five seats give a row count of 0. That is reported once, and finish() is
		  // requested while the method keeps running.
		  if (ListViewCount<=0 && !hataVerildi )
		  {
              CreateAlertDialog("HATA OLUŞTU", "Otobüs bilgileri alınamadı, lütfen tekrar deneyiniz.");
              hataVerildi = true;
              finish();
		  }
		  
		  for (int i = 0; i < kolonsayisi.getLength(); i++) {
			  	
			  	Element element2 = (Element) kolonsayisi.item(i);
			  	
		    		Element Element2 = (Element) element2.getElementsByTagName("KoltukStr").item(0);
		    		 
			    	koltukdDurum[i][0] = "" + getCharacterDataFromElement(Element2);
			    	// The selection columns start as "0" because the click handlers parse them as
			    	// integers.
			    	koltukdDurum[i][5]= "0";
			    	koltukdDurum[i][6]= "0";
			   
		    		Element Element3 = (Element) element2.getElementsByTagName("KoltukNo").item(0);
		    		 
			    	koltukdDurum[i][1] = "" + getCharacterDataFromElement(Element3);
			    	
			    	
	    		    Element Element4 = (Element) element2.getElementsByTagName("Durum").item(0);
			    	koltukdDurum[i][2] = "" + getCharacterDataFromElement(Element4);
			    	
			    	
		    	    Element Element5 = (Element) element2.getElementsByTagName("DurumYan").item(0);
			    	koltukdDurum[i][3] = "" + getCharacterDataFromElement(Element5);
			    	
			    	Element Element6 = (Element) element2.getElementsByTagName("KoltukFiyatiInternet").item(0);
			    	koltukdDurum[i][4] = "" + getCharacterDataFromElement(Element6);
			 	    
			  }
		  } catch (Exception e) {
              // On failure the grid becomes zero-length and KoltukXml empty, so listViewCount
              // returns 0 and getView is never asked for a row.
              CreateAlertDialog("HATA OLUŞTU", "Koltuk bilgileri alınamadı , tekrar deneyin.");
              koltukdDurum = new String[0][7];
              KoltukXml = "";
		  }
	} 
	 	 /**
	 	  * Turns grid rows into list rows of five seat buttons. Row position p covers grid indices
	 	  * p*5 to p*5+4, and each index is stored as the button's tag for the click handlers. The
	 	  * constructor arrays are kept as data_text and data_image, and data_image is indexed with
	 	  * getImageIndex.
	 	  */
	 	 class MyCustomAdapter extends BaseAdapter
	 {
	 	String [] data_text = null;
		int [] data_image = null ;
		
		 MyCustomAdapter (String [] data_text , int [] data_image){
			 
			 this.data_text = data_text;
			 this.data_image = data_image;
			 
		 }
		 MyCustomAdapter (){ }
		
		@Override
		public int getCount() {

	        
			// Parses KoltukXml each time the list asks for its count.
			return listViewCount() ;
		}

		@Override
		public String getItem(int position) {
			// Rows have no backing item; everything needed is in koltukdDurum.
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			
			// A fresh row is inflated on each call instead of reusing convertView, so every draw
			// reflects the current grid and koltukNuList.
			View v = getLayoutInflater().inflate(R.layout.koltuklist, parent , false);
			Button arkamenu = (Button)v.findViewById(R.id.ImageButtonArka);
			Button onmenu = (Button)v.findViewById(R.id.ImageButtonOn);
			Button koltuksec1 = (Button)v.findViewById(R.id.ImageButton1);
			Button koltuksec2 = (Button)v.findViewById(R.id.ImageButton2);
			Button koltuksec3 = (Button)v.findViewById(R.id.ImageButton3);
			Button koltuksec4 = (Button)v.findViewById(R.id.ImageButton4);
			Button koltuksec5 = (Button)v.findViewById(R.id.ImageButton5);
			
			// The front image shows only on row 0 and the rear image only on row ListViewCount -
			// 1; all other rows hide both.
			if (position != 0 )
			{
				onmenu.setVisibility(Button.GONE);
			}
			else
			{
				onmenu.setBackgroundResource(R.drawable.otobuson);
			}
			if (position != (ListViewCount - 1 ) )
			{
				arkamenu.setVisibility(Button.GONE);
			}
			else
			{
				arkamenu.setBackgroundResource(R.drawable.otobusarka);
			}
			
			// For example, row 2 tags its buttons 10, 11, 12, 13 and 14.
			koltuksec1.setTag(0 + position*5 );
	    	// Occupied cells (column 2 not 0) get the Dolu image. Free cells with a negative seat
	    	// number are layout cells drawn by their KoltukStr code. Free seats are drawn by their
	    	// column 3 type.
	    	if(Integer.parseInt(koltukdDurum[0 + position*5 ][2])==0 ){
	    		
	    		if (Integer.parseInt(koltukdDurum[0 + position*5 ][1]) < 0  )
	    			{

				// Codes other than KO, KA, PI, MA and SA match no case and leave the button's
				// background as inflated.
				switch (koltukdDurum[0 + position*5][0]){
							case "KO": koltuksec1.setBackgroundResource(data_image[getImageIndex("Koridor", (Integer) koltuksec1.getTag())]); break;
							case "KA": koltuksec1.setBackgroundResource(data_image[getImageIndex("ka", (Integer) koltuksec1.getTag())]); break;
							case "PI": koltuksec1.setBackgroundResource(data_image[getImageIndex("pi", (Integer) koltuksec1.getTag())]); break;
							case "MA": koltuksec1.setBackgroundResource(data_image[getImageIndex("ma", (Integer) koltuksec1.getTag())]); break;
							case "SA": koltuksec1.setBackgroundResource(data_image[getImageIndex("sa", (Integer) koltuksec1.getTag())]); break;
					        }


	    			}
	    		else{
	    			// A selected seat gets the selected image here because getImageIndex checks
	    			// koltukNuList before the name.
	    			if (Integer.parseInt(koltukdDurum[0 + position*5 ][3])==0) koltuksec1.setBackgroundResource(data_image[getImageIndex("YanBos",(Integer) koltuksec1.getTag())]);
	    			else if (Integer.parseInt(koltukdDurum[0 + position*5 ][3])==1) koltuksec1.setBackgroundResource(data_image[getImageIndex("YanBayan",(Integer) koltuksec1.getTag())]);
	    			else if (Integer.parseInt(koltukdDurum[0 + position*5 ][3])==2) koltuksec1.setBackgroundResource(data_image[getImageIndex("YanBay",(Integer) koltuksec1.getTag())]);	    				
	    			}
	    	}
			else{
				koltuksec1.setBackgroundResource(data_image[getImageIndex("Dolu",(Integer) koltuksec1.getTag())]);

			}
			
			
	    	koltuksec2.setTag(1 + position*5 );
	    	// Each cell's number label is set after the next button's tag; a label is shown only
	    	// for seat numbers above 0. The same pattern repeats for cells 2 to 5.
	    	if (Integer.parseInt(koltukdDurum[0 + position*5 ][1]) > 0  ){

					koltuksec1.setText(""+ koltukdDurum[0 + position*5 ][1].toString());
			}
	    	if(Integer.parseInt(koltukdDurum[1 + position*5 ][2])==0 ){
	    		
	    		if (Integer.parseInt(koltukdDurum[1 + position*5 ][1]) < 0  )
	    			{

				switch (koltukdDurum[1 + position*5][0]){

							case "KO": koltuksec2.setBackgroundResource(data_image[getImageIndex("Koridor", (Integer) koltuksec2.getTag())]); break;
							case "KA": koltuksec2.setBackgroundResource(data_image[getImageIndex("ka", (Integer) koltuksec2.getTag())]); break;
							case "PI": koltuksec2.setBackgroundResource(data_image[getImageIndex("pi", (Integer) koltuksec2.getTag())]); break;
							case "MA": koltuksec2.setBackgroundResource(data_image[getImageIndex("ma", (Integer) koltuksec2.getTag())]); break;
							case "SA": koltuksec2.setBackgroundResource(data_image[getImageIndex("sa", (Integer) koltuksec2.getTag())]); break;
					        }


	    			}
	    		else{
	    			if (Integer.parseInt(koltukdDurum[1 + position*5 ][3])==0) koltuksec2.setBackgroundResource(data_image[getImageIndex("YanBos",(Integer) koltuksec2.getTag())]);
	    			else if (Integer.parseInt(koltukdDurum[1 + position*5 ][3])==1) koltuksec2.setBackgroundResource(data_image[getImageIndex("YanBayan",(Integer) koltuksec2.getTag())]);
	    			else if (Integer.parseInt(koltukdDurum[1 + position*5 ][3])==2) koltuksec2.setBackgroundResource(data_image[getImageIndex("YanBay",(Integer) koltuksec2.getTag())]);	    				
	    			}
	    	}
			else{

				koltuksec2.setBackgroundResource(data_image[getImageIndex("Dolu", (Integer) koltuksec2.getTag())]);

			}
			

	    	koltuksec3.setTag(2 + position*5 );
	    	if (Integer.parseInt(koltukdDurum[1 + position*5 ][1]) > 0  ){
					koltuksec2.setText(""+ koltukdDurum[1 + position*5 ][1].toString());
	    	}
	    	if(Integer.parseInt(koltukdDurum[2 + position*5 ][2])==0 ){


	    		if (Integer.parseInt(koltukdDurum[2 + position*5 ][1]) < 0  )
	    			{

				switch (koltukdDurum[2 + position*5][0]){

							case "KO": koltuksec3.setBackgroundResource(data_image[getImageIndex("Koridor", (Integer) koltuksec3.getTag())]); break;
							case "KA": koltuksec3.setBackgroundResource(data_image[getImageIndex("ka", (Integer) koltuksec3.getTag())]); break;
							case "PI": koltuksec3.setBackgroundResource(data_image[getImageIndex("pi", (Integer) koltuksec3.getTag())]); break;
							case "MA": koltuksec3.setBackgroundResource(data_image[getImageIndex("ma", (Integer) koltuksec3.getTag())]); break;
							case "SA": koltuksec3.setBackgroundResource(data_image[getImageIndex("sa", (Integer) koltuksec3.getTag())]); break;
				}


	    			}
	    		else{
	    			if (Integer.parseInt(koltukdDurum[2 + position*5 ][3])==0) koltuksec3.setBackgroundResource(data_image[getImageIndex("YanBos",(Integer) koltuksec3.getTag())]);
	    			else if (Integer.parseInt(koltukdDurum[2 + position*5 ][3])==1) koltuksec3.setBackgroundResource(data_image[getImageIndex("YanBayan",(Integer) koltuksec3.getTag())]);
	    			else if (Integer.parseInt(koltukdDurum[2 + position*5 ][3])==2) koltuksec3.setBackgroundResource(data_image[getImageIndex("YanBay",(Integer) koltuksec3.getTag())]);	    				
	    			}}
			else{
				koltuksec3.setBackgroundResource(data_image[getImageIndex("Dolu", (Integer) koltuksec3.getTag())]);

			}
			   
	    	koltuksec4.setTag(3 + position*5 );
	    	if (Integer.parseInt(koltukdDurum[2 + position*5 ][1]) > 0  ){

					koltuksec3.setText(""+ koltukdDurum[2 + position*5 ][1].toString());
	    	}
	    	if(Integer.parseInt(koltukdDurum[3 + position*5 ][2])==0 ){


	    		if (Integer.parseInt(koltukdDurum[3 + position*5 ][1]) < 0  )
	    			{

				switch (koltukdDurum[3 + position*5][0]){

							case "KO": koltuksec4.setBackgroundResource(data_image[getImageIndex("Koridor",(Integer) koltuksec4.getTag())]); break;
							case "KA": koltuksec4.setBackgroundResource(data_image[getImageIndex("ka",(Integer) koltuksec4.getTag())]); break;
							case "PI": koltuksec4.setBackgroundResource(data_image[getImageIndex("pi",(Integer) koltuksec4.getTag())]); break;
							case "MA": koltuksec4.setBackgroundResource(data_image[getImageIndex("ma",(Integer) koltuksec4.getTag())]); break;
							case "SA": koltuksec4.setBackgroundResource(data_image[getImageIndex("sa",(Integer) koltuksec4.getTag())]); break;
				}


	    			}
	    		else{
	    			if (Integer.parseInt(koltukdDurum[3 + position*5 ][3])==0) koltuksec4.setBackgroundResource(data_image[getImageIndex("YanBos",(Integer) koltuksec4.getTag())]);
	    			else if (Integer.parseInt(koltukdDurum[3 + position*5 ][3])==1) koltuksec4.setBackgroundResource(data_image[getImageIndex("YanBayan",(Integer) koltuksec4.getTag())]);
	    			else if (Integer.parseInt(koltukdDurum[3 + position*5 ][3])==2) koltuksec4.setBackgroundResource(data_image[getImageIndex("YanBay",(Integer) koltuksec4.getTag())]);	    				
	    			}}
			else{
				koltuksec4.setBackgroundResource(data_image[getImageIndex("Dolu", (Integer) koltuksec4.getTag())]);

			}
			   
	    	koltuksec5.setTag(4 + position*5 );
	    	if (Integer.parseInt(koltukdDurum[3 + position*5 ][1]) > 0  ){

					koltuksec4.setText(""+ koltukdDurum[3 + position*5 ][1].toString());
	    	}
	    	if(Integer.parseInt(koltukdDurum[4 + position*5 ][2])==0 ){

	    		if (Integer.parseInt(koltukdDurum[4 + position*5 ][1]) < 0  )
	    			{

				switch (koltukdDurum[4 + position*5][0]){

							case "KO": koltuksec5.setBackgroundResource(data_image[getImageIndex("Koridor",(Integer) koltuksec5.getTag())]); break;
							case "KA": koltuksec5.setBackgroundResource(data_image[getImageIndex("ka",(Integer) koltuksec5.getTag())]); break;
							case "PI": koltuksec5.setBackgroundResource(data_image[getImageIndex("pi",(Integer) koltuksec5.getTag())]); break;
							case "MA": koltuksec5.setBackgroundResource(data_image[getImageIndex("ma",(Integer) koltuksec5.getTag())]); break;
							case "SA": koltuksec5.setBackgroundResource(data_image[getImageIndex("sa",(Integer) koltuksec5.getTag())]); break;
				}


	    			}
	    		else{
	    			if (Integer.parseInt(koltukdDurum[4 + position*5 ][3])==0) koltuksec5.setBackgroundResource(data_image[getImageIndex("YanBos",(Integer) koltuksec5.getTag())]);
	    			else if (Integer.parseInt(koltukdDurum[4 + position*5 ][3])==1) koltuksec5.setBackgroundResource(data_image[getImageIndex("YanBayan",(Integer) koltuksec5.getTag())]);
	    			else if (Integer.parseInt(koltukdDurum[4 + position*5 ][3])==2) koltuksec5.setBackgroundResource(data_image[getImageIndex("YanBay",(Integer) koltuksec5.getTag())]);	    				
	    			}}
			else{
				koltuksec5.setBackgroundResource(data_image[getImageIndex("Dolu", (Integer) koltuksec5.getTag())]);
			}
	    	if (Integer.parseInt(koltukdDurum[4 + position*5][1]) > 0   ){

	    			koltuksec5.setText(""+ koltukdDurum[4 + position*5][1].toString());
	    	}
			
	    
				return v;
			}
	 	}
	 
	 /**
	  * Returns true when the deadline, parsed as "dd.MM.yyyy HH:mm:ss" in the device's default
	  * time zone, is now or later. It returns false when the deadline has passed or the text
	  * cannot be parsed.
	  */
	 public static Boolean convertFromStringToDateTimeCompare(String reservationDateTime) {

		    Date date1 = null;
		    SimpleDateFormat sdf1 = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		    try
		    {
		        date1 = sdf1.parse(reservationDateTime);
		    }
		    catch (Exception e)
		    {
				e.printStackTrace();
		    }

		    Date date2 = new Date();

		    if (date1 == null)
		    {
		        return false;
		    }
		    else
		    {
			    // compareTo above 0 means the current time is past the deadline; an exact match
			    // still returns true.
			    if (date2.compareTo(date1) > 0){
			    	return false;

			    }
			    else return true;

		    }
		}
	/**
	 * Shows a "Yükleniyor..." dialog in onPreExecute on the UI thread and dismisses it in
	 * onPostExecute. doInBackground returns at once, so the dialog is visible only briefly. A new
	 * instance is created for each execute call, each with its own dialog.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void,Void,Void>
	{
	    private ProgressDialog dialog = new ProgressDialog(KoltukSayfa.this,ProgressDialog.THEME_HOLO_DARK);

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
	    protected Void doInBackground(Void... voids) {
	        return null;
	    }
	}


}
