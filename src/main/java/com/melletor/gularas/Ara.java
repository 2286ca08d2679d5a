/*
 * Runs the trip-search screen, where the user picks a departure city, an arrival city and a date,
 * then requests the matching trips. onCreate checks connectivity, sends the push ID on first
 * launch, checks the app version against a web service and wires the listeners. It then waits 500
 * ms and sends a handler message, so kalkisFill runs on the UI thread; kalkisFill loads the
 * company parameters into the public static fields and fills the departure list. Choosing a
 * departure posts KalkisTimer to the UI thread, and KalkisTimer leads to varisFill, which rebuilds
 * the arrival list. The search button posts the query on a worker thread and opens the trip page
 * with the chosen values as extras.
 */
package com.melletor.gularas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import com.melletor.csr.PostDataVersion;
import com.melletor.csr.PostDataUserTable;
import com.melletor.csr.DateSlider;
import com.melletor.csr.AlertDialogActivity;
import com.melletor.csr.postData;

/**
 * Screen state lives in instance fields that the listeners, the Runnable and the fill methods
 * share. Company-wide settings live in public static fields that FirmaSehir() overwrites each time
 * the departure list is loaded.
 */
public class Ara extends Activity {
    /**
     * Shared progress dialog. The departure listener shows it, and varisFill dismisses it only if
     * it is still showing, so it covers the whole departure-to-arrival reload.
     */
    private ProgressDialog dialogg;

    /*VERSİYON DEĞERLERİ*/
    String currentAppVersion, minimumAppVersion;
    /**
     * Filled from the firmaintmail element by populateList and also stored in preferences under
     * "mailP".
     */
    private String mailP;
    /**
     * Default departure city, cut from the FirmaSehir element of the FirmaParametre response. It
     * keeps its previous value when the element is absent. kalkisFill preselects it, and varisFill
     * compares it with the chosen departure.
     */
    String FirmaSehir = "";
    /**
     * Preferred arrival city, used by varisFill only when the chosen departure equals FirmaSehir;
     * an empty value falls back to "ANKARA".
     */
    String FirmaVarisSehir = "";
    /**
     * Preferences file named after the package in private mode. The push-ID callback and
     * populateList both write through mPrefsEditor.
     */
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;


    /**
     * Id passed to showDialog; onCreateDialog maps it to the date slider and returns null for any
     * other id.
     */
    static final int DEFAULTDATESELECTOR_ID = 0;
    private Spinner drop_down_list_Kalkis;
    private Spinner drop_down_list_Varis;
    Button dateButton;
    TextView dateGunText;

    /**
     * Date in dd-MM-yyyy order. It is passed to the trip page under "Tarih", while Tarih itself
     * goes into the request body.
     */
    String dateTarih;
    /**
     * Departure names after SnipperFill. Index 0 is overwritten with "Seçiniz.", so it holds the
     * placeholder rather than a city.
     */
    String[] kalkisSehir;
    /**
     * Arrival names, indexed by the arrival spinner position. Index 0 holds the "Seçiniz."
     * placeholder, as in kalkisSehir.
     */
    String[] varisSehir;
    /**
     * Sent as the IlceleriGoster element in both the Kalkis and Varis request bodies.
     */
    String IlceleriGoster = "1";
    /**
     * Refreshed from mainData.islemTipi("Satis") again just before each search request.
     */
    String IslemTipi = mainData.islemTipi("Satis");
    /**
     * Both are set from string resources in onCreate, after the connectivity check passes.
     */
    public static String MusteriUrl;
    public static String FirmaNo;
    public static String FirmaAdi = "";
    /**
     * Company flags start with these defaults, and FirmaSehir() replaces each one from the
     * response or resets it to its own default.
     */
    public static String TcDogrulama = "0";
    public static String WsKullanici = "";
    public static String WsSifre = "";
    public static String BayanSonKoltukSayi = "0";
    public static String RezAktif = "";
    public static String YolcularCinsiyetBaySeciliGelsin = "1";
    /**
     * Parsed by FirmaSehir() with a default of "1" when the element is missing or cannot be split.
     */
    String IlceleriGosterAktif = "1"; //Firma Bilgileri çekildikten sonra aktif edilir.
    /**
     * Name of the selected departure, set in KalkisTimer. It starts as "", and the search button
     * compares it with "Seçiniz.".
     */
    String Kalis = "";
    /**
     * Name of the selected arrival, updated by the arrival listener and exchanged with Kalis by
     * the swap button.
     */
    String Varis = "";
    String takasVaris = null; //Değiştir butonundan sonra varış listesi yenilenince seçilecek şehir.
    public static String BiletIptalAktif = "0";
    /**
     * Passenger count sent in the search body and passed to the trip page as a string.
     */
    Integer YolcuSayisi = 1;
    public static String UyelikAktif = "0";
    public static String MusteriKartAktif = "0";
    public static String UyeGirisiTcAktif = "0";
    public static String UyeGirisiEPostaAktif = "0";
    public static String UyeGirisiUyeKartAktif = "0";
    public static String CokluFirmaCalissin = "0";
    public static String FirmaMenu = "";
    public static String Aktif3DSecure = "0";
    public static String Zorunlu3DSecure = "0";
    public static String YolcuSigortaAktifMi = "1";
    /**
     * Both adapters are rebuilt on every fill. The swap button looks names up through getPosition,
     * which returns -1 for a name not in the list.
     */
    ArrayAdapter<String> adapterVariss;
    ArrayAdapter<String> adapterKalkis;
    /**
     * Index into kalkisSehir. The departure listener stores the spinner position here before
     * KalkisTimer reads it.
     */
    Integer KalkisSeciliSehir = 0;
    String Tarih; //Sefer sorgusunda kullanılan yyyy-MM-dd biçimindeki tarih.
    /**
     * Date currently shown. gunDegistir moves it in place, and onDateSet replaces it with the
     * slider's Calendar.
     */
    Calendar islemTarih = Calendar.getInstance();

    /*Bilgilendirme penceresi*/
    public static Integer pageWidth = 720;
    /**
     * pageAltMenu and pageAltMenuWith are replaced by the bottom menu button's measured size in
     * onWindowFocusChanged.
     */
    public static Integer pageHeight = 1280;
    public static Integer pageAltMenu = 107;
    public static Integer pageAltMenuWith = 160;
    /*Bilgilendirme penceresi*/
    int verCode;

    /**
     * A Handler built with no Looper argument binds to the thread that creates it, here the main
     * thread during construction. handleMessage therefore runs kalkisFill on the UI thread, which
     * that method needs because it touches views. Exceptions from the whole load are only printed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                kalkisFill();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Once true, SnipperFill shows no further error alerts. The shown code never resets it, so the
     * alert appears at most once per activity instance.
     */
    Boolean baglantiHatasi = false;

    /**
     * Callback used when a new date is set.
     */
    private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
        @SuppressLint("DefaultLocale")
        public void onDateSet(DateSlider view, Calendar selectedDate) {
            // The slider's Calendar object itself becomes islemTarih, so later day steps in
            // gunDegistir move from the picked date.
            islemTarih = selectedDate;
            // Builds yyyy-MM-dd for the request. %tm is already two digits, but %te is not padded,
            // so for day 7 it gives "7" and "0" is prepended to reach "07".
            Tarih = String.format("%tY-", selectedDate);
            Tarih += String.format("%tm-", selectedDate);
            if (Integer.parseInt(String.format("%te", selectedDate)) < 10) {
                Tarih += "0" + String.format("%te", selectedDate);
            } else {
                Tarih += String.format("%te", selectedDate);
            }

            // The inner format calls already substitute the day and month, for example "07-" and
            // "03-". Only "%tY" is left for the outer call, so the result reads dd-MM-yyyy.
            dateTarih = String.format(String.format("%td-", selectedDate) + String.format("%tm-", selectedDate) + "%tY", selectedDate);

            // The button shows the day, the full month name and the year, and the text below it
            // shows the weekday name, both in the default locale.
            dateButton.setText(String.format("%te %tB  %tY", selectedDate.getTime(), selectedDate.getTime(), selectedDate.getTime()));
            dateGunText.setText(String.format("%tA", selectedDate.getTime()));
        }
    };

    /**
     * Returns the text of the element's first child, or "?" when that child is not character data.
     * onCreate treats "?" as "no value". A missing tag makes item(0) null, so the call throws
     * inside populateList, whose catch absorbs it.
     */
    public static String getCharacterDataFromElement(Element e) {
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "?";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens a confirmation dialog instead of leaving at once. The method returns
        // false for every key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("Uygulamadan çıkmak istiyor musunuz ?");

            builder.setPositiveButton("Ok", null);
            builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });

            // A later setPositiveButton replaces the "Ok" button set above, so the dialog offers
            // "Evet" and "Hayır". "Evet" sends the task to the background and finishes every
            // activity in this affinity.
            builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Ara.this.moveTaskToBack(true);
                    finishAffinity();
                }
            });
            builder.show();
        }
        return false;
    }

    /**
     * Results of the two update alerts started from onCreate. 156 is the optional update and opens
     * the store only when the user confirmed with RESULT_OK. 155 is the mandatory update: it opens
     * the store whatever the result and then closes the app.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*requestCode: istek kodu,
        resultCode: sonuç,
        data: intent verisi
        Güncelleme uyarısı gönderirken kullanılan istek kodları 155 ve 156, sonuç ise; -1 veya 0.*/
        super.onActivityResult(requestCode, resultCode, data);
        final String appPackageName = this.getPackageName();
        switch (requestCode) {
            case 156:
                if (resultCode == RESULT_OK) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
                break;
            case 155:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                finishAffinity();

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thema);
        // Without an active connection only the alert activity starts. None of the setup below
        // runs, so no listeners are attached and no lists are loaded.
        if (!isConn()) { /*Eğer bağlantı sağlanamazsa*/
            Intent si = new Intent(Ara.this, AlertDialogActivity.class);
            si.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
            si.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı "
                    + "\nKontrol Ediniz.");
            startActivity(si);

        } else {
            FirmaNo = getResources().getString(R.string.FirmaNo);
            MusteriUrl = getResources().getString(R.string.FirmaURL);
            drop_down_list_Kalkis = new Spinner(this);
            drop_down_list_Varis = new Spinner(this);
            dateButton = new Button(this);
            dateButton = (Button) findViewById(R.id.defaultDateSelectButton);
            dateGunText = (TextView) findViewById(R.id.gunText);

            // The dark-themed dialog is created once here and reused by the departure listener.
            dialogg = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
            drop_down_list_Kalkis = (Spinner) findViewById(R.id.spinner1);
            drop_down_list_Varis = (Spinner) findViewById(R.id.spinner2);

            mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();

            // The callback receives the push user id. It acts only on the first launch, when
            // firstCheck is 0, and only when the id is non-empty. It sends the phone number, the
            // first favourite name, the firm number, the id, the "Android" platform, the
            // authorization ID and the app ID to the notification URL.
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(String userId, String pushToken) {
                    Log.d("debug", "UserID6:" + userId);
                    if (mSharedPrefs.getInt("firstCheck", 0) == 0 && !userId.equals("")) { //Uygulama kurulduktan ilk defa açılıyorsa
                        new PostDataUserTable();
                        if (!mSharedPrefs.getString("CepTel", "").equals("")) { //Ceptel boş değilse
                            String wscep = mSharedPrefs.getString("CepTel", "");
                            // Keeps the last ten characters, so a 12-character number loses its
                            // first two.
                            if (wscep.length() > 10) {
                                wscep = wscep.substring(wscep.length() - 10);
                            }

                            String wsTel = wscep;
                            String usName = mSharedPrefs.getString("AdiFavori1", "");
                            String wsfirmaNo = getResources().getString(R.string.FirmaNo);
                            String auId = getResources().getString(R.string.authorizationID);
                            String appId = getResources().getString(R.string.AppID);
                            Log.d("puppet", PostDataUserTable.postdata(getResources().getString(R.string.BildirimURL), wsTel, usName, wsfirmaNo, userId, "Android", auId, appId));
                            Log.d("puppet", "BildirimID gönderildi : " + userId);
                        } else
                            Log.d("puppet", "BildirimID gönderilecekti ama ceptel boş, userID: " + userId);

                        // The flag is set even when no phone number was stored, so later launches
                        // do not try to send the id again.
                        mPrefsEditor.putInt("firstCheck", 1).apply();

                    }

                }
            });

            /*Versiyonu denetlemek amacıyla versiyon WebSerivisi kullanılıyor.*/
            PostDataVersion ptVer = new PostDataVersion();
            // Asks the version service for this firm's record. A non-empty reply is parsed by
            // populateList, which fills currentAppVersion, minimumAppVersion and mailP.
            String VersionXML = ptVer.postdata("https://service.example/FirmaBildirim/webservice1.asmx", getResources().getString(R.string.FirmaNo));
            Log.d("puppet", "ptVer Veri: " + VersionXML);

            if (!VersionXML.equals("")) { //Boş dönmediyse versiyon bilgisi ayrıştırılır.
                populateList(VersionXML);
            }
            try {
                // versionCode of the installed package; it stays 0 if the lookup fails.
                verCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Log.d("puppet", "currVer " + currentAppVersion + " minVer " + minimumAppVersion + " versionCode " + verCode + " mailP " + mailP);
            /*Versiyonu kontrol wsVersiton uygulama başlarken versiyonu yalnızca 1 kere denetliyoruz. (verControl=0) */
            main obj = new main();
            // The check runs only while obj.verControl is 0 and sets it to 1 afterwards.
            if (obj.verControl == 0) {
                // Both values must have been parsed and must not be the "?" marker from
                // getCharacterDataFromElement. Otherwise no update prompt appears.
                if (minimumAppVersion != null & currentAppVersion != null && !minimumAppVersion.equals("?") && !currentAppVersion.equals("?")) {
                    // With MinVersiyon 12 and verCode 10, the mandatory alert (155) starts and the
                    // return skips the rest of onCreate. With MinVersiyon 9, GuncelVersiyon 12 and
                    // verCode 10, only the optional alert (156) starts and setup continues.
                    if (Integer.parseInt(minimumAppVersion) > verCode) {//Eğer uygulamanın versiyonu Minimum Versiyon değerinden küçükse uyarıdan sonra Market açılsın.
                        Intent gecerliVersiyonGuncelle = new Intent(Ara.this, AlertDialogActivity.class);
                        gecerliVersiyonGuncelle.putExtra("hataMesaj", "Uygulamada işlem yapabilmeniz için son versiyona güncellemeniz gerekmektedir.");
                        startActivityForResult(gecerliVersiyonGuncelle, 155);
                        return;
                    } else if (Integer.parseInt(currentAppVersion) > verCode) {//Eğer versionCode currentAppVersion'dan küçükse ve kullanıcı Tamama basarsa market açılsın.
                        Intent gunceleme = new Intent(Ara.this, AlertDialogActivity.class);
                        gunceleme.putExtra("hataMesaj", "Uygulamanızın yeni özelliklerini kullanabilmeniz için güncellemek ister misiniz?");
                        startActivityForResult(gunceleme, 156);
                    }
                }
                obj.verControl = 1;
            }
            ImageView logo_icerik2 = new ImageView(this);
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + FirmaNo + "b2.jpg").into(logo_icerik2);
            ImageView logo_icerik1 = new ImageView(this);
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + FirmaNo + "b1.jpg").into(logo_icerik1);
            ImageView bannerImage = (ImageView) findViewById(R.id.imageBanner);
            // The banner is loaded asynchronously from the logo URL plus the firm number and
            // "b1.jpg", and resized to 1080x256.
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + FirmaNo + "b1.jpg").resize(1080, 256).into(bannerImage);

            // Each Bundle holds one key and is merged into SeferSayfa with putExtras, so all six
            // keys end up on the same Intent.
            Bundle seferlerSayfaBundle = new Bundle();
            Bundle seferlerSayfaBundleTarih = new Bundle();
            Bundle seferlerSayfaBundleKalkis = new Bundle();
            Bundle seferlerSayfaBundleVaris = new Bundle();
            Bundle seferlerSayfaBundleislemTipi = new Bundle();
            Bundle seferlerSayfaBundleyolcuSayisi = new Bundle();

            // These target screens by action name, and the same Intent objects are reused on every
            // click.
            Intent SeferSayfa = new Intent("com.melletor.gularas.SEFERSAYFA");
            Intent BiletlerimSayfa = new Intent("com.melletor.gularas.BILETSAYFA");
            Intent UyelikSayfasi = new Intent("com.melletor.gularas.UYELIKSAYFA");
            Intent DahaFazlaSayfa = new Intent("com.melletor.gularas.DAHAFAZLA");
            Calendar dateToday = Calendar.getInstance();

            // Starts both date strings at today; the split parts of yyyy-MM-dd are reordered to
            // dd-MM-yyyy.
            Tarih = new SimpleDateFormat("yyyy-MM-dd").format(dateToday.getTime());
            String[] TARIH = Tarih.split("-");
            dateTarih = TARIH[2] + "-" + TARIH[1] + "-" + TARIH[0];

            dateButton.setText(String.format("%te %tB  %tY", dateToday.getTime(), dateToday.getTime(), dateToday.getTime()));
            dateGunText.setText(String.format("%tA", dateToday.getTime()));

            // A departure choice disables both spinners until varisFill turns them back on, and
            // stores the position. A short-lived thread waits 100 ms and then posts KalkisTimer to
            // the UI thread through timerKalkis.
            drop_down_list_Kalkis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    if (!dialogg.isShowing()) {
                        dialogg.setMessage("Yükleniyor...");
                        dialogg.show();
                    }
                    drop_down_list_Kalkis.setClickable(false);
                    drop_down_list_Varis.setClickable(false);
                    KalkisSeciliSehir = position;

                    new Thread() {
                        public void run() {
                            try {
                                sleep(100);
                            } catch (Exception e) {
                            }
                            timerKalkis();
                        }
                    }.start();
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // The position indexes varisSehir, which is the same array the current arrival adapter
            // was built from.
            drop_down_list_Varis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Varis = varisSehir[position];
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Previous and next day both go through gunDegistir, which refuses to step back past
            // today.
            LinearLayout gunOnceki = (LinearLayout) findViewById(R.id.oncekigunButton);
            gunOnceki.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gunDegistir(-1);
                }
            });
            LinearLayout gunSonraki = (LinearLayout) findViewById(R.id.sonrakigunButton);
            gunSonraki.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gunDegistir(1);
                }
            });
            Button biletal = (Button) findViewById(R.id.biletal);
            biletal.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Index 0 of each list holds "Seçiniz.", so selecting it blocks the search
                    // with an alert.
                    if (Kalis.equals("Seçiniz.")) {
                        Intent si = new Intent(Ara.this, AlertDialogActivity.class);
                        si.putExtra("hataBaslik", "EKSİK BİLGİ GİRİŞİ");
                        si.putExtra("hataMesaj", "Lütfen kalkış noktası seçiniz.");
                        startActivity(si);
                    } else if (Varis.equals("Seçiniz.")) {
                        Intent si = new Intent(Ara.this, AlertDialogActivity.class);
                        si.putExtra("hataBaslik", "EKSİK BİLGİ GİRİŞİ");
                        si.putExtra("hataMesaj", "Lütfen varış noktası seçiniz.");
                        startActivity(si);
                    } else {
                        // The dialog is dismissed by the worker thread after either the trip page
                        // or the error alert has started.
                        final ProgressDialog dialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
                        dialog.setMessage("Seferler Yükleniyor...");
                        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        Thread updatethread = new Thread() {
                            public void run() {
                                try {
                                    String s = "";
                                    IslemTipi = mainData.islemTipi("Satis");
                                    postData postDataN3 = new postData();
                                    // Builds the Sefer request by joining strings. AraNoktaGelsin
                                    // is 1 and DoluSeferGoster is 0, and the date uses the
                                    // yyyy-MM-dd Tarih.
                                    s = postData.postdata(getResources().getString(R.string.FirmaURL), "<Sefer><KalkisAdi>" + Kalis + "</KalkisAdi><VarisAdi>" + Varis + "</VarisAdi><Tarih>" + Tarih + "</Tarih><AraNoktaGelsin>1</AraNoktaGelsin><IslemTipi>" + IslemTipi + "</IslemTipi><YolcuSayisi>" + YolcuSayisi.toString() + "</YolcuSayisi><DoluSeferGoster>0</DoluSeferGoster></Sefer>");
                                    seferlerSayfaBundle.putString("seferler", s);

                                    seferlerSayfaBundleVaris.putString("Varis", Varis);
                                    seferlerSayfaBundleKalkis.putString("Kalkis", Kalis);
                                    seferlerSayfaBundleTarih.putString("Tarih", dateTarih);
                                    seferlerSayfaBundleislemTipi.putString("islemTipi", IslemTipi);
                                    seferlerSayfaBundleyolcuSayisi.putString("yolcuSayisi", YolcuSayisi.toString());

                                    // The keys are distinct, so the order of these merges does not
                                    // change the result.
                                    SeferSayfa.putExtras(seferlerSayfaBundleyolcuSayisi);
                                    SeferSayfa.putExtras(seferlerSayfaBundleislemTipi);
                                    SeferSayfa.putExtras(seferlerSayfaBundleTarih);
                                    SeferSayfa.putExtras(seferlerSayfaBundle);
                                    SeferSayfa.putExtras(seferlerSayfaBundleKalkis);
                                    SeferSayfa.putExtras(seferlerSayfaBundleVaris);
                                    startActivity(SeferSayfa);
                                } catch (Exception e) {
                                    Intent si = new Intent(Ara.this, AlertDialogActivity.class);
                                    si.putExtra("hataBaslik", "HATA OLUŞTU");
                                    si.putExtra("hataMesaj", "Bir hata oluştu, lütfen internet bağlantınızı kontrol ederek daha sonra tekrar deneyiniz.");
                                    startActivity(si);
                                }
                                dialog.dismiss();
                            }
                        };
                        updatethread.start();
                    }
                }
            });

            final Button biletlerim = (Button) findViewById(R.id.button2);
            final Button uyelik = (Button) findViewById(R.id.button3);
            final Button anaSayfa = (Button) findViewById(R.id.button1);
            final Button digerleri = (Button) findViewById(R.id.button4);

            // button1 stands for this screen in the bottom menu and gets the selected background.
            anaSayfa.setBackgroundResource(R.drawable.ara_secili);

            biletlerim.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Shows a short progress dialog through arkaPlanIsleri, then opens the tickets
                    // screen.
                    new arkaPlanIsleri().execute();
                    startActivity(BiletlerimSayfa);
                }
            });
            uyelik.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    new arkaPlanIsleri().execute();
                    // The membership screen receives "GirisIslem" = "Giris" in its extras.
                    Bundle UyelikGiris = new Bundle();
                    UyelikGiris.putString("GirisIslem", "Giris");
                    UyelikSayfasi.putExtras(UyelikGiris);
                    startActivity(UyelikSayfasi);
                }
            });

            digerleri.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    new arkaPlanIsleri().execute();
                    startActivity(DahaFazlaSayfa);
                }
            });

            // Recomputes dateTarih from Tarih before opening the slider. showDialog builds the
            // dialog through onCreateDialog the first time and reuses it afterwards.
            dateButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String[] TARIH = Tarih.split("-");
                    dateTarih = TARIH[2] + "-" + TARIH[1] + "-" + TARIH[0];
                    showDialog(DEFAULTDATESELECTOR_ID);
                }
            });

            // Swaps the two names. If the new departure is in the list and differs from the
            // current selection, the departure listener will rebuild the arrival list and reset
            // its selection. In that case takasVaris keeps the wanted arrival for varisFill to
            // apply. For example, with A→B and B at a different position, takasVaris becomes A. If
            // the departure does not change, the arrival is set directly on the next lines.
            Button degistirButonu = (Button) findViewById(R.id.degistirButton);
            degistirButonu.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String temp = Varis;
                    Varis = Kalis;
                    Kalis = temp;
                    int yeniKalkis = adapterKalkis.getPosition(Kalis);
                    takasVaris = (yeniKalkis >= 0 && yeniKalkis != drop_down_list_Kalkis.getSelectedItemPosition()) ? Varis : null;
                    drop_down_list_Kalkis.setSelection(adapterKalkis.getPosition(Kalis));
                    drop_down_list_Varis.setSelection(adapterVariss.getPosition(Varis));
                }
            });

            // Covers the first load. After 500 ms the worker thread sends message 0 so that
            // kalkisFill runs on the UI thread, then dismisses this dialog. kalkisFill shows its
            // own dialog meanwhile.
            final ProgressDialog progress = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
            progress.setMessage("Yükleniyor...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCanceledOnTouchOutside(false);
            progress.show();
            new Thread() {
                public void run() {
                    try {
                        sleep(500);
                    } catch (Exception e) {
                    }
                    handler.sendEmptyMessage(0);
                    progress.dismiss();
                }
            }.start();

        }
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public boolean isConn() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        boolean isConnected = connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isConnected();

        return isConnected;
    }

    /**
     * The slider opens on today and allows today up to ten years ahead, because startMonthCal
     * serves as both the initial and the minimum date.
     */
    protected Dialog onCreateDialog(int id) {
        Calendar startMonthCal = Calendar.getInstance();
        Calendar maxMonthCal = Calendar.getInstance();
        maxMonthCal.add(Calendar.YEAR, 10);
        Dialog dialog = null;
        switch (id) {
            case DEFAULTDATESELECTOR_ID:
                dialog = new DefaultDateSlider(this, mDateSetListener, startMonthCal, startMonthCal, maxMonthCal);
        }
        return dialog;
    }

    /**
     * Called from a worker thread; runOnUiThread moves the view work to the UI thread.
     */
    private void timerKalkis() {
        runOnUiThread(KalkisTimer);
    }

    /**
     * Fetches the arrivals for kalkisSehir[KalkisSeciliSehir] into varisSehir, records the name in
     * Kalis, and calls varisFill. varisFill sends its own Varis request and replaces varisSehir
     * again. Only Resources.NotFoundException is caught here.
     */
    private Runnable KalkisTimer = new Runnable() {
        public void run() {

            final ProgressDialog dialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
            dialog.setMessage("Yükleniyor...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            postData postDataN6 = new postData();
            String varisSehirDegerleriString = ""; //KAlkış şehrine göre çekilen varış şehirlerinin listesi o yüzden string.

            try {
                varisSehirDegerleriString = postData.postdata(getResources().getString(R.string.FirmaURL), "<Varis><IlceleriGoster>" + IlceleriGoster + "</IlceleriGoster><KalkisAdi>" + kalkisSehir[KalkisSeciliSehir] + "</KalkisAdi></Varis>");
                varisSehir = SnipperFill(varisSehirDegerleriString.split("<Varis_Yeri>"));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            Kalis = kalkisSehir[KalkisSeciliSehir];
            varisFill(kalkisSehir[KalkisSeciliSehir]);

            dialog.dismiss();
        }
    };

    /**
     * Fetches the company parameters and reads each value by splitting the raw reply at the
     * opening tag, then at the closing tag. For "<RezAktif>0</RezAktif>", the first split leaves
     * "0</RezAktif>…" at index 1 and the second leaves "0". Each flag falls back to its own
     * default when its name is absent or the split fails.
     */
    public void FirmaSehir() {
        final ProgressDialog dialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
        dialog.setMessage("Seferler Yükleniyor...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        String s = "";

        try {
            postData postDataN7 = new postData();
            s = postData.postdata(getResources().getString(R.string.FirmaURL).toString(), "<FirmaParametre></FirmaParametre>");
            dialog.dismiss();
            // When the element is absent, FirmaSehir keeps its previous value.
            if (!(s.indexOf("</FirmaSehir>") == -1)) //Eğer FirmaSehir kısmı yoksa atlıyoruz.
            {
                String[] momXML2 = s.split("<FirmaSehir>");
                momXML2 = momXML2[1].split("</FirmaSehir>");
                FirmaSehir = momXML2[0];
            }
        } catch (Exception e) {
            // If the request throws, s stays "". Every presence check below then fails and each
            // flag takes its default.
            dialog.dismiss();
            e.printStackTrace();
        }
        if (s.indexOf("TcKimlikDogrulama") == -1) {
            TcDogrulama = "0";

        } else {
            try {
                String[] momXML2 = s.split("<TcKimlikDogrulama>");
                momXML2 = momXML2[1].split("</TcKimlikDogrulama>");
                TcDogrulama = momXML2[0];
            } catch (Exception e) {
                TcDogrulama = "0";
            }
        }

        if (s.indexOf("Zorunlu3DSecure") == -1) {
            Zorunlu3DSecure = "0";
        } else {
            try {
                String[] momXML2 = s.split("<Zorunlu3DSecure>");
                momXML2 = momXML2[1].split("</Zorunlu3DSecure>");
                Zorunlu3DSecure = momXML2[0];
            } catch (Exception e) {
                Zorunlu3DSecure = "0";
            }
        }

        if (s.indexOf("Aktif3DSecure") == -1) {
            Aktif3DSecure = "0";
        } else {
            try {
                String[] momXML2 = s.split("<Aktif3DSecure>");
                momXML2 = momXML2[1].split("</Aktif3DSecure>");
                Aktif3DSecure = momXML2[0];
            } catch (Exception e) {
                Aktif3DSecure = "0";
            }
        }

        WsKullanici = "WS_KULLANICI_PLACEHOLDER";
        WsSifre = "WS_SIFRE_PLACEHOLDER";

        // Without this element the split yields one piece, so BayanSonKoltukSayi keeps its
        // previous value ("0" at first).
        String[] momXML2 = s.split("<BayanSonKoltukSayi>");
        if (momXML2.length > 1) {
            momXML2 = momXML2[1].split("</BayanSonKoltukSayi>");
            BayanSonKoltukSayi = momXML2[0];
        }

        if (s.indexOf("RezAktif") == -1) {
            // Reservation defaults to enabled, unlike most flags here, which default to "0".
            RezAktif = "1";
        } else {
            try {
                momXML2 = s.split("<RezAktif>");
                momXML2 = momXML2[1].split("</RezAktif>");
                RezAktif = momXML2[0];
            } catch (Exception e) {
                RezAktif = "1";
            }
        }

        if (s.indexOf("YolcularCinsiyetBaySeciliGelsin") == -1) {
            YolcularCinsiyetBaySeciliGelsin = "1";
        } else {
            // This block has no try, so an exception here leaves FirmaSehir() and reaches the
            // handler's catch through kalkisFill.
            momXML2 = s.split("<YolcularCinsiyetBaySeciliGelsin>");
            momXML2 = momXML2[1].split("</YolcularCinsiyetBaySeciliGelsin>");
            YolcularCinsiyetBaySeciliGelsin = momXML2[0];
        }

        if (s.indexOf("K_BiletIptalAktif") == -1) {
            // Ticket cancellation defaults to "1" here, although the field starts as "0".
            BiletIptalAktif = "1";
        } else {
            try {
                momXML2 = s.split("<K_BiletIptalAktif>");
                momXML2 = momXML2[1].split("</K_BiletIptalAktif>");
                BiletIptalAktif = momXML2[0];
            } catch (Exception e) {
                BiletIptalAktif = "1";
            }
        }

        if (s.indexOf("FirmaAdi") == -1) {
            // Fallback company name used when the response has no FirmaAdi.
            FirmaAdi = "Taşıyıcı Firma";
        } else {
            momXML2 = s.split("<FirmaAdi>");
            momXML2 = momXML2[1].split("</FirmaAdi>");
            FirmaAdi = momXML2[0];
        }

        if (s.indexOf("UyelikAktif") == -1) {
            UyelikAktif = "0";
        } else {
            try {
                momXML2 = s.split("<UyelikAktif>");
                momXML2 = momXML2[1].split("</UyelikAktif>");
                UyelikAktif = momXML2[0];
            } catch (Exception e) {
                UyelikAktif = "0";
            }
        }

        // Runs on the UI thread through kalkisFill. It hides the membership button when membership
        // is off; the shown code never makes it visible again.
        if (UyelikAktif.equals("0")) {
            Button uye_buton = (Button) findViewById(R.id.button3);
            uye_buton.setVisibility(View.GONE);
        }

        if (s.indexOf("MusteriKartAktif") == -1) {
            MusteriKartAktif = "0";
        } else {
            try {
                momXML2 = s.split("<MusteriKartAktif>");
                momXML2 = momXML2[1].split("</MusteriKartAktif>");
                MusteriKartAktif = momXML2[0];
            } catch (Exception e) {
                MusteriKartAktif = "0";
            }
        }

        if (s.indexOf("UyeGirisiTcAktif") == -1) {
            UyeGirisiTcAktif = "0";
        } else {
            try {
                momXML2 = s.split("<UyeGirisiTcAktif>");
                momXML2 = momXML2[1].split("</UyeGirisiTcAktif>");
                UyeGirisiTcAktif = momXML2[0];
            } catch (Exception e) {
                UyeGirisiTcAktif = "0";
            }
        }

        if (s.indexOf("UyeGirisiEPostaAktif") == -1) {
            UyeGirisiEPostaAktif = "0";
        } else {
            try {
                momXML2 = s.split("<UyeGirisiEPostaAktif>");
                momXML2 = momXML2[1].split("</UyeGirisiEPostaAktif>");
                UyeGirisiEPostaAktif = momXML2[0];
            } catch (Exception e) {
                UyeGirisiEPostaAktif = "0";
            }
        }

        if (s.indexOf("UyeGirisiUyeKartAktif") == -1) {
            UyeGirisiUyeKartAktif = "0";
        } else {
            try {
                momXML2 = s.split("<UyeGirisiUyeKartAktif>");
                momXML2 = momXML2[1].split("</UyeGirisiUyeKartAktif>");
                UyeGirisiUyeKartAktif = momXML2[0];
            } catch (Exception e) {
                UyeGirisiUyeKartAktif = "0";
            }
        }

        if (s.indexOf("CokluFirmaCalissin") == -1) {
            CokluFirmaCalissin = "0";
        } else {
            try {
                momXML2 = s.split("<CokluFirmaCalissin>");
                momXML2 = momXML2[1].split("</CokluFirmaCalissin>");
                CokluFirmaCalissin = momXML2[0];
            } catch (Exception e) {
                CokluFirmaCalissin = "0";
            }
        }

        if (s.indexOf("FirmaMenu") == -1) {
            FirmaMenu = "";
        } else {
            try {
                momXML2 = s.split("<FirmaMenu>");
                momXML2 = momXML2[1].split("</FirmaMenu>");
                FirmaMenu = momXML2[0];
            } catch (Exception e) {
                FirmaMenu = "";
            }
        }

        if (s.indexOf("IlceleriGosterAktif") == -1) {
            IlceleriGosterAktif = "1";
        } else {
            try {
                momXML2 = s.split("<IlceleriGosterAktif>");
                momXML2 = momXML2[1].split("</IlceleriGosterAktif>");
                IlceleriGosterAktif = momXML2[0];
            } catch (Exception e) {
                IlceleriGosterAktif = "1";
            }
        }

        if (s.indexOf("YolcuSigortaAktifMi") == -1) {
            YolcuSigortaAktifMi = "1";
        } else {
            try {
                momXML2 = s.split("<YolcuSigortaAktifMi>");
                momXML2 = momXML2[1].split("</YolcuSigortaAktifMi>");
                YolcuSigortaAktifMi = momXML2[0];
            } catch (Exception e) {
                YolcuSigortaAktifMi = "1";
            }
        }

    }

    /**
     * Sends the same FirmaParametre request again and cuts out FirmaVarisSehir, keeping the
     * previous value when it is absent. Exceptions are not caught here.
     */
    public void FirmaVarisSehir() {
        final ProgressDialog dialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
        dialog.setMessage("Yükleniyor...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        String s = "";

        postData postDataN5 = new postData();
        s = postData.postdata(getResources().getString(R.string.FirmaURL).toString(), "<FirmaParametre></FirmaParametre>");
        dialog.dismiss();
        String[] momXML2 = s.split("<FirmaVarisSehir>");
        if (momXML2.length > 1) //Eğer FirmaVarisSehir varsa
        {
            momXML2 = momXML2[1].split("</FirmaVarisSehir>");
            FirmaVarisSehir = momXML2[0];
        }
    }

    /**
     * Loads the company parameters first, so FirmaSehir is known, then requests the departure
     * list. For "…<Kalkis_Yeri>ANKARA</Kalkis_Yeri><Kalkis_Yeri>IZMIR</…", splitting and
     * SnipperFill give [text before the first tag, "ANKARA", "IZMIR"]. Index 0 then becomes the
     * placeholder.
     */
    public void kalkisFill() {
        final ProgressDialog dialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
        dialog.setMessage("Yükleniyor...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        FirmaSehir();
        String s = "";

        postData postDataN4 = new postData(); //Calls the class where web Post is done to get Kalkis Information
        s = postData.postdata(getResources().getString(R.string.FirmaURL).toString(), "<Kalkis><IlceleriGoster>" + IlceleriGoster + "</IlceleriGoster></Kalkis>");
        String delimiters = "<Kalkis_Yeri>";
        kalkisSehir = SnipperFill(s.split(delimiters));
        // An empty split result, for example a reply made only of the delimiter, restarts the
        // whole fill recursively.
        if (!(kalkisSehir.length < 1)) {
        } else {
            kalkisFill();
        } //Liste boşsa tekrar dene

        if (!kalkisSehir[0].equals("Seçiniz.")) kalkisSehir[0] = "Seçiniz.";
        adapterKalkis = new ArrayAdapter<String>(this, R.layout.colorspinner, kalkisSehir);
        adapterKalkis.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        drop_down_list_Kalkis.setAdapter(adapterKalkis);
        // Preselects the company city. The departure listener reacts to this selection and loads
        // the matching arrivals.
        drop_down_list_Kalkis.setSelection(adapterKalkis.getPosition(FirmaSehir));
        dialog.dismiss();
    }


    /**
     * Rebuilds the arrival list for the given departure and picks a default. If the departure is
     * the company city, it picks FirmaVarisSehir, or "ANKARA" when that is empty. Otherwise it
     * picks the company city. A pending swap target then overrides the default. Finally it
     * re-enables both spinners and closes dialogg.
     */
    public void varisFill(String KalkisAdi) {
        final ProgressDialog dialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
        dialog.setMessage("Yükleniyor...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        FirmaVarisSehir();
        String VarisSehirVerileri = "";

        postData postDataN3 = new postData();
        VarisSehirVerileri = postData.postdata(getResources().getString(R.string.FirmaURL).toString(), "<Varis><IlceleriGoster>" + IlceleriGoster + "</IlceleriGoster><KalkisAdi>" + KalkisAdi + "</KalkisAdi></Varis>");

        dialog.dismiss();

        varisSehir = SnipperFill(VarisSehirVerileri.split("<Varis_Yeri>"));
        if (!(varisSehir.length < 1)) {
        } else {
            // The retry passes Kalis, which KalkisTimer set to the same departure just before
            // calling this method.
            varisFill(Kalis);
        } //Liste boşsa tekrar dene

        if (!varisSehir[0].equals("Seçiniz.")) varisSehir[0] = "Seçiniz.";
        adapterVariss = new ArrayAdapter<String>(this, R.layout.colorspinner, varisSehir);
        adapterVariss.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        drop_down_list_Varis.setAdapter(adapterVariss);

        if (FirmaSehir.equals(kalkisSehir[KalkisSeciliSehir])) {
            if (!FirmaVarisSehir.equals("")) {
                drop_down_list_Varis.setSelection(adapterVariss.getPosition(FirmaVarisSehir));
            } else
                drop_down_list_Varis.setSelection(adapterVariss.getPosition("ANKARA"));
        } else
            drop_down_list_Varis.setSelection(adapterVariss.getPosition(FirmaSehir));

        // Applies the arrival saved by the swap button only if it exists in the new list. The
        // value is cleared in either case, so later reloads are unaffected.
        if (takasVaris != null) {
            int takasPos = adapterVariss.getPosition(takasVaris);
            if (takasPos >= 0) drop_down_list_Varis.setSelection(takasPos);
            takasVaris = null;
        }

        drop_down_list_Kalkis.setClickable(true);
        drop_down_list_Varis.setClickable(true);
        if (dialogg.isShowing()) dialogg.dismiss();
    }


    /**
     * Cuts each element at its first '<' and returns the same, changed array. For example,
     * "ANKARA</Kalkis_Yeri>" becomes "ANKARA" and "<x>" becomes "". When j reaches the length of
     * an element that holds no '<', charAt throws and the catch shows the error alert, at most
     * once while baglantiHatasi is false.
     */
    public String[] SnipperFill(String[] momXML2) {
        for (int i = 0; i < momXML2.length; i++) {

            for (int j = 0; j <= momXML2[i].length(); j++) {
                try {
                    if (momXML2[i].charAt(j) == '<') {
                        momXML2[i] = momXML2[i].substring(0, j);
                        break;
                    }
                } catch (Exception e) {
                    if (!baglantiHatasi) {

                        Intent si = new Intent(Ara.this, AlertDialogActivity.class);
                        si.putExtra("hataBaslik", "HATA OLUŞTU");
                        si.putExtra("hataMesaj", "Bir hata oluştu, lütfen internet bağlantınızı kontrol ederek daha sonra tekrar deneyiniz.");
                        startActivity(si);
                        baglantiHatasi = true;
                    }
                }
            }
        }
        return momXML2;
    }


    /**
     * Button sizes are only known after layout, so the bottom menu button's height and width are
     * copied into the static fields here.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Button bton = (Button) findViewById(R.id.button1);
        pageAltMenu = bton.getHeight();
        pageAltMenuWith = bton.getWidth();
        drop_down_list_Kalkis = (Spinner) findViewById(R.id.spinner1);
    }


    /**
     * Moves islemTarih by a days and refreshes both date strings and the labels. Going back is
     * refused while now is later than islemTarih. On the start date the field was created slightly
     * earlier than now, so compareTo gives 1 and the toast appears. After one step forward,
     * stepping back again is allowed.
     */
    public void gunDegistir(int a) {
        Calendar dateToday = Calendar.getInstance();
        if (a == -1 && dateToday.compareTo(islemTarih) == 1) {
            Toast.makeText(this, "Bu günden önceki tarih seçemezsiniz", Toast.LENGTH_LONG).show();
        } else {
            islemTarih.add(Calendar.DAY_OF_MONTH, a);
            Tarih = String.format("%tY-", islemTarih);
            Tarih += String.format("%tm-", islemTarih);
            if (Integer.parseInt(String.format("%te", islemTarih)) < 10) {
                Tarih += "0" + String.format("%te", islemTarih);
            } else {
                Tarih += String.format("%te", islemTarih);
            }

            // Same two-stage formatting as in onDateSet, giving dd-MM-yyyy.
            dateTarih = String.format(String.format("%td-", islemTarih) + String.format("%tm-", islemTarih) + "%tY", islemTarih);

            dateButton.setText(String.format("%te %tB  %tY", islemTarih.getTime(), islemTarih.getTime(), islemTarih.getTime()));
            dateGunText.setText(String.format("%tA", islemTarih.getTime()));
        }
    }

    /**
     * Shows a spinner dialog in onPreExecute and dismisses it in onPostExecute, with an empty
     * background step in between. It must be executed from the UI thread, and a new instance is
     * needed for each run.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        final ProgressDialog progressDialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);

        protected Void doInBackground(Void... arg0) {

            return null;
        }

        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Yükleniyor...");
            progressDialog.show();
        }
    }

    /**
     * Parses the version reply with DOCTYPE declarations refused where the parser supports that
     * and entity expansion off. For each Versiyon element it reads GuncelVersiyon, MinVersiyon and
     * firmaintmail. If several are present, the last one's values stay. Any exception is only
     * logged and leaves the fields as they were, null on first use, which makes onCreate skip the
     * version check.
     */
    private void populateList(String xmlData) {
        try {

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Dış varlıkların çözülmesini engelle; özellik desteklenmiyorsa varsayılanla devam edilir.
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = null;
            InputSource inputSource = new InputSource();
            inputSource.setCharacterStream(new StringReader(xmlData));

            doc = builder.parse(inputSource);

            NodeList netData = doc.getElementsByTagName("Versiyon");

            for (int i = 0; i < netData.getLength(); i++) {

                Element e = (Element) netData.item(i);
                NodeList serverNode = e.getElementsByTagName("GuncelVersiyon");
                Element serverNodeElement = (Element) serverNode.item(0);
                currentAppVersion = getCharacterDataFromElement(serverNodeElement);

                NodeList net_Status = e.getElementsByTagName("MinVersiyon");
                Element net_StatusElement = (Element) net_Status.item(0);
                minimumAppVersion = getCharacterDataFromElement(net_StatusElement);

                NodeList net_mailP = e.getElementsByTagName("firmaintmail");
                Element net_mailPElement = (Element) net_mailP.item(0);
                mailP = getCharacterDataFromElement(net_mailPElement);
                // commit writes the preference synchronously, once for each Versiyon element.
                mPrefsEditor.putString("mailP", mailP).commit();
            }
        } catch (Exception e) {
            Log.d("puppet", " catch " + e.toString());
        }
    }

}
