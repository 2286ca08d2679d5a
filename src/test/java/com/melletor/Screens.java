package com.melletor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.melletor.stub.TicketServer;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * What the apps' tests share: the stub server this JVM talks to, and moving from screen to screen
 * the way the app does (the intents it starts, resolved through its manifest).
 */
public final class Screens {

	private Screens() {
	}

	/** Starts the stub ticketing server with fresh data and points this JVM at it. */
	public static TicketServer startServer() {
		TicketServer server = TicketServer.start(0);
		server.useAsProxy();
		return server;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds: background work ends on the main thread. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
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
			T activity = Robolectric.buildActivity(type, intent).setup().get();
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
}
