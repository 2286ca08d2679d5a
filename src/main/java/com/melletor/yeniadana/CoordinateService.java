package com.melletor.yeniadana;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import com.melletor.csr.PostDataCoordinate;
import com.melletor.csr.AlertDialogActivity;

/**
 * Started and bound service that watches the trip window read from shared preferences and, while
 * the trip is under way and the location flag is "1", takes one fix per connection and posts it.
 */
public class CoordinateService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private LocationManager locationManager;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private Location mLocation;
    String coordinates = "";
    String kalkisSaati, kalkisYeri, varisYeri, seferSuresi, bildirimDetayID;
    int seferHour, seferMin;
    boolean gathering;

    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;
    PostDataCoordinate pt;
    static final int MSG_REGISTER_CLIENT = 1;
    static final int MSG_UNREGISTER_CLIENT = 2;
    static final int MSG_SET_VALUE = 3;
    static final int MSG_TEST = 10;
    ArrayList<Messenger> mClients = new ArrayList<Messenger>();
    int mValue = 0; // Holds last value set by a client.
    final Messenger mMessenger = new Messenger(new IncomingHandler()); // Target we publish for clients to send messages to IncomingHandler.
    final Handler timerHandler = new Handler();

    @Override
    public void onCreate() {
        mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
        mPrefsEditor = mSharedPrefs.edit();
        kalkisSaati = mSharedPrefs.getString("kalkisSaati", "");
        kalkisYeri = mSharedPrefs.getString("kalkisYeri", "");
        varisYeri = mSharedPrefs.getString("varisYeri", "");
        seferSuresi = mSharedPrefs.getString("seferSuresi", "");
        bildirimDetayID = mSharedPrefs.getString("BildirimDetayId", "");
        // Must run before checkTimeRegularly, which reads seferHour and seferMin to build the
        // trip end time.
        getHourAndMinFromSeferSuresi(seferSuresi);
        pt = new PostDataCoordinate();
        // When offline, only the dialog is shown. Both self-rescheduling timers are left unset,
        // so the service does no tracking in this instance.
        if (isConn() == false) {
            Intent hataIntent = new Intent(CoordinateService.this, AlertDialogActivity.class);
            hataIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            hataIntent.putExtra("hataBaslik", "Ba\u011flant\u0131 Sa\u011flanamad\u0131.");
            hataIntent.putExtra("hataMesaj", "L\u00fctfen \u0130nternet Ba\u011flant\u0131n\u0131z\u0131 \nKontrol Ediniz.");
            startActivity(hataIntent);
        } else {

            Log.d("puppet", "Service Started");

            gathering = false;
            checkLocationPermission();
            checkTimeRegularly();
        }
    }

    /**
     * Runs every 180000 ms (3 minutes) and reschedules itself until onDestroy. When the flag is "0" it
     * drops the client and clears gathering, so a later tick with the flag back at "1" can start a
     * fresh client. A missing flag counts as "1".
     */
    private void checkLocationPermission() {
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String konumOzelligiAcikMi = mSharedPrefs.getString("konumOzelligiAcikMi", "1");
                if (konumOzelligiAcikMi.equals("0")) {
                    if (mGoogleApiClient!=null) {
                        mGoogleApiClient.disconnect();
                    }
                    gathering = false;
                }
                checkLocationPermission();
                Log.d("puppet", "checkLocationPermission()");
            }
        }, 180000); // 3 dakikada bir
    }


    /**
     * Needs at least 8 characters ending in "HH:mm:ss"; seconds are ignored and 30 minutes of
     * margin are added. For "02:15:00", seferHour is 2 and seferMin is 45. Minutes may pass 59,
     * and Calendar.add carries them into hours. An empty value leaves both at 0, so the trip ends
     * at kalkisSaati.
     */
    private void getHourAndMinFromSeferSuresi(String seferSuresi) {
        if (seferSuresi.length() > 0) {
            // son 8 karakter "HH:mm:ss" bicimindedir
            String hourMin = seferSuresi.substring(seferSuresi.length() - 8);
            int saat = Integer.parseInt(hourMin.substring(0, 2));
            int dakika = Integer.parseInt(hourMin.substring(3, 5));
            seferHour = saat;
            seferMin = dakika + 30;
        } else {
            Intent hataIntent = new Intent(CoordinateService.this, AlertDialogActivity.class);
            hataIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            hataIntent.putExtra("hataBaslik", "HATA OLU\u015eTU");
            hataIntent.putExtra("hataMesaj", "Sefer s\u00fcresi al\u0131namad\u0131");
            startActivity(hataIntent);
        }
    }


    /**
     * Builds a new client on each call. connect() is asynchronous, and tracking continues in
     * onConnected.
     */
    public void startGettingCoordinates() {
        Log.d("puppet", "startGettingCoordinates running");
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }

    }


    /**
     * Runs once from onCreate, then every 300000 ms (5 minutes). It writes "seferDevamEdiyor" as
     * "1" for under way, "2" for not started and "0" for ended. A compareTime result of 3 (parse
     * failure, or now exactly at the end) falls into the ended branch.
     */
    private void checkTimeRegularly() {
        String log = "";
        String konumOzelligiAcikMi = mSharedPrefs.getString("konumOzelligiAcikMi", "1");

        if (konumOzelligiAcikMi.equals("1")) {
            log = "checkTimeRegularly - ";
            log += "konumOzelligiAcikMi = 1 - ";
            // The window is kalkisSaati inclusive to kalkisSaati plus seferHour:seferMin
            // exclusive. With 10:00:00 and 2 h 45 min it runs to 12:45:00. Each compareTime call
            // reads the clock again.
            if (compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferHour, seferMin)) == 1) {// 1 : sefer devam ediyor/saat kalkis saatiyle simdi arasinda/sure salisden kucuk esit e sahip
                log += "seferDevamEdiyor, checkGathering - ";
                mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                // gathering keeps a second client from starting while one is active.
                // onLocationChanged clears it after a post, so roughly one fix is posted per tick.
                if (gathering == false) {
                    startGettingCoordinates();
                    log += "gathering = false, startGettingCoordinates - ";
                    gathering = true;
                }
            } else if (compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferHour, seferMin)) == 2) {// 2: sefere daha var/kalkis saati gelmemis
                log += "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
            } else {
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                log += "seferSonaErmis, onDestroy - ";
                stopSelf();
                // 0: sefer sona ermis
            }
        } else {// konum ozelligi kapali
            log = "checkTimeRegularly - ";
            log += "konumOzelligiAcikMi = 0 - ";
            if (compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferHour, seferMin)) == 1) {// 1 : sefer devam ediyor/saat kalkis saatiyle simdi arasinda/sure salisden kucuk esit e sahip
                log += "seferDevamEdiyor - ";
                mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
            } else if (compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferHour, seferMin)) == 2) {// 2: sefere daha var/kalkis saati gelmemis
                log += "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
            } else {
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                log += "seferSonaErmis, onDestroy - ";
                stopSelf();
                // 0: sefer sona ermis
            }
        }

        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkTimeRegularly();
            }
        }, 300000); // 5 dakikada bir


        Log.d("puppet", log);


    }


    /**
     * Returns "hata" when dateString does not parse, and compareTime then fails to parse it and
     * returns 3. Calendar.add normalises overflow, so 75 minutes adds 1 h 15 min.
     */
    public String addTime(String dateString, int saat, int dakika) {
        String result = "";
        Log.d("puppet", "addTime running");
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date date = sdf.parse(dateString);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.HOUR, saat);
            cal.add(Calendar.MINUTE, dakika);
            date = cal.getTime();
            result = sdf.format(date);
            Log.d("puppet", "addTime result: " + result);
        } catch (Exception e1) {
            result = "hata";
            Log.d("puppet", "addTime result: hata");
        }
        return result;
    }


    /**
     * Uses the same pattern and default time zone as the parsing in compareTime, so the two stay
     * comparable to the second.
     */
    public String getCurrentDateTime() {
        String result = "";
        Log.d("puppet", "getCurrentDateTime running");
        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date date = c.getTime();
            result = sdf.format(date);
        } catch (Exception e1) {
            result = "hata";
            Log.d("puppet", "getCurrentDateTime result: hata");
        }
        return result;
    }


    /**
     * Returns 1 when start <= now < end, 2 when now < start, 0 when now > end, and 3 when now
     * equals end to the second or any string fails to parse.
     */
    private int compareTime(String kalkisZaman, String currentTime, String seferSonaErmeZamani) {
        Log.d("puppet", "compareTime running");
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date date1 = sdf.parse(kalkisZaman);
            Date date2 = sdf.parse(seferSonaErmeZamani);

            SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date date3 = sdf2.parse(currentTime);

            if (date1.compareTo(date3) <= 0 && date3.compareTo(date2) < 0) {
                Log.d("puppet", "sefer devam ediyor");
                return 1; // sefer devam ediyor/saat kalkis saatiyle simdi arasinda/sure salisden kucuk esit e sahip
            } else if (date1.compareTo(date3) > 0) {
                Log.d("puppet", "sefer ba\u015flamad\u0131");
                return 2;  //kalkis saati gelmemis
            } else if (date3.compareTo(date2) > 0) {
                Log.d("puppet", "sefer sona erdi");
                return 0;   // sefer sona ermis
            } else {
                return 3; // Compare to each other  aslinda 0 saniye olunca yani sefer suresi bittiginde bu sonucu donuyor.
            }
        } catch (ParseException e) {
            e.printStackTrace();
            Log.d("puppet", "compareTime result: hata : " + e.toString());
            return 3; //Parse Exception,  compare to each other
        }
    }

    /**
     * locationManager is only set by startGettingCoordinates, so this needs that call first. The
     * network provider is checked before GPS.
     */
    private boolean checkLocationProviders() {
        boolean hizmetVerenSaglayici = false;
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            hizmetVerenSaglayici = true;
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            hizmetVerenSaglayici = true;
        }
        return hizmetVerenSaglayici;
    }

    public boolean isConn() {
        ConnectivityManager connectivityManager;
        boolean connected = false;
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, hence the null check
        // first.
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected())
            connected = true;
        return connected;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("puppet", "on start command running");
        // The system recreates the service after it is killed, and onCreate reloads the trip from
        // preferences.
        return START_STICKY;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("puppet", "on connected running");
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        } else {
            // The last known location is only read, never posted. Both branches below start
            // updates.
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLocation == null) {
                startLocationUpdates();
            } else if (mLocation != null) {
                startLocationUpdates();
                Log.d("puppet", "starting location updates");
            }
        }
    }

    protected void startLocationUpdates() {
        Log.d("puppet", "startLocationUpdates running");
        // Create the location request
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1000 * 10)// 10 saniyede bir
                .setFastestInterval(1000 * 10);


        // Request location updates
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d("puppet", "onConnectionSuspended running");
        // Reconnects straight away, so a suspended connection resumes without waiting for a timer
        // tick.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("puppet", "connection failed");
        gathering = false;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The default here is "1", matching the timers, so a missing flag counts as on.
        String konumOzelligiAcikMi = mSharedPrefs.getString("konumOzelligiAcikMi", "1");

        if (konumOzelligiAcikMi.equals("1")) {
            Log.d("puppet", "onLocationChanged");
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // Disconnecting before the post stops further updates, so each connection yields one
            // coordinate.
            mGoogleApiClient.disconnect();
            // Posted as latitude and longitude separated by a single space.
            coordinates = latitude + " " + longitude;
            Log.d("puppet", coordinates);

            String uuid = "https://service.example/FirmaBildirim/webservice1.asmx";
            String key = bildirimDetayID;
            String value = coordinates;
            String konumDogrulugu = String.valueOf(location.getAccuracy());

            // When offline the fix is dropped, and the next tick starts a fresh client.
            if (isConn()) {
                String sonuc = PostDataCoordinate.postdata(uuid, key, value, konumDogrulugu);
                Log.d("puppet", "webServis sonucu " + sonuc);
            }
            gathering = false;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    /**
     * Runs once the service is stopped, also through stopSelf at the end of the trip. It stops
     * both timers, clears the stored trip and ticket fields and marks the trip ended.
     */
    @Override
    public void onDestroy() {
        Log.d("puppet", "Service Destroyed");
        timerHandler.removeCallbacksAndMessages(null);
        gathering = false;
        if (mGoogleApiClient!=null) {
            mGoogleApiClient.disconnect();
        }
        mPrefsEditor.putString("kalkisSaati", "");
        mPrefsEditor.putString("kalkisYeri", "");
        mPrefsEditor.putString("varisYeri", "");
        mPrefsEditor.putString("seferSuresi", "");
        mPrefsEditor.putString("BildirimDetayId", "");
        mPrefsEditor.putString("seferYakin", "");
        mPrefsEditor.putString("cinsiyet", "");
        mPrefsEditor.putString("peronNo", "");
        mPrefsEditor.putString("fiyat", "");
        mPrefsEditor.putString("islemTarihi", "");
        mPrefsEditor.putString("biletSeriNo", "");
        mPrefsEditor.putString("telNo", "");
        mPrefsEditor.putString("adSoyad", "");
        mPrefsEditor.putString("koltukNo", "");
        mPrefsEditor.putString("pnrData", "");
        mPrefsEditor.putString("seferDevamEdiyor", "0");
        // This commit writes every put above in a single operation.
        mPrefsEditor.putString("openNotDetail", "0").commit();
        mPrefsEditor.commit();
        Intent kon = new Intent(this, CoordinateService.class);
        stopService(kon);
        stopSelf();
        super.onDestroy();
    }

    /**
     * what 4 sets the location flag to "1" and runs the window check at once instead of waiting up
     * to 5 minutes. what 5 only stores "0"; the disconnect waits for the next
     * checkLocationPermission tick.
     */
    class IncomingHandler extends Handler { // Handler of incoming messages from clients.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    /*********************KONUM ACILDIGINDA YAPILACAK ISLEMLER*************************/
                    mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                    String log = "";
                    if (compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferHour, seferMin)) == 1) {// 1 : sefer devam ediyor/saat kalkis saatiyle simdi arasinda/sure salisden kucuk esit e sahip
                        log += "konumIzniVerildi - ";
                        log += "seferDevamEdiyor, checkGathering - ";
                        mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                        if (gathering == false) {
                            startGettingCoordinates();
                            log += "gathering = false, startGettingCoordinates - ";
                            gathering = true;
                        }
                    } else if (compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferHour, seferMin)) == 2) {// 2: sefere daha var/kalkis saati gelmemis
                        log += "konumIzniVerildi - ";
                        log += "sefereDahaVar, beklemede - ";
                        mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                    } else {
                        mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                        log += "konumIzniVerildi - ";
                        log += "seferSonaErmis, onDestroy - ";
                        stopSelf();
                        // 0: sefer sona ermis
                    }
                    Log.d("puppet", log);
                    /*****************************************************************************/

                    break;
                case 5:
                    /*********************KONUM KAPATILDIGINDA YAPILACAK ISLEMLER*************************/
                    mPrefsEditor.putString("konumOzelligiAcikMi", "0").commit();
            /*************************************************************************************/
                    break;
                case MSG_REGISTER_CLIENT:
                    // The same Messenger can be added twice, and remove drops only its first
                    // occurrence.
                    mClients.add(msg.replyTo);
                    break;
                case MSG_UNREGISTER_CLIENT:
                    mClients.remove(msg.replyTo);
                    break;
                case MSG_SET_VALUE:
                    // Every client gets the fixed 666, whatever arg1 holds. MSG_TEST below echoes
                    // arg1 instead.
                    mValue = 666;
                    // Walking backwards means removing a dead client at i does not shift a
                    // not-yet-visited one into the current slot.
                    for (int i = mClients.size() - 1; i >= 0; i--) {
                        try {
                            mClients.get(i).send(Message.obtain(null, MSG_SET_VALUE, mValue, 0));
                        } catch (RemoteException e) {
                            mClients.remove(i);
                        }
                    }
                    break;
                case MSG_TEST:
                    mValue = msg.arg1;
                    for (int i = mClients.size() - 1; i >= 0; i--) {
                        try {
                            mClients.get(i).send(Message.obtain(null, MSG_SET_VALUE, mValue, 0));
                        } catch (RemoteException e) {
                            mClients.remove(i);
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

}
