package com.losangeles.night;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the ad SDK's helper: the account's ad unit prefix, and the handler and pause state
 * of the screen that shows ads. No ad is served here.
 */
public final class AdHelper {

    public static String accountId;
    public static String adUnitPrefix;
    private static AdHelper current;

    public final Handler handler = new Handler();
    public boolean paused;

    public AdHelper(Activity activity) {
        adUnitPrefix = "ca-app-pub-" + accountId;
        current = this;
    }

    public static void pauseAds() {
        if (current != null) {
            current.paused = true;
        }
    }

    public static void release() {
        current = null;
    }
}
