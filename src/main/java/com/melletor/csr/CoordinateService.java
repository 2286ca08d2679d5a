/*
 * Background service that follows one stored trip and, while the trip runs and location sharing is
 * on, posts location fixes to a web service. onCreate reads the trip from preferences and derives
 * a window: start time to start plus duration plus 30 minutes. If a network is up, it starts two
 * self-repeating handler loops. A 3-minute loop drops the location client when sharing is off. A
 * 5-minute loop classifies now against the window, stores the result in "seferDevamEdiyor", and
 * starts tracking or stops the service. Bound clients send messages through a Messenger; codes 4
 * and 5 switch sharing on and off.
 */
package com.melletor.csr;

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

public class CoordinateService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener{
	
	/**
	 * A preferences file named after the app package. It holds the trip fields, the sharing flag
	 * "konumOzelligiAcikMi" ("1" on, "0" off, missing treated as "1") and the status
	 * "seferDevamEdiyor" this service writes.
	 */
	SharedPreferences mSharedPrefs ;
	SharedPreferences.Editor mPrefsEditor;
	private GoogleApiClient mGoogleApiClient;
	private LocationManager locationManager;
	private Location mLocation;
	private LocationRequest mLocationRequest;
	String coordinates = "";
	PostDataCoordinate pt;
	/**
	 * The trip duration split into hours and minutes. seferMin already includes the 30-minute
	 * margin, and both stay 0 when no duration is stored.
	 */
	int seferHour, seferMin ;
	/**
	 * Set when a location client is started. It is cleared when a fix arrives, the connection
	 * fails, sharing is turned off or the service is destroyed. It stops each check from building
	 * a second client while one is pending.
	 */
	boolean gathering ; 
	String kalkisSaati, kalkisYeri, varisYeri, seferSuresi, bildirimDetayID ; 
	
	/**
	 * Reply messengers of bound clients. MSG_REGISTER_CLIENT adds them, and a failed send removes
	 * them.
	 */
	ArrayList<Messenger> mClients = new ArrayList<Messenger>();

	public static final int MSG_REGISTER_CLIENT = 1;
	public static final int MSG_UNREGISTER_CLIENT = 2;
	public static final int MSG_SET_VALUE = 3;
	static final int MSG_TEST = 10;
	int mValue = 0;

	final Messenger mMessenger = new Messenger(new IncomingHandler());
	/**
	 * Runs both repeating checks. onDestroy removes everything posted to it.
	 */
	private final Handler mHandler = new Handler();

	
	public void onCreate() {
		
		Log.d("puppet","Service Started");
		
		mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE);
		mPrefsEditor = mSharedPrefs.edit();
		
		gathering = false;
		
		// Empty defaults mean no trip is stored. An empty kalkisSaati cannot be parsed, so
		// compareTime returns 3 and the first timed check stops the service.
		kalkisSaati = mSharedPrefs.getString("kalkisSaati", "");
		kalkisYeri = mSharedPrefs.getString("kalkisYeri", "");
		varisYeri = mSharedPrefs.getString("varisYeri", "");
		seferSuresi = mSharedPrefs.getString("seferSuresi", "");
		bildirimDetayID = mSharedPrefs.getString("BildirimDetayId", "");
		
		getHourAndMinFromSeferSuresi(seferSuresi);
		pt = new PostDataCoordinate();
		
		// With no network the method returns before either loop is scheduled. Only a code 4
		// message from a bound client can then start tracking.
		if(!isConn())
		{
			Intent intent = new Intent(this, AlertDialogActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
			intent.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
			startActivity(intent);
			return;
		}
		
		// Each loop reposts itself, so each is started exactly once here. A second call would run
		// duplicate timers.
		checkLocationPermission();
		checkTimeRegularly();
		
		
	}
	
	private void checkLocationPermission() 
	{
		
		    /* Every three minutes, stops gathering if location sharing was turned off. */
		    mHandler.postDelayed(new Runnable()
		    {			    	
		        @Override
		        public void run()
		        {
		        	if(mSharedPrefs.getString("konumOzelligiAcikMi", "1").equals("0") )
		        	{
		        		if(mGoogleApiClient != null)
		        			mGoogleApiClient.disconnect();
		        		gathering= false;

		        	}
		        	// Reposting from inside run gives a fixed 3-minute period until onDestroy
		        	// clears the handler.
		        	checkLocationPermission();
		        	Log.d("puppet","checkLocationPermission()");
		        }
		    }, 180 * 1000);	
	}
	/**
	 * Uses only the last 8 characters, read as hh:mm:ss: characters 0–1 are hours and 3–4 are
	 * minutes. For example, a value ending in "02:15:00" gives seferHour 2 and seferMin 45 after
	 * the margin. A value shorter than 8 characters throws StringIndexOutOfBoundsException, and
	 * non-digits throw NumberFormatException; neither is caught here.
	 */
	private void getHourAndMinFromSeferSuresi(String seferSuresi) 
	{
		if(seferSuresi.length()>0){
			String seferSuresiReverse = seferSuresi.substring(seferSuresi.length()-8);
			int seferHour = Integer.parseInt(seferSuresiReverse.substring(0,2));
			int seferMin =  Integer.parseInt(seferSuresiReverse.substring(3,5));
			
			// seferMin may go past 59. addTime's Calendar.add carries the overflow into hours, so
			// 40 becomes 70 minutes, which is 1 h 10 min.
			this.seferHour = seferHour ;
			// 30 minutes of margin on top of the trip duration
			this.seferMin = seferMin + 30; 
		}
		else{
			// With both fields left at 0, the window end equals the start. compareTime then never
			// returns 1, and the service stops once the start time has passed.
			Intent intent = new Intent(this, AlertDialogActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("hataBaslik", "HATA OLUŞTU");
			intent.putExtra("hataMesaj", "Sefer süresi alınamadı");
			startActivity(intent);
		}
		
	}
	/**
	 * Builds a new client on every call. Its result comes back through onConnected or
	 * onConnectionFailed. This is also the only place locationManager is set.
	 */
	public void startGettingCoordinates(){
		
		Log.d("puppet","startGettingCoordinates running");
		mGoogleApiClient = new GoogleApiClient.Builder(this)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this)
		.addApi(LocationServices.API)
		.build();
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		
		// A freshly built client is not yet connected, so this branch always calls connect.
		if( !mGoogleApiClient.isConnected() ){
			mGoogleApiClient.connect();
		}
	}
	/**
	 * Both branches classify the time the same way and write the same status. Only with sharing on
	 * does status 1 start a location client. Result 2 stores "2" and waits. Results 0 and 3
	 * (ended, exactly at the end, or unparsable) store "0" and stop the service.
	 */
	private void checkTimeRegularly() 
	{		
		String log = "";
		if(mSharedPrefs.getString("konumOzelligiAcikMi", "1").equals("1") ){
			log += "checkTimeRegularly - konumOzelligiAcikMi = 1 - ";
			
			// Example: start 14:00 with duration 02:15:00 gives an end of 16:45. Checking at 15:00
			// returns 1, at 13:00 returns 2, and at 17:00 returns 0.
			if(compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati,seferHour,seferMin)) == 1){
				log += "seferDevamEdiyor, checkGathering - ";					
				mPrefsEditor.putString("seferDevamEdiyor", "1").commit(); 
				if(!gathering){
					startGettingCoordinates();
					log += "gathering = false, startGettingCoordinates - ";
					gathering = true;
				}
			}else if(compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati,seferHour,seferMin)) == 2){
				log += "sefereDahaVar, beklemede - ";					
				mPrefsEditor.putString("seferDevamEdiyor", "2").commit();									
			}else{
				mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
				log += "seferSonaErmis, onDestroy - ";						
				stopSelf();
			}
		}else{
			log += "checkTimeRegularly - konumOzelligiAcikMi = 0 - ";
			if(compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati,seferHour,seferMin)) == 1){
				log += "seferDevamEdiyor - ";
				mPrefsEditor.putString("seferDevamEdiyor", "1").commit();									
			}else if(compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati,seferHour,seferMin)) == 2){
				log += "sefereDahaVar, beklemede - ";
				mPrefsEditor.putString("seferDevamEdiyor", "2").commit();									
			}else{
				mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
				log += "seferSonaErmis, onDestroy - ";
				stopSelf();
			}
		}
		
		
		// The next check is posted even after stopSelf. onDestroy's
		// removeCallbacksAndMessages(null) then drops it.
		mHandler.postDelayed(new Runnable()
	    {			    	
	        @Override
	        public void run()
	        {
	        	checkTimeRegularly();
	        }
	    }, 300 * 1000);	
		
		Log.d("puppet",log);
	}	
	/**
	 * Parses date1 with the dd.MM.yyyy HH:mm:ss pattern, adds hours then minutes, and formats the
	 * result with the same pattern. Any failure returns "hata". compareTime cannot parse that and
	 * so returns 3.
	 */
	public String addTime(String date1, int addhr, int addmin){
		Log.d("puppet","addTime running");
		try{
			
		    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		    Date d1 = sdf.parse(date1);
	        Calendar cal = Calendar.getInstance();
	        cal.setTime(d1);
	        cal.add(Calendar.HOUR, addhr);
	        cal.add(Calendar.MINUTE, addmin);
	        Date d = cal.getTime(); 

	        Log.d("puppet","addTime result: " + sdf.format(d));	        

			return sdf.format(d);
		}catch(Exception e){				
			Log.d("puppet","addTime result: hata");
			return "hata";			
		}
	}
	/**
	 * Formats the current time with the same pattern compareTime parses, to the second.
	 */
	public String getCurrentDateTime(){
		try{
			Log.d("puppet","getCurrentDateTime running");
			Date actualDate = Calendar.getInstance().getTime();
		    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		    return sdf.format(actualDate);
		}catch(Exception e){				
			Log.d("puppet","getCurrentDateTime result: hata");
			return "hata";			
		}
	}
	/**
	 * date1 is the start, date2 is now and date3 is the end. Returns 1 when start <= now < end, 2
	 * when now < start, and 0 when now > end. Returns 3 when now equals the end exactly or any
	 * string fails to parse. Because the first test wins, now equal to start gives 1.
	 */
	private int compareTime(String date1, String date2, String date3){
		try
		{
			Log.d("puppet","compareTime running");
		    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		    Date datex = sdf.parse(date1);
		    Date datey = sdf.parse(date3);
		    Date date = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse(date2);
		    		    
		    if (datex.compareTo(date) <= 0 && date.compareTo(datey)<0) {
		        Log.d("puppet","sefer devam ediyor");
		        return 1; //sefer devam ediyor
		    } else if(datex.compareTo(date) >0){
		    	Log.d("puppet","sefer başlamadı");
		    	return 2; //sefer başlamadı.
		    }
		    else if(date.compareTo(datey) >0)
		    {
		    	Log.d("puppet","sefer sona erdi");
		    	return 0; //sefer sona erdi.
		    }
		    else{
		    	return 3;
		    }
		}
		catch(ParseException ex)
		{
		    ex.printStackTrace();
		    Log.d("puppet","compareTime result: hata : " + ex.toString());
		    return 3;
		}
	}
	/**
	 * Needs locationManager, which only startGettingCoordinates sets. Returns true if either the
	 * network or the GPS provider is enabled.
	 */
	private boolean checkLocationProviders() {		
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			return true;
		else if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			return true;
		
		else
			return false;
	}
	/**
	 * Returns true only for a non-null, connected active network.
	 */
	public boolean isConn() {
	     ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

	     if(conMgr.getActiveNetworkInfo() != null
	              && conMgr.getActiveNetworkInfo().isConnected())
	          return true; else return false;
		 
	     }
	/**
	 * START_STICKY asks the system to recreate the service after it is killed. Recreation runs
	 * onCreate again, which rereads the trip from preferences.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("puppet","on start command running");		
        return Service.START_STICKY;
    }
	/**
	 * Updates are requested whether or not a last known location exists. The cached location is
	 * stored in mLocation but not posted.
	 */
	@Override
	public void onConnected(Bundle arg0) {
		Log.d("puppet","on connected running");
		if (!mGoogleApiClient.isConnected())
		{
			mGoogleApiClient.connect();
		}else{
			mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
			if(mLocation == null){
				startLocationUpdates();
			}else// If we already have a location set
			{
				// attempt to better that location some more
				if(mLocation != null)
				{
					startLocationUpdates();
					Log.d("puppet","starting location updates");
				}
			}
		}
	}
	/**
	 * Requests high-accuracy fixes every 10 seconds, delivered to onLocationChanged. With sharing
	 * on, the first fix disconnects the client, so each request yields one posted point.
	 */
	protected void startLocationUpdates() {
		Log.d("puppet","startLocationUpdates running");
		mLocationRequest = LocationRequest.create()
		.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
		.setInterval(10*1000)        // 10 seconds, in milliseconds
		.setFastestInterval(10*1000); // 10 seconds, in milliseconds
		
		LocationServices.FusedLocationApi.requestLocationUpdates(
		mGoogleApiClient, mLocationRequest, this);
	}
	@Override
	public void onConnectionSuspended(int reason) {
		Log.d("puppet","onConnectionSuspended running");
		// Reconnects the same client. Its callbacks then arrive again through onConnected.
		mGoogleApiClient.connect();
		
	}
	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		Log.d("puppet","connection failed");
		// Clearing the flag lets the next 5-minute check, or a code 4 message, build a fresh
		// client.
		gathering = false;
	}
	@Override
	public void onLocationChanged(Location location) {
		// Fixes are ignored while sharing is "0". The client then stays connected until the
		// 3-minute check disconnects it.
		if(mSharedPrefs.getString("konumOzelligiAcikMi", "1").equals("1") ){
				
			Log.d("puppet","onLocationChanged");
			double Lat = location.getLatitude();
			double Lng = location.getLongitude();
			
			// Disconnecting after the first fix and clearing gathering limits posting to about one
			// point per 5-minute check while the trip runs.
			mGoogleApiClient.disconnect();
			gathering = false;
			// Coordinates are sent as latitude and longitude separated by one space. The accuracy
			// in meters goes as a separate string.
			coordinates = String.valueOf(Lat)+" "+String.valueOf(Lng);
			
			Log.d("puppet", coordinates);
			
			String bildirimDetayID = this.bildirimDetayID;
			String koordinat = this.coordinates;
			String accuracy = String.valueOf(location.getAccuracy());
			// Without a network the fix is dropped, not queued.
			if(isConn()){
					String test0 = pt.postdata("https://portal.example/FirmaBildirim/webservice1.asmx",bildirimDetayID,koordinat,accuracy);
			    	Log.d("puppet", "webServis sonucu " + test0);
			    	gathering = false;
			}
			
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		// Bound clients receive this Messenger and send it the MSG_* codes or codes 4 and 5.
		return mMessenger.getBinder();
	}
	
	class IncomingHandler extends Handler { // Handler of incoming messages from clients.	
		
		@Override
		public void handleMessage(Message msg) {
			// MSG_SET_VALUE broadcasts the constant 666, and MSG_TEST broadcasts the sender's
			// arg1. Both are delivered to every registered client as MSG_SET_VALUE.
			switch (msg.what) {
			case MSG_REGISTER_CLIENT:
				mClients.add(msg.replyTo);
				break;
			case MSG_UNREGISTER_CLIENT:
				mClients.remove(msg.replyTo);
				break;
			case MSG_SET_VALUE:
				mValue = 666;
				for (int i=mClients.size()-1; i>=0; i--) {
					try {
						mClients.get(i).send(Message.obtain(null,
								MSG_SET_VALUE, mValue, 0));
					} catch (RemoteException e) {
						// The client is dead. Remove it from the list;
						// we are going through the list from back to front
						// so this is safe to do inside the loop.
						mClients.remove(i);
					}
				}
				break;
			case MSG_TEST:
				mValue = msg.arg1;
				for (int i=mClients.size()-1; i>=0; i--) {
					try {
						mClients.get(i).send(Message.obtain(null,
								MSG_SET_VALUE, mValue, 0));
					} catch (RemoteException e) {
						// The client is dead. Remove it from the list;
						// we are going through the list from back to front
						// so this is safe to do inside the loop.
						mClients.remove(i);
					}
				}
				break;
				
			// Code 4 turns sharing on and runs the window check at once instead of waiting for the
			// next 5-minute tick. It starts a client if the trip is under way.
			case 4:
				
				mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
				String log = "konumIzniVerildi - ";
				if(compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati,seferHour,seferMin)) == 1){
					log += "seferDevamEdiyor, checkGathering - ";					
					mPrefsEditor.putString("seferDevamEdiyor", "1").commit(); 
					
					if(!gathering){
						startGettingCoordinates();
						log += "gathering = false, startGettingCoordinates - ";
						gathering = true;
					}
				}else if(compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati,seferHour,seferMin)) == 2){
					log += "sefereDahaVar, beklemede - ";					
					mPrefsEditor.putString("seferDevamEdiyor", "2").commit();									
				}else{
					mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
					log += "seferSonaErmis, onDestroy - ";
					stopSelf();
				}
				
				Log.d("puppet",log);
				break;
				
			case 5:
				
				// Code 5 only stores "0". An active client is disconnected by the next 3-minute
				// check.
				mPrefsEditor.putString("konumOzelligiAcikMi", "0").commit();
				break;
				
			default:
				super.handleMessage(msg);
			}
		}
	}
	@Override
	public void onDestroy()
	{
		Log.d("puppet","Service Destroyed");
		// A null token removes every pending runnable, which cancels both repeating loops.
		mHandler.removeCallbacksAndMessages(null);
		
		gathering = false;
		
		if(mGoogleApiClient != null)
			mGoogleApiClient.disconnect();
		
		// These puts are held in the editor and written together by the commit at the end of the
		// block. A recreated service then finds no trip: the empty duration raises the error
		// dialog, and the empty start time makes the first check stop the service.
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
		mPrefsEditor.putString("openNotDetail", "0").commit();
		mPrefsEditor.commit();
		
		stopService(new Intent(this, CoordinateService.class));
		stopSelf();
		
		super.onDestroy();
	}
}
