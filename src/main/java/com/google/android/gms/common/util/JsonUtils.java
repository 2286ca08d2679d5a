/*
 * Two static helpers for org.json values: a structural equality test and a string escaper.
 * areJsonValuesEquivalent recurses through JSONObject and JSONArray trees and uses equals at the
 * leaves. escapeString runs a regex over the input and rewrites each special character through
 * Matcher replacement, returning the input itself when nothing matches.
 */
package com.google.android.gms.common.util;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    private static final Pattern ESCAPED_CHAR_PATTERN = Pattern.compile("\\\\.");
    /**
     * Matches each character that escapeString escapes: backslash, double quote, slash, and the control
     * characters \b \f \n \r \t.
     */
    private static final Pattern SPECIAL_CHAR_PATTERN = Pattern.compile("[\\\\\"/\b\f\n\r\t]");

    /**
     * Two nulls are equivalent and a single null is not. Two objects compare key by key and two
     * arrays element by element. Any other pairing, including an object against an array, falls to
     * val1.equals(val2), so leaves must match in type too: Integer 1 and Long 1 are not
     * equivalent.
     */
    public static boolean areJsonValuesEquivalent(Object val1, Object val2) {
        if (val1 == null && val2 == null) {
            return true;
        }
        if (val1 == null || val2 == null) {
            return false;
        }
        JSONArray array1;
        if ((val1 instanceof JSONObject) && (val2 instanceof JSONObject)) {
            JSONObject object1 = (JSONObject) val1;
            JSONObject object2 = (JSONObject) val2;
            // Equal sizes plus every key of object1 being found in object2 means the key sets are
            // identical, so object2 needs no second pass.
            if (object1.length() != object2.length()) {
                return false;
            }
            Iterator keys = object1.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (!object2.has(key)) {
                    return false;
                }
                try {
                    if (!areJsonValuesEquivalent(object1.get(key), object2.get(key))) {
                        return false;
                    }
                } catch (JSONException e) {
                    // A failed lookup counts as a mismatch instead of propagating.
                    return false;
                }
            }
            return true;
        } else if (!(val1 instanceof JSONArray) || !(val2 instanceof JSONArray)) {
            return val1.equals(val2);
        } else {
            array1 = (JSONArray) val1;
            JSONArray array2 = (JSONArray) val2;
            if (array1.length() != array2.length()) {
                return false;
            }
            // Order matters: [1,2] and [2,1] have equal length but fail at index 0.
            for (int i = 0; i < array1.length(); i++) {
                try {
                    if (!areJsonValuesEquivalent(array1.get(i), array2.get(i))) {
                        return false;
                    }
                } catch (JSONException e) {
                    return false;
                }
            }
            return true;
        }
    }

    public static String escapeString(String unescapedJson) {
        if (!TextUtils.isEmpty(unescapedJson)) {
            Matcher matcher = SPECIAL_CHAR_PATTERN.matcher(unescapedJson);
            // Created only on the first match, so input with nothing to escape is returned as the
            // same instance without copying.
            StringBuffer stringBuffer = null;
            while (matcher.find()) {
                if (stringBuffer == null) {
                    stringBuffer = new StringBuffer();
                }
                String replacement;
                switch (matcher.group().charAt(0)) {
                    case '\b':
                        // Replacements use appendReplacement syntax, where a backslash escapes the
                        // next character, so this literal emits a backslash then b. The quote case
                        // emits backslash and quote, and the backslash case emits two backslashes;
                        // for example a, double quote, b becomes a, backslash, double quote, b.
                        replacement = "\\\\b";
                        break;
                    case '\t':
                        replacement = "\\\\t";
                        break;
                    case '\n':
                        replacement = "\\\\n";
                        break;
                    case '\f':
                        replacement = "\\\\f";
                        break;
                    case '\r':
                        replacement = "\\\\r";
                        break;
                    case '\"':
                        replacement = "\\\\\\\"";
                        break;
                    case '/':
                        replacement = "\\\\/";
                        break;
                    case '\\':
                        replacement = "\\\\\\\\";
                        break;
                    default:
                        // The matched character stays in place: the append position is unchanged,
                        // so the next appendReplacement or appendTail copies it as it is.
                        continue;
                }
                matcher.appendReplacement(stringBuffer, replacement);
            }
            if (stringBuffer != null) {
                // Copies the text after the last match, without which the end of the input would
                // be lost.
                matcher.appendTail(stringBuffer);
                return stringBuffer.toString();
            }
        }
        return unescapedJson;
    }
}
