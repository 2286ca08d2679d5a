package com.melletor.csr;

import static com.melletor.Screens.follow;
import static com.melletor.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.melletor.Screens;
import com.melletor.stub.TicketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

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
	public void startOpensTheSearchWithTheCompanysCities() {
		main start = open(main.class);
		Ara ara = follow(start);
		Spinner from = (Spinner) ara.findViewById(R.id.spinner1);
		Screens.waitUntil(() -> from.getAdapter() != null && from.getAdapter().getCount() > 1);
		// Its arrivals load 100 ms after the departure is chosen; waited for, they do not land in the next test.
		Screens.searchReady(ara);
		assertEquals("KAYSERİ", from.getSelectedItem());
		assertTrue(server.requests().get(0).contains("<FirmaParametre>"));
	}
}
