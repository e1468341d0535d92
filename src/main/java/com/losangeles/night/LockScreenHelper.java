package com.losangeles.night;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.fenlenia.unlock.screen.prank.R;
import com.fenlenia.unlock.screen.prank.view.LockScreenView;
import com.fenlenia.unlock.screen.prank.view.SystemClockView;

/**
 * The lock screen, shown over everything in a window of its own: the service has no activity for
 * it. While a call rings or is taken the window is taken away, and it is back after the call.
 */
public final class LockScreenHelper {

    static LockScreenView lockView;
    static boolean preview;
    private static boolean locked;
    private static boolean hiddenForCall;

    public static boolean isLocked(Context context) {
        return locked;
    }

    public static void prepare(Context context) {
        if (lockView == null) {
            lockView = (LockScreenView) LayoutInflater.from(context).inflate(R.layout.lock_screen, null);
        }
    }

    public static void showLockScreen(Context context) {
        if (!locked) {
            windowManager(context).addView(lockView, windowParams());
            locked = true;
        }
    }

    static void hideLockScreen(Context context) {
        if (locked && !hiddenForCall) {
            windowManager(context).removeView(lockView);
        }
        lockView = null;
        locked = false;
        hiddenForCall = false;
        preview = false;
    }

    /**
     * The clock is brought up to date for the eyes that now see it.
     */
    public static void onScreenOn(Context context) {
        if (locked) {
            ((SystemClockView) lockView.findViewById(R.id.clock)).updateTime();
        }
    }

    /**
     * A password pad left open gives way to the scanner, so the next screen-on starts there.
     */
    public static void onScreenOff(Context context) {
        if (locked) {
            LockScreenActions.hidePassword();
        }
    }

    public static void onPhoneState(Context context) {
        int callState = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
        if (!locked) {
            return;
        }
        if (callState != TelephonyManager.CALL_STATE_IDLE && !hiddenForCall) {
            windowManager(context).removeView(lockView);
            hiddenForCall = true;
        } else if (callState == TelephonyManager.CALL_STATE_IDLE && hiddenForCall) {
            windowManager(context).addView(lockView, windowParams());
            hiddenForCall = false;
        }
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    private static WindowManager.LayoutParams windowParams() {
        int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);
    }
}
