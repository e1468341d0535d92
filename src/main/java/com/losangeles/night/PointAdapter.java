/*
 * Adapter for the four passcode dots. Each cell is a centred text view showing a filled circle
 * when its position is below filledCount and a hollow one otherwise.
 */
package com.losangeles.night;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The four passcode dots; the first filledCount of them are filled.
 */
public final class PointAdapter extends BaseAdapter {

    /**
     * After changing this, callers must notify the adapter for the dots to redraw; 4 or more fills
     * every dot, 0 or less fills none.
     */
    public int filledCount;

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public Object getItem(int position) {
        return position < filledCount;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView dot = (TextView) convertView;
        if (dot == null) {
            dot = new TextView(parent.getContext());
            dot.setGravity(Gravity.CENTER);
            dot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        }
        // With filledCount 2, positions 0 and 1 show filled and positions 2 and 3 hollow.
        dot.setText(position < filledCount ? "\u25CF" : "\u25CB");
        return dot;
    }
}
