/*
 * Requests current weather from the YahooWeather library and writes the temperature and icon into
 * static views on NotificationDetail. The caller sets weatherLocation to choose the target (1
 * departure, 2 current location, 3 arrival), then calls one of the search methods; the library
 * reports back through gotWeatherInfo. A departure result whose title contains "TR" chains an
 * arrival search by moving weatherLocation to 3. A title without "TR" repeats the same query once,
 * tracked by tekrarSorgu. When the chain ends both fields are reset, so each new search needs
 * weatherLocation set again.
 */
package com.melletor.csr;

import android.content.Context;
import android.util.Log;

import zh.wang.android.yweathergetter4a.WeatherInfo;
import zh.wang.android.yweathergetter4a.YahooWeather;
import zh.wang.android.yweathergetter4a.YahooWeatherInfoListener;

public class HavaDurumuAl implements
        YahooWeatherInfoListener {
    /**
     * One library instance serves every search from this object. Each search method changes its
     * search mode, and the callback reads that mode back.
     */
    private YahooWeather mYahooWeather = YahooWeather.getInstance(5000,
            true);
    Context context;

    /**
     * 1, 2 or 3 select which NotificationDetail views the next result fills; 0 or any other value
     * writes no view.
     */
    public int weatherLocation;
    /**
     * Multi-line text of the last result's fields, built for logging.
     */
    public String result;
    public String kalkisYeri;
    public String varisYeri;

    /**
     * False while a query is pending or after an error; true once a result with data arrives.
     */
    public boolean gotWeather;

    /** True while the one repeat of a query whose title lacked "TR" is under way. */
    private boolean tekrarSorgu;

    public HavaDurumuAl(Context context) {
        gotWeather = false;
        this.context = context;
    }


    @Override
    public void gotWeatherInfo(WeatherInfo weatherInfo,
                               YahooWeather.ErrorType errorType) {
        // A null WeatherInfo means the query failed, and errorType then names the cause.
        if (weatherInfo != null) {
            gotWeather = true;

            // Both names are copied from NotificationDetail each time a result arrives. They must
            // be non-null, since equals is called on them below.
            kalkisYeri = NotificationDetail.kalkisYeri;
            varisYeri = NotificationDetail.varisYeri;

            String kalkisYeriEN = "";
            String varisYeriEN = "";

            // Only for GPS searches is the returned address turned into a place name, which is
            // logged.
            if (mYahooWeather.getSearchMode() == YahooWeather.SEARCH_MODE.GPS) {
                if (weatherInfo.getAddress() != null) {
                    String placeName = YahooWeather
                            .addressToPlaceName(weatherInfo.getAddress());
                    Log.d("puppet", "adres: " + placeName);
                }
            }
            result = "title: " + weatherInfo.getTitle() + "\n"
                    + "====== CURRENT ======" + "\n" + "date: "
                    + weatherInfo.getCurrentConditionDate() + "\n"
                    + "weather: " + weatherInfo.getCurrentText() + "\n"
                    + "temperature in ºC: " + weatherInfo.getCurrentTemp()
                    + "\n" + "wind chill: " + weatherInfo.getWindChill() + "\n"
                    + "wind direction: " + weatherInfo.getWindDirection() + "\n"
                    + "wind speed: " + weatherInfo.getWindSpeed() + "\n"
                    + "Humidity: " + weatherInfo.getAtmosphereHumidity() + "\n"
                    + "Pressure: " + weatherInfo.getAtmospherePressure() + "\n"
                    + "Visibility: " + weatherInfo.getAtmosphereVisibility();

            Log.d("puppet", "result " + result);

            // Four upper-case names are mapped to fixed spellings. Any other name has the
            // lower-case letters ı, ğ, ö, ş, ç and ü replaced, so "Muğla" becomes "Mugla", while
            // upper-case letters are kept.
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

            // A title containing "TR" is taken as a match in Turkey. Any other title clears the
            // temperature field and repeats the query once with the same name.
            switch (weatherLocation) {
                case 1:
                    Log.d("puppet", "case1");
                    if (weatherInfo.getTitle().contains("TR")) {
                        weatherLocation = 3;
                        Log.d("puppet", "case3 yapıldıı!!");
                        Log.d("puppet", "weatherLocation : " + weatherLocation);

                        NotificationDetail.havaDereceKalkis.setText(String
                                .valueOf(weatherInfo.getCurrentTemp()));
                        if (weatherInfo.getCurrentConditionIcon() != null) {
                            NotificationDetail.havaDurumuKalkisIcon
                                    .setImageBitmap(weatherInfo
                                            .getCurrentConditionIcon());
                        }
                        tekrarSorgu = false;
                        // The arrival search reuses this listener, so its result comes back into
                        // this method under case 3.
                        searchByPlaceName(varisYeri);
                        // Keep weatherLocation at 3 so the arrival lookup is handled next
                        return;
                    } else {
                        Log.d("puppet", "weather info DOESNOT CONTAIN");
                        NotificationDetail.havaDereceKalkis.setText("");
                        // Repeated once; weatherLocation stays 1 so case 1 handles the repeat
                        if (!tekrarSorgu) {
                            tekrarSorgu = true;
                            searchByPlaceName(kalkisYeri);
                            return;
                        }
                    }
                    break;

                // Current-location results are written without the "TR" title check and are never
                // repeated.
                case 2:
                    Log.d("puppet", "case2");
                    NotificationDetail.havaDereceKonum.setText(String
                            .valueOf(weatherInfo.getCurrentTemp()));
                    if (weatherInfo.getCurrentConditionIcon() != null) {
                        NotificationDetail.havaDurumuKonumIcon
                                .setImageBitmap(weatherInfo
                                        .getCurrentConditionIcon());
                    }
                    break;

                case 3:
                    Log.d("puppet", "case3");
                    if (weatherInfo.getTitle().contains("TR")) {
                        Log.d("puppet", "weatherInfo.getTitle().contains(varisYeriEN))");
                        NotificationDetail.havaDereceVaris.setText(String
                                .valueOf(weatherInfo.getCurrentTemp()));
                        if (weatherInfo.getCurrentConditionIcon() != null) {
                            NotificationDetail.havaDurumuVarisIcon
                                    .setImageBitmap(weatherInfo
                                            .getCurrentConditionIcon());
                        }
                    } else {
                        Log.d("puppet", "weatherInfo.getTitle(). doesnt contains(varisYeriEN))");
                        NotificationDetail.havaDereceVaris.setText("");
                        // Repeated once; weatherLocation stays 3 so case 3 handles the repeat
                        if (!tekrarSorgu) {
                            tekrarSorgu = true;
                            searchByPlaceName(varisYeri);
                            return;
                        }
                    }
                    break;
            }
        }

        else {
            // An error also ends a chain: a failed arrival search leaves the arrival views
            // unchanged, and the state is reset below.
            Log.d("puppet", "error: " + errorType.name());
            gotWeather = false;

        }
        // Reset after every handled result or error except the hand-offs above, so callers must set
        // weatherLocation before each search.
        weatherLocation = 0;
        tekrarSorgu = false;
    }

    /**
     * Each search method clears gotWeather, asks for icons and Celsius, sets the mode and starts
     * an asynchronous query whose result goes to gotWeatherInfo.
     */
    public void searchByGPS() {
        gotWeather = false;
        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.GPS);
        mYahooWeather.queryYahooWeatherByGPS(context, this);
    }

    /**
     * Used both by outside callers and by the callback itself, for the arrival search and for the
     * single repeat.
     */
    public void searchByPlaceName(String place) {
        gotWeather = false;
        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
        mYahooWeather.queryYahooWeatherByPlaceName(context, place, this);
    }

    /**
     * Queries by latitude and longitude. Like the other searches it does not change
     * weatherLocation, so the caller sets that first.
     */
    public void searchByCoords(double latitude, double longitude) {
        gotWeather = false;
        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
        mYahooWeather.queryYahooWeatherByLatLon(context, latitude, longitude,
                this);
    }
}
