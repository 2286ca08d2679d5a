/*
 * Fetches current weather through the YahooWeather library and writes the temperature and
 * condition icon into static views held by NotificationDetail. A caller sets weatherLocation to 1,
 * 2 or 3 and then starts one of the search methods. The library answers through gotWeatherInfo,
 * which uses weatherLocation to pick the views to fill. For a departure lookup (1), a Turkish
 * result chains straight into the arrival lookup by switching weatherLocation to 3, so one call
 * yields both cities. A result whose title lacks "TR" is queried again once per location, and
 * tekrarSorgu tracks that.
 */
package com.melletor.huzur;

import android.content.Context;
import android.util.Log;

import zh.wang.android.yweathergetter4a.WeatherInfo;
import zh.wang.android.yweathergetter4a.YahooWeather;
import zh.wang.android.yweathergetter4a.YahooWeatherInfoListener;

public class HavaDurumuAl implements YahooWeatherInfoListener{

	/**
	 * One shared library instance serves every query. Each search method overwrites its search
	 * mode, and gotWeatherInfo reads the mode back.
	 */
	private YahooWeather mYahooWeather =YahooWeather.getInstance(5000, true);
	/**
	 * Passed to every library query; it is supplied once through the constructor.
	 */
	Context context;    //Çağıran aktivityin contexti
	
	//Döndürülen değerin geçerli olup olmadığı bilgisi.
	public boolean gotWeather=false;   //Hava durumu çekilebildi mi?
	/**
	 * Rebuilt on each non-null callback; an error callback leaves the previous text in place.
	 */
	public String result;
	public String kalkisYeri,varisYeri;
	
	/*
	 * Bir defada sadece iki (kalkış-varış) lokasyonun (sehirinin) havası  
	 * çekildiğinden dolayı hangi bilgiye ihtiyaç olduğunu (kalkış,varış yeri)
	 * bilmemiz gerekiyor.
	 */
	public int weatherLocation;         //Kalkis yeri icin 1 , konum icin 2 , varis yeri icin 3
	private boolean tekrarSorgu;        //TR icermeyen sonucun tek tekrar sorgusu surerken true
	
	public HavaDurumuAl(Context con){
		this.context=con;
	}
	
	/**
	 * Library callback for every query started by this class. A null weatherInfo is the failure
	 * path. Otherwise the departure and arrival names are reloaded from NotificationDetail, so
	 * both must be set before any successful callback, because equals is called on them below.
	 */
	@Override
	public void gotWeatherInfo(WeatherInfo weatherInfo,YahooWeather.ErrorType errorType) {
		
		
		if(weatherInfo != null) {
			
			gotWeather=true;
			
			/*
			 * Kalkis ve varis yerleri bir daha set ediliyor.
			 */
			kalkisYeri=NotificationDetail.kalkisYeri;
			varisYeri=NotificationDetail.varisYeri;
			
				// Address logging runs only when the last search set GPS mode. searchByCoords sets
				// PLACE_NAME, so coordinate lookups skip it.
				if(mYahooWeather.getSearchMode() == YahooWeather.SEARCH_MODE.GPS) {
				if(weatherInfo.getAddress() != null) {
					String adres= YahooWeather.addressToPlaceName(weatherInfo.getAddress());
					Log.d("puppet", "adres: "+adres);
				}
			}
			
			// Multi-line dump of the current conditions; it is logged and kept in the public
			// result field.
			result="title: " + weatherInfo.getTitle()
		           + "\n====== CURRENT ======"
		           + "\ndate: " + weatherInfo.getCurrentConditionDate()
		           + "\nweather: " + weatherInfo.getCurrentText()  //hava durumu tarifi
		           + "\ntemperature in \u00baC: " + weatherInfo.getCurrentTemp()
		           + "\nwind chill: " + weatherInfo.getWindChill()
		           + "\nwind direction: " + weatherInfo.getWindDirection()
		           + "\nwind speed: " + weatherInfo.getWindSpeed()
		           + "\nHumidity: " + weatherInfo.getAtmosphereHumidity()
		           + "\nPressure: " + weatherInfo.getAtmospherePressure()
		           + "\nVisibility: " + weatherInfo.getAtmosphereVisibility();
			Log.d("puppet", "result "+result);
			
			
	           /*
	            * kalkisYeri ve varisYeri bilgilerinin sehirin türkce isimlerinin İngilizce karsiliklari hesaplanip loglaniyor.   
	            */
	               
	               String kalkisYeriEN="";
	               String varisYeriEN="";
	               
	               // These four uppercase names are mapped by hand to an ASCII spelling; any other
	               // name goes through the letter replacements below.
	               if(kalkisYeri.equals("İSTANBUL"))        kalkisYeriEN="Istanbul"; 
	               else if(kalkisYeri.equals("İZMİR"))      kalkisYeriEN="Izmir";
	               else if(kalkisYeri.equals("IĞDIR"))   kalkisYeriEN="Igdir";   
	               else if(kalkisYeri.equals("ISPARTA"))   kalkisYeriEN="Isparta";   
	               else{
	            	   kalkisYeriEN=kalkisYeri;
	            	   
	                   // Only the six lowercase Turkish letters listed are replaced, so uppercase
	                   // forms such as Ş or Ç pass through unchanged; for example "Muğla" becomes
	                   // "Mugla".
	                   kalkisYeriEN=kalkisYeriEN.replace("ı", "i");
	                   kalkisYeriEN=kalkisYeriEN.replace("ğ", "g");
	                   kalkisYeriEN=kalkisYeriEN.replace("ö", "o");
	                   kalkisYeriEN=kalkisYeriEN.replace("ş", "s");
	                   kalkisYeriEN=kalkisYeriEN.replace("ç", "c");
	                   kalkisYeriEN=kalkisYeriEN.replace("ü", "u");
	                   
	                   Log.d("puppet","kalkisYeriEN lower case : "+ kalkisYeriEN.toLowerCase());
	               }
	               Log.d("puppet","kalkisYeriEN "+kalkisYeriEN);
	              
	               
	               // Same mapping as for the departure name, applied to the arrival name.
	               if(varisYeri.equals("İSTANBUL"))        varisYeriEN="Istanbul"; 
	               else if(varisYeri.equals("İZMİR"))      varisYeriEN="Izmir";
	               else if(varisYeri.equals("IĞDIR"))      varisYeriEN="Igdir";   
	               else if(varisYeri.equals("ISPARTA"))    varisYeriEN="Isparta";   
	               else
	               {
	                    varisYeriEN=varisYeri;
	            	   
	                   varisYeriEN=varisYeriEN.replace("ı", "i");
	                   varisYeriEN=varisYeriEN.replace("ğ", "g");
	                   varisYeriEN=varisYeriEN.replace("ö", "o");
	                   varisYeriEN=varisYeriEN.replace("ş", "s");
	                   varisYeriEN=varisYeriEN.replace("ç", "c");
	                   varisYeriEN=varisYeriEN.replace("ü", "u");
	                   
	               }
	                   
	               Log.d("puppet","varisYeriEN "+varisYeriEN);
	            
	           
	           /*
	            * Hava bilgileri alinip ilgili bilgi gene işlediğimiz için 
	            * hangi bilgiye ihtiyaç olduğunu bilmemiz gerekiyor. 
	            * kalkış,varış yerleri için  hava bilgileri geldi mi?
	            */
	           
	           switch(weatherLocation){
	               //Önce kalkış sehri için en son geriye de sonuç döndürülür.
	               case 1:{
	                   
	            	   Log.d("puppet","case1");
	                   
	                   // A title containing "TR" counts as a valid match. On a match,
	                   // weatherLocation moves to 3 before the arrival query, so the next callback
	                   // lands in case 3. tekrarSorgu is cleared so that the arrival gets its own
	                   // retry.
	                   if(weatherInfo.getTitle().contains("TR"))
	                   {
	                       weatherLocation=3;
	                       Log.d("puppet","case3 yapıldıı!!");
	                       Log.d("puppet", "weatherLocation : "+weatherLocation);
	                       /*
	                        *  kalkış yerinin sıcaklığı  
	                        */
	                       NotificationDetail.havaDereceKalkis.setText(String.valueOf(weatherInfo.getCurrentTemp()));
	                       if(weatherInfo.getCurrentConditionIcon() != null) {
	                    	   NotificationDetail.havaDurumuKalkisIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
			               }
	                       
	                       tekrarSorgu=false;
	                       searchByPlaceName(varisYeri);
	                       //varis yeri sorgusu icin weatherLocation 3 olarak kalmali
	                       return;
	                   }
	                   else{    
	                       Log.d("puppet","weather info DOESNOT CONTAIN");
	                       // Trace: the first non-TR result sets tekrarSorgu and queries the
	                       // departure again. If the second result also lacks TR, execution
	                       // reaches the break, the reset below sets weatherLocation to 0, and no
	                       // arrival query is ever started.
	                       NotificationDetail.havaDereceKalkis.setText("");
	                       //tek tekrar sorgusu icin weatherLocation 1 olarak kalmali
	                       if(!tekrarSorgu){
	                           tekrarSorgu=true;
	                           searchByPlaceName(kalkisYeri);
	                           return;
	                       }
	                   }
	                   
	               }break;
	               // The current-location lookup has no TR check and no retry; any non-null result
	               // is shown, and weatherLocation is then reset to 0.
	               case 2:{
	            	   
	            	   Log.d("puppet","case2");
	                   
	                   //konumun bulunduğu bolgenin sıcaklığı  	
		                NotificationDetail.havaDereceKonum.setText(String.valueOf(weatherInfo.getCurrentTemp()));
		           
		                if(weatherInfo.getCurrentConditionIcon() != null) {
		                	NotificationDetail.havaDurumuKonumIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
		                }
	               }break;
	               case 3:{                
	                   Log.d("puppet","case3");
	                   
	                   // Mirrors case 1 for the arrival city, but a match ends the chain, because
	                   // the break leads to the reset below.
	                   if(weatherInfo.getTitle().contains("TR"))
	                   {
	                       Log.d("puppet","weatherInfo.getTitle().contains(varisYeriEN))");
	                       
	                       /*
		                    *  varis yerinin sıcaklığı   
		                    */
	                       NotificationDetail.havaDereceVaris.setText(String.valueOf(weatherInfo.getCurrentTemp()));
	                       
	                       if(weatherInfo.getCurrentConditionIcon() != null) {
	                    	   NotificationDetail.havaDurumuVarisIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
			               }
	                   }else{
	                       Log.d("puppet","weatherInfo.getTitle(). doesnt contains(varisYeriEN))");
	                       /*
			                    *  varis yerinin sıcaklığı   
			                    */
	                       NotificationDetail.havaDereceVaris.setText("");
	                       //tek tekrar sorgusu icin weatherLocation 3 olarak kalmali
	                       if(!tekrarSorgu){
	                           // Same one-retry rule as in case 1; a second non-TR arrival result
	                           // leaves the arrival temperature empty.
	                           tekrarSorgu=true;
	                           searchByPlaceName(varisYeri);
	                           return;
	                       }
	                   }
	               
	                  
	               }
	               break;
	           }
			
			} else {
			// Only the error name is logged; result and the NotificationDetail views keep their
			// earlier contents.
			Log.d("puppet", "error: "+errorType.name());
			gotWeather=false;
		}
		
		// Reached on every path except the case 1 hand-off and the retries. Callbacks arriving before the caller
		// sets weatherLocation again match no case.
		weatherLocation=0;
		tekrarSorgu=false;
	}
	
	
	/**
	 * Queries by device position in the library's GPS mode. Each search method clears gotWeather
	 * first, so the flag turns true again only through a non-null callback. Icon download and
	 * Celsius are set again on each call because the instance is shared.
	 */
	public void searchByGPS() {
					
			gotWeather=false;
			
			mYahooWeather.setNeedDownloadIcons(true);
			mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
			mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.GPS);
			mYahooWeather.queryYahooWeatherByGPS(context, this);
		
	}
	
	
	/*
	 *  Verilen kelimenin YahooApi uzerinden hava bilgisi çekiliyor
	 */
	public void searchByPlaceName(String placeName) {
	
			// gotWeatherInfo also calls this for the chained arrival query and for retries, so
			// weatherLocation must already hold the right value whenever it runs.
			gotWeather=false;
			
			mYahooWeather.setNeedDownloadIcons(true);
			mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
			mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
			mYahooWeather.queryYahooWeatherByPlaceName(context, placeName, this);
		
	}
	
	/*
	 *  Enlem ve Boylam değerlere karsilik gelen lokasyondaki havanin bilgisi çekiliyor
	 */
	public void searchByCoords(double latitude,double longitude) {
		
		// Answers through the same gotWeatherInfo callback, so weatherLocation must be set
		// beforehand, as with the other searches.
		gotWeather=false;
			
		mYahooWeather.setNeedDownloadIcons(true);
		mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
		mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
		mYahooWeather.queryYahooWeatherByLatLon(context,latitude,longitude, this);
	
	}
	
	

}
