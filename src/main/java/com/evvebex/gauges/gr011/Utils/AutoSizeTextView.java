package com.evvebex.gauges.gr011.Utils;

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
 * TextView that resizes text to fit within the view bounds.
 */
public class AutoSizeTextView extends TextView {

    /**
     * Maximum number of lines in the textview.
     */
    private int mMaxLines;
    /**
     * TextPaint instance to calculate the text size when autosize is enabled.
     */
    private TextPaint mTempPaint;
    /**
     * Boolean to indicate whether the text view should try to resize its text.
     */
    private boolean mNeedAutoSize;
    /**
     * Value of the text/textSize step granularity for autosizing.
     */
    private int mAutoSizeStepGranularity;
    /**
     * Max text size for autosizing.
     */
    private int mAutoSizeMaxTextSize;
    /**
     * Min text size for autosizing.
     */
    private int mAutoSizeMinTextSize;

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
     * Initializes the fields.
     */
    private void initialize() {
        mMaxLines = -1;
        mTempPaint = new TextPaint();
        mAutoSizeStepGranularity = 1;
        mAutoSizeMaxTextSize = Integer.MAX_VALUE;
        mAutoSizeMinTextSize = 1;

        if (Build.VERSION.SDK_INT >= 26) {
            mNeedAutoSize = false;
            setAutoSizeTextTypeWithDefaults(AUTO_SIZE_TEXT_TYPE_UNIFORM);
        } else {
            mNeedAutoSize = true;
        }
    }

    /**
     * Returns a {@link StaticLayout} for the given text and text size.
     *
     * @param text     The text to fit in this TextView.
     * @param textSize The current size the text to calculate with.
     * @return Layout for drawing the text.
     */
    private StaticLayout createTestLayout(String text, float textSize) {
        final int horizontalPadding = this.getCompoundPaddingLeft() + this.getCompoundPaddingRight();
        final int effectiveTextWidth = this.getMeasuredWidth() - horizontalPadding;
        final float spacingMultiplier;
        final float spacingAddition;
        if (Build.VERSION.SDK_INT >= 16) {
            spacingMultiplier = this.getLineSpacingMultiplier();
            spacingAddition = this.getLineSpacingExtra();
        } else {
            spacingMultiplier = 1.0f;
            spacingAddition = 0.0f;
        }
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        switch (this.getPaint().getTextAlign()) {
            case LEFT: {
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            }
            case RIGHT: {
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            }
            case CENTER: {
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            }
        }
        mTempPaint.setTextSize(textSize);
        return new StaticLayout(text, mTempPaint, effectiveTextWidth, alignment, spacingMultiplier, spacingAddition, false);
    }

    /**
     * Tries if the given text size is fit in the text view.
     *
     * @param text     The text to fit in this TextView.
     * @param textSize The current size to test.
     * @return -1 if the text does not fit, 0 if it fit, or 1 if the text ended fit it but maybe it could
     * be bigger.
     */
    private int checkBounds(String text, float textSize) {
        final StaticLayout layout = this.createTestLayout(text, textSize);

        final int layoutHeight;
        final int availableHeight;

        final int verticalPadding = this.getCompoundPaddingTop() + this.getCompoundPaddingBottom();
        layoutHeight = layout.getHeight();
        availableHeight = this.getMeasuredHeight() - verticalPadding;

        // Too many lines.
        if (this.getMaxLines() != -1 && layout.getLineCount() > this.getMaxLines()) {
            return -1;
        }

        // Too tall.
        if (layoutHeight > availableHeight) {
            return -1;
        }

        // The text fits with space left, so it could be bigger.
        if (layoutHeight < availableHeight) {
            return 1;
        }

        return 0;
    }

    /**
     * Computes a new size for the text inside the TextView.
     *
     * @param text    The text to fit in this TextView.
     * @param maximum It should attempt to find the maximum value based on the measured availability.
     * @return The autosized text size.
     */
    private float getFontAutoSize(String text, boolean maximum) {
        float textSize;
        float bottom;
        float top;
        float stepGranularity;

        textSize = super.getTextSize();
        bottom = this.getAutoSizeMinTextSize();
        top = this.getAutoSizeMaxTextSize();
        stepGranularity = this.getAutoSizeStepGranularity();

        mTempPaint.set(this.getPaint());

        int direction = this.checkBounds(text, textSize);

        if (maximum && direction == 1 && textSize < bottom) {
            textSize = bottom;
        }

        if (maximum && direction == -1 && textSize > top) {
            textSize = top;
        }

        for (; direction != 0; ) {
            float test = textSize + (direction * stepGranularity);
            int tmpDirection = this.checkBounds(text, test);

            if (tmpDirection == 0 || tmpDirection == direction || direction == -1) {
                textSize = test;
            }
            if (tmpDirection == direction) {
                if (!maximum || (direction != 1 || !(test > top)) && (direction != -1 || !(test < bottom))) {
                    continue;
                }
            }
            direction = 0;
        }

        if (maximum && textSize < bottom) {
            textSize = bottom;
        }

        if (maximum && textSize > top) {
            textSize = top;
        }

        return textSize;
    }

    /**
     * Recomputes a new size for the text inside the TextView at the parameters.
     *
     * @see #getFontAutoSize
     */
    private void applyAutoSize() {
        if (!mNeedAutoSize) {
            return;
        }
        // Size cannot be calculated without proper measures.
        if (this.getMeasuredWidth() == 0 || this.getMeasuredHeight() == 0) {
            return;
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getFontAutoSize(this.getText().toString(), true));
    }

    /**
     * Sets the minimum size of the text size.
     */
    public void setAutoSizeMinTextSize(int minAutoSize) {
        if (this.mAutoSizeMinTextSize != minAutoSize && minAutoSize > 0) {
            int max = this.getAutoSizeMaxTextSize();
            int stepGranularity = this.getAutoSizeStepGranularity();
            this.setAutoSizeTextTypeUniformWithConfiguration(minAutoSize, minAutoSize >= max ? minAutoSize + stepGranularity : max, stepGranularity, TypedValue.COMPLEX_UNIT_PX);
        }
    }

    /**
     * Sets the smallest possible size imposed by all available text at the parameter.
     */
    public void setAutoSizeMinTextSize(String... texts) {
        // TextSize cannot be calculated without proper measures.
        if (this.getMeasuredWidth() == 0 || this.getMeasuredHeight() == 0) {
            return;
        }
        if (texts == null || texts.length == 0) {
            return;
        }
        float maximumValue = 0;
        for (String _text : texts) {
            float test = this.getFontAutoSize(_text, false);
            if (test > maximumValue) {
                maximumValue = test;
            }
        }
        this.setAutoSizeMinTextSize((int) maximumValue);
    }

    /**
     * Sets the maximum size of the text size.
     */
    public void setAutoSizeMaxTextSize(int maxAutoSize) {
        if (this.mAutoSizeMaxTextSize != maxAutoSize) {
            int min = this.getAutoSizeMinTextSize();
            int stepGranularity = this.getAutoSizeStepGranularity();
            this.setAutoSizeTextTypeUniformWithConfiguration(min, min >= maxAutoSize ? min + stepGranularity : maxAutoSize, stepGranularity, TypedValue.COMPLEX_UNIT_PX);
        }
    }

    /**
     * Sets the largest possible size imposed by all available text at the parameter.
     */
    public void setAutoSizeMaxTextSize(String... texts) {
        // TextSize cannot be calculated without proper measures.
        if (this.getMeasuredWidth() == 0 || this.getMeasuredHeight() == 0) {
            return;
        }
        if (texts == null || texts.length == 0) {
            return;
        }
        float minimumValue = Float.MAX_VALUE;
        for (String _text : texts) {
            float test = this.getFontAutoSize(_text, false);
            if (test < minimumValue) {
                minimumValue = test;
            }
        }
        this.setAutoSizeMaxTextSize((int) minimumValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMaxLines(int maxlines) {
        mMaxLines = maxlines;
        super.setMaxLines(maxlines);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMaxLines() {
        if (Build.VERSION.SDK_INT >= 16) {
            return super.getMaxLines();
        }
        return mMaxLines;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        this.applyAutoSize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        super.onSizeChanged(width, height, oldwidth, oldheight);
        if (width != oldwidth || height != oldheight) {
            this.applyAutoSize();
        }
    }

    /**
     * Sets the autosize text type.
     */
    @Override
    public void setAutoSizeTextTypeUniformWithConfiguration(int autoSizeMinTextSize, int autoSizeMaxTextSize, int autoSizeStepGranularity, int unit) {
        if (Build.VERSION.SDK_INT >= 26) {
            super.setAutoSizeTextTypeUniformWithConfiguration(autoSizeMinTextSize, autoSizeMaxTextSize, autoSizeStepGranularity, unit);
        }
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        mAutoSizeStepGranularity = (int) TypedValue.applyDimension(unit, autoSizeStepGranularity, displayMetrics);
        mAutoSizeMaxTextSize = (int) TypedValue.applyDimension(unit, autoSizeMaxTextSize, displayMetrics);
        mAutoSizeMinTextSize = (int) TypedValue.applyDimension(unit, autoSizeMinTextSize, displayMetrics);
        this.applyAutoSize();
    }

    /**
     * Returns the value of the text/textSize step granularity used for auto-sizing.
     */
    @Override
    public int getAutoSizeStepGranularity() {
        if (Build.VERSION.SDK_INT >= 26) {
            return super.getAutoSizeStepGranularity();
        }
        return mAutoSizeStepGranularity;
    }

    /**
     * Returns the minimum size (in pixels) of the text.
     */
    @Override
    public int getAutoSizeMinTextSize() {
        if (Build.VERSION.SDK_INT >= 26) {
            return super.getAutoSizeMinTextSize();
        }
        return mAutoSizeMinTextSize;
    }

    /**
     * Returns the maximum size (in pixels) of the text.
     */
    @Override
    public int getAutoSizeMaxTextSize() {
        if (Build.VERSION.SDK_INT >= 26) {
            return super.getAutoSizeMaxTextSize();
        }
        return mAutoSizeMaxTextSize;
    }
}
