/*
 * Fits the text to the view's measured box by shrinking or growing its size. On API O and later it
 * turns on the platform's uniform autosizing and leaves mNeedAutoSize false, so its own fitting
 * does nothing. On older versions a change of text or size calls applyAutoSize, which calls
 * getFontAutoSize. That method steps the size and tests each one with checkBounds on a trial
 * StaticLayout. The min, max and step limits are kept in pixels, and the candidate-string setters
 * derive these limits from the sizes that sample strings would fit at.
 */
package com.evvebex.gauges.gr017.Utils;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

public class AutoSizeTextView extends TextView {

    /**
     * Scratch paint copied from getPaint() in getFontAutoSize, so trial sizes never change the
     * view's own paint.
     */
    private TextPaint mTempPaint;
    private int mAutoSizeStepGranularity;
    private int mAutoSizeMaxTextSize;
    private int mAutoSizeMinTextSize;
    /**
     * -1 means no line limit; getMaxLines returns this below JELLY_BEAN.
     */
    private int mMaxLines;
    /**
     * True only below API O, where the fitting in this class replaces the platform's autosizing.
     */
    private boolean mNeedAutoSize;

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
        // Starting limits in pixels: step 1, min 1 and max unbounded.
        mAutoSizeMaxTextSize = Integer.MAX_VALUE;
        mAutoSizeMinTextSize = 1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNeedAutoSize = false;
            setAutoSizeTextTypeWithDefaults(AutoSizeTextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        } else {
            mNeedAutoSize = true;
        }
    }


    /**
     * Builds a layout as wide as the measured width minus the compound paddings, with the view's
     * line spacing and alignment. It uses mTempPaint at the given size, so mTempPaint must already
     * hold the view's paint.
     */
    private StaticLayout createTestLayout(String text, float size) {
        int horizontalPadding = getCompoundPaddingRight() + getCompoundPaddingLeft();
        int availableWidth = getMeasuredWidth() - horizontalPadding;

        float lineSpacingMultiplier = 1;
        float lineSpacingExtra = 0;

        // Below JELLY_BEAN the line spacing getters are unavailable, so the defaults of 1 and 0
        // are used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            lineSpacingMultiplier = getLineSpacingMultiplier();
            lineSpacingExtra = getLineSpacingExtra();
        }

        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        // Maps the paint's alignment to a layout alignment, for example RIGHT to ALIGN_OPPOSITE;
        // other values stay ALIGN_NORMAL.
        switch (getPaint().getTextAlign()) {
            case LEFT:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case CENTER:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case RIGHT:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
        }

        mTempPaint.setTextSize(size);
        return new StaticLayout(text, mTempPaint, availableWidth, alignment, lineSpacingMultiplier, lineSpacingExtra, false);
    }

    /**
     * Returns -1 when the text is too tall or exceeds the line limit, 1 when it leaves spare
     * height, and 0 when it matches the height exactly. With 100px available, a height of 80 gives
     * 1 and a height of 120 gives -1.
     */
    private int checkBounds(String text, float size) {
        StaticLayout layout = createTestLayout(text, size);

        int verticalPadding = getCompoundPaddingTop() + getCompoundPaddingBottom();
        int availableHeight = getMeasuredHeight() - verticalPadding;

        // hit in maxlines
        if (getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) {
            return -1;
        }

        // if fit
        if (layout.getHeight() <= availableHeight) {
            if (layout.getHeight() < availableHeight) {
                return 1;
            }
            return 0;
        }

        return -1;
    }

    private float getFontAutoSize(String text, boolean adjustToMaxMin) {
        float textSize = super.getTextSize();

        int minSize = getAutoSizeMinTextSize();
        int maxSize = getAutoSizeMaxTextSize();
        int stepSize = getAutoSizeStepGranularity();

        mTempPaint.set(getPaint());

        int startFrom = checkBounds(text, textSize);

        // Clamps the start into the limits only when the search direction moves away from the
        // limit.
        if (adjustToMaxMin && startFrom == 1 && textSize < minSize) {
            textSize = minSize;
        }
        if (adjustToMaxMin && startFrom == -1 && textSize > maxSize) {
            textSize = maxSize;
        }

        // step in the current direction until the text fits exactly, the direction flips or a limit is passed
        while (startFrom != 0) {
            float nextSize = startFrom * stepSize + textSize;
            int state = checkBounds(text, nextSize);
            // When growing, a size that overflows is rejected and the previous size is kept. When
            // shrinking, the first size that fits is accepted.
            if (state == 0 || state == startFrom || (startFrom == -1 && state == 1)) {
                textSize = nextSize;
            }

            // Ends the search when the direction flips or a limit is crossed. With step 1 and
            // start 20 growing, 21 gives 1 and is accepted, 22 gives -1 and is rejected, so the
            // result is 21. Shrinking from 30, 29 gives -1 and is accepted, 28 gives 1 and is
            // accepted, so the search stops at 28.
            if (state != startFrom
                    || (adjustToMaxMin && startFrom == 1 && nextSize > maxSize)
                    || (adjustToMaxMin && startFrom == -1 && nextSize < minSize)) {
                startFrom = 0;
            }
        }

        if (adjustToMaxMin && textSize < minSize) {
            textSize = minSize;
        }
        if (adjustToMaxMin && textSize > maxSize) {
            textSize = maxSize;
        }
        return textSize;
    }

    /**
     * With a wrap_content width the width follows the text, so no fitting is done.
     */
    private boolean isWrapContent() {
        return getLayoutParams() != null && getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private void applyAutoSize() {
        // Before measuring, the sizes are zero and a trial layout would have no usable width.
        if (mNeedAutoSize && !isWrapContent() && getMeasuredWidth() != 0 && getMeasuredHeight() != 0) {
            float textSize = getFontAutoSize(getText().toString(), true);
            // Pixel units, because getTextSize and the search both work in pixels.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public void setAutoSizeMinTextSize(int minTextSize) {
        // Same or non-positive values are ignored.
        if (mAutoSizeMinTextSize == minTextSize || minTextSize <= 0) {
            return;
        }

        int maxTextSize = getAutoSizeMaxTextSize();
        int stepGranularity = getAutoSizeStepGranularity();

        // override previous max
        if (minTextSize >= maxTextSize) {
            // For example, min 40 with max 30 and step 2 raises max to 42.
            maxTextSize = minTextSize + stepGranularity;
        }

        setAutoSizeTextTypeUniformWithConfiguration(minTextSize, maxTextSize, stepGranularity, TypedValue.COMPLEX_UNIT_PX);
    }

    /**
     * Does nothing before measuring or for no candidates. Otherwise it takes the largest fitted
     * size among the candidates, found without clamping, and sets it as the minimum truncated to
     * int.
     */
    public void setAutoSizeMinTextSize(String... candidates) {
        if (getMeasuredWidth() != 0 && getMeasuredHeight() != 0 && candidates != null && candidates.length != 0) {

            float minResult = 0;
            for (String candidate : candidates) {
                float autoValue = getFontAutoSize(candidate, false);
                if (autoValue > minResult) {
                    minResult = autoValue;
                }
            }

            setAutoSizeMinTextSize((int) minResult);
        }
    }

    public void setAutoSizeMaxTextSize(int maxTextSize) {
        if (mAutoSizeMaxTextSize == maxTextSize) {
            return;
        }

        int minTextSize = getAutoSizeMinTextSize();
        int stepGranularity = getAutoSizeStepGranularity();

        // keep max above the current min
        if (minTextSize >= maxTextSize) {
            maxTextSize = minTextSize + stepGranularity;
        }

        setAutoSizeTextTypeUniformWithConfiguration(minTextSize, maxTextSize, stepGranularity, TypedValue.COMPLEX_UNIT_PX);
    }

    /**
     * Takes the smallest unclamped fitted size among the candidates as the new maximum, starting
     * from Float.MAX_VALUE.
     */
    public void setAutoSizeMaxTextSize(String... candidates) {
        if (getMeasuredWidth() != 0 && getMeasuredHeight() != 0 && candidates != null && candidates.length != 0) {

            float maxResult = Float.MAX_VALUE;
            for (String candidate : candidates) {
                float autoValue = getFontAutoSize(candidate, false);
                if (autoValue < maxResult) {
                    maxResult = autoValue;
                }
            }

            setAutoSizeMaxTextSize((int) maxResult);
        }
    }

    @Override
    public void setMaxLines(int maxlines) {
        // Kept for getMaxLines below JELLY_BEAN.
        mMaxLines = maxlines;
        super.setMaxLines(maxlines);
    }

    @Override
    public int getMaxLines() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return super.getMaxLines();
        }

        return mMaxLines;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        applyAutoSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Refits only when a dimension actually changed.
        if (w != oldw || h != oldh) {
            applyAutoSize();
        }
    }

    @Override
    public void setAutoSizeTextTypeUniformWithConfiguration(int autoSizeMinTextSize, int autoSizeMaxTextSize, int autoSizeStepGranularity, int unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.setAutoSizeTextTypeUniformWithConfiguration(autoSizeMinTextSize, autoSizeMaxTextSize, autoSizeStepGranularity, unit);
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        mAutoSizeStepGranularity = (int) TypedValue.applyDimension(unit, autoSizeStepGranularity, metrics);
        mAutoSizeMaxTextSize = (int) TypedValue.applyDimension(unit, autoSizeMaxTextSize, metrics);
        mAutoSizeMinTextSize = (int) TypedValue.applyDimension(unit, autoSizeMinTextSize, metrics);

        applyAutoSize();
    }

    @Override
    public int getAutoSizeStepGranularity() {
        // From API O the platform's values are returned, otherwise the stored pixel fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return super.getAutoSizeStepGranularity();
        }

        return mAutoSizeStepGranularity;
    }

    @Override
    public int getAutoSizeMinTextSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return super.getAutoSizeMinTextSize();
        }

        return mAutoSizeMinTextSize;
    }

    @Override
    public int getAutoSizeMaxTextSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return super.getAutoSizeMaxTextSize();
        }

        return mAutoSizeMaxTextSize;
    }

}
