/*
 * Shows the seat map of one bus trip and lets the user pick seats before moving on to the sale
 * screen. onCreate posts the trip's request XML to Ara.MusteriUrl on a worker thread. On the main
 * thread, handler parses the reply with populateList into the shared koltukdDurum table, resets
 * the selection state, recounts with YanSayisi and installs a fresh MyCustomAdapter that draws
 * five cells per list row. Seat taps go through myClickHandler to koltuguSec or
 * koltukSeciminiKaldir, and every change goes through KoltukSec so that koltukdDurum, koltukNuList
 * and the counters move together. The previous and next trip buttons repeat the fetch for a
 * neighbouring index of SeferSayfa's arrays. The buy, reserve and forward buttons check the count
 * limits, fill one shared Intent with bundles and start the next screen only when validateKoltukNu
 * passes.
 */
package com.melletor.csr;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import java.io.Closeable;
import java.io.IOException;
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

@SuppressLint("HandlerLeak")
public class KoltukSayfa extends ListActivity{
 /**
  * Number of seats currently selected. It changes only by the deltas passed to KoltukSec, handler
  * resets it to 0, and koltuguSec refuses a pick once it reaches five.
  */
 private int secilenKoltukSayisi = 0;
 /**
  * Running count of empty rows with column 3 equal to 1. handler sets it from scratch, and the
  * tekliBayanFark deltas of KoltukSec then move it. koltuguSec and CinsiyetSec compare it with
  * maxtekBayanKoltuk before any pick that would raise it.
  */
 private int tekliBayanKoltuk = 0;
 /**
  * Set once the empty-bus alert has been shown, so a later reply with no rows does not raise the
  * alert and call finish again.
  */
 Boolean hataVerildi = false;
 /**
  * Seat table filled by populateList, one row per Koltuk element, with seven columns: 0 KoltukStr,
  * 1 KoltukNo, 2 Durum, 3 DurumYan, 4 KoltukFiyatiInternet, 5 selected flag "0" or "1", and 6 the
  * side flag written by KoltukSec. A row's index equals the tag of its seat button, which getView
  * sets to position*5 plus the cell's place in the list row.
  */
 String[][] koltukdDurum;
 
 /**
  * Set only by YanSayisi. tekBayanKoltuk counts empty rows with column 3 equal to 1, and
  * tekBayKoltuk counts empty rows with column 3 equal to 2. Each Baslangic field keeps the value
  * from the same run, and the action buttons compare against both it and the max.
  */
 int tekBayanKoltuk;
 int tekBayanKoltukBaslangic;
 int tekBayKoltuk;
 int tekBayKoltukBaslangic;
 /**
  * Limits read from MaximumBosBayanYaniSayisi and MaximumBosBayYaniSayisi, where a value of 0 is
  * replaced by 50.
  */
 int maxtekBayanKoltuk;
 int maxtekBayKoltuk;
 
 /**
  * Seat numbers split from the OtobusBayanSatilamayacakKoltuklar text, which YanSayisi matches
  * against column 1. It starts empty, so that matching loop does nothing for a bus without the
  * element.
  */
 String[] bayanaSatilamayacakKoltuk = new String[0];
 TextView SaatText, OncekiSeferText, SonrakiSeferText;
 LinearLayout SonrakiSeferButton, OncekiSeferButton;
 /**
  * Index of the shown trip into SeferSayfa.list, SeferSayfa.SeferSaat and SeferSayfa.xmlOtobus;
  * the navigation code reads all three at this same index.
  */
 int SeferPosition;
 public static String cinsiyet = "0";//Cinsiyet sec butonuna basildiginda ugramamissa 0 , yani hic deger almamis demektir,bayansa 1, baysa 2.
 /**
  * Filled from the SubeSatistaTcKimlikNoYazmakZorunlu text of the last Sefer element. Being
  * static, it holds the last loaded trip's value for other classes to read.
  */
 public static String TcZorunlu = "0";
 SharedPreferences mSharedPrefs;
 SharedPreferences.Editor mPrefsEditor;
 /**
  * Handed to MyCustomAdapter as data_text; the row count comes from listViewCount, not from this
  * array's length.
  */
 String [] text = new String[]{"One", "Two", "Three", 
          "Four", "Five", "Six","Seven","Eight","Nine","Ten"};
	/**
	 * Order matters, because getImageIndex returns positions in this array. "YanBos" 0 picks
	 * koltukyesil, "YanBayan" 1 koltukpembe, "YanBay" 2 koltukmavi, "Dolu" 3 koltukgri, and "ka" 8
	 * through "sa" 11 the four special cells. Reordering entries changes what every cell shows.
	 */
	int[] image = {
			R.drawable.koltukyesil,
			R.drawable.koltukpembe,
			R.drawable.koltukmavi,
			R.drawable.koltukgri,					
			R.drawable.koltuksecilibay, 
			R.drawable.koltuksecilibayan,
			R.drawable.koridor,
			R.drawable.checkdolu,
			R.drawable.ka,
			R.drawable.pi,
			R.drawable.ma,
			R.drawable.sa
				};
	
	/**
	 * Five-seat row count set by populateList; getView shows the rear image only on row
	 * ListViewCount-1. Integer division means 47 Koltuk elements give 9 rows, covering
	 * koltukdDurum rows 0 to 44.
	 */
	Integer ListViewCount  = 0 ;
	/**
	 * Parsed from OtobusTipIkinciKatSira; a non-numeric value throws into populateList's catch.
	 */
	Integer OtobusIkinciKatSira = 0;
	/**
	 * Last reply text stored by handler; listViewCount parses it again on every call.
	 */
	String KoltukXml;
	/**
	 * Request XML of the shown trip, kept in step with seferdata and sent onward as the
	 * koltukFiyatıCheckXML extra.
	 */
	String KoltukFiyatGuncellemeIcinXML;
	/**
	 * Trip fields filled by populateList from the Sefer element and copied into the sale intent by
	 * the three action buttons.
	 */
	String KalkisSehir = "";
	String VarisSehir = "";
	String Tarih="";
	String Saat="";
	public static String KalkisTerminalAdiSaatleri = "";
	String SeferSaat = "" ; 
	/**
	 * Price text set by koltukFiyati. It keeps its previous value, initially "0", when no seat is
	 * selected.
	 */
	String KoltukFiyat = "0";
	/**
	 * Copy of secilenKoltukSayisi. validateKoltukNu compares it with koltukNuList's size, and it
	 * goes out as the YolcuSayisi extra.
	 */
	Integer yolcuSayisi=0;
	String IslemTipi = "";
	String HatNu = "";
	
	/**
	 * Reservation deadline text in the dd.MM.yyyy HH:mm:ss form that
	 * convertFromStringToDateTimeCompare expects. The reserve button works only while the current
	 * time has not passed it.
	 */
	String maxRezerveTarih = "";
	
	/**
	 * Copied from the reply and stored in the shared preferences under FixUyePuan and
	 * FixUyeCarpan.
	 */
	String YolcuUyePuanToplamString= "";
	String YolcuUyePuanCarpanString= "";

	/**
	 * Seat numbers (column 1) of the selected seats, in the order picked. The first entry sets the
	 * price that koltukFiyati reports and that koltuguSec requires every later pick to match.
	 */
	ArrayList<Integer> koltukNuList = new ArrayList<Integer>();
	final String opYükleMes = "Oturma Plan\u0131 Y\u00fckleniyor..."; 
	String seferdata;
	
		
	/**
	 * Alert text built in populateList with the current maxtekBayanKoltuk, shown when a pick would
	 * exceed that limit.
	 */
	String maxBayanMsg = "";
	/**
	 * Builds the page and wires every listener. The seat data arrives later through handler, so
	 * nothing here reads koltukdDurum directly.
	 */
	@Override
	@SuppressLint("SetTextI18n")
	public void onCreate(Bundle savedInstanceState) {
		// Shows the arkaPlanIsleri spinner. Its doInBackground returns at once, so onPostExecute
		// dismisses it almost immediately.
		new arkaPlanIsleri().execute();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.koltuksayfa);
		
		
		// Without an active network, the alert activity opens and the method returns before the
		// buttons, the fetch and the adapter are set up, so the page stays empty.
		if(!isConn()){
			CreateAlertDialog("Ba\u011flant\u0131 Sa\u011flanamad\u0131.","L\u00fctfen \u0130nternet Ba\u011flant\u0131n\u0131z\u0131 \nKontrol Ediniz.  ");
			return;
		}
		
		// Final so the click listeners can capture them. Every click refills these bundles and
		// merges them into the one satisSayfaIntent, so an earlier click's values are overwritten
		// key by key, and keys set by only one path stay in the intent.
		final Bundle SatisTipi = new Bundle();
		final Bundle varisBundle = new Bundle();
		final Bundle kalkisBundle = new Bundle();
		final Bundle fiyatBundle = new Bundle();
		final Bundle koltukNuBundle = new Bundle();
		final Bundle  KoltukNuArray = new Bundle();
		final Bundle SaatBundle = new Bundle();
		final Bundle TarihBundle = new Bundle();	
		final Bundle islemTipiHolder = new Bundle();
		final Bundle yolcuSayisiHolder = new Bundle();	
		final Bundle hatnuBundle = new Bundle();	
		final Bundle seferSaatHolder = new Bundle();
		final Bundle maxRezerveTarihHolder = new Bundle();
		
	    final Button satinalButton = (Button) findViewById(R.id.satinalButton);
	    final Button ileriButton = (Button) findViewById(R.id.ileriButton);
		final Intent satisSayfaIntent = new Intent("com.melletor.csr.SATISEKRAN");
		
		// The preferences file is named after the package. populateList writes through
		// mPrefsEditor, so the editor must exist before the first reply is handled.
		String stringpackage = getApplicationInfo().packageName.toString();
		
		mSharedPrefs = getSharedPreferences(stringpackage, MODE_PRIVATE);
		
	 	mPrefsEditor = mSharedPrefs.edit();
	 	// cinsiyet is static and would otherwise carry the choice made on a previous seat page.
	 	cinsiyet = "0";
	 	LinearLayout layout = (LinearLayout) findViewById(R.id.imageBanner);
        
        // The banner takes the full display width and a quarter of it as height, so a
        // 1080-pixel-wide display gives a 270-pixel-high banner.
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth(),
                ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()/4));
        ImageView imageView = new ImageView(this);
        
         // The image address is the FirmaLogoURL string followed by Ara.FirmaNo and "b2.jpg"; the
         // same address is loaded again below with a callback.
         Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo +"b2.jpg").into(imageView);
     
         layout.setBackground((BitmapDrawable) imageView.getDrawable());
         
         // Picasso loads asynchronously, so the drawable may not be ready yet. When there is still
         // no background, it is set once the image has loaded.
         if(layout.getBackground() == null ){
        	 // Final copies so the anonymous Callback can reach the layout and the image view.
        	 final LinearLayout bannerLayout = layout;
        	 final ImageView bannerImage = imageView;
        	 Picasso.with(this)
  		    .load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg")
  		    .into(imageView, new Callback() {
  		    	@Override
  		    	public void onSuccess() {
  		    		bannerLayout.setBackground((BitmapDrawable) bannerImage.getDrawable()) ;
  		    	}
  		    	@Override
  		    	public void onError() {
  		    	}
  		    });
         }
        
		SaatText = (TextView) findViewById(R.id.SaatText);
		
		// Starting trip index chosen on the previous screen.
		SeferPosition = SeferSayfa.Seferposition;
	    
		OncekiSeferText = (TextView) findViewById(R.id.OncekiSeferText);
		SonrakiSeferText = (TextView) findViewById(R.id.SonrakiSeferText);
		SonrakiSeferButton = (LinearLayout) findViewById(R.id.SonrakiSeferButton);
		OncekiSeferButton = (LinearLayout) findViewById(R.id.OncekiSeferButton);
		// The header shows the trip's saat and guzergah values joined by " - ".
		SaatText.setText( SeferSayfa.list.get(SeferPosition).get("saat")+" - " +   SeferSayfa.list.get(SeferPosition).get("guzergah") );
		
		// At the first trip there is no earlier one, so the label is cleared and the button stops
		// taking clicks.
		if(SeferPosition != 0){
			OncekiSeferText.setText( SeferSayfa.list.get(SeferPosition -1 ).get("saat") );
		}else{
			OncekiSeferText.setText(""  );
			OncekiSeferButton.setClickable(false);
		}
		// At the last trip there is no later one, so the label text is cleared and the label
		// itself is made unclickable.
		if(SeferPosition != SeferSayfa.list.size()-1){
			SonrakiSeferText.setText( SeferSayfa.list.get(SeferPosition +1 ).get("saat") );
		}else{
			SonrakiSeferText.setText("" );
			SonrakiSeferText.setClickable(false);
		}
		
		// Moves to the previous trip and reloads its seats.
		OncekiSeferButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bound is checked here on the main thread. The worker thread moves
				// SeferPosition and fetches the new bus, then leaves parsing and all view updates
				// to handler.
				if(SeferPosition != 0 ){
					// Stepping back always leaves a later trip, so the next-trip button is made
					// clickable again.
					SonrakiSeferButton.setClickable(true);
					final ProgressDialog progressDialog = new ProgressDialog(KoltukSayfa.this,ProgressDialog.THEME_HOLO_DARK);
			        progressDialog.setMessage(opYükleMes);
			        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			        progressDialog.setCanceledOnTouchOutside(false);
			        progressDialog.show();	        
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// Moved on the worker thread. SeferSaat and seferdata come from the
							// parallel SeferSayfa arrays at the new index.
							SeferPosition = SeferPosition -1;
							SeferSaat = SeferSayfa.SeferSaat[SeferPosition];		
							seferdata = SeferSayfa.xmlOtobus[SeferPosition];
							
							postData PostSeferData = new postData();
							// Posts the trip's request XML; the returned text becomes msg.obj of a
							// what 0 message.
							String yeniKoltukXml = PostSeferData.postdata(Ara.MusteriUrl,seferdata);
							KoltukFiyatGuncellemeIcinXML = seferdata;
							handler.obtainMessage(0, yeniKoltukXml).sendToTarget();
							// Dismissed right after the message is queued, so the parse in handler
							// may still be pending when the spinner goes away.
							progressDialog.dismiss();
						}
					}).start();
					}				
			}
		});

		
		SonrakiSeferButton.setOnClickListener(new View.OnClickListener()  {
			@Override
			public void onClick(View v) {
				// Stops at the last index of SeferSayfa.SeferSaat.
				if(SeferPosition != SeferSayfa.SeferSaat.length -1){
					// Stepping forward always leaves an earlier trip, so the previous-trip button
					// is re-enabled.
					OncekiSeferButton.setClickable(true);
					final ProgressDialog progressDialog = new ProgressDialog(KoltukSayfa.this,ProgressDialog.THEME_HOLO_DARK);
			        progressDialog.setMessage(opYükleMes);
			        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			        progressDialog.setCanceledOnTouchOutside(false);
			        progressDialog.show();	    	
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Same reload as the previous-trip path, one index later.
							SeferPosition = SeferPosition +1;
							SeferSaat = SeferSayfa.SeferSaat[SeferPosition];				
							seferdata = SeferSayfa.xmlOtobus[SeferPosition];
						
							postData PostSeferData = new postData();
							String yeniKoltukXml = PostSeferData.postdata(Ara.MusteriUrl,seferdata);
							KoltukFiyatGuncellemeIcinXML = seferdata;
							handler.obtainMessage(0, yeniKoltukXml).sendToTarget();
							progressDialog.dismiss();
						}
					}).start(); 
					}	
			}
		});
		
		 // Extras from the trip list: SeferSaat, IslemTipi, and otobusKoltuk, the request XML
		 // posted below.
		 Bundle SeferBundle = getIntent().getExtras();
		 SeferSaat =  SeferBundle.getString("SeferSaat");	
		 IslemTipi = SeferBundle.getString("IslemTipi");
		 seferdata = SeferBundle.getString("otobusKoltuk");	
		 KoltukFiyatGuncellemeIcinXML = seferdata;
		 final ProgressDialog progressDialog = new ProgressDialog(KoltukSayfa.this,ProgressDialog.THEME_HOLO_DARK);
	     progressDialog.setMessage(opYükleMes);
	     progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	     progressDialog.setCanceledOnTouchOutside(false);
	     progressDialog.show();	    	
		 	
		 // First seat fetch for the starting trip, with the same message flow the navigation
		 // buttons use.
		 new Thread(new Runnable() {
			@Override
			public void run() {
				postData PostSeferData = new postData();
				handler.obtainMessage(0, PostSeferData.postdata(Ara.MusteriUrl,seferdata)).sendToTarget();
				progressDialog.dismiss();
			}
		 }).start();
		 
		 // Installed before the reply arrives. getCount asks listViewCount, which returns 0 until
		 // a parsable reply is stored, so no rows show until handler sets a new adapter.
		 getListView().setAdapter(new MyCustomAdapter( text, image));
	     getListView().setDividerHeight(0);
	     
		 Button listeyeDonButton = (Button) findViewById(R.id.seferlerButton);
		 listeyeDonButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Returns to the trip list by closing this screen.
				finish();
			}
		 });
		 
		 // handler runs YanSayisi after populateList, since it reads koltukdDurum and
		 // bayanaSatilamayacakKoltuk.
		 
		 final View.OnClickListener satinalListener;
		 final View.OnClickListener rezervasyonListener;
			// Buy path. It needs at least one seat; then the count-limit checks and the intent
			// build run on a worker thread behind a spinner.
			satinalButton.setOnClickListener(satinalListener = new View.OnClickListener() {
	 			@Override
	 			public void onClick(View v) {
	 				if(yolcuSayisi <= 0){ 	 				
	 					CreateAlertDialog("Koltuk Se\u00e7imi","L\u00fctfen en az bir koltuk se\u00e7iniz.");
	 					return;
	 				}
	 				
	 				final ProgressDialog progDailog = ProgressDialog.show(KoltukSayfa.this, null, "Y\u00fckleniyor...", true);
					new Thread(new Runnable() {
			          @Override
			          public void run() {
	 				// Blocks only when the count is above both its load-time value and the limit.
	 				// With a start of 2 and a limit of 3, a count of 4 is refused and a count of 3
	 				// passes.
	 				if(tekBayanKoltuk > tekBayanKoltukBaslangic && tekBayanKoltuk > maxtekBayanKoltuk){
	 					String message = "Bu otob\u00fcste tek bayan say\u0131s\u0131 "+ maxtekBayanKoltuk +" yi ge\u00e7miyecek \u015fekilde koltuk se\u00e7imi yap\u0131n\u0131z!";
	 					CreateAlertDialog("Koltuk Se\u00e7imi",message);
	 				}else if(tekBayKoltuk > tekBayKoltukBaslangic && tekBayKoltuk > maxtekBayKoltuk){
	 					String message = "Bu otob\u00fcste tek bay say\u0131s\u0131 "+ maxtekBayKoltuk +" yi ge\u00e7miyecek \u015fekilde koltuk se\u00e7imi yap\u0131n\u0131z!";
	 					CreateAlertDialog("Koltuk Se\u00e7imi",message);
	 					
	 				}else{	 			    	
	 					kalkisBundle.putString("KalkisSehir", KalkisSehir);
	 				    varisBundle.putString("VarisSehir", VarisSehir);
	 					// Sets KoltukFiyat from the first selected seat before it is bundled as
	 					// BirimFiyat.
	 					koltukFiyati();
	 				
	 					//Seçilen Sefer
	 					seferSaatHolder.putString("SeferSaat",SeferSaat);
	 					satisSayfaIntent.putExtras(seferSaatHolder);
	 					
	 					SaatBundle.putString("Saat", Saat);
	 				    TarihBundle.putString("Tarih", Tarih);
	 				    fiyatBundle.putString("BirimFiyat", KoltukFiyat);
	 				    // Seat numbers joined as text; the same numbers are also sent as an
	 				    // integer list under KoltukNuArray.
	 				    koltukNuBundle.putString("KoltukNuFunction", KoltukNuFunction());
	 					KoltukNuArray.putIntegerArrayList("KoltukNuArray",koltukNuList);
	 					hatnuBundle.putString("hatNu",HatNu);
	 					maxRezerveTarihHolder.putString("MaxRezerveTarihBundle", maxRezerveTarih);
	 					
	 					yolcuSayisiHolder.putString("YolcuSayisi", yolcuSayisi.toString());
	 					islemTipiHolder.putString("IslemTipi",IslemTipi);
	 					// The buy and forward paths mark the sale as "Satis"; the reserve path
	 					// puts the mainData.islemTipi result there instead.
	 					SatisTipi.putString("SatisTipi", "Satis");
	 					satisSayfaIntent.putExtras(SatisTipi);
	 					satisSayfaIntent.putExtras(maxRezerveTarihHolder);
	 					satisSayfaIntent.putExtras(islemTipiHolder);
	 					satisSayfaIntent.putExtras(kalkisBundle);
	 					satisSayfaIntent.putExtras(varisBundle);
	 					satisSayfaIntent.putExtras(fiyatBundle);
	 					satisSayfaIntent.putExtras(koltukNuBundle);
	 					satisSayfaIntent.putExtras(KoltukNuArray);
	 					satisSayfaIntent.putExtras(SaatBundle);
	 					satisSayfaIntent.putExtras(TarihBundle);
	 					satisSayfaIntent.putExtras(yolcuSayisiHolder);
	 					satisSayfaIntent.putExtras(hatnuBundle);
	 					//intent mesaji - satislar 
	 					satisSayfaIntent.putExtra("koltukFiyat\u0131CheckXML", KoltukFiyatGuncellemeIcinXML);
	 					Log.d("puppet", "koltukFiyat\u0131CheckXML: "+ KoltukFiyatGuncellemeIcinXML);
	 					
	 					// Last guard: the number of picked seats must equal yolcuSayisi. Otherwise
	 					// an alert opens and the sale screen does not.
	 					if(validateKoltukNu()){
	 					startActivity(satisSayfaIntent);
	 					}
	 				}
	 				// Dismissed on every branch, including the refused ones.
	 				progDailog.dismiss();
	 			 }
	 			}).start(); 
	     
	 			}
	 		});
			
		 Button rezervasyonButton = (Button) findViewById(R.id.rezervasyonButton);
		 // Reserve path. It is allowed only before maxRezerveTarih; after that, the user is
		 // offered the buy path instead.
		 rezervasyonButton.setOnClickListener(rezervasyonListener = new View.OnClickListener() {
	 			@Override
	 			public void onClick(View v) {			
 			    if(convertFromStringToDateTimeCompare(maxRezerveTarih)){	
	 				// Same at-least-one-seat rule as the buy path, checked here on the main
	 				// thread.
	 				if (yolcuSayisi <= 0) { CreateAlertDialog("Koltuk Se\u00e7imi","L\u00fctfen en az bir koltuk se\u00e7iniz."); return; }
 			    	
	 				if(tekBayanKoltuk > tekBayanKoltukBaslangic && tekBayanKoltuk > maxtekBayanKoltuk){
	 					String message = "Bu otob\u00fcste tek bayan say\u0131s\u0131 "+ maxtekBayanKoltuk +" yi ge\u00e7miyecek \u015fekilde koltuk se\u00e7imi yap\u0131n\u0131z!";
	 					CreateAlertDialog("Koltuk Se\u00e7imi",message);
	 				}else if(tekBayKoltuk > tekBayKoltukBaslangic && tekBayKoltuk > maxtekBayKoltuk){	 				
	 					String message = "Bu otob\u00fcste tek bay say\u0131s\u0131 "+ maxtekBayKoltuk +" yi ge\u00e7miyecek \u015fekilde koltuk se\u00e7imi yap\u0131n\u0131z!";
	 					CreateAlertDialog("Koltuk Se\u00e7imi",message);
	 					
	 				}else{
    		    	// Brief spinner from arkaPlanIsleri while the intent is filled.
    		    	new arkaPlanIsleri().execute();
    		    
	 					kalkisBundle.putString("KalkisSehir", KalkisSehir);
	 				    varisBundle.putString("VarisSehir", VarisSehir);
	 					koltukFiyati();
	 				
	 					//Seçilen Sefer
	 					seferSaatHolder.putString("SeferSaat",SeferSaat);
	 					satisSayfaIntent.putExtras(seferSaatHolder);
	 					
	 					SaatBundle.putString("Saat", Saat);
	 				    TarihBundle.putString("Tarih", Tarih);
	 				    fiyatBundle.putString("BirimFiyat", KoltukFiyat);
	 				    koltukNuBundle.putString("KoltukNuFunction", KoltukNuFunction());
	 					KoltukNuArray.putIntegerArrayList("KoltukNuArray",koltukNuList);
	 					hatnuBundle.putString("hatNu",HatNu);
	 					maxRezerveTarihHolder.putString("MaxRezerveTarihBundle", maxRezerveTarih);
	 					
	 					yolcuSayisiHolder.putString("YolcuSayisi", yolcuSayisi.toString());
	 					// Both IslemTipi and SatisTipi carry the value mainData.islemTipi returns
	 					// for "Revervasyon". This path puts no koltukFiyatıCheckXML extra, so the
	 					// shared intent has one only if a buy or forward click set it earlier.
	 					islemTipiHolder.putString("IslemTipi",mainData.islemTipi("Revervasyon"));
	 					SatisTipi.putString("SatisTipi", mainData.islemTipi("Revervasyon"));
	 					satisSayfaIntent.putExtras(SatisTipi);
	 					satisSayfaIntent.putExtras(maxRezerveTarihHolder);
	 					satisSayfaIntent.putExtras(islemTipiHolder);
	 					satisSayfaIntent.putExtras(kalkisBundle);
	 					satisSayfaIntent.putExtras(varisBundle);
	 					satisSayfaIntent.putExtras(fiyatBundle);
	 					satisSayfaIntent.putExtras(koltukNuBundle);
	 					satisSayfaIntent.putExtras(KoltukNuArray);
	 					satisSayfaIntent.putExtras(SaatBundle);
	 					satisSayfaIntent.putExtras(TarihBundle);
	 					satisSayfaIntent.putExtras(yolcuSayisiHolder);
	 					satisSayfaIntent.putExtras(hatnuBundle);
	    		    	if(validateKoltukNu()){
	    		    	startActivity(satisSayfaIntent);
	    		    	}
	 				}
 			    
	 			 }else{
	 					 // Reached when the deadline has passed or does not parse. The dialog
	 					 // either closes the page or runs the buy listener through performClick;
	 					 // the second setPositiveButton call replaces the first, so the positive
	 					 // button does the latter.
	 					 AlertDialog.Builder builder = new AlertDialog.Builder(KoltukSayfa.this);
	 					 builder.setMessage("Se\u00e7mi\u015f oldu\u011funuz seferin rezervasyon s\u00fcresi dolmu\u015ftur. Sat\u0131n almak ister misiniz?")
	 					 .setPositiveButton("SATIN AL", null)
	 					 .setPositiveButton("SATIN AL", new DialogInterface.OnClickListener() {
	 	                      public void onClick(DialogInterface dialog, int id) {
	 	                    	 satinalButton.performClick(); 	                    	  
	 	                      }})
	 					 .setNegativeButton("\u0130PTAL", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
								
							}
						});
	 					 builder.show();
	 					 
	 			 }
	 		 }
		});
		 View.OnClickListener ileriListener;
		 // Forward path: the same limit checks and intent as buy, but without the
		 // at-least-one-seat check. With nothing picked, koltukNuList size 0 equals yolcuSayisi 0,
		 // so validateKoltukNu passes and the next screen opens.
		 ileriButton.setOnClickListener(ileriListener = new View.OnClickListener() {
	 			@Override
	 			public void onClick(View v) {
	 				if(tekBayanKoltuk > tekBayanKoltukBaslangic && tekBayanKoltuk > maxtekBayanKoltuk){
	 					String message = "Bu otob\u00fcste tek bayan say\u0131s\u0131 "+ maxtekBayanKoltuk +" yi ge\u00e7miyecek \u015fekilde koltuk se\u00e7imi yap\u0131n\u0131z!";
	 					CreateAlertDialog("Koltuk Se\u00e7imi",message);
	 				}else if(tekBayKoltuk > tekBayKoltukBaslangic && tekBayKoltuk > maxtekBayKoltuk){	 				
	 					String message = "Bu otob\u00fcste tek bay say\u0131s\u0131 "+ maxtekBayKoltuk +" yi ge\u00e7miyecek \u015fekilde koltuk se\u00e7imi yap\u0131n\u0131z!";
	 					CreateAlertDialog("Koltuk Se\u00e7imi",message);
	 					
	 				}else{ 		    	
	 					new arkaPlanIsleri().execute();
	 					kalkisBundle.putString("KalkisSehir", KalkisSehir);
	 				    varisBundle.putString("VarisSehir", VarisSehir);
	 					koltukFiyati();
	 				
	 					//Seçilen Sefer
	 					seferSaatHolder.putString("SeferSaat",SeferSaat);
	 					satisSayfaIntent.putExtras(seferSaatHolder);
	 					
	 					SaatBundle.putString("Saat", Saat);
	 				    TarihBundle.putString("Tarih", Tarih);
	 				    fiyatBundle.putString("BirimFiyat", KoltukFiyat);
	 				    koltukNuBundle.putString("KoltukNuFunction", KoltukNuFunction());
	 					KoltukNuArray.putIntegerArrayList("KoltukNuArray",koltukNuList);
	 					hatnuBundle.putString("hatNu",HatNu);
	 					maxRezerveTarihHolder.putString("MaxRezerveTarihBundle", maxRezerveTarih);
	 					
	 					yolcuSayisiHolder.putString("YolcuSayisi", yolcuSayisi.toString());
	 					islemTipiHolder.putString("IslemTipi",IslemTipi);
	 					SatisTipi.putString("SatisTipi", "Satis");
	 					satisSayfaIntent.putExtras(SatisTipi);
	 					satisSayfaIntent.putExtras(maxRezerveTarihHolder);
	 					satisSayfaIntent.putExtras(islemTipiHolder);
	 					satisSayfaIntent.putExtras(kalkisBundle);
	 					satisSayfaIntent.putExtras(varisBundle);
	 					satisSayfaIntent.putExtras(fiyatBundle);
	 					satisSayfaIntent.putExtras(koltukNuBundle);
	 					satisSayfaIntent.putExtras(KoltukNuArray);
	 					satisSayfaIntent.putExtras(SaatBundle);
	 					satisSayfaIntent.putExtras(TarihBundle);
	 					satisSayfaIntent.putExtras(yolcuSayisiHolder);
	 					satisSayfaIntent.putExtras(hatnuBundle);
	 					satisSayfaIntent.putExtra("koltukFiyat\u0131CheckXML", KoltukFiyatGuncellemeIcinXML);
	 					Log.d("puppet", "koltukFiyat\u0131CheckXML: "+ KoltukFiyatGuncellemeIcinXML);
	 					if(validateKoltukNu()){
	 					startActivity(satisSayfaIntent);
	 					}
	 				}
	 				     			
	 			 }
	 		});
		 
	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public boolean isConn(){
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnected() );
	}
	
	/**
	 * Compares koltukNuList's size with yolcuSayisi. On a mismatch it opens the alert and returns
	 * false.
	 */
	public boolean validateKoltukNu(){
		if(koltukNuList.size() != yolcuSayisi ){
			CreateAlertDialog("Yolcu Say\u0131s\u0131 Sorunu","L\u00fctfen Yolcu Say\u0131s\u0131 Kadar("+ yolcuSayisi.toString() +") Koltuk Se\u00e7iniz!");
			return false;
		}
		return true;
	}
	
	
	/**
	 * Joins the picked seat numbers in pick order with a comma and three spaces, so [12, 14] gives
	 * "12,   14" and an empty list gives "".
	 */
	public String KoltukNuFunction(){
		String result ="";
		
		if(koltukNuList.size() != 0){
			for (int i = 0; i < koltukNuList.size(); i++) {
				result = result+ koltukNuList.get(i).toString();
				if(i !=koltukNuList.size()-1 ){
					result = result + ",   ";
				}
			}
		}
		return result;
	}
	
	/**
	 * Scans koltukdDurum for the row whose column 1 equals the first picked seat. If that row's
	 * price text holds a dot, its last five characters are cut and " TL" appended, so "120.0000"
	 * becomes "120 TL"; otherwise the text is used unchanged. With nothing picked, KoltukFiyat is
	 * left as it was.
	 */
	public void koltukFiyati(){
		
		if(koltukNuList.size() != 0){
			for (int i = 0; i < koltukdDurum.length; i++) 
			{
				if(koltukdDurum[i][1].equals(koltukNuList.get(0).toString())){
		    		  if(Integer.valueOf(koltukdDurum[i][4].lastIndexOf(".")) != -1 ){
		    			  KoltukFiyat = koltukdDurum[i][4].substring(0,  koltukdDurum[i][4].length()-5)+" TL";
		    		  }else{
		    		  KoltukFiyat = koltukdDurum[i][4];
		    		  }
		    		  }
			}
			
		}
	}

	 /**
	  * Opens AlertDialogActivity with the title and text as the hataBaslik and hataMesaj extras,
	  * rather than showing a dialog inside this activity.
	  */
	 public void CreateAlertDialog(String Baslik,String Mesaj){
			Intent hataIntent = new Intent(this,AlertDialogActivity.class);
			hataIntent.putExtra("hataBaslik", Baslik);
			hataIntent.putExtra("hataMesaj", Mesaj);
			startActivity(hataIntent);		    
	 }
	 
	/**
	 * Applies one select or deselect. It writes durum into column sutun (always 5 here)
	 * and writes yanDurum into column 6 only when yanYaz is true. It adds
	 * secilenFark to the selected count and tekliBayanFark to tekliBayanKoltuk, then sets the
	 * background to arkaPlanResmi. It adds the seat number to koltukNuList when listeyeEkle is true and
	 * removes it otherwise. Select and deselect callers must pass deltas that cancel each other,
	 * or the counts drift.
	 */
	@SuppressWarnings("unused")
	public void KoltukSec(View view, int sutun, String durum, boolean yanYaz, String yanDurum, int arkaPlanResmi, int secilenFark, int tekliBayanFark, boolean listeyeEkle){
		// The tag text is parsed as the row index into koltukdDurum, as set by getView.
		koltukdDurum[Integer.parseInt(view.getTag().toString())][sutun] = durum; //sutun seçilen koltuk pozisyon kisminda 0 verir veya 1 verir.
		 if(yanYaz){
			 koltukdDurum[Integer.parseInt(view.getTag().toString())][6] =yanDurum;
		 }
		 // yolcuSayisi is kept equal to the selected count after every change.
		 secilenKoltukSayisi = secilenFark + secilenKoltukSayisi;
		 tekliBayanKoltuk = tekliBayanFark + tekliBayanKoltuk;
		 yolcuSayisi = secilenKoltukSayisi;
		 
		 // Koltuğu seçili olarak gösterme kısmı
		 if(durum.equals("1")){
			 // A selected cell shows only its background, so its number label is cleared.
			 if(view instanceof Button){
				 ((Button) view).setText("");
			 }
		 
		 // Koltuğu boş bayan veya bay olarak gösterme kısmı
		 }else if(  durum.equals("0")  ){
			 // On deselection, the seat number from column 1 is put back as the label.
			 if(view instanceof Button){
				 ((Button) view).setText(koltukdDurum[Integer.parseInt(view.getTag().toString())][1] );
			 }
		 }
		 
		 view.setBackgroundResource(arkaPlanResmi);
		 
		 if(listeyeEkle){
			 koltukNuList.add(Integer.parseInt(koltukdDurum[Integer.parseInt(view.getTag().toString())][1] ) );
		 }else{
			 for (int i = 0; i < koltukNuList.size(); i++) {
				 if(koltukNuList.get(i).intValue() == Integer.parseInt(koltukdDurum[Integer.parseInt(view.getTag().toString())][1])   ){
					 koltukNuList.remove(i);
				 }
			 }
		 }
		 
	}
	
  	/**
  	 * Seat-button click entry. It ignores non-seat cells (column 1 not above 0), refuses occupied
  	 * ones (column 2 not 0), and otherwise picks or unpicks according to column 5.
  	 */
  	public void myClickHandler(View view) {
  		// With nothing selected, the earlier cinsiyet choice is dropped, so the next pick asks
  		// again through CinsiyetSec.
  		if(secilenKoltukSayisi == 0)
  			cinsiyet = "0";
  		if(Integer.parseInt(koltukdDurum[Integer.parseInt(view.getTag().toString())][1]  ) <= 0){
  			return;
  		}
  		else if( Integer.parseInt(koltukdDurum[Integer.parseInt(view.getTag().toString())][2]) != 0 ){
  			CreateAlertDialog("Koltuk Se\u00e7imi","Se\u00e7mi\u015f oldu\u011funuz koltuk doludur. \nL\u00fctfen bo\u015f koltuk se\u00e7imi yap\u0131n\u0131z.");
  			
  		}else if(  Integer.parseInt(koltukdDurum[Integer.parseInt(view.getTag().toString())][5] ) == 0 ){
  			koltuguSec(view);
  			Log.d("puoppet", "koltukList: "+ koltukNuList);
  		}else{
  			koltukSeciminiKaldir(view);
  			yolcuSayisi = secilenKoltukSayisi;
  			Log.d("puoppet", "koltukList: "+ koltukNuList);
  		}

	}
  	
	/**
	 * Undoes a pick, chosen by column 3, with deltas matching those koltuguSec or CinsiyetSec
	 * used. For column 3 value 0 with side flag "1", it finds the cell's place in its row: places
	 * 0 and 1 pair up, as do 3 and 4, and place 2 has no branch here or in koltuguSec. Tracing
	 * tags 10 and 11: picking 10 adds 1 to tekliBayanKoltuk and picking 11 subtracts 1. Removing
	 * 11 then adds 1 back and removing 10 subtracts 1, so the count returns to its start.
	 */
	private void koltukSeciminiKaldir(View view) {
			if(Integer.parseInt(koltukdDurum[Integer.parseInt(view.getTag().toString())][3]) == 0 ){ // Kaldirirken hangi isaretin kalkacagi kontrol edilir, bos olnan butonlarin isareti kaldirilir.
				if(  !koltukdDurum[Integer.parseInt(view.getTag().toString())][6].equals("1")  ){
						KoltukSec(view, 5, "0", false, "", R.drawable.koltukyesil, -1, 0, false);
				}else if(koltukdDurum[Integer.parseInt(view.getTag().toString())][6].equals("1")){
					// The loop only locates the row whose cells contain the tag, so at most one
					// branch fires across all rows.
					for (int i = 0; i < koltukdDurum.length; i++) 
					{
						if(Integer.parseInt(view.getTag().toString()) == i*5){
							// When the second cell of the first row is not a seat
							// (koltukdDurum[1][1] is "-1"), every place-0 cell is treated as
							// having no partner, so the delta is 0.
							if(koltukdDurum[1][1].equals("-1")){
								KoltukSec(view, 5, "0", true, "0", R.drawable.koltukyesil, -1, 0, false);
							}else if(koltukdDurum[(Integer.parseInt(view.getTag().toString()) + 1)][6].equals("1")){
								// If the partner is still flagged, this removal leaves it alone,
								// so the count rises by one. Otherwise this seat was counted alone
								// and the count falls.
								KoltukSec(view, 5, "0", true, "0", R.drawable.koltukyesil, -1, 1, false);
							}else{
								KoltukSec(view, 5, "0", true, "0", R.drawable.koltukyesil, -1, -1, false);
							}
						}else if( Integer.parseInt(view.getTag().toString()) == (i*5 +1) ){
							if(koltukdDurum[(Integer.parseInt(view.getTag().toString()) - 1)][6].equals("1")){
								KoltukSec(view, 5, "0", true, "0", R.drawable.koltukyesil, -1, 1, false);
							}else{
								KoltukSec(view, 5, "0", true, "0", R.drawable.koltukyesil, -1, -1, false);
							}
							
						}else if( Integer.parseInt(view.getTag().toString()) == (i*5 +3)  ){
							if(koltukdDurum[(Integer.parseInt(view.getTag().toString()) + 1)][6].equals("1")){
								KoltukSec(view, 5, "0", true, "0", R.drawable.koltukyesil, -1, 1, false);
							}else{
								KoltukSec(view, 5, "0", true, "0", R.drawable.koltukyesil, -1, -1, false);
							}
						}else if( Integer.parseInt(view.getTag().toString()) == (i*5 +4) ){
							if(koltukdDurum[(Integer.parseInt(view.getTag().toString()) - 1)][6].equals("1")){
								KoltukSec(view, 5, "0", true, "0", R.drawable.koltukyesil, -1, 1, false);
							}else{
								KoltukSec(view, 5, "0", true, "0", R.drawable.koltukyesil, -1, -1, false);
							}
						}  				
					}  
				}
			}else if( Integer.parseInt(koltukdDurum[Integer.parseInt(view.getTag().toString())][3] ) == 1){ // Kaldırır ve tekli olarak korur
				// Column 3 value 1 seats go back to koltukpembe and add 1, undoing the -1 taken
				// when they were picked.
				KoltukSec(view, 5, "0", true, "0", R.drawable.koltukpembe, -1, 1, false);
			}else if(Integer.parseInt(koltukdDurum[Integer.parseInt(view.getTag().toString())][3] ) == 2){
				// Column 3 value 2 seats go back to koltukmavi with no count change.
				KoltukSec(view, 5, "0", false, "", R.drawable.koltukmavi, -1, 0, false);
			}
	}
	/**
	 * Picks a seat after the cap, price and cinsiyet checks, then applies the count rules
	 * according to column 3.
	 */
	private void koltuguSec(View view){		
		// The cap counts selected seats, so a sixth pick is refused.
		if(secilenKoltukSayisi >= 5){
			CreateAlertDialog("Koltuk Se\u00e7imi","Tek seferde en fazla 5 koltuk se\u00e7ebilirsiniz.");
			return;
		}else if(koltukNuList.size() >= 1){
			for (int i = 0; i < koltukdDurum.length; i++) 
			{
			    if(koltukdDurum[i][1].equals(koltukNuList.get(0).toString())){
			    	String fiyat = koltukdDurum[i][4];
			    	if( !koltukdDurum[Integer.parseInt(view.getTag().toString())][4] .equals(fiyat)){
			    		CreateAlertDialog("Koltuk Se\u00e7imi","L\u00fctfen ayn\u0131 fiyat tipinden koltuk se\u00e7iniz. Tek olan koltuklar \u00f6zel fiyata tabidir. ");
			    		return;
			    	}
		    	}
			} 
		}
		
		// The first pick opens the CinsiyetSec dialog, whose buttons complete the pick, so this
		// call ends here.
		if(cinsiyet.equals("0")){	
			CinsiyetSec(view);
			return;
		}
		
		if( Integer.parseInt( koltukdDurum[Integer.parseInt(view.getTag().toString())][3] ) == 0){
			// Choice "2" on a column-3 value 0 seat gives koltuksecilibay, with no count change
			// and no side flag written.
			if(cinsiyet.equals("2")){
				KoltukSec(view, 5, "1", false, "", R.drawable.koltuksecilibay, +1, 0, true);
			}else if(cinsiyet.equals("1")){	
				// Choice "1" follows the same partner rule as koltukSeciminiKaldir. If the partner
				// is already flagged, the pair is no longer lone and the count falls. Otherwise
				// the pick adds a lone seat only while tekliBayanKoltuk <= maxtekBayanKoltuk - 1:
				// with a limit of 3, a count of 2 may reach 3, and a count of 3 is refused with
				// maxBayanMsg.
				for (int i = 0; i < koltukdDurum.length; i++) 
				{
					if(Integer.parseInt(view.getTag().toString()) == i*5){
						// Same first-row exception as in koltukSeciminiKaldir: no partner, no
						// count change and no limit check.
						if(koltukdDurum[1][1].equals("-1")){
							KoltukSec(view, 5, "1", true, "1", R.drawable.koltuksecilibayan, +1, 0, true);
						}else if(koltukdDurum[(Integer.parseInt(view.getTag().toString()) + 1)][6].equals("1")){
							KoltukSec(view, 5, "1", true, "1", R.drawable.koltuksecilibayan, +1, -1, true);
						}else if(tekliBayanKoltuk <= maxtekBayanKoltuk - 1){
							KoltukSec(view, 5, "1", true, "1", R.drawable.koltuksecilibayan, +1, 1, true);
						}else{
							CreateAlertDialog("Koltuk Se\u00e7imi",maxBayanMsg);	
						}
					}else if( Integer.parseInt(view.getTag().toString()) == (i*5 +1) ){
						if(koltukdDurum[(Integer.parseInt(view.getTag().toString()) - 1)][6].equals("1")){
							KoltukSec(view, 5, "1", true, "1", R.drawable.koltuksecilibayan, +1, -1, true);
						}else if(tekliBayanKoltuk <= maxtekBayanKoltuk - 1){
							KoltukSec(view, 5, "1", true, "1", R.drawable.koltuksecilibayan, +1, 1, true);
						}else{
							CreateAlertDialog("Koltuk Se\u00e7imi",maxBayanMsg);
						}		
					}else if( Integer.parseInt(view.getTag().toString()) == (i*5 +3)  ){
						if(koltukdDurum[(Integer.parseInt(view.getTag().toString()) + 1)][6].equals("1")){
							KoltukSec(view, 5, "1", true, "1", R.drawable.koltuksecilibayan, +1, -1, true);
						}else if(tekliBayanKoltuk <= maxtekBayanKoltuk - 1){
							KoltukSec(view, 5, "1", true, "1", R.drawable.koltuksecilibayan, +1, 1, true);
						}else{
							CreateAlertDialog("Koltuk Se\u00e7imi",maxBayanMsg);
						}
						
					}else if( Integer.parseInt(view.getTag().toString()) == (i*5 +4) ){
						if(koltukdDurum[(Integer.parseInt(view.getTag().toString()) - 1)][6].equals("1")){
							KoltukSec(view, 5, "1", true, "1", R.drawable.koltuksecilibayan, +1, -1, true);
						}else if(tekliBayanKoltuk <= maxtekBayanKoltuk - 1){
							KoltukSec(view, 5, "1", true, "1", R.drawable.koltuksecilibayan, +1, 1, true);
						}else{
							CreateAlertDialog("Koltuk Se\u00e7imi",maxBayanMsg);
						}
					}			
				}
			}
		}else if( Integer.parseInt(koltukdDurum[Integer.parseInt(view.getTag().toString())][3] ) == 2){
				if(cinsiyet.equals("2")){
					KoltukSec(view, 5, "1", false, "", R.drawable.koltuksecilibay, +1, 0, true);
				}else if(cinsiyet.equals("1")){	
					CreateAlertDialog("Koltuk Se\u00e7imi", "Bu koltuk \n bay yolcular\u0131m\u0131z taraf\u0131ndan se\u00e7ilebilir.");
				}
		}else if( Integer.parseInt( koltukdDurum[Integer.parseInt(view.getTag().toString())][3] ) == 1 ){
				if(cinsiyet.equals("2")){
					CreateAlertDialog("Koltuk Se\u00e7imi", "Bu koltuk \n bayan yolcular\u0131m\u0131z taraf\u0131ndan se\u00e7ilebilir.");
				}else if(cinsiyet.equals("1")){	
					KoltukSec(view, 5, "1", false, "", R.drawable.koltuksecilibayan, +1, -1, true);
				}
		}  			
		
		}
	
	/**
	 * Asks for the cinsiyet value in a custom dialog, then completes the pending pick for the
	 * tapped view with the same rules as koltuguSec. It is reached only while cinsiyet is "0",
	 * which this class sets only when no seat is selected, so no partner carries a side flag and
	 * the partner checks shrink here.
	 */
	private void CinsiyetSec(final View view){
	    final AlertDialog dialog = new AlertDialog.Builder(this).create();
	    dialog.show();
	    dialog.getWindow().setContentView(R.layout.alertcinsiyetdialog);
	    
		LinearLayout bayButton = (LinearLayout) dialog.findViewById(R.id.dialogButtonBay);
		LinearLayout bayanButton = (LinearLayout) dialog.findViewById(R.id.dialogButtonBayan);
		
		bayButton.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				// The dialogButtonBay value "2" picks column-3 values 0 and 2 and refuses value 1.
				cinsiyet = "2";
				dialog.dismiss();
				if( Integer.parseInt( koltukdDurum[Integer.parseInt(view.getTag().toString())][3] )  == 0){
					KoltukSec(view, 5, "1", false, "", R.drawable.koltuksecilibay, +1, 0, true);
				}
				if(Integer.parseInt( koltukdDurum[Integer.parseInt(view.getTag().toString())][3] ) == 2){
					KoltukSec(view, 5, "1", false, "", R.drawable.koltuksecilibay, +1, 0, true);
				}
				if( Integer.parseInt( koltukdDurum[Integer.parseInt(view.getTag().toString())][3] ) == 1){
					CreateAlertDialog("Koltuk Se\u00e7imi", "Bu koltuk \n bayan yolcular\u0131m\u0131z taraf\u0131ndan se\u00e7ilebilir.");
				}
				
				
			}
		});
	
		bayanButton.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				cinsiyet = "1";
				dialog.dismiss();
				// For "1" on a column-3 value 0 seat: when the first row's second cell is not a
				// seat, place 0 is picked with no count change, and places 3 and 4 add one under
				// the limit. Otherwise the pick adds one under the limit.
				if( Integer.parseInt( koltukdDurum[Integer.parseInt(view.getTag().toString())][3] ) == 0){
					if(koltukdDurum[1][1].equals("-1")){
						for (int i = 0; i < koltukdDurum.length; i++){
							if(Integer.parseInt(view.getTag().toString()) == i*5){
								KoltukSec(view, 5, "1", true, "1", R.drawable.koltuksecilibayan, +1, 0, true);
							}else if( Integer.parseInt(view.getTag().toString()) == (i*5 +3) ){
								if(tekliBayanKoltuk <= maxtekBayanKoltuk - 1){
									KoltukSec(view, 5, "1", true, "1", R.drawable.koltuksecilibayan, +1, 1, true);
								}else{
									CreateAlertDialog("Koltuk Se\u00e7imi",maxBayanMsg);
								}
							}else if( Integer.parseInt(view.getTag().toString()) == (i*5 +4) ){
								if(tekliBayanKoltuk <= maxtekBayanKoltuk - 1){
									KoltukSec(view, 5, "1", true, "1", R.drawable.koltuksecilibayan, +1, 1, true);
								}else{
									CreateAlertDialog("Koltuk Se\u00e7imi",maxBayanMsg);
								}
							}					
						}
					}else if(tekliBayanKoltuk <= maxtekBayanKoltuk - 1){
						KoltukSec(view, 5, "1", true, "1", R.drawable.koltuksecilibayan, +1, 1, true);
					}else{
						CreateAlertDialog("Koltuk Se\u00e7imi",maxBayanMsg);	
					}
				}else if(Integer.parseInt( koltukdDurum[Integer.parseInt(view.getTag().toString())][3] ) == 2){
						CreateAlertDialog("Koltuk Se\u00e7imi", "Bu koltuk \n bay yolcular\u0131m\u0131z taraf\u0131ndan se\u00e7ilebilir.");	
				}else if(Integer.parseInt( koltukdDurum[Integer.parseInt(view.getTag().toString())][3] ) ==  1){
					KoltukSec(view, 5, "1", false, "", R.drawable.koltuksecilibayan, +1, -1, true);
				}
				
			}
		}  );
	
	dialog.show();
	
	}		

	/**
	 * Recounts empty rows from koltukdDurum, column 3 value 1 into tekBayanKoltuk and value 2 into
	 * tekBayKoltuk, and stores each result as its Baslangic baseline.
	 */
	public void YanSayisi(){
		tekBayanKoltuk = 0;
		
		// Only the first loop is guarded. A non-numeric column 2 or 3 there opens the alert, and
		// the baseline keeps the partial count.
		try {
		for (int i = 0; i < koltukdDurum.length; i++) 
		{
			if(Integer.parseInt(koltukdDurum[i][3]) == 1 && Integer.parseInt(koltukdDurum[i][2]) == 0){
				tekBayanKoltuk++;
			}
		}	
		  Log.d("puppet","tekBayanKoltuk "+tekBayanKoltuk);
		  Log.d("puppet","tekBayanKoltukBaslangic "+tekBayanKoltukBaslangic);	  
		} catch (NumberFormatException e) {
			e.printStackTrace();
				CreateAlertDialog("HATA OLU\u015eTU", "Sayfa y\u00fcklenirken hata olu\u015ftu, l\u00fctfen tekrar deneyiniz");
		}
		tekBayanKoltukBaslangic = tekBayanKoltuk;
		
		
		tekBayKoltuk = 0;

		// When Ara.BayanSonKoltukSayi is "0", the last five rows are left out of the second count,
		// so with 45 rows only rows 0 to 39 are scanned. Otherwise all rows are.
		Integer BayanSonKoltukSayi=0;
		if(Ara.BayanSonKoltukSayi.equals("0")  ){
		BayanSonKoltukSayi=5;
		}
		for (int i = 0; i < koltukdDurum.length - BayanSonKoltukSayi ; i++) 
		{
			if(Integer.parseInt(koltukdDurum[i][3]) == 2 && Integer.parseInt(koltukdDurum[i][2]) == 0){
				
				// A listed seat gets -1 here and +1 below, so it nets to zero. A number listed
				// twice nets to -1. bayanaSatilamayacakKoltuk stays empty until populateList finds
				// the list.
				for (Integer j = 0; j < bayanaSatilamayacakKoltuk.length; j++) {
					if(koltukdDurum[i][1].equals(bayanaSatilamayacakKoltuk[j])){
						tekBayKoltuk--;
					}
				}				
				
				tekBayKoltuk++;
			}
		}

		tekBayKoltukBaslangic = tekBayKoltuk;
		
	}
	
	/**
	 * Builds one list row per five seats from koltukdDurum, using data_image as the drawable
	 * table.
	 */
	class MyCustomAdapter extends BaseAdapter {
		 
		  String [] data_text = null;
		  int [] data_image = null;
	 
	  /**
	   * Leaves both arrays null.
	   */
	  MyCustomAdapter(){	  
		 data_text = null;
		 data_image= null;
	  }
		 
	  /**
	   * Stores the arrays as given.
	   */
	  MyCustomAdapter( String [] data_text,int[] data_image){	  
		  this.data_text = data_text;
		  this.data_image= data_image;
	}
	
	  @Override
	  public int getCount() {
	   // The row count comes from parsing KoltukXml on each call, not from koltukdDurum.
	   return listViewCount();
	  }
	 
	  @Override
	  public String getItem(int position) {
	   // No item objects exist; each view is built from koltukdDurum by position.
	   return null;
	  }
	 
	  @Override
	  public long getItemId(int position) {
	   return position;
	  }
	 
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	   View row;	 
	   // A fresh row is inflated on each call and convertView is not reused, so tags and images
	   // always match the current table.
	   row = getLayoutInflater().inflate(R.layout.koltuklist, parent, false);
	   final Button OnButton,ArkaButton,Button1,Button2,Button3,Button4,Button5;
	   
	   ArkaButton = (Button) row.findViewById(R.id.ImageButtonArka);
	   OnButton = (Button) row.findViewById(R.id.ImageButtonOn);
	   Button1 = (Button) row.findViewById(R.id.ImageButton1);
	   Button2 = (Button) row.findViewById(R.id.ImageButton2);
	   Button3 = (Button) row.findViewById(R.id.ImageButton3);
	   Button4 = (Button) row.findViewById(R.id.ImageButton4);
	   Button5 = (Button) row.findViewById(R.id.ImageButton5);
	   
	   // The front image appears only on row 0 and the rear image only on the last row; other rows
	   // hide those buttons.
	   if(position != 0){
		   OnButton.setVisibility(View.GONE);
	   }else{
		   OnButton.setBackgroundResource(R.drawable.otobuson );
	   }
	   if(position != ListViewCount-1){
		   ArkaButton.setVisibility(View.GONE);
	   }else{		   
		   ArkaButton.setBackgroundResource(R.drawable.otobusarka  );
	   }
	   
	   
	   // Cell tags run from position*5 to position*5+4, so row 3 covers koltukdDurum rows 15 to
	   // 19, and the seat handlers read these tags back as row indices. Each cell is drawn alike.
	   // An occupied row (column 2 not 0) gets "Dolu". An empty row with a negative number uses
	   // its column-0 code for a special image. Any other empty row uses column 3 to pick
	   // koltukyesil, koltukpembe or koltukmavi.
	   Button1.setTag(position*(5));
		if (Integer.parseInt( koltukdDurum[Integer.parseInt( Button1.getTag().toString() )][2] ) == 0) {
			if( Integer.parseInt( koltukdDurum[Integer.parseInt( Button1.getTag().toString() )][1] ) < 0 ){
				String koltukOzelTipString =  koltukdDurum[Integer.parseInt( Button1.getTag().toString() )][0];
				// Codes outside the five cases leave the layout's own background.
				switch (koltukOzelTipString) {
				case "KA":  
					// getImageIndex first checks whether the seat is picked, so a picked seat
					// shows the selected image instead.
					Button1.setBackgroundResource(data_image[getImageIndex("ka", (Integer) Button1.getTag() )]);
				   break;
				case "PI":
					Button1.setBackgroundResource(data_image[getImageIndex("pi", (Integer) Button1.getTag() )]); 
				   	break;
				case "MA":
					Button1.setBackgroundResource(data_image[getImageIndex("ma", (Integer) Button1.getTag() )]);
				   	break;
				case "SA":
					Button1.setBackgroundResource(data_image[getImageIndex("sa", (Integer) Button1.getTag() )]); 
				   	break;
				case "KO":
					Button1.setBackgroundResource(data_image[getImageIndex("Koridor", (Integer) Button1.getTag() )]); 
				   	break;
				default:
					break;
				}
			}else{
				if(Integer.parseInt( koltukdDurum[Integer.parseInt( Button1.getTag().toString() )][3] ) == 0){
					Button1.setBackgroundResource(data_image[getImageIndex("YanBos", (Integer) Button1.getTag() )]);
				}else if( Integer.parseInt( koltukdDurum[Integer.parseInt( Button1.getTag().toString() )][3] ) == 1 ){
					Button1.setBackgroundResource(data_image[getImageIndex("YanBayan", (Integer) Button1.getTag() )]);
				}else if(Integer.parseInt( koltukdDurum[Integer.parseInt( Button1.getTag().toString() )][3] ) == 2){
					Button1.setBackgroundResource(data_image[getImageIndex("YanBay", (Integer) Button1.getTag() )]);
				}
			}
		} else {	
			// Occupied seat; "Dolu" maps to koltukgri unless the number is in koltukNuList.
			Button1.setBackgroundResource(data_image[getImageIndex("Dolu", (Integer) Button1.getTag() )]);
		}
	   
	   Button2.setTag(Integer.parseInt(Button1.getTag().toString()) +1); 	
		// Only positive seat numbers are written as labels, so special cells stay blank.
		if (Integer.parseInt( koltukdDurum[Integer.parseInt( Button1.getTag().toString() )][1])  > 0) {
			Button1.setText( koltukdDurum[Integer.parseInt( Button1.getTag().toString() )][1].toString() );
		}
		
		if (Integer.parseInt( koltukdDurum[Integer.parseInt( Button2.getTag().toString() )][2]) == 0) {
			if(Integer.parseInt(koltukdDurum[Integer.parseInt( Button2.getTag().toString() )][1]) < 0 ){
				String koltukOzelTipString =  koltukdDurum[Integer.parseInt( Button2.getTag().toString() )][0];
				switch (koltukOzelTipString) {
				case "KA":
					Button2.setBackgroundResource(data_image[getImageIndex("ka", (Integer) Button2.getTag() )]); 
				   break;
				case "PI":
					Button2.setBackgroundResource(data_image[getImageIndex("pi", (Integer) Button2.getTag() )]); 
				   	break;
				case "MA":
					Button2.setBackgroundResource(data_image[getImageIndex("ma", (Integer) Button2.getTag() )]); 
				   	break;
				case "SA":
					Button2.setBackgroundResource(data_image[getImageIndex("sa", (Integer) Button2.getTag() )]); 
				   	break;
				case "KO":
					Button2.setBackgroundResource(data_image[getImageIndex("Koridor", (Integer) Button2.getTag() )]); 
				   	break;
				default:
					break;
				}
			}else{
				if(Integer.parseInt( koltukdDurum[Integer.parseInt( Button2.getTag().toString() )][3] ) == 0){
					Button2.setBackgroundResource(data_image[getImageIndex("YanBos", (Integer) Button2.getTag() )]);
				}else if(Integer.parseInt( koltukdDurum[Integer.parseInt( Button2.getTag().toString() )][3] ) == 1 ){
					Button2.setBackgroundResource(data_image[getImageIndex("YanBayan", (Integer) Button2.getTag() )]);
				}else if(Integer.parseInt( koltukdDurum[Integer.parseInt( Button2.getTag().toString() )][3] ) == 2){
					Button2.setBackgroundResource(data_image[getImageIndex("YanBay", (Integer) Button2.getTag() )]); 
				}
			}
		} else {		
			Button2.setBackgroundResource(data_image[getImageIndex("Dolu", (Integer) Button2.getTag() )]);
		}
		

		Button3.setTag( Integer.parseInt(Button1.getTag().toString())+2); 	
		if (Integer.parseInt( koltukdDurum[Integer.parseInt( Button2.getTag().toString() )][1])  > 0) {
			Button2.setText( koltukdDurum[Integer.parseInt( Button2.getTag().toString() )][1].toString()  );
		}
		if (Integer.parseInt( koltukdDurum[Integer.parseInt( Button3.getTag().toString() )][2]) == 0 ) {
			if(Integer.parseInt( koltukdDurum[Integer.parseInt( Button3.getTag().toString() )][1]) < 0 ){
				String koltukOzelTipString =  koltukdDurum[Integer.parseInt( Button3.getTag().toString() )][0];
				switch (koltukOzelTipString) {
				case "KA":
					Button3.setBackgroundResource(data_image[getImageIndex("ka", (Integer) Button3.getTag() )]); 
				   break;
				case "PI":
					Button3.setBackgroundResource(data_image[getImageIndex("pi", (Integer) Button3.getTag() )]); 
				   	break;
				case "MA":
					Button3.setBackgroundResource(data_image[getImageIndex("ma", (Integer) Button3.getTag() )]);
				   	break;
				case "SA":
					Button3.setBackgroundResource(data_image[getImageIndex("sa", (Integer) Button3.getTag() )]); 
				   	break;
				case "KO":
					Button3.setBackgroundResource(data_image[getImageIndex("Koridor", (Integer) Button3.getTag() )]); 
				   	break;
				default:
					break;
				}
			}else{
				if(Integer.parseInt( koltukdDurum[Integer.parseInt( Button3.getTag().toString() )][3] ) == 0){
					Button3.setBackgroundResource(data_image[getImageIndex("YanBos", (Integer) Button3.getTag() )]);
				}else if(Integer.parseInt( koltukdDurum[Integer.parseInt( Button3.getTag().toString() )][3] ) == 1 ){
					Button3.setBackgroundResource(data_image[getImageIndex("YanBayan", (Integer) Button3.getTag() )]);
				}else if(Integer.parseInt( koltukdDurum[Integer.parseInt( Button3.getTag().toString() )][3] ) == 2){
					Button3.setBackgroundResource(data_image[getImageIndex("YanBay", (Integer) Button3.getTag() )]);
				}
			}
		} else {
			Button3.setBackgroundResource(data_image[getImageIndex("Dolu", (Integer) Button3.getTag() )]);
		}
		
		Button4.setTag( Integer.parseInt(Button1.getTag().toString())+3); 	
		if (Integer.parseInt( koltukdDurum[Integer.parseInt( Button3.getTag().toString() )][1])  > 0) {
			Button3.setText( koltukdDurum[Integer.parseInt( Button3.getTag().toString() )][1].toString() );
		}
		if (Integer.parseInt( koltukdDurum[Integer.parseInt( Button4.getTag().toString() )][2]) == 0 ) {
			if(Integer.parseInt( koltukdDurum[Integer.parseInt( Button4.getTag().toString() )][1]) < 0 ){		
				String koltukOzelTipString =  koltukdDurum[Integer.parseInt( Button4.getTag().toString() )][0];
				switch (koltukOzelTipString) {
				case "KA":
					Button4.setBackgroundResource(data_image[getImageIndex("ka", (Integer) Button4.getTag() )]); 
				   break;
				case "PI":
					Button4.setBackgroundResource(data_image[getImageIndex("pi", (Integer) Button4.getTag() )]); 
				   	break;
				case "MA":
					Button4.setBackgroundResource(data_image[getImageIndex("ma", (Integer) Button4.getTag() )]); 
				   	break;
				case "SA":
					Button4.setBackgroundResource(data_image[getImageIndex("sa", (Integer) Button4.getTag() )]); 
				   	break;
				case "KO":
					Button4.setBackgroundResource(data_image[getImageIndex("Koridor", (Integer) Button4.getTag() )]); 
				   	break;
				default:
					break;
				}
			}else{
				if(Integer.parseInt( koltukdDurum[Integer.parseInt( Button4.getTag().toString() )][3] ) == 0){
					Button4.setBackgroundResource(data_image[getImageIndex("YanBos", (Integer) Button4.getTag() )]);
				}else if(Integer.parseInt( koltukdDurum[Integer.parseInt( Button4.getTag().toString() )][3] ) == 1 ){
					Button4.setBackgroundResource(data_image[getImageIndex("YanBayan", (Integer) Button4.getTag() )]);
				}else if(Integer.parseInt( koltukdDurum[Integer.parseInt( Button4.getTag().toString() )][3] ) == 2){
					Button4.setBackgroundResource(data_image[getImageIndex("YanBay", (Integer) Button4.getTag() )]);
				}
			}
		} else {	
			Button4.setBackgroundResource(data_image[getImageIndex("Dolu", (Integer) Button4.getTag() )]);
		}
		
		Button5.setTag( Integer.parseInt(Button1.getTag().toString())+4); 	
		if (Integer.parseInt( koltukdDurum[Integer.parseInt( Button4.getTag().toString() )][1])  > 0) {
			Button4.setText( koltukdDurum[Integer.parseInt( Button4.getTag().toString() )][1].toString() );
		}
		if (Integer.parseInt( koltukdDurum[Integer.parseInt( Button5.getTag().toString() )][2]) == 0) {
			if(Integer.parseInt( koltukdDurum[Integer.parseInt( Button5.getTag().toString() )][1]) < 0 ){
				String koltukOzelTipString =  koltukdDurum[Integer.parseInt( Button5.getTag().toString() )][0];
				switch (koltukOzelTipString) {
				case "KA":
					Button5.setBackgroundResource(data_image[getImageIndex("ka", (Integer) Button5.getTag() )]); 
				   break;
				case "PI":
					Button5.setBackgroundResource(data_image[getImageIndex("pi", (Integer) Button5.getTag() )]); 
				   	break;
				case "MA":
					Button5.setBackgroundResource(data_image[getImageIndex("ma", (Integer) Button5.getTag() )]); 
				   	break;
				case "SA":
					Button5.setBackgroundResource(data_image[getImageIndex("sa", (Integer) Button5.getTag() )]); 
				   	break;
				case "KO":
					Button5.setBackgroundResource(data_image[getImageIndex("Koridor", (Integer) Button5.getTag() )]); 
				   	break;
				default:
					break;
				}
			}else{
				if(Integer.parseInt( koltukdDurum[Integer.parseInt( Button5.getTag().toString() )][3] ) == 0){
					Button5.setBackgroundResource(data_image[getImageIndex("YanBos", (Integer) Button5.getTag() )]);
				}else if(Integer.parseInt( koltukdDurum[Integer.parseInt( Button5.getTag().toString() )][3] ) == 1 ){
					Button5.setBackgroundResource(data_image[getImageIndex("YanBayan", (Integer) Button5.getTag() )]);
				}else if(Integer.parseInt( koltukdDurum[Integer.parseInt( Button5.getTag().toString() )][3] ) == 2){
					Button5.setBackgroundResource(data_image[getImageIndex("YanBay", (Integer) Button5.getTag() )]); 
				}
			}
		} else {	
			Button5.setBackgroundResource(data_image[getImageIndex("Dolu", (Integer) Button5.getTag() )]);
		}
		if (Integer.parseInt( koltukdDurum[Integer.parseInt( Button5.getTag().toString() )][1])  > 0) {
			Button5.setText( koltukdDurum[Integer.parseInt( Button5.getTag().toString() )][1].toString() );
		}
	   
	   return row;
	  }
	}
	
	/**
	 * Maps a state key to an index into the image array. A cell whose number is in koltukNuList
	 * first gets 5 for cinsiyet "1" or 4 for "2", whatever key was passed. Otherwise the key
	 * decides: for example, "YanBay" gives 2 and "Koridor" gives 6, and an unknown key gives -1.
	 */
	public int getImageIndex(String durum, int koltukIndex){
		for (int i = 0; i < koltukNuList.size(); i++) {
			 if(Integer.parseInt(koltukNuList.get(i).toString()) ==  Integer.parseInt(koltukdDurum[koltukIndex][1]) ){
				 if(cinsiyet == "1")
					 return 5;
				 else if (cinsiyet == "2")
					 return 4;
			 }
		}
		if(durum.equals("SecBay")) {
			return 4;
		}else if(durum.equals("SecBayan")) {
			return 5;
		}else if(durum.equals("YanBos")) {
			return 0;
		}else if(durum.equals("YanBayan")) {
			return 1;
		}else if(durum.equals("YanBay")) {
			return 2;
		}else if(durum.equals("Dolu")) {
			return 3;
		}else if(durum.equals("Koridor")) {
			return 6;
		}else if(durum.equals("Kap\u0131")) {
			return 7;
		}else if(durum.equals("ka")) {
			return 8;
		}else if(durum.equals("pi")) {
			return 9;
		}else if(durum.equals("ma")) {
			return 10;
		}else if(durum.equals("sa")) {
			return 11;
		}
		return -1;
	}
	
	/**
	 * Posts xml to url with a text/xml content type and returns the reply, with every line
	 * followed by the platform line separator. Any exception makes it return "a". The finally
	 * block closes both streams through closeQuietly, whether or not the body reached its own
	 * close calls.
	 */
	public String postdata(String url, String xml) {
		String postdata ="";
		OutputStreamWriter wr = null;
		BufferedReader br = null;
		
        try {
        	URL hp = new URL(url);
        	URLConnection con = hp.openConnection();
        	con.setRequestProperty("Content-type", "text/xml");
        	// Send POST output.
        	con.setDoOutput(true);
        	wr = new 
        			OutputStreamWriter(con.getOutputStream());
        	wr.write(xml);
        	wr.flush();
        	// Get response data.
        	br = new BufferedReader(
        			new InputStreamReader(con.getInputStream()));
        	String str;
        	StringBuffer buf = new StringBuffer();
        	String line = System.getProperty("line.separator");
        	while( (str = br.readLine()) != null){
        	  buf.append(str + line);
        	}
        	postdata = buf.toString();
        	wr.close();
        	br.close();
        	 
		}   catch(Exception e) {
			postdata = "a";
	    } finally {
	    	closeQuietly(wr);
	    	closeQuietly(br);
	    } return postdata;
	}

	/**
	 * Closes c, ignoring null and any IOException, so cleanup cannot replace the caller's result.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}

	/**
	 * Returns the text of e's first child, or "?" when that child is absent or not character data;
	 * a null e throws.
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
     * Parses KoltukXml and returns the Koltuk element count divided by five. Any failure, such as
     * no stored reply, returns 0.
     */
    public int listViewCount(){
		int listViewCount = 0;
		try {
	    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        	DocumentBuilder db = dbf.newDocumentBuilder();
	    	    InputSource is = new InputSource();
	 
	    		is.setCharacterStream(new StringReader(KoltukXml));    		
	    		Document doc = db.parse(is); 
	
	    		NodeList koltukDurum = doc.getElementsByTagName("Koltuk");
	    
	    		listViewCount = koltukDurum.getLength()/5;
	    		
	  }catch (Exception e) {
  }
		return listViewCount;
  }


    /**
     * Parses one reply into the fields and koltukdDurum. Every Sefer element overwrites the same
     * fields, so the last one wins; then each Koltuk element fills one row.
     */
    private void populateList(String KoltukXml) {
    	try {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    	DocumentBuilder db = dbf.newDocumentBuilder();
	    InputSource is = new InputSource();

	    is.setCharacterStream(new StringReader(KoltukXml));
	    
		Document doc = db.parse(is); 
        NodeList koltukDurum = doc.getElementsByTagName("Koltuk");
        
        koltukdDurum = new String[koltukDurum.getLength()][7]; //Renk Secilen Durum
        NodeList sefer = doc.getElementsByTagName("Sefer");   
        for (int i = 0; i < sefer.getLength(); i++) {
			Element seferElement = (Element) sefer.item(i);
		
				// A missing element gives null, which makes getCharacterDataFromElement throw. A
				// non-text first child yields "?", which parseInt rejects. Both end in the catch
				// below, which leaves koltukdDurum empty.
				Element alan = (Element) seferElement.getElementsByTagName("KalkisAdi").item(0);
				KalkisSehir =getCharacterDataFromElement(alan).toString();
				
				alan = (Element) seferElement.getElementsByTagName("VarisAdi").item(0);
				VarisSehir =getCharacterDataFromElement(alan).toString();
				
				alan = (Element) seferElement.getElementsByTagName("SubeSatistaTcKimlikNoYazmakZorunlu").item(0);
				TcZorunlu =getCharacterDataFromElement(alan).toString();
				
				alan = (Element) seferElement.getElementsByTagName("InternetTarihSaat").item(0);
				// Tarih is the first 11 characters of InternetTarihSaat and Saat is characters 11
				// to 15. A value shorter than 16 characters throws into the catch.
				Tarih = getCharacterDataFromElement(alan).toString().substring(0, 11);
				Saat = getCharacterDataFromElement(alan).toString().substring(11, 16);
				
				alan = (Element) seferElement.getElementsByTagName("MaximumRezerveTarihiSaati").item(0);
				maxRezerveTarih =getCharacterDataFromElement(alan).toString();
				
				alan = (Element) seferElement.getElementsByTagName("YolcuUyePuanToplam").item(0);
				YolcuUyePuanToplamString =getCharacterDataFromElement(alan).toString();
				alan = (Element) seferElement.getElementsByTagName("YolcuUyePuanCarpan").item(0);
				YolcuUyePuanCarpanString =getCharacterDataFromElement(alan).toString();
				
				// Committed once for each Sefer element.
				mPrefsEditor.putString("FixUyePuan", YolcuUyePuanToplamString);
				mPrefsEditor.putString("FixUyeCarpan", YolcuUyePuanCarpanString);
				mPrefsEditor.commit();
				
				alan = (Element) seferElement.getElementsByTagName("OtobusTipIkinciKatSira").item(0);
				OtobusIkinciKatSira = Integer.parseInt(getCharacterDataFromElement(alan).toString());
				
				
				alan = (Element) seferElement.getElementsByTagName("MaximumBosBayanYaniSayisi").item(0);
				maxtekBayanKoltuk = Integer.parseInt(getCharacterDataFromElement(alan).toString());
				// A value of 0 becomes 50 before the limit checks use it.
				if(maxtekBayanKoltuk == 0){
					maxtekBayanKoltuk = 50;
				}
				Log.d("puppet","MaximumBosBayanYaniSayisi "+maxtekBayanKoltuk);
				// Built here so it quotes the limit in force for this reply.
				maxBayanMsg = "L\u00fctfen en fazla "+maxtekBayanKoltuk+" adet tekli bayan koltu\u011fu olacak \u015fekilde koltuk se\u00e7imi yap\u0131n\u0131z." ;
				
				alan = (Element) seferElement.getElementsByTagName("MaximumBosBayYaniSayisi").item(0);
				maxtekBayKoltuk = Integer.parseInt(getCharacterDataFromElement(alan).toString());
				if(maxtekBayKoltuk == 0){
					maxtekBayKoltuk = 50;
				}
				
				alan = (Element) seferElement.getElementsByTagName("HatNo").item(0);
				HatNu =getCharacterDataFromElement(alan).toString();
				
				NodeList kalkisTerminalAdiSaatleri = seferElement.getElementsByTagName("KalkisTerminalAdiSaatleri");
				alan = (Element) kalkisTerminalAdiSaatleri.item(0);
			    // Optional element; the static field keeps its previous value when the element is
			    // missing.
			    if(kalkisTerminalAdiSaatleri.getLength() != 0){
				KalkisTerminalAdiSaatleri =getCharacterDataFromElement(alan).toString();
			    }
			    
				NodeList OtobusBayanSatilamayacakKoltuklar = seferElement.getElementsByTagName("OtobusBayanSatilamayacakKoltuklar");
				alan = (Element) OtobusBayanSatilamayacakKoltuklar.item(0);
			    if(OtobusBayanSatilamayacakKoltuklar.getLength() != 0){
			    	// Split on commas only. YanSayisi compares the entries verbatim with column 1,
			    	// so any spaces around a number stay part of its entry.
			    	bayanaSatilamayacakKoltuk =getCharacterDataFromElement(alan).toString().split(",");
			    }   
		}
        
        // Fewer than five Koltuk elements give 0 rows. The alert and finish then happen only once,
        // guarded by hataVerildi, and the rows still get filled below.
        ListViewCount = koltukDurum.getLength()/5;
        if(ListViewCount <= 0   ){
        	if(!hataVerildi){
	        	CreateAlertDialog("HATA OLU\u015eTU", "Otob\u00fcs bilgileri al\u0131namad\u0131, l\u00fctfen tekrar deneyiniz.");
	        	hataVerildi = true;
	        	finish();
        	}
        }

        for(int i = 0; i < koltukDurum.getLength();i++){
        	Element koltukDeger = (Element) koltukDurum.item(i);
			Element koltukDegerString = (Element) koltukDeger.getElementsByTagName("KoltukStr").item(0);
			koltukdDurum[i][0] = getCharacterDataFromElement(koltukDegerString).toString();
			// Columns 5 and 6 start at "0", so a reload clears every pick and side flag in the
			// table.
			koltukdDurum[i][5] = "0";
			koltukdDurum[i][6] = "0";
			
			koltukDegerString = (Element) koltukDeger.getElementsByTagName("KoltukNo").item(0);
			koltukdDurum[i][1] = getCharacterDataFromElement(koltukDegerString).toString();
			
			koltukDegerString = (Element) koltukDeger.getElementsByTagName("Durum").item(0);
			koltukdDurum[i][2] = getCharacterDataFromElement(koltukDegerString).toString();	
	
			koltukDegerString = (Element) koltukDeger.getElementsByTagName("DurumYan").item(0);
			koltukdDurum[i][3] = getCharacterDataFromElement(koltukDegerString).toString();
			
			koltukDegerString = (Element) koltukDeger.getElementsByTagName("KoltukFiyatiInternet").item(0);
			koltukdDurum[i][4] = getCharacterDataFromElement(koltukDegerString).toString();

        }	
       }catch (Exception e) {
    	   // Any failure here shows an alert and leaves koltukdDurum empty.
    	   CreateAlertDialog("HATA OLU\u015eTU", "Koltuk bilgileri al\u0131namad\u0131 , tekrar deneyin.");
    	   koltukdDurum = new String[0][7];
    	   // Clearing KoltukXml also makes listViewCount fail its parse and return 0, matching the
    	   // empty table.
    	   this.KoltukXml = "";
		}
       }
    
    /**
     * Returns true when the parsed moment is now or later. It returns false when that moment has
     * passed or the text does not parse in dd.MM.yyyy HH:mm:ss form, read in the default time
     * zone.
     */
    public static Boolean convertFromStringToDateTimeCompare(String inputDateString){
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        Date date = null;
        try
        {
            date = format.parse(inputDateString);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        Date currentDate = new Date();

        
        if (date != null) 
        {
            // A compareTo result above 0 means the current time is after the deadline.
            int result = currentDate.compareTo(date);
           if (result > 0){
          	 return false;
            }
            else
            return true;
        }
        else
        {
            return false;
        }
   }
    /**
     * Shows a spinner in onPreExecute and dismisses it in onPostExecute. doInBackground does no
     * work, so the dialog closes as soon as the task completes. Each execute call needs a new
     * instance.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>{
    	/**
    	 * The dialog is built on the activity, so the task must be created while the activity
    	 * exists.
    	 */
    	private ProgressDialog dialog = new ProgressDialog(KoltukSayfa.this,ProgressDialog.THEME_HOLO_DARK);
    	@Override
		protected void onPostExecute(final Void unused){
    		dialog.dismiss();
		}
		@Override
		protected void onPreExecute(){
			dialog.setMessage("Y\u00fckleniyor...");
        	dialog.show();
		}
		@Override
		protected Void doInBackground(final Void... params){
			return null; 
		}
    }
	/**
	 * Runs on the main thread once the seat data has been fetched. It parses the new koltukdDurum,
	 * clears the selection list and passenger count, recomputes the counts and rebuilds the
	 * adapter.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("SetTextI18n")
		@Override
		public void handleMessage(final Message msg) {
			// Only what 0 is handled, and the three fetch threads send only that.
			if(msg.what == 0){ 
				// populateList replaces koltukdDurum. If it fails, the table is empty and the
				// loops below do nothing.
				KoltukXml = (String) msg.obj;
				populateList(KoltukXml);
				// The rebuilt table has every pick cleared, so the list and counters must drop
				// theirs too, or KoltukSec deltas would start from stale values.
				koltukNuList.clear();
				yolcuSayisi = 0;
				secilenKoltukSayisi = 0;
				YanSayisi();	
				// Counted with the same rule YanSayisi uses for tekBayanKoltuk; this is the start
				// value that the KoltukSec deltas move from.
				tekliBayanKoltuk = 0;
				for (int i = 0; i < koltukdDurum.length; i++) {
					if(Integer.parseInt(koltukdDurum[i][3]) == 1 && Integer.parseInt(koltukdDurum[i][2]) == 0){
						tekliBayanKoltuk++;
					}
				}
				Log.d("puppet","tekliBayanKoltuk "+tekliBayanKoltuk);
   			
				// The labels are refreshed because a worker thread may have changed SeferPosition
				// before this message.
				SaatText.setText( SeferSayfa.list.get(SeferPosition).get("saat")+" - " +   SeferSayfa.list.get(SeferPosition).get("guzergah") );
				if(SeferPosition != 0){
					OncekiSeferText.setText( SeferSayfa.list.get(SeferPosition -1 ).get("saat") );
				}else{
					OncekiSeferText.setText(""  );
					OncekiSeferButton.setClickable(false);
				}
				if(SeferPosition != SeferSayfa.SeferSaat.length-1){
					SonrakiSeferText.setText( SeferSayfa.list.get(SeferPosition +1 ).get("saat") );

				}else{
					SonrakiSeferText.setText("" );
					SonrakiSeferText.setClickable(false);
				}
		    	
		        // getView reads koltukdDurum only when rows are drawn, so a new adapter is what
		        // makes the list show the new table.
		        getListView().setAdapter(new MyCustomAdapter( text, image));
		        getListView().setDividerHeight(0);
				}
		}
	};
}
