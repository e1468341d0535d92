package com.losangeles.night;

import android.util.Log;

/**
 * Stand-in for the analytics SDK's log (the SDK is not served here): it writes to the device log.
 */
public final class AnalyticsLog {

    static final String TAG = "Analytics";

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
