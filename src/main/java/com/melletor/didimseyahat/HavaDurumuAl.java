package com.melletor.didimseyahat;

import android.content.Context;
import android.util.Log;

import zh.wang.android.yweathergetter4a.WeatherInfo;
import zh.wang.android.yweathergetter4a.YahooWeather;
import zh.wang.android.yweathergetter4a.YahooWeatherInfoListener;

public class HavaDurumuAl implements YahooWeatherInfoListener {

	/**
	 * One shared getter; every search method sets its own icon, unit and mode before querying, so
	 * settings do not carry over between searches.
	 */
	private YahooWeather mYahooWeather = YahooWeather.getInstance(5000, true);
	public boolean gotWeather = false;
	public int weatherLocation;
	// TR içermeyen sonucun tek tekrar sorgusu sürerken true
	private boolean tekrarSorgu;
	public String kalkisYeri;
	public String varisYeri;
	public String result;
	Context context;

	/**
	 * Results come back through gotWeatherInfo on this instance.
	 */
	public HavaDurumuAl(Context c) {
		context = c;
	}

	@Override
	public void gotWeatherInfo(WeatherInfo weatherInfo, YahooWeather.ErrorType errorType) {
		if (weatherInfo != null) {
			gotWeather = true;
			// Both place names must be non-null by the time a result arrives, since equals is
			// called on them below.
			kalkisYeri = NotificationDetail.kalkisYeri;
			varisYeri = NotificationDetail.varisYeri;

			// The mode is whatever the last search set, so coordinate searches, which set
			// PLACE_NAME, never reach this address log.
			if (mYahooWeather.getSearchMode() == YahooWeather.SEARCH_MODE.GPS) {
				if (weatherInfo.getAddress() != null) {
					Log.d("puppet",
							"adres: "
									+ YahooWeather.addressToPlaceName(weatherInfo
											.getAddress()));
				}

			}

			// Multi-line summary kept in the public result field; temperatures are Celsius because
			// every search sets that unit.
			result = "title: " + weatherInfo.getTitle() + "\n"
					+ "====== CURRENT ======\n" + "date: "
					+ weatherInfo.getCurrentConditionDate() + "\n"
					+ "weather: " + weatherInfo.getCurrentText() + "\n"
					+ "temperature in \u00baC: " + weatherInfo.getCurrentTemp()
					+ "\n" + "wind chill: " + weatherInfo.getWindChill() + "\n"
					+ "wind direction: " + weatherInfo.getWindDirection()
					+ "\n" + "wind speed: " + weatherInfo.getWindSpeed() + "\n"
					+ "Humidity: " + weatherInfo.getAtmosphereHumidity() + "\n"
					+ "Pressure: " + weatherInfo.getAtmospherePressure() + "\n"
					+ "Visibility: " + weatherInfo.getAtmosphereVisibility();
			Log.d("puppet", "result " + result);
			
			String kalkisYeriEN;
			String varisYeriEN;

			// Names with capital Turkish letters are mapped by hand, because the replacements
			// below cover only lowercase letters and an all-caps name like "MUĞLA" would keep its
			// Ğ.
			if (kalkisYeri.equals("İSTANBUL"))
				kalkisYeriEN = "Istanbul";
			else if (kalkisYeri.equals("İZMİR"))
				kalkisYeriEN = "Izmir";
			else if (kalkisYeri.equals("IĞDIR"))
				kalkisYeriEN = "Igdir";
			else if (kalkisYeri.equals("ISPARTA"))
				kalkisYeriEN = "Isparta";
			else {
				kalkisYeriEN = kalkisYeri.replace("ı", "i").replace("ğ", "g")
						.replace("ö", "o").replace("ş", "s").replace("ç", "c")
						.replace("ü", "u");

				Log.d("puppet", "kalkisYeriEN lower case : "
						+ kalkisYeriEN.toLowerCase());
			}

			Log.d("puppet", "kalkisYeriEN " + kalkisYeriEN);
			if (varisYeri.equals("İSTANBUL"))
				varisYeriEN = "Istanbul";
			else if (varisYeri.equals("İZMİR"))
				varisYeriEN = "Izmir";
			else if (varisYeri.equals("IĞDIR"))
				varisYeriEN = "Igdir";
			else if (varisYeri.equals("ISPARTA"))
				varisYeriEN = "Isparta";
			else {
				varisYeriEN = varisYeri.replace("ı", "i").replace("ğ", "g")
						.replace("ö", "o").replace("ş", "s").replace("ç", "c")
						.replace("ü", "u");
			}
			Log.d("puppet", "varisYeriEN " + varisYeriEN);

			// weatherLocation says which slot this result fills: 1 departure, 2 current position,
			// 3 arrival; any other value only logs.
			switch (weatherLocation) {
			case 1:
				Log.d("puppet", "case1");

				// başlık TR içeriyorsa kalkış bilgisini yaz ve varış yerini sorgula,
				// içermiyorsa kalkış yerini tekrar sorgula

				if (weatherInfo.getTitle().contains("TR")) {

					// Must be 3 before the arrival query starts, and the return below skips the
					// reset at the end of the method.
					weatherLocation = 3;

					Log.d("puppet", "case3 yapıldıı!!");

					Log.d("puppet", "weatherLocation : " + weatherLocation);

					NotificationDetail.havaDereceKalkis
							.setText(String.valueOf(weatherInfo.getCurrentTemp()));

					if (weatherInfo.getCurrentConditionIcon() != null)
						NotificationDetail.havaDurumuKalkisIcon
								.setImageBitmap(weatherInfo
										.getCurrentConditionIcon());

					tekrarSorgu = false;
					searchByPlaceName(varisYeri);
					// weatherLocation varış sorgusu için 3 olarak kalmalı
					return;

				} else {

					Log.d("puppet", "weather info DOESNOT CONTAIN");
					NotificationDetail.havaDereceKalkis.setText("");
					// tek tekrar sorgu; weatherLocation tekrar sorgu için 1 olarak kalmalı
					if (!tekrarSorgu) {
						tekrarSorgu = true;
						searchByPlaceName(kalkisYeri);
						return;
					}
				}

				break;

			case 2: // konum

				Log.d("puppet", "case2");
				NotificationDetail.havaDereceKonum.setText(String
						.valueOf(weatherInfo.getCurrentTemp()));

				if (weatherInfo.getCurrentConditionIcon() != null)
					NotificationDetail.havaDurumuKonumIcon.setImageBitmap(weatherInfo
							.getCurrentConditionIcon());
				break;

			case 3: // varis

				Log.d("puppet", "case3");

				if (weatherInfo.getTitle().contains("TR")) {
					Log.d("puppet",
							"weatherInfo.getTitle().contains(varisYeriEN))");
					NotificationDetail.havaDereceVaris.setText(String
							.valueOf(weatherInfo.getCurrentTemp()));

					if (weatherInfo.getCurrentConditionIcon() != null)
						NotificationDetail.havaDurumuVarisIcon
								.setImageBitmap(weatherInfo
										.getCurrentConditionIcon());
				} else {
					Log.d("puppet",
							"weatherInfo.getTitle(). doesnt contains(varisYeriEN))");
					NotificationDetail.havaDereceVaris.setText("");
					// tek tekrar sorgu; weatherLocation tekrar sorgu için 3 olarak kalmalı
					if (!tekrarSorgu) {
						tekrarSorgu = true;
						searchByPlaceName(varisYeri);
						return;
					}
				}
			default:
			}

		} else {
			// A failed query leaves every view untouched.
			Log.d("puppet", "error: " + errorType.name());
			gotWeather = false;
		}
		// Every path except the returns above clears the slot code here, so a callback with no new
		// code set falls to default.
		weatherLocation = 0;
		tekrarSorgu = false;
	}

	/**
	 * Clears gotWeather until the next successful callback.
	 */
	public void searchByGPS() {
		gotWeather = false;
		// tell the getter to download the weather icons for the searched
		// location
		mYahooWeather.setNeedDownloadIcons(true);
		// set the temperature unit to Degree Celsius
		mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
		// set the mode to GPS
		mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.GPS);
		// call it and obtain the WeatherInfo through the listener when request
		// finished
		mYahooWeather.queryYahooWeatherByGPS(context, this);
	}

	public void searchByPlaceName(String place) {
		gotWeather = false;
		// tell the getter to download the weather icons for the searched
		// location
		mYahooWeather.setNeedDownloadIcons(true);
		mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
		// set the mode to be PLACE_NAME
		mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
		/**
		 * call it and obtain the WeatherInfo through the listener when request
		 * finished
		 */
		mYahooWeather.queryYahooWeatherByPlaceName(context, place, this);
	}

	/**
	 * Uses PLACE_NAME mode, not GPS, for coordinate queries.
	 */
	public void searchByCoords(double lat, double lon) {
		gotWeather = false;
		mYahooWeather.setNeedDownloadIcons(true);
		mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
		mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);

		mYahooWeather.queryYahooWeatherByLatLon(context, lat, lon, this);
	}
}
