/*
 * Runs a started, unbound service that shows a lock screen when the screen turns off or when a
 * start command asks for it. onCreate registers a receiver for screen on/off and phone-state
 * broadcasts, plus a call-state listener. onDestroy undoes both, guarded by receiverRegistered.
 * Screen-off events and start commands both go through lockIfNeeded, which returns without locking
 * during a call, when the settings forbid it, or when a lock screen is already showing.
 */
package com.fenlenia.unlock.screen.prank.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.fenlenia.unlock.screen.prank.ui.activity.SettingActivity;
import com.losangeles.night.CallStateListener;
import com.losangeles.night.LockScreenHelper;
import com.losangeles.night.LockServiceHelper;

public class LockScreenService extends Service {

    /**
     * 监听电话组件
     */
    private TelephonyManager telephonyManager;
    /**
     * 电话状态监听器
     */
    private CallStateListener phoneStateListener;
    /**
     * 监听屏幕开关及电话状态的事件
     */
    private ScreenStateReceiver screenReceiver;
    /**
     * 是否挂起中
     */
    private boolean lockPending = false;
    /**
     * 是否已经注册事件
     */
    private boolean receiverRegistered = false;

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        phoneStateListener = new CallStateListener(this);

        // If registering throws IllegalArgumentException, service creation still continues, and
        // receiverRegistered stays false, so onDestroy skips unregistering.
        try {
            lockPending = true;

            // register receiver
            if (!receiverRegistered) {
                screenReceiver = new ScreenStateReceiver();
                IntentFilter filter = new IntentFilter();
                //屏幕打开的事件
                filter.addAction(Intent.ACTION_SCREEN_ON);
                //屏幕关闭的事件
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction("android.intent.action.PHONE_STATE");
                registerReceiver(screenReceiver, filter);

                // Call-state listening shares the receiver's flag, so onDestroy stops both
                // together.
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                receiverRegistered = true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        new LockServiceHelper(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregister receiver
            if (receiverRegistered) {
                unregisterReceiver(screenReceiver);
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                receiverRegistered = false;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        checkKeyguardState();

        // A topreview extra forces the lock even when the screen-lock preference is off; tolock
        // alone still obeys that preference.
        if (intent != null && (intent.hasExtra("tolock") || intent.hasExtra("topreview"))) {
            lockIfNeeded(intent.hasExtra("topreview"));
        }

        // START_STICKY makes the system recreate the service after it is killed, possibly with a
        // null intent, which the null check above tolerates.
        return START_STICKY;
    }

    private void checkKeyguardState() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (isScreenLockEnabled()) {
            if (keyguardManager.inKeyguardRestrictedInputMode()) {
                return;
            }
        } else {
            keyguardManager.inKeyguardRestrictedInputMode();
        }
    }

    private void lockIfNeeded(final boolean isRightNow) {
        // No lock while a call is ringing or in progress, meaning any state other than idle.
        if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            return;
        }
        // The screen-lock preference is bypassed only for an immediate (preview) request.
        if (!isScreenLockEnabled() && !isRightNow) {
            return;
        }
        if (!SettingActivity.isFingerLockEnabled(this)) {
            return;
        }
        // Nothing happens when a lock screen is already showing, so repeated triggers do not call
        // prepare and showLockScreen again.
        if (LockScreenHelper.isLocked(this)) {
            return;
        }
        LockScreenHelper.prepare(this);
        LockScreenHelper.showLockScreen(this);
    }

    private boolean isScreenLockEnabled() {
        // The package name plus _preferences is the default shared-preferences file name.
        // MODE_MULTI_PROCESS rereads the file so that changes made in other processes are seen,
        // and an unset key counts as enabled.
        return getSharedPreferences(getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS)
                .getBoolean("key_enable_screen", true);
    }

    final class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (lockPending) {
                    lockPending = false;
                }
                checkKeyguardState();
                LockScreenHelper.onScreenOn(context);
            } else if ("android.intent.action.PHONE_STATE".equals(action)) {
                LockScreenHelper.onPhoneState(context);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Screen-off passes false, so the lock appears only when the screen-lock
                // preference is on.
                lockIfNeeded(false);
                LockScreenHelper.onScreenOff(context);
            }
        }
    }
}
