/*
 * Runs the bus-ticket search screen. It checks connectivity, sends the push-notification id once,
 * and compares the app version with the server's. It fills the departure and arrival spinners from
 * XML replies, keeps the chosen date, and on search posts a trip query whose reply it passes to
 * the trip screen as extras. After a 500 ms delay, onCreate sends a message to handler, which runs
 * kalkisFill on the UI thread. kalkisFill first loads company parameters into the static fields
 * through FirmaSehir, then fills the departure list. Each departure selection goes through
 * timerKalkis and KalkisTimer to varisFill, which rebuilds the arrival list.
 */
package com.melletor.yeniadana;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import com.melletor.csr.PostDataVersion;
import com.melletor.csr.PostDataUserTable;
import com.melletor.csr.AlertDialogActivity;
import com.melletor.csr.postData;
import com.melletor.csr.DateSlider;

public class Ara extends Activity {
    /**
     * Set by populateList from the firmaintmail element and also saved to preferences under
     * "mailP"; otherwise it is only logged.
     */
    private String mailP;
    /**
     * Chosen travel date as yyyy-MM-dd; this is the form sent inside the Sefer search request.
     */
    String Tarih;
    /**
     * The same date as dd-MM-yyyy; this is the form passed to the trip screen under the "Tarih"
     * extra.
     */
    String dateTarih;
    /**
     * FirmaNo is read from the string resource in onCreate; FirmaMenu holds the FirmaMenu tag text
     * from the parameter reply, or "" when that tag is absent.
     */
    public static String FirmaNo,FirmaMenu = "";
    /**
     * Departure names parsed from the Kalkis reply; kalkisFill overwrites index 0 with the
     * "Seçiniz." placeholder.
     */
    String[] kalkisSehir;
    ArrayAdapter<String> adapterKalkis;
    ArrayAdapter<String> adapterVariss;
    String[] varisSehir;
    public static String MusteriUrl;
    public static String WsKullanici = "";
    public static String WsSifre = "";
    /**
     * These public static flags hold the raw text of the matching tags in the FirmaSehir parameter
     * reply. When a tag is missing or cannot be split, each falls back to its default: "1" for
     * RezAktif, BiletIptalAktif, YolcularCinsiyetBaySeciliGelsin and YolcuSigortaAktifMi, and "0"
     * for most others.
     */
    public static String RezAktif = "";
    public static String CokluFirmaCalissin = "0";
    public static String BayanSonKoltukSayi = "0";
    public static String YolcularCinsiyetBaySeciliGelsin = "1";
    public static String FirmaAdi = "";
    public static String MusteriKartAktif = "0";
    public static String UyeGirisiTcAktif = "0";
    public static String UyeGirisiEPostaAktif = "0";
    public static String UyeGirisiUyeKartAktif = "0";
    public static String BiletIptalAktif = "0";
    public static String YolcuSigortaAktifMi = "1";
    public static String TcDogrulama = "0";
    public static String Zorunlu3DSecure = "0";
    public static String Aktif3DSecure = "0";
    public static String UyelikAktif = "0";

    /**
     * Sent as IlceleriGoster in every Kalkis and Varis request; no shown code changes it from "1".
     */
    String IlceleriGoster = "1";
    /**
     * Reassigned with the same call just before each search request is built.
     */
    String IslemTipi = mainData.islemTipi("Satis");
    /**
     * Company home city from the FirmaSehir tag. kalkisFill uses it to preselect the departure,
     * and varisFill uses it as the default arrival when the departure is another city.
     */
    String FirmaSehir = "";
    /**
     * Default arrival for trips leaving the company city, read from the FirmaVarisSehir tag; stays
     * "" when the tag is absent.
     */
    String FirmaVarisSehir = "";
    String IlceleriGosterAktif = "1";
    /**
     * Kalis is set by KalkisTimer from the selected departure; Varis is set by the arrival spinner
     * listener. The search button rejects either one while it equals "Seçiniz.".
     */
    String Kalis = "";
    String Varis = "";
    /**
     * Arrival to restore after the swap button changes the departure. The departure change reloads
     * the arrival list, which resets its selection; varisFill applies this value and then clears
     * it.
     */
    String bekleyenVaris = null;
    /**
     * Index into kalkisSehir of the departure last picked; set by the departure listener before
     * the arrival list is reloaded.
     */
    Integer KalkisSeciliSehir = 0;
    private Spinner drop_down_list_Kalkis;
    private Spinner drop_down_list_Varis;
    /**
     * Sent as YolcuSayisi and passed as "yolcuSayisi"; the shown code keeps it at 1.
     */
    Integer YolcuSayisi = 1;
    /**
     * Preferences file named after the package; it holds firstCheck, CepTel, AdiFavori1 and mailP.
     */
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;
    /**
     * currentAppVersion and minimumAppVersion come from the version reply through populateList;
     * verCode is the installed versionCode compared against them.
     */
    String currentAppVersion;
    String minimumAppVersion;
    int verCode;

    //Date
    static final int DEFAULTDATESELECTOR_ID = 0;
    Button dateButton;
    TextView dateGunText;
    /**
     * Calendar for the chosen date. gunDegistir shifts it by whole days, and the date slider
     * replaces it with the slider's own Calendar.
     */
    Calendar islemTarih = Calendar.getInstance();
    /**
     * Created with the activity on the main thread, so handleMessage runs on the UI thread. That
     * lets the startup timer thread trigger kalkisFill, which touches views, through
     * sendEmptyMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try { kalkisFill(); }
            catch (Exception e) { e.printStackTrace(); }
        }
    };
    /**
     * Set after SnipperFill first shows the error screen, so at most one error screen appears for
     * each activity instance.
     */
    Boolean baglantiHatasi = false;

    /**
     * pageAltMenu and pageAltMenuWith are overwritten with the measured height and width of
     * button1 on each window focus change; pageWidth and pageHeight are not changed here.
     */
    public static Integer pageWidth = 720;
    public static Integer pageHeight = 1280;

    public static Integer pageAltMenu = 107;
    public static Integer pageAltMenuWith = 160;

    /**
     * Shown when the departure selection changes and dismissed at the end of varisFill, covering
     * the whole arrival reload.
     */
    private ProgressDialog dialogg;

    /**
     * Back asks before leaving: "Evet" sends the task to the background and finishes every
     * activity in the affinity, while "Hayır" only closes the dialog. The method does not call
     * super and returns false for every key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
            builderSingle.setTitle("Uygulamadan \u00e7\u0131kmak istiyor musunuz ?");
            // The later setPositiveButton call replaces this one on the builder, so only "Evet"
            // appears as the positive button.
            builderSingle.setPositiveButton("Ok", null);
            builderSingle.setNegativeButton("Hay\u0131r", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builderSingle.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    moveTaskToBack(true);
                    finishAffinity();
                }
            });
            builderSingle.show();
        }
        return false;
    }

    /**
     * Request 155 is the forced update: it opens the store whatever the result and then closes the
     * app. Request 156 is the optional update and opens the store only on RESULT_OK. Both first
     * try the market: scheme and fall back to the web store page when no activity handles it.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        switch (requestCode) {
            case 155:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                finishAffinity();
                break;
            case 156:
                if(resultCode == Activity.RESULT_OK){
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thema);
        if (!isConn()) {
            Intent UyeOl = new Intent(this, AlertDialogActivity.class);
            UyeOl.putExtra("hataBaslik", "Ba\u011flant\u0131 Sa\u011flanamad\u0131.");
            UyeOl.putExtra("hataMesaj", "L\u00fctfen \u0130nternet Ba\u011flant\u0131n\u0131z\u0131 \nKontrol Ediniz.");
            startActivity(UyeOl);
        }else{
            FirmaNo = getResources().getString(R.string.FirmaNo);
            MusteriUrl = (getResources().getString(R.string.FirmaURL).toString());

            // These freshly created views are replaced right away by the ones found in the layout.
            drop_down_list_Varis = new Spinner(this);
            drop_down_list_Kalkis = new Spinner(this);
            dateButton = new Button(this);
            dateButton = (Button) findViewById(R.id.defaultDateSelectButton);
            dateGunText = (TextView) findViewById(R.id.gunText);

            dialogg = new ProgressDialog(Ara.this, AlertDialog.THEME_HOLO_DARK);
            drop_down_list_Kalkis = (Spinner) findViewById(R.id.spinner1);
            drop_down_list_Varis = (Spinner) findViewById(R.id.spinner2);
            // The editor is shared by the notification callback and populateList.
            mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();

            // For UserID fetch
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(String userId, String registrationId) {
                    Log.d("debug", "UserID6:" + userId);

                    if (mSharedPrefs.getInt("firstCheck", 0) == 0 && !userId.equals("")) {
                        String ret;
                        PostDataUserTable data = new PostDataUserTable();
                        if (!mSharedPrefs.getString("CepTel", "").equals("")) {
                            String CepTel = mSharedPrefs.getString("CepTel","");
                            // Keeps the last 10 characters of the number, so a 12-character value
                            // drops its first 2.
                            if(CepTel.length() > 10) CepTel = CepTel.substring(CepTel.length() - 10);
                            String EPosta = mSharedPrefs.getString("AdiFavori1","");
                            String FirmaNo = getResources().getString(R.string.FirmaNo);
                            String Authorization = getResources().getString(R.string.authorizationID);
                            String AppId = getResources().getString(R.string.AppID);
                            ret = data.postdata(getResources().getString(R.string.BildirimURL), CepTel, EPosta, FirmaNo, userId, "Android", Authorization, AppId);
                            Log.d("puppet", ret);
                            Log.d("puppet", "BildirimID gönderildi : " + userId);
                        } else {
                            Log.d("puppet", "BildirimID g\u00f6nderilecekti ama ceptel bo\u015f, userID: " + userId);
                        }
                        mPrefsEditor.putInt("firstCheck", 1).apply();
                    }
                }
            });

            // for Version Check
            PostDataVersion dataP = new PostDataVersion();
            String ptVer = dataP.postdata("https://service.example/FirmaBildirim/webservice1.asmx", getResources().getString(R.string.FirmaNo));
            Log.d("puppet", "ptVer Veri: " + ptVer);
            if (!ptVer.equals("")) {
                populateList(ptVer);
            }
            try {
                verCode = Ara.this.getPackageManager().getPackageInfo(Ara.this.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Log.d("puppet", "currVer " + currentAppVersion + " minVer " + minimumAppVersion + " versionCode " + verCode + " mailP " + mailP);
            main mainObj = new main();
            // The check runs only while main's verControl is 0 and sets it to 1 afterwards.
            if (mainObj.verControl == 0) {
                if (minimumAppVersion != null && currentAppVersion != null) {
                    try {
                    // Example: with minimum 12, current 15 and installed 13, the first test fails
                    // and the optional prompt (156) opens while setup continues. With minimum 14,
                    // the forced prompt (155) opens and the return skips the rest of setup. A
                    // non-numeric version is caught and shows no prompt.
                    if (Integer.parseInt(minimumAppVersion) > verCode) {
                        Intent UyeOl = new Intent(this, AlertDialogActivity.class);
                        UyeOl.putExtra("hataMesaj", "Uygulamada i\u015flem yapabilmeniz i\u00e7in son versiyona g\u00fcncellemeniz gerekmektedir.");
                        startActivityForResult(UyeOl, 155);
                        return;
                    } else if (Integer.parseInt(currentAppVersion) > verCode) {
                        Intent UyeOl = new Intent(this, AlertDialogActivity.class);
                        UyeOl.putExtra("hataMesaj", "Uygulaman\u0131z\u0131n yeni \u00f6zelliklerini kullanabilmeniz i\u00e7in g\u00fcncellemek ister misiniz?");
                        startActivityForResult(UyeOl, 156);
                    }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                mainObj.verControl = 1;
            }
            ImageView ICBanner = new ImageView(this);
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + FirmaNo + "b2.jpg").into(ICBanner);

            ImageView ICBanner1 = new ImageView(this);
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + FirmaNo + "b1.jpg").into(ICBanner1);
            ImageView imageBanner = (ImageView) findViewById(R.id.imageBanner);
            // The banner URL is the logo base resource followed by FirmaNo and "b1.jpg", loaded
            // and resized to 1080×256.
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + FirmaNo + "b1.jpg").resize(1080,256).into(imageBanner);

            // Each bundle holds one key. putExtras merges each into SeferSayfasi, so the trip
            // screen receives all six keys as one set of extras.
            Bundle bundle = new Bundle();
            Bundle TarihBundle = new Bundle();
            Bundle KalkisBundle = new Bundle();
            Bundle VarisBundle = new Bundle();
            Bundle IslemTipiBundle = new Bundle();
            Bundle YolcuSayisiBundle = new Bundle();
            // These screens are started by action string rather than by class.
            Intent SeferSayfasi = new Intent("com.melletor.yeniadana.SEFERSAYFA");
            Intent Biletlerim = new Intent("com.melletor.yeniadana.BILETSAYFA");
            Intent UyeSayfa = new Intent("com.melletor.yeniadana.UYELIKSAYFA");
            Intent DahaFazlaSayfa = new Intent("com.melletor.yeniadana.DAHAFAZLA");
            Calendar mcurrentTime = Calendar.getInstance();
            // Starts on today: Tarih in yyyy-MM-dd, and dateTarih rebuilt by splitting on '-' and
            // reversing the three parts into dd-MM-yyyy.
            final String date = new SimpleDateFormat("yyyy-MM-dd").format(mcurrentTime.getTime());
            Tarih = date;
            String[] split = date.split("-");
            dateTarih = split[2] + "-" + split[1] + "-" + split[0];

            // %te prints the day without a leading zero, %tB the full month name and %tA the
            // weekday name, all in the default locale.
            dateButton.setText(String.format("%te %tB  %tY", mcurrentTime.getTime(), mcurrentTime.getTime(), mcurrentTime.getTime()));
            dateGunText.setText(String.format("%tA", mcurrentTime.getTime()));

            // A departure selection locks both spinners and shows dialogg. After 100 ms on a
            // worker thread, timerKalkis posts KalkisTimer to the UI thread. This also fires on
            // selections made in code, such as setSelection in kalkisFill and in the swap button.
            drop_down_list_Kalkis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (!dialogg.isShowing()) {
                        dialogg.setMessage("Yükleniyor...");
                        dialogg.show();
                    }
                    drop_down_list_Kalkis.setClickable(false);
                    drop_down_list_Varis.setClickable(false);
                    KalkisSeciliSehir = position;
                    Thread timer = new Thread() {
                        public void run() {
                            try {
                                sleep(100);
                            } catch (Exception e) {
                            }
                            timerKalkis();
                        }
                    };
                    timer.start();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            drop_down_list_Varis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // varisSehir is the array backing adapterVariss, so the spinner position
                    // indexes it directly.
                    Varis = varisSehir[position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            ((LinearLayout) findViewById(R.id.oncekigunButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // gunDegistir refuses -1 when it would go before the current moment.
                    gunDegistir(-1);
                }
            });

            ((LinearLayout) findViewById(R.id.sonrakigunButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gunDegistir(1);
                }
            });
            ((Button) findViewById(R.id.biletal)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Index 0 of both lists is the "Seçiniz." placeholder, so picking it blocks
                    // the search with a missing-input message.
                    if (Kalis.equals("Seçiniz.")) {
                        Intent UyeOl = new Intent(Ara.this, AlertDialogActivity.class);
                        UyeOl.putExtra("hataBaslik", "EKS\u0130K B\u0130LG\u0130 G\u0130R\u0130\u015e\u0130");
                        UyeOl.putExtra("hataMesaj", "L\u00fctfen kalk\u0131\u015f noktas\u0131 se\u00e7iniz.");
                        startActivity(UyeOl);
                    } else if (Varis.equals("Seçiniz.")) {
                        Intent UyeOl = new Intent(Ara.this, AlertDialogActivity.class);
                        UyeOl.putExtra("hataBaslik", "EKS\u0130K B\u0130LG\u0130 G\u0130R\u0130\u015e\u0130");
                        UyeOl.putExtra("hataMesaj", "L\u00fctfen var\u0131\u015f noktas\u0131 se\u00e7iniz.");
                        startActivity(UyeOl);
                    } else {
                        final ProgressDialog progressDialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
                        progressDialog.setMessage("Seferler Yükleniyor...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        // The search runs on a worker thread. Any exception, including a failed
                        // post, opens the error screen instead of the trip screen. The progress
                        // dialog is dismissed after either path because the dismiss sits after the
                        // try/catch.
                        Thread timer = new Thread() {
                            public void run() {
                                try {
                                    IslemTipi = mainData.islemTipi("Satis");
                                    postData data = new postData();
                                    // Kalis, Varis, Tarih, IslemTipi and YolcuSayisi are joined
                                    // into the request as raw text. AraNoktaGelsin is always 1 and
                                    // DoluSeferGoster always 0.
                                    String ret = data.postdata(getResources().getString(R.string.FirmaURL), "<Sefer>" +
                                            "<KalkisAdi>" + Kalis + "</KalkisAdi>" +
                                            "<VarisAdi>" + Varis + "</VarisAdi>" +
                                            "<Tarih>" + Tarih + "</Tarih>" +
                                            "<AraNoktaGelsin>1</AraNoktaGelsin>" +
                                            "<IslemTipi>" + IslemTipi + "</IslemTipi>" +
                                            "<YolcuSayisi>" + YolcuSayisi.toString() + "</YolcuSayisi>" +
                                            "<DoluSeferGoster>0</DoluSeferGoster>" +
                                            "</Sefer>");
                                    // The raw reply goes to the trip screen as "seferler",
                                    // together with the display date in dd-MM-yyyy form.
                                    bundle.putString("seferler", ret);
                                    VarisBundle.putString("Varis", Varis);
                                    KalkisBundle.putString("Kalkis", Kalis);
                                    TarihBundle.putString("Tarih", dateTarih);
                                    IslemTipiBundle.putString("islemTipi", IslemTipi);
                                    YolcuSayisiBundle.putString("yolcuSayisi", YolcuSayisi.toString());
                                    SeferSayfasi.putExtras(YolcuSayisiBundle);
                                    SeferSayfasi.putExtras(IslemTipiBundle);
                                    SeferSayfasi.putExtras(TarihBundle);
                                    SeferSayfasi.putExtras(bundle);
                                    SeferSayfasi.putExtras(KalkisBundle);
                                    SeferSayfasi.putExtras(VarisBundle);
                                    startActivity(SeferSayfasi);
                                } catch (Exception e) {
                                    Intent UyeOl = new Intent(Ara.this, AlertDialogActivity.class);
                                    UyeOl.putExtra("hataBaslik", "HATA OLU\u015eTU");
                                    UyeOl.putExtra("hataMesaj", "Bir hata olu\u015ftu, l\u00fctfen internet ba\u011flant\u0131n\u0131z\u0131 kontrol ederek daha sonra tekrar deneyiniz.");
                                    startActivity(UyeOl);
                                }
                                progressDialog.dismiss();
                            }
                        };
                        timer.start();

                    }
                }
            });
            ((Button) findViewById(R.id.button1)).setBackgroundResource(R.drawable.ara_secili);
            ((Button) findViewById(R.id.button2)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new arkaPlanIsleri().execute();
                    startActivity(Biletlerim);
                }
            });
            ((Button) findViewById(R.id.button3)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new arkaPlanIsleri().execute();
                    Bundle oGiris = new Bundle();
                    // Tells the membership screen to open in its login mode.
                    oGiris.putString("GirisIslem", "Giris");
                    UyeSayfa.putExtras(oGiris);
                    startActivity(UyeSayfa);
                }
            });
            ((Button) findViewById(R.id.button4)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new arkaPlanIsleri().execute();
                    startActivity(DahaFazlaSayfa);
                }
            });
            dateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // showDialog builds the slider through onCreateDialog on first use; dateTarih
                    // is refreshed from Tarih before it opens.
                    String[] split = Tarih.split("-");
                    dateTarih = split[2] + "-" + split[1] + "-" + split[0];
                    showDialog(DEFAULTDATESELECTOR_ID);
                }
            });
            ((Button) findViewById(R.id.degistirButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swaps the two names. Example: departure A and arrival B become departure B
                    // and arrival A. Selecting B in the departure spinner reloads the arrival
                    // list, so A is saved in bekleyenVaris and reapplied by varisFill. It is saved
                    // only when B is in the list and differs from the current selection, because
                    // no reload happens otherwise.
                    String v1 = Varis;
                    Varis = Kalis;
                    Kalis = v1;
                    if (adapterKalkis.getPosition(Kalis) >= 0 && adapterKalkis.getPosition(Kalis) != drop_down_list_Kalkis.getSelectedItemPosition()) bekleyenVaris = Varis;

                    drop_down_list_Kalkis.setSelection(adapterKalkis.getPosition(Kalis));
                    drop_down_list_Varis.setSelection(adapterVariss.getPosition(Varis));

                }
            });
            // Startup loading: after 500 ms the worker thread asks handler to run kalkisFill on
            // the UI thread.
            final ProgressDialog progressDialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
            progressDialog.setMessage("Yükleniyor...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            Thread timer = new Thread() {
                public void run() {
                    try {
                        sleep(500);
                    } catch (Exception e) {
                    }
                    handler.sendEmptyMessage(0);
                    progressDialog.dismiss();
                }
            };
            timer.start();
        }
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public boolean isConn() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Calendar currentTime = Calendar.getInstance();
        Calendar maxTime = Calendar.getInstance();
        maxTime.add(Calendar.YEAR, 10);
        switch (id) {
            case (DEFAULTDATESELECTOR_ID):
                return new DefaultDateSlider(this, mDateSetListener, currentTime, currentTime, maxTime);
        }
        return null;
    }

    /**
     * Moves islemTarih by the given days and rewrites both date strings and the labels. A step of
     * -1 is refused when the current moment is later than islemTarih. islemTarih starts at
     * activity creation, so going back from the first day is always refused, while after one step
     * forward a step back is allowed.
     */
    public void gunDegistir(int degisecekgunSayi) {
        Calendar currentTime = Calendar.getInstance();
        if (degisecekgunSayi == -1 && currentTime.compareTo(islemTarih) == 1) {
            Toast toast = Toast.makeText(this, "Bu günden önceki tarih seçemezsiniz", Toast.LENGTH_LONG);
            toast.show();
        } else {
            islemTarih.add(Calendar.DAY_OF_MONTH, degisecekgunSayi);
            Tarih = "";
            Tarih = String.format("%tY-", islemTarih);
            Tarih += String.format("%tm-", islemTarih);
            // %te has no zero padding, so days below 10 get a leading zero by hand: day 7 becomes
            // "07". dateTarih below uses %td, which pads by itself.
            if (Integer.parseInt(String.format("%te", islemTarih)) < 10) {
                Tarih += "0" + String.format("%te", islemTarih);
            } else {
                Tarih += String.format("%te", islemTarih);
            }
            dateTarih = String.format(String.format("%td-", islemTarih) + String.format("%tm-", islemTarih) + "%tY", islemTarih);
            dateButton.setText(String.format("%te %tB  %tY", islemTarih.getTime(), islemTarih.getTime(), islemTarih.getTime()));
            dateGunText.setText(String.format("%tA", islemTarih.getTime()));
        }
    }

    /**
     * Same formatting as gunDegistir, but islemTarih is replaced by the slider's Calendar rather
     * than shifted, so later day steps start from the picked date.
     */
    private DateSlider.OnDateSetListener mDateSetListener =
            new DateSlider.OnDateSetListener() {
                @SuppressLint("DefaultLocale")
                public void onDateSet(DateSlider view, Calendar selectedDate) {
                    islemTarih = selectedDate;
                    Tarih = "";
                    Tarih = String.format("%tY-", selectedDate);
                    Tarih += String.format("%tm-", selectedDate);
                    if (Integer.parseInt(String.format("%te", selectedDate)) < 10) {
                        Tarih += "0" + String.format("%te", selectedDate);
                    } else {
                        Tarih += String.format("%te", selectedDate);
                    }
                    dateTarih = String.format(String.format("%td-", selectedDate) + String.format("%tm-", selectedDate) + "%tY", selectedDate);
                    dateButton.setText(String.format("%te %tB  %tY", selectedDate.getTime(), selectedDate.getTime(), selectedDate.getTime()));
                    dateGunText.setText(String.format("%tA", selectedDate.getTime()));

                }
            };

    /**
     * Runs on the UI thread through timerKalkis. It posts a Varis request for the chosen
     * departure, then sets Kalis and calls varisFill. varisFill sends its own Varis request and
     * replaces varisSehir again. A missing resource is only logged, and the code goes on to
     * varisFill.
     */
    private Runnable KalkisTimer = new Runnable() {
        public void run() {

            final ProgressDialog progressDialogkalkis = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
            progressDialogkalkis.setMessage("Yükleniyor...");
            progressDialogkalkis.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialogkalkis.setCanceledOnTouchOutside(false);
            progressDialogkalkis.show();
            try {
                postData data = new postData();
                String ret = data.postdata(getResources().getString(R.string.FirmaURL), "<Varis>" +
                        "<IlceleriGoster>" + IlceleriGoster + "</IlceleriGoster>" +
                        "<KalkisAdi>" + kalkisSehir[KalkisSeciliSehir] + "</KalkisAdi>" +
                        "</Varis>");
                // Splitting on the opening tag leaves one entry per city after the first element;
                // SnipperFill then cuts each entry at its closing tag.
                String[] split = ret.split("<Varis_Yeri>");
                varisSehir = SnipperFill(split);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            Kalis = kalkisSehir[KalkisSeciliSehir];
            varisFill(kalkisSehir[KalkisSeciliSehir]);
            progressDialogkalkis.dismiss();
        }
    };

    /**
     * The caller is a worker thread, so posting the Runnable is what moves the spinner and dialog
     * work onto the UI thread.
     */
    private void timerKalkis() {
        runOnUiThread(KalkisTimer);
    }

    /**
     * Loads company parameters and copies tag values into fields. Each value is found by splitting
     * on the opening tag, taking element 1, then splitting on the closing tag and taking element
     * 0. Example: "...<RezAktif>0</RezAktif>..." gives "0". A failed request leaves ret2 as "", so
     * every flag takes its default.
     */
    public void FirmaSehir() {

        final ProgressDialog progressDialogV = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
        progressDialogV.setMessage("Seferler Yükleniyor...");
        progressDialogV.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialogV.setCanceledOnTouchOutside(false);
        progressDialogV.show();
        String ret2 = "";
        try {
            postData data1 = new postData();
            ret2 = data1.postdata(getResources().getString(R.string.FirmaURL).toString(), "<FirmaParametre></FirmaParametre>");
            progressDialogV.dismiss();
            if (ret2.indexOf("</FirmaSehir>") != -1) {
                String[] splitA2 = ret2.split("<FirmaSehir>");
                splitA2 = splitA2[1].split("</FirmaSehir>");
                FirmaSehir = splitA2[0];
            }
        } catch (Exception e) {
        }

        // The presence test looks only for the bare name. If the name appears without the full
        // opening tag, element 1 does not exist, and the caught exception restores the default.
        if (ret2.indexOf("TcKimlikDogrulama") == -1) {
            TcDogrulama = "0";
        } else {
            try {
                String[] splitA2 = ret2.split("<TcKimlikDogrulama>");
                splitA2 = splitA2[1].split("</TcKimlikDogrulama>");
                TcDogrulama = splitA2[0];
            } catch (Exception e) {
                TcDogrulama = "0";
            }
        }

        if (ret2.indexOf("Zorunlu3DSecure") == -1) {
            Zorunlu3DSecure = "0";
        } else {
            try {
                String[] splitA2 = ret2.split("<Zorunlu3DSecure>");
                splitA2 = splitA2[1].split("</Zorunlu3DSecure>");
                Zorunlu3DSecure = splitA2[0];
            } catch (Exception e) {
                Zorunlu3DSecure = "0";
            }
        }

        if (ret2.indexOf("Aktif3DSecure") == -1) {
            Aktif3DSecure = "0";
        } else {
            try {
                String[] splitA2 = ret2.split("<Aktif3DSecure>");
                splitA2 = splitA2[1].split("</Aktif3DSecure>");
                Aktif3DSecure = splitA2[0];
            } catch (Exception e) {
                Aktif3DSecure = "0";
            }
        }

        WsKullanici = "WS_USER_PLACEHOLDER";
        WsSifre = "WS_PASSWORD_PLACEHOLDER";
        // When the tag is absent, BayanSonKoltukSayi keeps its previous value, starting at "0".
        String[] splitA2 = ret2.split("<BayanSonKoltukSayi>");
        if (splitA2.length > 1) {
            splitA2 = splitA2[1].split("</BayanSonKoltukSayi>");
            BayanSonKoltukSayi = splitA2[0];
        }


        if (ret2.indexOf("RezAktif") == -1) {
            RezAktif = "1";
        } else {
            try {
                splitA2 = ret2.split("<RezAktif>");
                splitA2 = splitA2[1].split("</RezAktif>");
                RezAktif = splitA2[0];
            } catch (Exception e) {
                RezAktif = "1";
            }
        }

        if (ret2.indexOf("YolcularCinsiyetBaySeciliGelsin") == -1) {
            YolcularCinsiyetBaySeciliGelsin = "1";
        } else {
            splitA2 = ret2.split("<YolcularCinsiyetBaySeciliGelsin>");
            splitA2 = splitA2[1].split("</YolcularCinsiyetBaySeciliGelsin>");
            YolcularCinsiyetBaySeciliGelsin = splitA2[0];
        }

        if (ret2.indexOf("K_BiletIptalAktif") == -1) {
            BiletIptalAktif = "1";
        } else {
            try {
                splitA2 = ret2.split("<K_BiletIptalAktif>");
                splitA2 = splitA2[1].split("</K_BiletIptalAktif>");
                BiletIptalAktif = splitA2[0];
            } catch (Exception e) {
                BiletIptalAktif = "1";
            }
        }

        if (ret2.indexOf("FirmaAdi") == -1) {
            FirmaAdi = "Ta\u015f\u0131y\u0131c\u0131 Firma";
        } else {
            splitA2 = ret2.split("<FirmaAdi>");
            splitA2 = splitA2[1].split("</FirmaAdi>");
            FirmaAdi = splitA2[0];
        }

        if (ret2.indexOf("UyelikAktif") == -1) {
            UyelikAktif = "0";
        } else {
            try {
                splitA2 = ret2.split("<UyelikAktif>");
                splitA2 = splitA2[1].split("</UyelikAktif>");
                UyelikAktif = splitA2[0];
            } catch (Exception e) {
                UyelikAktif = "0";
            }
        }

        // Membership is hidden both when the tag says "0" and when it is missing, because missing
        // also yields "0".
        if(UyelikAktif.equals("0")){
            ((Button) findViewById(R.id.button3)).setVisibility(View.GONE);
        }

        if (ret2.indexOf("MusteriKartAktif") == -1) {
            MusteriKartAktif = "0";
        } else {
            try {
                splitA2 = ret2.split("<MusteriKartAktif>");
                splitA2 = splitA2[1].split("</MusteriKartAktif>");
                MusteriKartAktif = splitA2[0];
            } catch (Exception e) {
                MusteriKartAktif = "0";
            }
        }

        if (ret2.indexOf("UyeGirisiTcAktif") == -1) {
            UyeGirisiTcAktif = "0";
        } else {
            try {
                splitA2 = ret2.split("<UyeGirisiTcAktif>");
                splitA2 = splitA2[1].split("</UyeGirisiTcAktif>");
                UyeGirisiTcAktif = splitA2[0];
            } catch (Exception e) {
                UyeGirisiTcAktif = "0";
            }
        }

        if (ret2.indexOf("UyeGirisiEPostaAktif") == -1) {
            UyeGirisiEPostaAktif = "0";
        } else {
            try {
                splitA2 = ret2.split("<UyeGirisiEPostaAktif>");
                splitA2 = splitA2[1].split("</UyeGirisiEPostaAktif>");
                UyeGirisiEPostaAktif = splitA2[0];
            } catch (Exception e) {
                UyeGirisiEPostaAktif = "0";
            }
        }

        if (ret2.indexOf("UyeGirisiUyeKartAktif") == -1) {
            UyeGirisiUyeKartAktif = "0";
        } else {
            try {
                splitA2 = ret2.split("<UyeGirisiUyeKartAktif>");
                splitA2 = splitA2[1].split("</UyeGirisiUyeKartAktif>");
                UyeGirisiUyeKartAktif = splitA2[0];
            } catch (Exception e) {
                UyeGirisiUyeKartAktif = "0";
            }
        }

        if (ret2.indexOf("CokluFirmaCalissin") == -1) {
            CokluFirmaCalissin = "0";
        } else {
            try {
                splitA2 = ret2.split("<CokluFirmaCalissin>");
                splitA2 = splitA2[1].split("</CokluFirmaCalissin>");
                CokluFirmaCalissin = splitA2[0];
            } catch (Exception e) {
                CokluFirmaCalissin = "0";
            }
        }

        if (ret2.indexOf("FirmaMenu") == -1) {
            FirmaMenu = "";
        } else {
            try {
                splitA2 = ret2.split("<FirmaMenu>");
                splitA2 = splitA2[1].split("</FirmaMenu>");
                FirmaMenu = splitA2[0];
            } catch (Exception e) {
                FirmaMenu = "";
            }
        }

        if (ret2.indexOf("IlceleriGosterAktif") == -1) {
            IlceleriGosterAktif = "1";
        } else {
            try {
                splitA2 = ret2.split("<IlceleriGosterAktif>");
                splitA2 = splitA2[1].split("</IlceleriGosterAktif>");
                IlceleriGosterAktif = splitA2[0];
            } catch (Exception e) {
                IlceleriGosterAktif = "1";
            }
        }

        if (ret2.indexOf("YolcuSigortaAktifMi") == -1) {
            YolcuSigortaAktifMi = "1";
        } else {
            try {
                splitA2 = ret2.split("<YolcuSigortaAktifMi>");
                splitA2 = splitA2[1].split("</YolcuSigortaAktifMi>");
                YolcuSigortaAktifMi = splitA2[0];
            } catch (Exception e) {
                YolcuSigortaAktifMi = "1";
            }
        }
    }

    /**
     * Sends its own parameter request and reads only FirmaVarisSehir; when that tag is absent the
     * field keeps its old value.
     */
    public void FirmaVarisSehir() {

        final ProgressDialog progressDialogV = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
        progressDialogV.setMessage("Yükleniyor...");
        progressDialogV.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialogV.setCanceledOnTouchOutside(false);
        progressDialogV.show();
        postData data1 = new postData();
        String ret2 = data1.postdata(getResources().getString(R.string.FirmaURL).toString(), "<FirmaParametre></FirmaParametre>");
        progressDialogV.dismiss();
        String[] splitA2 = ret2.split("<FirmaVarisSehir>");
        if(splitA2.length > 1) {
            splitA2 = splitA2[1].split("</FirmaVarisSehir>");
            FirmaVarisSehir = splitA2[0];
        }
    }

    /**
     * Runs on the UI thread. FirmaSehir is called first so the company city is known before
     * preselection.
     */
    public void kalkisFill() {
        final ProgressDialog progressDialog1 = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
        progressDialog1.setMessage("Yükleniyor...");
        progressDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog1.setCanceledOnTouchOutside(false);
        progressDialog1.show();
        FirmaSehir();
        postData data = new postData();
        String ret = data.postdata(getResources().getString(R.string.FirmaURL).toString(), "<Kalkis><IlceleriGoster>" + IlceleriGoster + "</IlceleriGoster></Kalkis>");
        // Example: a reply "<x><Kalkis_Yeri>A</Kalkis_Yeri><Kalkis_Yeri>B</Kalkis_Yeri>" splits
        // into "<x>", "A</Kalkis_Yeri>" and "B</Kalkis_Yeri>". SnipperFill cuts these to "", "A"
        // and "B", and index 0 then becomes the placeholder.
        String[] split = ret.split("<Kalkis_Yeri>");
        String[] splitSnippet = SnipperFill(split);
        kalkisSehir = splitSnippet;
        if(kalkisSehir.length < 1){kalkisFill();}
        kalkisSehir[0] = "Seçiniz.";
        adapterKalkis = new ArrayAdapter<String>(this, R.layout.colorspinner, kalkisSehir);
        adapterKalkis.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        drop_down_list_Kalkis.setAdapter(adapterKalkis);
        // Selecting the company city fires the departure listener, which loads the arrival list
        // for it.
        drop_down_list_Kalkis.setSelection(adapterKalkis.getPosition(FirmaSehir));
        progressDialog1.dismiss();
    }

    /**
     * Fills the arrival spinner for KalkisAdi. FirmaVarisSehir is loaded first so it is known for
     * preselection.
     */
    public void varisFill(String KalkisAdi) {

        final ProgressDialog progressDialogV = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
        progressDialogV.setMessage("Yükleniyor...");
        progressDialogV.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialogV.setCanceledOnTouchOutside(false);
        progressDialogV.show();
        FirmaVarisSehir();
        postData data1 = new postData();
        String ret2 = data1.postdata(getResources().getString(R.string.FirmaURL).toString(), "<Varis><IlceleriGoster>" + IlceleriGoster + "</IlceleriGoster><KalkisAdi>" + KalkisAdi + "</KalkisAdi></Varis>");
        progressDialogV.dismiss();
        String[] splitA2 = ret2.split("<Varis_Yeri>");
        String[] splitSnippetA = SnipperFill(splitA2);
        varisSehir = splitSnippetA;
        if (varisSehir.length < 1) {
            varisFill(Kalis);
        }
        varisSehir[0] = "Seçiniz.";
        adapterVariss = new ArrayAdapter<String>(this, R.layout.colorspinner, varisSehir);
        adapterVariss.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        drop_down_list_Varis.setAdapter(adapterVariss);
        // Preselection: from the company city the default arrival is FirmaVarisSehir, or "ANKARA"
        // when that is empty; from any other city it is the company city. A pending arrival from
        // the swap button, if it is in the list, overrides both.
        if (FirmaSehir.equals(kalkisSehir[KalkisSeciliSehir])) {
            if (!FirmaVarisSehir.equals("")) {
                drop_down_list_Varis.setSelection(adapterVariss.getPosition(FirmaVarisSehir));
            } else {
                drop_down_list_Varis.setSelection(adapterVariss.getPosition("ANKARA"));
            }
        } else {
            drop_down_list_Varis.setSelection(adapterVariss.getPosition(FirmaSehir));
        }
        if (bekleyenVaris != null && adapterVariss.getPosition(bekleyenVaris) >= 0) {
            drop_down_list_Varis.setSelection(adapterVariss.getPosition(bekleyenVaris));
        }
        // Cleared every time so a swap affects only the next arrival reload.
        bekleyenVaris = null;
        // Unlocks the spinners that the departure listener locked, and closes its dialog.
        drop_down_list_Kalkis.setClickable(true);
        drop_down_list_Varis.setClickable(true);
        if (dialogg.isShowing()) {
            dialogg.dismiss();
        }
    }

    // Cuts each entry at its first '<'; an entry without one signals a broken response
    public String[] SnipperFill(String[] Sehirler) {
        // The array is changed in place and also returned. After a cut, k is set to the new
        // length, so the next k++ ends the inner loop. Example: "ADANA</Kalis_Yeri>" becomes
        // "ADANA". An entry with no '<' stays whole.
        for (int i = 0; i < Sehirler.length; i++) {
            for (int k = 0; k <= Sehirler[i].length(); k++) {
                try {
                    if (Sehirler[i].charAt(k) == '<') {
                        Sehirler[i] = Sehirler[i].substring(0, k);
                        k = Sehirler[i].length();
                    }
                } catch (Exception e) {
                    if (!baglantiHatasi) {
                        Intent UyeOl = new Intent(Ara.this, AlertDialogActivity.class);
                        UyeOl.putExtra("hataBaslik", "HATA OLU\u015eTU");
                        UyeOl.putExtra("hataMesaj", "Bir hata olu\u015ftu, l\u00fctfen internet ba\u011flant\u0131n\u0131z\u0131 kontrol ederek daha sonra tekrar deneyiniz.");
                        Ara.this.startActivity(UyeOl);
                        baglantiHatasi = true;
                    }
                }
            }
        }
        return Sehirler;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Button TempB = ((Button) findViewById(R.id.button1));
        pageAltMenu = TempB.getHeight();
        pageAltMenuWith = TempB.getWidth();
        drop_down_list_Kalkis = (Spinner) findViewById(R.id.spinner1);

    }

    /**
     * Returns the text of the element's first child. It returns "?" when there is no child or the
     * first child is not text, as with an empty element.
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
     * Parses the version reply as XML and reads GuncelVersiyon, MinVersiyon and firmaintmail from
     * each Versiyon element, so the last one wins. mailP is written with commit, which saves
     * synchronously. On any exception, such as a malformed reply, the error is only logged and
     * values not yet read stay null.
     */
    private void populateList(String ptvrs) {
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(ptvrs));

            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("Versiyon");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                NodeList name = element.getElementsByTagName("GuncelVersiyon");
                Element line = (Element) name.item(0);
                currentAppVersion = Ara.getCharacterDataFromElement(line);
                name = element.getElementsByTagName("MinVersiyon");
                line = (Element) name.item(0);
                minimumAppVersion = Ara.getCharacterDataFromElement(line);
                name = element.getElementsByTagName("firmaintmail");
                line = (Element) name.item(0);
                mailP = Ara.getCharacterDataFromElement(line);
                mPrefsEditor.putString("mailP",mailP).commit();
            }
        } catch (Exception e) {
            Log.d("puppet", " catch " + e.toString());
        }
    }

    /**
     * Shows a spinner in onPreExecute and hides it in onPostExecute. doInBackground does nothing,
     * so the spinner closes almost at once. Each instance builds its own dialog from the field
     * initializer, so every execute call gets a fresh one.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void unused) {
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Yükleniyor...");
            progressDialog.show();
        }

        final ProgressDialog progressDialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);


        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }
}
