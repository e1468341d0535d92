package com.losangeles.night;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The lock screen shown from a screen of the app, to try it. showPassword is what the scanner
 * does after a good scan: show the saved password pad, or unlock at once.
 */
public final class LockPreviewHelper {

    /**
     * Answers false, and opens the system's screen for it, while the app may not draw over others.
     */
    public static boolean show(Context context, boolean showPassword) {
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
            return false;
        }
        LockScreenHelper.prepare(context);
        LockScreenHelper.lockView.fingerprintView.setShowPassword(showPassword);
        LockScreenHelper.showLockScreen(context);
        LockScreenHelper.preview = true;
        return true;
    }

    public static void release(Context context) {
        if (LockScreenHelper.preview) {
            LockScreenActions.unlockScreen(context);
        }
    }
}
