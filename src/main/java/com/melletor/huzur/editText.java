/*
 * Converts an Editable to uppercase in place and replaces the Turkish capitals İ, Ğ, Ü, Ş, Ö and Ç
 * with plain ASCII letters, then returns the same object.
 */
package com.melletor.huzur;

import android.app.Activity;
import android.text.Editable;

public class editText extends Activity {

	public static Editable editString(Editable chars){
		for(int i=0;i<chars.length();i++){
		
			// Uppercasing comes first, so a lowercase ş becomes Ş and then S in the same pass.
			if(Character.isLowerCase(chars.charAt(i))){
				chars.replace(i,i+1,Character.toString(chars.charAt(i)).toUpperCase());
			}
			
			if(chars.charAt(i)=='İ'){
				chars.replace(i,i+1,"I");
			}else if(chars.charAt(i)=='Ğ'){
				chars.replace(i,i+1,"G");
			}else if(chars.charAt(i)=='Ü'){
				chars.replace(i,i+1,"U");
			}else if(chars.charAt(i)=='Ş'){
				chars.replace(i,i+1,"S");
			}else if(chars.charAt(i)=='Ö'){
				chars.replace(i,i+1,"O");
			}else if(chars.charAt(i)=='Ç'){
				chars.replace(i,i+1,"C");
			}
		}
		
		return chars;
		
	}
}//Class End
