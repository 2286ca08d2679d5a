/*
 * Shows the trips returned for one route and one day as a list. From that list the user can move
 * between days, filter by seat layout, open a trip's bus features, share the whole list as one
 * image, or open the next screen for a trip that still has free seats. The XML reply passed in the
 * launching intent, or a later reply fetched on a worker thread, is parsed by populateList into
 * the shared static list of row maps and into arrays aligned with it by index. listDoldur or
 * filtrele then binds that list to the ListView. A day change or date pick moves SeferDate and
 * islemTarih, sends a new query off the UI thread, stores the reply in veriGunDegistir and signals
 * handler, which rebuilds the list and reapplies the active filter.
 */
package com.melletor.ozelbistan;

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
import javax.xml.parsers.ParserConfigurationException;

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
import com.melletor.csr.AlertDialogActivity;
import com.melletor.csr.OOzellikDialogActivity;

/**
 * Expects launching extras seferler (first reply XML), yolcuSayisi, Kalkis, Varis, islemTipi and
 * Tarih in dd-MM-yyyy. onCreate reads all of them once the connection check passes.
 */
@SuppressLint("SimpleDateFormat")
public class SeferSayfa extends ListActivity {

    /**
     * Id passed to showDialog by the date button and matched in onCreateDialog to build the date
     * slider.
     */
    static final int DEFAULTDATESELECTOR_ID = 0;
    /**
     * Filled from the tapped row in onListItemClick. Being static, they keep the last chosen
     * trip's values across instances of this activity.
     */
    public static String YerelInternetSaat = "", TarihSeferSayfa;
    public static String YerelInternetSaatOrjinal = "";
    /**
     * Takes SeferTakipNo at the tapped position when a row is opened.
     */
    public static String SeferTakip = "";
    /**
     * Aligned with list by index: entry i holds a field of row i. populateList reallocates them to
     * the table count and filtrele compacts them in step with the filtered rows.
     */
    public static String[] xmlOtobus, TarihSeferSayfaArray, YerelInternetSaatArray,
            YerelInternetSaatOrjinalArray, SeferSaat;
    /**
     * Stays -1 until a row is opened, then holds the tapped list position.
     */
    public static Integer Seferposition = -1;
    /**
     * Set in onCreate and read by the static getWholeListViewItemsToBitmap. This banner is the
     * view with id linearLayoutBanner, not the imageBanner view that onCreate sizes and fills with
     * the logo.
     */
    static LinearLayout linearLayoutBanner;
    /**
     * The activity's ListView, kept statically so the image export can walk its adapter.
     */
    static ListView listviev1;
    /**
     * Feature maps of the last tapped row. OtobusOzellikler rebuilds it on each tap and
     * populateList clears it.
     */
    static ArrayList<HashMap<String, String>> listOtobusOzellik = new ArrayList<>();
    /**
     * Rows behind every adapter. populateList clears and refills this object in place, while
     * filtrele points the field at a new filtered list.
     */
    public static ArrayList<HashMap<String, String>> list = new ArrayList<>();

    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;
    /**
     * Route ends from the intent and the member number from preferences (default "0"). All three
     * are pasted into the day queries and each row's xmlOtobus fragment.
     */
    String KalkisYeri = "", VarisYeri = "", WebUyeNo = "";
    /**
     * Also aligned with list by index. onListItemClick indexes them by list position, so they must
     * shrink with the rows when a filter is applied.
     */
    String[] SeferBosKoltukSayisi, SeferTakipNo, firmaNo;
    /**
     * seferdata is the first reply from the intent and stays the source for OtobusOzellikler.
     * OTipOzellik holds the tapped row's flag string.
     */
    String OTipOzellik, seferdata, islemTipi = "", yolcuSayisi;
    /**
     * Date from the intent in dd-MM-yyyy. Each click on the date button reverses the order of its
     * parts.
     */
    String SeferTarih;
    private String postdata;
    /**
     * The day on screen. gunAta sets it, gunDegistir and the slider move it, and oncekigunShow
     * compares it with today.
     */
    Date SeferDate;

    /**
     * geceVisible and positionArti let getView show the night layout on a single row: the first
     * drawn row whose local time falls on another calendar day than islemTarih. Callers reset them
     * to false and 0 before a fresh list.
     */
    Boolean geceVisible = false;
    Integer positionArti = 0;
    /**
     * 0 means no filter, 1 means "2+1" and 2 means "2+2". handler reads it to reapply the same
     * filter after a reload.
     */
    Integer filtered = 0;
    /**
     * False while SeferDate is today, and gunDegistir then refuses to go back a day. True on any
     * other day.
     */
    Boolean OncekiMesajKontrol = true;

    Button tarihGoster;
    /**
     * Selected day as a Calendar. It starts from the intent's Tarih, follows every day change,
     * seeds the date slider and gives getView the day to compare rows against.
     */
    Calendar islemTarih = Calendar.getInstance();

    ArrayAdapter<String> adapterKoltukTipi;

    LinearLayout oncekiGunButton;
    TextView gunText;

    /**
     * Spinner entries. Position 1 maps to filtrele("2+1"), position 2 to filtrele("2+2"), and
     * position 0 shows every row.
     */
    String[] KoltukTipi = {"Hepsi", "2+1", "2+2",};

    /**
     * Newest reply fetched after a day change. While empty, the list still comes from seferdata.
     */
    String veriGunDegistir = "";

    /**
     * These bundles and the intent are fields reused on every row tap. putExtras merges into the
     * same intent, so each tap overwrites the same keys.
     */
    final Bundle OtobusXmlBundle = new Bundle();
    final Bundle YolcuSayisi = new Bundle();
    final Bundle IslemTipi = new Bundle();
    final Bundle SeferSaatBundle = new Bundle();

    /**
     * Started by action string, so the platform resolves the target activity from the app's
     * declared intent filters.
     */
    final Intent KoltukSayfaIntent = new Intent("com.melletor.ozelbistan.KOLTUKSAYFA");

    @SuppressWarnings("deprecation")
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog = new ProgressDialog(SeferSayfa.this);

        protected void onPostExecute(Void result) {
            // Eylem bittikten sonra ProgressDialog dialog kapatılacak
            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {

            // Burada UI Thread aktif; yükleniyor mesajı gösterilir.
            dialog.setMessage("Yükleniyor...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

    }

    /**
     * Receives the day picked in the slider. It follows the same path as gunDegistir but jumps to
     * any date instead of moving by a day count.
     */
    private DateSlider.OnDateSetListener mDateSetListener =
            new DateSlider.OnDateSetListener() {

				@SuppressLint({"DefaultLocale", "SimpleDateFormat"})
				public void onDateSet(DateSlider view, final Calendar selectedDate) {

                    // Query date as yyyy-MM-dd. Each %t conversion reads its own copy of the same
                    // Date argument.
                    final String SeferXmlDate = String.format(
                            "%tY-%tm-%td", selectedDate.getTime(), selectedDate
                                    .getTime(), selectedDate.getTime());
                    SeferDate = selectedDate.getTime();
                    islemTarih.setTime(SeferDate);
                    // Resetting the night marker lets getView pick the marked row afresh from the
                    // new day's list.
                    geceVisible = false;
                    positionArti = 0;
                    // Button text is day of month, short month name and year. gunText gets the
                    // full weekday name in the default locale.
                    tarihGoster.setText(String.format(
                            "%te %tb  %tY", selectedDate.getTime(), selectedDate
                                    .getTime(), selectedDate.getTime()));
                    gunText.setText(String.format(
                            "%tA", selectedDate.getTime()));

                    // The progress dialog stays up until the worker below has stored the reply and
                    // signalled handler.
                    final ProgressDialog progDailog = ProgressDialog.show(SeferSayfa.this, null, "Seferler Yükleniyor...", true);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            new postData();
                            // The network call runs off the UI thread. The request names
                            // KalkisAdi, VarisAdi, Tarih, AraNoktaGelsin 1, IslemTipi, YolcuSayisi
                            // and DoluSeferGoster 0, with the values inserted as they are.
                            veriGunDegistir = postData.postdata(getResources().getString(R.string.FirmaURL), "<Sefer><KalkisAdi>" + KalkisYeri +
                                    "</KalkisAdi><VarisAdi>" + VarisYeri + "</VarisAdi><Tarih>" + SeferXmlDate + "</Tarih><AraNoktaGelsin>1</AraNoktaGelsin><IslemTipi>" + islemTipi + "" +
                                    "</IslemTipi><YolcuSayisi>" + yolcuSayisi + "</YolcuSayisi><DoluSeferGoster>0</DoluSeferGoster></Sefer>");

                            // The reply must be in veriGunDegistir before this message, because
                            // handler reads it while processing what 0.
                            handler.sendEmptyMessage(0);
                            progDailog.dismiss();
                        }
                    }).start();

                }
            };

    /**
     * Builds the dialog for DEFAULTDATESELECTOR_ID: the slider starts at islemTarih and ranges
     * from now to ten years ahead. Any other id gets null. The activity creates a managed dialog
     * once and reuses it on later showDialog calls.
     */
    protected Dialog onCreateDialog(int id) {
        Calendar chosenDate = islemTarih;
        Calendar minDate = Calendar.getInstance();
        Calendar maxDate = Calendar.getInstance();
        // Upper bound is the current time plus ten years. The lower bound is now, so earlier days
        // can't be picked.
        maxDate.add(Calendar.YEAR, 10);
        switch (id) {
            case DEFAULTDATESELECTOR_ID:

                return new DefaultDateSlider(this, mDateSetListener, chosenDate, minDate,
                        maxDate);

        }

        return null;
    }

    /**
     * A tap on a trip with "0" free seats opens an error screen. Any other tap copies the row's
     * values into static fields and the reused bundles on a worker thread, then starts the next
     * screen.
     */
    @Override
    protected void onListItemClick(ListView l, View v, final int position, long id) {
        // Indexing the array by list position holds only while the array stays aligned with list,
        // which populateList and filtrele keep.
        if (SeferBosKoltukSayisi[position].equals("0")) {
            Intent hataIntent = new Intent(SeferSayfa.this,
                    AlertDialogActivity.class);
            hataIntent.putExtra("hataBaslik", "DOLU SEFER SEÇİMİ");
            hataIntent.putExtra("hataMesaj",
                    "Seçmiş olduğunuz seferde boş koltuk bulunmamaktadır.");
            startActivity(hataIntent);
        } else {
            final ProgressDialog progDailog = ProgressDialog.show(this, null,
                    "Yükleniyor...", true);
            // The base class call comes after the progress dialog is shown and before the worker
            // thread starts.
            super.onListItemClick(l, v, position, id);

            new Thread(new Runnable() {

                @Override
                public void run() {
                    // xmlOtobus is the row fragment built in populateList. An empty one skips
                    // navigation and only shows a short message.
                    if (list.get(position).get("xmlOtobus").equals("")== false) {
                        // The keys are the map keys populateList writes for each row.
                        TarihSeferSayfa = list.get(position).get("TarihSeferSayfaArray");
                        YerelInternetSaatOrjinal = list.get(position).get(
                                "YerelInternetSaatOrjinalArray");
                        YerelInternetSaat = list.get(position).get("YerelInternetSaatArray");
                        SeferSaatBundle.putString(
                                "SeferSaat", list.get(position).get("SeferSaat"));
                        // yolcuSayisi is the passenger count received from the launching intent.
                        YolcuSayisi
                                .putString("YolcuSayisi", yolcuSayisi.toString());
                        KoltukSayfaIntent.putExtras(YolcuSayisi);
                        OtobusXmlBundle.putString(
                                "otobusKoltuk", list.get(position).get("xmlOtobus"));
                        IslemTipi.putString("IslemTipi", islemTipi);
                        // SeferTakipNo and firmaNo are read by position, which relies on their
                        // alignment with list.
                        SeferTakip = SeferTakipNo[position];
                        Seferposition = position;
                        // Changes the shared firm number. onCreate builds the banner image URL
                        // from it.
                        Ara.FirmaNo = firmaNo[position];
                        // putExtras copies every bundle into the reused intent, so all of them
                        // must be added before startActivity.
                        KoltukSayfaIntent.putExtras(IslemTipi);
                        KoltukSayfaIntent.putExtras(OtobusXmlBundle);
                        KoltukSayfaIntent.putExtras(SeferSaatBundle);
                        startActivity(KoltukSayfaIntent);
                        progDailog.dismiss();
                    } else {
                        Toast toast = Toast.makeText(SeferSayfa.this, "otobus xml boş", Toast.LENGTH_SHORT);
                        toast.show();

                        progDailog.dismiss();
                    }
                }
            }).start();

        }
    }

    /**
     * With no connection, only an alert is shown and its button finishes the activity. Reading
     * extras, binding views, the first list and every listener happen only when isConn returns
     * true.
     */
    @SuppressLint("InflateParams")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seferthema);

        if (!isConn()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Bağlantı Sağlanamadı.");
            builder.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
            builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();

                }
            });
            builder.show();
        } else {
            // Preferences file named after the package. WebUyeNo falls back to "0" and goes into
            // every xmlOtobus fragment.
            mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName,
                    Context.MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();
            WebUyeNo = mSharedPrefs.getString("WebUyeNo", "0");
            linearLayoutBanner = (LinearLayout) findViewById(R.id.linearLayoutBanner);

            // The previous-day button is found here so oncekigunShow can make it visible later.
            oncekiGunButton = (LinearLayout) findViewById(R.id.oncekigunButton);
            LinearLayout sonrakiGunButton = (LinearLayout) findViewById(R.id.sonrakigunButton);

            tarihGoster = (Button) findViewById(R.id.defaultDateSelectButton);

            gunText = (TextView) findViewById(R.id.gunText);

            // Every extras bundle comes from the same launching intent. seferler is the first
            // reply XML, read into both seferdata and postdata.
            Bundle extras = getIntent().getExtras();
            seferdata = extras.getString("seferler");
            yolcuSayisi = extras.getString("yolcuSayisi");

            extras = getIntent().getExtras();
            Bundle extras2 = getIntent().getExtras();
            Bundle extras3 = getIntent().getExtras();

            KalkisYeri = extras.getString("Kalkis");
            VarisYeri = extras2.getString("Varis");
            islemTipi = extras3.getString("islemTipi");
            SeferTarih = (getIntent().getExtras().getString("Tarih"));
            postdata = extras.getString("seferler");
            Button seferSorgulamaButton = (Button) findViewById(R.id.seferSorgulamaButton);

            // Tarih arrives as dd-MM-yyyy. If parsing fails, islemTarih keeps the current time.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                islemTarih.setTime(sdf.parse(SeferTarih));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The search button only finishes this activity.
            seferSorgulamaButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Stored statically for getWholeListViewItemsToBitmap.
            listviev1 = getListView();
            getListView().setDividerHeight(0);

            // This local shadows the static field inside onCreate and refers to the imageBanner
            // view, not the linearLayoutBanner view that the export uses.
            final LinearLayout linearLayoutBanner = (LinearLayout) findViewById(R.id.imageBanner);

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // Full display width with a 4:1 shape: a display 1080 px wide gives a banner of 1080
            // by 270 px.
            android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                    wm.getDefaultDisplay().getWidth(), (wm.getDefaultDisplay().getWidth() / 4)); // height
            linearLayoutBanner.setLayoutParams(lp);

            final ImageView logoBanner = new ImageView(this);
            // Image URL is FirmaLogoURL followed by Ara.FirmaNo and "b2.jpg".
            Picasso.with(SeferSayfa.this)
                    .load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg")
                    .into(logoBanner);
            // If logoBanner has no drawable yet, the background becomes null here, and the check
            // below starts a second load with a callback.
            linearLayoutBanner.setBackground((BitmapDrawable) logoBanner.getDrawable());
            // When no image was there yet, the background is set once the image has loaded.
            if (linearLayoutBanner.getBackground() == null) {
                Picasso.with(SeferSayfa.this)
                        .load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg")
                        .into(logoBanner, new Callback() {
                    @Override
                    public void onSuccess() {
                        linearLayoutBanner.setBackground((BitmapDrawable) logoBanner.getDrawable());
                    }
                    @Override
                    public void onError() {
                    }
                });
                // Assigns whatever drawable logoBanner holds at this moment. The callback above
                // replaces it when the load succeeds, and onError leaves the background as it is.
                linearLayoutBanner.setBackground((BitmapDrawable) logoBanner.getDrawable());

            }

            // Order matters: gunAta sets SeferDate from SeferTarih and oncekigunShow formats
            // SeferDate, so gunAta must run first. listDoldur builds the first list from seferdata
            // in between.
            gunAta();
            listDoldur(seferdata);
            oncekigunShow();

            LinearLayout PaylasMenuLinear = (LinearLayout) findViewById(R.id.PaylasMenuLinear);

            // Sharing renders the banner and every row on a worker thread and saves the picture to
            // external storage as seferlistesi.jpg. It then adds the picture to the media store
            // and offers it through a chooser. Any exception ends the attempt without a message,
            // and the progress dialog is dismissed either way.
            PaylasMenuLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final ProgressDialog progDailog = ProgressDialog.show(SeferSayfa.this, null, "Seferler Yükleniyor...", true);
                    new Thread() {
                        public void run() {
                            try {
                                // Renders every adapter row, not only the visible ones.
                                Bitmap bitmap = getWholeListViewItemsToBitmap();
                                Intent share = new Intent(
                                        Intent.ACTION_SEND);
                                share.setType("image/jpeg");

                                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                // Compressed to JPEG at quality 100 in memory, then written to the
                                // file below.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                        bytes);
                                File f = new File(Environment
                                        .getExternalStorageDirectory()
                                        + File.separator + "seferlistesi.jpg");

                                try {
                                    f.createNewFile();
                                    FileOutputStream fo = new FileOutputStream(
                                            f);

                                    fo.write(bytes.toByteArray());
                                    fo.close();

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // insertImage returns the new media entry's content URI as a
                                // string, which is parsed and sent as EXTRA_STREAM.
                                String path = MediaStore.Images.Media
                                        .insertImage(getContentResolver(),
                                                bitmap, "title", null);
                                Uri imageUri = Uri.parse(path);

                                share = new Intent(Intent.ACTION_SEND);
                                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                                share.setType("image/png");

                                startActivity(Intent
                                        .createChooser(share,
                                                "Sefer Listesini Paylaş"));
                            } catch (Exception e) {
                            }
                            progDailog.dismiss();
                        }
                    }.start();
                }
            });

            // A tap on the filter area opens the spinner's dropdown through performClick.
            final Spinner mySpinner = (Spinner) findViewById(R.id.mySpinner);
            LinearLayout FiltreMenuLinear = (LinearLayout) findViewById(R.id.FiltreMenuLinear);

            FiltreMenuLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mySpinner.performClick();
                }
            });
            final ImageView filtreButton = (ImageView) findViewById(R.id.filtreButton);
            final RelativeLayout filtreAciklamaLayout = (RelativeLayout) findViewById(R.id.filtreAciklamaLayout);
            final TextView filtreTV = (TextView) findViewById(R.id.filtreTv);
            // Each selection rebuilds the full list from the newest reply (veriGunDegistir, or
            // seferdata before any day change) and resets the filter state, icon and label.
            // Positions 1 and 2 then filter, set filtered and show the filter label.
            mySpinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(
                                AdapterView<?> parent, View view,
                                int position, long rowId) {
                            // An empty veriGunDegistir means no day change has happened yet, so
                            // the intent's reply is still current.
                            if (veriGunDegistir.equals("")) {
                                listDoldur(seferdata);
                            } else {
                                listDoldur(veriGunDegistir);
                            }
                            filtered = 0;
                            filtreButton.setBackgroundResource(R.drawable.filtrele);
                            filtreAciklamaLayout.setVisibility(RelativeLayout.GONE);
                            if (position == 1) {
                                filtrele("2+1");
                                filtered = 1;
                                filtreButton.setBackgroundResource(R.drawable.filtrelendi);
                                filtreTV.setText("2+1");
                                filtreAciklamaLayout.setVisibility(RelativeLayout.VISIBLE);
                            } else if (position == 2) {
                                filtrele("2+2");
                                filtered = 2;
                                filtreButton.setBackgroundResource(R.drawable.filtrelendi);
                                filtreTV.setText("2+2");
                                filtreAciklamaLayout.setVisibility(RelativeLayout.VISIBLE);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }

                    });

            // Adapter over KoltukTipi using the platform's stock spinner layouts.
            adapterKoltukTipi = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, KoltukTipi);

            adapterKoltukTipi
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            mySpinner.setAdapter(adapterKoltukTipi);

            // Previous day: the task shows its progress dialog, then gunDegistir(-1) applies the
            // today check and reloads.
            oncekiGunButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    new arkaPlanIsleri().execute();
                    gunDegistir(-1);

                }
            });

            // Next day: gunDegistir never blocks a step of +1.
            sonrakiGunButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    gunDegistir(1);
                }
            });

            // Rejoins parts [2], [1] and [0] with dashes, so "aa-bb-cccc" becomes "cccc-bb-aa" and
            // a second click restores it. The slider itself starts from islemTarih, not from this
            // string.
            tarihGoster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] splitTarih = SeferTarih.split("-");
                    SeferTarih = splitTarih[2] + "-" + splitTarih[1] + "-" + splitTarih[0];
                    showDialog(DEFAULTDATESELECTOR_ID);

                }
            });

        }

    }

    /**
     * Parses veri into list and binds a new adapter showing time, price, seat layout, trip type,
     * route and night text. The adapter is created before populateList, which works because
     * populateList clears and refills this same list object. Callers reset geceVisible and
     * positionArti first when the night marker must be recomputed.
     */
    public void listDoldur(String veri) {

        ListAdapter adapter = new SimpleAdapter(this, list,
                R.layout.seferlistthema,
                new String[]{"saat", "fiyat", "OtobusKoltukYerlesimTipi", "stipi", "guzergah", "geceText"},
                new int[]{R.id.text1, R.id.text2, R.id.text3, R.id.text4,
                        R.id.text5, R.id.geceText}) {
            // Per row, this sets the price box style and the night marker and attaches the tap
            // handler for the feature dialog.
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                LinearLayout lhead = (LinearLayout) view.findViewById(R.id.infolayout);
                LinearLayout imgView = (LinearLayout) view.findViewById(R.id.fiyatlayout);
                Typeface font;
                TextView textView;
                imgView.setBackgroundResource(R.drawable.fiyat_bg_sefer);
                // populateList writes "DOLU" when a row has 0 free seats. Such rows get the full
                // background and no glyph. Other rows get the glyph string in the Abaku asset
                // font.
                if (list.get(position).get("fiyat").equals("DOLU")) {
                    imgView.setBackgroundResource(R.drawable.fiyat_bg_sefer_dolu);
                    textView = (TextView) view.findViewById(R.id.tlsimge);
                    textView.setText("");
                } else {
                    textView = (TextView) view.findViewById(R.id.tlsimge);
                    font = Typeface.createFromAsset(getAssets(), "fonts/Abaku.ttf");
                    textView.setText("¨");
                    textView.setTypeface(font);
                }

                // Selected day as yyyy-MM-dd, compared below with the first 10 characters of the
                // row's raw YerelInternetSaat text.
                String bugun = new SimpleDateFormat("yyyy-MM-dd").format(islemTarih.getTime());

                LinearLayout geceLayout = (LinearLayout) view.findViewById(R.id.geceLayout);
                geceLayout.setVisibility(View.GONE);
                // The non-short-circuit & and | evaluate every side. Example: rows 0 and 1 match
                // the selected day while rows 2 and 3 differ. Row 2 sets positionArti to 2 and
                // shows the layout. Row 3 fails because geceVisible is true and 3 differs from 2.
                if (!bugun.equals(list.get(position).get("YerelInternetSaatOrjinalArray").substring(0, 10))
                        & (geceVisible == false | position == positionArti)) {
                    // If the first differing row is position 0, positionArti stays 0, and only row
                    // 0 qualifies afterwards.
                    if (positionArti == 0) {
                        positionArti = position;
                    }
                    geceLayout.setVisibility(View.VISIBLE);
                    geceVisible = true;
                }
                // A tap on the info area refreshes listOtobusOzellik for this row, then fills the
                // extras for OOzellikDialogActivity.
                lhead.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("DefaultLocale") public void onClick(View v) {
                        OTipOzellik = list.get(position).get("OTipOzellik");
                        OtobusOzellikler();
                        String saat = "", mesaj = "", hareketSaati = "", ilkKalkisYeri = "", kalkisYeri = "";
                        // Tarih (yyyy-MM-dd) is reformatted as day, month name and year. If
                        // parsing fails, hareketSaati, saat and ilkKalkisYeri stay empty.
                        String tarihFormat = list.get(position).get("TarihSeferSayfaArray");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date d1 = sdf.parse(tarihFormat);
                            hareketSaati = String.format("%te %tb  %tY", d1.getTime(), d1.getTime(), d1.getTime());
                            saat = list.get(position).get("saat");
                            ilkKalkisYeri = list.get(position).get("IlkKalkisYeri");
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }
                        // kalkisYeri is passed empty unless the trip's first departure differs
                        // from the searched departure.
                        if (!list.get(position).get("IlkKalkisYeri").equals(KalkisYeri)) {
                            kalkisYeri = KalkisYeri;
                        }
                        String varisYeri = VarisYeri;
                        String seferTipi = list.get(position).get("stipi");
                        String otobusTipi = list.get(position).get("OTipAciklamasi");
                        OTipOzellik = list.get(position).get("OTipOzellik");
                        Intent oOzellikDialog = new Intent(
                                SeferSayfa.this,
                                OOzellikDialogActivity.class);
                        oOzellikDialog.putExtra("Baslik", "SEFER BİLGİLERİ");
                        oOzellikDialog.putExtra("hareketTarihi", hareketSaati);
                        oOzellikDialog.putExtra("hareketSaati", saat);
                        oOzellikDialog.putExtra("ilkKalkisYeri", ilkKalkisYeri);
                        oOzellikDialog.putExtra("kalkisYeri", kalkisYeri);
                        oOzellikDialog.putExtra("varisYeri", varisYeri);
                        oOzellikDialog.putExtra("seferTipi", seferTipi);
                        oOzellikDialog.putExtra("otobusTipi", otobusTipi);
                        // One flag per known feature. All 19 are put after the loop, so the dialog
                        // always receives every key, false when the feature is absent.
                        boolean r_internet = false, r_rahatKoltuk = false, r_uyduYayini = false, r_WC = false,
                                r_tv = false, r_digiturk = false, r_kulaklik = false, r_muzik = false,
                                r_muzikYayini = false, r_cepTelefon = false, r_priz = false,
                                r_koltukEkraniMit = false, r_namaz = false, r_ligTV = false,
                                r_buyukEkran = false, r_okumaLambasi = false, r_radyo = false,
                                r_dahaBuyukEkran=false,r_usb=false;
                        // The else-if chain matches each feature map against at most one label.
                        // Most labels need exact equality, while "Radyo", "Koltuk Ekranı(13 inç)"
                        // and "USB" only need to be contained. Unmatched labels are ignored, and a
                        // repeated label overwrites its earlier message.
                        for (int i = 0; i < listOtobusOzellik.size(); i++) {
                            if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("İnternet")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("internetMesaj", mesaj);
                                r_internet = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Rahat Koltuk")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("rahatKoltukMesaj", mesaj);
                                r_rahatKoltuk = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (Uydu Yayını)")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("uyduYayiniMesaj", mesaj);
                                r_uyduYayini = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("WC")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("WCMesaj", mesaj);
                                r_WC = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("TV (Genel)")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("tvMesaj", mesaj);
                                r_tv = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Digiturk")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("digiturkMesaj", mesaj);
                                r_digiturk = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Kulaklık")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("kulaklikMesaj", mesaj);
                                r_kulaklik = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Müzik")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("muzikMesaj", mesaj);
                                r_muzik = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Müzik Yayını (Koltuk)")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("muzikYayiniMesaj", mesaj);
                                r_muzikYayini = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Cep Telefonu (Serbest)")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("cepTelefonMesaj", mesaj);
                                r_cepTelefon = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("220 Volt Priz")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("prizMesaj", mesaj);
                                r_priz = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (MIT)")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("koltukEkraniMitMesaj", mesaj);
                                r_koltukEkraniMit = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Namaz Vakitlerinde Durur")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("namazMesaj", mesaj);
                                r_namaz = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Ligtv")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("ligTVMesaj", mesaj);
                                r_ligTV = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (10 inç)")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("buyukEkranMesaj", mesaj);
                                r_buyukEkran = true;
                            }
                            else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Okuma Lambası")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("okumaLambasiMesaj", mesaj);
                                r_okumaLambasi = true;
                            }
                            else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").contains("Radyo")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("radyoMesaj", mesaj);
                                r_radyo = true;
                            }
                            else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").contains("Koltuk Ekranı(13 inç)")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("dahaBuyukEkranMesaj", mesaj);
                                r_dahaBuyukEkran = true;
                            }
                            else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").contains("USB")) {
                            mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                            oOzellikDialog.putExtra("usbMesaj", mesaj);
                            r_usb = true;
                        }


                        }
                        oOzellikDialog.putExtra("internet", r_internet);
                        oOzellikDialog.putExtra("rahatKoltuk", r_rahatKoltuk);
                        oOzellikDialog.putExtra("uyduYayini", r_uyduYayini);
                        oOzellikDialog.putExtra("WC", r_WC);
                        oOzellikDialog.putExtra("tv", r_tv);
                        oOzellikDialog.putExtra("digiturk", r_digiturk);
                        oOzellikDialog.putExtra("kulaklik", r_kulaklik);
                        oOzellikDialog.putExtra("muzik", r_muzik);
                        oOzellikDialog.putExtra("muzikYayini", r_muzikYayini);
                        oOzellikDialog.putExtra("cepTelefon", r_cepTelefon);
                        oOzellikDialog.putExtra("priz", r_priz);
                        oOzellikDialog.putExtra("koltukEkraniMit", r_koltukEkraniMit);
                        oOzellikDialog.putExtra("namaz", r_namaz);
                        oOzellikDialog.putExtra("ligTV", r_ligTV);
                        oOzellikDialog.putExtra("buyukEkran", r_buyukEkran);
                        oOzellikDialog.putExtra("okumaLambasi",r_okumaLambasi);
                        oOzellikDialog.putExtra("radyo",r_radyo);
                        oOzellikDialog.putExtra("dahaBuyukEkran",r_dahaBuyukEkran);
                        oOzellikDialog.putExtra("usb",r_usb);
                        // Opens the dialog with the trip details, the feature messages and all the
                        // flags.
                        startActivity(oOzellikDialog);
                    }
                });

                return view;
            }
        };
        populateList(veri);
        setListAdapter(adapter);
    }

    /**
     * Restores the full list from the newest reply, then keeps only rows whose
     * OtobusKoltukYerlesimTipi, lowercased, contains koltukTipi. The parallel arrays are compacted
     * to the same indices. Example: layouts "2+1", "2+2", "2+1" filtered by "2+1" keep rows 0 and
     * 2 as positions 0 and 1, and each array's entry 1 takes entry 2.
     */
    public void filtrele(String koltukTipi) {
        int h = 0;
        if (veriGunDegistir.equals("")) {
            populateList(seferdata);
        } else {
            populateList(veriGunDegistir);
        }
        ArrayList<HashMap<String, String>> list2 = new ArrayList<>();
        HashMap<String, String> listMap;
        // h counts kept rows. Array entries from h upward keep earlier values, but the shorter
        // list never yields those positions.
        for (int i = 0, count = list.size(); i < count; i++) {
            listMap = list.get(i);
            if (listMap.get("OtobusKoltukYerlesimTipi").toLowerCase().contains(koltukTipi)) {
                list2.add(listMap);
                TarihSeferSayfaArray[h] = TarihSeferSayfaArray[i];
                YerelInternetSaatArray[h] = YerelInternetSaatArray[i];
                YerelInternetSaatOrjinalArray[h] = YerelInternetSaatOrjinalArray[i];
                SeferSaat[h] = SeferSaat[i];
                SeferBosKoltukSayisi[h] = SeferBosKoltukSayisi[i];
                SeferTakipNo[h] = SeferTakipNo[i];
                firmaNo[h] = firmaNo[i];
                xmlOtobus[h] = xmlOtobus[i];
                h++;
            }
        }
        // The field now points at the filtered copy. The next populateList clears and refills this
        // new object.
        list = list2;
        // Reset so getView recomputes the night marker for the filtered rows.
        geceVisible = false;
        positionArti = 0;

        // Same row binding as in listDoldur, but bound to the filtered list after it has been
        // built.
        SimpleAdapter adapter = new SimpleAdapter(this, list,
                R.layout.seferlistthema,
                new String[]{"saat", "fiyat", "OtobusKoltukYerlesimTipi", "stipi", "guzergah", "geceText"},
                new int[]{R.id.text1, R.id.text2, R.id.text3, R.id.text4,
                        R.id.text5, R.id.geceText}) {
            // Same as listDoldur's getView. The night marker and feature matching follow the same
            // rules, over the filtered rows.
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                LinearLayout lhead = (LinearLayout) view.findViewById(R.id.infolayout);
                LinearLayout imgView = (LinearLayout) view.findViewById(R.id.fiyatlayout);
                Typeface font;
                TextView textView;
                imgView.setBackgroundResource(R.drawable.fiyat_bg_sefer);
                if (list.get(position).get("fiyat").equals("DOLU")) {
                    imgView.setBackgroundResource(R.drawable.fiyat_bg_sefer_dolu);
                    textView = (TextView) view.findViewById(R.id.tlsimge);
                    textView.setText("");
                } else {
                    textView = (TextView) view.findViewById(R.id.tlsimge);
                    font = Typeface.createFromAsset(getAssets(), "fonts/Abaku.ttf");
                    textView.setText("¨");
                    textView.setTypeface(font);
                }

                String bugun = new SimpleDateFormat("yyyy-MM-dd").format(islemTarih.getTime());

                LinearLayout geceLayout = (LinearLayout) view.findViewById(R.id.geceLayout);
                geceLayout.setVisibility(View.GONE);
                if (!bugun.equals(list.get(position).get("YerelInternetSaatOrjinalArray").substring(0, 10))
                        & (geceVisible == false | position == positionArti)) {
                    if (positionArti == 0) {
                        positionArti = position;
                    }
                    geceLayout.setVisibility(View.VISIBLE);

                    geceVisible = true;
                }
                lhead.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("DefaultLocale") public void onClick(View v) {

                        OTipOzellik = list.get(position).get("OTipOzellik");
                        OtobusOzellikler();
                        String saat = "", mesaj = "";
                        String hareketSaati = "", ilkKalkisYeri = "", kalkisYeri = "";
                        String tarihFormat = list.get(position).get("TarihSeferSayfaArray");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date d = sdf.parse(tarihFormat);
                            hareketSaati = String.format("%te %tb  %tY", d.getTime(), d.getTime(), d.getTime());
                            saat = list.get(position).get("saat");
                            ilkKalkisYeri = list.get(position).get("IlkKalkisYeri");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (!list.get(position).get("IlkKalkisYeri").equals(KalkisYeri)) {
                            kalkisYeri = KalkisYeri;
                        }
                        String varisYeri = VarisYeri;
                        String seferTipi = list.get(position).get("stipi");
                        String otobusTipi = list.get(position).get("OTipAciklamasi");
                        Intent oOzellikDialog = new Intent(
                                SeferSayfa.this,
                                OOzellikDialogActivity.class);
                        oOzellikDialog.putExtra("Baslik", "SEFER BİLGİLERİ");
                        oOzellikDialog.putExtra("hareketTarihi", hareketSaati);
                        oOzellikDialog.putExtra("hareketSaati", saat);
                        oOzellikDialog.putExtra("ilkKalkisYeri", ilkKalkisYeri);
                        oOzellikDialog.putExtra("kalkisYeri", kalkisYeri);
                        oOzellikDialog.putExtra("varisYeri", varisYeri);
                        oOzellikDialog.putExtra("seferTipi", seferTipi);
                        oOzellikDialog.putExtra("otobusTipi", otobusTipi);

                        OTipOzellik = list.get(position).get("OTipOzellik");
                        boolean r_internet = false, r_rahatKoltuk = false, r_uyduYayini = false, r_WC = false,
                                r_tv = false, r_digiturk = false, r_kulaklik = false, r_muzik = false,
                                r_muzikYayini = false, r_cepTelefon = false, r_priz = false,
                                r_koltukEkraniMit = false, r_namaz = false, r_ligTV = false,
                                r_buyukEkran = false, r_okumaLambasi = false, r_radyo = false,
                                r_dahaBuyukEkran=false,r_usb=false;
                        for (int i = 0; i < listOtobusOzellik.size(); i++) {
                            if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("İnternet")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("internetMesaj", mesaj);
                                r_internet = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Rahat Koltuk")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("rahatKoltukMesaj", mesaj);
                                r_rahatKoltuk = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (Uydu Yayını)")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("uyduYayiniMesaj", mesaj);
                                r_uyduYayini = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("WC")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("WCMesaj", mesaj);
                                r_WC = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("TV (Genel)")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("tvMesaj", mesaj);
                                r_tv = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Digiturk")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("digiturkMesaj", mesaj);
                                r_digiturk = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Kulaklık")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("kulaklikMesaj", mesaj);
                                r_kulaklik = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Müzik")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("muzikMesaj", mesaj);
                                r_muzik = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Müzik Yayını (Koltuk)")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("muzikYayiniMesaj", mesaj);
                                r_muzikYayini = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Cep Telefonu (Serbest)")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("cepTelefonMesaj", mesaj);
                                r_cepTelefon = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("220 Volt Priz")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("prizMesaj", mesaj);
                                r_priz = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (MIT)")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("koltukEkraniMitMesaj", mesaj);
                                r_koltukEkraniMit = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Namaz Vakitlerinde Durur")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("namazMesaj", mesaj);
                                r_namaz = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Ligtv")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("ligTVMesaj", mesaj);
                                r_ligTV = true;
                            } else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (10 inç)")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("buyukEkranMesaj", mesaj);
                                r_buyukEkran = true;
                            }
                            else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Okuma Lambası")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("okumaLambasiMesaj", mesaj);
                                r_okumaLambasi = true;
                            }
                            else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").contains("Radyo")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("radyoMesaj", mesaj);
                                r_radyo = true;
                            }
                            else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").contains("Koltuk Ekranı(13 inç)")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("dahaBuyukEkranMesaj", mesaj);
                                r_dahaBuyukEkran = true;
                            }
                            else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").contains("USB")) {
                                mesaj = listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay");
                                oOzellikDialog.putExtra("usbMesaj", mesaj);
                                r_usb = true;
                            }

                        }

                        oOzellikDialog.putExtra("internet", r_internet);
                        oOzellikDialog.putExtra("rahatKoltuk", r_rahatKoltuk);
                        oOzellikDialog.putExtra("uyduYayini", r_uyduYayini);
                        oOzellikDialog.putExtra("WC", r_WC);
                        oOzellikDialog.putExtra("tv", r_tv);
                        oOzellikDialog.putExtra("digiturk", r_digiturk);
                        oOzellikDialog.putExtra("kulaklik", r_kulaklik);
                        oOzellikDialog.putExtra("muzik", r_muzik);
                        oOzellikDialog.putExtra("muzikYayini", r_muzikYayini);
                        oOzellikDialog.putExtra("cepTelefon", r_cepTelefon);
                        oOzellikDialog.putExtra("priz", r_priz);
                        oOzellikDialog.putExtra("koltukEkraniMit", r_koltukEkraniMit);
                        oOzellikDialog.putExtra("namaz", r_namaz);
                        oOzellikDialog.putExtra("ligTV", r_ligTV);
                        oOzellikDialog.putExtra("buyukEkran", r_buyukEkran);
                        oOzellikDialog.putExtra("okumaLambasi",r_okumaLambasi);
                        oOzellikDialog.putExtra("radyo",r_radyo);
                        oOzellikDialog.putExtra("dahaBuyukEkran",r_dahaBuyukEkran);
                        oOzellikDialog.putExtra("usb",r_usb);
                        startActivity(oOzellikDialog);
                    }
                });

                return view;
            }
        };
        // Replaces the adapter set by the listDoldur call that usually runs just before.
        setListAdapter(adapter);
    }

    /**
     * Draws the static banner and then every adapter row of listviev1, top to bottom, into one
     * tall RGB_565 bitmap. Both static views must already be set by onCreate. The height is the
     * banner height plus each row's measured height: a 270 px banner and three 200 px rows give
     * 870 px.
     */
    public static Bitmap getWholeListViewItemsToBitmap() {
        linearLayoutBanner.setDrawingCacheEnabled(true);

        // Measured with UNSPECIFIED so the banner takes its natural size before its drawing cache
        // is built.
        linearLayoutBanner.measure(View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        linearLayoutBanner.buildDrawingCache(true);
        Bitmap bitmap = Bitmap.createBitmap(linearLayoutBanner
                .getDrawingCache());
        linearLayoutBanner.buildDrawingCache(false);

        ListView listView = listviev1;

        ListAdapter adapter = listView.getAdapter();
        int itemscount = adapter.getCount();
        int h = linearLayoutBanner.getHeight();

        final List<Bitmap> bmps = new ArrayList<>();
        bmps.add(bitmap);

        for (int i = 0; i < itemscount; i++) {
            // A null convertView makes the adapter inflate a fresh view for each row, so rows
            // outside the visible area are rendered too.
            View childView = adapter.getView(i, null, listView);
            // Width is fixed to the list's width (EXACTLY) and height is left free, so each row
            // gets its natural height.
            childView.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                            View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            // Layout gives the view its bounds, without which the drawing cache would be empty.
            childView.layout(0, 0, childView.getMeasuredWidth(),
                    childView.getMeasuredHeight());
            childView.setDrawingCacheEnabled(true);
            childView.buildDrawingCache();
            bmps.add(childView.getDrawingCache());
            h += childView.getMeasuredHeight();
        }

        // RGB_565 has no alpha channel and uses two bytes per pixel.
        bitmap = Bitmap.createBitmap(listView.getMeasuredWidth(), h,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int iHeight = 0;

        for (int i = 0, size = bmps.size(); i < size; i++) {
            Bitmap bmp = bmps.get(i);
            // Each part is drawn at the running height, so the parts follow one another with no
            // gaps.
            canvas.drawBitmap(bmp, 0, iHeight, paint);
            iHeight += bmp.getHeight();

            // Each part is recycled right after it is drawn and can't be used again.
            bmp.recycle();
        }

        return bitmap;
    }

    /**
     * True only when there is an active network and it reports itself connected.
     */
    public boolean isConn() {
        boolean Conn = false;
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isConnected()) {
            Conn = true;
        } else {
            Conn = false;
        }
        return Conn;
    }

    /**
     * Needs SeferDate to be set. onCreate calls it after gunAta, and handler calls it after each
     * reload. On a day other than today it also makes the previous-day button visible.
     */
    public void oncekigunShow() {
        Calendar sysCal = Calendar.getInstance();
        Date suankiTarih = sysCal.getTime();
        // The calendar dates are compared. When they match, the button's visibility is
        // left as it is and only the flag blocks going back.
        SimpleDateFormat gunFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (gunFormat.format(SeferDate).equals(gunFormat.format(suankiTarih))) {
            OncekiMesajKontrol = false;
        } else {
            OncekiMesajKontrol = true;
            oncekiGunButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses SeferTarih (dd-MM-yyyy) into SeferDate and writes the date button text and the
     * weekday label. On any failure SeferDate and both labels stay unchanged.
     */
    public void gunAta() {
        DateFormat formatter;
        formatter = new SimpleDateFormat("dd-MM-yyyy");
        try {
            SeferDate = formatter.parse(SeferTarih);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(SeferDate);
            SeferDate = calendar2.getTime();
            tarihGoster.setText(String.format(
                    "%te %tb  %tY", SeferDate.getTime(), SeferDate.getTime(), SeferDate.getTime()));
            gunText.setText(String.format("%tA", SeferDate.getTime()));
        } catch (Exception ex) {
        }
    }

    /**
     * Moves SeferDate by gunFarki days and reloads. Any value other than 1 is refused while
     * OncekiMesajKontrol is false, meaning the shown day is today: then gunDegistir(-1) only shows
     * a toast. Example: the shown day is tomorrow, -1 moves to today, and handler's oncekigunShow
     * then sets the flag false.
     */
    public void gunDegistir(int gunFarki) {

        if (!OncekiMesajKontrol & gunFarki != 1) {
            Toast toast = Toast.makeText(this, "Bugünden önceki tarihi seçemezsiniz", Toast.LENGTH_LONG);
            toast.show();
        } else {
            // Reset so the night marker is recomputed for the new day's list.
            geceVisible = false;
            positionArti = 0;
            @SuppressLint("SimpleDateFormat")
            final SimpleDateFormat xmlFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(SeferDate);
            // Adding to DAY_OF_MONTH carries into month and year: adding 1 on a month's last day
            // gives the next month's first day.
            calendar.add(Calendar.DAY_OF_MONTH, gunFarki);
            SeferDate = calendar.getTime();
            // islemTarih follows SeferDate so getView and the slider use the new day.
            islemTarih.setTime(SeferDate);


            @SuppressLint("SimpleDateFormat") SimpleDateFormat newFormat = new SimpleDateFormat("dd-MM-yyyy");
            tarihGoster.setText(String.format(
                    "%te %tb  %tY", SeferDate.getTime(), SeferDate.getTime(), SeferDate.getTime()));
            gunText.setText(String.format("%tA", SeferDate.getTime()));
            final ProgressDialog progDailog = ProgressDialog.show(this, null, "Seferler Yükleniyor...", true);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    new postData();
                    // Same request as the date slider builds, with the moved date formatted as
                    // yyyy-MM-dd.
                    veriGunDegistir = postData.postdata(getResources().getString(R.string.FirmaURL), "<Sefer><KalkisAdi>" + KalkisYeri +
                            "</KalkisAdi><VarisAdi>" + VarisYeri + "</VarisAdi><Tarih>" + xmlFormat.format(SeferDate) + "</Tarih><AraNoktaGelsin>1</AraNoktaGelsin><IslemTipi>" + islemTipi
                            + "</IslemTipi><YolcuSayisi>" + yolcuSayisi + "</YolcuSayisi><DoluSeferGoster>0</DoluSeferGoster></Sefer>");

                    handler.sendEmptyMessage(0);
                    progDailog.dismiss();
                }
            }).start();
        }

    }

    /**
     * Created as a field while the activity is built on the UI thread, so messages from the worker
     * threads are processed there. Message 0 rebuilds the list from veriGunDegistir, reapplies the
     * filter recorded in filtered and refreshes the previous-day state.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (filtered == 0) {
                    listDoldur(veriGunDegistir);
                } else if (filtered == 1) {
                    listDoldur(veriGunDegistir);
                    // filtrele re-parses veriGunDegistir itself and replaces the list that
                    // listDoldur has just built.
                    filtrele("2+1");
                } else if (filtered == 2) {
                    listDoldur(veriGunDegistir);
                    filtrele("2+2");
                }
                oncekigunShow();
            }
        }
    };

    /**
     * Fills listOtobusOzellik for the tapped row. The XML in seferdata becomes JSON, its
     * NewDataSet.OTipOzellik array is read, and each '1' at index i of the flag string copies
     * every key of array element i into a new map. Example: flags "0101" copy elements 1 and 3.
     */
    public void OtobusOzellikler() {

        listOtobusOzellik.clear();
        HashMap<String, String> listMap;
        JSONArray jsonArray = null;
        try {
            JSONObject objekt = XML.toJSONObject(seferdata).getJSONObject("NewDataSet");
            // The toString round trip yields a separate JSONObject with the same content.
            JSONObject obje = new JSONObject(objekt.toString());
            jsonArray = obje.getJSONArray("OTipOzellik");
        } catch (JSONException e) {
            Log.e("JSON exception", e.getMessage());
            e.printStackTrace();
        }
        // Without a flag string or an array, the list stays empty after the clear at the top.
        if (OTipOzellik != null && jsonArray != null) {
            char[] onaylar = OTipOzellik.toCharArray();
            listMap = new HashMap<>();
            for (int i = 0; i < onaylar.length; i++) {
                // Characters other than '1' are skipped. An index past the array's end raises
                // JSONException, which is caught for that element alone.
                if (onaylar[i] == '1') {
                    try {
                        JSONObject aracOzellikleri = jsonArray.getJSONObject(i);
                        int uzunluk = aracOzellikleri.length();
                        JSONArray ozellik = aracOzellikleri.names();
                        for (int j = 0; j < uzunluk; j++) {
                            String anahtar = ozellik.getString(j);
                            Object deger = aracOzellikleri.opt(anahtar);
                            // Values are kept as their toString text, so numbers become strings.
                            listMap.put(anahtar, deger.toString());
                        }
                        listOtobusOzellik.add(listMap);
                        // A fresh map after each add keeps one map per feature.
                        listMap = new HashMap<>();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Returns the element's first child when it is character data, either text or CDATA.
     * Otherwise, including an empty element such as <Saat></Saat>, it returns "?". A null element
     * throws NullPointerException, which ends populateList's loop in its catch block.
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
     * Parses a reply in which each Table element describes one trip. For every Table it reads the
     * first matching descendant of each field and appends one map to list. The parallel arrays are
     * reallocated to the table count before the loop.
     */
    private void populateList(String veri) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            try {
                // With this feature on, a document that contains a DOCTYPE declaration fails to
                // parse and goes to the catch block below.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // parser does not support this feature
            }
            DocumentBuilder builder = factory.newDocumentBuilder();

            Document document;
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(veri));
            document = builder.parse(is);

            NodeList nodeList = document.getElementsByTagName("Table");

            String[] listMetin;
            listMetin = new String[nodeList.getLength()];// text kısmının dizisi açıldı
            HashMap<String, String> listMap = new HashMap<>();
            // Both row stores are emptied first. list is cleared in place so any adapter holding
            // this object sees the new rows.
            listOtobusOzellik.clear();
            list.clear();
            xmlOtobus = new String[nodeList.getLength()];
            firmaNo = new String[nodeList.getLength()];
            TarihSeferSayfaArray = new String[nodeList.getLength()];
            YerelInternetSaatArray = new String[nodeList.getLength()];
            YerelInternetSaatOrjinalArray = new String[nodeList.getLength()];
            SeferBosKoltukSayisi = new String[nodeList.getLength()];
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            SeferSaat = new String[nodeList.getLength()];
            SeferTakipNo = new String[nodeList.getLength()];

            String IlkKalkisYeri;
            // For zero tables the loop below does nothing, so the list stays empty behind the
            // dialog until its button finishes the activity.
            if (nodeList.getLength() == 0) {
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setMessage("İstediğiniz Tarihe Uygun Sefer \n Bulunamadı");
                builder2.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
                builder2.show();
            }
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                // YerelSaat text is expected to start like yyyy-MM-ddTHH:mm. Characters 0 to 10
                // give the date and 11 to 16 give the HH:mm shown as saat. A shorter text throws
                // and ends the loop.
                NodeList saat = element.getElementsByTagName("YerelSaat");
                Element line = (Element) saat
                        .item(0);
                listMetin[i] = getCharacterDataFromElement(line)
                        .substring(0, 10);
                listMetin[i] = listMetin[i] + " " + getCharacterDataFromElement(line)
                        .substring(11, 16);
                String popupSaat = getCharacterDataFromElement(line)
                        .substring(11, 16);

                NodeList fNo = element.getElementsByTagName("FirmaNo");
                Element line6 = (Element) fNo
                        .item(0);
                // When Ara.CokluFirmaCalissin is "1", each row uses its own FirmaNo. Otherwise
                // every row uses the FirmaNo string resource.
                if (Ara.CokluFirmaCalissin.equals("1")) {
                    xmlOtobus[i] = "<Otobus><FirmaNo>" + getCharacterDataFromElement(line6)
                            + "</FirmaNo>";
                    firmaNo[i] = getCharacterDataFromElement(line6);
                } else {
                    xmlOtobus[i] = "<Otobus><FirmaNo>" + getResources().getString(R.string.FirmaNo)
                            + "</FirmaNo>";
                    firmaNo[i] = getResources().getString(R.string.FirmaNo);
                }
                NodeList ilkKalkisYeri = element.getElementsByTagName("IlkKalkisYeri");
                Element line7 = (Element) ilkKalkisYeri.item(0);
                IlkKalkisYeri = getCharacterDataFromElement(line7);

                NodeList ozellik = element.getElementsByTagName("OTipOzellik");
                Element line8 = (Element) ozellik.item(0);
                String OTipOzellik = getCharacterDataFromElement(line8);

                NodeList bosKoltukSayisi = element.getElementsByTagName("SeferBosKoltukSayisi");
                Element line9 = (Element) bosKoltukSayisi.item(0);
                // Compared with "0" later, both for the "DOLU" price and in onListItemClick.
                SeferBosKoltukSayisi[i] = getCharacterDataFromElement(line9);

                NodeList sonVarisYeriList = element.getElementsByTagName("SonVarisYeri");
                Element line10 = (Element) sonVarisYeriList.item(0);
                String sonVarisYeri = getCharacterDataFromElement(line10);

                // xmlOtobus grows into one Otobus element in this order: FirmaNo, KalkisAdi,
                // VarisAdi, SeferTakipNo, IslemTipi, WebUyeNo, YolcuSayisi. It is closed at the
                // end, and values are inserted as they are.
                xmlOtobus[i] += "<KalkisAdi>" + KalkisYeri
                        + "</KalkisAdi>";
                xmlOtobus[i] += "<VarisAdi>" + VarisYeri
                        + "</VarisAdi>";
                NodeList tarihGunForList = element.getElementsByTagName("Tarih");
                Element line2 = (Element) tarihGunForList
                        .item(0);
                // Only the first 10 characters of Tarih are kept, in yyyy-MM-dd form.
                // infoButtonMesaj and the feature dialog parse it that way.
                TarihSeferSayfaArray[i] = getCharacterDataFromElement(line2)
                        .substring(0, 10);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                NodeList YerelInternet = element.getElementsByTagName("YerelInternetSaat");
                Element line4 = (Element) YerelInternet
                        .item(0);
                // Raw text is kept for getView's day comparison and for the static copy made on a
                // row tap.
                YerelInternetSaatOrjinalArray[i] = getCharacterDataFromElement(line4);

                Calendar cal = Calendar.getInstance();
                // Pattern yyyy-MM-dd'T'HH:mm:ss. If parsing fails, cal keeps the current time, so
                // the formatted text shows the present moment.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    cal.setTime(formatter.parse(getCharacterDataFromElement(line4)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Day, short month, year and weekday, all in the default locale.
                String YerelInternetSaat = String.format(
                        "%te %tb %tY %tA", cal, cal, cal, cal);
                YerelInternetSaatArray[i] = YerelInternetSaat;

                NodeList SaatforList = element.getElementsByTagName("Saat");
                Element line5 = (Element) SaatforList
                        .item(0);
                SeferSaat[i] = getCharacterDataFromElement(line5);

                NodeList seferTakip = element.getElementsByTagName("SeferTakipNo");
                Element line11 = (Element) seferTakip
                        .item(0);
                xmlOtobus[i] += "<SeferTakipNo>" + getCharacterDataFromElement(line11)
                        + "</SeferTakipNo>";
                SeferTakipNo[i] = getCharacterDataFromElement(line11);
                xmlOtobus[i] += "<IslemTipi>" + islemTipi + "</IslemTipi>";
                xmlOtobus[i] += "<WebUyeNo>" + WebUyeNo + "</WebUyeNo>";
                xmlOtobus[i] += "<YolcuSayisi>" + yolcuSayisi
                        + "</YolcuSayisi>";
                xmlOtobus[i] += "</Otobus>";

                listMetin[i] = listMetin[i] + " " + IlkKalkisYeri;
                // Route text: with IlkKalkisYeri A, KalkisYeri B, VarisYeri C and SonVarisYeri D
                // the result is "  A->B->C->D". The "->B" part is added only when A differs from
                // B, and "->D" only when D differs from C. The leading space is added twice.
                String seferGuzergahi = " " + IlkKalkisYeri;
                if (!IlkKalkisYeri.equals(KalkisYeri)) {
                    String nvi = KalkisYeri;
                    listMetin[i] = listMetin[i] + "->" + nvi;
                    seferGuzergahi = seferGuzergahi + "->" + nvi;

                }

                listMetin[i] = " " + listMetin[i] + "->" + VarisYeri;
                String nvv = VarisYeri;
                seferGuzergahi = " " + seferGuzergahi + "->" + nvv;
                if (!nvv.equals(sonVarisYeri)) {
                    String nvi = sonVarisYeri;
                    listMetin[i] = listMetin[i] + "->" + nvi;
                    seferGuzergahi = seferGuzergahi + "->" + nvi;
                }

                NodeList otipi = element.getElementsByTagName("OtobusTipi");
                Element line17 = (Element) otipi.item(0);
                String nv = " " + getCharacterDataFromElement(line17);
                listMetin[i] = listMetin[i] + nv;
                String otipi2 = getCharacterDataFromElement(line17);

                NodeList biletFiyatiInternet = element.getElementsByTagName("BiletFiyatiInternet");
                Element line18 = (Element) biletFiyatiInternet.item(0);
                String nv2 = " " + getCharacterDataFromElement(line18);
                listMetin[i] = listMetin[i] + nv2;
                String biletFiyati = getCharacterDataFromElement(line18);

                NodeList koltukYerlesimTipi = element.getElementsByTagName("OtobusKoltukYerlesimTipi");
                Element line12 = (Element) koltukYerlesimTipi.item(0);
                String koltukTipi = getCharacterDataFromElement(line12);
                listMap.put("OtobusKoltukYerlesimTipi", koltukTipi);

                NodeList otipAciklamasi = element.getElementsByTagName("OTipAciklamasi");
                Element line13 = (Element) otipAciklamasi.item(0);
                String otipAciklamasi2 = getCharacterDataFromElement(line13);
                listMap.put("OTipAciklamasi", otipAciklamasi2);

                NodeList seferTipAciklamasi = element.getElementsByTagName("SeferTipiAciklamasi");
                Element line19 = (Element) seferTipAciklamasi.item(0);
                String nv3 = " " + getCharacterDataFromElement(line19);
                listMetin[i] = listMetin[i] + nv3;
                String stipi = getCharacterDataFromElement(line19);

                listMap.put("saat", popupSaat);
                // Rows with 0 free seats show "DOLU" instead of a price.
                if (SeferBosKoltukSayisi[i].equals("0")) {
                    listMap.put("fiyat", "DOLU");
                } else {
                    // Uses the default locale with grouping off and, by default, at most three
                    // fraction digits. Example: "12,3456" becomes 12.3456, is formatted as
                    // "12,346" or "12.346", and parses back to 12.346. A whole price "100" ends up
                    // as "100.0" because the double is appended to a string.
                    NumberFormat nf = NumberFormat.getInstance();
                    nf.setGroupingUsed(false);
                    double dValue = Double.parseDouble(biletFiyati.replace(",", "."));
                    String fiyat = nf.format(dValue);
                    fiyat = fiyat.replace(",", ".");
                    dValue = Double.parseDouble(fiyat);
                    listMap.put("fiyat", "" + dValue);
                }
                String geceText = "";
                // Departures before 07:00 get night text for the trip's date. popupSaat "05:30"
                // gives 5 < 7, while "07:00" gives 7, which leaves geceText empty.
                if(Integer.parseInt(popupSaat.substring(0,2))<7){
                    geceText = infoButtonMesaj(TarihSeferSayfaArray[i]);
                }
                // Every value getView, onListItemClick and the feature dialog read by key is
                // stored here. The key names must match those reads.
                listMap.put("xmlOtobus", xmlOtobus[i]);
                listMap.put("YerelInternetSaatArray", YerelInternetSaatArray[i]);
                listMap.put("YerelInternetSaatOrjinalArray", YerelInternetSaatOrjinalArray[i]);
                listMap.put("TarihSeferSayfaArray", TarihSeferSayfaArray[i]);
                listMap.put("SeferSaat", SeferSaat[i]);
                listMap.put("OTipOzellik", OTipOzellik);
                listMap.put("IlkKalkisYeri",IlkKalkisYeri);
                listMap.put("geceText", geceText);
                listMap.put("otipi", otipi2);
                listMap.put("stipi", stipi);
                listMap.put("guzergah", seferGuzergahi);
                listMap.put("tl", "ttttt");
                list.add(listMap);
                // A fresh map for each row. Reusing one map would make every row share the last
                // row's values.
                listMap = new HashMap<>();

            }
        } catch (Exception ex) {
            // Any parse or field failure ends here. Rows added before the failure stay in the
            // list, followed by one row carrying title, author and price, which the adapters do not
            // bind, and an empty fiyat and the selected date, which getView reads.
            HashMap<String, String> listMap = new HashMap<>();
            listMap.put("title", "hata");
            listMap.put("author", "");
            listMap.put("price", "");
            listMap.put("fiyat", "");
            listMap.put("YerelInternetSaatOrjinalArray", new SimpleDateFormat("yyyy-MM-dd").format(islemTarih.getTime()));
            list.add(listMap);
        }

    }
    /**
     * Builds the night label for a trip dated grabDate (yyyy-MM-dd). One day is subtracted, and
     * that day's weekday name in the default locale picks the phrase. Example: a previous day that
     * formats as "Cuma" gives "Cuma'yı Cumartesi'ye bağlayan gece".
     */
    public String infoButtonMesaj(String grabDate){
        Calendar sysCal = Calendar.getInstance();
        String mesaj ="";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // If parsing fails, the calendar stays at the current time, and the day before today
            // is used.
            sysCal.setTime(dateFormat.parse(grabDate));
            sysCal.add(Calendar.DAY_OF_MONTH, -1);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        // Only the seven names tested here match. With a default locale that yields other names,
        // no branch applies and the result is just " bağlayan gece".
        if (String.format("%tA", sysCal.getTime()).equals("Pazar")) {
            mesaj = "Pazar'ı Pazartesi'ne";
        } else if (String.format("%tA", sysCal.getTime()).equals("Pazartesi")) {
            mesaj = "Pazartesi'yi Salı'ya";
        } else if (String.format("%tA", sysCal.getTime()).equals("Salı")) {
            mesaj = "Salı'yı Çarşamba'ya";
        } else if (String.format("%tA", sysCal.getTime()).equals("Çarşamba")) {
            mesaj = "Çarşamba'yı Perşembe'ye";
        } else if (String.format("%tA", sysCal.getTime()).equals("Perşembe")) {
            mesaj = "Perşembe'yi Cuma'ya";
        } else if (String.format("%tA", sysCal.getTime()).equals("Cuma")) {
            mesaj = "Cuma'yı Cumartesi'ye";
        } else if (String.format("%tA", sysCal.getTime()).equals("Cumartesi")) {
            mesaj = "Cumartesi'yi Pazar'a";
        }

        mesaj=mesaj+" bağlayan gece";

        return mesaj;
    }
}
