/*
 * Base view for the passcode and pattern pads. After inflation it finds the title and action
 * button and fills them from titleMode and actionMode. Subclasses change these modes and call
 * cancel, onPasswordConfirmed and onWrongInput, and the first two pass the outcome to the one
 * listener stored by setOnOperateListener. That listener must be set before either call runs,
 * since neither checks it for null.
 */
package com.losangeles.night;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlenia.unlock.screen.prank.R;

/**
 * Base of the passcode and pattern pads: a title that follows titleMode (0 and 1 verify, 2 takes
 * a first entry, 3 confirms it, 4 follows a wrong entry), an action button that cancels
 * (actionMode 0) or clears (actionMode 1), and the listener told of the outcome.
 */
public abstract class BaseLockView extends LinearLayout {

    /**
     * Used as an index into the passcode_title string array, so it must stay below that array's
     * length.
     */
    protected int titleMode;
    /**
     * Set to null by cancel, so a pending first entry does not outlive a cancel.
     */
    protected String firstInput;
    protected int actionMode;
    protected TextView actionButton;
    protected TextView titleView;
    private PasswordInput.OnOperateListener listener;

    public BaseLockView(Context context) {
        super(context);
    }

    public BaseLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must run before the two updates, which use the views found here; the layout must contain
        // tv_title and btn_action.
        initViews();
        updateTitle();
        updateActionButton();
    }

    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        actionButton = (TextView) findViewById(R.id.btn_action);
    }

    protected void updateActionButton() {
        // Any actionMode other than 1 shows the cancel text.
        actionButton.setText(actionMode == 1 ? R.string.clear : R.string.cancel);
    }

    protected void updateTitle() {
        // For example, titleMode 3 shows the fourth string of the array.
        titleView.setText(getResources().getStringArray(R.array.passcode_title)[titleMode]);
    }

    public void setTitleMode(int titleMode) {
        this.titleMode = titleMode;
        updateTitle();
    }

    public void setOnOperateListener(PasswordInput.OnOperateListener listener) {
        this.listener = listener;
    }

    protected void cancel() {
        firstInput = null;
        listener.onCancel();
    }

    protected void onPasswordConfirmed(String password) {
        listener.onPasswordSet(password);
    }

    /**
     * Shakes the title.
     */
    protected void onWrongInput() {
        // The offsets are in pixels. Each pass takes 50 ms, and 5 reversed repeats make six passes
        // in all, about 300 ms back and forth.
        Animation shake = new TranslateAnimation(-12, 12, 0, 0);
        shake.setDuration(50);
        shake.setRepeatMode(Animation.REVERSE);
        shake.setRepeatCount(5);
        titleView.startAnimation(shake);
    }
}
