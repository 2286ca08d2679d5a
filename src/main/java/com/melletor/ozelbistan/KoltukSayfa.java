/*
 * Shows a trip's seating plan and lets the user choose up to five seats before handing the choice
 * on to a sales screen. A request body stored for the trip is posted, and the XML reply is parsed
 * by populateList into koltukdDurum, a table with one row per cell and seven columns.
 * MyCustomAdapter draws that table as list rows of five cells, and myClickHandler routes taps to
 * the selection and deselection helpers. Those helpers keep koltukNuList, the selection counters
 * and column 5 and 6 flags in step. populateList must run before YanSayisi and before the adapter
 * is set, because both read the table. The previous and next trip buttons fetch on a worker thread
 * and pass the reply to the handler, which parses it and resets the selection.
 */
package com.melletor.ozelbistan;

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

/**
 * An activity built on a ListActivity. Most of its state lives in instance fields that the click
 * paths and the adapter read and write directly, so any change to one path has to keep
 * koltukdDurum, koltukNuList and the counters consistent with the others.
 */
public class KoltukSayfa extends ListActivity {

    /**
     * Opened in onCreate under the package name as file name. populateList uses the editor to
     * store the member-point total and multiplier of the loaded trip.
     */
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;

    /**
     * Number of seats selected right now. KoltukSec moves it by +1 or -1, KoltuguSec refuses a
     * sixth seat, and the handler sets it back to 0 when a new plan arrives. While it is 0,
     * myClickHandler clears cinsiyet so that the next selection asks for a choice again.
     */
    private int secilenKoltukSayisi = 0;
    /**
     * Running count that KoltuguSec and CinsiyetSec compare with maxtekBayanKoltuk - 1 before a
     * selection that would add one. It starts from the loop at the end of onCreate, is reset from
     * tekBayanKoltuk by the handler, and is then shifted by the delta each KoltukSec call passes
     * in.
     */
    private int tekliBayanKoltuk = 0;

    /**
     * "0" means no choice has been made yet, "1" is set by the Bayan button of CinsiyetSec and "2"
     * by the Bay button. The field is static, so its value outlives this activity, which is why
     * onCreate writes "0" into it again.
     */
    public static String cinsiyet = "0";
    /**
     * Both statics are filled by populateList from the trip element. KalkisTerminalAdiSaatleri is
     * written only when its element is present, so otherwise it keeps whatever an earlier plan put
     * there.
     */
    public static String TcZorunlu = "0";
    public static String KalkisTerminalAdiSaatleri = "";

    /**
     * One row per Koltuk element, in document order. Column 0 holds the cell type string, 1 the
     * seat number (negative for cells that are not seats), 2 the taken state, 3 the neighbour
     * state, and 4 the price text. Column 5 is "1" while the cell is selected, and column 6 is the
     * flag that KoltukSec writes when its tekliBayan argument is true.
     */
    String[][] koltukdDurum;

    /**
     * Seat numbers read from a comma-separated element and matched against column 1 in YanSayisi.
     * It is replaced only when the element exists in the reply, so it can still hold an earlier
     * plan's list.
     */
    String[] bayanaSatilamayacakKoltuk;

    /**
     * The two maxtek fields come from the XML, with 0 replaced by 50. tekBayanKoltuk and
     * tekBayKoltuk are counts made by YanSayisi, and each Baslangic field is the value of its
     * count when YanSayisi ran. The button checks raise an alert only when a count is above both
     * its baseline and its maximum.
     */
    int maxtekBayanKoltuk;
    int tekBayanKoltuk;
    int tekBayanKoltukBaslangic;
    int maxtekBayKoltuk;
    int tekBayKoltuk;
    int tekBayKoltukBaslangic;

    TextView OncekiSeferText;
    TextView SaatText;
    TextView SonrakiSeferText;
    LinearLayout OncekiSeferButton;
    LinearLayout SonrakiSeferButton;

    /**
     * Index into SeferSayfa.list, SeferSayfa.SeferSaat and SeferSayfa.xmlOtobus. The worker
     * threads of the previous and next buttons change it, and the handler reads it afterwards to
     * relabel the header.
     */
    int SeferPosition;

    /**
     * Makes sure the empty-plan alert and the finish call in populateList happen at most once for
     * each activity instance.
     */
    Boolean hataVerildi = false;

    String maxBayanMsg = "";
    final String opYükleMes = "Oturma Planı Yükleniyor...";

    /**
     * KoltukXml is the last reply, and listViewCount parses it again on every getCount.
     * KoltukFiyatGuncellemeIcinXML is the request body of the trip on screen and is passed on as
     * the koltukFiyatıCheckXML extra. seferdata is the body that is posted.
     */
    String KoltukXml;
    String KoltukFiyatGuncellemeIcinXML;
    String seferdata;

    /**
     * Passed to the adapter as data_text. The number of rows comes from listViewCount and not from
     * this array's length.
     */
    String text[] = {"One", "Two", "Three", "Four", "Five", "Six", "Seven",
            "Eight", "Nine", "Ten"};

    /**
     * getImageIndex returns positions in this array, so the order must match its return values. 0 is
     * free, 1 beside a woman, 2 beside a man, 3 taken, 4 and 5 selected by a man or a woman, 6
     * corridor, 7 "Kapı", and 8 to 11 the KA, PI, MA and SA cells.
     */
    int image[] = {R.drawable.koltukyesil, R.drawable.koltukpembe,
            R.drawable.koltukmavi, R.drawable.koltukgri,
            R.drawable.koltuksecilibay, R.drawable.koltuksecilibayan,
            R.drawable.koridor, R.drawable.checkdolu, R.drawable.ka,
            R.drawable.pi, R.drawable.ma, R.drawable.sa};


    /**
     * Rows in the list, equal to the Koltuk count divided by 5 with integer division. For example,
     * 57 cells give 11 rows, and the last 2 cells get no row. getView uses it to recognise the
     * last row.
     */
    Integer ListViewCount = 0;

    /**
     * Parsed with Integer.parseInt in populateList, so a value that is not a number sends the
     * whole parse into its catch block.
     */
    Integer OtobusIkinciKatSira = 0;

    /**
     * The trip fields are filled by populateList and copied into the intent extras. KoltukFiyat
     * keeps "0" until koltukFiyati finds a price for the first selected seat.
     */
    String KalkisSehir = "";
    String VarisSehir = "";
    String Tarih = "";
    String Saat = "";
    String SeferSaat = "";
    String KoltukFiyat = "0";

    /**
     * Seat numbers taken from column 1, in the order they were selected. The first entry decides
     * the price in koltukFiyati and the price every later seat must match in KoltuguSec.
     * getImageIndex uses the list to redraw selected seats.
     */
    ArrayList<Integer> koltukNuList = new ArrayList<Integer>();

    /**
     * KoltukSec keeps it equal to secilenKoltukSayisi. validateKoltukNu compares it with the size
     * of koltukNuList, and the purchase button needs it to be above 0.
     */
    Integer yolcuSayisi = 0;
    String HatNu = "";
    String IslemTipi = "";
    String maxRezerveTarih = "";
    String YolcuUyePuanToplamString = "";
    String YolcuUyePuanCarpanString = "";


    /**
     * Created on the main thread, so case 0 runs there. The previous/next worker threads post it
     * with the fetched plan, which it parses with populateList. It clears the selection list and
     * yolcuSayisi, then recomputes the baselines.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Parsing comes first because the reset and YanSayisi both read the new
                // koltukdDurum. If the parse fails, the table is empty, the counts become 0 and
                // the adapter shows no rows.
                case 0:
                    KoltukXml = (String) msg.obj;
                    populateList(KoltukXml);
                    koltukNuList.clear();
                    yolcuSayisi = 0;
                    secilenKoltukSayisi = 0;
                    YanSayisi();
                    tekliBayanKoltuk = tekBayanKoltuk;
                    // SeferPosition has already been moved by the worker thread that sent this
                    // message, so these labels describe the newly loaded trip.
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
                        // The next-button listener checks SeferPosition against the last index
                        // itself, so on the last trip a tap fetches nothing, whatever the
                        // clickable state is.
                        SonrakiSeferText.setClickable(false);
                    }
                    // A new adapter is set because getCount and getView read the freshly parsed
                    // KoltukXml and koltukdDurum, and the old adapter has no way to report that
                    // change.
                    getListView().setAdapter(new MyCustomAdapter(text, image));
                    getListView().setDividerHeight(0);
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {

        // onPreExecute runs inside execute, so the progress dialog is shown before super.onCreate.
        // doInBackground returns at once, and onPostExecute dismisses the dialog when the main
        // thread handles its result.
        new arkaPlanIsleri().execute();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.koltuksayfa);

        // When the device is offline, the alert activity is started and onCreate returns before
        // any listener is wired or koltukdDurum is filled.
        if (isConn()) {
        } else {

            CreateAlertDialog("Bağlantı Sağlanamadı.", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
            return;
        }

        // Each bundle carries a single extra that is merged into satisSayfaIntent. The bundles are
        // captured by all three sale listeners, so a later click overwrites the keys an earlier
        // click wrote.
        final Bundle SatisTipi = new Bundle();
        Bundle kalkisBundle = new Bundle();
        Bundle varisBundle = new Bundle();
        Bundle fiyatBundle = new Bundle();
        Bundle koltukNuBundle = new Bundle();
        Bundle KoltukNuArray = new Bundle();
        Bundle SaatBundle = new Bundle();
        Bundle TarihBundle = new Bundle();
        Bundle islemTipiBundle = new Bundle();
        Bundle yolcuSayisiBundle = new Bundle();
        Bundle hatnuBundle = new Bundle();
        Bundle SeferSaatBundle = new Bundle();
        Bundle maxRezerveTarihBundle = new Bundle();

        final Button ileriButton = (Button) findViewById(R.id.ileriButton);
        // An implicit intent identified by its action string. It is shared by the purchase,
        // reservation and ileri listeners, so extras from an earlier click stay on it. For
        // example, koltukFiyatıCheckXML is never put by the reservation path, but it remains if a
        // purchase attempt added it before.
        Intent satisSayfaIntent = new Intent("com.melletor.ozelbistan.SATISEKRAN");

        // The preferences file takes the app's package name, so other screens of the app using the
        // same name see FixUyePuan and FixUyeCarpan.
        mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE);
        mPrefsEditor = mSharedPrefs.edit();

        // cinsiyet is static, so a value left by an earlier visit is cleared to make the first tap
        // open the choice dialog.
        cinsiyet = "0";

        LinearLayout LL = (LinearLayout) findViewById(R.id.imageBanner);
        // The banner takes the full screen width and a quarter of it as height. For example, a
        // 1080-pixel wide display gives a 270-pixel tall banner.
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth(), ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 4);
        LL.setLayoutParams(parms);
        ImageView iv = new ImageView(this);
        // The image URL joins the FirmaLogoURL resource string, Ara.FirmaNo and the fixed file
        // suffix.
        Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg").into(iv);
        // Picasso fills iv asynchronously, so its drawable can still be null at this point. In
        // that case the background is set once the image has loaded.
        LL.setBackground((BitmapDrawable) iv.getDrawable());
        if (LL.getBackground() == null) {
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg").into(iv, new Callback() {
                @Override
                public void onSuccess() {
                    LL.setBackground((BitmapDrawable) iv.getDrawable());
                }
                @Override
                public void onError() {
                }
            });
            // This line runs right after the load is queued, so the drawable is usually still null
            // here. The background is actually set later by onSuccess.
            LL.setBackground((BitmapDrawable) iv.getDrawable());
        }

        SaatText = (TextView) findViewById(R.id.SaatText);
        // Copies the starting trip index that SeferSayfa left behind. From here on, the previous
        // and next buttons change only this field.
        SeferPosition = SeferSayfa.Seferposition;
        OncekiSeferText = (TextView) findViewById(R.id.OncekiSeferText);
        SonrakiSeferText = (TextView) findViewById(R.id.SonrakiSeferText);
        SonrakiSeferButton = (LinearLayout) findViewById(R.id.SonrakiSeferButton);
        OncekiSeferButton = (LinearLayout) findViewById(R.id.OncekiSeferButton);
        SaatText.setText(SeferSayfa.list.get(SeferPosition).get("saat") + " - " + SeferSayfa.list.get(SeferPosition).get("guzergah"));

        // The first trip has no previous one, so its label is blanked and its button made
        // unclickable. The next-button listener makes it clickable again.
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


        // Moving back always leaves a next trip behind, so the next button is re-enabled first.
        // The fetch itself runs on a worker thread, which posts the reply to the handler.
        OncekiSeferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SeferPosition != 0) {
                    SonrakiSeferButton.setClickable(true);
                    final ProgressDialog yuklemeProgresDialog = new ProgressDialog(KoltukSayfa.this, ProgressDialog.THEME_HOLO_DARK);
                    yuklemeProgresDialog.setMessage(opYükleMes);
                    yuklemeProgresDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    yuklemeProgresDialog.setCanceledOnTouchOutside(false);
                    yuklemeProgresDialog.show();
                    new Thread(new Runnable() {
                        public void run() {
                            // The index changes on the worker thread before the request is sent,
                            // and the handler reads it after the reply arrives. A tap made while a
                            // fetch is still running moves it again.
                            SeferPosition = SeferPosition - 1;
                            SeferSaat = SeferSayfa.SeferSaat[SeferPosition];
                            seferdata = SeferSayfa.xmlOtobus[SeferPosition];
                            // A blocking network call. That is why this runs on the worker thread
                            // while the spinner stays up.
                            String yeniKoltukXml = new postData().postdata(Ara.MusteriUrl, seferdata);
                            // Stored before the message is sent, so by the time the handler
                            // redraws, the body for the price recheck already matches the plan on
                            // screen.
                            KoltukFiyatGuncellemeIcinXML = seferdata;
                            handler.obtainMessage(0, yeniKoltukXml).sendToTarget();
                            yuklemeProgresDialog.dismiss();

                        }
                    }).start();
                }
            }
        });

        SonrakiSeferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last index of SeferSayfa.SeferSaat. Moving forward always leaves a
                // previous trip, so the previous button is made clickable again.
                if (SeferPosition != SeferSayfa.SeferSaat.length - 1) {
                    OncekiSeferButton.setClickable(true);
                    final ProgressDialog yuklemeProgresDialog = new ProgressDialog(KoltukSayfa.this, ProgressDialog.THEME_HOLO_DARK);
                    yuklemeProgresDialog.setMessage(opYükleMes);
                    yuklemeProgresDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    yuklemeProgresDialog.setCanceledOnTouchOutside(false);
                    yuklemeProgresDialog.show();
                    new Thread(new Runnable() {
                        public void run() {
                            // Mirrors the previous-button thread: move the index, read the time
                            // and request body at the new position, post the body, then hand the
                            // reply to the handler.
                            SeferPosition = SeferPosition + 1;
                            SeferSaat = SeferSayfa.SeferSaat[SeferPosition];
                            seferdata = SeferSayfa.xmlOtobus[SeferPosition];
                            String yeniKoltukXml = new postData().postdata(Ara.MusteriUrl, seferdata);
                            KoltukFiyatGuncellemeIcinXML = seferdata;
                            handler.obtainMessage(0, yeniKoltukXml).sendToTarget();
                            yuklemeProgresDialog.dismiss();
                        }
                    }).start();
                }
            }
        });

        // getExtras must hold these three keys. otobusKoltuk is the request body posted to fetch
        // the plan, and the price recheck receives it too.
        SeferSaat = getIntent().getExtras().getString("SeferSaat");
        IslemTipi = getIntent().getExtras().getString("IslemTipi");
        seferdata = getIntent().getExtras().getString("otobusKoltuk");
        KoltukFiyatGuncellemeIcinXML = seferdata;

        final ProgressDialog yuklemeProgresDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
        yuklemeProgresDialog.setMessage(opYükleMes);
        yuklemeProgresDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        yuklemeProgresDialog.setCanceledOnTouchOutside(false);
        yuklemeProgresDialog.show();
        // This first fetch and parse run synchronously in onCreate, so koltukdDurum is filled
        // before the adapter is set and before YanSayisi is called.
        KoltukXml = new postData().postdata(Ara.MusteriUrl, seferdata);
        populateList(KoltukXml);
        yuklemeProgresDialog.dismiss();
        getListView().setAdapter(new MyCustomAdapter(text, image));
        getListView().setDividerHeight(0);

        final Button seferlerButton = (Button) findViewById(R.id.seferlerButton);
        seferlerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        // Takes the baselines from the table populateList has just filled. The alerts in the three
        // sale paths compare against those baselines.
        YanSayisi();

        final Button satinalButton = (Button) findViewById(R.id.satinalButton);
        // A second reference to the purchase button. The expired-reservation dialog uses it to
        // call performClick, so that choice goes through the purchase checks.
        final Button SatisButton = satinalButton;
        satinalButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // Requires at least one selected seat. The ileri path has no such check.
                if (yolcuSayisi > 0) {

                    final ProgressDialog satinalprogDailog = ProgressDialog.show(KoltukSayfa.this, null, "Yükleniyor...", true);
                    // The checks and the intent building run on a new thread behind a spinner.
                    // CreateAlertDialog and startActivity are called from that thread.
                    new Thread(new Runnable() {
                        public void run() {
                            // The alert appears only when the count is above both its baseline and
                            // its maximum. For example, with baseline 2, maximum 1 and a current
                            // count of 3, both tests are true and the alert is shown. With a
                            // current count of 2, the first test is false and the sale goes ahead.
                            // The men's count is checked only when the women's check passes.
                            if (tekBayanKoltuk > tekBayanKoltukBaslangic && tekBayanKoltuk > maxtekBayanKoltuk) {
                                String msg = "Bu otobüste tek bayan sayısı " + maxtekBayanKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!";
                                CreateAlertDialog("Koltuk Seçimi", msg);
                            } else if (tekBayKoltuk > tekBayKoltukBaslangic && tekBayKoltuk > maxtekBayKoltuk) {
                                String msg = "Bu otobüste tek bay sayısı " + maxtekBayKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!";
                                CreateAlertDialog("Koltuk Seçimi", msg);
                            } else {
                                kalkisBundle.putString("KalkisSehir", KalkisSehir);
                                varisBundle.putString("VarisSehir", VarisSehir);
                                // Must run before fiyatBundle is filled, because it is what sets
                                // KoltukFiyat from the first selected seat.
                                koltukFiyati();
                                SeferSaatBundle.putString("SeferSaat", SeferSaat);
                                satisSayfaIntent.putExtras(SeferSaatBundle);
                                SaatBundle.putString("Saat", Saat);
                                TarihBundle.putString("Tarih", Tarih);
                                fiyatBundle.putString("BirimFiyat", KoltukFiyat);
                                // A string of all selected seat numbers, built by
                                // KoltukNuFunction, sent next to the raw list in KoltukNuArray.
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

                                // The last gate. If the list size differs from yolcuSayisi, it
                                // shows its own alert and the sales screen is not started.
                                if (validateKoltukNu()) {
                                    startActivity(satisSayfaIntent);
                                }
                            }
                            // Runs on every branch, so the spinner closes whether an alert was
                            // shown or the next screen was started.
                            satinalprogDailog.dismiss();
                        }
                    }).start();
                } else {
                    CreateAlertDialog("Koltuk Seçimi", "Lütfen en az bir koltuk seçiniz.");
                }
            }

        });

        Button rezervasyonButton = (Button) findViewById(R.id.rezervasyonButton);
        rezervasyonButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Reservation is offered only while the current time is not past maxRezerveTarih.
                // A value that cannot be parsed counts as expired and leads to the dialog below.
                if (convertFromStringToDateTimeCompare(maxRezerveTarih)) {
                    // An empty selection stops here, before any extras are written.
                    if (yolcuSayisi <= 0) { CreateAlertDialog("Koltuk Seçimi", "Lütfen en az bir koltuk seçiniz."); return; }

                    if (tekBayanKoltuk > tekBayanKoltukBaslangic && tekBayanKoltuk > maxtekBayanKoltuk) {
                        String msg = "Bu otobüste tek bayan sayısı " + maxtekBayanKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!";
                        CreateAlertDialog("Koltuk Seçimi", msg);
                    } else if (tekBayKoltuk > tekBayKoltukBaslangic && tekBayKoltuk > maxtekBayKoltuk) {
                        String msg = "Bu otobüste tek bay sayısı " + maxtekBayKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!";
                        CreateAlertDialog("Koltuk Seçimi", msg);
                    } else {
                        // Only shows the progress dialog and closes it again, since doInBackground
                        // does no work.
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
                        // For reservations, mainData.islemTipi supplies both IslemTipi and
                        // SatisTipi, in place of the trip's IslemTipi and the fixed "Satis" used
                        // by the other two paths.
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
                    builder.setPositiveButton("SATIN AL", null);
                    // The second setPositiveButton call replaces the first. SATIN AL clicks the
                    // purchase button, so the full purchase checks run.
                    builder.setPositiveButton("SATIN AL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SatisButton.performClick();
                        }
                    });

                    builder.setNegativeButton("İPTAL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // İPTAL closes this screen completely, not just the dialog.
                            finish();
                        }
                    });
                    builder.show();
                    return;

                }

            }
        });

        // The same checks and extras as the purchase path, but run on the main thread and without
        // the yolcuSayisi > 0 test. With nothing selected, the list size and yolcuSayisi are both
        // 0, so validateKoltukNu passes and the sales screen opens.
        ileriButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                if (tekBayanKoltuk > tekBayanKoltukBaslangic && tekBayanKoltuk > maxtekBayanKoltuk) {
                    String msg = "Bu otobüste tek bayan sayısı " + maxtekBayanKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!";
                    CreateAlertDialog("Koltuk Seçimi", msg);
                } else if (tekBayKoltuk > tekBayKoltukBaslangic && tekBayKoltuk > maxtekBayKoltuk) {
                    String msg = "Bu otobüste tek bay sayısı " + maxtekBayKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!";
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

                    if (validateKoltukNu()) {
                        startActivity(satisSayfaIntent);
                    }
                }

            }

        });

        // Adds to tekliBayanKoltuk the number of free cells whose neighbour state is 1, the same
        // count YanSayisi stores in tekBayanKoltuk. Unlike YanSayisi, this loop is not inside a
        // try, so a column that is not a number throws out of onCreate. An empty table leaves the
        // count at 0.
        for (int i = 0; i < koltukdDurum.length; i++) {
            if (Integer.parseInt(koltukdDurum[i][3]) == 1 && Integer.parseInt(koltukdDurum[i][2]) == 0) {

                tekliBayanKoltuk++;

            }
        }

        Log.d("puppet", "tekliBayanKoltuk " + tekliBayanKoltuk);
    }

    /**
     * Returns true only when there is an active network and it reports itself as connected. No
     * network counts as offline.
     */
    public boolean isConn() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean result = false;
        if (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnected()) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Requires exactly as many seat numbers as yolcuSayisi. Since KoltukSec sets both together, a
     * mismatch points to the two having drifted apart. For example, duplicate numbers removed from
     * the list in a single pass would cause this.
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
     * Joins the selected numbers in selection order with a comma and three spaces. For example,
     * the list [12, 3, 7] gives "12,   3,   7". An empty list gives an empty string.
     */
    public String KoltukNuFunction() {
        String koltukFiyatToString = "";
        if (koltukNuList.size() != 0) {
            for (int i = 0; i < koltukNuList.size(); i++) {
                koltukFiyatToString += koltukNuList.get(i).toString();
                if (i != koltukNuList.size() - 1) {
                    koltukFiyatToString += ",   ";
                }
            }
        }
        return koltukFiyatToString;
    }


    /**
     * Finds the table row whose column 1 equals the first selected seat and takes its price. If
     * the price text contains a dot, the last five characters are dropped and " TL" is added, so
     * "150.0000" becomes "150 TL". Without a dot, the raw text is used with no suffix. The loop
     * does not stop at a match, so the last matching row wins. An empty selection leaves
     * KoltukFiyat as it was.
     */
    public void koltukFiyati() {
        if (koltukNuList.size() != 0) {
            for (int i = 0; i < koltukdDurum.length; i++) {
                if (koltukdDurum[i][1].equals(koltukNuList.get(0).toString())) {
                    if (Integer.valueOf(koltukdDurum[i][4].lastIndexOf(".")) != -1) {
                        KoltukFiyat = koltukdDurum[i][4].substring(0, koltukdDurum[i][4].length() - 5) + " TL";
                    } else {
                        KoltukFiyat = koltukdDurum[i][4];

                    }
                }
            }
        }
    }

    /**
     * Every alert on this screen goes through here. It starts AlertDialogActivity with the title
     * and message as the extras hataBaslik and hataMesaj, so each alert is a separate activity on
     * top of this one.
     */
    public void CreateAlertDialog(String hataBaslik, String hataMesaj) {
        Intent AlertDialogIntent = new Intent(this, AlertDialogActivity.class);
        AlertDialogIntent.putExtra("hataBaslik", hataBaslik);
        AlertDialogIntent.putExtra("hataMesaj", hataMesaj);
        startActivity(AlertDialogIntent);
    }

    /**
     * Applies one selection change to a single cell. seciliMi is the table column to write (5 in
     * every call), and karakter is its new value, "1" for selected and "0" for cleared. When
     * tekliBayan is true, column 6 gets tekliBayanSayisi. The two counts are deltas added to
     * secilenKoltukSayisi and tekliBayanKoltuk. seciliKoltukContainsList picks between adding the
     * seat number to koltukNuList and removing it.
     */
    public void KoltukSec(View satirKutusu, int seciliMi, String karakter, boolean tekliBayan, String tekliBayanSayisi, int drawable, int seciliKoltukSayisi, int tekliBayanKoltukSayisi, boolean seciliKoltukContainsList) {

        // The tag that getView gave the cell is the row index of the table, so parsing it back
        // finds the row for this cell.
        koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString())][seciliMi] = karakter;
        if (tekliBayan)
            koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString())][6] = tekliBayanSayisi;

        secilenKoltukSayisi = seciliKoltukSayisi + secilenKoltukSayisi;
        tekliBayanKoltuk = tekliBayanKoltukSayisi + tekliBayanKoltuk;
        // Kept equal to the selection count so that validateKoltukNu and the purchase button
        // agree.
        yolcuSayisi = secilenKoltukSayisi;
        // A selected cell shows only its image, with no number. Clearing the cell puts the seat
        // number from column 1 back as its label.
        if (karakter.equals("1")) {
            if (satirKutusu instanceof Button) {
                ((Button) satirKutusu).setText("");
            }
        } else if (karakter.equals("0")) {
            if ((satirKutusu instanceof Button)) {
                ((Button) satirKutusu).setText(koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString())][1]);
            }
        }
        satirKutusu.setBackgroundResource(drawable);
        if (seciliKoltukContainsList) {
            // When the selection is added, the seat number is parsed from column 1. A cell whose
            // column 1 is not a number throws here.
            koltukNuList.add(Integer.parseInt(koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString())][1]));
        } else {
            // Removes each entry equal to this seat's number. koltukNuList.get(i) is unboxed for
            // the == test, so values are compared, not references.
            for (int i = 0; i < koltukNuList.size(); i++) {
                if (koltukNuList.get(i) == Integer.parseInt(koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString())][1])) {
                    koltukNuList.remove(i);
                }
            }
        }
    }

    /**
     * Dispatches a tap on a cell, using its tag as the table row. Cells whose seat number is not
     * positive are ignored. A taken cell (column 2 not 0) shows an alert. Otherwise column 5
     * decides the action: "0" selects and anything else deselects.
     */
    public void myClickHandler(View satirKutusu) {
        // With no seats selected, the earlier choice is dropped, so KoltuguSec opens CinsiyetSec
        // again.
        if (secilenKoltukSayisi == 0) {
            cinsiyet = "0";
        }
        if (Integer.parseInt(koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString())][1]) > 0) {

            if (Integer.parseInt(koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString())][2]) == 0) {

                if (Integer.parseInt(koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString())][5]) == 0) {

                    KoltuguSec(satirKutusu);
                    Log.d("puoppet", "koltukList: " + koltukNuList);

                } else {

                    KoltukSeciminiKaldir(satirKutusu);
                    yolcuSayisi = secilenKoltukSayisi;
                    Log.d("puoppet", "koltukList: " + koltukNuList);
                }

            } else {
                CreateAlertDialog("Koltuk Seçimi", "Seçmiş olduğunuz koltuk doludur. \nLütfen boş koltuk seçimi yapınız.");
            }


        }

    }


    /**
     * Reverses a selection and restores the cell's earlier image, which depends on column 3. When
     * column 6 is "1", the cell's offset within its row of five decides which neighbour is
     * checked, and so how tekliBayanKoltuk moves. Offsets 0 and 1 look at each other, and offsets
     * 3 and 4 do the same. Offset 2 matches no branch, so such a cell stays selected.
     */
    private void KoltukSeciminiKaldir(View satirKutusu) {


        if (Integer.parseInt(koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString())][3]) == 0) {

            if (!koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString())][6].equals("1")) {
                // A plain cell with column 3 equal to 0 and no column 6 flag goes back to the free
                // image. The only count change is one fewer selected seat.
                KoltukSec(satirKutusu, 5, "0", false, "", R.drawable.koltukyesil, (-1), 0, false);
            } else {
                if (koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString())][6].equals("1")) {
                    // The loop over every row index only finds the i for which the tag equals i*5
                    // plus an offset. For example, tag 8 matches i = 1 with offset 3, so cell 9 is
                    // its neighbour.
                    for (int i = 0; i < koltukdDurum.length; i++) {
                        if (Integer.parseInt(satirKutusu.getTag().toString()) == i * 5) {
                            // Checks the seat number of table row 1, which is the second cell of
                            // the first list row. When that is "-1", a cell at offset 0 is cleared
                            // without changing tekliBayanKoltuk.
                            if (koltukdDurum[1][1].equals("-1")) {
                                KoltukSec(satirKutusu, 5, "0", true, "0", R.drawable.koltukyesil, (-1), 0, false);
                            } else {
                                // If the neighbour is also flagged, clearing this cell leaves the
                                // neighbour on its own, so tekliBayanKoltuk goes up by 1.
                                // Otherwise it goes down by 1.
                                if (koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString()) + 1][6].equals("1")) {
                                    KoltukSec(satirKutusu, 5, "0", true, "0", R.drawable.koltukyesil, (-1), 1, false);
                                } else {
                                    KoltukSec(satirKutusu, 5, "0", true, "0", R.drawable.koltukyesil, (-1), (-1), false);
                                }
                            }
                        } else if (Integer.parseInt(satirKutusu.getTag().toString()) == i * 5 + 1) {
                            if (koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString()) - 1][6].equals("1")) {
                                KoltukSec(satirKutusu, 5, "0", true, "0", R.drawable.koltukyesil, (-1), 1, false);
                            } else {
                                KoltukSec(satirKutusu, 5, "0", true, "0", R.drawable.koltukyesil, (-1), (-1), false);
                            }
                        } else if (Integer.parseInt(satirKutusu.getTag().toString()) == i * 5 + 3) {
                            if (koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString()) + 1][6].equals("1")) {
                                KoltukSec(satirKutusu, 5, "0", true, "0", R.drawable.koltukyesil, (-1), 1, false);
                            } else {
                                KoltukSec(satirKutusu, 5, "0", true, "0", R.drawable.koltukyesil, (-1), (-1), false);
                            }
                        } else if (Integer.parseInt(satirKutusu.getTag().toString()) == i * 5 + 4) {
                            if (koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString()) - 1][6].equals("1")) {
                                KoltukSec(satirKutusu, 5, "0", true, "0", R.drawable.koltukyesil, (-1), 1, false);
                            } else {
                                KoltukSec(satirKutusu, 5, "0", true, "0", R.drawable.koltukyesil, (-1), (-1), false);
                            }
                        }

                    }
                }
            }
        } else {
            // A cell whose neighbour state is 1 goes back to the pink image and adds 1 to
            // tekliBayanKoltuk. A cell with neighbour state 2 goes back to the blue image without
            // changing that count.
            if (Integer.parseInt(koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString())][3]) == 1) {
                KoltukSec(satirKutusu, 5, "0", true, "0", R.drawable.koltukpembe, (-1), 1, false);
            } else {
                if (Integer.parseInt(koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString())][3]) == 2) {
                    KoltukSec(satirKutusu, 5, "0", false, "", R.drawable.koltukmavi, (-1), 0, false);
                }
            }
        }
    }

    /**
     * Applies the rules in order: at most five seats, the same price as the first selected seat, a
     * choice made through CinsiyetSec, and then the rules for this cell's column 3 together with
     * cinsiyet. Every rule that fails shows an alert and leaves the table, the list and the counts
     * unchanged.
     */
    private void KoltuguSec(View satirKutusu) {
        if (secilenKoltukSayisi < 5) {
            // Price texts are compared as strings. For example, if the first seat has "150.0000"
            // and the tapped seat has "175.0000", the alert is shown and nothing is selected.
            if (koltukNuList.size() >= 1) {
                for (int i = 0; i < koltukdDurum.length; i++) {
                    if (koltukdDurum[i][1].equals(koltukNuList.get(0).toString())) {
                        String tempfiyat = koltukdDurum[i][4];
                        if (!koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString())][4].equals(tempfiyat)) {
                            CreateAlertDialog("Koltuk Seçimi", "Lütfen aynı fiyat tipinden koltuk seçiniz. Tek olan koltuklar özel fiyata tabidir. ");
                            return;
                        }
                    }
                }
            }
            // On the first selection the dialog decides cinsiyet and performs the selection
            // itself. This call changes nothing directly.
            if (cinsiyet.equals("0")) {
                CinsiyetSec(satirKutusu);
            } else {
                if (Integer.parseInt(koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString())][3]) == 0) {
                    if (cinsiyet.equals("2")) {
                        // For cinsiyet "2", a cell whose neighbour state is 0 is selected with the
                        // man-selected image and without touching tekliBayanKoltuk.
                        KoltukSec(satirKutusu, 5, "1", false, "", R.drawable.koltuksecilibay, 1, 0, true);
                    } else if (cinsiyet.equals("1")) {
                        // For cinsiyet "1", the cell's offset in its row picks the neighbour, as
                        // in KoltukSeciminiKaldir. A flagged neighbour means the pair is now
                        // filled, so the count falls by 1. An unflagged neighbour would create a
                        // new single, so the count must stay within the limit first. A cell at
                        // offset 2 matches no branch, and nothing happens.
                        for (int i = 0; i < koltukdDurum.length; i++) {
                            if (Integer.parseInt(satirKutusu.getTag().toString()) == i * 5) {
                                if (koltukdDurum[1][1].equals("-1")) {
                                    KoltukSec(satirKutusu, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, 0, true);
                                } else {
                                    if (koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString()) + 1][6].equals("1")) {
                                        KoltukSec(satirKutusu, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, -1, true);
                                    } else {
                                        // A new single is allowed only while the count is at most
                                        // maxtekBayanKoltuk - 1. For example, with a maximum of 2
                                        // and a current count of 2, the test 2 <= 1 fails and
                                        // maxBayanMsg is shown.
                                        if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1) {
                                            KoltukSec(satirKutusu, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, 1, true);
                                        } else {
                                            CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
                                        }
                                    }
                                }
                            } else if (Integer.parseInt(satirKutusu.getTag().toString()) == i * 5 + 1) {
                                if (koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString()) - 1][6].equals("1")) {
                                    KoltukSec(satirKutusu, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, -1, true);
                                } else {
                                    if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1) {
                                        KoltukSec(satirKutusu, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, 1, true);
                                    } else {
                                        CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
                                    }
                                }
                            } else if (Integer.parseInt(satirKutusu.getTag().toString()) == i * 5 + 3) {
                                if (koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString()) + 1][6].equals("1")) {
                                    KoltukSec(satirKutusu, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, -1, true);
                                } else {
                                    if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1) {
                                        KoltukSec(satirKutusu, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, 1, true);
                                    } else {
                                        CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
                                    }
                                }
                            } else if (Integer.parseInt(satirKutusu.getTag().toString()) == i * 5 + 4) {
                                if (koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString()) - 1][6].equals("1")) {
                                    KoltukSec(satirKutusu, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, -1, true);
                                } else {
                                    if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1) {
                                        KoltukSec(satirKutusu, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, 1, true);
                                    } else {
                                        CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
                                    }
                                }
                            }

                        }

                    }
                } else {
                    // A cell with neighbour state 2 accepts only cinsiyet "2", and one with state
                    // 1 accepts only "1". The latter lowers tekliBayanKoltuk by 1 without setting
                    // column 6. Any other column 3 value does nothing.
                    if (Integer.parseInt(koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString())][3]) == 2) {
                        if (cinsiyet.equals("2")) {
                            KoltukSec(satirKutusu, 5, "1", false, "", R.drawable.koltuksecilibay, 1, 0, true);
                        } else if (cinsiyet.equals("1")) {
                            CreateAlertDialog("Koltuk Seçimi", "Bu koltuk \n bay yolcularımız tarafından seçilebilir.");
                        }
                    } else {
                        if (Integer.parseInt(koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString())][3]) == 1) {
                            if (cinsiyet.equals("2")) {
                                CreateAlertDialog("Koltuk Seçimi", "Bu koltuk \n bayan yolcularımız tarafından seçilebilir.");
                            } else {
                                if (cinsiyet.equals("1")) {
                                    KoltukSec(satirKutusu, 5, "1", false, "", R.drawable.koltuksecilibayan, 1, -1, true);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            CreateAlertDialog("Koltuk Seçimi", "Tek seferde en fazla 5 koltuk seçebilirsiniz.");
        }
    }

    /**
     * Asks for the choice using a custom layout on a plain AlertDialog. show is called before
     * getWindow().setContentView, so the window exists when its content is replaced. Either button
     * stores cinsiyet, closes the dialog and then applies the same column 3 rules as KoltuguSec to
     * the cell that was tapped.
     */
    private void CinsiyetSec(final View satirKutusu) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.alertcinsiyetdialog);
        LinearLayout dialogButtonBay = (LinearLayout) dialog.findViewById(R.id.dialogButtonBay);
        LinearLayout dialogButtonBayan = (LinearLayout) dialog.findViewById(R.id.dialogButtonBayan);
        dialogButtonBay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cinsiyet = "2";
                dialog.dismiss();
                // For a neighbour state of 0 the first test selects the cell. The chain after it
                // tests for 2 and then 1, so it does nothing in that case and the cell is not
                // selected twice.
                if (Integer.parseInt(koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString())][3]) == 0) {
                    KoltukSec(satirKutusu, 5, "1", false, "", R.drawable.koltuksecilibay, 1, 0, true);
                }
                if (Integer.parseInt(koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString())][3]) == 2) {
                    KoltukSec(satirKutusu, 5, "1", false, "", R.drawable.koltuksecilibay, 1, 0, true);
                } else {
                    if (Integer.parseInt(koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString())][3]) == 1) {
                        CreateAlertDialog("Koltuk Seçimi", "Bu koltuk \n bayan yolcularımız tarafından seçilebilir.");
                    }
                }
            }
        });

        dialogButtonBayan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cinsiyet = "1";
                dialog.dismiss();
                // For a neighbour state of 0 when table row 1 has seat number "-1": offset 0 is
                // selected without changing the count, offsets 3 and 4 must pass the limit and add
                // 1, and offsets 1 and 2 do nothing. In every other layout the cell must pass the
                // limit and adds 1, and no neighbour is looked at.
                if (Integer.parseInt(koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString())][3]) == 0) {
                    if (koltukdDurum[1][1].equals("-1")) {
                        for (int i = 0; i < koltukdDurum.length; i++) {
                            if (Integer.parseInt(satirKutusu.getTag().toString()) == i * 5) {
                                KoltukSec(satirKutusu, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, 0, true);
                            } else if (Integer.parseInt(satirKutusu.getTag().toString()) == i * 5 + 3) {
                                if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1) {
                                    KoltukSec(satirKutusu, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, 1, true);
                                } else {
                                    CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
                                }
                            } else if (Integer.parseInt(satirKutusu.getTag().toString()) == i * 5 + 4) {
                                if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1) {
                                    KoltukSec(satirKutusu, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, 1, true);
                                } else {
                                    CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
                                }
                            }

                        }
                    } else {
                        if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1) {
                            KoltukSec(satirKutusu, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, 1, true);
                        } else {
                            CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
                        }
                    }
                } else {
                    if (Integer.parseInt(koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString())][3]) == 2) {
                        CreateAlertDialog("Koltuk Seçimi", "Bu koltuk \n bay yolcularımız tarafından seçilebilir.");
                    } else {
                        if (Integer.parseInt(koltukdDurum[Integer.parseInt(satirKutusu.getTag().toString())][3]) == 1) {
                            KoltukSec(satirKutusu, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, -1, true);
                        }
                    }
                }
            }
        });
        // A second show call on the dialog that was already shown above.
        dialog.show();
    }

    /**
     * Recomputes both counts and their baselines from the table. tekBayanKoltuk counts free cells
     * with neighbour state 1. tekBayKoltuk counts free cells with neighbour state 2, skipping
     * seats listed in bayanaSatilamayacakKoltuk. Each Baslangic field is set equal to its count,
     * so right after this call neither alert test in the sale paths can be true.
     */
    public void YanSayisi() {

        tekBayanKoltuk = 0;

        // A column that is not a number stops the first count early and shows an alert, but
        // execution goes on, and the baseline is set to however many cells were counted.
        try {

            for (int i = 0; i < koltukdDurum.length; i++) {
                if (Integer.parseInt(koltukdDurum[i][3]) == 1 && Integer.parseInt(koltukdDurum[i][2]) == 0) {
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
        Integer arkaKoltukSayisi = 0;
        // When Ara.BayanSonKoltukSayi equals "0", the last five cells, which are the last list
        // row, are left out of the second count. For example, 60 cells give a loop over indices 0
        // to 54. This loop is outside the try, so a value that is not a number throws to the
        // caller.
        if (Ara.BayanSonKoltukSayi.equals("0")) {
            arkaKoltukSayisi = 5;
        }
        for (int i = 0; i < koltukdDurum.length - arkaKoltukSayisi; i++) {
            if (Integer.parseInt(koltukdDurum[i][3]) == 2 && Integer.parseInt(koltukdDurum[i][2]) == 0) {

                // Each match subtracts 1, and the increment below adds it back, so a listed seat
                // adds nothing to the count. A seat number listed twice would bring the net result
                // below zero.
                if (bayanaSatilamayacakKoltuk != null && bayanaSatilamayacakKoltuk.length > 0) {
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
     * Turns a cell type name into an index into the image array. First, any seat in koltukNuList
     * gets the selected image for the current cinsiyet, so a redraw after scrolling keeps the
     * selection. If cinsiyet is "0", the type name decides. Every call in getView passes one of
     * the listed names, so -1 is not returned there.
     */
    public int getImageIndex(String koltukTipi, int tag) {
        for (int i = 0; i < koltukNuList.size(); i++) {

            if (Integer.parseInt(koltukNuList.get(i).toString()) == Integer.parseInt(koltukdDurum[tag][1])) {
                if (cinsiyet == "1") {
                    return 5;
                } else if (cinsiyet == "2") {
                    return 4;
                }
            }
        }

        if (koltukTipi.equals("SecBay")) {
            return 4;
        } else if (koltukTipi.equals("SecBayan")) {
            return 5;
        } else if (koltukTipi.equals("YanBos")) {
            return 0;
        } else if (koltukTipi.equals("YanBayan")) {
            return 1;
        } else if (koltukTipi.equals("YanBay")) {
            return 2;
        } else if (koltukTipi.equals("Dolu")) {
            return 3;
        } else if (koltukTipi.equals("Koridor")) {
            return 6;
        }

        else if (koltukTipi.equals("Kapı")) {
            return 7;
        }

        else if (koltukTipi.equals("ka")) {
            return 8;
        } else if (koltukTipi.equals("pi")) {
            return 9;
        } else if (koltukTipi.equals("ma")) {
            return 10;
        } else if (koltukTipi.equals("sa")) {
            return 11;
        } else
            return -1;
    }

    /**
     * A progress dialog around empty background work. The dialog is created when the task is
     * constructed, so it needs KoltukSayfa.this, and it appears for the short time until
     * onPostExecute runs.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog = new ProgressDialog(KoltukSayfa.this, ProgressDialog.THEME_HOLO_DARK);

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

    ;

    /**
     * Posts intxml as text/xml and reads the reply line by line. The platform line separator is
     * added after every line, including the last. Any exception, such as a failed connection or an
     * HTTP error while reading, returns the single letter "a". A successful reply with no lines
     * returns an empty string.
     */
    public String postdata(String link, String intxml) {
        String msg = "";

        try {

            URL url = new URL(link);
            URLConnection conn = url.openConnection();

            conn.setRequestProperty("Content-type", "text/xml");
            conn.setDoOutput(true);

            OutputStreamWriter wr = new OutputStreamWriter(
                    conn.getOutputStream());

            wr.write(intxml);
            wr.flush();

            BufferedReader rd = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            StringBuffer response = new StringBuffer();

            String line;
            String newLine = System.getProperty("line.separator");
            while ((line = rd.readLine()) != null) {

                response.append(line + newLine);
                msg = response.toString();

            }

            wr.close();
            rd.close();

        } catch (Exception e) {
            msg = "a";
        }
        return msg;

    }

    /**
     * Returns the text of the first child when it is character data, such as text or CDATA, and
     * "?" otherwise. An empty element therefore gives "?", which then fails Integer.parseInt. A
     * null element, from a tag missing in the reply, throws NullPointerException. Inside
     * populateList, both end up in its catch.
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
     * Draws one list row per five table cells. Each call reads koltukdDurum and koltukNuList
     * directly, so redrawing shows the current selection without any data passed in.
     */
    class MyCustomAdapter extends BaseAdapter {
        String[] data_text = null;
        int[] data_image = null;

        MyCustomAdapter() {

        }

        MyCustomAdapter(String[] text, int[] imagetemp) {
            data_text = text;
            data_image = imagetemp;
        }

        public String getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public int getCount() {
            // Parses KoltukXml again on every call. After a failed populateList, KoltukXml is
            // empty and the list shows no rows.
            return listViewCount();
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = getLayoutInflater();
            View row;
            // A new row is inflated on every call and convertView is not reused, so no state
            // carries over from a recycled row.
            row = inflater.inflate(R.layout.koltuklist, parent, false);
            Button ArkaButton = (Button) row.findViewById(R.id.ImageButtonArka);
            Button OnButton = (Button) row.findViewById(R.id.ImageButtonOn);
            Button k1 = (Button) row.findViewById(R.id.ImageButton1);
            Button k2 = (Button) row.findViewById(R.id.ImageButton2);
            Button k3 = (Button) row.findViewById(R.id.ImageButton3);
            Button k4 = (Button) row.findViewById(R.id.ImageButton4);
            Button k5 = (Button) row.findViewById(R.id.ImageButton5);

            // Only the first row shows the front image and only the last row shows the rear one.
            // The last row is found from ListViewCount.
            if (position != 0)
                OnButton.setVisibility(View.GONE);
            else
                OnButton.setBackgroundResource(R.drawable.otobuson);

            if (position != ListViewCount - 1)
                ArkaButton.setVisibility(View.GONE);

            else
                ArkaButton.setBackgroundResource(R.drawable.otobusarka);

            // Each tag is the table index, which myClickHandler and getImageIndex read back.
            k1.setTag(position * 5);
            // A cell that is not free gets the taken image. A free cell with a negative seat
            // number is a fixed cell, drawn from its type code in column 0. A code not listed in
            // the switch leaves the layout's default background. A free seat is drawn from column
            // 3 with 0, 1 or 2, and any other value leaves the default background.
            if (Integer.parseInt(koltukdDurum[position * 5][2]) == 0) {

                if (Integer.parseInt(koltukdDurum[position * 5][1]) < 0) {


                    String koltukTipi = koltukdDurum[position * 5][0];


                    switch (koltukTipi) {
                        case "KO":
                            k1.setBackgroundResource(data_image[(getImageIndex("Koridor", (int) k1.getTag()))]);
                            break;
                        case "KA":
                            k1.setBackgroundResource(data_image[(getImageIndex("ka", (int) k1.getTag()))]);
                            break;
                        case "PI":
                            k1.setBackgroundResource(data_image[(getImageIndex("pi", (int) k1.getTag()))]);
                            break;
                        case "MA":
                            k1.setBackgroundResource(data_image[(getImageIndex("ma", (int) k1.getTag()))]);
                            break;
                        case "SA":
                            k1.setBackgroundResource(data_image[(getImageIndex("sa", (int) k1.getTag()))]);
                            break;
                    }
                } else {

                    if (Integer.parseInt(koltukdDurum[position * 5][3]) == 0) {
                        k1.setBackgroundResource(data_image[(getImageIndex("YanBos", (int) k1.getTag()))]);
                    } else {

                        if (Integer.parseInt(koltukdDurum[position * 5][3]) == 1) {
                            k1.setBackgroundResource(data_image[(getImageIndex("YanBayan", (int) k1.getTag()))]);
                        } else {

                            if (Integer.parseInt(koltukdDurum[position * 5][3]) == 2) {
                                k1.setBackgroundResource(data_image[(getImageIndex("YanBay", (int) k1.getTag()))]);
                            }
                        }
                    }
                }
            } else {
                k1.setBackgroundResource(data_image[(getImageIndex("Dolu", (int) k1.getTag()))]);
            }

            k2.setTag(position * 5 + 1);
            // The previous cell's label is set here, after the next cell's tag. Each label uses
            // its own cell's column 1, and only positive seat numbers are written.
            if (Integer.parseInt(koltukdDurum[position * 5][1]) > 0) {
                k1.setText(koltukdDurum[position * 5][1].toString());
            }
            if (Integer.parseInt(koltukdDurum[position * 5 + 1][2]) == 0) {

                if (Integer.parseInt(koltukdDurum[position * 5 + 1][1]) < 0) {


                    String koltukTipi = koltukdDurum[position * 5 + 1][0];


                    switch (koltukTipi) {
                        case "KO":
                            k2.setBackgroundResource(data_image[(getImageIndex("Koridor", (int) k2.getTag()))]);
                            break;
                        case "KA":
                            k2.setBackgroundResource(data_image[(getImageIndex("ka", (int) k2.getTag()))]);
                            break;
                        case "PI":
                            k2.setBackgroundResource(data_image[(getImageIndex("pi", (int) k2.getTag()))]);
                            break;
                        case "MA":
                            k2.setBackgroundResource(data_image[(getImageIndex("ma", (int) k2.getTag()))]);
                            break;
                        case "SA":
                            k2.setBackgroundResource(data_image[(getImageIndex("sa", (int) k2.getTag()))]);
                            break;
                    }
                } else {

                    if (Integer.parseInt(koltukdDurum[position * 5 + 1][3]) == 0) {
                        k2.setBackgroundResource(data_image[(getImageIndex("YanBos", (int) k2.getTag()))]);
                    } else {

                        if (Integer.parseInt(koltukdDurum[position * 5 + 1][3]) == 1) {
                            k2.setBackgroundResource(data_image[(getImageIndex("YanBayan", (int) k2.getTag()))]);
                        } else {

                            if (Integer.parseInt(koltukdDurum[position * 5 + 1][3]) == 2) {
                                k2.setBackgroundResource(data_image[(getImageIndex("YanBay", (int) k2.getTag()))]);
                            }
                        }
                    }
                }
            } else {
                k2.setBackgroundResource(data_image[(getImageIndex("Dolu", (int) k2.getTag()))]);

            }
            k3.setTag(position * 5 + 2);
            if (Integer.parseInt(koltukdDurum[position * 5 + 1][1]) > 0) {
                k2.setText(koltukdDurum[position * 5 + 1][1].toString());
            }
            if (Integer.parseInt(koltukdDurum[position * 5 + 2][2]) == 0) {

                if (Integer.parseInt(koltukdDurum[position * 5 + 2][1]) < 0) {


                    String koltukTipi = koltukdDurum[position * 5 + 2][0];


                    switch (koltukTipi) {
                        case "KO":
                            k3.setBackgroundResource(data_image[(getImageIndex("Koridor", (int) k3.getTag()))]);
                            break;
                        case "KA":
                            k3.setBackgroundResource(data_image[(getImageIndex("ka", (int) k3.getTag()))]);
                            break;
                        case "PI":
                            k3.setBackgroundResource(data_image[(getImageIndex("pi", (int) k3.getTag()))]);
                            break;
                        case "MA":
                            k3.setBackgroundResource(data_image[(getImageIndex("ma", (int) k3.getTag()))]);
                            break;
                        case "SA":
                            k3.setBackgroundResource(data_image[(getImageIndex("sa", (int) k3.getTag()))]);
                            break;
                    }
                } else {

                    if (Integer.parseInt(koltukdDurum[position * 5 + 2][3]) == 0) {
                        k3.setBackgroundResource(data_image[(getImageIndex("YanBos", (int) k3.getTag()))]);
                    } else {

                        if (Integer.parseInt(koltukdDurum[position * 5 + 2][3]) == 1) {
                            k3.setBackgroundResource(data_image[(getImageIndex("YanBayan", (int) k3.getTag()))]);
                        } else {

                            if (Integer.parseInt(koltukdDurum[position * 5 + 2][3]) == 2) {
                                k3.setBackgroundResource(data_image[(getImageIndex("YanBay", (int) k3.getTag()))]);
                            }
                        }
                    }
                }
            } else {
                k3.setBackgroundResource(data_image[(getImageIndex("Dolu", (int) k3.getTag()))]);

            }
            k4.setTag(position * 5 + 3);
            if (Integer.parseInt(koltukdDurum[position * 5 + 2][1]) > 0) {
                k3.setText(koltukdDurum[position * 5 + 2][1].toString());
            }
            if (Integer.parseInt(koltukdDurum[position * 5 + 3][2]) == 0) {

                if (Integer.parseInt(koltukdDurum[position * 5 + 3][1]) < 0) {


                    String koltukTipi = koltukdDurum[position * 5 + 3][0];


                    switch (koltukTipi) {
                        case "KO":
                            k4.setBackgroundResource(data_image[(getImageIndex("Koridor", (int) k4.getTag()))]);
                            break;
                        case "KA":
                            k4.setBackgroundResource(data_image[(getImageIndex("ka", (int) k4.getTag()))]);
                            break;
                        case "PI":
                            k4.setBackgroundResource(data_image[(getImageIndex("pi", (int) k4.getTag()))]);
                            break;
                        case "MA":
                            k4.setBackgroundResource(data_image[(getImageIndex("ma", (int) k4.getTag()))]);
                            break;
                        case "SA":
                            k4.setBackgroundResource(data_image[(getImageIndex("sa", (int) k4.getTag()))]);
                            break;
                    }
                } else {

                    if (Integer.parseInt(koltukdDurum[position * 5 + 3][3]) == 0) {
                        k4.setBackgroundResource(data_image[(getImageIndex("YanBos", (int) k4.getTag()))]);
                    } else {

                        if (Integer.parseInt(koltukdDurum[position * 5 + 3][3]) == 1) {
                            k4.setBackgroundResource(data_image[(getImageIndex("YanBayan", (int) k4.getTag()))]);
                        } else {

                            if (Integer.parseInt(koltukdDurum[position * 5 + 3][3]) == 2) {
                                k4.setBackgroundResource(data_image[(getImageIndex("YanBay", (int) k4.getTag()))]);
                            }
                        }
                    }
                }
            } else {
                k4.setBackgroundResource(data_image[(getImageIndex("Dolu", (int) k4.getTag()))]);

            }
            k5.setTag(position * 5 + 4);
            if (Integer.parseInt(koltukdDurum[position * 5 + 3][1]) > 0) {
                k4.setText(koltukdDurum[position * 5 + 3][1].toString());
            }
            if (Integer.parseInt(koltukdDurum[position * 5 + 4][2]) == 0) {

                if (Integer.parseInt(koltukdDurum[position * 5 + 4][1]) < 0) {


                    String koltukTipi = koltukdDurum[position * 5 + 4][0];


                    switch (koltukTipi) {
                        case "KO":
                            k5.setBackgroundResource(data_image[(getImageIndex("Koridor", (int) k5.getTag()))]);
                            break;
                        case "KA":
                            k5.setBackgroundResource(data_image[(getImageIndex("ka", (int) k5.getTag()))]);
                            break;
                        case "PI":
                            k5.setBackgroundResource(data_image[(getImageIndex("pi", (int) k5.getTag()))]);
                            break;
                        case "MA":
                            k5.setBackgroundResource(data_image[(getImageIndex("ma", (int) k5.getTag()))]);
                            break;
                        case "SA":
                            k5.setBackgroundResource(data_image[(getImageIndex("sa", (int) k5.getTag()))]);
                            break;
                    }
                } else {

                    if (Integer.parseInt(koltukdDurum[position * 5 + 4][3]) == 0) {
                        k5.setBackgroundResource(data_image[(getImageIndex("YanBos", (int) k5.getTag()))]);
                    } else {

                        if (Integer.parseInt(koltukdDurum[position * 5 + 4][3]) == 1) {
                            k5.setBackgroundResource(data_image[(getImageIndex("YanBayan", (int) k5.getTag()))]);
                        } else {

                            if (Integer.parseInt(koltukdDurum[position * 5 + 4][3]) == 2) {
                                k5.setBackgroundResource(data_image[(getImageIndex("YanBay", (int) k5.getTag()))]);
                            }
                        }
                    }
                }
            } else {
                k5.setBackgroundResource(data_image[(getImageIndex("Dolu", (int) k5.getTag()))]);

            }
            // The last cell's label is set after its image. A negative number leaves the button
            // text empty.
            if (Integer.parseInt(koltukdDurum[position * 5 + 4][1]) > 0) {
                k5.setText(koltukdDurum[position * 5 + 4][1].toString());
            }


            return (row);
        }
    }

    /**
     * Counts Koltuk elements in KoltukXml and returns whole rows of five. For example, 60 elements
     * give 12. Any failure, including an empty or null KoltukXml, returns 0.
     */
    public int listViewCount() {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(KoltukXml));
            Document doc = db.parse(is);

            NodeList nodes = doc.getElementsByTagName("Koltuk");
            return nodes.getLength() / 5;

        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Rebuilds the table from xml. Any failure shows a single alert and leaves an empty table.
     */
    private void populateList(String xml) {

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            Document doc = db.parse(is);

            NodeList koltukweb = doc.getElementsByTagName("Koltuk");

            // Gives the table its size: one row per Koltuk element and seven columns. Columns 5
            // and 6 are filled only by this method and by KoltukSec.
            int abc[] = new int[2];

            abc[0] = koltukweb.getLength();
            abc[1] = 7;

            koltukdDurum = new String[abc[0]][abc[1]];

            NodeList KoltuklarName = doc.getElementsByTagName("Sefer");

            // Every Sefer element overwrites the same fields, so when there are several, the last
            // one's values are kept.
            for (int i = 0; i < KoltuklarName.getLength(); i++) {

                Element satirplaka = (Element) KoltuklarName.item(i);

                Element EkTek = (Element) satirplaka
                        .getElementsByTagName("KalkisAdi").item(0);

                KalkisSehir = getCharacterDataFromElement(EkTek).toString();

                Element EkTek1 = (Element) satirplaka
                        .getElementsByTagName("VarisAdi").item(0);

                VarisSehir = getCharacterDataFromElement(EkTek1).toString();

                Element TcZorun = (Element) satirplaka
                        .getElementsByTagName("SubeSatistaTcKimlikNoYazmakZorunlu").item(0);

                TcZorunlu = getCharacterDataFromElement(TcZorun).toString();

                Element Tarih_T = (Element) satirplaka
                        .getElementsByTagName("InternetTarihSaat").item(0);

                // Tarih keeps characters 0 to 10 and Saat characters 11 to 15. For a value laid
                // out as "dd.MM.yyyy HH:mm:ss", that gives "dd.MM.yyyy " with its trailing space,
                // and "HH:mm". A shorter value throws into the catch below, which leaves koltukdDurum
                // empty.
                Tarih = getCharacterDataFromElement(Tarih_T).toString()
                        .substring(0, 11);

                Saat = getCharacterDataFromElement(Tarih_T).toString()
                        .substring(11, 16);

                Element MaxRevTarSa = (Element) satirplaka
                        .getElementsByTagName("MaximumRezerveTarihiSaati").item(0);

                // Stored raw. convertFromStringToDateTimeCompare parses it later, when the
                // reservation button is tapped.
                maxRezerveTarih = getCharacterDataFromElement(MaxRevTarSa).toString();

                Element YUPToplam = (Element) satirplaka
                        .getElementsByTagName("YolcuUyePuanToplam").item(0);

                YolcuUyePuanToplamString = getCharacterDataFromElement(YUPToplam).toString();

                Element YUPCarpan = (Element) satirplaka
                        .getElementsByTagName("YolcuUyePuanCarpan").item(0);

                YolcuUyePuanCarpanString = getCharacterDataFromElement(YUPCarpan).toString();

                // commit writes synchronously on the main thread, which runs every populateList.
                mPrefsEditor.putString("FixUyePuan", YolcuUyePuanToplamString);
                mPrefsEditor.putString("FixUyeCarpan", YolcuUyePuanCarpanString);
                mPrefsEditor.commit();

                Element OtobusTipiPlakaa = (Element) satirplaka
                        .getElementsByTagName("OtobusTipIkinciKatSira").item(0);

                // Integer.parseInt throws when the value is not a number, and the catch then
                // empties the whole table. The same applies to the two maximum fields below.
                OtobusIkinciKatSira = Integer.parseInt(getCharacterDataFromElement(OtobusTipiPlakaa).toString());

                Element OTKoltuk = (Element) satirplaka
                        .getElementsByTagName("MaximumBosBayanYaniSayisi").item(0);

                maxtekBayanKoltuk = Integer.parseInt(getCharacterDataFromElement(OTKoltuk).toString());
                // A maximum of 0 is replaced by 50, so the limit checks still have a positive
                // bound. The message below is built after this, so it names the adjusted number.
                if (maxtekBayanKoltuk == 0) maxtekBayanKoltuk = 50;
                Log.d("puppet", "MaximumBosBayanYaniSayisi " + maxtekBayanKoltuk);
                maxBayanMsg = "Lütfen en fazla " + maxtekBayanKoltuk + " adet tekli bayan koltuğu olacak şekilde koltuk seçimi yapınız.";

                Element OTBayKoltuk = (Element) satirplaka
                        .getElementsByTagName("MaximumBosBayYaniSayisi").item(0);

                maxtekBayKoltuk = Integer.parseInt(getCharacterDataFromElement(OTBayKoltuk).toString());
                if (maxtekBayKoltuk == 0) maxtekBayKoltuk = 50;

                Element HatN = (Element) satirplaka
                        .getElementsByTagName("HatNo").item(0);

                HatNu = getCharacterDataFromElement(HatN).toString();


                NodeList KalkisTerminalAdiSaatlerii = satirplaka.getElementsByTagName("KalkisTerminalAdiSaatleri");

                Element KalkisT_Saatler = (Element) KalkisTerminalAdiSaatlerii.item(0);

                // Only overwritten when the element exists, so the static value can come from an
                // earlier reply.
                if (KalkisTerminalAdiSaatlerii.getLength() != 0)

                    KalkisTerminalAdiSaatleri = getCharacterDataFromElement(KalkisT_Saatler).toString();

                NodeList BayanaSatilamaz = satirplaka.getElementsByTagName("OtobusBayanSatilamayacakKoltuklar");

                Element BayanaSatilamazKoltuklar = (Element) BayanaSatilamaz.item(0);

                if (BayanaSatilamaz.getLength() != 0) {
                    bayanaSatilamayacakKoltuk = getCharacterDataFromElement(BayanaSatilamazKoltuklar).toString().split(",");
                }
            }

            ListViewCount = koltukweb.getLength() / 5;
            // finish does not stop this method, so the loop below still runs, over zero cells. The
            // alert and finish happen only the first time, because of hataVerildi.
            if (ListViewCount <= 0 && hataVerildi == false) {
                CreateAlertDialog("HATA OLUŞTU", "Otobüs bilgileri alınamadı, lütfen tekrar deneyiniz.");
                hataVerildi = true;
                finish();
            }

            // Fills the five columns from the child elements. Columns 5 and 6 start as "0", so no
            // cell of a fresh plan is selected or flagged. A missing child element throws
            // NullPointerException, and the catch then empties the table.
            for (int i = 0; i < koltukweb.getLength(); i++) {

                Element koltuk = (Element) koltukweb.item(i);

                Element KoltukStrElemenati = (Element) koltuk
                        .getElementsByTagName("KoltukStr").item(0);

                koltukdDurum[i][0] = getCharacterDataFromElement(
                        KoltukStrElemenati).toString();

                koltukdDurum[i][5] = "0";

                koltukdDurum[i][6] = "0";

                Element KoltukNoElemenati = (Element) koltuk
                        .getElementsByTagName("KoltukNo").item(0);

                koltukdDurum[i][1] = getCharacterDataFromElement(
                        KoltukNoElemenati).toString();

                Element DurumElemenati = (Element) koltuk
                        .getElementsByTagName("Durum").item(0);

                koltukdDurum[i][2] = getCharacterDataFromElement(
                        DurumElemenati).toString();

                Element DurumYanElemenati = (Element) koltuk
                        .getElementsByTagName("DurumYan").item(0);

                koltukdDurum[i][3] = getCharacterDataFromElement(
                        DurumYanElemenati).toString();

                Element KoltukFiyatiElemenati = (Element) koltuk
                        .getElementsByTagName("KoltukFiyatiInternet").item(0);

                koltukdDurum[i][4] = getCharacterDataFromElement(
                        KoltukFiyatiElemenati).toString();

            }
        } catch (Exception e) {
            CreateAlertDialog("HATA OLUŞTU", "Koltuk bilgileri alınamadı , tekrar deneyin.");
            koltukdDurum = new String[0][7];
            // Clearing KoltukXml makes listViewCount return 0, so the adapter shows no rows for
            // the empty table.
            KoltukXml = "";
        }
    }

    /**
     * Parses the value with the pattern dd.MM.yyyy HH:mm:ss. Returns true when the current time is
     * not later than the parsed one, so a deadline equal to now still counts as open. Any value
     * that fails to parse, including null, lands in the catch and returns false.
     */
    public static Boolean convertFromStringToDateTimeCompare(String maxRezerveTarih) {
        SimpleDateFormat formatteki = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        Date maximumTarihSaat = new Date();
        Date tarih = new Date();

        try {
            maximumTarihSaat = formatteki.parse(maxRezerveTarih);
        } catch (Exception e) {
            e.printStackTrace();
            maximumTarihSaat = null;
        }
        if (maximumTarihSaat != null) {

            if (tarih.compareTo(maximumTarihSaat) > 0)
                return false;
            else {
                return true;
            }
        } else {
            return false;
        }
    }
}
