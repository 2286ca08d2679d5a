/*
 * Runs the trip search screen: the user picks a departure and an arrival from lists the server
 * supplies, chooses a travel date, and posts a trip query whose raw XML reply goes to the trip
 * list screen. When a connection exists, onCreate registers the push ID once, checks the app
 * version against the server, loads logos and wires the buttons. It then waits 500 ms and posts to
 * handler, which runs kalkisFill on the main thread. kalkisFill calls FirmaSehir to fill the
 * public static company flags and then fills the departure spinner. Picking a departure runs
 * KalkisTimer, which ends in varisFill and re-enables both spinners. The date is kept three ways:
 * Tarih (yyyy-MM-dd, sent to the server), dateTarih (dd-MM-yyyy, passed on) and the islemTarih
 * Calendar.
 */
package com.melletor.ozsivaskizilirmak;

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
import com.melletor.csr.postData;
import com.melletor.csr.PostDataVersion;
import com.melletor.csr.PostDataUserTable;
import com.melletor.csr.AlertDialogActivity;
import com.melletor.csr.DateSlider;

public class Ara extends Activity{
	Button dateButton;
    TextView dateGunText;
	String Tarih, dateTarih;
	static final int DEFAULTDATESELECTOR_ID = 0;
	/**
	 * IlceleriGoster is sent as the IlceleriGoster tag in every Kalkis and Varis request.
	 * IslemTipi is computed again before each trip query.
	 */
	String IlceleriGoster = "1", IslemTipi = mainData.islemTipi("Satis"), FirmaSehir = "", FirmaVarisSehir = "",
            IlceleriGosterAktif = "1";
	/**
	 * String flags such as "0" and "1". These defaults hold until FirmaSehir overwrites them from
	 * the company parameter reply. FirmaNo and MusteriUrl are set from resources in onCreate.
	 */
	public static String FirmaNo, FirmaMenu = "", FirmaAdi = "",
	RezAktif="", Aktif3DSecure = "0", Zorunlu3DSecure = "0", BayanSonKoltukSayi = "0" ,
    WsKullanici = "", WsSifre = "", MusteriUrl, BiletIptalAktif = "0" ,
	UyelikAktif = "0" , MusteriKartAktif = "0" , UyeGirisiTcAktif = "0" , UyeGirisiEPostaAktif = "0" , UyeGirisiUyeKartAktif = "0"
	, CokluFirmaCalissin = "0", TcDogrulama = "0", YolcularCinsiyetBaySeciliGelsin = "1", YolcuSigortaAktifMi = "1";
	/**
	 * pageAltMenu and pageAltMenuWith are replaced by the measured size of button1 in
	 * onWindowFocusChanged. The other two keep these values here.
	 */
	public static Integer pageWidth = 720, pageHeight = 1280, pageAltMenu = 107, pageAltMenuWith = 160;
	/**
	 * Arrays behind the two spinners. Index 0 is overwritten with the "Seçiniz." prompt, so a
	 * spinner position indexes straight into the array.
	 */
	String[] kalkisSehir,varisSehir;
	/**
	 * Kalis and Varis are the names put into the trip query. currentAppVersion and
	 * minimumAppVersion stay null unless populateList reads them.
	 */
	String Kalis ="", Varis = "", currentAppVersion, minimumAppVersion;
	/**
	 * Arrival to select again after a swap. varisFill uses it once and then clears it.
	 */
	String bekleyenVaris = null;
	private String mailP;
	/**
	 * KalkisSeciliSehir is the spinner position of the chosen departure and indexes kalkisSehir.
	 * YolcuSayisi is never changed in this class.
	 */
	Integer YolcuSayisi = 1, KalkisSeciliSehir = 0;
	/**
	 * Installed versionCode. It stays 0 if the package lookup fails.
	 */
	int verCode;
	 /**
	  * Private preferences file named after the package. It holds firstCheck, CepTel, AdiFavori1
	  * and mailP.
	  */
	 SharedPreferences mSharedPrefs;
	 SharedPreferences.Editor mPrefsEditor;

	 /**
	  * Back asks for confirmation. Every key returns false and super is never called.
	  */
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		    if (keyCode == KeyEvent.KEYCODE_BACK) {
		    	AlertDialog.Builder builder = new AlertDialog.Builder(Ara.this);
		    	builder.setTitle("Uygulamadan çıkmak istiyor musunuz ?"); // Set
																		// the
																		// title
																		// of
																		// the
																		// Alert
																		// Dialog
																		// Box
		    	builder.setPositiveButton("Ok", null); // Set the positive
		    											// button
		    											// handler
		    	builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() { // Set
		    																				// the
		    																				// negative
		    																				// button
		    																				// handler
		    		public void onClick(DialogInterface dialogInterface, int i) {
		    		}
		    	});
		    	// Calling setPositiveButton a second time replaces the earlier "Ok" button, so the
		    	// dialog shows only Evet and Hayır.
		    	builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() { // Set
		    																				// the
		    																				// positive
		    																				// button
		    																				// handler
		    		public void onClick(DialogInterface dialogInterface, int i) {
		                // The task goes to the background first. finishAffinity then finishes this
		                // activity and those below it in the task that share its affinity.
		                Ara.this.moveTaskToBack(true);
		                Ara.this.finishAffinity();
		            }
		    	});

		    	builder.show();

        }
        return false;
    }
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 	super.onActivityResult(requestCode, resultCode, data);

		 String appPackageName = getPackageName();
		 switch(requestCode) {

                 case 155: //versiyon uyumsuz ise
                     try {
                         startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                     } catch (ActivityNotFoundException anfe) {
                         startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                     }
                     finishAffinity();
                     break;


                 case 156: //versiyon eski ise
                     switch(resultCode){
                         case Activity.RESULT_OK:
                             try {
                                 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                             } catch (ActivityNotFoundException anfe) {
                                 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                             }
                             break;
                     }
                     break;
             }

	 }



	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thema);

		// Without a connection only the alert is shown. Nothing else in onCreate runs, so the
		// spinners and buttons stay unwired.
		if(!isConn()){
				Intent k1 = new Intent(this, AlertDialogActivity.class);
				k1.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
				k1.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
				startActivity(k1); ///bu kısım internet bağlantısı kesilince ekrana alert göstermek için
		}else{

            FirmaNo = getResources().getString(R.string.FirmaNo);
            MusteriUrl = getResources().getString(R.string.FirmaURL);
			drop_down_list_Varis = new Spinner(this);
			drop_down_list_Kalkis = new Spinner(this);
			dateButton = new Button(this);

            dateButton = (Button) this.findViewById(R.id.defaultDateSelectButton);
            dateGunText = (TextView) this.findViewById(R.id.gunText);

			// Shared loading dialog. The departure listener shows it and varisFill dismisses it at
			// its end.
			dialogg = new ProgressDialog(this,ProgressDialog.THEME_HOLO_DARK);

			drop_down_list_Kalkis = (Spinner) findViewById(R.id.spinner1);
			drop_down_list_Varis = (Spinner) findViewById(R.id.spinner2);

			mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName,MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();

            //Bildirim kimliği ilk seferde sunucuya gönderiliyor.
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(String userId, String registrationId) {
                    Log.d("debug", "UserID6:" + userId);
                    // The firstCheck flag limits registration to the first callback with a
                    // non-empty userId. The flag is still set when CepTel is empty; SatisEkran clears
                    // it when a sale saves a new phone, so the ID is sent at the next start.
                    if (mSharedPrefs.getInt("firstCheck", 0) == 0) {
	                    if (!userId.equals("")) {
		                    PostDataUserTable postData = new PostDataUserTable();
		                    if(!mSharedPrefs.getString("CepTel","").equals(""))	{
			                    String userCelTel = mSharedPrefs.getString("CepTel","");
			                    // Keeps the last 10 digits, so a 12-digit "901234567890" is sent
			                    // as "1234567890".
			                    if (userCelTel.length() > 10) {
				                    userCelTel = userCelTel.substring(userCelTel.length() - 10);
			                    }
			                    String UserAdiSoyadi = mSharedPrefs.getString("AdiFavori1","");
			                    String FirmaNo = getResources().getString(R.string.FirmaNo);
			                    String Authorized = getResources().getString(R.string.authorizationID);
			                    String AppID = getResources().getString(R.string.AppID);
			                    // Sends phone, favourite name, company number, push user ID,
			                    // platform, authorization and app ID to the notification URL. The
			                    // reply is only logged.
			                    String ptVer = postData.postdata(getResources().getString(R.string.BildirimURL), userCelTel, UserAdiSoyadi, FirmaNo, userId, "Android", Authorized, AppID);
			                    Log.d("puppet", ptVer);
			                    Log.d("puppet", "BildirimID gönderildi : " + userId);
		                    } else {
			                    Log.d("puppet", "BildirimID gönderilecekti ama ceptel boş, userID: " + userId);
		                    }

                            mPrefsEditor.putInt("firstCheck", 1).apply();
                        }
                    }
                }
            });

            //versiyon kontrolü yapılıyor.
            String ptVer = "";

            PostDataVersion postData = new PostDataVersion();
	        // If the version reply is empty, populateList is skipped and both version strings stay
	        // null, which skips the check below.
	        ptVer = postData.postdata("https://eticket.ticketvendor.example/FirmaBildirim/webservice1.asmx",getResources().getString(R.string.FirmaNo));
	        Log.d("puppet", "ptVer Veri: " + ptVer);
	        if (!ptVer.equals("")) {
		        populateList(ptVer); //veriler alındı ve atandı.
	        }
	        try {
		        verCode = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
	        } catch (PackageManager.NameNotFoundException e) {
		        e.printStackTrace();
	        }

	        Log.d("puppet", "currVer " + currentAppVersion + " minVer " + minimumAppVersion + " versionCode " + verCode + " mailP " + mailP);

	        // The check runs only while main's verControl is 0, and it is set to 1 afterwards.
	        main appControl = new main();
	        if(appControl.verControl == 0) { //sistemin 1 defa kontrole gitmesi.
		        if(minimumAppVersion!=null && currentAppVersion!=null){
			        // A value that is not an integer string ("?" from getCharacterDataFromElement for
			        // an element without text) skips the check.
			        try {
			        // A minimum above the installed code forces an update and returns, skipping
			        // the rest of setup. For example, min 12 with verCode 10 gives 155. Otherwise,
			        // a current version above the installed code offers an optional update and
			        // setup continues: min 8, current 12, verCode 10 gives 156.
			        if(Integer.parseInt(minimumAppVersion) > verCode){
				        Intent k1 = new Intent(this, AlertDialogActivity.class);
				        k1.putExtra("hataMesaj", "Uygulamada işlem yapabilmeniz için son versiyona güncellemeniz gerekmektedir.");
				        startActivityForResult(k1, 155);
				        return;

			        }else if(Integer.parseInt(currentAppVersion) > verCode){
				        Intent k1 = new Intent(this, AlertDialogActivity.class);
				        k1.putExtra("hataMesaj", "Uygulamanızın yeni özelliklerini kullanabilmeniz için güncellemek ister misiniz?");
				        startActivityForResult(k1, 156);
			        }
			        } catch (NumberFormatException e) {
				        e.printStackTrace();
			        }
		        }

		        appControl.verControl = 1;
	        }

            //Bölüm Burada Sonlanıyor.

            ImageView firmaImgView = new ImageView(this);
            // Logo URLs are FirmaLogoURL + FirmaNo + "b2.jpg" or "b1.jpg". Only imageBanner is
            // taken from the layout.
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+FirmaNo+"b2.jpg").into(firmaImgView);

            ImageView firmaImgView2 = new ImageView(this);
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+FirmaNo+"b1.jpg").into(firmaImgView2);

            ImageView imageBanner = (ImageView) findViewById(R.id.imageBanner);
            // The banner loads at 1080x256.
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+FirmaNo+"b1.jpg").resize(1080,256).into(imageBanner);

            Bundle SeferBundle = new Bundle();
			Bundle TarihBundle = new Bundle();
			Bundle KalkisBundle = new Bundle();
			Bundle VarisBundle = new Bundle();
			Bundle IslemTipiBundle = new Bundle();
			Bundle YolcuSayisiBundle = new Bundle();

			// The next screens are started by action name, not by class.
			final Intent SeferSayfasi = new Intent("com.melletor.ozsivaskizilirmak.SEFERSAYFA");
			final Intent Biletlerim = new Intent("com.melletor.ozsivaskizilirmak.BILETSAYFA");
			final Intent UyeSayfa = new Intent("com.melletor.ozsivaskizilirmak.UYELIKSAYFA");

			final Intent DahaFazlaSayfa = new Intent("com.melletor.ozsivaskizilirmak.DAHAFAZLA");

			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

			// Tarih is yyyy-MM-dd for the server. dateTarih reverses its three parts into
			// dd-MM-yyyy for the trip screen.
			Tarih = df.format(c.getTime());
			String[] tarihler = Tarih.split("-");
			dateTarih = tarihler[2] +"-"+ tarihler[1] +"-"+ tarihler[0];

            // %te is the day without padding, %tB the full month name and %tA the weekday name,
            // all in the default locale.
            dateButton.setText(String.format("%te %tB  %tY", c.getTime(), c.getTime(),c.getTime()));
            dateGunText.setText(String.format("%tA", c.getTime()));

			// Setting the adapter and calling setSelection in kalkisFill also fire this listener.
			// Both spinners stay unclickable until varisFill ends. The 100 ms background wait
			// hands over to timerKalkis, which runs the reload on the UI thread.
			drop_down_list_Kalkis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					if (!dialogg.isShowing()) {
						dialogg.setMessage("Yükleniyor...");
						dialogg.show();
					}
					drop_down_list_Kalkis.setClickable(false);
					drop_down_list_Varis.setClickable(false);
					KalkisSeciliSehir = position;
					Thread background = new Thread() {
						public void run() {
							try {
								sleep(100);
								} catch (Exception e) {
								}
							timerKalkis();
							}
					};
					// start thread
					background.start();
				}

				public void onNothingSelected(AdapterView<?> parentView) {
				}

			});

			drop_down_list_Varis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					// This relies on varisSehir being the same array as the current arrival
					// adapter.
					Varis = varisSehir[position];
				}

				public void onNothingSelected(AdapterView<?> parentView) {
				}
			});

            ((LinearLayout) findViewById(R.id.oncekigunButton)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    gunDegistir(-1);// Oncekine
                }
            });


            ((LinearLayout) findViewById(R.id.sonrakigunButton)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    gunDegistir(1);// Sonrakine

                }
            });

			((Button) findViewById(R.id.biletal)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Only the exact "Seçiniz." prompt text is rejected here.
					if (Kalis.equals("Seçiniz.")) {
						Intent k1 = new Intent(Ara.this, AlertDialogActivity.class);
						k1.putExtra("hataBaslik", "EKSİK BİLGİ GİRİŞİ");
						k1.putExtra("hataMesaj", "Lütfen kalkış noktası seçiniz.");
						startActivity(k1);

					} else if (Varis.equals("Seçiniz.")) {

						Intent k1 = new Intent(Ara.this, AlertDialogActivity.class);

						k1.putExtra("hataBaslik", "EKSİK BİLGİ GİRİŞİ");
						k1.putExtra("hataMesaj", "Lütfen varış noktası seçiniz.");
						startActivity(k1);

					}else //seferler sorgulanıp sefer sayfasına geçiliyor.
					{

						final ProgressDialog progressDialog = new ProgressDialog(Ara.this,ProgressDialog.THEME_HOLO_DARK);
						progressDialog.setMessage("Seferler Yükleniyor...");
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.show();
						// Builds the Sefer query from Kalis, Varis, Tarih, IslemTipi and
						// YolcuSayisi, with AraNoktaGelsin 1 and DoluSeferGoster 0. The raw reply
						// goes to the next screen as "seferler".
						Thread background = new Thread() {
							public void run() {
								try {
									IslemTipi = mainData.islemTipi("Satis");
									postData postData = new postData();
									String veri = postData.postdata(getResources().getString(R.string.FirmaURL), "<Sefer><KalkisAdi>" + Kalis + "</KalkisAdi><VarisAdi>"
											+ Varis + "</VarisAdi><Tarih>" + Tarih
											+"</Tarih><AraNoktaGelsin>1</AraNoktaGelsin>"
											+"<IslemTipi>" + IslemTipi +"</IslemTipi>"
											+"<YolcuSayisi>"+YolcuSayisi.toString()+"</YolcuSayisi>"
											+"<DoluSeferGoster>0</DoluSeferGoster>"
											+ "</Sefer>");

									// The trip screen receives Tarih as dateTarih (dd-MM-yyyy),
									// while the query itself used yyyy-MM-dd. The six one-key
									// bundles merge into the intent's extras.
									SeferBundle.putString("seferler", veri);
									VarisBundle.putString("Varis", Varis);
									KalkisBundle.putString("Kalkis", Kalis);
									TarihBundle.putString("Tarih", dateTarih);
									IslemTipiBundle.putString("islemTipi", IslemTipi);
									YolcuSayisiBundle.putString("yolcuSayisi", YolcuSayisi.toString());

									SeferSayfasi.putExtras(YolcuSayisiBundle);
									SeferSayfasi.putExtras(IslemTipiBundle);
									SeferSayfasi.putExtras(TarihBundle);
									SeferSayfasi.putExtras(SeferBundle);
									SeferSayfasi.putExtras(KalkisBundle);
									SeferSayfasi.putExtras(VarisBundle);

									// Any exception in the request or the start shows the error
									// screen. The dialog is dismissed in either case.
									startActivity(SeferSayfasi);
								} catch (Exception e) {
									Intent k1 = new Intent(Ara.this, AlertDialogActivity.class);
									k1.putExtra("hataBaslik", "HATA OLUŞTU");
									k1.putExtra("hataMesaj", "Bir hata oluştu, lütfen internet bağlantınızı kontrol ederek daha sonra tekrar deneyiniz.");
									startActivity(k1);
								}
								// Runs after either the start or the error screen, so the dialog
								// always closes.
								progressDialog.dismiss();
							}
						};
						// start thread
						background.start();

					}
				}
			});


            ((Button) findViewById(R.id.button1)).setBackgroundResource(R.drawable.ara_secili);

			((Button) findViewById(R.id.button2)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// arkaPlanIsleri only shows a loading dialog and closes it again, because its
					// background step does nothing.
					arkaPlanIsleri KullaniciEkleArkaPlan = new arkaPlanIsleri();
					KullaniciEkleArkaPlan.execute();
					startActivity(Biletlerim);
				}
			});

			((Button) findViewById(R.id.button3)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					arkaPlanIsleri KullaniciEkleArkaPlan = new arkaPlanIsleri();
					KullaniciEkleArkaPlan.execute();
					Bundle my_bundle = new Bundle();
					my_bundle.putString("GirisIslem", "Giris");
					UyeSayfa.putExtras(my_bundle);
					startActivity(UyeSayfa);
				}
			});

			((Button) findViewById(R.id.button4)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					arkaPlanIsleri KullaniciEkleArkaPlan = new arkaPlanIsleri();
					KullaniciEkleArkaPlan.execute();
					startActivity(DahaFazlaSayfa);
				}
			});


            dateButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // dateTarih is rebuilt from Tarih before the slider opens. showDialog creates
                    // the dialog through onCreateDialog only on first use and reuses it
                    // afterwards.
                    String[] tarihler = Tarih.split("-");
                    dateTarih = tarihler[2] + "-" + tarihler[1] + "-" + tarihler[0];

                    showDialog(DEFAULTDATESELECTOR_ID);

                }
            });

			((Button) findViewById(R.id.degistirButton)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Swaps the two names, then selects each one in the other list. A new departure
					// reloads the arrival list, and varisFill selects the swapped arrival again.
					String di = Varis;
					Varis = Kalis;
					Kalis = di;
					// bekleyenVaris is set only when the new departure exists and differs from the
					// current one. Selecting the same position fires no listener, so varisFill
					// would not run. For example, A→B becomes B→A: B's position differs, so A is
					// kept pending, KalkisTimer reloads the arrivals for B, and varisFill selects
					// A.
					if (adapterKalkis.getPosition(Kalis) >= 0 && adapterKalkis.getPosition(Kalis) != drop_down_list_Kalkis.getSelectedItemPosition()) bekleyenVaris = Varis;
					drop_down_list_Kalkis.setSelection(adapterKalkis.getPosition(Kalis));
					// This selects the arrival in the list that is current at this moment. When
					// the departure changes, varisFill later replaces this list.
					drop_down_list_Varis.setSelection(adapterVariss.getPosition(Varis));
				}
			});

            // Startup loading dialog. After 500 ms the background thread signals handler and
            // closes it.
            final ProgressDialog progressDialog = new ProgressDialog(this,ProgressDialog.THEME_HOLO_DARK);
            progressDialog.setMessage("Yükleniyor...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            Thread background = new Thread() {
                public void run() {
                    try {
                        sleep(500);
                    } catch (Exception e) {
                    }
                            // handler was created on the main thread, so kalkisFill runs there.
                            handler.sendEmptyMessage(0);
                    progressDialog.dismiss();
                }

            };
            // start thread
            background.start();
        }
    }

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public boolean isConn() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * For DEFAULTDATESELECTOR_ID it passes the listener, today twice, and today plus ten years to
	 * DefaultDateSlider. Any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Calendar c = Calendar.getInstance();
		Calendar l = Calendar.getInstance();

		l.add(Calendar.YEAR, 10);
		Dialog DefaultDateDialog = null;
		switch (id) {
			case DEFAULTDATESELECTOR_ID:

				DefaultDateDialog = new DefaultDateSlider(this, mDateSetListener, c, c, l);
				break;
		}
		return DefaultDateDialog;
	}


	/**
	 * The Runnable touches views, so it must run on the UI thread and not on the listener's
	 * background thread.
	 */
	private void timerKalkis() {
		this.runOnUiThread(KalkisTimer);
	}

	/**
	 * Loads the arrivals for the selected departure, sets Kalis, and then lets varisFill request
	 * the arrivals again and rebuild the adapter.
	 */
	private Runnable KalkisTimer = new Runnable() {

		public void run() {
			final ProgressDialog progressDialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
			progressDialog.setMessage("Yükleniyor...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			postData postData = new postData();
			try {
				// Only Resources.NotFoundException is caught here. When it is thrown, varisSehir
				// keeps its earlier contents.
				String veri = postData.postdata(getResources().getString(R.string.FirmaURL), "<Varis>"
						+ "<IlceleriGoster>" + IlceleriGoster + "</IlceleriGoster>" + "<KalkisAdi>" + kalkisSehir[KalkisSeciliSehir] + "</KalkisAdi></Varis>");
				varisSehir = SnipperFill(veri.split("<Varis_Yeri>"));
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
			Kalis = kalkisSehir[KalkisSeciliSehir];
			varisFill(kalkisSehir[KalkisSeciliSehir]);
			progressDialog.dismiss();
		}

	};

	/**
	 * Posts an empty FirmaParametre request and reads each flag by splitting on its opening tag,
	 * taking [1], then splitting on its closing tag and taking [0]. For example,
	 * "<RezAktif>0</RezAktif>" yields "0". A flag whose tag name is missing gets the default
	 * written next to it.
	 */
	public void FirmaSehir() {


		final ProgressDialog progressDialog = new ProgressDialog(this,ProgressDialog.THEME_HOLO_DARK);
		progressDialog.setMessage("Seferler Yükleniyor...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		String veri = "";
		try {
			postData postData = new postData();
			veri = postData.postdata(getResources().getString(R.string.FirmaURL).toString(),
					"<FirmaParametre></FirmaParametre>");
			progressDialog.dismiss();

			// FirmaSehir is the company's home place. kalkisFill preselects it as the departure.
			if (veri.indexOf("</FirmaSehir>") != -1){
				FirmaSehir = veri.split("<FirmaSehir>")[1].split("</FirmaSehir>")[0];
			}

		} catch (Exception e) {

		}

		if (veri.indexOf("TcKimlikDogrulama") == -1){
			TcDogrulama = "0";
		} else {
			try {
				TcDogrulama = veri.split("<TcKimlikDogrulama>")[1].split("</TcKimlikDogrulama>")[0];
			} catch (Exception e) {
				TcDogrulama="0";
			}
		}

		if (veri.indexOf("Zorunlu3DSecure") == -1){
			Zorunlu3DSecure = "0";
		} else {
			try {
				Zorunlu3DSecure = veri.split("<Zorunlu3DSecure>")[1].split("</Zorunlu3DSecure>")[0];
			} catch (Exception e) {
				Zorunlu3DSecure="0";
			}
		}

		if (veri.indexOf("Aktif3DSecure") == -1){
			Aktif3DSecure = "0";
		} else {
			try {
				Aktif3DSecure = veri.split("<Aktif3DSecure>")[1].split("</Aktif3DSecure>")[0];
			} catch (Exception e) {
				Aktif3DSecure="0";
			}
		}

		WsKullanici = "WS_USERNAME_PLACEHOLDER";
		WsSifre = "WS_PASSWORD_PLACEHOLDER";

		// Set only when the closing tag is present; otherwise the previous value is kept.
		if (veri.indexOf("</BayanSonKoltukSayi>") != -1) BayanSonKoltukSayi = veri.split("<BayanSonKoltukSayi>")[1].split("</BayanSonKoltukSayi>")[0];


		if (veri.indexOf("RezAktif") == -1){
			RezAktif = "1";
		} else {
			try {
				RezAktif = veri.split("<RezAktif>")[1].split("</RezAktif>")[0];
			} catch (Exception e) {
				RezAktif = "1";
			}
		}


		// No try here or at FirmaAdi. If the name is found but the opening tag is not, the split
		// throws out of this method.
		if (veri.indexOf("YolcularCinsiyetBaySeciliGelsin") == -1){
			YolcularCinsiyetBaySeciliGelsin = "1";
		} else {
			YolcularCinsiyetBaySeciliGelsin = veri.split("<YolcularCinsiyetBaySeciliGelsin>")[1].split("</YolcularCinsiyetBaySeciliGelsin>")[0];
		}


		// The default in this method is "1", while the field starts at "0".
		if (veri.indexOf("K_BiletIptalAktif") == -1){
			BiletIptalAktif = "1";
		} else {
			try {
				BiletIptalAktif = veri.split("<K_BiletIptalAktif>")[1].split("</K_BiletIptalAktif>")[0];
			} catch (Exception e) {
				BiletIptalAktif = "1";
			}
		}


		if (veri.indexOf("FirmaAdi") == -1){
			FirmaAdi = "Taşıyıcı Firma";
		} else {
			FirmaAdi = veri.split("<FirmaAdi>")[1].split("</FirmaAdi>")[0];
		}


		if (veri.indexOf("UyelikAktif") == -1){
			UyelikAktif = "0";
		} else {
			try {
				UyelikAktif = veri.split("<UyelikAktif>")[1].split("</UyelikAktif>")[0];
			} catch (Exception e) {
				UyelikAktif = "0";
			}
		}

		// The membership button is hidden when membership is off.
		if (UyelikAktif.equals("0")){
			((Button)findViewById(R.id.button3)).setVisibility(View.GONE);
		}


		if (veri.indexOf("MusteriKartAktif") == -1){
			MusteriKartAktif = "0";
		} else {
			try {
				MusteriKartAktif = veri.split("<MusteriKartAktif>")[1].split("</MusteriKartAktif>")[0];
			} catch (Exception e) {
				MusteriKartAktif = "0";
			}
		}


		if (veri.indexOf("UyeGirisiTcAktif") == -1){
			UyeGirisiTcAktif = "0";
		} else {
			try {
				UyeGirisiTcAktif = veri.split("<UyeGirisiTcAktif>")[1].split("</UyeGirisiTcAktif>")[0];
			} catch (Exception e) {
				UyeGirisiTcAktif = "0";
			}
		}


		if (veri.indexOf("UyeGirisiEPostaAktif") == -1){
			UyeGirisiEPostaAktif = "0";
		} else {
			try {
				UyeGirisiEPostaAktif = veri.split("<UyeGirisiEPostaAktif>")[1].split("</UyeGirisiEPostaAktif>")[0];
			} catch (Exception e) {
				UyeGirisiEPostaAktif = "0";
			}
		}


		if (veri.indexOf("UyeGirisiUyeKartAktif") == -1){
			UyeGirisiUyeKartAktif = "0";
		} else {
			try {
				UyeGirisiUyeKartAktif = veri.split("<UyeGirisiUyeKartAktif>")[1].split("</UyeGirisiUyeKartAktif>")[0];
			} catch (Exception e) {
				UyeGirisiUyeKartAktif = "0";
			}
		}


		if (veri.indexOf("CokluFirmaCalissin") == -1){
			CokluFirmaCalissin = "0";
		} else {
			try {
				CokluFirmaCalissin = veri.split("<CokluFirmaCalissin>")[1].split("</CokluFirmaCalissin>")[0];
			} catch (Exception e) {
				CokluFirmaCalissin = "0";
			}
		}


		if (veri.indexOf("FirmaMenu") == -1){
			FirmaMenu = "";
		} else {
			try {
				FirmaMenu = veri.split("<FirmaMenu>")[1].split("</FirmaMenu>")[0];
			} catch (Exception e) {
				FirmaMenu = "";
			}
		}


		// Same tag-or-default rule; "1" is the default when absent.
		if (veri.indexOf("IlceleriGosterAktif") == -1){
			IlceleriGosterAktif = "1";
		} else {
			try {
				IlceleriGosterAktif = veri.split("<IlceleriGosterAktif>")[1].split("</IlceleriGosterAktif>")[0];
			} catch (Exception e) {
				IlceleriGosterAktif = "1";
			}
		}


		if (veri.indexOf("YolcuSigortaAktifMi") == -1){
			YolcuSigortaAktifMi = "1";
		} else {
			try {
				YolcuSigortaAktifMi = veri.split("<YolcuSigortaAktifMi>")[1].split("</YolcuSigortaAktifMi>")[0];
			} catch (Exception e) {
				YolcuSigortaAktifMi = "1";
			}
		}


	}

	/**
	 * Repeats the FirmaParametre request and reads only FirmaVarisSehir. If the tag is absent, the
	 * previous value is kept.
	 */
	public void FirmaVarisSehir () {
		final ProgressDialog progressDialog = new ProgressDialog(this,ProgressDialog.THEME_HOLO_DARK);
		progressDialog.setMessage("Yükleniyor...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		postData postData = new postData();
		String veri = postData.postdata(getResources().getString(R.string.FirmaURL).toString(),
				"<FirmaParametre></FirmaParametre>");
		progressDialog.dismiss();

		String[] valueArray = veri.split("<FirmaVarisSehir>");
		if (valueArray.length>1){
			FirmaVarisSehir = valueArray[1].split("</FirmaVarisSehir>")[0];
		}
	}
	/**
	 * FirmaSehir runs first so the home place is known for the selection. Element 0 of the split
	 * is the text before the first Kalkis_Yeri tag, which is why it is overwritten. For example,
	 * "<x><Kalkis_Yeri>A</Kalkis_Yeri><Kalkis_Yeri>B</Kalkis_Yeri>" trims to ["", "A", "B"] and
	 * becomes ["Seçiniz.", "A", "B"].
	 */
	public void kalkisFill() {
		final ProgressDialog progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
		progressDialog.setMessage("Yükleniyor...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		FirmaSehir();

		postData postData = new postData();
		String veri = postData.postdata(getResources().getString(R.string.FirmaURL).toString(), "<Kalkis><IlceleriGoster>" + IlceleriGoster + "</IlceleriGoster></Kalkis>");
		kalkisSehir = SnipperFill(veri.split("<Kalkis_Yeri>"));
		if (kalkisSehir.length < 1)
			kalkisFill();
		kalkisSehir[0] = "Seçiniz.";
		adapterKalkis = new ArrayAdapter<String>(this, R.layout.colorspinner, kalkisSehir);
		adapterKalkis.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		drop_down_list_Kalkis.setAdapter(adapterKalkis);

		// ArrayAdapter.getPosition gives -1 when the home place is not in the list.
		drop_down_list_Kalkis.setSelection(adapterKalkis.getPosition(FirmaSehir));
		progressDialog.dismiss();


	}

	/**
	 * If the chosen departure is the home place, the company's default arrival is selected, or
	 * "ANKARA" when none is set. Otherwise the home place itself is selected as the arrival. A
	 * pending swap arrival overrides both choices.
	 */
	public void varisFill(String Kalkis) {
		final ProgressDialog progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
		progressDialog.setMessage("Yükleniyor...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		FirmaVarisSehir();

		postData postData = new postData();
		String veri = postData.postdata(getResources().getString(R.string.FirmaURL).toString(), "<Varis><IlceleriGoster>" + IlceleriGoster + "</IlceleriGoster>" + "<KalkisAdi>" + Kalkis + "</KalkisAdi></Varis>");
		progressDialog.dismiss();

		varisSehir = SnipperFill(veri.split("<Varis_Yeri>"));

		if (varisSehir.length < 1)
			varisFill(Kalis);

		varisSehir[0] = "Seçiniz.";
		adapterVariss = new ArrayAdapter<String>(this, R.layout.colorspinner, varisSehir);
		adapterVariss.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		drop_down_list_Varis.setAdapter(adapterVariss);

		// Compares against kalkisSehir[KalkisSeciliSehir], not the Kalkis parameter.
		if (FirmaSehir.equals(kalkisSehir[KalkisSeciliSehir])) {
			if (!FirmaVarisSehir.equals("")) {
				drop_down_list_Varis.setSelection(adapterVariss.getPosition(FirmaVarisSehir));
			} else {
				drop_down_list_Varis.setSelection(adapterVariss.getPosition("ANKARA"));
			}
		} else {
			drop_down_list_Varis.setSelection(adapterVariss.getPosition(FirmaSehir));
		}
		if (bekleyenVaris != null && adapterVariss.getPosition(bekleyenVaris) >= 0) {
			drop_down_list_Varis.setSelection(adapterVariss.getPosition(bekleyenVaris));
		}
		bekleyenVaris = null;

		drop_down_list_Kalkis.setClickable(true);
		drop_down_list_Varis.setClickable(true);

		if (dialogg.isShowing()) {
			dialogg.dismiss();
		}

	}

	ArrayAdapter<String> adapterKalkis, adapterVariss;

	private Spinner drop_down_list_Varis, drop_down_list_Kalkis;
	private ProgressDialog dialogg;

	/**
	 * Cuts every element at its first '<' in place and returns the same array. An element with no
	 * '<' makes charAt reach its length and throw. The catch shows the connection error screen,
	 * but only once per activity because of baglantiHatasi.
	 */
	public String[] SnipperFill(String[] input) {
		for (int i = 0; i < input.length; i++)
			for (int j = 0; j <= input[i].length(); j++) {
				try {
					if (input[i].charAt(j) == '<') {
						input[i] = input[i].substring(0, j);

						break;
					}
				} catch (Exception e) {
					if(!baglantiHatasi)
					{
						Intent k1 = new Intent(this, AlertDialogActivity.class);
						k1.putExtra("hataBaslik", "HATA OLUŞTU");
						k1.putExtra("hataMesaj", "Bir hata oluştu, lütfen internet bağlantınızı kontrol ederek daha sonra tekrar deneyiniz.");
						startActivity(k1);
						baglantiHatasi = true;
					}
				}
			}
		return input;

	}

	/**
	 * Set after the first error screen from SnipperFill, so later failures stay silent.
	 */
	Boolean baglantiHatasi = false;

	/**
	 * kalkisFill failures are printed and leave the departure list unfilled.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				kalkisFill();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * %tm is already zero-padded, but %te is not, so the day is padded by hand (5 becomes "05").
	 * dateTarih uses %td, which pads by itself.
	 */
	private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {

		/******** the callback received when the user "sets" the date in the dialog ********/
        @SuppressLint("DefaultLocale")
        public void onDateSet(DateSlider view, Calendar selectedDate) {
            // islemTarih now refers to the slider's Calendar object itself, so gunDegistir changes
            // it in place.
            islemTarih = selectedDate;
			Tarih = String.format("%tY-", selectedDate);
			Tarih+=String.format("%tm-", selectedDate);

			if(Integer.parseInt(String.format("%te", selectedDate))<10)
			{
				Tarih +="0"+String.format("%te", selectedDate);
			}else {
				Tarih +=String.format("%te", selectedDate);
			}

			// The inner calls produce "dd-MM-", and the outer format then appends the year through
			// %tY.
			dateTarih = String.format(String.format("%td-", selectedDate) + String.format("%tm-", selectedDate)+ "%tY", selectedDate);
			dateButton.setText(String.format("%te %tB  %tY", selectedDate.getTime(), selectedDate.getTime(),selectedDate.getTime()));
            dateGunText.setText(String.format("%tA", selectedDate.getTime()));
		}



	};


	/**
	 * Stores the measured size of button1 in the static page fields once the window has focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Button _btn = (Button) findViewById(R.id.button1);
		pageAltMenu = _btn.getHeight();
		pageAltMenuWith = _btn.getWidth();
		drop_down_list_Kalkis = (Spinner) findViewById(R.id.spinner1);
	}

    /**
     * Going back is refused when the current moment is later than islemTarih. islemTarih starts at
     * construction time, so today cannot go back. After one step forward it is tomorrow at the
     * same time, the compare gives -1, and going back to today is allowed.
     */
    public void gunDegistir(int gun){
        Calendar today = Calendar.getInstance();
        if(gun == -1 && today.compareTo(islemTarih) ==1){
            Toast toast = Toast.makeText(Ara.this, "Bu günden önceki tarih seçemezsiniz", Toast.LENGTH_LONG);
            toast.show();
        }else {
            islemTarih.add(Calendar.DATE, gun);
            Tarih = String.format("%tY-", islemTarih);
            Tarih += String.format("%tm-", islemTarih);

            if (Integer.parseInt(String.format("%te", islemTarih)) < 10) {
                Tarih += "0" + String.format("%te", islemTarih);
            } else {
                Tarih += String.format("%te", islemTarih);
            }

            dateTarih = String.format(String.format("%td-", islemTarih) + String.format("%tm-", islemTarih) + "%tY", islemTarih);
            dateButton.setText(String.format("%te %tB  %tY", islemTarih.getTime(), islemTarih.getTime(), islemTarih.getTime()));
            dateGunText.setText(String.format("%tA", islemTarih.getTime()));
        }
    }
    /**
     * Starts at the moment the activity object is built.
     */
    Calendar islemTarih = Calendar.getInstance();

	/**
	 * Returns the text of the first child when it is a text or CDATA node, and otherwise "?". A
	 * null element throws, which populateList catches.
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
	 * For each Versiyon element it reads GuncelVersiyon, MinVersiyon and firmaintmail, so the last
	 * element wins. mailP is committed to preferences each time. Any parse failure is only logged
	 * and leaves the fields unchanged.
	 */
	private void populateList(String dataPacket) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(dataPacket));

			Document doc = builder.parse(is);
			NodeList nodes = doc.getElementsByTagName("Versiyon");

			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);

				NodeList currAppVersionNode = element.getElementsByTagName("GuncelVersiyon");
				Element currAppVersionElement = (Element) currAppVersionNode.item(0);
				currentAppVersion = getCharacterDataFromElement(currAppVersionElement);

				NodeList minAppVersionNode = element.getElementsByTagName("MinVersiyon");
				Element minAppVersionElement = (Element) minAppVersionNode.item(0);
				minimumAppVersion = getCharacterDataFromElement(minAppVersionElement);

				NodeList mailPNode = element.getElementsByTagName("firmaintmail");
				Element mailPElement = (Element) mailPNode.item(0);
				mailP = getCharacterDataFromElement(mailPElement);
				mPrefsEditor.putString("mailP",mailP).commit();
			}
		} catch (Exception e) {
			Log.d("puppet", " catch "+e.toString());
		}
	}


	 /**
	  * doInBackground does nothing, so onPostExecute dismisses the dialog soon after it is shown.
	  */
	 public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

         final ProgressDialog progressDialog = new ProgressDialog(Ara.this,ProgressDialog.THEME_HOLO_DARK);

         @Override
         protected void onPreExecute() {
             progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
             progressDialog.setCanceledOnTouchOutside(false);
             progressDialog.setMessage("Yükleniyor...");
             progressDialog.show();
         }

         @Override
         protected Void doInBackground(Void... params) {

             return null;
         }

         @Override
         protected void onPostExecute(Void aVoid) {
             progressDialog.dismiss();
         }
     }
}
