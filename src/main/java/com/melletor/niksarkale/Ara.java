/*
 * Ara is the trip search screen. On creation it checks the network, registers the
 * push-notification id once, and fetches version data that can force or offer an update. After a
 * short delay it fills the departure spinner from the firm's XML service. Picking a departure
 * fetches its destinations and fills the second spinner; the search button posts both names with
 * the chosen date and starts the trip list screen. Firm parameters parsed from the FirmaParametre
 * response are kept in public static fields. Three date fields stay in step: islemTarih, Tarih
 * (yyyy-MM-dd, sent to the service) and dateTarih (dd-MM-yyyy, passed on to the next screen).
 */
package com.melletor.niksarkale;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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
import com.melletor.csr.PostDataVersion;
import com.melletor.csr.PostDataUserTable;
import com.melletor.csr.AlertDialogActivity;
import com.melletor.csr.postData;
import com.melletor.csr.DateSlider;

/**
 * The activity owns both spinners, the date controls and the bottom tab buttons. Most network
 * calls run on the UI thread, called from the delayed handler or from KalkisTimer.
 */
public class Ara extends Activity {
	/**
	 * Sent as the IlceleriGoster element in both the Kalkis and Varis request bodies.
	 */
	String IlceleriGoster = "1";
	String IslemTipi = mainData.islemTipi("Satis");
	String FirmaSehir = "";
	String FirmaVarisSehir = "";
	/**
	 * These public statics hold "0"/"1" flag strings and firm values. FirmaSehir() overwrites them
	 * from the parameter response, and the initial values below stand until that happens.
	 */
	public static String Aktif3DSecure = "0";
	public static String Zorunlu3DSecure = "0";
	public static String TcDogrulama = "0";
	public static String RezAktif = "";
	public static String BiletIptalAktif = "0";
	public static String MusteriUrl;
	public static String WsKullanici = "";
	public static String WsSifre = "";
	public static String BayanSonKoltukSayi = "0";
	public static String FirmaNo;
	public static String FirmaAdi = "";
	public static String UyelikAktif = "0";
	public static String MusteriKartAktif = "0";
	public static String UyeGirisiTcAktif = "0";
	public static String UyeGirisiEPostaAktif = "0";
	public static String UyeGirisiUyeKartAktif = "0";
	public static String CokluFirmaCalissin = "0";
	public static String YolcularCinsiyetBaySeciliGelsin = "1";

	public static String FirmaMenu = "";
	String IlceleriGosterAktif = "1";
	public static String YolcuSigortaAktifMi = "1";
	/**
	 * pageAltMenu and pageAltMenuWith are overwritten with the size of button1 each time the
	 * window focus changes.
	 */
	public static Integer pageWidth = 720;
	public static Integer pageHeight = 1280;
	public static Integer pageAltMenu = 107;
	public static Integer pageAltMenuWith = 160;

	/**
	 * Kalis is the chosen departure name and Varis the chosen destination name. The search button
	 * rejects either one when it equals the "Seçiniz." placeholder.
	 */
	String Kalis = "";
	String Varis = "";
	Integer YolcuSayisi = 1;
	private ProgressDialog dialogg;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this activity, the UI
	 * thread. So kalkisFill runs on the UI thread when the delay thread in onCreate posts its
	 * message.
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
	 * This is the selected travel date and starts as now. gunDegistir shifts it in place, and
	 * onDateSet replaces it.
	 */
	Calendar islemTarih = Calendar.getInstance();

	private Spinner drop_down_list_Varis;
	private Spinner drop_down_list_Kalkis;
	Button dateButton;
	TextView dateGunText;
	ArrayAdapter<String> adapterVariss;
	ArrayAdapter<String> adapterKalkis;
	/**
	 * These are filled by SnipperFill from the service responses. Index 0 always holds the
	 * "Seçiniz." placeholder, and the adapters are built directly on these arrays.
	 */
	String[] kalkisSehir;
	String[] varisSehir;
	String Tarih;
	String dateTarih;
	/**
	 * This index into kalkisSehir is stored by the departure spinner listener and read by
	 * KalkisTimer and varisFill.
	 */
	Integer KalkisSeciliSehir = 0;
	/**
	 * The swap button sets this to the destination that should survive the departure reload.
	 * varisFill selects it if it is listed and then clears it to null.
	 */
	String bekleyenVaris = null;

	/**
	 * These stay null unless populateList finds them. The version check is skipped while either
	 * one is null.
	 */
	String currentAppVersion;
	String minimumAppVersion;
	static final int DEFAULTDATESELECTOR_ID = 0;
	SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mPrefsEditor;
	private String mailP;
	int verCode;

	/**
	 * Returns the text of the element's first child when that child is text or CDATA, and "?"
	 * otherwise. For example, <MinVersiyon>12</MinVersiyon> gives "12", while an empty element has
	 * no child and gives "?". Integer.parseInt later rejects "?", and the catch in onCreate
	 * handles that.
	 */
	public static String getCharacterDataFromElement(Element e) {
		Node child = e.getFirstChild();
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			return cd.getData();
		}
		return "?";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the back key opens the exit prompt. The method returns false for every key code.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Uygulamadan çıkmak istiyor musunuz ?");

			alert.setPositiveButton("Ok", null);

			alert.setNegativeButton("Hayır",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

						}
					});

			// "Evet" sends the task to the background and finishes every activity of this task's
			// affinity.
			alert.setPositiveButton("Evet",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							moveTaskToBack(true);
							finishAffinity();
						}
					});

			alert.show();

		}

		return false;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String packageName = getPackageName();
		switch (requestCode) {
			case 155:
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
				}
				finishAffinity();
				break;
			case 156:
				if (resultCode == RESULT_OK) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
					}
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.thema);
		boolean connection = isConn();
		// With no connection only the alert is shown. None of the listeners, spinners or data
		// loads below are set up, so the screen stays inert.
		if (!connection) {
			Intent alert = new Intent(this, AlertDialogActivity.class);
			alert.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
			alert.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
			startActivity(alert);
		} else {
			FirmaNo = getResources().getString(R.string.FirmaNo);// Firma NoSu
			MusteriUrl = getResources().getString(R.string.FirmaURL);// firma xml
			drop_down_list_Varis = new Spinner(this);
			drop_down_list_Kalkis = new Spinner(this);
			dateButton = new Button(this);
			dateButton = (Button) findViewById(R.id.defaultDateSelectButton);
			dateGunText = (TextView) findViewById(R.id.gunText);
			// This is the shared progress dialog shown when a departure is picked. varisFill
			// dismisses it once the destination list is in place.
			dialogg = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
			drop_down_list_Kalkis = (Spinner) findViewById(R.id.spinner1);
			drop_down_list_Varis = (Spinner) findViewById(R.id.spinner2);
			// The preferences file is named after the package. It stores firstCheck, CepTel,
			// AdiFavori1 and mailP.
			mSharedPrefs = getSharedPreferences((getApplicationInfo().packageName), MODE_PRIVATE);
			mPrefsEditor = mSharedPrefs.edit();


			// The id is posted only while firstCheck is still 0 and userId is non-empty.
			// firstCheck is then set to 1 even if the stored phone was empty, so no later launch
			// posts the id. The phone keeps its last 10 characters; for example, "901234567890"
			// becomes "1234567890".
			OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
				@Override
				public void idsAvailable(String userId, String registrationId) {
					Log.d("debug", "UserID6:" + userId);

					if (mSharedPrefs.getInt("firstCheck", 0) == 0) {
						if (!userId.equals("")) {
							PostDataUserTable bildirim = new PostDataUserTable();
							if (!mSharedPrefs.getString("CepTel", "").equals("")) {
								String CepTelNumarasi = mSharedPrefs.getString("CepTel", "");
								if (CepTelNumarasi.length() > 10) {
									CepTelNumarasi = CepTelNumarasi.substring(CepTelNumarasi.length() - 10);
								}
								String AdSoyad = mSharedPrefs.getString("AdiFavori1", "");
								String FirmaNo = getResources().getString(R.string.FirmaNo);
								String authorizationID = getResources().getString(R.string.authorizationID);
								String AppId = getResources().getString(R.string.AppID);
								Log.d("puppet", bildirim.postdata(getResources().getString(R.string.BildirimURL), CepTelNumarasi, AdSoyad, FirmaNo, userId, "Android", authorizationID, AppId));
								Log.d("puppet", "BildirimID gönderildi : " + userId);
							} else {
								Log.d("puppet", "BildirimID gönderilecekti ama ceptel boş, userID: " + userId);
							}
							mPrefsEditor.putInt("firstCheck", 1).apply();
						}
					}
				}
			});
			/************  VERSION CONTROL *****************/
			PostDataVersion ptVer = new PostDataVersion();
			String url = "https://service.example/FirmaBildirim/webservice1.asmx";
			// The version service is posted with the firm number. A non-empty reply is parsed by
			// populateList, which fills currentAppVersion, minimumAppVersion and mailP.
			String outputverXML = ptVer.postdata(url, getResources().getString(R.string.FirmaNo));
			Log.d("puppet", "ptVer Veri: " + outputverXML);
			if (!outputverXML.equals("")) {
				populateList(outputverXML);
			}

			try {
				verCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			Log.d("puppet", "currVer " + currentAppVersion + " minVer " + minimumAppVersion + " versionCode " + verCode + " mailP " + mailP);

			main mainClass = new main();
			// The check runs only while mainClass.verControl reads 0, and it is set to 1 after one
			// pass.
			if (mainClass.verControl == 0) {
				if (minimumAppVersion != null && currentAppVersion != null) {
					try {
					// Take versionCode 10 as an example. A minimum of "12" starts the forced alert
					// (155) and returns, so the rest of onCreate is skipped. A minimum of "9" with
					// a current version of "11" starts the optional alert (156) and setup goes on.
					// A non-numeric value such as "?" throws NumberFormatException, which is
					// caught, and setup goes on.
					if (Integer.parseInt(minimumAppVersion) > verCode) {
						Intent alert = new Intent(this, AlertDialogActivity.class);
						alert.putExtra("hataMesaj", "Uygulamada işlem yapabilmeniz için son versiyona güncellemeniz gerekmektedir.");
						startActivityForResult(alert, 155);

						return;
					} else if (Integer.parseInt(currentAppVersion) > verCode) {
						Intent alert = new Intent(this, AlertDialogActivity.class);
						alert.putExtra("hataMesaj", "Uygulamanızın yeni özelliklerini kullanabilmeniz için güncellemek ister misiniz?");
						startActivityForResult(alert, 156);
					}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				mainClass.verControl = 1;
			}

			/************ END VERSION CONTROL**************/

			ImageView imga2 = new ImageView(this);
			// Both images load into ImageViews that are never added to the layout. Only
			// imageBanner below is shown, resized to 1080 by 256.
			Picasso.with(this).load((getResources().getString(R.string.FirmaLogoURL) + FirmaNo + "b2.jpg")).into(imga2);

			ImageView imga1 = new ImageView(this);
			Picasso.with(this).load((getResources().getString(R.string.FirmaLogoURL) + FirmaNo + "b1.jpg")).into(imga1);

			ImageView imageView = (ImageView) findViewById(R.id.imageBanner);
			Picasso.with(this).load((getResources().getString(R.string.FirmaLogoURL) + FirmaNo + "b1.jpg")).resize(1080, 256).into(imageView);

			// Each bundle carries one extra. putExtras merges them all into SeferSayfasi, and
			// since the keys are distinct none overwrites another.
			Bundle seferlerBundle = new Bundle();
			Bundle TarihBundle = new Bundle();
			Bundle KalkisBundle = new Bundle();
			Bundle VarisBundle = new Bundle();
			Bundle IslemTipiBundle = new Bundle();
			Bundle YolcuSayisiBundle = new Bundle();
			// These are implicit intents resolved by action string, so each action must be
			// declared by an activity in the manifest.
			final Intent SeferSayfasi = new Intent("com.melletor.niksarkale.SEFERSAYFA");

			Intent Biletlerim = new Intent("com.melletor.niksarkale.BILETSAYFA");
			final Intent UyeSayfa = new Intent("com.melletor.niksarkale.UYELIKSAYFA");
			final Intent DahaFazlaSayfa = new Intent("com.melletor.niksarkale.DAHAFAZLA");
			Calendar tarihal = Calendar.getInstance();
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			// Tarih is today in yyyy-MM-dd form, the format sent to the service. dateTarih
			// reverses its three parts into dd-MM-yyyy for the trip screen.
			Tarih = sdf1.format(tarihal.getTime());
			String[] tarih = Tarih.split("-");
			dateTarih = tarih[2] + "-" + tarih[1] + "-" + tarih[0];
			// The button shows the day, the full month name and the year, and the text below shows
			// the weekday name. Both use the default locale.
			dateButton.setText(String.format("%te %tB  %tY", tarihal.getTime(), tarihal.getTime(), tarihal.getTime()));
			dateGunText.setText(String.format("%tA", tarihal.getTime()));
			// Setting the adapter and selection in kalkisFill fires this listener too, not only a
			// user pick. Both spinners are locked until varisFill unlocks them. The worker waits
			// 100 ms and then posts KalkisTimer back to the UI thread.
			drop_down_list_Kalkis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if (!dialogg.isShowing()) {
						dialogg.setMessage("Yükleniyor...");
						dialogg.show();
					}
					drop_down_list_Kalkis.setClickable(false);
					drop_down_list_Varis.setClickable(false);
					KalkisSeciliSehir = position;
					Thread looper = new Thread() {
						public void run() {
							try {
								sleep(100);
							} catch (Exception e) {
							}
							timerKalkis();
						}
					};
					looper.start();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}

			});

			drop_down_list_Varis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// The position is read against varisSehir, the array backing adapterVariss, so
					// varisSehir must not be replaced without also resetting the adapter.
					Varis = varisSehir[position];

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}

			});

			((LinearLayout) findViewById(R.id.oncekigunButton)).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Steps the date one day back; gunDegistir refuses a step that would land
					// before today.
					gunDegistir(-1);
				}
			});

			((LinearLayout) findViewById(R.id.sonrakigunButton)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					gunDegistir(1);
				}
			});

			Button dugme = (Button) findViewById(R.id.biletal);
			dugme.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each validation failure opens the alert activity and returns without a
					// request.
					if (Kalis.equals("Seçiniz.")) {
						Intent alert = new Intent(Ara.this,
								AlertDialogActivity.class);
						alert.putExtra("hataBaslik",
								"EKSİK BİLGİ GİRİŞİ");
						alert.putExtra("hataMesaj", "Lütfen kalkış noktası seçiniz.");
						startActivity(alert);
					} else if (Varis.equals("Seçiniz.")) {
						Intent alert = new Intent(Ara.this,
								AlertDialogActivity.class);
						alert.putExtra("hataBaslik",
								"EKSİK BİLGİ GİRİŞİ");
						alert.putExtra("hataMesaj", "Lütfen varış noktası seçiniz.");
						startActivity(alert);
					} else {
						final ProgressDialog dialogs = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
						dialogs.setMessage("Seferler Yükleniyor...");
						dialogs.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialogs.setCanceledOnTouchOutside(false);
						dialogs.show();
						// The network call runs off the UI thread. The reply is passed unparsed to
						// the trip screen as "seferler". The Tarih extra carries dateTarih
						// (dd-MM-yyyy), while the request used Tarih (yyyy-MM-dd).
						Thread looper = new Thread() {
							public void run() {
								try {
									// IslemTipi is recomputed from mainData.islemTipi before each
									// search rather than relying on the field's initial value.
									IslemTipi = mainData
											.islemTipi("Satis");
									String sonuc;

									postData postData = new postData();

									sonuc = postData
											.postdata(
													getResources()
															.getString(
																	R.string.FirmaURL),
													"<Sefer><KalkisAdi>"
															+ Kalis
															+ "</KalkisAdi>"
															+ "<VarisAdi>"
															+ Varis
															+ "</VarisAdi>"
															+ "<Tarih>"
															+ Tarih
															+ "</Tarih><AraNoktaGelsin>1</AraNoktaGelsin>"
															+ "<IslemTipi>"
															+ IslemTipi
															+ "</IslemTipi>"
															+ "<YolcuSayisi>"
															+ YolcuSayisi
															.toString()
															+ "</YolcuSayisi>"
															+ "<DoluSeferGoster>0</DoluSeferGoster></Sefer>");

									seferlerBundle.putString("seferler", sonuc);
									VarisBundle.putString("Varis", Varis);
									KalkisBundle.putString("Kalkis", Kalis);
									TarihBundle.putString("Tarih",
											dateTarih);
									IslemTipiBundle.putString("islemTipi",
											IslemTipi);
									YolcuSayisiBundle.putString(
											"yolcuSayisi",
											YolcuSayisi.toString());
									SeferSayfasi.putExtras(YolcuSayisiBundle);
									SeferSayfasi.putExtras(IslemTipiBundle);
									SeferSayfasi.putExtras(TarihBundle);
									SeferSayfasi.putExtras(seferlerBundle);
									SeferSayfasi.putExtras(KalkisBundle);
									SeferSayfasi.putExtras(VarisBundle);

									startActivity(SeferSayfasi);
								} catch (Exception e) {
									Intent alert = new Intent(Ara.this, AlertDialogActivity.class);
									alert.putExtra("hataBaslik", "HATA OLUŞTU");
									alert.putExtra("hataMesaj", "Bir hata oluştu, lütfen internet bağlantınızı kontrol ederek daha sonra tekrar deneyiniz.");
									startActivity(alert);
								}
								dialogs.dismiss();

							}
						};
						looper.start();
					}
				}// onclick

			});

			((Button) findViewById(R.id.button1))
					.setBackgroundResource(R.drawable.ara_secili);

			((Button) findViewById(R.id.button2))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// arkaPlanIsleri does no background work. It only shows a spinner in
							// onPreExecute and dismisses it in onPostExecute, covering the moment
							// the next screen starts.
							new arkaPlanIsleri().execute(new Void[0]);
							startActivity(Biletlerim);
						}
					});

			((Button) findViewById(R.id.button3))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							new arkaPlanIsleri().execute(new Void[0]);
							Bundle UyeGirisBundle = new Bundle();
							// GirisIslem "Giris" tells the membership screen which operation to
							// open with.
							UyeGirisBundle.putString("GirisIslem", "Giris");
							UyeSayfa.putExtras(UyeGirisBundle);
							startActivity(UyeSayfa);

						}
					});

			((Button) findViewById(R.id.button4))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							new arkaPlanIsleri().execute(new Void[0]);
							startActivity(DahaFazlaSayfa);

						}
					});

			dateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// dateTarih is refreshed from Tarih before the slider opens. showDialog with
					// DEFAULTDATESELECTOR_ID goes through onCreateDialog.
					String[] tarihx = Tarih.split("-");
					dateTarih = tarihx[2] + "-" + tarihx[1] + "-" + tarihx[0];
					showDialog(DEFAULTDATESELECTOR_ID);
				}
			});

			((Button) findViewById(R.id.degistirButton))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Swaps the departure and destination names. If the new departure is
							// listed and differs from the current selection, setSelection fires
							// the departure listener, which reloads destinations and would
							// otherwise pick a default. bekleyenVaris keeps the swapped
							// destination so varisFill can restore it. If the position does not
							// change, the listener does not fire and the second setSelection sets
							// the destination directly.
							String geciciString = Varis;
							Varis = Kalis;
							Kalis = geciciString;
							if (adapterKalkis.getPosition(Kalis) >= 0 && adapterKalkis.getPosition(Kalis) != drop_down_list_Kalkis.getSelectedItemPosition()) bekleyenVaris = Varis;
							drop_down_list_Kalkis.setSelection(adapterKalkis
									.getPosition(Kalis));
							drop_down_list_Varis.setSelection(adapterVariss
									.getPosition(Varis));
						}
					});

			// This is the first load. A worker waits 500 ms and then messages the handler, which
			// runs kalkisFill on the UI thread.
			final ProgressDialog progressDialogs = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
			progressDialogs.setMessage("Yükleniyor...");
			progressDialogs.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialogs.setCanceledOnTouchOutside(false);
			progressDialogs.show();
			Thread looper = new Thread() {
				public void run() {
					try {
						sleep(500);
					} catch (Exception e) {
					}
					handler.sendEmptyMessage(0);
					progressDialogs.dismiss();
				}
			};
			looper.start();
		}
	}// oncreate


	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public boolean isConn() {

		boolean connected;

		ConnectivityManager mgr = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);

		connected = ((mgr.getActiveNetworkInfo() != null) && (mgr.getActiveNetworkInfo().isConnected()));

		return connected;

	}

	// ------------------ DateHour Selector---------------//
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog result = null;
		Calendar st = Calendar.getInstance();

		Calendar nd = Calendar.getInstance();
		nd.add(Calendar.YEAR, 10);
		switch (id) {
			case DEFAULTDATESELECTOR_ID:
				result = new DefaultDateSlider(this, mDateSetListener,
						st, st, nd);
			default:
				break;

		}

		return result;
	}

	/**
	 * Applies a date picked in the slider. It rebuilds all three date fields and both labels the
	 * same way gunDegistir does.
	 */
	private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {

		@SuppressLint("DefaultLocale")
		@Override
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			islemTarih = selectedDate;
			Tarih = String.format("%tY-", selectedDate);
			Tarih += String.format("%tm-", selectedDate);
			// %te gives the day without padding, so day 7 becomes "07" here. %tm is already two
			// digits, so Tarih keeps the yyyy-MM-dd shape. dateTarih uses %td, which pads by
			// itself.
			if (Integer.parseInt(String.format("%te", selectedDate)) < 10) {
				Tarih += "0" + String.format("%te", selectedDate);
			} else {
				Tarih += String.format("%te", selectedDate);
			}

			dateTarih = String.format(String.format("%td-", selectedDate)
					+ String.format("%tm-", selectedDate) + "%tY",
					selectedDate);
			dateButton.setText(String.format("%te %tB  %tY",
					selectedDate.getTime(), selectedDate.getTime(),
					selectedDate.getTime()));
			dateGunText.setText(String.format("%tA", selectedDate.getTime()));
		}
	};

	/**
	 * Called from the worker thread in the departure listener; runOnUiThread moves KalkisTimer
	 * onto the UI thread, where the spinners may be touched.
	 */
	private void timerKalkis() {
		runOnUiThread(KalkisTimer);
	}

	/**
	 * Runs on the UI thread after a departure pick. It posts the Varis request for the selected
	 * departure and stores the parsed list in varisSehir. It sets Kalis, then calls varisFill,
	 * which posts the same request again and rebuilds the adapter.
	 */
	private Runnable KalkisTimer = new Runnable() {
		public void run() {

			final ProgressDialog KalkisBar = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
			KalkisBar.setMessage("Yükleniyor...");
			KalkisBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			KalkisBar.setCanceledOnTouchOutside(false);
			KalkisBar.show();

			String varisler = "";
			String outputX;
			postData postData = new postData();
			try {
				outputX = postData
						.postdata(
								getResources().getString(R.string.FirmaURL),
								"<Varis>"
										+ "<IlceleriGoster>"
										+ IlceleriGoster
										+ "</IlceleriGoster>"
										+ "<KalkisAdi>"
										+ kalkisSehir[KalkisSeciliSehir]
										+ "</KalkisAdi>"
										+ "</Varis>");
				varisler = outputX;

				varisSehir = SnipperFill(varisler.split("<Varis_Yeri>"));
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}

			Kalis = kalkisSehir[KalkisSeciliSehir];
			varisFill(kalkisSehir[KalkisSeciliSehir]);
			KalkisBar.dismiss();
		}
	};

	/**
	 * Loads the firm parameters and stores them in the static fields. It posts an empty
	 * FirmaParametre request and reads each tag by splitting on its opening and closing tags. For
	 * example, "<RezAktif>0</RezAktif>" split on "<RezAktif>" gives "0</RezAktif>" at index 1, and
	 * splitting that on "</RezAktif>" leaves "0". If the request throws, seferler stays "" and
	 * every flag takes its default.
	 */
	public void FirmaSehir() {

		final ProgressDialog FirmaSehirBar = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
		FirmaSehirBar.setMessage("Seferler Yükleniyor...");
		FirmaSehirBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		FirmaSehirBar.setCanceledOnTouchOutside(false);
		FirmaSehirBar.show();

		String seferler = "",output;

		try {
			postData postData = new postData();
			output = postData.postdata(getResources().getString(R.string.FirmaURL).toString(),
					"<FirmaParametre>" + "</FirmaParametre>");
			seferler = output;
			FirmaSehirBar.dismiss();

			// FirmaSehir is the firm's home city. kalkisFill preselects it as the departure, and
			// varisFill compares it to the chosen departure.
			String[] indexInfo = seferler.split("<FirmaSehir>");

			if (seferler.indexOf("</FirmaSehir>") != -1) {
				indexInfo = indexInfo[1].split("</FirmaSehir>");
				FirmaSehir = indexInfo[0];
			}
		} catch (Exception e) {
		}

		// When a tag name is absent, or extraction fails, the flag falls back to its default. The
		// defaults are "1" for RezAktif, BiletIptalAktif, IlceleriGosterAktif, YolcuSigortaAktifMi
		// and YolcularCinsiyetBaySeciliGelsin, "" for FirmaMenu, "Taşıyıcı Firma" for FirmaAdi,
		// and "0" for the rest.
		if (seferler.indexOf("TcKimlikDogrulama") == -1) {
			TcDogrulama = "0";
		}
		else
		{
			try {
				String[] EMailDogrulama = seferler
						.split("<TcKimlikDogrulama>");
				EMailDogrulama = EMailDogrulama[1]
						.split("</TcKimlikDogrulama>");
				TcDogrulama = EMailDogrulama[0];
			} catch (Exception e) {
				TcDogrulama = "0";
			}

		}
		if (seferler.indexOf("Zorunlu3DSecure") == -1) {
			Zorunlu3DSecure = "0";
		}
		else
		{
			try {
				String[] Aktif3DS = seferler
						.split("<Zorunlu3DSecure>");
				Aktif3DS = Aktif3DS[1]
						.split("</Zorunlu3DSecure>");
				Zorunlu3DSecure = Aktif3DS[0];
			} catch (Exception e) {
				Zorunlu3DSecure = "0";
			}

		}
		if (seferler.indexOf("Aktif3DSecure") == -1) {
			Aktif3DSecure = "0";
		}
		else
		{
			try {
				String[] Aktif3DS = seferler
						.split("<Aktif3DSecure>");
				Aktif3DS = Aktif3DS[1]
						.split("</Aktif3DSecure>");
				Aktif3DSecure = Aktif3DS[0];
			} catch (Exception e) {
				Aktif3DSecure = "0";
			}

		}


		// HTTP Bilgileri

		WsKullanici = "YOUR_WS_USERNAME";

		WsSifre = "YOUR_WS_PASSWORD";

		// Unlike the flags around it, this value is updated only when the tag is present.
		// Otherwise it keeps its previous value.
		String[] indexBayanK = seferler.split("<BayanSonKoltukSayi>");
		if (indexBayanK.length > 1) {
			indexBayanK = indexBayanK[1].split("</BayanSonKoltukSayi>");
			BayanSonKoltukSayi = indexBayanK[0];
		}

		if (seferler.indexOf("RezAktif") == -1) {
			RezAktif = "1";
		}
		else
		{
			try {
				String[] RezAktifRez = seferler
						.split("<RezAktif>");
				RezAktifRez = RezAktifRez[1]
						.split("</RezAktif>");
				RezAktif = RezAktifRez[0];
			} catch (Exception e) {
				RezAktif = "1";
			}

		}
		if (seferler.indexOf("YolcularCinsiyetBaySeciliGelsin") == -1) {
			YolcularCinsiyetBaySeciliGelsin = "1";
		}
		else
		{
			String[] cinsiyetParcalari = seferler.split("<YolcularCinsiyetBaySeciliGelsin>");
			cinsiyetParcalari = cinsiyetParcalari[1].split("</YolcularCinsiyetBaySeciliGelsin>");
			YolcularCinsiyetBaySeciliGelsin = cinsiyetParcalari[0];

		}
		// The tag read here is K_BiletIptalAktif, while the field is named BiletIptalAktif.
		if (seferler.indexOf("K_BiletIptalAktif") == -1) {
			BiletIptalAktif = "1";
		}
		else
		{
			try {
				String[] biletIptal = seferler
						.split("<K_BiletIptalAktif>");
				biletIptal = biletIptal[1]
						.split("</K_BiletIptalAktif>");
				BiletIptalAktif = biletIptal[0];
			} catch (Exception e) {
				BiletIptalAktif = "1";
			}

		}
		if (seferler.indexOf("FirmaAdi") == -1) {
			FirmaAdi = "Taşıyıcı Firma";
		}
		else
		{
			String[] firmaAdiParcalari = seferler.split("<FirmaAdi>");
			firmaAdiParcalari = firmaAdiParcalari[1].split("</FirmaAdi>");
			FirmaAdi = firmaAdiParcalari[0];

		}
		if (seferler.indexOf("UyelikAktif") == -1) {
			UyelikAktif = "0";
		}
		else
		{
			try {
				String[] UyelikAktifMi = seferler
						.split("<UyelikAktif>");
				UyelikAktifMi = UyelikAktifMi[1]
						.split("</UyelikAktif>");
				UyelikAktif = UyelikAktifMi[0];
			} catch (Exception e) {
				UyelikAktif = "0";
			}
		}
		// With membership off, the membership tab button3 is removed from the layout.
		if (UyelikAktif.equals("0")) {
			((Button) findViewById(R.id.button3))
					.setVisibility(View.GONE);
		}
		if (seferler.indexOf("MusteriKartAktif") == -1) {
			MusteriKartAktif = "0";
		}
		else
		{
			try {
				String[] MusteriKartAktifMi = seferler
						.split("<MusteriKartAktif>");
				MusteriKartAktifMi = MusteriKartAktifMi[1]
						.split("</MusteriKartAktif>");
				MusteriKartAktif = MusteriKartAktifMi[0];
			} catch (Exception e) {
				MusteriKartAktif = "0";
			}
		}
		if (seferler.indexOf("UyeGirisiTcAktif") == -1) {
			UyeGirisiTcAktif = "0";
		}
		else
		{
			try {
				String[] UyeGirisTc = seferler
						.split("<UyeGirisiTcAktif>");
				UyeGirisTc = UyeGirisTc[1]
						.split("</UyeGirisiTcAktif>");
				UyeGirisiTcAktif = UyeGirisTc[0];
			} catch (Exception e) {
				UyeGirisiTcAktif = "0";
			}
		}
		if (seferler.indexOf("UyeGirisiEPostaAktif") == -1) {
			UyeGirisiEPostaAktif = "0";
		}
		else
		{
			try {
				String[] UyeGirisEPosta = seferler
						.split("<UyeGirisiEPostaAktif>");
				UyeGirisEPosta = UyeGirisEPosta[1]
						.split("</UyeGirisiEPostaAktif>");
				UyeGirisiEPostaAktif = UyeGirisEPosta[0];
			} catch (Exception e) {
				UyeGirisiEPostaAktif = "0";
			}
		}
		if (seferler.indexOf("UyeGirisiUyeKartAktif") == -1) {
			UyeGirisiUyeKartAktif = "0";
		}
		else
		{
			try {
				String[] UyeGirisUyeKart = seferler
						.split("<UyeGirisiUyeKartAktif>");
				UyeGirisUyeKart = UyeGirisUyeKart[1]
						.split("</UyeGirisiUyeKartAktif>");
				UyeGirisiUyeKartAktif = UyeGirisUyeKart[0];
			} catch (Exception e) {
				UyeGirisiUyeKartAktif = "0";
			}
		}
		if (seferler.indexOf("CokluFirmaCalissin") == -1) {
			CokluFirmaCalissin = "0";
		}
		else
		{
			try {
				String[] CokluFirmaCalis = seferler
						.split("<CokluFirmaCalissin>");
				CokluFirmaCalis = CokluFirmaCalis[1]
						.split("</CokluFirmaCalissin>");
				CokluFirmaCalissin = CokluFirmaCalis[0];
			} catch (Exception e) {
				CokluFirmaCalissin = "0";
			}
		}
		if (seferler.indexOf("FirmaMenu") == -1) {
			FirmaMenu = "";
		}
		else
		{
			try {
				String[] FirmaMenuU = seferler
						.split("<FirmaMenu>");
				FirmaMenuU = FirmaMenuU[1]
						.split("</FirmaMenu>");
				FirmaMenu = FirmaMenuU[0];
			} catch (Exception e) {
				FirmaMenu = "";
			}
		}
		if (seferler.indexOf("IlceleriGosterAktif") == -1) {
			IlceleriGosterAktif = "1";
		}
		else
		{
			try {
				String[] IlceleriGosterX = seferler
						.split("<IlceleriGosterAktif>");
				IlceleriGosterX = IlceleriGosterX[1]
						.split("</IlceleriGosterAktif>");
				IlceleriGosterAktif = IlceleriGosterX[0];
			} catch (Exception e) {
				IlceleriGosterAktif = "1";
			}
		}
		if (seferler.indexOf("YolcuSigortaAktifMi") == -1) {
			YolcuSigortaAktifMi = "1";
		}
		else
		{
			try {
				String[] IlceleriGosterX = seferler
						.split("<YolcuSigortaAktifMi>");
				IlceleriGosterX = IlceleriGosterX[1]
						.split("</YolcuSigortaAktifMi>");
				YolcuSigortaAktifMi = IlceleriGosterX[0];
			} catch (Exception e) {
				YolcuSigortaAktifMi = "1";
			}
		}

	}

	/**
	 * Posts the same FirmaParametre request as FirmaSehir() and reads only the FirmaVarisSehir
	 * tag. If the tag is absent, the previous value, initially "", is kept.
	 */
	public void FirmaVarisSehir() {

		final ProgressDialog FirmaSehirBar = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
		FirmaSehirBar.setMessage("Yükleniyor...");
		FirmaSehirBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		FirmaSehirBar.setCanceledOnTouchOutside(false);
		FirmaSehirBar.show();

		String seferler, output;
		postData postData = new postData();
		output = postData.postdata(getResources().getString(R.string.FirmaURL).toString(),
				"<FirmaParametre>" + "</FirmaParametre>");
		seferler = output;
		FirmaSehirBar.dismiss();

		String[] indexInfo = seferler.split("<FirmaVarisSehir>");

		if (indexInfo.length > 1) {
			indexInfo = indexInfo[1].split("</FirmaVarisSehir>");
			FirmaVarisSehir = indexInfo[0];
		}

	}

	/**
	 * Fills the departure spinner. FirmaSehir() runs first so the firm flags and home city are
	 * known before the preselection at the end. The reply is split on <Kalkis_Yeri> and cut at the
	 * next '<'. For example, "<r><Kalkis_Yeri>A</Kalkis_Yeri><Kalkis_Yeri>B</Kalkis_Yeri>" becomes
	 * "", "A" and "B", and slot 0 is then replaced by "Seçiniz.".
	 */
	public void kalkisFill() {

		final ProgressDialog KalkisBar = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
		KalkisBar.setMessage("Yükleniyor...");
		KalkisBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		KalkisBar.setCanceledOnTouchOutside(false);
		KalkisBar.show();

		String kalkislar = "", output;
		FirmaSehir();

		postData postData = new postData();
		output = postData.postdata(getResources().getString(R.string.FirmaURL).toString(),
				"<Kalkis>" + "<IlceleriGoster>" + IlceleriGoster
						+ "</IlceleriGoster>" + "</Kalkis>");
		kalkislar = output;

		kalkisSehir = SnipperFill(kalkislar.split("<Kalkis_Yeri>"));
		if (kalkisSehir.length < 1) {
			kalkisFill();
		}

		kalkisSehir[0] = "Seçiniz.";

		adapterKalkis = new ArrayAdapter<String>(Ara.this, R.layout.colorspinner, kalkisSehir);
		adapterKalkis.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		drop_down_list_Kalkis.setAdapter(adapterKalkis);

		// Selects the firm's home city. getPosition returns -1 when the city is not in the list.
		drop_down_list_Kalkis.setSelection(adapterKalkis.getPosition(FirmaSehir));
		KalkisBar.dismiss();

	}

	/**
	 * Fills the destination spinner for kalkisS and picks the default destination. The order is:
	 * the pending swapped destination if listed; then, when the departure is the firm's home city,
	 * FirmaVarisSehir, or "ANKARA" if that is empty; otherwise the home city itself. Afterwards it
	 * clears the pending value, unlocks both spinners and closes the shared dialog.
	 */
	public void varisFill(String kalkisS) {

		final ProgressDialog VarisBar = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
		VarisBar.setMessage("Yükleniyor...");
		VarisBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		VarisBar.setCanceledOnTouchOutside(false);
		VarisBar.show();

		String varisler = "";
		String outputX;
		// Refreshes FirmaVarisSehir before the selection below reads it.
		FirmaVarisSehir();

		postData postData = new postData();
		outputX = postData.postdata(getResources().getString(R.string.FirmaURL).toString(),
				"<Varis>" + "<IlceleriGoster>" + IlceleriGoster + "</IlceleriGoster>"
						+ "<KalkisAdi>" + kalkisS + "</KalkisAdi>"
						+ "</Varis>");
		VarisBar.dismiss();
		varisler = outputX;

		varisSehir = SnipperFill(varisler.split("<Varis_Yeri>"));
		if (varisSehir.length < 1) {
			varisFill(Kalis);
		}

		varisSehir[0] = "Seçiniz.";

		adapterVariss = new ArrayAdapter<String>(Ara.this, R.layout.colorspinner, varisSehir);
		adapterVariss.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		drop_down_list_Varis.setAdapter(adapterVariss);

		if (bekleyenVaris != null && adapterVariss.getPosition(bekleyenVaris) >= 0) {
			drop_down_list_Varis.setSelection(adapterVariss
					.getPosition(bekleyenVaris));
		} else if (FirmaSehir.equals(kalkisSehir[KalkisSeciliSehir]) ) {
			if (!FirmaVarisSehir.equals("")) {
				drop_down_list_Varis.setSelection(adapterVariss
						.getPosition(FirmaVarisSehir));
			} else {
				drop_down_list_Varis.setSelection(adapterVariss
						.getPosition("ANKARA"));
			}
		} else {
			drop_down_list_Varis.setSelection(adapterVariss
					.getPosition(FirmaSehir));
		}
		bekleyenVaris = null;
		drop_down_list_Kalkis.setClickable(true);
		drop_down_list_Varis.setClickable(true);
		if (dialogg.isShowing()) {
			dialogg.dismiss();
		}

	}

	/**
	 * Ensures the connection error alert from SnipperFill is shown at most once for this activity
	 * instance; it is never reset to false.
	 */
	Boolean baglantiHatasi = false;

	/**
	 * Truncates every element at its first '<' in place and returns the same array. An element
	 * with no '<' is left whole, but the scan then reaches k == length, charAt throws, and the
	 * catch shows the error alert, once per activity.
	 */
	public String[] SnipperFill(String[] list) {
		for (int i = 0; i < list.length; i++) {
			for (int k = 0; k <= list[i].length(); k++) {
				try {
					if (list[i].charAt(k) == '<') {
						list[i] = list[i].substring(0, k);
						break;
					}
				} catch (Exception e) {
					if (!baglantiHatasi) {
						Intent alert = new Intent(this, AlertDialogActivity.class);
						alert.putExtra("hataBaslik", "HATA OLUŞTU");
						alert.putExtra("hataMesaj", "Bir hata oluştu, lütfen internet bağlantınızı kontrol ederek daha sonra tekrar deneyiniz.");
						startActivity(alert);
						baglantiHatasi = true;
					}
				}
			}
		}
		return list;
	}

	/**
	 * Records the rendered size of button1 into the static page fields. Before layout these sizes
	 * are 0. The departure spinner reference is fetched again from the layout.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Button menuButton = (Button) findViewById(R.id.button1);
		pageAltMenu = menuButton.getHeight();
		pageAltMenuWith = menuButton.getWidth();
		drop_down_list_Kalkis = (Spinner) findViewById(R.id.spinner1);
	}

	/**
	 * Shows a non-cancelable spinner on the UI thread before an empty background step and
	 * dismisses it after.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
		final ProgressDialog progressDialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
		}

		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPreExecute() {
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("Yükleniyor...");
			progressDialog.show();

		}

	}

	/**
	 * Shifts islemTarih by gun days and refreshes Tarih, dateTarih and both labels. A forward step
	 * is always allowed. A back step is allowed only when compareTo does not return 1, that is,
	 * when now is not later than islemTarih. islemTarih starts a moment before now, so the first
	 * back step from today is refused with a toast. A date one day ahead can step back.
	 */
	public void gunDegistir(int gun) {
		Calendar tarihal = Calendar.getInstance();

		if (gun != -1 || (tarihal.compareTo(islemTarih) != 1)) {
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
		} else {
			Toast.makeText(Ara.this,
					"Bu günden önceki tarih seçemezsiniz", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Parses the version reply with DOM. Each Versiyon element overwrites currentAppVersion,
	 * minimumAppVersion and mailP, so the last one wins. mailP is saved with commit, which writes
	 * synchronously. A missing child element makes item(0) null, and the resulting exception is
	 * caught and logged, leaving the fields as they were set up to that point.
	 */
	private void populateList(String outputverXml) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Reject DOCTYPE declarations where the parser supports it
			try {
				// Parsers that lack this feature throw, and the exception is ignored so parsing
				// still goes ahead.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception ignored) {
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(outputverXml));
			Document doc = db.parse(is);
			NodeList nodes = doc.getElementsByTagName("Versiyon");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				NodeList currentVer = element.getElementsByTagName("GuncelVersiyon");
				Element currVerElement = (Element) currentVer.item(0);
				currentAppVersion = getCharacterDataFromElement(currVerElement);
				NodeList minVer = element.getElementsByTagName("MinVersiyon");
				Element minVerElement = (Element) minVer.item(0);
				minimumAppVersion = getCharacterDataFromElement(minVerElement);
				NodeList ptMail = element.getElementsByTagName("firmaintmail");
				Element ptMailElement = (Element) ptMail.item(0);
				mailP = getCharacterDataFromElement(ptMailElement);
				mPrefsEditor.putString("mailP", mailP).commit();
			}
		} catch (Exception e) {
			Log.d("puppet", " catch " + e.toString());
		}
	}

}
