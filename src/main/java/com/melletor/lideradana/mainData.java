package com.melletor.lideradana;

import android.app.Activity;

public class mainData extends Activity {
	
	//Firma Numarasını çekmek için.
	public String FirmaNo() {
		String FirmaNo = "";
		FirmaNo = getResources().getString(R.string.FirmaNo);
		return FirmaNo;
	}
	
	//İşlemin Kategorisini Döner. Revervasyon veya Satis
	public static String islemTipi(String i) {
    	String tip = "";
    	if(i.equals("Satis"))
    		tip = "0";
    	else if(i.equals("Revervasyon"))
    		tip = "1";
		return tip;
    }

}
