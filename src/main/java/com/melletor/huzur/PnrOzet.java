/*
 * Shows one PNR taken from an XML reply passed in by the launching screen, and lets the user act
 * on it by seat or for the whole PNR. onCreate checks connectivity and reads the intent extras.
 * populateList then fills this activity's fields, and AltMenu wires the bottom buttons. When the
 * screen is opened with Ilkislem "1", a reminder alarm is set or cancelled, and then the banner
 * and the passenger list are built. MyCustomAdapter draws one row per passenger, and its buttons
 * post XML commands through postData and report the outcome through AlertDialogActivity, whose
 * return under request code 102 opens BiletSayfa. Static fields on Ara, SeferSayfa and KoltukSayfa
 * are read and written as shared state.
 */
package com.melletor.huzur;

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
 * Most instance fields are written once by populateList and then read by the adapter and the click
 * handlers, so populateList must run before the list view is attached.
 */
public class PnrOzet extends Activity {
	/**
	 * One map per Table row whose PNRNo matches, with keys AdiSoyadi, KoltukNo, IslemTarihi and,
	 * unless PnrDurum is "1", BiletFiyati. Its size is the adapter's row count and the YolcuSayisi
	 * sent on a whole-PNR sale.
	 */
	final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Names of the matching passengers. It is allocated at the full Table count and then trimmed
	 * with Arrays.copyOf to the number of matches, so its length equals the passenger count used
	 * when pricing a sale.
	 */
	String[] AdiSoyadi;
	/**
	 * Rezerve_Saati formatted as day.month.year hour.minute. It is assigned only when PnrDurum is
	 * neither "0" nor "2" and the value parses; otherwise it stays null.
	 */
	String MaximumRezerveTarihiSaati;
	/**
	 * One row per Table element, only the first match-count rows filled: column 0 name, 1 seat
	 * number, 2 raw price (left null when PnrDurum is "1"), 3 Islem_Tarihi text, 4 Cinsiyet text.
	 */
	String[][] pnrDetay;
	String[] text = new String[] { "One", "Two", "Three", "Four", "Five",
			"Six", "Seven", "Eight", "Nine", "Ten" };

	/**
	 * PNR number requested through the "PnrNu" extra; populateList compares every Table row's
	 * PNRNo against it.
	 */
	String BundlePnrNu = "";
	/**
	 * PNR number copied from the matching row; it stays "" when no row matches, and every server
	 * command sends this value.
	 */
	String PrnNu = "";
	String Veri = "";
	String Nereden = "";
	String Nereye = "";
	String Nezaman = "";
	String BiletFiyat = "";
	/**
	 * Status of the matched PNR. The code branches on "0", "1", "2" and on any value containing
	 * "IPTAL".
	 */
	String PnrDurum = "";
	String message = "";
	String saat = "";
	String tarihBundle = "";
	String YerelTarihSaat = "";
	String HatNo = "";
	String Email = "";
	String Telefon = "";
	/**
	 * Member number sent with every request; "0" is used when the preference is absent or empty.
	 */
	String WebUyeNo = "0";
	String SeferTarihi = "";
	String SeferSaati = "";
	/**
	 * Per-seat price in whole units, taken from the last matching row or from the fare lookup
	 * before a sale.
	 */
	Integer BirimFiyat = 0;
	/**
	 * Extra telling whether this screen was opened right after a transaction; "1" turns on the
	 * reminder logic and makes Back go to Ara instead of finishing.
	 */
	String Ilkislem ="0";
	/**
	 * Seat numbers of the matching rows in document order, parsed as integers; used to build the
	 * seat list for a whole-PNR sale.
	 */
	ArrayList<Integer> koltukNu = new ArrayList<Integer>();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the Back key is handled. With Ilkislem "1" it starts Ara without finishing this
		// activity; with any other value it finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Ilkislem!= null && Ilkislem.equals("1")) {
				Intent intent = new Intent();
				intent.setClass(this, Ara.class);
				startActivity(intent);
			} else {
				finish();
			}
		}
		// Returns false for every key, including Back after it was handled above.
		return false;
	}

	private void scheduleNotification(Notification notification, long delay,
			Boolean Iptal) {
		// Adds the two character codes rather than concatenating them. For example, 'A' (65) plus
		// '4' (52) gives 117. The same PNR always gives the same id, which lets the cancel branch
		// find the alarm set earlier. PrnNu needs at least six characters, or charAt(5) throws
		// StringIndexOutOfBoundsException.
		Integer notificationId = PrnNu.charAt(0) + PrnNu.charAt(5);
		if (!Iptal) {
			Intent notificationIntent = new Intent(this,
					NotificationPublisher.class);
			notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID,
					notificationId);
			notificationIntent.putExtra(NotificationPublisher.NOTIFICATION,
					notification);
			// The request code is the notification id. FLAG_UPDATE_CURRENT replaces the extras of
			// an existing matching PendingIntent, so scheduling again for the same PNR delivers
			// the newest notification.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notificationId,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// AlarmManager.set with RTC_WAKEUP fires at the given epoch millis even if the device
			// is asleep; a time already past fires right away.
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// delay is a wall-clock time taken from a Calendar
			alarmManager.set(AlarmManager.RTC_WAKEUP, delay, pendingIntent);
		} else {
			// Builds the same intent and request code as the scheduling branch. PendingIntent
			// matching uses the request code and Intent.filterEquals, which ignores extras, so
			// this finds the pending alarm.
			Intent notificationIntent = new Intent(this,
					NotificationPublisher.class);
			notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID,
					notificationId);
			notificationIntent.putExtra(NotificationPublisher.NOTIFICATION,
					notification);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notificationId,
					notificationIntent, 0);
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// Removes any alarm registered with a matching PendingIntent; with nothing scheduled
			// it has no effect.
			alarmManager.cancel(pendingIntent);
		}

	}

	@SuppressLint("NewApi")
	private Notification getNotification(String content, String Category) {
		// Uses Notification.Builder, which needs API 11+ and explains the NewApi suppression; the
		// title is the category and the body is the content text.
		Notification.Builder builder = new Notification.Builder(this);
		builder.setContentTitle(Category);
		builder.setContentText(content);
		builder.setSmallIcon(R.drawable.ic_launcher);
		// Tapping the notification opens main. CLEAR_TOP with SINGLE_TOP reuses an existing main
		// instance in the task and drops the activities above it.
		Intent mainIntent = new Intent(this, main.class);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		TaskStackBuilder.create(this).addNextIntent(mainIntent);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				mainIntent, 0);
		builder.setContentIntent(contentIntent);
		return builder.build();
	}

	/**
	 * Parses an ISO-like timestamp whose zone part is handled by ZZZZZ, such as "+03:00". Any
	 * parse failure or null input is caught and printed, and the method returns null; callers
	 * treat null as no reminder.
	 */
	public static Date convertFromStringToDateTimeZZZZ(String strDate) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ssZZZZZ");
		Date date = null;
		try {
			date = formatter.parse(strDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnrozetthema);
		// Without an active connection only the alert is shown: no extras are read, no list is
		// built and the screen stays on its bare layout.
		if (isConn() == false) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Bağlantı Sağlanamadı.");
			builder.setMessage("Lütfen İnternet Bağlantınızı"
					+ " \nKontrol Ediniz.  ");
			builder.setPositiveButton("Ok", null);
			builder.show();
		} else {
			// Reads the member number from the preferences file named after the package, shared
			// with other screens of the app.
			SharedPreferences prefs = this.getSharedPreferences(this
					.getApplicationInfo().packageName, Context.MODE_PRIVATE);
			// Cleared here so that populateList is the only source of the value for this PNR; it
			// stays null if parsing fails before that assignment.
			SeferSayfa.YerelInternetSaat = null;
			WebUyeNo = prefs.getString("WebUyeNo", "0");
			if (WebUyeNo.equals("")) {
				WebUyeNo = "0";
			}
			// All three bundles come from the launching intent's extras; an intent without extras
			// makes these reads throw NullPointerException.
			Bundle PnrNu = getIntent().getExtras();
			Bundle AdTel = getIntent().getExtras();
			Bundle PnrVeri = getIntent().getExtras();
			BundlePnrNu = PnrNu.getString("PnrNu");
			AdTel.getString("AdTel");
			Veri = PnrVeri.getString("Veri");
			Ilkislem=PnrVeri.getString("Ilkislem");
			// Must run before AltMenu and the reminder block, because it sets PnrDurum,
			// YerelTarihSaat and PrnNu, which they read.
			populateList(Veri);
			AltMenu();
			//hatırlatma ayarları
			if (Ilkislem != null && Ilkislem.equals("1")) {
				String contentText = "";
				Date reminderDate;
				// Starts at the current time. If YerelTarihSaat does not parse, the three- or
				// four-hour offset is applied to now, but contentText is cleared, so nothing is
				// scheduled.
				Calendar reminderTime = Calendar.getInstance();
				if (PnrDurum.equals("0")) {
					contentText = "Seyahatinizin başlamasına çok kısa bir süre kaldı";
					reminderDate = convertFromStringToDateTimeZZZZ(YerelTarihSaat);
					SimpleDateFormat format;
					format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					if (reminderDate != null) {
						reminderTime.setTime(reminderDate);
					} else {
						contentText = "";
					}
					// For example, a departure at 18:00 gives a reminder at 15:00 the same day.
					reminderTime.add(Calendar.HOUR, -3);
				} else if (PnrDurum.equals("1")) {
					contentText = "Rezervasyon sürenizin dolmasına çok kısa zaman kaldı";
					reminderDate = convertFromStringToDateTimeZZZZ(YerelTarihSaat);
					SimpleDateFormat format;
					format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					if (reminderDate != null) {
						reminderTime.setTime(reminderDate);
					} else {
						contentText = "";
					}
					// For example, a YerelTarihSaat of 12:00 gives a reminder at 08:00 the same
					// day.
					reminderTime.add(Calendar.HOUR, -4);
				}
				// A status of "2" or any other value leaves contentText empty, so neither
				// scheduling nor cancelling happens.
				if (!PnrDurum.contains("IPTAL") && !contentText.equals("")) {
					Notification notification = getNotification(contentText,
							"Hatırlatma");
					scheduleNotification(notification,
							reminderTime.getTimeInMillis(), false);
				} else if (PnrDurum.contains("IPTAL")) {
					Notification notification = getNotification(contentText,
							"Hatırlatma");
					scheduleNotification(notification,
							reminderTime.getTimeInMillis(), true);

				}
			}
			//banner eklenmesi
			final LinearLayout mainLinearLayout = (LinearLayout) findViewById(R.id.imageBanner);
			// Banner height is a quarter of the screen width, for example 1080 px wide gives 270
			// px tall.
			final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			mainLinearLayout
					.setLayoutParams(new LinearLayout.LayoutParams(windowManager
							.getDefaultDisplay().getWidth(), 
							windowManager
									.getDefaultDisplay().getWidth()
									/ 4));
			// The ImageView is only a download target and is never added to the layout; on success
			// its bitmap becomes the banner's background.
			final ImageView img = new ImageView(this);
			// The image address is FirmaLogoURL followed by Ara.FirmaNo and "b1.jpg"; on error the
			// banner keeps no background.
			Picasso.with(this)
					.load(getResources().getString(R.string.FirmaLogoURL)
							+ String.valueOf(Ara.FirmaNo) + "b1.jpg")
					.into(img, new Callback() {
						@SuppressLint("NewApi")
						@Override
						public void onSuccess() {
							@SuppressWarnings("deprecation")
							BitmapDrawable backgroundImage = (BitmapDrawable) img.getDrawable();
							mainLinearLayout.setBackground(backgroundImage);
						}

						@Override
						public void onError() {
						}
					});
			// banner eklenmesi

			final ListView listView = new ListView(this);
			// The list fills mailLayout; the dividers are hidden so that adjacent rows join
			// visually.
			LinearLayout.LayoutParams listViewLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			listViewLayout.gravity = Gravity.CENTER;
			listView.setLayoutParams(listViewLayout);
			listView.setDividerHeight(0);
			// The adapter reads list, pnrDetay and the other fields filled by populateList, so it
			// must be created after that call.
			listView.setAdapter(new MyCustomAdapter());
			listViewLayout.gravity = Gravity.CENTER;
			final LinearLayout mailLayout = (LinearLayout) findViewById(R.id.mailLayout);

			mailLayout.addView(listView);

		}
	}

	/**
	 * True only when an active network exists and reports itself connected; a missing
	 * ConnectivityManager result counts as offline.
	 */
	public boolean isConn() {
		ConnectivityManager conMgr = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Wires the four bottom buttons. Each one first runs arkaPlanIsleri, which shows and then
	 * dismisses a progress dialog, and then starts its target screen.
	 */
	public void AltMenu() {
		Button ara = (Button) findViewById(R.id.button1);
		Button biletSayfasi = (Button) findViewById(R.id.button2);
		Button uyelik = (Button) findViewById(R.id.button3);
		Button dahaFazla = (Button) findViewById(R.id.button4);
		// The membership button is hidden when Ara.UyelikAktif is "0"; its listener is still
		// attached.
		if (Ara.UyelikAktif.equals("0")) {
			uyelik.setVisibility(View.GONE);
		}

		ara.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				new arkaPlanIsleri().execute();
				Intent intent = new Intent();
				intent.setClass(PnrOzet.this, Ara.class);
				startActivity(intent);
			}
		});

		biletSayfasi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				new arkaPlanIsleri().execute();
				Intent intent = new Intent();
				intent.setClass(PnrOzet.this, BiletSayfa.class);
				startActivity(intent);
			}
		});
		uyelik.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new arkaPlanIsleri().execute();
				// Uses an implicit action string instead of a class, so the target is whichever
				// activity declares that action; "Giris" selects its entry mode.
				Intent intent = new Intent("com.melletor.huzur.UYELIKSAYFA");
				Bundle bundle = new Bundle();
				bundle.putString("GirisIslem", "Giris");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		dahaFazla.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new arkaPlanIsleri().execute();
				Intent intent = new Intent("com.melletor.huzur.DAHAFAZLA");
				startActivity(intent);
			}
		});
	}

	/**
	 * Looks up the current fare for a route. The result is the BiletFiyati of the last
	 * SeyahatTipleri entry whose SeyahatAdi is "Normal", as text, or null on failure. Callers
	 * check BiletFiyat for null after calling.
	 */
	private void PopulateOtobusFiyat(String response) {
		// Reset first so that a value left from an earlier call can never pass the null check
		// below.
		BiletFiyat = null;
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(response));

			Document doc = db.parse(is);
			NodeList nodes = doc.getElementsByTagName("SeyahatTipleri");

			HashMap<String, String> map = new HashMap<String, String>();

			for (int i = 0; i < nodes.getLength(); i++) {
				// get the data division
				Element e = (Element) nodes.item(i);

				if (getCharacterDataFromElement(
						(Element) e.getElementsByTagName("SeyahatAdi")
								.item(0)).equals("Normal")) {
					BiletFiyat = getCharacterDataFromElement((Element) e
							.getElementsByTagName("BiletFiyati").item(0));
				}
			}
			// No "Normal" fare counts as a failure, and the throw sends it through the same error
			// path as a parse error.
			if (BiletFiyat == null) {
				throw new Exception();
			}
		} catch (Exception ex) {
			// On any failure it shows the simple "hata" dialog and also starts AlertDialogActivity
			// with the retry message, so the user sees two error surfaces.
			BiletFiyat = null;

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
	 * Parses the PNR reply. Table rows whose PNRNo equals BundlePnrNu fill the passenger data, and
	 * the Sefer elements give the local departure time and, for status "1", the internet fare. Any
	 * exception, such as a missing element or a non-numeric seat or price, stops parsing and opens
	 * the error activity with the fields partly filled.
	 */
	private void populateList(String response) {
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(response));

			Document doc = db.parse(is);
			NodeList nodesTable = doc.getElementsByTagName("Table");
			NodeList nodesSefer = doc.getElementsByTagName("Sefer");

			HashMap<String, String> map = new HashMap<String, String>();
			// Only list is reset here; the arrays are reallocated just below.
			list.clear();
			pnrDetay = new String[nodesTable.getLength()][5];
			AdiSoyadi = new String[nodesTable.getLength()];
			// Counts matching rows; it is the next free row in pnrDetay and AdiSoyadi and ends as
			// the passenger count.
			int a = 0;

			for (int i = 0; i < nodesTable.getLength(); i++) {
				// get the data division
				Element e = (Element) nodesTable.item(i);
				String TablePnrNo = getCharacterDataFromElement((Element) e
						.getElementsByTagName("PNRNo").item(0));
				// Rows for other PNRs in the same reply are skipped completely.
				if (BundlePnrNu.equals(TablePnrNo)) {
					PrnNu = TablePnrNo;
					Element SeferTarihiElement = (Element) e
							.getElementsByTagName("Sefer_Tarihi").item(0);
					SeferTarihi = getCharacterDataFromElement(SeferTarihiElement);
					Calendar reminderTime = Calendar.getInstance();
					SimpleDateFormat format;
					// Timestamps in the Table rows have no zone part, so they parse in the
					// device's default zone.
					format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

					try {
						reminderTime.setTime(format
								.parse(getCharacterDataFromElement(SeferTarihiElement)));
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					SeferSaati = getCharacterDataFromElement((Element) e
							.getElementsByTagName("Sefer_Saati").item(0));
					PnrDurum = getCharacterDataFromElement((Element) e
							.getElementsByTagName("PNRDurum").item(0));
					Element InternetSaatElement = (Element) e
							.getElementsByTagName("Internet_saati").item(0);
					try {
						// Overwrites the Sefer_Tarihi value set above. Nezaman and
						// YerelInternetSaat therefore come from Internet_saati, and they fall back
						// to Sefer_Tarihi only if this parse fails.
						reminderTime.setTime(format
								.parse(getCharacterDataFromElement(InternetSaatElement)));
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					// Gives day.month.year hour.minute with zero padding, for example dd.MM.yyyy
					// HH.mm.
					Nezaman = String.format(
							"%td.%tm.%tY %tH.%tM", reminderTime,
							reminderTime, reminderTime, reminderTime,
							reminderTime);
					// The sentinel timestamp compared here means no time was given; the empty
					// value also hides nezamanLayout in every row.
					if (Nezaman.equals("01.01.1900 00.00")) {
						Nezaman = "";
					}

					// Day without padding, short month name, year and full weekday in the default
					// locale, stored statically for other screens.
					SeferSayfa.YerelInternetSaat = String.format(
							"%te %tb %tY %tA", reminderTime,
							reminderTime, reminderTime, reminderTime);
					// Reservation deadlines exist only for status "1" and any other status besides
					// "0" and "2"; those two skip Rezerve_Saati.
					if (!PnrDurum.equals("0")) {
						if (!PnrDurum.equals("2")) {
							Element RezerveSaatElement = (Element) e
									.getElementsByTagName("Rezerve_Saati")
									.item(0);
							try {
								reminderTime.setTime(format
										.parse(getCharacterDataFromElement(RezerveSaatElement)));
								MaximumRezerveTarihiSaati = String
										.format("%td.%tm.%tY %tH.%tM",
												reminderTime, reminderTime,
												reminderTime, reminderTime,
												reminderTime);
							} catch (ParseException e1) {
								e1.printStackTrace();
							}
						}
					}
					Nereden = getCharacterDataFromElement((Element) e
							.getElementsByTagName("KalkisYeri").item(0));
					Nereye = getCharacterDataFromElement((Element) e
							.getElementsByTagName("VarisYeri").item(0));
					Element AdiSoyadiElement = (Element) e
							.getElementsByTagName("Adi_Soyadi").item(0);
					map.put("AdiSoyadi",
							getCharacterDataFromElement(AdiSoyadiElement));
					// The same name is written to the map, pnrDetay and AdiSoyadi, all at index a.
					pnrDetay[a][0] = getCharacterDataFromElement(AdiSoyadiElement);
					AdiSoyadi[a] = getCharacterDataFromElement(AdiSoyadiElement);
					Element KoltukNoElement = (Element) e
							.getElementsByTagName("Koltuk_No").item(0);
					map.put("KoltukNo",
							getCharacterDataFromElement(KoltukNoElement));
					pnrDetay[a][1] = getCharacterDataFromElement(KoltukNoElement);
					// A seat text that is not an integer throws NumberFormatException here and
					// ends parsing through the outer catch.
					koltukNu.add(Integer.parseInt(getCharacterDataFromElement(KoltukNoElement)));
					HatNo = getCharacterDataFromElement((Element) e
							.getElementsByTagName("Hat_No").item(0));
					Element IslemTarihiElement = (Element) e
							.getElementsByTagName("Islem_Tarihi").item(0);
					map.put("IslemTarihi",
							getCharacterDataFromElement(IslemTarihiElement));
					pnrDetay[a][3] = getCharacterDataFromElement(IslemTarihiElement);
					Element CinsiyetElement = (Element) e
							.getElementsByTagName("Cinsiyet").item(0);
					pnrDetay[a][4] = getCharacterDataFromElement(CinsiyetElement);
					// "Bay" maps to "2", and any other value, including "?" for an empty element,
					// maps to "1". With several passengers the last matching row decides the
					// static value.
					if (getCharacterDataFromElement(CinsiyetElement).equals(
							"Bay")) {
						KoltukSayfa.cinsiyet = "2";
					} else {
						KoltukSayfa.cinsiyet = "1";
					};
					Email = getCharacterDataFromElement((Element) e
							.getElementsByTagName("Email").item(0));
					Telefon = getCharacterDataFromElement((Element) e
							.getElementsByTagName("Telefon").item(0));
				// Stored statically for other screens; each matching row overwrites it.
				SeferSayfa.SeferTakip = getCharacterDataFromElement((Element) e
							.getElementsByTagName("SeferTakipNo").item(0));
					// Status "1" rows carry no price column, so pnrDetay[a][2] stays null and the
					// price comes from the Sefer element below.
					if (!PnrDurum.equals("1")) {
						Element BiletFiyatiElement = (Element) e
								.getElementsByTagName("Bilet_Fiyati").item(0);
						map.put("BiletFiyati",
								getCharacterDataFromElement(BiletFiyatiElement));
						pnrDetay[a][2] = getCharacterDataFromElement(BiletFiyatiElement);
						// Drops the last five characters before parsing. For example, "45.0000"
						// has length 7, substring(0, 2) gives "45", and BirimFiyat becomes 45. A
						// value shorter than five characters throws.
						BirimFiyat = Integer.parseInt(pnrDetay[a][2]
								.substring(0, pnrDetay[a][2].length() - 5));
					}
					a = a + 1;
					list.add(map);
					// A fresh map for the next match, so the one just added to list is not changed
					// later.
					map = new HashMap<String, String>();
				}
			}
			// Trims the names to the match count; pnrDetay keeps its full length, and the adapter
			// only indexes rows below list.size().
			AdiSoyadi = Arrays.copyOf(AdiSoyadi, a);
			for (int i = 0; i < nodesSefer.getLength(); i++) {
				// get the data division
				Element e = (Element) nodesSefer.item(i);
				Element YerelTarihSaatElement = (Element) e
						.getElementsByTagName("YerelTarihSaat").item(0);
				// Splits the timestamp by position: the first 11 characters (the date and its
				// separator) and characters 11 to 16 (the time as HH:mm). The text must be at
				// least 16 characters long. With several Sefer elements, the last one wins.
				tarihBundle = getCharacterDataFromElement(
						YerelTarihSaatElement).substring(0, 11);
				saat = getCharacterDataFromElement(YerelTarihSaatElement)
						.substring(11, 16);
				// Kept whole for convertFromStringToDateTimeZZZZ, which needs the zone suffix for
				// the reminder.
				YerelTarihSaat= getCharacterDataFromElement(YerelTarihSaatElement);
				if (PnrDurum.equals("1")) {
					BiletFiyat = getCharacterDataFromElement((Element) e
							.getElementsByTagName("BiletFiyatiInternet").item(
									0));

				}
			}
			// For statuses other than "1" the total is the per-seat price times the passenger
			// count, for example 45 × 3 = 135.
			if (!PnrDurum.equals("1")) {
				BiletFiyat = Integer.toString((Integer.parseInt(BirimFiyat
						.toString()) * a));
			}

		} catch (Exception ex) {
			Intent i = new Intent(this, AlertDialogActivity.class);
			i.putExtra("hataBaslik", "HATA OLUŞTU");
			i.putExtra("hataMesaj", "Lütfen tekrar deneyiniz.");
			startActivity(i);
		}
	}

	/**
	 * Joins seat numbers with a comma and three spaces, for example [3, 7, 12] gives "3,   7,
	 * 12"; an empty list gives "".
	 */
	public String KoltukNu() {
		String koltukNuFunction = "";
		if (koltukNu.size() != 0) {
			for (int u = 0; u < koltukNu.size(); u++) {
				koltukNuFunction = koltukNuFunction + koltukNu.get(u).toString();
				if (u != koltukNu.size() - 1) {
					koltukNuFunction = koltukNuFunction + ",   ";
				}
			}
		}
		return koltukNuFunction;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 102 is the request code used by message(), so closing any result dialog, success or
		// failure, leads to BiletSayfa whatever resultCode it returns.
		if (requestCode == 102) {
			Intent intent = new Intent();
			intent.setClass(PnrOzet.this, BiletSayfa.class);
			startActivity(intent);

		}
	}

	/**
	 * Shows the current value of the message field in AlertDialogActivity, which the click
	 * handlers set just before calling this.
	 */
	public void message() {
		Intent i = new Intent(PnrOzet.this, AlertDialogActivity.class);
		i.putExtra("hataBaslik", "İŞLEM SONUCU");
		i.putExtra("hataMesaj", message);
		startActivityForResult(i, 102);
	}

	/**
	 * Inflates a new row for every position without reusing convertView. Row 0 carries the shared
	 * PNR header and totals, and every row carries one passenger's data and action buttons chosen
	 * by PnrDurum.
	 */
	class MyCustomAdapter extends BaseAdapter {
		String[] data_text = null;
		int[] data_image = null;

		@Override
		public int getCount() {
			// The count comes from list, so rows exist only for matching passengers even though
			// pnrDetay may be longer.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View row = getLayoutInflater()
					.inflate(R.layout.pnrozetlist, parent, false);
			final LinearLayout layout1 = (LinearLayout) row
					.findViewById(R.id.ToplamUcretTextLayout);
			final LinearLayout layout2 = (LinearLayout) row
					.findViewById(R.id.PnrOzetListLayout);// sefer tarihi pnr numarasi gibi ortak olan linear ki ilk bdefa acildiginda goztersin diye
			final LinearLayout layout3 = (LinearLayout) row
					.findViewById(R.id.nezamanLayout);
			// Only the first row shows the PNR-wide layouts, so the header appears once above the
			// passengers.
			if (position != 0) {
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.GONE);
			}
			if (Nezaman.equals(""))
			{
				layout3.setVisibility(View.GONE);
			}
			final TextView PnrNoText = (TextView) row
					.findViewById(R.id.PnrNoText);
			final TextView NeredenText = (TextView) row
					.findViewById(R.id.NeredenText);
			final TextView NereyeText = (TextView) row
					.findViewById(R.id.NereyeText);
			final TextView TarihText = (TextView) row
					.findViewById(R.id.TarihText);
			final TextView ToplamUcretText = (TextView) row
					.findViewById(R.id.ToplamUcretText);
			final Button SatisPnrDetay = (Button) row
					.findViewById(R.id.SatisPnrDetay);
			final Button IptalPnrDetay = (Button) row
					.findViewById(R.id.IptalPnrDetay);
			final Button AcikAlPnrDetay = (Button) row
					.findViewById(R.id.AcikAlPnrDetay);
			final Button SatisPnr = (Button) row.findViewById(R.id.SatisPnr);
			final Button IptalPnr = (Button) row.findViewById(R.id.IptalPnr);
			final Button AcikAlPnr = (Button) row.findViewById(R.id.AcikAlPnr);
			final Button iadeButton = (Button) row.findViewById(R.id.iadeButton);
			final Button iadeDetay = (Button) row.findViewById(R.id.iadeDetay);
			final TextView text1 = (TextView) row.findViewById(R.id.text1);
			final TextView text2 = (TextView) row.findViewById(R.id.text2);
			final TextView KoltukNuText = (TextView) row
					.findViewById(R.id.KoltukNuText);
			final TextView FiyatCinsiyetText = (TextView) row
					.findViewById(R.id.FiyatCinsiyetText);
			final TextView text3 = (TextView) row.findViewById(R.id.text3);
			final TextView text4 = (TextView) row.findViewById(R.id.text4);
			;
			PnrNoText.setText(PrnNu);
			NeredenText.setText(Nereden);
			NereyeText.setText(Nereye);
			TarihText.setText(Nezaman);
			ToplamUcretText.setText(MaximumRezerveTarihiSaati);
			text1.setText(pnrDetay[position][0]);
			text2.setText(pnrDetay[position][1]);
			// Reorders Islem_Tarihi by fixed positions. A value shaped "yyyy-MM-ddTHH:mm…" becomes
			// "dd-MM-yyyy HH:mm": characters 8–10 give dd, 4–7 give "-MM", then "-", 0–4 give
			// yyyy, and 11–16 give HH:mm. The text must be at least 16 characters long.
			text4.setText(pnrDetay[position][3].subSequence(8, 10).toString()
					+ pnrDetay[position][3].subSequence(4, 7).toString() + "-"
					+ pnrDetay[position][3].subSequence(0, 4).toString() + " "
					+ pnrDetay[position][3].subSequence(11, 16).toString());
			// One postData instance per row, shared by all of that row's button handlers.
			final postData pd = new postData();

			AcikAlPnr.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final ProgressDialog progress = new ProgressDialog(
							PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
					progress.setMessage("Yükleniyor...");
					progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progress.setCanceledOnTouchOutside(false);
					progress.show();
					// PnrIslemTip 2 applied to the whole PNR, signalled by seat number 0. postdata
					// returns the reply text, which is used at once, and the progress dialog is
					// dismissed as soon as it returns.
					message = pd.postdata(
							getResources().getString(R.string.FirmaURL),
							"<PnrIslem>"
									+ "<PnrNo>"
									+ PrnNu
									+ "</PnrNo>"
									+ "<PnrKoltukNo>0</PnrKoltukNo>"
									+ "<WebUyeNo>"
									+ WebUyeNo
									+ "</WebUyeNo>"
									+ "<PnrIslemTip>"
									+ String.valueOf(2)
									+ "</PnrIslemTip></PnrIslem>");
					progress.dismiss();
					// Success means "true" appears anywhere in the reply, in any letter case.
					// Pattern.quote makes it a literal search, so any reply containing those four
					// letters counts as success.
					Pattern pattern = Pattern.compile(
							Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
					Matcher matcher = pattern.matcher(message);
					if (matcher.find()) {
						message = "Biletiniz Açığa Alınmıştır.";
						message();
					} else {
						message = "İşlem Sırasında HATA oluşmuştur.";
						message();
					}
				}

			});
			AcikAlPnrDetay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final ProgressDialog progress = new ProgressDialog(
							PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
					progress.setMessage("Yükleniyor...");
					progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progress.setCanceledOnTouchOutside(false);
					progress.show();
					// Same command as the whole-PNR version but limited to this row's seat from
					// pnrDetay column 1.
					message = pd.postdata(
							getResources().getString(R.string.FirmaURL),
							"<PnrIslem>"
									+ "<PnrNo>"
									+ PrnNu
									+ "</PnrNo>"
									+ "<PnrKoltukNo>"
									+ pnrDetay[position][1]
									+ "</PnrKoltukNo>"
									+ "<WebUyeNo>"
									+ WebUyeNo
									+ "</WebUyeNo>"
									+ "<PnrIslemTip>"
									+ String.valueOf(2)
									+ "</PnrIslemTip></PnrIslem>");
					progress.dismiss();
					Pattern pattern = Pattern.compile(
							Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
					Matcher matcher = pattern.matcher(message);
					if (matcher.find()) {
						message = "Biletiniz Açığa Alınmıştır.";
						message();
					} else {
						message = "İşlem Sırasında HATA oluşmuştur.";
						message();
					}
				}
			});
			IptalPnr.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final ProgressDialog progress = new ProgressDialog(
							PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
					progress.setMessage("Yükleniyor...");
					progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progress.setCanceledOnTouchOutside(false);
					progress.show();
					// PnrIslemTip 1 with seat 0 applies the command to every seat of the PNR.
					message = pd.postdata(
							getResources().getString(R.string.FirmaURL),
							"<PnrIslem>"
									+ "<PnrNo>"
									+ PrnNu
									+ "</PnrNo>"
									+ "<PnrKoltukNo>0</PnrKoltukNo>"
									+ "<WebUyeNo>"
									+ WebUyeNo
									+ "</WebUyeNo>"
									+ "<PnrIslemTip>"
									+ String.valueOf(1)
									+ "</PnrIslemTip></PnrIslem>");
					progress.dismiss();
					Pattern pattern = Pattern.compile(
							Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
					Matcher matcher = pattern.matcher(message);
					if (matcher.find()) {
						message = "Biletiniz İptal Edilmiştir.";
						message();
					} else {
						message = "İşlem Sırasında HATA oluşmuştur.";
						message();
					}
				}
			});
			IptalPnrDetay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final ProgressDialog progress = new ProgressDialog(
							PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
					progress.setMessage("Yükleniyor...");
					progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progress.setCanceledOnTouchOutside(false);
					progress.show();
					// PnrIslemTip 1 for this row's seat only; the reply is judged by the same
					// "true" search.
					message = pd.postdata(
							getResources().getString(R.string.FirmaURL),
							"<PnrIslem>"
									+ "<PnrNo>"
									+ PrnNu
									+ "</PnrNo>"
									+ "<PnrKoltukNo>"
									+ pnrDetay[position][1]
									+ "</PnrKoltukNo>"
									+ "<WebUyeNo>"
									+ WebUyeNo
									+ "</WebUyeNo>"
									+ "<PnrIslemTip>"
									+ String.valueOf(1)
									+ "</PnrIslemTip></PnrIslem>");
					progress.dismiss();
					Pattern pattern = Pattern.compile(
							Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
					Matcher matcher = pattern.matcher(message);
					if (matcher.find()) {
						message = "Biletiniz İptal Edilmiştir.";
						message();
					} else {
						message = "İşlem Sırasında HATA oluşmuştur.";
						message();
					}
				}
			});
			SatisPnr.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only status "1" leads to a sale; status "2" goes back to Ara, and other
					// statuses do nothing.
					if (PnrDurum.equals("1")) {
						String RezerveXml = "<RezervePnrNo>" + PrnNu
								+ "</RezervePnrNo>";
						;
						Intent intent = new Intent("com.melletor.huzur.SATISEKRAN");
						// Asks the server for the route's fares for one passenger, using the first
						// 10 characters of SeferTarihi as the date; SeferTarihi must be at least
						// that long.
						String URL = "<Otobus><FirmaNo>"+Ara.FirmaNo+"</FirmaNo><KalkisAdi>"+
								Nereden+"</KalkisAdi><VarisAdi>"+Nereye+"</VarisAdi><Tarih>"
								+SeferTarihi.substring(0, 10)+"</Tarih><Saat>"+SeferSaati+
								"</Saat><HatNo>"+HatNo+"</HatNo><WebUyeNo>"+WebUyeNo+
								"</WebUyeNo><YolcuSayisi>1</YolcuSayisi></Otobus>";
						final ProgressDialog progress = new ProgressDialog(
								PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
						progress.setMessage("Yükleniyor...");
						progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progress.setCanceledOnTouchOutside(false);
						progress.show();
						String response = pd.postdata(
								getResources().getString(R.string.FirmaURL), URL);
						progress.dismiss();
						PopulateOtobusFiyat(response);
						// A failed fare lookup has already shown its error, so the sale stops
						// here.
						if (BiletFiyat == null) {
							return;
						}
						// Total price is the unit fare times the passenger count, for example a
						// fare of 50 for 2 names gives 100. BiletFiyat must hold a plain integer
						// or parseInt throws.
						BirimFiyat = Integer.parseInt(BiletFiyat);
						BiletFiyat = String.valueOf(BirimFiyat
								* AdiSoyadi.length);
						// Each bundle holds one or two keys and is merged into the intent with
						// putExtras. Two bundles both write "SeferTarih" with the same value, so
						// the merge order does not change the result.
						Bundle PnrXml = new Bundle();
						Bundle Email = new Bundle();
						Bundle Telefon = new Bundle();
						Bundle AdiSoyadi = new Bundle();
						Bundle kalkis = new Bundle();
						Bundle varis = new Bundle();
						Bundle tarih = new Bundle();
						Bundle birimFiyat = new Bundle();
						Bundle koltukNuFunction = new Bundle();
						Bundle koltukNuArray = new Bundle();
						Bundle hatNu = new Bundle();
						Bundle yolcuSayisi = new Bundle();
						Bundle maxRezerveTarihi = new Bundle();
						Bundle IslemTipi = new Bundle();
						Bundle rezerveTarihi = new Bundle();
						Bundle rezerveTarihSaat = new Bundle();
						Bundle sferTarih = new Bundle();
						Bundle sferSaat = new Bundle();
						rezerveTarihi.putString("SatisTipi",
								"RezervasyondanSatis");
						PnrXml.putString("PnrXml", RezerveXml);
						Email.putString("Email", PnrOzet.this.Email);
						Telefon.putString("Telefon", PnrOzet.this.Telefon);
						AdiSoyadi.putStringArray("AdiSoyadi", PnrOzet.this.AdiSoyadi);
						IslemTipi.putString("IslemTipi",
								mainData.islemTipi("Satis"));
						kalkis.putString("KalkisSehir", Nereden);
						varis.putString("VarisSehir", Nereye);
						tarih.putString("Saat", saat);
						tarih.putString("Tarih", tarihBundle);
						rezerveTarihSaat.putString("SeferTarih",
								PnrOzet.this.SeferTarihi);
						sferTarih.putString("SeferTarih",
								PnrOzet.this.SeferTarihi);
						sferSaat.putString("SeferSaat",
								PnrOzet.this.SeferSaati);
						SeferSayfa.TarihSeferSayfa = null;
						birimFiyat.putString("BirimFiyat",
								PnrOzet.this.BirimFiyat.toString());
						koltukNuFunction
								.putString("KoltukNuFunction", KoltukNu());
						koltukNuArray.putIntegerArrayList("KoltukNuArray",
								PnrOzet.this.koltukNu);
						hatNu.putString("hatNu", PnrOzet.this.HatNo);
						// Passenger count comes from list.size(), which matches AdiSoyadi.length
						// after parsing.
						yolcuSayisi.putString("YolcuSayisi",
								Integer.toString(list.size()));
						// The reservation deadline is sent as the fixed text "22", not the parsed
						// MaximumRezerveTarihiSaati.
						maxRezerveTarihi.putString("MaxRezerveTarihBundle",
								"22");
						intent.putExtras(rezerveTarihi);
						intent.putExtras(PnrXml);
						intent.putExtras(Email);
						intent.putExtras(Telefon);
						intent.putExtras(AdiSoyadi);
						intent.putExtras(IslemTipi);
						intent.putExtras(kalkis);
						intent.putExtras(varis);
						intent.putExtras(birimFiyat);
						intent.putExtras(koltukNuFunction);
						intent.putExtras(koltukNuArray);
						intent.putExtras(tarih);
						intent.putExtras(rezerveTarihSaat);
						intent.putExtras(yolcuSayisi);
						intent.putExtras(hatNu);
						intent.putExtras(maxRezerveTarihi);
						intent.putExtras(sferTarih);
						intent.putExtras(sferSaat);
						startActivity(intent);
					} else if (PnrDurum.equals("2")) {
						Intent intent = new Intent();
						intent.setClass(PnrOzet.this, Ara.class);
						startActivity(intent);
					}
				}
			});
			SatisPnrDetay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Per-seat sale. It uses the same fare lookup, but sends only this row's name
					// and seat with a passenger count of 1, and leaves BiletFiyat as the unit
					// fare.
					if (PnrDurum.equals("1")) {
						String URL = "<Otobus><FirmaNo>"+Ara.FirmaNo+"</FirmaNo><KalkisAdi>"+
								Nereden+"</KalkisAdi><VarisAdi>"+Nereye+"</VarisAdi><Tarih>"
								+SeferTarihi.substring(0, 10)+"</Tarih><Saat>"+SeferSaati+
								"</Saat><HatNo>"+HatNo+"</HatNo><WebUyeNo>"+WebUyeNo+
								"</WebUyeNo><YolcuSayisi>1</YolcuSayisi></Otobus>";
						final ProgressDialog progress = new ProgressDialog(
								PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
						progress.setMessage("Yükleniyor...");
						progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progress.setCanceledOnTouchOutside(false);
						progress.show();
						String response = pd.postdata(
								getResources().getString(R.string.FirmaURL), URL);
						progress.dismiss();
						PopulateOtobusFiyat(response);
						if (BiletFiyat == null) {
							return;
						}
						BirimFiyat = Integer.parseInt(BiletFiyat);
						String RezerveXml = "<RezervePnrNo>" + PrnNu
								+ "</RezervePnrNo>";
						;
						Intent intent = new Intent("com.melletor.huzur.SATISEKRAN");
						Bundle PnrXml = new Bundle();
						Bundle Email = new Bundle();
						Bundle Telefon = new Bundle();
						Bundle AdiSoyadi = new Bundle();
						Bundle kalkis = new Bundle();
						Bundle varis = new Bundle();
						Bundle tarih = new Bundle();
						Bundle birimFiyat = new Bundle();
						Bundle koltukNuFunction = new Bundle();
						Bundle koltukNuArray = new Bundle();
						Bundle hatNu = new Bundle();
						Bundle yolcuSayisi = new Bundle();
						Bundle maxRezerveTarihi = new Bundle();
						Bundle IslemTipi = new Bundle();
						Bundle rezerveTarihi = new Bundle();
						Bundle rezerveTarihSaat = new Bundle();
						Bundle sferTarih = new Bundle();
						Bundle sferSaat = new Bundle();
						rezerveTarihi.putString("SatisTipi",
								"RezervasyondanSatis");
						PnrXml.putString("PnrXml", RezerveXml);
						Email.putString("Email", PnrOzet.this.Email);
						Telefon.putString("Telefon", PnrOzet.this.Telefon);
						// A one-element array built from this row's name, so the sale screen sees
						// a single passenger.
						AdiSoyadi.putStringArray("AdiSoyadi", new String[] { PnrOzet.this.AdiSoyadi[position] });
						IslemTipi.putString("IslemTipi",
								mainData.islemTipi("Satis"));
						kalkis.putString("KalkisSehir", Nereden);
						varis.putString("VarisSehir", Nereye);
						tarih.putString("Saat", saat);
						tarih.putString("Tarih", tarihBundle);
						rezerveTarihSaat.putString("SeferTarih",
								PnrOzet.this.SeferTarihi);
						sferTarih.putString("SeferTarih",
								PnrOzet.this.SeferTarihi);
						sferSaat.putString("SeferSaat",
								PnrOzet.this.SeferSaati);
						SeferSayfa.TarihSeferSayfa = null;
						birimFiyat.putString("BirimFiyat",
								PnrOzet.this.BirimFiyat.toString());
						koltukNuFunction.putString("KoltukNuFunction",
								pnrDetay[position][1]);
						// A local list holding just this row's seat; it shadows the koltukNu field
						// so the PNR's other seats are not sent.
						ArrayList<Integer> koltukNu = new ArrayList<Integer>();
						koltukNu.add(Integer
								.parseInt(pnrDetay[position][1]));
						koltukNuArray.putIntegerArrayList("KoltukNuArray",
								koltukNu);
						hatNu.putString("hatNu", PnrOzet.this.HatNo);
						yolcuSayisi.putString("YolcuSayisi", "1");
						maxRezerveTarihi.putString("MaxRezerveTarihBundle",
								"22");
						intent.putExtras(rezerveTarihi);
						intent.putExtras(PnrXml);
						intent.putExtras(Email);
						intent.putExtras(Telefon);
						intent.putExtras(AdiSoyadi);
						intent.putExtras(IslemTipi);
						intent.putExtras(kalkis);
						intent.putExtras(varis);
						intent.putExtras(birimFiyat);
						intent.putExtras(koltukNuFunction);
						intent.putExtras(koltukNuArray);
						intent.putExtras(tarih);
						intent.putExtras(rezerveTarihSaat);
						intent.putExtras(yolcuSayisi);
						intent.putExtras(hatNu);
						intent.putExtras(maxRezerveTarihi);
						intent.putExtras(sferTarih);
						intent.putExtras(sferSaat);
						startActivity(intent);
					} else if (PnrDurum.equals("2")) {
						Intent intent = new Intent();
						intent.setClass(PnrOzet.this, Ara.class);
						startActivity(intent);
					}
				}
			});
			iadeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final ProgressDialog progress = new ProgressDialog(
							PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
					progress.setMessage("Yükleniyor...");
					progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progress.setCanceledOnTouchOutside(false);
					progress.show();

					// PnrIslemTip 8 for the whole PNR, with PnrSatisIptalTutar set to BiletFiyat,
					// which populateList set to the total, or to the internet fare for status "1".
					message = pd.postdata(
							getResources().getString(R.string.FirmaURL),
							"<PnrIslem>"
									+ "<PnrNo>"
									+ PrnNu
									+ "</PnrNo>"
									+ "<PnrKoltukNo>0</PnrKoltukNo>"
									+ "<WebUyeNo>"
									+ WebUyeNo
									+ "</WebUyeNo>"
									+ "<PnrIslemTip>"
									+ String.valueOf(8)
									+ "</PnrIslemTip>"
									+ "<PnrSatisIptalTutar>"
									+ BiletFiyat
									+ "</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>");
					progress.dismiss();
					Pattern pattern = Pattern.compile(
							Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
					Matcher matcher = pattern.matcher(message);
					if (matcher.find()) {
						message = "Biletiniz İade Edilmiştir.";
						message();
					} else {
						message = "İşlem Sırasında HATA oluşmuştur.";
						message();
					}
				}
			});
			iadeDetay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final ProgressDialog progress = new ProgressDialog(
							PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
					progress.setMessage("Yükleniyor...");
					progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progress.setCanceledOnTouchOutside(false);
					progress.show();
					// PnrIslemTip 8 for this row's seat, with the amount set to BirimFiyat, the
					// per-seat price.
					message = pd.postdata(
							getResources().getString(R.string.FirmaURL), ""
									+ "<PnrIslem>" + "<PnrNo>" + PrnNu
									+ "</PnrNo>" + "<PnrKoltukNo>"
									+ pnrDetay[position][1] + "</PnrKoltukNo>"
									+ "<WebUyeNo>" + WebUyeNo + "</WebUyeNo>"
									+ "<PnrIslemTip>" + String.valueOf(8)
									+ "</PnrIslemTip>" + "<PnrSatisIptalTutar>"
									+ BirimFiyat.toString()
									+ "</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>");
					progress.dismiss();
					Pattern pattern = Pattern.compile(
							Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
					Matcher matcher = pattern.matcher(message);
					if (matcher.find()) {
						message = "Biletiniz İade Edilmiştir.";
						message();
					} else {
						message = "İşlem Sırasında HATA oluşmuştur.";
						message();
					}
				}
			});
			// Status "0" shows the seat and whole-PNR buttons for PnrIslemTip 2 and the price
			// column. The refund buttons appear only when Ara.BiletIptalAktif is "1".
			if (PnrDurum.equals("0")) {
				AcikAlPnrDetay.setVisibility(View.VISIBLE);
				AcikAlPnr.setVisibility(View.VISIBLE);
				KoltukNuText.setText("Koltuk No");
				FiyatCinsiyetText.setText("Fiyat");
				// Drops the last two characters of the raw price, for example "45.0000" becomes
				// "45.00 TL". This needs column 2, which is filled only when PnrDurum is not "1".
				text3.setText(pnrDetay[position][2].substring(0,
						pnrDetay[position][2].length() - 2)
						+ " TL");

				if (Ara.BiletIptalAktif.equals("1")) {
					iadeButton.setVisibility(View.VISIBLE);
					iadeDetay.setVisibility(View.VISIBLE);
				}
			}
			// Status "1" shows the option layout, the sale and cancel buttons, and a gender column
			// in place of the price, because those rows carry no price.
			if (PnrDurum.equals("1")) {
				LinearLayout opsiyon = (LinearLayout) row
						.findViewById(R.id.OpsiyonLinear);
				opsiyon.setVisibility(View.VISIBLE);
				SatisPnr.setVisibility(View.VISIBLE);
				IptalPnrDetay.setVisibility(View.VISIBLE);
				IptalPnr.setVisibility(View.VISIBLE);
				KoltukNuText.setText("Koltuk No");
				FiyatCinsiyetText.setText("Cinsiyet");
				text3.setText(pnrDetay[position][4]);
				SatisPnrDetay.setVisibility(View.VISIBLE);
			}
			// Status "2" keeps the per-seat sale button's space but hides it, and shows the
			// whole-PNR button, which leads back to Ara.
			if (PnrDurum.equals("2")) {
				SatisPnrDetay.setVisibility(View.INVISIBLE);
				SatisPnr.setVisibility(View.VISIBLE);
				KoltukNuText.setText("Yolcu Sayısı:");
				FiyatCinsiyetText.setText("Fiyat:");
				text3.setText(pnrDetay[position][2].substring(0,
						pnrDetay[position][2].length() - 2)
						+ " TL");
			}
			return row;
		}
	}

	/**
	 * Returns the text of the element's first child when that child is text or CDATA, otherwise
	 * "?". A null element, such as a tag missing from a row, throws NullPointerException and ends
	 * the caller's parse.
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
	 * Shows a progress dialog before and dismisses it after a doInBackground that returns null at
	 * once; the bottom-menu buttons start one just before launching their next screen.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

		/**
		 * Created together with the task, so each execute() uses its own dialog bound to this
		 * activity.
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
