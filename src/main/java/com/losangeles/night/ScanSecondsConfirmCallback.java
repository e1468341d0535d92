package com.losangeles.night;

import android.widget.TextView;

/**
 * Saves the shown scan seconds and the count lock mode (2), then hands on to the screen's callback.
 */
public final class ScanSecondsConfirmCallback extends DialogBuilder.Callback {

    private final AppPreferences store;
    private final TextView valueView;
    private final DialogBuilder.Callback done;

    public ScanSecondsConfirmCallback(AppPreferences store, TextView valueView, DialogBuilder.Callback done) {
        this.store = store;
        this.valueView = valueView;
        this.done = done;
    }

    @Override
    public void onConfirm() {
        store.putInt("key_scan_seconds", Integer.parseInt(valueView.getText().toString()));
        store.putInt("key_password_mode", 2);
        done.onConfirm();
    }
}
