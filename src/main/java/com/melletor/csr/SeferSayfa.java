/*
 * Shows the bus trips found for one route and date as a list. From it the user can change the
 * date, filter by seat layout, open a trip's feature sheet, share the list as an image, or go on
 * to seat selection. The trip XML arrives in the launching intent's extras. populateList parses it
 * into the shared static list and into parallel static arrays indexed by row, and listDoldur or
 * filtrele bind that list to a SimpleAdapter. A date change posts a new query on a worker thread,
 * stores the reply in veriGunDegistir and signals handler, which rebuilds the list on the UI
 * thread and reapplies the filter recorded in filtered.
 */
package com.melletor.csr;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SeferSayfa extends ListActivity {

	/**
	 * Holds the row position of the last trip opened for seat selection. It is -1 until
	 * onListItemClick sets it. It is public static so that other screens can read it without a
	 * reference to this activity.
	 */
	public static Integer Seferposition = -1;
	/**
	 * Passed to showDialog by the date button and matched in onCreateDialog to build the date
	 * picker.
	 */
	static final int DEFAULTDATESELECTOR_ID = 0;
	String KalkisYeri = "";
	String VarisYeri = "";
	Date SeferDate;
	TextView gunText;
	Button tarihGoster;
	String firmaNo[];
	/**
	 * These statics are copied from the tapped row in onListItemClick just before the seat page
	 * starts. SeferSaat, YerelInternetSaatOrjinal and TarihSeferSayfa are also replaced wholesale
	 * on every populateList call.
	 */
	public static String SeferSaat[], TarihSeferSayfa, YerelInternetSaat = "",
			SeferTakip = "", YerelInternetSaatOrjinal = "";
	/**
	 * SeferTarih arrives as dd-MM-yyyy and is parsed by onCreate and gunAta. seferdata is the
	 * reply passed in by the caller, and it stays the data source until a date change fills
	 * veriGunDegistir.
	 */
	String WebUyeNo = "", islemTipi = "", SeferTarih, postdata, yolcuSayisi,
			seferdata, OTipOzellik, SeferBosKoltukSayisi[], SeferTakipNo[];
	/**
	 * geceVisible and positionArti together limit the night banner to one row: the first row whose
	 * local internet date differs from islemTarih. Every reload resets both.
	 */
	Boolean geceVisible = false;
	public static String YerelInternetSaatArray[],
			YerelInternetSaatOrjinalArray[], TarihSeferSayfaArray[];
	/**
	 * filtered records the active seat-layout filter: 0 for none, 1 for "2+1" and 2 for "2+2".
	 * handler reads it to reapply the same filter after a date change.
	 */
	Integer positionArti = 0, filtered = 0;
	/**
	 * Set to false by oncekigunShow when SeferDate is today. gunDegistir then refuses any move
	 * other than one day forward.
	 */
	Boolean OncekiMesajKontrol = true;
	public static String xmlOtobus[];
	LinearLayout oncekiGunButton;
	ArrayAdapter<String> adapterKoltukTipi;
	/**
	 * Rows bound to the adapter. Each map carries the display keys and copies of the values in the
	 * parallel arrays. The arrays, not the maps, are read by position in onListItemClick, so both
	 * must stay aligned.
	 */
	public static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Feature entries for the row whose info area was tapped last. OtobusOzellikler rebuilds this
	 * list on each tap and populateList clears it.
	 */
	static ArrayList<HashMap<String, String>> listOtobusOzellik = new ArrayList<HashMap<String, String>>();
	/**
	 * Spinner entries. Positions 1 and 2 are mapped by the spinner listener to the filter strings
	 * and to filtered values 1 and 2, so the order matters.
	 */
	String KoltukTipi[] = { "Hepsi", "2+1", "2+2" };
	/**
	 * Stays empty until the first date change. The spinner listener and filtrele use it instead of
	 * seferdata once it is non-empty.
	 */
	String veriGunDegistir = "";
	/**
	 * The bundles and the intent are created once and reused. Each click merges its extras into
	 * the same intent, so later clicks overwrite the same keys.
	 */
	final Bundle OtobusXmlBundle = new Bundle();
	final Bundle YolcuSayisi = new Bundle();
	final Bundle IslemTipi = new Bundle();
	final Bundle SeferSaatBundle = new Bundle();
	final Intent KoltukSayfaIntent = new Intent("com.melletor.csr.KOLTUKSAYFA");
	/**
	 * Holds the selected trip date. The picker starts from it and getView compares each row's date
	 * against it for the night banner. onCreate parses SeferTarih into it.
	 */
	Calendar islemTarih = Calendar.getInstance();
	SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mPrefsEditor;
	/**
	 * Static so that the static getWholeListViewItemsToBitmap can reach the banner and the list
	 * view.
	 */
	static LinearLayout linearLayoutBanner;
	static ListView listviev1;

	/**
	 * When a date is picked, the listener formats the query date as yyyy-MM-dd and refreshes both
	 * date labels. It resets the banner state and sends the same trip query as gunDegistir on a
	 * worker thread. The reply lands in veriGunDegistir and handler rebuilds the list.
	 */
	private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {

		@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			// %tm and %td are zero-padded, so month 3 and day 5 become 03 and 05 in the request
			// date.
			final String SeferXmlDate = String.format("%tY-%tm-%td",
					selectedDate.getTime(), selectedDate.getTime(),
					selectedDate.getTime());
			tarihGoster.setText(String.format("%te %tb  %tY",
					selectedDate.getTime(), selectedDate.getTime(),
					selectedDate.getTime()));
			// %tA gives the full weekday name in the default locale.
			gunText.setText(String.format("%tA", selectedDate.getTime()));
			islemTarih.setTime(selectedDate.getTime());
			SeferDate = selectedDate.getTime();
			geceVisible = false;
			positionArti = 0;
			// The dialog is shown on the UI thread and dismissed by the worker once it has sent
			// the message.
			final ProgressDialog progDailog = ProgressDialog.show(
					SeferSayfa.this, null, "Seferler Yükleniyor...", true);
			new Thread(new Runnable() {
				public void run() {
					postData post = new postData();
					// The request body matches the one in gunDegistir and differs only in where
					// the date comes from.
					veriGunDegistir = post.postdata(getResources().getString(
							R.string.FirmaURL),
							"<Sefer><KalkisAdi>" + KalkisYeri
									+ "</KalkisAdi><VarisAdi>" + VarisYeri
									+ "</VarisAdi><Tarih>" + SeferXmlDate
									+ "</Tarih>"
									+ "<AraNoktaGelsin>1</AraNoktaGelsin><IslemTipi>"
									+ islemTipi + "</IslemTipi><YolcuSayisi>"
									+ yolcuSayisi
									+ "</YolcuSayisi>"
									+ "<DoluSeferGoster>0</DoluSeferGoster></Sefer>");
					// The handler's message is queued after veriGunDegistir has been written, so
					// the rebuild on the UI thread reads the new reply.
					handler.sendEmptyMessage(0);
					progDailog.dismiss();

				}
			}).start();
		}
	};

	/**
	 * Handles only message 0. It rebuilds the list from veriGunDegistir, then reapplies the filter
	 * recorded in filtered, so a date change keeps the user's seat-layout choice. Finally it
	 * refreshes the previous-day button for the new SeferDate.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (filtered == 0) {
					listDoldur(veriGunDegistir);
				}else if(filtered==1)
				{listDoldur(veriGunDegistir);
					filtrele("2+1");
				}
				else if(filtered==2)
				{listDoldur(veriGunDegistir);
					filtrele("2+2");
				}
				oncekigunShow();
			}
		}
	};

	/**
	 * The position indexes the parallel arrays, which filtrele compacts to match the filtered
	 * rows. A trip whose empty-seat count is "0" opens an alert screen. Any other trip has its
	 * values copied into statics and bundles, and then the seat page intent starts.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, final int position,
			long id) {

		// This is an exact string comparison with the value read from SeferBosKoltukSayisi in the
		// XML.
		if (SeferBosKoltukSayisi[position].equals("0")) {
			Intent intent = new Intent(SeferSayfa.this,
					AlertDialogActivity.class);
			intent.putExtra("hataBaslik", "DOLU SEFER SEÇİMİ");
			intent.putExtra("hataMesaj",
					"Seçmiş olduğunuz seferde boş koltuk bulunmamaktadır.");
			startActivity(intent);
		} else {
			final ProgressDialog progDailog = ProgressDialog.show(
					SeferSayfa.this, null, "Yükleniyor...", true);
			super.onListItemClick(l, v, position, id);
			new Thread(new Runnable() {
				public void run() {

					// A row with an empty xmlOtobus does not navigate; it only shows a short
					// message and closes the dialog.
					if (!list.get(position).get("xmlOtobus").equals("")) {
						TarihSeferSayfa = list.get(position).get(
								"TarihSeferSayfaArray");
						YerelInternetSaatOrjinal = list.get(position).get(
								"YerelInternetSaatOrjinalArray");
						YerelInternetSaat = list.get(position).get(
								"YerelInternetSaatArray");
						SeferSaatBundle.putString("SeferSaat", list.get(
								position).get("SeferSaat"));
						YolcuSayisi.putString("YolcuSayisi",
								yolcuSayisi.toString());
						KoltukSayfaIntent.putExtras(YolcuSayisi);
						OtobusXmlBundle.putString(
								"otobusKoltuk",
								list.get(position).get("xmlOtobus"));
						IslemTipi.putString("IslemTipi", islemTipi);
						// SeferTakipNo and firmaNo are read from the arrays rather than from the
						// row map. They match the row only because populateList fills both per row
						// and filtrele shifts both together.
						SeferTakip = SeferTakipNo[position];
						Seferposition = position;
						// Ara.FirmaNo is written here and read by onCreate to build the banner
						// image URL.
						Ara.FirmaNo = firmaNo[position];

						KoltukSayfaIntent.putExtras(IslemTipi);
						KoltukSayfaIntent.putExtras(OtobusXmlBundle);
						KoltukSayfaIntent.putExtras(SeferSaatBundle);
						// The intent uses the action string set when the field was created,
						// carrying every bundle merged above.
						startActivity(KoltukSayfaIntent);
						progDailog.dismiss();
					} else {
						Toast.makeText(SeferSayfa.this, "otobus xml boş",
								Toast.LENGTH_SHORT).show();
						progDailog.dismiss();
					}

				}
			}).start();

		}

	}

	/**
	 * If there is no connection, shows a dialog whose button closes the activity. Otherwise it
	 * reads the search values from the intent, parses the trip date, loads the banner image, fills
	 * the list and wires the date, filter and share controls.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seferthema);
		if (!isConn()) {

			AlertDialog.Builder db = new AlertDialog.Builder(this);

			db.setTitle("Bağlantı Sağlanamadı.");
			db.setMessage("Lütfen İnternet Bağlantınızı " + "\n"
					+ "Kontrol Ediniz.");
			db.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog_1, int which) {

					finish();
				}

			});
			db.show();

		} else {

			// The preferences file is named after the package. WebUyeNo defaults to "0" and is
			// written into each trip's xmlOtobus.
			mSharedPrefs = getSharedPreferences(
					getApplicationInfo().packageName, MODE_PRIVATE);
			mPrefsEditor = mSharedPrefs.edit();
			WebUyeNo = mSharedPrefs.getString("WebUyeNo", "0");
			linearLayoutBanner = (LinearLayout) findViewById(R.id.linearLayoutBanner);
			oncekiGunButton = (LinearLayout) findViewById(R.id.oncekigunButton);
			LinearLayout sonrakiGunButton = (LinearLayout) findViewById(R.id.sonrakigunButton);
			tarihGoster = (Button) findViewById(R.id.defaultDateSelectButton);
			gunText = (TextView) findViewById(R.id.gunText);
			// All of these Bundle locals are the same extras object. The intent must carry
			// seferler, yolcuSayisi, Kalkis, Varis, islemTipi and Tarih.
			Bundle Bundle = getIntent().getExtras();
			seferdata = Bundle.getString("seferler");
			yolcuSayisi = Bundle.getString("yolcuSayisi");
			Bundle KalkisBundle = getIntent().getExtras();
			Bundle VarisBundle = getIntent().getExtras();
			Bundle islemBundle = getIntent().getExtras();
			KalkisYeri = KalkisBundle.getString("Kalkis");
			VarisYeri = VarisBundle.getString("Varis");
			islemTipi = islemBundle.getString("islemTipi");
			SeferTarih = getIntent().getExtras().getString("Tarih");
			postdata = Bundle.getString("seferler");
			Button sorgulamaButton = (Button) findViewById(R.id.seferSorgulamaButton);
			// SeferTarih must be dd-MM-yyyy. If parsing fails, islemTarih keeps the current time.
			DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
			try {
				islemTarih.setTime(formatter.parse(SeferTarih));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// The query button only closes this activity, returning to the screen that started it.
			sorgulamaButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();

				}
			});
			// Kept in a static field for the share routine, which runs without an activity
			// reference.
			listviev1 = getListView();
			getListView().setDividerHeight(0);
			LinearLayout imageBanner = (LinearLayout) findViewById(R.id.imageBanner);
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The banner spans the display width, and its height is a quarter of that: a
			// 1080-pixel-wide display gives a 270-pixel-tall banner.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					windowManager.getDefaultDisplay().getWidth(),
					((windowManager.getDefaultDisplay().getWidth()) / 4));
			imageBanner.setLayoutParams(params);
			ImageView b2Image = new ImageView(this);
			// The image URL is the FirmaLogoURL resource followed by Ara.FirmaNo and "b2.jpg".
			Picasso.with(this)
					.load(getResources().getString(R.string.FirmaLogoURL)
							+ Ara.FirmaNo + "b2.jpg").into(b2Image);
			imageBanner.setBackground((BitmapDrawable) b2Image.getDrawable());
			// Picasso fills b2Image asynchronously unless the image is already in its memory
			// cache, so the drawable can still be missing here. In that case the background is
			// set once the image has loaded.
			if (imageBanner.getBackground() == null) {
				Picasso.with(this)
						.load(getResources().getString(R.string.FirmaLogoURL)
								+ Ara.FirmaNo + "b2.jpg").into(b2Image, new Callback() {
					@Override
					public void onSuccess() {
						imageBanner.setBackground((BitmapDrawable) b2Image.getDrawable());
					}
					@Override
					public void onError() {
					}
				});
				imageBanner.setBackground((BitmapDrawable) b2Image
						.getDrawable());
			}
			// oncekigunShow reads SeferDate, which gunAta sets from SeferTarih, so gunAta has to
			// run first.
			gunAta();
			// The first fill uses the reply passed in by the caller.
			listDoldur(seferdata);
			oncekigunShow();
			LinearLayout PaylaşMenuLinear = (LinearLayout) findViewById(R.id.PaylasMenuLinear);
			// Sharing renders the banner and every row into one bitmap on a worker thread. It
			// writes a JPEG copy as seferlistesi.jpg in external storage, inserts the bitmap into
			// MediaStore and offers the resulting content URI through a chooser. Any exception
			// skips the share, and the dialog is dismissed in both cases.
			PaylaşMenuLinear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					final ProgressDialog progDailog = ProgressDialog.show(
							SeferSayfa.this, null, "Seferler Yükleniyor...",
							true);
					Thread t = new Thread() {

						public void run() {

							try {
								Bitmap bmpList = getWholeListViewItemsToBitmap();
								Intent intent = new Intent(
										android.content.Intent.ACTION_SEND);
								intent.setType("image/jpeg");
								ByteArrayOutputStream bytes = new ByteArrayOutputStream();
								// Quality 100 is the highest JPEG setting.
								bmpList.compress(
										Bitmap.CompressFormat.JPEG, 100, bytes);
								File file = new File(
										Environment
												.getExternalStorageDirectory()
												+ File.separator
												+ "seferlistesi.jpg");
								try {
									file.createNewFile();
									FileOutputStream fo = new FileOutputStream(
											file);
									fo.write(bytes.toByteArray());
									fo.close();
								} catch (IOException e) {

									e.printStackTrace();
								}
								// The MediaStore insert gives the content URI that is shared; the
								// file written above is a separate copy.
								String path = MediaStore.Images.Media
										.insertImage(getContentResolver(),
												bmpList, "title", null);
								Uri contentUri = Uri.parse(path);
								Intent shareIntent = new Intent(
										android.content.Intent.ACTION_SEND);
								shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								shareIntent
										.putExtra(Intent.EXTRA_STREAM,
												contentUri);
								shareIntent.setType("image/png");
								startActivity(Intent.createChooser(shareIntent,
										"Sefer Listesini Paylaş"));

							} catch (Exception e) {

							}
							progDailog.dismiss();
						}
					};
					t.start();
				}
			});
			// Tapping the filter menu opens the spinner's drop-down through performClick.
			final Spinner mySpinner = (Spinner) findViewById(R.id.mySpinner);
			LinearLayout FiltreMenuLinear = (LinearLayout) findViewById(R.id.FiltreMenuLinear);
			FiltreMenuLinear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mySpinner.performClick();

				}
			});
			final ImageView filtreButton = (ImageView) findViewById(R.id.filtreButton);
			final RelativeLayout filtreAciklamaLayout = (RelativeLayout) findViewById(R.id.filtreAciklamaLayout);
			final TextView filtreTV = (TextView) findViewById(R.id.filtreTv);
			// Each selection rebuilds the list from the newest data and clears the filter state
			// and indicator. It then filters for position 1 or 2 and shows the chosen layout.
			// Android also calls this for the initial selection after the adapter is set, so the
			// list is rebuilt once more, unfiltered.
			mySpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int position, long arg3) {
							// This applies the same seferdata-or-veriGunDegistir choice as
							// filtrele.
							if (veriGunDegistir.equals("")) {
								listDoldur(seferdata);
							} else {
								listDoldur(veriGunDegistir);
							}
							filtered = 0;
							filtreButton
									.setBackgroundResource(R.drawable.filtrele);
							filtreAciklamaLayout.setVisibility(View.GONE);
							if (position == 1) {
								filtrele("2+1");
								filtered = 1;
								filtreButton
										.setBackgroundResource(R.drawable.filtrelendi);
								filtreTV.setText("2+1");
								filtreAciklamaLayout
										.setVisibility(View.VISIBLE);
							} else if (position == 2) {
								filtrele("2+2");
								filtered = 2;
								filtreButton
										.setBackgroundResource(R.drawable.filtrelendi);
								filtreTV.setText("2+2");
								filtreAciklamaLayout
										.setVisibility(View.VISIBLE);
							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
			// Built from KoltukTipi, so the entry order defines the positions checked in
			// onItemSelected.
			adapterKoltukTipi = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, KoltukTipi);
			adapterKoltukTipi
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mySpinner.setAdapter(adapterKoltukTipi);
			// The previous-day button first runs arkaPlanIsleri, which only shows and hides a
			// progress dialog. gunDegistir(-1) then either moves back a day or shows a message
			// when the current date is today.
			oncekiGunButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new arkaPlanIsleri().execute();
					gunDegistir(-1);

				}
			});

			// Moving forward is never blocked by gunDegistir.
			sonrakiGunButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					gunDegistir(1);
				}
			});
			tarihGoster.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Swaps the first and last dash-separated parts of SeferTarih, so dd-MM-yyyy
					// becomes yyyy-MM-dd and a second click turns it back.
					String[] parts = SeferTarih.split("-");
					SeferTarih = parts[2] + "-" + parts[1] + "-" + parts[0];
					// showDialog builds the dialog through onCreateDialog the first time and
					// reuses it afterwards.
					showDialog(DEFAULTDATESELECTOR_ID);
				}
			});

		}
	}

	/**
	 * The picker starts at islemTarih itself, since cal refers to that field, not to a copy. Dates
	 * from now up to ten years ahead are allowed.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Calendar cal = islemTarih;
		Calendar minDate = Calendar.getInstance();
		Calendar maxDate = Calendar.getInstance();
		maxDate.add(Calendar.YEAR, 10);
		switch (id) {
		case DEFAULTDATESELECTOR_ID:
			return new DefaultDateSlider(this, mDateSetListener, cal, minDate,
					maxDate);
		}
		// Ids other than DEFAULTDATESELECTOR_ID get no dialog.
		return null;
	}

	/**
	 * Builds the adapter first and then lets populateList refill list. That works because
	 * populateList clears and refills the same list object the adapter holds. The parameter
	 * shadows the field of the same name.
	 */
	public void listDoldur(String seferdata) {
		SimpleAdapter adapter = new SimpleAdapter(
				this,
				list,
				R.layout.seferlistthema,
				new String[] { "saat", "fiyat", "OtobusKoltukYerlesimTipi",
						"stipi", "guzergah", "geceText" },
				new int[] { R.id.text1, R.id.text2, R.id.text3, R.id.text4,
						R.id.text5, R.id.geceText }) {
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// The superclass fills text1 to text5 and geceText from the matching map keys.
				View view = super.getView(position, convertView, parent);
				@SuppressWarnings("static-access")

				LinearLayout infoLayout = (LinearLayout) view
						.findViewById(R.id.infolayout);

				LinearLayout lFiyat = (LinearLayout) view
						.findViewById(R.id.fiyatlayout);
				// The background is reset on every call because row views are recycled. A view
				// reused after a full trip would otherwise keep the full-trip background.
				lFiyat.setBackgroundResource(R.drawable.fiyat_bg_sefer);

				// populateList writes "DOLU" as the price when the empty-seat count is "0".
				if (list.get(position).get("fiyat").equals("DOLU")) {

					lFiyat.setBackgroundResource(R.drawable.fiyat_bg_sefer_dolu);
					TextView tv1 = (TextView) view.findViewById(R.id.tlsimge);
					tv1.setText("");
				} else {
					TextView tv1 = (TextView) view.findViewById(R.id.tlsimge);
					// The typeface is loaded from assets on each call for a non-full row.
					Typeface font = Typeface.createFromAsset(getAssets(),
							"fonts/Abaku.ttf");
					tv1.setText("¨");
					tv1.setTypeface(font);

				}
				// The night banner compares islemTarih as yyyy-MM-dd with the first ten characters
				// of the row's local internet time. For example, a trip searched on day D whose
				// internet time starts with day D+1 differs, so it qualifies.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String islemTarihString = formatter.format(islemTarih.getTime());
				LinearLayout geceLayout = (LinearLayout) view
						.findViewById(R.id.geceLayout);
				geceLayout.setVisibility(View.GONE);
				// The single & evaluates both sides. When the first qualifying row is 3,
				// positionArti becomes 3, and only row 3 shows the banner again on redraw. When it
				// is row 0, positionArti stays 0, which still matches row 0 on redraw.
				if (!islemTarihString
						.equals(list.get(position)
								.get("YerelInternetSaatOrjinalArray")
								.substring(0, 10))
						& (geceVisible == false || position == positionArti)) {
					if (positionArti == 0)
						positionArti = position;
					geceLayout.setVisibility(View.VISIBLE);
					geceVisible = true;
				}

				// Tapping the info area rebuilds the feature list for this row and collects the
				// trip details. It then opens OOzellikDialogActivity with a boolean extra for each
				// known feature and detail text for those present.
				infoLayout.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("DefaultLocale")
					public void onClick(View v) {
						OTipOzellik = list.get(position).get("OTipOzellik");
						OtobusOzellikler();
						String hareketTarihi = "", hareketSaati = "", ilkKalkisYeri = "", kalkisYeri = "", varisYeri = "", seferTipi = "", otobusTipi = "";
						String tList = list.get(position).get(
								"TarihSeferSayfaArray");
						// TarihSeferSayfaArray holds the first ten characters of the Tarih
						// element, so it parses as yyyy-MM-dd. On a parse failure, the date, time
						// and first departure stay empty.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						try {
							java.util.Date date = sdf
									.parse(tList);
							hareketTarihi = String.format("%te %tb  %tY",
									date.getTime(), date.getTime(),
									date.getTime());
							hareketSaati = list.get(position).get("saat");
							ilkKalkisYeri = list.get(position).get(
									"IlkKalkisYeri");
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// The boarding stop is sent only when the trip starts somewhere other than
						// the searched departure; otherwise it stays empty.
						if (!list.get(position).get("IlkKalkisYeri")
								.equals(KalkisYeri))
							kalkisYeri = KalkisYeri;
						varisYeri = VarisYeri;
						seferTipi = list.get(position).get("stipi");
						otobusTipi = list.get(position).get("OTipAciklamasi");
						OTipOzellik = list.get(position).get("OTipOzellik");
						Intent intent = new Intent(SeferSayfa.this,
								OOzellikDialogActivity.class);
						intent.putExtra("Baslik", "SEFER BİLGİLERİ");
						intent.putExtra("hareketTarihi", hareketTarihi);
						intent.putExtra("hareketSaati", hareketSaati);
						intent.putExtra("ilkKalkisYeri", ilkKalkisYeri);
						intent.putExtra("kalkisYeri", kalkisYeri);
						intent.putExtra("varisYeri", varisYeri);
						intent.putExtra("seferTipi", seferTipi);
						intent.putExtra("otobusTipi", otobusTipi);
						// Every flag starts false and becomes true only when a matching feature is
						// found in the loop below.
						boolean internetMesaj = false, rahatKoltukMesaj = false, uyduYayiniMesaj = false, WCMesaj = false, tvMesaj = false, digiturkMesaj = false, kulaklikMesaj = false, muzikMesaj = false, muzikYayiniMesaj = false, cepTelefonMesaj = false, prizMesaj = false, koltukEkraniMitMesaj = false, namazMesaj = false, ligTVMesaj = false, buyukEkranMesaj = false, okumaLambasiMesaj = false, radyoMesaj = false, dahaBuyukEkranMesaj = false, usbMesaj = false;
						// Each feature selected by OTipOzellik is matched by its description. A
						// match sets the boolean extra and passes the detail text under the
						// matching "...Mesaj" key. "Radyo", the 13-inch screen and USB are
						// substring matches, the rest are exact.
						for (int j = 0; j < listOtobusOzellik.size(); j++) {
							if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("İnternet")) {
								internetMesaj = true;
								intent.putExtra(
										"internetMesaj",
										listOtobusOzellik.get(j).get(
												"O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("Rahat Koltuk")) {
								rahatKoltukMesaj = true;
								intent.putExtra(
										"rahatKoltukMesaj",
										listOtobusOzellik.get(j).get(
												"O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("Koltuk Ekranı (Uydu Yayını)")) {
								uyduYayiniMesaj = true;
								intent.putExtra(
										"uyduYayiniMesaj",
										listOtobusOzellik.get(j).get(
												"O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama").equals("WC")) {
								WCMesaj = true;
								intent.putExtra("WCMesaj", listOtobusOzellik
										.get(j).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("TV (Genel)")) {
								tvMesaj = true;
								intent.putExtra("tvMesaj", listOtobusOzellik
										.get(j).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("Digiturk")) {
								digiturkMesaj = true;
								intent.putExtra("digiturkMesaj", listOtobusOzellik
										.get(j).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("Kulaklık")) {
								kulaklikMesaj = true;
								intent.putExtra("kulaklikMesaj", listOtobusOzellik
										.get(j).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("Müzik")) {
								muzikMesaj = true;
								intent.putExtra("muzikMesaj", listOtobusOzellik
										.get(j).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("Müzik Yayını (Koltuk)")) {
								muzikYayiniMesaj = true;
								intent.putExtra(
										"muzikYayiniMesaj",
										listOtobusOzellik.get(j).get(
												"O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("Cep Telefonu (Serbest)")) {
								cepTelefonMesaj = true;
								intent.putExtra(
										"cepTelefonMesaj",
										listOtobusOzellik.get(j).get(
												"O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("220 Volt Priz")) {
								prizMesaj = true;
								intent.putExtra("prizMesaj", listOtobusOzellik
										.get(j).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("Koltuk Ekranı (MIT)")) {
								koltukEkraniMitMesaj = true;
								intent.putExtra(
										"koltukEkraniMitMesaj",
										listOtobusOzellik.get(j).get(
												"O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("Namaz Vakitlerinde Durur")) {
								namazMesaj = true;
								intent.putExtra("namazMesaj", listOtobusOzellik
										.get(j).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("Ligtv")) {
								ligTVMesaj = true;
								intent.putExtra("ligTVMesaj", listOtobusOzellik
										.get(j).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("Koltuk Ekranı (10 inç)")) {
								buyukEkranMesaj = true;
								intent.putExtra(
										"buyukEkranMesaj",
										listOtobusOzellik.get(j).get(
												"O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("Okuma Lambası")) {
								okumaLambasiMesaj = true;
								intent.putExtra(
										"okumaLambasiMesaj",
										listOtobusOzellik.get(j).get(
												"O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.contains("Radyo")) {
								radyoMesaj = true;
								intent.putExtra("radyoMesaj", listOtobusOzellik
										.get(j).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.contains("Koltuk Ekranı(13 inç)")) {
								dahaBuyukEkranMesaj = true;
								intent.putExtra(
										"dahaBuyukEkranMesaj",
										listOtobusOzellik.get(j).get(
												"O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.contains("USB")) {
								usbMesaj = true;
								intent.putExtra("usbMesaj", listOtobusOzellik
										.get(j).get("O_Tip_Ozellik_Detay"));
							}

						}
						// The boolean extras are always sent, while the ...Mesaj detail extras
						// exist only for matched features.
						intent.putExtra("internet", internetMesaj);
						intent.putExtra("rahatKoltuk", rahatKoltukMesaj);
						intent.putExtra("uyduYayini", uyduYayiniMesaj);
						intent.putExtra("WC", WCMesaj);
						intent.putExtra("tv", tvMesaj);
						intent.putExtra("digiturk", digiturkMesaj);
						intent.putExtra("kulaklik", kulaklikMesaj);
						intent.putExtra("muzik", muzikMesaj);
						intent.putExtra("muzikYayini", muzikYayiniMesaj);
						intent.putExtra("cepTelefon", cepTelefonMesaj);
						intent.putExtra("priz", prizMesaj);
						intent.putExtra("koltukEkraniMit", koltukEkraniMitMesaj);
						intent.putExtra("namaz", namazMesaj);
						intent.putExtra("ligTV", ligTVMesaj);
						intent.putExtra("buyukEkran", buyukEkranMesaj);
						intent.putExtra("okumaLambasi", okumaLambasiMesaj);
						intent.putExtra("radyo", radyoMesaj);
						intent.putExtra("dahaBuyukEkran", dahaBuyukEkranMesaj);
						intent.putExtra("usb", usbMesaj);
						startActivity(intent);

					}

				});

				return view;
			}
		};
		// Must run before setListAdapter so that the adapter sees the refilled rows when it is
		// attached.
		populateList(seferdata);
		setListAdapter(adapter);
	}

	/**
	 * Repopulates from the newest data, keeps rows whose lowercased seat layout contains type, and
	 * replaces list with the kept rows. It resets the banner state and attaches an adapter whose
	 * rows behave like those in listDoldur.
	 */
	public void filtrele(String type) {
		if (veriGunDegistir.equals("")) {
			populateList(seferdata);
		} else {
			populateList(veriGunDegistir);
		}
		ArrayList<HashMap<String, String>> filteredlist = new ArrayList<HashMap<String, String>>();
		int j = 0;
		// Keeps rows whose layout contains type and shifts the parallel arrays down, so
		// entry j matches filtered row j. Keeping rows 1 and 3, for example, copies index 1 to 0
		// and 3 to 1. Reading index i after writing index j is fine because j never exceeds i.
		for (int i = 0, c = list.size(); i < c; i++) {
			HashMap<String, String> tempList = list.get(i);
			// This is a substring test, so "2+1" matches any layout text containing it.
			// Lowercasing leaves the digit-only filter strings unaffected.
			if (tempList.get("OtobusKoltukYerlesimTipi").toLowerCase()
					.contains(type)) {
				filteredlist.add(tempList);
				TarihSeferSayfaArray[j] = TarihSeferSayfaArray[i];
				YerelInternetSaatArray[j] = YerelInternetSaatArray[i];
				YerelInternetSaatOrjinalArray[j] = YerelInternetSaatOrjinalArray[i];
				SeferSaat[j] = SeferSaat[i];
				SeferBosKoltukSayisi[j] = SeferBosKoltukSayisi[i];
				SeferTakipNo[j] = SeferTakipNo[i];
				firmaNo[j] = firmaNo[i];
				xmlOtobus[j] = xmlOtobus[i];
				j++;

			}
		}
		// list now points to a new object. The next populateList clears and refills this object,
		// which the filtered adapter holds.
		list = filteredlist;
		geceVisible = false;
		positionArti = 0;
		// This adapter repeats listDoldur's row styling and info dialog but reads the filtered
		// list.
		SimpleAdapter adapter = new SimpleAdapter(
				this,
				list,
				R.layout.seferlistthema,
				new String[] { "saat", "fiyat", "OtobusKoltukYerlesimTipi",
						"stipi", "guzergah", "geceText" },
				new int[] { R.id.text1, R.id.text2, R.id.text3, R.id.text4,
						R.id.text5, R.id.geceText }) {
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				@SuppressWarnings("static-access")

				LinearLayout infoLayout = (LinearLayout) view
						.findViewById(R.id.infolayout);

				LinearLayout lFiyat = (LinearLayout) view
						.findViewById(R.id.fiyatlayout);
				// The background is reset for recycled views, as in listDoldur.
				lFiyat.setBackgroundResource(R.drawable.fiyat_bg_sefer);

				if (list.get(position).get("fiyat").equals("DOLU")) {
					lFiyat.setBackgroundResource(R.drawable.fiyat_bg_sefer_dolu);
					TextView tv1 = (TextView) view.findViewById(R.id.tlsimge);
					tv1.setText("");
				} else {
					TextView tv1 = (TextView) view.findViewById(R.id.tlsimge);
					Typeface font = Typeface.createFromAsset(getAssets(),
							"fonts/Abaku.ttf");
					tv1.setText("¨");
					tv1.setTypeface(font);
				}
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String islemTarihString = formatter.format(islemTarih.getTime());
				LinearLayout geceLayout = (LinearLayout) view
						.findViewById(R.id.geceLayout);
				geceLayout.setVisibility(View.GONE);
				// The same first-qualifying-row rule as in listDoldur, computed over the filtered
				// rows because the state was reset above.
				if (!islemTarihString
						.equals(list.get(position)
								.get("YerelInternetSaatOrjinalArray")
								.substring(0, 10))
						& (geceVisible == false || position == positionArti)) {
					if (positionArti == 0)
						positionArti = position;
					geceLayout.setVisibility(View.VISIBLE);
					geceVisible = true;
				}

				infoLayout.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("DefaultLocale")
					public void onClick(View v) {
						// OtobusOzellikler reads this value, so it must be set before the call.
						OTipOzellik = list.get(position).get("OTipOzellik");
						OtobusOzellikler();
						String hareketTarihi = "", hareketSaati = "", ilkKalkisYeri = "", kalkisYeri = "", varisYeri = "", seferTipi = "", otobusTipi = "";
						String tList = list.get(position).get(
								"TarihSeferSayfaArray");
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						try {
							java.util.Date date = sdf
									.parse(tList);
							hareketTarihi = String.format("%te %tb  %tY",
									date.getTime(), date.getTime(),
									date.getTime());
							hareketSaati = list.get(position).get("saat");
							ilkKalkisYeri = list.get(position).get(
									"IlkKalkisYeri");
						} catch (ParseException e) {
							e.printStackTrace();
						}
						if (!list.get(position).get("IlkKalkisYeri")
								.equals(KalkisYeri))
							kalkisYeri = KalkisYeri;
						varisYeri = VarisYeri;
						seferTipi = list.get(position).get("stipi");
						otobusTipi = list.get(position).get("OTipAciklamasi");
						Intent intent = new Intent(SeferSayfa.this,
								OOzellikDialogActivity.class);
						intent.putExtra("Baslik", "SEFER BİLGİLERİ");
						intent.putExtra("hareketTarihi", hareketTarihi);
						intent.putExtra("hareketSaati", hareketSaati);
						intent.putExtra("ilkKalkisYeri", ilkKalkisYeri);
						intent.putExtra("kalkisYeri", kalkisYeri);
						intent.putExtra("varisYeri", varisYeri);
						intent.putExtra("seferTipi", seferTipi);
						intent.putExtra("otobusTipi", otobusTipi);
						// This reassignment repeats the value already used by OtobusOzellikler
						// above.
						OTipOzellik = list.get(position).get("OTipOzellik");
						boolean internetMesaj = false, rahatKoltukMesaj = false, uyduYayiniMesaj = false, WCMesaj = false, tvMesaj = false, digiturkMesaj = false, kulaklikMesaj = false, muzikMesaj = false, muzikYayiniMesaj = false, cepTelefonMesaj = false, prizMesaj = false, koltukEkraniMitMesaj = false, namazMesaj = false, ligTVMesaj = false, buyukEkranMesaj = false, okumaLambasiMesaj = false, radyoMesaj = false, dahaBuyukEkranMesaj = false, usbMesaj = false;
						// The matching rules are identical to those in listDoldur's info dialog.
						for (int j = 0; j < listOtobusOzellik.size(); j++) {
							if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("İnternet")) {
								internetMesaj = true;
								intent.putExtra(
										"internetMesaj",
										listOtobusOzellik.get(j).get(
												"O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("Rahat Koltuk")) {
								rahatKoltukMesaj = true;
								intent.putExtra(
										"rahatKoltukMesaj",
										listOtobusOzellik.get(j).get(
												"O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("Koltuk Ekranı (Uydu Yayını)")) {
								uyduYayiniMesaj = true;
								intent.putExtra(
										"uyduYayiniMesaj",
										listOtobusOzellik.get(j).get(
												"O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama").equals("WC")) {
								WCMesaj = true;
								intent.putExtra("WCMesaj", listOtobusOzellik
										.get(j).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("TV (Genel)")) {
								tvMesaj = true;
								intent.putExtra("tvMesaj", listOtobusOzellik
										.get(j).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("Digiturk")) {
								digiturkMesaj = true;
								intent.putExtra("digiturkMesaj", listOtobusOzellik
										.get(j).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("Kulaklık")) {
								kulaklikMesaj = true;
								intent.putExtra("kulaklikMesaj", listOtobusOzellik
										.get(j).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("Müzik")) {
								muzikMesaj = true;
								intent.putExtra("muzikMesaj", listOtobusOzellik
										.get(j).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("Müzik Yayını (Koltuk)")) {
								muzikYayiniMesaj = true;
								intent.putExtra(
										"muzikYayiniMesaj",
										listOtobusOzellik.get(j).get(
												"O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("Cep Telefonu (Serbest)")) {
								cepTelefonMesaj = true;
								intent.putExtra(
										"cepTelefonMesaj",
										listOtobusOzellik.get(j).get(
												"O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("220 Volt Priz")) {
								prizMesaj = true;
								intent.putExtra("prizMesaj", listOtobusOzellik
										.get(j).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("Koltuk Ekranı (MIT)")) {
								koltukEkraniMitMesaj = true;
								intent.putExtra(
										"koltukEkraniMitMesaj",
										listOtobusOzellik.get(j).get(
												"O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("Namaz Vakitlerinde Durur")) {
								namazMesaj = true;
								intent.putExtra("namazMesaj", listOtobusOzellik
										.get(j).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("Ligtv")) {
								ligTVMesaj = true;
								intent.putExtra("ligTVMesaj", listOtobusOzellik
										.get(j).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("Koltuk Ekranı (10 inç)")) {
								buyukEkranMesaj = true;
								intent.putExtra(
										"buyukEkranMesaj",
										listOtobusOzellik.get(j).get(
												"O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.equals("Okuma Lambası")) {
								okumaLambasiMesaj = true;
								intent.putExtra(
										"okumaLambasiMesaj",
										listOtobusOzellik.get(j).get(
												"O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.contains("Radyo")) {
								radyoMesaj = true;
								intent.putExtra("radyoMesaj", listOtobusOzellik
										.get(j).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.contains("Koltuk Ekranı(13 inç)")) {
								dahaBuyukEkranMesaj = true;
								intent.putExtra(
										"dahaBuyukEkranMesaj",
										listOtobusOzellik.get(j).get(
												"O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(j)
									.get("O_Tip_Ozellik_Aciklama")
									.contains("USB")) {
								usbMesaj = true;
								intent.putExtra("usbMesaj", listOtobusOzellik
										.get(j).get("O_Tip_Ozellik_Detay"));
							}

						}
						intent.putExtra("internet", internetMesaj);
						intent.putExtra("rahatKoltuk", rahatKoltukMesaj);
						intent.putExtra("uyduYayini", uyduYayiniMesaj);
						intent.putExtra("WC", WCMesaj);
						intent.putExtra("tv", tvMesaj);
						intent.putExtra("digiturk", digiturkMesaj);
						intent.putExtra("kulaklik", kulaklikMesaj);
						intent.putExtra("muzik", muzikMesaj);
						intent.putExtra("muzikYayini", muzikYayiniMesaj);
						intent.putExtra("cepTelefon", cepTelefonMesaj);
						intent.putExtra("priz", prizMesaj);
						intent.putExtra("koltukEkraniMit", koltukEkraniMitMesaj);
						intent.putExtra("namaz", namazMesaj);
						intent.putExtra("ligTV", ligTVMesaj);
						intent.putExtra("buyukEkran", buyukEkranMesaj);
						intent.putExtra("okumaLambasi", okumaLambasiMesaj);
						intent.putExtra("radyo", radyoMesaj);
						intent.putExtra("dahaBuyukEkran", dahaBuyukEkranMesaj);
						intent.putExtra("usb", usbMesaj);
						startActivity(intent);

					}

				});

				return view;
			}
		};
		setListAdapter(adapter);
	}

	/**
	 * Snapshots the banner, then renders each adapter row off-screen at the list's width and
	 * stacks them into one RGB_565 bitmap. The height is the banner height plus every row's
	 * measured height: a 270-pixel banner and three 200-pixel rows give 870. Each part bitmap is
	 * recycled after it is drawn.
	 */
	public static Bitmap getWholeListViewItemsToBitmap() {
		linearLayoutBanner.setDrawingCacheEnabled(true);
		linearLayoutBanner.measure(
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		linearLayoutBanner.buildDrawingCache(true);
		// createBitmap copies the drawing cache, so the banner part stays valid after the cache is
		// rebuilt.
		Bitmap bitmapBanner = Bitmap.createBitmap(linearLayoutBanner
				.getDrawingCache());
		linearLayoutBanner.buildDrawingCache(false);
		ListView listview = listviev1;
		ListAdapter adapter = listview.getAdapter();
		int itemscount = adapter.getCount();
		int allitemsheight = linearLayoutBanner.getHeight();
		List<Bitmap> bmps = new ArrayList<Bitmap>();
		bmps.add(bitmapBanner);
		for (int i = 0; i < itemscount; i++) {
			// Passing a null convertView makes the adapter inflate a fresh view for each row. Rows
			// are measured at exactly the list width with unbounded height, then laid out at that
			// size.
			View childView = adapter.getView(i, null, listview);
			childView.measure(MeasureSpec.makeMeasureSpec(listview.getWidth(),
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED));

			childView.layout(0, 0, childView.getMeasuredWidth(),
					childView.getMeasuredHeight());
			childView.setDrawingCacheEnabled(true);
			childView.buildDrawingCache();
			bmps.add(childView.getDrawingCache());
			// Accumulates the total height used to size the combined bitmap.
			allitemsheight += childView.getMeasuredHeight();
		}
		Bitmap bigbitmap = Bitmap.createBitmap(listview.getMeasuredWidth(),
				allitemsheight, Bitmap.Config.RGB_565);
		Canvas bigcanvas = new Canvas(bigbitmap);
		Paint paint = new Paint();
		int iHeight = 0;
		// Parts are drawn top to bottom, each one placed directly under the previous part's
		// height.
		for (int i = 0; i < bmps.size(); i++) {
			Bitmap bmp = bmps.get(i);
			bigcanvas.drawBitmap(bmp, 0, iHeight, paint);
			iHeight += bmp.getHeight();
			bmp.recycle();
		}
		return bigbitmap;
	}

	/**
	 * Returns true only when there is an active network and it reports connected.
	 */
	public boolean isConn() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isConnected();
	}

	/**
	 * The background step does nothing, so the task only shows a progress dialog in onPreExecute
	 * and dismisses it in onPostExecute.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog = new ProgressDialog(SeferSayfa.this);

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			dialog.dismiss();

		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Yükleniyor...");
			dialog.show();
		}
	}

	/**
	 * Compares day of month, month and year of SeferDate with now using the Date getters. When
	 * they match, moving backwards is blocked; otherwise the previous-day button is made visible.
	 * The today branch leaves the button's visibility as it was.
	 */
	public void oncekigunShow() {
		Calendar calendar = Calendar.getInstance();
		Date now = calendar.getTime();
		if (SeferDate.getDate() == now.getDate()
				&& SeferDate.getMonth() == now.getMonth()
				&& SeferDate.getYear() == now.getYear()) {

			OncekiMesajKontrol = false;
		}

		else {

			OncekiMesajKontrol = true;
			oncekiGunButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Parses SeferTarih as dd-MM-yyyy into SeferDate and shows it as day, short month and year
	 * plus the weekday. The Calendar round-trip returns the same instant. Any exception leaves
	 * SeferDate and both labels unchanged.
	 */
	public void gunAta() {
		DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
		try {
			SeferDate = formatter.parse(SeferTarih);
			Calendar cal = Calendar.getInstance();
			cal.setTime(SeferDate);
			SeferDate = cal.getTime();
			tarihGoster.setText(String.format("%te %tb  %tY",
					SeferDate.getTime(), SeferDate.getTime(),
					SeferDate.getTime()));
			gunText.setText(String.format("%tA", SeferDate.getTime()));
		} catch (Exception e) {

		}
	}

	/**
	 * amount is a day offset. When SeferDate is today, any amount other than 1 only shows a
	 * message. Otherwise it shifts SeferDate and islemTarih, updates the labels, resets the banner
	 * state and sends the trip query for the new date on a worker thread, which hands off to
	 * handler.
	 */
	public void gunDegistir(int amount) {
		// Moving back from today is refused, and so is any offset other than 1, including -1.
		if (!OncekiMesajKontrol && amount != 1) {
			Toast.makeText(SeferSayfa.this,
					"Bugünden önceki tarihi seçemezsiniz", Toast.LENGTH_LONG)
					.show();
		} else {
			geceVisible = false;
			positionArti = 0;
			final SimpleDateFormat xmlFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			cal.setTime(SeferDate);
			cal.add(Calendar.DATE, amount);
			SeferDate = cal.getTime();
			islemTarih.setTime(SeferDate);
			SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
			tarihGoster.setText(String.format("%te %tb  %tY",
					SeferDate.getTime(), SeferDate.getTime(),
					SeferDate.getTime()));
			gunText.setText(String.format("%tA", SeferDate.getTime()));
			final ProgressDialog progDailog = ProgressDialog.show(
					SeferSayfa.this, null, "Seferler Yükleniyor...", true);
			new Thread(new Runnable() {
				public void run() {
					postData post = new postData();
					// SeferDate is formatted on the worker thread as yyyy-MM-dd when the body is
					// built.
					veriGunDegistir = post.postdata(getResources().getString(
							R.string.FirmaURL),
							"<Sefer><KalkisAdi>" + KalkisYeri
									+ "</KalkisAdi><VarisAdi>" + VarisYeri
									+ "</VarisAdi><Tarih>"
									+ xmlFormat.format(SeferDate)
									+ "</Tarih>"
									+ "<AraNoktaGelsin>1</AraNoktaGelsin><IslemTipi>"
									+ islemTipi + "</IslemTipi><YolcuSayisi>"
									+ yolcuSayisi
									+ "</YolcuSayisi>"
									+ "<DoluSeferGoster>0</DoluSeferGoster></Sefer>");
					handler.sendEmptyMessage(0);
					progDailog.dismiss();
				}
			}).start();
		}

	}

	/**
	 * Converts seferdata to JSON and takes the OTipOzellik array under NewDataSet. For each '1' at
	 * index i in the row's OTipOzellik string, it adds element i's fields as strings: "0110" picks
	 * elements 1 and 2. If conversion fails, jsonData stays null and the list stays empty. An
	 * index past the array's end is skipped through the caught JSONException.
	 */
	public void OtobusOzellikler() {
		listOtobusOzellik.clear();
		JSONArray jsonData = null;
		try {
			JSONObject xmlJSONObj = XML.toJSONObject(seferdata);
			JSONObject jo2 = xmlJSONObj.getJSONObject("NewDataSet");
			// Re-parses the NewDataSet object from its text, giving a separate JSONObject to read
			// the array from.
			JSONObject ne = new JSONObject(jo2.toString());
			jsonData = ne.getJSONArray("OTipOzellik");
		} catch (JSONException e) {
			Log.e("JSON exception", e.getMessage());
			e.printStackTrace();
		}
		if (OTipOzellik != null && jsonData != null) {
			char[] charArray = OTipOzellik.toCharArray();
			HashMap<String, String> ozellik = new HashMap<String, String>();
			for (int i = 0; i < charArray.length; i++) {
				if (charArray[i] == '1') {
					try {
						JSONObject sefer;
						sefer = jsonData.getJSONObject(i);
						int length = sefer.length();
						JSONArray names = sefer.names();
						for (int j = 0; j < length; j++) {
							// Each value is stored as its toString form, so nested objects become
							// JSON text.
							ozellik.put(names.getString(j),
									sefer.opt(names.getString(j)).toString());
						}
						listOtobusOzellik.add(ozellik);
						// A new map after each add keeps the entries from sharing one map.
						ozellik = new HashMap<String, String>();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Returns the text of the element's first child when that child is character data. An element
	 * with no child or a non-text first child gives "?". e must not be null.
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
	 * Parses XMLData and, for each Table element, fills one slot of every parallel array and one
	 * row map appended to list. It clears list and the feature list first. With no Table elements,
	 * it shows a dialog that closes the activity. Any exception appends a single placeholder row
	 * instead.
	 */
	private void populateList(String XMLData) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputSource source = new InputSource();
			source.setCharacterStream(new StringReader(XMLData));
			Document doc = builder.parse(source);
			NodeList nl = doc.getElementsByTagName("Table");
			String Stitle[] = new String[nl.getLength()];
			HashMap<String, String> sefer = new HashMap<String, String>();
			listOtobusOzellik.clear();
			list.clear();
			xmlOtobus = new String[nl.getLength()];
			firmaNo = new String[nl.getLength()];
			TarihSeferSayfaArray = new String[nl.getLength()];
			YerelInternetSaatArray = new String[nl.getLength()];
			YerelInternetSaatOrjinalArray = new String[nl.getLength()];
			SeferBosKoltukSayisi = new String[nl.getLength()];
			SimpleDateFormat desiredFormat = new SimpleDateFormat("dd-MM-yyyy");
			SeferSaat = new String[nl.getLength()];
			SeferTakipNo = new String[nl.getLength()];
			// The arrays are sized to zero in this case, so the loop below does not run.
			if (nl.getLength() == 0) {
				AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
				builder1.setMessage("İstediğiniz Tarihe Uygun Sefer \n Bulunamadı");
				builder1.setPositiveButton("Tamam",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}

						});
				AlertDialog alert11 = builder1.show();
			}
			for (int i = 0; i < nl.getLength(); i++) {

				Element el = (Element) nl.item(i);
				Element titleE = (Element) el.getElementsByTagName("YerelSaat")
						.item(0);
				// For a YerelSaat value of the form yyyy-MM-ddTHH:mm..., the two substrings give
				// yyyy-MM-dd and HH:mm. A value shorter than 16 characters throws, which leads to
				// the placeholder row.
				Stitle[i] = getCharacterDataFromElement(titleE)
						.substring(0, 10);
				Stitle[i] += " " + getCharacterDataFromElement(titleE)
						.substring(11, 16);
				String saat = getCharacterDataFromElement(titleE).substring(11,
						16);
				Element numara = (Element) el.getElementsByTagName("FirmaNo")
						.item(0);
				// When Ara.CokluFirmaCalissin is "1", the trip's own FirmaNo is used; otherwise
				// the FirmaNo resource is used.
				if (Ara.CokluFirmaCalissin.equals("1")) {
					xmlOtobus[i] = "<Otobus><FirmaNo>"
							+ getCharacterDataFromElement(numara)
							+ "</FirmaNo>";
					firmaNo[i] = getCharacterDataFromElement(numara);
				} else {
					xmlOtobus[i] = "<Otobus><FirmaNo>"
							+ getResources().getString(R.string.FirmaNo)
							+ "</FirmaNo>";
					firmaNo[i] = getResources().getString(R.string.FirmaNo);
				}
				String IlkKalkisYeri = getCharacterDataFromElement((Element) el
						.getElementsByTagName("IlkKalkisYeri").item(0));
				String OTipOzellik = getCharacterDataFromElement((Element) el
						.getElementsByTagName("OTipOzellik").item(0));
				SeferBosKoltukSayisi[i] = getCharacterDataFromElement((Element) el
						.getElementsByTagName("SeferBosKoltukSayisi").item(0));
				String SonVarisYeri = getCharacterDataFromElement((Element) el
						.getElementsByTagName("SonVarisYeri").item(0));
				// xmlOtobus is built piece by piece into <Otobus> holding FirmaNo, KalkisAdi,
				// VarisAdi, SeferTakipNo, IslemTipi, WebUyeNo and YolcuSayisi, in that order.
				xmlOtobus[i] += "<KalkisAdi>" + KalkisYeri + "</KalkisAdi>";
				xmlOtobus[i] += "<VarisAdi>" + VarisYeri + "</VarisAdi>";
				Element TarihSeferSayfa = (Element) el
						.getElementsByTagName("Tarih").item(0);
				TarihSeferSayfaArray[i] = getCharacterDataFromElement(TarihSeferSayfa)
						.substring(0, 10);
				SimpleDateFormat desiredFormatYerelInternet = new SimpleDateFormat(
						"yyyy-MM-dd");
				Element YerelInternetSaatOrjinal = (Element) el
						.getElementsByTagName("YerelInternetSaat").item(0);
				YerelInternetSaatOrjinalArray[i] = getCharacterDataFromElement(YerelInternetSaatOrjinal);
				// If parsing fails, calendar keeps the current time, so the formatted string shows
				// the current date.
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss");
				try {
					calendar.setTime(format
							.parse(getCharacterDataFromElement(YerelInternetSaatOrjinal)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// This gives day of month, short month name, year and weekday name in the default
				// locale.
				YerelInternetSaatArray[i] = String.format("%te %tb %tY %tA",
						calendar, calendar, calendar, calendar);
				Element Saat = (Element) el.getElementsByTagName("Saat")
						.item(0);
				SeferSaat[i] = getCharacterDataFromElement(Saat);
				Element SeferTakipNoEl = (Element) el
						.getElementsByTagName("SeferTakipNo").item(0);
				xmlOtobus[i] += "<SeferTakipNo>"
						+ getCharacterDataFromElement(SeferTakipNoEl)
						+ "</SeferTakipNo>";
				SeferTakipNo[i] = getCharacterDataFromElement(SeferTakipNoEl);
				xmlOtobus[i] += "<IslemTipi>" + islemTipi + "</IslemTipi>";
				xmlOtobus[i] += "<WebUyeNo>" + WebUyeNo + "</WebUyeNo>";
				xmlOtobus[i] += "<YolcuSayisi>" + yolcuSayisi
						+ "</YolcuSayisi></Otobus>";
				Stitle[i] += " " + IlkKalkisYeri;
				// Builds the route text with the first departure, the searched departure when it
				// differs, the searched arrival, and the last stop when it differs. With first
				// stop A, searched B to C and last stop C, the result is "  A->B->C", with two
				// leading spaces.
				String guzergah = " " + IlkKalkisYeri;
				if (!IlkKalkisYeri.equals(KalkisYeri)) {
					Stitle[i] += "->" + KalkisYeri;
					guzergah += "->" + KalkisYeri;
				}
				Stitle[i] = " " + Stitle[i] + "->" + VarisYeri;
				guzergah = " " + guzergah + "->" + VarisYeri;
				if (!VarisYeri.equals(SonVarisYeri)) {
					Stitle[i] += "->" + SonVarisYeri;
					guzergah += "->" + SonVarisYeri;
				}
				Element OtobusTipi = (Element) el.getElementsByTagName(
						"OtobusTipi").item(0);
				Stitle[i] += " " + getCharacterDataFromElement(OtobusTipi);
				String otipi = getCharacterDataFromElement(OtobusTipi);
				Element BiletFiyatiInternet = (Element) el
						.getElementsByTagName("BiletFiyatiInternet").item(0);
				Stitle[i] += " "
						+ getCharacterDataFromElement(BiletFiyatiInternet);
				String tl = getCharacterDataFromElement(BiletFiyatiInternet);
				sefer.put(
						"OtobusKoltukYerlesimTipi",
						getCharacterDataFromElement((Element) el
								.getElementsByTagName(
										"OtobusKoltukYerlesimTipi").item(0)));
				sefer.put("OTipAciklamasi", getCharacterDataFromElement((Element) el
						.getElementsByTagName("OTipAciklamasi").item(0)));
				Element SeferTipiAciklamasi = (Element) el
						.getElementsByTagName("SeferTipiAciklamasi").item(0);
				Stitle[i] += " "
						+ getCharacterDataFromElement(SeferTipiAciklamasi);
				String stipi = getCharacterDataFromElement(SeferTipiAciklamasi);
				sefer.put("saat", saat);
				// The price gets its comma replaced with a dot, is parsed, and is formatted
				// without grouping in the default locale. Any comma is replaced again before
				// converting back to a Double. "45,50" gives 45.5, and "50,00" gives 50.0. The
				// default formatter keeps at most three fraction digits, so "12,3456" gives
				// 12.346.
				NumberFormat fiyatFormat = NumberFormat.getInstance();
				fiyatFormat.setGroupingUsed(false);
				if (SeferBosKoltukSayisi[i].equals("0"))
					sefer.put("fiyat", "DOLU");
				else
					sefer.put(
							"fiyat",
							""
									+ Double.valueOf(fiyatFormat
											.format(Double
													.parseDouble(tl.replace(",",
															"."))).replace(",",
															"."))
									+ "");

				String geceText = "";
				// Departures before 07:00 get night text. A saat of "05:30" gives hour 5, which
				// qualifies.
				if (Integer.parseInt(saat.substring(0, 2)) < 7) {
					geceText = infoButtonMesaj(TarihSeferSayfaArray[i]);
				}
				// The row map keeps copies of the array values so that the row views and info
				// dialog can read them by position.
				sefer.put("xmlOtobus", xmlOtobus[i]);
				sefer.put("YerelInternetSaatArray", YerelInternetSaatArray[i]);
				sefer.put("YerelInternetSaatOrjinalArray",
						YerelInternetSaatOrjinalArray[i]);
				sefer.put("TarihSeferSayfaArray", TarihSeferSayfaArray[i]);
				sefer.put("SeferSaat", SeferSaat[i]);
				sefer.put("OTipOzellik", OTipOzellik);
				sefer.put("IlkKalkisYeri", IlkKalkisYeri);
				sefer.put("geceText", geceText);
				sefer.put("otipi", otipi);
				sefer.put("stipi", stipi);
				sefer.put("guzergah", guzergah);
				sefer.put("tl", "ttttt");
				list.add(sefer);

				// A new map per row keeps the rows from sharing one map.
				sefer = new HashMap<String, String>();

			}
		} catch (Exception e) {
			// The placeholder row's date is islemTarih's own, so getView's substring works and the
			// comparison matches, which keeps the night banner hidden.
			HashMap<String, String> hata = new HashMap<String, String>();
			hata.put("title", "hata");
			hata.put("author", "");
			hata.put("price", "");
			hata.put("fiyat", "");
			hata.put("YerelInternetSaatOrjinalArray", new SimpleDateFormat("yyyy-MM-dd").format(islemTarih.getTime()));
			list.add(hata);

		}
	}

	/**
	 * Steps the trip date back one day and matches that day's default-locale weekday name against
	 * Turkish weekday names. The result describes the night linking that day to the trip day: a
	 * trip date whose previous day is Pazartesi gives "Pazartesi'yi Salı'ya bağlayan gece".
	 * Outside a Turkish locale no name matches and only " bağlayan gece" is returned. If parsing
	 * fails, today is used without the step back.
	 */
	public String infoButtonMesaj(String TarihSeferSayfa) {
		String geceSaati = "";
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			calendar.setTime(format.parse(TarihSeferSayfa));
			calendar.add(Calendar.DATE, -1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (String.format("%tA", calendar.getTime()).equals("Pazar"))
			geceSaati = "Pazar'ı Pazartesi'ne";
		else if (String.format("%tA", calendar.getTime()).equals("Pazartesi"))
			geceSaati = "Pazartesi'yi Salı'ya";
		else if (String.format("%tA", calendar.getTime()).equals("Salı"))
			geceSaati = "Salı'yı Çarşamba'ya";
		else if (String.format("%tA", calendar.getTime()).equals("Çarşamba"))
			geceSaati = "Çarşamba'yı Perşembe'ye";
		else if (String.format("%tA", calendar.getTime()).equals("Perşembe"))
			geceSaati = "Perşembe'yi Cuma'ya";
		else if (String.format("%tA", calendar.getTime()).equals("Cuma"))
			geceSaati = "Cuma'yı Cumartesi'ye";
		else if (String.format("%tA", calendar.getTime()).equals("Cumartesi"))
			geceSaati = "Cumartesi'yi Pazar'a";
		return geceSaati + " bağlayan gece";

	}
}
