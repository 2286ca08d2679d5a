/*
 * Fetches current weather from the YahooWeather library and writes temperatures and condition
 * icons into static views on NotificationDetail. A caller sets weatherLocation and starts one of
 * the three search methods. Each search clears gotWeather, sets Celsius units and icon download,
 * and names this object as the listener, so every result returns through gotWeatherInfo. That
 * callback reads the departure and arrival names from NotificationDetail and acts on
 * weatherLocation. A departure hit starts the arrival search by itself, and a missed departure or
 * arrival search is retried once, guarded by tekrarSorgu.
 */
package com.melletor.niksarkale;

import android.content.Context;
import android.util.Log;

import zh.wang.android.yweathergetter4a.WeatherInfo;
import zh.wang.android.yweathergetter4a.YahooWeather;
import zh.wang.android.yweathergetter4a.YahooWeatherInfoListener;

public class HavaDurumuAl implements YahooWeatherInfoListener
{
	Context context;
	/**
	 * All three search methods change settings on this one YahooWeather instance before each
	 * query, so a search mode set here stays on it until the next search changes it.
	 */
	private YahooWeather mYahooWeather = YahooWeather.getInstance(5000, true);
	public  boolean gotWeather=false;
	public String kalkisYeri,varisYeri;
	public String result;
	/**
	 * Callers set this before starting a search; it is reset to 0 after every callback except the
	 * departure-to-arrival hand-off and the single retry searches.
	 */
	public int weatherLocation; //0=cancel, 1=kalkıs,2=konum,3=varıs
	private boolean tekrarSorgu; //TR içermeyen sonucun tek tekrar sorgusu sürerken true
	public HavaDurumuAl(Context context) 
	{
		this.context=context;
	}
	
	
	/**
	 * Runs once per finished query. Every branch that ends without starting a new search falls
	 * through to the reset at the bottom. The three branches that start a new search return early,
	 * so weatherLocation and tekrarSorgu keep the values the follow-up callback needs.
	 */
	@Override
	public void gotWeatherInfo(WeatherInfo weatherInfo,
			zh.wang.android.yweathergetter4a.YahooWeather.ErrorType errorType)
	{
		if(weatherInfo!=null)// there is weather info getted
		{  
			gotWeather=true;
			
			kalkisYeri=NotificationDetail.kalkisYeri;
			varisYeri=NotificationDetail.varisYeri;
			
			// The address is logged only for GPS searches. searchByCoords sets PLACE_NAME mode, so
			// it never reaches this log.
			if(mYahooWeather.getSearchMode() == YahooWeather.SEARCH_MODE.GPS && weatherInfo.getAddress()!=null)
			{
				Log.d("puppet", "adres: " + YahooWeather.addressToPlaceName(weatherInfo.getAddress()));
			}
			
			result = "title: " + weatherInfo.getTitle()
					+ "\n"
					+ "====== CURRENT ======" + "\n"// date,weather,temp//icon
					+ "date: " + weatherInfo.getCurrentConditionDate() + "\n"
					+ "weather: " + weatherInfo.getCurrentText() + "\n" 
					+ "temperature in ºC: " + weatherInfo.getCurrentTemp()	+ "\n"
					+ "wind chill: " + weatherInfo.getWindChill() + "\n" 
					+ "wind direction: " + weatherInfo.getWindDirection()+ "\n" 
					+ "wind speed: " + weatherInfo.getWindSpeed()+ "\n"
					+ "Humidity: " + weatherInfo.getAtmosphereHumidity()+ "\n" 
					+ "Pressure: " + weatherInfo.getAtmospherePressure()+ "\n" 
					+ "Visibility: " + weatherInfo.getAtmosphereVisibility();
			
			
			Log.d("puppet", "result "+ result);
			String kalkisYeriEN;
			if(kalkisYeri.equals("İSTANBUL"))
				kalkisYeriEN="Istanbul";
			else if(kalkisYeri.equals("İZMİR"))
				kalkisYeriEN="Izmir";
			else if(kalkisYeri.equals("IĞDIR"))
				kalkisYeriEN="Igdir";
			else if(kalkisYeri.equals("ISPARTA"))
				kalkisYeriEN="Isparta";
			else
			{
				// Only lower-case Turkish letters are replaced. An upper-case name other than the
				// four listed above keeps letters such as Ş or Ü unchanged.
				kalkisYeriEN=kalkisYeri
								.replace("ı", "i")
								.replace("ğ", "g")
								.replace("ö", "o")
								.replace("ş", "s")
								.replace("ç", "c")
								.replace("ü", "u");
				Log.d("puppet", "kalkisYeriEN lower case : " + kalkisYeriEN.toLowerCase());
			}
			
			Log.d("puppet", "kalkisYeriEN " + kalkisYeriEN);
			
			String varisYeriEN = varisYeri.equals("İSTANBUL")?"Istanbul":
				varisYeri.equals("İZMİR")?"Izmir":
					varisYeri.equals("IĞDIR")?"Igdir":
						varisYeri.equals("ISPARTA")?"Isparta":
							varisYeri
								.replace("ı", "i")
								.replace("ğ", "g")
								.replace("ö", "o")
								.replace("ş", "s")
								.replace("ç", "c")
								.replace("ü", "u");
							
			Log.d("puppet", "varisYeriEN " + varisYeriEN);
			
			switch(weatherLocation)
			{
			case 1://kalkis
				Log.d("puppet", "case1");
				
				// A title containing "TR" counts as a result inside Turkey. After the departure
				// values are shown, the arrival search is chained under state 3 and the method
				// returns early so the reset below does not clear that state.
				if(weatherInfo.getTitle().contains("TR"))
				{
					weatherLocation=3;
					Log.d("puppet", "case3 yapıldıı!!");
					Log.d("puppet", "weatherLocation : " + weatherLocation);
					NotificationDetail.havaDereceKalkis.setText(String.valueOf(weatherInfo.getCurrentTemp()));
					if(weatherInfo.getCurrentConditionIcon()!=null)
					{	
						NotificationDetail.havaDurumuKalkisIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
					}
					
					// keep weatherLocation at 3 for the arrival query
					tekrarSorgu=false;
					searchByPlaceName(varisYeri);
					return;
				}
				else
				{
					Log.d("puppet", "weather info DOESNOT CONTAIN");
					NotificationDetail.havaDereceKalkis.setText("");
					// If the first departure result has no "TR", the same name is queried once
					// more. If the second result also misses, the code breaks out and the reset
					// below ends the sequence with the departure field left blank.
					if(!tekrarSorgu)
					{
						tekrarSorgu=true;
						searchByPlaceName(kalkisYeri);
						return;
					}
				}
					
				break;
			case 2: //konum
				Log.d("puppet", "case2");
				NotificationDetail.havaDereceKonum.setText(String.valueOf(weatherInfo.getCurrentTemp()));
				if(weatherInfo.getCurrentConditionIcon()!=null)
				{
					NotificationDetail.havaDurumuKonumIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
				}
				break;
			case 3: //varis
				Log.d("puppet", "case3");
				if(weatherInfo.getTitle().contains("TR"))
				{
					Log.d("puppet", "weatherInfo.getTitle().contains(varisYeriEN))");
					NotificationDetail.havaDereceVaris.setText(String.valueOf(weatherInfo.getCurrentTemp()));
					if(weatherInfo.getCurrentConditionIcon()!=null)
					{	
						NotificationDetail.havaDurumuVarisIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
					}
				
				}
				else
				{
					Log.d("puppet", "weatherInfo.getTitle(). doesnt contains(varisYeriEN))");
					NotificationDetail.havaDereceVaris.setText("");
					// Works the same way as the departure retry. At most one extra arrival query
					// runs before the state resets to 0.
					if(!tekrarSorgu)
					{
						tekrarSorgu=true;
						searchByPlaceName(varisYeri);
						return;
					}
				}
						
				break;
			}
		}
		else // Error in getting
		{
			Log.d("puppet", "error: " + errorType.name());
			gotWeather=false;
		}
		// Reached after the error branch and after every completed case, including a
		// weatherLocation of 0 or any other unlisted value. This returns the object to idle so a
		// later callback does nothing until a caller sets a new location.
		weatherLocation=0;
		tekrarSorgu=false;
	}

	public void searchByGPS()
	{
		gotWeather=false;
		mYahooWeather.setNeedDownloadIcons(true);
		
		mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
		mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.GPS);
		mYahooWeather.queryYahooWeatherByGPS(context, this);
	}
	
	/**
	 * Resets gotWeather first, so a caller that polls it sees false until this query's callback
	 * succeeds.
	 */
	public void searchByPlaceName(String place)
	{
		gotWeather=false;
		
		mYahooWeather.setNeedDownloadIcons(true);
		mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
		mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
		mYahooWeather.queryYahooWeatherByPlaceName(context,place, this);
		
	}
	
	/**
	 * Uses PLACE_NAME mode even though it queries by latitude and longitude.
	 */
	public void searchByCoords(double latitude,double longitude)
	{
		gotWeather=false;
		mYahooWeather.setNeedDownloadIcons(true);
		mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
		mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
		mYahooWeather.queryYahooWeatherByLatLon(context,latitude,longitude, this);		
	}
}
