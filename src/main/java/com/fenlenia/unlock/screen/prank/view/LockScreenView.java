/*
 * Builds the lock screen from the saved theme: it picks one of twelve backgrounds, inflates that
 * theme's layout into itself and sets matching fingerprint drawables. The timing tip shows only
 * when tips are on, the password setting is on and key_password_mode is 2, and two checkboxes
 * write the tip preferences back. After the first layout pass, the hint image goes to
 * FingerprintView, which needs the locker's on-screen position.
 */
package com.fenlenia.unlock.screen.prank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlenia.unlock.screen.prank.R;
import com.fenlenia.unlock.screen.prank.ui.activity.SettingActivity;
import com.losangeles.night.AppPreferences;
import com.losangeles.night.PrefUtils;

public class LockScreenView extends LinearLayout implements View.OnClickListener {
    public FingerprintView fingerprintView;

    public boolean passwordMode;
    public boolean fingerprintEnabled;

    private String tipsPrefKey = "tips_enable";
    /**
     * Must match the literal that FingerprintView.setFingerTipsView reads.
     */
    public String longTapPrefKey = "long_tap_tips_enable";

    public CheckBox dontShowTipsCheckbox;
    private CheckBox longTapCheckbox;

    public static final int[] themeBackgrounds = new int[]{R.drawable.bg_theme1, R.drawable.bg_theme2,
            R.drawable.bg_theme3, R.drawable.bg_theme4, R.drawable.bg_theme5,
            R.drawable.bg_theme6, R.drawable.bg_theme7, R.drawable.bg_theme8,
            R.drawable.bg_theme9, R.drawable.bg_theme10, R.drawable.bg_theme11,
            R.drawable.bg_theme12};

    public LockScreenView(Context context) {
        this(context, null);
    }

    public LockScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs once: the first global layout passes the hint view on, then the listener removes
        // itself. fingerprintView is set in onFinishInflate, which comes before any layout.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fingerprintView.setFingerTipsView((ImageView) findViewById(R.id.anime_finger_tips));
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        //主题
        int selectTheme = AppPreferences.get(getContext()).getInt("key_choose_theme", 0);
        // key_choose_theme must be 0 to 11, or the array index throws.
        setBackgroundResource(themeBackgrounds[selectTheme]);

        // Three themes share each layout: themes 0 to 2 use layout_theme_1 and 9 to 11 use
        // layout_theme_4; theme 7 gives 7 / 3 + 1 = 3. The same number picks the fingerprint
        // drawables.
        int themeLayoutNumber = selectTheme / 3 + 1;
        int themeLayoutId = getResources().getIdentifier("layout_theme_" + themeLayoutNumber,
                "layout", getContext().getPackageName());
        // The inflated layout must supply every id looked up below, plus anime_finger_tips for the
        // layout listener.
        LayoutInflater.from(getContext()).inflate(themeLayoutId, this);

        fingerprintView = (FingerprintView) findViewById(R.id.fingerprint);
        fingerprintView.setDrawableResource(themeLayoutNumber);

        //指纹解锁
        fingerprintEnabled = SettingActivity.isPasswordEnabled(getContext());
        //解锁模式
        passwordMode = AppPreferences.get(getContext()).getInt("key_password_mode", -1) == 2;

        dontShowTipsCheckbox = (CheckBox) findViewById(R.id.cb_dont_show_tips);
        // tips_enable defaults to true; the tip's checkbox gets its listener only when the tip is
        // shown.
        if (PrefUtils.getBoolean(getContext(), tipsPrefKey, true)) {
            if (fingerprintEnabled && passwordMode) {
                dontShowTipsCheckbox.setOnClickListener(this);
                TextView content = (TextView) findViewById(R.id.tv_tips);
                content.setText(getContext()
                        .getString(R.string.tips_unlock, AppPreferences.get(getContext()).getInt("key_scan_seconds", 1)));
            } else {
                findViewById(R.id.layout_tips).setVisibility(GONE);
            }
        } else {
            findViewById(R.id.layout_tips).setVisibility(GONE);
        }

        longTapCheckbox = (CheckBox) findViewById(R.id.cb_dont_show_tips_long_tap);
        longTapCheckbox.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_dont_show_tips:
                // A checked box means "don't show", so the stored flag is the inverse of the box's
                // state.
                if (dontShowTipsCheckbox.isChecked()) {
                    PrefUtils.putBoolean(getContext(), tipsPrefKey, false);
                } else {
                    PrefUtils.putBoolean(getContext(), tipsPrefKey, true);
                }
                break;
            case R.id.cb_dont_show_tips_long_tap:
                if (longTapCheckbox.isChecked()) {
                    PrefUtils.putBoolean(getContext(), longTapPrefKey, false);
                } else {
                    PrefUtils.putBoolean(getContext(), longTapPrefKey, true);
                }
                break;
        }
    }
}
