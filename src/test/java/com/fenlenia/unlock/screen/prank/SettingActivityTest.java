/*
 * Robolectric tests of the settings screen. openSettings builds a fresh SettingActivity for each
 * test, and click() taps preference rows the way a finger would. The tests then check started
 * intents, stored preferences, dialogs, system settings and whether the lock screen shows.
 * Permission paths are driven by changing the overlay permission, the WRITE_SETTINGS app-op mode
 * and the reported SDK level between clicks.
 */
package com.fenlenia.unlock.screen.prank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.widget.ListAdapter;
import android.widget.SeekBar;

import com.fenlenia.unlock.screen.prank.ui.activity.PasswordModeActivity;
import com.fenlenia.unlock.screen.prank.ui.activity.SettingActivity;
import com.fenlenia.unlock.screen.prank.ui.activity.WallpaperChooserActivity;
import com.fenlenia.unlock.screen.prank.view.LockScreenView;
import com.losangeles.night.LockScreenHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SettingActivityTest extends AppTestBase {

    /**
     * The controller is kept so a test can run pause and resume on the same activity after setup.
     */
    private ActivityController<SettingActivity> controller;
    private SettingActivity settings;

    @Before
    public void openSettings() {
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        settings = controller.get();
    }

    /** Clicks the preference's row in the list, as a finger does. */
    private Preference click(String key) {
        // The preference is looked up in the root adapter and its row is clicked through the list
        // view. This runs the screen's own click handling rather than calling a listener directly.
        // A preference with no visible row is returned without being clicked.
        Preference preference = settings.findPreference(key);
        ListAdapter rows = settings.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == preference) {
                settings.getListView().performItemClick(null, i, rows.getItemId(i));
            }
        }
        return preference;
    }

    /**
     * Sets the WRITE_SETTINGS app-op mode for this app's uid and package in the shadow
     * AppOpsManager. The time-format tests switch this mode between clicks.
     */
    private void allowWritingSettings(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), app.getPackageName(), mode);
    }

    private SharedPreferences prefUtils() {
        // Opens the preferences file "preference_eijoy_lib_" in private mode (0), where the
        // sliding text and operator are checked.
        return app.getSharedPreferences("preference_eijoy_lib_", 0);
    }

    private String nextAction() {
        return nextActivity().getAction();
    }

    @Test
    public void thePasswordSwitchFollowsTheFingerLockAndTheSavedPassword() {
        click("key_enable_finger_lock");
        // Turning the finger lock on disables the password switch.
        assertFalse(settings.findPreference("key_enable_password").isEnabled());

        click("key_enable_finger_lock");
        SettingActivity.enablePassword(app);
        // Turning the finger lock back off and saving a password only show up after pause and
        // resume. The switch then comes back both enabled and checked.
        controller.pause().resume();
        SwitchPreference password = (SwitchPreference) settings.findPreference("key_enable_password");
        assertTrue(password.isEnabled());
        assertTrue(password.isChecked());
    }

    @Test
    public void themeAndPasswordOpenTheirScreens() {
        click("key_choose_theme");
        assertEquals(WallpaperChooserActivity.class.getName(), nextActivity().getComponent().getClassName());
        click("key_change_password");
        assertEquals(PasswordModeActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void openLockShowsTheLockScreen() {
        click("key_open_lock");
        runStartedLockService();
        assertTrue(LockScreenHelper.isLocked(app));
    }

    @Test
    public void previewLockShowsOnlyWithTheOverlayPermission() {
        click("key_preview_lock");
        // Without the overlay permission, the click opens the system screen that grants it, and no
        // lock is shown.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextAction());
        assertFalse(LockScreenHelper.isLocked(app));

        ShadowSettings.setCanDrawOverlays(true);
        click("key_preview_lock");
        assertTrue(LockScreenHelper.isLocked(app));
        // Once drawing over other apps is allowed, the same click adds a LockScreenView as a
        // window.
        assertTrue(windows().stream().anyMatch(view -> view instanceof LockScreenView));
    }

    @Test
    public void slidingTextAndOperatorAreStoredForTheLockScreen() {
        EditTextPreference sliding = (EditTextPreference) click("key_edit_sliding_text");
        sliding.getEditText().setText("");
        // The change listener is called by hand with the edited text, instead of confirming the
        // preference's dialog.
        sliding.getOnPreferenceChangeListener().onPreferenceChange(sliding, "");
        // Empty sliding text is not stored at all.
        assertFalse(prefUtils().contains("slidingText"));
        sliding.getEditText().setText("Slide me");
        sliding.getOnPreferenceChangeListener().onPreferenceChange(sliding, "Slide me");
        assertEquals("Slide me", prefUtils().getString("slidingText", null));

        EditTextPreference operator = (EditTextPreference) click("key_edit_mobile_operator");
        operator.getEditText().setText("");
        operator.getOnPreferenceChangeListener().onPreferenceChange(operator, "");
        // Empty operator text, unlike empty sliding text, is stored as an empty string.
        assertEquals("", prefUtils().getString("operator", null));

        click("key_enable_display_operator");
        // One click turns display-operator off, so it starts out on.
        assertFalse(SettingActivity.isDisplayOperatorEnabled(app));
    }

    @Test
    public void rateShareAndTheOtherLinksOpenTheirPages() {
        click("key_rate");
        assertEquals("market://details?id=" + app.getPackageName(), nextActivity().getDataString());
        click("key_share");
        Intent share = nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getString(R.string.share_promote)));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));
        click("key_privacy");
        assertEquals(app.getString(R.string.privacy_policy_url), nextActivity().getDataString());
        click("key_disable_sys_lock");
        assertEquals("android.settings.SECURITY_SETTINGS", nextAction());
        click("key_add_to_sys_whitelist");
        assertEquals("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS", nextAction());
        click("key_moreapps");
        // More-apps searches the store by publisher name.
        assertEquals("market://search?q=pub:Example Studio", nextActivity().getDataString());

        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves. The screen then shows the gp_not_installed toast instead of the
        // store.
        shadowOf(app).checkActivities(true);
        click("key_moreapps");
        assertEquals(app.getString(R.string.gp_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanCountDialogSetsTheCountTheMenuUses() {
        click("key_scan_count");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(R.id.sb)).setProgress(2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // Progress 2 stores a count of 3, the same plus-one mapping the menu's dialog uses.
        assertEquals(3, SettingActivity.getScanCount(app));
    }

    @Test
    public void selectPhotoPicksFromTheGalleryAndStoresThePick() {
        click("key_select_photo");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // Confirming the dialog starts an ACTION_PICK gallery request for a result.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Result code -1 is Activity.RESULT_OK. The returned uri is stored, and key_select_photo
        // is set to 2.
        shadowOf(settings).receiveResult(pick, -1, new Intent().setData(android.net.Uri.parse("content://media/1")));
        assertEquals(2, settings().getInt("key_select_photo", 0));
        assertEquals("content://media/1", settings().getString("key_gallery_select_photo", null));
    }

    @Test
    public void timeFormatAsksForThePermissionThenWritesTheSystemSetting() {
        allowWritingSettings(AppOpsManager.MODE_ERRORED);
        click("key_time_format");
        // With the app op denied, the click opens the write-settings permission screen instead of
        // the format dialog.
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", nextAction());

        allowWritingSettings(AppOpsManager.MODE_ALLOWED);
        click("key_time_format");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // With the op allowed, the dialog's second item writes "24" to the system 12/24-hour
        // setting, and the first item writes "12".
        assertEquals("24", Settings.System.getString(app.getContentResolver(), Settings.System.TIME_12_24));

        // Below Android 6 the app op gives the same right.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        click("key_time_format");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("12", Settings.System.getString(app.getContentResolver(), Settings.System.TIME_12_24));
    }
}
