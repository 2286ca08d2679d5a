/*
 * Converts text in place for matching: each lowercase letter is upper-cased, then the Turkish
 * capitals İ, Ğ, Ü, Ş, Ö and Ç become I, G, U, S, O and C.
 */
package com.melletor.gularas;

import android.app.Activity;
import android.text.Editable;

public class editText extends Activity{
	
	
	public static Editable editString(Editable sorgu){
		for(int ax=0;ax<sorgu.length();ax++){
			if(Character.isLowerCase(sorgu.charAt(ax))){
				sorgu = (sorgu.replace(ax, ax+1, Character.toString(sorgu.charAt(ax)).toUpperCase()));
			
			}
			// This runs after upper-casing the same index, so a lowercase 'i' that a Turkish
			// default locale turns into 'İ' still ends as 'I'.
			if(sorgu.charAt(ax)=='İ'){
				sorgu = (sorgu.replace(ax, ax+1, "I"));
			}else if(sorgu.charAt(ax)=='Ğ'){
				sorgu = (sorgu.replace(ax, ax+1, "G"));
			}else if(sorgu.charAt(ax)=='Ü'){
				sorgu = (sorgu.replace(ax, ax+1, "U"));
			}else if(sorgu.charAt(ax)=='Ş'){
				sorgu = (sorgu.replace(ax, ax+1, "S"));
			}else if(sorgu.charAt(ax)=='Ö'){
				sorgu = (sorgu.replace(ax, ax+1, "O"));
			}else if(sorgu.charAt(ax)=='Ç'){
				sorgu = (sorgu.replace(ax, ax+1, "C"));
			}
		
		}
		
		return sorgu;
	}
	
}
