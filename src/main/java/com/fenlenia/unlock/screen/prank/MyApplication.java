/*
 * Starts the app: it boots the ad SDK, starts the analytics library when an app key is present,
 * launches LockScreenService as a foreground service, and caps a stored scan setting.
 */
package com.fenlenia.unlock.screen.prank;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.fenlenia.unlock.screen.prank.service.LockScreenService;
import com.losangeles.night.Analytics;
import com.losangeles.night.AnalyticsConfig;
import com.losangeles.night.AnalyticsLog;
import com.losangeles.night.AnalyticsState;
import com.losangeles.night.AppConfig;
import com.losangeles.night.AppPreferences;
import com.losangeles.night.BaseApplication;
import com.losangeles.night.SdkBootstrap;

public class MyApplication extends BaseApplication {
    @Override
    public void onCreate() {
        // Runs before super.onCreate, so the SDK is bootstrapped before BaseApplication's own
        // startup.
        SdkBootstrap.init(this, AppConfig.DEFAULT, "YOUR_APP_ID");
        super.onCreate();
        AnalyticsConfig.Options options =
                new AnalyticsConfig.Options(getApplicationContext(), "YOUR_APP_KEY", "Google Play");
        AnalyticsState state = AnalyticsState.Holder.getInstance();
        if (options.context != null) {
            state.context = options.context.getApplicationContext();
        }
        // With an empty key, analytics never starts, but the lock screen service below still
        // launches.
        if (TextUtils.isEmpty(options.appKey)) {
            AnalyticsLog.error("the appkey is null!");
        } else {
            Analytics.start(options.context, options.appKey);
            if (!TextUtils.isEmpty(options.channel)) {
                Analytics.setChannel(options.channel);
            }

            // Mode and type are applied only after start; type is skipped when the options carry
            // no settings.
            Analytics.mode = options.mode;
            Context context = state.context;
            AnalyticsConfig.Settings settings = options.settings;
            if (context != null) {
                state.context = context.getApplicationContext();
            }
            if (settings != null) {
                Analytics.setType(state.context, settings.type);
            }
        }

        // go lockscreen...

        ContextCompat.startForegroundService(this, new Intent(this, LockScreenService.class));
        AppPreferences sp = AppPreferences.get(this);
        // Caps the stored scan seconds at 3 with no lower bound: 5 becomes 3, 2 stays 2, and an
        // unset value is written back as 1.
        sp.putInt("key_scan_seconds", Math.min(sp.getInt("key_scan_seconds", 1), 3));
    }
}
