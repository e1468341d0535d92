package com.losangeles.night;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Lock screen choices (tips, operator text, sliding text) in the "preference_eijoy_lib_" file,
 * the one SystemStatusView reads the operator from.
 */
public final class PrefUtils {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("preference_eijoy_lib_", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
