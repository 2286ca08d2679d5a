/*
 * Runs the screen for a trip in progress: it reads trip data from SharedPreferences, shows the
 * device position and nearest city on a map, asks for weather for the start place and the current
 * position, shows the time left, and hands a suggestion or complaint to SendMailTask. onCreate
 * checks for a network and for four non-empty trip strings, fetches one XML value over the web,
 * and then calls initializeViews. initializeViews wires the views and starts checkTimeRegularly,
 * which runs again every five minutes and places now inside or outside the window from kalkisSaati
 * to kalkisSaati plus the parsed duration. That result sets the seferDevamEdiyor and openNotDetail
 * flags, decides whether the activity stays bound to CoordinateService through Messenger objects,
 * and decides whether the screen closes. Location fixes come from a GoogleApiClient rebuilt for
 * each request, and locationRequestID and gathering decide whether a fix also fetches weather and
 * whether a new request may start.
 */
package com.melletor.csr;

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
import android.view.View.OnClickListener;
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

/**
 * The activity is itself the Play services connection callback, the fused LocationListener and the
 * map callback, so `this` is passed wherever a listener is needed and no separate listener objects
 * exist for location or the map.
 */
public class NotificationDetail extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener, OnMapReadyCallback
{
    /**
     * True from the moment checkTimeRegularly or the location toggle starts a coordinate request
     * until onLocationChanged gets a fix or location is switched off. While it is true, those two
     * callers do not start another request.
     */
    private boolean gathering;
    /**
     * Holds the last fix as latitude, a space, then longitude, for example "41.0 29.0". Only
     * onLocationChanged writes it.
     */
    public String coordinates;
    /**
     * Tags the next fix. 1 means havaGuncelle asked for it, so the fix also starts a weather
     * lookup by coordinates. 2 is set by checkTimeRegularly. onLocationChanged resets it to 0
     * after every fix.
     */
    private int locationRequestID;
    /**
     * Replaced on every startGettingCoordinates call. onLocationChanged, the switch-off paths and
     * onDestroy disconnect it.
     */
    private GoogleApiClient mGoogleApiClient;
    private Location mLocation;
    private LocationManager locationManager;
    private double latitude, longitude;
    private LocationRequest mLocationRequest;
    /**
     * Created in initializeViews. Every weather request goes through it after weatherLocation is
     * set: 1 for a search by place name, 2 for a search by coordinates.
     */
    HavaDurumuAl havaDurumuAl;

    TextView seferSuresiTV,kalkisYeriTV,hareketSaatiTV,kalanSureTV,varisSaatiTV,varisSaatiTV2,guzergahText,biletNoTV, koltukNoTV, peronNoTV, cityTV;
    TextView havaDurumuKalkis,havaDurumuVaris;
    Button konumOzelliginiKapatButton;
    LinearLayout oneriSikayetLayout, havaLayout, havaLayoutBulanik, oneriLayout, konumLayout, konumLayoutBulanik;
    ImageButton devamButton, konumButton,sikayetButton;
    /**
     * These are static, so every instance shares them, and each run of initializeViews points them
     * at the current activity's views.
     */
    static ImageView havaDurumuVarisIcon, havaDurumuKalkisIcon, havaDurumuKonumIcon;
    /**
     * Filled by formatVarisSaati and getHourAndMinFromKalkisSaati. They stay null if parsing
     * fails, and setText(null) then leaves the label empty.
     */
    String varisZamaniGun,varisZamaniHour,kalkisSaatiFormatted;
    private String kalkisTarihiFormatted;
    static TextView havaDereceKonum,havaDereceVaris,havaDereceKalkis;
    ScrollView scrollView;
    GoogleMap mMap;

    /**
     * A private preferences file named after the package. It brings trip data in and carries the
     * trip state flags out. Every write here uses commit() except the firstLoad flag in myHandler,
     * which uses apply().
     */
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;
    String kalkisSaati, seferSuresi, peronNo, koltukNo, biletSeriNo;
    /**
     * These are static and loaded from preferences in onCreate. The mail body and the place-name
     * weather lookup read them from here.
     */
    static String kalkisYeri, varisYeri;

    /**
     * Index 0 of each list is a placeholder. The send handler rejects position 0 and uses the
     * selected position as an index into oneriSpinnerList or sikayetSpinnerList to build the
     * subject.
     */
    private String[] oneriSpinnerList = {"Seçiniz", "Mobil Uygulama", "Otobüsler", "Personel", "Hizmet Kalitesi", "Bilet Alımı"};
    private String[] sikayetSpinnerList = {"Seçiniz", "Otobüsler", "Hizmet Kalitesi", "Otobüs Personeli", "Bilet Satış Personeli"};
    /**
     * Positions 1 and 2 of this list decide which topic list konuSpinner shows. For position 0,
     * konuSpinner shows tipSecilmediSpinnerList.
     */
    private String[] tipSpinnerList = {"Seçiniz", "Öneri", "Şikayet"};
    private String[] tipSecilmediSpinnerList = {"Başlık Seçiniz"};

    Spinner oneriSikayetSpinner, konuSpinner;
    EditText oneri_ed,isim_et,soyisim_et,telefon_et,mail_et;
    Button gonderButton;

    /**
     * Set to true in initializeViews and cleared only when havaGuncelle's delayed step runs with
     * location enabled. While it stays true, every weather check refreshes the weather without
     * condition.
     */
    private boolean ilkAcilis;
    /**
     * oneriEdCount is the message field length kept up to date by the TextWatcher. Both send paths
     * need it above 9, so a message must have at least 10 characters.
     */
    int oneriEdCount, sikayetEdCount;

    /**
     * Loaded from the mailP preference after populateList may have stored a fresh value, and
     * passed as the second argument to SendMailTask.
     */
    String spinnerKaynak = "";
    /**
     * Set only by initializeViews. onWindowFocusChanged and onResume do nothing until it is true,
     * because the views and handlers they use do not exist before then.
     */
    private boolean allOK = false;

    /**
     * Passed as the sender argument to SendMailTask for both message types.
     */
    static final String otobusFirma = "sender@mail.example";
    String mailP;

    /**
     * Set when the first-load scroll animation in myHandler finishes.
     */
    boolean firstTop = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);

        // With no active connected network, the activity shows an alert and closes before reading
        // any preference, so no view, timer or binding is set up.
        if(isConn()){
            Log.d("puppet","notDetail onCreate");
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
            // A missing key counts as "1", so location is on by default.
            konumOzelligi = mSharedPrefs.getString("konumOzelligiAcikMi", "1").equals("1") ? true : false;

            Log.d("puppet", "kalkisSaati " + kalkisSaati);
            Log.d("puppet", "kalkisYeri " + kalkisYeri);
            Log.d("puppet", "varisYeri " + varisYeri);
            Log.d("puppet", "seferSuresi " + seferSuresi);
            Log.d("puppet", "konumOzelligi " + konumOzelligi);

            // Only these four strings must be non-empty. peronNo, biletSeriNo and koltukNo may be
            // empty and are shown as they are.
            if (kalkisSaati.equals("") == false && kalkisYeri.equals("") == false && varisYeri.equals("") == false && seferSuresi.equals("") == false)
            {
                PostDataVersion pdv = new PostDataVersion();
                String webAdress = "https://eticket.company.example/FirmaBildirim/webservice1.asmx";
                // The returned string is used directly. An empty reply skips populateList and
                // leaves the stored mailP as it was.
                String ptVer = PostDataVersion.postdata(webAdress, getResources().getString(R.string.FirmaNo));
                Log.d("puppet", "ptVer Veri: " + ptVer);
                if (ptVer.equals("") == false) {
                    populateList(ptVer);
                }

                // permissionGranted does nothing until sevenSecs is true. Weather and location
                // work started from window focus or the toggle therefore waits at least 7000 ms
                // after onCreate.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        sevenSecs = true;
                    }
                }, 7000);

                // Read after populateList, so a value fetched a moment ago is the one used.
                spinnerKaynak = mSharedPrefs.getString("mailP", "");

                initializeViews();

            } else {
                Log.d("puppet", "1");
                Intent intent = new Intent(NotificationDetail.this, AlertDialogActivity.class);
                intent.putExtra("hataBaslik", "SEFER BULUNAMADI");
                intent.putExtra("hataMesaj", "Bu menü sadece seyahatiniz esnasında aktif olmaktadır.");
                // Clears all three trip flags so other screens see no trip, then shows the alert
                // and closes.
                mPrefsEditor.putString("seferYakin", "0").commit();
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                mPrefsEditor.putString("openNotDetail", "0").commit();
                startActivity(intent);
                finish();
            }

        }else{
            Intent intent = new Intent(NotificationDetail.this, AlertDialogActivity.class);
            intent.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
            intent.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
            startActivity(intent);
            finish();

        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Fixed starting point shown at zoom 16 until the first fix. moveMap later replaces this
        // marker.
        LatLng latLng = new LatLng(39.9333635, 32.85974190000002);
        mMarker = mMap.addMarker(new MarkerOptions().position(latLng).title("Konumunuz"));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
    }

    /**
     * The single position marker. onMapReady creates it and moveMap replaces it.
     */
    Marker mMarker;

    /**
     * Replaces the marker and recentres the map at zoom 13, then reverse-geocodes the point to
     * fill cityTV. If the map is not ready yet, the old marker is still removed and no new one is
     * added. An IOException leaves addresses null, and that case shows the not-found text, as an
     * empty result does.
     */
    public void moveMap(Double lat, Double lon){

        if(mMarker !=  null) {
            mMarker.remove();
        }

        LatLng latLng = new LatLng(lat, lon);
        if (mMap != null) {
            mMarker = mMap.addMarker(new MarkerOptions().position(latLng).title("Konumunuz"));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
        }

        Geocoder geocoder = null;
        List<Address> addresses = null;
        geocoder = new Geocoder(NotificationDetail.this, Locale.getDefault());

        try {
            // Asks for at most one address. Geocoder.getFromLocation blocks the calling thread
            // until it returns.
            addresses = geocoder.getFromLocation(lat, lon, 1);
        } catch (IOException e1) {

            e1.printStackTrace();
        }

        if (addresses == null || addresses.isEmpty()) {
            cityTV.setText("Konum bulunamadı..");
            return;
        }

        String address = addresses.get(0).getAddressLine(0);
        // Expects the address line to have at least two comma-separated parts and the
        // second-to-last to hold two space-separated tokens, the second with a slash. For example
        // "Street 1, 12345 District/City, Country" shows "CITY (District)". The first token is not
        // shown. Any other address shows the not-found text.
        String[] addressSplit = address.split(",");
        String[] addressFinal = addressSplit.length > 1 ? addressSplit[addressSplit.length-2].trim().split(" ") : new String[0];
        if(addressFinal.length == 2 && addressFinal[1].split("/").length > 1){
            String[] addressFinal2 = addressFinal[1].split("/");
            String city =  addressFinal2[1].toUpperCase();
            String postcode = addressFinal2[0];
            cityTV.setText(city + " ("+ postcode + ")" );
        }else{
            cityTV.setText("Konum bulunamadı..");
        }

        Log.d("puppet", "getAddress:  address" + address);

    }


    /**
     * The location choice held in memory. onCreate loads it and only the toggle button changes it.
     * onWindowFocusChanged combines it with the provider state.
     */
    boolean konumOzelligi;
    public boolean sevenSecs = false;
    /**
     * Refreshes the weather when needed; otherwise it only requests a location fix. Weather is
     * refreshed on the first opening, when no refresh time is stored, when more than 30 minutes
     * have passed since the stored time, or when the position temperature text is empty. Example:
     * stored 10:00:00 and now 10:31:00 makes compareTime return 0, so havaGuncelle runs. At
     * 10:20:00 it returns 1, and only coordinates are fetched.
     */
    public void permissionGranted() {
        if (sevenSecs) {
            if (ilkAcilis) {
                havaGuncelle();
            } else {
                if (mSharedPrefs.getString("havaGuncelleme", "").equals("")) {
                    havaGuncelle();
                } else {
                    // compareTime(last, now, last plus 30 minutes) returns 0 only once now is past
                    // the 30-minute mark, and 1 while now is still inside it.
                    int zaman = compareTime(mSharedPrefs.getString("havaGuncelleme", ""), getCurrentDateTime(), addTime(mSharedPrefs.getString("havaGuncelleme", ""), 0, 30));
                    if (zaman == 0) {
                        havaGuncelle();
                    } else if (havaDereceKonum.getText().equals("")) {
                        havaGuncelle();
                    } else {
                        startGettingCoordinates();
                    }
                }
            }
        }
    }


    /**
     * Latest window result: 1 in progress, 2 not started, 0 ended, and 3 on a parse error or when
     * now equals the end exactly. It is 0 until the first check runs.
     */
    private int compareTimeResult;
    /**
     * One handler for every scheduled check, so onDestroy can cancel all of them at once.
     */
    private final Handler checkTimeHandler = new Handler();
    /**
     * Runs once from initializeViews and then every five minutes. Each run first refreshes the
     * weather by the same rules as permissionGranted, minus the empty-temperature case. It then
     * places now in the trip window and writes seferDevamEdiyor as "1", "2" or "0" and
     * openNotDetail as "1" or "0". With location on and the trip in progress, it also starts a
     * coordinate request unless one is pending. An ended trip, and result 3, unbind from the
     * service.
     */
    private void checkTimeRegularly() {

        String konumOzelligiSharedPref = mSharedPrefs.getString("konumOzelligiAcikMi", "1");

        if (ilkAcilis) {
            havaGuncelle();
            Log.d("puppet", "HAVA DURUMU TEST SONUCU : a");
        } else {
            if (mSharedPrefs.getString("havaGuncelleme", "").equals("")) {
                havaGuncelle();
                Log.d("puppet", "HAVA DURUMU TEST SONUCU : b");
            } else {
                int zaman = compareTime(mSharedPrefs.getString("havaGuncelleme", ""), getCurrentDateTime(), addTime(mSharedPrefs.getString("havaGuncelleme", ""), 0, 30));
                if (zaman == 0) {
                    havaGuncelle();
                    Log.d("puppet", "HAVA DURUMU TEST SONUCU : c");
                }
            }
        }

        // The window ends at kalkisSaati plus the parsed duration. Example: start 10:00:00 with
        // duration 05:30 gives an end of 15:30:00. At 12:15:00 the result is 1, at 09:50:00 it is
        // 2, and at 15:45:00 it is 0.
        compareTimeResult = compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferSuresiHour, seferSuresiMinArtirilmis));

        String methodsMsg;
        if (konumOzelligiSharedPref.equals("1")) {
            methodsMsg = "";
            methodsMsg += "checkTimeRegularly - ";
            methodsMsg += "konumOzelligiAcikMi = 1 - ";

            if (compareTimeResult == 1) {
                methodsMsg += "seferDevamEdiyor, checkGathering - ";
                mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();

                // gathering stops a second request from starting while one is pending.
                // onLocationChanged clears it when the fix arrives.
                if (!gathering) {
                    locationRequestID = 2;
                    startGettingCoordinates();
                    methodsMsg += ("gathering = false, startGettingCoordinates - ");
                    gathering = true;
                }
            } else if (compareTimeResult == 2) {
                methodsMsg += "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();

            }
            else {
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                mPrefsEditor.putString("openNotDetail", "0").commit();
                methodsMsg += "seferSonaErmis, onDestroy - ";
                doUnbindService();
            }
        } else {
            methodsMsg = "";
            methodsMsg += "checkTimeRegularly - ";
            methodsMsg += "konumOzelligiAcikMi = 0 - ";
            if (compareTimeResult == 1) {
                methodsMsg += "seferDevamEdiyor - ";
                mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();

            } else if (compareTimeResult == 2) {
                methodsMsg += "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();

            } else {
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                mPrefsEditor.putString("openNotDetail", "0").commit();
                methodsMsg += "seferSonaErmis, onDestroy - ";
                doUnbindService();
            }
        }

        // The remaining time uses seferSuresiMin and the window end uses seferSuresiMinArtirilmis.
        // getHourAndMinFromSeferSuresi gives both the same value.
        kalanSureHesapla(kalkisSaati, seferSuresiHour, seferSuresiMin,compareTimeResult);

        Log.d("puppet", "compareTimeResult: " + compareTimeResult);

        // Reschedules itself every 300000 ms (five minutes) until the activity is destroyed.
        checkTimeHandler.postDelayed(new Runnable() {
            public void run() {
                checkTimeRegularly();
            }
        }, 300000);

        Log.d("puppet", methodsMsg);

    }


    /**
     * Only starts a connection. The fix arrives later through onConnected and onLocationChanged.
     * Callers that want weather for that fix must set locationRequestID to 1 first, because
     * onLocationChanged reads it when the fix comes in.
     */
    public void startGettingCoordinates() {

        Log.d("puppet", "startGettingCoordinates running");

        // Builds a new client on every call; the previous one is disconnected, not reused.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // Refreshes locationManager, which checkLocationProviders reads.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (!mGoogleApiClient.isConnected())
            mGoogleApiClient.connect();
    }


    @Override
    public void onConnected(Bundle bundle) {

        Log.d("puppet", "on connected running");

        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
        else {
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLocation == null)
                startLocationUpdates();
            else if (mLocation != null) {
                double lat = mLocation.getLatitude();
                double lng = mLocation.getLongitude();
                moveMap(lat,lng);
                startLocationUpdates();
                Log.d("puppet", "starting location updates");
            }
        }
    }

    protected void startLocationUpdates() {
        Log.d("puppet", "startLocationUpdates running");
        // Requests high-accuracy updates every 5000 ms. onLocationChanged disconnects the client
        // on the first delivery, which also ends these updates, so each connection serves one
        // reading.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(5000).setFastestInterval(5000);
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {

        Log.d("puppet", "onConnectionSuspended running");
        // A successful reconnect calls onConnected again, and that call requests updates again.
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
        coordinates = latitude + " " + longitude;
        moveMap(latitude, longitude);
        Log.d("puppet", "coords: " + coordinates);

        if (locationRequestID == 1) {

            havaDurumuAl.weatherLocation = 2;
            havaDurumuAl.searchByCoords(latitude, longitude);
            // This time is the reference for the 30-minute test in permissionGranted and
            // checkTimeRegularly.
            mPrefsEditor.putString("havaGuncelleme", getCurrentDateTime()).commit();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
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
     * Starts a weather lookup by place name for kalkisYeri and records the time at once, before
     * any result arrives. Five seconds later, if location is on, it requests a fix tagged 1 so
     * weather for the position follows, and it clears ilkAcilis. With location off, ilkAcilis
     * stays true, and the next check refreshes the weather again.
     */
    private void havaGuncelle() {

        final Handler handler = new Handler();
        havaDurumuAl.weatherLocation = 1;
        havaDurumuAl.searchByPlaceName(kalkisYeri);
        mPrefsEditor.putString("havaGuncelleme", getCurrentDateTime()).commit();
        handler.postDelayed(new Runnable() {
            public void run() {
                if(mSharedPrefs.getString("konumOzelligiAcikMi", "1").equals("1"))
                {
                    //location getir
                    locationRequestID = 1;
                    startGettingCoordinates();
                    ilkAcilis = false;
                }
            }
        }, 5000);

    }


    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {

        Log.d("puppet", "onWindowFocusChanged");

        if(allOK) {

            if(konumOzelligi == true && checkLocationProviders()){
                konumOzelliginiKapatButton.setText("Konum Özelliği: Açık");
                mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                konumButton.setBackgroundResource(R.drawable.konum_logo_acik);
                permissionGranted();
                konumLayout.setVisibility(View.VISIBLE);
                konumLayoutBulanik.setVisibility(View.GONE);
                havaLayout.setVisibility(View.VISIBLE);
                havaLayoutBulanik.setVisibility(View.GONE);
                try{
                    if(mService != null) {
                        Message msg = Message.obtain(null, 4);
                        msg.replyTo = mMessenger;
                        mService.send(msg);

                        msg = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                        mService.send(msg);
                    }

                } catch (RemoteException e) {
                }

            }else{
                konumOzelliginiKapatButton.setText("Konum Özelliği: Kapalı");
                mPrefsEditor.putString("konumOzelligiAcikMi", "0").commit();
                konumButton.setBackgroundResource(R.drawable.konum_logo_kapali);
                if (mGoogleApiClient != null){
                    mGoogleApiClient.disconnect();
                }
                gathering = false;
                konumLayout.setVisibility(View.GONE);
                konumLayoutBulanik.setVisibility(View.VISIBLE);
                havaLayout.setVisibility(View.GONE);
                havaLayoutBulanik.setVisibility(View.VISIBLE);

                try{
                    if(mService != null) {
                        Message msg = Message.obtain(null, 5);
                        msg.replyTo = mMessenger;
                        mService.send(msg);

                        msg = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                        mService.send(msg);
                    }

                } catch (RemoteException e) {
                }
            }

            // An ended trip (result 0) also unbinds here. Results 1, 2 and 3 keep the binding.
            if(compareTimeResult == 0){
                doUnbindService();
            }

            Log.d("puppet", "onWindowFocus Call");
        }
    }

    @Override
    protected void onPause() {
        // Unbinds whenever the activity leaves the foreground; onResume binds again.
        doUnbindService();
        Log.d("puppet", "onPause Call");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binds again after onPause or onStop unbound, but only when the views exist, the trip has
        // not ended and no binding is recorded. initializeViews makes the first bind during
        // onCreate, so the first resume after it does not bind a second time.
        if (allOK && compareTimeResult != 0 && !mIsBound) {
            doBindService();
        }
    }


    /**
     * Returns true when either the network or the GPS provider is enabled. Network is checked
     * first, and GPS only when network is off. It reads the system setting, not whether a fix is
     * actually available.
     */
    private boolean checkLocationProviders(){
        boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (network_enabled){
            return true;
        }else{
            boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (gps_enabled){
                return true;
            }else{
                return false;
            }
        }
    }
    
    /**
     * Splits one dd.MM.yyyy HH:mm:ss value into a long date text, with month and weekday names in
     * the default locale, and a time text with a leading tilde: a time part of 15:30:00 gives
     * "~15:30". On a parse failure both fields keep their old values, and only a log line is
     * written.
     */
    private void formatVarisSaati(String date) {

        Log.d("puppet", "3");

        String result;
        try {
            SimpleDateFormat sourceFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date parsed = sourceFormat.parse(date);
            SimpleDateFormat destFormat = new SimpleDateFormat("dd MMMM yyyy EEEE");
            result = destFormat.format(parsed);
            varisZamaniGun = result;
            destFormat = new SimpleDateFormat("~HH:mm");
            result = destFormat.format(parsed);
            varisZamaniHour = result;
        } catch (Exception e) {
            result = "hata";
            Log.d("puppet", "formatVarisSaati result: " + result);
        }

    }


    /**
     * Adds hours and minutes to a dd.MM.yyyy HH:mm:ss string and returns the result in the same
     * pattern, or "hata" if parsing fails. Calendar carries any overflow into the day, so 22:45:00
     * plus 2 h 30 min becomes 01:15:00 the next day. A "hata" result makes compareTime fail to
     * parse and return 3.
     */
    public String addTime(String dateValue, int hour, int min) {
        Log.d("puppet", "4");

        String result;
        try {
            SimpleDateFormat sourceFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date parsed = sourceFormat.parse(dateValue);
            Calendar cal = Calendar.getInstance();
            cal.setTime(parsed);
            cal.add(Calendar.HOUR, hour);
            cal.add(Calendar.MINUTE, min);
            parsed = cal.getTime();
            result = sourceFormat.format(parsed);
            Log.d("puppet", "addTime result: " + result);
        } catch (Exception e) {
            result = "hata";
            Log.d("puppet", "addTime result: " + result);
        }

        return result;
    }


    /**
     * Returns now in the same pattern as the stored times, so compareTime and kalanSureHesapla
     * parse both sides the same way. Seconds are kept.
     */
    public String getCurrentDateTime() {
        Log.d("puppet", "5");

        String result;
        try {
            Calendar cal = Calendar.getInstance();
            Date parsed = cal.getTime();
            SimpleDateFormat sourceFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            result = sourceFormat.format(parsed);
        } catch (Exception e) {
            result = "hata";
            Log.d("puppet", "getCurrentDateTime result: " + result);
        }

        return result;
    }

    /**
     * Sets kalanSureTV from the window result: fixed texts for 0 and 2, a computed figure for 1,
     * and no change for 3. For 1, while time remains, it also starts CoordinateService if that
     * service is not already running. A start time the pattern cannot read throws inside the try,
     * and only the catch log runs.
     */
    public void kalanSureHesapla(String startDate, int hours, int minutes, int compare) {

        Log.d("puppet", "6");
        switch (compare) {

            case 0:

                kalanSureTV.setText("Sefer tamamlanmak üzere");

                break;
            case 1:

                try {
                    String currentTime = getCurrentDateTime();
                    Date d1 = null;
                    Date d2 = null;
                    SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                    // Parsing, formatting and parsing again brings the start value into the exact
                    // pattern before it is compared with now.
                    d2 = format.parse(startDate);
                    String formattedStartDate = format.format(d2);
                    d2 = format.parse(formattedStartDate);

                    d1 = format.parse(currentTime);

                    // in milliseconds
                    long diff = d1.getTime() - d2.getTime();

                    long diffHour = diff / 1000 / 60 / 60;

                    // Elapsed time is cut to whole minutes before the subtraction. Example: length
                    // 5 h 30 (330 min), start 10:00:00 and now 12:15:40 give 135 minutes elapsed
                    // and 195 left, shown as "~3 sa 15 dk". 45 left shows "~45 dk", and zero or
                    // less shows the completing text.
                    long kalanDk = ((hours * 60) + minutes) - (diff / 1000 / 60);
                    long kalanSaat = kalanDk / 60;
                    String kalanSure;

                    if (kalanSaat > 0) {
                        kalanSure = "~" + String.valueOf(kalanSaat) + " sa " + String.valueOf(kalanDk - (60 * kalanSaat)) + " dk";

                        if(!isMyServiceRunning(CoordinateService.class)) {
                            Intent intent = new Intent(NotificationDetail.this, CoordinateService.class);
                            startService(intent);
                        }

                    } else if (kalanDk <= 0) {
                        kalanSure = "Sefer tamamlanmak üzere";

                    } else {

                        kalanSure = "~" + String.valueOf(kalanDk - (60 * kalanSaat)) + " dk";

                        if(!isMyServiceRunning(CoordinateService.class)) {
                            Intent intent = new Intent(NotificationDetail.this, CoordinateService.class);
                            startService(intent);
                        }
                    }
                    Log.d("puppet", "kalanDk: " + kalanDk + " kalanSaat " + kalanSaat + " kalanSure " + kalanSure);
                    kalanSureTV.setText(kalanSure);
                } catch (Exception e) {
                    Log.d("puppet", "kalanSureHesapla result: hata");
                }

                break;
            case 2:

                kalanSureTV.setText("Sefer henüz başlamadı");
                break;
        }

    }

    /**
     * Looks for a running service whose class name equals the given class's name.
     * getRunningServices is given Integer.MAX_VALUE so the list is not cut short.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {

        Log.d("puppet", "7");

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }


    /**
     * Shows a message screen through AlertDialogActivity. Unlike the alerts in onCreate, this
     * activity stays open.
     */
    private void CreateAlertDialog(String hataBaslik, String hataMesaj) {

        Log.d("puppet", "8");

        Intent intent = new Intent(NotificationDetail.this, AlertDialogActivity.class);
        intent.putExtra("hataBaslik", hataBaslik);
        intent.putExtra("hataMesaj", hataMesaj);
        startActivity(intent);
    }

    /**
     * Set as soon as bindService is called, before any connection exists. mService is set only in
     * onServiceConnected, so messages are skipped while mService is still null.
     */
    boolean mIsBound;
    Messenger mService = null;
    /**
     * Sent as replyTo with every message, which gives the service a way to send messages back to
     * IncomingHandler.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());
    /**
     * Accepts MSG_SET_VALUE and ignores it. Any other code goes to the default Handler.
     */
    class IncomingHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case CoordinateService.MSG_SET_VALUE:
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        // Wraps the binder in a Messenger, registers this activity's messenger, then sends
        // MSG_SET_VALUE. Inside this anonymous class, this.hashCode() is the hash of the
        // connection object, not of the activity. A RemoteException is swallowed, and mService
        // stays set.
        public void onServiceConnected(ComponentName className, IBinder service) {

            mService = new Messenger(service);

            try {
                Message msg = Message.obtain(null, CoordinateService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);

                msg = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                mService.send(msg);
            } catch (RemoteException e) {
            }

        }
        // Later sends check mService for null and are skipped. mIsBound stays true until
        // doUnbindService runs.
        public void onServiceDisconnected(ComponentName className) {

            mService = null;

        }
    };

    void doBindService() {
        bindService(new Intent(NotificationDetail.this, CoordinateService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * Does nothing unless a bind was recorded, so calls from onPause, onStop, checkTimeRegularly,
     * onWindowFocusChanged and the continue button may overlap. When connected, it first sends
     * MSG_UNREGISTER_CLIENT, then unbinds and clears mIsBound.
     */
    void doUnbindService() {
        if (mIsBound) {
            if (mService != null) {
                try {
                    Message msg = Message.obtain(null, CoordinateService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                }
            }
            if(mConnection != null){
                unbindService(mConnection);
                mIsBound = false;
            }

        }
    }


    /**
     * Places currentTime in the window [startTime, endTime): 1 when start <= now < end, 2 when now
     * is before start, and 0 when now is after end. Now equal to the end, or any string that does
     * not match dd.MM.yyyy HH:mm:ss, gives 3. Comparisons are to the second.
     */
    private int compareTime(String startTime, String currentTime, String endTime) {
        SimpleDateFormat dateFormat;
        try {

            Log.d("puppet", "compareTime running");
            Log.d("puppetDate", "kalkisSaati: " + startTime);
            Date startDate, endDate,currentDate;
            dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            startDate = dateFormat.parse(startTime);
            endDate = dateFormat.parse(endTime);

            dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

            currentDate = dateFormat.parse(currentTime);

            if (startDate.compareTo(currentDate) <= 0 && currentDate.compareTo(endDate) < 0) {
                Log.d("puppet", "sefer devam ediyor");
                return 1;
            } else if (startDate.compareTo(currentDate) > 0) {
                Log.d("puppet", "sefer başlamadı");
                return 2;
            } else if (currentDate.compareTo(endDate) > 0) {
                Log.d("puppet", "sefer sona erdi");
                return 0;
            } else {
                return 3;
            }

        } catch (ParseException e) {
            e.printStackTrace();
            Log.d("puppet", "compareTime result: " + "hata" + " : " + e.toString());
            return 3;
        }
    }

    /**
     * The parsed trip duration. seferSuresiMinArtirilmis gets the same minutes and sets the window
     * end in checkTimeRegularly.
     */
    private int seferSuresiHour, seferSuresiMin, seferSuresiMinArtirilmis;
    /**
     * Takes the last eight characters as HH:mm:ss and reads hours from positions 0-2 and minutes
     * from positions 3-5. A value ending in 05:30:00 gives 5 and 30, and the seconds are ignored.
     * The value must end this way: a shorter string or non-digits there throw out of
     * initializeViews.
     */
    private void getHourAndMinFromSeferSuresi(String time) {

        Log.d("puppet", "10");
        String str = time.substring(time.length() - 8);
        seferSuresiHour = Integer.parseInt(str.substring(0, 2));
        seferSuresiMin = Integer.parseInt(str.substring(3, 5));
        seferSuresiMinArtirilmis = seferSuresiMin;
    }

    /**
     * Applies the same last-eight-character rule and keeps only HH:mm: an ending of 10:05:00 gives
     * "10:05".
     */
    private void getHourAndMinFromKalkisSaati(String time) {
        Log.d("puppet", "11");
        String str = time.substring(time.length() - 8);
        kalkisSaatiFormatted = str.substring(0, 2) + ":" + str.substring(3, 5);
    }

    /**
     * Called only from onCreate, after the trip data check. The order matters: the duration must
     * be parsed before addTime and checkTimeRegularly use it, and checkTimeRegularly must set
     * compareTimeResult before the ended-trip test below chooses between closing and starting plus
     * binding CoordinateService. allOK is set here so onWindowFocusChanged and onResume, which run
     * after onCreate returns, act on this screen.
     */
    private void initializeViews() {

        allOK = true;
        ilkAcilis = true;
        sikayetEdCount = 0;
        oneriEdCount = 0;

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        havaDurumuAl = new HavaDurumuAl(NotificationDetail.this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Asynchronous. onMapReady sets mMap later, and until then moveMap adds no marker.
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
        scrollView = (ScrollView)findViewById(R.id.scroll_view);
        oneriSikayetSpinner = (Spinner)findViewById(R.id.oneriSikayetSpinner);
        konuSpinner = (Spinner)findViewById(R.id.oneriSpinner2);
        gonderButton = (Button)findViewById(R.id.gonderButton);
        konumOzelliginiKapatButton =  (Button)findViewById(R.id.konumOzelliginiKapatButton);
        oneri_ed = (EditText)findViewById(R.id.oneri_ed);
        isim_et = (EditText)findViewById(R.id.isim_et);
        soyisim_et = (EditText)findViewById(R.id.soyisim_et);
        telefon_et = (EditText)findViewById(R.id.telefon_et);
        mail_et = (EditText)findViewById(R.id.mail_et);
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

        getHourAndMinFromSeferSuresi(seferSuresi);
        getHourAndMinFromKalkisSaati(kalkisSaati);

        addTime(kalkisSaati, seferSuresiHour, seferSuresiMin);

        // The arrival shown is kalkisSaati plus the parsed duration, split into a day text and a
        // time text.
        formatVarisSaati(addTime(kalkisSaati, seferSuresiHour, seferSuresiMin));

        // The first window check. It also schedules the five-minute repeats and the first weather
        // refresh.
        checkTimeRegularly();

        final String telNo = mSharedPrefs.getString("telNo", "");
        final String adSoyad = mSharedPrefs.getString("adSoyad", "");
        final String ePosta = mSharedPrefs.getString("Email", "");
        // The last space-separated word fills the surname and everything before it the name; a
        // single word fills only the name.
        List<String> adSoyadParcala = Arrays.asList(adSoyad.split(" "));

        if(adSoyadParcala.size() > 1){
            isim_et.setText(adSoyad.substring(0, adSoyad.lastIndexOf(' ')));
            soyisim_et.setText(adSoyadParcala.get(adSoyadParcala.size() - 1).toString());
        } else {
            isim_et.setText(adSoyad);
        }

        telefon_et.setText(telNo);
        mail_et.setText(ePosta);

        // Result 0 closes the screen right after the first check, and onDestroy removes the repeat
        // already scheduled. Any other result starts CoordinateService and binds to it.
        if (compareTimeResult == 0) {

            mPrefsEditor.putString("openNotDetail", "0").commit();
            Intent intent = new Intent(NotificationDetail.this, AlertDialogActivity.class);
            intent.putExtra("hataBaslik", "SEFER BULUNAMADI");
            intent.putExtra("hataMesaj", "Bu menü sadece seyahatiniz esnasında aktif olmaktadır.");
            startActivity(intent);
            finish();
            return;
        } else {
            Intent intent = new Intent(NotificationDetail.this, CoordinateService.class);
            startService(intent);
            doBindService();
        }

        // Checks in order: a type must be chosen, then a topic, then the message must have at
        // least 10 characters. Each failure shows an alert and sends nothing. Types 1 and 2 build
        // the same body and differ only in subject text, topic list and recipients.
        gonderButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(oneriSikayetSpinner.getSelectedItemPosition() == 0){
                    CreateAlertDialog("BAŞLIK SEÇİMİ", "Lütfen mesajınızın başlığını seçiniz.");
                }
                else if(oneriSikayetSpinner.getSelectedItemPosition() == 1){
                    if(konuSpinner.getSelectedItemPosition() == 0){
                        CreateAlertDialog("KONU SEÇİMİ", "Lütfen mesajınızın konusunu seçiniz.");

                    } else if(oneriEdCount > 9) {
                        final ProgressDialog sendingOneriProgress = new ProgressDialog(NotificationDetail.this,ProgressDialog.THEME_HOLO_DARK);
                        sendingOneriProgress.setMessage("Öneri İletiniz Gönderiliyor...");
                        sendingOneriProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        sendingOneriProgress.setCanceledOnTouchOutside(false);
                        sendingOneriProgress.show();

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {

                                Log.i("SendMailActivity", "Send Button Clicked.");

                                String fromEmail = otobusFirma;
                                // Splits on commas with any whitespace around them, so the
                                // firmaMail resource may itself hold several comma-separated
                                // recipients.
                                List toEmails = Arrays.asList(("support.one@company.example,developer@mail.example,support.two@company.example,"+getResources().getString(R.string.firmaMail)).split("\\s*,\\s*"));
                                Log.i("SendMailActivity", "To List: " + toEmails);

                                // Uses konuSpinner's position as an index into oneriSpinnerList.
                                // The index matches because choosing type 1 gave konuSpinner the
                                // suggestion adapter.
                                String emailSubject = getResources().getString(R.string.app_name) + " - Öneri - " + oneriSpinnerList[konuSpinner.getSelectedItemPosition()] + " - Android";
                                String params = "";
                                byte[] paramsNew;

                                String line = "";
                                String isimSoyisim = isim_et.getText().toString() + " " + soyisim_et.getText().toString();
                                String telefon = telefon_et.getText().toString();
                                String eposta = mail_et.getText().toString();

                                isimSoyisim = (adSoyad.equals(isimSoyisim) ? adSoyad : isimSoyisim );
                                telefon = (telNo.equals(telefon) ? telNo : telefon);
                                eposta = (ePosta.equals(eposta) ? ePosta : eposta);

                                params += ("Ad Soyad : " + isimSoyisim + ",\n");
                                params += (" Telefon : " + telefon + ",\n");
                                params += (" Email : " + eposta + ",\n");
                                params += (" Kalkış Yeri : " + kalkisYeri + ",\n");
                                params += (" Varış Yeri : " + varisYeri + ",\n");
                                params += (" Sefer Tarihi : " + kalkisSaati + ",\n");
                                params += (" Koltuk No : " + koltukNo + ",\n");
                                params += (" Bilet No : " + biletSeriNo + ",\n");
                                params += (" İleti : " + oneri_ed.getText().toString());

                                // getBytes() uses the platform default charset, and decoding as
                                // ISO-8859-1 turns each byte into one character. A letter that
                                // encodes to two bytes therefore becomes two characters in the
                                // string passed on.
                                paramsNew = params.getBytes();
                                try {
                                    params = new String(paramsNew,"ISO-8859-1");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                // The arguments, in order, are the sender constant, the fetched
                                // preference value, the recipient list, the subject and the body.
                                new SendMailTask(NotificationDetail.this).execute(fromEmail, spinnerKaynak,
                                        toEmails, emailSubject, params);

                                // Afterwards the message field and the type are reset and the form
                                // is hidden. The name, phone and mail fields keep their text for
                                // the next message.
                                sendingOneriProgress.dismiss();

                                line = "";
                                oneri_ed.setText(line);
                                oneriSikayetSpinner.setSelection(0);
                                oneriSikayetLayout.setVisibility(View.GONE);

                                CreateAlertDialog("TEŞEKKÜRLER","Öneriniz tarafımıza iletilmiştir. \n \n Sizlere " +
                                        "daha iyi hizmet sunabilmek adına düşüncelerinizi bizimle paylaştığınız için teşekkür ederiz.");

                            }
                        }, 500);

                    }
                    else {
                        CreateAlertDialog("HATA OLUŞTU", "Öneri mesajınız en az 10 karakter uzunluğunda olmalıdır.");
                    }






                }
                else if(oneriSikayetSpinner.getSelectedItemPosition() == 2){


                    if(konuSpinner.getSelectedItemPosition() == 0){
                        CreateAlertDialog("KONU SEÇİMİ", "Lütfen mesajınızın konusunu seçiniz.");

                    } else if(oneriEdCount > 9) {
                        final ProgressDialog sendingOneriProgress = new ProgressDialog(NotificationDetail.this,ProgressDialog.THEME_HOLO_DARK);
                        sendingOneriProgress.setMessage("Şikayet İletiniz Gönderiliyor...");
                        sendingOneriProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        sendingOneriProgress.setCanceledOnTouchOutside(false);
                        sendingOneriProgress.show();

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {

                                Log.i("SendMailActivity", "Send Button Clicked.");

                                String fromEmail = otobusFirma;
                                List toEmails = Arrays.asList(("support.one@company.example,support.two@company.example,"+getResources().getString(R.string.firmaMail)).split("\\s*,\\s*"));
                                Log.i("SendMailActivity", "To List: " + toEmails);

                                // Same body as the suggestion path. The topic index goes into
                                // sikayetSpinnerList, which matches because type 2 installed that
                                // adapter.
                                String emailSubject = getResources().getString(R.string.app_name) + " - Şikayet - " + sikayetSpinnerList[konuSpinner.getSelectedItemPosition()] + " - Android";
                                String params = "";
                                byte[] paramsNew;

                                String line = "";
                                String isimSoyisim = isim_et.getText().toString() + " " + soyisim_et.getText().toString();
                                String telefon = telefon_et.getText().toString();
                                String eposta = mail_et.getText().toString();

                                isimSoyisim = (adSoyad.equals(isimSoyisim) ? adSoyad : isimSoyisim );
                                telefon = (telNo.equals(telefon) ? telNo : telefon);
                                eposta = (ePosta.equals(eposta) ? ePosta : eposta);
                                params += ("Ad Soyad : " + isimSoyisim + ",\n");
                                params += (" Telefon : " + telefon + ",\n");
                                params += (" Email : " + eposta + ",\n");
                                params += (" Kalkış Yeri : " + kalkisYeri + ",\n");
                                params += (" Varış Yeri : " + varisYeri + ",\n");
                                params += (" Sefer Tarihi : " + kalkisSaati + ",\n");
                                params += (" Koltuk No : " + koltukNo + ",\n");
                                params += (" Bilet No : " + biletSeriNo + ",\n");
                                params += (" İleti : " + oneri_ed.getText().toString());

                                paramsNew = params.getBytes();
                                try {
                                    params = new String(paramsNew,"ISO-8859-1");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                new SendMailTask(NotificationDetail.this).execute(fromEmail, spinnerKaynak,
                                        toEmails, emailSubject, params);
                                sendingOneriProgress.dismiss();

                                line = "";
                                oneri_ed.setText(line);
                                oneriSikayetSpinner.setSelection(0);
                                oneriSikayetLayout.setVisibility(View.GONE);

                                CreateAlertDialog("TEŞEKKÜRLER","Şikayetiniz tarafımıza iletilmiştir ve en kısa sürede incelenecektir. \n \n Sizlere " +
                                        "daha iyi hizmet sunabilmek adına düşüncelerinizi bizimle paylaştığınız için teşekkür ederiz.");

                            }
                        }, 500);

                    }
                    else {
                        CreateAlertDialog("HATA OLUŞTU", "Şikayet mesajınız en az 10 karakter uzunluğunda olmalıdır.");
                    }



                }
            }
        });

        // Four adapters over the fixed arrays. The type spinner always uses the type adapter, and
        // the topic spinner switches among the other three.
        final ArrayAdapter<String> dataAdapterForOneri = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, oneriSpinnerList);
        final ArrayAdapter<String> dataAdapterForSikayet = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, sikayetSpinnerList);

        final ArrayAdapter<String> dataAdapterForTip = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, tipSpinnerList);
        final ArrayAdapter<String> dataAdapterForTipSecilmedi = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, tipSecilmediSpinnerList);

        dataAdapterForOneri.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapterForSikayet.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapterForTip.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapterForTipSecilmedi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        oneriSikayetSpinner.setAdapter(dataAdapterForTip);
        konuSpinner.setAdapter(dataAdapterForTipSecilmedi);

        oneriSikayetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {

                // Setting a new adapter moves konuSpinner back to its first entry, the
                // placeholder, so a topic must be chosen again after the type changes.
                if(pos == 1){
                    konuSpinner.setAdapter(dataAdapterForOneri);
                }
                else if(pos == 2){
                    konuSpinner.setAdapter(dataAdapterForSikayet);
                }
                else{
                    konuSpinner.setAdapter(dataAdapterForTipSecilmedi);
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        TextWatcher oneri_watcher = new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // s is the full text after the change, so this holds the current length, spaces
                // included.
                oneriEdCount = s.length();
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        };

        oneri_ed.addTextChangedListener(oneri_watcher);



        // Handles four cases. On with a provider enabled: switch off, store "0", stop location and
        // send message 5. On with no provider: stay on, store "1" and open the location settings.
        // Off with a provider: switch on, write the trip flags again from the last window result,
        // call permissionGranted, show the panels and send message 4. Off with no provider: switch
        // on and open the settings. After the settings screen, onWindowFocusChanged updates the
        // display from the providers.
        konumOzelliginiKapatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(konumOzelligi == true){
                    if(checkLocationProviders()){
                        konumOzelligi = false;
                        konumOzelliginiKapatButton.setText("Konum Özelliği: Kapalı");
                        mPrefsEditor.putString("konumOzelligiAcikMi", "0").commit();
                        konumButton.setBackgroundResource(R.drawable.konum_logo_kapali);
                        if (mGoogleApiClient != null){
                            mGoogleApiClient.disconnect();
                        }
                        gathering = false;
                        konumLayout.setVisibility(View.GONE);
                        konumLayoutBulanik.setVisibility(View.VISIBLE);
                        havaLayout.setVisibility(View.GONE);
                        havaLayoutBulanik.setVisibility(View.VISIBLE);

                        try{
                            if(mService != null) {
                                Message msg = Message.obtain(null, 5);
                                msg.replyTo = mMessenger;
                                mService.send(msg);

                                msg = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                                mService.send(msg);
                            }

                        } catch (RemoteException e) {
                        }

                    }else{
                        konumOzelligi = true;
                        mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                        Intent intent1 = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent1);
                    }
                }
                else{
                    if(checkLocationProviders()){
                        konumOzelligi = true;
                        konumOzelliginiKapatButton.setText("Konum Özelliği: Açık");
                        mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                        konumButton.setBackgroundResource(R.drawable.konum_logo_acik);

                        String methodsMsg;
                        if(compareTimeResult == 1){
                            methodsMsg = "";
                            methodsMsg += "seferDevamEdiyor, checkGathering - ";
                            mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                            mPrefsEditor.putString("openNotDetail", "1").commit();
                            if(!gathering){
                                // Started without setting locationRequestID, so this fix fetches
                                // weather only if the ID was already 1.
                                startGettingCoordinates();
                                methodsMsg += ("gathering = false, startGettingCoordinates - ");
                                gathering = true;
                            }
                        }else if(compareTimeResult == 2){
                            methodsMsg = "";
                            methodsMsg += "sefereDahaVar, beklemede - ";
                            mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                            mPrefsEditor.putString("openNotDetail", "1").commit();

                        }
                        else {
                            mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                            mPrefsEditor.putString("openNotDetail", "0").commit();

                            methodsMsg = "";
                            methodsMsg += "seferSonaErmis, onDestroy - ";
                        }

                        Log.d("puppet", methodsMsg);
                        permissionGranted();

                        konumLayout.setVisibility(View.VISIBLE);
                        konumLayoutBulanik.setVisibility(View.GONE);
                        havaLayout.setVisibility(View.VISIBLE);
                        havaLayoutBulanik.setVisibility(View.GONE);
                        
                        try{
                            if(mService != null) {
                                Message msg = Message.obtain(null, 4);
                                msg.replyTo = mMessenger;
                                mService.send(msg);

                                msg = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                                mService.send(msg);
                            }

                        } catch (RemoteException e) {
                        }
                    }
                    else{
                        konumOzelligi = true;
                        mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                        Intent intent2 = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent2);
                    }


                }
            }
        });

        konumLayoutBulanik.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Posted to run after the current UI work. Tapping a placeholder panel jumps to
                // the bottom of the page, where the location switch sits in the scroll content.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });



        havaLayoutBulanik.setOnClickListener(new OnClickListener() {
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


        devamButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unbinds before opening the Ara activity and closing, so the binding does not
                // outlive this screen.
                doUnbindService();
                Intent intent = new Intent(NotificationDetail.this, Ara.class);
                startActivity(intent);
                finish();
            }
        });


        sikayetButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Each tap flips the form's visibility. Opening it scrolls to the top.
                if (oneriSikayetLayout.getVisibility() == View.VISIBLE)
                {
                    oneriSikayetLayout.setVisibility(View.GONE);
                }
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
                    View view = scrollView.getChildAt(0);
                    // Gives the distance between the visible bottom and the content bottom.
                    // Example: content bottom 2000, view height 800 and scrollY 1200 give 0, so
                    // the button hides. scrollY 1100 gives 100, so it shows.
                    int diff = (view.getBottom() - (scrollView.getHeight() +  scrollView
                            .getScrollY()));

                    // hide the button once the bottom of the content is reached
                    if (diff == 0) {
                        sikayetButton.setVisibility(View.GONE);
                    }
                    else{
                        sikayetButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        // The &#160; entities are non-breaking spaces, so the text cannot wrap between a city name
        // and its arrow.
        guzergahText.setText(Html.fromHtml("KAYSERİ&#160;--->&#160;KIRŞEHİR&#160;--->&#160;<b>KIRIKKALE</b>&#160;--->&#160;ANKARA&#160;--->&#160;BOLU&#160;--->&#160;DÜZCE&#160;--->&#160;SAKARYA&#160;--->&#160;KOCAELİ&#160;--->&#160;İSTANBUL"));
        // A TextView runs marquee scrolling only while it is selected, so this starts it when the
        // layout sets marquee ellipsizing.
        guzergahText.setSelected(true);

        // Examples: 5 h 0 min gives "~5 saat", 0 h 45 min gives "~45 dk", and 5 h 30 min gives "~5
        // sa 30 dk". 0 h 0 min falls into the first case.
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

        ImageView imageView = (ImageView) findViewById(R.id.imageBanner);
        // The image address is the FirmaLogoURL resource, then FirmaNo, then the fixed suffix,
        // joined with no separator. Picasso loads it off the UI thread and sets it on the banner.
        Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + getResources().getString(R.string.FirmaNo) + "b2.jpg").into(imageView);

        myHandler();
    }

    /**
     * Runs the first-load animation only while the firstLoad preference is "1", and a missing key
     * counts as "1". It jumps to the bottom, waits 750 ms, then scrolls up 10 px every 10 ms for
     * 4000 ms, which is up to about 400 steps or 4000 px. When the timer finishes it stores "0",
     * so later openings skip the animation.
     */
    private void myHandler() {

        if(mSharedPrefs.getString("firstLoad", "1").equals("1")) {
            Log.d("puppet", "9");

            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
            final Handler handler1 = new Handler();
            handler1.postDelayed(new Runnable() {
                public void run() {
                    final CountDownTimer timer = new CountDownTimer(4000, 10) {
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
            }, 750);
        }




    }

    /**
     * Parses the XML reply with entity-reference expansion turned off. For each Versiyon element,
     * it stores the text of that element's first firmaintmail child as mailP, both in memory and
     * in preferences, so with several Versiyon elements the last one wins. A Versiyon without that
     * child makes the text read throw, and the catch only logs, so values stored by earlier
     * elements remain.
     */
    private void populateList(String xml) {
        try {
            DocumentBuilderFactory xmlfactory = DocumentBuilderFactory.newInstance();
            xmlfactory.setExpandEntityReferences(false);
            DocumentBuilder xmlbuilder = xmlfactory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));

            Document doc = xmlbuilder.parse(is);
            NodeList nodeList = doc.getElementsByTagName("Versiyon");

            for (int i = 0; i < nodeList.getLength(); i++) {

                Element element2 = (Element) nodeList.item(i);
                NodeList prName = element2.getElementsByTagName("firmaintmail");
                Element line = (Element) prName.item(0);
                mailP = getCharacterDataFromElement((Element) prName.item(0));
                mPrefsEditor.putString("mailP", mailP).commit();
                Log.d("puppet", " mailP received");

            }
        } catch (Exception e) {
            Log.d("puppet", " catch "  +e.toString());
        }
    }

    /**
     * Returns the data of the first child only when that child is character data (text, CDATA or a
     * comment). A different first child, or no child at all, gives "?". Text split across several
     * nodes returns only its first part.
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
     * Returns true only when an active network exists and reports itself connected. No active
     * network gives false.
     */
    public boolean isConn() {
        Log.d("puppet", "12");

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnected();
    }

    @Override
    protected void onStop() {
        // Unbinds again when the activity is hidden. doUnbindService ignores the call if onPause
        // already unbound.
        doUnbindService();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback on this handler, which ends the
        // checkTimeRegularly loop.
        checkTimeHandler.removeCallbacksAndMessages(null);
        // Disconnecting also ends any pending location request on the current client.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

}
