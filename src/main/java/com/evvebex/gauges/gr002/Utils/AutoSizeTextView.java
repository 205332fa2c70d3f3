/*
 * A TextView that fits its font size to the space inside its compound padding. On API 26 and above
 * it hands sizing to the platform's uniform auto-size. Below that, mNeedAutoSize turns on a manual
 * search, run on text and size changes, that steps the size by the granularity and tests each
 * candidate with a StaticLayout against the free width, the free height and the line limit. The
 * min, max and granularity are kept locally in pixels, and the getters choose the platform or the
 * local value by API level.
 */
package com.evvebex.gauges.gr002.Utils;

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

    private int mAutoSizeMaxTextSize;
    private int mAutoSizeMinTextSize;
    private int mAutoSizeStepGranularity;
    private int mMaxLines;
    private boolean mNeedAutoSize;
    private TextPaint mTempPaint;

    @SuppressWarnings("ConstantConditions")
    private void initialize() {
        // -1 means no line limit, matching the check in checkBounds; below API 16 this local copy
        // is the only record of the limit.
        mMaxLines = -1;
        // Scratch paint, so trial sizes never change the paint the view draws with.
        mTempPaint = new TextPaint();

        mAutoSizeStepGranularity = 1;
        // Until a configuration is set, the max is effectively unbounded and the min is one pixel.
        mAutoSizeMaxTextSize = Integer.MAX_VALUE;
        mAutoSizeMinTextSize = 1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNeedAutoSize = false;
            setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
        else {
            mNeedAutoSize = true;
        }
    }

    private StaticLayout createTestLayout(String text, float textSize) {
        @SuppressWarnings("ConstantConditions")
        int targetWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        float spacingMult = 1.0f;
        float spacingAdd = 0.0f;

        // The line spacing getters exist only from API 16; below that the layout assumes single
        // spacing with no extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            spacingMult = getLineSpacingMultiplier();
            spacingAdd = getLineSpacingExtra();
        }

        Layout.Alignment alignment;
        switch (getPaint().getTextAlign()) {
        case LEFT:
            alignment = Layout.Alignment.ALIGN_NORMAL;
            break;
        case RIGHT:
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
            break;
        case CENTER:
            alignment = Layout.Alignment.ALIGN_CENTER;
            break;
        default:
            alignment = Layout.Alignment.ALIGN_NORMAL;
        }

        mTempPaint.setTextSize(textSize);
        // includePad is false, so the height tested excludes extra font padding.
        return new StaticLayout(text, mTempPaint, targetWidth, alignment, spacingMult, spacingAdd, false);
    }

    /**
     * Returns -1 if the text overflows the free height or the line limit, 1 if there is spare
     * height, and 0 only on an exact height match.
     */
    private int checkBounds(String text, float textSize) {
        StaticLayout layout = createTestLayout(text, textSize);
        @SuppressWarnings("ConstantConditions")
        int viewHeight = getMeasuredHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();

        if ((getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) ||
            layout.getHeight() > viewHeight) {
            return -1;
        }

        if (layout.getHeight() < viewHeight) {
            return 1;
        }

        return 0;
    }

    /**
     * isAutoSize true clamps to the configured min and max; false runs an unbounded fit, used to
     * derive bounds from sample strings.
     */
    private float getFontAutoSize(String text, boolean isAutoSize) {
        // Step 1: Initialize values
        float initialTextSize = super.getTextSize();
        int minSize = getAutoSizeMinTextSize();
        int maxSize = getAutoSizeMaxTextSize();
        int granularity = getAutoSizeStepGranularity();

        // Copies the live paint (typeface and so on) so trial layouts measure like the real text.
        mTempPaint.set(getPaint());

        // Step 2: Determine whether the text should scale up or down
        int direction = checkBounds(text, initialTextSize);
        if (isAutoSize && direction == 1 && initialTextSize < minSize) {
            initialTextSize = minSize;
        }
        if (isAutoSize && direction == -1 && initialTextSize > maxSize) {
            initialTextSize = maxSize;
        }

        // Step 3: scale up or down iteratively if out of bounds
        float newTextSize = initialTextSize;
        while (direction != 0) {
            newTextSize = newTextSize + (granularity * direction);

            int newDirection = checkBounds(text, newTextSize);

            // Growing steps are kept only if they still fit; shrinking steps are always kept. With
            // granularity 1 and a start of 20: growing tries 21 (fits, kept) and then 22
            // (overflows, rejected), giving 21; shrinking tries 19 (still overflows, kept,
            // continue) and then 18 (fits, kept, stop).
            if (newDirection != -1 || direction == -1) {
                initialTextSize = newTextSize;
            }

            // Stops when the result changes direction, including an exact fit, or when a clamped
            // search passes a bound.
            if (newDirection != direction || (isAutoSize && direction == 1 && newTextSize > maxSize) || (isAutoSize && direction == -1 && newTextSize < minSize)) {
                direction = 0;
            }
        }

        if (isAutoSize && initialTextSize < minSize) {
            initialTextSize = minSize;
        }
        if (isAutoSize && initialTextSize > maxSize) {
            initialTextSize = maxSize;
        }

        // Return the size found
        return initialTextSize;
    }

    private void applyAutoSize() {
        if (!mNeedAutoSize) {
            return;
        }

        // Check that view has been laid out
        if (getMeasuredWidth() != 0 && getMeasuredHeight() != 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontAutoSize(getText().toString(), true));
        }
    }

    public void setAutoSizeMinTextSize(int minTextSize) {
        // Zero, negative and unchanged values are ignored.
        if (mAutoSizeMinTextSize != minTextSize && minTextSize > 0) {
            int maxSize = getAutoSizeMaxTextSize();
            int granularity = getAutoSizeStepGranularity();

            // can't set minimum to be bigger than maximum
            if (minTextSize >= maxSize) {
                // A min at or above the max pushes the max up. For example, max 30, granularity 2
                // and min 40 give max 42.
                maxSize = minTextSize + granularity;
            }

            // The values are already pixels, so the unit is PX.
            setAutoSizeTextTypeUniformWithConfiguration(minTextSize, maxSize, granularity, TypedValue.COMPLEX_UNIT_PX);
        }
    }

    /**
     * Uses the largest unclamped fit among the texts as the minimum; the cast truncates, so 17.6
     * becomes 17.
     */
    public void setAutoSizeMinTextSize(String... texts) {
        // Check that view has been laid out and inputs are valid
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0 || texts == null || texts.length == 0) {
            return;
        }

        float font = 0;
        for (String text : texts) {
            float calcFont = getFontAutoSize(text, false);
            if (calcFont > font) {
                font = calcFont;
            }
        }

        // Set minimum
        setAutoSizeMinTextSize((int) font);
    }

    public void setAutoSizeMaxTextSize(int maxTextSize) {
        if (mAutoSizeMaxTextSize != maxTextSize) {
            int minSize = getAutoSizeMinTextSize();
            int granularity = getAutoSizeStepGranularity();

            // can't set maximum to be smaller than minimum
            if (minSize >= maxTextSize) {
                // A max at or below the min is raised to one granularity step above the min.
                maxTextSize = minSize + granularity;
            }

            setAutoSizeTextTypeUniformWithConfiguration(minSize, maxTextSize, granularity, TypedValue.COMPLEX_UNIT_PX);
        }
    }

    /**
     * Uses the smallest unclamped fit among the texts as the maximum.
     */
    public void setAutoSizeMaxTextSize(String... texts) {
        // Check that view has been laid out and inputs are valid
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0 || texts == null || texts.length == 0) {
            return;
        }

        float font = Float.MAX_VALUE;
        for (String text : texts) {
            float calcFont = getFontAutoSize(text, false);
            if (calcFont < font) {
                font = calcFont;
            }
        }

        // Set maximum
        setAutoSizeMaxTextSize((int) font);
    }

    @Override
    public void setMaxLines(int maxlines) {
        // Tracked here because getMaxLines below API 16 reads this field.
        mMaxLines = maxlines;
        super.setMaxLines(maxlines);
    }

    @Override
    public int getMaxLines() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return super.getMaxLines();
        }

        // Below API 16, use the locally tracked value
        return mMaxLines;
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after)
    {
        super.onTextChanged(text, start, before, after);

        applyAutoSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-fits only when a dimension really changed.
        if (w != oldw || h != oldh) {
            applyAutoSize();
        }
    }

    @Override
    public void setAutoSizeTextTypeUniformWithConfiguration(int autoSizeMinTextSize,
                                                            int autoSizeMaxTextSize,
                                                            int autoSizeStepGranularity,
                                                            int unit) {
        // Let the platform handle it on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.setAutoSizeTextTypeUniformWithConfiguration(autoSizeMinTextSize, autoSizeMaxTextSize, autoSizeStepGranularity, unit);
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // Keep local copies, used below API 26
        mAutoSizeStepGranularity = (int) TypedValue.applyDimension(unit, autoSizeStepGranularity, displayMetrics);
        mAutoSizeMaxTextSize = (int) TypedValue.applyDimension(unit, autoSizeMaxTextSize, displayMetrics);
        mAutoSizeMinTextSize = (int) TypedValue.applyDimension(unit, autoSizeMinTextSize, displayMetrics);

        // Re-fits at once with the new bounds; on API 26 and above this returns early because
        // mNeedAutoSize is false.
        applyAutoSize();
    }

    @Override
    public int getAutoSizeStepGranularity() {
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
