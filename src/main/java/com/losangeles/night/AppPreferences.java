package com.losangeles.night;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own store: lock mode, scan seconds, chosen theme and the password, which is kept as
 * PasswordEncoder.encode wrote it under its key.
 */
public final class AppPreferences {

    public final SharedPreferences preferences;

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static AppPreferences get(Context context) {
        return new AppPreferences(context);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Gives back the text that PasswordEncoder.encode stored under the same key.
     */
    public String getString(String key, String defValue) {
        String stored = preferences.getString(key, null);
        return stored == null ? defValue : PasswordEncoder.decode(stored, key);
    }
}
