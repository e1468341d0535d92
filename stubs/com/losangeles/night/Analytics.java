package com.losangeles.night;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's session: it sends nothing anywhere, it logs what it is given.
 */
public final class Analytics {

    public static int mode;

    public static void start(Context context, String appKey) {
        Log.i(AnalyticsLog.TAG, "start " + context.getPackageName() + " key " + appKey);
    }

    public static void setChannel(String channel) {
        Log.i(AnalyticsLog.TAG, "channel " + channel);
    }

    public static void setType(Context context, int type) {
        Log.i(AnalyticsLog.TAG, "type " + type);
    }
}
