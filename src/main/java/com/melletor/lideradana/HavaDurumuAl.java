/*
 * Fetches current weather in Celsius through the YahooWeather library and writes the temperature
 * and condition icon into static views on NotificationDetail. A caller sets weatherLocation and
 * then starts a search. The result arrives later in gotWeatherInfo, which uses weatherLocation to
 * pick the views: 1 for the Kalkis views, 2 for the Konum views and 3 for the Varis views. A
 * Kalkis result whose title contains "TR" chains a second search for the arrival by switching
 * weatherLocation to 3. A result without "TR" is re-queried once, tracked by tekrarSorgu. After
 * handling, weatherLocation and tekrarSorgu return to 0 and false, so each new lookup must set
 * weatherLocation again.
 */
package com.melletor.lideradana;

import android.content.Context;
import android.util.Log;

import zh.wang.android.yweathergetter4a.WeatherInfo;
import zh.wang.android.yweathergetter4a.YahooWeather;
import zh.wang.android.yweathergetter4a.YahooWeatherInfoListener;

public class HavaDurumuAl implements YahooWeatherInfoListener {
    private YahooWeather mYahooWeather;
    public String result;
    /**
     * Set to false when any search starts and to true once a non-null WeatherInfo arrives; a
     * failed result leaves it false.
     */
    public boolean gotWeather;
    /**
     * Selects which NotificationDetail views a result fills; any value other than 1, 2 or 3,
     * including the 0 it is reset to after each result, writes nothing.
     */
    public int weatherLocation;
    // True while the one repeat of a query whose title lacked "TR" is under way.
    private boolean tekrarSorgu;
    /**
     * Copied from NotificationDetail on each successful result; the retries and the chained
     * arrival query below search with these values.
     */
    public String kalkisYeri;
    public String varisYeri;
    Context context;

    public HavaDurumuAl(Context c) {
        // One YahooWeather object serves every query; each search method reapplies icons, unit and
        // mode before querying.
        this.mYahooWeather = YahooWeather.getInstance(5000, true);
        this.gotWeather = false;
        this.context=c;
    }


    @Override
    public void gotWeatherInfo(WeatherInfo weatherInfo, YahooWeather.ErrorType errorType) {
        // A null WeatherInfo means the query failed; errorType is then dereferenced for the log,
        // so it must be non-null in that case.
        if(weatherInfo != null) {
            gotWeather = true;
            // The static place names must be set and non-null before a result arrives, because the
            // equals calls below dereference them.
            kalkisYeri = NotificationDetail.kalkisYeri;
            varisYeri = NotificationDetail.varisYeri;

            // Only searchByGPS selects GPS mode; searchByCoords sets PLACE_NAME, so its results
            // skip this address log.
            if(mYahooWeather.getSearchMode() == YahooWeather.SEARCH_MODE.GPS) {
                if(weatherInfo.getAddress() != null)
                    Log.d("puppet", "adres: " + YahooWeather.addressToPlaceName(weatherInfo.getAddress()));
            }

            // Builds a multi-line text summary of the current conditions, kept in the public
            // result field and logged.
            result = "title: " + weatherInfo.getTitle()
                    + "\n====== CURRENT ======\n"
                    + "date: " + weatherInfo.getCurrentConditionDate()
                    + "\nweather: " + weatherInfo.getCurrentText()
                    + "\ntemperature in ºC: " + weatherInfo.getCurrentTemp()
                    + "\nwind chill: " + weatherInfo.getWindChill()
                    + "\nwind direction: " + weatherInfo.getWindDirection()
                    + "\nwind speed: " + weatherInfo.getWindSpeed()
                    + "\nHumidity: " + weatherInfo.getAtmosphereHumidity()
                    + "\nPressure: " + weatherInfo.getAtmospherePressure()
                    + "\nVisibility: " + weatherInfo.getAtmosphereVisibility();
            Log.d("puppet", "result " + result);

            // The ASCII forms built here only feed the log lines; the switch tests the title for
            // "TR", not for these names.
            String kalkisYeriEN="";
            String varisYeriEN="";

            if (kalkisYeri.equals("İSTANBUL"))
                kalkisYeriEN = "Istanbul";
            else if (kalkisYeri.equals("İZMİR"))
                kalkisYeriEN = "Izmir";
            else if (kalkisYeri.equals("IĞDIR"))
                kalkisYeriEN = "Igdir";
            else if (kalkisYeri.equals("ISPARTA"))
                kalkisYeriEN = "Isparta";
            else {
                // Only lowercase Turkish letters are replaced, so "Eskişehir" becomes "Eskisehir"
                // while an all-caps name keeps letters such as Ş or Ğ unchanged.
                kalkisYeriEN=kalkisYeri.replace("ı", "i");
                kalkisYeriEN=kalkisYeriEN.replace("ğ", "g");
                kalkisYeriEN=kalkisYeriEN.replace("ö", "o");
                kalkisYeriEN=kalkisYeriEN.replace("ş", "s");
                kalkisYeriEN=kalkisYeriEN.replace("ç", "c");
                kalkisYeriEN=kalkisYeriEN.replace("ü", "u");
                Log.d("puppet", "kalkisYeriEN lower case : " + kalkisYeriEN.toLowerCase());
            }
            Log.d("puppet", "kalkisYeriEN " + kalkisYeriEN);

            if (varisYeri.equals("İSTANBUL"))
                varisYeriEN= "Istanbul";
            else if (varisYeri.equals("İZMİR"))
                varisYeriEN = "Izmir";
            else if (varisYeri.equals("IĞDIR"))
                varisYeriEN = "Igdir";
            else if (varisYeri.equals("ISPARTA"))
                varisYeriEN = "Isparta";
            else {
                varisYeriEN=varisYeri.replace("ı", "i");
                varisYeriEN=varisYeriEN.replace("ğ", "g");
                varisYeriEN=varisYeriEN.replace("ö", "o");
                varisYeriEN=varisYeriEN.replace("ş", "s");
                varisYeriEN=varisYeriEN.replace("ç", "c");
                varisYeriEN=varisYeriEN.replace("ü", "u");
            }
            Log.d("puppet", "varisYeriEN "+ varisYeriEN);



            // default is written first but matches only values other than 1, 2 and 3, and it
            // writes nothing to the views.
            switch (weatherLocation) {
                default:{
                    break;
                }
                case 1:{
                    Log.d("puppet", "case1");
                    // For example, with weatherLocation 1 and a title containing "TR", this writes
                    // the departure temperature, sets weatherLocation to 3 and queries varisYeri
                    // at once.
                    if (weatherInfo.getTitle().contains("TR")) {
                        weatherLocation=3;
                        Log.d("puppet", "case3 yapıldııı!!");
                        Log.d("puppet", "weatherLocation : "+weatherLocation);
                        NotificationDetail.havaDereceKalkis.setText(String.valueOf(weatherInfo.getCurrentTemp()));
                        if(weatherInfo.getCurrentConditionIcon() != null)
                            NotificationDetail.havaDurumuKalkisIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());

                        // Clears the retry flag so the arrival lookup gets its own single retry.
                        tekrarSorgu = false;
                        // Called from inside the callback with the same listener, so the arrival
                        // result re-enters gotWeatherInfo.
                        searchByPlaceName(varisYeri);
                        // keep weatherLocation at 3 so the next result fills the arrival fields
                        return;
                    }
                    else {
                        Log.d("puppet", "weather info DOESNOT CONTAIN");
                        NotificationDetail.havaDereceKalkis.setText("");
                        // Re-queries the departure once. Returning here keeps weatherLocation at 1,
                        // so the retry's result is handled as the departure.
                        if (!tekrarSorgu) {
                            // The flag is set before querying, so a second miss falls through to
                            // break and the state is reset.
                            tekrarSorgu = true;
                            searchByPlaceName(kalkisYeri);
                            return;
                        }
                    }
                    break;
                }
                case 2:{
                    Log.d("puppet", "case2");
                    // Case 2 has no title check or retry; any non-null result is written to the
                    // Konum views.
                    NotificationDetail.havaDereceKonum.setText(String.valueOf(weatherInfo.getCurrentTemp()));
                    if(weatherInfo.getCurrentConditionIcon() != null)
                        NotificationDetail.havaDurumuKonumIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
                    break;
                }

                case 3:{
                    Log.d("puppet", "case3");
                    // Same "TR" test for the arrival. On a miss, the arrival is re-queried once and
                    // weatherLocation stays at 3.
                    if (weatherInfo.getTitle().contains("TR")) {
                        Log.d("puppet", "weatherInfo.getTitle().contains(varisYeriEN))");
                        NotificationDetail.havaDereceVaris.setText(String.valueOf(weatherInfo.getCurrentTemp()));
                        if(weatherInfo.getCurrentConditionIcon() != null)
                            NotificationDetail.havaDurumuVarisIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
                    }
                    else {
                        Log.d("puppet", "weatherInfo.getTitle(). doesnt contains(varisYeriEN))");
                        NotificationDetail.havaDereceVaris.setText("");
                        // A second miss for the arrival leaves the Varis temperature blank and
                        // ends the chain.
                        if (!tekrarSorgu) {
                            tekrarSorgu = true;
                            searchByPlaceName(varisYeri);
                            return;
                        }
                    }
                    break;
                }

            }
        }
        else {
            Log.d("puppet", "error: " + errorType.name());
            gotWeather = false;
        }
        // Runs after every result except the early returns in cases 1 and 3, failed results included.
        weatherLocation=0;
        tekrarSorgu = false;
    }


    /**
     * Each search resets gotWeather and reapplies icon download, Celsius unit and search mode,
     * because the last mode set decides whether gotWeatherInfo logs an address.
     */
    public void searchByGPS() {
        gotWeather = false;
        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.GPS);
        mYahooWeather.queryYahooWeatherByGPS(context, this);
    }



    /**
     * The parameter takes any place name; gotWeatherInfo passes both departure and arrival names
     * through it.
     */
    public void searchByPlaceName(String kalkisYeri) {
        gotWeather = false;

        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
        mYahooWeather.queryYahooWeatherByPlaceName(context, kalkisYeri, this);

    }

    /**
     * Queries by latitude and longitude but sets the search mode to PLACE_NAME, not GPS.
     */
    public void searchByCoords(double latitude, double longitude) {
        gotWeather = false;

        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
        mYahooWeather.queryYahooWeatherByLatLon(context, latitude, longitude, this);
    }
}
