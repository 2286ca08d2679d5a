// Stand-in for the yweathergetter4a weather library: a small working replacement that asks the
// ticketing stub server's weather endpoint (http://weather.example/weather) and parses its XML
// answer into a WeatherInfo. Queries run on their own thread; answers come on the main looper.
package zh.wang.android.yweathergetter4a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Unlike the real library, which asks Yahoo's weather service, this stub sends each query that
 * reaches the network to the fixed WEATHER_URL endpoint, with the place name or the coordinates
 * and the unit as query parameters. It reads a flat XML answer whose root element is weather. It
 * fetches on a new thread per query and always answers on the main looper.
 */
public class YahooWeather {

    public enum ErrorType {
        ConnectionFailed, NoLocationFound, ParsingFailed
    }

    public enum SEARCH_MODE {
        GPS, PLACE_NAME
    }

    public enum UNIT {
        FAHRENHEIT, CELSIUS
    }

    static final String WEATHER_URL = "http://weather.example/weather";

    private static final String TAG = "YahooWeather";

    private static YahooWeather instance;

    private int timeout;
    private boolean debug;
    private boolean needDownloadIcons;
    private UNIT unit = UNIT.FAHRENHEIT;
    private SEARCH_MODE searchMode = SEARCH_MODE.PLACE_NAME;

    private YahooWeather() {
    }

    /**
     * The shared instance. timeout (milliseconds) bounds connecting and reading of each request;
     * isDebuggable turns on logging.
     */
    public static synchronized YahooWeather getInstance(int timeout, boolean isDebuggable) {
        if (instance == null) {
            instance = new YahooWeather();
        }
        instance.timeout = timeout;
        instance.debug = isDebuggable;
        return instance;
    }

    /** "Locality, Country" from the parts the address has, e.g. "İSTANBUL, TR"; "" for none. */
    public static String addressToPlaceName(Address address) {
        if (address == null) {
            return "";
        }
        String place = firstOf(address.getLocality(), address.getSubAdminArea(), address.getAdminArea());
        String country = firstOf(address.getCountryName(), address.getCountryCode(), null);
        if (place == null) {
            return country == null ? "" : country;
        }
        return country == null ? place : place + ", " + country;
    }

    public void setNeedDownloadIcons(boolean needDownloadIcons) {
        this.needDownloadIcons = needDownloadIcons;
    }

    public void setUnit(UNIT unit) {
        this.unit = unit;
    }

    public void setSearchMode(SEARCH_MODE searchMode) {
        this.searchMode = searchMode;
    }

    public SEARCH_MODE getSearchMode() {
        return searchMode;
    }

    /**
     * Weather at the device's last known fix (GPS or network provider). Without a fix the
     * listener gets (null, NoLocationFound).
     */
    public void queryYahooWeatherByGPS(Context context, YahooWeatherInfoListener listener) {
        Location fix = lastKnownLocation(context);
        if (fix == null) {
            log("no last known location");
            deliver(listener, null, ErrorType.NoLocationFound);
            return;
        }
        queryYahooWeatherByLatLon(context, fix.getLatitude(), fix.getLongitude(), listener);
    }

    public void queryYahooWeatherByPlaceName(Context context, String placeName,
            YahooWeatherInfoListener listener) {
        if (placeName == null || placeName.trim().length() == 0) {
            deliver(listener, null, ErrorType.NoLocationFound);
            return;
        }
        String query;
        try {
            query = "place=" + URLEncoder.encode(placeName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        startQuery(query, listener);
    }

    public void queryYahooWeatherByLatLon(Context context, double latitude, double longitude,
            YahooWeatherInfoListener listener) {
        startQuery("lat=" + latitude + "&lon=" + longitude, listener);
    }

    private void startQuery(String query, YahooWeatherInfoListener listener) {
        String url = WEATHER_URL + "?" + query + "&unit=" + (unit == UNIT.CELSIUS ? "c" : "f");
        log("query " + url);
        new Thread(new Query(url, timeout, needDownloadIcons, debug, listener), "weather-query").start();
    }

    private static Location lastKnownLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        List<String> known = locationManager.getAllProviders();
        Location newest = null;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!known.contains(provider)) {
                continue;
            }
            Location fix = locationManager.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                newest = fix;
            }
        }
        return newest;
    }

    private static void deliver(final YahooWeatherInfoListener listener, final WeatherInfo info,
            final ErrorType error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.gotWeatherInfo(info, error);
            }
        });
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    private static String firstOf(String a, String b, String c) {
        if (a != null && a.length() > 0) {
            return a;
        }
        if (b != null && b.length() > 0) {
            return b;
        }
        return c != null && c.length() > 0 ? c : null;
    }

    /** One request: fetches and parses on its own thread, then answers on the main looper. */
    private static final class Query implements Runnable {
        private final String url;
        private final int timeout;
        private final boolean downloadIcon;
        private final boolean debug;
        private final YahooWeatherInfoListener listener;

        Query(String url, int timeout, boolean downloadIcon, boolean debug, YahooWeatherInfoListener listener) {
            this.url = url;
            this.timeout = timeout;
            this.downloadIcon = downloadIcon;
            this.debug = debug;
            this.listener = listener;
        }

        @Override
        public void run() {
            byte[] body;
            try {
                HttpURLConnection connection = open(url);
                try {
                    int status = connection.getResponseCode();
                    if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                        fail(ErrorType.NoLocationFound, "no weather for " + url);
                        return;
                    }
                    if (status != HttpURLConnection.HTTP_OK) {
                        fail(ErrorType.ConnectionFailed, "HTTP " + status + " for " + url);
                        return;
                    }
                    body = readAll(connection.getInputStream());
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                fail(ErrorType.ConnectionFailed, e.toString());
                return;
            }

            WeatherInfo info;
            String iconUrl;
            try {
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                // Report malformed answers by exception only, not on stderr as well.
                builder.setErrorHandler(new DefaultHandler());
                Element root = builder.parse(new ByteArrayInputStream(body)).getDocumentElement();
                if (!"weather".equals(root.getTagName())) {
                    throw new IllegalArgumentException("root element is " + root.getTagName());
                }
                info = parse(root);
                iconUrl = text(root, "icon");
            } catch (Exception e) {
                fail(ErrorType.ParsingFailed, e.toString());
                return;
            }

            if (downloadIcon && iconUrl != null) {
                info.setCurrentConditionIcon(downloadIcon(iconUrl));
            }
            deliver(listener, info, null);
        }

        private WeatherInfo parse(Element root) {
            WeatherInfo info = new WeatherInfo();
            String title = text(root, "title");
            String temp = text(root, "temp");
            if (title == null || temp == null) {
                throw new IllegalArgumentException("answer without title or temp");
            }
            info.setTitle(title);
            info.setCurrentTemp(Integer.parseInt(temp));
            info.setCurrentConditionDate(text(root, "date"));
            info.setCurrentText(text(root, "text"));
            String chill = text(root, "chill");
            if (chill != null) {
                info.setWindChill(Integer.parseInt(chill));
            }
            String direction = text(root, "direction");
            if (direction != null) {
                info.setWindDirection(Integer.parseInt(direction));
            }
            info.setWindSpeed(text(root, "speed"));
            info.setAtmosphereHumidity(text(root, "humidity"));
            info.setAtmospherePressure(text(root, "pressure"));
            info.setAtmosphereVisibility(text(root, "visibility"));

            Address address = new Address(Locale.getDefault());
            address.setLocality(text(root, "place"));
            address.setCountryCode(text(root, "country"));
            String lat = text(root, "lat");
            String lon = text(root, "lon");
            if (lat != null && lon != null) {
                address.setLatitude(Double.parseDouble(lat));
                address.setLongitude(Double.parseDouble(lon));
            }
            info.setAddress(address);
            return info;
        }

        /** Null when the icon cannot be had. */
        private Bitmap downloadIcon(String iconUrl) {
            try {
                HttpURLConnection connection = open(iconUrl);
                try {
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return null;
                    }
                    byte[] image = readAll(connection.getInputStream());
                    return BitmapFactory.decodeByteArray(image, 0, image.length);
                } finally {
                    connection.disconnect();
                }
            } catch (IOException | RuntimeException e) {
                if (debug) {
                    Log.d(TAG, "icon " + iconUrl + ": " + e);
                }
                return null;
            }
        }

        private void fail(ErrorType error, String message) {
            if (debug) {
                Log.d(TAG, error + ": " + message);
            }
            deliver(listener, null, error);
        }

        private HttpURLConnection open(String address) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            return connection;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        }

        /** The trimmed text of root's first child element called name, or null if absent or empty. */
        private static String text(Element root, String name) {
            NodeList nodes = root.getElementsByTagName(name);
            if (nodes.getLength() == 0) {
                return null;
            }
            String value = nodes.item(0).getTextContent().trim();
            return value.length() == 0 ? null : value;
        }
    }
}
