/*
 * Robolectric test of the wallpaper chooser. It follows a stored theme into the grid's selection,
 * through a new pick, to the lock screen's background, and then checks that back closes the
 * screen.
 */
package com.fenlenia.unlock.screen.prank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;

import com.fenlenia.unlock.screen.prank.ui.activity.WallpaperChooserActivity;
import com.fenlenia.unlock.screen.prank.view.LockScreenView;
import com.losangeles.night.AppPreferences;
import com.losangeles.night.LockScreenHelper;
import com.losangeles.night.WallpaperAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;

public class WallpaperChooserTest extends AppTestBase {

    @Test
    public void theChosenWallpaperBecomesTheLockScreenBackground() {
        // Stored theme 2 should come back as the grid's preselected position.
        AppPreferences.get(app).putInt("key_choose_theme", 2);
        WallpaperChooserActivity chooser = Robolectric.buildActivity(WallpaperChooserActivity.class).setup().get();
        GridView grid = chooser.findViewById(R.id.gv_theme);
        WallpaperAdapter adapter = (WallpaperAdapter) grid.getAdapter();
        assertEquals(12, adapter.getCount());
        assertEquals(2, adapter.selectedPosition);

        // Clicking position 7 moves the selection there and gives that cell a yellow background.
        grid.performItemClick(grid.getChildAt(7), 7, 7);
        assertEquals(7, adapter.selectedPosition);
        assertEquals(Color.YELLOW, ((ColorDrawable) adapter.getView(7, null, grid).getBackground()).getColor());

        ShadowSettings.setCanDrawOverlays(true);
        chooser.findViewById(R.id.iv_preview).performClick();
        assertTrue(LockScreenHelper.isLocked(app));
        LockScreenView lock = (LockScreenView) windows().stream().filter(view -> view instanceof LockScreenView).findFirst().get();
        // Position 7 shows bg_theme8 on the lock screen, one above the grid position.
        assertEquals(R.drawable.bg_theme8, shadowOf(lock.getBackground()).getCreatedFromResId());

        chooser.findViewById(R.id.iv_back).performClick();
        // The back icon finishes the chooser.
        assertTrue(chooser.isFinishing());
    }
}
