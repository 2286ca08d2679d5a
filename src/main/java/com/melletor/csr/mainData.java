/*
 * Reads the firm number from string resources and maps the transaction type names Satis and
 * Revervasyon to the codes 0 and 1.
 */
package com.melletor.csr;

import android.app.Activity;

public class mainData extends Activity{
	
	public String FirmaNo () {
		return getResources().getString(R.string.FirmaNo);
	}

	public static String islemTipi(String islemTipi) {
		if (islemTipi.equals("Satis"))
			return "0";
		if (islemTipi.equals("Revervasyon"))
			return "1";
		else
			return "";
	}
}
