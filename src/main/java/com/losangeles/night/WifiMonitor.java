/*
 * Holds one shared receiver that forwards every broadcast to its single listener without details.
 * Which Wi-Fi actions it hears depends on the filter the caller registers it with, and the caller
 * also keeps registered.
 */
package com.losangeles.night;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener of every Wi-Fi broadcast it is registered for.
 */
public final class WifiMonitor {

    private static final WifiMonitor INSTANCE = new WifiMonitor();

    public Listener listener;
    public boolean registered;
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener != null) {
                listener.onWifiStateChanged();
            }
        }
    };

    public static WifiMonitor getInstance() {
        return INSTANCE;
    }

    public interface Listener {
        void onWifiStateChanged();
    }
}
