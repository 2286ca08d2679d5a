package com.melletor.csr;

import static com.melletor.Screens.follow;
import static com.melletor.Screens.open;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.Spinner;

import com.melletor.Screens;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/** Moving through csr as its user does: from the launcher to the search screen, typing, pressing. */
final class Csr {

	private Csr() {
	}

	/** Starts the app at its launcher and waits until the search screen has the company's settings and cities. */
	static Ara ara() {
		Ara ara = follow(open(main.class));
		Spinner from = (Spinner) ara.findViewById(R.id.spinner1);
		Screens.waitUntil(() -> from.getAdapter() != null && from.getAdapter().getCount() > 1);
		return ara;
	}

	/** Presses the view and opens the screen that the press started. */
	static <T extends Activity> T press(Activity on, int id) {
		on.findViewById(id).performClick();
		return follow(on);
	}

	static void type(Activity on, int id, String text) {
		((EditText) on.findViewById(id)).setText(text);
	}

	/** The message of the AlertDialogActivity that the screen started last. */
	static String alert(Activity from) {
		return Screens.started(from).getStringExtra("hataMesaj");
	}

	/** The app's own preferences file, which its screens share. */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.melletor.csr", 0);
	}

	/** Opens the membership screen from the search screen's bottom menu and logs in with e-mail and password. */
	static UyelikSayfa login(Ara ara, String email, String password) {
		UyelikSayfa uyelik = press(ara, R.id.button3);
		type(uyelik, R.id.EpostaEdit, email);
		type(uyelik, R.id.SifreEdit, password);
		uyelik.findViewById(R.id.GirisButton).performClick();
		return uyelik;
	}

	/** Stores a trip as an opened push leaves it, and asks main to open the in-trip screen. */
	static void trip(LocalDateTime departure, String duration) {
		prefs().edit().putString("kalkisSaati", departure.format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss")))
				.putString("kalkisYeri", "KAYSERİ").putString("varisYeri", "ANKARA").putString("seferSuresi", duration)
				.putString("peronNo", "12").putString("koltukNo", "7").putString("biletSeriNo", "B1234")
				.putString("adSoyad", "ALİ VELİ").putString("telNo", "5321112233").putString("BildirimDetayId", "777")
				.putString("openNotDetail", "1").commit();
	}

	/** Creates the location service as the in-trip screen's bindService does, and lets that binding reach it. */
	static ServiceController<CoordinateService> bindableService() {
		ServiceController<CoordinateService> service = Robolectric.buildService(CoordinateService.class).create();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), CoordinateService.class), service.get().onBind(null));
		return service;
	}

	static LocationManager locations() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** A GPS fix taken now, 12 m accurate. */
	static Location at(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setAccuracy(12);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return fix;
	}

	/** The device reports a new position to the listeners of its location providers. */
	static void moveTo(double lat, double lon) {
		shadowOf(locations()).simulateLocation(at(lat, lon));
		Screens.idle();
	}
}
