/*
 * Shrinks or grows a TextView's font so its text fits the measured box. From Android O on, it
 * hands the work to the platform's uniform auto-size. On older releases it redoes that work
 * itself. When the text or the view size changes, applyAutoSize runs getFontAutoSize. That method
 * steps the size by the granularity and tests each candidate with checkBounds, which measures a
 * StaticLayout. The min, max and step limits come from the platform on O+ and from the px fields
 * below O. The String setters derive those limits from sample texts and only work after the view
 * has been measured.
 */
package com.evvebex.gauges.gr006.Utils;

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
     * True only below Android O, where the platform has no auto-size and the manual fitting must
     * run.
     */
    private boolean mNeedAutoSize;
    private int mMaxLines;
    /**
     * A scratch paint reused for every test layout, so measuring never changes the paint that
     * draws the view.
     */
    private TextPaint mTempPaint;
    private int mAutoSizeStepGranularity;
    private int mAutoSizeMinTextSize;
    private int mAutoSizeMaxTextSize;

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
        // Defaults in px: step 1, min 1 and an effectively unlimited max, until a configuration
        // call replaces them.
        mAutoSizeMaxTextSize = Integer.MAX_VALUE;
        mAutoSizeMinTextSize = 1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNeedAutoSize = false;
            setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        } else {
            mNeedAutoSize = true;
        }
    }

    private StaticLayout createTestLayout(String text, float textSize) {
        // Width inside the compound paddings; lines wrap at this width, so the layout's height
        // reflects the width too.
        int availableSpace = getMeasuredWidth() - (getCompoundPaddingLeft() + getCompoundPaddingRight());
        float spacingMultiplier = 1;
        float spacingAdd = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            spacingMultiplier = getLineSpacingMultiplier();
            spacingAdd = getLineSpacingExtra();
        }
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        // LEFT and any other alignment keep ALIGN_NORMAL; only RIGHT and CENTER are mapped.
        switch (getPaint().getTextAlign()) {
            case RIGHT:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case CENTER:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
        }
        mTempPaint.setTextSize(textSize);
        return new StaticLayout(text, mTempPaint, availableSpace, alignment, spacingMultiplier, spacingAdd, false);
    }

    // Returns -1 when the text overflows, 1 when there is room left and 0 when it fits exactly.
    private int checkBounds(String text, float textSize) {
        StaticLayout layout = createTestLayout(text, textSize);
        // Height inside the compound paddings; a -1 from getMaxLines skips the line-count limit.
        int availableSpace = getMeasuredHeight() - (getCompoundPaddingTop() + getCompoundPaddingBottom());
        if ((getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) || (layout.getHeight() > availableSpace)) {
            return -1;
        }
        if (layout.getHeight() < availableSpace) {
            return 1;
        }
        return 0;
    }

    private float getFontAutoSize(String text, boolean maxMode) {
        float curTextSize = super.getTextSize();

        float mLastMinTextSize = getAutoSizeMinTextSize();
        float mLastMaxTextSize = getAutoSizeMaxTextSize();
        float mLastStepSize = getAutoSizeStepGranularity();

        // Copy the view's paint first, so test layouts use the real typeface and style and only
        // the size differs.
        mTempPaint.set(getPaint());
        int sizeToFit = checkBounds(text, curTextSize);

        // In max mode the start is clamped into the limits, but only toward the direction the fit
        // test wants to move.
        if (maxMode && (sizeToFit == 1) && (curTextSize < mLastMinTextSize)) {
            curTextSize = mLastMinTextSize;
        }

        if (maxMode && (sizeToFit == -1) && (curTextSize > mLastMaxTextSize)) {
            curTextSize = mLastMaxTextSize;
        }

        // Step the size up or down until the fit state changes or the limits are crossed
        while (sizeToFit != 0) {
            // With step 2, text at 20 that has room tries 22; if 22 overflows, the while loop ends
            // and 20 is kept. When shrinking from 20, 18 is always taken, even if it leaves room,
            // because sizeToFit is -1.
            float nextTextSize = curTextSize + (sizeToFit * mLastStepSize);

            int sizeStatus = checkBounds(text, nextTextSize);

            if ((sizeStatus == 0 || sizeStatus == sizeToFit || sizeToFit == -1)) {
                curTextSize = nextTextSize;
            }

            // The loop ends as soon as the fit state flips. In max mode it also ends once the
            // candidate crosses a limit.
            if (sizeStatus != sizeToFit) {
                sizeToFit = 0;
            }

            if (maxMode && (sizeToFit == 1) && (nextTextSize > mLastMaxTextSize)) {
                sizeToFit = 0;
            }

            if (maxMode && (sizeToFit == -1) && (nextTextSize < mLastMinTextSize)) {
                sizeToFit = 0;
            }
        }

        // Final clamp, since a shrink step may land below the min or a grow step above the max.
        if (maxMode && (curTextSize < mLastMinTextSize)) {
            curTextSize = mLastMinTextSize;
        }

        if (maxMode && (curTextSize > mLastMaxTextSize)) {
            curTextSize = mLastMaxTextSize;
        }

        return curTextSize;
    }

    private void applyAutoSize() {
        if (!mNeedAutoSize) {
            return;
        }
        // Before layout, the measured sizes are zero and the test layouts would be meaningless.
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }
        float fontSize = getFontAutoSize(getText().toString(), true);
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    public void setAutoSizeMinTextSize(int size) {
        if (mAutoSizeMinTextSize == size) {
            return;
        }
        // Sizes of zero or less are ignored. If the new min reaches the max, the max is pushed one
        // step above it: min 40, max 30 and step 2 give max 42.
        if (size > 0) {
            int max = getAutoSizeMaxTextSize();
            int step = getAutoSizeStepGranularity();
            if (size >= max) {
                max = size + step;
            }
            setAutoSizeTextTypeUniformWithConfiguration(size, max, step, TypedValue.COMPLEX_UNIT_PX);
        }
    }

    public void setAutoSizeMinTextSize(String... texts) {
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }
        if (texts == null || texts.length == 0) {
            return;
        }
        // Takes the largest fitted size among the samples, truncated to an int px value, as the
        // new min.
        float fontMaxSize = 0;
        for (String word : texts) {
            float wordSize = getFontAutoSize(word, false);
            fontMaxSize = (fontMaxSize > wordSize)? fontMaxSize: wordSize;
        }
        setAutoSizeMinTextSize((int)fontMaxSize);
    }

    public void setAutoSizeMaxTextSize(int size) {
        if (mAutoSizeMaxTextSize == size) {
            return;
        }
        int min = getAutoSizeMinTextSize();
        int step = getAutoSizeStepGranularity();
        int max = size;
        // A max at or below the min becomes min plus one step, so the range stays non-empty.
        if (min >= size) {
            max = min + step;
        }
        setAutoSizeTextTypeUniformWithConfiguration(min, max, step, TypedValue.COMPLEX_UNIT_PX);
    }

    public void setAutoSizeMaxTextSize(String... texts) {
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }
        if (texts == null || texts.length == 0) {
            return;
        }
        // Takes the smallest fitted size among the samples as the max, so no sample was fitted
        // below that cap.
        float fontMaxSize = Float.MAX_VALUE;
        for (String word : texts) {
            float wordSize = getFontAutoSize(word, false);
            fontMaxSize = (fontMaxSize < wordSize)? fontMaxSize: wordSize;
        }
        setAutoSizeMaxTextSize((int)fontMaxSize);
    }

    @Override
    public void setMaxLines(int maxLines) {
        // Kept for releases before Jelly Bean, where getMaxLines reads this field instead of the
        // platform.
        mMaxLines = maxLines;
        super.setMaxLines(maxLines);
    }

    @Override
    public int getMaxLines() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return super.getMaxLines();
        }
        return mMaxLines;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        applyAutoSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refit only when a dimension really changed, since every refit builds several test
        // layouts.
        if (w != oldw || h != oldh) {
            applyAutoSize();
        }
    }

    @Override
    public void setAutoSizeTextTypeUniformWithConfiguration(int autoSizeMinTextSize, int autoSizeMaxTextSize, int autoSizeStepGranularity, int unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.setAutoSizeTextTypeUniformWithConfiguration(autoSizeMinTextSize, autoSizeMaxTextSize, autoSizeStepGranularity, unit);
        }
        // Values are converted to px and stored on every release, so the min/max setters compare
        // against px fields. applyAutoSize returns at once on O+.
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
