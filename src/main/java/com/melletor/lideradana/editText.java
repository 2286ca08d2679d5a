/*
 * Uppercases each lowercase character of the given Editable in place, then replaces the Turkish
 * capitals İ, Ğ, Ü, Ş, Ö and Ç with plain ASCII letters, returning the same Editable; "çiğ"
 * becomes "CIG".
 */
package com.melletor.lideradana;

import android.app.Activity;
import android.text.Editable;

public class editText extends Activity {
	public static Editable editString(Editable s)
	{
		for(int i=0; i<s.length();i++)
		{
			if (Character.isLowerCase(s.charAt(i))) {
				s.replace(i, i+1,Character.toString(s.charAt(i)).toUpperCase());
			}
			if(s.charAt(i) == 'İ'){
				s.replace(i, i+1,"I");
			}else
			if(s.charAt(i) == 'Ğ'){
				s.replace(i, i+1,"G");
			}else
			if(s.charAt(i) == 'Ü'){
				s.replace(i, i+1,"U");
			}else
			if(s.charAt(i) == 'Ş'){
				s.replace(i, i+1,"S");
			}else
			if(s.charAt(i) == 'Ö'){
				s.replace(i, i+1,"O");
			}else
			if(s.charAt(i) == 'Ç'){
				s.replace(i, i+1,"C");
			}
			

		}
		return s; 
	}
}
