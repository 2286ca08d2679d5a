/*
 * Activity helper giving the FirmaNo string resource and a mapping from transaction type names to
 * code strings.
 */
package com.melletor.didimseyahat;

import android.app.Activity;

public class mainData extends Activity {

    public String FirmaNo()
    {
    		
    	return mainData.this.getResources().getString(R.string.FirmaNo);
	}
 	
    /**
     * Maps "Satis" to "0" and "Revervasyon" to "1"; any other text yields an empty string.
     */
    @SuppressWarnings("unused")
	public static String islemTipi(String type)
    {
    	String IslemTipi = "";
    	
		if (type.equals("Satis")) {IslemTipi="0";};
		if (type.equals("Revervasyon")) {IslemTipi="1";};
    
    	return IslemTipi;
    }
	
}
