// Stand-in for the yweathergetter4a weather library: the current weather at one place.
package zh.wang.android.yweathergetter4a;

import android.graphics.Bitmap;
import android.location.Address;

/**
 * Holds current conditions only; the library's WeatherInfo also carries the coming days'
 * forecasts, which this stub has no fields for.
 */
public class WeatherInfo {

    private String title;
    private String currentConditionDate;
    private String currentText;
    private int currentTemp;
    private int windChill;
    private int windDirection;
    private String windSpeed;
    private String atmosphereHumidity;
    private String atmospherePressure;
    private String atmosphereVisibility;
    private Bitmap currentConditionIcon;
    private Address address;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCurrentConditionDate() {
        return currentConditionDate;
    }

    public void setCurrentConditionDate(String currentConditionDate) {
        this.currentConditionDate = currentConditionDate;
    }

    public String getCurrentText() {
        return currentText;
    }

    public void setCurrentText(String currentText) {
        this.currentText = currentText;
    }

    public int getCurrentTemp() {
        return currentTemp;
    }

    public void setCurrentTemp(int currentTemp) {
        this.currentTemp = currentTemp;
    }

    public int getWindChill() {
        return windChill;
    }

    public void setWindChill(int windChill) {
        this.windChill = windChill;
    }

    public int getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(int windDirection) {
        this.windDirection = windDirection;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    public String getAtmosphereHumidity() {
        return atmosphereHumidity;
    }

    public void setAtmosphereHumidity(String atmosphereHumidity) {
        this.atmosphereHumidity = atmosphereHumidity;
    }

    public String getAtmospherePressure() {
        return atmospherePressure;
    }

    public void setAtmospherePressure(String atmospherePressure) {
        this.atmospherePressure = atmospherePressure;
    }

    public String getAtmosphereVisibility() {
        return atmosphereVisibility;
    }

    public void setAtmosphereVisibility(String atmosphereVisibility) {
        this.atmosphereVisibility = atmosphereVisibility;
    }

    /** The condition icon, or null when icons were not wanted or could not be fetched. */
    public Bitmap getCurrentConditionIcon() {
        return currentConditionIcon;
    }

    public void setCurrentConditionIcon(Bitmap currentConditionIcon) {
        this.currentConditionIcon = currentConditionIcon;
    }

    /** The place the answer is for: locality, country code, latitude and longitude. */
    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}
