/*
 * Robolectric tests of the prank menu screen. Each test builds the activity through menu(), clicks
 * its buttons and checks what follows: started services, started activities, dialogs, stored
 * settings and icon state. Ad behaviour depends on the static fill flag of the AdRequest stub.
 * Tests that need a loaded ad set that flag before building the menu, because the ads load while
 * the activity is being set up.
 */
package com.fenlenia.unlock.screen.prank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenlenia.unlock.screen.prank.ui.activity.SettingActivity;
import com.fenlenia.unlock.screen.prank.ui.activity.WallpaperChooserActivity;
import com.google.android.gms.ads.AdRequest;
import com.losangeles.night.LockScreenHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class PrankMenuActivityTest extends AppTestBase {

    /**
     * setup() runs the activity through create, start and resume. The started-services queue is
     * cleared afterwards, so a later peekNextStartedService sees only services started by the
     * test's own clicks, not any started while the menu opened.
     */
    private PrankMenuActivity menu() {
        PrankMenuActivity menu = Robolectric.buildActivity(PrankMenuActivity.class).setup().get();
        shadowOf(app).clearStartedServices();
        return menu;
    }

    /**
     * Registers a package with only its name set in the shadow package manager. The menu's
     * installed-app checks then find it when the menu is built afterwards.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void previewStartsTheLockServiceAndTheLockScreenShows() {
        menu().findViewById(R.id.btn_preview).performClick();
        // The preview click starts a service whose intent carries topreview=true.
        // peekNextStartedService does not remove it from the queue, so runStartedLockService can
        // still run it.
        assertTrue(shadowOf(app).peekNextStartedService().getBooleanExtra("topreview", false));
        runStartedLockService();
        assertTrue(LockScreenHelper.isLocked(app));
    }

    @Test
    public void settingsAndWallpaperButtonsOpenTheirScreens() {
        PrankMenuActivity menu = menu();
        menu.findViewById(R.id.btn_settings).performClick();
        assertEquals(SettingActivity.class.getName(), nextActivity().getComponent().getClassName());
        menu.findViewById(R.id.btn_wallpaper).performClick();
        assertEquals(WallpaperChooserActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void scanCountDialogStoresOnOkAndRestoresTheStoredCountOnCancel() {
        PrankMenuActivity menu = menu();
        menu.findViewById(R.id.btn_setscancount).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        SeekBar bar = dialog.findViewById(R.id.sb);
        bar.setProgress(3);
        // The label shows the progress plus one, so progress 3 reads "4", and OK stores 4.
        assertEquals("4", ((TextView) dialog.findViewById(R.id.slide_value)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(4, SettingActivity.getScanCount(app));

        menu.findViewById(R.id.btn_setscancount).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        bar = dialog.findViewById(R.id.sb);
        // Reopening puts the bar at the stored count minus one (4 gives 3).
        assertEquals(3, bar.getProgress());
        bar.setProgress(0);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        // Cancel puts the bar back to the stored position even after it was moved to 0, and the
        // count stays 4.
        assertEquals(3, bar.getProgress());
        assertEquals(4, SettingActivity.getScanCount(app));
    }

    @Test
    public void otherAppsOpenWhenInstalledElseTheirStorePage() {
        install("com.crack.screen.prank.bfun");
        PrankMenuActivity menu = menu();
        menu.findViewById(R.id.btn_crack).performClick();
        // Only the crack app is installed here, so its button launches that package's component.
        // The other two apps are missing and open their store pages instead.
        assertEquals(new ComponentName("com.crack.screen.prank.bfun", "com.losangeles.night.ee"), nextActivity().getComponent());
        menu.findViewById(R.id.btn_snappy).performClick();
        assertEquals("market://details?id=com.sticker.sticker", nextActivity().getDataString());
        menu.findViewById(R.id.ic_liedetector).performClick();
        assertEquals("market://details?id=com.detector.lie.game.prank", nextActivity().getDataString());
        menu.findViewById(R.id.btn_snappy).performClick();
        assertEquals("market://details?id=com.sticker.sticker", nextActivity().getDataString());
        // Each click started exactly one activity, so none is left queued.
        assertNull(nextActivity());
    }

    @Test
    public void iconsOfInstalledAppsAreHiddenAndTheOthersPulse() {
        install("com.fire.screen.blow.funprank");
        PrankMenuActivity menu = menu();
        // The installed app's icon is removed from the layout, while the crack-screen icon, whose
        // app is not installed here, has an animation set.
        assertEquals(View.GONE, menu.findViewById(R.id.ic_blowfire).getVisibility());
        assertNotNull(menu.findViewById(R.id.ic_crack_screen).getAnimation());
    }

    @Test
    public void aLoadedActionAdRunsTheActionWhenItCloses() {
        AdRequest.setFillForTesting(true);
        PrankMenuActivity menu = menu();
        // The fill flag was set before building, so the action ad has already loaded during setup.
        assertTrue(menu.actionAd.isLoaded());
        menu.findViewById(R.id.btn_settings).performClick();
        assertEquals(SettingActivity.class.getName(), nextActivity().getComponent().getClassName());
        // The InterstitialAd stub closes at once inside show(). The settings screen therefore
        // opens from the ad's close callback, which is counted once.
        assertEquals(1, menu.adClosedCount);
    }

    @Test
    public void backGoesThroughTheExitAdOnlyWhenOnlineAndLoaded() {
        AdRequest.setFillForTesting(true);
        PrankMenuActivity menu = menu();
        menu.onBackPressed();
        // With a loaded exit ad, back first shows the leaving layout and does not finish yet. The
        // finish only comes after idle(1000).
        assertEquals(View.VISIBLE, menu.findViewById(R.id.leavinglayout).getVisibility());
        assertFalse(menu.isFinishing());
        idle(1000);
        assertTrue(menu.isFinishing());

        PrankMenuActivity offline = menu();
        // This second menu was built with the fill flag still set, so its exit ad is loaded. With
        // no active network, back skips the leaving layout and finishes at once, so only the
        // connection decides the path.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        offline.onBackPressed();
        assertEquals(View.GONE, offline.findViewById(R.id.leavinglayout).getVisibility());
        assertTrue(offline.isFinishing());
    }
}
