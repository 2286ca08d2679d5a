/*
 * Shows the bus trips found for one route and date, starting from the XML passed in the launching
 * Intent under "seferler". populateList parses that XML into the static list of row maps plus
 * several index-aligned arrays, and listDoldur binds them to the ListView. The previous-day and
 * next-day buttons and the date slider fetch new XML on a worker thread through postData and store
 * it in veriGunDegistir. They then send message 0 to handler, which rebuilds the list on the main
 * thread and reapplies the seat-layout filter. Tapping a row copies that row's values into static
 * fields and extras and opens the seat screen. The info button opens a details dialog built from
 * OtobusOzellikler, and the share button stacks the banner and every row into one bitmap.
 */
package com.melletor.niksarkale;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import com.melletor.csr.postData;
import com.melletor.csr.DateSlider;
import com.melletor.csr.AlertDialogActivity;
import com.melletor.csr.OOzellikDialogActivity;

/**
 * The activity's state lives mostly in fields, and several of them are static. The row arrays
 * below are always rebuilt together by populateList and compacted together by filtrele, so index i
 * refers to the same trip in each of them and in list.
 */
public class SeferSayfa extends ListActivity {
 /**
  * Date of the tapped trip, copied from that row's "TarihSeferSayfaArray" entry in
  * onListItemClick.
  */
 public static String TarihSeferSayfa;
 /**
  * Holds the first 10 characters of each trip's Tarih element, in the same order as the list rows.
  */
 public static String[] TarihSeferSayfaArray;
 /**
  * Tracking number of the tapped trip, taken from SeferTakipNo at the tapped position.
  */
 public static String SeferTakip="";
 /**
  * Raw YerelInternetSaat text of the tapped trip. The per-row array below is also compared against
  * the selected date to place the night header.
  */
 public static String YerelInternetSaatOrjinal="";
 public static String[] YerelInternetSaatOrjinalArray;
 /**
  * YerelInternetSaat of the tapped trip after populateList formats it as "day month year weekday".
  */
 public static String YerelInternetSaat="";
 public static String[] YerelInternetSaatArray;
 /**
  * Dialog id passed to showDialog and matched in onCreateDialog.
  */
 static final int DEFAULTDATESELECTOR_ID = 0;
 
 /**
  * Tracking number of each trip, index-aligned with list.
  */
 String[] SeferTakipNo;
 /**
  * Static so that the static getWholeListViewItemsToBitmap can capture it.
  */
 static LinearLayout linearLayoutBanner;
 SharedPreferences.Editor mPrefsEditor;
 SharedPreferences mSharedPrefs;
 
 private String postdata;
 /**
  * Index of the last tapped row. It stays -1 until a row with a seat-request XML is opened.
  */
 public static Integer Seferposition=-1;
 /**
  * Static reference for getWholeListViewItemsToBitmap, which reads its adapter and width.
  */
 static android.widget.ListView listviev1;
 String KalkisYeri="";
 String VarisYeri="";
 String WebUyeNo="";
 /**
  * Passenger count as text, copied into every request XML and into the seat screen's extras.
  */
 String yolcuSayisi;
 /**
  * Free-seat count per trip as text. "0" marks the trip as full, both for the price column and for
  * the tap check.
  */
 String[] SeferBosKoltukSayisi;
 /**
  * Trip time per row, taken from the Saat element.
  */
 public static String[] SeferSaat;
 LinearLayout oncekiGunButton;
 /**
  * Date currently shown. gunAta sets it from SeferTarih, gunDegistir and onDateSet move it, and
  * oncekigunShow compares it with today.
  */
 Date SeferDate;
 Button tarihGoster;
 TextView gunText;
 /**
  * Start date in dd-MM-yyyy form, taken from the "Tarih" extra. The calendar button reverses its
  * parts on every click.
  */
 String SeferTarih;
 /**
  * Operation type sent in every request XML and passed to the seat screen.
  */
 String islemTipi="";
 /**
  * Trip XML received at start. listDoldur and filtrele fall back to it while veriGunDegistir is
  * empty, and OtobusOzellikler always parses it.
  */
 String seferdata;
 /**
  * String of '0' and '1' characters for the row whose info button was tapped. OtobusOzellikler
  * treats a '1' at index u as selecting element u of the feature array.
  */
 String OTipOzellik;
 /**
  * Together with positionArti, limits the night header to one row. Every path that loads a new day
  * or filter resets both values.
  */
 Boolean geceVisible=false;
 Integer positionArti=0;
 /**
  * Active seat-layout filter, equal to the spinner position: 0 for all, 1 for "2+1", 2 for "2+2".
  * handler reads it to reapply the filter after a reload.
  */
 Integer filtered=0;
 /**
  * True when going back one day is allowed. oncekigunShow sets it to false only when the shown
  * date is today.
  */
 Boolean OncekiMesajKontrol=true;
 
 /**
  * One map per trip row. Both adapters read this static field on every getView call, so replacing
  * it in filtrele changes what any existing adapter shows.
  */
 public static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
 /**
  * Seat-request XML per trip, assembled field by field in populateList.
  */
 public static String[] xmlOtobus;
 /**
  * Created on the main thread at the end of onCreate. Worker threads send it message 0 after
  * storing new trip XML.
  */
 private Handler handler;
 
 String firmaNo[];
 
 /**
  * Feature rows for one bus type. OtobusOzellikler refills it before each details dialog, and
  * populateList clears it.
  */
 static ArrayList<HashMap<String, String>> listOtobusOzellik = new ArrayList<HashMap<String, String>>();
 /**
  * Spinner entries. Their positions 0, 1 and 2 are the values stored in filtered.
  */
 String[] KoltukTipi={ "Hepsi","2+1","2+2" };
 ArrayAdapter<String> adapterKoltukTipi;
 
 /**
  * Trip XML from the latest day change. It stays "" until the first fetch, and that empty value is
  * the signal to fall back to seferdata.
  */
 String veriGunDegistir="";
 
 /**
  * These bundles and the Intent are created once and reused for every tap. putString overwrites
  * the same key each time, so the last tapped row's values are the ones carried.
  */
 final Bundle OtobusXmlBundle = new Bundle();
 final Bundle YolcuSayisi = new Bundle();
 final Bundle IslemTipi = new Bundle();
 final Bundle SeferSaatBundle = new Bundle();
 final Intent KoltukSayfaIntent = new Intent("com.melletor.niksarkale.KOLTUKSAYFA");
 
 /**
  * Selected date as a Calendar. onCreateDialog passes this same object as the slider minimum, and
  * row getView compares each trip's date with it for the night header.
  */
 Calendar islemTarih = Calendar.getInstance();

	/**
	 * When there is no connection, only an alert is shown and its button finishes the activity.
	 * When connected, the views, listeners and handler are wired and the initial XML is shown.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seferthema);
		// Test internet connect 
		 if( !isConn() )
		 {
		  // Offline path: nothing below in the else branch runs, so no list, listeners or handler
		  // exist.
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		   builder.setTitle ("Bağlantı Sağlanamadı.");
		   builder.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
		   builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		     SeferSayfa.this.finish();
		    }
		   });
		   AlertDialog alertDialog = builder.create();
		   alertDialog.show();         
		 }
		 else{
			 
// preference
			 mSharedPrefs  =getSharedPreferences(this.getApplicationInfo().packageName, MODE_PRIVATE);
			 // Preferences are stored in a private file named after the package.
			 mPrefsEditor = mSharedPrefs.edit();
			 // Member number defaults to "0" and is copied into every seat-request XML.
			 WebUyeNo=mSharedPrefs.getString("WebUyeNo","0");
 
// banner
			 linearLayoutBanner = (LinearLayout) findViewById(R.id.linearLayoutBanner);
			 
// layout tanımlama	      
	       oncekiGunButton = (LinearLayout) findViewById(R.id.oncekigunButton);
	       LinearLayout sonrakiGunButton = (LinearLayout) findViewById(R.id.sonrakigunButton);
	       tarihGoster = (Button) findViewById(R.id.defaultDateSelectButton);
	       
	       gunText = (TextView) findViewById(R.id.gunText);
	       
// sefer verileri     	
           final Bundle ecran = getIntent().getExtras();
           // The launching Intent must carry extras. The keys read here are "seferler",
           // "yolcuSayisi", "Kalkis", "Varis", "islemTipi" and "Tarih".
           seferdata =ecran.getString("seferler");
           yolcuSayisi =ecran.getString("yolcuSayisi");
//Kalkis, Varis, Tipi, Tarih;           
           Bundle KalkisEkran = getIntent().getExtras();
           Bundle VarisEkran = getIntent().getExtras();
           Bundle islemTipiEkran = getIntent().getExtras();
           KalkisYeri= KalkisEkran.getString("Kalkis");
           VarisYeri= VarisEkran.getString("Varis");
           islemTipi= islemTipiEkran.getString("islemTipi");         
           // Expected in dd-MM-yyyy form, the pattern parsed both below and in gunAta.
           SeferTarih =getIntent().getExtras().getString("Tarih");     
       	
           postdata =ecran.getString("seferler");
 
// seçim ekranına dönüş
           Button ekranDon = (Button) findViewById(R.id.seferSorgulamaButton);
           SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");

	       // If parsing fails, the error is printed and islemTarih keeps the current time.
	       try {
	    	   islemTarih.setTime(simpleDateFormat.parse(SeferTarih));
			} catch (ParseException e) {
				e.printStackTrace();
			}
           
           ekranDon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	           
           // Kept statically so the share capture can reach the list without the activity.
           listviev1 = getListView();
           getListView().setDividerHeight(0);
           
// Banner
			LinearLayout imageBanner = (LinearLayout) findViewById(R.id.imageBanner);
			WindowManager w = (WindowManager) getSystemService(WINDOW_SERVICE);
			// The banner height is a quarter of the screen width. For example, a 1080-pixel-wide
			// screen gives a 270-pixel-tall banner.
			float screen_width = w.getDefaultDisplay().getWidth();
			LinearLayout.LayoutParams linlaHeaderParams = new LinearLayout.LayoutParams(w.getDefaultDisplay().getWidth(), (int) (screen_width / 4));
			imageBanner.setLayoutParams(linlaHeaderParams);				
			ImageView mImageView = new ImageView(this);
			// Picasso loads into an ImageView that is never added to a layout. Only on success is
			// its drawable copied to the banner background; on error the banner keeps its layout
			// background. The URL is the FirmaLogoURL string, then Ara.FirmaNo, then the fixed
			// file suffix.
			Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg").into(mImageView, new Callback() {
				@Override
				public void onSuccess() {
					imageBanner.setBackground(mImageView.getDrawable());
				}
				@Override
				public void onError() {
				}
			});
           
// sayfa ilk açıldığında gün tanımlama    
   		 	gunAta();

   		 	listDoldur(seferdata); 			
   		 	
  			// Reads SeferDate, so it has to run after gunAta has parsed the start date.
  			oncekigunShow();

  			// paylas başla
  	       	((LinearLayout) findViewById(R.id.PaylasMenuLinear)).setOnClickListener(new View.OnClickListener() {
		    	@Override
                public void onClick(View v) {
						// Building the image and writing files happens on a new thread while the
						// progress dialog is shown.
						ProgressDialog progDailog = ProgressDialog.show(SeferSayfa.this, null, "Seferler Yükleniyor...", true);
	    				new Thread() {
						public void run() {

							try{
							// One bitmap holding the banner followed by every adapter row.
							Bitmap b = getWholeListViewItemsToBitmap();
  							
  							Intent share = new Intent(Intent.ACTION_SEND);
  							share.setType("image/jpeg");

  								ByteArrayOutputStream bytes = new ByteArrayOutputStream();
  								// JPEG at quality 100 is written to seferlistesi.jpg in external
  								// storage. An IOException is printed and the share still
  								// continues.
  								b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);			//quality to 100 for the best possible quality
  								File f = new File(Environment.getExternalStorageDirectory() + File.separator + "seferlistesi.jpg");
  								try 
  								{
  								f.createNewFile();
  								FileOutputStream fo = new FileOutputStream(f);
  								fo.write(bytes.toByteArray());
  								fo.close();
  								} 
  								catch (IOException e) 
  								{
  								e.printStackTrace();
  								}
  								// insertImage stores the bitmap in the media store and returns its
  								// content URI as a string. That URI is what the chooser shares.
  								String mediaPath = MediaStore.Images.Media.insertImage(SeferSayfa.this.getContentResolver(), b, "title", null);
                                Uri imageUri = Uri.parse(mediaPath);
                               
                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                sendIntent.setType("image/png");
                                startActivity(Intent.createChooser(sendIntent, "Sefer Listesini Paylaş"));
							}catch(Exception e){
								
							}
							// Reached whether or not the share succeeded, because every exception
							// above is caught and ignored.
							progDailog.dismiss();
						}}.start();					
                }
            });
  			//paylas bitti
  	       	
  	       	//filtre başla
	Spinner mySpinner=(Spinner) findViewById(R.id.mySpinner);
	((LinearLayout) findViewById(R.id.FiltreMenuLinear)).setOnClickListener(new View.OnClickListener() {
    	@Override
        public void onClick(View v) {
    		// The filter menu has no list of its own and only opens the spinner.
    		mySpinner.performClick();
   	    	}
   		});
	
	ImageView filtreButton=(ImageView)findViewById(R.id.filtreButton);
	RelativeLayout filtreAciklamaLayout=(RelativeLayout)findViewById(R.id.filtreAciklamaLayout);
	TextView filtreTv=(TextView)findViewById(R.id.filtreTv);
	
	mySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
		// Each selection first restores the full list from the newest XML and clears the filter
		// badge. Only positions 1 and 2 then filter and show the badge, so position 0 leaves all
		// rows.
		public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

			if(veriGunDegistir.equals(""))
			{
				listDoldur(seferdata);
			}
			else
			{
				listDoldur(veriGunDegistir);
			}
			// Stored so that handler can reapply the same filter after a day change.
			filtered=0;
			filtreButton.setBackgroundResource(R.drawable.filtrele);
			filtreAciklamaLayout.setVisibility(View.GONE);
		    if (position==1)
		    {
		    	filtrele("2+1");
		    	filtered=1;
		    	filtreButton.setBackgroundResource(R.drawable.filtrelendi);
				filtreTv.setText("2+1");        
		        filtreAciklamaLayout.setVisibility(View.VISIBLE);
		    }
		    else if(position==2)
		    {
		    	filtrele("2+2");
		    	filtered=2;
		    	filtreButton.setBackgroundResource(R.drawable.filtrelendi);
				filtreTv.setText("2+2");
		        filtreAciklamaLayout.setVisibility(View.VISIBLE);
		    }
		}

		public void onNothingSelected(AdapterView<?> arg0) { }
		});
		// The listener is attached before the adapter. Any selection event the spinner raises for
		// the adapter therefore goes through the handler above.
		adapterKoltukTipi = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, KoltukTipi);
		adapterKoltukTipi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mySpinner.setAdapter(adapterKoltukTipi);
		//filtre bitiş
		
// önceki gün butonu						
        oncekiGunButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	// arkaPlanIsleri only shows a "Yükleniyor..." dialog and dismisses it once its
            	// empty background step returns. gunDegistir(-1) may still refuse if the shown
            	// date is today.
            	new arkaPlanIsleri().execute();
            	
            	gunDegistir(-1);
            }
        });    	 
 
// sonraki gün butonu
        sonrakiGunButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	// Moving forward is always allowed, because gunDegistir skips its check when the
            	// argument is 1.
            	gunDegistir(1);
            }
        });   
        
// takvimi çağırma butonu        
        tarihGoster.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String tarih1;
                // Swaps the first and third parts of SeferTarih, so a dd-MM-yyyy value becomes
                // yyyy-MM-dd. A second click swaps them back.
                String[] geciciDizi = SeferTarih.split("-");
                tarih1 = geciciDizi[2] + "-" + geciciDizi[1] + "-" + geciciDizi[0];
                SeferTarih = tarih1;
            	
                // Managed dialog: the first call builds it through onCreateDialog, and later calls
                // show the same instance.
                showDialog(DEFAULTDATESELECTOR_ID);                
            }
        });  
        
	    // Runs on the main thread for message 0 from gunDegistir or onDateSet. It always rebuilds
	    // from veriGunDegistir, reapplies the remembered filter and then updates the back-day
	    // rule.
	    handler = new Handler(){
	        public void handleMessage(Message msg) {
	            if(msg.what==0){
	            	if(filtered==0)
	        		{
	            		listDoldur(veriGunDegistir);
	        		}
	        		else if(filtered==1)
	        		{
	        			listDoldur(veriGunDegistir);
	    		    	filtrele("2+1");
	        		}
	        		else if(filtered==2){
	        			listDoldur(veriGunDegistir);
	    		    	filtrele("2+2");
	        		}
		    	oncekigunShow();
	            }
	        };
	    };

	}
 }


 /**
  * The minimum is islemTarih itself rather than a copy, so a date picked later becomes the new
  * lower bound. The maximum is ten years from now and the slider starts at the current time. Any
  * id other than DEFAULTDATESELECTOR_ID returns null.
  */
 @Override
 	protected Dialog onCreateDialog(int id) {
 
	 Calendar calMin = islemTarih;
	 Calendar calMax = Calendar.getInstance();
	 calMax.add(Calendar.YEAR, 10);
  switch (id) {
   case DEFAULTDATESELECTOR_ID:
    return new DefaultDateSlider(this, mDateSetListener,calMin, Calendar.getInstance(), calMax);
  }
  return null;
 }
 
 private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {

  @SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
	public void onDateSet(DateSlider view, Calendar selectedDate) {

	  // %tY-%tm-%td gives a year-month-day string with two-digit month and day, the form the
	  // service request uses.
	  String SeferXmlDate=String.format("%tY-%tm-%td",selectedDate.getTime(),selectedDate.getTime(),selectedDate.getTime());
	  // %te is the day without padding and %tb the short month name in the default locale,
	  // followed by two spaces and the year.
	  tarihGoster.setText(String.format("%te %tb  %tY",selectedDate.getTime(),selectedDate.getTime(),selectedDate.getTime()));
	  gunText.setText(String.format("%tA",selectedDate.getTime()));
	  SeferDate=selectedDate.getTime();
	  islemTarih.setTime(SeferDate);
	  geceVisible=false;
	  positionArti=0;
   
	  final String param2=SeferXmlDate;

	  ProgressDialog progDailog = ProgressDialog.show(SeferSayfa.this, null, "Seferler Yükleniyor...", true);
		new Thread(new Runnable() {
	        public void run() {
	        	postData ws=new postData();
	        	// The request XML is built by concatenation from the route, the date, the
	        	// operation type and the passenger count. The reply string becomes the new
	        	// veriGunDegistir.
	        	veriGunDegistir=ws.postdata(getResources().getString(R.string.FirmaURL),"<Sefer><KalkisAdi>"+KalkisYeri+"</KalkisAdi><VarisAdi>"+VarisYeri+"</VarisAdi><Tarih>"+
	        		 param2+"</Tarih><AraNoktaGelsin>1</AraNoktaGelsin><IslemTipi>"+islemTipi+"</IslemTipi><YolcuSayisi>"+
	        			 yolcuSayisi+"</YolcuSayisi><DoluSeferGoster>0</DoluSeferGoster></Sefer>");
	        	
	            // The message is sent before the dialog is dismissed. The list rebuild happens
	            // later on the main thread.
	            handler.sendEmptyMessage(0);
	        	progDailog.dismiss();

	        }
	    }).start();
  }

 };

 /**
  * position indexes both the current list and SeferBosKoltukSayisi. filtrele compacts them
  * together, so they still agree after filtering. A full trip opens an alert screen; any other
  * trip copies its data on a worker thread and opens the seat screen.
  */
 @Override
 protected void onListItemClick(android.widget.ListView l, View v, int position, long id) {


  if(SeferBosKoltukSayisi[position].equals("0"))
  {
	    Intent syncIntent = new Intent(this, AlertDialogActivity.class);
	   	syncIntent.putExtra("hataBaslik", "DOLU SEFER SEÇİMİ");
		syncIntent.putExtra("hataMesaj", "Seçmiş olduğunuz seferde boş koltuk bulunmamaktadır.");
		this.startActivity(syncIntent);
  }
  else
  {
    ProgressDialog progDailog = ProgressDialog.show(SeferSayfa.this, null, "Yükleniyor...", true);
   
    super.onListItemClick(l, v, position, id);

    new Thread(new Runnable() {
        public void run() {
	   
    	// Only a row that carries a seat-request XML opens the seat screen.
    	if(!list.get(position).get("xmlOtobus").equals(""))
    	{
    	 // These public static fields hold the tapped trip's date and time strings.
    	 TarihSeferSayfa= list.get(position).get("TarihSeferSayfaArray");
    	 YerelInternetSaatOrjinal=list.get(position).get("YerelInternetSaatOrjinalArray");
    	 YerelInternetSaat=list.get(position).get("YerelInternetSaatArray");
    	 
    	 // Each putExtras merges a bundle into the reused Intent. Keys already present are
    	 // overwritten with this row's values.
    	 SeferSaatBundle.putString("SeferSaat", list.get(position).get("SeferSaat"));
    	 YolcuSayisi.putString("YolcuSayisi", yolcuSayisi.toString());
    	 KoltukSayfaIntent.putExtras(YolcuSayisi);
    	 
    	 OtobusXmlBundle.putString("otobusKoltuk", list.get(position).get("xmlOtobus"));
    	     
    	 IslemTipi.putString("IslemTipi", islemTipi);
    	 
    	 SeferTakip=SeferTakipNo[position];
    	 Seferposition=position;     	 
    	 // Changes the firm number globally. The banner URL in onCreate also reads this value.
    	 Ara.FirmaNo=firmaNo[position];

    	 KoltukSayfaIntent.putExtras(IslemTipi);
    	 KoltukSayfaIntent.putExtras(OtobusXmlBundle);
    	 KoltukSayfaIntent.putExtras(SeferSaatBundle);
	     startActivity(KoltukSayfaIntent); 

    	 progDailog.dismiss();
    	}
    	else
    	{
    		Toast.makeText(SeferSayfa.this, "otobus xml boş", Toast.LENGTH_SHORT).show();
    		progDailog.dismiss();
    	}
    }}).start();
 }
 }
    // liste doldurma işlemi
 public void listDoldur(String gelenData){
// create the grid item mapping
  String[] from = new String[] {"saat", "fiyat", "OtobusKoltukYerlesimTipi", "stipi","guzergah","geceText"};
  // The six map keys are bound in order to these six view ids. Any other key in the row maps is
  // not shown by SimpleAdapter.
  int[] to = new int[] { R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5, R.id.geceText};

  // fill in the grid_item layout
  SimpleAdapter adapter = new SimpleAdapter(this, list,R.layout.seferlistthema, from, to) 
  {
      @Override
      public View getView(final int position, View convertView, ViewGroup parent) 
      {
          // Rows may be recycled views, so the price background, currency text and night header
          // are reset here on every call before the conditions below.
          View view = super.getView(position, convertView, parent);
          LinearLayout infoButton = (LinearLayout) view.findViewById(R.id.infolayout);

          LinearLayout fiyatLayout = (LinearLayout) view.findViewById(R.id.fiyatlayout);
          fiyatLayout.setBackgroundResource(R.drawable.fiyat_bg_sefer);
          
          // "DOLU" is written by populateList when the trip has zero free seats.
          if (list.get(position).get("fiyat").equals("DOLU"))
          {
        	  fiyatLayout.setBackgroundResource(R.drawable.fiyat_bg_sefer_dolu);
        	  TextView tlsimge =(TextView)view.findViewById(R.id.tlsimge);
        	  tlsimge.setText("");
          }
          else
          {
        	  TextView text5 =(TextView)view.findViewById(R.id.tlsimge);
           	  // The font is loaded from assets for each row view, and the single character below
           	  // is drawn in it next to the price.
           	  Typeface tlfont = Typeface.createFromAsset(getAssets(),"fonts/Abaku.ttf");
           String abaku = "\u00a8";
           	  text5.setText(abaku);     
           	  text5.setTypeface(tlfont);
        	  
          }

          // Selected date as yyyy-MM-dd, the same form as the first 10 characters of each row's
          // YerelInternetSaatOrjinalArray value.
          String anSim = new SimpleDateFormat("yyyy-MM-dd").format(islemTarih.getTime());

          LinearLayout geceLayout = (LinearLayout) view.findViewById(R.id.geceLayout);
          geceLayout.setVisibility(View.GONE);
          // The header shows on the first row bound whose date differs from the selected date, and
          // afterwards only at that remembered position. For example, if rows 0 to 3 fall on the
          // selected day and rows 4 and 5 on the next, row 4 sets positionArti to 4. Row 5 stays
          // hidden, and row 4 shows the header again when it is rebound.
          if(!anSim.equals(list.get(position).get("YerelInternetSaatOrjinalArray").substring(0, 10)) &  (!geceVisible | position==positionArti))
          {
        	  if(positionArti==0)
        	  {
        		  positionArti=position;
        	  }
        	  geceLayout.setVisibility(View.VISIBLE);
        	  geceVisible=true;
          }       		  
      
      // A new listener is attached on every getView call, and it captures this row's position.
      infoButton.setOnClickListener(new OnClickListener() {
	          	     		 
	          		    @SuppressLint({ "InflateParams", "SimpleDateFormat", "DefaultLocale" })
	         public void onClick(View v) {
	          			 
	          			 // OtobusOzellikler reads this field, so it must be set before that call.
	          			 OTipOzellik=list.get(position).get("OTipOzellik");
	     	    			
	     	    		  OtobusOzellikler();
	     	    		  	String donusSaati="";
	     	    			String kalkisYer="";
	     	    			String donusTarih=list.get(position).get("TarihSeferSayfaArray");
	     	    			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	     	    			String tarih2="";
	     	    			 
	     	    			// If the date cannot be parsed, the date, time and first-departure
	     	    			// texts all stay "".
	     	    			try {
	     	    				Date date = sdf.parse(donusTarih);
	     	    				tarih2=String.format("%te %tb  %tY",date.getTime(),date.getTime(),date.getTime());
	     	    				donusSaati=list.get(position).get("saat");
	     	    				kalkisYer=list.get(position).get("IlkKalkisYeri");
	     						} 
	     	    			catch (ParseException e) 
	     	    				{
	     	    				e.printStackTrace();
	     	    				}
	     	    			
	     	    			String kalkis ="";
	     	    			// The boarding point is passed only when the trip starts somewhere
	     	    			// other than the user's departure; otherwise it is sent as "".
	     	    			if (!list.get(position).get("IlkKalkisYeri").equals(KalkisYeri))
	     	    			{
	     	    				kalkis  =KalkisYeri;
	     	    			}
	     	    			String varis =VarisYeri;
	     	    			String seferTipi =list.get(position).get("stipi");
	     	    			String otobusTipi =list.get(position).get("OTipAciklamasi");
	     	    			OTipOzellik=list.get(position).get("OTipOzellik");
	     	    			
	     	    			Intent i = new Intent(SeferSayfa.this, OOzellikDialogActivity.class);
	     	    			i.putExtra("Baslik", "SEFER BİLGİLERİ");
	     	    			i.putExtra("hareketTarihi", tarih2);
	     	    			i.putExtra("hareketSaati", donusSaati);
	     	    			i.putExtra("ilkKalkisYeri", kalkisYer);
	     	    			i.putExtra("kalkisYeri", kalkis);
	     	    			i.putExtra("varisYeri", varis);
	     	    			i.putExtra("seferTipi", seferTipi);
	     	    			i.putExtra("otobusTipi", otobusTipi);
	     	    			
	     	    			boolean internetOzellik=false;
	     	    			boolean rahatKollukOzellik=false;
	     	    			boolean uyduYayıniOzellik=false;
	     	    			boolean wcOzellik=false;
	     	    			boolean tvOzellik=false;
	     	    			boolean digiturkOzellik=false;
	     	    			boolean kulakOzellik=false;
	     	    			boolean muzikOzellik=false;
	     	    			boolean muzikYayiniOzellik=false;
	     	    			boolean cepTelefonuOzellik=false;
	     	    			boolean prizOzellik=false;
	     	    			boolean koltukEkraniMitOzellik=false;
	     	    			boolean namazOzellik=false;
	     	    			boolean ligTVOzellik=false;
	     	    			boolean buyukEkranOzellik=false;
	     	    			boolean okumaLambasiOzellik=false;
	     	    			boolean radyoOzellik=false;
	     	    			boolean dahaBuyukEkranOzellik=false;
	     	    			boolean usbOzellik=false;
	     	    			
	     	    	        	// Each feature entry is tested against a fixed set of
	     	    	        	// descriptions. Most use exact equals, while the Radyo, 13-inch
	     	    	        	// screen and USB checks use contains. The first matching branch
	     	    	        	// wins and puts that feature's detail text under its own extra
	     	    	        	// key.
	     	    	        	for(int index = 0; index < listOtobusOzellik.size(); index++)
	     	    	        	{
     	    	        			if(listOtobusOzellik.get(index).get("O_Tip_Ozellik_Aciklama").equals("İnternet"))
	     	    	        		{		
	     	    	        		i.putExtra("internetMesaj", listOtobusOzellik.get(index).get("O_Tip_Ozellik_Detay"));
	     	    	        		internetOzellik=true;
	     	    	        		}
	     	    	        			
	     	    	        		else if(listOtobusOzellik.get(index).get("O_Tip_Ozellik_Aciklama").equals("Rahat Koltuk"))
	     	    	        		{	        	    					
	     	    	        		i.putExtra("rahatKoltukMesaj", listOtobusOzellik.get(index).get("O_Tip_Ozellik_Detay"));
	     	    	        		rahatKollukOzellik=true;
	     	    	        		}
	     	    	        					
	     	    	        		else if(listOtobusOzellik.get(index).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (Uydu Yayını)"))
	     	    	        		{	        	    					
	     	    	        		i.putExtra("uyduYayiniMesaj", listOtobusOzellik.get(index).get("O_Tip_Ozellik_Detay"));
	     	    	        		uyduYayıniOzellik=true;
	     	    	        		}
	     	    	        					
	     	    	        		else if(listOtobusOzellik.get(index).get("O_Tip_Ozellik_Aciklama").equals("WC"))
	     	    	        		{		
	     	    	        		i.putExtra("WCMesaj", listOtobusOzellik.get(index).get("O_Tip_Ozellik_Detay"));
	     	    	        		wcOzellik=true;
	     	    	        		}
	     	    	        					
	     	    	        		else if(listOtobusOzellik.get(index).get("O_Tip_Ozellik_Aciklama").equals("TV (Genel)"))
	     	    	        		{	        	    		
	     	    	        		i.putExtra("tvMesaj", listOtobusOzellik.get(index).get("O_Tip_Ozellik_Detay"));
	     	    	        		tvOzellik=true;
	     	    	        		}
	     	    	        					
	     	    	        		else if(listOtobusOzellik.get(index).get("O_Tip_Ozellik_Aciklama").equals("Digiturk"))
	     	    	        		{	        	    				
	     	    	        		i.putExtra("digiturkMesaj", listOtobusOzellik.get(index).get("O_Tip_Ozellik_Detay"));
	     	    	        		digiturkOzellik=true;
	     	    	        		}
	     	    	        					
	     	    	        		else if(listOtobusOzellik.get(index).get("O_Tip_Ozellik_Aciklama").equals("Kulaklık"))
	     	    	        		{
	     	    	        		i.putExtra("kulaklikMesaj", listOtobusOzellik.get(index).get("O_Tip_Ozellik_Detay"));
	     	    	        		kulakOzellik=true;
	     	    	        		}
	     	    	        					
	     	    	        		else if(listOtobusOzellik.get(index).get("O_Tip_Ozellik_Aciklama").equals("Müzik"))
	     	    	        		{          					
	     	    	        		i.putExtra("muzikMesaj", listOtobusOzellik.get(index).get("O_Tip_Ozellik_Detay"));
	     	    	        		muzikOzellik=true;
	     	    	        		}
	     	    	        					
	     	    	        		else if(listOtobusOzellik.get(index).get("O_Tip_Ozellik_Aciklama").equals("Müzik Yayını (Koltuk)"))
	     	    	        		{		
	     	    	        		i.putExtra("muzikYayiniMesaj", listOtobusOzellik.get(index).get("O_Tip_Ozellik_Detay"));
	     	    	        		muzikYayiniOzellik=true;
	     	    	        		}
	     	    	        					
	     	    	        		else if(listOtobusOzellik.get(index).get("O_Tip_Ozellik_Aciklama").equals("Cep Telefonu (Serbest)"))
	     	    	        		{	        	    					
	     	    	        		i.putExtra("cepTelefonMesaj", listOtobusOzellik.get(index).get("O_Tip_Ozellik_Detay"));
	     	    	        		cepTelefonuOzellik=true;
	     	    	        		}
	     	    	        					
	     	    	        		else if(listOtobusOzellik.get(index).get("O_Tip_Ozellik_Aciklama").equals("220 Volt Priz"))
	     	    	        		{		
	     	    	        		i.putExtra("prizMesaj", listOtobusOzellik.get(index).get("O_Tip_Ozellik_Detay"));
	     	    	        		prizOzellik=true;
	     	    	        		}
	     	    	        					
	     	    	        		else if(listOtobusOzellik.get(index).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (MIT)"))
	     	    	        		{		
	     	    	        		i.putExtra("koltukEkraniMitMesaj", listOtobusOzellik.get(index).get("O_Tip_Ozellik_Detay"));
	     	    	        		koltukEkraniMitOzellik=true;
	     	    	        		}
	     	    	        					
	     	    	        		else if(listOtobusOzellik.get(index).get("O_Tip_Ozellik_Aciklama").equals("Namaz Vakitlerinde Durur"))
	     	    	        		{	        	    					
	     	    	        		i.putExtra("namazMesaj", listOtobusOzellik.get(index).get("O_Tip_Ozellik_Detay"));
	     	    	        		namazOzellik=true;
	     	    	        		}
	     	    	        					
	     	    	        		else if(listOtobusOzellik.get(index).get("O_Tip_Ozellik_Aciklama").equals("Ligtv"))
	     	    	        		{	        	    					
	     	    	        		i.putExtra("ligTVMesaj", listOtobusOzellik.get(index).get("O_Tip_Ozellik_Detay"));
	     	    	        		ligTVOzellik=true;
	     	    	        		}
	     	    	        					
	     	    	        		else if(listOtobusOzellik.get(index).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (10 inç)"))
	     	    	        		{		
	     	    	        		i.putExtra("buyukEkranMesaj", listOtobusOzellik.get(index).get("O_Tip_Ozellik_Detay"));
	     	    	        		buyukEkranOzellik=true;
	     	    	        		}
	     	    	        					
	     	    	        		else if(listOtobusOzellik.get(index).get("O_Tip_Ozellik_Aciklama").equals("Okuma Lambası"))
	     	    	        		{		
	     	    	        		i.putExtra("okumaLambasiMesaj", listOtobusOzellik.get(index).get("O_Tip_Ozellik_Detay"));
	     	    	        		okumaLambasiOzellik=true;
	     	    	        		}
	     	    	        					
	     	    	        		else if(listOtobusOzellik.get(index).get("O_Tip_Ozellik_Aciklama").contains("Radyo"))
	     	    	        		{	        	    					
	     	    	        		i.putExtra("radyoMesaj", listOtobusOzellik.get(index).get("O_Tip_Ozellik_Detay"));
	     	    	        		radyoOzellik=true;
	     	    	        		}
	     	    	        					
	     	    	        		else if(listOtobusOzellik.get(index).get("O_Tip_Ozellik_Aciklama").contains("Koltuk Ekranı(13 inç)"))
	     	    	        		{		
	     	    	        		i.putExtra("dahaBuyukEkranMesaj", listOtobusOzellik.get(index).get("O_Tip_Ozellik_Detay"));
	     	    	        		dahaBuyukEkranOzellik=true;
	     	    	        		}
	     	    	        		
	     	    	        		else if(listOtobusOzellik.get(index).get("O_Tip_Ozellik_Aciklama").contains("USB"))
	     	    	        		{		
	     	    	        		i.putExtra("usbMesaj", listOtobusOzellik.get(index).get("O_Tip_Ozellik_Detay"));
	     	    	        		usbOzellik=true;
	     	    	        		}
	     	    	        	}
	     	    	        	// bulunmayan özellikler false olarak gönderilir

	     	    				i.putExtra("internet", internetOzellik);
	     	    				i.putExtra("rahatKoltuk", rahatKollukOzellik);
	     	    				i.putExtra("uyduYayini", uyduYayıniOzellik);
	     	    				i.putExtra("WC", wcOzellik);
	     	    				i.putExtra("tv", tvOzellik);
	     	    				i.putExtra("digiturk", digiturkOzellik);
	     	    				i.putExtra("kulaklik", kulakOzellik);
	     	    				i.putExtra("muzik", muzikOzellik);
	     	    				i.putExtra("muzikYayini", muzikYayiniOzellik);
	     	    				i.putExtra("cepTelefon", cepTelefonuOzellik);
	     	    				i.putExtra("priz", prizOzellik);
	     	    				i.putExtra("koltukEkraniMit", koltukEkraniMitOzellik);
	     	    				i.putExtra("namaz", namazOzellik);
	     	    				i.putExtra("ligTV", ligTVOzellik);
	     	    				i.putExtra("buyukEkran", buyukEkranOzellik);
	     	    				i.putExtra("okumaLambasi", okumaLambasiOzellik);
	     	    				i.putExtra("radyo", radyoOzellik);
	     	    				i.putExtra("dahaBuyukEkran", dahaBuyukEkranOzellik);
	     	    				i.putExtra("usb", usbOzellik);
	     	    				
	     	    				// The dialog screen receives every boolean flag, and a detail text
	     	    				// only for the features that were found.
	     	    				startActivity(i);
	          	      }
	          	});
	          
          return view;
      };
  };
  // The adapter above already holds the list object. populateList clears and refills that same
  // object in place, so the adapter sees the new rows once it is set.
  populateList(gelenData);
  setListAdapter(adapter);
 } // list dol bitiş
 
 /**
  * True only when there is an active network and it reports itself as connected.
  */
 public boolean isConn()
  {
  ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
  return (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnected());
  }

public void oncekigunShow (){
	
	Date dt = Calendar.getInstance().getTime();

	// Compares the calendar date with today's. When they match, OncekiMesajKontrol makes
	// gunDegistir refuse going back. The button is only ever shown here, never hidden.
	SimpleDateFormat gunFormat = new SimpleDateFormat("yyyy-MM-dd");
	// Formatting both values as yyyy-MM-dd drops the time of day, so SeferDate at any hour of
	// today counts as today.
	if (gunFormat.format(SeferDate).equals(gunFormat.format(dt)))
	{
		OncekiMesajKontrol=false;
	}
	else
	{
		OncekiMesajKontrol=true;
		oncekiGunButton.setVisibility(View.VISIBLE);
	}
}

/**
 * Parses SeferTarih as dd-MM-yyyy and shows the date and the weekday name. Any exception is
 * ignored, leaving SeferDate and both labels unchanged.
 */
public void gunAta (){
	DateFormat sdf;
	sdf = new SimpleDateFormat("dd-MM-yyyy");
	  try
	   {
		  SeferDate=sdf.parse(SeferTarih);
	   Calendar cal = Calendar.getInstance();
	   cal.setTime(SeferDate);
	   SeferDate=  cal.getTime();
	   // The label format is the day without padding, the short month, two spaces and the year,
	   // the same format used by onDateSet and gunDegistir.
	   tarihGoster.setText(String.format("%te %tb  %tY",SeferDate.getTime(),SeferDate.getTime(),SeferDate.getTime()));
	   gunText.setText(String.format("%tA",SeferDate.getTime()));
	   
	   }
	  catch(Exception e)
	   {
	   }
}


/**
 * Moves the shown date by gelenDeger days, where -1 is back and 1 is forward. Going back is
 * refused with a toast unless OncekiMesajKontrol is true. For example, from tomorrow going back is
 * allowed and lands on today; handler then calls oncekigunShow, which blocks the next step back.
 */
public void gunDegistir(int gelenDeger)
{
	if(OncekiMesajKontrol || gelenDeger==1){
	 geceVisible=false;
	 positionArti=0;
    final DateFormat xmlFormat = new SimpleDateFormat("yyyy-MM-dd");

    Calendar cal = Calendar.getInstance();

    cal.setTime(SeferDate);
    cal.add(Calendar.DATE, gelenDeger); // number of days to add
    SeferDate=cal.getTime();
    // Keeps islemTarih in step, since the slider minimum and the night-header test both read it.
    islemTarih.setTime(SeferDate);
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
    
    tarihGoster.setText(String.format("%te %tb  %tY",SeferDate.getTime(),SeferDate.getTime(),SeferDate.getTime()));
    gunText.setText(String.format("%tA",cal.getTime()));

  				// The worker formats SeferDate when it runs, and the request uses the same XML
  				// layout as onDateSet.
  				ProgressDialog progDailog = ProgressDialog.show(SeferSayfa.this, null, "Seferler Yükleniyor...", true);
  				new Thread(new Runnable() {
					public void run() {
			  postData ws=new postData();
			  veriGunDegistir=ws.postdata(getResources().getString(R.string.FirmaURL),"<Sefer><KalkisAdi>"+KalkisYeri+"</KalkisAdi><VarisAdi>"+VarisYeri+"</VarisAdi><Tarih>"+ 
			  		 xmlFormat.format(SeferDate)+"</Tarih><AraNoktaGelsin>1</AraNoktaGelsin><IslemTipi>"+islemTipi+"</IslemTipi><YolcuSayisi>"+
			  			 yolcuSayisi+"</YolcuSayisi><DoluSeferGoster>0</DoluSeferGoster></Sefer>");		
			    handler.sendEmptyMessage(0);
	    		progDailog.dismiss();
    	}}).start();					
	}
	else
	{
		Toast.makeText(SeferSayfa.this, "Bugünden önceki tarihi seçemezsiniz",  Toast.LENGTH_LONG).show();
	}

}

/**
 * Its dialog is created with the activity when the task object is constructed. onPreExecute shows
 * it and onPostExecute dismisses it, and the background step returns null immediately.
 */
public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
    private ProgressDialog dialog = new ProgressDialog(SeferSayfa.this);

	@Override
    protected void onPostExecute(Void unused) {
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

/**
 * First re-parses the newest XML, so list and every row array are back to all trips. It then keeps
 * the rows whose seat layout, lowercased, contains filtreGelen.
 */
public void filtrele(String filtreGelen)
{
	if(veriGunDegistir.equals("")){
		populateList(seferdata);
	}
	else
	{
		populateList(veriGunDegistir);
	}

  ArrayList<HashMap<String, String>> filteredList = new ArrayList<HashMap<String, String>>();
  // bb counts the kept rows and is never larger than i. Copying from index i to index bb therefore
  // reads each entry before anything overwrites it. For example, with layouts 2+1, 2+2, 2+1 and
  // filter "2+1", entries 0 and 2 move to slots 0 and 1. Slots from bb onward keep stale values.
  int bb = 0;
 
  for(int i=0;i<SeferSayfa.list.size();i++){

	  
      HashMap<String, String> nameEntryMap = SeferSayfa.list.get(i);
       if(nameEntryMap.get("OtobusKoltukYerlesimTipi").toLowerCase().contains(filtreGelen))
       {
           filteredList.add(nameEntryMap);
           
           TarihSeferSayfaArray[bb]= TarihSeferSayfaArray[i];
           YerelInternetSaatArray[bb]= YerelInternetSaatArray[i];
           YerelInternetSaatOrjinalArray[bb]= YerelInternetSaatOrjinalArray[i];
           SeferSaat[bb]=SeferSaat[i];
           SeferBosKoltukSayisi[bb]= SeferBosKoltukSayisi[i];
           SeferTakipNo[bb]= SeferTakipNo[i];
           firmaNo[bb]= firmaNo[i];
           xmlOtobus[bb]= xmlOtobus[i];
           bb++;
       }
   }
  // The static field now points at a new list. Any adapter still set reads the filtered rows
  // through this field.
  SeferSayfa.list=filteredList;
  geceVisible=false;
  positionArti=0;
 
  // Renders rows the same way as the adapter in listDoldur. Any change to row rendering has to be
  // made in both adapters.
  SimpleAdapter Adapter = new SimpleAdapter(SeferSayfa.this, list,R.layout.seferlistthema, new String[] {"saat", "fiyat", "OtobusKoltukYerlesimTipi", "stipi", "guzergah", "geceText"}, new int[] { R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5, R.id.geceText}) {
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = super.getView(position, convertView, parent);
    LinearLayout infoButton = (LinearLayout) vi.findViewById(R.id.infolayout);
    LinearLayout fiyatLayout = (LinearLayout) vi.findViewById(R.id.fiyatlayout);
    // Reset on every call because recycled views keep the previous row's background and text.
    fiyatLayout.setBackgroundResource(R.drawable.fiyat_bg_sefer);

    if (list.get(position).get("fiyat").equals("DOLU"))
    {
  	  fiyatLayout.setBackgroundResource(R.drawable.fiyat_bg_sefer_dolu);
  	  TextView tlsimge =(TextView)vi.findViewById(R.id.tlsimge);
  	  tlsimge.setText("");
    }
    else
    {
    	TextView text5 =(TextView)vi.findViewById(R.id.tlsimge);
     	  Typeface tlfont = Typeface.createFromAsset(getAssets(),"fonts/Abaku.ttf");
     	 String abaku = "\u00a8";
     	  text5.setText(abaku);     
     	  text5.setTypeface(tlfont);
  	  
    }

    String anSim = new SimpleDateFormat("yyyy-MM-dd").format(islemTarih.getTime());
    LinearLayout geceLayout = (LinearLayout) vi.findViewById(R.id.geceLayout);
    geceLayout.setVisibility(View.GONE);
    // Same night-header rule as in listDoldur. geceVisible and positionArti are shared by both
    // adapters and are reset when the day or the filter changes.
    if(!anSim.equals(list.get(position).get("YerelInternetSaatOrjinalArray").substring(0, 10)) &  (!geceVisible | position==positionArti))
    {
    	  if(positionArti==0)
    	  {
    		  positionArti=position;
    	  }        	  geceLayout.setVisibility(View.VISIBLE);
    	  geceVisible=true;
    }       		  

// Builds the same trip-details dialog as listDoldur, from the filtered list row at this position.
infoButton.setOnClickListener(new OnClickListener() {
  	     		 
  		    @SuppressLint({ "InflateParams", "SimpleDateFormat", "DefaultLocale" })
 public void onClick(View v) {
  			 
  			 OTipOzellik=list.get(position).get("OTipOzellik");
  			OtobusOzellikler();
  			
  	    		  	String donusSaati="";
  	    			String kalkisYer="";
  	    			String donusTarih=list.get(position).get("TarihSeferSayfaArray");
  	    			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
  	    			String tarih2="";
  	    			 
  	    			try {
  	    				Date date = sdf.parse(donusTarih);
  	    				tarih2=String.format("%te %tb  %tY",date.getTime(),date.getTime(),date.getTime());
  	    				donusSaati=list.get(position).get("saat");
  	    				kalkisYer=list.get(position).get("IlkKalkisYeri");
  						} 
  	    			catch (ParseException e) 
  	    				{
  	    				e.printStackTrace();
  	    				}
  	    			
  	    			String kalkis ="";
  	    			if (!list.get(position).get("IlkKalkisYeri").equals(KalkisYeri))
  	    			{
  	    				kalkis  =KalkisYeri;
  	    			}
  	    			String varis =VarisYeri;
  	    			String seferTipi =list.get(position).get("stipi");
  	    			String otobusTipi =list.get(position).get("OTipAciklamasi");
  	    			OTipOzellik=list.get(position).get("OTipOzellik");
  	    			
  	    			Intent i = new Intent(SeferSayfa.this, OOzellikDialogActivity.class);
  	    			i.putExtra("Baslik", "SEFER BİLGİLERİ");
  	    			i.putExtra("hareketTarihi", tarih2);
  	    			i.putExtra("hareketSaati", donusSaati);
  	    			i.putExtra("ilkKalkisYeri", kalkisYer);
  	    			i.putExtra("kalkisYeri", kalkis);
  	    			i.putExtra("varisYeri", varis);
  	    			i.putExtra("seferTipi", seferTipi);
  	    			i.putExtra("otobusTipi", otobusTipi);
  	    			
  	    			boolean internetOzellik=false;
  	    			boolean rahatKollukOzellik=false;
  	    			boolean uyduYayıniOzellik=false;
  	    			boolean wcOzellik=false;
  	    			boolean tvOzellik=false;
  	    			boolean digiturkOzellik=false;
  	    			boolean kulakOzellik=false;
  	    			boolean muzikOzellik=false;
  	    			boolean muzikYayiniOzellik=false;
  	    			boolean cepTelefonuOzellik=false;
  	    			boolean prizOzellik=false;
  	    			boolean koltukEkraniMitOzellik=false;
  	    			boolean namazOzellik=false;
  	    			boolean ligTVOzellik=false;
  	    			boolean buyukEkranOzellik=false;
  	    			boolean okumaLambasiOzellik=false;
  	    			boolean radyoOzellik=false;
  	    			boolean dahaBuyukEkranOzellik=false;
  	    			boolean usbOzellik=false;
  	    			
  	    	        	// The same feature matching as in listDoldur: mostly exact descriptions,
  	    	        	// with contains for Radyo, the 13-inch screen and USB.
  	    	        	for(int indext = 0; indext < listOtobusOzellik.size(); indext++)
  	    	        	{
  	    	        			if(listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Aciklama").equals("İnternet"))
  	    	        		{		
  	    	        		i.putExtra("internetMesaj", listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Detay"));
  	    	        		internetOzellik=true;
  	    	        		}
  	    	        			
  	    	        		else if(listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Aciklama").equals("Rahat Koltuk"))
  	    	        		{	        	    					
  	    	        		i.putExtra("rahatKoltukMesaj", listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Detay"));
  	    	        		rahatKollukOzellik=true;
  	    	        		}
  	    	        					
  	    	        		else if(listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (Uydu Yayını)"))
  	    	        		{	        	    					
  	    	        		i.putExtra("uyduYayiniMesaj", listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Detay"));
  	    	        		uyduYayıniOzellik=true;
  	    	        		}
  	    	        					
  	    	        		else if(listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Aciklama").equals("WC"))
  	    	        		{		
  	    	        		i.putExtra("WCMesaj", listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Detay"));
  	    	        		wcOzellik=true;
  	    	        		}
  	    	        					
  	    	        		else if(listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Aciklama").equals("TV (Genel)"))
  	    	        		{	        	    		
  	    	        		i.putExtra("tvMesaj", listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Detay"));
  	    	        		tvOzellik=true;
  	    	        		}
  	    	        					
  	    	        		else if(listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Aciklama").equals("Digiturk"))
  	    	        		{	        	    				
  	    	        		i.putExtra("digiturkMesaj", listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Detay"));
  	    	        		digiturkOzellik=true;
  	    	        		}
  	    	        					
  	    	        		else if(listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Aciklama").equals("Kulaklık"))
  	    	        		{
  	    	        		i.putExtra("kulaklikMesaj", listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Detay"));
  	    	        		kulakOzellik=true;
  	    	        		}
  	    	        					
  	    	        		else if(listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Aciklama").equals("Müzik"))
  	    	        		{          					
  	    	        		i.putExtra("muzikMesaj", listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Detay"));
  	    	        		muzikOzellik=true;
  	    	        		}
  	    	        					
  	    	        		else if(listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Aciklama").equals("Müzik Yayını (Koltuk)"))
  	    	        		{		
  	    	        		i.putExtra("muzikYayiniMesaj", listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Detay"));
  	    	        		muzikYayiniOzellik=true;
  	    	        		}
  	    	        					
  	    	        		else if(listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Aciklama").equals("Cep Telefonu (Serbest)"))
  	    	        		{	        	    					
  	    	        		i.putExtra("cepTelefonMesaj", listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Detay"));
  	    	        		cepTelefonuOzellik=true;
  	    	        		}
  	    	        					
  	    	        		else if(listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Aciklama").equals("220 Volt Priz"))
  	    	        		{		
  	    	        		i.putExtra("prizMesaj", listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Detay"));
  	    	        		prizOzellik=true;
  	    	        		}
  	    	        					
  	    	        		else if(listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (MIT)"))
  	    	        		{		
  	    	        		i.putExtra("koltukEkraniMitMesaj", listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Detay"));
  	    	        		koltukEkraniMitOzellik=true;
  	    	        		}
  	    	        					
  	    	        		else if(listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Aciklama").equals("Namaz Vakitlerinde Durur"))
  	    	        		{	        	    					
  	    	        		i.putExtra("namazMesaj", listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Detay"));
  	    	        		namazOzellik=true;
  	    	        		}
  	    	        					
  	    	        		else if(listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Aciklama").equals("Ligtv"))
  	    	        		{	        	    					
  	    	        		i.putExtra("ligTVMesaj", listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Detay"));
  	    	        		ligTVOzellik=true;
  	    	        		}
  	    	        					
  	    	        		else if(listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (10 inç)"))
  	    	        		{		
  	    	        		i.putExtra("buyukEkranMesaj", listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Detay"));
  	    	        		buyukEkranOzellik=true;
  	    	        		}
  	    	        					
  	    	        		else if(listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Aciklama").equals("Okuma Lambası"))
  	    	        		{		
  	    	        		i.putExtra("okumaLambasiMesaj", listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Detay"));
  	    	        		okumaLambasiOzellik=true;
  	    	        		}
  	    	        					
  	    	        		else if(listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Aciklama").contains("Radyo"))
  	    	        		{	        	    					
  	    	        		i.putExtra("radyoMesaj", listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Detay"));
  	    	        		radyoOzellik=true;
  	    	        		}
  	    	        					
  	    	        		else if(listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Aciklama").contains("Koltuk Ekranı(13 inç)"))
  	    	        		{		
  	    	        		i.putExtra("dahaBuyukEkranMesaj", listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Detay"));
  	    	        		dahaBuyukEkranOzellik=true;
  	    	        		}
  	    	        		
  	    	        		else if(listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Aciklama").contains("USB"))
  	    	        		{		
  	    	        		i.putExtra("usbMesaj", listOtobusOzellik.get(indext).get("O_Tip_Ozellik_Detay"));
  	    	        		usbOzellik=true;
  	    	        		}
  	    	        	}
  	    	        	// bulunmayan özellikler false olarak gönderilir

  	    				i.putExtra("internet", internetOzellik);
  	    				i.putExtra("rahatKoltuk", rahatKollukOzellik);
  	    				i.putExtra("uyduYayini", uyduYayıniOzellik);
  	    				i.putExtra("WC", wcOzellik);
  	    				i.putExtra("tv", tvOzellik);
  	    				i.putExtra("digiturk", digiturkOzellik);
  	    				i.putExtra("kulaklik", kulakOzellik);
  	    				i.putExtra("muzik", muzikOzellik);
  	    				i.putExtra("muzikYayini", muzikYayiniOzellik);
  	    				i.putExtra("cepTelefon", cepTelefonuOzellik);
  	    				i.putExtra("priz", prizOzellik);
  	    				i.putExtra("koltukEkraniMit", koltukEkraniMitOzellik);
  	    				i.putExtra("namaz", namazOzellik);
  	    				i.putExtra("ligTV", ligTVOzellik);
  	    				i.putExtra("buyukEkran", buyukEkranOzellik);
  	    				i.putExtra("okumaLambasi", okumaLambasiOzellik);
  	    				i.putExtra("radyo", radyoOzellik);
  	    				i.putExtra("dahaBuyukEkran", dahaBuyukEkranOzellik);
  	    				i.putExtra("usb", usbOzellik);
  	    				
  	    				startActivity(i);
  			 
  	  }
});
    return vi;
}

};

  // Replaces the adapter that listDoldur set.
  SeferSayfa.this.setListAdapter(Adapter);

}// liste dolduma bit

/**
 * Stacks the banner and every row vertically into one bitmap. The banner is measured with no size
 * limits and copied out of its drawing cache. Each row is a new view from getView, measured at the
 * list's exact width and laid out at its own height. For example, a 270-pixel banner and three
 * 200-pixel rows give an 870-pixel bitmap with parts drawn at offsets 0, 270, 470 and 670.
 */
public static Bitmap getWholeListViewItemsToBitmap() {

	linearLayoutBanner.setDrawingCacheEnabled(true);
	linearLayoutBanner.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	linearLayoutBanner.buildDrawingCache(true);
	Bitmap drawingCache = linearLayoutBanner.getDrawingCache();
	Bitmap bitmapBanner = Bitmap.createBitmap(drawingCache);
	linearLayoutBanner.buildDrawingCache(false);
	    
	    ListAdapter adapter = listviev1.getAdapter(); 
	    int itemscount = adapter.getCount();
	    int allItemsHeight = 0;
	    allItemsHeight += linearLayoutBanner.getHeight();

	    List<Bitmap> bmp = new ArrayList<Bitmap>();
	    bmp.add(bitmapBanner);

	    for (int i = 0; i < itemscount; i++) {

	        // Passing null makes the adapter build a new view. That view runs the same
	        // night-header logic, using the geceVisible and positionArti values left by the
	        // on-screen rows.
	        View childView = adapter.getView(i, null, listviev1);
	        childView.measure(View.MeasureSpec.makeMeasureSpec(listviev1.getWidth(), View.MeasureSpec.EXACTLY),
	                          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

	        childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());

	        childView.setDrawingCacheEnabled(true);
	        childView.buildDrawingCache();
	        bmp.add(childView.getDrawingCache());
	        allItemsHeight += childView.getMeasuredHeight();
	    }

	    // RGB_565 uses two bytes per pixel and stores no alpha. The width comes from the list's
	    // measured width.
	    Bitmap bigbitmap = Bitmap.createBitmap(listviev1.getMeasuredWidth(), allItemsHeight, Bitmap.Config.RGB_565);
	    Canvas bigcanvas = new Canvas(bigbitmap);

	    Paint paint = new Paint();
	    int iHeight = 0;

	    for (int i = 0; i < bmp.size(); i++) {
	        Bitmap bmpObj = bmp.get(i);
	        bigcanvas.drawBitmap(bmpObj, 0, iHeight, paint);
	        iHeight += bmpObj.getHeight();
	        // Each part is recycled once it has been drawn, so the list of parts cannot be reused
	        // afterwards.
	        bmpObj.recycle();
	    }
	    return bigbitmap;
 	}

/**
 * Fills listOtobusOzellik with the features selected by OTipOzellik. It converts seferdata to JSON
 * and reads the OTipOzellik entries under NewDataSet. If conversion fails, array stays null and
 * the list stays empty, so every feature flag in the dialog is false.
 */
public void OtobusOzellikler () {
	listOtobusOzellik.clear();
	JSONArray array=null;
	
	try {
		JSONObject jsonObj = XML.toJSONObject(seferdata);
		JSONObject jsonnNewData = jsonObj.getJSONObject("NewDataSet");
		JSONObject res = new JSONObject(jsonnNewData.toString());
		// Converting XML to JSON yields a single object rather than an array when there is only
		// one OTipOzellik element, so it is wrapped to keep getJSONArray working.
		if (res.optJSONObject("OTipOzellik") != null)
			res.put("OTipOzellik", new JSONArray().put(res.getJSONObject("OTipOzellik")));
		
		 array = res.getJSONArray("OTipOzellik");	 
	} 
	catch (JSONException e1)
	{
		Log.e("JSON exception", e1.getMessage());
		e1.printStackTrace();
	}
	
	if (OTipOzellik != null && array != null)
	{
	char[] characters = OTipOzellik.toCharArray();
	HashMap<String, String> map = new HashMap<String, String>();
	JSONObject json;
	
	// A '1' at index u selects array element u. For example, "0101" selects elements 1 and 3. An
	// index past the end of the array raises a JSONException, which is printed, and that index is
	// skipped.
	for (int u=0;u<characters.length;u++) 
	{
		if(characters[u]=='1') {
			  try
			  {
	          json = array.getJSONObject(u);
	          int size = json.length();
	          JSONArray keys = json.names();

	          for(int k=0;k<size;k++) 
	          {
	          	// Every value is stored as its string form, keyed by its JSON name.
	          	map.put(keys.getString(k), json.opt(keys.getString(k)).toString());
	          }
			  listOtobusOzellik.add(map);  
	          // A new map is started after each add so that entries do not share one map.
	          map = new HashMap<String, String>();;
			  }catch(JSONException e) {
				  e.printStackTrace();
				 }
			 }
		}
	}
}


/**
 * Returns the text of the element's first child when that child is character data, such as text or
 * CDATA. For an empty element such as <X/>, it returns "?".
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
 * Parses trip XML in which each Table element is one trip. It clears list and allocates every row
 * array to the trip count. When there are no trips, a dialog is shown whose OK button finishes the
 * activity. If any exception is thrown, the rows built so far stay and one placeholder row is
 * appended.
 */
private void populateList(String seferXml) {
	try
	{
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    try {
    	// DOCTYPE bildirimlerini reddet (dış varlıklar çözülmesin)
    	factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    } catch (ParserConfigurationException e) {
    	// ayarı desteklemeyen ayrıştırıcı; varsayılanlarla devam
    }
    DocumentBuilder builder = factory.newDocumentBuilder();
    Document doc1 = builder.parse(new InputSource(new StringReader(seferXml)));

    NodeList list1 = doc1.getElementsByTagName("Table");
    String[] keyArray = new String[list1.getLength()];
    HashMap<String, String> map = new HashMap<String, String>();
    listOtobusOzellik.clear();
    list.clear();
    xmlOtobus= new String[list1.getLength()];
    firmaNo= new String[list1.getLength()];
    TarihSeferSayfaArray= new String[list1.getLength()];
    YerelInternetSaatArray= new String[list1.getLength()];
    YerelInternetSaatOrjinalArray= new String[list1.getLength()];
    SeferBosKoltukSayisi= new String[list1.getLength()];
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
    SeferSaat= new String[list1.getLength()];
    SeferTakipNo= new String[list1.getLength()];
  
    if(list1.getLength()==0)
    {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(SeferSayfa.this);
        builder1.setMessage("İstediğiniz Tarihe Uygun Sefer \n Bulunamadı");
        builder1.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
        		SeferSayfa.this.finish();
        	}
        });
        AlertDialog alertDialog = builder1.create();
        alertDialog.show();
    }
    
    for (int i = 0; i < list1.getLength(); i++) {
     Element value = (Element) list1.item(i);
     Element node_YerelSaat = (Element) value.getElementsByTagName("YerelSaat").item(0);
     // YerelSaat is expected to look like yyyy-MM-ddTHH:mm…, so characters 0 to 9 are the date and
     // 11 to 15 the time. For example, "…T14:30:00" gives "14:30". A shorter value throws and ends
     // parsing through the outer catch.
     keyArray[i] = getCharacterDataFromElement(node_YerelSaat).substring(0, 10);
     keyArray[i]=keyArray[i]+ " " +getCharacterDataFromElement(node_YerelSaat).substring(11, 16);
     String saatYerel= getCharacterDataFromElement(node_YerelSaat).substring(11, 16);
     //**** FirmaNo ekliyoruz ****
     Element FirmaSaat = (Element) value.getElementsByTagName("FirmaNo").item(0);
     // When Ara.CokluFirmaCalissin is "1", each trip uses its own FirmaNo; otherwise every trip
     // uses the FirmaNo resource.
     if(Ara.CokluFirmaCalissin.equals("1"))
     {
      xmlOtobus[i]="<Otobus><FirmaNo>"+getCharacterDataFromElement(FirmaSaat)+"</FirmaNo>";
      firmaNo[i]=getCharacterDataFromElement(FirmaSaat);
     }
     else
     {
      xmlOtobus[i]="<Otobus><FirmaNo>"+getResources().getString(R.string.FirmaNo)+"</FirmaNo>";
      firmaNo[i]=getResources().getString(R.string.FirmaNo);
     }
     Element node_YerKalkis = (Element) value.getElementsByTagName("IlkKalkisYeri").item(0);
     String KalkisYer=  getCharacterDataFromElement(node_YerKalkis);
     Element node_ozellikTipi = (Element) value.getElementsByTagName("OTipOzellik").item(0);
     String OTipOzellik= getCharacterDataFromElement(node_ozellikTipi);
     Element node_SeferBosKoltukSayisi = (Element) value.getElementsByTagName("SeferBosKoltukSayisi").item(0);
     SeferBosKoltukSayisi[i]= getCharacterDataFromElement(node_SeferBosKoltukSayisi);
   //  **** Son Varis eklemek için *****
     Element node_SonvarisYeri = (Element) value.getElementsByTagName("SonVarisYeri").item(0);
    String SonvarisYeri=  getCharacterDataFromElement(node_SonvarisYeri);
     // The seat-request XML is assembled in this fixed order: FirmaNo, KalkisAdi, VarisAdi,
     // SeferTakipNo, IslemTipi, WebUyeNo, YolcuSayisi, then the closing Otobus tag.
     xmlOtobus[i]=xmlOtobus[i]+"<KalkisAdi>"+KalkisYeri+"</KalkisAdi>";
     xmlOtobus[i]=xmlOtobus[i]+"<VarisAdi>"+VarisYeri+"</VarisAdi>";
     Element node_1 = (Element) value.getElementsByTagName("Tarih").item(0);
     TarihSeferSayfaArray[i] = getCharacterDataFromElement(node_1).substring(0, 10);
     SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
     
     Element node_P = (Element) value.getElementsByTagName("YerelInternetSaat").item(0);
     YerelInternetSaatOrjinalArray[i]=getCharacterDataFromElement(node_P);
     
     Calendar cal = Calendar.getInstance();
     SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
     try {
      // If parsing fails, cal keeps the current time, and the formatted text below then shows
      // today's date.
      cal.setTime(sdf.parse(getCharacterDataFromElement(node_P)));
  } catch (ParseException e) {
      e.printStackTrace();
  }
     String tarih = null;
     
     // The format is the day, short month, year and weekday name, separated by single spaces, in
     // the default locale.
     tarih = String.format("%te %tb %tY %tA", cal,cal,cal,cal);
     YerelInternetSaatArray[i]=tarih;
     
     Element node_FirmaNo = (Element) value.getElementsByTagName("Saat").item(0);
     SeferSaat[i]= getCharacterDataFromElement(node_FirmaNo);
     Element seferTakip = (Element) value.getElementsByTagName("SeferTakipNo").item(0);
     xmlOtobus[i]=xmlOtobus[i]+"<SeferTakipNo>"+getCharacterDataFromElement(seferTakip)+"</SeferTakipNo>";
     SeferTakipNo[i]=getCharacterDataFromElement(seferTakip);
//  **** İşlem tipi, Üye noyu ekleme ******
     xmlOtobus[i]=xmlOtobus[i]+"<IslemTipi>"+islemTipi+"</IslemTipi>";
     xmlOtobus[i]=xmlOtobus[i]+"<WebUyeNo>"+WebUyeNo+"</WebUyeNo>";
     xmlOtobus[i]=xmlOtobus[i]+"<YolcuSayisi>"+yolcuSayisi+"</YolcuSayisi></Otobus>";

//*** rotayı almak istersek
     keyArray[i]=keyArray[i]+ " "+KalkisYer;
     // The route text is the first departure, then the user's departure if different, then the
     // user's arrival, then the final stop if different. For example, with first departure A,
     // chosen departure B, arrival C and final stop D, the result is "  A->B->C->D", with two
     // leading spaces.
     String rota2= " "+KalkisYer;
     if(!KalkisYer.equals(KalkisYeri)){
    	 keyArray[i]=keyArray[i]+"->"+KalkisYeri;
    	 rota2=rota2+"->"+KalkisYeri; 
     }
     keyArray[i]=" "+keyArray[i]+"->"+VarisYeri;
     rota2=" "+rota2+"->"+VarisYeri;
     if(!VarisYeri.equals(SonvarisYeri)){
    	 keyArray[i]=keyArray[i]+"->"+SonvarisYeri;
    	 rota2=rota2+"->"+SonvarisYeri;
     }
     Element otobusTipi = (Element) value.getElementsByTagName("OtobusTipi").item(0);
     keyArray[i] =keyArray[i] + " " +getCharacterDataFromElement(otobusTipi);
     String otipiText= getCharacterDataFromElement(otobusTipi);
     Element fiyat = (Element) value.getElementsByTagName("BiletFiyatiInternet").item(0);
     keyArray[i] =keyArray[i] + " " + getCharacterDataFromElement(fiyat);  
     String fiyatText= getCharacterDataFromElement(fiyat);
     
     Element koltukTipi = (Element) value.getElementsByTagName("OtobusKoltukYerlesimTipi").item(0);

     Element OTipAciklamasi = (Element) value.getElementsByTagName("OTipAciklamasi").item(0);
     Element SeferTipAciklamasi = (Element) value.getElementsByTagName("SeferTipiAciklamasi").item(0);
     keyArray[i] =keyArray[i] + " " + getCharacterDataFromElement(SeferTipAciklamasi);
     String SeferTipText= getCharacterDataFromElement(SeferTipAciklamasi);
     map.put("OtobusKoltukYerlesimTipi", getCharacterDataFromElement(koltukTipi));
     map.put("OTipAciklamasi", getCharacterDataFromElement(OTipAciklamasi));
     map.put("saat", saatYerel);
     // A trip with "0" free seats shows "DOLU" instead of a price.
     if (SeferBosKoltukSayisi[i].equals("0"))
     {
      map.put("fiyat", "DOLU");
     }
     else
     {
      // The price goes through comma-to-dot replacement, parsing, locale formatting without
      // grouping, a second replacement and a final parse. For example, "45,50" becomes "45.5" and
      // "45" becomes "45.0". NumberFormat's default of at most three fraction digits rounds
      // "12,3456" to 12.346.
      NumberFormat nf = NumberFormat.getInstance();  
      nf.setGroupingUsed(false);
      map.put("fiyat", Double.valueOf(Double.parseDouble(nf.format(Double.parseDouble(fiyatText.replace(",","."))).replace(",","."))).toString());
     }

     String geceText="";
     // Trips leaving before 07:00 get the night label. For example, "03:15" gives hour 3.
     if (Integer.parseInt(saatYerel.substring(0, 2))<7)
     {
    	 geceText=infoButtonMesaj(TarihSeferSayfaArray[i]);
     }
     map.put("xmlOtobus", xmlOtobus[i]);
     map.put("YerelInternetSaatArray", YerelInternetSaatArray[i]);
     map.put("YerelInternetSaatOrjinalArray", YerelInternetSaatOrjinalArray[i]);
     map.put("TarihSeferSayfaArray", TarihSeferSayfaArray[i]);
     map.put("SeferSaat", SeferSaat[i]);
     map.put("OTipOzellik", OTipOzellik);
     map.put("IlkKalkisYeri", KalkisYer);
     map.put("geceText",geceText );
     map.put("otipi",otipiText );
     map.put("stipi",SeferTipText );
     map.put("guzergah",rota2 );
     map.put("tl", "ttttt");
     list.add(map);
     // A new map for each trip keeps the rows independent of one another.
     map = new HashMap<String, String>();

    }
	}
	catch(Exception e)
	{
	     HashMap<String, String> map = new HashMap<String, String>();
	     map.put("title", "hata");
	     map.put("author", "");
	     map.put("price", "");
	     map.put("fiyat", "");
	     // The placeholder's date equals the selected date, so the night-header test in getView
	     // passes without showing a header.
	     map.put("YerelInternetSaatOrjinalArray", new SimpleDateFormat("yyyy-MM-dd").format(islemTarih.getTime()));
	    list.add(map); 
	}
 }


/**
 * Subtracts one day from a yyyy-MM-dd trip date and names the night that links that day to the
 * next. For example, a trip on a Tuesday gives "Pazartesi'yi Salı'ya bağlayan gece". The weekday
 * from %tA must match a Turkish name; if none matches, only " bağlayan gece" is returned.
 */
public String infoButtonMesaj(String TarihSeferSayfasonVarisSaat)
{
	 String gunOnceki="";
	 
 	 Calendar cal = Calendar.getInstance();	   
	 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    try {
        	// If the date cannot be parsed, neither setTime nor the one-day step runs, so cal
        	// keeps the current time.
        	cal.setTime(sdf.parse(TarihSeferSayfasonVarisSaat));
        	
        	   cal.add(Calendar.DATE, -1); // number of days to add
		} catch (ParseException e) {
			e.printStackTrace();
		}
    
    if(String.format("%tA",cal.getTime()).equals("Pazar"))
    {
    	gunOnceki="Pazar'ı Pazartesi'ne";
    }
    else if (String.format("%tA",cal.getTime()).equals("Pazartesi"))
    {
    	gunOnceki="Pazartesi'yi Salı'ya";
    }
    else if (String.format("%tA",cal.getTime()).equals("Salı"))
    {
    	gunOnceki="Salı'yı Çarşamba'ya";
    }
    else if (String.format("%tA",cal.getTime()).equals("Çarşamba"))
    {
    	gunOnceki="Çarşamba'yı Perşembe'ye";
    }
    else if (String.format("%tA",cal.getTime()).equals("Perşembe"))
    {
    	gunOnceki="Perşembe'yi Cuma'ya";
    }
    else if (String.format("%tA",cal.getTime()).equals("Cuma"))
    {
    	gunOnceki="Cuma'yı Cumartesi'ye";
    }
    else if (String.format("%tA",cal.getTime()).equals("Cumartesi"))
    {
    	gunOnceki="Cumartesi'yi Pazar'a";
    }
	
   	return gunOnceki+" bağlayan gece";
}

   
 }
