/*
 * Shows the trips returned for one route and date as a list, parsed from an XML reply. The user
 * can step between days, pick a date, filter by seat layout, share the whole list as one image, or
 * open a trip's detail dialog or the KOLTUKSAYFA intent for it. onCreate reads the route, date and
 * first reply from the intent extras, then gunAta, listDoldur and oncekigunShow build the first
 * screen. A day change posts a request on a worker thread, stores the reply in veriGunDegistir and
 * signals handler, which rebuilds the list and reapplies any active filter. populateList fills the
 * static list together with parallel per-trip arrays that share its row indexes; filtrele compacts
 * both together and onListItemClick reads them by position, so they must stay in step.
 */
package com.melletor.huzur;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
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
import com.melletor.csr.postData;
import com.melletor.csr.DateSlider;
import com.melletor.csr.OOzellikDialogActivity;

public class SeferSayfa extends ListActivity {

    /**
     * Searched origin and destination, taken from the "Kalkis" and "Varis" extras. They are
     * embedded in every request body and in each trip's xmlOtobus, and compared with a trip's
     * IlkKalkisYeri and SonVarisYeri to build its route text.
     */
    String VarisYeri = "", KalkisYeri = "";
    /**
     * These bundles and KoltukSayfaIntent live for the whole activity and are reused on each trip
     * tap. putString replaces the value under the same key, so a later tap overwrites the earlier
     * trip's values rather than adding to them.
     */
    final Bundle OtobusXmlBundle = new Bundle(), YolcuSayisi = new Bundle(), IslemTipi = new Bundle(),
    		SeferSaatBundle = new Bundle();
    /**
     * One map per trip row, shared statically. getView, onListItemClick and the detail click read
     * rows by adapter position, so a row index here must match the same index in the parallel
     * arrays below.
     */
    public static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    /**
     * Feature entries for the bus type of the row whose info area was last tapped.
     * OtobusOzellikler rebuilds it just before the detail dialog is built, and populateList
     * empties it on every reparse.
     */
    static ArrayList<HashMap<String, String>> listOtobusOzellik = new ArrayList<HashMap<String, String>>();
    /**
     * Per-trip request XML built by populateList, e.g. "<Otobus><FirmaNo>…</FirmaNo><KalkisAdi>…"
     * through "</Otobus>"; entry i belongs to row i of list.
     */
    public static String[] xmlOtobus;
    /**
     * Held statically so the static getWholeListViewItemsToBitmap can reach the list; set once in
     * onCreate.
     */
    static ListView listviev1;
    String[] firmaNo;
    /**
     * SeferBosKoltukSayisi holds the free-seat count as text; "0" marks a full trip, which
     * populateList prices as "DOLU" and onListItemClick refuses.
     */
    String[] SeferTakipNo, SeferBosKoltukSayisi;
    Boolean geceVisible = false;
    /**
     * geceVisible and positionArti together make getView show the night notice on one row only.
     * gunDegistir and the filter reset both.
     */
    Integer positionArti = 0;
    /**
     * Date whose trips are on screen. gunAta sets it from SeferTarih, while gunDegistir and the
     * date slider move it, and oncekigunShow compares it with today.
     */
    Date SeferDate;
    /**
     * Filled from the tapped row in onListItemClick just before the KOLTUKSAYFA intent starts;
     * they stay empty until the first tap.
     */
    public static String SeferTakip = "", TarihSeferSayfa, YerelInternetSaat = "", YerelInternetSaatOrjinal = "";
    /**
     * Index of the last tapped row, or -1 before any tap; it indexes the list as filtered at tap
     * time.
     */
    public static Integer Seferposition = -1;
    /**
     * WebUyeNo is read from preferences with "0" as the default and copied into every trip's
     * xmlOtobus.
     */
    String WebUyeNo = "", islemTipi = "";
    LinearLayout oncekiGunButton;
    /**
     * Active seat filter: 0 for none, 1 for "2+1", 2 for "2+2". handler reads it to reapply the
     * same filter after a new day's reply arrives.
     */
    Integer filtered = 0;
    /**
     * True while the shown date differs from today. oncekigunShow sets it, and gunDegistir refuses
     * a -1 step when it is false.
     */
    Boolean OncekiMesajKontrol = true;
    public static String[] TarihSeferSayfaArray, YerelInternetSaatArray, YerelInternetSaatOrjinalArray, SeferSaat;
    /**
     * Spinner entries. Position 0 shows the full list, while positions 1 and 2 pass their literal
     * text to filtrele.
     */
    String[] KoltukTipi = {"Hepsi", "2+1", "2+2"};
    ArrayAdapter<String> adapterKoltukTipi;
    TextView gunText;
    /**
     * veriGunDegistir stays empty until a day change or date pick returns a reply. While it is
     * empty, seferdata, the reply passed in the intent, is the source for every rebuild and
     * filter.
     */
    String yolcuSayisi, seferdata, SeferTarih, veriGunDegistir = "";
    private String postdata;
    /**
     * A single intent is reused for each trip tap, so extras from earlier taps stay in it unless a
     * later putExtras overwrites the same key.
     */
    final Intent KoltukSayfaIntent = new Intent("com.melletor.huzur.KOLTUKSAYFA");
    String OTipOzellik;
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.seferthema);

        if (!isConn()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SeferSayfa.this);
            builder.setTitle("Bağlantı Sağlanamadı.");
            builder.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
            builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int position) {
                    finish();
                }
            });
            builder.show();
        } else {

            // The preferences file is named after the package; WebUyeNo defaults to "0" when no
            // member number is stored.
            mSharedPrefs = this.getSharedPreferences(this.getApplicationInfo().packageName, MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();
            WebUyeNo = mSharedPrefs.getString("WebUyeNo", "0");

            linearLayoutBanner = (LinearLayout) findViewById(R.id.linearLayoutBanner);
            oncekiGunButton = (LinearLayout) findViewById(R.id.oncekigunButton);
            LinearLayout sonrakiGunButton = (LinearLayout) findViewById(R.id.sonrakigunButton);
            tarihGoster = (Button) findViewById(R.id.defaultDateSelectButton);
            gunText = (TextView) findViewById(R.id.gunText);
            
            // Every extra comes from the same intent bundle; seferdata and postdata both hold the
            // "seferler" reply.
            Bundle SaatBundle = getIntent().getExtras();
            seferdata = SaatBundle.getString("seferler");
            Bundle yolcuSayisi1 = getIntent().getExtras();
            yolcuSayisi = yolcuSayisi1.getString("yolcuSayisi");

            Bundle Kalkis = getIntent().getExtras();
            Bundle Varis = getIntent().getExtras();
            Bundle IslemTipi = getIntent().getExtras();
            KalkisYeri = Kalkis.getString("Kalkis");
            VarisYeri = Varis.getString("Varis");
            islemTipi = IslemTipi.getString("islemTipi");
            SeferTarih = getIntent().getExtras().getString("Tarih");


            postdata = SaatBundle.getString("seferler");

            Button SeferSorgulamaButton = (Button) findViewById(R.id.seferSorgulamaButton);

            // SeferTarih arrives as day-month-year. If parsing fails, islemTarih keeps the current
            // time, so getView then compares rows against today.
            java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("dd-MM-yyyy");
            try {
                islemTarih.setTime(formatter.parse(SeferTarih));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SeferSorgulamaButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();

                }
            });

            // Stored in the static field for getWholeListViewItemsToBitmap; dividers are removed
            // so row layouts alone space the list.
            listviev1 = getListView();
            ListView lv = getListView();
            lv.setDividerHeight(0);

            LinearLayout bgImage = (LinearLayout) findViewById(R.id.imageBanner);
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            // The banner is four times as wide as it is tall. For example, a 1080 px wide screen
            // gives a 1080 × 270 px banner.
            bgImage.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(),
                    wm.getDefaultDisplay().getWidth() / 4));

            ImageView imageView = new ImageView(this);
            // The logo URL is the FirmaLogoURL resource, then Ara.FirmaNo, then "b2.jpg". Right
            // after into(), the view holds a drawable only when Picasso could serve the image at
            // once; otherwise getDrawable is null and the background stays unset.
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg").into(
                    imageView);
            bgImage.setBackground(((BitmapDrawable) imageView.getDrawable()));
            // When no background resulted, the load is issued again and sets the background once
            // the image has loaded.
            if (bgImage.getBackground() == null) {
                Picasso.with(this).load(
                        getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg").into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        bgImage.setBackground((BitmapDrawable) imageView.getDrawable());
                    }
                    @Override
                    public void onError() {
                    }
                });
                bgImage.setBackground(((BitmapDrawable) imageView.getDrawable()));
            }

            // gunAta must run before oncekigunShow, because oncekigunShow formats SeferDate, which
            // gunAta sets from SeferTarih.
            gunAta();
            listDoldur(seferdata);
            oncekigunShow();


            LinearLayout paylas = (LinearLayout) findViewById(R.id.PaylasMenuLinear);
            paylas.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Rendering the bitmap and writing the files happen on a new thread. Any
                    // exception is swallowed, and the progress dialog is dismissed whatever
                    // happens.
                    final ProgressDialog progDailog = ProgressDialog.show(SeferSayfa.this, null, "Seferler Yükleniyor...", true);
                    Thread th = new Thread() {
                        public void run() {
                            try {

                                // The bitmap stacks the banner on top of every row of the current
                                // adapter, including rows scrolled off screen.
                                Bitmap bmp = getWholeListViewItemsToBitmap();

                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("image/jpeg");
                                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                                // The JPEG is written at quality 100 as seferlistesi.jpg in the
                                // external storage root. The share intent below sends the
                                // MediaStore URI instead, not this file.
                                File f = new File(Environment.getExternalStorageDirectory() + File.separator + "seferlistesi.jpg");
                                try {
                                    f.createNewFile();
                                    FileOutputStream fo = new FileOutputStream(f);
                                    fo.write(bytes.toByteArray());
                                    fo.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // insertImage stores the bitmap in the media store and returns its
                                // content URI as a string; Uri.parse turns that into the stream
                                // extra.
                                String pathofBmp =
                                        MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "title", null);
                                Uri bmpUri = Uri.parse(pathofBmp);


                                final Intent emailIntent1 = new Intent(android.content.Intent.ACTION_SEND);
                                emailIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                emailIntent1.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                emailIntent1.setType("image/png");
                                startActivity(Intent.createChooser(emailIntent1, "Sefer Listesini Paylaş"));
                            } catch (Exception e) {
                            }
                            progDailog.dismiss();
                        }
                    };
                    th.start();

                }
            });

            final Spinner mySpinner = (Spinner) findViewById(R.id.mySpinner);

            LinearLayout filtrele = (LinearLayout) findViewById(R.id.FiltreMenuLinear);
            filtrele.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the filter menu opens the spinner's dropdown, so the selection lands
                    // in the listener below.
                    mySpinner.performClick();

                }
            });

            final ImageView filtreButton = (ImageView) findViewById(R.id.filtreButton);
            final RelativeLayout filtreAciklamaLayout = (RelativeLayout) findViewById(R.id.filtreAciklamaLayout);
            final TextView filtreTV = (TextView) findViewById(R.id.filtreTv);

            // Each selection first rebuilds the full list from the latest reply and clears the
            // filter badge, then positions 1 and 2 apply their filter. A Spinner also reports its
            // initial selection, position 0, which only rebuilds the unfiltered list.
            mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {

                    if (veriGunDegistir.equals("")) {
                        listDoldur(seferdata);
                    } else {
                        listDoldur(veriGunDegistir);
                    }

                    filtered = 0;
                    filtreButton.setBackgroundResource(R.drawable.filtrele);

                    filtreAciklamaLayout.setVisibility(View.GONE);
                    if (position == 1) {
                        filtrele("2+1");
                        filtered = 1;
                        filtreButton.setBackgroundResource((R.drawable.filtrelendi));
                        filtreTV.setText("2+1");
                        filtreAciklamaLayout.setVisibility(View.VISIBLE);
                    } else if (position == 2) {
                        filtered = 2;
                        filtrele("2+2");
                        filtreButton.setBackgroundResource((R.drawable.filtrelendi));
                        filtreTV.setText("2+2");
                        filtreAciklamaLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            adapterKoltukTipi = new ArrayAdapter<String>(SeferSayfa.this,
                    android.R.layout.simple_spinner_item, KoltukTipi);
            adapterKoltukTipi
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mySpinner.setAdapter(adapterKoltukTipi);

            // Steps one day back. gunDegistir shows a toast and changes nothing when the shown
            // date is today.
            oncekiGunButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new arkaPlanIsleri().execute();
                    gunDegistir(-1);
                }
            });

            sonrakiGunButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gunDegistir(1);
                }
            });

            // SeferTarih is rewritten from day-month-year into year-month-day order before the
            // slider dialog opens; the slider itself starts from islemTarih.
            tarihGoster.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String aranan = SeferTarih;
                    String[] parse = aranan.split("-");
                    String gun = parse[0];
                    String ay = parse[1];
                    String yil = parse[2];
                    SeferTarih = yil + "-" + ay + "-" + gun;
                    showDialog(DEFAULTDATESELECTOR_ID);
                }
            });

        }

    }

    static final int DEFAULTDATESELECTOR_ID = 0;

    @Override
    protected Dialog onCreateDialog(int id) {
        Calendar currentTime = islemTarih;

        Calendar maxTime = Calendar.getInstance();
        maxTime.add(Calendar.YEAR, 10);
        switch (id) {

            case DEFAULTDATESELECTOR_ID:
                return new DefaultDateSlider(this, mDateSetListener, currentTime, Calendar.getInstance(), maxTime);
        }
        return null;
    }

    /**
     * For a picked date, this builds the request date as yyyy-MM-dd, moves SeferDate and
     * islemTarih, resets the night-notice state and updates the labels. It then fetches that day's
     * trips on a worker thread.
     */
    private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {

        @SuppressLint({"DefaultLocale", "SimpleDateFormat"})
        public void onDateSet(DateSlider view, Calendar selectedDate) {

            // %tY-%tm-%td gives a four-digit year and zero-padded two-digit month and day, the
            // same form as the yyyy-MM-dd formatter in gunDegistir.
            final String SeferXmlDate = String.format("%tY-%tm-%td", selectedDate.getTime(), selectedDate.getTime(),
                    selectedDate.getTime());
            SeferDate = selectedDate.getTime();
            islemTarih.setTime(SeferDate);
            geceVisible = false;
            positionArti = 0;

            tarihGoster.setText(String.format("%te %tb  %tY", selectedDate.getTime(), selectedDate.getTime(),
                    selectedDate.getTime()));
            gunText.setText(String.format("%tA", selectedDate.getTime()));

            final ProgressDialog progDailog = ProgressDialog.show(SeferSayfa.this, null, "Seferler Yükleniyor...",
                    true);
            new Thread(new Runnable() {
                public void run() {

                    postData nesnepost = new postData();
                    // The reply string from postData.postdata replaces veriGunDegistir, so later
                    // filter and spinner changes work on this day's trips.
                    veriGunDegistir = nesnepost.postdata(getResources().getString(R.string.FirmaURL),
                            "<Sefer>" + "<KalkisAdi>" + KalkisYeri + "</KalkisAdi>" + "<VarisAdi>" + VarisYeri +
                                    "</VarisAdi>" + "<Tarih>" + SeferXmlDate + "</Tarih>" +
                                    "<AraNoktaGelsin>1</AraNoktaGelsin>" + "<IslemTipi>" + islemTipi + "</IslemTipi>" +
                                    "<YolcuSayisi>" + yolcuSayisi + "</YolcuSayisi>" +
                                    "<DoluSeferGoster>0</DoluSeferGoster>" + "</Sefer>");

                    // The Handler was created on the main thread with its no-argument constructor,
                    // so it is bound to the main looper. The list rebuild in handleMessage
                    // therefore runs on the main thread, not on this worker.
                    handler.sendEmptyMessage(0);
                    progDailog.dismiss();
                }
            }).start();
        }
    };
    Button tarihGoster;
    /**
     * The date getView compares with each row's YerelInternetSaatOrjinalArray to place the night
     * notice; it also seeds the date slider.
     */
    Calendar islemTarih = Calendar.getInstance();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (filtered == 0) {
                    listDoldur(veriGunDegistir);
                } else if (filtered == 1) {
                    listDoldur(veriGunDegistir);
                    filtrele("2+1");
                } else if (filtered == 2) {
                    listDoldur(veriGunDegistir);
                    filtrele("2+2");
                }
                oncekigunShow();
            }
        }
    };

    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog = new ProgressDialog(SeferSayfa.this);

        @Override
        protected void onPostExecute(final Void unused) {
            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Yükleniyor...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(final Void... args) {
            return null;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        if (SeferBosKoltukSayisi[position].equals("0")) {
            Intent i = new Intent(SeferSayfa.this, AlertDialogActivity.class);
            i.putExtra("hataBaslik", "DOLU SEFER SEÇİMİ");
            i.putExtra("hataMesaj", "Seçmiş olduğunuz seferde boş koltuk bulunmamaktadır.");
            startActivity(i);
        } else

        {

            final ProgressDialog progDailog = ProgressDialog.show(SeferSayfa.this, null, "Yükleniyor...", true);

            super.onListItemClick(l, v, position, id);

            Thread th = new Thread(new Runnable() {
                public void run() {

                    if (!list.get(position).get("xmlOtobus").equals("")) {

                        // These three values come from the row map rather than the parallel
                        // arrays; populateList stores both from the same element.
                        TarihSeferSayfa = list.get(position).get("TarihSeferSayfaArray");
                        YerelInternetSaatOrjinal = list.get(position).get("YerelInternetSaatOrjinalArray");
                        YerelInternetSaat = list.get(position).get("YerelInternetSaatArray");

                        // SeferSaat is the raw text of the trip's Saat element, separate from the
                        // row's displayed saat, which comes from YerelSaat.
                        SeferSaatBundle.putString("SeferSaat", list.get(position).get("SeferSaat"));
                        
                        YolcuSayisi.putString("YolcuSayisi", yolcuSayisi.toString());
                        KoltukSayfaIntent.putExtras(YolcuSayisi);
                        OtobusXmlBundle.putString("otobusKoltuk", list.get(position).get("xmlOtobus"));
                        IslemTipi.putString("IslemTipi", islemTipi);
                        SeferTakip = SeferTakipNo[position];
                        Seferposition = position;
                        // Ara.FirmaNo takes this trip's firm number; onCreate also uses that
                        // static field to build the banner URL.
                        Ara.FirmaNo = firmaNo[position];
                        KoltukSayfaIntent.putExtras(IslemTipi);
                        KoltukSayfaIntent.putExtras(OtobusXmlBundle);
                        KoltukSayfaIntent.putExtras(SeferSaatBundle);
                        startActivity(KoltukSayfaIntent);

                        progDailog.dismiss();

                    } else {
                        Toast.makeText(SeferSayfa.this, "otobus xml boş", Toast.LENGTH_SHORT).show();
                        progDailog.dismiss();
                    }
                }
            });
            th.start();

        }
    }

    /**
     * The adapter is created with the current list object before populateList runs. populateList
     * clears and refills that same object in place, so the adapter shows the new rows once it is
     * set. The six keys map in order onto the six row views.
     */
    public void listDoldur(String xml) {

        SimpleAdapter adapter = new SimpleAdapter(SeferSayfa.this, list, R.layout.seferlistthema, new String[]
                {
                        "saat", "fiyat", "OtobusKoltukYerlesimTipi", "stipi", "guzergah", "geceText"
                }, new int[] {R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5, R.id.geceText})
        {

            // Rows are recycled, so every bind resets the price background, the font glyph and the
            // night notice before applying this row's state; otherwise a recycled view could keep
            // a full trip's style.
            public View getView(final int position, View convertView, ViewGroup parent) {

                View v = super.getView(position, convertView, parent);

                LinearLayout infolayout = (LinearLayout) v.findViewById(R.id.infolayout);

                LinearLayout fiyatLinear = (LinearLayout) v.findViewById(R.id.fiyatlayout);
                fiyatLinear.setBackgroundResource(R.drawable.fiyat_bg_sefer);

                // "DOLU" is the price text populateList stores for a trip whose free-seat count is
                // "0"; the glyph next to the price is then cleared.
                if (list.get(position).get("fiyat").equals("DOLU")) {
                    fiyatLinear.setBackgroundResource(R.drawable.fiyat_bg_sefer_dolu);
                    TextView tl = (TextView) v.findViewById(R.id.tlsimge);
                    tl.setText("");

                } else {
                    TextView tl = (TextView) v.findViewById(R.id.tlsimge);
                    // Non-full rows show a one-character glyph in the bundled Abaku font, which is
                    // loaded from assets on each bind.
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Abaku.ttf");
                    tl.setText("¨");
                    tl.setTypeface(font);

                }

                SimpleDateFormat sdf11 = new SimpleDateFormat(
                        "yyyy-MM-dd");
                // The shown date as yyyy-MM-dd, compared with the first ten characters of the
                // row's YerelInternetSaatOrjinalArray. For example, a row timed just after
                // midnight on the next calendar day differs from the shown date, so it qualifies.
                String currentDateandTime = sdf11.format(islemTarih.getTime());

                LinearLayout geceLayout = (LinearLayout) v.findViewById(R.id.geceLayout);
                geceLayout.setVisibility(View.GONE);

                // The night notice is shown only on the first trip that leaves on a later date
                if (!(currentDateandTime.equals(list.get(position).get("YerelInternetSaatOrjinalArray").substring(0, 10))) &
                        (!geceVisible || position == positionArti)) {
                    // Zero doubles as "unset" here. A first qualifying row at position 0 leaves
                    // positionArti at 0, which still matches only that row.
                    if (positionArti == 0) {
                        positionArti = position;
                    }
                    geceLayout.setVisibility(View.VISIBLE);
                    geceVisible = true;
                }

                // Tapping a row's info area opens OOzellikDialogActivity with the trip's date,
                // time, route, types and feature flags. OTipOzellik is set first because
                // OtobusOzellikler reads that field.
                infolayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        OTipOzellik = list.get(position).get("OTipOzellik");
                        OtobusOzellikler();

                        String TarihSeferSayfaDateFormat = "", saat = "", kalkisYeri = "", varisYeri = "", IlkKalkisYeri =
                                "";
                        // The row date is stored as yyyy-MM-dd and shown as day, month name and
                        // year. If parsing fails, the date, saat and IlkKalkisYeri all stay empty,
                        // because they are assigned inside the try.
                        String TarihSeferSayfaArray = list.get(position).get("TarihSeferSayfaArray");
                        SimpleDateFormat sdfArray = new SimpleDateFormat("yyyy-MM-dd");
                        Date TarihSeferSayfaDateArray;
                        try {
                            TarihSeferSayfaDateArray = sdfArray.parse(TarihSeferSayfaArray);
                            TarihSeferSayfaDateFormat = String.format("%te %tb  %tY", TarihSeferSayfaDateArray.getTime(),
                                    TarihSeferSayfaDateArray.getTime(), TarihSeferSayfaDateArray.getTime());
                            saat = list.get(position).get("saat");
                            IlkKalkisYeri = list.get(position).get("IlkKalkisYeri");
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }
                        // The dialog's departure field is filled only when the trip starts
                        // somewhere other than the searched origin, and the searched origin is
                        // what it shows; otherwise it is empty.
                        kalkisYeri = !list.get(position).get("IlkKalkisYeri").equals(KalkisYeri) ? KalkisYeri : "";
                        varisYeri = VarisYeri;
                        String type = list.get(position).get("stipi");
                        String otobusTipi = list.get(position).get("OTipAciklamasi");
                        OTipOzellik = list.get(position).get("OTipOzellik");

                        // Each flag starts false and is sent whether or not it matches. A matched
                        // feature also sends its detail text under the matching "…Mesaj" key.
                        boolean ligtv = false, buyukekran = false, dahabuyukekran = false, okumalambasi = false,
                                internet = false, rahatkoltuk = false, uyduyayini = false, WC = false, tv = false,
                                digiturk = false, kulaklık = false, muzik = false, muzikyayini = false,
                                cepTelefonu = false, priz = false, koltukEkranMit = false, namaz = false,
                                radyo = false, usb = false;

                        Intent i = new Intent(SeferSayfa.this, OOzellikDialogActivity.class);
                        i.putExtra("Baslik", "SEFER BİLGİLERİ");
                        i.putExtra("hareketTarihi", TarihSeferSayfaDateFormat);
                        i.putExtra("hareketSaati", saat);
                        i.putExtra("ilkKalkisYeri", IlkKalkisYeri);
                        i.putExtra("kalkisYeri", kalkisYeri);
                        i.putExtra("varisYeri", varisYeri);
                        i.putExtra("seferTipi", type);
                        i.putExtra("otobusTipi", otobusTipi);

                        // Each catalogue entry sets at most one flag, because the first matching
                        // branch wins. "Radyo", "Koltuk Ekranı(13 inç)" and "USB" match with
                        // contains, and the rest need an exact match.
                        for (int i1 = 0; i1 < listOtobusOzellik.size(); i1++) {
                            if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama").equals("İnternet")) {
                                internet = true;
                                i.putExtra("internetMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama").equals("Rahat Koltuk")) {
                                rahatkoltuk = true;
                                i.putExtra("rahatKoltukMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama")
                                    .equals("Koltuk Ekranı (Uydu Yayını)")) {
                                uyduyayini = true;
                                i.putExtra("uyduYayiniMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama").equals("WC")) {
                                WC = true;
                                i.putExtra("WCMesaj", listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama").equals("TV (Genel)")) {
                                tv = true;
                                i.putExtra("tvMesaj", listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama").equals("Digiturk")) {
                                digiturk = true;
                                i.putExtra("digiturkMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama").equals("Kulaklık")) {
                                kulaklık = true;
                                i.putExtra("kulaklikMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama").equals("Müzik")) {
                                muzik = true;
                                i.putExtra("muzikMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama")
                                    .equals("Müzik Yayını (Koltuk)")) {
                                muzikyayini = true;
                                i.putExtra("muzikYayiniMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama")
                                    .equals("Cep Telefonu (Serbest)")) {
                                cepTelefonu = true;
                                i.putExtra("cepTelefonMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama").equals("220 Volt Priz")) {
                                priz = true;
                                i.putExtra("prizMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama")
                                    .equals("Koltuk Ekranı (MIT)")) {
                                koltukEkranMit = true;
                                i.putExtra("koltukEkraniMitMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama")
                                    .equals("Namaz Vakitlerinde Durur")) {
                                namaz = true;
                                i.putExtra("namazMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama").equals("Ligtv")) {
                                ligtv = true;
                                i.putExtra("ligTVMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama")
                                    .equals("Koltuk Ekranı (10 inç)")) {
                                buyukekran = true;
                                i.putExtra("buyukEkranMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama")
                                    .equals("Okuma Lambası")) {
                                okumalambasi = true;
                                i.putExtra("okumaLambasiMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama")
                                    .contains("Radyo")) {
                                radyo = true;
                                i.putExtra("radyoMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama")
                                    .contains("Koltuk Ekranı(13 inç)")) {
                                dahabuyukekran = true;
                                i.putExtra("dahaBuyukEkranMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama")
                                    .contains("USB")) {
                                usb = true;
                                i.putExtra("usbMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            }
                        }

                        // All 19 flags are written, so the dialog receives a definite true or
                        // false for every feature.
                        i.putExtra("internet", internet);
                        i.putExtra("rahatKoltuk", rahatkoltuk);
                        i.putExtra("uyduYayini", uyduyayini);
                        i.putExtra("WC", WC);
                        i.putExtra("tv", tv);
                        i.putExtra("digiturk", digiturk);
                        i.putExtra("kulaklik", kulaklık);
                        i.putExtra("muzik", muzik);
                        i.putExtra("muzikYayini", muzikyayini);
                        i.putExtra("cepTelefon", cepTelefonu);
                        i.putExtra("priz", priz);
                        i.putExtra("koltukEkraniMit", koltukEkranMit);
                        i.putExtra("namaz", namaz);
                        i.putExtra("ligTV", ligtv);
                        i.putExtra("buyukEkran", buyukekran);
                        i.putExtra("okumaLambasi", okumalambasi);
                        i.putExtra("radyo", radyo);
                        i.putExtra("dahaBuyukEkran", dahabuyukekran);
                        i.putExtra("usb", usb);
                        startActivity(i);
                    }
                });

                return (v);
            }

        };
        // populateList must run before setListAdapter so the adapter's first bind already sees the
        // new rows and parallel arrays.
        populateList(xml);
        setListAdapter(adapter);

    }

    /**
     * Set in onCreate; it is the top part of the shared image.
     */
    static LinearLayout linearLayoutBanner;

    @SuppressWarnings("deprecation")
    public static Bitmap getWholeListViewItemsToBitmap() {

        linearLayoutBanner.setDrawingCacheEnabled(true);
        linearLayoutBanner.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        linearLayoutBanner.buildDrawingCache(true);
        // createBitmap copies the banner's drawing cache, so the copy can be drawn after the cache
        // is rebuilt.
        Bitmap b1 = Bitmap.createBitmap(linearLayoutBanner.getDrawingCache());
        linearLayoutBanner.buildDrawingCache(false);

        ListAdapter adapter = listviev1.getAdapter();
        int itemscount = adapter.getCount();
        int allitemsheight = 0;
        List<Bitmap> bmps = new ArrayList<Bitmap>();
        // The total height starts at the banner's laid-out height and grows by each row's measured
        // height. For example, a 270 px banner and ten 200 px rows give a 2270 px tall bitmap.
        allitemsheight = linearLayoutBanner.getHeight();
        bmps.add(b1);
        for (int i = 0; i < itemscount; i++) {

            View childView = adapter.getView(i, null, listviev1);
            // Width is fixed to the list's width and height is unspecified, so each row takes its
            // natural height before it is laid out and cached.
            childView.measure(View.MeasureSpec.makeMeasureSpec(listviev1.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
            childView.setDrawingCacheEnabled(true);
            childView.buildDrawingCache();
            bmps.add(childView.getDrawingCache());
            allitemsheight += childView.getMeasuredHeight();
        }

        Bitmap bigbitmap =
                Bitmap.createBitmap(listviev1.getMeasuredWidth(), allitemsheight, Bitmap.Config.RGB_565);
        Canvas bigcanvas = new Canvas(bigbitmap);

        Paint paint = new Paint();
        int iHeight = 0;

        // Parts are stacked top to bottom at a running offset, and each source bitmap is recycled
        // once drawn onto the canvas.
        for (int i = 0; i < bmps.size(); i++) {
            Bitmap bmp = bmps.get(i);
            bigcanvas.drawBitmap(bmp, 0, iHeight, paint);
            iHeight += bmp.getHeight();
            bmp.recycle();

        }
        return bigbitmap;
    }

    public boolean isConn() {
        // Returns true only when there is an active network and it reports itself connected.
        ConnectivityManager conMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected())
            return true;
        else
            return false;
    }

    public void oncekigunShow() {

        // Today comes from the device clock when the method runs.
        Calendar cal = Calendar.getInstance();
        java.util.Date today = cal.getTime();

        // The calendar dates are compared. A match blocks the
        // previous-day step, while any other value makes the previous-day button visible. This
        // method never hides the button.
        SimpleDateFormat gunFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (gunFormat.format(SeferDate).equals(gunFormat.format(today))) {
            OncekiMesajKontrol = false;
        } else {
            OncekiMesajKontrol = true;
            oncekiGunButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Parses SeferTarih as day-month-year into SeferDate and writes the date and weekday labels. A
     * parse failure is swallowed and leaves SeferDate and both labels unchanged.
     */
    public void gunAta() {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

        try {
            SeferDate = formatter.parse(SeferTarih);
            Calendar cal = Calendar.getInstance();
            cal.setTime(SeferDate);
            SeferDate = cal.getTime();

            tarihGoster.setText(String.format("%te %tb  %tY", SeferDate.getTime(), SeferDate.getTime(),
                    SeferDate.getTime()));
            gunText.setText(String.format("%tA", SeferDate.getTime()));

        } catch (Exception e) {
        }

    }

    /**
     * Moves the shown date by gunsayisi days, +1 or -1 from the buttons, and refetches. A forward
     * step is always allowed; a backward step is allowed only when OncekiMesajKontrol is true,
     * that is, when the shown date is not today.
     */
    public void gunDegistir(final int gunsayisi) {

        if (OncekiMesajKontrol || gunsayisi == 1) {

            // The night notice must be placed afresh for the new day's rows, so its state is reset
            // before the rebuild.
            geceVisible = false;
            positionArti = 0;

            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.setTime(SeferDate);
            // Calendar.add carries over month and year ends; for example, stepping +1 from the
            // last day of a month gives the first day of the next.
            c.add(Calendar.DATE, gunsayisi);
            SeferDate = c.getTime();
            islemTarih.setTime(SeferDate);
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");

            tarihGoster.setText(String.format("%te %tb  %tY", SeferDate.getTime(), SeferDate.getTime(),
                    SeferDate.getTime()));
            gunText.setText(String.format("%tA", SeferDate.getTime()));

            final ProgressDialog progDailog = ProgressDialog.show(SeferSayfa.this, null, "Seferler Yükleniyor...",
                    true);
            new Thread(new Runnable() {
                public void run() {

                    postData nesnepost = new postData();
                    // Same request body as the date slider's, with the new date as yyyy-MM-dd. The
                    // reply replaces veriGunDegistir, and handler rebuilds and refilters from it.
                    veriGunDegistir = nesnepost.postdata(getResources().getString(R.string.FirmaURL),
                            "<Sefer>" + "<KalkisAdi>" + KalkisYeri + "</KalkisAdi>" + "<VarisAdi>" + VarisYeri +
                                    "</VarisAdi>" + "<Tarih>" + sdf.format(SeferDate) + "</Tarih>" +
                                    "<AraNoktaGelsin>1</AraNoktaGelsin>" + "<IslemTipi>" + islemTipi + "</IslemTipi>" +
                                    "<YolcuSayisi>" + yolcuSayisi + "</YolcuSayisi>" +
                                    "<DoluSeferGoster>0</DoluSeferGoster>" + "</Sefer>");

                    handler.sendEmptyMessage(0);
                    progDailog.dismiss();
                }
            }).start();
        } else {
            Toast.makeText(this, "Bugünden önceki tarihi seçemezsiniz", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Reparses the latest reply first, so each filter starts from the full trip set rather than a
     * previous filter's result. It keeps the rows whose seat-layout text contains filtre and binds
     * a new adapter with the same row logic.
     */
    public void filtrele(String filtre) {
        if (veriGunDegistir.equals("")) {
            populateList(seferdata);
        } else {
            populateList(veriGunDegistir);
        }
        ArrayList<HashMap<String, String>> filtrelenenList = new ArrayList<HashMap<String, String>>();

        int i = 0;
        for (int j = 0, k = list.size(); j < k; j++) {

            HashMap<String, String> map = list.get(j);
            // The filter literals "2+1" and "2+2" contain no letters, so lowercasing the row value
            // does not change whether they match.
            if (map.get("OtobusKoltukYerlesimTipi").toLowerCase().contains(filtre)) {

                filtrelenenList.add(map);
                // Since i never exceeds j, copying entry j down to slot i never overwrites an
                // entry the loop still has to read. These arrays stay compacted in step with
                // filtrelenenList, so index i in them matches row i of the filtered list.
                TarihSeferSayfaArray[i] = TarihSeferSayfaArray[j];
                YerelInternetSaatArray[i] = YerelInternetSaatArray[j];
                YerelInternetSaatOrjinalArray[i] = YerelInternetSaatOrjinalArray[j];
                SeferSaat[i] = SeferSaat[j];
                SeferBosKoltukSayisi[i] = SeferBosKoltukSayisi[j];
                SeferTakipNo[i] = SeferTakipNo[j];
                firmaNo[i] = firmaNo[j];
                xmlOtobus[i] = xmlOtobus[j];
                i++;

            }

        }

        // list now points to a new object; the next populateList call clears and refills this one.
        list = filtrelenenList;
        geceVisible = false;
        positionArti = 0;
        ListAdapter adapter = new SimpleAdapter(this, list, R.layout.seferlistthema, new String[]
                {
                        "saat", "fiyat", "OtobusKoltukYerlesimTipi", "stipi", "guzergah", "geceText"
                }, new int[] {R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5, R.id.geceText})
        {

            // Same binding as listDoldur's adapter, reading rows from the filtered list. The night
            // notice restarts from the reset state above.
            public View getView(final int position, View convertView, ViewGroup parent) {

                View v = super.getView(position, convertView, parent);

                LinearLayout infolayout = (LinearLayout) v.findViewById(R.id.infolayout);

                LinearLayout fiyatLinear = (LinearLayout) v.findViewById(R.id.fiyatlayout);
                fiyatLinear.setBackgroundResource(R.drawable.fiyat_bg_sefer);

                if (list.get(position).get("fiyat").equals("DOLU")) {
                    fiyatLinear.setBackgroundResource(R.drawable.fiyat_bg_sefer_dolu);
                    TextView tl = (TextView) v.findViewById(R.id.tlsimge);
                    tl.setText("");

                } else {
                    TextView tl = (TextView) v.findViewById(R.id.tlsimge);
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Abaku.ttf");
                    tl.setText("¨");
                    tl.setTypeface(font);

                }

                SimpleDateFormat sdf11 = new SimpleDateFormat(
                        "yyyy-MM-dd");
                String currentDateandTime = sdf11.format(islemTarih.getTime());

                LinearLayout geceLayout = (LinearLayout) v.findViewById(R.id.geceLayout);
                geceLayout.setVisibility(View.GONE);

                if (!(currentDateandTime.equals(list.get(position).get("YerelInternetSaatOrjinalArray").substring(0, 10))) &
                        (!geceVisible || position == positionArti)) {
                    if (positionArti == 0) {
                        positionArti = position;
                    }
                    geceLayout.setVisibility(View.VISIBLE);
                    geceVisible = true;
                }

                infolayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        String TarihSeferSayfaDateFormat = "", saat = "", kalkisYeri = "", varisYeri = "", IlkKalkisYeri =
                                "";
                        String TarihSeferSayfaArray = list.get(position).get("TarihSeferSayfaArray");
                        SimpleDateFormat sdfArray = new SimpleDateFormat("yyyy-MM-dd");
                        Date TarihSeferSayfaDateArray;
                        try {
                            TarihSeferSayfaDateArray = sdfArray.parse(TarihSeferSayfaArray);
                            TarihSeferSayfaDateFormat = String.format("%te %tb  %tY", TarihSeferSayfaDateArray.getTime(),
                                    TarihSeferSayfaDateArray.getTime(), TarihSeferSayfaDateArray.getTime());
                            saat = list.get(position).get("saat");
                            IlkKalkisYeri = list.get(position).get("IlkKalkisYeri");
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }
                        kalkisYeri = !list.get(position).get("IlkKalkisYeri").equals(KalkisYeri) ? KalkisYeri : "";
                        varisYeri = VarisYeri;
                        String type = list.get(position).get("stipi");
                        String otobusTipi = list.get(position).get("OTipAciklamasi");

                        boolean ligtv = false, buyukekran = false, dahabuyukekran = false, okumalambasi = false,
                                internet = false, rahatkoltuk = false, uyduyayini = false, WC = false, tv = false,
                                digiturk = false, kulaklık = false, muzik = false, muzikyayini = false,
                                cepTelefonu = false, priz = false, koltukEkranMit = false, namaz = false,
                                radyo = false, usb = false;

                        Intent i = new Intent(SeferSayfa.this, OOzellikDialogActivity.class);
                        i.putExtra("Baslik", "SEFER BİLGİLERİ");
                        i.putExtra("hareketTarihi", TarihSeferSayfaDateFormat);
                        i.putExtra("hareketSaati", saat);
                        i.putExtra("ilkKalkisYeri", IlkKalkisYeri);
                        i.putExtra("kalkisYeri", kalkisYeri);
                        i.putExtra("varisYeri", varisYeri);
                        i.putExtra("seferTipi", type);
                        i.putExtra("otobusTipi", otobusTipi);

                        // The feature lookup runs after the base extras here; the resulting intent
                        // is the same as in listDoldur's adapter.
                        OTipOzellik = list.get(position).get("OTipOzellik");
                        OtobusOzellikler();

                        for (int i1 = 0; i1 < listOtobusOzellik.size(); i1++) {
                            if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama").equals("İnternet")) {
                                internet = true;
                                i.putExtra("internetMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama").equals("Rahat Koltuk")) {
                                rahatkoltuk = true;
                                i.putExtra("rahatKoltukMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama")
                                    .equals("Koltuk Ekranı (Uydu Yayını)")) {
                                uyduyayini = true;
                                i.putExtra("uyduYayiniMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama").equals("WC")) {
                                WC = true;
                                i.putExtra("WCMesaj", listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama").equals("TV (Genel)")) {
                                tv = true;
                                i.putExtra("tvMesaj", listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama").equals("Digiturk")) {
                                digiturk = true;
                                i.putExtra("digiturkMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama").equals("Kulaklık")) {
                                kulaklık = true;
                                i.putExtra("kulaklikMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama").equals("Müzik")) {
                                muzik = true;
                                i.putExtra("muzikMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama")
                                    .equals("Müzik Yayını (Koltuk)")) {
                                muzikyayini = true;
                                i.putExtra("muzikYayiniMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama")
                                    .equals("Cep Telefonu (Serbest)")) {
                                cepTelefonu = true;
                                i.putExtra("cepTelefonMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama").equals("220 Volt Priz")) {
                                priz = true;
                                i.putExtra("prizMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama")
                                    .equals("Koltuk Ekranı (MIT)")) {
                                koltukEkranMit = true;
                                i.putExtra("koltukEkraniMitMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama")
                                    .equals("Namaz Vakitlerinde Durur")) {
                                namaz = true;
                                i.putExtra("namazMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama").equals("Ligtv")) {
                                ligtv = true;
                                i.putExtra("ligTVMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama")
                                    .equals("Koltuk Ekranı (10 inç)")) {
                                buyukekran = true;
                                i.putExtra("buyukEkranMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama")
                                    .equals("Okuma Lambası")) {
                                okumalambasi = true;
                                i.putExtra("okumaLambasiMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama")
                                    .contains("Radyo")) {
                                radyo = true;
                                i.putExtra("radyoMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama")
                                    .contains("Koltuk Ekranı(13 inç)")) {
                                dahabuyukekran = true;
                                i.putExtra("dahaBuyukEkranMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            } else if (listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Aciklama")
                                    .contains("USB")) {
                                usb = true;
                                i.putExtra("usbMesaj",
                                        listOtobusOzellik.get(i1).get("O_Tip_Ozellik_Detay"));
                            }
                        }

                        i.putExtra("internet", internet);
                        i.putExtra("rahatKoltuk", rahatkoltuk);
                        i.putExtra("uyduYayini", uyduyayini);
                        i.putExtra("WC", WC);
                        i.putExtra("tv", tv);
                        i.putExtra("digiturk", digiturk);
                        i.putExtra("kulaklik", kulaklık);
                        i.putExtra("muzik", muzik);
                        i.putExtra("muzikYayini", muzikyayini);
                        i.putExtra("cepTelefon", cepTelefonu);
                        i.putExtra("priz", priz);
                        i.putExtra("koltukEkraniMit", koltukEkranMit);
                        i.putExtra("namaz", namaz);
                        i.putExtra("ligTV", ligtv);
                        i.putExtra("buyukEkran", buyukekran);
                        i.putExtra("okumaLambasi", okumalambasi);
                        i.putExtra("radyo", radyo);
                        i.putExtra("dahaBuyukEkran", dahabuyukekran);
                        i.putExtra("usb", usb);
                        startActivity(i);
                    }
                });

                return (v);
            }
        };
        setListAdapter(adapter);

    }

    /**
     * Converts seferdata, the reply from the intent rather than veriGunDegistir, to JSON and takes
     * NewDataSet.OTipOzellik as the feature catalogue. It then copies the catalogue entries
     * selected by the current OTipOzellik string into listOtobusOzellik.
     */
    public void OtobusOzellikler() {

        listOtobusOzellik.clear();

        JSONArray jsonArray = null;
        try {
            JSONObject soapDatainJsonObject = XML.toJSONObject(seferdata);

            JSONObject jsonObject = soapDatainJsonObject.getJSONObject("NewDataSet");
            JSONObject jsonObject1 = new JSONObject(jsonObject.toString());
            // XML.toJSONObject turns a single repeated element into an object rather than an
            // array. In that case getJSONArray throws, jsonArray stays null and no features are
            // added.
            jsonArray = jsonObject1.getJSONArray("OTipOzellik");
        } catch (JSONException ex) {
            Log.e("JSON exception", ex.getMessage());
            ex.printStackTrace();
        }

        if (OTipOzellik != null && jsonArray != null) {

            // Each '1' in OTipOzellik marks the feature at the same index as present
            char[] ozellikChar = OTipOzellik.toCharArray();
            HashMap<String, String> ozellikhashmap = new HashMap<String, String>();

            // For example, "0101" selects catalogue entries 1 and 3. An index beyond the catalogue
            // throws JSONException, which is caught, so that position is skipped.
            for (int i = 0; i < ozellikChar.length; i++) {
                if (ozellikChar[i] == '1') {

                    try {
                        JSONObject jsonOject = jsonArray.getJSONObject(i);
                        // Every key of the entry is copied with its value turned into a string, so
                        // numbers become their text form.
                        int lenght = jsonOject.length();

                        JSONArray keyName = jsonOject.names();

                        for (int j = 0; j < lenght; j++) {
                            ozellikhashmap.put(keyName.getString(j),
                                    jsonOject.opt(keyName.getString(j)).toString());
                        }
                        // The filled map goes into the list and a new one is started, so entries
                        // never share a map.
                        listOtobusOzellik.add(ozellikhashmap);
                        ozellikhashmap = new HashMap<String, String>();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns the text of e's first child, or "?" when that child is not character data, such as
     * an empty element or one whose first child is an element. A missing tag gives item(0) null
     * here, which throws and sends populateList to its catch.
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
     * Parses the reply with DOM and treats each "Table" element as one trip. It clears list and
     * listOtobusOzellik, reallocates all eight parallel arrays to the trip count, and appends one
     * map per trip with display text, price, route, night label and request XML. A reply with no
     * trips shows a dialog whose button closes the activity.
     */
    private void populateList(String xmlData) {

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // Doctype declarations are refused when the parser supports this feature; if it
                // does not, the exception is ignored and parsing continues.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception ignored) {
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xmlData));

            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("Table");

            String str1[] = new String[nodes.getLength()];
            HashMap<String, String> map = new HashMap<String, String>();
            listOtobusOzellik.clear();
            list.clear();

            xmlOtobus = new String[nodes.getLength()];
            firmaNo = new String[nodes.getLength()];
            TarihSeferSayfaArray = new String[nodes.getLength()];
            YerelInternetSaatArray = new String[nodes.getLength()];
            YerelInternetSaatOrjinalArray = new String[nodes.getLength()];
            SeferBosKoltukSayisi = new String[nodes.getLength()];


            java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("dd-MM-yyyy");
            SeferSaat = new String[nodes.getLength()];
            SeferTakipNo = new String[nodes.getLength()];

            if (nodes.getLength() == 0) {

                AlertDialog.Builder builder = new AlertDialog.Builder(SeferSayfa.this);
                builder.setMessage("İstediğiniz Tarihe Uygun Sefer \n Bulunamadı");
                builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
                builder.show();
            }

            for (int i = 0; i < nodes.getLength(); i++) {
                Element firstElement = (Element) nodes.item(i);

                NodeList nodesSaatFirst = firstElement.getElementsByTagName("YerelSaat");
                Element nodesSaat = (Element) nodesSaatFirst.item(0);
                // YerelSaat is expected as yyyy-MM-ddTHH:mm:ss. Characters 0–9 give the date and
                // 11–15 give HH:mm; shorter text throws and ends in the catch.
                str1[i] = this.getCharacterDataFromElement(nodesSaat).substring(0, 10);
                str1[i] = str1[i] + " " + this.getCharacterDataFromElement(nodesSaat).substring(11, 16);

                String saat = this.getCharacterDataFromElement(nodesSaat).substring(11, 16);

                NodeList FirmaNoForServisFirst = firstElement.getElementsByTagName("FirmaNo");
                Element FirmaNoForServis = (Element) FirmaNoForServisFirst.item(0);
                // When Ara.CokluFirmaCalissin is "1", each trip uses its own FirmaNo element;
                // otherwise every trip uses the FirmaNo resource.
                if (Ara.CokluFirmaCalissin.equals("1")) {
                    xmlOtobus[i] = "<Otobus>" + "<FirmaNo>" + this.getCharacterDataFromElement(FirmaNoForServis) +
                            "</FirmaNo>";
                    firmaNo[i] = this.getCharacterDataFromElement(FirmaNoForServis);
                } else {
                    xmlOtobus[i] = "<Otobus>" + "<FirmaNo>" + getResources().getString(R.string.FirmaNo) +
                            "</FirmaNo>";
                    firmaNo[i] = getResources().getString(R.string.FirmaNo);
                }
                NodeList firstNamdeIlkKalkisYeriFirst = firstElement.getElementsByTagName("IlkKalkisYeri");
                Element IlkKalkisYeri = (Element) firstNamdeIlkKalkisYeriFirst.item(0);

                NodeList firstNamdeOtobusOzellikFirst = firstElement.getElementsByTagName("OTipOzellik");
                Element OtobusOzellik = (Element) firstNamdeOtobusOzellikFirst.item(0);

                NodeList firstNamdeBosKoltukSayisiFirst =
                        firstElement.getElementsByTagName("SeferBosKoltukSayisi");
                Element BosKoltukSayisi = (Element) firstNamdeBosKoltukSayisiFirst.item(0);
                SeferBosKoltukSayisi[i] = this.getCharacterDataFromElement(BosKoltukSayisi);

                NodeList SonVarisYeriFirst = firstElement.getElementsByTagName("SonVarisYeri");
                Element SonVarisYeriNode = (Element) SonVarisYeriFirst.item(0);

                xmlOtobus[i] += "<KalkisAdi>" + KalkisYeri + "</KalkisAdi>";
                xmlOtobus[i] += "<VarisAdi>" + VarisYeri + "</VarisAdi>";

                NodeList TarihfirstEelement = firstElement.getElementsByTagName("Tarih");
                Element TarihElement = (Element) TarihfirstEelement.item(0);
                // Only the first ten characters of Tarih are kept, giving yyyy-MM-dd for
                // infoButtonMesaj and the detail dialog.
                TarihSeferSayfaArray[i] = this.getCharacterDataFromElement(TarihElement).substring(0, 10);

                SimpleDateFormat sdf11 = new SimpleDateFormat(
                        "yyyy-MM-dd");

                NodeList YerelInternetSaatfirstEelement =
                		firstElement.getElementsByTagName("YerelInternetSaat");
                Element YerelInternetSaatElement = (Element) YerelInternetSaatfirstEelement.item(0);
                YerelInternetSaatOrjinalArray[i] =
                		this.getCharacterDataFromElement(YerelInternetSaatElement);

                // If parsing fails, gunArray keeps the current time, so the label shows today
                // instead of the trip's day.
                Calendar gunArray = Calendar.getInstance();
                SimpleDateFormat formatterarray1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    gunArray.setTime(formatterarray1.parse(this.getCharacterDataFromElement(YerelInternetSaatElement)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Day number, month name, year and weekday, in the default locale.
                String YerelInternetSaatArrayGun =
                        String.format("%te %tb %tY %tA", gunArray, gunArray, gunArray, gunArray);
                YerelInternetSaatArray[i] = YerelInternetSaatArrayGun;

                NodeList SaatfirstEelement = firstElement.getElementsByTagName("Saat");
                Element SaatElement = (Element) SaatfirstEelement.item(0);
                SeferSaat[i] = this.getCharacterDataFromElement(SaatElement);

                NodeList SeferTakipNofirstEelement = firstElement.getElementsByTagName("SeferTakipNo");
                Element SeferTakipNoElement = (Element) SeferTakipNofirstEelement.item(0);
                // xmlOtobus is finished here with SeferTakipNo, IslemTipi, WebUyeNo and
                // YolcuSayisi, then closed with "</Otobus>".
                xmlOtobus[i] +=
                        "<SeferTakipNo>" + this.getCharacterDataFromElement(SeferTakipNoElement) + "</SeferTakipNo>";
                SeferTakipNo[i] = this.getCharacterDataFromElement(SeferTakipNoElement);

                xmlOtobus[i] += "<IslemTipi>" + islemTipi + "</IslemTipi>";

                xmlOtobus[i] += "<WebUyeNo>" + WebUyeNo + "</WebUyeNo>";
                xmlOtobus[i] += "<YolcuSayisi>" + yolcuSayisi + "</YolcuSayisi></Otobus>";


                str1[i] = str1[i] + " " + this.getCharacterDataFromElement(IlkKalkisYeri);


                // Route text, e.g. a trip from A searched as B to C that ends at D gives "
                // A->B->C->D" with two leading spaces. The B and D hops appear only when they
                // differ from the trip's own start and end.
                String guzergah = " " + this.getCharacterDataFromElement(IlkKalkisYeri);

                if (!this.getCharacterDataFromElement(IlkKalkisYeri).equals(KalkisYeri)) {
                    str1[i] = str1[i] + "->" + KalkisYeri;
                    guzergah = guzergah + "->" + KalkisYeri;
                }
                str1[i] = " " + str1[i] + "->" + VarisYeri;
                guzergah = " " + guzergah + "->" + VarisYeri;
                if (!VarisYeri.equals(this.getCharacterDataFromElement(SonVarisYeriNode))) {
                    str1[i] = str1[i] + "->" + this.getCharacterDataFromElement(SonVarisYeriNode);
                    guzergah = guzergah + ("->") + this.getCharacterDataFromElement(SonVarisYeriNode);
                }

                NodeList OtobusTipiNodeFirst = firstElement.getElementsByTagName("OtobusTipi");
                Element OtobusTipiNode = (Element) OtobusTipiNodeFirst.item(0);
                str1[i] = str1[i] + " " + this.getCharacterDataFromElement(OtobusTipiNode);
                String otipi = this.getCharacterDataFromElement(OtobusTipiNode);

                NodeList BiletFiyatiFirst = firstElement.getElementsByTagName("BiletFiyatiInternet");
                Element BiletFiyati = (Element) BiletFiyatiFirst.item(0);
                str1[i] = str1[i] + " " + this.getCharacterDataFromElement(BiletFiyati);
                String tl = this.getCharacterDataFromElement(BiletFiyati);

                NodeList OtobusKoltukYerlesimTipiFirst =
                        firstElement.getElementsByTagName("OtobusKoltukYerlesimTipi");
                Element OtobusKoltukYerlesimTipi = (Element) OtobusKoltukYerlesimTipiFirst.item(0);
                map.put("OtobusKoltukYerlesimTipi",
                        this.getCharacterDataFromElement(OtobusKoltukYerlesimTipi));

                NodeList OTipAciklamasiFirst =
                        firstElement.getElementsByTagName("OTipAciklamasi");
                Element OTipAciklamasiNode = (Element) OTipAciklamasiFirst.item(0);
                map.put("OTipAciklamasi",
                        this.getCharacterDataFromElement(OTipAciklamasiNode));

                NodeList SeferTipiAciklamasiFirst =
                        firstElement.getElementsByTagName("SeferTipiAciklamasi");
                Element SeferTipiAciklamasiNode = (Element) SeferTipiAciklamasiFirst.item(0);
                str1[i] = str1[i] + " " + this.getCharacterDataFromElement(SeferTipiAciklamasiNode);
                String stipi = this.getCharacterDataFromElement(SeferTipiAciklamasiNode);

                map.put("saat", saat);
                // Full trips get "DOLU". Otherwise "45,50" becomes 45.5, which is formatted
                // without grouping, has any comma replaced by a dot, and is parsed again;
                // Double.toString then gives "45.5", and "45" gives "45.0". The default
                // NumberFormat keeps at most three fraction digits.
                if (SeferBosKoltukSayisi[i].equals("0")) {
                    map.put("fiyat", "DOLU");
                } else {
                    NumberFormat fiyatFormat = NumberFormat.getInstance();
                    fiyatFormat.setGroupingUsed(false);
                    map.put(
                            "fiyat",
                            Double.toString(Double.parseDouble(fiyatFormat.format(
                                    Double.parseDouble(tl.replace(",", "."))).replace(",", "."))));

                }
                String geceText = "";

                // The hour comes from the first two characters of HH:mm; for example, "02:30"
                // gives 2, below 7, so a label is made, while "07:00" gives none.
                int geceKontrolSaat = Integer.parseInt(saat.substring(0, 2));

                // Trips before 07:00 get a "night of ..." label
                if (geceKontrolSaat < 7) {
                    geceText = infoButtonMesaj(TarihSeferSayfaArray[i]);
                }

                map.put("xmlOtobus", xmlOtobus[i]);
                map.put("YerelInternetSaatArray", YerelInternetSaatArray[i]);
                map.put("YerelInternetSaatOrjinalArray", YerelInternetSaatOrjinalArray[i]);
                map.put("TarihSeferSayfaArray", TarihSeferSayfaArray[i]);
                map.put("SeferSaat", SeferSaat[i]);
                map.put("OTipOzellik", this.getCharacterDataFromElement(OtobusOzellik));
                map.put("IlkKalkisYeri", this.getCharacterDataFromElement(IlkKalkisYeri));
                map.put("geceText", geceText);
                map.put("otipi", otipi);
                map.put("stipi", stipi);
                map.put("guzergah", guzergah);
                map.put("tl", "ttttt");

                list.add(map);

                // A new map is started because the previous one is now held by list.
                map = new HashMap<String, String>();

            }

        } catch (Exception e) {

            // Any parsing failure appends one placeholder row keyed title, author, price, an empty
            // fiyat and the selected date after the rows already added.
            HashMap<String, String> map = new HashMap<String, String>();

            map.put("title", "hata");
            map.put("author", "");
            map.put("price", "");
            map.put("fiyat", "");
            // This date equals the shown date, so getView's ten-character comparison has text to
            // read and shows no night notice on this row.
            map.put("YerelInternetSaatOrjinalArray", new SimpleDateFormat("yyyy-MM-dd").format(islemTarih.getTime()));
            list.add(map);
        }

    }

    /**
     * Steps the yyyy-MM-dd trip date back one day and picks a Turkish phrase naming that evening
     * and the next day. For example, a trip early on a Tuesday gives "Pazartesi'yi Salı'ya
     * bağlayan gece". If parsing fails, the add is skipped and today's weekday is used.
     */
    public String infoButtonMesaj(String dateGelen) {

        String geceText = "";

        java.util.Calendar arrayGece = java.util.Calendar.getInstance();

        SimpleDateFormat formatterarray = new SimpleDateFormat("yyyy-MM-dd");
        try {
            arrayGece.setTime(formatterarray.parse(dateGelen));
            arrayGece.add(Calendar.DATE, -1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Weekday names are compared in the default locale's form, so a match needs that locale to
        // produce these Turkish names.
        if (String.format("%tA", arrayGece.getTime()).equals("Pazar")) {
            geceText = "Pazar'ı Pazartesi'ne";
        } else if (String.format("%tA", arrayGece.getTime()).equals("Pazartesi")) {
            geceText = "Pazartesi'yi Salı'ya";
        } else if (String.format("%tA", arrayGece.getTime()).equals("Salı")) {
            geceText = "Salı'yı Çarşamba'ya";
        } else if (String.format("%tA", arrayGece.getTime()).equals("Çarşamba")) {
            geceText = "Çarşamba'yı Perşembe'ye";
        } else if (String.format("%tA", arrayGece.getTime()).equals("Perşembe")) {
            geceText = "Perşembe'yi Cuma'ya";
        } else if (String.format("%tA", arrayGece.getTime()).equals("Cuma")) {
            geceText = "Cuma'yı Cumartesi'ye";
        } else if (String.format("%tA", arrayGece.getTime()).equals("Cumartesi")) {
            geceText = "Cumartesi'yi Pazar'a";
        }
        // The suffix is always appended, so when no weekday matched the result is just " bağlayan
        // gece".
        geceText += " bağlayan gece";

        return geceText;

    }

}
