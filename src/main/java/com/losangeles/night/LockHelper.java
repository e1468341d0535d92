package com.losangeles.night;

import android.content.Context;
import android.os.Vibrator;

import com.fenlenia.unlock.screen.prank.ui.activity.SettingActivity;

public final class LockHelper {

    /**
     * A wrong password or a failed count lock: a long buzz, when vibration is on.
     */
    public static void onWrongPassword(Context context) {
        if (SettingActivity.isVibrationEnabled(context)) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(400);
        }
    }
}
