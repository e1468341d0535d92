/*
 * Writes the seconds into both the instruction text and the value view on every move of the bar.
 * ScanSecondsConfirmCallback later parses the value view's text and saves it.
 */
package com.losangeles.night;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenlenia.unlock.screen.prank.R;

/**
 * Shows the scan seconds the bar stands at, progress + 1, in the instruction and the value.
 */
public final class ScanSecondsSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private final TextView instructionView;
    private final Context context;
    private final TextView valueView;

    public ScanSecondsSeekBarListener(TextView instructionView, Context context, TextView valueView) {
        this.instructionView = instructionView;
        this.context = context;
        this.valueView = valueView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The bar starts at 0 and one second is the least allowed, so progress 0 shows 1 and
        // progress 4 shows 5.
        int seconds = progress + 1;
        instructionView.setText(context.getString(R.string.set_scan_seconds_important, seconds));
        // Only the digits go here, because the confirm callback reads this text with
        // Integer.parseInt.
        valueView.setText(String.valueOf(seconds));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
