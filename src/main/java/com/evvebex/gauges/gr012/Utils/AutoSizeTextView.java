/*
 * Fits a TextView's font size to its measured content box. On API 26 and later, the platform's
 * uniform autosize does the work, and applyAutoSize returns at once. Below API 26, applyAutoSize
 * runs after each text or size change. It calls getFontAutoSize, which steps the size up or down
 * and uses checkBounds to test each candidate against a StaticLayout built with the scratch paint.
 * The min and max setters all go through setAutoSizeTextTypeUniformWithConfiguration, which stores
 * pixel values for the getters; the String overloads derive those bounds from sample texts and
 * need the view to be measured first.
 */
package com.evvebex.gauges.gr012.Utils;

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
     * Pixel bounds and step, read through the getters only below API 26.
     */
    private int mAutoSizeStepGranularity;
    private int mAutoSizeMaxTextSize;
    private int mAutoSizeMinTextSize;

    /**
     * Scratch paint for test layouts, so measuring never changes the view's own paint.
     */
    private TextPaint mTempPaint;
    /**
     * True only below API 26, where this class fits the text itself.
     */
    private boolean mNeedAutoSize;
    /**
     * Copy of the line limit, read by getMaxLines below API 16.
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

    public AutoSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        // -1 means no line limit in checkBounds.
        mMaxLines = -1;
        mTempPaint = new TextPaint();

        mAutoSizeStepGranularity = 1;
        // No upper clamp until a maximum is configured.
        mAutoSizeMaxTextSize = Integer.MAX_VALUE;
        mAutoSizeMinTextSize = 1;

        if (Build.VERSION.SDK_INT >= 26) {
            mNeedAutoSize = false;
            setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        } else {
            mNeedAutoSize = true;
        }
    }

    /**
     * Lays the text out at fontSize within the content width, using the view's line spacing and
     * alignment; getFontAutoSize must copy the view paint into mTempPaint first.
     */
    private StaticLayout createTestLayout(String text, float fontSize) {
        int maxWidth;
        float lineMultiplier, lineSpacing;
        Layout.Alignment align;

        // Compound padding covers both padding and any compound drawables.
        maxWidth = getMeasuredWidth() - (getCompoundPaddingLeft() + getCompoundPaddingRight());
        lineMultiplier = 1.0f;
        lineSpacing = 0.0f;

        if (Build.VERSION.SDK_INT >= 16) {
            lineMultiplier = getLineSpacingMultiplier();
            lineSpacing = getLineSpacingExtra();
        }

        align = Layout.Alignment.ALIGN_NORMAL;

        // LEFT keeps ALIGN_NORMAL.
        switch (getPaint().getTextAlign()) {
            case RIGHT:
                align = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case CENTER:
                align = Layout.Alignment.ALIGN_CENTER;
                break;
        }

        mTempPaint.setTextSize(fontSize);

        return new StaticLayout(text, mTempPaint, maxWidth, align, lineMultiplier, lineSpacing, false);
    }

    /**
     * Returns -1 if the text overflows (too many lines, or taller than the content height), 1 if
     * height is left over, and 0 on an exact fit; with content height 100, layouts of 120, 80 and
     * 100 give -1, 1 and 0.
     */
    private int checkBounds(String text, float fontSize) {
        StaticLayout layout;
        int maxHeight;

        layout = createTestLayout(text, fontSize);

        maxHeight = getMeasuredHeight() - (getCompoundPaddingTop() + getCompoundPaddingBottom());

        if ((getMaxLines() != -1 && layout.getLineCount() > getMaxLines())
                || layout.getHeight() > maxHeight) return -1;

        if (layout.getHeight() < maxHeight) return 1;

        return 0;
    }

    // Steps the font size by the granularity until the text fills the available bounds.
    private float getFontAutoSize(String text, boolean useTextLimits) {
        float fontSize;
        int minFontSize, maxFontSize, granularity, checkResult;

        fontSize = super.getTextSize();

        minFontSize = getAutoSizeMinTextSize();
        maxFontSize = getAutoSizeMaxTextSize();
        granularity = getAutoSizeStepGranularity();

        mTempPaint.set(getPaint());

        checkResult = checkBounds(text, fontSize);

        // With limits on, a fitting start below the minimum jumps to the minimum before searching.
        if (useTextLimits && checkResult == 1 && fontSize < minFontSize) {
            fontSize = minFontSize;
        }

        if (useTextLimits && checkResult == -1 && fontSize > maxFontSize) {
            fontSize = maxFontSize;
        }

        // Each step moves one granularity in the direction of checkResult; on a flip, a shrink
        // keeps the new (fitting) size and a grow keeps the old one. Start 20 with step 1: 21
        // fits, 22 overflows, so 21 wins; start 30 overflowing, 29 fits, so 29 wins.
        while (checkResult != 0) {
            float newSize = fontSize + (checkResult * granularity);

            int ret = checkBounds(text, newSize);

            if (ret == 0 || ret == checkResult) {
                fontSize = newSize;
                checkResult = ret;
            } else {
                if (checkResult == -1) fontSize = newSize;
                checkResult = 0;
            }

            // Growing stops once past the maximum and shrinking once below the minimum; the clamps
            // below pull the result back into range.
            if (ret == 1 && useTextLimits && fontSize > maxFontSize) checkResult = 0;
            if (ret == -1 && useTextLimits && fontSize < minFontSize) checkResult = 0;
        }

        if (useTextLimits && fontSize < minFontSize) fontSize = minFontSize;
        if (useTextLimits && fontSize > maxFontSize) fontSize = maxFontSize;

        return fontSize;
    }

    /**
     * Nothing is done until the view has a non-zero measured size, since both bounds come from it.
     */
    private void applyAutoSize() {
        if (!mNeedAutoSize) return;
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) return;

        float fontSize = getFontAutoSize(getText().toString(), true);

        // Pixels, matching the units of the search.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    public void setAutoSizeMinTextSize(int fontSize) {
        int granularity, maxFontSize;

        // Non-positive or unchanged values are ignored.
        if (mAutoSizeMinTextSize == fontSize || fontSize <= 0) return;

        granularity = getAutoSizeStepGranularity();
        maxFontSize = getAutoSizeMaxTextSize();

        // Keeps the max one step above the min: min 40, max 30, step 2 gives max 42.
        if (fontSize >= maxFontSize) {
            maxFontSize = fontSize + granularity;
        }

        setAutoSizeTextTypeUniformWithConfiguration(fontSize, maxFontSize, granularity, TypedValue.COMPLEX_UNIT_PX);
    }

    /**
     * The largest unclamped fitting size across the samples, truncated to int, becomes the
     * minimum.
     */
    public void setAutoSizeMinTextSize(String... texts) {
        float fontSize = 0.0f;

        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0 || texts == null || texts.length <= 0) return;

        for (String text : texts) {
            float newSize = getFontAutoSize(text, false);
            if (newSize > fontSize) fontSize = newSize;
        }

        setAutoSizeMinTextSize((int)fontSize);
    }

    public void setAutoSizeMaxTextSize(int fontSize) {
        int granularity, minFontSize;

        if (mAutoSizeMaxTextSize == fontSize) return;

        granularity = getAutoSizeStepGranularity();
        minFontSize = getAutoSizeMinTextSize();

        // Keeps the max one step above the min: min 40, requested 30, step 2 gives 42.
        if (minFontSize >= fontSize) {
            fontSize = minFontSize + granularity;
        }

        setAutoSizeTextTypeUniformWithConfiguration(minFontSize, fontSize, granularity, TypedValue.COMPLEX_UNIT_PX);
    }

    /**
     * The smallest fitting size across the samples becomes the maximum, so each sample still fits
     * at that size.
     */
    public void setAutoSizeMaxTextSize(String... texts) {
        float fontSize = Float.MAX_VALUE;

        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0 || texts == null || texts.length <= 0) return;

        for (String text : texts) {
            float newSize = getFontAutoSize(text, false);
            if (newSize < fontSize) fontSize = newSize;
        }

        setAutoSizeMaxTextSize((int) fontSize);
    }

    @Override
    public void setMaxLines(int maxLines) {
        // Kept for getMaxLines below API 16.
        mMaxLines = maxLines;
        super.setMaxLines(maxLines);
    }

    @Override
    public int getMaxLines() {
        if (Build.VERSION.SDK_INT >= 16){
            return super.getMaxLines();
        } else {
            return mMaxLines;
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        applyAutoSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Skips re-fitting when the dimensions did not change.
        if (w == oldw && h == oldh) {
            return;
        }

        applyAutoSize();
    }

    @Override
    public void setAutoSizeTextTypeUniformWithConfiguration(int autoSizeMinTextSize, int autoSizeMaxTextSize, int autoSizeStepGranularity, int unit) {

        // On API 26 and later the platform is configured too; the fields are still stored for the
        // getters below API 26.
        if (Build.VERSION.SDK_INT >= 26)
            super.setAutoSizeTextTypeUniformWithConfiguration(autoSizeMinTextSize, autoSizeMaxTextSize, autoSizeStepGranularity, unit);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts from the given unit to pixels, truncating toward zero.
        mAutoSizeStepGranularity = (int) TypedValue.applyDimension(unit, autoSizeStepGranularity, dm);
        mAutoSizeMaxTextSize = (int) TypedValue.applyDimension(unit, autoSizeMaxTextSize, dm);
        mAutoSizeMinTextSize = (int) TypedValue.applyDimension(unit, autoSizeMinTextSize, dm);

        applyAutoSize();
    }

    @Override
    public int getAutoSizeStepGranularity() {
        if (Build.VERSION.SDK_INT >= 26)
            return super.getAutoSizeStepGranularity();
        return mAutoSizeStepGranularity;
    }

    @Override
    public int getAutoSizeMinTextSize() {
        if (Build.VERSION.SDK_INT >= 26) return super.getAutoSizeMinTextSize();
        return mAutoSizeMinTextSize;
    }

    @Override
    public int getAutoSizeMaxTextSize() {
        if (Build.VERSION.SDK_INT >= 26) return super.getAutoSizeMaxTextSize();
        return mAutoSizeMaxTextSize;
    }
}
