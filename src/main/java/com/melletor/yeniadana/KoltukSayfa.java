/*
 * Shows the seat plan of one bus trip, lets the user pick up to five seats and hands the choice to
 * a sales screen. onCreate posts the trip's request XML, populateList parses the reply into the
 * koltukdDurum table (one row per seat cell, five cells per list row), and MyCustomAdapter draws
 * each list row from that table. Seat taps go through myClickHandler to KoltuguSec or
 * KoltukSeciminiKaldir, which ask for the passenger's gender through CinsiyetSec when none is set
 * and record every change through KoltukSec. KoltukSec keeps koltukNuList, the selection counters
 * and the count of empty seats beside a woman in step. The previous/next trip buttons fetch
 * another trip on a worker thread and pass the reply to handler, which reparses it and clears the
 * selection. The buy, reservation and forward buttons check the limits and copy trip and seat data
 * into one intent for the sales screen.
 */
package com.melletor.yeniadana;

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
import android.view.LayoutInflater;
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
import com.melletor.csr.AlertDialogActivity;

public class KoltukSayfa extends ListActivity {
	
	/**
	 * Request XML of the trip now on screen, set together with seferdata on every trip change and
	 * sent to the sales screen as the "koltukFiyatıCheckXML" extra.
	 */
	String KoltukFiyatGuncellemeIcinXML;
	
	/**
	 * Static, so other classes can read these values without an instance. TcZorunlu and
	 * KalkisTerminalAdiSaatleri are copied from the trip XML by populateList. cinsiyet holds the
	 * chosen gender: "0" when none is chosen, "1" for BAYAN and "2" for BAY, as the branch
	 * comments in KoltuguSec label them.
	 */
	public static String TcZorunlu = "0";
	public static String KalkisTerminalAdiSaatleri = "";
	public static String cinsiyet = "0";
	/**
	 * tekBayanKoltuk and tekBayKoltuk are counts made by YanSayisi of empty seats whose DurumYan
	 * is 1 or 2. The Baslangic fields copy those counts when they are made. maxtekBayanKoltuk and
	 * maxtekBayKoltuk are the limits read from the trip XML.
	 */
	int tekBayKoltuk, maxtekBayanKoltuk,maxtekBayKoltuk, tekBayanKoltuk, tekBayanKoltukBaslangic, tekBayKoltukBaslangic;
	
	
	/**
	 * Number of seats selected on this screen. KoltukSec adds +1 on select and -1 on deselect and
	 * copies the result into yolcuSayisi.
	 */
	private int secilenKoltukSayisi = 0;
	/**
	 * Running count of empty seats beside a woman. It starts from the XML (the loop at the end of
	 * onCreate, or tekBayanKoltuk in handler) and then moves by the delta passed to KoltukSec. A
	 * woman may take a seat that would raise it only while it is at most maxtekBayanKoltuk - 1.
	 */
	private int tekliBayanKoltuk = 0;
	/**
	 * Makes populateList show its "no bus data" dialog and finish at most once for this activity.
	 */
	Boolean hataVerildi = false;
	
	
	String[] text = {
            "One", "Two", "Three", "Four", "Five",
            "Six","Seven", "Eight", "Nine", "Ten"
    };
	
	/**
	 * The order matters, because getImageIndex returns positions in this array.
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
	
	final String opYükleMes = 	"Oturma Planı Yükleniyor...";
	/**
	 * Number of list rows, which is the seat cell count divided by 5. populateList sets it and
	 * getView uses it to find the last row for the rear image.
	 */
	Integer ListViewCount = 0;
	Integer OtobusIkinciKatSira = 0;
    TextView SaatText,OncekiSeferText,SonrakiSeferText;
	/**
	 * Index shared by SeferSayfa.list, SeferSayfa.SeferSaat and SeferSayfa.xmlOtobus, which the
	 * code reads in parallel. The previous and next buttons move it by one, and handler reads it
	 * to redraw the header.
	 */
	int SeferPosition; 
	LinearLayout SonrakiSeferButton, OncekiSeferButton;
	String KalkisSehir = "";
	String VarisSehir = "";
	/**
	 * One row per seat cell, in XML order. Columns: [0] KoltukStr code, [1] KoltukNo (negative for
	 * cells that are not seats), [2] Durum (0 when empty), [3] DurumYan (0, 1 or 2), [4]
	 * KoltukFiyatiInternet price text, [5] "1" while selected on this screen, [6] "1" when chosen
	 * here by a woman. Cell i is drawn in list row i/5, column i%5. For example, cell 12 is row 2,
	 * column 2.
	 */
	String[][] koltukdDurum;
	String Tarih = "";
	String Saat = "";
	String SeferSaat  = "";
	String KoltukFiyat = "0";
	Integer yolcuSayisi = 0;
	String HatNu = "";
	String IslemTipi = "";
	String KoltukXml;
	String seferdata;
	/**
	 * Seat numbers split on commas from OtobusBayanSatilamayacakKoltuklar. It stays null until a
	 * trip supplies that element, and YanSayisi leaves these seats out of tekBayKoltuk.
	 */
	String[] bayanaSatilamayacakKoltuk;
	/**
	 * Text in the form dd.MM.yyyy HH:mm:ss. convertFromStringToDateTimeCompare tests it against
	 * the current time to decide whether a reservation is still possible.
	 */
	String maxRezerveTarih = "";
	/**
	 * Preferences file named after the package. populateList writes FixUyePuan and FixUyeCarpan
	 * through mPrefsEditor.
	 */
	SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mPrefsEditor;
	String YolcuUyePuanToplamString = "";
	String YolcuUyePuanCarpanString = "";
	String maxBayanMsg = "";

	/**
	 * Order matters here. populateList must fill koltukdDurum before the adapter, YanSayisi and
	 * the final counting loop read it. The first seat XML is fetched with postData.postdata on
	 * this thread while the progress dialog is shown. Without a network connection the method
	 * shows an alert and returns before any view or listener is set up.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	@SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
		
		// arkaPlanIsleri does nothing in doInBackground, so its "Yükleniyor..." dialog is only
		// shown between onPreExecute and onPostExecute.
		new arkaPlanIsleri().execute();
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.koltuksayfa);
        
        if(!isConn())
        {	
			CreateAlertDialog("Bağlantı Sağlanamadı.", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			return;
        }
        
        // These bundles and the SatisSayfa intent are created once and captured by the button
        // listeners. Each click refills the same bundles and merges them into the same intent with
        // putExtras, which overwrites keys of the same name. The values from the latest click
        // therefore replace earlier ones.
        Bundle hatnuBundle = new Bundle();
        Bundle kalkisBundle = new Bundle();
        Bundle varisBundle = new Bundle();
        Bundle SaatBundle = new Bundle();
        Bundle TarihBundle = new Bundle();
        Bundle fiyatBundle = new Bundle();
        Bundle koltukNuBundle = new Bundle();
        Bundle KoltukNuArray = new Bundle();
        Bundle yolcuSayisiBundle = new Bundle();
        Bundle islemTipiBundle = new Bundle();
        Bundle maxRezerveTarihBundle = new Bundle();
        Bundle SatisTipi = new Bundle();
        Bundle SeferSaatBundle = new Bundle();
        
        
        
        // The sales screen is reached through this action string, not through a class reference.
        Intent SatisSayfa = new Intent("com.melletor.yeniadana.SATISEKRAN");
       
        Button ileriButton = (Button)findViewById(R.id.ileriButton);
        
        String packageName = getApplicationInfo().packageName;
        mSharedPrefs = getSharedPreferences(packageName, MODE_PRIVATE);
        mPrefsEditor = mSharedPrefs.edit();
        
        // Clears any gender left in the static field, so the first seat tap on this screen opens
        // the gender dialog.
        cinsiyet = "0";

		//Banner image
        LinearLayout imageBanner = (LinearLayout)findViewById(R.id.imageBanner);
        
        // Makes the banner as wide as the display and a quarter as tall. For example, a 1080 px
        // wide display gives a 1080 × 270 banner.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
         LinearLayout.LayoutParams bannerparams = new LinearLayout.LayoutParams
                 (wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth()/4);
         imageBanner.setLayoutParams(bannerparams);
         

		 // This ImageView is never added to a layout. It only serves as Picasso's target, and its
		 // drawable is copied onto the banner background.
		 ImageView bayanBiletImageView = new ImageView(KoltukSayfa.this);
		 
		 Picasso.with(this)
		 .load(this.getResources().getString(R.string.FirmaLogoURL) 
				 +  Ara.FirmaNo 
				 + "b2.jpg")
		 .into(bayanBiletImageView); 
		 
		// Picasso loads in the background, so the drawable can still be empty here. When the
		// background is null, it is set once the image has loaded.
		imageBanner.setBackground((BitmapDrawable) bayanBiletImageView.getDrawable());
		
		if(imageBanner.getBackground()==null)
		{
			 
			 Picasso.with(this)
			 .load(this.getResources().getString(R.string.FirmaLogoURL) 
					 +  Ara.FirmaNo 
					 + "b2.jpg")
			 .into(bayanBiletImageView, new Callback() {
			 	@Override
			 	public void onSuccess() {
			 		imageBanner.setBackground((BitmapDrawable) bayanBiletImageView.getDrawable());
			 	}
			 	@Override
			 	public void onError() {
			 	}
			 }); 

			imageBanner.setBackground((BitmapDrawable) bayanBiletImageView.getDrawable());
		}
        
		
        SaatText = (TextView)findViewById(R.id.SaatText);
        // The header shows "saat - guzergah" of the trip at SeferPosition. The neighbouring trips'
        // times label the previous and next buttons.
        SeferPosition =SeferSayfa.Seferposition;

        OncekiSeferText = (TextView)findViewById(R.id.OncekiSeferText);
        SonrakiSeferText = (TextView)findViewById(R.id.SonrakiSeferText);
        
        SonrakiSeferButton = (LinearLayout)findViewById(R.id.SonrakiSeferButton);
        OncekiSeferButton = (LinearLayout)findViewById(R.id.OncekiSeferButton);
        
        SaatText.setText(SeferSayfa.list.get(SeferPosition).get("saat") + " - " + SeferSayfa.list.get(SeferPosition).get("guzergah"));
        
        // On the first trip there is no previous one, so the previous button's text is cleared and
        // it stops reacting to clicks.
        if(SeferPosition != 0)
        {
	        OncekiSeferText.setText(SeferSayfa.list.get(SeferPosition -1).get("saat"));
        }else
        {
        	OncekiSeferText.setText("");
        	OncekiSeferButton.setClickable(false);
        }
        
        // On the last trip the next label is left empty, because index SeferPosition + 1 would run
        // past the list.
        if(SeferPosition != SeferSayfa.list.size()-1)
        {
	        SonrakiSeferText.setText(SeferSayfa.list.get(SeferPosition +1).get("saat"));
        }else
        {
        	SonrakiSeferText.setText("");
        	SonrakiSeferText.setClickable(false);
        }

        // Steps back one trip. The request is posted on a worker thread, and the reply goes to
        // handler as message 0. handler runs on the thread that created it and redraws the whole
        // plan from that reply.
        OncekiSeferButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				
				if(SeferPosition != 0)
				{
				        	// After a step back there is always a later trip, so the next button
				        	// can react again.
				        	SonrakiSeferButton.setClickable(true);

		       		 final ProgressDialog dialog = new ProgressDialog(KoltukSayfa.this, AlertDialog.THEME_HOLO_DARK);
		             dialog.setMessage(opYükleMes);
		             dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		             dialog.setCanceledOnTouchOutside(false);
		             dialog.show();
		             new Thread(new Runnable() {
		 				
		 				@Override
		 				public void run() {
		 					
		 					// SeferPosition changes before the message is sent, because handler
		 					// reads it to fill the header and the button labels.
		 					SeferPosition = SeferPosition -1;
		 		                    
				             SeferSaat = SeferSayfa.SeferSaat[SeferPosition];
				           	 seferdata = SeferSayfa.xmlOtobus[SeferPosition];
				           	 
				           	 postData postData = new postData();
				           	 String yeniKoltukXml = postData.postdata(Ara.MusteriUrl, seferdata);
				           	 // Keeps the price-check XML in step with the trip whose seats will be
				           	 // shown.
				           	 KoltukFiyatGuncellemeIcinXML = seferdata;
				           	 handler.obtainMessage(0, yeniKoltukXml).sendToTarget();
				             dialog.dismiss();
		 					
		 				}
		 			}).start();
				}
				
			}
		});
        
        // Mirror of the previous button. It moves one trip forward and uses
        // SeferSayfa.SeferSaat.length - 1 as the last index.
        SonrakiSeferButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(SeferPosition != SeferSayfa.SeferSaat.length-1)
				{
			        	OncekiSeferButton.setClickable(true);

				        final ProgressDialog dialog = new ProgressDialog(KoltukSayfa.this, AlertDialog.THEME_HOLO_DARK);
				        dialog.setMessage(opYükleMes);
				        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				        dialog.setCanceledOnTouchOutside(false);
				        dialog.show();
				        new Thread(new Runnable() {
							
							@Override
							public void run() {
								
								SeferPosition = SeferPosition +1;
								
								SeferSaat = SeferSayfa.SeferSaat[SeferPosition];
					           	seferdata = SeferSayfa.xmlOtobus[SeferPosition];
					           	 
					           	postData postData = new postData();
					           	String yeniKoltukXml = postData.postdata(Ara.MusteriUrl, seferdata);
					           	KoltukFiyatGuncellemeIcinXML = seferdata;
					           	handler.obtainMessage(0, yeniKoltukXml).sendToTarget();
					            dialog.dismiss();
							}
						}).start();
				}
				
			}
		});
		
		// These extras must be present, because getExtras() is dereferenced directly. otobusKoltuk
		// is the request XML that is posted to get the seat plan.
		SeferSaat = getIntent().getExtras().getString("SeferSaat");
		IslemTipi = getIntent().getExtras().getString("IslemTipi");
		seferdata = getIntent().getExtras().getString("otobusKoltuk");
		KoltukFiyatGuncellemeIcinXML = seferdata;
		
		/*dialog*/
		final ProgressDialog dialog = new ProgressDialog(KoltukSayfa.this, AlertDialog.THEME_HOLO_DARK);
       dialog.setMessage(opYükleMes);
       dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
       dialog.setCanceledOnTouchOutside(false);
       dialog.show();
       
       postData postData = new postData();
      	// The reply is kept in KoltukXml because listViewCount parses it again each time the list
      	// asks for its row count.
      	KoltukXml = postData.postdata(Ara.MusteriUrl, seferdata);
      	
      	populateList(KoltukXml);
        dialog.dismiss();
      	
       // The adapter is only set after populateList, because getView indexes koltukdDurum by
       // position * 5 + column.
       getListView().setAdapter(new MyCustomAdapter(text, image));
       getListView().setDividerHeight(0);
       
       final Button seferlerButton = (Button)findViewById(R.id.seferlerButton);
       seferlerButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
       
      
       // Sets tekBayanKoltuk, tekBayKoltuk and their Baslangic copies from the freshly parsed
       // seats before any selection is made.
       YanSayisi();
       final Button satinAlButton = (Button)findViewById(R.id.satinalButton);
       
       satinAlButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A purchase needs at least one selected seat. The zero case returns before the
				// progress dialog is shown.
				if(yolcuSayisi <= 0)
				{
					CreateAlertDialog("Koltuk Seçimi", "Lütfen en az bir koltuk seçiniz.");
		        	return;
				}
				
					/*DIALOG*/
					final ProgressDialog yukleDialog = ProgressDialog.show(KoltukSayfa.this,null,"Yükleniyor..." , true);
					
					// The limit checks and the intent building run on this worker thread.
					// yukleDialog is dismissed at the end on every path, including when a limit
					// message was shown.
					new Thread(new Runnable() {
						public void run() {
							
							
							// A limit message appears only when a count has grown past its
							// starting value and is also above its maximum. For example, with a
							// start of 2 and a maximum of 3, a count of 4 shows the message and a
							// count of 3 does not.
							if(tekBayanKoltuk > tekBayanKoltukBaslangic && tekBayanKoltuk > maxtekBayanKoltuk)
							{
				        		String dialogMsg = "Bu otobüste tek bayan sayısı "+maxtekBayanKoltuk+" yi geçmiyecek şekilde koltuk seçimi yapınız!";
				        		
				        		CreateAlertDialog("Koltuk Seçimi", dialogMsg);
							}
							else if(tekBayKoltuk > tekBayKoltukBaslangic && tekBayKoltuk > maxtekBayKoltuk)
							{
				        		String dialogMsg = "Bu otobüste tek bay sayısı "+maxtekBayKoltuk+" yi geçmiyecek şekilde koltuk seçimi yapınız!";
				        		
				        		CreateAlertDialog("Koltuk Seçimi", dialogMsg);
							}
							else
							{
								kalkisBundle.putString("KalkisSehir", KalkisSehir);
								varisBundle.putString("VarisSehir", VarisSehir);
								// koltukFiyati must run before fiyatBundle reads KoltukFiyat.
								// Otherwise the price of the previous click, or "0", would be
								// sent.
								koltukFiyati();
								SeferSaatBundle.putString("SeferSaat", SeferSaat);
								SatisSayfa.putExtras(SeferSaatBundle);
								SaatBundle.putString("Saat", Saat);
								TarihBundle.putString("Tarih", Tarih);
								fiyatBundle.putString("BirimFiyat", KoltukFiyat);
								// The same seats go out twice: as display text built by
								// KoltukNuFunction and as the integer list itself.
								koltukNuBundle.putString("KoltukNuFunction", KoltukNuFunction());
								KoltukNuArray.putIntegerArrayList("KoltukNuArray", koltukNuList);
								hatnuBundle.putString("hatNu", HatNu);
								maxRezerveTarihBundle.putString("MaxRezerveTarihBundle", maxRezerveTarih);
								yolcuSayisiBundle.putString("YolcuSayisi", yolcuSayisi.toString());
								islemTipiBundle.putString("IslemTipi", IslemTipi);
								SatisTipi.putString("SatisTipi", "Satis");
								
								//koltuk SatisTipi
								SatisSayfa.putExtras(SatisTipi);
								SatisSayfa.putExtras(maxRezerveTarihBundle);
								//koltuk IslemTipi Satis veya Revervasyon
								SatisSayfa.putExtras(islemTipiBundle);
								SatisSayfa.putExtras(kalkisBundle);
								SatisSayfa.putExtras(varisBundle);
								SatisSayfa.putExtras(fiyatBundle);
								SatisSayfa.putExtras(koltukNuBundle);
								SatisSayfa.putExtras(KoltukNuArray);
								SatisSayfa.putExtras(SaatBundle);
								SatisSayfa.putExtras(TarihBundle);
								SatisSayfa.putExtras(yolcuSayisiBundle);
								SatisSayfa.putExtras(hatnuBundle);
								
								SatisSayfa.putExtra("koltukFiyatıCheckXML", KoltukFiyatGuncellemeIcinXML);
								Log.d("puppet", "koltukFiyatıCheckXML: " + KoltukFiyatGuncellemeIcinXML);
								
								// The sales screen opens only when the number of selected seats
								// matches yolcuSayisi.
								if(validateKoltukNu()==true)
								{
									startActivity(SatisSayfa);
								}
							}
							
							yukleDialog.dismiss();
						}
					}).start();
					
				
			}
		});
       
       final Button rezervasyonButton = (Button)findViewById(R.id.rezervasyonButton);
       
       rezervasyonButton.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
						
					// A reservation is allowed only while the current time is not past
					// maxRezerveTarih. A date that cannot be parsed also leads to the expired
					// branch.
					if(convertFromStringToDateTimeCompare(maxRezerveTarih) == true)
					{
								// The same seat count and single-seat limit checks as the buy
								// button, run here on the main thread, each returning before any
								// extras are written.
								if (yolcuSayisi <= 0) { CreateAlertDialog("Koltuk Seçimi", "Lütfen en az bir koltuk seçiniz."); return; }
								if(tekBayanKoltuk > tekBayanKoltukBaslangic && tekBayanKoltuk > maxtekBayanKoltuk)
								{
					        		String dialogMsg = "Bu otobüste tek bayan sayısı "+maxtekBayanKoltuk+" yi geçmiyecek şekilde koltuk seçimi yapınız!";
					        		
					        		CreateAlertDialog("Koltuk Seçimi", dialogMsg);
					        		
					        		return;
								}
								
								if(tekBayKoltuk > tekBayKoltukBaslangic && tekBayKoltuk > maxtekBayKoltuk)
								{
					        		String dialogMsg = "Bu otobüste tek bay sayısı "+maxtekBayKoltuk+" yi geçmiyecek şekilde koltuk seçimi yapınız!";
					        		
					        		CreateAlertDialog("Koltuk Seçimi", dialogMsg);
					        		
					        		return;
								}
								
								new arkaPlanIsleri().execute();
								
								kalkisBundle.putString("KalkisSehir", KalkisSehir);
								varisBundle.putString("VarisSehir", VarisSehir);
								koltukFiyati();
								SeferSaatBundle.putString("SeferSaat", SeferSaat);
								SatisSayfa.putExtras(SeferSaatBundle);
								SaatBundle.putString("Saat", Saat);
								TarihBundle.putString("Tarih", Tarih);
								fiyatBundle.putString("BirimFiyat", KoltukFiyat);
								koltukNuBundle.putString("KoltukNuFunction", KoltukNuFunction());
								KoltukNuArray.putIntegerArrayList("KoltukNuArray", koltukNuList);
								hatnuBundle.putString("hatNu", HatNu);
								maxRezerveTarihBundle.putString("MaxRezerveTarihBundle", maxRezerveTarih);
								yolcuSayisiBundle.putString("YolcuSayisi", yolcuSayisi.toString());
								// Both IslemTipi and SatisTipi take the value that
								// mainData.islemTipi returns for "Revervasyon", where the buy path
								// uses IslemTipi and "Satis".
								islemTipiBundle.putString("IslemTipi", mainData.islemTipi("Revervasyon"));
								SatisTipi.putString("SatisTipi", mainData.islemTipi("Revervasyon"));
								
								//koltuk SatisTipi
								SatisSayfa.putExtras(SatisTipi);
								SatisSayfa.putExtras(maxRezerveTarihBundle);
								//koltuk IslemTipi Satis veya Revervasyon
								SatisSayfa.putExtras(islemTipiBundle);
								SatisSayfa.putExtras(kalkisBundle);
								SatisSayfa.putExtras(varisBundle);
								SatisSayfa.putExtras(fiyatBundle);
								SatisSayfa.putExtras(koltukNuBundle);
								SatisSayfa.putExtras(KoltukNuArray);
								SatisSayfa.putExtras(SaatBundle);
								SatisSayfa.putExtras(TarihBundle);
								SatisSayfa.putExtras(yolcuSayisiBundle);
								SatisSayfa.putExtras(hatnuBundle);
								if(validateKoltukNu()==true)
								{
									startActivity(SatisSayfa);
								}
					}
					else
					{
						// Once the reservation time has passed, the dialog offers to buy instead.
						// The positive button runs the whole purchase path through performClick,
						// including its seat count check. The negative button closes this screen.
						AlertDialog.Builder builder = new AlertDialog.Builder(KoltukSayfa.this);  
						builder.setMessage("Seçmiş olduğunuz seferin rezervasyon süresi dolmuştur. Satın almak ister misiniz?");
						builder.setPositiveButton("SATIN AL", null);
						builder.setPositiveButton("SATIN AL", new DialogInterface.OnClickListener() {
				          public void onClick(DialogInterface dialog, int which) {
				              satinAlButton.performClick();
				          }
				      });
						builder.setNegativeButton("İPTAL",new DialogInterface.OnClickListener() {
				            @Override
				            public void onClick(DialogInterface dialog, int which) {
				        		finish();
				            }
				        });
						builder.show();
						
					}
					
				}
			});
       
       // Runs the same limit checks and builds the same sale intent as the buy button, but on the
       // main thread. It also starts arkaPlanIsleri for its short dialog.
       ileriButton.setOnClickListener(new OnClickListener() {
		
				@Override
				public void onClick(View v) {
									
									if(tekBayanKoltuk > tekBayanKoltukBaslangic && tekBayanKoltuk > maxtekBayanKoltuk)
									{
						        		String dialogMsg = "Bu otobüste tek bayan sayısı "+maxtekBayanKoltuk+" yi geçmiyecek şekilde koltuk seçimi yapınız!";
						        		
						        		CreateAlertDialog("Koltuk Seçimi", dialogMsg);
						        		
						        		return;
									}
									
									if(tekBayKoltuk > tekBayKoltukBaslangic && tekBayKoltuk > maxtekBayKoltuk)
									{
						        		String dialogMsg = "Bu otobüste tek bay sayısı "+maxtekBayKoltuk+" yi geçmiyecek şekilde koltuk seçimi yapınız!";
						        		
						        		CreateAlertDialog("Koltuk Seçimi", dialogMsg);
						        		
						        		return;
									}
									
									new arkaPlanIsleri().execute();
						        	
									kalkisBundle.putString("KalkisSehir", KalkisSehir);
									varisBundle.putString("VarisSehir", VarisSehir);
									koltukFiyati();
									SeferSaatBundle.putString("SeferSaat", SeferSaat);
									SatisSayfa.putExtras(SeferSaatBundle);
									SaatBundle.putString("Saat", Saat);
									TarihBundle.putString("Tarih", Tarih);
									fiyatBundle.putString("BirimFiyat", KoltukFiyat);
									koltukNuBundle.putString("KoltukNuFunction", KoltukNuFunction());
									KoltukNuArray.putIntegerArrayList("KoltukNuArray", koltukNuList);
									hatnuBundle.putString("hatNu", HatNu);
									maxRezerveTarihBundle.putString("MaxRezerveTarihBundle", maxRezerveTarih);
									yolcuSayisiBundle.putString("YolcuSayisi", yolcuSayisi.toString());
									islemTipiBundle.putString("IslemTipi", IslemTipi);
									SatisTipi.putString("SatisTipi", "Satis");
									
									//koltuk SatisTipi
									SatisSayfa.putExtras(SatisTipi);
									SatisSayfa.putExtras(maxRezerveTarihBundle);
									//koltuk IslemTipi Satis veya Revervasyon
									SatisSayfa.putExtras(islemTipiBundle);
									SatisSayfa.putExtras(kalkisBundle);
									SatisSayfa.putExtras(varisBundle);
									SatisSayfa.putExtras(fiyatBundle);
									SatisSayfa.putExtras(koltukNuBundle);
									SatisSayfa.putExtras(KoltukNuArray);
									SatisSayfa.putExtras(SaatBundle);
									SatisSayfa.putExtras(TarihBundle);
									SatisSayfa.putExtras(yolcuSayisiBundle);
									SatisSayfa.putExtras(hatnuBundle);
									
									SatisSayfa.putExtra("koltukFiyatıCheckXML", KoltukFiyatGuncellemeIcinXML);
									Log.d("puppet", "koltukFiyatıCheckXML: " + KoltukFiyatGuncellemeIcinXML);
									
									if(validateKoltukNu()==true)
									{
										startActivity(SatisSayfa);
									}
						}
					});
    
        // Sets the starting count of empty seats with DurumYan 1, with the same test that
        // YanSayisi uses for tekBayanKoltuk.
        for (int i = 0; i < koltukdDurum.length; i++) {
    			
    			if(Integer.parseInt(koltukdDurum[i][3]) == 1 && Integer.parseInt(koltukdDurum[i][2]) == 0)
    			{
    				tekliBayanKoltuk++;
    				
    			}
    		}
        
        Log.d("puppet", "tekliBayanKoltuk "+tekliBayanKoltuk);
    }
	
	/**
	 * Returns false when there is no active network, as well as when the active one is not
	 * connected.
	 */
	public boolean isConn()
	{
	    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
	    
	    return (connMgr.getActiveNetworkInfo() != null &&
	    		connMgr.getActiveNetworkInfo().isConnected());  
	}
	
	/**
	 * Compares the number of chosen seat numbers with yolcuSayisi. On a mismatch it shows an alert
	 * that asks for that many seats and returns false.
	 */
	public boolean validateKoltukNu()
	{
		if(koltukNuList.size() != yolcuSayisi)
		{
			String baslik = "Yolcu Sayısı Sorunu";
			String mesaj = "Lütfen Yolcu Sayısı Kadar("+yolcuSayisi.toString() + ") Koltuk Seçiniz!";
			CreateAlertDialog(baslik, mesaj);
			return false;
		}
		else
		{
			return true;
		}
		
	}
	
	/**
	 * Seat numbers (column [1]) in the order they were chosen. The first entry sets the price for
	 * koltukFiyati and for the same-price rule in KoltuguSec. handler clears the list when the
	 * trip changes.
	 */
	ArrayList<Integer> koltukNuList = new ArrayList<Integer>();
	/**
	 * Joins the chosen seat numbers with ",   " and no separator after the last one. For example,
	 * [3, 12] gives "3,   12", and an empty list gives "".
	 */
	public String KoltukNuFunction()
	{
		String str = "";
  		if (koltukNuList.size()!= 0)
		{
	  		for(int i=0; i<koltukNuList.size(); i++) 
	  		{
  				  str = str + koltukNuList.get(i).toString();
	  			
	  			if(i != koltukNuList.size()-1)
	  			{
	  				str = str + ",   ";
	  			}
	  		}
		}
		return str;
	}
	
	/**
	 * Takes the price of the first selected seat as the unit price. When nothing is selected,
	 * KoltukFiyat keeps its earlier value.
	 */
	public void koltukFiyati()
	{
  		if (koltukNuList.size()!= 0)
		{
			for (int i = 0; i < koltukdDurum.length; i++) {

				if(koltukdDurum[i][1].equals(koltukNuList.get(0).toString()))
				{
					Integer indexOfNoktalama = Integer.valueOf(koltukdDurum[i][4].lastIndexOf("."));
					if(indexOfNoktalama != -1)
					{
						// When the price text contains a dot, its last five characters are cut off
						// and " TL" is added. For example, "45.0000" has length 7, so substring(0,
						// 2) gives "45" and the result is "45 TL".
						KoltukFiyat = koltukdDurum[i][4].substring(0, koltukdDurum[i][4].length()-5) + " TL";
					}
					else
					{
						KoltukFiyat = koltukdDurum[i][4];
					}
					
				}
			}
		}
	}
	
	/**
	 * Shows messages by starting AlertDialogActivity with the hataBaslik and hataMesaj extras.
	 * startActivity returns at once, so callers that must stop have to return themselves.
	 */
	public void CreateAlertDialog(String baslik,String mesaj)
	{
		Intent alertIntent = new Intent(this, AlertDialogActivity.class);
	
		
		alertIntent.putExtra("hataBaslik", baslik);
		alertIntent.putExtra("hataMesaj", mesaj);
		
		startActivity(alertIntent);
	}

	/**
	 * Draws one bus row of five seat cells per list position straight from koltukdDurum. Every
	 * call inflates a new row view.
	 */
	class MyCustomAdapter extends BaseAdapter {
  		     
		
		String[] data_text = null;
	    int[] data_image = null;

	    MyCustomAdapter(){
	    }
		MyCustomAdapter(String[] data_text, int[] data_image) {
            super();
            this.data_text = data_text;
            this.data_image = data_image;
        }
		
		/*turev list sayici*/
		
	    public int getCount() {
	    	// The row count comes from parsing KoltukXml again. It matches ListViewCount as long
	    	// as KoltukXml is the text that populateList parsed.
	    	return listViewCount();
	    }
	
	    public String getItem(int position) {
	    	return null;
	    }
	
	    public long getItemId(int position) {
	        return position;
	    }
	    
	    /**
	     * Each of the five buttons gets its cell index as its tag, and its background is chosen
	     * from Durum, KoltukNo, KoltukStr and DurumYan. getImageIndex replaces that choice with
	     * the selected-seat image for seats in koltukNuList.
	     */
	    public View getView(final int position, View convertView, ViewGroup parent) {
	     	
	    	
	     	LayoutInflater layoutInflater = getLayoutInflater();
	     	
	     	/*layoutInflater inflate*/
	     	View myView = layoutInflater.inflate(R.layout.koltuklist, parent, false);
	     	
	     	/*Back side and front side*/
	     	Button ArkaButton = (Button)myView.findViewById(R.id.ImageButtonArka);
	     	Button OnButton = (Button)myView.findViewById(R.id.ImageButtonOn);
	     	
	     	final Button imagebutton1 = (Button)myView.findViewById(R.id.ImageButton1);
			final Button imagebutton2 = (Button)myView.findViewById(R.id.ImageButton2);
			final Button imagebutton3 = (Button)myView.findViewById(R.id.ImageButton3);
			final Button imagebutton4 = (Button)myView.findViewById(R.id.ImageButton4);
			final Button imagebutton5 = (Button)myView.findViewById(R.id.ImageButton5);

			/*Otobus arka on*/
			if(position != 0){ OnButton.setVisibility(View.GONE);}else{OnButton.setBackgroundResource(R.drawable.otobuson);}
			// The front image appears only on row 0 and the rear image only on the last row. On
			// every other row both are hidden.
			if(position != ListViewCount-1){ArkaButton.setVisibility(View.GONE);}else{ArkaButton.setBackgroundResource(R.drawable.otobusarka);}
			
			{
				
				/* imagebutton1 */
				imagebutton1.setTag((position * 5));
				// A Durum other than 0 means the seat is taken and it gets the "Dolu" image. Only
				// empty cells are checked further.
				if(Integer.parseInt(koltukdDurum[(position * 5)][2]) == 0)
				{
					// A negative seat number marks a cell that is not a seat. It is drawn from its
					// KoltukStr code, and a code not listed keeps the layout's default background.
					if(Integer.parseInt(koltukdDurum[(position * 5)][1]) < 0)
					{
						String koltukdDurumString = koltukdDurum[(position * 5)][0];
						switch (koltukdDurumString) {
						case "KO":
							imagebutton1.setBackgroundResource(data_image[getImageIndex("Koridor" , (Integer) imagebutton1.getTag())]);
							break;
						case "KA":
							imagebutton1.setBackgroundResource(data_image[getImageIndex("ka" , (Integer) imagebutton1.getTag())]);
							break;
						case "PI":
							imagebutton1.setBackgroundResource(data_image[getImageIndex("pi" , (Integer) imagebutton1.getTag())]);
							break;
						case "MA":
							imagebutton1.setBackgroundResource(data_image[getImageIndex("ma" , (Integer) imagebutton1.getTag())]);
							break;
						case "SA":
							imagebutton1.setBackgroundResource(data_image[getImageIndex("sa" , (Integer) imagebutton1.getTag())]);
							break;
						default:
							break;
						}

					}
					else if( Integer.parseInt(koltukdDurum[(position * 5)][3]) == 0)
					{
						imagebutton1.setBackgroundResource(data_image[getImageIndex("YanBos" , (Integer) imagebutton1.getTag())]);
					}
					else if( Integer.parseInt(koltukdDurum[(position * 5)][3]) == 1)
					{
						imagebutton1.setBackgroundResource(data_image[getImageIndex("YanBayan" , (Integer) imagebutton1.getTag())]);
					}
					else if( Integer.parseInt(koltukdDurum[(position * 5)][3]) == 2)
					{
						imagebutton1.setBackgroundResource(data_image[getImageIndex("YanBay" , (Integer) imagebutton1.getTag())]);
					}
					
				}
				else
					imagebutton1.setBackgroundResource(data_image[getImageIndex("Dolu" , (Integer) imagebutton1.getTag())]);
							
				/*imagebutton2*/
				imagebutton2.setTag((position * 5) + 1);
				// Each block writes the number label of the previous button, after setting its own
				// tag, and button 5 is labelled at the end. Only positive seat numbers get a
				// label.
				if(Integer.parseInt(koltukdDurum[(position * 5) ][1]) > 0)
				{
					imagebutton1.setText(koltukdDurum[(position * 5) ][1].toString());
				}
				
					if(Integer.parseInt(koltukdDurum[(position * 5) + 1][2]) == 0)
					{
						if(Integer.parseInt(koltukdDurum[(position * 5) + 1][1]) < 0)
						{
							String koltukdDurumString = koltukdDurum[(position * 5) + 1][0];
							switch (koltukdDurumString) {
							case "KO":
								imagebutton2.setBackgroundResource(data_image[getImageIndex("Koridor" , (Integer) imagebutton2.getTag())]);
								break;
							case "KA":
								imagebutton2.setBackgroundResource(data_image[getImageIndex("ka" , (Integer) imagebutton2.getTag())]);
								break;
							case "PI":
								imagebutton2.setBackgroundResource(data_image[getImageIndex("pi" , (Integer) imagebutton2.getTag())]);
								break;
							case "MA":
								imagebutton2.setBackgroundResource(data_image[getImageIndex("ma" , (Integer) imagebutton2.getTag())]);
								break;
							case "SA":
								imagebutton2.setBackgroundResource(data_image[getImageIndex("sa" , (Integer) imagebutton2.getTag())]);
								break;
							default:
								break;
							}
						}
						else if( Integer.parseInt(koltukdDurum[(position * 5) + 1][3]) == 0)
						{
							imagebutton2.setBackgroundResource(data_image[getImageIndex("YanBos" , (Integer) imagebutton2.getTag())]);
						}
						else if( Integer.parseInt(koltukdDurum[(position * 5) + 1][3]) == 1)
						{	
							imagebutton2.setBackgroundResource(data_image[getImageIndex("YanBayan" , (Integer) imagebutton2.getTag())]);
						}
						else if( Integer.parseInt(koltukdDurum[(position * 5) + 1][3]) == 2)
						{
							imagebutton2.setBackgroundResource(data_image[getImageIndex("YanBay" , (Integer) imagebutton2.getTag())]);
						}
					 }
					 else
					 {
						  imagebutton2.setBackgroundResource(data_image[getImageIndex("Dolu" , (Integer) imagebutton2.getTag())]);
					 }
							
						/*imagebutton3*/
				imagebutton3.setTag((position * 5) + 2);					
					if(Integer.parseInt(koltukdDurum[(position * 5) + 1][1]) > 0)
					{
						imagebutton2.setText(koltukdDurum[(position * 5) + 1][1].toString());
					}
					if(Integer.parseInt(koltukdDurum[(position * 5) + 2][2]) == 0)
					{
						if(Integer.parseInt(koltukdDurum[(position * 5) + 2][1]) < 0)
						{
				
							String koltukdDurumString = koltukdDurum[(position * 5) + 2][0];
							switch (koltukdDurumString) {
							case "KO":
								imagebutton3.setBackgroundResource(data_image[getImageIndex("Koridor" , (Integer) imagebutton3.getTag())]);
								break;
							case "KA":
								imagebutton3.setBackgroundResource(data_image[getImageIndex("ka" , (Integer) imagebutton3.getTag())]);
								break;
							case "PI":
								imagebutton3.setBackgroundResource(data_image[getImageIndex("pi" , (Integer) imagebutton3.getTag())]);
								break;
							case "MA":
								imagebutton3.setBackgroundResource(data_image[getImageIndex("ma" , (Integer) imagebutton3.getTag())]);
								break;
							case "SA":
								imagebutton3.setBackgroundResource(data_image[getImageIndex("sa" , (Integer) imagebutton3.getTag())]);
								break;
							default:
								break;
							}
						}
						else if( Integer.parseInt(koltukdDurum[(position * 5) + 2][3]) == 0)
						{	
							imagebutton3.setBackgroundResource(data_image[getImageIndex("YanBos" , (Integer) imagebutton3.getTag())]);
						}
						else if( Integer.parseInt(koltukdDurum[(position * 5) + 2][3]) == 1)
						{
							imagebutton3.setBackgroundResource(data_image[getImageIndex("YanBayan" , (Integer) imagebutton3.getTag())]);
						}
						else if( Integer.parseInt(koltukdDurum[(position * 5) + 2][3]) == 2)
						{
							imagebutton3.setBackgroundResource(data_image[getImageIndex("YanBay" , (Integer) imagebutton3.getTag())]);
						}
					 }
					 else
					 {
						  imagebutton3.setBackgroundResource(data_image[getImageIndex("Dolu" , (Integer)imagebutton3.getTag())]);
					 }				
						
					/*imagebutton4*/
					imagebutton4.setTag((position * 5) + 3);					
					if(Integer.parseInt(koltukdDurum[(position * 5) + 2][1]) > 0)
					{
						imagebutton3.setText(koltukdDurum[(position * 5) + 2][1].toString());
					}
					if(Integer.parseInt(koltukdDurum[(position * 5) + 3][2]) == 0)
					{
						if(Integer.parseInt(koltukdDurum[(position * 5) + 3][1]) < 0)
						{
							String koltukdDurumString = koltukdDurum[(position * 5) + 3][0];
							switch (koltukdDurumString) {
							case "KO":
								imagebutton4.setBackgroundResource(data_image[getImageIndex("Koridor" , (Integer) imagebutton4.getTag())]);
								break;
							case "KA":
								imagebutton4.setBackgroundResource(data_image[getImageIndex("ka" , (Integer) imagebutton4.getTag())]);
								break;
							case "PI":
								imagebutton4.setBackgroundResource(data_image[getImageIndex("pi" , (Integer) imagebutton4.getTag())]);
								break;
							case "MA":
								imagebutton4.setBackgroundResource(data_image[getImageIndex("ma" , (Integer) imagebutton4.getTag())]);
								break;
							case "SA":
								imagebutton4.setBackgroundResource(data_image[getImageIndex("sa" , (Integer) imagebutton4.getTag())]);
								break;
							default:
								break;
							}
						}
						else if( Integer.parseInt(koltukdDurum[(position * 5) + 3][3]) == 0)
						{
							imagebutton4.setBackgroundResource(data_image[getImageIndex("YanBos" , (Integer) imagebutton4.getTag())]);
						}
						else if( Integer.parseInt(koltukdDurum[(position * 5) + 3][3]) == 1)
						{
							imagebutton4.setBackgroundResource(data_image[getImageIndex("YanBayan" , (Integer) imagebutton4.getTag())]);
						}
						else if( Integer.parseInt(koltukdDurum[(position * 5) + 3][3]) == 2)
						{
							imagebutton4.setBackgroundResource(data_image[getImageIndex("YanBay" , (Integer) imagebutton4.getTag())]);
						}
						
					}
					else
					{
						imagebutton4.setBackgroundResource(data_image[getImageIndex("Dolu" , (Integer)imagebutton4.getTag())]);
					}
					
					/*imagebutton5*/
					imagebutton5.setTag((position * 5) + 4);
					if(Integer.parseInt(koltukdDurum[(position * 5) + 3][1]) > 0)
					{
						imagebutton4.setText(koltukdDurum[(position * 5) + 3][1].toString());
					}
					if(Integer.parseInt(koltukdDurum[(position * 5) + 4][2]) == 0)
					{
						if(Integer.parseInt(koltukdDurum[(position * 5) + 4][1]) < 0)
						{
							String koltukdDurumString = koltukdDurum[(position * 5) + 4][0];
							switch (koltukdDurumString) {
							case "KO":
								imagebutton5.setBackgroundResource(data_image[getImageIndex("Koridor" , (Integer) imagebutton5.getTag())]);
								break;
							case "KA":
								imagebutton5.setBackgroundResource(data_image[getImageIndex("ka" , (Integer) imagebutton5.getTag())]);
								break;
							case "PI":
								imagebutton5.setBackgroundResource(data_image[getImageIndex("pi" , (Integer) imagebutton5.getTag())]);
								break;
							case "MA":
								imagebutton5.setBackgroundResource(data_image[getImageIndex("ma" , (Integer) imagebutton5.getTag())]);
								break;
							case "SA":
								imagebutton5.setBackgroundResource(data_image[getImageIndex("sa" , (Integer) imagebutton5.getTag())]);
								break;
							default:
								break;
							}
						}
						else if( Integer.parseInt(koltukdDurum[(position * 5) + 4][3]) == 0)
						{
							imagebutton5.setBackgroundResource(data_image[getImageIndex("YanBos" , (Integer) imagebutton5.getTag())]);
						}
						else if( Integer.parseInt(koltukdDurum[(position * 5) + 4][3]) == 1)
						{
							imagebutton5.setBackgroundResource(data_image[getImageIndex("YanBayan" , (Integer) imagebutton5.getTag())]);
						}
						else if( Integer.parseInt(koltukdDurum[(position * 5) + 4][3]) == 2)
						{
							imagebutton5.setBackgroundResource(data_image[getImageIndex("YanBay" , (Integer) imagebutton5.getTag())]);
						}
					}
					else
					{
						imagebutton5.setBackgroundResource(data_image[getImageIndex("Dolu" , (Integer)imagebutton5.getTag())]);
					}
					if(Integer.parseInt(koltukdDurum[(position * 5) + 4][1]) > 0)
					{
						imagebutton5.setText(koltukdDurum[(position * 5) + 4][1].toString());
					}
			}	
			
			return (myView);
		}
	    
	}
	
	
	/**
	 * Deselects a seat. It restores the image that matches the seat's DurumYan and passes
	 * KoltukSec a delta for tekliBayanKoltuk. DurumYan 1 gives +1, DurumYan 2 gives 0, and
	 * DurumYan 0 depends on who chose it and on the partner seat.
	 */
	private void KoltukSeciminiKaldir(View v){


				// A seat beside no one that was not marked as chosen by a woman (column [6] not
				// "1") goes back to green and the count stays the same.
				if(Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3]) == 0) // YanBos KALDIR
				{
					if(!koltukdDurum[Integer.parseInt(v.getTag().toString())][6].equals("1"))
					{
						KoltukSec( v, 5, "0",false, "", R.drawable.koltukyesil,-1, 0,false);
						
						
						
					}else	if(koltukdDurum[Integer.parseInt(v.getTag().toString())][6].equals("1"))
					{
						// Finds the row i that contains the tagged cell. Columns 0–1 and 3–4 of
						// each row are treated as partners. Each branch clears column [6] and
						// passes -1 when the partner is not marked, or +1 when the partner is also
						// a woman's selected seat.
						for (int i = 0; i < koltukdDurum.length; i++) {
							
							if(Integer.parseInt(v.getTag().toString()) == 0 + (i * 5)  )
							{
								// When cell 1 of the first row has seat number -1, a column-0 seat
								// is handled as having no partner and the count stays the same.
								if(koltukdDurum[1][1].equals("-1"))
								{
									KoltukSec( v, 5, "0",true, "0", R.drawable.koltukyesil,-1, 0,false);
									break;
								}
								else if(koltukdDurum[Integer.parseInt(v.getTag().toString())+1][6].equals("1"))
								{
									KoltukSec( v, 5, "0",true, "0", R.drawable.koltukyesil,-1, 1,false);
									break;
								}
								else
								{	
									KoltukSec( v, 5, "0",true, "0", R.drawable.koltukyesil,-1,-1,false);
									
									break;
								}
							}
							else if(Integer.parseInt(v.getTag().toString()) == 1 + (i * 5)  )
							{
								if(koltukdDurum[Integer.parseInt(v.getTag().toString())-1][6].equals("1"))
								{
									KoltukSec( v, 5, "0",true, "0", R.drawable.koltukyesil,-1,1,false);
									
									break;
								}
								else
								{
									KoltukSec( v, 5, "0",true, "0", R.drawable.koltukyesil,-1,-1,false);
									
									break;
								}
							}
							else if(Integer.parseInt(v.getTag().toString()) == 3 + (i * 5)  )
							{
								
								if(koltukdDurum[Integer.parseInt(v.getTag().toString())+1][6].equals("1"))
								{
									
									
									KoltukSec( v, 5, "0",true, "0", R.drawable.koltukyesil,-1,1,false);
									
									break;
									
								}
								else
								{
									KoltukSec( v, 5, "0",true, "0", R.drawable.koltukyesil,-1,-1,false);
									
									break;
									
								}
							}
							else if(Integer.parseInt(v.getTag().toString()) == 4 + (i * 5)  )
							{
								if(koltukdDurum[Integer.parseInt(v.getTag().toString())-1][6].equals("1"))
								{
									KoltukSec( v, 5, "0",true, "0", R.drawable.koltukyesil,-1,1,false);
									
									break;
								}
								else
								{
									KoltukSec( v, 5, "0",true, "0", R.drawable.koltukyesil,-1,-1,false);
									
									break;
								}
							}
						}
				}
				}
				
				else if(Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3]) == 1) // YanBayan KALDIR
				{
					// Releasing a DurumYan 1 seat restores the pink image and adds 1, since the
					// seat is again empty beside a woman.
					KoltukSec( v, 5, "0",true, "0", R.drawable.koltukpembe,-1,1,false);
				}
				
				else if(Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3]) == 2) //YanBay KALDIR
				{
					// Releasing a DurumYan 2 seat restores the blue image. The tekliBayanKoltuk
					// count is left unchanged.
					KoltukSec( v, 5, "0",false, "", R.drawable.koltukmavi,-1,0,false);
					
				}
		
	}
	
	/**
	 * Checks run in this order: the five-seat limit, then the same price as the first chosen seat,
	 * then the gender. A gender of "0" hands the seat to CinsiyetSec. Otherwise the seat's
	 * DurumYan decides whether it may be taken and what delta KoltukSec gets.
	 */
	private void KoltuguSec(final View v)
	{
		Boolean fiyatFarkliMi = false;
		
		// At most five seats in one booking. The sixth tap shows a message and changes nothing.
		if(secilenKoltukSayisi >= 5)
		{
			CreateAlertDialog("Koltuk Seçimi","Tek seferde en fazla 5 koltuk seçebilirsiniz.");
			
	    	return;
		}
		// Every seat after the first must have the same price text in column [4] as the first
		// chosen seat. A different price stops the selection.
		if(koltukNuList.size() >= 1)
		{
			for (int i = 0; i < koltukdDurum.length; i++) {
				
				if(koltukdDurum[i][1].equals(koltukNuList.get(0).toString()))
				{
					String fix = koltukdDurum[i][4];
					
					if(!koltukdDurum[Integer.parseInt(v.getTag().toString())][4].equals(fix))
					{
						fiyatFarkliMi = true;
					}
				}
			}
			if(fiyatFarkliMi)
			{
				CreateAlertDialog("Koltuk Seçimi","Lütfen aynı fiyat tipinden koltuk seçiniz. Tek olan koltuklar özel fiyata tabidir. ");
		    	return;
			}
		}
		

		
		
		if(cinsiyet.equals("0"))
		{
			CinsiyetSec(v);
		}
		else 
		{
			if(Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3]) == 0)
			{
					// A man taking a DurumYan 0 seat leaves the count unchanged, and column [6] is
					// not set.
					if(cinsiyet.equals("2")) //BAY YAZILINCA
					{
						
						KoltukSec( v, 5, "1", false, "", R.drawable.koltuksecilibay, 1,0,true);
					
					}
					else if(cinsiyet.equals("1")) //BAYAN YAZILINCA
					{
					
						// A woman taking a DurumYan 0 seat marks column [6]. She gets -1 when her
						// partner seat is already marked (that empty seat beside a woman is now
						// filled). Otherwise she gets +1, which is allowed only while the limit
						// permits.
						for (int i = 0; i < koltukdDurum.length; i++) {
							
							if(Integer.parseInt(v.getTag().toString()) == 0 + (i * 5)  )
							{
								 
									// With cell 1 of the first row not a seat, a column-0 seat has
									// no partner, so the selection passes with a delta of 0 and no
									// limit check.
									if(koltukdDurum[1][1].equals("-1"))
									{
										KoltukSec( v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1,0,true);
										break;
									}
									else if(koltukdDurum[Integer.parseInt(v.getTag().toString())+1][6].equals("1"))
									{
										KoltukSec( v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1,-1,true);
										break;
									}
									else
									{	
										// Allows the +1 only while the count is below the limit.
										// With a maximum of 2, a count of 1 passes (1 <= 1) and
										// becomes 2. A count of 2 fails and shows maxBayanMsg.
										if(tekliBayanKoltuk <= maxtekBayanKoltuk - 1)
										{
											KoltukSec( v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1,1,true);
										}
										else
										{
											CreateAlertDialog("Koltuk Seçimi",maxBayanMsg);
										}
									
										break;
									}
								
								
								
								
								
							}
							else if(Integer.parseInt(v.getTag().toString()) == 1 + (i * 5)  )
							{
									if(koltukdDurum[Integer.parseInt(v.getTag().toString())-1][6].equals("1"))
									{
										KoltukSec( v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1,-1,true);
										break;
									}
									else
									{
										if(tekliBayanKoltuk <= maxtekBayanKoltuk - 1)
										{
											KoltukSec( v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1,1,true);	
										}		
										else
										{
											CreateAlertDialog("Koltuk Seçimi",maxBayanMsg);
										}
										
										break;
									}	
								
							}
							else if(Integer.parseInt(v.getTag().toString()) == 3 + (i * 5)  )
							{
								
									if(koltukdDurum[Integer.parseInt(v.getTag().toString())+1][6].equals("1"))
									{
										KoltukSec( v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1,-1,true);
										break;
										
									}
									else
									{
										if(tekliBayanKoltuk <= maxtekBayanKoltuk - 1)
										{
											KoltukSec( v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1,1,true);	
										}		
										else
										{
											CreateAlertDialog("Koltuk Seçimi",maxBayanMsg);
										}
										
										break;
										
									}
								
							}
							else if(Integer.parseInt(v.getTag().toString()) == 4 + (i * 5)  )
							{
								if(koltukdDurum[Integer.parseInt(v.getTag().toString())-1][6].equals("1"))
								{
									KoltukSec( v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1,-1,true);
									break;
								}
								else
								{
									if(tekliBayanKoltuk <= maxtekBayanKoltuk - 1)
									{
										KoltukSec( v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1,1,true);	
									}		
									else
									{
										CreateAlertDialog("Koltuk Seçimi",maxBayanMsg);											
									}
										
									break;
								}
							}
						}	
					
					}

			}else if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3]) == 2)
			{
					if(cinsiyet.equals("2")) //BAY YAZILINCA
					{
						
						KoltukSec( v, 5, "1", false, "", R.drawable.koltuksecilibay, 1,0,true);
					
					}
					else if(cinsiyet.equals("1")) //BAYAN YAZILINCA
					{
						CreateAlertDialog("Koltuk Seçimi", "Bu koltuk \n bay yolcularımız tarafından seçilebilir.");
					}
					
			}
			else if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3]) == 1)
			{
					if(cinsiyet.equals("2")) //BAY YAZILINCA
					{
						CreateAlertDialog("Koltuk Seçimi", "Bu koltuk \n bayan yolcularımız tarafından seçilebilir.");
						
					}
					else if(cinsiyet.equals("1")) //BAYAN YAZILINCA
					{
					
						KoltukSec( v, 5, "1", false, "", R.drawable.koltuksecilibayan, 1,-1, true);
					
					}
			}	
			
		}
	}
	/**
	 * Records one select or deselect. indexTag is the column written with durum (5 in every call).
	 * tekliBayanEkstraDurum decides whether column [6] gets tekliBayanDurumu. resim is the new
	 * background. The two counts are deltas, and ekle adds the seat number to koltukNuList or
	 * removes it. For example, a woman choosing cell 7 with seat number 12 sets [7][5] and [7][6]
	 * to "1", raises the selection count to 1, clears the label and adds 12.
	 */
	public void KoltukSec(View v,int indexTag ,String durum, boolean tekliBayanEkstraDurum , String tekliBayanDurumu, int resim,int tekSecilenKoltukSayisi, int tekliBayanKoltukCount,boolean ekle)
	{
		
		koltukdDurum[Integer.parseInt(v.getTag().toString())][indexTag] = durum;

		if(tekliBayanEkstraDurum)
		{
			koltukdDurum[Integer.parseInt(v.getTag().toString())][6] = tekliBayanDurumu;
		}
		
		secilenKoltukSayisi =  tekSecilenKoltukSayisi + secilenKoltukSayisi;
		
		tekliBayanKoltuk = tekliBayanKoltukCount + tekliBayanKoltuk; 
		
		// yolcuSayisi always follows the selection count, which validateKoltukNu later compares
		// with the size of koltukNuList.
		yolcuSayisi = secilenKoltukSayisi;
		
		// A selected seat hides its number so the selected image shows. A released seat shows its
		// number from column [1] again.
		if(durum.equals("1"))
		{
			if(v instanceof Button)
			{ ((Button) v).setText(""); }
		}
		else if(durum.equals("0"))
		{
			if(v instanceof Button)
			{ ((Button) v).setText(koltukdDurum[Integer.parseInt(v.getTag().toString())][1]); }
		}
		
		v.setBackgroundResource(resim);
		
		// Removal drops every entry equal to this seat number. Adding appends without checking for
		// duplicates.
		if(ekle)
			koltukNuList.add(Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][1]));
		else
			for (int j = 0; j < koltukNuList.size() ; j++) {
				
				if(koltukNuList.get(j) == Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][1]))
				{
					koltukNuList.remove(j);
				}
			}
	}
	
	/**
	 * Entry point for a seat tap. It reads the cell index from the view's tag. Cells with seat
	 * number 0 or less are ignored, and taken seats only show a message.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint({ "InflateParams", "NewApi" })
	public void myClickHandler(final View v) {
	
			// With nothing selected, the gender is cleared so the next selection asks again. The
			// first gender chosen applies to every seat until all are released.
			if(secilenKoltukSayisi == 0)
			{
				cinsiyet = "0";
			}
			
			if(Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][1]) > 0 )
			{
				if(Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][2]) == 0)
				{
					// Column [5] decides the action: "0" selects the seat and "1" releases it.
					if(Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][5]) == 0)
					{
						//KoltuguSec
						KoltuguSec(v);
						
						Log.d("puoppet", "koltukList: " + koltukNuList);
					}
					else
					{
						//KoltukSeciminiKaldir
						KoltukSeciminiKaldir(v);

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
	 * Asks for the passenger's gender with a custom layout. setContentView is called after show,
	 * once the dialog's window exists. Each button stores the gender and then applies the same
	 * DurumYan rules as KoltuguSec to the tapped seat.
	 */
	private void CinsiyetSec(View koltukView) {
		
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		
		dialog.show();
		dialog.getWindow().setContentView(R.layout.alertcinsiyetdialog);
		
		LinearLayout tekbayButton = (LinearLayout)dialog.findViewById(R.id.dialogButtonBay);
		LinearLayout tekbayanButton = (LinearLayout)dialog.findViewById(R.id.dialogButtonBayan);
		
		tekbayanButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The gender is set before the seat is processed, so it stays set even when the
				// limit refuses this seat.
				cinsiyet = "1";
				dialog.dismiss();
				
				if(Integer.parseInt(koltukdDurum[Integer.parseInt(koltukView.getTag().toString())][3]) == 0)
				{
					// When cell 1 of the first row is not a seat, column 0 gets a delta of 0 and
					// columns 3 and 4 get +1 within the limit. Otherwise any column gets +1 within
					// the limit.
					if(koltukdDurum[1][1].equals("-1"))
					{
						for (int i = 0; i < koltukdDurum.length; i++) {
							
							if(Integer.parseInt(koltukView.getTag().toString()) == 0 + (i * 5)  )
							{
								KoltukSec( koltukView, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1,0,true);
								break;
							}
							else if(Integer.parseInt(koltukView.getTag().toString()) == 3 + (i * 5)  )
							{
								
									if(tekliBayanKoltuk <= maxtekBayanKoltuk - 1)
									{
										KoltukSec( koltukView, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1,1,true);	
									}		
									else
									{
										CreateAlertDialog("Koltuk Seçimi",maxBayanMsg);
									}
									
									break;
							}
							else if(Integer.parseInt(koltukView.getTag().toString()) == 4 + (i * 5)  )
							{
								if(tekliBayanKoltuk <= maxtekBayanKoltuk - 1)
								{
									KoltukSec( koltukView, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1,1,true);	
								}		
								else
								{
									CreateAlertDialog("Koltuk Seçimi",maxBayanMsg);
								}
								
								break;
							}
						}
						
					}
					else
					{
						if(tekliBayanKoltuk <= maxtekBayanKoltuk - 1)
						{
							KoltukSec( koltukView, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1,1,true);	
						}		
						else
						{
							CreateAlertDialog("Koltuk Seçimi",maxBayanMsg);
						}
					}
				
				}
				else if(Integer.parseInt(koltukdDurum[Integer.parseInt(koltukView.getTag().toString())][3]) == 2)
				{
					CreateAlertDialog("Koltuk Seçimi", "Bu koltuk \n bay yolcularımız tarafından seçilebilir.");
				}
				else if(Integer.parseInt(koltukdDurum[Integer.parseInt(koltukView.getTag().toString())][3]) == 1)
				{
					// A woman taking a DurumYan 1 seat marks column [6] and passes -1.
					KoltukSec( koltukView, 5, "1",true, "1", R.drawable.koltuksecilibayan,1, -1,true);
				}
			}
		});

		tekbayButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cinsiyet = "2";
				dialog.dismiss();
				
				// A man may take DurumYan 0 or 2 seats with a delta of 0. DurumYan 1 seats only
				// give a refusal message.
				if(Integer.parseInt(koltukdDurum[Integer.parseInt(koltukView.getTag().toString())][3]) == 0)
				{
					KoltukSec( koltukView, 5, "1", false, "", R.drawable.koltuksecilibay, 1,0,true);
				}
				if(Integer.parseInt(koltukdDurum[Integer.parseInt(koltukView.getTag().toString())][3]) == 2)
				{
					KoltukSec( koltukView, 5, "1", false, "", R.drawable.koltuksecilibay, 1,0,true);
				}
				if(Integer.parseInt(koltukdDurum[Integer.parseInt(koltukView.getTag().toString())][3]) == 1)
				{
					CreateAlertDialog("Koltuk Seçimi", "Bu koltuk \n bayan yolcularımız tarafından seçilebilir.");
				}
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Counts Koltuk elements in KoltukXml and divides by 5 with integer division. For example, 62
	 * cells give 12 rows and the last 2 cells are not drawn. A parse failure gives 0.
	 */
	public int listViewCount()
	{	
		 DocumentBuilderFactory db = DocumentBuilderFactory.newInstance();
	   try 
	   {
	        DocumentBuilder dbb = db.newDocumentBuilder();
	        InputSource is = new InputSource();
	        is.setCharacterStream(new StringReader(KoltukXml));
	        Document doc = dbb.parse(is);

	        NodeList nodes = doc.getElementsByTagName("Koltuk");
	        	        
	        return nodes.getLength()/5;
	     
	   } catch (Exception e) {
		    
	   }
		return 0;
	}
	
	/**
	 * The returned positions are offsets into the image array. -1 only comes back for names not
	 * listed, and getView passes only listed names.
	 */
	public int getImageIndex(String durum,int koltukIndex)
	{
		// A seat already in koltukNuList keeps its selected image whatever durum says, so a row
		// rebuilt while scrolling still shows the choice. The image follows cinsiyet, "1" bayan or
		// "2" bay; with "0" it falls through to durum.
		for (int k = 0; k < koltukNuList.size(); k++) {
			if(Integer.parseInt(koltukNuList.get(k).toString()) == Integer.parseInt(koltukdDurum[koltukIndex][1]))
			{
				if(cinsiyet == "1")  // BAYAN
				{
					return 5;
				}
				else if(cinsiyet == "2")  // BAY
				{
					return 4;
				}
			}
		}
		
		
		if(durum.equals("SecBay"))
		{
			return 4;
		}else if(durum.equals("SecBayan"))
		{
			return 5;
		}
		else if(durum.equals("YanBos"))
		{
			return 0;
		}else if(durum.equals("YanBayan"))
		{
			return 1;
		}else if(durum.equals("YanBay"))
		{
			return 2;
		}
		else if(durum.equals("Dolu"))
		{
			return 3;
		}
		else if(durum.equals("Koridor"))
		{
			return 6;
		}
		else if(durum.equals("Kapı"))
		{
			return 7;
		}
		else if(durum.equals("ka"))
		{
			return 8;
		}
		else if(durum.equals("pi"))
		{
			return 9;
		}
		else if(durum.equals("ma"))
		{
			return 10;
		}
		else if(durum.equals("sa"))
		{
			return 11;
		}
		return -1;
	}
	
	/**
	 * POSTs the XML with Content-type text/xml and reads the whole reply, adding the system line
	 * separator after every line, the last one included. Any exception turns the result into "a".
	 */
	public String postdata(String url, String postXML) {
		String deger = "";
		try{
			URL myURL = new URL(url);
			URLConnection myURLConnection = myURL.openConnection();

			myURLConnection.setRequestProperty("Content-type", "text/xml");
			myURLConnection.setDoOutput(true);	
			
			OutputStreamWriter out = new OutputStreamWriter(myURLConnection
					.getOutputStream());

			out.write(postXML);
			out.flush();
		    
			BufferedReader in = new BufferedReader(new InputStreamReader(
					myURLConnection.getInputStream()));

			StringBuffer data = new StringBuffer();
			String line;
			String srt = System.getProperty("line.separator");

			while ((line = in.readLine()) != null) {
				data.append(line + srt);
			}
			deger = data.toString();

			out.close();
			in.close();
		}catch(Exception e)
		{
			deger = "a";
		}
		
	return deger;
	}

		/**
		 * Returns the text of the element's first child, or "?" when that child is not character
		 * data, as with an empty element. A null element throws NullPointerException, which
		 * populateList's catch takes.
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
		 * Shows a "Yükleniyor..." dialog in onPreExecute and dismisses it in onPostExecute.
		 * doInBackground returns at once.
		 */
		public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>{

			private ProgressDialog dialog = new ProgressDialog(KoltukSayfa.this,AlertDialog.THEME_HOLO_DARK);

			protected void onPostExecute(Void result) {
				dialog.dismiss();
			}

			protected void onPreExecute() {

				dialog.setMessage("Yükleniyor...");
				dialog.show();
			}

			protected Void doInBackground(final Void... args) {


				return null;

			}

		}
		
		 @SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
		    	@SuppressLint("SetTextI18n") 
		      public void handleMessage(Message msg) {
		 
		         if (msg.what == 0) {
		        	 KoltukXml = (String) msg.obj;
		        	 populateList(KoltukXml);
		        	 koltukNuList.clear();
		        	 yolcuSayisi = 0;
		        	 secilenKoltukSayisi = 0;
		        	 YanSayisi();
		        	 tekliBayanKoltuk = tekBayanKoltuk;
		        	 
		        	 SaatText.setText(SeferSayfa.list.get(SeferPosition).get("saat") + " - " + SeferSayfa.list.get(SeferPosition).get("guzergah"));
		        	 
		        	 if(SeferPosition != 0)
				        {
					        OncekiSeferText.setText(SeferSayfa.list.get(SeferPosition -1).get("saat"));
				        }else
				        {
				        	OncekiSeferText.setText("");
				        	OncekiSeferButton.setClickable(false);
				        }
				        
				        if(SeferPosition != SeferSayfa.SeferSaat.length-1)
				        {
					        SonrakiSeferText.setText(SeferSayfa.list.get(SeferPosition +1).get("saat"));
				        }else
				        {
				        	SonrakiSeferText.setText("");
				        	SonrakiSeferText.setClickable(false);
				        }
		        	  getListView().setAdapter(new MyCustomAdapter(text, image));
		        	  getListView().setDividerHeight(0);
		         }
		      }
		   };
	/**
	 * Recounts the side-seat totals from koltukdDurum and sets both Baslangic copies equal to the
	 * new counts. A non-numeric Durum or DurumYan in the first loop shows an error alert instead
	 * of stopping the screen.
	 */
	public void YanSayisi()
	{
		/*TekliBayanKoltugu*/
		
		tekBayanKoltuk = 0;
		
		try {
			for (int i = 0; i < koltukdDurum.length; i++) {
				
				if(Integer.parseInt(koltukdDurum[i][3]) == 1 && Integer.parseInt(koltukdDurum[i][2]) == 0)
				{
					tekBayanKoltuk++;
				}
			}
			Log.d("puppet", "tekBayanKoltuk "+tekBayanKoltuk);
			Log.d("puppet", "tekBayanKoltukBaslangic "+tekBayanKoltukBaslangic);
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
			
			String dialogBaslik = "HATA OLUŞTU";
	    	String dialogMsg = "Sayfa yüklenirken hata oluştu, lütfen tekrar deneyiniz";
	    	CreateAlertDialog(dialogBaslik, dialogMsg);
		}

		tekBayanKoltukBaslangic = tekBayanKoltuk;
		
		
		/*TekliBayKoltugu*/
		tekBayKoltuk = 0;
		
		// When Ara.BayanSonKoltukSayi is "0", the last five cells (the final row) are left out of
		// the man count. For example, 60 cells are checked only up to index 54.
		Integer bayanTekkoltukBasla = 0;
		if(Ara.BayanSonKoltukSayi.equals("0"))
		{
			bayanTekkoltukBasla = 5;
		}
		
		for (int i = 0; i < koltukdDurum.length-bayanTekkoltukBasla; i++) {
			
			if(Integer.parseInt(koltukdDurum[i][3]) == 2 && Integer.parseInt(koltukdDurum[i][2]) == 0)
			{
					// Each entry of bayanaSatilamayacakKoltuk that matches the seat subtracts 1
					// before the usual +1. A seat listed once therefore adds nothing to
					// tekBayKoltuk.
					if(bayanaSatilamayacakKoltuk != null && bayanaSatilamayacakKoltuk.length > 0)
					{
						for (Integer j = 0; j < bayanaSatilamayacakKoltuk.length; j++) {

							if(koltukdDurum[i][1].equals(bayanaSatilamayacakKoltuk[j]))
							{
								tekBayKoltuk--;
							}
						}
					}
				
					tekBayKoltuk += 1;
				
			}
		}
		
		tekBayKoltukBaslangic = tekBayKoltuk;
	}
	
	/**
	 * Returns true while the current time is not after the parsed date, the same instant included.
	 * When the text does not match dd.MM.yyyy HH:mm:ss, it returns false.
	 */
	public static Boolean convertFromStringToDateTimeCompare(String tarih) {
		  
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		
		Date date2 = null;
		try {
		    date2 = format.parse(tarih);
		} catch (Exception e) {
		    e.printStackTrace();
		    
		}
		Date date1 = new Date();
		
		if(date2 == null )
		{
			return false;
		}
		
		if(date1.compareTo(date2) > 0)
		{
			return false;
		}else
		{
			return true;
		}
		
	  
	}
		
	/**
	 * Fills the trip fields and koltukdDurum from the seat XML. Each Sefer element overwrites the
	 * same fields, so with several of them the last one's values remain. Any exception in parsing
	 * leaves an empty table and an empty KoltukXml.
	 */
	private void populateList(String KoltukXml) {
		
					try {
					        DocumentBuilder dbb = DocumentBuilderFactory.newInstance().newDocumentBuilder();
					        InputSource is = new InputSource();
					        is.setCharacterStream(new StringReader(KoltukXml));
					        Document doc = dbb.parse(is);
	
					        NodeList nodes = doc.getElementsByTagName("Koltuk");
					        // The table is sized to the number of Koltuk elements with seven
					        // columns. Columns [5] and [6] are filled in the seat loop below.
					        koltukdDurum = new String[nodes.getLength()][7];
	
					        NodeList seferList = doc.getElementsByTagName("Sefer");
					        for (int i=0; i<seferList.getLength(); i++)
					        {
				                Element Idx = (Element) seferList.item(i);
				                
	
				                Element E1 = (Element) Idx.getElementsByTagName("KalkisAdi").item(0);
				                String kalkis = getCharacterDataFromElement(E1).toString();   // KALKIS
				                KalkisSehir = kalkis;
				                
				                Element E2 = (Element) Idx.getElementsByTagName("VarisAdi").item(0);
				                String varis = getCharacterDataFromElement(E2).toString();    // VARIS
				                VarisSehir = varis;
				                
				                
				                Element E12 = (Element) Idx.getElementsByTagName("SubeSatistaTcKimlikNoYazmakZorunlu").item(0);
				                TcZorunlu = getCharacterDataFromElement(E12).toString();
				                
				                	
				                /*ZAMAN*/
				                Element E3 = (Element) Idx.getElementsByTagName("InternetTarihSaat").item(0);
				                String otobusTarih = getCharacterDataFromElement(E3).toString();
				                
				                // Tarih takes the first 11 characters of InternetTarihSaat and
				                // Saat takes the 5 characters from index 11. A shorter string
				                // throws and ends in the catch below.
				                Tarih = otobusTarih.substring(0, 11);
				                Saat = otobusTarih.substring(11, 16);
				                
				                Element E8 = (Element) Idx.getElementsByTagName("MaximumRezerveTarihiSaati").item(0);
				                maxRezerveTarih = getCharacterDataFromElement(E8).toString();
				                
				                Element E11 = (Element) Idx.getElementsByTagName("YolcuUyePuanToplam").item(0);
				                YolcuUyePuanToplamString = getCharacterDataFromElement(E11).toString();
				                
				                Element E13 = (Element) Idx.getElementsByTagName("YolcuUyePuanCarpan").item(0);
				                YolcuUyePuanCarpanString = getCharacterDataFromElement(E13).toString();
				                
				                // commit writes the two member point values synchronously, once
				                // for each Sefer element.
				                mPrefsEditor.putString("FixUyePuan", YolcuUyePuanToplamString);
				                mPrefsEditor.putString("FixUyeCarpan", YolcuUyePuanCarpanString);
				                mPrefsEditor.commit();
				                
				                Element E4 = (Element) Idx.getElementsByTagName("OtobusTipIkinciKatSira").item(0);
				                String ikinciKatBaslangic = getCharacterDataFromElement(E4).toString();
				                OtobusIkinciKatSira = Integer.parseInt(ikinciKatBaslangic);
				                
				                Element E5 = (Element) Idx.getElementsByTagName("MaximumBosBayanYaniSayisi").item(0);
				                String maxtekBayanKoltukStr = getCharacterDataFromElement(E5).toString();  // Maximum Tek Bayan Koltuk
				            	
				                maxtekBayanKoltuk = Integer.parseInt(maxtekBayanKoltukStr);
				                
				               
				                // A limit of 0 from the XML is replaced with 50, so the checks
				                // that compare against maxtekBayanKoltuk - 1 still allow
				                // selections.
				                if(maxtekBayanKoltuk == 0)
				                {
				                	maxtekBayanKoltuk = 50;
				                }
				                Log.d("puppet", "MaximumBosBayanYaniSayisi "+maxtekBayanKoltuk);
				                maxBayanMsg = "Lütfen en fazla "+maxtekBayanKoltuk+" adet tekli bayan koltuğu olacak şekilde koltuk seçimi yapınız.";

				                Element E6 = (Element) Idx.getElementsByTagName("MaximumBosBayYaniSayisi").item(0);
				                String maxtekBayKoltukStr = getCharacterDataFromElement(E6).toString();
				            	
				                maxtekBayKoltuk = Integer.parseInt(maxtekBayKoltukStr);
				                
				                if(maxtekBayKoltuk == 0)
				                {
				                	maxtekBayKoltuk = 50;
				                }
				                
				                
				                
				                Element E7 = (Element) Idx.getElementsByTagName("HatNo").item(0);
				                String hattNu = getCharacterDataFromElement(E7).toString();
				                HatNu = hattNu;
				                
				                
				                NodeList KalkisTerminalAdiSaatlerilist = Idx.getElementsByTagName("KalkisTerminalAdiSaatleri");
				                Element Ela = (Element) KalkisTerminalAdiSaatlerilist.item(0);
				                // These two elements are optional. When one is missing, the field
				                // keeps its earlier value, which may come from a previous trip.
				                if(KalkisTerminalAdiSaatlerilist.getLength()!= 0){
				                	String KalkisTeminalzaman = getCharacterDataFromElement(Ela).toString();
				                	KalkisTerminalAdiSaatleri = KalkisTeminalzaman;
				                }
				                
				                NodeList BayanaSatilamayacakDurakNolist = Idx.getElementsByTagName("OtobusBayanSatilamayacakKoltuklar");
				                Element El2 = (Element) BayanaSatilamayacakDurakNolist.item(0);
				                if(BayanaSatilamayacakDurakNolist.getLength()!= 0){
				          
				                	String BayanaSatilamayacakDurak = getCharacterDataFromElement(El2).toString();
				                	bayanaSatilamayacakKoltuk = BayanaSatilamayacakDurak.split(",");
				                }
				        }
					        
	
					        // With no rows, the first failure shows an error and calls finish.
					        // finish does not stop this method, and the seat loop runs zero times.
					        ListViewCount = nodes.getLength()/5;
					        if(ListViewCount <=0 && !hataVerildi)
					        {
					        	String dialogMsg = "Otobüs bilgileri alınamadı, lütfen tekrar deneyiniz.";
				        		
				        		CreateAlertDialog("HATA OLUŞTU", dialogMsg);
				        		
				        		hataVerildi = true;
				        		finish();
					        }
	
					        for  (int i = 0; i < nodes.getLength(); i++) {
					            Element element = (Element) nodes.item(i);
					     
					            Element E = (Element) element.getElementsByTagName("KoltukStr").item(0);
					            String Koltukstr = getCharacterDataFromElement(E).toString();
					            koltukdDurum[i][0] = Koltukstr;
					            // Every seat starts unselected and unmarked, so a trip loaded by
					            // handler carries nothing over from the previous one.
					            koltukdDurum[i][5] = "0";
					            koltukdDurum[i][6] = "0"; //TEKLI BAYAN KONTROLU
						            
					            Element Ea = (Element) element.getElementsByTagName("KoltukNo").item(0);
					            String KoltukNo = getCharacterDataFromElement(Ea).toString();
					            koltukdDurum[i][1] = KoltukNo;
					            
					            Element El = (Element) element.getElementsByTagName("Durum").item(0);
					            String Durum = getCharacterDataFromElement(El).toString();
					            koltukdDurum[i][2] = Durum;
					            
					            Element Elem = (Element) element.getElementsByTagName("DurumYan").item(0);
					            String DurumYan = getCharacterDataFromElement(Elem).toString();
					            koltukdDurum[i][3] = DurumYan;
				                
				                
					            Element a = (Element) element.getElementsByTagName("KoltukFiyatiInternet").item(0);
					            String fiyat = getCharacterDataFromElement(a).toString();
					            koltukdDurum[i][4] = fiyat;
	
					        } 
					        
					    } catch (Exception e) { 
					    	// Any parse or number error ends here with one dialog, including
					    	// parseInt on the "?" placeholder. koltukdDurum is then left
					    	// empty.
					    	String dialogMsg = "Koltuk bilgileri alınamadı , tekrar deneyin.";
			        		
			        		CreateAlertDialog("HATA OLUŞTU", dialogMsg);
			        		koltukdDurum = new String[0][7];
			        		this.KoltukXml = "";
		}
		
	}
}
