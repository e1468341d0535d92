package com.losangeles.night;

import android.app.Activity;
import android.content.Context;

/**
 * Rating this app, and the interstitial after a lock preview, as the main menu shows it.
 */
public final class AppPromotion {

    public static void openRating(Context context) {
        AppUtils.openAppPage(context, context.getPackageName());
    }

    public static void afterLockPreview(Activity activity) {
        AppUtils.showAd(activity);
    }
}
