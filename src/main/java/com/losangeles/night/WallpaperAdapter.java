/*
 * Grid adapter over drawable ids. Each cell is a full-width image 160 dp tall with 6 dp of
 * padding, and on the selected cell that padding shows a yellow background as a frame.
 * selectedPosition starts from key_choose_theme; callers change it and refresh the adapter.
 */
package com.losangeles.night;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The wallpaper thumbnails; the one at selectedPosition, at first the stored choice, is framed.
 */
public final class WallpaperAdapter extends BaseAdapter {

    /**
     * After changing this, callers must refresh the adapter to move the frame; a position outside
     * the list frames no cell.
     */
    public int selectedPosition;
    private final Context context;
    private final ArrayList<Integer> wallpapers;

    public WallpaperAdapter(Context context, ArrayList<Integer> wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
        selectedPosition = AppPreferences.get(context).getInt("key_choose_theme", 0);
    }

    @Override
    public int getCount() {
        return wallpapers.size();
    }

    @Override
    public Object getItem(int position) {
        return wallpapers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView thumb = (ImageView) convertView;
        if (thumb == null) {
            thumb = new ImageView(context);
            // FIT_XY stretches each wallpaper to fill the cell, ignoring its aspect ratio.
            thumb.setScaleType(ImageView.ScaleType.FIT_XY);
            thumb.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) DisplayUtils.dpToPx(context, 160)));
            // The padding leaves a 6 dp band of background around the image, and the frame colour
            // shows in that band.
            int frame = (int) DisplayUtils.dpToPx(context, 6);
            thumb.setPadding(frame, frame, frame, frame);
        }
        thumb.setImageResource(wallpapers.get(position));
        // Set on every bind, not only on creation, because a recycled view would otherwise keep
        // the frame of an earlier position.
        thumb.setBackgroundColor(position == selectedPosition ? Color.YELLOW : Color.TRANSPARENT);
        return thumb;
    }
}
