/*
 * Fetches current weather through the YahooWeather library and writes temperatures and icons into
 * static views of NotificationDetail, acting as its own result listener. A caller sets
 * weatherLocation to 1, 2 or 3 and starts a search; the library later calls gotWeatherInfo, which
 * routes the result by that value. A departure result (1) whose title contains "TR" chains
 * straight into a query for NotificationDetail.varisYeri handled as 3. A result without "TR" for 1
 * or 3 is queried once more, guarded by tekrarSorgu. Every other path ends with weatherLocation
 * reset to 0 and tekrarSorgu cleared.
 */
package com.melletor.ozelbistan;

import android.content.Context;
import android.util.Log;

import zh.wang.android.yweathergetter4a.WeatherInfo;
import zh.wang.android.yweathergetter4a.YahooWeather;
import zh.wang.android.yweathergetter4a.YahooWeatherInfoListener;

public class HavaDurumuAl implements YahooWeatherInfoListener{

	public String result;
	private YahooWeather mYahooWeather = YahooWeather.getInstance(5000, true);
	/**
	 * The caller sets this before each query. Every callback resets it to 0, except the case-1
	 * path that returns early with 3 set and the single repeat, which keeps 1 or 3.
	 */
	public int weatherLocation;
	private boolean tekrarSorgu;	//TR içermeyen sonucun tek tekrar sorgusu sürerken true
	
	/**
	 * Set false as each search starts, true when a non-null result arrives and false on an error
	 * callback, so it stays false while a query is pending.
	 */
	public boolean gotWeather=false;
	public String kalkisYeri;
	public String varisYeri;
	Context context;
    public HavaDurumuAl(Context context)
    {
    	this.context=context;
    }
	/**
	 * Runs once per finished query; a null weatherInfo means failure. On success the place names
	 * are copied from NotificationDetail's static fields, which must be set and non-null
	 * beforehand, or the equals calls below throw.
	 */
	@Override
	public void gotWeatherInfo(WeatherInfo weatherInfo,
							   YahooWeather.ErrorType errorType) {
		// 該次抓取天氣是否成功, 成功的資訊是否有顯示在UI上
		if(weatherInfo != null) {
			gotWeather=true;
			kalkisYeri=NotificationDetail.kalkisYeri;
			varisYeri=NotificationDetail.varisYeri;
			String kalkisYeriEN;
			if(mYahooWeather.getSearchMode() == YahooWeather.SEARCH_MODE.GPS && weatherInfo.getAddress() != null) {
					Log.d("puppet", "adres: " + YahooWeather.addressToPlaceName(weatherInfo.getAddress())); 
			}
            result = "title: " + weatherInfo.getTitle() +
	        		// 即時天氣狀態資訊
	        		"\n====== CURRENT ======" +
	        		"\ndate: " + weatherInfo.getCurrentConditionDate() +
	        		"\nweather: " + weatherInfo.getCurrentText() +
	        		"\ntemperature in ºC: " + weatherInfo.getCurrentTemp() +
	        		"\nwind chill: " + weatherInfo.getWindChill() +
	        		"\nwind direction: " + weatherInfo.getWindDirection() +
	        		"\nwind speed: " + weatherInfo.getWindSpeed() +
	        		"\nHumidity: " + weatherInfo.getAtmosphereHumidity() +                   
	        		"\nPressure: " + weatherInfo.getAtmospherePressure() +
	        		"\nVisibility: " + weatherInfo.getAtmosphereVisibility() ;
			Log.d("puppet", "result "+result);
           //searchByPlaceName Yahoo hava durumu servisini çağırır.
			
			//kalkis Yeri n türkçe karakterlerini değiştirme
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
				// Only the six lowercase letters ı ğ ö ş ç ü are replaced, so an all-caps name
				// keeps any uppercase Turkish letter: "Muğla" becomes "Mugla" but "MUĞLA" stays
				// unchanged, which is why four names are mapped explicitly above.
				kalkisYeriEN=kalkisYeri.replace("ı","i");
				kalkisYeriEN=kalkisYeriEN.replace("ğ","g");
				kalkisYeriEN=kalkisYeriEN.replace("ö","o");
				kalkisYeriEN=kalkisYeriEN.replace("ş","s");
				kalkisYeriEN=kalkisYeriEN.replace("ç","c");
				kalkisYeriEN=kalkisYeriEN.replace("ü","u");
				Log.d("puppet","kalkisYeriEN lower case : "+kalkisYeriEN.toLowerCase());
			}
			Log.d("puppet","kalkisYeriEN "+kalkisYeriEN);
	
				
			//varisYeri n türkçe karakterlerini değiştirme
			String varisYeriEN;
			if(varisYeri.equals("İSTANBUL"))
				varisYeriEN="Istanbul";
			else if(varisYeri.equals("İZMİR"))
				varisYeriEN="Izmir";
			else if(varisYeri.equals("IĞDIR"))
				varisYeriEN="Igdir";
			else if(varisYeri.equals("ISPARTA"))
				varisYeriEN="Isparta";
			else
			{
				varisYeriEN=varisYeri.replace("ı","i");
				varisYeriEN=varisYeriEN.replace("ğ","g");
				varisYeriEN=varisYeriEN.replace("ö","o");
				varisYeriEN=varisYeriEN.replace("ş","s");
				varisYeriEN=varisYeriEN.replace("ç","c");
				varisYeriEN=varisYeriEN.replace("ü","u");
			}
			Log.d("puppet","varisYeriEN "+varisYeriEN);
			// Judged by the views each case fills, 1 is departure, 2 the current location and 3
			// arrival; any other value only updates gotWeather and result before the reset.
			switch(weatherLocation)
			{
				case 1:		//kalkış yeri; başlık TR içeriyorsa varış yerinin hava durumuna bakıyoruz
						Log.d("puppet","case1");
						if(weatherInfo.getTitle().contains("TR"))
						{
							weatherLocation=3;
							Log.d("puppet","case3 yapıldıı!!");
							Log.d("puppet","weatherLocation : "+weatherLocation);
							NotificationDetail.havaDereceKalkis.setText(String.valueOf(weatherInfo.getCurrentTemp()));
							// 如果有icon且需要顯示icon的話
				            if(weatherInfo.getCurrentConditionIcon() != null){
				            	NotificationDetail.havaDurumuKalkisIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
				            	
				            }					
							// weatherLocation 3 olarak kalmalı, sıfırlanmadan çıkılıyor
							tekrarSorgu=false;
							// The arrival query reuses this listener, so its reply comes back
							// through this method with weatherLocation already 3.
							searchByPlaceName(varisYeri);
							return;
						}
						else
						{
							Log.d("puppet","weather info DOESNOT CONTAIN");
							// Blanked before the repeat, so a second failure leaves the field
							// empty rather than stale; that second failure breaks, resets
							// weatherLocation to 0 and no arrival query is started.
							NotificationDetail.havaDereceKalkis.setText("");
							if(!tekrarSorgu)	//tek tekrar; weatherLocation 1 kalır
							{
								tekrarSorgu=true;
								// Trace: a first reply without "TR" arrives with tekrarSorgu
								// false, sets it true and queries kalkisYeri again; the second
								// reply is handled as case 1 again with tekrarSorgu true and falls
								// to the break.
								searchByPlaceName(kalkisYeri);
								return;
							}
							break;
						}
				case 2: //yani konuma gidecek yani sonuç gösterilebilir
						Log.d("puppet","case2");
						NotificationDetail.havaDereceKonum.setText(String.valueOf(weatherInfo.getCurrentTemp()));
						// 如果有icon且需要顯示icon的話
			            if(weatherInfo.getCurrentConditionIcon() != null){
			            	NotificationDetail.havaDurumuKonumIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
			            	
			            }
	
						break;
				case 3:
						Log.d("puppet","case3");
						if(weatherInfo.getTitle().contains("TR"))
						{
							Log.d("puppet","weatherInfo.getTitle().contains(varisYeriEN))");
							NotificationDetail.havaDereceVaris.setText(String.valueOf(weatherInfo.getCurrentTemp()));
							// 如果有icon且需要顯示icon的話
				            if(weatherInfo.getCurrentConditionIcon() != null){
				            	NotificationDetail.havaDurumuVarisIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
				            	
				            }
							break;
						}
						else
						{
							Log.d("puppet","weatherInfo.getTitle(). doesnt contains(varisYeriEN))");
							NotificationDetail.havaDereceVaris.setText("");
							if(!tekrarSorgu)	//tek tekrar; weatherLocation 3 kalır
							{
								tekrarSorgu=true;
								// Repeats with the same varisYeri; a second reply without "TR"
								// breaks and ends the chain with the arrival temperature empty.
								searchByPlaceName(varisYeri);
								return;
							}
							break;
						}
				default:break;
			}
          
        } else {
        	Log.d("puppet", "error: " + errorType.name());
        	gotWeather=false;
        }
		weatherLocation=0;
		tekrarSorgu=false;
	}
	    // 以下三種方式，抓到天氣資訊
		public void searchByGPS() {
			gotWeather=false;
	        // 可以設定是否需要抓icon的bitmap，若UI上需要顯示icon的話，請開啟
	        mYahooWeather.setNeedDownloadIcons(true);
	        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
	        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.GPS);
	        // 開始search，抓取天氣資訊
	        mYahooWeather.queryYahooWeatherByGPS(context, this);
	    }

	    /**
	     * Also called from gotWeatherInfo for the arrival query and the single repeats, passing
	     * the raw names from NotificationDetail rather than the converted spellings.
	     */
	    public void searchByPlaceName(String plName) {
	    	gotWeather=false;
	        mYahooWeather.setNeedDownloadIcons(true);
	        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
	        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
	        mYahooWeather.queryYahooWeatherByPlaceName(context, plName, this);
	    }

	    public void searchByCoords(double latitude, double longitude) {
	    	gotWeather=false;
	        mYahooWeather.setNeedDownloadIcons(true);
	        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
	        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
	        mYahooWeather.queryYahooWeatherByLatLon(context, latitude,longitude, this);
	    }
}
