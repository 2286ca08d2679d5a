/*
 * Runs a search screen. On start it checks connectivity, registers a push ID once, and compares
 * the installed version code with version numbers from a server reply. It then fills two spinners
 * from XML replies of the server at R.string.FirmaURL. The startup worker thread posts to handler,
 * which runs kalkisFill; setting the first spinner's selection fires its listener, which runs
 * KalkisTimer and then varisFill, so the second list always follows the first. Kalis, Varis, Tarih
 * and dateTarih hold the current choices, and the search button posts them as a <Sefer> request on
 * a worker thread before starting the result activity with the reply.
 */
package com.melletor.csr;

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
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

/**
 * The public static fields outlive this activity instance and can be read from any class. Most
 * start as "0", "1" or "" and are replaced by FirmaSehir() once the <FirmaParametre> reply
 * arrives.
 */
@SuppressWarnings("deprecation")
public class Ara extends Activity {
    /**
     * Id passed to showDialog by the date button and matched in onCreateDialog.
     */
    static final int DEFAULTDATESELECTOR_ID = 0;
    public static String UyeGirisiEPostaAktif = "0";
    public static String UyeGirisiUyeKartAktif = "0";
    public static String UyeGirisiTcAktif = "0";
    public static String CokluFirmaCalissin = "0";
    public static String FirmaMenu = "";
    public static String MusteriKartAktif = "0";
    public static String UyelikAktif = "0";
    public static String FirmaAdi = "";
    public static String BiletIptalAktif = "0";
    public static String FirmaNo;
    public static String BayanSonKoltukSayi = "0";
    /**
     * FirmaSehir() assigns WsKullanici and WsSifre fixed values on every call, whatever the reply
     * holds. The other fields here are taken from tags of the parameters reply, with the initial
     * values serving as defaults.
     */
    public static String WsKullanici = "", WsSifre = "", TcDogrulama = "0", Zorunlu3DSecure = "0", Aktif3DSecure = "0", RezAktif = "", YolcularCinsiyetBaySeciliGelsin = "1";
    public static String YolcuSigortaAktifMi = "1";
    public static String MusteriUrl;
    /**
     * pageAltMenu and pageAltMenuWith keep these defaults until onWindowFocusChanged stores the
     * measured height and width of button1.
     */
    public static Integer pageWidth = 720, pageHeight = 1280, pageAltMenu = 107, pageAltMenuWith = 160;
    /**
     * Sent as the <IlceleriGoster> value in every list request; this class never changes it from
     * "1".
     */
    String IlceleriGoster = "1";
    /**
     * Read from mainData.islemTipi("Satis") when the object is built, and read again just before
     * each search request.
     */
    String IslemTipi = mainData.islemTipi("Satis");
    String FirmaSehir = "", FirmaVarisSehir = "";
    String IlceleriGosterAktif = "1";
    /**
     * Kalis and Varis hold the names chosen in the two spinners. Both equal "Seçiniz." while the
     * placeholder row is chosen, which blocks the search.
     */
    String Kalis = "", Varis = "";
    /**
     * Carries the wanted second-spinner value across the reload that a swap triggers; varisFill
     * applies it and then clears it.
     */
    String bekleyenVaris = null;
    Integer YolcuSayisi = 1;
    /**
     * Index into kalkisSehir of the current first-spinner choice. The spinner's listener writes it
     * before KalkisTimer reads it.
     */
    Integer KalkisSeciliSehir = 0;
    /**
     * Tarih is "yyyy-MM-dd" and goes into requests; dateTarih is "dd-MM-yyyy" and goes to the
     * result activity.
     */
    String Tarih, dateTarih;
    String[] kalkisSehir, varisSehir;
    TextView dateGunText;
    Button dateButton;
    ArrayAdapter<String> adapterKalkis, adapterVariss;
    /**
     * Starts at the instant the activity object is built. gunDegistir compares against it and
     * shifts it, and the date dialog replaces it.
     */
    Calendar islemTarih = Calendar.getInstance();
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;
    int verCode;
    String currentAppVersion;
    String minimumAppVersion;
    private String mailP;
    /**
     * Shown by the first spinner's listener and dismissed at the end of varisFill, so one dialog
     * spans the whole reload chain.
     */
    private ProgressDialog dialogg;
    /**
     * The Handler is created with the activity on the main thread. handleMessage, and with it
     * kalkisFill and its view changes, therefore runs on the UI thread even when the message comes
     * from the startup worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any exception from loading the list is printed and swallowed, which leaves the first
            // spinner without entries.
            try {
                kalkisFill();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Set the first time SnipperFill shows its error activity and never reset, so that error
     * appears at most once per activity instance.
     */
    Boolean baglantiHatasi = false;
    private Spinner drop_down_list_Kalkis, drop_down_list_Varis;
    /**
     * Callback of the date dialog: stores the chosen Calendar and rebuilds both date strings and
     * both labels.
     */
    private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {

        @SuppressLint("DefaultLocale")
        public void onDateSet(DateSlider view, Calendar selectedDate) {
            islemTarih = selectedDate;

            // %tm already has two digits, but %te gives the day without a leading zero, so the day
            // is padded by hand. Day 5 is appended as "05", while day 15 is appended as is.
            Tarih = String.format("%tY-", selectedDate);
            Tarih += String.format("%tm-", selectedDate);
            if (Integer.parseInt(String.format("%te", selectedDate)) < 10) {
                Tarih += "0" + String.format("%te", selectedDate);
            } else {
                Tarih += String.format("%te", selectedDate);
            }
            // The two inner formats produce the padded day and month as literal text, such as
            // "05-03-". The outer format then fills the remaining %tY with the year.
            dateTarih = String.format(String.format("%td-", selectedDate) +
                    String.format("%tm-", selectedDate) +
                    "%tY", selectedDate);
            // Shows the unpadded day, the full month name in the default locale and the year; the
            // second label shows the weekday name.
            dateButton.setText(String.format("%te %tB  %tY",
                    selectedDate.getTime(),
                    selectedDate.getTime(),
                    selectedDate.getTime()));
            dateGunText.setText(String.format("%tA", selectedDate.getTime()));
        }
    };

    /**
     * Returns the text of the element's first child when that child is character data (text or
     * CDATA), otherwise "?". A null element throws NullPointerException, which the catch in
     * populateList absorbs.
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
     * The second setPositiveButton call replaces the "Ok" button, so the dialog offers only "Evet"
     * and "Hayır". "Evet" moves the task to the back and finishes this activity and those below it
     * with the same affinity; "Hayır" only closes the dialog. All keys return false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Uygulamadan çıkmak istiyor musunuz ?");
            builder.setPositiveButton("Ok", null);
            builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    moveTaskToBack(true);
                    finishAffinity();
                }
            });
            builder.show();
        }
        return false;
    }

    /**
     * Receives the result of the update dialogs opened in onCreate. Request 156 is the optional
     * update and opens the store page only when the dialog returns RESULT_OK. Request 155 is the
     * mandatory one: it opens the store page whatever the result and then finishes the task's
     * activities.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final String appPackageName = getPackageName();
        switch (requestCode) {
            case 156:
                if (resultCode == RESULT_OK) {
                    try {
                        // The market: scheme needs an installed store app. When none handles it,
                        // ActivityNotFoundException is thrown and the https page opens in a
                        // browser instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
                break;
            case 155:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                finishAffinity();
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thema);
        // Without an active connection only the error activity starts. Nothing below runs, so no
        // spinners or listeners are set up.
        if (!isConn()) {
            Intent i = new Intent(this, AlertDialogActivity.class);
            i.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
            i.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
            startActivity(i);
        } else {
            // Both fields are static, so they are set from resources here before any code below
            // reads them.
            FirmaNo = getResources().getString(R.string.FirmaNo);
            MusteriUrl = getResources().getString(R.string.FirmaURL);

            drop_down_list_Varis = new Spinner(this);
            drop_down_list_Kalkis = new Spinner(this);
            dateButton = new Button(this);
            dateButton = (Button) findViewById(R.id.defaultDateSelectButton);
            dateGunText = (TextView) findViewById(R.id.gunText);
            dialogg = new ProgressDialog(this, AlertDialog.THEME_HOLO_DARK);
            drop_down_list_Kalkis = (Spinner) findViewById(R.id.spinner1);
            drop_down_list_Varis = (Spinner) findViewById(R.id.spinner2);
            // Preference file named after the package. firstCheck and mailP are written here;
            // CepTel and AdiFavori1 are read from it.
            mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();


            // One Signal
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(final String userId, String registrationId) {
                    Log.d("debug", "UserID6:" + userId);

                    if (mSharedPrefs.getInt("firstCheck", 0) == 0 && !userId.equals("")) {
                        new PostDataUserTable();
                        if (!mSharedPrefs.getString("CepTel", "").equals("")) {

                            String telSon10 = mSharedPrefs.getString("CepTel", "");

                            // Keeps only the last 10 characters: a 12-character value loses its
                            // first two, and shorter values are sent as stored.
                            if (telSon10.length() > 10) {
                                telSon10 = telSon10.substring(telSon10.length() - 10);
                            }
                            String ktname = mSharedPrefs.getString("AdiFavori1", "");

                            String sirket = getResources().getString(R.string.FirmaNo);
                            String satici = getResources().getString(R.string.authorizationID);
                            String uygulamaID = getResources().getString(R.string.AppID);
                            String BildirimURL = getResources().getString(R.string.BildirimURL);

                            // Posted synchronously inside the callback; the reply is only logged.
                            String response = PostDataUserTable.postdata(BildirimURL, telSon10, ktname, sirket, userId, "Android", satici, uygulamaID);
                            Log.d("puppet", response);

                            Log.d("puppet", "BildirimID gönderildi : " + userId);
                        }else{
                            Log.d("puppet", "BildirimID gönderilecekti ama ceptel boş, userID: " + userId);
                        }
                        mPrefsEditor.putInt("firstCheck", 1).apply();
                    }
                }
            });


            //============Versiyon Kontrol==================
            new PostDataVersion();
            // The version reply is fetched synchronously. When it is non-empty, populateList
            // parses it into currentAppVersion, minimumAppVersion and mailP before the comparison
            // below.
            String response = PostDataVersion.postdata("https://api.example/FirmaBildirim/webservice1.asmx",
                    getResources().getString(R.string.FirmaNo));
            Log.d("puppet", "ptVer Veri: " + response);

            if (!response.equals("")) {
                populateList(response);
            }
            try {
                // versionCode of the installed package; it stays 0 if the lookup fails.
                verCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }

            Log.d("puppet", "currVer " + currentAppVersion + " minVer " + minimumAppVersion + " versionCode " + verCode + " mailP " + mailP);

            main m = new main();
            // Runs only while m.verControl is 0. Example: verCode 12 with MinVersiyon 14 opens the
            // mandatory dialog (155) and returns, skipping all setup below and the flag update.
            // MinVersiyon 10 with GuncelVersiyon 13 opens the optional dialog (156), and setup
            // continues. A "?" value makes parseInt throw, which is caught with no dialog.
            if(m.verControl == 0) {
                if (minimumAppVersion != null && currentAppVersion != null) {
                    try {
                    if (Integer.parseInt(minimumAppVersion) > verCode) {
                        Intent i = new Intent(this, AlertDialogActivity.class);
                        i.putExtra("hataMesaj", "Uygulamada işlem yapabilmeniz için son versiyona güncellemeniz gerekmektedir.");
                        startActivityForResult(i, 155);
                        return;
                    } else if (Integer.parseInt(currentAppVersion) > verCode) {
                        Intent i = new Intent(this, AlertDialogActivity.class);
                        i.putExtra("hataMesaj", "Uygulamanızın yeni özelliklerini kullanabilmeniz için güncellemek ister misiniz?");
                        startActivityForResult(i, 156);
                    }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                m.verControl = 1;
            }
            //===============Versiyon Kontrol=================

            final ImageView resim = new ImageView(this);
            // Image URLs are FirmaLogoURL + FirmaNo + a suffix. The banner view gets the b1 image
            // resized to 1080 by 256 pixels.
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + FirmaNo + "b2.jpg").into(resim);

            final ImageView resim2 = new ImageView(this);
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + FirmaNo + "b1.jpg").into(resim2);

            ImageView resimM = (ImageView) findViewById(R.id.imageBanner);
            int width = 1080;
            int height = 256;
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + FirmaNo + "b1.jpg").resize(width, height).into(resimM);

            // Each bundle carries one extra, and putExtras merges its entries into seferSayfasi.
            // The result activity thus receives seferler, Kalkis, Varis, Tarih, islemTipi and
            // yolcuSayisi.
            Bundle pack = new Bundle();
            final Bundle pack2 = new Bundle();
            final Bundle pack3 = new Bundle();
            Bundle pack4 = new Bundle();
            Bundle pack5 = new Bundle();
            Bundle pack6 = new Bundle();
            // These intents are resolved by action name, so the target activities must declare
            // matching intent filters.
            final Intent seferSayfasi = new Intent("com.melletor.csr.SEFERSAYFA");
            final Intent biletlerim = new Intent("com.melletor.csr.BILETSAYFA");
            final Intent uyeSayfa = new Intent("com.melletor.csr.UYELIKSAYFA");
            final Intent dahaFazlaSayfa = new Intent("com.melletor.csr.DAHAFAZLA");

            Calendar cal = Calendar.getInstance();
            // Today's date in both forms: Tarih as "yyyy-MM-dd", and dateTarih built by reversing
            // its three parts.
            Tarih = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
            String[] tarihParcalari = Tarih.split("-");
            dateTarih = tarihParcalari[2] + "-" + tarihParcalari[1] + "-" + tarihParcalari[0];
            dateButton.setText(String.format("%te %tB  %tY",
                    cal.getTime(),
                    cal.getTime(),
                    cal.getTime()));
            dateGunText.setText(String.format("%tA", cal.getTime()));

            // A selection in the first spinner, including one set from code, locks both spinners
            // and shows dialogg. The worker thread waits 100 ms and hands KalkisTimer to the UI
            // thread. The varisFill call there unlocks the spinners and dismisses dialogg.
            drop_down_list_Kalkis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    if (!dialogg.isShowing()) {
                        dialogg.setMessage("Yükleniyor...");
                        dialogg.show();
                    }
                    drop_down_list_Kalkis.setClickable(false);
                    drop_down_list_Varis.setClickable(false);
                    KalkisSeciliSehir = position;
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(100);
                            } catch (Exception e) {
                            }
                            timerKalkis();
                        }
                    }.start();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            drop_down_list_Varis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    // position indexes varisSehir, the array behind adapterVariss, so Varis gets
                    // the shown text.
                    Varis = varisSehir[position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // The previous-day and next-day buttons shift islemTarih by one day through
            // gunDegistir, which refuses to move before the current moment.
            final LinearLayout oncekigun = (LinearLayout) findViewById(R.id.oncekigunButton);
            oncekigun.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    gunDegistir(-1);
                }
            });
            final LinearLayout sonrakigun = (LinearLayout) findViewById(R.id.sonrakigunButton);
            sonrakigun.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    gunDegistir(1);
                }
            });
            final Button islemyap = (Button) findViewById(R.id.biletal);
            islemyap.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Index 0 of both lists is replaced by "Seçiniz.", so these checks catch the
                    // placeholder row.
                    if (Kalis.equals("Seçiniz.")) {
                        Intent i = new Intent(Ara.this, AlertDialogActivity.class);
                        i.putExtra("hataBaslik", "EKSİK BİLGİ GİRİŞİ");
                        i.putExtra("hataMesaj", "Lütfen kalkış noktası seçiniz.");
                        startActivity(i);
                    } else if (Varis.equals("Seçiniz.")) {
                        Intent i = new Intent(Ara.this, AlertDialogActivity.class);
                        i.putExtra("hataBaslik", "EKSİK BİLGİ GİRİŞİ");
                        i.putExtra("hataMesaj", "Lütfen varış noktası seçiniz.");
                        startActivity(i);
                    } else {
                        final ProgressDialog kilit4 = new ProgressDialog(Ara.this, AlertDialog.THEME_HOLO_DARK);
                        kilit4.setMessage("Seferler Yükleniyor...");
                        kilit4.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        kilit4.setCanceledOnTouchOutside(false);
                        kilit4.show();
                        // The request runs off the UI thread. Kalis, Varis, Tarih and YolcuSayisi
                        // are read when the thread runs, and kilit4 is dismissed after either the
                        // result activity or the error activity has been started.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    IslemTipi = mainData.islemTipi("Satis");
                                    new postData();
                                    // Request body: a <Sefer> element with the current choices.
                                    // AraNoktaGelsin is fixed at 1 and DoluSeferGoster at 0.
                                    String seferler = postData.postdata(getResources().getString(R.string.FirmaURL),
                                            "<Sefer>" +
                                                    "<KalkisAdi>" + Kalis + "</KalkisAdi>" +
                                                    "<VarisAdi>" + Varis + "</VarisAdi>" +
                                                    "<Tarih>" + Tarih + "</Tarih>" +
                                                    "<AraNoktaGelsin>1</AraNoktaGelsin>" +
                                                    "<IslemTipi>" + IslemTipi + "</IslemTipi>" +
                                                    "<YolcuSayisi>" + YolcuSayisi.toString() + "</YolcuSayisi>" +
                                                    "<DoluSeferGoster>0</DoluSeferGoster>" +
                                                    "</Sefer>");

                                    pack.putString("seferler", seferler);
                                    pack3.putString("Varis", Varis);
                                    pack2.putString("Kalkis", Kalis);
                                    pack4.putString("Tarih", dateTarih);
                                    pack5.putString("islemTipi", IslemTipi);
                                    pack6.putString("yolcuSayisi", YolcuSayisi.toString());

                                    seferSayfasi.putExtras(pack6);
                                    seferSayfasi.putExtras(pack5);
                                    seferSayfasi.putExtras(pack4);
                                    seferSayfasi.putExtras(pack);
                                    seferSayfasi.putExtras(pack2);
                                    seferSayfasi.putExtras(pack3);
                                    startActivity(seferSayfasi);
                                } catch (Exception e) {
                                    Intent in = new Intent(Ara.this, AlertDialogActivity.class);
                                    in.putExtra("hataBaslik", "HATA OLUŞTU");
                                    in.putExtra("hataMesaj", "Bir hata oluştu, lütfen internet bağlantınızı kontrol ederek daha sonra tekrar deneyiniz.");
                                    startActivity(in);
                                }

                                kilit4.dismiss();
                            }
                        }.start();
                    }
                }
            });
            final Button b1 = (Button) findViewById(R.id.button1);
            // button1 stands for this screen and is drawn with the selected background. The other
            // three buttons open other screens.
            b1.setBackgroundResource(R.drawable.ara_secili);
            final Button b2 = (Button) findViewById(R.id.button2);
            b2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // arkaPlanIsleri shows a spinner dialog and dismisses it once its empty
                    // background step finishes.
                    new arkaPlanIsleri().execute();
                    startActivity(biletlerim);
                }
            });
            final Button b3 = (Button) findViewById(R.id.button3);
            b3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    new arkaPlanIsleri().execute();
                    Bundle pack = new Bundle();
                    pack.putString("GirisIslem", "Giris");
                    uyeSayfa.putExtras(pack);
                    startActivity(uyeSayfa);
                }
            });
            final Button b4 = (Button) findViewById(R.id.button4);
            b4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    new arkaPlanIsleri().execute();
                    startActivity(dahaFazlaSayfa);
                }
            });
            dateButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Rebuilds dateTarih from Tarih before the dialog opens. The pieces [yyyy, MM,
                    // dd] become "dd-MM-yyyy".
                    String[] tarihParcalari = Tarih.split("-");
                    dateTarih = tarihParcalari[2] + "-" + tarihParcalari[1] + "-" + tarihParcalari[0];
                    showDialog(DEFAULTDATESELECTOR_ID);
                }
            });
            final Button degistir = (Button) findViewById(R.id.degistirButton);
            degistir.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Swaps the two names. If the new Kalis sits in the first list at a different
                    // position, setSelection fires the first spinner's listener, and its reload of
                    // the second list would replace the wanted value. That value is therefore kept
                    // in bekleyenVaris for varisFill to apply. When the position is unchanged, no
                    // reload happens and the second spinner is set directly.
                    String gecici;
                    gecici = Varis;
                    Varis = Kalis;
                    Kalis = gecici;
                    if (adapterKalkis.getPosition(Kalis) >= 0 && adapterKalkis.getPosition(Kalis) != drop_down_list_Kalkis.getSelectedItemPosition()) bekleyenVaris = Varis;
                    drop_down_list_Kalkis.setSelection(adapterKalkis.getPosition(Kalis));
                    drop_down_list_Varis.setSelection(adapterVariss.getPosition(Varis));
                }
            });

			/*kalkiş noktaları getiriliyor*/
            final ProgressDialog kilit = new ProgressDialog(this, AlertDialog.THEME_HOLO_DARK);
            kilit.setMessage("Yükleniyor...");
            kilit.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            kilit.setCanceledOnTouchOutside(false);
            kilit.show();
            new Thread() {
                public void run() {
                    try {
                        sleep(500);
                    } catch (Exception e) {
                    }
                    handler.sendEmptyMessage(0);
                    kilit.dismiss();
                }
            }.start();
        }
    }

    //------------------------------------------

    public boolean isConn()    //internet bağlantısı kontrol
    {
        // True only when an active network exists and reports itself connected; false when there
        // is no active network.
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Called from a worker thread; KalkisTimer changes views, so it is posted to the UI thread.
     */
    private void timerKalkis() {
        runOnUiThread(KalkisTimer);
    }

    //**************************************************************************************************************
    //                           APPLICATION DIALOGS
    //**************************************************************************************************************
    protected Dialog onCreateDialog(int id) {
        // maxDate, ten years ahead, is passed as the upper limit. Activity keeps the dialog
        // created for an id and reuses it on later showDialog calls, so these dates are taken when
        // the dialog first opens.
        Calendar selectedDate = Calendar.getInstance();
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.YEAR, 10);

        switch (id) {
            case DEFAULTDATESELECTOR_ID:
                // the same calendar serves as both the selected and the minimum date
                return new DefaultDateSlider(this, mDateSetListener, selectedDate, selectedDate, maxDate);

            default:
                break;
        }
        return null;
    }

    //**************************************************************************************************************

    private Runnable KalkisTimer = new Runnable() {
        public void run() {
            final ProgressDialog kilit = new ProgressDialog(Ara.this, AlertDialog.THEME_HOLO_DARK);
            kilit.setMessage("Yükleniyor...");
            kilit.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            kilit.setCanceledOnTouchOutside(false);
            kilit.show();


            new postData();
            try {
                // Splitting at "<Varis_Yeri>" leaves one piece per entry plus the text before the
                // first tag. SnipperFill then cuts each piece at its first '<'.
                varisSehir = SnipperFill(postData.postdata(getResources().getString(R.string.FirmaURL), "<Varis>" +
                        "<IlceleriGoster>" + IlceleriGoster + "</IlceleriGoster>" +
                        "<KalkisAdi>" + kalkisSehir[KalkisSeciliSehir] + "</KalkisAdi>" + "</Varis>")
                        .split("<Varis_Yeri>"));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            Kalis = kalkisSehir[KalkisSeciliSehir];
            varisFill(kalkisSehir[KalkisSeciliSehir]);
            kilit.dismiss();

        }
    };

    /**
     * Loads the company parameters into fields. Each tag follows one rule: if the tag name is
     * absent from the reply, the default is used; otherwise the field takes the text between the
     * opening and closing tags. In the try-wrapped cases, a malformed tag also falls back to the
     * default. If postdata throws, sonuc stays "" and every such field gets its default.
     */
    public void FirmaSehir() {

        final ProgressDialog kilit = new ProgressDialog(Ara.this, AlertDialog.THEME_HOLO_DARK);
        kilit.setMessage("Seferler Yükleniyor...");
        kilit.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        kilit.setCanceledOnTouchOutside(false);
        kilit.show();
        String sonuc = "";

        try {
            new postData();
            sonuc = postData.postdata(getResources().getString(R.string.FirmaURL).toString(),
                    "<FirmaParametre>" +
                            "</FirmaParametre>");
            kilit.dismiss();
            // FirmaSehir is set only when the closing tag is present. kalkisFill uses it to pick
            // the default first-spinner entry.
            if (sonuc.indexOf("</FirmaSehir>") != -1) FirmaSehir = sonuc.split("<FirmaSehir>")[1].split("</FirmaSehir>")[0];
        } catch (Exception e) {
        }

        if (sonuc.indexOf("TcKimlikDogrulama") == -1) TcDogrulama = "0";
        else {
            try {
                // Example: for "<TcKimlikDogrulama>1</TcKimlikDogrulama>", splitting at the
                // opening tag leaves "1</TcKimlikDogrulama>..." at index 1. Splitting that at the
                // closing tag gives "1".
                TcDogrulama = sonuc.split("<TcKimlikDogrulama>")[1].split("</TcKimlikDogrulama>")[0];
            } catch (Exception e) {
                TcDogrulama = "0";
            }
        }
        if (sonuc.indexOf("Zorunlu3DSecure") == -1) Zorunlu3DSecure = "0";
        else {
            try {
                Zorunlu3DSecure = sonuc.split("<Zorunlu3DSecure>")[1].split("</Zorunlu3DSecure>")[0];
            } catch (Exception e) {
                Zorunlu3DSecure = "0";
            }
        }

        if (sonuc.indexOf("Aktif3DSecure") == -1) Aktif3DSecure = "0";
        else {
            try {
                Aktif3DSecure = sonuc.split("<Aktif3DSecure>")[1].split("</Aktif3DSecure>")[0];
            } catch (Exception e) {
                Aktif3DSecure = "0";
            }
        }

        WsKullanici = "YOUR_WS_USER";
        WsSifre = "YOUR_WS_PASSWORD";

        // Unlike the others, this field keeps its previous value when the tag is missing.
        if (sonuc.indexOf("</BayanSonKoltukSayi>") != -1) BayanSonKoltukSayi = sonuc.split("<BayanSonKoltukSayi>")[1].split("</BayanSonKoltukSayi>")[0];

        // RezAktif, YolcularCinsiyetBaySeciliGelsin, BiletIptalAktif, IlceleriGosterAktif and
        // YolcuSigortaAktifMi default to "1". The on/off flags default to "0", and FirmaMenu
        // defaults to "".
        if (sonuc.indexOf("RezAktif") == -1) RezAktif = "1";
        else {
            try {
                RezAktif = sonuc.split("<RezAktif>")[1].split("</RezAktif>")[0];
            } catch (Exception e) {
                RezAktif = "1";
            }

        }

        if (sonuc.indexOf("YolcularCinsiyetBaySeciliGelsin") == -1) YolcularCinsiyetBaySeciliGelsin = "1";
        else
            YolcularCinsiyetBaySeciliGelsin = sonuc.split("<YolcularCinsiyetBaySeciliGelsin>")[1].split("</YolcularCinsiyetBaySeciliGelsin>")[0];

        if (sonuc.indexOf("K_BiletIptalAktif") == -1) BiletIptalAktif = "1";
        else {
            try {
                BiletIptalAktif = sonuc.split("<K_BiletIptalAktif>")[1].split("</K_BiletIptalAktif>")[0];
            } catch (Exception e) {
                BiletIptalAktif = "1";
            }
        }

        // FirmaAdi defaults to "Taşıyıcı Firma" when the tag name is absent.
        if (sonuc.indexOf("FirmaAdi") == -1) FirmaAdi = "Taşıyıcı Firma";
        else FirmaAdi = sonuc.split("<FirmaAdi>")[1].split("</FirmaAdi>")[0];

        if (sonuc.indexOf("UyelikAktif") == -1) UyelikAktif = "0";
        else {
            try {
                UyelikAktif = sonuc.split("<UyelikAktif>")[1].split("</UyelikAktif>")[0];
            } catch (Exception e) {
                UyelikAktif = "0";
            }
        }

        // button3 is hidden when UyelikAktif is "0". Nothing here makes it visible again if a
        // later reply holds another value.
        if (UyelikAktif.equals("0")) {
            final Button b3 = (Button) findViewById(R.id.button3);
            b3.setVisibility(View.GONE);
        }
        if (sonuc.indexOf("MusteriKartAktif") == -1) MusteriKartAktif = "0";
        else {
            try {
                MusteriKartAktif = sonuc.split("<MusteriKartAktif>")[1].split("</MusteriKartAktif>")[0];
            } catch (Exception e) {
                MusteriKartAktif = "0";
            }
        }
        //------------------Üye Girişi Tc Aktif Pasif-----------------------------
        if (sonuc.indexOf("UyeGirisiTcAktif") == -1) UyeGirisiTcAktif = "0";
        else {
            try {
                UyeGirisiTcAktif = sonuc.split("<UyeGirisiTcAktif>")[1].split("</UyeGirisiTcAktif>")[0];
            } catch (Exception e) {
                UyeGirisiTcAktif = "0";
            }
        }
        if (sonuc.indexOf("UyeGirisiEPostaAktif") == -1) UyeGirisiEPostaAktif = "0";
        else {
            try {
                UyeGirisiEPostaAktif = sonuc.split("<UyeGirisiEPostaAktif>")[1].split("</UyeGirisiEPostaAktif>")[0];
            } catch (Exception e) {
                UyeGirisiEPostaAktif = "0";
            }
        }
        if (sonuc.indexOf("UyeGirisiUyeKartAktif") == -1) UyeGirisiUyeKartAktif = "0";
        else {
            try {
                UyeGirisiUyeKartAktif = sonuc.split("<UyeGirisiUyeKartAktif>")[1].split("</UyeGirisiUyeKartAktif>")[0];
            } catch (Exception e) {
                UyeGirisiUyeKartAktif = "0";
            }
        }
        //--------------------------------------------------------------------------------------
        if (sonuc.indexOf("CokluFirmaCalissin") == -1) CokluFirmaCalissin = "0";
        else {
            try {
                CokluFirmaCalissin = sonuc.split("<CokluFirmaCalissin>")[1].split("</CokluFirmaCalissin>")[0];
            } catch (Exception e) {
                CokluFirmaCalissin = "0";
            }
        }
        if (sonuc.indexOf("FirmaMenu") == -1) FirmaMenu = "";
        else {
            try {
                FirmaMenu = sonuc.split("<FirmaMenu>")[1].split("</FirmaMenu>")[0];
            } catch (Exception e) {
                FirmaMenu = "";
            }
        }
        if (sonuc.indexOf("IlceleriGosterAktif") == -1) IlceleriGosterAktif = "1";
        else {
            try {
                IlceleriGosterAktif = sonuc.split("<IlceleriGosterAktif>")[1].split("</IlceleriGosterAktif>")[0];
            } catch (Exception e) {
                IlceleriGosterAktif = "1";
            }
        }


        if (sonuc.indexOf("YolcuSigortaAktifMi") == -1) YolcuSigortaAktifMi = "1";
        else {
            try {
                YolcuSigortaAktifMi = sonuc.split("<YolcuSigortaAktifMi>")[1].split("</YolcuSigortaAktifMi>")[0];
            } catch (Exception e) {
                YolcuSigortaAktifMi = "1";
            }
        }

    }

    /**
     * Repeats the parameters request and extracts only FirmaVarisSehir. The length test keeps the
     * previous value, initially "", when the tag is absent.
     */
    public void FirmaVarisSehir() {

        final ProgressDialog kilit = new ProgressDialog(Ara.this, AlertDialog.THEME_HOLO_DARK);
        kilit.setMessage("Yükleniyor...");
        kilit.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        kilit.setCanceledOnTouchOutside(false);
        kilit.show();

        new postData();
        String sonuc = postData.postdata(getResources().getString(R.string.FirmaURL).toString(),
                "<FirmaParametre>" +
                        "</FirmaParametre>");

        kilit.dismiss();
        String[] ar = sonuc.split("<FirmaVarisSehir>");
        if (ar.length > 1) FirmaVarisSehir = ar[1].split("</FirmaVarisSehir>")[0];

    }

    //**************************************************************************************************************
    public void kalkisFill() {
        final ProgressDialog kilit = new ProgressDialog(Ara.this, AlertDialog.THEME_HOLO_DARK);
        kilit.setMessage("Yükleniyor...");
        kilit.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        kilit.setCanceledOnTouchOutside(false);
        kilit.show();

        // Called first so that FirmaSehir holds the default entry before the adapter is built.
        FirmaSehir();

        new postData();
        kalkisSehir = SnipperFill(postData.postdata(getResources().getString(R.string.FirmaURL).toString(),
                "<Kalkis>" +
                        "<IlceleriGoster>" + IlceleriGoster + "</IlceleriGoster>" +
                        "</Kalkis>").split("<Kalkis_Yeri>"));
        // When the split yields no pieces, the whole load, including the parameters request, is
        // repeated.
        if (kalkisSehir.length < 1) kalkisFill();
        // Index 0 holds the text before the first <Kalkis_Yeri> tag; it is replaced by the
        // placeholder that the search button rejects.
        kalkisSehir[0] = "Seçiniz.";

        adapterKalkis = new ArrayAdapter<String>(Ara.this,
                R.layout.colorspinner, kalkisSehir);

        adapterKalkis
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        drop_down_list_Kalkis.setAdapter(adapterKalkis);
        // Selecting the FirmaSehir position fires the first spinner's listener, which starts
        // loading the second list.
        drop_down_list_Kalkis.setSelection(adapterKalkis.getPosition(FirmaSehir));
        kilit.dismiss();
    }

    //**************************************************************************************************************
    public void varisFill(String secilen) {

        final ProgressDialog kilit = new ProgressDialog(Ara.this, AlertDialog.THEME_HOLO_DARK);
        kilit.setMessage("Yükleniyor...");
        kilit.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        kilit.setCanceledOnTouchOutside(false);
        kilit.show();

        // Refreshes FirmaVarisSehir, which the default selection below uses.
        FirmaVarisSehir();

        new postData();
        String gelen = postData.postdata(getResources().getString(R.string.FirmaURL).toString(),
                "<Varis>" +
                        "<IlceleriGoster>" + IlceleriGoster + "</IlceleriGoster>" +
                        "<KalkisAdi>" + secilen + "</KalkisAdi>" + "</Varis>");

        kilit.dismiss();
        varisSehir = SnipperFill(gelen.split("<Varis_Yeri>"));
        if (varisSehir.length < 1) varisFill(Kalis);
        varisSehir[0] = "Seçiniz.";

        adapterVariss = new ArrayAdapter<String>(Ara.this,
                R.layout.colorspinner, varisSehir);
        adapterVariss
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        drop_down_list_Varis.setAdapter(adapterVariss);

        // Default choice: if the current first-spinner entry equals FirmaSehir, select
        // FirmaVarisSehir, or "ANKARA" when that is empty; otherwise select FirmaSehir. Example:
        // FirmaSehir "X" chosen and FirmaVarisSehir "" selects "ANKARA".
        if (FirmaSehir.equals(kalkisSehir[KalkisSeciliSehir]))
            if (!FirmaVarisSehir.equals("")) {
                drop_down_list_Varis.setSelection(adapterVariss.getPosition(FirmaVarisSehir));
            } else {
                drop_down_list_Varis.setSelection(adapterVariss.getPosition("ANKARA"));
            }
        else {
            drop_down_list_Varis.setSelection(adapterVariss.getPosition(FirmaSehir));
        }
        // A pending value from a swap overrides the default, but only if it exists in the new
        // list. It is cleared either way.
        if (bekleyenVaris != null && adapterVariss.getPosition(bekleyenVaris) >= 0) {
            drop_down_list_Varis.setSelection(adapterVariss.getPosition(bekleyenVaris));
        }
        bekleyenVaris = null;
        // Unlocks the spinners and closes the dialog that the first spinner's listener opened.
        drop_down_list_Kalkis.setClickable(true);
        drop_down_list_Varis.setClickable(true);

        if (dialogg.isShowing()) dialogg.dismiss();
    }

    /**
     * Cuts each string in place at its first '<' and returns the same array. For a reply such as
     * "<r><Kalkis_Yeri>ADANA</Kalkis_Yeri><Kalkis_Yeri>BURSA</Kalkis_Yeri></r>", the split gives
     * ["<r>", "ADANA</Kalkis_Yeri>", "BURSA</Kalkis_Yeri></r>"], and the cut yields ["", "ADANA",
     * "BURSA"].
     */
    public String[] SnipperFill(String[] dizi) {
        for (int i = 0; i < dizi.length; i++) {
            for (int j = 0; j <= dizi[i].length(); j++) {
                try {
                    if (dizi[i].charAt(j) == '<') {
                        dizi[i] = dizi[i].substring(0, j);
                        break;
                    }
                } catch (Exception e) {
                    // Any exception during the scan opens the error activity, at most once per
                    // instance because of baglantiHatasi, and the scan goes on with the next
                    // piece.
                    if (!baglantiHatasi) {
                        Intent in = new Intent(Ara.this, AlertDialogActivity.class);
                        in.putExtra("hataBaslik", "HATA OLUŞTU");
                        in.putExtra("hataMesaj", "Bir hata oluştu, lütfen internet bağlantınızı kontrol ederek daha sonra tekrar deneyiniz.");
                        startActivity(in);
                        baglantiHatasi = true;
                    }
                }
            }
        }
        return dizi;
    }

    //---------------------------------------------------------------------------------------------------

    public void onWindowFocusChanged(boolean hasFocus) {//alt menü buton boyutlarını yakalıyoruz.
        // The button's size is only known after layout, so it is read when window focus changes
        // and stored in the static fields.
        super.onWindowFocusChanged(hasFocus);
        Button b = (Button) findViewById(R.id.button1);
        pageAltMenu = b.getHeight();
        pageAltMenuWith = b.getWidth();
        drop_down_list_Kalkis = (Spinner) findViewById(R.id.spinner1);
    }

    /**
     * gun is -1 or 1 from the day buttons. A step back is refused when the current moment is after
     * islemTarih. Because islemTarih starts at object creation, -1 is refused at first, while
     * after one +1 a -1 brings the date back.
     */
    public void gunDegistir(int gun) {
        Calendar ss = Calendar.getInstance();

        if (gun == -1 && ss.compareTo(islemTarih) == 1) {
            Toast.makeText(this, "Bu günden önceki tarih seçemezsiniz", Toast.LENGTH_LONG).show();
        } else {
            islemTarih.add(Calendar.DAY_OF_MONTH, gun);
            // Same formatting as the date dialog callback: Tarih gets a zero-padded day, and
            // dateTarih gets the "dd-MM-yyyy" form.
            Tarih = String.format("%tY-", islemTarih);
            Tarih += String.format("%tm-", islemTarih);
            if (Integer.parseInt(String.format("%te", islemTarih)) < 10) {
                Tarih += "0" + String.format("%te", islemTarih);
            } else {
                Tarih += String.format("%te", islemTarih);
            }
            dateTarih = String.format(String.format("%td-", islemTarih) +
                    String.format("%tm-", islemTarih) +
                    "%tY", islemTarih);
            dateButton.setText(String.format("%te %tB  %tY",
                    islemTarih.getTime(),
                    islemTarih.getTime(),
                    islemTarih.getTime()));
            dateGunText.setText(String.format("%tA", islemTarih.getTime()));
        }
    }

    /**
     * Parses the version reply. DOCTYPE declarations are refused and entity references are not
     * expanded. A missing child element makes item(0) null and the text lookup throws; the catch
     * only logs, so fields set earlier keep their values. For example, a missing MinVersiyon
     * leaves minimumAppVersion null, which skips the version check in onCreate.
     */
    private void populateList(String xmlStr) {

        //parsed version response
        Document doc;
        try {
            //Use Document Builder Factory object from parse to a Document
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            // Parsers that do not support this feature throw ParserConfigurationException, which
            // is ignored so that parsing goes on.
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder builder;
            builder = factory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xmlStr));

            doc = builder.parse(is);

            //Get the Versiyon tags
            NodeList nl = doc.getElementsByTagName("Versiyon");

            // With several Versiyon elements, each one overwrites the fields, so the last one
            // wins; each also writes mailP to preferences.
            for (int s = 0; s < nl.getLength(); s++) {
                Node data = nl.item(s);
                if (data.getNodeType() == Node.ELEMENT_NODE) {
                    Element e = (Element) data;

                    //get the GuncelVersiyon field
                    NodeList nCurrent = e.getElementsByTagName("GuncelVersiyon");
                    Element curVer = (Element) nCurrent.item(0);
                    currentAppVersion = getCharacterDataFromElement(curVer);

                    // get the MinVersiyon field
                    NodeList nMin = e.getElementsByTagName("MinVersiyon");
                    Element minVer = (Element) nMin.item(0);
                    minimumAppVersion = getCharacterDataFromElement(minVer);

                    NodeList nMail = e.getElementsByTagName("firmaintmail");
                    Element mail = (Element) nMail.item(0);
                    mailP = getCharacterDataFromElement(mail);

                    mPrefsEditor.putString("mailP", mailP).commit();
                }
            }
        } catch (Exception e) {
            Log.d("puppet", " catch " + e.toString());
        }
    }

    /**
     * AsyncTask whose background step does nothing. onPreExecute shows the dialog on the UI
     * thread, and onPostExecute dismisses it after doInBackground returns null, so the spinner
     * appears only briefly while the next screen starts.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

        final ProgressDialog progressDialog = new ProgressDialog(Ara.this, AlertDialog.THEME_HOLO_DARK);



        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Yükleniyor...");
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            return null;
        }
    }
}
