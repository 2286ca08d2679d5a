/*
 * Upper-cases an Editable in place and replaces the Turkish letters İ, Ğ, Ü, Ş, Ö and Ç with plain
 * ASCII letters, returning the same object.
 */
package com.melletor.didimseyahat;

import android.app.Activity;
import android.text.Editable;

public class editText extends Activity{
	
	public static Editable editString(Editable myEdit){
		
		for(int i=0;i<myEdit.length();i++){
			if (Character.isLowerCase(myEdit.charAt(i))){
				myEdit.replace(i, i+1, Character.toString(myEdit.charAt(i)).toUpperCase());
		    	}
		    	// Runs after the upper-casing, so a lowercase ğ first becomes Ğ and then G.
		    	if (myEdit.charAt(i) == 'İ'){
		    		myEdit.replace(i, i+1, "I");
		    	}
		    	else if (myEdit.charAt(i) == 'Ğ'){
		    		myEdit.replace(i, i+1, "G");
		    	}
		    	else if (myEdit.charAt(i) == 'Ü'){
		    		myEdit.replace(i, i+1, "U");
		    	}
		    	else if (myEdit.charAt(i) == 'Ş'){
		    		myEdit.replace(i, i+1, "S");
		    	}
		    	else if (myEdit.charAt(i) == 'Ö'){
		    		myEdit.replace(i, i+1, "O");
		    	}
		    	else if (myEdit.charAt(i) == 'Ç'){
		    		myEdit.replace(i, i+1, "C");
		    	}
		}
		    	
				return myEdit;
			}
	
	}
