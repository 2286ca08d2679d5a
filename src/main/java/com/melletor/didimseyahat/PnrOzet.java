/*
 * Shows one booking (PNR) picked out of an XML reply passed in the launching intent, and lets the
 * user act on it. onCreate checks connectivity, reads the extras and calls populateList.
 * populateList fills the shared fields that later steps read: status PnrDurum, route, prices, the
 * passenger arrays pnrDetay and AdiSoyadi, and the seat list koltukNu. onCreate may then set or
 * cancel a reminder alarm, loads a banner image and attaches a ListView whose MyCustomAdapter
 * draws one row per passenger. Row buttons send PnrIslem or Otobus XML through postData, test the
 * reply for "true" and report through AlertDialogActivity, after which onActivityResult opens
 * BiletSayfa; reservation sales go on to the SATISEKRAN screen with the booking packed into
 * extras.
 */
package com.melletor.didimseyahat;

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

/**
 * Fields below start blank and are filled by populateList for the PNR in BundlePnrNu; the adapter
 * and click listeners read them when they run, so a value changed by one action is seen by the
 * next.
 */
public class PnrOzet extends Activity
{
	/**
	 * populateList clears it before filling, and the adapter's row count comes from it.
	 */
	final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * One row per passenger of the chosen PNR: [0] name, [1] seat number, [2] ticket price text,
	 * [3] transaction timestamp, [4] gender. It is sized by every Table element, not only the
	 * matching ones, so rows at index list.size() and above stay null; getView only asks for
	 * positions below list.size().
	 */
	String[][] pnrDetay;
	String[] text = new String[] { "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten"};
	/**
	 * Passenger names in the same order as pnrDetay, trimmed to the matching count, so its length
	 * is the passenger count used to multiply the unit price.
	 */
	String[] AdiSoyadi;
	/**
	 * BundlePnrNu is the PNR the caller asked for; PrnNu is set only when a Table row matches it,
	 * so it stays empty if none does. Veri holds the raw XML reply, and message is reused both for
	 * server replies and for the text shown by message().
	 */
	String
	BundlePnrNu = "" , PrnNu="",Veri = "" , Nereden = "" , Nereye="" , Nezaman="" , BiletFiyat ="" ,
    PnrDurum ="",message ="",saat ="",tarihBundle= "",YerelTarihSaat = "";
	/**
	 * SeferTarihi and SeferSaati are copied as received; SeferTarihi needs at least 10 characters
	 * when a sale re-queries the price.
	 */
	String MaximumRezerveTarihiSaati,HatNo = "",Email = "", Telefon = "",WebUyeNo = "0",SeferTarihi = "",SeferSaati="";
	/**
	 * Unit price in whole units, set from Bilet_Fiyati for non-reservation rows or from
	 * PopulateOtobusFiyat when a reservation is sold.
	 */
	Integer BirimFiyat = 0;
	/**
	 * Flag from the caller; "1" turns on reminder handling in onCreate and makes the back key open
	 * Ara.
	 */
	String Ilkislem = "0";
	
	
	/**
	 * Seat numbers of matching rows in parse order, kept as Integers for the sale extras and
	 * joined into text by KoltukNu().
	 */
	ArrayList<Integer> koltukNu = new ArrayList<Integer>();
		
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

		// Only the back key is acted on; other keys fall through with false.
		if(keyCode == KeyEvent.KEYCODE_BACK )
		{
			// The null check comes first because the extra may be absent, which leaves Ilkislem
			// null after onCreate.
			if(Ilkislem != null && Ilkislem.equals("1")){
								
				Intent intent = new Intent();
				intent.setClass(this, Ara.class);
				startActivity(intent);	
				
			}else{
				finish();
				
			}
			
			
		}
    	
        // Returns false for every key, including back, after the branch above has run.
        return false;
    }
    
    
    /**
     * Sets (iptal false) or cancels (iptal true) a one-shot alarm that hands the notification to
     * NotificationPublisher; delay is an absolute epoch-millisecond time, not an interval.
     */
    private void scheduleNotification(Notification notification, long delay,Boolean iptal ) 
    {
        // The id is the sum of the character codes at index 0 and 5 of PrnNu, because char plus
        // char is int arithmetic. For example, '1' (49) and '7' (55) give 104. PrnNu needs at
        // least six characters or charAt throws.
        @SuppressWarnings("deprecation")
    	Integer id = PrnNu.charAt(0)+PrnNu.charAt(5);

    	
    	if(!iptal){
            Intent notificationIntent = new Intent(this, NotificationPublisher.class);
            notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, id);
            notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
            // The request code is the PNR's id, so each PNR keeps its own reminder.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // delay is a wall-clock time taken from a Calendar
            alarmManager.set(AlarmManager.RTC_WAKEUP, delay, pendingIntent);            		
		
    	}else{
            Intent notificationIntent = new Intent(this, NotificationPublisher.class);
            notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, id);
            notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
            // Built the same way as the scheduling branch so that cancel matches it. The
            // notification extras have no effect on which alarm is cancelled.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, notificationIntent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // cancel removes a pending alarm whose PendingIntent matches this one; if none was
            // set, nothing changes.
            alarmManager.cancel(pendingIntent);            		
    		
    	}
        	
    }

    /**
     * Builds the reminder with baslik as title and content as text; a tap opens main with
     * CLEAR_TOP and SINGLE_TOP, so an existing main instance is reused rather than stacked.
     */
    private Notification getNotification(String content,String baslik) {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle(baslik);
        builder.setContentText(content);
		builder.setSmallIcon(R.drawable.ic_launcher);
       
        Intent resultIntent = new Intent(this, main.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with no flags, so reminders built here share one content PendingIntent
        // for main.
        PendingIntent resultPendingIntent =PendingIntent.getActivity(this,0,resultIntent,0);
        builder.setContentIntent(resultPendingIntent);
        return builder.build();
    }
    
    
    /**
     * Parses a timestamp with a zone suffix. On any parse failure it prints the stack trace and
     * returns null, which onCreate uses to drop the reminder.
     */
    public static Date convertFromStringToDateTimeZZZZ(String date) {
    	 
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        Date dateValue=null;
        try {
            dateValue = dateFormatter.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateValue;
    }

    /**
     * Called when the activity is first created. 
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pnrozetthema);
        
		// Without a network only an alert is shown: no extras are read, the list is never filled
		// and AltMenu's buttons are not wired.
		if (!isConn()) {
			
		    AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
		    dlgAlert.setTitle("Bağlantı Sağlanamadı.");
		    dlgAlert.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
		    dlgAlert.setPositiveButton("Ok", null);
		    dlgAlert.show();
			
		}else{

	        // The preferences file is named after the package; an empty stored WebUyeNo is turned
	        // back into "0" below, so requests carry "0" rather than an empty tag.
	        SharedPreferences mPref = getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE);
	        // Cleared before populateList, which sets it again only if a matching row is found.
	        SeferSayfa.YerelInternetSaat = null;	      
	        
	        WebUyeNo = mPref.getString("WebUyeNo", "0");
	        
	        if(WebUyeNo.equals("")){
	        	WebUyeNo = "0";
	        }
	        
			 // All three names refer to the same extras Bundle; the launching intent must carry
			 // extras, or getString is called on null.
			 Bundle extras = getIntent().getExtras();
			 Bundle bundle = getIntent().getExtras();
			 Bundle bundle2 = getIntent().getExtras();
			 
			 BundlePnrNu     = extras.getString("PnrNu");
			 bundle.getString("AdTel");
			 Veri = bundle2.getString("Veri");
			 
			 Ilkislem = bundle2.getString("Ilkislem");
			 
			 // populateList must run before the reminder block and the adapter, because both read
			 // PnrDurum, PrnNu, YerelTarihSaat and pnrDetay, which it fills.
			 populateList(Veri);
				        
	        AltMenu();
	        
            // Reminders are only touched when the caller passed Ilkislem "1".
            if(Ilkislem != null && Ilkislem.equals("1")){
            	
            	String bildirimMessage = "";
            	
				Calendar calendar = Calendar.getInstance();	  
				
				if(PnrDurum.equals("0")){
					bildirimMessage = "Seyahatinizin başlamasına çok kısa bir süre kaldı";
					
					// YerelTarihSaat comes from the Sefer element; if it does not parse, strTarih
					// is null and the emptied message later blocks scheduling.
					Date strTarih = convertFromStringToDateTimeZZZZ(YerelTarihSaat);
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					
					if(strTarih != null) calendar.setTime(strTarih); else bildirimMessage = "";
					// A sold ticket is reminded 3 hours before the local departure, so a 14:00
					// trip gives 11:00. A reservation gets 4 hours, giving 10:00. If the status
					// is neither "0" (sold) nor "1" (reserved), calendar keeps the current time and the message stays
					// empty.
					calendar.add(calendar.HOUR, -3);
		
				}else{
					if(PnrDurum.equals("1")){
					
						bildirimMessage = "Rezervasyon sürenizin dolmasına çok kısa zaman kaldı";
						
						Date strTarih = convertFromStringToDateTimeZZZZ(YerelTarihSaat);
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						
						if(strTarih != null) calendar.setTime(strTarih); else bildirimMessage = "";
						calendar.add(calendar.HOUR, -4);					
						
					}				
				}

				// A status containing "IPTAL" cancels the alarm keyed by this PNR, whatever the
				// message. Otherwise an alarm is set only if a message was chosen, so status "2"
				// sets nothing.
				if(!PnrDurum.contains("IPTAL")){
					if(!bildirimMessage.equals(""))
		            scheduleNotification(getNotification(bildirimMessage,"Hatırlatma") , calendar.getTimeInMillis(),false);            	
				}else{
		            scheduleNotification(getNotification(bildirimMessage,"Hatırlatma") , calendar.getTimeInMillis(),true);            		
				}
								
            }
            
	        final LinearLayout linerBanner = (LinearLayout) findViewById(R.id.imageBanner);
			
			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			
			// The banner spans the display width and takes a quarter of it as height; for example,
			// 1080 px wide gives 270 px tall.
			linerBanner.setLayoutParams( new LinearLayout.LayoutParams( wm.getDefaultDisplay().getWidth(),  //Atanmak istenen genisligimiz
			                                                      						wm.getDefaultDisplay().getWidth()/4));  //Yükseklik
		
	       // Off-screen ImageView used only as Picasso's target, so the loaded image can be taken
	       // back as a drawable.
	       final ImageView imageView = new ImageView(this);
	       // The logo URL is the FirmaLogoURL string resource followed by Ara.FirmaNo and
	       // "b1.jpg". On success the image becomes the banner background; on error the banner
	       // keeps its layout background.
	       Picasso.with(this).load(this.getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg").into(imageView, new Callback() {
	    	   @Override
	    	   public void onSuccess() {
	    		   linerBanner.setBackground((BitmapDrawable) imageView.getDrawable());
	    	   }

	    	   @Override
	    	   public void onError() {
	    	   }
	       });
	        
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT); 
            layoutParams.gravity = Gravity.CENTER;

	        
			 // The list is built in code and added to mailLayout; divider height 0 keeps the rows
			 // touching.
			 ListView liste = new ListView(this);
		     liste.setLayoutParams(layoutParams);

		        liste.setDividerHeight(0);


			// The adapter reads list for its count and the activity's fields for row contents, so
			// it must be created after populateList.
			MyCustomAdapter adapter = new MyCustomAdapter();

		     liste.setAdapter(adapter);

	        
            layoutParams.gravity = Gravity.CENTER;

	        LinearLayout mailLayout = (LinearLayout) findViewById(R.id.mailLayout);

			mailLayout.addView(liste);					
						
		}
        
    }
       
    
   
  
    /**
     * Returns false when there is no active network, otherwise whether that network reports
     * connected.
     */
    public boolean isConn()
	{
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm.getActiveNetworkInfo() == null){
			return false;		
		}

		return (cm.getActiveNetworkInfo().isConnected());
	}
    
   
    //---------------------------------------------------------------------------------------
    class MyCustomAdapter extends BaseAdapter 
    {
		String[] data_text = null;
		int[] data_image = null;
    	
    	/**
    	 * One row per matching passenger, so an empty list shows nothing.
    	 */
    	@Override
    	public int getCount()
    	{
			return (list.size());
    	}

		@Override
		public String getItem(int i)
		{
			return null;
		}

		@Override
		public long getItemId(int i)
		{
			return i;
		}

		/**
		 * Inflates a fresh row on every call and ignores convertView, so listeners and
		 * visibilities never carry over from another position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			//Her satır için istenen layout'u yeniden oluşturuyoruz
			convertView = getLayoutInflater().inflate(R.layout.pnrozetlist, parent, false);

			//Bulunan layout içindeki bileşenleri bulmak için bunu yapıyoruz 
			LinearLayout layoutFirst = (LinearLayout) convertView.findViewById(R.id.ToplamUcretTextLayout);
			LinearLayout layoutSecond = (LinearLayout) convertView.findViewById(R.id.PnrOzetListLayout);
			LinearLayout LayoutNezaman = (LinearLayout) convertView.findViewById(R.id.nezamanLayout);

			
			// Only row 0 keeps ToplamUcretTextLayout and PnrOzetListLayout, so that summary
			// appears once above the passenger rows.
			if(position != 0){
				layoutFirst.setVisibility(View.GONE);
				layoutSecond.setVisibility(View.GONE);
			}
			
			// populateList blanks Nezaman for the placeholder Internet_saati value, which hides
			// the date row here.
			if(Nezaman.equals("")){
				 
				LayoutNezaman.setVisibility(View.GONE);
			}
			
			
	    	final TextView PnrNoText       = (TextView) convertView .findViewById(R.id.PnrNoText);
	    	final TextView NeredenText     = (TextView) convertView .findViewById(R.id.NeredenText);
	    	final TextView NereyeText      = (TextView) convertView .findViewById(R.id.NereyeText);
	    	
	    	final TextView TarihText       = (TextView) convertView .findViewById(R.id.TarihText);
	    	final TextView ToplamUcretText = (TextView) convertView .findViewById(R.id.ToplamUcretText);	    

	    	final Button SatisPnrDetayButton = (Button) convertView .findViewById(R.id.SatisPnrDetay);
	    	final Button IptalPnrDetayButton = (Button) convertView .findViewById(R.id.IptalPnrDetay);
	    	final Button AcikAlPnrDetayButton = (Button) convertView .findViewById(R.id.AcikAlPnrDetay);
	    	final Button SatisPnrButton = (Button) convertView .findViewById(R.id.SatisPnr);
	    	final Button IptalPnrButton = (Button) convertView .findViewById(R.id.IptalPnr);
	    	final Button AcikAlPnrButton = (Button) convertView .findViewById(R.id.AcikAlPnr);
	    	final Button iadeButton = (Button) convertView .findViewById(R.id.iadeButton);
	    	final Button iadeDetay = (Button) convertView .findViewById(R.id.iadeDetay);
	    	
	    	final TextView Text1 = (TextView) convertView .findViewById(R.id.text1);
	    	final TextView Text2 = (TextView) convertView .findViewById(R.id.text2);
	    	final TextView KoltukNuText = (TextView) convertView
					.findViewById(R.id.KoltukNuText);
	    	final TextView FiyatCinsiyetText = (TextView) convertView .findViewById(R.id.FiyatCinsiyetText);
	    	final TextView Text3 = (TextView) convertView .findViewById(R.id.text3);
	    	final TextView Text4 = (TextView) convertView .findViewById(R.id.text4);
	    	
	    	PnrNoText        .setText(PrnNu);
	    	NeredenText      .setText(Nereden);
	    	NereyeText       .setText(Nereye);
	    	TarihText        .setText(Nezaman);	    	 	
	    	
	    	// ToplamUcretText shows the reservation deadline, which populateList sets only for
	    	// statuses other than "0" and "2".
	    	ToplamUcretText  .setText(MaximumRezerveTarihiSaati);
	    	
	    	
	    	// position indexes pnrDetay directly; getCount keeps it below the number of filled
	    	// rows.
	    	Text1.setText(pnrDetay[position][0]);
	    	Text2.setText(pnrDetay[position][1]);
	    	// Reorders an Islem_Tarihi of the form yyyy-MM-ddTHH:mm into dd-MM-yyyy HH:mm. It
	    	// takes chars 8-9 (day), chars 4-6 ("-MM"), a dash, chars 0-3 (year), then chars 11-15
	    	// (time); a shorter string throws.
	    	Text4.setText(pnrDetay[position][3].subSequence(8, 10).toString()+pnrDetay[position][3].subSequence(4, 7).toString()+"-"+pnrDetay[position][3].subSequence(0, 4).toString()+" "+pnrDetay[position][3].subSequence(11, 16).toString());
	    	
	    	// One postData per row, shared by all of that row's button listeners.
	    	postData pd = new postData();
	    	
		    ///Biletiniz Açığa alma

	    	AcikAlPnrButton.setOnClickListener(new View.OnClickListener()
	    	{

				// Sends PnrIslemTip 2 for the whole PNR, with PnrKoltukNo 0, and reports the
				// outcome through message().
				@Override
				public void onClick(View arg0) 
				{
		            final ProgressDialog dialog = new ProgressDialog(PnrOzet.this,ProgressDialog.THEME_HOLO_DARK);
					dialog .setMessage("Yükleniyor...");
		            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		            dialog.setCanceledOnTouchOutside(false);
		            dialog.show();		
			        // postdata gets the FirmaURL resource and the request XML; its returned string
			        // is stored in the field message and then replaced by the text to show.
			        message = pd.postdata(getResources().getString(R.string.FirmaURL),"<PnrIslem><PnrNo>"+PrnNu+"</PnrNo><PnrKoltukNo>"+0+"</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>");
			        dialog.dismiss();

					// Success is any case-insensitive occurrence of "true" in the reply;
					// Pattern.quote makes it a literal, and a reply without it counts as failure.
					Pattern p = Pattern.compile(Pattern.quote ("true"), Pattern.CASE_INSENSITIVE);
					Matcher m = p.matcher(message);
					if (m.find() )
					{
						message = "Biletiniz Açığa Alınmıştır.";
						
						message(); 

					}else{
						message = "İşlem Sırasında HATA oluşmuştur.";
						
						message();
					}
					     
					
				}
			});
	    	
	    	AcikAlPnrDetayButton.setOnClickListener(new View.OnClickListener()
	    	{

				@Override
				public void onClick(View arg0) 
				{
		            final ProgressDialog dialog = new ProgressDialog(PnrOzet.this,ProgressDialog.THEME_HOLO_DARK);
					dialog .setMessage("Yükleniyor...");
		            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		            dialog.setCanceledOnTouchOutside(false);
		            dialog.show();		
			        // Same request as the whole-PNR one, but PnrKoltukNo carries this row's seat
			        // number, so the request names only that seat.
			        message = pd.postdata(getResources().getString(R.string.FirmaURL),"<PnrIslem><PnrNo>"+PrnNu+"</PnrNo><PnrKoltukNo>"+pnrDetay[position][1]+"</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>");
			        dialog.dismiss();
					Pattern p = Pattern.compile(Pattern.quote ("true"), Pattern.CASE_INSENSITIVE);
					Matcher m = p.matcher(message);
					if (m.find() )
					{
						message = "Biletiniz Açığa Alınmıştır.";						
						message(); 
					}else{
						message = "İşlem Sırasında HATA oluşmuştur.";						
						message();
					}	
					
				}
			});
	    	
	    	IptalPnrButton.setOnClickListener(new View.OnClickListener()
	    	{

				@Override
				public void onClick(View arg0) 
				{	


		            final ProgressDialog dialog = new ProgressDialog(PnrOzet.this,ProgressDialog.THEME_HOLO_DARK);
					dialog .setMessage("Yükleniyor...");
		            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		            dialog.setCanceledOnTouchOutside(false);
		            dialog.show();		
			        // PnrIslemTip 1 with seat 0 for the whole PNR; the reply check and messages
			        // follow the other actions.
			        message = pd.postdata(getResources().getString(R.string.FirmaURL),"<PnrIslem><PnrNo>"+PrnNu+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>");
			        dialog.dismiss();
					Pattern p = Pattern.compile(Pattern.quote ("true"), Pattern.CASE_INSENSITIVE);
					Matcher m = p.matcher(message);
					if (m.find() )
					{
						message = "Biletiniz İptal Edilmiştir.";						
						message(); 
					}else{
						message = "İşlem Sırasında HATA oluşmuştur.";						
						message();
					}	
					
					
				}
			});
	    	
	    	IptalPnrDetayButton.setOnClickListener(new View.OnClickListener()
	    	{

				@Override
				public void onClick(View arg0) 
				{
		            final ProgressDialog dialog = new ProgressDialog(PnrOzet.this,ProgressDialog.THEME_HOLO_DARK);
					dialog .setMessage("Yükleniyor...");
		            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		            dialog.setCanceledOnTouchOutside(false);
		            dialog.show();		
			        // Seat-level version of the request above: PnrKoltukNo is this row's seat.
			        message = pd.postdata(getResources().getString(R.string.FirmaURL),"<PnrIslem><PnrNo>"+PrnNu+"</PnrNo><PnrKoltukNo>"+pnrDetay[position][1]+"</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>");
			        dialog.dismiss();

					Pattern p = Pattern.compile(Pattern.quote ("true"), Pattern.CASE_INSENSITIVE);
					Matcher m = p.matcher(message);
					if (m.find() )
					{
						message = "Biletiniz İptal Edilmiştir.";	
						message(); 

					}else{
						
						message = "İşlem Sırasında HATA oluşmuştur.";	
						message();
					}	
					
				}
			});
	    	
	    	SatisPnrButton.setOnClickListener(new View.OnClickListener()
	    	{

				@Override
				public void onClick(View arg0) 
				{
					// Selling is only offered for a reservation (status "1"); status "2" sends the
					// user to Ara instead, and other statuses do nothing.
					if(PnrDurum.equals("1"))
					{
	
			    		   // Price query for one passenger on the same route, date (the first 10
			    		   // characters of SeferTarihi) and time; HatNo comes from populateList
			    		   // and WebUyeNo from onCreate.
			    		   String BiletFiyatiVeriGonder = "<Otobus><FirmaNo>"+Ara.FirmaNo+"</FirmaNo><KalkisAdi>"+Nereden+"</KalkisAdi><VarisAdi>"+Nereye+"</VarisAdi><Tarih>"+SeferTarihi.substring(0, 10)+"</Tarih><Saat>"+SeferSaati+"</Saat><HatNo>"+HatNo+"</HatNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><YolcuSayisi>"+1+"</YolcuSayisi></Otobus>";

						   	   
						   final ProgressDialog dialog = new ProgressDialog(PnrOzet.this,ProgressDialog.THEME_HOLO_DARK);
						   dialog .setMessage("Yükleniyor...");
						   dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						   dialog.setCanceledOnTouchOutside(false);
						   dialog.show();
						   // A local message shadows the field, so this reply does not overwrite
						   // the text used by message().
						   String message = pd.postdata(getResources().getString(R.string.FirmaURL),BiletFiyatiVeriGonder);
						   dialog.dismiss();
								   
						   // On failure PopulateOtobusFiyat leaves BiletFiyat empty and shows its
						   // own errors, which the next line turns into an early return.
						   PopulateOtobusFiyat(message);
						 
	
						   if(BiletFiyat.equals("")) return;
						   // BiletFiyat must be plain digits here, otherwise parseInt throws
						   // NumberFormatException.
						   BirimFiyat = Integer.parseInt(BiletFiyat);
		            

							   // BiletFiyat becomes the total for every passenger; for example,
							   // unit 45 with 3 names gives 135. The extras below carry
							   // BirimFiyat, not this total.
							   BiletFiyat = String.valueOf(BirimFiyat*AdiSoyadi.length);

							// The extras are split over many Bundles. Each putExtras merges its
							// keys into the intent's extras, and no key repeats, so the merge
							// order does not matter.
							Intent intent = new Intent("com.melletor.didimseyahat.SATISEKRAN");
													    
							Bundle bundleSatisTipi = new Bundle();
							Bundle bundlePnrNo = new Bundle();
							Bundle bundleEmail = new Bundle();
							Bundle bundleTelefon = new Bundle();
							Bundle bundleAdiSoyadi = new Bundle();
							Bundle bundleKalkisAdi = new Bundle();
							Bundle bundleVarisAdi = new Bundle();
							Bundle bundleSaat = new Bundle();
							Bundle bundleTarih = new Bundle();
							Bundle bundleBiletFiyat = new Bundle();
							Bundle KoltukNuFunction = new Bundle();
							Bundle KoltukNuArrayBundle = new Bundle();
							Bundle YolcuSayisiBundle = new Bundle();
							Bundle HatNu = new Bundle();
							Bundle IslemTipi = new Bundle();
							Bundle bundleSeferTarihi = new Bundle();
							Bundle bundleSeferSaati = new Bundle();																		
							Bundle MaxRezerveTarihBundle = new Bundle();

							bundlePnrNo   .putString("PnrXml", "<RezervePnrNo>"+PrnNu+"</RezervePnrNo>");
							bundleEmail   .putString("Email", Email);
							bundleSatisTipi.putString("SatisTipi", "RezervasyondanSatis");
							bundleTelefon.putString("Telefon", Telefon);
							bundleAdiSoyadi.putStringArray("AdiSoyadi", AdiSoyadi);
							// KoltukNu() gives the seats as one display string, KoltukNuArray
							// gives the same seats as numbers, and YolcuSayisi is the passenger
							// count taken from list.
							KoltukNuFunction.putString("KoltukNuFunction", KoltukNu());
							KoltukNuArrayBundle.putIntegerArrayList("KoltukNuArray", koltukNu);
							YolcuSayisiBundle.putString("YolcuSayisi", Integer.toString(list.size()));
							HatNu.putString("hatNu", HatNo);
							IslemTipi.putString("IslemTipi", mainData.islemTipi("Satis"));
							bundleKalkisAdi.putString("KalkisSehir", Nereden);
													
							bundleVarisAdi.putString("VarisSehir", Nereye);
							
							bundleSaat.putString("Saat", saat);
							bundleTarih.putString("Tarih", tarihBundle);
							bundleSeferTarihi.putString("SeferTarih", SeferTarihi);
							bundleSeferSaati.putString("SeferSaat", SeferSaati);
							
							SeferSayfa.TarihSeferSayfa = null;
							
													
							bundleBiletFiyat.putString("BirimFiyat", BirimFiyat.toString());
							
							
							MaxRezerveTarihBundle.putString("MaxRezerveTarihBundle", "22");


							intent.putExtras(bundleSatisTipi);
							intent.putExtras(bundlePnrNo);
							intent.putExtras(bundleEmail);
							
							intent.putExtras(bundleTelefon);
							intent.putExtras(bundleAdiSoyadi);
							intent.putExtras(IslemTipi);
							intent.putExtras(bundleKalkisAdi);
							intent.putExtras(bundleVarisAdi);
							
							intent.putExtras(bundleBiletFiyat);
							intent.putExtras(KoltukNuFunction);
							intent.putExtras(KoltukNuArrayBundle);
							intent.putExtras(bundleSaat);
							intent.putExtras(bundleTarih);
							
							intent.putExtras(YolcuSayisiBundle);
							intent.putExtras(HatNu);
							intent.putExtras(MaxRezerveTarihBundle);
							
							intent.putExtras(bundleSeferTarihi);
							intent.putExtras(bundleSeferSaati);
							
							startActivity(intent);
										
						
					}else
					{
						if(PnrDurum.equals("2"))
						{
							
							Intent intent = new Intent();
							intent.setClass(PnrOzet.this, Ara.class);
							startActivity(intent);							
						
						}
						
					}
				}
			});
	    	
	    	
	    	SatisPnrDetayButton.setOnClickListener(new View.OnClickListener()
	    	{

				@Override
				public void onClick(View arg0) 
				{
					// Row-level sale: the same price query runs, but only this row's passenger and
					// seat are passed on.
					if(PnrDurum.equals("1"))
					{
			    		   String BiletFiyatiVeriGonder = "<Otobus><FirmaNo>"+Ara.FirmaNo+"</FirmaNo><KalkisAdi>"+Nereden+"</KalkisAdi><VarisAdi>"+Nereye+"</VarisAdi><Tarih>"+SeferTarihi.substring(0, 10)+"</Tarih><Saat>"+SeferSaati+"</Saat><HatNo>"+HatNo+"</HatNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><YolcuSayisi>"+1+"</YolcuSayisi></Otobus>";
						   	   
						   final ProgressDialog dialog = new ProgressDialog(PnrOzet.this,ProgressDialog.THEME_HOLO_DARK);
						   dialog .setMessage("Yükleniyor...");
						   dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						   dialog.setCanceledOnTouchOutside(false);
						   dialog.show();
						   String message = pd.postdata(getResources().getString(R.string.FirmaURL),BiletFiyatiVeriGonder);
						   dialog.dismiss();
								   
						   PopulateOtobusFiyat(message);
						   if(BiletFiyat.equals("")) return;
	
						   BirimFiyat = Integer.parseInt(BiletFiyat);
						
	
						Intent intent = new Intent("com.melletor.didimseyahat.SATISEKRAN");
							
						
						Bundle bundleSatisTipi = new Bundle();
						Bundle bundlePnrNo = new Bundle();
						Bundle bundleEmail = new Bundle();
						Bundle bundleTelefon = new Bundle();
						Bundle bundleAdiSoyadi = new Bundle();
						Bundle bundleKalkisAdi = new Bundle();
						Bundle bundleVarisAdi = new Bundle();
						Bundle bundleSaat = new Bundle();
						Bundle bundleTarih = new Bundle();
						Bundle bundleBiletFiyat = new Bundle();
						Bundle KoltukNuFunction = new Bundle();
						Bundle KoltukNuArrayBundle = new Bundle();
						Bundle YolcuSayisiBundle = new Bundle();
						Bundle HatNu = new Bundle();
						Bundle IslemTipi = new Bundle();
						Bundle bundleSeferTarihi = new Bundle();
						Bundle bundleSeferSaati = new Bundle();						
						Bundle MaxRezerveTarihBundle = new Bundle();

						bundlePnrNo   .putString("PnrXml", "<RezervePnrNo>"+PrnNu+"</RezervePnrNo>");
						bundleEmail   .putString("Email", Email);
						bundleSatisTipi.putString("SatisTipi", "RezervasyondanSatis");
						bundleTelefon.putString("Telefon", Telefon);
						// Single-element arrays, so SATISEKRAN receives one name and one seat with
						// YolcuSayisi "1". BiletFiyat is not multiplied on this path, and the seat
						// text must be numeric for the parseInt below.
						String[] AdiSoyadiSeciliOlan = new String[] {AdiSoyadi[position]	};
						bundleAdiSoyadi.putStringArray("AdiSoyadi", AdiSoyadiSeciliOlan);
						KoltukNuFunction.putString("KoltukNuFunction", pnrDetay[position][1]);
						ArrayList<Integer> koltukNuSecilen = new  ArrayList<Integer>();
						koltukNuSecilen.add(Integer.parseInt(pnrDetay[position][1]));
						KoltukNuArrayBundle.putIntegerArrayList("KoltukNuArray", koltukNuSecilen);
						YolcuSayisiBundle.putString("YolcuSayisi", "1");
						HatNu.putString("hatNu", HatNo);
						IslemTipi.putString("IslemTipi", mainData.islemTipi("Satis"));
						bundleKalkisAdi.putString("KalkisSehir", Nereden);
												
						bundleVarisAdi.putString("VarisSehir", Nereye);
						
						bundleSaat.putString("Saat", saat);
						bundleTarih.putString("Tarih", tarihBundle);
						bundleSeferTarihi.putString("SeferTarih", SeferTarihi);
						bundleSeferSaati.putString("SeferSaat", SeferSaati);
						
						SeferSayfa.TarihSeferSayfa = null;
												
						bundleBiletFiyat.putString("BirimFiyat", BirimFiyat.toString());
						
						MaxRezerveTarihBundle.putString("MaxRezerveTarihBundle", "22");


						intent.putExtras(bundleSatisTipi);
						intent.putExtras(bundlePnrNo);
						intent.putExtras(bundleEmail);
						
						intent.putExtras(bundleTelefon);
						intent.putExtras(bundleAdiSoyadi);
						intent.putExtras(IslemTipi);
						intent.putExtras(bundleKalkisAdi);
						intent.putExtras(bundleVarisAdi);
						
						intent.putExtras(bundleBiletFiyat);
						intent.putExtras(KoltukNuFunction);
						intent.putExtras(KoltukNuArrayBundle);
						intent.putExtras(bundleSaat);
						intent.putExtras(bundleTarih);
						
						intent.putExtras(YolcuSayisiBundle);
						intent.putExtras(HatNu);
						intent.putExtras(MaxRezerveTarihBundle);
						
						intent.putExtras(bundleSeferTarihi);
						intent.putExtras(bundleSeferSaati);

						
						startActivity(intent);
										
						
					}else
					{
						if(PnrDurum.equals("2"))
						{
							
							Intent intent = new Intent();
							intent.setClass(PnrOzet.this, Ara.class);
							startActivity(intent);	
							
						
						}
						
					}
				}
			});	    	
	    	
	    	iadeButton.setOnClickListener(new View.OnClickListener()
	    	{

				@Override
				public void onClick(View arg0) 
				{	


		            final ProgressDialog dialog = new ProgressDialog(PnrOzet.this,ProgressDialog.THEME_HOLO_DARK);
					dialog .setMessage("Yükleniyor...");
		            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		            dialog.setCanceledOnTouchOutside(false);
		            dialog.show();		
			        // Refund of the whole PNR (PnrIslemTip 8) with BiletFiyat as the amount;
			        // populateList set it to unit price times passengers, unless a sale click has
			        // since changed it.
			        message = pd.postdata(getResources().getString(R.string.FirmaURL),"<PnrIslem><PnrNo>"+PrnNu+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>8</PnrIslemTip><PnrSatisIptalTutar>"+BiletFiyat+"</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>");
			        dialog.dismiss();

					Pattern p = Pattern.compile(Pattern.quote ("true"), Pattern.CASE_INSENSITIVE);
					Matcher m = p.matcher(message);
					if (m.find() )
					{
						message = "Biletiniz İade Edilmiştir.";						
						message(); 
					}else{
						message = "İşlem Sırasında HATA oluşmuştur.";						
						message();
					}	
					
					
				}
			});
	    	
	    	iadeDetay.setOnClickListener(new View.OnClickListener()
	    	{

				@Override
				public void onClick(View arg0) 
				{
		            final ProgressDialog dialog = new ProgressDialog(PnrOzet.this,ProgressDialog.THEME_HOLO_DARK);
					dialog .setMessage("Yükleniyor...");
		            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		            dialog.setCanceledOnTouchOutside(false);
		            dialog.show();		
			        // Row-level refund sends this seat with BirimFiyat as the amount.
			        message = pd.postdata(getResources().getString(R.string.FirmaURL),"<PnrIslem><PnrNo>"+PrnNu+"</PnrNo><PnrKoltukNo>"+pnrDetay[position][1]+"</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>8</PnrIslemTip><PnrSatisIptalTutar>"+BirimFiyat.toString()+"</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>");
			        dialog.dismiss();

					Pattern p = Pattern.compile(Pattern.quote ("true"), Pattern.CASE_INSENSITIVE);
					Matcher m = p.matcher(message);
					if (m.find() )
					{
						message = "Biletiniz İade Edilmiştir.";	
						message(); 
					}else{
						message = "İşlem Sırasında HATA oluşmuştur.";						
						message();
					}	
					
				}
			});
	    	
	    	// The status decides which buttons and columns show. "0" shows the AcikAl buttons and,
	    	// if Ara.BiletIptalAktif is "1", the refund buttons; "1" shows the option area with
	    	// sell and cancel and a gender column; "2" shows the whole-PNR sale with a price. Any
	    	// other status keeps the layout's default visibility.
	    	if(PnrDurum.equals("0"))
	    	{
	    	AcikAlPnrButton.setVisibility(View.VISIBLE);
	    	AcikAlPnrDetayButton.setVisibility(View.VISIBLE);  
	    	
	    	
	    	KoltukNuText.setText("Koltuk No");
	    	FiyatCinsiyetText.setText("Fiyat");

	    	// Drops the last two characters of the stored price and adds " TL", so "45.0000" shows
	    	// as "45.00 TL". This needs Bilet_Fiyati, which populateList reads only for
	    	// non-reservation rows.
	    	Text3.setText(pnrDetay[position][2].substring(0, pnrDetay[position][2].length()-2) + " TL" );
	    	
			if(Ara.BiletIptalAktif.equals("1")){
				
				iadeButton.setVisibility(View.VISIBLE);  
		    	iadeDetay.setVisibility(View.VISIBLE);  
				
			}
	    	}
	    	else
	    	{
	    	if(PnrDurum.equals("1"))
	    	{
	    	 LinearLayout opsiyonlinear = (LinearLayout) convertView.findViewById(R.id.OpsiyonLinear);
	    	 opsiyonlinear.setVisibility(View.VISIBLE);
	    	SatisPnrButton  .setVisibility(View.VISIBLE);
	    	IptalPnrDetayButton  .setVisibility(View.VISIBLE);
	    	IptalPnrButton  .setVisibility(View.VISIBLE);	
	    	
	    	KoltukNuText.setText("Koltuk No");
	    	FiyatCinsiyetText.setText("Cinsiyet");

	    	// Reservations show gender from column 4 because their price column is not filled.
	    	Text3.setText(pnrDetay[position][4]);
	    	
	    	SatisPnrDetayButton  .setVisibility(View.VISIBLE);
	    	}else
	    	{
	    		if(PnrDurum.equals("2"))
	    	{
	    			// INVISIBLE rather than GONE keeps the space of the row-level sale button, so
	    			// the layout does not shift.
	    			SatisPnrDetayButton  .setVisibility(View.INVISIBLE);
	    	    	SatisPnrButton  .setVisibility(View.VISIBLE);	 
	    	    	
	    	    	KoltukNuText.setText("Yolcu Sayısı:");
	    	    	FiyatCinsiyetText.setText("Fiyat:");

	    	    	Text3.setText(pnrDetay[position][2].substring(0, pnrDetay[position][2].length()-2) + " TL" );
	    		}

	    	}
	    	}

			return convertView;
		}
    }
//-----------------------------------------------------------------------------------------------------------------
    
// Otobüs Koltuk Fiyatını bulmak için işleme sokuyoruz...
	private void PopulateOtobusFiyat(String RequestMessage){
		// Reset first, so a failed or missing price leaves BiletFiyat empty for the caller's
		// check.
		BiletFiyat = "";
	    try{DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    DocumentBuilder db = dbf.newDocumentBuilder();
	    StringReader sr = new StringReader(RequestMessage);
	    InputSource is = new InputSource();
	    is.setCharacterStream(sr);
	    Document doc = db.parse(is);
	    // Walks each SeyahatTipleri element and uses only those whose SeyahatAdi is "Normal".
	    NodeList nodes = doc.getElementsByTagName("SeyahatTipleri");
	    new HashMap<String, String>();
	    for (int i = 0; i < nodes.getLength(); i++) {
	      Element element = (Element) nodes.item(i);
	      NodeList name = element.getElementsByTagName("SeyahatAdi");
	      Element line = (Element) name.item(0);

	      // Each SeyahatTipleri entry named "Normal" overwrites BiletFiyat, so the last one wins;
	      // without such an entry BiletFiyat stays empty and the catch runs. A missing SeyahatAdi or
	      // BiletFiyati tag throws and lands in the catch.
	      if(getCharacterDataFromElement(line).equals("Normal"))
	      {
	      
				      	NodeList fiyat = element.getElementsByTagName("BiletFiyati");
				      	line = (Element) fiyat.item(0);
				      	BiletFiyat = getCharacterDataFromElement(line);
	      }
	      
	    }
	    // An empty price is turned into an exception, so it takes the same error path as a parse
	    // failure.
	    if(BiletFiyat.equals("")) throw new Exception();
	  }catch(Exception e){

			// On failure the user gets both an in-place "hata" dialog and the AlertDialogActivity
			// screen.
			AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
			  dlgAlert.setMessage("hata");
			  dlgAlert.setPositiveButton("Ok", null);
			  dlgAlert.show();
			  
				Intent alertIntent = new Intent(this,AlertDialogActivity.class);
				alertIntent.putExtra("hataBaslik","HATA OLUŞTU");
				alertIntent.putExtra("hataMesaj","Lütfen tekrar deneyiniz.");
				startActivity(alertIntent);
			  
	  }	
		
	}	
//----------------------------------------------------------------------------------------------------------------------------	
 //PNR Detayını çekmek için kullanıyoruz...
	private void populateList(String RequestMessage)
	{
	  // Reads the reply held in Veri. Table elements hold one row per passenger and are filtered
	  // to BundlePnrNu; Sefer elements give the local departure time and the internet price. Any
	  // exception, including a missing tag (null element) or a non-numeric seat or price, stops
	  // parsing and opens AlertDialogActivity, and rows already added stay in list.
	  try
	  {
	     // get a factory
	     DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

	     // use it to create a parser
	     DocumentBuilder db = dbf.newDocumentBuilder();
	     StringReader sr = new StringReader(RequestMessage);
	     InputSource is = new InputSource();
	     is.setCharacterStream(sr);
	     Document doc = db.parse(is);
	    // g counts matching rows and is the next free index in pnrDetay and AdiSoyadi.
	    int g=0;
	    NodeList nodes = doc.getElementsByTagName("Table");
	    NodeList nodesSefer = doc.getElementsByTagName("Sefer");
	    // temp2 is the map for the current row; it is replaced after each add, so rows do not
	    // share one map.
	    HashMap<String, String> temp2 = new HashMap<String, String>();
	    
	     // list is cleared, so a second call does not append to earlier rows.
	     list.clear();
	     pnrDetay = new String[nodes.getLength()][5];
	     AdiSoyadi = new String[nodes.getLength()];
	     
	     for (int i = 0; i < nodes.getLength(); i++)
	     {
	    	 Element element = (Element) nodes.item(i);
	    	 NodeList name = element.getElementsByTagName("PNRNo");
	    	 Element line = (Element) name.item(0);
	    	// PrnNu is only assigned from a matching row, which gives it the same text as
	    	// BundlePnrNu.
	    	if(BundlePnrNu.equals(getCharacterDataFromElement(line))) PrnNu = getCharacterDataFromElement(line);

	    	 
	    	 if(BundlePnrNu.equals(getCharacterDataFromElement(line)))
	    	 {
	    		 

	    		 name = element.getElementsByTagName("Sefer_Tarihi");
	    		 line = (Element) name.item(0);
	    		 
	    		 SeferTarihi = getCharacterDataFromElement(line);
	    		 // c starts at now, is set from Sefer_Tarihi, then from Internet_saati. A failed
	    		 // parse keeps the earlier value, so Nezaman falls back to the trip date or, if
	    		 // both fail, the current time.
	    		 Calendar c = Calendar.getInstance();  
	    		 // The pattern has no zone, so these timestamps are read in the device's default
	    		 // zone; parse ignores any trailing text after the seconds.
	    		 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	    		

				try {
					c.setTime(df.parse(getCharacterDataFromElement(line)));
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				
	    		 name = element.getElementsByTagName("Sefer_Saati");
	    		 line = (Element) name.item(0);
	    		 SeferSaati = getCharacterDataFromElement(line);
	    		 
	    		 
	    		 name = element.getElementsByTagName("PNRDurum");
	    		 line = (Element) name.item(0);
	    		 PnrDurum = getCharacterDataFromElement(line);

	    		 name = element.getElementsByTagName("Internet_saati");
	    		 line = (Element) name.item(0);   		 
	    		 
	    		 try {
						c.setTime(df.parse(getCharacterDataFromElement(line)));
					} catch (ParseException e) {
						e.printStackTrace();
					}
	    		 
	    		 // Formats as dd.MM.yyyy HH.mm, with a dot between hour and minute.
	    		 Nezaman = String.format("%td.%tm.%tY %tH.%tM", c,c,c,c,c);
	    		 
	    		 
	    		 // The literal compared here is the placeholder result; clearing Nezaman makes
	    		 // getView hide the nezamanLayout row.
	    		 if(Nezaman.equals("01.01.1900 00.00")){
	    			 
	    			 Nezaman = "";
	    		 }

	    		 // Day of month, abbreviated month name, year and weekday name, in the default
	    		 // locale.
	    		 SeferSayfa.YerelInternetSaat = String.format("%te %tb %tY %tA", c,c,c,c);

	    		 
	    		 
	    		 
	    		 // Rezerve_Saati is read only for statuses other than "0" and "2"; if it fails to
	    		 // parse, MaximumRezerveTarihiSaati keeps its previous value.
	    		 if(PnrDurum.equals("0") || PnrDurum.equals("2")){	    		 

	    		  }else{	    		 

		    		     name = element.getElementsByTagName("Rezerve_Saati");
		    		     line = (Element) name.item(0);
		    		     

							try {
								c.setTime(df.parse(getCharacterDataFromElement(line)));
								MaximumRezerveTarihiSaati = String.format("%td.%tm.%tY %tH.%tM", c,c,c,c,c);
							} catch (ParseException e) {
								e.printStackTrace();
							}
		    		     		    		     
	    		     
	    		     }   		

	    		 
	    		 	// Route, line and contact fields are overwritten by each matching row, so the
	    		 	// last row's values remain.
	    		 	name = element.getElementsByTagName("KalkisYeri");
	    		 	Nereden = getCharacterDataFromElement((Element)name.item(0));
	    			name = element.getElementsByTagName("VarisYeri");
	    			
		    		 	Nereye = getCharacterDataFromElement((Element)name.item(0));

	    			name = element.getElementsByTagName("Adi_Soyadi");
	    	    	 line = (Element) name.item(0);
	    	    	 temp2.put("AdiSoyadi",getCharacterDataFromElement(line));
	    	    	 
	    	    	 pnrDetay[g][0] = getCharacterDataFromElement(line);
	    	    	 AdiSoyadi[g] = getCharacterDataFromElement(line);
	    	    	 
	    	    	 name = element.getElementsByTagName("Koltuk_No");
	    	    	 line = (Element) name.item(0);
	    	    	 temp2.put("KoltukNo",getCharacterDataFromElement(line));

	    	    	 pnrDetay[g][1] = getCharacterDataFromElement(line);

	    	    	 // A non-numeric Koltuk_No throws and aborts the whole parse.
	    	    	 koltukNu.add( Integer.parseInt(getCharacterDataFromElement(line)));
	    	    	 
	    	    	 name = element.getElementsByTagName("Hat_No");
	    	    	 line = (Element) name.item(0);
	    	    	 HatNo = getCharacterDataFromElement(line);
	    	    	 
	    	    	 name = element.getElementsByTagName("Islem_Tarihi");
	    	    	 line = (Element) name.item(0);
	    	    	 temp2.put("IslemTarihi",getCharacterDataFromElement(line));

	    	    	 pnrDetay[g][3] = getCharacterDataFromElement(line);

	    	    	 name = element.getElementsByTagName("Cinsiyet");
	    	    	 line = (Element) name.item(0);
	    	    	 
	    	    	pnrDetay[g][4] = getCharacterDataFromElement(line);
	    	    	
	    	    	// KoltukSayfa.cinsiyet is a shared static set from the last matching row: "2"
	    	    	// for "Bay", "1" for anything else.
	    	    	if(getCharacterDataFromElement(line).equals("Bay")){
	    	    		
	    	    		KoltukSayfa.cinsiyet = "2";
	    	    		
	    	    	}else{
	    	    		KoltukSayfa.cinsiyet = "1";
	    	    		
	    	    	}
	    	    	
	    	    	
	    	    	 name = element.getElementsByTagName("Email");
	    	    	 line = (Element) name.item(0);
	    	    	 Email = getCharacterDataFromElement(line);
	    	    	 
	    	    	 name = element.getElementsByTagName("Telefon");
	    	    	 line = (Element) name.item(0);
	    	    	 Telefon = getCharacterDataFromElement(line);
	    	    	 
	    	    	 name = element.getElementsByTagName("SeferTakipNo");
	    	    	 line = (Element) name.item(0);
	    	    	 SeferSayfa.SeferTakip = getCharacterDataFromElement(line);
	    	    	 
	    	    	 // Reservation rows skip the price, which leaves pnrDetay[g][2] null and
	    	    	 // BirimFiyat unchanged. For other rows the last five characters are cut
	    	    	 // before parseInt, so "45.0000" gives 45.
	    	    	 if(!PnrDurum.equals("1")){
		    	    	 name = element.getElementsByTagName("Bilet_Fiyati");
		    	    	 line = (Element) name.item(0);
		    	    	 temp2.put("BiletFiyati",getCharacterDataFromElement(line));
		    	    	 pnrDetay[g][2] = getCharacterDataFromElement(line);
		    	    	 BirimFiyat = Integer.parseInt(pnrDetay[g][2].substring(0, pnrDetay[g][2].length()-5));
	    	    	 }
	    	    	
	    	    	
	    	    	 // g advances only after every field of the row has parsed, so a failure
	    	    	 // midway leaves that row out of list.
	    	    	 g++;
			    	 list.add(temp2);

			    	
	    		 temp2 = new HashMap<String, String>();
	    	 }
	    	 
	     }
	     
		     // AdiSoyadi is cut to the g filled entries, while pnrDetay keeps its full size.
		     AdiSoyadi = Arrays.copyOf(AdiSoyadi, g);
		     for (int i = 0; i < nodesSefer.getLength(); i++)
		     {
		    	 Element element = (Element) nodesSefer.item(i);
		    	 NodeList name = element.getElementsByTagName("YerelTarihSaat");
		    	 Element line = (Element) name.item(0);
		    	 
		    	 // From a value shaped yyyy-MM-ddTHH:mm, tarihBundle takes the first 11 characters
		    	 // (the date plus the T) and saat takes HH:mm at 11-15; shorter values throw.
		    	 tarihBundle = getCharacterDataFromElement(line).substring (0,11);
		    	 saat = getCharacterDataFromElement(line).substring (11,16);
		    	 YerelTarihSaat = getCharacterDataFromElement(line);
		    	
		    	 if (PnrDurum.equals("1"))
		    	 {
			    	 name = element.getElementsByTagName("BiletFiyatiInternet");
			    	 line = (Element) name.item(0);
			    	 BiletFiyat = getCharacterDataFromElement(line);
			    	 
		    	 }
		
		     }	     
		     
		   	 // Runs after the Sefer loop, so BiletFiyat ends as unit price times passenger count;
		   	 // for example, 45 × 2 gives "90", and with no matching rows it is "0".
		   	 BiletFiyat = Integer.toString(Integer.parseInt(BirimFiyat.toString()) * AdiSoyadi.length);

	    	
	     
	  }catch(Exception e)
	  {
		  
			Intent alertIntent = new Intent(this,AlertDialogActivity.class);
			alertIntent.putExtra("hataBaslik","HATA OLUŞTU");
			alertIntent.putExtra("hataMesaj","Lütfen tekrar deneyiniz.");
			startActivity(alertIntent);
	  }
	}    
    
  //---------------------------------------------------------------------------------------
  // Elemanın ilk alt düğümü metin ise onu, değilse "?" döndürür.
    public static String getCharacterDataFromElement(Element e) {
	    // A null element throws NullPointerException here, which is how a missing tag reaches the
	    // callers' catch blocks; an empty element has no child and gives "?".
	    Node child = e.getFirstChild();
	    if (child instanceof CharacterData) {
	       CharacterData cd = (CharacterData) child;
	       return cd.getData();
	    }
	    return "?";
	  }
  //---------------------------------------------------------------------------------------
	  public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
		    /**
		     * Created together with the task, so the task must be constructed on the UI thread, as
		     * the click listeners do.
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
				// Does no work, so the dialog shows only briefly between onPreExecute and
				// onPostExecute while the listener starts the next screen.
				return null;
			}
		}
	  /**
	   * Wires the four bottom buttons; the pnrozetthema layout must be set first, because the
	   * buttons are looked up in it.
	   */
	  public void AltMenu() {
		    Button kisiselBilgiButton = (Button) findViewById(R.id.button1);
		    Button pnrSorguButton = (Button) findViewById(R.id.button2);
		    Button UyelikButton = (Button) findViewById(R.id.button3);
		    Button DahaFazlaButton = (Button) findViewById(R.id.button4);

		    // The membership button is removed from the layout when Ara.UyelikAktif is "0".
		    if(Ara.UyelikAktif.equals("0")){
		    	UyelikButton.setVisibility(View.GONE);
		    }

		    // add a click listener to the button
		    kisiselBilgiButton.setOnClickListener(new View.OnClickListener() {
		      public void onClick(View v) {
		    	            	  new arkaPlanIsleri().execute();
		    	      

					Intent intent = new Intent();
					intent.setClass(PnrOzet.this, Ara.class);
			         startActivity(intent);
			  
		      }
		    });
		    pnrSorguButton.setOnClickListener(new View.OnClickListener(){
		    	
		    	public void onClick(View v){
		    		
		    		
		            	  new arkaPlanIsleri().execute();
		    	      
		    		
		  			Intent intent = new Intent();
		  			intent.setClass(PnrOzet.this, BiletSayfa.class);
		  	         startActivity(intent);
		    		
		    	}
		    	
		    });
		    
		    UyelikButton.setOnClickListener(new View.OnClickListener() {
			      public void onClick(View v) {
			    	            	  new arkaPlanIsleri().execute();
			    	      

								// Opens the screen registered for this action, passing GirisIslem
								// "Giris".
								Intent intent = new Intent("com.melletor.didimseyahat.UYELIKSAYFA");
								
								Bundle bundleGirisIslem = new Bundle();
								bundleGirisIslem.putString("GirisIslem", "Giris");

								 intent.putExtras(bundleGirisIslem);
								 
							        startActivity(intent);

			      }
			    });
		    
		    
		    DahaFazlaButton.setOnClickListener(new View.OnClickListener() {
			      public void onClick(View v) {
			    	            	  new arkaPlanIsleri().execute();
			    	      

								Intent intent = new Intent("com.melletor.didimseyahat.DAHAFAZLA");

							        startActivity(intent);

			      }
			    });
		  }
	  
	  /**
	   * Shows the current text of the field message under the İŞLEM SONUCU title; request code 102
	   * is what makes onActivityResult open BiletSayfa afterwards.
	   */
	  public void message(){
			
	        Intent alertIntent = new Intent (this, AlertDialogActivity.class);

	        alertIntent.putExtra("hataBaslik","İŞLEM SONUCU");

	        alertIntent.putExtra("hataMesaj",message);

	        startActivityForResult(alertIntent,102);
	        

	  }
	  
	  /**
	   * Joins the seat numbers with a comma and three spaces, so [12, 14] gives "12,   14"; an
	   * empty list gives "".
	   */
	  public String KoltukNu(){
		  
		  String koltukAraNu ="";
		  if(koltukNu.size() != 0){
		  
			  for (int i = 0; i < koltukNu.size(); i++) {
				  koltukAraNu = koltukAraNu + koltukNu.get(i).toString(); 
				  
				  if(i != koltukNu.size()-1){
					  koltukAraNu = koltukAraNu + ",   ";

				  }
				  
			  }		  
			  
			  
		  }
		  
		  return koltukAraNu;
		  
	  }
	  
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent extras) {

			super.onActivityResult(requestCode, resultCode, extras);

			// Only 102 is handled and resultCode is not checked, so closing the result screen in
			// any way leads to BiletSayfa.
			switch (requestCode) {
			
				case 102 : {

					
						Intent intent2 = new Intent();
						intent2.setClass(this, BiletSayfa.class);
						startActivity(intent2);
						
						
						break;
					
				}
				
			}
			
			
		}
}
