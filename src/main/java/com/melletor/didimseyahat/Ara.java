/*
 * Builds the bus-trip search screen: the user picks a departure, a destination and a travel date,
 * then the search request is posted and the results are handed to the trip screen. When a
 * connection exists, onCreate reads company resources, runs a one-time app-version check, wires
 * the widgets, and 500 ms later asks the main-thread handler to run kalkisFill. kalkisFill first
 * loads company parameters into the public static fields through FirmaSehir and then fills the
 * departure spinner. Each departure selection goes through a short background delay to KalkisTimer
 * on the UI thread, which reloads the destinations through varisFill. The date moves through
 * gunDegistir or the date slider, and both keep Tarih, dateTarih and islemTarih in step.
 */
package com.melletor.didimseyahat;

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

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import com.melletor.csr.PostDataVersion;
import com.melletor.csr.postData;
import com.melletor.csr.PostDataUserTable;
import com.melletor.csr.DateSlider;

/**
 * Ara (Sefer Arama) Activity
 * Kalkış, varış, tarih belirleme ve sefer arama işlemlerini yapan ana ekran.
 */
public class Ara extends Activity {

    // Firma konfigürasyon değişkenleri
    public static String FirmaNo;
    /**
     * FirmaNo and MusteriUrl come from string resources in onCreate. The static settings below
     * start at these defaults until FirmaSehir overwrites them from the company parameter
     * response. As public statics, any class can read them.
     */
    public static String MusteriUrl;
    public static String TcDogrulama = "0";
    public static String Zorunlu3DSecure = "0";
    public static String BayanSonKoltukSayi = "0";
    public static String RezAktif = "";
    public static String YolcularCinsiyetBaySeciliGelsin = "1";
    public static String BiletIptalAktif = "0";
    public static String FirmaAdi = "";
    public static String UyelikAktif = "0";
    public static String MusteriKartAktif = "0";
    public static String UyeGirisiTcAktif = "0";
    public static String UyeGirisiEPostaAktif = "0";
    public static String UyeGirisiUyeKartAktif = "0";
    public static String CokluFirmaCalissin = "0";
    public static String Aktif3DSecure = "0";
    public static String FirmaMenu = "";
    public static String WsKullanici = "";
    public static String WsSifre = "";
    public static String YolcuSigortaAktifMi = "1";

    // Ekran boyut değişkenleri
    public static Integer pageWidth = 720;
    /**
     * pageAltMenu and pageAltMenuWith are replaced by button1's measured height and width in
     * onWindowFocusChanged, so these starting numbers hold only until the window first gains
     * focus.
     */
    public static Integer pageHeight = 1280;
    public static Integer pageAltMenu = 107;
    public static Integer pageAltMenuWith = 160;

    // Arama parametreleri
    String Tarih;
    /**
     * Tarih, declared just above, uses yyyy-MM-dd and goes into server requests. dateTarih holds
     * the same day as dd-MM-yyyy and is the value passed to the trip screen under "Tarih".
     */
    String dateTarih;
    /**
     * Departure and destination names. "Seçiniz." in either one means no real choice was made, and
     * the Bilet Al button then refuses to search.
     */
    String Kalis = "";
    String Varis = "";
    /**
     * Destination to restore once the destination list has been rebuilt after a swap. varisFill
     * applies it when it is present in the new list and then clears it to null.
     */
    String bekleyenVaris = null;
    Integer YolcuSayisi = 1;
    /**
     * Index into kalkisSehir of the selected departure, set by the departure listener before
     * KalkisTimer reads it.
     */
    Integer KalkisSeciliSehir = 0;
    /**
     * Set the first time SnipperFill hits an unparsable piece, so its error screen opens at most
     * once per activity instance.
     */
    Boolean baglantiHatasi = false;

    // String değerler
    String IlceleriGoster = "1";
    /**
     * Recomputed from mainData.islemTipi just before each search request.
     */
    String IslemTipi = mainData.islemTipi("Satis");
    String FirmaSehir = "";
    String FirmaVarisSehir = "";
    /**
     * Filled from the company parameters. The requests themselves send IlceleriGoster.
     */
    String IlceleriGosterAktif = "1";
    private String mailP;

    /**
     * Name arrays backing the two spinners. Index 0 is always overwritten with the "Seçiniz."
     * placeholder.
     */
    String[] kalkisSehir;
    String[] varisSehir;

    /**
     * Installed versionCode, compared against the server's minimum and current versions. It stays
     * 0 if the package lookup fails.
     */
    int verCode;

    /**
     * Both version values are filled by populateList from the version XML, and they remain null
     * when no response arrives or parsing fails.
     */
    String currentAppVersion;
    String minimumAppVersion;

    Button dateButton;
    TextView dateGunText;
    private Spinner drop_down_list_Kalkis, drop_down_list_Varis;
    ArrayAdapter<String> adapterKalkis;
    ArrayAdapter<String> adapterVariss;
    /**
     * Preferences file named after the package. It stores the mail value from the version XML and
     * the one-time notification registration flag "firstCheck".
     */
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;

    /**
     * Calendar for the selected travel day. gunDegistir moves it by whole days and the date slider
     * replaces it.
     */
    Calendar islemTarih = Calendar.getInstance();
    /**
     * Used both as the date-slider dialog id and as the message value sent to handler at startup.
     */
    static final int DEFAULTDATESELECTOR_ID = 0;
    /**
     * Shared "Yükleniyor..." dialog shown by the departure listener and dismissed at the end of
     * varisFill.
     */
    private ProgressDialog dialogg;

    // ================================================================
    // Utility Methods
    // ================================================================

    public static String getCharacterDataFromElement(Element e) {
        // Only the first child node is examined. When the first child is not text, for example a
        // nested element or no child at all, the result is "?", which makes the later
        // Integer.parseInt in onCreate throw NumberFormatException.
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "?";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does not leave directly; it opens a confirmation dialog instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Uygulamadan çıkmak istiyor musunuz ?");
            dialog.setPositiveButton("Ok", null);
            dialog.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Hayır seçilirse dialog kapatılır
                }
            });
            // AlertDialog.Builder keeps only the last positive button set, so "Evet" replaces the
            // "Ok" button added above.
            dialog.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The task goes to the background and finishAffinity then finishes every
                    // activity of this task below and including this one.
                    moveTaskToBack(true);
                    finishAffinity();
                }
            });
            dialog.show();
        }
        // Returning false for every key, the back key included, leaves further handling of the
        // event to the caller.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final String appPackageName = getPackageName();
        switch (requestCode) {
            case 155:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                // After a forced update prompt the app closes whatever the dialog result was, so
                // an outdated version cannot be used.
                finishAffinity();
                break;
            case 156:
                // The optional update opens the store only when the dialog returns RESULT_OK. Any
                // other result keeps the user on this screen.
                if (resultCode == RESULT_OK) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
                break;
        }
    }

    // ================================================================
    // Lifecycle Methods
    // ================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thema);

        // Without an active connection only the error screen starts. None of the widgets,
        // listeners or data loads below are set up.
        if (!isConn()) {
            Intent hataEkrani = new Intent(this, AlertDialogActivity.class);
            hataEkrani.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
            hataEkrani.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
            startActivity(hataEkrani);
        } else {
            FirmaNo = getResources().getString(R.string.FirmaNo);
            MusteriUrl = getResources().getString(R.string.FirmaURL);

            // Widget başlatma
            drop_down_list_Varis = new Spinner(this);
            drop_down_list_Kalkis = new Spinner(this);
            dateButton = new Button(this);
            dateButton = (Button) findViewById(R.id.defaultDateSelectButton);
            dateGunText = (TextView) findViewById(R.id.gunText);
            dialogg = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
            drop_down_list_Kalkis = (Spinner) findViewById(R.id.spinner1);
            drop_down_list_Varis = (Spinner) findViewById(R.id.spinner2);

            // SharedPreferences
            mSharedPrefs = this.getSharedPreferences(this.getApplicationInfo().packageName, MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();

            // OneSignal bildirim kontrolü
            initializeOneSignal();

            // Versiyon kontrolü
            new PostDataVersion();
            // Synchronous version request for this company. An empty reply skips parsing, so both
            // version fields stay null and the check below does nothing.
            String ptVer = PostDataVersion.postdata("https://eticket.firma.example/FirmaBildirim/webservice1.asmx",
                    getResources().getString(R.string.FirmaNo));
            Log.d("puppet", "ptVer Veri: " + ptVer);
            if (!ptVer.equals("")) {
                populateList(ptVer);
            }

            try {
                // If the package lookup fails, verCode stays 0.
                verCode = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Log.d("puppet", "currVer " + currentAppVersion + " minVer " + minimumAppVersion
                    + " versionCode " + verCode + " mailP " + mailP);

            main m = new main();
            // The check runs only while m.verControl is 0 and then sets it to 1. Both server
            // versions must be present for any comparison to happen.
            if (m.verControl == 0) {
                if (minimumAppVersion != null && currentAppVersion != null) {
                    try {
                    // Example: with MinVersiyon 12 and verCode 10, the forced dialog (155) opens.
                    // With MinVersiyon 10, GuncelVersiyon 12 and verCode 11, only the optional
                    // dialog (156) opens.
                    if (Integer.parseInt(minimumAppVersion) > verCode) {
                        Intent hataEkrani = new Intent(this, AlertDialogActivity.class);
                        hataEkrani.putExtra("hataMesaj", "Uygulamada işlem yapabilmeniz için son versiyona güncellemeniz gerekmektedir.");
                        startActivityForResult(hataEkrani, 155);
                        // The forced-update path leaves onCreate at this point, so the search
                        // screen is never wired.
                        return;
                    } else {
                        if (Integer.parseInt(currentAppVersion) > verCode) {
                            Intent hataEkrani = new Intent(this, AlertDialogActivity.class);
                            hataEkrani.putExtra("hataMesaj", "Uygulamanızın yeni özelliklerini kullanabilmeniz için güncellemek ister misiniz?");
                            startActivityForResult(hataEkrani, 156);
                        }
                    }
                    } catch (NumberFormatException e) {
                        Log.d("puppet", "versiyon okunamadı " + e.toString());
                    }
                }
                m.verControl = 1;
            }

            ImageView img = new ImageView(this);
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + FirmaNo + "b2.jpg").into(img);
            ImageView img2 = new ImageView(this);
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + FirmaNo + "b1.jpg").into(img2);

            ImageView image = (ImageView) findViewById(R.id.imageBanner);
            // Banner image URL is built from the logo base URL, the company number and "b1.jpg",
            // and scaled to 1080x256 by Picasso.
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + FirmaNo + "b1.jpg").resize(1080, 256).into(image);

            // Bundle değişkenleri
            Bundle IslemTipiBundle = new Bundle();
            Bundle seferBundle = new Bundle();
            Bundle VarisBundle = new Bundle();
            Bundle YolcuSayisiBundle = new Bundle();
            Bundle KalkisBundle = new Bundle();
            Bundle TarihBundle = new Bundle();

            // These intents use custom action strings, so the target activities are found through
            // intent filters rather than by class.
            Intent SeferSayfasi = new Intent("com.melletor.didimseyahat.SEFERSAYFA");
            Intent Biletlerim = new Intent("com.melletor.didimseyahat.BILETSAYFA");
            Intent UyeSayfa = new Intent("com.melletor.didimseyahat.UYELIKSAYFA");
            Intent DahaFazlaSayfa = new Intent("com.melletor.didimseyahat.DAHAFAZLA");

            // Varsayılan tarih ayarla
            Calendar c = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Worked example: Tarih "yyyy-MM-dd" split on "-" gives [yyyy, MM, dd], which is
            // reassembled as dd-MM-yyyy for dateTarih.
            Tarih = simpleDateFormat.format(c.getTime());
            String dateParts[] = Tarih.split("-");
            dateTarih = dateParts[2] + "-" + dateParts[1] + "-" + dateParts[0];
            // Shows the day without padding, the full month name and the year. The second line
            // shows the weekday name.
            dateButton.setText(String.format("%te %tB  %tY", c.getTime(), c.getTime(), c.getTime()));
            dateGunText.setText(String.format("%tA", c.getTime()));

            // Kalkış seçim dinleyicisi
            drop_down_list_Kalkis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int seciliSehir, long id) {
                    // The shared dialog is shown once and stays up until varisFill dismisses it,
                    // even when selections fire quickly one after another.
                    if (!dialogg.isShowing()) {
                        dialogg.setMessage("Yükleniyor...");
                        dialogg.show();
                    }
                    // Both spinners stay unclickable until varisFill finishes, so a new departure
                    // cannot be picked mid-load.
                    drop_down_list_Kalkis.setClickable(false);
                    drop_down_list_Varis.setClickable(false);
                    KalkisSeciliSehir = seciliSehir;

                    // The 100 ms pause runs off the UI thread. timerKalkis then posts the actual
                    // load back to the UI thread.
                    Thread t1 = new Thread() {
                        public void run() {
                            try {
                                sleep(100);
                            } catch (Exception e) {
                            }
                            timerKalkis();
                        }
                    };
                    t1.start();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Seçim yapılmadığında boş bırakılır
                }
            });

            // Varış seçim dinleyicisi
            drop_down_list_Varis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    // position indexes varisSehir, which must be the array backing the current
                    // destination adapter.
                    Varis = varisSehir[position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Seçim yapılmadığında boş bırakılır
                }
            });

            // Gün navigasyonu butonları
            LinearLayout ileri = (LinearLayout) findViewById(R.id.sonrakigunButton);
            // Next-day and previous-day bars. gunDegistir refuses to step back to a past day.
            ileri.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gunDegistir(1);

                }
            });
            LinearLayout geri = (LinearLayout) findViewById(R.id.oncekigunButton);
            geri.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gunDegistir(-1);

                }
            });

            // Bilet Al butonu
            Button aldButton = (Button) findViewById(R.id.biletal);
            aldButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares against the placeholder kalkisFill and varisFill put at index 0.
                    // Kalis starts as "" and is only set once KalkisTimer runs.
                    if (Kalis.equals("Seçiniz.")) {
                        Intent hataIntent = new Intent(Ara.this, AlertDialogActivity.class);
                        hataIntent.putExtra("hataBaslik", "EKSİK BİLGİ GİRİŞİ");
                        hataIntent.putExtra("hataMesaj", "Lütfen kalkış noktası seçiniz.");
                        startActivity(hataIntent);
                    } else if (Varis.equals("Seçiniz.")) {
                        Intent hataIntent = new Intent(Ara.this, AlertDialogActivity.class);
                        hataIntent.putExtra("hataBaslik", "EKSİK BİLGİ GİRİŞİ");
                        hataIntent.putExtra("hataMesaj", "Lütfen varış noktası seçiniz.");
                        startActivity(hataIntent);
                    } else {
                        ProgressDialog dialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
                        dialog.setMessage("Seferler Yükleniyor...");
                        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();

                        // The search runs on a worker thread. Any exception there, from the
                        // request or from starting the activity, is turned into the generic error
                        // screen.
                        Thread t1 = new Thread() {
                            public void run() {
                                try {
                                    IslemTipi = mainData.islemTipi("Satis");
                                    // The request carries the names, Tarih as yyyy-MM-dd, the
                                    // operation type and the passenger count, which is fixed at 1
                                    // here. AraNoktaGelsin is 1 and DoluSeferGoster is 0.
                                    String seferler = new postData().postdata(
                                            getResources().getString(R.string.FirmaURL),
                                            "<Sefer><KalkisAdi>" + Kalis + "</KalkisAdi><VarisAdi>" + Varis
                                            + "</VarisAdi><Tarih>" + Tarih + "</Tarih><AraNoktaGelsin>1</AraNoktaGelsin><IslemTipi>"
                                            + IslemTipi + "</IslemTipi><YolcuSayisi>" + YolcuSayisi.toString()
                                            + "</YolcuSayisi><DoluSeferGoster>0</DoluSeferGoster></Sefer>");
                                    seferBundle.putString("seferler", seferler);
                                    VarisBundle.putString("Varis", Varis);
                                    KalkisBundle.putString("Kalkis", Kalis);
                                    // The trip screen receives dateTarih (dd-MM-yyyy) under
                                    // "Tarih", not the yyyy-MM-dd value used in the request.
                                    TarihBundle.putString("Tarih", dateTarih);
                                    IslemTipiBundle.putString("islemTipi", IslemTipi);
                                    YolcuSayisiBundle.putString("yolcuSayisi", YolcuSayisi.toString());
                                    // putExtras merges each bundle into the same intent, so all
                                    // six keys arrive together. The bundles and SeferSayfasi are
                                    // reused on every tap, and each run overwrites the same keys.
                                    SeferSayfasi.putExtras(YolcuSayisiBundle);
                                    SeferSayfasi.putExtras(IslemTipiBundle);
                                    SeferSayfasi.putExtras(TarihBundle);
                                    SeferSayfasi.putExtras(seferBundle);
                                    SeferSayfasi.putExtras(KalkisBundle);
                                    SeferSayfasi.putExtras(VarisBundle);
                                    startActivity(SeferSayfasi);
                                } catch (Exception e) {
                                    Intent hataIntent = new Intent(Ara.this, AlertDialogActivity.class);
                                    hataIntent.putExtra("hataBaslik", "HATA OLUŞTU");
                                    hataIntent.putExtra("hataMesaj", "Bir hata oluştu, lütfen internet bağlantınızı kontrol ederek daha sonra tekrar deneyiniz.");
                                    startActivity(hataIntent);
                                }
                                // Runs after both success and failure, so the spinner always
                                // closes.
                                dialog.dismiss();
                            }
                        };
                        t1.start();
                    }
                }
            });

            // Navigasyon buton durumları
            Button button1 = (Button) findViewById(R.id.button1);
            // Highlights button1 as the active tab of the bottom menu.
            button1.setBackgroundResource(R.drawable.ara_secili);

            Button button2 = (Button) findViewById(R.id.button2);
            button2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Shows a brief loading dialog, through the empty AsyncTask, while the tickets
                    // screen starts.
                    new arkaPlanIsleri().execute();
                    startActivity(Biletlerim);
                }
            });

            Button button3 = (Button) findViewById(R.id.button3);
            button3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new arkaPlanIsleri().execute();
                    Bundle bund = new Bundle();
                    // Tells the membership screen to open in login mode.
                    bund.putString("GirisIslem", "Giris");
                    UyeSayfa.putExtras(bund);
                    startActivity(UyeSayfa);
                }
            });

            Button button4 = (Button) findViewById(R.id.button4);
            button4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new arkaPlanIsleri().execute();
                    startActivity(DahaFazlaSayfa);
                }
            });

            // Tarih seçim butonu
            dateButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Refreshes dateTarih from the current Tarih before the slider dialog opens.
                    String dateParts[] = Tarih.split("-");
                    dateTarih = dateParts[2] + "-" + dateParts[1] + "-" + dateParts[0];
                    showDialog(DEFAULTDATESELECTOR_ID);
                }
            });

            // Değiştir butonu
            Button degistirButton = (Button) findViewById(R.id.degistirButton);
            degistirButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Swaps the names first. Setting the departure spinner below triggers its
                    // listener, which rebuilds the destination list.
                    String temp = Varis;
                    Varis = Kalis;
                    Kalis = temp;
                    // bekleyenVaris is set only when the new departure exists in the list and
                    // differs from the current selection, that is, only when a reload will
                    // actually happen and wipe the destination choice.
                    if (adapterKalkis.getPosition(Kalis) >= 0 && adapterKalkis.getPosition(Kalis) != drop_down_list_Kalkis.getSelectedItemPosition()) bekleyenVaris = Varis;
                    drop_down_list_Kalkis.setSelection(adapterKalkis.getPosition(Kalis));
                    // This applies to the destination list as it is before any reload. After the
                    // reload, varisFill reapplies bekleyenVaris.
                    drop_down_list_Varis.setSelection(adapterVariss.getPosition(Varis));

                }
            });

            // Başlangıç yüklemesi
            final ProgressDialog dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
            dialog.setMessage("Yükleniyor...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // The 500 ms delay runs off the UI thread. The handler then runs kalkisFill on the
            // main thread, which starts the first departure and destination load.
            Thread t1 = new Thread() {
                public void run() {
                    try {
                        sleep(500);
                    } catch (Exception e) {
                    }
                    handler.sendEmptyMessage(DEFAULTDATESELECTOR_ID);
                    dialog.dismiss();
                }
            };
            t1.start();
        }
    }

    /**
     * OneSignal bildirim başlatma ve cihaz kaydı.
     */
    private void initializeOneSignal() {
        // The callback may run later than onCreate, and it uses the preferences fields set up
        // before this call.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String pushToken) {
                Log.d("debug", "UserID6:" + userId);
                // Registration is attempted only while "firstCheck" is 0 and the user id is
                // non-empty.
                if (mSharedPrefs.getInt("firstCheck", 0) == 0) {
                    if (!userId.equals("")) {
                        new PostDataUserTable();
                        if (!mSharedPrefs.getString("CepTel", "").equals("")) {
                            String ptm = mSharedPrefs.getString("CepTel", "");
                            // A phone number longer than 10 characters keeps only its last 10. For
                            // example, a 12-character value drops its first 2 characters.
                            if (ptm.length() > 10) {
                                ptm = ptm.substring(ptm.length() - 10);
                            }
                            String ptmm = mSharedPrefs.getString("AdiFavori1", "");
                            String ptVer = PostDataUserTable.postdata(
                                    getResources().getString(R.string.BildirimURL), ptm, ptmm,
                                    getResources().getString(R.string.FirmaNo), userId,
                                    "Android",
                                    getResources().getString(R.string.authorizationID),
                                    getResources().getString(R.string.AppID));
                            Log.d("puppet", ptVer);
                            Log.d("puppet", "BildirimID gönderildi : " + userId);
                        } else {
                            Log.d("puppet", "BildirimID gönderilecekti ama ceptel boş, userID: " + userId);
                        }
                        // The flag is set even when the phone number was empty and nothing was
                        // sent, so registration is not attempted again on later launches.
                        mPrefsEditor.putInt("firstCheck", 1).apply();
                    }
                }
            }
        });
    }

    // ================================================================
    // Connection & Dialog Methods
    // ================================================================

    public boolean isConn() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        // Returns true only when an active network exists and reports connected. No active network
        // counts as offline.
        if (connMgr.getActiveNetworkInfo() != null
                && connMgr.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        // The slider range runs from now to ten years ahead. c1 serves as both the initial and the
        // minimum date, so past days cannot be picked.
        c2.add(Calendar.YEAR, 10);
        switch (id) {
            case DEFAULTDATESELECTOR_ID:
                return new DefaultDateSlider(this, mDateSetListener, c1, c1, c2);
        }
        return null;
    }

    private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
        @SuppressLint("DefaultLocale")
        @Override
        public void onDateSet(DateSlider view, Calendar selectedDate) {
            // The slider's calendar becomes islemTarih, so later day steps continue from the
            // picked date.
            islemTarih = selectedDate;
            Tarih = String.format("%tY-", selectedDate);
            Tarih += String.format("%tm-", selectedDate);
            // %te gives the day without padding. A day below 10 gets a "0" prefix, so day 5
            // becomes "05" and Tarih keeps the yyyy-MM-dd shape.
            if (Integer.parseInt(String.format("%te", selectedDate)) < 10) {
                Tarih += "0" + String.format("%te", selectedDate);
            } else {
                Tarih += String.format("%te", selectedDate);
            }
            // The inner formats build a pattern such as "dd-MM-%tY", and the outer format fills in
            // the year, giving dd-MM-yyyy.
            dateTarih = String.format(String.format("%td-", selectedDate)
                    + String.format("%tm-", selectedDate) + "%tY", selectedDate);
            dateButton.setText(String.format("%te %tB  %tY",
                    selectedDate.getTime(), selectedDate.getTime(), selectedDate.getTime()));
            dateGunText.setText(String.format("%tA", selectedDate.getTime()));
        }
    };

    // ================================================================
    // Runnable for Location Dropdown
    // ================================================================

    private Runnable KalkisTimer = new Runnable() {
        @Override
        public void run() {
            // Runs on the UI thread through timerKalkis. It reads KalkisSeciliSehir, which the
            // departure listener set.
            final ProgressDialog dialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
            dialog.setMessage("Yükleniyor...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            String response = "";
            postData postData = new postData();
            try {
                // Only Resources.NotFoundException is caught here. The destination list is rebuilt
                // again inside varisFill anyway.
                response = postData.postdata(getResources().getString(R.string.FirmaURL),
                        "<Varis><IlceleriGoster>" + IlceleriGoster + "</IlceleriGoster><KalkisAdi>"
                        + kalkisSehir[KalkisSeciliSehir] + "</KalkisAdi></Varis>");
                varisSehir = SnipperFill(response.split("<Varis_Yeri>"));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            // Kalis is updated only after the request, so the search button sees the new departure
            // once this finishes.
            Kalis = kalkisSehir[KalkisSeciliSehir];
            varisFill(kalkisSehir[KalkisSeciliSehir]);
            dialog.dismiss();
        }
    };

    // ================================================================
    // Timer & Data Methods
    // ================================================================

    private void timerKalkis() {
        // Moves KalkisTimer onto the UI thread, because it touches dialogs and spinners.
        runOnUiThread(KalkisTimer);
    }

    /**
     * Firma parametrelerini sunucudan çeker ve ayarları yükler.
     */
    public void FirmaSehir() {
        // Posts one empty parameter request and fills the company city and each static setting
        // from the reply. If the request throws, response stays "" and every setting takes its
        // default.
        final ProgressDialog dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
        dialog.setMessage("Seferler Yükleniyor...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        String response = "";
        try {
            postData postData = new postData();
            response = postData.postdata(getResources().getString(R.string.FirmaURL).toString(),
                    "<FirmaParametre></FirmaParametre>");
            dialog.dismiss();
            // FirmaSehir changes only when the closing tag is present. Otherwise it keeps its
            // previous value, initially "".
            if (response.indexOf("</FirmaSehir>") != -1) {
                FirmaSehir = response.split("<FirmaSehir>")[1].split("</FirmaSehir>")[0];
            }
        } catch (Exception e) {
            // Sunucu yanıt vermediğinde varsayılan değerler kullanılacak
        }

        // TC doğrulama
        if (response.indexOf("TcKimlikDogrulama") == -1) {
            // Pattern used for each setting below: if the bare tag name is missing, the default
            // applies. If the name appears but the bracketed tag cannot be split out,
            // split(...)[1] throws and the catch restores the same default.
            TcDogrulama = "0";
        } else {
            try {
                TcDogrulama = response.split("<TcKimlikDogrulama>")[1].split("</TcKimlikDogrulama>")[0];
            } catch (Exception e) {
                TcDogrulama = "0";
            }
        }

        // Zorunlu 3D Secure
        if (response.indexOf("Zorunlu3DSecure") == -1) {
            Zorunlu3DSecure = "0";
        } else {
            try {
                Zorunlu3DSecure = response.split("<Zorunlu3DSecure>")[1].split("</Zorunlu3DSecure>")[0];
            } catch (Exception e) {
                Zorunlu3DSecure = "0";
            }
        }

        // Aktif 3D Secure
        if (response.indexOf("Aktif3DSecure") == -1) {
            Aktif3DSecure = "0";
        } else {
            try {
                Aktif3DSecure = response.split("<Aktif3DSecure>")[1].split("</Aktif3DSecure>")[0];
            } catch (Exception e) {
                Aktif3DSecure = "0";
            }
        }

        // WS bilgileri
        WsKullanici = "YOUR_WS_USER";
        WsSifre = "YOUR_WS_PASSWORD";

        try {
            // There is no presence check for this tag. A missing tag makes split(...)[1] throw,
            // and the catch sets "0".
            BayanSonKoltukSayi = response.split("<BayanSonKoltukSayi>")[1].split("</BayanSonKoltukSayi>")[0];
        } catch (Exception e) {
            BayanSonKoltukSayi = "0";
        }

        // Rezervasyon aktif
        if (response.indexOf("RezAktif") == -1) {
            // Reservations default to enabled ("1") when the tag is missing, unlike most settings,
            // which default to "0".
            RezAktif = "1";
        } else {
            try {
                RezAktif = response.split("<RezAktif>")[1].split("</RezAktif>")[0];
            } catch (Exception e) {
                RezAktif = "1";
            }
        }

        // Yolcular Cinsiyet Bay Seçili Gelsin
        if (response.indexOf("YolcularCinsiyetBaySeciliGelsin") == -1) {
            YolcularCinsiyetBaySeciliGelsin = "1";
        } else {
            YolcularCinsiyetBaySeciliGelsin = response.split("<YolcularCinsiyetBaySeciliGelsin>")[1].split("</YolcularCinsiyetBaySeciliGelsin>")[0];
        }

        // Bilet iptal aktif
        if (response.indexOf("K_BiletIptalAktif") == -1) {
            // The presence check looks for "K_BiletIptalAktif", and the default here is "1".
            BiletIptalAktif = "1";
        } else {
            try {
                BiletIptalAktif = response.split("<K_BiletIptalAktif>")[1].split("</K_BiletIptalAktif>")[0];
            } catch (Exception e) {
                BiletIptalAktif = "1";
            }
        }

        // Firma adı
        if (response.indexOf("FirmaAdi") == -1) {
            // Without a FirmaAdi tag, a generic carrier label is used.
            FirmaAdi = "Taşıyıcı Firma";
        } else {
            FirmaAdi = response.split("<FirmaAdi>")[1].split("</FirmaAdi>")[0];
        }

        // Üyelik aktif
        if (response.indexOf("UyelikAktif") == -1) {
            UyelikAktif = "0";
        } else {
            try {
                UyelikAktif = response.split("<UyelikAktif>")[1].split("</UyelikAktif>")[0];
            } catch (Exception e) {
                UyelikAktif = "0";
            }
        }
        // When membership is off, the membership tab (button3) is removed from the layout.
        if (UyelikAktif.equals("0")) {
            Button button3 = (Button) findViewById(R.id.button3);
            button3.setVisibility(Button.GONE);
        }

        // Müşteri kart aktif
        if (response.indexOf("MusteriKartAktif") == -1) {
            MusteriKartAktif = "0";
        } else {
            try {
                MusteriKartAktif = response.split("<MusteriKartAktif>")[1].split("</MusteriKartAktif>")[0];
            } catch (Exception e) {
                MusteriKartAktif = "0";
            }
        }

        // Üye girişi TC aktif
        if (response.indexOf("UyeGirisiTcAktif") == -1) {
            UyeGirisiTcAktif = "0";
        } else {
            try {
                UyeGirisiTcAktif = response.split("<UyeGirisiTcAktif>")[1].split("</UyeGirisiTcAktif>")[0];
            } catch (Exception e) {
                UyeGirisiTcAktif = "0";
            }
        }

        // Üye girişi e-posta aktif
        if (response.indexOf("UyeGirisiEPostaAktif") == -1) {
            UyeGirisiEPostaAktif = "0";
        } else {
            try {
                UyeGirisiEPostaAktif = response.split("<UyeGirisiEPostaAktif>")[1].split("</UyeGirisiEPostaAktif>")[0];
            } catch (Exception e) {
                UyeGirisiEPostaAktif = "0";
            }
        }

        // Üye girişi üye kart aktif
        if (response.indexOf("UyeGirisiUyeKartAktif") == -1) {
            UyeGirisiUyeKartAktif = "0";
        } else {
            try {
                UyeGirisiUyeKartAktif = response.split("<UyeGirisiUyeKartAktif>")[1].split("</UyeGirisiUyeKartAktif>")[0];
            } catch (Exception e) {
                UyeGirisiUyeKartAktif = "0";
            }
        }

        // Çoklu firma çalışsın
        if (response.indexOf("CokluFirmaCalissin") == -1) {
            CokluFirmaCalissin = "0";
        } else {
            try {
                CokluFirmaCalissin = response.split("<CokluFirmaCalissin>")[1].split("</CokluFirmaCalissin>")[0];
            } catch (Exception e) {
                CokluFirmaCalissin = "0";
            }
        }

        // Firma menü
        if (response.indexOf("FirmaMenu") == -1) {
            FirmaMenu = "";
        } else {
            try {
                FirmaMenu = response.split("<FirmaMenu>")[1].split("</FirmaMenu>")[0];
            } catch (Exception e) {
                FirmaMenu = "";
            }
        }

        // İlçeleri göster aktif
        if (response.indexOf("IlceleriGosterAktif") == -1) {
            // Defaults to "1", like the reservation and insurance settings.
            IlceleriGosterAktif = "1";
        } else {
            try {
                IlceleriGosterAktif = response.split("<IlceleriGosterAktif>")[1].split("</IlceleriGosterAktif>")[0];
            } catch (Exception e) {
                IlceleriGosterAktif = "1";
            }
        }

        // Yolcu sigorta aktif
        if (response.indexOf("YolcuSigortaAktifMi") == -1) {
            YolcuSigortaAktifMi = "1";
        } else {
            try {
                YolcuSigortaAktifMi = response.split("<YolcuSigortaAktifMi>")[1].split("</YolcuSigortaAktifMi>")[0];
            } catch (Exception e) {
                YolcuSigortaAktifMi = "1";
            }
        }

    }

    /**
     * Firma varış şehrini belirler.
     */
    public void FirmaVarisSehir() {
        // Repeats the company parameter request and extracts only the destination city. parts has
        // length 1 when the tag is absent, and FirmaVarisSehir then keeps its previous value.
        final ProgressDialog dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
        dialog.setMessage("Yükleniyor...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        postData postData = new postData();
        String response = postData.postdata(getResources().getString(R.string.FirmaURL).toString(),
                "<FirmaParametre></FirmaParametre>");
        dialog.dismiss();

        String[] parts = response.split("<FirmaVarisSehir>");
        if (parts.length > 1) {
            FirmaVarisSehir = parts[1].split("</FirmaVarisSehir>")[0];
        }
    }

    // ================================================================
    // Location Dropdown Methods
    // ================================================================

    /**
     * Kalkış noktası dropdown'unu doldurur.
     */
    public void kalkisFill() {
        // Runs on the main thread from handler. FirmaSehir goes first so the company city is known
        // when the default departure is chosen.
        final ProgressDialog dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
        dialog.setMessage("Yükleniyor...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        FirmaSehir();

        postData postData = new postData();
        // SnipperFill trims each piece after "<Kalkis_Yeri>" at its first "<". Piece 0 is the text
        // before the first tag.
        kalkisSehir = SnipperFill(postData.postdata(getResources().getString(R.string.FirmaURL).toString(),
                "<Kalkis><IlceleriGoster>" + IlceleriGoster + "</IlceleriGoster></Kalkis>")
                .split("<Kalkis_Yeri>"));

        if (kalkisSehir.length < 1)
            kalkisFill();
        // Piece 0 holds no place name, so it becomes the placeholder that the search button checks
        // for.
        kalkisSehir[0] = "Seçiniz.";
        adapterKalkis = new ArrayAdapter<String>(this, R.layout.colorspinner, kalkisSehir);
        adapterKalkis.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Setting the adapter and selection fires the departure listener, which chains into
        // KalkisTimer and varisFill.
        drop_down_list_Kalkis.setAdapter(adapterKalkis);
        // Preselects the company's own city. getPosition gives -1 when that name is not in the
        // list.
        drop_down_list_Kalkis.setSelection(adapterKalkis.getPosition(FirmaSehir));
        dialog.dismiss();
    }

    /**
     * Varış noktası dropdown'unu doldurur.
     */
    public void varisFill(String Kalis) {
        // The parameter Kalis shadows the field of the same name. The request uses the parameter
        // value.
        final ProgressDialog dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
        dialog.setMessage("Yükleniyor...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Loads FirmaVarisSehir, which is used for the default destination below.
        FirmaVarisSehir();

        String response = "";

        postData postData = new postData();
        response = postData.postdata(getResources().getString(R.string.FirmaURL).toString(),
                "<Varis><IlceleriGoster>" + IlceleriGoster + "</IlceleriGoster><KalkisAdi>" + Kalis + "</KalkisAdi></Varis>");
        dialog.dismiss();
        varisSehir = SnipperFill(response.split("<Varis_Yeri>"));
        if (varisSehir.length < 1)
            varisFill(this.Kalis);
        // As with departures, piece 0 becomes the "Seçiniz." placeholder.
        varisSehir[0] = "Seçiniz.";
        adapterVariss = new ArrayAdapter<String>(this, R.layout.colorspinner, varisSehir);
        adapterVariss.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        drop_down_list_Varis.setAdapter(adapterVariss);

        // Departing from the company city preselects the company's destination city, or "ANKARA"
        // when none is set. Departing from any other city preselects the company city as the
        // destination.
        if (FirmaSehir.equals(kalkisSehir[KalkisSeciliSehir])) {

            if (!FirmaVarisSehir.equals(""))
                drop_down_list_Varis.setSelection(adapterVariss.getPosition(FirmaVarisSehir));

            else
                drop_down_list_Varis.setSelection(adapterVariss.getPosition("ANKARA"));
        } else
            drop_down_list_Varis.setSelection(adapterVariss.getPosition(FirmaSehir));
        // A destination saved by the swap button overrides the default only when it exists in the
        // new list. It is cleared either way.
        if (bekleyenVaris != null && adapterVariss.getPosition(bekleyenVaris) >= 0)
            drop_down_list_Varis.setSelection(adapterVariss.getPosition(bekleyenVaris));
        bekleyenVaris = null;

        // Re-enables both spinners and closes the shared dialog opened by the departure listener.
        drop_down_list_Kalkis.setClickable(true);
        drop_down_list_Varis.setClickable(true);
        if (dialogg.isShowing()) {
            dialogg.dismiss();
        }
    }

    /**
     * Her parçayı ilk '<' karakterine kadar kırpar; hata olursa bir kez uyarı ekranı gösterir.
     */
    public String[] SnipperFill(String[] bolunmusDizi) {
        // Trims each piece in place at its first "<" and returns the same array.
        for (int i = 0; i < bolunmusDizi.length; i++) {
            // x runs up to length inclusive. A piece with no "<" reaches charAt(length), which
            // throws, and the catch handles it.
            for (int x = 0; x <= bolunmusDizi[i].length(); x++) {
                try {
                    if (bolunmusDizi[i].charAt(x) == '<') {
                        bolunmusDizi[i] = bolunmusDizi[i].substring(0, x);
                        break;
                    }

                } catch (Exception e) {
                    // Only the first failure opens the error screen. Later failures are ignored,
                    // because baglantiHatasi is only ever set to true.
                    if (!baglantiHatasi)
                    {
                        Intent alertDialog = new Intent( Ara.this, AlertDialogActivity.class);
                        alertDialog.putExtra("hataBaslik", "HATA OLUŞTU");
                        alertDialog.putExtra("hataMesaj", "Bir hata oluştu, lütfen internet bağlantınızı kontrol ederek daha sonra tekrar deneyiniz.");
                        startActivity(alertDialog);
                        baglantiHatasi = true;
                    }
                }
            }
        }
        return bolunmusDizi;
    }

    // ================================================================
    // Layout & UI Helper Methods
    // ================================================================

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Button sizes are only known after layout, so they are read here into the static page
        // fields.
        super.onWindowFocusChanged(hasFocus);
        Button button = (Button) findViewById(R.id.button1);
        pageAltMenu = button.getHeight();
        pageAltMenuWith = button.getWidth();
        drop_down_list_Kalkis = (Spinner) findViewById(R.id.spinner1);
    }

    /**
     * Gün değiştirme işlemi (-1 geri, 1 ileri).
     */
    public void gunDegistir(int yon) {
        // yon is -1 or 1. Only backward steps are checked against the present moment.
        final int GUN_GERI = -1;
        Calendar currentDate = Calendar.getInstance();
        // compareTo returns 1 when now is after islemTarih. islemTarih keeps a time of day, so
        // stepping back is refused once it is at or before the current moment, which blocks moving
        // to a past day.
        if (yon == GUN_GERI && (currentDate.compareTo(islemTarih) == 1)) {
            Toast.makeText(Ara.this, "Bu günden önceki tarih seçemezsiniz", Toast.LENGTH_LONG).show();
        } else {
            // After the step, Tarih, dateTarih and both labels are rebuilt the same way as in
            // onDateSet.
            islemTarih.add(Calendar.DATE, yon);
            Tarih = String.format("%tY-", islemTarih);
            Tarih += String.format("%tm-", islemTarih);
            if (Integer.parseInt(String.format("%te", islemTarih)) < 10) {
                Tarih += "0" + String.format("%te", islemTarih);
            } else {
                Tarih += String.format("%te", islemTarih);
            }
            dateTarih = String.format(String.format("%td-", islemTarih)
                    + String.format("%tm-", islemTarih) + "%tY", islemTarih);
            dateButton.setText(String.format("%te %tB  %tY",
                    islemTarih.getTime(), islemTarih.getTime(), islemTarih.getTime()));
            dateGunText.setText(String.format("%tA", islemTarih.getTime()));
        }
    }

    // ================================================================
    // Handler & AsyncTask
    // ================================================================

    /**
     * Kalkış listesini ana thread üzerinde doldurur.
     */
    private Handler handler = new Handler() {
        // Created during field initialisation on the main thread, so handleMessage and kalkisFill
        // run there. The message value is not inspected.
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
     * Alt menü geçişlerinde kısa süreli yükleniyor göstergesi.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>
    {
        /**
         * Does no background work. It only shows a spinner in onPreExecute and dismisses it in
         * onPostExecute once the empty doInBackground returns.
         */
        final ProgressDialog progressDialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);

        @Override
        protected void onPostExecute(Void result)
        {
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute()
        {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Yükleniyor...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            return null;
        }
    }

    // ================================================================
    // XML Parsing Methods
    // ================================================================

    /**
     * Versiyon XML'ini parse eder.
     */
    private void populateList(String versionXml) {

        //create the new XMLreader
        try {

            // Parses the version reply as a DOM with DOCTYPE declarations disallowed where the
            // parser supports that feature, and with entity references not expanded.
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception e) {
                // Özellik desteklenmiyorsa varsayılan ayarlarla devam edilir
            }
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(versionXml));

            Document doc = db.parse(is);
            // For each Versiyon element, the first GuncelVersiyon, MinVersiyon and firmaintmail
            // children are read. If one is missing, item(0) is null and the outer catch logs the
            // failure.
            NodeList nodes = doc.getElementsByTagName("Versiyon");

            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);

                NodeList Version = element.getElementsByTagName("GuncelVersiyon");
                Element nameLine = (Element) Version.item(0);
                currentAppVersion = getCharacterDataFromElement(nameLine);

                NodeList MinVersion = element.getElementsByTagName("MinVersiyon");
                Element minLine = (Element) MinVersion.item(0);
                minimumAppVersion = getCharacterDataFromElement(minLine);

                NodeList firmaintmail = element.getElementsByTagName("firmaintmail");
                Element mailLine = (Element) firmaintmail.item(0);
                mailP = getCharacterDataFromElement(mailLine);

                // commit writes synchronously. With several Versiyon elements, the last one's mail
                // value is the one that remains stored.
                mPrefsEditor.putString("mailP", mailP).commit();
            }
        } catch (Exception e) {
            // Any parse failure only logs, leaving the version fields as they were, null at first,
            // so the version check is skipped.
            Log.d("puppet", " catch " + e.toString());
        }
    }


}
