/*
 * Reads the company number resource, and maps "Satis" to "0", "Revervasyon" to "1" and anything
 * else to "".
 */
package com.melletor.ozelbistan;

import android.app.Activity;

public class mainData extends Activity  {

    public String FirmaNo()
    {
    	return 
    			this.getResources().getString(R.string.FirmaNo);
    }

	public static String islemTipi(String islemT)
	{
		if(islemT.equals("Satis"))
		{
			return "0";
		}
		else
		if(islemT.equals("Revervasyon"))
		{
			return "1";
		}
	
		return "";
		
	}
    
}
