package com.evvebex.gauges.gr001.Utils;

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
 * Custom TextView that support auto measure of text size and size range limits.
 * On Android API Level 26 and above the platform auto-size is used, otherwise the
 * text size is computed manually.
 */

public class AutoSizeTextView extends TextView {
    private int mMaxLines;
    private boolean mNeedAutoSize;
    private TextPaint mTempPaint;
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

    /**
     * Initialize variables with minimum and maximum text value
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
     * Creates StaticLayout object that represent how text is displayed
     *
     * @param text     The text that was displayed
     * @param textSize The font size to apply the text
     * @return A StaticLayout object without some of aligment options.
     */
    private StaticLayout createTestLayout(String text, float textSize) {

        int availableWidth = getMeasuredWidth() - getCompoundPaddingLeft()
                - getCompoundPaddingRight();

        float lineSpacingMultiplier = 1;
        float lineSpacingAdd = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            lineSpacingMultiplier = getLineSpacingMultiplier();
            lineSpacingAdd = getLineSpacingExtra();
        }

        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;

        switch (getPaint().getTextAlign()) {
            case LEFT:
                break;
            case RIGHT:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case CENTER:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
        }

        mTempPaint.setTextSize(textSize);

        return new StaticLayout(text, mTempPaint, availableWidth, alignment,
                lineSpacingMultiplier, lineSpacingAdd, false);
    }

    /**
     * Check if text size is valid
     *
     * @param text The text value
     * @param textSize The text size to test
     * @return Type of validation (-1 text too big, 0 valid text size and 1 text too small)
     */
    private int checkBounds(String text , float textSize)
    {
        StaticLayout layout = createTestLayout(text , textSize);

        int availableHeight = getMeasuredHeight() - getCompoundPaddingTop()
                - getCompoundPaddingBottom();

        if((getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) ||
                layout.getHeight() > availableHeight)
            return -1; //Text too big

        if(layout.getHeight() < availableHeight)
            return 1; //Text too small

        return 0; //Text valid
    }

    /**
     * Get desired text size for text
     *
     * @param text The text to measure size
     * @param limits If true applies limits for size otherwise use unbounded sizes
     * @return A desired text size
     */
    private float getFontAutoSize(String text, boolean limits) {
        float textSize = super.getTextSize();

        int minSize = getAutoSizeMinTextSize();
        int maxSize = getAutoSizeMaxTextSize();

        int stepSize = getAutoSizeStepGranularity();

        mTempPaint.set(getPaint());

        int result;

        switch(result = checkBounds(text, textSize))
        {
            case 1:
                if(limits && textSize < minSize)
                    textSize = minSize;
                break;
            case -1:
                if(limits && textSize > maxSize)
                    textSize = maxSize;
                break;
        }

        while (result != 0)
        {
            float newTextSize = textSize + stepSize * result;

            int resultCheck;
            switch(resultCheck = checkBounds(text , newTextSize))
            {
                case 0:
                case 1:
                case -1:
                    if(resultCheck == 0 || resultCheck == result || result == -1)
                        textSize = newTextSize;
                    break;
            }

            // Stop when the direction changes or the size leaves the limits
            if(resultCheck != result)
                result = 0;
            else if(limits)
            {
                switch (resultCheck) {
                    case 1:
                        if (newTextSize > maxSize)
                            result = 0;
                        break;
                    case -1:
                        if (newTextSize < minSize)
                            result = 0;
                        break;
                }
            }
        }

        if(limits) {
            if (textSize < minSize)
                textSize = minSize;
            if (textSize > maxSize)
                textSize = maxSize;
        }

        return textSize;
    }

    /**
     * Set text size to measure result(in pixels)
     */
    private void applyAutoSize()
    {
        if(!mNeedAutoSize)
            return;

        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0)
            return;

        super.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getFontAutoSize(getText().toString() , true));
    }

    /**
     * Set minimum text size to TextView
     *
     * @param size The size to apply to TextView
     */
    public void setAutoSizeMinTextSize(int size)
    {
        if(mAutoSizeMinTextSize != size)
        {
            if(size > 0) {
                int maxTextSize = getAutoSizeMaxTextSize();
                int autoSizeStepGranularity = getAutoSizeStepGranularity();
                setAutoSizeTextTypeUniformWithConfiguration(size,
                        size >= maxTextSize? size+autoSizeStepGranularity : maxTextSize,
                        autoSizeStepGranularity, TypedValue.COMPLEX_UNIT_PX);
            }
        }
    }

    /**
     * Set minimum text size to TextView basing on an array of texts that will be used.
     *
     * @param texts An array with the texts that will be displayed
     */
    public void setAutoSizeMinTextSize(String ... texts) {
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0)
            return;

        if(texts == null || texts.length == 0)
            return;

        float result = 0;

        for (String text : texts) {
            float size = getFontAutoSize(text , false);
            if (size > result)
                result = size;
        }

        setAutoSizeMinTextSize((int)result);
    }

    /**
     * Set maximum text size to TextView
     *
     * @param size The size to apply to TextView
     */
    public void setAutoSizeMaxTextSize(int size)
    {
        if(mAutoSizeMaxTextSize != size)
        {
            int minTextSize = getAutoSizeMinTextSize();
            int autoSizeStepGranularity = getAutoSizeStepGranularity();
            setAutoSizeTextTypeUniformWithConfiguration(minTextSize,
                    minTextSize >= size? minTextSize+autoSizeStepGranularity : size,
                    autoSizeStepGranularity, TypedValue.COMPLEX_UNIT_PX);
        }
    }

    /**
     * Set maximum text size to TextView basing on an array of texts that will be used.
     *
     * @param texts An array with the texts that will be displayed
     */
    public void setAutoSizeMaxTextSize(String ... texts)
    {
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0)
            return;

        if(texts == null || texts.length == 0)
            return;

        float result = Float.MAX_VALUE;

        for(String text : texts)
        {
            float size = getFontAutoSize(text , false);
            if(size < result)
                result = size;
        }

        setAutoSizeMaxTextSize((int) result);
    }

    @Override
    public void setMaxLines(int maxlines) {
        this.mMaxLines = maxlines;
        super.setMaxLines(maxlines);
    }

    @Override
    public int getMaxLines() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            return super.getMaxLines();
        else
            return mMaxLines;
    }

    /**
     * When text change check if autosize and call applyAutoSize to check for text size
     *
     *
     * @param text The new text displayed
     * @param start The start of the text that will be changed
     * @param lengthBefore The size of text before text change
     * @param lengthAfter  The size of text after text change
     */
    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        applyAutoSize();
    }

    /**
     * When size change check if autosize and call applyAutoSize to check for text size
     *
     *
     * @param w New width
     * @param h New Height
     * @param oldW old width
     * @param oldH old height
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        if (w != oldW || h != oldH) {
            applyAutoSize();
        }
    }

    /**
     * Public API for setting autoSize preset values
     *
     * @param autoSizeMinTextSize The desired minimum text size based on the desired
     *                            <code>autoSizeTextTypeUniformWithConfiguration</code> unit.
     * @param autoSizeMaxTextSize The desired maximum text size based on the desired
     *                            <code>autoSizeTextTypeUniformWithConfiguration</code> unit.
     * @param autoSizeStepGranularity The desired step size between sizes to
     *                            complete an iterate in the text size range, in the given unit.
     * @param unit The desired dimension unit (a TypedValue COMPLEX_UNIT_* value)
     */
    @Override
    public void setAutoSizeTextTypeUniformWithConfiguration(int autoSizeMinTextSize,
                                                            int autoSizeMaxTextSize,
                                                            int autoSizeStepGranularity,
                                                            int unit) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.setAutoSizeTextTypeUniformWithConfiguration(autoSizeMinTextSize,
                    autoSizeMaxTextSize, autoSizeStepGranularity, unit);
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        mAutoSizeStepGranularity = (int)TypedValue.applyDimension(unit,
                autoSizeStepGranularity, displayMetrics);
        mAutoSizeMaxTextSize = (int)TypedValue.applyDimension(unit,
                autoSizeMaxTextSize, displayMetrics);
        mAutoSizeMinTextSize = (int)TypedValue.applyDimension(unit,
                autoSizeMinTextSize, displayMetrics);

        applyAutoSize();
    }

    /**
     * Gets the value of step granularity that will be considered when an iteration of
     * auto-sizing occurs
     *
     * @return autoSizeStepGranularity value in dimension unit
     */
    @Override
    public int getAutoSizeStepGranularity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            return super.getAutoSizeStepGranularity();
        else
            return mAutoSizeStepGranularity;
    }

    /**
     * The minimum supported text size
     *
     * @return minimum supported text size
     */
    @Override
    public int getAutoSizeMinTextSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            return super.getAutoSizeMinTextSize();
        else
            return mAutoSizeMinTextSize;
    }

    /**
     * The maximum supported text size
     *
     * @return maximum supported text size
     */
    @Override
    public int getAutoSizeMaxTextSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            return super.getAutoSizeMaxTextSize();
        else
            return mAutoSizeMaxTextSize;
    }
}
