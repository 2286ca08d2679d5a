/*
 * Activity giving the firm number from string resources and mapping transaction names to codes:
 * "Satis" gives "0", "Revervasyon" gives "1", anything else "".
 */
package com.melletor.yeniadana;

import android.app.Activity;

public class mainData extends Activity {

    public String FirmaNo()
    {
        return getResources().getString(R.string.FirmaNo);
    }
    public static String islemTipi(String islem)
    {
         if(islem.equals("Satis"))
        {
            return "0";
        }else if(islem.equals("Revervasyon")){
            return "1";
        }else{
            return "";
        }
    }


}
