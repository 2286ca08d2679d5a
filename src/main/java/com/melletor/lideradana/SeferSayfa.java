/*
 * Lists the bus trips for one route and day, parsed from an XML reply holding one Table element
 * per trip, and lets the user change the day, filter by seat layout, view a trip's bus features,
 * share the list as an image and open a trip's seat screen. The first XML arrives in the launching
 * intent, and other days are fetched on a worker thread through postData. handler then rebuilds
 * the list on the UI thread. populateList fills the static list of row maps and parallel per-trip
 * arrays that must stay index-aligned with it. filtrele compacts both together, and
 * onListItemClick reads the arrays by row position.
 */
package com.melletor.lideradana;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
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
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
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
import com.melletor.csr.AlertDialogActivity;
import com.melletor.csr.OOzellikDialogActivity;

/**
 * Extends ListActivity so getListView supplies the trip list and onListItemClick receives row
 * taps. Many fields are static, so their values are shared by every instance of this activity and
 * outlive it. Each rebuild overwrites them rather than creating fresh copies.
 */
public class SeferSayfa extends ListActivity{ 
	
			/**
			 * Set only in onListItemClick from the chosen row: the trip's yyyy-MM-dd date, taken
			 * from the first ten characters of its Tarih element.
			 */
			public static String TarihSeferSayfa;
			/**
			 * Also set in onListItemClick, to the chosen trip's raw YerelInternetSaat text as read
			 * in populateList; it stays empty until a row is opened.
			 */
			public static String YerelInternetSaatOrjinal = "";
			/**
			 * The chosen trip's YerelInternetSaat, reformatted by populateList as day, short
			 * month, year and weekday name.
			 */
			public static String YerelInternetSaat = "";
			/**
			 * Per-trip arrays rebuilt by populateList with one slot per Table element, so slot i
			 * describes row i of list. filtrele moves the kept entries to the front, and the slots
			 * past the kept count then hold leftovers from the unfiltered data.
			 */
			public static String[] TarihSeferSayfaArray;
			public static String[] YerelInternetSaatArray;
			public static String[] YerelInternetSaatOrjinalArray;
			public static String[] SeferSaat;
			/**
			 * Tracking number of the trip last opened, copied from SeferTakipNo in
			 * onListItemClick.
			 */
			public static String SeferTakip = "";
			/**
			 * Instance-level per-trip arrays with the same index alignment as list. A
			 * SeferBosKoltukSayisi entry of "0" marks a full trip: its row shows DOLU and
			 * onListItemClick refuses to open it.
			 */
			String[]
			SeferTakipNo,
			SeferBosKoltukSayisi,
			firmaNo;

			/**
			 * OTipOzellik holds the clicked row's feature string for OtobusOzellikler. seferdata
			 * is the XML from the intent. veriGunDegistir holds the XML fetched after a day change
			 * and stays empty until the first fetch, which is how the filter code chooses between
			 * the two.
			 */
			String
			OTipOzellik,
			veriGunDegistir = "",
			seferdata,
			KalkisYeri = "",
			VarisYeri = "",
			yolcuSayisi,
			WebUyeNo = "",
			islemTipi = "";
			private String postdata;


			/**
			 * Index of the row last opened in onListItemClick; it stays -1 until then.
			 */
			public static Integer Seferposition = -1;

			/**
			 * Static so that the static getWholeListViewItemsToBitmap can reach the banner. It is
			 * assigned in onCreate, which must run first.
			 */
			static LinearLayout linearLayoutBanner;
			/**
			 * Records whether a row has already shown the night note during the current binding
			 * pass. getView sets it, and each rebuild resets it to false.
			 */
			Boolean geceVisible=false;
			/**
			 * positionArti is the row index that owns the night note, or 0 when none has been
			 * chosen yet. filtered mirrors the spinner: 0 for no filter, 1 for 2+1 and 2 for 2+2.
			 * handler uses it to reapply the filter after a reload.
			 */
			Integer positionArti=0,filtered=0;
			/**
			 * True while the previous-day button may move back. oncekigunShow sets it to false
			 * when the shown day is today, and gunDegistir then refuses to go back.
			 */
			Boolean OncekiMesajKontrol = true;
			/**
			 * Day passed in the intent under Tarih, expected as dd-MM-yyyy by gunAta and by the
			 * parse in onCreate.
			 */
			String SeferTarih;
			TextView gunText;
			/**
			 * The currently shown day. gunAta sets it from SeferTarih, gunDegistir and the date
			 * slider move it, and oncekigunShow compares it with today.
			 */
			Date SeferDate;

			/**
			 * Spinner entries; their positions 0, 1 and 2 are the values stored in filtered.
			 */
			String KoltukTipi[] = {"Hepsi", "2+1", "2+2"};
			public static String[] xmlOtobus;
			/**
			 * Row maps bound to the list view. Adapters keep a reference to this object, so
			 * populateList empties and refills it in place instead of replacing it. filtrele is
			 * the one place that assigns a new list here.
			 */
			public static ArrayList<HashMap<String,String>> list = new ArrayList<>();
			/**
			 * Feature maps for the trip whose info area was last tapped. OtobusOzellikler fills it
			 * and populateList clears it.
			 */
			static ArrayList<HashMap<String,String>> listOtobusOzellik = new ArrayList<>();


			/**
			 * Preferences file named after the package; only WebUyeNo is read from it.
			 */
			SharedPreferences mSharedPrefs;
			SharedPreferences.Editor mPrefsEditor;

			ArrayAdapter<String> adapterKoltukTipi;
			LinearLayout oncekiGunButton;


			/**
			 * The bundles and the seat-screen intent are created once and reused for every opened
			 * trip. putExtras copies each bundle's keys into the intent, and the next click
			 * overwrites the same keys, so the intent carries the most recently chosen trip.
			 */
			final Bundle OtobusXmlBundle = new Bundle();
			final Bundle YolcuSayisi = new Bundle();
			final Bundle IslemTipi = new Bundle(); 
			final Bundle SeferSaatBundle = new Bundle();
			final Intent KoltukSayfaIntent = new Intent("com.melletor.lideradana.KOLTUKSAYFA");


			/**
			 * Static for the same reason as linearLayoutBanner: the static bitmap capture reads
			 * it.
			 */
			static android.widget.ListView listviev1;
			
			Button tarihGoster;
			
			
			
			    
			    /**
			     * Calendar for the shown day. Row binding compares each trip's date with it to
			     * place the night note, the error row in populateList copies its date, and
			     * onCreateDialog uses it as the slider's start.
			     */
			    Calendar islemTarih = Calendar.getInstance();


			    /**
			     * Id passed to showDialog and handled in onCreateDialog.
			     */
			    static final int DEFAULTDATESELECTOR_ID = 0;
			    
			    /**
			     * Runs when the user confirms a date in the slider. It moves the shown day,
			     * updates both labels and fetches that day's trips the same way gunDegistir does.
			     */
			    private DateSlider.OnDateSetListener mDateSetListener =
			        new DateSlider.OnDateSetListener() {
			        	@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
			            public void onDateSet(DateSlider view, Calendar selectedDate) {
			            	// Reset so the night note is placed afresh on the list built from the
			            	// new day's data.
			            	geceVisible=false;
							positionArti = 0;
				            SeferDate = selectedDate.getTime();
				            islemTarih.setTime(SeferDate);
							// %tY-%tm-%td gives a zero-padded yyyy-MM-dd string, the form the
							// request's Tarih element uses. The variable is effectively final,
							// which lets the worker thread below read it.
							String SeferXmlDate = String.format("%tY-%tm-%td", selectedDate.getTime(), selectedDate.getTime(), selectedDate.getTime());
				     
				            // The button shows the day of month without padding, the locale's
				            // short month name and the year; gunText shows the full weekday name.
				            tarihGoster.setText(String.format("%te %tb  %tY", selectedDate.getTime(), selectedDate.getTime(), selectedDate.getTime()));
				    		gunText.setText(String.format("%tA", selectedDate.getTime()));
				    		
				    		final ProgressDialog progDailog = ProgressDialog.show(SeferSayfa.this, null, 
			        				"Seferler Yükleniyor...", true);
			        		// The request runs off the UI thread. The reply is left in
			        		// veriGunDegistir, and the list is rebuilt only when handler receives
			        		// message 0.
			        		new Thread(new Runnable() {
			        	         public void run() {
			        	        	 new postData();
			        	        	 
			   				      	// The request body is built by plain string concatenation,
			   				      	// with the route names, date, operation type and passenger
			   				      	// count inserted as they are. AraNoktaGelsin is fixed at 1 and
			   				      	// DoluSeferGoster at 0.
			   				      	veriGunDegistir = postData.postdata(getResources().getString(R.string.FirmaURL),
						        		      "<Sefer>"
												+ "<KalkisAdi>" + KalkisYeri + "</KalkisAdi>"
												+ "<VarisAdi>" + VarisYeri + "</VarisAdi>"
												+ "<Tarih>" + SeferXmlDate + "</Tarih>" 
												+ "<AraNoktaGelsin>1</AraNoktaGelsin>"
												+ "<IslemTipi>" +islemTipi + "</IslemTipi>"
												+ "<YolcuSayisi>"+ yolcuSayisi + "</YolcuSayisi>"
												+ "<DoluSeferGoster>0</DoluSeferGoster>"
												+ "</Sefer>");
				      	            
				        	    	// Sent before the dialog is dismissed; the rebuild itself
				        	    	// happens on the handler's thread, not here.
				        	    	handler.sendEmptyMessage(0);
				        	    	progDailog.dismiss();   
			        	         }
			        	       }).start();
			            }       
			        };
			        
			        
			        
			        
			        

			    
			    @Override
			    protected Dialog onCreateDialog(int id) {
			     // startTime is the islemTarih object itself, not a copy, so the slider's start
			     // follows the shown day.
			     Calendar startTime = islemTarih;
			     Calendar endTime = Calendar.getInstance();
			     endTime.add(Calendar.YEAR, 10); // bundan 10 yıl sonrasına kadar
			 
			     Calendar selectedTime = Calendar.getInstance();
			 
			     // Only DEFAULTDATESELECTOR_ID builds a dialog; any other id returns null.
			     switch (id) {
			 
			     case DEFAULTDATESELECTOR_ID:
			    	 DefaultDateSlider dateSlider = new DefaultDateSlider(this, // Context
			    			 mDateSetListener, //  OnDateSetListener Call back
			                startTime, // Gecerli tarih 
			                selectedTime, // Goruntulenecek tarih
			                endTime // Secilebilir en uzak tarih
			                );
			    	 
			    	 return dateSlider;
			        }
			        return null;
			    }
			
			/**
			 * Created while the activity is constructed, so the no-argument Handler binds to the
			 * main thread's looper. handleMessage therefore runs on the UI thread, where the list
			 * may be touched.
			 */
			@SuppressLint("HandlerLeak")
			private Handler handler = new Handler(){
			    public void handleMessage(Message msg){
			    	if (msg.what == 0){
			    		// listDoldur always rebuilds the full trip list, so the spinner's filter
			    		// is applied again on top of it when filtered is 1 or 2. Any message value
			    		// other than 0 is ignored.
			    		if (filtered==0){
			    			listDoldur(veriGunDegistir);
						} else if (filtered==1){
						listDoldur(veriGunDegistir);
						filtrele("2+1");
					} else if (filtered==2){
						listDoldur(veriGunDegistir);
						filtrele("2+2");
					}
					// Refreshes OncekiMesajKontrol and the previous-day button for the day just
					// loaded.
					oncekigunShow();
			    	}      
			    }
			};
			
				   
	/**
	 * Reads the search from the intent, sizes the banner, shows the first day's trips and wires up
	 * the day, date, filter and share controls.
	 */
	public void onCreate(Bundle savedInstanceState) {
		
	super.onCreate(savedInstanceState);
	setContentView(R.layout.seferthema);

	// Without a connection only the alert is shown. None of the setup below runs, and the Tamam
	// button closes the screen.
	if (!isConn()){
		AlertDialog.Builder alertBox1 = new AlertDialog.Builder(this);
		alertBox1.setTitle("Bağlantı Sağlanamadı.");
		alertBox1.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
		alertBox1.setPositiveButton("Tamam",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
			}
		});
		alertBox1.show();
	} else {
		// WebUyeNo defaults to "0" when absent and is later written into each trip's xmlOtobus.
		mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE); 
		mPrefsEditor = mSharedPrefs.edit();
		WebUyeNo = mSharedPrefs.getString("WebUyeNo","0");		
		linearLayoutBanner = (LinearLayout) findViewById(R.id.linearLayoutBanner);
		
		oncekiGunButton = (LinearLayout)findViewById(R.id.oncekigunButton);
		LinearLayout sonrakiGunButton = (LinearLayout)findViewById(R.id.sonrakigunButton);
		
		
		tarihGoster = (Button)findViewById(R.id.defaultDateSelectButton);
		
		gunText = (TextView)findViewById(R.id.gunText);
	
		// All four extras bundles refer to the intent's extras. seferler holds the first day's
		// trip XML, and Tarih holds the day as dd-MM-yyyy.
		Bundle extras0 = getIntent().getExtras();			
		seferdata = extras0.getString("seferler");	
		yolcuSayisi = extras0.getString("yolcuSayisi");		
		Bundle extras = getIntent().getExtras();	
		Bundle extras1 = getIntent().getExtras();	
		Bundle extras2 = getIntent().getExtras();	
		KalkisYeri = extras.getString("Kalkis");		
		VarisYeri = extras1.getString("Varis");			
		islemTipi = extras2.getString("islemTipi");		
		SeferTarih = getIntent().getExtras().getString("Tarih");	
		postdata = extras0.getString("seferler");		
		
		Button Geri_Don  = (Button)findViewById(R.id.seferSorgulamaButton);
		SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy");
		// If SeferTarih does not parse, the stack trace is printed and islemTarih keeps the
		// current time.
		try {
			islemTarih.setTime(sdf.parse(SeferTarih));
		} catch (ParseException e) {
			e.printStackTrace();
		}//islemTarih bir önceki sayfadan geliyor

		Geri_Don.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				
				finish();
				
			}
		});
		
		
		// Kept in the static field so the bitmap capture can reach the list and its adapter.
		listviev1 = getListView();	
		listviev1.setDividerHeight(0);
		LinearLayout lm = (LinearLayout) findViewById(R.id.imageBanner);

		WindowManager window = (WindowManager) getSystemService(WINDOW_SERVICE);
		// The banner's height is a quarter of the display width; for example, 1080 px wide gives
		// 270 px high.
		lm.setLayoutParams(new LinearLayout.LayoutParams(
				window.getDefaultDisplay().getWidth(), window
						.getDefaultDisplay().getWidth() / 4));
		ImageView iv = new ImageView(SeferSayfa.this);
		// Picasso sets the drawable at once only when the image is already in its memory cache.
		// Otherwise getDrawable is still null here and the background stays unset.
		Picasso.with(SeferSayfa.this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg").into(iv);
		lm.setBackground((BitmapDrawable) iv.getDrawable());
		    
		// If no background was set, it is set once the image has loaded.
		if(lm.getBackground() == null){
			// onSuccess runs on the main thread after the image is placed into iv and copies it as
			// lm's background. A failed load leaves the background empty.
			Picasso.with(SeferSayfa.this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg").into(iv, new Callback() {
				@Override
				public void onSuccess() {
					lm.setBackground((BitmapDrawable) iv.getDrawable());
				}
				@Override
				public void onError() {
				}
			});
			lm.setBackground((BitmapDrawable) iv.getDrawable());
		}
		
	      
		// gunAta must run first because it sets SeferDate, which oncekigunShow formats. listDoldur
		// shows the intent's XML for the first day.
		gunAta();
		listDoldur(seferdata);
		oncekigunShow();
		
		LinearLayout PaylasMenuLinear = (LinearLayout) findViewById(R.id.PaylasMenuLinear);	 
		// Share: the list is rendered to one bitmap on a worker thread behind a progress dialog,
		// saved as a JPEG file and inserted into MediaStore. That MediaStore URI is then offered
		// through a chooser.
		PaylasMenuLinear.setOnClickListener(new OnClickListener() {				 
        	public void onClick(View v) {
        		final ProgressDialog progDailog = ProgressDialog.show(SeferSayfa.this, null, 
        				"Seferler Yükleniyor...", true);
        		Thread thread = new Thread() {
				    public void run() {
				        try {
				            Bitmap toSend = getWholeListViewItemsToBitmap();

				            Intent emailIntent = new Intent(
				                    android.content.Intent.ACTION_SEND);

				            emailIntent.setType("image/jpeg");

				            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				            // JPEG at quality 100. An IOException while writing the file is
				            // printed and sharing continues, because the shared image comes from
				            // MediaStore, not from the file.
				            toSend.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
				            File f = new File(Environment.getExternalStorageDirectory()
				                    + File.separator + "seferlistesi.jpg");

				            try {
				                f.createNewFile();
				                FileOutputStream fo = new FileOutputStream(f);
				                fo.write(bytes.toByteArray());
				                fo.close();
				            } catch (IOException e) {
				                e.printStackTrace();
				            }
				            
				            
				            // insertImage stores the bitmap in the image collection and returns
				            // its content URI as a string; the chooser receives that URI.
				            Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(
				            		getContentResolver(), toSend, "title", null)) ;
				            Intent shareIntent = new Intent(Intent.ACTION_SEND);
				                 shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				                 shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				                 shareIntent.setType("image/png");
				                 startActivity(Intent.createChooser(shareIntent, "Sefer Listesini Paylaş"));
				           
				        } catch (Exception e) {
				        }
				        
				        // Reached whether or not the capture or sharing threw, because the catch
				        // above swallows every exception.
				        progDailog.dismiss();     
				    }
				};
				thread.start();	            
			}
		});	 
		final Spinner mySpinner = (Spinner) findViewById(R.id.mySpinner);	 
		LinearLayout FiltreMenuLinear = (LinearLayout) findViewById(R.id.FiltreMenuLinear);	 
		// Tapping the filter area opens the spinner's drop-down.
		FiltreMenuLinear.setOnClickListener(new OnClickListener() {				 
        	public void onClick(View v) {
        		mySpinner.performClick();
			}
		});
		

		    
			final ImageView filtreButton = (ImageView) findViewById(R.id.filtreButton); 
			final RelativeLayout filtreAciklamaLayout = (RelativeLayout) findViewById(R.id.filtreAciklamaLayout);
			final TextView filtreTv = (TextView) findViewById(R.id.filtreTv);
		
		// Each selection first restores the unfiltered list from the newest data and clears the
		// filter indicators. The newest data is veriGunDegistir once a day change has fetched it,
		// and seferdata before that. So switching from one layout to another never filters an
		// already filtered list.
		mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    public void onItemSelected(AdapterView<?> parent, View view, 
	            int pos, long id) {

	    		if (veriGunDegistir.equals("")){
					listDoldur(seferdata);
				} else {
					listDoldur(veriGunDegistir);
				}
	    		filtered = 0;
	    		filtreButton.setBackgroundResource(R.drawable.filtrele);
	    		filtreAciklamaLayout.setVisibility(View.GONE);	    		

	    		// Position 1 keeps 2+1 trips and position 2 keeps 2+2 trips. Position 0 leaves the
	    		// full list and filtered at 0.
	    		if (pos==1){    	
		    		filtrele("2+1");	
		    		filtered = 1;			    	
		    		filtreButton.setBackgroundResource(R.drawable.filtrelendi);
		    		filtreTv.setText("2+1");
		    		filtreAciklamaLayout.setVisibility(View.VISIBLE);
				} else if(pos==2){
					filtrele("2+2");
					filtered = 2;
					filtreButton.setBackgroundResource(R.drawable.filtrelendi);
		    		filtreTv.setText("2+2");
		    		filtreAciklamaLayout.setVisibility(View.VISIBLE);
				}	  		
	    	} 
	    	public void onNothingSelected(AdapterView<?> parent) {	      
	    		// Do nothing.
	    	}
		});

		// Application of the Array to the Spinner
		adapterKoltukTipi = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, KoltukTipi);
		adapterKoltukTipi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mySpinner.setAdapter(adapterKoltukTipi);//Put array on the Spinner
		
		
		// Also runs arkaPlanIsleri, then calls gunDegistir(-1), which only shows a toast while
		// OncekiMesajKontrol is false.
		oncekiGunButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				new arkaPlanIsleri().execute();
				gunDegistir(-1);
				
			}
		});


		// Moving forward skips the OncekiMesajKontrol check, because gunDegistir accepts gunSayisi
		// 1 unconditionally.
		sonrakiGunButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				gunDegistir(1);	

			}
		});
		
		
		
			tarihGoster.setOnClickListener(new OnClickListener() {
				   
				   public void onClick(View v) {
					   // Swaps the first and third dash-separated parts, turning dd-MM-yyyy into
					   // yyyy-MM-dd and back; each tap swaps again.
					   String splitter[] = SeferTarih.split("-");
						SeferTarih = splitter[2]+"-"+splitter[1]+"-"+splitter[0];
					   // Calls onCreateDialog for DEFAULTDATESELECTOR_ID on the first tap; later
					   // taps reuse the dialog the activity already built.
					   showDialog(DEFAULTDATESELECTOR_ID);
					
				   }
				  });
		    
	}

}


/**
 * Builds a SimpleAdapter over the shared list with custom row binding, fills list from seferXML,
 * then installs the adapter. The adapter is created before populateList runs but still sees the
 * refilled rows, because it holds the same list object. Six map keys go to six views; the rest of
 * a row's data is read from its map on demand in getView.
 */
public void listDoldur(String seferXML){
	
	SimpleAdapter adapter = new SimpleAdapter(SeferSayfa.this, list, R.layout.seferlistthema,
			new String[] { "saat","fiyat","OtobusKoltukYerlesimTipi","stipi","guzergah","geceText" },
			new int[] { R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5 ,R.id.geceText }
		){
			     @Override
			     public View getView(int position, View convertView, ViewGroup parent) {
			         // Price area: rows marked DOLU get the full background and an empty currency
			         // label. Other rows get the normal background, the label's text and the Abaku
			         // font from assets.
			         View view = super.getView(position, convertView, parent);
			         LinearLayout infolayout=(LinearLayout)view.findViewById(R.id.infolayout);

			         LinearLayout fiyatlayout=(LinearLayout)view.findViewById(R.id.fiyatlayout);		 
			         fiyatlayout.setBackgroundResource(R.drawable.fiyat_bg_sefer);	
			         if(list.get(position).get("fiyat").equals("DOLU")){
	        			 fiyatlayout.setBackgroundResource(R.drawable.fiyat_bg_sefer_dolu); 
	        			 TextView imageView1=(TextView)view.findViewById(R.id.tlsimge);
	        	    	 imageView1.setText(""); 
	        		 }else{
	        			 TextView imageView1=(TextView)view.findViewById(R.id.tlsimge);
	        	    	 Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/Abaku.ttf");
	        	    	 imageView1.setText("¨");
	        	    	 imageView1.setTypeface(tf1);
	        		 } 
			  

			         // The shown day as yyyy-MM-dd, compared with the first ten characters of the
			         // row's raw YerelInternetSaat.
			         SimpleDateFormat yyMMdd1 = new SimpleDateFormat("yyyy-MM-dd");
			         String islemTirihiXML = yyMMdd1.format(islemTarih.getTime());
			         

			         // Every row starts hidden, since SimpleAdapter may hand back a recycled view
			         // that still shows the note from another row.
			         LinearLayout geceLayout = (LinearLayout)view.findViewById(R.id.geceLayout);
			         geceLayout.setVisibility(View.GONE);
			         // Night-departure note is shown only on the first row whose date differs from the selected day
			         if (!islemTirihiXML.equals(list.get(position).get("YerelInternetSaatOrjinalArray").substring(0, 10)) & (!geceVisible  || position == positionArti)){						    			
			        	 // Example: rows 0-2 are on the shown day and rows 3 and 4 on the next.
			        	 // Row 3 is the first mismatch, so positionArti becomes 3 and geceVisible
			        	 // becomes true. Row 4 then fails the test, while row 3 still passes when
			        	 // rebound later because its position equals positionArti.
			        	 if(positionArti==0){
			        		 positionArti = position;
			        	 }
			        	 geceLayout.setVisibility(View.VISIBLE);
			        	 geceVisible=true;
			         }

			         // Taps on the row's info area open the trip details dialog; taps elsewhere in
			         // the row reach onListItemClick. position is effectively final, so the
			         // listener reads the row it was bound for.
			         infolayout.setOnClickListener(new OnClickListener() {				 
			        	 @SuppressLint("DefaultLocale")
			        	 public void onClick(View v) {	 			        		 	
			        		OTipOzellik = list.get(position).get("OTipOzellik");
			        		// OtobusOzellikler reads OTipOzellik, so the line above must set it
			        		// first. It refills listOtobusOzellik for this trip.
			        		OtobusOzellikler();
			        		String islemTariihiString = list.get(position).get("TarihSeferSayfaArray");
			        		SimpleDateFormat yyMMdd = new SimpleDateFormat("yyyy-MM-dd");
			        		String islemTirihi = "";
			        		String islemSaati = "";
			        		String ilkKalkis = "";
			        		try {
			        			// The yyyy-MM-dd trip date is reformatted for the dialog. If it
			        			// fails to parse, the date, time and first-departure extras all
			        			// stay empty, because the two reads after it sit in the same try.
			        			Date date = yyMMdd.parse(islemTariihiString);
			        			islemTirihi = String.format("%te %tb  %tY",date.getTime(),date.getTime(),date.getTime());
			        			islemSaati = list.get(position).get("saat");
			        			ilkKalkis = list.get(position).get("IlkKalkisYeri");
			        		} catch (ParseException e) {
			        			e.printStackTrace();
			        		}
			    						    			        		 
			        		String kalkisYeri="";
			        		// kalkisYeri is passed only when the trip's first departure differs
			        		// from the searched one; otherwise it is sent empty.
			        		if(!list.get(position).get("IlkKalkisYeri").equals(KalkisYeri)){
			        			kalkisYeri = KalkisYeri; 	
			        		}
			        		String varisYeri = VarisYeri;
			        		String seferTipi = list.get(position).get("stipi");
			        		String otobusTipi = list.get(position).get("OTipAciklamasi");
			        		OTipOzellik = list.get(position).get("OTipOzellik");
			                Intent activity2Intent = new Intent(SeferSayfa.this,OOzellikDialogActivity.class);
			                activity2Intent.putExtra("Baslik", "SEFER BİLGİLERİ");
			              	activity2Intent.putExtra("hareketTarihi", islemTirihi);
			              	activity2Intent.putExtra("hareketSaati", islemSaati);
			              	activity2Intent.putExtra("ilkKalkisYeri", ilkKalkis);
			              	activity2Intent.putExtra("kalkisYeri", kalkisYeri);
			              	activity2Intent.putExtra("varisYeri", varisYeri);
			              	activity2Intent.putExtra("seferTipi", seferTipi);
			              	activity2Intent.putExtra("otobusTipi", otobusTipi);


			              	boolean internet = false;
			              	boolean rahatKoltuk = false;
			              	boolean uyduYayini = false;
			              	boolean WC = false;
			              	boolean tv = false;
			              	boolean digiturk = false;
			              	boolean koltukEkraniMit = false;
			              	boolean kulaklik = false;
			              	boolean muzik = false;
			              	boolean muzikYayini = false;
			              	boolean cepTelefon = false;
			              	boolean priz =false;
			              	boolean ligTV =false;
			              	boolean buyukEkran =false;
			              	boolean okumaLambasi =false;
			              	boolean namaz =false;
			              	boolean radyo =false;
			              	boolean dahaBuyukEkran =false;
			              	boolean usb=false;

			              	// Features are matched by their exact description text, except "Radyo",
			              	// the 13-inch screen and USB, which use contains. The first matching
			              	// branch wins, and unknown descriptions are ignored. Each match adds
			              	// its detail text under a "...Mesaj" key and sets its flag.
			              	for(int i=0;i<listOtobusOzellik.size();i++){
			              		if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("İnternet")) {
			              			activity2Intent.putExtra("internetMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
			              			internet = true;
			              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
			              				.equals("Rahat Koltuk")) {
			              			activity2Intent.putExtra("rahatKoltukMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
			              			rahatKoltuk = true;

			              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
			              				.equals("Koltuk Ekranı (Uydu Yayını)")) {
			              			activity2Intent.putExtra("uyduYayiniMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
			              			uyduYayini = true;
			              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
			              				.equals("WC")) {
			              			activity2Intent.putExtra("WCMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
			              			WC = true;
			              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
			              				.equals("TV (Genel)")) {
			              			activity2Intent.putExtra("tvMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
			              			tv = true;
			              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
			              				.equals("Digiturk")) {
			              			activity2Intent.putExtra("digiturkMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
			              			digiturk = true;
			              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
			              				.equals("Kulaklık")) {
			              			activity2Intent.putExtra("kulaklikMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
			              			kulaklik = true;
			              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
			              				.equals("Müzik")) {
			              			activity2Intent.putExtra("muzikMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
			              			muzik = true;
			              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
			              				.equals("Müzik Yayını (Koltuk)")) {
			              			activity2Intent.putExtra("muzikYayiniMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
			              			muzikYayini = true;
			              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
			              				.equals("Cep Telefonu (Serbest)")) {
			              			activity2Intent.putExtra("cepTelefonMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
			              			cepTelefon = true;
			              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
			              				.equals("220 Volt Priz")) {
			              			activity2Intent.putExtra("prizMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
			              			priz = true;
			              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
			              				.equals("Koltuk Ekranı (MIT)")) {
			              			activity2Intent.putExtra("koltukEkraniMitMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
			              			koltukEkraniMit = true;
			              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
			              				.equals("Namaz Vakitlerinde Durur")) {
			              			activity2Intent.putExtra("namazMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
			              			namaz = true;
			              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
			              				.equals("Ligtv")) {
			              			activity2Intent.putExtra("ligTVMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
			              			ligTV = true;
			              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
			              				.equals("Koltuk Ekranı (10 inç)")) {
			              			activity2Intent.putExtra("buyukEkranMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
			              			buyukEkran = true;
			              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
			              				.equals("Okuma Lambası")) {
			              			activity2Intent.putExtra("okumaLambasiMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
			              			okumaLambasi = true;
			              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
			              				.contains("Radyo")) {
			              			activity2Intent.putExtra("radyoMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
			              			radyo = true;
			              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
			              				.contains("Koltuk Ekranı(13 inç)")) {
			              			activity2Intent.putExtra("dahaBuyukEkranMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
			              			dahaBuyukEkran = true;
			              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
			              				.contains("USB")) {
			              			activity2Intent.putExtra("usbMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
			              			usb = true;
			              		} 
			              	}
			              	

			              	// Every flag is put, false ones included, so the dialog receives all
			              	// keys for each trip.
			              	activity2Intent.putExtra("internet", internet);
			              	activity2Intent.putExtra("rahatKoltuk", rahatKoltuk);		       
			              	activity2Intent.putExtra("uyduYayini", uyduYayini);
			              	activity2Intent.putExtra("WC", WC);
			              	activity2Intent.putExtra("tv", tv);
			              	activity2Intent.putExtra("digiturk", digiturk);		              	
			              	activity2Intent.putExtra("kulaklik", kulaklik);
			              	activity2Intent.putExtra("muzik", muzik);
			              	activity2Intent.putExtra("muzikYayini", muzikYayini);
			              	activity2Intent.putExtra("cepTelefon", cepTelefon);
			              	activity2Intent.putExtra("priz", priz);
			              	activity2Intent.putExtra("koltukEkraniMit", koltukEkraniMit);
			              	activity2Intent.putExtra("namaz", namaz);
			              	activity2Intent.putExtra("ligTV", ligTV);
			              	activity2Intent.putExtra("buyukEkran", buyukEkran);
			              	activity2Intent.putExtra("okumaLambasi", okumaLambasi);
			              	activity2Intent.putExtra("radyo", radyo);
			              	activity2Intent.putExtra("dahaBuyukEkran", dahaBuyukEkran);	
			              	activity2Intent.putExtra("usb", usb);		              	
      		                startActivity(activity2Intent);		 						    			                
          	                   			        	 }
         
			         });	 				 		 			 
			         
			         return view;
			     }
			}; 

			
		 populateList(seferXML); 
		 setListAdapter(adapter);



}


	/**
	 * Reloads list from the newest XML and keeps the rows whose seat layout contains koltukTipi.
	 * It moves the matching entries of every parallel array to the same front positions, so array
	 * index k still matches row k of the filtered list. Example: with layouts 2+1, 2+2, 2+1 and
	 * koltukTipi 2+1, rows 0 and 2 are kept, and slot 1 of each array receives slot 2's values.
	 */
	public void filtrele(String koltukTipi){


		if (veriGunDegistir.equals("")){
			populateList(seferdata);
		} else {
			populateList(veriGunDegistir);
		}
		HashMap<String,String> temp;
		ArrayList<HashMap<String,String>> list2 = new ArrayList<HashMap<String,String>>();
		int list2no=0;
		for(int i=0; i<list.size(); i++){
			temp = list.get(i);
			// Lowercasing does not change 2+1 or 2+2, so the match is a plain substring test
			// against the stored layout text.
			if(temp.get("OtobusKoltukYerlesimTipi").toLowerCase().contains(koltukTipi)){			 
				list2.add(temp);
				// list2no never exceeds i, so each slot is read before any later step writes over
				// it.
				TarihSeferSayfaArray[list2no]=TarihSeferSayfaArray[i];					
				YerelInternetSaatArray[list2no]=YerelInternetSaatArray[i];
				YerelInternetSaatOrjinalArray[list2no]=YerelInternetSaatOrjinalArray[i];
				SeferSaat[list2no]=SeferSaat[i];
				SeferBosKoltukSayisi[list2no]=SeferBosKoltukSayisi[i];
				SeferTakipNo[list2no]=SeferTakipNo[i];
				firmaNo[list2no]=firmaNo[i];
				xmlOtobus[list2no]=xmlOtobus[i];
				list2no++;			   
			}
		}
		// list now points at the filtered copy. The night-note state is reset so the first
		// mismatching filtered row gets the note.
		list = list2;
		geceVisible = false;
		positionArti = 0;

		// Same row binding as in listDoldur, so the two copies must be changed together. This
		// adapter is built over the filtered list object.
		SimpleAdapter adapter = new SimpleAdapter(SeferSayfa.this, list, R.layout.seferlistthema,
				new String[] { "saat","fiyat","OtobusKoltukYerlesimTipi","stipi","guzergah","geceText" },
				new int[] { R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5 ,R.id.geceText }
			){
				     @Override
				     public View getView(int position, View convertView, ViewGroup parent) {
				         View view = super.getView(position, convertView, parent);
				         LinearLayout infolayout=(LinearLayout)view.findViewById(R.id.infolayout);

				         LinearLayout fiyatlayout=(LinearLayout)view.findViewById(R.id.fiyatlayout);		 
				         fiyatlayout.setBackgroundResource(R.drawable.fiyat_bg_sefer);	
				         if(list.get(position).get("fiyat").equals("DOLU")){
		        			 fiyatlayout.setBackgroundResource(R.drawable.fiyat_bg_sefer_dolu); 
		        			 TextView imageView1=(TextView)view.findViewById(R.id.tlsimge);
		        	    	 imageView1.setText(""); 
		        		 }else{
		        			 TextView imageView1=(TextView)view.findViewById(R.id.tlsimge);
		        	    	 Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/Abaku.ttf");
		        	    	 imageView1.setText("¨");
		        	    	 imageView1.setTypeface(tf1);
		        		 } 
				 

				         SimpleDateFormat yyMMdd1 = new SimpleDateFormat("yyyy-MM-dd");
				         String islemTirihiXML = yyMMdd1.format(islemTarih.getTime());
				         

				         LinearLayout geceLayout = (LinearLayout)view.findViewById(R.id.geceLayout);
				         geceLayout.setVisibility(View.GONE);
				         if (!islemTirihiXML.equals(list.get(position).get("YerelInternetSaatOrjinalArray").substring(0, 10)) & (!geceVisible  || position == positionArti)){						    			
				        	 if(positionArti==0){
				        		 positionArti = position;
				        	 }
				        	 geceLayout.setVisibility(View.VISIBLE);
				        	 geceVisible=true;
				         }

				         infolayout.setOnClickListener(new OnClickListener() {				 
				        	 @SuppressLint("DefaultLocale")
				        	 public void onClick(View v) {	 			        		 	
				        		OTipOzellik = list.get(position).get("OTipOzellik");
				        		OtobusOzellikler();
				        		String islemTariihiString = list.get(position).get("TarihSeferSayfaArray");
				        		SimpleDateFormat yyMMdd = new SimpleDateFormat("yyyy-MM-dd");
				        		String islemTirihi = "";
				        		String islemSaati = "";
				        		String ilkKalkis = "";
				        		try {
				        			Date date = yyMMdd.parse(islemTariihiString);
				        			islemTirihi = String.format("%te %tb  %tY",date.getTime(),date.getTime(),date.getTime());
				        			islemSaati = list.get(position).get("saat");
				        			ilkKalkis = list.get(position).get("IlkKalkisYeri");
				        		} catch (ParseException e) {
				        			e.printStackTrace();
				        		}
				    						    			        		 
				        		String kalkisYeri="";
				        		if(!list.get(position).get("IlkKalkisYeri").equals(KalkisYeri)){
				        			kalkisYeri = KalkisYeri; 	
				        		}
				        		String varisYeri = VarisYeri;
				        		String seferTipi = list.get(position).get("stipi");
				        		String otobusTipi = list.get(position).get("OTipAciklamasi");
				                Intent activity2Intent = new Intent(SeferSayfa.this,OOzellikDialogActivity.class);
				                activity2Intent.putExtra("Baslik", "SEFER BİLGİLERİ");
				              	activity2Intent.putExtra("hareketTarihi", islemTirihi);
				              	activity2Intent.putExtra("hareketSaati", islemSaati);
				              	activity2Intent.putExtra("ilkKalkisYeri", ilkKalkis);
				              	activity2Intent.putExtra("kalkisYeri", kalkisYeri);
				              	activity2Intent.putExtra("varisYeri", varisYeri);
				              	activity2Intent.putExtra("seferTipi", seferTipi);
				              	activity2Intent.putExtra("otobusTipi", otobusTipi);
				              	OTipOzellik = list.get(position).get("OTipOzellik");


				              	boolean internet = false;
				              	boolean rahatKoltuk = false;
				              	boolean uyduYayini = false;
				              	boolean WC = false;
				              	boolean tv = false;
				              	boolean digiturk = false;
				              	boolean koltukEkraniMit = false;
				              	boolean kulaklik = false;
				              	boolean muzik = false;
				              	boolean muzikYayini = false;
				              	boolean cepTelefon = false;
				              	boolean priz =false;
				              	boolean ligTV =false;
				              	boolean buyukEkran =false;
				              	boolean okumaLambasi =false;
				              	boolean namaz =false;
				              	boolean radyo =false;
				              	boolean dahaBuyukEkran =false;
				              	boolean usb=false;

				              	for(int i=0;i<listOtobusOzellik.size();i++){
				              		if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("İnternet")) {
				              			activity2Intent.putExtra("internetMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
				              			internet = true;
				              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
				              				.equals("Rahat Koltuk")) {
				              			activity2Intent.putExtra("rahatKoltukMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
				              			rahatKoltuk = true;

				              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
				              				.equals("Koltuk Ekranı (Uydu Yayını)")) {
				              			activity2Intent.putExtra("uyduYayiniMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
				              			uyduYayini = true;
				              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
				              				.equals("WC")) {
				              			activity2Intent.putExtra("WCMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
				              			WC = true;
				              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
				              				.equals("TV (Genel)")) {
				              			activity2Intent.putExtra("tvMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
				              			tv = true;
				              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
				              				.equals("Digiturk")) {
				              			activity2Intent.putExtra("digiturkMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
				              			digiturk = true;
				              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
				              				.equals("Kulaklık")) {
				              			activity2Intent.putExtra("kulaklikMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
				              			kulaklik = true;
				              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
				              				.equals("Müzik")) {
				              			activity2Intent.putExtra("muzikMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
				              			muzik = true;
				              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
				              				.equals("Müzik Yayını (Koltuk)")) {
				              			activity2Intent.putExtra("muzikYayiniMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
				              			muzikYayini = true;
				              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
				              				.equals("Cep Telefonu (Serbest)")) {
				              			activity2Intent.putExtra("cepTelefonMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
				              			cepTelefon = true;
				              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
				              				.equals("220 Volt Priz")) {
				              			activity2Intent.putExtra("prizMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
				              			priz = true;
				              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
				              				.equals("Koltuk Ekranı (MIT)")) {
				              			activity2Intent.putExtra("koltukEkraniMitMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
				              			koltukEkraniMit = true;
				              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
				              				.equals("Namaz Vakitlerinde Durur")) {
				              			activity2Intent.putExtra("namazMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
				              			namaz = true;
				              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
				              				.equals("Ligtv")) {
				              			activity2Intent.putExtra("ligTVMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
				              			ligTV = true;
				              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
				              				.equals("Koltuk Ekranı (10 inç)")) {
				              			activity2Intent.putExtra("buyukEkranMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
				              			buyukEkran = true;
				              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
				              				.equals("Okuma Lambası")) {
				              			activity2Intent.putExtra("okumaLambasiMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
				              			okumaLambasi = true;
				              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
				              				.contains("Radyo")) {
				              			activity2Intent.putExtra("radyoMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
				              			radyo = true;
				              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
				              				.contains("Koltuk Ekranı(13 inç)")) {
				              			activity2Intent.putExtra("dahaBuyukEkranMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
				              			dahaBuyukEkran = true;
				              		} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
				              				.contains("USB")) {
				              			activity2Intent.putExtra("usbMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
				              			usb = true;
				              		} 
				              	}
				              	

				              	activity2Intent.putExtra("internet", internet);
				              	activity2Intent.putExtra("rahatKoltuk", rahatKoltuk);		       
				              	activity2Intent.putExtra("uyduYayini", uyduYayini);
				              	activity2Intent.putExtra("WC", WC);
				              	activity2Intent.putExtra("tv", tv);
				              	activity2Intent.putExtra("digiturk", digiturk);		              	
				              	activity2Intent.putExtra("kulaklik", kulaklik);
				              	activity2Intent.putExtra("muzik", muzik);
				              	activity2Intent.putExtra("muzikYayini", muzikYayini);
				              	activity2Intent.putExtra("cepTelefon", cepTelefon);
				              	activity2Intent.putExtra("priz", priz);
				              	activity2Intent.putExtra("koltukEkraniMit", koltukEkraniMit);
				              	activity2Intent.putExtra("namaz", namaz);
				              	activity2Intent.putExtra("ligTV", ligTV);
				              	activity2Intent.putExtra("buyukEkran", buyukEkran);
				              	activity2Intent.putExtra("okumaLambasi", okumaLambasi);
				              	activity2Intent.putExtra("radyo", radyo);
				              	activity2Intent.putExtra("dahaBuyukEkran", dahaBuyukEkran);	
				              	activity2Intent.putExtra("usb", usb);		              	
			      		        startActivity(activity2Intent);		 						    			                
			          	                   			        	 }
			         
				         });	 				 		 			 
				         
				         return view;
				     }
				}; 
				setListAdapter(adapter);
				
	}



	/**
	 * Draws the banner followed by every list row, including rows scrolled out of view, into one
	 * tall bitmap. It relies on onCreate having set linearLayoutBanner and listviev1 and on an
	 * adapter being installed.
	 */
	public static Bitmap getWholeListViewItemsToBitmap() {
		
		// Measuring with UNSPECIFIED lets the banner report its natural size before its drawing
		// cache is built. The cache is then copied into a new bitmap.
		linearLayoutBanner.setDrawingCacheEnabled(true);
		linearLayoutBanner.measure(
		        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
		        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		linearLayoutBanner.buildDrawingCache(true);

		Bitmap bitmap = Bitmap.createBitmap(linearLayoutBanner.getDrawingCache());
		linearLayoutBanner.buildDrawingCache(false);
		
	    // The total height starts from the banner's laid-out height; each row's measured height is
	    // added below.
	    int iHeight = linearLayoutBanner.getHeight();

	    final android.widget.ListView listView = listviev1;
	    final ListAdapter adapter = listView.getAdapter();

	    final int itemscount = adapter.getCount();
	    List<Bitmap> bmps = new ArrayList<Bitmap>();
	    bmps.add(bitmap);
	    
	    // Render every row off-screen, including those not currently visible
	    for (int i = 0; i < itemscount; i++) {

	        // Passing null as convertView makes the adapter inflate and bind a fresh view for each
	        // row. This also runs getView's night-note and click-listener logic again and updates
	        // geceVisible and positionArti.
	        final View childView = adapter.getView(i, null, listView);
	        // The width is fixed to the list's width and the height left free, so each row takes
	        // the height its content needs.
	        childView.measure(MeasureSpec.makeMeasureSpec(listView.getWidth(),
	                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0,
	                MeasureSpec.UNSPECIFIED));

	        childView.layout(0, 0, childView.getMeasuredWidth(),
	                childView.getMeasuredHeight());
	        childView.setDrawingCacheEnabled(true);
	        childView.buildDrawingCache();
	        bmps.add(childView.getDrawingCache());
	        iHeight += childView.getMeasuredHeight();

	    }

	    // Example: a 200 px banner and three 120 px rows give iHeight 560, and the parts are drawn
	    // at y 0, 200, 320 and 440. RGB_565 has no alpha channel.
	    bitmap = Bitmap
	            .createBitmap(listView.getMeasuredWidth(), iHeight, Bitmap.Config.RGB_565);
	    final Canvas canvas = new Canvas(bitmap);
	    Paint paint = new Paint();
	    int iTempHeight = 0;

	    for (int i = 0; i < bmps.size(); ++i) {
	        Bitmap bmp = bmps.get(i);
	        canvas.drawBitmap(bmp, 0, iTempHeight, paint);
	        iTempHeight += bmp.getHeight();
	        // Each part, banner copy and row caches alike, is recycled once drawn; only the
	        // combined bitmap is returned.
	        bmp.recycle();
	    }

	    return bitmap;
	}

	/**
	 * True only when there is an active network that reports itself connected; a null active
	 * network gives false.
	 */
	public boolean isConn() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		return ((connMgr.getActiveNetworkInfo() != null) && connMgr
				.getActiveNetworkInfo().isConnected());
	}

	
	
	/**
	 * Row taps outside the info area land here. position indexes both list and the parallel
	 * arrays, which populateList and filtrele keep aligned.
	 */
	@Override
	protected void onListItemClick(android.widget.ListView l, View v,
			int position, long id) {
    // A trip with 0 free seats opens an alert activity, and nothing else happens.
    if (SeferBosKoltukSayisi[position].equals("0")){
			        	
		Intent activity2Intent = new Intent(SeferSayfa.this,AlertDialogActivity.class);
		activity2Intent.putExtra("hataBaslik", "DOLU SEFER SEÇİMİ");
		activity2Intent.putExtra("hataMesaj", "Seçmiş olduğunuz seferde boş koltuk bulunmamaktadır.");
		startActivity(activity2Intent);
    } else {
    	final int loc_position=position;
		final ProgressDialog progDailog = ProgressDialog.show(SeferSayfa.this, null, 
				"Yükleniyor...", true);
			super.onListItemClick(l, v, position, id);
		
			// The hand-off to the seat screen runs on a new thread, and the progress dialog is
			// dismissed on both branches.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// xmlOtobus is the small request document populateList built for this trip; it
					// is passed on under otobusKoltuk.
					if(!list.get(loc_position).get("xmlOtobus").equals("")){

    					// The chosen trip is published through static fields as well as through
    					// intent extras.
    					TarihSeferSayfa = list.get(loc_position).get("TarihSeferSayfaArray");
						YerelInternetSaatOrjinal = list.get(loc_position).get("YerelInternetSaatOrjinalArray");
						YerelInternetSaat = list.get(loc_position).get("YerelInternetSaatArray");
						SeferSaatBundle.putString("SeferSaat", list.get(loc_position).get("SeferSaat"));
						YolcuSayisi.putString("YolcuSayisi", yolcuSayisi.toString());
						KoltukSayfaIntent.putExtras(YolcuSayisi);
						OtobusXmlBundle.putString("otobusKoltuk", list.get(loc_position).get("xmlOtobus"));
						IslemTipi.putString("IslemTipi", islemTipi);
						SeferTakip = SeferTakipNo[loc_position];
						Seferposition = loc_position;
						// Ara.FirmaNo is overwritten with this trip's entry from firmaNo.
						Ara.FirmaNo = firmaNo[loc_position];
						KoltukSayfaIntent.putExtras(IslemTipi);
						KoltukSayfaIntent.putExtras(OtobusXmlBundle);
						KoltukSayfaIntent.putExtras(SeferSaatBundle);	            
						// Opens the activity registered for the KOLTUKSAYFA action, carrying the
						// passenger count, operation type, bus XML and departure time.
						startActivity(KoltukSayfaIntent);   
						progDailog.dismiss();
					}else{
						Toast.makeText(SeferSayfa.this,"otobus xml boş", Toast.LENGTH_SHORT).show();
						progDailog.dismiss();
					}
				}
     		});
			thread.start();
    	
    }
		
     

	}
	
	/**
	 * Compares the calendar dates of SeferDate and now. On a match, going back a day is
	 * blocked. This method only ever makes the previous-day button visible; it never hides it.
	 */
	public void oncekigunShow(){

		Date bugun = Calendar.getInstance().getTime();//şuanki saat 

		
		SimpleDateFormat gunFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Both dates are reduced to yyyy-MM-dd, so only the calendar day matters and the time of
		// day is ignored.
		if(gunFormat.format(SeferDate).equals(gunFormat.format(bugun))){
			OncekiMesajKontrol = false;
		} else{
			OncekiMesajKontrol = true;
			oncekiGunButton.setVisibility(View.VISIBLE);
    	}		
	}
	

	/**
	 * Parses SeferTarih as dd-MM-yyyy into SeferDate, then writes the day label and the weekday
	 * name. Any exception is swallowed, leaving SeferDate and the labels unchanged.
	 */
	public void gunAta(){
		
		DateFormat Formatter = new SimpleDateFormat("dd-MM-yyyy");
		try {
			this.SeferDate = Formatter.parse(SeferTarih);  
			Calendar cal = Calendar.getInstance();
			cal.setTime(this.SeferDate);
			
			this.SeferDate = cal.getTime();	
			
			tarihGoster.setText(String.format("%te %tb  %tY",this.SeferDate.getTime(),this.SeferDate.getTime(),this.SeferDate.getTime()));
			
			gunText.setText(String.format("%tA",this.SeferDate.getTime()));		
		} catch (Exception e) {

		}

	}
		
	/**
	 * Moves the shown day by gunSayisi and reloads its trips. Going back is refused with a toast
	 * while OncekiMesajKontrol is false; gunSayisi 1 always passes.
	 */
	public void gunDegistir(int gunSayisi){

		if(OncekiMesajKontrol || gunSayisi == 1){
			
   		
			// Reset so the night note is placed again on the new list.
			geceVisible=false;
			positionArti = 0;
		    final SimpleDateFormat xmlFormat = new SimpleDateFormat("yyyy-MM-dd");
		    
		    Calendar c = Calendar.getInstance(); 
			c.setTime(this.SeferDate);
			// Calendar.add carries across month and year ends, so adding 1 to the last day of a
			// month gives the first day of the next.
			c.add(Calendar.DATE, gunSayisi);
			this.SeferDate = c.getTime();
			// islemTarih is kept in step with SeferDate because row binding and the slider read
			// islemTarih.
			islemTarih.setTime(SeferDate);
			
			
			SimpleDateFormat yyMMdd = new SimpleDateFormat("dd-MM-yyyy");
			
			tarihGoster.setText(String.format("%te %tb  %tY",this.SeferDate.getTime(),this.SeferDate.getTime(),this.SeferDate.getTime())); 
			gunText.setText(String.format("%tA",this.SeferDate.getTime())); 
			
    		final ProgressDialog progDailog = ProgressDialog.show(SeferSayfa.this, null,
    				"Seferler Yükleniyor...", true);
    		new Thread(new Runnable() {
    	         public void run() {
    	        	 new postData();
    	        	 
			      	// Same request as the date slider's, with the date formatted by xmlFormat as
			      	// yyyy-MM-dd. The reply replaces veriGunDegistir.
			      	veriGunDegistir = postData.postdata(getResources().getString(R.string.FirmaURL),
		        		      "<Sefer>"
								+ "<KalkisAdi>" + KalkisYeri + "</KalkisAdi>"
								+ "<VarisAdi>" + VarisYeri + "</VarisAdi>"
								+ "<Tarih>" + xmlFormat.format(SeferDate) + "</Tarih>" 
								+ "<AraNoktaGelsin>1</AraNoktaGelsin>"
								+ "<IslemTipi>" +islemTipi + "</IslemTipi>"
								+ "<YolcuSayisi>"+ yolcuSayisi + "</YolcuSayisi>"
								+ "<DoluSeferGoster>0</DoluSeferGoster>"
								+ "</Sefer>");
      	            
        	    	handler.sendEmptyMessage(0);
        	    	progDailog.dismiss();   
    	         }
    	       }).start();
		}  
		      
		else   		      
			Toast.makeText(SeferSayfa.this, "Bugünden önceki tarihi seçemezsiniz", Toast.LENGTH_LONG).show();	
		
	}

	/**
	 * Fills listOtobusOzellik with the feature entries that the clicked trip's OTipOzellik string
	 * selects from the OTipOzellik table. The table is read from seferdata, the intent's XML.
	 */
	public void OtobusOzellikler() {
		listOtobusOzellik.clear();
		
		JSONObject json_data;
		JSONObject converted_json;
		JSONObject jsonXML;
		JSONArray dizi = null;

		try {
			
			// org.json turns the XML into JSON, and repeated OTipOzellik elements under NewDataSet
			// become a JSONArray. If the key is missing or is not an array, a JSONException is
			// logged, dizi stays null and no features are added.
			converted_json = XML.toJSONObject(seferdata);
	        jsonXML = converted_json.getJSONObject("NewDataSet");
	        json_data = new JSONObject(jsonXML.toString());
			
			dizi = json_data.getJSONArray("OTipOzellik");
		} catch (JSONException e) {
			Log.e("JSON exception", e.getMessage());
			e.printStackTrace();
		}	
		// Example: the string 0101 selects table entries 1 and 3. An index past the table's end
		// throws a JSONException that skips only that index.
		if (OTipOzellik != null && dizi != null) {
			// Each '1' in the feature string selects the feature at the same index
			char[] ozellikSecimleri = OTipOzellik.toCharArray();

			HashMap<String,String> map = new HashMap<String, String>();


			for (int j = 0; j < ozellikSecimleri.length; j++) {
				if (ozellikSecimleri[j] == '1') {
					JSONObject Klt = null;
					try {
						Klt = dizi.getJSONObject(j);
						int l = Klt.length();
						JSONArray names = Klt.names();

						for(int i2 = 0;i2 < l;++i2) {
							// Every field of the entry is stored as its string form. This gives
							// keys such as O_Tip_Ozellik_Aciklama and O_Tip_Ozellik_Detay, which
							// the click handler reads.
							map.put(names.getString(i2), (Klt.opt(names.getString(i2))).toString());
						}	
						listOtobusOzellik.add(map);
						// A fresh map follows each added entry, because the list keeps a reference
						// to the one just added.
						map = new HashMap<String, String>();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	
	/**
	 * Returns the text of the element's first child when that child is character data, which
	 * covers text and CDATA. An empty element, or one whose first child is an element, gives "?".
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
	 * Parses one reply into list and the parallel arrays. Each Table element becomes one row map
	 * plus one slot in every array. Any exception keeps the rows parsed so far and appends one
	 * error row.
	 */
	private void populateList(String myXML) {
		                                     		                 
		try{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		    DocumentBuilder db = dbf.newDocumentBuilder();
		    InputSource is = new InputSource();
		        is.setCharacterStream(new StringReader(myXML));
		        Document doc = db.parse(is); 
		        // Each Table element is one trip.
		        NodeList nodes = doc.getElementsByTagName("Table");
		        String fiyat[] = new String[nodes.getLength()];
		        HashMap<String,String> map = new HashMap<String, String>();
		        
		        // The shared lists are cleared and every array is reallocated to the trip count,
		        // so no row from the previous reply remains.
		        listOtobusOzellik.clear();
		        list.clear();
		        xmlOtobus = new String[nodes.getLength()]; 
		        firmaNo = new String[nodes.getLength()]; 
		        TarihSeferSayfaArray = new String[nodes.getLength()]; 
		        YerelInternetSaatArray = new String[nodes.getLength()]; 
		        YerelInternetSaatOrjinalArray = new String[nodes.getLength()]; 
		        SeferBosKoltukSayisi = new String[nodes.getLength()]; 
		        SimpleDateFormat date0 = new SimpleDateFormat("dd-MM-yyyy");
				SeferSaat= new String[nodes.getLength()];
		        SeferTakipNo = new String[nodes.getLength()];
		        
		        // With no trips, an alert is shown whose Tamam button closes the screen. The loop
		        // below does not run and the list stays empty.
		        if (nodes.getLength()==0){
		            AlertDialog.Builder alert = new AlertDialog.Builder(SeferSayfa.this);
			            alert.setMessage("İstediğiniz Tarihe Uygun Sefer \n Bulunamadı");
			            alert.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) {
			            	finish();
		                }
		             });
			        alert.show();
		        }
				for (int i = 0; i < nodes.getLength(); i++) {
					   
					Element element = (Element) nodes.item(i);
					NodeList title = element.getElementsByTagName("YerelSaat");
					// A tag missing from a trip makes item(0) null, and the method call on it
					// throws. That ends the loop in the catch below.
					Element line = (Element) title.item(0);
	        
					// The date is the first ten characters of YerelSaat and the time is characters
					// 11 to 15. For a value laid out as yyyy-MM-ddTHH:mm:ss, these are the date
					// and HH:mm.
					fiyat[i] = getCharacterDataFromElement(line).substring(0, 10);
					fiyat[i] = fiyat[i] + " "  + getCharacterDataFromElement(line).substring(11, 16); 
					String saat = getCharacterDataFromElement(line).substring(11, 16);
					NodeList firmaNoTag = element.getElementsByTagName("FirmaNo");		
					Element firmaNoElement = (Element) firmaNoTag.item(0);
					// When Ara.CokluFirmaCalissin is "1", the firm number comes from the trip's
					// FirmaNo element; otherwise every trip uses the FirmaNo string resource.
					if(Ara.CokluFirmaCalissin.equals("1")){
						xmlOtobus[i] = "<Otobus>"
								+ "<FirmaNo>" + getCharacterDataFromElement(firmaNoElement) + "</FirmaNo>";
						firmaNo[i] =  getCharacterDataFromElement(firmaNoElement);
					} else{
						xmlOtobus[i] = "<Otobus>"
								+ "<FirmaNo>" + getResources().getString(R.string.FirmaNo) + "</FirmaNo>";
						
						firmaNo[i] = getResources().getString(R.string.FirmaNo);
					}
					NodeList fiyat1 = element.getElementsByTagName("IlkKalkisYeri");									
					Element fiyat1Element = (Element) fiyat1.item(0);									
					String ilkKalkis = getCharacterDataFromElement(fiyat1Element);

					NodeList  OTipOzellik = element.getElementsByTagName("OTipOzellik");									
					Element OTipOzellikElement = (Element) OTipOzellik.item(0);									
					String OTipOzellikXML = getCharacterDataFromElement(OTipOzellikElement);
					
					NodeList SeferBosKoltukSayisiNode = element.getElementsByTagName("SeferBosKoltukSayisi");		
					Element SeferBosKoltukSayisiElement = (Element) SeferBosKoltukSayisiNode.item(0);		
					SeferBosKoltukSayisi[i] = getCharacterDataFromElement(SeferBosKoltukSayisiElement);		
				
				    
					NodeList YazdirFLBuVarmi = element.getElementsByTagName("SonVarisYeri");									
					Element YazdirFLBuVarmiElement = (Element) YazdirFLBuVarmi.item(0);									
					String SonVarisYeri = getCharacterDataFromElement(YazdirFLBuVarmiElement);

									
					// xmlOtobus is assembled piece by piece: firm number, route, tracking number,
					// operation type, member number and passenger count, then closed with
					// </Otobus>.
					xmlOtobus[i] += "<KalkisAdi>" + KalkisYeri + "</KalkisAdi>";		
					xmlOtobus[i] += "<VarisAdi>" + VarisYeri + "</VarisAdi>";
					
					NodeList TarihSeferSayfaTag = element.getElementsByTagName("Tarih");		
					Element TarihSeferSayfaElement = (Element) TarihSeferSayfaTag.item(0);			
					
					// The first ten characters of Tarih, the yyyy-MM-dd date used for the night
					// note and the details dialog.
					TarihSeferSayfaArray[i] = getCharacterDataFromElement(TarihSeferSayfaElement).substring(0, 10);
					
					
					SimpleDateFormat yyMMdd = new SimpleDateFormat("yyyy-MM-dd");
					
					NodeList YerelInternetSaatOrjinal = element.getElementsByTagName("YerelInternetSaat");		
					Element YerelInternetSaatOrjinalElement = (Element) YerelInternetSaatOrjinal.item(0);
					
					YerelInternetSaatOrjinalArray[i] = getCharacterDataFromElement(YerelInternetSaatOrjinalElement);
		            Calendar cal1= Calendar.getInstance();
		            SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					// If YerelInternetSaat does not match yyyy-MM-dd'T'HH:mm:ss, the stack trace
					// is printed and cal1 keeps the current time, so the formatted text shows
					// today.
					try {
						cal1.setTime(sdf1.parse(getCharacterDataFromElement(YerelInternetSaatOrjinalElement)));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					// Day of month, short month, year and full weekday name, all taken from the
					// same Calendar.
					String formatedDate1 = String.format("%te %tb %tY %tA",cal1, cal1, cal1, cal1);
					
					YerelInternetSaatArray[i] = formatedDate1;	

					NodeList SaatTag = element.getElementsByTagName("Saat");		
					Element SaatElement = (Element) SaatTag.item(0);		
					 
					SeferSaat[i] = getCharacterDataFromElement(SaatElement);
					
					NodeList SeferTakipNoTag = element.getElementsByTagName("SeferTakipNo");		
					Element SeferTakipNoElement = (Element) SeferTakipNoTag.item(0);		
					
					xmlOtobus[i] += "<SeferTakipNo>" + getCharacterDataFromElement(SeferTakipNoElement) + "</SeferTakipNo>";
					SeferTakipNo[i] = getCharacterDataFromElement(SeferTakipNoElement);
					
								
					
					xmlOtobus[i] += "<IslemTipi>" + islemTipi + "</IslemTipi>";
					xmlOtobus[i] += "<WebUyeNo>" + WebUyeNo + "</WebUyeNo>";
					xmlOtobus[i] +=  "<YolcuSayisi>" + yolcuSayisi + "</YolcuSayisi>";
					
					xmlOtobus[i] += "</Otobus>";
					
					
					fiyat[i]+=" "+ilkKalkis;
					String ilkKalkisText = " "+ilkKalkis;
					if(!ilkKalkis.equals(KalkisYeri)){
						fiyat[i]+="->"+KalkisYeri;
						ilkKalkisText+="->"+KalkisYeri;
					}				

					fiyat[i]=" "+fiyat[i]+ "->" + VarisYeri;
					// With first departure A, searched route B to C and last stop D, guzergah is
					// two spaces followed by A->B->C->D. The ->B part appears only when A differs
					// from B, and ->D only when D differs from C.
					String guzergah=" "+ilkKalkisText+ "->" + VarisYeri;
					if(!VarisYeri.equals(SonVarisYeri)){
						fiyat[i]+="->"+SonVarisYeri;
						guzergah+="->"+SonVarisYeri;
					}

					NodeList OtobusTipiTag = element.getElementsByTagName("OtobusTipi");
					Element OtobusTipiElement = (Element) OtobusTipiTag.item(0);

					fiyat[i]+=" "+getCharacterDataFromElement(OtobusTipiElement);	
					String stipi = getCharacterDataFromElement(OtobusTipiElement);	


					NodeList BiletFiyatiInternetTag = element.getElementsByTagName("BiletFiyatiInternet");
					Element BiletFiyatiInternetElement = (Element) BiletFiyatiInternetTag.item(0);
					fiyat[i]+=" "+getCharacterDataFromElement(BiletFiyatiInternetElement);
					String ftext =getCharacterDataFromElement(BiletFiyatiInternetElement);
					
					NodeList OtobusKoltukYerlesimTipiTag = element.getElementsByTagName("OtobusKoltukYerlesimTipi");
					Element OtobusKoltukYerlesimTipiElement = (Element) OtobusKoltukYerlesimTipiTag.item(0);
					map.put("OtobusKoltukYerlesimTipi", getCharacterDataFromElement(OtobusKoltukYerlesimTipiElement));
					
					NodeList OTipAciklamasiTag = element.getElementsByTagName("OTipAciklamasi");
					Element OTipAciklamasiElement = (Element) OTipAciklamasiTag.item(0);
					map.put("OTipAciklamasi", getCharacterDataFromElement(OTipAciklamasiElement));
					
					NodeList SeferTipiAciklamasiTag = element.getElementsByTagName("SeferTipiAciklamasi");
					Element SeferTipiAciklamasiElement = (Element) SeferTipiAciklamasiTag.item(0);
					fiyat[i]+=" "+getCharacterDataFromElement(SeferTipiAciklamasiElement);
					// stipi is overwritten with the trip type description; the bus type goes into
					// the map separately under otipi.
					stipi = getCharacterDataFromElement(SeferTipiAciklamasiElement);

					
					map.put("saat", saat);
					// A trip with 0 free seats gets DOLU in place of a price, which getView relies
					// on for the full-trip styling.
					if(SeferBosKoltukSayisi[i].equals("0")){
						map.put("fiyat", "DOLU");
					} else {
						NumberFormat fiyatFormat = NumberFormat.getInstance();
						fiyatFormat.setGroupingUsed(false);
						// Price text may use a comma as decimal separator. For example, 12,50
						// becomes 12.5 and is formatted without grouping in the default locale,
						// which may give 12,5. The comma is turned back into a dot and the value
						// is parsed again, so the map holds 12.5; 1250,00 ends up as 1250.0.
						map.put("fiyat", Double.valueOf(Double.parseDouble(fiyatFormat.format(Double.parseDouble(ftext.replace(",", "."))).replace(",", "."))).toString());
					}

					String gece = "";
					// Departures before 07:00 get the night note text; for example, saat 03:30
					// gives hour 3. Later departures keep an empty geceText.
					if(Integer.parseInt( saat.substring(0, 2)) < 7){
						gece = infoButtonMesaj(TarihSeferSayfaArray[i]);
					}
					
					// Row binding, the details dialog and onListItemClick read these keys back
					// from the map.
					map.put("xmlOtobus",xmlOtobus[i]);
					map.put("YerelInternetSaatArray", YerelInternetSaatArray[i]);
					map.put("YerelInternetSaatOrjinalArray", YerelInternetSaatOrjinalArray[i]);
					map.put("TarihSeferSayfaArray", TarihSeferSayfaArray[i]);
					map.put("SeferSaat", SeferSaat[i]);
					map.put("OTipOzellik", OTipOzellikXML);
					map.put("IlkKalkisYeri", ilkKalkis);

					
					map.put("geceText", gece);
					map.put("otipi",  getCharacterDataFromElement(OtobusTipiElement));
					map.put("stipi",  getCharacterDataFromElement(SeferTipiAciklamasiElement));

					
					map.put("guzergah", guzergah);
					map.put("tl", "ttttt");
					 list.add(map);
			         // A fresh map for each trip, since list keeps a reference to the one just
			         // added.
			         map = new HashMap<String, String>();
			         
				
				}	
		} catch (Exception e) {

		// Error row. An empty fiyat keeps the DOLU test false. A YerelInternetSaatOrjinalArray
		// equal to the shown day gives getView ten characters to compare and shows no night note.
		HashMap<String,String> map = new HashMap<String, String>();
		
		map.put("title", "hata");
		map.put("author", "");
		map.put("price", "");
		map.put("fiyat", "");
		map.put("YerelInternetSaatOrjinalArray", new SimpleDateFormat("yyyy-MM-dd").format(islemTarih.getTime()));

		list.add(map);
		
		}
}
	
	/**
	 * Builds the night note for a trip date given as yyyy-MM-dd. The weekday name from %tA in the
	 * default locale is matched against the Turkish names, and " bağlayan gece" is appended to the
	 * matching phrase. A name outside the list, as under a non-Turkish locale, leaves only that
	 * suffix; a parse failure uses the current day.
	 */
	public String infoButtonMesaj(String islemTirihiString){
		String gece = "";
		
		Calendar cal= Calendar.getInstance();
        SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd");

		try {
			cal.setTime(sdf1.parse(islemTirihiString));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		String formatedDate1 = String.format("%tA",cal.getTime());
		if(formatedDate1.equals("Pazar")){
			gece = "Pazar'ı Pazartesi'ne";
		} else if(formatedDate1.equals("Pazartesi")){
			gece = "Pazartesi'yi Salı'ya";
		} else if(formatedDate1.equals("Salı")){
			gece = "Salı'yı Çarşamba'ya";
		}else if(formatedDate1.equals("Çarşamba")){
			gece = "Çarşamba'yı Perşembe'ye";
		}else if(formatedDate1.equals("Perşembe")){
			gece = "Perşembe'yi Cuma'ya";
		}else if(formatedDate1.equals("Cuma")){
			gece = "Cuma'yı Cumartesi'ye";
		}else if(formatedDate1.equals("Cumartesi")){
			gece = "Cumartesi'yi Pazar'a";
		}


		gece += " bağlayan gece";
		
		return gece;
	}
	
	/**
	 * AsyncTask whose onPreExecute shows a Yükleniyor... progress dialog and whose onPostExecute
	 * dismisses it; both callbacks run on the UI thread.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>
	{
	    private ProgressDialog dialog = new ProgressDialog(SeferSayfa.this);

	    @Override
	    protected void onPreExecute() 
	    {
	        dialog.setMessage("Yükleniyor...");
	        dialog.show();
	    }

	    @Override
	    protected void onPostExecute(final Void unused) 
	    {
	        dialog.dismiss();
	    }

	    @Override
	    protected Void doInBackground(final Void ... args)
	    {
	        return null;
	    }
	}

}
