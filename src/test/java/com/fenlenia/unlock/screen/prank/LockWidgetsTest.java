/*
 * Checks the status widgets on the lock window, namely the clock, battery, wifi, operator text,
 * tips and fingerprint size, against system broadcasts, settings and saved preferences. showLock
 * tears down any current lock and raises a new one, so each one reads the current settings; the
 * helpers then change the world by a broadcast or a content-resolver notification and idle the
 * looper for 100 ms so that the views update. Widgets are read back by view id, as text,
 * visibility or the resource a drawable came from.
 */
package com.fenlenia.unlock.screen.prank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlenia.unlock.screen.prank.service.LockScreenService;
import com.fenlenia.unlock.screen.prank.ui.activity.SettingActivity;
import com.fenlenia.unlock.screen.prank.view.CustomCheckbox;
import com.fenlenia.unlock.screen.prank.view.LockScreenView;
import com.losangeles.night.BatteryMonitor;
import com.losangeles.night.AppPreferences;
import com.losangeles.night.LockScreenActions;
import com.losangeles.night.PrefUtils;
import com.losangeles.night.WifiMonitor;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LockWidgetsTest extends AppTestBase {

    @Before
    public void startService() {
        // The created service is never destroyed here; it provides the screen-off handling that
        // showLock's broadcast depends on.
        Robolectric.buildService(LockScreenService.class).create();
    }

    private LockScreenView showLock() {
        // A screen-off while already locked adds no new window (as LockScreenTest checks), so the
        // old lock is taken down and the looper idled first; otherwise the settings changed since
        // would not be read.
        LockScreenActions.unlockScreen(app);
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(100);
        // get() fails the test if no lock window appeared.
        return (LockScreenView) windows().stream().filter(view -> view instanceof LockScreenView).findFirst().get();
    }

    private static String text(View lock, int id) {
        return ((TextView) lock.findViewById(id)).getText().toString();
    }

    private static int image(View lock, int id) {
        // The id of the resource the drawable was loaded from, which tells the icon drawables
        // apart.
        return shadowOf(((ImageView) lock.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void battery(int level, int status) {
        // The level is sent over a scale of 200, so the shown percentage is level * 2 / 200: 76
        // gives 152 / 200, shown as 76%.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level * 2)
                .putExtra(BatteryManager.EXTRA_SCALE, 200).putExtra(BatteryManager.EXTRA_STATUS, status));
        idle(100);
    }

    private void timeFormat(String hours) {
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, hours);
        // Notifying the URI is what lets an observer of the setting see the change; writing the
        // value alone sends no broadcast.
        app.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.TIME_12_24), null);
        idle(100);
    }

    @Test
    public void theClockFollowsThe12Or24HourSetting() {
        timeFormat("24");
        View lock = showLock();
        assertEquals(View.GONE, lock.findViewById(R.id.time_mode).getVisibility());
        // In 24-hour mode no AM/PM view is shown, and the hours run from 00 to 23.
        assertTrue(text(lock, R.id.time).matches("[0-2]\\d:[0-5]\\d"));
        // The date is compared with the default locale's short weekday, month and day for today.
        assertEquals(new SimpleDateFormat("EE, MMM d", Locale.getDefault()).format(new Date()), text(lock, R.id.date_tvv));

        timeFormat("12");
        // The 12-hour switch applies to the lock already shown, with no new lock needed.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.time_mode).getVisibility());
        assertTrue(text(lock, R.id.time_mode).matches("AM|PM"));
        assertTrue(text(lock, R.id.time).matches("(0\\d|1[0-2]):[0-5]\\d"));
    }

    @Test
    public void theBatteryIconFollowsTheLevelAndCharging() {
        View lock = showLock();
        // Each pair is a percentage and its expected icon; the pairs sit either side of each
        // bound, so above 75 shows bat_4, 51 to 75 bat_3, 26 to 50 bat_2 and 25 bat_1.
        int[][] levels = {{76, R.drawable.bat_4}, {75, R.drawable.bat_3}, {51, R.drawable.bat_3},
                {50, R.drawable.bat_2}, {26, R.drawable.bat_2}, {25, R.drawable.bat_1}};
        for (int[] level : levels) {
            battery(level[0], BatteryManager.BATTERY_STATUS_DISCHARGING);
            assertEquals(level[1], image(lock, R.id.bat));
            assertEquals(level[0] + "%", text(lock, R.id.bat_value));
        }
        battery(25, BatteryManager.BATTERY_STATUS_CHARGING);
        // While charging, the charging icon replaces the level icon, even at 25%.
        assertEquals(R.drawable.bat_charging, image(lock, R.id.bat));

        // The monitors live on after the lock, without it.
        LockScreenActions.unlockScreen(app);
        idle(0);
        // A null listener shows the lock let go of the monitor when it closed.
        assertNull(BatteryMonitor.getInstance().listener);
        assertNull(WifiMonitor.getInstance().listener);
    }

    @Test
    public void wifiShowsItsSignalOnlyWhileConnected() {
        View lock = showLock();
        WifiInfo info = ShadowWifiInfo.newInstance();
        // A BSSID and an RSSI of -40 make a connection that the test expects to show as the wifi_3
        // icon.
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setRssi(-40);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        wifi(NetworkInfo.DetailedState.CONNECTED);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.wifi).getVisibility());
        assertEquals(R.drawable.wifi_3, image(lock, R.id.wifi));

        wifi(NetworkInfo.DetailedState.DISCONNECTED);
        // Disconnecting hides the icon with INVISIBLE, not GONE, so it still takes up its space.
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.wifi).getVisibility());
    }

    private void wifi(NetworkInfo.DetailedState state) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, state == NetworkInfo.DetailedState.CONNECTED));
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        idle(100);
    }

    @Test
    public void theOperatorTextFromSettingsShowsUnlessTurnedOff() {
        PrefUtils.putString(app, "operator", "Prank Mobile");
        // Each showLock builds a new lock, so the operator text saved beforehand is read when the
        // lock is made.
        assertEquals("Prank Mobile", text(showLock(), R.id.mobile_operator));

        PrefUtils.putBoolean(app, "key_enable_display_operator", false);
        assertEquals(View.INVISIBLE, showLock().findViewById(R.id.mobile_operator).getVisibility());
    }

    @Test
    public void tipsShowTheSecondsUntilTurnedOffAndThenStayHidden() {
        AppPreferences.get(app).putInt("key_password_mode", 2);
        // A count lock of 3 seconds, which the tips text below is formatted with.
        AppPreferences.get(app).putInt("key_scan_seconds", 3);
        SettingActivity.enablePassword(app);
        View lock = showLock();
        assertEquals(app.getString(R.string.tips_unlock, 3), text(lock, R.id.tv_tips));
        // The finger animation shows along with the tips while they are on.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.anime_finger_tips).getVisibility());
        lock.findViewById(R.id.cb_dont_show_tips).performClick();
        // Both "don't show" boxes are ticked, and the next lock must then hide the tips.
        lock.findViewById(R.id.cb_dont_show_tips_long_tap).performClick();
        // A checkbox from a layout that names no button still has the platform's box.
        assertNotNull(new CustomCheckbox(lock.getContext(), Robolectric.buildAttributeSet().build()).getButtonDrawable());

        lock = showLock();
        assertEquals(View.GONE, lock.findViewById(R.id.layout_tips).getVisibility());
        idle(2000);
        // After 2 s the finger animation is hidden as well, not just the tips layout.
        assertEquals(View.GONE, lock.findViewById(R.id.anime_finger_tips).getVisibility());
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp")
    public void theFingerprintImageScalesToTheScreenWithinItsBounds() {
        View locker = showLock().findViewById(R.id.locker);
        // 120dp at a scale of 720.5 / 360, brought down to the layout's maxScale of 1.5.
        assertEquals(180, locker.getMeasuredWidth());
        // Width and height come out the same, so the image keeps a square shape when scaled.
        assertEquals(180, locker.getMeasuredHeight());
    }
}
