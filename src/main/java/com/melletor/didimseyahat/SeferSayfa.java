/*
 * Lists the bus trips of one route and day from the service's XML answer. From that list the user
 * can step a day back or forward, pick a date on a slider, filter by seat layout, view a trip's
 * bus features, share the whole list as one image, or open the seat screen for a trip. The
 * intent's "seferler" answer, or a later re-query's answer kept in veriGunDegistir, goes through
 * populateList, which fills the static list with one map per trip and keeps parallel per-row
 * arrays in step with it. listDoldur and filtrele then bind list to an adapter. A day change posts
 * a new <Sefer> request on a worker thread, and handler rebinds on the main thread, applying again
 * the filter recorded in filtered. Choosing a trip writes static state that later screens read:
 * SatisEkran takes SeferTakip by reflection and the company number from Ara.FirmaNo.
 */
package com.melletor.didimseyahat;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.melletor.csr.OOzellikDialogActivity;

public class SeferSayfa extends ListActivity{
	
	/**
	 * Index in list of the trip last opened; -1 until a row is chosen. It is written only in
	 * onListItemClick.
	 */
	public static Integer Seferposition = - 1;
	/**
	 * Static so that the static getWholeListViewItemsToBitmap can reach the list view and its
	 * adapter.
	 */
	static android.widget.ListView listviev1 ;
    /**
     * Dialog id handed to showDialog and matched in onCreateDialog.
     */
    static final int DEFAULTDATESELECTOR_ID = 0;
	/**
	 * The chosen trip's date, the first ten characters of its Tarih element (yyyy-MM-dd). It is
	 * copied from the row when a trip is opened.
	 */
	public static String TarihSeferSayfa;
	/**
	 * Per row, the <Otobus> request that the seat screen receives as "otobusKoltuk". It is built
	 * step by step in populateList, and filtrele compacts it together with list.
	 */
	public static String[] xmlOtobus;
	public static String[] TarihSeferSayfaArray; 
	/**
	 * Free-seat count as text, per row. "0" makes the row show DOLU and makes a click show a
	 * message instead of the seat screen.
	 */
	String[] SeferBosKoltukSayisi;
	/**
	 * Per row, YerelInternetSaat formatted as day, short month, year and weekday in the default
	 * locale.
	 */
	public static String[] YerelInternetSaatArray;
	/**
	 * Raw YerelInternetSaat of the chosen trip, taken from the row's map on click.
	 */
	public static String YerelInternetSaatOrjinal = "";
	public static String[] YerelInternetSaatOrjinalArray;
	public static String YerelInternetSaat = "";
	String KalkisYeri = "";
	String VarisYeri = "";
	public static String[] SeferSaat;
	/**
	 * Tracking number of the chosen trip. SatisEkran reads this field by reflection and sends it
	 * as SeferTakipNo, so it must be set before the sale screen opens.
	 */
	public static String SeferTakip = "";
	String[] firmaNo;
	/**
	 * One map per displayed row, keyed by the names the adapters bind. It is static and shared by
	 * every path: populateList clears and refills this same object, while filtrele swaps in a new
	 * list.
	 */
	public static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	String[] SeferTakipNo;
	String yolcuSayisi;
	String WebUyeNo = "";
	String islemTipi = "";
	/**
	 * Features of a single bus type, refilled by OtobusOzellikler each time a row's info area is
	 * tapped. populateList clears it as well.
	 */
	static ArrayList<HashMap<String, String>> listOtobusOzellik = new ArrayList<HashMap<String, String>>();
	/**
	 * Feature flags of the row last tapped. OtobusOzellikler reads it, so it must be assigned
	 * before that call.
	 */
	String OTipOzellik;
	/**
	 * Night-header state for the adapters. geceVisible turns true once one row shows the header,
	 * and positionArti records that row. gunDegistir, the date slider and filtrele reset both.
	 */
	Boolean geceVisible = false;
	Integer positionArti = 0;
	/**
	 * Static for the same reason as listviev1: the bitmap builder draws this banner on top of the
	 * rows.
	 */
	static LinearLayout linearLayoutBanner;
	/**
	 * The active seat-layout filter: 0 means all, 1 means "2+1", 2 means "2+2". handler reads it
	 * to filter again after a day change.
	 */
	Integer filtered=0;
	/**
	 * False while the shown day is the current date. In that state gunDegistir refuses to move
	 * back and shows a message instead.
	 */
	Boolean OncekiMesajKontrol = true;

	SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mPrefsEditor;
	
	/**
	 * Spinner entries. Their positions match the filtered codes, and positions 1 and 2 are the
	 * texts passed to filtrele.
	 */
	String[] KoltukTipi = new String[]{"Hepsi","2+1","2+2"};
	ArrayAdapter<String> adapterKoltukTipi;
	
	LinearLayout oncekiGunButton;
	Button tarihGoster;
	/**
	 * The answer of the latest day change or date pick. It stays "" until then, and while it is ""
	 * the spinner and filtrele fall back to seferdata.
	 */
	String veriGunDegistir = "";
	TextView gunText;
    /**
     * The day whose trips are shown. gunAta sets it first, and gunDegistir and the slider move it.
     */
    Date SeferDate;
    /**
     * The service answer this screen was started with. OtobusOzellikler always reads its features
     * from this answer, even after a day change.
     */
    String seferdata;
	final Bundle OtobusXmlBundle = new Bundle();
	final Bundle YolcuSayisi = new Bundle();
	final Bundle IslemTipi = new Bundle();
	final Bundle SeferSaatBundle = new Bundle();
	/**
	 * One intent and one set of bundles are reused for every click. putExtras merges keys into the
	 * intent, so each click overwrites the same keys with the new trip's values.
	 */
	final Intent KoltukSayfaIntent = new Intent("com.melletor.didimseyahat.KOLTUKSAYFA");
	/**
	 * The shown day as a Calendar. It seeds the date slider, and the adapters compare each row's
	 * date against it to place the night header.
	 */
	Calendar islemTarih = Calendar.getInstance();

	/**
	 * The day from the intent, in dd-MM-yyyy form. The date button reverses its parts on each
	 * click.
	 */
	String SeferTarih;
	private String postdata;

	
	/**
	 * A full trip only shows a message. Any other trip copies its row values into the static
	 * fields and the reused intent on a worker thread, then opens the seat screen.
	 */
	@Override
	protected void onListItemClick(android.widget.ListView l, View v, final int position, long id) {
		final ProgressDialog progDailog;
		
		// SeferBosKoltukSayisi is indexed by list position. This holds only because populateList
		// fills it in step with list and filtrele compacts it in the same order.
		if(SeferBosKoltukSayisi[position].equals("0"))
		{
			Intent AlertDialogOpen = new Intent(this,AlertDialogActivity.class);
			AlertDialogOpen.putExtra("hataBaslik","DOLU SEFER SEÇİMİ");
			AlertDialogOpen.putExtra("hataMesaj","Seçmiş olduğunuz seferde boş koltuk bulunmamaktadır.");
			startActivity(AlertDialogOpen);

		}
		else
		{
			progDailog = ProgressDialog.show(SeferSayfa.this, null, "Yükleniyor...", true);
			super.onListItemClick(l, v, position, id);
			new Thread(new Runnable() {
	            public void run() {
	            	if(!list.get(position).get("xmlOtobus").equals(""))
	            	{
						// These statics describe the chosen trip to later screens. They are
						// written before startActivity so they are in place when the seat screen
						// starts.
						TarihSeferSayfa = list.get(position).get("TarihSeferSayfaArray");
						YerelInternetSaatOrjinal = list.get(position).get("YerelInternetSaatOrjinalArray");
						YerelInternetSaat = list.get(position).get("YerelInternetSaatArray");
	            		SeferSaatBundle.putString("SeferSaat", list.get(position).get("SeferSaat"));
	            		// yolcuSayisi comes from the intent's "yolcuSayisi" extra and is passed on
	            		// unchanged.
	            		YolcuSayisi.putString("YolcuSayisi", yolcuSayisi.toString());
	    				KoltukSayfaIntent.putExtras(YolcuSayisi);			
						OtobusXmlBundle.putString("otobusKoltuk", (list.get(position).get("xmlOtobus")));
						IslemTipi.putString("IslemTipi", islemTipi);
						SeferTakip = SeferTakipNo[position];
						Seferposition = position;
						// The row's company number replaces Ara.FirmaNo. SatisEkran's firmaNo()
						// reads Ara.FirmaNo and prefers it over the resource value.
						Ara.FirmaNo = firmaNo[position];
						KoltukSayfaIntent.putExtras(IslemTipi);
						KoltukSayfaIntent.putExtras(OtobusXmlBundle);
						KoltukSayfaIntent.putExtras(SeferSaatBundle);
						startActivity(KoltukSayfaIntent);
						progDailog.dismiss();
	            	}
	            	else
	            	{
	            		Toast.makeText(SeferSayfa.this,"otobus xml boş",Toast.LENGTH_SHORT).show();
	            		progDailog.dismiss();
	            	}
	            	
	            }
	         }).start();
		}

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.seferthema);

		// With no active network, only a dialog is shown and its button closes the screen. None of
		// the fields or views below are set up on that path.
		if(!isConn())
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle("Bağlantı Sağlanamadı.");
			builder.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
			builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();								
				}

			});
			builder.show();
		}
		else
		{
			// Preferences are named after the package, the same store that SatisEkran opens
			// through getPackageName().
			mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
			mPrefsEditor = mSharedPrefs.edit();
			
			// "0" when no member is logged in. The value is written into every <Otobus> request
			// built by populateList.
			WebUyeNo = mSharedPrefs.getString("WebUyeNo", "0");
			linearLayoutBanner = (LinearLayout)findViewById(R.id.linearLayoutBanner);
			oncekiGunButton = (LinearLayout)findViewById(R.id.oncekigunButton);
			LinearLayout sonrakiGunButton = (LinearLayout)findViewById(R.id.sonrakigunButton);
			tarihGoster = (Button)findViewById(R.id.defaultDateSelectButton);
			gunText = (TextView)findViewById(R.id.gunText);

			Bundle b = getIntent().getExtras();
			// Extras read here: "seferler" (the service's XML answer), "yolcuSayisi", "Kalkis",
			// "Varis", "islemTipi" and "Tarih" in dd-MM-yyyy form.
			seferdata = b.getString("seferler");
			yolcuSayisi = b.getString("yolcuSayisi");
			
			Bundle b1 = getIntent().getExtras();
			Bundle b2 = getIntent().getExtras();
			Bundle b3 = getIntent().getExtras();

			KalkisYeri = b1.getString("Kalkis");
			VarisYeri = b2.getString("Varis");
			islemTipi = b3.getString("islemTipi");
			SeferTarih=getIntent().getExtras().getString("Tarih");
			postdata = b.getString("seferler");
			
			Button back = (Button) findViewById(R.id.seferSorgulamaButton);
			
			// islemTarih starts at the current time. If the date fails to parse, it keeps that
			// value, and the slider and the night-header check use it.
			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd-MM-yyyy");
			try {
				islemTarih.setTime(simpleDateFormat.parse(SeferTarih));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					finish();			
				}
			});
		    // Kept in the static field so that the share path can walk every row through the
		    // list's adapter.
		    listviev1= getListView();
			getListView().setDividerHeight(0);
			LinearLayout LayoutImageBanner = (LinearLayout)findViewById(R.id.imageBanner);
			
			WindowManager mWinMgr = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		    // The banner spans the display width, and its height is a quarter of that width.
		    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWinMgr.getDefaultDisplay().getWidth(), mWinMgr.getDefaultDisplay().getWidth()/4);
		    LayoutImageBanner.setLayoutParams(params);
		    ImageView LogoImage = new ImageView(this);
				   
		    // Picasso loads asynchronously, so the drawable read on the next line is the one
		    // present at that moment, possibly none.
		    Picasso.with(SeferSayfa.this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").into(LogoImage);
		     
		    LayoutImageBanner.setBackground((BitmapDrawable)LogoImage.getDrawable());  
		    
		    // With no background yet, the banner background is set once the logo finishes
		    // loading.
		    if(LayoutImageBanner.getBackground()==null)
				{
					Picasso.with(SeferSayfa.this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").into(LogoImage, new Callback() {
						@Override
						public void onSuccess() {
							LayoutImageBanner.setBackground((BitmapDrawable) LogoImage.getDrawable());
						}
						@Override
						public void onError() {
						}
					});
					LayoutImageBanner.setBackground((BitmapDrawable)LogoImage.getDrawable());  
				}
			// gunAta must run before oncekigunShow, because gunAta sets the SeferDate that
			// oncekigunShow formats. listDoldur binds the first answer between the two calls.
			gunAta();
			listDoldur(seferdata);
			oncekigunShow();
			
			final LinearLayout PaylasButton =(LinearLayout)findViewById(R.id.PaylasMenuLinear);
			
			PaylasButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Runs on a worker thread: it stacks the banner and every row into one bitmap,
					// writes it as a JPEG file, inserts it into MediaStore and offers it through a
					// share chooser.
					final ProgressDialog progDailog = ProgressDialog.show(SeferSayfa.this, null, "Seferler Yükleniyor...", true);
					Thread thread = new Thread() {
						   public void run() { //start() bunu çalıştıracak
									try {

										Bitmap imageBitmap = getWholeListViewItemsToBitmap();
										Intent imageIntent = new Intent(Intent.ACTION_SEND);
										imageIntent.setType("image/jpeg");
										 
										ByteArrayOutputStream bytes = new ByteArrayOutputStream();
										imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
										// The same JPEG bytes also go to seferlistesi.jpg at the
										// root of external storage. A write failure is only
										// printed.
										File f = new File(Environment.getExternalStorageDirectory() + File.separator + "seferlistesi.jpg");
										 
										try {
										    f.createNewFile();
										    FileOutputStream fo = new FileOutputStream(f);
										    fo.write(bytes.toByteArray());
										    fo.close();
										} catch (IOException e) {
										    e.printStackTrace();
										}

										// The shared stream is the MediaStore copy returned here,
										// not the file written above.
										Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(
												SeferSayfa.this.getContentResolver(), imageBitmap, "title", null));
										Intent shareIntent = new Intent(Intent.ACTION_SEND);
										shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
										shareIntent.setType("image/png");
										startActivity(Intent.createChooser(shareIntent,"Sefer Listesini Paylaş"));
									} catch (Exception e) { }
							progDailog.dismiss();
							}
                    }; thread.start(); //Threadi start ettik.
				}
			});
			
			
			
			final Spinner mySpinner = (Spinner)findViewById(R.id.mySpinner);
			LinearLayout FiltreButton = (LinearLayout)findViewById(R.id.FiltreMenuLinear);
			
			FiltreButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The visible filter button only opens the spinner. The spinner's listener
					// does the filtering.
					mySpinner.performClick();
				}
			});
			final ImageView filtreButton = (ImageView)findViewById(R.id.filtreButton);
			final RelativeLayout filtreAciklamaLayout = (RelativeLayout)findViewById(R.id.filtreAciklamaLayout);
			final TextView filtreTV = (TextView)findViewById(R.id.filtreTv);

			mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent,View view, int position, long id) 
				{
					// Every selection starts from the full list of the current answer, so choosing
					// a filter never stacks on top of an earlier one.
					if(veriGunDegistir.equals(""))
						{ 
							listDoldur(seferdata); }
					else{ listDoldur(veriGunDegistir); }
					
					filtered=0;
					filtreButton.setBackgroundResource(R.drawable.filtrele);
					filtreAciklamaLayout.setVisibility( View.GONE);

					// Position 1 keeps rows whose lower-cased layout type contains "2+1", and
					// position 2 keeps those containing "2+2". Position 0 leaves the full list and
					// filtered at 0.
					if(position == 1)
					{
						filtrele("2+1");
						filtered =1;
						filtreButton.setBackgroundResource(R.drawable.filtrelendi);
						filtreTV.setText("2+1");
						filtreAciklamaLayout.setVisibility( View.VISIBLE);

					}
					else if(position ==2)
					{
						filtrele("2+2");
						filtered =2;
						filtreTV.setText("2+2");
						filtreAciklamaLayout.setVisibility( View.VISIBLE);
						filtreButton.setBackgroundResource(R.drawable.filtrelendi);
						
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			}); 
			
			
			adapterKoltukTipi = new ArrayAdapter<String>(SeferSayfa.this, android.R.layout.simple_spinner_item,KoltukTipi);
			adapterKoltukTipi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mySpinner.setAdapter(adapterKoltukTipi);
			
			
			oncekiGunButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
		            // arkaPlanIsleri only shows and then closes a progress dialog. The previous
		            // day is loaded by gunDegistir(-1).
		            new arkaPlanIsleri().execute();
					gunDegistir(-1);
				}
			});
			sonrakiGunButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// gunDegistir(1) is always allowed. The current-date check applies only to
					// steps that are not +1.
					gunDegistir(1);
				}
			});
			tarihGoster.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// The parts of SeferTarih swap between the first and third place, so
					// dd-MM-yyyy becomes yyyy-MM-dd, and another click swaps them back. The slider
					// itself starts from islemTarih, not from this string.
					String tarih = SeferTarih;
					String[] parts = tarih.split("-"); 
					String Part1 = parts[0]; 
					String Part2 = parts[1];
					String Part3 = parts[2];
					SeferTarih = Part3+"-"+Part2+"-"+Part1;
		            // showDialog calls onCreateDialog only the first time for this id. Later
		            // openings reuse that slider with the start date it was built with.
		            showDialog(DEFAULTDATESELECTOR_ID);
				}

			});       
		}	
	}

	
	/**
	 * A progress dialog that opens in onPreExecute and closes in onPostExecute. doInBackground
	 * returns at once, so the dialog shows only briefly.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog = new ProgressDialog(SeferSayfa.this);
	@Override
	protected Void doInBackground(Void... params) 
	{
		return null;
	}
		
    @Override
    protected void onPostExecute(Void result) {
       dialog.dismiss();
    }
    
    @Override
    protected void onPreExecute() {

       dialog.setMessage("Yükleniyor...");
       dialog.show();
    }	 
}
	/**
	 * The slider starts at islemTarih itself, which is the same object and not a copy. Its range
	 * runs from the current time to ten years ahead, so days before today cannot be picked.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {

		Calendar defaultDate = islemTarih;			
		Calendar minDate  = Calendar.getInstance();
		Calendar maxDate  = Calendar.getInstance();
		maxDate.add(Calendar.YEAR, +10);

		
		switch (id) {        	
        case DEFAULTDATESELECTOR_ID:
        	return new DefaultDateSlider(this,mDateSetListener, defaultDate, minDate, maxDate);
    	}
		return null;
    }


	/**
	 * A picked date resets the night-header state, updates the date and weekday labels, and
	 * re-queries the service on a worker thread. handler then rebinds the list with the active
	 * filter.
	 */
	private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
		@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			// The request date is a four-digit year, two-digit month and two-digit day joined by
			// hyphens, the same form gunDegistir sends.
			final String SeferXmlDate = String.format("%tY-%tm-%td",
					selectedDate.getTime(),selectedDate.getTime(),selectedDate.getTime());
			SeferDate = selectedDate.getTime();
			islemTarih.setTime(SeferDate);
			geceVisible = false;
			positionArti = 0;

			tarihGoster.setText(String.format("%te %tb  %tY",
					selectedDate.getTime(),selectedDate.getTime(),selectedDate.getTime()));

			gunText.setText(String.format("%tA",
					selectedDate.getTime()));

			final ProgressDialog progDailog1 = ProgressDialog.show(SeferSayfa.this, null, "Seferler Yükleniyor...", true);
			
			new Thread(new Runnable() {	
				public void run() {
					postData r=new postData();

					// The route, operation type and passenger count are inserted as they came in
					// the intent. AraNoktaGelsin 1 and DoluSeferGoster 0 are fixed in both
					// re-query paths.
					veriGunDegistir=r.postdata(getResources().getString(R.string.FirmaURL),"<Sefer><KalkisAdi>"+KalkisYeri+"</KalkisAdi>"+"<VarisAdi>"+VarisYeri+"</VarisAdi>"+
							"<Tarih>"+SeferXmlDate+"</Tarih><AraNoktaGelsin>1</AraNoktaGelsin>"+
							"<IslemTipi>"+islemTipi+"</IslemTipi><YolcuSayisi>"+yolcuSayisi+"</YolcuSayisi><DoluSeferGoster>0</DoluSeferGoster></Sefer>");
					// The message is sent only after veriGunDegistir holds the new answer, so
					// handler binds the fresh data.
					handler.sendEmptyMessage(0);
					progDailog1.dismiss();
				}
			}).start();		
		}
		
	};

	/**
	 * Created with the field initialisers, so it runs on the thread that built the activity, the
	 * main thread. That lets worker threads hand list rebinding back to it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){  
		public void handleMessage(Message msg){
			if(msg.what==0)
			{
				// The new answer is always rebound first, and the filter recorded in filtered is
				// applied on top. oncekigunShow then updates the back-button state for the new
				// day.
				if(filtered == 0 )
				{
					listDoldur(veriGunDegistir);
				}
				else if (filtered ==1  )
				{
					listDoldur(veriGunDegistir);
					filtrele("2+1");
				}
				else if (filtered ==2)
				{
					listDoldur(veriGunDegistir);
					filtrele("2+2");
				}
				oncekigunShow();
			}
		}
	}; 
	
	/**
	 * Builds the adapter over the static list and then calls populateList(data). populateList
	 * clears and refills that same list object, so the adapter shows the new rows when it is set.
	 */
	public void listDoldur(String data)
	{
		// Column binding: saat, fiyat, layout type, trip type, route text and night text go into
		// text1 to text5 and geceText, in that order.
		ListAdapter adapter = new SimpleAdapter(this, list ,
                R.layout.seferlistthema, 
                new String[] { "saat", "fiyat","OtobusKoltukYerlesimTipi","stipi","guzergah","geceText" }, 
                new int[] { R.id.text1,R.id.text2, R.id.text3,R.id.text4,R.id.text5, R.id.geceText}){

				@Override
				  public View getView(final int position, View convertView, ViewGroup parent) {

						View view = super.getView(position, convertView, parent);
					   LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.infolayout);

						((LinearLayout) view.findViewById(R.id.fiyatlayout)).setBackgroundResource(R.drawable.fiyat_bg_sefer);

						
						// "DOLU" rows get the full-trip price background and an empty currency
						// label. The other rows get a one-character glyph drawn in the Abaku asset
						// font.
						if(list.get(position).get("fiyat").equals("DOLU")==true)
							{
								((LinearLayout) view.findViewById(R.id.fiyatlayout)).setBackgroundResource(R.drawable.fiyat_bg_sefer_dolu);
								
								TextView tv =(TextView) view.findViewById(R.id.tlsimge);
								tv.setText("");
								
							}
						else
						{
							final TextView tv =(TextView) view.findViewById(R.id.tlsimge);
				            Typeface typeFace =Typeface.createFromAsset(getAssets(),"fonts/Abaku.ttf"); 
				            tv.setText("¨");
				            tv.setTypeface(typeFace);
				            
						}
						
						// This "today" is the shown day in islemTarih, not the current date. Rows
						// leaving after midnight of the shown day therefore compare unequal.
						String today = new SimpleDateFormat("yyyy-MM-dd").format(islemTarih.getTime());
						LinearLayout LinearLayoutgeceLayout =(LinearLayout) view.findViewById(R.id.geceLayout);
						
						LinearLayoutgeceLayout.setVisibility(View.GONE); 
						
						// Both operators are non-short-circuit, so the substring is taken on every
						// bind. The night header goes on the first bound row whose
						// YerelInternetSaat date differs from the selected day. geceVisible keeps
						// it off later rows, and positionArti lets that same row show it again
						// when rebound. positionArti is only written while still 0, and
						// gunDegistir and filtrele reset both.
						if(!(today).equals(list.get(position).get("YerelInternetSaatOrjinalArray").substring(0,10)) & (geceVisible==false | position == positionArti))
							{
								if(positionArti ==0)
								{
									positionArti = position;
								}

								// Example: rows 0 to 3 leave on the shown day and rows 4 to 6 the
								// next. Row 4 is the first mismatch bound with geceVisible false,
								// so positionArti becomes 4 and only row 4 shows the header.
								// Rebinding row 4 shows it again.
								LinearLayoutgeceLayout.setVisibility(View.VISIBLE);
								geceVisible = true;
							}
						
						// The info area opens the trip-details dialog for this row. The row's own
						// click still goes to onListItemClick.
						infoLayout.setOnClickListener(new View.OnClickListener() {
							@SuppressLint("DefaultLocale")
							public void onClick(View v) {
								
								// OtobusOzellikler reads OTipOzellik, so it must be assigned
								// before the call that fills listOtobusOzellik.
								OTipOzellik = list.get(position).get("OTipOzellik");
								OtobusOzellikler();
								String hareketTarihi ="";
								String hareketSaati = "";
								String ilkKalkisYeri ="";
								String kalkisYeri = "";
								String varisYeri = "";
								String seferTipi = "";
								String otobusTipi = "";
								
								String TarihSeferSayfaArray;
								String DateFormat = "";
					
								TarihSeferSayfaArray = list.get(position).get("TarihSeferSayfaArray"); 
								SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
								Date SeferDate;
								try {
									// If the trip date does not parse, the date text, departure
									// time and first departure place all stay "".
									SeferDate = simpleDateFormat.parse(TarihSeferSayfaArray);
									DateFormat = String.format("%te %tb  %tY",
											SeferDate.getTime(),SeferDate.getTime(),SeferDate.getTime());
									hareketSaati = list.get(position).get("saat");
									ilkKalkisYeri = list.get(position).get("IlkKalkisYeri");
								} catch (ParseException e) {
									e.printStackTrace();
								}
								hareketTarihi = DateFormat;
								
								// kalkisYeri is filled only when the bus starts somewhere other
								// than the searched departure. Otherwise the dialog gets "".
								if(list.get(position).get("IlkKalkisYeri").equals(KalkisYeri)!=true)
								{
									kalkisYeri = KalkisYeri;
								}
								varisYeri = VarisYeri;
								seferTipi = list.get(position).get("stipi");
								otobusTipi =  list.get(position).get("OTipAciklamasi");
								OTipOzellik = list.get(position).get("OTipOzellik");
								
								
		    			        Intent MessageBox = new Intent(SeferSayfa.this, OOzellikDialogActivity.class);
								MessageBox.putExtra("Baslik", "SEFER BİLGİLERİ");
								MessageBox.putExtra("hareketTarihi", hareketTarihi);
								MessageBox.putExtra("hareketSaati", hareketSaati);
								MessageBox.putExtra("ilkKalkisYeri", ilkKalkisYeri);
								MessageBox.putExtra("kalkisYeri", kalkisYeri);
								MessageBox.putExtra("varisYeri", varisYeri);
								MessageBox.putExtra("seferTipi", seferTipi);
								MessageBox.putExtra("otobusTipi", otobusTipi);

								boolean internet 		= false;
								boolean rahatKoltuk 	= false;
								boolean uyduYayini 		= false;
								boolean wc 				= false;
								boolean tv 				= false;
								boolean digiturk 		= false;
								boolean koltukEkraniMit = false;
								boolean kulaklik  		= false;
								boolean muzik 			= false;
								boolean muzikYayini 	= false;
								boolean cepTelefon 		= false;
								boolean priz 			= false;
								boolean ligTv 			= false;
								boolean buyukEkran 		= false;
								boolean okumaLambasi 	= false;
								boolean radyo 			= false;
								boolean dahaBuyukEkran 	= false;
								boolean usb 			= false;
								boolean namaz 			= false;

								// Each feature is matched by its description text: most by exact
								// equality, and the last three by contains. A match sends its
								// detail under the corresponding "…Mesaj" key and sets that
								// feature's flag.
								for(int j =0; j < listOtobusOzellik.size() ; j++)
								{
									if(listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("İnternet")==true)
									{
										MessageBox.putExtra("internetMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										internet = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("Rahat Koltuk")==true)
									{
										MessageBox.putExtra("rahatKoltukMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										rahatKoltuk = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (Uydu Yayını)")==true)
									{
										MessageBox.putExtra("uyduYayiniMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										uyduYayini = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("WC")==true)
									{
										MessageBox.putExtra("WCMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										wc = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("TV (Genel)")==true)
									{
										MessageBox.putExtra("tvMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										tv = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("Digiturk")==true)
									{
										MessageBox.putExtra("digiturkMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										digiturk = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("Kulaklık")==true)
									{
										MessageBox.putExtra("kulaklikMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										kulaklik = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("Müzik")==true)
									{
										MessageBox.putExtra("muzikMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										muzik = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("Müzik Yayını (Koltuk)")==true)
									{
										MessageBox.putExtra("muzikYayiniMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										muzikYayini = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("Cep Telefonu (Serbest)")==true)
									{
										MessageBox.putExtra("cepTelefonMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										cepTelefon = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("220 Volt Priz")==true)
									{
										MessageBox.putExtra("prizMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										priz = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (MIT)")==true)
									{
										MessageBox.putExtra("koltukEkraniMitMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										koltukEkraniMit = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("Namaz Vakitlerinde Durur")==true)
									{
										MessageBox.putExtra("namazMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										namaz = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("Ligtv")==true)
									{
										MessageBox.putExtra("ligTVMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										ligTv = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (10 inç)")==true)
									{
										MessageBox.putExtra("buyukEkranMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										buyukEkran = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("Okuma Lambası")==true)
									{
										MessageBox.putExtra("okumaLambasiMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										okumaLambasi = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").contains("Radyo") ==true)
									{
										MessageBox.putExtra("radyoMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										radyo = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").contains("Koltuk Ekranı(13 inç)")==true)
									{
										MessageBox.putExtra("dahaBuyukEkranMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										dahaBuyukEkran = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").contains("USB")==true)
									{
										MessageBox.putExtra("usbMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										usb = true;
									}
								}
								
								// The nineteen flags are put after the loop, so every flag key is
								// present in the intent, false when no feature matched.
								MessageBox.putExtra("internet", internet);
								MessageBox.putExtra("rahatKoltuk", rahatKoltuk);
								MessageBox.putExtra("uyduYayini", uyduYayini);
								MessageBox.putExtra("WC", wc);
								MessageBox.putExtra("tv", tv);
								MessageBox.putExtra("digiturk", digiturk);
								MessageBox.putExtra("kulaklik", kulaklik);
								MessageBox.putExtra("muzik", muzik);
								MessageBox.putExtra("muzikYayini", muzikYayini);
								MessageBox.putExtra("cepTelefon", cepTelefon);
								MessageBox.putExtra("priz", priz);
								MessageBox.putExtra("koltukEkraniMit", koltukEkraniMit);
								MessageBox.putExtra("namaz", namaz);
								MessageBox.putExtra("ligTV", ligTv);
								MessageBox.putExtra("buyukEkran", buyukEkran);
								MessageBox.putExtra("okumaLambasi", okumaLambasi);
								MessageBox.putExtra("radyo", radyo);
								MessageBox.putExtra("dahaBuyukEkran", dahaBuyukEkran);
								MessageBox.putExtra("usb", usb);
								startActivity(MessageBox);
							}
						});
					return view;	 
				}
        };
        populateList(data);
        setListAdapter(adapter);
	}
	
    /**
     * Parses the current answer again so that list and its parallel arrays are complete. It then
     * keeps only the rows whose lower-cased layout type contains filtreType and binds those.
     */
    public void filtrele(String filtreType)
	{
		ArrayList<HashMap<String, String>> liste = new ArrayList<HashMap<String, String>>();
    	if(veriGunDegistir.equals(""))
		{ 
			populateList(seferdata);
		}
		else{ populateList(veriGunDegistir);}
		
    	int b = 0;
    	// These names refer to the same arrays, not copies. Each matching entry at i moves down to
    	// b, and since b never exceeds i, every entry is read before it is overwritten.
    	String[] TarihSaat2 = TarihSeferSayfaArray;
    	String[] gir = YerelInternetSaatArray;
    	String[] gir2 = YerelInternetSaatOrjinalArray;
    	String[] gir3 = SeferSaat;
    	// Example: for layout types 2+2, 2+1, 2+2, 2+1 and filter "2+1", rows 1 and 3 move to
    	// indexes 0 and 1. Array entries from index 2 on keep their earlier values, and list has
    	// two rows.
    	for(int i = 0; i<list.size() ; i++)
    	{ 
    		if(list.get(i).get("OtobusKoltukYerlesimTipi").toLowerCase().contains(filtreType))
    		{
    	    	HashMap<String, String> map = list.get(i);
    			liste.add(map);
    			TarihSaat2[b] = TarihSeferSayfaArray[i];
    			gir[b] = YerelInternetSaatArray[i];
    			gir2[b] = YerelInternetSaatOrjinalArray[i];
    			gir3[b] = SeferSaat[i];
    			SeferBosKoltukSayisi[b] = SeferBosKoltukSayisi[i];
    			SeferTakipNo[b] = SeferTakipNo[i];
    			firmaNo[b] = firmaNo[i];
    			xmlOtobus[b] = xmlOtobus[i];
    			b++;
    		}
    	}
    	// A new list object replaces the static one, which is why a fresh adapter is built below
    	// instead of reusing listDoldur's.
    	list = liste;
    	geceVisible = false;
    	positionArti = 0;
    	SimpleAdapter adapter1 = new SimpleAdapter(this, list ,
                R.layout.seferlistthema,
                new String[] { "saat", "fiyat","OtobusKoltukYerlesimTipi","stipi","guzergah","geceText" }, 
                new int[] { R.id.text1,R.id.text2, R.id.text3,R.id.text4,R.id.text5, R.id.geceText} )
	          {
    				@Override
	  public View getView(final int position, View convertView, ViewGroup parent) {

			View view = super.getView(position, convertView, parent);
			LinearLayout gecet = (LinearLayout) view.findViewById(R.id.infolayout);
			
			((LinearLayout) view.findViewById(R.id.fiyatlayout)).setBackgroundResource(R.drawable.fiyat_bg_sefer);

			
			if(list.get(position).get("fiyat").equals("DOLU")==true)
				{
					((LinearLayout) view.findViewById(R.id.fiyatlayout)).setBackgroundResource(R.drawable.fiyat_bg_sefer_dolu);
					
					TextView tv =(TextView) view.findViewById(R.id.tlsimge);
					tv.setText("");
					
				}
			else
			{
				final TextView tv =(TextView) view.findViewById(R.id.tlsimge);
	            Typeface typeFace =Typeface.createFromAsset(getAssets(),"fonts/Abaku.ttf"); 
	            tv.setText("¨");
	            tv.setTypeface(typeFace);
	            
			}
			
			String today = new SimpleDateFormat("yyyy-MM-dd").format(islemTarih.getTime());

			LinearLayout geceLayout = (LinearLayout) view.findViewById(R.id.geceLayout);
			geceLayout.setVisibility(View.GONE); 
			// The same night-header rule as in listDoldur, applied to the filtered rows. The reset
			// just above lets the first filtered mismatch claim the header.
			if(!(today).equals(list.get(position).get("YerelInternetSaatOrjinalArray").substring(0,10)) & (geceVisible==false | position == positionArti))
			{
				if(positionArti ==0)
				{
					positionArti = position;
				}

				geceLayout.setVisibility(View.VISIBLE);
				geceVisible = true;
			}	
				
		// Same trip-details dialog as in listDoldur, built from the filtered row at this position.
		gecet.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("DefaultLocale")
			public void onClick(View v) {
								OTipOzellik = list.get(position).get("OTipOzellik");
								OtobusOzellikler();
								
								String hareketTarihi ="";
								String hareketSaati = "";
								String ilkKalkisYeri ="";
								String kalkisYeri = "";
								String varisYeri = "";
								String seferTipi = "";
								String otobusTipi = "";
								
								String TarihSeferSayfaArray;
								String DateFormat = "";
					
								TarihSeferSayfaArray = list.get(position).get("TarihSeferSayfaArray"); 
								SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
								Date SeferDate;
								try {
									SeferDate = simpleDateFormat.parse(TarihSeferSayfaArray);
									DateFormat = String.format("%te %tb  %tY",
											SeferDate.getTime(),SeferDate.getTime(),SeferDate.getTime());
									hareketSaati = list.get(position).get("saat");
									ilkKalkisYeri = list.get(position).get("IlkKalkisYeri");
								} catch (ParseException e) {
									e.printStackTrace();
								}
								hareketTarihi = DateFormat;
								
								if(list.get(position).get("IlkKalkisYeri").equals(KalkisYeri)!=true)
								{
									kalkisYeri = KalkisYeri;
								}
								varisYeri = VarisYeri;
								seferTipi = list.get(position).get("stipi");
								otobusTipi =  list.get(position).get("OTipAciklamasi");
								
								
		    			        Intent MessageBox = new Intent(SeferSayfa.this, OOzellikDialogActivity.class);
								MessageBox.putExtra("Baslik", "SEFER BİLGİLERİ");
								MessageBox.putExtra("hareketTarihi", hareketTarihi);
								MessageBox.putExtra("hareketSaati", hareketSaati);
								MessageBox.putExtra("ilkKalkisYeri", ilkKalkisYeri);
								MessageBox.putExtra("kalkisYeri", kalkisYeri);
								MessageBox.putExtra("varisYeri", varisYeri);
								MessageBox.putExtra("seferTipi", seferTipi);
								MessageBox.putExtra("otobusTipi", otobusTipi);
								
								OTipOzellik = list.get(position).get("OTipOzellik");
								

								boolean internet 		= false;
								boolean rahatKoltuk 	= false;
								boolean uyduYayini 		= false;
								boolean wc 				= false;
								boolean tv 				= false;
								boolean digiturk 		= false;
								boolean koltukEkraniMit = false;
								boolean kulaklik  		= false;
								boolean muzik 			= false;
								boolean muzikYayini 	= false;
								boolean cepTelefon 		= false;
								boolean priz 			= false;
								boolean ligTv 			= false;
								boolean buyukEkran 		= false;
								boolean okumaLambasi 	= false;
								boolean radyo 			= false;
								boolean dahaBuyukEkran 	= false;
								boolean usb 			= false;
								boolean namaz 			= false;

								for(int j =0; j < listOtobusOzellik.size() ; j++)
								{
									if(listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("İnternet")==true)
									{
										MessageBox.putExtra("internetMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										internet = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("Rahat Koltuk")==true)
									{
										MessageBox.putExtra("rahatKoltukMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										rahatKoltuk = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (Uydu Yayını)")==true)
									{
										MessageBox.putExtra("uyduYayiniMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										uyduYayini = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("WC")==true)
									{
										MessageBox.putExtra("WCMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										wc = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("TV (Genel)")==true)
									{
										MessageBox.putExtra("tvMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										tv = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("Digiturk")==true)
									{
										MessageBox.putExtra("digiturkMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										digiturk = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("Kulaklık")==true)
									{
										MessageBox.putExtra("kulaklikMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										kulaklik = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("Müzik")==true)
									{
										MessageBox.putExtra("muzikMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										muzik = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("Müzik Yayını (Koltuk)")==true)
									{
										MessageBox.putExtra("muzikYayiniMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										muzikYayini = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("Cep Telefonu (Serbest)")==true)
									{
										MessageBox.putExtra("cepTelefonMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										cepTelefon = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("220 Volt Priz")==true)
									{
										MessageBox.putExtra("prizMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										priz = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (MIT)")==true)
									{
										MessageBox.putExtra("koltukEkraniMitMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										koltukEkraniMit = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("Namaz Vakitlerinde Durur")==true)
									{
										MessageBox.putExtra("namazMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										namaz = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("Ligtv")==true)
									{
										MessageBox.putExtra("ligTVMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										ligTv = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (10 inç)")==true)
									{
										MessageBox.putExtra("buyukEkranMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										buyukEkran = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").equals("Okuma Lambası")==true)
									{
										MessageBox.putExtra("okumaLambasiMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										okumaLambasi = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").contains("Radyo") ==true)
									{
										MessageBox.putExtra("radyoMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										radyo = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").contains("Koltuk Ekranı(13 inç)")==true)
									{
										MessageBox.putExtra("dahaBuyukEkranMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										dahaBuyukEkran = true;
									}
									else if (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Aciklama").contains("USB")==true)
									{
										MessageBox.putExtra("usbMesaj", (listOtobusOzellik.get(j).get("O_Tip_Ozellik_Detay")));
										usb = true;
									}
								}
								
								MessageBox.putExtra("internet", internet);
								MessageBox.putExtra("rahatKoltuk", rahatKoltuk);
								MessageBox.putExtra("uyduYayini", uyduYayini);
								MessageBox.putExtra("WC", wc);
								MessageBox.putExtra("tv", tv);
								MessageBox.putExtra("digiturk", digiturk);
								MessageBox.putExtra("kulaklik", kulaklik);
								MessageBox.putExtra("muzik", muzik);
								MessageBox.putExtra("muzikYayini", muzikYayini);
								MessageBox.putExtra("cepTelefon", cepTelefon);
								MessageBox.putExtra("priz", priz);
								MessageBox.putExtra("koltukEkraniMit", koltukEkraniMit);
								MessageBox.putExtra("namaz", namaz);
								MessageBox.putExtra("ligTV", ligTv);
								MessageBox.putExtra("buyukEkran", buyukEkran);
								MessageBox.putExtra("okumaLambasi", okumaLambasi);
								MessageBox.putExtra("radyo", radyo);
								MessageBox.putExtra("dahaBuyukEkran", dahaBuyukEkran);
								MessageBox.putExtra("usb", usb);
								startActivity(MessageBox);
							}
						});
			
			return view;
	 
        
    } };
    setListAdapter(adapter1);
	}

	/**
	 * Renders the banner and then every adapter row at the list's width, including rows that are
	 * off screen. It stacks them top to bottom into one RGB_565 bitmap.
	 */
	public static Bitmap getWholeListViewItemsToBitmap() {

		linearLayoutBanner.setDrawingCacheEnabled(true);
		linearLayoutBanner.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		linearLayoutBanner.buildDrawingCache(true);
		Bitmap bigbitmap = Bitmap.createBitmap(linearLayoutBanner.getDrawingCache());
		linearLayoutBanner.buildDrawingCache(false);


        ListAdapter adapter = listviev1.getAdapter() ;
        int itemscount = adapter.getCount();
        // The total height starts from the banner's laid-out height and grows by each row's
        // measured height.
        int allitemsheight = linearLayoutBanner.getHeight();
        List<Bitmap> bmps = new ArrayList<Bitmap>();
        bmps.add(bigbitmap);
        for (int i = 0; i < itemscount; i++) {
            // A null convertView makes the adapter build a fresh row view, so the rows on screen
            // are left untouched.
            View childView = adapter.getView(i, null, listviev1);
            childView.measure(
                    View.MeasureSpec.makeMeasureSpec(listviev1.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
            childView.setDrawingCacheEnabled(true);
            childView.buildDrawingCache();
            bmps.add(childView.getDrawingCache());
            allitemsheight += childView.getMeasuredHeight();
        }

        Bitmap bigBitmap = Bitmap.createBitmap(listviev1.getMeasuredWidth(), allitemsheight, Bitmap.Config.RGB_565);
        Canvas bigcanvas = new Canvas(bigBitmap);

        Paint paint = new Paint();
        int iHeight = 0;

        // The parts are drawn in order with iHeight as the running top edge. Each part is recycled
        // once it has been drawn onto the big bitmap.
        for (int i = 0; i < bmps.size(); i++) {
            Bitmap bmp = bmps.get(i);
            bigcanvas.drawBitmap(bmp, 0, iHeight, paint);
            iHeight += bmp.getHeight();
            bmp.recycle();
        }

        return bigBitmap;
}
	/**
	 * True only when there is an active network and it reports itself connected.
	 */
	public boolean isConn() {
		ConnectivityManager con_manager = (ConnectivityManager)getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		return con_manager.getActiveNetworkInfo() != null && con_manager.getActiveNetworkInfo().isConnected();
		}
	
	/**
	 * Compares SeferDate with the current date as yyyy-MM-dd. On a match only the flag is cleared
	 * and the button keeps its visibility. Otherwise the flag is set and the previous-day button
	 * is shown.
	 */
	public void oncekigunShow(){
		Date gun = Calendar.getInstance().getTime();
		SimpleDateFormat gunFormat = new SimpleDateFormat("yyyy-MM-dd");

		if(gunFormat.format(SeferDate).equals(gunFormat.format(gun)))
		{
			OncekiMesajKontrol = false;
		}
		else{
			OncekiMesajKontrol =true;
			oncekiGunButton.setVisibility(View.VISIBLE); 
		}
	
	}
	/**
	 * Parses SeferTarih as dd-MM-yyyy into SeferDate and fills the date and weekday labels. On any
	 * failure SeferDate and the labels keep their earlier state.
	 */
	public void gunAta(){
		DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
		try {
			SeferDate = formatter.parse(SeferTarih);
			Calendar c = Calendar.getInstance();
			c.setTime(SeferDate);

			SeferDate = c.getTime(); 
			
			tarihGoster.setText(String.format("%te %tb  %tY",SeferDate.getTime(),SeferDate.getTime(),SeferDate.getTime()));
			gunText.setText(String.format("%tA",SeferDate.getTime()));
			
			} catch (Exception e) {}
	}
	
	
	public void gunDegistir(int gun) {

		// Both operands are plain booleans, so & gives the same result as &&. Example: with the
		// current date shown, gun -1 gives the message, while gun 1 passes.
		if(OncekiMesajKontrol == false  & gun !=1)
		{ 
			Toast.makeText(SeferSayfa.this,"Bugünden önceki tarihi seçemezsiniz", Toast.LENGTH_LONG).show();

		}
		else
		{
			geceVisible = false;
			positionArti=0;
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			DateFormat formatterTakvimden = new SimpleDateFormat("dd-MM-yyyy");
			Calendar c = Calendar.getInstance();
			c.setTime(SeferDate);

			// Calendar.add rolls across month and year ends, so stepping past the last day of a
			// month lands on the 1st of the next.
			c.add(Calendar.DATE, gun);  // number of days to add

			SeferDate = c.getTime(); 
			islemTarih.setTime(SeferDate);

			tarihGoster.setText(String.format("%te %tb  %tY",SeferDate.getTime(),SeferDate.getTime(),SeferDate.getTime()));
			gunText.setText(String.format("%tA",SeferDate.getTime()));

			final ProgressDialog progDailog1 = ProgressDialog.show(SeferSayfa.this, null, "Seferler Yükleniyor...", true);
			
			
			new Thread(new Runnable() {							
				public void run() {

					postData r=new postData();

					// The same request as the slider's, dated with the new SeferDate in yyyy-MM-dd
					// form. The handler message follows the assignment, so handler sees the new
					// answer.
					veriGunDegistir=r.postdata(getResources().getString(R.string.FirmaURL),"<Sefer><KalkisAdi>"+KalkisYeri+"</KalkisAdi>"+"<VarisAdi>"+VarisYeri+"</VarisAdi>"+
					"<Tarih>"+formatter.format(SeferDate)+"</Tarih><AraNoktaGelsin>1</AraNoktaGelsin>"+
					"<IslemTipi>"+islemTipi+"</IslemTipi><YolcuSayisi>"+yolcuSayisi+"</YolcuSayisi><DoluSeferGoster>0</DoluSeferGoster></Sefer>");
					handler.sendEmptyMessage(0);
					progDailog1.dismiss();
				}
			}).start();
		}
	}
	/**
	 * Converts the first answer to JSON and takes NewDataSet's OTipOzellik array. A '1' at index i
	 * of the tapped row's flag string selects array entry i, and all of that entry's fields are
	 * copied into a map as strings.
	 */
	public void OtobusOzellikler()
	{
		JSONArray ozellikDizisi = null;
		listOtobusOzellik.clear();

		JSONObject xmlJSONObj;
		
		try {
			// org.json turns repeated OTipOzellik elements into an array. A single element becomes
			// an object, so getJSONArray throws, the catch logs it and no features are listed.
			xmlJSONObj = XML.toJSONObject(seferdata);
			
			JSONObject responseJSON = xmlJSONObj.getJSONObject("NewDataSet");
			
			ozellikDizisi = new JSONObject(responseJSON.toString()).getJSONArray("OTipOzellik");	
			
		} catch (JSONException e1) {
			Log.e("JSON exception", e1.getMessage());
			e1.printStackTrace();
		}
		if(OTipOzellik !=null && ozellikDizisi != null)
		{
			// each '1' in OTipOzellik marks the feature at the same index as present
	        char[] tablo =OTipOzellik.toCharArray(); 
	        HashMap<String, String> OtobusOzellik = new HashMap<String, String>();
			// Example: the flags "0101" select entries 1 and 3. An index past the array's end
			// throws a JSONException, which is printed, and that index is skipped.
			for(int i = 0;i < tablo.length;i++) 
		      { 
				if(tablo[i] == '1')
				{  
					try {
						JSONObject OTipOzellikJson = ozellikDizisi.getJSONObject(i);
						int alanSayisi = OTipOzellikJson.length();
						JSONArray alanAdlari = OTipOzellikJson.names();
						for(int j = 0;j< alanSayisi;j++)
						{
							OtobusOzellik.put(alanAdlari.getString(j), OTipOzellikJson.opt(alanAdlari.getString(j)).toString());
						}
						listOtobusOzellik.add(OtobusOzellik);
						OtobusOzellik = new HashMap<String, String>();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		      }
		}
	}
/**
 * Returns the text of the element's first child when that child is text or CDATA. An empty
 * element, or one whose first child is another element, yields "?".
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
 * Parses the answer and adds one map per <Table> to list. It allocates all parallel arrays at the
 * table count and fills them at the same index, which filtrele and onListItemClick rely on.
 */
private void populateList(String data) {
try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      DocumentBuilder builder = factory.newDocumentBuilder();
      
    Document doc = null;
    InputSource is = new InputSource();
    is.setCharacterStream(new StringReader(data));
    doc = builder.parse(is); 

      //get a nodelist of elements
		NodeList nl = doc.getElementsByTagName("Table");
		String Tarih[]; Tarih = new String[nl.getLength()];
		HashMap<String, String> jarg = new HashMap<String, String>();
		listOtobusOzellik.clear();
		list.clear();

		xmlOtobus = new String[nl.getLength()];
		firmaNo = new String[nl.getLength()];

		TarihSeferSayfaArray = new String[nl.getLength()];	
		YerelInternetSaatArray = new String[nl.getLength()];
		YerelInternetSaatOrjinalArray = new String[nl.getLength()];	
		SeferBosKoltukSayisi = new String[nl.getLength()];	
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd-MM-yyyy");

		SeferSaat = new String[nl.getLength()];	
		SeferTakipNo = new String[nl.getLength()];
		// With no tables, a dialog offers to close the screen. The loop then adds nothing, so an
		// empty list is bound.
		if(nl.getLength() == 0)
		{
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setMessage("İstediğiniz Tarihe Uygun Sefer \n Bulunamadı");
			builder1.setPositiveButton("Tamam", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					finish();								
				}
			});
			builder1.show();
		}
		
       //iterate the trips
       for (int i = 0; i < nl.getLength(); i++) {
    	   
    	    Element el1 = (Element)nl.item(i);
    		Element el2 = (Element)el1.getElementsByTagName("YerelSaat").item(0);
    		// YerelSaat is expected as a date, a separator, then HH:mm. Characters 11 to 15 give
    		// the departure time, so a value ending in T06:30:00 yields "06:30" for saat.
    		String  x=getCharacterDataFromElement(el2);
    		Tarih[i] = x.substring(0,10);
    		Tarih[i] = Tarih[i]+" "+x.substring(11,16);
    		String d = x.substring(11,16);
    		Element el21 = (Element)el1.getElementsByTagName("FirmaNo").item(0);

    		// When the app runs for several companies, each row's company comes from its own
    		// FirmaNo. Otherwise every row uses the app's FirmaNo resource.
    		if(Ara.CokluFirmaCalissin.equals("1"))
    		{
    			xmlOtobus[i] = "<Otobus>"+"<FirmaNo>"+getCharacterDataFromElement(el21)+"</FirmaNo>"; 
    			firmaNo[i] =  getCharacterDataFromElement(el21);
    		}
    		else{
			xmlOtobus[i] = "<Otobus>"+"<FirmaNo>"+getResources().getString(R.string.FirmaNo)+"</FirmaNo>"; 
			firmaNo[i] =  getResources().getString(R.string.FirmaNo);
    		}
    		
    		
    		Element el31 = (Element)el1.getElementsByTagName("IlkKalkisYeri").item(0);
    		String  ikyeri=getCharacterDataFromElement(el31);
    		

    		Element el61 = (Element)el1.getElementsByTagName("OTipOzellik").item(0);
    		String otipozellik =getCharacterDataFromElement(el61);

    		Element el7 = (Element)el1.getElementsByTagName("SeferBosKoltukSayisi").item(0);
    		SeferBosKoltukSayisi[i]=getCharacterDataFromElement(el7);
    		Element el41 = (Element)el1.getElementsByTagName("SonVarisYeri").item(0);
    		String  sonvaris=getCharacterDataFromElement(el41);
    		
    		// The <Otobus> request is assembled in this order: FirmaNo, KalkisAdi, VarisAdi,
    		// SeferTakipNo, IslemTipi, WebUyeNo and YolcuSayisi. The values are inserted as they
    		// stand.
    		xmlOtobus[i] =  xmlOtobus[i] +"<KalkisAdi>"+KalkisYeri+"</KalkisAdi>";
    		xmlOtobus[i] =  xmlOtobus[i] +"<VarisAdi>"+VarisYeri+"</VarisAdi>";
    		
    		Element el5 = (Element)el1.getElementsByTagName("Tarih").item(0);
    		TarihSeferSayfaArray[i]=getCharacterDataFromElement(el5).substring(0,10);
    		
    		SimpleDateFormat simpleDateFormat1=new SimpleDateFormat("yyyy-MM-dd");

    		Element el5h = (Element)el1.getElementsByTagName("YerelInternetSaat").item(0);
    		YerelInternetSaatOrjinalArray[i] = getCharacterDataFromElement(el5h);
    		Calendar YerelInternetSaatCal = Calendar.getInstance();

    		// If YerelInternetSaat does not match this pattern, the Calendar keeps the current
    		// time, and the formatted label shows that time.
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    		try {
       			YerelInternetSaatCal.setTime(sdf.parse(getCharacterDataFromElement(el5h)));
    		} catch (ParseException e1) {
    			e1.printStackTrace();
    		}
    		String YerelInternetSaatFormat = String.format("%te %tb %tY %tA",YerelInternetSaatCal,YerelInternetSaatCal,YerelInternetSaatCal,
    				YerelInternetSaatCal);
    		YerelInternetSaatArray[i] = YerelInternetSaatFormat;
    		
    		Element el6 = (Element)el1.getElementsByTagName("Saat").item(0);
    		SeferSaat[i]=getCharacterDataFromElement(el6);
    		
    		Element el9 = (Element)el1.getElementsByTagName("SeferTakipNo").item(0);
    		xmlOtobus[i] =  xmlOtobus[i] +"<SeferTakipNo>"+getCharacterDataFromElement(el9)+"</SeferTakipNo>";
    		SeferTakipNo[i] = getCharacterDataFromElement(el9);
    		xmlOtobus[i] =  xmlOtobus[i] +"<IslemTipi>"+islemTipi+"</IslemTipi>";
    		xmlOtobus[i] =  xmlOtobus[i] +"<WebUyeNo>"+WebUyeNo+"</WebUyeNo>";
    		xmlOtobus[i] =  xmlOtobus[i] +"<YolcuSayisi>"+yolcuSayisi+"</YolcuSayisi></Otobus>";
    		Tarih[i] = Tarih[i]+" "+ikyeri;
    		// The route text is two spaces, the first departure, then the searched departure when
    		// it differs, then the destination, then the last stop when it differs. Example: A, B,
    		// C, D gives "  A->B->C->D".
    		String tempMonth = " "+ikyeri;
    		
    		if(ikyeri.equals(KalkisYeri)!=true)
    		{
    			Tarih[i] = Tarih[i]+"->"+KalkisYeri;
    			tempMonth = tempMonth+"->"+KalkisYeri;
    		}
    		Tarih[i] =" "+ Tarih[i]+"->"+VarisYeri;
    		tempMonth = " "+tempMonth+"->"+VarisYeri;
    		
    		if(VarisYeri.equals(sonvaris)!=true)
    		{
    			Tarih[i] = Tarih[i]+"->"+sonvaris;
    			tempMonth = tempMonth+"->"+sonvaris;
    		}
    		Element el82 = (Element)el1.getElementsByTagName("OtobusTipi").item(0);
    		Tarih[i] = Tarih[i]+" "+getCharacterDataFromElement(el82);
    		String otipi = getCharacterDataFromElement(el82);
    		
    		Element el1212 = (Element)el1.getElementsByTagName("BiletFiyatiInternet").item(0);
    		Tarih[i] = Tarih[i]+" "+getCharacterDataFromElement(el1212);
    		String tl = getCharacterDataFromElement(el1212);
    		
    		Element el10 = (Element)el1.getElementsByTagName("OtobusKoltukYerlesimTipi").item(0);
    		jarg.put("OtobusKoltukYerlesimTipi", getCharacterDataFromElement(el10));
    		
    		el10 = (Element)el1.getElementsByTagName("OTipAciklamasi").item(0);
    		jarg.put("OTipAciklamasi", getCharacterDataFromElement(el10)); 

    		Element el11 = (Element)el1.getElementsByTagName("SeferTipiAciklamasi").item(0);
    		Tarih[i] = Tarih[i]+" "+getCharacterDataFromElement(el11);
    		String stipi = getCharacterDataFromElement(el11);

    		// Price: comma becomes dot, the value is parsed and formatted without grouping in the
    		// default locale (at most three decimals), then the comma swap and parse repeat.
    		// Example: "350,00" becomes 350.0, formats as "350" and ends as "350.0".
    		NumberFormat nf = NumberFormat.getInstance();
    		nf.setGroupingUsed(false);
    		
    		jarg.put("saat", d);
    		// A trip with no free seats shows "DOLU" instead of a price. Both adapters and the
    		// click check rely on that exact text.
    		if(SeferBosKoltukSayisi[i].equals("0"))
    			{
    				jarg.put("fiyat", "DOLU");
    			}
    		else{jarg.put("fiyat", Double.valueOf(Double.parseDouble(nf.format(Double.parseDouble(tl.replace(",", "."))).replace(",", "."))).toString());}

    		String geceTExt = "";

			// Departures before 07:00 get a night caption built from the trip date. For example
			// "03:15" gives hour 3, which qualifies.
			if(Integer.parseInt(d.substring(0, 2))<7)
				{
					geceTExt = infoButtonMesaj(TarihSeferSayfaArray[i]);
				}
			
    		jarg.put("xmlOtobus",xmlOtobus[i]);   
    		jarg.put("YerelInternetSaatArray",YerelInternetSaatArray[i]);
    		jarg.put("YerelInternetSaatOrjinalArray",YerelInternetSaatOrjinalArray[i]);
    		jarg.put("TarihSeferSayfaArray",TarihSeferSayfaArray[i]);
    		jarg.put("SeferSaat",SeferSaat[i]);
    		jarg.put("OTipOzellik",otipozellik);
    		jarg.put("IlkKalkisYeri",ikyeri);
    		jarg.put("geceText",geceTExt);
    		jarg.put("otipi",otipi);
    		jarg.put("stipi",stipi);
    		jarg.put("guzergah",tempMonth);
    		jarg.put("tl","ttttt");
    		
    		list.add(jarg);
    		// A new map for the next row, so each row in list keeps its own map.
    		jarg = new HashMap<String, String>();

       }
 } catch (Exception e) {
	   // Any parse failure, including postData's "a" answer after a network error, adds one
	   // placeholder row. list may already hold the rows parsed before the failure. The
	   // placeholder's date is the shown day, so the adapters' substring and comparison find a
	   // ten-character value.
	   HashMap<String, String> temp = new HashMap<String, String>();
	   temp.put("title", "hata");
       temp.put("author", "");
       temp.put("price", "");
       temp.put("fiyat", "");
       temp.put("YerelInternetSaatOrjinalArray", new SimpleDateFormat("yyyy-MM-dd").format(islemTarih.getTime()));
       list.add(temp);
 }
}

/**
 * Moves the trip date back one day and maps that day's weekday name, as formatted by %tA in the
 * default locale, to text naming the night between it and the next day.
 */
public String infoButtonMesaj(String seferTarihi)
{
	String Dongen = "";
	Calendar cal = Calendar.getInstance(); 
	
	SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
	
	try {
		// On a parse failure neither the date nor the one-day step applies, so the current day's
		// name is used.
		cal.setTime(simpleDateFormat.parse(seferTarihi));
		cal.add(Calendar.DAY_OF_MONTH, -1);  
	} catch (ParseException e) {
		e.printStackTrace();
	}

	// The names are compared as Turkish weekday names. Example: a trip dated on a Tuesday leaves
	// after Monday, giving "Pazartesi'yi Salı'ya bağlayan gece". When no name matches, only "
	// bağlayan gece" is returned.
	if(String.format("%tA", cal.getTime()).equals("Pazar"))
	{
		Dongen =  "Pazar'ı Pazartesi'ne";
	}
	else if(String.format("%tA", cal.getTime()).equals("Pazartesi"))
	{
		Dongen =  "Pazartesi'yi Salı'ya";
	}
	else if(String.format("%tA", cal.getTime()).equals("Salı"))
	{
		Dongen =  "Salı'yı Çarşamba'ya";
	}
	else if(String.format("%tA", cal.getTime()).equals("Çarşamba"))
	{
		Dongen =  "Çarşamba'yı Perşembe'ye";
	}
	else if(String.format("%tA", cal.getTime()).equals("Perşembe"))
	{
		Dongen =  "Perşembe'yi Cuma'ya";
	}
	else if(String.format("%tA", cal.getTime()).equals("Cuma"))
	{
		Dongen =  "Cuma'yı Cumartesi'ye";
	}
	else if(String.format("%tA", cal.getTime()).equals("Cumartesi"))
	{
		Dongen =  "Cumartesi'yi Pazar'a";
	}
	Dongen = Dongen +" bağlayan gece";
	return Dongen;
}
}
