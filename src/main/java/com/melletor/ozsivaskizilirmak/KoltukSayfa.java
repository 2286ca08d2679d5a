/*
 * Shows the seat plan of one bus trip as a list of five-cell rows, lets the user pick seats under
 * seat-count, price and neighbour rules, and passes the picked seats to the sales screen. Seat XML
 * is fetched by posting the trip request held in seferdata to Ara.MusteriUrl, and populateList
 * turns it into koltukdDurum, the table that getView, the click code and the counters all read and
 * write. myClickHandler receives a seat button by the tag getView gave it, goes through KoltuguSec
 * or KoltukSeciminiKaldir, and ends in KoltukSec, which updates the selection columns, the
 * counters and koltukNuList. The previous and next trip buttons fetch new XML on a worker thread
 * and send it to handler, which re-parses it on the main thread, clears the selection and rebuilds
 * the list. The sale, reservation and forward buttons check the lone-seat limits, copy trip fields
 * and the selection into one shared intent, and start the next screen only when the number of
 * picked seats equals yolcuSayisi.
 */
package com.melletor.ozsivaskizilirmak;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
     * Number of seats picked now. KoltukSec adds its SeciliSayisi delta, +1 on a pick and -1 on an
     * unpick, KoltuguSec refuses a pick once it reaches 5, and myClickHandler clears cinsiyet
     * whenever it is 0.
     */
    private int secilenKoltukSayisi = 0;
    /**
     * Running count of free seats (Durum 0) with DurumYan 1, compared with maxtekBayanKoltuk
     * before a "1" pick that would add a lone seat. onCreate seeds it from the table, handler
     * copies tekBayanKoltuk into it after a reload, and each KoltukSec call adds its
     * tekliBayanKoltukKontrol delta.
     */
    private int tekliBayanKoltuk = 0;
    // YOLCU SAYI TANIMLARI
    public static String TcZorunlu = "0";
    /**
     * Seat numbers taken from the comma-separated OtobusBayanSatilamayacakKoltuklar tag; YanSayisi
     * leaves these seats out of tekBayKoltuk. Stays null when the tag never appears, and keeps its
     * previous value when a later XML lacks the tag.
     */
    String[] bayanaSatilamayacakKoltuk;
    /**
     * Overwritten only when the Sefer element has a KalkisTerminalAdiSaatleri tag; otherwise the
     * previous value stays.
     */
    public static String KalkisTerminalAdiSaatleri = "";
    /**
     * Makes populateList show the missing-bus alert and call finish at most once per activity
     * instance.
     */
    Boolean hataVerildi = false;
    String[] text = {"One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten"};
    /**
     * getImageIndex returns positions in this array, so the order must stay as it is: 0 YanBos, 1
     * YanBayan, 2 YanBay, 3 Dolu, 4 SecBay, 5 SecBayan, 6 Koridor, 7 Kapı, and 8 to 11 the ka, pi,
     * ma and sa markers.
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
            R.drawable.sa

    };
    //Sayfa Elemanları
    Integer ListViewCount = 0;
    /**
     * ListViewCount above holds the row count, Koltuk elements divided by 5, which getView uses to
     * find the last row. This value is parsed from OtobusTipIkinciKatSira, and a non-numeric value
     * makes populateList fail as a whole.
     */
    Integer OtobusIkinciKatSira = 0;
    /**
     * Preferences file named after the package. populateList writes FixUyePuan and FixUyeCarpan
     * through mPrefsEditor, so both must be set before the first populateList call.
     */
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;
    String KalkisSehir = "", VarisSehir = "";
    /**
     * KoltukFiyat starts as "0" and is overwritten by koltukFiyati, from the first picked seat's
     * price, just before the intent is filled.
     */
    String Tarih = "", Saat = "", SeferSaat = "", KoltukFiyat = "0";
    /**
     * Passenger count sent to the next screen. KoltukSec keeps it equal to secilenKoltukSayisi,
     * and validateKoltukNu checks it against koltukNuList.size().
     */
    Integer yolcuSayisi = 0;
    //yeni Koltuk alanları
    String KoltukXml;
    /**
     * Seat table with one row per Koltuk element: [0] KoltukStr, read as a marker code for
     * non-seat cells; [1] KoltukNo, negative for non-seat cells; [2] Durum, where only 0 can be
     * picked; [3] DurumYan; [4] internet price; [5] "1" while picked; [6] "1" while picked with
     * the Bayan mark. The row index equals the button tag, position * 5 + column.
     */
    String[][] koltukdDurum;
    TextView SaatText, OncekiSeferText, SonrakiSeferText;
    /**
     * Index of the shown trip in SeferSayfa.list, SeferSayfa.SeferSaat and SeferSayfa.xmlOtobus;
     * the previous and next buttons move it by one before fetching.
     */
    int SeferPosition;
    LinearLayout SonrakiSeferButton, OncekiSeferButton;
    /**
     * Count of free seats with DurumYan 2, its value at load time, and the server limit from
     * MaximumBosBayYaniSayisi, where 0 is stored as 50.
     */
    int tekBayKoltuk, tekBayKoltukBaslangic;
    int maxtekBayKoltuk;
    /**
     * HatNu and maxRezerveTarih come from the Sefer element, and maxRezerveTarih decides whether
     * reservation is still open. IslemTipi comes from the launching intent.
     */
    String HatNu = "", IslemTipi = "", maxRezerveTarih = "";
    /**
     * Request body posted to Ara.MusteriUrl to get the seat XML; replaced when the previous or
     * next trip is chosen.
     */
    String seferdata;
    String YolcuUyePuanToplamString = "";
    String YolcuUyePuanCarpanString = "";
    /**
     * Request of the trip now shown, sent to the next screen as koltukFiyatıCheckXML by the sale
     * and forward paths.
     */
    String KoltukFiyatGuncellemeIcinXML;
    /**
     * Count of free seats with DurumYan 1 as computed by YanSayisi, its baseline from the same
     * call, and the limit from MaximumBosBayanYaniSayisi, where 0 is stored as 50.
     */
    int tekBayanKoltuk, tekBayanKoltukBaslangic;
    int maxtekBayanKoltuk;
    /**
     * Seat numbers picked, in pick order. The first entry sets the price that later picks must
     * match and the price koltukFiyati reports.
     */
    ArrayList<Integer> koltukNuList = new ArrayList<Integer>();
    /**
     * Gender for the current selection: "0" none yet, "1" set by the Bayan dialog button, "2" set
     * by the Bay dialog button. It is static, so it outlives one activity instance; onCreate
     * resets it.
     */
    public static String cinsiyet = "0";
    final String opYükleMes = "Oturma Planı Yükleniyor...";
    /**
     * Limit message built in populateList from maxtekBayanKoltuk and shown when a "1" pick would
     * exceed it.
     */
    String maxBayanMsg = "";

//SAYFA KONTROL ALANI

    // Check for internet Connection
    public boolean isConn() {
        // Returns true only when an active network exists and reports itself connected; no active
        // network counts as offline.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected() == true) {
            return true;
        } else {
            return false;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs arkaPlanIsleri, which shows a spinner and dismisses it when its empty background
        // step returns.
        new arkaPlanIsleri().execute();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.koltuksayfa);
        // When offline, onCreate shows the alert and stops there: no listeners are set, nothing is
        // fetched, and koltukdDurum stays null.
        if (!isConn()) {
            CreateAlertDialog("Bağlantı Sağlanamadı.", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
        } else {

            //Verileri aktarmak için gereken objeler
            final Bundle SatisTipi = new Bundle();
            Bundle varisBundle = new Bundle(), kalkisBundle = new Bundle(), fiyatBundle = new Bundle(), koltukNuBundle = new Bundle(),
                    KoltukNuArray = new Bundle(), SaatBundle = new Bundle(), TarihBundle = new Bundle(), islemTipiBundle = new Bundle(), yolcuSayisiBundle = new Bundle(), hatnuBundle = new Bundle(), SeferSaatBundle = new Bundle();
            Bundle maxRezerveTarihBundle = new Bundle();
            Button ileriButton = (Button) findViewById(R.id.ileriButton);
            // One intent reused by the sale, reservation and forward buttons. Each click rewrites
            // the keys it puts, and extras put by an earlier click stay on it unless overwritten.
            final Intent satisSayfaIntent = new Intent("com.melletor.ozsivaskizilirmak.SATISEKRAN");

            String PACKAGE_NAME = getApplicationContext().getPackageName();
            //fix üye puan ayarlar için prefleri alıyoruz burada
            mSharedPrefs = this.getSharedPreferences(
                    PACKAGE_NAME, MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();
            // Reset at every creation so the first pick opens the gender dialog.
            cinsiyet = "0";
            LinearLayout Layout = (LinearLayout) findViewById(R.id.imageBanner);

            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            // The banner height is a quarter of the screen width, for example 1080 px wide gives
            // 270 px.
            Layout.setLayoutParams(new LinearLayout.LayoutParams(
                    wm.getDefaultDisplay().getWidth(),
                    wm.getDefaultDisplay().getWidth() / 4

            ));
            ImageView ad = new ImageView(this);
            // The banner image URL is FirmaLogoURL + Ara.FirmaNo + "b2.jpg". If the first load
            // already gave ad a drawable it becomes the background at once; otherwise the
            // background is still null and the callback below sets it when the image arrives.
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg").into(ad);
            Layout.setBackground((BitmapDrawable) ad.getDrawable());
            if (Layout.getBackground() == null) {
                Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg").into(ad, new Callback() {
                    @Override
                    public void onSuccess() {
                        Layout.setBackground((BitmapDrawable) ad.getDrawable());
                    }
                    @Override
                    public void onError() {
                    }
                });
                Layout.setBackground((BitmapDrawable) ad.getDrawable());

            }

            SaatText = (TextView) findViewById(R.id.SaatText);
            SeferPosition = SeferSayfa.Seferposition;
            OncekiSeferText = (TextView) findViewById(R.id.OncekiSeferText);
            SonrakiSeferText = (TextView) findViewById(R.id.SonrakiSeferText);
            SonrakiSeferButton = (LinearLayout) findViewById(R.id.SonrakiSeferButton);
            OncekiSeferButton = (LinearLayout) findViewById(R.id.OncekiSeferButton);
            // Labels come from the SeferSayfa.list entry keyed "saat" and "guzergah"; the
            // neighbouring entries' "saat" values label the previous and next buttons, blank at
            // either end of the list.
            SaatText.setText(SeferSayfa.list.get(SeferPosition).get("saat") + " - " + SeferSayfa.list.get(SeferPosition).get("guzergah"));
            if (SeferPosition != 0) {
                OncekiSeferText.setText(SeferSayfa.list.get(SeferPosition - 1).get("saat"));

            } else {
                OncekiSeferText.setText("");
                OncekiSeferButton.setClickable(false);

            }
            if (SeferPosition != SeferSayfa.list.size() - 1) {
                SonrakiSeferText.setText(SeferSayfa.list.get(SeferPosition + 1).get("saat"));
            } else {
                SonrakiSeferText.setText("");
                SonrakiSeferText.setClickable(false);
            }
            OncekiSeferButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // On the first trip the click does nothing. Otherwise the request is posted on
                    // a plain thread and the result goes to handler, which updates the views on
                    // the main thread.
                    if (SeferPosition != 0) {
                        SonrakiSeferButton.setClickable(true);
                        final ProgressDialog progDailog = new ProgressDialog(KoltukSayfa.this, AlertDialog.THEME_HOLO_DARK);
                        progDailog.setMessage(opYükleMes);
                        progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                        progDailog.setCanceledOnTouchOutside(false);

                        progDailog.show();

                        // Start the lengthy operation in a background thread
                        (new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // SeferPosition changes on the worker thread before the fetch, so
                                // handler reads the new index when it rebuilds the labels.
                                SeferPosition = SeferPosition - 1;
                                // SeferSayfa.SeferSaat and SeferSayfa.xmlOtobus are read at the
                                // same index, so both arrays must line up with SeferSayfa.list.
                                SeferSaat = SeferSayfa.SeferSaat[SeferPosition];
                                seferdata = SeferSayfa.xmlOtobus[SeferPosition];


                                new postData();
                                String yeniKoltukXml = postData.postdata(Ara.MusteriUrl, seferdata);
                                // Keeps the price-check request in step with the trip now shown.
                                KoltukFiyatGuncellemeIcinXML = seferdata;
                                handler.obtainMessage(0, yeniKoltukXml).sendToTarget();
                                progDailog.dismiss();

                            }
                        })).start();

                    }

                }
            });
            SonrakiSeferButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The upper bound comes from SeferSayfa.SeferSaat.length; at the last trip the
                    // click does nothing.
                    if (SeferPosition != SeferSayfa.SeferSaat.length - 1) {
                        OncekiSeferButton.setClickable(true);
                        final ProgressDialog progDailog = new ProgressDialog(KoltukSayfa.this, AlertDialog.THEME_HOLO_DARK);
                        progDailog.setMessage(opYükleMes);
                        progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                        progDailog.setCanceledOnTouchOutside(false);

                        progDailog.show();

                        // Start the lengthy operation in a background thread
                        (new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SeferPosition = SeferPosition + 1;
                                SeferSaat = SeferSayfa.SeferSaat[SeferPosition];
                                seferdata = SeferSayfa.xmlOtobus[SeferPosition];

                                new postData();
                                String yeniKoltukXml = postData.postdata(Ara.MusteriUrl, seferdata);
                                KoltukFiyatGuncellemeIcinXML = seferdata;
                                handler.obtainMessage(0, yeniKoltukXml).sendToTarget();

                                progDailog.dismiss();

                            }
                        })).start();
                    }

                }
            });
            // The trip request, the operation type and the departure time come from the launching
            // intent's extras "otobusKoltuk", "IslemTipi" and "SeferSaat".
            SeferSaat = getIntent().getExtras().getString("SeferSaat");
            IslemTipi = getIntent().getExtras().getString("IslemTipi");
            seferdata = getIntent().getExtras().getString("otobusKoltuk");
            KoltukFiyatGuncellemeIcinXML = seferdata;


            final ProgressDialog progDailog = new ProgressDialog(this, AlertDialog.THEME_HOLO_DARK);
            progDailog.setMessage(opYükleMes);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            progDailog.setCanceledOnTouchOutside(false);

            progDailog.show();
            new postData();
            // This first fetch runs on the calling thread and the list is built from its result.
            // populateList must run before the adapter and YanSayisi, which both read
            // koltukdDurum.
            KoltukXml = postData.postdata(Ara.MusteriUrl, seferdata);
            populateList(KoltukXml);
            progDailog.dismiss();

            // The adapter's row count is listViewCount(), which re-parses KoltukXml; after a
            // failed parse KoltukXml is empty and the list has no rows.
            getListView().setAdapter(new MyCustomAdapter(text, image));
            getListView().setDividerHeight(0);
            Button seferlerButton = (Button) findViewById(R.id.seferlerButton);
            seferlerButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Sets the lone-seat counts and their baselines from the freshly parsed table.
            YanSayisi();

            final Button SatisButton = (Button) findViewById(R.id.satinalButton);
            SatisButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The empty-selection check runs on the main thread. The limit checks and the
                    // intent building then run on a worker thread behind a spinner;
                    // CreateAlertDialog only starts an activity, so the worker can call it.
                    if (yolcuSayisi <= 0) {

                        CreateAlertDialog("Koltuk Seçimi",
                                "Lütfen en az bir koltuk seçiniz.");
                    } else {
                        final ProgressDialog progDailog = ProgressDialog.show(KoltukSayfa.this, null, "Yükleniyor...", true);
                        // Start the lengthy operation in a background thread
                        (new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The alert appears only when a count has grown past both its
                                // load-time baseline and the server limit. For example, with
                                // baseline 2 and limit 3, a count of 4 blocks and a count of 3
                                // passes.
                                if (tekBayanKoltuk > tekBayanKoltukBaslangic && tekBayanKoltuk > maxtekBayanKoltuk) {
                                    String uyari = ("Bu otobüste tek bayan sayısı " + maxtekBayanKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!");
                                    CreateAlertDialog("Koltuk Seçimi", uyari);
                                } else if (tekBayKoltuk > tekBayKoltukBaslangic && tekBayKoltuk > maxtekBayKoltuk) {
                                    String uyari = ("Bu otobüste tek bay sayısı " + maxtekBayKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!");
                                    CreateAlertDialog("Koltuk Seçimi", uyari);

                                } else {

                                    kalkisBundle.putString("KalkisSehir", KalkisSehir);
                                    varisBundle.putString("VarisSehir", VarisSehir);
                                    // koltukFiyati must run before fiyatBundle is filled, because
                                    // it sets KoltukFiyat from the first picked seat.
                                    koltukFiyati();
                                    SeferSaatBundle.putString("SeferSaat", SeferSaat);

                                    satisSayfaIntent.putExtras(SeferSaatBundle);

                                    SaatBundle.putString("Saat", Saat);
                                    TarihBundle.putString("Tarih", Tarih);
                                    fiyatBundle.putString("BirimFiyat", KoltukFiyat);
                                    // KoltukNuFunction gives the seats as one display string,
                                    // while KoltukNuArray carries the same seats as numbers.
                                    koltukNuBundle.putString("KoltukNuFunction", KoltukNuFunction());
                                    KoltukNuArray.putIntegerArrayList("KoltukNuArray", koltukNuList);
                                    hatnuBundle.putString("hatNu", HatNu);
                                    maxRezerveTarihBundle.putString("MaxRezerveTarihBundle", maxRezerveTarih);


                                    yolcuSayisiBundle.putString("YolcuSayisi", yolcuSayisi.toString());
                                    islemTipiBundle.putString("IslemTipi", IslemTipi);

                                    // This button marks the transfer as "Satis"; the reservation
                                    // path puts its own value under the same key.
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
                                    // Sends the request of the trip now shown, which after a
                                    // previous or next switch differs from the one the screen
                                    // opened with.
                                    satisSayfaIntent.putExtra("koltukFiyatıCheckXML", KoltukFiyatGuncellemeIcinXML);
                                    Log.d("puppet", "koltukFiyatıCheckXML: " + KoltukFiyatGuncellemeIcinXML);


                                    // Starts the sales screen only if the picked seats match
                                    // yolcuSayisi; otherwise validateKoltukNu shows its alert.
                                    if (validateKoltukNu()) {
                                        startActivity(satisSayfaIntent);
                                    }
                                }

                                // Reached on every branch of the worker, so the spinner closes
                                // whether or not the next screen starts.
                                progDailog.dismiss();

                            }
                        })).start();
                    }
                }
            });

            Button rezervasyonButton = (Button) findViewById(R.id.rezervasyonButton);
            rezervasyonButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reservation is offered only while MaximumRezerveTarihiSaati still lies
                    // ahead; an unparsable value counts as expired and leads to the buy-or-cancel
                    // dialog below.
                    if (convertFromStringToDateTimeCompare(maxRezerveTarih)) {
                        if (yolcuSayisi <= 0) { CreateAlertDialog("Koltuk Seçimi", "Lütfen en az bir koltuk seçiniz."); return; }

                        if (tekBayanKoltuk > tekBayanKoltukBaslangic && tekBayanKoltuk > maxtekBayanKoltuk) {

                            String uyari = ("Bu otobüste tek bayan sayısı " + maxtekBayanKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!");
                            CreateAlertDialog("Koltuk Seçimi", uyari);
                        } else if (tekBayKoltuk > tekBayKoltukBaslangic && tekBayKoltuk > maxtekBayKoltuk) {
                            String uyari = ("Bu otobüste tek bay sayısı " + maxtekBayKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!");
                            CreateAlertDialog("Koltuk Seçimi", uyari);
                        } else {
                            // The same steps as the sale path, but on the main thread, with
                            // IslemTipi and SatisTipi both taken from
                            // mainData.islemTipi("Revervasyon"), and without putting
                            // koltukFiyatıCheckXML here.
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


                            if (validateKoltukNu()) {
                                startActivity(satisSayfaIntent);
                            }
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(KoltukSayfa.this);
                        builder.setMessage("Seçmiş olduğunuz seferin rezervasyon süresi dolmuştur. Satın almak ister misiniz?");
                        // The second setPositiveButton call replaces the first. Its listener
                        // reruns the whole sale path by clicking SatisButton, while İPTAL closes
                        // this screen.
                        builder.setPositiveButton("SATIN AL", null);
                        builder.setPositiveButton("SATIN AL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SatisButton.performClick();

                            }
                        });

                        builder.setNegativeButton("İPTAL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });

                        builder.show();

                    }
                }
            });


            // Forward button: the same limit checks and extras as the sale button, but on the main
            // thread and without the empty-selection check, which validateKoltukNu still covers
            // when yolcuSayisi is 0 and nothing is picked.
            ileriButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (tekBayanKoltuk > tekBayanKoltukBaslangic && tekBayanKoltuk > maxtekBayanKoltuk) {
                        String uyari = ("Bu otobüste tek bayan sayısı " + maxtekBayanKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!");
                        CreateAlertDialog("Koltuk Seçimi", uyari);
                    } else if (tekBayKoltuk > tekBayKoltukBaslangic && tekBayKoltuk > maxtekBayKoltuk) {
                        String uyari = ("Bu otobüste tek bay sayısı " + maxtekBayKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!");
                        CreateAlertDialog("Koltuk Seçimi", uyari);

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

                        if (validateKoltukNu()) {
                            startActivity(satisSayfaIntent);
                        }
                    }

                }
            });
            //TekBayan sayisinı alıyoruz
            for (int i = 0; i < koltukdDurum.length; i++) {
                // Seeds tekliBayanKoltuk with the same count YanSayisi stores in tekBayanKoltuk:
                // free seats (Durum 0) with DurumYan 1.
                if (Integer.parseInt(koltukdDurum[i][3]) == 1
                        && Integer.parseInt(koltukdDurum[i][2]) == 0) {
                    tekliBayanKoltuk++;
                }
            }
            Log.d("puppet", "tekliBayanKoltuk " + tekliBayanKoltuk);


        }
    }

    /**
     * Compares the number of picked seat numbers with yolcuSayisi; the Integer is unboxed, so this
     * compares values. Example: two seats in koltukNuList and yolcuSayisi 3 shows the alert asking
     * for 3 seats and returns false.
     */
    public boolean validateKoltukNu() {
        if (koltukNuList.size() != yolcuSayisi) {

            CreateAlertDialog("Yolcu Sayısı Sorunu", "Lütfen Yolcu Sayısı Kadar(" + yolcuSayisi.toString() + ") Koltuk Seçiniz!");
            return false;
        } else {

            return true;
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there. Only what == 0 is used, with the new seat XML as obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                KoltukXml = (String) msg.obj;
                populateList(KoltukXml);
                // A new trip makes the old picks meaningless, so the list, the passenger count and
                // the picked count are cleared before the counters are rebuilt. cinsiyet is
                // cleared by the next click, since myClickHandler then sees zero picked seats.
                koltukNuList.clear();
                yolcuSayisi = 0;
                secilenKoltukSayisi = 0;
                YanSayisi();
                // tekliBayanKoltuk restarts from the count YanSayisi just computed.
                tekliBayanKoltuk = tekBayanKoltuk;
                SaatText.setText(SeferSayfa.list.get(SeferPosition).get("saat") + " - " + SeferSayfa.list.get(SeferPosition).get("guzergah"));
                if (SeferPosition != 0) {
                    OncekiSeferText.setText(SeferSayfa.list.get(SeferPosition - 1).get("saat"));

                } else {
                    OncekiSeferText.setText("");
                    OncekiSeferButton.setClickable(false);

                }
                if (SeferPosition != SeferSayfa.SeferSaat.length - 1) {
                    SonrakiSeferText.setText(SeferSayfa.list.get(SeferPosition + 1).get("saat"));

                } else {
                    SonrakiSeferText.setText("");
                    SonrakiSeferText.setClickable(false);

                }
                // A new adapter makes the list query listViewCount again and redraw every row from
                // the new table.
                getListView().setAdapter(new MyCustomAdapter(text, image));
                getListView().setDividerHeight(0);


            }
        }
    };

    /**
     * Joins the picked seat numbers in pick order with a comma and three spaces, for example [3,
     * 7] gives "3,   7"; an empty list gives an empty string.
     */
    public String KoltukNuFunction() {

        String koltuklar = "";
        if (koltukNuList.size() != 0) {
            for (int i = 0; i < koltukNuList.size(); i++) {

                koltuklar += koltukNuList.get(i).toString();
                if (i != koltukNuList.size() - 1)
                    koltuklar += ",   ";
            }
        }
        return koltuklar;

    }

    /**
     * Finds the table row whose KoltukNo equals the first picked seat and takes its price. A value
     * containing a dot loses its last five characters and gets " TL", so "45.5000" becomes "45
     * TL"; a value without a dot is used unchanged. With no picks KoltukFiyat keeps its previous
     * value, "0" at start.
     */
    public void koltukFiyati() {

        if (koltukNuList.size() != 0) {

            for (int i = 0; i < koltukdDurum.length; i++) {
                if (koltukdDurum[i][1].equals(koltukNuList.get(0).toString())) {
                    Integer sira = 0;
                    sira = koltukdDurum[i][4].lastIndexOf(".");
                    if (sira != -1) {
                        KoltukFiyat = (koltukdDurum[i][4].substring(0, koltukdDurum[i][4].length() - 5) + " TL");
                    } else {
                        KoltukFiyat = (koltukdDurum[i][4]);
                    }
                }
            }


        }

    }

    /**
     * Messages are shown through AlertDialogActivity with the extras hataBaslik and hataMesaj, not
     * through a dialog owned by this activity, which lets the worker threads above call this
     * method.
     */
    public void CreateAlertDialog(String hataBaslik, String hataMesaj) {
        Intent intent = new Intent(getApplicationContext(), AlertDialogActivity.class);
        intent.putExtra("hataBaslik", hataBaslik);
        intent.putExtra("hataMesaj", hataMesaj);
        startActivity(intent);
    }

    /**
     * Applies one pick or unpick to the table row given by the view's tag: writes durum into
     * column seciliDurum (5 at every call), writes cinsiyetTipi into column 6 when Bayan is true,
     * adds SeciliSayisi and tekliBayanKoltukKontrol to their counters, copies the count to
     * yolcuSayisi, sets text and background, and adds or removes the seat number in koltukNuList.
     * Example: picking seat 12 with SeciliSayisi 1 and add true from a count of 0 gives 1 picked
     * seat and koltukNuList [12].
     */
    public void KoltukSec(View v, int seciliDurum, String durum, boolean Bayan,
                          String cinsiyetTipi, int imageSetImageIcın, int SeciliSayisi, int tekliBayanKoltukKontrol, boolean add) {
        koltukdDurum[Integer.parseInt(v.getTag().toString())][seciliDurum] = durum;
        if (Bayan == true) {
            koltukdDurum[Integer.parseInt(v.getTag().toString())][6] = cinsiyetTipi;

        }
        secilenKoltukSayisi += SeciliSayisi;
        tekliBayanKoltuk = tekliBayanKoltuk + tekliBayanKoltukKontrol;
        yolcuSayisi = secilenKoltukSayisi;

        // A picked button shows only its picked image; unpicking writes the seat number back as
        // its text.
        if (durum.equals("1")) {
            if (v instanceof Button) {
                ((Button) v).setText("");
            }
        } else if (durum.equals("0")) {
            if (v instanceof Button) {
                ((Button) v).setText(koltukdDurum[Integer.parseInt(v.getTag().toString())][1]);
            }

        }

        v.setBackgroundResource(imageSetImageIcın);
        if (add == true) {
            koltukNuList.add(Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][1]));
        } else if (add == false) {
            // Removal matches entries by seat number, not by list position.
            for (int i = 0; i < koltukNuList.size(); i++) {
                if (koltukNuList.get(i) == Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][1])) {
                    koltukNuList.remove(i);
                }
            }
        }
    }

    /**
     * Seat clicks arrive here with the tag set in getView. Only cells with a positive KoltukNo
     * react, so marker cells are ignored; a free seat is picked or unpicked depending on column 5,
     * and any other Durum gives the occupied-seat alert.
     */
    public void myClickHandler(View v) {

        // Hiç koltuk seçili değilse cinsiyet sıfırlanıyor
        if (secilenKoltukSayisi == 0) {
            // With nothing picked, the gender choice is dropped so the next pick asks again.
            cinsiyet = "0";
        }

        // Seçeceğimiz Koltuk
        // Eğer koltuk seçili değilse içindekileri yapıcaz
        if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][1]) > 0) {
            if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][2]) == 0) {

                if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][5]) == 0) {
                    KoltuguSec(v);
                    Log.d("puoppet", "koltukList: " + koltukNuList.toString());
                }
                // Koltuk Seçiliyse Koltuk Seçimini Kaldırıyacağız
                else {
                    // Unpicks the seat and restores its own look, green for DurumYan 0, pink for 1
                    // and blue for 2, reversing the tekliBayanKoltuk delta that the pick applied.
                    KoltukSeciminiKaldir(v);
                    yolcuSayisi = secilenKoltukSayisi;
                    Log.d("puoppet", "koltukList: " + koltukNuList.toString());

                }

            } else {
                CreateAlertDialog("Koltuk Seçimi", "Seçmiş olduğunuz koltuk doludur. \nLütfen boş koltuk seçimi yapınız.");
            }
        }

    }
    // Amacımız koltuğu tekrar seçilebilir duruma sokmak en önemli iş biri kalktı mı diğeri aynısından var mı burası önemli

    private void KoltukSeciminiKaldir(View v) {
        // Eğer seçilen koltukta Bay Bayan Yoksa direk index cisniyet değiştir.
        if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3]) == 0) {
            // Burada seçmiş olduğumuz koltuk zaten seçilebilir bir koltuk seçim çıkartmamız yeterli
            if (!koltukdDurum[Integer.parseInt(v.getTag().toString())][6].equals("1"))
                KoltukSec(v, 5, "0", false, "", R.drawable.koltukyesil, -1, 0, false);
            // Bu Bölme ile Çiftlerden tekliye çekilmesini sağlıyoruz
            else if (koltukdDurum[Integer.parseInt(v.getTag().toString())][6].equals("1")) {
                // Finds the seat's column by testing tag == i * 5 + k for each row i. Columns 0
                // and 1 check each other, as do columns 3 and 4. Unpicking a Bayan-marked seat
                // whose partner is also Bayan-marked adds one lone seat back, since the partner
                // sits alone again; otherwise the count drops by one.
                for (int i = 0; i < koltukdDurum.length; i++) {
                    //1. dizi girdi 1,2 arası kalkan yolcu sadece onların mantığı yukarı doğru geldiklerinde 3 e geçiyor
                    //Aşağı geldiklerinde 3-1-2 ye geçiyor
                    if (Integer.parseInt(v.getTag().toString()) == i * 5) {
                        //Şoför Kısmını kontrol etmek
                        if (koltukdDurum[1][1].equals("-1")) {
                            // When the first row's second cell has KoltukNo -1, column 0 is
                            // unpicked with no counter change, matching the pick path, which also
                            // uses 0 in that case.
                            KoltukSec(v, 5, "0", true, "0", R.drawable.koltukyesil, -1, 0, false);
                        } else if ((koltukdDurum[Integer.parseInt(v.getTag().toString()) + 1][6]).equals("1")) {
                            KoltukSec(v, 5, "0", true, "0", R.drawable.koltukyesil, -1, 1, false);
                        } else {
                            KoltukSec(v, 5, "0", true, "0", R.drawable.koltukyesil, -1, -1, false);

                        }
                    }
                    //2 İle 3 arasındaki koltukları ayırıyoruz
                    else if (Integer.parseInt(v.getTag().toString()) == i * 5 + 1) {
                        if ((koltukdDurum[Integer.parseInt(v.getTag().toString()) - 1][6]).equals("1")) {
                            KoltukSec(v, 5, "0", true, "0", R.drawable.koltukyesil, -1, 1, false);
                        } else {
                            KoltukSec(v, 5, "0", true, "0", R.drawable.koltukyesil, -1, -1, false);

                        }
                    }
                    //Bayan 4 3 e 4 ün yanındayken bakıyoruz
                    else if (Integer.parseInt(v.getTag().toString()) == i * 5 + 3) {
                        if ((koltukdDurum[Integer.parseInt(v.getTag().toString()) + 1][6]).equals("1")) {
                            KoltukSec(v, 5, "0", true, "0", R.drawable.koltukyesil, -1, 1, false);
                        } else {
                            KoltukSec(v, 5, "0", true, "0", R.drawable.koltukyesil, -1, -1, false);

                        }
                    }
                    //Bayan 4 Aşağı inerken Bayan 1 i üste çıkartıyoruz
                    else if (Integer.parseInt(v.getTag().toString()) == i * 5 + 4) {
                        if ((koltukdDurum[Integer.parseInt(v.getTag().toString()) - 1][6]).equals("1")) {
                            KoltukSec(v, 5, "0", true, "0", R.drawable.koltukyesil, -1, 1, false);
                        } else {
                            KoltukSec(v, 5, "0", true, "0", R.drawable.koltukyesil, -1, -1, false);

                        }
                    }

                }

            }
        }
        // Indexteki cinsiyet burda değil başkasındayken bunu değiştiriyoruz
        else if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3]) == 1) {
            //PEMBE KOLTUK
            KoltukSec(v, 5, "0", true, "0", R.drawable.koltukpembe, -1, 1, false);
        } else if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3]) == 2) {
            // DurumYan 1 seats are picked with -1 and unpicked with +1 on tekliBayanKoltuk;
            // DurumYan 2 seats leave it unchanged in both directions.
            KoltukSec(v, 5, "0", false, "", R.drawable.koltukmavi, -1, 0, false);
        }
    }

    // DurumYan değeri 0 ise yanda yolcu yok, 1 ise yanda bayan (pembe), 2 ise yanda bay (mavi) var

    private void KoltuguSec(View v) {
        // Pick path: refuses a sixth seat, then requires the new seat's price to equal that of the
        // first picked seat, then asks for the gender if none is chosen, and finally applies the
        // rules for the seat's DurumYan with the current cinsiyet.
        if (secilenKoltukSayisi >= 5) {
            CreateAlertDialog("Koltuk Seçimi",
                    "Tek seferde en fazla 5 koltuk seçebilirsiniz.");
        } else {
            //Koltuk fiyatı kontrolü yapıcaz
            if (koltukNuList.size() >= 1) {
                String koltukFiyat = null;
                for (int i = 0; i < koltukdDurum.length; i++) {
                    // Öncelikle Koltuk No'nun Bir Listede Bulunup Bulunmadıgını Aramak
                    if (koltukdDurum[i][1].equals(koltukNuList.get(0).toString())) {
                        // Koltuk no bulduktan sonra ilk seçtiğiniz koltuğu fiyatını ekklemek
                        koltukFiyat = koltukdDurum[i][4].toString();
                        // Prices are compared as the strings from the XML, so two spellings of one
                        // amount count as different prices.
                        if (!koltukdDurum[Integer.parseInt(v.getTag().toString())][4].toString().equals(koltukFiyat)) {
                            CreateAlertDialog("Koltuk Seçimi", "Lütfen aynı fiyat tipinden koltuk seçiniz. Tek olan koltuklar özel fiyata tabidir. ");
                            return;
                        }
                    }
                }

            }
            // The first pick of a selection goes through CinsiyetSec, which performs the pick
            // itself once a button is chosen.
            if (cinsiyet.equals("0")) {
                CinsiyetSec(v);
            } else {
                if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3]) == 0) {
                    if (cinsiyet.equals("2")) {
                        // A "2" pick on a DurumYan 0 seat never changes tekliBayanKoltuk.
                        KoltukSec(v, 5, "1", false, "", R.drawable.koltuksecilibay, 1, 0, true);

                    } else if (cinsiyet.equals("1")) {
                        // For a "1" pick the column decides which neighbour is checked: column 0
                        // looks at tag+1, column 1 at tag-1, column 3 at tag+1, column 4 at tag-1.
                        // A Bayan-marked neighbour turns a lone seat into a pair (-1); otherwise a
                        // new lone seat needs tekliBayanKoltuk at most maxtekBayanKoltuk - 1. With
                        // limit 3, a count of 2 passes and becomes 3, while a count of 3 shows
                        // maxBayanMsg.
                        for (int i = 0; i < koltukdDurum.length; i++) {
                            if (Integer.parseInt(v.getTag().toString()) == i * 5) {


                                // If the first row's second cell has KoltukNo -1, column 0 is
                                // picked with no counter change.
                                if (koltukdDurum[1][1].equals("-1")) {
                                    KoltukSec(v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, 0, true);
                                } else if ((koltukdDurum[Integer.parseInt(v.getTag().toString()) + 1][6]).equals("1")) {
                                    KoltukSec(v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, -1, true);
                                } else if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1) {
                                    KoltukSec(v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, 1, true);

                                } else {
                                    CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
                                }
                            } else if (Integer.parseInt(v.getTag().toString()) == i * 5 + 1) {
                                if ((koltukdDurum[Integer.parseInt(v.getTag().toString()) - 1][6]).equals("1")) {


                                    KoltukSec(v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, -1, true);
                                } else if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1) {

                                    KoltukSec(v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, 1, true);

                                } else {
                                    CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
                                }
                            } else if (Integer.parseInt(v.getTag().toString()) == i * 5 + 3) {
                                if ((koltukdDurum[Integer.parseInt(v.getTag().toString()) + 1][6]).equals("1")) {
                                    KoltukSec(v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, -1, true);
                                } else if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1) {
                                    KoltukSec(v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, 1, true);

                                } else {
                                    CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
                                }
                            } else if (Integer.parseInt(v.getTag().toString()) == i * 5 + 4) {
                                if ((koltukdDurum[Integer.parseInt(v.getTag().toString()) - 1][6]).equals("1")) {


                                    KoltukSec(v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, -1, true);
                                } else if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1) {
                                    KoltukSec(v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, 1, true);
                                } else {
                                    CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
                                }

                            }
                        }

                    }
                } else if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3]) == 2) {
                    // DurumYan 2 seats accept only "2" picks, and DurumYan 1 seats below accept
                    // only "1" picks, which lower tekliBayanKoltuk by one.
                    if (cinsiyet.equals("2")) {
                        KoltukSec(v, 5, "1", false, "", R.drawable.koltuksecilibay, 1, 0, true);
                    } else if (cinsiyet.equals("1")) {
                        CreateAlertDialog("Koltuk Seçimi",
                                "Bu koltuk \n bay yolcularımız tarafından seçilebilir.");
                    }
                } else if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3]) == 1) {
                    if (cinsiyet.equals("2")) {
                        CreateAlertDialog("Koltuk Seçimi",
                                "Bu koltuk \n bayan yolcularımız tarafından seçilebilir.");
                    } else if (cinsiyet.equals("1")) {
                        KoltukSec(v, 5, "1", false, "", R.drawable.koltuksecilibayan, 1, -1, true);

                    }
                }
            }
        }
    }

    /**
     * Opens the gender dialog for the clicked seat. Each button stores cinsiyet and then runs the
     * pick rules for that value, so the pick happens inside the listener after this method has
     * returned; closing the dialog another way picks nothing and leaves cinsiyet at "0". show()
     * comes before setContentView because AlertDialog installs its own content when first shown.
     */
    private void CinsiyetSec(final View v) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();

        window.setContentView(R.layout.alertcinsiyetdialog);

        LinearLayout dialogButtonBay = (LinearLayout) dialog.findViewById(R.id.dialogButtonBay);

        LinearLayout dialogButtonBayan = (LinearLayout) dialog.findViewById(R.id.dialogButtonBayan);


        dialogButtonBay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cinsiyet = "2";
                dialog.dismiss();
                // This runs while cinsiyet is "0", which means no seat is picked yet, so neither
                // button needs to check a neighbour's column 6.
                if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3]) == 0) {
                    KoltukSec(v, 5, "1", false, "", R.drawable.koltuksecilibay, 1, 0, true);
                }
                // This if is not chained to the one above, but a DurumYan 0 seat fails it, so each
                // click picks at most once.
                if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3]) == 2) {
                    KoltukSec(v, 5, "1", false, "", R.drawable.koltuksecilibay, 1, 0, true);
                }
                //Bay cinsiyette yanı bayan olan koltuk seçilemiyor
                else if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3]) == 1) {
                    CreateAlertDialog("Koltuk Seçimi",
                            "Bu koltuk \n bayan yolcularımız tarafından seçilebilir.");
                }

            }
        });
        dialogButtonBayan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cinsiyet = "1";
                dialog.dismiss();
                // Bayan cinsiyetinde bunu yapıyoruz
                if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3]) == 0) {

                    // With the first row's second cell at KoltukNo -1, column 0 is picked with no
                    // counter change, while columns 3 and 4 need room under the lone-seat limit.
                    if (koltukdDurum[1][1].equals("-1")) {
                        for (int i = 0; i < koltukdDurum.length; i++) {
                            if (Integer.parseInt(v.getTag().toString()) == i * 5) {

                                KoltukSec(v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, 0, true);

                            } else if (Integer.parseInt(v.getTag().toString()) == i * 5 + 3) {
                                if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1) {
                                    KoltukSec(v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, 1, true);

                                } else {
                                    CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
                                }
                            } else if (Integer.parseInt(v.getTag().toString()) == i * 5 + 4) {
                                if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1) {
                                    KoltukSec(v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, 1, true);

                                } else {
                                    CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);

                                }
                            }

                        }

                    } else {
                        // Otherwise every pick here counts as a new lone seat and needs
                        // tekliBayanKoltuk at most maxtekBayanKoltuk - 1.
                        if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1) {
                            KoltukSec(v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, 1, true);
                        } else {
                            CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);


                        }
                    }
                } else if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3]) == 2) {
                    // yanı bay olan koltuk bayan yolcuya verilmiyor

                    CreateAlertDialog("Koltuk Seçimi",
                            "Bu koltuk \n bay yolcularımız tarafından seçilebilir.");
                } else if (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3]) == 1) {
                    // A DurumYan 1 seat takes a "1" pick and lowers the counter by one, as in
                    // KoltuguSec.
                    KoltukSec(v, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, -1, true);
                }
            }
        });


        dialog.show();


    }

    /**
     * Recounts from koltukdDurum: tekBayanKoltuk becomes the number of free seats with DurumYan 1
     * and tekBayKoltuk the number with DurumYan 2, and each baseline is set to its count. A
     * non-numeric Durum or DurumYan in the first pass shows the load-error alert instead of
     * throwing.
     */
    public void YanSayisi() {
        tekBayanKoltuk = 0;

        try {
            for (int i = 0; i < koltukdDurum.length; i++) {
                if (Integer.parseInt(koltukdDurum[i][3]) == 1
                        && Integer.parseInt(koltukdDurum[i][2]) == 0) {
                    tekBayanKoltuk++;
                }
            }
            Log.d("puppet", "tekBayanKoltuk " + tekBayanKoltuk);
            Log.d("puppet", "tekBayanKoltukBaslangic " + tekBayanKoltukBaslangic);
        } catch (NumberFormatException n) {
            n.printStackTrace();
            CreateAlertDialog("HATA OLUŞTU",
                    "Sayfa yüklenirken hata oluştu, lütfen tekrar deneyiniz");
        }
        // Baselines are taken right after counting, so the button checks that compare a count with
        // its baseline pass until the count grows.
        tekBayanKoltukBaslangic = tekBayanKoltuk;
        tekBayKoltuk = 0;
        Integer BayanKoltuklarıngeriSayisi = 0;
        // When Ara.BayanSonKoltukSayi is "0", the last five table entries, the final row of the
        // plan, are left out of the Bay count; with 50 entries only indexes 0 to 44 are scanned.
        if (Ara.BayanSonKoltukSayi.equals("0"))
            BayanKoltuklarıngeriSayisi = 5;
        for (int i = 0; i < koltukdDurum.length - BayanKoltuklarıngeriSayisi; i++) {
            if (Integer.parseInt(koltukdDurum[i][3]) == 2
                    && Integer.parseInt(koltukdDurum[i][2]) == 0) {

                //eğer xml den gelen değer var ise döngü bunlara düşerse en arkayı bay bayana satma
                if (bayanaSatilamayacakKoltuk != null && bayanaSatilamayacakKoltuk.length > 0) {
                    // A seat listed in bayanaSatilamayacakKoltuk is decremented here and
                    // incremented below, so it adds nothing; a number listed twice would subtract
                    // one more than it adds.
                    for (Integer j = 0; j < bayanaSatilamayacakKoltuk.length; j++) {
                        if (koltukdDurum[i][1].equals(bayanaSatilamayacakKoltuk[j])) {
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
     * Maps a state name to a position in image. A seat whose KoltukNo is in koltukNuList first
     * gets the picked look for the current cinsiyet, 5 for "1" and 4 for "2", so picks stay
     * visible when rows are rebuilt; with cinsiyet "0" it falls through to the state name. Every
     * name passed by getView is listed here, and an unlisted one returns -1.
     */
    public int getImageIndex(String durum, int i) {
        for (int j = 0; j < koltukNuList.size(); j++) {

            if (Integer.parseInt(koltukNuList.get(j).toString()) == Integer.parseInt(koltukdDurum[i][1])) {
                if (cinsiyet == "1")
                    return 5;
                else if (cinsiyet == "2")
                    return 4;
            }
        }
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

        return -1;
    }

    //POST TEXT
    public String postdata(String urlString, String text) {
        // Posts text as text/xml to urlString and returns the body, with each line ended by the
        // platform line separator. Any exception, from a malformed URL to a read error, returns
        // "a" instead of throwing.
        URL url;
        String response = "";
        try {
            url = new URL(urlString);

            URLConnection conn = url.openConnection();
            conn.setRequestProperty("Content-type", "text/xml");
            // setDoOutput(true) makes the connection send a request body; for an HTTP URL this
            // switches the method to POST.
            conn.setDoOutput(true);

            OutputStreamWriter wr = new OutputStreamWriter(
                    conn.getOutputStream());
            wr.write(text);
            wr.flush();

            BufferedReader rd = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            String line;
            StringBuffer sb = new StringBuffer();
            String NL = System.getProperty("line.separator");
            while ((line = rd.readLine()) != null) {
                sb.append(line + NL);
            }
            response = sb.toString();
            wr.close();
            rd.close();

        } catch (Exception e) {
            response = "a";
            return response;

        }

        return response;
    }

    //Xml Okuma

    public static String getCharacterDataFromElement(Element e) {
        // Returns the text of the element's first child when that child is character data, text or
        // CDATA, and "?" for an empty element or one whose first child is an element. A null
        // element throws, which in populateList leads to the load-failure path.
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "?";
    }
    //Sayfa Fonksiyonları

    public int listViewCount() {
        // Re-parses KoltukXml on each call and returns the Koltuk count divided by 5 with integer
        // division, so 47 elements give 9 rows and the last 2 are not shown. Any parse error, such
        // as the empty KoltukXml left by a failed load, gives 0.
        try {


            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(KoltukXml));
            Document doc = db.parse(is);

            NodeList koltuk = doc.getElementsByTagName("Koltuk");


            return koltuk.getLength() / 5;
        } catch (Exception e) {
            return 0;
        }
    }

    //XML-Coltuk Okuma
    private void populateList(String KoltukXml) {

        //Xml-Seferler
        try {
            // Sefer elements fill the trip fields and the preferences, and Koltuk elements fill
            // koltukdDurum, which is allocated with one row per Koltuk before either loop. With
            // several Sefer elements the last one's values remain.
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            {

                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(KoltukXml));
                int i = 0;
                Document doc = db.parse(is);

                NodeList koltuk = doc.getElementsByTagName("Koltuk");
                // Columns 5 and 6 are set to "0" in the loop below; the other five columns are
                // copied from each element's child tags.
                koltukdDurum = new String[koltuk.getLength()][7];

                NodeList sefer = doc.getElementsByTagName("Sefer");


                for (i = 0; i < sefer.getLength(); i++) {

                    Element product = (Element) sefer.item(i);

                    Element _var = (Element) product.getElementsByTagName("KalkisAdi").item(0);
                    KalkisSehir = getCharacterDataFromElement(_var).toString();

                    Element _Varis = (Element) product.getElementsByTagName("VarisAdi").item(0);
                    VarisSehir = getCharacterDataFromElement(_Varis).toString();

                    Element TcZorunluZorunlu = (Element) product.getElementsByTagName("SubeSatistaTcKimlikNoYazmakZorunlu").item(0);
                    TcZorunlu = getCharacterDataFromElement(TcZorunluZorunlu).toString();

                    Element TarihTag = (Element) product.getElementsByTagName("InternetTarihSaat").item(0);
                    // Tarih takes characters 0 to 10 and Saat characters 11 to 15 of
                    // InternetTarihSaat; a value shorter than 16 characters throws and ends the
                    // parse.
                    Tarih = getCharacterDataFromElement(TarihTag).toString().substring(0, 11);
                    Element SaatTag = (Element) product.getElementsByTagName("InternetTarihSaat").item(0);
                    Saat = getCharacterDataFromElement(SaatTag).toString().substring(11, 16);
                    Element maxRezerveTarihTag = (Element) product.getElementsByTagName("MaximumRezerveTarihiSaati").item(0);
                    maxRezerveTarih = getCharacterDataFromElement(maxRezerveTarihTag).toString();

                    Element YolcuUyePuanToplam = (Element) product.getElementsByTagName("YolcuUyePuanToplam").item(0);
                    YolcuUyePuanToplamString = getCharacterDataFromElement(YolcuUyePuanToplam).toString();
                    Element YolcuUyePuanCarpan = (Element) product.getElementsByTagName("YolcuUyePuanCarpan").item(0);
                    YolcuUyePuanCarpanString = getCharacterDataFromElement(YolcuUyePuanCarpan).toString();
                    // commit() writes synchronously, so both values are stored before this method
                    // goes on.
                    mPrefsEditor.putString("FixUyePuan", YolcuUyePuanToplamString);
                    mPrefsEditor.putString("FixUyeCarpan", YolcuUyePuanCarpanString);
                    mPrefsEditor.commit();

                    Element OtobusTipIkinciKatSira = (Element) product.getElementsByTagName("OtobusTipIkinciKatSira").item(0);
                    OtobusIkinciKatSira = Integer.parseInt(getCharacterDataFromElement(OtobusTipIkinciKatSira).toString());

                    Element MaximumBosBayanYaniSayisi = (Element) product.getElementsByTagName("MaximumBosBayanYaniSayisi").item(0);
                    maxtekBayanKoltuk = Integer.parseInt(getCharacterDataFromElement(MaximumBosBayanYaniSayisi).toString());
                    // A limit of 0 from the server is stored as 50, and the limit message is built
                    // from the stored value.
                    if (maxtekBayanKoltuk == 0) {
                        maxtekBayanKoltuk = 50;
                    }
                    Log.d("puppet", "MaximumBosBayanYaniSayisi " + maxtekBayanKoltuk);

                    maxBayanMsg = "Lütfen en fazla " + maxtekBayanKoltuk + " adet tekli bayan koltuğu olacak şekilde koltuk seçimi yapınız.";
                    Element MaximumBosBayYaniSayisi = (Element) product.getElementsByTagName("MaximumBosBayYaniSayisi").item(0);
                    maxtekBayKoltuk = Integer.parseInt(getCharacterDataFromElement(MaximumBosBayYaniSayisi).toString());
                    if (maxtekBayKoltuk == 0) {
                        maxtekBayKoltuk = 50;
                    }
                    Element HatNuTag = (Element) product.getElementsByTagName("HatNo").item(0);
                    HatNu = getCharacterDataFromElement(HatNuTag).toString();
                    Element KalkisTerminalAdiSaatleriTag = (Element) product.getElementsByTagName("KalkisTerminalAdiSaatleri").item(0);

                    // Optional tags are counted first, because a missing element would be null and
                    // throw in getCharacterDataFromElement; every other tag read here must exist.
                    if (product.getElementsByTagName("KalkisTerminalAdiSaatleri").getLength() != 0)
                        KalkisTerminalAdiSaatleri = getCharacterDataFromElement(KalkisTerminalAdiSaatleriTag).toString();

                    Element OtobusBayanSatilamayacakKoltuklar = (Element) product.getElementsByTagName("OtobusBayanSatilamayacakKoltuklar").item(0);

                    // Numbers are split on commas without trimming, so each must match KoltukNo
                    // exactly as written.
                    if (product.getElementsByTagName("OtobusBayanSatilamayacakKoltuklar").getLength() != 0)
                        bayanaSatilamayacakKoltuk = getCharacterDataFromElement(OtobusBayanSatilamayacakKoltuklar).toString().split(",");

                }
                // ListViewCount keeps the row count that getView uses to find the last row.
                ListViewCount = koltuk.getLength() / 5;

                // No complete row means no usable plan: one alert and finish, guarded by
                // hataVerildi. The loop below still fills whatever Koltuk elements exist.
                if (ListViewCount <= 0 && hataVerildi == false) {
                    CreateAlertDialog("HATA OLUŞTU",
                            "Otobüs bilgileri alınamadı, lütfen tekrar deneyiniz.");
                    hataVerildi = true;
                    finish();
                }

                // Row i of koltukdDurum matches the i-th Koltuk element, which getView addresses
                // as position * 5 + column.
                for (i = 0; i < koltuk.getLength(); i++) {

                    Element product = (Element) koltuk.item(i);

                    Element _var = (Element) product.getElementsByTagName("KoltukStr").item(0);
                    koltukdDurum[i][0] = getCharacterDataFromElement(_var).toString();
                    koltukdDurum[i][5] = "0";
                    koltukdDurum[i][6] = "0";
                    Element _koltukNu = (Element) product.getElementsByTagName("KoltukNo").item(0);
                    koltukdDurum[i][1] = getCharacterDataFromElement(_koltukNu).toString();


                    Element _Durum = (Element) product.getElementsByTagName("Durum").item(0);
                    koltukdDurum[i][2] = getCharacterDataFromElement(_Durum).toString();

                    Element Durum_Yan = (Element) product.getElementsByTagName("DurumYan").item(0);
                    koltukdDurum[i][3] = getCharacterDataFromElement(Durum_Yan).toString();

                    Element Fiyat = (Element) product.getElementsByTagName("KoltukFiyatiInternet").item(0);
                    koltukdDurum[i][4] = getCharacterDataFromElement(Fiyat).toString();

                }
            }
        } catch (Exception e) {
            // Any failure leaves an empty table and an empty KoltukXml, so listViewCount returns 0
            // and the list shows no rows. this. is needed because the parameter has the same name
            // as the field.
            CreateAlertDialog("HATA OLUŞTU",
                    "Koltuk bilgileri alınamadı , tekrar deneyin.");
            koltukdDurum = new String[0][7];
            this.KoltukXml = "";

        }


    }


    /**
     * Parses mdate as dd.MM.yyyy HH:mm:ss in the default time zone and returns true only if that
     * moment is now or later; a null or unparsable value returns false.
     */
    public static Boolean convertFromStringToDateTimeCompare(String mdate) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        Date rezervasyonTarih = null;
        try {
            rezervasyonTarih = dateFormat.parse(mdate);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Date now = new Date();

        if (rezervasyonTarih == null) {
            return false;
        } else if (now.compareTo(rezervasyonTarih) > 0) {
            return false;
        }


        return true;
    }

    /**
     * Shows the plan as listViewCount() rows, each a koltuklist layout with five seat buttons
     * drawn from koltukdDurum. Rows carry no item object, so getItem returns null and the position
     * serves as the id.
     */
    class MyCustomAdapter extends BaseAdapter {
        String[] data_text = null;
        int[] data_image = null;

        MyCustomAdapter() {
        }

        MyCustomAdapter(String[] text, int[] image) {
            this.data_text = text;
            this.data_image = image;

        }

        @Override
        public int getCount() {

            //liste satır sayısı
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

        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and ignores convertView, so every button gets its tag,
            // background and text from the table afresh.
            View row = getLayoutInflater().inflate(R.layout.koltuklist, parent, false);


            Button arkaButton = (Button) row.findViewById(R.id.ImageButtonArka);
            Button onButton = (Button) row.findViewById(R.id.ImageButtonOn);
            Button koltuk1Button = (Button) row.findViewById(R.id.ImageButton1);
            Button koltuk2Button = (Button) row.findViewById(R.id.ImageButton2);
            Button koltuk3Button = (Button) row.findViewById(R.id.ImageButton3);
            Button koltuk4Button = (Button) row.findViewById(R.id.ImageButton4);
            Button koltuk5Button = (Button) row.findViewById(R.id.ImageButton5);

            // The bus front image appears only on row 0 and the rear image only on row
            // ListViewCount - 1; other rows hide those buttons.
            if (position != 0) {
                onButton.setVisibility(View.GONE);
            } else {
                onButton.setBackgroundResource(R.drawable.otobuson);
            }

            if (position != ListViewCount - 1) {
                arkaButton.setVisibility(View.GONE);
            } else {
                arkaButton.setBackgroundResource(R.drawable.otobusarka);
            }


            // Each button's tag is its koltukdDurum index, position * 5 + column, which
            // myClickHandler and the pick code read back; row 3 gives tags 15 to 19.
            koltuk1Button.setTag(position * 5);
            // A free cell (Durum 0) with a negative KoltukNo is a marker drawn by its KoltukStr
            // code, KO, KA, PI, MA or SA, and any other code keeps the layout's own background. A
            // free seat is coloured by DurumYan, and a non-zero Durum is drawn as Dolu.
            if (Integer.parseInt(koltukdDurum[position * 5][2]) == 0) {
                if (Integer.parseInt(koltukdDurum[position * 5][1]) < 0) {
                    switch (koltukdDurum[position * 5][0]) {

                        //BELİRTEÇ GELME DURUMU
                        case "KO":
                            koltuk1Button.setBackgroundResource(data_image[getImageIndex("Koridor", (int) koltuk1Button.getTag())]);
                            break;
                        case "KA":
                            koltuk1Button.setBackgroundResource(data_image[getImageIndex("ka", (int) koltuk1Button.getTag())]);

                            break;
                        case "PI":
                            koltuk1Button.setBackgroundResource(data_image[getImageIndex("pi", (int) koltuk1Button.getTag())]);

                            break;
                        case "MA":

                            koltuk1Button.setBackgroundResource(data_image[getImageIndex("ma", (int) koltuk1Button.getTag())]);
                            break;
                        case "SA":

                            koltuk1Button.setBackgroundResource(data_image[getImageIndex("sa", (int) koltuk1Button.getTag())]);
                            break;

                    }
                }
                else if (Integer.parseInt(koltukdDurum[position * 5][3]) == 0) {
                    koltuk1Button.setBackgroundResource(data_image[getImageIndex("YanBos", (int) koltuk1Button.getTag())]);
                } else if (Integer.parseInt(koltukdDurum[position * 5][3]) == 1) {
                    koltuk1Button.setBackgroundResource(data_image[getImageIndex("YanBayan", (int) koltuk1Button.getTag())]);
                } else if (Integer.parseInt(koltukdDurum[position * 5][3]) == 2) {
                    koltuk1Button.setBackgroundResource(data_image[getImageIndex("YanBay", (int) koltuk1Button.getTag())]);
                }
            } else {
                koltuk1Button.setBackgroundResource(data_image[getImageIndex("Dolu", (int) koltuk1Button.getTag())]);
            }


            koltuk2Button.setTag(position * 5 + 1);


            // Only positive seat numbers become button text, so marker cells stay blank.
            if (Integer.parseInt(koltukdDurum[position * 5][1]) > 0) {
                koltuk1Button.setText(koltukdDurum[position * 5][1].toString());
            }
            //Data eksi ise belirteç (koridor, kapı vb.) resmini veriyoruz.
            if (Integer.parseInt(koltukdDurum[position * 5 + 1][2]) == 0) {
                if (Integer.parseInt(koltukdDurum[position * 5 + 1][1]) < 0) {
                    switch (koltukdDurum[position * 5 + 1][0]) {
                        case "KO":
                            koltuk2Button.setBackgroundResource(data_image[getImageIndex("Koridor", (int) koltuk2Button.getTag())]);
                            break;
                        case "KA":
                            koltuk2Button.setBackgroundResource(data_image[getImageIndex("ka", (int) koltuk2Button.getTag())]);
                            break;
                        case "PI":
                            koltuk2Button.setBackgroundResource(data_image[getImageIndex("pi", (int) koltuk2Button.getTag())]);
                            break;
                        case "MA":

                            koltuk2Button.setBackgroundResource(data_image[getImageIndex("ma", (int) koltuk2Button.getTag())]);
                            break;
                        case "SA":

                            koltuk2Button.setBackgroundResource(data_image[getImageIndex("sa", (int) koltuk2Button.getTag())]);
                            break;

                    }
                } else if (Integer.parseInt(koltukdDurum[position * 5 + 1][3]) == 0) {
                    koltuk2Button.setBackgroundResource(data_image[getImageIndex("YanBos", (int) koltuk2Button.getTag())]);
                } else if (Integer.parseInt(koltukdDurum[position * 5 + 1][3]) == 1) {
                    koltuk2Button.setBackgroundResource(data_image[getImageIndex("YanBayan", (int) koltuk2Button.getTag())]);
                } else if (Integer.parseInt(koltukdDurum[position * 5 + 1][3]) == 2) {
                    koltuk2Button.setBackgroundResource(data_image[getImageIndex("YanBay", (int) koltuk2Button.getTag())]);
                }
            } else {
                koltuk2Button.setBackgroundResource(data_image[getImageIndex("Dolu", (int) koltuk2Button.getTag())]);
            }

            koltuk3Button.setTag(position * 5 + 2);

            if (Integer.parseInt(koltukdDurum[position * 5 + 1][1]) > 0) {
                koltuk2Button.setText(koltukdDurum[position * 5 + 1][1].toString());
            }


            if (Integer.parseInt(koltukdDurum[position * 5 + 2][2]) == 0) {
                if (Integer.parseInt(koltukdDurum[position * 5 + 2][1]) < 0) {
                    switch (koltukdDurum[position * 5 + 2][0]) {

                        case "KO":
                            koltuk3Button.setBackgroundResource(data_image[getImageIndex("Koridor", (int) koltuk3Button.getTag())]);
                            break;
                        case "KA":
                            koltuk3Button.setBackgroundResource(data_image[getImageIndex("ka", (int) koltuk3Button.getTag())]);
                            break;
                        case "PI":
                            koltuk3Button.setBackgroundResource(data_image[getImageIndex("pi", (int) koltuk3Button.getTag())]);
                            break;
                        case "MA":

                            koltuk3Button.setBackgroundResource(data_image[getImageIndex("ma", (int) koltuk3Button.getTag())]);
                            break;
                        case "SA":

                            koltuk3Button.setBackgroundResource(data_image[getImageIndex("sa", (int) koltuk3Button.getTag())]);
                            break;

                    }
                } else if (Integer.parseInt(koltukdDurum[position * 5 + 2][3]) == 0) {
                    koltuk3Button.setBackgroundResource(data_image[getImageIndex("YanBos", (int) koltuk3Button.getTag())]);
                } else if (Integer.parseInt(koltukdDurum[position * 5 + 2][3]) == 1) {
                    koltuk3Button.setBackgroundResource(data_image[getImageIndex("YanBayan", (int) koltuk3Button.getTag())]);
                } else if (Integer.parseInt(koltukdDurum[position * 5 + 2][3]) == 2) {
                    koltuk3Button.setBackgroundResource(data_image[getImageIndex("YanBay", (int) koltuk3Button.getTag())]);
                }
            } else {
                koltuk3Button.setBackgroundResource(data_image[getImageIndex("Dolu", (int) koltuk3Button.getTag())]);
            }

            //Koltuk 3 Ayarlarını Yapıcaz

            koltuk4Button.setTag(position * 5 + 3);
            if (Integer.parseInt(koltukdDurum[position * 5 + 2][1]) > 0) {
                koltuk3Button.setText(koltukdDurum[position * 5 + 2][1].toString());
            }

            if (Integer.parseInt(koltukdDurum[position * 5 + 3][2]) == 0) {
                if (Integer.parseInt(koltukdDurum[position * 5 + 3][1]) < 0) {
                    switch (koltukdDurum[position * 5 + 3][0]) {

                        case "KO":
                            koltuk4Button.setBackgroundResource(data_image[getImageIndex("Koridor", (int) koltuk4Button.getTag())]);
                            break;
                        case "KA":
                            koltuk4Button.setBackgroundResource(data_image[getImageIndex("ka", (int) koltuk4Button.getTag())]);
                            break;
                        case "PI":
                            koltuk4Button.setBackgroundResource(data_image[getImageIndex("pi", (int) koltuk4Button.getTag())]);
                            break;
                        case "MA":

                            koltuk4Button.setBackgroundResource(data_image[getImageIndex("ma", (int) koltuk4Button.getTag())]);
                            break;
                        case "SA":

                            koltuk4Button.setBackgroundResource(data_image[getImageIndex("sa", (int) koltuk4Button.getTag())]);
                            break;

                    }
                } else if (Integer.parseInt(koltukdDurum[position * 5 + 3][3]) == 0) {
                    koltuk4Button.setBackgroundResource(data_image[getImageIndex("YanBos", (int) koltuk4Button.getTag())]);
                } else if (Integer.parseInt(koltukdDurum[position * 5 + 3][3]) == 1) {
                    koltuk4Button.setBackgroundResource(data_image[getImageIndex("YanBayan", (int) koltuk4Button.getTag())]);
                } else if (Integer.parseInt(koltukdDurum[position * 5 + 3][3]) == 2) {
                    koltuk4Button.setBackgroundResource(data_image[getImageIndex("YanBay", (int) koltuk4Button.getTag())]);
                }
            } else {
                koltuk4Button.setBackgroundResource(data_image[getImageIndex("Dolu", (int) koltuk4Button.getTag())]);
            }

            if (Integer.parseInt(koltukdDurum[position * 5 + 3][1]) > 0) {
                koltuk4Button.setText(koltukdDurum[position * 5 + 3][1].toString());
            }

            //Koltuk 5 Ayarlarını Yapıyoruz

            koltuk5Button.setTag(position * 5 + 4);
            if (Integer.parseInt(koltukdDurum[position * 5 + 4][2]) == 0) {
                if (Integer.parseInt(koltukdDurum[position * 5 + 4][1]) < 0) {
                    switch (koltukdDurum[position * 5 + 4][0]) {

                        case "KO":
                            koltuk5Button.setBackgroundResource(data_image[getImageIndex("Koridor", (int) koltuk5Button.getTag())]);
                            break;
                        case "KA":
                            koltuk5Button.setBackgroundResource(data_image[getImageIndex("ka", (int) koltuk5Button.getTag())]);
                            break;
                        case "PI":
                            koltuk5Button.setBackgroundResource(data_image[getImageIndex("pi", (int) koltuk5Button.getTag())]);
                            break;
                        case "MA":

                            koltuk5Button.setBackgroundResource(data_image[getImageIndex("ma", (int) koltuk5Button.getTag())]);
                            break;
                        case "SA":

                            koltuk5Button.setBackgroundResource(data_image[getImageIndex("sa", (int) koltuk5Button.getTag())]);
                            break;

                    }
                } else if (Integer.parseInt(koltukdDurum[position * 5 + 4][3]) == 0) {
                    koltuk5Button.setBackgroundResource(data_image[getImageIndex("YanBos", (int) koltuk5Button.getTag())]);
                } else if (Integer.parseInt(koltukdDurum[position * 5 + 4][3]) == 1) {
                    koltuk5Button.setBackgroundResource(data_image[getImageIndex("YanBayan", (int) koltuk5Button.getTag())]);
                } else if (Integer.parseInt(koltukdDurum[position * 5 + 4][3]) == 2) {
                    koltuk5Button.setBackgroundResource(data_image[getImageIndex("YanBay", (int) koltuk5Button.getTag())]);
                }
            } else {
                koltuk5Button.setBackgroundResource(data_image[getImageIndex("Dolu", (int) koltuk5Button.getTag())]);
            }

            if (Integer.parseInt(koltukdDurum[position * 5 + 4][1]) > 0) {
                koltuk5Button.setText(koltukdDurum[position * 5 + 4][1].toString());
            }


            return (row);
        }


    }

    /**
     * Shows a "Yükleniyor..." spinner in onPreExecute and dismisses it in onPostExecute.
     * doInBackground returns null at once, so the spinner stays only until the main thread handles
     * the post-execute step.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        /**
         * Built with the enclosing activity as its context when the task object is created.
         */
        private ProgressDialog dialog = new ProgressDialog(KoltukSayfa.this, AlertDialog.THEME_HOLO_DARK);

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Yükleniyor...");
            dialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            return null;

        }
    }
}
