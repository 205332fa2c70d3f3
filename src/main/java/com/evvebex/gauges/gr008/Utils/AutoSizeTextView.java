/*
 * A TextView that scales its text to fill its padded box. On API 26 and later it turns on the
 * platform's uniform auto-size and hands the min, max and step getters and the configuration
 * setter to it, so its own fitting loop stays off. Below that, text changes and size changes call
 * applyAutoSize, which steps the size one granularity at a time and measures each try with a
 * StaticLayout built from a scratch copy of the view's paint. The min and max can also be derived
 * from sample strings. No fitting happens until the view has a nonzero measured width and height.
 */
package com.evvebex.gauges.gr008.Utils;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoSizeTextView extends TextView {

    /**
     * True only below API 26; applyAutoSize returns at once when it is false, so the manual loop
     * never competes with the platform.
     */
    private boolean mNeedAutoSize;
    /**
     * This and the next two fields are pixel values. They are set from initialize's defaults (step
     * 1, min 1, max Integer.MAX_VALUE) and from the configuration setter. The getters return them
     * only below API 26.
     */
    private int mAutoSizeStepGranularity;
    private int mAutoSizeMaxTextSize;
    private int mAutoSizeMinTextSize;
    /**
     * Scratch paint reused for every measurement, so trying sizes never alters the view's own
     * paint.
     */
    private TextPaint mTempPaint;
    /**
     * Mirrors setMaxLines for getMaxLines below API 16; checkBounds treats -1 as no line limit.
     */
    private int mMaxLines;

    public AutoSizeTextView(Context context) {
        super(context);
        initialize();
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public AutoSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        mMaxLines = -1;
        mTempPaint = new TextPaint();
        mAutoSizeStepGranularity = 1;
        mAutoSizeMaxTextSize = Integer.MAX_VALUE;
        mAutoSizeMinTextSize = 1;

        // check if native AutoSizeTextView is supported
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNeedAutoSize = false;
            setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        } else {
            mNeedAutoSize = true;
        }
    }

    private StaticLayout createTestLayout(String text, float useTextPaintSize) {
        // Compound paddings include any drawables, so lines wrap at the width actually left for
        // text.
        int targetWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();

        float spacingMult = 1;
        float spacingAdd = 0;
        // The line spacing getters exist only from API 16, so older devices measure with
        // multiplier 1 and extra 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            spacingMult = getLineSpacingMultiplier();
            spacingAdd = getLineSpacingExtra();
        }

        // Get textAlign to create the StaticLayout
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        // Only CENTER and RIGHT are mapped; LEFT keeps ALIGN_NORMAL.
        switch (getPaint().getTextAlign()) {
            case CENTER:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case RIGHT:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
        }

        mTempPaint.setTextSize(useTextPaintSize);

        return new StaticLayout(
                text, mTempPaint, targetWidth, alignment, spacingMult, spacingAdd, false);
    }

    /**
     * Returns -1 when the text is taller than the padded height or needs more than the max lines,
     * 1 when it leaves spare height, and 0 on an exact fit. For example, a 120 px layout in a 100
     * px box gives -1.
     */
    private int checkBounds(String text, float useTextPaintSize) {
        StaticLayout layout = createTestLayout(text, useTextPaintSize);
        int textHeight = getMeasuredHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) {
            return -1;
        }
        return layout.getHeight() > textHeight ? -1 : layout.getHeight() < textHeight ? 1 : 0;
    }

    /**
     * Starts from the current size and steps it toward a fit. On a grow run a step is kept only
     * while the text still fits, so 20 with step 1 tries 21 (fits) and 22 (fits), then 23
     * overflows, and the result is 22. On a shrink run every step is kept, so 20 tries 19
     * (overflows) and then 18 (fits), and the result is 18. Bounds are applied only when
     * applyResult is set.
     */
    private float getFontAutoSize(String text, boolean applyResult) {
        float useTextPaintSize = super.getTextSize();
        int size0 = getAutoSizeMinTextSize();
        int sizeE = getAutoSizeMaxTextSize();
        int sizeI = getAutoSizeStepGranularity();

        // Copies typeface and other attributes so the test layout matches what will be drawn.
        mTempPaint.set(getPaint());

        // Decide whether it has to grow or shrink
        int direction = checkBounds(text, useTextPaintSize);
        if (applyResult) {
            // Jump straight into the allowed range before stepping: up to min when growing, down
            // to max when shrinking.
            if (direction == 1 && useTextPaintSize < size0) {
                useTextPaintSize = size0;
            }
            if (direction == -1 && useTextPaintSize > sizeE) {
                useTextPaintSize = sizeE;
            }
        }

        // Step the size up or down until it fits
        while (direction != 0) {
            // Increase / decrease the font size
            float testSize = useTextPaintSize + direction * sizeI;
            int testDirection = checkBounds(text, testSize);
            if (testDirection == 0 || testDirection == direction || direction == -1) {
                useTextPaintSize = testSize;
            }
            // The loop ends when the test reverses direction or fits exactly, or, with bounds
            // applied, once the test size passes max or min.
            if (testDirection != direction ||
                    applyResult && direction == 1 && testSize > sizeE ||
                    applyResult && direction == -1 && testSize < size0) {
                direction = 0;
            }
        }

        if (applyResult) {
            if (useTextPaintSize < size0) {
                useTextPaintSize = size0;
            }
            if (useTextPaintSize > sizeE) {
                useTextPaintSize = sizeE;
            }
        }

        return useTextPaintSize;
    }

    private void applyAutoSize() {
        if(!mNeedAutoSize) return;
        if(getMeasuredWidth() == 0 || getMeasuredHeight() == 0)  return;

        String text = getText().toString();
        float textSize = getFontAutoSize(text, true);
        // The result is already in pixels, hence COMPLEX_UNIT_PX.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Ignores unchanged and non-positive values. If the new min reaches the max, the max is raised
     * to min plus step so the range stays valid.
     */
    public void setAutoSizeMinTextSize(int minTextSize) {
        if (mAutoSizeMinTextSize != minTextSize && minTextSize > 0) {
            int sizeE = getAutoSizeMaxTextSize();
            int sizeI = getAutoSizeStepGranularity();
            int size0 = minTextSize;
            if (size0 >= sizeE) sizeE = size0 + sizeI;
            setAutoSizeTextTypeUniformWithConfiguration(size0, sizeE, sizeI, TypedValue.COMPLEX_UNIT_PX);
        }
    }

    /**
     * Measures each sample string without bounds and makes the largest fitting size the new min,
     * truncated to int.
     */
    public void setAutoSizeMinTextSize(String ... texts) {
        if(getMeasuredWidth() == 0 || getMeasuredHeight() == 0)  return;
        if(texts == null || texts.length == 0) return;

        // get max size
        float maxTextSize = 0;
        for (String text : texts) {
            float textSize = getFontAutoSize(text, false);
            if (textSize > maxTextSize) maxTextSize = textSize;
        }

        // apply new size
        setAutoSizeMinTextSize((int) maxTextSize);
    }

    /**
     * When the new max is not above the min, it becomes min plus step.
     */
    public void setAutoSizeMaxTextSize(int maxTextSize) {
        if (mAutoSizeMaxTextSize != maxTextSize) {
            int size0 = getAutoSizeMinTextSize();
            int sizeI = getAutoSizeStepGranularity();
            int sizeE = maxTextSize;
            if (size0 >= sizeE) sizeE = size0 + sizeI;
            setAutoSizeTextTypeUniformWithConfiguration(size0, sizeE, sizeI, TypedValue.COMPLEX_UNIT_PX);
        }
    }

    /**
     * The smallest of the sizes that fit each sample string becomes the new max.
     */
    public void setAutoSizeMaxTextSize(String ... texts) {
        if(getMeasuredWidth() == 0 || getMeasuredHeight() == 0)  return;
        if(texts == null || texts.length == 0) return;

        // get min size
        float minTextSize = Float.MAX_VALUE;
        for (String text : texts) {
            float textSize  = getFontAutoSize(text, false);
            if (textSize  < minTextSize ) minTextSize  = textSize;
        }

        // apply new size
        setAutoSizeMaxTextSize((int) minTextSize);
    }


    @Override
    public void setMaxLines(int maxlines) {
        // Stored before calling super so the pre-16 getter sees it.
        mMaxLines = maxlines;
        super.setMaxLines(maxlines);
    }

    @Override
    public int getMaxLines() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return super.getMaxLines();
        } else {
            return mMaxLines;
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        applyAutoSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits only when a dimension really changed.
        if (w != oldw || h != oldh) {
            applyAutoSize();
        }
    }

    /**
     * On API 26 and later the platform is configured as well. The fields are updated on every
     * version by converting from the given unit to pixels with display metrics and truncating; for
     * example, 12 sp at a scaled density of 2 becomes 24 px.
     */
    @Override
    public void setAutoSizeTextTypeUniformWithConfiguration(int autoSizeMinTextSize,
                                                            int autoSizeMaxTextSize, int autoSizeStepGranularity, int unit) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.setAutoSizeTextTypeUniformWithConfiguration(autoSizeMinTextSize, autoSizeMaxTextSize, autoSizeStepGranularity, unit);
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        mAutoSizeStepGranularity = (int) TypedValue.applyDimension(unit, autoSizeStepGranularity, displayMetrics);
        mAutoSizeMaxTextSize = (int) TypedValue.applyDimension(unit, autoSizeMaxTextSize, displayMetrics);
        mAutoSizeMinTextSize = (int) TypedValue.applyDimension(unit, autoSizeMinTextSize, displayMetrics);

        // Refits with the new range; this does nothing on API 26 and later.
        applyAutoSize();
    }

    @Override
    public int getAutoSizeStepGranularity() {
        // Each of these getters returns the platform value from API 26 on and the stored pixel
        // field before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return super.getAutoSizeStepGranularity();
        } else {
            return mAutoSizeStepGranularity;
        }
    }

    @Override
    public int getAutoSizeMinTextSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return super.getAutoSizeMinTextSize();
        } else {
            return mAutoSizeMinTextSize;
        }
    }

    @Override
    public int getAutoSizeMaxTextSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return super.getAutoSizeMaxTextSize();
        } else {
            return mAutoSizeMaxTextSize;
        }
    }
}
