/*
 * A checkable row that stands for one password mode, built from XML attributes that give its mode
 * index, thumbnail and number of stars. The constructor reads the attributes and inflates the row
 * layout; onFinishInflate then fills the thumbnail, the title from the password_mode_title array
 * and the stars, and checks the row when the saved "key_password_mode" equals its index. A click
 * only reports the index to the OnChooseModeListener, while the checked state shows through the
 * drawable state so the background can react to it.
 */
package com.fenlenia.unlock.screen.prank.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlenia.unlock.screen.prank.R;
import com.losangeles.night.AppPreferences;

public class PasswordModeView extends LinearLayout implements View.OnClickListener, Checkable {

    /**
     * Merged into the drawable state while checked, so the background drawable can show a checked
     * look.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    // Refers to R.array.password_mode_title in resource files
    private final int modeIndex;

    /**
     * Number of star images added once, in onFinishInflate.
     */
    private final int starCount;
    private final int thumbResId;
    private boolean checked;

    private OnChooseModeListener modeListener;

    public PasswordModeView(Context context) {
        this(context, null);
    }

    public PasswordModeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordModeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        int defValue = 0;

        // Missing attributes give mode 2, no stars and resource id 0. recycle() must come after all
        // reads.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PasswordModeView);
        thumbResId = ta.getResourceId(R.styleable.PasswordModeView_thumb, defValue);
        modeIndex = ta.getInt(R.styleable.PasswordModeView_mode, 2);
        starCount = ta.getInt(R.styleable.PasswordModeView_stars, defValue);
        ta.recycle();

        // Attaches the row layout to this view, so the findViewById calls made later find its
        // children.
        inflate(context, R.layout.password_mode_view, this);
    }

    /**
     * The index selects an entry of the title array; an index beyond the array throws.
     */
    private void setPasswordMode(int resId) {
        String modeTitle = getContext().getResources()
                .getStringArray(R.array.password_mode_title)[resId];
        ((TextView) findViewById(R.id.tv_password_mode)).setText(modeTitle);
    }

    /**
     * Adds one star per count without removing earlier ones, so a second call would double the
     * stars.
     */
    private void setSecurityStars(int security) {
        final LinearLayout starsLayout = (LinearLayout) findViewById(R.id.layout_stars);
        for (int i = 0; i < security; ++i) {
            @SuppressLint("InflateParams")
            ImageView securityStar = (ImageView) View.inflate(getContext(), R.layout.security_star, null);
            starsLayout.addView(securityStar);
        }
    }

    private void setThumbResource(int resId) {
        ((ImageView) findViewById(R.id.iv_thumb)).setImageResource(resId);
    }

    public final void updateChecked() {
        AppPreferences sh = AppPreferences.get(getContext());
        // -1 is used when no mode is saved, which matches no row whose index is zero or more.
        int chosenIndex = sh.getInt("key_password_mode", -1);
        setChecked(chosenIndex == modeIndex);
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void onClick(View v) {
        if (modeListener != null) {
            // Only reports the index; the checked state is left to updateChecked or setChecked.
            modeListener.onModeChosen(modeIndex);
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one spare slot so state_checked can be merged without overflowing the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (this.isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The row is its own click listener, so performClick reaches onClick.
        setOnClickListener(this);
        setBackgroundResource(R.drawable.bg_password_mode);
        setThumbResource(thumbResId);
        setPasswordMode(modeIndex);
        setSecurityStars(starCount);
        // Sets the starting checked state from preferences once the children exist.
        updateChecked();
    }

    @Override
    public boolean performClick() {
        final boolean handled = super.performClick();
        if (!handled) {
            // View only makes a sound effect if the onClickListener was
            // called, so we'll need to make one here instead.
            playSoundEffect(SoundEffectConstants.CLICK);
        }

        return handled;
    }

    @Override
    public void setChecked(boolean checked) {
        // Refreshes the drawable only on a real change, avoiding needless redraws.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    public void setOnChooseModeListener(OnChooseModeListener listener) {
        this.modeListener = listener;
    }

    @Override
    public void toggle() {
        // toggling can only switch to the checked state
        if (!isChecked()) {
            setChecked(!checked);
        }
    }

    /**
     * Receives the mode index of a row the user tapped.
     */
    public interface OnChooseModeListener {

        void onModeChosen(int index);
    }
}
