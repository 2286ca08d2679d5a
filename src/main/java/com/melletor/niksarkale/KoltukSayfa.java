/*
 * Shows the seat map of one bus trip, lets the user pick up to five seats under rules about the
 * DurumYan value of each cell, and hands the choice to a sale or reservation screen. onCreate
 * wires the header, the previous/next trip arrows and the action buttons, then posts the trip's
 * request XML from a worker thread. The reply reaches the main thread through handler, which calls
 * populateList to rebuild the koltukdDurum table, clears the selection and redraws the list
 * through MyCustomAdapter. myClickHandler takes a seat view and dispatches to koltuguSec or
 * KoltukSeciminiKaldir, and both end in KoltukSec, which updates the table, the counters, the
 * button look and koltukNuList. The sale, reservation and forward buttons check the YanSayisi
 * counts against the parsed limits, copy the trip fields into one shared Intent, and start it only
 * when validateKoltukNu passes.
 */
package com.melletor.niksarkale;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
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
 * ListActivity whose list rows are five-cell slices of koltukdDurum. Most fields are shared
 * between the click listeners, the handler callback and the adapter, which all run on the main
 * thread. The sale button's worker thread also reads them.
 */
public class KoltukSayfa extends ListActivity {
	

	/**
	 * Filled by YanSayisi: free cells whose DurumYan is 1 (tekBayanKoltuk) or 2 (tekBayKoltuk).
	 * The Baslangic copies below are taken at the end of the same call.
	 */
	int tekBayanKoltuk;
	int tekBayKoltuk;
	/**
	 * Static and overwritten by populateList from SubeSatistaTcKimlikNoYazmakZorunlu, so other
	 * classes read the value of the last loaded trip.
	 */
	public static String TcZorunlu = "0";
	int tekBayanKoltukBaslangic;
	int tekBayKoltukBaslangic;
	/**
	 * secilenKoltukSayisi is the number of picked seats; each KoltukSec call adds its sayi
	 * argument (+1 or -1). tekliBayanKoltuk is a running count moved by KoltukSec's baySayisi and
	 * checked against maxtekBayanKoltuk before any pick that would raise it.
	 */
	private int secilenKoltukSayisi = 0,tekliBayanKoltuk=0;;
	
	/**
	 * Limits parsed from MaximumBosBayanYaniSayisi and MaximumBosBayYaniSayisi; populateList turns
	 * a 0 from the server into 50.
	 */
	int maxtekBayanKoltuk,maxtekBayKoltuk;
	/**
	 * Seat numbers split on "," from OtobusBayanSatilamayacakKoltuklar; YanSayisi compares them
	 * with column 1 as text.
	 */
	String [] bayanaSatilamayacakKoltuk;
	/**
	 * Keeps populateList from showing its "no bus data" alert and calling finish more than once
	 * per activity.
	 */
	Boolean hataVerildi=false;
	LinearLayout SonrakiSeferButton;
	LinearLayout OncekiSeferButton;
	TextView SonrakiSeferText;
	TextView OncekiSeferText;
	/**
	 * Index of the shown trip in SeferSayfa.list, SeferSayfa.SeferSaat and SeferSayfa.xmlOtobus.
	 * The arrows move it by one, and handler ignores replies tagged with any other index.
	 */
	int SeferPosition;
	TextView SaatText;

	String [] text = {"One","Two","Three","Four","Five","Six","Seven","Eight","Nine","Ten"};
	/**
	 * The order fixes the indices returned by getImageIndex: 0 koltukyesil, 1 koltukpembe, 2
	 * koltukmavi, 3 koltukgri, 4 koltuksecilibay, 5 koltuksecilibayan, 6 koridor, 7 checkdolu, 8
	 * to 11 ka, pi, ma and sa.
	 */
	int[] image = {R.drawable.koltukyesil,
			R.drawable.koltukpembe,
			R.drawable.koltukmavi,
			R.drawable.koltukgri,
			R.drawable.koltuksecilibay,
			R.drawable.koltuksecilibayan,
			R.drawable.koridor,
			R.drawable.checkdolu,
			R.drawable.ka,
			R.drawable.pi,
			R.drawable.ma,
			R.drawable.sa} ;	
	
	/** Variables */
	String KoltukXml;String seferdata;
	/**
	 * Request XML of the trip on screen. It is replaced whenever the arrows change trips, and the
	 * sale and forward buttons send it to the next screen as the koltukFiyatıCheckXML extra.
	 */
	String KoltukFiyatGuncellemeIcinXML;
	/**
	 * Number of Koltuk elements divided by 5, set by populateList. getView uses it to find the
	 * last row for the rear image.
	 */
	Integer ListViewCount = 0;
	Integer OtobusIkinciKatSira = 0;
	String KalkisSehir = "";
	String VarisSehir = "";String Tarih = "";String Saat = "";
	String SeferSaat = "";
	/**
	 * Unit price text sent as BirimFiyat. It stays "0" until koltukFiyati finds the first picked
	 * seat.
	 */
	String KoltukFiyat = "0";
	/**
	 * Mirrors secilenKoltukSayisi after each KoltukSec call. validateKoltukNu compares it with the
	 * size of koltukNuList.
	 */
	Integer yolcuSayisi = 0;
	/**
	 * populateList overwrites it only when the Sefer element has a KalkisTerminalAdiSaatleri
	 * child, so otherwise the earlier value stays.
	 */
	String HatNu = "";public static String KalkisTerminalAdiSaatleri = "";
	String IslemTipi = "";
	/**
	 * Text of MaximumRezerveTarihiSaati. convertFromStringToDateTimeCompare reads it with the
	 * pattern "dd.MM.yyyy HH:mm:ss".
	 */
	String maxRezerveTarih = "";
	String YolcuUyePuanToplamString = "";
	String YolcuUyePuanCarpanString = "";
	/**
	 * One row per Koltuk element, with seven text columns. 0 is KoltukStr, a code such as KA or KO
	 * for non-seat cells. 1 is KoltukNo, which is not positive for non-seat cells. 2 is Durum,
	 * where 0 means free. 3 is DurumYan (0, 1 or 2). 4 is the price text. 5 is the selection flag
	 * "0"/"1". 6 is a mark that some cinsiyet "1" picks set to "1"; the neighbor checks read it.
	 * Cells position*5 to position*5+4 form one list row.
	 */
	String [][] koltukdDurum = new String[0][7];
	/** Array List */
	ArrayList<Integer> koltukNuList = new ArrayList<Integer>();
	final String opYükleMes = "Oturma Planı Yükleniyor...";
	/**
	 * Created on the main thread during construction, so handleMessage runs there and may touch
	 * views. The loader threads send what=0, arg1 = trip index and obj = reply XML.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("SetTextI18n")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Drops a reply for a trip the user has already left. After two quick taps on next
				// from index 3, the reply for 4 arrives while SeferPosition is 5 and is ignored.
				if (msg.arg1 != SeferPosition) return;
				// KoltukXml must be set before the adapter is rebuilt, because listViewCount
				// parses it again on every getCount call.
				KoltukXml = (String) msg.obj;
				populateList(KoltukXml);
				// A new seat table makes earlier picks meaningless, so the seat list, the selected
				// count and the passenger count restart at zero.
				koltukNuList.clear();
				yolcuSayisi = 0;
				secilenKoltukSayisi = 0;
				// YanSayisi runs after populateList so its counts and baselines describe the new
				// table. tekliBayanKoltuk then starts from the fresh tekBayanKoltuk.
				YanSayisi();
				tekliBayanKoltuk = tekBayanKoltuk;
				SaatText.setText(SeferSayfa.list.get(SeferPosition).get("saat")+ " - " + SeferSayfa.list.get(SeferPosition).get("guzergah"));

				// Refreshes the previous/next labels for the new index. At either end the label is
				// emptied and clicks are switched off.
				if(SeferPosition != 0)
					OncekiSeferText.setText(SeferSayfa.list.get(SeferPosition-1).get("saat"));
				else{
					OncekiSeferText.setText("");
					OncekiSeferButton.setClickable(false);}
				
				if(SeferPosition != SeferSayfa.SeferSaat.length-1)
					SonrakiSeferText.setText(SeferSayfa.list.get(SeferPosition+1).get("saat"));
				else{
					SonrakiSeferText.setText("");
					SonrakiSeferText.setClickable(false);}
				

				// A new adapter makes the list query getCount again and redraw every row from the
				// new table.
				getListView().setAdapter(new MyCustomAdapter(text,image));
				getListView().setDividerHeight(0);}
		}
	};
	/**
	 * Opened in onCreate; populateList writes the point values of each loaded trip through the
	 * editor.
	 */
	SharedPreferences mSharedPrefs ;
	SharedPreferences.Editor mPrefsEditor ;
	
	/**
	 * Builds the screen once per launch. Everything after the connectivity check is skipped when
	 * there is no network, so no trip is loaded and no button gets a listener.
	 */
	@SuppressLint("SetTextI18n")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		new arkaPlanIsleri().execute();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.koltuksayfa);


		if(isConn()!=true){
			CreateAlertDialog("Bağlantı Sağlanamadı.",
					"Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");}	
		else { 



		// These bundles are created once and captured by the three action listeners. Each click
		// refills them and merges their keys into satisSayfaIntent, so a repeated key simply
		// overwrites the previous value.
		Bundle SatisTipi = new Bundle();
		Bundle varisBundle = new Bundle(); Bundle kalkisBundle = new Bundle(); Bundle fiyatBundle = new Bundle();
		Bundle koltukNuBundle = new Bundle(); Bundle KoltukNuArray = new Bundle();
		Bundle SaatBundle = new Bundle(); Bundle TarihBundle = new Bundle(); Bundle islemTipiBundle = new Bundle();
		Bundle yolcuSayisiBundle = new Bundle(); Bundle hatnuBundle = new Bundle();
		Bundle SeferSaatBundle = new Bundle(); Bundle maxRezerveTarihBundle = new Bundle();
		final Button SatisButton;
		Button ileriButton = (Button) findViewById(R.id.ileriButton);
		// One Intent serves the whole screen. Extras put by an earlier click stay on it, so for
		// example the reservation path still carries any koltukFiyatıCheckXML added by an earlier
		// sale click.
		final Intent satisSayfaIntent = new Intent("com.melletor.niksarkale.SATISEKRAN");
		String PACKAGE_NAME = getApplicationInfo().packageName;
		// The preferences file is named after the package. The editor must exist before the first
		// reply reaches populateList, which uses it without a null check.
		mSharedPrefs = getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
		mPrefsEditor = mSharedPrefs.edit();

		// cinsiyet is static, so a value left by an earlier screen would otherwise skip the gender
		// dialog on the first tap.
		cinsiyet="0";//bay bayan

		LinearLayout imageBanner = (LinearLayout) findViewById(R.id.imageBanner);	
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The banner height is a quarter of the display width; a 1080-pixel-wide screen gives a
		// 270-pixel banner.
		imageBanner.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth()/4));
		ImageView imageView = new ImageView(this);
		// Picasso's into() sets the drawable at once only when the image is already in its memory
		// cache. Otherwise getDrawable is still null here and the callback below sets the
		// background later.
		Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").into(imageView);
		imageBanner.setBackground((BitmapDrawable) imageView.getDrawable());		
		// On a cache miss the image is requested again with a callback, and onSuccess copies the
		// loaded drawable into the banner background. Errors leave the banner empty.
		if(imageBanner.getBackground()==null){
			final LinearLayout bannerLayout = imageBanner;
			final ImageView bannerImage = imageView;
			Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").into(imageView, new Callback() {
				@Override
				public void onSuccess() {
					bannerLayout.setBackground(bannerImage.getDrawable());}
				@Override
				public void onError() {}});
			imageBanner.setBackground((BitmapDrawable) imageView.getDrawable());}

    // ********      sonraki - önceki seferler
		SaatText=(TextView)findViewById(R.id.SaatText);
		// The starting trip comes from the list screen's static Seferposition; the arrows change
		// it later.
		SeferPosition = SeferSayfa.Seferposition;
		OncekiSeferText=(TextView)findViewById(R.id.OncekiSeferText); 
		SonrakiSeferText=(TextView)findViewById(R.id.SonrakiSeferText);
		SonrakiSeferButton = (LinearLayout) findViewById(R.id.SonrakiSeferButton);
		OncekiSeferButton = (LinearLayout) findViewById(R.id.OncekiSeferButton);

		SaatText.setText(SeferSayfa.list.get(SeferPosition).get("saat")+ " - "+ SeferSayfa.list.get(SeferPosition).get("guzergah"));

		// The first trip has no previous one, so its label is blank and the button stops taking
		// clicks.
		if(SeferPosition != 0)
			OncekiSeferText.setText(SeferSayfa.list.get(SeferPosition-1).get("saat"));
		else{
			OncekiSeferText.setText("");
			OncekiSeferButton.setClickable(false);}

		if(SeferPosition != SeferSayfa.list.size()-1)
			SonrakiSeferText.setText(SeferSayfa.list.get(SeferPosition+1).get("saat"));
		else{
			SonrakiSeferText.setText("");
			SonrakiSeferText.setClickable(false);}

		// Moves to the previous trip. It updates the index and request XML at once and loads the
		// seats on a worker thread; handler applies the reply only if the user has not moved
		// again.
		OncekiSeferButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(SeferPosition != 0){					
					// Going back always leaves a later trip, so the next button is enabled again
					// in case the last trip had disabled it.
					SonrakiSeferButton.setClickable(true);	
					final ProgressDialog dialog;	
					dialog = new ProgressDialog(KoltukSayfa.this, AlertDialog.THEME_HOLO_DARK);
					dialog.setMessage(opYükleMes);
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					SeferPosition = SeferPosition-1;
					// The index and request are copied into finals so the thread sends the values
					// of this click, even if SeferPosition changes before it runs.
					final int yeniPosition = SeferPosition;
					SeferSaat = SeferSayfa.SeferSaat[SeferPosition];
					seferdata = SeferSayfa.xmlOtobus[SeferPosition];
					KoltukFiyatGuncellemeIcinXML = seferdata;
					final String yeniSeferData = seferdata;
					new Thread(new Runnable() {	
						public void run() {				
						new postData();
						String yeniXml = postData.postdata(Ara.MusteriUrl,yeniSeferData);
						// obtainMessage(what 0, arg1 index, arg2 0, obj reply) carries the index
						// that handler compares with SeferPosition.
						handler.sendMessage(handler.obtainMessage(0, yeniPosition, 0, yeniXml));
						dialog.dismiss();				
				}}).start();}}});

		// Mirror of the previous-trip listener, moving forward by one and re-enabling the previous
		// button.
		SonrakiSeferButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(SeferPosition != SeferSayfa.SeferSaat.length-1){					
					OncekiSeferButton.setClickable(true);
					final ProgressDialog dialog;	
					dialog = new ProgressDialog(KoltukSayfa.this, AlertDialog.THEME_HOLO_DARK);
					dialog.setMessage(opYükleMes);
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					SeferPosition = SeferPosition+1;
					final int yeniPosition = SeferPosition;
					SeferSaat = SeferSayfa.SeferSaat[SeferPosition];
					seferdata = SeferSayfa.xmlOtobus[SeferPosition];
					KoltukFiyatGuncellemeIcinXML = seferdata;
					final String yeniSeferData = seferdata;
					new Thread(new Runnable() {	
						@Override
						public void run() {				
						new postData();
						String yeniXml = postData.postdata(Ara.MusteriUrl,yeniSeferData);
						handler.sendMessage(handler.obtainMessage(0, yeniPosition, 0, yeniXml));
						dialog.dismiss();							
				}}).start();}}});



/*******    xml postlanıyor ve listeye bastırılıyor  */

		SeferSaat = getIntent().getExtras().getString("SeferSaat");
		IslemTipi = this.getIntent().getExtras().getString("IslemTipi");
		seferdata = this.getIntent().getExtras().getString("otobusKoltuk");
		KoltukFiyatGuncellemeIcinXML = seferdata;

		final ProgressDialog dialog;	
		dialog = new ProgressDialog(KoltukSayfa.this, AlertDialog.THEME_HOLO_DARK);
		dialog.setMessage(opYükleMes);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// First load: the same worker-thread pattern as the arrows, tagged with the starting
		// index.
		final int ilkPosition = SeferPosition;
		final String ilkSeferData = seferdata;
		new Thread(new Runnable() {
			@Override
			public void run() {
				new postData();
				String ilkXml = postData.postdata(Ara.MusteriUrl,ilkSeferData);
				handler.sendMessage(handler.obtainMessage(0, ilkPosition, 0, ilkXml));
				dialog.dismiss();
			}}).start();
		// Until handler delivers the reply, KoltukXml is null, listViewCount catches the parse
		// failure and returns 0, and the list is empty.
		getListView().setAdapter(new MyCustomAdapter(text,image));
		getListView().setDividerHeight(0);
		
		Button SeferlerButton = (Button) findViewById(R.id.seferlerButton);
		// Returns to the trip list by closing this activity.
		SeferlerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {finish();}});
		

		// Runs on the still-empty table, so both counts and both baselines start at 0. handler
		// recomputes them after each load.
		YanSayisi();
		
		SatisButton = (Button) findViewById(R.id.satinalButton);
		// Sale path. It needs at least one seat, then checks the free-cell counts against the
		// limits on a worker thread, fills the shared Intent with SatisTipi "Satis", and starts it
		// if validateKoltukNu agrees.
		View.OnClickListener SatisButtonListener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {	

				if (yolcuSayisi.intValue() <= 0){
					KoltukSayfa.this.CreateAlertDialog("Koltuk Seçimi",
				              "Lütfen en az bir koltuk seçiniz.");}

                else {
	    		// The spinner covers the checks and the intent building; it is dismissed after
	    		// whichever branch runs.
	    		final ProgressDialog progDailog = ProgressDialog.show(KoltukSayfa.this,null, 
	    		"Yükleniyor...", true);
	       	 	new Thread(new Runnable(){
	    	    public void run(){
						
						// Refuses when a count has grown past both its load-time baseline and its
						// limit. For example, a baseline of 2, a count of 4 and a limit of 3 show
						// the message with 3.
						if((tekBayanKoltuk>tekBayanKoltukBaslangic)&&(tekBayanKoltuk>maxtekBayanKoltuk)){
							final String mesaj = "Bu otobüste tek bayan sayısı "+maxtekBayanKoltuk+ " yi geçmiyecek şekilde koltuk seçimi yapınız!";
							KoltukSayfa.this.CreateAlertDialog("Koltuk Seçimi", mesaj);}	
						
						else if((tekBayKoltuk>tekBayKoltukBaslangic)&&(tekBayKoltuk>maxtekBayKoltuk)){
							final String mesaj = "Bu otobüste tek bay sayısı "+maxtekBayKoltuk+ " yi geçmiyecek şekilde koltuk seçimi yapınız!";
							KoltukSayfa.this.CreateAlertDialog("Koltuk Seçimi", mesaj);}						

						else{
					    	kalkisBundle.putString("KalkisSehir", KalkisSehir);
					    	varisBundle.putString("VarisSehir", VarisSehir);					    	
					    	// koltukFiyati must run before BirimFiyat is put, so the price matches
					    	// the first picked seat.
					    	koltukFiyati();
					    	SeferSaatBundle.putString("SeferSaat", SeferSaat); satisSayfaIntent.putExtras(SeferSaatBundle);
					    	SaatBundle.putString("Saat", Saat);	TarihBundle.putString("Tarih", Tarih);
					    	fiyatBundle.putString("BirimFiyat", KoltukFiyat);
					    	// The seat numbers go out twice: as a "12,   13" style display string
					    	// and as the raw Integer list.
					    	koltukNuBundle.putString("KoltukNuFunction", KoltukNuFunction());
					    	KoltukNuArray.putIntegerArrayList("KoltukNuArray", koltukNuList);
					    	hatnuBundle.putString("hatNu", HatNu);maxRezerveTarihBundle.putString("MaxRezerveTarihBundle", maxRezerveTarih);
					    	yolcuSayisiBundle.putString("YolcuSayisi", yolcuSayisi.toString());
					    	islemTipiBundle.putString("IslemTipi", IslemTipi);
					    	
					    	SatisTipi.putString("SatisTipi", "Satis");
							satisSayfaIntent.putExtras(SatisTipi);
							satisSayfaIntent.putExtras(maxRezerveTarihBundle);
					    	satisSayfaIntent.putExtras(islemTipiBundle); satisSayfaIntent.putExtras(kalkisBundle); satisSayfaIntent.putExtras(varisBundle);
					    	satisSayfaIntent.putExtras(fiyatBundle); satisSayfaIntent.putExtras(koltukNuBundle); satisSayfaIntent.putExtras(KoltukNuArray);
					    	satisSayfaIntent.putExtras(SaatBundle); satisSayfaIntent.putExtras(TarihBundle); satisSayfaIntent.putExtras(yolcuSayisiBundle);
					    	satisSayfaIntent.putExtras(hatnuBundle);  
					    	satisSayfaIntent.putExtra("koltukFiyatıCheckXML",KoltukFiyatGuncellemeIcinXML); Log.d("puppet","koltukFiyatıCheckXML: "+KoltukFiyatGuncellemeIcinXML);
        					// validateKoltukNu shows an alert and blocks the start when the picked
        					// list size and yolcuSayisi disagree.
        					if(validateKoltukNu())
        						startActivity(satisSayfaIntent);}
	    					progDailog.dismiss();}}).start();}}};
	    					
    	SatisButton.setOnClickListener(SatisButtonListener);

    	
    	// Reservation path. After the seat count check, a reservation is only offered while the
    	// trip's reservation deadline has not passed; otherwise the user may switch to a purchase.
    	Button RezervasyonButton = (Button) findViewById(R.id.rezervasyonButton);
    	RezervasyonButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {				
				
				if (yolcuSayisi.intValue() <= 0){
					KoltukSayfa.this.CreateAlertDialog("Koltuk Seçimi",
				              "Lütfen en az bir koltuk seçiniz.");return;}
				// True while the current time is not later than maxRezerveTarih. An unparseable
				// deadline gives false and leads to the expired dialog.
				boolean saatGecti=convertFromStringToDateTimeCompare(maxRezerveTarih);
				if(saatGecti==true){		
					
					if((tekBayanKoltuk>tekBayanKoltukBaslangic)&&(tekBayanKoltuk>maxtekBayanKoltuk)){
						final String mesaj = "Bu otobüste tek bayan sayısı "+maxtekBayanKoltuk+ " yi geçmiyecek şekilde koltuk seçimi yapınız!";
						KoltukSayfa.this.CreateAlertDialog("Koltuk Seçimi", mesaj);}	
					else if((tekBayKoltuk>tekBayKoltukBaslangic)&&(tekBayKoltuk>maxtekBayKoltuk)){
						final String mesaj = "Bu otobüste tek bay sayısı "+maxtekBayKoltuk+ " yi geçmiyecek şekilde koltuk seçimi yapınız!";
						KoltukSayfa.this.CreateAlertDialog("Koltuk Seçimi", mesaj);}						
					
					else{
				    	   // Shows arkaPlanIsleri's progress dialog while the intent is built on
				    	   // the main thread.
				    	   new arkaPlanIsleri().execute();
				    	kalkisBundle.putString("KalkisSehir", KalkisSehir);
				    	varisBundle.putString("VarisSehir", VarisSehir);
				    	koltukFiyati();
				    	SeferSaatBundle.putString("SeferSaat", SeferSaat); satisSayfaIntent.putExtras(SeferSaatBundle);
				    	SaatBundle.putString("Saat", Saat);	TarihBundle.putString("Tarih", Tarih);
				    	fiyatBundle.putString("BirimFiyat", KoltukFiyat);
				    	koltukNuBundle.putString("KoltukNuFunction", KoltukNuFunction());
				    	KoltukNuArray.putIntegerArrayList("KoltukNuArray", koltukNuList);
				    	hatnuBundle.putString("hatNu", HatNu);maxRezerveTarihBundle.putString("MaxRezerveTarihBundle", maxRezerveTarih);
				    	yolcuSayisiBundle.putString("YolcuSayisi", yolcuSayisi.toString());
				    	// Unlike the sale path, both IslemTipi and SatisTipi take the value of
				    	// mainData.islemTipi for the reservation label.
				    	islemTipiBundle.putString("IslemTipi", mainData.islemTipi("Revervasyon"));
				    	
				    	SatisTipi.putString("SatisTipi", mainData.islemTipi("Revervasyon"));
						satisSayfaIntent.putExtras(SatisTipi);
						satisSayfaIntent.putExtras(maxRezerveTarihBundle);
				    	satisSayfaIntent.putExtras(islemTipiBundle); satisSayfaIntent.putExtras(kalkisBundle); satisSayfaIntent.putExtras(varisBundle);
				    	satisSayfaIntent.putExtras(fiyatBundle); satisSayfaIntent.putExtras(koltukNuBundle); satisSayfaIntent.putExtras(KoltukNuArray);
				    	satisSayfaIntent.putExtras(SaatBundle); satisSayfaIntent.putExtras(TarihBundle); satisSayfaIntent.putExtras(yolcuSayisiBundle);
				    	satisSayfaIntent.putExtras(hatnuBundle);  
    					if(validateKoltukNu())
    					startActivity(satisSayfaIntent);}

				}		
				
				else{
								    // Shown once the deadline has passed. SATIN AL reruns the
								    // whole sale path through the sale button, and İPTAL closes
								    // the seat screen.
								    AlertDialog.Builder builder = new AlertDialog.Builder(KoltukSayfa.this);
								    builder.setMessage("Seçmiş olduğunuz seferin rezervasyon süresi dolmuştur. Satın almak ister misiniz?");
								    builder.setPositiveButton("SATIN AL",null);
								    builder.setPositiveButton("SATIN AL",new DialogInterface.OnClickListener() {
								     @Override
								     public void onClick(DialogInterface arg0, int arg1) {
								    	 SatisButton.performClick();}});
								    builder.setNegativeButton("İPTAL",new DialogInterface.OnClickListener() {
								     @Override
								     public void onClick(DialogInterface dialog, int which) {
								    	 finish();}});		
								    builder.show();}				
			}
		});

    	
    	// Forward path. It applies the same limit checks and fills the Intent as the sale path
    	// does, but on the main thread and without the zero-seat alert.
    	View.OnClickListener ileriButtonListener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {	
				
				if((tekBayanKoltuk>tekBayanKoltukBaslangic)&&(tekBayanKoltuk>maxtekBayanKoltuk)){
					final String mesaj = "Bu otobüste tek bayan sayısı "+maxtekBayanKoltuk+ " yi geçmiyecek şekilde koltuk seçimi yapınız!";
					KoltukSayfa.this.CreateAlertDialog("Koltuk Seçimi", mesaj);}
				
				else if((tekBayKoltuk>tekBayKoltukBaslangic)&&(tekBayKoltuk>maxtekBayKoltuk)){
					final String mesaj = "Bu otobüste tek bay sayısı "+maxtekBayKoltuk+ " yi geçmiyecek şekilde koltuk seçimi yapınız!";
					KoltukSayfa.this.CreateAlertDialog("Koltuk Seçimi", mesaj);}						
				
				else{
			    	   new arkaPlanIsleri().execute();
			    	kalkisBundle.putString("KalkisSehir", KalkisSehir);
			    	varisBundle.putString("VarisSehir", VarisSehir);			    	
			    	koltukFiyati();
			    	SeferSaatBundle.putString("SeferSaat", SeferSaat); satisSayfaIntent.putExtras(SeferSaatBundle);
			    	SaatBundle.putString("Saat", Saat);	TarihBundle.putString("Tarih", Tarih);
			    	fiyatBundle.putString("BirimFiyat", KoltukFiyat);
			    	koltukNuBundle.putString("KoltukNuFunction", KoltukNuFunction());
			    	KoltukNuArray.putIntegerArrayList("KoltukNuArray", koltukNuList);
			    	hatnuBundle.putString("hatNu", HatNu);maxRezerveTarihBundle.putString("MaxRezerveTarihBundle", maxRezerveTarih);
			    	yolcuSayisiBundle.putString("YolcuSayisi", yolcuSayisi.toString());
			    	islemTipiBundle.putString("IslemTipi", IslemTipi);
			    	
			    	SatisTipi.putString("SatisTipi", "Satis");
					satisSayfaIntent.putExtras(SatisTipi);
					satisSayfaIntent.putExtras(maxRezerveTarihBundle);
			    	satisSayfaIntent.putExtras(islemTipiBundle); satisSayfaIntent.putExtras(kalkisBundle); satisSayfaIntent.putExtras(varisBundle);
			    	satisSayfaIntent.putExtras(fiyatBundle); satisSayfaIntent.putExtras(koltukNuBundle); satisSayfaIntent.putExtras(KoltukNuArray);
			    	satisSayfaIntent.putExtras(SaatBundle); satisSayfaIntent.putExtras(TarihBundle); satisSayfaIntent.putExtras(yolcuSayisiBundle);
			    	satisSayfaIntent.putExtras(hatnuBundle);  
			    	satisSayfaIntent.putExtra("koltukFiyatıCheckXML",KoltukFiyatGuncellemeIcinXML); Log.d("puppet","koltukFiyatıCheckXML: "+KoltukFiyatGuncellemeIcinXML);
					if(validateKoltukNu())
					startActivity(satisSayfaIntent);
				}}};        	
					
		ileriButton.setOnClickListener(ileriButtonListener);

		// Counts free cells with DurumYan 1 in whatever table is loaded at this point. handler,
		// which fills the table, runs on the main thread only after onCreate returns.
		for(int b=0 ; b < koltukdDurum.length;b++){
			if(Integer.parseInt(koltukdDurum[b][3])==1){
				if(Integer.parseInt(koltukdDurum[b][2])==0){
					tekliBayanKoltuk=tekliBayanKoltuk+1;}}}
		Log.d("puppet", "tekliBayanKoltuk "+tekliBayanKoltuk);


	}}


	/**
	 * True only when an active network exists and reports itself connected; no request is made.
	 */
	public boolean isConn() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnected()) {
			return true;}
		return false;}
	

	/**
	 * Returns false and shows how many seats are expected when the picked list size differs from
	 * yolcuSayisi. yolcuSayisi is unboxed for the comparison.
	 */
	public boolean validateKoltukNu() {
		
		if(koltukNuList.size()!=yolcuSayisi)
		{CreateAlertDialog("Yolcu Sayısı Sorunu",
									"Lütfen Yolcu Sayısı Kadar(" +yolcuSayisi.toString()+ ") Koltuk Seçiniz!");return false;}
				
		else return true;}


	/**
	 * Joins the picked seat numbers in pick order with a comma and three spaces; [12, 13] gives
	 * "12,   13". An empty list gives "".
	 */
	public String KoltukNuFunction() {
		String sonuc = "";
		if (koltukNuList.size()!=0) {
		for (int a = 0; a < koltukNuList.size(); a++) {
			sonuc =sonuc + koltukNuList.get(a).toString();
			if (a != koltukNuList.size() - 1) {
			sonuc = sonuc + "," + "   ";}}}		
		return sonuc;}
	

	/**
	 * Takes the price of the first picked seat. When the price text contains a dot, its last five
	 * characters are cut and " TL" is added, so "150.0000" gives "150 TL". A price without a dot
	 * is used unchanged, and an empty pick list leaves KoltukFiyat as it was.
	 */
	public void koltukFiyati() {
		
		if (koltukNuList.size()!=0){
		for (int a = 0; a < koltukdDurum.length; a++) {
			if (koltukdDurum[a][1].equals(koltukNuList.get(0).toString())){
				if (Integer.valueOf(koltukdDurum[a][4].lastIndexOf(".")) != -1 ){

					KoltukFiyat=koltukdDurum[a][4].substring(0,koltukdDurum[a][4].length()-5)+" TL";}
				else{KoltukFiyat = koltukdDurum[a][4];}}}}}

	
	/**
	 * Alerts are a separate activity: title and text travel as the hataBaslik and hataMesaj
	 * extras.
	 */
	public void CreateAlertDialog(String baslik, String mesaj) {
		Intent intent = new Intent(this, AlertDialogActivity.class);
		intent.putExtra("hataBaslik", baslik);
		intent.putExtra("hataMesaj", mesaj);
		startActivity(intent); }


	/**
	 * Applies one pick or release to the cell named by the view's tag. aktifAlan/aktifDegerd write
	 * the flag column, notBlank/blankDeger optionally write column 6, sayi and baySayisi move the
	 * two counters, imageID is the new background, and koltukEkle chooses between adding the seat
	 * number to koltukNuList and removing it.
	 */
	public void KoltukSec(View viewListe,int aktifAlan, String aktifDegerd, boolean notBlank, String blankDeger, int imageID, int sayi, int baySayisi, boolean koltukEkle)
	{koltukdDurum[Integer.parseInt(viewListe.getTag().toString())][aktifAlan] = aktifDegerd;
	if (notBlank == true) {
		koltukdDurum[Integer.parseInt(viewListe.getTag().toString())][6] = blankDeger;}		
	
	// The counters change by the given deltas with no bounds check; callers keep
	// secilenKoltukSayisi within 0 to 5 through koltuguSec's limit.
	secilenKoltukSayisi = sayi + secilenKoltukSayisi;
	tekliBayanKoltuk=baySayisi+tekliBayanKoltuk;
	yolcuSayisi = secilenKoltukSayisi;
	// A picked seat shows only its image; a released seat shows its number from column 1 again.
	if(aktifDegerd.equals("1")){
		if (viewListe instanceof Button) {				
			((Button) viewListe).setText("");}}
	else if(aktifDegerd.equals("0")){
		if (viewListe instanceof Button) {
			((Button) viewListe).setText(koltukdDurum[Integer.parseInt(viewListe.getTag().toString())][1]);}}			
	
	viewListe.setBackgroundResource(imageID);

	if (koltukEkle == true){
	koltukNuList.add(Integer.parseInt(koltukdDurum[Integer.parseInt(viewListe.getTag().toString())][1]));}
	else{
	// Removes every entry equal to this seat's number; the Integer entry is unboxed, so the
	// numbers are compared by value.
	for (int a = 0; a < koltukNuList.size(); a++) {
		if(koltukNuList.get(a)==Integer.parseInt(koltukdDurum[Integer.parseInt(viewListe.getTag().toString())][1]))
		{koltukNuList.remove(a);}}}}



	/**
	 * Entry point for a tap on a seat view. Cells with a seat number of 0 or less are ignored,
	 * occupied cells raise an alert, and a free cell is picked or released depending on its
	 * column-5 flag.
	 */
	public void myClickHandler(View viewListe) {
	// With nothing picked, the gender choice is cleared so the next pick asks again through
	// CinsiyetSec.
	if (secilenKoltukSayisi == 0) {
		cinsiyet = "0"; }
	if(Integer.parseInt(koltukdDurum[Integer.parseInt(viewListe.getTag().toString())][1]) <= 0)
	{return;}

	//DOLU KOLTUK
	else if (Integer.parseInt(koltukdDurum[Integer.parseInt(viewListe.getTag().toString())][2]) != 0) {
			
	// Any Durum value other than 0 counts as occupied.
	CreateAlertDialog("Koltuk Seçimi",
						"Seçmiş olduğunuz koltuk doludur. \nLütfen boş koltuk seçimi yapınız.");return;}
		else {
				
		//KOLTUK SEÇİLMEMİŞ
		if (Integer.parseInt(koltukdDurum[Integer.parseInt(viewListe.getTag().toString())][5]) == 0) {
			// A cell whose flag is "0" is not picked yet.
			koltuguSec(viewListe);
			Log.d("puoppet","koltukList: "+ koltukNuList);			
			}
		
		//KOLTUK SEÇİLMİŞ
		else{			
		KoltukSeciminiKaldir(viewListe);
		// yolcuSayisi is updated here as well, although KoltukSec has already set it; a branch in
		// KoltukSeciminiKaldir that calls nothing leaves both unchanged.
		yolcuSayisi = secilenKoltukSayisi;
		Log.d("puoppet","koltukList: "+ koltukNuList);		
		}}}


	/**
	 * Undoes a pick according to the cell's DurumYan and returns the matching unpicked image. For
	 * cells marked in column 6 it looks at the paired neighbor (offset 0 with 1, 3 with 4) to
	 * decide how tekliBayanKoltuk moves back.
	 */
	private void KoltukSeciminiKaldir(View viewListe) {
	//YANİ BOŞ
	if (Integer.parseInt(koltukdDurum[Integer.parseInt(viewListe.getTag().toString())][3]) == 0) {
		// A cell picked without the column-6 mark only clears its flag; the single-cell count is
		// not touched.
		if (koltukdDurum[Integer.parseInt(viewListe.getTag().toString())][6].equals("1") == false) {
			KoltukSec(viewListe, 5,"0",false, "", R.drawable.koltukyesil, -1, 0,false);}

		else if
		(koltukdDurum[Integer.parseInt(viewListe.getTag().toString())][6].equals("1") == true) {
		// The loop finds the row containing the tag. A cell at offset 2 of a row matches no
		// branch, so nothing changes for it.
		for (int a = 0; a < koltukdDurum.length; a++){
		if(Integer.parseInt(viewListe.getTag().toString()) == a*5){
			// When cell 1 of the first row carries seat number -1, an offset-0 cell is released
			// without a neighbor check and without changing the count.
			if(koltukdDurum[1][1].equals("-1")){
				KoltukSec(viewListe, 5,"0",true, "0", R.drawable.koltukyesil, -1, 0,false);}
			
			else {
			// If the neighbor is still marked, releasing this cell leaves the neighbor alone
			// again, so the count rises by 1. Otherwise this cell was counted alone and the count
			// drops by 1.
			if(koltukdDurum[Integer.parseInt(viewListe.getTag().toString())+1][6].equals("1")){
				KoltukSec(viewListe, 5,"0",true, "0", R.drawable.koltukyesil, -1, 1,false);}
			else{
			KoltukSec(viewListe, 5,"0",true, "0", R.drawable.koltukyesil, -1, -1,false);}}}
		else if(Integer.parseInt(viewListe.getTag().toString()) == (a*5)+1){
				if(koltukdDurum[Integer.parseInt(viewListe.getTag().toString())-1][6].equals("1")){
					KoltukSec(viewListe, 5,"0",true, "0", R.drawable.koltukyesil, -1, 1,false);}

			else{KoltukSec(viewListe, 5,"0",true, "0", R.drawable.koltukyesil, -1, -1,false);}}

		else if(Integer.parseInt(viewListe.getTag().toString()) == (a*5)+3){
				if(koltukdDurum[Integer.parseInt(viewListe.getTag().toString())+1][6].equals("1")){
					KoltukSec(viewListe, 5,"0",true, "0", R.drawable.koltukyesil, -1, 1,false);}

			else{KoltukSec(viewListe, 5,"0",true, "0", R.drawable.koltukyesil, -1, -1,false);}}
		else if(Integer.parseInt(viewListe.getTag().toString()) == ((a*5)+4)){
				if(koltukdDurum[Integer.parseInt(viewListe.getTag().toString())-1][6].equals("1")){
					KoltukSec(viewListe, 5,"0",true, "0", R.drawable.koltukyesil, -1, 1,false);}

		else{KoltukSec(viewListe, 5,"0",true, "0", R.drawable.koltukyesil, -1, -1,false);}}}}} 

		//YANİ BAYAN
		else if (Integer.parseInt(koltukdDurum[Integer.parseInt(viewListe.getTag().toString())][3]) == 1) {
		// Releasing a cell with DurumYan 1 adds 1 to tekliBayanKoltuk, the reverse of the -1
		// applied when it was picked.
		KoltukSec(viewListe, 5,"0",true, "0", R.drawable.koltukpembe, -1, 1,false);} 

		//YANİ BAY
		else if (Integer.parseInt(koltukdDurum[Integer.parseInt(viewListe.getTag().toString())][3]) == 2) {				
		// DurumYan 2 cells return to their blue image with no count change.
		KoltukSec(viewListe, 5,"0",false, "", R.drawable.koltukmavi, -1, 0,false);}}


	/**
	 * Tries to pick a free cell. It enforces the five-seat limit and a single price tier, asks for
	 * the gender first when none is chosen, and then applies the DurumYan rules for the current
	 * cinsiyet.
	 */
	private void koltuguSec(View viewListe) {

		// The limit is checked before anything else, so a sixth tap never reaches the gender
		// dialog.
		if(secilenKoltukSayisi >= 5)
		{CreateAlertDialog("Koltuk Seçimi","Tek seferde en fazla 5 koltuk seçebilirsiniz.");return;}

		else if(koltukNuList.size() >= 1)
		{for (int a = 0; a < koltukdDurum.length; a++){
		// All picked seats must share the price text of the first one. A cell with a different
		// column-4 value is refused even if it is otherwise allowed.
		if (koltukdDurum[a][1].equals(koltukNuList.get(0).toString())){
		String fiyat = koltukdDurum[a][4];
		if(koltukdDurum[Integer.parseInt(viewListe.getTag().toString())][4].equals(fiyat)==false) {
			CreateAlertDialog("Koltuk Seçimi","Lütfen aynı fiyat tipinden koltuk seçiniz. Tek olan koltuklar özel fiyata tabidir. ");return;} }}
		}
		// CinsiyetSec performs the pick itself after the user answers, so this method stops here.
		if(cinsiyet.equals("0")){
			CinsiyetSec(viewListe);	return;}
		//YANİ BOŞ
		else if (Integer.parseInt(koltukdDurum[Integer.parseInt(viewListe.getTag().toString())][3]) == 0) {		
			
		// With cinsiyet "2", a free-neighbor cell is picked without the column-6 mark and without
		// touching tekliBayanKoltuk.
		if (cinsiyet.equals("2") == true) {
		KoltukSec(viewListe, 5,"1",false, "", R.drawable.koltuksecilibay, 1, 0,true);}

		else if (cinsiyet.equals("1") == true) {

		// With cinsiyet "1", the row offset decides which neighbor to inspect: 0 looks at +1, 1 at
		// -1, 3 at +1 and 4 at -1. Offset 2 matches nothing and is not picked.
		for (int a = 0; a < koltukdDurum.length; a++){	
		if(Integer.parseInt(viewListe.getTag().toString()) ==  (a*5))
		{
		// Same special layout as in KoltukSeciminiKaldir: when cell 1 of the first row has seat
		// number -1, an offset-0 cell has no tracked neighbor and the count stays.
		if(koltukdDurum[1][1].equals("-1")){
			KoltukSec(viewListe, 5,"1",true, "1", R.drawable.koltuksecilibayan, 1, 0,true);}

		else{
		// A marked neighbor means this pick pairs two cells, so the count falls by 1. Otherwise
		// the pick adds one single cell and is allowed only while the count is below the limit;
		// with a limit of 3 and a count of 2 it still passes, and with 3 it shows maxBayanMsg.
		if(koltukdDurum[Integer.parseInt(viewListe.getTag().toString())+1][6].equals("1")){
			KoltukSec(viewListe, 5,"1",true, "1", R.drawable.koltuksecilibayan, 1, -1,true);}
		else{
			if(tekliBayanKoltuk<=maxtekBayanKoltuk-1)
			{KoltukSec(viewListe, 5,"1",true, "1", R.drawable.koltuksecilibayan, 1, 1,true);
			}
			else
				CreateAlertDialog("Koltuk Seçimi",maxBayanMsg);
		}}}
		else if(Integer.parseInt(viewListe.getTag().toString()) == (a*5)+1){
		if(koltukdDurum[Integer.parseInt(viewListe.getTag().toString())-1][6].equals("1")){
				KoltukSec(viewListe, 5,"1",true, "1", R.drawable.koltuksecilibayan, 1, -1,true);}
		else{
			if(tekliBayanKoltuk<=maxtekBayanKoltuk-1)
			{KoltukSec(viewListe, 5,"1",true, "1", R.drawable.koltuksecilibayan, 1, 1,true);}
			else
				CreateAlertDialog("Koltuk Seçimi",maxBayanMsg);
		}}
		else if(Integer.parseInt(viewListe.getTag().toString()) == (a*5)+3){
		if(koltukdDurum[Integer.parseInt(viewListe.getTag().toString())+1][6].equals("1")){
				KoltukSec(viewListe, 5,"1",true, "1", R.drawable.koltuksecilibayan, 1, -1,true);}
		else{
			if(tekliBayanKoltuk<=maxtekBayanKoltuk-1)
			{KoltukSec(viewListe, 5,"1",true, "1", R.drawable.koltuksecilibayan, 1, 1,true);
			}
			else
				CreateAlertDialog("Koltuk Seçimi",maxBayanMsg);
		}}
		else if(Integer.parseInt(viewListe.getTag().toString()) == ((a*5)+4))
		{
			if(koltukdDurum[Integer.parseInt(viewListe.getTag().toString())-1][6].equals("1")){
					KoltukSec(viewListe, 5,"1",true, "1", R.drawable.koltuksecilibayan, 1, -1,true);}
	
			else{
				if(tekliBayanKoltuk<=maxtekBayanKoltuk-1)
				{KoltukSec(viewListe, 5,"1",true, "1", R.drawable.koltuksecilibayan, 1, 1,true);
				}
				else
					CreateAlertDialog("Koltuk Seçimi",maxBayanMsg);
			}}}}
		} 
		else if (Integer.parseInt(koltukdDurum[Integer.parseInt(viewListe.getTag().toString())][3]) == 2) {		
	
		// DurumYan 2 cells accept only cinsiyet "2".
		if (cinsiyet.equals("2") == true) {
		KoltukSec(viewListe, 5,"1",false, "", R.drawable.koltuksecilibay, 1, 0,true);}
		else if (cinsiyet.equals("1") == true){
		CreateAlertDialog("Koltuk Seçimi","Bu koltuk \n bay yolcularımız tarafından seçilebilir.");}}

		else if (Integer.parseInt(koltukdDurum[Integer.parseInt(viewListe.getTag().toString())][3]) == 1) {

		// DurumYan 1 cells accept only cinsiyet "1", and that pick lowers tekliBayanKoltuk by 1
		// without setting the column-6 mark.
		if (cinsiyet.equals("2") == true) {	
		CreateAlertDialog("Koltuk Seçimi","Bu koltuk \n bayan yolcularımız tarafından seçilebilir.");}
		else if (cinsiyet.equals("1") == true) {
		KoltukSec(viewListe, 5,"1",false, "", R.drawable.koltuksecilibayan, 1, -1,true);}}}
	
	/**
	 * "0" means no gender chosen. The dialogButtonBay option sets "2" and the dialogButtonBayan
	 * option sets "1". It is static, so the value outlives this activity instance.
	 */
	public static String cinsiyet = "0";
	/**
	 * Asks for the gender of the passenger on the first pick and performs that pick with the same
	 * DurumYan rules as koltuguSec. It is reached when cinsiyet is still "0", which myClickHandler
	 * restores whenever no seat is selected.
	 */
	private void CinsiyetSec(final View koltukView) {

		final AlertDialog dialog = new AlertDialog.Builder(KoltukSayfa.this)
						.create();
		dialog.show();
		// The custom layout is set after show(), because the dialog window exists only once the
		// dialog is shown.
		dialog.getWindow().setContentView(R.layout.alertcinsiyetdialog);
		LinearLayout LL1 = (LinearLayout) dialog.findViewById(R.id.dialogButtonBay);
		LinearLayout LL2 = (LinearLayout) dialog.findViewById(R.id.dialogButtonBayan);
		LL1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The answer is stored before the rules run, so later taps go straight through
				// koltuguSec.
				cinsiyet = "2";	dialog.dismiss();
				if (Integer.parseInt(koltukdDurum[Integer.parseInt(koltukView.getTag().toString())][3]) == 0) {

						KoltukSec(koltukView, 5,"1",false, "", R.drawable.koltuksecilibay, 1, 0,true);}

				if (Integer.parseInt(koltukdDurum[Integer.parseInt(koltukView.getTag().toString())][3]) == 2) {
						KoltukSec(koltukView, 5,"1",false, "", R.drawable.koltuksecilibay, 1, 0,true);}
				if (Integer.parseInt(koltukdDurum[Integer.parseInt(koltukView.getTag().toString())][3]) == 1){
					CreateAlertDialog("Koltuk Seçimi","Bu koltuk \n bayan yolcularımız tarafından seçilebilir.");}}});


		LL2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// For a free-neighbor cell the pick is marked in column 6. Unless the first-row
				// layout case applies, it counts as a new single cell and needs the count to be
				// below the limit.
				cinsiyet = "1";
				dialog.dismiss();
			
				if (Integer.parseInt(koltukdDurum[Integer.parseInt(koltukView.getTag().toString())][3]) == 0) {
					// In the first-row layout case, offset 0 is picked with no count change,
					// offsets 3 and 4 need room under the limit, and offsets 1 and 2 are not
					// picked.
					if(koltukdDurum[1][1].equals("-1")){
						for (int a = 0; a < koltukdDurum.length; a++){	
						if(Integer.parseInt(koltukView.getTag().toString()) == a*5)
						{KoltukSec(koltukView, 5,"1",true, "1", R.drawable.koltuksecilibayan, 1, 0,true);}
						else if(Integer.parseInt(koltukView.getTag().toString()) == (a*5)+3)
						{
						if(tekliBayanKoltuk<=maxtekBayanKoltuk-1)
						{KoltukSec(koltukView, 5,"1",true, "1", R.drawable.koltuksecilibayan, 1, 1,true);}
						else
							CreateAlertDialog("Koltuk Seçimi",maxBayanMsg);
						}
						else if(Integer.parseInt(koltukView.getTag().toString()) == (a*5)+4)
						{
						if(tekliBayanKoltuk<=maxtekBayanKoltuk-1)
						{KoltukSec(koltukView, 5,"1",true, "1", R.drawable.koltuksecilibayan, 1, 1,true);}
						else
							CreateAlertDialog("Koltuk Seçimi",maxBayanMsg);
						}}}
					else{
						if(tekliBayanKoltuk<=maxtekBayanKoltuk-1)
						{KoltukSec(koltukView, 5,"1",true, "1", R.drawable.koltuksecilibayan, 1, 1,true);}
						else
							CreateAlertDialog("Koltuk Seçimi",maxBayanMsg);
					}}

					else if (Integer.parseInt(koltukdDurum[Integer.parseInt(koltukView.getTag().toString())][3]) == 2) {

					CreateAlertDialog(
					"Koltuk Seçimi",
					"Bu koltuk \n bay yolcularımız tarafından seçilebilir.");}

					else if (Integer.parseInt(koltukdDurum[Integer.parseInt(koltukView.getTag().toString())][3]) == 1) {

					// Picking next to a DurumYan 1 cell marks it in column 6 and lowers the count
					// by 1.
					KoltukSec(koltukView, 5,"1",true, "1", R.drawable.koltuksecilibayan, 1, -1,true);}}});

			dialog.show();}
	/**
	 * Filled by populateList with the current trip's limit for the refusal alerts.
	 */
	String maxBayanMsg="";
	
/**
 * Recomputes the free-cell counts for DurumYan 1 and 2 and stores them as baselines for the
 * action-button checks. A non-numeric DurumYan or Durum in the first loop shows a load error but
 * still records the partial count.
 */
public void YanSayisi(){
		
	tekBayanKoltuk=0;	
	try{
		for(int b=0 ; b < koltukdDurum.length;b++){

            if(Integer.parseInt(koltukdDurum[b][3])==1){
            	if(Integer.parseInt(koltukdDurum[b][2])==0){
            		tekBayanKoltuk=tekBayanKoltuk+1;}}}
		
		
		Log.d("puppet", "tekBayanKoltuk "+tekBayanKoltuk);
		Log.d("puppet", "tekBayanKoltukBaslangic "+tekBayanKoltukBaslangic);}
	
		catch ( NumberFormatException e ) {
        	e.printStackTrace();
    	    CreateAlertDialog("HATA OLUŞTU","Sayfa yüklenirken hata oluştu, lütfen tekrar deneyiniz");
        }
	// The baseline equals the count just made, so the button checks only fire if tekBayanKoltuk is
	// raised without a new call here.
	tekBayanKoltukBaslangic = tekBayanKoltuk;	

	tekBayKoltuk=0;
	Integer sonCikar=0; 

	// When Ara.BayanSonKoltukSayi is "0", the last five cells are left out of the DurumYan 2
	// count. On a table with fewer than five cells the bound is negative and nothing is counted.
	if (Ara.BayanSonKoltukSayi.equals("0"))
		sonCikar=5;
	
	for(int b=0 ; b < koltukdDurum.length-sonCikar.intValue();b++){
		
			if(Integer.parseInt(koltukdDurum[b][3])==2){
				
				if(Integer.parseInt(koltukdDurum[b][2])==0){
					
					// A cell listed in bayanaSatilamayacakKoltuk gets -1 here and +1 below, so it
					// adds nothing; seat "12" in the list and in column 1 leaves the count
					// unchanged.
					if (bayanaSatilamayacakKoltuk != null && bayanaSatilamayacakKoltuk.length > 0){
		   				for( Integer q=0; q < bayanaSatilamayacakKoltuk.length; q++) {
		   					if(koltukdDurum[b][1].equals(bayanaSatilamayacakKoltuk[q])) {
		   						tekBayKoltuk=tekBayKoltuk-1;}}} 
					tekBayKoltuk=tekBayKoltuk+1;}}}
	tekBayKoltukBaslangic = tekBayKoltuk;
}


	/**
	 * Maps a cell-state name to an index in the adapter's image array. A cell whose seat number is
	 * in koltukNuList first gets the picked image for the current cinsiyet (5 for "1", 4 for "2"),
	 * so picks survive a row redraw. Any other name returns -1; the callers here pass only listed
	 * names.
	 */
	public int getImageIndex(String durum, int deger) {
		for(int x=0;x<koltukNuList.size();x++){

			// The seat numbers are compared as ints. cinsiyet is compared with == against
			// literals, which matches the literal values assigned in this class.
			if((Integer.parseInt(koltukNuList.get(x).toString()))==(Integer.parseInt(koltukdDurum[deger][1]))){
				if(cinsiyet=="1")
					return 5;
				else if(cinsiyet=="2")
					return 4;}}

		if (durum.equals("SecBay"))
			return 4;
		else if (durum.equals("SecBayan"))
			return 5;
		else if (durum.equals("YanBos"))
			return 0;
		else if (durum.equals("YanBayan"))
			return 1;
		else if (durum.equals("YanBay"))
			return 2;
		else if (durum.equals("Dolu"))
			return 3;
		else if (durum.equals("Koridor"))
			return 6;
		else if (durum.equals("Kapı"))
			return 7;
		else if (durum.equals("ka"))
			return 8;
		else if (durum.equals("pi"))
			return 9;
		else if (durum.equals("ma"))
			return 10;
		else if (durum.equals("sa"))
			return 11;
		else
			return -1;}
	

	/**
	 * Posts the XML body with Content-type text/xml and returns the reply lines, each ended with
	 * the platform line separator. An empty reply gives "". Any exception makes the result "a",
	 * which a parser then rejects.
	 */
	public String postdata(String centerURL, String xml) {
		String line;String xmlLine="";
		try {
			URL url = new URL(centerURL);
			URLConnection connection = url.openConnection();
			connection.setRequestProperty("Content-type", "text/xml");
			connection.setDoOutput(true);
			OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
			out.write(xml);
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			StringBuffer xmlString = new StringBuffer();
			String newLine = System.getProperty("line.separator");
			while ((line = in.readLine()) != null) {
				xmlString.append(line + newLine);
				xmlLine = xmlString.toString();}
			out.close();
			in.close();
			}
		 catch (Exception e) {
			xmlLine = "a"; }
		return xmlLine;}

	/**
	 * Returns the text of the element's first child, or "?" when that child is not character data.
	 * A null element throws, which populateList's catch turns into its load error.
	 */
	public static String getCharacterDataFromElement(Element e) {
		Node child = e.getFirstChild();
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			return cd.getData();}
		return "?";}

	/**
	 * Parses KoltukXml again on each call and returns the Koltuk count divided by 5. Forty-seven
	 * elements give 9 rows, and the last two cells are not shown. Any parse failure, including a
	 * null or empty KoltukXml, gives 0 rows.
	 */
	public int listViewCount() {
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(KoltukXml));
			Document doc = db.parse(inStream);
			NodeList koltukList = doc.getElementsByTagName("Koltuk");

			int listviewcount = koltukList.getLength()/5;
			return listviewcount;}
		catch (Exception e) {
			return 0;}}

	/**
	 * Rebuilds koltukdDurum from a reply. The trip-level fields come from every Sefer element in
	 * turn, so the last one wins, and then one table row is filled per Koltuk. Any exception, such
	 * as a missing tag or a short date, shows an alert and leaves an empty table and an empty
	 * KoltukXml.
	 */
	private void populateList(String xmlString) {
		try {
			int[]da = new int[2];
			DocumentBuilder db = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xmlString));
			Document doc = db.parse(inStream);

			NodeList koltukList = doc.getElementsByTagName("Koltuk");
			// The table is replaced before the trip fields are read, so a failure later still
			// drops the old seats.
			int koltukLength = koltukList.getLength(); da[0] = koltukLength;da[1] = 7;
			koltukdDurum = new String[da[0]][da[1]];
			NodeList seferList = doc.getElementsByTagName("Sefer");

			for (int j = 0; j < seferList.getLength(); j++) {
				Element e = (Element) seferList.item(j);
				KalkisSehir = getCharacterDataFromElement(
						(Element) e.getElementsByTagName("KalkisAdi").item(0))
						.toString();
				
				VarisSehir = getCharacterDataFromElement(
						(Element) e.getElementsByTagName("VarisAdi").item(0))
						.toString();

				TcZorunlu = getCharacterDataFromElement(
						(Element) e.getElementsByTagName("SubeSatistaTcKimlikNoYazmakZorunlu").item(0))
						.toString();
				
				e = (Element) e.getElementsByTagName("InternetTarihSaat").item(0);
				// Characters 0–10 of InternetTarihSaat become Tarih and characters 11–15 become
				// Saat; a shorter text throws and ends in the catch.
				Tarih = getCharacterDataFromElement(e).toString().substring(0, 11);
				Saat = getCharacterDataFromElement(e).toString().substring(11, 16);
				
				e = (Element) seferList.item(j);
				
				maxRezerveTarih = getCharacterDataFromElement(
						(Element) e.getElementsByTagName(
								"MaximumRezerveTarihiSaati").item(0))
						.toString();
				
				YolcuUyePuanToplamString = getCharacterDataFromElement(
						(Element) e.getElementsByTagName(
								"YolcuUyePuanToplam").item(0)).toString();
				
				YolcuUyePuanCarpanString = getCharacterDataFromElement(
						(Element) e.getElementsByTagName(
								"YolcuUyePuanCarpan").item(0)).toString();
				
				// The two point values are saved to preferences under FixUyePuan and FixUyeCarpan
				// and committed for every Sefer element.
				mPrefsEditor.putString("FixUyePuan", YolcuUyePuanToplamString);
				mPrefsEditor.putString("FixUyeCarpan", YolcuUyePuanCarpanString);
				mPrefsEditor.commit();
	              
				OtobusIkinciKatSira = Integer.parseInt(getCharacterDataFromElement(
								(Element) e.getElementsByTagName("OtobusTipIkinciKatSira").item(0)).toString());

				maxtekBayanKoltuk = Integer.parseInt(getCharacterDataFromElement(
								(Element) e.getElementsByTagName("MaximumBosBayanYaniSayisi").item(0)).toString());
				
				// A limit of 0 is treated as 50, so it does not block every pick.
				if(maxtekBayanKoltuk==0){maxtekBayanKoltuk=50;}
				Log.d("puppet", "MaximumBosBayanYaniSayisi "+maxtekBayanKoltuk);
				maxBayanMsg = "Lütfen en fazla "
						+ maxtekBayanKoltuk
						+ " adet tekli bayan koltuğu olacak şekilde koltuk seçimi yapınız.";
				
				maxtekBayKoltuk = Integer.parseInt(getCharacterDataFromElement(
						(Element) e.getElementsByTagName("MaximumBosBayYaniSayisi").item(0)).toString());
				
				if(maxtekBayKoltuk==0){maxtekBayKoltuk=50;}
					
				HatNu = getCharacterDataFromElement(
								(Element) e.getElementsByTagName("HatNo").item(0)).toString();

				NodeList k = e.getElementsByTagName("KalkisTerminalAdiSaatleri");
				Element el = (Element) k.item(0);
				
				// Optional tags are only read when present; an absent tag keeps the previous field
				// value.
				if(k.getLength()!=0){
					KalkisTerminalAdiSaatleri = getCharacterDataFromElement(el).toString();}

				NodeList s = e.getElementsByTagName("OtobusBayanSatilamayacakKoltuklar");
				el = (Element) s.item(0);
				if(s.getLength()!=0){				
				bayanaSatilamayacakKoltuk = getCharacterDataFromElement(el).toString().split(",");}
			}

				// Fewer than five Koltuk elements give no rows. The user is told once and the
				// activity closes, but the loop below still fills the table.
				ListViewCount = koltukList.getLength() / 5;
			
			if (ListViewCount <= 0) {
				if (hataVerildi == false) {
					CreateAlertDialog(
							"HATA OLUŞTU",
							"Otobüs bilgileri alınamadı, lütfen tekrar deneyiniz.");
					hataVerildi = true;
					finish();}
			}
			// Every cell starts unpicked and unmarked (columns 5 and 6 set to "0"), which
			// myClickHandler and the neighbor checks rely on.
			for (int j = 0; j < koltukList.getLength(); j++) {
				Element e = (Element) koltukList.item(j);
				e = (Element) e.getElementsByTagName("KoltukStr").item(0);
				koltukdDurum[j][0] = getCharacterDataFromElement(e).toString();
				koltukdDurum[j][5] = "0";
				koltukdDurum[j][6] = "0";
				e = (Element) koltukList.item(j);
				e = (Element) e.getElementsByTagName("KoltukNo").item(0);
				koltukdDurum[j][1] = getCharacterDataFromElement(e).toString();
				e = (Element) koltukList.item(j);
				e = (Element) e.getElementsByTagName("Durum").item(0);
				koltukdDurum[j][2] = getCharacterDataFromElement(e).toString();
				e = (Element) koltukList.item(j);
				e = (Element) e.getElementsByTagName("DurumYan").item(0);
				koltukdDurum[j][3] = getCharacterDataFromElement(e).toString();
				e = (Element) koltukList.item(j);
				e = (Element) e.getElementsByTagName("KoltukFiyatiInternet")
						.item(0);
				koltukdDurum[j][4] = getCharacterDataFromElement(e).toString();
			}
		} catch (Exception e) {
			// On any failure the empty table makes getView and the counters see zero cells. The
			// empty KoltukXml makes listViewCount return 0.
			CreateAlertDialog("HATA OLUŞTU",
					"Koltuk bilgileri alınamadı , tekrar deneyin.");
			koltukdDurum = new String[0][7];
			KoltukXml = "";
		}}

	/**
	 * Draws each list row as five cell buttons taken from koltukdDurum, tagged with their table
	 * index so the click methods can find their cells. The row count comes from listViewCount; the
	 * image array is indexed through getImageIndex.
	 */
	class MyCustomAdapter extends BaseAdapter {

		String[] data_text=null;
		int[] data_image=null;

		MyCustomAdapter(){
			data_text=null;
			data_image=null;
		}



		MyCustomAdapter(String[] text,int[] image){
			this.data_text=text;
			this.data_image=image;
		}

		@Override
		public int getCount() {

			// Each call re-parses KoltukXml, so the row count always follows the last reply that
			// handler stored.
			return listViewCount();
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
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Each call inflates a fresh row, so tags, images and texts are always set from the
			// current table.
			LayoutInflater LayoutR = getLayoutInflater();
			View row=LayoutR.inflate(R.layout.koltuklist, parent,false);
			Button Ibuttona = (Button) row.findViewById(R.id.ImageButtonArka);
			Button Ibuttonon = (Button) row.findViewById(R.id.ImageButtonOn);
			Button Ibutton1 = (Button) row.findViewById(R.id.ImageButton1);
			Button Ibutton2 = (Button) row.findViewById(R.id.ImageButton2);
			Button Ibutton3 = (Button) row.findViewById(R.id.ImageButton3);
			Button Ibutton4 = (Button) row.findViewById(R.id.ImageButton4);
			Button Ibutton5 = (Button) row.findViewById(R.id.ImageButton5);
			
			// The bus front image is shown only above the first row and the rear image only below
			// row ListViewCount-1.
			if(position!=0){
				Ibuttonon.setVisibility(View.GONE);
			} 
			else{
				Ibuttonon.setBackgroundResource(R.drawable.otobuson);
			}
			
			if(position!=ListViewCount-1){

				Ibuttona.setVisibility(View.GONE);
			} 
			else{
				Ibuttona.setBackgroundResource(R.drawable.otobusarka);
			}			
			// The tag is the table index position*5+offset; row 2 gives tags 10 to 14.
			Ibutton1.setTag((position*5));
			// A free cell with a negative seat number is drawn from its KoltukStr code, and
			// unknown codes keep the layout's background. A free cell with a number of 0 or more
			// is drawn by DurumYan, and an occupied cell always gets the "Dolu" image.
			if(Integer.parseInt(koltukdDurum[(position*5)][2]) == 0){

				if(Integer.parseInt(koltukdDurum[(position*5)][1]) < 0){


					switch(koltukdDurum[(position*5)][0]){

						case "KA":
		                    Ibutton1.setBackgroundResource(data_image[getImageIndex("ka", (Integer) Ibutton1.getTag())]);
		                    break;
						
						case "PI":
		                    Ibutton1.setBackgroundResource(data_image[getImageIndex("pi", (Integer) Ibutton1.getTag())]);
		                    break;                    
						
						case "MA":
		                    Ibutton1.setBackgroundResource(data_image[getImageIndex("ma", (Integer) Ibutton1.getTag())]);
		                    break;                    
						
						case "SA":
		                    Ibutton1.setBackgroundResource(data_image[getImageIndex("sa", (Integer) Ibutton1.getTag())]);
		                    break;

						case "KO":
		                    Ibutton1.setBackgroundResource(data_image[getImageIndex("Koridor", (Integer) Ibutton1.getTag())]);
		                    break;}}

				else{

					if(Integer.parseInt(koltukdDurum[(position*5)][3]) == 0){
						Ibutton1.setBackgroundResource(data_image[getImageIndex("YanBos", (Integer) Ibutton1.getTag())]);}
					else if(Integer.parseInt(koltukdDurum[(position*5)][3]) == 1){
						Ibutton1.setBackgroundResource(data_image[getImageIndex("YanBayan", (Integer) Ibutton1.getTag())]);}
					else if(Integer.parseInt(koltukdDurum[(position*5)][3]) == 2){
						Ibutton1.setBackgroundResource(data_image[getImageIndex("YanBay", (Integer) Ibutton1.getTag())]);}}}		

			else{Ibutton1.setBackgroundResource(data_image[getImageIndex("Dolu", (Integer) Ibutton1.getTag())]);}


			Ibutton2.setTag((position*5)+1);
			
			// Only positive seat numbers are written on the button; non-seat cells stay blank.
			if(Integer.parseInt(koltukdDurum[(position*5)][1]) > 0){
				Ibutton1.setText(koltukdDurum[(position*5)][1].toString());}
			
			if(Integer.parseInt(koltukdDurum[(position*5)+1][2]) == 0){

				if(Integer.parseInt(koltukdDurum[(position*5)+1][1]) < 0){




					switch(koltukdDurum[(position*5)+1][0]){

						case "KA":
		                    Ibutton2.setBackgroundResource(data_image[getImageIndex("ka", (Integer) Ibutton2.getTag())]);
		                    break;
						
						case "PI":
		                    Ibutton2.setBackgroundResource(data_image[getImageIndex("pi", (Integer) Ibutton2.getTag())]);
		                    break;                    
						
						case "MA":
		                    Ibutton2.setBackgroundResource(data_image[getImageIndex("ma", (Integer) Ibutton2.getTag())]);
		                    break;                    
						
						case "SA":
		                    Ibutton2.setBackgroundResource(data_image[getImageIndex("sa", (Integer) Ibutton2.getTag())]);
		                    break;

						case "KO":
		                    Ibutton2.setBackgroundResource(data_image[getImageIndex("Koridor", (Integer) Ibutton2.getTag())]);
		                    break;}}




				else{

					if(Integer.parseInt(koltukdDurum[(position*5)+1][3]) == 0){
						Ibutton2.setBackgroundResource(data_image[getImageIndex("YanBos", (Integer) Ibutton2.getTag())]);}
					else if(Integer.parseInt(koltukdDurum[(position*5)+1][3]) == 1){
						Ibutton2.setBackgroundResource(data_image[getImageIndex("YanBayan", (Integer) Ibutton2.getTag())]);}
					else if(Integer.parseInt(koltukdDurum[(position*5)+1][3]) == 2){
						Ibutton2.setBackgroundResource(data_image[getImageIndex("YanBay", (Integer) Ibutton2.getTag())]);}}}		
			else{Ibutton2.setBackgroundResource(data_image[getImageIndex("Dolu", (Integer) Ibutton2.getTag())]);}

			Ibutton3.setTag((position*5)+2);
			
			if(Integer.parseInt(koltukdDurum[(position*5)+1][1]) > 0){
				Ibutton2.setText(koltukdDurum[(position*5)+1][1].toString());}
			
			if(Integer.parseInt(koltukdDurum[(position*5)+2][2]) == 0){

				if(Integer.parseInt(koltukdDurum[(position*5)+2][1]) < 0){




					switch(koltukdDurum[(position*5)+2][0]){

						case "KA":
		                    Ibutton3.setBackgroundResource(data_image[getImageIndex("ka", (Integer) Ibutton3.getTag())]);
		                    break;
						
						case "PI":
		                    Ibutton3.setBackgroundResource(data_image[getImageIndex("pi", (Integer) Ibutton3.getTag())]);
		                    break;                    
						
						case "MA":
		                    Ibutton3.setBackgroundResource(data_image[getImageIndex("ma", (Integer) Ibutton3.getTag())]);
		                    break;                    
						
						case "SA":
		                    Ibutton3.setBackgroundResource(data_image[getImageIndex("sa", (Integer) Ibutton3.getTag())]);
		                    break;

						case "KO":
		                    Ibutton3.setBackgroundResource(data_image[getImageIndex("Koridor", (Integer) Ibutton3.getTag())]);
		                    break;}}





				else{

					if(Integer.parseInt(koltukdDurum[(position*5)+2][3]) == 0){
						Ibutton3.setBackgroundResource(data_image[getImageIndex("YanBos", (Integer) Ibutton3.getTag())]);}
					else if(Integer.parseInt(koltukdDurum[(position*5)+2][3]) == 1){
						Ibutton3.setBackgroundResource(data_image[getImageIndex("YanBayan", (Integer) Ibutton3.getTag())]);}
					else if(Integer.parseInt(koltukdDurum[(position*5)+2][3]) == 2){
						Ibutton3.setBackgroundResource(data_image[getImageIndex("YanBay", (Integer) Ibutton3.getTag())]);}}}	

			else{Ibutton3.setBackgroundResource(data_image[getImageIndex("Dolu", (Integer) Ibutton3.getTag())]);}



			Ibutton4.setTag((position*5)+3);
			
			if(Integer.parseInt(koltukdDurum[(position*5)+2][1]) > 0){
				Ibutton3.setText(koltukdDurum[(position*5)+2][1].toString());}
			if(Integer.parseInt(koltukdDurum[(position*5)+3][2]) == 0){

				if(Integer.parseInt(koltukdDurum[(position*5)+3][1]) < 0){




					switch(koltukdDurum[(position*5)+3][0]){

						case "KA":
		                    Ibutton4.setBackgroundResource(data_image[getImageIndex("ka", (Integer) Ibutton4.getTag())]);
		                    break;
						
						case "PI":
		                    Ibutton4.setBackgroundResource(data_image[getImageIndex("pi", (Integer) Ibutton4.getTag())]);
		                    break;                    
						
						case "MA":
		                    Ibutton4.setBackgroundResource(data_image[getImageIndex("ma", (Integer) Ibutton4.getTag())]);
		                    break;                    
						
						case "SA":
		                    Ibutton4.setBackgroundResource(data_image[getImageIndex("sa", (Integer) Ibutton4.getTag())]);
		                    break;

						case "KO":
		                    Ibutton4.setBackgroundResource(data_image[getImageIndex("Koridor", (Integer) Ibutton4.getTag())]);
		                    break;}}




				else{

					if(Integer.parseInt(koltukdDurum[(position*5)+3][3]) == 0){
						Ibutton4.setBackgroundResource(data_image[getImageIndex("YanBos", (Integer) Ibutton4.getTag())]);}
					else if(Integer.parseInt(koltukdDurum[(position*5)+3][3]) == 1){
						Ibutton4.setBackgroundResource(data_image[getImageIndex("YanBayan", (Integer) Ibutton4.getTag())]);}
					else if(Integer.parseInt(koltukdDurum[(position*5)+3][3]) == 2){
						Ibutton4.setBackgroundResource(data_image[getImageIndex("YanBay", (Integer) Ibutton4.getTag())]);}}}
			
			else{Ibutton4.setBackgroundResource(data_image[getImageIndex("Dolu", (Integer) Ibutton4.getTag())]);}

			Ibutton5.setTag((position*5)+4);
			
			if(Integer.parseInt(koltukdDurum[(position*5)+3][1]) > 0){
				Ibutton4.setText(koltukdDurum[(position*5)+3][1].toString());}
			
			if(Integer.parseInt(koltukdDurum[(position*5)+4][2]) == 0){

				if(Integer.parseInt(koltukdDurum[(position*5)+4][1]) < 0){

					switch(koltukdDurum[(position*5)+4][0]){

						case "KA":
		                    Ibutton5.setBackgroundResource(data_image[getImageIndex("ka", (Integer) Ibutton5.getTag())]);
		                    break;
						
						case "PI":
		                    Ibutton5.setBackgroundResource(data_image[getImageIndex("pi", (Integer) Ibutton5.getTag())]);
		                    break;                    
						
						case "MA":
		                    Ibutton5.setBackgroundResource(data_image[getImageIndex("ma", (Integer) Ibutton5.getTag())]);
		                    break;                    
						
						case "SA":
		                    Ibutton5.setBackgroundResource(data_image[getImageIndex("sa", (Integer) Ibutton5.getTag())]);
		                    break;

						case "KO":
		                    Ibutton5.setBackgroundResource(data_image[getImageIndex("Koridor", (Integer) Ibutton5.getTag())]);
		                    break;}}


				
				else{

					if(Integer.parseInt(koltukdDurum[(position*5)+4][3]) == 0){
						Ibutton5.setBackgroundResource(data_image[getImageIndex("YanBos", (Integer) Ibutton5.getTag())]);}
					else if(Integer.parseInt(koltukdDurum[(position*5)+4][3]) == 1){
						Ibutton5.setBackgroundResource(data_image[getImageIndex("YanBayan", (Integer) Ibutton5.getTag())]);}
					else if(Integer.parseInt(koltukdDurum[(position*5)+4][3]) == 2){
						Ibutton5.setBackgroundResource(data_image[getImageIndex("YanBay", (Integer) Ibutton5.getTag())]);}}}		
			else{Ibutton5.setBackgroundResource(data_image[getImageIndex("Dolu", (Integer) Ibutton5.getTag())]);}


			if(Integer.parseInt(koltukdDurum[(position*5)+4][1]) > 0){
				Ibutton5.setText(koltukdDurum[(position*5)+4][1].toString());}	
			return row;}
	}

	/**
	 * Shows a progress dialog on the main thread before its background step and dismisses it
	 * afterwards; the background step returns at once.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog = new ProgressDialog(KoltukSayfa.this, AlertDialog.THEME_HOLO_DARK);
	
		protected void onPostExecute(Void sonuc) {
			dialog.dismiss();
		}
		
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
	 * Returns true when the text parses with "dd.MM.yyyy HH:mm:ss" and the current time is not
	 * later than it; an equal time also gives true.
	 */
	public static Boolean convertFromStringToDateTimeCompare(String str) {

		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		Date date = null;
		try {
            date = sdf.parse(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
		Date dateCompareOne = new Date();

		// A null or unparseable text leaves date null, and the reservation is then treated as
		// expired.
		if ( date == null ) {
	           return false;}
		
		if ( dateCompareOne.compareTo( date ) > 0 ){
			return false; }
		else { 
			return true;}}
}
