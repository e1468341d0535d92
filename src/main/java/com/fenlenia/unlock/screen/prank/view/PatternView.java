/*
 * Reacts to each pattern finished on the PatternLockView, turning it into a string with
 * PatternConverter. Title modes 0, 1 and 4 compare it with the stored "password_string"; modes 2
 * and 5 take the first drawing of a new pattern, which needs at least four dots, and move to mode
 * 3; any other mode compares the drawing with that first one. The title text comes from the
 * pattern_title array indexed by titleMode. onFinishInflate registers the view as a pattern
 * listener and sets haptic feedback from the settings.
 */
package com.fenlenia.unlock.screen.prank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.andrognito.patternlockview.PatternLockView;
import com.fenlenia.unlock.screen.prank.R;
import com.fenlenia.unlock.screen.prank.ui.activity.SettingActivity;
import com.losangeles.night.BaseLockView;
import com.losangeles.night.LockHelper;
import com.losangeles.night.PatternCompleteListener;
import com.losangeles.night.PatternConverter;
import com.losangeles.night.AppPreferences;

import java.util.List;

public class PatternView extends BaseLockView implements PatternCompleteListener {

    /**
     * updateTitle indexes this array by titleMode, so it needs an entry for every mode set here,
     * up to 5.
     */
    private final String[] titles = getResources().getStringArray(R.array.pattern_title);
    private PatternLockView patternLockView;

    public PatternView(Context context) {
        super(context);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PatternView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final void initViews() {
        super.initViews();
        // Only action mode 0 is handled; in any other mode the button does nothing.
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (actionMode == 0) {
                    cancel();
                }
            }
        });
    }

    @Override
    public final void onPatternComplete(List<PatternLockView.Dot> pattern) {
        int mode = titleMode;
        if (mode == 0
                || mode == 1
                || mode == 4) {
            final String correctPattern = AppPreferences.get(getContext()).getString("password_string", "");
            String p = PatternConverter.toPatternString(patternLockView, pattern);
            if (p.equals(correctPattern)) {
                // Success sets view mode 0, while the wrong-input path below sets 2.
                patternLockView.setViewMode(0);
                onPasswordConfirmed(correctPattern);
                return;
            }
            onWrongInput();
            LockHelper.onWrongPassword(getContext());
            setTitleMode(4);
            patternLockView.setViewMode(2);
            return;
        }
        // For a new pattern, fewer than four dots is rejected: a three-dot drawing in mode 2 moves
        // to mode 5 and stays shown in view mode 2.
        if (pattern.size() < 4
                && (mode == 2
                || mode == 5)) {
            onWrongInput();
            setTitleMode(5);
            patternLockView.setViewMode(2);
            return;
        }
        if (mode == 2
                || mode == 5) {
            // The first drawing is kept as a string for the comparison in mode 3.
            firstInput = PatternConverter.toPatternString(patternLockView, pattern);
            setTitleMode(3);
        } else {
            String p = PatternConverter.toPatternString(patternLockView, pattern);
            if (p.equals(firstInput)) {
                onPasswordConfirmed(p);
                return;
            }
            // A mismatch discards the first drawing and restarts setup from mode 2.
            firstInput = null;
            onWrongInput();
            setTitleMode(2);
            patternLockView.clearPattern();
            Toast.makeText(getContext(), R.string.pattern_not_match, Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only after a first drawing is stored; clears the grid for the second drawing.
        patternLockView.clearPattern();
    }

    @Override
    protected final void updateTitle() {
        titleView.setText(titles[titleMode]);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        patternLockView = (PatternLockView) findViewById(R.id.pattern_lock_view);
        // patternLockView is assigned just above, before this listener can be called, because
        // onPatternComplete depends on it.
        patternLockView.patternListeners.add(this);
        patternLockView.setTactileFeedbackEnabled(SettingActivity.isVibrationEnabled(getContext()));
    }
}
