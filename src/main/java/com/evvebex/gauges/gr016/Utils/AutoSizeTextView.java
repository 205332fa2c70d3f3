/*
 * Provides a TextView whose text size is fitted to its measured box. On API 26 and up it turns on
 * the platform's uniform auto-sizing and leaves the work there. Below that, applyAutoSize runs on
 * each text or size change and sets a pixel size found by getFontAutoSize. That method steps the
 * size by the granularity and tests each candidate with a StaticLayout through checkBounds. The
 * String overloads of the min and max setters derive those limits from sample texts once the view
 * has a measured size.
 */
package com.evvebex.gauges.gr016.Utils;

import android.annotation.TargetApi;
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
     * True only below API 26, where this class sizes the text itself; it gates every pass of
     * applyAutoSize.
     */
    private boolean mNeedAutoSize;
    /**
     * Scratch paint for test layouts: getFontAutoSize copies the view's paint into it, and
     * createTestLayout then changes only its size.
     */
    private TextPaint mTempPaint;
    /**
     * The three limits are kept in pixels, but the getters return them only below API 26.
     */
    private int mAutoSizeStepGranularity;
    private int mAutoSizeMinTextSize;
    private int mAutoSizeMaxTextSize;
    /**
     * Holds the last setMaxLines value, -1 until set, for getMaxLines where the platform has no
     * getter.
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

        // Defaults are a 1 px step and a 1 px minimum, with no practical maximum until one is set.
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

    private StaticLayout createTestLayout(String text, float newTextSize) {

        final int padding = this.getCompoundPaddingLeft() + this.getCompoundPaddingRight();
        // Wrapping width leaves out left and right compound padding, so drawables and padding
        // never count as text space.
        final int availableSpace = this.getMeasuredWidth() - padding;

        float spacingMultiplier = 1;
        float spacingAddition = 0;

        // The line spacing getters exist only from API 16; earlier layouts use a multiplier of 1
        // and no extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            spacingMultiplier = this.getLineSpacingMultiplier();
            spacingAddition = this.getLineSpacingExtra();
        }

        Layout.Alignment alignment;

        // The paint's alignment becomes a layout alignment; RIGHT maps to ALIGN_OPPOSITE, and
        // anything else to ALIGN_NORMAL.
        switch (this.getPaint().getTextAlign()) {
            case CENTER:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case RIGHT:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            default:
            case LEFT:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
        }

        // Only the size is set here; the other paint settings were copied before the first test.
        mTempPaint.setTextSize(newTextSize);

        StaticLayout layout = new StaticLayout(
                text,
                mTempPaint,
                availableSpace,
                alignment,
                spacingMultiplier,
                spacingAddition,
                false
        );

        return layout;
    }

    // Returns -1 if the text overflows, 1 if there is spare height, 0 if it fits exactly.
    private int checkBounds(String text, float newTextSize) {

        StaticLayout layout = createTestLayout(text, newTextSize);

        final int padding = this.getCompoundPaddingTop() + this.getCompoundPaddingBottom();
        // A layout taller than the measured height less top and bottom padding overflows; more
        // lines than getMaxLines also overflows, even when the height fits.
        final int availableSpace = this.getMeasuredHeight() - padding;

        return (
                (this.getMaxLines() != -1 && layout.getLineCount() > this.getMaxLines()) || layout.getHeight() > availableSpace
                        ? -1
                        : (
                        layout.getHeight() < availableSpace
                                ? 1
                                : 0
                )
        );
    }

    private float getFontAutoSize(String text, boolean useSizeBounds) {

        // Starting from the current size lets each pass move on from the last result.
        float startTextSize = super.getTextSize();
        int minTextSize = this.getAutoSizeMinTextSize();
        int maxTextSize = this.getAutoSizeMaxTextSize();
        int sizeToIncreaseDecrease = this.getAutoSizeStepGranularity();

        // Must come before the first checkBounds, since test layouts use mTempPaint.
        mTempPaint.set(this.getPaint());

        int type = checkBounds(text, startTextSize);

        // The start is clamped only when it already lies outside the bounds in the direction the
        // loop will move.
        if (useSizeBounds && type == 1 && startTextSize < minTextSize) {
            startTextSize = minTextSize;
        }

        if (useSizeBounds && type == -1 && startTextSize > maxTextSize) {
            startTextSize = maxTextSize;
        }

        // Step the size in the current direction until the result changes or a bound is passed
        while (type != 0) {

            // With step 1 and text overflowing at 20, the candidates are 19, then 18, and so on.
            float newTextSize = startTextSize + (type * sizeToIncreaseDecrease);

            int newType = checkBounds(text, newTextSize);

            // While growing, a candidate is kept only if it still has room or fits exactly, so an
            // overflowing size is dropped. While shrinking, every candidate is kept, including the
            // first one that fits.
            if (newType == 0 || newType == type || type == -1) {
                startTextSize = newTextSize;
            }

            // The loop ends when the direction flips. Growing from 10, where 11 has room and 12
            // overflows, it stops at 11. Shrinking from 20, where 19 overflows and 18 has room, it
            // stops at 18. A bounded run also ends once a candidate passes a limit.
            if (newType != type || (
                    (useSizeBounds && type == 1 && newTextSize > maxTextSize)
                            || (useSizeBounds && type == -1 && newTextSize < minTextSize)
            )) {
                type = 0;
            }
        }

        // A bounded run can end one step past a limit, so the result is clamped again.
        if (useSizeBounds && startTextSize < minTextSize) {
            startTextSize = minTextSize;
        }

        if (useSizeBounds && startTextSize > maxTextSize) {
            startTextSize = maxTextSize;
        }

        return startTextSize;
    }

    private boolean isWrapContent() {
        // Null layout params count as not wrapping.
        return getLayoutParams() != null && getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private void applyAutoSize() {
        // Skipped with no measured size, because test layouts would then get zero or negative
        // space.
        if (mNeedAutoSize && !isWrapContent() && getMeasuredWidth() != 0 && getMeasuredHeight() != 0) {
            super.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    getFontAutoSize(getText().toString(), true)
            );
        }
    }

    public void setAutoSizeMinTextSize(int minTextSize) {

        // Unchanged or non-positive minimums are ignored.
        if (mAutoSizeMinTextSize == minTextSize || minTextSize <= 0) {
            return;
        }

        int maxTextSize = this.getAutoSizeMaxTextSize();
        int sizeToIncreaseDecrease = this.getAutoSizeStepGranularity();

        // The max is kept above the min. For example, min 40, max 30 and step 2 give max 42.
        if (minTextSize >= maxTextSize) {
            maxTextSize = minTextSize + sizeToIncreaseDecrease;
        }

        this.setAutoSizeTextTypeUniformWithConfiguration(
                minTextSize,
                maxTextSize,
                sizeToIncreaseDecrease,
                TypedValue.COMPLEX_UNIT_PX
        );
    }

    public void setAutoSizeMinTextSize(String... texts) {
        if (getMeasuredWidth() != 0 && getMeasuredHeight() != 0 && (texts != null && texts.length != 0)) {
            // Each text is fitted without bounds, and the largest fit becomes the minimum. The int
            // cast truncates it, so 23.7 becomes 23.
            float bestSize = 0;

            for (String word : texts) {

                float newSize = getFontAutoSize(word, false);

                if (newSize > bestSize) {
                    bestSize = newSize;
                }
            }

            setAutoSizeMinTextSize((int) bestSize);
        }
    }

    public void setAutoSizeMaxTextSize(int maxTextSize) {

        if (mAutoSizeMaxTextSize == maxTextSize) {
            return;
        }

        int minTextSize = this.getAutoSizeMinTextSize();
        int sizeToIncreaseDecrease = this.getAutoSizeStepGranularity();

        // A requested max at or below the min is replaced. For example, min 20, step 1 and max 15
        // give 21.
        if (minTextSize >= maxTextSize) {
            maxTextSize = minTextSize + sizeToIncreaseDecrease;
        }

        this.setAutoSizeTextTypeUniformWithConfiguration(
                minTextSize,
                maxTextSize,
                sizeToIncreaseDecrease,
                TypedValue.COMPLEX_UNIT_PX
        );
    }

    public void setAutoSizeMaxTextSize(String... texts) {

        if (getMeasuredWidth() != 0 && getMeasuredHeight() != 0 && (texts != null && texts.length != 0)) {

            // The smallest fit becomes the maximum, so every sample fits at that size. Starting at
            // Float.MAX_VALUE means the first text always replaces it.
            float bestSize = Float.MAX_VALUE;

            for (String word : texts) {

                float newSize = getFontAutoSize(word, false);

                if (newSize < bestSize) {
                    bestSize = newSize;
                }
            }

            setAutoSizeMaxTextSize((int) bestSize);
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        // The value is stored first, so the pre-API 16 getter reports what was just set.
        mMaxLines = maxLines;
        super.setMaxLines(maxLines);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int getMaxLines() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return super.getMaxLines();
        } else {
            return mMaxLines;
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Any call that comes before initialize() runs finds mNeedAutoSize still false, so nothing
        // is resized.
        applyAutoSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits only on a real size change.
        if (w != oldw || h != oldh) {
            applyAutoSize();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.O)
    public void setAutoSizeTextTypeUniformWithConfiguration(int autoSizeMinTextSize, int autoSizeMaxTextSize, int autoSizeStepGranularity, int unit) {

        // On API 26 and up the platform keeps these limits too, but the local fields are updated
        // on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.setAutoSizeTextTypeUniformWithConfiguration(
                    autoSizeMinTextSize,
                    autoSizeMaxTextSize,
                    autoSizeStepGranularity,
                    unit
            );
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // Converted to whole pixels by truncation. For example, 12 dp at density 1.5 becomes 18
        // px.
        mAutoSizeStepGranularity = (int) TypedValue.applyDimension(
                unit,
                autoSizeStepGranularity,
                displayMetrics
        );

        mAutoSizeMaxTextSize = (int) TypedValue.applyDimension(
                unit,
                autoSizeMaxTextSize,
                displayMetrics
        );

        mAutoSizeMinTextSize = (int) TypedValue.applyDimension(
                unit,
                autoSizeMinTextSize,
                displayMetrics
        );

        // Refits right away with the new limits; this does nothing from API 26 on.
        applyAutoSize();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.O)
    public int getAutoSizeStepGranularity() {
        // The platform value is used where it exists; otherwise the pixel field set by the
        // configuration method is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return super.getAutoSizeStepGranularity();
        } else {
            return mAutoSizeStepGranularity;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.O)
    public int getAutoSizeMinTextSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return super.getAutoSizeMinTextSize();
        } else {
            return mAutoSizeMinTextSize;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.O)
    public int getAutoSizeMaxTextSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return super.getAutoSizeMaxTextSize();
        } else {
            return mAutoSizeMaxTextSize;
        }
    }

}
