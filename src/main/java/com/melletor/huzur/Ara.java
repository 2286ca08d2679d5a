/*
 * Runs the trip search screen. On creation it checks connectivity, fetches version info and may
 * prompt an update, then loads departure points, the destinations for the chosen departure and a
 * travel date, and finally sends a trip query whose reply goes to the next screen. Startup is a
 * chain: a delayed thread messages handler, which calls kalkisFill; kalkisFill first reads firm
 * parameters through FirmaSehir into static fields, then selects the firm's city in the departure
 * spinner. That selection fires the departure listener, which schedules KalkisTimer, which calls
 * varisFill. Server replies are XML text cut apart with split on tag names, except the version
 * reply, which goes through a DOM parser.
 */
package com.melletor.huzur;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import com.melletor.csr.PostDataVersion;
import com.melletor.csr.PostDataUserTable;
import com.melletor.csr.postData;
import com.melletor.csr.DateSlider;

/**
 * Static fields hold firm settings filled by FirmaSehir and are reachable without an Ara instance;
 * instance fields hold this screen's current selections and views.
 */
public class Ara extends Activity {

    /**
     * Installed versionCode, compared with the numeric server values in onCreate to decide on an
     * update prompt.
     */
    int verCode;
    String currentAppVersion, minimumAppVersion;
    /**
     * Travel date as yyyy-MM-dd, sent inside the trip query; kept in step with dateTarih by every
     * date change.
     */
    String Tarih;
    /**
     * Same date as dd-MM-yyyy, passed to the trip list screen under the "Tarih" extra.
     */
    String dateTarih;
    Button dateButton;
    TextView dateGunText;
    /**
     * Shared progress dialog shown by the departure listener and dismissed at the end of
     * varisFill, so it spans the whole destination reload.
     */
    private ProgressDialog dialogg;
    ArrayAdapter<String> adapterKalkis, adapterVariss;
    private Spinner drop_down_list_Kalkis, drop_down_list_Varis;
    /**
     * Spinner contents; index 0 of each holds the "Seçiniz." placeholder after kalkisFill or
     * varisFill.
     */
    String[] kalkisSehir, varisSehir;
    /**
     * Sent as IlceleriGoster in the departure and destination requests.
     */
    String IlceleriGoster="1";
    /**
     * Recomputed from mainData.islemTipi("Satis") before each search and sent in the query.
     */
    String IslemTipi = mainData.islemTipi("Satis");
    /**
     * Firm's home city parsed by FirmaSehir; decides the default departure and the default
     * destination.
     */
    String FirmaSehir = "";
    String FirmaVarisSehir="";
    /**
     * Every static setting below starts at a default and is overwritten by FirmaSehir when the
     * server reply carries the tag.
     */
    public static String FirmaMenu = "";
    public static String BiletIptalAktif = "0";
    public static String RezAktif = "";
    public static String FirmaAdi = "";
    public static String UyelikAktif = "0";
    public static String MusteriKartAktif = "0";
    public static String Aktif3DSecure = "0";
    public static String Zorunlu3DSecure = "0";
    public static String TcDogrulama = "0";
    public static String BayanSonKoltukSayi="0";
    public static String UyeGirisiTcAktif="0";
    public static String UyeGirisiEPostaAktif="0";
    public static String CokluFirmaCalissin="0";
    public static String UyeGirisiUyeKartAktif="0";
    public static String WsKullanici = "";
    public static String WsSifre = "";
    public static String MusteriUrl ;
    public static String FirmaNo;
    String IlceleriGosterAktif="1";
    public static String YolcuSigortaAktifMi="1";
    public static String YolcularCinsiyetBaySeciliGelsin="1";
    static final int DEFAULTDATESELECTOR_ID = 0;
    /**
     * Screen and bottom-menu sizes; onWindowFocusChanged replaces the two menu values with the
     * measured button1 size.
     */
    public static Integer pageWidth = 720, pageHeight = 1280;
    public static Integer pageAltMenu = 107, pageAltMenuWith = 160;

    /**
     * Returns the text of the element's first child when that child is character data (text or
     * CDATA). An empty element, or one that starts with a child element, yields "?". A null
     * element throws, and populateList catches that.
     */
    public static String getCharacterDataFromElement(Element e) {
        Node child = e.getFirstChild();
        if(child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "?";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows an exit confirmation; any other key only reaches the return.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Uygulamadan çıkmak istiyor musunuz ?");
            alert.setPositiveButton("Ok", null);
            alert.setNegativeButton("Hayır",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialogInterface,
                                            int i) {

                        }
                    });
            // This second positive button replaces the "Ok" one set above, so "Evet" is the button
            // that takes effect.
            alert.setPositiveButton("Evet",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            moveTaskToBack(true);
                            // Moves the task to the background and finishes every activity in this
                            // task's affinity, which closes the app's screens.
                            finishAffinity();
                        }
                    });
            alert.show();
        }
        return false;
    }
    // Call Back method  to get the Message form other Activity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Package name used to build the store links for both update prompts.
        final String appPackageName = getPackageName();
        switch(requestCode)
        {
            // Optional update (started with request 156): the store opens only when the prompt
            // returns RESULT_OK.
            case (156) :
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // Tries the store app's market scheme first and falls back to the web
                        // store page when no activity handles it.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
                break;
            // Forced update (request 155): the store opens whatever the result, then
            // finishAffinity closes the app, so the old version cannot be used.
            case (155) :
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                finishAffinity();
                break;
        }
    }

    Integer YolcuSayisi=1;
    Integer KalkisSeciliSehir=0;

    SharedPreferences.Editor mPrefsEditor;
    SharedPreferences mSharedPrefs;

    @SuppressLint("CutPasteId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thema);

        // Without a network, only the alert screen starts and setup stops here; no listeners are
        // attached and no lists are loaded.
        if (!isConn()) {
            Intent i = new Intent(this, AlertDialogActivity.class);
            i.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
            i.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
            startActivity(i);
            return;
        }

        // Kept static so code outside this activity can read the firm number and service URL after
        // the first onCreate.
        FirmaNo = getResources().getString(R.string.FirmaNo);
        MusteriUrl = getResources().getString(R.string.FirmaURL);

        drop_down_list_Varis = new Spinner(this);
        drop_down_list_Kalkis = new Spinner(this);
        dateButton = new Button(this);

        dateButton = (Button) findViewById(R.id.defaultDateSelectButton);
        dateGunText = (TextView) findViewById(R.id.gunText);
        dialogg = new ProgressDialog(this,ProgressDialog.THEME_HOLO_DARK);

        drop_down_list_Kalkis = (Spinner) findViewById(R.id.spinner1);
        drop_down_list_Varis = (Spinner) findViewById(R.id.spinner2);

        // Private preferences file named after the package; holds firstCheck, CepTel, AdiFavori1
        // and mailP.
        mSharedPrefs = this.getSharedPreferences(
                getApplicationInfo().packageName,Context.MODE_PRIVATE);
        mPrefsEditor = mSharedPrefs.edit();

        // The callback runs whenever OneSignal reports ids; the firstCheck flag limits the
        // registration post to one successful run per install.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                Log.d("debug", "UserID6:" + userId);

                // Only while firstCheck is 0, and only with a non-empty userId, so an empty id
                // leaves the flag unset and a later callback tries again.
                if(mSharedPrefs.getInt("firstCheck",0)==0) {
                    if (!userId.equals("")) {

                        new PostDataUserTable();
                        if (!mSharedPrefs.getString("CepTel", "").equals("")) {
                            String ceptelMesaj = mSharedPrefs.getString("CepTel", "");
                            // Keeps the last 10 characters, so a 12-character stored number with a
                            // prefix is sent as its final 10 characters.
                            if (ceptelMesaj.length() > 10) {
                                ceptelMesaj = ceptelMesaj.substring(ceptelMesaj.length() - 10);
                            }

                            Log.d("puppet", PostDataUserTable.postdata(
                                    getResources().getString(R.string.BildirimURL),
                                    ceptelMesaj,
                                    mSharedPrefs.getString("AdiFavori1", ""),
                                    getResources().getString(R.string.FirmaNo),
                                    userId,
                                    "Android",
                                    getResources().getString(R.string.authorizationID),
                                    getResources().getString(R.string.AppID)));

                            Log.d("puppet", "BildirimID gönderildi : " + userId);
                        } else {
                            Log.d("puppet", "BildirimID gönderilecekti ama ceptel boş, userID: " + userId);
                        }

                        // Set after any non-empty userId, even when no phone was stored and
                        // nothing was posted.
                        mPrefsEditor.putInt("firstCheck", 1).apply();
                    }
                }
            }
        });

        PostDataVersion de = new PostDataVersion();
        // Synchronous version request for this firm number; its reply fills currentAppVersion,
        // minimumAppVersion and mailP through populateList.
        String result = de.postdata("https://eticket.example/FirmaBildirim/webservice1.asmx", getResources().getString(R.string.FirmaNo));

        Log.d("puppet", "ptVer Veri: " + result);

        // An empty reply skips parsing, which leaves both version strings null and skips the
        // update check below.
        if(!result.equals(""))
        {populateList(result);}

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            verCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Log.d("puppet", "currVer "+currentAppVersion+" minVer "+minimumAppVersion+" versionCode "+verCode+" mailP "+mailP);

        main mClass = new main();

        // The check runs when mClass.verControl is 0 and sets it to 1 afterwards, including when
        // the prompts are skipped.
        if(mClass.verControl==0) {
            if ((minimumAppVersion != null) && (currentAppVersion != null)){
                try {
                // Example: with minimum "12", current "14" and verCode 10, the forced prompt wins;
                // with minimum "8", the optional prompt for "14" is shown instead.
                if(Integer.parseInt(minimumAppVersion)>verCode){

                    Intent i = new Intent(this, AlertDialogActivity.class);
                    i.putExtra("hataMesaj", "Uygulamada işlem yapabilmeniz için son versiyona güncellemeniz gerekmektedir.");
                    startActivityForResult(i, 155);

                    // Stops setup so nothing else loads while the forced update prompt is up.
                    return;
                } else if(Integer.parseInt(currentAppVersion)>verCode) {

                    Intent i = new Intent(this, AlertDialogActivity.class);
                    i.putExtra("hataMesaj", "Uygulamanızın yeni özelliklerini kullanabilmeniz için güncellemek ister misiniz?");
                    startActivityForResult(i, 156);
                }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            mClass.verControl=1;
        }

        ImageView imageViewB2 = new ImageView(this);
        Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+FirmaNo+"b2.jpg").into(imageViewB2);

        ImageView imageViewB1 = new ImageView(this);
        Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+FirmaNo+"b1.jpg").into(imageViewB1);

        ImageView imageViewB = (ImageView) findViewById(R.id.imageBanner);
        // The visible banner loads the b1 image for this firm, resized to 1080x256.
        Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+FirmaNo+"b1.jpg").resize(1080, 256).into(imageViewB);

        // These bundles and intents are created once and captured by the listeners, so each search
        // reuses SeferSayfasi; putExtras merges keys, so later searches overwrite the earlier
        // values.
        Bundle seferBundle = new Bundle();
        Bundle TarihBundle = new Bundle();
        Bundle KalkisBundle = new Bundle();
        Bundle VarisBundle = new Bundle();
        Bundle IslemTipiBundle = new Bundle();
        Bundle YolcuSayisiBundle = new Bundle();

        Intent SeferSayfasi = new Intent("com.melletor.huzur.SEFERSAYFA");
        Intent Biletlerim = new Intent("com.melletor.huzur.BILETSAYFA");

        Intent UyeSayfa = new Intent("com.melletor.huzur.UYELIKSAYFA");
        Intent DahaFazlaSayfa = new Intent("com.melletor.huzur.DAHAFAZLA");

        Calendar cal = Calendar.getInstance();

        // Today's date as the initial Tarih; islemTarih was taken at field initialisation,
        // slightly earlier.
        Tarih = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());

        String[] dateT = Tarih.split("-");
        // Splits yyyy-MM-dd into [year, month, day] and joins them in reverse, giving dd-MM-yyyy.
        dateTarih = dateT[2] + "-" + dateT[1] + "-" + dateT[0];

        // Day without padding, full month name and year in the default locale; the weekday name
        // goes to its own view.
        dateButton.setText(String.format("%te %tB  %tY", cal.getTime(), cal.getTime(), cal.getTime()));
        dateGunText.setText(String.format("%tA", cal.getTime()));

        // Each departure change reloads the destination list. The listener also fires when
        // kalkisFill or the swap button calls setSelection.
        drop_down_list_Kalkis.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if(!dialogg.isShowing()){
                    dialogg.setMessage("Yükleniyor...");
                    dialogg.show();
                }

                // Both spinners stay unclickable until varisFill re-enables them, so no second
                // change starts during the reload.
                drop_down_list_Kalkis.setClickable(false);
                drop_down_list_Varis.setClickable(false);

                KalkisSeciliSehir=position;

                // The short sleep lets the progress dialog draw before KalkisTimer runs its
                // network work on the UI thread.
                Thread background = new Thread() {
                    public void run() {

                        try {
                            sleep(100);
                        } catch (Exception e) {
                        }

                        timerKalkis();

                    }
                };
                // start thread
                background.start();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        drop_down_list_Varis.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen destination name, which the search and the swap button read.
                Varis = varisSehir[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ((LinearLayout) findViewById(R.id.oncekigunButton)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps one day back; gunDegistir refuses to go before today.
                gunDegistir(-1);
            }
        });

        ((LinearLayout) findViewById(R.id.sonrakigunButton)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                gunDegistir(1);
            }
        });

        ((Button) findViewById(R.id.biletal)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Both names must differ from the placeholder that kalkisFill and varisFill put at
                // index 0.
                if(Kalis.equals("Seçiniz.")){
                    Intent i = new Intent(Ara.this, AlertDialogActivity.class);
                    i.putExtra("hataBaslik","EKSİK BİLGİ GİRİŞİ");
                    i.putExtra("hataMesaj","Lütfen kalkış noktası seçiniz.");
                    startActivity(i);
                }else if(Varis.equals("Seçiniz.")){
                    Intent i = new Intent(Ara.this, AlertDialogActivity.class);
                    i.putExtra("hataBaslik","EKSİK BİLGİ GİRİŞİ");
                    i.putExtra("hataMesaj","Lütfen varış noktası seçiniz.");
                    startActivity(i);
                } else {

                    final ProgressDialog dialog = new ProgressDialog(Ara.this,ProgressDialog.THEME_HOLO_DARK);
                    dialog.setMessage("Seferler Yükleniyor...");
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                    // The trip query runs off the UI thread while the dialog spins; dialog.dismiss
                    // runs after either the success or the failure path.
                    Thread background = new Thread() {
                        public void run() {

                            try {
                                IslemTipi = mainData.islemTipi("Satis");

                                String seferler;
                                postData post = new postData();
                                // Sends departure, destination, the yyyy-MM-dd date, the operation
                                // type and the passenger count; the other two tags carry fixed
                                // values.
                                seferler = post.postdata(getResources().getString(R.string.FirmaURL), "<Sefer><KalkisAdi>" + Kalis + "</KalkisAdi><VarisAdi>" + Varis + "</VarisAdi><Tarih>" + Tarih + "</Tarih><AraNoktaGelsin>1</AraNoktaGelsin><IslemTipi>" + IslemTipi + "</IslemTipi><YolcuSayisi>" + YolcuSayisi.toString() + "</YolcuSayisi><DoluSeferGoster>0</DoluSeferGoster></Sefer>");
                                seferBundle.putString("seferler", seferler);
                                VarisBundle.putString("Varis", Varis);
                                KalkisBundle.putString("Kalkis", Kalis);
                                // The next screen gets the dd-MM-yyyy form, not the one sent in
                                // the query.
                                TarihBundle.putString("Tarih", dateTarih);
                                IslemTipiBundle.putString("islemTipi", IslemTipi);
                                YolcuSayisiBundle.putString("yolcuSayisi", YolcuSayisi.toString());

                                // All six bundles merge into SeferSayfasi's extras, so it carries
                                // seferler, Kalkis, Varis, Tarih, islemTipi and yolcuSayisi.
                                SeferSayfasi.putExtras(YolcuSayisiBundle);
                                SeferSayfasi.putExtras(IslemTipiBundle);
                                SeferSayfasi.putExtras(TarihBundle);
                                SeferSayfasi.putExtras(seferBundle);
                                SeferSayfasi.putExtras(KalkisBundle);
                                SeferSayfasi.putExtras(VarisBundle);
                                startActivity(SeferSayfasi);

                            } catch (Exception e) {
                                Intent i = new Intent(Ara.this, AlertDialogActivity.class);
                                i.putExtra("hataBaslik","HATA OLUŞTU");
                                i.putExtra("hataMesaj","Bir hata oluştu, lütfen internet bağlantınızı kontrol ederek daha sonra tekrar deneyiniz.");
                                startActivity(i);
                            }
                            dialog.dismiss();
                        }
                    };
                    background.start();
                }
            }
        });

        ((Button) findViewById(R.id.button1)).setBackgroundResource(R.drawable.ara_secili);
        ((Button) findViewById(R.id.button2)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // arkaPlanIsleri only flashes a progress dialog, because its background step is
                // empty.
                new arkaPlanIsleri().execute();
                startActivity(Biletlerim);
            }
        });
        ((Button) findViewById(R.id.button3)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                new arkaPlanIsleri().execute();
                Bundle girisBundle = new Bundle();
                girisBundle.putString("GirisIslem","Giris");
                UyeSayfa.putExtras(girisBundle);
                startActivity(UyeSayfa);
            }
        });
        ((Button) findViewById(R.id.button4)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                new arkaPlanIsleri().execute();
                startActivity(DahaFazlaSayfa);
            }
        });

        dateButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Rebuilds dateTarih from Tarih before opening the slider, so both forms agree.
                String[] dateT = Tarih.split("-");
                dateTarih = dateT[2] + "-" + dateT[1] + "-" + dateT[0];
                showDialog(DEFAULTDATESELECTOR_ID);
            }
        });

        ((Button) findViewById(R.id.degistirButton)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Swaps the two names through a temporary variable.
                String ilktemp = Varis;

                Varis = Kalis;
                Kalis = ilktemp;
                // Changing the departure makes varisFill rebuild the destinations and pick a
                // default, so the swapped destination is saved in bekleyenVaris to be reapplied
                // after that reload. Example: with departure A at index 3 and destination B,
                // swapping sets the departure to B and saves A.
                if (adapterKalkis.getPosition(Kalis) >= 0 && adapterKalkis.getPosition(Kalis) != drop_down_list_Kalkis.getSelectedItemPosition()) bekleyenVaris = Varis;

                drop_down_list_Kalkis.setSelection(adapterKalkis.getPosition(Kalis));
                // This applies to the current destination list; varisFill replaces the list again
                // once the departure reload finishes.
                drop_down_list_Varis.setSelection(adapterVariss.getPosition(Varis));

            }
        });

        // Startup dialog, dismissed by the thread below after it messages handler.
        final ProgressDialog progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setMessage("Yükleniyor...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        Thread background = new Thread() {
            public void run() {
                try {
                    sleep(500);
                } catch (Exception e) {
                }

                // The handler runs kalkisFill on the main thread after a 500 ms delay.
                handler.sendEmptyMessage(0);
                progressDialog.dismiss();
            }
        };

        // start thread
        background.start();

    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there and can
     * touch the spinners; failures in kalkisFill are only printed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            try {
                kalkisFill();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * True only when an active network exists and reports itself connected; no active network
     * counts as offline.
     */
    public boolean isConn() {
        boolean connected = false;

        ConnectivityManager connec = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connec
                .getActiveNetworkInfo() != null
                && connec
                .getActiveNetworkInfo().isConnected()) {
            connected = true;
        } else {
            connected = false;
        }

        return connected;
    }

    /**
     * Current travel date, shared by the date slider and the day-step buttons so each step starts
     * from the last chosen day.
     */
    Calendar islemTarih = Calendar.getInstance();
    /**
     * Set after SnipperFill shows its first error alert, so later failures in this activity show
     * no more alerts.
     */
    Boolean baglantiHatasi=false;

    /**
     * Called when the slider closes with a date; it rewrites islemTarih, Tarih, dateTarih and both
     * date views.
     */
    private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
        @SuppressLint("DefaultLocale")
        public void onDateSet(DateSlider view, Calendar selectedDate) {

            islemTarih = selectedDate;
            Tarih = String.format("%tY-", selectedDate);
            Tarih += String.format("%tm-", selectedDate);

            // %te gives the day without padding, so days below 10 get a leading "0"; day 5 becomes
            // "05", which keeps Tarih in yyyy-MM-dd.
            if (Integer.parseInt(String.format("%te", selectedDate)) < 10) {
                Tarih += "0" + String.format("%te", selectedDate);
            } else
                Tarih += String.format("%te", selectedDate);

            // %td already pads the day, so this yields dd-MM-yyyy in one pass.
            dateTarih = String.format(String.format("%td-", selectedDate) + String.format("%tm-", selectedDate) + "%tY", selectedDate);

            dateButton.setText(String.format("%te %tB  %tY", selectedDate.getTime(), selectedDate.getTime(), selectedDate.getTime())+"");
            dateGunText.setText(String.format("%tA", selectedDate.getTime())+"");

        }
    };

    /**
     * Builds the slider for DEFAULTDATESELECTOR_ID, starting and bottoming out at now and capped
     * at ten years ahead; any other id gets null.
     */
    protected Dialog onCreateDialog(int id) {
        Calendar calendar = Calendar.getInstance();
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.YEAR, 10);
        switch (id) {
            case DEFAULTDATESELECTOR_ID:
                return new DefaultDateSlider(this,
                        mDateSetListener, calendar, calendar, maxDate);

        }
        return null;

    }

    /**
     * Chosen departure name; empty until KalkisTimer sets it from the spinner.
     */
    String Kalis="";
    String Varis="";
    /**
     * Destination waiting to be reapplied after the next varisFill; null when nothing is pending.
     */
    String bekleyenVaris=null;

    /**
     * Moves the destination reload onto the UI thread, because it creates dialogs and changes
     * spinners.
     */
    private void timerKalkis() {

        runOnUiThread(KalkisTimer);
    }

    /**
     * Runs on the UI thread after a departure change.
     */
    private Runnable KalkisTimer = new Runnable() {
        public void run() {


            ProgressDialog progressDialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
            progressDialog.setMessage("Yükleniyor...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            String cevap = "";
            postData post = new postData();

            try {
                // Requests destinations for the selected departure. Only a missing resource is
                // caught here; varisFill then repeats the request and replaces varisSehir.
                cevap = post.postdata(getResources().getString(R.string.FirmaURL), "<Varis><IlceleriGoster>" + IlceleriGoster + "</IlceleriGoster><KalkisAdi>" + kalkisSehir[KalkisSeciliSehir] + "</KalkisAdi></Varis>");
                varisSehir = SnipperFill(cevap.split("<Varis_Yeri>"));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            // Records the departure name before varisFill, which compares it with FirmaSehir.
            Kalis = kalkisSehir[KalkisSeciliSehir];
            varisFill(kalkisSehir[KalkisSeciliSehir]);

            progressDialog.dismiss();
        }
    };

    /**
     * Fetches the firm parameter block and copies each known tag into its static field, falling
     * back to a per-field default.
     */
    public void FirmaSehir() {

            String gondersenBe = "<FirmaParametre></FirmaParametre>";
            String cevap = "";
            postData post = new postData();
            final ProgressDialog dialog = new ProgressDialog(Ara.this,ProgressDialog.THEME_HOLO_DARK);
            dialog.setMessage("Seferler Yükleniyor...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            try {
                cevap = post.postdata(
                        getResources().getString(R.string.FirmaURL).toString()
                        ,
                        gondersenBe);
                dialog.dismiss();

                // FirmaSehir keeps its previous value unless the reply has the closing tag.
                if(cevap.indexOf("</FirmaSehir>") != -1){
                    FirmaSehir = cevap.split("<FirmaSehir>")[1].split
                            ("</FirmaSehir>")[0];
                }

            } catch (Exception e) {
                e.printStackTrace();
                dialog.dismiss();
            }

        // Each field follows one pattern: if the tag name is absent, use the default; otherwise
        // take the text between the opening and closing tags, and use the default if that split
        // throws. Example: "<Aktif3DSecure>1</Aktif3DSecure>" gives "1".
        if(cevap.indexOf("TcKimlikDogrulama") == -1){
            TcDogrulama = "0";
        } else{
            try {
                TcDogrulama = cevap.split("<TcKimlikDogrulama>")[1].split
                        ("</TcKimlikDogrulama>")[0];
            }catch(Exception e){
                TcDogrulama = "0";
            }
        }

        if(cevap.indexOf("Zorunlu3DSecure") == -1){
            Zorunlu3DSecure = "0";
        } else{
            try {
                Zorunlu3DSecure = cevap.split("<Zorunlu3DSecure>")[1].split
                        ("</Zorunlu3DSecure>")[0];
            }catch(Exception e){
                Zorunlu3DSecure = "0";
            }
        }

        if(cevap.indexOf("Aktif3DSecure") == -1){
            Aktif3DSecure = "0";
        } else{
            try {
                Aktif3DSecure = cevap.split("<Aktif3DSecure>")[1].split
                        ("</Aktif3DSecure>")[0];
            }catch(Exception e){
                Aktif3DSecure = "0";
            }
        }

        WsKullanici = "YOUR_WS_USER";
            WsSifre = "YOUR_WS_PASSWORD";

            // No presence check here; a missing tag makes the split index fail, and the catch sets
            // "0".
            try {
                BayanSonKoltukSayi = cevap.split("<BayanSonKoltukSayi>")[1].split
                    ("</BayanSonKoltukSayi>")[0];
            }catch(Exception e){
                BayanSonKoltukSayi = "0";
            }

            // Reservations, bus ticket cancellation, gender default and insurance default to "1"
            // when the tag is missing; most other flags default to "0".
            if(cevap.indexOf("RezAktif") == -1){
                RezAktif = "1";
            } else {
                try {
                    RezAktif = cevap.split("<RezAktif>")[1].split
                            ("</RezAktif>")[0];
                }catch(Exception e){
                RezAktif = "1";
                }
            }

            if(cevap.indexOf("YolcularCinsiyetBaySeciliGelsin") == -1){
                YolcularCinsiyetBaySeciliGelsin = "1";
            } else {
                YolcularCinsiyetBaySeciliGelsin = cevap.split("<YolcularCinsiyetBaySeciliGelsin>")[1].split
                        ("</YolcularCinsiyetBaySeciliGelsin>")[0];
            }

            if(cevap.indexOf("K_BiletIptalAktif") == -1){
                BiletIptalAktif = "1";
            } else {
                try {
                    BiletIptalAktif = cevap.split("<K_BiletIptalAktif>")[1].split
                            ("</K_BiletIptalAktif>")[0];
                }catch(Exception e){
                BiletIptalAktif = "1";
                }

            }

            // A placeholder firm name is used when the reply has no FirmaAdi tag.
            if(cevap.indexOf("FirmaAdi") == -1){
                FirmaAdi = "Taşıyıcı Firma";
            } else {
                FirmaAdi = cevap.split("<FirmaAdi>")[1].split
                        ("</FirmaAdi>")[0];
            }

            if(cevap.indexOf("UyelikAktif") == -1){
                UyelikAktif = "0";
            } else {
                try {
                    UyelikAktif = cevap.split("<UyelikAktif>")[1].split("</UyelikAktif>")[0];
                }catch(Exception e){
                UyelikAktif = "0";
            }
            }

            // With membership off, the member tab button disappears.
            if(UyelikAktif.equals("0")){
                ((Button) findViewById(R.id.button3)).setVisibility(View.GONE);
            }

            if(cevap.indexOf("MusteriKartAktif") == -1){
                MusteriKartAktif = "0";
            } else {
                try {
                    MusteriKartAktif = cevap.split("<MusteriKartAktif>")[1].split
                            ("</MusteriKartAktif>")[0];
                }catch(Exception e){
                MusteriKartAktif = "0";
            }
            }

            if(cevap.indexOf("UyeGirisiTcAktif") == -1){
                UyeGirisiTcAktif = "0";
            } else {
                try {
                    UyeGirisiTcAktif = cevap.split("<UyeGirisiTcAktif>")[1].split
                            ("</UyeGirisiTcAktif>")[0];
                }catch(Exception e){
                UyeGirisiTcAktif = "0";
            }
            }

            if(cevap.indexOf("UyeGirisiEPostaAktif") == -1){
                UyeGirisiEPostaAktif = "0";
            } else {
                try {
                    UyeGirisiEPostaAktif = cevap.split("<UyeGirisiEPostaAktif>")[1].split
                            ("</UyeGirisiEPostaAktif>")[0];
                }catch(Exception e){
                UyeGirisiEPostaAktif = "0";
            }
            }

            if(cevap.indexOf("UyeGirisiUyeKartAktif") == -1){
                UyeGirisiUyeKartAktif = "0";
            } else {
                try {
                    UyeGirisiUyeKartAktif = cevap.split("<UyeGirisiUyeKartAktif>")[1].split
                            ("</UyeGirisiUyeKartAktif>")[0];
                }catch(Exception e){
                UyeGirisiUyeKartAktif = "0";
            }
            }

            if(cevap.indexOf("CokluFirmaCalissin") == -1){
                CokluFirmaCalissin = "0";
            } else {
                try {
                    CokluFirmaCalissin = cevap.split("<CokluFirmaCalissin>")[1].split
                            ("</CokluFirmaCalissin>")[0];
                }catch(Exception e){
                    CokluFirmaCalissin = "0";
                }
            }

            if(cevap.indexOf("FirmaMenu") == -1){
                FirmaMenu = "";
            } else {
                try {
                    FirmaMenu = cevap.split("<FirmaMenu>")[1].split("</FirmaMenu>")[0];
                }catch(Exception e){
                    FirmaMenu = "";
                }
            }

            if(cevap.indexOf("IlceleriGosterAktif") == -1){
                IlceleriGosterAktif = "1";
            } else {
                try {
                    IlceleriGosterAktif = cevap.split("<IlceleriGosterAktif>")[1].split("</IlceleriGosterAktif>")[0];
                }catch(Exception e){
                    IlceleriGosterAktif = "1";
                }
            }

        if(cevap.indexOf("YolcuSigortaAktifMi") == -1){
            YolcuSigortaAktifMi = "1";
        } else {
            try {
                YolcuSigortaAktifMi = cevap.split("<YolcuSigortaAktifMi>")[1].split("</YolcuSigortaAktifMi>")[0];
            }catch(Exception e){
                YolcuSigortaAktifMi = "1";
            }
        }

    }

    /**
     * Fetches the same parameter block again, only to read FirmaVarisSehir, which keeps its
     * previous value when the tag is missing.
     */
    public void FirmaVarisSehir() {

        String gondersenBe = "<FirmaParametre></FirmaParametre>";
        String cevap = "";
        postData post = new postData();
        final ProgressDialog dialog = new ProgressDialog(Ara.this,ProgressDialog.THEME_HOLO_DARK);
        dialog.setMessage("Yükleniyor...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        cevap = post.postdata(getResources().getString(R.string.FirmaURL).toString(), gondersenBe);
        dialog.dismiss();

        String[] varisSehirParcalari = cevap.split("<FirmaVarisSehir>");

        if(varisSehirParcalari.length > 1){
            FirmaVarisSehir = varisSehirParcalari[1].split("</FirmaVarisSehir>")[0];
        }

    }

    /**
     * Loads firm settings first so FirmaSehir is known, then fills the departure spinner and
     * selects that city.
     */
    public void kalkisFill() {
        String cevap = "";
        postData post = new postData();
        final ProgressDialog dialog = new ProgressDialog(Ara.this,ProgressDialog.THEME_HOLO_DARK);
        dialog.setMessage("Yükleniyor...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        FirmaSehir();

        cevap = post.postdata(getResources().getString(R.string.FirmaURL).toString(), "<Kalkis><IlceleriGoster>"+IlceleriGoster+"</IlceleriGoster></Kalkis>");

        // Splitting on the opening tag leaves the text before the first entry at index 0, and one
        // name followed by closing markup at each later index.
        kalkisSehir = cevap.split("<Kalkis_Yeri>");
        if (kalkisSehir.length < 1) {
            kalkisFill();
        }

        kalkisSehir = SnipperFill(kalkisSehir);

        // Index 0 holds no name after the split, so it becomes the placeholder that the search
        // button rejects.
        kalkisSehir[0] = "Seçiniz.";

        adapterKalkis = new ArrayAdapter<>(Ara.this, R.layout.colorspinner, kalkisSehir);
        adapterKalkis.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        drop_down_list_Kalkis.setAdapter(adapterKalkis);
        // Selecting the firm city fires the departure listener, which starts the destination
        // reload.
        drop_down_list_Kalkis.setSelection(adapterKalkis.getPosition(FirmaSehir));


        dialog.dismiss();

    }

    /**
     * Rebuilds the destination spinner for kalkisGonder and picks a default destination.
     */
    public void varisFill(String kalkisGonder) {
        String gondersenBe;
        String cevap = "";
        postData post = new postData();
        final ProgressDialog dialog = new ProgressDialog(Ara.this,ProgressDialog.THEME_HOLO_DARK);
        dialog.setMessage("Yükleniyor...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Refreshes FirmaVarisSehir before the default destination is chosen below.
        FirmaVarisSehir();

        gondersenBe = "<Varis><IlceleriGoster>" + IlceleriGoster + "</IlceleriGoster><KalkisAdi>" + kalkisGonder + "</KalkisAdi></Varis>";

        cevap = post.postdata(getResources().getString(R.string.FirmaURL).toString(), gondersenBe);

        dialog.dismiss();

        varisSehir = cevap.split("<Varis_Yeri>");

        if (varisSehir.length < 1) {
            varisFill(Kalis);
        }

        varisSehir = SnipperFill(varisSehir);

        // Same placeholder rule as for the departures.
        varisSehir[0] = "Seçiniz.";


        adapterVariss = new ArrayAdapter<>(Ara.this, R.layout.colorspinner, varisSehir);
        adapterVariss.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        drop_down_list_Varis.setAdapter(adapterVariss);

        // From the firm city, the default destination is FirmaVarisSehir, or "ANKARA" when that is
        // empty; from any other city, the default is the firm city itself.
        if(FirmaSehir.equals(kalkisSehir[KalkisSeciliSehir])){
            if(!FirmaVarisSehir.equals("")){
                drop_down_list_Varis.setSelection(
                        adapterVariss.getPosition(FirmaVarisSehir));
            } else{
                drop_down_list_Varis.setSelection(
                        adapterVariss.getPosition("ANKARA"));
            }
        } else {
            drop_down_list_Varis.setSelection(
                    adapterVariss.getPosition(FirmaSehir));
        }
        // A swap's saved destination wins over the default when it exists in the new list; it is
        // cleared afterwards so it applies only once.
        if (bekleyenVaris != null && adapterVariss.getPosition(bekleyenVaris) >= 0) {
            drop_down_list_Varis.setSelection(adapterVariss.getPosition(bekleyenVaris));
        }
        bekleyenVaris = null;

        // Ends the lock set by the departure listener.
        drop_down_list_Kalkis.setClickable(true);
        drop_down_list_Varis.setClickable(true);

        // Closes the shared dialog shown by the departure listener.
        if(dialogg.isShowing()){
            dialogg.dismiss();
        }
    }

    /**
     * Cuts each entry at its first '<', in place, and returns the same array. Example:
     * "ANKARA</Kalkis_Yeri>..." becomes "ANKARA".
     */
    public String[] SnipperFill(String[] SnipperString) {
        for (int k = 0; k < SnipperString.length; k++) {

            for (int j = 0; j <= SnipperString[k].length(); j++) {
                try {
                    if(SnipperString[k].charAt(j) == '<'){
                        SnipperString[k] =SnipperString[k].substring(0, j);
                        break;
                    }
                } catch (Exception e) {
                    // An exception in the scan shows the connection error alert, once per activity
                    // because of the baglantiHatasi flag.
                    if(!baglantiHatasi) {

                        Intent i = new Intent(Ara.this, AlertDialogActivity.class);
                        i.putExtra("hataBaslik","HATA OLUŞTU");
                        i.putExtra("hataMesaj","Bir hata oluştu, lütfen internet bağlantınızı kontrol ederek daha sonra tekrar deneyiniz.");
                        startActivity(i);

                        baglantiHatasi=true;
                    }
                }

            }
        }
        return SnipperString;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Reads the bottom button's size once the window has focus, when layout sizes are known,
        // and stores it in the static menu size fields.
        Button pageAltMenuButton = ((Button) findViewById(R.id.button1));
        pageAltMenu=pageAltMenuButton.getHeight();
        pageAltMenuWith=pageAltMenuButton.getWidth();
        drop_down_list_Kalkis = (Spinner) findViewById(R.id.spinner1);
    }

    /**
     * Moves islemTarih by sayi days and refreshes Tarih, dateTarih and both date views; stepping
     * back stops at today.
     */
    public void gunDegistir(int sayi)
    {
        Calendar today = Calendar.getInstance();
        // compareTo returns 1 when today is after islemTarih. At startup islemTarih is slightly
        // older than now, so the first back step is refused; after one forward step, a back step
        // returns to the start day and the next is refused again.
        if(sayi==-1 && today.compareTo(islemTarih)==1){
            Toast.makeText(this, "Bu günden önceki tarih seçemezsiniz", Toast.LENGTH_LONG).show();
        } else {
            islemTarih.add(Calendar.DAY_OF_MONTH, sayi);
            Tarih = String.format("%tY-", islemTarih);
            Tarih += String.format("%tm-", islemTarih);

            if (Integer.parseInt(String.format("%te", islemTarih)) < 10) {
                Tarih += "0" + String.format("%te", islemTarih);
            } else
                Tarih += String.format("%te", islemTarih);

            // Built like the slider result: a padded day, month, then year.
            dateTarih = String.format(String.format("%td-", islemTarih) + String.format("%tm-", islemTarih) + "%tY", islemTarih);

            dateButton.setText(String.format("%te %tB  %tY", islemTarih.getTime(), islemTarih.getTime(), islemTarih.getTime()));
            dateGunText.setText(String.format("%tA", islemTarih.getTime()));
        }
    }

    private String mailP;
    /**
     * Parses the version reply with a DOM parser and fills currentAppVersion, minimumAppVersion
     * and mailP.
     */
    private void populateList(String xml) {

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder;

        try {
            // Reject DOCTYPE declarations where the parser supports it
            try {
                // Parsers without this feature throw, and the empty catch lets parsing continue
                // without it.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException pce) {
            }

            builder = factory.newDocumentBuilder();
            InputSource ins = new InputSource();
            ins.setCharacterStream(new StringReader(xml));
            Document doc = builder.parse(ins);
            NodeList nodeList = doc.getElementsByTagName("Versiyon");

            // With several Versiyon elements, the last one's values stay in the fields and in
            // preferences.
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                Element GuncelVersiyon = (Element) element.getElementsByTagName("GuncelVersiyon").item(0);
                currentAppVersion = getCharacterDataFromElement(GuncelVersiyon);

                Element MinVersiyon = (Element) element.getElementsByTagName("MinVersiyon").item(0);
                minimumAppVersion = getCharacterDataFromElement(MinVersiyon);

                Element maill = (Element) element.getElementsByTagName("firmaintmail").item(0);
                mailP = getCharacterDataFromElement(maill);
                // commit writes synchronously before the next iteration.
                mPrefsEditor.putString("mailP", mailP).commit();
            }
        } catch (Exception e) {
            // A malformed reply or a missing child element ends up here; the fields keep their
            // earlier values and the version check may be skipped.
            Log.d("puppet", " catch "+e.toString());
        }

    }

    /**
     * Shows a spinner in onPreExecute and dismisses it in onPostExecute; the background step
     * returns at once, so the dialog only flashes.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        final ProgressDialog progressDialog = new ProgressDialog(Ara.this,ProgressDialog.THEME_HOLO_DARK);
        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
        }
        @Override
        protected void onPreExecute() {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Yükleniyor...");
            progressDialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }
}
