/*
 * Collects a new passcode or pattern for the mode given in the "PASSWORD_MODE" extra and reports
 * back to its caller through a boolean result extra. onCreate reads the mode, shows the matching
 * input view and registers this activity as that view's listener. The view then calls
 * onPasswordSet or onCancel. A new password is stored with its mode and the password flag is
 * switched on before the screen finishes. Cancel and back both finish with false.
 */
package com.fenlenia.unlock.screen.prank.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.fenlenia.unlock.screen.prank.R;
import com.fenlenia.unlock.screen.prank.view.PasscodeView;
import com.fenlenia.unlock.screen.prank.view.PatternView;
import com.losangeles.night.AppPreferences;
import com.losangeles.night.LockPreviewHelper;
import com.losangeles.night.PasswordEncoder;
import com.losangeles.night.PasswordInput;
import com.losangeles.night.StatsTracker;

public class EnterPasswordActivity extends AppCompatActivity implements PasswordInput.OnOperateListener {
    private int passwordMode;

    private void finishWithResult(boolean ok) {
        Intent intent = new Intent();
        intent.putExtra("CHANGE_PASSWORD_MODE_RESULT", ok);
        // The result code is always 0, so the caller must read the outcome from the boolean extra
        // rather than from the result code.
        setResult(0, intent);
        finish();
    }

    @Override
    public final void onCancel() {
        finishWithResult(false);
    }

    @Override
    public final void onPasswordSet(String password) {
        AppPreferences store = AppPreferences.get(this);
        store.putInt("key_password_mode", passwordMode);
        // The mode and the encoded password go to the same AppPreferences store, and the key name
        // is also passed to the encoder as its second argument.
        store.preferences.edit().putString("password_string", PasswordEncoder.encode(password, "password_string")).apply();
        // All writes happen before finishing, so PasswordModeActivity and SettingActivity read the
        // new values when they refresh.
        SettingActivity.enablePassword(this);
        Toast.makeText(this, R.string.set_password_successfully, Toast.LENGTH_SHORT).show();
        finishWithResult(true);
    }

    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_enter_password);
        // A saved bundle takes priority over the launch intent, so the mode survives recreation. A
        // value of -1 means neither held a mode, and the screen closes with false.
        this.passwordMode = bundle == null ? getIntent().getIntExtra("PASSWORD_MODE", -1) : bundle.getInt("PASSWORD_MODE", -1);
        if (this.passwordMode == -1) {
            finishWithResult(false);
            return;
        }
        PasscodeView passcodeView = (PasscodeView) findViewById(R.id.passcode_view);
        // Only mode 0 wires up the passcode view and only mode 1 the pattern view; any other mode
        // leaves both views without a listener.
        if (this.passwordMode == 0) {
            passcodeView.setOnOperateListener(this);
            passcodeView.setTitleMode(2);
            passcodeView.setVisibility(View.VISIBLE);
        }
        PatternView patternView = (PatternView) findViewById(R.id.pattern_view);
        if (this.passwordMode == 1) {
            patternView.setOnOperateListener(this);
            patternView.setTitleMode(2);
            patternView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whether or not a preview was shown here.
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

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("PASSWORD_MODE", this.passwordMode);
    }
}
