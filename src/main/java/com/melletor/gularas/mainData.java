/*
 * Gives the company number from string resources and maps a transaction type name to its stored
 * code: "Satis" to "0", "Revervasyon" to "1", and anything else to "".
 */
package com.melletor.gularas;

import android.app.Activity;

public class mainData extends Activity
{
    public String FirmaNo()
    {
        String FirmaNo = getResources().getString(R.string.FirmaNo);
        return FirmaNo;
    }

    public static String islemTipi(String islemTipi)
    {
        String islem = "";
        if (islemTipi.equals("Satis"))
        {
            islem = "0";
        }
        else if (islemTipi.equals("Revervasyon"))
        {
            islem = "1";
        }
        return (islem);
    }
}
