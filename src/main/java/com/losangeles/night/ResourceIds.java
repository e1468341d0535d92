package com.losangeles.night;

import com.fenlenia.unlock.screen.prank.R;

/**
 * The attribute arrays of the app's custom views, in the index order their constructors read.
 */
public final class ResourceIds {

    public static final class Styleable {
        public static final int[] AutoFitImageView = R.styleable.AutoFitImageView;
        public static final int[] CustomTextView = R.styleable.CustomTextView;
        public static final int[] CustomCheckbox = R.styleable.CustomCheckbox;
        public static final int[] PasswordModeView = R.styleable.PasswordModeView;
    }
}
