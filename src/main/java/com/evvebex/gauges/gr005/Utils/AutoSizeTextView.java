/*
 * Makes a TextView resize its text to fit the view's padded content area. On API 26 and up it
 * switches on the platform's uniform auto-size and skips its own search. Below that, each text or
 * size change runs a search that builds trial StaticLayouts and steps the size by the granularity
 * until the text just fits, within the min/max bounds. Bounds are kept in pixels in fields for
 * older platforms, and the getters return the platform's values on newer ones. The string-based
 * setters derive a bound from sample strings and need the view to be measured first.
 */
package com.evvebex.gauges.gr005.Utils;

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
     * Scratch paint that takes a copy of the view's paint before each search, so trial sizes never
     * touch the paint used for drawing.
     */
    private TextPaint mTempPaint;

    // Always store size values in pixels.
    private int mAutoSizeStepGranularity;
    private int mAutoSizeMinTextSize;
    private int mAutoSizeMaxTextSize;
    /**
     * Own copy of the max-line limit, read by getMaxLines below API 16; -1 means no limit, which
     * checkBounds also expects.
     */
    private int mMaxLines;
    /**
     * True only below API 26; when false, applyAutoSize returns at once.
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
        // Starting bounds: no upper limit, 1 px minimum, 1 px steps.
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
     * Lines wrap at the content width, so only height and line count can overflow. The paint's
     * alignment is mapped onto a layout alignment, and the view's line spacing is used from API 16
     * on.
     */
    private StaticLayout createTestLayout(String text, float textSize) {
        // Available space.
        int availableSpaceWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        float lineSpacingMultiplier = 1.0f;
        float lineSpacingExtra = 0.0f;

        if (Build.VERSION.SDK_INT >= 16) {
            lineSpacingMultiplier = getLineSpacingMultiplier();
            lineSpacingExtra = getLineSpacingExtra();
        }

        Layout.Alignment layoutAlignment;

        switch (getPaint().getTextAlign()) {
            case CENTER:
                layoutAlignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case RIGHT:
                layoutAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            default:
                layoutAlignment = Layout.Alignment.ALIGN_NORMAL;
                break;
        }

        mTempPaint.setTextSize(textSize);
        StaticLayout layout = new StaticLayout(text, mTempPaint, availableSpaceWidth, layoutAlignment, lineSpacingMultiplier, lineSpacingExtra, false);
        return layout;
    }

    /**
     * Returns 1 if the text leaves spare height, 0 if it fills the height exactly, and -1 if it is
     * too tall or has more lines than getMaxLines allows. With 100 px available, heights of 80,
     * 100 and 120 give 1, 0 and -1.
     */
    private int checkBounds(String text, float textSize) {
        final StaticLayout layout = createTestLayout(text, textSize);

        // Available space.
        int availableSpaceHeight = getMeasuredHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();

        if (!(getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) &&
            layout.getHeight() <= availableSpaceHeight) {
            if (layout.getHeight() < availableSpaceHeight) {
                return 1;
            }
            return 0;
        }

        // Too big.
        return -1;
    }

    private float getFontAutoSize(String text, boolean check) {
        float textSize = super.getTextSize();
        float minTextSize = getAutoSizeMinTextSize();
        float maxTextSize = getAutoSizeMaxTextSize();
        int stepGranularity = getAutoSizeStepGranularity();

        // Copying the view's paint first makes trial layouts use the same typeface and flags as
        // the drawn text.
        mTempPaint.set(getPaint());

        // Check bounds.
        int direction = checkBounds(text, textSize);

        // If clamping is on and the current size is outside the bounds, stepping starts from the
        // nearer bound. The direction still comes from the original size.
        if (check && direction == 1 && textSize < minTextSize) {
            textSize = minTextSize;
        }

        if (check && direction == -1 && textSize > maxTextSize) {
            textSize = maxTextSize;
        }

        while (direction != 0) {
            float nextTextSize = textSize + (stepGranularity * direction);

            int tmpDirection = checkBounds(text, nextTextSize);

            // When growing, a step that overflows is rejected: from 20 with granularity 1, if 21
            // is too tall the loop stops and 20 is kept. When shrinking, every step is accepted,
            // so the loop ends on the first size that fits.
            if (tmpDirection == 0 || tmpDirection == direction || direction == -1) {
                // Match or still fitting in the same direction: accept the step.
                textSize = nextTextSize;
            }

            if (tmpDirection == direction) {
                // Stops once an accepted step has passed a bound. The clamps after the loop pull
                // the size back into range.
                if ((check && direction == 1 && nextTextSize > maxTextSize) ||
                    (check && direction == -1 && nextTextSize < minTextSize)) {
                    // Limit it...
                    break;
                }
                continue;
            }

            break;
        }

        // Without check, neither the bounds nor these clamps apply, so the result is the fitting
        // size for that string alone.
        if (check && textSize < minTextSize) {
            textSize = minTextSize;
        }

        if (check && textSize > maxTextSize) {
            textSize = maxTextSize;
        }

        return textSize;
    }

    private void applyAutoSize() {
        if (!mNeedAutoSize) {
            return;
        }
        // Before layout the measured size is zero and trial layouts would be meaningless, so
        // nothing is done.
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }
        String text = getText().toString();
        float textSize = getFontAutoSize(text, true);
        // The size is already in pixels, so it is applied with the pixel unit.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Set min text size.
     *
     * @param minTextSize min font size in pixels.
     */
    public void setAutoSizeMinTextSize(int minTextSize) {
        // Ignores an unchanged or non-positive value. If the new min reaches the max, the max
        // becomes min plus granularity: min 40, max 30 and step 2 give max 42.
        if (mAutoSizeMinTextSize == minTextSize || minTextSize <= 0) {
            return;
        }

        int maxTextSize = getAutoSizeMaxTextSize();
        int granularity = getAutoSizeStepGranularity();
        setAutoSizeTextTypeUniformWithConfiguration(
            minTextSize,
            minTextSize >= maxTextSize ? minTextSize + granularity : maxTextSize,
            granularity,
            TypedValue.COMPLEX_UNIT_PX);
    }

    /**
     * Set min text size based on actual strings.
     *
     * @param strings List of string to dynamically auto calculate min text size.
     */
    public void setAutoSizeMinTextSize(String... strings) {
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }
        if (strings == null || strings.length == 0) {
            return;
        }

        // Find the best size.
        float derivedSize = 0.0f;
        for (String string : strings) {
            float localSize = getFontAutoSize(string, false);

            if (localSize > derivedSize) {
                derivedSize = localSize;
            }
        }
        setAutoSizeMinTextSize((int) derivedSize);
    }

    /**
     * Set max text size.
     *
     * @param maxTextSize max font size in pixels.
     */
    public void setAutoSizeMaxTextSize(int maxTextSize) {
        // Unlike the min setter, this one has no positivity check.
        if (mAutoSizeMaxTextSize == maxTextSize) {
            return;
        }

        int minTextSize = getAutoSizeMinTextSize();
        int granularity = getAutoSizeStepGranularity();
        setAutoSizeTextTypeUniformWithConfiguration(
            minTextSize,
            minTextSize >= maxTextSize ? minTextSize + granularity : maxTextSize,
            granularity,
            TypedValue.COMPLEX_UNIT_PX);
    }

    /**
     * Set max text size based on actual strings.
     *
     * @param strings List of string to dynamically auto calculate max text size.
     */
    public void setAutoSizeMaxTextSize(String... strings) {
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }
        if (strings == null || strings.length == 0) {
            return;
        }

        // Find the best size.
        float derivedSize = Float.MAX_VALUE;
        for (String string : strings) {
            float localSize = getFontAutoSize(string, false);

            if (localSize < derivedSize) {
                derivedSize = localSize;
            }
        }
        setAutoSizeMaxTextSize((int) derivedSize);
    }

    @Override
    public void setMaxLines(int maxLines) {
        // Mirrored so getMaxLines can report it below API 16.
        mMaxLines = maxLines;
        super.setMaxLines(maxLines);
    }

    @Override
    public int getMaxLines() {
        if (Build.VERSION.SDK_INT >= 16) {
            return super.getMaxLines();
        } else {
            return mMaxLines;
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Refits the text after each text change.
        applyAutoSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits only when the width or height actually changed.
        if (w != oldw || h != oldh) {
            applyAutoSize();
        }
    }

    @Override
    public void setAutoSizeTextTypeUniformWithConfiguration(int autoSizeMinTextSize, int autoSizeMaxTextSize,
                                                            int autoSizeStepGranularity, int unit) {
        // On API 26 the platform also gets the configuration. The fields are still updated,
        // converted to pixels and truncated: 12 sp at a scaled density of 2.0 gives 24 px.
        if (Build.VERSION.SDK_INT >= 26) {
            super.setAutoSizeTextTypeUniformWithConfiguration(autoSizeMinTextSize, autoSizeMaxTextSize, autoSizeStepGranularity, unit);
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        mAutoSizeStepGranularity = (int) TypedValue.applyDimension(unit, autoSizeStepGranularity, displayMetrics);
        mAutoSizeMaxTextSize = (int) TypedValue.applyDimension(unit, autoSizeMaxTextSize, displayMetrics);
        mAutoSizeMinTextSize = (int) TypedValue.applyDimension(unit, autoSizeMinTextSize, displayMetrics);
        applyAutoSize();
    }

    @Override
    public int getAutoSizeStepGranularity() {
        // Each of these getters returns the platform's value on API 26 and up, and the stored
        // pixel field otherwise.
        if (Build.VERSION.SDK_INT >= 26) {
            return super.getAutoSizeStepGranularity();
        } else {
            return mAutoSizeStepGranularity;
        }
    }

    @Override
    public int getAutoSizeMinTextSize() {
        if (Build.VERSION.SDK_INT >= 26) {
            return super.getAutoSizeMinTextSize();
        } else {
            return mAutoSizeMinTextSize;
        }
    }

    @Override
    public int getAutoSizeMaxTextSize() {
        if (Build.VERSION.SDK_INT >= 26) {
            return super.getAutoSizeMaxTextSize();
        } else {
            return mAutoSizeMaxTextSize;
        }
    }
}
