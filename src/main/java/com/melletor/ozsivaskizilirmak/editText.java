/*
 * Converts an Editable in place to upper case and replaces the Turkish capitals İ, Ğ, Ü, Ş, Ö and
 * Ç with plain ASCII letters, then returns the same object.
 */
package com.melletor.ozsivaskizilirmak;

import android.app.Activity;
import android.text.Editable;

public class editText extends Activity {

	public static Editable editString(Editable ed) {

		for (int i = 0; i < ed.length(); i++) {

			if (Character.isLowerCase(ed.charAt(i))) {

				// Each character is uppercased before the checks below, so a lowercase letter such
				// as "ş" becomes "Ş" here and then "S".
				ed.replace(i, i + 1, Character.toString(ed.charAt(i)).toUpperCase());

			}

			if (ed.charAt(i) == 'İ') {

				ed.replace(i, i + 1, "I");

			} else if (ed.charAt(i) == 'Ğ') {

				ed.replace(i, i + 1, "G");
			} else if (ed.charAt(i) == 'Ü') {

				ed.replace(i, i + 1, "U");
			} else if (ed.charAt(i) == 'Ş') {

				ed.replace(i, i + 1, "S");
			} else if (ed.charAt(i) == 'Ö') {

				ed.replace(i, i + 1, "O");
			} else if (ed.charAt(i) == 'Ç') {

				ed.replace(i, i + 1, "C");
			}

		}

		return ed;
	}
}
