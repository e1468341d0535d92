package com.losangeles.night;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's screen and event tracker: it sends nothing anywhere, it logs
 * what it is given.
 */
public final class StatsTracker {

    public static void onResume(Context context) {
        Log.i(AnalyticsLog.TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(AnalyticsLog.TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String event) {
        Log.i(AnalyticsLog.TAG, "event " + event + " in " + context.getClass().getSimpleName());
    }
}
