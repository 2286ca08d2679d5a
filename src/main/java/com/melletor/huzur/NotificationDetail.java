/*
 * Shows the bus trip stored in shared preferences: times, remaining time, ticket data, weather,
 * the device position on a map, and a form that mails a suggestion or complaint. onCreate checks
 * the network and the stored trip, then initializeViews wires the UI and starts
 * checkTimeRegularly. Every five minutes, checkTimeRegularly classifies the trip with compareTime,
 * writes trip flags to preferences and refreshes the remaining time. Each location request builds
 * a new GoogleApiClient, which onLocationChanged disconnects. Weather comes through HavaDurumuAl
 * by place name and later by coordinates, and CoordinateService is bound and messaged through
 * Messengers.
 */
package com.melletor.huzur;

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
import java.text.DateFormat;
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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import com.melletor.csr.PostDataVersion;
import com.melletor.csr.SendMailTask;
import com.melletor.csr.CoordinateService;

/**
 * Serves as its own API connection, location and map-ready callback, so startGettingCoordinates
 * and getMapAsync pass this. The fields spread through the class are the state shared by the
 * listeners, delayed runnables and lifecycle methods.
 */
public class NotificationDetail extends FragmentActivity  implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener,OnMapReadyCallback {
    private LocationRequest mLocationRequest;
    /**
     * Replaced on each startGettingCoordinates call and null before the first one, hence the null
     * checks before each disconnect.
     */
    private GoogleApiClient mGoogleApiClient;
    private Location mLocation;
    GoogleMap mMap;
    ScrollView scrollView;
    /**
     * Index 0 of each topic list is a placeholder. The send handler indexes these arrays with the
     * topic spinner's position, so their order must match the adapters built from them.
     */
    private String[] oneriSpinnerList = {"Seçiniz", "Mobil Uygulama", "Otobüsler", "Personel", "Hizmet Kalitesi", "Bilet Alımı"};
    private String[] sikayetSpinnerList = {"Seçiniz", "Otobüsler", "Hizmet Kalitesi", "Otobüs Personeli", "Bilet Satış Personeli"};
    /**
     * Positions 1 and 2 decide which topic list the second spinner shows and which mail branch the
     * send button takes.
     */
    private String[] tipSpinnerList = {"Seçiniz", "Öneri", "Şikayet"};
    /**
     * Single placeholder entry the topic spinner shows until a message type is chosen.
     */
    private String[] tipSecilmediSpinnerList = {"Başlık Seçiniz"};
    private LocationManager locationManager;
    /**
     * True while a location request started by the trip checks is pending. onLocationChanged and
     * switching location off reset it, so the checks do not start overlapping requests.
     */
    private boolean gathering;
    /**
     * Last compareTime result: 1 trip running, 2 not started, 0 ended, 3 otherwise.
     * checkTimeRegularly sets it; the switch, focus and resume handlers read it.
     */
    private int compareTimeResult;
    private String kalkisTarihiFormatted;
    public String coordinates;
    private double latitude;
    private double longitude;
    /**
     * havaGuncelle sets this to 1 so the next position also fetches weather by coordinates. Other
     * values (2 from checkTimeRegularly, 0 after an update) only move the map.
     */
    private int locationRequestID;
    /**
     * Trip length split by getHourAndMinFromSeferSuresi. The third field is set equal to the
     * minutes and is used for the end bound in checkTimeRegularly.
     */
    private int seferSuresiHour;
    private int seferSuresiMin;
    private int seferSuresiMinArtirilmis;
    /**
     * Becomes true 7000 ms after onCreate; until then permissionGranted does nothing.
     */
    public boolean sevenSecs = false;
    /**
     * Held in a final field so onDestroy can remove the five-minute checkTimeRegularly loop that
     * runs on it.
     */
    private final Handler timeHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        // With no active network, the error activity is shown and the screen finishes before
        // preferences or views are touched. allOK therefore stays false, and the focus and resume
        // handlers do nothing.
        if (!isConn()) {
            Intent errorAlert = new Intent(NotificationDetail.this, AlertDialogActivity.class);
            errorAlert.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
            errorAlert.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
            startActivity(errorAlert);
            finish();
        } else {
            Log.d("puppet","notDetail onCreate");
            // Preferences file named after the package. It holds the trip, the user's details, the
            // weather timestamp and the state flags used throughout.
            mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();
            mPrefsEditor.commit();

            kalkisSaati = mSharedPrefs.getString("kalkisSaati", "");
            kalkisYeri = mSharedPrefs.getString("kalkisYeri", "");
            varisYeri = mSharedPrefs.getString("varisYeri", "");
            seferSuresi = mSharedPrefs.getString("seferSuresi", "");
            peronNo = mSharedPrefs.getString("peronNo", "");
            biletSeriNo = mSharedPrefs.getString("biletSeriNo", "");
            koltukNo = mSharedPrefs.getString("koltukNo", "");
            // A missing flag counts as on, since the default is "1"; any stored value other than
            // "1" means off.
            konumOzelligi = mSharedPrefs.getString("konumOzelligiAcikMi", "1").equals("1");
            Log.d("puppet", "kalkisSaati " + kalkisSaati);
            Log.d("puppet", "kalkisYeri " + kalkisYeri);
            Log.d("puppet", "varisYeri " + varisYeri);
            Log.d("puppet", "seferSuresi " + seferSuresi);
            Log.d("puppet", "konumOzelligi " + konumOzelligi);
            // All four values must be non-empty. Departure time and duration are cut and parsed
            // later, so an empty string would fail there.
            if (!kalkisSaati.equals("") && !kalkisYeri.equals("") && !varisYeri.equals("") && !seferSuresi.equals("")) {
                PostDataVersion ptVer = new PostDataVersion();
                String versiyonXml;
                // The returned XML is used at once. An empty string skips parsing and leaves any
                // previously stored mail value in place.
                versiyonXml = ptVer.postdata("https://eticket.example/FirmaBildirim/webservice1.asmx", getResources().getString(R.string.FirmaNo));
                Log.d("puppet", "ptVer Veri: " + versiyonXml);
                if (!versiyonXml.equals(""))
                    populateList(versiyonXml);

                Handler controlHandler = new Handler();
                // Opens the seven-second gate for permissionGranted, so focus changes right after
                // start do not trigger weather or location work.
                controlHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sevenSecs = true;
                    }
                }, 7000);


                // Read after populateList has committed a fresh value, so a new fetch is picked up
                // here. This string becomes the second argument of every SendMailTask.
                spinnerKaynak = mSharedPrefs.getString("mailP","");
                initializeViews();
            } else {
                Log.d("puppet", "1");
                Intent i = new Intent(NotificationDetail.this, AlertDialogActivity.class);
                i.putExtra("hataBaslik", "SEFER BULUNAMADI");
                i.putExtra("hataMesaj", "Bu menü sadece seyahatiniz esnasında aktif olmaktadır.");
                // Clears the trip state flags so the stored preferences no longer report a trip
                // before the alert opens.
                mPrefsEditor.putString("seferYakin", "0").commit();
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                mPrefsEditor.putString("openNotDetail", "0").commit();
                startActivity(i);
                finish();
            }
        }
    }

    private void initializeViews() {
        // allOK tells onWindowFocusChanged and onResume that the views exist. ilkAcilis makes the
        // first weather check refresh unconditionally.
        allOK = true;
        ilkAcilis = true;
        sikayetEdCount = 0;
        oneriEdCount = 0;
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Must exist before checkTimeRegularly, whose first run calls havaGuncelle.
        havaDurumuAl = new HavaDurumuAl(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady arrives later with the map. Until then mMap is null, and moveMap only updates
        // the city label.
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
        oneriSikayetSpinner = (android.widget.Spinner) findViewById(R.id.oneriSikayetSpinner);
        konuSpinner = (android.widget.Spinner) findViewById(R.id.oneriSpinner2);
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


        // Order matters here. The duration fields must be filled before addTime and
        // checkTimeRegularly use them, and checkTimeRegularly sets the compareTimeResult tested
        // below.
        getHourAndMinFromSeferSuresi(seferSuresi);
        getHourAndMinFromKalkisSaati(kalkisSaati);
        addTime(kalkisSaati, seferSuresiHour, seferSuresiMin);


        // Arrival is departure plus duration: 22:15:00 plus 3 h 50 min gives 02:05:00 on the next
        // day. If parsing fails, addTime returns "hata" and the arrival labels stay null.
        formatVarisSaati(addTime(kalkisSaati, seferSuresiHour, seferSuresiMin));
        // First run of the repeating loop; this also gives compareTimeResult its first value.
        checkTimeRegularly();
        String telNo = mSharedPrefs.getString("telNo", "");
        String adSoyad = mSharedPrefs.getString("adSoyad", "");
        String email = mSharedPrefs.getString("Email", "");

        // The last space splits first and last name: "a b c" gives first name "a b" and last name
        // "c". A single word goes entirely to the first-name field.
        List<String> isimSoyisimList = Arrays.asList(adSoyad.split(" "));
        if (isimSoyisimList.size() > 1) {
            isim_et.setText(adSoyad.substring(0, adSoyad.lastIndexOf(' ')));
            soyisim_et.setText(isimSoyisimList.get(isimSoyisimList.size() - 1).toString());
        } else {
            isim_et.setText(adSoyad);
        }

        telefon_et.setText(telNo);
        mail_et.setText(email);

        // An ended trip closes the screen without starting or binding the service.
        if (compareTimeResult == 0) {
            mPrefsEditor.putString("openNotDetail", "0").commit();
            Intent i = new Intent(NotificationDetail.this, AlertDialogActivity.class);
            i.putExtra("hataBaslik", "SEFER BULUNAMADI");
            i.putExtra("hataMesaj", "Bu menü sadece seyahatiniz esnasında aktif olmaktadır.");
            startActivity(i);
            finish();
        } else {
            // The service is both started and bound, so releasing the binding in doUnbindService
            // does not by itself stop a started service.
            startService(new Intent(NotificationDetail.this, CoordinateService.class));
            doBindService();

            gonderButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // Position 0 of the type spinner is the placeholder, so nothing is sent until
                    // a type is chosen.
                    if (oneriSikayetSpinner.getSelectedItemPosition() == 0) {
                        CreateAlertDialog("BAŞLIK SEÇİMİ", "Lütfen mesajınızın başlığını seçiniz.");
                    } else {
                        if (oneriSikayetSpinner.getSelectedItemPosition() == 1) {
                            if (konuSpinner.getSelectedItemPosition() == 0) {
                                CreateAlertDialog("KONU SEÇİMİ", "Lütfen mesajınızın konusunu seçiniz.");
                            } else {
                                // oneriEdCount is the text length kept by the watcher below, so
                                // the message must have at least 10 characters.
                                if (oneriEdCount > 9) {
                                    final ProgressDialog ringProgressDialog = new ProgressDialog(NotificationDetail.this, ProgressDialog.THEME_HOLO_DARK);
                                    ringProgressDialog.setMessage("Öneri İletiniz Gönderiliyor...");
                                    ringProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    ringProgressDialog.setCanceledOnTouchOutside(false);
                                    ringProgressDialog.show();
                                    Handler ptHandler = new Handler();
                                    // Delayed 500 ms so the progress dialog is drawn before the
                                    // sending work runs on the main thread. The dialog is
                                    // dismissed right after execute returns.
                                    ptHandler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            Log.i("SendMailActivity", "Send Button Clicked.");
                                            // The topic label comes from the suggestion list at
                                            // the topic spinner's position. This works because the
                                            // type listener gave the topic spinner the adapter
                                            // over this same array.
                                            String subject = getResources().getString(R.string.app_name) + " - Öneri - " + oneriSpinnerList[konuSpinner.getSelectedItemPosition()] + " - Android";
                                            String adSoyad2 = isim_et.getText().toString() + " " + soyisim_et.getText().toString();
                                            String telNo2 = telefon_et.getText().toString();
                                            String email2 = mail_et.getText().toString();
                                            String fromEmail = otobusFirma;
                                            String fromKaynak = spinnerKaynak;
                                            // The recipient string is split on commas, and
                                            // whitespace around each comma is dropped.
                                            String toEmails = "destek1@firma.example,destek2@firma.example,destek3@firma.example," + getResources().getString(R.string.firmaMail);
                                            List<String> toEmailList = Arrays.asList(toEmails
                                                    .split("\\s*,\\s*"));
                                            Log.i("SendMailActivity", "To List: " + toEmailList);

                                            // Each ternary yields the field's current text either
                                            // way, since the stored value is picked only when it
                                            // equals that text. Route, trip time, seat and ticket
                                            // come from preferences.
                                            String lastMessage = "Ad Soyad : " + (adSoyad.equals(adSoyad2) ? adSoyad : adSoyad2) + ",\n Telefon : " +
                                                    (telNo.equals(telNo2) ? telNo : telNo2) + ",\n Email : " + (email.equals(email2) ? email : email2) + ",\n Kalkış Yeri : "
                                                    +
                                                    kalkisYeri + ",\n Varış Yeri : " + varisYeri + ",\n Sefer Tarihi : " + kalkisSaati + ",\n Koltuk No : "
                                                    + koltukNo + ",\n Bilet No : " + biletSeriNo + ",\n İleti : " + oneri_ed.getText().toString();

                                            String encodedMessageStr = null;
                                            try {
                                                // getBytes uses the platform default charset, and
                                                // decoding those bytes as ISO-8859-1 turns each byte
                                                // into one char. A character encoded as two bytes
                                                // therefore becomes two chars; if decoding throws,
                                                // the body passed on is null.
                                                byte[] encodedMesaj = lastMessage.getBytes();
                                                encodedMessageStr = new String(encodedMesaj, "ISO-8859-1");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }

                                            SendMailTask mail = new SendMailTask(NotificationDetail.this);
                                            // Argument order: sender, mail value from preferences,
                                            // recipient list, subject, body.
                                            mail.execute(fromEmail, fromKaynak, toEmailList, subject, encodedMessageStr);
                                            ringProgressDialog.dismiss();

                                            oneri_ed.setText("");
                                            // Resetting the type spinner to 0 also makes its
                                            // listener put the placeholder adapter back on the
                                            // topic spinner.
                                            oneriSikayetSpinner.setSelection(0);
                                            oneriSikayetLayout.setVisibility(View.GONE);
                                            CreateAlertDialog("TEŞEKKÜRLER", "Öneriniz tarafımıza iletilmiştir. \n \n Sizlere daha iyi hizmet sunabilmek adına düşünce" +
                                                    "lerinizi bizimle paylaştığınız için teşekkür ederiz.");
                                        }
                                    }, 500);
                                } else {
                                    CreateAlertDialog("HATA OLUŞTU", "Öneri mesajınız en az 10 karakter uzunluğunda olmalıdır.");
                                }
                            }
                        } else if (oneriSikayetSpinner.getSelectedItemPosition() == 2) {
                            // Same flow as the suggestion branch, but with the complaint topic
                            // list, complaint texts and one fewer fixed recipient.
                            if (konuSpinner.getSelectedItemPosition() == 0) {
                                CreateAlertDialog("KONU SEÇİMİ", "Lütfen mesajınızın konusunu seçiniz.");
                            } else {
                                if (oneriEdCount > 9) {
                                    final ProgressDialog ringProgressDialog = new ProgressDialog(NotificationDetail.this, ProgressDialog.THEME_HOLO_DARK);
                                    ringProgressDialog.setMessage("Şikayet İletiniz Gönderiliyor...");
                                    ringProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    ringProgressDialog.setCanceledOnTouchOutside(false);
                                    ringProgressDialog.show();
                                    Handler ptHandler = new Handler();
                                    ptHandler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            Log.i("SendMailActivity", "Send Button Clicked.");
                                            String subject = getResources().getString(R.string.app_name) + " - Şikayet - " + sikayetSpinnerList[konuSpinner.getSelectedItemPosition()] + " - Android";
                                            String adSoyad2 = isim_et.getText().toString() + " " + soyisim_et.getText().toString();
                                            String telNo2 = telefon_et.getText().toString();
                                            String email2 = mail_et.getText().toString();
                                            String fromEmail = otobusFirma;
                                            String fromKaynak = spinnerKaynak;
                                            String toEmails = "destek1@firma.example,destek3@firma.example," + getResources().getString(R.string.firmaMail);
                                            List<String> toEmailList = Arrays.asList(toEmails
                                                    .split("\\s*,\\s*"));
                                            Log.i("SendMailActivity", "To List: " + toEmailList);

                                            String lastMessage = "Ad Soyad : " + (adSoyad.equals(adSoyad2) ? adSoyad : adSoyad2) + ",\n Telefon : " +
                                                    (telNo.equals(telNo2) ? telNo : telNo2) + ",\n Email : " + (email.equals(email2) ? email : email2) + ",\n Kalkış Yeri : "
                                                    +
                                                    kalkisYeri + ",\n Varış Yeri : " + varisYeri + ",\n Sefer Tarihi : " + kalkisSaati + ",\n Koltuk No : "
                                                    + koltukNo + ",\n Bilet No : " + biletSeriNo + ",\n İleti : " + oneri_ed.getText().toString();

                                            String encodedMessageStr = null;
                                            try {
                                                byte[] encodedMesaj = lastMessage.getBytes();
                                                encodedMessageStr = new String(encodedMesaj, "ISO-8859-1");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }

                                            SendMailTask mail = new SendMailTask(NotificationDetail.this);
                                            mail.execute(fromEmail, fromKaynak, toEmailList, subject, encodedMessageStr);
                                            ringProgressDialog.dismiss();

                                            oneri_ed.setText("");
                                            oneriSikayetSpinner.setSelection(0);
                                            oneriSikayetLayout.setVisibility(View.GONE);
                                            CreateAlertDialog("TEŞEKKÜRLER", "Şikayetiniz tarafımıza iletilmiştir ve en kısa sürede incelenecektir. \n \n Sizlere daha" +
                                                    " iyi hizmet sunabilmek adına düşüncelerinizi bizimle paylaştığınız için teşekkür ederiz.");
                                        }
                                    }, 500);
                                } else {
                                    CreateAlertDialog("HATA OLUŞTU", "Şikayet mesajınız en az 10 karakter uzunluğunda olmalıdır.");
                                }
                            }
                        }
                    }
                }
            });

            ArrayAdapter<String> dataAdapterForOneri;
            final ArrayAdapter<String> dataAdapterForSikayet;
            ArrayAdapter<String> dataAdapterForTip;
            ArrayAdapter<String> dataAdapterForTipSecilmedi;

            // Each adapter wraps one array above, keeping spinner positions aligned with the
            // indexes used when a message is sent.
            dataAdapterForOneri = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, oneriSpinnerList);
            dataAdapterForSikayet = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sikayetSpinnerList);
            dataAdapterForTip = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tipSpinnerList);
            dataAdapterForTipSecilmedi = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tipSecilmediSpinnerList);

            dataAdapterForOneri.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dataAdapterForSikayet.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dataAdapterForTip.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dataAdapterForTipSecilmedi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            oneriSikayetSpinner.setAdapter(dataAdapterForTip);
            konuSpinner.setAdapter(dataAdapterForTipSecilmedi);

            // Swaps the topic list to match the chosen type; position 0 or anything else shows the
            // placeholder list.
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

            // Only onTextChanged matters: it keeps oneriEdCount equal to the current text length,
            // which the send handler checks.
            TextWatcher oneriEdDinleyici = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    oneriEdCount = s.length();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            oneri_ed.addTextChangedListener(oneriEdDinleyici);


            konumOzelliginiKapatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is the switch state. When it is on but no provider is enabled, it
                    // stays on and location settings open; onWindowFocusChanged re-evaluates when
                    // the user comes back.
                    if (konumOzelligi) {
                        if (!checkLocationProviders()) {
                            konumOzelligi = true;
                            mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        } else {
                            // Turning off stores "0", ends the current client connection and
                            // clears gathering so a later trip check can start a new request.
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

                            // A message with what 5 is sent when switching off and 4 when
                            // switching on. Inside this listener, this.hashCode() is the
                            // listener's own hash, and it travels as arg1 of MSG_SET_VALUE.
                            if (mService != null) try {
                                Message msg = Message.obtain(null, 5);
                                msg.replyTo = mMessenger;
                                mService.send(msg);
                                Message msG3 = Message.obtain(null,
                                        CoordinateService.MSG_SET_VALUE, this.hashCode(),
                                        0);
                                mService.send(msG3);
                            } catch (RemoteException e) {
                            }
                        }

                    } else {
                        // Turning on needs a network or GPS provider. Without one, the flag is
                        // still stored as on and settings open, so the focus handler can finish
                        // the switch.
                        if (checkLocationProviders()) {
                            konumOzelligi = true;
                            konumOzelliginiKapatButton.setText("Konum Özelliği: Açık");
                            mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                            konumButton.setBackgroundResource(R.drawable.konum_logo_acik);


                            // Same flag values as checkTimeRegularly: "1" running, "2" not
                            // started, "0" otherwise. A running trip with no pending request
                            // starts one.
                            String seferDurumu = "";
                            if (compareTimeResult == 1) {
                                seferDurumu = seferDurumu + "seferDevamEdiyor, checkGathering - ";
                                mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                                mPrefsEditor.putString("openNotDetail", "1").commit();
                                if (!gathering) {
                                    startGettingCoordinates();
                                    seferDurumu = seferDurumu + "gathering = false, startGettingCoordinates - ";
                                    gathering = true;
                                }
                            } else if (compareTimeResult == 2) {
                                seferDurumu = seferDurumu + "sefereDahaVar, beklemede - ";
                                mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                                mPrefsEditor.putString("openNotDetail", "1").commit();
                            } else {
                                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                                mPrefsEditor.putString("openNotDetail", "0").commit();
                                seferDurumu = seferDurumu + "seferSonaErmis, onDestroy - ";
                            }

                            Log.d("puppet", seferDurumu);
                            // Has no effect during the first seven seconds after onCreate.
                            permissionGranted();

                            konumLayout.setVisibility(View.VISIBLE);
                            konumLayoutBulanik.setVisibility(View.GONE);

                            havaLayout.setVisibility(View.VISIBLE);
                            havaLayoutBulanik.setVisibility(View.GONE);
                            if (mService != null) try {
                                Message msg = Message.obtain(null, 4);

                                msg.replyTo = mMessenger;
                                mService.send(msg);
                                Message msG3 = Message.obtain(null,
                                        CoordinateService.MSG_SET_VALUE, this.hashCode(),
                                        0);
                                mService.send(msG3);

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

            // Tapping either blurred placeholder scrolls to the end of the content. Posting the
            // scroll defers it until pending layout has run.
            konumLayoutBulanik.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollView.post(new Runnable() {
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
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            });

            devamButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Releases the binding before moving on, because this activity finishes right
                    // after.
                    doUnbindService();
                    Intent i = new Intent(NotificationDetail.this, Ara.class);
                      startActivity(i);
                    finish();
                }
            });

            sikayetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the form; showing it also jumps to the top, where it can be seen.
                    if (oneriSikayetLayout.getVisibility() == View.VISIBLE)
                        oneriSikayetLayout.setVisibility(View.GONE);
                    else {
                        oneriSikayetLayout.setVisibility(View.VISIBLE);
                        scrollView.scrollTo(0, 0);
                    }
                }
            });


            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (scrollView != null) {

                        // The floating button hides only at the exact bottom. Content bottom 2000
                        // with view height 800 and scroll 1200 matches, so it hides; one pixel
                        // less shows it again.
                        if (scrollView.getChildAt(0).getBottom() == (scrollView.getHeight() + scrollView.getScrollY())) {
                            //scroll view is at bottom

                            sikayetButton.setVisibility(View.GONE);
                        } else {
                            //scroll view is not at bottom
                            sikayetButton.setVisibility(View.VISIBLE);
                        }

                    }
                }
            });


            // Non-breaking space entities keep the arrows and names from wrapping.
            // setSelected(true) is required because a TextView runs a marquee only while selected.
            guzergahText.setText(Html.fromHtml("KAYSERİ&#160;--->&#160;KIRŞEHİR&#160;--->&#160;<b>KIRIKKALE</b>&#160;--->&#160;ANKARA&#160;" +
                    "--->&#160;BOLU&#160;--->&#160;DÜZCE&#160;--->&#160;SAKARYA&#160;--->&#160;KOCAELİ&#160;--->&#160;İSTANBUL"));
            guzergahText.setSelected(true);
            // Examples: 5 h 0 min shows "~5 saat", 0 h 45 min shows "~45 dk", and 3 h 50 min shows
            // "~3 sa 50 dk". A zero duration falls into the first case.
            if (seferSuresiMin == 0) {
                seferSuresiTV.setText("~" + seferSuresiHour + " saat");
            } else if (seferSuresiHour == 0) {
                seferSuresiTV.setText("~" + seferSuresiMin + " dk");
            } else {
                seferSuresiTV.setText("~" + seferSuresiHour + " sa " + seferSuresiMin + " dk");
            }


            kalkisYeriTV.setText(kalkisYeri + " - " + varisYeri);
            hareketSaatiTV.setText(kalkisSaatiFormatted);
            // Both arrival labels receive null if formatVarisSaati could not parse the arrival
            // time.
            varisSaatiTV.setText(varisZamaniGun);
            varisSaatiTV2.setText(varisZamaniHour);
            havaDurumuKalkis.setText(kalkisYeri);
            havaDurumuVaris.setText(varisYeri);
            biletNoTV.setText(biletSeriNo);
            koltukNoTV.setText(koltukNo);
            peronNoTV.setText(peronNo);

            ImageView banner = ((ImageView) findViewById(R.id.imageBanner));
            // Banner address is the logo base resource, then the firm number, then a fixed file
            // suffix. Picasso loads it asynchronously into the view.
            String banner_url = getResources().getString(R.string.FirmaLogoURL) + getResources().getString(R.string.FirmaNo) + "b2.jpg";
            Picasso.with(this)
                    .load(banner_url)
                    .into(banner);

            // Runs the first-load scroll demonstration, which is limited to a single run by a
            // preference flag.
            myHandler();
        }
    }

    /**
     * True until havaGuncelle's delayed step runs with location on. While it is true, every
     * weather check refreshes.
     */
    private boolean ilkAcilis;
    /**
     * Current length of the message field, kept up to date by the watcher; sending requires more
     * than 9.
     */
    int oneriEdCount;
    int sikayetEdCount;
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Places the marker at a fixed default position at zoom 16. moveMap later replaces it with
        // the real position at zoom 13.
        mMap = googleMap;

        LatLng latLng  = new LatLng(39.9333635, 32.85974190000002);
        mMarker = mMap.addMarker(new MarkerOptions().position(latLng).title("Konumunuz"));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,16));

    }
    public void moveMap(Double lat, Double longitude){
        // Removes the previous marker first so only one remains. While the map is not ready, only
        // the city label below is updated.
        if(mMarker!=null)
            mMarker.remove();
        LatLng latLng  = new LatLng(lat,longitude );
        if (mMap != null) {
            mMarker = mMap.addMarker(new MarkerOptions().position(latLng).title("Konumunuz"));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,13));
        }
        // Reverse geocoding asks for at most one result. An I/O failure leaves the list null,
        // which the check below turns into the not-found text.
        Geocoder geocoder = new Geocoder(NotificationDetail.this, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(
                    lat,
                    longitude,
                    1);
        } catch (IOException ioException) {
            // Catch network or other I/O problems.
            ioException.printStackTrace();
        }
        if (addresses == null || addresses.isEmpty()) {
            cityTV.setText("Konum bulunamadı..");
            return;
        }
        Address address = addresses.get(0);
        String street = address.getAddressLine(0);

        // The city comes from the second-to-last comma part, which must be exactly two
        // space-separated tokens with a slash in the second. For example, "12345 District/City"
        // becomes "CITY (District)"; any other shape shows the not-found text.
        String[] cityOrtak = street.split(",");
        String getString2AfterLast = cityOrtak.length > 1 ? cityOrtak[cityOrtak.length - 2] : "";
        getString2AfterLast = getString2AfterLast.trim();
        String[] cityOrtak2 = getString2AfterLast.split(" ");
        if(cityOrtak2.length == 2 && cityOrtak2[1].split("/").length > 1){
            String[] cityOrtak3 = cityOrtak2[1].split("/");
            cityTV.setText(cityOrtak3[1].toUpperCase() + " (" + cityOrtak3[0] + ")");
        }else{
            cityTV.setText("Konum bulunamadı..");
        }
        Log.d("puppet","getAddress: " + " address" + street);
    }
    public void permissionGranted(){
        // Weather refreshes on first open, when no timestamp exists, or when now is after the
        // stored stamp plus 30 minutes (stamp 10:00:00 and now 10:31:00 gives 0). Otherwise an
        // empty location temperature also triggers a refresh; if it is filled, only a new position
        // is requested.
        if(sevenSecs){

            if(ilkAcilis){
                havaGuncelle();
            }else if(mSharedPrefs.getString("havaGuncelleme","").equals("")){
                havaGuncelle();
            }else if (compareTime(mSharedPrefs.getString("havaGuncelleme",""), getCurrentDateTime(), addTime(mSharedPrefs.getString("havaGuncelleme",""), 0, 30)) == 0) {
                havaGuncelle();
            } else{
                if(havaDereceKonum.getText().equals("")){
                    havaGuncelle();
                }else{
                    startGettingCoordinates();
                }

            }
        }


    }
    private void checkTimeRegularly(){
        // Local copy read from preferences that shadows the field, so this loop follows the stored
        // flag rather than the switch field.
        String konumOzelligi = mSharedPrefs.getString("konumOzelligiAcikMi", "1");
        // Same weather rule as permissionGranted, minus the empty-label case.
        if(ilkAcilis){

            havaGuncelle();
            Log.d("puppet","HAVA DURUMU TEST SONUCU : a");
        }else if(mSharedPrefs.getString("havaGuncelleme","").equals("")){
            havaGuncelle();
            Log.d("puppet","HAVA DURUMU TEST SONUCU : b");
        }else if (compareTime(mSharedPrefs.getString("havaGuncelleme",""), getCurrentDateTime(), addTime(mSharedPrefs.getString("havaGuncelleme",""), 0, 30)) == 0) {
            havaGuncelle();
            Log.d("puppet","HAVA DURUMU TEST SONUCU : c");
        }




        // The end bound is departure plus duration. With departure 22:15:00 and 3 h 50 min, the
        // result is 1 at 23:00:00, 2 at 22:00:00 and 0 after 02:05:00.
        compareTimeResult = compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferSuresiHour, seferSuresiMinArtirilmis));

        String seferDurumu = "";
        if (konumOzelligi.equals("1")) {
            seferDurumu = seferDurumu + "checkTimeRegularly - " + "konumOzelligiAcikMi = 1 - ";
            if (compareTimeResult == 1) {
                seferDurumu = seferDurumu + "seferDevamEdiyor, checkGathering - ";
                mPrefsEditor.putString("seferDevamEdiyor", "1").commit(); // sefer devam ediyor 1
                mPrefsEditor.putString("openNotDetail", "1").commit(); // sefer devam ediyor 1
                if (!gathering) {
                    // Value 2 asks for a map-only position; onLocationChanged fetches coordinate
                    // weather only for 1.
                    locationRequestID = 2;
                    startGettingCoordinates();
                    seferDurumu = seferDurumu + "gathering = false, startGettingCoordinates - ";
                    gathering = true;
                }
            } else if (compareTimeResult == 2) {
                seferDurumu = seferDurumu + "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor", "2").commit(); // sefere daha var beklemede 2
                mPrefsEditor.putString("openNotDetail", "1").commit(); // sefere daha var beklemede 2
            } else {
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit(); // sefer devam ediyor 0 sonuçlanmış
                mPrefsEditor.putString("openNotDetail", "0").commit();
                seferDurumu = seferDurumu + "seferSonaErmis, onDestroy - ";
                // An ended trip releases the service binding, and onResume will not rebind while
                // compareTimeResult is 0.
                doUnbindService();

            }
        } else {
            seferDurumu = seferDurumu + "checkTimeRegularly - " + "konumOzelligiAcikMi = 0 - ";
            if (compareTimeResult == 1) {
                seferDurumu = seferDurumu + "seferDevamEdiyor - ";
                mPrefsEditor.putString("seferDevamEdiyor", "1").commit(); // sefer devam ediyor 1
                mPrefsEditor.putString("openNotDetail", "1").commit();
            } else if (compareTimeResult == 2) {
                seferDurumu = seferDurumu + "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor", "2").commit(); // sefere daha var beklemede 2
                mPrefsEditor.putString("openNotDetail", "1").commit(); // sefere daha var beklemede 2
            } else {
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit(); // sefer devam ediyor 0 sonuçlanmış
                mPrefsEditor.putString("openNotDetail", "0").commit();
                seferDurumu = seferDurumu + "seferSonaErmis, onDestroy - ";
                doUnbindService();
            }
        }
        kalanSureHesapla(kalkisSaati, seferSuresiHour, seferSuresiMin, compareTimeResult);
        Log.d("puppet", "compareTimeResult: " + compareTimeResult);
        // Reschedules itself every 300000 ms (five minutes) on timeHandler until onDestroy clears
        // that handler.
        timeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkTimeRegularly();
            }
        }, 300000);
        Log.d("puppet", seferDurumu);
    }
    public void startGettingCoordinates() {

        Log.d("puppet", "startGettingCoordinates running");
        // Any earlier client is disconnected and a new one built; results arrive through
        // onConnected and then onLocationChanged.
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
        // A cached last location, when present, moves the map at once. Updates are requested in
        // both cases so a fresh position reaches onLocationChanged.
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();

        } else {
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLocation == null) {
                startLocationUpdates();

            } else if (mLocation != null) {
                double latitude = mLocation.getLatitude();
                double longitude = mLocation.getLongitude();
                moveMap(latitude,longitude);
                startLocationUpdates();
                Log.d("puppet", "starting location updates");

            }
        }
    }

    protected void startLocationUpdates() {
        Log.d("puppet", "startLocationUpdates running");
        // High accuracy every 5000 ms. Only the first update is used, because onLocationChanged
        // disconnects the client.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(5000)
                .setFastestInterval(5000);
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);


    }
    @Override
    public void onConnectionSuspended(int i) {
        Log.d("puppet", "onConnectionSuspended running");
        // Reconnects the same client after a suspension.
        mGoogleApiClient.connect();
    }
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("puppet", "connection failed");
    }
    @Override
    public void onLocationChanged(Location mLastLocation) {
        Log.d("puppet", "onLocationChanged");
        // Stores the position and disconnects the client, so each request yields one update. It
        // then moves the map and, only for request 1 from havaGuncelle, fetches weather by
        // coordinates and stamps the update time.
        latitude = mLastLocation.getLatitude();
        longitude = mLastLocation.getLongitude();
        mGoogleApiClient.disconnect();
        coordinates = latitude + " " + longitude;
        moveMap(latitude,longitude);
        Log.d("puppet", "coords: " + coordinates);
        if(locationRequestID == 1){
            havaDurumuAl.weatherLocation = 2;
            havaDurumuAl.searchByCoords(latitude, longitude);
            NotificationDetail.this.mPrefsEditor.putString("havaGuncelleme", getCurrentDateTime()).commit();
            Handler controlHandler2 = new Handler();
            controlHandler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Disconnects again 2000 ms later. The field is read when this runs, so it may
                    // then refer to a newer client built by startGettingCoordinates.
                    mGoogleApiClient.disconnect();
                }
            }, 2000);

        }
        // Resetting the request tag and gathering lets the next trip check start another request.
        locationRequestID = 0;
        gathering = false;

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void havaGuncelle(){
        Handler handler;
        handler = new Handler();
        // Weather by departure place name now, with the timestamp stored for the 30-minute rule.
        // After 5000 ms a request tagged 1 starts if location is on; ilkAcilis is cleared only
        // then, so with location off every check keeps refreshing by name.
        havaDurumuAl.weatherLocation = 1;
        // Read through the class because kalkisYeri is static.
        havaDurumuAl.searchByPlaceName(NotificationDetail.kalkisYeri);
        NotificationDetail.this.mPrefsEditor.putString("havaGuncelleme", getCurrentDateTime()).commit();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String konumOzelligi = mSharedPrefs.getString("konumOzelligiAcikMi", "1");
                if (konumOzelligi.equals("1")) {
                    locationRequestID = 1;
                    startGettingCoordinates(); //havaguncelle
                    ilkAcilis = false;
                }
            }
        }, 5000);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d("puppet", "onWindowFocusChanged");
        // Runs on every focus gain or loss, including the return from location settings or from
        // the alert activity. allOK keeps it inert until initializeViews has run.
        if (allOK) {
            // The on state needs both the switch field and an enabled provider. Otherwise the off
            // state is shown and "0" is stored, while the field itself is left unchanged.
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

                        // Here this is the activity, so arg1 carries the activity's hash code.
                        Message msG3 = Message
                                .obtain(null,
                                        CoordinateService.MSG_SET_VALUE,
                                        this.hashCode(), 0);
                        mService.send(msG3);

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
                        Message msG3 = Message
                                .obtain(null,
                                        CoordinateService.MSG_SET_VALUE,
                                        this.hashCode(), 0);
                        mService.send(msG3);

                    }
                } catch (RemoteException e) {
                }
            }
            // An ended trip releases the binding on each focus change.
            if (compareTimeResult == 0) {
                doUnbindService();
            }
            Log.d("puppet", "onWindowFocus Call");
        }
    }

    @Override
    protected void onPause() {
        // The binding is released whenever the screen leaves the foreground; onResume restores it.
        doUnbindService();
        Log.d("puppet", "onPause Call");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds only after setup, when the trip has not ended (results 1, 2 or 3), and when no
        // binding is held.
        if (allOK && compareTimeResult != 0 && !mIsBound) {
            doBindService();
        }
    }

    private boolean checkLocationProviders() {
        // True when either the network or the GPS provider is enabled; the network provider is
        // checked first.
        if (locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return true;
        } else if (locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        } else {
            return false;
        }
    }

    private void formatVarisSaati(String result) {
        Log.d("puppet", "3");
        try {
            // Expects addTime's "dd.MM.yyyy HH:mm:ss" output. The day text uses the default
            // locale's month and weekday names, and the hour gets a leading tilde. A "hata" input
            // fails to parse and leaves both fields unchanged.
            Date date = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse(result);
            DateFormat formatter = new SimpleDateFormat("dd MMMM yyyy EEEE");
            varisZamaniGun = formatter.format(date);
            varisZamaniHour = new SimpleDateFormat("~HH:mm").format(date);
        } catch (Exception ex) {
            Log.d("puppet", "formatVarisSaati result: hata");
        }
    }

    public String addTime(String result, int hourToAdd, int minToAdd) {
        Log.d("puppet", "4");
        try {
            // Parses the time, adds the hours and then the minutes with Calendar so the date rolls
            // over, and formats back in the same pattern. Any failure returns "hata", which later
            // parsers reject.
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date startDate = sdf.parse(result);
            Calendar c = Calendar.getInstance();
            c.setTime(startDate);
            c.add(Calendar.HOUR, hourToAdd);
            c.add(Calendar.MINUTE, minToAdd);
            startDate = c.getTime();
            Log.d("puppet", "addTime result: " + sdf.format(startDate));
            return sdf.format(startDate);
        } catch (Exception ex) {
            Log.d("puppet", "addTime result: hata");
        }
        return "hata";
    }

    public String getCurrentDateTime() {

        Log.d("puppet", "5");
        try {
            // Current local time to the second, in the same pattern every other date method here
            // parses.
            Calendar cal = Calendar.getInstance();
            Date currentLocalTime = cal.getTime();

            DateFormat date = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

            String localTime = date.format(currentLocalTime);

            return localTime;
        } catch (Exception ex) {
            Log.d("puppet", "getCurrentDateTime result: hata");
        }
        return "hata";

    }

    public void kalanSureHesapla(String result, int saat, int dk, int sonuc) {
        Log.d("puppet", "6");
        // Only result 1 computes a value. Elapsed whole minutes since departure are subtracted
        // from the trip length: 230 minutes with 95 elapsed leaves 135, giving "~2 sa 15 dk"; 40
        // left gives "~40 dk"; zero or less shows the completion text. Result 3 leaves the label
        // unchanged.
        switch (sonuc) {
            case 1:
                try {
                    String anlikTarih = getCurrentDateTime();
                    Date date = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse(result);
                    String newDate = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(date);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                    Date oldDateObj = simpleDateFormat.parse(newDate);
                    // These format and parse round trips return the same instants, so diff is
                    // current time minus departure in milliseconds.
                    Date newDateObj = simpleDateFormat.parse(simpleDateFormat.format(simpleDateFormat.parse(anlikTarih)));
                    long diff = newDateObj.getTime() - oldDateObj.getTime();
                    long seconds = diff / 1000;
                    long minutes = seconds / 60;
                    long hours = minutes / 60;
                    long kalanDk = ((saat * 60) + dk) - minutes;
                    long kalanSaat = kalanDk / 60;
                    String kalanSure;
                    if (kalanSaat <= 0) {
                        if (kalanDk <= 0) {

                            kalanSure = "Sefer tamamlanmak üzere";
                        } else {
                            kalanSure = "~" + String.valueOf(kalanDk - (60 * kalanSaat)) + " dk";
                            // While time remains, the service is started again if it is no longer
                            // running.
                            if (!isMyServiceRunning(CoordinateService.class)) {
                                startService(new Intent(NotificationDetail.this, CoordinateService.class));

                            }

                        }

                    } else {
                        kalanSure = "~" + String.valueOf(kalanSaat) +
                        " sa "
                         + String.valueOf(kalanDk - (60 * kalanSaat)) +
                                " dk";
                        if (!isMyServiceRunning(CoordinateService.class)) {
                            startService(new Intent(NotificationDetail.this, CoordinateService.class));
                        }
                    }

                    Log.d("puppet", "kalanDk: " + kalanDk + " kalanSaat " + kalanSaat + " kalanSure " + kalanSure);
                    kalanSureTV.setText(kalanSure);
                } catch (Exception ex) {
                    Log.d("puppet", "kalanSureHesapla result: hata");
                }
                break;
            case 2:
                kalanSureTV.setText("Sefer henüz başlamadı");
                break;
            case 0:
                kalanSureTV.setText("Sefer tamamlanmak üzere");
                break;
        }
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        Log.d("puppet", "7");
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by class name against the running services the system reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void CreateAlertDialog(String title, String message) {
        Log.d("puppet", "8");
        // Every notice, whether error or thanks, is shown by AlertDialogActivity using the same
        // two extras as onCreate.
        Intent i = new Intent(NotificationDetail.this, AlertDialogActivity.class);
        i.putExtra("hataBaslik", title);
        i.putExtra("hataMesaj", message);
        startActivity(i);
        return;
    }

    private void myHandler() {
        // First load only: jump to the bottom, then after 750 ms scroll up 10 px every 10 ms for
        // 4000 ms (about 400 steps, up to 4000 px). Storing "0" at the end prevents any repeat.
        if (mSharedPrefs.getString("firstLoad", "1").equals("1")) {
            Log.d("puppet", "9");
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });

            Handler bountHandler = new Handler();
            bountHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new CountDownTimer(4000, 10) {
                        public void onTick(long millisUntilFinished) {
                            scrollView.smoothScrollBy(0, -10);
                        }

                        public void onFinish() {
                            firstTop = true;
                            mPrefsEditor.putString("firstLoad", "0").apply();
                        }
                    }.start();
                }
            }, 750);
        }
    }

    boolean firstTop = false;

    /**
     * compare current, sefer baslangic ve bitiminin pasta durumunu gosterir
     */
    private int compareTime(String start, String current, String end) {
        // Returns 1 when start <= current < end, 2 when start is after current, and 0 when current
        // is after end. It returns 3 when current equals end exactly or when any string fails to
        // parse, such as an "hata" from addTime.
        try {
            Log.d("puppet", "compareTime running");
            Log.d("puppetDate", "kalkisSaati: " + start);

            SimpleDateFormat parser = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date startDate = parser.parse(start);

            Date endDate = parser.parse(end);

            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date currentTime = sdf.parse(current);

            if (!startDate.after(currentTime) && currentTime.before(endDate)) {
                Log.d("puppet", "sefer devam ediyor");
                return 1;
            } else if (startDate.after(currentTime)) {
                Log.d("puppet", "sefer başlamadı");
                return 2;
            } else if (currentTime.after(endDate)) {
                Log.d("puppet", "sefer sona erdi");
                return 0;
            }
            return 3;
        } catch (ParseException e) {
            e.printStackTrace();

            Log.d("puppet", "compareTime result: " + "hata" + " : " + e.toString());
        }
        return 3;
    }

    private void getHourAndMinFromSeferSuresi(String result) {
        Log.d("puppet", "10");
        // Takes the last eight characters as "HH:mm:ss", so a value ending in "03:50:00" gives 3 h
        // and 50 min. Shorter or non-numeric input throws, since nothing here catches it.
        String part = result.substring(result.length() - 8);
        int hour = Integer.parseInt(part.substring(0, 2));
        int min = Integer.parseInt(part.substring(3, 5));
        seferSuresiHour = hour;
        seferSuresiMin = min;
        seferSuresiMinArtirilmis = min;
    }

    private void getHourAndMinFromKalkisSaati(String result) {
        Log.d("puppet", "11");
        // Keeps "HH:mm" from the same last eight characters, so "22:15:00" becomes "22:15".
        String part = result.substring(result.length() - 8);
        kalkisSaatiFormatted = part.substring(0, 2) + ":" + part.substring(3, 5);
    }

    /**
     * Raised only by initializeViews; the focus and resume handlers need the views it finds.
     */
    private boolean allOK = false;
    Spinner oneriSikayetSpinner;
    Spinner konuSpinner;
    LinearLayout oneriLayout;
    LinearLayout oneriSikayetLayout;
    android.widget.Button gonderButton;
    EditText oneri_ed;
    EditText isim_et;
    EditText soyisim_et;
    EditText telefon_et;
    EditText mail_et;
    android.widget.Button konumOzelliginiKapatButton;
    boolean konumOzelligi;

    HavaDurumuAl havaDurumuAl;
    TextView havaDurumuKalkis;
    TextView havaDurumuVaris;
    /**
     * Static fields, so one slot is shared by every instance and the latest initializeViews
     * overwrites it.
     */
    static ImageView havaDurumuKalkisIcon;
    static ImageView havaDurumuKonumIcon;
    static ImageView havaDurumuVarisIcon;
    static TextView havaDereceKalkis;
    static TextView havaDereceVaris;
    static TextView havaDereceKonum;
    ImageButton devamButton;
    ImageButton sikayetButton;
    LinearLayout konumLayout;
    LinearLayout konumLayoutBulanik;
    LinearLayout havaLayout;
    LinearLayout havaLayoutBulanik;
    /**
     * Set as soon as binding is requested and cleared on unbind. It turns repeated doUnbindService
     * calls from onPause and onStop into no-ops.
     */
    boolean mIsBound;


    /**
     * Sender value passed first to every SendMailTask.
     */
    static final String otobusFirma = "gonderen@firma.example";
    /**
     * Filled from the stored mail value in onCreate and empty before that.
     */
    String spinnerKaynak = "";


    String kalkisSaati;
    String kalkisSaatiFormatted;
    /**
     * Static so havaGuncelle reads it through the class; the value is shared by every instance.
     */
    static String kalkisYeri;
    static String varisYeri;
    String seferSuresi;
    String peronNo;
    String biletSeriNo;
    String koltukNo;
    TextView seferSuresiTV;
    TextView kalkisYeriTV;
    TextView hareketSaatiTV;
    TextView kalanSureTV;
    TextView varisSaatiTV;
    TextView varisSaatiTV2;
    String varisZamaniGun;
    String varisZamaniHour;
    TextView cityTV;
    TextView guzergahText;
    TextView biletNoTV;
    TextView koltukNoTV;
    TextView peronNoTV;
    Marker mMarker;
    ImageButton konumButton;

    /**
     * Set while connected to CoordinateService and cleared on disconnect; every send first checks
     * it for null.
     */
    Messenger mService = null;
    /**
     * Reply target attached to each message sent to the service.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());


    private ServiceConnection mConnection = new ServiceConnection() {
        // Registers this activity's messenger first, then sends MSG_SET_VALUE with arg1 set to the
        // connection object's hash code.
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);
            try {
                Message msg = Message.obtain(null, CoordinateService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);

                Message msG3 = Message
                        .obtain(null,
                                CoordinateService.MSG_SET_VALUE,
                                this.hashCode(), 0);
                mService.send(msG3);
            } catch (RemoteException e) {
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Replies of type MSG_SET_VALUE are consumed without action; all others get the
            // default handling.
            switch (msg.what) {
                case CoordinateService.MSG_SET_VALUE:
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    void doBindService() {
        // mIsBound is set right after the request, before onServiceConnected runs, so
        // doUnbindService can also release a binding that has not connected yet.
        bindService(new Intent(NotificationDetail.this, CoordinateService.class), mConnection,
                Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    void doUnbindService() {
        // Unregisters the messenger before unbinding. After the first call, mIsBound is false, so
        // repeat calls do nothing.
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

    public boolean isConn() {
        Log.d("puppet", "12");
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports itself connected.
        if (cm.getActiveNetworkInfo() != null)
            return cm.getActiveNetworkInfo().isConnected();
        else
            return false;
    }

    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;
    String mailP;


    private void populateList(String versiyonXml) {
        try {

            // Reads the text of the first "firmaintmail" inside each "Versiyon" element and
            // commits it as "mailP", so with several elements the last one wins. Any exception,
            // such as a missing child, is logged and leaves earlier values in place.
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = null;
            db = dbf.newDocumentBuilder();
            // external entities are never resolved
            db.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(versiyonXml));
            String rootName = "Versiyon";
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName(rootName);


            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                NodeList name = element.getElementsByTagName("firmaintmail");
                Element line = (Element) name.item(0);
                mailP = getCharacterDataFromElement((Element) name.item(0));
                mPrefsEditor.putString("mailP", mailP).commit();
                Log.d("puppet", " mailP alindi");
            }
        } catch (Exception ex) {
            Log.d("puppet", " catch " + ex.toString());

        }
        return;
    }

    public static String getCharacterDataFromElement(Element e) {
        // Returns the first child's text, or "?" when that child is not character data; an empty
        // element, whose first child is null, also gives "?".
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "?";
    }

    @Override
    protected void onStop() {
        // Second release point after onPause; with mIsBound already cleared, this call is a no-op.
        doUnbindService();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes everything queued on timeHandler, which stops the five-minute loop.
        timeHandler.removeCallbacksAndMessages(null);
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }
}
