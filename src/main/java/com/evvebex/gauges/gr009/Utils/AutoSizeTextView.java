/*
 * A TextView that fits its text to its measured box by changing the text size in pixels. On
 * Android O and later it switches on the platform's uniform auto-size and leaves its own search
 * off. On older versions applyAutoSize runs after each text change and size change. It steps the
 * size until a StaticLayout of the text fits the padded height and the max-line limit. The min,
 * max and step are kept in fields on older versions and read from the platform on newer ones. The
 * string-varargs setters turn sample strings into a size bound, and do nothing until the view has
 * a nonzero measured size.
 */
package com.evvebex.gauges.gr009.Utils;

import android.content.Context;
import android.graphics.Paint;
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
     * Stays false while the TextView constructor runs, so any onTextChanged call made before
     * initialize returns early from applyAutoSize.
     */
    private boolean mNeedAutoSize;
    private int mAutoSizeMinTextSize;
    private int mAutoSizeMaxTextSize;
    private int mAutoSizeStepGranularity;
    /**
     * Scratch paint for trial layouts, so trying sizes never changes the view's own paint.
     */
    private TextPaint mTempPaint;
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

    /**
     * Defaults allow any size from 1 to Integer.MAX_VALUE pixels in steps of 1.
     */
    private void initialize() {
        mMaxLines = -1;
        mTempPaint = new TextPaint();
        mAutoSizeStepGranularity = 1;
        mAutoSizeMaxTextSize = Integer.MAX_VALUE;
        mAutoSizeMinTextSize = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNeedAutoSize = false;
            setAutoSizeTextTypeWithDefaults(AUTO_SIZE_TEXT_TYPE_UNIFORM);
        } else {
            mNeedAutoSize = true;
        }
    }

    /**
     * Builds a layout of the text at a trial size in the width left after the compound paddings.
     * mTempPaint must already hold a copy of the view's paint, which getFontAutoSize makes before
     * its first check.
     */
    private StaticLayout createTestLayout(String text, float targetSize) {
        int horizontalPadding = getCompoundPaddingLeft() + getCompoundPaddingRight();
        int availableWidth = getMeasuredWidth() - horizontalPadding;
        float lineSpacingMultiplier;
        float lineSpacingExtra;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            lineSpacingMultiplier = this.getLineSpacingMultiplier();
            lineSpacingExtra = this.getLineSpacingExtra();
        } else {
            lineSpacingMultiplier = 1.0f;
            lineSpacingExtra = 0.0f;
        }
        // Maps the paint's text alignment onto a layout alignment, with ALIGN_NORMAL as the
        // fallback.
        Layout.Alignment layoutAlignment = Layout.Alignment.ALIGN_NORMAL;
        Paint.Align align = getPaint().getTextAlign();
        switch (align) {
            case LEFT:
                layoutAlignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case CENTER:
                layoutAlignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case RIGHT:
                layoutAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
        }
        mTempPaint.setTextSize(targetSize);
        return new StaticLayout(text, mTempPaint, availableWidth, layoutAlignment, lineSpacingMultiplier, lineSpacingExtra, false);
    }

    // Returns -1 when the text overflows, 1 when there is spare room and 0 when it fits exactly.
    private int checkBounds(String text, float textSize) {
        StaticLayout layout = createTestLayout(text, textSize);
        int verticalPadding = getCompoundPaddingTop() + getCompoundPaddingBottom();
        int availableHeight = getMeasuredHeight() - verticalPadding;
        // A getMaxLines value of -1 means no line limit, so only the height is checked then.
        if ((this.getMaxLines() != -1 && layout.getLineCount() > this.getMaxLines()) || layout.getHeight() > availableHeight) {
            return -1;
        } else if (layout.getHeight() < availableHeight) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Searches from the current text size in steps of the granularity and returns the best size in
     * pixels. Only when setTextSize is true is the result held inside the min and max bounds. The
     * string-varargs setters pass false, so their samples are measured without those bounds.
     */
    private float getFontAutoSize(String text, boolean setTextSize) {
        float targetSize = super.getTextSize();
        int minSize = getAutoSizeMinTextSize(), maxSize = getAutoSizeMaxTextSize();
        int stepSize = getAutoSizeStepGranularity();
        mTempPaint.set(getPaint());
        int direction = checkBounds(text, targetSize);
        // Jumps straight to the bound instead of stepping there one unit at a time. The direction
        // is not measured again, so the loop goes on from the bound.
        if (setTextSize && direction == 1 && targetSize < minSize) {
            targetSize = minSize;
        }
        if (setTextSize && direction == -1 && targetSize > maxSize) {
            targetSize = maxSize;
        }
        // Step the size in the reported direction until the result changes or a limit is passed
        while (direction != 0) {
            float nextSize = stepSize * direction + targetSize;
            int checkResult = checkBounds(text, nextSize);
            if (checkResult == 0 || checkResult == direction || direction == -1) {
                targetSize = nextSize;
            }
            if (checkResult != direction
                    || (setTextSize && direction == 1 && nextSize > maxSize)
                    || (setTextSize && direction == -1 && nextSize < minSize)) {
                direction = 0;
            }
        }
        // Clamps again, because the last accepted step may have crossed a bound.
        targetSize = setTextSize && (targetSize < minSize) ? minSize : targetSize;
        targetSize = setTextSize && (targetSize > maxSize) ? maxSize : targetSize;
        return targetSize;
    }

    /**
     * Skipped on Android O and later, and before the first layout, when both measured sizes are
     * zero.
     */
    private void applyAutoSize() {
        if (!mNeedAutoSize) {
            return;
        }
        int panelWidth = this.getMeasuredWidth();
        int panelHeight = this.getMeasuredHeight();
        if (panelWidth == 0 || panelHeight == 0) {
            return;
        }
        String text = getText().toString();
        float finalSize = getFontAutoSize(text, true);
        // Sets the size in pixels, because every size in the search is measured in pixels.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, finalSize);
    }

    /**
     * Ignores sizes of zero or less and the same value again. If the new min reaches the max, the
     * max becomes min plus the step. For example, a min of 40 with a max of 30 and a step of 1
     * gives a max of 41.
     */
    public void setAutoSizeMinTextSize(int autoSizeMinTextSize) {
        if (mAutoSizeMinTextSize == autoSizeMinTextSize) {
            return;
        }
        if (autoSizeMinTextSize <= 0) {
            return;
        }
        int max = getAutoSizeMaxTextSize();
        int gap = getAutoSizeStepGranularity();
        if (autoSizeMinTextSize >= max) {
            max = autoSizeMinTextSize + gap;
        }
        this.setAutoSizeTextTypeUniformWithConfiguration(autoSizeMinTextSize, max, gap, TypedValue.COMPLEX_UNIT_PX);
    }

    /**
     * Sets the min to the largest best-fit size among the samples, cut down to an integer.
     * Best-fit sizes of 18.0 and 22.0 give a min of 22.
     */
    public void setAutoSizeMinTextSize(String... otherNumbers) {
        int panelWidth = this.getMeasuredWidth();
        int panelHeight = this.getMeasuredHeight();
        if (panelWidth == 0 || panelHeight == 0) {
            return;
        }
        if (otherNumbers == null || otherNumbers.length == 0) {
            return;
        }
        float finalSize = 0;
        for (String number : otherNumbers) {
            float size = getFontAutoSize(number, false);
            if (size > finalSize) {
                finalSize = size;
            }
        }
        this.setAutoSizeMinTextSize((int) finalSize);
    }

    /**
     * Keeps the range non-empty in the same way as the min setter, by raising the max to min plus
     * the step.
     */
    public void setAutoSizeMaxTextSize(int autoSizeMaxTextSize) {
        if (mAutoSizeMaxTextSize == autoSizeMaxTextSize) {
            return;
        }
        int min = getAutoSizeMinTextSize();
        int gap = getAutoSizeStepGranularity();
        int max = autoSizeMaxTextSize;
        if (min >= max) {
            max = min + gap;
        }
        this.setAutoSizeTextTypeUniformWithConfiguration(min, max, gap, TypedValue.COMPLEX_UNIT_PX);
    }

    /**
     * Sets the max to the smallest best-fit size among the samples. Float.MAX_VALUE is the start
     * value, so any sample lowers it.
     */
    public void setAutoSizeMaxTextSize(String... otherNumbers) {
        int panelWidth = this.getMeasuredWidth();
        int panelHeight = this.getMeasuredHeight();
        if (panelWidth == 0 || panelHeight == 0) {
            return;
        }
        if (otherNumbers == null || otherNumbers.length == 0) {
            return;
        }
        float finalSize = Float.MAX_VALUE;
        for (String number : otherNumbers) {
            float size = getFontAutoSize(number, false);
            if (size < finalSize) {
                finalSize = size;
            }
        }
        this.setAutoSizeMaxTextSize((int) finalSize);
    }

    @Override
    public void setMaxLines(int maxLines) {
        mMaxLines = maxLines;
        super.setMaxLines(maxLines);
    }

    /**
     * TextView before Jelly Bean has no getMaxLines, so the value stored by setMaxLines is
     * returned there.
     */
    @Override
    public int getMaxLines() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return super.getMaxLines();
        }
        return mMaxLines;
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        applyAutoSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sizes again only when a dimension has really changed.
        if ((w != oldw) || (h != oldh)) {
            applyAutoSize();
        }
    }

    @Override
    public void setAutoSizeTextTypeUniformWithConfiguration(int autoSizeMinTextSize, int autoSizeMaxTextSize, int autoSizeStepGranularity, int unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.setAutoSizeTextTypeUniformWithConfiguration(autoSizeMinTextSize, autoSizeMaxTextSize, autoSizeStepGranularity, unit);
        }
        // Stores the sizes in pixels. COMPLEX_UNIT_PX leaves the values as given, and other units
        // are scaled by the display metrics and then cut down to integers. The fields are written
        // on every version, but on O and later the getters read the platform values instead.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        mAutoSizeStepGranularity = (int) TypedValue.applyDimension(unit, autoSizeStepGranularity, displayMetrics);
        mAutoSizeMaxTextSize = (int) TypedValue.applyDimension(unit, autoSizeMaxTextSize, displayMetrics);
        mAutoSizeMinTextSize = (int) TypedValue.applyDimension(unit, autoSizeMinTextSize, displayMetrics);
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
