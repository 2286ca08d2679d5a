/*
 * Maps a transaction name to a code and reads the FirmaNo string resource.
 */
package com.melletor.huzur;

import android.app.Activity;

public class mainData extends Activity {
 
 
 public String FirmaNo(){
  return getResources().getString(R.string.FirmaNo);
 }
  
 /**
  * "Satis" gives "0", "Revervasyon" gives "1", and any other name gives ""; a null name throws.
  */
 public static String islemTipi(String islem) {
  
  String islemType = "";
     if (islem.equals("Satis")) {

         
         islemType = "0";

     } else if (islem.equals("Revervasyon")) {

         
         islemType = "1";

     }
     return islemType;
 
 }
}
