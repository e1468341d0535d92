package com.losangeles.night;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/**
 * Hands the phone's signal strength changes on to its listener.
 */
public final class SignalMonitor {

    private static SignalMonitor instance;

    public Listener listener;
    public boolean listening;
    public TelephonyManager telephonyManager;
    public final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            if (listener != null) {
                listener.onSignalStrengthsChanged(signalStrength);
            }
        }
    };

    /**
     * Made on first use, on the thread whose looper then takes the phone's callbacks.
     */
    public static synchronized SignalMonitor getInstance() {
        if (instance == null) {
            instance = new SignalMonitor();
        }
        return instance;
    }

    public interface Listener {
        void onSignalStrengthsChanged(SignalStrength signalStrength);
    }
}
