/*
 * Shows the seat map of one bus trip and lets the user pick up to five seats before moving on to
 * the sale or reservation screen. Seat XML comes from posting the trip request to Ara.MusteriUrl.
 * populateList parses it into koltukdDurum, a table with one row per seat, and MyCustomAdapter
 * draws that table five cells per list row. Taps reach myClickHandler, which routes to KoltuguSec,
 * CinsiyetSec or KoltukSeciminiKaldir, and each path that changes a seat goes through KoltukSec,
 * which updates the table, the list of chosen numbers and the shared counters. The previous and
 * next trip buttons fetch new XML on a worker thread and hand it to the handler, which reparses
 * the table and resets the selection. The buy, reserve and forward buttons check the counters and
 * copy the trip and seat data into one intent.
 */
package com.melletor.lideradana;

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

public class KoltukSayfa extends ListActivity {
    /**
     * Number of seats currently selected. KoltukSec adds its delta (+1 when selecting, -1 when
     * deselecting) and then copies the total into yolcuSayisi.
     */
    private int secilenKoltukSayisi =0;
    /**
     * Running count that is compared against maxtekBayanKoltuk when a seat is picked with cinsiyet
     * "1". It is seeded from the seat data in onCreate and in the handler, then moved by the delta
     * that KoltukSec receives.
     */
    private int tekliBayanKoltuk=0;
    /**
     * Set once populateList has shown the empty-bus error, so later parses of an empty reply do
     * not show it again.
     */
    Boolean  hataVerildi = false;
    LinearLayout SonrakiSeferButton,OncekiSeferButton;
    TextView OncekiSeferText,SaatText,SonrakiSeferText;
    /**
     * Public static, so the values outlive this activity instance. cinsiyet stays "0" until
     * CinsiyetSec sets it: the Bay button gives "2" and the Bayan button gives "1". TcZorunlu
     * holds the value that populateList reads for the trip.
     */
    public static String cinsiyet = "0",TcZorunlu = "0";
    String[]text = { "One", "Two", "Three", "Four", "Five",
            "Six", "Seven", "Eight", "Nine", "Ten" };
    /**
     * Drawables indexed by getImageIndex: 0 to 2 for free seats by column 3 value, 3 for taken, 4
     * and 5 for a selected seat under cinsiyet "2" and "1", 6 for corridor, 7 for "Kapı", and 8 to
     * 11 for the KA, PI, MA and SA layout codes. The order must match those return values.
     */
    int[] image = { R.drawable.koltukyesil, R.drawable.koltukpembe,
            R.drawable.koltukmavi, R.drawable.koltukgri,
            R.drawable.koltuksecilibay, R.drawable.koltuksecilibayan,
            R.drawable.koridor ,R.drawable.checkdolu,R.drawable.ka,R.drawable.pi,R.drawable.ma,R.drawable.sa};
    /**
     * Number of list rows, set by populateList to the Koltuk count divided by 5. getView uses it
     * to find the last row, which gets the rear image.
     */
    Integer ListViewCount = 0;
    public static String KalkisTerminalAdiSaatleri = "";
    /**
     * KoltukXml holds the latest seat reply. The trip fields after it are filled from its Sefer
     * element by populateList.
     */
    String KoltukXml,KalkisSehir = "",VarisSehir="",Tarih="",Saat = "",SeferSaat = "",KoltukFiyat = "0";
    Integer yolcuSayisi = 0,OtobusIkinciKatSira = 0;
    int tekBayKoltuk,maxtekBayKoltuk,tekBayKoltukBaslangic;
    int tekBayanKoltuk,maxtekBayanKoltuk,tekBayanKoltukBaslangic;
    String HatNu = "",IslemTipi = "",maxRezerveTarih = "",YolcuUyePuanToplamString = "",YolcuUyePuanCarpanString="";
    /**
     * Seat numbers the user selected, in the order they were picked. Its first entry fixes the
     * price that later picks must match and the price that koltukFiyati reports.
     */
    ArrayList<Integer> koltukNuList = new ArrayList<Integer>();
    SharedPreferences mSharedPrefs;
    String seferdata;
    SharedPreferences.Editor mPrefsEditor;
    /**
     * One row per Koltuk element, with seven columns: 0 KoltukStr code, 1 KoltukNo, 2 Durum
     * (non-zero is treated as taken), 3 DurumYan (0, 1 or 2), 4 KoltukFiyatiInternet, 5 the local
     * selected flag "0"/"1", and 6 a local flag set to "1" for picks made with cinsiyet "1". The
     * row index equals the button tag.
     */
    String[][]koltukdDurum;
    /**
     * Filled from OtobusBayanSatilamayacakKoltuklar split on commas. It stays empty when the tag
     * is absent, and YanSayisi compares its entries with column 1.
     */
    String[]bayanaSatilamayacakKoltuk = new String[0];
    /**
     * Index into the parallel SeferSayfa.list, SeferSayfa.SeferSaat and SeferSayfa.xmlOtobus
     * arrays for the trip currently on screen.
     */
    int SeferPosition;
    final String opYükleMes = "Oturma Planı Yükleniyor...";
    String maxBayanMsg = "";
    /**
     * Request XML of the trip currently shown, passed on as koltukFıyatıCheckXML. It follows the
     * previous and next switches, so it always matches the displayed trip.
     */
    String KoltukFiyatGuncellemeIcinXML;
    /**
     * True only when ConnectivityManager reports an active network that is also connected. With no
     * active network it returns false.
     */
    public boolean isConn(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected());
    }
    @SuppressLint("HandlerLeak")
    private Handler handler =  new Handler(){
     @SuppressLint("SetTextI18n")
     @Override
     public void handleMessage(Message msg) {
         if (msg.what== 0 ){
             // Reparse the table, then drop the previous trip's selection: the list, the passenger
             // count and the selected count all go to zero before YanSayisi recounts from the new
             // table. cinsiyet is left as it is, but myClickHandler clears it on the next tap
             // because the selected count is now zero.
             KoltukXml = (String) msg.obj;
             populateList(KoltukXml);
             koltukNuList.clear();
             yolcuSayisi = 0;
             secilenKoltukSayisi = 0;
             YanSayisi();
             // Seed the running single count with the fresh total. This matches what the loop at
             // the end of onCreate computes on first load.
             tekliBayanKoltuk = tekBayanKoltuk;
             // Header text is the trip's time and route. Below it the neighbouring trip times are
             // shown, and they are blank at the ends of the list.
             SaatText.setText(SeferSayfa.list.get(SeferPosition).get("saat") + " - " + SeferSayfa.list.get(SeferPosition).get("guzergah"));
             if (SeferPosition !=0 ) OncekiSeferText.setText(SeferSayfa.list.get(SeferPosition-1).get("saat")); else {OncekiSeferText.setText(""); OncekiSeferButton.setClickable(false);}
             if (SeferPosition != SeferSayfa.SeferSaat.length -1) SonrakiSeferText.setText(SeferSayfa.list.get(SeferPosition+1).get("saat")); else {SonrakiSeferText.setText(""); SonrakiSeferText.setClickable(false);}
             // A fresh adapter redraws every row from the new table. Its getCount reads the row
             // count from KoltukXml, which was just replaced.
             getListView().setAdapter(new MyCustomAdapter(text, image));
             getListView().setDividerHeight(0);
         }
     }
 };
    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The task only shows a progress dialog in onPreExecute and dismisses it in onPostExecute.
        // doInBackground does no work.
        new arkaPlanIsleri().execute();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.koltuksayfa);
        // With no connection the error screen is shown and setup stops here, so no listeners are
        // attached and no seat data is loaded.
        if (!isConn()){
            CreateAlertDialog("Bağlantı Sağlanamadı.","Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
            return;
        }
        // One bundle per extra. Each button handler fills these and merges them into the single
        // satisSayfaIntent, so a later press overwrites earlier values under the same keys.
        Bundle SatisTipi = new Bundle();
        final Bundle varisBundle = new Bundle();
        final Bundle kalkisBundle = new Bundle();
        final Bundle fiyatBundle = new Bundle();
        final Bundle koltukNuBundle = new Bundle();
        final Bundle KoltukNuArray = new Bundle();
        final Bundle SaatBundle = new Bundle();
        final Bundle TarihBundle = new Bundle();
        final Bundle islemTipiBundle = new Bundle();
        final Bundle yolcuSayisiBundle = new Bundle();
        final Bundle hatnuBundle = new Bundle();
        final Button ileriButton = (Button)	findViewById(R.id.ileriButton);
        final Bundle SeferSaatBundle = new Bundle();
        final Bundle maxRezerveTarihBundle = new Bundle();
        final Intent satisSayfaIntent = new Intent("com.melletor.lideradana.SATISEKRAN");
        // Preferences file named after the package. populateList writes the trip's point values
        // into it through mPrefsEditor.
        mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE);
        mPrefsEditor = mSharedPrefs.edit();
        // Each visit starts with no gender chosen, so the first pick asks for one.
        cinsiyet = "0";
        LinearLayout layout = (LinearLayout) findViewById(R.id.imageBanner);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Banner height is a quarter of the display width. For example, a display 1080 px wide
        // gives a banner 270 px high.
        layout.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth()/4));
        ImageView logoView = new ImageView(this);
        // The logo URL is the FirmaLogoURL resource, then Ara.FirmaNo, then "b2.jpg". The drawable
        // is read right after into the background, which only works if Picasso already filled
        // logoView.
        Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo +"b2.jpg").into(logoView);
        layout.setBackground((BitmapDrawable) logoView.getDrawable());
        // When no drawable was available, the image is loaded again with a callback that sets the
        // background once the image arrives.
        if (layout.getBackground() == null){
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) +Ara.FirmaNo+"b2.jpg").into(logoView, new Callback() {
                @Override
                public void onSuccess() {
                    layout.setBackground((BitmapDrawable) logoView.getDrawable());
                }
                @Override
                public void onError() {
                }
            });
            layout.setBackground((BitmapDrawable) logoView.getDrawable());
        }
        SaatText = (TextView)findViewById(R.id.SaatText);
        // Trip index chosen on the list screen, read from the static SeferSayfa.Seferposition.
        SeferPosition = SeferSayfa.Seferposition;
        OncekiSeferText = (TextView)findViewById(R.id.OncekiSeferText);
        SonrakiSeferText = (TextView)findViewById(R.id.SonrakiSeferText);
        SonrakiSeferButton = (LinearLayout)findViewById(R.id.SonrakiSeferButton);
        OncekiSeferButton = (LinearLayout)findViewById(R.id.OncekiSeferButton);
        SaatText.setText(SeferSayfa.list.get(SeferPosition).get("saat") + " - " + SeferSayfa.list.get(SeferPosition).get("guzergah") );
        if (SeferPosition != 0 ) OncekiSeferText.setText(SeferSayfa.list.get(SeferPosition-1).get("saat")); else {OncekiSeferText.setText(""); OncekiSeferButton.setClickable(false);}
        if (SeferPosition != SeferSayfa.list.size() -1) SonrakiSeferText.setText(SeferSayfa.list.get(SeferPosition+1).get("saat")); else {SonrakiSeferText.setText(""); SonrakiSeferText.setClickable(false);}
        // Loads the previous trip into this screen instead of returning to the list.
        OncekiSeferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored on the first trip, so SeferPosition never drops below 0.
                if (SeferPosition != 0) {
                    SonrakiSeferButton.setClickable(true);
                    // The spinner cannot be dismissed by touching outside it. The worker thread
                    // dismisses it after posting the result.
                    final ProgressDialog progressDialog = new ProgressDialog(KoltukSayfa.this,ProgressDialog.THEME_HOLO_DARK);
                    progressDialog.setMessage(opYükleMes);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    // The network post runs on a separate thread. Its reply goes to handler, which
                    // rebuilds the map on the main thread.
                    new Thread(
                            new Runnable() {
                                public void run() {
                                    // SeferPosition moves before the fetch, so the request, the
                                    // saved check XML and the header drawn in handleMessage all
                                    // refer to the new trip.
                                    SeferPosition = SeferPosition -1 ;
                                    SeferSaat = SeferSayfa.SeferSaat[SeferPosition];
                                    seferdata = SeferSayfa.xmlOtobus[SeferPosition];
                                    postData postData = new postData();
                                    String yeniKoltukXml = postData.postdata(Ara.MusteriUrl,seferdata);
                                    KoltukFiyatGuncellemeIcinXML = seferdata;
                                    handler.obtainMessage(0, yeniKoltukXml).sendToTarget();
                                    progressDialog.dismiss();
                                }
                            }
                    ).start();
                }
            }
        });
        // Loads the next trip, mirroring the previous-trip listener.
        SonrakiSeferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last entry of SeferSayfa.SeferSaat, so SeferPosition+1 stays in
                // range.
                if (SeferPosition != SeferSayfa.SeferSaat.length-1 ){
                    OncekiSeferButton.setClickable(true);
                    final ProgressDialog progressDialog = new ProgressDialog(KoltukSayfa.this,ProgressDialog.THEME_HOLO_DARK);
                    progressDialog.setMessage(opYükleMes);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    new Thread(
                            new Runnable() {
                                public void run() {
                                    SeferPosition = SeferPosition +1 ;
                                    SeferSaat = SeferSayfa.SeferSaat[SeferPosition];
                                    seferdata = SeferSayfa.xmlOtobus[SeferPosition];
                                    postData postData = new postData();
                                    String yeniKoltukXml = postData.postdata(Ara.MusteriUrl,seferdata);
                                    KoltukFiyatGuncellemeIcinXML = seferdata;
                                    handler.obtainMessage(0, yeniKoltukXml).sendToTarget();
                                    progressDialog.dismiss();
                                }
                            }
                    ).start();
                }
            }
        });
        // Extras from the trip list: departure time, operation type, and the request XML that is
        // posted to fetch this trip's seats.
        SeferSaat =  getIntent().getExtras().getString("SeferSaat");
        IslemTipi = getIntent().getExtras().getString("IslemTipi");
        seferdata = getIntent().getExtras().getString("otobusKoltuk");
        KoltukFiyatGuncellemeIcinXML = seferdata;
        // Spinner shown around the first fetch and parse.
        final ProgressDialog dialog = new ProgressDialog(KoltukSayfa.this,ProgressDialog.THEME_HOLO_DARK);
        dialog.setMessage(opYükleMes);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        postData postData = new postData();
        // The first fetch is made inside onCreate. populateList then builds koltukdDurum, which
        // the adapter, the counters and every click handler read.
        KoltukXml = postData.postdata(Ara.MusteriUrl,seferdata);
        populateList(KoltukXml);
        dialog.dismiss();
        getListView().setAdapter(new MyCustomAdapter(text, image));
        getListView().setDividerHeight(0);
        final Button seferlerButton = (Button)	findViewById(R.id.seferlerButton);
        // Closes this screen and goes back to whatever started it.
        View.OnClickListener seferlerListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        seferlerButton.setOnClickListener(seferlerListener);
        // The counters must be computed after populateList, because they scan koltukdDurum.
        YanSayisi();
        final Button SatisButton = (Button)	findViewById(R.id.satinalButton);
        // Buy path: checks the selection and then fills the shared intent on a worker thread
        // behind a spinner.
        View.OnClickListener satinalListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buying needs at least one seat. yolcuSayisi always mirrors the selected count.
                if (yolcuSayisi <= 0) { CreateAlertDialog("Koltuk Seçimi", "Lütfen en az bir koltuk seçiniz."); return;}
                final ProgressDialog progDailog = ProgressDialog.show(KoltukSayfa.this, null, "Yükleniyor...",true);
                Thread arkaPlan = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The sale is rejected only when the single count has grown past its
                        // starting value and also exceeds the trip's limit. The same test follows
                        // for tekBayKoltuk against maxtekBayKoltuk.
                        if (tekBayanKoltuk > tekBayanKoltukBaslangic && tekBayanKoltuk > maxtekBayanKoltuk) {
                            String msg = "Bu otobüste tek bayan sayısı " + maxtekBayanKoltuk+ " yi geçmiyecek şekilde koltuk seçimi yapınız!";
                            CreateAlertDialog("Koltuk Seçimi", msg);
                        }else if (tekBayKoltuk >tekBayKoltukBaslangic && tekBayKoltuk > maxtekBayKoltuk) {
                            String msg = "Bu otobüste tek bay sayısı " + maxtekBayKoltuk+ " yi geçmiyecek şekilde koltuk seçimi yapınız!";
                            CreateAlertDialog("Koltuk Seçimi", msg);
                        }else {
                            // koltukFiyati must run before BirimFiyat is stored, because it sets
                            // KoltukFiyat from the first selected seat.
                            kalkisBundle.putString("KalkisSehir", KalkisSehir);
                            varisBundle.putString("VarisSehir", VarisSehir);
                            koltukFiyati();
                            SeferSaatBundle.putString("SeferSaat", SeferSaat);
                            satisSayfaIntent.putExtras(SeferSaatBundle);
                            SaatBundle.putString("Saat", Saat);
                            TarihBundle.putString("Tarih", Tarih);
                            fiyatBundle.putString("BirimFiyat", KoltukFiyat);
                            // Seat numbers are joined into one display string. The list itself
                            // also travels as KoltukNuArray.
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
                            // The request XML of the displayed trip goes along under
                            // koltukFıyatıCheckXML.
                            satisSayfaIntent.putExtra("koltukFiyatıCheckXML", KoltukFiyatGuncellemeIcinXML);
                            Log.d("puppet","koltukFiyatıCheckXML: " + KoltukFiyatGuncellemeIcinXML);
                            // Last gate: the sale screen starts only when the list size equals
                            // yolcuSayisi.
                            if (validateKoltukNu()) startActivity(satisSayfaIntent);
                        }
                        // The spinner is dismissed on every branch, including the rejected ones.
                        progDailog.dismiss();
                    }
                });
                arkaPlan.start();
            }};
        SatisButton.setOnClickListener(satinalListener);
        Button rezervasyonButton = (Button)	findViewById(R.id.rezervasyonButton);
        View.OnClickListener rezervasyonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Reservation is offered only while maxRezerveTarih is still in the future.
                // Otherwise a dialog offers buying instead.
                if (convertFromStringToDateTimeCompare(maxRezerveTarih)){
                    // The same seat count and single-count checks as the buy path, run here on the
                    // main thread.
                    if (yolcuSayisi <= 0) { CreateAlertDialog("Koltuk Seçimi", "Lütfen en az bir koltuk seçiniz."); return; }
                    if (tekBayanKoltuk > tekBayanKoltukBaslangic && tekBayanKoltuk > maxtekBayanKoltuk) {
                        String msg = "Bu otobüste tek bayan sayısı " + maxtekBayanKoltuk+ " yi geçmiyecek şekilde koltuk seçimi yapınız!";
                        CreateAlertDialog("Koltuk Seçimi",msg);
                    } else if (tekBayKoltuk >tekBayKoltukBaslangic && tekBayKoltuk > maxtekBayKoltuk) {
                        String msg = "Bu otobüste tek bay sayısı " + maxtekBayKoltuk+ " yi geçmiyecek şekilde koltuk seçimi yapınız!";
                        CreateAlertDialog("Koltuk Seçimi",msg);
                    } else{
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
                        // A reservation stores the value from mainData.islemTipi under both
                        // IslemTipi and SatisTipi. A sale stores the received IslemTipi and
                        // "Satis" instead.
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
                        // As with buying, the next screen starts only when the list size equals
                        // yolcuSayisi.
                        if (validateKoltukNu()) startActivity(satisSayfaIntent);
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(KoltukSayfa.this);
                    builder.setMessage("Seçmiş olduğunuz seferin rezervasyon süresi dolmuştur. Satın almak ister misiniz?");
                    builder.setPositiveButton("SATIN AL",null);
                    // The positive button triggers the buy button, so its full set of checks runs.
                    builder.setPositiveButton("SATIN AL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SatisButton.performClick();
                        }
                    });
                    // Declining closes the seat screen.
                    builder.setNegativeButton("İPTAL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder.show();

                }
            }};
        rezervasyonButton.setOnClickListener(rezervasyonListener);
        // Forward path: the same limit checks and extras as buying, but without the
        // at-least-one-seat test and without a worker thread.
        View.OnClickListener ileriListener = new View.OnClickListener() {
            public void onClick(View v)
            {
                if (tekBayanKoltuk > tekBayanKoltukBaslangic && tekBayanKoltuk > maxtekBayanKoltuk) {
                    String msg = "Bu otobüste tek bayan sayısı " + maxtekBayanKoltuk+ " yi geçmiyecek şekilde koltuk seçimi yapınız!";
                    CreateAlertDialog("Koltuk Seçimi", msg);
                }else if (tekBayKoltuk >tekBayKoltukBaslangic && tekBayKoltuk > maxtekBayKoltuk) {
                    String msg = "Bu otobüste tek bay sayısı " + maxtekBayKoltuk+ " yi geçmiyecek şekilde koltuk seçimi yapınız!";
                    CreateAlertDialog("Koltuk Seçimi", msg);
                } else {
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
                    if (validateKoltukNu()) startActivity(satisSayfaIntent);
                }
            }
        };
        ileriButton.setOnClickListener(ileriListener);
        // Seeds tekliBayanKoltuk with the free seats whose column 3 is 1. For example, three such
        // seats with Durum 0 give 3. A non-zero Durum on any of them leaves it out.
        for(int i=0; i< koltukdDurum.length; i++)
        {
            if(Integer.parseInt(koltukdDurum[i][3]) != 0)
            {
                if (Integer.parseInt(koltukdDurum[i][3]) == 1 && Integer.parseInt(koltukdDurum[i][2]) == 0  ) tekliBayanKoltuk =   tekliBayanKoltuk + 1;
            }
        }
        Log.d("puppet","tekliBayanKoltuk " + tekliBayanKoltuk);
    }
    /**
     * Compares the number of chosen seats with yolcuSayisi and shows a dialog with the expected
     * count when they differ.
     */
    public boolean validateKoltukNu() {
        if (koltukNuList.size() != yolcuSayisi) {
            CreateAlertDialog("Yolcu Sayısı Sorunu", "Lütfen Yolcu Sayısı Kadar("+yolcuSayisi.toString()+") Koltuk Seçiniz!");
            return false;
        }
        return true;
    }
    /**
     * Joins the chosen numbers with a comma and three spaces, in selection order. For example,
     * [12, 13] gives "12,   13" and an empty list gives "".
     */
    public String KoltukNuFunction(){
        String KoltukNu="";
        if (koltukNuList.size() != 0){
            for (int i=0; i<koltukNuList.size() ;i++ ){
                KoltukNu = KoltukNu + koltukNuList.get(i) .toString();
                if (i!=koltukNuList.size()-1) KoltukNu = KoltukNu + ",   ";
            }}
        return KoltukNu;}
    /**
     * Sets KoltukFiyat from the table row whose seat number equals the first selected seat. A
     * price containing "." loses its last five characters and gets " TL" appended, so "125.0000"
     * becomes "125 TL". An empty list leaves the previous value, which starts as "0".
     */
    public void koltukFiyati(){
        if (koltukNuList.size() != 0) {
            for (int i=0; i < koltukdDurum.length; i++ ){
                if (koltukdDurum[i][1].equals(koltukNuList.get(0) .toString()) ){
                    if (Integer.valueOf(koltukdDurum[i][4].lastIndexOf(".")) != -1  ) {
                        KoltukFiyat = koltukdDurum[i][4].substring(0,koltukdDurum[i][4].length()-5)+" TL";
                    }else KoltukFiyat = koltukdDurum[i][4];
                }
            }}}
    /**
     * Messages are shown by starting AlertDialogActivity, with the title and the text passed as
     * extras.
     */
    public void CreateAlertDialog(String hataBaslik, String hataMesaj){
         Intent intent = new Intent(this,AlertDialogActivity.class);
         intent.putExtra("hataBaslik", hataBaslik);
         intent.putExtra("hataMesaj", hataMesaj);
         startActivity(intent);
     }
    /**
     * Applies one seat change: it sets column koltukDurumInt to koltukDurum, optionally sets
     * column 6, adds the two deltas to the selected and single counts, sets the background, and
     * either appends the seat number to koltukNuList or removes it.
     */
    public void KoltukSec(View view,int koltukDurumInt,String koltukDurum,boolean koltukDurumYan,String koltukDurumYanstring,int seciliKoltukImage,int secilenKoltukInt,int TekliBayanKoltukInt,boolean koltukNulistadaolacak){
        // The view tag is the table row index, set in getView as position*5 plus the cell's place
        // in the row.
        koltukdDurum[Integer.parseInt(view.getTag().toString())][koltukDurumInt] = koltukDurum;
        if (koltukDurumYan) koltukdDurum[Integer.parseInt(view.getTag().toString())][6] = koltukDurumYanstring;
        // The counts move by the supplied deltas. yolcuSayisi then mirrors the selected count.
        secilenKoltukSayisi = secilenKoltukInt + secilenKoltukSayisi;
        tekliBayanKoltuk = TekliBayanKoltukInt + tekliBayanKoltuk;
        yolcuSayisi = secilenKoltukSayisi;
        // A selected seat shows no number on its button. Deselecting writes the seat number from
        // column 1 back.
        if (koltukDurum.equals("1")){
            if (view instanceof Button){
                ((Button) view).setText("");}
        } else if (koltukDurum.equals("0")) {if (view instanceof Button) {((Button) view).setText(koltukdDurum[Integer.parseInt(view.getTag().toString())][1]);}
        }
        view.setBackgroundResource(seciliKoltukImage);
        // On removal the entry whose value equals this seat's number is deleted.
        if (koltukNulistadaolacak)
            koltukNuList.add(Integer.parseInt(koltukdDurum[Integer.parseInt(view.getTag().toString())][1]));
        else for(int i=0; i < koltukNuList.size(); i++ ) if ( koltukNuList.get(i) == Integer.parseInt(koltukdDurum[Integer.parseInt(view.getTag().toString())][1]) ) koltukNuList.remove(i);}
    /**
     * Handles a tap on a seat button by reading the button's tag as a table row.
     */
    public void myClickHandler(View target) {
        // When nothing is selected, the gender choice is cleared so the next pick asks again.
        if (secilenKoltukSayisi == 0)
            cinsiyet = "0";
        // Cells numbered 0 or below are layout cells and do nothing. Taken seats show a dialog.
        // Otherwise column 5 decides between select and deselect.
        if (Integer.parseInt(koltukdDurum[Integer.parseInt(target.getTag().toString())][1]) <= 0) { return;
        }else if (Integer.parseInt(koltukdDurum[Integer.parseInt(target.getTag().toString())][2]) !=0) CreateAlertDialog("Koltuk Seçimi", "Seçmiş olduğunuz koltuk doludur. \nLütfen boş koltuk seçimi yapınız.");
        else if (Integer.parseInt(koltukdDurum[Integer.parseInt(target.getTag().toString())][5]) == 0) {KoltuguSec(target); Log.d("puoppet", "koltukList: " + koltukNuList);}
        else {KoltukSeciminiKaldir(target); yolcuSayisi = secilenKoltukSayisi; Log.d("puoppet", "koltukList: " + koltukNuList);}}
    /**
     * Deselects according to column 3 and restores the drawable for that value. For value 0 with
     * column 6 "1", it finds the seat's place in its group of five: places 0 and 1 pair with each
     * other, as do 3 and 4. If the partner also has column 6 "1", the single count rises by 1;
     * otherwise it falls by 1. For example, tag 13 is 2*5+3, so its partner is tag 14.
     */
    private void KoltukSeciminiKaldir(View target) {if (Integer.parseInt(koltukdDurum[Integer.parseInt(target.getTag().toString())][3]) == 0)   //Yan Boş
    {
        // A seat picked without column 6 set leaves the single count unchanged.
        if (!koltukdDurum[Integer.parseInt(target.getTag().toString())][6].equals("1")){
        KoltukSec(target,5,"0",false,"",R.drawable.koltukyesil,-1,0,false);
    }
        else if (koltukdDurum[Integer.parseInt(target.getTag().toString())][6].equals("1")){
            for(int i=0; i<koltukdDurum.length; i++){
                if (Integer.parseInt(target.getTag().toString()) == i*5){

                    // When the cell at index 1 has number -1, place 0 of a group is handled with
                    // no partner and a delta of 0.
                    if (koltukdDurum[1][1].equals("-1"))
                        KoltukSec(target,5,"0",true,"0",R.drawable.koltukyesil,-1,0,false);
                    else if(koltukdDurum[Integer.parseInt(target.getTag().toString())+1][6].equals("1")){
                        KoltukSec(target,5,"0",true,"0",R.drawable.koltukyesil,-1,1,false);
                    }else KoltukSec(target,5,"0",true,"0",R.drawable.koltukyesil,-1,-1,false);
                }
                else if (Integer.parseInt(target.getTag().toString()) == i*5+1){
                    if (koltukdDurum[Integer.parseInt(target.getTag().toString())-1][6].equals("1")){
                        KoltukSec(target,5,"0",true,"0",R.drawable.koltukyesil,-1,1,false);
                    }else  KoltukSec(target,5,"0",true,"0",R.drawable.koltukyesil,-1,-1,false);
                }else if (Integer.parseInt(target.getTag().toString()) == i*5+3){
                    if (koltukdDurum[Integer.parseInt(target.getTag().toString())+1][6].equals("1")){
                        KoltukSec(target,5,"0",true,"0",R.drawable.koltukyesil,-1,1,false);
                    }else  KoltukSec(target,5,"0",true,"0",R.drawable.koltukyesil,-1,-1,false);
                }else if (Integer.parseInt(target.getTag().toString()) == i*5+4) {
                    if (koltukdDurum[Integer.parseInt(target.getTag().toString())-1][6].equals("1")){
                        KoltukSec(target,5,"0",true,"0",R.drawable.koltukyesil,-1,1,false);}
                    else  KoltukSec(target,5,"0",true,"0",R.drawable.koltukyesil,-1,-1,false);

                }
            }}}
        else if (Integer.parseInt(koltukdDurum[Integer.parseInt(target.getTag().toString())][3]) == 1)   //Yan Pembe
            KoltukSec(target,5,"0",true,"0",R.drawable.koltukpembe,-1,1,false);
        else if (Integer.parseInt(koltukdDurum[Integer.parseInt(target.getTag().toString())][3]) == 2)   //Yan Mavi
            KoltukSec(target,5,"0",false,"",R.drawable.koltukmavi,-1,0,false);}
    /**
     * Selects a free seat after checking the seat cap and the price. If no gender has been chosen
     * yet, it asks for one first.
     */
    private void KoltuguSec(View target) {
        // At most five seats. A sixth pick shows a dialog and changes nothing.
        if (secilenKoltukSayisi >= 5){ CreateAlertDialog("Koltuk Seçimi", "Tek seferde en fazla 5 koltuk seçebilirsiniz.");
            return;}
        // Each further seat must carry exactly the same column 4 string as the first selected
        // seat. For example, a first seat at "125.0000" rejects one at "140.0000".
        if (koltukNuList.size() >= 1){
            String fiyathatiKontrol;
            for (int i=0;i<koltukdDurum.length;i++ ){
                if (koltukdDurum[i][1].equals(koltukNuList.get(0).toString())) {
                    fiyathatiKontrol = koltukdDurum[i][4];
                    if (!koltukdDurum[Integer.parseInt(target.getTag().toString())][4].equals(fiyathatiKontrol)){
                        CreateAlertDialog("Koltuk Seçimi" , "Lütfen aynı fiyat tipinden koltuk seçiniz. Tek olan koltuklar özel fiyata tabidir. ");
                        return;
                    }}}}
        // With no gender yet, CinsiyetSec asks for one and completes the pick from its buttons.
        if (cinsiyet.equals("0")) CinsiyetSec(target);
        else {
            // Column 3 value 0 with cinsiyet "2" selects the seat with no change to the single
            // count.
            if (Integer.parseInt(koltukdDurum[Integer.parseInt(target.getTag().toString())][3]) == 0) //Yan Boş
            {if (cinsiyet.equals("2"))
                KoltukSec(target,5,"1",false,"",R.drawable.koltuksecilibay,1,0,true);
                else if (cinsiyet.equals("1")) {
                // Pembe yan
                for(int i=0; i<koltukdDurum.length; i++){
                    // For cinsiyet "1" the delta depends on the partner in the pair (0 with 1, 3
                    // with 4 in each group of five). A partner with column 6 "1" lowers the count
                    // by 1. Otherwise the count must be below maxtekBayanKoltuk and then rises by
                    // 1. For example, with a limit of 2 and a count of 1 the pick passes (1 <= 1)
                    // and the count becomes 2; the next such pick fails (2 <= 1).
                    if (Integer.parseInt(target.getTag().toString()) == i*5){
                        // With the cell at index 1 numbered -1, place 0 of a group selects with a
                        // delta of 0 and no limit check.
                        if (koltukdDurum[1][1].equals("-1"))
                            KoltukSec(target,5,"1",true,"1",R.drawable.koltuksecilibayan,1,0,true);
                        else if(koltukdDurum[Integer.parseInt(target.getTag().toString())+1][6].equals("1")){
                            KoltukSec(target,5,"1",true,"1",R.drawable.koltuksecilibayan,1,-1,true);
                        }else if (tekliBayanKoltuk <= maxtekBayanKoltuk-1){
                            KoltukSec(target,5,"1",true,"1",R.drawable.koltuksecilibayan,1,1,true);
                        } else {
                            CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
                        }
                    }else if (Integer.parseInt(target.getTag().toString()) == i*5+1){
                        if (koltukdDurum[Integer.parseInt(target.getTag().toString())-1][6].equals("1")){
                            KoltukSec(target,5,"1",true,"1",R.drawable.koltuksecilibayan,1,-1,true);
                        }else if (tekliBayanKoltuk <= maxtekBayanKoltuk-1){
                            KoltukSec(target,5,"1",true,"1",R.drawable.koltuksecilibayan,1,1,true);
                        } else {
                            CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
                        }
                    }else if (Integer.parseInt(target.getTag().toString()) == i*5+3){
                        if (koltukdDurum[Integer.parseInt(target.getTag().toString())+1][6].equals("1")){
                            KoltukSec(target,5,"1",true,"1",R.drawable.koltuksecilibayan,1,-1,true);
                        }else if (tekliBayanKoltuk <= maxtekBayanKoltuk-1){
                            KoltukSec(target,5,"1",true,"1",R.drawable.koltuksecilibayan,1,1,true);
                        } else {
                            CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
                        }
                    }else if (Integer.parseInt(target.getTag().toString()) == i*5+4) {
                        if (koltukdDurum[Integer.parseInt(target.getTag().toString())-1][6].equals("1")){
                            KoltukSec(target,5,"1",true,"1",R.drawable.koltuksecilibayan,1,-1,true);}
                        else if (tekliBayanKoltuk <= maxtekBayanKoltuk-1){
                            KoltukSec(target,5,"1",true,"1",R.drawable.koltuksecilibayan,1,1,true);
                        } else {
                            CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
                        }
                    }}
            }}
        else if (Integer.parseInt(koltukdDurum[Integer.parseInt(target.getTag().toString())][3]) == 2)   //Yan Mavi
        {if (cinsiyet.equals("2"))
            KoltukSec(target,5,"1",false,"",R.drawable.koltuksecilibay,1,0,true);
            else if (cinsiyet.equals("1")){ CreateAlertDialog("Koltuk Seçimi", "Bu koltuk \n bay yolcularımız tarafından seçilebilir.");}
        }else if (Integer.parseInt(koltukdDurum[Integer.parseInt(target.getTag().toString())][3]) == 1)   //Yan Pembe
        {if (cinsiyet.equals("2")) CreateAlertDialog("Koltuk Seçimi", "Bu koltuk \n bayan yolcularımız tarafından seçilebilir.");
        else if (cinsiyet.equals("1")){
            KoltukSec(target,5,"1",false,"",R.drawable.koltuksecilibayan,1,-1,true);}
        }
    }
    }
     /**
      * Asks for the passenger gender in a dialog with a custom layout, stores the answer in
      * cinsiyet, and then applies the pending pick to seatView under the same column 3 rules as
      * KoltuguSec.
      */
     private void CinsiyetSec(final View seatView){
        AlertDialog dialog = new AlertDialog.Builder(KoltukSayfa.this).create();
        dialog.show();
        // The custom layout is set on the dialog's window after show(), and its two buttons are
        // then looked up from the dialog.
        dialog.getWindow().setContentView(R.layout.alertcinsiyetdialog);
        LinearLayout bayButton = (LinearLayout) dialog.findViewById(R.id.dialogButtonBay);
        LinearLayout bayanButton = (LinearLayout) dialog.findViewById(R.id.dialogButtonBayan);
        bayButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Bay choice: "2", which may take column 3 values 0 and 2 with no change to the
                // single count and is refused for value 1.
                cinsiyet="2";
                dialog.dismiss();
                if (Integer.parseInt(koltukdDurum[Integer.parseInt(seatView.getTag().toString())][3]) == 0){
                    KoltukSec(seatView,5,"1",false,"",R.drawable.koltuksecilibay,1,0,true);
                }
                if (Integer.parseInt(koltukdDurum[Integer.parseInt(seatView.getTag().toString())][3]) == 2){
                    KoltukSec(seatView,5,"1",false,"",R.drawable.koltuksecilibay,1,0,true);
                }
                if(Integer.parseInt(koltukdDurum[Integer.parseInt(seatView.getTag().toString())][3]) == 1){
                    CreateAlertDialog("Koltuk Seçimi", "Bu koltuk \n bayan yolcularımız tarafından seçilebilir.");}
            }});
        bayanButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Bayan choice: "1". Column 3 value 0 checks the limit, value 2 is refused, and
                // value 1 selects and lowers the single count by 1.
                cinsiyet="1";
                dialog.dismiss();
                if (Integer.parseInt(koltukdDurum[Integer.parseInt(seatView.getTag().toString())][3]) == 0){
                    // With the cell at index 1 numbered -1, only places 0, 3 and 4 of a group are
                    // handled. Place 0 adds with no count change, while places 3 and 4 must be
                    // under the limit and add 1.
                    if (koltukdDurum[1][1].equals("-1")){
                        for(int i=0; i<koltukdDurum.length; i++){
                            if (Integer.parseInt(seatView.getTag().toString()) == i*5)
                                KoltukSec(seatView,5,"1",true,"1",R.drawable.koltuksecilibayan,1,0,true);
                            else if (Integer.parseInt(seatView.getTag().toString()) == i*5+3){
                                if (tekliBayanKoltuk <= maxtekBayanKoltuk-1){
                                    KoltukSec(seatView,5,"1",true,"1",R.drawable.koltuksecilibayan,1,1,true);
                                }else CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
                            }else if (Integer.parseInt(seatView.getTag().toString()) == i*5+4) {
                                if (tekliBayanKoltuk <= maxtekBayanKoltuk-1){
                                    KoltukSec(seatView,5,"1",true,"1",R.drawable.koltuksecilibayan,1,1,true);
                                }else CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
                            }}
                    }else {
                        // Otherwise the seat must be under the limit and adds 1. The partner seat
                        // is not inspected here, unlike in KoltuguSec.
                        if (tekliBayanKoltuk <= maxtekBayanKoltuk-1){
                            KoltukSec(seatView,5,"1",true,"1",R.drawable.koltuksecilibayan,1,1,true);}
                        else CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
                    }
                } else if(Integer.parseInt(koltukdDurum[Integer.parseInt(seatView.getTag().toString())][3]) == 2){
                    CreateAlertDialog("Koltuk Seçimi", "Bu koltuk \n bay yolcularımız tarafından seçilebilir.");
                }else if(Integer.parseInt(koltukdDurum[Integer.parseInt(seatView.getTag().toString())][3]) == 1){
                    KoltukSec(seatView,5,"1",true,"1",R.drawable.koltuksecilibayan,1,-1,true);}
            }}); dialog.show();}
     /**
      * Recounts both totals from the table and saves each one as the baseline that the buy,
      * reserve and forward checks compare against.
      */
     public void YanSayisi(){
        tekBayanKoltuk=0;
        try {
            // Counts free seats whose column 3 is 1. For example, four such rows, one of them
            // taken, give 3.
            for (int i = 0; i < koltukdDurum.length; i++) {
                if (Integer.parseInt(koltukdDurum[i][3]) == 1){
                    if (Integer.parseInt(koltukdDurum[i][2]) == 0  ){
                        tekBayanKoltuk = tekBayanKoltuk + 1; //tekBayanKoltuk arttır
                    }}}
            Log.d("puppet", "tekBayanKoltuk " + tekBayanKoltuk);
            Log.d("puppet", "tekBayanKoltukBaslangic " + tekBayanKoltukBaslangic);
        }catch (NumberFormatException e){
                e.printStackTrace();
                CreateAlertDialog("HATA OLUŞTU", "Sayfa yüklenirken hata oluştu, lütfen tekrar deneyiniz");
        }
        tekBayanKoltukBaslangic = tekBayanKoltuk;
        tekBayKoltuk = 0;
        Integer koltukSayiAzalt = 0;
        // When Ara.BayanSonKoltukSayi is "0", the last five table rows are left out. For example,
        // 50 rows scan indices 0 to 44.
        if (Ara.BayanSonKoltukSayi.equals("0")) koltukSayiAzalt = 5;
        for(int i=0; i< koltukdDurum.length - koltukSayiAzalt ;i++) {

            if (Integer.parseInt(koltukdDurum[i][3]) == 2){
                if(Integer.parseInt(koltukdDurum[i][2]) == 0  ){
                    // A seat listed in bayanaSatilamayacakKoltuk is decremented once per match
                    // before the increment below. Seat "7" listed once therefore nets -1 + 1 = 0.
                    if(bayanaSatilamayacakKoltuk.length > 0) for (Integer j=0 ; j < bayanaSatilamayacakKoltuk.length;j++) if (koltukdDurum[i][1].equals(bayanaSatilamayacakKoltuk[j])) tekBayKoltuk--;
                    //bay koltuk arttır
                    tekBayKoltuk = tekBayKoltuk + 1 ;
                }

            }}
        tekBayKoltukBaslangic = tekBayKoltuk;
    }
    /**
     * Maps a part code to an index in image. A cell whose seat number is in koltukNuList gets the
     * selected image for the current cinsiyet ahead of the code; an unknown code gives -1.
     */
    public int getImageIndex(String part, int posimage){
        for (int i=0; i<koltukNuList.size();i++ ) {
            if (Integer.parseInt(koltukNuList.get(i).toString()) == Integer.parseInt(koltukdDurum[posimage][1]) ) {
                if (cinsiyet == "1") return 5;
                if (cinsiyet == "2") return 4;
            }
        }
        if (part.equals("SecBay"))
            return 4;
        else if (part.equals("SecBayan"))
            return 5;
        else  if(part.equals("YanBos"))
            return 0;
        else  if(part.equals("YanBayan"))
            return 1;
        else  if(part.equals("YanBay"))
            return 2;
        else if(part.equals("Dolu"))
            return 3;
        else if(part.equals("Koridor"))
            return 6;
        else if(part.equals("Kapı"))
            return 7;
        else if(part.equals("ka"))
            return 8;
        else if(part.equals("pi"))
            return 9;
        else if(part.equals("ma"))
            return 10;
        else if(part.equals("sa"))
            return 11;
        return -1;
    }
    /**
     * Posts postData with Content-type text/xml and returns the whole reply, with each line
     * followed by the platform line separator. Any exception returns "a".
     */
    public String postdata(String urlText,String postData) {
        String js = "";
        try {
            URL url = new URL(urlText);
            URLConnection con = url.openConnection();
            con.setRequestProperty("Content-type", "text/xml");
            con.setDoOutput(true);
            OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream());
            out.write(postData);
            out.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuffer decodedString = new StringBuffer();
            String newLine = System.getProperty("line.separator");
            String line;
            while ((line = in.readLine()) != null) {
                decodedString.append(line + newLine);
            }
            js = decodedString.toString();
            out.close();
            in.close();
        }catch (Exception e) {
        return "a";
        }return js;}
    /**
     * Returns the text of the element's first child, or "?" when that child is not character data,
     * as with an empty element. A missing tag passes null here and throws, which populateList
     * catches.
     */
    public static String getCharacterDataFromElement(Element e) {
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();}return "?"; }
    /**
     * Reparses KoltukXml on every call and returns the number of whole rows of five. For example,
     * 53 Koltuk elements give 10 and the last 3 are not drawn. Any parse failure gives 0, so the
     * list shows no rows.
     */
    public int listViewCount(){
        try{
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(KoltukXml));
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("Koltuk");
            return (nodes.getLength()/5);
        }catch (Exception e){}
        return 0;}
    /**
     * Parses one seat reply into the trip fields and koltukdDurum. Any failure leaves an empty
     * table and a blank KoltukXml.
     */
    private void populateList(String XML) {
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader( XML));
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("Koltuk");
            // The table size follows the Koltuk count. Columns 5 and 6 are filled locally below.
            koltukdDurum = new String[nodes.getLength()][7];
            NodeList nodess = doc.getElementsByTagName("Sefer");
            // Each Sefer element overwrites the trip fields, so when there are several the last
            // one wins.
            for (int i = 0; i < nodess.getLength(); i++) {
                Element element1 = (Element) nodess.item(i);
                NodeList title2 = element1.getElementsByTagName("KalkisAdi");
                Element line21 = (Element) title2.item(0);
                KalkisSehir = getCharacterDataFromElement(line21).toString();
                NodeList title3 = element1.getElementsByTagName("VarisAdi");
                Element line23 = (Element) title3.item(0);
                VarisSehir = getCharacterDataFromElement(line23).toString();
                NodeList NodestcZorunlu = element1.getElementsByTagName("SubeSatistaTcKimlikNoYazmakZorunlu");
                Element lineTcZorunlu = (Element) NodestcZorunlu.item(0);
                TcZorunlu = getCharacterDataFromElement(lineTcZorunlu).toString();
                NodeList title4 = element1.getElementsByTagName("InternetTarihSaat");
                Element line24 = (Element) title4.item(0);
                // The date is the first 11 characters and the time is characters 11 to 15. For
                // example, a 19-character stamp yields a 5-character time. A shorter value throws
                // and lands in the catch.
                Tarih = getCharacterDataFromElement(line24).toString().substring(0, 11);
                Saat = getCharacterDataFromElement(line24).toString().substring(11, 16);
                NodeList maxreservetriham = element1.getElementsByTagName("MaximumRezerveTarihiSaati");
                Element maxreservetarih = (Element) maxreservetriham.item(0);
                maxRezerveTarih = getCharacterDataFromElement(maxreservetarih).toString();
                NodeList uyeToplamPuanXML = element1.getElementsByTagName("YolcuUyePuanToplam");
                Element uyeToplamPuan = (Element) uyeToplamPuanXML.item(0);
                YolcuUyePuanToplamString = getCharacterDataFromElement(uyeToplamPuan).toString();
                NodeList uyeCarpanPuanXML = element1.getElementsByTagName("YolcuUyePuanCarpan");
                Element uyeCarpanPuan = (Element) uyeCarpanPuanXML.item(0);
                YolcuUyePuanCarpanString = getCharacterDataFromElement(uyeCarpanPuan).toString();
                // The points total and factor are committed to shared preferences under FixUyePuan
                // and FixUyeCarpan.
                mPrefsEditor.putString("FixUyePuan", YolcuUyePuanToplamString);
                mPrefsEditor.putString("FixUyeCarpan", YolcuUyePuanCarpanString);
                mPrefsEditor.commit();
                NodeList OtobusIkinciKatSiraXml = element1.getElementsByTagName("OtobusTipIkinciKatSira");
                Element OtobusIkinciKatSiraInt = (Element) OtobusIkinciKatSiraXml.item(0);
                // An empty element yields "?", which Integer.valueOf rejects, sending the whole
                // parse to the catch block.
                OtobusIkinciKatSira = Integer.valueOf(getCharacterDataFromElement(OtobusIkinciKatSiraInt).toString());
                NodeList maxtekBayanKoltukMsg = element1.getElementsByTagName("MaximumBosBayanYaniSayisi");
                Element mtekBayanKoltuk = (Element) maxtekBayanKoltukMsg.item(0);
                maxtekBayanKoltuk = Integer.valueOf(getCharacterDataFromElement(mtekBayanKoltuk).toString());
                // A limit of 0 from the server is replaced by 50.
                if (maxtekBayanKoltuk == 0) maxtekBayanKoltuk = 50;
                Log.d("puppet", "MaximumBosBayanYaniSayisi " + maxtekBayanKoltuk);
                // The limit is built into the message here, so it matches the value used by the
                // checks.
                maxBayanMsg = "Lütfen en fazla " +  maxtekBayanKoltuk + " adet tekli bayan koltuğu olacak şekilde koltuk seçimi yapınız.";
                NodeList maxtekBayKoltukMsg = element1.getElementsByTagName("MaximumBosBayYaniSayisi");
                Element mtekBayKoltuk = (Element) maxtekBayKoltukMsg.item(0);
                maxtekBayKoltuk = Integer.valueOf(getCharacterDataFromElement(mtekBayKoltuk).toString());
                if (maxtekBayKoltuk == 0) maxtekBayKoltuk = 50;
                NodeList HatNuXML = element1.getElementsByTagName("HatNo");
                Element HatNoLine = (Element) HatNuXML.item(0);
                HatNu = getCharacterDataFromElement(HatNoLine).toString();
                NodeList title6 = element1.getElementsByTagName("KalkisTerminalAdiSaatleri");
                Element line26 = (Element) title6.item(0);
                // Optional tags: the terminal text and the restricted seat list are only replaced
                // when their tag is present.
                if (title6.getLength() != 0) KalkisTerminalAdiSaatleri = getCharacterDataFromElement(line26).toString();
                NodeList title7 = element1.getElementsByTagName("OtobusBayanSatilamayacakKoltuklar");
                Element line27 = (Element) title7.item(0);
                if (title7.getLength() != 0)
                    bayanaSatilamayacakKoltuk = getCharacterDataFromElement(line27).toString().split(",");}
            ListViewCount = nodes.getLength()/5;
            // With no full row there is no usable map, so the error is shown once and the screen
            // closes. finish() does not return from this method, so the loop below still runs.
            if (ListViewCount <=0 && !hataVerildi){
                CreateAlertDialog("HATA OLUŞTU", "Otobüs bilgileri alınamadı, lütfen tekrar deneyiniz.");
                hataVerildi = true;
                finish();
            }
            // Copies the five server fields of each Koltuk element into its table row, in document
            // order.
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                NodeList title = element.getElementsByTagName("KoltukStr");
                Element line = (Element) title.item(0);
                koltukdDurum[i][0] = getCharacterDataFromElement(line).toString();
                // Every seat starts unselected, with column 6 cleared.
                koltukdDurum[i][5] = "0";
                koltukdDurum[i][6] = "0";
                title = element.getElementsByTagName("KoltukNo");
                line = (Element) title.item(0);
                koltukdDurum[i][1] = getCharacterDataFromElement(line).toString();
                title = element.getElementsByTagName("Durum");
                line = (Element) title.item(0);
                koltukdDurum[i][2] = getCharacterDataFromElement(line).toString();
                title = element.getElementsByTagName("DurumYan");
                line = (Element) title.item(0);
                koltukdDurum[i][3] = getCharacterDataFromElement(line).toString();
                title = element.getElementsByTagName("KoltukFiyatiInternet");
                line = (Element) title.item(0);
                koltukdDurum[i][4] = getCharacterDataFromElement(line).toString();
            }
        } catch (Exception e) {
            // On any failure the table becomes empty and KoltukXml blank, so listViewCount returns
            // 0 and no rows are drawn.
            CreateAlertDialog("HATA OLUŞTU", "Koltuk bilgileri alınamadı , tekrar deneyin.");
            koltukdDurum = new String[0][7];
            KoltukXml = "";
        }}
    /**
     * List adapter that draws five table rows per list row, using the image array for backgrounds.
     */
    class MyCustomAdapter extends BaseAdapter {
        String[] data_text = null;
        int[] data_image = null;
        MyCustomAdapter(){ }
        MyCustomAdapter(String[] str, int[] image) {
            data_text = str;
            data_image = image;
        }
        @Override
        public int getCount() {
            // The row count comes from parsing KoltukXml again, not from koltukdDurum.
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
        public View getView(final int position, View view,
                            ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            // A new row is inflated on every call and the passed view is not reused, so every bind
            // starts from the layout's defaults.
            View row = inflater.inflate(	R.layout.koltuklist,
                    parent, false);
            Button ImageButtonArka = (Button) row.findViewById(R.id.ImageButtonArka);
            Button ImageButtonOn = (Button) row.findViewById(R.id.ImageButtonOn);
            Button ImageButton1 = (Button) row.findViewById(R.id.ImageButton1);
            Button ImageButton2 = (Button) row.findViewById(R.id.ImageButton2);
            Button ImageButton3 = (Button) row.findViewById(R.id.ImageButton3);
            Button ImageButton4 = (Button) row.findViewById(R.id.ImageButton4);
            Button ImageButton5 = (Button) row.findViewById(R.id.ImageButton5);
            // The front image appears only in the first row and the rear image only in the last;
            // the other rows hide them.
            if (position != 0)ImageButtonOn.setVisibility(View.GONE);
            else ImageButtonOn.setBackgroundResource(R.drawable.otobuson);
            if (position != ListViewCount -1)ImageButtonArka.setVisibility(View.GONE);
            else ImageButtonArka.setBackgroundResource(R.drawable.otobusarka);
            // Tags carry the table index, which the click handlers parse back. For example, row 3
            // tags its buttons 15 to 19.
            ImageButton1.setTag(position * 5);
            // A free cell with a negative number is drawn from its code in column 0, a free seat
            // by its column 3 value, and a taken cell with the occupied image. The same rules
            // repeat for each of the five buttons.
            if (Integer.parseInt(koltukdDurum[position * 5][2]) == 0) {
                // Dolu değil
                if (Integer.parseInt(koltukdDurum[position * 5][1]) < 0) {
                    switch (koltukdDurum[position * 5][0]){
                        case "KO":
                            ImageButton1.setBackgroundResource(data_image[getImageIndex("Koridor",  (Integer) ImageButton1.getTag())]);
                            break;
                        case "KA":
                            ImageButton1.setBackgroundResource(data_image[getImageIndex("ka",  (Integer) ImageButton1.getTag())]);
                            break;
                        case "PI":
                            ImageButton1.setBackgroundResource(data_image[getImageIndex("pi",  (Integer) ImageButton1.getTag())]);
                            break;
                        case "MA":
                            ImageButton1.setBackgroundResource(data_image[getImageIndex("ma",  (Integer) ImageButton1.getTag())]);
                            break;
                        case "SA":
                            ImageButton1.setBackgroundResource(data_image[getImageIndex("sa",  (Integer) ImageButton1.getTag())]);
                            break;
                    }
                }
                else if (Integer.parseInt(koltukdDurum[position * 5][3]) == 0) {
                    //Boş Yan
                     ImageButton1.setBackgroundResource(data_image[getImageIndex("YanBos",  (Integer) ImageButton1.getTag())]);}
                else if (Integer.parseInt(koltukdDurum[position * 5][3]) == 1) {
                    //Bayan Yan
                    ImageButton1.setBackgroundResource(data_image[getImageIndex("YanBayan", (Integer) ImageButton1.getTag())]); }
                else if (Integer.parseInt(koltukdDurum[position * 5][3]) == 2) {
                    //Bay Yan
                    ImageButton1.setBackgroundResource(data_image[getImageIndex("YanBay",(Integer) ImageButton1.getTag())]); }
            } else {
                // Dolu
                ImageButton1.setBackgroundResource(data_image[getImageIndex("Dolu",(Integer) ImageButton1.getTag())]); }
            ImageButton2.setTag(position*5+1);
            // A number is written only for positive seat numbers, so layout cells stay blank.
            if (Integer.parseInt(koltukdDurum[position * 5][1]) > 0 )
                ImageButton1.setText(koltukdDurum[position * 5][1].toString());
            // Second cell, index position*5+1, follows the same rules.
            if (Integer.parseInt(koltukdDurum[position * 5 + 1][2]) == 0) {
                if (Integer.parseInt(koltukdDurum[position * 5+1][1]) < 0) {
                    switch (koltukdDurum[position * 5 + 1][0]){
                        case "KO":
                            ImageButton2.setBackgroundResource(data_image[getImageIndex("Koridor", (Integer) ImageButton2.getTag()  )]);
                            break;
                        case "KA":
                            ImageButton2.setBackgroundResource(data_image[getImageIndex("ka", (Integer) ImageButton2.getTag())]);
                            break;
                        case "PI":
                            ImageButton2.setBackgroundResource(data_image[getImageIndex("pi", (Integer) ImageButton2.getTag())]);
                            break;
                        case "MA":
                            ImageButton2.setBackgroundResource(data_image[getImageIndex("ma", (Integer) ImageButton2.getTag())]);
                            break;
                        case "SA":
                            ImageButton2.setBackgroundResource(data_image[getImageIndex("sa", (Integer) ImageButton2.getTag())]);
                            break;
                    }
                }
                else
                if (Integer.parseInt(koltukdDurum[position * 5 + 1][3]) == 0) {
                    //Boş Yan
                     ImageButton2.setBackgroundResource(data_image[getImageIndex("YanBos", (Integer) ImageButton2.getTag())]);
                }
                else if (Integer.parseInt(koltukdDurum[position * 5 + 1][3]) == 1) {
                    //Bayan Yan
                    ImageButton2.setBackgroundResource(data_image[getImageIndex("YanBayan", (Integer) ImageButton2.getTag())]); }
                else if (Integer.parseInt(koltukdDurum[position * 5 + 1][3]) == 2) {
                    //Bay Yan
                    ImageButton2.setBackgroundResource(data_image[getImageIndex("YanBay", (Integer) ImageButton2.getTag())]);}
            } else {
                // Dolu
                ImageButton2.setBackgroundResource(data_image[getImageIndex("Dolu", (Integer) ImageButton2.getTag())]);}
            ImageButton3.setTag(position*5+2);
            if (Integer.parseInt(koltukdDurum[position * 5+1][1]) > 0 )
                ImageButton2.setText(koltukdDurum[position * 5+1][1].toString());
            // Third cell, index position*5+2.
            if (Integer.parseInt(koltukdDurum[position * 5 + 2][2]) == 0) {
                if (Integer.parseInt(koltukdDurum[position * 5 + 2][1]) < 0) {
                    switch (koltukdDurum[position * 5 + 2][0]){
                        case "KO":
                            ImageButton3.setBackgroundResource(data_image[getImageIndex("Koridor", (Integer) ImageButton3.getTag())]);
                            break;
                        case "KA":
                            ImageButton3.setBackgroundResource(data_image[getImageIndex("ka", (Integer) ImageButton3.getTag())]);
                            break;
                        case "PI":
                            ImageButton3.setBackgroundResource(data_image[getImageIndex("pi", (Integer) ImageButton3.getTag())]);
                            break;
                        case "MA":
                            ImageButton3.setBackgroundResource(data_image[getImageIndex("ma", (Integer) ImageButton3.getTag())]);
                            break;
                        case "SA":
                            ImageButton3.setBackgroundResource(data_image[getImageIndex("sa", (Integer) ImageButton3.getTag())]);
                            break;
                    }
                }
                else  if (Integer.parseInt(koltukdDurum[position * 5 + 2][3]) == 0) {
                    // boş YAN
                    ImageButton3.setBackgroundResource(data_image[getImageIndex("YanBos", (Integer) ImageButton3.getTag())]);
                }
                else if (Integer.parseInt(koltukdDurum[position * 5 + 2][3]) == 1) {
                    //Bayan Yan
                    ImageButton3.setBackgroundResource(data_image[getImageIndex("YanBayan", (Integer) ImageButton3.getTag())]);}
                else if (Integer.parseInt(koltukdDurum[position * 5 + 2][3]) == 2) {
                    //Bay Yan
                    ImageButton3.setBackgroundResource(data_image[getImageIndex("YanBay", (Integer) ImageButton3.getTag())]); }
            } else {
                ImageButton3.setBackgroundResource(data_image[getImageIndex("Dolu", (Integer) ImageButton3.getTag())]);}
            ImageButton4.setTag(position*5+3);
            if (Integer.parseInt(koltukdDurum[position * 5+2][1]) > 0 )
                ImageButton3.setText(koltukdDurum[position * 5+2][1].toString());
            // Fourth cell, index position*5+3.
            if (Integer.parseInt(koltukdDurum[position * 5 + 3][2]) == 0) {
                if (Integer.parseInt(koltukdDurum[position * 5 + 3][1]) < 0) {
                    switch (koltukdDurum[position * 5 + 3][0]){
                        case "KO":
                            ImageButton4.setBackgroundResource(data_image[getImageIndex("Koridor", (Integer) ImageButton4.getTag())]);
                            break;
                        case "KA":
                            ImageButton4.setBackgroundResource(data_image[getImageIndex("ka", (Integer) ImageButton4.getTag())]);
                            break;
                        case "PI":
                            ImageButton4.setBackgroundResource(data_image[getImageIndex("pi", (Integer) ImageButton4.getTag())]);
                            break;
                        case "MA":
                            ImageButton4.setBackgroundResource(data_image[getImageIndex("ma", (Integer) ImageButton4.getTag())]);
                            break;
                        case "SA":
                            ImageButton4.setBackgroundResource(data_image[getImageIndex("sa", (Integer) ImageButton4.getTag())]);
                            break;
                    }
                }
                else   if (Integer.parseInt(koltukdDurum[position * 5 + 3][3]) == 0) {
                    // boş YAN
                    ImageButton4.setBackgroundResource(data_image[getImageIndex("YanBos", (Integer) ImageButton4.getTag())]);
                }
                else if (Integer.parseInt(koltukdDurum[position * 5 + 3][3]) == 1) {
                    //Bayan Yan
                    ImageButton4.setBackgroundResource(data_image[getImageIndex("YanBayan", (Integer) ImageButton4.getTag())]);
                }
                else if (Integer.parseInt(koltukdDurum[position * 5 + 3][3]) == 2){
                    //Bay Yan
                    ImageButton4.setBackgroundResource(data_image[getImageIndex("YanBay", (Integer) ImageButton4.getTag())]); }
            } else {ImageButton4.setBackgroundResource(data_image[getImageIndex("Dolu", (Integer) ImageButton4.getTag())]); }
            ImageButton5.setTag(position*5+4);
            if (Integer.parseInt(koltukdDurum[position * 5+3][1]) > 0 )
                ImageButton4.setText(koltukdDurum[position * 5+3][1].toString());
            // Fifth cell, index position*5+4.
            if (Integer.parseInt(koltukdDurum[position * 5 + 4][2]) == 0) {
                if (Integer.parseInt(koltukdDurum[position * 5 + 4][1]) < 0) {
                    switch (koltukdDurum[position * 5 + 4][0]){
                        case "KO":
                            ImageButton5.setBackgroundResource(data_image[getImageIndex("Koridor", (Integer) ImageButton5.getTag())]);
                            break;
                        case "KA":
                            ImageButton5.setBackgroundResource(data_image[getImageIndex("ka", (Integer) ImageButton5.getTag())]);
                            break;
                        case "PI":
                            ImageButton5.setBackgroundResource(data_image[getImageIndex("pi", (Integer) ImageButton5.getTag())]);
                            break;
                        case "MA":
                            ImageButton5.setBackgroundResource(data_image[getImageIndex("ma", (Integer) ImageButton5.getTag())]);
                            break;
                        case "SA":
                            ImageButton5.setBackgroundResource(data_image[getImageIndex("sa", (Integer) ImageButton5.getTag())]);
                            break;
                    }
                }
                else  if (Integer.parseInt(koltukdDurum[position * 5 + 4][3]) == 0) {
                    //Boş Yan
                    ImageButton5.setBackgroundResource(data_image[getImageIndex("YanBos", (Integer) ImageButton5.getTag())]);
                }
                else if (Integer.parseInt(koltukdDurum[position * 5 + 4][3]) == 1) {
                    //Bayan Yan
                    ImageButton5.setBackgroundResource(data_image[getImageIndex("YanBayan", (Integer) ImageButton5.getTag())]);
                }
                else if (Integer.parseInt(koltukdDurum[position * 5 + 4][3]) == 2) {
                    // Bay Yan
                    ImageButton5.setBackgroundResource(data_image[getImageIndex("YanBay", (Integer) ImageButton5.getTag())]);
                }
            } else {
                ImageButton5.setBackgroundResource(data_image[getImageIndex("Dolu", (Integer) ImageButton5.getTag())]);
            }
            if (Integer.parseInt(koltukdDurum[position * 5+4][1]) > 0 )
                ImageButton5.setText(koltukdDurum[position * 5+4][1].toString());
            return row;}
    }
    /**
     * True only when timeorDate parses with the pattern dd.MM.yyyy HH:mm:ss and the current time
     * is not after it. A parse failure prints the stack trace and returns false.
     */
    public static Boolean convertFromStringToDateTimeCompare(String timeorDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        Date convertedDate = null;
        try {
            convertedDate = sdf.parse(timeorDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Date currentTime = new Date();
        if (convertedDate == null)
            return false;
        else if (currentTime.compareTo(convertedDate) > 0) {
            return false;
        } else  {
            return true;
        }
    }public class arkaPlanIsleri extends AsyncTask<Void,Void,Void> {
        /**
         * Progress dialog tied to this activity. It is shown in onPreExecute and dismissed in
         * onPostExecute, and nothing runs in between, so it appears only briefly.
         */
        private ProgressDialog dialog = new ProgressDialog(KoltukSayfa.this,ProgressDialog.THEME_HOLO_DARK);
        @Override
        protected void onPostExecute(Void result) {
            dialog.dismiss(); }
        @Override
        protected void onPreExecute() {
            dialog.setMessage("Yükleniyor...");
            dialog.show();
        }@Override
        protected Void doInBackground(Void... params) {
            return null;} } }
