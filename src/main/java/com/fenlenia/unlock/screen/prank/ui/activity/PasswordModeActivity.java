/*
 * Lets the user pick one of three lock modes and closes once a mode is saved. Choice 2 is handled
 * in place with a dialog that sets a seconds value on a seek bar. Any other choice opens
 * EnterPasswordActivity with request code 1000 and the choice as "PASSWORD_MODE". A successful
 * save refreshes the mode views and closes this screen, and a cancelled entry leaves it open for
 * another choice.
 */
package com.fenlenia.unlock.screen.prank.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlenia.unlock.screen.prank.R;
import com.fenlenia.unlock.screen.prank.view.PasswordModeView;
import com.losangeles.night.AppPreferences;
import com.losangeles.night.DialogBuilder;
import com.losangeles.night.ScanSecondsConfirmCallback;
import com.losangeles.night.ScanSecondsSeekBarListener;
import com.losangeles.night.StatsTracker;

public class PasswordModeActivity extends AppCompatActivity implements PasswordModeView.OnChooseModeListener {
    /**
     * Asks each of the three mode views to recheck its own checked state. It is called after a new
     * mode is stored, so the marks match that mode before the screen closes.
     */
    final void refreshModeViews() {
        ((PasswordModeView) findViewById(R.id.mode_passcode)).updateChecked();
        ((PasswordModeView) findViewById(R.id.mode_pattern)).updateChecked();
        ((PasswordModeView) findViewById(R.id.mode_count_lock)).updateChecked();
    }

    @Override
    public final void onModeChosen(int index) {
        if (index == 2) {
            // Holds the closing steps for the seconds-based mode: refresh the views, set the
            // password flag, show a toast and finish. It is handed to ScanSecondsConfirmCallback
            // together with the store and the value label instead of being run here.
            DialogBuilder.Callback doneCallback = new DialogBuilder.Callback() {
                @Override
                public final void onConfirm() {
                    super.onConfirm();
                    PasswordModeActivity.this.refreshModeViews();
                    SettingActivity.enablePassword(PasswordModeActivity.this);
                    Toast.makeText(PasswordModeActivity.this, R.string.set_password_successfully, Toast.LENGTH_SHORT).show();
                    PasswordModeActivity.this.finish();
                }
            };
            AppPreferences store = AppPreferences.get(this);
            // Falls back to 1 second when no value is stored yet.
            int seconds = store.getInt("key_scan_seconds", 1);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_scan_seconds, null);
            TextView instructionView = (TextView) view.findViewById(R.id.tv_instruction);
            TextView valueView = (TextView) view.findViewById(R.id.tv_scan_value);
            SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
            instructionView.setText(getString(R.string.set_scan_seconds_important, seconds));
            valueView.setText(String.valueOf(seconds));
            // Progress is zero-based while seconds start at 1, so 1 second maps to progress 0 and
            // 5 seconds to progress 4.
            seekBar.setProgress(seconds - 1);
            seekBar.setOnSeekBarChangeListener(new ScanSecondsSeekBarListener(instructionView, this, valueView));
            new DialogBuilder(this).title(R.string.scan_time).customView(view).negativeText(R.string.cancel).positiveText(R.string.ok).callback(new ScanSecondsConfirmCallback(store, valueView, doneCallback)).show();
            return;
        }
        // Choices 0 and 1 match the passcode and pattern modes that EnterPasswordActivity knows
        // how to show.
        Intent intent = new Intent(this, EnterPasswordActivity.class);
        intent.putExtra("PASSWORD_MODE", index);
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the boolean extra decides success, because EnterPasswordActivity returns result
        // code 0 either way. A false or missing extra keeps this screen up.
        if (requestCode == 1000 && intent != null && intent.getBooleanExtra("CHANGE_PASSWORD_MODE_RESULT", false)) {
            refreshModeViews();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_password_mode);
        ((PasswordModeView) findViewById(R.id.mode_passcode)).setOnChooseModeListener(this);
        ((PasswordModeView) findViewById(R.id.mode_pattern)).setOnChooseModeListener(this);
        ((PasswordModeView) findViewById(R.id.mode_count_lock)).setOnChooseModeListener(this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PasswordModeActivity.this.finish();
            }
        });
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
