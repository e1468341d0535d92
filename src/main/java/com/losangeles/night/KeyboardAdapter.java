package com.losangeles.night;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The passcode keypad, three keys a row: 1 to 9, then a blank key, 0 and another blank key.
 */
public final class KeyboardAdapter extends BaseAdapter {

    private static final int[] KEYS = {1, 2, 3, 4, 5, 6, 7, 8, 9, -1, 0, -1};

    /**
     * The digit of the key at a position, or -1 for a key that is no digit.
     */
    public static int digitAt(int position) {
        return KEYS[position];
    }

    @Override
    public int getCount() {
        return KEYS.length;
    }

    @Override
    public Object getItem(int position) {
        return KEYS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView key = (TextView) convertView;
        if (key == null) {
            key = new TextView(parent.getContext());
            key.setGravity(Gravity.CENTER);
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            key.setMinHeight((int) DisplayUtils.dpToPx(parent.getContext(), 64));
        }
        key.setText(KEYS[position] < 0 ? "" : String.valueOf(KEYS[position]));
        return key;
    }
}
