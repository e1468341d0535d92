/*
 * Gives a compat text view the typeface named by its fontName attribute, looked up through
 * TypefaceUtils when the view is built.
 */
package com.fenlenia.unlock.screen.prank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.fenlenia.unlock.screen.prank.R;
import com.losangeles.night.TypefaceUtils;

/**
 * 自定义TextView
 * <ul>
 * <li>fontName 目标字体</li>
 * </ul>
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        // Unlike the two-argument super constructor, a default style of 0 skips the theme's
        // textViewStyle defaults.
        this(context, attrs, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        String fontName = a.getString(R.styleable.CustomTextView_fontName);
        a.recycle();
        // A missing or empty fontName keeps the current typeface.
        if (!TextUtils.isEmpty(fontName)) {
            Typeface face = TypefaceUtils.getTypeface(getContext(), fontName);
            setTypeface(face);
        }
    }
}
