package com.melletor.ozsivaskizilirmak;

import android.content.Context;
import android.util.Log;

import zh.wang.android.yweathergetter4a.WeatherInfo;
import zh.wang.android.yweathergetter4a.YahooWeather;
import zh.wang.android.yweathergetter4a.YahooWeatherInfoListener;

/**
 * Fetches weather info for the departure, current and arrival locations
 */
public class HavaDurumuAl implements YahooWeatherInfoListener {

    Context context;
    /**
     * The same client serves every query. Each search method resets its icon setting, unit and
     * search mode before querying, so the most recent call decides what getSearchMode reports in
     * the callback.
     */
    private YahooWeather mYahooWeather = YahooWeather.getInstance(5000, true);
    public String result;
    public boolean gotWeather = false;

    /**
     * Callers must set this before each query. The callback resets it to 0, except when a
     * departure hit leads straight into the arrival query or a result without "TR" is queried
     * once more.
     */
    public int weatherLocation; // 1 for kalkis, 2 for location, 3 for varis
    private boolean tekrarSorgu; // true while the one repeat of a query without "TR" runs
    public String kalkisYeri;
    public String varisYeri;

    public HavaDurumuAl(Context c) {
        context =c;
    }

    /**
     * The library calls this with the result of the last query. A null weatherInfo means failure;
     * errorType is only read in that case.
     */
    @Override
    public void gotWeatherInfo(WeatherInfo weatherInfo, YahooWeather.ErrorType errorType) {

        if(weatherInfo != null) {
            gotWeather = true;

            // These are copied from NotificationDetail statics and must be non-null here, since
            // equals is called on them below.
            kalkisYeri = NotificationDetail.kalkisYeri;
            varisYeri = NotificationDetail.varisYeri;

            if(mYahooWeather.getSearchMode() == YahooWeather.SEARCH_MODE.GPS
                    && weatherInfo.getAddress() != null) {
                Log.d("puppet", "adres: " + YahooWeather.addressToPlaceName(weatherInfo.getAddress()) );
            }

             result =
                    "title: " + weatherInfo.getTitle() +
                            "\n====== CURRENT ======" +
                            "\ndate: " + weatherInfo.getCurrentConditionDate() +
                            "\nweather: " + weatherInfo.getCurrentText() +
                            "\ntemperature in ºC: " + weatherInfo.getCurrentTemp() +
                            "\nwind chill: " + weatherInfo.getWindChill() +
                            "\nwind direction: " + weatherInfo.getWindDirection() +
                            "\nwind speed: " + weatherInfo.getWindSpeed() +
                            "\nHumidity: " + weatherInfo.getAtmosphereHumidity() +
                            "\nPressure: " + weatherInfo.getAtmospherePressure() +
                            "\nVisibility: " + weatherInfo.getAtmosphereVisibility();

            Log.d("puppet", "result " + result);

            // The four listed capitalised names map to fixed spellings. Other names only have
            // lowercase Turkish letters replaced, e.g. "Kırşehir" becomes "Kirsehir".
            String kalkisYeriEN = "";

            if(kalkisYeri.equals("İSTANBUL")){
                kalkisYeriEN = "Istanbul";
            }
            else if(kalkisYeri.equals("İZMİR")){
                kalkisYeriEN = "Izmir";
            }
            else if(kalkisYeri.equals("IĞDIR")){
                kalkisYeriEN = "Igdir";
            }
            else if(kalkisYeri.equals("ISPARTA")){
                kalkisYeriEN = "Isparta";
            }
            else {
                kalkisYeriEN = kalkisYeri.replace("ı", "i").replace("ğ", "g").replace("ö", "o").
                        replace("ş", "s").replace("ç", "c").replace("ü", "u");
                Log.d("puppet", "kalkisYeriEN lower case : " + kalkisYeriEN.toLowerCase());
            }

            Log.d("puppet", "kalkisYeriEN " + kalkisYeriEN);

            String varisYeriEN = "";
            if(varisYeri.equals("İSTANBUL")){
                varisYeriEN = "Istanbul";
            }
            else if(varisYeri.equals("İZMİR")){
                varisYeriEN = "Izmir";
            }
            else if(varisYeri.equals("IĞDIR")){
                varisYeriEN = "Igdir";
            }
            else if(varisYeri.equals("ISPARTA")){
                varisYeriEN = "Isparta";
            }
            else {
                varisYeriEN = varisYeri.replace("ı", "i").replace("ğ", "g").replace("ö", "o").
                        replace("ş", "s").replace("ç", "c").replace("ü", "u");
            }

            Log.d("puppet", "varisYeriEN " + varisYeriEN);

            // 1 is departure, 2 is current location and 3 is arrival. Any other value, including
            // 0, updates no view.
            switch(weatherLocation){

                case 1:
                    Log.d("puppet", "case1");
                    // A title containing "TR" is taken as a hit. Its temperature fills the
                    // departure view, then the arrival query starts with weatherLocation at 3.
                    if(weatherInfo.getTitle().contains("TR")){
                        weatherLocation = 3;
                        Log.d("puppet", "case3 yapıldıı!!");
                        Log.d("puppet", "weatherLocation : " + weatherLocation);
                        // The NotificationDetail views are static and must already exist when this
                        // callback fires.
                        NotificationDetail.havaDereceKalkis.setText(String.valueOf(weatherInfo.getCurrentTemp()));
                        if(weatherInfo.getCurrentConditionIcon() != null) {
                            NotificationDetail.havaDurumuKalkisIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
                        }
                        tekrarSorgu = false;
                        searchByPlaceName(varisYeri);
                        // keep weatherLocation at 3 for the arrival query
                        return;
                    } else {
                        // Without a hit, the departure text is cleared and the same name is
                        // queried again once, keeping weatherLocation at 1.
                        Log.d("puppet", "weather info DOESNOT CONTAIN");
                        NotificationDetail.havaDereceKalkis.setText("");
                        if(!tekrarSorgu) {
                            tekrarSorgu = true;
                            searchByPlaceName(kalkisYeri);
                            return;
                        }
                    }
                    break;

                case 2:
                    Log.d("puppet", "case2");
                    // The current location result is shown without the "TR" title check.
                    NotificationDetail.havaDereceKonum.setText(String.valueOf(weatherInfo.getCurrentTemp()));
                    if(weatherInfo.getCurrentConditionIcon() != null) {
                        NotificationDetail.havaDurumuKonumIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
                    }
                    break;

                case 3:
                    Log.d("puppet", "case3");
                    // The same "TR" check is used for arrival. Without a hit, the arrival text is
                    // cleared and the query repeats once.
                    if(weatherInfo.getTitle().contains("TR") ) {
                        Log.d("puppet", "weatherInfo.getTitle().contains(varisYeriEN))");
                        NotificationDetail.havaDereceVaris.setText(String.valueOf(weatherInfo.getCurrentTemp()));
                        if(weatherInfo.getCurrentConditionIcon() != null) {
                            NotificationDetail.havaDurumuVarisIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
                        }
                    } else {
                        Log.d("puppet", "weatherInfo.getTitle(). doesnt contains(varisYeriEN))");
                        NotificationDetail.havaDereceVaris.setText("");
                        if(!tekrarSorgu) {
                            tekrarSorgu = true;
                            searchByPlaceName(varisYeri);
                            return;
                        }
                    }
                    break;

            }
        }
        else {
            Log.d("puppet", "error: " + errorType.name());
            gotWeather = false;
        }

        // Reached on every path except the departure hit, which returns early to keep 3 for the
        // arrival query, and the repeats.
        weatherLocation = 0;
        tekrarSorgu = false;

    }


    /**
     * Search by GPS
     */
    public void searchByGPS() {

        // Cleared so anyone polling gotWeather sees false until a successful callback sets it
        // again.
        gotWeather = false;

        // Icons must be downloaded for getCurrentConditionIcon to return a bitmap in the callback.
        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        //We can set searchMode to SEARCH_MODE.GPS or SEARCH_MODE.PLACE_NAME
        //If you use GPS, the city name could be found by yahoo api
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.GPS);
        mYahooWeather.queryYahooWeatherByGPS(context, this);
    }


    /**
     * Search by place name (e.g. city name)
     */
    public void searchByPlaceName(String placeName) {

        gotWeather = false;
        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        //We can set searchMode to SEARCH_MODE.GPS or SEARCH_MODE.PLACE_NAME
        //If you use GPS, the city name could be found by yahoo api
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
        mYahooWeather.queryYahooWeatherByPlaceName(context, placeName, this);
    }


    /**
     * Search by latitude and longitude
     */
    public void searchByCoords(double latitude, double longitude) {

        gotWeather = false;

        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        //We can set searchMode to SEARCH_MODE.GPS or SEARCH_MODE.PLACE_NAME
        //If you use GPS, the city name could be found by yahoo api
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
        // Runs in PLACE_NAME mode, so the GPS address is only logged after searchByGPS.
        mYahooWeather.queryYahooWeatherByLatLon(context, latitude, longitude, this);
    } // end searchByCoords

} // end HavaDurumuAl Class
