package com.losangeles.night;

import android.content.Context;
import android.telephony.PhoneStateListener;

/**
 * Hands each change of the call state on to the lock screen.
 */
public final class CallStateListener extends PhoneStateListener {

    private final Context context;

    public CallStateListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        LockScreenHelper.onPhoneState(context);
    }
}
