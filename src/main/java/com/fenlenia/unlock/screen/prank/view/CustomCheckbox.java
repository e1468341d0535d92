/*
 * Gives a compat checkbox the typeface named by its fontName attribute, looked up through
 * TypefaceUtils when the view is built.
 */
package com.fenlenia.unlock.screen.prank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.fenlenia.unlock.screen.prank.R;
import com.losangeles.night.TypefaceUtils;

/**
 * 自定义Checkbox
 * <ul>
 * <li>fontName 目标字体</li>
 * </ul>
 */
public class CustomCheckbox extends AppCompatCheckBox {

    public CustomCheckbox(Context context) {
        this(context, null);
    }

    public CustomCheckbox(Context context, AttributeSet attrs) {
        // Passing checkboxStyle as the default style keeps the platform checkbox look for
        // instances inflated from XML.
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public CustomCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomCheckbox);
        String fontName = a.getString(R.styleable.CustomCheckbox_fontName);
        a.recycle();
        // A missing or empty fontName leaves the theme's typeface unchanged.
        if (!TextUtils.isEmpty(fontName)) {
            Typeface face = TypefaceUtils.getTypeface(getContext(), fontName);
            setTypeface(face);
        }
    }
}
