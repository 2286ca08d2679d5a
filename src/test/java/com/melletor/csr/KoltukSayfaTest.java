/*
 * Tests the KoltukSayfa seat map on the stub server's route 1, reached by searching, listing trips
 * and picking one. Seats are tapped by number, and a gender dialog is answered while no seat has
 * been chosen yet. The tests check each seat's drawable, the alert a refused tap shows, and the
 * SATISEKRAN intent the buy button starts with the seats, unit price and passenger count. The
 * rules covered are taken seats, seats beside a passenger of the other gender, a five-seat cap,
 * lone-seat pricing, and a cap on lone-woman seats set through setBusRules.
 */
package com.melletor.csr;

import static com.melletor.Screens.tap;
import static com.melletor.Screens.background;
import static com.melletor.Screens.gender;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.melletor.Screens;
import com.melletor.stub.TicketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Arrays;

/** Route 1 (KAYSERİ-ANKARA, bus T21, 2+1): seat 5 is taken by a woman and seat 9 by a man on every trip. */
@RunWith(RobolectricTestRunner.class)
public class KoltukSayfaTest {

	/**
	 * These are the alerts expected when the tapped seat is next to a woman (BAYAN_YANI) or a man
	 * (BAY_YANI) and the passenger is of the other gender.
	 */
	private static final String BAYAN_YANI = "Bu koltuk \n bayan yolcularımız tarafından seçilebilir.";
	private static final String BAY_YANI = "Bu koltuk \n bay yolcularımız tarafından seçilebilir.";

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
	public void aPassengerPicksTwoSeatsAndGoesOnToTheSale() {
		// Takes trip index 1. Seat 5 is taken, so it is grey and its neighbour 6 is pink. Seat 8,
		// beside the man in 9, is blue, and a free seat such as 2 is green.
		KoltukSayfa koltuklar = Screens.seats(Screens.trips(Screens.search(main.class), 1), 1);
		assertEquals(R.drawable.koltukgri, background(koltuklar, 5));
		assertEquals(R.drawable.koltukpembe, background(koltuklar, 6));
		assertEquals(R.drawable.koltukmavi, background(koltuklar, 8));
		assertEquals(R.drawable.koltukyesil, background(koltuklar, 2));

		// The gender is asked only for the first seat, and seat 3 takes the same gender; both then
		// show the selected-woman drawable.
		tap(koltuklar, 2);
		gender(R.id.dialogButtonBayan);
		tap(koltuklar, 3);
		assertEquals(R.drawable.koltuksecilibayan, background(koltuklar, 2));
		assertEquals(R.drawable.koltuksecilibayan, background(koltuklar, 3));

		koltuklar.findViewById(R.id.satinalButton).performClick();
		Intent satis = Screens.next(koltuklar);
		// The intent carries the seats in order, a 350 TL unit price, two passengers, and the seat
		// XML the screen was opened with, under koltukFiyatıCheckXML.
		assertEquals("com.melletor.csr.SATISEKRAN", satis.getAction());
		assertEquals(Arrays.asList(2, 3), satis.getIntegerArrayListExtra("KoltukNuArray"));
		assertEquals("350 TL", satis.getStringExtra("BirimFiyat"));
		assertEquals("2", satis.getStringExtra("YolcuSayisi"));
		assertEquals("Satis", satis.getStringExtra("SatisTipi"));
		assertEquals("KAYSERİ", satis.getStringExtra("KalkisSehir"));
		assertEquals(koltuklar.getIntent().getStringExtra("otobusKoltuk"), satis.getStringExtra("koltukFiyatıCheckXML"));
		// The chosen gender is kept in the static KoltukSayfa.cinsiyet, "1" after picking woman,
		// so it outlives the screen.
		assertEquals("1", KoltukSayfa.cinsiyet);
	}

	@Test
	public void theNeighbouringTripIsLoadedInPlaceAndASeatPickedThereIsSold() {
		KoltukSayfa koltuklar = Screens.seats(Screens.trips(Screens.search(main.class), 1), 0);
		TextView saat = (TextView) koltuklar.findViewById(R.id.SaatText);
		tap(koltuklar, 2);
		gender(R.id.dialogButtonBayan);
		// SonrakiSeferButton loads the next trip into the same screen. The hour text turning to
		// 09:00 shows it arrived, and the earlier pick is back to green.
		koltuklar.findViewById(R.id.SonrakiSeferButton).performClick();
		Screens.waitUntil(() -> saat.getText().toString().startsWith("09:00"));
		assertEquals(R.drawable.koltukyesil, background(koltuklar, 2));

		tap(koltuklar, 4);
		gender(R.id.dialogButtonBay);
		koltuklar.findViewById(R.id.satinalButton).performClick();
		Intent satis = Screens.next(koltuklar);
		assertEquals("com.melletor.csr.SATISEKRAN", satis.getAction());
		assertEquals(Arrays.asList(4), satis.getIntegerArrayListExtra("KoltukNuArray"));
		assertEquals("1", satis.getStringExtra("YolcuSayisi"));
		// The sale must name the second of tomorrow's KAYSERİ-ANKARA trips on the stub, the one
		// loaded in place.
		assertTrue(satis.getStringExtra("koltukFiyatıCheckXML").contains("<SeferTakipNo>"
				+ server.trips("101", "KAYSERİ", "ANKARA", LocalDate.now().plusDays(1)).get(1) + "</SeferTakipNo>"));
	}

	@Test
	public void takenSeatsNeighboursAndTheFiveSeatCap() {
		KoltukSayfa koltuklar = Screens.seats(Screens.trips(Screens.search(main.class), 1), 1);
		// Seat 5 is taken, so the tap only alerts.
		tap(koltuklar, 5);
		assertEquals("Seçmiş olduğunuz koltuk doludur. \nLütfen boş koltuk seçimi yapınız.", Screens.alert(koltuklar));
		tap(koltuklar, 6);
		gender(R.id.dialogButtonBay);
		assertEquals(BAYAN_YANI, Screens.alert(koltuklar));
		tap(koltuklar, 8);
		gender(R.id.dialogButtonBayan);
		assertEquals(BAY_YANI, Screens.alert(koltuklar));

		// Seat 1 is chosen as a man. The gender then stays set, so the tap on 6 alerts without a
		// dialog.
		tap(koltuklar, 1);
		gender(R.id.dialogButtonBay);
		tap(koltuklar, 6);
		assertEquals(BAYAN_YANI, Screens.alert(koltuklar));
		// Seats 1, 2, 3, 4 and 8 bring the count to five, and none of these taps starts an
		// activity.
		for (int seat : new int[] {2, 3, 4, 8}) {
			tap(koltuklar, seat);
		}
		assertNull(shadowOf(koltuklar).getNextStartedActivity());
		tap(koltuklar, 10);
		assertEquals("Tek seferde en fazla 5 koltuk seçebilirsiniz.", Screens.alert(koltuklar));
		// Tapping a chosen seat again frees it and turns it green, so seat 10 then fits under the
		// cap.
		tap(koltuklar, 4);
		assertEquals(R.drawable.koltukyesil, background(koltuklar, 4));
		tap(koltuklar, 10);

		koltuklar.findViewById(R.id.satinalButton).performClick();
		// Seat 4 is gone and 10 is added, giving the list 1, 2, 3, 8, 10.
		assertEquals(Arrays.asList(1, 2, 3, 8, 10), Screens.next(koltuklar).getIntegerArrayListExtra("KoltukNuArray"));
	}

	@Test
	public void loneSeatPriceAndLoneWomanLimit() {
		// The alerts below show a cap of 2 lone-woman seats, matching the 2 passed for bus T21,
		// and show seat 1 as a lone seat that cannot be mixed with seat 2.
		server.setBusRules("T21", 2, 0, 50);
		KoltukSayfa koltuklar = Screens.seats(Screens.trips(Screens.search(main.class), 1), 1);
		tap(koltuklar, 2);
		gender(R.id.dialogButtonBayan);
		tap(koltuklar, 1);
		assertEquals("Lütfen aynı fiyat tipinden koltuk seçiniz. Tek olan koltuklar özel fiyata tabidir. ",
				Screens.alert(koltuklar));
		// Seat 6 beside the seated woman and seat 2 now count as lone-woman seats: 2, the limit.
		tap(koltuklar, 11);
		assertEquals("Lütfen en fazla 2 adet tekli bayan koltuğu olacak şekilde koltuk seçimi yapınız.",
				Screens.alert(koltuklar));
		// Once seat 3 is added, seat 11 is accepted without starting anything, and the sale still
		// has a 350 TL unit price.
		tap(koltuklar, 3);
		tap(koltuklar, 11);
		assertNull(shadowOf(koltuklar).getNextStartedActivity());

		koltuklar.findViewById(R.id.satinalButton).performClick();
		Intent satis = Screens.next(koltuklar);
		assertEquals(Arrays.asList(2, 3, 11), satis.getIntegerArrayListExtra("KoltukNuArray"));
		assertEquals("350 TL", satis.getStringExtra("BirimFiyat"));
	}

	@Test
	public void aSeatRequestThatFailsShowsTheErrorAndTheScreenStays() {
		SeferSayfa seferler = Screens.trips(Screens.search(main.class), 1);
		// Stopping the server before a trip is picked makes the seat request fail.
		server.stop();
		seferler.getListView().performItemClick(Screens.row(seferler.getListView(), 0), 0, 0);
		Screens.waitUntil(() -> shadowOf(seferler).peekNextStartedActivity() != null);
		// The seat screen is opened from the intent the trip list started; it then starts the
		// error alert itself and stays open.
		KoltukSayfa koltuklar = Screens.open(shadowOf(seferler).getNextStartedActivity());
		Screens.waitUntil(() -> shadowOf(koltuklar).peekNextStartedActivity() != null);
		assertEquals("Koltuk bilgileri alınamadı , tekrar deneyin.", Screens.alert(koltuklar));
		assertFalse(koltuklar.isFinishing());
	}
}
