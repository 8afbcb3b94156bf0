/*
 * Stores and reads single values in the private "sp_util" preferences file, choosing the typed
 * accessor from the value's class.
 */
package com.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，按值的类型存取（boolean、long，其余存为字符串）
 */
public class SPUtil {

    private static final String FILE_NAME = "sp_util";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Anything else, including Integer and null, is stored as its String.valueOf text, so
            // an Integer 5 comes back later as the String "5".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // Any default that is neither Boolean nor Long reads the string slot. If the key was
        // stored with another type, SharedPreferences throws ClassCastException.
        return sp.getString(key, String.valueOf(defaultValue));
    }
}
