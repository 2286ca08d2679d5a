/*
 * Runs seat selection for one bus trip. The request body from the otobusKoltuk extra is posted to
 * Ara.MusteriUrl, and populateList parses the XML reply into the koltukdDurum grid and the trip
 * fields. MyCustomAdapter draws the grid five cells per row, and cell clicks pass through
 * myClickHandler to KoltuguSec, BayBayanSecimi or KoltukSeciminiKaldir, which all change state
 * through KoltukSec. The purchase, reservation and forward buttons check the seat limits, fill one
 * shared intent and open the sale screen. The previous and next trip buttons fetch on a worker
 * thread, and the main-thread handler reparses the reply and clears the selection. populateList
 * must run before YanSayisi, the adapter and any click.
 */
package com.melletor.didimseyahat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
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

/**
 * ListActivity supplies getListView(), which shows one row for every five koltukdDurum cells. The
 * fields below are read and written by the main thread, the purchase worker thread and the
 * handler.
 */
public class KoltukSayfa extends ListActivity {



    /**
     * Set once the empty-layout alert in populateList has fired, so a later reparse in the same
     * activity does not alert and finish a second time.
     */
    Boolean hataVerildi = false;
    /**
     * Number of seats currently selected. KoltukSec adds +1 on a selection and -1 on a release,
     * and yolcuSayisi is copied from it after each change.
     */
    private int secilenKoltukSayisi=0;
    /**
     * Running count checked against maxtekBayanKoltuk before a Bayan selection that would add one.
     * It starts as the number of free DurumYan 1 cells and is shifted by the tekliBayan argument
     * of KoltukSec.
     */
    private int tekliBayanKoltuk = 0;

    /**
     * Handed to MyCustomAdapter as data_text; getView reads cell contents from koltukdDurum
     * instead.
     */
    String[] text = { "One", "Two", "Three", "Four", "Five","Six","Seven","Eight","Nine","Ten" };
    /**
     * Drawable table addressed by index. getImageIndex returns positions 0 to 11 in it, and the
     * selection code passes image[0], image[1], image[2], image[4] and image[5] straight to
     * KoltukSec.
     */
    int[] image = {R.drawable.koltukyesil, R.drawable.koltukpembe, R.drawable.koltukmavi, R.drawable.koltukgri,
            R.drawable.koltuksecilibay, R.drawable.koltuksecilibayan,R.drawable.koridor,R.drawable.checkdolu,R.drawable.ka,R.drawable.pi
            ,R.drawable.ma,R.drawable.sa};
    /**
     * Static, so the value parsed from SubeSatistaTcKimlikNoYazmakZorunlu stays readable by other
     * classes after this screen closes.
     */
    public static String TcZorunlu = "0";
    /**
     * Gender choice for the current batch of selections, static and shared. "0" means not chosen
     * yet, "2" is set by the Bay button and "1" by the Bayan button in BayBayanSecimi. Once it is
     * set, later clicks use it without asking again.
     */
    public static String cinsiyet = "0";
    /**
     * Overwritten only when the trip XML contains a KalkisTerminalAdiSaatleri element; otherwise
     * the previous static value remains.
     */
    public static String KalkisTerminalAdiSaatleri = "";
    /**
     * Row count set in populateList as Koltuk elements divided by five; getView compares against
     * it to find the last row.
     */
    Integer ListViewCount = 0;
    Integer OtobusIkinciKatSira = 0;
    /**
     * Seat-number strings split on commas from OtobusBayanSatilamayacakKoltuklar. YanSayisi leaves
     * these cells out of the single-Bay count. The array is kept from the previous parse when the
     * element is absent.
     */
    String[] bayanaSatilamayacakKoltuk = new String[0];

    /**
     * KoltukFiyat keeps "0" until koltukFiyati finds a price for the first selected seat.
     */
    String KalkisSehir = "", VarisSehir ="", Tarih = "", Saat= "", SeferSaat = "", KoltukFiyat = "0";
    Integer yolcuSayisi = 0;
    /**
     * KoltukXml holds the last seat-plan reply and is reparsed by listViewCount on every getCount.
     * KoltukFiyatGuncellemeIcinXML holds the request body that produced that reply and is sent to
     * the sale screen for a price check.
     */
    String HatNu = "", IslemTipi = "", maxRezerveTarih = "", KoltukXml, KoltukFiyatGuncellemeIcinXML;
    String YolcuUyePuanToplamString="";
    String YolcuUyePuanCarpanString ="";

    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;

    /**
     * Seat grid with one row per Koltuk element in document order. Column 0 holds the KoltukStr
     * code, 1 the KoltukNo (negative for non-seat cells), 2 Durum (non-zero means taken), 3
     * DurumYan (0 accepts either choice, 1 Bayan only, 2 Bay only), 4 the internet price, 5 "1"
     * while selected here, and 6 "1" for most Bayan selections. A cell's index equals its button
     * tag, 5 × row + column.
     */
    String[][] koltukdDurum;
    /**
     * Counts of free DurumYan 1 and DurumYan 2 cells from YanSayisi, each paired with the value it
     * had when computed; the button checks compare the two.
     */
    int tekBayanKoltuk , tekBayanKoltukBaslangic;
    int tekBayKoltuk , tekBayKoltukBaslangic;
    /**
     * Limits read from MaximumBosBayanYaniSayisi and MaximumBosBayYaniSayisi, with 0 replaced by
     * 50.
     */
    int maxtekBayanKoltuk , maxtekBayKoltuk;
    /**
     * Request body for the trip now on screen; the previous and next buttons switch it.
     */
    String seferdata;

    /**
     * Seat numbers selected, in selection order. Entry 0 sets the price and the same-price rule,
     * and the list size must equal yolcuSayisi before the sale screen opens.
     */
    ArrayList<Integer> koltukNuList = new ArrayList<Integer>();
    final String opYükleMes="Oturma Planı Yükleniyor...";
    /**
     * Built in populateList from maxtekBayanKoltuk and shown when a Bayan selection would exceed
     * that limit.
     */
    String maxBayanMsg="";


    TextView SaatText;
    /**
     * Index into SeferSayfa.list, SeferSayfa.SeferSaat and SeferSayfa.xmlOtobus for the trip on
     * screen; changed only inside the navigation worker threads.
     */
    int SeferPosition ;
    TextView OncekiSeferText ,SonrakiSeferText;
    LinearLayout SonrakiSeferButton,OncekiSeferButton;


    /**
     * Checks connectivity, sets the banner and trip header, fetches and parses the seat plan
     * synchronously, installs the adapter, then computes the single-seat baselines. Every listener
     * captures the bundles and the single sale intent created here. Without a connection it shows
     * only an alert and wires nothing.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {

        // Executed before super.onCreate. onPreExecute shows its spinner at once, and
        // onPostExecute is posted to the main thread, so it cannot run until onCreate, including
        // the blocking seat fetch below, has returned.
        new arkaPlanIsleri().execute();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.koltuksayfa);

        if (isConn()) {

            // Created once and captured by the button listeners, so each click refills the same
            // bundles; putExtras copies their keys into the shared intent.
            Bundle satisTipiSource = new Bundle();
            Bundle kalkisIntent = new Bundle();
            Bundle varisIntent = new Bundle();
            Bundle fiyatIntent = new Bundle();
            Bundle koltukNuIntent = new Bundle();
            Bundle koltukNuArrayIntent = new Bundle();
            Bundle saatIntent = new Bundle();
            Bundle tarihIntent = new Bundle();
            Bundle islemTipiSource = new Bundle();
            Bundle yolcuSayisiSource = new Bundle();
            Bundle hatNuSource = new Bundle();
            Bundle seferSaatSource = new Bundle();
            Bundle maxRezerveTarihSource = new Bundle();


            Button ileriButton = (Button) findViewById(R.id.ileriButton);

            // One intent serves all three buttons. Extras accumulate on it, so a key put by an
            // earlier click, such as koltukFiyatıCheckXML, stays for later clicks unless replaced.
            final Intent satisEkranIntent = new Intent("com.melletor.didimseyahat.SATISEKRAN");
            ApplicationInfo applicationInfo = this.getApplicationInfo();
            // Private preferences named after the package. The editor must exist before
            // populateList runs, because that method writes FixUyePuan and FixUyeCarpan through
            // it.
            mSharedPrefs = getSharedPreferences(applicationInfo.packageName,MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();


            // Reset here because the static value survives from an earlier visit to this screen.
            KoltukSayfa.cinsiyet = "0";
            final LinearLayout ll = (LinearLayout) findViewById(R.id.imageBanner);


            WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
            // Banner height is a quarter of the display width; a 1080 px wide display gives a 1080
            // × 270 strip.
            int h = wm.getDefaultDisplay().getWidth() / 4;
            ll.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), h));

            ImageView t = new ImageView(this);

            // The URL is the FirmaLogoURL string, then Ara.FirmaNo, then "b2.jpg".
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo+"b2.jpg").into(t);

            // Picasso loads asynchronously, so t holds a drawable here only when the image was
            // available at once; otherwise the background becomes null.
            final BitmapDrawable bDrawable = (BitmapDrawable) t.getDrawable();
            ll.setBackground(bDrawable);

            if(ll.getBackground() == null){
                // When no drawable arrived, the same URL is requested again with a callback that
                // sets the banner once loading succeeds. onError leaves the banner empty.
                Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo+"b2.jpg").into(t, new Callback() {
                    @Override
                    public void onSuccess() {
                        ll.setBackground((BitmapDrawable) t.getDrawable());
                    }
                    @Override
                    public void onError() {
                    }
                });
                // Runs right after the request is queued and before the callback, so it behaves
                // like the first attempt; the callback does the later update.
                final BitmapDrawable bd = (BitmapDrawable) t.getDrawable();
                ll.setBackground(bd);
            }

            SaatText = (TextView) findViewById(R.id.SaatText);
            // Trip index handed over through the static SeferSayfa.Seferposition.
            SeferPosition = SeferSayfa.Seferposition;

            OncekiSeferText = (TextView) findViewById(R.id.OncekiSeferText);
            SonrakiSeferText = (TextView) findViewById(R.id.SonrakiSeferText);
            SonrakiSeferButton = (LinearLayout) findViewById(R.id.SonrakiSeferButton);
            OncekiSeferButton = (LinearLayout) findViewById(R.id.OncekiSeferButton);

            // Header shows the trip's saat and guzergah entries joined with " - ".
            SaatText.setText(SeferSayfa.list.get(SeferPosition).get("saat") + " - " + SeferSayfa.list.get(SeferPosition).get("guzergah"));
            // Neighbour labels show the times of the adjacent trips; at index 0 the previous label
            // is blank.
            if(SeferPosition!=0) {
                OncekiSeferText.setText(SeferSayfa.list.get(SeferPosition-1).get("saat"));

            }
            else
            {
                OncekiSeferText.setText("");
                OncekiSeferButton.setClickable(false);
            }
            // For the last entry of SeferSayfa.list the next label is blank.
            if(SeferPosition!=SeferSayfa.list.size()-1)
            {
                SonrakiSeferText.setText(SeferSayfa.list.get(SeferPosition+1).get("saat"));
            }
            else
            {
                SonrakiSeferText.setText("");
                SonrakiSeferText.setClickable(false);
            }

            // Loads the previous trip. The index is decremented and the new plan fetched off the
            // main thread, then the handler rebuilds the screen.
            OncekiSeferButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if(SeferPosition!=0)
                    {
                        SonrakiSeferButton.setClickable(true);
                        final ProgressDialog dialog = new ProgressDialog(KoltukSayfa.this, ProgressDialog.THEME_HOLO_DARK);
                        dialog.setMessage(opYükleMes);
                        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();

                        // The network call blocks, so it runs here; UI changes are left to the
                        // handler message.
                        new Thread(new Runnable() {
                            public void run() {
                                // SeferPosition moves before the fetch, so the header the handler
                                // draws matches the plan it receives.
                                SeferPosition=(SeferPosition-1);
                                SeferSaat = SeferSayfa.SeferSaat[SeferPosition];
                                seferdata = SeferSayfa.xmlOtobus[SeferPosition];
                                postData post = new postData();
                                String yeniKoltukXml = post.postdata(Ara.MusteriUrl, seferdata);
                                KoltukFiyatGuncellemeIcinXML = seferdata;
                                // Message 0 carries the new XML string; the handler reparses it on
                                // the main thread.
                                handler.obtainMessage(0, yeniKoltukXml).sendToTarget();
                                // Dismissed from this thread once the message is queued, which can
                                // be before the handler has redrawn the rows.
                                dialog.dismiss();
                            }
                        }).start();
                    }


                }
            });

            // Mirror of the previous-trip listener, moving one index forward; the upper bound
            // comes from SeferSayfa.SeferSaat.
            SonrakiSeferButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if(SeferPosition!=SeferSayfa.SeferSaat.length-1)
                    {
                        OncekiSeferButton.setClickable(true);
                        final ProgressDialog dialog = new ProgressDialog(KoltukSayfa.this, ProgressDialog.THEME_HOLO_DARK);
                        dialog.setMessage(opYükleMes);
                        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();

                        new Thread(new Runnable() {
                            public void run() {
                                SeferPosition=(SeferPosition+1);
                                SeferSaat = SeferSayfa.SeferSaat[SeferPosition];
                                seferdata = SeferSayfa.xmlOtobus[SeferPosition];
                                postData post = new postData();
                                String yeniKoltukXml = post.postdata(Ara.MusteriUrl, seferdata);
                                KoltukFiyatGuncellemeIcinXML = seferdata;
                                handler.obtainMessage(0, yeniKoltukXml).sendToTarget();
                                dialog.dismiss();
                            }
                        }).start();
                    }


                }
            });



            // Incoming extras must be present. SeferSaat is forwarded unchanged to the sale
            // screen, and IslemTipi is forwarded by the purchase and forward paths.
            SeferSaat = getIntent().getExtras().getString("SeferSaat");
            IslemTipi = getIntent().getExtras().getString("IslemTipi");

            // otobusKoltuk is the request body for the seat plan; it is also kept as the
            // price-check body.
            seferdata = getIntent().getExtras().getString("otobusKoltuk");
            KoltukFiyatGuncellemeIcinXML = seferdata;
            final ProgressDialog dialog = new ProgressDialog(this,ProgressDialog.THEME_HOLO_DARK);

            dialog.setMessage(opYükleMes);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCanceledOnTouchOutside(false);
            // The fetch below runs on the main thread and blocks until postData returns.
            dialog.show();
            postData post = new postData();
            KoltukXml = post.postdata(Ara.MusteriUrl, seferdata);
            // Fills koltukdDurum and the trip fields. On a parse failure it leaves an empty grid
            // and an empty KoltukXml, so the adapter then reports zero rows.
            populateList(KoltukXml);
            dialog.dismiss();
            // getView reads koltukdDurum and getCount reparses KoltukXml, so both must already
            // hold the new plan.
            getListView().setAdapter(new MyCustomAdapter(text, image));
            getListView().setDividerHeight(0);

            // Returns to the trip list by closing this activity.
            Button seferlerButton = (Button) findViewById(R.id.seferlerButton);
            seferlerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });


            // Sets tekBayanKoltuk, tekBayKoltuk and their start values from the fresh grid.
            YanSayisi();
            final Button satinAlButton = (Button) findViewById(R.id.satinalButton);
            satinAlButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The purchase path starts only with at least one seat selected; otherwise an
                    // alert explains why.
                    if (yolcuSayisi > 0) {

                        final ProgressDialog progDailog = ProgressDialog.show(KoltukSayfa.this,
                                null, "Yükleniyor...", true);
                        new Thread(new Runnable() {
                            // The two limit checks fire only when a count is above both its start
                            // value and its maximum. For example, tekBayanKoltuk 6 with start 5
                            // and max 4 is blocked, while 5, 5, 4 passes because the count has not
                            // grown. After that the bundles and intent are filled, and the sale
                            // screen opens if validateKoltukNu agrees.
                            public void run() {
                                //Tekli bayan koltuk sayısı max den büyük mü?
                                if (tekBayanKoltuk > tekBayanKoltukBaslangic && tekBayanKoltuk > maxtekBayanKoltuk) {
                                    String hataMesaj = "Bu otobüste tek bayan sayısı " + maxtekBayanKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!";
                                    CreateAlertDialog("Koltuk Seçimi", hataMesaj);
                                }

                                //Tekli bay koltuk sayısı max den büyük mü?
                                else if (tekBayKoltuk > tekBayKoltukBaslangic && tekBayKoltuk > maxtekBayKoltuk) {
                                    String hataMesaj = "Bu otobüste tek bay sayısı " + maxtekBayKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!";
                                    CreateAlertDialog("Koltuk Seçimi", hataMesaj);
                                }

                                else {

                                    kalkisIntent.putString("KalkisSehir", KalkisSehir);
                                    varisIntent.putString("VarisSehir", VarisSehir);
                                    // Must run before the BirimFiyat bundle is filled, since it
                                    // sets KoltukFiyat from the first selected seat.
                                    koltukFiyati();
                                    seferSaatSource.putString("SeferSaat", SeferSaat);
                                    satisEkranIntent.putExtras(seferSaatSource);


                                    saatIntent.putString("Saat", Saat);
                                    tarihIntent.putString("Tarih", Tarih);
                                    fiyatIntent.putString("BirimFiyat", KoltukFiyat);
                                    // Seat numbers as one display string, such as "12,   13"; the
                                    // list itself goes in KoltukNuArray.
                                    koltukNuIntent.putString("KoltukNuFunction", KoltukNuFunction());
                                    koltukNuArrayIntent.putIntegerArrayList("KoltukNuArray", koltukNuList);
                                    hatNuSource.putString("hatNu", HatNu);
                                    maxRezerveTarihSource.putString("MaxRezerveTarihBundle", maxRezerveTarih);
                                    yolcuSayisiSource.putString("YolcuSayisi", yolcuSayisi.toString());
                                    islemTipiSource.putString("IslemTipi", IslemTipi);
                                    satisTipiSource.putString("SatisTipi", "Satis");
                                    satisEkranIntent.putExtras(satisTipiSource);
                                    satisEkranIntent.putExtras(maxRezerveTarihSource);
                                    satisEkranIntent.putExtras(islemTipiSource);
                                    satisEkranIntent.putExtras(kalkisIntent);
                                    satisEkranIntent.putExtras(varisIntent);
                                    satisEkranIntent.putExtras(fiyatIntent);
                                    satisEkranIntent.putExtras(koltukNuIntent);
                                    satisEkranIntent.putExtras(koltukNuArrayIntent);
                                    satisEkranIntent.putExtras(saatIntent);
                                    satisEkranIntent.putExtras(tarihIntent);
                                    satisEkranIntent.putExtras(yolcuSayisiSource);
                                    satisEkranIntent.putExtras(hatNuSource);

                                    // Only this path and the forward button attach the price-check
                                    // body, which is the request that produced the seat plan on
                                    // screen.
                                    satisEkranIntent.putExtra("koltukFiyatıCheckXML", KoltukFiyatGuncellemeIcinXML);
                                    Log.d("puppet", "koltukFiyatıCheckXML: " + KoltukFiyatGuncellemeIcinXML);


                                    // Opens the sale screen only when the selected-list size
                                    // equals yolcuSayisi; otherwise validateKoltukNu shows its own
                                    // alert.
                                    if (validateKoltukNu() == true) {
                                        startActivity(satisEkranIntent);
                                    }
                                }

                                // Reached on every branch, so the spinner closes whether or not
                                // the sale screen opened.
                                progDailog.dismiss();
                            }
                        }).start();
                    } else {
                        final String uyarıBaslık = "Koltuk Seçimi";
                        final String uyarıMesajı = "Lütfen en az bir koltuk seçiniz.";
                        CreateAlertDialog(uyarıBaslık, uyarıMesajı);
                    }
                }
            });


            Button rezervasyonButton = (Button) findViewById(R.id.rezervasyonButton);
            rezervasyonButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Reservation is offered only while the current time is not after
                    // MaximumRezerveTarihiSaati; an unparseable value counts as expired.
                    if (convertFromStringToDateTimeCompare(maxRezerveTarih) == true) {
                        // Checked before the limit checks; with no seat selected the reservation
                        // flow stops here.
                        if (yolcuSayisi <= 0) { CreateAlertDialog("Koltuk Seçimi", "Lütfen en az bir koltuk seçiniz."); return; }
                        //Tekli bayan koltuk sayısı max den büyük mü?
                        if (tekBayanKoltuk > tekBayanKoltukBaslangic && tekBayanKoltuk > maxtekBayanKoltuk) {
                            String hataMesaj = "Bu otobüste tek bayan sayısı " + maxtekBayanKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!";
                            CreateAlertDialog("Koltuk Seçimi", hataMesaj);
                        }

                        //Tekli bay koltuk sayısı max den büyük mü?
                        else if (tekBayKoltuk > tekBayKoltukBaslangic && tekBayKoltuk > maxtekBayKoltuk) {
                            String hataMesaj = "Bu otobüste tek bay sayısı " + maxtekBayKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!";
                            CreateAlertDialog("Koltuk Seçimi", hataMesaj);
                        }

                        else {
                            // The spinner stays up only until this click handler returns, because
                            // all the work below runs on the main thread.
                            new arkaPlanIsleri().execute();

                            kalkisIntent.putString("KalkisSehir", KalkisSehir);
                            varisIntent.putString("VarisSehir", VarisSehir);
                            koltukFiyati();
                            seferSaatSource.putString("SeferSaat", SeferSaat);
                            satisEkranIntent.putExtras(seferSaatSource);


                            saatIntent.putString("Saat", Saat);
                            tarihIntent.putString("Tarih", Tarih);
                            fiyatIntent.putString("BirimFiyat", KoltukFiyat);
                            koltukNuIntent.putString("KoltukNuFunction", KoltukNuFunction());
                            koltukNuArrayIntent.putIntegerArrayList("KoltukNuArray", koltukNuList);
                            hatNuSource.putString("hatNu", HatNu);
                            maxRezerveTarihSource.putString("MaxRezerveTarihBundle", maxRezerveTarih);
                            yolcuSayisiSource.putString("YolcuSayisi", yolcuSayisi.toString());
                            // IslemTipi and SatisTipi both come from mainData.islemTipi with the
                            // same argument, unlike the incoming IslemTipi and "Satis" used by the
                            // other two paths.
                            islemTipiSource.putString("IslemTipi", mainData.islemTipi("Revervasyon"));
                            satisTipiSource.putString("SatisTipi", mainData.islemTipi("Revervasyon"));
                            satisEkranIntent.putExtras(satisTipiSource);
                            satisEkranIntent.putExtras(maxRezerveTarihSource);
                            satisEkranIntent.putExtras(islemTipiSource);
                            satisEkranIntent.putExtras(kalkisIntent);
                            satisEkranIntent.putExtras(varisIntent);
                            satisEkranIntent.putExtras(fiyatIntent);
                            satisEkranIntent.putExtras(koltukNuIntent);
                            satisEkranIntent.putExtras(koltukNuArrayIntent);
                            satisEkranIntent.putExtras(saatIntent);
                            satisEkranIntent.putExtras(tarihIntent);
                            satisEkranIntent.putExtras(yolcuSayisiSource);
                            satisEkranIntent.putExtras(hatNuSource);

                            if (validateKoltukNu() == true) {
                                startActivity(satisEkranIntent);
                            }
                        }
                    }
                    else {
                        // Expired reservation: the user may switch to purchase or leave the
                        // screen.
                        final String hataMesaj = "Seçmiş olduğunuz seferin rezervasyon süresi dolmuştur. Satın almak ister misiniz?";
                        AlertDialog.Builder builder = new AlertDialog.Builder(KoltukSayfa.this);
                        builder.setMessage(hataMesaj);
                        builder.setPositiveButton("SATIN AL", null);
                        // This listener replaces the null one set on the line before.
                        builder.setPositiveButton("SATIN AL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs the purchase button's own checks and flow rather than
                                // repeating them.
                                satinAlButton.performClick();
                            }
                        });
                        builder.setNegativeButton("İPTAL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel closes the seat screen.
                                finish();
                            }
                        });
                        builder.show();
                    }
                }
            });



            // Forward button. It runs the same limit checks and intent filling as purchase, but on
            // the main thread, using the incoming IslemTipi and "Satis".
            ileriButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    //Tekli bayan koltuk sayısı max den büyük mü?
                    if (tekBayanKoltuk > tekBayanKoltukBaslangic && tekBayanKoltuk > maxtekBayanKoltuk) {
                        String hataMesaj = "Bu otobüste tek bayan sayısı " + maxtekBayanKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!";
                        CreateAlertDialog("Koltuk Seçimi", hataMesaj);
                    }

                    //Tekli bay koltuk sayısı max den büyük mü?
                    else if (tekBayKoltuk > tekBayKoltukBaslangic && tekBayKoltuk > maxtekBayKoltuk) {
                        String hataMesaj = "Bu otobüste tek bay sayısı " + maxtekBayKoltuk + " yi geçmiyecek şekilde koltuk seçimi yapınız!";
                        CreateAlertDialog("Koltuk Seçimi", hataMesaj);
                    }

                    else {
                        new arkaPlanIsleri().execute();

                        kalkisIntent.putString("KalkisSehir", KalkisSehir);
                        varisIntent.putString("VarisSehir", VarisSehir);
                        koltukFiyati();
                        seferSaatSource.putString("SeferSaat", SeferSaat);
                        satisEkranIntent.putExtras(seferSaatSource);


                        saatIntent.putString("Saat", Saat);
                        tarihIntent.putString("Tarih", Tarih);
                        fiyatIntent.putString("BirimFiyat", KoltukFiyat);
                        koltukNuIntent.putString("KoltukNuFunction", KoltukNuFunction());
                        koltukNuArrayIntent.putIntegerArrayList("KoltukNuArray", koltukNuList);
                        hatNuSource.putString("hatNu", HatNu);
                        maxRezerveTarihSource.putString("MaxRezerveTarihBundle", maxRezerveTarih);
                        yolcuSayisiSource.putString("YolcuSayisi", yolcuSayisi.toString());
                        islemTipiSource.putString("IslemTipi", IslemTipi);
                        satisTipiSource.putString("SatisTipi", "Satis");
                        satisEkranIntent.putExtras(satisTipiSource);
                        satisEkranIntent.putExtras(maxRezerveTarihSource);
                        satisEkranIntent.putExtras(islemTipiSource);
                        satisEkranIntent.putExtras(kalkisIntent);
                        satisEkranIntent.putExtras(varisIntent);
                        satisEkranIntent.putExtras(fiyatIntent);
                        satisEkranIntent.putExtras(koltukNuIntent);
                        satisEkranIntent.putExtras(koltukNuArrayIntent);
                        satisEkranIntent.putExtras(saatIntent);
                        satisEkranIntent.putExtras(tarihIntent);
                        satisEkranIntent.putExtras(yolcuSayisiSource);
                        satisEkranIntent.putExtras(hatNuSource);

                        satisEkranIntent.putExtra("koltukFiyatıCheckXML", KoltukFiyatGuncellemeIcinXML);
                        Log.d("puppet", "koltukFiyatıCheckXML: " + KoltukFiyatGuncellemeIcinXML);

                        if (KoltukSayfa.this.validateKoltukNu() == true) {
                            startActivity(satisEkranIntent);
                        }

                    }
                }
            });







                // Baseline for tekliBayanKoltuk: free cells (Durum 0) with DurumYan 1, so three
                // such cells start it at 3. After a failed parse the grid is empty and the count
                // stays 0.
                for (int i = 0; i < koltukdDurum.length; i++) {

                    if (Integer.parseInt(koltukdDurum[i][3]) == 1 && Integer.parseInt(koltukdDurum[i][2]) == 0 ) {
                        tekliBayanKoltuk++;
                    }
                }
            Log.d("puppet", "tekliBayanKoltuk " + tekliBayanKoltuk);

        }
        else {
            // No connection: only the alert is shown; no listener is wired and no plan is loaded.
            final String hataBaslık = "Bağlantı Sağlanamadı.";
            final String hataMesaj ="Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ";
            CreateAlertDialog(hataBaslık,hataMesaj);
        }

    }


    /**
     * Shows a "Yükleniyor..." spinner from execute() until the main thread reaches onPostExecute.
     * doInBackground does no work, so the spinner lasts only as long as the main thread stays
     * busy.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        /**
         * Built when the task object is created and tied to this activity.
         */
        private ProgressDialog dialog = new ProgressDialog(KoltukSayfa.this,ProgressDialog.THEME_HOLO_DARK);

        @Override
        protected Void doInBackground(Void... args) {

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
     * True only when an active network exists and reports connected; no server is contacted.
     */
    public boolean isConn() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connMgr.getActiveNetworkInfo() != null
                && connMgr.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }



    /**
     * Compares the selected-list size with yolcuSayisi, which KoltukSec keeps equal to
     * secilenKoltukSayisi. A mismatch shows an alert naming the expected count.
     */
    public boolean validateKoltukNu() {
        if (koltukNuList.size() == yolcuSayisi) {
            return true;
        } else {
            CreateAlertDialog("Yolcu Sayısı Sorunu", "Lütfen Yolcu Sayısı Kadar(" + yolcuSayisi + ") Koltuk Seçiniz!");
            return false;
        }
    }

    /**
     * Joins the selected seat numbers in list order with a comma and three spaces, so [12, 13, 14]
     * gives "12,   13,   14"; an empty list gives an empty string.
     */
    public String KoltukNuFunction() {
        String koltukNuString = "";
        if (koltukNuList.size() != 0) {
            for (int i = 0; i < koltukNuList.size(); i++) {
                koltukNuString += koltukNuList.get(i).toString();
                if (i != koltukNuList.size() - 1) {
                    koltukNuString += ",   ";
                }
            }
        }
        return koltukNuString;
    }

    /**
     * Sets KoltukFiyat from the cell whose number matches the first selected seat. With no
     * selection, KoltukFiyat keeps its previous value.
     */
    public void koltukFiyati() {


        if (koltukNuList.size() != 0) {
            for (int i = 0; i < koltukdDurum.length; i++) {
                if (koltukdDurum[i][1].equals(koltukNuList.get(0).toString())) {

                    // A price containing a dot loses its last five characters and gains " TL", so
                    // "125.0000" becomes "125 TL". A price without a dot is copied as it is, with
                    // no suffix.
                    Integer gecici = (koltukdDurum[i][4].lastIndexOf("."));
                    if (gecici != -1) {
                        KoltukFiyat = koltukdDurum[i][4].substring(0, koltukdDurum[i][4].length() - 5) + " TL";
                    } else {
                        KoltukFiyat = koltukdDurum[i][4];
                    }
                }
            }
        }
    }

    /**
     * Alerts are shown by starting AlertDialogActivity with hataBaslik and hataMesaj extras. This
     * is called from the purchase worker thread as well as from the main thread.
     */
    public void CreateAlertDialog(String baslik,String mesaj) {
        final Intent hataIntent = new Intent(KoltukSayfa.this, AlertDialogActivity.class);
        hataIntent.putExtra("hataBaslik", baslik);
        hataIntent.putExtra("hataMesaj", mesaj);
        startActivity(hataIntent);
    }



    /**
     * Applies one selection change to the cell whose index is v's tag. It writes secimSonucu ("1"
     * select, "0" release) into column pozisyonNumarası (5 at every call) and optionally writes
     * yanDurum into column 6. It adds boşKoltukAyarlamaNumarası (+1 or -1) to the selected count
     * and tekliBayan (-1, 0 or +1) to tekliBayanKoltuk. Finally it redraws the button and adds or
     * removes the seat number in koltukNuList.
     */
    public void KoltukSec(View v, int pozisyonNumarası,  String secimSonucu,  boolean yanYaz,  String yanDurum,  int selectedKoltukImage,
                                  int boşKoltukAyarlamaNumarası,  int tekliBayan, boolean koltukNumarasınıListeyeEkle)
    {

        koltukdDurum[Integer.parseInt(v.getTag().toString())][pozisyonNumarası] = ""+secimSonucu;
        if(yanYaz)
        {
            koltukdDurum[Integer.parseInt(v.getTag().toString())][6] =""+yanDurum;
        }


        // yolcuSayisi follows the selected count; two selections and then one release leave both
        // at 1.
        secilenKoltukSayisi+=boşKoltukAyarlamaNumarası;
        tekliBayanKoltuk+=tekliBayan;
        yolcuSayisi=secilenKoltukSayisi;

        // A selected button shows only its image; a released one gets its seat number text back.
        if (secimSonucu.equals("1"))
        {
            if (v instanceof Button) {
                ((Button) v).setText("");
            }
        }
        else
        if(secimSonucu.equals("0"))
        {
            if (v instanceof Button) {
                ((Button) v).setText(koltukdDurum[Integer.parseInt(v.getTag().toString())][1]);

            }
        }
        v.setBackgroundResource(selectedKoltukImage);

        // Adding appends, so the first seat chosen stays at index 0 and keeps setting the price.
        if(koltukNumarasınıListeyeEkle == true)
        {
            koltukNuList.add(Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][1]));
        }
        else
        {

            // Release removes entries equal to this seat's number; the Integer is unboxed, so
            // values are compared.
            for (int i = 0; i < koltukNuList.size(); i++) {

                if (koltukNuList.get(i) ==Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][1])) {
                    koltukNuList.remove(i);
                }

            }
        }

    }

    /**
     * Click entry point for the seat buttons, addressed through the view tag. Cells whose number
     * is not above 0 are ignored and taken cells give an alert. For other cells, column 5 decides
     * between selecting and releasing.
     */
    public void myClickHandler(View v) {

        // With nothing selected the gender choice is cleared, so the next selection asks again
        // through BayBayanSecimi.
        if(secilenKoltukSayisi==0)
        {
            cinsiyet="0";
        }

        if(Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][1]) > 0)
        {
            if(  (Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][2])) != 0    )
            {
                final String uyarıBaslık = "Koltuk Seçimi";
                final String uyarıMesajı = "Seçmiş olduğunuz koltuk doludur. \nLütfen boş koltuk seçimi yapınız.";
                CreateAlertDialog(uyarıBaslık,uyarıMesajı);
            }
            else
            {
                if(Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][5]) == 0) {

                    KoltuguSec(v);
                    Log.d("puoppet","koltukList: "+koltukNuList);
                }
                else
                {

                    KoltukSeciminiKaldir(v);

                    // Repeats the copy KoltukSec already made.
                    yolcuSayisi=secilenKoltukSayisi;
                    Log.d("puoppet","koltukList: "+koltukNuList);

                }

            }

        }

    }

    /**
     * Releases a selected cell. DurumYan picks the image to restore, and the tekliBayanKoltuk
     * change undoes what the matching selection added.
     */
    private void KoltukSeciminiKaldir(View v)
    {

        if((Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3])) == 0   )
        {

            // A cell whose column 6 is not "1" was selected without a Bayan mark, so releasing it
            // leaves tekliBayanKoltuk alone.
            if(!koltukdDurum[Integer.parseInt(v.getTag().toString())][6].equals("1"))
            {
                KoltukSec(v,5,"0",false,"",image[0],-1,0,false);
            }
            else if(koltukdDurum[Integer.parseInt(v.getTag().toString())][6].equals("1"))
            {
                // The column within the row is found by testing tag == c + 5z for every z.
                for (int z = 0;z<koltukdDurum.length;z++)
                {

                    if(Integer.parseInt(v.getTag().toString()) ==0 + 5*z)
                    {
                        // Column 0: when cell 1 holds -1 the seat gets no neighbour check and the
                        // count is unchanged; otherwise the neighbour at tag + 1 decides.
                        if (koltukdDurum[1][1].equals("-1"))
                        {
                            KoltukSec(v,5,"0",true,"0",image[0],-1,0,false);
                        }
                        else {
                            // Neighbour marked in column 6 gives +1, otherwise -1, reversing the
                            // change made when this seat was selected.
                            if (koltukdDurum[Integer.parseInt(v.getTag().toString()) + 1][6].equals("1")) {
                                KoltukSec(v, 5, "0", true, "0", image[0], -1, 1, false);
                            } else {
                                KoltukSec(v, 5, "0", true, "0", image[0], -1, -1, false);
                            }
                        }
                    }
                    else if(Integer.parseInt(v.getTag().toString()) == 1 + 5*z)
                    {
                        // Column 1 checks its neighbour at tag - 1 with the same +1 / -1 rule.
                        if(koltukdDurum[Integer.parseInt(v.getTag().toString())-1][6].equals("1"))
                        {
                            KoltukSec(v,5,"0",true,"0",image[0],-1,1,false);
                        }
                        else {
                            KoltukSec(v, 5, "0", true, "0", image[0], -1, -1, false);
                        }

                    }
                    else if(Integer.parseInt(v.getTag().toString()) ==3 + 5*z)
                    {
                        // Column 3 checks its neighbour at tag + 1.
                        if(koltukdDurum[Integer.parseInt(v.getTag().toString())+1][6].equals("1"))
                        {
                            KoltukSec(v,5,"0",true,"0",image[0],-1,1,false);
                        }
                        else {
                            KoltukSec(v, 5, "0", true, "0", image[0], -1, -1, false);
                        }
                    }
                    else if(Integer.parseInt(v.getTag().toString()) == 4 + 5*z)
                    {
                        // Column 4 checks its neighbour at tag - 1.
                        if(koltukdDurum[Integer.parseInt(v.getTag().toString())-1][6].equals("1"))
                        {
                            KoltukSec(v,5,"0",true,"0",image[0],-1,1,false);
                        }
                        else {
                            KoltukSec(v, 5, "0", true, "0", image[0], -1, -1, false);
                        }

                    }

                }
            }
        }
        else if ((Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3])) == 1 ) {
            // DurumYan 1 cell: restores image[1], clears column 6 and adds 1 back to
            // tekliBayanKoltuk, undoing the -1 of its selection.
            KoltukSec(v,5,"0",true,"0",image[1],-1,1,false);
        }
        else if ((Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3])) == 2 )
        {
            // DurumYan 2 cell: restores image[2] with no counter change.
            KoltukSec(v,5,"0",false,"",image[2],-1,0,false);
        }

    }

    /**
     * Selects a free cell after enforcing two rules: at most five seats, and every seat must share
     * the price of the first selected one. With no gender chosen it defers to BayBayanSecimi;
     * otherwise DurumYan and cinsiyet decide between selecting and showing an alert.
     */
    private void KoltuguSec(final View v) {


        // With five selected, a sixth click only shows the limit alert. Releasing still works,
        // because selected cells go to KoltukSeciminiKaldir.
        if( secilenKoltukSayisi>=5)
        {
            final String hataBaslık = "Koltuk Seçimi";
            final String hataMesaj = "Tek seferde en fazla 5 koltuk seçebilirsiniz.";
            CreateAlertDialog(hataBaslık,hataMesaj);
        }
        else {
            // Price strings are compared exactly, so "125.0000" against "140.0000" refuses the
            // click and returns before any state changes.
            if(koltukNuList.size() >=1) {
                for (int q = 0; q < koltukdDurum.length; q++) {
                    if (koltukdDurum[q][1].equals(koltukNuList.get(0).toString())) {
                        String fiyat = koltukdDurum[q][4];

                        if (!koltukdDurum[Integer.parseInt(v.getTag().toString())][4].equals(fiyat)) {

                            final String hataBaslık = "Koltuk Seçimi";
                            final String hataMesaj = "Lütfen aynı fiyat tipinden koltuk seçiniz. Tek olan koltuklar özel fiyata tabidir. ";
                            CreateAlertDialog(hataBaslık, hataMesaj);
                            return;
                        }
                    }
                }
            }

            // First selection of a batch: the choice dialog sets cinsiyet and then selects.
            if(cinsiyet.equals("0"))
            {
                BayBayanSecimi(v);
            }
            else
            {
                // A DurumYan 0 cell accepts either choice.
                if((Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3])) == 0   )
                {
                    if(cinsiyet.equals("2"))
                    {
                        // Bay selection: image[4], no column 6 mark, tekliBayanKoltuk unchanged.
                        KoltukSec(v,5,"1",false,"",image[4],1,0,true);
                    }
                    else if(cinsiyet.equals("1"))
                    {
                        // Bayan selection. The column is found by tag == c + 5a, as in the release
                        // code, and each branch marks column 6 and picks the count change from the
                        // neighbour.
                        for (int a = 0;a<koltukdDurum.length;a++)
                        {
                            if(Integer.parseInt(v.getTag().toString()) ==0 + 5*a)
                            {
                            // Column 0 with cell 1 at -1: no neighbour check and the count is
                            // unchanged.
                            if (koltukdDurum[1][1].equals("-1"))
                            {
                                KoltukSec(v,5,"1",true,"1",image[5],1,0,true);
                            }
                            else {
                                // A neighbour already marked in column 6 gives -1. Otherwise the
                                // count rises by 1, which is allowed only while tekliBayanKoltuk ≤
                                // maxtekBayanKoltuk - 1; with max 4 it is allowed at 3 (reaching
                                // 4) and refused at 4.
                                if (koltukdDurum[Integer.parseInt(v.getTag().toString()) + 1][6].equals("1")) {
                                    KoltukSec(v, 5, "1", true, "1", image[5], 1, -1, true);
                                } else if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1) {
                                    KoltukSec(v, 5, "1", true, "1", image[5], 1, 1, true);
                                } else {

                                    CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
                                }
                            }
                            }
                            else if(Integer.parseInt(v.getTag().toString()) == 1 + 5*a)
                            {
                                // Column 1 looks at tag - 1, with the same -1 / limit / alert
                                // rule.
                                if(koltukdDurum[Integer.parseInt(v.getTag().toString())-1][6].equals("1"))
                                {
                                    KoltukSec(v,5,"1",true,"1",image[5],1,-1,true);
                                }
                                else if(tekliBayanKoltuk <= maxtekBayanKoltuk-1)
                                {
                                    KoltukSec(v,5,"1",true,"1",image[5],1,1,true);
                                }
                                else {

                                    CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
                                }

                            }
                            else if(Integer.parseInt(v.getTag().toString()) ==3 + 5*a)
                            {
                                // Column 3 looks at tag + 1.
                                if(koltukdDurum[Integer.parseInt(v.getTag().toString())+1][6].equals("1"))
                                {
                                    KoltukSec(v,5,"1",true,"1",image[5],1,-1,true);
                                }
                                else if(tekliBayanKoltuk <= maxtekBayanKoltuk-1)
                                {
                                    KoltukSec(v,5,"1",true,"1",image[5],1,1,true);
                                }
                                else {

                                    CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
                                }
                            }
                            else if(Integer.parseInt(v.getTag().toString()) == 4 + 5*a)
                            {
                               // Column 4 looks at tag - 1.
                               if(koltukdDurum[Integer.parseInt(v.getTag().toString())-1][6].equals("1"))
                                {
                                    KoltukSec(v,5,"1",true,"1",image[5],1,-1,true);
                                }
                                else if(tekliBayanKoltuk <= maxtekBayanKoltuk-1)
                                {
                                    KoltukSec(v,5,"1",true,"1",image[5],1,1,true);
                                }
                                else {

                                    CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
                                }
                            }
                        }
                    }
                }
                else if ((Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3])) == 2 ) {

                    // A DurumYan 2 cell can be selected only with the Bay choice.
                    if(cinsiyet.equals("2"))
                    {
                        KoltukSec(v,5,"1",false,"",image[4],1,0,true);
                    }
                    else if(cinsiyet.equals("1"))
                    {

                        final String hataBaslık = "Koltuk Seçimi";
                        final String hataMesaj ="Bu koltuk \n bay yolcularımız tarafından seçilebilir.";
                        CreateAlertDialog(hataBaslık,hataMesaj);
                    }
                }
                else if ((Integer.parseInt(koltukdDurum[Integer.parseInt(v.getTag().toString())][3])) == 1 ) {

                    // A DurumYan 1 cell can be selected only with the Bayan choice; doing so
                    // lowers tekliBayanKoltuk by 1 and leaves column 6 unmarked.
                    if(cinsiyet.equals("2"))
                    {
                        final String hataBaslık = "Koltuk Seçimi";
                        final String hataMesaj ="Bu koltuk \n bayan yolcularımız tarafından seçilebilir.";
                        CreateAlertDialog(hataBaslık,hataMesaj );
                    }
                    else if(cinsiyet.equals("1"))
                    {
                        KoltukSec(v,5,"1",false,"",image[5],1,-1,true);
                    }
                }
            }

        }
    }

    /**
     * Asks for the gender choice in a custom dialog and applies it to cell vv. Each button stores
     * cinsiyet before any check, so the choice remains even when the cell then refuses it, and
     * later clicks in the same batch skip this dialog.
     */
    private void BayBayanSecimi(final View vv) {
        final AlertDialog dialog = new AlertDialog.Builder(KoltukSayfa.this).create();

        // The dialog is shown before its window content is replaced, and the two buttons are
        // looked up in that replaced content.
        dialog.show();
        dialog.getWindow().setContentView(R.layout.alertcinsiyetdialog);

        LinearLayout bayButton = (LinearLayout) dialog.findViewById(R.id.dialogButtonBay);
        LinearLayout bayanButton = (LinearLayout) dialog.findViewById(R.id.dialogButtonBayan);

        bayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                KoltukSayfa.cinsiyet = "2";
                dialog.dismiss();
                // Bay choice: DurumYan 0 and 2 select with image[4] and no count change, and
                // DurumYan 1 gives an alert. The second if is separate, but a 0 cell matches
                // neither of its branches, so no cell is selected twice.
                if ((Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3])) == 0) {
                    KoltukSec(vv, 5, "1", false, "", image[4], 1, 0, true);
                }
                if ((Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3])) == 2) {

                    KoltukSec(vv, 5, "1", false, "", image[4], 1, 0, true);
                } else if ((Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3])) == 1) {
                    final String hataBaslık = "Koltuk Seçimi";
                    final String hataMesaj = "Bu koltuk \n bayan yolcularımız tarafından seçilebilir.";
                    CreateAlertDialog(hataBaslık, hataMesaj);


                }
            }
        });


        bayanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                KoltukSayfa.cinsiyet = "1";
                dialog.dismiss();


                if ((Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3])) == 0) {

                    // Bayan choice on a DurumYan 0 cell. When cell 1 is -1, column 0 selects
                    // without a count change and columns 3 and 4 need the limit. Otherwise the
                    // cell selects with +1 under the limit, without looking at the neighbour.
                    if (koltukdDurum[1][1].equals("-1")) {

                        for (int a = 0; a < koltukdDurum.length; a++) {
                            if (Integer.parseInt(vv.getTag().toString()) == 0 + 5 * a) {
                                KoltukSec(vv, 5, "1", true, "1", image[5], 1, 0, true);
                            } else if (Integer.parseInt(vv.getTag().toString()) == 3 + 5 * a) {
                                if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1) {
                                    KoltukSec(vv, 5, "1", true, "1", image[5], 1, 1, true);
                                } else {

                                    CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
                                }
                            } else if (Integer.parseInt(vv.getTag().toString()) == 4 + 5 * a) {
                                if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1) {
                                    KoltukSec(vv, 5, "1", true, "1", image[5], 1, 1, true);
                                } else {

                                    CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
                                }
                            }
                        }

                    } else {
                        if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1) {
                            KoltukSec(vv, 5, "1", true, "1", image[5], 1, 1, true);
                        } else {

                            CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
                        }
                    }
                } else if ((Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3])) == 2) {
                    final String hataBaslık = "Koltuk Seçimi";
                    final String hataMesaj = "Bu koltuk \n bay yolcularımız tarafından seçilebilir.";
                    CreateAlertDialog(hataBaslık, hataMesaj);

                } else if ((Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3])) == 1) {

                    // DurumYan 1 cell: selects with column 6 marked and tekliBayanKoltuk reduced
                    // by 1.
                    KoltukSec(vv, 5, "1", true, "1", image[5], 1, -1, true);

                }
            }
        });
        // Called again after the listeners are set; the dialog is already up from the earlier
        // show().
        dialog.show();

    }



    /**
     * Feeds the seat rows. Each row view holds five buttons for cells 5 × position to 5 × position
     * + 4 of koltukdDurum, and the row count comes from listViewCount.
     */
    class MyCustomAdapter extends BaseAdapter {
        String[] data_text = null;
        int[] data_image = null;

        MyCustomAdapter() {}

        MyCustomAdapter(String[] data_text ,int[] data_image){
            this.data_text = data_text;
            this.data_image = data_image;
        }
        @Override
        public int getCount() {
            // Reparses KoltukXml on every call; a failed parse yields 0 rows.
            return listViewCount();
        }

        @Override
        public String getItem(int position) {
            // No item objects are used; rows are drawn from koltukdDurum by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored. Images and texts are
            // therefore rebuilt each time from koltukdDurum, koltukNuList and cinsiyet.
            View viewx = getLayoutInflater().inflate(R.layout.koltuklist, parent, false);
            Button minus = (Button) viewx.findViewById(R.id.ImageButtonArka);
            Button plus = (Button) viewx.findViewById(R.id.ImageButtonOn);

            final Button ImageButton1 = (Button) viewx.findViewById(R.id.ImageButton1);
            final Button ImageButton2 = (Button) viewx.findViewById(R.id.ImageButton2);
            final Button ImageButton3 = (Button) viewx.findViewById(R.id.ImageButton3);
            final Button ImageButton4 = (Button) viewx.findViewById(R.id.ImageButton4);
            final Button ImageButton5 = (Button) viewx.findViewById(R.id.ImageButton5);


            // The front image appears only on row 0 and the back image only on the last row; other
            // rows hide both.
            if(position==0)
            {
                plus.setBackgroundResource(R.drawable.otobuson);
            }
            else
            {
                plus.setVisibility(View.GONE);
            }
            if(position==ListViewCount-1)
            {
                minus.setBackgroundResource(R.drawable.otobusarka);
            }
            else
            {
                minus.setVisibility(View.GONE);
            }



            // Tag = cell index, so row 3 gets tags 15 to 19; myClickHandler and KoltukSec use it
            // to address koltukdDurum.
            ImageButton1.setTag(0+5*position);

            // A taken cell (Durum non-zero) gets Dolu. A free cell with a negative number gets the
            // image for its KoltukStr code, and any other free cell uses DurumYan 0, 1 or 2 to
            // pick YanBos, YanBayan or YanBay. getImageIndex swaps in a selected image when the
            // cell's number is in koltukNuList.
            if ((Integer.parseInt(koltukdDurum[0+5*position][2])) == 0)
                {

                    if( (Integer.parseInt(koltukdDurum[0+5*position][1])) <  0 )
                    {
                        // A code other than KO, KA, PI, MA and SA leaves the layout's default
                        // background.
                        switch(koltukdDurum[0+5*position][0])
                        {
                            case "KO":
                                ImageButton1.setBackgroundResource(data_image[getImageIndex("Koridor", (Integer) ImageButton1.getTag())]);
                                break;
                            case "KA":
                            ImageButton1.setBackgroundResource(data_image[getImageIndex("ka", (Integer) ImageButton1.getTag())]);
                            break;
                            case "PI":
                                ImageButton1.setBackgroundResource(data_image[getImageIndex("pi", (Integer) ImageButton1.getTag())]);
                                break;
                            case "MA":
                                ImageButton1.setBackgroundResource(data_image[getImageIndex("ma", (Integer) ImageButton1.getTag())]);
                                break;
                            case "SA":
                                ImageButton1.setBackgroundResource(data_image[getImageIndex("sa", (Integer) ImageButton1.getTag())]);
                                break;
                        }
                    }
                    else if ((Integer.parseInt(koltukdDurum[0+5*position][3])) == 0 ) {
                        ImageButton1.setBackgroundResource(data_image[getImageIndex("YanBos", (Integer) ImageButton1.getTag())]);
                    }
                    else if ((Integer.parseInt(koltukdDurum[0+5*position][3])) == 1 ) {
                        ImageButton1.setBackgroundResource(data_image[getImageIndex("YanBayan", (Integer) ImageButton1.getTag())]);
                    }
                    else if ((Integer.parseInt(koltukdDurum[0+5*position][3])) == 2 ) {
                        ImageButton1.setBackgroundResource(data_image[getImageIndex("YanBay", (Integer) ImageButton1.getTag())]);
                    }

            }
                else
                {
                ImageButton1.setBackgroundResource(data_image[getImageIndex("Dolu", (Integer) ImageButton1.getTag())]);
                }
            // The next button's tag is set here before its cell is drawn. The text line below
            // still belongs to the first button and labels only positive seat numbers.
            ImageButton2.setTag(1+5*position);
            if( (Integer.parseInt(koltukdDurum[0+5*position ][1])) >  0   )
            {
                ImageButton1.setText(koltukdDurum[0+5*position ][1].toString());
            }



            // Same rule for column 1, cell 5 × position + 1.
            if ((Integer.parseInt(koltukdDurum[1+5*position][2])) == 0)
            {

                if( (Integer.parseInt(koltukdDurum[1+5*position][1])) <  0 )
                {
                    switch(koltukdDurum[1+5*position][0])
                    {
                        case "KO":
                            ImageButton2.setBackgroundResource(data_image[getImageIndex("Koridor", (Integer) ImageButton2.getTag())]);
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
                else if ((Integer.parseInt(koltukdDurum[1+5*position][3])) == 0 ) {
                    ImageButton2.setBackgroundResource(data_image[getImageIndex("YanBos", (Integer) ImageButton2.getTag())]);
                }
                else if ((Integer.parseInt(koltukdDurum[1+5*position][3])) == 1 ) {
                    ImageButton2.setBackgroundResource(data_image[getImageIndex("YanBayan", (Integer) ImageButton2.getTag())]);
                }
                else if ((Integer.parseInt(koltukdDurum[1+5*position][3])) == 2 ) {
                    ImageButton2.setBackgroundResource(data_image[getImageIndex("YanBay", (Integer) ImageButton2.getTag())]);
                }

            }
            else
            {
                ImageButton2.setBackgroundResource(data_image[getImageIndex("Dolu", (Integer) ImageButton2.getTag())]);
            }
            ImageButton3.setTag(2+5*position);
            if( (Integer.parseInt(koltukdDurum[1+5*position ][1])) >  0   )
            {
                ImageButton2.setText( koltukdDurum[1+5*position ][1].toString());
            }

                // Same rule for column 2.
                if ((Integer.parseInt(koltukdDurum[2+5*position][2])) == 0)
                {

                    if( (Integer.parseInt(koltukdDurum[2+5*position][1])) <  0 )
                    {
                        switch(koltukdDurum[2+5*position][0])
                        {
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
                    else if ((Integer.parseInt(koltukdDurum[2+5*position][3])) == 0 ) {
                        ImageButton3.setBackgroundResource(data_image[getImageIndex("YanBos", (Integer) ImageButton3.getTag())]);
                    }
                    else if ((Integer.parseInt(koltukdDurum[2+5*position][3])) == 1 ) {
                        ImageButton3.setBackgroundResource(data_image[getImageIndex("YanBayan", (Integer) ImageButton3.getTag())]);
                    }
                    else if ((Integer.parseInt(koltukdDurum[2+5*position][3])) == 2 ) {
                        ImageButton3.setBackgroundResource(data_image[getImageIndex("YanBay", (Integer) ImageButton3.getTag())]);
                    }

                }
                else
                {
                    ImageButton3.setBackgroundResource(data_image[getImageIndex("Dolu", (Integer) ImageButton3.getTag())]);
                }

            ImageButton4.setTag(3+5*position);
                    if( (Integer.parseInt(koltukdDurum[2+5*position ][1])) >  0   )
                    {
                        ImageButton3.setText( koltukdDurum[2+5*position ][1].toString());
                    }


                // Same rule for column 3.
                if ((Integer.parseInt(koltukdDurum[3+5*position][2])) == 0)
                {

                    if( (Integer.parseInt(koltukdDurum[3+5*position][1])) <  0 )
                    {
                        switch(koltukdDurum[3+5*position][0])
                        {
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
                    else if ((Integer.parseInt(koltukdDurum[3+5*position][3])) == 0 ) {
                        ImageButton4.setBackgroundResource(data_image[getImageIndex("YanBos", (Integer) ImageButton4.getTag())]);
                    }
                    else if ((Integer.parseInt(koltukdDurum[3+5*position][3])) == 1 ) {
                        ImageButton4.setBackgroundResource(data_image[getImageIndex("YanBayan", (Integer) ImageButton4.getTag())]);
                    }
                    else if ((Integer.parseInt(koltukdDurum[3+5*position][3])) == 2 ) {
                        ImageButton4.setBackgroundResource(data_image[getImageIndex("YanBay", (Integer) ImageButton4.getTag())]);
                    }

                }
                else
                {
                    ImageButton4.setBackgroundResource(data_image[getImageIndex("Dolu", (Integer) ImageButton4.getTag())]);
                }

            ImageButton5.setTag(4+5*position);
                    if( (Integer.parseInt(koltukdDurum[3+5*position ][1])) >  0   )
                    {
                        ImageButton4.setText( koltukdDurum[3+5*position ][1].toString());
                    }



                // Same rule for column 4, the last cell of the row.
                if ((Integer.parseInt(koltukdDurum[4+5*position][2])) == 0)
                {

                    if( (Integer.parseInt(koltukdDurum[4+5*position][1])) <  0 )
                    {
                        switch(koltukdDurum[4+5*position][0])
                        {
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
                    else if ((Integer.parseInt(koltukdDurum[4+5*position][3])) == 0 ) {
                        ImageButton5.setBackgroundResource(data_image[getImageIndex("YanBos", (Integer) ImageButton5.getTag())]);
                    }
                    else if ((Integer.parseInt(koltukdDurum[4+5*position][3])) == 1 ) {
                        ImageButton5.setBackgroundResource(data_image[getImageIndex("YanBayan", (Integer) ImageButton5.getTag())]);
                    }
                    else if ((Integer.parseInt(koltukdDurum[4+5*position][3])) == 2 ) {
                        ImageButton5.setBackgroundResource(data_image[getImageIndex("YanBay", (Integer) ImageButton5.getTag())]);
                    }

                }
                else
                {
                    ImageButton5.setBackgroundResource(data_image[getImageIndex("Dolu", (Integer) ImageButton5.getTag())]);
                }


                    if( (Integer.parseInt(koltukdDurum[4+5*position ][1])) >  0   )
                    {
                        ImageButton5.setText( koltukdDurum[4+5*position ][1].toString());
                    }


                    return viewx;

        }


    }



    /**
     * Counts free cells by DurumYan. tekBayanKoltuk gets every free DurumYan 1 cell, and
     * tekBayKoltuk gets the free DurumYan 2 cells outside the tail and the excluded list. Each
     * result is also stored as its start value for the button checks.
     */
    public void YanSayisi()
    {

        tekBayanKoltuk = 0;
        // A non-numeric Durum or DurumYan stops the count where it is and shows an alert; the
        // start value still takes the partial count.
        try
        {
        for (int i = 0; i < koltukdDurum.length; i++) {

            if ((Integer.parseInt(koltukdDurum[i][3])) == 1  && Integer.parseInt(koltukdDurum[i][2]) == 0) {
                tekBayanKoltuk++;
            }

        }
            Log.d("puppet", "tekBayanKoltuk " +tekBayanKoltuk);
            Log.d("puppet", "tekBayanKoltukBaslangic " +tekBayanKoltukBaslangic);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            final String hataBaslık = "HATA OLUŞTU";
            final String hataMesaj ="Sayfa yüklenirken hata oluştu, lütfen tekrar deneyiniz";
            CreateAlertDialog(hataBaslık,hataMesaj);
        }
        tekBayanKoltukBaslangic = tekBayanKoltuk;

        tekBayKoltuk = 0;
        Integer bayanSonKoltukSayi = 0;
        // When Ara.BayanSonKoltukSayi equals "0", the last five cells, one row, are left out; any
        // other value counts every cell.
        if(Ara.BayanSonKoltukSayi.equals("0"))
        {
            bayanSonKoltukSayi = 5;
        }

        // With 60 cells and the tail skip, i runs from 0 to 54.
        for (int i = 0; i < koltukdDurum.length - bayanSonKoltukSayi; i++) {
            if ((Integer.parseInt(koltukdDurum[i][3])) == 2  && Integer.parseInt(koltukdDurum[i][2]) == 0) {

                // Each match in the excluded list subtracts one before the unconditional add, so a
                // listed seat nets zero and a number listed twice would net -1.
                if(bayanaSatilamayacakKoltuk.length>0)
                {
                    for (Integer k = 0; k < bayanaSatilamayacakKoltuk.length; k++) {

                        if (koltukdDurum[i][1].equals(bayanaSatilamayacakKoltuk[k])) {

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
     * Maps a cell to an index in image. If the cell's seat number is in koltukNuList, it returns 5
     * or 4 by comparing cinsiyet against "1" and "2". Otherwise it returns the fixed index for the
     * name, such as 1 for "YanBayan", 3 for "Dolu" and 11 for "sa", or -1 for an unknown name.
     */
    public int getImageIndex(String image,int tagPosition) {
        for (int i = 0; i < koltukNuList.size(); i++) {

            if (Integer.parseInt(koltukNuList.get(i).toString()) == Integer.parseInt(koltukdDurum[tagPosition][1]) && cinsiyet=="1")

            {
                return 5;
            }
            else if(Integer.parseInt(koltukNuList.get(i).toString()) == Integer.parseInt(koltukdDurum[tagPosition][1]) && cinsiyet=="2")
            {
                return 4;
            }
        }

        if(image.equals("SecBay"))
        {
            return 4;
        }
        else  if(image.equals("SecBayan"))
        {
            return 5;
        }
        else  if(image.equals("YanBos"))
        {
            return 0;
        }
        else  if(image.equals("YanBayan"))
        {
            return 1;
        }
        else  if(image.equals("YanBay"))
        {
            return 2;
        }
        else  if(image.equals("Dolu"))
        {
            return 3;
        }
        else  if(image.equals("Koridor"))
        {
            return 6;
        }
        else  if(image.equals("Kapı"))
        {
            return 7;
        }
        else  if(image.equals("ka"))
        {
            return 8;
        }
        else  if(image.equals("pi"))
        {
            return 9;
        }
        else  if(image.equals("ma"))
        {
            return 10;
        }
        else  if(image.equals("sa"))
        {
            return 11;
        }
        return -1;
    }


    /**
     * Posts body as text/xml to url and returns the reply with each line followed by the system
     * line separator, so lines A and B give A, separator, B, separator. Any exception returns "a",
     * and an empty reply returns an empty string.
     */
    public String postdata(String url,String body) {
        String result = "";
        try {
            URL url1 = new URL(url);
            URLConnection conn = url1.openConnection();
            conn.setRequestProperty("Content-type", "text/xml");
            // With output enabled, an HTTP connection sends the body as a POST.
            conn.setDoOutput(true);
            OutputStreamWriter writer = new OutputStreamWriter(
                    conn.getOutputStream());

            writer.write(body);

            // Flushed before reading, so the request body is sent before the reply is awaited.
            writer.flush();
            String line;

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));

            StringBuffer response_string = new StringBuffer();
            final String NEW_LINE = System.getProperty("line.separator");

            while ((line = reader.readLine()) != null) {
                response_string.append(line + NEW_LINE);

                result = response_string.toString();
            }

            writer.close();
            reader.close();
        } catch (Exception e) {
            return "a";
        }

        return result;

    }



    /**
     * Returns the text of e's first child when it is character data, else "?", as for an empty
     * element. A null e throws, and populateList's catch handles that.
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
     * Rows = Koltuk elements / 5 with integer division, so 62 elements give 12 rows and the last
     * two cells are not drawn. Any parse failure, including an empty KoltukXml, returns 0.
     */
    public int listViewCount() {
        int geciciKoltukSayisi = 0;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder builder;
            builder = factory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(KoltukXml));
            Document doc = builder.parse(is);
            NodeList settingsList = doc.getElementsByTagName("Koltuk");

            // Her satırda 5 koltuk var
            geciciKoltukSayisi = settingsList.getLength() / 5;
            return geciciKoltukSayisi;
        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there; it receives the
     * navigation threads' replies.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage( Message msg )
        {
            // Only what 0 is handled, and obj is the new seat-plan XML.
            if(msg.what==0)
            {

                KoltukXml = (String) msg.obj;
                populateList(KoltukXml);
                // Selections from the previous trip are dropped. The list and both counters go to
                // 0, so the next click also clears cinsiyet through myClickHandler.
                koltukNuList.clear();
                yolcuSayisi = 0;
                secilenKoltukSayisi = 0;
                YanSayisi();
                // Baseline reset to the fresh count of free DurumYan 1 cells.
                tekliBayanKoltuk = tekBayanKoltuk;
                // Header and neighbour labels are redrawn for the new SeferPosition.
                SaatText.setText(SeferSayfa.list.get(SeferPosition).get("saat") + " - " + SeferSayfa.list.get(SeferPosition).get("guzergah"));
                if(SeferPosition!=0) {
                    OncekiSeferText.setText(SeferSayfa.list.get(SeferPosition-1).get("saat"));

                }
                else
                {
                    OncekiSeferText.setText("");
                    OncekiSeferButton.setClickable(false);
                }
                if(SeferPosition!=SeferSayfa.SeferSaat.length-1)
                {
                    SonrakiSeferText.setText(SeferSayfa.list.get(SeferPosition+1).get("saat"));
                }
                else
                {
                    SonrakiSeferText.setText("");
                    SonrakiSeferText.setClickable(false);
                }

                // A new adapter makes every row redraw from the new grid.
                getListView().setAdapter(new MyCustomAdapter(text, image));
                getListView().setDividerHeight(0);
            }
        }
    };

    /**
     * Parses the seat-plan XML: fields from each Sefer element (the last one wins when there are
     * several), then one koltukdDurum row per Koltuk element. Any exception, including a missing
     * element or a non-numeric limit, shows an alert and leaves an empty grid and an empty
     * KoltukXml.
     */
    private void populateList(String KoltukXml) {
        try {

            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder builder;

            builder = factory.newDocumentBuilder();

            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(KoltukXml));
            Document doc = builder.parse(is);
            NodeList settingsList = doc.getElementsByTagName("Koltuk");
            // Seven columns: five from the XML plus the two selection flags initialised below.
            koltukdDurum = new String[settingsList.getLength()][7];
            NodeList seferlerList = doc.getElementsByTagName("Sefer");

            for (int i = 0; i < seferlerList.getLength(); i++) {

                Element seferler = (Element) seferlerList.item(i);



                Element KalkisAdi = (Element) seferler.getElementsByTagName(
                        "KalkisAdi").item(0);
                KalkisSehir = getCharacterDataFromElement(KalkisAdi).toString();

                Element VarisAdi = (Element) seferler.getElementsByTagName(
                        "VarisAdi").item(0);

                VarisSehir = getCharacterDataFromElement(VarisAdi).toString();

                Element SubeSatistaTcKimlikNoYazmakZorunlu = (Element) seferler.getElementsByTagName(
                        "SubeSatistaTcKimlikNoYazmakZorunlu").item(0);
                // Static field, readable by other classes.
                TcZorunlu = getCharacterDataFromElement( SubeSatistaTcKimlikNoYazmakZorunlu).toString();



                Element TarihSaat = (Element) seferler.getElementsByTagName(
                        "InternetTarihSaat").item(0);

                // Tarih takes characters 0 to 10 and Saat characters 11 to 15 of
                // InternetTarihSaat; a shorter value throws into the catch.
                Tarih = getCharacterDataFromElement(TarihSaat).toString()
                        .substring(0, 11);
                Saat = getCharacterDataFromElement(TarihSaat).toString()
                        .substring(11, 16);

                Element MaxRezerveTarihiSaati = (Element) seferler.getElementsByTagName(
                        "MaximumRezerveTarihiSaati").item(0);
                maxRezerveTarih = getCharacterDataFromElement(MaxRezerveTarihiSaati).toString();




                //UYECARPAN ve FIXUYEPUAN burada cekiliyor
                Element YolcuUyePuanToplam = (Element) seferler.getElementsByTagName(
                        "YolcuUyePuanToplam").item(0);
                YolcuUyePuanToplamString = getCharacterDataFromElement(YolcuUyePuanToplam).toString();

                Element YolcuUyePuanCarpan = (Element) seferler.getElementsByTagName(
                        "YolcuUyePuanCarpan").item(0);
                YolcuUyePuanCarpanString = getCharacterDataFromElement(YolcuUyePuanCarpan).toString();
                // Stored in the package preferences under FixUyePuan and FixUyeCarpan; commit
                // writes them synchronously.
                mPrefsEditor.putString("FixUyePuan", YolcuUyePuanToplamString);
                mPrefsEditor.putString("FixUyeCarpan", YolcuUyePuanCarpanString);
                mPrefsEditor.commit();



                Element OtobusTipIkinciKatSira = (Element) seferler.getElementsByTagName(
                        "OtobusTipIkinciKatSira").item(0);
                // Parsed as an integer, so a non-numeric value aborts the whole parse into the
                // catch.
                OtobusIkinciKatSira = Integer.parseInt(getCharacterDataFromElement(OtobusTipIkinciKatSira).toString());



                Element MaximumBosBayanYaniSayisi = (Element) seferler.getElementsByTagName(
                        "MaximumBosBayanYaniSayisi").item(0);
                maxtekBayanKoltuk = Integer.parseInt(getCharacterDataFromElement(MaximumBosBayanYaniSayisi).toString());
                // A limit of 0 is replaced by 50.
                if(maxtekBayanKoltuk==0)
                {
                    maxtekBayanKoltuk = 50;
                }
                Log.d("puppet", "MaximumBosBayanYaniSayisi " + maxtekBayanKoltuk);
                // Message text is fixed here using the limit after the 0 → 50 rule.
                maxBayanMsg ="Lütfen en fazla " + maxtekBayanKoltuk + " adet tekli bayan koltuğu olacak şekilde koltuk seçimi yapınız.";

                Element MaximumBosBayYaniSayisi = (Element) seferler.getElementsByTagName(
                        "MaximumBosBayYaniSayisi").item(0);
                maxtekBayKoltuk = Integer.parseInt(getCharacterDataFromElement(MaximumBosBayYaniSayisi).toString());
                if(maxtekBayKoltuk==0)
                {
                    maxtekBayKoltuk = 50;
                }
                Element HatNo = (Element) seferler.getElementsByTagName("HatNo").item(0);
                HatNu = getCharacterDataFromElement(HatNo).toString();


                NodeList KalkisTerminalAdiSaatleri = seferler.getElementsByTagName("KalkisTerminalAdiSaatleri");
                Element KalkisTerminalAdiSaatleriXML = ( Element ) KalkisTerminalAdiSaatleri.item(0);
                // Optional element: the static field changes only when it is present.
                if(KalkisTerminalAdiSaatleri.getLength()!=0)
                {
                    KoltukSayfa.KalkisTerminalAdiSaatleri = getCharacterDataFromElement(KalkisTerminalAdiSaatleriXML).toString();
                }


                NodeList OtobusBayanSatilamayacakKoltuklar = seferler.getElementsByTagName("OtobusBayanSatilamayacakKoltuklar");
                Element OtobusBayanSatilamayacakKoltuklarXML = ( Element ) OtobusBayanSatilamayacakKoltuklar.item(0);
                if(OtobusBayanSatilamayacakKoltuklar.getLength()!=0)
                {
                    // Also optional. "3,4" gives {"3", "4"}, which YanSayisi compares as strings
                    // with KoltukNo.
                    bayanaSatilamayacakKoltuk = getCharacterDataFromElement(OtobusBayanSatilamayacakKoltuklarXML).toString().split(",");
                }

            }

            // 45 Koltuk elements give 9 rows.
            ListViewCount = settingsList.getLength() / 5;

            // No full row: alert once, then finish; the grid filling below still runs.
            if (ListViewCount <= 0 && hataVerildi == false) {
                final String hataBaslık = "HATA OLUŞTU";
                final String hataMesaj ="Otobüs bilgileri alınamadı, lütfen tekrar deneyiniz.";
                CreateAlertDialog(hataBaslık,hataMesaj);


                hataVerildi = true;
                finish();
            }


            for (int i = 0; i < settingsList.getLength(); i++) {
                Element settings = (Element) settingsList.item(i);

                Element KoltukStr = (Element) settings.getElementsByTagName(
                        "KoltukStr").item(0);
                koltukdDurum[i][0] = getCharacterDataFromElement(KoltukStr).toString();
                // Selection flags start at "0" for every cell, clearing any state from a previous
                // plan.
                koltukdDurum[i][5] = "0";
                koltukdDurum[i][6] = "0";


                // KoltukNo, Durum, DurumYan and KoltukFiyatiInternet fill columns 1 to 4 as text;
                // they are parsed to numbers where they are used.
                Element KoltukNu = (Element) settings.getElementsByTagName(
                        "KoltukNo").item(0);

                koltukdDurum[i][1] = getCharacterDataFromElement(KoltukNu).toString();


                Element Durum = (Element) settings.getElementsByTagName(
                        "Durum").item(0);
                koltukdDurum[i][2] = getCharacterDataFromElement(Durum).toString();



                Element DurumYan = (Element) settings.getElementsByTagName(
                        "DurumYan").item(0);
                koltukdDurum[i][3] = getCharacterDataFromElement(DurumYan).toString();

                Element KoltukFiyatInternet = (Element) settings.getElementsByTagName(
                        "KoltukFiyatiInternet").item(0);
                koltukdDurum[i][4] = getCharacterDataFromElement(KoltukFiyatInternet).toString();


            }
        } catch (Exception e) {

            final String hataBaslık = "HATA OLUŞTU";
            final String hataMesaj ="Koltuk bilgileri alınamadı , tekrar deneyin.";
            CreateAlertDialog(hataBaslık,hataMesaj);
            // With an empty grid, loops over it do nothing, and the empty KoltukXml makes
            // listViewCount return 0.
            koltukdDurum = new String[0][7];
            this.KoltukXml = "";

        }


    }
    /**
     * True only when maxRezerve parses with the pattern below and the current time is not after
     * it; equal instants count as true. A parse failure prints the stack trace and gives false.
     */
    public static Boolean convertFromStringToDateTimeCompare(String maxRezerve) {

        // Parsed in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        Date max = null;
        try {
            max = formatter.parse(maxRezerve);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Date now = new Date();

        if (max == null) {
            return false;
        } else if (now.compareTo(max) > 0) {
            return false;
        }
        return true;
    }

}
