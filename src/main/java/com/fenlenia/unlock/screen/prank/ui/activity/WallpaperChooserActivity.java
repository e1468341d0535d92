/*
 * Shows a grid of twelve built-in wallpapers and saves the tapped tile's grid position under
 * "key_choose_theme". A tap also moves the adapter's selection mark and redraws the grid. The
 * preview button shows the lock screen through LockPreviewHelper, and onDestroy releases it again.
 */
package com.fenlenia.unlock.screen.prank.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenlenia.unlock.screen.prank.R;
import com.losangeles.night.AppPreferences;
import com.losangeles.night.LockPreviewHelper;
import com.losangeles.night.StatsTracker;
import com.losangeles.night.WallpaperAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class WallpaperChooserActivity extends AppCompatActivity {
    private static final String CLASS_NAME = "com.fenlenia.unlock.screen.prank.ui.activity.WallpaperChooserActivity";
    /**
     * Order matters here: the saved value is the index in this array, so tapping the first tile
     * stores 0 and the third stores 2.
     */
    private static final Integer[] WALLPAPERS = {R.drawable.wallpaper1, R.drawable.wallpaper2, R.drawable.wallpaper3, R.drawable.wallpaper4, R.drawable.wallpaper5, R.drawable.wallpaper6, R.drawable.wallpaper7, R.drawable.wallpaper8, R.drawable.wallpaper9, R.drawable.wallpaper10, R.drawable.wallpaper11, R.drawable.wallpaper12};
    private ArrayList<Integer> wallpaperList;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_choose_wallpaper);
        // A capacity of 24 is only a starting size; the list ends up holding the twelve entries of
        // WALLPAPERS.
        this.wallpaperList = new ArrayList<>(24);
        getResources().getResourcePackageName(R.array.themes);
        this.wallpaperList.addAll(Arrays.asList(WALLPAPERS));
        GridView gridView = (GridView) findViewById(R.id.gv_theme);
        final WallpaperAdapter adapter = new WallpaperAdapter(this, this.wallpaperList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position is saved at once on each tap, with no confirm step and no check
                // against the current choice.
                AppPreferences.get(WallpaperChooserActivity.this).putInt("key_choose_theme", position);
                // Setting the field alone does not redraw anything; notifyDataSetChanged makes the
                // grid rebind its items so the mark moves to the tapped tile.
                adapter.selectedPosition = position;
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WallpaperChooserActivity.this.finish();
            }
        });
        findViewById(R.id.iv_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LockPreviewHelper.show(WallpaperChooserActivity.this, false);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whether or not the preview button was used.
        LockPreviewHelper.release(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsTracker.onResume(this);
    }
}
