/*
 * Fetches current weather through the YahooWeather library by GPS, place name or coordinates, and
 * shows the temperature and icon in NotificationDetail's static views. Callers set weatherLocation
 * before a search, and the library calls gotWeatherInfo back on this object, which branches on
 * that value (1 departure, 2 current position, 3 arrival). A successful departure lookup switches
 * weatherLocation to 3 and at once queries the arrival place, so one call chains into two. A
 * result whose title lacks "TR" is retried once through tekrarSorgu. Every callback that does not
 * start a new query ends by resetting weatherLocation to 0 and tekrarSorgu to false.
 */
package com.melletor.gularas;

import android.content.Context;
import android.util.Log;

import zh.wang.android.yweathergetter4a.WeatherInfo;
import zh.wang.android.yweathergetter4a.YahooWeather;
import zh.wang.android.yweathergetter4a.YahooWeatherInfoListener;

public class HavaDurumuAl implements YahooWeatherInfoListener {
    
	/**
	 * Every search method sets the search mode, the unit and icon downloading on this instance
	 * again before it queries.
	 */
	private YahooWeather mYahooWeather = YahooWeather.getInstance(5000,
            true);
	/**
	 * Cleared when a search starts and set only when a non-null WeatherInfo arrives, so an error
	 * callback leaves it false.
	 */
	public boolean gotWeather=false;
	/**
	 * Rebuilt as a multi-line text dump on each successful callback and written to the log.
	 */
	public String result;
	/**
	 * Chooses which views a result fills: 1 departure, 2 current position, 3 arrival; any other
	 * value only builds result. It is reset to 0 after each handled callback, so it must be set
	 * again before every search.
	 */
	public int weatherLocation;
	/** True while the one repeat of a query whose title lacked "TR" is under way. */
	private boolean tekrarSorgu;
	Context context;
	/**
	 * Copied from NotificationDetail on each successful callback; both must be non-null then,
	 * because equals is called on them.
	 */
	public String  kalkisYeri ,varisYeri;
	/**
	 * The context is passed to every YahooWeather query.
	 */
	public HavaDurumuAl(Context c){
		context=c;
	}
    /**
     * Library callback. weatherInfo is null on failure; then errorType is logged, gotWeather stays
     * false and only the final reset runs.
     */
    @Override
    public void gotWeatherInfo(WeatherInfo weatherInfo, YahooWeather.ErrorType errorType) {
        if (weatherInfo != null) { // başarılıysa

            gotWeather = true;  // hava durumu bilgisi alındı

            kalkisYeri=NotificationDetail.kalkisYeri;
            varisYeri =NotificationDetail.varisYeri;

            // The address is turned into a place name and logged only for GPS-mode results; it is
            // not stored.
            if (mYahooWeather.getSearchMode() == YahooWeather.SEARCH_MODE.GPS) {
                if (weatherInfo.getAddress() != null) {
                    String address = YahooWeather.addressToPlaceName(weatherInfo
                            .getAddress());
                    Log.d("puppet", "adres: " + address);
                }
            }

            result = "title: " + weatherInfo.getTitle() + "\n"
                    + "====== CURRENT ======\n" + "date: "
                    + weatherInfo.getCurrentConditionDate() + "\n"
                    + "weather: " + weatherInfo.getCurrentText() + "\n"
                    + "temperature in ºC: " + weatherInfo.getCurrentTemp() + "\n"
                    + "wind chill: " + weatherInfo.getWindChill() + "\n"
                    + "wind direction: " + weatherInfo.getWindDirection() + "\n"
                    + "wind speed: " + weatherInfo.getWindSpeed() + "\n"
                    + "Humidity: " + weatherInfo.getAtmosphereHumidity() + "\n"
                    + "Pressure: " + weatherInfo.getAtmospherePressure() + "\n"
                    + "Visibility: " + weatherInfo.getAtmosphereVisibility();
            Log.d("puppet", "result " + result);
            // Four all-caps names are mapped by hand to fixed spellings. Other names only have
            // lowercase Turkish letters replaced, so "Eskişehir" becomes "Eskisehir" while
            // uppercase letters such as Ş stay as they are. The result is written to the log
            // lines.
            String kalkisYeriEN;

            // istanbul şehirini düzeltme
            if(kalkisYeri.equals("İSTANBUL")){
                kalkisYeriEN="Istanbul";
            }
            // Izmir düzeltme
            else if(kalkisYeri.equals("İZMİR")) {
                kalkisYeriEN="Izmir";
            }
            //Igdir düzeltme
            else if ((kalkisYeri.equals("IĞDIR"))){
                kalkisYeriEN="Igdir";
            }
            //Isparta düzeltme
            else if ((kalkisYeri.equals("ISPARTA"))){
                kalkisYeriEN="Isparta";
            }

            else {
                // Türkçe karakterleri İngilizce karşılıklarıyla değiştiriyoruz
                kalkisYeriEN = kalkisYeri.replace('ı', 'i').replace('ğ', 'g').replace('ö', 'o').replace('ş', 's').replace('ç', 'c').replace('ü', 'u');
                Log.d("puppet", "kalkisYeriEN lower case : " + kalkisYeriEN.toLowerCase());

            }

            Log.d("puppet", "kalkisYeriEN " + kalkisYeriEN);


            // Same mapping for the arrival name.
            String varisYeriEN;

            // istanbul şehirini düzeltme
            if(varisYeri.equals("İSTANBUL")){
                varisYeriEN="Istanbul";
            }
            // Izmir düzeltme
            else if(varisYeri.equals("İZMİR")) {
                varisYeriEN="Izmir";
            }
            //Igdir düzeltme
            else if ((varisYeri.equals("IĞDIR"))){
                varisYeriEN="Igdir";
            }
            //Isparta düzeltme
            else if ((varisYeri.equals("ISPARTA"))){
                varisYeriEN="Isparta";
            }

            else {
                // Türkçe karakterleri İngilizce karşılıklarıyla değiştiriyoruz
                varisYeriEN = varisYeri.replace('ı', 'i').replace('ğ', 'g').replace('ö', 'o').replace('ş', 's').replace('ç', 'c').replace('ü', 'u');

            }
            Log.d("puppet", "varisYeriEN " + varisYeriEN);



            switch (weatherLocation) {


                case 1:// çıkış
                    Log.d("puppet", "case1");

                    // A plain substring test: a title containing "TR" counts as a match for the
                    // departure place.
                    if (weatherInfo.getTitle().contains("TR")) {
                        // Setting 3 before the arrival query makes that query's callback land in
                        // case 3.
                        weatherLocation = 3;
                        Log.d("puppet", "case3 yapıldıı!!");
                        Log.d("puppet", "weatherLocation : " + weatherLocation);

                        NotificationDetail.havaDereceKalkis.setText(String.valueOf(weatherInfo.getCurrentTemp()));

                        if (weatherInfo.getCurrentConditionIcon() != null) {
                            NotificationDetail.havaDurumuKalkisIcon.setImageBitmap(weatherInfo
                                    .getCurrentConditionIcon());

                        }
                        // varış yeri için arama yapıyoruz; weatherLocation 3 olarak kalmalı
                        tekrarSorgu = false;
                        // Clearing tekrarSorgu first gives the arrival query its own single retry,
                        // whether or not the departure needed one.
                        searchByPlaceName(varisYeri);
                        return;

                    } else { // kalkış yeri bulunamadıysa tekrar arıyoruz
                        Log.d("puppet", "weather info DOESNOT CONTAIN");
                        NotificationDetail.havaDereceKalkis.setText("");
                        if (!tekrarSorgu) { // tek tekrar sorgu, weatherLocation 1 kalır
                            tekrarSorgu = true;
                            searchByPlaceName(kalkisYeri);
                            return;
                        }

                    }


                    // Reached when the single retry has also failed. The temperature text stays
                    // empty, and the reset below sets weatherLocation to 0, so no arrival lookup
                    // follows.
                    break;

                case 2: // bulunulan konum
                    Log.d("puppet", "case2");
                    // A current-position result gets no TR check and no retry.
                    NotificationDetail.havaDereceKonum.setText(String.valueOf(weatherInfo.getCurrentTemp()));

                    if (weatherInfo.getCurrentConditionIcon() != null) {
                        NotificationDetail.havaDurumuKonumIcon.setImageBitmap(weatherInfo
                                .getCurrentConditionIcon());

                    }

                    break;

                case 3: //varış

                    Log.d("puppet", "case3");

                    // Same TR check as for the departure. On success the chain ends here and the
                    // reset below runs.
                    if (weatherInfo.getTitle().contains("TR")) {
                        Log.d("puppet", "weatherInfo.getTitle().contains(varisYeriEN))");
                        NotificationDetail.havaDereceVaris.setText(String.valueOf(weatherInfo
                                .getCurrentTemp()));

                        if (weatherInfo.getCurrentConditionIcon() != null) {
                            NotificationDetail.havaDurumuVarisIcon.setImageBitmap(weatherInfo
                                    .getCurrentConditionIcon());

                        }
                    }

                    // varış yeri bulunamadıysa tekrar arıyoruz
                    else{
                        Log.d("puppet", "weatherInfo.getTitle(). doesnt contains(varisYeriEN))");
                        NotificationDetail.havaDereceVaris.setText("");
                        // The arrival name is searched again once after the text is cleared. Returning
                        // skips the reset below, so weatherLocation stays 3 for the retry.
                        if (!tekrarSorgu) {
                            tekrarSorgu = true;
                            searchByPlaceName(varisYeri);
                            return;
                        }
                    }

                    break;


                default:
                    break;


            }



        } else {

            Log.d("puppet", "error: " + errorType.name());
            gotWeather = false;


        }
        // Reached by every path that did not return after starting a new query.
        weatherLocation = 0;
        tekrarSorgu = false;
    }

    /**
     * Searches by the device location; because the mode is GPS, the callback logs the address.
     */
    public void searchByGPS() {
        gotWeather = false;

        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.GPS);
        mYahooWeather.queryYahooWeatherByGPS(context, this);



    }

    /**
     * Called by outside callers and by gotWeatherInfo for the arrival chain and for retries.
     * gotWeather is cleared so it reflects only this query.
     */
    public void searchByPlaceName(String placeName) {
        gotWeather = false;
        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
        mYahooWeather.queryYahooWeatherByPlaceName(context,
                placeName, this);

    }

    /**
     * Queries by latitude and longitude, with the same unit and icon settings as the other
     * searches.
     */
    public void searchByCoords(double lat, double lon) {
        gotWeather = false;
        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
        mYahooWeather
                .queryYahooWeatherByLatLon(context, lat, lon, this);
    }

}
