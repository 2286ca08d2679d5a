/*
 * Upper-cases text in place and maps the Turkish capitals İ, Ğ, Ü, Ş, Ö and Ç to plain ASCII
 * letters.
 */
package com.melletor.niksarkale;

import android.app.Activity;
import android.text.Editable;

public class editText extends Activity {

    /**
     * Changes and returns the same Editable. "çağ" becomes "CAG": "ç" goes to "Ç" then "C", and
     * "ğ" goes to "Ğ" then "G". A lowercase "i" ends as "I" in any locale.
     */
    public static Editable editString(Editable ara) {

        for (int i = 0; i < ara.length(); i++) {
            if(Character.isLowerCase(ara.charAt(i))){
                ara.replace(i, i + 1, Character.toString(ara.charAt(i)).toUpperCase());
            }
            if(ara.charAt(i) == 'İ'){
                ara.replace(i, i + 1, "I");
            }
            else if(ara.charAt(i) == 'Ğ'){
                ara.replace(i, i + 1, "G");
            }
            else if(ara.charAt(i) == 'Ü'){
                ara.replace(i, i + 1, "U");
            }
            else if(ara.charAt(i) == 'Ş'){
                ara.replace(i, i + 1, "S");
            }
            else if(ara.charAt(i) == 'Ö'){
                ara.replace(i, i + 1, "O");
            }
            else if(ara.charAt(i) == 'Ç'){
                ara.replace(i, i + 1, "C");
            }
        }
        return ara;
    }
}
