/*
 * Shows one PNR's passengers from the XML in the Veri extra and lets the user act on the whole PNR
 * or on a single seat. onCreate parses Veri through populateList into shared fields and the
 * pnrDetay table, and AltMenu, the reminder alarm and MyCustomAdapter then read those fields, so
 * the parse must run first. Row buttons post PnrIslem or Otobus XML to the FirmaURL resource
 * through postData, then either report the reply via message() and AlertDialogActivity or open the
 * sale screen with the PNR's data. PnrDurum decides which buttons show and, when Ilkislem is "1",
 * whether a reminder is set or cancelled through NotificationPublisher. Click handlers overwrite
 * shared fields such as message, BiletFiyat and BirimFiyat, so later clicks see the updated
 * values.
 */
package com.melletor.lideradana;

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
import android.view.LayoutInflater;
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

public class PnrOzet extends Activity {

	/**
	 * Holds the PnrNu extra; populateList keeps only the Table rows whose PNRNo equals it.
	 */
	String BundlePnrNu="";
	/**
	 * Per-PNR values filled by populateList from the last matching row or the last Sefer element,
	 * then read by the adapter and the click handlers. message first holds the server reply and
	 * then the text that message() shows.
	 */
	String PrnNu="",Veri="",Nereden="",Nereye="",Nezaman="",BiletFiyat="",PnrDurum="",message="",saat="",
			tarihBundle="",YerelTarihSaat="",HatNo="",Email="",Telefon="",WebUyeNo="0",SeferTarihi="",SeferSaati="";
	/**
	 * Per-passenger fare in whole units. populateList drops the last five characters of
	 * Bilet_Fiyati before parsing, so "120.0000" gives 120. The sale handlers replace it with the
	 * fare from PopulateOtobusFiyat.
	 */
	Integer BirimFiyat=0;
	/**
	 * Set only when PnrDurum is neither "0" nor "2" and Rezerve_Saati parses; otherwise it stays
	 * null, and the adapter puts that null into ToplamUcretText.
	 */
	String MaximumRezerveTarihiSaati;
	/**
	 * One row per matching passenger, with columns 0 Adi_Soyadi, 1 Koltuk_No, 2 Bilet_Fiyati
	 * (filled only when PnrDurum is not "1"), 3 Islem_Tarihi and 4 Cinsiyet. It is sized by all
	 * Table elements, so rows past the match count stay null, but the adapter reads only
	 * list.size() of them.
	 */
	String[][] pnrDetay;
	/**
	 * Passenger names in row order, trimmed to the match count after parsing, so its length is the
	 * passenger count used in fare totals.
	 */
	String AdiSoyadi[];
	/**
	 * One map per matching passenger; the adapter uses only its size as the row count, so it must
	 * stay in step with pnrDetay.
	 */
	final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Holds the Ilkislem extra; "1" turns on the reminder handling and makes back open Ara instead
	 * of finishing.
	 */
	String Ilkislem="0";
	String[] text = { "One", "Two", "Three", "Four", "Five", "Six", "Seven",
			"Eight", "Nine", "Ten" };
	/**
	 * Back while Ilkislem is "1" opens Ara; with any other value the activity finishes. Other keys
	 * get no handling here, and false is returned for every key.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
	    	if (Ilkislem!=null&& Ilkislem.equals("1")) {
				Intent intent = new Intent();
				intent.setClass(PnrOzet.this, Ara.class);
				startActivity(intent);
			}
			else {
				finish();	
			}
    	}
		return false;                    
	}
	/**
	 * Seat numbers of the matching passengers, parsed as integers in row order. KoltukNu() joins
	 * them, and the whole-PNR sale passes the list as KoltukNuArray.
	 */
	ArrayList<Integer> koltukNu = new ArrayList<Integer>();
    /**
     * Sets or cancels an RTC_WAKEUP alarm that hands the notification to NotificationPublisher.
     * With Iptal false the alarm fires at the absolute time in delay; with Iptal true it is
     * cancelled. Both branches build the same intent and request code, so a cancel reaches the
     * alarm that the set branch registered.
     */
    private void scheduleNotification(Notification notification, long delay,Boolean Iptal) {
    	Integer notificationId=0;
    	// The id is the sum of the char codes of PrnNu's first and sixth characters: "AB1234"
    	// gives 'A' 65 + '3' 51 = 116. PrnNu needs at least six characters or charAt throws, and
    	// two PNRs with the same sum share one alarm slot.
    	notificationId=PrnNu.charAt(0)+PrnNu.charAt(5);
    	if(!Iptal){
    		Intent notificationIntent = new Intent(PnrOzet.this, NotificationPublisher.class);
    		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, notificationId);
    		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
    		// FLAG_UPDATE_CURRENT reuses a matching PendingIntent and swaps in the new extras, so
    		// setting a reminder again for the same PNR replaces the earlier alarm rather than
    		// adding another.
    		PendingIntent pendingIntent = PendingIntent.getBroadcast(PnrOzet.this, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    		AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
    		// delay is a wall-clock time in milliseconds
    		alarmManager.set( AlarmManager.RTC_WAKEUP, delay, pendingIntent);	
    	}
    	else{
    		Intent notificationIntent = new Intent(PnrOzet.this, NotificationPublisher.class);
    		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, notificationId);
    		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
    		// With flags 0, getBroadcast returns the existing PendingIntent for this request code
    		// and intent when one exists, and AlarmManager.cancel then removes the alarm tied to
    		// it.
    		PendingIntent pendingIntent = PendingIntent.getBroadcast(PnrOzet.this, notificationId, notificationIntent, 0);
    		AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
    		alarmManager.cancel(pendingIntent);
    	}
	}

    /**
     * Builds the reminder with the launcher icon. Tapping it opens main through a PendingIntent
     * with request code 0, and CLEAR_TOP with SINGLE_TOP bring an existing main instance to the
     * top instead of stacking a new one.
     */
    private Notification getNotification(String content,String title) {
    	Notification.Builder builder = new Notification.Builder(this);
    	
    	builder.setContentTitle(title);
    	builder.setContentText(content);
    	builder.setSmallIcon(R.drawable.ic_launcher);
    	Intent resultIntent = new Intent(this, main.class);
    	resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
    			Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

    	stackBuilder.addNextIntent(resultIntent);

    	PendingIntent resultPendingIntent =
    	        PendingIntent.getActivity(
    	            this,
    	            0,
    	            resultIntent,
    	            0
    	        );

    	builder.setContentIntent(resultPendingIntent);
    	
    	return builder.build();
    }
	
    /**
     * Parses a timestamp that has a 'T' between date and time and a zone suffix. Any parse failure
     * is printed and returns null, which onCreate uses to skip the reminder.
     */
    public static Date convertFromStringToDateTimeZZZZ(String date) {
        // A new formatter is made per call because SimpleDateFormat keeps mutable state while
        // parsing.
        SimpleDateFormat PARSE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        Date transformed = null;
        try {
           transformed = PARSE_FORMAT.parse(date);  
        } catch (Exception e) {
           e.printStackTrace();
        }      
        return transformed;
     }
    
	/**
	 * Loads the layout, then either shows a connection dialog and stops, or reads the intent,
	 * parses the PNR data, wires the menu, handles the reminder and builds the list. populateList
	 * must run before the rest, because every later step reads the fields it fills.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnrozetthema);
		// Without an active, connected network only the alert appears; nothing is parsed and no
		// list is added.
		if
		(!isConn()) {


			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Bağlantı Sağlanamadı.");
			alertDialog.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			alertDialog.setPositiveButton("Ok",null);
			alertDialog.show();
		}
		else{
			// Preferences are stored under the package name. WebUyeNo falls back to "0" when it is
			// absent or empty, and it is sent in every PnrIslem and Otobus request.
			SharedPreferences sp = getSharedPreferences(getApplicationInfo().packageName,MODE_PRIVATE);  
			// Cleared before parsing, so it stays null when no Table row matches the PNR.
			SeferSayfa.YerelInternetSaat=null;
			WebUyeNo=sp.getString("WebUyeNo", "0");
			if (WebUyeNo.equals("")) {
				WebUyeNo="0";
			}
			// All three names refer to the same extras Bundle; a launch without extras makes it
			// null, and the getString calls below then throw.
			Bundle bundlePnrNo = getIntent().getExtras();  
			Bundle bundleAdTel = getIntent().getExtras();  
			Bundle bundleVeri = getIntent().getExtras();  
			
			BundlePnrNu=bundlePnrNo.getString("PnrNu");
			bundleAdTel.getString("AdTel");
			Veri=bundleVeri.getString("Veri");
			
			Ilkislem=bundleVeri.getString("Ilkislem");
			populateList(Veri);
			
			AltMenu();
			// Reminder handling needs PnrDurum and YerelTarihSaat from populateList. Status "0"
			// sets the alarm three hours before YerelTarihSaat and status "1" four hours before,
			// so a 14:00 time gives 11:00 or 10:00.
			if (Ilkislem!=null&& Ilkislem.equals("1")) {
				String notificationText ="";
                Calendar calDate = Calendar.getInstance();
				
    			if (PnrDurum.equals("0")) {
    				notificationText = "Seyahatinizin başlamasına çok kısa bir süre kaldı";
    				Date dStartOt = convertFromStringToDateTimeZZZZ(YerelTarihSaat);
    				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    				
    				// When the timestamp doesn't parse, the text is emptied so the check below
    				// schedules nothing; calDate then still holds the current time.
    				if (dStartOt != null) calDate.setTime(dStartOt); else notificationText = "";
    				calDate.add(Calendar.HOUR, -3);
				}
    			else if (PnrDurum.equals("1")) {
    				notificationText = "Rezervasyon sürenizin dolmasına çok kısa zaman kaldı";
    				Date dStartOt = convertFromStringToDateTimeZZZZ(YerelTarihSaat);
    				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    				
    				if (dStartOt != null) calDate.setTime(dStartOt); else notificationText = "";
    				calDate.add(Calendar.HOUR, -4);
				}

                // A PnrDurum containing "IPTAL" takes the cancel branch, which uses the same
                // PNR-based id to remove an alarm set on an earlier visit.
                if ((PnrDurum.equals("0") || PnrDurum.equals("1")) && !notificationText.equals("")) {
					scheduleNotification(getNotification(notificationText,"Hatırlatma"), calDate.getTimeInMillis(),false);
				}
                else if (PnrDurum.contains("IPTAL")){
					scheduleNotification(getNotification(notificationText,"Hatırlatma"), calDate.getTimeInMillis(),true);
                }				
			}
				// The banner height is a quarter of the screen width, so a screen 1080 px wide
				// gives a banner 270 px tall.
				final LinearLayout lll = (LinearLayout) findViewById(R.id.imageBanner);
				WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
				lll.setLayoutParams(new LayoutParams(wm.getDefaultDisplay().getWidth(),wm.getDefaultDisplay().getWidth() / 4));
				final ImageView iv=new ImageView(this); 
				// The image loads into an ImageView that is never attached to a layout. On success
				// its drawable becomes the banner background; a failed load leaves the background
				// as it was.
				Picasso.with(this).load( getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg").into(iv, new Callback() {
					@Override
					public void onSuccess() {
						lll.setBackground((BitmapDrawable) iv.getDrawable());
					}

					@Override
					public void onError() {
					}
				});

			
			// The list is built in code, given no dividers, and added to mailLayout, which the
			// layout file provides.
			ListView lv = new ListView(this);
				lv.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
				LayoutParams p = (LayoutParams) lv.getLayoutParams();
				p.gravity=Gravity.CENTER;
				lv.setDividerHeight(0);
				MyCustomAdapter adaptor = new MyCustomAdapter();
				lv.setAdapter(adaptor);
				p.gravity = Gravity.CENTER;
				LinearLayout l2 = (LinearLayout) findViewById(R.id.mailLayout);
				l2.addView(lv);
		}
		
	}
	
    /**
     * Returns false when there is no active network; otherwise returns whether that network
     * reports itself connected.
     */
    public boolean isConn() {
        ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() == null) {
            return false;
        }
        else
            return (conMgr.getActiveNetworkInfo().isConnected());
    }
	
	/**
	 * Reads the reply to a sale handler's Otobus request and fills BiletFiyat from the BiletFiyati
	 * of the SeyahatTipleri element whose SeyahatAdi is "Normal". Callers test BiletFiyat for ""
	 * afterwards to decide whether to go on.
	 */
	private void PopulateOtobusFiyat(String Veri) {
		BiletFiyat="";
		try {

	        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        InputSource is = new InputSource();
	        is.setCharacterStream(new StringReader(Veri));
	        Document doc = db.parse(is); 
	        
	        NodeList nodes = doc.getElementsByTagName("SeyahatTipleri");
	        
	       HashMap<String, String> map = new HashMap<String, String>();
	        // When several elements are named "Normal", the last one wins.
	        for (int i = 0; i < nodes.getLength(); i++) {
	            Element element = (Element) nodes.item(i);
	            
	            if (
	            		getCharacterDataFromElement((Element) element.getElementsByTagName("SeyahatAdi").item(0)).equals("Normal"))
					 BiletFiyat=getCharacterDataFromElement((Element) element.getElementsByTagName("BiletFiyati").item(0));
	        }
	        // Finding no "Normal" entry counts as a failure, and the catch below reports it the
	        // same way as a parse error.
	        if (BiletFiyat.equals("")) throw new Exception("BiletFiyati");
	    } 
	    catch (Exception ex) {

	    	// On failure an in-place dialog is shown and AlertDialogActivity is started as well;
	    	// when no "Normal" entry was found, BiletFiyat stays "".
	    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setMessage("hata");
			alertDialog.setPositiveButton("Ok",null);
			alertDialog.show();
	    	
	 
		Intent intent = new Intent(PnrOzet.this, AlertDialogActivity.class);
		intent.putExtra("hataBaslik", "HATA OLUŞTU");
		intent.putExtra("hataMesaj", "Lütfen tekrar deneyiniz.");
		startActivity(intent);
			return;
		}
		
	}
	
	/**
	 * Parses Veri: each Table element is a passenger row, kept only when its PNRNo matches
	 * BundlePnrNu, and each Sefer element supplies the departure timestamp. Any exception, such as
	 * a missing tag or a non-numeric seat or fare, stops parsing and opens AlertDialogActivity,
	 * and the fields keep whatever was set by then.
	 */
	private void populateList(String Veri) {
		try {
			 
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        InputSource is = new InputSource();
	        is.setCharacterStream(new StringReader(Veri));
	        
	        Document doc = db.parse(is);
	        NodeList nodes1 = doc.getElementsByTagName("Table");
	        NodeList nodes2 = doc.getElementsByTagName("Sefer");
	        
	        HashMap<String, String> map = new HashMap<String, String>();
	       
	        list.clear();
	        // Sized for every Table element because the match count isn't known yet;
	        // kullanilacakPnr is the index of the next free row.
	        pnrDetay=new String[nodes1.getLength()][5];
	        AdiSoyadi=new String[nodes1.getLength()];
	        int kullanilacakPnr=0;
	        for (int i = 0; i < nodes1.getLength(); i++) {
	            Element element = (Element) nodes1.item(i);
	            // getCharacterDataFromElement needs the tag to exist: a missing PNRNo makes
	            // item(0) null and throws, which ends parsing through the outer catch.
	            String satirPnrNu=getCharacterDataFromElement((Element) element.getElementsByTagName("PNRNo").item(0));
	            if (BundlePnrNu.equals(satirPnrNu)) {
	            	PrnNu=satirPnrNu;
		          Calendar cal = Calendar.getInstance();
		          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); 
	            
	            SeferTarihi=(getCharacterDataFromElement((Element) element.getElementsByTagName("Sefer_Tarihi").item(0)));
	            try {
					// A parse failure here is only printed, and cal keeps the current time.
					cal.setTime(sdf.parse(getCharacterDataFromElement((Element) element.getElementsByTagName("Sefer_Tarihi").item(0))));

				} catch (ParseException e1) {
					e1.printStackTrace();
				}
	            
	            SeferSaati=(getCharacterDataFromElement((Element) element.getElementsByTagName("Sefer_Saati").item(0)));
	            PnrDurum=(getCharacterDataFromElement((Element) element.getElementsByTagName("PNRDurum").item(0)));
	            try {
					// Internet_saati overwrites the Sefer_Tarihi value in cal, so Nezaman and
					// YerelInternetSaat come from Internet_saati whenever it parses.
					cal.setTime(sdf.parse(getCharacterDataFromElement((Element) element.getElementsByTagName("Internet_saati").item(0))));
				} catch (ParseException e) {
					e.printStackTrace();
				}
	            
	            // Two-digit day and month, four-digit year, then hour and minute, joined with
	            // dots.
	            Nezaman=String.format("%td.%tm.%tY %tH.%tM",cal,cal,cal,cal,cal);
	            // This exact value is treated as no time: Nezaman becomes empty, and the adapter
	            // then hides nezamanLayout.
	            if (Nezaman.equals("01.01.1900 00.00")) {
					Nezaman="";
				}
	            // Written to SeferSayfa as day of month, short month name, year and weekday, in
	            // the default locale.
	            SeferSayfa.YerelInternetSaat= String.format("%te %tb %tY %tA",cal,cal,cal,cal);
	            
	            // Rezerve_Saati is read only for statuses other than "0" and "2". It reuses cal,
	            // so MaximumRezerveTarihiSaati gets the same dotted format as Nezaman.
	            if (!PnrDurum.equals("0")&&!PnrDurum.equals("2")) {
					try {
						cal.setTime(sdf.parse(getCharacterDataFromElement((Element) element.getElementsByTagName("Rezerve_Saati").item(0))));
						MaximumRezerveTarihiSaati=String.format("%td.%tm.%tY %tH.%tM",cal,cal,cal,cal,cal);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
	            Nereden=getCharacterDataFromElement((Element) element.getElementsByTagName("KalkisYeri").item(0));
	            Nereye=getCharacterDataFromElement((Element) element.getElementsByTagName("VarisYeri").item(0));
	           map.put("AdiSoyadi", getCharacterDataFromElement((Element) element.getElementsByTagName("Adi_Soyadi").item(0)));
	          
	           pnrDetay[kullanilacakPnr][0]=getCharacterDataFromElement((Element) element.getElementsByTagName("Adi_Soyadi").item(0));
	           AdiSoyadi[kullanilacakPnr]=getCharacterDataFromElement((Element) element.getElementsByTagName("Adi_Soyadi").item(0));
	           map.put("KoltukNo", getCharacterDataFromElement((Element) element.getElementsByTagName("Koltuk_No").item(0)));
	           
	           pnrDetay[kullanilacakPnr][1]=getCharacterDataFromElement((Element) element.getElementsByTagName("Koltuk_No").item(0));
	           // Integer.parseInt rejects a missing seat ("?" from getCharacterDataFromElement)
	           // and any non-numeric text, which aborts the whole parse.
	           koltukNu.add(Integer.parseInt(getCharacterDataFromElement((Element) element.getElementsByTagName("Koltuk_No").item(0))));
	           HatNo=(getCharacterDataFromElement((Element) element.getElementsByTagName("Hat_No").item(0)));
	           map.put("IslemTarihi", getCharacterDataFromElement((Element) element.getElementsByTagName("Islem_Tarihi").item(0)));
	           pnrDetay[kullanilacakPnr][3]=getCharacterDataFromElement((Element) element.getElementsByTagName("Islem_Tarihi").item(0));
	           
	           pnrDetay[kullanilacakPnr][4]=getCharacterDataFromElement((Element) element.getElementsByTagName("Cinsiyet").item(0));
	           // The last matching row sets the static KoltukSayfa.cinsiyet: "Bay" gives "2" and
	           // any other value gives "1".
	           if (getCharacterDataFromElement((Element) element.getElementsByTagName("Cinsiyet").item(0)).equals("Bay")) {
				   KoltukSayfa.cinsiyet="2";
	           }
	           else {
					KoltukSayfa.cinsiyet="1";
				}
	           Email=(getCharacterDataFromElement(((Element) element.getElementsByTagName("Email").item(0))));
	           Telefon=getCharacterDataFromElement((Element) element.getElementsByTagName("Telefon").item(0));
	           SeferSayfa.SeferTakip=getCharacterDataFromElement((Element) element.getElementsByTagName("SeferTakipNo").item(0));
	           // Fares are read only when PnrDurum isn't "1". The last five characters are dropped
	           // before parsing, so "120.0000" gives 120, and a value of five characters or fewer
	           // throws.
	           if (!PnrDurum.equals("1")) {
	        	   map.put("BiletFiyati", getCharacterDataFromElement((Element) element.getElementsByTagName("Bilet_Fiyati").item(0)));
	        	   pnrDetay[kullanilacakPnr][2]=(getCharacterDataFromElement((Element) element.getElementsByTagName("Bilet_Fiyati").item(0)));
				
	        	   BirimFiyat=Integer.parseInt(pnrDetay[kullanilacakPnr][2].substring(0, pnrDetay[kullanilacakPnr][2].length()-5));
	        	   
				}
	           kullanilacakPnr=kullanilacakPnr+1;
	           // The map is replaced after it is added, so each passenger keeps a map of its own.
	           list.add(map);

	           	map= new HashMap<String, String>();
	        }
	        }
	        // Trims the null tail, so AdiSoyadi.length equals the number of matching passengers.
	        AdiSoyadi=Arrays.copyOf(AdiSoyadi, kullanilacakPnr);
	        for (int i = 0; i < nodes2.getLength(); i++) {
	            Element element = (Element) nodes2.item(i);
            	// Characters 0 to 11 keep the date and the 'T' separator, and 11 to 16 keep HH:mm,
            	// so the value needs at least 16 characters. The last Sefer element wins.
            	tarihBundle=getCharacterDataFromElement((Element) element.getElementsByTagName("YerelTarihSaat").item(0)).substring(0, 11);
            	saat=getCharacterDataFromElement((Element) element.getElementsByTagName("YerelTarihSaat").item(0)).substring(11, 16);
            	 YerelTarihSaat=getCharacterDataFromElement((Element) element.getElementsByTagName("YerelTarihSaat").item(0));

 	           if (PnrDurum.equals("1")) {
 	        	   	BiletFiyat=(getCharacterDataFromElement((Element) element.getElementsByTagName("BiletFiyatiInternet").item(0)));
    			}
	        	
	        }
	        
	        // The total is the unit fare times the passenger count, so 120 × 3 gives "360". It
	        // runs after the Sefer loop and replaces any BiletFiyatiInternet value stored there;
	        // when no fare was read, BirimFiyat is still 0.
	        BiletFiyat=Integer.toString((Integer.parseInt(BirimFiyat.toString()))*(AdiSoyadi.length));
	        
	        
	    } 
	    catch (Exception ex) {
	 
		Intent intent = new Intent(PnrOzet.this, AlertDialogActivity.class);
		intent.putExtra("hataBaslik", "HATA OLUŞTU");
		intent.putExtra("hataMesaj", "Lütfen tekrar deneyiniz.");
		startActivity(intent);
			return;
		}
	 	}
	
	
	
	   /**
	    * Wires the four bottom buttons. Each one runs arkaPlanIsleri to show a progress dialog and
	    * then starts its target; the third button is hidden when Ara.UyelikAktif is "0".
	    */
	   public void AltMenu(){
		  Button arama = (Button) findViewById(R.id.button1);
		  Button bilet = (Button) findViewById(R.id.button2);
		  Button uyelik = (Button) findViewById(R.id.button3);
		  if (Ara.UyelikAktif.equals("0")) {
			  uyelik.setVisibility(View.GONE);
		  }
		  
		  Button dahaFazla = (Button) findViewById(R.id.button4);
		  
		  arama.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new arkaPlanIsleri().execute();
					Intent intent= new Intent();
					intent.setClass(PnrOzet.this, Ara.class); 
					startActivity(intent);
					
				}
			});
		  bilet.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new arkaPlanIsleri().execute();
					Intent intent= new Intent();
					intent.setClass(PnrOzet.this, BiletSayfa.class); 
					startActivity(intent);
				}
			});
		  uyelik.setOnClickListener(new OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  new arkaPlanIsleri().execute();
				  // Started by action string, so the target activity must declare a matching
				  // intent filter; the GirisIslem extra is set to "Giris".
				  Intent intent= new Intent("com.melletor.lideradana.UYELIKSAYFA"); 
				  Bundle pnrNo = new Bundle(); 
				  pnrNo.putString("GirisIslem", "Giris");
  				intent.putExtras(pnrNo);
				  
				  startActivity(intent);
			  }
		  });
		  dahaFazla.setOnClickListener(new OnClickListener() {			  
			  @Override
			  public void onClick(View v) {
				  new arkaPlanIsleri().execute();
				  Intent intent= new Intent("com.melletor.lideradana.DAHAFAZLA"); 
				  startActivity(intent);
			  }
		  });
	}
	   
	   /**
	    * Joins the seat numbers with a comma and three spaces, so [3, 7, 12] gives "3,   7,   12";
	    * an empty list gives "".
	    */
	   public String KoltukNu() {
		   String KoltukNu="";
			if (koltukNu.size()!=0) {
					for (int i = 0; i < koltukNu.size(); i++) {
					KoltukNu= KoltukNu+ koltukNu.get(i).toString();  		
					if (i!=koltukNu.size()-1) {
						KoltukNu=KoltukNu+",   ";
					}
					}	
			}
			return KoltukNu;
	   }
	   
	   /**
	    * Request 102 comes only from message(), so closing any result dialog leads to BiletSayfa,
	    * whatever the result code.
	    */
	   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			
			switch(requestCode) { 

			case (102) : { 
				if (requestCode==102) {
					Intent intent= new Intent();
					intent.setClass(PnrOzet.this, BiletSayfa.class);  
					startActivity(intent);
				}

				
			}
			}
	   }

	   /**
	    * Shows the current message text in AlertDialogActivity under request 102, so callers must
	    * set message first.
	    */
	   public void message(){

			Intent intent = new Intent(PnrOzet.this, AlertDialogActivity.class);
			intent.putExtra("hataBaslik", "İŞLEM SONUCU");
			intent.putExtra("hataMesaj", message);
			startActivityForResult(intent, 102);
				return;
	   }	

	/**
	 * Returns the first child's text when it is a text or CDATA node. An empty element, or one
	 * whose first child is an element, gives "?", and a null element throws.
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
	 * Renders one row per matching passenger. Every value comes from the activity's shared state,
	 * and position indexes both pnrDetay and AdiSoyadi.
	 */
	class MyCustomAdapter extends BaseAdapter {
		String[] data_text=null;
		int[] data_image=null;
		@Override
		public int getCount() {
			// The row count follows list, which populateList fills in step with pnrDetay.
			return list.size();
		}

		@Override
		public String getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row=null;
			LayoutInflater inflater=getLayoutInflater();
			
			row=inflater.inflate(R.layout.pnrozetlist, parent,false);
			
			LinearLayout bilgilendirmeLayout = (LinearLayout) row.findViewById(R.id.ToplamUcretTextLayout);
			LinearLayout pnrOzetList = (LinearLayout) row.findViewById(R.id.PnrOzetListLayout);
			LinearLayout nezamanLayout = (LinearLayout) row.findViewById(R.id.nezamanLayout);
			// The summary and total sections appear only on the first row.
			if (position!=0) {
				
				pnrOzetList.setVisibility(View.GONE);
				bilgilendirmeLayout.setVisibility(View.GONE);
			}
			if (Nezaman.equals("")) {
				nezamanLayout.setVisibility(View.GONE);
			}
			// ILK SATIR BILGILENDIRME
			TextView PnrNoText=(TextView) row.findViewById(R.id.PnrNoText);
			TextView NeredenText=(TextView) row.findViewById(R.id.NeredenText);
			TextView NereyeText=(TextView) row.findViewById(R.id.NereyeText);
			TextView TarihText=(TextView) row.findViewById(R.id.TarihText);
			TextView ToplamUcretText=(TextView) row.findViewById(R.id.ToplamUcretText);
			
			final Button SatisPnrDetay= (Button) row.findViewById(R.id.SatisPnrDetay);
			final Button IptalPnrDetay= (Button) row.findViewById(R.id.IptalPnrDetay);
			final Button AcikAlPnrDetay= (Button) row.findViewById(R.id.AcikAlPnrDetay);
			
			final Button SatisPnr= (Button) row.findViewById(R.id.SatisPnr);
			final Button IptalPnr= (Button) row.findViewById(R.id.IptalPnr);
			final Button AcikAlPnr= (Button) row.findViewById(R.id.AcikAlPnr);
			final Button iadeButton = (Button) row.findViewById(R.id.iadeButton);
			final Button iadeDetay = (Button) row.findViewById(R.id.iadeDetay);
			// TUM PNRLERI GOREN TEKSYT
			TextView Text1=(TextView) row.findViewById(R.id.text1);
			TextView Text2=(TextView) row.findViewById(R.id.text2);
			TextView KoltukNuText=(TextView) row.findViewById(R.id.KoltukNuText);
			TextView FiyatCinsiyetText=(TextView) row.findViewById(R.id.FiyatCinsiyetText);
			TextView Text3=(TextView) row.findViewById(R.id.text3);
			TextView Text4=(TextView) row.findViewById(R.id.text4);
			
			
		 PnrNoText.setText(PrnNu);

		 NeredenText.setText(Nereden);
		 NereyeText.setText(Nereye);
		 TarihText.setText(Nezaman);
		 ToplamUcretText.setText(MaximumRezerveTarihiSaati);
		 
		 Text1.setText(pnrDetay[position][0]);
		 Text2.setText(pnrDetay[position][1]);
		 // Reorders Islem_Tarihi as characters 8–10 (day), 4–7 ("-MM"), "-", 0–4 (year), a space,
		 // then 11–16 (time), so "YYYY-MM-DDThh:mm…" becomes "DD-MM-YYYY hh:mm". The value needs
		 // at least 16 characters.
		 Text4.setText(pnrDetay[position][3].subSequence(8, 10).toString()+pnrDetay[position][3].subSequence(4, 7).toString()+
				 "-"+pnrDetay[position][3].subSequence(0, 4).toString()+" "+pnrDetay[position][3].subSequence(11, 16).toString());
		 // One postData instance per row, shared by all of that row's button handlers.
		 final postData postData = new postData();
		 
		 	AcikAlPnr.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						ProgressDialog dialog = new ProgressDialog(PnrOzet.this,AlertDialog.THEME_HOLO_DARK);
						dialog.setMessage("Yükleniyor...");
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					// Sends PnrIslemTip 2 for the whole PNR, with PnrKoltukNo 0. The progress
					// dialog goes up before postdata and is dismissed after it returns, all inside
					// the click handler.
					message=postData.postdata( getResources().getString(R.string.FirmaURL) ,"<PnrIslem><PnrNo>"+PrnNu+"</PnrNo>" +
							"<PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+
							"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>");
					dialog.dismiss();
					// A case-insensitive search for "true" anywhere in the reply counts as
					// success, and any other reply shows the error text. Either way message()
					// opens the result dialog, and closing it leads to BiletSayfa.
					Pattern p = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
					if (p.matcher(message).find()) {
						message="Biletiniz Açığa Alınmıştır.";
						message();
					}
					else{
						message="İşlem Sırasında HATA oluşmuştur.";
						message();
					}
					
					}
			});
		 
		 
		 	AcikAlPnrDetay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						ProgressDialog dialog = new ProgressDialog(PnrOzet.this,AlertDialog.THEME_HOLO_DARK);
						dialog.setMessage("Yükleniyor...");
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					// Same request as the whole-PNR one, but PnrKoltukNo is this row's seat from
					// pnrDetay[position][1].
					message=postData.postdata( getResources().getString(R.string.FirmaURL) ,"<PnrIslem><PnrNo>"+PrnNu+"</PnrNo>" +
							"<PnrKoltukNo>"+pnrDetay[position][1]+"</PnrKoltukNo><WebUyeNo>"+WebUyeNo+
							"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>");
					dialog.dismiss();
					Pattern p = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
					if (p.matcher(message).find()) {
						message="Biletiniz Açığa Alınmıştır.";
						message();
					}
					else{
						message="İşlem Sırasında HATA oluşmuştur.";
						message();
					}
					}
			});
		 	IptalPnr.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						ProgressDialog dialog = new ProgressDialog(PnrOzet.this,AlertDialog.THEME_HOLO_DARK);
						dialog.setMessage("Yükleniyor...");
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					// PnrIslemTip 1 covers every seat of the PNR; the detail button below sends it
					// for this row's seat only.
					message=postData.postdata( getResources().getString(R.string.FirmaURL) ,"<PnrIslem><PnrNo>"+PrnNu+"</PnrNo>" +
							"<PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+
							"</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>");
					dialog.dismiss();
					Pattern p = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
					if (p.matcher(message).find()) {
						message="Biletiniz İptal Edilmiştir.";
						message();
					}
					else{
						message="İşlem Sırasında HATA oluşmuştur.";
						message();
					}
					}
			});
		 	IptalPnrDetay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						ProgressDialog dialog = new ProgressDialog(PnrOzet.this,AlertDialog.THEME_HOLO_DARK);
						dialog.setMessage("Yükleniyor...");
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					message=postData.postdata( getResources().getString(R.string.FirmaURL) ,"<PnrIslem><PnrNo>"+PrnNu+"</PnrNo>" +
							"<PnrKoltukNo>"+pnrDetay[position][1]+"</PnrKoltukNo><WebUyeNo>"+WebUyeNo+
							"</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>");
					dialog.dismiss();
					Pattern p = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
					if (p.matcher(message).find()) {
						message="Biletiniz İptal Edilmiştir.";
						message();
					}
					else{
						message="İşlem Sırasında HATA oluşmuştur.";
						message();
					}
					}
			});
		 
		 	SatisPnr.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Only status "1" goes on to the sale screen; status "2" goes back to Ara, and
					// any other status does nothing.
					if (PnrDurum.equals("1")) {
							// Queries the route for one passenger, using the first ten characters
							// of SeferTarihi together with SeferSaati and HatNo, to get the
							// current fare.
							String Veri = "<Otobus><FirmaNo>"+Ara.FirmaNo+"</FirmaNo><KalkisAdi>"+Nereden+"</KalkisAdi>" +
									"<VarisAdi>"+Nereye+"</VarisAdi><Tarih>"+SeferTarihi.substring(0, 10)+"</Tarih><Saat>"+SeferSaati+
									"</Saat><HatNo>"+HatNo+"</HatNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><YolcuSayisi>1</YolcuSayisi></Otobus>";
								ProgressDialog dialog = new ProgressDialog(PnrOzet.this,AlertDialog.THEME_HOLO_DARK);
								dialog.setMessage("Yükleniyor...");
								dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								dialog.setCanceledOnTouchOutside(false);
								dialog.show();
							String back = postData.postdata( getResources().getString(R.string.FirmaURL) , Veri);
							dialog.dismiss();
							PopulateOtobusFiyat(back);
							// An empty fare means PopulateOtobusFiyat has already reported an
							// error, so the sale stops here.
							if (BiletFiyat.equals("")) return;
							// parseInt needs the fare to be a whole number. The total then
							// multiplies it by every passenger, so 150 with two names gives "300".
							BirimFiyat=Integer.parseInt(BiletFiyat);
					        BiletFiyat=Integer.toString((BirimFiyat)*(AdiSoyadi.length));
							// Each single-key Bundle is merged into the intent's extras. The keys
							// are distinct, so the merge order doesn't matter. The sale screen
							// gets every passenger name, all seats, and list.size() as
							// YolcuSayisi.
							Intent intent= new Intent("com.melletor.lideradana.SATISEKRAN"); 
							Bundle PnrXmlBundle = new Bundle();
							Bundle EmailBundle = new Bundle();
							Bundle TelefonBundle = new Bundle();
							Bundle AdiSoyadiBundle = new Bundle();
							Bundle KalkisSehirBundle = new Bundle();
							Bundle VarisSehirBundle = new Bundle();
							Bundle SaatBundle = new Bundle();
							Bundle TarihBundle = new Bundle();
							Bundle BirimFiyatBundle = new Bundle();
							Bundle KoltukNuBundle = new Bundle();
							Bundle KoltukNuBundle2 = new Bundle();
							Bundle hatNoBundle = new Bundle();
							Bundle YolcuSayisiBundle = new Bundle();
							Bundle islemTipiBundle = new Bundle();
							Bundle SatisTipiBundle = new Bundle();
							Bundle SeferTarihiBundle = new Bundle();
							Bundle SeferSaatiBundle = new Bundle();
							Bundle MaxRezerveBundle = new Bundle();
							
							PnrXmlBundle.putString("PnrXml", "<RezervePnrNo>"+PrnNu+"</RezervePnrNo>");
							EmailBundle.putString("Email", Email);
							SatisTipiBundle.putString("SatisTipi", "RezervasyondanSatis");
							TelefonBundle.putString("Telefon", Telefon);
							AdiSoyadiBundle.putStringArray("AdiSoyadi", AdiSoyadi);
							KalkisSehirBundle.putString("KalkisSehir",Nereden);
							VarisSehirBundle.putString("VarisSehir", Nereye);
							SaatBundle.putString("Saat", saat);
							TarihBundle.putString("Tarih", tarihBundle);
							SeferTarihiBundle.putString("SeferTarih", SeferTarihi);
							SeferSaatiBundle.putString("SeferSaat", SeferSaati);
							// Resets the static SeferSayfa.TarihSeferSayfa before the sale screen
							// opens.
							SeferSayfa.TarihSeferSayfa=null;
							BirimFiyatBundle.putString("BirimFiyat", BirimFiyat.toString());
							KoltukNuBundle.putString("KoltukNuFunction", KoltukNu());
							KoltukNuBundle2.putIntegerArrayList("KoltukNuArray", koltukNu);
							
							hatNoBundle.putString("hatNu", HatNo);
							YolcuSayisiBundle.putString("YolcuSayisi", Integer.toString(list.size()));
							islemTipiBundle.putString("IslemTipi", mainData.islemTipi("Satis"));
							MaxRezerveBundle.putString("MaxRezerveTarihBundle", "22");
							
							intent.putExtras(SatisTipiBundle);
							intent.putExtras(PnrXmlBundle);
							intent.putExtras(EmailBundle);
							intent.putExtras(TelefonBundle);
							intent.putExtras(AdiSoyadiBundle);
					   		intent.putExtras(islemTipiBundle);
							intent.putExtras(KalkisSehirBundle);
							intent.putExtras(VarisSehirBundle);
							intent.putExtras(BirimFiyatBundle);
							intent.putExtras(KoltukNuBundle);
							intent.putExtras(KoltukNuBundle2);
							intent.putExtras(SaatBundle);
							intent.putExtras(TarihBundle);
							intent.putExtras(YolcuSayisiBundle);
							intent.putExtras(hatNoBundle);
							intent.putExtras(MaxRezerveBundle);
							intent.putExtras(SeferTarihiBundle);
							intent.putExtras(SeferSaatiBundle);
							startActivity(intent);

						}
					else if (PnrDurum.equals("2")) {
						Intent intent= new Intent();
						intent.setClass(PnrOzet.this, Ara.class);  
						startActivity(intent);
					}
					}
			});
		 SatisPnrDetay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (PnrDurum.equals("1")) {
						String Veri = "<Otobus><FirmaNo>"+Ara.FirmaNo+"</FirmaNo><KalkisAdi>"+Nereden+"</KalkisAdi>" +
								"<VarisAdi>"+Nereye+"</VarisAdi><Tarih>"+SeferTarihi.substring(0, 10)+"</Tarih><Saat>"+SeferSaati+
								"</Saat><HatNo>"+HatNo+"</HatNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><YolcuSayisi>1</YolcuSayisi></Otobus>";
							ProgressDialog dialog = new ProgressDialog(PnrOzet.this,AlertDialog.THEME_HOLO_DARK);
							dialog.setMessage("Yükleniyor...");
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
						String back = postData.postdata( getResources().getString(R.string.FirmaURL) , Veri);
						dialog.dismiss();
						
						PopulateOtobusFiyat(back);
						if (BiletFiyat.equals("")) return;
								BirimFiyat=Integer.parseInt(BiletFiyat);
						     	
						Intent intent= new Intent("com.melletor.lideradana.SATISEKRAN"); 
						Bundle PnrXmlBundle = new Bundle();
						Bundle EmailBundle = new Bundle();
						Bundle TelefonBundle = new Bundle();
						Bundle AdiSoyadiBundle = new Bundle();
						Bundle KalkisSehirBundle = new Bundle();
						Bundle VarisSehirBundle = new Bundle();
						Bundle SaatBundle = new Bundle();
						Bundle TarihBundle = new Bundle();
						Bundle BirimFiyatBundle = new Bundle();
						Bundle KoltukNuBundle = new Bundle();
						Bundle KoltukNuBundle2 = new Bundle();
						Bundle hatNoBundle = new Bundle();
						Bundle YolcuSayisiBundle = new Bundle();
						Bundle islemTipiBundle = new Bundle();
						Bundle SatisTipiBundle = new Bundle();
						Bundle SeferTarihiBundle = new Bundle();
						Bundle SeferSaatiBundle = new Bundle();
						Bundle MaxRezerveBundle = new Bundle();
						
						
						PnrXmlBundle.putString("PnrXml", "<RezervePnrNo>"+PrnNu+"</RezervePnrNo>");
						EmailBundle.putString("Email", Email);
						SatisTipiBundle.putString("SatisTipi", "RezervasyondanSatis");
						TelefonBundle.putString("Telefon", Telefon);
						
						// Single-passenger sale: only this row's name and seat and a YolcuSayisi
						// of "1" are passed, and BirimFiyat is sent without multiplying.
						String[] strA2 = new String[1];
						strA2[0] = AdiSoyadi[position];
						AdiSoyadiBundle.putStringArray("AdiSoyadi", strA2);
						
						KalkisSehirBundle.putString("KalkisSehir",Nereden);
						VarisSehirBundle.putString("VarisSehir", Nereye);
						SaatBundle.putString("Saat", saat);
						TarihBundle.putString("Tarih", tarihBundle);
						SeferTarihiBundle.putString("SeferTarih", SeferTarihi);
						SeferSaatiBundle.putString("SeferSaat", SeferSaati);
						SeferSayfa.TarihSeferSayfa=null;
						BirimFiyatBundle.putString("BirimFiyat", BirimFiyat.toString());
						
						
						KoltukNuBundle.putString("KoltukNuFunction", pnrDetay[position][1]);
						ArrayList<Integer> koltuk= new ArrayList<Integer>();
						
						// The seat text must parse as an integer, or this click throws.
						koltuk.add(Integer.parseInt(pnrDetay[position][1]));
						KoltukNuBundle2.putIntegerArrayList("KoltukNuArray", koltuk);
						
						hatNoBundle.putString("hatNu", HatNo);
						YolcuSayisiBundle.putString("YolcuSayisi", "1");
						islemTipiBundle.putString("IslemTipi", mainData.islemTipi("Satis"));
						MaxRezerveBundle.putString("MaxRezerveTarihBundle", "22");
						
						intent.putExtras(SatisTipiBundle);
						intent.putExtras(PnrXmlBundle);
						intent.putExtras(EmailBundle);
						intent.putExtras(TelefonBundle);
						intent.putExtras(AdiSoyadiBundle);
				   		intent.putExtras(islemTipiBundle);
						intent.putExtras(KalkisSehirBundle);
						intent.putExtras(VarisSehirBundle);
						intent.putExtras(BirimFiyatBundle);
						intent.putExtras(KoltukNuBundle);
						intent.putExtras(KoltukNuBundle2);
						intent.putExtras(SaatBundle);
						intent.putExtras(TarihBundle);
						intent.putExtras(YolcuSayisiBundle);
						intent.putExtras(hatNoBundle);
						intent.putExtras(MaxRezerveBundle);
						intent.putExtras(SeferTarihiBundle);
						intent.putExtras(SeferSaatiBundle);
						startActivity(intent);

					}
					else 
					if (PnrDurum.equals("2")) {
						Intent intent= new Intent();
						intent.setClass(PnrOzet.this, Ara.class);  
						startActivity(intent);
					}
					}
			});
		 iadeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						ProgressDialog dialog = new ProgressDialog(PnrOzet.this,AlertDialog.THEME_HOLO_DARK);
						dialog.setMessage("Yükleniyor...");
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					// PnrIslemTip 8 for the whole PNR sends the total BiletFiyat as
					// PnrSatisIptalTutar; the detail button below sends BirimFiyat for one seat.
					message=postData.postdata( getResources().getString(R.string.FirmaURL) ,"<PnrIslem><PnrNo>"+PrnNu+"</PnrNo>" +
							"<PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+
							"</WebUyeNo><PnrIslemTip>8</PnrIslemTip>" +
							"<PnrSatisIptalTutar>"+BiletFiyat+"</PnrSatisIptalTutar>" +
							"<Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>");
					dialog.dismiss();
					Pattern p = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
					if (p.matcher(message).find()) {
						message="Biletiniz İade Edilmiştir.";
						message();
					}
					else{
						message="İşlem Sırasında HATA oluşmuştur.";
						message();
					}
					}
			});
		iadeDetay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					ProgressDialog dialog = new ProgressDialog(PnrOzet.this,AlertDialog.THEME_HOLO_DARK);
					dialog.setMessage("Yükleniyor...");
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				message=postData.postdata( getResources().getString(R.string.FirmaURL) ,"<PnrIslem><PnrNo>"+PrnNu+"</PnrNo>" +
						"<PnrKoltukNo>"+pnrDetay[position][1]+"</PnrKoltukNo><WebUyeNo>"+WebUyeNo+
						"</WebUyeNo><PnrIslemTip>8</PnrIslemTip>" +
						"<PnrSatisIptalTutar>"+BirimFiyat.toString()+"</PnrSatisIptalTutar>" +
						"<Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>");
				dialog.dismiss();
				Pattern p = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
				if (p.matcher(message).find()) {
					message="Biletiniz İade Edilmiştir.";
					message();
				}
				else{
					message="İşlem Sırasında HATA oluşmuştur.";
					message();
				}
				}
		});
 
		 
		 // Buttons not made visible here keep the visibility the pnrozetlist layout gives them.
		 // Status "0" shows the AcikAl buttons and the price, and shows the iade buttons only when
		 // Ara.BiletIptalAktif is "1".
		 if (PnrDurum.equals("0")) {
			 AcikAlPnrDetay.setVisibility(View.VISIBLE);
			 AcikAlPnr.setVisibility(View.VISIBLE);
			 KoltukNuText.setText("Koltuk No");
			 FiyatCinsiyetText.setText("Fiyat");
			 // Drops the last two characters of Bilet_Fiyati, so "120.0000" shows as "120.00 TL".
			 Text3.setText(pnrDetay[position][2].substring(0, pnrDetay[position][2].length()-2)+" TL");
			 if (Ara.BiletIptalAktif.equals("1")) {
				 iadeButton.setVisibility(View.VISIBLE);
				 iadeDetay.setVisibility(View.VISIBLE);
			}
			 
		}
			// Status "1" shows the OpsiyonLinear block, the sale and Iptal buttons, and the
			// Cinsiyet column in place of a price.
			if (PnrDurum.equals("1")) {
				LinearLayout opsiyonLinear = (LinearLayout) row.findViewById(R.id.OpsiyonLinear);
				opsiyonLinear.setVisibility(View.VISIBLE);
				SatisPnr.setVisibility(View.VISIBLE);
				IptalPnrDetay.setVisibility(View.VISIBLE);
				IptalPnr.setVisibility(View.VISIBLE);
				KoltukNuText.setText("Koltuk No");
				FiyatCinsiyetText.setText("Cinsiyet");
				Text3.setText(pnrDetay[position][4]);
				SatisPnrDetay.setVisibility(View.VISIBLE);
			}
			if (PnrDurum.equals("2")) {
				
				// INVISIBLE hides the detail sale button but keeps its space in the row. The
				// whole-PNR sale button is shown, and for status "2" its handler opens Ara.
				SatisPnrDetay.setVisibility(View.INVISIBLE);
				SatisPnr.setVisibility(View.VISIBLE);
				KoltukNuText.setText("Yolcu Sayısı:");
				FiyatCinsiyetText.setText("Fiyat:");
				Text3.setText(pnrDetay[position][2].substring(0, pnrDetay[position][2].length()-2)+" TL");
			}
			return row;
		}
		
		
		}


	/**
	 * Shows a progress dialog in onPreExecute and dismisses it in onPostExecute. doInBackground
	 * does no work, so the dialog appears only briefly while the next activity starts.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
	    /**
	     * The dialog is created with the task, and an AsyncTask runs only once, so each click
	     * makes a new instance.
	     */
	    private ProgressDialog dialog = new ProgressDialog(PnrOzet.this);

	    @Override

	    protected void onPostExecute(Void result) {
	    	dialog.dismiss();
	    }

	    @Override

	    protected void onPreExecute() {


	        this.dialog.setMessage("Yükleniyor...");


	        this.dialog.show();

	    }

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

	}
	
}
