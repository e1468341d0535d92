/*
 * Scales an image view's exact measured size by how the screen's dp width and height compare with
 * 360 and 640, with optional bounds on that factor from XML. The constructor reads the flags and
 * bounds first, then computes and clamps both factors once, so clampScale runs only after maxScale
 * and minScale are set. onMeasure applies the stored factors on every layout pass.
 */
package com.fenlenia.unlock.screen.prank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.fenlenia.unlock.screen.prank.R;

public class AutoFitImageView extends AppCompatImageView {

    private float maxScale;
    private float minScale;
    /**
     * Screen dp width over 360 and dp height over 640, fixed at construction; e.g. 1080 px at
     * density 3 gives (360 + 0.5) / 360 ≈ 1.0014.
     */
    private float widthScale;
    private float heightScale;

    private boolean autoFitWidth;
    private boolean autoFitHeight;
    /**
     * 0 scales each axis on its own per the autoFit flags; 1 and 2 keep the spec's aspect ratio,
     * led by width or by height.
     */
    private int fitMode;

    public AutoFitImageView(Context context) {
        this(context, null);
    }

    public AutoFitImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoFitImageView);

        autoFitWidth = a.getBoolean(R.styleable.AutoFitImageView_autoFitWidth, false);
        autoFitHeight = a.getBoolean(R.styleable.AutoFitImageView_autoFitHeight, false);
        fitMode = a.getInt(R.styleable.AutoFitImageView_fitMode, 0);
        maxScale = a.getFloat(R.styleable.AutoFitImageView_maxScale, 0f);
        minScale = a.getFloat(R.styleable.AutoFitImageView_minScale, 0f);
        a.recycle();

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        widthScale = pxToDp(metrics, metrics.widthPixels) / 360f;
        heightScale = pxToDp(metrics, metrics.heightPixels) / 640f;

        widthScale = clampScale(widthScale);
        heightScale = clampScale(heightScale);
    }

    private float clampScale(float beforeScale) {
        // A bound of 0 is skipped, and both are skipped when max < min, so a min set alone with
        // max left at 0 has no effect. With max 1.2 and min 0.8, 1.5 becomes 1.2 and 0.5 becomes
        // 0.8.
        if (maxScale > 0 && maxScale >= minScale) {
            beforeScale = Math.min(beforeScale, maxScale);
        }
        if (minScale > 0 && maxScale >= minScale) {
            beforeScale = Math.max(beforeScale, minScale);
        }
        return beforeScale;
    }

    private static float pxToDp(DisplayMetrics metrics, float px) {
        // Adds 0.5 dp after dividing and keeps the float: 720 px at density 2 gives 360.5.
        return px / metrics.density + 0.5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        int w;
        int h;
        if (specWidthMode == MeasureSpec.EXACTLY && specHeightMode == MeasureSpec.EXACTLY
                && fitMode == 1) { // 宽度确定缩放
            // Width leads and height keeps the spec's ratio: a 200×100 spec with widthScale 1.5
            // gives 300×150. With a zero exact width, w is 0 and the product is NaN, which the int
            // cast turns into 0.
            w = (int) (specWidthSize * widthScale);
            h = (int) (w * ((specHeightSize / 1f) / specWidthSize));
        } else if (specWidthMode == MeasureSpec.EXACTLY && specHeightMode == MeasureSpec.EXACTLY
                && fitMode == 2) { // 高度确定缩放
            h = (int) (specHeightSize * heightScale);
            w = (int) (h * ((specWidthSize / 1f) / specHeightSize));
        } else {
            // Each axis scales only when its spec is exact and its flag is on; otherwise it takes
            // the default size for the spec.
            if (specWidthMode == MeasureSpec.EXACTLY && autoFitWidth) {
                w = (int) (specWidthSize * widthScale);
            } else {
                w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            }

            if (specHeightMode == MeasureSpec.EXACTLY && autoFitHeight) {
                h = (int) (specHeightSize * heightScale);
            } else {
                h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
            }
        }
        setMeasuredDimension(w, h);
    }
}
