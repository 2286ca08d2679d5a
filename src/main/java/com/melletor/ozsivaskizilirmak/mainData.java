/*
 * Reads the FirmaNo string resource, and maps an action name to a code: "Satis" to "0",
 * "Revervasyon" to "1", others to "".
 */
package com.melletor.ozsivaskizilirmak;

import android.app.Activity;

public class mainData extends Activity {
	
	public String FirmaNo(){
		String FirmaNo = this.getResources().getString(R.string.FirmaNo);
		return FirmaNo;
	}
	public static String islemTipi(String akt) {
		if (akt.equals("Satis")) {
			return "0";
		} else if (akt.equals("Revervasyon")) {
			return "1";
		} else {
			return "";
		}
	}

}
