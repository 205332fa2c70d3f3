/*
 * A TextView that fits its text into the measured box by choosing a text size. On Android O and
 * later it turns on the platform's uniform auto-size and turns the manual path off. On older
 * versions applyAutoSize runs after every text or size change and calls getFontAutoSize, which
 * steps the size up or down by the granularity. Each candidate size is tested by building a
 * StaticLayout in createTestLayout and scoring it in checkBounds. The min, max and step getters
 * read the platform values on O and later and the local fields otherwise, and the String...
 * setters derive those limits from sample texts once the view has been measured.
 */
package com.evvebex.gauges.gr004.Utils;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView with AutoSize text feature.
 */
public class AutoSizeTextView extends TextView {


    /**
     * Holds the last setMaxLines value, which getMaxLines returns before Jelly Bean; -1 means no
     * line limit, which is what checkBounds tests for.
     */
    private int mMaxLines;
    /**
     * Scratch paint reused for every trial layout, so trial sizes never touch the paint the view
     * draws with.
     */
    private TextPaint mTempPaint;
    private int mAutoSizeStepGranularity;
    private int mAutoSizeMaxTextSize;
    private int mAutoSizeMinTextSize;
    /**
     * True only when the manual fitting in applyAutoSize must run, that is below Android O.
     */
    private boolean mNeedAutoSize;

    public AutoSizeTextView(final Context context) {
        super(context);
        initialize();
    }

    public AutoSizeTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public AutoSizeTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }


    private void initialize() {
        mMaxLines = -1;
        mTempPaint = new TextPaint();
        mAutoSizeStepGranularity = 1;
        mAutoSizeMaxTextSize = Integer.MAX_VALUE;
        mAutoSizeMinTextSize = 1;
        // On O and later the platform resizes the text itself, so applyAutoSize is switched off
        // and returns at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNeedAutoSize = false;
            setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);

        } else {
            mNeedAutoSize = true;
        }
    }

    private StaticLayout createTestLayout(String text, final float effectiveTextSize) {
        // Compound padding includes any drawables, so the width left for the text is what remains
        // beside them.
        int targetWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();

        float spacingMultiplier = 1.0f;
        float spacingAddition = 0.0f;
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;

        // The line-spacing getters exist only from Jelly Bean on; older versions keep spacing 1.0
        // plus 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            spacingMultiplier = getLineSpacingMultiplier();
            spacingAddition = getLineSpacingExtra();
        }

        // LEFT and any other alignment keep ALIGN_NORMAL; RIGHT maps to ALIGN_OPPOSITE.
        switch (getPaint().getTextAlign()) {
            case CENTER:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case RIGHT:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
        }

        // Only the size is set here; the caller must first copy the view's paint into mTempPaint,
        // as getFontAutoSize does, or the typeface and other settings would be stale.
        mTempPaint.setTextSize(effectiveTextSize);

        return new StaticLayout(text, mTempPaint, targetWidth, alignment, spacingMultiplier,
                spacingAddition, false);
    }


    /**
     * Returns -1 when the text overflows the line limit or the height, 1 when it fits with height
     * to spare, and 0 only when the layout height equals the space exactly.
     */
    private int checkBounds(String text, final float effectiveTextSize) {
        final StaticLayout staticLayout = createTestLayout(text,effectiveTextSize);

        // Lines overflow.
        if (getMaxLines() != -1 && staticLayout.getLineCount() > getMaxLines()) {
            return -1;
        }

        int maxHeight = getMeasuredHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();

        // Height overflow.
        if (staticLayout.getHeight() > maxHeight) {
            return -1;
        }

        // Size is too small.
        if (staticLayout.getHeight() < maxHeight) {
            return 1;
        }

        return 0;
    }


    /**
     * With applyBounds false, the result is the size the text alone would reach, with no min or
     * max applied; the String... setters rely on this.
     */
    private float getFontAutoSize(String text, boolean applyBounds) {
        float curTextSize = super.getTextSize();
        int minTextSize = getAutoSizeMinTextSize();
        int maxTextSize = getAutoSizeMaxTextSize();
        int stepSize = getAutoSizeStepGranularity();

        // Must come before the first checkBounds so trial layouts use the view's typeface and
        // style.
        mTempPaint.set(getPaint());
        int mBounds = checkBounds(text, curTextSize);

        // Bounds check.
        if (applyBounds && mBounds == 1) {
            if (curTextSize < minTextSize) {
                curTextSize = minTextSize;
            }
        }

        if (applyBounds && mBounds == -1) {
            if (curTextSize > maxTextSize) {
                curTextSize = maxTextSize;
            }
        }

        // An exact fit is rare, so the loop usually ends when the direction flips. For example,
        // from 20 with step 2 and too small: 22 is still small, so cur becomes 22; 24 overflows,
        // so the result stays 22. From 30 and too big: 28 still overflows, so cur becomes 28; 26
        // has room, so cur becomes 26.
        while (mBounds != 0) {
            float newTextSize = curTextSize + (stepSize * mBounds);
            int check = checkBounds(text, newTextSize);
            if (check == 0) {
                curTextSize = newTextSize;
                mBounds = check;
                break;
            }
            if (check == mBounds) {
                curTextSize = newTextSize;
            }

            if (check == mBounds) {
                // With bounds applied, stepping past the max while growing or below the min while
                // shrinking ends the search; the clamp below then pulls the size back inside the
                // range.
                if (applyBounds && mBounds == 1 && newTextSize > maxTextSize) {
                    mBounds = 0;
                }
                if (applyBounds && mBounds == -1 && newTextSize < minTextSize) {
                    mBounds = 0;
                }
            } else {
                // The direction flipped: stop at the last fitting size.
                if (mBounds == -1) {
                    curTextSize = newTextSize;
                }
                mBounds = 0;
            }
        }

        // The final clamp keeps the result inside the range even after the loop overshoots.
        if(applyBounds ) {
            if(curTextSize<minTextSize) curTextSize = minTextSize;
            if(curTextSize>maxTextSize) curTextSize = maxTextSize;
        }
        return curTextSize;

    }


    private void applyAutoSize() {
        if (!mNeedAutoSize) {
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Before the first measure there is no box to fit, so nothing changes until onSizeChanged
        // calls again.
        if (width == 0 || height == 0) {
            return;
        }
        // Calls super so the text size is set in pixels, the unit getFontAutoSize works in.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontAutoSize(getText().toString(),true));
    }


    /**
     * Sets the minimum text size constraint.
     *
     * @param size the minimum text size in pixels.
     */
    public void setAutoSizeMinTextSize(final int size) {
        // Sizes of zero or below, and repeats of the current value, are ignored. If the new min
        // reaches the max, the max moves to one step above it: min 40, max 30 and step 2 give max
        // 42.
        if (mAutoSizeMinTextSize != size && size > 0) {
            int maxSize = getAutoSizeMaxTextSize();
            int stepGranularity = getAutoSizeStepGranularity();
            if (size >= maxSize) {
                maxSize = size + stepGranularity;
            }
            setAutoSizeTextTypeUniformWithConfiguration(size, maxSize, stepGranularity, TypedValue.COMPLEX_UNIT_PX);
        }
    }

    /**
     * Sets the minimum text size constraint predicted by the texts passed.
     *
     * @param texts The texts used to get the minimum auto-size text size.
     */
    public void setAutoSizeMinTextSize(String... texts) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width == 0 || height == 0) {
            return;
        }

        if(texts == null || texts.length ==0) {
            return;
        }

        // Takes the largest size any sample text can fit at, so every sample sizes to at least
        // that. The int cast drops the fraction.
        float maxSize = 0.0f;
        for(String text : texts) {
            float s = getFontAutoSize(text, false);
            if(s>maxSize){
                maxSize = s;
            }
        }
        setAutoSizeMinTextSize((int)maxSize);
    }

    /**
     * Sets the maximum text size constraint.
     *
     * @param size the maximum text size in pixels.
     */
    public void setAutoSizeMaxTextSize(final int size) {
        if (mAutoSizeMaxTextSize != size) {
            int minSize = getAutoSizeMinTextSize();
            int stepGranularity = getAutoSizeStepGranularity();
            int maxSize = size;
            // Keeps the range non-empty the same way: min 40 with a requested max of 30 and step 2
            // sets the max to 42.
            if (minSize >= size) {
                maxSize = minSize + stepGranularity;
            }
            setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, stepGranularity, TypedValue.COMPLEX_UNIT_PX);
        }
    }

    /**
     * Sets the maximum text size constraint predicted by the texts passed.
     *
     * @param texts The texts used to get the maximum auto-size text size.
     */
    public void setAutoSizeMaxTextSize(String... texts) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width == 0 || height == 0) {
            return;
        }

        if(texts == null || texts.length ==0) {
            return;
        }

        // Takes the smallest size any sample fits at, so the longest sample still fits at the
        // maximum.
        float maxSize = Float.MAX_VALUE;
        for(String text : texts) {
            float s = getFontAutoSize(text, false);
            if(s<maxSize){
                maxSize = s;
            }
        }
        setAutoSizeMaxTextSize((int)maxSize);
    }


    @Override
    public void setMaxLines(final int maxlines) {
        // Stored as well as passed on, so getMaxLines still works on versions without the platform
        // getter.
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
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Refits after every edit, using the new text.
        applyAutoSize();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits only on a real change of dimensions, which also covers the first layout from 0 by
        // 0.
        if (w != oldw || h != oldh) {
            applyAutoSize();
        }
    }


    /**
     * Specify the uniform auto-size text configuration.
     *
     * @param autoSizeMinTextSize - the minimum text size available for auto-sizing, in the given unit.
     * @param autoSizeMaxTextSize the maximum text size available for auto-sizing, in the given unit.
     * @param autoSizeStepGranularity the step size to be used when auto-sizing text, in the given unit.
     * @param unit - the desired dimension unit.
     */
    @Override
    public void setAutoSizeTextTypeUniformWithConfiguration(final int autoSizeMinTextSize, final int autoSizeMaxTextSize, final int autoSizeStepGranularity, final int unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.setAutoSizeTextTypeUniformWithConfiguration(autoSizeMinTextSize, autoSizeMaxTextSize, autoSizeStepGranularity, unit);
        }

        // Values are converted to pixels with the display metrics and truncated to int. The fields
        // are updated on every version, but on O and later the getters read the platform instead,
        // and applyAutoSize returns without fitting.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        mAutoSizeStepGranularity = (int) TypedValue.applyDimension(unit, autoSizeStepGranularity, displayMetrics);
        mAutoSizeMaxTextSize = (int) TypedValue.applyDimension(unit, autoSizeMaxTextSize, displayMetrics);
        mAutoSizeMinTextSize = (int) TypedValue.applyDimension(unit, autoSizeMinTextSize, displayMetrics);
        applyAutoSize();
    }

    /**
     * @return the size used to step sizes between the minimum and maximum text sizes respectively when auto-sizing text.
     */
    @Override
    public int getAutoSizeStepGranularity() {
        // On O and later the platform's configured value wins over the local field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return super.getAutoSizeStepGranularity();
        }

        return mAutoSizeStepGranularity;
    }

    /**
     * @return the current minimum auto-size text size in pixels
     */
    @Override
    public int getAutoSizeMinTextSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return super.getAutoSizeMinTextSize();
        }

        return mAutoSizeMinTextSize;
    }

    /**
     * @return the current maximum auto-size text size in pixels
     */
    @Override
    public int getAutoSizeMaxTextSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return super.getAutoSizeMaxTextSize();
        }

        return mAutoSizeMaxTextSize;
    }


}
