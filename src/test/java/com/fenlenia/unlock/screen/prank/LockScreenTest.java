/*
 * Drives the fingerprint lock screen end to end: a screen-off broadcast raises the lock window, a
 * held touch on the scanner is timed on Robolectric's clock, and a saved passcode or pattern is
 * then asked for before the lock goes. Each test builds the service afresh, and the helpers below
 * send system broadcasts, hold the scanner for a set time and read back the window list and the
 * last vibration. The looper is stepped by hand in run, because the count lock's repeating scan
 * line keeps scheduling frames.
 */
package com.fenlenia.unlock.screen.prank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.fenlenia.unlock.screen.prank.service.LockScreenService;
import com.fenlenia.unlock.screen.prank.ui.activity.SettingActivity;
import com.fenlenia.unlock.screen.prank.view.LockScreenView;
import com.losangeles.night.AppPreferences;
import com.losangeles.night.LockPreviewHelper;
import com.losangeles.night.LockScreenHelper;
import com.losangeles.night.PasswordEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The scan runs on real frames and Robolectric's clock, which FingerprintView's own timing reads
 * once its package is instrumented.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.fenlenia.unlock.screen.prank.view")
public class LockScreenTest extends AppTestBase {

    /**
     * Created before each test and destroyed after it, so state it keeps does not carry into the
     * next test.
     */
    private LockScreenService service;

    @Before
    public void startService() {
        // Real draw traversals let frames run, so the scan animation and its timing actually
        // advance; the flag is static, so stopService switches it back off.
        ShadowView.setUseRealDrawTraversals(true);
        service = Robolectric.buildService(LockScreenService.class).create().get();
    }

    @After
    public void stopService() {
        // JUnit runs a subclass's @After methods before its superclass's, so the service ends
        // before AppTestBase unlocks the screen and idles the looper.
        service.onDestroy();
        ShadowView.setUseRealDrawTraversals(false);
    }

    /**
     * Runs the main looper's tasks one by one up to the given time from now, then lets the rest of
     * it pass: idleFor never ends while the count lock's scan line repeats on real frames.
     */
    private static void run(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        // A next time of 0 means nothing is queued and ends the loop; tasks due after end stay
        // queued. For example, run(100) at uptime 5000 runs every task due by 5100, one at a time.
        for (long next; (next = looper.getNextScheduledTaskTime().toMillis()) != 0 && next <= end; ) {
            looper.runOneTask();
        }
        // runOneTask moves the clock only to each task's own time, so the rest of the span up to
        // end is added here; it is never negative, since every task run was due at or before end.
        ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
    }

    private void screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // 100 ms lets the receiver run and the lock window be added before the test looks at it.
        run(100);
    }

    private LockScreenView lock() {
        // Null when no lock window is shown, which is how tests check that the lock was taken
        // down.
        return (LockScreenView) windows().stream().filter(view -> view instanceof LockScreenView).findFirst().orElse(null);
    }

    /** Holds a finger on the scanner for the given time, then lifts it. */
    private void hold(long millis) {
        View scanner = lock().findViewById(R.id.fingerprint);
        long time = SystemClock.uptimeMillis();
        // Both events carry the same timestamps, so the hold's length comes only from the clock
        // that run advances between them; 10, 10 is a point inside the scanner.
        scanner.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        run(millis);
        scanner.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, 10, 0));
        // The 500 ms after the lift lets the result of the scan, whether status, vibration or pad,
        // appear before the caller checks it.
        run(500);
    }

    private void savePassword(int mode, String password) {
        AppPreferences store = AppPreferences.get(app);
        store.putInt("key_password_mode", mode);
        // This writes straight to the preferences, so the value is encoded first with
        // PasswordEncoder, keyed by the entry name.
        store.preferences.edit().putString("password_string", PasswordEncoder.encode(password, "password_string")).apply();
        // Marks a password as set, so that the lock asks for it after a good scan.
        SettingActivity.enablePassword(app);
    }

    /** The phone's call state changes, and the system says so in a broadcast. */
    private void setCallState(int state) {
        // The shadow's field is set directly, and only the broadcast after it tells the app that
        // the state changed.
        ReflectionHelpers.setField(shadowOf(app.getSystemService(TelephonyManager.class)), "callState", state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        run(100);
    }

    private long vibrated() {
        // The length in ms of the last vibration Robolectric recorded: 30 after an early lift, 400
        // after a wrong count or passcode.
        return shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds();
    }

    @Test
    public void theServiceListensForTheScreenAndRunsInTheForeground() {
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void screenOffLocksOnlyWhenEnabledIdleAndNotShowing() {
        settings().edit().putBoolean("key_enable_screen", false).commit();
        screenOff();
        assertFalse(LockScreenHelper.isLocked(app));

        settings().edit().putBoolean("key_enable_screen", true).putBoolean("key_enable_finger_lock", false).commit();
        screenOff();
        assertFalse(LockScreenHelper.isLocked(app));

        settings().edit().putBoolean("key_enable_finger_lock", true).commit();
        // With both switches on, an off-hook call alone keeps the screen from locking.
        setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        screenOff();
        assertFalse(LockScreenHelper.isLocked(app));

        setCallState(TelephonyManager.CALL_STATE_IDLE);
        screenOff();
        // The second screen-off comes while the screen is already locked; the count below checks
        // that it adds no second lock window.
        screenOff();
        assertTrue(LockScreenHelper.isLocked(app));
        assertEquals(1, windows().stream().filter(view -> view instanceof LockScreenView).count());
    }

    @Test
    public void aHoldOfOneSecondUnlocksAndAnEarlyLiftFails() {
        screenOff();
        // 500 ms is short of the second that the scan needs, so the lock stays, shows its status
        // text and vibrates for 30 ms.
        hold(500);
        assertTrue(LockScreenHelper.isLocked(app));
        assertEquals(View.VISIBLE, lock().findViewById(R.id.tv_status).getVisibility());
        assertEquals(30, vibrated());

        hold(1100);
        assertFalse(LockScreenHelper.isLocked(app));
        // A good scan removes the lock window as well as clearing the locked state.
        assertEquals(null, lock());

        screenOff();
        assertTrue(LockScreenHelper.isLocked(app));
    }

    @Test
    public void countLockNeedsTheSavedSecondsWithinAThirdOfASecond() {
        // Mode 2 is the count lock: it unlocks only on a hold close to key_scan_seconds, here 2 s.
        AppPreferences.get(app).putInt("key_password_mode", 2);
        AppPreferences.get(app).putInt("key_scan_seconds", 2);
        SettingActivity.enablePassword(app);
        screenOff();
        // 1.5 s is half a second short, so the hold fails with the long 400 ms vibration.
        hold(1500);
        assertTrue(LockScreenHelper.isLocked(app));
        assertEquals(400, vibrated());

        // 2.5 s is half a second too long and fails as well; the 2 s hold after it is within range
        // and unlocks.
        hold(2500);
        assertTrue(LockScreenHelper.isLocked(app));
        hold(2000);
        assertFalse(LockScreenHelper.isLocked(app));
    }

    @Test
    public void aSavedPasscodeIsAskedAfterTheScanAndOnlyTheRightOneUnlocks() {
        savePassword(0, "1234");
        screenOff();
        hold(1100);
        // After the scan the passcode pad replaces the scanner, which goes to GONE.
        View pad = lock().findViewById(R.id.passcode_view);
        assertEquals(View.VISIBLE, pad.getVisibility());
        assertEquals(View.GONE, lock().findViewById(R.id.fingerprint).getVisibility());
        assertEquals("Enter your passcode to unlock", ((TextView) pad.findViewById(R.id.tv_title)).getText().toString());

        GridView keys = pad.findViewById(R.id.gv_keyboard);
        // Position 10 is the key for digit 0 (see PasswordSetupTest.type), so this enters 0000
        // against the saved 1234.
        for (int position : new int[] {10, 10, 10, 10}) {
            keys.performItemClick(null, position, position);
        }
        assertEquals("Wrong passcode, try again", ((TextView) pad.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(400, vibrated());
        assertTrue(LockScreenHelper.isLocked(app));

        // After a wrong entry the action button drops the pad and brings back the scanner, so a
        // new scan is needed before the next try.
        pad.findViewById(R.id.btn_action).performClick();
        assertEquals(null, lock().findViewById(R.id.passcode_view));
        assertEquals(View.VISIBLE, lock().findViewById(R.id.fingerprint).getVisibility());

        hold(1100);
        keys = lock().findViewById(R.id.passcode_view).findViewById(R.id.gv_keyboard);
        // Positions 0 to 3 are digits 1 to 4, so this enters the saved 1234.
        for (int position : new int[] {0, 1, 2, 3}) {
            keys.performItemClick(null, position, position);
        }
        assertFalse(LockScreenHelper.isLocked(app));
    }

    @Test
    public void aSavedPatternUnlocksAndThePadGivesWayWhenTheScreenGoesOff() {
        // A pattern is stored as its dot indices in drawing order, so 0485 is the path 0, 4, 8, 5.
        savePassword(1, "0485");
        screenOff();
        hold(1100);
        PatternLockView pattern = lock().findViewById(R.id.pattern_lock_view);
        // 0, 1, 2, 5 is not the saved path, so the screen stays locked.
        PasswordSetupTest.draw(pattern, 0, 1, 2, 5);
        assertTrue(LockScreenHelper.isLocked(app));

        // A screen-off while the pattern pad is showing removes the pad, so the scan must be done
        // again.
        screenOff();
        assertEquals(null, lock().findViewById(R.id.pattern_view));
        hold(1100);
        PasswordSetupTest.draw(lock().findViewById(R.id.pattern_lock_view), 0, 4, 8, 5);
        assertFalse(LockScreenHelper.isLocked(app));
    }

    @Test
    public void aCallTakesTheLockAwayUntilItEnds() {
        screenOff();
        // Ringing removes the window but leaves the locked state set, which is why the window
        // comes back when the call goes idle.
        setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(null, lock());
        assertTrue(LockScreenHelper.isLocked(app));
        setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNotNull(lock());
    }

    @Test
    public void theWallpaperPreviewEndsAfterAGoodScanWithoutThePad() {
        savePassword(0, "1234");
        // Granting the overlay permission is what lets show return true.
        ShadowSettings.setCanDrawOverlays(true);
        // The preview with false ends after a good scan and asks for no code, even though a
        // passcode is saved.
        assertTrue(LockPreviewHelper.show(app, false));
        run(100);
        hold(1100);
        assertFalse(LockScreenHelper.isLocked(app));

        // A shown preview is taken down by release alone, with no scan.
        assertTrue(LockPreviewHelper.show(app, true));
        LockPreviewHelper.release(app);
        assertEquals(null, lock());
    }

    @Test
    public void withSoundOnTheScanPlaysTheAccessSound() {
        settings().edit().putBoolean("enable_lock_sound", true).commit();
        // Every source reports a duration of 100 ms and no preparation delay, so a player that
        // played to the end sits at position 100.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Shadows are collected in the order their players are made, so the indices below follow
        // that order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        screenOff();
        hold(1100);
        // Made on the touch: denied, access, then the scan sound. Only access played through, and
        // the closed lock let go of them all.
        assertEquals(0, players.get(0).getCurrentPositionRaw());
        assertEquals(100, players.get(1).getCurrentPositionRaw());
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }
}
