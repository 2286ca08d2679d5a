/*
 * Loads one reservation from the XML string passed in the "Veri" extra and keeps only the "Table"
 * rows whose PNRNo equals the "PnrNu" extra. It shows them as a list with one row per passenger,
 * and optionally sets or cancels a reminder alarm. populateList must run before the list is built,
 * because it fills the instance fields (pnrDetay, AdiSoyadi, list, PnrDurum, prices, route and
 * times) that the adapter and every click handler read. The row buttons post PnrIslem XML requests
 * to the company URL and show the reply through message(), which then leads to BiletSayfa. The
 * sale buttons first fetch a fresh "Normal" fare, then open the sale screen with the reservation
 * data. Parsing also writes static fields in SeferSayfa and KoltukSayfa.
 */
package com.melletor.ozsivaskizilirmak;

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
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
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
 * Screen for a single reservation. All of its parsed state lives in instance fields, which
 * populateList fills once from onCreate.
 */
public class PnrOzet extends Activity {
	/**
	 * When Ilkislem is "1" the back key opens Ara instead of finishing this screen; otherwise the
	 * activity finishes. It returns false in both cases, so the event is not reported as consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Ilkislem != null && Ilkislem.equals("1")) {
				Intent i = new Intent();
				i.setClass(PnrOzet.this, Ara.class);
				startActivity(i);
			} else
				finish();
		}
		return false;
	}

	/**
	 * Sets an RTC_WAKEUP alarm that hands the notification to NotificationPublisher at the
	 * wall-clock time in delay, or cancels that alarm when cancel is true. Both branches build the
	 * same request code and target class, so a later cancel call finds the alarm set earlier for
	 * the same PNR.
	 */
	private void scheduleNotification(Notification notification, long delay,
			Boolean cancel) {

		// The request code is the sum of the char codes at index 0 and 5, so PrnNu needs at least
		// six characters. For example, 'A' (65) plus 'D' (68) gives 133.
		Integer not = PrnNu.charAt(0) + PrnNu.charAt(5);
		if (!cancel) {
			Intent notificationIntent = new Intent(this,
					NotificationPublisher.class);
			notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID,
					not);
			notificationIntent.putExtra(NotificationPublisher.NOTIFICATION,
					notification);
			// FLAG_UPDATE_CURRENT makes a repeated schedule for the same PNR replace the extras of
			// the existing pending intent instead of creating a second one.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, not,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// delay is a wall-clock time in milliseconds
			alarmManager.set(AlarmManager.RTC_WAKEUP, delay,
					pendingIntent);
		} else {
			Intent notificationIntent = new Intent(this,
					NotificationPublisher.class);
			notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID,
					not);
			notificationIntent.putExtra(NotificationPublisher.NOTIFICATION,
					notification);
			// PendingIntent matching ignores extras, so this intent matches the one scheduled
			// above as long as the request code and component are the same.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, not,
					notificationIntent, 0);

			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
		}
	}

	/**
	 * Builds the reminder with the given title and text. Tapping it opens main with CLEAR_TOP and
	 * SINGLE_TOP, so an existing main instance is brought forward rather than stacked again.
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	private Notification getNotification(String content, String Baslik) {
		Notification.Builder builder = new Notification.Builder(this);
		builder.setContentTitle(Baslik);
		builder.setContentText(content);
		builder.setSmallIcon(R.drawable.ic_launcher);
		Intent intent = new Intent(this, main.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addNextIntent(intent);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, 0);
		builder.setContentIntent(pendingIntent);
		return builder.build();
	}

	/**
	 * Parses a timestamp with a numeric zone offset after the seconds. On any parse failure it
	 * prints the stack trace and returns null, which onCreate treats as "no reminder".
	 */
	public static Date convertFromStringToDateTimeZZZZ(String dateInStr) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ssZZZZZ");
		Date date = null;
		try {
			date = formatter.parse(dateInStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return date;
	}

	String[] text = { "One", "Two", "Three", "Four", "Five", "Six", "Seven",
			"Eight", "Nine", "Ten" };
	/**
	 * One row per matching passenger, with columns 0 name, 1 seat, 2 ticket price, 3 transaction
	 * date and 4 gender. Only the first i2 rows are filled; the rest stay null.
	 */
	String[][] pnrDetay;
	/**
	 * Passenger names, trimmed at the end of populateList to exactly the number of matching rows.
	 * Its length is the passenger count used in price totals.
	 */
	String[] AdiSoyadi;
	/**
	 * One map per matching passenger. Its size drives the adapter's row count, so list position n
	 * lines up with pnrDetay row n.
	 */
	final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	String BundlePnrNu = "";
	String PrnNu = "", Veri = "", Nereden = "", Nereye = "", Nezaman = "",
			BiletFiyat = "", PnrDurum = "", message = "", saat = "",
			tarihBundle = "", YerelTarihSaat = "", HatNo = "", Email = "",
			Telefon = "", WebUyeNo = "0", SeferTarihi = "", SeferSaati = "",MaximumRezerveTarihiSaati;
	/**
	 * Unit ticket price as a whole number. populateList sets it from Bilet_Fiyati, and the sale
	 * buttons reset it from the fresh fare.
	 */
	Integer BirimFiyat = 0;
	/**
	 * Taken from the "Ilkislem" extra and may be null. The value "1" enables the reminder logic
	 * and changes back-key behaviour.
	 */
	String Ilkislem = "0";

	/**
	 * With no network, only a dialog is shown and nothing is parsed or built. Otherwise the steps
	 * run in order: read prefs and extras, parse the data, wire the bottom menu, handle the
	 * reminder, then build the banner and the passenger list.
	 */
	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnrozetthema);

		if (!isConn()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Bağlantı Sağlanamadı.");
			builder.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			builder.setPositiveButton("Ok", null);
			builder.show();

		} else {

			SharedPreferences prefs = this.getSharedPreferences(
					getApplicationInfo().packageName, Context.MODE_PRIVATE);
			// Cleared before parsing so that a value left over from an earlier screen is not shown
			// if this PNR lacks an Internet_saati entry.
			SeferSayfa.YerelInternetSaat = null;

			WebUyeNo = prefs.getString("WebUyeNo", "0");
			// A stored empty member number is sent as "0", the same as a missing preference.
			if (WebUyeNo.equals(""))
				WebUyeNo = "0";

			Bundle getPnrNo = getIntent().getExtras();
			Bundle getAdTel = getIntent().getExtras();
			Bundle getVeri = getIntent().getExtras();
			BundlePnrNu = getPnrNo.getString("PnrNu");
			getAdTel.getString("AdTel");
			Veri = getVeri.getString("Veri");
			Ilkislem = getVeri.getString("Ilkislem");
			// populateList must precede the reminder and the adapter, because both read PnrDurum,
			// YerelTarihSaat and the passenger arrays that it fills.
			populateList(Veri);
			AltMenu();
			// Status "0" sets an alarm 3 hours before YerelTarihSaat, and status "1" sets one 4
			// hours before. For example, a local departure time of 10:00 gives an alarm at 07:00
			// for status "0". Any other status leaves the text empty, so nothing is scheduled.
			if (Ilkislem != null && Ilkislem.equals("1")) {
				String not = "";
				Calendar cal = Calendar.getInstance();
				if (PnrDurum.equals("0")) {
					Date result = convertFromStringToDateTimeZZZZ(YerelTarihSaat);
					SimpleDateFormat dtf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					not = "Seyahatinizin başlamasına çok kısa bir süre kaldı";
					// If the time cannot be parsed, the text is cleared, which blocks scheduling
					// below even though the calendar still holds the current time.
					if (result != null) cal.setTime(result); else not = "";
					cal.add(Calendar.HOUR, -3);

				} else if (PnrDurum.equals("1")) {
					Date result = convertFromStringToDateTimeZZZZ(YerelTarihSaat);
					SimpleDateFormat dtf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					not = "Rezervasyon sürenizin dolmasına çok kısa zaman kaldı";
					if (result != null) cal.setTime(result); else not = "";
					cal.add(Calendar.HOUR, -4);
				}
				// A status containing "IPTAL" cancels the alarm for this PNR instead of setting
				// one. Cancel matching does not depend on the text or time passed.
				if (!PnrDurum.contains("IPTAL")) {
					if (!not.equals(""))
					scheduleNotification(getNotification(not, "Hatırlatma"),
							cal.getTimeInMillis(), false);
				} else
					scheduleNotification(getNotification(not, "Hatırlatma"),
							cal.getTimeInMillis(), true);
			}
			LinearLayout banner = (LinearLayout) findViewById(R.id.imageBanner);
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			// The banner spans the screen width, and its height is a quarter of that width; a
			// 1080-pixel-wide display gives a 1080×270 banner.
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					display.getWidth() /* ekran genişliğine göre banner */,
					display.getWidth() / 4);
			banner.setLayoutParams(params2);
			ImageView im = new ImageView(this);
			// The image URL is the FirmaLogoURL resource followed by Ara.FirmaNo and "b1.jpg". The
			// loaded image becomes the banner background only on success; on error the banner
			// keeps its layout background.
			Picasso.with(this)
					.load(getResources().getString(R.string.FirmaLogoURL)
							+ Ara.FirmaNo + "b1.jpg").into(im, new Callback() {
						@Override
						public void onSuccess() {
							banner.setBackground((BitmapDrawable) im.getDrawable());
						}

						@Override
						public void onError() {
						}
					});

			ListView listView = new ListView(this);
			LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			listParams.gravity = Gravity.CENTER;
			listView.setLayoutParams(listParams);
			listView.setDividerHeight(0);
			// The adapter reads the fields filled by populateList, so it shows one row per
			// matching passenger.
			final MyCustomAdapter adapter = new MyCustomAdapter();
			listView.setAdapter(adapter);
			listParams.gravity = Gravity.CENTER;
			LinearLayout l = (LinearLayout) findViewById(R.id.mailLayout);
			l.addView(listView);

		}
	}

	/**
	 * Returns true only when there is an active network and it reports itself connected.
	 */
	public boolean isConn() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		if (activeInfo != null && activeInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Wires the four bottom buttons. Each one first runs the empty arkaPlanIsleri task, which
	 * briefly shows a progress dialog, then starts its target screen. Two targets are named by
	 * class and two by action string.
	 */
	public void AltMenu() {

		Button mainPage = (Button) findViewById(R.id.button1);
		Button ticket = (Button) findViewById(R.id.button2);
		Button uyelik = (Button) findViewById(R.id.button3);
		Button daha = (Button) findViewById(R.id.button4);

		// The membership button is removed from the layout when Ara.UyelikAktif is "0", so its
		// listener can never fire.
		if (Ara.UyelikAktif.equals("0")) {
			uyelik.setVisibility(View.GONE);
		}
		mainPage.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				arkaPlanIsleri arkafon = new arkaPlanIsleri();
				arkafon.execute();
				Intent i = new Intent();
				i.setClass(PnrOzet.this, Ara.class);
				startActivity(i);
			}
		});
		ticket.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				arkaPlanIsleri arkafon = new arkaPlanIsleri();
				arkafon.execute();
				Intent i = new Intent();
				i.setClass(PnrOzet.this, BiletSayfa.class);
				startActivity(i);
			}
		});
		uyelik.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				arkaPlanIsleri arkafon = new arkaPlanIsleri();
				arkafon.execute();
				// The action string must be declared by an activity in the manifest, or
				// startActivity throws. "GirisIslem" is set to "Giris" for the target screen.
				Intent i = new Intent(
						"com.melletor.ozsivaskizilirmak.UYELIKSAYFA");
				Bundle basla = new Bundle();
				basla.putString("GirisIslem", "Giris");
				i.putExtras(basla);
				startActivity(i);
			}
		});

		daha.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				arkaPlanIsleri arkafon = new arkaPlanIsleri();
				arkafon.execute();
				Intent i = new Intent("com.melletor.ozsivaskizilirmak.DAHAFAZLA");
				startActivity(i);
			}
		});

	}

	/**
	 * Parses a fare reply and sets BiletFiyat to the BiletFiyati of the SeyahatTipleri entry whose
	 * SeyahatAdi is "Normal". BiletFiyat is reset to empty first, so callers can test for "" to
	 * detect failure.
	 */
	private void PopulateOtobusFiyat(String respons) {
		BiletFiyat = "";
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(respons));
			Document doc = db.parse(is);
			NodeList nl;
			nl = doc.getElementsByTagName("SeyahatTipleri");

			Element e;
			Element e2;
			// looping through all SeyahatTipleri nodes
			for (int i = 0; i < nl.getLength(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				e = (Element) nl.item(i);
				e2 = (Element) e.getElementsByTagName("SeyahatAdi").item(0);
				// If several entries are named "Normal", the last one wins. A missing SeyahatAdi
				// tag passes null to getCharacterDataFromElement, which throws into the catch
				// below.
				if (getCharacterDataFromElement(e2).equals("Normal")) {
					e2 = (Element) e.getElementsByTagName("BiletFiyati").item(0);
					BiletFiyat=getCharacterDataFromElement(e2);
				}
		
			}
			// Having no "Normal" entry is treated like a parse error, so the user sees both the
			// inline dialog and AlertDialogActivity.
			if (BiletFiyat.equals(""))
				throw new Exception();
		} catch (Exception e) {
			AlertDialog.Builder alert2 = new AlertDialog.Builder(this);
			alert2.setMessage("hata");
			alert2.setPositiveButton("Ok", null);
			alert2.show();
			Intent hata = new Intent(this, AlertDialogActivity.class);
			hata.putExtra("hataBaslik", "HATA OLUŞTU");
			hata.putExtra("hataMesaj", "Lütfen tekrar deneyiniz.");
			startActivity(hata);
		}
	}

	/**
	 * Walks every "Table" element, copies the fields of rows that match BundlePnrNu into the
	 * shared fields and arrays, then reads the "Sefer" elements for local time and, for status
	 * "1", the internet fare. Non-matching rows are skipped without being counted, so passengers
	 * are packed into indexes 0 to i2-1.
	 */
	private void populateList(String respons) {
		try {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(respons));
			Document doc = db.parse(is);
			NodeList nl = doc.getElementsByTagName("Table");
			NodeList nl2 = doc.getElementsByTagName("Sefer");

			Element e;

			HashMap<String, String> map = new HashMap<String, String>();
			// list is emptied first so that the adapter count equals only this parse's passengers.
			list.clear();
			// Sized to all Table rows because the number of matches is not known yet. Rows past i2
			// stay unused.
			pnrDetay = new String[nl.getLength()][5];
			AdiSoyadi = new String[nl.getLength()];
			int i2 = 0;

			for (int i = 0; i < nl.getLength(); i++) {

				Element table = (Element) nl.item(i);

				e = (Element) table.getElementsByTagName("PNRNo").item(0);
				String satirPnr = getCharacterDataFromElement(e);
				// Route, status and date fields are overwritten on every matching row, so the last
				// matching row decides their final values.
				if (BundlePnrNu.equals(satirPnr)) {
					PrnNu = satirPnr;
					e = (Element) table.getElementsByTagName("Sefer_Tarihi").item(0);
					SeferTarihi=getCharacterDataFromElement(e);
					
					// One calendar is reused: Sefer_Tarihi is parsed first, and then
					// Internet_saati overwrites it. If the second parse fails, Nezaman falls back
					// to the departure date.
					final Calendar cal = Calendar.getInstance();
					SimpleDateFormat d1 = new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss");
					try {
						cal.setTime(d1.parse(getCharacterDataFromElement(e)));
					} catch (ParseException e2) {
						e2.printStackTrace();
					}
					
					
					e = (Element) table.getElementsByTagName("Sefer_Saati").item(0);
					SeferSaati=getCharacterDataFromElement(e);
					
					
					
					e = (Element) table.getElementsByTagName("PNRDurum").item(0);
					PnrDurum = getCharacterDataFromElement(e);

					e = (Element) table.getElementsByTagName("Internet_saati")
							.item(0);

					try {
						cal.setTime(d1.parse(getCharacterDataFromElement(e)));
					} catch (ParseException e2) {
						e2.printStackTrace();
					}
					// Produces day.month.year hour.minute, with a dot between hour and minute as
					// well.
					Nezaman = String.format("%td.%tm.%tY %tH.%tM", cal, cal,
							cal, cal, cal);
					// The server's placeholder time becomes an empty string, which hides the
					// nezamanLayout row in the adapter.
					if (Nezaman.equals("01.01.1900 00.00")) {
						Nezaman = "";
					}
					// Published as a static for SeferSayfa as day-of-month, short month, year and
					// weekday, in the default locale.
					SeferSayfa.YerelInternetSaat = String.format(
							"%te %tb %tY %tA", cal, cal, cal, cal);
					// Rezerve_Saati is read only for statuses other than "0" and "2". Otherwise
					// MaximumRezerveTarihiSaati stays null, and the header shows an empty text.
					if (!PnrDurum.equals("0") && !PnrDurum.equals("2")) {
						e = (Element) table.getElementsByTagName("Rezerve_Saati")
								.item(0);
						try {
							cal.setTime(d1.parse(getCharacterDataFromElement(e)));
							MaximumRezerveTarihiSaati = String.format("%td.%tm.%tY %tH.%tM",
									cal, cal, cal, cal, cal);
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
					}

					e = (Element) table.getElementsByTagName("KalkisYeri").item(0);
					Nereden = getCharacterDataFromElement(e);
					e = (Element) table.getElementsByTagName("VarisYeri").item(0);
					Nereye = getCharacterDataFromElement(e);

					e = (Element) table.getElementsByTagName("Adi_Soyadi").item(0);
					map.put("AdiSoyadi", getCharacterDataFromElement(e));
					pnrDetay[i2][0] = getCharacterDataFromElement(e);
					AdiSoyadi[i2] = getCharacterDataFromElement(e);

					e = (Element) table.getElementsByTagName("Koltuk_No").item(0);

					map.put("KoltukNo", getCharacterDataFromElement(e));
					pnrDetay[i2][1] = getCharacterDataFromElement(e);
					// Seat numbers must be plain integers, or NumberFormatException aborts the
					// whole parse into the catch.
					koltukNu.add(Integer.parseInt(getCharacterDataFromElement(e)));

					e = (Element) table.getElementsByTagName("Hat_No").item(0);
					HatNo = getCharacterDataFromElement(e);

					e = (Element) table.getElementsByTagName("Islem_Tarihi")
							.item(0);
					map.put("IslemTarihi", getCharacterDataFromElement(e));
					pnrDetay[i2][3] = getCharacterDataFromElement(e);

					e = (Element) table.getElementsByTagName("Cinsiyet").item(0);
					pnrDetay[i2][4] = getCharacterDataFromElement(e);
					// A static shared with KoltukSayfa: "Bay" maps to "2" and any other value to
					// "1". The last matching passenger decides it.
					if (getCharacterDataFromElement(e).equals("Bay"))
						KoltukSayfa.cinsiyet = "2";
					else
						KoltukSayfa.cinsiyet = "1";

					e = (Element) table.getElementsByTagName("Email").item(0);
					Email = getCharacterDataFromElement(e);

					e = (Element) table.getElementsByTagName("Telefon").item(0);
					Telefon = getCharacterDataFromElement(e);

					e = (Element) table.getElementsByTagName("SeferTakipNo").item(0);
					SeferSayfa.SeferTakip=getCharacterDataFromElement(e);

					// For status "1" the price column stays null. This is why status-"1" rows show
					// gender instead of price and the sale buttons fetch a fare.
					if (!PnrDurum.equals("1")) {
						e = (Element) table.getElementsByTagName("Bilet_Fiyati")
								.item(0);
						map.put("BiletFiyati", getCharacterDataFromElement(e));
						pnrDetay[i2][2] = getCharacterDataFromElement(e);
						// The last five characters are dropped before parsing, so a price text
						// such as 45.0000 gives a unit price of 45.
						BirimFiyat = Integer.parseInt(pnrDetay[i2][2].substring(0,pnrDetay[i2][2].length() - 5));
					}
					// i2 counts matches and is also the next free row. The map is stored and a
					// fresh one started only for matching rows.
					i2++;
					list.add(map);
					map = new HashMap<String, String>();
				}
			}
			AdiSoyadi = Arrays.copyOf(AdiSoyadi, i2);
			// Each "Sefer" element overwrites the local time fields, so the last one wins.
			// YerelTarihSaat feeds the reminder in onCreate.
			for (int i = 0; i < nl2.getLength(); i++) {
				Element sefer = (Element) nl2.item(i);

				e = (Element) sefer.getElementsByTagName("YerelTarihSaat").item(0);

				// For a value such as yyyy-MM-ddTHH:mm:ss…, tarihBundle gets the first 11
				// characters (date plus the 'T') and saat gets HH:mm. Shorter values throw into
				// the catch.
				tarihBundle = getCharacterDataFromElement(e).substring(0, 11);
				saat = getCharacterDataFromElement(e).substring(11, 16);
				YerelTarihSaat = getCharacterDataFromElement(e);

				if (PnrDurum.equals("1")) {
					e = (Element) sefer.getElementsByTagName("BiletFiyatiInternet")
							.item(0);
					BiletFiyat = getCharacterDataFromElement(e);
				}
			}
			// The total is the unit price times the passenger count, for example 45 × 3 gives
			// "135". This replaces any value the Sefer loop put in BiletFiyat.
			BiletFiyat = Integer.toString(Integer.parseInt(BirimFiyat.toString()) * AdiSoyadi.length);
		} catch (Exception e) {
			Intent hata = new Intent(this, AlertDialogActivity.class);
			hata.putExtra("hataBaslik", "HATA OLUŞTU");
			hata.putExtra("hataMesaj", "Lütfen tekrar deneyiniz.");
			startActivity(hata);
		}
	}

	/**
	 * Seat numbers of matching passengers in parse order. It is not cleared in populateList and is
	 * passed whole to the sale screen.
	 */
	ArrayList<Integer> koltukNu = new ArrayList<Integer>();

	/**
	 * Joins the seat numbers with a comma and three spaces; seats 3 and 7 give "3,   7". An empty
	 * list gives "".
	 */
	public String KoltukNu() {
		String gidecekKoltuklar = "";
		if (koltukNu.size() != 0)
			for (int i = 0; i < koltukNu.size(); i++) {
				gidecekKoltuklar += koltukNu.get(i).toString();
				if (i != koltukNu.size() - 1)
					gidecekKoltuklar += ",   ";
			}
		return gidecekKoltuklar;
	}

	/**
	 * Builds one passenger row per list entry. Row-level buttons act on pnrDetay[position], and
	 * header buttons act on the whole PNR.
	 */
	class MyCustomAdapter extends BaseAdapter {

		String[] data_text = null;
		int[] data_image = null;

		public MyCustomAdapter() {
		}

		/**
		 * Equals i2 from populateList, so every position has a filled pnrDetay row.
		 */
		public int getCount() {
			return list.size();
		}

		/**
		 * Rows are drawn straight from pnrDetay, so no item object is returned.
		 */
		public String getItem(int arg0) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View rowView, ViewGroup parent) {

			// A new row is inflated on every call and the recycled view is ignored, so visibility
			// changes below always start from the layout defaults.
			rowView = getLayoutInflater().inflate(R.layout.pnrozetlist, parent,
					false);

			LinearLayout linsayfa = (LinearLayout) rowView.findViewById(R.id.ToplamUcretTextLayout);
			LinearLayout liclist = (LinearLayout) rowView.findViewById(R.id.PnrOzetListLayout);
			LinearLayout ndate = (LinearLayout) rowView.findViewById(R.id.nezamanLayout);
			// Only the first row keeps the header blocks (total or reservation-time text and the
			// whole-PNR buttons). Later rows show just the passenger part.
			if (position != 0) {
				linsayfa.setVisibility(View.GONE);
				liclist.setVisibility(View.GONE);
			}
			// An empty Nezaman is the 1900 placeholder or a missing value, so the date line is
			// hidden.
			if (Nezaman.equals(""))
				ndate.setVisibility(View.GONE);
			TextView pnrnotext, neredentext, neretext, tarihtext, ucrettext, textAdiSoyadi, textKoltukNu, FiyatCinsiyet, islemTarihi;
			Button satisPnrDetay, iptalPnrDetay, acikAlPnrDetay, satisPnr, acikAlPnr, iptalPnr, iadebtn, iadedetay;
			pnrnotext = (TextView) rowView.findViewById(R.id.PnrNoText);
			neredentext = (TextView) rowView.findViewById(R.id.NeredenText);
			neretext = (TextView) rowView.findViewById(R.id.NereyeText);
			tarihtext = (TextView) rowView.findViewById(R.id.TarihText);
			ucrettext = (TextView) rowView.findViewById(R.id.ToplamUcretText);
			satisPnrDetay = (Button) rowView.findViewById(R.id.SatisPnrDetay);
			iptalPnrDetay = (Button) rowView.findViewById(R.id.IptalPnrDetay);
			acikAlPnrDetay = (Button) rowView.findViewById(R.id.AcikAlPnrDetay);
			satisPnr = (Button) rowView.findViewById(R.id.SatisPnr);
			iptalPnr = (Button) rowView.findViewById(R.id.IptalPnr);
			acikAlPnr = (Button) rowView.findViewById(R.id.AcikAlPnr);
			iadebtn = (Button) rowView.findViewById(R.id.iadeButton);
			iadedetay = (Button) rowView.findViewById(R.id.iadeDetay);
			textAdiSoyadi = (TextView) rowView.findViewById(R.id.text1);
			textKoltukNu = (TextView) rowView.findViewById(R.id.text2);
			FiyatCinsiyet = (TextView) rowView
					.findViewById(R.id.FiyatCinsiyetText);
			TextView fiyatCinsiyetDeger = (TextView) rowView.findViewById(R.id.text3);
			islemTarihi = (TextView) rowView.findViewById(R.id.text4);
			TextView koltukNuText = (TextView) rowView.findViewById(R.id.KoltukNuText);
			pnrnotext.setText(PrnNu);
			neredentext.setText(Nereden);
			neretext.setText(Nereye);
			tarihtext.setText(Nezaman);
			// This text view shows MaximumRezerveTarihiSaati, which is null (blank) unless the
			// status reads Rezerve_Saati.
			ucrettext.setText(MaximumRezerveTarihiSaati);
			textAdiSoyadi.setText(pnrDetay[position][0]);
			textKoltukNu.setText(pnrDetay[position][1]);
			// Rearranges a yyyy-MM-ddTHH:mm… transaction date into dd-MM-yyyy HH:mm: characters
			// 8–10 give the day, 4–7 give "-MM", then "-", the year and the time. The value needs
			// at least 16 characters.
			islemTarihi.setText(pnrDetay[position][3]
					.subSequence(8, 10)
					.toString()
					+ pnrDetay[position][3].subSequence(4, 7).toString()
					+ "-"
					+ pnrDetay[position][3].subSequence(0, 4).toString()
					+ " "
					+ pnrDetay[position][3].subSequence(11, 16).toString());
			// One postData instance is shared by all handlers of this row. Each handler waits for
			// the postdata reply before dismissing its dialog.
			final postData postRequest = new postData();
			acikAlPnr.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					final ProgressDialog dialog = new ProgressDialog(
							PnrOzet.this, AlertDialog.THEME_HOLO_DARK);
					dialog.setMessage("Yükleniyor...");
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					// Whole-PNR request with seat 0 and PnrIslemTip 2. The detail variant below
					// sends this row's seat number instead.
					message = postRequest
							.postdata(
									getResources().getString(R.string.FirmaURL), 

																				
									"<PnrIslem><PnrNo>"
											+ PrnNu
									+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"
											+ WebUyeNo
											+"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>");
					dialog.dismiss();
					// Success means the reply contains "true" in any letter case. Either way, the
					// outcome text goes through message(), which then leads to BiletSayfa.
					if (Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find()) {
						message = "Biletiniz Açığa Alınmıştır.";
						message();
					} else {
						message = "İşlem Sırasında HATA oluşmuştur.";
						message();
					}
				}
			});
			// Same request as above, but limited to this row's seat through PnrKoltukNo.
			acikAlPnrDetay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					final ProgressDialog dialog = new ProgressDialog(
							PnrOzet.this, AlertDialog.THEME_HOLO_DARK);
					dialog.setMessage("Yükleniyor...");
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					message = postRequest
							.postdata(
									getResources().getString(R.string.FirmaURL),
									"<PnrIslem><PnrNo>"
											+ PrnNu
											+ "</PnrNo><PnrKoltukNo>"
											+ pnrDetay[position][1]
											+ "</PnrKoltukNo><WebUyeNo>"
											+ WebUyeNo
											+"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>");
					dialog.dismiss();
					if (Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find()) {
						message = "Biletiniz Açığa Alınmıştır.";
						message();
					} else {
						message = "İşlem Sırasında HATA oluşmuştur.";
						message();
					}
				}
			});
			iptalPnr.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					final ProgressDialog dialog = new ProgressDialog(
							PnrOzet.this, AlertDialog.THEME_HOLO_DARK);
					dialog.setMessage("Yükleniyor...");
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					// Same shape as the requests above with PnrIslemTip 1. The per-seat variant
					// follows.
					message = postRequest
							.postdata(
									getResources().getString(R.string.FirmaURL),
									"<PnrIslem><PnrNo>"
											+ PrnNu
											+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"
											+ WebUyeNo
											+"</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>");
					dialog.dismiss();
					if (Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find()) {
						message = "Biletiniz İptal Edilmiştir.";
						message();
					} else {
						message = "İşlem Sırasında HATA oluşmuştur.";
						message();
					}
				}
			});
			iptalPnrDetay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					final ProgressDialog dialog = new ProgressDialog(
							PnrOzet.this, AlertDialog.THEME_HOLO_DARK);
					dialog.setMessage("Yükleniyor...");
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					message = postRequest
							.postdata(
									getResources().getString(R.string.FirmaURL),
									"<PnrIslem><PnrNo>"
											+ PrnNu
											+ "</PnrNo><PnrKoltukNo>"
											+ pnrDetay[position][1]
											+ "</PnrKoltukNo><WebUyeNo>"
											+ WebUyeNo
											+ "</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>");
					dialog.dismiss();
					if (Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find()) {
						message = "Biletiniz İptal Edilmiştir.";
						message();
					} else {
						message = "İşlem Sırasında HATA oluşmuştur.";
						message();
					}
				}
			});
			satisPnr.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Only status "1" goes on to a sale: it asks for the current fare of this
					// route and time for one passenger. Status "2" returns to Ara, and other
					// statuses do nothing.
					if (PnrDurum.equals("1")) {
						String xml = "<Otobus><FirmaNo>"
								+ Ara.FirmaNo
								+ "</FirmaNo><KalkisAdi>"
								+ Nereden
								+ "</KalkisAdi><VarisAdi>"
								+ Nereye
								+ "</VarisAdi><Tarih>"
								+ SeferTarihi.substring(0,10)
								+ "</Tarih><Saat>"
								+ SeferSaati
								+ "</Saat><HatNo>"
								+ HatNo
								+ "</HatNo><WebUyeNo>"
								+ WebUyeNo
								+"</WebUyeNo><YolcuSayisi>1</YolcuSayisi></Otobus>";
						final ProgressDialog dialog = new ProgressDialog(
								PnrOzet.this, AlertDialog.THEME_HOLO_DARK);
						dialog.setMessage("Yükleniyor...");
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
						String xmlResult = postRequest.postdata(getResources()
								.getString(R.string.FirmaURL), xml);
						dialog.dismiss();
						PopulateOtobusFiyat(xmlResult);
						if (BiletFiyat.equals(""))
							return;
						// A fare lookup failure leaves BiletFiyat empty and returns above, so
						// parseInt here always receives the fetched "Normal" fare.
						BirimFiyat = Integer.parseInt(BiletFiyat);
						// The whole-PNR sale charges the unit fare times the number of passengers;
						// for example, 50 for 2 passengers gives "100".
						BiletFiyat =  Integer.toString(BirimFiyat *AdiSoyadi.length);
						
						Intent next = new Intent(
								"com.melletor.ozsivaskizilirmak.SATISEKRAN");
						Bundle getAdSoyad = new Bundle();
						Bundle getEmailAdres = new Bundle();
						Bundle getTelefon = new Bundle();
						Bundle getPnrData = new Bundle();
						Bundle getKalkisSehir = new Bundle();
						Bundle getVarisSehir = new Bundle();
						Bundle getSaat = new Bundle();
						Bundle getTarih = new Bundle();
						Bundle getAdet = new Bundle();
						Bundle getBirimFiyat = new Bundle();
						Bundle KoltukNuFunction = new Bundle();
						Bundle KoltukNu = new Bundle();
						Bundle getHatNu = new Bundle();
						Bundle getRezerveSatis =new Bundle();
						Bundle islemTipi = new Bundle();
						Bundle getSeferTarih = new Bundle();
						Bundle getSeferSaat = new Bundle();
						Bundle maxRezerveTarihiBundle=new Bundle();
						// Each Bundle holds one key and is merged into the intent extras one by
						// one. This is the same as putting every key on a single bundle, because
						// no keys repeat.
						getPnrData.putString("PnrXml","<RezervePnrNo>" + PrnNu + "</RezervePnrNo>");
						getEmailAdres.putString("Email", Email);
						getRezerveSatis.putString("SatisTipi", "RezervasyondanSatis");
						getTelefon.putString("Telefon", Telefon);
						getAdSoyad.putStringArray("AdiSoyadi", AdiSoyadi);
						getKalkisSehir.putString("KalkisSehir", Nereden);
						getVarisSehir.putString("VarisSehir", Nereye);
						getSaat.putString("Saat", saat);
						getTarih.putString("Tarih", tarihBundle);
						getSeferTarih.putString("SeferTarih", SeferTarihi);
						getSeferSaat.putString("SeferSaat", SeferSaati);
						SeferSayfa.TarihSeferSayfa = null;
						getBirimFiyat.putString("BirimFiyat",
								BirimFiyat.toString());
						KoltukNuFunction.putString("KoltukNuFunction",
								KoltukNu());
						KoltukNu.putIntegerArrayList("KoltukNuArray",
								koltukNu);
						getHatNu.putString("hatNu", HatNo);
						getAdet.putString("YolcuSayisi", Integer.toString(list.size()));
						islemTipi.putString("IslemTipi", mainData.islemTipi("Satis"));
						// The sale screen receives a fixed "22" here, not
						// MaximumRezerveTarihiSaati.
						maxRezerveTarihiBundle.putString("MaxRezerveTarihBundle","22");
						next.putExtras(getRezerveSatis);
						next.putExtras(getPnrData);
						next.putExtras(getEmailAdres);
						next.putExtras(getTelefon);
						next.putExtras(getAdSoyad);
						next.putExtras(islemTipi);
						next.putExtras(getKalkisSehir);
						next.putExtras(getVarisSehir);
						next.putExtras(getBirimFiyat);
						next.putExtras(KoltukNuFunction);
						next.putExtras(KoltukNu);
						next.putExtras(getSaat);
						next.putExtras(getTarih);
						next.putExtras(getAdet);
						next.putExtras(getHatNu);
						next.putExtras(maxRezerveTarihiBundle);
						next.putExtras(getSeferTarih);
						next.putExtras(getSeferSaat);
						startActivity(next);
					} else if (PnrDurum.equals("2")) {
						Intent i = new Intent();
						i.setClass(PnrOzet.this, Ara.class);
						startActivity(i);
					}
				}
			});
			satisPnrDetay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (PnrDurum.equals("1")) {
						String xml = "<Otobus><FirmaNo>"
								+ Ara.FirmaNo
								+ "</FirmaNo><KalkisAdi>"
								+ Nereden
								+ "</KalkisAdi><VarisAdi>"
								+ Nereye
								+ "</VarisAdi><Tarih>"
								+ SeferTarihi.substring(0,10)
								+ "</Tarih><Saat>"
								+ SeferSaati
								+ "</Saat><HatNo>"
								+ HatNo
								+ "</HatNo><WebUyeNo>"
								+ WebUyeNo
								+"</WebUyeNo><YolcuSayisi>1</YolcuSayisi></Otobus>";
						final ProgressDialog dialog = new ProgressDialog(
								PnrOzet.this, AlertDialog.THEME_HOLO_DARK);
						dialog.setMessage("Yükleniyor...");
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
						String xmlResult = postRequest.postdata(getResources()
								.getString(R.string.FirmaURL), xml);
						dialog.dismiss();
						PopulateOtobusFiyat(xmlResult);
						if (BiletFiyat.equals(""))
							return;
						// The per-seat sale keeps BiletFiyat as the unit fare and passes only this
						// row's name and seat with a passenger count of "1".
						BirimFiyat = Integer.parseInt(BiletFiyat);
						Intent next = new Intent(
								"com.melletor.ozsivaskizilirmak.SATISEKRAN");
						Bundle getAdSoyad = new Bundle();
						Bundle getEmailAdres = new Bundle();
						Bundle getTelefon = new Bundle();
						Bundle getPnrData = new Bundle();
						Bundle getKalkisSehir = new Bundle();
						Bundle getVarisSehir = new Bundle();
						Bundle getSaat = new Bundle();
						Bundle getTarih = new Bundle();
						Bundle getAdet = new Bundle();
						Bundle getBirimFiyat = new Bundle();
						Bundle KoltukNuFunction = new Bundle();
						Bundle KoltukNu = new Bundle();
						Bundle getHatNu = new Bundle();
						Bundle getRezerveSatis =new Bundle();
						Bundle islemTipi = new Bundle();
						Bundle getSeferTarih = new Bundle();
						Bundle getSeferSaat = new Bundle();
						Bundle maxRezerveTarihiBundle=new Bundle();
						getPnrData.putString("PnrXml","<RezervePnrNo>" + PrnNu + "</RezervePnrNo>");
						getEmailAdres.putString("Email", Email);
						getRezerveSatis.putString("SatisTipi", "RezervasyondanSatis");
						getTelefon.putString("Telefon", Telefon);
						getAdSoyad.putStringArray("AdiSoyadi", new String[] { AdiSoyadi[position] });
						getKalkisSehir.putString("KalkisSehir", Nereden);
						getVarisSehir.putString("VarisSehir", Nereye);
						getSaat.putString("Saat", saat);
						getTarih.putString("Tarih", tarihBundle);
						getSeferTarih.putString("SeferTarih", SeferTarihi);
						getSeferSaat.putString("SeferSaat", SeferSaati);
						SeferSayfa.TarihSeferSayfa = null;
						getBirimFiyat.putString("BirimFiyat",
								BirimFiyat.toString());
						KoltukNuFunction.putString("KoltukNuFunction",pnrDetay[position][1]);
						ArrayList<Integer> a= new ArrayList<Integer>();
						a.add(Integer.parseInt(pnrDetay[position][1]));
						KoltukNu.putIntegerArrayList("KoltukNuArray",a);
						getHatNu.putString("hatNu", HatNo);
						getAdet.putString("YolcuSayisi", "1");
						islemTipi.putString("IslemTipi", mainData.islemTipi("Satis"));
						maxRezerveTarihiBundle.putString("MaxRezerveTarihBundle","22");
						next.putExtras(getRezerveSatis);
						next.putExtras(getPnrData);
						next.putExtras(getEmailAdres);
						next.putExtras(getTelefon);
						next.putExtras(getAdSoyad);
						next.putExtras(islemTipi);
						next.putExtras(getKalkisSehir);
						next.putExtras(getVarisSehir);
						next.putExtras(getBirimFiyat);
						next.putExtras(KoltukNuFunction);
						next.putExtras(KoltukNu);
						next.putExtras(getSaat);
						next.putExtras(getTarih);
						next.putExtras(getAdet);
						next.putExtras(getHatNu);
						next.putExtras(maxRezerveTarihiBundle);
						next.putExtras(getSeferTarih);
						next.putExtras(getSeferSaat);
						startActivity(next);
					} else if (PnrDurum.equals("2")) {
						Intent i = new Intent();
						i.setClass(PnrOzet.this, Ara.class);
						startActivity(i);
					}
				}
			});
			// Whole-PNR request with PnrIslemTip 8. It sends BiletFiyat as the amount, which holds
			// the total from populateList unless a sale lookup has changed it since.
			iadebtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final ProgressDialog dialog = new ProgressDialog(
							PnrOzet.this, AlertDialog.THEME_HOLO_DARK);
					dialog.setMessage("Yükleniyor...");
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					message = postRequest
							.postdata(
									getResources().getString(R.string.FirmaURL),
									"<PnrIslem><PnrNo>"
											+ PrnNu
											+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"
											+ WebUyeNo
											+"</WebUyeNo><PnrIslemTip>8</PnrIslemTip><PnrSatisIptalTutar>"
											+ BiletFiyat
											+ "</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>");
					dialog.dismiss();
					if (Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find()) {
						message = "Biletiniz İade Edilmiştir.";
						message();
					} else {
						message = "İşlem Sırasında HATA oluşmuştur.";
						message();
					}
				}
			});
			iadedetay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final ProgressDialog dialog = new ProgressDialog(
							PnrOzet.this, AlertDialog.THEME_HOLO_DARK);
					dialog.setMessage("Yükleniyor...");
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					// The per-seat variant sends this row's seat and the unit price BirimFiyat as
					// the amount.
					message = postRequest
							.postdata(
									getResources().getString(R.string.FirmaURL),
									"<PnrIslem><PnrNo>"
											+ PrnNu
											+ "</PnrNo><PnrKoltukNo>"
											+ pnrDetay[position][1]
											+ "</PnrKoltukNo><WebUyeNo>"
											+ WebUyeNo
											+"</WebUyeNo><PnrIslemTip>8</PnrIslemTip><PnrSatisIptalTutar>"
											+ BirimFiyat.toString()
											+"</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>");
					dialog.dismiss();
					if (Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find()) {
						message = "Biletiniz İade Edilmiştir.";
						message();
					} else {
						message = "İşlem Sırasında HATA oluşmuştur.";
						message();
					}
				}
			});

			// Status "0" shows the PnrIslemTip 2 buttons and the price with its last two
			// characters dropped. The return buttons appear only when Ara.BiletIptalAktif is "1".
			if (PnrDurum.equals("0")) {
				acikAlPnrDetay.setVisibility(View.VISIBLE);
				acikAlPnr.setVisibility(View.VISIBLE);
				koltukNuText.setText("Koltuk No");
				FiyatCinsiyet.setText("Fiyat");
				// A price text such as 45.0000 is shown as "45.00 TL".
				fiyatCinsiyetDeger.setText(pnrDetay[position][2].substring(0,pnrDetay[position][2].length() - 2) + " TL");
				if (Ara.BiletIptalAktif.equals("1")) {
					iadebtn.setVisibility(View.VISIBLE);
					iadedetay.setVisibility(View.VISIBLE);
				}
			}
			// Status "1" shows the option block, the sale and cancel buttons, and the passenger's
			// gender in the field where other statuses show the price.
			if (PnrDurum.equals("1")) {
				LinearLayout lin = (LinearLayout) rowView.findViewById(R.id.OpsiyonLinear);
				lin.setVisibility(View.VISIBLE);
				satisPnr.setVisibility(View.VISIBLE);
				iptalPnrDetay.setVisibility(View.VISIBLE);
				iptalPnr.setVisibility(View.VISIBLE);
				koltukNuText.setText("Koltuk No");
				FiyatCinsiyet.setText("Cinsiyet");
				fiyatCinsiyetDeger.setText(pnrDetay[position][4]);
				satisPnrDetay.setVisibility(View.VISIBLE);
			}
			// Status "2" keeps the whole-PNR sale button, which leads back to Ara, and makes the
			// per-seat one invisible while keeping its space.
			if (PnrDurum.equals("2")) {
				satisPnrDetay.setVisibility(View.INVISIBLE);
				satisPnr.setVisibility(View.VISIBLE);
				koltukNuText.setText("Yolcu Sayısı:");
				FiyatCinsiyet.setText("Fiyat:");
				fiyatCinsiyetDeger.setText(pnrDetay[position][2].substring(0,pnrDetay[position][2].length() - 2) + " TL");
			}
			return rowView;
		}
	}

	/**
	 * Shows the current message text in AlertDialogActivity, using request code 102 so that
	 * onActivityResult knows to move on.
	 */
	public void message() {
		Intent hata = new Intent(this, AlertDialogActivity.class);
		hata.putExtra("hataBaslik", "İŞLEM SONUCU");
		hata.putExtra("hataMesaj", message);
		startActivityForResult(hata, 102);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any return from the result dialog opens BiletSayfa, whatever the result code.
		if (requestCode == 102) {
			Intent i = new Intent();
			i.setClass(PnrOzet.this, BiletSayfa.class);
			startActivity(i);
		}

	}

	/**
	 * Returns the text of the first child of the element, or "?" when that child is not character
	 * data, for example on an empty tag. A null element throws NullPointerException, which the
	 * parse methods catch.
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
	 * Shows a progress dialog before it runs and dismisses it afterwards. The background step has
	 * no work, so the dialog closes as soon as onPostExecute runs on the UI thread.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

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

			// Returns at once; the task exists only for the show and dismiss of its dialog.
			return null;
		}
	}
}
