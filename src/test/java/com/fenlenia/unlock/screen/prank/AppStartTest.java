/*
 * Robolectric tests of app start. start() follows the launcher activity through each activity it
 * starts, waiting up to six seconds per screen while it runs the main looper. It creates each
 * started service once and delivers later start intents to the same instance held in services. The
 * first test expects to end on the menu with the splash hidden and the lock service in the
 * foreground. The others check the reset of the scan seconds and a recreated splash.
 */
package com.fenlenia.unlock.screen.prank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlenia.unlock.screen.prank.service.LockScreenService;
import com.fenlenia.unlock.screen.prank.ui.activity.SplashActivity;
import com.losangeles.night.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The start as the phone does it: MyApplication (Robolectric creates it from the manifest), then the
 * manifest's launcher activity, following each activity and service that is started, with the
 * time of each screen's timers let pass. It prints the screen it ends on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Services keyed by class, so a second start of the same service reaches the instance already
     * created, as on a device.
     */
    final Map<Class<?>, Service> services = new HashMap<>();

    @Test
    public void startEndsOnTheMainMenuWithTheLockServiceInTheForeground() throws Exception {
        Activity screen = start();
        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(screen.getWindow().getDecorView());

        assertEquals(PrankMenuActivity.class, screen.getClass());
        assertEquals(View.GONE, screen.findViewById(R.id.splash).getVisibility());
        // The shadow records a notification only if the service called startForeground.
        assertNotNull(shadowOf(services.get(LockScreenService.class)).getLastForegroundNotification());
    }

    @Test
    public void appStartBringsTheScanSecondsDownToThree() {
        // Writing 5 and running onCreate again checks that app start rewrites the value; the
        // default of 1 in the read makes a missing key fail as well.
        AppPreferences.get(RuntimeEnvironment.getApplication()).putInt("key_scan_seconds", 5);
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(3, AppPreferences.get(RuntimeEnvironment.getApplication()).getInt("key_scan_seconds", 1));
    }

    @Test
    public void turningThePhoneOnTheSplashStillOpensTheMenuOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // recreate destroys and rebuilds the splash as a rotation does. The four-second sleep lets
        // its timers run, and the second null read checks that only one menu start was made, not
        // one for each splash instance.
        Robolectric.buildActivity(SplashActivity.class).setup().recreate();
        Thread.sleep(4000);
        assertEquals(PrankMenuActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Picks up any services that MyApplication's onCreate started, before the first activity
        // is built.
        runStartedServices(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // The loop ends on the first screen that starts no activity within its six-second window.
        while (intent != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            intent = null;
            // The splash screens wait on threads of their own: real time passes for them.
            for (long end = System.currentTimeMillis() + 6000; intent == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                // Thread.sleep lets real time pass for the splash threads, SystemClock.sleep moves
                // Robolectric's clock forward for delayed posts, and idle then runs whatever is
                // due on the main looper.
                SystemClock.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                runStartedServices(app);
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        return activity;
    }

    private void runStartedServices(Application app) throws Exception {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Service service = services.get(type);
            if (service == null) {
                service = Robolectric.buildService(type, intent).create().get();
                services.put(type, service);
            }
            // Every delivery passes flags 0 and start id 1.
            service.onStartCommand(intent, 0, 1);
        }
    }

    private static void printTexts(View view) {
        // A view that is not shown is skipped with all its children, so only visible text is
        // printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
