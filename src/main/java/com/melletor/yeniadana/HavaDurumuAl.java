/*
 * Fetches current weather through the shared YahooWeather instance and writes the temperature and
 * icon into static views on NotificationDetail. A caller sets weatherLocation and then starts one
 * of the search methods; gotWeatherInfo reads weatherLocation to pick the view to fill. Location 1
 * (departure) on success switches itself to 3 and at once queries the arrival place, so one call
 * fills both places. A result whose title lacks "TR" blanks its text and queries the same name
 * once more, guarded by tekrarSorgu. When a chain ends, weatherLocation returns to 0 and
 * tekrarSorgu to false.
 */
package com.melletor.yeniadana;

import android.content.Context;
import android.util.Log;

import zh.wang.android.yweathergetter4a.WeatherInfo;
import zh.wang.android.yweathergetter4a.YahooWeather;
import zh.wang.android.yweathergetter4a.YahooWeatherInfoListener;

public class HavaDurumuAl implements YahooWeatherInfoListener{

    /**
     * Singleton from the library; the search mode set on it by the last search is read back in the
     * callback.
     */
    private YahooWeather mYahooWeather = YahooWeather.getInstance(5000, true);
    /**
     * Cleared when each search starts; set true by a callback with data and false by one with an
     * error.
     */
    public boolean gotWeather=false;
    public String kalkisYeri;
    public String varisYeri;
    /**
     * Chooses which views the callback fills: 1 departure, 2 current location, 3 arrival; any
     * other value fills nothing.
     */
    public int weatherLocation;
    private boolean tekrarSorgu; // TR icermeyen sonucun tek tekrar sorgusu surerken true
    /**
     * Rebuilt on every callback that has data and logged.
     */
    public String result;
    Context context;

    public HavaDurumuAl(Context context){
        this.context=context;
    }

    @Override
    public void gotWeatherInfo(WeatherInfo weatherInfo, YahooWeather.ErrorType errorType) {
        if(weatherInfo != null) {
            gotWeather=true;

            // Both names are copied from NotificationDetail's static fields on each callback, so
            // they must be set before a result arrives; they are later compared with equals and
            // passed to searchByPlaceName.
            this.kalkisYeri=NotificationDetail.kalkisYeri;
            this.varisYeri=NotificationDetail.varisYeri;

            // Only true when the last search started was searchByGPS, since searchByCoords also
            // sets PLACE_NAME.
            if (mYahooWeather.getSearchMode() == YahooWeather.SEARCH_MODE.GPS) {
                if (weatherInfo.getAddress() != null){
                    Log.d("puppet", "adres: " + YahooWeather.addressToPlaceName(weatherInfo.getAddress()));
                }

            }

            result = "title: " + weatherInfo.getTitle()
                    + "\n"
                    + "====== CURRENT ======"
                    + "\n"
                    + "date: "+weatherInfo.getCurrentConditionDate()
                    + "\n"
                    + "weather: "+weatherInfo.getCurrentText()
                    + "\n"
                    + "temperature in ºC: "+weatherInfo.getCurrentTemp()
                    + "\n"
                    + "wind chill: "+weatherInfo.getWindChill()
                    + "\n"
                    + "wind direction: "+weatherInfo.getWindDirection()
                    + "\n"
                    + "wind speed: "+weatherInfo.getWindSpeed()
                    + "\n"
                    + "Humidity: "+weatherInfo.getAtmosphereHumidity()
                    + "\n"
                    + "Pressure: "+weatherInfo.getAtmospherePressure()
                    + "\n"
                    + "Visibility: "+weatherInfo.getAtmosphereVisibility();

            Log.d("puppet", "result " + result);

            //şehir adlarını uygun hale getirme
            String kalkisYeriEN;
            String varisYeriEN;
            // Four capital names with dotted İ or Ğ are mapped by hand because the replace chain
            // below only swaps lowercase Turkish letters.
            if (this.kalkisYeri.equals("İSTANBUL"))
                kalkisYeriEN="Istanbul";
            else if (this.kalkisYeri.equals("İZMİR"))
                kalkisYeriEN="Izmir";
            else if (this.kalkisYeri.equals("IĞDIR"))
                kalkisYeriEN="Igdir";
            else if (this.kalkisYeri.equals("ISPARTA"))
                kalkisYeriEN="Isparta";
            else {
                // Example: "Kırşehir" becomes "Kirsehir"; capital Ş, Ç, Ö, Ü or Ğ are left as they
                // are.
                kalkisYeriEN=this.kalkisYeri.toString().
                        replace("ı", "i").replace("ğ", "g")
                        .replace("ö", "o").replace("ş", "s")
                        .replace("ç", "c").replace("ü", "u");
                Log.d("puppet", "kalkisYeriEN lower case : " + kalkisYeriEN.toLowerCase());
            }
            if (this.varisYeri.equals("İSTANBUL"))
                varisYeriEN="Istanbul";
            else if (this.varisYeri.equals("İZMİR"))
                varisYeriEN="Izmir";
            else if (this.varisYeri.equals("IĞDIR"))
                varisYeriEN="Igdir";
            else if (this.varisYeri.equals("ISPARTA"))
                varisYeriEN="Isparta";
            else varisYeriEN=this.varisYeri.toString().
                    replace("ı","i").replace("ğ", "g")
                    .replace("ö","o").replace("ş","s")
                    .replace("ç","c").replace("ü","u");

            Log.d("puppet","kalkisYeriEN "+kalkisYeriEN);Log.d("puppet","varisYeriEN "+varisYeriEN);

            switch (this.weatherLocation) {
                case 2:
                    // Current location: the temperature is written as text and the icon only when
                    // the library delivered one.
                    Log.d("puppet", "case2");
                    //mevcut konum mu getiriyor
                    NotificationDetail.havaDereceKonum.setText(String.valueOf(weatherInfo.getCurrentTemp()));
                    if (weatherInfo.getCurrentConditionIcon()!=null)
                    NotificationDetail.havaDurumuKonumIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
                    break;
                case 1:
                    Log.d("puppet", "case1");
                    //kalkis yeri kontrolu icin
                    if (weatherInfo.getTitle().contains("TR"))
                    {
                        // Set before the arrival query so its callback is handled as case 3; the
                        // return skips the reset at the end, which would zero it.
                        this.weatherLocation=3;
                        Log.d("puppet", "case3 yapıldıı!!");
                        Log.d("puppet", "weatherLocation : " + this.weatherLocation);
                        NotificationDetail.havaDereceKalkis.setText(String.valueOf(weatherInfo.getCurrentTemp()));
                        if (weatherInfo.getCurrentConditionIcon()!=null)
                        NotificationDetail.havaDurumuKalkisIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
                        // Cleared so the arrival query gets its own single repeat.
                        tekrarSorgu=false;
                        searchByPlaceName(varisYeri);
                        // varis yeri sorgusu icin weatherLocation korunur
                        return;
                    }
                    else {
                        Log.d("puppet", "weather info DOESNOT CONTAIN");
                        // The departure text is blanked while the same place name is queried
                        // again once; weatherLocation stays 1 for it.
                        NotificationDetail.havaDereceKalkis.setText("");
                        // First miss: query again and return so state is kept; a second miss falls
                        // to break and the reset, leaving the departure text blank.
                        if (!tekrarSorgu) {
                            tekrarSorgu=true;
                            searchByPlaceName(kalkisYeri);
                            return;
                        }
                    }
                    break;

                case 3:
                    Log.d("puppet", "case3");
                    //varis yeri kontrolu icin
                    if (weatherInfo.getTitle().contains("TR"))
                    {
                        Log.d("puppet", "weatherInfo.getTitle().contains(varisYeriEN))");
                        NotificationDetail.havaDereceVaris.setText(String.valueOf(weatherInfo.getCurrentTemp()));
                        if (weatherInfo.getCurrentConditionIcon()!=null)
                        NotificationDetail.havaDurumuVarisIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());

                    }
                    else {
                        Log.d("puppet", "weatherInfo.getTitle(). doesnt contains(varisYeriEN))");
                        // The arrival text is blanked while the same place name is queried again once.
                        NotificationDetail.havaDereceVaris.setText("");
                        // Same single repeat for the arrival place; a second miss ends the chain
                        // with an empty arrival text.
                        if (!tekrarSorgu) {
                            tekrarSorgu=true;
                            searchByPlaceName(varisYeri);
                            return;
                        }
                    }
                    break;
                default:
                    break;

            }
        } else {
            // With no data the errorType is used to log the reason.
            Log.d("puppet", "error: " + errorType.name());
            gotWeather=false;
        }
        // Reached by every path except the case 1 match and the repeats. A later callback lands in the default
        // case unless weatherLocation is set again.
        weatherLocation=0;
        tekrarSorgu=false;
    }


    /**
     * Each search method clears gotWeather, asks for icons and Celsius, sets the mode, then
     * queries with this object as listener.
     */
    public void searchByGPS(){
        this.gotWeather=false;
        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.GPS);
        mYahooWeather.queryYahooWeatherByGPS(context, this);
    }

    /**
     * Used for both departure and arrival queries despite the parameter name.
     */
    public void searchByPlaceName(String varisYeri){
        this.gotWeather=false;
        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
        mYahooWeather.queryYahooWeatherByPlaceName(context, varisYeri, this);
    }

    public void searchByCoords(double latitude,double longitude){
        this.gotWeather=false;
        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
        // The mode stays PLACE_NAME here, so the address logging in the callback does not run for
        // coordinate results.
        mYahooWeather.queryYahooWeatherByLatLon(context, latitude, longitude, this );
    }
}
