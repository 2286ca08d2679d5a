/*
 * Shows the bus trips for one route and date, parsed from an XML reply passed in through the
 * intent, and lets the user change the day, filter by seat layout, share the list as an image and
 * open a trip. populateList fills the shared static list of row maps and a set of parallel arrays
 * indexed by row. listDoldur and filtrele bind that list to a SimpleAdapter whose getView draws
 * the price, the night banner and the info click. Day changes from the buttons or the date slider
 * post a new request on a worker thread and store the reply in veriGunDegistir. They then send
 * message 0 to the handler, which rebuilds the list on the main thread and reapplies the current
 * filter. Tapping a row with free seats copies that row's data into static fields, Ara.FirmaNo and
 * intent extras and starts the seat screen; tapping its info area turns the row's OTipOzellik
 * flags into feature extras for a dialog activity.
 */
package com.melletor.ozsivaskizilirmak;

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
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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

public class SeferSayfa extends ListActivity {

   /**
    * Departure and arrival names from the intent extras. They are pasted into every request XML
    * and each row's xmlOtobus, and compared with each trip's first and last stop to build the
    * route text.
    */
   String KalkisYeri="";
   String VarisYeri="";
   /**
    * Read from shared preferences in onCreate with "0" as the default, then embedded in each row's
    * xmlOtobus.
    */
   String WebUyeNo="";
   String islemTipi="";
   /**
    * Per-row request XML handed to the seat screen. Index i matches row i of list; filtrele
    * compacts it so this holds after filtering.
    */
   public static String[] xmlOtobus;
   /**
    * geceVisible and positionArti decide which single row shows the night banner. positionArti is
    * the first row that showed it, or 0; both are reset on every day change, date pick and filter.
    */
   Boolean geceVisible = false;
   Integer positionArti=0;
   /**
    * Filter code kept for the handler: 0 shows all, 1 means "2+1" and 2 means "2+2". It matches
    * the spinner positions.
    */
   Integer filtered=0;
   /**
    * Stays -1 until a row is opened, then holds that row's position in the list as currently
    * shown, which may be filtered.
    */
   public static Integer Seferposition=-1;
   final static int DEFAULTDATESELECTOR_ID = 0;
   String yolcuSayisi;
   LinearLayout oncekiGunButton;
   TextView gunText; 
   Button tarihGoster;
   private String postdata;
   /**
    * Free-seat count per row, as text from the reply. Exactly "0" marks a full trip, both for the
    * click check and for the "DOLU" price label.
    */
   String[] SeferBosKoltukSayisi;
   String[] firmaNo;
   static public String SeferTakip="";
   Date SeferDate;
   /**
    * False only while SeferDate is today's date, which makes gunDegistir refuse a step back.
    * oncekigunShow recomputes it after every load.
    */
   Boolean OncekiMesajKontrol=true;
   String[] SeferTakipNo;
   SharedPreferences mSharedPrefs;
   SharedPreferences.Editor mPrefsEditor;
   public static String[] SeferSaat;
   public static String YerelInternetSaatOrjinal="";
   public static String[] YerelInternetSaatOrjinalArray;
   public static String YerelInternetSaat="";
   public static String[] YerelInternetSaatArray;
   public static String TarihSeferSayfa;
   public static String[] TarihSeferSayfaArray;
   /**
    * Rows shown by both adapters, one map per trip. populateList clears and refills whatever list
    * object this field currently refers to, while filtrele points the field at a new list.
    */
   public static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
   /**
    * Features of the bus type last opened through the info area. OtobusOzellikler rebuilds it and
    * populateList clears it.
    */
   static ArrayList<HashMap<String, String>> listOtobusOzellik = new ArrayList<HashMap<String, String>>();
   ArrayAdapter<String> adapterKoltukTipi;
   /**
    * Spinner entries; positions 0, 1 and 2 are exactly the cases the spinner listener checks.
    */
   String[] KoltukTipi = { "Hepsi", "2+1", "2+2" };
   /**
    * Static so the static getWholeListViewItemsToBitmap can reach the list view and its adapter.
    */
   static android.widget.ListView listviev1;
   /**
    * Reply of the latest day change or date pick. While it is still empty, the spinner and
    * filtrele fall back to seferdata.
    */
   String veriGunDegistir = "";
   String SeferTarih;
   String seferdata;
   /**
    * These bundles and the intent are created once and reused. Each opened trip puts the same keys
    * again, so the latest trip's values replace earlier ones in KoltukSayfaIntent.
    */
   final Bundle OtobusXmlBundle = new Bundle();
   final Bundle YolcuSayisi = new Bundle();
   final Bundle IslemTipi = new Bundle();
   final Bundle SeferSaatBundle = new Bundle();
   final Intent KoltukSayfaIntent = new Intent("com.melletor.ozsivaskizilirmak.KOLTUKSAYFA");

   /**
    * Header layout drawn at the top of the shared list image.
    */
   static LinearLayout linearLayoutBanner;

                @Override 
      protected void onListItemClick(android.widget.ListView l, View v, int position,
   long id) {
               // Reads the free-seat array at the clicked position. This only matches the row
               // because filtrele moves array entries along with the rows it keeps.
               if(SeferBosKoltukSayisi[position].equals("0")){
                  Intent intent = new Intent(this,AlertDialogActivity.class);
                    intent.putExtra("hataBaslik","DOLU SEFER SEÇİMİ");
                    intent.putExtra("hataMesaj","Seçmiş olduğunuz seferde boş koltuk bulunmamaktadır.");
                    startActivity(intent);
               }else{
                  // Shown on the main thread before the worker starts; the worker dismisses it in
                  // both branches.
                  final ProgressDialog progDailog = ProgressDialog.show(this, null,"Yükleniyor...", true);  
                  super.onListItemClick(l, v, position, id);
                  final int pos=position;

                     new Thread(new Runnable() {
                           public void run() {

                              // A row with an empty xmlOtobus is not opened; a toast is attempted
                              // instead.
                              if(!list.get(pos).get("xmlOtobus").equals("") ){
                                 TarihSeferSayfa = list.get(pos).get("TarihSeferSayfaArray");
                                 YerelInternetSaatOrjinal = list.get(pos).get("YerelInternetSaatOrjinalArray");
                                 YerelInternetSaat = list.get(pos).get("YerelInternetSaatArray");
                                 SeferSaatBundle.putString("SeferSaat", list.get(pos).get("SeferSaat"));

                                 // Each opened trip re-adds all four bundles under fixed keys, so
                                 // the seat screen receives passenger count, operation type, the
                                 // request XML and the departure time.
                                 YolcuSayisi.putString("YolcuSayisi", yolcuSayisi.toString());
                                 KoltukSayfaIntent.putExtras(YolcuSayisi);
                                 OtobusXmlBundle.putString("otobusKoltuk", list.get(pos).get("xmlOtobus"));
                                 IslemTipi.putString("IslemTipi", islemTipi);
                                 // SeferTakip, Seferposition and Ara.FirmaNo are static, so they
                                 // still hold this row's values after the seat screen starts.
                                 SeferTakip=SeferTakipNo[pos];
                                 Seferposition=pos;
                                 Ara.FirmaNo=firmaNo[pos];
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
                           }
                     }).start();
               }
      }

   
    /** Called when the activity is first created. */
   public void onCreate(Bundle savedInstanceState) { 

      super.onCreate(savedInstanceState);
      setContentView(R.layout.seferthema);
      // Without an active connection none of the setup below runs; the dialog's only button closes
      // the screen.
      if (isConn()==false) {
      AlertDialog.Builder builder = new AlertDialog.Builder(SeferSayfa.this);
      builder.setTitle("Bağlantı Sağlanamadı.");
      builder.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
       
      builder.setPositiveButton("Tamam",new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
                SeferSayfa.this.finish();
                    }
              });
       
      builder.show();
      } else {
           // The preferences file is named after the package and opened in private mode.
           mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE);
    		mPrefsEditor = mSharedPrefs.edit();
    		WebUyeNo=mSharedPrefs.getString("WebUyeNo", "0");
        	linearLayoutBanner = (LinearLayout) findViewById(R.id.linearLayoutBanner);
        	oncekiGunButton = (LinearLayout)findViewById(R.id.oncekigunButton);
         LinearLayout sonrakiGunButton = (LinearLayout)findViewById(R.id.sonrakigunButton);
         tarihGoster = (Button)findViewById(R.id.defaultDateSelectButton);
         gunText = (TextView) findViewById(R.id.gunText);
         
     		// Expected extras: seferler holds the reply XML, yolcuSayisi the passenger count,
     		// Kalkis and Varis the places, islemTipi the operation type and Tarih the date as
     		// dd-MM-yyyy.
     		Bundle bundle = getIntent().getExtras();
     	    seferdata = bundle.getString("seferler");
     	    yolcuSayisi = bundle.getString("yolcuSayisi");
             Bundle KalkisBundle = getIntent().getExtras();
             Bundle VarisBundle = getIntent().getExtras();
             Bundle islemBundle = getIntent().getExtras();
             KalkisYeri = KalkisBundle.getString("Kalkis");
             VarisYeri = VarisBundle.getString("Varis");
             islemTipi = islemBundle.getString("islemTipi");
             SeferTarih = getIntent().getExtras().getString("Tarih");
        	// Holds the same reply as seferdata.
        	postdata=bundle.getString("seferler");


		    Button btnTopl = (Button)findViewById(R.id.seferSorgulamaButton);    
		    SimpleDateFormat formateDoner = new SimpleDateFormat("dd-MM-yyyy");
           // Moves islemTarih to the requested day. If parsing fails, it keeps the current time it
           // was created with.
           try {
              islemTarih.setTime(formateDoner.parse(SeferTarih));
           } catch (ParseException e1) {
              e1.printStackTrace();
           }
           
		    // The search button only closes this screen.
		    btnTopl.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					SeferSayfa.this.finish();
				}
			});	




         // getListView is valid only after setContentView; it is stored for the static capture
         // method.
         listviev1 = getListView();
         getListView().setDividerHeight(00);
         LinearLayout imageBanner = (LinearLayout)findViewById(R.id.imageBanner);
         WindowManager window = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
         // The banner spans the display width at a quarter of that height; a width of 1080 gives
         // 1080 by 270.
         LayoutParams params = new LayoutParams(window.getDefaultDisplay().getWidth(),window.getDefaultDisplay().getWidth()/4);
         imageBanner.setLayoutParams(params);
         
         ImageView firmaBanner = new ImageView(this);
        // The logo address is the FirmaLogoURL string, then Ara.FirmaNo, then "b2.jpg".
        Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").into(firmaBanner);
         imageBanner.setBackground((BitmapDrawable) firmaBanner.getDrawable());
           // Picasso loads asynchronously, so the drawable is usually still null right after
           // into(). Because of the break the body runs at most once: it retries the load, which
           // sets the background once the image has loaded.
           while(imageBanner.getBackground() == null) {
         	    	 Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").into(firmaBanner, new Callback() {
         	    	     @Override
         	    	     public void onSuccess() {
         	    	         imageBanner.setBackground((BitmapDrawable) firmaBanner.getDrawable());
         	    	     }
         	    	     @Override
         	    	     public void onError() {
         	    	     }
         	    	 });
               imageBanner.setBackground((BitmapDrawable) firmaBanner.getDrawable());
               break;
         	}

         
 
         // Order matters: gunAta sets SeferDate and the labels from SeferTarih, listDoldur fills
         // the list, and oncekigunShow needs SeferDate to be set already.
         gunAta();
         listDoldur(seferdata);
         oncekigunShow();
         
         LinearLayout PaylasMenuLinear = (LinearLayout) findViewById(R.id.PaylasMenuLinear);
         PaylasMenuLinear.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
					       // The capture and file work runs on a separate thread, and the progress
					       // dialog stays up until it ends.
					       final ProgressDialog progDailog = ProgressDialog.show(SeferSayfa.this, null,"Seferler Yükleniyor...", true);

						
							Thread t = new Thread(){

                          public void run(){
                       	   try
                       	   {
                       		   // Builds one bitmap holding the banner followed by every adapter
                       		   // row.
                       		   Bitmap cache = getWholeListViewItemsToBitmap();
                       	      
                                   final Intent intent = new Intent(Intent.ACTION_SEND);
                                   intent.setType("image/jpeg");
                                    
                                     final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                     // The bitmap is compressed to JPEG at quality 100 into memory
                                     // first, so the file write is a single byte dump.
                                     cache.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                
                               // The file goes to the root of external storage as
                               // seferlistesi.jpg. FileOutputStream truncates an existing file, so
                               // each share overwrites it.
                               File file = new File(Environment.getExternalStorageDirectory()+File.separator+"seferlistesi.jpg");
                               try {
                                   file.createNewFile();
                                   FileOutputStream fos = new FileOutputStream(file);
                                   fos.write(bos.toByteArray());
                                   fos.close();
                               } catch (IOException e) {
                                   e.printStackTrace();
                               }
                                    
                               // insertImage stores the bitmap in the media store and returns a
                               // content URI string. That URI is what gets shared, not the file
                               // written above.
                               String path =  MediaStore.Images.Media.insertImage(getContentResolver(), cache, "title", null);
                                   Uri screenshotUri = Uri.parse(path);
                                    
                                 Intent i = new Intent(android.content.Intent.ACTION_SEND);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                                i.setType("image/png");
                                startActivity(Intent.createChooser(i, "Sefer Listesini Paylaş"));
                       	   }
                       	   catch (Exception e) {
						}
                       	   // Any exception in the share path is swallowed, so a failure only
                       	   // closes the progress dialog.
                       	   progDailog.dismiss();
                          }
							};	
							t.start();
					    
						}
		});
         
         final Spinner mySpinner = (Spinner) findViewById(R.id.mySpinner);
         LinearLayout FiltreMenuLinear = (LinearLayout)findViewById(R.id.FiltreMenuLinear);
         FiltreMenuLinear .setOnClickListener(new OnClickListener() {
        	 public void onClick(View v) {
        		 // Tapping the filter menu opens the spinner's dropdown, as if the spinner itself
        		 // had been tapped.
        		 mySpinner.performClick();
        	 }

         });
               
         
		final ImageView filtreButton = (ImageView)findViewById(R.id.filtreButton);
		final RelativeLayout filtreAciklamaLayout=(RelativeLayout)findViewById(R.id.filtreAciklamaLayout);
		final TextView filtreTV=(TextView)findViewById(R.id.filtreTv);
        mySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {
                // Every selection first rebuilds the unfiltered list from the newest reply.
                // Filters therefore never stack, and choosing "Hepsi" shows all trips again.
                if (veriGunDegistir.equals("")) {
                    listDoldur(seferdata);
                } else {
                    listDoldur(veriGunDegistir);
                }
                // Filter state and its indicator are reset before the new choice is applied. For
                // example, position 2 calls filtrele("2+2"), sets filtered to 2 and shows "2+2" in
                // the description bar.
                filtered=0;
                filtreButton.setBackgroundResource(R.drawable.filtrele);
                filtreAciklamaLayout.setVisibility(View.GONE);
				if (position == 1) {
                    filtrele("2+1");
                    filtered=1;
                    filtreButton.setBackgroundResource(R.drawable.filtrelendi);
                    filtreTV.setText("2+1");
                    filtreAciklamaLayout.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    filtrele("2+2");
                    filtered=2;
                    filtreButton.setBackgroundResource(R.drawable.filtrelendi);
                    filtreTV.setText("2+2");
                    filtreAciklamaLayout.setVisibility(View.VISIBLE);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        
        // Uses the platform's simple spinner layouts over the three KoltukTipi entries.
        adapterKoltukTipi = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, KoltukTipi);
        adapterKoltukTipi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mySpinner.setAdapter(adapterKoltukTipi);

        oncekiGunButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                       // arkaPlanIsleri only shows a progress dialog and dismisses it once its
                       // empty background step returns. The actual load happens in
                       // gunDegistir(-1).
                       new arkaPlanIsleri().execute();
                       gunDegistir(-1);
                    }
        });

        sonrakiGunButton.setOnClickListener(new OnClickListener() {
           public void onClick(View v) {
          	 // Moving forward is never blocked, because gunDegistir's guard applies only when s is
          	 // not 1.
          	 gunDegistir(1);
           }
        });
        
        tarihGoster.setOnClickListener(new OnClickListener() {
           public void onClick(View v) {
        	  // Reverses the three dash-separated parts of SeferTarih, turning dd-MM-yyyy into
        	  // yyyy-MM-dd; a second tap reverses it back. The slider itself starts from
        	  // islemTarih, not from this string.
        	  String[] arr=SeferTarih.split("-");
        	  SeferTarih=arr[2]+"-"+arr[1]+"-"+arr[0];
              showDialog(DEFAULTDATESELECTOR_ID);
           }
        });
   	}
    }
    
    
    /**
     * Create a calendar instance and set it to today's date
     */
    Calendar islemTarih = Calendar.getInstance();
    
    /**
     * Runs when a date is confirmed in the slider. It updates the labels, SeferDate and
     * islemTarih, then reloads trips the same way gunDegistir does.
     */
    private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
        public void onDateSet(DateSlider view, Calendar selectedDate) 
        { 
           // Produces a zero-padded yyyy-MM-dd string, the date format used inside the request
           // XML.
           String SeferXmlDate = String.format("%tY-%tm-%td", selectedDate.getTime(), selectedDate.getTime(), selectedDate.getTime());
           tarihGoster.setText(String.format("%te %tb  %tY", selectedDate.getTime(), selectedDate.getTime(), selectedDate.getTime()));       
           gunText.setText(String.format("%tA", selectedDate.getTime()));
           SeferDate = selectedDate.getTime();
           islemTarih.setTime(SeferDate);
           // A new day gets a fresh night-banner decision.
           geceVisible=false;
           positionArti=0;
           
           final ProgressDialog progDailog = ProgressDialog.show(SeferSayfa.this, null, "Seferler Yükleniyor...", true);    			   
             new Thread(new Runnable() {

                 public void run() {
                    postData postData = new postData();
                    // The request is built by string concatenation. Its reply lands in
                    // veriGunDegistir before message 0 is sent, so the handler always sees the new
                    // data.
                    veriGunDegistir = postData.postdata(getResources().getString(R.string.FirmaURL),
                          "<Sefer><KalkisAdi>"+KalkisYeri+"</KalkisAdi>"
                          +"<VarisAdi>"+VarisYeri+"</VarisAdi>"
                          +"<Tarih>"+SeferXmlDate+"</Tarih>"
                          +"<AraNoktaGelsin>1</AraNoktaGelsin>"
                          +"<IslemTipi>"+islemTipi+"</IslemTipi>"
                          +"<YolcuSayisi>"+yolcuSayisi+"</YolcuSayisi>"
                          +"<DoluSeferGoster>0</DoluSeferGoster>"
                          +"</Sefer>");
                    
                    // The handler runs listDoldur and any filter on the main thread, since this
                    // worker must not touch the list view.
                    handler.sendEmptyMessage(0);
                    progDailog.dismiss();					
                   }
                 }).start();
           }       
    };
	/**
     * Creates the DefaultDateSlider instance and associates it with the supplied listener.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // currentDate is the islemTarih object itself, so the slider opens on the last selected or
        // shifted day.
        Calendar currentDate = islemTarih;
        Calendar MaxDate = Calendar.getInstance();
        // The upper bound is ten years from now.
        MaxDate.add(Calendar.YEAR, 10);
        
        Dialog dialog; 
        
        switch (id) {
            // id is the ID we supplied in the showDialog() call so we know which dialog we're preparing...
            case DEFAULTDATESELECTOR_ID: 
            	// Besides the listener and islemTarih, the slider gets the current time and
            	// MaxDate. The activity creates a managed dialog on the first showDialog for an id
            	// and reuses it after that.
            	dialog = new DefaultDateSlider(this, mDateSetListener, currentDate, Calendar.getInstance(), MaxDate);
                break;

            default:
                dialog = null;
                break;
        }

        return dialog;
}
    
/**
 * Binds the shared list to a new adapter, refills it from the given reply XML and installs the
 * adapter.
 */
public void listDoldur(String data){

     // Maps six row keys to six text views. A key missing from a row's map leaves its view empty.
     SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.seferlistthema , new String[] { "saat",
				"fiyat","OtobusKoltukYerlesimTipi","stipi","guzergah","geceText"},
			new int[] { R.id.text1, R.id.text2,
					R.id.text3 ,R.id.text4 ,R.id.text5,R.id.geceText})
			{
          @Override 
          public View getView(final int position, View convertView, ViewGroup parent) 
          {
          	 View view = super.getView(position, convertView, parent);
          	 
          	 LinearLayout infoLay=(LinearLayout) view.findViewById(R.id.infolayout);
          	 
          	 LinearLayout fiyatLayout=(LinearLayout)view.findViewById(R.id.fiyatlayout);
          	 // The normal background is set on every bind because recycled row views may still
          	 // carry the full-trip background.
          	 fiyatLayout.setBackgroundResource(R.drawable.fiyat_bg_sefer);
          	 // "DOLU" is the price text populateList stores for trips with zero free seats. Such
          	 // rows get the full background and no currency glyph.
          	 if(list.get(position).get("fiyat").equals("DOLU")){
          		 ((LinearLayout)view.findViewById(R.id.fiyatlayout)).setBackgroundResource(R.drawable.fiyat_bg_sefer_dolu);
          		 TextView button = (TextView) view.findViewById(R.id.tlsimge);
          		 button.setText("");
          	 } else {
          		 TextView button = (TextView) view.findViewById(R.id.tlsimge);
          	           //Create a Typeface from the TTF asset 
          	          Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Abaku.ttf");
          	           //Assign the typeface to the view 
          	           button.setText("¨");
          	           button.setTypeface(font);
          	 }
          	 
          	 // Compares the selected day with the date part of each row's local departure
          	 // timestamp.
          	 SimpleDateFormat sdf = new 	SimpleDateFormat("yyyy-MM-dd");
          	 String currentDateandTime = sdf.format(islemTarih.getTime());
          	 LinearLayout geceLayout=(LinearLayout)view.findViewById(R.id.geceLayout);
          	 geceLayout.setVisibility(View.GONE);
          	 
          	// A row gets the night banner when its local date differs from the selected day, and
          	// no row has shown it yet or this row is the one that did. Example: rows 0 to 2 on the
          	// selected day and rows 3 and 4 on the next day give the banner to row 3 only.
          	// positionArti becomes 3, so row 3 keeps it on rebinding. Both operands of & are
          	// always evaluated.
          	if ((!currentDateandTime.equals(list.get(position).get("YerelInternetSaatOrjinalArray").substring(0,10)) )& (geceVisible!=true || position==positionArti ) )  {
          		if(positionArti==0){
          			positionArti=position;
          		}
         		geceLayout.setVisibility(View.VISIBLE);
         		geceVisible=true;
         	}
         	 infoLay.setOnClickListener(new OnClickListener() {
         		    public void onClick(View v) {
         		    	
  		    		  // Fills listOtobusOzellik for this row's flag string before the loop below
  		    		  // reads it.
  		    		  OTipOzellik=list.get(position).get("OTipOzellik");
  		    		 OtobusOzellikler();
         		  	// hareketSaati and ilkKalkisYeri are set inside the try as well, so a date
         		  	// that fails to parse leaves all three empty.
         		  	String str=list.get(position).get("TarihSeferSayfaArray");

         		    	 SimpleDateFormat frmt = new SimpleDateFormat("yyyy-MM-dd");
         		    	 String hareketTarihi="";
         		    	 String hareketSaati="";
         		    	 String ilkKalkisYeri="";
         		    	 try {
							Date date=frmt.parse(str);
					          hareketTarihi = String.format("%te %tb  %tY", date.getTime(), date.getTime(), date.getTime());
					          hareketSaati=list.get(position).get("saat");
					          ilkKalkisYeri=list.get(position).get("IlkKalkisYeri");
         		    	 } catch (ParseException e) {
							e.printStackTrace();
						}

					String kalkisYeri="";

					// The chosen departure is passed only when the trip starts elsewhere;
					// otherwise kalkisYeri stays empty.
					if((!list.get(position).get("IlkKalkisYeri").equals(KalkisYeri)))
         		    	 {
         		    		 kalkisYeri=KalkisYeri;
         		    	 }
         		    	String varisYeri=VarisYeri;
         		    	  String seferTipi=list.get(position).get("stipi");
         		    	String otobusTipi=list.get(position).get("OTipAciklamasi");
                        OTipOzellik=list.get(position).get("OTipOzellik");
         		    	Intent intent = new Intent(SeferSayfa.this,OOzellikDialogActivity.class);
         		    	
         			    intent.putExtra("Baslik","SEFER BİLGİLERİ");
         		    	intent.putExtra("hareketTarihi",hareketTarihi);
         		    	intent.putExtra("hareketSaati",hareketSaati);
         			    intent.putExtra("ilkKalkisYeri",ilkKalkisYeri);
         		    	intent.putExtra( "kalkisYeri",kalkisYeri);
         		    	intent.putExtra( "varisYeri",varisYeri);
         		    	intent.putExtra("seferTipi",seferTipi);
         		    	intent.putExtra("otobusTipi",otobusTipi);
                        boolean internet = false;
                        boolean rahatKoltuk = false;
                        boolean uyduYayini = false;
                        boolean WC = false;
                        boolean tv = false;
                        boolean digiturk = false;
                        boolean kulaklik = false;
                        boolean muzik = false;
                        boolean muzikYayini = false;
                        boolean cepTelefon = false;
                        boolean priz = false;
                        boolean koltukEkraniMit = false;
                        boolean ligTV = false;
                        boolean buyukEkran = false;
                        boolean okumaLambasi = false;
                        boolean radyo = false;
                        boolean dahaBuyukEkran = false;
                        boolean usb = false;
                        boolean namaz = false;

         		    	// For each feature entry the first matching description wins and adds its
         		    	// detail text under a "...Mesaj" key. Radyo, the 13-inch and USB entries
         		    	// match with contains, the rest exactly.
         		    	for(int i=0;i<listOtobusOzellik.size();i++){
         		    		    if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("İnternet")){
         		    		    	intent.putExtra("internetMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
         		    		    	internet = true;
         		    		    } else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Rahat Koltuk")){
             		    		    intent.putExtra("rahatKoltukMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
             		    		rahatKoltuk = true;
             		    	} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (Uydu Yayını)")){
             		    		intent.putExtra("uyduYayiniMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
             		    		 uyduYayini = true;
             		    	} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("WC")){
             		    		intent.putExtra("WCMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
             		    		WC = true;
             		    	} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("TV (Genel)")){
             		    		intent.putExtra("tvMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
             		    		tv = true;
             		    	} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Digiturk")){
             		    		intent.putExtra("digiturkMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
             		    		digiturk = true;
             		    	} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Kulaklık")){
             		    		intent.putExtra("kulaklikMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
             		    		kulaklik = true;
             		    	} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Müzik")){
             		    		intent.putExtra("muzikMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                                muzik = true;
             		    	} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Müzik Yayını (Koltuk)")){
             		    		intent.putExtra("muzikYayiniMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                                muzikYayini = true;
             		    	} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Cep Telefonu (Serbest)")){
             		    		intent.putExtra("cepTelefonMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                                cepTelefon = true;
             		    	} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("220 Volt Priz")){
             		    		intent.putExtra("prizMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                                priz = true;
             		    	} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (MIT)")){
             		    		intent.putExtra("koltukEkraniMitMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                                koltukEkraniMit = true;
             		    	} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Namaz Vakitlerinde Durur")){
             		    		intent.putExtra("namazMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                                namaz = true;
             		    	} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Ligtv")){
             		    		intent.putExtra("ligTVMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                                ligTV = true;
             		    	} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (10 inç)")){
             		    		intent.putExtra("buyukEkranMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                                buyukEkran = true;
             		    	} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Okuma Lambası")){
             		    		intent.putExtra("okumaLambasiMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                                okumaLambasi= true;
             		    	} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").contains("Radyo")){
             		    		intent.putExtra("radyoMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                                radyo = true;
             		    	} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").contains("Koltuk Ekranı(13 inç)")){
             		    		intent.putExtra("dahaBuyukEkranMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                                dahaBuyukEkran = true;
             		    	} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").contains("USB")){
             		    		intent.putExtra("usbMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                                usb = true;
             		    	}
         		    		 
         		    	}
                        // Every feature flag is sent, false when absent, so the dialog gets a
                        // value for each key.
                        intent.putExtra("internet", internet);
                        intent.putExtra("rahatKoltuk", rahatKoltuk);
                        intent.putExtra("uyduYayini", uyduYayini);
                        intent.putExtra("WC", WC);
                        intent.putExtra("tv", tv);
                        intent.putExtra("digiturk", digiturk);
                        intent.putExtra("kulaklik", kulaklik);
                        intent.putExtra("muzik", muzik);
                        intent.putExtra("muzikYayini", muzikYayini);
                        intent.putExtra("cepTelefon", cepTelefon);
                        intent.putExtra("priz", priz);
                        intent.putExtra("koltukEkraniMit", koltukEkraniMit);
                        intent.putExtra("namaz", namaz);
                        intent.putExtra("ligTV", ligTV);
                        intent.putExtra("buyukEkran", buyukEkran);
                        intent.putExtra("okumaLambasi", okumaLambasi);
                        intent.putExtra("radyo", radyo);
                        intent.putExtra("dahaBuyukEkran", dahaBuyukEkran);
                        intent.putExtra("usb", usb);


			startActivity(intent);
				
         		    }
         		});
                return view;
          }
              
      };
		// populateList refills the same list object this adapter was built over, before the
		// adapter is attached.
		populateList(data);
		setListAdapter(adapter);	
             
             
		}

/**
 * Rebuilds the unfiltered rows from the newest reply, then keeps only rows whose seat layout,
 * lowercased, contains data, for example "2+1".
 */
public void filtrele(String data){
	if (veriGunDegistir.equals("")) {
		populateList(seferdata);
	} else {
		populateList(veriGunDegistir);
	}
	ArrayList<HashMap<String, String>> filteredList = new ArrayList<HashMap<String, String>>();
	// count is taken after populateList, so it is the full trip count of the reply.
	int count=list.size();
	int xx=0;
	for(int x = 0; x < count; x++)
	{
		HashMap<String, String> list_item = new HashMap<String, String>();
		list_item = list.get(x);
		String osy = list_item.get("OtobusKoltukYerlesimTipi");

		if(osy.toLowerCase().contains(data))
		{
			filteredList.add(list_item);
			// xx is the write index and never passes x, so each source slot is read before
			// anything can overwrite it. With matches at rows 0 and 2, row 2's values move to slot
			// 1. These arrays stay aligned with the filtered list.
			TarihSeferSayfaArray[xx]=TarihSeferSayfaArray[x];
			YerelInternetSaatArray[xx]=YerelInternetSaatArray[x];
			YerelInternetSaatOrjinalArray[xx]=YerelInternetSaatOrjinalArray[x];
			SeferSaat[xx]=SeferSaat[x];
			SeferBosKoltukSayisi[xx]=SeferBosKoltukSayisi[x];
			SeferTakipNo[xx]=SeferTakipNo[x];
			firmaNo[xx]=firmaNo[x];
			xmlOtobus[xx]=xmlOtobus[x];
			xx=xx+1;
		}
	}
	// The listDoldur adapter still refers to the old list object; the new adapter below binds the
	// filtered one.
	list=filteredList;
	geceVisible=false;
	positionArti=0;
	// Draws rows exactly as the adapter in listDoldur does, over the filtered list.
	SimpleAdapter adapter = new SimpleAdapter(SeferSayfa.this, list,
			R.layout.seferlistthema, new String[] { "saat",
					"fiyat","OtobusKoltukYerlesimTipi","stipi","guzergah","geceText" }, new int[] { R.id.text1,
					R.id.text2, R.id.text3, R.id.text4, R.id.text5,
					R.id.geceText }) {
		
      @Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			
			LinearLayout infoLay=(LinearLayout) view.findViewById(R.id.infolayout);
			
			LinearLayout fiyatLayout=(LinearLayout)view.findViewById(R.id.fiyatlayout);
			// Reset on every bind because recycled views may still carry the full-trip background.
			fiyatLayout.setBackgroundResource(R.drawable.fiyat_bg_sefer);
			
			if(list.get(position).get("fiyat").equals("DOLU")){
				((LinearLayout)view.findViewById(R.id.fiyatlayout)).setBackgroundResource(R.drawable.fiyat_bg_sefer_dolu);
				TextView button = (TextView) view.findViewById(R.id.tlsimge);
				button.setText("");
			} else {
				TextView button = (TextView) view.findViewById(R.id.tlsimge);
				//Create a Typeface from the TTF asset
				Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Abaku.ttf");
				//Assign the typeface to the view
				button.setText("¨");
				button.setTypeface(font);
			}
			
			SimpleDateFormat sdf = new 	SimpleDateFormat("yyyy-MM-dd");
         String currentDateandTime = sdf.format(islemTarih.getTime());
			LinearLayout geceLayout=(LinearLayout)view.findViewById(R.id.geceLayout);
			geceLayout.setVisibility(View.GONE);
			
			
			// Same single-banner rule as in listDoldur. geceVisible and positionArti are shared by
			// both adapters and are reset when the day or the filter changes.
			if ((!currentDateandTime.equals(list.get(position).get("YerelInternetSaatOrjinalArray").substring(0,10)) )& (geceVisible!=true || position==positionArti ) )  {
				if(positionArti==0){
					positionArti=position;
				}
				geceLayout.setVisibility(View.VISIBLE);
				geceVisible=true;
			}

			// Same info dialog as in listDoldur, reading the row at this position in the filtered
			// list.
			infoLay.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
					OTipOzellik=list.get(position).get("OTipOzellik");
					OtobusOzellikler();
					String str=list.get(position).get("TarihSeferSayfaArray");
					String kalkisYeri="";
					String hareketTarihi="";
					String hareketSaati="";
					String ilkKalkisYeri="";
					SimpleDateFormat frmt = new SimpleDateFormat("yyyy-MM-dd");
					try {
						Date date=frmt.parse(str);
         		    	 hareketTarihi = String.format("%te %tb  %tY", date.getTime(), date.getTime(), date.getTime());
						hareketSaati=list.get(position).get("saat");
					ilkKalkisYeri=list.get(position).get("IlkKalkisYeri");
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if((!list.get(position).get("IlkKalkisYeri").equals(KalkisYeri)))
					{
						kalkisYeri=KalkisYeri;
					}
					String varisYeri=VarisYeri;
					String seferTipi=list.get(position).get("stipi");
					String otobusTipi=list.get(position).get("OTipAciklamasi");
					OTipOzellik=list.get(position).get("OTipOzellik");
					Intent intent = new Intent(SeferSayfa.this,OOzellikDialogActivity.class);

					intent.putExtra("Baslik","SEFER BİLGİLERİ");
					intent.putExtra("hareketTarihi",hareketTarihi);
					intent.putExtra("hareketSaati",hareketSaati);
					intent.putExtra("ilkKalkisYeri",ilkKalkisYeri);
					intent.putExtra( "kalkisYeri",kalkisYeri);
					intent.putExtra( "varisYeri",varisYeri);
					intent.putExtra("seferTipi",seferTipi);
					intent.putExtra("otobusTipi",otobusTipi);
           OTipOzellik=list.get(position).get("OTipOzellik");
           boolean internet = false;
           boolean rahatKoltuk = false;
           boolean uyduYayini = false;
           boolean WC = false;
           boolean tv = false;
           boolean digiturk = false;
           boolean kulaklik = false;
           boolean muzik = false;
           boolean muzikYayini = false;
           boolean cepTelefon = false;
           boolean priz = false;
           boolean koltukEkraniMit = false;
           boolean ligTV = false;
           boolean buyukEkran = false;
           boolean okumaLambasi = false;
           boolean radyo = false;
           boolean dahaBuyukEkran = false;
           boolean usb = false;
           boolean namaz = false;
					// The same first-match mapping of feature descriptions to extras as in
					// listDoldur.
					for(int i=0;i<listOtobusOzellik.size();i++){
						if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("İnternet")){
							intent.putExtra("internetMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                 internet = true;
						} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Rahat Koltuk")){
							intent.putExtra("rahatKoltukMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                 rahatKoltuk = true;
						} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (Uydu Yayını)")){
							intent.putExtra("uyduYayiniMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                 uyduYayini = true;
						} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("WC")){
							intent.putExtra("WCMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                 WC = true;
						} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("TV (Genel)")){
							intent.putExtra("tvMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                 tv = true;
						} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Digiturk")){
							intent.putExtra("digiturkMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                 digiturk = true;
						} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Kulaklık")){
							intent.putExtra("kulaklikMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                 kulaklik = true;
						} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Müzik")){
							intent.putExtra("muzikMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                 muzik = true;
						} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Müzik Yayını (Koltuk)")){
							intent.putExtra("muzikYayiniMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                 muzikYayini = true;
						} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Cep Telefonu (Serbest)")){
							intent.putExtra("cepTelefonMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                 cepTelefon = true;
						} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("220 Volt Priz")){
							intent.putExtra("prizMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                 priz = true;
						} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (MIT)")){
							intent.putExtra("koltukEkraniMitMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                 koltukEkraniMit = true;
						} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Namaz Vakitlerinde Durur")){
							intent.putExtra("namazMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                 namaz = true;
						} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Ligtv")){
							intent.putExtra("ligTVMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                 ligTV = true;
						} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (10 inç)")){
							intent.putExtra("buyukEkranMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                 buyukEkran = true;
						} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Okuma Lambası")){
							intent.putExtra("okumaLambasiMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                 okumaLambasi= true;
						} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").contains("Radyo")){
							intent.putExtra("radyoMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                 radyo = true;
						} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").contains("Koltuk Ekranı(13 inç)")){
							intent.putExtra("dahaBuyukEkranMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                 dahaBuyukEkran = true;
						} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").contains("USB")){
							intent.putExtra("usbMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
                 usb = true;
						}

					}
           intent.putExtra("internet", internet);
           intent.putExtra("rahatKoltuk", rahatKoltuk);
           intent.putExtra("uyduYayini", uyduYayini);
           intent.putExtra("WC", WC);
           intent.putExtra("tv", tv);
           intent.putExtra("digiturk", digiturk);
           intent.putExtra("kulaklik", kulaklik);
           intent.putExtra("muzik", muzik);
           intent.putExtra("muzikYayini", muzikYayini);
           intent.putExtra("cepTelefon", cepTelefon);
           intent.putExtra("priz", priz);
           intent.putExtra("koltukEkraniMit", koltukEkraniMit);
           intent.putExtra("namaz", namaz);
           intent.putExtra("ligTV", ligTV);
           intent.putExtra("buyukEkran", buyukEkran);
           intent.putExtra("okumaLambasi", okumaLambasi);
           intent.putExtra("radyo", radyo);
           intent.putExtra("dahaBuyukEkran", dahaBuyukEkran );
           intent.putExtra("usb", usb );

					startActivity(intent);

				}
			});
			return view;
		}
	};
	
	// Replaces the adapter, so the list view shows the filtered rows.
	setListAdapter(adapter);
	
}

/**
 * Captures the banner and every adapter row into one tall RGB_565 bitmap. Rows are built through
 * the adapter rather than read off screen, so rows scrolled out of view are included.
 */
public static Bitmap getWholeListViewItemsToBitmap() {
	linearLayoutBanner.setDrawingCacheEnabled(true);
	// Measured with no size limits so the drawing cache can be built at its natural size.
	linearLayoutBanner.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
			MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	linearLayoutBanner.buildDrawingCache(true);
	// createBitmap copies the cached image, so later cache rebuilds do not change the header
	// bitmap.
	Bitmap cache=Bitmap.createBitmap(linearLayoutBanner.getDrawingCache());
	linearLayoutBanner.buildDrawingCache(false);
	
    ListAdapter adapter = listviev1.getAdapter(); 
    int itemscount = adapter.getCount();
    int allitemsheight = 0;
    List<Bitmap> bmps = new ArrayList<Bitmap>();
    allitemsheight=allitemsheight+linearLayoutBanner.getHeight();
    bmps.add(cache);
    for (int i = 0; i < itemscount; i++) {

        // Passing a null convertView forces a freshly bound row. This runs the custom getView,
        // including its night-banner rule, on the shared geceVisible and positionArti state.
        View childView = adapter.getView(i, null, listviev1);
        // Each row is laid out at exactly the list's width with unlimited height, then measured
        // and laid out before its cache is built.
        childView.measure(MeasureSpec.makeMeasureSpec(listviev1.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
        childView.setDrawingCacheEnabled(true);
        childView.buildDrawingCache();
        bmps.add(childView.getDrawingCache());
            allitemsheight += childView.getMeasuredHeight();
   }

    // The height is the banner height plus every row height. A 200 pixel banner and three 150
    // pixel rows give 650, with rows drawn at 200, 350 and 500.
    Bitmap bigbitmap = Bitmap.createBitmap(listviev1.getMeasuredWidth(), allitemsheight, Bitmap.Config.RGB_565);
    Canvas bigcanvas = new Canvas(bigbitmap);

    Paint paint = new Paint();
    int iHeight = 0;

    // Bitmaps are stacked top to bottom in capture order, and each is recycled right after
    // drawing, so the list cannot be drawn a second time.
    for (int i = 0; i < bmps.size(); i++) {
        Bitmap bmp = bmps.get(i);
        bigcanvas.drawBitmap(bmp, 0, iHeight, paint);
        iHeight += bmp.getHeight();

        bmp.recycle();
    }

    return bigbitmap;
}

/**
 * Returns false when there is no active network at all, otherwise whether that network reports a
 * connection.
 */
public boolean isConn() {
	ConnectivityManager cm = (ConnectivityManager) getSystemService(
			Context.CONNECTIVITY_SERVICE);
	if (cm.getActiveNetworkInfo() == null) {
		return false;
	}
	if (cm.getActiveNetworkInfo().isConnected())
		return true;
	else
		return false;

}

/**
 * Called after the first load and after every handler reload, so the back-navigation rule follows
 * the shown day.
 */
public void oncekigunShow(){
	Date date = Calendar.getInstance().getTime(); 
	// The calendar dates of SeferDate and of today are compared. Equal values block going back
	// a day, which gunDegistir enforces through OncekiMesajKontrol; otherwise the previous-day
	// button is shown. Nothing here hides the button again.
	SimpleDateFormat gunFormat = new SimpleDateFormat("yyyy-MM-dd");
	if(gunFormat.format(SeferDate).equals(gunFormat.format(date))){
		OncekiMesajKontrol=false;
	} else {
		OncekiMesajKontrol=true;
		oncekiGunButton.setVisibility(View.VISIBLE);
	}
}

/**
 * Sets SeferDate and both date labels from SeferTarih as dd-MM-yyyy. On a parse failure the
 * exception is swallowed and they stay as they were.
 */
public void gunAta(){
	DateFormat formatter ; 
	formatter = new SimpleDateFormat("dd-MM-yyyy");
try {
	SeferDate = formatter.parse(SeferTarih);         
	Calendar c = Calendar.getInstance();
	c.setTime(SeferDate);             
	SeferDate = c.getTime();                  
	// The label shows the day without padding, the short month name in the default locale and the
	// year; gunText gets the full weekday name.
	tarihGoster.setText(String.format("%te %tb  %tY", SeferDate.getTime(),SeferDate.getTime(),SeferDate.getTime()));
	gunText.setText(String.format("%tA", SeferDate.getTime()));
  
} catch (Exception e){

}
}

/**
 * Created on the main thread, so handleMessage runs there and may rebuild the list view.
 */
@SuppressLint("HandlerLeak")
private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {

		// Only message 0 is handled. listDoldur always loads veriGunDegistir first, then the
		// stored filter is reapplied, so a filter survives day changes.
		if (msg.what == 0) {
			if(filtered==0){
				listDoldur(veriGunDegistir);
			} else if(filtered==1){
				listDoldur(veriGunDegistir);
				filtrele("2+1");
			} else if(filtered==2){
				listDoldur(veriGunDegistir);
				filtrele("2+2");
			}

			
			// Re-evaluates whether the new day is today, which decides whether the next step back
			// is allowed.
			oncekigunShow();
			
		}
	}

};

       /**
        * Moves the shown day by s days and reloads trips for it on a worker thread. Only -1 and 1
        * are passed here.
        */
       public void gunDegistir(int s){
         // Only backward steps are refused, and only while the shown day is today.
         if(OncekiMesajKontrol==false && s!=1){
            Toast.makeText(SeferSayfa.this, "Bugünden önceki tarihi seçemezsiniz", Toast.LENGTH_LONG).show();
         }else{
       
           geceVisible=false;
           positionArti=0;
           final DateFormat format=new SimpleDateFormat("yyyy-MM-dd");

           Calendar c = Calendar.getInstance();
           c.setTime(SeferDate);             
           // Calendar.add carries across month and year ends; the last day of a month plus 1
           // becomes the first day of the next.
           c.add(Calendar.DATE, s); // number of days to add
           SeferDate = c.getTime(); 
           // Keeps islemTarih in step so the banner check and the slider use the new day.
           islemTarih.setTime(SeferDate);
           SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy"); 
           tarihGoster.setText(String.format("%te %tb  %tY", SeferDate.getTime(),SeferDate.getTime(),SeferDate.getTime()));
           gunText.setText(String.format("%tA", SeferDate.getTime()));
           
            final ProgressDialog progDailog = ProgressDialog.show(SeferSayfa.this, null,"Seferler Yükleniyor...", true);    			   
             new Thread(new Runnable() {

                 public void run() {
                    postData postData = new postData();
                    // The date is sent as yyyy-MM-dd. The worker stores the reply and then signals
                    // the handler.
                    veriGunDegistir = postData.postdata(getResources().getString(R.string.FirmaURL),
                          "<Sefer><KalkisAdi>"+KalkisYeri+"</KalkisAdi>"
                          +"<VarisAdi>"+VarisYeri+"</VarisAdi>"
                          +"<Tarih>"+format.format(SeferDate)+"</Tarih>"
                          +"<AraNoktaGelsin>1</AraNoktaGelsin>"
                          +"<IslemTipi>"+islemTipi+"</IslemTipi>"
                          +"<YolcuSayisi>"+yolcuSayisi+"</YolcuSayisi>"
                          +"<DoluSeferGoster>0</DoluSeferGoster>"
                          +"</Sefer>");
                    
                    handler.sendEmptyMessage(0);
                    progDailog.dismiss();					
                   }
                 }).start();
          }

       }

/**
 * Flag string of the row whose info area was tapped last; populateList's local variable of the
 * same name is separate.
 */
String OTipOzellik;
	  /**
	   * Rebuilds listOtobusOzellik from the NewDataSet/OTipOzellik entries of seferdata, the reply
	   * passed in at start. It keeps entry i for each position i where the flag string has '1'.
	   */
	  public void OtobusOzellikler(){
            listOtobusOzellik.clear();
            JSONArray jsonArray=null;
            try{
               // XML.toJSONObject turns repeated elements into a JSON array. A single OTipOzellik
               // element comes back as an object, getJSONArray throws, and jsonArray stays null.
               JSONObject jObject=XML.toJSONObject(seferdata).getJSONObject("NewDataSet");
               jObject = new JSONObject(jObject.toString());
               jsonArray = jObject.getJSONArray("OTipOzellik");
            } catch(JSONException e){
               Log.e("JSON exception",e.getMessage());
               e.printStackTrace();
            }
            char[] dizi;
            // With no flag string or no array, the feature list stays empty.
            if(OTipOzellik!=null&&jsonArray!=null){
               dizi=OTipOzellik.toCharArray();
               JSONObject jsonObj;
              HashMap<String, String> map = new HashMap<String, String>();
               // Flags are matched to array entries by position; "0101" selects entries 1 and 3. A
               // '1' beyond the array's end throws a JSONException, which is logged, and that
               // entry is skipped.
               for(int i=0;i<dizi.length;i++) {
                   if (dizi[i]=='1'){
                       try {
                           jsonObj = jsonArray.getJSONObject(i);
                           int jLength=jsonObj.length();

                           JSONArray jArry=jsonObj.names();
                           for(int j=0;j<jLength;j++){
                       map.put(jArry.getString(j),jsonObj.opt(jArry.getString(j)).toString());
                           }
                           listOtobusOzellik.add(map);
                           // A fresh map per added entry, so each feature keeps its own values.
                           map = new HashMap<String, String>();
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }
                   }
               }
            }
		}


	  /**
	   * Returns the text of the element's first child when it is character data. An empty element
	   * yields "?", which the callers then treat as ordinary text.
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
	 * Parses reply XML into list and the parallel arrays. Each Table element becomes one row, and
	 * arrays and rows share the index i.
	 */
	private void populateList(String data) {

			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				// Refuse DOCTYPE declarations so the response cannot pull in external entities
				try {
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
				DocumentBuilder builder = factory.newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(data));

				Document doc = builder.parse(is);
				// Each Table element is one trip.
				NodeList nodeList = doc.getElementsByTagName("Table");
				String[] datas = new String[nodeList.getLength()];
				HashMap<String, String> map = new HashMap<String, String>();
            // Both lists are cleared in place. Adapters holding list therefore see the new rows,
            // and a new reply drops features picked for an earlier one.
            listOtobusOzellik.clear();
				list.clear();
				// Arrays are reallocated to the new trip count, so their old contents are dropped.
				xmlOtobus =new String[nodeList.getLength()] ;
				firmaNo=new String[nodeList.getLength()] ;
				TarihSeferSayfaArray =new String[nodeList.getLength()] ;
				YerelInternetSaatArray=new String[nodeList.getLength()] ;
				YerelInternetSaatOrjinalArray=new String[nodeList.getLength()] ;
				SeferBosKoltukSayisi=new String[nodeList.getLength()] ;
				SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy");

					SeferSaat =new String[nodeList.getLength()];
					SeferTakipNo=new String[nodeList.getLength()];
				
				// With no trips, a dialog whose button closes the screen is shown, and the list
				// stays empty.
				if(nodeList.getLength()==0){
						AlertDialog.Builder builder1 = new AlertDialog.Builder(SeferSayfa.this);
						builder1.setMessage("İstediğiniz Tarihe Uygun Sefer \n Bulunamadı");
						builder1.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// User clicked OK button
								SeferSayfa.this.finish();
							}
						});
						AlertDialog alert11 = builder1.show();
					}

				for (int i = 0; i < nodeList.getLength(); i++) {

					Element entry = (Element) nodeList.item(i);
					Element saat = (Element) entry
							.getElementsByTagName("YerelSaat").item(0);
					datas[i] = (getCharacterDataFromElement(saat))
							.substring(0, 10);
					datas[i] += " "
							+ (getCharacterDataFromElement(saat)).substring(
									11, 16);
					// Takes HH:mm from characters 11 to 16 of YerelSaat, which is expected as
					// date, a separator and then time.
					String saatFull= getCharacterDataFromElement(saat).substring(11, 16);
					Element firmaNoNode = (Element) entry
							.getElementsByTagName("FirmaNo").item(0);
         // When Ara.CokluFirmaCalissin is "1", each trip uses its own FirmaNo from the reply;
         // otherwise every row uses the FirmaNo string resource.
         if(Ara.CokluFirmaCalissin.equals("1")){
            xmlOtobus[i] = "<Otobus><FirmaNo>" + getCharacterDataFromElement(firmaNoNode)
               + "</FirmaNo>";
            firmaNo[i] = getCharacterDataFromElement(firmaNoNode) ;
         }else{
            xmlOtobus[i] = "<Otobus><FirmaNo>" + getResources().getString(R.string.FirmaNo)
            + "</FirmaNo>";
            firmaNo[i] = getResources().getString(R.string.FirmaNo) ;
         }

					Element IlkKalkisYeri = (Element) entry
							.getElementsByTagName("IlkKalkisYeri").item(0);
					String ilkKalkisYeri = getCharacterDataFromElement(
							IlkKalkisYeri);
               Element oTipOzellik = (Element) entry
                  .getElementsByTagName("OTipOzellik").item(0);
               String OTipOzellik = getCharacterDataFromElement(
                  oTipOzellik);
				Element SeferBosK = (Element) entry
						.getElementsByTagName("SeferBosKoltukSayisi").item(0);
					SeferBosKoltukSayisi[i]=getCharacterDataFromElement(SeferBosK);
         
					Element SonVarisYeri = (Element) entry
							.getElementsByTagName("SonVarisYeri").item(0);
					String sonVarisYeri = getCharacterDataFromElement(
							SonVarisYeri);
					// xmlOtobus is built across the loop body: FirmaNo, the places, SeferTakipNo,
					// IslemTipi, WebUyeNo, then YolcuSayisi, which closes the Otobus element.
					xmlOtobus[i] += "<KalkisAdi>" + KalkisYeri + "</KalkisAdi>";
					xmlOtobus[i] += "<VarisAdi>" + VarisYeri + "</VarisAdi>";

					Element Tarih = (Element) entry
							.getElementsByTagName("Tarih").item(0);

					// Only the first ten characters, the date part, are kept for the info dialog
					// and the seat screen.
					TarihSeferSayfaArray[i] = (getCharacterDataFromElement(Tarih))
							.substring(0, 10);

					SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
					
					
  				Element YerelInternetSaat = (Element) entry
						.getElementsByTagName("YerelInternetSaat").item(0);
					YerelInternetSaatOrjinalArray[i] = getCharacterDataFromElement(YerelInternetSaat);
					Calendar cal = Calendar.getInstance();
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					try {
					    // Parsed as yyyy-MM-dd'T'HH:mm:ss. On failure the calendar keeps the
					    // current time, and only the trace is printed.
					    cal.setTime(formatter.parse(getCharacterDataFromElement(YerelInternetSaat)));
					} catch (ParseException e) {
					    e.printStackTrace();
					}
					
					// Day, short month, year and weekday in the default locale, separated by
					// single spaces.
					String date_string = String.format("%te %tb %tY %tA",cal,cal,cal,cal);
					YerelInternetSaatArray[i] = date_string;
					
					Element Saat = (Element) entry
                  .getElementsByTagName("Saat").item(0);
               SeferSaat[i]=getCharacterDataFromElement(Saat);
					
					Element SeferTakipNo2 = (Element) entry
							.getElementsByTagName("SeferTakipNo").item(0);
               xmlOtobus[i] +="<SeferTakipNo>"+getCharacterDataFromElement(SeferTakipNo2)+"</SeferTakipNo>";
               SeferTakipNo[i]=getCharacterDataFromElement(SeferTakipNo2) ;     
               xmlOtobus[i] += "<IslemTipi>" + islemTipi + "</IslemTipi>";
               xmlOtobus[i] += "<WebUyeNo>" + WebUyeNo + "</WebUyeNo>";  
				// Appending YolcuSayisi also closes the Otobus element, so this must be the last
				// append.
				xmlOtobus[i] += "<YolcuSayisi>" + yolcuSayisi
							+ "</YolcuSayisi></Otobus>";
					
					datas[i] = datas[i] + " " + ilkKalkisYeri;
					// Route text starts with two spaces. For first stop A, chosen departure B,
					// chosen arrival C and last stop D it becomes "  A->B->C->D"; when A equals B
					// and C equals D it is "  A->C".
					String TarihYerler =" "+ ilkKalkisYeri;
					if(!ilkKalkisYeri.equals(KalkisYeri)){	
						datas[i] = datas[i] + "->" + KalkisYeri;
						TarihYerler =TarihYerler+ "->" + KalkisYeri;
					}
					datas[i] =" " + datas[i] + "->" + VarisYeri;
					TarihYerler =" " + TarihYerler + "->" + VarisYeri;
				
					if(!VarisYeri.equals(sonVarisYeri))	{
						datas[i] = datas[i] + "->" + sonVarisYeri;
						TarihYerler =TarihYerler+ "->" + sonVarisYeri;
					}   	
					
					Element OtobusTipi = (Element) entry
							.getElementsByTagName("OtobusTipi").item(0);

					datas[i] = datas[i] + " "
							+ getCharacterDataFromElement(OtobusTipi);
					String otipi=getCharacterDataFromElement(OtobusTipi);
					Element BiletFiyatiInternet = (Element) entry
							.getElementsByTagName("BiletFiyatiInternet").item(0);
					datas[i] = datas[i] + " "
							+ getCharacterDataFromElement(BiletFiyatiInternet);
					String fiyat=getCharacterDataFromElement(BiletFiyatiInternet);

					Element OtobusKoltukYerlesimTipi = (Element) entry
							.getElementsByTagName("OtobusKoltukYerlesimTipi").item(0);
					map.put("OtobusKoltukYerlesimTipi", getCharacterDataFromElement(OtobusKoltukYerlesimTipi));

					Element OTipAciklamasi = (Element) entry
							.getElementsByTagName("OTipAciklamasi").item(0);
					map.put("OTipAciklamasi", getCharacterDataFromElement(OTipAciklamasi));
				
					Element SeferTipiAciklamasi = (Element) entry
							.getElementsByTagName("SeferTipiAciklamasi").item(0);
					datas[i] = datas[i] + " "
							+ getCharacterDataFromElement(SeferTipiAciklamasi);
					String stipi=getCharacterDataFromElement(SeferTipiAciklamasi);		
							map.put("saat", saatFull);
							
               String abc="";
               // Departures before 07:00 get the night caption for their date. "03:30" gives hour
               // 3, "07:00" gets none.
               if(Integer.parseInt(saatFull.substring(0, 2))<7)
               {
                abc=infoButtonMesaj(TarihSeferSayfaArray[i]);
               }
               // Zero free seats shows "DOLU" instead of a price.
               if(SeferBosKoltukSayisi[i].equals("0")){
						map.put("fiyat", "DOLU");
					} else {
						// The price is normalised in several steps. Commas become dots and the
						// value is parsed, then formatted with the default-locale NumberFormat, without
						// grouping, which keeps at most three fraction digits. Commas become dots again and
						// the text is reparsed, so the stored value is Double.toString output.
						// Example: "45,50" parses to 45.5, formats as "45,5" in a comma-decimal
						// locale, and is stored as "45.5".
						NumberFormat fiyatFormat = NumberFormat.getInstance();
						fiyatFormat.setGroupingUsed(false);
						map.put("fiyat", (Double.valueOf(Double.parseDouble(fiyatFormat.format(Double.parseDouble(fiyat.replace(",", "."))).replace(",", "."))).toString()));
					}
               // getView, the click handlers and filtrele read these keys back by name.
               map.put("xmlOtobus", xmlOtobus[i]);
					map.put("YerelInternetSaatArray", YerelInternetSaatArray[i]);
					map.put("YerelInternetSaatOrjinalArray", YerelInternetSaatOrjinalArray[i]);
					map.put("TarihSeferSayfaArray", TarihSeferSayfaArray[i]);
					 map.put("SeferSaat", SeferSaat[i]);

					 map.put("OTipOzellik", OTipOzellik);
					 map.put("IlkKalkisYeri", ilkKalkisYeri);
               map.put("geceText", abc);
					map.put("otipi", otipi);
					map.put("stipi", stipi);
					map.put("guzergah", TarihYerler);
					map.put("tl", "ttttt");

               list.add(map);
					// A fresh map per row, so rows do not share one map.
					map = new HashMap<String, String>();

				}

			} catch (Exception e) {

				// Any failure keeps the rows added so far and appends one placeholder entry keyed
				// title, author, price, fiyat and YerelInternetSaatOrjinalArray.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", "hata");
				map.put("author", "");
				map.put("price", "");
				map.put("fiyat", "");
				// getView reads fiyat and the first ten characters of this key on every row. Using
				// islemTarih's date makes the banner check match, so the placeholder shows no
				// banner.
				map.put("YerelInternetSaatOrjinalArray", new SimpleDateFormat("yyyy-MM-dd").format(islemTarih.getTime()));

				list.add(map);

			}
		}

	/**
	 * Shows a progress dialog in onPreExecute and dismisses it in onPostExecute. doInBackground
	 * returns at once, so the dialog appears only briefly.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog = new ProgressDialog(SeferSayfa.this);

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
		protected Void doInBackground(Void... params) {
			return null;
		}
	}
	
	/**
	 * Builds the caption for a departure on the given yyyy-MM-dd date naming the night from the
	 * previous day into it. For a Tuesday date the previous day is Monday, which gives
	 * "Pazartesi'yi Salı'ya bağlayan gece".
	 */
	public String infoButtonMesaj(String date)
	{
		
		String str = "";
		Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        try
        {
        	 cal.setTime( formatter.parse(date) );
        	 // Stepping back a day names the evening side of the night. A date that fails to parse
        	 // uses the day before today.
        	 cal.add(Calendar.DATE, -1); // previous day
        	 
        }
        catch(ParseException e)
        {
             e.printStackTrace();
        }
        
        
		
		 // %tA gives the weekday in the default locale, and only Turkish names match here.
		 if(String.format("%tA", cal.getTime()).equals("Pazar"))
			{
				str="Pazar'ı Pazartesi'ne";
			}
         else if(String.format("%tA", cal.getTime()).equals("Pazartesi"))
         {
        	str="Pazartesi'yi Salı'ya";
         }
         else if(String.format("%tA", cal.getTime()).equals("Salı"))
         {
        	str="Salı'yı Çarşamba'ya";
         }
         else if(String.format("%tA", cal.getTime()).equals("Çarşamba"))
         {
        	str="Çarşamba'yı Perşembe'ye";
         }
         else if(String.format("%tA", cal.getTime()).equals("Perşembe"))
         {
        	str="Perşembe'yi Cuma'ya";
         }
         else if(String.format("%tA", cal.getTime()).equals("Cuma"))
         {
        	str="Cuma'yı Cumartesi'ye";
         }
         else if(String.format("%tA", cal.getTime()).equals("Cumartesi"))
         {
        	str="Cumartesi'yi Pazar'a";
         }
		// When no weekday name matched, only " bağlayan gece" is returned.
		return str+" bağlayan gece";
	}
	
}
