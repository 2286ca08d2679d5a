/*
 * Shows the live details of a booked bus trip that are stored in shared preferences: departure and
 * arrival times, the remaining time, the seat, platform and ticket numbers, a map, the current
 * city and the weather. onCreate checks connectivity and the required trip values, fetches an XML
 * reply whose value is stored for the mail sender, and then initializeViews wires the screen and
 * starts a five-minute checkTimeRegularly loop. That loop computes the trip state (1 running, 2
 * not yet started, 0 ended), writes it back to preferences, and decides when CoordinateService is
 * started or unbound and when a Google API client fetches a location fix. Lifecycle callbacks
 * unbind and rebind the service, and an embedded form sends suggestion or complaint mails through
 * SendMailTask.
 */
package com.melletor.niksarkale;

import android.app.ActivityManager;
import android.app.AlertDialog;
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

/**
 * Serves as its own Google API connection callbacks, fused location listener and map-ready
 * callback, so connection results, location fixes and the map handle all arrive on this activity
 * instance.
 */
public class NotificationDetail extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback{

    /**
     * Built anew by every startGettingCoordinates call, which disconnects any previous client
     * first; it is disconnected again in onLocationChanged, when location is turned off and in
     * onDestroy.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Latitude and longitude of the most recent fix received in onLocationChanged.
     */
    private double latitude;
    private double longitude;
    private LocationRequest mLocationRequest;
    private Location mLocation;
    private LocationManager locationManager;
    /**
     * The last fix as "latitude longitude", with one space between the two numbers.
     */
    public String coordinates;
    /**
     * True while a coordinate request started by checkTimeRegularly or by the location toggle is
     * pending. onLocationChanged and turning location off reset it, so the five-minute loop does
     * not start a second request on top of one that is still running.
     */
    private boolean gathering;
    boolean firstTop = false;
    /**
     * Decides what the next fix does: 1 (set by havaGuncelle) also triggers a weather lookup by
     * coordinates, while 2 (set by checkTimeRegularly) and 0 only move the map. onLocationChanged
     * resets it to 0 after every fix.
     */
    private int locationRequestID;
    /**
     * Position 0 of each list is a placeholder that the send handler treats as "nothing chosen".
     * The selected position of the topic spinner indexes these arrays directly to build the mail
     * subject, so their order must match the adapters built from them.
     */
    private String[] oneriSpinnerList = {"Seçiniz", "Mobil Uygulama", "Otobüsler", "Personel", "Hizmet Kalitesi", "Bilet Alımı"};
    private String[] sikayetSpinnerList = {"Seçiniz", "Otobüsler", "Hizmet Kalitesi", "Otobüs Personeli", "Bilet Satış Personeli"};
    /**
     * Positions 1 and 2 select the suggestion and complaint branches, both in the send handler and
     * in the listener that swaps the topic list.
     */
    private String[] tipSpinnerList = {"Seçiniz", "Öneri", "Şikayet"};
    /**
     * One-entry list that the topic spinner shows until a message type is chosen.
     */
    private String[] tipSecilmediSpinnerList = {"Başlık Seçiniz"};
    private String kalkisTarihiFormatted;
    /**
     * Holds the value that populateList stores under "mailP". onCreate reads it, and the send
     * handlers pass it to SendMailTask as fromPassword.
     */
    String spinnerKaynak = "";
    /**
     * Set only when initializeViews runs. It gates onWindowFocusChanged and onResume, so they do
     * nothing when onCreate has already finished the activity without building the views.
     */
    private boolean allOK = false;
    /**
     * Current length of the message box, kept up to date by the TextWatcher and checked before
     * sending. sikayetEdCount is only reset to zero.
     */
    int oneriEdCount;
    int sikayetEdCount;
    Spinner konuSpinner;
    /**
     * Static, so the whole class shares one set of these views; every run of initializeViews
     * overwrites them with the views of the newest instance.
     */
    static TextView havaDurumuKalkis, havaDurumuVaris, havaDereceKonum, havaDereceKalkis, havaDereceVaris;
    static ImageView havaDurumuKalkisIcon, havaDurumuKonumIcon, havaDurumuVarisIcon;
    TextView  hareketSaatiTV, varisSaatiTV, varisSaatiTV2, kalanSureTV, cityTV, guzergahText,
            seferSuresiTV, kalkisYeriTV, biletNoTV, koltukNoTV, peronNoTV;
    LinearLayout oneriSikayetLayout, oneriLayout, konumLayout, konumLayoutBulanik, havaLayout, havaLayoutBulanik;
    ImageButton sikayetButton, devamButton, konumButton;
    Button gonderButton, konumOzelliginiKapatButton;
    /**
     * Becomes true 7000 ms after onCreate. Until then permissionGranted returns without doing
     * anything.
     */
    public boolean sevenSecs = false;
    EditText oneri_ed, isim_et, soyisim_et, telefon_et, mail_et;
    Spinner oneriSikayetSpinner;
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;
    /**
     * True from initializeViews until the delayed runnable in havaGuncelle starts a location
     * request. While it is true, every weather check refreshes without comparing timestamps.
     */
    private boolean ilkAcilis;
    ScrollView scrollView;
    /**
     * Trip state returned by compareTime: 1 running, 2 not yet departed, 0 ended, and 3 when the
     * current time equals the end time or a date fails to parse. It is recomputed on every
     * five-minute run.
     */
    private int compareTimeResult;
    private int seferSuresiHour;
    private int seferSuresiMin;
    /**
     * Always equal to seferSuresiMin. It is used only to compute the trip end time in
     * checkTimeRegularly.
     */
    private int seferSuresiMinArtirilmis;
    /**
     * In-memory copy of the "konumOzelligiAcikMi" preference, where "1" means on. A missing
     * preference counts as on.
     */
    boolean konumOzelligi;
    static String kalkisYeri, varisYeri;
    String kalkisSaati, seferSuresi, varisZamaniHour, varisZamaniGun,
            kalkisSaatiFormatted, mailP, peronNo, koltukNo,biletSeriNo;
    /**
     * Sender address handed to SendMailTask as fromEmail.
     */
    final static String otobusFirma = "sender1@mail.example";
    Marker mMarker;
    /**
     * Weather helper. Its weatherLocation field is set to 1 before a lookup by place name and to 2
     * before a lookup by coordinates.
     */
    HavaDurumuAl havaDurumuAl;
    GoogleMap mMap;
    /**
     * Carries the five-minute reposts of checkTimeRegularly. onDestroy clears it so the loop stops
     * with the activity.
     */
    private final Handler checkTimeHandler = new Handler();

    //////////////////////////// SERVICE KULLANIMI //////////////////////////////

    Messenger mService = null;
    /**
     * True from the bindService call until doUnbindService calls unbindService. This keeps
     * onPause, onStop and the trip-ended path from unbinding twice, and lets onResume rebind only
     * once.
     */
    boolean mIsBound;
    /**
     * Handed to the service as replyTo so that the service can send messages back into
     * IncomingHandler.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    /**
     * Receives replies from CoordinateService. MSG_SET_VALUE is accepted and ignored; every other
     * code goes to the default Handler handling.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CoordinateService.MSG_SET_VALUE: // client ID
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    // Connection to the CoordinateService
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Wraps the service binder in a Messenger; every later request to the service goes
            // through mService.
            mService = new Messenger(service);
            try {
                //Register the client
                Message msg = Message.obtain(null, CoordinateService.MSG_REGISTER_CLIENT);
                // replyTo has to be set before sending so that the service knows where to reply
                // for this client.
                msg.replyTo = mMessenger;
                mService.send(msg);

                //Send the client ID
                msg = Message.obtain(null, CoordinateService.MSG_SET_VALUE,
                        this.hashCode(), 0);
                // arg1 carries this.hashCode(); inside this anonymous class, this is the
                // ServiceConnection object, not the activity.
                mService.send(msg);
            } catch (RemoteException e) {
            }
        }

        // Android calls this only when the connection drops unexpectedly, such as a service crash,
        // not after unbindService.
        public void onServiceDisconnected(ComponentName className) {
            //Handle unexpected disconnection here
            mService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);

        // Without a connected network, an error activity is shown and this one finishes. The else
        // branch, and with it allOK, never runs.
        if (!isConn()) {
            Intent intent = new Intent(NotificationDetail.this, AlertDialogActivity.class);
            intent.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
            intent.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
            startActivity(intent);
            finish();
        }

        else {

            Log.d("puppet", "notDetail onCreate");
            // The preferences file is named after the package. The trip values read below come
            // from it.
            mSharedPrefs = this.getSharedPreferences(
                    this.getApplicationInfo().packageName,Context.MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();
            mPrefsEditor.commit();

            kalkisSaati = mSharedPrefs.getString("kalkisSaati", "");
            kalkisYeri = mSharedPrefs.getString("kalkisYeri", "");
            varisYeri = mSharedPrefs.getString("varisYeri", "");
            seferSuresi = mSharedPrefs.getString("seferSuresi", "");
            peronNo = mSharedPrefs.getString("peronNo", "");
            biletSeriNo = mSharedPrefs.getString("biletSeriNo", "");
            koltukNo = mSharedPrefs.getString("koltukNo", "");
            // Location features count as on unless the preference holds something other than "1".
            konumOzelligi = mSharedPrefs.getString("konumOzelligiAcikMi","1").equals("1");

            Log.d("puppet", "kalkisSaati " +kalkisSaati);
            Log.d("puppet", "kalkisYeri " +kalkisYeri);
            Log.d("puppet", "varisYeri " +varisYeri);
            Log.d("puppet", "seferSuresi " +seferSuresi);
            Log.d("puppet", "konumOzelligi " +konumOzelligi);


            // All four trip values must be non-empty to continue. Platform, ticket and seat
            // numbers may be empty and are then shown blank.
            if (!kalkisSaati.equals("") && !kalkisYeri.equals("") && !varisYeri.equals("") && !seferSuresi.equals("")){
                //XML dosyasını indirme
                PostDataVersion versiyon = new PostDataVersion();
                // Sends FirmaNo to the web service. An empty reply skips parsing and leaves the
                // previously stored "mailP" value untouched.
                String ptVer = versiyon.postdata("https://service.example/FirmaBildirim/webservice1.asmx", getResources().getString(R.string.FirmaNo));
                Log.d("puppet", "ptVer Veri: " + ptVer);
                if(!ptVer.equals(""))
                    populateList(ptVer);

                Handler handler2 = new Handler();
                // Sets sevenSecs after 7000 ms, which unlocks permissionGranted.
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        sevenSecs = true;

                    }
                }, 7000);

                // Read after populateList so that a freshly fetched value is used. If the fetch
                // failed, the last stored value, or an empty string, is used.
                spinnerKaynak = mSharedPrefs.getString("mailP","");
                // initializeViews may itself finish the activity when the trip has already ended.
                initializeViews();
            }
            else {
                Log.d("puppet", "1");
                Intent intent = new Intent(NotificationDetail.this, AlertDialogActivity.class);
                intent.putExtra("hataBaslik", "SEFER BULUNAMADI");
                intent.putExtra("hataMesaj", "Bu menü sadece seyahatiniz esnasında aktif olmaktadır.");
                // No trip is known, so all three trip flags are set back to "0" before the error
                // activity opens.
                mPrefsEditor.putString("seferYakin", "0").commit();
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                mPrefsEditor.putString("openNotDetail", "0").commit();
                startActivity(intent); finish();
            }
        }
    }

    /**
     * Sets allOK and the first-open flag, looks up every view, derives the duration, departure and
     * arrival texts, and runs the first trip-state check, which also schedules the five-minute
     * loop. It then prefills the form from the stored profile and, unless the trip has ended,
     * starts and binds CoordinateService before attaching listeners and filling the views.
     */
    private void initializeViews() {

        allOK = true;
        ilkAcilis = true;
        sikayetEdCount = 0;
        oneriEdCount = 0;
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Has to exist before checkTimeRegularly runs below, because havaGuncelle uses it straight
        // away.
        havaDurumuAl = new HavaDurumuAl(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
        .findFragmentById(R.id.map);
        // The map arrives later in onMapReady; until then mMap is null and moveMap skips the
        // marker.
        mapFragment.getMapAsync(this);

        devamButton = (ImageButton)findViewById(R.id.devamButton);
        sikayetButton = (ImageButton)findViewById(R.id.sikayetButton);
        havaDurumuKalkisIcon = (ImageView) findViewById(R.id.havaDurumuKalkisIcon);
        havaDurumuKonumIcon = (ImageView) findViewById(R.id.havaDurumuKonumIcon);
        havaDurumuVarisIcon = (ImageView) findViewById(R.id.havaDurumuVarisIcon);
        oneriSikayetLayout = (LinearLayout)findViewById(R.id.oneriSikayetLayout);
        oneriLayout = (LinearLayout)findViewById(R.id.oneriLayout);
        konumLayout = (LinearLayout)findViewById(R.id.konumLayout);
        konumLayoutBulanik = (LinearLayout)findViewById(R.id.konumLayoutBulanik);
        havaLayout = (LinearLayout)findViewById(R.id.havaLayout);
        havaLayoutBulanik = (LinearLayout)findViewById(R.id.havaLayoutBulanik);
        scrollView = (ScrollView)findViewById(R.id.scroll_view);
        oneriSikayetSpinner = (Spinner)findViewById(R.id.oneriSikayetSpinner);;
        konuSpinner = (Spinner)findViewById(R.id.oneriSpinner2);
        gonderButton = (Button)findViewById(R.id.gonderButton);
        konumOzelliginiKapatButton = (Button)findViewById(R.id.konumOzelliginiKapatButton);
        oneri_ed = (EditText)findViewById(R.id.oneri_ed);
        isim_et = (EditText)findViewById(R.id.isim_et);
        soyisim_et = (EditText)findViewById(R.id.soyisim_et);
        telefon_et = (EditText)findViewById(R.id.telefon_et);
        mail_et = (EditText)findViewById(R.id.mail_et);
        guzergahText = (TextView) findViewById(R.id.textView73);
        seferSuresiTV = (TextView) findViewById(R.id.seferSuresiTV);
        kalkisYeriTV = (TextView) findViewById(R.id.kalkisYeriTV);
        hareketSaatiTV =(TextView) findViewById(R.id.hareketSaatiTV);
        kalanSureTV = (TextView) findViewById(R.id.kalanSureTV);
        varisSaatiTV= (TextView) findViewById(R.id.varisSaatiTV);
        varisSaatiTV2= (TextView) findViewById(R.id.varisSaatiTV2);
        havaDurumuKalkis = (TextView) findViewById(R.id.havaDurumuKalkis);
        havaDurumuVaris = (TextView) findViewById(R.id.havaDurumuVaris);
        havaDereceKonum = (TextView) findViewById(R.id.havaDereceKonum);
        havaDereceKalkis = (TextView) findViewById(R.id.havaDereceKalkisYeri);
        havaDereceVaris = (TextView) findViewById(R.id.havaDereceVarisYeri);
        cityTV = (TextView) findViewById(R.id.cityTV);
        biletNoTV =(TextView) findViewById(R.id.biletNoTV);
        koltukNoTV =(TextView) findViewById(R.id.koltukNoTV);
        peronNoTV =(TextView) findViewById(R.id.peronNoTV);

        konumButton = (ImageButton) findViewById(R.id.imageButtonKonum);

        // These calls fill seferSuresiHour, seferSuresiMin and kalkisSaatiFormatted, which the
        // arrival time and checkTimeRegularly need. For example, a duration ending in "02:45:00"
        // and a departure ending in "08:30:00" give an arrival ending in "11:15:00".
        getHourAndMinFromSeferSuresi(seferSuresi);
        getHourAndMinFromKalkisSaati(kalkisSaati);
        addTime(kalkisSaati, seferSuresiHour, seferSuresiMin);
        formatVarisSaati(addTime(kalkisSaati, seferSuresiHour, seferSuresiMin));
        // Sets compareTimeResult, which the test below depends on.
        checkTimeRegularly();

        String telefonNo = mSharedPrefs.getString("telNo", "");
        String adSoyad = mSharedPrefs.getString("adSoyad", "");
        String mail = mSharedPrefs.getString("Email", "");
        // The last space splits the stored full name. For example, "A B C" gives "A B" as first
        // name and "C" as surname. A single word goes entirely into the first-name box.
        List<String> list = Arrays.asList(adSoyad.split(" "));
        if(list.size() > 1){
            isim_et.setText(adSoyad.substring(0, adSoyad.lastIndexOf(' ')));
            soyisim_et.setText(list.get(list.size() - 1).toString());
        } else {
            isim_et.setText(adSoyad);
        }
        telefon_et.setText(telefonNo);
        mail_et.setText(mail);

        // Only 0 (trip ended) leaves here. A result of 3 continues and binds the service like a
        // running trip.
        if(compareTimeResult == 0){
            mPrefsEditor.putString("openNotDetail", "0").commit();
            Intent intent = new Intent(NotificationDetail.this, AlertDialogActivity.class);
            intent.putExtra("hataBaslik", "SEFER BULUNAMADI");
            intent.putExtra("hataMesaj","Bu menü sadece seyahatiniz esnasında aktif olmaktadır.");
            startActivity(intent); finish();
            return;
        }

        else {
            // The service is started as well as bound, so it keeps running when this activity
            // unbinds in onPause.
            startService(new Intent(this, CoordinateService.class));
            doBindService();
        }

        gonderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Position 0 is the placeholder, so the user is asked to pick a type before
                // anything else is checked.
                if(oneriSikayetSpinner.getSelectedItemPosition() == 0) {
                    CreateAlertDialog("BAŞLIK SEÇİMİ", "Lütfen mesajınızın başlığını seçiniz.");
                }
                else if(oneriSikayetSpinner.getSelectedItemPosition() == 1) {

                    if(konuSpinner.getSelectedItemPosition() == 0) {
                        CreateAlertDialog("KONU SEÇİMİ", "Lütfen mesajınızın konusunu seçiniz.");
                    }
                    else {
                        // oneriEdCount > 9 means the message must contain at least 10 characters.
                        if (oneriEdCount > 9) {

                            final ProgressDialog progressDialog = new ProgressDialog(NotificationDetail.this,
                                    AlertDialog.THEME_HOLO_DARK);
                            progressDialog.setMessage("Öneri İletiniz Gönderiliyor...");
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();

                            Handler handler = new Handler();
                            // Sending waits 500 ms so that the progress dialog can appear before
                            // the mail is built.
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    Log.i("SendMailActivity", "Send Button Clicked.");
                                    String fromEmail = otobusFirma;
                                    String fromPassword = spinnerKaynak;
                                    String subject;
                                    String message;

                                    // The recipients are a fixed comma list plus the firmaMail
                                    // string resource. The regex split removes spaces around each
                                    // comma, and commas inside the resource add further
                                    // recipients.
                                    List<String> toEmailList = Arrays.asList("user1@company.example,user2@mail.example,user3@company.example,".concat(getResources().getString(R.string.firmaMail))
                                            .split("\\s*,\\s*"));

                                    Log.i("SendMailActivity", "To List: " + toEmailList);
                                    // The topic position indexes oneriSpinnerList. This is valid
                                    // because the spinner listener installed the suggestion
                                    // adapter when type 1 was chosen.
                                    subject = getResources().getString(R.string.app_name)+" - Öneri - "+ oneriSpinnerList[konuSpinner.getSelectedItemPosition()] +" - Android";

                                    String editIsim = isim_et.getText().toString() + " " + soyisim_et.getText().toString();
                                    String editTelefon = telefon_et.getText().toString();
                                    String editMail = mail_et.getText().toString();

                                    String isim = editIsim;
                                    String telefon = editTelefon;
                                    String emailm = editMail;

                                    if(adSoyad.equals(editIsim))
                                        isim = adSoyad;
                                    if(telefonNo.equals(editTelefon))
                                        telefon = telefonNo;
                                    if(mail.equals(editMail))
                                        emailm = mail;

                                    // The body combines the contact fields as edited in the form,
                                    // the trip values read from preferences and the message text.
                                    message = "Ad Soyad : "+ isim +",\n" +
                                            " Telefon : "+ telefon +",\n" +
                                            " Email : "+ emailm +",\n" +
                                            " Kalkış Yeri : "+ kalkisYeri +",\n" +
                                            " Varış Yeri : "+ varisYeri +",\n" +
                                            " Sefer Tarihi : "+ kalkisSaati +",\n" +
                                            " Koltuk No : "+ koltukNo +",\n" +
                                            " Bilet No : "+ biletSeriNo +",\n" +
                                            " İleti : "+ oneri_ed.getText().toString();

                                    String mesaj = null;
                                    // The text is encoded in the platform's default charset and
                                    // those bytes are read back as ISO-8859-1. mesaj stays null
                                    // only if that charset were unsupported.
                                    byte ptext[] = message.getBytes();
                                    try {
                                        mesaj = new String(ptext, "ISO-8859-1");
                                    }
                                    catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }

                                    SendMailTask sendMailTask = new SendMailTask(NotificationDetail.this);
                                    // The arguments are passed in this order: sender,
                                    // fromPassword, recipient list, subject, body.
                                    sendMailTask.execute(fromEmail, fromPassword, toEmailList, subject, mesaj);

                                    progressDialog.dismiss();
                                    oneri_ed.setText("");
                                    // Resetting the type to 0 makes the spinner listener put the
                                    // placeholder topic list back.
                                    oneriSikayetSpinner.setSelection(0);
                                    oneriSikayetLayout.setVisibility(View.GONE);

                                    CreateAlertDialog("TEŞEKKÜRLER", "Öneriniz tarafımıza iletilmiştir. \n \n Sizlere daha iyi hizmet sunabilmek adına düşüncelerinizi bizimle paylaştığınız için teşekkür ederiz.");

                                }
                            }, 500);

                        }

                        else{

                            CreateAlertDialog("HATA OLUŞTU", "Öneri mesajınız en az 10 karakter uzunluğunda olmalıdır.");
                        }

                    }
                }

                else if(oneriSikayetSpinner.getSelectedItemPosition() == 2) {

                    // Same flow as the suggestion branch, but with a shorter recipient list and
                    // the complaint texts.
                    if(konuSpinner.getSelectedItemPosition() == 0) {
                        CreateAlertDialog("KONU SEÇİMİ", "Lütfen mesajınızın konusunu seçiniz.");
                    }
                    else {

                        if (oneriEdCount > 9) {

                            final ProgressDialog progressDialog = new ProgressDialog(NotificationDetail.this,
                                    AlertDialog.THEME_HOLO_DARK);
                            progressDialog.setMessage("Şikayet İletiniz Gönderiliyor...");
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();

                            android.os.Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    Log.i("SendMailActivity", "Send Button Clicked.");
                                    String fromEmail = otobusFirma;
                                    String fromPassword = spinnerKaynak;
                                    String subject;
                                    String message;

                                    List<String> toEmailList = Arrays.asList("user1@company.example,user3@company.example,".concat(getResources().getString(R.string.firmaMail))
                                            .split("\\s*,\\s*"));

                                    Log.i("SendMailActivity", "To List: " + toEmailList);
                                    // The topic position here indexes sikayetSpinnerList, matching
                                    // the complaint adapter installed for type 2.
                                    subject = getResources().getString(R.string.app_name)+" - Şikayet - "+ sikayetSpinnerList[konuSpinner.getSelectedItemPosition()] +" - Android";

                                    String editIsim = isim_et.getText().toString() + " " + soyisim_et.getText().toString();
                                    String editTelefon = telefon_et.getText().toString();
                                    String editMail = mail_et.getText().toString();

                                    String isim = editIsim;
                                    String telefon = editTelefon;
                                    String emailm = editMail;

                                    if(adSoyad.equals(editIsim))
                                        isim = adSoyad;
                                    if(telefonNo.equals(editTelefon))
                                        telefon = telefonNo;
                                    if(mail.equals(editMail))
                                        emailm = mail;

                                    message = "Ad Soyad : "+ isim +",\n" +
                                            " Telefon : "+ telefon +",\n" +
                                            " Email : "+ emailm +",\n" +
                                            " Kalkış Yeri : "+ kalkisYeri +",\n" +
                                            " Varış Yeri : "+ varisYeri +",\n" +
                                            " Sefer Tarihi : "+ kalkisSaati +",\n" +
                                            " Koltuk No : "+ koltukNo +",\n" +
                                            " Bilet No : "+ biletSeriNo +",\n" +
                                            " İleti : "+ oneri_ed.getText().toString();

                                    String mesaj = null;
                                    byte ptext[] = message.getBytes();
                                    try {
                                        mesaj = new String(ptext, "ISO-8859-1");
                                    }
                                    catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }

                                    SendMailTask sendMailTask = new SendMailTask(NotificationDetail.this);
                                    sendMailTask.execute(fromEmail, fromPassword, toEmailList, subject, mesaj);

                                    progressDialog.dismiss();
                                    oneri_ed.setText("");
                                    oneriSikayetSpinner.setSelection(0);
                                    oneriSikayetLayout.setVisibility(View.GONE);

                                    CreateAlertDialog("TEŞEKKÜRLER", "Şikayetiniz tarafımıza iletilmiştir ve en kısa sürede incelenecektir. \n \n Sizlere daha iyi hizmet sunabilmek adına düşüncelerinizi bizimle paylaştığınız için teşekkür ederiz.");

                                }
                            }, 500);

                        }

                        else{

                            CreateAlertDialog("HATA OLUŞTU", "Şikayet mesajınız en az 10 karakter uzunluğunda olmalıdır.");
                        }

                    }
                }
            }
        });

        ////////////// Spinner kurulumları ///////////////

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapterForOneri = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, oneriSpinnerList);

        ArrayAdapter<String> dataAdapterForSikayet = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, sikayetSpinnerList);

        ArrayAdapter<String> dataAdapterForTip = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, tipSpinnerList);

        ArrayAdapter<String> dataAdapterForTipSecilmedi = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, tipSecilmediSpinnerList);

        // Drop down layout style
        dataAdapterForOneri.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapterForSikayet.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapterForTip.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapterForTipSecilmedi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        oneriSikayetSpinner.setAdapter(dataAdapterForTip);
        konuSpinner.setAdapter(dataAdapterForTipSecilmedi);

        // Swaps the topic list to match the chosen type. setAdapter moves the spinner back to the
        // first, placeholder entry, so a topic has to be picked again after every type change.
        oneriSikayetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if(position == 1) {

                    konuSpinner.setAdapter(dataAdapterForOneri);
                }
                else if(position == 2) {

                    konuSpinner.setAdapter(dataAdapterForSikayet);
                }
                else{

                    konuSpinner.setAdapter(dataAdapterForTipSecilmedi);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        TextWatcher oneriTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // s is the whole current text, so the count always equals the box length,
                // including after the text is cleared.
                oneriEdCount = s.length();
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        oneri_ed.addTextChangedListener(oneriTextWatcher);

        konumOzelliginiKapatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the feature is on, this button turns it off, but only if a provider is
                // enabled. When it is off, the button turns it on if a provider is enabled, and
                // otherwise opens location settings.
                if(konumOzelligi){

                    // The feature is on but no provider is enabled: the flag stays on and location
                    // settings open. onWindowFocusChanged applies the outcome when the user
                    // returns.
                    if (!checkLocationProviders()) {
                        konumOzelligi = true;
                        mPrefsEditor.putString("konumOzelligiAcikMi","1").commit();
                        Intent gpsOptionsIntent = new Intent(
                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(gpsOptionsIntent);
                    }
                    else{
                        konumOzelligi = false;
                        konumOzelliginiKapatButton.setText("Konum Özelliği: Kapalı");
                        mPrefsEditor.putString("konumOzelligiAcikMi","0").commit();
                        konumButton.setBackgroundResource(R.drawable.konum_logo_kapali);

                        // Dropping the client stops any pending fix. Clearing gathering lets a
                        // later start request coordinates again.
                        if(mGoogleApiClient != null){ mGoogleApiClient.disconnect(); }
                        gathering = false;
                        konumLayout.setVisibility(View.GONE);
                        konumLayoutBulanik.setVisibility(View.VISIBLE);
                        havaLayout.setVisibility(View.GONE);
                        havaLayoutBulanik.setVisibility(View.VISIBLE);

                        // Sends code 5 and then the client id. Here this is the click listener, so
                        // its hash code differs from the one sent on connection.
                        if (mService != null) try {
                            // Unregister from location updates
                            Message msg = Message.obtain(null, 5);
                            msg.replyTo = mMessenger;
                            mService.send(msg);

                            // Send the client ID
                            msg = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                            mService.send(msg);

                        } catch (RemoteException e) {

                        }
                    }
                }
                else {

                    // Turning the feature on needs at least one provider; otherwise the settings
                    // screen opens in the else branch.
                    if (checkLocationProviders()) {
                        konumOzelligi = true;
                        konumOzelliginiKapatButton.setText("Konum Özelliği: Açık");
                        mPrefsEditor.putString("konumOzelligiAcikMi","1").commit();
                        konumButton.setBackgroundResource(R.drawable.konum_logo_acik);

                        String logStr = "";

                        // Mirrors the state handling of checkTimeRegularly, except that
                        // locationRequestID is left unchanged here.
                        if(compareTimeResult == 1) {
                            logStr += "seferDevamEdiyor, checkGathering - ";
                            mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                            mPrefsEditor.putString("openNotDetail", "1").commit();

                            if (gathering == false) {
                                startGettingCoordinates();
                                logStr += "gathering = false, startGettingCoordinates - ";
                                gathering = true;
                            }
                        }
                        else if(compareTimeResult == 2) {
                            logStr += "sefereDahaVar, beklemede - ";
                            mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                            mPrefsEditor.putString("openNotDetail", "1").commit();
                        }
                        else{
                            mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                            mPrefsEditor.putString("openNotDetail", "0").commit();
                            logStr += "seferSonaErmis, onDestroy - ";
                        }

                        Log.d("puppet", logStr);

                        // May refresh the weather or start a location fix, depending on the
                        // seven-second flag and the last update time.
                        permissionGranted();
                        konumLayout.setVisibility(View.VISIBLE);
                        konumLayoutBulanik.setVisibility(View.GONE);
                        havaLayout.setVisibility(View.VISIBLE);
                        havaLayoutBulanik.setVisibility(View.GONE);

                        if (mService != null) try {
                            // Register for location updates
                            Message msg = Message.obtain(null, 4);
                            msg.replyTo = mMessenger;
                            mService.send(msg);

                            // Send the client ID
                            msg = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                            mService.send(msg);
                        } catch (RemoteException e) {
                        }
                    }
                    else{
                        konumOzelligi = true;
                        mPrefsEditor.putString("konumOzelligiAcikMi","1").commit();
                        Intent gpsOptionsIntent = new Intent(
                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(gpsOptionsIntent);
                    }
                }

            }
        });

        konumLayoutBulanik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // post defers the scroll until the pending layout pass, so fullScroll sees the
                // final content height.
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

                // Unbinds before leaving for Ara, because this activity finishes right after.
                doUnbindService();
                Intent intent = new Intent(getApplicationContext(), Ara.class);
                startActivity(intent); finish();
            }
        });

        sikayetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the form. Showing it jumps to the top of the page, where the form is
                // opened.
                if(oneriSikayetLayout.getVisibility() == View.VISIBLE){
                    oneriSikayetLayout.setVisibility(View.GONE);
                }
                else {
                    oneriSikayetLayout.setVisibility(View.VISIBLE);
                    scrollView.scrollTo(0, 0);
                }
            }
        });

        // The button is hidden only when the view is scrolled exactly to the bottom: the child's
        // bottom equals the view height plus scrollY. For example, with a height of 800 and a
        // child bottom of 2000, that is a scrollY of 1200.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    public void onScrollChanged() {
                        if (scrollView != null) {
                            // hide the button once scrolled to the bottom
                            if (scrollView.getChildAt(0).getBottom()
                                    == (scrollView.getHeight() + scrollView.getScrollY())) {

                                sikayetButton.setVisibility(View.GONE);
                            }
                            else{
                                sikayetButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
        });

        ////////////// Spinner kurulumları bitişi ///////////////

         guzergahText.setText(Html.fromHtml("KAYSERİ&#160;--->&#160;KIRŞEHİR&#160;--->&#160;<b>KIRIKKALE</b>&#160;--->&#160;ANKARA&#160;--->&#160;BOLU&#160;--->&#160;DÜZCE&#160;--->&#160;SAKARYA&#160;--->&#160;KOCAELİ&#160;--->&#160;İSTANBUL"));
        // Selecting the view is what lets a marquee TextView scroll its text.
        guzergahText.setSelected(true);

        // Shows the duration in the shortest form. For example, 3h0m gives "~3 saat", 0h40m gives
        // "~40 dk" and 2h15m gives "~2 sa 15 dk". Zero hours and zero minutes take the first
        // branch and show "~0 saat".
        if(seferSuresiMin == 0){
            seferSuresiTV.setText("~" + seferSuresiHour + " saat");
        }
        else if(seferSuresiHour == 0){
            seferSuresiTV.setText("~" + seferSuresiMin + " dk");
        }
        else {
            seferSuresiTV.setText("~"+ seferSuresiHour + " sa "+ seferSuresiMin+" dk" );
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

        ImageView imageView = (ImageView) findViewById(R.id.imageBanner);
        // The banner URL is the logo base URL, then FirmaNo, then "b2.jpg".
        Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + getResources().getString(R.string.FirmaNo) + "b2.jpg").into(imageView);

        // Runs the first-launch scroll animation; on later launches it does nothing.
        myHandler();

    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Until the first fix, the marker sits at a fixed starting position at zoom level 16.
        mMap = map;
        LatLng latLng = new LatLng(39.9333635, 32.85974190000002);
        mMarker = mMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title("Konumunuz"));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
    }

    /**
     * Replaces the marker and moves the camera to zoom level 13 when the map is ready; a fix can
     * arrive before onMapReady. It then reverse-geocodes one address and derives the city label
     * from it.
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

        String address;
        List<Address> addresses = null;

        Geocoder geocoder;
        geocoder = new Geocoder(this, Locale.getDefault());

        try {
            // This call is synchronous. An IOException leaves addresses null, which is then shown
            // as location not found.
            addresses = geocoder.getFromLocation(latitude, longitude, 1); // Here 1 represent max location result to returned
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        if (addresses == null || addresses.isEmpty()) {
            cityTV.setText("Konum bulunamadı..");
            return;
        }

        address = addresses.get(0).getAddressLine(0);
        // Takes the second-to-last comma part of the address line. For example, "Street 1, 00000
        // Town/Province, Country" gives "00000 Town/Province". Splitting on the space gives two
        // parts, and splitting the second part on "/" gives "PROVINCE (Town)". Any other shape
        // shows the not-found text.
        String[] split = address.split(",");
        String cityPlusCountyr = split.length > 1 ? split[split.length -2] : "";
        String[] split2 = cityPlusCountyr.trim().split(" ") ;
        String[] split3 = split2.length == 2 ? split2[1].split("/") : new String[0];
        if (split3.length >= 2){
            cityTV.setText(split3[1].toUpperCase() + " ("+split3[0] +")");
        }
        else {
            cityTV.setText("Konum bulunamadı..");
        }

        Log.d("puppet", "getAddress:  address" + address);
    }

    /**
     * Does nothing before sevenSecs is set. After that it refreshes the weather on the first open,
     * when no update time has been stored, when more than 30 minutes have passed, or when the
     * position temperature is still empty; otherwise it only requests a new location fix.
     */
    public void permissionGranted() {

        if(sevenSecs == true) {

            if (ilkAcilis == true) {

                havaGuncelle();
            }

            else {

                if (mSharedPrefs.getString("havaGuncelleme", "").equals("")){

                    havaGuncelle();
                }

                else {
                    // Example: with a last update at 14:00:00, time becomes 14:30:00. compareTime
                    // returns 0 only after 14:30:00, so refreshes happen at most every 30 minutes.
                    String time = addTime(mSharedPrefs.getString("havaGuncelleme", ""), 0, 30);
                    int addTimeResult = compareTime(mSharedPrefs.getString("havaGuncelleme", ""), getCurrentDateTime(), time);

                    if (addTimeResult == 0) {

                        havaGuncelle();
                    }
                    else {

                        if(havaDereceKonum.getText().equals("")) {
                            havaGuncelle();
                        }
                        else
                            startGettingCoordinates();
                    }
                }
            }
        }
    }

    /**
     * Refreshes the weather as permissionGranted does, classifies the trip, writes
     * "seferDevamEdiyor" and "openNotDetail" to preferences, and unbinds the service once the trip
     * has ended. It then updates the remaining-time text and schedules itself again.
     */
    private void checkTimeRegularly() {

        // Reads the stored preference rather than konumOzelligi, so the latest toggled value is
        // used.
        String konumOzelligiAcik = mSharedPrefs.getString("konumOzelligiAcikMi", "1");

        if (ilkAcilis == true) {

            havaGuncelle();
            Log.d("puppet", "HAVA DURUMU TEST SONUCU : a");
        }

        else {

            if (mSharedPrefs.getString("havaGuncelleme", "").equals("")){

                havaGuncelle();
                Log.d("puppet", "HAVA DURUMU TEST SONUCU : b");
            }

            else {
                String time = addTime(mSharedPrefs.getString("havaGuncelleme", ""), 0, 30);
                int addTimeResult = compareTime(mSharedPrefs.getString("havaGuncelleme", ""), getCurrentDateTime(), time);

                if (addTimeResult == 0) {

                    havaGuncelle();
                    Log.d("puppet", "HAVA DURUMU TEST SONUCU : c");
                }
            }
        }

        // The trip window runs from the departure time to the departure time plus the duration.
        compareTimeResult = compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferSuresiHour, seferSuresiMinArtirilmis));

        String logStr = "checkTimeRegularly - ";

        if(konumOzelligiAcik.equals("1")) {

            logStr += "konumOzelligiAcikMi = 1 - ";

            if(compareTimeResult == 1) {
                logStr += "seferDevamEdiyor, checkGathering - ";
                mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();

                if (gathering == false) {
                    locationRequestID = 2;
                    // ID 2 makes this fix only move the map, without a weather lookup.
                    startGettingCoordinates();
                    logStr += "gathering = false, startGettingCoordinates - ";
                    gathering = true;
                }
            }
            else if(compareTimeResult == 2) {
                logStr += "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();
            }
            else{
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                mPrefsEditor.putString("openNotDetail", "0").commit();
                logStr += "seferSonaErmis, onDestroy - ";
                // The trip has ended, so the service is unbound. The loop keeps running and keeps
                // rewriting the flags.
                doUnbindService();
            }


        }
        else{

            logStr += "konumOzelligiAcikMi = 0 - ";

            if(compareTimeResult == 1) {
                logStr += "seferDevamEdiyor - ";
                mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();
            }
            else if(compareTimeResult == 2) {
                logStr += "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();
            }
            else{
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                mPrefsEditor.putString("openNotDetail", "0").commit();
                logStr += "seferSonaErmis, onDestroy - ";
                doUnbindService();
            }

        }

        // The remaining-time text follows the state just computed; a state of 3 leaves the
        // previous text in place.
        kalanSureHesapla(kalkisSaati, seferSuresiHour,seferSuresiMin, compareTimeResult);
        Log.d("puppet", "compareTimeResult: " + compareTimeResult);

        // Reposts itself after 300000 ms (five minutes). Each run, including the first one from
        // initializeViews, schedules exactly one next run.
        checkTimeHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                checkTimeRegularly();
            }
        }, 300000);


        Log.d("puppet", logStr);
    }

    /**
     * Replaces any previous client with a new one for the location API. The result arrives in
     * onConnected or onConnectionFailed.
     */
    public void startGettingCoordinates() {
            Log.d("puppet", "startGettingCoordinates running");

        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }

        // Create an instance of GoogleAPIClient.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // A freshly built client is never connected yet, so connect is always called here.
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d("puppet", "on connected running");

        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
        else {
            // The last known fix is shown immediately when there is one. Updates are requested in
            // both cases so that onLocationChanged delivers a current fix.
            mLocation = LocationServices.FusedLocationApi.getLastLocation( mGoogleApiClient);
            if (mLocation == null) {
                startLocationUpdates();
            }
            else if (mLocation != null) {
                // Getting latitude of the current location
                double latitude = mLocation.getLatitude();

                // Getting longitude of the current location
                double longitude = mLocation.getLongitude();

                moveMap(latitude,longitude);

                startLocationUpdates();

                Log.d("puppet", "starting location updates");
            }
        }
    }

    /**
     * Asks for high-accuracy updates every 5000 ms. onLocationChanged disconnects the client after
     * the first one, so each request yields a single fix.
     */
    protected void startLocationUpdates() {
        Log.d("puppet", "startLocationUpdates running");
        // Create the location request
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(5 * 1000)
                .setFastestInterval(5 * 1000);
        // Request location updates
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d("puppet", "onConnectionSuspended running");
        // Tries to reconnect right away after a suspension.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // The failure is only logged; no retry is made here.
        Log.d("puppet", "connection failed");
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("puppet", "onLocationChanged");

        latitude = location.getLatitude();
        longitude = location.getLongitude();
        mGoogleApiClient.disconnect();
        coordinates = latitude + " " + longitude;
        moveMap(latitude,longitude);
        Log.d("puppet", "coords: " + coordinates);

        // Only a request started by havaGuncelle also fetches the weather for the current position
        // and refreshes the timestamp that the 30-minute rule reads.
        if(locationRequestID == 1) {

            havaDurumuAl.weatherLocation = 2;
            havaDurumuAl.searchByCoords(latitude, longitude);
            mPrefsEditor.putString("havaGuncelleme", getCurrentDateTime()).commit();


            android.os.Handler handler3 = new Handler();
            handler3.postDelayed(new Runnable() {

                @Override
                public void run() {

                    mGoogleApiClient.disconnect();
                }
            }, 2000);

        }

        // After every fix the request counts as finished, so the next loop run may start another
        // one.
        locationRequestID = 0;
        gathering = false;
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    /**
     * Fetches the weather for the departure place and stores the update time. After 5000 ms, if
     * location is on, it requests a fix with ID 1 so that the weather for the current position
     * follows. ilkAcilis is cleared only in that case, so with location off every check refreshes
     * again.
     */
    private void havaGuncelle() {

        Handler handler = new Handler();
        havaDurumuAl.weatherLocation = 1;
        havaDurumuAl.searchByPlaceName(kalkisYeri);
        mPrefsEditor.putString("havaGuncelleme", getCurrentDateTime()).commit();


        android.os.Handler handler2 = new Handler();
        handler2.postDelayed(new Runnable() {

            @Override
            public void run() {

                if(mSharedPrefs.getString("konumOzelligiAcikMi","1").equals("1")) {
                    locationRequestID = 1;
                    startGettingCoordinates();
                    ilkAcilis = false;
                }

            }
        }, 5000);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){

        Log.d("puppet", "onWindowFocusChanged");

        if(allOK == true) {
            // Location counts as on only when the flag is set and a provider is enabled. Otherwise
            // "0" is stored while konumOzelligi keeps its value, so enabling a provider turns the
            // feature back on at the next focus change.
            if (konumOzelligi == true && checkLocationProviders()) {
                konumOzelliginiKapatButton.setText("Konum Özelliği: Açık");
                mPrefsEditor.putString("konumOzelligiAcikMi","1").commit();
                konumButton.setBackgroundResource(R.drawable.konum_logo_acik);

                permissionGranted();

                konumLayout.setVisibility(View.VISIBLE);
                konumLayoutBulanik.setVisibility(View.GONE);
                havaLayout.setVisibility(View.VISIBLE);
                havaLayoutBulanik.setVisibility(View.GONE);

                try {
                    if (mService != null) {
                        // Register for location updates
                        Message msg = Message.obtain(null, 4);
                        msg.replyTo = mMessenger;
                        mService.send(msg);

                        // Send the client ID
                        msg = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                        mService.send(msg);
                    }

                } catch (RemoteException e) {
                }
            }
            else {

                konumOzelliginiKapatButton.setText("Konum Özelliği: Kapalı");
                mPrefsEditor.putString("konumOzelligiAcikMi","0").commit();
                konumButton.setBackgroundResource(R.drawable.konum_logo_kapali);

                if(mGoogleApiClient != null) {
                    mGoogleApiClient.disconnect();
                }
                gathering = false;

                konumLayout.setVisibility(View.GONE);
                konumLayoutBulanik.setVisibility(View.VISIBLE);
                havaLayout.setVisibility(View.GONE);
                havaLayoutBulanik.setVisibility(View.VISIBLE);

                try {
                    if (mService != null) {
                        // Unregister from location updates
                        Message msg = Message.obtain(null, 5);
                        msg.replyTo = mMessenger;
                        mService.send(msg);

                        // Send the client ID
                        msg = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                        mService.send(msg);
                    }

                } catch (RemoteException e) {

                }
            }

            // When the trip has ended, the service registration is released here as well.
            if (compareTimeResult == 0) {
                doUnbindService();
            }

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
        // Binds again only when the views were built, the trip has not ended, and no binding is
        // active.
        if (allOK && compareTimeResult != 0 && !mIsBound) {
            doBindService();
        }
    }

    /**
     * Only the network and GPS providers are checked; either one being enabled is enough.
     */
    private boolean checkLocationProviders() {

        // true if either the network or the gps provider is enabled

        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return true;
        }

        else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }

        else {
            return false;
        }
    }

    /**
     * Parses the arrival time in the "dd.MM.yyyy HH:mm:ss" pattern into a day text using the
     * device locale's month and weekday names, and a "~HH:mm" text. If it gets "hata", parsing
     * fails, both fields stay null, and setText(null) shows them empty.
     */
    private void formatVarisSaati(String date) {
        Log.d("puppet", "3");
        try {

            Date date2 = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse(date);

            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy EEEE");
            varisZamaniGun = sdf.format(date2);

            SimpleDateFormat parseFormat2 = new SimpleDateFormat("~HH:mm");
            varisZamaniHour = parseFormat2.format(date2);
        }
        catch (Exception e)
        {
            Log.d("puppet", "formatVarisSaati result: hata");

        }

    }

    /**
     * Adds hours and minutes to a "dd.MM.yyyy HH:mm:ss" string. Calendar carries over into the
     * next day or month, so 23:30:00 plus 1h45m gives 01:15:00 on the next day. It returns "hata"
     * when parsing fails, and compareTime then fails to parse that and returns 3.
     */
    public String addTime(String date, int hours, int minutes) {

        Log.d("puppet", "4");
        try {

            SimpleDateFormat parseFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

            Date parsedDate = parseFormat.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(parsedDate);
            cal.add(Calendar.HOUR, hours);
            cal.add(Calendar.MINUTE, minutes);
            Date returnDate = cal.getTime();

            Log.d("puppet", "addTime result: " + parseFormat.format(returnDate));
            return parseFormat.format(returnDate);

        }
        catch (Exception e)
        {

            Log.d("puppet", "addTime result: hata");
            return "hata";
        }

    }

    /**
     * Uses the same pattern as the stored times, seconds included, so that the result can be
     * passed straight to compareTime.
     */
    public String getCurrentDateTime() {

        Log.d("puppet", "5");
        try {
            Calendar calendar = Calendar.getInstance();
            Date date = calendar.getTime();
            SimpleDateFormat currentDateTime = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

            return currentDateTime.format(date);
        }
        catch (Exception e)
        {

            Log.d("puppet", "getCurrentDateTime result: hata");
            return "hata";
        }

    }

    /**
     * For a running trip, subtracts the whole minutes elapsed since departure from the trip
     * length. For example, a 150-minute trip after 40 minutes shows "~1 sa 50 dk", and after 105
     * minutes shows "~45 dk". While time remains, it also starts CoordinateService if it is not
     * running.
     */
    public void kalanSureHesapla(String kalkisSaati,int seferSuresiSa, int seferSuresiDk, int compareTimeResult) {
        Log.d("puppet", "6");


        switch (compareTimeResult){
            case 1:
                try {

                    String date = getCurrentDateTime();
                    Date date2 = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse(kalkisSaati);
                    SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                    String dateString = formatter.format(date2);
                    Date date3 = formatter.parse(dateString);
                    Date date4 = formatter.parse(date);
                    long diff = date4.getTime() - date3.getTime();
                    // Whole minutes elapsed since departure; seconds are truncated.
                    long kalanDk = (diff / 1000) / 60;
                    long kalanSaat = kalanDk / 60;
                    long seferSuresiCeviri = (seferSuresiSa * 60) + seferSuresiDk;
                    String kalanSure;

                    kalanDk = seferSuresiCeviri - kalanDk;
                    kalanSaat = kalanDk / 60;

                    // Integer division truncates toward zero, so -30 / 60 gives 0 and an overrun
                    // trip reaches the kalanDk <= 0 test below.
                    if (kalanSaat <= 0) {

                        if (kalanDk <= 0) {
                            kalanSure = "Sefer tamamlanmak üzere";
                        } else {
                            kalanSure = "~" + String.valueOf(kalanDk - (kalanSaat * 60)) + " dk";
                            if(!isMyServiceRunning(CoordinateService.class)) {
                                startService(new Intent(NotificationDetail.this, CoordinateService.class));
                            }
                        }
                    } else {
                        kalanSure = "~" + String.valueOf(kalanSaat) + " sa " + String.valueOf(kalanDk - (kalanSaat * 60)) + " dk";
                        if(!isMyServiceRunning(CoordinateService.class)) {
                            startService(new Intent(NotificationDetail.this, CoordinateService.class));
                        }
                    }

                    Log.d("puppet", "kalanDk: " + kalanDk + " kalanSaat " + kalanSaat + " kalanSure " + kalanSure);
                    kalanSureTV.setText(kalanSure);
                }
                catch (Exception e) { Log.d("puppet", "kalanSureHesapla result: hata");
                }
                break;

            // State 3 has no case here, so the remaining-time text stays as it was.
            case 2:
                kalanSureTV.setText("Sefer henüz başlamadı");
                break;
            case 0:
                kalanSureTV.setText("Sefer tamamlanmak üzere");
                break;
        }

    }

    /**
     * Compares the class names of all running services with the given class.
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
     * Opens the message activity without finishing this one. This activity pauses, which unbinds
     * the service, and binds again when it resumes.
     */
    private void CreateAlertDialog(String title, String message){
        Log.d("puppet", "8");
        Intent intent = new Intent(this, AlertDialogActivity.class);
        intent.putExtra("hataBaslik", title);
        intent.putExtra("hataMesaj", message);
        startActivity(intent);
    }

    /**
     * Runs only while the "firstLoad" preference is "1". It jumps to the bottom of the page, then
     * after 750 ms scrolls it back up smoothly.
     */
    private void myHandler() {

        if(mSharedPrefs.getString("firstLoad","1").equals("1")) {

            Log.d("puppet", "9");
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });

            android.os.Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // At about one 10 px step every 10 ms for 4000 ms, that is roughly 400 steps,
                    // or 4000 px upward, which reaches the top on pages shorter than that.
                    new CountDownTimer(4000, 10) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            scrollView.smoothScrollBy(0, -10);
                        }

                        @Override
                        public void onFinish() {
                            firstTop = true;
                            // Stores "0" so that the animation runs only once while these
                            // preferences are kept.
                            mPrefsEditor.putString("firstLoad","0").apply();
                        }
                    }.start();

                }

            }, 750);
        }
    }

    /**
     * Classifies the current time against the window from departure to end. With a window of 10:00
     * to 12:30 on the same day: 09:59 gives 2, 10:00 gives 1, 12:29 gives 1, exactly 12:30:00
     * gives 3, and 12:31 gives 0. Any unparseable string gives 3.
     */
    private int compareTime(String kalkisSaati, String currentTime, String addTime) {

        try {
            Log.d("puppet", "compareTime running");

            Log.d("puppetDate", "kalkisSaati: " + kalkisSaati);
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date dateDepartureTime = sdf.parse(kalkisSaati);
            Date dateEndTime = sdf.parse(addTime);

            SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date dateCurrentTime = sdf2.parse(currentTime);

            if (dateDepartureTime.compareTo(dateCurrentTime) <= 0 && dateCurrentTime.compareTo(dateEndTime) < 0) {
                Log.d("puppet", "sefer devam ediyor");
                return 1;
            }
            else if (dateDepartureTime.compareTo(dateCurrentTime) > 0) {
                Log.d("puppet", "sefer başlamadı");
                return 2;
            }
            else if (dateCurrentTime.compareTo(dateEndTime) > 0) {
                Log.d("puppet", "sefer sona erdi");
                return 0;
            }
            else {
                return 3;
            }
        }

        catch (ParseException e) {
            e.printStackTrace();
            Log.d("puppet", "compareTime result: hata : " + e.toString());
            return 3;
        }
    }

    private void getHourAndMinFromSeferSuresi(String seferSuresi) {

        Log.d("puppet", "10");
        // The last 8 characters must be "HH:mm:ss" digits. A shorter string or a non-numeric value
        // throws, and nothing here catches that exception.
        String subString = seferSuresi.substring(seferSuresi.length() - 8);
        seferSuresiHour = Integer.parseInt(subString.substring(0, 2));
        seferSuresiMin = Integer.parseInt(subString.substring(3, 5));
        seferSuresiMinArtirilmis = seferSuresiMin;
    }

    private void getHourAndMinFromKalkisSaati(String departureTimeStr) {

        Log.d("puppet", "11");
        String subString = departureTimeStr.substring(departureTimeStr.length() - 8);
        // Keeps "HH:mm" from the trailing "HH:mm:ss" of the departure time.
        kalkisSaatiFormatted = subString.substring(0, 2) + ":" + subString.substring(3, 5);
    }

    @Override
    protected void onStop()
    {
        // If onPause has already unbound, mIsBound is false and this call does nothing.
        doUnbindService();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending five-minute repost so that checkTimeRegularly stops with the
        // activity.
        checkTimeHandler.removeCallbacksAndMessages(null);
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    //internet kontrolü
    public boolean isConn() {

        Log.d("puppet", "12");
        boolean connectionStatus = false;
        ConnectivityManager check = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Returns true only for an active network that is also connected.
        if (check.getActiveNetworkInfo() != null && check.getActiveNetworkInfo().isConnected()) {
            connectionStatus = true;
        }
        return connectionStatus;
    }


    //////////////////////////////////////////////////////////////
    void doBindService() {
        // mIsBound is set at once, before the connection callback; mService arrives later in
        // onServiceConnected.
        bindService(new Intent(this, CoordinateService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    void doUnbindService() {
        // Sends the unregister message only when a service messenger was received, then unbinds.
        // Clearing mIsBound prevents a second unbindService, which Android rejects for a
        // connection that is not bound.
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
     * Parses the service reply as XML. For each "Versiyon" element, it stores the text of its
     * first "firmaintmail" child under "mailP", so when there are several elements the last one
     * wins. Any parse error is only logged, and the stored value stays as it was.
     */
    private void populateList(String input) {

        try
        {
            //XML i ayrıştır
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(input));

            Document doc = builder.parse(is);
            NodeList nList = doc.getElementsByTagName("Versiyon");

            for (int i = 0; i < nList.getLength(); i++) {
                Element elem = (Element) nList.item(i);

                NodeList m = elem.getElementsByTagName("firmaintmail");
                Element pr = (Element) m.item(0);
                // A missing "firmaintmail" child makes item(0) null and throws. The catch below
                // logs the error, which stops the loop before anything more is stored.
                mailP = getCharacterDataFromElement((Element) m.item(0));
                mPrefsEditor.putString("mailP",mailP).commit();
                Log.d("puppet", " mailP received");

            }
        }


        catch (Exception e)
        {

            Log.d("puppet", " catch " + e.toString());

        }

    }

    /**
     * Returns the text of the element's first child. An empty element, or one whose first child is
     * not text, gives "?".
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
