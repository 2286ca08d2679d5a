/*
 * Runs the trip screen for a booked journey. onCreate checks connectivity and reads the trip
 * fields from shared preferences, fetches an XML reply whose "firmaintmail" value is stored as
 * "mailP", and then builds the views. Arrival time is the departure string plus the duration. A
 * five-minute loop classifies the current time as before, during or after the trip, writes the
 * flags "seferDevamEdiyor" and "openNotDetail", and updates the remaining-time label. Location
 * fixes come from a fused-location client; each fix moves the map marker, reverse-geocodes a city
 * label and can trigger a weather lookup through HavaDurumuAl. The location switch state lives in
 * "konumOzelligiAcikMi" and is mirrored to CoordinateService through Messenger messages, while the
 * feedback form mails its contents through SendMailTask.
 */
package com.melletor.ozelbistan;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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
import com.melletor.csr.SendMailTask;
import com.melletor.csr.AlertDialogActivity;
import com.melletor.csr.CoordinateService;

public class NotificationDetail extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener,
        OnMapReadyCallback {

    /**
     * Sender address passed as the first argument of every SendMailTask started by the feedback
     * form.
     */
    static final String otobusFirma = "bildirim@mail.example";
    /**
     * Static fields, so the departure and arrival names set in onCreate stay reachable through the
     * class from any code in the package, not only through this instance.
     */
    static String kalkisYeri, varisYeri;
    /**
     * Weather views are static so they can be reached without a reference to the activity;
     * initializeViews assigns them on each creation.
     */
    static TextView havaDereceKalkis, havaDereceKonum, havaDereceVaris;
    static ImageView havaDurumuKalkisIcon, havaDurumuKonumIcon, havaDurumuVarisIcon;
    GoogleMap mMap;
    /**
     * Dedicated handler for the checkTimeRegularly chain; onDestroy clears every callback on it,
     * which stops the five-minute loop.
     */
    private final Handler checkTimeHandler = new Handler();
    Marker mMarker;
    /**
     * Raw preference strings. kalkisSaati must parse with "dd.MM.yyyy HH:mm:ss", and seferSuresi
     * must end in an eight-character "HH:mm:ss" part, because the time helpers rely on both
     * shapes.
     */
    String kalkisSaati, kalkisSaatiFormatted, seferSuresi, peronNo, biletSeriNo, koltukNo;
    TextView kalkisYeriTV, varisSaatiTV, varisSaatiTV2, seferSuresiTV, hareketSaatiTV, kalanSureTV, biletNoTV, koltukNoTV, peronNoTV;
    TextView havaDurumuKalkis, havaDurumuVaris;
    LinearLayout oneriLayout;
    /**
     * Becomes true only when the first-load scroll animation in myHandler finishes.
     */
    boolean firstTop = false;
    ScrollView scrollView;
    /**
     * oneriEdCount holds the current length of oneri_ed, kept up to date by the text watcher; both
     * the suggestion and the complaint branches check it against the 10-character minimum.
     */
    int sikayetEdCount, oneriEdCount;
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;
    Spinner oneriSikayetSpinner, konuSpinner;
    ImageButton devamButton, konumButton, sikayetButton;
    Button gonderButton, konumOzelliginiKapatButton;
    LinearLayout oneriSikayetLayout, konumLayout, havaLayout, konumLayoutBulanik, havaLayoutBulanik;
    HavaDurumuAl havaDurumuAl;
    EditText oneri_ed;
    EditText isim_et;
    EditText soyisim_et;
    EditText telefon_et;
    EditText mail_et;
    /**
     * Index 0 of each list is a placeholder. The mail subject indexes these arrays with
     * konuSpinner's position, so each adapter's order must match its array.
     */
    private String[] oneriSpinnerList = {"Seçiniz", "Mobil Uygulama", "Otobüsler", "Personel", "Hizmet Kalitesi", "Bilet Alımı"};
    private String[] sikayetSpinnerList = {"Seçiniz", "Otobüsler", "Hizmet Kalitesi", "Otobüs Personeli", "Bilet Satış Personeli"};
    /**
     * Positions in this list decide the form branch: 1 takes the suggestion path and 2 the
     * complaint path.
     */
    private String[] tipSpinnerList = {"Seçiniz", "Öneri", "Şikayet"};
    private String[] tipSecilmediSpinnerList = {"Başlık Seçiniz"};
    /**
     * Mail setting read from the "mailP" preference after populateList has had a chance to refresh
     * it; it is passed as SendMailTask's second argument.
     */
    String spinnerKaynak = "";
    TextView guzergahText, cityTV;
    /**
     * Set at the start of initializeViews. onWindowFocusChanged and onResume do nothing while it
     * is false, so the early-exit paths in onCreate never touch views that were not looked up.
     */
    private boolean allOK = false;
    /**
     * True until havaGuncelle's delayed runnable starts a coordinate fetch, which forces a weather
     * refresh on the first time check.
     */
    private boolean ilkAcilis;
    String varisZamaniGun, varisZamaniHour;
    private GoogleApiClient mGoogleApiClient;
    /**
     * compareTimeResult codes come from compareTime: 1 during the trip, 2 before departure, 0
     * after arrival, 3 on a parse failure or an exact tie with the end. seferSuresiMinArtirilmis
     * is set equal to seferSuresiMin and marks the end of the trip window.
     */
    private int compareTimeResult, seferSuresiHour, seferSuresiMin, seferSuresiMinArtirilmis;
    private LocationManager locationManager;
    /**
     * Flips to true 7000 ms after onCreate; permissionGranted ignores every call made before then.
     */
    public boolean sevenSecs = false;
    private Location mLocation;
    private double latitude, longitude;
    /**
     * A value of 1 makes the next fix feed a coordinate weather search, and 2 is set by
     * checkTimeRegularly for a map-only fix. onLocationChanged resets it to 0 after each fix.
     */
    private int locationRequestID;
    private LocationRequest mLocationRequest;
    private String kalkisTarihiFormatted;
    /**
     * Latest fix as "latitude longitude" separated by one space.
     */
    public String coordinates;
    /**
     * In-memory copy of the "konumOzelligiAcikMi" preference: "1" or a missing key means on, and
     * any other value means off.
     */
    boolean konumOzelligi;
    /**
     * Prevents checkTimeRegularly and the switch from starting a second fetch while one is
     * pending. It is cleared on each fix and whenever the location feature is turned off.
     */
    private boolean gathering;
    /**
     * Text of the last "firmaintmail" element parsed by populateList.
     */
    String mailP;
    /**
     * Set right after bindService is called and cleared in doUnbindService, so repeated unbind
     * calls from onPause, onStop and the trip-end paths are harmless.
     */
    boolean mIsBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);

        // Without an active connection the alert activity is shown and the screen closes before
        // any state is read, so allOK stays false.
        if (isConn()) {
            Log.d("puppet", "notDetail onCreate");
            // Preferences file named after the package; every trip, switch and weather-timestamp
            // key in this class lives there.
            mSharedPrefs = this.getSharedPreferences(this.getApplicationInfo().packageName, MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();
            mPrefsEditor.commit();
            kalkisSaati = mSharedPrefs.getString("kalkisSaati", "");
            kalkisYeri = mSharedPrefs.getString("kalkisYeri", "");
            varisYeri = mSharedPrefs.getString("varisYeri", "");
            seferSuresi = mSharedPrefs.getString("seferSuresi", "");
            peronNo = mSharedPrefs.getString("peronNo", "");
            biletSeriNo = mSharedPrefs.getString("biletSeriNo", "");
            koltukNo = mSharedPrefs.getString("koltukNo", "");
            // A missing key counts as enabled.
            String konumOzelligiStr = mSharedPrefs.getString("konumOzelligiAcikMi", "1");
            if (konumOzelligiStr.equals("1")) {
                konumOzelligi = true;
            } else {
                konumOzelligi = false;
            }

            Log.d("puppet", "kalkisSaati " + kalkisSaati);
            Log.d("puppet", "kalkisYeri " + kalkisYeri);
            Log.d("puppet", "varisYeri " + varisYeri);
            Log.d("puppet", "seferSuresi " + seferSuresi);
            Log.d("puppet", "konumOzelligi " + konumOzelligi);

            // All four trip fields are required; an empty one means no active booking and leads to
            // the alert path.
            if (!kalkisSaati.equals("") && !kalkisYeri.equals("") && !varisYeri.equals("") && !seferSuresi.equals("")) {
                PostDataVersion ptVer = new PostDataVersion();
                String firmaNoStr = getResources().getString(R.string.FirmaNo);
                // Synchronous call whose return value is the XML reply. An empty reply skips
                // parsing, so any "mailP" value stored earlier is kept.
                String veriVersion = ptVer.postdata("https://eticket.example/FirmaBildirim/webservice1.asmx", firmaNoStr);
                Log.d("puppet", "ptVer Veri alindi");
                if (!veriVersion.equals(""))
                    populateList(veriVersion);

                // permissionGranted only starts weather or location work once this 7-second delay
                // has passed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sevenSecs = true;
                    }
                }, 7000);
                // Read after populateList so a freshly committed value is used.
                spinnerKaynak = mSharedPrefs.getString("mailP", "");
                initializeViews();
            } else {
                Log.d("puppet", "1");
                Intent intent = new Intent(NotificationDetail.this, AlertDialogActivity.class);
                intent.putExtra("hataBaslik", "SEFER BULUNAMADI");
                intent.putExtra("hataMesaj", "Bu menü sadece seyahatiniz esnasında aktif olmaktadır.");
                // Resets the three trip-state flags to "0" before the alert is shown and the
                // activity finishes.
                mPrefsEditor.putString("seferYakin", "0").commit();
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                mPrefsEditor.putString("openNotDetail", "0").commit();
                NotificationDetail.this.startActivity(intent);
                NotificationDetail.this.finish();
            }
        } else {
            Intent intent = new Intent(NotificationDetail.this, AlertDialogActivity.class);
            intent.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
            intent.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
            NotificationDetail.this.startActivity(intent);
            NotificationDetail.this.finish();
        }
    }

    /**
     * Looks up every view, derives the displayed times, starts the periodic time check, decides
     * whether to bind CoordinateService and attaches all listeners. The order matters: duration
     * parsing must come before checkTimeRegularly, which uses the parsed hours and minutes and
     * sets compareTimeResult for the check further down.
     */
    private void initializeViews() {
        // Set first so the focus and resume callbacks become active for this instance.
        allOK = true;
        ilkAcilis = true;
        sikayetEdCount = 0;
        oneriEdCount = 0;
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        havaDurumuAl = new HavaDurumuAl(NotificationDetail.this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives asynchronously in onMapReady; until then moveMap skips the marker and
        // camera and only updates the city label.
        mapFragment.getMapAsync(this);

        devamButton = (ImageButton) findViewById(R.id.devamButton);
        sikayetButton = (ImageButton) findViewById(R.id.sikayetButton);
        havaDurumuKalkisIcon = (ImageView) findViewById(R.id.havaDurumuKalkisIcon);
        havaDurumuKonumIcon = (ImageView) findViewById(R.id.havaDurumuKonumIcon);
        havaDurumuVarisIcon = (ImageView) findViewById(R.id.havaDurumuVarisIcon);
        oneriSikayetLayout = (LinearLayout) findViewById(R.id.oneriSikayetLayout);
        oneriLayout = (LinearLayout) findViewById(R.id.oneriLayout);
        konumLayout = (LinearLayout) findViewById(R.id.konumLayout);
        konumLayoutBulanik = (LinearLayout) findViewById(R.id.konumLayoutBulanik);
        havaLayout = (LinearLayout) findViewById(R.id.havaLayout);
        havaLayoutBulanik = (LinearLayout) findViewById(R.id.havaLayoutBulanik);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        oneriSikayetSpinner = (Spinner) findViewById(R.id.oneriSikayetSpinner);
        konuSpinner = (Spinner) findViewById(R.id.oneriSpinner2);
        gonderButton = (Button) findViewById(R.id.gonderButton);
        konumOzelliginiKapatButton = (Button) findViewById(R.id.konumOzelliginiKapatButton);
        oneri_ed = (EditText) findViewById(R.id.oneri_ed);
        isim_et = (EditText) findViewById(R.id.isim_et);
        soyisim_et = (EditText) findViewById(R.id.soyisim_et);
        telefon_et = (EditText) findViewById(R.id.telefon_et);
        mail_et = (EditText) findViewById(R.id.mail_et);
        guzergahText = (TextView) findViewById(R.id.textView73);
        seferSuresiTV = (TextView) findViewById(R.id.seferSuresiTV);
        kalkisYeriTV = (TextView) findViewById(R.id.kalkisYeriTV);
        hareketSaatiTV = (TextView) findViewById(R.id.hareketSaatiTV);
        kalanSureTV = (TextView) findViewById(R.id.kalanSureTV);
        varisSaatiTV = (TextView) findViewById(R.id.varisSaatiTV);
        varisSaatiTV2 = (TextView) findViewById(R.id.varisSaatiTV2);
        havaDurumuKalkis = (TextView) findViewById(R.id.havaDurumuKalkis);
        havaDurumuVaris = (TextView) findViewById(R.id.havaDurumuVaris);
        havaDereceKonum = (TextView) findViewById(R.id.havaDereceKonum);
        havaDereceKalkis = (TextView) findViewById(R.id.havaDereceKalkisYeri);
        havaDereceVaris = (TextView) findViewById(R.id.havaDereceVarisYeri);
        cityTV = (TextView) findViewById(R.id.cityTV);
        biletNoTV = (TextView) findViewById(R.id.biletNoTV);
        koltukNoTV = (TextView) findViewById(R.id.koltukNoTV);
        peronNoTV = (TextView) findViewById(R.id.peronNoTV);
        konumButton = (ImageButton) findViewById(R.id.imageButtonKonum);

        // Needs at least eight characters; a shorter string throws from substring, and this method
        // does not catch it.
        getHourAndMinFromSeferSuresi(seferSuresi);
        getHourAndMinFromKalkisSaati(kalkisSaati);
        // Example: "dd.MM.yyyy 22:30:00" with duration 06:45 gives the next day at 05:15:00, which
        // formatVarisSaati splits into a day text and "~05:15".
        String varisSaatiStr = addTime(kalkisSaati, seferSuresiHour, seferSuresiMin);
        formatVarisSaati(varisSaatiStr);

        // Also computes compareTimeResult, which the check below reads, and starts the five-minute
        // loop.
        checkTimeRegularly();

        String telNo = mSharedPrefs.getString("telNo", "");
        String email = mSharedPrefs.getString("Email", "");
        String adSoyad = mSharedPrefs.getString("adSoyad", "");
        // Splits on single spaces. Example: "A B C" puts "A B" in the first-name field and "C" in
        // the surname field. A single word goes wholly into the first-name field, and an empty
        // name yields one empty element, so both fields stay blank.
        List<String> mySplits = Arrays.asList(adSoyad.split(" "));

        if (mySplits.size() > 1) {
            isim_et.setText(adSoyad.substring(0, adSoyad.lastIndexOf(' ')));
            soyisim_et.setText(mySplits.get(mySplits.size() - 1).toString());
        } else {
            isim_et.setText(adSoyad);
        }

        telefon_et.setText(telNo);
        mail_et.setText(email);

        // The trip has already ended, so the alert is shown and the activity finishes. The return
        // skips all listener setup.
        if (compareTimeResult == 0) {
            mPrefsEditor.putString("openNotDetail", "0").commit();
            Intent intent = new Intent(NotificationDetail.this, AlertDialogActivity.class);
            intent.putExtra("hataBaslik", "SEFER BULUNAMADI");
            intent.putExtra("hataMesaj", "Bu menü sadece seyahatiniz esnasında aktif olmaktadır.");
            NotificationDetail.this.startActivity(intent);
            NotificationDetail.this.finish();
            return;
        } else {
            // Starting the service as well as binding it keeps it running after the activity
            // unbinds.
            startService(new Intent(this, CoordinateService.class));
            doBindService();
        }

        gonderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the placeholder title, so the form cannot be sent without choosing
                // a type.
                if (oneriSikayetSpinner.getSelectedItemPosition() == 0) {
                    CreateAlertDialog("BAŞLIK SEÇİMİ", "Lütfen mesajınızın başlığını seçiniz.");
                } else if (oneriSikayetSpinner.getSelectedItemPosition() == 1) {
                    if (konuSpinner.getSelectedItemPosition() == 0) {
                        CreateAlertDialog("KONU SEÇİMİ", "Lütfen mesajınızın konusunu seçiniz.");
                    } else if (oneriEdCount > 9) {
                        final ProgressDialog progress = new ProgressDialog(NotificationDetail.this, ProgressDialog.THEME_HOLO_DARK);
                        progress.setMessage("Öneri İletiniz Gönderiliyor...");
                        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progress.setCanceledOnTouchOutside(false);
                        progress.show();
                        // The 500 ms delay lets the progress dialog appear before the mail work
                        // runs on the main thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("SendMailActivity", "Send Button Clicked.");
                                // Recipients are fixed addresses plus the R.string.firmaMail
                                // resource. They are split on commas with any surrounding
                                // whitespace dropped.
                                String toemails = "alici1@mail.example,alici2@mail.example,alici3@mail.example," + getResources().getString(R.string.firmaMail);
                                List<String> toEmailList = Arrays.asList(toemails
                                        .split("\\s*,\\s*"));
                                Log.i("SendMailActivity", "To List: " + toEmailList);
                                String fromEmail = otobusFirma;
                                // Safe to index oneriSpinnerList here because konuSpinner uses
                                // that list's adapter whenever position 1 is selected above.
                                String emailSubject = getResources().getString(R.string.app_name) + " - Öneri - " + oneriSpinnerList[konuSpinner.getSelectedItemPosition()] + " - Android";

                                String isim, soyisim, tel, mail;
                                isim = isim_et.getText().toString();
                                soyisim = soyisim_et.getText().toString();
                                tel = telefon_et.getText().toString();
                                mail = mail_et.getText().toString();

                                // Full name sent in the mail; two empty fields produce a single
                                // space.
                                isim = isim + " " + soyisim;
                                if (adSoyad.equals(isim)) {
                                    isim = adSoyad;
                                }

                                if (telNo.equals(tel)) {
                                    tel = telNo;
                                }

                                if (email.equals(mail)) {
                                    mail = email;
                                }

                                String commentText = oneri_ed.getText().toString();
                                String emailBody = "Ad Soyad : " + isim + ",\n" +
                                        " Telefon : " + tel + ",\n" +
                                        " Email : " + mail + ",\n" +
                                        " Kalkış Yeri : " + kalkisYeri + ",\n" +
                                        " Varış Yeri : " + varisYeri + ",\n" +
                                        " Sefer Tarihi : " + kalkisSaati + ",\n" +
                                        " Koltuk No : " + koltukNo + ",\n" +
                                        " Bilet No : " + biletSeriNo + ",\n" +
                                        " İleti : " + commentText;

                                byte[] bytes = emailBody.getBytes();
                                String body = null;
                                try {
                                    body = new String(bytes, "ISO-8859-1");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                // Arguments in order: sender, "mailP" setting, recipient list,
                                // subject, body.
                                new SendMailTask(NotificationDetail.this).execute(fromEmail, spinnerKaynak, toEmailList, emailSubject, body);

                                // The dialog closes as soon as the task has been started, not when
                                // sending completes.
                                progress.dismiss();

                                // Clears and hides the form. The thank-you alert is shown without
                                // waiting for the result of the send.
                                oneri_ed.setText("");
                                oneriSikayetSpinner.setSelection(0);
                                oneriSikayetLayout.setVisibility(View.GONE);
                                CreateAlertDialog("TEŞEKKÜRLER", "Öneriniz tarafımıza iletilmiştir. \n \n" +
                                        " Sizlere daha iyi hizmet sunabilmek adına düşüncelerinizi bizimle paylaştığınız için teşekkür ederiz.");
                            }
                        }, 500);
                    } else {
                        CreateAlertDialog("HATA OLUŞTU", "Öneri mesajınız en az 10 karakter uzunluğunda olmalıdır.");
                    }
                } else if (oneriSikayetSpinner.getSelectedItemPosition() == 2) {
                    if (konuSpinner.getSelectedItemPosition() == 0) {
                        CreateAlertDialog("KONU SEÇİMİ", "Lütfen mesajınızın konusunu seçiniz.");
                    } else if (oneriEdCount > 9) {
                        final ProgressDialog progress = new ProgressDialog(NotificationDetail.this, ProgressDialog.THEME_HOLO_DARK);
                        progress.setMessage("Şikayet İletiniz Gönderiliyor...");
                        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progress.setCanceledOnTouchOutside(false);
                        progress.show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("SendMailActivity", "Send Button Clicked.");
                                // Shorter recipient list than the suggestion branch, again ending
                                // with R.string.firmaMail.
                                String toemails = "alici1@mail.example,alici3@mail.example," + getResources().getString(R.string.firmaMail);
                                List<String> toEmailList = Arrays.asList(toemails
                                        .split("\\s*,\\s*"));
                                Log.i("SendMailActivity", "To List: " + toEmailList);
                                String fromEmail = otobusFirma;
                                // Valid because konuSpinner holds sikayetSpinnerList's adapter
                                // whenever position 2 is selected.
                                String emailSubject = getResources().getString(R.string.app_name) + " - Şikayet - " + sikayetSpinnerList[konuSpinner.getSelectedItemPosition()] + " - Android";

                                String isim, soyisim, tel, mail;
                                isim = isim_et.getText().toString();
                                soyisim = soyisim_et.getText().toString();
                                tel = telefon_et.getText().toString();
                                mail = mail_et.getText().toString();

                                isim = isim + " " + soyisim;
                                if (adSoyad.equals(isim)) {
                                    isim = adSoyad;
                                }

                                if (telNo.equals(tel)) {
                                    tel = telNo;
                                }

                                if (email.equals(mail)) {
                                    mail = email;
                                }

                                String commentText = oneri_ed.getText().toString();
                                String emailBody = "Ad Soyad : " + isim + ",\n" +
                                        " Telefon : " + tel + ",\n" +
                                        " Email : " + mail + ",\n" +
                                        " Kalkış Yeri : " + kalkisYeri + ",\n" +
                                        " Varış Yeri : " + varisYeri + ",\n" +
                                        " Sefer Tarihi : " + kalkisSaati + ",\n" +
                                        " Koltuk No : " + koltukNo + ",\n" +
                                        " Bilet No : " + biletSeriNo + ",\n" +
                                        " İleti : " + commentText;

                                byte[] bytes = emailBody.getBytes();
                                String body = null;
                                try {
                                    body = new String(bytes, "ISO-8859-1");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                // Same argument order as the suggestion branch.
                                new SendMailTask(NotificationDetail.this).execute(fromEmail, spinnerKaynak, toEmailList, emailSubject, body);
                                progress.dismiss();

                                oneri_ed.setText("");
                                oneriSikayetSpinner.setSelection(0);
                                oneriSikayetLayout.setVisibility(View.GONE);
                                CreateAlertDialog("TEŞEKKÜRLER", "Şikayetiniz tarafımıza iletilmiştir ve en kısa sürede incelenecektir. \n \n" +
                                        " Sizlere daha iyi hizmet sunabilmek adına düşüncelerinizi bizimle paylaştığınız için teşekkür ederiz.");
                            }
                        }, 500);
                    } else {
                        CreateAlertDialog("HATA OLUŞTU", "Şikayet mesajınız en az 10 karakter uzunluğunda olmalıdır.");
                    }
                }
            }
        });

        ArrayAdapter<String> dataAdapterForOneri = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, oneriSpinnerList);
        ArrayAdapter<String> dataAdapterForSikayet = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sikayetSpinnerList);
        ArrayAdapter<String> dataAdapterForTip = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tipSpinnerList);
        ArrayAdapter<String> dataAdapterForTipSecilmedi = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tipSecilmediSpinnerList);
        dataAdapterForOneri.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapterForSikayet.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapterForTip.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapterForTipSecilmedi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Topic spinner starts with the one-item "choose a title" adapter until a type is picked.
        oneriSikayetSpinner.setAdapter(dataAdapterForTip);
        konuSpinner.setAdapter(dataAdapterForTipSecilmedi);

        // Swapping the adapter resets konuSpinner to position 0, which is the placeholder in every
        // list, so a topic must be chosen again after each type change.
        oneriSikayetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (position == 1) {
                    konuSpinner.setAdapter(dataAdapterForOneri);
                } else if (position == 2) {
                    konuSpinner.setAdapter(dataAdapterForSikayet);
                } else {
                    konuSpinner.setAdapter(dataAdapterForTipSecilmedi);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        TextWatcher oneriTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Stores the full current length on each change, so pasted or deleted text is
                // counted correctly.
                oneriEdCount = s.length();
            }
        };
        oneri_ed.addTextChangedListener(oneriTextWatcher);

        konumOzelliginiKapatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switch logic: when the feature is on, pressing turns it off if device providers
                // are available; otherwise the on state is kept and the system location settings
                // open. When the feature is off, it turns on only if a provider is enabled.
                if (konumOzelligi) {
                    // No provider enabled: the on state is kept and the system location settings
                    // open. onWindowFocusChanged re-checks the providers when the user comes back.
                    if (!checkLocationProviders()) {
                        konumOzelligi = true;
                        mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                        Intent intent1 = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent1);
                    } else {
                        konumOzelligi = false;
                        konumOzelliginiKapatButton.setText("Konum Özelliği: Kapalı");
                        mPrefsEditor.putString("konumOzelligiAcikMi", "0").commit();
                        konumButton.setBackgroundResource(R.drawable.konum_logo_kapali);
                        // Disconnecting cancels any pending fix, so gathering is cleared to allow
                        // a new fetch later.
                        if (mGoogleApiClient != null)
                            mGoogleApiClient.disconnect();
                        gathering = false;
                        konumLayout.setVisibility(View.GONE);
                        konumLayoutBulanik.setVisibility(View.VISIBLE);
                        havaLayout.setVisibility(View.GONE);
                        havaLayoutBulanik.setVisibility(View.VISIBLE);
                        // Sends what=5 while the feature is off (what=4 when on) with replyTo set,
                        // then MSG_SET_VALUE. Messages are sent only while the service connection
                        // is live.
                        if (mService != null) try {
                            Message msg2 = Message.obtain(null, 5);
                            msg2.replyTo = mMessenger;
                            mService.send(msg2);
                            // Inside this anonymous listener, this.hashCode() is the listener's
                            // hash, not the activity's.
                            Message msg3 = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                            mService.send(msg3);
                        } catch (RemoteException e) {

                        }
                    }
                } else {
                    if (checkLocationProviders()) {
                        konumOzelligi = true;
                        konumOzelliginiKapatButton.setText("Konum Özelliği: Açık");
                        mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                        konumButton.setBackgroundResource(R.drawable.konum_logo_acik);
                        String seferDurum = "";
                        // Same state-to-flag mapping as checkTimeRegularly. Here the ended case
                        // only resets the flags and does not unbind.
                        if (compareTimeResult == 1) {
                            seferDurum = seferDurum + "seferDevamEdiyor, checkGathering - ";
                            mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                            mPrefsEditor.putString("openNotDetail", "1").commit();

                            if (!gathering) {
                                // Starts a fetch only when none is pending. The ID is left as it
                                // is, so the fix's effect depends on any earlier setting.
                                startGettingCoordinates();
                                seferDurum = seferDurum + "gathering = false, startGettingCoordinates - ";
                                gathering = true;
                            }

                        } else if (compareTimeResult == 2) {
                            seferDurum = seferDurum + "sefereDahaVar, beklemede - ";
                            mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                            mPrefsEditor.putString("openNotDetail", "1").commit();
                        } else {
                            mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                            mPrefsEditor.putString("openNotDetail", "0").commit();
                            seferDurum = seferDurum + "seferSonaErmis, onDestroy - ";
                        }
                        Log.d("puppet", seferDurum);
                        // Refreshes weather or starts a coordinate fetch, but only once the
                        // 7-second delay after onCreate has passed.
                        permissionGranted();
                        konumLayout.setVisibility(View.VISIBLE);
                        konumLayoutBulanik.setVisibility(View.GONE);
                        havaLayout.setVisibility(View.VISIBLE);
                        havaLayoutBulanik.setVisibility(View.GONE);
                        if (mService != null) try {
                            Message msg = Message.obtain(null, 4);
                            msg.replyTo = mMessenger;
                            mService.send(msg);
                            Message msg3 = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                            mService.send(msg3);
                        } catch (RemoteException e) {

                        }
                    } else {
                        // No provider enabled: the preference is stored as on and the user is sent
                        // to system settings, so returning with providers enabled restores the on
                        // state through onWindowFocusChanged.
                        konumOzelligi = true;
                        mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                        Intent intent1 = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent1);
                    }
                }
            }
        });

        konumLayoutBulanik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted so the scroll runs after pending layout; it jumps to the bottom of the
                // scroll content.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });

        havaLayoutBulanik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });

        devamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unbinds before leaving for Ara and finishing, so the service connection is not
                // left attached.
                NotificationDetail.this.doUnbindService();
                Intent intent = new Intent(NotificationDetail.this, Ara.class);
                NotificationDetail.this.startActivity(intent);
                NotificationDetail.this.finish();
            }
        });

        sikayetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the feedback form; when showing it, the view jumps to the top of the
                // scroll content.
                if (oneriSikayetLayout.getVisibility() == View.VISIBLE) {
                    oneriSikayetLayout.setVisibility(View.GONE);
                } else {
                    oneriSikayetLayout.setVisibility(View.VISIBLE);
                    scrollView.scrollTo(0, 0);
                }
            }
        });

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollView != null) {
                    // Bottom is reached when the child's bottom equals visible height plus scroll
                    // offset; the feedback button is hidden only there.
                    if (scrollView.getChildAt(0).getBottom() == (scrollView.getHeight() + scrollView.getScrollY())) {
                        sikayetButton.setVisibility(View.GONE);
                    } else {
                        sikayetButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Fixed route text with one stop in bold, built with non-breaking spaces; setSelected
        // allows marquee scrolling when the TextView is set up for it.
        guzergahText.setText(Html.fromHtml("KAYSERİ&#160;--->&#160;KIRŞEHİR&#160;--->&#160;<b>KIRIKKALE</b>&#160;--->&#160;ANKARA&#160;--->&#160;BOLU&#160;--->&#160;DÜZCE&#160;--->&#160;SAKARYA&#160;--->&#160;KOCAELİ&#160;--->&#160;İSTANBUL"));
        guzergahText.setSelected(true);
        // Duration label examples: 6 h 0 min gives "~6 saat", 0 h 45 min gives "~45 dk", 6 h 45
        // min gives "~6 sa 45 dk". With both at zero the first branch gives "~0 saat".
        if (seferSuresiMin == 0) {
            seferSuresiTV.setText("~" + seferSuresiHour + " saat");
        } else if (seferSuresiHour == 0) {
            seferSuresiTV.setText("~" + seferSuresiMin + " dk");
        } else {
            seferSuresiTV.setText("~" + seferSuresiHour + " sa " + seferSuresiMin + " dk");
        }
        kalkisYeriTV.setText(kalkisYeri + " - " + varisYeri);
        hareketSaatiTV.setText(kalkisSaatiFormatted);
        varisSaatiTV.setText(varisZamaniGun);
        varisSaatiTV2.setText(varisZamaniHour);
        havaDurumuKalkis.setText(kalkisYeri);
        havaDurumuVaris.setText(varisYeri);
        biletNoTV.setText(biletSeriNo);
        koltukNoTV.setText(koltukNo);
        peronNoTV.setText(peronNo);

        ImageView tv = (ImageView) findViewById(R.id.imageBanner);
        //  setting image resource
        String firmaBanner = getResources().getString(R.string.FirmaLogoURL) + getResources().getString(R.string.FirmaNo) + "b2.jpg";
        Picasso.with(this)
                .load(firmaBanner)
                .into(tv);

        // Runs the first-load scroll animation only while "firstLoad" is still "1".
        myHandler();
    }

    /**
     * Sets mMap and places the marker at a fixed starting position at zoom 16. Every later fix
     * replaces it through moveMap at zoom 13.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng place = new LatLng(39.9333635, 32.85974190000002);
        mMarker = mMap.addMarker(new MarkerOptions().position(place).title("Konumunuz"));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 16));
    }

    /**
     * Replaces the marker, recenters the map, then reverse-geocodes the point to fill cityTV.
     * Geocoder.getFromLocation blocks the calling thread while it looks up the address.
     */
    public void moveMap(Double latt, Double longe) {
        if (mMarker != null) {
            mMarker.remove();
        }

        LatLng place = new LatLng(latt, longe);
        if (mMap != null) {
            mMarker = mMap.addMarker(new MarkerOptions().position(place).title("Konumunuz"));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 13));
        }

        Geocoder gc = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = gc.getFromLocation(latt, longe, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An IOException leaves addresses null, and the lookup can also return an empty list; both
        // show the not-found text.
        if (addresses == null || addresses.isEmpty()) {
            cityTV.setText("Konum bulunamadı..");
            return;
        }

        // Takes the first address line, splits it on commas and uses the second-to-last part.
        // Example: "..., 12345 X/Y, Country" gives "12345 X/Y", then "X/Y", and the label "Y (X)".
        String address = addresses.get(0).getAddressLine(0);
        String[] mySplits = address.split(",");
        // With fewer than two comma parts the name is empty, which splits into one element and
        // falls to the not-found text.
        String cityProvinceName = mySplits.length > 1 ? mySplits[mySplits.length - 2].trim() : "";
        String[] cityProvinceSplits = cityProvinceName.split(" ");
        String gecici;
        // Requires exactly two space-separated words, the second containing at least one slash;
        // any other shape shows the not-found text.
        if (cityProvinceSplits.length == 2 && cityProvinceSplits[1].split("/").length > 1) {
            gecici = cityProvinceSplits[1];
            String[] city = gecici.split("/");
            cityTV.setText(city[1].toUpperCase() + " (" + city[0] + ")");
        } else {
            cityTV.setText("Konum bulunamadı..");
        }

        Log.d("puppet", "getAddress:  address" + address);
    }


    /**
     * Despite the name, chooses between a weather refresh and a bare coordinate fetch, and only
     * after the 7-second delay. It refreshes on first open, with no stored timestamp, when the
     * stored time is more than 30 minutes old, or when the location temperature is empty;
     * otherwise it only fetches coordinates.
     */
    public void permissionGranted() {

        if (sevenSecs) {
            if (ilkAcilis) {
                havaGuncelle();
            } else if (mSharedPrefs.getString("havaGuncelleme", "").equals("")) {
                havaGuncelle();
            } else {
                String src1 = mSharedPrefs.getString("havaGuncelleme", "");
                String src2 = getCurrentDateTime();
                String src3 = addTime(mSharedPrefs.getString("havaGuncelleme", ""), 0, 30);
                // compareTime(stamp, now, stamp+30min) returns 0 only when now is past
                // stamp+30min. Example: stamp 10:00:00 and now 10:31:00 gives 0 and a refresh,
                // while now 10:20:00 gives 1 and falls through.
                if (compareTime(src1, src2, src3) == 0) {
                    havaGuncelle();
                } else if (havaDereceKonum.getText().equals("")) {
                    havaGuncelle();
                } else {
                    startGettingCoordinates();
                }


            }
        }

    }

    /**
     * Runs the weather-age check without the 7-second guard, classifies the current time, writes
     * the trip flags, starts a fetch or unbinds, and updates the remaining-time label. It then
     * schedules itself again in 300000 ms (5 minutes). It is started from initializeViews and
     * reschedules itself each time, giving one repeating chain that onDestroy stops.
     */
    private void checkTimeRegularly() {
        //sefer verilerini güncellesin
        String konumOzelligiAcikMi = mSharedPrefs.getString("konumOzelligiAcikMi", "1");

        // On the first call ilkAcilis is still true, so weather is always refreshed at startup.
        if (ilkAcilis) {
            havaGuncelle();
            Log.d("puppet", "HAVA DURUMU TEST SONUCU : a");
        } else if (mSharedPrefs.getString("havaGuncelleme", "").equals("")) {
            havaGuncelle();
            Log.d("puppet", "HAVA DURUMU TEST SONUCU : b");
        } else {
            String src1 = mSharedPrefs.getString("havaGuncelleme", "");
            String src2 = getCurrentDateTime();
            String src3 = addTime(mSharedPrefs.getString("havaGuncelleme", ""), 0, 30);
            // Unlike permissionGranted, a recent timestamp does nothing here.
            if (compareTime(src1, src2, src3) == 0) {
                havaGuncelle();
                Log.d("puppet", "HAVA DURUMU TEST SONUCU : c");
            }
        }

        // The trip window runs from departure inclusive up to departure plus duration exclusive.
        // If addTime returns "hata", parsing fails and the result is 3.
        compareTimeResult = compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferSuresiHour, seferSuresiMinArtirilmis));
        String seferDurum = "checkTimeRegularly - ";
        if (konumOzelligiAcikMi.equals("1")) {
            seferDurum = seferDurum + "konumOzelligiAcikMi = 1 - ";
            if (compareTimeResult == 1) {
                seferDurum = seferDurum + "seferDevamEdiyor, checkGathering - ";
                mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();

                if (!gathering) {
                    // ID 2 makes the coming fix update only the map. havaGuncelle's delayed
                    // runnable can later set 1 and restart the client.
                    locationRequestID = 2;
                    startGettingCoordinates();
                    seferDurum = seferDurum + "gathering = false, startGettingCoordinates - ";
                    gathering = true;
                }

            } else if (compareTimeResult == 2) {
                seferDurum = seferDurum + "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();
            } else {
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                mPrefsEditor.putString("openNotDetail", "0").commit();
                // Trip ended: the service is unbound while the flags are set to "0".
                doUnbindService();
                seferDurum = seferDurum + "seferSonaErmis, onDestroy - ";
            }
        } else {
            seferDurum = seferDurum + "konumOzelligiAcikMi = 0 - ";
            // With the feature off, the flags are still maintained but no location work starts.
            if (compareTimeResult == 1) {
                seferDurum = seferDurum + "seferDevamEdiyor - ";
                mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();
            } else if (compareTimeResult == 2) {
                seferDurum = seferDurum + "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();
            } else {
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                mPrefsEditor.putString("openNotDetail", "0").commit();
                doUnbindService();
                seferDurum = seferDurum + "seferSonaErmis, onDestroy - ";
            }
        }
        // Uses the actual duration minutes for the remaining-time text.
        kalanSureHesapla(kalkisSaati, seferSuresiHour, seferSuresiMin, compareTimeResult);
        Log.d("puppet", "compareTimeResult: " + compareTimeResult);

        checkTimeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkTimeRegularly();
            }
        }, 300000);

        Log.d("puppet", seferDurum);
    }

    /**
     * Builds a fresh client on every call and disconnects any previous one first, so only the
     * newest client delivers callbacks. Connecting is asynchronous and continues in onConnected.
     */
    public void startGettingCoordinates() {
        Log.d("puppet", "startGettingCoordinates running");
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (!mGoogleApiClient.isConnected()) mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d("puppet", "on connected running");
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        } else {
            // A cached last location moves the map at once; updates are requested either way to
            // get a fresh fix.
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLocation == null) {
                startLocationUpdates();
            } else if (mLocation != null) {
                double latitude = mLocation.getLatitude();
                double longitude = mLocation.getLongitude();
                moveMap(latitude, longitude);
                startLocationUpdates();
                Log.d("puppet", "starting location updates");
            }
        }

    }

    /**
     * Asks for high-accuracy updates every 5000 ms. The first fix delivered disconnects the client
     * in onLocationChanged.
     */
    protected void startLocationUpdates() {
        Log.d("puppet", "startLocationUpdates running");
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(5000)
                .setFastestInterval(5000);
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d("puppet", "onConnectionSuspended running");
        // Reconnects right away after a suspension.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("puppet", "connection failed");
    }

    /**
     * Stores the fix, disconnects the client and moves the map. When the request came from
     * havaGuncelle (ID 1) it also searches weather by coordinates, stamps "havaGuncelleme" and
     * disconnects again after 2 s. Finally it resets the ID and gathering so the next fetch can
     * start.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d("puppet", "onLocationChanged");
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        mGoogleApiClient.disconnect();
        coordinates = String.valueOf(latitude) + " " + String.valueOf(longitude);
        moveMap(latitude, longitude);
        Log.d("puppet", "coords: " + coordinates);

        if (locationRequestID == 1) {
            // Set before the coordinate search; havaGuncelle sets 1 before its place-name search.
            havaDurumuAl.weatherLocation = 2;
            havaDurumuAl.searchByCoords(latitude, longitude);
            mPrefsEditor.putString("havaGuncelleme", getCurrentDateTime()).commit();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGoogleApiClient.disconnect();
                }
            }, 2000);
        }
        locationRequestID = 0;
        gathering = false;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Looks up weather by the departure name and stamps the time. After 5 s, if the feature is on,
     * it requests a fix with ID 1 for a coordinate search and clears ilkAcilis. With the feature
     * off, ilkAcilis stays true, so the next check refreshes again.
     */
    private void havaGuncelle() {
        new Handler();
        havaDurumuAl.weatherLocation = 1;
        havaDurumuAl.searchByPlaceName(kalkisYeri);
        mPrefsEditor.putString("havaGuncelleme", getCurrentDateTime()).commit();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSharedPrefs.getString("konumOzelligiAcikMi", "1").equals("1")) {
                    locationRequestID = 1;
                    startGettingCoordinates();
                    ilkAcilis = false;
                }
            }
        }, 5000);

    }

    /**
     * Runs on both focus gain and loss (hasFocus is not read) and re-syncs the switch with device
     * providers, for example after returning from system settings.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d("puppet", "onWindowFocusChanged");
        if (allOK) {
            // When the preference is on but providers are off, the screen and preference show off
            // while the in-memory flag stays true, so a later focus change with providers on
            // restores the on state.
            if (konumOzelligi) {
                if (checkLocationProviders()) {
                    konumOzelliginiKapatButton.setText("Konum Özelliği: Açık");
                    mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                    konumButton.setBackgroundResource(R.drawable.konum_logo_acik);
                    permissionGranted();
                    konumLayout.setVisibility(View.VISIBLE);
                    konumLayoutBulanik.setVisibility(View.GONE);
                    havaLayout.setVisibility(View.VISIBLE);
                    havaLayoutBulanik.setVisibility(View.GONE);
                    try {
                        if (mService != null) {
                            // what=4 tells the service the feature is on, mirroring the switch
                            // handler.
                            Message msg = Message.obtain(null, 4);
                            msg.replyTo = mMessenger;
                            mService.send(msg);
                            Message msg3 = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                            mService.send(msg3);
                        }
                    } catch (RemoteException e) {

                    }
                } else {
                    konumOzelliginiKapatButton.setText("Konum Özelliği: Kapalı");
                    mPrefsEditor.putString("konumOzelligiAcikMi", "0").commit();
                    konumButton.setBackgroundResource(R.drawable.konum_logo_kapali);
                    if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
                    gathering = false;
                    konumLayout.setVisibility(View.GONE);
                    konumLayoutBulanik.setVisibility(View.VISIBLE);
                    havaLayout.setVisibility(View.GONE);
                    havaLayoutBulanik.setVisibility(View.VISIBLE);
                    try {
                        if (mService != null) {
                            // what=5 tells the service the feature is off.
                            Message msg2 = Message.obtain(null, 5);
                            msg2.replyTo = mMessenger;
                            mService.send(msg2);
                            Message msg3 = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                            mService.send(msg3);
                        }
                    } catch (RemoteException e) {

                    }
                }
            } else {
                // Feature disabled by the user: shown as off whatever the provider state.
                konumOzelliginiKapatButton.setText("Konum Özelliği: Kapalı");
                mPrefsEditor.putString("konumOzelligiAcikMi", "0").commit();
                konumButton.setBackgroundResource(R.drawable.konum_logo_kapali);
                if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
                gathering = false;
                konumLayout.setVisibility(View.GONE);
                konumLayoutBulanik.setVisibility(View.VISIBLE);
                havaLayout.setVisibility(View.GONE);
                havaLayoutBulanik.setVisibility(View.VISIBLE);
                try {
                    if (mService != null) {
                        Message msg2 = Message.obtain(null, 5);
                        msg2.replyTo = mMessenger;
                        mService.send(msg2);
                        Message msg3 = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                        mService.send(msg3);
                    }
                } catch (RemoteException e) {

                }
            }
            // After arrival the service is unbound on every focus change.
            if (compareTimeResult == 0) doUnbindService();
            Log.d("puppet", "onWindowFocus Call");
        }
    }

    @Override
    protected void onPause() {
        // Unbinds on every pause; onResume binds again while the trip has not ended.
        doUnbindService();
        Log.d("puppet", "onPause Call");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds only after initializeViews ran, when the trip has not ended and no binding is
        // open.
        if (allOK && compareTimeResult != 0 && !mIsBound) {
            doBindService();
        }
    }

    /**
     * True when either the network or the GPS provider is enabled. Relies on locationManager,
     * which initializeViews sets.
     */
    private boolean checkLocationProviders() {
        boolean locationProviders;

        // getting network status
        boolean isNetworkEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // getting GPS status
        boolean isGPSEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (isNetworkEnabled) {
            locationProviders = true;
        } else if (isGPSEnabled) {
            locationProviders = true;
        } else {
            locationProviders = false;
        }

        return locationProviders;
    }

    /**
     * Splits the arrival time into a day text and "~HH:mm". On a parse failure, such as the "hata"
     * string, both fields stay null and the TextViews show nothing.
     */
    private void formatVarisSaati(String date) {
        Log.d("puppet", "3");
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date dateObj = formatter.parse(date);
            // Month and weekday names follow the device's default locale.
            SimpleDateFormat formatter2 = new SimpleDateFormat("dd MMMM yyyy EEEE");
            varisZamaniGun = formatter2.format(dateObj);
            formatter2 = new SimpleDateFormat("~HH:mm");
            varisZamaniHour = formatter2.format(dateObj);
        } catch (Exception e) {
            Log.d("puppet", "formatVarisSaati result: hata");
        }
    }

    /**
     * Adds hours and minutes to a "dd.MM.yyyy HH:mm:ss" string, carrying over midnight. Example:
     * 22:30:00 plus 6 h 45 min gives the next day at 05:15:00. An unparsable input returns "hata".
     */
    public String addTime(String kalkisSaati, int saat, int dakika) {
        Log.d("puppet", "4");
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date dateObj = formatter.parse(kalkisSaati);
            Calendar c = Calendar.getInstance();
            c.setTime(dateObj);
            c.add(Calendar.HOUR, saat);
            c.add(Calendar.MINUTE, dakika);
            dateObj = c.getTime();
            Log.d("puppet", "addTime result: " + formatter.format(dateObj));
            return formatter.format(dateObj);

        } catch (Exception e) {
            Log.d("puppet", "addTime result: hata");
            return "hata";
        }
    }

    /**
     * Uses the same pattern as the stored times so the result can go straight into compareTime.
     */
    public String getCurrentDateTime() {
        Log.d("puppet", "5");
        try {
            Calendar c = Calendar.getInstance();
            Date dateObj = c.getTime();
            SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            return formatter.format(dateObj);
        } catch (Exception e) {
            Log.d("puppet", "getCurrentDateTime result: hata");
            return "hata";
        }
    }

    /**
     * Writes the remaining-time label for each compareTime result: fixed texts for 0 and 2, no
     * change for 3, and a computed value for 1. During the trip it also starts CoordinateService
     * again when it is not running and time remains.
     */
    public void kalanSureHesapla(String kalkisSaati, int seferSuresiSaat, int seferSuresiDakika, int compareTimeResult) {
        Log.d("puppet", "6");
        String kalanSure = "";
        switch (compareTimeResult) {
            case 0:
                kalanSure = "Sefer tamamlanmak üzere";
                kalanSureTV.setText(kalanSure);
                break;
            case 1:
                try {
                    String suankiZaman = getCurrentDateTime();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                    Date date1 = simpleDateFormat.parse(kalkisSaati);
                    Date date2 = simpleDateFormat.parse(simpleDateFormat.format(date1));
                    Date date3 = simpleDateFormat.parse(suankiZaman);
                    long difference;
                    long differenceDates;
                    long kalanSaat;
                    long kalanDk;

                    // Elapsed whole minutes since departure, truncated by integer division.
                    difference = date3.getTime() - date2.getTime();
                    // elapsed minutes since departure
                    differenceDates = difference / (60 * 1000);

                    // Example: duration 6 h 45 min is 405 minutes; after 130 elapsed, 275 remain,
                    // giving 4 hours and "~4 sa 35 dk". With 50 remaining the label is "~50 dk",
                    // and 0 or less shows the finishing text.
                    kalanDk = seferSuresiSaat * 60 + seferSuresiDakika - differenceDates;
                    kalanSaat = kalanDk / 60;

                    if (kalanSaat > 0) {
                        kalanSure = "~" + String.valueOf(kalanSaat) + " sa " + String.valueOf(kalanDk - kalanSaat * 60) + " dk";
                        if (!isMyServiceRunning(CoordinateService.class)) startService(new Intent(this, CoordinateService.class));
                    } else {
                        if (kalanDk <= 0) {
                            kalanSure = "Sefer tamamlanmak üzere";
                        } else {
                            kalanSure = "~" + String.valueOf(kalanDk - kalanSaat * 60) + " dk";
                            if (!isMyServiceRunning(CoordinateService.class)) startService(new Intent(this, CoordinateService.class));
                        }
                    }

                    Log.d("puppet", "kalanDk: " + kalanDk + " kalanSaat " + kalanSaat + " kalanSure " + kalanSure);
                    kalanSureTV.setText(kalanSure);
                } catch (Exception e) {
                    Log.d("puppet", "kalanSureHesapla result: hata");
                }
                break;
            case 2:
                kalanSure = "Sefer henüz başlamadı";
                kalanSureTV.setText(kalanSure);
                break;
            case 3:

                break;
        }
    }

    /**
     * Matches the given class name against the services that getRunningServices reports.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        Log.d("puppet", "7");
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows messages in the alert activity using the same "hataBaslik" and "hataMesaj" extras as
     * onCreate; unlike the error paths, this does not finish the screen.
     */
    private void CreateAlertDialog(String baslikStr, String mesajStr) {
        Log.d("puppet", "8");
        Intent intent = new Intent(NotificationDetail.this, AlertDialogActivity.class);
        intent.putExtra("hataBaslik", baslikStr);
        intent.putExtra("hataMesaj", mesajStr);
        NotificationDetail.this.startActivity(intent);
    }

    /**
     * First launch only ("firstLoad" missing or "1"): jumps to the bottom, then after 750 ms
     * scrolls up 10 px per tick every 10 ms for 4 s, about 400 ticks. When done it stores "0", so
     * the animation never runs again.
     */
    private void myHandler() {
        String firstLoad = mSharedPrefs.getString("firstLoad", "1");
        if (firstLoad.equals("1")) {
            Log.d("puppet", "9");
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new CountDownTimer(4000, 10) {
                        @Override
                        public void onTick(long l) {
                            scrollView.smoothScrollBy(0, -10);
                        }

                        @Override
                        public void onFinish() {
                            firstTop = true;
                            mPrefsEditor.putString("firstLoad", "0").apply();
                        }
                    }.start();
                }
            }, 750);
        }
    }

    /**
     * Returns 1 when start is at or before now and now is before the end, 2 when now is before
     * start, and 0 when now is after the end. A parse failure, or now exactly equal to the end,
     * falls through to 3. Example: start 10:00, end 16:45, now 12:00 gives 1; now 09:00 gives 2;
     * now 17:00 gives 0.
     */
    private int compareTime(String kalkisSaati, String suankiZaman, String varisZamani) {

        try {
            Log.d("puppet", "compareTime running");
            Log.d("puppetDate", "kalkisSaati: " + kalkisSaati);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date date1 = simpleDateFormat.parse(kalkisSaati);
            Date date2 = simpleDateFormat.parse(varisZamani);

            simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date date3 = simpleDateFormat.parse(suankiZaman);

            if (date1.compareTo(date3) <= 0 && date3.compareTo(date2) < 0) {
                Log.d("puppet", "sefer devam ediyor");

                return 1;
            } else if (date1.compareTo(date3) > 0) {
                Log.d("puppet", "sefer başlamadı");

                return 2;
            } else if (date3.compareTo(date2) > 0) {
                Log.d("puppet", "sefer sona erdi");
                return 0;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            Log.d("puppet", "compareTime result: hata : " + e.toString());
        }

        return 3;
    }

    /**
     * Reads the last eight characters as "HH:mm:ss". Example: "... 06:45:00" gives hour 6 and
     * minute 45. The end-of-trip minutes start equal to the duration minutes.
     */
    private void getHourAndMinFromSeferSuresi(String inputSuresi) {
        Log.d("puppet", "10");
        inputSuresi = inputSuresi.substring(inputSuresi.length() - 8);
        seferSuresiHour = Integer.parseInt(inputSuresi.substring(0, 2));
        seferSuresiMin = Integer.parseInt(inputSuresi.substring(3, 5));
        seferSuresiMinArtirilmis = seferSuresiMin;
    }

    /**
     * Keeps only "HH:mm" of the departure for display, for example "22:30".
     */
    private void getHourAndMinFromKalkisSaati(String inputSuresi) {
        Log.d("puppet", "11");
        inputSuresi = inputSuresi.substring(inputSuresi.length() - 8);
        kalkisSaatiFormatted = inputSuresi.substring(0, 2) + ":" + inputSuresi.substring(3, 5);
    }

    @Override
    protected void onStop() {
        // Unbinding here after onPause is harmless because doUnbindService checks mIsBound.
        doUnbindService();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending five-minute callback, ending the checkTimeRegularly chain.
        checkTimeHandler.removeCallbacksAndMessages(null);
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    public boolean isConn() {
        Log.d("puppet", "12");
        boolean conn;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports being connected.
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()) {
            conn = true;
        } else {
            conn = false;
        }
        return conn;
    }

    /**
     * Messenger to the bound service, set while connected.
     */
    Messenger mService = null;
    /**
     * Reply channel set as replyTo on every message sent to CoordinateService; replies arrive in
     * IncomingHandler on the main thread.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    /**
     * Handler of incoming messages from the service.
     */
    class IncomingHandler extends Handler {
        /**
         * MSG_SET_VALUE replies are accepted and ignored; any other code goes to the default
         * handler.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CoordinateService.MSG_SET_VALUE:
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Class for interacting with the main interface of the service.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the service object we can use to
            // interact with the service.
            mService = new Messenger(service);

            // We want to monitor the service for as long as we are
            // connected to it.
            try {
                // Registers first so the service has a reply target before the MSG_SET_VALUE that
                // follows.
                Message msg = Message.obtain(null, CoordinateService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);

                // Here this.hashCode() is the ServiceConnection's hash, unlike the activity-side
                // messages sent from the listeners.
                msg = Message.obtain(null,
                        CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                mService.send(msg);
            } catch (RemoteException e) {
                // In this case the service has crashed before we could even do anything with it
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            mService = null;
        }
    };

    /**
     * mIsBound becomes true whatever bindService returns; mService is filled in later by
     * onServiceConnected.
     */
    void doBindService() {
        // Establish a connection with the service.
        bindService(new Intent(this,
                CoordinateService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    void doUnbindService() {
        if (mIsBound) {
            // If we have received the service, and hence registered with it, then now is the time to unregister.
            if (mService != null) {
                try {
                    // Unregisters this client before unbinding so the service stops sending to
                    // mMessenger.
                    Message msg = Message.obtain(null, CoordinateService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                    // There is nothing special we need to do if the service has crashed.
                }
            }

            if (mConnection != null) {
                // Detach our existing connection.
                unbindService(mConnection);
                mIsBound = false;
            }
        }
    }

    /**
     * Parses the XML reply with DOCTYPE rejection requested and entity expansion off. For each
     * "Versiyon" element it stores the first "firmaintmail" text as "mailP", so with several
     * elements the last one wins. Any exception, including a missing child element, is only logged
     * and leaves earlier stored values untouched.
     */
    private void populateList(String veri){

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // Not every parser supports this feature, so the failure is ignored; entity
                // expansion is still turned off on the next line.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(veri));

            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("Versiyon");

            // iterate the Versiyon elements
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);

                NodeList name = element.getElementsByTagName("firmaintmail");
                Element line = (Element) name.item(0);
                mailP = getCharacterDataFromElement((Element) name.item(0));
                mPrefsEditor.putString("mailP", mailP).commit();

                Log.d("puppet", " mailP alindi");
            }
        }
        catch (Exception e) {
            Log.d("puppet", " catch " +  e.toString());
        }
    }

    /**
     * Returns the first child's text when it is character data, such as text or CDATA; an empty
     * element or an element-first child returns "?".
     */
    public static String getCharacterDataFromElement(Element e) {
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "?";
    }

}
