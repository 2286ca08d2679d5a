/*
 * Reads the firm number from string resources, and maps the sale and reservation type names to
 * codes "0" and "1", with anything else giving an empty string.
 */
package com.melletor.niksarkale;

import android.app.Activity;

public class mainData extends Activity {

	public String FirmaNo() {
			
		return getResources().getString(R.string.FirmaNo);
	}

	public static String islemTipi(String Islemtipi) {
		
	
		if (Islemtipi.equals("Satis")){
			return "0";
		}else if(Islemtipi.equals("Revervasyon")){
			return "1";
		}else
		
		return "";
	}
	
	
}
