/*
 * Exercises the trip list screen against a stub ticket server. It covers the listed day's trips
 * and prices, moving forward a day or choosing a date in the slider, the filter, full and missing
 * trips, the bus-feature dialog, and sharing the list as an image. Day changes are detected by
 * waiting until the list's adapter object is replaced, then reading the last request the server
 * received. Each step therefore depends on the screen setting a new adapter for every query. click
 * item-clicks a row and returns the next intent the screen starts.
 */
package com.melletor.yeniadana;

import static com.melletor.Screens.text;
import static com.melletor.Screens.column;
import static com.melletor.Screens.open;
import static com.melletor.Screens.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melletor.Screens;
import com.melletor.csr.OOzellikDialogActivity;
import com.melletor.stub.TicketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/**
 * yeniadana's trip list (SeferSayfa): days, date picker, filter, full and missing
 * trips, details, share.
 */
@RunWith(RobolectricTestRunner.class)
public class SeferSayfaTest {

	/**
	 * Reassigned before each test and stopped after it; its recorded requests show which date each
	 * query asked for.
	 */
	private TicketServer server;

	@Before
	public void startServer() {
		server = Screens.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theListShowsTheDaysTripsMovesADayOrToAPickedDateAndOpensTheSeatsOfATrip() {
		// Day offset 1 lists tomorrow's four seeded trips; the 13:00 trip is full, so its price
		// column reads DOLU.
		SeferSayfa seferler = Screens.trips(Screens.search(main.class), 1);
		ListView liste = seferler.getListView();
		assertEquals(Arrays.asList("06:30", "09:00", "13:00", "23:30"), column(liste, R.id.text1));
		assertEquals(Arrays.asList("850.0", "850.0", "DOLU", "850.0"), column(liste, R.id.text2));
		assertEquals("  ADANA->İZMİR", column(liste, R.id.text5).get(0));

		// The adapter in use before the click is kept so that waitUntil can tell when the next
		// day's list has replaced it.
		Object yarin = liste.getAdapter();
		seferler.findViewById(R.id.sonrakigunButton).performClick();
		waitUntil(() -> liste.getAdapter() != yarin);
		LocalDate gun = LocalDate.now().plusDays(2);
		// Moving one day on from tomorrow gives two days from today, and the newest request must
		// carry that date in ISO form.
		assertTrue(server.requests().get(server.requests().size() - 1).contains("<Tarih>" + gun + "</Tarih>"));
		assertEquals(String.format("%te %tb  %tY", gun, gun, gun),
				((TextView) seferler.findViewById(R.id.defaultDateSelectButton)).getText().toString());

		// Row 1 is the 09:00 trip. The seat screen gets the trip's tracking number inside its seat
		// query and the departure as the date plus T09:00:00, and the number is also kept in
		// SeferSayfa's static field.
		Intent koltuk = click(seferler, 1);
		assertEquals("com.melletor.yeniadana.KOLTUKSAYFA", koltuk.getAction());
		String trip = server.trips("109", "ADANA", "İZMİR", gun).get(1);
		assertTrue(koltuk.getStringExtra("otobusKoltuk").contains("<SeferTakipNo>" + trip + "</SeferTakipNo>"));
		assertEquals(gun + "T09:00:00", koltuk.getStringExtra("SeferSaat"));
		assertEquals(trip, SeferSayfa.SeferTakip);

		// The date picker opens at the list's day; the day after it is picked.
		Object ikinci = liste.getAdapter();
		seferler.findViewById(R.id.defaultDateSelectButton).performClick();
		Dialog slider = ShadowDialog.getLatestDialog();
		((ViewGroup) slider.findViewById(R.id.dateSliderContainer).findViewWithTag("day")).getChildAt(2).performClick();
		slider.findViewById(R.id.dateSliderOkButton).performClick();
		waitUntil(() -> liste.getAdapter() != ikinci);
		assertTrue(server.requests().get(server.requests().size() - 1).contains("<Tarih>" + gun.plusDays(1) + "</Tarih>"));
		// The picked day lists the same four trips.
		assertEquals(4, liste.getAdapter().getCount());
	}

	@Test
	public void tripListRules() {
		SeferSayfa seferler = Screens.trips(Screens.search(main.class), 1);
		ListView liste = seferler.getListView();
		Spinner filtre = (Spinner) seferler.findViewById(R.id.mySpinner);
		// Filter position 2 ("2+2") leaves no trips, and position 1 shows all four again.
		filtre.setSelection(2);
		Screens.idle();
		assertEquals(0, liste.getAdapter().getCount());
		assertEquals("2+2", ((TextView) seferler.findViewById(R.id.filtreTv)).getText().toString());
		filtre.setSelection(1);
		Screens.idle();
		assertEquals(4, liste.getAdapter().getCount());

		// Clicking the full 13:00 trip starts an error screen with the full-trip title instead of
		// the seat screen.
		liste.performItemClick(Screens.row(liste, 2), 2, 2);
		Intent dolu = Screens.started(seferler);
		assertEquals("DOLU SEFER SEÇİMİ", dolu.getStringExtra("hataBaslik"));

		// Offset 0 is today, so the previous-day button is refused with a toast, and the search
		// button closes the list.
		seferler = Screens.trips(Screens.search(main.class), 0);
		seferler.findViewById(R.id.oncekigunButton).performClick();
		assertEquals("Bugünden önceki tarihi seçemezsiniz", ShadowToast.getTextOfLatestToast());
		seferler.findViewById(R.id.seferSorgulamaButton).performClick();
		assertTrue(seferler.isFinishing());

		Ara ara = Screens.search(main.class);
		Spinner varis = (Spinner) ara.findViewById(R.id.spinner2);
		varis.setSelection(Arrays.asList(ara.varisSehir).indexOf("GAZİANTEP"));
		Screens.idle();
		// DayOfWeek values 1, 3 and 5 are Monday, Wednesday and Friday; if tomorrow is one of them
		// the day after is used, so the list for this destination comes back empty.
		int gunSonra = List.of(1, 3, 5).contains(LocalDate.now().plusDays(1).getDayOfWeek().getValue()) ? 2 : 1;
		SeferSayfa bos = Screens.trips(ara, gunSonra);
		assertEquals(0, bos.getListAdapter().getCount());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("İstediğiniz Tarihe Uygun Sefer \n Bulunamadı", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertTrue(bos.isFinishing());
	}

	@Test
	public void tripDetailsShowTheBusFeatures() {
		SeferSayfa seferler = Screens.trips(Screens.search(main.class), 1);
		Screens.row(seferler.getListView(), 0).findViewById(R.id.infolayout).performClick();
		OOzellikDialogActivity detay = open(Screens.started(seferler));
		assertEquals("SEFER BİLGİLERİ", text(detay, R.id.seferBaslik));
		assertEquals("06:30", text(detay, R.id.hareketSaati2));
		assertEquals("İZMİR", text(detay, R.id.varisYeri2));
		assertEquals("Mercedes-Benz Travego 2+1", text(detay, R.id.otobusTipi2));
		// The departure-place row is hidden in this dialog.
		assertEquals(View.GONE, detay.findViewById(R.id.kalkisYeriLayout).getVisibility());
		// T21's OTipOzellik 11110110: İnternet, Rahat Koltuk, Uydu Yayını, WC, not TV, Priz, Okuma Lambası.
		assertEquals(View.VISIBLE, detay.findViewById(R.id.icon_adotobusozelliklerLinearLayout).getVisibility());
		assertEquals("Ücretsiz kablosuz internet", text(detay, R.id.icon_adotobusozelliklerText));
		assertEquals(View.VISIBLE, detay.findViewById(R.id.icon_wcotobusozelliklerLayout).getVisibility());
		assertEquals(View.VISIBLE, detay.findViewById(R.id.icon_isikotobusozelliklerLayout).getVisibility());
		assertEquals(View.GONE, detay.findViewById(R.id.icon_tvotobusozelliklerLayout).getVisibility());
	}

	@Test
	public void shareSendsTheListAsAnImage() throws Exception {
		SeferSayfa seferler = Screens.trips(Screens.search(main.class), 1);
		// Sharing goes through a chooser whose inner send intent carries the list image as a media
		// URI.
		seferler.findViewById(R.id.PaylasMenuLinear).performClick();
		Intent chooser = Screens.next(seferler);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Sefer Listesini Paylaş", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("media", image.getAuthority());
		byte[] jpeg = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "seferlistesi.jpg").toPath());
		// The saved file must begin with the JPEG start-of-image bytes FF D8.
		assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));
	}

	private static Intent click(SeferSayfa seferler, int row) {
		ListView liste = seferler.getListView();
		// performItemClick takes the row view, its position and an id; the position is passed as
		// the id as well.
		liste.performItemClick(Screens.row(liste, row), row, row);
		return Screens.next(seferler);
	}
}
