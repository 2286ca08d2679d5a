package com.melletor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melletor.stub.TicketServer;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the apps' tests share: the stub server this JVM talks to, and moving from screen to screen
 * the way the app does (the intents it starts, resolved through its manifest).
 */
public final class Screens {

	private Screens() {
	}

	/**
	 * Starts the stub ticketing server with fresh data and points this JVM at it. Spinners report a
	 * selection the way Android does (once, after layout, only when it changed), not at once on every
	 * setSelection as Robolectric does by default.
	 */
	public static TicketServer startServer() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		TicketServer server = TicketServer.start(0);
		server.useAsProxy();
		return server;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds: background work ends on the main thread. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Creates, starts and resumes the activity that the intent names or that its action resolves to. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		String name;
		if (intent.getComponent() != null) {
			name = intent.getComponent().getClassName();
		} else {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			assertNotNull("no activity for " + intent, info);
			name = info.activityInfo.name;
		}
		try {
			Class<T> type = (Class<T>) Class.forName(name);
			// A copy: building sets its component, and receiveResult must still find the intent as started.
			T activity = Robolectric.buildActivity(type, new Intent(intent)).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static <T extends Activity> T open(Class<T> type) {
		return open(new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** The intent the activity started last, or fails. */
	public static Intent started(Activity from) {
		idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		return intent;
	}

	/** Opens the screen that the activity started last. */
	public static <T extends Activity> T follow(Activity from) {
		return open(started(from));
	}

	/** Waits until Picasso holds the image in its memory cache, as the banner screens expect. */
	public static void cacheImage(String url) {
		waitUntil(() -> {
			ImageView view = new ImageView(RuntimeEnvironment.getApplication());
			Picasso.with(RuntimeEnvironment.getApplication()).load(url).into(view);
			return view.getDrawable() != null;
		});
	}

	/** Starts the app at its launcher and opens the search screen it leads to, ready for use. */
	public static <T extends Activity> T search(Class<? extends Activity> launcher) {
		return searchReady(follow(open(launcher)));
	}

	/** Moves the search date days on, presses Bilet Al and opens the trip list. */
	public static <T extends Activity> T trips(Activity ara, int days) {
		searchReady(ara);
		for (int i = 0; i < days; i++) {
			view(ara, "sonrakigunButton").performClick();
		}
		view(ara, "biletal").performClick();
		return open(next(ara));
	}

	/** Taps the trip list's row and opens the seat screen it starts. */
	public static <T extends Activity> T seats(ListActivity trips, int row) {
		ListView list = trips.getListView();
		list.performItemClick(row(list, row), row, row);
		return open(next(trips));
	}

	/** From the search screen to the seat screen, as the user goes: days on, the search, the trip's row. */
	public static <T extends Activity> T toSeats(Activity ara, int days, int row) {
		return seats(trips(ara, days), row);
	}

	/** The view the list's adapter gives for the row. */
	public static View row(ListView list, int row) {
		return list.getAdapter().getView(row, null, list);
	}

	/** The screen the activity starts from a worker thread, with the app's banner already in Picasso's cache. */
	public static Intent next(Activity from) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		cacheImage(from.getString(id(from, "FirmaLogoURL", "string")) + from.getString(id(from, "FirmaNo", "string")) + "b2.jpg");
		return shadowOf(from).getNextStartedActivity();
	}

	/** Presses the view and opens the screen that the press started. */
	public static <T extends Activity> T press(Activity on, int id) {
		on.findViewById(id).performClick();
		return follow(on);
	}

	public static void type(Activity on, int id, String text) {
		((EditText) on.findViewById(id)).setText(text);
	}

	/** The message of the AlertDialogActivity that the screen started last. */
	public static String alert(Activity from) {
		return started(from).getStringExtra("hataMesaj");
	}

	/** The app's own preferences file, which its screens share. */
	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName(), 0);
	}

	/** Opens the membership screen from the search screen's bottom menu and logs in with e-mail and password. */
	public static <T extends Activity> T login(Activity ara, String email, String password) {
		T uyelik = press(ara, id(ara, "button3", "id"));
		((EditText) view(uyelik, "EpostaEdit")).setText(email);
		((EditText) view(uyelik, "SifreEdit")).setText(password);
		view(uyelik, "GirisButton").performClick();
		return uyelik;
	}

	/** Stores a trip as an opened push leaves it, and asks main to open the in-trip screen. */
	public static void storeTrip(LocalDateTime departure, String duration, String from, String to) {
		prefs().edit().putString("kalkisSaati", departure.format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss")))
				.putString("kalkisYeri", from).putString("varisYeri", to).putString("seferSuresi", duration)
				.putString("peronNo", "12").putString("koltukNo", "7").putString("biletSeriNo", "B1234")
				.putString("adSoyad", "ALİ VELİ").putString("telNo", "5321112233").putString("BildirimDetayId", "777")
				.putString("openNotDetail", "1").commit();
	}

	/** Creates the service as an activity's bindService does, and lets that binding reach it. */
	public static <S extends Service> ServiceController<S> bindableService(Class<S> type) {
		ServiceController<S> service = Robolectric.buildService(type).create();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), type), service.get().onBind(null));
		return service;
	}

	public static LocationManager locations() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** A GPS fix taken now, 12 m accurate. */
	public static Location at(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setAccuracy(12);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return fix;
	}

	/** The device reports a new position to the listeners of its location providers. */
	public static void moveTo(double lat, double lon) {
		shadowOf(locations()).simulateLocation(at(lat, lon));
		idle();
	}

	/** Waits until the search screen has loaded the company's values and places (its arrival list is filled). */
	public static <T extends Activity> T searchReady(T ara) {
		Spinner to = (Spinner) view(ara, "spinner2");
		waitUntil(() -> to.getAdapter() != null && to.getAdapter().getCount() > 1);
		return ara;
	}

	/** The intent that the activity starts from a background thread. */
	public static Intent startedLater(Activity from) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** A view of the app's screen by its id name. */
	public static View view(Activity activity, String name) {
		return activity.findViewById(id(activity, name, "id"));
	}

	private static int id(Activity activity, String name, String type) {
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}

	/** Opens what the activity started for a result, lets the user act on it, and hands its result back. */
	public static <T extends Activity> T result(Activity from, Consumer<T> act) {
		idle();
		Intent started = shadowOf(from).peekNextStartedActivityForResult().intent;
		T opened = follow(from);
		act.accept(opened);
		shadowOf(from).receiveResult(started, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
		idle();
		return opened;
	}

	/**
	 * Does the web view's part of a 3-D secure payment, which Robolectric's WebView does not load: posts the
	 * body that the payment screen (an app's ucdsecurity) posts, built from its extras the same way, to
	 * S3DModel.aspx beside the app's FirmaURL, fills the bank's card form, and hands every page to the
	 * screen's "HTMLOUT" interface as its page script does.
	 */
	public static void pay3D(Activity payment, String kartNo, String sonKullanma, String cvc, String sifre) {
		Intent intent = payment.getIntent();
		String url = payment.getString(id(payment, "FirmaURL", "string")).replace("/service.asmx", "") + "/S3DModel.aspx";
		String page = post(url, "satisXML=" + intent.getStringExtra("SatisXml") + "&yetkiXML=" + intent.getStringExtra("Adi")
				+ "&sonucURL=" + "" + "&platform=android");
		showHtml(payment, page);
		Matcher token = Pattern.compile("name=\"islem\" value=\"([^\"]*)\"").matcher(page);
		if (token.find()) {
			showHtml(payment, post(url, "islem=" + token.group(1) + "&KartNo=" + form(kartNo) + "&SonKullanma=" + form(sonKullanma)
					+ "&CVC=" + form(cvc) + "&Sifre=" + form(sifre)));
		}
	}

	/**
	 * From the search screen, buys seats 1 and 2 of the first trip days ahead, for men, as a new user does:
	 * the passengers' names, the buyer's e-mail and phone, the rules, then the 3-D secure payment.
	 */
	public static void buy3D(Activity ara, int days, String ad, String telefon) {
		ListActivity seats = toSeats(ara, days, 0);
		for (int number = 1; number <= 2; number++) {
			tap(seats, number);
			gender(id(seats, "dialogButtonBay", "id"));
		}
		view(seats, "satinalButton").performClick();
		Activity form = open(startedLater(seats));
		ViewGroup yolcular = (ViewGroup) view(form, "YolcuLayout");
		for (int i = 0; i < yolcular.getChildCount(); i++) {
			((EditText) yolcular.getChildAt(i).findViewById(id(form, "YolcuAdiEdit", "id"))).setText(i == 0 ? ad : "Ece Ak");
		}
		type(form, id(form, "EmailEdit", "id"), "deniz@example.com");
		type(form, id(form, "TelefonEdit", "id"), telefon);
		view(form, "KurallarButton").performClick();
		result(form, (Activity rules) -> view(rules, "SatisEkranButton").performClick());
		pay3D(press(form, id(form, "SatisButton", "id")), "4111111111111111", "12/30", "123", "123456");
	}

	private static void showHtml(Activity payment, String page) {
		Deque<View> views = new ArrayDeque<>();
		views.add(payment.getWindow().getDecorView());
		while (!(views.peek() instanceof WebView)) {
			View v = views.remove();
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					views.add(((ViewGroup) v).getChildAt(i));
				}
			}
		}
		Object htmlOut = shadowOf((WebView) views.peek()).getJavascriptInterface("HTMLOUT");
		String inner = page.replaceFirst("(?s)^.*?<html[^>]*>", "").replaceFirst("(?s)</html>.*$", "");
		try {
			Method showHtml = htmlOut.getClass().getMethod("showHTML", String.class);
			showHtml.setAccessible(true);
			showHtml.invoke(htmlOut, "<head>" + inner + "</head>");
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		idle();
	}

	private static String post(String url, String body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				ByteArrayOutputStream page = new ByteArrayOutputStream();
				in.transferTo(page);
				return page.toString(StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	private static String form(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	/** The text of a TextView (or Button) inside the view. */
	public static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	/** The text of a TextView (or Button) of the screen. */
	public static String text(Activity on, int id) {
		return ((TextView) on.findViewById(id)).getText().toString();
	}

	/** A spinner's entries, as "[a, b, c]". */
	public static String items(Spinner list) {
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			all.append(i == 0 ? "[" : ", ").append(list.getItemAtPosition(i));
		}
		return all.append("]").toString();
	}

	/** The texts of one view of every row of the list, in row order. */
	public static List<String> column(ListView list, int id) {
		String[] texts = new String[list.getAdapter().getCount()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = ((TextView) row(list, i).findViewById(id)).getText().toString();
		}
		return Arrays.asList(texts);
	}

	/** The next screen that the activity started for a result (plain starts are listed there too). */
	public static ShadowActivity.IntentForResult asked(Activity screen) {
		ShadowActivity.IntentForResult next;
		do {
			next = shadowOf(screen).getNextStartedActivityForResult();
		} while (next != null && next.requestCode == -1);
		return next;
	}

	/** Appends what a user sees: shown texts and the spinners' choices, in layout order. */
	public static void show(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof Spinner) {
			out.append("\n  [").append(((Spinner) v).getSelectedItem()).append(" ▾]");
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append("\n  ").append(((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				show(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The seat screen's button of that seat number. */
	public static Button seat(ListActivity seats, int number) {
		ListView plan = seats.getListView();
		for (int row = 0; row < plan.getAdapter().getCount(); row++) {
			View v = row(plan, row);
			ViewGroup cells = (ViewGroup) v.findViewById(id(seats, "ImageButton1", "id")).getParent();
			for (int i = 0; i < cells.getChildCount(); i++) {
				if (cells.getChildAt(i) instanceof Button
						&& String.valueOf(number).equals(((Button) cells.getChildAt(i)).getText().toString())) {
					return (Button) cells.getChildAt(i);
				}
			}
		}
		throw new AssertionError("no seat " + number);
	}

	public static void tap(ListActivity seats, int number) {
		seat(seats, number).performClick();
		idle();
	}

	/** The drawable a seat is shown with. */
	public static int background(ListActivity seats, int number) {
		return shadowOf(seat(seats, number).getBackground()).getCreatedFromResId();
	}

	/** Picks a gender in the seat screen's gender dialog. */
	public static void gender(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		idle();
	}
}
