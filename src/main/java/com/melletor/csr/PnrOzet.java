/*
 * Shows a booking summary for one booking number, built from an XML string passed in the launching
 * intent, and lets the user sell, cancel, release or refund seats. onCreate checks connectivity,
 * then populateList parses the XML into instance fields and the pnrDetay rows. It then wires the
 * bottom menu, schedules or cancels a reminder alarm, loads a banner image and fills a ListView
 * through MyCustomAdapter. Row buttons post XML requests through postData and report the outcome
 * via message(); when that result screen returns with code 102, onActivityResult opens BiletSayfa.
 * Parsing also writes static fields on SeferSayfa and KoltukSayfa that other screens read.
 */
package com.melletor.csr;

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

public class PnrOzet extends Activity {

	/**
	 * One map per passenger row kept by populateList; its size is the adapter's row count and the
	 * passenger count sent to the sale screen.
	 */
	final ArrayList<HashMap<String, String>> list =
			new ArrayList<HashMap<String,String>>();

	String text[]={"One","Two","Three","Four","Five","Six",
			"Seven", "Eight", "Nine", "Ten" };
	/**
	 * Booking number taken from the intent; populateList keeps only XML rows whose PNRNo equals
	 * it.
	 */
	String BundlePnrNu = "";
	String PrnNu="";
	String Veri ="";
	String Nereden ="";
	String Nereye ="";
	String Nezaman ="";
	/**
	 * Holds either the whole-booking total (set at the end of populateList) or the single-ticket
	 * price (set by PopulateOtobusFiyat), depending on which ran last.
	 */
	String BiletFiyat ="";
	/**
	 * Status code from the XML; "0", "1" and "2" select the row buttons and the reminder lead
	 * time, and any value containing "IPTAL" cancels the reminder.
	 */
	String PnrDurum="";
	/**
	 * Reused first for the raw server response and then for the text shown by message().
	 */
	String message="";
	String saat="";
	String tarihBundle="";
	String YerelTarihSaat = "";
	String HatNo="";
	String Email="";
	String Telefon="";
	/**
	 * Member number sent in every request; "0" is used when none is stored.
	 */
	String WebUyeNo="0";
	String SeferTarihi = "";
	String SeferSaati = "";
	/**
	 * Per-ticket price as an integer, read from Bilet_Fiyati in populateList or from the trip
	 * query in the sale handlers.
	 */
	Integer BirimFiyat = 0;
	String MaximumRezerveTarihiSaati;
	/**
	 * Intent flag; "1" enables reminder scheduling and makes Back open Ara instead of finishing.
	 */
	String Ilkislem = "0";

	/**
	 * Per-passenger columns: 0 name, 1 seat number, 2 price text, 3 transaction date text, 4
	 * gender. Column 2 is filled only when the status is not "1".
	 */
	String pnrDetay[][];
	/**
	 * Seat numbers of all kept rows as integers, joined by KoltukNu() and passed to the sale
	 * screen.
	 */
	ArrayList<Integer>koltukNu = new ArrayList<>();
	String AdiSoyadi[];
	/**
	 * On the back key, opens Ara when the screen was opened with Ilkislem "1" and finishes
	 * otherwise. It returns false for every key, so it never reports a key as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  
	{


		if (keyCode == KeyEvent.KEYCODE_BACK)   
		{

			if (Ilkislem != null && Ilkislem.equals("1")){
				Intent intent=new Intent();
				intent.setClass(this, Ara.class);
				startActivity(intent);
			}
			else{finish();}
		}  
		return false; 
	}

	/**
	 * Sets or cancels a one-shot broadcast alarm to NotificationPublisher. The request code is
	 * built from the booking number so that a later cancel matches the same PendingIntent. PrnNu
	 * must therefore have at least six characters.
	 */
	private void scheduleNotification(Notification notification, long delay,Boolean iptal) {
		// Adds the char codes of the first and sixth characters; for "123456" that is 49 + 54 =
		// 103.
		Integer id=PrnNu.charAt(0)+PrnNu.charAt(5);
		if(iptal ==false){
			Intent notificationIntent = new Intent(this, NotificationPublisher.class);
			notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, id);
			notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
			// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
			// request code, so scheduling twice keeps one alarm carrying the newest notification.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// the trigger time is a wall-clock time, so an RTC alarm is needed
			alarmManager.set(AlarmManager.RTC_WAKEUP, delay, pendingIntent);
		}
		else{
			Intent notificationIntent = new Intent(this, NotificationPublisher.class);
			notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, id);
			notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// PendingIntent matching ignores extras, so cancelling only needs the same target
			// class and request code; the notification passed in does not affect which alarm is
			// removed.
			alarmManager.cancel(pendingIntent);
		}
	}

	/**
	 * Builds a notification with the launcher icon whose tap opens main. CLEAR_TOP and SINGLE_TOP
	 * reuse an existing main instance instead of stacking a new one.
	 */
	private Notification getNotification(String content,String title) {
		Notification.Builder builder = new Notification.Builder(this);
		builder.setContentTitle(title);
		builder.setContentText(content);
		builder.setSmallIcon(R.drawable.ic_launcher);
		Intent resultIntent = new Intent(this, main.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent =
				PendingIntent.getActivity(
						this,
						0,
						resultIntent,
						PendingIntent.FLAG_IMMUTABLE
				);
		builder.setContentIntent(resultPendingIntent);
		return builder.build();
	}

	/**
	 * Parses a timestamp with a zone offset such as "…T14:00:00+03:00". It returns null when
	 * parsing fails, and onCreate checks for that before using the date.
	 */
	public static Date convertFromStringToDateTimeZZZZ(String result) {
		SimpleDateFormat YMD = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
		Date date = null;
		try {
			date = YMD.parse(result);
		} catch (Exception pe) {
			pe.printStackTrace();
		}
		return date;
	}

	/**
	 * Lays out the screen, parses the booking and arranges reminders. With no network it shows
	 * only an alert, so the list and menu are never populated.
	 */
	@Override 
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.pnrozetthema);    

		if(!isConn())
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Bağlantı Sağlanamadı.");
			alertDialog.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			alertDialog.setPositiveButton("Ok", null);
			alertDialog.show();
		}
		else
		{
			SharedPreferences settings = getSharedPreferences(this.getApplicationInfo().packageName, MODE_PRIVATE);
			// Cleared before populateList, which sets it again from Internet_saati when a matching
			// row exists.
			SeferSayfa.YerelInternetSaat = null;
			WebUyeNo = settings.getString("WebUyeNo","0");
			// An empty stored member number is normalized to "0" so request bodies never carry an
			// empty WebUyeNo element.
			if(WebUyeNo.equals(""))
			{
				WebUyeNo= "0";
			}
			Bundle bundlePnr = getIntent().getExtras();
			Bundle bundleAdTel = getIntent().getExtras();
			Bundle bundleData = getIntent().getExtras();
			BundlePnrNu = bundlePnr.getString("PnrNu");
			bundleAdTel.getString("AdTel");
			Veri = bundleData.getString("Veri");
			Ilkislem = bundleData.getString("Ilkislem");
			// populateList must run before the reminder logic and the adapter, because both read
			// PnrDurum, YerelTarihSaat, pnrDetay and list, which it fills.
			populateList(Veri);
			AltMenu();
			if(Ilkislem!= null && Ilkislem.equals("1")){
				String baslik = "";
				// Defaults to now; it is moved to the local trip time only when that time parses.
				Calendar c = Calendar.getInstance();
				// A sold booking ("0") reminds 3 hours before YerelTarihSaat, so a 14:00 departure
				// gives an 11:00 alarm. A reservation ("1") reminds 4 hours before that time.
				if(PnrDurum.equals("0")){
					baslik ="Seyahatinizin başlamasına çok kısa bir süre kaldı";
					Date date = convertFromStringToDateTimeZZZZ(YerelTarihSaat);
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
					// When the time cannot be parsed, the title is cleared, which blocks
					// scheduling below; the calendar is still shifted from now but is not used.
					if(date != null){c.setTime(date);}else{baslik = "";}
					c.add(Calendar.HOUR,-3);
				}
				else if(PnrDurum.equals("1")){
					baslik ="Rezervasyon sürenizin dolmasına çok kısa zaman kaldı";
					Date date = convertFromStringToDateTimeZZZZ(YerelTarihSaat);
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
					if(date != null){c.setTime(date);}else{baslik = "";}
					c.add(Calendar.HOUR,-4);
				}

				// A status containing "IPTAL" cancels the earlier alarm instead. Other statuses,
				// such as "2", leave baslik empty and schedule nothing.
				if(!PnrDurum.contains("IPTAL")){
					if(!baslik.equals("")){scheduleNotification(getNotification(baslik,"Hatırlatma"), c.getTimeInMillis(),false);}
				}
				else
				{
					scheduleNotification(getNotification(baslik,"Hatırlatma"), c.getTimeInMillis(),true);
				}
			}

			LinearLayout mailLayout = (LinearLayout) this.findViewById(R.id.mailLayout);
			LinearLayout scrImageBanner = (LinearLayout) findViewById(R.id.imageBanner);
			WindowManager windowmanager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
			// Banner height is a quarter of the screen width; a 1080-pixel-wide display gives 270.
			scrImageBanner.setLayoutParams(new LinearLayout.LayoutParams(windowmanager.getDefaultDisplay().getWidth(), windowmanager.getDefaultDisplay().getWidth()/4));
			ImageView imgv= new ImageView(this);
			// The ImageView is only a download target and is never added to the layout. On success
			// its drawable becomes the banner background; on error the banner keeps its layout
			// default.
			Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b1.jpg").into(imgv, new Callback() {
				@Override
				public void onSuccess() {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) imgv.getDrawable();
					scrImageBanner.setBackground(bitmapDrawable);
				}

				@Override
				public void onError() {
				}
			});


			android.widget.ListView  lv;

			lv = new android.widget.ListView (this);

			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			llp.gravity = Gravity.CENTER;
			lv.setLayoutParams(llp);
			lv.setDividerHeight(0);
			// The adapter reads the activity's fields directly, so it shows whatever populateList
			// left in list and pnrDetay.
			lv.setAdapter(new MyCustomAdapter());	
			llp.gravity = Gravity.CENTER;
			mailLayout.addView(lv);


		}
	}		 
	/**
	 * Returns true only when an active network exists and reports itself connected.
	 */
	public boolean isConn()
	{

		ConnectivityManager conMgr =  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() == null) {
			return false;
		} else	{
			if (conMgr.getActiveNetworkInfo().isConnected())
				return true;	    
		}

		return false;
	}

	/**
	 * Builds one row per kept passenger from pnrDetay and the booking fields. Each row carries
	 * whole-booking and per-seat buttons whose visibility depends on PnrDurum.
	 */
	class MyCustomAdapter extends BaseAdapter { 

	String[] data_text=null; 
	int[] data_image=null; 

	@Override 
	public int getCount() { 
		// Equals the number of kept rows, which is also the trimmed length of pnrDetay, so every
		// position indexes a valid row.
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
	 * Inflates a fresh row on every call without reusing convertView, then binds texts and click
	 * handlers that capture this row's position.
	 */
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) { 
		View row = getLayoutInflater().inflate(R.layout.pnrozetlist,parent,false);

		final LinearLayout ToplamUcretTextLayout = (LinearLayout)row.findViewById(R.id.ToplamUcretTextLayout);
		final  LinearLayout pnrozetLayout = (LinearLayout)row.findViewById(R.id.PnrOzetListLayout);
		LinearLayout nezamanLayout = (LinearLayout)row.findViewById(R.id.nezamanLayout);


		// The booking header and the whole-booking buttons appear only in the first row; later
		// rows show just the passenger and per-seat controls.
		if(position != 0){
			ToplamUcretTextLayout.setVisibility(View.GONE);
			pnrozetLayout.setVisibility(View.GONE);
		}
		// An empty Nezaman means populateList found the placeholder time, so its section is
		// hidden.
		if(Nezaman.equals("")){nezamanLayout.setVisibility(View.GONE);}
		TextView PnrNoText = (TextView)row.findViewById(R.id.PnrNoText);
		TextView NeredenText = (TextView)row.findViewById(R.id.NeredenText);
		TextView NereyeText = (TextView)row.findViewById(R.id.NereyeText);
		TextView TarihText = (TextView)row.findViewById(R.id.TarihText);
		TextView ToplamucretText = (TextView)row.findViewById(R.id.ToplamUcretText);

		Button SatisPnrDetay = (Button)row.findViewById(R.id.SatisPnrDetay);
		Button iptalPnrDetay = (Button)row.findViewById(R.id.IptalPnrDetay);
		Button acikAlPnrDetay = (Button)row.findViewById(R.id.AcikAlPnrDetay);
		Button SatisPnr = (Button)row.findViewById(R.id.SatisPnr);
		Button iptalPnr = (Button)row.findViewById(R.id.IptalPnr);
		Button acikAlPnr = (Button)row.findViewById(R.id.AcikAlPnr);

		Button iadeButton = (Button)row.findViewById(R.id.iadeButton);
		Button iadeDetay = (Button)row.findViewById(R.id.iadeDetay);

		TextView text1 = (TextView)row.findViewById(R.id.text1);
		TextView text2 = (TextView)row.findViewById(R.id.text2);
		TextView KoltukNuText = (TextView)row.findViewById(R.id.KoltukNuText);
		TextView CinsiyetText = (TextView)row.findViewById(R.id.FiyatCinsiyetText);
		TextView text3 = (TextView)row.findViewById(R.id.text3);
		TextView text4 = (TextView)row.findViewById(R.id.text4);

		PnrNoText.setText( PrnNu);
		NeredenText.setText(Nereden);
		NereyeText.setText(Nereye);
		TarihText.setText(Nezaman);
		ToplamucretText.setText(MaximumRezerveTarihiSaati);
		text1.setText(pnrDetay[position][0]);
		text2.setText(pnrDetay[position][1]);
		// Rearranges a date of the form "YYYY-MM-DDTHH:MM…" into "DD-MM-YYYY HH:MM": chars 8–10
		// give DD, 4–7 give "-MM", then "-", 0–4 give YYYY and 11–16 give HH:MM. The text must
		// have at least 16 characters.
		text4.setText(pnrDetay[position][3].subSequence(8, 10).toString()+pnrDetay[position][3].subSequence(4, 7).toString()+
				"-"+pnrDetay[position][3].subSequence(0, 4).toString()+" "+pnrDetay[position][3].subSequence(11, 16).toString());


		// One helper shared by all the click handlers of this row.
		postData postDataHelper=new postData();

		acikAlPnr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ProgressDialog mProgressDialog=new ProgressDialog(PnrOzet.this, AlertDialog.THEME_HOLO_DARK);
				mProgressDialog.setMessage("Yükleniyor...");
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.show();	
				// Whole-booking request with seat 0 and operation type 2. The request runs inside
				// the click handler, and the progress dialog is dismissed as soon as postdata
				// returns.
				message = postDataHelper.postdata(getResources().getString(R.string.FirmaURL),"<PnrIslem><PnrNo>"+PrnNu+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>");
				mProgressDialog.dismiss();
				Pattern p;
				Matcher m;
				// Success is judged only by whether the response contains "true" anywhere,
				// ignoring case; quote makes the word a literal pattern.
				p = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
				m=p.matcher(message); 
				if(m.find())		
				{
					message = "Biletiniz Açığa Alınmıştır.";
					message();
				}
				else
				{
					message = "İşlem Sırasında HATA oluşmuştur.";
					message();
				}
			}	
		}
				);	

		acikAlPnrDetay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ProgressDialog mProgressDialog=new ProgressDialog(PnrOzet.this, AlertDialog.THEME_HOLO_DARK);
				mProgressDialog.setMessage("Yükleniyor...");
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.show();	
				// Same type-2 request limited to this row's seat number.
				message = postDataHelper.postdata(getResources().getString(R.string.FirmaURL),"<PnrIslem><PnrNo>"+PrnNu+"</PnrNo><PnrKoltukNo>"+pnrDetay[position][1]+"</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>");
				mProgressDialog.dismiss();
				Pattern p;
				Matcher m;
				p = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
				m=p.matcher(message); 
				if(m.find())		
				{
					message = "Biletiniz Açığa Alınmıştır.";
					message();
				}
				else
				{
					message = "İşlem Sırasında HATA oluşmuştur.";
					message();
				}
			}	
		}
				);	

		iptalPnr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ProgressDialog mProgressDialog=new ProgressDialog(PnrOzet.this, AlertDialog.THEME_HOLO_DARK);
				mProgressDialog.setMessage("Yükleniyor...");
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.show();	
				// Operation type 1 for the whole booking, with seat 0.
				message = postDataHelper.postdata(getResources().getString(R.string.FirmaURL),"<PnrIslem><PnrNo>"+PrnNu+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>");
				mProgressDialog.dismiss();
				Pattern p;
				Matcher m;
				p = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
				m=p.matcher(message); 
				if(m.find())		
				{
					message = "Biletiniz İptal Edilmiştir.";
					message();
				}
				else
				{
					message = "İşlem Sırasında HATA oluşmuştur.";
					message();
				}
			}	
		}
				);	

		iptalPnrDetay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ProgressDialog mProgressDialog=new ProgressDialog(PnrOzet.this, AlertDialog.THEME_HOLO_DARK);
				mProgressDialog.setMessage("Yükleniyor...");
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.show();	
				// Operation type 1 for this row's seat only.
				message = postDataHelper.postdata(getResources().getString(R.string.FirmaURL),"<PnrIslem><PnrNo>"+PrnNu+"</PnrNo><PnrKoltukNo>"+pnrDetay[position][1]+"</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>");
				mProgressDialog.dismiss();
				Pattern p;
				Matcher m;
				p = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
				m=p.matcher(message); 
				if(m.find())		
				{
					message = "Biletiniz İptal Edilmiştir.";
					message();
				}
				else
				{
					message = "İşlem Sırasında HATA oluşmuştur.";
					message();
				}
			}	
		}
				);	

		SatisPnr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a reservation ("1") proceeds to sale; status "2" returns to the search
				// screen, and any other status does nothing.
				if(PnrDurum.equals("1")){
					// Queries the trip with one passenger, using the first 10 characters (the date
					// part) of SeferTarihi, to get the current ticket price.
					String OtobusXmls = "<Otobus><FirmaNo>"+Ara.FirmaNo+"</FirmaNo><KalkisAdi>"+Nereden+
							"</KalkisAdi><VarisAdi>"+Nereye+"</VarisAdi><Tarih>"+SeferTarihi.substring(0,10)+"</Tarih>"+"<Saat>"+SeferSaati+"</Saat><HatNo>"+HatNo+"</HatNo>"
							+ "<WebUyeNo>"+WebUyeNo+"</WebUyeNo><YolcuSayisi>1</YolcuSayisi></Otobus>";
					ProgressDialog 	mProgressDialog=new ProgressDialog(PnrOzet.this, AlertDialog.THEME_HOLO_DARK);
					mProgressDialog.setMessage("Yükleniyor...");
					mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.show();			

					String seferVeri = postDataHelper.postdata(getResources().getString(R.string.FirmaURL),OtobusXmls);
					mProgressDialog.dismiss();
					// Sets BiletFiyat to the "Normal" fare or "". On "" it has already started the
					// error screen, so the handler just returns.
					PopulateOtobusFiyat(seferVeri);
					if(BiletFiyat.equals("")){return;}
					// BiletFiyat must be an integer string here. It is then turned into a total,
					// so a price of 150 with 3 passengers sends 450.
					BirimFiyat = Integer.parseInt(BiletFiyat);
					BiletFiyat=String.valueOf(BirimFiyat*AdiSoyadi.length);
					// Implicit action for the sale screen.
					Intent intent=new Intent("com.melletor.csr.SATISEKRAN");
					Bundle bundledataPnr = new Bundle();
					Bundle bundledataEmail = new Bundle();
					Bundle bundledataTel = new Bundle();
					Bundle bundledatadAdiSoyadi = new Bundle();
					Bundle bundledataKalkisSehir = new Bundle();
					Bundle bundledataVarisSehir = new Bundle();
					Bundle bundledataSaat = new Bundle();
					Bundle bundledataTarih = new Bundle();
					Bundle bundledataBirimFiyat = new Bundle();
					Bundle bundledataKoltukKontrol = new Bundle();
					Bundle bundledataKoltukNuTahminle = new Bundle();
					Bundle bundledataHatNo = new Bundle();
					Bundle bundledataYolcuSayisi = new Bundle();
					Bundle bundledataIslemTipi = new Bundle();
					Bundle bundledataSatisTipi = new Bundle();
					Bundle bundledataSeferTarih = new Bundle();
					Bundle bundledataSeferSaat = new Bundle();
					Bundle bundledataMaxRezerveTarihi = new Bundle();

					// Each bundle holds a single key; putExtras merges them all into the intent's
					// one extras set, so the split has no effect on what the sale screen receives.
					bundledataPnr.putString("PnrXml", "<RezervePnrNo>"+PrnNu+"</RezervePnrNo>");
					bundledataEmail.putString("Email", Email);
					bundledataSatisTipi.putString("SatisTipi", "RezervasyondanSatis");
					bundledataTel.putString("Telefon", Telefon);
					bundledatadAdiSoyadi.putStringArray("AdiSoyadi", AdiSoyadi);
					bundledataKalkisSehir.putString("KalkisSehir", Nereden);
					bundledataVarisSehir.putString("VarisSehir", Nereye);
					bundledataSaat.putString("Saat", saat);
					bundledataTarih.putString("Tarih",tarihBundle);
					bundledataSeferTarih.putString("SeferTarih",SeferTarihi);
					bundledataSeferSaat.putString("SeferSaat",SeferSaati);
					// Cleared so the trip screen does not reuse an earlier selected date.
					SeferSayfa.TarihSeferSayfa = null;
					bundledataBirimFiyat.putString("BirimFiyat",BirimFiyat.toString());
					// Comma-separated list of every seat in the booking, built by KoltukNu().
					bundledataKoltukNuTahminle.putString("KoltukNuFunction",KoltukNu());
					bundledataKoltukKontrol.putIntegerArrayList("KoltukNuArray",koltukNu);
					bundledataHatNo.putString("hatNu",HatNo);
					// Passenger count is the number of kept rows.
					bundledataYolcuSayisi.putString("YolcuSayisi", Integer.toString(list.size()));
					bundledataIslemTipi.putString("IslemTipi", mainData.islemTipi("Satis"));
					bundledataMaxRezerveTarihi.putString("MaxRezerveTarihBundle","22");
					intent.putExtras(bundledataSatisTipi);
					intent.putExtras(bundledataPnr);
					intent.putExtras(bundledataEmail);
					intent.putExtras(bundledataTel);
					intent.putExtras(bundledatadAdiSoyadi);
					intent.putExtras(bundledataIslemTipi);
					intent.putExtras(bundledataKalkisSehir);
					intent.putExtras(bundledataVarisSehir);
					intent.putExtras(bundledataBirimFiyat);
					intent.putExtras(bundledataKoltukNuTahminle);
					intent.putExtras(bundledataKoltukKontrol);
					intent.putExtras(bundledataSaat);
					intent.putExtras(bundledataTarih);
					intent.putExtras(bundledataYolcuSayisi);
					intent.putExtras(bundledataHatNo);
					intent.putExtras(bundledataMaxRezerveTarihi);
					intent.putExtras(bundledataSeferTarih);
					intent.putExtras(bundledataSeferSaat);
					startActivity(intent);
				}
				else if(PnrDurum.equals("2")){
					Intent intent=new Intent();
					intent.setClass(PnrOzet.this, Ara.class);
					startActivity(intent);
				}
			}	
		}
				);	

		SatisPnrDetay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(PnrDurum.equals("1")){
					String OtobusXmls = "<Otobus><FirmaNo>"+Ara.FirmaNo+"</FirmaNo><KalkisAdi>"+Nereden+
							"</KalkisAdi><VarisAdi>"+Nereye+"</VarisAdi><Tarih>"+SeferTarihi.substring(0,10)+"</Tarih>"+"<Saat>"+SeferSaati+"</Saat><HatNo>"+HatNo+"</HatNo>"
							+ "<WebUyeNo>"+WebUyeNo+"</WebUyeNo><YolcuSayisi>1</YolcuSayisi></Otobus>";
					ProgressDialog 	mProgressDialog=new ProgressDialog(PnrOzet.this, AlertDialog.THEME_HOLO_DARK);
					mProgressDialog.setMessage("Yükleniyor...");
					mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.show();			

					String seferVeri = postDataHelper.postdata(getResources().getString(R.string.FirmaURL),OtobusXmls);
					mProgressDialog.dismiss();
					PopulateOtobusFiyat(seferVeri);
					if(BiletFiyat.equals("")){return;}
					BirimFiyat = Integer.parseInt(BiletFiyat);
					Intent intent=new Intent("com.melletor.csr.SATISEKRAN");
					Bundle bundledataPnr = new Bundle();
					Bundle bundledataEmail = new Bundle();
					Bundle bundledataTel = new Bundle();
					Bundle bundledatadAdiSoyadi = new Bundle();
					Bundle bundledataKalkisSehir = new Bundle();
					Bundle bundledataVarisSehir = new Bundle();
					Bundle bundledataSaat = new Bundle();
					Bundle bundledataTarih = new Bundle();
					Bundle bundledataBirimFiyat = new Bundle();
					Bundle bundledataKoltukKontrol = new Bundle();
					Bundle bundledataKoltukNuTahminle = new Bundle();
					Bundle bundledataHatNo = new Bundle();
					Bundle bundledataYolcuSayisi = new Bundle();
					Bundle bundledataIslemTipi = new Bundle();
					Bundle bundledataSatisTipi = new Bundle();
					Bundle bundledataSeferTarih = new Bundle();
					Bundle bundledataSeferSaat = new Bundle();
					Bundle bundledataMaxRezerveTarihi = new Bundle();

					bundledataPnr.putString("PnrXml", "<RezervePnrNo>"+PrnNu+"</RezervePnrNo>");
					bundledataEmail.putString("Email", Email);
					bundledataSatisTipi.putString("SatisTipi", "RezervasyondanSatis");
					bundledataTel.putString("Telefon", Telefon);
					// Sells only this row's passenger, so the name array has one element and the
					// passenger count is 1.
					bundledatadAdiSoyadi.putStringArray("AdiSoyadi", new String[]{AdiSoyadi[position]});
					bundledataKalkisSehir.putString("KalkisSehir", Nereden);
					bundledataVarisSehir.putString("VarisSehir", Nereye);
					bundledataSaat.putString("Saat", saat);
					bundledataTarih.putString("Tarih",tarihBundle);
					bundledataSeferTarih.putString("SeferTarih",SeferTarihi);
					bundledataSeferSaat.putString("SeferSaat",SeferSaati);
					SeferSayfa.TarihSeferSayfa = null;
					bundledataBirimFiyat.putString("BirimFiyat",BirimFiyat.toString());
					// The seat text must parse as an integer, or parseInt throws from the click
					// handler.
					bundledataKoltukNuTahminle.putString("KoltukNuFunction",pnrDetay[position][1]);
					ArrayList<Integer> koltukNuIntArrayBundle = new ArrayList<>();
					koltukNuIntArrayBundle.add(Integer.parseInt(pnrDetay[position][1]));
					bundledataKoltukKontrol.putIntegerArrayList("KoltukNuArray",koltukNuIntArrayBundle);
					bundledataHatNo.putString("hatNu",HatNo);
					bundledataYolcuSayisi.putString("YolcuSayisi", "1");
					bundledataIslemTipi.putString("IslemTipi", mainData.islemTipi("Satis"));
					bundledataMaxRezerveTarihi.putString("MaxRezerveTarihBundle","22");
					intent.putExtras(bundledataSatisTipi);
					intent.putExtras(bundledataPnr);
					intent.putExtras(bundledataEmail);
					intent.putExtras(bundledataTel);
					intent.putExtras(bundledatadAdiSoyadi);
					intent.putExtras(bundledataIslemTipi);
					intent.putExtras(bundledataKalkisSehir);
					intent.putExtras(bundledataVarisSehir);
					intent.putExtras(bundledataBirimFiyat);
					intent.putExtras(bundledataKoltukNuTahminle);
					intent.putExtras(bundledataKoltukKontrol);
					intent.putExtras(bundledataSaat);
					intent.putExtras(bundledataTarih);
					intent.putExtras(bundledataYolcuSayisi);
					intent.putExtras(bundledataHatNo);
					intent.putExtras(bundledataMaxRezerveTarihi);
					intent.putExtras(bundledataSeferTarih);
					intent.putExtras(bundledataSeferSaat);
					startActivity(intent);
				}
				else if(PnrDurum.equals("2")){
					Intent intent=new Intent();
					intent.setClass(PnrOzet.this, Ara.class);
					startActivity(intent);
				}
			}	
		}
				);	

		// Refunds the whole booking (operation type 8, seat 0), sending BiletFiyat as the amount,
		// which populateList set to unit price times passenger count.
		iadeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ProgressDialog mProgressDialog=new ProgressDialog(PnrOzet.this, AlertDialog.THEME_HOLO_DARK);
				mProgressDialog.setMessage("Yükleniyor...");
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.show();	
				message =postDataHelper.postdata(getResources().getString(R.string.FirmaURL),"<PnrIslem><PnrNo>"+PrnNu+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo>"
						+ "<PnrIslemTip>8</PnrIslemTip><PnrSatisIptalTutar>"+BiletFiyat+"</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>");
				mProgressDialog.dismiss();
				Pattern p;
				Matcher m;
				p = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
				m=p.matcher(message); 
				if(m.find())		
				{
					message = "Biletiniz İade Edilmiştir.";
					message();
				}
				else
				{
					message = "İşlem Sırasında HATA oluşmuştur.";
					message();
				}
			}	
		}
				);	
		iadeDetay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ProgressDialog mProgressDialog=new ProgressDialog(PnrOzet.this, AlertDialog.THEME_HOLO_DARK);
				mProgressDialog.setMessage("Yükleniyor...");
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.show();	
				// Per-seat refund sends the single-ticket price BirimFiyat as the amount.
				message =postDataHelper.postdata(getResources().getString(R.string.FirmaURL),"<PnrIslem><PnrNo>"+PrnNu+"</PnrNo><PnrKoltukNo>"+pnrDetay[position][1]+"</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo>"
						+ "<PnrIslemTip>8</PnrIslemTip><PnrSatisIptalTutar>"+BirimFiyat.toString()+"</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>");
				mProgressDialog.dismiss();
				Pattern p;
				Matcher m;
				p = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
				m=p.matcher(message); 
				if(m.find())		
				{
					message = "Biletiniz İade Edilmiştir.";
					message();
				}
				else
				{
					message = "İşlem Sırasında HATA oluşmuştur.";
					message();
				}
			}	
		}
				);	

		// The three status blocks are independent; a status other than "0", "1" or "2" leaves
		// every button at its layout default visibility.
		if (PnrDurum.equals("0"))
		{

			acikAlPnrDetay.setVisibility(View.VISIBLE);
			acikAlPnr.setVisibility(View.VISIBLE);
			KoltukNuText.setText("Koltuk No");
			CinsiyetText.setText("Fiyat");
			// Drops the last two characters of the price text: "150.0000" shows as "150.00 TL".
			text3.setText(pnrDetay[position][2].substring(0, pnrDetay[position][2].length()-2)+" TL");
			// Refund buttons appear only when Ara.BiletIptalAktif is "1".
			if(Ara.BiletIptalAktif.equals("1")){iadeButton.setVisibility(View.VISIBLE);}
			if(Ara.BiletIptalAktif.equals("1")){iadeDetay.setVisibility(View.VISIBLE);}
		}	

		// A reservation shows the option row, the sale and cancel buttons, and gender in the third
		// column, since column 2 of pnrDetay is not filled for this status.
		if (PnrDurum.equals("1"))
		{

			LinearLayout opsiyonLinear = (LinearLayout)row.findViewById(R.id.OpsiyonLinear);
			opsiyonLinear.setVisibility(View.VISIBLE);
			SatisPnr.setVisibility(View.VISIBLE);
			iptalPnrDetay.setVisibility(View.VISIBLE);
			iptalPnr.setVisibility(View.VISIBLE);
			KoltukNuText.setText("Koltuk No");
			CinsiyetText.setText("Cinsiyet");
			text3.setText(pnrDetay[position][4]);
			SatisPnrDetay.setVisibility(View.VISIBLE);
		}
		// Status "2" offers only whole-booking sale, which routes back to Ara; the per-seat sale
		// button keeps its space but is hidden.
		if(PnrDurum.equals("2"))
		{
			SatisPnrDetay.setVisibility(View.INVISIBLE);
			SatisPnr.setVisibility(View.VISIBLE);
			KoltukNuText.setText("Yolcu Sayısı:");
			CinsiyetText.setText("Fiyat:");
			text3.setText(pnrDetay[position][2].substring(0, pnrDetay[position][2].length()-2)+" TL");

		}
		return row; 
	} 
}

/**
 * Shows a "Yükleniyor..." dialog before its background step and dismisses it afterwards. The
 * dialog is created with the activity at construction, so instances must be made on the UI thread
 * while the activity is alive.
 */
public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

	private ProgressDialog dialog = new ProgressDialog(PnrOzet.this);

	// can use UI thread here  
	protected void onPreExecute() {
		this.dialog.setMessage("Yükleniyor...");
		this.dialog.show();

	}

	// automatically done on worker thread (separate from UI thread)
	protected Void doInBackground(final Void... params) {


		return null;
	}    

	
	protected void onPostExecute(final Void result) {

		this.dialog.dismiss();
	}
}
/**
 * Reads the fare list returned by the trip query. BiletFiyat is reset first, so any failure leaves
 * it empty, which is what callers test. When several SeyahatTipleri are named "Normal", the last
 * one wins. Finding none is turned into an exception so the same error path runs: an alert plus
 * the AlertDialogActivity error screen.
 */
private void PopulateOtobusFiyat(String xml) {
	BiletFiyat = "";
	try {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(xml));
		Document doc = builder.parse(is); 
		NodeList SeyahatTipleri = doc.getElementsByTagName("SeyahatTipleri");
		HashMap<String, String> map=new HashMap<String, String>();	

		for (int i = 0; i < SeyahatTipleri.getLength(); i++)
		{
			Element e = (Element) SeyahatTipleri.item(i);
			Element ElementName = (Element)e.getElementsByTagName("SeyahatAdi").item(0);
			if(getCharacterDataFromElement(ElementName).equals("Normal")){
				Element ElementBiletFiyat = (Element)e.getElementsByTagName("BiletFiyati").item(0);
				BiletFiyat = getCharacterDataFromElement(ElementBiletFiyat);
			}	
		}
		if(BiletFiyat.equals("")){
			throw new Exception();
		}
	}
	catch (Exception ex) {  
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage("hata");
		alertDialog.setPositiveButton("Ok", null);
		alertDialog.show();

		Intent intent = new Intent(this, AlertDialogActivity.class);
		intent.putExtra("hataBaslik", "HATA OLUŞTU");
		intent.putExtra("hataMesaj", "Lütfen tekrar deneyiniz.");
		startActivity(intent);
	} 
}
/**
 * Parses the booking XML. Only Table rows whose PNRNo matches BundlePnrNu are kept, and for each
 * one a name, seat, date, gender and (except for reservations) a price are copied into pnrDetay,
 * AdiSoyadi, list and koltukNu. Scalar fields such as HatNo, Email and PnrDurum end up with the
 * values of the last kept row. Any exception, including a missing element, opens the error screen
 * and leaves the fields as partially filled.
 */
private void populateList(String xml) {
	try {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(xml));
		Document doc = builder.parse(is); 
		NodeList nl = doc.getElementsByTagName("Table");
		NodeList seferlerList = doc.getElementsByTagName("Sefer");
		HashMap<String, String> map=new HashMap<String, String>();	
		int k=0;
		// list is cleared here but koltukNu is only appended to, so it grows if this method runs
		// more than once.
		list.clear();
		// Sized for every Table row, then trimmed after the loop to the k rows actually kept.
		pnrDetay = new String[nl.getLength()][5];
		AdiSoyadi = new String[nl.getLength()];

		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			Element SubscriberElement=(Element)e.getElementsByTagName("PNRNo").item(0);
			String satirPnrNu = getCharacterDataFromElement(SubscriberElement);

			if(BundlePnrNu.equals(satirPnrNu)){
				PrnNu = satirPnrNu;
				Element SeferTarihElement = (Element)e.getElementsByTagName("Sefer_Tarihi").item(0);
				SeferTarihi = getCharacterDataFromElement(SeferTarihElement);
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				try {
					// This date is overwritten by Internet_saati below; if that parse fails, cal
					// keeps this value, or now if this one failed too.
					cal.setTime(formatter.parse(getCharacterDataFromElement(SeferTarihElement)));
				}
				catch (ParseException e1) {
					e1.printStackTrace();
				}

				Element SeferSaatiElement = (Element)e.getElementsByTagName("Sefer_Saati").item(0);
				SeferSaati = getCharacterDataFromElement(SeferSaatiElement);
	
				Element PnrDurumElement = (Element)e.getElementsByTagName("PNRDurum").item(0);
				PnrDurum = getCharacterDataFromElement(PnrDurumElement);
				Element InternetSaati = (Element)e.getElementsByTagName("Internet_saati").item(0);

				try {
					cal.setTime(formatter.parse(getCharacterDataFromElement(InternetSaati)));
				}
				catch (ParseException e2) {
					e2.printStackTrace();
				}
				// Formats as "DD.MM.YYYY HH.MM".
				Nezaman = String.format("%td.%tm.%tY %tH.%tM",
						cal, cal, cal, cal, cal);
				// A time of "01.01.1900 00.00" counts as no time and is blanked, which hides its
				// section in the adapter.
				if(Nezaman.equals("01.01.1900 00.00")){
					Nezaman = "";
				}
				// Day of month, short month name, year and weekday name, all taken from the
				// default locale.
				SeferSayfa.YerelInternetSaat = String.format("%te %tb %tY %tA",
						cal, cal, cal,cal);
				// Only reservations and other statuses besides "0" and "2" carry a reservation
				// deadline; it is shown in the first row's header.
				if(!(PnrDurum.equals("0") || PnrDurum.equals("2"))){
					Element RezerveSaati = (Element)e.getElementsByTagName("Rezerve_Saati").item(0);
					try {
						cal.setTime(formatter.parse(getCharacterDataFromElement(RezerveSaati)));
						MaximumRezerveTarihiSaati = String.format("%td.%tm.%tY %tH.%tM",cal, cal, cal, cal, cal);
					}
					catch (ParseException e3) {
						e3.printStackTrace();
					}

				}

				Element ElementNereden =  (Element)e.getElementsByTagName("KalkisYeri").item(0);
				Nereden =getCharacterDataFromElement(ElementNereden);	    	

				Element ElementNereye =  (Element)e.getElementsByTagName("VarisYeri").item(0);
				Nereye = getCharacterDataFromElement(ElementNereye);

				Element ElementAdiSoyadi =  (Element)e.getElementsByTagName("Adi_Soyadi").item(0);
				map.put("AdiSoyadi",getCharacterDataFromElement(ElementAdiSoyadi));
				pnrDetay[k][0] =getCharacterDataFromElement(ElementAdiSoyadi);
				AdiSoyadi[k] =getCharacterDataFromElement(ElementAdiSoyadi);

				Element ElementKoltukNo =  (Element)e.getElementsByTagName("Koltuk_No").item(0);
				map.put("KoltukNo",getCharacterDataFromElement(ElementKoltukNo));
				pnrDetay[k][1] =(getCharacterDataFromElement(ElementKoltukNo));	    	

				// A seat text that is not a number, including the "?" returned for an empty
				// element, throws here and sends the method to its error path.
				koltukNu.add(Integer.parseInt(getCharacterDataFromElement(ElementKoltukNo)));
				HatNo =  getCharacterDataFromElement( (Element)e.getElementsByTagName("Hat_No").item(0));

				Element ElementIslemTarihi =  (Element)e.getElementsByTagName("Islem_Tarihi").item(0);
				map.put("IslemTarihi",getCharacterDataFromElement(ElementIslemTarihi));
				pnrDetay[k][3] =getCharacterDataFromElement(ElementIslemTarihi);	    

				Element ElementCinsiyet =  (Element)e.getElementsByTagName("Cinsiyet").item(0);

				pnrDetay[k][4] =(getCharacterDataFromElement(ElementCinsiyet));	
				// "Bay" maps to "2" and anything else to "1"; the static is overwritten by each
				// kept row.
				if (getCharacterDataFromElement(ElementCinsiyet).equals("Bay")){KoltukSayfa.cinsiyet="2";}
				else{KoltukSayfa.cinsiyet="1";}
				Email =  getCharacterDataFromElement((Element)e.getElementsByTagName("Email").item(0));
				Telefon = getCharacterDataFromElement((Element)e.getElementsByTagName("Telefon").item(0));
				SeferSayfa.SeferTakip = getCharacterDataFromElement((Element)e.getElementsByTagName("SeferTakipNo").item(0));

				if (!PnrDurum.equals("1") ) 
				{
					Element ElementFiyat =  (Element)e.getElementsByTagName("Bilet_Fiyati").item(0);		       
					map.put("BiletFiyati",getCharacterDataFromElement(ElementFiyat));
					pnrDetay[k][2] =getCharacterDataFromElement(ElementFiyat);	       
					// The price text must end in five non-integer characters: "150.0000" has
					// length 8, so substring(0, 3) gives 150.
					BirimFiyat = Integer.parseInt(pnrDetay[k][2].substring(0, pnrDetay[k][2].length()-5));
				}
				k++;
				list.add( map );
				map=new HashMap<String, String>();			
			}
		}

		// Trims to the kept rows so array lengths match list.size() and the adapter's positions.
		pnrDetay = Arrays.copyOf(pnrDetay, k);
		AdiSoyadi = Arrays.copyOf(AdiSoyadi, k);

		// For each Sefer element, the date part is the first 11 characters and the time is
		// characters 11–16; the last Sefer wins.
		for (int j = 0; j < seferlerList.getLength(); j++)
		{

			Element e = (Element) seferlerList.item(j);
			Element YerelTarihSaatElement = (Element)e.getElementsByTagName("YerelTarihSaat").item(0);

			tarihBundle= getCharacterDataFromElement(YerelTarihSaatElement).substring(0, 11);
			saat= getCharacterDataFromElement(YerelTarihSaatElement).substring(11, 16);
			YerelTarihSaat = getCharacterDataFromElement(YerelTarihSaatElement);
			if(PnrDurum.equals("1")){
				Element ElementBiletFiyat = (Element)e.getElementsByTagName("BiletFiyatiInternet").item(0);
				BiletFiyat = getCharacterDataFromElement(ElementBiletFiyat);
			}

		}
		// Replaces any value set in the loop above with unit price times kept passenger count: 150
		// with 2 passengers gives "300".
		BiletFiyat=Integer.toString(Integer.parseInt(BirimFiyat.toString())*AdiSoyadi.length);

	}
	catch (Exception ex) {  

		Intent intent = new Intent(this, AlertDialogActivity.class);
		intent.putExtra("hataBaslik", "HATA OLUŞTU");
		intent.putExtra("hataMesaj", "Lütfen tekrar deneyiniz.");
		startActivity(intent);
	} 
}

/**
 * Joins the booking's seat numbers with a comma and three spaces, so [12, 13] becomes "12,   13";
 * it returns "" when there are none.
 */
public String KoltukNu(){
	String val = "";
	if(koltukNu.size()!=0){
		for(int x=0;x<koltukNu.size();x++){
			val+=koltukNu.get(x).toString();
			if (!(x==koltukNu.size()-1)){val+=",   ";}
		}
	}
	return val;
}
/**
 * 102 is the request code used by message(); any result from that screen, whatever its result
 * code, leads to BiletSayfa.
 */
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	if (requestCode == 102) {

		Intent intent=new Intent();
		intent.setClass(PnrOzet.this, BiletSayfa.class);
		startActivity(intent);
	}
}
/**
 * Shows the current message text on AlertDialogActivity under the title "İŞLEM SONUCU" and waits
 * for its result with code 102.
 */
public void message()
{
	Intent intent=new Intent(this, AlertDialogActivity.class);
	intent.putExtra("hataBaslik", "İŞLEM SONUCU");
	intent.putExtra("hataMesaj", message);
	startActivityForResult(intent,102);
}

/**
 * Wires the four bottom buttons. Each starts arkaPlanIsleri and then opens its screen: search,
 * tickets, membership login or the "more" page. The membership button is removed when
 * Ara.UyelikAktif is "0".
 */
public void AltMenu()
{		
	Button button1 = (Button) findViewById(R.id.button1);
	Button button2 = (Button) findViewById(R.id.button2);
	Button button3 = (Button) findViewById(R.id.button3);
	Button button4 = (Button) findViewById(R.id.button4);

	if(Ara.UyelikAktif.equals("0"))
	{
		button3.setVisibility(View.GONE);
	}

	button1.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			new arkaPlanIsleri().execute();
			Intent intent=new Intent();
			intent.setClass(PnrOzet.this, Ara.class);
			startActivity(intent);
		}
	});

	button2.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			new arkaPlanIsleri().execute();
			Intent intent=new Intent();
			intent.setClass(PnrOzet.this, BiletSayfa.class);
			startActivity(intent);

		}
	});
	button3.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			new arkaPlanIsleri().execute();
			Intent intent=new Intent("com.melletor.csr.UYELIKSAYFA");	
			Bundle bundledata = new Bundle();						
			bundledata.putString("GirisIslem", "Giris");		
			intent.putExtras(bundledata);	
			startActivity(intent);							
		}
	});
	button4.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			new arkaPlanIsleri().execute();
			Intent intent=new Intent("com.melletor.csr.DAHAFAZLA");
			startActivity(intent);

		}
	});
}
/**
 * Returns the text of the element's first child when it is a text or CDATA node. An empty element
 * or one whose first child is not character data gives "?", and a null element throws
 * NullPointerException, which the callers' catch blocks turn into the error screen.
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
