/*
 * Shows the summary of one booking, picked out of an XML string passed in the launching intent,
 * and lets the user act on it. onCreate checks connectivity, reads the stored member number and
 * the intent extras, then populateList parses the XML into shared fields (route, times, status and
 * per-passenger rows). MyCustomAdapter later reads those fields to build one list row per matched
 * passenger. When the screen is opened with Ilkislem "1", a reminder alarm is set or cancelled
 * from the parsed status and trip time. Row buttons either post small XML requests through
 * postData and report the outcome via AlertDialogActivity, or refresh the unit price with
 * PopulateOtobusFiyat and start the sale screen.
 */
package com.melletor.ozelbistan;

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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.lang.reflect.Array;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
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
import com.melletor.csr.NotificationPublisher;
import com.melletor.csr.AlertDialogActivity;

/**
 * The fields below are written by populateList and read by the adapter and click handlers, so
 * populateList has to finish before the list adapter is attached.
 */
public class PnrOzet extends Activity{

	String[] text = {"One", "Two", "Three", "Four", "Five", "Six", "Seven",
            "Eight", "Nine", "Ten"};
	/**
	 * Booking number requested by the caller through the PnrNu extra; populateList keeps only XML
	 * rows whose PNRNo equals it.
	 */
	String BundlePnrNu="";
	/**
	 * Set to the matched PNRNo in populateList and stays empty if nothing matched;
	 * scheduleNotification reads its first and sixth characters.
	 */
	String PrnNu="";
	/**
	 * Names of the matched passengers, allocated for all Table rows and then trimmed to the match
	 * count, so its length is the passenger count used for totals.
	 */
	String[] AdiSoyadi;
	/**
	 * One map per matched passenger; its size drives the adapter's row count and the YolcuSayisi
	 * extra of the whole-PNR sale.
	 */
	final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	String Veri="";
	String Nereden = "";
    String Nereye = "";
    String Nezaman = "";
    String BiletFiyat="";
    /**
     * Booking status text; the code branches on "0", "1", "2" and on whether it contains "IPTAL".
     */
    String PnrDurum="";
    /**
     * Read by message(); the click handlers first store the raw server reply here, then overwrite
     * it with the text to show.
     */
    String message = "";
    String saat = "";
    String tarihBundle = "";
    /**
     * Full YerelTarihSaat text of the last Sefer element, used as the base time for the reminder
     * alarm.
     */
    String YerelTarihSaat="";
    String HatNo = "";
    String Email = "";
    String Telefon = "";
    /**
     * Member number sent in every request; "0" when none is stored.
     */
    String WebUyeNo="0";
    String SeferTarihi="";
    String SeferSaati="";
    /**
     * Per matched passenger: [0] name, [1] seat, [2] price text, [3] transaction date text, [4]
     * gender text. Rows exist for every Table element, but only the first list.size() are filled
     * and read.
     */
    String[][] pnrDetay;
    String MaximumRezerveTarihiSaati;
    /**
     * Unit price in whole units, taken from the row price text or from a PopulateOtobusFiyat
     * reply.
     */
    Integer BirimFiyat = 0;
    
    /**
     * Seat numbers of matched rows in XML order; entries are only appended.
     */
    ArrayList<Integer> koltukNu = new ArrayList<Integer>();    
    /**
     * The caller passes "1" here; it makes the back key open Ara and enables the reminder alarm
     * logic in onCreate.
     */
    String Ilkislem = "0";
    
    /**
     * Back opens Ara when Ilkislem is "1" and finishes otherwise; both branches, and every other
     * key, return false, reporting the key as not handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	   	     if ((keyCode == KeyEvent.KEYCODE_BACK)){
	   	    	 
	   	    	 if ((Ilkislem!=null) && (Ilkislem.equals("1")))
	   		 {
	   		 		Intent intent = new Intent();
					intent.setClass(PnrOzet.this,Ara.class);
					startActivity(intent);
	   		 }
	   		 else{
	   			 finish();
	   		 }
	   	   
	   	    return false;
	   	     }
			return false;
   }
    
    /**
     * Sets (bayrak false) or cancels (bayrak true) a one-shot broadcast to NotificationPublisher
     * at time sure. Both branches build the same target class and request code, which is what lets
     * the cancel find the alarm set earlier; extras play no part in that match. PrnNu must have at
     * least six characters.
     */
    private void scheduleNotification(Notification notification, long sure,Boolean bayrak) {

    	    // Adds the two char codes as ints: for a PNR "123456", '1' (49) plus '6' (54) gives
    	    // 103. PNRs whose two characters sum alike map to the same alarm slot.
    	    Integer PnrInt =PrnNu.charAt(0)+PrnNu.charAt(5);    	    
    	    if (bayrak==false)
    	    {
    	    	
    	    	Intent 	notificationIntent = new Intent(this, NotificationPublisher.class);
    	        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, PnrInt);
    	        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
    	        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent,
    	        // so setting again for the same code carries the newest notification.
    	        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, PnrInt, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    	        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    	        // sure is a wall-clock time from Calendar, so the alarm must use the RTC clock
    	        alarmManager.set(AlarmManager.RTC_WAKEUP, sure,pendingIntent);
    	        
    	    }
    	    else{
				Intent notificationIntent = new Intent(this, NotificationPublisher.class);
				notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, PnrInt);
				notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
				PendingIntent pending = PendingIntent.getBroadcast(
						this, PnrInt, notificationIntent, 0);
				AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
				// Removes any pending alarm whose PendingIntent matches this one by request code
				// and target.
				alarmManager.cancel(pending);
    	    }
    	}

    /**
     * Builds the reminder with the given text and title; tapping it opens main with CLEAR_TOP and
     * SINGLE_TOP, so an existing main instance is brought forward instead of a new one stacked on
     * top.
     */
    private Notification getNotification(String content,String baslik) {
    	Notification.Builder b = new Notification.Builder(this);
    	b.setContentTitle(baslik);
	    b.setContentText(content);
	    b.setSmallIcon(R.drawable.ic_launcher);
	    Intent intent = new Intent(this, main.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |      Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
	    stackBuilder.addNextIntent(intent);
	    // Request code 0 with no flags, so every notification built here resolves to the same
	    // content PendingIntent.
	    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
	    b.setContentIntent(pendingIntent);
	    return b.build();
    	}
    
    /**
     * Parses a date-time string with a trailing zone offset; any parse failure is printed and
     * yields null, which onCreate treats as no reminder.
     */
    public static Date convertFromStringToDateTimeZZZZ(String date) {
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
		Date dates = null;
		try {
		    dates = formatter.parse(date);
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return dates;
    }
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a connection only the alert is shown; the list, banner, menu and alarm are never
        // set up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pnrozetthema);
        if (isConn() == false) {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setTitle("Bağlantı Sağlanamadı.");
			alertbox.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			alertbox.setPositiveButton("Ok", null);
			alertbox.show();
		} else {
    	SharedPreferences prefs = getSharedPreferences(
  		      getApplicationInfo().packageName, Context.MODE_PRIVATE);
    	// Cleared before parsing; populateList sets it again for a matched row, otherwise it stays
    	// null.
    	SeferSayfa.YerelInternetSaat=null;
    	// The preferences file is named after the package; a missing or empty member number both
    	// end up as "0".
    	WebUyeNo = prefs.getString("WebUyeNo","0");
    	if (WebUyeNo.equals(""))
    	{
    		WebUyeNo="0";
    	}
    	// All three names refer to the same extras Bundle. The caller must supply extras carrying
    	// PnrNu and Veri, and optionally Ilkislem; without them the getString calls cannot run.
    	Bundle extra = getIntent().getExtras();
		Bundle extra2 = getIntent().getExtras();
		Bundle extra3 = getIntent().getExtras();
		BundlePnrNu = extra.getString(("PnrNu"));
		extra2.getString(("AdTel"));
		Veri = extra3.getString(("Veri"));
		Ilkislem = extra3.getString(("Ilkislem"));
		
		//Pnr-Ozet-Ekrani Olusturuldu.
	    populateList(Veri);

	    AltMenu();
	    
	    // Runs only when opened with Ilkislem "1", and relies on PnrDurum and YerelTarihSaat just
	    // set by populateList.
	    if ((Ilkislem!=null) && (Ilkislem.equals("1")))
		 {
	    	String text="";
	    	
			 Calendar cal = Calendar.getInstance();
			 
			// Status "0": reminder 3 hours before YerelTarihSaat, e.g. a 14:00 trip gives an 11:00
			// alarm.
			if (PnrDurum.equals("0"))
		    {
				text="Seyahatinizin başlamasına çok kısa bir süre kaldı";
				Date date = convertFromStringToDateTimeZZZZ(YerelTarihSaat);
				SimpleDateFormat dateFormatLocal = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				
				// A null date empties text, which later suppresses scheduling; cal then still
				// holds the current time.
				if (date != null) cal.setTime(date); else text="";
				
				cal.add(Calendar.HOUR, -3);
				
		    }
			else if (PnrDurum.equals("1"))
		    {
				
				// Status "1": reminder 4 hours before the same base time, e.g. 14:00 gives 10:00.
				text="Rezervasyon sürenizin dolmasına çok kısa zaman kaldı";
				Date date = convertFromStringToDateTimeZZZZ(YerelTarihSaat);
				SimpleDateFormat dateFormatLocal = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
	
				if (date != null) cal.setTime(date); else text="";
				cal.add(Calendar.HOUR, -4);
		    }
			// Any other status without IPTAL leaves text empty, so no alarm is set. A status
			// containing IPTAL cancels instead; the notification built then only fills the intent,
			// since cancel matching ignores extras.
			if (!PnrDurum.contains("IPTAL"))
			{
				if (!text.equals(""))
				scheduleNotification(getNotification(text,"Hatırlatma"),cal.getTimeInMillis(),false);

			}
			else{
				scheduleNotification(getNotification(text,"Hatırlatma"),cal.getTimeInMillis(),true);

			}
		}
	    
	    
        LinearLayout linearBanner = (LinearLayout) findViewById(R.id.imageBanner);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Banner height is a quarter of the screen width, e.g. a 1080 px wide display gives 270
        // px.
        linearBanner.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth()/4));
        
		ImageView imageViewBackground = new ImageView(this);
		// The image is loaded into an ImageView that is never added to the layout, only to reuse
		// its drawable as the banner background on success; on error the banner is left unchanged.
		Picasso.with(this)
		.load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg")
		.into(imageViewBackground, new Callback() {
			@Override
			public void onSuccess() {
				linearBanner.setBackground((BitmapDrawable)imageViewBackground.getDrawable());
			}

			@Override
			public void onError() {
			}
		});

		// This local ListView shadows the field named list inside onCreate; the adapter still
		// reads the field.
		ListView list = new ListView(this);
		
		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		viewParams.gravity = Gravity.CENTER;
		list.setLayoutParams(viewParams);
		list.setDividerHeight(0);
		// Attached only after populateList, since the adapter reads pnrDetay and the other parsed
		// fields when rows are drawn.
		list.setAdapter(new MyCustomAdapter());
		viewParams.gravity = Gravity.CENTER;
		LinearLayout layout = (LinearLayout) findViewById(R.id.mailLayout);
		layout.addView(list);
    
    }
}
    

    

	/**
	 * No active network, or one that is not connected, counts as offline.
	 */
	public boolean isConn() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);		
		if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isConnected())
		{
		  return false;
		}
		else{
			return true;
		}
	}
	
	
	    /**
	     * Wires the four bottom buttons. Each click runs arkaPlanIsleri, which shows and then
	     * dismisses a progress dialog, then starts its target screen.
	     */
	    public void AltMenu(){
	    	//Tanimlamalar Yapıldı
	    	Button ara = (Button) findViewById(R.id.button1);
			Button bilet = (Button) findViewById(R.id.button2);
			Button uyelik = (Button) findViewById(R.id.button3);
			Button dahafazla = (Button) findViewById(R.id.button4);
			//Tanimlamalar Sona Erdi

			
			
			if (Ara.UyelikAktif.equals("0"))
			{
				// The membership button is removed from the layout when Ara.UyelikAktif is "0".
				uyelik.setVisibility(View.GONE);
			}
			//Tıklama Olusuncaki Islemler
			ara.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new arkaPlanIsleri().execute();
				Intent intent = new Intent();
				intent.setClass(PnrOzet.this,Ara.class);
				startActivity(intent);
				}
				
			});
			
			bilet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new arkaPlanIsleri().execute();
				Intent intent = new Intent();
				intent.setClass(PnrOzet.this,BiletSayfa.class);
				startActivity(intent);
				}
			});
			
			uyelik.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new arkaPlanIsleri().execute();
					// This screen is started through an implicit action string, with GirisIslem
					// set to "Giris".
					Intent intent2 = new Intent("com.melletor.ozelbistan.UYELIKSAYFA");
			    	Bundle extras = new Bundle();
			    	extras.putString("GirisIslem", "Giris");
			    	intent2.putExtras(extras);
					startActivity(intent2);
				}
			});
			
			dahafazla.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new arkaPlanIsleri().execute();
				Intent intent3 = new Intent("com.melletor.ozelbistan.DAHAFAZLA");
				startActivity(intent3);
				}
			});
			//Tiklama Olusunca Iceriginin Ne Olacagı Buraya Kadar
	    }

		/**
		 * Reads the price of the SeyahatTipleri entry whose SeyahatAdi is "Normal" from a trip
		 * query reply into BiletFiyat; when several entries match, the last one wins. Callers
		 * detect failure by BiletFiyat being empty afterwards.
		 */
		private void PopulateOtobusFiyat(String XmlData) {
			// Reset first so a value from an earlier call cannot survive a failed lookup.
			BiletFiyat="";
			try {

				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(XmlData));
				Document doc = builder.parse(is);

				NodeList nodes = doc.getElementsByTagName("SeyahatTipleri");

				HashMap<String, String> map = new HashMap<String, String>();

				for (int i = 0; i < nodes.getLength(); i++) {

					Element element = (Element) nodes.item(i);

					// A SeyahatTipleri without SeyahatAdi makes item(0) null, and the helper then
					// throws into the catch below.
					Element line = (Element) element.getElementsByTagName(
							"SeyahatAdi").item(0);

					if (getCharacterDataFromElement(line).equals("Normal")) {
						Element line2 = (Element) element.getElementsByTagName(
								"BiletFiyati").item(0);
						BiletFiyat=getCharacterDataFromElement(line2);
					}
				}
				// Forces the error path when no Normal entry was found.
				if (BiletFiyat.equals("")) throw new Exception();
			} catch (Exception e) {
				// On failure both an in-activity AlertDialog and the AlertDialogActivity screen
				// are shown.
				AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
				alertbox.setMessage("hata");
				alertbox.setPositiveButton("Ok", null);
				alertbox.show();
				Intent intent4 = new Intent(this, AlertDialogActivity.class);
				intent4.putExtra("hataBaslik", "HATA OLUŞTU");
				intent4.putExtra("hataMesaj", "Lütfen tekrar deneyiniz.");
				startActivity(intent4);
			}
		}
		

		/**
		 * Parses the Veri XML. Table elements are passenger rows, possibly of several PNRs; only
		 * rows matching BundlePnrNu fill the shared fields, pnrDetay and list. Sefer elements
		 * supply the trip's local date and time. Any exception, such as a missing tag or a
		 * non-numeric seat, opens AlertDialogActivity and leaves the fields as far as parsing got.
		 */
		private void populateList(String XmlData) {
			try {

				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(XmlData));
				Document doc = builder.parse(is);

				NodeList nodes = doc.getElementsByTagName("Table");
				NodeList nodes2 = doc.getElementsByTagName("Sefer");
				
				HashMap<String, String> map = new HashMap<String, String>();
				
				list.clear();
				// pnrDetay gets one row per Table element, matching or not, while tick indexes
				// only matches: 5 rows with 2 matches fill indices 0 and 1.
				int[] dimensions = { nodes.getLength(), 5 };
				pnrDetay = (String[][]) Array.newInstance(String.class,
						dimensions);
				AdiSoyadi = new String[nodes.getLength()];

				int tick = 0;
					for (int i = 0; i < nodes.getLength(); i++) {
					Element element = (Element) nodes.item(i);
										
					Element line = (Element) element.getElementsByTagName(
							"PNRNo").item(0);
					String satirPnr=getCharacterDataFromElement(line);
					// Rows for other PNRs are skipped entirely.
					if (BundlePnrNu.equals(satirPnr))
					{
					PrnNu=satirPnr;
					Element sefertarihi = (Element) element.getElementsByTagName("Sefer_Tarihi").item(0);
					SeferTarihi = getCharacterDataFromElement(sefertarihi);
					Calendar todate = Calendar.getInstance();
					SimpleDateFormat dateFormatZZZZLocal = new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss");
					try {
						// todate first takes Sefer_Tarihi, then Internet_saati below overwrites it
						// when that parses; a parse failure only prints the trace and keeps the
						// previous value.
						todate.setTime(dateFormatZZZZLocal
								.parse(getCharacterDataFromElement(sefertarihi)));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					Element seferSaati = (Element) element.getElementsByTagName("Sefer_Saati").item(0);
					SeferSaati = getCharacterDataFromElement(seferSaati);
					
					Element line4 = (Element) element.getElementsByTagName("PNRDurum").item(0);
					PnrDurum=getCharacterDataFromElement(line4);
										
					Element tarih2 = (Element) element.getElementsByTagName("Internet_saati").item(0);								
					try {
						todate.setTime(dateFormatZZZZLocal.parse(getCharacterDataFromElement(tarih2)));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					 // Formats as dd.MM.yyyy HH.mm, e.g. 14:30 on the 5th of March becomes
					 // "05.03." plus the year and " 14.30".
					 Nezaman = String.format("%td.%tm.%tY %tH.%tM",
							 todate,todate
		                        ,todate,todate,todate);
					 // The fixed placeholder value checked here counts as no time and is blanked,
					 // which later hides the time row in the adapter.
					 if (Nezaman.equals("01.01.1900 00.00"))
						{
						 	Nezaman = "";
						}
					 
					// Static field read by SeferSayfa, holding day, month name, year and weekday
					// in the default locale.
					SeferSayfa.YerelInternetSaat = String.format("%te %tb %tY %tA",
							todate,todate
		                        ,todate,todate);
					 
					 // The reservation deadline is read only for statuses other than "0" and "2";
					 // otherwise MaximumRezerveTarihiSaati stays null. todate is reused here, but
					 // Nezaman was already formatted.
					 if ((!PnrDurum.equals("0")) && (!PnrDurum.equals("2"))){
						 
					Element maxRezerveTarihSaat = (Element) element.getElementsByTagName("Rezerve_Saati").item(0);
					SimpleDateFormat dateFormatZZZZ = new SimpleDateFormat(
								"yyyy-MM-dd'T'HH:mm:ss");								
								try {
									todate.setTime(dateFormatZZZZ.parse(getCharacterDataFromElement(maxRezerveTarihSaat)));
									MaximumRezerveTarihiSaati = String.format("%td.%tm.%tY %tH.%tM",
											todate,todate
				                        ,todate,todate,todate);							
									
								} catch (ParseException e) {
									e.printStackTrace();
								} 					
							 
					 }
					Element line2 = (Element) element.getElementsByTagName(
							"KalkisYeri").item(0);
					Nereden =getCharacterDataFromElement(line2);
					
					Element line3 = (Element) element.getElementsByTagName(
							"VarisYeri").item(0);
					Nereye = getCharacterDataFromElement(line3);

					Element line5 = (Element) element.getElementsByTagName(
							"Adi_Soyadi").item(0);
					// The same name goes into the row map, column 0 of pnrDetay and AdiSoyadi.
					map.put("AdiSoyadi", getCharacterDataFromElement(line5));
					pnrDetay[tick][0] = getCharacterDataFromElement(line5);
					AdiSoyadi[tick] = getCharacterDataFromElement(line5);
					
					Element line6 = (Element) element.getElementsByTagName(
							"Koltuk_No").item(0);
					map.put("KoltukNo", getCharacterDataFromElement(line6));
					pnrDetay[tick][1] = getCharacterDataFromElement(line6);
					// parseInt throws on non-numeric seat text, including the "?" an empty tag
					// yields, and that aborts the whole parse.
					koltukNu.add(Integer.parseInt(getCharacterDataFromElement(line6)));
					
					
					Element hat_no = (Element) element.getElementsByTagName(
							"Hat_No").item(0);
					HatNo = getCharacterDataFromElement(hat_no);
					
					Element line9 = (Element) element.getElementsByTagName(
							"Islem_Tarihi").item(0);
					map.put("IslemTarihi",
							getCharacterDataFromElement(line9));
					pnrDetay[tick][3] = getCharacterDataFromElement(line9);
					
					Element line10 = (Element) element.getElementsByTagName(
							"Cinsiyet").item(0);
					pnrDetay[tick][4] = getCharacterDataFromElement(line10);

					// Static gender for KoltukSayfa: "Bay" gives "2", anything else "1"; the last
					// matched row decides.
					if (getCharacterDataFromElement(line10).equals("Bay"))
						KoltukSayfa.cinsiyet = "2";
					else
						KoltukSayfa.cinsiyet = "1";
					
					Element line11 = (Element) element.getElementsByTagName(
							"Email").item(0);
					Email = getCharacterDataFromElement(line11);
					
					Element line12 = (Element) element.getElementsByTagName(
							"Telefon").item(0);
					Telefon = getCharacterDataFromElement(line12);
					
					Element line13 = (Element) element.getElementsByTagName(
							"SeferTakipNo").item(0);
					SeferSayfa.SeferTakip = getCharacterDataFromElement(line13);
					
							// The row price is read for every status but "1"; for "1", column 2
							// stays null and BirimFiyat keeps its earlier value.
							if (!PnrDurum.equals("1")) {
								Element line7 = (Element) element
										.getElementsByTagName("Bilet_Fiyati").item(0);
								map.put("BiletFiyati",
										getCharacterDataFromElement(line7));
								pnrDetay[tick][2] = getCharacterDataFromElement(line7);
								// Drops the last five characters of the price text, e.g.
								// "120.0000" gives 120; text shorter than five characters makes
								// substring throw.
								BirimFiyat=Integer.parseInt(pnrDetay[tick][2].substring(0, pnrDetay[tick][2].length() - 5));
							}
					
							
					// tick advances and the map is stored only for matched rows, so list.size()
					// equals tick; a fresh map then keeps rows from sharing one object.
					tick++;
					list.add(map);
					map = new HashMap<String, String>();
					}
				}
				// Trims the names to the matched count; its length is then the passenger count.
				AdiSoyadi = Arrays.copyOf(AdiSoyadi, tick);
					
				// When several Sefer elements exist, the values of the last one remain.
				for (int i = 0; i < nodes2.getLength(); i++) {
					Element element2 = (Element) nodes2.item(i);
					 Element line = (Element) element2.getElementsByTagName("YerelTarihSaat").item(0);
					 // For text shaped yyyy-MM-ddTHH:mm:ss, characters 0–10 give the date with its
					 // T and 11–15 the HH:mm time.
					 tarihBundle = getCharacterDataFromElement(line).substring(0, 11);
					 saat = getCharacterDataFromElement(line).substring(11, 16);
					 YerelTarihSaat = getCharacterDataFromElement(line);
					 if (PnrDurum.equals("1")){
					 Element line2 = (Element) element2.getElementsByTagName("BiletFiyatiInternet").item(0);
					 BiletFiyat = getCharacterDataFromElement(line2);
					 }
				}
				// Total is unit price times passengers, e.g. 120 × 3 gives "360", replacing any
				// BiletFiyatiInternet value read just above.
				BiletFiyat = Integer.toString(Integer.parseInt(BirimFiyat.toString())*AdiSoyadi.length);
		
			} catch (Exception e) {
				Intent intent4 = new Intent(this, AlertDialogActivity.class);
				intent4.putExtra("hataBaslik", "HATA OLUŞTU");
				intent4.putExtra("hataMesaj", "Lütfen tekrar deneyiniz.");
				startActivity(intent4);
			}
		}
		

		/**
		 * Shows the dialog in onPreExecute and dismisses it in onPostExecute; doInBackground does
		 * nothing, so the dialog appears only briefly. As an AsyncTask it must be created and
		 * executed on the UI thread, as the click listeners do.
		 */
		public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>{
			private ProgressDialog dialog = new ProgressDialog(PnrOzet.this);
			protected void onPostExecute(Void result){
				
				dialog.dismiss();
			}
			
			protected void onPreExecute(){
				dialog.setMessage("Yükleniyor...");
				dialog.show();
			}

			@Override
			protected Void doInBackground(Void... arg0) {
				
				return null;
			}
			
		}
		
		/**
		 * Renders one row per matched passenger straight from the activity's parsed fields.
		 */
		class MyCustomAdapter extends BaseAdapter {
			
			String[] data_text = null;
			int[] data_image = null;
			
			
			
			
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public String getItem(int i) {
				// No item object is exposed; everything is looked up by position.
				return null;
			}

			@Override
			public long getItemId(int i) {
				// The position doubles as the id.
				return i;
			}

			@Override
			public View getView(final int i,
					View v, ViewGroup vg) {
				
				
				// A new row is inflated on every call, so the visibility changes below always
				// start from the freshly inflated layout.
				v = getLayoutInflater().inflate(R.layout.pnrozetlist, vg,
						false);
				
				LinearLayout toplamucretTextLayout = (LinearLayout)v.findViewById(R.id.ToplamUcretTextLayout);
				LinearLayout PnrozetlistLayout = (LinearLayout)v.findViewById(R.id.PnrOzetListLayout);
				LinearLayout NezamanlinearLayout = (LinearLayout)v.findViewById(R.id.nezamanLayout);
				
				// Only the first row shows the PNR header and the total block.
				if (i!=0)
				{
					toplamucretTextLayout.setVisibility(View.GONE);
					PnrozetlistLayout.setVisibility(View.GONE);
				}
				
				// Hidden when populateList blanked Nezaman.
				if (Nezaman.equals(""))
				{
					NezamanlinearLayout.setVisibility(View.GONE);
				}
				
				TextView pnrnotext = (TextView)v.findViewById(R.id.PnrNoText);
				TextView neredenText = (TextView)v.findViewById(R.id.NeredenText);
				TextView nereyeText = (TextView)v.findViewById(R.id.NereyeText);
				TextView tarihText = (TextView)v.findViewById(R.id.TarihText);
				TextView toplamucretText = (TextView)v.findViewById(R.id.ToplamUcretText);
				
				Button satisPnrDetay = (Button)v.findViewById(R.id.SatisPnrDetay);
				Button IptalPnrDetay = (Button)v.findViewById(R.id.IptalPnrDetay);
				Button AcikAlPnrDetay = (Button)v.findViewById(R.id.AcikAlPnrDetay);
				
				Button SatisPnr = (Button)v.findViewById(R.id.SatisPnr);
				Button IptalPnr = (Button)v.findViewById(R.id.IptalPnr);
				Button AcikAlPnr = (Button)v.findViewById(R.id.AcikAlPnr);
				Button iade = (Button)v.findViewById(R.id.iadeButton);
				Button iadeDetay = (Button)v.findViewById(R.id.iadeDetay);
				
				
				//Pnr-Ozet-Ekrannin Tanimlamalari Yapildi
				
				TextView text1 = (TextView)v.findViewById(R.id.text1);//Adi Soyadi
				TextView text2 = (TextView)v.findViewById(R.id.text2);//Koltuk No
				TextView KoltukNuText = (TextView)v.findViewById(R.id.KoltukNuText);
				TextView FiyatCinsiyetText = (TextView)v.findViewById(R.id.FiyatCinsiyetText);
				TextView text3 = (TextView)v.findViewById(R.id.text3);//Bilet Fiyat
				TextView text4 = (TextView)v.findViewById(R.id.text4);//Islem Tarihi

				pnrnotext.setText(PrnNu);
				neredenText.setText(Nereden);
				nereyeText.setText(Nereye);
				tarihText.setText(Nezaman);
				toplamucretText.setText(MaximumRezerveTarihiSaati);
				text1.setText(pnrDetay[i][0]);  //Adi Soyadi	
				text2.setText(pnrDetay[i][1]); //Koltuk No
				// Rearranges the transaction date: for yyyy-MM-ddTHH:mm text, characters 8–9 (dd),
				// 4–6 (-MM), 0–3 (yyyy) and 11–15 (HH:mm) give "dd-MM-yyyy HH:mm"; text shorter
				// than 16 characters throws.
				text4.setText(pnrDetay[i][3].subSequence(8, 10).toString()  //Islem Tarihi
						+ pnrDetay[i][3].subSequence(4, 7).toString() + "-"
						+ pnrDetay[i][3].subSequence(0, 4).toString()+
						" "+pnrDetay[i][3].subSequence(11, 16).toString());
				
				// Tanımlamaları Yapıldı
				
				final postData pd = new postData();
				// Whole-PNR request (seat 0) with operation type 2; the detail variant below sends
				// this row's seat instead. The reply is awaited inside the click handler before
				// the spinner is dismissed.
				AcikAlPnr.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final ProgressDialog dialog = new ProgressDialog(PnrOzet.this,
					            ProgressDialog.THEME_HOLO_LIGHT);
				        dialog.setMessage("Yükleniyor...");
				        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				        dialog.setCanceledOnTouchOutside(false);
				        dialog.show();
						message=postData.postdata(getResources().getString(R.string.FirmaURL), "<PnrIslem><PnrNo>"+PrnNu+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>");
						dialog.dismiss();
						// Success is any case-insensitive occurrence of the literal text true in
						// the reply; message() then shows the outcome, and returning from it opens
						// BiletSayfa.
						Pattern regex = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
						Matcher regexMatch = regex.matcher(message);
						if (regexMatch.find()) {
							message = "Biletiniz Açığa Alınmıştır.";
							message();
						}
						else {
							message = "İşlem Sırasında HATA oluşmuştur.";
							message();
						}
					}
				});
	

				AcikAlPnrDetay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final ProgressDialog dialog = new ProgressDialog(PnrOzet.this,
					            ProgressDialog.THEME_HOLO_LIGHT);
				        dialog.setMessage("Yükleniyor...");
				        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				        dialog.setCanceledOnTouchOutside(false);
				        dialog.show();
						message=postData.postdata(getResources().getString(R.string.FirmaURL), "<PnrIslem><PnrNo>"+PrnNu+"</PnrNo><PnrKoltukNo>"+pnrDetay[i][1]+"</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>");
						dialog.dismiss();
						Pattern regex = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
						Matcher regexMatch = regex.matcher(message);
						if (regexMatch.find()) {
							message = "Biletiniz Açığa Alınmıştır.";
							message();
						}
						else {
							message = "İşlem Sırasında HATA oluşmuştur.";
							message();
						}
					}
				});
				
				// Same flow with operation type 1 for the whole PNR.
				IptalPnr.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final ProgressDialog dialog = new ProgressDialog(PnrOzet.this,
					            ProgressDialog.THEME_HOLO_LIGHT);
				        dialog.setMessage("Yükleniyor...");
				        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				        dialog.setCanceledOnTouchOutside(false);
				        dialog.show();
						message=postData.postdata(getResources().getString(R.string.FirmaURL), "<PnrIslem><PnrNo>"+PrnNu+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>");
						dialog.dismiss();
						Pattern regex = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
						Matcher regexMatch = regex.matcher(message);
						if (regexMatch.find()) {
							message = "Biletiniz İptal Edilmiştir.";
							message();
						}
						else {
							message = "İşlem Sırasında HATA oluşmuştur.";
							message();
						}
					}
				});
				
				// Operation type 1 for this row's seat only.
				IptalPnrDetay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final ProgressDialog dialog = new ProgressDialog(PnrOzet.this,
					            ProgressDialog.THEME_HOLO_LIGHT);
				        dialog.setMessage("Yükleniyor...");
				        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				        dialog.setCanceledOnTouchOutside(false);
				        dialog.show();
						message=postData.postdata(getResources().getString(R.string.FirmaURL), "<PnrIslem><PnrNo>"+PrnNu+"</PnrNo><PnrKoltukNo>"+pnrDetay[i][1]+"</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>");
						dialog.dismiss();
						Pattern regex = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
						Matcher regexMatch = regex.matcher(message);
						if (regexMatch.find()) {
							message = "Biletiniz İptal Edilmiştir.";
							message();
						}
						else {
							message = "İşlem Sırasında HATA oluşmuştur.";
							message();
						}
					}
				});
				
				// Status "1": fetches the current unit price for the trip with one passenger, then
				// opens the sale screen for all passengers. Status "2" returns to Ara; status "0"
				// does nothing.
				SatisPnr.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (PnrDurum.equals("1")) {
							
								// SeferTarihi must hold at least 10 characters; its first 10 are
								// sent as the date.
								String OtobusXml = "<Otobus>"
										+ "<FirmaNo>" + Ara.FirmaNo + "</FirmaNo>"
										+ "<KalkisAdi>" + Nereden + "</KalkisAdi>"
										+ "<VarisAdi>" + Nereye + "</VarisAdi>"
										+ "<Tarih>" + SeferTarihi.substring(0,10) + "</Tarih>"
										+ "<Saat>" + SeferSaati + "</Saat>"
										+ "<HatNo>" + HatNo + "</HatNo>"
										+ "<WebUyeNo>"+WebUyeNo+"</WebUyeNo>"
										+ "<YolcuSayisi>" + 1 + "</YolcuSayisi>"
										+ "</Otobus>";
								
								final ProgressDialog dialog = new ProgressDialog(PnrOzet.this,
							            ProgressDialog.THEME_HOLO_LIGHT);
						        dialog.setMessage("Yükleniyor...");
						        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						        dialog.setCanceledOnTouchOutside(false);
						        dialog.show();
							String UserResult = postData.postdata(
									getResources().getString(R.string.FirmaURL),
									OtobusXml);
							dialog.dismiss();
							PopulateOtobusFiyat(UserResult);
							// Stops when PopulateOtobusFiyat found no price; it has already shown
							// the error.
							if (BiletFiyat.equals("")) return;
							BirimFiyat = Integer.parseInt(BiletFiyat);
							// Total for all passengers, e.g. 150 × 2 gives "300".
							BiletFiyat=String.valueOf(BirimFiyat*AdiSoyadi.length);
			            
			            
		
						
						
					Intent intent2 = new Intent("com.melletor.ozelbistan.SATISEKRAN");
			    	Bundle extras = new Bundle();
					Bundle extra2 = new Bundle();
					Bundle extra3 = new Bundle();
					Bundle extra4 = new Bundle();				
					Bundle extra6 = new Bundle();
					Bundle extra8 = new Bundle();
					Bundle extra9 = new Bundle();
					Bundle extra10 = new Bundle();
					Bundle extra10_ = new Bundle();
					Bundle extra11= new Bundle();
					Bundle extra12= new Bundle();
					Bundle extra13= new Bundle();
					Bundle extra14 = new Bundle();
					Bundle extra15 = new Bundle();
					Bundle extra16 = new Bundle();
					Bundle extra17 = new Bundle();
					Bundle extra18 = new Bundle();
					Bundle extra19 = new Bundle();
					
			    	extras.putString("PnrXml", "<RezervePnrNo>"+PrnNu+"</RezervePnrNo>");
			    	extra3.putString("Email", Email);
			    	extra17.putString("SatisTipi","RezervasyondanSatis");
			    	extra4.putString("Telefon", Telefon);
			    	extra6.putStringArray("AdiSoyadi",AdiSoyadi);	
			    	extra8.putString("KalkisSehir", Nereden);
			    	extra9.putString("VarisSehir", Nereye);
			    	extra10.putString("Saat", saat);
			    	extra10_.putString("Tarih", tarihBundle);
			    	extra18.putString("SeferTarih", SeferTarihi);
			    	extra19.putString("SeferSaat", SeferSaati);
			    	SeferSayfa.TarihSeferSayfa = null;
			    	extra11.putString("BirimFiyat", BirimFiyat.toString());
			    	// Seats as text from KoltukNu(), with the same seats passed below as an
			    	// integer list.
			    	extra12.putString("KoltukNuFunction", KoltukNu());
			    	extra13.putIntegerArrayList("KoltukNuArray", koltukNu);
			    	extra14.putString("hatNu", HatNo);
			    	// Passenger count is the number of matched rows.
			    	extra15.putString("YolcuSayisi",Integer.toString(list.size()));
			    	extra16.putString("IslemTipi", mainData.islemTipi("Satis"));
			    	extra2.putString("MaxRezerveTarihBundle", "22");
			    	// Each putExtras merges one single-key bundle into the intent; since every key
			    	// here differs, none overwrites another.
			    	intent2.putExtras(extra17);
			    	intent2.putExtras(extras);
			    	intent2.putExtras(extra3);
			    	intent2.putExtras(extra4);
			    	intent2.putExtras(extra6);
			    	intent2.putExtras(extra16);
			    	intent2.putExtras(extra8);
			    	intent2.putExtras(extra9);
			    	intent2.putExtras(extra11);
			    	intent2.putExtras(extra12);
			    	intent2.putExtras(extra13);
			    	intent2.putExtras(extra10);
			    	intent2.putExtras(extra10_);
			    	intent2.putExtras(extra15);
			    	intent2.putExtras(extra14);
			    	intent2.putExtras(extra2);
			    	intent2.putExtras(extra18);
			    	intent2.putExtras(extra19);
					startActivity(intent2);
						
						}
			            else{
			            	if (PnrDurum.equals("2"))
			            	{
			            		Intent intent3 = new Intent();
		    					intent3.setClass(PnrOzet.this,Ara.class);
		    					startActivity(intent3);
			            	}	
			            }
					}
				});
				
				// Single-passenger sale: the same price refresh, but only this row's name and seat
				// go out with YolcuSayisi 1. BiletFiyat is not multiplied here, so after the
				// refresh it holds the unit price.
				satisPnrDetay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						if (PnrDurum.equals("1")) {
							
								String OtobusXml = "<Otobus>"
										+ "<FirmaNo>" + Ara.FirmaNo + "</FirmaNo>"
										+ "<KalkisAdi>" + Nereden + "</KalkisAdi>"
										+ "<VarisAdi>" + Nereye + "</VarisAdi>"
										+ "<Tarih>" + SeferTarihi.substring(0,10) + "</Tarih>"
										+ "<Saat>" + SeferSaati + "</Saat>"
										+ "<HatNo>" + HatNo + "</HatNo>"
										+ "<WebUyeNo>"+WebUyeNo+"</WebUyeNo>"
										+ "<YolcuSayisi>" + 1 + "</YolcuSayisi>"
										+ "</Otobus>";
								
								final ProgressDialog dialog = new ProgressDialog(PnrOzet.this,
							            ProgressDialog.THEME_HOLO_LIGHT);
						        dialog.setMessage("Yükleniyor...");
						        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						        dialog.setCanceledOnTouchOutside(false);
						        dialog.show();
							String UserResult = postData.postdata(
									getResources().getString(R.string.FirmaURL),
									OtobusXml);
							dialog.dismiss();
							PopulateOtobusFiyat(UserResult);
							if (BiletFiyat.equals("")) return;
							BirimFiyat = Integer.parseInt(BiletFiyat);
		
						
						
					Intent intent2 = new Intent("com.melletor.ozelbistan.SATISEKRAN");
			    	Bundle extras = new Bundle();
					Bundle extra2 = new Bundle();
					Bundle extra3 = new Bundle();
					Bundle extra4 = new Bundle();				
					Bundle extra6 = new Bundle();
					Bundle extra8 = new Bundle();
					Bundle extra9 = new Bundle();
					Bundle extra10 = new Bundle();
					Bundle extra10_ = new Bundle();
					Bundle extra11= new Bundle();
					Bundle extra12= new Bundle();
					Bundle extra13= new Bundle();
					Bundle extra14 = new Bundle();
					Bundle extra15 = new Bundle();
					Bundle extra16 = new Bundle();
					Bundle extra17 = new Bundle();
					Bundle extra18 = new Bundle();
					Bundle extra19 = new Bundle();
					
			    	extras.putString("PnrXml", "<RezervePnrNo>"+PrnNu+"</RezervePnrNo>");
			    	extra3.putString("Email", Email);
			    	extra17.putString("SatisTipi","RezervasyondanSatis");
			    	extra4.putString("Telefon", Telefon);
			    	extra6.putStringArray("AdiSoyadi",new String[]{ AdiSoyadi[i]});	
			    	extra8.putString("KalkisSehir", Nereden);
			    	extra9.putString("VarisSehir", Nereye);
			    	extra10.putString("Saat", saat);
			    	extra10_.putString("Tarih", tarihBundle);
			    	extra18.putString("SeferTarih", SeferTarihi);
			    	extra19.putString("SeferSaat", SeferSaati);			    	
			    	SeferSayfa.TarihSeferSayfa = null;
			    	extra11.putString("BirimFiyat", BirimFiyat.toString());
			    	extra12.putString("KoltukNuFunction", pnrDetay[i][1]);
			    	ArrayList<Integer> intList = new ArrayList<Integer>();
			    	// The seat text is numeric here, since populateList already parsed it once
			    	// without failing.
			    	intList.add(Integer.parseInt(pnrDetay[i][1]));
			    	extra13.putIntegerArrayList("KoltukNuArray", intList);
			    	extra14.putString("hatNu", HatNo);
			    	extra15.putString("YolcuSayisi",Integer.toString(1));
			    	extra16.putString("IslemTipi", mainData.islemTipi("Satis"));
			    	extra2.putString("MaxRezerveTarihBundle", "22");
			    	intent2.putExtras(extra17);
			    	intent2.putExtras(extras);
			    	intent2.putExtras(extra3);
			    	intent2.putExtras(extra4);
			    	intent2.putExtras(extra6);
			    	intent2.putExtras(extra16);
			    	intent2.putExtras(extra8);
			    	intent2.putExtras(extra9);
			    	intent2.putExtras(extra11);
			    	intent2.putExtras(extra12);
			    	intent2.putExtras(extra13);
			    	intent2.putExtras(extra10);
			    	intent2.putExtras(extra10_);
			    	intent2.putExtras(extra15);
			    	intent2.putExtras(extra14);
			    	intent2.putExtras(extra2);
			    	intent2.putExtras(extra18);
			    	intent2.putExtras(extra19);
					startActivity(intent2);
						
						}
			            else{
			            	if (PnrDurum.equals("2"))
			            	{
			            		Intent intent3 = new Intent();
		    					intent3.setClass(PnrOzet.this,Ara.class);
		    					startActivity(intent3);
			            	}	
			            }
					}
				});
								
				// Refund of the whole PNR, operation type 8, with BiletFiyat as the amount, which
				// populateList set to unit price times passengers.
				iade.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final ProgressDialog dialog = new ProgressDialog(PnrOzet.this,
					            ProgressDialog.THEME_HOLO_LIGHT);
				        dialog.setMessage("Yükleniyor...");
				        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				        dialog.setCanceledOnTouchOutside(false);
				        dialog.show();
						message=postData.postdata(getResources().getString(R.string.FirmaURL), "<PnrIslem><PnrNo>"+PrnNu+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>8</PnrIslemTip><PnrSatisIptalTutar>"+BiletFiyat+"</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>");
						dialog.dismiss();
						Pattern regex = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
						Matcher regexMatch = regex.matcher(message);
						if (regexMatch.find()) {
							message = "Biletiniz İade Edilmiştir.";
							message();
						}
						else {
							message = "İşlem Sırasında HATA oluşmuştur.";
							message();
						}
					}
				});
				
				// Refund of this row's seat with the unit price as amount.
				iadeDetay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final ProgressDialog dialog = new ProgressDialog(PnrOzet.this,
					            ProgressDialog.THEME_HOLO_LIGHT);
				        dialog.setMessage("Yükleniyor...");
				        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				        dialog.setCanceledOnTouchOutside(false);
				        dialog.show();
						message=postData.postdata(getResources().getString(R.string.FirmaURL), "<PnrIslem><PnrNo>"+PrnNu+"</PnrNo><PnrKoltukNo>"+pnrDetay[i][1]+"</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>8</PnrIslemTip><PnrSatisIptalTutar>"+BirimFiyat.toString()+"</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>");
						dialog.dismiss();
						Pattern regex = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
						Matcher regexMatch = regex.matcher(message);
						if (regexMatch.find()) {
							message = "Biletiniz İade Edilmiştir.";
							message();
						}
						else {
							message = "İşlem Sırasında HATA oluşmuştur.";
							message();
						}
					}
				});
				
				// Status "0": open-ticket buttons and the price column; refund buttons only when
				// Ara.BiletIptalAktif is "1". The price text loses its last two characters, e.g.
				// "120.0000" shows as "120.00 TL".
				if (PnrDurum.equals("0")) {
					AcikAlPnrDetay.setVisibility(View.VISIBLE);
					AcikAlPnr.setVisibility(View.VISIBLE);
					KoltukNuText.setText("Koltuk No");
					FiyatCinsiyetText.setText("Fiyat");
					text3.setText(pnrDetay[i][2].substring(0, pnrDetay[i][2].length() - 2)+" TL");
					
					if (Ara.BiletIptalAktif.equals("1"))
					{
						iade.setVisibility(View.VISIBLE);
						iadeDetay.setVisibility(View.VISIBLE);
					}
				}
				// Status "1": option block plus sale and cancel buttons, with gender in the third
				// column, since pnrDetay[i][2] is not read for this status.
				if (PnrDurum.equals("1")) {
					LinearLayout opsiyonLayout = (LinearLayout)v.findViewById(R.id.OpsiyonLinear);
					opsiyonLayout.setVisibility(View.VISIBLE);
					SatisPnr.setVisibility(View.VISIBLE);
					IptalPnrDetay.setVisibility(View.VISIBLE);
					IptalPnr.setVisibility(View.VISIBLE);
					KoltukNuText.setText("Koltuk No");
					FiyatCinsiyetText.setText("Cinsiyet");
					text3.setText(pnrDetay[i][4]);
					satisPnrDetay.setVisibility(View.VISIBLE);
				}
				if (PnrDurum.equals("2")) {
					// INVISIBLE, unlike GONE, keeps the button's space in the row.
					satisPnrDetay.setVisibility(View.INVISIBLE);
					SatisPnr.setVisibility(View.VISIBLE);
					KoltukNuText.setText("Yolcu Sayısı:");
					FiyatCinsiyetText.setText("Fiyat:");
					
					text3.setText(pnrDetay[i][2].substring(0, pnrDetay[i][2].length() - 2)+" TL");
				}
				return v;
			}
			
			
		}
		
		/**
		 * Joins seats with a comma and three spaces and no trailing separator: [12, 14] gives "12,
		 * 14", and an empty list gives "".
		 */
		public String KoltukNu(){
			String aa="";
			if (koltukNu.size()!=0)
			{
			for (int i = 0; i < koltukNu.size(); i++) {
                aa+=koltukNu.get(i).toString();
                if (i!=koltukNu.size()-1)
                	aa+=",   ";
            }
			}
			return aa;
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// 102 is the request code used by message(); whatever the result code, returning from
			// that dialog opens BiletSayfa.
			if (requestCode == 102) {
				Intent intent3 = new Intent();
				intent3.setClass(PnrOzet.this,BiletSayfa.class);
				startActivity(intent3);
			}
		}
		
		/**
		 * Shows the current message field in AlertDialogActivity and waits for its return, which
		 * onActivityResult answers by opening BiletSayfa.
		 */
		public void message(){
			Intent intent = new Intent(this, AlertDialogActivity.class);
            intent.putExtra("hataBaslik", "İŞLEM SONUCU");
            intent.putExtra("hataMesaj", message);
            startActivityForResult(intent, 102);
		}
		
		/**
		 * Returns the text of the element's first child when it is text or CDATA; an empty
		 * element, or one that starts with a child element, gives "?". A null element, as from a
		 * missing tag, throws and lands in the callers' catch blocks.
		 */
		public static String getCharacterDataFromElement(Element e) {
			Node child = e.getFirstChild();
			if (child instanceof CharacterData) {
				CharacterData cd = (CharacterData) child;
				return cd.getData();
			}
			return "?";
		}

		
	

}
