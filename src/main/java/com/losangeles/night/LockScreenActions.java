package com.losangeles.night;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenlenia.unlock.screen.prank.R;
import com.fenlenia.unlock.screen.prank.ui.activity.SettingActivity;

/**
 * What follows a scan on the lock screen: the saved passcode or pattern pad in place of the
 * scanner, or the unlock.
 */
public final class LockScreenActions {

    private static View passwordPad;

    public static void showPasswordWithTips(Context context) {
        showPassword(context, true, true);
    }

    /**
     * With a passcode (mode 0) or pattern (mode 1) set, its pad replaces the scanner, titled with
     * the unlock tip when withTips is set and fading in when animate is; else the lock goes.
     */
    public static void showPassword(final Context context, boolean withTips, boolean animate) {
        int mode = AppPreferences.get(context).getInt("key_password_mode", -1);
        if (!SettingActivity.isPasswordEnabled(context) || (mode != 0 && mode != 1)) {
            unlockScreen(context);
            return;
        }
        View scanner = LockScreenHelper.lockView.fingerprintView;
        ViewGroup parent = (ViewGroup) scanner.getParent();
        passwordPad = LayoutInflater.from(context).inflate(R.layout.activity_enter_password, parent, false);
        BaseLockView pad = (BaseLockView) passwordPad.findViewById(mode == 0 ? R.id.passcode_view : R.id.pattern_view);
        pad.setVisibility(View.VISIBLE);
        pad.setTitleMode(withTips ? 1 : 0);
        pad.setOnOperateListener(new PasswordInput.OnOperateListener() {
            @Override
            public void onCancel() {
                hidePassword();
            }

            @Override
            public void onPasswordSet(String password) {
                unlockScreen(context);
            }
        });
        scanner.setVisibility(View.GONE);
        parent.addView(passwordPad, parent.indexOfChild(scanner) + 1,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        if (animate) {
            passwordPad.setAlpha(0f);
            passwordPad.animate().alpha(1f).setDuration(300);
        }
    }

    /**
     * The pad, if one shows, gives way to the scanner again.
     */
    static void hidePassword() {
        if (passwordPad != null) {
            ((ViewGroup) passwordPad.getParent()).removeView(passwordPad);
            passwordPad = null;
            LockScreenHelper.lockView.fingerprintView.setVisibility(View.VISIBLE);
        }
    }

    public static void unlockScreen(Context context) {
        passwordPad = null;
        LockScreenHelper.hideLockScreen(context);
    }

    /**
     * A count lock held too short or too long counts as a wrong password.
     */
    public static void onScanFailed(Context context) {
        LockHelper.onWrongPassword(context);
    }
}
