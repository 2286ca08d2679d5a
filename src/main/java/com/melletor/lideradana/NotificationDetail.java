/*
 * Shows a trip screen built from values kept in shared preferences: start time, duration, end
 * places, ticket, seat and platform, plus a contact form that mails suggestions or complaints
 * through SendMailTask. onCreate checks the network, fetches an address from a web service with
 * PostDataVersion and populateList, then hands over to initializeViews. initializeViews computes
 * the end time, starts the five-minute checkTimeRegularly loop, binds to CoordinateService over a
 * pair of Messengers and wires every listener. checkTimeRegularly classifies now as before, during
 * or after the trip into compareTimeResult and writes the matching flags. Location requests go
 * startGettingCoordinates, onConnected, onLocationChanged, then moveMap, and when
 * locationRequestID is 1 also to havaDurumuAl.searchByCoords.
 */
package com.melletor.lideradana;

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
 * The activity is its own GoogleApiClient connection and failure listener, its own fused-location
 * listener and its own map-ready callback. So startGettingCoordinates can register this as every
 * listener, and each fix arrives at onLocationChanged in this instance.
 */
public class NotificationDetail extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {

    /**
     * Filled once in initializeViews. The texts come from the preference values read in onCreate
     * and from the times derived from them.
     */
    TextView kalkisYeriTV, guzergahText, hareketSaatiTV, seferSuresiTV, biletNoTV, peronNoTV, koltukNoTV, kalanSureTV,
            varisSaatiTV, varisSaatiTV2, havaDurumuKalkis, havaDurumuVaris,
            cityTV;
    ScrollView scrollView;
    ImageButton devamButton, sikayetButton, konumButton;
    /**
     * Static, so these views can be reached without an instance of the activity. initializeViews
     * assigns them each time the screen is built, so they point at the latest instance's layout.
     */
    static TextView havaDereceVaris;
    static TextView havaDereceKalkis;
    static TextView havaDereceKonum;
    static ImageView havaDurumuVarisIcon;
    static ImageView havaDurumuKalkisIcon;
    static ImageView havaDurumuKonumIcon;
    /**
     * Static and read from preferences in onCreate. They are used in the mail body and as the
     * place name for havaDurumuAl.searchByPlaceName.
     */
    static String kalkisYeri, varisYeri;
    LinearLayout oneriSikayetLayout, oneriLayout, konumLayout, havaLayout, konumLayoutBulanik, havaLayoutBulanik;
    /**
     * kalkisSaati must have the form dd.MM.yyyy HH:mm:ss, because addTime, compareTime and
     * kalanSureHesapla all parse it with that pattern. seferSuresi only needs to end in HH:mm:ss.
     */
    String biletSeriNo, koltukNo, peronNo, kalkisSaati, seferSuresi, varisZamaniHour, varisZamaniGun, kalkisSaatiFormatted;
    HavaDurumuAl havaDurumuAl;
    Spinner oneriSikayetSpinner, konuSpinner;

    Button gonderButton, konumOzelliginiKapatButton;
    EditText oneri_ed, isim_et, soyisim_et, telefon_et, mail_et;
    /**
     * Mirrors the preference konumOzelligiAcikMi. A missing key counts as on, and any stored value
     * other than "1" counts as off.
     */
    boolean konumOzelligi;

    /**
     * Set to true when the first-load scroll animation in myHandler finishes.
     */
    boolean firstTop = false;
    /**
     * Parsed from the last eight characters of seferSuresi. seferSuresiMinArtirilmis starts equal
     * to seferSuresiMin and is the minute offset checkTimeRegularly uses to build the trip's end
     * for compareTime.
     */
    private int seferSuresiHour, seferSuresiMin, seferSuresiMinArtirilmis;

    //ÖNERİ ŞİKAYET BÖLÜMÜ CONSTRUCTORʻI
    int oneriEdCount, sikayetEdCount;
    /**
     * Index 0 is a placeholder entry. The send handler rejects position 0, and the mail subject is
     * looked up with konuSpinner's position, so this array must keep the same order as the adapter
     * built from it.
     */
    private String[] oneriSpinnerList = {"Seçiniz", "Mobil Uygulama", "Otobüsler", "Personel", "Hizmet Kalitesi", "Bilet Alımı"};
    /**
     * Backs konuSpinner when complaint is chosen. The complaint branch indexes this array with
     * konuSpinner's position to build the subject.
     */
    private String[] sikayetSpinnerList = {"Seçiniz", "Otobüsler", "Hizmet Kalitesi", "Otobüs Personeli", "Bilet Satış Personeli"};
    /**
     * Positions of this list drive the send handler: 0 is rejected, 1 takes the suggestion branch
     * and 2 takes the complaint branch.
     */
    private String[] tipSpinnerList = {"Seçiniz", "Öneri", "Şikayet"};
    /**
     * A one-entry list shown while no type is chosen, so konuSpinner can only sit at position 0
     * and the send handler refuses to go on.
     */
    private String[] tipSecilmediSpinnerList = {"Başlık Seçiniz"};
    /**
     * mailP receives the text parsed by populateList. spinnerKaynak is read back from the stored
     * mailP in onCreate and passed as the second argument of every SendMailTask.execute.
     */
    String mailP, spinnerKaynak = "";

    //HARITA BÖLÜMÜ CONSTRUCTORLARI
    GoogleMap mMap;
    /**
     * The single position marker. moveMap removes it before adding a new one, so at most one
     * marker is on the map.
     */
    Marker mMarker;
    /**
     * allOK turns true when initializeViews starts and gates onWindowFocusChanged and onResume.
     * ilkAcilis stays true until havaGuncelle's delayed step runs with location on. gathering
     * marks a coordinate request in progress and stops checkTimeRegularly from starting another.
     */
    private boolean allOK = false, ilkAcilis, gathering;
    private String kalkisTarihiFormatted;
    /**
     * The latest fix stored by onLocationChanged.
     */
    private double latitude;
    private double longitude;
    private GoogleApiClient mGoogleApiClient;
    private LocationManager locationManager;
    private LocationRequest mLocationRequest;
    /**
     * Set to 1 by havaGuncelle, so the next fix also triggers a coordinate lookup;
     * checkTimeRegularly sets it to 2. onLocationChanged resets it to 0 after each fix.
     */
    private int locationRequestID;
    /**
     * The latest fix as "latitude longitude", separated by one space.
     */
    public String coordinates;

    /**
     * The screen either closes at once behind an alert activity, when there is no network or any
     * required trip value is empty, or goes on to initializeViews. The offline check comes first
     * so that no preference or web-service work happens without a connection.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        if (!isConn()) {
            Intent i = new Intent(this, AlertDialogActivity.class);
            i.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
            i.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
            startActivity(i);
            finish();
            // The return keeps the preference reads below from running for an activity that is
            // already finishing.
            return;
        }
        //SHARED PREFERENCE GETTER SETTER
        Log.d("puppet", "notDetail onCreate");
        // The preferences file is named after the package and opened in private mode. Every read
        // and write in this class goes through this file and the single editor created next.
        mSharedPrefs = getSharedPreferences(this.getApplicationInfo().packageName, Context.MODE_PRIVATE);
        mPrefsEditor = mSharedPrefs.edit();
        mPrefsEditor.commit();
        kalkisSaati = mSharedPrefs.getString("kalkisSaati", "");
        kalkisYeri = mSharedPrefs.getString("kalkisYeri", "");
        varisYeri = mSharedPrefs.getString("varisYeri", "");
        seferSuresi = mSharedPrefs.getString("seferSuresi", "");
        peronNo = mSharedPrefs.getString("peronNo", "");
        biletSeriNo = mSharedPrefs.getString("biletSeriNo", "");
        koltukNo = mSharedPrefs.getString("koltukNo", "");
        // Compared as a string, so only "1" turns the feature on. A missing key defaults to on.
        konumOzelligi = mSharedPrefs.getString("konumOzelligiAcikMi", "1").equals("1");

        Log.d("puppet", "kalkisSaati " + kalkisSaati);
        Log.d("puppet", "kalkisYeri " + kalkisYeri);
        Log.d("puppet", "varisYeri " + varisYeri);
        Log.d("puppet", "seferSuresi " + seferSuresi);
        Log.d("puppet", "konumOzelligi " + konumOzelligi);

        // If any of the four values the time math depends on is empty, the trip flags are reset to
        // "0" and the screen closes behind an alert. The getHourAndMin parsers would otherwise get
        // strings too short to cut.
        if (kalkisSaati.equals("") || kalkisYeri.equals("") || varisYeri.equals("") || seferSuresi.equals("")) {
            Log.d("puppet", "1");
            Intent i = new Intent(this, AlertDialogActivity.class);
            i.putExtra("hataBaslik", "SEFER BULUNAMADI");
            i.putExtra("hataMesaj", "Bu menü sadece seyahatiniz esnasında aktif olmaktadır.");
            mPrefsEditor.putString("seferYakin", "0").commit();
            mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
            mPrefsEditor.putString("openNotDetail", "0").commit();
            startActivity(i);
            finish();
        } else {
            // The response is XML for populateList. An empty result skips parsing, so the stored
            // mailP from an earlier launch stays in effect.
            PostDataVersion ptVer = new PostDataVersion();
            //Call the class's postData method
            String website = "https://service.example/FirmaBildirim/webservice1.asmx";
            String result = ptVer.postdata(website, (getResources().getString(R.string.FirmaNo)));
            Log.d("puppet", "ptVer Veri: ".concat(result));
            if (!result.equals("")) {
                populateList(result);
            }

            // After 7000 ms sevenSecs turns true. Until then permissionGranted does nothing, so
            // focus changes during the first seconds trigger no refresh.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sevenSecs = true;
                }
            }, 7000);

            // Read after populateList has run, so an address parsed on this launch is already
            // stored and picked up here.
            spinnerKaynak = (mSharedPrefs.getString("mailP", ""));
            initializeViews();
        }
    }

    //HERSEY BURADA TETİKLENİYOR.
    private void initializeViews() {
        // Set before any listener is attached. onWindowFocusChanged and onResume skip their work
        // until this point.
        allOK = true;
        ilkAcilis = true;
        sikayetEdCount = 0;
        oneriEdCount = 0;
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Created before checkTimeRegularly runs further down, because that first check calls
        // havaGuncelle, which uses this instance.
        havaDurumuAl = new HavaDurumuAl(this);

        //HARITA CONSTRUCTORLARI
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later in onMapReady. Until then mMap is null, which moveMap checks
        // before adding a marker.
        mapFragment.getMapAsync(this);

        //DEVAM BUTONU İŞLEMLERİ
        devamButton = (ImageButton) findViewById(R.id.devamButton);
        //ŞİKAYET BUTONU İŞLEMLERİ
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

        // The order matters: the duration parts must be set before addTime uses them,
        // formatVarisSaati needs addTime's result, and checkTimeRegularly must set
        // compareTimeResult before the check below reads it. For example, a start at 22:30:00 with
        // a duration of 07:45:00 gives an end of 06:15 on the next day.
        getHourAndMinFromSeferSuresi(seferSuresi);
        getHourAndMinFromKalkisSaati(kalkisSaati);
        addTime(kalkisSaati, seferSuresiHour, seferSuresiMin);
        String result = addTime(kalkisSaati, seferSuresiHour, seferSuresiMin);
        formatVarisSaati(result);
        checkTimeRegularly();

        String telefonNo = mSharedPrefs.getString("telNo", "");
        String adSoyad = mSharedPrefs.getString("adSoyad", "");
        String mail = mSharedPrefs.getString("Email", "");

        // Everything before the last space becomes the first name and the last word becomes the
        // surname. For example, "A B C" gives "A B" and "C". A name with no space goes entirely
        // into the first field.
        List<String> items = Arrays.asList(adSoyad.split(" "));
        if (items.size() > 1) {
            isim_et.setText(adSoyad.substring(0, adSoyad.lastIndexOf(' ')));
            soyisim_et.setText(items.get(items.size() - 1).toString());
        } else {
            isim_et.setText(adSoyad);
        }

        telefon_et.setText(telefonNo);
        mail_et.setText(mail);

        // 0 means the trip's end has passed, so the screen closes. A result of 3, from a parse
        // failure or an exact tie with the end time, does not match here, so the screen still
        // opens.
        if ((compareTimeResult == 0)) {
            mPrefsEditor.putString("openNotDetail", "0").commit();
            Intent i = new Intent(this, AlertDialogActivity.class);
            i.putExtra("hataBaslik", "SEFER BULUNAMADI");
            i.putExtra("hataMesaj", "Bu menü sadece seyahatiniz esnasında aktif olmaktadır.");
            startActivity(i);
            finish();
        } else {
            // The service is started as well as bound, so it keeps running after onPause, onStop
            // or devamButton unbind from it.
            startService(new Intent(NotificationDetail.this, CoordinateService.class));
            doBindService();

            gonderButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only positions 1 and 2 send anything. Position 0 shows an alert, and the
                    // konuSpinner placeholder is checked separately in each branch.
                    if (oneriSikayetSpinner.getSelectedItemPosition() == 0) {
                        CreateAlertDialog("BAŞLIK SEÇİMİ", "Lütfen mesajınızın başlığını seçiniz.");
                        return;
                    } else if (oneriSikayetSpinner.getSelectedItemPosition() == 1) {
                        if (konuSpinner.getSelectedItemPosition() == 0) {
                            CreateAlertDialog("KONU SEÇİMİ", "Lütfen mesajınızın konusunu seçiniz.");
                            return;
                        } else if (oneriEdCount > 9) {

                            final ProgressDialog pd = new ProgressDialog(NotificationDetail.this, ProgressDialog.THEME_HOLO_DARK);
                            pd.setMessage("Öneri İletiniz Gönderiliyor...");
                            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            pd.setCanceledOnTouchOutside(false);
                            pd.show();

                            // The work runs 500 ms later on the main thread, so the progress
                            // dialog can appear first. It is dismissed right after execute is
                            // called.
                            new android.os.Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {

                                            Log.i("SendMailActivity", "Send Button Clicked.");
                                            // Mail Eklenecekler BURAYA
                                            String toEmails = "destek1@mail.example" + "," + "destek2@mail.example" + "," + "destek3@mail.example" + "," + getResources().getString(R.string.firmaMail);
                                            // The split also trims spaces around each comma. The
                                            // recipients are three fixed addresses plus the
                                            // firmaMail resource, which comes last.
                                            List<String> toEmailList = Arrays.asList(toEmails.split("\\s*,\\s*"));
                                            Log.i("SendMailActivity", "To List: " + toEmailList);

                                            //Atılacak Gönderinin Konusu
                                            String emailSubject = getResources().getString(R.string.app_name) + " - Öneri - " + oneriSpinnerList[konuSpinner.getSelectedItemPosition()] + " - Android";

                                            //Boş Alanlar Aktarılıyor
                                            String nameField = isim_et.getText().toString() + " " + soyisim_et.getText().toString();
                                            String phoneField = telefon_et.getText().toString();
                                            String emailField = mail_et.getText().toString();
                                            String deneme = "Ad Soyad : ";
                                            String deneme2 = "Telefon : ";
                                            String deneme3 = "Email : ";
                                            String deneme4 = "Kalkış Yeri : ";
                                            String deneme5 = "Varış Yeri : ";
                                            String deneme6 = "Sefer Tarihi : ";
                                            String deneme7 = "Koltuk No : ";
                                            String deneme8 = "Bilet No : ";
                                            String deneme9 = "İleti : ";

                                            if (adSoyad.equals(nameField)) {
                                                nameField = adSoyad;
                                            }
                                            if (telefonNo.equals(phoneField)) {
                                                phoneField = telefonNo;
                                            }
                                            if (mail.equals(emailField)) {
                                                emailField = mail;
                                            }
                                            //Atılacak Gönderinin Metni
                                            String emailBody = deneme + nameField + "," + "\n " + deneme2 + phoneField + "," + "\n " + deneme3 + emailField + "," + "\n " + deneme4 + kalkisYeri + ","
                                                    + "\n " + deneme5 + varisYeri + "," + "\n " + deneme6 + kalkisSaati + "," + "\n " + deneme7 + koltukNo + "," + "\n " + deneme8 + biletSeriNo + "," + "\n " + deneme9 + oneri_ed.getText().toString();
                                            // getBytes uses the platform default charset, and the
                                            // bytes are then read back one byte per character as
                                            // ISO-8859-1. Java requires that charset to exist, so
                                            // the catch below is not reached in practice.
                                            byte[] bytes = emailBody.getBytes();
                                            String value = null;
                                            try {
                                                value = new String(bytes, "ISO-8859-1");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                            //Maili Gönder
                                            SendMailTask task = new SendMailTask(NotificationDetail.this);
                                            // Arguments in order: the fixed sender, spinnerKaynak,
                                            // the recipient list, the subject and the body. The
                                            // form is reset and the thank-you alert shown straight
                                            // after execute, with no check of how sending turned
                                            // out.
                                            task.execute("gonderen@mail.example", spinnerKaynak, toEmailList, emailSubject, value);
                                            pd.dismiss();
                                            //Boş Alanlar Sıfırlanıyor
                                            oneri_ed.setText("");
                                            oneriSikayetSpinner.setSelection(0);
                                            // Resetting the type spinner to 0 also makes its
                                            // listener swap konuSpinner back to the placeholder
                                            // list. The form is hidden until sikayetButton opens
                                            // it again.
                                            oneriSikayetLayout.setVisibility(View.GONE);

                                            //Gönderim Tamamlandı Alarmı Verdir
                                            CreateAlertDialog("TEŞEKKÜRLER", "Öneriniz tarafımıza iletilmiştir. \n \n Sizlere daha iyi hizmet sunabilmek adına düşüncelerinizi bizimle paylaştığınız için teşekkür ederiz.");

                                        }
                                    }, 500);
                        } else {
                            // Reached when a topic is chosen but the message is shorter than 10
                            // characters.
                            CreateAlertDialog("HATA OLUŞTU", "Öneri mesajınız en az 10 karakter uzunluğunda olmalıdır.");
                        }
                    } else if (oneriSikayetSpinner.getSelectedItemPosition() == 2) {
                        if (konuSpinner.getSelectedItemPosition() == 0) {
                            CreateAlertDialog("KONU SEÇİMİ", "Lütfen mesajınızın konusunu seçiniz.");
                            return;
                        } else if (oneriEdCount > 9) {

                            final ProgressDialog pd = new ProgressDialog(NotificationDetail.this, ProgressDialog.THEME_HOLO_DARK);
                            pd.setMessage("Şikayet İletiniz Gönderiliyor...");
                            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            pd.setCanceledOnTouchOutside(false);
                            pd.show();

                            new android.os.Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {

                                            Log.i("SendMailActivity", "Send Button Clicked.");
                                            // Mail Eklenecekler
                                            String toEmails = "destek1@mail.example" + "," + "destek3@mail.example" + "," + getResources().getString(R.string.firmaMail);
                                            List<String> toEmailList = Arrays.asList(toEmails.split("\\s*,\\s*"));
                                            Log.i("SendMailActivity", "To List: " + toEmailList);

                                            //Atılacak Gönderinin Konusu
                                            String emailSubject = getResources().getString(R.string.app_name) + " - Şikayet - " + sikayetSpinnerList[konuSpinner.getSelectedItemPosition()] + " - Android";

                                            //Boş Alanlar Aktarılıyor
                                            String nameField = isim_et.getText().toString() + " " + soyisim_et.getText().toString();
                                            String phoneField = telefon_et.getText().toString();
                                            String emailField = mail_et.getText().toString();
                                            String deneme = "Ad Soyad : ";
                                            String deneme2 = "Telefon : ";
                                            String deneme3 = "Email : ";
                                            String deneme4 = "Kalkış Yeri : ";
                                            String deneme5 = "Varış Yeri : ";
                                            String deneme6 = "Sefer Tarihi : ";
                                            String deneme7 = "Koltuk No : ";
                                            String deneme8 = "Bilet No : ";
                                            String deneme9 = "İleti : ";

                                            if (adSoyad.equals(nameField)) {
                                                nameField = adSoyad;
                                            }
                                            if (telefonNo.equals(phoneField)) {
                                                phoneField = telefonNo;
                                            }
                                            if (mail.equals(emailField)) {
                                                emailField = mail;
                                            }
                                            //Atılacak Gönderinin Metni
                                            String emailBody = deneme + nameField + "," + "\n " + deneme2 + phoneField + "," + "\n " + deneme3 + emailField + "," + "\n " + deneme4 + kalkisYeri + ","
                                                    + "\n " + deneme5 + varisYeri + "," + "\n " + deneme6 + kalkisSaati + "," + "\n " + deneme7 + koltukNo + "," + "\n " + deneme8 + biletSeriNo + "," + "\n " + deneme9 + oneri_ed.getText().toString();
                                            byte[] bytes = emailBody.getBytes();
                                            String value = null;
                                            try {
                                                value = new String(bytes, "ISO-8859-1");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                            //Maili Gönder
                                            SendMailTask task = new SendMailTask(NotificationDetail.this);
                                            // Same argument order as the suggestion branch.
                                            task.execute("gonderen@mail.example", spinnerKaynak, toEmailList, emailSubject, value);

                                            pd.dismiss();
                                            //Boş Alanlar Sıfırlanıyor
                                            oneri_ed.setText("");
                                            oneriSikayetSpinner.setSelection(0);
                                            oneriSikayetLayout.setVisibility(View.GONE);

                                            //Gönderim Tamamlandı Alarmı Verdir
                                            CreateAlertDialog("TEŞEKKÜRLER", "Şikayetiniz tarafımıza iletilmiştir ve en kısa sürede incelenecektir. \n \n Sizlere daha iyi hizmet sunabilmek adına düşüncelerinizi bizimle paylaştığınız için teşekkür ederiz.");
                                        }
                                    }, 500);
                        } else {
                            CreateAlertDialog("HATA OLUŞTU", "Şikayet mesajınız en az 10 karakter uzunluğunda olmalıdır.");
                        }

                    }
                }
            });
            // Four adapters, so the topic spinner can be switched between lists without rebuilding
            // them. They are final so the selection listener below can capture them.
            final ArrayAdapter<String> dataAdapterForOneri = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, oneriSpinnerList);
            final ArrayAdapter<String> dataAdapterForSikayet = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sikayetSpinnerList);
            final ArrayAdapter<String> dataAdapterForTip = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tipSpinnerList);
            final ArrayAdapter<String> dataAdapterForTipSecilmedi = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tipSecilmediSpinnerList);
            dataAdapterForOneri.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dataAdapterForSikayet.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dataAdapterForTip.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dataAdapterForTipSecilmedi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            oneriSikayetSpinner.setAdapter(dataAdapterForTip);
            // konuSpinner starts on the one-entry placeholder list, so a topic cannot be chosen
            // before a type.
            konuSpinner.setAdapter(dataAdapterForTipSecilmedi);

            // Each change of type swaps konuSpinner's adapter. Setting an adapter resets the
            // spinner's selection, so a topic from the other list cannot carry over.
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

            // Only onTextChanged does anything. It keeps oneriEdCount equal to the whole text
            // length after every edit, pastes and deletions included.
            TextWatcher oneriEdWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    oneriEdCount = s.length();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            oneri_ed.addTextChangedListener(oneriEdWatcher);

            // The toggle has four outcomes. If no network or GPS provider is enabled, the
            // preference is set to "1" and the system location settings open, whatever the current
            // state; onWindowFocusChanged re-evaluates when the user returns. If a provider is
            // enabled, the feature flips: off hides the location and HavaDurumuAl panels and
            // disconnects the client, on shows them and may start a fix.
            konumOzelliginiKapatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (konumOzelligi) {
                        if (!checkLocationProviders()) {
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

                            // When a service messenger exists, message code 5 is sent here, where
                            // the on branch sends 4. MSG_SET_VALUE carries this click listener's
                            // hash code, since this refers to the anonymous class. A
                            // RemoteException is ignored.
                            if (mService != null) try {
                                Message msg = Message.obtain(null, 5);
                                msg.replyTo = mMessenger;
                                mService.send(msg);
                                Message msg2 = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                                mService.send(msg2);

                            } catch (RemoteException e) {
                            }
                        }
                    } else {
                        if (!checkLocationProviders()) {
                            konumOzelligi = true;
                            mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();

                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        } else {

                            konumOzelligi = true;
                            konumOzelliginiKapatButton.setText("Konum Özelliği: Açık");
                            mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                            konumButton.setBackgroundResource(R.drawable.konum_logo_acik);

                            String debugConstruct = "";

                            // Uses compareTimeResult as last computed by checkTimeRegularly, which
                            // can be up to five minutes old. The flags written match that method's
                            // location-on branch.
                            if (compareTimeResult == 1) {
                                debugConstruct = debugConstruct + "seferDevamEdiyor, checkGathering - ";
                                mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                                mPrefsEditor.putString("openNotDetail", "1").commit();
                                if (!gathering) {
                                    startGettingCoordinates();
                                    debugConstruct = debugConstruct + "gathering = false, startGettingCoordinates - ";
                                    gathering = true;
                                }
                            } else if (compareTimeResult == 2) {
                                debugConstruct = debugConstruct + "sefereDahaVar, beklemede - ";
                                mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                                mPrefsEditor.putString("openNotDetail", "1").commit();
                            } else {
                                debugConstruct = debugConstruct + "seferSonaErmis, onDestroy - ";
                                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                                mPrefsEditor.putString("openNotDetail", "0").commit();
                            }
                            Log.d("puppet", debugConstruct);

                            // Does nothing during the first seven seconds. After that it refreshes
                            // or requests a fix according to the stored refresh time.
                            permissionGranted();

                            konumLayout.setVisibility(View.VISIBLE);
                            konumLayoutBulanik.setVisibility(View.GONE);

                            havaLayout.setVisibility(View.VISIBLE);
                            havaLayoutBulanik.setVisibility(View.GONE);

                            if (mService != null) try {
                                Message msg = Message.obtain(null, 4);
                                msg.replyTo = mMessenger;
                                mService.send(msg);
                                Message msg2 = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                                mService.send(msg2);

                            } catch (RemoteException e) {
                            }
                        }
                    }
                }
            });

            // Tapping the placeholder scrolls to the end of the page. Posting waits until the view
            // has been laid out, so fullScroll has final sizes to work with.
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

            // Unbinds before leaving, so the service drops this client. The started service keeps
            // running.
            devamButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doUnbindService();
                    Intent i = new Intent(NotificationDetail.this, Ara.class);
                    startActivity(i);
                    finish();
                }
            });

            // Toggles the contact form and jumps to the top of the page when opening it.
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

            // Hides the button when the scroll view is exactly at its end. For example, a child
            // with bottom 2000 in an 800-high view is at its end when scrollY is 1200, since 800 +
            // 1200 = 2000.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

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
            // The non-breaking space entities keep the route on one line, so the marquee scroll
            // set up next can move it.
            guzergahText.setText(Html.fromHtml("KAYSERİ&#160;--->&#160;KIRŞEHİR&#160;--->&#160;<b>KIRIKKALE</b>&#160;--->&#160;ANKARA&#160;--->&#160;BOLU&#160;--->&#160;DÜZCE&#160;--->&#160;SAKARYA&#160;--->&#160;KOCAELİ&#160;--->&#160;İSTANBUL"));
            guzergahText.setSelected(true); // Select the textview so the marquee scrolls
            // For 7 hours and 0 minutes this shows "~7 saat", for 0 hours and 45 minutes "~45 dk",
            // and for 7 hours and 45 minutes "~7 sa 45 dk". If both are zero, the first branch
            // shows "~0 saat".
            if (seferSuresiMin == 0) {
                seferSuresiTV.setText("~" + seferSuresiHour + " saat");
            } else if (seferSuresiHour == 0) {
                seferSuresiTV.setText("~" + seferSuresiMin + " dk");
            } else {
                seferSuresiTV.setText("~" + seferSuresiHour + " sa " + seferSuresiMin + " dk");
            }

            kalkisYeriTV.setText(kalkisYeri + " - " + varisYeri);
            hareketSaatiTV.setText(kalkisSaatiFormatted);
            // varisZamaniGun and varisZamaniHour stay null if formatVarisSaati could not parse the
            // end time.
            varisSaatiTV.setText(varisZamaniGun);
            varisSaatiTV2.setText(varisZamaniHour);
            havaDurumuKalkis.setText(kalkisYeri);
            havaDurumuVaris.setText(varisYeri);

            biletNoTV.setText(biletSeriNo);
            koltukNoTV.setText(koltukNo);
            peronNoTV.setText(peronNo);

            ImageView imageView = (ImageView) findViewById(R.id.imageBanner);
            // Define the url of the image.
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + getResources().getString(R.string.FirmaNo) + "b2.jpg").into(imageView);

            // Runs the first-load scroll animation once, as long as the firstLoad flag is unset or
            // still "1".
            myHandler();
        }
    }

    /**
     * Places a marker at a fixed position with zoom 16, so the map is not empty before the first
     * fix. moveMap later replaces the marker and uses zoom 13.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        LatLng latLng = new LatLng(39.9333635, 32.85974190000002);
        mMarker = mMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title("Konumunuz"));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
    }

    /**
     * Moves the marker and camera to the fix when the map is ready, then reverse-geocodes the fix
     * into cityTV. The marker is removed even if mMap is still null. In that case the old marker
     * is gone and no new one is added.
     */
    public void moveMap(Double lat, Double lon) {

        if (mMarker != null) {
            mMarker.remove();
        }

        LatLng latLng = new LatLng(lat, lon);
        if (mMap != null) {
            mMarker = mMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title("Konumunuz"));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13f));
        }

        // ADRES BİLGİSİNİ TUTACAĞIMIZ DEĞİŞKEN
        List<Address> newList = null;

        // GÖNDERDİĞİMİZ KOORDİNATLARI ÇÖZÜMLEMEK İÇİN GEOCODER NESNESİNİ OLUŞTURUYORUZ
        Geocoder coder = new Geocoder(this, Locale.getDefault());

        // ADRES BİLGİSİNİ ALMAYA ÇALIŞIYORUZ
        try {
            // Asks for at most one address. An IOException leaves newList null, which the next
            // check turns into the not-found text.
            newList = coder.getFromLocation(lat, lon, 1);
        } catch (IOException ex) {
            // KOORDİNAT ÇÖZÜMLEMESİ YAPILAMAZ İSE HATAYI YAZDIR
            ex.printStackTrace();
        }

        if (newList == null || newList.isEmpty()) {
            cityTV.setText("Konum bulunamadı..");
            return;
        }

        // Takes the second-to-last comma-separated part of the first address line, trimmed and
        // split on spaces. It must have exactly two words, the second containing "/". For example,
        // "A, 12345 B/C, D" gives the words "12345" and "B/C", so cityTV shows "C (B)" with C in
        // upper case. Any other shape shows the not-found text.
        String address = newList.get(0).getAddressLine(0);
        String[] addressArray = address.split(",");
        String[] username = addressArray.length > 1 ? addressArray[addressArray.length - 2].trim().split(" ") : new String[0];
        if (username.length == 2 && username[1].split("/").length > 1) {
            String[] userName2 = username[1].split("/");
            cityTV.setText((userName2[1]).toUpperCase() + " (" + userName2[0] + ")");
        } else {
            cityTV.setText("Konum bulunamadı..");
        }
        Log.d("puppet", "getAddress:  address" + address);
    }

    /**
     * Does nothing until sevenSecs is true. On first open it always refreshes. Afterwards it
     * refreshes when no refresh time is stored, when more than 30 minutes have passed since the
     * stored one, or when havaDereceKonum is empty. Otherwise it only requests a fix to move the
     * map.
     */
    public void permissionGranted() {
        if (sevenSecs) {
            if (ilkAcilis) {
                havaGuncelle();
            } else {
                if (mSharedPrefs.getString("havaGuncelleme", "").equals("")) {
                    havaGuncelle();
                } else if (compareTime(mSharedPrefs.getString("havaGuncelleme", ""), getCurrentDateTime(), addTime(mSharedPrefs.getString("havaGuncelleme", ""), 0, 30)) == 0) {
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
     * Posts to the main thread. onDestroy removes pending runs of mCheckRunnable, so the loop
     * stops with the activity.
     */
    private final Handler mCheckHandler = new Handler();
    private final Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            checkTimeRegularly();
        }
    };

    /**
     * Runs once from initializeViews and then every 300000 ms, five minutes, through
     * mCheckRunnable. Each run may refresh, recomputes compareTimeResult, writes the trip flags,
     * may start a fix or unbind, and updates the remaining-time label. The refresh check here does
     * not wait for sevenSecs, unlike permissionGranted.
     */
    private void checkTimeRegularly() {
        String konumAcikMi = mSharedPrefs.getString("konumOzelligiAcikMi", "1");

        // ilkAcilis stays true while location is off, because only havaGuncelle's delayed step
        // clears it. In that case every run refreshes by place name.
        if (ilkAcilis) {
            havaGuncelle();
            Log.d("puppet", "HAVA DURUMU TEST SONUCU : a");
        } else {
            if (mSharedPrefs.getString("havaGuncelleme", "").equals("")) {
                havaGuncelle();
                Log.d("puppet", "HAVA DURUMU TEST SONUCU : b");
            } else if (compareTime(mSharedPrefs.getString("havaGuncelleme", ""), getCurrentDateTime(), addTime(mSharedPrefs.getString("havaGuncelleme", ""), 0, 30)) == 0) {
                havaGuncelle();
                Log.d("puppet", "HAVA DURUMU TEST SONUCU : c");
            }
        }
        // The window runs from kalkisSaati to kalkisSaati plus the duration. compareTimeResult
        // becomes 1 inside it, 2 before it, 0 after it, and 3 on a parse failure or at the exact
        // end moment.
        compareTimeResult = compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferSuresiHour, seferSuresiMinArtirilmis));
        String secimCompare = "";
        if (konumAcikMi.equals("1")) {
            secimCompare = "checkTimeRegularly - " + "konumOzelligiAcikMi = 1 - ";

            if (compareTimeResult == 1) {
                secimCompare = secimCompare + "seferDevamEdiyor, checkGathering - ";
                mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();
                // gathering keeps runs that come five minutes apart from stacking connections.
                // onLocationChanged clears it once a fix arrives.
                if (!gathering) {

                    locationRequestID = 2;
                    startGettingCoordinates();
                    secimCompare = secimCompare + "gathering = false, startGettingCoordinates - ";
                    gathering = true;
                }
            } else if (compareTimeResult == 2) {
                secimCompare = secimCompare + "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();
            } else {
                secimCompare = secimCompare + "seferSonaErmis, onDestroy - ";
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                mPrefsEditor.putString("openNotDetail", "0").commit();
                doUnbindService();
            }
        } else {
            secimCompare = "checkTimeRegularly - " + "konumOzelligiAcikMi = 0 - ";

            if (compareTimeResult == 1) {
                secimCompare = secimCompare + "seferDevamEdiyor - ";
                mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();
            } else if (compareTimeResult == 2) {
                secimCompare = secimCompare + "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();
            } else {
                secimCompare = secimCompare + "seferSonaErmis, onDestroy - ";
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                mPrefsEditor.putString("openNotDetail", "0").commit();
                doUnbindService();
            }
        }
        // Uses seferSuresiMin here, while the window above uses seferSuresiMinArtirilmis. The two
        // hold the same value as set by getHourAndMinFromSeferSuresi.
        kalanSureHesapla(kalkisSaati, seferSuresiHour, seferSuresiMin, compareTimeResult);
        Log.d("puppet", "compareTimeResult: " + compareTimeResult);

        // Repeat this check every 5 minutes
        mCheckHandler.postDelayed(mCheckRunnable, 300000);

        Log.d("puppet", secimCompare);
    }

    /**
     * Every call disconnects and drops any earlier client, then builds and connects a new one.
     * Overlapping calls therefore leave only the latest client delivering callbacks.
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

        // A freshly built client is not yet connected, so connect is always reached here.
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * The last known location returned in onConnected, or null when the fused provider has none.
     */
    private Location mLocation;

    /**
     * With a cached location the map moves at once, before live updates start. Without one, only
     * the updates are requested.
     */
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

                // Haritayı son konuma taşı
                moveMap(latitude, longitude);

                startLocationUpdates();
                Log.d("puppet", "starting location updates");
            }
        }
    }

    /**
     * Asks for high-accuracy fixes every 5 s. onLocationChanged disconnects the client on the
     * first fix, so each connection in practice yields one fix.
     */
    protected void startLocationUpdates() {
        Log.d("puppet", "startLocationUpdates running");
        mLocationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(5000).setFastestInterval(5 * 1000);
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    /**
     * Reconnects the same client. onConnected then requests a location again.
     */
    @Override
    public void onConnectionSuspended(int i) {
        Log.d("puppet", "onConnectionSuspended running");
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("puppet", "connection failed");
    }

    /**
     * Stores the fix, disconnects the client, moves the map and publishes coordinates. Only
     * requests marked 1 by havaGuncelle go on to the coordinate lookup. The request marker and
     * gathering are then cleared so the next check can start a new request.
     */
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
            // Set to 2 before a coordinate lookup, where havaGuncelle sets 1 before a place-name
            // lookup. The refresh time is stored again so the 30-minute checks count from this
            // moment.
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

    protected void onStart() {
        super.onStart();
    }

    /**
     * Looks up kalkisYeri by place name and stores the current time as the refresh time. Five
     * seconds later, if location is on, it marks the next fix with request 1 and starts a request,
     * so the coordinate lookup follows. ilkAcilis is cleared only on that path.
     */
    private void havaGuncelle() {
        final Handler handler = new Handler();
        havaDurumuAl.weatherLocation = 1;
        havaDurumuAl.searchByPlaceName(kalkisYeri);
        // Stored in dd.MM.yyyy HH:mm:ss form, the only form compareTime and addTime can parse
        // later.
        mPrefsEditor.putString("havaGuncelleme", getCurrentDateTime()).commit();
        // After 5 seconds, request the weather for the current location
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
     * hasFocus is not read, so this runs on both gaining and losing focus, including the return
     * from the location settings screen. With the feature on and a provider enabled it shows the
     * location panels and sends code 4 to the service. Otherwise it stores "0", disconnects and
     * sends code 5. konumOzelligi itself is not changed here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d("puppet", "onWindowFocusChanged");
        if (allOK) {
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

            // Unbinds once the last check found the trip over.
            if (compareTimeResult == 0) {
                doUnbindService();
            }
            Log.d("puppet", "onWindowFocus Call");
        }
    }

    /**
     * Unbinds every time the screen leaves the foreground. onResume binds again while the trip is
     * not over.
     */
    protected void onPause() {
        doUnbindService();
        Log.d("puppet", "onPause Call");
        super.onPause();
    }

    /**
     * mIsBound prevents a second binding when onResume runs without a pause in between.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (allOK && compareTimeResult != 0 && !mIsBound) {
            doBindService();
        }
    }

    /**
     * True when the network provider or the GPS provider is enabled, checked in that order.
     */
    private boolean checkLocationProviders() {
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return true;
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Splits the end time into a long date with month and weekday names in the default locale, and
     * "~HH:mm". For example, an end at 06:15:00 gives "~06:15". If result is "hata" or any text
     * that does not parse, both fields stay as they were.
     */
    private void formatVarisSaati(String result) {
        Log.d("puppet", "3");
        try {
            String dateStr = result;
            SimpleDateFormat curFormater = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date dateObj = curFormater.parse(dateStr);
            SimpleDateFormat postFormater3 = new SimpleDateFormat("dd MMMM yyyy EEEE");
            String newDateStr3 = postFormater3.format(dateObj);
            SimpleDateFormat postFormater2 = new SimpleDateFormat("~HH:mm");
            String newDateStr2 = postFormater2.format(dateObj);
            varisZamaniGun = newDateStr3;
            varisZamaniHour = newDateStr2;
        } catch (Exception e) {
            Log.d("puppet", "formatVarisSaati result: ".concat("hata"));
        }
    }

    /**
     * Parses kalkisSaati, adds the hours and then the minutes, and formats the result back in the
     * same pattern. For example, 22:30:00 plus 7 h and 45 min gives 06:15:00 on the next day. On a
     * parse failure it returns "hata", which later parses then also fail on.
     */
    public String addTime(String kalkisSaati, int hour, int min) {
        Log.d("puppet", "4");
        String result = null;
        try {
            String myDate = kalkisSaati;
            SimpleDateFormat birliktenYazdir = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date date = birliktenYazdir.parse(myDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.HOUR, hour);
            calendar.add(Calendar.MINUTE, min);
            Date newDate = calendar.getTime();
            String date2 = birliktenYazdir.format(newDate);
            Log.d("puppet", "addTime result: ".concat(date2));
            result = date2;
        } catch (Exception e) {
            Log.d("puppet", "addTime result: ".concat("hata"));
            return "hata";
        }
        return result;
    }

    /**
     * Formats the current time in the same pattern the parsers use, so it can be compared with
     * kalkisSaati directly.
     */
    public String getCurrentDateTime() {
        Log.d("puppet", "5");
        try {
            Calendar mCal = Calendar.getInstance();
            CharSequence s = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(mCal.getTime());
            return s.toString();
        } catch (Exception e) {
            Log.d("puppet", "getCurrentDateTime result: ".concat("hata"));
            return "hata";
        }

    }

    /**
     * The label depends on compareTimeResult: a finished text for 0, "not started" text for 2, and
     * a computed remaining time for 1. For 3 no case matches and the label keeps its previous
     * text.
     */
    public void kalanSureHesapla(String kalkisSaati, int hour, int min, int compareTimeResult) {
        Log.d("puppet", "6");
        String kalanSure = "";
        switch (compareTimeResult) {
            case 0:
                kalanSureTV.setText("Sefer tamamlanmak üzere");
                break;
            case 1:
                try {
                    String currentDateTime = getCurrentDateTime();
                    String birliktenDonecekDate = kalkisSaati;
                    SimpleDateFormat birliktenYazdir = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                    Date date = birliktenYazdir.parse(birliktenDonecekDate);
                    String dateString = birliktenYazdir.format(date);
                    date = birliktenYazdir.parse(dateString);
                    // Minutes elapsed since the start. For a 465-minute trip (7 h 45 min) that
                    // started at 22:30, at 01:00 the elapsed time is 150, kalan is 315, kalanSaat
                    // is 5, and the label reads "~5 sa 15 dk".
                    long diff = (birliktenYazdir.parse(currentDateTime).getTime() - date.getTime()) / 1000 / 60;
                    long diff2 = diff / 60;
                    long kalan = (hour * 60 + min) - diff;
                    long kalanSaat = kalan / 60;
                    // With less than an hour left only minutes are shown. At zero or below the
                    // finishing text appears. Where time remains, CoordinateService is started
                    // again if it is no longer in the running list.
                    if (kalanSaat <= 0) {
                        if (kalan <= 0) {
                            kalanSure = "Sefer tamamlanmak üzere";
                        } else {
                            kalanSure = "~" + String.valueOf(kalan - 60 * kalanSaat) + " dk";
                            if (!isMyServiceRunning(CoordinateService.class)) {
                                startService(new Intent(NotificationDetail.this, CoordinateService.class));
                            }
                        }
                    } else {
                        kalanSure = "~" + String.valueOf(kalanSaat) + " sa " + String.valueOf(kalan - 60 * kalanSaat) + " dk";
                        if (!isMyServiceRunning(CoordinateService.class)) {
                            startService(new Intent(NotificationDetail.this, CoordinateService.class));
                        }
                    }
                    Log.d("puppet", "kalanDk: " + kalan + " kalanSaat " + kalanSaat + " kalanSure " + kalanSure);
                    kalanSureTV.setText(kalanSure);
                } catch (Exception e) {
                    Log.d("puppet", "kalanSureHesapla result: ".concat("hata"));
                }
                break;
            case 2:
                kalanSureTV.setText("Sefer henüz başlamadı");
                break;
        }
    }

    /**
     * Scans the running-service list for an entry whose class name matches serviceClass.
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
     * Shows an alert through AlertDialogActivity with a title and message extra. Unlike the
     * onCreate alerts, it leaves this screen open.
     */
    private void CreateAlertDialog(String baslik, String mesaj) {
        Log.d("puppet", "8");
        Intent i = new Intent(this, AlertDialogActivity.class);
        i.putExtra("hataBaslik", baslik);
        i.putExtra("hataMesaj", mesaj);
        startActivity(i);
    }

    /**
     * On first load it jumps to the bottom. After 750 ms it scrolls up 10 px on each tick of a
     * 4-second timer with 10 ms ticks, about 400 steps. When done it stores firstLoad as "0", so
     * the animation does not run again.
     */
    private void myHandler() {
        if (mSharedPrefs.getString("firstLoad", "1").equals("1")) {
            Log.d("puppet", "9");
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
            new android.os.Handler().postDelayed(
                    new Runnable() {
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
     * 0 means the trip has ended, 1 in progress, 2 not started, and 3 a parse failure or the exact
     * end moment. It starts at 0 but is set by checkTimeRegularly before initializeViews reads it.
     */
    private int compareTimeResult;


    /**
     * Despite the names, the first argument is the window start, the second is the moment being
     * tested and the third is the window end. The start counts as inside the window and the end
     * does not. A moment exactly equal to the end matches no branch and falls through to 3, as
     * does any parse error.
     */
    private int compareTime(String kalkisSaati, String startTime2, String endTime2) {
        try {
            Log.d("puppet", "compareTime running");
            Log.d("puppetDate", "kalkisSaati: " + kalkisSaati);
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date startTime = sdf.parse(kalkisSaati);
            Date endTime = sdf.parse(endTime2);

            SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date now = sdf2.parse(startTime2);
            if ((startTime.compareTo(now)) <= 0 && now.compareTo(endTime) < 0) {
                Log.d("puppet", "sefer devam ediyor");
                return 1;
                //Sefer Var
            } else if (startTime.compareTo(now) > 0) {
                Log.d("puppet", "sefer başlamadı");
                return 2;
                //Sefere Daha Varsa
            } else if (now.compareTo(endTime) > 0) {
                Log.d("puppet", "sefer sona erdi");
                return 0;
                //Sefer Bitmiş Olsa
            }
        } catch (ParseException e) {
            e.printStackTrace();
            Log.d("puppet", "compareTime result: ".concat("hata : ").concat(e.toString()));
        }
        return 3;
    }

    /**
     * Uses only the last eight characters in HH:mm:ss form. For example, "...07:45:00" gives 7
     * hours and 45 minutes. A string shorter than eight characters makes substring throw, and this
     * method does not catch it.
     */
    private void getHourAndMinFromSeferSuresi(String seferSuresi) {
        Log.d("puppet", "10");
        seferSuresi = seferSuresi.substring(seferSuresi.length() - 8);
        seferSuresiHour = Integer.parseInt(seferSuresi.substring(0, 2));
        seferSuresiMin = Integer.parseInt(seferSuresi.substring(3, 5));
        seferSuresiMinArtirilmis = seferSuresiMin;
    }

    /**
     * Turns the trailing HH:mm:ss of the start time into HH:mm. For example, "...22:30:00" gives
     * "22:30".
     */
    private void getHourAndMinFromKalkisSaati(String kalkisSaati) {
        Log.d("puppet", "11");
        String kalkisSaati2 = kalkisSaati.substring(kalkisSaati.length() - 8);
        kalkisSaatiFormatted = kalkisSaati2.substring(0, 2).concat(":").concat(kalkisSaati2.substring(3, 5));
    }

    /**
     * A second unbind after onPause does nothing, because doUnbindService checks mIsBound.
     */
    protected void onStop() {
        doUnbindService();
        super.onStop();
    }

    /**
     * Stops the five-minute loop and disconnects any location client, so neither calls back into a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        mCheckHandler.removeCallbacks(mCheckRunnable);
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public boolean isConn() {
        Log.d("puppet", "12");
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected();
    }

    /**
     * The service's messenger. It is set in onServiceConnected and cleared in
     * onServiceDisconnected, so it can be null while mIsBound is already true.
     */
    Messenger mService = null;
    boolean mIsBound;
    static final String otobusFirma = "gonderen@mail.example";

    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;

    /**
     * Passed as replyTo in every message to the service, so the service can answer through
     * IncomingHandler.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    /**
     * Receives replies from the service. MSG_SET_VALUE is accepted and ignored, and any other code
     * goes to Handler's default handling.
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
     * On connect it registers this activity's messenger and sends MSG_SET_VALUE. The value carried
     * is the hash code of this connection object, since this refers to the anonymous class. Send
     * failures are ignored.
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
                Message msg2 = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                mService.send(msg2);
            } catch (RemoteException e) {
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    /**
     * BIND_AUTO_CREATE creates the service if needed. mIsBound turns true at once, before
     * onServiceConnected, which is why doUnbindService checks mService separately.
     */
    void doBindService() {
        bindService(new Intent(this, CoordinateService.class), mConnection,
                Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * Does nothing unless bound. When the messenger exists it first sends MSG_UNREGISTER_CLIENT so
     * the service drops this reply messenger, then unbinds and clears mIsBound.
     */
    void doUnbindService() {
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
                // Detach our existing connection.
                unbindService(mConnection);
                mIsBound = false;
            }
        }
    }

    // Becomes true 7 seconds after the screen is opened
    public boolean sevenSecs = false;

    // Reads the mail address from the version response
    private void populateList(String xml) {
        // Entity expansion is turned off before the response is parsed. Each Versiyon element's
        // first firmaintmail text is written to mailP and the preferences, so with several
        // elements the last one wins.
        try {
            Element e2 = null;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("Versiyon");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                NodeList nodes2 = e.getElementsByTagName("firmaintmail");
                e2 = (Element) nodes2.item(0);

                // A Versiyon without firmaintmail passes null here and throws. The catch below
                // logs it, and any value stored in earlier iterations is kept.
                mailP = getCharacterDataFromElement((Element) nodes2.item((0)));
                mPrefsEditor.putString("mailP", mailP).commit();
                Log.d("puppet", " mailP " + mailP);

            }
        } catch (Exception e) {
            Log.d("puppet", " catch " + e.toString());
        }
    }

    /**
     * Returns the text of the element's first child when that child is text or CDATA. An empty
     * element, or one whose first child is another element, returns "?".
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
