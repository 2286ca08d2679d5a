package com.google.android.gms.common.util;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class zzo {
    /**
     * Matches a backslash followed by any single character.
     */
    private static final Pattern zzgbx = Pattern.compile("\\\\.");
    /**
     * Matches each character that zzgm escapes: backslash, double quote, slash, and the control
     * characters \b \f \n \r \t.
     */
    private static final Pattern zzgby = Pattern.compile("[\\\\\"/\b\f\n\r\t]");

    /**
     * Deep equality of JSON values. Two nulls are equal and one null is not. Objects are compared
     * key by key in any order, arrays element by element in order, and anything else with
     * equals().
     */
    public static boolean zzb(Object obj, Object obj2) {
        if (obj == null && obj2 == null) {
            return true;
        }
        if (obj == null || obj2 == null) {
            return false;
        }
        JSONArray jSONArray;
        if ((obj instanceof JSONObject) && (obj2 instanceof JSONObject)) {
            JSONObject jSONObject = (JSONObject) obj;
            JSONObject jSONObject2 = (JSONObject) obj2;
            // Equal sizes plus every key of the first being present in the second proves both key
            // sets are identical.
            if (jSONObject.length() != jSONObject2.length()) {
                return false;
            }
            Iterator keys = jSONObject.keys();
            while (keys.hasNext()) {
                String str = (String) keys.next();
                if (!jSONObject2.has(str)) {
                    return false;
                }
                try {
                    if (!zzb(jSONObject.get(str), jSONObject2.get(str))) {
                        return false;
                    }
                } catch (JSONException e) {
                    // A key or index that cannot be read counts as a mismatch rather than
                    // propagating.
                    return false;
                }
            }
            return true;
        } else if (!(obj instanceof JSONArray) || !(obj2 instanceof JSONArray)) {
            // Also reached when one side is an object and the other an array. Numbers compare by
            // equals(), so Integer 1 and Long 1 differ.
            return obj.equals(obj2);
        } else {
            jSONArray = (JSONArray) obj;
            JSONArray jSONArray2 = (JSONArray) obj2;
            if (jSONArray.length() != jSONArray2.length()) {
                return false;
            }
            for (int i = 0; i < jSONArray.length(); i++) {
                try {
                    if (!zzb(jSONArray.get(i), jSONArray2.get(i))) {
                        return false;
                    }
                } catch (JSONException e2) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Returns the same reference when the input is null, empty or contains nothing to escape.
     */
    public static String zzgm(String unescapedJson) {
        if (!TextUtils.isEmpty(unescapedJson)) {
            Matcher matcher = zzgby.matcher(unescapedJson);
            // Created only on the first match, so input without special characters allocates
            // nothing.
            StringBuffer stringBuffer = null;
            while (matcher.find()) {
                if (stringBuffer == null) {
                    stringBuffer = new StringBuffer();
                }
                String str;
                switch (matcher.group().charAt(0)) {
                    case '\b':
                        // appendReplacement treats a backslash as an escape itself, so each
                        // literal backslash is doubled here. A newline thus becomes the two
                        // characters backslash and n.
                        str = "\\\\b";
                        break;
                    case '\t':
                        str = "\\\\t";
                        break;
                    case '\n':
                        str = "\\\\n";
                        break;
                    case '\f':
                        str = "\\\\f";
                        break;
                    case '\r':
                        str = "\\\\r";
                        break;
                    case '\"':
                        str = "\\\\\\\"";
                        break;
                    case '/':
                        str = "\\\\/";
                        break;
                    case '\\':
                        str = "\\\\\\\\";
                        break;
                    default:
                        continue;
                }
                matcher.appendReplacement(stringBuffer, str);
            }
            if (stringBuffer != null) {
                matcher.appendTail(stringBuffer);
                return stringBuffer.toString();
            }
        }
        return unescapedJson;
    }
}
