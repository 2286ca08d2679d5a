/*
 * Runs the trip-search home screen. Creation checks connectivity, posts the push-notification id
 * once, compares the installed version code with the server's, loads banner images and wires the
 * spinners, date controls, swap button and menu buttons. Half a second later a background thread
 * signals the main-thread handler, which runs kalkisFill: it loads company parameters into shared
 * static fields and fills the departure spinner. Setting that spinner's adapter fires its
 * selection listener, which loads the destinations for the chosen departure through KalkisTimer
 * and varisFill. The search button posts Kalis, Varis, Tarih and passenger count and hands the
 * response to the trip list screen.
 */
package com.melletor.ozelbistan;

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
import com.melletor.csr.PostDataUserTable;
import com.melletor.csr.DateSlider;
import com.melletor.csr.AlertDialogActivity;
import com.melletor.csr.postData;

public class Ara extends Activity {
    /**
     * Dialog id passed to showDialog from the date button and matched in onCreateDialog.
     */
    final static int DEFAULTDATESELECTOR_ID = 0;
    /**
     * These public static settings come from the company parameter response in FirmaSehir and stay
     * readable from any class after this instance is gone; each holds its initial value until that
     * parse runs.
     */
    public static String RezAktif = "";
    public static String BayanSonKoltukSayi = "0";
    public static String TcDogrulama = "0";//Default 0
    public static String Zorunlu3DSecure = "0";//Default 0
    public static String Aktif3DSecure = "0";//yoksa 0
    public static String WsKullanici = "";
    public static String WsSifre = "";
    public static String BiletIptalAktif = "0";
    public static String YolcularCinsiyetBaySeciliGelsin = "1";
    public static String FirmaAdi = "";
    public static String MusteriKartAktif = "0";
    public static String FirmaMenu = "";
    public static String UyeGirisiTcAktif = "0";
    public static String UyeGirisiEPostaAktif = "0";
    public static String UyeGirisiUyeKartAktif = "0";
    public static String UyelikAktif = "0";
    public static String CokluFirmaCalissin = "0";
    public static String FirmaNo;
    public static String MusteriUrl;
    public static String YolcuSigortaAktifMi = "1";//Default 1
    /**
     * Page and bottom-menu sizes in pixels; onWindowFocusChanged overwrites the two menu values
     * with the measured size of the first menu button.
     */
    public static Integer pageWidth = 720;
    public static Integer pageHeight = 1280;
    public static Integer pageAltMenu = 107;
    public static Integer pageAltMenuWith = 160;
    String currentAppVersion;
    String minimumAppVersion;
    int verCode;
    private String mailP;
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;
    /**
     * Sent as the IlceleriGoster element in both departure and destination requests.
     */
    String IlceleriGoster = "1";
    private Spinner drop_down_list_Kalkis, drop_down_list_Varis;
    ArrayAdapter<String> adapterKalkis, adapterVariss;
    /**
     * Recomputed before each search in the search button's thread.
     */
    String IslemTipi = mainData.islemTipi("Satis");
    TextView dateGunText;
    /**
     * Date as dd-MM-yyyy; it goes to the trip screen, while Tarih (yyyy-MM-dd) goes into the
     * request XML.
     */
    String dateTarih;
    String Tarih;
    String FirmaSehir = "", FirmaVarisSehir = "";
    String IlceleriGosterAktif = "1";
    /**
     * Chosen departure and destination names; both are read by the search button and swapped by
     * the swap button.
     */
    String Kalis = "", Varis = "";
    /**
     * Destination to reselect after a swap. It is set only when the departure spinner has to move,
     * because the destination list reloads asynchronously; varisFill applies it and then clears
     * it.
     */
    String bekleyenVaris = null;
    Button dateButton;
    Integer YolcuSayisi = 1;
    /**
     * Both arrays come from SnipperFill, and index 0 is replaced by the prompt "Seçiniz.".
     */
    String kalkisSehir[], varisSehir[];
    /**
     * Index into kalkisSehir of the current departure, written by the departure listener before
     * KalkisTimer reads it.
     */
    Integer KalkisSeciliSehir = 0;
    /**
     * Shared loading dialog shown by the departure listener and dismissed at the end of varisFill.
     */
    private ProgressDialog dialogg;
    /**
     * Date used for searches; the date slider and the previous/next day buttons change it.
     */
    Calendar islemTarih = Calendar.getInstance();
    /**
     * Built during activity construction on the main thread, so handleMessage runs there too and
     * kalkisFill can touch the spinners; any exception is only printed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                kalkisFill();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Makes SnipperFill show its error screen at most once for this instance.
     */
    Boolean baglantiHatasi = false;
    /**
     * Receives the slider's choice and rebuilds both date strings and the two labels in the same
     * way gunDegistir does.
     */
    private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
        @SuppressLint("DefaultLocale")
        public void onDateSet(DateSlider view, Calendar selectedDate) {
            islemTarih = selectedDate;

            Tarih = String.format("%tY-", islemTarih);
            Tarih += String.format("%tm-", islemTarih);
            // %te gives the day without padding, so for day 5 it yields 5 and "05" is appended,
            // keeping Tarih in yyyy-MM-dd form.
            if (Integer.parseInt(String.format("%te", islemTarih)) < 10)
                Tarih += "0" + String.format("%te", islemTarih);
            else
                Tarih += String.format("%te", islemTarih);

            // The inner formats give, say, "05-" and "03-"; these are joined with "%tY" into a new
            // format string and formatted again, giving 05-03- followed by the four-digit year.
            dateTarih = String.format(String.format("%td-", islemTarih) + String.format("%tm-", islemTarih) + "%tY", islemTarih);
            dateButton.setText(String.format("%te %tB  %tY", selectedDate.getTime(), selectedDate.getTime(), selectedDate.getTime()));
            dateGunText.setText(String.format("%tA", selectedDate.getTime()));
        }
    };

    /**
     * Returns the text of the element's first child when that child is character data, or "?"
     * otherwise. For <MinVersiyon>12</MinVersiyon> it returns "12". A null element throws, and
     * populateList catches that.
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
     * Returns false for every key. For Back it first shows an exit question; the second
     * setPositiveButton call replaces the first, so the dialog offers Evet and Hayır.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AlertDialog.Builder alert = new AlertDialog.Builder(Ara.this);

                alert.setTitle("Uygulamadan çıkmak istiyor musunuz ?");
                alert.setPositiveButton("Ok", null);
                alert.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
                alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Sends the task to the background and finishes this activity and every
                        // activity below it with the same affinity.
                        moveTaskToBack(true);
                        finishAffinity();
                    }
                });
                alert.show();
                return false;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final String appPackageName = getPackageName();
        switch (requestCode) {
            case 155:
                try {
                    // The market: scheme needs an installed store app; when none handles it, the
                    // catch opens the same page over https instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + appPackageName)));
                }
                finishAffinity();
                break;
            case 156:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id="
                                        + appPackageName)));
                    }
                }
                break;
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thema);
        // With no network only the error screen opens; no views are wired, so the spinners and
        // buttons stay inactive.
        if (!isConn()) {
            Intent hata = new Intent(Ara.this, AlertDialogActivity.class);
            hata.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
            hata.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
            startActivity(hata);
        } else {
            FirmaNo = getResources().getString(R.string.FirmaNo);
            MusteriUrl = getResources().getString(R.string.FirmaURL);
            drop_down_list_Varis = new Spinner(this);
            drop_down_list_Kalkis = new Spinner(this);
            dateButton = new Button(this);

            // The views created just above are replaced at once by the ones from the layout.
            dateButton = (Button) findViewById(R.id.defaultDateSelectButton);
            dateGunText = (TextView) findViewById(R.id.gunText);

            dialogg = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);

            drop_down_list_Kalkis = (Spinner) findViewById(R.id.spinner1);
            drop_down_list_Varis = (Spinner) findViewById(R.id.spinner2);
            final String FILE_Name = Ara.this.getApplicationInfo().packageName;
            mSharedPrefs = getSharedPreferences(FILE_Name, MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();
            // The callback registers the push user id once: firstCheck is set to 1 after any
            // non-empty id, even when no phone number is stored, so later launches skip the post.
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(String userId, String registrationId) {
                    Log.d("debug", "UserID6:" + userId);
                    if (mSharedPrefs.getInt("firstCheck", 0) == 0) {
                        PostDataUserTable PtUserT;
                        if (!userId.equals("")) {
                            PtUserT = new PostDataUserTable();
                            if (!mSharedPrefs.getString("CepTel", "").equals("")) {
                                String CepTel = mSharedPrefs.getString("CepTel", "");
                                // Keeps the last ten digits, so a 12-character value drops its
                                // first two characters.
                                if (CepTel.length() > 10)
                                    CepTel = CepTel.substring((CepTel.length() - 10));
                                String Ad = mSharedPrefs.getString("AdiFavori1", "");
                                String FirmaNo = getResources().getString(R.string.FirmaNo);
                                String AuthID = getResources().getString(R.string.authorizationID);
                                String AppID = getResources().getString(R.string.AppID);
                                Log.d("puppet", PtUserT.postdata(getResources().getString(R.string.BildirimURL), CepTel, Ad, FirmaNo, userId, "Android", AuthID, AppID));
                                Log.d("puppet", "BildirimID gönderildi : " + userId);
                            } else {
                                Log.d("puppet", "BildirimID gönderilecekti ama ceptel boş, userID: " + userId);
                            }
                            mPrefsEditor.putInt("firstCheck", 1).apply();
                        }
                    }
                }
            });
            PostDataVersion Ptver = new PostDataVersion();
            // Fetches the version XML synchronously; an empty reply skips parsing, and the version
            // fields then stay null.
            final String data = Ptver.postdata("https://notify.example/FirmaBildirim/webservice1.asmx", FirmaNo);
            Log.d("puppet", "ptVer Veri: " + data);
            if (!data.equals("")) {
                populateList(data);
            }
            try {
                verCode = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Log.d("puppet", "currVer " + currentAppVersion + " minVer " + minimumAppVersion + " versionCode " + verCode + " mailP " + mailP);
            main main = new main();
            // The check runs only while verControl is 0 and sets it to 1 afterwards, even when the
            // values are missing or not numeric.
            if (main.verControl == 0) {
                if (minimumAppVersion != null && currentAppVersion != null) {
                    try {
                    // For example, with MinVersiyon 12 and versionCode 10 the forced prompt opens
                    // and onCreate returns early, leaving the rest of the screen unwired. With
                    // MinVersiyon 9 and GuncelVersiyon 12 only the optional prompt opens.
                    if (Integer.parseInt(minimumAppVersion) > verCode) {
                        Intent hata = new Intent(Ara.this, AlertDialogActivity.class);
                        hata.putExtra("hataMesaj", "Uygulamada işlem yapabilmeniz için son versiyona güncellemeniz gerekmektedir.");
                        startActivityForResult(hata, 155);
                        return;
                    } else if (Integer.parseInt(currentAppVersion) > verCode) {
                        Intent hata = new Intent(Ara.this, AlertDialogActivity.class);
                        hata.putExtra("hataMesaj", "Uygulamanızın yeni özelliklerini kullanabilmeniz için güncellemek ister misiniz?");
                        startActivityForResult(hata, 156);
                    }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                main.verControl = 1;
            }
            // These two images are loaded into views that are never attached; only imageBanner
            // below is displayed.
            ImageView imageView4 = new ImageView(this);
            String url1 = getResources().getString(R.string.FirmaLogoURL) + FirmaNo + "b2.jpg";
            Picasso.with(this).load(url1).into(imageView4);
            ImageView imageView3 = new ImageView(this);
            String url2 = getResources().getString(R.string.FirmaLogoURL) + FirmaNo + "b1.jpg";
            Picasso.with(this).load(url2).into(imageView3);
            //Firma İlgili Görsellerin Yüklenmesi
            ImageView image = (ImageView) findViewById(R.id.imageBanner);
            String url3 = getResources().getString(R.string.FirmaLogoURL) + FirmaNo + "b1.jpg";
            Picasso.with(this).load(url3).resize(1080, 256).into(image);
            //Sayfalar Arasında Bilgi Taşıma İçin Bundel Oluşturma
            Bundle seferBundel = new Bundle();
            Bundle TarihBundel = new Bundle();
            Bundle KalkisBundel = new Bundle();
            Bundle VarisBundel = new Bundle();
            Bundle IslemTipiBundel = new Bundle();
            Bundle yolcuSayisiBundel = new Bundle();
            //Geçilecek Sayfalar İçin İntentler Oluşturma
            final Intent SeferSayfasi = new Intent("com.melletor.ozelbistan.SEFERSAYFA");
            final Intent Biletlerim = new Intent("com.melletor.ozelbistan.BILETSAYFA");
            final Intent UyeSayfa = new Intent("com.melletor.ozelbistan.UYELIKSAYFA");
            final Intent DahaFazlaSayfa = new Intent("com.melletor.ozelbistan.DAHAFAZLA");

            Calendar now = Calendar.getInstance();

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            // Starts on today. islemTarih was also set to the current time at field
            // initialisation, so the day buttons start from the same day.
            Tarih = formatter.format(now.getTime());

            String digit[] = Tarih.split("-");
            // Reorders yyyy-MM-dd into dd-MM-yyyy by splitting on '-'.
            dateTarih = digit[2] + "-" + digit[1] + "-" + digit[0];
            dateButton.setText(String.format("%te %tB  %tY", now.getTime(), now.getTime(), now.getTime()));
            dateGunText.setText(String.format("%tA", now.getTime()));

            // This listener fires whenever the departure adapter is set or reselected, not only
            // when the user taps. It shows the shared dialog, locks both spinners and moves to the
            // main thread through timerKalkis after a short sleep; varisFill later unlocks the
            // spinners and closes the dialog.
            drop_down_list_Kalkis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (!dialogg.isShowing()) {
                        dialogg.setMessage("Yükleniyor...");
                        dialogg.show();
                    }
                    drop_down_list_Kalkis.setClickable(false);
                    drop_down_list_Varis.setClickable(false);
                    KalkisSeciliSehir = position;
                    final Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(100);
                            } catch (Exception e) {
                            }
                            timerKalkis();
                        }
                    };
                    thread.start();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            drop_down_list_Varis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Reads from the current varisSehir, which matches the adapter that varisFill
                    // last installed.
                    Varis = varisSehir[position];

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            LinearLayout oncekigun = (LinearLayout) findViewById(R.id.oncekigunButton);
            oncekigun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gunDegistir(-1);
                }
            });
            LinearLayout sonrakigun = (LinearLayout) findViewById(R.id.sonrakigunButton);
            sonrakigun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gunDegistir(1);
                }
            });
            Button Aramailslemi = (Button) findViewById(R.id.biletal);
            Aramailslemi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Both checks compare with the prompt placed at index 0 of each list.
                    if (Kalis.equals("Seçiniz.")) {
                        Intent hata = new Intent(Ara.this, AlertDialogActivity.class);
                        hata.putExtra("hataBaslik", "EKSİK BİLGİ GİRİŞİ");
                        hata.putExtra("hataMesaj", "Lütfen kalkış noktası seçiniz.");
                        startActivity(hata);
                    } else if (Varis.equals("Seçiniz.")) {
                        Intent hata = new Intent(Ara.this, AlertDialogActivity.class);
                        hata.putExtra("hataBaslik", "EKSİK BİLGİ GİRİŞİ");
                        hata.putExtra("hataMesaj", "Lütfen varış noktası seçiniz.");
                        startActivity(hata);
                    } else {

                        final ProgressDialog progressDialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
                        progressDialog.setMessage("Seferler Yükleniyor...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        // The post runs off the main thread so the progress dialog can draw. Any
                        // exception, including a failed request, opens the error screen instead of
                        // the trip screen, and the dialog is dismissed in both cases.
                        final Thread thread = new Thread() {
                            @Override
                            public void run() {
                                try {

                                    IslemTipi = mainData.islemTipi("Satis");
                                    //Sefer bilgisinin postData ile çekilmesi
                                    postData pt = new postData();
                                    // Plain string concatenation builds the request;
                                    // DoluSeferGoster is always 0 and AraNoktaGelsin always 1
                                    // here.
                                    String data = pt.postdata(getResources().getString(R.string.FirmaURL), "<Sefer><KalkisAdi>" + Kalis + "</KalkisAdi><VarisAdi>" + Varis + "</VarisAdi><Tarih>" + Tarih + "</Tarih><AraNoktaGelsin>1</AraNoktaGelsin><IslemTipi>" + IslemTipi + "</IslemTipi><YolcuSayisi>" + YolcuSayisi.toString() + "</YolcuSayisi><DoluSeferGoster>0</DoluSeferGoster></Sefer>");
                                    seferBundel.putString("seferler", data);
                                    VarisBundel.putString("Varis", Varis);
                                    KalkisBundel.putString("Kalkis", Kalis);
                                    TarihBundel.putString("Tarih", dateTarih);
                                    IslemTipiBundel.putString("islemTipi", IslemTipi);
                                    yolcuSayisiBundel.putString("yolcuSayisi", YolcuSayisi.toString());
                                    SeferSayfasi.putExtras(yolcuSayisiBundel);
                                    SeferSayfasi.putExtras(IslemTipiBundel);
                                    SeferSayfasi.putExtras(TarihBundel);
                                    SeferSayfasi.putExtras(seferBundel);
                                    SeferSayfasi.putExtras(KalkisBundel);
                                    SeferSayfasi.putExtras(VarisBundel);
                                    startActivity(SeferSayfasi);
                                } catch (Exception e) {
                                    Intent hata = new Intent(Ara.this, AlertDialogActivity.class);
                                    hata.putExtra("hataBaslik", "HATA OLUŞTU");
                                    hata.putExtra("hataMesaj", "Bir hata oluştu, lütfen internet bağlantınızı kontrol ederek daha sonra tekrar deneyiniz.");
                                    startActivity(hata);
                                }
                                progressDialog.dismiss();
                            }
                        };
                        thread.start();
                    }
                }
            });
            //Menu Button Tıklama İşlemleri


            Button button = (Button) findViewById(R.id.button1);
            // Marks the search tab as the selected menu item; it has no click listener of its own.
            button.setBackgroundResource(R.drawable.ara_secili);
            Button button2 = (Button) findViewById(R.id.button2);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This task only shows a progress dialog before the next screen opens and
                    // closes it after its empty background step.
                    arkaPlanIsleri _arkaPlanIsleri = new arkaPlanIsleri();
                    _arkaPlanIsleri.execute();
                    startActivity(Biletlerim);
                }
            });
            Button button3 = (Button) findViewById(R.id.button3);
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    arkaPlanIsleri _arkaPlanIsleri = new arkaPlanIsleri();
                    _arkaPlanIsleri.execute();
                    Bundle bundle = new Bundle();
                    bundle.putString("GirisIslem", "Giris");
                    UyeSayfa.putExtras(bundle);
                    startActivity(UyeSayfa);
                }
            });
            Button button4 = (Button) findViewById(R.id.button4);
            button4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    arkaPlanIsleri _arkaPlanIsleri = new arkaPlanIsleri();
                    _arkaPlanIsleri.execute();
                    startActivity(DahaFazlaSayfa);
                }
            });
            dateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tarih is re-split because the slider or the day buttons may have changed it
                    // since creation.
                    String digit[] = Tarih.split("-");
                    dateTarih = digit[2] + "-" + digit[1] + "-" + digit[0];
                    // showDialog creates the slider through onCreateDialog only on the first call
                    // for this id and reuses it afterwards.
                    showDialog(DEFAULTDATESELECTOR_ID);
                }
            });
            Button degistirButton = (Button) findViewById(R.id.degistirButton);
            degistirButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Swaps the two names. If the new departure is in the list and differs from
                    // the current selection, moving the spinner triggers a reload of the
                    // destination list, so the new destination is saved in bekleyenVaris for
                    // varisFill to apply after that reload.
                    String yer = Varis;
                    Varis = Kalis;
                    Kalis = yer;
                    if (adapterKalkis.getPosition(Kalis) >= 0 && adapterKalkis.getPosition(Kalis) != drop_down_list_Kalkis.getSelectedItemPosition()) bekleyenVaris = Varis;

                    drop_down_list_Kalkis.setSelection(adapterKalkis.getPosition(Kalis));
                    // This selection runs on the current destination adapter; when the departure
                    // changes, varisFill replaces it and applies bekleyenVaris.
                    drop_down_list_Varis.setSelection(adapterVariss.getPosition(Varis));

                }
            });
            final ProgressDialog progressDialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
            progressDialog.setMessage("Yükleniyor...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();


            // The half-second delay lets the screen appear first; handler then runs kalkisFill on
            // the main thread.
            final Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(500);
                    } catch (Exception e) {

                    }
                    handler.sendEmptyMessage(0);
                    progressDialog.dismiss();
                }
            };
            thread.start();
        }
    }

    /**
     * Returns false when there is no active network, otherwise whether that network reports itself
     * connected.
     */
    public boolean isConn() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null) {
            return false;
        }
        return cm.getActiveNetworkInfo().isConnected() ? true : false;
    }

    /**
     * Builds the date slider for DEFAULTDATESELECTOR_ID and returns null for any other id; the
     * upper limit is ten years from now.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        Calendar currentDate = Calendar.getInstance();
        Calendar maximumDate = Calendar.getInstance();
        maximumDate.add(Calendar.YEAR, 10);
        switch (id) {
            case DEFAULTDATESELECTOR_ID:
                // Bugünkü tarih hem başlangıç hem de en erken seçilebilir tarih
                dialog = new DefaultDateSlider(this, mDateSetListener, currentDate, currentDate, maximumDate);
                break;
        }

        return dialog;
    }

    /**
     * Runs on the main thread for each departure selection. It fetches the destinations for
     * kalkisSehir[KalkisSeciliSehir], records that name in Kalis and calls varisFill, which
     * requests and fills the list again.
     */
    private Runnable KalkisTimer = new Runnable() {
        public void run() {
            final ProgressDialog progressDialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
            progressDialog.setMessage("Yükleniyor...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            postData pt = new postData();
            try {
                // A failing request reaches the catch only as Resources.NotFoundException; other
                // exceptions leave this runnable.
                String data1 = pt.postdata(getResources().getString(R.string.FirmaURL), "<Varis><IlceleriGoster>" + IlceleriGoster + "</IlceleriGoster><KalkisAdi>" + kalkisSehir[KalkisSeciliSehir] + "</KalkisAdi></Varis>");
                String VarisSehir[] = data1.split("<Varis_Yeri>");
                varisSehir = SnipperFill(VarisSehir);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            Kalis = kalkisSehir[KalkisSeciliSehir];
            varisFill(kalkisSehir[KalkisSeciliSehir]);
            progressDialog.dismiss();


        }
    };

    /**
     * Called from the departure listener's worker thread; the runnable is posted so that it
     * touches the views on the main thread.
     */
    private void timerKalkis() {
        this.runOnUiThread(KalkisTimer);
    }

    /**
     * Requests the company parameter XML and copies each known tag into its field by string
     * splitting rather than XML parsing. Each presence test looks for the bare tag name anywhere
     * in the reply, and a failed split falls back to that field's default.
     */
    public void FirmaSehir() {
        final ProgressDialog progressDialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setMessage("Seferler Yükleniyor...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        String data = "";
        try {
            postData pt = new postData();
            data = pt.postdata(getResources().getString(R.string.FirmaURL).toString(), "<FirmaParametre></FirmaParametre>");
            progressDialog.dismiss();
            // For "<FirmaSehir>ANKARA</FirmaSehir>" the first split leaves
            // "ANKARA</FirmaSehir>..." at index 1 and the second split leaves "ANKARA".
            if (data.indexOf("</FirmaSehir>") != -1) {

                String FirmaSehirS[] = data.split("<FirmaSehir>");
                String FirmaSehirSS[] = FirmaSehirS[1].split("</FirmaSehir>");
                FirmaSehir = FirmaSehirSS[0];
            }
        } catch (Exception ex) {
        }
        if (data.indexOf("TcKimlikDogrulama") == -1) {
            TcDogrulama = "0";
        } else {
            try {
                String QQBBF[] = data.split("<TcKimlikDogrulama>");
                String QQBFFF[] = QQBBF[1].split("</TcKimlikDogrulama>");
                TcDogrulama = QQBFFF[0];
            } catch (Exception ex) {
                TcDogrulama = "0";
            }
        }
        if (data.indexOf("Zorunlu3DSecure") == -1) {
            Zorunlu3DSecure = "0";
        } else {
            try {
                String QQQB[] = data.split("<Zorunlu3DSecure>");
                String QQQ[] = QQQB[1].split("</Zorunlu3DSecure>");
                Zorunlu3DSecure = QQQ[0];
            } catch (Exception ex) {
                Zorunlu3DSecure = "0";
            }
        }
        if (data.indexOf("Aktif3DSecure") == -1) {
            Aktif3DSecure = "0";
        } else {
            try {
                String QQQBS[] = data.split("<Aktif3DSecure>");
                String QQQS[] = QQQBS[1].split("</Aktif3DSecure>");
                Aktif3DSecure = QQQS[0];
            } catch (Exception ex) {
                Aktif3DSecure = "0";
            }
        }
        // These two fields are set to fixed values whatever the reply contains.
        WsKullanici = "WS_USER_PLACEHOLDER";
        WsSifre = "WS_PASSWORD_PLACEHOLDER";

        // When this tag is absent, BayanSonKoltukSayi keeps its earlier value ("0" at first)
        // rather than being reset.
        String M[] = data.split("<BayanSonKoltukSayi>");
        if (M.length > 1) {
            String AC[] = M[1].split("</BayanSonKoltukSayi>");
            BayanSonKoltukSayi = AC[0];
        }

        // Unlike most flags, RezAktif, the cancel flag, the passenger-gender flag, the district
        // flag and the insurance flag default to "1" when their tag is missing.
        if (data.indexOf("RezAktif") == -1) {
            RezAktif = "1";
        }
        else{
            try {
                String QQQB[] = data.split("<RezAktif>");
                String QQQBSS[] = QQQB[1].split("</RezAktif>");
                RezAktif = QQQBSS[0];
            } catch (Exception ex) {
                RezAktif = "1";
            }
        }

        if (data.indexOf("YolcularCinsiyetBaySeciliGelsin") == -1) {
            YolcularCinsiyetBaySeciliGelsin = "1";
        } else {
            // This branch and the FirmaAdi branch have no catch, so a reply naming the tag without
            // an opening tag throws out of the method.
            String QQQ[] = data.split("<YolcularCinsiyetBaySeciliGelsin>");
            String QQQS[] = QQQ[1].split("</YolcularCinsiyetBaySeciliGelsin>");
            YolcularCinsiyetBaySeciliGelsin = QQQS[0];
        }

        if (data.indexOf("K_BiletIptalAktif") == -1) {
            BiletIptalAktif = "1";
        } else {
            try {
                String QB[] = data.split("<K_BiletIptalAktif>");
                String QBS[] = QB[1].split("</K_BiletIptalAktif>");
                BiletIptalAktif = QBS[0];
            } catch (Exception ex) {
                BiletIptalAktif = "1";
            }
        }

        if (data.indexOf("FirmaAdi") == -1) {
            FirmaAdi = "Taşıyıcı Firma";
        } else {
            String AC1[] = data.split("<FirmaAdi>");
            String AC2[] = AC1[1].split("</FirmaAdi>");
            FirmaAdi = AC2[0];
        }


        if (data.indexOf("UyelikAktif") == -1) {
            UyelikAktif = "0";
        } else {
            try {
                String QQB[] = data.split("<UyelikAktif>");
                String QQBC[] = QQB[1].split("</UyelikAktif>");
                UyelikAktif = QQBC[0];
            } catch (Exception ex) {
                UyelikAktif = "0";
            }
        }

        // A membership value of "0" hides the third menu button, so no member page can be opened
        // from here.
        if (UyelikAktif.equals("0")) {
            Button Kart = (Button) findViewById(R.id.button3);
            Kart.setVisibility(View.GONE);
        }

        if (data.indexOf("MusteriKartAktif") == -1) {
            MusteriKartAktif = "0";
        } else {
            try {
                String QQBB[] = data.split("<MusteriKartAktif>");
                String QQBBC[] = QQBB[1].split("</MusteriKartAktif>");
                MusteriKartAktif = QQBBC[0];
            } catch (Exception ex) {
                MusteriKartAktif = "0";
            }
        }

        if (data.indexOf("UyeGirisiTcAktif") == -1) {
            UyeGirisiTcAktif = "0";
        } else {
            try {
                String QQBF[] = data.split("<UyeGirisiTcAktif>");
                String QQBFC[] = QQBF[1].split("</UyeGirisiTcAktif>");
                UyeGirisiTcAktif = QQBFC[0];
            } catch (Exception ex) {
                UyeGirisiTcAktif = "0";
            }
        }

        if (data.indexOf("UyeGirisiEPostaAktif") == -1) {
            UyeGirisiEPostaAktif = "0";
        } else {
            try {
                String QQBFHH[] = data.split("<UyeGirisiEPostaAktif>");
                String QQBFHHC[] = QQBFHH[1].split("</UyeGirisiEPostaAktif>");
                UyeGirisiEPostaAktif = QQBFHHC[0];
            } catch (Exception ex) {
                UyeGirisiEPostaAktif = "0";
            }
        }

        if (data.indexOf("UyeGirisiUyeKartAktif") == -1) {
            UyeGirisiUyeKartAktif = "0";
        } else {
            try {
                String QQBFH[] = data.split("<UyeGirisiUyeKartAktif>");
                String QQBFHC[] = QQBFH[1].split("</UyeGirisiUyeKartAktif>");
                UyeGirisiUyeKartAktif = QQBFHC[0];
            } catch (Exception ex) {
                UyeGirisiUyeKartAktif = "0";
            }
        }

        if (data.indexOf("CokluFirmaCalissin") == -1) {
            CokluFirmaCalissin = "0";
        } else {
            try {
                String QQFF[] = data.split("<CokluFirmaCalissin>");
                String QQFFC[] = QQFF[1].split("</CokluFirmaCalissin>");
                CokluFirmaCalissin = QQFFC[0];
            } catch (Exception ex) {
                CokluFirmaCalissin = "0";
            }
        }

        if (data.indexOf("FirmaMenu") == -1) {
            FirmaMenu = "";
        } else {
            try {
                String QQFFF[] = data.split("<FirmaMenu>");
                String QQFFFC[] = QQFFF[1].split("</FirmaMenu>");
                FirmaMenu = QQFFFC[0];
            } catch (Exception ex) {
                FirmaMenu = "";
            }
        }


        if (data.indexOf("IlceleriGosterAktif") == -1) {
            IlceleriGosterAktif = "1";
        } else {
            try {
                String QQFFFFF[] = data.split("<IlceleriGosterAktif>");
                String QQFFFFFC[] = QQFFFFF[1].split("</IlceleriGosterAktif>");
                IlceleriGosterAktif = QQFFFFFC[0];
            } catch (Exception ex) {
                IlceleriGosterAktif = "1";
            }
        }

        if (data.indexOf("YolcuSigortaAktifMi") == -1) {
            YolcuSigortaAktifMi = "1";
        } else {
            try {
                String QQYMA[] = data.split("<YolcuSigortaAktifMi>");
                String QQYMAC[] = QQYMA[1].split("</YolcuSigortaAktifMi>");
                YolcuSigortaAktifMi = QQYMAC[0];
            } catch (Exception ex) {
                YolcuSigortaAktifMi = "1";
            }
        }


    }

    /**
     * Requests the parameter XML again and keeps only FirmaVarisSehir; without that tag the field
     * keeps its earlier value ("" at first).
     */
    public void FirmaVarisSehir() {

        final ProgressDialog progressDialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setMessage("Yükleniyor...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        postData pt = new postData();
        String data = pt.postdata(getResources().getString(R.string.FirmaURL).toString(), "<FirmaParametre></FirmaParametre>");
        progressDialog.dismiss();
        String FirmaVarisSehirS[] = data.split("<FirmaVarisSehir>");
        if (FirmaVarisSehirS.length > 1) {
            String FirmaVarisSehirSS[] = FirmaVarisSehirS[1].split("</FirmaVarisSehir>");
            FirmaVarisSehir = FirmaVarisSehirSS[0];
        }
    }

    /**
     * Runs FirmaSehir first so the home city is known before the departure list is selected. It
     * then requests the departures, replaces index 0 (the text before the first tag) with the
     * prompt and installs the adapter, which fires the departure listener.
     */
    public void kalkisFill() {
        final ProgressDialog progressDialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setMessage("Yükleniyor...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        String data;
        FirmaSehir();

        postData pt = new postData();
        data = pt.postdata(getResources().getString(R.string.FirmaURL).toString(), "<Kalkis><IlceleriGoster>" + IlceleriGoster + "</IlceleriGoster></Kalkis>");
        // For "x<Kalkis_Yeri>ANKARA</Kalkis_Yeri>" the split gives ["x", "ANKARA</Kalkis_Yeri>"],
        // and SnipperFill trims this to ["x", "ANKARA"].
        String kalkisSehir1[] = data.split("<Kalkis_Yeri>");
        kalkisSehir = SnipperFill(kalkisSehir1);
        if (kalkisSehir.length < 1) {
            kalkisFill();
        }
        kalkisSehir[0] = "Seçiniz.";
        adapterKalkis = new ArrayAdapter<String>(this, R.layout.colorspinner, kalkisSehir);
        adapterKalkis.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        drop_down_list_Kalkis.setAdapter(adapterKalkis);
        // Preselects the company's home city; that selection starts the destination load.
        drop_down_list_Kalkis.setSelection(adapterKalkis.getPosition(FirmaSehir));
        progressDialog.dismiss();

    }

    /**
     * Requests the destinations from kalkis and installs them with the prompt at index 0, then
     * picks a default. From the home city it selects FirmaVarisSehir, or "ANKARA" when that is
     * empty; from any other city it selects the home city, so the return leg is suggested.
     */
    public void varisFill(String kalkis) {
        final ProgressDialog progressDialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setMessage("Yükleniyor...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        String data;
        FirmaVarisSehir();
        postData pt = new postData();
        data = pt.postdata(getResources().getString(R.string.FirmaURL).toString(), "<Varis><IlceleriGoster>" + IlceleriGoster + "</IlceleriGoster><KalkisAdi>" + kalkis + "</KalkisAdi></Varis>");
        progressDialog.dismiss();
        String varisSehir1[] = data.split("<Varis_Yeri>");
        varisSehir = SnipperFill(varisSehir1);
        if (varisSehir.length < 1) {
            varisFill(Kalis);
        }
        varisSehir[0] = "Seçiniz.";
        adapterVariss = new ArrayAdapter<String>(this, R.layout.colorspinner, varisSehir);
        adapterVariss.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        drop_down_list_Varis.setAdapter(adapterVariss);
        if (FirmaSehir.equals(kalkisSehir[KalkisSeciliSehir])) {
            if (!FirmaVarisSehir.equals("")) {
                drop_down_list_Varis.setSelection(adapterVariss.getPosition(FirmaVarisSehir));
            } else {
                drop_down_list_Varis.setSelection(adapterVariss.getPosition("ANKARA"));
            }
        } else {
            drop_down_list_Varis.setSelection(adapterVariss.getPosition(FirmaSehir));
        }
        // A destination saved by the swap button overrides the default when it is in the new list,
        // and it is cleared either way so it applies only once.
        if (bekleyenVaris != null && adapterVariss.getPosition(bekleyenVaris) >= 0) {
            drop_down_list_Varis.setSelection(adapterVariss.getPosition(bekleyenVaris));
        }
        bekleyenVaris = null;

        // Ends the lock set by the departure listener.
        drop_down_list_Kalkis.setClickable(true);
        drop_down_list_Varis.setClickable(true);
        if (dialogg.isShowing())
            dialogg.dismiss();
    }

    /**
     * Cuts each element at its first '<', so "ANKARA</Varis_Yeri>" becomes "ANKARA", and modifies
     * and returns the same array. An element with no '<' lets the index reach its length, where
     * charAt throws, and the catch shows the error screen once.
     */
    public String[] SnipperFill(String[] Snipper) {
        for (int k = 0; k < Snipper.length; k++) {
            for (int l = 0; l <= Snipper[k].length(); l++) {
                try {
                    if (Snipper[k].charAt(l) == '<') {
                        Snipper[k] = Snipper[k].substring(0, l);
                        break;
                    }
                } catch (Exception ex) {
                    if (!baglantiHatasi) {
                        Intent hata = new Intent(Ara.this, AlertDialogActivity.class);
                        hata.putExtra("hataBaslik", "HATA OLUŞTU");
                        hata.putExtra("hataMesaj", "Bir hata oluştu, lütfen internet bağlantınızı kontrol ederek daha sonra tekrar deneyiniz.");
                        startActivity(hata);
                        baglantiHatasi = true;
                    }
                }
            }
        }
        return Snipper;
    }

    /**
     * Measures the first menu button once the window has focus, when its size is known, and stores
     * it in the static menu sizes.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Button button = (Button) findViewById(R.id.button1);
        pageAltMenu = button.getHeight();
        pageAltMenuWith = button.getWidth();
        drop_down_list_Kalkis = (Spinner) findViewById(R.id.spinner1);
    }

    /**
     * Moves islemTarih by i days. Going back is refused while the current time is later than
     * islemTarih; because islemTarih starts at creation time, that means today, while a day moved
     * forward can step back.
     */
    public void gunDegistir(int i) {
        Calendar now = Calendar.getInstance();
        if (i == -1 && (now.compareTo(islemTarih) == 1)) {
            Toast t = Toast.makeText(Ara.this, "Bu günden önceki tarih seçemezsiniz", Toast.LENGTH_LONG);
            t.show();
        } else {
            // Adding to DAY_OF_MONTH rolls into the next or previous month and year as needed.
            islemTarih.add(Calendar.DAY_OF_MONTH, i);
            Tarih = String.format("%tY-", islemTarih);
            Tarih += String.format("%tm-", islemTarih);
            if (Integer.parseInt(String.format("%te", islemTarih)) < 10)
                Tarih += "0" + String.format("%te", islemTarih);
            else
                Tarih += String.format("%te", islemTarih);
            dateTarih = String.format(String.format("%td-", islemTarih) + String.format("%tm-", islemTarih) + "%tY", islemTarih);
            dateButton.setText(String.format("%te %tB  %tY", islemTarih.getTime(), islemTarih.getTime(), islemTarih.getTime()));
            dateGunText.setText(String.format("%tA", islemTarih.getTime()));
        }
    }

    /**
     * Parses the version reply with DOM and, for each Versiyon element, stores the current and
     * minimum version and the mail value; the last Versiyon wins. mailP is also written to
     * preferences with commit. Any parse error is only logged, and the fields keep what was
     * already set.
     */
    private void populateList(String xml) {
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            Document doc = db.parse(is);
            NodeList VArr = doc.getElementsByTagName("Versiyon");

            for (int i = 0; i < VArr.getLength(); i++) {
                Element VElm = (Element) VArr.item(i);
                NodeList currAppV = VElm.getElementsByTagName("GuncelVersiyon");
                Element currAppVersion1 = (Element) currAppV.item(0);
                currentAppVersion = getCharacterDataFromElement(currAppVersion1);
                NodeList minAppV = VElm.getElementsByTagName("MinVersiyon");
                Element minAppVersion1 = (Element) minAppV.item(0);
                minimumAppVersion = getCharacterDataFromElement(minAppVersion1);
                NodeList mailPr = VElm.getElementsByTagName("firmaintmail");
                Element mailPr1 = (Element) mailPr.item(0);
                mailP = getCharacterDataFromElement(mailPr1);
                mPrefsEditor.putString("mailP", mailP).commit();
            }
        } catch (Exception e) {
            Log.d("puppet", " catch " + e.toString());
        }

    }

    /**
     * Shows a spinner dialog that lasts only as long as one empty background step. onPreExecute
     * and onPostExecute both run on the main thread, so the dialog is shown and dismissed there.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        final ProgressDialog progressDialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);

        @Override
        protected void onPostExecute(Void result) {
            {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Yükleniyor...");
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            return null;
        }
    }
}
