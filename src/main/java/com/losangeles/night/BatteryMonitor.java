/*
 * Holds one shared receiver that turns each battery broadcast into a status and a whole percent
 * for its single listener. Nothing here registers the receiver or sets registered; callers keep
 * both.
 */
package com.losangeles.night;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Turns the system's battery broadcasts into the status and the level in percent.
 */
public final class BatteryMonitor {

    private static final BatteryMonitor INSTANCE = new BatteryMonitor();

    public Listener listener;
    public boolean registered;
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing level gives 0 and a missing scale gives 100, so an empty broadcast reports
            // 0%.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            if (listener != null) {
                // Integer division truncates: level 45 on scale 50 gives 90, and 33 on scale 70
                // gives 47.
                listener.onBatteryChanged(status, level * 100 / scale);
            }
        }
    };

    public static BatteryMonitor getInstance() {
        return INSTANCE;
    }

    public interface Listener {
        void onBatteryChanged(int status, int level);
    }
}
