// Stand-in for the yweathergetter4a weather library: gets the answer of a weather query.
package zh.wang.android.yweathergetter4a;

public interface YahooWeatherInfoListener {

    /** Either weatherInfo is set and errorType is null, or weatherInfo is null and errorType says why. */
    void gotWeatherInfo(WeatherInfo weatherInfo, YahooWeather.ErrorType errorType);
}
