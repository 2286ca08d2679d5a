/*
 * Runs the trip search screen. It checks connectivity, registers the push user id once, checks the
 * app version against the server, shows the banner, and wires every control. After a short delay a
 * Handler calls kalkisFill on the UI thread. kalkisFill loads company settings into the static
 * flags and fills the departure spinner. Each departure selection reloads the arrival spinner
 * through KalkisTimer and varisFill. The search button posts an XML trip query built from the
 * chosen cities, date and passenger count, then opens the trip list page with the reply and the
 * query values as extras.
 */
package com.melletor.lideradana;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import com.melletor.csr.PostDataVersion;
import com.melletor.csr.PostDataUserTable;
import com.melletor.csr.DateSlider;
import com.melletor.csr.AlertDialogActivity;
import com.melletor.csr.postData;

/**
 * Search state lives in instance fields that UI callbacks and worker threads both write; the
 * public static fields are filled from the server reply in FirmaSehir and can be read from any
 * class.
 */
public class Ara extends Activity {
	/**
	 * Built by kalkisFill and varisFill; the swap button reads both to look up positions, so it
	 * works only once both lists have been loaded.
	 */
	ArrayAdapter<String> adapterKalkis;
	ArrayAdapter<String> adapterVariss;

		
	/**
	 * Sent unchanged inside the IlceleriGoster tag of every departure and arrival request.
	 */
	String IlceleriGoster="1";	
	/**
	 * Recomputed the same way on the search thread right before each trip query is posted.
	 */
	String IslemTipi=mainData.islemTipi("Satis");
	String FirmaSehir="";
	String FirmaVarisSehir="";
	/**
	 * Tarih is year-month-day for the server, dateTarih is day-month-year for the trip page; the
	 * 5th of month 03 gives Tarih ending "-03-05" and dateTarih starting "05-03-".
	 */
	String Tarih;
	String dateTarih;
	/**
	 * Filled by splitting server replies; index 0 of each is overwritten with the placeholder
	 * "Seçiniz." so position 0 never names a city.
	 */
	String[] kalkisSehir,varisSehir;
	/**
	 * Kalis holds the chosen departure name and Varis the arrival; the search button refuses
	 * either one while it equals the placeholder.
	 */
	String Kalis="";
	String Varis="";
	/**
	 * Arrival to restore after the swap button changes the departure; varisFill applies it once
	 * the new arrival list exists and then clears it.
	 */
	String bekleyenVaris=null;
	/**
	 * Always 1 on this screen; sent with the query and passed to the trip page as a string.
	 */
	Integer YolcuSayisi=1;
	/**
	 * Index into kalkisSehir set by the departure listener and read later by KalkisTimer and
	 * varisFill.
	 */
	Integer KalkisSeciliSehir=0;
	/**
	 * Currently chosen day. gunDegistir shifts it in place; the date slider replaces it with the
	 * picked calendar.
	 */
	Calendar islemTarih = Calendar.getInstance(); 
	
	/**
	 * String flags such as "0" or "1", overwritten by FirmaSehir; the initial values here stand
	 * only until that first reply arrives.
	 */
	public static String UyelikAktif="0";
	public static String  MusteriKartAktif="0";
	public static String UyeGirisiTcAktif="0";
	public static String UyeGirisiEPostaAktif="0";
	public static String UyeGirisiUyeKartAktif="0";
	public static String CokluFirmaCalissin="0";
	public static String TcDogrulama="0";
	public static String Zorunlu3DSecure="0";
	public static String Aktif3DSecure="0";
	public static String WsKullanici="";
	public static String WsSifre="";
	public static String BayanSonKoltukSayi="0";
	public static String RezAktif="";
	public static String FirmaAdi="";
	public static String BiletIptalAktif="0";
	public static String FirmaMenu="";
	/**
	 * Set in onCreate from resources and used to build the banner image names.
	 */
	public static String FirmaNo;
	String IlceleriGosterAktif="1";	
	public static String MusteriUrl;
	public static String YolcuSigortaAktifMi="1";
	public static String YolcularCinsiyetBaySeciliGelsin="1";
	
	Button dateButton;
	TextView dateGunText;
	private ProgressDialog dialogg;
	private Spinner drop_down_list_Kalkis;
	private Spinner drop_down_list_Varis;
	private String mailP;



	 /**
	  * Static page sizes; pageAltMenu and pageAltMenuWith are overwritten with button1's measured
	  * height and width in onWindowFocusChanged.
	  */
	 public static Integer pageWidth = 720;
	 public static Integer pageHeight=1280;
	 public static Integer pageAltMenu=107;
	 public static Integer pageAltMenuWith=160;

	    /**
	     * Preferences file named after the package; holds firstCheck, CepTel, AdiFavori1 and
	     * mailP.
	     */
	    SharedPreferences.Editor mPrefsEditor;
	    SharedPreferences mSharedPrefs;

	/**
	 * verCode comes from the installed package info, the two version strings from populateList;
	 * onCreate compares them.
	 */
	int verCode;
	String  minimumAppVersion;
	String  currentAppVersion;


	@SuppressLint("DefaultLocale")
	private DateSlider.OnDateSetListener mDateSetListener =
			new DateSlider.OnDateSetListener() {

				@Override
				@SuppressLint("DefaultLocale")
				public void onDateSet(DateSlider view, Calendar selectedDate) {
					
					// The picked calendar replaces islemTarih, so the day buttons then step from
					// the picked day.
					islemTarih=selectedDate;
					            
		            // %te prints the day without a leading zero, so it is padded by hand, while
		            // %tm already gives two digits; day 7 becomes "07".
		            Tarih= String.format("%tY-",selectedDate);
		            Tarih+=String.format("%tm-",selectedDate);
		            if(Integer.parseInt(String.format("%te",selectedDate))<10)
		            	Tarih+="0"+String.format("%te",selectedDate);
		            else Tarih+=String.format("%te",selectedDate);
					
		            // The inner formats are applied first and yield a pattern such as "07-03-%tY",
		            // which the outer format completes with the year; %td is already zero-padded.
		            dateTarih= String.format(String.format("%td-",selectedDate)+String.format("%tm-",selectedDate)+"%tY",selectedDate);
		                        
		            // Shows day, full month name and year in the default locale, with the weekday
		            // name on the line below.
		            dateButton.setText(String.format("%te %tB  %tY",selectedDate.getTime(),selectedDate.getTime(),selectedDate.getTime())); 
					dateGunText.setText(String.format("%tA", selectedDate.getTime()));

				}
			};
			

			
			
			@Override
		    public boolean onKeyDown(int keyCode, KeyEvent event) {
		        // Back asks for confirmation; only "Evet" leaves the app, by moving the task back
		        // and finishing every activity in this affinity.
		        if (keyCode == KeyEvent.KEYCODE_BACK) {
		        	
		        		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		                ad.setTitle("Uygulamadan çıkmak istiyor musunuz ?");
		                ad.setPositiveButton("Ok", null);
		                ad.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialogInterface, int i) {
		                    }

		                });
		                // The builder keeps the last positive button set, so this "Evet" handler
		                // replaces the "Ok" set above.
		                ad.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int arg1) {
		                        moveTaskToBack(true);
		                        finishAffinity();}
		                });

		                ad.show(); }
		          // Returns false for every key, including back after the dialog is shown.
		          return false; 
		}
			
			@Override
			protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				final String appPackageName = getPackageName();
				// Request 156 is the optional-update prompt and opens the store only on RESULT_OK;
				// request 155 is the required-update prompt and opens the store whatever the
				// result, then closes the app.
				switch (requestCode) {
					case 156:
						if (resultCode == RESULT_OK ) {
							try{
								// The store app link is tried first; when no activity can handle
								// it, the store web page is opened instead.
								startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("market://details?id=" + appPackageName)));
							}catch (ActivityNotFoundException e){
								startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
							}
						}
						break;
					case 155:
						try{
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + appPackageName)));
						}catch (ActivityNotFoundException e){
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
						}

						finishAffinity();
						break;
				}
			}
			
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);			
		setContentView(R.layout.thema);

		// When offline, only the error screen is started and all the setup below is skipped, so no
		// controls get listeners.
		if(isConn() == false)
		{
			Intent i = new Intent(Ara.this,AlertDialogActivity.class);
			i.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
			i.putExtra("hataMesaj","Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
			startActivity(i);
		}
		else
		{
			FirmaNo =getResources().getString(R.string.FirmaNo);
			MusteriUrl=getResources().getString(R.string.FirmaURL);
			drop_down_list_Varis=new Spinner(this);
			drop_down_list_Kalkis=new Spinner(this);
			dateButton = new Button(this);
			dateButton = (Button)findViewById(R.id.defaultDateSelectButton);
			dateGunText= (TextView)findViewById(R.id.gunText);
			// Shared loading dialog: the departure listener shows it, and varisFill dismisses it
			// once the arrival list is ready.
			dialogg = new ProgressDialog(this,ProgressDialog.THEME_HOLO_DARK);
			
			drop_down_list_Kalkis = (Spinner) findViewById(R.id.spinner1);
			drop_down_list_Varis = (Spinner) findViewById(R.id.spinner2);

			mSharedPrefs=getSharedPreferences(getApplicationInfo().packageName,MODE_PRIVATE);
			mPrefsEditor = mSharedPrefs.edit();
			// Registers the push user id with the notification service at most once per install:
			// only while firstCheck is 0 and the id is non-empty.
			OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
				@Override
				public void idsAvailable(String userId, String registrationId) {
					// Log the IDs
					Log.d("debug", "UserID6:" + userId);

					if(mSharedPrefs.getInt("firstCheck", 0)==0 && userId.equals("")==false){
						new PostDataUserTable();
						if(mSharedPrefs.getString("CepTel", "").equals("")==false){
							String servisUser = mSharedPrefs.getString("CepTel", "");
							
							//CEP TEL DBYE UYGUN HALE GETIRILIYOR. ALAN KONTROLÜ YAPILMIYOR.
							if(servisUser.length() > 10) {
								servisUser = servisUser.substring(servisUser.length() - 10);
							}
							
							
							
							String adiFavori=mSharedPrefs.getString("AdiFavori1", "");
							String firmaNumarasi = getResources().getString(R.string.FirmaNo);
							String authorizationID = getResources().getString(R.string.authorizationID);
							String AppID = getResources().getString(R.string.AppID);
							
							String UserTableIslem = PostDataUserTable.postdata(getResources().getString(R.string.BildirimURL),
									servisUser, adiFavori, firmaNumarasi,
									userId, "Android", authorizationID, AppID);
							Log.d("puppet", UserTableIslem);
							Log.d("puppet", "BildirimID gönderildi : " + userId);
						}
						else{
							
							Log.d("puppet", "BildirimID gönderilecekti ama ceptel boş, userID: " + userId);	
						}

						// Set even when no phone was stored, so later callbacks skip the posting
						// block entirely.
						mPrefsEditor.putInt("firstCheck", 1).apply(); //SÖZLÜĞE KAYIT EDİLİYOR
						
					}
				}
			});


			PostDataVersion ptVer = new PostDataVersion();
			//kontrol edilecek versiyon
			String xml = ptVer.postdata("https://service.example/FirmaBildirim/webservice1.asmx", getResources().getString(R.string.FirmaNo));
			Log.d("puppet", "ptVer Veri: " + xml);
			if(xml.equals("") == false) {
				populateList(xml);		}

			// If the package lookup fails, verCode stays 0.
			PackageInfo pinfo = null;
			try {
				pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				verCode = pinfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			Log.d("puppet", "currVer " + currentAppVersion + " minVer " + minimumAppVersion + " versionCode "+verCode+" mailP "+mailP);

			//versionControl yapılmadıysa yani versiyon kontrolü için activityResult çağrılmadıysa bu if içndeki işleri yap.
			main OB = new main();
			// The check runs only while OB.verControl is 0 and sets it to 1 afterwards.
			if(OB.verControl == 0){

				if ((minimumAppVersion != null && currentAppVersion != null)) {

					// Version strings are compared only when they are all digits. With a minimum
					// of "42" and verCode 40, the required-update screen opens with code 155.
					// onCreate then returns before any control is wired.
					if (minimumAppVersion.matches("\\d+") && Integer.parseInt(minimumAppVersion) > verCode) {
						Intent i = new Intent(Ara.this, AlertDialogActivity.class);
						i.putExtra("hataMesaj", "Uygulamada işlem yapabilmeniz için son versiyona güncellemeniz gerekmektedir.");
						startActivityForResult(i, 155);
						return;
					}
					// The optional prompt does not return, so setup continues beneath it.
					if (currentAppVersion.matches("\\d+") && Integer.parseInt(currentAppVersion) > verCode) {
						Intent i = new Intent(Ara.this, AlertDialogActivity.class);
						i.putExtra("hataMesaj", "Uygulamanızın yeni özelliklerini kullanabilmeniz için güncellemek ister misiniz?");
						startActivityForResult(i, 156);
					}
				}
				OB.verControl=1;
			}

						ImageView image2 = new ImageView(this);
			Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+
					FirmaNo+"b2.jpg").into(image2);
			
			ImageView imageBL = new ImageView(this);
			Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+
					FirmaNo+"b1.jpg").into(imageBL);
			
			// Banner comes from FirmaLogoURL plus FirmaNo plus "b1.jpg", resized to a fixed size.
			ImageView imageBanner = (ImageView)findViewById(R.id.imageBanner);
			Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+
					FirmaNo+"b1.jpg").resize(1080, 256).into(imageBanner);
			
					
	        // Separate bundles are merged into SeferSayfasi with putExtras; their keys all differ,
	        // so merge order does not matter. Repeated searches overwrite the same keys on the
	        // reused intent.
	        final Bundle bundle=new Bundle();
	        final Bundle TarihBundle=new Bundle();
	        final Bundle KalkisBundle=new Bundle();
	        final Bundle VarisBundle=new Bundle();
	        final Bundle IslemTipiBundle=new Bundle();
	        final Bundle YolcuSayisiBundle=new Bundle();
	        final Intent SeferSayfasi=new Intent("com.melletor.lideradana.SEFERSAYFA");
	        final Intent Biletlerim=new Intent("com.melletor.lideradana.BILETSAYFA");
	        final Intent UyeSayfa=new Intent("com.melletor.lideradana.UYELIKSAYFA");
	        final Intent DahaFazlaSayfa=new Intent("com.melletor.lideradana.DAHAFAZLA");
	        
			// Starts on today; dateTarih is derived by splitting Tarih on '-' and reversing the
			// three parts.
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Tarih= df.format(c.getTime());
			String[] dateSplit = Tarih.split("-");
			dateTarih = dateSplit[2]+"-"+dateSplit[1]+"-"+dateSplit[0];
			dateButton.setText(String.format("%te %tB  %tY",c.getTime(),c.getTime(),c.getTime())); 
			dateGunText.setText(String.format("%tA", c.getTime()));
		
			
			// Also fires for selections made in code, such as setSelection in kalkisFill and the
			// swap button, so each of those reloads the arrivals.
			drop_down_list_Kalkis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	        {
	            @Override
	            public void onItemSelected(AdapterView<?> parent, View view,
	                    int position, long id) {
	            	
	        	    if(dialogg.isShowing() == false)
	        		{
	        	    dialogg.setMessage("Yükleniyor...");
	        	    dialogg.show(); 
	        		}
	        	    // Both spinners stay unclickable until varisFill re-enables them at its end.
	        	    drop_down_list_Kalkis.setClickable(false);
	        	    drop_down_list_Varis.setClickable(false);
	        	    KalkisSeciliSehir=position;
	        	    // Waits 100 ms off the UI thread, then timerKalkis posts KalkisTimer back to
	        	    // the UI thread to do the loading.
	        	    final Thread Kalkis = new Thread() {
		    			@Override
		    			public void run() {
		    				try {
		    					sleep(100);			  																				
		    				} catch (Exception e) {
		    				}	    	
		    				timerKalkis();
		    			}
		    		};
		    		Kalkis.start();   		
	            }

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
	        });
			
			drop_down_list_Varis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	        {
	            @Override
	            public void onItemSelected(AdapterView<?> parent, View view,
	                    int position, long id) {
	            	// Position 0 yields the placeholder, which the search button rejects.
	            	Varis=varisSehir[position];
	            }

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
	        });
			
			
			LinearLayout oncekigunButton = (LinearLayout) findViewById(R.id.oncekigunButton);	
			oncekigunButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// gunDegistir refuses stepping back past the current moment.
					gunDegistir(-1);	
				}
			});
	        
			LinearLayout sonrakigunButton = (LinearLayout) findViewById(R.id.sonrakigunButton);	
			sonrakigunButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					gunDegistir(1);	
				}
			});
	        
	           
	   		Button anaDonButton = (Button) findViewById(R.id.biletal);	
	   		anaDonButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {	
				
					// Only the placeholder is refused here; any other value, including an empty
					// string, goes on to the query.
					if(Kalis.equals("Seçiniz.")){
						Intent i = new Intent(Ara.this,AlertDialogActivity.class);
						i.putExtra("hataBaslik", "EKSİK BİLGİ GİRİŞİ");
						i.putExtra("hataMesaj","Lütfen kalkış noktası seçiniz.");
	    				startActivity(i);
					}
					else if(Varis.equals("Seçiniz.")){
						Intent i = new Intent(Ara.this,AlertDialogActivity.class);
						i.putExtra("hataBaslik", "EKSİK BİLGİ GİRİŞİ");
						i.putExtra("hataMesaj","Lütfen varış noktası seçiniz.");
	    				startActivity(i);
					}
					else{
	    				final ProgressDialog dialog = new ProgressDialog(Ara.this,ProgressDialog.THEME_HOLO_DARK);
						dialog.setMessage("Seferler Yükleniyor...");
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
	    									
						// The query runs on a worker thread; any exception opens the error screen
						// instead of the trip page, and the dialog is dismissed in both cases.
						final Thread T = new Thread() {
							@Override
			    			public void run() {
								
								try{				
									IslemTipi=mainData.islemTipi("Satis");
									String Veri;
						            new postData();
						            // AraNoktaGelsin is fixed at 1 and DoluSeferGoster at 0; the
						            // city, date and type values are concatenated into the tags as
						            // they are.
						            Veri=postData.postdata(getResources().getString(R.string.FirmaURL),
						            		"<Sefer>"+
						    	                    "<KalkisAdi>"+Kalis+"</KalkisAdi>"+
						    	                    "<VarisAdi>"+Varis+"</VarisAdi>"+
						    	                    "<Tarih>"+Tarih+"</Tarih>"+
						    	                    "<AraNoktaGelsin>"+1+"</AraNoktaGelsin>"+
						    	                    "<IslemTipi>"+IslemTipi+"</IslemTipi>"+
						    	                    "<YolcuSayisi>"+YolcuSayisi.toString()+"</YolcuSayisi>"+
						    	                    "<DoluSeferGoster>"+0+"</DoluSeferGoster>"+
						    	                "</Sefer>");
						            
						           
									// The raw reply is handed to the trip page under "seferler";
									// this screen does not parse it.
									bundle.putString("seferler", Veri);	 
					
								    VarisBundle.putString("Varis", Varis);	              
									KalkisBundle.putString("Kalkis", Kalis);	
									TarihBundle.putString("Tarih", dateTarih);
									IslemTipiBundle.putString("islemTipi", IslemTipi);
									YolcuSayisiBundle.putString("yolcuSayisi", YolcuSayisi.toString());
								    
								    
									SeferSayfasi.putExtras(YolcuSayisiBundle);	
								    SeferSayfasi.putExtras(IslemTipiBundle);	
								    SeferSayfasi.putExtras(TarihBundle);	
								    SeferSayfasi.putExtras(bundle);	
								    SeferSayfasi.putExtras(KalkisBundle);
								    SeferSayfasi.putExtras(VarisBundle);
								    startActivity(SeferSayfasi);
								}
								catch(Exception ex){
									Intent i1 = new Intent(Ara.this, AlertDialogActivity.class);
									i1.putExtra("hataBaslik", "HATA OLUŞTU");
									i1.putExtra("hataMesaj","Bir hata oluştu, lütfen internet bağlantınızı kontrol ederek daha sonra tekrar deneyiniz.");
									startActivity(i1);
								}

								dialog.dismiss();
			    			}
			    		};
			    		T.start();
					}
				}
			});
	        
	        Button button1 = (Button) findViewById(R.id.button1);	
	        // Marks the first bottom tab as the current page.
	        button1.setBackgroundResource(R.drawable.ara_secili);
	                
	        
	        
	        Button button2 = (Button) findViewById(R.id.button2);	
	        button2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Shows a loading dialog that closes as soon as the empty background step
					// finishes, while the tickets page is started.
					arkaPlanIsleri It = new arkaPlanIsleri();
					It.execute();
					startActivity(Biletlerim);
				}
	        });
	        
	    	 
	     Button button3 = (Button) findViewById(R.id.button3);	
	     button3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					arkaPlanIsleri It = new arkaPlanIsleri();
					It.execute();
					
					Bundle GirisIslem=new Bundle();
					// Tells the membership page to open in login mode.
					GirisIslem.putString("GirisIslem", "Giris");
					UyeSayfa.putExtras(GirisIslem);	
					startActivity(UyeSayfa);
				}
	    	 });
	     
	     Button button4 = (Button) findViewById(R.id.button4);	
	     button4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					arkaPlanIsleri It = new arkaPlanIsleri();
					It.execute();
					
					startActivity(DahaFazlaSayfa);
				}
	     });
	     
		
		dateButton.setOnClickListener(new View.OnClickListener()
	     { 
	             public void onClick(View v)
	          {
	            	 
	            	 // Recomputes dateTarih from Tarih before opening the slider; showDialog
	            	 // creates the dialog through onCreateDialog once and reuses it afterwards.
	            	 String[] dateSplit = Tarih.split("-");
	         	 	dateTarih = dateSplit[2]+"-"+dateSplit[1]+"-"+dateSplit[0];
	               showDialog(DEFAULTDATESELECTOR_ID);
	          }
	     });
		
		
		Button degistirButton = (Button) findViewById(R.id.degistirButton);	
		degistirButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {	
			String x;
			x=Varis;
			Varis=Kalis;
			Kalis=x;
			// getPosition returns -1 when the name is absent. Say Kalis "A" and Varis "B" swap to
			// Kalis "B" and Varis "A". If "B" sits at another departure position, the selection
			// change reloads arrivals, so "A" is parked in bekleyenVaris for varisFill to restore.
			if(adapterKalkis.getPosition(Kalis) >= 0 && adapterKalkis.getPosition(Kalis) != drop_down_list_Kalkis.getSelectedItemPosition()) bekleyenVaris=Varis;
			drop_down_list_Kalkis.setSelection(adapterKalkis.getPosition(Kalis));
			drop_down_list_Varis.setSelection(adapterVariss.getPosition(Varis));
			
			}
		});
     
		// First load: after 500 ms the handler runs kalkisFill on the UI thread, which fills the
		// departures and then, through the selection listener, the arrivals.
		final ProgressDialog progressDialog = new ProgressDialog(this,ProgressDialog.THEME_HOLO_DARK);
		progressDialog.setMessage("Yükleniyor...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		
	    final Thread tt = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(500);
                } catch (Exception e) {
                }
                handler.sendEmptyMessage(0);
                progressDialog.dismiss();
            }
	    };

	    tt.start();
		}
		
	}
	
	
	
	
	
	
	/**
	 * AsyncTask whose background step does nothing; it only shows its dialog in onPreExecute and
	 * dismisses it in onPostExecute.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void,Void,Void>{
	    final ProgressDialog progressDialog;
	    public arkaPlanIsleri(){
	        progressDialog = new ProgressDialog(Ara.this,ProgressDialog.THEME_HOLO_DARK);
	        
	    }
	     
	    @Override
	    protected void onPostExecute(Void result) {
	        
	         
	        progressDialog.dismiss();
	    }
	     
	    @Override
	    protected void onPreExecute() {
	        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("Yükleniyor...");
	        progressDialog.show();
	    }
	    @Override
	    protected Void doInBackground(Void... arg0) {
	            
	        return null;
	    }
	 
	}	
	
	
	 @Override
	 protected Dialog onCreateDialog(int id) 
	 {
		 // The slider is bounded from now to ten years ahead; the listener receives the picked
		 // date, and unknown ids yield null.
		 Calendar minCal = Calendar.getInstance();
		 Calendar maxCal = Calendar.getInstance();
         maxCal.add(Calendar.YEAR, 10);
		 
	   switch (id) {
	     case DEFAULTDATESELECTOR_ID:

		     return new DefaultDateSlider(
	               this,
	               mDateSetListener,
	               minCal,
	               minCal,
	               maxCal
	           );
	   }
	   return null;
	 }

	
	 
	 
	 /**
	  * Only dialog id handled by onCreateDialog; the date button opens it.
	  */
	 static final int DEFAULTDATESELECTOR_ID = 0;

	
	 public boolean isConn()
	    {
	        ConnectivityManager conMgr =  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	        // True only when an active network exists and reports connected; no active network
	        // gives false.
	        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected() == true )

	            return true;
	        else
	            return false;

	    }
	 
		/**
		 * Runs on the UI thread via timerKalkis. It posts the arrival request for the selected
		 * departure, sets Kalis, then hands over to varisFill, which posts the same request again
		 * and rebuilds the list.
		 */
		private Runnable KalkisTimer = new Runnable() {public void run() {
			
		    final ProgressDialog dialog = new ProgressDialog(Ara.this,ProgressDialog.THEME_HOLO_DARK);
			dialog.setMessage("Yükleniyor...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			
		    String Veri;
	        new postData();
	        try {				
	            Veri=postData.postdata(getResources().getString(R.string.FirmaURL),
	            		"<Varis>"+
	                    "<IlceleriGoster>"+IlceleriGoster+"</IlceleriGoster>"+
	                            "<KalkisAdi>"+kalkisSehir[KalkisSeciliSehir]+"</KalkisAdi>"+
	                    "</Varis>");
	
				// The split's first part is whatever precedes the first city tag; each later part
				// starts with one city name.
				varisSehir = Veri.split("<Varis_Yeri>");
                varisSehir = SnipperFill(varisSehir);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
	        Kalis=kalkisSehir[KalkisSeciliSehir];
	        varisFill(kalkisSehir[KalkisSeciliSehir]);	
			dialog.dismiss();
		}
		};

		
		/**
		 * Moves KalkisTimer onto the UI thread, since the spinner and adapter changes it makes
		 * must happen there.
		 */
		private void timerKalkis() {
			runOnUiThread(KalkisTimer);
			}

		 
		/**
		 * Posts an empty FirmaParametre request and pulls each setting by splitting on its opening
		 * tag, taking part 1, and cutting at the closing tag. A reply containing
		 * <Aktif3DSecure>1</Aktif3DSecure> yields "1". An absent tag keeps the default written in
		 * its branch.
		 */
		public void FirmaSehir()
		{	ProgressDialog dialog = new ProgressDialog(this,ProgressDialog.THEME_HOLO_DARK);
			dialog.setMessage("Seferler Yükleniyor...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
	    	String FirmaParametre = "";
	        try
	        {
	        	  new postData();
	              FirmaParametre = postData.postdata(getResources().getString(R.string.FirmaURL).toString(),
	            		  "<FirmaParametre></FirmaParametre>");
	              dialog.dismiss();
	            
	              if(FirmaParametre.indexOf("</FirmaSehir>") != -1)
	              {
		              // Home city of the company; kalkisFill preselects it, and varisFill uses it
		              // to choose the default arrival.
		              FirmaSehir=FirmaParametre.split("<FirmaSehir>")[1].split("</FirmaSehir>")[0];
	              }
	        }
	        catch(Exception e)
	        {}
	        
	        if(FirmaParametre.indexOf("TcKimlikDogrulama") == -1)
	        {TcDogrulama = "0";}
	        else
	        {
	        	try{
	        	TcDogrulama = FirmaParametre.split("<TcKimlikDogrulama>")[1];
	        	TcDogrulama = TcDogrulama.split("</TcKimlikDogrulama>")[0];
	        	}catch(Exception e)
	            {TcDogrulama = "0";}
	        }
	        
	        if(FirmaParametre.indexOf("Zorunlu3DSecure") == -1)
	        {Zorunlu3DSecure = "0";}
	        else
	        {
	        	try{
	        	Zorunlu3DSecure = FirmaParametre.split("<Zorunlu3DSecure>")[1];
	        	Zorunlu3DSecure = Zorunlu3DSecure.split("</Zorunlu3DSecure>")[0];
	        	}catch(Exception e)
	            {Zorunlu3DSecure = "0";}
	        }
	        
	        if(FirmaParametre.indexOf("Aktif3DSecure") == -1)
	        {Aktif3DSecure = "0";}
	        else
	        {
	        	try{
	        	Aktif3DSecure = FirmaParametre.split("<Aktif3DSecure>")[1];
	        	Aktif3DSecure = Aktif3DSecure.split("</Aktif3DSecure>")[0];
	        	}catch(Exception e)
	            {Aktif3DSecure = "0";}
	        }
	        
	        WsKullanici = "YOUR_WS_USER";
	        WsSifre = "YOUR_WS_PASSWORD";
	        
            // No presence check here: a missing tag makes part 1 throw, and the catch sets "0".
            try{
            BayanSonKoltukSayi = FirmaParametre.split("<BayanSonKoltukSayi>")[1];
            BayanSonKoltukSayi = BayanSonKoltukSayi.split("</BayanSonKoltukSayi>")[0];
            }catch(Exception e)
            {BayanSonKoltukSayi = "0";}
            
            // Defaults to "1" when absent, unlike most flags here, which default to "0".
            if(FirmaParametre.indexOf("RezAktif") == -1)
    	        {RezAktif = "1";}
            	else {
				try{
    	        	RezAktif = FirmaParametre.split("<RezAktif>")[1];
    	        	RezAktif = RezAktif.split("</RezAktif>")[0];
            	}catch(Exception e)
        	    {RezAktif = "1";}
            	}
            	
            // No try here, so a split failure propagates to the caller; kalkisFill's caller, the
            // handler, catches and logs it.
            if(FirmaParametre.indexOf("YolcularCinsiyetBaySeciliGelsin") == -1)
	        {YolcularCinsiyetBaySeciliGelsin = "1";}
            	else {
            		YolcularCinsiyetBaySeciliGelsin = FirmaParametre.split("<YolcularCinsiyetBaySeciliGelsin>")[1];
	        	YolcularCinsiyetBaySeciliGelsin = YolcularCinsiyetBaySeciliGelsin.split("</YolcularCinsiyetBaySeciliGelsin>")[0];
            	}
            
            if(FirmaParametre.indexOf("K_BiletIptalAktif") == -1)
    	        {BiletIptalAktif = "1";}
            	else {
				try{
    	        	BiletIptalAktif = FirmaParametre.split("<K_BiletIptalAktif>")[1];
    	        	BiletIptalAktif = BiletIptalAktif.split("</K_BiletIptalAktif>")[0];
            	}catch(Exception e)
        	    {BiletIptalAktif = "1";}
            	}
            
            // No try here either; an absent tag gives the generic name instead.
            if(FirmaParametre.indexOf("FirmaAdi") == -1)
	        {FirmaAdi = "Taşıyıcı Firma";}
            	else {
            		FirmaAdi = FirmaParametre.split("<FirmaAdi>")[1];
            		FirmaAdi = FirmaAdi.split("</FirmaAdi>")[0];
            	}
        	
            if(FirmaParametre.indexOf("UyelikAktif") == -1)
	        {UyelikAktif = "0";}
            	else {
            		try{
            			UyelikAktif = FirmaParametre.split("<UyelikAktif>")[1];
            			UyelikAktif = UyelikAktif.split("</UyelikAktif>")[0];
					}catch(Exception e)
        	    {UyelikAktif = "0";}
				
            	}
            // Hides the membership tab, which includes the case where the tag is missing.
            if(UyelikAktif.equals("0")){
            	Button button3 = (Button) findViewById(R.id.button3); 	
				button3.setVisibility(View.GONE);  
            }
            
            if(FirmaParametre.indexOf("MusteriKartAktif") == -1)
	        {MusteriKartAktif = "0";}
            	else {
            		try{
	            		MusteriKartAktif = FirmaParametre.split("<MusteriKartAktif>")[1];
	            		MusteriKartAktif = MusteriKartAktif.split("</MusteriKartAktif>")[0];
            		}
            		catch(Exception e)
	        	    {MusteriKartAktif = "0";}
            	}
            
            if(FirmaParametre.indexOf("UyeGirisiTcAktif") == -1)
	        {UyeGirisiTcAktif = "0";}
            	else {
            		try{
	            		UyeGirisiTcAktif = FirmaParametre.split("<UyeGirisiTcAktif>")[1];
	            		UyeGirisiTcAktif = UyeGirisiTcAktif.split("</UyeGirisiTcAktif>")[0];
            		}
            		catch(Exception e)
	        	    {UyeGirisiTcAktif = "0";}
            	}
            
            if(FirmaParametre.indexOf("UyeGirisiEPostaAktif") == -1)
	        {UyeGirisiEPostaAktif = "0";}
            	else {
            		try{
	            		UyeGirisiEPostaAktif = FirmaParametre.split("<UyeGirisiEPostaAktif>")[1];
	            		UyeGirisiEPostaAktif = UyeGirisiEPostaAktif.split("</UyeGirisiEPostaAktif>")[0];
            		}
            		catch(Exception e)
	        	    {UyeGirisiEPostaAktif = "0";}
            	}
            
            if(FirmaParametre.indexOf("UyeGirisiUyeKartAktif") == -1)
	        {UyeGirisiUyeKartAktif = "0";}
            	else {
            		try{
	            		UyeGirisiUyeKartAktif = FirmaParametre.split("<UyeGirisiUyeKartAktif>")[1];
	            		UyeGirisiUyeKartAktif = UyeGirisiUyeKartAktif.split("</UyeGirisiUyeKartAktif>")[0];
            		}
            		catch(Exception e)
	        	    {UyeGirisiUyeKartAktif = "0";}
            	}
            
            if(FirmaParametre.indexOf("CokluFirmaCalissin") == -1)
	        {CokluFirmaCalissin = "0";}
            	else {
            		try{
	            		CokluFirmaCalissin = FirmaParametre.split("<CokluFirmaCalissin>")[1];
	            		CokluFirmaCalissin = CokluFirmaCalissin.split("</CokluFirmaCalissin>")[0];
            		}
            		catch(Exception e)
	        	    {CokluFirmaCalissin = "0";}
            	}
            
            if(FirmaParametre.indexOf("FirmaMenu") == -1)
	        {FirmaMenu = "";}
            	else {
            		try{
	            		FirmaMenu = FirmaParametre.split("<FirmaMenu>")[1];
	            		FirmaMenu = FirmaMenu.split("</FirmaMenu>")[0];
            		}
            		catch(Exception e)
	        	    {FirmaMenu = "";}
            	}
            
            if(FirmaParametre.indexOf("IlceleriGosterAktif") == -1)
	        {IlceleriGosterAktif = "1";}
            	else {
            		try{
	            		IlceleriGosterAktif = FirmaParametre.split("<IlceleriGosterAktif>")[1];
	            		IlceleriGosterAktif = IlceleriGosterAktif.split("</IlceleriGosterAktif>")[0];
            		}
            		catch(Exception e)
	        	    {IlceleriGosterAktif = "1";}
            	}
            
            if(FirmaParametre.indexOf("YolcuSigortaAktifMi") == -1)
	        {YolcuSigortaAktifMi = "1";}
            	else {
            		try{
	            		YolcuSigortaAktifMi = FirmaParametre.split("<YolcuSigortaAktifMi>")[1];
	            		YolcuSigortaAktifMi = YolcuSigortaAktifMi.split("</YolcuSigortaAktifMi>")[0];
            		}
            		catch(Exception e)
	        	    {YolcuSigortaAktifMi = "1";}
            	}
		}
		
		/**
		 * Posts the same parameter request again and keeps only FirmaVarisSehir. It changes the
		 * field only when the tag is present, so otherwise the previous value, initially empty,
		 * remains.
		 */
		public void FirmaVarisSehir()
		{ 	ProgressDialog dialog = new ProgressDialog(this,ProgressDialog.THEME_HOLO_DARK);
			dialog.setMessage("Yükleniyor...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
	    	String FirmaParametre = "";
	        new postData();
	        FirmaParametre = postData.postdata(getResources().getString(R.string.FirmaURL).toString(),
	        		"<FirmaParametre></FirmaParametre>");
			dialog.dismiss();
	        
            String[] FVS = FirmaParametre.split("<FirmaVarisSehir>");
            if(FVS.length>1) {
                FVS = FVS[1].split("</FirmaVarisSehir>");
                FirmaVarisSehir = FVS[0];
            }
		}
		
		 /**
		  * Needs FirmaSehir to run first so the home city is known before it is preselected.
		  * Selecting it fires the departure listener, which loads arrivals.
		  */
		 public void kalkisFill()
		 	{
			    final ProgressDialog dialog = new ProgressDialog(this,ProgressDialog.THEME_HOLO_DARK);
				dialog.setMessage("Yükleniyor...");
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
        		
        		FirmaSehir();
                String Veri;
                new postData();
                Veri=postData.postdata(getResources().getString(R.string.FirmaURL).toString(),
                "<Kalkis><IlceleriGoster>"+IlceleriGoster+"</IlceleriGoster></Kalkis>");
               
                // Each part after the first starts with a departure name, which SnipperFill trims
                // at its first '<'.
                kalkisSehir  = Veri.split("<Kalkis_Yeri>");
                kalkisSehir = SnipperFill(kalkisSehir);
                if(kalkisSehir.length < 1){
                	kalkisFill();
                }
               
                // The text before the first tag becomes the placeholder, so position 0 is
                // "Seçiniz." in both lists.
                kalkisSehir[0] = "Seçiniz.";
                
                adapterKalkis = new ArrayAdapter<String>(
                		this,R.layout.colorspinner, kalkisSehir);
                adapterKalkis.setDropDownViewResource(
         				android.R.layout.simple_spinner_dropdown_item);
                drop_down_list_Kalkis.setAdapter(adapterKalkis);
               
                // getPosition gives -1 when the home city is not in the list.
                drop_down_list_Kalkis.setSelection(adapterKalkis.getPosition(FirmaSehir));
                dialog.dismiss();
		 	}
		 
		 /**
		  * Default arrival: if the departure is the home city, use FirmaVarisSehir, or "ANKARA"
		  * when that is empty; otherwise use the home city. A pending swap value in bekleyenVaris
		  * overrides this when it is in the list.
		  */
		 public void varisFill(String kalkisSehirDegeri)
		 {
           final ProgressDialog dialog = new ProgressDialog(this,ProgressDialog.THEME_HOLO_DARK);
			dialog.setMessage("Yükleniyor...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			
			FirmaVarisSehir();
			
           String Veri;
           new postData();
           
           Veri=postData.postdata(getResources().getString(R.string.FirmaURL).toString(),
           		"<Varis>"+
               "<IlceleriGoster>"+IlceleriGoster+"</IlceleriGoster>"+
                       "<KalkisAdi>"+kalkisSehirDegeri+"</KalkisAdi>"+
               "</Varis>");
           
           dialog.dismiss();
           
           varisSehir = Veri.split("<Varis_Yeri>");
           varisSehir=SnipperFill(varisSehir);
           if(varisSehir.length < 1){
           	varisFill(Kalis);
           }
          
           varisSehir[0]="Seçiniz.";
           
           adapterVariss = new ArrayAdapter<String>(
           		this,R.layout.colorspinner, varisSehir);
           adapterVariss.setDropDownViewResource(
    				android.R.layout.simple_spinner_dropdown_item);
           drop_down_list_Varis.setAdapter(adapterVariss);
          
           if(FirmaSehir.equals(kalkisSehir[KalkisSeciliSehir])){
        	   if(FirmaVarisSehir.equals("")==false)
        		   drop_down_list_Varis.setSelection(adapterVariss.getPosition(FirmaVarisSehir));  
        	   else 
        		   drop_down_list_Varis.setSelection(adapterVariss.getPosition("ANKARA"));
           }
           else
        	 drop_down_list_Varis.setSelection(adapterVariss.getPosition(FirmaSehir));
           if(bekleyenVaris != null && adapterVariss.getPosition(bekleyenVaris) >= 0)
        	 drop_down_list_Varis.setSelection(adapterVariss.getPosition(bekleyenVaris));
           // Cleared unconditionally, so a swap target not found in the new list is dropped.
           bekleyenVaris=null;
           drop_down_list_Kalkis.setClickable(true);
    	   drop_down_list_Varis.setClickable(true);
    	   // Ends the loading sequence started by the departure listener: spinners are unlocked
    	   // and the shared dialog is closed.
    	   if(dialogg.isShowing() == true){
     	    	 	  dialogg.dismiss();
     	      	} 
		 }
		 
		 
		  /**
		   * Created during construction of the Activity on the main thread, so handleMessage runs
		   * there; any exception from kalkisFill is only logged.
		   */
		  private Handler handler = new Handler()
			{
		        @Override
		        public void handleMessage(Message msg)
		    	{
		            try
		            {    
		      		   kalkisFill();
		            }
		            catch (Exception e)
		            {
		                e.printStackTrace();
		            }
		        }
		    };
		   
		    
		    /**
		     * Ensures the error screen from SnipperFill opens at most once per instance of this
		     * screen.
		     */
		    Boolean baglantiHatasi=false;
		    // Cuts every part at its first '<' so only the text value is kept.
		    public String[] SnipperFill(String[] dizi)
		    {
			     // Changes the given array in place and returns it; "ANKARA</Varis_Yeri>" becomes
			     // "ANKARA".
			     for(int i = 0; i < dizi.length;i++)
			        {
			        	// The bound includes length, so a part with no '<' reaches charAt(length),
			        	// which throws; such a part counts as a bad reply and stays untrimmed.
			        	for(int j=0;j<=dizi[i].length();j++)
			        	{
			        		try
			        		{
						        if(dizi[i].charAt(j) == '<')
						        {
						        	dizi[i] = dizi[i].substring(0, j);
						        	break;
						        }
			        		}
			        		catch(Exception w)
			        		{
			        			if(baglantiHatasi==false){
			        			Intent i1 = new Intent(Ara.this,AlertDialogActivity.class);
			        			i1.putExtra("hataBaslik", "HATA OLUŞTU");
			        			i1.putExtra("hataMesaj","Bir hata oluştu, lütfen internet bağlantınızı kontrol ederek daha sonra tekrar deneyiniz.");
			        			startActivity(i1);
			        			baglantiHatasi=true;
			        			}
			        		}
			        	}
			        }
		        return dizi;
		    }
		 
	 @Override
		public void onWindowFocusChanged(boolean hasFocus) 
		{
			super.onWindowFocusChanged(hasFocus);
			// Stores button1's measured size in the static page fields; sizes are only known after
			// layout, which is why this is read here rather than in onCreate.
			pageAltMenu = findViewById(R.id.button1).getHeight();
			pageAltMenuWith= findViewById(R.id.button1).getWidth();
			drop_down_list_Kalkis=(Spinner)findViewById(R.id.spinner1);
			
		}
	 	 
	 public void gunDegistir(int gun){
		 Calendar c = Calendar.getInstance(); 
		 // Calendar.compareTo returns 1 when now is later than islemTarih. islemTarih is created
		 // before onCreate runs, so stepping back from today is refused. One day ahead, "now" is
		 // earlier and the step back to today is allowed.
		 if(gun==-1 && c.compareTo(islemTarih)==1){
        	 Toast.makeText(this, "Bu günden önceki tarih seçemezsiniz", Toast.LENGTH_LONG).show(); 
        	
         }
         else{
	        	// add rolls month and year boundaries over, so the last day of a month plus 1
	        	// gives the 1st of the next.
	        	islemTarih.add(Calendar.DATE, gun); 
		        
		        Tarih= String.format("%tY-",islemTarih);
		        Tarih+=String.format("%tm-",islemTarih);
		        if(Integer.parseInt(String.format("%te",islemTarih))<10)
		        	Tarih+="0"+String.format("%te",islemTarih);
		        else Tarih+=String.format("%te",islemTarih);
		        
		        dateTarih= String.format(String.format("%td-",islemTarih)+String.format("%tm-",islemTarih)+"%tY",islemTarih);	
		        
		        dateButton.setText(String.format("%te %tB  %tY",islemTarih.getTime(),islemTarih.getTime(),islemTarih.getTime())); 
		        dateGunText.setText(String.format("%tA", islemTarih.getTime()));
         }
	 }
	 

		/**
		 * Returns the text of the element's first child when that child is character data, and "?"
		 * otherwise, such as for an empty element.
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
	 * Parses the version reply with DOM. For each Versiyon element it reads the current version,
	 * the minimum version and the mail value, so the last element wins. Any exception is logged
	 * and leaves the fields as set so far.
	 */
	private void populateList(String xml) {

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();

			Document doc = builder.parse(new InputSource(new StringReader(xml)));
			NodeList nl = doc.getElementsByTagName("Versiyon");
			for (int i = 0; i < nl.getLength(); i++) {
    				   
    				   
    				    Element entry = (Element) nl.item(i);
    				    Element currentApp = (Element) entry.getElementsByTagName("GuncelVersiyon").item(0);
    				    Element minimumApp = (Element) entry.getElementsByTagName("MinVersiyon").item(0);
    				    Element mail = (Element) entry.getElementsByTagName("firmaintmail").item(0);

					currentAppVersion = getCharacterDataFromElement(currentApp);
					minimumAppVersion = getCharacterDataFromElement(minimumApp);
					mailP = getCharacterDataFromElement(mail);
					// commit writes synchronously, so mailP is stored before onCreate continues.
					mPrefsEditor.putString("mailP", mailP).commit();
    				       			   
    				 
    				   }

		} catch (Exception e) {
			Log.d("puppet"," catch "+e.toString());
		}
		
	}	
	
}
