package com.losangeles.night;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's bootstrap: it sends nothing anywhere, it logs the start.
 */
public final class SdkBootstrap {

    public static void init(Context context, AppConfig config, String appId) {
        Log.i(AnalyticsLog.TAG, "init " + context.getPackageName() + " app " + appId + " debug " + config.debug);
    }
}
