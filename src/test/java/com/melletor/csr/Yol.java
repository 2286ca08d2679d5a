package com.melletor.csr;

import static com.melletor.Screens.follow;
import static com.melletor.Screens.open;
import static com.melletor.Screens.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.melletor.Screens;
import com.melletor.stub.TicketServer;

/** The way through csr's screens that its tests share: launcher, search, trip list, seats. */
final class Yol {

	private Yol() {
	}

	/**
	 * Starts the stub server for a test. Spinners report a selection the way Android does (once, after layout,
	 * only when it changed), not at once on every setSelection as Robolectric does by default.
	 */
	static TicketServer sunucu() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		return Screens.startServer();
	}

	/** Starts the app at its launcher and waits until the search screen has both city lists. */
	static Ara ara() {
		main start = open(main.class);
		Ara ara = follow(start);
		Spinner varis = (Spinner) ara.findViewById(R.id.spinner2);
		waitUntil(() -> varis.getAdapter() != null && varis.getAdapter().getCount() > 1);
		return ara;
	}

	/** Moves the search date gunSonra days on, presses Bilet Al and opens the trip list. */
	static SeferSayfa seferler(Ara ara, int gunSonra) {
		for (int i = 0; i < gunSonra; i++) {
			ara.findViewById(R.id.sonrakigunButton).performClick();
		}
		ara.findViewById(R.id.biletal).performClick();
		return open(sonraki(ara));
	}

	/** Taps trip row i and opens the seat screen it starts. */
	static KoltukSayfa koltuklar(SeferSayfa seferler, int i) {
		ListView liste = seferler.getListView();
		liste.performItemClick(satir(liste, i), i, i);
		return open(sonraki(seferler));
	}

	/** Waits for the next screen that the activity starts from a worker thread; its banner is cached. */
	static Intent sonraki(Activity from) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Screens.cacheImage(from.getString(R.string.FirmaLogoURL) + "101b2.jpg");
		return shadowOf(from).getNextStartedActivity();
	}

	/** The view the list's adapter gives for row i. */
	static View satir(ListView liste, int i) {
		return liste.getAdapter().getView(i, null, liste);
	}

	/** The message of the AlertDialogActivity that the screen started last. */
	static String uyari(Activity from) {
		return Screens.started(from).getStringExtra("hataMesaj");
	}
}
