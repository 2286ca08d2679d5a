/*
 * Shows the passenger rows of one PNR, parsed from an XML string passed in the intent extras, and
 * lets the user act on them. onCreate checks connectivity, reads the member number from shared
 * preferences, calls populateList to fill the activity's fields and the pnrDetay table, wires the
 * bottom menu, then schedules or cancels a reminder alarm and attaches a ListView backed by
 * MyCustomAdapter. The adapter reads those same fields, so populateList must run first. Row
 * buttons post XML requests through postData and report the reply through message(), which starts
 * a dialog activity with request code 102; onActivityResult then opens BiletSayfa.
 */
package com.melletor.yeniadana;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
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
import com.melletor.csr.NotificationPublisher;
import com.melletor.csr.AlertDialogActivity;

public class PnrOzet extends Activity{
	  /**
	   * One map per XML row whose PNRNo matches the requested PNR; its size is the adapter's row
	   * count. Each map has AdiSoyadi, KoltukNo and IslemTarihi, plus BiletFiyati when the status
	   * is not "1".
	   */
	  final ArrayList<HashMap<String, String>> list= new ArrayList<HashMap<String, String>>();
	  String[] text={"One","Two","Three","Four","Five","Six","Seven","Eight","Nine","Ten"};
	  /**
	   * Allocated for every Table element, then trimmed to the matching rows; its length is the
	   * passenger count used to multiply the unit price.
	   */
	  String[] AdiSoyadi;
	  /**
	   * Rows by five columns: 0 name, 1 seat, 2 price (filled only when the status is not "1"), 3
	   * Islem_Tarihi text, 4 Cinsiyet. Allocated for every Table element, but only the first
	   * list.size() rows are filled, and the adapter never reads past that.
	   */
	  String[][] pnrDetay;
 	 
 	  /**
 	   * PNR number taken from the intent; only XML rows with an equal PNRNo are used.
 	   */
 	  String BundlePnrNu="";
	  String PrnNu="";
	  String Veri="";
	  String Nereden="";
	  String Nereye="";
	  String Nezaman="";
	  String BiletFiyat="";
	  /**
	   * PNRDurum of the last matching row. "0", "1" and "2" decide which row buttons are shown and
	   * what the sell buttons do; a value containing "IPTAL" cancels the reminder alarm.
	   */
	  String PnrDurum="";
	  String message="";
	  /**
	   * Set only when the status is neither "0" nor "2" and Rezerve_Saati parses; otherwise it
	   * stays null and the adapter shows that text empty.
	   */
	  String MaximumRezerveTarihiSaati;
	  String saat="";
	  String tarihBundle="";
	  String YerelTarihSaat="";
	  String HatNo="";
	  String Email="";
	  String Telefon="";
	  String WebUyeNo="0";
	  String SeferTarihi="";
	  String SeferSaati="";
	  /**
	   * Unit price as a whole number. populateList sets it only for statuses other than "1"; the
	   * sell handlers overwrite it with the price fetched from the server.
	   */
	  Integer BirimFiyat=0;
	  /**
	   * Intent extra; "1" makes back open Ara instead of finishing and turns on reminder
	   * scheduling in onCreate. It may be null when the extra is absent, which is why both checks
	   * test for null first.
	   */
	  String Ilkislem="0";
	  /**
	   * Seat numbers appended in row order by populateList; KoltukNu() joins them and the
	   * whole-PNR sell handler sends the list as is.
	   */
	  ArrayList<Integer> koltukNu=new ArrayList<Integer>();
	  /**
	   * On back, opens Ara when Ilkislem is "1" and finishes otherwise. The method returns false
	   * for every key, including back, so it never reports the event as handled.
	   */
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	if(Ilkislem!=null && Ilkislem.equals("1")){
	        	Intent mainIntent = new Intent();    
                mainIntent.setClass(PnrOzet.this, Ara.class);      
                PnrOzet.this.startActivity(mainIntent);
	        	}
	        	else{
	        	finish();
	        	}
	        }
			return false;  
	    }
	  /**
	   * Sets (cancel false) or removes (cancel true) an RTC_WAKEUP alarm that sends the
	   * notification to NotificationPublisher at the wall-clock time in delay. Both paths build
	   * the PendingIntent with the same request code and an equal intent, so a cancel matches the
	   * alarm set earlier for the same PNR.
	   */
	  private void scheduleNotification(Notification notification, long delay,Boolean cancel) {
	        
		  	// Adds the char codes of the first and sixth characters of PrnNu, so PrnNu needs at
		  	// least six characters. For example 'A' (65) plus 'B' (66) gives id 131. Two PNRs with
		  	// equal characters at those spots share an id and therefore share one alarm slot.
		  	Integer notificationId = PrnNu.charAt(0)+ PrnNu.charAt(5);
	        Intent notificationIntent = new Intent(this, NotificationPublisher.class);
	        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, notificationId);
	        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
	        if(cancel==false){
	        // FLAG_UPDATE_CURRENT swaps the extras of an existing matching PendingIntent, so the
	        // newest notification replaces the earlier one and set() moves the alarm time.
	        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	        // delay is a wall-clock time, so it needs an RTC alarm
	        alarmManager.set(AlarmManager.RTC_WAKEUP, delay, pendingIntent);
	        }else{
	        // Intent equality ignores extras, so this PendingIntent matches the one created for
	        // scheduling even though the notification extra differs, and cancel() removes that
	        // alarm.
	        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notificationId, notificationIntent, 0);
		    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		    alarmManager.cancel(pendingIntent);
	        }
	    }
	  /**
	   * Builds a notification with the given title and text, using the launcher icon. Tapping it
	   * opens main with CLEAR_TOP and SINGLE_TOP through a PendingIntent with request code 0, so
	   * every notification from here shares that content intent.
	   */
	  private Notification getNotification(String content,String title) {

	        Notification.Builder builder = new Notification.Builder(this);

	        builder.setContentTitle(title);
	        builder.setContentText(content);
	        builder.setSmallIcon(R.drawable.ic_launcher);
	        Intent resultIntent = new Intent(this, main.class);
		    resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
		            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    TaskStackBuilder stackBuilderad = TaskStackBuilder.create(this);
		    stackBuilderad.addNextIntent(resultIntent);
		    PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
	            resultIntent, 0);
	        builder.setContentIntent(resultPendingIntent);
	        return builder.build();
	    }
	 /**
	  * Parses text of the form yyyy-MM-dd'T'HH:mm:ss followed by a zone offset, following
	  * SimpleDateFormat's Z rules. Any failure, including null input, is caught and printed, and
	  * the method returns null, so callers must check the result.
	  */
	 @SuppressLint("SimpleDateFormat")
	public static java.util.Date convertFromStringToDateTimeZZZZ(String dateAndTime) {
		    Date dateTime = null;
		    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

		    try {
		        // Parsing string to datetime data type...
		        dateTime = format.parse(dateAndTime);
		    } catch (Exception e) {
		        e.printStackTrace();
		    }

		    return dateTime;
		}
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.pnrozetthema);
	        // Without a network it only shows a dialog. populateList, the menu wiring and the list
	        // are all skipped, so the screen keeps just the bare layout.
	        if(!isConn())
	        {
	        	AlertDialog.Builder alertDialog =new AlertDialog.Builder(PnrOzet.this);
		         alertDialog.setTitle("Bağlantı Sağlanamadı.");
		         alertDialog.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
		         alertDialog.setPositiveButton("Ok", null);
		         alertDialog.show();
	         }
	        else{
	        SharedPreferences prefs = getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE);
		    // Cleared before populateList writes it again, so a failed parse cannot leave a value
		    // from an earlier screen in this static field.
		    SeferSayfa.YerelInternetSaat=null;
		    WebUyeNo=prefs.getString("WebUyeNo", "0");
		    // An empty stored member number is treated like a missing one and becomes "0" in the
		    // requests.
		    if(WebUyeNo.equals(""))
	        {
		    	WebUyeNo="0";
	        }
		    Bundle bundle = getIntent().getExtras();
		    Bundle bundle2 = getIntent().getExtras();
		    Bundle bundle3 = getIntent().getExtras();
		    
		    BundlePnrNu = bundle.getString("PnrNu");
		    bundle2.getString("AdTel");
		    Veri = bundle3.getString("Veri");
		    Ilkislem=bundle3.getString("Ilkislem");
		    // Must run before the reminder block and the adapter, since both read PnrDurum,
		    // YerelTarihSaat and the row arrays that it fills.
		    populateList(Veri);
		    AltMenu();
		    // The reminder goes off three hours before YerelTarihSaat for status "0" and four
		    // hours before for status "1". For example, a local time of 18:00 with status "0"
		    // gives an alarm at 15:00. If the time does not parse, aciklama is cleared and nothing
		    // is scheduled, because cal still holds the current time.
		    if(Ilkislem!=null && Ilkislem.equals("1"))
		    {
		    	String aciklama="";
		    	Calendar cal=Calendar.getInstance( );
		    	if (PnrDurum.equals("0"))
		    	{
		    		aciklama="Seyahatinizin başlamasına çok kısa bir süre kaldı";
		    		Date date = convertFromStringToDateTimeZZZZ(YerelTarihSaat);
		    		String pattern = "yyyy-MM-dd HH:mm";
		    		@SuppressWarnings("unused")
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		    		if(date!=null) cal.setTime(date); else aciklama="";
		    		cal.add(Calendar.HOUR, -3);
				
		    	}
		    	else if(PnrDurum.equals("1"))
		    	{
		    		aciklama="Rezervasyon sürenizin dolmasına çok kısa zaman kaldı";
		    		Date date = convertFromStringToDateTimeZZZZ(YerelTarihSaat);
		    		String pattern = "yyyy-MM-dd HH:mm";
		    		@SuppressWarnings("unused")
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		    		if(date!=null) cal.setTime(date); else aciklama="";
		    		cal.add(Calendar.HOUR, -4);
		    	}
		    	// A status containing "IPTAL" skips both branches above, so cal is the current
		    	// time. That is harmless here, because cancelling only needs the notification id
		    	// taken from PrnNu.
		    	if(PnrDurum.contains("IPTAL"))
		       {
		    		scheduleNotification(getNotification( aciklama , "Hatırlatma"),cal.getTimeInMillis( ),true	);
	        	}
	        	else
	        	{
	        		if(!aciklama.equals(""))
	        		scheduleNotification(getNotification( aciklama , "Hatırlatma"),cal.getTimeInMillis( ),false	);
	        		
		       }          
		    }
		    // The banner is as wide as the display and a quarter as tall; for example, a
		    // 1080-pixel-wide display gives a 270-pixel-high banner.
		    LinearLayout imageBanner=(LinearLayout) findViewById(R.id.imageBanner);
		    @SuppressWarnings("deprecation")
		    LayoutParams lParams=new LayoutParams(((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth(),((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()/4);
		    imageBanner.setLayoutParams(lParams);
		    ImageView mImageViewFirma=new ImageView(this);
			// Loads the firm's banner image, built from FirmaLogoURL, Ara.FirmaNo and "b1.jpg",
			// into an ImageView that is never added to the layout. On success its drawable becomes
			// the banner's background; on error the banner is left unchanged.
			Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg").into(mImageViewFirma, new Callback() {
				@Override
				public void onSuccess() {
					@SuppressWarnings("deprecation")
					BitmapDrawable drawable = (BitmapDrawable)mImageViewFirma.getDrawable();
					imageBanner.setBackground(drawable);
				}

				@Override
				public void onError() {
				}
			});
		    // The ListView is created in code and added to mailLayout; a divider height of 0
		    // places the row layouts directly against each other.
		    ListView listView = new ListView(PnrOzet.this);
		    LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		    layoutParams.gravity=Gravity.CENTER;
		    listView.setLayoutParams(layoutParams);    
	        listView.setDividerHeight(0);  
		    listView.setAdapter( new MyCustomAdapter());
		    layoutParams.gravity=Gravity.CENTER;
		    LinearLayout mailLayout = (LinearLayout)findViewById(R.id.mailLayout);
		    mailLayout.addView(listView);
	    }
	    }
	  /**
	   * True only when there is an active network and it reports itself connected; a null active
	   * network counts as offline.
	   */
	  public boolean isConn() {
		 boolean isconnected=false;
		 ConnectivityManager connec = null;
	         connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	         if (connec.getActiveNetworkInfo() != null
	               && connec.getActiveNetworkInfo().isConnected()) {
	         isconnected=true;
	            
	         } else {
	         
	             
	         isconnected=false;
	         
	         }
	         return isconnected;
	       }
	  /**
	   * Wires the four bottom-menu buttons, and hides the membership button when Ara.UyelikAktif
	   * is "0". Each click first runs arkaPlanIsleri, whose progress dialog is shown and dismissed
	   * almost at once, then starts the target screen right away without waiting for it. The
	   * membership screen gets GirisIslem set to Giris through an implicit action intent.
	   */
	  public void AltMenu(){

		  Button Ara_button=(Button) findViewById(R.id.button1);
		  Button Bilet_button=(Button) findViewById(R.id.button2);
		  Button Uyelik_button=(Button) findViewById(R.id.button3);
		  Button Dahafazla_button=(Button) findViewById(R.id.button4);
		  if(Ara.UyelikAktif.equals("0"))
			  Uyelik_button.setVisibility(View.GONE);
	    Ara_button.setOnClickListener(new OnClickListener() {

        public void onClick(View v) {
        	new arkaPlanIsleri().execute();
        			Intent mainIntent = new Intent();    
                    mainIntent.setClass(PnrOzet.this, Ara.class);      
                    PnrOzet.this.startActivity(mainIntent);
            
        	
        }
    });
	    Bilet_button.setOnClickListener(new OnClickListener() {

	        public void onClick(View v) {
	        	
	        	new arkaPlanIsleri().execute();
	        	
	        			Intent mainIntent = new Intent();    
	                    mainIntent.setClass(PnrOzet.this, BiletSayfa.class);      
	                    PnrOzet.this.startActivity(mainIntent);
	        	}
	            
	        	
	    });
	    Uyelik_button.setOnClickListener(new OnClickListener() {

	        public void onClick(View v) {
	        	new arkaPlanIsleri().execute();
	        	Intent mainIntent = new Intent("com.melletor.yeniadana.UYELIKSAYFA");
          	  	Bundle bundle=new Bundle();
          	  	bundle.putString("GirisIslem", "Giris");
	        	mainIntent.putExtras(bundle);
                startActivity(mainIntent);
	        }
	            });
	    Dahafazla_button.setOnClickListener(new OnClickListener() {

	        public void onClick(View v) {
	        	new arkaPlanIsleri().execute();
	        	Intent mainIntent = new Intent("com.melletor.yeniadana.DAHAFAZLA");
                startActivity(mainIntent);
	        }
	            });
	    }
	  /**
	   * Reads the fare reply from the sell handlers: among the SeyahatTipleri elements, the
	   * BiletFiyati of any element whose SeyahatAdi is "Normal" is kept, and the last match wins.
	   * A missing match, a missing tag or an XML error leaves BiletFiyat as "" and shows both an
	   * AlertDialog and AlertDialogActivity. Callers stop when BiletFiyat is empty.
	   */
	  private void PopulateOtobusFiyat(String Veri)
	    {
		  BiletFiyat="";
		  try{
			  
	      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	      DocumentBuilder builder;    
	      builder = factory.newDocumentBuilder();
	      Document doc = null;    
	      doc = builder.parse(new InputSource(new StringReader(Veri))); 
	      NodeList NodeSeferler = doc.getElementsByTagName("SeyahatTipleri");
	      HashMap<String, String> map = new HashMap<String, String>();
		  for(int i=0;i<NodeSeferler.getLength();i++)
	      {
            Element e = (Element)NodeSeferler.item(i); 
            Element titleNode = null;
            titleNode = (Element) e.getElementsByTagName("SeyahatAdi").item(0);
            if(getCharacterDataFromElement(titleNode).equals("Normal"))
            {
            titleNode = (Element) e.getElementsByTagName("BiletFiyati").item(0);
            BiletFiyat=getCharacterDataFromElement(titleNode);
            }
	      }
		  // Turns "no Normal fare found" into the same error path as a parse failure.
		  if(BiletFiyat.equals("")) throw new Exception();
		  }catch(Exception e){
			  AlertDialog.Builder alertDialog =new AlertDialog.Builder(PnrOzet.this);
			 alertDialog.setMessage("hata");
			  alertDialog.setPositiveButton("Ok", null);
    		  alertDialog.show();
    		  Intent mainIntent = new Intent(PnrOzet.this, AlertDialogActivity.class);
    		  mainIntent.putExtra("hataBaslik", "HATA OLUŞTU");	
    		  mainIntent.putExtra("hataMesaj", "Lütfen tekrar deneyiniz.");
                startActivity(mainIntent);
	           }
	     
	    }
	/**
	 * Parses the PNR XML in two passes. First, each Table row whose PNRNo equals BundlePnrNu
	 * overwrites the scalar fields, so the last match wins, and fills pnrDetay[index],
	 * AdiSoyadi[index], a list map and koltukNu. Second, Sefer elements supply the local date and
	 * time text. Any exception stops the parse and opens AlertDialogActivity, leaving every field
	 * as far as it got.
	 */
	private void populateList(String Veri){
		  try{
				int[] tarih= new int[2];
				
	      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	      DocumentBuilder builder;    
	      builder = factory.newDocumentBuilder();
	      Document doc = null;    
	      doc = builder.parse(new InputSource(new StringReader(Veri)));
	      NodeList PnrDetay = doc.getElementsByTagName("Table");
	      NodeList BiletFiyati = doc.getElementsByTagName("Sefer");
	      Element titleNode = null; 
	     
	      HashMap<String, String> map = new HashMap<String, String>();
	      // list is cleared but koltukNu is not, so koltukNu keeps appending if this method runs
	      // again.
	      list.clear();
	      tarih[0]=PnrDetay.getLength();
	      tarih[1]=5;
	      pnrDetay = new String[PnrDetay.getLength()][5];
	      AdiSoyadi = new String[PnrDetay.getLength()];
	      // index of the next row belonging to the requested PNR
	      int index=0;
		  for(int i=0;i<PnrDetay.getLength();i++)
	      {
              
          Element e = (Element)PnrDetay.item(i); 
          
          titleNode = (Element) e.getElementsByTagName("PNRNo").item(0); 
          String satirPnr = getCharacterDataFromElement(titleNode);
          if(BundlePnrNu.equals(satirPnr))
          {
          PrnNu = satirPnr;
          titleNode = (Element) e.getElementsByTagName("Sefer_Tarihi").item(0); 
          SeferTarihi=getCharacterDataFromElement(titleNode);
          // cal starts at the current time. Sefer_Tarihi is parsed into it first, then
          // Internet_saati replaces it. If Internet_saati fails to parse, cal keeps Sefer_Tarihi,
          // and if both fail it keeps the current time.
          Calendar cal = Calendar.getInstance();
          Date date;
          SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
          try {
              date = dateFormat.parse(getCharacterDataFromElement(titleNode));
              cal.setTime(date);
          } catch (ParseException m) {
              m.printStackTrace();

          } 
          titleNode = (Element) e.getElementsByTagName("Sefer_Saati").item(0);
          SeferSaati=getCharacterDataFromElement(titleNode);
          titleNode = (Element) e.getElementsByTagName("PNRDurum").item(0); 
          PnrDurum = getCharacterDataFromElement(titleNode); 
          titleNode = (Element) e.getElementsByTagName("Internet_saati").item(0);
       
          try {
             date = dateFormat.parse(getCharacterDataFromElement(titleNode));
              cal.setTime(date);
          } catch (ParseException m) {
        	  
              m.printStackTrace();

          } 
         // Gives day.month.year hour.minute. A row with the fixed placeholder value below becomes
         // "", which makes the adapter hide nezamanLayout.
         Nezaman =String.format("%td.%tm.%tY %tH.%tM", cal, cal, cal,cal,cal);
         if(Nezaman.equals("01.01.1900 00.00"))
        	 Nezaman="";
         // A static field on SeferSayfa gets day, month name, year and weekday, formatted in the
         // default locale.
         SeferSayfa.YerelInternetSaat=""+String.format("%te %tb %tY %tA", cal, cal, cal,cal);
         // The reservation deadline is read only for statuses other than "0" and "2".
         if(!PnrDurum.equals("0") && !PnrDurum.equals("2"))
         {
          titleNode = (Element) e.getElementsByTagName("Rezerve_Saati").item(0);
          try {
             date = dateFormat.parse(getCharacterDataFromElement(titleNode));
              cal.setTime(date);
              MaximumRezerveTarihiSaati=String.format("%td.%tm.%tY %tH.%tM", cal, cal, cal,cal,cal);
             
          } catch (ParseException m) {
              m.printStackTrace();

          } 
         }
          titleNode = (Element) e.getElementsByTagName("KalkisYeri").item(0);
          Nereden = getCharacterDataFromElement(titleNode);
          titleNode = (Element) e.getElementsByTagName("VarisYeri").item(0);
          Nereye = getCharacterDataFromElement(titleNode);
          titleNode = (Element) e.getElementsByTagName("Adi_Soyadi").item(0);
          map.put("AdiSoyadi", getCharacterDataFromElement(titleNode));
          pnrDetay[index][0]=getCharacterDataFromElement(titleNode);
          AdiSoyadi[index]=getCharacterDataFromElement(titleNode);
          titleNode = (Element) e.getElementsByTagName("Koltuk_No").item(0);
          map.put("KoltukNo", getCharacterDataFromElement(titleNode));
          pnrDetay[index][1]=getCharacterDataFromElement(titleNode);
          // The seat text must be a plain integer. A missing or empty tag gives "?", and parseInt
          // then throws and aborts the whole parse.
          koltukNu.add(Integer.parseInt(getCharacterDataFromElement(titleNode)));
          titleNode = (Element) e.getElementsByTagName("Hat_No").item(0);
          HatNo=getCharacterDataFromElement(titleNode);
          titleNode = (Element) e.getElementsByTagName("Islem_Tarihi").item(0);
          map.put("IslemTarihi", getCharacterDataFromElement(titleNode));
          pnrDetay[index][3]=getCharacterDataFromElement(titleNode);
          titleNode = (Element) e.getElementsByTagName("Cinsiyet").item(0);
          pnrDetay[index][4]=getCharacterDataFromElement(titleNode);
          // The last row decides the static KoltukSayfa.cinsiyet value: "Bay" gives "2", and
          // anything else, including "?", gives "1".
          if(getCharacterDataFromElement(titleNode).equals("Bay"))
              KoltukSayfa.cinsiyet="2";
          else
              KoltukSayfa.cinsiyet="1";
          titleNode = (Element) e.getElementsByTagName("Email").item(0); 
          Email = getCharacterDataFromElement(titleNode);
          titleNode = (Element) e.getElementsByTagName("Telefon").item(0); 
          Telefon = getCharacterDataFromElement(titleNode);
          titleNode = (Element) e.getElementsByTagName("SeferTakipNo").item(0); 
          SeferSayfa.SeferTakip = getCharacterDataFromElement(titleNode);
          // Status "1" rows carry no usable Bilet_Fiyati, so pnrDetay[][2] stays null for them,
          // and the adapter reads that column only for statuses "0" and "2".
          if(!PnrDurum.equals("1")){
        	  titleNode = (Element) e.getElementsByTagName("Bilet_Fiyati").item(0);
        	  map.put("BiletFiyati", getCharacterDataFromElement(titleNode));
        	  pnrDetay[index][2]=getCharacterDataFromElement(titleNode);
        	  // Drops the last five characters before parsing; for example "120.0000" becomes
        	  // "120". A value shorter than five characters throws.
        	  BirimFiyat= Integer.parseInt(pnrDetay[index][2].substring(0,(pnrDetay[index][2].length())-5));
              }
          index++;
          list.add(map);
          map = new HashMap<String, String>();
          }
	      }
		  // Shrinks AdiSoyadi from the count of all rows to the matched count, so its length
		  // equals list.size(). pnrDetay is left at full size.
		  AdiSoyadi=Arrays.copyOf(AdiSoyadi, index);
		  for(int i=0;i<BiletFiyati.getLength();i++)
	      {
              
          Element e = (Element)BiletFiyati.item(i); 
          titleNode = (Element) e.getElementsByTagName("YerelTarihSaat").item(0);
          // Splits the text by position: characters 0 to 10 (the date and the 'T') and characters
          // 11 to 15 (HH:mm) of a yyyy-MM-ddTHH:mm... value. A value shorter than 16 characters
          // throws. The last Sefer element wins.
          tarihBundle = getCharacterDataFromElement(titleNode).substring(0, 11);
          saat = getCharacterDataFromElement(titleNode).substring(11, 16);
          YerelTarihSaat=getCharacterDataFromElement(titleNode);
          if(PnrDurum.equals("1")){
          titleNode = (Element) e.getElementsByTagName("BiletFiyatiInternet").item(0);
          BiletFiyat=getCharacterDataFromElement(titleNode);
          }
          
	      }
		  // Total fare is the unit price times the number of matched rows; for example 120 and
		  // three passengers give "360".
		  BiletFiyat=Integer.toString((Integer.parseInt(BirimFiyat.toString()))*(AdiSoyadi.length));
		  }catch(Exception e){
			  Intent mainIntent = new Intent(PnrOzet.this, AlertDialogActivity.class);
  			  mainIntent.putExtra("hataBaslik", "HATA OLUŞTU");	
  			  mainIntent.putExtra("hataMesaj", "Lütfen tekrar deneyiniz.");
                startActivity(mainIntent);
	           }
	    }
	  /**
	   * Joins the seat numbers with a comma and three spaces; for example [3, 4, 7] gives "3,   4,
	   * 7", and an empty list gives "".
	   */
	  public String KoltukNu()
	  {
		  String KoltukNu="";
		  if(koltukNu.size()!=0)
		  {
			  for(int i=0;i<koltukNu.size();i++)
			  {
				  KoltukNu+=koltukNu.get(i).toString();
				  if(i!=(koltukNu.size()-1))
					{
						KoltukNu+=",   ";
					}
			  }  
			 
		  }
		 return KoltukNu;
	  }
	  /**
	   * Request 102 comes only from message(). Whatever the result code, closing that dialog opens
	   * BiletSayfa.
	   */
	  @Override
	    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        if( requestCode == 102 ) 
	        {
	        	Intent mainIntent = new Intent();    
                mainIntent.setClass(PnrOzet.this, BiletSayfa.class);      
                PnrOzet.this.startActivity(mainIntent);
	        }
	    }
	  /**
	   * Shows the current message field in AlertDialogActivity with request code 102, so
	   * dismissing it leads to BiletSayfa through onActivityResult.
	   */
	  public void message()
	    {
		  
		  Intent mainIntent = new Intent(PnrOzet.this, AlertDialogActivity.class);
		  mainIntent.putExtra("hataBaslik", "İŞLEM SONUCU");	
		  mainIntent.putExtra("hataMesaj", message);
          startActivityForResult(mainIntent, 102);

	    }
	  /**
	   * Escapes <, >, &, ' and " with TextUtils.htmlEncode so values can be placed inside the
	   * request XML; null becomes the literal text "null".
	   */
	  private static String xmlDeger(String deger) {
		  return deger == null ? "null" : TextUtils.htmlEncode(deger);
	  }
	  /**
	   * Returns the first child's text when it is character data (text or CDATA), and "?"
	   * otherwise, for example for an empty element. A missing tag makes item(0) null, so this
	   * throws NullPointerException; the callers' catch blocks rely on that.
	   */
	  public  static String getCharacterDataFromElement(Element e) {
		    Node child = e.getFirstChild();
		    if (child instanceof CharacterData) {
		      
		    CharacterData cd = (CharacterData) child;
		      return cd.getData();
		    }
		    return "?";
		  }
	    /**
	     * One row per entry in list, filled from pnrDetay at the same position and from the shared
	     * PNR fields. getView inflates a new row on every call and ignores convertView.
	     */
	    class MyCustomAdapter extends BaseAdapter {
		  	
	   	 String[] data_text=null;
	   	 int[] data_image=null;
	      public MyCustomAdapter(){
	    	 
	    	  }
	      public int getCount() {
	          
	          return list.size();
	      }

	      public String getItem(int position) {
	          
	          return null;
	      }

	      public long getItemId(int position) {
	          
	          return position;
	      }
	      
	      public View getView(final int position, View convertView, ViewGroup parent) {
	          
	          View row = getLayoutInflater().inflate(R.layout.pnrozetlist, parent, false);
	          LinearLayout ToplamUcret=(LinearLayout)row.findViewById(R.id.ToplamUcretTextLayout);
	          LinearLayout PnrOzetList=(LinearLayout)row.findViewById(R.id.PnrOzetListLayout);
	          LinearLayout Nezamanlayout=(LinearLayout)row.findViewById(R.id.nezamanLayout);
	          // PNR-wide sections appear only in the first row; later rows show just that
	          // passenger's fields and buttons.
	          if(position!=0)
	          {
	        	  ToplamUcret.setVisibility(View.GONE);
	        	  PnrOzetList.setVisibility(View.GONE);
	          }
	          if(Nezaman.equals(""))
	          {
	        	  Nezamanlayout.setVisibility(View.GONE);
	          }
	          final TextView PrnNuanaText = (TextView)row.findViewById(R.id.PnrNoText);
	          final TextView NeredenText = (TextView)row.findViewById(R.id.NeredenText);
	          final TextView NereyeText = (TextView)row.findViewById(R.id.NereyeText);
	          final TextView TarihText = (TextView)row.findViewById(R.id.TarihText);
	          final TextView MaxTarihSaatText = (TextView)row.findViewById(R.id.ToplamUcretText);
	          final Button SpacePnrDetay=(Button)row.findViewById(R.id.SatisPnrDetay);
	          final Button IptPnrDetay = (Button)row.findViewById(R.id.IptalPnrDetay);
	          final Button AcAlPnrDetay = (Button)row.findViewById(R.id.AcikAlPnrDetay);
	          final Button SpacePnr=(Button)row.findViewById(R.id.SatisPnr);
	          final Button IptPnr = (Button)row.findViewById(R.id.IptalPnr);
	          final Button AcAlPnr = (Button)row.findViewById(R.id.AcikAlPnr);
	          final Button iade = (Button)row.findViewById(R.id.iadeButton);
	          final Button iadedetay = (Button)row.findViewById(R.id.iadeDetay);
	          final TextView AdSoyText=(TextView)row.findViewById(R.id.text1);
	          final TextView KoltukNoText=(TextView)row.findViewById(R.id.text2);
	          final TextView KoltukNuText=(TextView)row.findViewById(R.id.KoltukNuText);
	          final TextView FiyatCinsiyetText =(TextView)row.findViewById(R.id.FiyatCinsiyetText);
	          final TextView FiyatCinsiyet=(TextView)row.findViewById(R.id.text3);
	          final TextView IslemTarihiText =(TextView)row.findViewById(R.id.text4);
	          PrnNuanaText.setText(PrnNu);
	          NeredenText.setText(Nereden);
	          NereyeText.setText(Nereye);
	          TarihText.setText(Nezaman);
	          MaxTarihSaatText.setText(MaximumRezerveTarihiSaati);
	          AdSoyText.setText(pnrDetay[position][0]);
	          KoltukNoText.setText(pnrDetay[position][1]);
	          // Reorders the transaction date by position: characters 8 to 9, then 4 to 6, a dash,
	          // 0 to 3, a space, then 11 to 15. So yyyy-MM-ddTHH:mm... becomes dd-MM-yyyy HH:mm.
	          // Text shorter than 16 characters, or a "?", makes getView throw.
	          IslemTarihiText.setText(""+pnrDetay[position][3].subSequence(8, 10)+pnrDetay[position][3].subSequence(4, 7)+"-"+pnrDetay[position][3].subSequence(0, 4)+" "+pnrDetay[position][3].subSequence(11, 16));
	          // One postData instance shared by all of this row's click handlers. postdata returns
	          // the reply text directly, so each handler shows and dismisses its progress dialog
	          // inside the same click.
	          postData pd=new postData();
	          AcAlPnr.setOnClickListener(new OnClickListener() {

	          public void onClick(View v) {
	        	  
	        	  final ProgressDialog dialog = new ProgressDialog(PnrOzet.this,ProgressDialog.THEME_HOLO_DARK);
	        	  dialog.setMessage("Yükleniyor...");  
                  dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
                  dialog.setCanceledOnTouchOutside(false);
                  dialog.show(); 
                  // PnrIslemTip 2 applied to the whole PNR, marked by PnrKoltukNo 0. The Detay
                  // variant below sends this row's seat number instead.
                  message=pd.postdata(getResources().getString(R.string.FirmaURL), "<PnrIslem><PnrNo>"+xmlDeger(PrnNu)+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+xmlDeger(WebUyeNo)+"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>");
		         dialog.dismiss();
		         // Success means the reply contains "true" in any case anywhere; for example
		         // "<Sonuc>True</Sonuc>" matches. Any other reply leads to the error text.
		         if(Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find())
	          {
	        	  message="Biletiniz Açığa Alınmıştır.";
	        	  message();
	        	  
	          }
	        	  else
	        	  {
	        		  message="İşlem Sırasında HATA oluşmuştur.";
	        		  message();
	        	  }
	          }
	            });
	          AcAlPnrDetay.setOnClickListener(new OnClickListener() {

		          public void onClick(View v) {
		        	  final ProgressDialog dialog = new ProgressDialog(PnrOzet.this,ProgressDialog.THEME_HOLO_DARK);
		        	  dialog.setMessage("Yükleniyor...");  
	                  dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
	                  dialog.setCanceledOnTouchOutside(false);
	                  dialog.show(); 
	        	  	  message=pd.postdata(getResources().getString(R.string.FirmaURL), "<PnrIslem><PnrNo>"+xmlDeger(PrnNu)+"</PnrNo><PnrKoltukNo>"+xmlDeger(pnrDetay[position][1])+"</PnrKoltukNo><WebUyeNo>"+xmlDeger(WebUyeNo)+"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>");
			         dialog.dismiss();
			         if(Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find())
		          {
		        	  message="Biletiniz Açığa Alınmıştır.";
		        	  message();
		        	  
		          }
		        	  else
		        	  {
		        		  message="İşlem Sırasında HATA oluşmuştur.";
		        		  message();
		        	  }
	        	  
	          }
	            });
	          IptPnr.setOnClickListener(new OnClickListener() {

		          public void onClick(View v) {
		        	  final ProgressDialog dialog = new ProgressDialog(PnrOzet.this,ProgressDialog.THEME_HOLO_DARK);
		        	  dialog.setMessage("Yükleniyor...");  
	                  dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
	                  dialog.setCanceledOnTouchOutside(false);
	                  dialog.show(); 
			          // PnrIslemTip 1 for the whole PNR (seat 0); IptPnrDetay sends the same type
			          // with this row's seat.
			          message=pd.postdata(getResources().getString(R.string.FirmaURL), "<PnrIslem><PnrNo>"+xmlDeger(PrnNu)+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+xmlDeger(WebUyeNo)+"</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>");
			         dialog.dismiss();
			         if(Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find())
		          {
		        	  message="Biletiniz İptal Edilmiştir.";
		        	  message();
		        	  
		          }
		        	  else
		        	  {
		        		  message="İşlem Sırasında HATA oluşmuştur.";
		        		  message();
		        	  }
		          }
		            });
	          IptPnrDetay.setOnClickListener(new OnClickListener() {

		          public void onClick(View v) {
		        	  final ProgressDialog dialog = new ProgressDialog(PnrOzet.this,ProgressDialog.THEME_HOLO_DARK);
		        	  dialog.setMessage("Yükleniyor...");  
	                  dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
	                  dialog.setCanceledOnTouchOutside(false);
	                  dialog.show(); 
			          message=pd.postdata(getResources().getString(R.string.FirmaURL), "<PnrIslem><PnrNo>"+xmlDeger(PrnNu)+"</PnrNo><PnrKoltukNo>"+xmlDeger(pnrDetay[position][1])+"</PnrKoltukNo><WebUyeNo>"+xmlDeger(WebUyeNo)+"</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>");
			         dialog.dismiss();
			         if(Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find())
		          {
		        	  message="Biletiniz İptal Edilmiştir.";
		        	  message();
		        	  
		          }
		        	  else
		        	  {
		        		  message="İşlem Sırasında HATA oluşmuştur.";
		        		  message();
		        	  }
		          }
		            });
	          SpacePnr.setOnClickListener(new OnClickListener() {

		          public void onClick(View v) {
		        	  
		        	// Status "1" fetches the current fare and opens the sell screen for every
		        	// passenger; status "2" goes back to Ara, and other statuses do nothing.
		        	if(PnrDurum.equals("1"))
		     	   	{
		              // Requires SeferTarihi to have at least ten characters. The replace below
		              // finds the exact unescaped span built here and substitutes the same fields
		              // passed through xmlDeger, leaving FirmaNo and YolcuSayisi as built.
		              String Veriler = "<Otobus><FirmaNo>"+Ara.FirmaNo+"</FirmaNo><KalkisAdi>" + Nereden + "</KalkisAdi><VarisAdi>" + Nereye + "</VarisAdi><Tarih>" + SeferTarihi.substring(0,10) + "</Tarih><Saat>" + SeferSaati +"</Saat><HatNo>"+HatNo+"</HatNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><YolcuSayisi>1</YolcuSayisi></Otobus>";
		     		  final ProgressDialog dialog = new ProgressDialog(PnrOzet.this,ProgressDialog.THEME_HOLO_DARK);
		        	  dialog.setMessage("Yükleniyor...");  
		              dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
		              dialog.setCanceledOnTouchOutside(false);
		              dialog.show(); 
		              String data = pd.postdata(getResources().getString(R.string.FirmaURL), Veriler.replace("<KalkisAdi>" + Nereden + "</KalkisAdi><VarisAdi>" + Nereye + "</VarisAdi><Tarih>" + SeferTarihi.substring(0,10) + "</Tarih><Saat>" + SeferSaati +"</Saat><HatNo>"+HatNo+"</HatNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo>", "<KalkisAdi>" + xmlDeger(Nereden) + "</KalkisAdi><VarisAdi>" + xmlDeger(Nereye) + "</VarisAdi><Tarih>" + xmlDeger(SeferTarihi.substring(0,10)) + "</Tarih><Saat>" + xmlDeger(SeferSaati) +"</Saat><HatNo>"+xmlDeger(HatNo)+"</HatNo><WebUyeNo>"+xmlDeger(WebUyeNo)+"</WebUyeNo>"));
		              dialog.dismiss();
		              // PopulateOtobusFiyat resets BiletFiyat first, so an empty value here means
		              // no fare was found and an error was already shown.
		              PopulateOtobusFiyat(data);
		              if(BiletFiyat.equals("")) return;
		              BirimFiyat= Integer.parseInt(BiletFiyat);
		              BiletFiyat=String.valueOf(((BirimFiyat)*(AdiSoyadi.length)));
		              Intent mainIntent = new Intent("com.melletor.yeniadana.SATISEKRAN");
		              Bundle PnrBundle=new Bundle();
		              Bundle Email=new Bundle();
		              Bundle Telefon=new Bundle();
		              Bundle AdTel=new Bundle();
		              Bundle Nerden=new Bundle();
		              Bundle Nereye=new Bundle();
		              Bundle BiletFiyat=new Bundle();
		              Bundle KoltukNuFunction=new Bundle();
		              Bundle KoltukNuArrayList=new Bundle();
		              Bundle Saat=new Bundle();
		              Bundle Tarih=new Bundle();
		              Bundle YolcuSayisi=new Bundle();
		              Bundle HatNumarasi=new Bundle();
		              Bundle ISLEMTIPI=new Bundle();
		              Bundle Bundlemaxrezervetarihbundle=new Bundle();
		              Bundle Bundleseferzamanitur=new Bundle();
		              Bundle Bundleseferzamanisaat=new Bundle();
		              Bundle Bundlerezervasyondansatis=new Bundle();
		              PnrBundle.putString("PnrXml", "<RezervePnrNo>"+PrnNu+"</RezervePnrNo>");
		              Email.putString("Email",PnrOzet.this.Email);
		              Bundlerezervasyondansatis.putString("SatisTipi", "RezervasyondanSatis");
		              Telefon.putString("Telefon", PnrOzet.this.Telefon);
		              AdTel.putStringArray("AdiSoyadi",AdiSoyadi);
		              Nerden.putString("KalkisSehir",PnrOzet.this.Nereden);
		              Nereye.putString("VarisSehir",PnrOzet.this.Nereye);
		              Saat.putString("Saat", PnrOzet.this.saat);
				      Tarih.putString("Tarih",tarihBundle);
				      Bundleseferzamanitur.putString("SeferTarih",SeferTarihi);
				      Bundleseferzamanisaat.putString("SeferSaat",SeferSaati);
				      SeferSayfa.TarihSeferSayfa=null;
			          BiletFiyat.putString("BirimFiyat", PnrOzet.this.BirimFiyat.toString());
			          KoltukNuFunction.putString("KoltukNuFunction", KoltukNu());
		              KoltukNuArrayList.putIntegerArrayList("KoltukNuArray",koltukNu);
			          HatNumarasi.putString("hatNu", HatNo);
			          // Passenger count comes from list.size(), which equals AdiSoyadi.length
			          // after the trim in populateList.
			          YolcuSayisi.putString("YolcuSayisi", Integer.toString(list.size()));
				      ISLEMTIPI.putString("IslemTipi", mainData.islemTipi("Satis"));
				      Bundlemaxrezervetarihbundle.putString("MaxRezerveTarihBundle", "22");
		              // putExtras merges each bundle's keys into the intent, so the sell screen
		              // receives one flat set of extras.
		              mainIntent.putExtras(Bundlerezervasyondansatis);
		              mainIntent.putExtras(PnrBundle);
		              mainIntent.putExtras(AdTel);
		              mainIntent.putExtras(Email);
		              mainIntent.putExtras(Telefon);
		              mainIntent.putExtras(ISLEMTIPI);
		              mainIntent.putExtras(Nerden);
		              mainIntent.putExtras(Nereye);
		              mainIntent.putExtras(BiletFiyat);
		              mainIntent.putExtras(KoltukNuFunction);
		              mainIntent.putExtras(KoltukNuArrayList);
		              mainIntent.putExtras(Saat);
		              mainIntent.putExtras(Tarih);
		              mainIntent.putExtras(YolcuSayisi);
		              mainIntent.putExtras(HatNumarasi);
		              mainIntent.putExtras(Bundlemaxrezervetarihbundle);
		              mainIntent.putExtras(Bundleseferzamanitur);
		              mainIntent.putExtras(Bundleseferzamanisaat);
		              startActivity(mainIntent);
	        	   }
		        	else if(PnrDurum.equals("2"))
		     	   	{
		        		Intent mainIntent = new Intent();    
		                mainIntent.setClass(PnrOzet.this, Ara.class);      
		                PnrOzet.this.startActivity(mainIntent);
		     	   	}
		          }
		            });
	          // Sells only this row's passenger: the request and extras carry this row's name and
	          // seat and a passenger count of "1", and BirimFiyat is not multiplied.
	          SpacePnrDetay.setOnClickListener(new OnClickListener() {

		          public void onClick(View v) {
		        	if(PnrDurum.equals("1"))
		     	   	{
		              String Veriler = "<Otobus><FirmaNo>"+Ara.FirmaNo+"</FirmaNo><KalkisAdi>" + Nereden + "</KalkisAdi><VarisAdi>" + Nereye + "</VarisAdi><Tarih>" + SeferTarihi.substring(0,10) + "</Tarih><Saat>" + SeferSaati +"</Saat><HatNo>"+HatNo+"</HatNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><YolcuSayisi>1</YolcuSayisi></Otobus>";
		     		  final ProgressDialog dialog = new ProgressDialog(PnrOzet.this,ProgressDialog.THEME_HOLO_DARK);
		        	  dialog.setMessage("Yükleniyor...");  
		              dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
		              dialog.setCanceledOnTouchOutside(false);
		              dialog.show(); 
		              String data = pd.postdata(getResources().getString(R.string.FirmaURL), Veriler);
		              dialog.dismiss();
		              PopulateOtobusFiyat(data);
		              if(BiletFiyat.equals("")) return;
		              BirimFiyat= Integer.parseInt(BiletFiyat);
		              Intent mainIntent = new Intent("com.melletor.yeniadana.SATISEKRAN");
		              data = null;
		              Bundle PnrBundle=new Bundle();
		              Bundle Email=new Bundle();
		              Bundle Telefon=new Bundle();
		              Bundle AdTel=new Bundle();
		              Bundle Nerden=new Bundle();
		              Bundle Nereye=new Bundle();
		              Bundle BiletFiyat=new Bundle();
		              Bundle KoltukNuFunction=new Bundle();
		              Bundle KoltukNuArrayList=new Bundle();
		              Bundle Saat=new Bundle();
		              Bundle Tarih=new Bundle();
		              Bundle YolcuSayisi=new Bundle();
		              Bundle HatNumarasi=new Bundle();
		              Bundle ISLEMTIPI=new Bundle();
		              Bundle Bundlemaxrezervetarihbundle=new Bundle();
		              Bundle Bundleseferzamanitur=new Bundle();
		              Bundle Bundleseferzamanisaat=new Bundle();
		              Bundle Bundlerezervasyondansatis=new Bundle();
		              PnrBundle.putString("PnrXml", "<RezervePnrNo>"+PrnNu+"</RezervePnrNo>");
		              Email.putString("Email",PnrOzet.this.Email);
		              Bundlerezervasyondansatis.putString("SatisTipi", "RezervasyondanSatis");
		              Telefon.putString("Telefon", PnrOzet.this.Telefon);
		              String[] isimler={AdiSoyadi[position]};
		              AdTel.putStringArray("AdiSoyadi",isimler);
		              Nerden.putString("KalkisSehir",PnrOzet.this.Nereden);
		              Nereye.putString("VarisSehir",PnrOzet.this.Nereye);
		              Saat.putString("Saat", PnrOzet.this.saat);
				      Tarih.putString("Tarih",tarihBundle);
				      Bundleseferzamanitur.putString("SeferTarih",SeferTarihi);
				      Bundleseferzamanisaat.putString("SeferSaat",SeferSaati);
				      SeferSayfa.TarihSeferSayfa=null;
			          BiletFiyat.putString("BirimFiyat", PnrOzet.this.BirimFiyat.toString());
			          KoltukNuFunction.putString("KoltukNuFunction", pnrDetay[position][1]);
			          ArrayList<Integer> messageInArray= new ArrayList<Integer>();
			          // The seat text was already parsed in populateList, so parsing it again here
			          // succeeds for any row that reached the list.
			          messageInArray.add(Integer.parseInt(pnrDetay[position][1]));
		              KoltukNuArrayList.putIntegerArrayList("KoltukNuArray",messageInArray);
			          HatNumarasi.putString("hatNu", HatNo);
			          YolcuSayisi.putString("YolcuSayisi", "1");
				      ISLEMTIPI.putString("IslemTipi", mainData.islemTipi("Satis"));
				      Bundlemaxrezervetarihbundle.putString("MaxRezerveTarihBundle", "22");
		              mainIntent.putExtras(Bundlerezervasyondansatis);
		              mainIntent.putExtras(PnrBundle);
		              mainIntent.putExtras(AdTel);
		              mainIntent.putExtras(Email);
		              mainIntent.putExtras(Telefon);
		              mainIntent.putExtras(ISLEMTIPI);
		              mainIntent.putExtras(Nerden);
		              mainIntent.putExtras(Nereye);
		              mainIntent.putExtras(BiletFiyat);
		              mainIntent.putExtras(KoltukNuFunction);
		              mainIntent.putExtras(KoltukNuArrayList);
		              mainIntent.putExtras(Saat);
		              mainIntent.putExtras(Tarih);
		              mainIntent.putExtras(YolcuSayisi);
		              mainIntent.putExtras(HatNumarasi);
		              mainIntent.putExtras(Bundlemaxrezervetarihbundle);
		              mainIntent.putExtras(Bundleseferzamanitur);
		              mainIntent.putExtras(Bundleseferzamanisaat);
		              startActivity(mainIntent);
	        	   }
		        	else if(PnrDurum.equals("2"))
		     	   	{
		        		Intent mainIntent = new Intent();    
		                mainIntent.setClass(PnrOzet.this, Ara.class);      
		                PnrOzet.this.startActivity(mainIntent);
		     	   	}
		          }
		            });
	          // Refund (PnrIslemTip 8) for the whole PNR. The amount sent is the BiletFiyat field,
	          // which holds the total set by populateList or by a later sell click.
	          iade.setOnClickListener(new OnClickListener() {

		          public void onClick(View v) {
		        	  	 final ProgressDialog dialog = new ProgressDialog(PnrOzet.this,ProgressDialog.THEME_HOLO_DARK);
			        	  dialog.setMessage("Yükleniyor...");  
		                  dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
		                  dialog.setCanceledOnTouchOutside(false);
		                  dialog.show(); 
				         message=pd.postdata(getResources().getString(R.string.FirmaURL), "<PnrIslem><PnrNo>"+xmlDeger(PrnNu)+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+xmlDeger(WebUyeNo)+"</WebUyeNo><PnrIslemTip>8</PnrIslemTip><PnrSatisIptalTutar>"+xmlDeger(BiletFiyat)+"</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>");
		        		dialog.dismiss(); 
				         if(Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find())
				          {
				        	  message="Biletiniz İade Edilmiştir.";
				        	  message();
				        	  
				          }
				        	  else
				        	  {
				        		  message="İşlem Sırasında HATA oluşmuştur.";
				        		  message();
				        	  }
		        		  
		          }
		            });
	          // Refund for this row's seat only; the amount sent is the unit price BirimFiyat.
	          iadedetay.setOnClickListener(new OnClickListener() {

		          public void onClick(View v) {
		        	  final ProgressDialog dialog = new ProgressDialog(PnrOzet.this,ProgressDialog.THEME_HOLO_DARK);
		        	  dialog.setMessage("Yükleniyor...");  
	                  dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
	                  dialog.setCanceledOnTouchOutside(false);
	                  dialog.show(); 
			         message=pd.postdata(getResources().getString(R.string.FirmaURL), "<PnrIslem><PnrNo>"+xmlDeger(PrnNu)+"</PnrNo><PnrKoltukNo>"+xmlDeger(pnrDetay[position][1])+"</PnrKoltukNo><WebUyeNo>"+xmlDeger(WebUyeNo)+"</WebUyeNo><PnrIslemTip>8</PnrIslemTip><PnrSatisIptalTutar>"+BirimFiyat.toString()+"</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>");
	        		 dialog.dismiss(); 
			         if(Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find())
			          {
			        	  message="Biletiniz İade Edilmiştir.";
			        	  message();
			        	  
			          }
			        	  else
			        	  {
			        		  message="İşlem Sırasında HATA oluşmuştur.";
			        		  message();
			        	  }
		        	  
		          }
		            });
	          // Status "0" shows the two buttons that send PnrIslemTip 2 and the price column. The
	          // refund buttons appear only when Ara.BiletIptalAktif is "1".
	          if(PnrDurum.equals("0"))
	          {
	        	  AcAlPnrDetay.setVisibility(Button.VISIBLE);
	        	  AcAlPnr.setVisibility(Button.VISIBLE);
	        	  KoltukNuText.setText("Koltuk No");
	        	  FiyatCinsiyetText.setText("Fiyat");
		          // Drops the last two characters of the stored price; for example "120.0000" is
		          // shown as "120.00 TL".
		          FiyatCinsiyet.setText(pnrDetay[position][2].substring(0,(pnrDetay[position][2].length())-2)+" TL");
		          if(Ara.BiletIptalAktif.equals("1")){
	          iade.setVisibility(Button.VISIBLE);
	          iadedetay.setVisibility(Button.VISIBLE);
		          }
	          }
	          // Status "1" shows the option section, the sell and cancel buttons and the gender
	          // column in place of the price, which is null for these rows.
	          if(PnrDurum.equals("1"))
	          {
	          LinearLayout OpsiyonLinear=(LinearLayout)row.findViewById(R.id.OpsiyonLinear);
	          OpsiyonLinear.setVisibility(Button.VISIBLE);
	          SpacePnr.setVisibility(Button.VISIBLE);
	          IptPnrDetay.setVisibility(Button.VISIBLE);
	          IptPnr.setVisibility(Button.VISIBLE);
	          KoltukNuText.setText("Koltuk No");
	          FiyatCinsiyetText.setText("Cinsiyet");
	          FiyatCinsiyet.setText(pnrDetay[position][4]);
	          SpacePnrDetay.setVisibility(Button.VISIBLE);
	          
	          }
	          // Status "2" keeps the per-row sell button INVISIBLE, so it still takes up space,
	          // and shows the whole-PNR sell button, which opens Ara for this status.
	          if(PnrDurum.equals("2"))
	          {
	          SpacePnrDetay.setVisibility(Button.INVISIBLE);
	          SpacePnr.setVisibility(Button.VISIBLE);
	          KoltukNuText.setText("Yolcu Sayısı:");
	          FiyatCinsiyetText.setText("Fiyat:");
	          FiyatCinsiyet.setText(pnrDetay[position][2].substring(0,(pnrDetay[position][2].length())-2)+" TL");
	          }
	          
	          return row;
	      }
	  }
	    /**
	     * Shows a "Yükleniyor..." progress dialog around an empty background step. The dialog is
	     * created when the task is constructed, so the task must be created on the UI thread, as
	     * AltMenu does.
	     */
	    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> 
		{ 
	      private ProgressDialog dialog = new ProgressDialog(PnrOzet.this); 

	      @Override 
	      protected void onPostExecute(final Void unused) { 
	        
	        dialog.dismiss(); 

	      } 
	      protected void onPreExecute() { 
	        this.dialog.setMessage("Yükleniyor..."); 
	        this.dialog.show(); 
	      } 

	/**
	 * Returns at once, so onPostExecute dismisses the dialog shortly after it appears.
	 */
	@Override
	protected Void doInBackground(Void... arg0) {
		return null;
	} 

	}
}
