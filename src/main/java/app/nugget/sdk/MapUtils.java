/*
 * Typed getters that read a value from a loosely typed map without throwing on a null map, a
 * missing key or a wrong type. Each one returns a fallback instead: an empty string, false or 0
 * for scalars, and null for lists and nested maps. The type check is exact on the boxed class, so
 * no numeric conversion happens between Integer and Long.
 */
package app.nugget.sdk;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class MapUtils {

    /**
     * Returns an empty string, not null, for a missing or non-string value, so callers cannot tell
     * an absent key from a stored empty string.
     */
    public static String getStringFromMap(HashMap<String, Object> map, String key) {
        return (map != null)
                ? (map.get(key) != null ? ((map.get(key) instanceof String) ? (String) map.get(key) : "") : "")
                : "";
    }

    public static boolean getBooleanFromMap(HashMap<String, Object> map, String key) {
        return (map != null)
                ? (map.get(key) != null ? ((map.get(key) instanceof Boolean) ? (Boolean) map.get(key) : false) : false)
                : false;

    }

    /**
     * The branches unbox to long and are boxed again on return, so the result is never null. An
     * Integer 5 is not a Long, so it yields 0.
     */
    public static Long getLongFromMap(HashMap<String, Object> map, String key) {
        return (map != null)
                ? (map.get(key) != null ? ((map.get(key) instanceof Long) ? (Long) map.get(key) : 0) : 0)
                : 0;

    }

    /**
     * Likewise only an Integer matches, so a Long 5 yields 0.
     */
    public static int getIntFromMap(HashMap<String, Object> map, String key) {
        return (map != null)
                ? (map.get(key) != null ? ((map.get(key) instanceof Integer) ? (Integer) map.get(key) : 0) : 0)
                : 0;

    }

    /**
     * The cast checks only that the value is an ArrayList, not its elements. A list of non-strings
     * passes here and fails only when an element is read as a String.
     */
    public static ArrayList<String> getStringArrayfromMap(HashMap<String, Object> map, String key) {

        return (map != null)
                ? (map.get(key) != null ? ((map.get(key) instanceof ArrayList) ? (ArrayList<String>) map.get(key) : null) : null)
                : null;
    }

    public static ArrayList<Object> getAnyArrayfromMap(HashMap<String, Object> map, String key) {

        return (map != null)
                ? (map.get(key) != null ? ((map.get(key) instanceof ArrayList) ? (ArrayList<Object>) map.get(key) : null) : null)
                : null;
    }

    /**
     * Returns the stored inner map itself, so changes to it show up in the outer map.
     */
    public static HashMap<String, Object> getHashMapfromMap(HashMap<String, Object> map, String key) {

        return (map != null)
                ? (map.get(key) != null ? ((map.get(key) instanceof HashMap) ? (HashMap<String, Object>) map.get(key) : null) : null)
                : null;
    }

    /**
     * An instance method, unlike the others, so an object is needed to call it. It shows a short
     * toast.
     */
    public void showToast(Context context, String messgage) {
        Toast.makeText(context, messgage, Toast.LENGTH_SHORT).show();
    }

}
