/*
 * Fits the text to the view's inner box by resizing it. On Android O and later the platform's
 * uniform auto-size does the work. On older releases, text changes, size changes and new limits
 * call applyAutoSize, which asks getFontAutoSize for a pixel size and applies it. getFontAutoSize
 * steps the size up or down, testing each candidate with checkBounds on a scratch layout. The
 * limit getters read the platform on newer releases and the fields otherwise, and the String
 * overloads derive limits from sample texts on a measured view.
 */
package com.evvebex.gauges.gr015.Utils;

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
     * True only below O; applyAutoSize returns at once when it is false, so the manual search
     * never competes with the platform's auto-size.
     */
    private boolean mNeedAutoSize;
    /**
     * Copy of the last setMaxLines value, read by getMaxLines only below Jelly Bean; -1 means no
     * line limit to checkBounds.
     */
    private int mMaxLines;

    /**
     * Scratch paint for test layouts, so that probing sizes never changes the size of the paint
     * the view draws with.
     */
    private TextPaint mTempPaint;
    /**
     * Limits are kept in pixels after conversion in setAutoSizeTextTypeUniformWithConfiguration;
     * until then the step is 1, the min 1 and the max Integer.MAX_VALUE.
     */
    private int mAutoSizeStepGranularity;
    private int mAutoSizeMaxTextSize;
    private int mAutoSizeMinTextSize;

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
        mMaxLines = -1;
        mTempPaint = new TextPaint();
        mAutoSizeStepGranularity = 1;
        mAutoSizeMaxTextSize = Integer.MAX_VALUE;
        mAutoSizeMinTextSize = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNeedAutoSize = false;
            setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        } else {
            mNeedAutoSize = true;
        }
    }

    private StaticLayout createTestLayout(String text, float size) {
        // Compound padding includes any drawables, so this is the width the text itself can use.
        int available = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        float spacingmult = 1.0f;
        float spacingadd = 0.0f;
        // The line spacing getters exist from API 16; below that the layout uses plain spacing of
        // 1.0 and 0.
        if (Build.VERSION.SDK_INT >= 16) {
            spacingmult = getLineSpacingMultiplier();
            spacingadd = getLineSpacingExtra();
        }
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        // LEFT and any other alignment keep ALIGN_NORMAL.
        switch (getPaint().getTextAlign()) {
            case CENTER:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case RIGHT:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
        }

        // Only the size is set here; every other attribute comes from the copy getFontAutoSize
        // makes before its first probe.
        mTempPaint.setTextSize(size);
        return new StaticLayout(text, mTempPaint, available, alignment, spacingmult, spacingadd, false);
    }

    /**
     * Compares the specified <code>text</code> at the given size with the
     * inner bounds of this <code>TextView</code>: returns -1 if it is too big,
     * 1 if there is still room left and 0 if it fits exactly.
     */
    private int checkBounds(String text, float size) {
        StaticLayout layout = createTestLayout(text, size);
        int availableHeight = getMeasuredHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();

        // -1 when the text needs more lines than allowed or is taller than the inner height.
        if ((getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) || layout.getHeight() > availableHeight) {
            return -1;
        }

        // 0 only when the layout height equals the inner height to the pixel, so most searches end
        // on a size that still reports 1.
        if (layout.getHeight() < availableHeight) {
            return 1;
        }

        return 0;
    }

    /**
     * Steps the text size up or down by the granularity until the text no
     * longer changes its fit, optionally clamped to the min/max sizes.
     */
    private float getFontAutoSize(String text, boolean doLimitSize) {
        float currentFontSize = super.getTextSize();
        int minTextSize = getAutoSizeMinTextSize();
        int maxTextSize = getAutoSizeMaxTextSize();
        int autoSizeStepGranularity = getAutoSizeStepGranularity();

        mTempPaint.set(this.getPaint());

        // +1 means grow, -1 means shrink and 0 means the start size already fits exactly.
        int startDirection = checkBounds(text, currentFontSize);
        // The jumps to min or max are not rechecked, so the loop still steps in the original
        // direction from the clamped size.
        if (doLimitSize && startDirection == 1 && currentFontSize < minTextSize) {
            currentFontSize = minTextSize;
        }

        if (doLimitSize && startDirection == -1 && currentFontSize > maxTextSize) {
            currentFontSize = maxTextSize;
        }

        while (startDirection != 0) {
            // Example with step 2 from 20 px and room left: 22 gives 1 and is kept; 24 gives -1
            // and is rejected, so the result is 22. Shrinking from too big: 18 gives -1 and is
            // kept; 16 gives 1, is kept, and the search ends at 16.
            float newSize = currentFontSize + startDirection * autoSizeStepGranularity;
            int direction = checkBounds(text, newSize);
            // A probe is kept when it fits, or when it still overflows while shrinking.
            if (direction >= 0 || direction == startDirection) {
                currentFontSize = newSize;
            }
            if (direction != startDirection) {
                startDirection = 0;
            } else {
                // With limits on, growing stops once a probe passes max and shrinking once it
                // passes min; the clamps below pull the size back into range.
                if (doLimitSize && startDirection == 1 && newSize > maxTextSize) {
                    startDirection = 0;
                }

                if (doLimitSize && startDirection == -1 && newSize < minTextSize) {
                    startDirection = 0;
                }
            }
        }

        if (doLimitSize && currentFontSize < minTextSize)
            currentFontSize = minTextSize;
        if (doLimitSize && currentFontSize > maxTextSize) {
            currentFontSize = maxTextSize;
        }

        return currentFontSize;
    }

    private void applyAutoSize() {
        if (!mNeedAutoSize)
            return;
        // An unmeasured view is skipped; onSizeChanged runs the search once real sizes exist.
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0)
            return;

        float currentFontSize = getFontAutoSize(getText().toString(), true);
        // getFontAutoSize works in pixels, so the unit must be PX.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentFontSize);
    }

    public void setAutoSizeMinTextSize(int minSize) {
        // Equal and non-positive values are ignored. If the new min reaches the max, the max
        // becomes min plus the step, e.g. min 40, max 30 and step 2 give max 42.
        if (mAutoSizeMinTextSize != minSize && minSize > 0) {
            int autoSizeMaxTextSize = getAutoSizeMaxTextSize();
            int autoSizeStepGranularity = getAutoSizeStepGranularity();

            int maxSizeToSet = autoSizeMaxTextSize;
            if (minSize >= autoSizeMaxTextSize) {
                maxSizeToSet = minSize + autoSizeStepGranularity;
            }

            setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSizeToSet, autoSizeStepGranularity, TypedValue.COMPLEX_UNIT_PX);
        }
    }

    /**
     * Only has an effect once the view has been measured.
     */
    public void setAutoSizeMinTextSize(String... texts) {
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0)
            return;

        if (texts == null || texts.length == 0)
            return;

        // The min becomes the largest size at which any sample fits; the int cast drops the
        // fraction.
        float autoSize = 0;
        for (String text : texts) {
            float size = getFontAutoSize(text, false);
            if (size > autoSize) {
                autoSize = size;
            }
        }

        setAutoSizeMinTextSize((int) autoSize);
    }

    public void setAutoSizeMaxTextSize(int maxSize) {
        if (mAutoSizeMaxTextSize != maxSize) {
            int autoSizeMinTextSize = getAutoSizeMinTextSize();
            int autoSizeStepGranularity = getAutoSizeStepGranularity();

            int maxSizeToSet = maxSize;
            // If the current min reaches the new max, the max becomes min plus the step.
            if (autoSizeMinTextSize >= maxSize) {
                maxSizeToSet = autoSizeMinTextSize + autoSizeStepGranularity;
            }

            setAutoSizeTextTypeUniformWithConfiguration(autoSizeMinTextSize, maxSizeToSet, autoSizeStepGranularity, TypedValue.COMPLEX_UNIT_PX);
        }
    }

    /**
     * Only has an effect once the view has been measured.
     */
    public void setAutoSizeMaxTextSize(String... texts) {
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0)
            return;

        if (texts == null || texts.length == 0)
            return;

        // The max becomes the smallest size at which every sample fits.
        float autoSize = Float.MAX_VALUE;
        for (String text : texts) {
            float size = getFontAutoSize(text, false);
            if (size < autoSize) {
                autoSize = size;
            }
        }

        setAutoSizeMaxTextSize((int) autoSize);
    }

    @Override
    public void setMaxLines(int num) {
        // Kept for getMaxLines on releases before Jelly Bean.
        mMaxLines = num;
        super.setMaxLines(num);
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
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Below O, every text change reruns the size search.
        applyAutoSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only a real change of width or height triggers a new search.
        if (w != oldw || h != oldh)
            applyAutoSize();
    }

    @Override
    public void setAutoSizeTextTypeUniformWithConfiguration(int autoSizeMinTextSize, int autoSizeMaxTextSize,
                                                            int autoSizeStepGranularity, int unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.setAutoSizeTextTypeUniformWithConfiguration(autoSizeMinTextSize, autoSizeMaxTextSize,
                    autoSizeStepGranularity, unit);
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The fields are updated on every release but read only below O; the int casts drop
        // fractions, e.g. 12 sp at a scaled density of 2 gives 24 px.
        mAutoSizeStepGranularity = (int) TypedValue.applyDimension(unit, autoSizeStepGranularity, metrics);
        mAutoSizeMaxTextSize = (int) TypedValue.applyDimension(unit, autoSizeMaxTextSize, metrics);
        mAutoSizeMinTextSize = (int) TypedValue.applyDimension(unit, autoSizeMinTextSize, metrics);

        // Reruns the search with the new limits.
        applyAutoSize();
    }

    @Override
    public int getAutoSizeStepGranularity() {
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
