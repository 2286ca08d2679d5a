/*
 * Turns an Editable in place into ASCII capitals by uppercasing each lowercase character and then
 * mapping the Turkish capitals İ, Ğ, Ü, Ş, Ö and Ç to I, G, U, S, O and C, e.g. "çiğ" becomes
 * "CIG".
 */
package com.melletor.yeniadana;

import android.app.Activity;
import android.text.Editable;

public class editText extends Activity {
	
	public static Editable editString(Editable editText) {
		// Each replacement swaps one character for one, so the length and the index x stay valid
		// throughout the loop.
		for (int x=0; x < editText.length(); x++) {
	        if (Character.isLowerCase(editText.charAt(x)))
	        	editText.replace(x, x + 1, Character.toString(editText.charAt(x)).toUpperCase());
	        if (editText.charAt(x) == 'İ') {
	        	editText.replace(x, x + 1, "I");
	        }  else if (editText.charAt(x) == 'Ğ') {    
	        	editText.replace(x, x + 1, "G");    
	        }  else if (editText.charAt(x) == 'Ü') {    
	        	editText.replace(x, x + 1, "U");    
	        }  else if (editText.charAt(x) == 'Ş') {    
	        	editText.replace(x, x + 1, "S");    
	        }  else if (editText.charAt(x) == 'Ö') {    
	        	editText.replace(x, x + 1, "O");    
	        }  else if (editText.charAt(x) == 'Ç') {    
	        	editText.replace(x, x + 1, "C");    
	        } 
	    }
	    // Returns the same Editable it was given, now modified.
	    return editText;
	}

}
