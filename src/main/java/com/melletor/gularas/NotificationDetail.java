/*
 * Screen for an ongoing trip. onCreate checks connectivity and the trip fields stored in shared
 * preferences. initializeViews then derives arrival and remaining time and starts
 * checkTimeRegularly, which every five minutes uses compareTime to classify the current moment as
 * before, during or after the trip and writes the resulting flags back to preferences. While
 * location is on, startGettingCoordinates connects a GoogleApiClient whose fixes pass through
 * onLocationChanged into moveMap (map marker and reverse-geocoded city) and, when
 * locationRequestID is 1, into a coordinate weather lookup on HavaDurumuAl. The activity also
 * starts and binds CoordinateService, exchanging Messenger messages when location is toggled, and
 * a form checked against two spinners and a minimum text length hands the user's message to
 * SendMailTask.
 */
package com.melletor.gularas;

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
import com.melletor.csr.AlertDialogActivity;
import com.melletor.csr.SendMailTask;
import com.melletor.csr.CoordinateService;

public class NotificationDetail extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {
    /**
     * Created once in onCreate from mSharedPrefs and reused for every write in this class; nearly
     * all writes call commit, so the value is on disk before the next line reads it back.
     */
    SharedPreferences.Editor mPrefsEditor;
    /**
     * Private preferences file named after the package; it carries the trip fields, the location
     * switch "konumOzelligiAcikMi", the status flags and the weather timestamp "havaGuncelleme"
     * between runs.
     */
    SharedPreferences mSharedPrefs;
    ImageButton devamButton, sikayetButton, konumButton;
    LinearLayout oneriSikayetLayout, oneriLayout, konumLayout, konumLayoutBulanik, havaLayout, havaLayoutBulanik;
    ScrollView scrollView;
    EditText isim_et, soyisim_et, mail_et, telefon_et;
    Spinner oneriSikayetSpinner;
    Spinner konuSpinner;
    EditText oneri_ed;
    /**
     * Current character count of oneri_ed, kept by the TextWatcher added in initializeViews; both
     * the suggestion and the complaint branch require it to be above 9, that is at least 10
     * characters.
     */
    int oneriEdCount;
    int sikayetEdCount;
    Button gonderButton;
    Button konumOzelliginiKapatButton;
    /**
     * Passed as the first argument of both SendMailTask.execute calls.
     */
    static final String otobusFirma = "sender@mail.example";
    /**
     * In-memory copy of the "konumOzelligiAcikMi" preference ("1" means true); onCreate reads it,
     * with a default of true, and the toggle button flips it.
     */
    boolean konumOzelligi;
    String mailP;
    TextView guzergahText;
    TextView seferSuresiTV, kalkisYeriTV, hareketSaatiTV, kalanSureTV, biletNoTV, koltukNoTV, peronNoTV, varisSaatiTV, varisSaatiTV2;
    /**
     * Static, so all instances share them and each initializeViews call replaces them with its own
     * views; permissionGranted reads havaDereceKonum to see whether a location temperature is
     * already shown.
     */
    static TextView havaDereceKonum, havaDereceKalkis, havaDereceVaris;
    TextView havaDurumuKalkis, havaDurumuVaris, cityTV;
    /**
     * Index 0 of each list is a placeholder that the send button rejects; the selected position of
     * konuSpinner indexes straight into oneriSpinnerList or sikayetSpinnerList to build the mail
     * subject.
     */
    private String[] oneriSpinnerList = {"Seçiniz", "Mobil Uygulama", "Otobüsler", "Personel", "Hizmet Kalitesi", "Bilet Alımı"};
    private String[] sikayetSpinnerList = {"Seçiniz", "Otobüsler", "Hizmet Kalitesi", "Otobüs Personeli", "Bilet Satış Personeli"};
    /**
     * Positions 1 and 2 of this list decide which subject list konuSpinner shows, and which branch
     * the send button takes.
     */
    private String[] tipSpinnerList = {"Seçiniz", "Öneri", "Şikayet"};
    /**
     * Single-entry list that konuSpinner shows until a type is chosen, so its position stays 0 and
     * the subject check fails.
     */
    private String[] tipSecilmediSpinnerList = {"Başlık Seçiniz"};
    /**
     * kalkisSaati and every time string built from it use the "dd.MM.yyyy HH:mm:ss" pattern that
     * addTime, compareTime and kalanSureHesapla parse; seferSuresi must end in "HH:mm:ss".
     */
    String spinnerKaynak = "", peronNo, biletSeriNo, koltukNo, kalkisSaati, kalkisSaatiFormatted, seferSuresi, varisZamaniGun, varisZamaniHour;
    static String kalkisYeri, varisYeri;
    /**
     * compareTimeResult holds the last compareTime code: 1 while the trip runs, 2 before it
     * starts, 0 after it ends, 3 when a time did not parse or now equals the end second exactly.
     */
    private int seferSuresiHour, seferSuresiMin, seferSuresiMinArtirilmis, compareTimeResult;
    static ImageView havaDurumuKalkisIcon, havaDurumuKonumIcon, havaDurumuVarisIcon;
    /**
     * allOK becomes true only in initializeViews and gates onWindowFocusChanged and onResume;
     * ilkAcilis stays true until havaGuncelle's delayed location request first runs; gathering is
     * true between starting a coordinate request and receiving its fix.
     */
    private boolean allOK = false, ilkAcilis, gathering;
    /**
     * Set 7000 ms after onCreate; until then permissionGranted does nothing.
     */
    public boolean sevenSecs = false;
    /**
     * Tag for the next location fix: 1 (set by havaGuncelle) makes onLocationChanged run a
     * coordinate weather lookup, 2 (set by checkTimeRegularly) only moves the map; every fix
     * resets it to 0.
     */
    private int locationRequestID;

    //MAP ATTRIBUTES
    GoogleMap mMap;
    Marker mMarker;
    private Location mLocation;
    private GoogleApiClient mGoogleApiClient;
    private LocationManager locationManager;
    private LocationRequest mLocationRequest;
    /**
     * latitude, longitude and coordinates hold the last fix received by onLocationChanged;
     * coordinates is "lat lng" separated by one space.
     */
    private double longitude;
    private double latitude;
    public String coordinates;
    HavaDurumuAl havaDurumuAl;

    //COORDS SERVICE ATTRIBUTES
    boolean mIsBound;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; each send in this
     * class checks it first, so messages from before the connection are skipped.
     */
    Messenger mService = null;
    /**
     * Passed as replyTo in every message so the service can answer; IncomingHandler receives those
     * answers.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());
    /**
     * Created while the activity is constructed, on the main thread, so the periodic runnable runs
     * on the main looper; onDestroy removes the pending post.
     */
    private final Handler zamanHandler = new Handler();
    /**
     * Each run calls checkTimeRegularly, which posts this same runnable again after 300000 ms,
     * giving a five-minute loop.
     */
    private final Runnable zamanRunnable = new Runnable() {
        public void run() {
            checkTimeRegularly();
        }
    };

    /**
     * Binder callbacks for CoordinateService. On connection it registers mMessenger as the reply
     * target, then sends MSG_SET_VALUE; inside this anonymous class this is the ServiceConnection,
     * so the value sent is its hash code, not the activity's.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);
            // A RemoteException means the service process is gone; both sends are simply dropped
            // and mService stays set until onServiceDisconnected.
            try {
                Message msg = Message.obtain(null, CoordinateService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);
                msg = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                mService.send(msg);
            } catch (RemoteException e) {

            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            mService = null;
        }
    };

    private String kalkisTarihiFormatted;
    boolean firstTop = false;
    /**
     * Runs each time the window gains or loses focus, including on return from the location
     * settings screen, and brings the UI back in line with both the stored switch and the real
     * provider state. The switch counts as on only when konumOzelligi is true and a network or GPS
     * provider is enabled; otherwise the switch is stored as "0" even though konumOzelligi itself
     * is not changed here. Nothing happens before initializeViews has set allOK.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d("puppet", "onWindowFocusChanged");
        if (allOK) {
            if (konumOzelligi && checkLocationProviders()) {
                konumOzelliginiKapatButton.setText("Konum Özelliği: Açık");
                mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                konumButton.setBackgroundResource(R.drawable.konum_logo_acik);
                // Refreshes weather or starts a coordinate request, depending on sevenSecs and the
                // stored refresh time; see permissionGranted.
                permissionGranted();
                konumLayout.setVisibility(View.VISIBLE);
                konumLayoutBulanik.setVisibility(View.GONE);
                havaLayout.setVisibility(View.VISIBLE);
                havaLayoutBulanik.setVisibility(View.GONE);
                try {
                    if (mService != null) {
                        // Message code 4 goes with the enabled state and 5 with the disabled one;
                        // MSG_SET_VALUE follows with this activity's hash code as arg1.
                        Message msg = Message.obtain(null, 4);
                        msg.replyTo = mMessenger;
                        mService.send(msg);
                        msg = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                        mService.send(msg);
                    }
                } catch (RemoteException e) {

                }
            } else {
                konumOzelliginiKapatButton.setText("Konum Özelliği: Kapalı");
                mPrefsEditor.putString("konumOzelligiAcikMi", "0").commit();
                konumButton.setBackgroundResource(R.drawable.konum_logo_kapali);
                // Disconnecting stops any pending location request; gathering is cleared so a
                // later check may start a new one.
                if (mGoogleApiClient != null)
                    mGoogleApiClient.disconnect();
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
                        msg = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                        mService.send(msg);
                    }
                } catch (RemoteException e) {

                }
            }
            // A finished trip (code 0 from the last checkTimeRegularly) drops the service binding
            // as well.
            if (compareTimeResult == 0) {
                doUnbindService();
            }
            Log.d("puppet", "onWindowFocus Call");
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        // With no connected network the activity shows the error screen and finishes, and allOK
        // stays false, so the focus and resume callbacks do nothing.
        if (!isConn()) {
            Intent intent = new Intent(NotificationDetail.this, AlertDialogActivity.class);
            intent.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
            intent.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \n" +
                    "Kontrol Ediniz.");
            startActivity(intent);
            finish();
        } else {
            Log.d("puppet", "notDetail onCreate");
            // All preference reads and writes in this class go through this one file.
            mSharedPrefs = getSharedPreferences(this.getApplicationInfo().packageName, MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();
            mPrefsEditor.commit();
            kalkisSaati = mSharedPrefs.getString("kalkisSaati", "");
            kalkisYeri = mSharedPrefs.getString("kalkisYeri", "");
            varisYeri = mSharedPrefs.getString("varisYeri", "");
            seferSuresi = mSharedPrefs.getString("seferSuresi", "");
            peronNo = mSharedPrefs.getString("peronNo", "");
            biletSeriNo = mSharedPrefs.getString("biletSeriNo", "");
            koltukNo = mSharedPrefs.getString("koltukNo", "");
            // A missing key counts as "1", so the location feature starts out on.
            konumOzelligi = mSharedPrefs.getString("konumOzelligiAcikMi", "1").equals("1");
            Log.d("puppet", "kalkisSaati " + kalkisSaati);
            Log.d("puppet", "kalkisYeri " + kalkisYeri);
            Log.d("puppet", "varisYeri " + varisYeri);
            Log.d("puppet", "seferSuresi " + seferSuresi);
            Log.d("puppet", "konumOzelligi " + konumOzelligi);
            // Any empty field among departure time, both places and duration means there is no
            // trip to show; the three status flags are reset to "0" before the error screen opens.
            if (kalkisSaati.equals("") || kalkisYeri.equals("") || varisYeri.equals("") || seferSuresi.equals("")) {
                Log.d("puppet", "1");
                Intent intent = new Intent(NotificationDetail.this, AlertDialogActivity.class);
                intent.putExtra("hataBaslik", "SEFER BULUNAMADI");
                intent.putExtra("hataMesaj", "Bu menü sadece seyahatiniz esnasında aktif olmaktadır.");
                mPrefsEditor.putString("seferYakin", "0").commit();
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                mPrefsEditor.putString("openNotDetail", "0").commit();
                startActivity(intent);
                finish();
            } else {

                PostDataVersion ptVer = new PostDataVersion();
                // Returns the response as a string; when it is not empty, populateList parses it
                // and stores "mailP" in preferences.
                String veri = PostDataVersion.postdata("https://service.example/FirmaBildirim/webservice1.asmx", getResources().getString(R.string.FirmaNo));
                Log.d("puppet", "ptVer Veri: " + veri);
                if (!veri.equals("")) {
                    populateList(veri);
                }

                // After seven seconds sevenSecs opens permissionGranted; before that, focus
                // changes do not trigger weather or location work through it.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                sevenSecs = true;
                            }
                        },
                        7000);

                // Read after populateList, so it holds the "mailP" value just stored, or the one
                // kept from an earlier run when the response was empty or did not parse.
                spinnerKaynak = mSharedPrefs.getString("mailP", "");
                initializeViews();
            }
        }
    }

    /**
     * Second half of startup. It sets the state flags, binds every view, derives the departure,
     * duration and arrival strings, and runs checkTimeRegularly once to fill compareTimeResult. If
     * the trip has already ended it shows the error screen and finishes; otherwise it starts and
     * binds CoordinateService and wires the form, toggle, scroll and navigation listeners.
     */
    private void initializeViews() {
        allOK = true;
        ilkAcilis = true;
        sikayetEdCount = 0;
        oneriEdCount = 0;
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        havaDurumuAl = new HavaDurumuAl(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady; until then mMap is null and moveMap only
        // geocodes.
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

        // Both strings must be at least 8 characters long and end in "HH:mm:ss"; a shorter string
        // makes substring throw here.
        getHourAndMinFromSeferSuresi(seferSuresi);
        getHourAndMinFromKalkisSaati(kalkisSaati);

        addTime(kalkisSaati, seferSuresiHour, seferSuresiMin);
        // Arrival is departure plus duration, so a departure at 22:30:00 with a 3 h 45 min trip
        // gives 02:15:00 on the following day; the day part then shows the later date.
        formatVarisSaati(addTime(kalkisSaati, seferSuresiHour, seferSuresiMin));
        // Must run before the check below, because it sets compareTimeResult; it also schedules
        // the next run five minutes later.
        checkTimeRegularly();
        final String telefonNo = mSharedPrefs.getString("telNo", "");
        final String adSoyad = mSharedPrefs.getString("adSoyad", "");
        final String mail = mSharedPrefs.getString("Email", "");
        // Splits on single spaces. The last token becomes the surname and everything before it the
        // first name. A one-word name fills only the first name field.
        List<String> list = Arrays.asList(adSoyad.split(" "));
        // For example "A B C" splits into three tokens, so the first name field gets "A B" and the
        // surname field gets "C".
        if (list.size() > 1) {
            isim_et.setText(adSoyad.substring(0, adSoyad.lastIndexOf(' ')));
            soyisim_et.setText(list.get(list.size() - 1).toString());
        } else {
            isim_et.setText(adSoyad);
        }
        telefon_et.setText(telefonNo);
        mail_et.setText(mail);

        // An ended trip clears "openNotDetail", shows the error screen and finishes, so none of
        // the listeners below are wired.
        if (compareTimeResult == 0) {
            mPrefsEditor.putString("openNotDetail", "0").commit();
            Intent intent = new Intent(NotificationDetail.this, AlertDialogActivity.class);
            intent.putExtra("hataBaslik", "SEFER BULUNAMADI");
            intent.putExtra("hataMesaj", "Bu menü sadece seyahatiniz esnasında aktif olmaktadır.");
            startActivity(intent);
            finish();
        } else {
            // Starting the service as well as binding it keeps it running after this activity
            // unbinds in onPause or onStop.
            startService(new Intent(NotificationDetail.this, CoordinateService.class));
            doBindService();

            //ÖNERİ GÖNDERME
            gonderButton.setOnClickListener(new View.OnClickListener() {

                // Checks in order: a type must be chosen (position 1 suggestion, 2 complaint),
                // then a subject, then at least 10 characters of text; each failure opens
                // AlertDialogActivity with a message instead of sending.
                @Override
                public void onClick(View v) {
                        if (oneriSikayetSpinner.getSelectedItemPosition() == 0) {
                            CreateAlertDialog("BAŞLIK SEÇİMİ", "Lütfen mesajınızın başlığını seçiniz.");
                        } else if (oneriSikayetSpinner.getSelectedItemPosition() == 1) {

                            if (konuSpinner.getSelectedItemPosition() == 0) {
                                CreateAlertDialog("KONU SEÇİMİ", "Lütfen mesajınızın konusunu seçiniz.");
                            } else {
                                if (oneriEdCount > 9) {
                                    final ProgressDialog progressDialog = new ProgressDialog(NotificationDetail.this, ProgressDialog.THEME_HOLO_DARK);

                                    progressDialog.setMessage("Öneri İletiniz Gönderiliyor...");
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    progressDialog.setCanceledOnTouchOutside(false);
                                    progressDialog.show();

                                    // The send runs 500 ms later on the main thread, so the
                                    // progress dialog is visible for that interval; it is
                                    // dismissed right after the task is started, not when the task
                                    // finishes.
                                    new android.os.Handler().postDelayed(
                                            new Runnable() {
                                                public void run() {
                                                    Log.i("SendMailActivity", "Send Button Clicked.");
                                                    // Comma-separated recipients, ending with the
                                                    // R.string.firmaMail resource; the split below trims
                                                    // spaces around each comma.
                                                    String ilgiliListe = "contact1@company.example,contact2@mail.example,contact3@company.example,"+ getResources().getString(R.string.firmaMail);

                                                    // konuSpinner shows oneriSpinnerList in this branch,
                                                    // so its position indexes the matching subject text.
                                                    String subject = (getResources().getString(R.string.app_name) +  " - Öneri - " + oneriSpinnerList[konuSpinner.getSelectedItemPosition()] + " - Android");
                                                    String adSoyadDegisken = isim_et.getText().toString() + " " + soyisim_et.getText().toString();
                                                    String telefonDegisken = telefon_et.getText().toString();
                                                    String maildegisken = mail_et.getText().toString();
                                                    if (adSoyad.equals(adSoyadDegisken)) {
                                                        adSoyadDegisken = adSoyad;
                                                    }
                                                    if (telefonNo.equals(telefonDegisken)) {
                                                        telefonDegisken = telefonNo;
                                                    }
                                                    if (mail.equals(maildegisken)) {
                                                        maildegisken = mail;
                                                    }
                                                    // The body carries the contact fields as edited on
                                                    // screen plus the stored trip data, one "label :
                                                    // value" pair per line.
                                                    String bodyText = "Ad Soyad : " + adSoyadDegisken + ",\n Telefon : " + telefonDegisken + ",\n Email : " + maildegisken + ",\n Kalkış Yeri : " + kalkisYeri + ",\n Varış Yeri : " + varisYeri + ",\n Sefer Tarihi : " + kalkisSaati + ",\n Koltuk No : " + koltukNo + ",\n Bilet No : " + biletSeriNo + ",\n İleti : " + oneri_ed.getText().toString();
                                                    List<String> toList = Arrays.asList(ilgiliListe.split("\\s*,\\s*"));
                                                    Log.i("SendMailActivity", "To List: " + toList);
                                                    // getBytes uses the platform default charset, and
                                                    // the bytes are reread as ISO-8859-1, so each byte
                                                    // becomes one char; a letter that takes two bytes in
                                                    // the default charset becomes two chars in
                                                    // decodedValue.
                                                    byte[] bytes = bodyText.getBytes(); // Convert to bytes from String object
                                                    String decodedValue = null;
                                                    try {
                                                        decodedValue = new String(bytes,"ISO-8859-1");
                                                    } catch (UnsupportedEncodingException e) {
                                                        e.printStackTrace();
                                                    }
                                                    SendMailTask mailTask = new SendMailTask(NotificationDetail.this);
                                                    // Arguments in order: fixed sender value, the stored
                                                    // "mailP" value, recipient list, subject, body.
                                                    mailTask.execute(otobusFirma, spinnerKaynak, toList, subject, decodedValue);
                                                    progressDialog.dismiss();
                                                    // Clearing the text also resets oneriEdCount through
                                                    // the TextWatcher, and the type spinner going back
                                                    // to 0 switches konuSpinner back to the placeholder
                                                    // list.
                                                    oneri_ed.setText("");
                                                    oneriSikayetSpinner.setSelection(0);
                                                    oneriSikayetLayout.setVisibility(View.GONE);
                                                    CreateAlertDialog("TEŞEKKÜRLER", "Öneriniz tarafımıza iletilmiştir. \n \n Sizlere daha iyi hizmet sunabilmek adına düşüncelerinizi bizimle paylaştığınız için teşekkür ederiz.");
                                                }
                                            },
                                            500);
                                } else {
                                    CreateAlertDialog("HATA OLUŞTU", "Öneri mesajınız en az 10 karakter uzunluğunda olmalıdır.");
                                }
                            }
                        } else if (oneriSikayetSpinner.getSelectedItemPosition() == 2) {

                            if (konuSpinner.getSelectedItemPosition() == 0) {
                                CreateAlertDialog("KONU SEÇİMİ", "Lütfen mesajınızın konusunu seçiniz.");
                            } else {
                                // The complaint text is typed into the same oneri_ed field, so the
                                // same counter and 10-character minimum apply.
                                if (oneriEdCount > 9) {

                                    final ProgressDialog progressDialog = new ProgressDialog(NotificationDetail.this, ProgressDialog.THEME_HOLO_DARK);

                                    progressDialog.setMessage("Şikayet İletiniz Gönderiliyor...");
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    progressDialog.setCanceledOnTouchOutside(false);
                                    progressDialog.show();

                                    new android.os.Handler().postDelayed(
                                            new Runnable() {
                                                public void run() {
                                                    Log.i("SendMailActivity", "Send Button Clicked.");
                                                    // Two fixed recipients plus the R.string.firmaMail
                                                    // resource.
                                                    String ilgiliListe = "contact1@company.example,contact3@company.example,"+ getResources().getString(R.string.firmaMail);

                                                    String subject = (getResources().getString(R.string.app_name) +  " - Şikayet - " + sikayetSpinnerList[konuSpinner.getSelectedItemPosition()] + " - Android");
                                                    String adSoyadDegisken = isim_et.getText().toString() + " " + soyisim_et.getText().toString();
                                                    String telefonDegisken = telefon_et.getText().toString();
                                                    String maildegisken = mail_et.getText().toString();
                                                    if (adSoyad.equals(adSoyadDegisken)) {
                                                        adSoyadDegisken = adSoyad;
                                                    }
                                                    if (telefonNo.equals(telefonDegisken)) {
                                                        telefonDegisken = telefonNo;
                                                    }
                                                    if (mail.equals(maildegisken)) {
                                                        maildegisken = mail;
                                                    }
                                                    String bodyText = "Ad Soyad : " + adSoyadDegisken + ",\n Telefon : " + telefonDegisken + ",\n Email : " + maildegisken + ",\n Kalkış Yeri : " + kalkisYeri + ",\n Varış Yeri : " + varisYeri + ",\n Sefer Tarihi : " + kalkisSaati + ",\n Koltuk No : " + koltukNo + ",\n Bilet No : " + biletSeriNo + ",\n İleti : " + oneri_ed.getText().toString();
                                                    List<String> toList = Arrays.asList(ilgiliListe.split("\\s*,\\s*"));
                                                    Log.i("SendMailActivity", "To List: " + toList);
                                                    byte[] bytes = bodyText.getBytes(); // Convert to bytes from String object
                                                    String decodedValue = null;
                                                    try {
                                                        decodedValue = new String(bytes,"ISO-8859-1");
                                                    } catch (UnsupportedEncodingException e) {
                                                        e.printStackTrace();
                                                    }
                                                    SendMailTask mailTask = new SendMailTask(NotificationDetail.this);
                                                    mailTask.execute(otobusFirma, spinnerKaynak, toList, subject, decodedValue);
                                                    progressDialog.dismiss();
                                                    oneri_ed.setText("");
                                                    oneriSikayetSpinner.setSelection(0);
                                                    oneriSikayetLayout.setVisibility(View.GONE);
                                                    CreateAlertDialog("TEŞEKKÜRLER", "Şikayetiniz tarafımıza iletilmiştir ve en kısa sürede incelenecektir. \n \n Sizlere daha iyi hizmet sunabilmek adına düşüncelerinizi bizimle paylaştığınız için teşekkür ederiz.");
                                                }
                                            },
                                            500);
                                } else {
                                    CreateAlertDialog("HATA OLUŞTU", "Şikayet mesajınız en az 10 karakter uzunluğunda olmalıdır.");
                                }
                            }
                        }
                }
            });

            ArrayAdapter<String> dataAdapterForOneri = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, oneriSpinnerList);
            ArrayAdapter<String> dataAdapterForSikayet = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sikayetSpinnerList);
            ArrayAdapter<String> dataAdapterTip = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, tipSpinnerList);
            ArrayAdapter<String> dataAdapterForTipSecilmedi = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, tipSecilmediSpinnerList);
            dataAdapterForOneri.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dataAdapterForSikayet.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dataAdapterTip.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dataAdapterForTipSecilmedi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The type spinner starts at its placeholder and konuSpinner at the one-item list, so
            // the send button's checks fail until both are set.
            oneriSikayetSpinner.setAdapter(dataAdapterTip);
            konuSpinner.setAdapter(dataAdapterForTipSecilmedi);

            // Each type change swaps konuSpinner's adapter, which also moves its selection back to
            // the first item, so an earlier subject choice never carries over.
            oneriSikayetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (position == 1) {
                        konuSpinner.setAdapter(dataAdapterForOneri);
                    } else if (position == 2) {
                        konuSpinner.setAdapter(dataAdapterForSikayet);
                    } else {
                        konuSpinner.setAdapter(dataAdapterForTipSecilmedi);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            TextWatcher oneri_textWatcher = new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s,
                                              int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s,
                                          int start, int before, int count) {
                    // Counts characters, not words; spaces count too.
                    oneriEdCount = s.length();
                }

            };
            oneri_ed.addTextChangedListener(oneri_textWatcher);


            // Toggles the location feature. Turning it off when a provider is enabled disconnects
            // the client, shows the blurred panels and sends code 5 to the service. Turning it on
            // with a provider enabled stores the trip flags from compareTimeResult, starts a
            // coordinate request if the trip is running and none is pending, and sends code 4.
            // With no provider enabled, either way, the switch is stored as on and the system
            // location settings open; onWindowFocusChanged then syncs the state on return.
            konumOzelliginiKapatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (konumOzelligi) {
                        if (!checkLocationProviders()) {
                            konumOzelligi = true;
                            mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                            Intent callGPSSettingIntent = new Intent(
                                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(callGPSSettingIntent);
                        } else {
                            konumOzelligi = false;
                            konumOzelliginiKapatButton.setText("Konum Özelliği: Kapalı");
                            mPrefsEditor.putString("konumOzelligiAcikMi", "0").commit();
                            konumButton.setBackgroundResource(R.drawable.konum_logo_kapali);
                            if (mGoogleApiClient != null)
                                mGoogleApiClient.disconnect();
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
                                // Inside the click listener this is the listener object, so its
                                // hash code is what goes to the service here.
                                msg = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                                mService.send(msg);
                                }
                            } catch (RemoteException e) {

                            }
                        }
                    } else {
                        if (checkLocationProviders()) {
                            konumOzelligi = true;
                            konumOzelliginiKapatButton.setText("Konum Özelliği: Açık");
                            mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                            konumButton.setBackgroundResource(R.drawable.konum_logo_acik);


                            String logEkle = ("");
                            // Same flag mapping as in checkTimeRegularly: running trip gives "1",
                            // not yet started gives "2", anything else gives "0" for
                            // "seferDevamEdiyor".
                            if (compareTimeResult == 1) {
                                logEkle = logEkle + "seferDevamEdiyor, checkGathering - ";
                                mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                                mPrefsEditor.putString("openNotDetail", "1").commit();
                                if (!gathering) {
                                    startGettingCoordinates();
                                    logEkle = logEkle + "gathering = false, startGettingCoordinates - ";
                                    gathering = true;
                                }
                            } else if (compareTimeResult == 2) {
                                logEkle = logEkle + "sefereDahaVar, beklemede - ";
                                mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                                mPrefsEditor.putString("openNotDetail", "1").commit();
                            } else {
                                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                                mPrefsEditor.putString("openNotDetail", "0").commit();
                                logEkle = logEkle + "seferSonaErmis, onDestroy - ";
                            }

                            Log.d("puppet", logEkle);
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
                                msg = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                                mService.send(msg);
                                }
                            } catch (RemoteException e) {

                            }
                        } else {
                            konumOzelligi = true;
                            mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                            Intent callGPSSettingIntent = new Intent(
                                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(callGPSSettingIntent);
                        }
                    }
                }
            });
            // Tapping either blurred panel scrolls to the bottom of the page; the post waits until
            // the scroll view has been laid out.
            konumLayoutBulanik.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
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
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            });
            devamButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The binding is released before leaving for Ara; the service itself was
                    // started separately and keeps running.
                    doUnbindService();
                    Intent intent = new Intent(NotificationDetail.this, Ara.class);
                    startActivity(intent);
                    finish();
                }
            });
            sikayetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the form also scrolls to the top, where the form's layout sits.
                    if (oneriSikayetLayout.getVisibility() == View.VISIBLE) {
                        oneriSikayetLayout.setVisibility(View.GONE);
                    } else {
                        oneriSikayetLayout.setVisibility(View.VISIBLE);
                        scrollView.scrollTo(0, 0);
                    }
                }
            });
            // Hides the complaint button when the scroll view reaches its bottom, shows it otherwise.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                @Override
                public void onScrollChanged() {

                    if (scrollView != null) {
                        if (scrollView.getChildAt(0).getBottom() == (scrollView.getHeight() + scrollView.getScrollY())) {
                            sikayetButton.setVisibility(View.GONE);
                        } else {
                            sikayetButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            // &#160; inserts non-breaking spaces, so the route stays on one line.
            guzergahText.setText(Html.fromHtml("KAYSERİ&#160;--->&#160;KIRŞEHİR&#160;--->&#160;<b>KIRIKKALE</b>&#160;--->&#160;ANKARA&#160;--->&#160;BOLU&#160;--->&#160;DÜZCE&#160;--->&#160;SAKARYA&#160;--->&#160;KOCAELİ&#160;--->&#160;İSTANBUL"));
            // When the layout sets marquee ellipsizing, a TextView only scrolls its text while it
            // is selected.
            guzergahText.setSelected(true);
            // For example 3 h 0 min shows "~3 saat", 0 h 45 min shows "~45 dk", and 2 h 15 min
            // shows "~2 sa 15 dk"; 0 h 0 min falls in the first case and shows "~0 saat".
            if (seferSuresiMin == 0)
                seferSuresiTV.setText("~" + seferSuresiHour + " saat");
            else if (seferSuresiHour == 0)
                seferSuresiTV.setText("~" + seferSuresiMin + " dk");
            else
                seferSuresiTV.setText("~" + seferSuresiHour + " sa " + seferSuresiMin + " dk");
            kalkisYeriTV.setText(kalkisYeri + " - " + varisYeri);
            hareketSaatiTV.setText(kalkisSaatiFormatted);
            varisSaatiTV.setText(varisZamaniGun);
            varisSaatiTV2.setText(varisZamaniHour);
            havaDurumuKalkis.setText(kalkisYeri);
            havaDurumuVaris.setText(varisYeri);
            biletNoTV.setText(biletSeriNo);
            koltukNoTV.setText(koltukNo);
            peronNoTV.setText(peronNo);


            // The banner URL is built from two string resources plus a fixed file-name suffix;
            // Picasso loads it asynchronously into the view.
            ImageView imageView=(ImageView) findViewById(R.id.imageBanner);
            Picasso
                    .with(this)
                    .load(getResources().getString(R.string.FirmaLogoURL) + getResources().getString(R.string.FirmaNo) + "b2.jpg")
                    .into(imageView);
            // Plays the first-load scroll animation when "firstLoad" is still "1".
            myHandler();

        }
    }
    /**
     * Places a starting marker at a fixed point at zoom 16; the first moveMap call removes it and
     * uses zoom 13.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng latLng1 = new LatLng(39.9333635, 32.85974190000002); // Ankara

        mMarker = mMap.addMarker(new MarkerOptions()
                .position(latLng1)
                .title("Konumunuz"));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng1, 16));
    }

    /**
     * Called with each fix from onConnected and onLocationChanged. It replaces the single marker
     * (mMarker is removed even before the map is ready) and moves the camera, then
     * reverse-geocodes the point on the calling thread, which is the main thread here, to fill
     * cityTV.
     */
    public void moveMap(Double lat1, Double lng1) {
        if (mMarker != null)
            mMarker.remove();
        LatLng latLng1 = new LatLng(lat1, lng1);
        if (mMap != null) {
            mMarker = mMap.addMarker(new MarkerOptions()
                    .position(latLng1)
                    .title("Konumunuz"));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng1, 13));
        }
        List<Address> addressLocation = null;
        // Only one result is requested; an IOException leaves the list null, which falls into the
        // not-found text below.
        Geocoder geoCoder = new Geocoder(
                NotificationDetail.this, Locale.getDefault());
        try {
            addressLocation = geoCoder.getFromLocation(
                    lat1,lng1, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addressLocation == null || addressLocation.isEmpty()) {
            cityTV.setText("Konum bulunamadı..");
            return;
        }
        // Takes the second-to-last comma-separated part of the first address line. That part must
        // hold exactly two space-separated tokens, the second of the form "A/B". For example, "X,
        // 12345 Aaa/Bbb, Ccc" displays "BBB (Aaa)". An address line that does not fit this shape
        // shows "Konum bulunamadı.." instead.
        String address = addressLocation.get(0).getAddressLine(0);
        String[] splitString = address.split(",") ;
        // With fewer than two comma parts nearIl is empty, its split gives one token, and the
        // not-found branch is taken.
        String nearIl = splitString.length > 1 ? splitString[splitString.length - 2].trim() : "";
        String[] ilDeger = nearIl.split(" ") ;
        if (ilDeger.length==2 && ilDeger[1].split("/").length > 1) {
            String[] deger2 = ilDeger[1].split("/") ;
            cityTV.setText(deger2[1].toUpperCase() + " (" + deger2[0] + ")");
        } else {
            cityTV.setText("Konum bulunamadı..");
        }
        Log.d("puppet", "getAddress:  address" + address);
    }

    /**
     * Decides what to refresh when location is (re)enabled, and only after sevenSecs. The first
     * opening or a missing timestamp always refreshes weather. Otherwise compareTime gets the last
     * refresh, now and last refresh plus 30 min; code 0 means now is past that window. For example
     * a refresh at 10:00:00 with now at 10:40:00 gives 0 and refreshes, while 10:20:00 gives 1. An
     * empty location temperature also refreshes; in the remaining case only coordinates are
     * requested, and locationRequestID is left as it is.
     */
    public void permissionGranted() {
        if (sevenSecs) {
            if (ilkAcilis) {
                havaGuncelle();
            } else {
                if (mSharedPrefs.getString("havaGuncelleme", "").equals("")) {
                    havaGuncelle();
                } else {
                    int result;
                    String baslangicSaati = mSharedPrefs.getString("havaGuncelleme", "");
                    String bitisSaati = getCurrentDateTime();
                    String simdi = addTime(mSharedPrefs.getString("havaGuncelleme", ""), 0, 30);
                    result = compareTime(baslangicSaati, bitisSaati, simdi);
                    if (result == 0)
                        havaGuncelle();
                    else if (havaDereceKonum.getText().equals(""))
                        havaGuncelle();
                    else
                        startGettingCoordinates();
                }
            }
        }
    }

    /**
     * Periodic tick, first run from initializeViews and then every 300000 ms through
     * zamanRunnable. It applies the same 30-minute weather rule as permissionGranted without the
     * sevenSecs gate, recomputes compareTimeResult over the window from departure to departure
     * plus duration, writes "seferDevamEdiyor" and "openNotDetail" to match, updates the
     * remaining-time text and schedules the next tick, even after the trip has ended.
     */
    private void checkTimeRegularly() {
        String logEkle = ("checkTimeRegularly - ");
        // Uses the stored switch, not the konumOzelligi field, to decide whether a running trip
        // should start a coordinate request.
        String konumAcikMi = mSharedPrefs.getString("konumOzelligiAcikMi", "1");
        if (ilkAcilis) {
            havaGuncelle();
            Log.d("puppet", "HAVA DURUMU TEST SONUCU : a");
        } else {
            if (mSharedPrefs.getString("havaGuncelleme", "").equals("")) {
                havaGuncelle();
                Log.d("puppet", "HAVA DURUMU TEST SONUCU : b");
            } else {
                int result;
                String baslangicSaati = mSharedPrefs.getString("havaGuncelleme", "");
                String bitisSaati = getCurrentDateTime();
                String simdi = addTime(mSharedPrefs.getString("havaGuncelleme", ""), 0, 30);
                // The current time goes in the middle argument, the refresh time plus 30 min in
                // the last.
                result = compareTime(baslangicSaati, bitisSaati, simdi);
                if (result == 0) {
                    havaGuncelle();
                    Log.d("puppet", "HAVA DURUMU TEST SONUCU : c");
                }
            }
        }
        // seferSuresiMinArtirilmis is a copy of seferSuresiMin, so the window ends exactly at the
        // computed arrival time.
        compareTimeResult = compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferSuresiHour, seferSuresiMinArtirilmis));
        if (konumAcikMi.equals("1")) {
            logEkle = logEkle + "konumOzelligiAcikMi = 1 - ";
            if (compareTimeResult == 1) {
                logEkle = logEkle + "seferDevamEdiyor, checkGathering - ";
                mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();
                // gathering stops a second request while one is pending; onLocationChanged clears
                // it when the fix arrives.
                if (!gathering) {
                    locationRequestID = 2;
                    startGettingCoordinates();
                    logEkle = logEkle + "gathering = false, startGettingCoordinates - ";
                    gathering = true;
                }
            } else if (compareTimeResult == 2) {
                logEkle = logEkle + "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();
            } else {
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                mPrefsEditor.putString("openNotDetail", "0").commit();
                logEkle = logEkle + "seferSonaErmis, onDestroy - ";
                // Ended trip: the binding is released, but the timer below is still scheduled.
                doUnbindService();
            }
        } else {
            logEkle = logEkle + "konumOzelligiAcikMi = 0 - ";
            if (compareTimeResult == 1) {
                logEkle = logEkle + "seferDevamEdiyor - ";
                mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();
            } else if (compareTimeResult == 2) {
                logEkle = logEkle + "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();
            } else {
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                mPrefsEditor.putString("openNotDetail", "0").commit();
                logEkle = logEkle + "seferSonaErmis, onDestroy - ";
                doUnbindService();
            }
        }

        // Uses the minute count without the copy; both hold the same value.
        kalanSureHesapla(kalkisSaati, seferSuresiHour, seferSuresiMin, compareTimeResult);
        Log.d("puppet", "compareTimeResult: " + compareTimeResult);

        zamanHandler.postDelayed(zamanRunnable, 300000);             //5 dakikada 1
        Log.d("puppet", logEkle);

    }

    /**
     * Drops any existing client and builds a new one on each call, so only one client is active;
     * the fix comes back through onConnected and onLocationChanged.
     */
    public void startGettingCoordinates() {
        Log.d("puppet", "startGettingCoordinates running");
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("puppet", "on connected running");
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        } else {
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
     * High-accuracy updates every 5 s; onLocationChanged disconnects the client on the first fix,
     * so each request normally yields a single fix.
     */
    protected void startLocationUpdates() {
        Log.d("puppet", "startLocationUpdates running");
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(5000)        // 5 seconds, in milliseconds
                .setFastestInterval(5000); // 5 seconds, in milliseconds
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d("puppet", "onConnectionSuspended running");
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("puppet", "connection failed");
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("puppet", "onLocationChanged");
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        mGoogleApiClient.disconnect();
        coordinates = (latitude + " " + longitude);
        moveMap(latitude, longitude);

        Log.d("puppet", "coords: " + coordinates);
        if (locationRequestID == 1) {
            havaDurumuAl.weatherLocation = 2;
            havaDurumuAl.searchByCoords(latitude, longitude);
            mPrefsEditor.putString("havaGuncelleme", getCurrentDateTime()).commit();
            android.os.Handler _handler = new android.os.Handler();
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 2 s later on the client reference current at that moment, which may be
                    // a newer client built by startGettingCoordinates.
                    mGoogleApiClient.disconnect();
                }
            }, 2000L);
        }
        locationRequestID = 0;
        gathering = false;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Two-step weather refresh: first a lookup by the departure place name, marked with
     * weatherLocation 1, and the refresh time stored at once; 5 s later, if the stored switch is
     * still "1", a coordinate request tagged 1 so onLocationChanged does the location lookup.
     * ilkAcilis only turns false in that delayed step, so with location off every check still
     * counts as a first opening.
     */
    private void havaGuncelle() {
        android.os.Handler _handler = new android.os.Handler();
        havaDurumuAl.weatherLocation = 1;
        havaDurumuAl.searchByPlaceName(kalkisYeri);
        mPrefsEditor.putString("havaGuncelleme", getCurrentDateTime()).commit();
        _handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSharedPrefs.getString("konumOzelligiAcikMi", "1").equals("1")) {
                    locationRequestID = 1;
                    startGettingCoordinates();
                    ilkAcilis = false;
                }
            }
        }, 5000L);
    }

    @Override
    protected void onPause() {
        doUnbindService();
        Log.d("puppet", "onPause Call");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (allOK && compareTimeResult != 0 && !mIsBound) {
            doBindService();
        }
    }

    /**
     * Asks the network provider first and GPS only if that one is off; true when either is
     * enabled. locationManager must already be set by initializeViews.
     */
    private boolean checkLocationProviders() {
        LocationManager lm = locationManager;
        boolean netloc = false;
        boolean gpsloc = false;
        netloc = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (netloc)
            return true;
        gpsloc = lm.isProviderEnabled((LocationManager.GPS_PROVIDER));
        if (gpsloc)
            return true;
        return false;
    }

    /**
     * Splits the arrival time into a long day string (day, month name, year, weekday, in the
     * default locale) and "~HH:mm". If parsing fails, for example on the "hata" string from
     * addTime, both fields stay null and the arrival text views show nothing.
     */
    private void formatVarisSaati(String varisZamani) {
        Log.d("puppet", "3");
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date varisZamaniDate = formatter.parse(varisZamani);
            varisZamaniGun = new SimpleDateFormat("dd MMMM yyyy EEEE").format(varisZamaniDate);
            varisZamaniHour = new SimpleDateFormat("~HH:mm").format(varisZamaniDate);

        } catch (Exception e) {
            Log.d("puppet", "formatVarisSaati result: hata");
        }
    }


    /**
     * Parses a "dd.MM.yyyy HH:mm:ss" string, adds the given hours and minutes in the default time
     * zone, and formats the result back the same way; for example 23:50:00 plus 0 h 30 min gives
     * 00:20:00 on the next day. Any failure returns the literal "hata", which compareTime then
     * cannot parse and answers with 3.
     */
    public String addTime(String time, int addHour, int addMin) {
        Log.d("puppet", "4");
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date date = formatter.parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.HOUR, addHour);
            calendar.add(Calendar.MINUTE, addMin);
            date = calendar.getTime();
            Log.d("puppet", "addTime result: " + formatter.format(date));
            return formatter.format(date);
        } catch (Exception e) {
            Log.d("puppet", "addTime result: hata");
            return "hata";
        }
    }

    /**
     * Local time at one-second precision, in the same pattern the other time methods parse.
     */
    public String getCurrentDateTime() {
        Log.d("puppet", "5");
        try {
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            return sdf.format(date);
        } catch (Exception e) {
            Log.d("puppet", "getCurrentDateTime result: hata");
            return "hata";
        }
    }

    /**
     * Writes the remaining-time text for a compareTime code. For a running trip (1) it takes
     * elapsed whole minutes since departure, truncated, and subtracts them from the trip length in
     * minutes: a 5 h 30 min trip 125 min after departure gives 330 - 125 = 205 min, shown as "~3
     * sa 25 dk". While minutes remain it restarts CoordinateService if it is not running. Code 3
     * leaves the text unchanged.
     */
    public void kalanSureHesapla(String kalkisTarihi, int seferSuresiSaati, int seferSuresiDk, int compareTimeDondurdu) {
        Log.d("puppet", "6");
        String kalanSure = null;
        switch (compareTimeDondurdu) {
            case 0:
                kalanSure = "Sefer tamamlanmak üzere";
                kalanSureTV.setText(kalanSure);
                break;
            case 1:
                try {
                    String simdi = getCurrentDateTime();
                    String baslangic;
                    String bitis;
                    // The format and parse round trip below yields the same instant, so
                    // baslangicDate ends up as the parsed departure time.
                    Date baslangicDate = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse(kalkisTarihi);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                    String dateString = sdf.format(baslangicDate);
                    baslangicDate = sdf.parse(dateString);
                    baslangic = sdf.format(baslangicDate);
                    bitis = simdi;
                    baslangicDate = sdf.parse(baslangic);
                    Date bitisDate = sdf.parse(bitis);
                    //in milliseconds
                    long diff = bitisDate.getTime() - baslangicDate.getTime();
                    long diffMinutes = diff / (60 * 1000);
                    long diffHours = diffMinutes / 60;

                    long kalanDk = (seferSuresiSaati * 60 + seferSuresiDk) - diffMinutes;    //kalan dk
                    // Java division truncates toward zero, so -30 / 60 is 0 and -90 / 60 is -1;
                    // both values end in the second branch and show the completion text.
                    long kalanSaat = kalanDk / 60;                //kalan saat
                    if (kalanSaat > 0) {
                        if (kalanDk > 0) {
                            kalanSure = ("~" + String.valueOf(kalanSaat) + " sa " + String.valueOf(kalanDk - (kalanSaat * 60)) + " dk");
                            if (!isMyServiceRunning(CoordinateService.class))
                                startService(new Intent(NotificationDetail.this, CoordinateService.class));
                        } else {
                            kalanSure = "Sefer tamamlanmak üzere";
                        }
                    } else {
                        if (kalanDk > 0) {
                            kalanSure = "~" + String.valueOf(kalanDk - (kalanSaat * 60)) + " dk";
                            if (!isMyServiceRunning(CoordinateService.class))
                                startService(new Intent(NotificationDetail.this, CoordinateService.class));
                        } else {
                            kalanSure = "Sefer tamamlanmak üzere";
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
     * Compares class names with the services the system reports as running; Integer.MAX_VALUE asks
     * for the whole list.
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
     * Opens AlertDialogActivity with the title and message extras and keeps this activity open,
     * unlike the error paths in onCreate and initializeViews, which also call finish.
     */
    private void CreateAlertDialog(String title, String mesage) {
        Log.d("puppet", "8");
        Intent intent = new Intent(NotificationDetail.this, AlertDialogActivity.class);
        intent.putExtra("hataBaslik", title);
        intent.putExtra("hataMesaj", mesage);
        startActivity(intent);
    }


    /**
     * First-load animation, run while the "firstLoad" preference is still "1" (its default). It
     * jumps to the bottom, waits 750 ms, then scrolls up 10 px on each 10 ms tick for 4 s. When
     * the timer finishes it stores "0", so later openings skip the animation.
     */
    private void myHandler() {
        if (mSharedPrefs.getString("firstLoad", "1").equals("1")) {
            Log.d("puppet", "9");
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });

            android.os.Handler _handler = new android.os.Handler();
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final CountDownTimer ct = new CountDownTimer(4000, 10) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            scrollView.smoothScrollBy(0, -10);
                        }

                        @Override
                        public void onFinish() {
                            firstTop = true;
                            mPrefsEditor.putString("firstLoad", "0").apply();
                        }
                    }.start();
                }
            }, 750L);
        }
    }


    /**
     * Returns 1 when start <= now < end, 2 when now is before start, and 0 when now is after end.
     * Now equal to end, or any unparseable input, returns 3. With start 10:00:00 and end 13:00:00:
     * 09:59:59 gives 2, 10:00:00 gives 1, 13:00:00 gives 3, and 13:00:01 gives 0.
     */
    private int compareTime(String baslangic, String simdi, String bitis) {
        try {
            Log.d("puppet", "compareTime running");
            Log.d("puppetDate", "kalkisSaati: " + baslangic);
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date dateStart = sdf.parse(baslangic);
            Date dateStop = sdf.parse(bitis);
            Date d = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse(simdi);
            if (dateStart.compareTo(d) <= 0 && d.compareTo(dateStop) < 0) {
                Log.d("puppet", "sefer devam ediyor");
                return 1;
            } else if (dateStart.compareTo(d) > 0) {
                Log.d("puppet", "sefer başlamadı");
                return 2;
            } else if (d.compareTo(dateStop) > 0) {
                Log.d("puppet", "sefer sona erdi");
                return 0;
            }
            return 3;
        } catch (ParseException e1) {
            e1.printStackTrace();
            Log.d("puppet", "compareTime result: hata : " + e1.toString());
            return 3;
        }
    }


    /**
     * Reads the last 8 characters as "HH:mm:ss"; for example "...05:30:00" gives 5 hours and 30
     * minutes. Seconds are ignored, and a non-numeric field throws NumberFormatException.
     */
    private void getHourAndMinFromSeferSuresi(String saat) {
        Log.d("puppet", "10");
        saat = saat.substring(saat.length() - 8); //ensures only last 8 characters are evaluated
        seferSuresiHour = Integer.parseInt(saat.substring(0, 2));
        seferSuresiMin = Integer.parseInt(saat.substring(3, 5));
        seferSuresiMinArtirilmis = seferSuresiMin;
    }

    /**
     * For example a departure string ending "08:15:00" becomes "08:15".
     */
    private void getHourAndMinFromKalkisSaati(String saat) {
        Log.d("puppet", "11");
        saat = saat.substring(saat.length() - 8); //ensures only last 8 characters are evaluated
        kalkisSaatiFormatted = saat.substring(0, 2) + ":" + saat.substring(3, 5);
    }


    @Override
    protected void onStop() {
        doUnbindService();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        zamanHandler.removeCallbacks(zamanRunnable);
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * True only when there is an active network that reports itself connected.
     */
    public boolean isConn() {
        Log.d("puppet", "12");
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo()
                .isConnected()) {
            return true;
        }
        return false;
    }




    /**
     * Receives the service's replies on the main looper. MSG_SET_VALUE is dropped, and every other
     * code goes to the base Handler.handleMessage, which does nothing, so replies never change
     * this activity.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != CoordinateService.MSG_SET_VALUE) {
                super.handleMessage(msg);
            }
        }
    }

    /**
     * mIsBound turns true even though the connection arrives later through mConnection; until then
     * mService is null and the sends in this class are skipped.
     */
    void doBindService() {
        bindService(new Intent(this, CoordinateService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * Unregisters the reply messenger if the service is connected, then unbinds and clears
     * mIsBound; when not bound the whole call does nothing. mService keeps its last value after
     * the unbind.
     */
    void doUnbindService() {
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

    /**
     * Parses the response XML with DOCTYPE declarations refused where the parser supports that.
     * For each "Versiyon" element it reads the text of its first "firmaintmail" child into mailP
     * and commits it as "mailP", so with several elements the last one wins. Any failure, such as
     * malformed XML or a missing child element, is logged and ends the loop, leaving the earlier
     * stored value in place.
     */
    private void populateList(String gelenString) {
        try {
            Document receivedMessageDocument = null;
            DocumentBuilderFactory documentBuilderFactory;
            DocumentBuilder documentBuilder;
            InputSource receivedInputSource;
            NodeList TrafficHealthy = null;
            // Obtain references to XML parsing classes
            documentBuilderFactory = DocumentBuilderFactory.newInstance();
            try {
                documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // parsers without this feature keep their defaults
            }
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            receivedInputSource = new InputSource();
            // Create and add a StringReader (with the message that was received) to the InputSource
            receivedInputSource.setCharacterStream(new StringReader(gelenString));
            // Obtain an XML document instance
            receivedMessageDocument = documentBuilder.parse(receivedInputSource);
            // Map all elements that need to be read for this method
            TrafficHealthy = receivedMessageDocument.getElementsByTagName("Versiyon");
            for (int i = 0; i < TrafficHealthy.getLength(); i++) {
                Element ilamAdresi;
                NodeList ilamAd = ((Element) TrafficHealthy.item(i)).getElementsByTagName("firmaintmail");
                ilamAdresi = (Element) ilamAd.item(0);
                mailP = NotificationDetail.getCharacterDataFromElement((Element) ilamAd.item(0));
                mPrefsEditor.putString("mailP", mailP).commit();
                Log.d("puppet", " mailP " + mailP);
            }
        } catch (Exception e) {
            Log.d("puppet", " catch " + e.toString());
        }
    }

    /**
     * Returns the text of the element's first child when that child is character data (text, CDATA
     * or a comment); an empty element, or one whose first child is another element, gives "?". A
     * null element throws, which populateList catches.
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
