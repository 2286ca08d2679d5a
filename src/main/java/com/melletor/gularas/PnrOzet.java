/*
 * Displays one booking's details (PNR number, route, travel time and passengers) and lets the user
 * act on the whole booking or on a single seat. onCreate checks connectivity, then populateList
 * parses the XML in the "Veri" extra and keeps only the Table rows whose PNRNo matches the "PnrNu"
 * extra. It copies their values into activity fields, the pnrDetay matrix and the list that sizes
 * the adapter. The reminder alarm, banner and list view are set up afterwards, so they read
 * whatever that parse left behind. MyCustomAdapter's buttons post XML requests through postData
 * and show the reply via message(), whose result leads to BiletSayfa through onActivityResult;
 * static fields of SeferSayfa and KoltukSayfa are written along the way.
 */
package com.melletor.gularas;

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

public class PnrOzet extends Activity {
	String[] text;
	/**
	 * One map per matched passenger row, rebuilt by populateList; its size is the adapter's row
	 * count and the whole-booking YolcuSayisi sent to the sale screen.
	 */
	final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	
    /**
     * The system creates the activity through this no-argument constructor, so text is filled
     * before onCreate runs.
     */
    public PnrOzet() {
		text = new String[] { "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten" };
	}



    /**
     * Per-booking values that populateList fills from the last matched Table row or the last Sefer
     * element, and that the adapter's handlers read when building requests. WebUyeNo starts as "0"
     * and is reloaded from preferences in onCreate.
     */
    String BundlePnrNu = "", PrnNu="", Veri="", Email="", Telefon="", Nereden="", Nereye="", Nezaman="", BiletFiyat="", PnrDurum="", message="", saat="", tarihBundle="",
    		YerelTarihSaat="", MaximumRezerveTarihiSaati, WebUyeNo="0", SeferTarihi="", HatNo="", SeferSaati="", Ilkislem="0";
    /**
     * Unit price: parsed in populateList and replaced by the sale handlers with the server fare;
     * it stays 0 when no row supplied a price.
     */
    Integer BirimFiyat = 0;
    /**
     * Per-passenger matrix indexed by matched-row order; populateList documents the column layout.
     */
    String pnrDetay[][];
    String AdiSoyadi[];
    /**
     * Seat numbers of matched rows in parse order; populateList appends to it and KoltukNu joins
     * it for the sale extras.
     */
    ArrayList<Integer> koltukNu = new ArrayList<Integer>();

    /**
     * The back key opens Ara instead of closing when the screen was started with Ilkislem "1";
     * otherwise it finishes. False is returned for every key code, including back, and super is
     * never called, so no key is reported as handled.
     */
    @Override
    public
    boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		if (Ilkislem != null && Ilkislem.equals("1")) {
    		Intent i = new Intent();
    		i.setClass(this, Ara.class);
    		startActivity(i);
    		}else{
    			finish();
    		}
            }
    	return false;
    }
	
	//Alarm
    private void scheduleNotification(Notification notification, long delay, Boolean Iptal) {
    	
    	//Id, PNR karakterlerinden
    	Integer ilkKarakter, altinciKarakter, bildirimId;
    	// The alarm id is the sum of the char codes at index 0 and 5 of PrnNu, so PrnNu needs at
    	// least six characters or charAt throws. For "AB1234", 'A' is 65 and '4' is 52, giving id
    	// 117. PNRs that share those two characters get the same id.
    	ilkKarakter = (int)PrnNu.charAt(0);
    	altinciKarakter = (int)PrnNu.charAt(5);
    	bildirimId = ilkKarakter + altinciKarakter;
        
    	// Both branches build a broadcast PendingIntent to NotificationPublisher with bildirimId
    	// as request code. PendingIntent matching ignores extras, so the cancel branch finds an
    	// alarm set earlier for the same id even though it carries a different notification.
    	if(!Iptal){
        Intent notificationIntent = new Intent(this, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, bildirimId);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
        // FLAG_UPDATE_CURRENT swaps the extras of an existing PendingIntent with the same id.
        // Calling set again with it replaces the earlier alarm, so rescheduling for the same PNR
        // keeps only the newest trigger time and notification.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, bildirimId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        //delay, takvim zamani (duvar saati) olarak verilir
        alarmManager.set(AlarmManager.RTC_WAKEUP, delay, pendingIntent);
    	}else{
    		 Intent notificationIntent = new Intent(this, NotificationPublisher.class);
 	        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, bildirimId);
 	        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
 	        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, bildirimId, notificationIntent, 0);
 	        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
 	        am.cancel(pendingIntent);
    	}
    }

    /**
     * Builds the reminder from the given title and text with the launcher icon. Tapping it opens
     * main with CLEAR_TOP and SINGLE_TOP, so an existing main instance on the back stack is reused
     * and the screens above it are closed. Request code 0 is used on every call, so all reminders
     * share one content PendingIntent.
     */
    @SuppressLint("NewApi")
	private Notification getNotification(String content, String title) {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setSmallIcon(R.drawable.ic_launcher);
        
        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(this, main.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this,0, resultIntent, 0);
        builder.setContentIntent(resultPendingIntent);
        
        return builder.build();
    }
    //Tarih dön
    public static Date convertFromStringToDateTimeZZZZ(String myDate){
        // Parses text shaped like yyyy-MM-ddTHH:mm:ss followed by a zone offset into a Date. A new
        // formatter is made per call. Any failure, including null input, is caught and returns
        // null, which onCreate treats as "no reminder".
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
       
        Date convertedDate = null;
        try {
            convertedDate = sourceFormat.parse(myDate);
        } catch (Exception e) {
            convertedDate = null;
            e.printStackTrace();
        }
        return convertedDate;
    }
       
	/**
	 * Order matters: populateList must run before the alarm block and before the adapter, since
	 * both read PnrDurum, YerelTarihSaat, list and pnrDetay, which it fills. Without a connection
	 * only the dialog is shown and none of the screen is set up.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pnrozetthema);
        if (!isConn()) {
            AlertDialog.Builder builder5 = new AlertDialog.Builder(PnrOzet.this);
            builder5.setTitle("Ba\u011flant\u0131 Sa\u011flanamad\u0131.");
            builder5.setMessage("L\u00fctfen \u0130nternet Ba\u011flant\u0131n\u0131z\u0131 \nKontrol Ediniz.  ");
            builder5.setPositiveButton("Ok", null);
            builder5.show();
        }else{
        
  
        SharedPreferences maccookies = getSharedPreferences(getApplicationInfo().packageName,Context.MODE_PRIVATE);
        // The static YerelInternetSaat is cleared here and set again by populateList from a
        // matched row; if no row matches it stays null.
        SeferSayfa.YerelInternetSaat = null;
        // WebUyeNo comes from the app-private preferences named after the package. A missing or
        // empty value falls back to "0", which is then sent in every request XML.
        WebUyeNo = maccookies.getString("WebUyeNo", "0");
        if(WebUyeNo.equals("")){
			WebUyeNo="0";
		}
      	
        // All three handles refer to the same extras. If the intent carries no extras, the
        // getString calls below throw NullPointerException.
        Bundle extras = getIntent().getExtras();
		Bundle extras1 = getIntent().getExtras();
		Bundle extras2 = getIntent().getExtras();
        BundlePnrNu = extras.getString("PnrNu");
        extras1.getString("AdTel");
        Veri = extras2.getString("Veri");
        Ilkislem = extras2.getString("Ilkislem");
        populateList(Veri);
        
		AltMenu();
		
		//Alarm Kurulum
		if(Ilkislem!=null&& Ilkislem.equals("1")){
		// The reminder is handled only when Ilkislem is "1". For PnrDurum "0" the trigger is three
		// hours before YerelTarihSaat, and for "1" it is four hours before; a departure at 14:00
		// with status "0" rings at 11:00. Calendar.add shifts the absolute time, rolling into the
		// previous day when needed.
		Calendar calendar = Calendar.getInstance();
		String bildirimMetni = "";
        if (PnrDurum.equals("0")) {
        	 bildirimMetni = "Seyahatinizin ba\u015flamas\u0131na \u00e7ok k\u0131sa bir s\u00fcre kald\u0131";
        	 Date yerelTarih = convertFromStringToDateTimeZZZZ(YerelTarihSaat);
        	 SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        	 // If YerelTarihSaat cannot be parsed, the reminder text is cleared, which later
        	 // suppresses scheduling; the calendar then still holds the current time.
        	 if (yerelTarih != null) calendar.setTime(yerelTarih); else bildirimMetni = "";
        	 //Bilet Uzerinden 3 Saat Once
        	calendar.add(Calendar.HOUR, -3);
        } else if (PnrDurum.equals("1")) {
        	 bildirimMetni = "Rezervasyon s\u00fcrenizin dolmas\u0131na \u00e7ok k\u0131sa zaman kald\u0131";
        	 Date yerelTarih = convertFromStringToDateTimeZZZZ(YerelTarihSaat);
        	 SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        	 if (yerelTarih != null) calendar.setTime(yerelTarih); else bildirimMetni = "";
        	 //Bilet Uzerinden 4 Saat Once
        	calendar.add(Calendar.HOUR, -4);
        }
        // A status containing "IPTAL" cancels any alarm with this PNR's id. Any other status
        // schedules only when a reminder text was chosen, so statuses other than "0" and "1"
        // neither schedule nor cancel.
        if (!PnrDurum.contains("IPTAL")) {
        	if (!bildirimMetni.equals(""))
        	scheduleNotification(getNotification(bildirimMetni, "Hat\u0131rlatma"),calendar.getTimeInMillis(), false);
        }else{
        	scheduleNotification(getNotification(bildirimMetni, "Hat\u0131rlatma"),calendar.getTimeInMillis(), true);	
        }
		}
		
		
		//bannerlayout
		LinearLayout bLayout = (LinearLayout)findViewById(R.id.imageBanner);
		WindowManager windowManager = (WindowManager)this.getSystemService(WINDOW_SERVICE);
		// The banner height is a quarter of the screen width; a 1080 px wide display gives a 1080
		// by 270 banner.
		LayoutParams params = new LinearLayout.LayoutParams(windowManager.getDefaultDisplay().getWidth(),windowManager.getDefaultDisplay().getWidth() / 4);
		bLayout.setLayoutParams(params);
		ImageView bannerLogo = new ImageView(this);
		// Picasso loads the image asynchronously into an ImageView that is never attached. Only on
		// success is its drawable copied to the banner layout's background; on error the banner
		// keeps its layout background.
		Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg").into(bannerLogo, new Callback() {
			@Override
			public void onSuccess() {
				bLayout.setBackground((BitmapDrawable) bannerLogo.getDrawable());
			}

			@Override
			public void onError() {
			}
		});
		
		// The list is built in code and added to mailLayout. Its length is list.size(), one row
		// per matched passenger.
		ListView listVieww = new ListView(this);	
	    LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	    layoutParams.gravity = Gravity.CENTER;
		listVieww.setLayoutParams(layoutParams);
		listVieww.setDividerHeight(0);
		MyCustomAdapter Adapter = new MyCustomAdapter();
		listVieww.setAdapter(Adapter);
		layoutParams.gravity = Gravity.CENTER;
		LinearLayout mailLayout = (LinearLayout)findViewById(R.id.mailLayout);
		mailLayout.addView(listVieww);
    }
        }     
    
        
    
    /**
     * Returns true only when there is an active network that reports itself connected; a null
     * NetworkInfo counts as offline.
     */
    public boolean isConn() {
        ConnectivityManager conn = (ConnectivityManager) this.getSystemService(this.CONNECTIVITY_SERVICE);
        if ((conn.getActiveNetworkInfo() == null)
                || (!conn.getActiveNetworkInfo().isConnected()))
            return false;
        else
            return true;
    }
    
		
	/**
	 * Wires the four bottom menu buttons. Each click first runs arkaPlanIsleri, which only flashes
	 * a progress dialog, and then starts its target screen. The membership and info screens are
	 * reached by intent action strings, the search and ticket screens by class.
	 */
	public void AltMenu(){
		
		Button btnAra = (Button) findViewById(R.id.button1);
        Button btnPnr = (Button) findViewById(R.id.button2);
        Button btnUyelik = (Button) findViewById(R.id.button3);
        Button btnBilgilendirme = (Button) findViewById(R.id.button4);
        // Ara.UyelikAktif must be non-null here. A value of "0" removes the membership button from
        // the layout entirely (GONE).
        String UyelikAktif = Ara.UyelikAktif;
        if (UyelikAktif.equals("0")) {
            btnUyelik.setVisibility(View.GONE);
        }
        btnAra.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
            	arkaPlanIsleri loginTask = new arkaPlanIsleri();
    			loginTask.execute();
    			
                Intent i = new Intent();
                i.setClass(PnrOzet.this, Ara.class);
                startActivity(i);
            }
        });
        
        btnPnr.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
            	
            	arkaPlanIsleri loginTask = new arkaPlanIsleri();
    			loginTask.execute();
    			
                Intent i = new Intent();
                i.setClass(PnrOzet.this, BiletSayfa.class);
                startActivity(i);
            }
        });

        btnUyelik.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {

            	arkaPlanIsleri loginTask = new arkaPlanIsleri();
    			loginTask.execute();
    			
            	Intent i = new Intent(
                        "com.melletor.gularas.UYELIKSAYFA");
                Bundle giris = new Bundle();
                // The membership screen receives GirisIslem "Giris" as its only extra.
                giris.putString("GirisIslem", "Giris");
                
                i.putExtras(giris);
                startActivity(i);
            }
        });
        
        btnBilgilendirme.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {

            	arkaPlanIsleri loginTask = new arkaPlanIsleri();
    			loginTask.execute();
    			
            	Intent i = new Intent(
                        "com.melletor.gularas.DAHAFAZLA");
                startActivity(i);
            }
        });
	}
	
	
	 /**
	  * Reads a fare from a bus-query reply. BiletFiyat is reset to "", then among all
	  * SeyahatTipleri elements the BiletFiyati of the one whose SeyahatAdi is "Normal" is kept,
	  * the last one if several match. Callers test BiletFiyat for "" to learn that it failed,
	  * because the error has already been shown here both as an inline dialog and through
	  * AlertDialogActivity.
	  */
	 private void PopulateOtobusFiyat(String Veri) {
			BiletFiyat = "";
			try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db;
			
				db = dbf.newDocumentBuilder();
				InputSource is = new InputSource();
		      	is.setCharacterStream(new StringReader(Veri));
		     
		      	            Document doc = db.parse(is); 
		      	            NodeList nl1 = doc.getElementsByTagName("SeyahatTipleri");
		      	            Element e1;
		      	            Element gul;
		      	          HashMap<String, String> temp = new HashMap<String, String>();
		      	            for (int i = 0; i < nl1.getLength(); i++) {
		      	            	e1 = (Element) nl1.item(i);
		      	            	gul = (Element) e1
		      							.getElementsByTagName("SeyahatAdi")
		      							.item(0);
		            		String SeyahatAdi = getCharacterDataFromElement(gul);
		            		if(SeyahatAdi.equals("Normal")){
		            			Element gul2 = (Element) e1
		          							.getElementsByTagName("BiletFiyati")
		          							.item(0);
		          	            BiletFiyat = getCharacterDataFromElement(gul2);
		                    }
		      	            }
		      	            // Throwing here sends the case with no "Normal" entry into the same
		      	            // error path as parse failures.
		      	            if (BiletFiyat.equals("")) throw new Exception();
			}catch (Exception e) {  			
				AlertDialog.Builder builder5 = new AlertDialog.Builder(PnrOzet.this);
					builder5.setMessage("hata");
					builder5.setPositiveButton("Ok", null);
					builder5.show();
					Intent hatabilgi = new Intent(PnrOzet.this, AlertDialogActivity.class);
					hatabilgi.putExtra("hataBaslik", "HATA OLU\u015eTU");
		            hatabilgi.putExtra("hataMesaj", "L\u00fctfen tekrar deneyiniz.");
		            startActivity(hatabilgi);
			}
			}

				
		/**
		 * Parses the booking XML, where each Table element is one passenger row and only rows
		 * whose PNRNo equals BundlePnrNu are used. Scalar fields such as route, dates, status,
		 * contact and line number are overwritten by every matched row, so the last one wins.
		 * Per-passenger values go into pnrDetay, AdiSoyadi, koltukNu and list at index satir. Any
		 * exception, such as a missing tag or a non-numeric seat or price, abandons the rest and
		 * opens the error screen, leaving fields partly filled.
		 */
		private void populateList(String Veri) {
		
			try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db;
			
			db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
		  	is.setCharacterStream(new StringReader(Veri));
		      Document doc = db.parse(is); 
		
		          NodeList nl = doc.getElementsByTagName("Table"); 
		          NodeList nl2 = doc.getElementsByTagName("Sefer");
		     
	    	Element e, e2;		          
	    	Element gul4, gul8, gul9, gul10, gul11, gul12, gul13, gul14, gul16, gul17, gul18, gul19;
	    	
	    	HashMap<String, String> temp = new HashMap<String, String>();
	    	
	    	// Clearing list makes the adapter count only the rows from this parse.
	    	list.clear();
	    	
	    	// Both arrays are sized to all Table rows but filled only up to satir, the number of
	    	// matched rows. The pnrDetay columns are 0 name, 1 seat, 2 price, 3 transaction date
	    	// and 4 gender. Slots past satir stay null; the adapter reads only indexes below
	    	// list.size(), which equals satir.
	    	String[][] pnrMainArray = new String[nl.getLength()][5];
	    	pnrDetay = pnrMainArray;
	    	
	    	String AdiSoyadiArray[] = new String[nl.getLength()];
	    	AdiSoyadi = AdiSoyadiArray;
	    	
	    	//Eslesen satirlarin sirasi
	    	int satir = 0;
            
	    	for (int i = 0; i < nl.getLength(); i++) {
		
	    		e = (Element) nl.item(i);
	    		String satirPnr = getCharacterDataFromElement((Element) e
	    				.getElementsByTagName("PNRNo")
	    				.item(0));
	    		
	    		// Rows for other PNRs are skipped entirely and do not advance satir.
	    		if (BundlePnrNu.equals(satirPnr)) {
	    		PrnNu = satirPnr;
	    		//Seyahat Tarihi	    		
                gul17 = (Element) e
                        .getElementsByTagName("Sefer_Tarihi")
                        .item(0);
                SeferTarihi = getCharacterDataFromElement(gul17);
                
                // One Calendar and one formatter are reused. Sefer_Tarihi is parsed first, then
                // Internet_saati overwrites it if it parses, so Nezaman and YerelInternetSaat show
                // Internet_saati and fall back to Sefer_Tarihi when it fails. The pattern has no
                // zone, so the text is read in the device time zone.
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                
                try {
                    calendar.setTime(s.parse(getCharacterDataFromElement(gul17)));
                } catch (ParseException exc) {
                    exc.printStackTrace();
                }

                gul18 = (Element) e
                        .getElementsByTagName("Sefer_Saati")
                        .item(0);
                SeferSaati = getCharacterDataFromElement(gul18);
                
                
                //Pnr Durum
                gul13 = (Element) e
                        .getElementsByTagName("PNRDurum")
                        .item(0);
                PnrDurum = getCharacterDataFromElement(gul13);

                //Internet Saat
                gul4 = (Element) e
                        .getElementsByTagName("Internet_saati")
                        .item(0);
                try {
                	calendar.setTime(s.parse(getCharacterDataFromElement(gul4)));
                } catch (ParseException exc) {
                    exc.printStackTrace();
                }

                // Nezaman is rendered as dd.MM.yyyy HH.mm. When the result equals the fixed text
                // checked below, it becomes "" and the adapter hides its time row.
                Nezaman = String.format("%1$td.%1$tm.%1$tY %1$tH.%1$tM", calendar);
                
                
                if(Nezaman.equals("01.01.1900 00.00")){
                    Nezaman = "";
                
                }
                // Written to the static SeferSayfa field as day of month, short month name, year
                // and full weekday name in the default locale.
                SeferSayfa.YerelInternetSaat = String.format("%1$te %1$tb %1$tY %1$tA", calendar);
               
                // Rezerve_Saati is read only for statuses other than "0" and "2", reusing the same
                // calendar. MaximumRezerveTarihiSaati, which the adapter shows in ToplamUcretText,
                // stays null when this is skipped or the text does not parse.
                if (!PnrDurum.equals("0") && !PnrDurum.equals("2")) {
                //Rezerve Tarihi 
                gul19 = (Element) e
                        .getElementsByTagName("Rezerve_Saati")
                        .item(0);
                
				try {
					calendar.setTime(s.parse(getCharacterDataFromElement(gul19)));
					MaximumRezerveTarihiSaati = String.format("%1$td.%1$tm.%1$tY %1$tH.%1$tM", calendar);
                 
					} catch (ParseException exc) {
					exc.printStackTrace();
					}
                }

                //Nereden
                Nereden = getCharacterDataFromElement((Element) e
                                .getElementsByTagName("KalkisYeri")
                                .item(0));
                
                //Nereye
                Nereye = getCharacterDataFromElement((Element) e
                                .getElementsByTagName("VarisYeri")
                                .item(0));

				//Adi Soyadi Listesi
				gul9 = (Element) e
						.getElementsByTagName("Adi_Soyadi")
						.item(0);
				temp.put("AdiSoyadi",getCharacterDataFromElement(gul9));
				pnrDetay[satir][0] = getCharacterDataFromElement(gul9);
				AdiSoyadi[satir] = getCharacterDataFromElement(gul9);
				
				//koltuk No Listesi
				gul10 = (Element) e
						.getElementsByTagName("Koltuk_No")
						.item(0);
				temp.put("KoltukNo",getCharacterDataFromElement(gul10));
				pnrDetay[satir][1] = getCharacterDataFromElement(gul10);
				// Integer.parseInt throws on a non-numeric seat, which aborts the whole parse
				// through the outer catch.
				koltukNu.add(Integer.parseInt(getCharacterDataFromElement(gul10)));
				
				//Hat Nu
				Element gul20;
				gul20 = (Element) e
						.getElementsByTagName("Hat_No")
						.item(0);
                HatNo = getCharacterDataFromElement(gul20);
				
				//Bilet Islem Tarihi Listesi
				gul11 = (Element) e
						.getElementsByTagName("Islem_Tarihi")
						.item(0);
				temp.put("IslemTarihi",getCharacterDataFromElement(gul11));
				pnrDetay[satir][3] = getCharacterDataFromElement(gul11);
				
				//Cinsiyet Listesi
				gul16 = (Element) e
						.getElementsByTagName("Cinsiyet")
						.item(0);
				pnrDetay[satir][4] = getCharacterDataFromElement(gul16);
				// Sets the static KoltukSayfa.cinsiyet to "2" for "Bay" and to "1" for anything
				// else, including the "?" returned for an empty element.
				if(getCharacterDataFromElement(gul16).equals("Bay")){
					KoltukSayfa.cinsiyet = "2";
				}else{
					KoltukSayfa.cinsiyet = "1";
				}
				
				//Email Telefon 
				Element gul21;
				gul21 = (Element) e
						.getElementsByTagName("Email")
						.item(0);
                Email = getCharacterDataFromElement(gul21);
                
                Element gul22;
				gul22 = (Element) e
						.getElementsByTagName("Telefon")
						.item(0);
                Telefon = getCharacterDataFromElement(gul22);
                
                Element gul23;
				gul23 = (Element) e
						.getElementsByTagName("SeferTakipNo")
						.item(0);
                // The static SeferSayfa.SeferTakip ends up holding the value from the last matched
                // row.
                SeferSayfa.SeferTakip = getCharacterDataFromElement(gul23);
                
				//Bilet Fiyati
				if(!PnrDurum.equals("1")){
					// This block is skipped for status "1", leaving pnrDetay[satir][2] null and
					// BirimFiyat unset by this row. The unit price drops the last five characters
					// before parsing, so "45.0000" becomes 45. A shorter or non-numeric value
					// throws and ends the parse.
					gul8 = (Element) e
							.getElementsByTagName("Bilet_Fiyati")
							.item(0);
					temp.put("BiletFiyati",getCharacterDataFromElement(gul8));
					pnrDetay[satir][2] = getCharacterDataFromElement(gul8);
					String fiyat = (pnrDetay[satir][2].substring(0, (pnrDetay[satir][2].length() - 5)));
					BirimFiyat = Integer.parseInt(fiyat);
				}
				satir++;
				// The map is added and a fresh one created, so each matched row keeps its own map
				// and list.size() ends equal to satir.
				list.add(temp);
					
				temp=new HashMap<String, String>();
	    		}
	    		}
	    		// AdiSoyadi is cut to the matched count, so its length is the passenger count used
	    		// for totals and handed to the sale screen.
	    		AdiSoyadi = Arrays.copyOf(AdiSoyadi, satir);
	    		// Each Sefer element overwrites the journey time fields, so the last one wins.
	    		// tarihBundle keeps the first 11 characters and saat keeps characters 11 to 15.
	    		// For text shaped yyyy-MM-ddTHH:mm:ss that is the date with its trailing T, and
	    		// HH:mm. Text shorter than 16 characters throws.
	    		for (int j = 0; j < nl2.getLength(); j++) {						
		    		
		    		e2 = (Element) nl2.item(j);
		                gul12 = (Element) e2
		                        .getElementsByTagName("YerelTarihSaat")
		                        .item(0);
		                
		                tarihBundle = getCharacterDataFromElement(gul12).substring(0, 11);
		                saat = getCharacterDataFromElement(gul12).substring(11, 16);
		                YerelTarihSaat = getCharacterDataFromElement(gul12);
		                
		              //Bilet Fiyat
		                if(PnrDurum.equals("1")){
						gul14 = (Element) e2
								.getElementsByTagName("BiletFiyatiInternet")
								.item(0);
		                BiletFiyat = getCharacterDataFromElement(gul14);
		                }
	    		}
	            
	    		// The total is unit price times passenger count; 45 with three passengers gives
	    		// "135". This replaces whatever BiletFiyat held before, including a value read
	    		// from BiletFiyatiInternet.
	    		Integer ToplamBiletFiyat = Integer.parseInt(BirimFiyat.toString()) * AdiSoyadi.length;
	    		BiletFiyat = ToplamBiletFiyat.toString();
	    		
		} catch (Exception e) {  			
			Intent hatabilgi = new Intent(PnrOzet.this, AlertDialogActivity.class);
			hatabilgi.putExtra("hataBaslik", "HATA OLU\u015eTU");
            hatabilgi.putExtra("hataMesaj", "L\u00fctfen tekrar deneyiniz.");
            startActivity(hatabilgi);
		}
		}

		/**
		 * Joins the seat numbers in parse order with a comma and three spaces; [12, 14] gives "12,
		 * 14" and an empty list gives "". The whole-booking sale sends this as KoltukNuFunction.
		 */
		public String KoltukNu() {
			String KoltukNuList = "";
			if (koltukNu.size() != 0) {
				for (int i = 0; i < koltukNu.size(); i++) {
					KoltukNuList = KoltukNuList + koltukNu.get(i).toString();
					if (i != koltukNu.size() - 1) {
						KoltukNuList = KoltukNuList + ",   ";
					}
				}
			}
			return KoltukNuList;
		}
		
		/**
		 * Request code 102 is used only by message(), so once the result screen closes, whatever
		 * its result code, BiletSayfa is opened.
		 */
		@Override
	    protected void onActivityResult(int _requestCode, int _resultCode,
                Intent _data) {
	     super.onActivityResult(_requestCode, _resultCode, _data);
	     if(_requestCode==102){
	    	Intent go = new Intent();
		        go.setClass(this, BiletSayfa.class);
		        startActivity(go);
	    }
	      }
		
		/**
		 * Shows the current value of the message field on AlertDialogActivity. The button handlers
		 * set message just before calling this, and request code 102 routes the return through
		 * onActivityResult.
		 */
		public void message(){
			Intent hatabilgi = new Intent(PnrOzet.this, AlertDialogActivity.class);
			hatabilgi.putExtra("hataBaslik", "\u0130\u015eLEM SONUCU");
            hatabilgi.putExtra("hataMesaj", message);
            startActivityForResult(hatabilgi,102);
			}
		
		/**
		 * Returns the first child's text when it is a text or CDATA node, otherwise "?", so an
		 * empty element yields "?" and not "". e must be non-null: a missing tag makes item(0)
		 * return null, and this then throws NullPointerException.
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
		 * Backs the passenger list, with list.size() as the row count. getItem returns null and
		 * getItemId the position, so rows read pnrDetay and the activity fields by position.
		 */
		class MyCustomAdapter extends BaseAdapter {
			
			String[] data_text = null;
			int[] data_image = null;
			@Override
			public int getCount() {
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
			
			/**
			 * A new row is inflated on every call and convertView is not reused. Only position 0
			 * keeps ToplamUcretTextLayout and PnrOzetListLayout visible, so booking-wide details
			 * appear once. Button visibility is decided at the end from PnrDurum.
			 */
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				View row = getLayoutInflater().inflate(R.layout.pnrozetlist, parent, false);
				LinearLayout ToplamUcretTextLayout = (LinearLayout)row.findViewById(R.id.ToplamUcretTextLayout);
				LinearLayout PnrOzetListLayout = (LinearLayout)row.findViewById(R.id.PnrOzetListLayout);
				LinearLayout nezaman = (LinearLayout)row.findViewById(R.id.nezamanLayout);
				
				if(position != 0){
					ToplamUcretTextLayout.setVisibility(View.GONE);
					PnrOzetListLayout.setVisibility(View.GONE);
				}
				
				if(Nezaman.equals("")){
				nezaman.setVisibility(View.GONE);
				}
				
				TextView PnrNo = (TextView) row.findViewById(R.id.PnrNoText);
				TextView Nereeden = (TextView) row.findViewById(R.id.NeredenText);
				TextView Nereyee = (TextView) row.findViewById(R.id.NereyeText);
				TextView Tarih = (TextView) row.findViewById(R.id.TarihText);
				TextView ToplamUcret = (TextView) row.findViewById(R.id.ToplamUcretText);
				Button SatisPnrDetay = (Button) row.findViewById(R.id.SatisPnrDetay);
				
				Button IptalPnrDetay = (Button) row.findViewById(R.id.IptalPnrDetay);
				Button AcikAlPnrDetay = (Button) row.findViewById(R.id.AcikAlPnrDetay);
				
				Button SatisPnr = (Button) row.findViewById(R.id.SatisPnr);
				Button iptalPNR = (Button) row.findViewById(R.id.IptalPnr);
				Button acikAlPnr = (Button) row.findViewById(R.id.AcikAlPnr);
				
				Button iadebtn = (Button) row.findViewById(R.id.iadeButton);
				Button iadebtndetay = (Button) row.findViewById(R.id.iadeDetay);
				
				TextView name = (TextView) row.findViewById(R.id.text1);
				TextView detay1 = (TextView) row.findViewById(R.id.text2);
				TextView detay2 = (TextView) row.findViewById(R.id.KoltukNuText);
				TextView FiyatCinsiyetText = (TextView) row.findViewById(R.id.FiyatCinsiyetText);
				TextView detay3 = (TextView) row.findViewById(R.id.text3);
				TextView detay4 = (TextView) row.findViewById(R.id.text4);
				
				PnrNo.setText(PrnNu);
				Nereeden.setText(Nereden);
				Nereyee.setText(Nereye);
				Tarih.setText(Nezaman);
				ToplamUcret.setText(MaximumRezerveTarihiSaati);
				
				name.setText(pnrDetay[position][0]);
				detay1.setText(pnrDetay[position][1]);
				
				// Reorders pnrDetay[position][3] by fixed offsets: characters 8–9, then 4–6 (dash
				// and month), a dash, 0–3, a space, then 11–15. For yyyy-MM-ddTHH:mm:ss text this
				// gives dd-MM-yyyy HH:mm. Text shorter than 16 characters throws
				// StringIndexOutOfBoundsException.
				String Tar = "" + pnrDetay[position][3].subSequence(8, 10) + pnrDetay[position][3].subSequence(4, 7) + "-" + pnrDetay[position][3].subSequence(0, 4) + " "
						+ pnrDetay[position][3].subSequence(11, 16);
				detay4.setText(Tar);
								
				// One postData instance is shared by all button handlers of this row.
				final postData Poster = new postData();
				
				//Acik Al Durum
				acikAlPnr.setOnClickListener(new OnClickListener() {
						// Whole-booking request with PnrKoltukNo 0 and PnrIslemTip 2. postdata
						// runs inside onClick on the main thread, so the progress dialog is shown
						// and dismissed within the same call. Any "true" in the reply, in any
						// letter case, counts as success. message is then replaced by the success
						// or error text and shown through message().
						public void onClick(View v) {
														
							ProgressDialog pDialog = new ProgressDialog(PnrOzet.this, AlertDialog.THEME_HOLO_DARK);
							pDialog.setMessage("Y\u00fckleniyor...");
							pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							pDialog.setCanceledOnTouchOutside(false);
							pDialog.show();
							
							String Xml = "<PnrIslem><PnrNo>" + PrnNu
									+ "</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>";
							
							message = Poster.postdata(getResources().getString(R.string.FirmaURL),
									Xml);
							pDialog.dismiss();
							Pattern r = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
							 Matcher m = r.matcher(message);
							 if (m.find( )) {
							message = "Biletiniz A\u00e7\u0131\u011fa Al\u0131nm\u0131\u015ft\u0131r.";
							message();
							 }else{
							message = "\u0130\u015flem S\u0131ras\u0131nda HATA olu\u015fmu\u015ftur.";
							message();
							 }
						}
					});
				
				
				AcikAlPnrDetay.setOnClickListener(new OnClickListener() {
					// Same type-2 request as the whole-booking button, but limited to this row's
					// seat from pnrDetay[position][1].
					public void onClick(View v) {
						
						ProgressDialog pDialog = new ProgressDialog(PnrOzet.this, AlertDialog.THEME_HOLO_DARK);
						pDialog.setMessage("Y\u00fckleniyor...");
						pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						pDialog.setCanceledOnTouchOutside(false);
						pDialog.show();
						
						String Xml = "<PnrIslem><PnrNo>" + PrnNu
								+ "</PnrNo><PnrKoltukNo>"+ pnrDetay[position][1] +"</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>";
						
						message = Poster.postdata(getResources().getString(R.string.FirmaURL),
								Xml);
						pDialog.dismiss();
						Pattern r = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
						 Matcher m = r.matcher(message);
						 if (m.find( )) {
						message = "Biletiniz A\u00e7\u0131\u011fa Al\u0131nm\u0131\u015ft\u0131r.";
						message();
						 }else{
						message = "\u0130\u015flem S\u0131ras\u0131nda HATA olu\u015fmu\u015ftur.";
						message();
						 }
					}
				});
				
				
				
				//Iptal Etme
				iptalPNR.setOnClickListener(new OnClickListener() {
					// Whole-booking request with PnrIslemTip 1 and seat 0. Success is judged by
					// the same case-insensitive search for "true".
					public void onClick(View v) {
						
						ProgressDialog pDialog = new ProgressDialog(PnrOzet.this, AlertDialog.THEME_HOLO_DARK);
						pDialog.setMessage("Y\u00fckleniyor...");
						pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						pDialog.setCanceledOnTouchOutside(false);
						pDialog.show();
						
						String Xml = "<PnrIslem><PnrNo>" + PrnNu
								+ "</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>";

						
						message = Poster.postdata(getResources().getString(R.string.FirmaURL),
								Xml);
						pDialog.dismiss();
						Pattern r = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
						 Matcher m = r.matcher(message);
						 if (m.find( )) {
						message = "Biletiniz \u0130ptal Edilmi\u015ftir.";
						message();
						 }else{
						message = "\u0130\u015flem S\u0131ras\u0131nda HATA olu\u015fmu\u015ftur.";
						message();
						 }
					}

				});		
							
				//Iptal Detay
				IptalPnrDetay.setOnClickListener(new OnClickListener() {
					// Per-seat version of the type-1 request, sending this row's seat number.
					public void onClick(View v) {
						
						ProgressDialog pDialog = new ProgressDialog(PnrOzet.this, AlertDialog.THEME_HOLO_DARK);
						pDialog.setMessage("Y\u00fckleniyor...");
						pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						pDialog.setCanceledOnTouchOutside(false);
						pDialog.show();
						
						String Xml = "<PnrIslem><PnrNo>" + PrnNu
								+ "</PnrNo><PnrKoltukNo>"+ pnrDetay[position][1] +"</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>";

						
						message = Poster.postdata(getResources().getString(R.string.FirmaURL),
								Xml);
						pDialog.dismiss();
						Pattern r = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
						 Matcher m = r.matcher(message);
						 if (m.find( )) {
						message = "Biletiniz \u0130ptal Edilmi\u015ftir.";
						message();
						 }else{
						message = "\u0130\u015flem S\u0131ras\u0131nda HATA olu\u015fmu\u015ftur.";
						message();
						 }
					}

				});
				//Satis Pnr Ice Rezervasyonda
				SatisPnr.setOnClickListener(new OnClickListener() {
					// Only status "1" leads to a sale. It asks the server for this journey's fare
					// with YolcuSayisi 1, takes the "Normal" fare via PopulateOtobusFiyat and
					// multiplies it by the passenger count. Status "2" returns to Ara, and any
					// other status does nothing.
					public void onClick(View v) {
						
						if(PnrDurum.equals("1")){
							
							// SeferTarihi.substring(0, 10) keeps the yyyy-MM-dd part and throws if
							// the value is shorter.
							String Xml = "<Otobus><FirmaNo>"+Ara.FirmaNo+"</FirmaNo><KalkisAdi>" + Nereden + "</KalkisAdi><VarisAdi>"
									+ Nereye +  "</VarisAdi><Tarih>" + SeferTarihi.substring(0, 10) + "</Tarih><Saat>"
									+ SeferSaati +  "</Saat>"+ 
									"<HatNo>" + HatNo + "</HatNo>"
									+ "<WebUyeNo>" + WebUyeNo + "</WebUyeNo><YolcuSayisi>1</YolcuSayisi></Otobus>";
							ProgressDialog pDialog = new ProgressDialog(PnrOzet.this, AlertDialog.THEME_HOLO_DARK);
							pDialog.setMessage("Y\u00fckleniyor...");
							pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							pDialog.setCanceledOnTouchOutside(false);
							pDialog.show();
							
							// This local message shadows the field, so the raw reply does not
							// overwrite the field that message() displays.
							String message = Poster.postdata(getResources().getString(R.string.FirmaURL), Xml);
							pDialog.dismiss();
							PopulateOtobusFiyat(message);
							// On failure BiletFiyat is empty and the error is already shown, so
							// the handler stops here. Otherwise the fare must parse as an int:
							// "45" with three passengers gives BirimFiyat 45 and BiletFiyat "135".
							if (BiletFiyat.equals("")) return;
							BirimFiyat = Integer.parseInt(BiletFiyat);
							Integer ToplamBiletFiyat = BirimFiyat * AdiSoyadi.length;
							BiletFiyat = ToplamBiletFiyat.toString();
							
							Intent satisSayfa = new Intent(
					                "com.melletor.gularas.SATISEKRAN");

					        // Each extra goes into its own Bundle. putExtras merges every Bundle
					        // into the intent's extras, and because all the keys differ, the order
					        // of the putExtras calls does not matter.
					        Bundle pnrXml = new Bundle();
					        Bundle email = new Bundle();
					        Bundle telefon = new Bundle();
					        Bundle nereden = new Bundle();
					        Bundle koltukNuFunc = new Bundle();
					        Bundle koltukNuArray = new Bundle();
					        Bundle Adisoyadi = new Bundle();
					        Bundle nereye = new Bundle();
					        Bundle tarih = new Bundle();
					        Bundle saat = new Bundle();
					        Bundle birimFiyati = new Bundle();
					        Bundle IslemTipi = new Bundle();
							Bundle YolcuSayisi = new Bundle();
							Bundle HatNoSeferSayfa = new Bundle();
							Bundle SatisTip = new Bundle();
							Bundle SeferTarih = new Bundle();
							// This local Bundle named SeferSaati, like the one named saat, shadows
							// the field of the same name, which is why those field values are read
							// through PnrOzet.this.
							Bundle SeferSaati = new Bundle();
							
							//Otobus Max Rezerve
							Bundle MaxRezerveTarih = new Bundle();
							String maxRezerve = "22";

					        pnrXml.putString("PnrXml", ("<RezervePnrNo>"+PrnNu) + "</RezervePnrNo>");

					        email.putString("Email", Email);
					        
					        SatisTip.putString("SatisTipi", "RezervasyondanSatis");

					        telefon.putString("Telefon", Telefon);

					        Adisoyadi.putStringArray("AdiSoyadi", AdiSoyadi);

					        nereden.putString("KalkisSehir", Nereden);
					        
					        nereye.putString("VarisSehir", Nereye);

					        saat.putString("Saat", PnrOzet.this.saat);
					        
					        tarih.putString("Tarih", tarihBundle);
					        
					        SeferTarih.putString("SeferTarih", SeferTarihi);
					        
					        SeferSaati.putString("SeferSaat", PnrOzet.this.SeferSaati);

					        // Clears the static SeferSayfa.TarihSeferSayfa before the sale screen
					        // opens.
					        SeferSayfa.TarihSeferSayfa = null;
							
					        birimFiyati.putString("BirimFiyat", BirimFiyat.toString());
					        
					        koltukNuFunc.putString("KoltukNuFunction", KoltukNu());
					        
					        koltukNuArray.putIntegerArrayList("KoltukNuArray",koltukNu);
					        
					        HatNoSeferSayfa.putString("hatNu", HatNo);
					        
					        // The passenger count is the matched row count, which equals
					        // AdiSoyadi.length.
					        YolcuSayisi.putString("YolcuSayisi", Integer.toString(list.size()));
					        
					        //Islem Tipi
					        IslemTipi.putString("IslemTipi",mainData.islemTipi("Satis") );
							
							//Otobus Max Rezerve
							MaxRezerveTarih.putString("MaxRezerveTarihBundle", maxRezerve);

					        satisSayfa.putExtras(SatisTip);
					        satisSayfa.putExtras(pnrXml);
					        satisSayfa.putExtras(email);
					        satisSayfa.putExtras(telefon);
					        satisSayfa.putExtras(Adisoyadi);
					        satisSayfa.putExtras(IslemTipi);
					        satisSayfa.putExtras(nereden);
					        satisSayfa.putExtras(nereye);
					        satisSayfa.putExtras(birimFiyati);
					        satisSayfa.putExtras(koltukNuFunc);
					        satisSayfa.putExtras(koltukNuArray);
					        satisSayfa.putExtras(saat);
					        satisSayfa.putExtras(tarih);
					        satisSayfa.putExtras(YolcuSayisi);
							satisSayfa.putExtras(HatNoSeferSayfa);
							satisSayfa.putExtras(MaxRezerveTarih);
							satisSayfa.putExtras(SeferTarih);
							satisSayfa.putExtras(SeferSaati);
	
					        startActivity(satisSayfa);
						}else if(PnrDurum.equals("2")){
							Intent IPTAL = new Intent();
						      IPTAL.setClass(PnrOzet.this, Ara.class);
						      startActivity(IPTAL);
						}
					}

				});
							
				//Satis Pnr Detayi Ice Rezervasyonda
				SatisPnrDetay.setOnClickListener(new OnClickListener() {
					// Single-passenger sale. It runs the same fare query, but the extras carry
					// only this row's name and seat and YolcuSayisi "1". BirimFiyat is not
					// multiplied, so BiletFiyat keeps the single fare.
					public void onClick(View v) {
						
						if(PnrDurum.equals("1")){
						
						
						String Xml = "<Otobus><FirmaNo>"+Ara.FirmaNo+"</FirmaNo><KalkisAdi>" + Nereden + "</KalkisAdi><VarisAdi>"
								+ Nereye +  "</VarisAdi><Tarih>" + SeferTarihi.substring(0, 10) + "</Tarih><Saat>"
								+ SeferSaati +  "</Saat>"+ 
								"<HatNo>" + HatNo + "</HatNo>"
								+ "<WebUyeNo>" + WebUyeNo + "</WebUyeNo><YolcuSayisi>1</YolcuSayisi></Otobus>";
						ProgressDialog pDialog = new ProgressDialog(PnrOzet.this, AlertDialog.THEME_HOLO_DARK);
						pDialog.setMessage("Y\u00fckleniyor...");
						pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						pDialog.setCanceledOnTouchOutside(false);
						pDialog.show();
						
						String message = Poster.postdata(getResources().getString(R.string.FirmaURL), Xml);
						pDialog.dismiss();
						PopulateOtobusFiyat(message);
						if (BiletFiyat.equals("")) return;
						BirimFiyat = Integer.parseInt(BiletFiyat);
						
						Intent satisSayfa = new Intent(
				                "com.melletor.gularas.SATISEKRAN");

				        Bundle pnrXml = new Bundle();
				        Bundle email = new Bundle();
				        Bundle telefon = new Bundle();
				        Bundle nereden = new Bundle();
				        Bundle koltukNuFunc = new Bundle();
				        Bundle koltukNuArray = new Bundle();
				        Bundle Adisoyadi = new Bundle();
				        Bundle nereye = new Bundle();
				        Bundle tarih = new Bundle();
				        Bundle saat = new Bundle();
				        Bundle birimFiyati = new Bundle();
				        Bundle IslemTipi = new Bundle();
						Bundle YolcuSayisi = new Bundle();
						Bundle HatNoSeferSayfa = new Bundle();
						Bundle SatisTip = new Bundle();
						Bundle SeferTarih = new Bundle();
						Bundle SeferSaati = new Bundle();
						
						//Otobus Max Rezerve
						Bundle MaxRezerveTarih = new Bundle();
						String maxRezerve = "22";
						
				        pnrXml.putString("PnrXml", ("<RezervePnrNo>"+PrnNu) + "</RezervePnrNo>");

				        email.putString("Email", Email);
				        
				        SatisTip.putString("SatisTipi", "RezervasyondanSatis");
				        
				        telefon.putString("Telefon", Telefon);

				        Adisoyadi.putStringArray("AdiSoyadi", new String[] {AdiSoyadi[position]});
				        
				        nereden.putString("KalkisSehir", Nereden);
				        
				        nereye.putString("VarisSehir", Nereye);

				        saat.putString("Saat", PnrOzet.this.saat);
				        
				        tarih.putString("Tarih", tarihBundle);
				        
				        SeferTarih.putString("SeferTarih", SeferTarihi);
				        
				        SeferSaati.putString("SeferSaat", PnrOzet.this.SeferSaati);
				        
				        SeferSayfa.TarihSeferSayfa = null;
						
				        birimFiyati.putString("BirimFiyat", BirimFiyat.toString());
				        
				        koltukNuFunc.putString("KoltukNuFunction", pnrDetay[position][1]);
				        
				        ArrayList<Integer> integerlist = new ArrayList<Integer>();
				        // The seat must parse as an int or this handler throws.
				        integerlist.add(Integer.parseInt(pnrDetay[position][1]));
				        koltukNuArray.putIntegerArrayList("KoltukNuArray", integerlist);
				        
				        HatNoSeferSayfa.putString("hatNu", HatNo);
				        
				        YolcuSayisi.putString("YolcuSayisi", "1");
				        				        
				        //Islem Tipi
				        IslemTipi.putString("IslemTipi",mainData.islemTipi("Satis") );
						
						//Otobus Max Rezerve
						MaxRezerveTarih.putString("MaxRezerveTarihBundle", maxRezerve);

				        satisSayfa.putExtras(SatisTip);
				        satisSayfa.putExtras(pnrXml);
				        satisSayfa.putExtras(email);
				        satisSayfa.putExtras(telefon);
				        satisSayfa.putExtras(Adisoyadi);
				        satisSayfa.putExtras(IslemTipi);
				        satisSayfa.putExtras(nereden);
				        satisSayfa.putExtras(nereye);
				        satisSayfa.putExtras(birimFiyati);
				        satisSayfa.putExtras(koltukNuFunc);
				        satisSayfa.putExtras(koltukNuArray);
				        satisSayfa.putExtras(saat);
				        satisSayfa.putExtras(tarih);
				        satisSayfa.putExtras(YolcuSayisi);
						satisSayfa.putExtras(HatNoSeferSayfa);
						satisSayfa.putExtras(MaxRezerveTarih);
						satisSayfa.putExtras(SeferTarih);
						satisSayfa.putExtras(SeferSaati);

				        startActivity(satisSayfa);
						}else if(PnrDurum.equals("2")){
							Intent IPTAL = new Intent();
						      IPTAL.setClass(PnrOzet.this, Ara.class);
						      startActivity(IPTAL);
						}
					}

				});
				
               //iade Et
				iadebtn.setOnClickListener(new OnClickListener() {
						// Whole-booking type-8 request. PnrSatisIptalTutar carries BiletFiyat,
						// which populateList set to the total for all passengers.
						public void onClick(View v) {
														
							ProgressDialog pDialog = new ProgressDialog(PnrOzet.this, AlertDialog.THEME_HOLO_DARK);
							pDialog.setMessage("Y\u00fckleniyor...");
							pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							pDialog.setCanceledOnTouchOutside(false);
							pDialog.show();
							
							String Xml = "<PnrIslem><PnrNo>" + PrnNu
									+ "</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>8</PnrIslemTip><PnrSatisIptalTutar>"+BiletFiyat+"</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>";
														
							message = Poster.postdata(getResources().getString(R.string.FirmaURL),
									Xml);
							pDialog.dismiss();
							Pattern r = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
							 Matcher m = r.matcher(message);
							 if (m.find( )) {
							message = "Biletiniz \u0130ade Edilmi\u015ftir.";
							message();
							 }else{
							message = "\u0130\u015flem S\u0131ras\u0131nda HATA olu\u015fmu\u015ftur.";
							message();
							 }
						}
					});
				
				iadebtndetay.setOnClickListener(new OnClickListener() {
					// Per-seat type-8 request. The amount sent is the unit price BirimFiyat, not
					// the total.
					public void onClick(View v) {
						
						ProgressDialog pDialog = new ProgressDialog(PnrOzet.this, AlertDialog.THEME_HOLO_DARK);
						pDialog.setMessage("Y\u00fckleniyor...");
						pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						pDialog.setCanceledOnTouchOutside(false);
						pDialog.show();
						
						String Xml = "<PnrIslem><PnrNo>" + PrnNu
								+ "</PnrNo><PnrKoltukNo>"+ pnrDetay[position][1] +"</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>8</PnrIslemTip><PnrSatisIptalTutar>"+BirimFiyat.toString()+"</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>";

						
						message = Poster.postdata(getResources().getString(R.string.FirmaURL),
								Xml);
						pDialog.dismiss();
						Pattern r = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
						 Matcher m = r.matcher(message);
						 if (m.find( )) {
						message = "Biletiniz \u0130ade Edilmi\u015ftir.";
						message();
						 }else{
						message = "\u0130\u015flem S\u0131ras\u0131nda HATA olu\u015fmu\u015ftur.";
						message();
						 }
					}

				});
							
				
				// Status "0" shows the type-2 buttons and the price, and shows the type-8 buttons
				// only when Ara.BiletIptalAktif is "1". The price drops its last two characters,
				// so "45.0000" shows as "45.00 TL".
				if(PnrDurum.equals("0")){
					AcikAlPnrDetay.setVisibility(View.VISIBLE);
					acikAlPnr.setVisibility(View.VISIBLE);
					detay2.setText("Koltuk No");
					FiyatCinsiyetText.setText("Fiyat");
					detay3.setText(pnrDetay[position][2].substring(0, (pnrDetay[position][2].length() - 2))	+ " TL");
					if (Ara.BiletIptalAktif.equals("1")) {
						iadebtn.setVisibility(View.VISIBLE);
						iadebtndetay.setVisibility(View.VISIBLE);
					}
		        }
				
				// Status "1" shows the option layout, the sale and type-1 buttons, and gender
				// instead of price, since populateList leaves the price column empty for this
				// status.
				if (PnrDurum.equals("1")) {
					//Rezervasyon
					LinearLayout OpsiyonLinear = (LinearLayout)row.findViewById(R.id.OpsiyonLinear);
					OpsiyonLinear.setVisibility(View.VISIBLE);
					SatisPnr.setVisibility(View.VISIBLE);
					IptalPnrDetay.setVisibility(View.VISIBLE);
					iptalPNR.setVisibility(View.VISIBLE);
					detay2.setText("Koltuk No");
					FiyatCinsiyetText.setText("Cinsiyet");
					detay3.setText(pnrDetay[position][4]);
                    SatisPnrDetay.setVisibility(View.VISIBLE);
		        }
				
				
				// Status "2" shows the whole-booking sale button, whose handler returns to Ara for
				// this status. It hides the per-seat one with INVISIBLE, which keeps its space in
				// the row.
				if (PnrDurum.equals("2")) {
		        	SatisPnrDetay.setVisibility(View.INVISIBLE);
		        	SatisPnr.setVisibility(View.VISIBLE);
		        	detay2.setText("Yolcu Say\u0131s\u0131:");
					FiyatCinsiyetText.setText("Fiyat:");
					detay3.setText(pnrDetay[position][2].substring(0, (pnrDetay[position][2].length() - 2)) + " TL");
				}
				return row;
			}
			}
		
		//Bolume ozel arkaplan isleri
		public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
		        /**
		         * Does no work in the background: onPreExecute shows the dialog and onPostExecute
		         * dismisses it right after doInBackground returns null. The dialog is created
		         * together with the task, so tasks are built and executed on the UI thread, as the
		         * menu handlers do.
		         */
		        private ProgressDialog dialog = new ProgressDialog(PnrOzet.this);
		 
		        @Override
		        protected void onPostExecute(Void result) {  	  
		                dialog.dismiss();
		        }
		 
		        @Override
		        protected void onPreExecute() {
		                dialog.setMessage("Y\u00fckleniyor...");
		                dialog.show();
		        }
		 
		        @Override
		        protected Void doInBackground(Void... args0) {
		                return null;
		        }
		 
		}
}
