/*
 * Shows the details of one booking record, taken from the XML that arrives in the "Veri" extra, as
 * a list with one row for each Table element whose PNRNo equals the "PnrNu" extra. onCreate checks
 * the network, reads the preferences and extras, and then calls populateList. That call fills the
 * shared fields (PnrDurum, pnrDetay, AdiSoyadi, koltukNu, prices and times). The reminder
 * notification and MyCustomAdapter both read those fields, so populateList must run first. The row
 * buttons post PnrIslem or Otobus XML through postData, or start the sale screen. Each posted
 * result goes through message() to AlertDialogActivity, and onActivityResult then opens
 * BiletSayfa.
 */
package com.melletor.niksarkale;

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
import android.view.ViewGroup;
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

/**
 * populateList writes the instance fields below, and onCreate, the adapter rows and the click
 * handlers read them, so their values depend on that single parse.
 */
public class PnrOzet extends Activity{
	
	String[] text = { "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten" };
	
	/**
	 * One row per matching Table element. Column 0 holds the name, 1 the seat, 2 the ticket price,
	 * 3 the Islem_Tarihi text and 4 the gender. Column 2 is only filled when PnrDurum is not "1".
	 */
	String[][] pnrDetay;
	
	/**
	 * Holds one map per matching row. Its size is the adapter's row count, so the list shows
	 * exactly as many rows as populateList matched.
	 */
	final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	
	/**
	 * Names of the matching rows. It is sized to every Table element and then trimmed to the match
	 * count, so its length is the passenger count used for totals.
	 */
	String[] AdiSoyadi;
	
	/**
	 * These values are set from the last matching row or Sefer element. MaximumRezerveTarihiSaati
	 * has no initial value and is assigned only when the status is neither "0" nor "2" and
	 * Rezerve_Saati parses.
	 */
	String BundlePnrNu = "", PrnNu = "", Veri ="", Nereden = "", Nereye = "", Nezaman = "", BiletFiyat = "", PnrDurum = "", message = "", saat = "",tarihBundle = "", YerelTarihSaat = "", HatNo ="", Email = "", Telefon = "", MaximumRezerveTarihiSaati, WebUyeNo="0", SeferTarihi="", SeferSaati = "";
	/**
	 * Price of one seat. populateList derives it from Bilet_Fiyati, and the sale handlers replace
	 * it with the service's "Normal" fare.
	 */
	Integer BirimFiyat = 0;
	
	/**
	 * "1" makes onCreate set up the reminder alarm and makes Back open Ara. The extra can replace
	 * it with null, which every check guards against.
	 */
	String Ilkislem = "0";
	
	/**
	 * Seat numbers are appended once per matching row. KoltukNu() joins them, and the whole-record
	 * sale passes them on.
	 */
	ArrayList<Integer> koltukNu = new ArrayList<Integer>();
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {	
    		if(Ilkislem != null && Ilkislem.equals("1")){
    			Intent i = new Intent();
		   		i.setClass(PnrOzet.this, Ara.class);
				startActivity(i);
    		}
    		else{
    			finish();
    		}  			
    	}
    	return false;
    }
    
    /**
     * Sets or removes a one-shot alarm that broadcasts the notification to NotificationPublisher.
     * delay is an absolute wall-clock time in milliseconds, because RTC_WAKEUP takes a time of day
     * and not an interval.
     */
    private void scheduleNotification(Notification notification, long delay, Boolean delete) {
    	// The id is the sum of the char codes at index 0 and 5, so PrnNu needs at least six
    	// characters. For example, 'A' (65) and '1' (49) give 114. The same id is the
    	// PendingIntent request code, which lets a later cancel find the same alarm.
    	Integer notificationId = PrnNu.charAt(0) + PrnNu.charAt(5);
    	
    	if(!delete){
	    	Intent notificationIntent = new Intent(this, NotificationPublisher.class);
			notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, notificationId);
			notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
			// FLAG_UPDATE_CURRENT keeps one PendingIntent per id and replaces its extras.
			// Scheduling again for the same record therefore replaces the earlier notification
			// contents.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// AlarmManager.set is inexact on newer platform levels, so the reminder may arrive
			// somewhat after the computed time.
			alarmManager.set(AlarmManager.RTC_WAKEUP, delay, pendingIntent);    	
    	}
    	else{
    		//CANCELLING THE NOTIFICATION
			Intent notificationIntent = new Intent(this, NotificationPublisher.class);
			notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, notificationId);
			notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
			// The cancel builds an equal intent (same component and request code). AlarmManager
			// matches on Intent.filterEquals, which ignores extras, so the notification passed in
			// does not affect which alarm is removed.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notificationId, notificationIntent, 0);
			
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
    	}
    }
    
    /**
     * Builds the reminder with the launcher icon. Tapping it opens main with CLEAR_TOP and
     * SINGLE_TOP, so an existing main instance is brought forward instead of stacking a new one.
     */
    private Notification getNotification(String content, String title) {
		Notification.Builder builder = new Notification.Builder(this);
		builder.setContentTitle(title);
		builder.setContentText(content);
		builder.setSmallIcon(R.drawable.ic_launcher);

		Intent notificationIntent = new Intent(this, main.class);
	    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
	        Intent.FLAG_ACTIVITY_SINGLE_TOP);

	    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
	    stackBuilder.addNextIntent(notificationIntent);

	    // Request code 0 with flags 0 means every notification built here shares one content
	    // PendingIntent for main.
	    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
	    builder.setContentIntent(contentIntent);
	    Notification notification = builder.build();
	    return notification;
    }
    
	/**
	 * Parses a "yyyy-MM-ddTHH:mm:ss" timestamp followed by a zone offset. On any parse failure it
	 * prints the stack trace and returns null, and onCreate treats that null as "no reminder".
	 */
	public static Date convertFromStringToDateTimeZZZZ(String srtDate){
		Date date = null;
		SimpleDateFormat parser =new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
		
		try {
			date = parser.parse(srtDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return date;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.pnrozetthema);
    	
    	//internet baglantisi kontrolu---------------------------------------------------------------
    	if(isConn() == false){      			
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setTitle("Bağlantı Sağlanamadı.");
    		builder.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
    		builder.setPositiveButton("Ok", null);
    		builder.show();       			
    		return;
    	}
    	//---------------------------------------------------------------
    	
    	
  		SharedPreferences prefs = this.getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE);
  		// Cleared here so that a stale value from an earlier screen does not survive. populateList
  		// sets it again only when a matching row is found.
  		SeferSayfa.YerelInternetSaat = null;
  		WebUyeNo = prefs.getString("WebUyeNo", "0");
  		if(WebUyeNo.equals(""))
  			WebUyeNo = "0";
  		
    	//internetten gelen datayı alma -----------
    	Bundle extras = getIntent().getExtras();
    	Bundle extras1 = getIntent().getExtras();
    	Bundle extras2 = getIntent().getExtras();
    	BundlePnrNu = extras.getString("PnrNu");
    	extras1.getString("AdTel");
    	Veri = extras2.getString("Veri");
    	Ilkislem = extras2.getString("Ilkislem");
    	//-----------------------------------------
    	
    	populateList(Veri);
    	
    	//AltMenu alt menüyü oluşturuyor
    	AltMenu();
    	
    	//NOTIFICATION==================================================================================================================================================
    	//ilk açılışta hatırlatma bildirimi kurulur, iptal edilmiş PNR için kaldırılır
    	if(Ilkislem != null && Ilkislem.equals("1")){	
			// Trace: for status "0" the alarm time is YerelTarihSaat minus 3 hours, so a 14:00
			// departure gives 11:00. For status "1" it is minus 4 hours. If the time fails to
			// parse, the text is emptied and nothing is scheduled.
			String notificationText = "";
	    	Calendar calendar = Calendar.getInstance();
	    	
			if(PnrDurum.equals("0")){
	    		notificationText = "Seyahatinizin başlamasına çok kısa bir süre kaldı";
	    		Date TarihSaat = convertFromStringToDateTimeZZZZ(YerelTarihSaat);
	    		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	    		
	    		if(TarihSaat != null) calendar.setTime(TarihSaat); else notificationText = "";
	    		// Calendar.add with HOUR shifts the absolute time by whole hours, including across
	    		// a day boundary.
	    		calendar.add(Calendar.HOUR, -3);
			}
			else if(PnrDurum.equals("1")){
				notificationText = "Rezervasyon sürenizin dolmasına çok kısa zaman kaldı";
	    		Date TarihSaat = convertFromStringToDateTimeZZZZ(YerelTarihSaat);
	    		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	    		
	    		if(TarihSaat != null) calendar.setTime(TarihSaat); else notificationText = "";
	    		calendar.add(Calendar.HOUR, -4);
			}
	    	
			// A status containing "IPTAL" matches neither branch above. The text therefore stays
			// empty and the calendar holds the current time, but the cancel path ignores both and
			// removes any alarm registered under this record's id.
			if(!PnrDurum.contains("IPTAL")){
		    	if(!notificationText.equals(""))
		    	scheduleNotification(getNotification(notificationText, "Hatırlatma"), calendar.getTimeInMillis(), false);
			}
			else{
				scheduleNotification(getNotification(notificationText, "Hatırlatma"), calendar.getTimeInMillis(), true);
			}
    	}
    	
    	//==============================================================================================================================================================
    	
    	LinearLayout imageBanner = (LinearLayout) findViewById(R.id.imageBanner);
		// The banner is as tall as a quarter of the display width. For example, a 1080 px wide
		// display gives a 270 px high banner.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		imageBanner.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth()/4));
    	ImageView newpic = new ImageView(this);
    	// The logo URL is FirmaLogoURL plus Ara.FirmaNo plus "b1.jpg". Picasso loads it into an
    	// ImageView that is never added to the layout, and only the callback moves the bitmap onto
    	// the banner's background. A failed load leaves the banner as it was.
    	Picasso.with(this)
		.load(getResources().getString(R.string.FirmaLogoURL)  +  Ara.FirmaNo  + "b1.jpg")
		 .into(newpic, new Callback() {
			@Override
			public void onSuccess() {
				BitmapDrawable d = (BitmapDrawable) newpic.getDrawable();
				imageBanner.setBackground(d);
			}

			@Override
			public void onError() {
			}
		});
	
    	
        // This local ListView hides the list field within onCreate. MyCustomAdapter still reads
        // the field, the ArrayList of row maps.
        ListView list = new ListView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        list.setLayoutParams(lp);
        list.setDividerHeight(0);
        
        // Created after populateList, so getCount sees the final number of matches.
        BaseAdapter adapter = new MyCustomAdapter();
        
        list.setAdapter(adapter);
    	
    	LinearLayout mailLayout= (LinearLayout) findViewById(R.id.mailLayout);
        lp.gravity = Gravity.CENTER;
    	mailLayout.addView(list);
    	//------------------------------------------------
    }
    
    /**
     * Builds one row per matching entry from pnrDetay, keyed by position. Which buttons and labels
     * it shows depends on PnrDurum. Every call inflates a new view and does not reuse convertView.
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
                // Row data is read from pnrDetay by position, so no item object is returned.
                return null;
        }

        @Override
        public long getItemId(int position) {
                return position;
        }

        @SuppressLint("InflateParams")
        @SuppressWarnings("deprecation")
		@Override
        public View getView(final int position, View convertView, ViewGroup parent) {
                View view;
                
                view = getLayoutInflater().inflate(R.layout.pnrozetlist, parent, false);
                
                //OPSYON
                LinearLayout ToplamUcretTextLayout = (LinearLayout) view.findViewById(R.id.ToplamUcretTextLayout);
                LinearLayout PnrOzetListLayout = (LinearLayout) view.findViewById(R.id.PnrOzetListLayout);
                
                //OPSYON kontrolü
                if(position != 0){
                	ToplamUcretTextLayout.setVisibility(LinearLayout.GONE);
                	PnrOzetListLayout.setVisibility(LinearLayout.GONE);
                }
                
                LinearLayout nezamanLayout = (LinearLayout) view.findViewById(R.id.nezamanLayout);
                // populateList blanks Nezaman when it formats to the 1900 placeholder time, and
                // the section is hidden in that case.
                if(Nezaman.equals(""))
                	nezamanLayout.setVisibility(LinearLayout.GONE);
                
                
                //Textviewler
                TextView PnrNoText = (TextView) view.findViewById(R.id.PnrNoText);
                TextView NeredenText = (TextView) view.findViewById(R.id.NeredenText);
                TextView NereyeText = (TextView) view.findViewById(R.id.NereyeText);
                TextView TarihText = (TextView) view.findViewById(R.id.TarihText);
                TextView ToplamUcretText = (TextView) view.findViewById(R.id.ToplamUcretText);
                		
                final Button SatisPnrDetay = (Button) view.findViewById(R.id.SatisPnrDetay);
                final Button IptalPnrDetay = (Button) view.findViewById(R.id.IptalPnrDetay);
                final Button AcikAlPnrDetay = (Button) view.findViewById(R.id.AcikAlPnrDetay);
                final Button SatisPnr = (Button) view.findViewById(R.id.SatisPnr);
                final Button IptalPnr = (Button) view.findViewById(R.id.IptalPnr);
                final Button AcikAlPnr = (Button) view.findViewById(R.id.AcikAlPnr);
                
                final Button iadeButton = (Button) view.findViewById(R.id.iadeButton);
                final Button iadeDetay = (Button) view.findViewById(R.id.iadeDetay);
                
                TextView text1 = (TextView) view.findViewById(R.id.text1);
                TextView text2 = (TextView) view.findViewById(R.id.text2);
                TextView KoltukNuText = (TextView) view.findViewById(R.id.KoltukNuText);
                TextView FiyatCinsiyetText = (TextView) view.findViewById(R.id.FiyatCinsiyetText);
                TextView text3 = (TextView) view.findViewById(R.id.text3);
                TextView text4 = (TextView) view.findViewById(R.id.text4);
                
                PnrNoText.setText(PrnNu);
                NeredenText.setText(Nereden);
                NereyeText.setText(Nereye);
                TarihText.setText(Nezaman);
                // The text shown here is MaximumRezerveTarihiSaati, the formatted Rezerve_Saati.
                // It exists only for statuses other than "0" and "2".
                ToplamUcretText.setText(MaximumRezerveTarihiSaati);
                
                text1.setText(pnrDetay[position][0]);
                text2.setText(pnrDetay[position][1]);
                // Reorders the Islem_Tarihi text. For example, "YYYY-MM-DDThh:mm:ss" becomes
                // "DD-MM-YYYY hh:mm": characters 8–10, then 4–7 (which include the leading dash),
                // then "-", the year and the time at 11–16. The text must be at least 16
                // characters long, or getView throws.
                String islemTarihi = pnrDetay[position][3].subSequence(8, 10).toString() + pnrDetay[position][3].subSequence(4, 7).toString() + "-" + pnrDetay[position][3].subSequence(0, 4).toString() + " " + pnrDetay[position][3].subSequence(11, 16).toString();
                text4.setText(islemTarihi);
                
                final postData poster = new postData();
                
        		//AÇIK ALINDI
                AcikAlPnr.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				ProgressDialog hud = new ProgressDialog(PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
                		hud.setMessage("Yükleniyor...");
                		hud.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        				hud.setCanceledOnTouchOutside(false);
        	            hud.show();
        	            
        	            message = postData.postdata(getResources().getString(R.string.FirmaURL), "<PnrIslem><PnrNo>" + PrnNu +
    		            		"</PnrNo><PnrKoltukNo>" + 0 + "</PnrKoltukNo><WebUyeNo>" + WebUyeNo + "</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>");
        	            hud.dismiss();
        	            //servis yanıtında "true" geçiyorsa işlem başarılı
        	            if(Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find()){
        	            	message = "Biletiniz Açığa Alınmıştır.";
        	            }
        	            else{
        	            	message = "İşlem Sırasında HATA oluşmuştur.";
        	            }
        	            message();
        			}
        		});
        		
        		//Detaydaki için
        		AcikAlPnrDetay.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				ProgressDialog hud = new ProgressDialog(PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
                		hud.setMessage("Yükleniyor...");
                		hud.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        				hud.setCanceledOnTouchOutside(false);
        	            hud.show();
        	            message = postData.postdata(getResources().getString(R.string.FirmaURL), "<PnrIslem><PnrNo>" + PrnNu +
        		            		"</PnrNo><PnrKoltukNo>" + pnrDetay[position][1] + "</PnrKoltukNo><WebUyeNo>" + WebUyeNo + "</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>");
        	            hud.dismiss();
        	            if(Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find()){
        	            	message = "Biletiniz Açığa Alınmıştır.";
        	            }
        	            else{
        	            	message = "İşlem Sırasında HATA oluşmuştur.";
        	            }
        	            message();
        			}
        		});
        		
        		//İPTAL EDİLDİ
        		IptalPnr.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				ProgressDialog hud = new ProgressDialog(PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
                		hud.setMessage("Yükleniyor...");
                		hud.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        				hud.setCanceledOnTouchOutside(false);
        	            hud.show();
        				message = postData.postdata(getResources().getString(R.string.FirmaURL), "<PnrIslem><PnrNo>" + PrnNu +
		            		"</PnrNo><PnrKoltukNo>" + 0 + "</PnrKoltukNo><WebUyeNo>" + WebUyeNo + "</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>");
        	            hud.dismiss();
        	            if(Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find()){
        	            	message = "Biletiniz İptal Edilmiştir.";
        	            }
        	            else{
        	            	message = "İşlem Sırasında HATA oluşmuştur.";
        	            }
        	            message();
        			}
        		});
        		
        		//detaydaki
        		IptalPnrDetay.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				ProgressDialog hud = new ProgressDialog(PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
                		hud.setMessage("Yükleniyor...");
                		hud.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        				hud.setCanceledOnTouchOutside(false);
        	            hud.show();
        				message = postData.postdata(getResources().getString(R.string.FirmaURL), "<PnrIslem><PnrNo>" + PrnNu +
		            		"</PnrNo><PnrKoltukNo>" + pnrDetay[position][1] + "</PnrKoltukNo><WebUyeNo>" + WebUyeNo + "</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>");
        	            hud.dismiss();
        	            if(Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find()){
        	            	message = "Biletiniz İptal Edilmiştir.";
        	            }
        	            else{
        	            	message = "İşlem Sırasında HATA oluşmuştur.";
        	            }
        	            message();
        			}
        		});
        		
        		
        		//SATIŞ YAPILDI
        		SatisPnr.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				if(PnrDurum.equals("1")){
	                		String xmlOtobus = "<Otobus>" +
							"<FirmaNo>" + Ara.FirmaNo + "</FirmaNo>" +
	                		"<KalkisAdi>" + Nereden + "</KalkisAdi>" +  
	                		"<VarisAdi>" + Nereye + "</VarisAdi>" + 
	                		"<Tarih>" + SeferTarihi.substring(0, 10) + "</Tarih>" +
	                		"<Saat>" + SeferSaati + "</Saat>" +
	                		"<HatNo>" + HatNo + "</HatNo>" +
	        				"<WebUyeNo>" + WebUyeNo + "</WebUyeNo>" +
	        				"<YolcuSayisi>" + 1 + "</YolcuSayisi>" +		        							
	                		"</Otobus>";
					        ProgressDialog hud = new ProgressDialog(PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
					        hud.setMessage("Yükleniyor...");
					        hud.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					        hud.setCanceledOnTouchOutside(false);
			            	hud.show();
		            		String message = postData.postdata(getResources().getString(R.string.FirmaURL), xmlOtobus);
		            		hud.dismiss();
			            	PopulateOtobusFiyat(message);
			            	// PopulateOtobusFiyat leaves BiletFiyat empty, and has already shown
			            	// its error, when no "Normal" fare was found, so the handler stops
			            	// here.
			            	if(BiletFiyat.equals("")) return;
			            	// parseInt needs the fare text to be a plain integer. A fare such as
			            	// "45.00" throws NumberFormatException from the click handler.
			            	BirimFiyat = Integer.parseInt(BiletFiyat);
			            	
			                // Total is unit fare times passenger count. For example, a fare of
			                // "50" with 3 names gives "150".
			                BiletFiyat = String.valueOf(BirimFiyat * AdiSoyadi.length);
			            	
		            		Intent i = new Intent("com.melletor.niksarkale.SATISEKRAN");
		    		   		
		    		   		Bundle extras = new Bundle();
		    		   		Bundle extras1 = new Bundle();
		    		   		Bundle extras2 = new Bundle();
		    		   		Bundle extras3 = new Bundle();
		    		   		Bundle extras4 = new Bundle();
		    		   		Bundle extras5 = new Bundle();
		    		   		Bundle extras6 = new Bundle();
		    		   		Bundle extras7 = new Bundle();
		    		   		Bundle extras8 = new Bundle();
		    		   		Bundle extras9 = new Bundle();
		    		   		Bundle extras10 = new Bundle();
		    		   		Bundle extras11 = new Bundle();
		    		   		Bundle extras12 = new Bundle();
		    		   		Bundle extras13 = new Bundle();
		    		   		Bundle extras14 = new Bundle();
		    		   		Bundle extras15 = new Bundle();
		    		   		Bundle extras16 = new Bundle();
		        			
		    		   		extras.putString("PnrXml", "<RezervePnrNo>" + PrnNu + "</RezervePnrNo>");
		    		   		extras1.putString("Email", Email);
		    		   		extras13.putString("SatisTipi", "RezervasyondanSatis");
		    		   		extras2.putString("Telefon", Telefon);
		    				extras3.putStringArray("AdiSoyadi", AdiSoyadi);
		    				extras4.putString("KalkisSehir", Nereden);
		    				extras5.putString("VarisSehir", Nereye);
		    				extras6.putString("Saat", saat);
		    				extras7.putString("Tarih", tarihBundle);
		    				extras14.putString("SeferTarih", SeferTarihi);
		    				extras15.putString("SeferSaat", SeferSaati);
		    				// The static sale date on SeferSayfa is cleared before moving on, so
		    				// the sale screen does not see a stale date.
		    				SeferSayfa.TarihSeferSayfa = null;
		    				extras8.putString("BirimFiyat", BirimFiyat.toString());
		    				// Comma-joined seat list built from koltukNu, for example "12,   13".
		    				extras9.putString("KoltukNuFunction", KoltukNu());
		    				extras10.putIntegerArrayList("KoltukNuArray", koltukNu);
		    				extras11.putString("hatNu", HatNo);
		    		   		// list.size() equals the number of matching rows, which is also
		    		   		// AdiSoyadi.length after trimming.
		    		   		extras12.putString("YolcuSayisi", Integer.toString(list.size()));
		    		   		extras16.putString("IslemTipi", mainData.islemTipi("Satis"));
		    		   		extras16.putString("MaxRezerveTarihBundle", "22");
		    		   		       
		    		   		// putExtras merges each bundle into the intent's extras, so the order
		    		   		// matters only when two bundles share a key.
		    		   		i.putExtras(extras13);
		    		   		i.putExtras(extras);
		    		   		i.putExtras(extras1);
		    		   		i.putExtras(extras2);
		    		   		i.putExtras(extras3);
		    		   		i.putExtras(extras16);
		    		   		i.putExtras(extras4);
		    		   		i.putExtras(extras5);
		    		   		i.putExtras(extras8);
		    		   		i.putExtras(extras9);
		    		   		i.putExtras(extras10);
		    		   		i.putExtras(extras6);
		    		   		i.putExtras(extras7);
		    		   		i.putExtras(extras12);
		    		   		i.putExtras(extras11);
		    		   		i.putExtras(extras16);
		    		   		i.putExtras(extras14);
		    		   		i.putExtras(extras15);
		    		   		
		    				startActivity(i);
	                	}
	                	else if(PnrDurum.equals("2")){
	                		Intent i = new Intent();
			   		   		i.setClass(PnrOzet.this, Ara.class);
		            		startActivity(i);
	                	}
        			}
        		});
        		
                
                //detaydaki
                SatisPnrDetay.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				if(PnrDurum.equals("1")){
	                		String xmlOtobus = "<Otobus>" +
							"<FirmaNo>" + Ara.FirmaNo + "</FirmaNo>" +
	                		"<KalkisAdi>" + Nereden + "</KalkisAdi>" +  
	                		"<VarisAdi>" + Nereye + "</VarisAdi>" + 
	                		"<Tarih>" + SeferTarihi.substring(0, 10) + "</Tarih>" +
	                		"<Saat>" + SeferSaati + "</Saat>" +
	                		"<HatNo>" + HatNo + "</HatNo>" +
	        				"<WebUyeNo>" + WebUyeNo + "</WebUyeNo>" +
	        				"<YolcuSayisi>" + 1 + "</YolcuSayisi>" +		        							
	                		"</Otobus>";
					        ProgressDialog hud = new ProgressDialog(PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
					        hud.setMessage("Yükleniyor...");
					        hud.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					        hud.setCanceledOnTouchOutside(false);
			            	hud.show();
		            		String message = postData.postdata(getResources().getString(R.string.FirmaURL), xmlOtobus);
		            		hud.dismiss();
			            	PopulateOtobusFiyat(message);
			            	if(BiletFiyat.equals("")) return;
			            	BirimFiyat = Integer.parseInt(BiletFiyat);
			            	
		            		Intent i = new Intent("com.melletor.niksarkale.SATISEKRAN");
		    		   		
		    		   		Bundle extras = new Bundle();
		    		   		Bundle extras1 = new Bundle();
		    		   		Bundle extras2 = new Bundle();
		    		   		Bundle extras3 = new Bundle();
		    		   		Bundle extras4 = new Bundle();
		    		   		Bundle extras5 = new Bundle();
		    		   		Bundle extras6 = new Bundle();
		    		   		Bundle extras7 = new Bundle();
		    		   		Bundle extras8 = new Bundle();
		    		   		Bundle extras9 = new Bundle();
		    		   		Bundle extras10 = new Bundle();
		    		   		Bundle extras11 = new Bundle();
		    		   		Bundle extras12 = new Bundle();
		    		   		Bundle extras13 = new Bundle();
		    		   		Bundle extras14 = new Bundle();
		    		   		Bundle extras15 = new Bundle();
		    		   		Bundle extras16 = new Bundle();
		    		   		
		    		   		extras.putString("PnrXml", "<RezervePnrNo>" + PrnNu + "</RezervePnrNo>");
		    		   		extras1.putString("Email", Email);
		    		   		extras13.putString("SatisTipi", "RezervasyondanSatis");
		    		   		extras2.putString("Telefon", Telefon);
		    		   		String[] SeciliKisi = new String[] {pnrDetay[position][0]};
		    				extras3.putStringArray("AdiSoyadi", SeciliKisi);
		    				extras4.putString("KalkisSehir", Nereden);
		    				extras5.putString("VarisSehir", Nereye);
		    				extras6.putString("Saat", saat);
		    				extras7.putString("Tarih", tarihBundle);
		    				extras14.putString("SeferTarih", SeferTarihi);
		    				extras15.putString("SeferSaat", SeferSaati);
		    				SeferSayfa.TarihSeferSayfa = null;
		    				extras8.putString("BirimFiyat", BirimFiyat.toString());
		    				extras9.putString("KoltukNuFunction", pnrDetay[position][1]);
		    				
		    				ArrayList<Integer> koltukNuArray = new ArrayList<Integer>();
		    				// The seat text was already parsed as an integer in populateList, so
		    				// it holds digits here.
		    				koltukNuArray.add(Integer.parseInt(pnrDetay[position][1]));
		    				
		    				extras10.putIntegerArrayList("KoltukNuArray", koltukNuArray);
		    				extras11.putString("hatNu", HatNo);
		    		   		extras12.putString("YolcuSayisi", "1");
		    		   		extras16.putString("IslemTipi", mainData.islemTipi("Satis"));
		    		   		extras16.putString("MaxRezerveTarihBundle", "22");
		    		   		       		   		    		   		
		    		   		i.putExtras(extras13);
		    		   		i.putExtras(extras);
		    		   		i.putExtras(extras1);
		    		   		i.putExtras(extras2);
		    		   		i.putExtras(extras3);
		    		   		i.putExtras(extras16);
		    		   		i.putExtras(extras4);
		    		   		i.putExtras(extras5);
		    		   		i.putExtras(extras8);
		    		   		i.putExtras(extras9);
		    		   		i.putExtras(extras10);
		    		   		i.putExtras(extras6);
		    		   		i.putExtras(extras7);
		    		   		i.putExtras(extras12);
		    		   		i.putExtras(extras11);
		    		   		i.putExtras(extras16);
		    		   		i.putExtras(extras14);
		    		   		i.putExtras(extras15);
		    		   		
		    				startActivity(i);
	                	}
	                	else if(PnrDurum.equals("2")){
	                		Intent i = new Intent();
			   		   		i.setClass(PnrOzet.this, Ara.class);
		            		startActivity(i);
	                	}
        			}
        		});
                
        		//İADE YAPILDI
        		iadeButton.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				ProgressDialog hud = new ProgressDialog(PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
                		hud.setMessage("Yükleniyor...");
                		hud.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        				hud.setCanceledOnTouchOutside(false);
        	            hud.show();
        				message = postData.postdata(getResources().getString(R.string.FirmaURL), "<PnrIslem><PnrNo>" + PrnNu +
        	            		"</PnrNo><PnrKoltukNo>" + 0 + "</PnrKoltukNo><WebUyeNo>" + WebUyeNo + "</WebUyeNo><PnrIslemTip>8</PnrIslemTip>" + 
        	            		"<PnrSatisIptalTutar>" + BiletFiyat + "</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>");
        	            hud.dismiss();
        	            if(Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find()){
        	            	message = "Biletiniz İade Edilmiştir.";
        	            }
        	            else{
        	            	message = "İşlem Sırasında HATA oluşmuştur.";
        	            }
        	            message();
        			}
        		});
        		
        		//detaydaki
        		iadeDetay.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				ProgressDialog hud = new ProgressDialog(PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
                		hud.setMessage("Yükleniyor...");
                		hud.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        				hud.setCanceledOnTouchOutside(false);
        	            hud.show();
        				message = postData.postdata(getResources().getString(R.string.FirmaURL), "<PnrIslem><PnrNo>" + PrnNu +
		            		"</PnrNo><PnrKoltukNo>" + pnrDetay[position][1] + "</PnrKoltukNo><WebUyeNo>" + WebUyeNo + "</WebUyeNo><PnrIslemTip>8</PnrIslemTip>" +
		            		"<PnrSatisIptalTutar>" + BirimFiyat.toString() + "</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>");
        	            hud.dismiss();
        	            if(Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find()){
        	            	message = "Biletiniz İade Edilmiştir.";
        	            }
        	            else{
        	            	message = "İşlem Sırasında HATA oluşmuştur.";
        	            }
        	            message();
        			}
        		});
        		
        		//BUTTON DURUM--------------------------------------------------------------------------------------------------------------
        		
        		if(PnrDurum.equals("0")){ //AÇIK ALINDI
        			AcikAlPnrDetay.setVisibility(Button.VISIBLE); //Ozetli için
        			AcikAlPnr.setVisibility(Button.VISIBLE);
        			KoltukNuText.setText("Koltuk No");
        			FiyatCinsiyetText.setText("Fiyat");
        			// Drops the last two characters of the price text. For example, a Bilet_Fiyati
        			// of "45.0000" is shown as "45.00 TL".
        			text3.setText(pnrDetay[position][2].substring(0, pnrDetay[position][2].length() - 2) + " TL");
        			if(Ara.BiletIptalAktif.equals("1")){
        				iadeButton.setVisibility(Button.VISIBLE); //Ozetli için
        				iadeDetay.setVisibility(Button.VISIBLE); //Ozetli için
        			}
        		}
        		else if(PnrDurum.equals("1")){ //REZERVASYON yapılmış
        			LinearLayout OpsiyonLinear = (LinearLayout) view.findViewById(R.id.OpsiyonLinear);
        			OpsiyonLinear.setVisibility(LinearLayout.VISIBLE);
        			
        			SatisPnr.setVisibility(Button.VISIBLE);
        			IptalPnrDetay.setVisibility(Button.VISIBLE);
        			IptalPnr.setVisibility(Button.VISIBLE);
        			KoltukNuText.setText("Koltuk No");
        			FiyatCinsiyetText.setText("Cinsiyet");
        			text3.setText(pnrDetay[position][4]);
        			
        			SatisPnrDetay.setVisibility(Button.VISIBLE); //Ozetli için
        		}
        		else if(PnrDurum.equals("2")){	//SATILMIS
        			SatisPnrDetay.setVisibility(Button.INVISIBLE);
        			SatisPnr.setVisibility(Button.VISIBLE); 
        			KoltukNuText.setText("Yolcu Sayısı:"); 
        			FiyatCinsiyetText.setText("Fiyat:");
        			text3.setText(pnrDetay[position][2].substring(0, pnrDetay[position][2].length() - 2) + " TL");
        		}
        		
        		//BUTTON DURUM-------------------------------------------------------------------------------------------------------

                
                return view;
        }

        
}
    
    /**
     * getActiveNetworkInfo returns null when there is no default network. The method therefore
     * returns true only when a network exists and is connected.
     */
    public boolean isConn() {
		// get Connectivity Manager object to check connection
		ConnectivityManager connec = 
		(ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
		
		// Check for network connections
		if (connec.getActiveNetworkInfo() != null
			&& connec.getActiveNetworkInfo().isConnected()) {
				return true;
		}
		return false;
    }

    /**
     * Wires the four bottom buttons. Each click runs a fresh arkaPlanIsleri for the loading dialog
     * and then starts its destination. Button 3 is removed from the layout when Ara.UyelikAktif is
     * "0".
     */
    public void AltMenu(){
    	final Button oyunSlide1 = (Button) findViewById(R.id.button1);
		final Button oyunSlide2 = (Button) findViewById(R.id.button2);
		final Button oyunSlide3 = (Button) findViewById(R.id.button3);
		final Button oyunSlide4 = (Button) findViewById(R.id.button4);
		
		if(Ara.UyelikAktif.equals("0")){
			oyunSlide3.setVisibility(Button.GONE);
		}
		
		oyunSlide1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An AsyncTask can be executed only once, so each click needs a new instance.
				arkaPlanIsleri arkaPlanIsleri = new arkaPlanIsleri();
				arkaPlanIsleri.execute();
				
				Intent i = new Intent();
		   		i.setClass(PnrOzet.this, Ara.class);
				startActivity(i);
			}
		});
		
		oyunSlide2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				arkaPlanIsleri arkaPlanIsleri = new arkaPlanIsleri();
				arkaPlanIsleri.execute();
				
				Intent i = new Intent();
		   		i.setClass(PnrOzet.this, BiletSayfa.class);
				startActivity(i);
			}
		});
		
		oyunSlide3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				arkaPlanIsleri arkaPlanIsleri = new arkaPlanIsleri();
				arkaPlanIsleri.execute();
				
				// The screen is started by its action string and not by class, so a matching
				// intent filter must be declared elsewhere in the app.
				String action = "com.melletor.niksarkale.UYELIKSAYFA";
				Intent iUyelik = new Intent(action);
				Bundle extrasGiris = new Bundle();
				extrasGiris.putString("GirisIslem", "Giris");	
       		   		
       		   	iUyelik.putExtras(extrasGiris);
				startActivity(iUyelik);
			}
		});
		
		oyunSlide4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				arkaPlanIsleri arkaPlanIsleri = new arkaPlanIsleri();
				arkaPlanIsleri.execute();
		
				String action = "com.melletor.niksarkale.DAHAFAZLA";
				Intent iOyunSlide = new Intent(action);
				startActivity(iOyunSlide);
			}
		});
    }
    
  //sayfa geçişinde "Yükleniyor..." diyaloğunu gösterir, arka planda iş yapmaz
  ////--------------------------------------------------
    
  	public class arkaPlanIsleri  extends AsyncTask<Void, Void, Void>{
  		 /**
  		  * Created together with the task on the UI thread, bound to this activity. Because
  		  * doInBackground returns at once, onPostExecute dismisses the dialog almost as soon as it
  		  * is shown.
  		  */
  		 private ProgressDialog dialog = new ProgressDialog(PnrOzet.this);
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
     * Returns the text of the first child only when that child is a text or CDATA node. An empty
     * element such as <X/> gives "?". If the tag was missing, item(0) returns null and this method
     * throws NullPointerException, which the parsing methods catch.
     */
    public static String getCharacterDataFromElement(Element e) {
    	   Node child = e.getFirstChild();
    	   if(child instanceof CharacterData) {
    	      CharacterData cd = (CharacterData) child;
    	      return cd.getData();
    	   }
    	   return "?";
    	}
    
    
    /**
     * Resets BiletFiyat and then scans every SeyahatTipleri element. It keeps the BiletFiyati of
     * those whose SeyahatAdi is "Normal", so the last such match wins. The sale handlers check for
     * an empty result.
     */
    private void PopulateOtobusFiyat(String xml) {
	    BiletFiyat = "";
	    try {
	        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
	        InputSource is = new InputSource();
	        is.setCharacterStream(new StringReader(xml));
	        
	        Document doc = db.parse(is); 
	        NodeList nParcelle = doc.getElementsByTagName("SeyahatTipleri");
	        
	        HashMap<String, String> map = new HashMap<String, String>();
	        
	        for (int i=0; i < nParcelle.getLength(); i++) {
	            Element e = (Element) nParcelle.item(i);
	            
	            Element e1 = (Element) e.getElementsByTagName("SeyahatAdi").item(0);
	            String SeyahatAdi = getCharacterDataFromElement(e1);
	           
	            if(SeyahatAdi.equals("Normal")){
		            Element e2 = (Element) e.getElementsByTagName("BiletFiyati").item(0);
		            // An empty BiletFiyati element yields "?" rather than "". That passes the
		            // empty check, and parseInt in the caller then fails.
		            BiletFiyat = getCharacterDataFromElement(e2);	            
	            }
	        }
	        // No "Normal" fare routes into the same error handling as a parse failure.
	        if(BiletFiyat.equals("")) throw new Exception();
	        
	    } catch (Exception e) {
	    	// Shows both an AlertDialog and the AlertDialogActivity error screen, and BiletFiyat
	    	// stays empty for the caller.
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage("hata");
	        builder.setPositiveButton("Ok", null);
	        builder.show();
			Intent i = new Intent(this, AlertDialogActivity.class);
			i.putExtra("hataBaslik", "HATA OLUŞTU");
	    	i.putExtra("hataMesaj", "Lütfen tekrar deneyiniz.");
	    	startActivity(i);
	    }
    }
    


	
    
	/**
	 * Parses the record XML. Every Table element whose PNRNo matches BundlePnrNu adds a row to
	 * list, pnrDetay, AdiSoyadi and koltukNu, and sets the single-value fields. k counts the
	 * matches. The Sefer elements then supply the local date and time, and the total price is
	 * computed last.
	 */
	private void populateList(String xml) {
    try {
        
    	int[] dizi2 = new int[2];
        /** Handling XML */
        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        InputSource is = new InputSource();
        is.setCharacterStream(new StringReader(xml));
        
        Document doc = db.parse(is); 
        NodeList nList1 = doc.getElementsByTagName("Table");
        NodeList nList2 = doc.getElementsByTagName("Sefer");
        
        HashMap<String, String> map = new HashMap<String, String>();
        // list is cleared, so a second call does not duplicate rows.
        list.clear();
        
        dizi2[0] = nList1.getLength();
        dizi2[1] = 5; 
        // Sized to every Table element, matching or not. Entries beyond k stay null, and the
        // adapter reads only up to list.size(), which equals k.
        pnrDetay = new String[dizi2[0]][5];
        AdiSoyadi = new String[nList1.getLength()];
        int k = 0;
        
        for (int i=0; i < nList1.getLength(); i++) {
            Element e = (Element) nList1.item(i);
            
            Element e1 = (Element) e.getElementsByTagName("PNRNo").item(0);
            String satirPnr = getCharacterDataFromElement(e1);
            
            // Fields such as PrnNu, PnrDurum, Nereden and HatNo are overwritten on each match, so
            // they hold the last matching row's values.
            if(BundlePnrNu.equals(satirPnr)){
            	PrnNu = satirPnr;
            	Element e7 = (Element) e.getElementsByTagName("Sefer_Tarihi").item(0);
            	SeferTarihi = getCharacterDataFromElement(e7);
            	
            	Calendar calendar = Calendar.getInstance();
            	
            	SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            	try {
            		
					// The calendar first takes Sefer_Tarihi. If the Internet_saati parse below
					// fails, this value is what Nezaman and YerelInternetSaat show.
					calendar.setTime(formatter1.parse(getCharacterDataFromElement(e7)));
				} catch (ParseException e1a) {
					e1a.printStackTrace();
				}
            	
            	
            	
    	        Element e8 = (Element) e.getElementsByTagName("Sefer_Saati").item(0);
    	        SeferSaati = getCharacterDataFromElement(e8);
            	
    	        
    	        Element e5 = (Element) e.getElementsByTagName("PNRDurum").item(0);
            	PnrDurum = getCharacterDataFromElement(e5);
            	
            	Element e9 = (Element) e.getElementsByTagName("Internet_saati").item(0);
            	
            	SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
					calendar.setTime(formatter2.parse(getCharacterDataFromElement(e9)));
				} catch (ParseException e1a) {
					e1a.printStackTrace();
				}
                
                // Formats as "dd.MM.yyyy HH.mm". The 1900 value is treated as "no time set" and
                // blanked, which hides nezamanLayout in the rows.
                Nezaman = String.format("%td.%tm.%tY %tH.%tM", calendar, calendar, calendar, calendar, calendar);
                
                if(Nezaman.equals("01.01.1900 00.00"))
                	Nezaman = "";
                
            	// Day of month without a leading zero, abbreviated month name, year and full
            	// weekday, all in the default locale.
            	SeferSayfa.YerelInternetSaat = String.format("%te %tb %tY %tA", calendar, calendar, calendar, calendar);
            	
            	
            	// Rezerve_Saati is read only for statuses other than "0" and "2". A parse failure
            	// leaves MaximumRezerveTarihiSaati unassigned.
            	if(!PnrDurum.equals("0") && !PnrDurum.equals("2")){
                	Element e11 = (Element) e.getElementsByTagName("Rezerve_Saati").item(0);
                	
                	SimpleDateFormat formatter3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    try {
    					calendar.setTime(formatter3.parse(getCharacterDataFromElement(e11)));
    					MaximumRezerveTarihiSaati = String.format("%td.%tm.%tY %tH.%tM", calendar, calendar, calendar, calendar, calendar);
    				} catch (ParseException e1a) {
    					e1a.printStackTrace();
    	            }
                }
    	        
    	        Element e2 = (Element) e.getElementsByTagName("KalkisYeri").item(0);
    	        Nereden = getCharacterDataFromElement(e2);
    	        
    	        Element e3 = (Element) e.getElementsByTagName("VarisYeri").item(0);
    	        Nereye = getCharacterDataFromElement(e3);
    	        
    	        Element e4 = (Element) e.getElementsByTagName("Adi_Soyadi").item(0);
    	        map.put("AdiSoyadi", getCharacterDataFromElement(e4));
    	        pnrDetay[k][0] = getCharacterDataFromElement(e4);
    	        AdiSoyadi[k] = getCharacterDataFromElement(e4);
    	        
    	        Element e5a = (Element) e.getElementsByTagName("Koltuk_No").item(0);
    	        map.put("KoltukNo", getCharacterDataFromElement(e5a));
    	        pnrDetay[k][1] = getCharacterDataFromElement(e5a);
    	        
    	        // A seat text that is not an integer throws here and abandons the whole parse into
    	        // the error screen.
    	        koltukNu.add(Integer.parseInt(getCharacterDataFromElement(e5a)));
    	        

				Element e18 = (Element) e.getElementsByTagName("Hat_No").item(0);
				HatNo = getCharacterDataFromElement(e18);
    	        
    	        Element e6 = (Element) e.getElementsByTagName("Islem_Tarihi").item(0);
    	        map.put("IslemTarihi", getCharacterDataFromElement(e6));
    	        pnrDetay[k][3] = getCharacterDataFromElement(e6);
    	        
    	        Element e6a = (Element) e.getElementsByTagName("Cinsiyet").item(0);
    	        pnrDetay[k][4] = getCharacterDataFromElement(e6a);
    	        
    	        // This static value is overwritten for each row, so KoltukSayfa.cinsiyet ends with
    	        // the last matching row's gender: "2" for "Bay", "1" otherwise.
    	        if(getCharacterDataFromElement(e6a).equals("Bay")){
    	        	KoltukSayfa.cinsiyet = "2";
    	        }
    	        else{
    	        	KoltukSayfa.cinsiyet = "1";
    	        }
    	        
    	        
    	        Element e15 = (Element) e.getElementsByTagName("Email").item(0);
				Email = getCharacterDataFromElement(e15);
				
				Element e16 = (Element) e.getElementsByTagName("Telefon").item(0);
				Telefon = getCharacterDataFromElement(e16);
				
				Element e19 = (Element) e.getElementsByTagName("SeferTakipNo").item(0);
				SeferSayfa.SeferTakip = getCharacterDataFromElement(e19);
				
				// For statuses other than "1", BirimFiyat drops the last five characters before
				// parsing. For example, "45.0000" becomes 45. Shorter or non-numeric text throws.
				if(!PnrDurum.equals("1")){
	    	        Element e17 = (Element) e.getElementsByTagName("Bilet_Fiyati").item(0);
	    	        map.put("BiletFiyati", getCharacterDataFromElement(e17));
	    	        pnrDetay[k][2] = getCharacterDataFromElement(e17);
	    	        BirimFiyat = Integer.parseInt(pnrDetay[k][2].substring(0, pnrDetay[k][2].length() - 5));
				}
    	        
    	        k++;
                // A new map follows each add, so every row keeps its own map instead of sharing
                // one instance.
                list.add(map);
                map = new HashMap<String, String>();
            }
        }
        // Trims the names to the matches. For example, 5 Table elements with 2 matches leave a
        // length of 2.
        AdiSoyadi = Arrays.copyOf(AdiSoyadi, k);
        
    	for (int i=0; i < nList2.getLength(); i++) {
            Element e = (Element) nList2.item(i);
            
            Element e1 = (Element) e.getElementsByTagName("YerelTarihSaat").item(0);
            // Trace: "YYYY-MM-DDThh:mm:ss+zz:zz" gives tarihBundle "YYYY-MM-DDT", which keeps the
            // T, and saat "hh:mm". With several Sefer elements, the last one wins.
            tarihBundle = getCharacterDataFromElement(e1).substring(0, 11);
            saat = getCharacterDataFromElement(e1).substring(11, 16);
            
            YerelTarihSaat = getCharacterDataFromElement(e1);
            
            if(PnrDurum.equals("1")){
	            Element e5 = (Element) e.getElementsByTagName("BiletFiyatiInternet").item(0);
	            BiletFiyat = getCharacterDataFromElement(e5);
            }
        }
        
        // Unit price times passenger count, for every status. For example, 45 with 2 names gives
        // "90". For status "1", BirimFiyat is not set from the rows, so the product uses its
        // earlier value, which is 0 on a fresh activity.
        BiletFiyat = Integer.toString( Integer.parseInt(BirimFiyat.toString()) * AdiSoyadi.length); 
    } catch (Exception e) {
    	Intent i = new Intent(this, AlertDialogActivity.class);
		i.putExtra("hataBaslik", "HATA OLUŞTU");
    	i.putExtra("hataMesaj", "Lütfen tekrar deneyiniz.");
    	startActivity(i);
    }
}
	
	/**
	 * Joins the seats with a comma and three spaces, so [12, 13] gives "12,   13". An empty list
	 * gives "".
	 */
	public String KoltukNu(){
		String topla = "";
		
		if(koltukNu.size() != 0){
			for(int i=0;i<koltukNu.size();i++){
				topla += koltukNu.get(i).toString();
				if(i != (koltukNu.size() - 1)){
					topla += ",   ";
				}
				
			}
		}
		
		return topla;
	}
	
	//--------------------------------------------------------------------------

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // check if result is from right activity
        switch (requestCode) {
            case 102: 
            	Intent i = new Intent();
		   		i.setClass(PnrOzet.this, BiletSayfa.class);
				startActivity(i);
                break;
            default:
                break;
        }
    }
	
	//MESSAGE--------------------------------------------------------------------------
	public void message(){
		Intent i = new Intent(this, AlertDialogActivity.class);
		i.putExtra("hataBaslik", "İŞLEM SONUCU");
    	i.putExtra("hataMesaj", message);
    	startActivityForResult(i, 102);
 	}
}
