/*
 * Shows the live view of a bus trip whose details sit in shared preferences: departure and arrival
 * times, time left, ticket data, weather at the departure point and current position, a map
 * marker, and a suggestion or complaint form sent by mail. onCreate checks the network and the
 * stored trip, pulls a version XML whose "firmaintmail" text ends up as the mail sender argument,
 * then initializeViews parses the times and starts checkTimeRegularly, which classifies the
 * current moment against the trip window every five minutes and writes the "seferDevamEdiyor" and
 * "openNotDetail" flags. Positions come from a GoogleApiClient fused-location connection;
 * locationRequestID decides whether a position also triggers a weather lookup. The activity binds
 * CoordinateService through a pair of Messengers and sends it what code 4 when the location
 * feature turns on and what code 5 when it turns off.
 */
package com.melletor.didimseyahat;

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
import android.provider.Settings;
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
import com.melletor.csr.CoordinateService;

public class NotificationDetail extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {
    /**
     * Topic labels for a suggestion. Index 0 is a placeholder that the send button rejects, and
     * the mail subject takes the label at the konuSpinner position when the type spinner is at 1.
     */
    private String[] oneriSpinnerList = new String[]{"Seçiniz", "Mobil Uygulama", "Otobüsler", "Personel", "Hizmet Kalitesi", "Bilet Alımı"};
    /**
     * Topic labels for a complaint, with the same placeholder at index 0, used for the subject
     * when the type spinner is at 2.
     */
    private String[] sikayetSpinnerList = new String[]{"Seçiniz", "Otobüsler", "Hizmet Kalitesi", "Otobüs Personeli", "Bilet Satış Personeli"};
    /**
     * Type choices. Positions 1 and 2 pick both the konuSpinner adapter and the branch taken by
     * the send button.
     */
    private String[] tipSpinnerList = new String[]{"Seçiniz", "Öneri", "Şikayet"};
    /**
     * Single placeholder shown in konuSpinner while no type is chosen, so its only position, 0,
     * always fails the topic check on send.
     */
    private String[] tipSecilmediSpinnerList = new String[]{"Başlık Seçiniz"};

    LinearLayout oneriSikayetLayout, oneriLayout, konumLayout, konumLayoutBulanik, havaLayout, havaLayoutBulanik;
    static ImageView havaDurumuKalkisIcon, havaDurumuKonumIcon, havaDurumuVarisIcon;
    ImageButton devamButton, sikayetButton, konumButton;
    Button gonderButton, konumOzelliginiKapatButton;
    ScrollView scrollView;
    EditText oneri_ed, isim_et, soyisim_et, telefon_et, mail_et;
    static TextView havaDereceKonum, havaDereceKalkis, havaDereceVaris;
    TextView havaDurumuKalkis, havaDurumuVaris;
    TextView guzergahText, seferSuresiTV, kalkisYeriTV, hareketSaatiTV, kalanSureTV, varisSaatiTV, varisSaatiTV2, cityTV, biletNoTV, koltukNoTV, peronNoTV;
    public String coordinates;
    Spinner oneriSikayetSpinner, konuSpinner;
    /**
     * Trip strings read from preferences. kalkisSaati must match "dd.MM.yyyy HH:mm:ss" for every
     * date helper below, and seferSuresi must end in an "HH:mm:ss"-shaped eight-character tail.
     */
    String kalkisSaati, kalkisSaatiFormatted, varisZamaniGun, varisZamaniHour, seferSuresi, biletSeriNo, koltukNo, peronNo;
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;
    static String kalkisYeri, varisYeri;

    /**
     * locationRequestID: 1 makes the next position also fetch weather, 2 is set by the regular
     * check, and every position resets it to 0. compareTimeResult: 1 trip under way, 2 not
     * started, 0 ended, 3 parse failure or now exactly at the end.
     */
    private int locationRequestID, seferSuresiHour, seferSuresiMin, seferSuresiMinArtirilmis, compareTimeResult;
    /**
     * gathering is true while a location request started by a time or toggle check is pending and
     * blocks a second start. ilkAcilis stays true until havaGuncelle's delayed location start
     * runs. allOK is set once initializeViews runs and gates the focus and resume callbacks.
     */
    private boolean gathering, ilkAcilis, allOK;
    /**
     * Becomes true seven seconds after onCreate. Until then permissionGranted does nothing.
     */
    public boolean sevenSecs;
    private double latitude;
    private double longitude;
    private GoogleApiClient mGoogleApiClient;
    private Location mLocation;
    private LocationManager locationManager;
    private LocationRequest mLocationRequest;
    /**
     * In-memory copy of the "konumOzelligiAcikMi" preference, "1" for on and "0" for off.
     */
    boolean konumOzelligi;
    /**
     * mIsBound is true between doBindService and doUnbindService, so repeated unbind calls from
     * onPause, onStop and the checks unbind only once.
     */
    boolean mIsBound, firstTop = false;
    static final String otobusFirma = "sender@mail.example";
    GoogleMap mMap;
    Marker mMarker;
    /**
     * oneriEdCount is the current length of the message field, kept by the TextWatcher. Both send
     * branches require it to be at least 10.
     */
    int oneriEdCount, sikayetEdCount;
    HavaDurumuAl havaDurumuAl;
    private String kalkisTarihiFormatted;
    /**
     * Copy of the "mailP" preference, passed as the fromPassword argument of SendMailTask.
     */
    String spinnerKaynak = "";
    /**
     * Text of the last "firmaintmail" element seen by populateList.
     */
    String mailP;

    /**
     * Messenger to CoordinateService. It is null until onServiceConnected runs and again after the
     * service process dies.
     */
    Messenger mService = null;
    /**
     * Sent as replyTo so the service can post replies to IncomingHandler.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());
    /**
     * Carries the self-rescheduling five-minute check; onDestroy removes its callbacks.
     */
    private final Handler checkTimeHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        // Without an active network only an error screen is opened and the activity closes. allOK
        // then stays false, so onWindowFocusChanged and onResume do nothing.
        if (!isConn()) {
            Intent myIntent = new Intent(this, AlertDialogActivity.class);
            myIntent.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
            myIntent.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
            startActivity(myIntent);
            finish();
        } else {
            Log.d("puppet", "notDetail onCreate");
            // Preferences live in a private file named after the package. All trip data and flags
            // in this class are read from and written to it.
            mSharedPrefs = this.getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();
            mPrefsEditor.commit();

            kalkisSaati = mSharedPrefs.getString("kalkisSaati", "");
            kalkisYeri = mSharedPrefs.getString("kalkisYeri", "");
            varisYeri = mSharedPrefs.getString("varisYeri", "");
            seferSuresi = mSharedPrefs.getString("seferSuresi", "");
            peronNo = mSharedPrefs.getString("peronNo", "");
            biletSeriNo = mSharedPrefs.getString("biletSeriNo", "");
            koltukNo = mSharedPrefs.getString("koltukNo", "");
            // A missing key counts as on. Only an explicit "0" turns the location feature off.
            konumOzelligi = mSharedPrefs.getString("konumOzelligiAcikMi", "1").equals("1");

            Log.d("puppet", "kalkisSaati " + kalkisSaati);
            Log.d("puppet", "kalkisYeri " + kalkisYeri);
            Log.d("puppet", "varisYeri " + varisYeri);
            Log.d("puppet", "seferSuresi " + seferSuresi);
            Log.d("puppet", "konumOzelligi " + konumOzelligi);

            // If any of the four trip values is missing there is no active trip. All three flags
            // are reset to "0" before the error screen opens so the screen is not treated as open.
            if (kalkisSaati.equals("") || kalkisYeri.equals("") || varisYeri.equals("") || seferSuresi.equals("")) {
                Log.d("puppet", "1");
                Intent myIntent = new Intent(this, AlertDialogActivity.class);
                myIntent.putExtra("hataBaslik", "SEFER BULUNAMADI");
                myIntent.putExtra("hataMesaj", "Bu menü sadece seyahatiniz esnasında aktif olmaktadır.");
                mPrefsEditor.putString("seferYakin", "0").commit();
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                mPrefsEditor.putString("openNotDetail", "0").commit();
                startActivity(myIntent);
                finish();
            } else {
                // Requests the version document, using the FirmaNo string resource as the
                // connection name. An empty reply skips parsing, leaving whatever "mailP" was
                // stored earlier.
                PostDataVersion ptVer = new PostDataVersion();
                String ptUrl = "https://eticket.service.example/FirmaBildirim/webservice1.asmx";
                String ptConnName = getResources().getString(R.string.FirmaNo);
                String ptVersion = ptVer.postdata(ptUrl, ptConnName);
                Log.d("puppet", "ptVer Veri: " + ptVersion.length());

                if (!ptVersion.equals("")) {
                    populateList(ptVersion);
                }

                // Opens the seven-second gate used by permissionGranted. Focus and toggle events
                // before that do not trigger weather or location work.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        sevenSecs = true;
                    }
                }, 7000);

                // Read after populateList so a freshly parsed value is picked up.
                spinnerKaynak = mSharedPrefs.getString("mailP", "");
                initializeViews();
            }
        }
    }


    private void initializeViews() {
        // Set first, so the focus and resume callbacks act even when this method later closes the
        // activity because the trip has ended.
        allOK = true;
        ilkAcilis = true;
        sikayetEdCount = 0;
        oneriEdCount = 0;

        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        havaDurumuAl = new HavaDurumuAl(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives asynchronously in onMapReady. Until then moveMap only updates the city
        // text.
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

        // The duration must be parsed before addTime reads seferSuresiHour and seferSuresiMin. For
        // example, departure 15:30:00 with a duration tail 05:45:00 gives hour 5, minute 45 and an
        // arrival of 21:15:00 the same day.
        getHourAndMinFromSeferSuresi(seferSuresi);
        getHourAndMinFromKalkisSaati(kalkisSaati);
        addTime(kalkisSaati, seferSuresiHour, seferSuresiMin);

        // An unparsable departure makes addTime return "hata". formatVarisSaati then fails to
        // parse it and leaves both arrival fields null.
        formatVarisSaati(addTime(kalkisSaati, seferSuresiHour, seferSuresiMin));
        // Must run before the compareTimeResult test below, because this first run is what sets
        // compareTimeResult; it also schedules every later run.
        checkTimeRegularly();

        final String telNo = mSharedPrefs.getString("telNo", "");
        final String adSoyad = mSharedPrefs.getString("adSoyad", "");
        final String mailAdres = mSharedPrefs.getString("Email", "");

        // Everything before the last space becomes the first name and the last word the surname:
        // "A B C" gives "A B" and "C". A name without spaces goes wholly into the first-name
        // field.
        List<String> items = Arrays.asList(adSoyad.split(" "));
        if (items.size() > 1) {
            isim_et.setText(adSoyad.substring(0, adSoyad.lastIndexOf(' ')));
            soyisim_et.setText(items.get(items.size() - 1).toString());
        } else {
            isim_et.setText(adSoyad);
        }

        telefon_et.setText(telNo);
        mail_et.setText(mailAdres);

        // The trip window has passed, so the screen is cleared from "openNotDetail" and closed
        // without binding the service.
        if (compareTimeResult == 0) {
            mPrefsEditor.putString("openNotDetail", "0").commit();
            Intent myIntent = new Intent(this, AlertDialogActivity.class);
            myIntent.putExtra("hataBaslik", "SEFER BULUNAMADI");
            myIntent.putExtra("hataMesaj", "Bu menü sadece seyahatiniz esnasında aktif olmaktadır.");
            startActivity(myIntent);
            finish();
        } else {
            // Starting the service before binding keeps it alive after the activity unbinds in
            // onPause or onStop.
            startService(new Intent(this, CoordinateService.class));
            doBindService();

            gonderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 0 is "Seçiniz", so nothing is sent until a type is chosen.
                    if (oneriSikayetSpinner.getSelectedItemPosition() == 0) {
                        CreateAlertDialog("BAŞLIK SEÇİMİ", "Lütfen mesajınızın başlığını seçiniz.");

                    } else if (oneriSikayetSpinner.getSelectedItemPosition() == 1) {
                        if (konuSpinner.getSelectedItemPosition() == 0) {
                            CreateAlertDialog("KONU SEÇİMİ", "Lütfen mesajınızın konusunu seçiniz.");
                        } else if (oneriEdCount > 9) {

                            // The dialog cannot be cancelled by touching outside it. The mail work
                            // is posted 500 ms later, giving the dialog time to appear first.
                            final ProgressDialog progress = new ProgressDialog(NotificationDetail.this, ProgressDialog.THEME_HOLO_DARK);
                            progress.setMessage("Öneri İletiniz Gönderiliyor...");
                            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progress.setCanceledOnTouchOutside(false);
                            progress.show();

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {

                                    Log.i("SendMailActivity", "Send Button Clicked.");

                                    // The recipient list is the fixed addresses plus the firmaMail
                                    // resource. The split regex also removes spaces around each
                                    // comma.
                                    String toEmails = "support1@company.example,support2@mail.example,support3@company.example," + getResources().getString(R.string.firmaMail);
                                    List<String> toEmailList = Arrays.asList(toEmails
                                            .split("\\s*,\\s*"));
                                    Log.i("SendMailActivity", "To List: " + toEmailList);
                                    String fromEmail = otobusFirma;
                                    String fromPassword = spinnerKaynak;
                                    // The subject takes the suggestion topic label at the chosen
                                    // konuSpinner position, with the app name in front.
                                    String emailSubject = getResources().getString(R.string.app_name) + " - Öneri - " + oneriSpinnerList[konuSpinner.getSelectedItemPosition()] + " - Android";
                                    String emailBody1, emailBody, emailBody2, emailBody4;

                                    emailBody1 = isim_et.getText().toString() + " " + soyisim_et.getText().toString();
                                    emailBody2 = telefon_et.getText().toString();
                                    emailBody4 = mail_et.getText().toString();

                                    if (adSoyad.equals(emailBody1)) {
                                        emailBody1 = adSoyad;
                                    }
                                    if (telNo.equals(emailBody2)) {
                                        emailBody2 = telNo;
                                    }
                                    if (mailAdres.equals(emailBody4)) {
                                        emailBody4 = mailAdres;
                                    }

                                    // The body combines the editable contact fields with the trip
                                    // data from preferences and the message text.
                                    emailBody = "Ad Soyad : " + emailBody1 + ",\n" + " Telefon : " + emailBody2 + ",\n" + " Email : " + emailBody4 + ",\n" + " Kalkış Yeri : " + kalkisYeri + ",\n" + " Varış Yeri : " + varisYeri + ",\n" + " Sefer Tarihi : " + kalkisSaati + ",\n" + " Koltuk No : " + koltukNo + ",\n" + " Bilet No : " + biletSeriNo + ",\n" + " İleti : " + oneri_ed.getText().toString();
                                    // getBytes uses the platform default charset, which is UTF-8
                                    // on Android. Reading those bytes as ISO-8859-1 turns each
                                    // byte into one char, so a two-byte letter such as ş becomes
                                    // two chars in the string handed to SendMailTask.
                                    final byte[] utf8Bytes = emailBody.getBytes();
                                    String str = null;
                                    try {
                                        // Every Java platform must support ISO-8859-1, so the
                                        // catch branch, which would leave the body null, is not
                                        // expected to run.
                                        str = new String(utf8Bytes, "ISO-8859-1");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    emailBody = str;
                                    // The dialog closes and the thanks message opens as soon as
                                    // execute returns, without waiting for any result from the
                                    // task.
                                    new SendMailTask(NotificationDetail.this).execute(fromEmail, fromPassword, toEmailList, emailSubject, emailBody);

                                    progress.dismiss();
                                    // Clearing the text sets oneriEdCount back to 0 through the
                                    // watcher. Resetting the type spinner makes its listener put
                                    // the placeholder adapter back on konuSpinner.
                                    oneri_ed.setText("");
                                    oneriSikayetSpinner.setSelection(0);
                                    oneriSikayetLayout.setVisibility(View.GONE);
                                    CreateAlertDialog("TEŞEKKÜRLER", "Öneriniz tarafımıza iletilmiştir. \n \n Sizlere daha iyi hizmet sunabilmek adına düşüncelerinizi bizimle paylaştığınız için teşekkür ederiz.");
                                }
                            }, 500);

                        } else {
                            CreateAlertDialog("HATA OLUŞTU", "Öneri mesajınız en az 10 karakter uzunluğunda olmalıdır.");
                        }

                    } else if (oneriSikayetSpinner.getSelectedItemPosition() == 2) {
                        // Mirrors the suggestion branch, with a shorter recipient list and subject
                        // labels from the complaint list. It reads the same message field, hence
                        // the same oneriEdCount check.
                        if (konuSpinner.getSelectedItemPosition() == 0) {
                            CreateAlertDialog("KONU SEÇİMİ", "Lütfen mesajınızın konusunu seçiniz.");
                        } else if (oneriEdCount > 9) {

                            final ProgressDialog progress = new ProgressDialog(NotificationDetail.this, ProgressDialog.THEME_HOLO_DARK);
                            progress.setMessage("Şikayet İletiniz Gönderiliyor...");
                            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progress.setCanceledOnTouchOutside(false);
                            progress.show();

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {

                                    Log.i("SendMailActivity", "Send Button Clicked.");

                                    String toEmails = "support1@company.example,support3@company.example," + getResources().getString(R.string.firmaMail);
                                    List<String> toEmailList = Arrays.asList(toEmails
                                            .split("\\s*,\\s*"));
                                    Log.i("SendMailActivity", "To List: " + toEmailList);
                                    String fromEmail = otobusFirma;
                                    String fromPassword = spinnerKaynak;
                                    // Topic label comes from sikayetSpinnerList, which has
                                    // different entries than the suggestion list at the same
                                    // positions.
                                    String emailSubject = getResources().getString(R.string.app_name) + " - Şikayet - " + sikayetSpinnerList[konuSpinner.getSelectedItemPosition()] + " - Android";
                                    String emailBody1, emailBody, emailBody2, emailBody4;

                                    emailBody1 = isim_et.getText().toString() + " " + soyisim_et.getText().toString();
                                    emailBody2 = telefon_et.getText().toString();
                                    emailBody4 = mail_et.getText().toString();

                                    if (adSoyad.equals(emailBody1)) {
                                        emailBody1 = adSoyad;
                                    }
                                    if (telNo.equals(emailBody2)) {
                                        emailBody2 = telNo;
                                    }
                                    if (mailAdres.equals(emailBody4)) {
                                        emailBody4 = mailAdres;
                                    }

                                    emailBody = "Ad Soyad : " + emailBody1 + ",\n" + " Telefon : " + emailBody2 + ",\n" + " Email : " + emailBody4 + ",\n" + " Kalkış Yeri : " + kalkisYeri + ",\n" + " Varış Yeri : " + varisYeri + ",\n" + " Sefer Tarihi : " + kalkisSaati + ",\n" + " Koltuk No : " + koltukNo + ",\n" + " Bilet No : " + biletSeriNo + ",\n" + " İleti : " + oneri_ed.getText().toString();
                                    final byte[] utf8Bytes = emailBody.getBytes();
                                    String str = null;
                                    try {
                                        str = new String(utf8Bytes, "ISO-8859-1");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    emailBody = str;
                                    new SendMailTask(NotificationDetail.this).execute(fromEmail, fromPassword, toEmailList, emailSubject, emailBody);

                                    progress.dismiss();
                                    oneri_ed.setText("");
                                    oneriSikayetSpinner.setSelection(0);
                                    oneriSikayetLayout.setVisibility(View.GONE);
                                    CreateAlertDialog("TEŞEKKÜRLER", "Şikayetiniz tarafımıza iletilmiştir ve en kısa sürede incelenecektir. \n \n Sizlere daha iyi hizmet sunabilmek adına düşüncelerinizi bizimle paylaştığınız için teşekkür ederiz.");
                                }
                            }, 500);

                        } else {
                            CreateAlertDialog("HATA OLUŞTU", "Şikayet mesajınız en az 10 karakter uzunluğunda olmalıdır.");
                        }
                    }
                }
            });


            final ArrayAdapter<String> dataAdapterForOneri = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, oneriSpinnerList);
            final ArrayAdapter<String> dataAdapterForSikayet = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sikayetSpinnerList);
            ArrayAdapter<String> dataAdapterForTip = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tipSpinnerList);
            final ArrayAdapter<String> dataAdapterForTipSecilmedi = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tipSecilmediSpinnerList);
            dataAdapterForOneri.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dataAdapterForSikayet.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dataAdapterForTip.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dataAdapterForTipSecilmedi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // The topic spinner starts on the one-item placeholder until a type is picked.
            oneriSikayetSpinner.setAdapter(dataAdapterForTip);
            konuSpinner.setAdapter(dataAdapterForTipSecilmedi);

            // Each type change swaps the topic adapter, which puts the topic selection back at
            // position 0, so a topic must be picked again after every type change.
            oneriSikayetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 1) {
                        konuSpinner.setAdapter(dataAdapterForOneri);
                    } else if (position == 2) {
                        konuSpinner.setAdapter(dataAdapterForSikayet);
                    } else {
                        konuSpinner.setAdapter(dataAdapterForTipSecilmedi);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            // Only the new length is used; the other callbacks do nothing.
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                    oneriEdCount = s.length();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                }
            };
            oneri_ed.addTextChangedListener(watcher);

            // Toggles the location feature, but only when the network or GPS provider is enabled.
            // Otherwise the feature is marked on and the system location settings open;
            // onWindowFocusChanged then re-evaluates when the user returns.
            konumOzelliginiKapatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (konumOzelligi) {
                        if (checkLocationProviders()) {
                            konumOzelligi = false;
                            konumOzelliginiKapatButton.setText("Konum Özelliği: Kapalı");
                            mPrefsEditor.putString("konumOzelligiAcikMi", "0").commit();
                            konumButton.setBackgroundResource(R.drawable.konum_logo_kapali);

                            // Disconnecting drops any pending location request, and clearing
                            // gathering lets the next check start a new one.
                            if (mGoogleApiClient != null) {
                                mGoogleApiClient.disconnect();
                            }
                            gathering = false;

                            konumLayout.setVisibility(View.GONE);
                            konumLayoutBulanik.setVisibility(View.VISIBLE);
                            havaLayout.setVisibility(View.GONE);
                            havaLayoutBulanik.setVisibility(View.VISIBLE);

                            try {
                                if (mService != null) {
                                    // Tells the service that location is now off, with replies to
                                    // mMessenger. Inside this listener this.hashCode() is the
                                    // listener object's hash, not the activity's.
                                    Message msg = Message.obtain(null, 5);
                                    msg.replyTo = mMessenger;
                                    mService.send(msg);

                                    Message msg2 = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                                    mService.send(msg2);
                                }

                            } catch (RemoteException e) {
                                // There is nothing special we need to do if the service has crashed.
                            }

                        } else {
                            konumOzelligi = true;
                            mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    } else {
                        if (checkLocationProviders()) {
                            konumOzelligi = true;
                            konumOzelliginiKapatButton.setText("Konum Özelliği: Açık");
                            mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                            konumButton.setBackgroundResource(R.drawable.konum_logo_acik);

                            String txt = "";

                            // Same mapping as checkTimeRegularly: 1 is under way, 2 is not yet
                            // started, and anything else counts as ended.
                            if (compareTimeResult == 1) {
                                txt += "seferDevamEdiyor, checkGathering - ";

                                mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                                mPrefsEditor.putString("openNotDetail", "1").commit();
                                if (!gathering) {
                                    startGettingCoordinates();
                                    txt += "gathering = false, startGettingCoordinates - ";
                                    gathering = true;
                                }
                            } else if (compareTimeResult == 2) {
                                txt += "sefereDahaVar, beklemede - ";
                                mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                                mPrefsEditor.putString("openNotDetail", "1").commit();
                            } else {
                                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                                mPrefsEditor.putString("openNotDetail", "0").commit();
                                txt += "seferSonaErmis, onDestroy - ";
                            }
                            Log.d("puppet", txt);

                            // After the seven-second gate this either refreshes the weather or
                            // only restarts location updates.
                            permissionGranted();

                            konumLayout.setVisibility(View.VISIBLE);
                            konumLayoutBulanik.setVisibility(View.GONE);
                            havaLayout.setVisibility(View.VISIBLE);
                            havaLayoutBulanik.setVisibility(View.GONE);

                            // Tells the service that location is on (code 4), then sends the value
                            // message.
                            if (mService != null) try {
                                Message msg = Message.obtain(null, 4);
                                msg.replyTo = mMessenger;
                                mService.send(msg);

                                Message msg2 = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                                mService.send(msg2);

                            } catch (RemoteException e) {
                            }
                        } else {
                            konumOzelligi = true;
                            mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    }
                }
            });

            // The blurred placeholders only scroll the page to its bottom. Posting the scroll lets
            // it run after any pending layout.
            konumLayoutBulanik.setOnClickListener(new View.OnClickListener() {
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

            // Unbinds before leaving so the service connection is not leaked when this activity
            // finishes.
            devamButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doUnbindService();
                    Intent myIntent = new Intent(NotificationDetail.this, Ara.class);
                    NotificationDetail.this.startActivity(myIntent);
                    NotificationDetail.this.finish();
                }
            });
            // Opening the form also jumps to the top of the page, so the form can be seen.
            sikayetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (oneriSikayetLayout.getVisibility() == View.VISIBLE) {
                        oneriSikayetLayout.setVisibility(View.GONE);
                    } else {
                        oneriSikayetLayout.setVisibility(View.VISIBLE);
                        scrollView.scrollTo(0, 0);
                    }
                }
            });

            // The button is hidden only when the page is scrolled exactly to its end: child bottom
            // 2000, view height 800 and scrollY 1200 hide it, and any other offset shows it.
            final ViewTreeObserver observer = scrollView.getViewTreeObserver();
            observer.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (scrollView != null) {
                        int scrollViewBottomY = scrollView.getChildAt(0).getBottom();
                        int scrollHeight = scrollView.getHeight();
                        int scrollY = scrollView.getScrollY();

                        if (scrollViewBottomY == scrollHeight + scrollY) {
                            sikayetButton.setVisibility(View.GONE);
                        } else {
                            sikayetButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            guzergahText.setText(Html.fromHtml(
                    "KAYSERİ&#160;--->&#160;KIRŞEHİR&#160;--->&#160;" +
                            "<b>KIRIKKALE</b>" + "&#160;--->&#160;ANKARA&#160;--->&#160;" +
                            "BOLU&#160;--->&#160;DÜZCE&#160;--->&#160;SAKARYA&#160;--->&#160;" +
                            "KOCAELİ&#160;--->&#160;İSTANBUL"));

            // A TextView marquee only runs while the view is selected.
            guzergahText.setSelected(true);

            // Duration text: 5 h 0 min gives "~5 saat", 0 h 45 min gives "~45 dk", and 5 h 45 min
            // gives "~5 sa 45 dk". A zero duration shows "~0 saat".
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

            ImageView myImage = (ImageView) findViewById(R.id.imageBanner);
            // The banner URL is the FirmaLogoURL resource, then FirmaNo, then "b2.jpg". Picasso
            // loads it into the view asynchronously.
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + getResources().getString(R.string.FirmaNo) + "b2.jpg")
                    .into(myImage);

            // Plays the first-launch scroll animation if it has not run yet.
            myHandler();
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Places the marker at a fixed starting point at zoom 16. moveMap replaces it at zoom 13
        // when the first position arrives.
        LatLng place = new LatLng(39.9333635, 32.85974190000002);
        mMarker = mMap.addMarker(new MarkerOptions().position(place).title("Konumunuz"));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 16));
    }

    /**
     * Called with the last known location from onConnected and with each position from
     * onLocationChanged. It replaces the single marker and writes a city label.
     */
    public void moveMap(Double latitude, Double longitude) {
        if (mMarker != null) {
            mMarker.remove();
        }
        LatLng latLng = new LatLng(latitude, longitude);
        if (mMap != null) {
            mMarker = mMap.addMarker(new MarkerOptions().position(latLng).title("Konumunuz"));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
        }

        // The lookup blocks the calling thread. A network failure raises IOException, which leaves
        // addresses null and shows the not-found text.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;

        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (addresses == null || addresses.isEmpty()) {
            cityTV.setText("Konum bulunamadı..");
            return;
        }

        String address = addresses.get(0).getAddressLine(0);
        String[] parts = address.split(",");
        // Takes the second-to-last comma part of the address line. For "..., 12345 District/City,
        // Country" that is "12345 District/City", which becomes "CITY (District)". With fewer than
        // two comma parts the empty string falls through to not-found.
        String firstPart = parts.length > 1 ? parts[parts.length - 2] : "";
        String[] subParts = firstPart.trim().split(" ");
        if (subParts.length == 2 && subParts[1].split("/").length > 1) {
            String[] thirdPart = subParts[1].split("/");
            cityTV.setText(thirdPart[1].toUpperCase() + " (" + thirdPart[0] + ")");

        } else {
            cityTV.setText("Konum bulunamadı..");
        }

        Log.d("puppet", "getAddress:  address" + address);
    }

    /**
     * Within the seven-second gate this does nothing. After it, the weather is refreshed on first
     * opening, when no refresh is recorded, when the last refresh is over 30 minutes old, or when
     * the position temperature is still empty; otherwise only location updates restart.
     */
    public void permissionGranted() {
        if (sevenSecs) {
            if (ilkAcilis) {
                havaGuncelle();
            } else if (mSharedPrefs.getString("havaGuncelleme", "").equals("")) {
                havaGuncelle();
            } else {
                // compareTime returns 0 only when now is past the last refresh plus 30 minutes.
                // For a last refresh at 14:00:00, now 14:31:00 refreshes and 14:20:00 does not.
                if (compareTime(mSharedPrefs.getString("havaGuncelleme", ""), getCurrentDateTime(), addTime(mSharedPrefs.getString("havaGuncelleme", ""), 0, 30)) == 0) {
                    havaGuncelle();
                } else {
                    if (havaDereceKonum.getText().equals("")) {
                        havaGuncelle();
                    } else {
                        startGettingCoordinates();
                    }
                }
            }
        }
    }


    /**
     * Runs once from initializeViews and then reschedules itself. Each run posts exactly one
     * follow-up, so a single five-minute chain runs until onDestroy removes it.
     */
    private void checkTimeRegularly() {
        String txt = "";
        String konumAcikMi = mSharedPrefs.getString("konumOzelligiAcikMi", "1");

        if (ilkAcilis) {
            havaGuncelle();
            Log.d("puppet", "HAVA DURUMU TEST SONUCU : a");
        } else if (mSharedPrefs.getString("havaGuncelleme", "").equals("")) {
            havaGuncelle();
            Log.d("puppet", "HAVA DURUMU TEST SONUCU : b");
        } else {
            // Same 30-minute rule as permissionGranted, but without the gate or the
            // empty-temperature test.
            int currentAllDiff = compareTime(mSharedPrefs.getString("havaGuncelleme", ""), getCurrentDateTime(), addTime(mSharedPrefs.getString("havaGuncelleme", ""), 0, 30));

            if (currentAllDiff == 0) {
                havaGuncelle();
                Log.d("puppet", "HAVA DURUMU TEST SONUCU : c");
            }
        }

        // The window runs from departure to departure plus duration, with seferSuresiMinArtirilmis
        // equal to seferSuresiMin. For 15:30:00 plus 5 h 45 min: 18:00 gives 1, 15:00 gives 2,
        // 22:00 gives 0, and exactly 21:15:00 gives 3, which the branches below treat as ended.
        compareTimeResult = compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferSuresiHour, seferSuresiMinArtirilmis));
        if (konumAcikMi.equals("1"))  //konum acik olduğu durumda
        {
            txt += "checkTimeRegularly - ";
            txt += "konumOzelligiAcikMi = 1 - ";

            if (compareTimeResult == 1)    //sefer devam ederken
            {
                txt += "seferDevamEdiyor, checkGathering - ";

                mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();
                if (!gathering) {
                    // ID 2 means the coming position does not fetch weather. Only ID 1, set by
                    // havaGuncelle, does.
                    locationRequestID = 2;
                    startGettingCoordinates();
                    txt += "gathering = false, startGettingCoordinates - ";
                    gathering = true;
                }

            } else if (compareTimeResult == 2)    //sefere daha varken
            {
                txt += "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();

            } else                                //seferBittiyken
            {
                txt += "seferSonaErmis, onDestroy - ";
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                mPrefsEditor.putString("openNotDetail", "0").commit();
                // An ended trip drops the service binding. The activity stays open and the next
                // run repeats the check.
                doUnbindService();
            }
        } else          //konum kapali olduğu durumda
        {
            txt += "checkTimeRegularly - ";
            txt += "konumOzelligiAcikMi = 0 - ";

            if (compareTimeResult == 1)    //sefer devam ederken
            {
                txt += "seferDevamEdiyor - ";
                mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();

            } else if (compareTimeResult == 2)    //sefere daha varken
            {
                txt += "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();

            } else                                //seferBittiyken
            {
                txt += "seferSonaErmis, onDestroy - ";
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                mPrefsEditor.putString("openNotDetail", "0").commit();
                doUnbindService();
            }
        }
        // Reuses the result just computed so the label matches the flags written above.
        kalanSureHesapla(kalkisSaati, seferSuresiHour, seferSuresiMin, compareTimeResult);
        Log.d("puppet", "compareTimeResult: " + compareTimeResult);

        checkTimeHandler.postDelayed(new Runnable() {
            public void run() {
                checkTimeRegularly();
            }
        }, 300000); //5 dk yenile


        Log.d("puppet", txt);
    }

    /**
     * Always builds a new client after disconnecting the old one, so a fresh client is never
     * connected yet and connect runs every time. The work continues in onConnected.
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

        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {

        Log.d("puppet", "on connected running");
        // If not yet connected, this reconnects. Otherwise it shows the last known position right
        // away, when there is one, and requests live updates either way.
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        } else {

            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            if (mLocation == null) {
                startLocationUpdates();
            } else {
                double latitude = mLocation.getLatitude();
                double longitude = mLocation.getLongitude();

                //burada marker konumu gosteriliyor
                moveMap(latitude, longitude);

                startLocationUpdates();
                Log.d("puppet", "starting location updates");
            }
        }
    }

    /**
     * Asks for high-accuracy updates every five seconds. onLocationChanged disconnects the client
     * on its first call.
     */
    protected void startLocationUpdates() {

        Log.d("puppet", "startLocationUpdates running");

        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(5000)
                .setFastestInterval(5000);
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d("puppet", "onConnectionSuspended running");
        // Reconnects at once after a suspension, which leads back into onConnected.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("puppet", "connection failed");
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("puppet", "onLocationChanged");
        // Coordinates are kept as "lat lon" separated by a space.
        latitude = location.getLatitude();
        longitude = location.getLongitude();

        mGoogleApiClient.disconnect();
        coordinates = latitude + " " + longitude;
        moveMap(latitude, longitude);
        Log.d("puppet", "coords: " + coordinates);


        // Only a request started by havaGuncelle fetches weather by coordinates, records the
        // refresh time, and disconnects once more after two seconds.
        if (locationRequestID == 1) { // açılışta ve hava güncellemesinde
            havaDurumuAl.weatherLocation = 2;
            havaDurumuAl.searchByCoords(latitude, longitude);
            mPrefsEditor.putString("havaGuncelleme", getCurrentDateTime()).commit();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    mGoogleApiClient.disconnect();
                }
            }, 2000);
        }

        // Reset after every position so the next time or toggle check can start a new request.
        locationRequestID = 0;
        gathering = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Fetches weather for the departure place by name right away. Five seconds later, if the
     * location feature is on, it starts a position request that also fetches weather there.
     * ilkAcilis is cleared only on that path, so with location off every check still counts as a
     * first opening.
     */
    private void havaGuncelle() {
        Handler handler = new Handler();
        havaDurumuAl.weatherLocation = 1;
        havaDurumuAl.searchByPlaceName(kalkisYeri);
        mPrefsEditor.putString("havaGuncelleme", getCurrentDateTime()).commit();

        Handler handler2 = new Handler();
        handler2.postDelayed(new Runnable() {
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
     * Runs on both gaining and losing focus, since hasFocus is not read. It keeps the toggle,
     * preference and blurred layouts in line with the provider state, for example after returning
     * from the system location settings.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d("puppet", "onWindowFocusChanged");

        if (allOK) {
            // When providers are off, the preference is set to "0" but konumOzelligi keeps its
            // value. A later focus change with providers back on therefore turns the feature on
            // again.
            if (konumOzelligi && checkLocationProviders()) {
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
                        Message msg = Message.obtain(null, 4);
                        msg.replyTo = mMessenger;
                        mService.send(msg);

                        Message msg2 = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                        mService.send(msg2);
                    }
                } catch (RemoteException e) {
                }

            } else {
                konumOzelliginiKapatButton.setText("Konum Özelliği: Kapalı");
                mPrefsEditor.putString("konumOzelligiAcikMi", "0").commit();
                konumButton.setBackgroundResource(R.drawable.konum_logo_kapali);

                if (mGoogleApiClient != null) {
                    mGoogleApiClient.disconnect();
                }
                gathering = false;

                konumLayout.setVisibility(View.GONE);
                konumLayoutBulanik.setVisibility(View.VISIBLE);
                havaLayout.setVisibility(View.GONE);
                havaLayoutBulanik.setVisibility(View.VISIBLE);

                try {
                    if (mService != null) {
                        Message msg = Message.obtain(null, 5);
                        msg.replyTo = mMessenger;
                        mService.send(msg);

                        Message msg2 = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                        mService.send(msg2);
                    }
                } catch (RemoteException e) {
                }
            }
            // The trip has ended, so the service binding is dropped.
            if (compareTimeResult == 0) {
                doUnbindService();
            }
            Log.d("puppet", "onWindowFocus Call");
        }
    }

    @Override
    protected void onPause() {
        // Paired with onResume, which binds again while the trip is current.
        doUnbindService();
        Log.d("puppet", "onPause Call");
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // allOK false means initializeViews never ran. compareTimeResult 0 means the trip has
        // ended.
        if (allOK && compareTimeResult != 0 && !mIsBound) {
            doBindService();
        }
    }

    /**
     * Returns true if either the network or the GPS provider is enabled. The network provider is
     * tested first and GPS only when it is off.
     */
    private boolean checkLocationProviders() {
        boolean gps_enabled;
        boolean network_enabled = false;

        gps_enabled = locationManager.isProviderEnabled("network");

        if (gps_enabled) {
            network_enabled = true;
        }

        if (!network_enabled) {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (gps_enabled) {
                network_enabled = true;
            }
        }

        if (network_enabled) {
            return true;
        } else {
            return false;
        }
    }

    private void formatVarisSaati(String varisSaati) {
        Log.d("puppet", "3");

        String result;
        try {
            // The arrival day uses the full month and weekday names of the default locale, and the
            // hour becomes "~HH:mm". On a parse failure both fields keep their previous value,
            // null on first use.
            SimpleDateFormat inputSDF = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date initialDate = inputSDF.parse(varisSaati);
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd MMMM yyyy EEEE");
            varisZamaniGun = dayFormat.format(initialDate);

            SimpleDateFormat hourFormat = new SimpleDateFormat("~HH:mm");
            varisZamaniHour = hourFormat.format(initialDate);
        } catch (Exception e) {
            result = "hata";
            Log.d("puppet", "formatVarisSaati result: " + result);
        }
    }

    /*
    *      String result = addTime("07.10.2015 15:30:00",2,0); -> 07.10.2015 17:30:00
    * */
    public String addTime(String varisSaati, int hour, int minute) {
        Log.d("puppet", "4");

        String result;
        try {
            // Adding hours, then minutes, lets the time roll past midnight: 23:50:00 plus 0 h 30
            // min gives 00:20:00 on the next day. An unparsable input returns "hata", and
            // compareTime in turn cannot parse that.
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date d = sdf.parse(varisSaati);

            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            cal.add(Calendar.HOUR, hour);
            cal.add(Calendar.MINUTE, minute);
            d = cal.getTime();
            result = sdf.format(d);
            Log.d("puppet", "addTime result: " + result);
        } catch (Exception e) {
            result = "hata";
            Log.d("puppet", "addTime result: " + result);
        }
        return result;
    }


    public String getCurrentDateTime() {
        Log.d("puppet", "5");

        String result;
        try {
            Calendar c = Calendar.getInstance();
            // Uses the same pattern as the stored trip strings, so compareTime and
            // kalanSureHesapla can parse it back.
            SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            result = df.format(c.getTime());
        } catch (Exception e) {
            result = "hata";
            Log.d("puppet", "getCurrentDateTime result: " + result);
        }

        return result;
    }

    /**
     * Only case 1 computes a value. It takes the whole minutes elapsed since departure from the
     * total duration in minutes; the other known cases show fixed text, and 3 leaves the label
     * unchanged.
     */
    public void kalanSureHesapla(String kalkisSaati, int hour, int minute, int compareTimeResult) {
        Log.d("puppet", "6");

        String result;
        switch (compareTimeResult) {
            case 0:
                kalanSureTV.setText("Sefer tamamlanmak üzere");
                break;
            case 1:
                try {
                    String currentDateTime = getCurrentDateTime();
                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                    Date date1 = sdf1.parse(kalkisSaati);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                    String newString = sdf.format(date1);
                    Date d = sdf.parse(newString);
                    Date c = sdf.parse(currentDateTime);

                    // Example: departure 15:30:00, now 18:00:00 and duration 5 h 45 min give 150
                    // elapsed minutes, 345 - 150 = 195 remaining, and "~3 sa 15 dk". Integer
                    // division drops leftover seconds.
                    long diff = c.getTime() - d.getTime();
                    long kalanDk = diff / 1000 / 60;
                    long kalanSaat = kalanDk / 60;

                    kalanDk = (hour * 60 + minute) - kalanDk;
                    long temp = kalanDk;
                    kalanSaat = kalanDk / 60;
                    kalanDk = kalanDk - (kalanSaat * 60);

                    // Zero hours with positive minutes means under an hour remains. Zero or fewer
                    // minutes in total means the trip is about to finish.
                    if (kalanSaat <= 0) {
                        if (temp <= 0) {
                            result = "Sefer tamamlanmak üzere";
                        } else {
                            result = "~" + String.valueOf(kalanDk) + " dk";
                            // While the trip is running the coordinate service is restarted
                            // whenever it is not found among the running services.
                            if (!isMyServiceRunning(CoordinateService.class)) {
                                Intent i = new Intent(this, CoordinateService.class);
                                startService(i);
                            }
                        }
                    } else {
                        result = "~" + String.valueOf(kalanSaat) + " sa " + String.valueOf(kalanDk) + " dk";
                        if (!isMyServiceRunning(CoordinateService.class)) {
                            Intent i = new Intent(this, CoordinateService.class);
                            startService(i);
                        }
                    }
                    String txt = "";
                    txt = "kalanDk: " + temp + " kalanSaat " + kalanSaat + " kalanSure " + result;
                    Log.d("puppet", txt);
                    kalanSureTV.setText(result);
                } catch (Exception e) {
                    result = "hata";
                    Log.d("puppet", "kalanSureHesapla result: " + result);
                }
                break;
            case 2:
                kalanSureTV.setText("Sefer henüz başlamadı");
                break;
            default:
                break;
        }
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        Log.d("puppet", "7");

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on the fully qualified class name of each running service the ActivityManager
        // reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void CreateAlertDialog(String title, String message) {
        Log.d("puppet", "8");

        // Shows a message through the dialog activity using the "hataBaslik" and "hataMesaj"
        // extras. This activity stays open.
        Intent myIntent = new Intent(this, AlertDialogActivity.class);
        myIntent.putExtra("hataBaslik", title);
        myIntent.putExtra("hataMesaj", message);
        startActivity(myIntent);
    }

    private void myHandler() {

        // Runs only while "firstLoad" is absent or "1". It jumps to the bottom, then after 750 ms
        // scrolls up 10 px every 10 ms for four seconds.
        if (mSharedPrefs.getString("firstLoad", "1").equals("1")) {
            Log.d("puppet", "9");
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });


            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    new CountDownTimer(4000, 10) {
                        public void onTick(long millisUntilFinished) {
                            scrollView.smoothScrollBy(0, -10);

                        }

                        public void onFinish() {
                            firstTop = true;
                            // Clearing the flag only when the animation ends means a screen closed
                            // mid-animation plays it again next time.
                            mPrefsEditor.putString("firstLoad", "0").apply();
                        }
                    }.start();
                }
            }, 750);
        }
    }

    /**
     * All three strings must match "dd.MM.yyyy HH:mm:ss". The window is start inclusive and end
     * exclusive; a parse failure, or now equal to the end, returns 3.
     */
    private int compareTime(String first, String second, String third) {
        try {
            Log.d("puppet", "compareTime running");
            Log.d("puppetDate", "kalkisSaati: " + first);
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date start = sdf.parse(first);
            Date end = sdf.parse(third);
            Date now = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse(second);

            if (start.compareTo(now) <= 0 && now.compareTo(end) < 0) {
                Log.d("puppet", "sefer devam ediyor");
                return 1;
            } else if (start.compareTo(now) > 0) {
                Log.d("puppet", "sefer başlamadı");
                return 2;
            } else if (now.compareTo(end) > 0) {
                Log.d("puppet", "sefer sona erdi");
                return 0;
            } else
                return 3;
        } catch (ParseException e) {
            e.printStackTrace();
            Log.d("puppet", "compareTime result: hata : " + e.toString());

            return 3;
        }
    }

    private void getHourAndMinFromSeferSuresi(String seferSuresi) {
        Log.d("puppet", "10");

        // Reads the trailing "HH:mm:ss": a value ending in "05:45:00" gives 5 hours and 45
        // minutes. A string shorter than eight characters throws StringIndexOutOfBoundsException
        // here.
        seferSuresi = seferSuresi.substring(seferSuresi.length() - 8);
        seferSuresiHour = Integer.parseInt(seferSuresi.substring(0, 2));
        seferSuresiMin = Integer.parseInt(seferSuresi.substring(3, 5));
        seferSuresiMinArtirilmis = seferSuresiMin;
    }

    private void getHourAndMinFromKalkisSaati(String kalkisSaati) {
        Log.d("puppet", "11");

        // Keeps only the "HH:mm" of the departure for display, so "15:30:00" becomes "15:30".
        kalkisSaati = kalkisSaati.substring(kalkisSaati.length() - 8);
        kalkisSaatiFormatted = kalkisSaati.substring(0, 2) + ":" + kalkisSaati.substring(3, 5);
    }

    @Override
    protected void onStop() {
        // Binding is also dropped here in case onPause's unbind did not happen; mIsBound makes the
        // second call a no-op.
        doUnbindService();

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the five-minute check chain so it no longer runs against a destroyed activity.
        checkTimeHandler.removeCallbacksAndMessages(null);
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    public boolean isConn() {
        Log.d("puppet", "12");

        boolean conn = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts as connected only when an active network exists and reports itself connected.
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected()) {
            conn = true;
        } else {
            conn = false;
        }
        return conn;
    }

    /**
     * Receives replies from CoordinateService. MSG_SET_VALUE replies are ignored, and other codes
     * go to the default handling.
     */
    class IncomingHandler extends Handler {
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
     * On connect, wraps the binder in a Messenger, registers mMessenger as a client, then sends
     * MSG_SET_VALUE. In that message arg1 is the hash of this connection object.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);
            try {
                Message msg = Message.obtain(null, CoordinateService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);

                Message msg2 = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                mService.send(msg2);
            } catch (RemoteException e) {
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been unexpectedly disconnected -- that is, its process crashed.
            mService = null;
        }
    };

    void doBindService() {
        // mIsBound is set at once, before the connection exists, so mService may still be null
        // right after this call.
        bindService(new Intent(this, CoordinateService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    void doUnbindService() {
        // Sends the unregister message only if the service was reached, then unbinds and clears
        // mIsBound, so later calls do nothing.
        if (mIsBound) {
            // If we have received the service, and hence registered with it, then now is the time to unregister.
            if (mService != null) {
                try {
                    Message msg = Message.obtain(null, CoordinateService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                    // There is nothing special we need to do if the service has crashed.
                }
            }
            // Detach our existing connection.
            if (mConnection != null) {
                unbindService(mConnection);
                mIsBound = false;
            }
        }
    }

    private void populateList(String xmlData) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // Rejecting DOCTYPE declarations and not expanding entities keeps the parser from
                // loading external or nested entity definitions. Parsers lacking the feature just
                // skip that setting.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // parser does not support this feature
            }
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xmlData));
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("Versiyon");

            // Each "Versiyon" element overwrites "mailP", so the last one wins. A missing
            // "firmaintmail" child throws inside getCharacterDataFromElement; the outer catch then
            // logs it and keeps the stored value.
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                NodeList name = element.getElementsByTagName("firmaintmail");
                Element line = (Element) name.item(0);

                mailP = getCharacterDataFromElement((Element) name.item(0));
                mPrefsEditor.putString("mailP", mailP).commit();
                Log.d("puppet", " mailP set");
            }
        } catch (Exception e) {
            Log.d("puppet", " catch " + e.toString());
        }
    }

    /**
     * Returns the first child's text when that child is a text or CDATA node. It returns "?" for
     * an empty element or one that starts with a child element.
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
