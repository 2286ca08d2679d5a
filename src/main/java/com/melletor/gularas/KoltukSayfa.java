/*
 * Shows a bus seat plan for one trip and lets the user pick up to five seats before going on to a
 * sale or reservation screen. onCreate posts the trip's request XML with postData, and
 * populateList parses the reply into koltukdDurum, one row of seven strings per Koltuk element.
 * MyCustomAdapter then draws five entries per list row from that array. Taps go through
 * myClickHandler to KoltuguSec or KoltukSeciminiKaldir, which check gender, price and lone-seat
 * limits and then call KoltukSec to update koltukdDurum, the counters and koltukNuList together.
 * The previous/next buttons load a neighbouring trip on a worker thread and hand its XML to the
 * Handler, which parses it again and resets the selection, while three action buttons pack the
 * chosen seats and trip fields into one Intent.
 */
package com.melletor.gularas;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import com.melletor.csr.postData;
import com.melletor.csr.AlertDialogActivity;

/**
 * Extends ListActivity so getListView() returns the list holding the seat rows; state is per
 * instance except the public statics cinsiyet, TcZorunlu and KalkisTerminalAdiSaatleri.
 */
public class KoltukSayfa extends ListActivity
{

	/**
	 * Seats picked on this screen; KoltukSec adds +1 or -1 to it, and KoltuguSec refuses a sixth
	 * pick once it reaches 5.
	 */
	private int secilenKoltukSayisi = 0;
	/**
	 * Running count checked against maxtekBayanKoltuk; onCreate and the Handler seed it from the
	 * loaded plan, and KoltukSec moves it by tekliBayanFark.
	 */
	private int tekliBayanKoltuk = 0; 

	/**
	 * Gender for the current selection: the dialog's bay button stores "2", the bayan button "1",
	 * and "0" means not chosen yet. myClickHandler resets it to "0" whenever no seat is selected,
	 * so every seat in one selection shares the first choice.
	 */
	public static String cinsiyet = "0";
	String KoltukXml;
	String KoltukFiyatGuncellemeIcinXML;
	/**
	 * One row per Koltuk element, seven columns: 0 KoltukStr, 1 KoltukNo, 2 Durum (0 means empty),
	 * 3 DurumYan, 4 KoltukFiyatiInternet, 5 "1" while picked here, 6 "1" for seats picked through
	 * the side-aware bayan branches. Buttons carry the row index as their tag, and list row p
	 * covers indexes 5p to 5p+4.
	 */
	String[][] koltukdDurum;
	/**
	 * Filled by splitting OtobusBayanSatilamayacakKoltuklar on commas; YanSayisi compares the
	 * parts as strings with column 1, so a space after a comma keeps that part from matching.
	 */
	String[] bayanaSatilamayacakKoltuk = new String[0];
	/**
	 * Set once the empty-plan alert has been shown, so a later parse of an empty plan does not
	 * show it again.
	 */
	Boolean hataVerildi = false;

	/**
	 * YanSayisi recounts tekBayanKoltuk and copies it into tekBayanKoltukBaslangic as a baseline;
	 * the action buttons alert only when the count is above both the baseline and
	 * maxtekBayanKoltuk.
	 */
	int tekBayanKoltuk;
	int maxtekBayanKoltuk;
	int tekBayanKoltukBaslangic;
	
	
	/**
	 * The same three values for entries with DurumYan 2, compared against maxtekBayKoltuk by the
	 * action buttons.
	 */
	int tekBayKoltuk;
	int maxtekBayKoltuk;
	int tekBayKoltukBaslangic;

	/**
	 * Copied from SubeSatistaTcKimlikNoYazmakZorunlu for each parsed Sefer element; being static,
	 * the value outlives this activity.
	 */
	public static String TcZorunlu = "0";
	public static String KalkisTerminalAdiSaatleri = "";

	/**
	 * Index shared by SeferSayfa.list, SeferSayfa.SeferSaat and SeferSayfa.xmlOtobus; the
	 * previous/next threads change it before loading that trip's XML.
	 */
	int SeferPosition;
	TextView SaatText;
	TextView OncekiSeferText;
	TextView SonrakiSeferText;
	LinearLayout SonrakiSeferButton;
	LinearLayout OncekiSeferButton;

	String seferdata;
	SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mPrefsEditor;
	String[] text = { "One", "Two", "Three", "Four", "Five", "Six",
			"Seven", "Eight", "Nine", "Ten" };

	/**
	 * The order matters, because getImageIndex returns indexes into this array.
	 */
	int[] image = { R.drawable.koltukyesil, R.drawable.koltukpembe,
			R.drawable.koltukmavi, R.drawable.koltukgri,
			R.drawable.koltuksecilibay, R.drawable.koltuksecilibayan,
			R.drawable.koridor, R.drawable.checkdolu, R.drawable.ka,
			R.drawable.pi, R.drawable.ma, R.drawable.sa };

	/**
	 * Number of full rows, the Koltuk count divided by 5 with the remainder dropped; getView uses
	 * it to find the last row.
	 */
	Integer ListViewCount = 0;
	Integer OtobusIkinciKatSira = 0;
	String KalkisSehir = "";
	String VarisSehir = "";
	String Tarih = "";
	String Saat = "";
	String SeferSaat = "";
	/**
	 * Forwarded as BirimFiyat; koltukFiyati overwrites it from the first picked seat, and with
	 * nothing picked the previous value (or "0") stays.
	 */
	String KoltukFiyat = "0";
	/**
	 * KoltukSec keeps it equal to secilenKoltukSayisi, and validateKoltukNu requires koltukNuList
	 * to hold this many entries.
	 */
	Integer yolcuSayisi = 0;
	String HatNu = "";
	String IslemTipi = "";
	/**
	 * Raw MaximumRezerveTarihiSaati text; the reservation button parses it with the dd.MM.yyyy
	 * HH:mm:ss pattern.
	 */
	String maxRezerveTarih = "";
	String YolcuUyePuanToplamString = "";
	String YolcuUyePuanCarpanString = "";
	/**
	 * Seat numbers from column 1 in the order they were picked; index 0 drives the price check in
	 * KoltuguSec and koltukFiyati.
	 */
	ArrayList<Integer> koltukNuList = new ArrayList<Integer>();
	/**
	 * Built in populateList once maxtekBayanKoltuk is known, so the message carries the limit of
	 * the loaded trip.
	 */
	String maxBayanMsg = "";


	/**
	 * Created on the thread that constructs the activity, so handleMessage runs there and may
	 * touch views; the previous/next worker threads post what 0 with the new XML as obj.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@SuppressLint("SetTextI18n")
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				KoltukXml = (String) msg.obj;
				// Parsing replaces koltukdDurum first; the picked list and counters are then
				// cleared because their seat indexes belonged to the previous trip.
				populateList(KoltukXml);
				koltukNuList.clear();
				yolcuSayisi = 0;
				secilenKoltukSayisi = 0;

				// Recomputes counts and baselines for the new plan, after which the lone-bayan
				// counter restarts from that fresh count.
				YanSayisi();
				tekliBayanKoltuk = tekBayanKoltuk;
				SaatText.setText(SeferSayfa.list.get(SeferPosition).get("saat") + " - " + SeferSayfa.list.get(SeferPosition).get("guzergah"));

				// At the first trip there is no earlier one, so the label is blanked and the
				// previous button made unclickable.
				if (SeferPosition != 0) {
					OncekiSeferText.setText(SeferSayfa.list.get(SeferPosition - 1).get("saat"));
				}
				else {
					OncekiSeferText.setText("");
					OncekiSeferButton.setClickable(false);
				}

				// The last-trip check here takes the trip count from SeferSayfa.SeferSaat.length.
				if (SeferPosition != SeferSayfa.SeferSaat.length - 1) {
					SonrakiSeferText.setText(SeferSayfa.list.get(SeferPosition + 1).get("saat"));
				}
				else {
					SonrakiSeferText.setText("");
					SonrakiSeferText.setClickable(false);
				}

				// A fresh adapter makes the list redraw every row from the new koltukdDurum.
				getListView().setAdapter(new MyCustomAdapter(text, image));
				getListView().setDividerHeight(0);

			}
		}
	};

	final String opYükleMes = "Oturma Planı Yükleniyor...";

	/**
	 * Shows a progress dialog in onPreExecute and dismisses it in onPostExecute; doInBackground
	 * does no work, so the dialog lasts only until the empty result comes back to the main thread.
	 */
	public class arkaPlanIsleri  extends AsyncTask<Void, Void, Void>
	{
		private ProgressDialog dialog = new ProgressDialog(KoltukSayfa.this, ProgressDialog.THEME_HOLO_DARK);

		@Override
		protected void onPostExecute(Void result)
		{
			this.dialog.dismiss();
		}

		@Override
		protected void onPreExecute()
		{
			this.dialog.setMessage("Yükleniyor...");
			this.dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0)
		{
			return null;
		}
	}
	@SuppressLint("SetTextI18n")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		new arkaPlanIsleri().execute();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.koltuksayfa);

		// With no active, connected network only the alert activity is started, and none of the
		// views below get listeners.
		if (!isConn()) {
			CreateAlertDialog("Bağlantı Sağlanamadı.", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
		}
		else {
			// Each bundle holds one key and is merged into satisSayfaIntent by the action buttons;
			// the same bundles and intent are reused across taps, so a later tap overwrites
			// earlier values key by key.
			Bundle SatisTipi		= new Bundle();
			final Bundle varisBundle		= new Bundle();
			final Bundle kalkisBundle 	= new Bundle();
			final Bundle fiyatBundle		= new Bundle();
			final Bundle koltukNuBundle	= new Bundle();
			final Bundle KoltukNuArray	= new Bundle(); 
			final Bundle SaatBundle		= new Bundle();
			final Bundle TarihBundle		= new Bundle();
			final Bundle islemTipiBundle	= new Bundle();
			final Bundle yolcuSayisiBundle= new Bundle();
			final Bundle hatnuBundle		= new Bundle();
			final Bundle SeferSaatBundle	= new Bundle();

			final Button SatisButton = (Button) findViewById(R.id.satinalButton); 
			Button ileriButton = (Button) findViewById(R.id.ileriButton); 

			// Implicit intent by action string; the receiving activity has to declare this action.
			final Intent satisSayfaIntent = new Intent("com.melletor.gularas.SATISEKRAN");

			String packageName = this.getApplicationInfo().packageName;
			final Bundle maxRezerveTarihBundle = new Bundle();

			// populateList writes FixUyePuan and FixUyeCarpan through mPrefsEditor, so the editor
			// must exist before the first populateList call below.
			mSharedPrefs =  this.getSharedPreferences(packageName, MODE_PRIVATE);
			mPrefsEditor = mSharedPrefs.edit();

			// Static, so without this reset the gender from an earlier instance of this screen
			// would carry over.
			cinsiyet = "0";

			LinearLayout imageBanner = (LinearLayout) findViewById(R.id.imageBanner);

			@SuppressWarnings("deprecation")
			WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
			@SuppressWarnings("deprecation")
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth()/4);
			imageBanner.setLayoutParams(params);

			ImageView imageView = new ImageView(this);

			// The logo URL is the FirmaLogoURL string resource followed by Ara.FirmaNo and
			// "b2.jpg".
			Picasso.with(this)
			.load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg")
			.into(imageView);

			// Picasso fills imageView asynchronously, so getDrawable() can still be null here. In
			// that case the background is set once the image has loaded.
			imageBanner.setBackground((BitmapDrawable) imageView.getDrawable());

			// The second load attaches a Callback, so onSuccess copies the loaded bitmap into the
			// banner background; onError leaves the banner without one.
			if (imageBanner.getBackground() == null) 
			{
				Picasso.with(this)
				.load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg")
				.into(imageView, new Callback() {
					@Override
					public void onSuccess() {
						imageBanner.setBackground((BitmapDrawable) imageView.getDrawable());
					}
					@Override
					public void onError() {
					}
				});

				imageBanner.setBackground((BitmapDrawable) imageView.getDrawable());

			}

			// These views are also written by the Handler after a trip change, so they are kept in
			// fields.
			SaatText = (TextView) findViewById(R.id.SaatText);
			SeferPosition = SeferSayfa.Seferposition;

			OncekiSeferText = (TextView) findViewById(R.id.OncekiSeferText);
			SonrakiSeferText = (TextView) findViewById(R.id.SonrakiSeferText);
			SonrakiSeferButton = (LinearLayout) findViewById(R.id.SonrakiSeferButton);
			OncekiSeferButton = (LinearLayout) findViewById(R.id.OncekiSeferButton);

			// The header joins the "saat" and "guzergah" values of the current SeferSayfa.list
			// entry.
			SaatText.setText(SeferSayfa.list.get(SeferPosition).get("saat") + " - " + SeferSayfa.list.get(SeferPosition).get("guzergah"));

			if (SeferPosition != 0) 
			{
				OncekiSeferText.setText(SeferSayfa.list.get(SeferPosition - 1).get("saat"));
			}
			else
			{
				OncekiSeferText.setText("");
				OncekiSeferButton.setClickable(false);
			}

			if (SeferPosition != SeferSayfa.list.size() - 1) 
			{
				SonrakiSeferText.setText(SeferSayfa.list.get(SeferPosition + 1).get("saat"));
			}
			else
			{
				SonrakiSeferText.setText("");
				SonrakiSeferText.setClickable(false);
			}

			// Does nothing at the first trip; otherwise it re-enables the next button, shows a
			// spinner and fetches the earlier trip off the main thread.
			OncekiSeferButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if (SeferPosition != 0) 
					{
						SonrakiSeferButton.setClickable(true);
						final ProgressDialog otobüsDialog = new ProgressDialog(KoltukSayfa.this, ProgressDialog.THEME_HOLO_DARK);

						otobüsDialog.setMessage(opYükleMes);
						otobüsDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						otobüsDialog.setCanceledOnTouchOutside(false);
						otobüsDialog.show();

						Thread thread = new Thread(new Runnable()
						{
							@Override
							public void run() 
							{
								// SeferPosition changes on this worker thread before the message
								// is sent, so handleMessage reads the new index for the header and
								// labels.
								SeferPosition = SeferPosition - 1;
								SeferSaat = SeferSayfa.SeferSaat[SeferPosition];
								seferdata = SeferSayfa.xmlOtobus[SeferPosition];

								postData postClient = new postData();
								// The reply text sent to the Handler is what postData returns for
								// seferdata posted to Ara.MusteriUrl.
								String yeniKoltukXml = postClient.postdata(Ara.MusteriUrl, seferdata);
								// Kept so the action buttons forward the request of the trip now
								// on screen.
								KoltukFiyatGuncellemeIcinXML =  seferdata;
 

								// what 0 is the only code handleMessage acts on.
								handler.obtainMessage(0, yeniKoltukXml).sendToTarget();
								otobüsDialog.dismiss();
							}
							
						});
						thread.start();
					}
				}
			});

			// Mirror of the previous-trip handler: it stops at the last index of
			// SeferSayfa.SeferSaat and moves one trip forward.
			SonrakiSeferButton.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) 
				{
					if (SeferPosition != SeferSayfa.SeferSaat.length - 1) 
					{
						OncekiSeferButton.setClickable(true);
						final ProgressDialog otobüsDialog = new ProgressDialog(KoltukSayfa.this, ProgressDialog.THEME_HOLO_DARK);

						otobüsDialog.setMessage(opYükleMes);
						otobüsDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						otobüsDialog.setCanceledOnTouchOutside(false);
						otobüsDialog.show();

						Thread thread = new Thread(new Runnable()
						{
							@Override
							public void run() 
							{
								SeferPosition = SeferPosition + 1;
								SeferSaat = SeferSayfa.SeferSaat[SeferPosition];
								seferdata = SeferSayfa.xmlOtobus[SeferPosition];

								postData postClient = new postData();
								String yeniKoltukXml = postClient.postdata(Ara.MusteriUrl, seferdata);
								KoltukFiyatGuncellemeIcinXML =  seferdata;

								handler.obtainMessage(0, yeniKoltukXml).sendToTarget();
								otobüsDialog.dismiss();
							}
						});
						
						thread.start();

					}
				}
			});

			// The launching intent must carry SeferSaat, IslemTipi and otobusKoltuk; otobusKoltuk
			// is the request XML posted below.
			Bundle extras = getIntent().getExtras();
			SeferSaat = extras.getString("SeferSaat");
			IslemTipi = extras.getString("IslemTipi");
			seferdata = extras.getString("otobusKoltuk");
			KoltukFiyatGuncellemeIcinXML =  seferdata;

			final ProgressDialog otobüsDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);

			otobüsDialog.setMessage(opYükleMes);
			otobüsDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			otobüsDialog.setCanceledOnTouchOutside(false);
			otobüsDialog.show();

			// The first load runs on the calling thread, unlike the worker threads used by the
			// previous/next buttons.
			postData postClient = new postData();
			KoltukXml = postClient.postdata(Ara.MusteriUrl, seferdata);
			// populateList must run before the adapter is set and before YanSayisi, since both
			// read koltukdDurum.
			populateList(KoltukXml);
			otobüsDialog.dismiss();

			getListView().setAdapter(new MyCustomAdapter(text, image));
			getListView().setDividerHeight(0);

			Button kapatButton = (Button) findViewById(R.id.seferlerButton);

			kapatButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) 
				{
					finish(); 
				}
			});
			// Sets the baselines used by the action-button checks from the plan just parsed.
			YanSayisi();

			SatisButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Zero seats stops here; otherwise the work moves to a worker thread behind a
					// progress dialog.
					if (yolcuSayisi <= 0)
					{
						String koltukSecimBaslik = "Koltuk Seçimi";
						String KoltukSecimMesaj = "Lütfen en az bir koltuk seçiniz.";
						CreateAlertDialog(koltukSecimBaslik, KoltukSecimMesaj);
					}
					else
					{
						final ProgressDialog progDailog = ProgressDialog.show(KoltukSayfa.this, null, "Yükleniyor...", true);

						Thread thread = new Thread(new Runnable()
						{
							@Override
							public void run() 
							{
								// The alert needs the count above both the baseline captured by
								// YanSayisi and the trip's limit; a count equal to either passes.
								if (tekBayanKoltuk > tekBayanKoltukBaslangic && tekBayanKoltuk > maxtekBayanKoltuk)
								{
									String koltukSecimBaslik = "Koltuk Seçimi";
									String KoltukSecimMesaj = "Bu otobüste tek bayan sayısı " + maxtekBayanKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!";
									CreateAlertDialog(koltukSecimBaslik, KoltukSecimMesaj);
								}
								else if (tekBayKoltuk > tekBayKoltukBaslangic && tekBayKoltuk > maxtekBayKoltuk)
								{
									String koltukSecimBaslik = "Koltuk Seçimi";
									String KoltukSecimMesaj = "Bu otobüste tek bay sayısı " + maxtekBayKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!";
									CreateAlertDialog(koltukSecimBaslik, KoltukSecimMesaj);
								}
								else
								{
									kalkisBundle.putString("KalkisSehir", KalkisSehir);
									varisBundle.putString("VarisSehir", VarisSehir);

									// koltukFiyati must run before BirimFiyat is stored so the
									// price comes from the first picked seat.
									koltukFiyati();
									SeferSaatBundle.putString("SeferSaat", SeferSaat);
									satisSayfaIntent.putExtras(SeferSaatBundle);

									SaatBundle.putString("Saat", Saat);
									TarihBundle.putString("Tarih", Tarih);
									fiyatBundle.putString("BirimFiyat", KoltukFiyat);
									// The joined display text from KoltukNuFunction travels beside
									// the raw number list stored under KoltukNuArray.
									koltukNuBundle.putString("KoltukNuFunction", KoltukNuFunction());
									KoltukNuArray.putIntegerArrayList("KoltukNuArray", koltukNuList);
									hatnuBundle.putString("hatNu", HatNu);
									maxRezerveTarihBundle.putString("MaxRezerveTarihBundle", maxRezerveTarih);
									yolcuSayisiBundle.putString("YolcuSayisi", yolcuSayisi.toString());
									islemTipiBundle.putString("IslemTipi", IslemTipi);
									SatisTipi.putString("SatisTipi", "Satis");

									satisSayfaIntent.putExtras(SatisTipi);
									satisSayfaIntent.putExtras(maxRezerveTarihBundle);
									satisSayfaIntent.putExtras(islemTipiBundle);
									satisSayfaIntent.putExtras(kalkisBundle);
									satisSayfaIntent.putExtras(varisBundle);
									satisSayfaIntent.putExtras(fiyatBundle);
									satisSayfaIntent.putExtras(koltukNuBundle);
									satisSayfaIntent.putExtras(KoltukNuArray); 
									satisSayfaIntent.putExtras(SaatBundle);
									satisSayfaIntent.putExtras(TarihBundle);
									satisSayfaIntent.putExtras(yolcuSayisiBundle);
									satisSayfaIntent.putExtras(hatnuBundle);
									// Request XML of the trip on screen, under the key
									// koltukFiyatıCheckXML; the reservation path does not add this
									// key.
									satisSayfaIntent.putExtra("koltukFiyatıCheckXML", KoltukFiyatGuncellemeIcinXML);
									Log.d("puppet", "koltukFiyatıCheckXML: " + KoltukFiyatGuncellemeIcinXML);

									// Launches only when koltukNuList has yolcuSayisi entries;
									// otherwise validateKoltukNu starts its own alert.
									if (validateKoltukNu())
									{
										startActivity(satisSayfaIntent);
									}
								}
								// Dismissed on every branch, including the limit alerts and a
								// failed validation.
								progDailog.dismiss();
							}
						});
						
						thread.start();

					}
				}
			});


			Button rezervasyonButton = (Button) findViewById(R.id.rezervasyonButton); 

			rezervasyonButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) 
				{
					// Reservation is offered only while maxRezerveTarih parses and the current
					// time is not after it; an unparsable value goes to the else branch.
					if (convertFromStringToDateTimeCompare(maxRezerveTarih)) {
						if (yolcuSayisi <= 0) { CreateAlertDialog("Koltuk Seçimi", "Lütfen en az bir koltuk seçiniz."); return; }

						if (tekBayanKoltuk > tekBayanKoltukBaslangic && tekBayanKoltuk > maxtekBayanKoltuk)
						{
							String koltukSecimBaslik = "Koltuk Seçimi";
							String KoltukSecimMesaj = "Bu otobüste tek bayan sayısı " + maxtekBayanKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!";
							CreateAlertDialog(koltukSecimBaslik, KoltukSecimMesaj);
						}
						else if (tekBayKoltuk > tekBayKoltukBaslangic && tekBayKoltuk > maxtekBayKoltuk)
						{
							String koltukSecimBaslik = "Koltuk Seçimi";
							String KoltukSecimMesaj = "Bu otobüste tek bay sayısı " + maxtekBayKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!";
							CreateAlertDialog(koltukSecimBaslik, KoltukSecimMesaj);
						}
						else
						{
							new arkaPlanIsleri().execute();
							kalkisBundle.putString("KalkisSehir", KalkisSehir);
							varisBundle.putString("VarisSehir", VarisSehir);
							koltukFiyati();

							SeferSaatBundle.putString("SeferSaat", SeferSaat);
							satisSayfaIntent.putExtras(SeferSaatBundle);

							SaatBundle.putString("Saat", Saat);
							TarihBundle.putString("Tarih", Tarih);
							fiyatBundle.putString("BirimFiyat", KoltukFiyat);
							koltukNuBundle.putString("KoltukNuFunction", KoltukNuFunction());
							KoltukNuArray.putIntegerArrayList("KoltukNuArray", koltukNuList);
							hatnuBundle.putString("hatNu", HatNu);
							maxRezerveTarihBundle.putString("MaxRezerveTarihBundle", maxRezerveTarih);
							yolcuSayisiBundle.putString("YolcuSayisi", yolcuSayisi.toString());
							// Both keys get what mainData.islemTipi returns for "Revervasyon",
							// where the sale path uses the IslemTipi field and the literal
							// "Satis".
							islemTipiBundle.putString("IslemTipi", mainData.islemTipi("Revervasyon"));
							SatisTipi.putString("SatisTipi", mainData.islemTipi("Revervasyon"));

							satisSayfaIntent.putExtras(SatisTipi);
							satisSayfaIntent.putExtras(maxRezerveTarihBundle);
							satisSayfaIntent.putExtras(islemTipiBundle);
							satisSayfaIntent.putExtras(kalkisBundle);
							satisSayfaIntent.putExtras(varisBundle);
							satisSayfaIntent.putExtras(fiyatBundle);
							satisSayfaIntent.putExtras(koltukNuBundle);
							satisSayfaIntent.putExtras(KoltukNuArray); 
							satisSayfaIntent.putExtras(SaatBundle);
							satisSayfaIntent.putExtras(TarihBundle);
							satisSayfaIntent.putExtras(yolcuSayisiBundle);
							satisSayfaIntent.putExtras(hatnuBundle);

							if (validateKoltukNu())
							{
								startActivity(satisSayfaIntent);
							}
						}
					}
					else
					{
						// Past the reservation deadline the user can switch to a sale or leave the
						// screen.
						AlertDialog.Builder alert = new AlertDialog.Builder(KoltukSayfa.this);
						alert.setMessage("Seçmiş olduğunuz seferin rezervasyon süresi dolmuştur. Satın almak ister misiniz?");

						alert.setPositiveButton("SATIN AL", null);

						// Replaces the null listener set on the line before; the buy choice
						// replays the sale button's click with all of its checks.
						alert.setPositiveButton("SATIN AL", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								SatisButton.performClick();
							}

						});

						alert.setNegativeButton("İPTAL", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								// Cancel closes this screen, not only the dialog.
								finish();
							}
						});
						alert.show();

					}
				}
			});

			// Same steps as the sale path but on the main thread and without the zero-seat guard;
			// with no seat picked the list size 0 equals yolcuSayisi 0, so validateKoltukNu passes
			// and the next screen opens.
			ileriButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) 
				{

					if (tekBayanKoltuk > tekBayanKoltukBaslangic && tekBayanKoltuk > maxtekBayanKoltuk)
					{
						String koltukSecimBaslik = "Koltuk Seçimi";
						String KoltukSecimMesaj = "Bu otobüste tek bayan sayısı " + maxtekBayanKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!";
						CreateAlertDialog(koltukSecimBaslik, KoltukSecimMesaj);
					}
					else if (tekBayKoltuk > tekBayKoltukBaslangic && tekBayKoltuk > maxtekBayKoltuk)
					{
						String koltukSecimBaslik = "Koltuk Seçimi";
						String KoltukSecimMesaj = "Bu otobüste tek bay sayısı " + maxtekBayKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!";
						CreateAlertDialog(koltukSecimBaslik, KoltukSecimMesaj);
					}
					else
					{
						new arkaPlanIsleri().execute();
						kalkisBundle.putString("KalkisSehir", KalkisSehir);
						varisBundle.putString("VarisSehir", VarisSehir);
						koltukFiyati();

						SeferSaatBundle.putString("SeferSaat", SeferSaat);
						satisSayfaIntent.putExtras(SeferSaatBundle);

						SaatBundle.putString("Saat", Saat);
						TarihBundle.putString("Tarih", Tarih);
						fiyatBundle.putString("BirimFiyat", KoltukFiyat);
						koltukNuBundle.putString("KoltukNuFunction", KoltukNuFunction());
						KoltukNuArray.putIntegerArrayList("KoltukNuArray", koltukNuList);
						hatnuBundle.putString("hatNu", HatNu);
						maxRezerveTarihBundle.putString("MaxRezerveTarihBundle", maxRezerveTarih);
						yolcuSayisiBundle.putString("YolcuSayisi", yolcuSayisi.toString());
						islemTipiBundle.putString("IslemTipi", IslemTipi);
						SatisTipi.putString("SatisTipi", "Satis");

						satisSayfaIntent.putExtras(SatisTipi);
						satisSayfaIntent.putExtras(maxRezerveTarihBundle);
						satisSayfaIntent.putExtras(islemTipiBundle);
						satisSayfaIntent.putExtras(kalkisBundle);
						satisSayfaIntent.putExtras(varisBundle);
						satisSayfaIntent.putExtras(fiyatBundle);
						satisSayfaIntent.putExtras(koltukNuBundle);
						satisSayfaIntent.putExtras(KoltukNuArray); 
						satisSayfaIntent.putExtras(SaatBundle);
						satisSayfaIntent.putExtras(TarihBundle);
						satisSayfaIntent.putExtras(yolcuSayisiBundle);
						satisSayfaIntent.putExtras(hatnuBundle);
						satisSayfaIntent.putExtra("koltukFiyatıCheckXML", KoltukFiyatGuncellemeIcinXML);
						Log.d("puppet", "koltukFiyatıCheckXML: " + KoltukFiyatGuncellemeIcinXML);

						if (validateKoltukNu())
						{
							startActivity(satisSayfaIntent);
						}
					}
				}
			});

			// Adds the number of empty entries whose DurumYan is 1 to tekliBayanKoltuk, which
			// starts at 0 here; for example, three such entries give 3, the same count YanSayisi
			// just made.
			for (int i=0;i<koltukdDurum.length;i++)
			{
				if ( (Integer.parseInt(koltukdDurum[i][3]) == 1) && (Integer.parseInt(koltukdDurum[i][2]) == 0) )
				{
					tekliBayanKoltuk++;
				}
			}
			Log.d("puppet", "tekliBayanKoltuk " + tekliBayanKoltuk);
		}
	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public boolean isConn() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		return activeNetInfo != null && connectivityManager.getActiveNetworkInfo().isConnected();
	}

	/**
	 * Compares the picked list size with yolcuSayisi; on a mismatch it starts an alert naming the
	 * expected count and returns false.
	 */
	public boolean validateKoltukNu()
	{
		if (koltukNuList.size() != yolcuSayisi) 
		{
			CreateAlertDialog("Yolcu Sayısı Sorunu", "Lütfen Yolcu Sayısı Kadar(" + yolcuSayisi.toString() + ") Koltuk Seçiniz!");
			return false;
		}
		else
		{
			return true;   
		}
	}
	/**
	 * Joins seat numbers in pick order with a comma and three spaces, so [12, 13] gives "12,
	 * 13"; an empty list gives "".
	 */
	public String KoltukNuFunction()
	{
		String list = "";
		if (koltukNuList.size() != 0 )
		{
			for (int i = 0; i < koltukNuList.size(); i++)
			{
				list = list + koltukNuList.get(i).toString();
				if (i != koltukNuList.size() -1 )
				{
					list = list + ",   ";
				}
			}
		}
		return list; 
	}


	/**
	 * Takes column 4 of each entry whose number equals the first picked seat. When that text
	 * contains a dot, the last five characters are cut and " TL" is appended, so "125.0000"
	 * becomes "125 TL"; otherwise the raw text is used.
	 */
	public void koltukFiyati()
	{
		if (koltukNuList.size() != 0 )
		{
			for (int i = 0; i < koltukdDurum.length; i++)
			{
				if ( koltukdDurum[i][1].equals(koltukNuList.get(0).toString()) )
				{
					Integer lengscollect = koltukdDurum[i][4].lastIndexOf(".");

					if (lengscollect != -1)
					{
						KoltukFiyat = koltukdDurum[i][4].substring(0, koltukdDurum[i][4].length() - 5) + " TL";	
					}
					else
					{
						KoltukFiyat = koltukdDurum[i][4];
					}
				}

			}
		}
	}

	/**
	 * Messages are shown by starting AlertDialogActivity with hataBaslik and hataMesaj extras, so
	 * each alert is a separate activity on top of this one.
	 */
	public void CreateAlertDialog(String title, String message)
	{
		Intent alertDialogIntent = new Intent(this, AlertDialogActivity.class);
		alertDialogIntent.putExtra("hataBaslik", title);
		alertDialogIntent.putExtra("hataMesaj", message);
		startActivity(alertDialogIntent);
	}

	//KOLTUK SECILDIGINDE VEYA SECIMI KALDIRILDIGINDA DURUMU GUNCELLER
	public void KoltukSec(View v, int duruk, String DurukStr,
			boolean yanYaziyaz, String YanStr, int arkaPlanResmi, int secilenFark,
			int tekliBayanFark, boolean listeyeEkle)
	{
		// Writes DurukStr into column duruk of the tapped entry (5 at every call here) and, when
		// yanYaziyaz is set, YanStr into column 6. It adds secilenFark to the seat count and
		// tekliBayanFark to the lone-bayan count. It also swaps the background, and adds (listeyeEkle) or
		// removes the seat number in koltukNuList. yolcuSayisi always follows the seat count.
		koltukdDurum[Integer.parseInt(v.getTag().toString())][duruk] = DurukStr;
		if (yanYaziyaz)
			koltukdDurum[Integer.parseInt(v.getTag().toString())][6] = YanStr;
		secilenKoltukSayisi = secilenFark + secilenKoltukSayisi;
		tekliBayanKoltuk = tekliBayanFark + tekliBayanKoltuk;
		yolcuSayisi = secilenKoltukSayisi;

		// DurukStr "1" clears the button's number text and "0" writes column 1 back; other values
		// leave the text alone.
		if(DurukStr.equals("1"))
		{
			if (v instanceof Button) 
			{
				Button b2 = (Button) v;
				b2.setText("");
			}
		}
		else if (DurukStr.equals("0")) 
		{
			if (v instanceof Button) {
				Button b2 = (Button) v;
				b2.setText(koltukdDurum[Integer.parseInt(v.getTag().toString())][1]);
			}
		}
		v.setBackgroundResource(arkaPlanResmi);

		if (listeyeEkle) 
		{
			koltukNuList.add(Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][1]));
		} 
		else 
		{
			for (int j=0; j<koltukNuList.size(); j++) 
			{
				// An Integer compared with an int unboxes, so this compares values, not
				// references.
				if (koltukNuList.get(j) == Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][1])) 
				{
					koltukNuList.remove(j);
				}
			}
		}
	}


	/**
	 * Handles a seat tap, with the view's tag as the koltukdDurum index. The order is: reset the
	 * gender when nothing is picked, ignore cells numbered 0 or below, refuse entries whose Durum
	 * is not 0, then select or deselect according to column 5.
	 */
	public void myClickHandler(View v)
	{
		if (secilenKoltukSayisi == 0)
		{
			cinsiyet = "0";
		}

		if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][1]) <= 0)
		{
			return;
		}

		if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][2]) != 0)
		{
			String koltukSecimBaslik = "Koltuk Seçimi";
			String KoltukSecimMesaj = "Seçmiş olduğunuz koltuk doludur. \nLütfen boş koltuk seçimi yapınız.";
			CreateAlertDialog(koltukSecimBaslik, KoltukSecimMesaj);
		}
		else
		{
			if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][5]) == 0)
			{
				//KOLTUGU SECECEGİZ
				KoltuguSec(v);
				Log.d("puoppet", "koltukList: " + koltukNuList);
			}
			else
			{
				//KOLTUK SECİMİNİ KALDIRACAGIZ
				KoltukSeciminiKaldir(v);
				yolcuSayisi = secilenKoltukSayisi;
				Log.d("puoppet", "koltukList: " + koltukNuList);
			}
		}			
	}

	/**
	 * Undoes a pick according to DurumYan: 0 restores YanBos, changing the lone count only when
	 * column 6 is "1"; 1 restores the pink image and adds one back; 2 restores blue with no
	 * change. Each KoltukSec call here passes -1 for the seat count.
	 */
	private void KoltukSeciminiKaldir(View v)
	{
		if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3]) == 0)
		{
			if (!koltukdDurum[Integer.parseInt(v.getTag().toString())][6]
					.equals("1"))
			{
				KoltukSec(v, 5, "0", false, "", R.drawable.koltukyesil, -1, 0,
						false);
			}
			else if (koltukdDurum[Integer.parseInt(v.getTag().toString())][6]
					.equals("1"))
			{
				// SIRADAKI YERINE GORE YAN KOLTUK KONTROLU
				for (int i = 0; i < koltukdDurum.length; i++)
				{
					if (Integer.parseInt(v.getTag().toString()) == (i * 5))
					{
						// This reads entry 1 whatever row the tag is in; when its number is "-1"
						// the lone count is left unchanged.
						if (koltukdDurum[1][1].equals("-1"))
						{
							KoltukSec(v, 5, "0", true, "0",
									R.drawable.koltukyesil, -1, 0, false);
						}
						else if (koltukdDurum[Integer.parseInt(v
								.getTag().toString()) + 1][6].equals("1"))
						{
							KoltukSec(v, 5, "0", true, "0",
									R.drawable.koltukyesil, -1, 1, false);
						}
						else
						{
							KoltukSec(v, 5, "0", true, "0",
									R.drawable.koltukyesil, -1, -1, false);
						}
					}

					else if (Integer.parseInt(v.getTag().toString()) == (i * 5) + 1)
					{
						// Column 1 checks its left neighbour (tag - 1); column 3 pairs with tag +
						// 1 and column 4 with tag - 1 the same way.
						if (koltukdDurum[Integer.parseInt(v
								.getTag().toString()) - 1][6].equals("1"))
						{
							KoltukSec(v, 5, "0", true, "0",
									R.drawable.koltukyesil, -1, 1, false);
						}
						else
						{
							KoltukSec(v, 5, "0", true, "0",
									R.drawable.koltukyesil, -1, -1, false);
						}
					}

					else if (Integer.parseInt(v.getTag().toString()) == (i * 5) + 3)
					{
						if (koltukdDurum[Integer.parseInt(v
								.getTag().toString()) + 1][6].equals("1"))
						{
							KoltukSec(v, 5, "0", true, "0",
									R.drawable.koltukyesil, -1, 1, false);
						}
						else
						{
							KoltukSec(v, 5, "0", true, "0",
									R.drawable.koltukyesil, -1, -1, false);
						}
					}
					else if (Integer.parseInt(v.getTag().toString()) == (i * 5) + 4)
					{
						if (koltukdDurum[Integer.parseInt(v
								.getTag().toString()) - 1][6].equals("1"))
						{
							KoltukSec(v, 5, "0", true, "0",
									R.drawable.koltukyesil, -1, 1, false);
						}
						else
						{
							KoltukSec(v, 5, "0", true, "0",
									R.drawable.koltukyesil, -1, -1, false);
						}
					}
				}
			}

		}
		else if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag()
				.toString())][3]) == 1)
		{
			// Picking a DurumYan 1 seat as bayan took one off the count, so undoing it adds one
			// back.
			KoltukSec(v, 5, "0", true, "0", R.drawable.koltukpembe, -1, 1, false);
		}
		else if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag()
				.toString())][3]) == 2)
		{
			KoltukSec(v, 5, "0", false, "", R.drawable.koltukmavi, -1, 0, false);

		}

	}

	/**
	 * Checks run in this order: five-seat cap, same price as the first picked seat, then gender.
	 * With no gender yet, the dialog picks one and selects the seat itself; otherwise column 3
	 * decides, where 0 allows both genders, 2 only bay and 1 only bayan.
	 */
	private void KoltuguSec(View v)
	{
		if (secilenKoltukSayisi >= 5)
		{
			CreateAlertDialog("Koltuk Seçimi", "Tek seferde en fazla 5 koltuk seçebilirsiniz.");
		}
		else
		{
			if (koltukNuList.size() >= 1)
			{
				// Prices are compared as strings; a first seat at "125.0000" and a tapped seat at
				// "140.0000" give the alert and no selection.
				for (int i = 0; i < koltukdDurum.length; i++)
				{
					if (koltukdDurum[i][1].equals(koltukNuList
							.get(0).toString()))
					{
						String precontrol = koltukdDurum[i][4];
						if (!koltukdDurum[Integer.parseInt(v
								.getTag().toString())][4].equals(precontrol))
						{
							CreateAlertDialog("Koltuk Seçimi", "Lütfen aynı fiyat tipinden koltuk seçiniz. Tek olan koltuklar özel fiyata tabidir. ");
							return;
						}
					}
				}
			}

			if (cinsiyet.equals("0"))
			{
				CinsiyetSec(v); // SADECE CINSIYET SECİLMEDİGİ DURUMDA CAGİRIILIYOR
			}
			else
			{
				if (Integer.parseInt(koltukdDurum[Integer.parseInt(v
						.getTag().toString())][3]) == 0)
				{
					// Yan Koltuk ICIN BAY SECİLDİGİNDE
					if (cinsiyet.equals("2"))
					{
						KoltukSec(v, 5, "1", false, "",
								R.drawable.koltuksecilibay, 1, 0, true);
					}
					else if (cinsiyet.equals("1"))
					{
						// SIRADAKI YERINE GORE YAN KOLTUK KONTROLU
						for (int i = 0; i < koltukdDurum.length; i++)
						{
							if (Integer.parseInt(v.getTag().toString()) == (i * 5))
							{
								if (koltukdDurum[1][1].equals("-1"))
								{
									KoltukSec(v, 5, "1", true, "1",
											R.drawable.koltuksecilibayan, 1, 0, true);
								}
								else if (koltukdDurum[Integer.parseInt(v
										.getTag().toString()) + 1][6].equals("1"))
								{
									KoltukSec(v, 5, "1", true, "1",
											R.drawable.koltuksecilibayan, 1, -1, true);
								}
								else
								{
									// With a limit of 3, a count of 2 passes and becomes 3; the
									// next lone pick then gets maxBayanMsg.
									if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1)
									{
										KoltukSec(v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, 1, true);
									}
									else
									{
										CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
									}
								}
							}

							else if (Integer.parseInt(v.getTag()
									.toString()) == (i * 5) + 1)
							{
								if (koltukdDurum[Integer.parseInt(v
										.getTag().toString()) - 1][6].equals("1"))
								{
									KoltukSec(v, 5, "1", true, "1",
											R.drawable.koltuksecilibayan, 1, -1, true);
								}
								else
								{
									if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1)
									{
										KoltukSec(v, 5, "1", true, "1",
												R.drawable.koltuksecilibayan, 1, 1, true);
									}
									else
									{
										CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
									}
								}
							}

							else if (Integer.parseInt(v.getTag()
									.toString()) == (i * 5) + 3)
							{
								if (koltukdDurum[Integer.parseInt(v
										.getTag().toString()) + 1][6].equals("1"))
								{
									KoltukSec(v, 5, "1", true, "1",
											R.drawable.koltuksecilibayan, 1, -1, true);
								}
								else
								{
									if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1)
									{
										KoltukSec(v, 5, "1", true, "1",
												R.drawable.koltuksecilibayan, 1, 1, true);
									}
									else
									{
										CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
									}
								}
							}

							else if (Integer.parseInt(v.getTag()
									.toString()) == (i * 5) + 4)
							{
								if (koltukdDurum[Integer.parseInt(v
										.getTag().toString()) - 1][6].equals("1"))
								{
									KoltukSec(v, 5, "1", true, "1",
											R.drawable.koltuksecilibayan, 1, -1, true);
								}
								else
								{
									if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1)
									{
										KoltukSec(v, 5, "1", true, "1",
												R.drawable.koltuksecilibayan, 1, 1, true);
									}
									else
									{
										CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
									}
								}
							}
						}
					}
				}
				else if (Integer.parseInt(koltukdDurum[Integer.parseInt(v
						.getTag().toString())][3]) == 2)
				{
					if (cinsiyet.equals("2"))
					{
						KoltukSec(v, 5, "1", false, "", R.drawable.koltuksecilibay, 1, 0, true);
					}
					else if (cinsiyet.equals("1"))
					{
						CreateAlertDialog("Koltuk Seçimi", "Bu koltuk \n bay yolcularımız tarafından seçilebilir.");
					}
				}
				else if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3]) == 1)
				{
					if (cinsiyet.equals("2"))
					{
						CreateAlertDialog("Koltuk Seçimi", "Bu koltuk \n bayan yolcularımız tarafından seçilebilir.");
					}
					else if (cinsiyet.equals("1"))
					{
						// Picking a DurumYan 1 seat lowers the lone count by one, and no limit is
						// checked for it.
						KoltukSec(v, 5, "1", false, "", R.drawable.koltuksecilibayan, 1, -1, true);
					}
				}
			}
		}
	}

	/**
	 * Asks for the gender with a custom-layout dialog; each button stores cinsiyet, which stays in
	 * force for later taps, then applies the tapped seat much as KoltuguSec does. show() comes
	 * first so the layout set on the window afterwards replaces the one the AlertDialog installs
	 * when first shown.
	 */
	private void CinsiyetSec(final View v)
	{
		final AlertDialog dialog = new AlertDialog.Builder(KoltukSayfa.this).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.alertcinsiyetdialog);
		LinearLayout bayButton = (LinearLayout) dialog.findViewById(R.id.dialogButtonBay);
		LinearLayout bayanButton = (LinearLayout) dialog.findViewById(R.id.dialogButtonBayan);

		bayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				// Stored before the seat checks, so the choice sticks even when the tapped seat is
				// refused.
				cinsiyet = "2";

				dialog.dismiss();
				if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag()
						.toString())][3]) == 0)
				{
					KoltukSec(v, 5, "1", false, "", R.drawable.koltuksecilibay, 1, 0, true);
				}
				if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag()
						.toString())][3]) == 2)
				{
					KoltukSec(v, 5, "1", false, "", R.drawable.koltuksecilibay, 1, 0, true);
				}
				if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag()
						.toString())][3]) == 1)
				{
					CreateAlertDialog("Koltuk Seçimi","Bu koltuk \n bayan yolcularımız tarafından seçilebilir.");
				}
			}
		});

		bayanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				cinsiyet = "1";
				dialog.dismiss();

				if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3]) == 0)
				{

					// When entry 1 holds -1, only columns 0, 3 and 4 select: column 0 with no
					// count change, while columns 1 and 2 match nothing. Otherwise any column goes
					// through the limit check and raises the count by one, without looking at the
					// neighbour's column 6.
					if (koltukdDurum[1][1].equals("-1"))
					{
						for (int i = 0; i < koltukdDurum.length; i++)
						{
							if (Integer.parseInt(v.getTag().toString()) == (i * 5))
							{
								KoltukSec(v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, 0, true);
							}

							else if (Integer.parseInt(v.getTag().toString()) == (i * 5) + 3)
							{
								if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1)
								{
									KoltukSec(v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, 1, true);
								}
								else
								{
									CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
								}
							}

							else if (Integer.parseInt(v.getTag().toString()) == (i * 5) + 4)
							{
								if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1)
								{
									KoltukSec(v, 5, "1", true, "1",
											R.drawable.koltuksecilibayan, 1, 1, true);
								}
								else
								{
									CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
								}
							}
						}
					}
					else
					{
						if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1)
						{
							KoltukSec(v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, 1, true);
						}
						else
						{
							CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
						}
					}
				}
				else if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3]) == 2)
				{
					CreateAlertDialog("Koltuk Seçimi", "Bu koltuk \n bay yolcularımız tarafından seçilebilir.");

				}
				else if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3]) == 1)
				{
					KoltukSec(v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, -1, true);
				}
			}
		});
		dialog.show();
	}

	/**
	 * Recounts from koltukdDurum: tekBayanKoltuk counts empty entries with DurumYan 1 and
	 * tekBayKoltuk empty entries with DurumYan 2, each copied into its baseline. A
	 * NumberFormatException in the first loop shows an alert and keeps the partial count.
	 */
	public void YanSayisi()
	{
		tekBayanKoltuk = 0;
		try {
			for (int i=0;i<koltukdDurum.length;i++)
			{
				if ( (Integer.parseInt(koltukdDurum[i][3]) == 1) && (Integer.parseInt(koltukdDurum[i][2]) == 0) )
				{
					tekBayanKoltuk++;
				}
			}
			Log.d("puppet", "tekBayanKoltuk " + tekBayanKoltuk);
			Log.d("puppet", "tekBayanKoltukBaslangic " + tekBayanKoltukBaslangic);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			CreateAlertDialog("HATA OLUŞTU", "Sayfa yüklenirken hata oluştu, lütfen tekrar deneyiniz");
		}
		tekBayanKoltukBaslangic = tekBayanKoltuk;


		tekBayKoltuk = 0;
		// When Ara.BayanSonKoltukSayi is "0", the last five entries, one list row, are left out of
		// the bay count.
		Integer Event = 0;
		if (Ara.BayanSonKoltukSayi.equals("0"))
		{
		Event = 5;
		}

		for (int i=0;i<koltukdDurum.length-Event;i++)
		{
			if ( (Integer.parseInt(koltukdDurum[i][3]) == 2) && (Integer.parseInt(koltukdDurum[i][2]) == 0) )
			{
				// Each matching listed number subtracts one before the increment below, so an
				// entry listed once adds nothing; empty DurumYan 2 seats 7, 8 and 9 with the list
				// "8" give 2.
				if (bayanaSatilamayacakKoltuk.length > 0)
				{
					for (Integer j=0; j<bayanaSatilamayacakKoltuk.length; j++)
					{
						if (koltukdDurum[i][1].equals(bayanaSatilamayacakKoltuk[j]))
						{
							tekBayKoltuk--;
						}
					}

				}
				
				
				tekBayKoltuk++;
			}
		}
		tekBayKoltukBaslangic = tekBayKoltuk;

	}


	/**
	 * Draws list row p from entries 5p to 5p+4 and tags each button with its entry index for
	 * myClickHandler; getCount parses KoltukXml again on each call through listViewCount.
	 */
	class MyCustomAdapter extends BaseAdapter
	{
		String[] data_text = null;
		int[] data_image = null;

		MyCustomAdapter() {
		}

		MyCustomAdapter(String[] data_text, int[] data_image)
		{
			this.data_text = data_text;
			this.data_image = data_image;
		}


		public int getCount()
		{
			return listViewCount();
		}


		public String getItem(int position) 
		{
			return null;

		}

		public long getItemId(int position)
		{
			return position;
		}

		@SuppressWarnings("deprecation")
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated on each call and convertView is not used, so every row is
			// built from the current koltukdDurum.
			View v = getLayoutInflater().inflate(R.layout.koltuklist, parent, false);
			Button OnBut = (Button) v.findViewById(R.id.ImageButtonOn);
			Button ArkaBut = (Button) v.findViewById(R.id.ImageButtonArka);
			Button SolOnBut = (Button) v.findViewById(R.id.ImageButton1);
			Button SolArkaBut = (Button) v.findViewById(R.id.ImageButton2);
			Button searchMiddleButton = (Button) v.findViewById(R.id.ImageButton3);
			Button SagOnBut = (Button) v.findViewById(R.id.ImageButton4);
			Button SagArkaBut = (Button) v.findViewById(R.id.ImageButton5);

			// Only row 0 shows the front image and only the last row the back image; the others
			// hide them.
			if (position != 0)
			{
				OnBut.setVisibility(View.GONE);
			}
			else
			{
				OnBut.setBackgroundResource(R.drawable.otobuson);
			}

			if (position != ListViewCount -1)
			{
				ArkaBut.setVisibility(View.GONE);
			}
			else
			{
				ArkaBut.setBackgroundResource(R.drawable.otobusarka);
			}

			// Row p tags its buttons 5p to 5p+4; for example, row 3 gets 15 to 19.
			int endText = position * 5;
			int text = endText + 0;
			SolOnBut.setTag(text);

			// A Durum other than 0 gives the Dolu image. An empty entry with a negative number
			// gets a layout image chosen by the column 0 code, and codes other than these five
			// keep the layout's default. Otherwise DurumYan 0, 1 or 2 picks YanBos, YanBayan or
			// YanBay.
			if (Integer.parseInt(koltukdDurum[text][2]) == 0) // KOLTUK BOŞ
			{
				if (Integer.parseInt(koltukdDurum[text][1]) < 0)
				{
					switch (koltukdDurum[text][0])
					{
					case "KO":
						SolOnBut.setBackgroundResource(data_image[getImageIndex("Koridor", (Integer) SolOnBut.getTag())]);
						break;
					case "KA":
						SolOnBut.setBackgroundResource(data_image[getImageIndex("ka", (Integer) SolOnBut.getTag())]);
						break;
					case "PI":
						SolOnBut.setBackgroundResource(data_image[getImageIndex("pi", (Integer) SolOnBut.getTag())]);
						break;
					case "MA":
						SolOnBut.setBackgroundResource(data_image[getImageIndex("ma", (Integer) SolOnBut.getTag())]);
						break;
					case "SA":
						SolOnBut.setBackgroundResource(data_image[getImageIndex("sa", (Integer) SolOnBut.getTag())]);
						break;

					}
				}
				else if (Integer.parseInt(koltukdDurum[text][3]) == 0)
				{
					SolOnBut.setBackgroundResource(data_image[getImageIndex("YanBos", (Integer) SolOnBut.getTag())]);
				}
				else if (Integer.parseInt(koltukdDurum[text][3]) == 1)
				{
					SolOnBut.setBackgroundResource(data_image[getImageIndex("YanBayan", (Integer) SolOnBut.getTag())]);
				}
				else if (Integer.parseInt(koltukdDurum[text][3]) == 2)
				{
					SolOnBut.setBackgroundResource(data_image[getImageIndex("YanBay", (Integer) SolOnBut.getTag())]);
				}
			}
			else
			{
				SolOnBut.setBackgroundResource(data_image[getImageIndex("Dolu", (Integer) SolOnBut.getTag())]);
			}

			SolArkaBut.setTag(endText + 1);
			text = endText + 1;

			// Each button's number is written one step late, through text - 1 after text has moved
			// on; only numbers above 0 are written, so layout cells stay blank.
			if (Integer.parseInt(koltukdDurum[text - 1][1]) > 0)
			{
				SolOnBut.setText(koltukdDurum[text - 1][1].toString());
			}

			if (Integer.parseInt(koltukdDurum[text][2]) == 0) // KOLTUK BOŞ
			{
				if (Integer.parseInt(koltukdDurum[text][1]) < 0)
				{
					switch (koltukdDurum[text][0])
					{
					case "KO":
						SolArkaBut.setBackgroundResource(data_image[getImageIndex("Koridor", (Integer) SolArkaBut.getTag())]);
						break;
					case "KA":
						SolArkaBut.setBackgroundResource(data_image[getImageIndex(
								"ka", (Integer) SolArkaBut.getTag())]);
						break;
					case "PI":
						SolArkaBut.setBackgroundResource(data_image[getImageIndex(
								"pi", (Integer) SolArkaBut.getTag())]);
						break;
					case "MA":
						SolArkaBut.setBackgroundResource(data_image[getImageIndex(
								"ma", (Integer) SolArkaBut.getTag())]);
						break;
					case "SA":
						SolArkaBut.setBackgroundResource(data_image[getImageIndex(
								"sa", (Integer) SolArkaBut.getTag())]);
						break;

					}
				}
				else if (Integer.parseInt(koltukdDurum[text][3]) == 0)
				{
					SolArkaBut.setBackgroundResource(data_image[getImageIndex(
							"YanBos", (Integer) SolArkaBut.getTag())]);
				}
				else if (Integer.parseInt(koltukdDurum[text][3]) == 1)
				{
					SolArkaBut.setBackgroundResource(data_image[getImageIndex(
							"YanBayan", (Integer) SolArkaBut.getTag())]);
				}
				else if (Integer.parseInt(koltukdDurum[text][3]) == 2)
				{
					SolArkaBut.setBackgroundResource(data_image[getImageIndex(
							"YanBay", (Integer) SolArkaBut.getTag())]);
				}
			} 
			else 
			{
				SolArkaBut.setBackgroundResource(data_image[getImageIndex("Dolu", (Integer) SolArkaBut.getTag())]);
			}

			text = endText + 2;
			searchMiddleButton.setTag(text);

			if (Integer.parseInt(koltukdDurum[text - 1][1]) > 0) 
			{
				SolArkaBut.setText(koltukdDurum[text - 1][1].toString());
			}

			if (Integer.parseInt(koltukdDurum[text][2]) == 0) // KOLTUK BOŞ
			{
				if (Integer.parseInt(koltukdDurum[text][1]) < 0)
				{
					switch (koltukdDurum[text][0]) 
					{
					case "KO":
						searchMiddleButton.setBackgroundResource(data_image[getImageIndex("Koridor", (Integer) searchMiddleButton.getTag())]);
						break;
					case "KA":
						searchMiddleButton.setBackgroundResource(data_image[getImageIndex("ka", (Integer) searchMiddleButton.getTag())]);
						break;
					case "PI":
						searchMiddleButton.setBackgroundResource(data_image[getImageIndex("pi", (Integer) searchMiddleButton.getTag())]);
						break;
					case "MA":
						searchMiddleButton.setBackgroundResource(data_image[getImageIndex("ma", (Integer) searchMiddleButton.getTag())]);
						break;
					case "SA":
						searchMiddleButton.setBackgroundResource(data_image[getImageIndex("sa", (Integer) searchMiddleButton.getTag())]);
						break;

					}
				}
				else if (Integer.parseInt(koltukdDurum[text][3]) == 0)
				{
					searchMiddleButton.setBackgroundResource(data_image[getImageIndex("YanBos", (Integer) searchMiddleButton.getTag())]);
				}
				else if (Integer.parseInt(koltukdDurum[text][3]) == 1)
				{
					searchMiddleButton.setBackgroundResource(data_image[getImageIndex(
							"YanBayan", (Integer) searchMiddleButton.getTag())]);
				}
				else if (Integer.parseInt(koltukdDurum[text][3]) == 2) 
				{
					searchMiddleButton.setBackgroundResource(data_image[getImageIndex("YanBay", (Integer) searchMiddleButton.getTag())]);
				}
			} 
			else
			{
				searchMiddleButton.setBackgroundResource(data_image[getImageIndex("Dolu",(Integer) searchMiddleButton.getTag())]);
			}

			text = endText + 3;
			SagOnBut.setTag(text);

			if (Integer.parseInt(koltukdDurum[text - 1][1]) > 0)
			{
				searchMiddleButton.setText(koltukdDurum[text - 1][1].toString());

			}

			if (Integer.parseInt(koltukdDurum[text][2]) == 0) 
			{	
				if (Integer.parseInt(koltukdDurum[text][1]) < 0) 
				{
					switch (koltukdDurum[text][0]) 
					{
					case "KO":
						SagOnBut.setBackgroundResource(data_image[getImageIndex("Koridor", (Integer) SagOnBut.getTag())]);
						break;
					case "KA":
						SagOnBut.setBackgroundResource(data_image[getImageIndex("ka", (Integer) SagOnBut.getTag())]);
						break;
					case "PI":
						SagOnBut.setBackgroundResource(data_image[getImageIndex("pi", (Integer) SagOnBut.getTag())]);
						break;
					case "MA":
						SagOnBut.setBackgroundResource(data_image[getImageIndex(
								"ma", (Integer) SagOnBut.getTag())]);
						break;
					case "SA":
						SagOnBut.setBackgroundResource(data_image[getImageIndex("sa", (Integer) SagOnBut.getTag())]);
						break;
					}
				} 
				else if (Integer.parseInt(koltukdDurum[text][3]) == 0)
				{
					SagOnBut.setBackgroundResource(data_image[getImageIndex("YanBos", (Integer) SagOnBut.getTag())]);
				}
				else if (Integer.parseInt(koltukdDurum[text][3]) == 1) 
				{
					SagOnBut.setBackgroundResource(data_image[getImageIndex("YanBayan", (Integer) SagOnBut.getTag())]);
				}
				else if (Integer.parseInt(koltukdDurum[text][3]) == 2) 
				{
					SagOnBut.setBackgroundResource(data_image[getImageIndex("YanBay", (Integer) SagOnBut.getTag())]);
				}
			} 
			else 
			{
				SagOnBut.setBackgroundResource(data_image[getImageIndex("Dolu", (Integer) SagOnBut.getTag())]);
			}

			text = endText + 4;
			SagArkaBut.setTag(text);

			if (Integer.parseInt(koltukdDurum[text - 1][1]) > 0) 
			{
				SagOnBut.setText(koltukdDurum[text - 1][1].toString());

			}

			if (Integer.parseInt(koltukdDurum[text][2]) == 0) 
			{
				if (Integer.parseInt(koltukdDurum[text][1]) < 0) 
				{
					switch (koltukdDurum[text][0]) 
					{
					case "KO":
						SagArkaBut.setBackgroundResource(data_image[getImageIndex("Koridor", (Integer) SagArkaBut.getTag())]);
						break;
					case "KA":
						SagArkaBut.setBackgroundResource(data_image[getImageIndex("ka", (Integer) SagArkaBut.getTag())]);
						break;
					case "PI":
						SagArkaBut.setBackgroundResource(data_image[getImageIndex("pi", (Integer) SagArkaBut.getTag())]);
						break;
					case "MA":
						SagArkaBut.setBackgroundResource(data_image[getImageIndex("ma", (Integer) SagArkaBut.getTag())]);
						break;
					case "SA":
						SagArkaBut.setBackgroundResource(data_image[getImageIndex("sa", (Integer) SagArkaBut.getTag())]);
						break;
					}
				} 
				else if (Integer.parseInt(koltukdDurum[text][3]) == 0) 
				{
					SagArkaBut.setBackgroundResource(data_image[getImageIndex(
							"YanBos", (Integer) SagArkaBut.getTag())]);
				}
				else if (Integer.parseInt(koltukdDurum[text][3]) == 1) 
				{
					SagArkaBut.setBackgroundResource(data_image[getImageIndex(
							"YanBayan", (Integer) SagArkaBut.getTag())]);
				}
				else if (Integer.parseInt(koltukdDurum[text][3]) == 2) 
				{
					SagArkaBut.setBackgroundResource(data_image[getImageIndex(
							"YanBay", (Integer) SagArkaBut.getTag())]);
				}
			} 
			else 
			{
				SagArkaBut.setBackgroundResource(data_image[getImageIndex("Dolu",
						(Integer) SagArkaBut.getTag())]);
			}

			// The last button is labelled here since no later step covers it.
			if (Integer.parseInt(koltukdDurum[text][1]) > 0)
			{
				SagArkaBut.setText(koltukdDurum[text][1].toString());
			}
			return v;
		}
	}

	/**
	 * Returns an index into the image array. A seat whose number is in koltukNuList overrides
	 * Istenen with 5 when cinsiyet is "1" and 4 when it is "2", so picked seats keep their picked
	 * image when rows are redrawn; an unknown name gives -1.
	 */
	public int getImageIndex(String Istenen, int tagno)
	{
		for (int i = 0; i < koltukNuList.size(); i++) {
			if (Integer.parseInt(koltukNuList.get(i).toString()) == Integer
					.parseInt(koltukdDurum[tagno][1])) 
			{
				if (cinsiyet == "1") // BAYAN
				{
					return 5; // Bayan Secildi
				} 
				else
				{
					if (cinsiyet == "2") // BAY
					{
						return 4; // Bay Secildi
					}
				}
			}
		}

		if (Istenen.equals("SecBay")) {
			return 4;
		} else if (Istenen.equals("SecBayan")) {
			return 5;
		} else if (Istenen.equals("YanBos")) {
			return 0;
		} else if (Istenen.equals("YanBayan"))
		 {
			return 1;
		} 
		else if (Istenen.equals("YanBay"))
		 {
			return 2;
		} else if (Istenen.equals("Dolu")) {
			return 3;
		} else if (Istenen.equals("Koridor")) {
			return 6;
		} else if (Istenen.equals("Kapı")) {
			return 7;
		} else if (Istenen.equals("ka")) {
			return 8;
		} else if (Istenen.equals("pi")) {
			return 9;
		} else if (Istenen.equals("ma")) {
			return 10;
		} else if (Istenen.equals("sa")) {
			return 11;
		}

		else
			return -1;
	}

	/**
	 * Posts postData as text/xml to url and returns the body with a line separator after each
	 * line, so lines x and y give x, LS, y, LS; any exception returns "a".
	 */
	public String postdata(String url, String postData)
	{
		URL Url;
		String myanswer = "";
		try {
			Url = new URL(url);
			URLConnection Ucon = Url.openConnection();

			Ucon.setRequestProperty("Content-type", "text/xml");

			Ucon.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(
					Ucon.getOutputStream());
			wr.write(postData);
			wr.flush();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					Ucon.getInputStream()));
			StringBuffer sb = new StringBuffer();
			String line = null;
			String LS = System.getProperty("line.separator");

			while ((line = reader.readLine()) != null) {
				sb.append(line + LS);
			}
			myanswer = sb.toString();
			wr.close();
			reader.close();
		} catch (Exception e) {
			myanswer = "a";
			return myanswer;

		}
		return myanswer;
	}

	// XML READER

	public static String getCharacterDataFromElement(Element e) {
		// Returns the first child's text, or "?" when that child is not character data. A null
		// element throws a NullPointerException here, which populateList's catch turns into its
		// alert.
		Node child = e.getFirstChild();
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			return cd.getData();
		}
		return "?";
	}

	/**
	 * Counts full rows in KoltukXml as the Koltuk count divided by 5 with the remainder dropped,
	 * so 52 entries give 10; any parse failure, including an empty KoltukXml, gives 0.
	 */
	public int listViewCount() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc;

			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(KoltukXml));
			doc = builder.parse(inStream);
			NodeList koltuklistniz = doc.getElementsByTagName("Koltuk");

			int listviewcount = koltuklistniz.getLength() / 5;

			return listviewcount;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Parses the reply into koltukdDurum and the trip fields, with the values of the last Sefer
	 * element winning when there are several. Any exception, including a missing tag, shows an
	 * alert and leaves an empty array and an empty KoltukXml, so getCount reports 0 rows.
	 */
	private void populateList(String xml) 
	{
		try 
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc;

			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xml));
			doc = builder.parse(inStream);

			NodeList koltuklistniz = doc.getElementsByTagName("Koltuk");
			int[] x = new int[2];
			x[0] = koltuklistniz.getLength();
			x[1] = 7;
			// The array is sized entries x 7 before any field is read; columns 5 and 6 are set to
			// "0" in the loop below.
			koltukdDurum = (String[][]) Array.newInstance(String.class, x);

			Element element;
			Element element2;
			NodeList seferlistniz = doc.getElementsByTagName("Sefer");

			String subeTcKimlikParametresi;

			for (int z = 0; z < seferlistniz.getLength(); z++) {
				Element seferElement = (Element) seferlistniz.item(z);

				element = (Element) seferElement.getElementsByTagName(
						"KalkisAdi").item(0);
				KalkisSehir = getCharacterDataFromElement(element).toString();

				element = (Element) seferElement
						.getElementsByTagName("VarisAdi").item(0);
				VarisSehir = getCharacterDataFromElement(element).toString();

				element = (Element) seferElement
						.getElementsByTagName("SubeSatistaTcKimlikNoYazmakZorunlu")
						.item(0);
				subeTcKimlikParametresi = getCharacterDataFromElement(element)
						.toString();
				TcZorunlu = subeTcKimlikParametresi;

				element = (Element) seferElement.getElementsByTagName(
						"InternetTarihSaat").item(0);
				// Tarih takes characters 0 to 10 and Saat characters 11 to 15, so the value needs
				// at least 16 characters or substring throws into the catch.
				Tarih = getCharacterDataFromElement(element).toString()
						.substring(0, 11);
				Saat = getCharacterDataFromElement(element).toString()
						.substring(11, 16);

				element = (Element) seferElement.getElementsByTagName(
						"MaximumRezerveTarihiSaati").item(0);
				maxRezerveTarih = getCharacterDataFromElement(element)
						.toString();

				element = (Element) seferElement.getElementsByTagName(
						"YolcuUyePuanToplam").item(0);
				YolcuUyePuanToplamString = getCharacterDataFromElement(element)
						.toString();

				element = (Element) seferElement.getElementsByTagName(
						"YolcuUyePuanCarpan").item(0);
				YolcuUyePuanCarpanString = getCharacterDataFromElement(element)
						.toString();

				// Written and committed once for each Sefer element.
				mPrefsEditor.putString("FixUyePuan", YolcuUyePuanToplamString);
				mPrefsEditor.putString("FixUyeCarpan", YolcuUyePuanCarpanString);
				mPrefsEditor.commit();

				element = (Element) seferElement.getElementsByTagName(
						"OtobusTipIkinciKatSira").item(0);
				OtobusIkinciKatSira = Integer
						.parseInt(getCharacterDataFromElement(element)
								.toString());

				element = (Element) seferElement.getElementsByTagName(
						"MaximumBosBayanYaniSayisi").item(0);
				maxtekBayanKoltuk = Integer.parseInt(getCharacterDataFromElement(
						element).toString());
				
				// A limit of 0 from the server is turned into 50.
				if (maxtekBayanKoltuk == 0)
				{
					maxtekBayanKoltuk = 50;
				}
				
				
				Log.d("puppet", "MaximumBosBayanYaniSayisi " + maxtekBayanKoltuk);
				maxBayanMsg = "Lütfen en fazla " + maxtekBayanKoltuk + " adet tekli bayan koltuğu olacak şekilde koltuk seçimi yapınız.";

				element = (Element) seferElement.getElementsByTagName(
						"MaximumBosBayYaniSayisi").item(0);
				maxtekBayKoltuk = Integer.parseInt(getCharacterDataFromElement(
						element).toString());

				if (maxtekBayKoltuk == 0)
				{
					maxtekBayKoltuk = 50;
				}
				
				element = (Element) seferElement.getElementsByTagName(
						"HatNo").item(0);
				HatNu = getCharacterDataFromElement(element).toString();

				NodeList terminalList = seferElement
						.getElementsByTagName("KalkisTerminalAdiSaatleri");
				element = (Element) terminalList.item(0);

				// When this tag is missing, the static keeps its previous value; the same holds
				// for bayanaSatilamayacakKoltuk below.
				if (terminalList.getLength() != 0)
				{

					KalkisTerminalAdiSaatleri = getCharacterDataFromElement(
							element).toString();

				}

				NodeList nlBAYANESATILAMAYANKOLTUKLAR = seferElement
						.getElementsByTagName("OtobusBayanSatilamayacakKoltuklar");
				element2 = (Element) nlBAYANESATILAMAYANKOLTUKLAR.item(0);
				if (nlBAYANESATILAMAYANKOLTUKLAR.getLength() != 0) 
				{
					bayanaSatilamayacakKoltuk = getCharacterDataFromElement(element2).toString().split(",");
				}

			}

			// Fewer than five entries give 0 rows, which triggers the one-time alert and finish()
			// below.
			ListViewCount = koltuklistniz.getLength() / 5;

			if (ListViewCount <= 0 && !hataVerildi)
			{
				CreateAlertDialog("HATA OLUŞTU","Otobüs bilgileri alınamadı, lütfen tekrar deneyiniz.");
				hataVerildi = true;
				// finish() only asks for the activity to close; the parsing below still runs.
				finish(); 
			}

			for (int s = 0; s < koltuklistniz.getLength(); s++) 
			{
				Element koltukElement = (Element) koltuklistniz.item(s);
				element = (Element) koltukElement.getElementsByTagName(
						"KoltukStr").item(0);
				koltukdDurum[s][0] = getCharacterDataFromElement(element)
						.toString();
				koltukdDurum[s][5] = "0";
				koltukdDurum[s][6] = "0";

				element = (Element) koltukElement
						.getElementsByTagName("KoltukNo").item(0);
				koltukdDurum[s][1] = getCharacterDataFromElement(element)
						.toString();

				element = (Element) koltukElement.getElementsByTagName("Durum")
						.item(0);
				koltukdDurum[s][2] = getCharacterDataFromElement(element)
						.toString();

				element = (Element) koltukElement.getElementsByTagName(
						"DurumYan").item(0);
				koltukdDurum[s][3] = getCharacterDataFromElement(element)
						.toString();

				element = (Element) koltukElement.getElementsByTagName(
						"KoltukFiyatiInternet").item(0);
				koltukdDurum[s][4] = getCharacterDataFromElement(element)
						.toString();

			}

		} catch (Exception e) 
		{
			CreateAlertDialog("HATA OLUŞTU","Koltuk bilgileri alınamadı , tekrar deneyin.");
			koltukdDurum = new String[0][7];
			KoltukXml = "";
		}

	}

	/**
	 * True only when date parses with dd.MM.yyyy HH:mm:ss and the current time is not after it,
	 * with equal instants counting as true; an unparsable string gives false.
	 */
	public static Boolean convertFromStringToDateTimeCompare(String date)
	{
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		Date d = null;
		try
		{
			d = format.parse(date);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		Date today = new Date();

		if (d == null)
		{
			return false;
		}

		if (today.compareTo(d) > 0)
		{
			return false;
		}

		else 
		{
			return true;
		}
	}
}
