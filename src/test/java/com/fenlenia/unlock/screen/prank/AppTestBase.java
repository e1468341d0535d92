package com.fenlenia.unlock.screen.prank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.fenlenia.unlock.screen.prank.service.LockScreenService;
import com.google.android.gms.ads.AdRequest;
import com.losangeles.night.LockScreenActions;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.List;
import java.time.Duration;

/**
 * What the app's tests share: the application, the settings file, the main looper, and the lock
 * and ad stand-in state, which lives in statics and is put back after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();

    @After
    public void putBackSharedState() {
        LockScreenActions.unlockScreen(app);
        // The window goes on the next turns of the looper, and its views let go of the monitors.
        shadowOf(Looper.getMainLooper()).idle();
        AdRequest.setFillForTesting(false);
    }

    protected SharedPreferences settings() {
        return app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the service as the system would for each start asked for since the last call. */
    protected LockScreenService runStartedLockService() {
        LockScreenService service = Robolectric.buildService(LockScreenService.class).create().get();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            service.onStartCommand(intent, 0, 1);
        }
        idle(0);
        return service;
    }

    /** The views shown in windows of their own, as the lock screen is. */
    protected List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(android.view.WindowManager.class))).getViews();
    }
}
