/*
 * Turns an Editable into uppercase ASCII in place: each lowercase letter is uppercased, then İ, Ğ,
 * Ü, Ş, Ö, Ç become I, G, U, S, O, C.
 */
package com.melletor.csr;

import android.app.Activity;
import android.text.Editable;

public class editText extends Activity{
	
	public static Editable editString(Editable converto) {
		for (int x = 0; x < converto.length(); x++) {
			if (Character.isLowerCase(converto.charAt(x)))
				converto.replace(x, x + 1,
						Character.toString(converto.charAt(x)).toUpperCase());
			
			// This runs after uppercasing, so a lowercase ğ first becomes Ğ and then G in the same
			// pass.
			if(converto.charAt(x) == 'İ')
				converto.replace(x, x + 1,"I");
			else if(converto.charAt(x) == 'Ğ')
				converto.replace(x, x + 1,"G");
			else if(converto.charAt(x) == 'Ü')
				converto.replace(x, x + 1,"U");
			else if(converto.charAt(x) == 'Ş')
				converto.replace(x, x + 1,"S");
			else if(converto.charAt(x) == 'Ö')
				converto.replace(x, x + 1,"O");
			else if(converto.charAt(x) == 'Ç')
				converto.replace(x, x + 1,"C");
		}
		
		return converto;
	}
}
