package com.melletor.ozsivaskizilirmak;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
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
 * The activity is itself the callback target for the Google API client's connection events, for
 * fused-location updates and for the map fragment, so all three report into methods below on this
 * same instance.
 */
public class NotificationDetail extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {

    /**
     * These view and name fields are static, so they belong to the class and a newer instance of
     * this activity overwrites what an older one assigned.
     */
    static TextView              havaDereceKalkis, havaDereceKonum, havaDereceVaris;
    static ImageView             havaDurumuKalkisIcon, havaDurumuKonumIcon, havaDurumuVarisIcon;
    static String               kalkisYeri, varisYeri;
    /**
     * Sender address handed as the first argument to SendMailTask for both suggestions and
     * complaints.
     */
    static final String         otobusFirma = "sender@mail.example";
    SharedPreferences.Editor    mPrefsEditor;
    GoogleMap mMap;
    /**
     * Drives the five-minute checkTimeRegularly loop; onDestroy removes everything posted to it.
     */
    private final Handler checkTimeHandler = new Handler();
    Marker mMarker;
    String                      kalkisSaati, kalkisSaatiFormatted, peronNo, biletSeriNo, koltukNo;
    TextView                    kalanSureTV, seferSuresiTV, guzergahText, hareketSaatiTV,
            havaDurumuKalkis, havaDurumuVaris, kalkisYeriTV, varisSaatiTV, varisSaatiTV2, cityTV, biletNoTV, peronNoTV, koltukNoTV;
    Button                      konumOzelliginiKapatButton, gonderButton;
    LinearLayout                havaLayoutBulanik, havaLayout, konumLayoutBulanik, konumLayout, oneriSikayetLayout, oneriLayout;
    HavaDurumuAl                havaDurumuAl;
    /**
     * konumOzelligi mirrors the konumOzelligiAcikMi preference ("1" means on). mIsBound is true
     * from doBindService until doUnbindService.
     */
    boolean                     konumOzelligi, firstTop = false, mIsBound;
    private boolean             ilkAcilis;
    EditText                    oneri_ed, isim_et, soyisim_et, telefon_et, mail_et;
    String                      adSoyad, telefonNo, mailP, mail;
    Spinner                     oneriSikayetSpinner, konuSpinner;
    ScrollView                  scrollView;
    /**
     * oneriEdCount always equals the current length of oneri_ed, kept by the TextWatcher, and
     * gates both message types; sikayetEdCount is only reset.
     */
    int                         oneriEdCount, sikayetEdCount;
    /**
     * Set to 1 by havaGuncelle, so the next fix also fetches weather by coordinates, and to 2 by
     * checkTimeRegularly, so the fix only moves the map; onLocationChanged resets it to 0.
     */
    private int                 locationRequestID;
    /**
     * compareTimeResult holds the code from compareTime: 1 trip running, 2 not started, 0 ended, 3
     * anything else. seferSuresiMinArtirilmis is the minute part used for the trip end in
     * checkTimeRegularly.
     */
    private int                 seferSuresiHour, seferSuresiMin, seferSuresiMinArtirilmis, compareTimeResult;
    String                      seferSuresi;
    private String              kalkisTarihiFormatted;
    /**
     * In each list index 0 is a placeholder, so a spinner position above 0 indexes a real choice.
     */
    private String[]            oneriSpinnerList = {"Seçiniz", "Mobil Uygulama", "Otobüsler", "Personel", "Hizmet Kalitesi", "Bilet Alımı"};
    private String[]            sikayetSpinnerList = {"Seçiniz", "Otobüsler", "Hizmet Kalitesi", "Otobüs Personeli", "Bilet Satış Personeli"};
    private String[]            tipSpinnerList = {"Seçiniz", "Öneri", "Şikayet"};
    private String[]            tipSecilmediSpinnerList = {"Başlık Seçiniz"};
    /**
     * True while a location request started by the trip checks is outstanding, so repeated checks
     * don't build a second client; onLocationChanged clears it.
     */
    private boolean             gathering;
    private GoogleApiClient     mGoogleApiClient;
    private LocationRequest     mLocationRequest;
    private LocationManager     locationManager;
    private Location            mLocation;
    private double              latitude, longitude;
    public String               coordinates;
    SharedPreferences           mSharedPrefs;
    String                      spinnerKaynak = "";
    /**
     * Becomes true only once initializeViews runs, so onWindowFocusChanged and onResume touch no
     * views after onCreate bailed out early.
     */
    private boolean             allOK = false;
    /**
     * Turns true 7000 ms after onCreate; permissionGranted does nothing before then.
     */
    public boolean              sevenSecs = false;
    ImageButton                 konumButton, sikayetButton, devamButton;
    String                      varisZamaniGun, varisZamaniHour;
    /**
     * Messenger to the bound CoordinateService; null until onServiceConnected and again after
     * onServiceDisconnected.
     */
    Messenger                   mService = null;

    /**
     * Given as replyTo on every message to the service, so its replies reach IncomingHandler on
     * this thread.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);

        // With no active network the error activity opens and this one finishes before any field
        // or view is set, which leaves allOK false.
        if(!isConn()) {
            Intent intent = new Intent(this,AlertDialogActivity.class);
            intent.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
            intent.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı " + "\n" + "Kontrol Ediniz.");
            startActivity(intent);
            finish();
        }

        else {

                Log.d("puppet", "notDetail onCreate");
                // The preferences file is named after the package, and the single editor kept in
                // mPrefsEditor serves every later write in this class.
                mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
                mPrefsEditor = mSharedPrefs.edit();
                mPrefsEditor.commit();
                kalkisSaati = mSharedPrefs.getString("kalkisSaati", "");
                kalkisYeri = mSharedPrefs.getString("kalkisYeri", "");
                varisYeri = mSharedPrefs.getString("varisYeri", "");
                seferSuresi = mSharedPrefs.getString("seferSuresi", "");
                peronNo = mSharedPrefs.getString("peronNo", "");
                biletSeriNo = mSharedPrefs.getString("biletSeriNo", "");
                koltukNo = mSharedPrefs.getString("koltukNo", "");
                // An absent key defaults to "1", so the location feature counts as on until it is
                // stored as anything else.
                konumOzelligi = mSharedPrefs.getString("konumOzelligiAcikMi", "1").equals("1");

                Log.d("puppet", "kalkisSaati " + kalkisSaati);
                Log.d("puppet", "kalkisYeri " + kalkisYeri);
                Log.d("puppet", "varisYeri " + varisYeri);
                Log.d("puppet", "seferSuresi " + seferSuresi);
                Log.d("puppet", "konumOzelligi " + konumOzelligi);

                // An empty trip field means no trip is saved. The three flags are reset to "0" so
                // the rest of the app stops treating a trip as active, and the screen closes
                // behind an error dialog.
                if (kalkisSaati.equals("") || kalkisYeri.equals("") || varisYeri.equals("") || seferSuresi.equals("")) {
                    Log.d("puppet", "1");
                    Intent intent = new Intent(this, AlertDialogActivity.class);
                    intent.putExtra("hataBaslik", "SEFER BULUNAMADI");
                    intent.putExtra("hataMesaj", "Bu menü sadece seyahatiniz esnasında aktif olmaktadır.");
                    mPrefsEditor.putString("seferYakin", "0").commit();
                    mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                    mPrefsEditor.putString("openNotDetail", "0").commit();
                    startActivity(intent);
                    finish();

                } else {

                    // Posts the company number resource to the web service. The XML reply goes to
                    // populateList, which stores the firmaintmail value under mailP; an empty
                    // reply skips parsing and keeps any earlier mailP.
                    PostDataVersion ptVer = new PostDataVersion();
                    String veri = ptVer.postdata("https://service.example/FirmaBildirim/webservice1.asmx", getResources().getString(R.string.FirmaNo));
                    Log.d("puppet", "ptVer Veri: " + veri);
                    if (!veri.equals("")) {
                        populateList(veri);
                    }


                    // Delaying sevenSecs keeps focus changes in the first seven seconds from
                    // starting weather or location work through permissionGranted.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            sevenSecs = true;
                        }
                    }, 7000);

                    // Read after populateList so that a value fetched just now is the one used; it
                    // becomes the second argument of SendMailTask.
                    spinnerKaynak = mSharedPrefs.getString("mailP", "");
                    initializeViews();
                }
            }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) { //Haritayı açar
        // Until a real fix arrives, the map shows a marker at a fixed default position at zoom 16.
        // mMarker is kept so moveMap can replace it.
        mMap = googleMap;
        LatLng konum = new LatLng(39.9333635, 32.85974190000002);
        mMarker = mMap.addMarker(new MarkerOptions().position(konum).title("Konumunuz"));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(konum, 16));
    }

    /**
     * Keeps one marker on the map and writes a place name to cityTV. The geocoder's first address
     * line is split on commas, and the second-to-last part must split on spaces into exactly two
     * tokens, the second one holding a slash. For example "Street 1, 00000 District/City, Country"
     * yields "00000 District/City", then "District/City", and is shown as "CITY (District)". Any
     * other shape, an IOException or an empty result shows "Konum bulunamadı..".
     */
    public void moveMap(Double lat,Double lon) {
        if (mMarker != null) {
            mMarker.remove();
        }
        LatLng konum = new LatLng(lat, lon);
        // Before onMapReady has run mMap is null, so no marker is drawn but the city text is still
        // updated below.
        if (mMap != null) {
            mMarker = mMap.addMarker(new MarkerOptions().position(konum).title("Konumunuz"));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(konum,13));
        }

        Geocoder gcd = new Geocoder(NotificationDetail.this, Locale.getDefault());
        List<Address> addresses = null;
        try {
            // Asks for at most one address for the coordinates; a failure leaves addresses null,
            // which the next check handles.
            addresses = gcd.getFromLocation(lat, lon, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (addresses == null || addresses.isEmpty()) {
            cityTV.setText("Konum bulunamadı..");
            return;
        }

        String address = addresses.get(0).getAddressLine(0);
        String[] addList = address.split(",");
        // With fewer than two comma parts toSet is empty, so the two-token test below fails and
        // the fallback text is shown.
        String toSet = addList.length > 1 ? addList[addList.length - 2].trim() : "";
        String[] country;

        country = toSet.split(" ");

        if (country.length == 2 && country[1].split("/").length > 1) {
            String[] weatherCity = country[1].split("/");
            cityTV.setText(weatherCity[1].toUpperCase() + " (" + weatherCity[0] + ")");
        } else {
            cityTV.setText("Konum bulunamadı..");
        }
        Log.d("puppet","getAddress:  address" + address);
    }

    /**
     * Builds the screen for a saved trip. Duration and departure time are parsed before
     * checkTimeRegularly because it needs seferSuresiHour and seferSuresiMin to compute the
     * arrival and compareTimeResult, and that result decides further down whether the screen stays
     * open at all.
     */
    private void initializeViews() {
        allOK = true;
        // ilkAcilis true makes the first checkTimeRegularly call refresh the weather;
        // havaGuncelle's delayed task clears it only while location is on.
        ilkAcilis = true;
        oneriEdCount = 0;
        sikayetEdCount = 0;
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

            // Weather lookups go through this object. weatherLocation is set to 1 before a search
            // by place name and to 2 before a search by coordinates.
            havaDurumuAl = new HavaDurumuAl(this);
            {   //Konum bazlı komutlar

                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                // The map loads asynchronously and later calls onMapReady on this activity.
                mapFragment.getMapAsync(this);

            }
            { //Layout komutları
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
            }
            { // Veri işleme komutları
                // seferSuresi must end in HH:mm:ss; "05:30:00" gives seferSuresiHour 5 and
                // seferSuresiMin 30.
                getHourAndMinFromSeferSuresi(seferSuresi);
                getHourAndMinFromKalkisSaati(kalkisSaati);
                addTime(kalkisSaati,seferSuresiHour,seferSuresiMin);
                // Arrival is departure plus duration. A departure at 22:45:00 plus 5 h 30 min
                // gives 04:15:00 on the next day, which is split into a day line and "~04:15".
                formatVarisSaati(addTime(kalkisSaati,seferSuresiHour,seferSuresiMin));
                // Sets compareTimeResult, which the block below reads, and schedules itself again
                // every five minutes.
                checkTimeRegularly();
            }
            //Kullanıcının düzenlemediği içerikler
            { // Şikayet-Öneri kısmındaki otomatik doldurulan alanlar komutları
                telefonNo = mSharedPrefs.getString("telNo", "");
                adSoyad = mSharedPrefs.getString("adSoyad", "");
                mail = mSharedPrefs.getString("Email", "");

                // Everything before the last space fills the first-name field and the last word
                // fills the surname: "A B C" gives "A B" and "C". A single word fills only the
                // first-name field.
                List<String> isimStr = Arrays.asList(adSoyad.split(" "));
                if (isimStr.size() > 1) {
                    isim_et.setText(adSoyad.substring(0, adSoyad.lastIndexOf(' ')));
                    soyisim_et.setText(isimStr.get(isimStr.size() - 1).toString());
                } else {
                    isim_et.setText(adSoyad);
                }
                telefon_et.setText(telefonNo);
                mail_et.setText(mail);
            }
            {
                // Result 0 means the trip has ended. The flag is cleared, the error is shown, the
                // activity finishes, and the return skips wiring every listener below. Any other
                // result starts the coordinate service and binds it so it can be messaged.
                if (compareTimeResult == 0) {
                    {
                        mPrefsEditor.putString("openNotDetail", "0").commit();
                        Intent intent = new Intent(this, AlertDialogActivity.class);
                        intent.putExtra("hataBaslik", "SEFER BULUNAMADI");
                        intent.putExtra("hataMesaj", "Bu menü sadece seyahatiniz esnasında aktif olmaktadır.");
                        startActivity(intent);
                        finish();
                        return;
                    }
                }
                else {
                    startService(new Intent(this, CoordinateService.class));
                    doBindService();
                }
            }
            { // Şikayet-Öneri butonunun işlevi
                gonderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type positions follow tipSpinnerList: 0 is the placeholder, 1 a
                        // suggestion, 2 a complaint.
                        if (oneriSikayetSpinner.getSelectedItemPosition() == 0) {
                            CreateAlertDialog("BAŞLIK SEÇİMİ","Lütfen mesajınızın başlığını seçiniz.");
                        }
                        else if(oneriSikayetSpinner.getSelectedItemPosition() == 1) { //öneri
                            if(konuSpinner.getSelectedItemPosition() == 0) {
                                CreateAlertDialog("KONU SEÇİMİ","Lütfen mesajınızın konusunu seçiniz.");
                            }
                            else if(oneriEdCount > 9) { //öneri gönder

                                // The progress dialog is shown first and the send runs 500 ms
                                // later on the main thread. The dialog is dismissed right after
                                // execute is called, and the form is reset without waiting for the
                                // task's result.
                                final ProgressDialog ringProgressDialog = new ProgressDialog(NotificationDetail.this, ProgressDialog.THEME_HOLO_DARK);
                                ringProgressDialog.setMessage("Öneri İletiniz Gönderiliyor...");
                                ringProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                ringProgressDialog.setCanceledOnTouchOutside(false);
                                ringProgressDialog.show();

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        Log.i("SendMailActivity", "Send Button Clicked.");

                                        // The fixed addresses plus the firmaMail resource are
                                        // split on commas, with any spaces around each comma
                                        // removed by the regex.
                                        String toEmails = "recipient1@mail.example,recipient2@mail.example,recipient3@mail.example," + getResources().getString(R.string.firmaMail);
                                        List<String> toEmailList = Arrays.asList(toEmails
                                                .split("\\s*,\\s*"));
                                        Log.i("SendMailActivity", "To List: " + toEmailList);
                                        String fromEmail = otobusFirma;
                                        String fromPassword = spinnerKaynak;
                                        // While type 1 is selected the topic spinner holds
                                        // dataAdapterForOneri, so its position indexes
                                        // oneriSpinnerList directly.
                                        String emailSubject = getResources().getString(R.string.app_name) + " - Öneri - " + oneriSpinnerList[konuSpinner.getSelectedItemPosition()] + " - Android";
                                        // Each contact field uses the stored value when the edited
                                        // field still matches it, and the edited text otherwise.
                                        // The name is compared with first and last name joined by
                                        // one space.
                                        String emailBody = "Ad Soyad : "
                                                + (adSoyad.equals(isim_et.getText().toString() + " " + soyisim_et.getText().toString()) ? adSoyad : isim_et.getText().toString() + " " + soyisim_et.getText().toString())
                                                + ",\n Telefon : "
                                                + (telefonNo.equals(telefon_et.getText().toString()) ? telefonNo : telefon_et.getText().toString())
                                                + ",\n Email : "
                                                + (mail.equals(mail_et.getText().toString()) ? mail : mail_et.getText().toString())
                                                + ",\n Kalkış Yeri : "
                                                + kalkisYeri
                                                + ",\n Varış Yeri : "
                                                + varisYeri
                                                + ",\n Sefer Tarihi : "
                                                + kalkisSaati
                                                + ",\n Koltuk No : "
                                                + koltukNo
                                                + ",\n Bilet No : "
                                                + biletSeriNo
                                                + ",\n İleti : "
                                                + oneri_ed.getText().toString();
                                        String emailSubjectFinal;
                                        String mesajBody = null;

                                        // The body is encoded with the platform default charset
                                        // and the bytes are read back as ISO-8859-1, one char per
                                        // byte. ISO-8859-1 is a charset every Java platform must
                                        // support, so the catch is not reached in practice.
                                        byte[] utf8Bytes = emailBody.getBytes();
                                        try {
                                            mesajBody = new String(utf8Bytes, "ISO-8859-1");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        emailSubjectFinal = emailSubject;

                                        // Arguments in order: sender, the mailP value, recipient
                                        // list, subject, body.
                                        new SendMailTask(NotificationDetail.this).execute(fromEmail,
                                                fromPassword, toEmailList, emailSubjectFinal, mesajBody);


                                        // Clearing the text fires the TextWatcher, which resets
                                        // oneriEdCount to 0. Setting the type back to 0 makes the
                                        // spinner listener restore the placeholder topic list.
                                        ringProgressDialog.dismiss();
                                        oneri_ed.setText("");
                                        oneriSikayetSpinner.setSelection(0);
                                        oneriSikayetLayout.setVisibility(View.GONE);
                                        CreateAlertDialog("TEŞEKKÜRLER","Öneriniz tarafımıza iletilmiştir. \n " +
                                                "\n Sizlere daha iyi hizmet sunabilmek adına düşüncelerinizi bizimle paylaştığınız için teşekkür ederiz.");
                                    }
                                }, 500);
                            }
                            else {
                                CreateAlertDialog("HATA OLUŞTU", "Öneri mesajınız en az 10 karakter uzunluğunda olmalıdır.");
                            }
                        }
                        else if (oneriSikayetSpinner.getSelectedItemPosition() == 2) { //şikayet
                            if(konuSpinner.getSelectedItemPosition() == 0) {
                                CreateAlertDialog("KONU SEÇİMİ","Lütfen mesajınızın konusunu seçiniz.");
                            }
                            else if(oneriEdCount > 9) { //şikayet gönder

                                final ProgressDialog ringProgressDialog = new ProgressDialog(NotificationDetail.this, ProgressDialog.THEME_HOLO_DARK);
                                ringProgressDialog.setMessage("Şikayet İletiniz Gönderiliyor...");
                                ringProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                ringProgressDialog.setCanceledOnTouchOutside(false);
                                ringProgressDialog.show();

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        Log.i("SendMailActivity", "Send Button Clicked.");

                                        // Same flow as the suggestion branch, with one fewer fixed
                                        // recipient and a subject taken from sikayetSpinnerList,
                                        // which the topic spinner holds while type 2 is selected.
                                        String toEmails = "recipient1@mail.example,recipient3@mail.example," + getResources().getString(R.string.firmaMail);
                                        List<String> toEmailList = Arrays.asList(toEmails
                                                .split("\\s*,\\s*"));
                                        Log.i("SendMailActivity", "To List: " + toEmailList);
                                        String fromEmail = otobusFirma;
                                        String fromPassword = spinnerKaynak;
                                        String emailSubject = getResources().getString(R.string.app_name) + " - Şikayet - " + sikayetSpinnerList[konuSpinner.getSelectedItemPosition()] + " - Android";
                                        String emailBody = "Ad Soyad : "
                                                + (adSoyad.equals(isim_et.getText().toString() + " " + soyisim_et.getText().toString()) ? adSoyad : isim_et.getText().toString() + " " + soyisim_et.getText().toString())
                                                + ",\n Telefon : "
                                                + (telefonNo.equals(telefon_et.getText().toString()) ? telefonNo : telefon_et.getText().toString())
                                                + ",\n Email : "
                                                + (mail.equals(mail_et.getText().toString()) ? mail : mail_et.getText().toString())
                                                + ",\n Kalkış Yeri : "
                                                + kalkisYeri
                                                + ",\n Varış Yeri : "
                                                + varisYeri
                                                + ",\n Sefer Tarihi : "
                                                + kalkisSaati
                                                + ",\n Koltuk No : "
                                                + koltukNo
                                                + ",\n Bilet No : "
                                                + biletSeriNo
                                                + ",\n İleti : "
                                                + oneri_ed.getText().toString();
                                        String emailSubjectFinal;
                                        String mesajBody = null;

                                        byte[] utf8Bytes = emailBody.getBytes();
                                        try {
                                            mesajBody = new String(utf8Bytes, "ISO-8859-1");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        emailSubjectFinal = emailSubject;

                                        new SendMailTask(NotificationDetail.this).execute(fromEmail,
                                                fromPassword, toEmailList, emailSubjectFinal, mesajBody);


                                        ringProgressDialog.dismiss();
                                        oneri_ed.setText("");
                                        oneriSikayetSpinner.setSelection(0);
                                        oneriSikayetLayout.setVisibility(View.GONE);
                                        CreateAlertDialog("TEŞEKKÜRLER","Şikayetiniz tarafımıza iletilmiştir ve en kısa sürede incelenecektir. \n " +
                                                "\n Sizlere daha iyi hizmet sunabilmek adına düşüncelerinizi bizimle paylaştığınız için teşekkür ederiz.");
                                    }
                                }, 500);




                            }
                            else {
                                CreateAlertDialog("HATA OLUŞTU", "Şikayet mesajınız en az 10 karakter uzunluğunda olmalıdır.");
                            }
                        }
                    }
                });




                // Four adapters: suggestion topics, complaint topics, the message types, and a
                // one-item placeholder shown while no type is chosen.
                final ArrayAdapter<String> dataAdapterForOneri = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, oneriSpinnerList);
                final ArrayAdapter<String> dataAdapterForSikayet = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, sikayetSpinnerList);
                ArrayAdapter<String> tipAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, tipSpinnerList);
                final ArrayAdapter<String> dataAdapterForTipSecilmedi = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, tipSecilmediSpinnerList);

                dataAdapterForOneri
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                dataAdapterForSikayet
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                tipAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                dataAdapterForTipSecilmedi
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                oneriSikayetSpinner.setAdapter(tipAdapter);
                konuSpinner.setAdapter(dataAdapterForTipSecilmedi);

                // Swapping the topic adapter to match the type keeps the topic position a valid
                // index into the list used when the mail subject is built.
                oneriSikayetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                               int position, long id) {
                        if (position == 1) {
                            konuSpinner.setAdapter(dataAdapterForOneri);
                        }
                        else if (position == 2){
                            konuSpinner.setAdapter(dataAdapterForSikayet);
                        }
                        else {
                            konuSpinner.setAdapter(dataAdapterForTipSecilmedi);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {

                    }
                });

                final TextWatcher mTextEditorWatcher = new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {


                    }

                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {


                        // Only the length is tracked, so the send check sees whatever the field
                        // holds at click time.
                        oneriEdCount = s.length();
                    }

                    public void afterTextChanged(Editable s) {
                    }
                };
                oneri_ed.addTextChangedListener(mTextEditorWatcher);
            }
            { // Konum Özelliğini Kapatma/Açma Komutları
                konumOzelliginiKapatButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The toggle acts on the in-memory konumOzelligi, which
                        // onWindowFocusChanged resyncs with the providers each time focus returns.
                        if (konumOzelligi) {
                            //konum özelliğini kapatan kısım
                            if (!checkLocationProviders()) {
                                // With neither GPS nor network enabled the feature stays on and
                                // the system location settings open. The re-check happens in
                                // onWindowFocusChanged when the user comes back.
                                konumOzelligi = true;
                                mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            } else {
                                konumOzelligi = false;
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

                                // The service gets code 5 when the feature turns off (code 4 when
                                // it turns on), each followed by MSG_SET_VALUE with a hash in
                                // arg1. A RemoteException is ignored.
                                if (mService != null) try {
                                    Message msg = Message.obtain(null, 5);
                                    msg.replyTo = mMessenger;
                                    mService.send(msg);
                                    Message msgbind = Message.obtain(null, CoordinateService.MSG_SET_VALUE, hashCode(), 0);

                                    mService.send(msgbind);

                                } catch (RemoteException e) {

                                }


                            }
                        } else {
                            //konum özelliğini açan kısım
                            if (checkLocationProviders()) {


                                // A provider is enabled, so the feature turns on and the trip
                                // flags are rewritten from the last compareTimeResult.
                                konumOzelligi = true;
                                konumOzelliginiKapatButton.setText("Konum Özelliği: Açık");
                                mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                                konumButton.setBackgroundResource(R.drawable.konum_logo_acik);
                                String toast = "";

                                // Flags match checkTimeRegularly: "1" running, "2" not yet
                                // started, "0" otherwise. Only a running trip starts a location
                                // request here, guarded by gathering.
                                if (compareTimeResult == 1) {
                                    toast += "seferDevamEdiyor, checkGathering - ";

                                    mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                                    mPrefsEditor.putString("openNotDetail", "1").commit();
                                    if (!gathering) {
                                        startGettingCoordinates();
                                        toast += "gathering = false, startGettingCoordinates - ";
                                        gathering = true;
                                    }
                                } else if (compareTimeResult == 2) {
                                    toast += "sefereDahaVar, beklemede - ";

                                    mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                                    mPrefsEditor.putString("openNotDetail", "1").commit();
                                } else {
                                    mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                                    mPrefsEditor.putString("openNotDetail", "0").commit();

                                    toast += "seferSonaErmis, onDestroy - ";
                                }
                                Log.d("puppet", toast);


                                // Does nothing until sevenSecs is set; after that it refreshes the
                                // weather or only the location.
                                permissionGranted();

                                konumLayout.setVisibility(View.VISIBLE);
                                konumLayoutBulanik.setVisibility(View.GONE);
                                havaLayout.setVisibility(View.VISIBLE);
                                havaLayoutBulanik.setVisibility(View.GONE);



                                if (mService != null) try {
                                    Message msg = Message.obtain(null, 4);
                                    msg.replyTo = mMessenger;
                                    mService.send(msg);
                                    Message msgbind = Message.obtain(null, CoordinateService.MSG_SET_VALUE, hashCode(), 0);

                                    mService.send(msgbind);

                                } catch (RemoteException e) {

                                }


                            } else {
                                // Switching on with no provider enabled keeps the flag on and
                                // opens settings, so returning with a provider enabled turns the
                                // panels on through onWindowFocusChanged.
                                konumOzelligi = true;

                                mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            }
                        }
                    }
                });
            }

            // Tapping either blurred panel scrolls to the bottom of the page. Posting the scroll
            // lets it run after the current layout pass.
            konumLayoutBulanik.setOnClickListener(new View.OnClickListener() { //Konum özelliği kapanınca çalışan komut
                @Override
                public void onClick(View v) {
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            });
            havaLayoutBulanik.setOnClickListener(new View.OnClickListener() { //Konum özelliği kapanınca çalışan komut
                @Override
                public void onClick(View v) {
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            });
            // Unbinding before finishing releases the service connection while the activity is
            // still alive.
            devamButton.setOnClickListener(new View.OnClickListener() { //Sonraki ekrana geçer
                @Override
                public void onClick(View v) {
                    doUnbindService();
                    Intent intent = new Intent(NotificationDetail.this,Ara.class);
                    startActivity(intent);
                    finish();
                }


            });

            sikayetButton.setOnClickListener(new View.OnClickListener() {  //Şikayet butonunun işleyişi
                @Override
                public void onClick(View v) {
                    // Toggles the form; opening it also jumps to the top of the page.
                    if (oneriSikayetLayout.getVisibility() == View.VISIBLE) {
                        oneriSikayetLayout.setVisibility(View.GONE);
                    } else {
                        oneriSikayetLayout.setVisibility(View.VISIBLE);
                        scrollView.scrollTo(0,0);
                    }

                }

            });

            // The complaint button hides when the page is scrolled to its end, which is when the
            // content's bottom equals the visible height plus the scroll offset. With 3000 px of
            // content, a 1200 px view and scrollY 1800, the two are equal and the button hides.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                public  void  onScrollChanged() {

                    // getChildAt(0) assumes the scroll view has one child, as a ScrollView allows
                    // only one.
                    if (scrollView != null) {

                        View view = scrollView.getChildAt(0);

                        if (view.getBottom() == (scrollView.getHeight() + scrollView.getScrollY())) {

                            sikayetButton.setVisibility(View.GONE);
                        } else {

                            sikayetButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });


        guzergahText.setText(Html.fromHtml("KAYSERİ&#160;--->&#160;KIRŞEHİR&#160;--->&#160;<b>KIRIKKALE</b>&#160;--->&#160;ANKARA&#160;--->&#160;BOLU&#160;--->&#160;DÜZCE&#160;--->&#160;SAKARYA&#160;--->&#160;KOCAELİ&#160;--->&#160;İSTANBUL"));
        // Selecting the TextView is what lets a marquee-ellipsized TextView start scrolling.
        guzergahText.setSelected(true);
        // 5 h 0 min shows "~5 saat", 0 h 45 min shows "~45 dk", and 2 h 15 min shows "~2 sa 15
        // dk".
        if (seferSuresiMin == 0) {
            seferSuresiTV.setText("~" + seferSuresiHour + " saat");
        } else if (seferSuresiHour == 0) {
            seferSuresiTV.setText("~" + seferSuresiMin + " dk");
        } else {
            seferSuresiTV.setText("~" + seferSuresiHour + " sa " + seferSuresiMin + " dk");
        }
        kalkisYeriTV.setText(kalkisYeri + " - " + varisYeri);
        hareketSaatiTV.setText(kalkisSaatiFormatted);

        // If formatVarisSaati could not parse the arrival, both strings are still null and the
        // views show empty text.
        varisSaatiTV.setText(varisZamaniGun);
        varisSaatiTV2.setText(varisZamaniHour);
        havaDurumuKalkis.setText(kalkisYeri);
        havaDurumuVaris.setText(varisYeri);

        biletNoTV.setText(biletSeriNo);
        koltukNoTV.setText(koltukNo);
        peronNoTV.setText(peronNo);


        ImageView imageBanner = (ImageView) findViewById(R.id.imageBanner);
        // The banner URL is the FirmaLogoURL resource, then the FirmaNo resource, then "b2.jpg";
        // Picasso loads it asynchronously into the view.
        Picasso.with(this)
                .load(getResources().getString(R.string.FirmaLogoURL) + getResources().getString(R.string.FirmaNo) + "b2.jpg")
                .into(imageBanner);

        // Runs the first-load scroll animation, and only while firstLoad is still "1".
        myHandler();
        }



    /**
     * Runs only after sevenSecs. It refreshes weather on first open, when no update time is
     * stored, when the stored time is over 30 minutes old, or when the location temperature is
     * empty; otherwise it only fetches a fresh position. With the last update at 10:00:00 and now
     * 10:31:00, compareTime(10:00, 10:31, 10:30) returns 0 and triggers a refresh, while at 10:20
     * it returns 1 and falls through.
     */
    public void permissionGranted() {
        if (sevenSecs) {
            if (ilkAcilis) {
                havaGuncelle();
            } else if (mSharedPrefs.getString("havaGuncelleme", "").equals("")) { //Hava durumu daha önce güncellenmemişse
                havaGuncelle();
            } else if (compareTime(mSharedPrefs.getString("havaGuncelleme", ""), //havayı güncelleyecek kısım
                    getCurrentDateTime(),
                    addTime(mSharedPrefs.getString("havaGuncelleme", ""), 0, 30)) == 0) {
                havaGuncelle();
            } else if (havaDereceKonum.getText().equals("")) {
                havaGuncelle();
            } else {
                startGettingCoordinates();
            }
        }
    }

    private void checkTimeRegularly() {
        // The setting is read from preferences rather than konumOzelligi, so a value written by
        // the toggle or focus handling takes effect on the next tick.
        String konumSetting = mSharedPrefs.getString("konumOzelligiAcikMi", "1");

        // Same refresh conditions as permissionGranted, but without the sevenSecs gate and the
        // empty-temperature case.
        if (ilkAcilis) {
            havaGuncelle();
            Log.d("puppet", "HAVA DURUMU TEST SONUCU : a");
        } else if (mSharedPrefs.getString("havaGuncelleme", "").equals("")) { //Hava durumu daha önce güncellenmemişse
            havaGuncelle();
            Log.d("puppet","HAVA DURUMU TEST SONUCU : b");

        } else if (compareTime(mSharedPrefs.getString("havaGuncelleme", ""), //havayı güncelleyecek kısım
                getCurrentDateTime(),
                addTime(mSharedPrefs.getString("havaGuncelleme", ""), 0, 30)) == 0) {
            havaGuncelle();
            Log.d("puppet","HAVA DURUMU TEST SONUCU : c");
        }

        // Trip end is departure plus duration; compareTimeResult is stored for the toggle, focus
        // and resume handlers to read.
        compareTimeResult = compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferSuresiHour, seferSuresiMinArtirilmis));


        String toastString;

        // With location on, a running trip also starts a location request unless one is
        // outstanding.
        if (konumSetting.equals("1")) {
            toastString = "checkTimeRegularly - ";
            toastString += "konumOzelligiAcikMi = 1 - ";
            if (compareTimeResult == 1) {
                toastString += "seferDevamEdiyor, checkGathering - ";

                mPrefsEditor.putString("seferDevamEdiyor","1").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();

                if (!gathering) {
                    // ID 2 means the fix only updates the map and no coordinate weather is
                    // fetched.
                    locationRequestID = 2;
                    startGettingCoordinates();
                    toastString += "gathering = false, startGettingCoordinates - ";
                    gathering = true;
                }
            } else if (compareTimeResult == 2) {
                toastString += "sefereDahaVar, beklemede - ";

                mPrefsEditor.putString("seferDevamEdiyor","2").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();
            } else {
                // Any result other than 1 or 2 counts as ended, including 3 from a parse failure
                // or from now equalling the arrival exactly; flags go to "0" and the service is
                // unbound.
                mPrefsEditor.putString("seferDevamEdiyor","0").commit();
                mPrefsEditor.putString("openNotDetail", "0").commit();

                toastString += "seferSonaErmis, onDestroy - ";

                doUnbindService();
            }
        } else {
            toastString = "checkTimeRegularly - ";
            toastString += "konumOzelligiAcikMi = 0 - ";
            if (compareTimeResult == 1) {
                toastString += "seferDevamEdiyor - ";
                mPrefsEditor.putString("seferDevamEdiyor","1").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();

            } else if (compareTimeResult == 2) {
                toastString += "sefereDahaVar, beklemede - ";

                mPrefsEditor.putString("seferDevamEdiyor","2").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();

            } else {
                mPrefsEditor.putString("seferDevamEdiyor","0").commit();
                mPrefsEditor.putString("openNotDetail", "0").commit();
                toastString += "seferSonaErmis, onDestroy - ";

                doUnbindService();
            }
        }

        // Updates the remaining-time text from the result just computed.
        kalanSureHesapla(kalkisSaati,seferSuresiHour,seferSuresiMin, compareTimeResult);

        Log.d("puppet", "compareTimeResult: " + compareTimeResult);

        // Reposts itself every 300000 ms, which is five minutes; onDestroy stops the loop by
        // clearing checkTimeHandler.
        checkTimeHandler.postDelayed(new Runnable() {
            public void run() {
                checkTimeRegularly();
            }
        }, 300000);

        Log.d("puppet", toastString);
    }

    /**
     * Each call discards any previous client and builds a new one for LocationServices. The
     * outcome arrives in onConnected or onConnectionFailed.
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

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        if (!mGoogleApiClient.isConnected())
            mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {

        Log.d("puppet", "on connected running");

        // isConnected can only be false here if the client dropped again, in which case it
        // reconnects and waits for the next onConnected.
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        } else {
            // A cached last location moves the map at once; updates are requested in both cases,
            // and the first one ends the cycle in onLocationChanged.
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLocation == null) {
                startLocationUpdates();
            }
            if (mLocation != null) {
                double latitude = mLocation.getLatitude();
                double longitude = mLocation.getLongitude();

                moveMap(latitude,longitude);

                startLocationUpdates();
                Log.d("puppet", "starting location updates");
            }


        }
    }

    /**
     * Requests high-accuracy fixes every 5000 ms, the fastest rate also 5000 ms, with this
     * activity as listener.
     */
    protected void startLocationUpdates() {
        Log.d("puppet", "startLocationUpdates running");
        // Create the location request
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(5000)
                .setFastestInterval(5000);
        // Request location updates
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d("puppet", "onConnectionSuspended running");
        // A suspended connection is reconnected, and onConnected runs again once it is back.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

        Log.d("puppet", "connection failed");

    }

    /**
     * Stores the fix, disconnects the client so this request ends after one reading, formats
     * coordinates as "lat lon" (for example "39.9 32.8"), and moves the map. Only ID 1, set by
     * havaGuncelle, also sends a coordinate weather search and stamps havaGuncelleme. Resetting
     * the ID and gathering lets the next trip check start a new request.
     */
    @Override
    public void onLocationChanged(Location location) {

        Log.d("puppet", "onLocationChanged");
        latitude = location.getLatitude();
        longitude = location.getLongitude();

        mGoogleApiClient.disconnect();

        coordinates = latitude + " " + longitude;
        moveMap(latitude,longitude);
        Log.d("puppet", "coords: " + coordinates);

        if (locationRequestID == 1) {
            havaDurumuAl.weatherLocation = 2;
            havaDurumuAl.searchByCoords(latitude, longitude);//bulduğumuz konum değerlerini api ye gönderip
            mPrefsEditor.putString("havaGuncelleme", getCurrentDateTime()).commit();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // A second disconnect 2000 ms later, after the coordinate weather search has
                    // been sent.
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
     * Fetches departure-city weather by name and stamps the update time. Five seconds later, if
     * location is on, it requests a fix with ID 1 so weather for the current position follows, and
     * clears ilkAcilis. With location off ilkAcilis stays true, so each later checkTimeRegularly
     * or permissionGranted call refreshes the departure weather again.
     */
    private void havaGuncelle() {
        Handler handler = new Handler();
         {
                havaDurumuAl.weatherLocation = 1;
                havaDurumuAl.searchByPlaceName(kalkisYeri);
                mPrefsEditor.putString("havaGuncelleme", getCurrentDateTime()).commit();
                Handler handler0 = new Handler();
                 handler0.postDelayed(new Runnable() {
                     public void run() {
                         if (mSharedPrefs.getString("konumOzelligiAcikMi", "1").equals("1")) {
                             locationRequestID = 1;
                             startGettingCoordinates();
                             ilkAcilis = false;
                         }
                     }
                 }, 5000);
            }
         }



    /**
     * Runs on every focus gain and loss, including the return from the settings screen or an alert
     * activity. It resyncs the toggle label, the stored setting, the panels and the service with
     * whether the feature is on and a provider is enabled.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        Log.d("puppet", "onWindowFocusChanged");

        if (allOK) {

            // Both must hold: the user wants location and the system has GPS or network enabled;
            // otherwise everything is shown and stored as off.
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
                        Message msgbind = Message.obtain(null, CoordinateService.MSG_SET_VALUE, hashCode(), 0);

                        mService.send(msgbind);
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
                        Message msgbind = Message.obtain(null, CoordinateService.MSG_SET_VALUE, hashCode(), 0);

                        mService.send(msgbind);

                    }
                } catch (RemoteException e) {

                }
            }
            // An ended trip leaves nothing for the service to do, so it is unbound.
            if (compareTimeResult == 0) {
                doUnbindService();
            }
            Log.d("puppet", "onWindowFocus Call");
        }
    }




    @Override
    protected void onPause() {
        // Unbinding here and rebinding in onResume keeps the service bound only while the screen
        // is in the foreground.
        doUnbindService();
            Log.d("puppet", "onPause Call");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding happens only when setup ran, the trip has not ended and no binding is held.
        if (allOK && compareTimeResult != 0 && !mIsBound) {
            doBindService();
        }
    }

    /**
     * Returns true when either the GPS or the network provider is enabled.
     */
    private boolean checkLocationProviders() {
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return true;
        }
        return false;
    }

    /**
     * Parses the arrival and formats a day line with pattern "dd MMMM yyyy EEEE" (month and
     * weekday names in the default locale) and a time line such as "~04:15". If parsing fails, for
     * example on "hata" from addTime, both fields keep their old values.
     */
    private void formatVarisSaati(String varisSaati) { //Varış saatini formatlayan komut (ekranda yazan halini yapıyor)
        Log.d("puppet","3");
        try {
            Date date = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse(varisSaati);
            SimpleDateFormat format1 = new SimpleDateFormat("dd MMMM yyyy EEEE");
            SimpleDateFormat format2 = new SimpleDateFormat("~HH:mm");
            varisZamaniGun = format1.format(date);
            varisZamaniHour = format2.format(date);
        } catch (Exception e) {
            Log.d("puppet", "formatVarisSaati result: hata");
        }


    }

    /**
     * Parses inTime, adds the hours and minutes through Calendar so the day rolls over (22:45:00
     * plus 5 h 30 min gives 04:15:00 the next day), and formats the result in the same pattern. An
     * unparsable input returns "hata".
     */
    public String addTime(String inTime, int hour, int minute) { //verilen zamana saat ve dakika ekleyen komut
        Log.d("puppet","4");
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date date = dateFormat.parse(inTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.HOUR, hour);
            calendar.add(Calendar.MINUTE, minute);
            Date newTime = calendar.getTime();
            Log.d("puppet","addTime result: " +dateFormat.format(newTime));
            return dateFormat.format(newTime);
        }
        catch (Exception e) {
            Log.d("puppet","addTime result: hata");
            return "hata";
        }
    }

    /**
     * Uses the same pattern as addTime and compareTime, so its output can be parsed back by them.
     */
    public String getCurrentDateTime() { //şimdiki zamanı veren komut
        Log.d("puppet","5");
        try {
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            return dateFormat.format(date);
        } catch (Exception e) {
            Log.d("puppet", "getCurrentDateTime result: hata");
            return "hata";
        }
    }

    /**
     * Only result 1 computes a value; a result of 3 leaves the text unchanged.
     */
    public void kalanSureHesapla(String inTime, int hour, int minute,int compareResult) { //kalan süreyi hesaplayan komut
        Log.d("puppet","6");
        switch (compareResult) {
            case 1 :
                //sefer devam ediyor
                try {
                    String dateNow = getCurrentDateTime();
                    Date date = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse(inTime);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                    String dateStr = dateFormat.format(date);
                    Date date2 = dateFormat.parse(dateStr);
                    // Elapsed time since departure in milliseconds, taken from the current time
                    // string, so it has whole-second precision.
                    long diff = dateFormat.parse(dateNow).getTime() - date2.getTime();

                    long diffMinutes = diff / (60 * 1000);
                    long diffHours = diffMinutes / 60;
                    // With a 5 h 30 min trip and 100 minutes elapsed, kalanDk is 330 − 100 = 230
                    // and kalanSaat is 3, shown as "~3 sa 50 dk".
                    long kalanDk = hour * 60 + minute - diffMinutes;
                    long kalanSaat = kalanDk / 60;
                    String kalanSure;

                    // Integer division gives kalanSaat 0 for anything under 60 minutes and also
                    // for small negatives (−5 / 60 is 0), so kalanDk decides between the minute
                    // text and "Sefer tamamlanmak üzere".
                    if (kalanSaat <= 0) { //kalan süre 1 saatten az ise
                        if (kalanDk <= 0) {
                            kalanSure = "Sefer tamamlanmak üzere";
                        } else {
                            kalanSure = "~" + String.valueOf(kalanDk - 60 * kalanSaat) + " dk";
                            // While time remains, the coordinate service is started again if it is
                            // not running.
                            if (!isMyServiceRunning(CoordinateService.class)) {
                                startService(new Intent(this, CoordinateService.class));
                            }
                        }
                    } else {
                        kalanSure = "~" + String.valueOf(kalanSaat) + " sa " + String.valueOf(kalanDk - 60 * kalanSaat) + " dk";
                        if (!isMyServiceRunning(CoordinateService.class)) {
                            startService(new Intent(this, CoordinateService.class));
                        }
                    }

                    Log.d("puppet", "kalanDk: " + kalanDk + " kalanSaat " + kalanSaat + " kalanSure " + kalanSure);
                    kalanSureTV.setText(kalanSure);
                } catch (Exception e) {
                    Log.d("puppet", "kalanSureHesapla result: hata");
                }
                break;
            case 2 :
                //sefere biraz var
                kalanSureTV.setText("Sefer henüz başlamadı");
                break;
            case 0 :
                //sefer bitti
                kalanSureTV.setText("Sefer tamamlanmak üzere");
        }
    }

    /**
     * Walks the running services and matches them by fully qualified class name.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        Log.d("puppet","7");
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the alert activity on top without finishing this one, so focus returns here when it
     * closes and onWindowFocusChanged runs.
     */
    private void CreateAlertDialog(String baslik, String mesaj) {
        Log.d("puppet","8");
        Intent intent = new Intent(NotificationDetail.this,AlertDialogActivity.class);
        intent.putExtra("hataBaslik", baslik);
        intent.putExtra("hataMesaj", mesaj);
        startActivity(intent);
    }

    private void myHandler() {
        // Only while firstLoad is "1": the page first jumps to the bottom, then after 750 ms
        // scrolls back up.
        if (mSharedPrefs.getString("firstLoad","1").equals("1")) { // Sayfa açılışında gözüken scroll oynama efekti
            Log.d("puppet","9");
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);

                }
            });
            Handler hndl = new Handler();

            hndl.postDelayed(new Runnable() {
                public void run() {
                    // The 4000 ms timer ticks every 10 ms, about 400 ticks of 10 px each, so up to
                    // roughly 4000 px upward. onFinish stores firstLoad "0" so the effect does not
                    // run again.
                    final CountDownTimer nextAdTimer = new CountDownTimer(4000, 10) {
                        public void onTick(long millisUntilFinished) {
                            scrollView.smoothScrollBy(0, -10);
                        }

                        public void onFinish() {
                            firstTop = true;
                            mPrefsEditor.putString("firstLoad", "0").apply();
                        }
                    };
                    nextAdTimer.start();
                }
            }, 750);
        }
    }

    /**
     * Returns 1 when start ≤ now < end, 2 when now is before start, 0 when now is after end, and 3
     * when now equals end exactly or any string fails to parse. For a trip from 22:45 to 04:15 the
     * next day, 23:00 gives 1, 22:00 gives 2 and 05:00 gives 0.
     */
    private int compareTime(String kalkisSaati,String nowS, String varisS) { //An ve varış saati arası karşılaştıran komut

        try {
            Log.d("puppet","compareTime running");
            Log.d("puppetDate", "kalkisSaati: " + kalkisSaati);
            Date first = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse(kalkisSaati);
            Date second = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse(varisS);
            Date now = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse(nowS);
            if (first.compareTo(now) <= 0 && now.compareTo(second) < 0) {  //sefer devam ediyor
                Log.d("puppet","sefer devam ediyor");
                return 1;
            }
            else if (first.compareTo(now) > 0){  //sefere daha çıkmamış
                Log.d("puppet","sefer başlamadı");
                return 2;
            }
            else if (now.compareTo(second) > 0) { //sefer bitmiş
                Log.d("puppet","sefer sona erdi");
                return 0;
            }
            else {
                return 3;
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            Log.d("puppet","compareTime result: hata : " + e.toString());
        }
        return 3;
    }

    private void getHourAndMinFromSeferSuresi(String seferSure) { //seferin saat ve dakikasını bulan komut
        Log.d("puppet","10");
        // Uses the last eight characters as HH:mm:ss. A shorter string, or non-digits in those
        // positions, throws here without being caught.
        String saatMin = seferSure.substring(seferSure.length() - 8);
        seferSuresiHour = Integer.parseInt(saatMin.substring(0 , 2));
        seferSuresiMin = Integer.parseInt(saatMin.substring(3 , 5));
        seferSuresiMinArtirilmis = seferSuresiMin;
    }

    private void getHourAndMinFromKalkisSaati(String kalkis) { //kalkış saatini düzenlemek için kullanılıyor
        Log.d("puppet","11");
        String saatMin = kalkis.substring(kalkis.length() - 8);
        // "… 22:45:00" becomes "22:45" for the departure-time view.
        kalkisSaatiFormatted = saatMin.substring(0 , 2) + ":" + saatMin.substring(3 , 5);
    }

    @Override
    protected void onStop() {
        // After onPause has already unbound, mIsBound is false and this call does nothing.
        doUnbindService();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removing every pending callback stops the five-minute trip check from running on a
        // destroyed activity.
        checkTimeHandler.removeCallbacksAndMessages(null);
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    public boolean isConn(){
        Log.d("puppet","12");
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        return connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnected();
    }



    /**
     * On connection the binder is wrapped in a Messenger, this activity registers with replyTo
     * set, and MSG_SET_VALUE is sent. onServiceDisconnected runs only when the service is lost
     * unexpectedly, not after unbindService.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {

            mService = new Messenger(service);

            try {
                Message msg = Message.obtain(null,
                        CoordinateService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);
                Message msgbind = Message.obtain(null, CoordinateService.MSG_SET_VALUE, hashCode(), 0);
                mService.send(msgbind);

            } catch (RemoteException e) {
            }

        }

        public void onServiceDisconnected(ComponentName className) {

            mService = null;
        }
    };

    /**
     * mIsBound is set as soon as the bind is requested, before onServiceConnected, so an early
     * doUnbindService still unbinds even though mService may not exist yet.
     */
    void doBindService() {

        bindService(new Intent(this, CoordinateService.class), mConnection, BIND_AUTO_CREATE);
        mIsBound = true;
    }

    void doUnbindService() {
        // Unregisters with the service first, if a Messenger exists, then unbinds; a
        // RemoteException is ignored so the unbind still happens.
        if (mIsBound) {

            if (mService != null) {
                try {
                    Message msg = Message.obtain(null,
                            CoordinateService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                }
            }

            if (mConnection != null) {
                unbindService(mConnection);
                mIsBound = false;
            }
        }
    }

    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // MSG_SET_VALUE replies are received and ignored; anything else goes to the default
            // Handler handling.
            switch (msg.what) {
                case CoordinateService.MSG_SET_VALUE:
                    break;
                default:
                super.handleMessage(msg);
            }
        }

    }

    /**
     * Parses the XML reply into a DOM and, for each Versiyon element, stores the text of its first
     * firmaintmail child under mailP, so with several elements the last one wins. Malformed XML or
     * a missing child, which gives null and then a NullPointerException in the helper, is only
     * logged; values committed for earlier elements remain.
     */
    private void populateList(String xml) {

        try {

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = factory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            Document doc = db.parse(is);

            NodeList nodes = doc.getElementsByTagName("Versiyon");

            // okunan versiyonun içindeki ilgili değeri atamak
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                NodeList firmaMailNodes = e.getElementsByTagName("firmaintmail");
                Element firmaMailNodeElement = (Element) firmaMailNodes.item(0);
                mailP = getCharacterDataFromElement(firmaMailNodeElement);
                mPrefsEditor.putString("mailP",mailP).commit();
                Log.d("puppet", " mailP alındı");
            }


        } catch (Exception e) {
            Log.d("puppet", " catch " + e.toString());
        }
    }

    /**
     * Returns the text of the element's first child, or "?" when that child is not character data,
     * for example an empty element. A null element throws.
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
