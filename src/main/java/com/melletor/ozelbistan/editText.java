/*
 * Upper-cases an Editable in place and turns Turkish capitals İ, Ğ, Ü, Ş, Ö, Ç into ASCII letters.
 */
package com.melletor.ozelbistan;

import android.app.Activity;
import android.text.Editable;

public class editText extends Activity {
	public static Editable editString(Editable str){
		// Each character is first upper-cased, then mapped, so "şık" becomes "SIK".
		for(int i=0;i< str.length();i++){   
			if (Character.isLowerCase(str.charAt(i)))  
			{  
				str.replace(i, i+1,Character.toString(str.charAt(i)).toUpperCase());
			}  
			if(str.charAt(i)=='İ'){
				str.replace(i, i+1,"I");  
			}else if(str.charAt(i)=='Ğ'){
				str.replace(i, i+1,"G");  
			}
			else if(str.charAt(i)=='Ü'){
				str.replace(i, i+1,"U");  
			}
			else if(str.charAt(i)=='Ş'){
				str.replace(i, i+1,"S");  
			}
			else if(str.charAt(i)=='Ö'){
				str.replace(i, i+1,"O");  
			}
			else if(str.charAt(i)=='Ç'){
				str.replace(i, i+1,"C");  
			}
			
			
		}
		return str;
	}
}
