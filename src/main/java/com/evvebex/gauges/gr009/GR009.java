/*
 * A compound gauge view that reads its settings from XML attributes into fields and pushes them
 * onto an arc gauge (mGauge), two child text views, the contour and shadow images and a tinted
 * background image. init fills the fields. initComponents applies colors, angles, positions, fonts
 * and visibility. adjustComponents then sizes paddings, margins, notches and line widths from the
 * measured dimension. Value changes come back from the gauge through onValueChange, which rewrites
 * the value text and notifies the listener. Most setters only store the new field and call
 * invalidate; they do not call initComponents or adjustComponents themselves.
 */
package com.evvebex.gauges.gr009;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScCopier;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScFeature;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;
import com.evvebex.gauges.gr001.ScGauges.ScNotches;
import com.evvebex.gauges.gr001.ScGauges.ScRepetitions;
import com.evvebex.gauges.gr009.Utils.AutoSizeTextView;
import com.evvebex.gauges.gr009.Utils.BaseView;

import java.util.Arrays;

/**
 * This component shows the current value (state) depicted in a gauge.
 *
 * The parameters that can be configured are:
 * <ul>
 *     <li>sccGaugeColor</li>
 *     <li>sccProgressColor</li>
 *     <li>sccInverted</li>
 *     <li>sccMonospace</li>
 *     <li>sccShowPlaceholder</li>
 *     <li>sccShowContour</li>
 *     <li>sccValue</li>
 *     <li>sccMinValue</li>
 *     <li>sccMaxValue</li>
 *     <li>sccValueFormat</li>
 *     <li>sccSections</li>
 *
 *     <li>sccFontName</li>
 *     <li>sccEnableTouch</li>
 *     <li>sccSnapToSections</li>
 *     <li>sccDoubleBuffering</li>
 *     <li>sccAnimDuration</li>
 *
 *     <li>sccText</li>
 * </ul>
 */
public class GR009 extends BaseView {

    /**
     * onValueChanging is called for every value change the gauge reports. onValueChanged is called
     * in addition only when the reported value equals the gauge's current high value.
     */
    public interface OnValueChangingListener {
        void onValueChanged(float newValue);
        void onValueChanging(float newValue);
    }

    // defaults
    private static final int COLOR_DARK = Color.parseColor("#212121");
    private static final int COLOR_FORE = Color.parseColor("#76FF03");
    private static final float CUR_VALUE = -1;
    private static final float MIN_VALUE = 0;
    private static final float MAX_VALUE = 100;
    /**
     * mSections counts notch repetitions, which is one more than the sections between them;
     * getSections returns mSections-1, so this default gives 20 sections.
     */
    private static final int SECTIONS = 21; // there are n-1 sections
    private static final String VALUE_FORMAT = "0.0";
    private static final String FONT_NAME = "Roboto";
    private static final int ANIMATION_DURATION = 500;
    /**
     * With END_ANGLE the arc spans 45 - (-225) = 270 degrees, leaving a 90 degree gap.
     */
    private static final int START_ANGLE = -225;
    private static final int END_ANGLE = 45;
    /**
     * Notch height as a fraction of the smaller view dimension, further scaled by the widest
     * progress line ratio in adjustNotches.
     */
    private static final float SECTION_LENGTH = 0.1f;

    // attribs
    private int mForeColor;
    /**
     * Holds either a single color or, after addProgressColor, one color per section (mSections-1
     * entries).
     */
    private int[] mProgressColors;
    private int mGaugeColor;
    private boolean mSnapToSections;
    private float mMinValue;
    private float mMaxValue;
    /**
     * Last value set through setValue or read back from the gauge in onGaugeValueChange.
     */
    private float mCurrValue;
    private int mSections;
    private String mValueFormat;
    /**
     * Null means a single line at full width (ratio 1); otherwise each entry scales the main line
     * width in adjustLinesWidth.
     */
    private float[] mProgressWidths;
    private String mFontName;
    private String mText;
    private boolean mShowPlaceholder;
    private boolean mShowContour;
    private boolean mTouchEnabled;
    private int mAnimDuration;
    private boolean mMonospace;
    private boolean mDoubleBuffering;
    private boolean mInverted;

    private OnValueChangingListener mOnValueChangingListener;

    /**
     * Each field is stored under its own name and the parent state is wrapped under "PARENT";
     * onRestoreInstanceState reads the same keys, so both lists must change together.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parentState = super.onSaveInstanceState();

        Bundle state = new Bundle();
        state.putParcelable("PARENT", parentState);
        state.putFloat("mCurrValue", mCurrValue);
        state.putFloat("mMinValue", mMinValue);
        state.putFloat("mMaxValue", mMaxValue);
        state.putFloatArray("mProgressWidths", mProgressWidths);
        state.putString("mValueFormat", mValueFormat);
        state.putString("mText", mText);
        state.putString("mFontName", mFontName);
        state.putBoolean("mDoubleBuffering", mDoubleBuffering);
        state.putBoolean("mSnapToSections", mSnapToSections);
        state.putBoolean("mShowContour", mShowContour);
        state.putBoolean("mInverted", mInverted);
        state.putBoolean("mTouchEnabled", mTouchEnabled);
        state.putBoolean("mMonospace", mMonospace);
        state.putBoolean("mShowPlaceholder", mShowPlaceholder);
        state.putInt("mAnimDuration", mAnimDuration);
        state.putInt("mGaugeColor", mGaugeColor);
        state.putInt("mSections", mSections);
        state.putInt("mForeColor", mForeColor);
        state.putIntArray("mProgressColors", mProgressColors);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast relies on the state being the Bundle built by onSaveInstanceState; the parent
        // state is unwrapped and handed to super before any field is read.
        Bundle savedState = (Bundle) state;
        super.onRestoreInstanceState(savedState.getParcelable("PARENT"));

        mCurrValue = savedState.getFloat("mCurrValue");
        mMinValue = savedState.getFloat("mMinValue");
        mMaxValue = savedState.getFloat("mMaxValue");
        mProgressWidths = savedState.getFloatArray("mProgressWidths");
        mDoubleBuffering = savedState.getBoolean("mDoubleBuffering");
        mSnapToSections = savedState.getBoolean("mSnapToSections");
        mShowContour = savedState.getBoolean("mShowContour");
        mInverted = savedState.getBoolean("mInverted");
        mTouchEnabled = savedState.getBoolean("mTouchEnabled");
        mMonospace = savedState.getBoolean("mMonospace");
        mShowPlaceholder = savedState.getBoolean("mShowPlaceholder");
        mValueFormat = savedState.getString("mValueFormat");
        mText = savedState.getString("mText");
        mFontName = savedState.getString("mFontName");
        mAnimDuration = savedState.getInt("mAnimDuration");
        mGaugeColor = savedState.getInt("mGaugeColor");
        mSections = savedState.getInt("mSections");
        mForeColor = savedState.getInt("mForeColor");
        mProgressColors = savedState.getIntArray("mProgressColors");

        // Restored fields are applied to the gauge and child views again; adjustComponents does
        // nothing if the view has not been measured yet.
        initComponents();
        adjustComponents();
    }

    private String formatNumber(float value) {
        return formatNumber(value, mValueFormat);
    }

    private int getStartAngle() {
        return mInverted ? END_ANGLE : START_ANGLE;
    }

    /**
     * Normal: start -225, sweep 45 - (-225) = 270. Inverted: start 45, sweep -225 - 45 = -270, the
     * same arc traced from the other end in the opposite direction.
     */
    private int getSweepAngle() {
        return (mInverted ? START_ANGLE : END_ANGLE) - getStartAngle();
    }

    /**
     * The inverted layout places the base, progress and notches OUTSIDE; the normal one places
     * them INSIDE.
     */
    private ScFeature.Positions getPosition() {
        return mInverted ? ScFeature.Positions.OUTSIDE : ScFeature.Positions.INSIDE;
    }

    /**
     * Returns the largest width ratio, for example 1 for [1, 0.5]. Null gives 1, while an empty
     * array or one with no positive entry gives 0, because max starts at 0.
     */
    private float getMaxWidthRatio() {
        if (mProgressWidths == null) return 1;
        float max = 0;
        for (float i : mProgressWidths) if (max < i) max = i;
        return max;
    }

    public GR009(Context context) { super(context); }

    public GR009(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GR009(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        // Values are read in the order min, current, max; a missing attribute falls back to the
        // class defaults.
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.GR009, defStyle, 0);

        mMinValue = a.getFloat(R.styleable.GR009_sccMinValue, MIN_VALUE);
        mCurrValue = a.getFloat(R.styleable.GR009_sccValue, CUR_VALUE);
        mMaxValue = a.getFloat(R.styleable.GR009_sccMaxValue, MAX_VALUE);

        mSections = a.getInteger(R.styleable.GR009_sccSections, SECTIONS);

        mValueFormat = a.getString(R.styleable.GR009_sccValueFormat);
        // A blank or missing format falls back to "0.0", the same rule setValueFormat applies.
        if (mValueFormat == null || mValueFormat.equals("")) {
            mValueFormat = VALUE_FORMAT;
        }

        mText = a.getString(R.styleable.GR009_sccText);

        mMonospace = a.getBoolean(R.styleable.GR009_sccMonospace, false);

        mSnapToSections = a.getBoolean(R.styleable.GR009_sccSnapToSections, false);

        mDoubleBuffering = a.getBoolean(R.styleable.GR009_sccDoubleBuffering, true);

        mFontName = a.getString(R.styleable.GR009_sccFontName);
        // Only a missing font name falls back to Roboto; an empty string is kept.
        if (mFontName == null) mFontName = FONT_NAME;

        mShowContour = a.getBoolean(R.styleable.GR009_sccShowContour, true);

        mShowPlaceholder = a.getBoolean(R.styleable.GR009_sccShowPlaceholder, true);

        mInverted = a.getBoolean(R.styleable.GR009_sccInverted, false);

        mAnimDuration = a.getInt(R.styleable.GR009_sccAnimDuration, ANIMATION_DURATION);

        mTouchEnabled = a.getBoolean(R.styleable.GR009_sccEnableTouch, false);

        mGaugeColor = a.getColor(R.styleable.GR009_sccGaugeColor, COLOR_DARK);

        mForeColor = a.getColor(R.styleable.GR009_sccProgressColor, COLOR_FORE);
        // The progress starts with one color; addProgressColor later expands it to one entry per
        // section.
        mProgressColors = new int[]{mForeColor};

        // TypedArray must be recycled once its values have been read.
        a.recycle();
    }

    @Override
    protected void initComponents() {
        // initNotches runs after the base and progress are configured, so bringOnTop places the
        // notches above both.
        initGauge(mGauge);
        initBase(mGauge);
        initProgress(mGauge);
        initNotches(mGauge);
        initTexts();
        initContours();
        initBackground();
    }

    private void initGauge(ScArcGauge gauge) {
        gauge.setFillingArea(ScDrawer.FillingArea.NONE);

        gauge.setAngleStart(getStartAngle());

        gauge.setAngleSweep(getSweepAngle());

        // The current value is set relative to the min and max range, so the range fields must
        // already hold their final values.
        gauge.setHighValue(mCurrValue, mMinValue, mMaxValue);

        gauge.setRecognizePathTouch(mTouchEnabled);

        gauge.setPathTouchThreshold(Float.MAX_VALUE);

        gauge.setSnapToNotches(mSnapToSections);

        gauge.setDoubleBuffering(mDoubleBuffering);

        gauge.setDuration(mAnimDuration);
    }

    private void initBase(ScArcGauge gauge) {
        // The placeholder arc is colored with darkerColor(mGaugeColor, 0.8f), not with the gauge
        // color itself, while the notches use mGaugeColor directly.
        int baseColor = darkerColor(mGaugeColor, 0.8f);

        ScCopier base = gauge.getBase();
        base.setColors(baseColor);
        base.setPosition(getPosition());
        base.setVisible(mShowPlaceholder);
    }

    private void initProgress(ScArcGauge gauge) {
        ScCopier progress = gauge.getProgress();

        progress.setColors(mProgressColors);

        progress.setPosition(getPosition());

        // mProgressColors may hold one color or one per section, depending on whether
        // addProgressColor has run.
        progress.setColorsMode(ScFeature.ColorsMode.SOLID);
    }

    private void initNotches(ScArcGauge gauge) {
        ScNotches notches = gauge.getNotches();
        notches.setPosition(getPosition());

        // mSections notches bound mSections-1 sections; for example 21 notches bound 20 sections.
        notches.setRepetitions(mSections);

        notches.setColors(mGaugeColor);

        mGauge.bringOnTop(notches);
    }

    private void initTexts() {
        TextView valueText = (TextView) findViewById(R.id.valueText);
        valueText.setTextColor(mForeColor);
        // Picks the asset file "digital-7-mono.ttf" or "digital-7.ttf" by the monospace flag;
        // createFromAsset throws if the asset is absent.
        String monoName = "digital-7" + (mMonospace ?  "-mono.ttf" : ".ttf");
        valueText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), monoName));

        // The label uses a system font family looked up by name, unlike the value text, which uses
        // the asset font.
        Typeface font = Typeface.create(mFontName, Typeface.NORMAL);
        TextView text = (TextView) findViewById(R.id.text);
        text.setTextColor(mForeColor);
        text.setTypeface(font);
        text.setText(mText);
    }

    private void initContours() {
        // The contour and shadow are always shown or hidden together; GONE also removes them from
        // layout.
        findViewById(R.id.contour).setVisibility(mShowContour ? View.VISIBLE : View.GONE);
        findViewById(R.id.shadow).setVisibility(mShowContour ? View.VISIBLE : View.GONE);
    }

    private void initBackground() {
        ImageView background = (ImageView) findViewById(R.id.background);
        // MULTIPLY tints the background image by the gauge color, so the image's light areas take
        // that color.
        background.setColorFilter(new PorterDuffColorFilter(mGaugeColor, PorterDuff.Mode.MULTIPLY));
    }

    private void adjustBackground() {
        ImageView background = (ImageView) findViewById(R.id.background);
        setPadding(background, 0.05f, 0.05f, 0.05f, 0.05f);
    }

    private void adjustGauge() {
        // The gauge is inset by 0.07, more than the background's 0.05, so the arc sits inside the
        // background image.
        setPadding(mGauge, 0.07f, 0.07f, 0.07f, 0.07f);
    }

    private void adjustNotches() {
        // For a smaller dimension of 400 px and a ratio of 1, notch heights are 400 * 0.1 * 1 = 40
        // px and widths are 400 * 0.008 = 3.2 px.
        final int minDimen = getMinDimension();
        float ratio = getMaxWidthRatio();

        ScNotches notches = mGauge.getNotches();
        notches.setHeights(minDimen * SECTION_LENGTH * ratio);
        notches.setWidths(minDimen * 0.008f);
    }

    private void adjustTexts() {
        AutoSizeTextView text = (AutoSizeTextView) findViewById(R.id.text);
        // The label takes a band in the lower part of the view, and the value text takes the
        // middle band.
        setMargins(text, 0.31f, 0.7f, 0.31f, 0.15f);
        text.setText(mText);

        AutoSizeTextView valueText = (AutoSizeTextView) findViewById(R.id.valueText);
        setMargins(valueText, 0.25f, 0.35f, 0.25f, 0.41f);

        // Replacing '#' with '0' forces every optional digit to print, so the min and max strings
        // are as long as the format allows. These strings then bound the value text size.
        String valueFormat = mValueFormat.replace("#", "0");
        String minText = formatNumber(mMinValue, valueFormat);
        String maxText = formatNumber(mMaxValue, valueFormat);
        valueText.setAutoSizeMaxTextSize(minText, maxText);
    }

    private void adjustLinesWidth() {
        final int minDimen = getMinDimension();

        // The main line is 10% of the smaller dimension; for 400 px it is 40 px, and ratios [1,
        // 0.5] yield widths [40, 20].
        float mainWidth = minDimen * 0.1f;
        float[] widths;
        if (mProgressWidths == null || mProgressWidths.length == 0) {
            widths = new float[1];
            widths[0] = mainWidth;
        } else {
            widths = new float[mProgressWidths.length];
            for (int i = 0; i < mProgressWidths.length; i++) {
                widths[i] = mainWidth * mProgressWidths[i];
            }
        }

        // Base and progress receive the same widths, so the placeholder arc lines up under the
        // filled arc.
        mGauge.getProgress().setWidths(widths);
        mGauge.getBase().setWidths(widths);
    }

    @Override
    protected void adjustComponents() {
        // Every size here is derived from the measured dimensions, so nothing is adjusted while
        // width or height is zero.
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) return;

        adjustBackground();
        adjustGauge();
        adjustNotches();
        adjustTexts();
        adjustLinesWidth();
    }

    /**
     * newRatio is the gauge's high percentage, which is converted to a value within the min to max
     * range.
     */
    private void onGaugeValueChange(float newRatio) {
        // mCurrValue is refreshed from the gauge before the comparison below.
        mCurrValue = getValue();

        float newValue = ScGauge.percentageToValue(newRatio, mMinValue, mMaxValue);
        String newText = formatNumber(newValue);

        TextView valueText = (TextView) findViewById(R.id.valueText);
        valueText.setText(newText);

        if (mOnValueChangingListener != null) mOnValueChangingListener.onValueChanging(newValue);

        // This is an exact float comparison against the gauge's current high value. onValueChanged
        // fires only when the value derived from the reported ratio matches it.
        if (newValue == mCurrValue) {
            if (mOnValueChangingListener != null) mOnValueChangingListener.onValueChanged(newValue);
        }
    }

    @Override
    public void onValueChange(ScGauge source, float lowPercentage, float highPercentage, boolean isRunning) {
        // Only the high percentage drives this view; the low percentage and the isRunning flag are
        // ignored.
        onGaugeValueChange(highPercentage);
    }

    /**
     * The remaining gauge callbacks are required by the interface and have no effect here.
     */
    @Override
    public void onRelease(ScDrawer sccDrawer) {}

    @Override
    public void onSlide(ScDrawer sccDrawer, float offset) {}

    @Override
    public void onTouch(ScDrawer sccDrawer, float newValueRatio) {}

    @Override
    public void onDrawRepetition(ScGauge scGauge, ScRepetitions.RepetitionInfo repetitionInfo) {}

    @Override
    public void onDrawContour(ScGauge scGauge, ScFeature.ContourInfo contourInfo) {}

    // region API

    /**
     * Get the scArcGauge in the component
     */
    public ScArcGauge getGauge() {
        // Returns null whenever isFree() is true.
        return isFree() ? null : mGauge;
    }

    /**
     * Clears value colors, set the default
     */
    public void clearProgressColors() {
        // Resets the progress to the single fore color. The next addProgressColor call sees the
        // length mismatch and rebuilds a per-section array.
        mProgressColors = new int[]{mForeColor};
        invalidate();
    }

    /**
     * Section indices are zero-based, with startSection inclusive and endSection exclusive. With
     * 21 repetitions there are 20 sections, so addProgressColor(15, 20, c) colors indices 15 to
     * 19. Indices outside 0 to sections-1 are skipped by the loop.
     */
    public void addProgressColor(int startSection, int endSection, int color) {
        if (isFree()) return;
        if (mSections <= 1) return;

        int sections = mSections-1;

        // When the array size does not match the section count, it is rebuilt with the fore color
        // in every entry, so colors added before a section count change are dropped.
        if (mProgressColors.length != sections) {
            // recreate array and set default colors
            mProgressColors = new int[sections];
            for (int i = 0; i < sections; i++) {
                mProgressColors[i] = mForeColor;
            }
        }

        for (int i = 0; i < sections; i++) {
            if (i >= startSection && i < endSection) mProgressColors[i] = color;
        }

        invalidate();
    }

    /**
     * Get current minimum value of the scale
     */
    public float getMinValue() {
        return mMinValue;
    }

    /**
     * Set new minimum value of the scale
     */
    public void setMinValue(float minValue) {
        // Only the field changes; the gauge's high value is not re-set against the new range here.
        if (minValue != mMinValue) {
            mMinValue = minValue;
            invalidate();
        }
    }

    /**
     * Get current value
     */
    public float getValue() {
        // The value is read from the gauge, not from mCurrValue, so it reflects the gauge's
        // current high value.
        return mGauge.getHighValue(mMinValue, mMaxValue);
    }

    /**
     * Set a new value
     */
    public void setValue(float value) {
        // The value goes straight to the gauge without invalidate; the resulting gauge callback
        // updates the value text.
        mCurrValue = value;
        mGauge.setHighValue(mCurrValue, mMinValue, mMaxValue);
    }

    /**
     * Get the current maximum value of the scale
     */
    public float getMaxValue() {
        return mMaxValue;
    }

    /**
     * Set a new maximum value of the scale
     */
    public void setMaxValue(float maxValue) {
        if (maxValue != mMaxValue) {
            mMaxValue = maxValue;
            invalidate();
        }
    }

    /**
     * Get the number of sections
     */
    public int getSections() {
        return mSections-1;
    }

    /**
     * Set number of sections
     */
    public void setSections(int sections) {
        if (isFree()) return;

        // Negative counts are clamped to 0, then one is added for the extra notch: setSections(10)
        // stores 11 and getSections returns 10.
        if (sections < 0) sections = 0;
        sections += 1;
        if (sections != mSections) {
            mSections = sections;
            invalidate();
        }
    }

    /**
     * Get the format used to display the current value
     */
    public String getValueFormat() {
        return mValueFormat;
    }

    /**
     * Set the displayed value format
     */
    public void setValueFormat(String valueFormat) {
        if (isFree()) return;

        if (valueFormat == null || valueFormat.equals("")) {
            valueFormat = VALUE_FORMAT;
        }

        // An unchanged format returns early without invalidate.
        if (valueFormat.equals(mValueFormat)) return;
        mValueFormat = valueFormat;
        invalidate();
    }

    /**
     * returns the relative ratio of the line widths of the arc
     * @return array of ratios with an element or more
     */
    public float[] getProgressWidthsRatio() {
        return mProgressWidths;
    }

    /**
     * Sets the width's ratio between the lines of the arc
     * @param widths array of ratios with an element or more
     */
    public void setProgressWidthsRatio(float... widths) {
        if (isFree()) return;

        // Arrays.equals also treats two nulls as equal. The caller's array is kept by reference,
        // so later edits to it change the stored ratios.
        if (Arrays.equals(mProgressWidths, widths)) return;
        mProgressWidths = widths;
        invalidate();
    }

    /**
     * Gets the text displayed inside the scale
     */
    public String getText() {
        return mText;
    }

    /**
     * Sets the text displayed inside the scale
     */
    public void setText(String text) {
        if (isFree()) return;

        if (!equals(text, mText)) {
            mText = text;
            invalidate();
        }
    }

    /**
     * Gets the duration of the progress animation
     */
    public int getAnimDuration() {
        return mAnimDuration;
    }

    /**
     * Sets the duration of the progress animation
     */
    public void setAnimDuration(int ms) {
        if (ms != mAnimDuration) {
            mAnimDuration = ms;
            invalidate();
        }
    }

    /**
     * Returns true if the background arc is shown
     */
    public boolean getShowPlaceholder() {
        return mShowPlaceholder;
    }

    /**
     * Shows or hides the background arc
     */
    public void setShowPlaceholder(boolean show) {
        if (isFree()) return;

        if (show != mShowPlaceholder) {
            mShowPlaceholder = show;
            invalidate();
        }
    }

    /**
     * Returns true if the interaction with the scale to establish the value is enabled
     */
    public boolean getEnableTouch() {
        return mTouchEnabled;
    }

    /**
     * Enables or disables the interaction with the scale to establish the value
     */
    public void setEnableTouch(boolean enable) {
        if (isFree()) return;

        if (enable != mTouchEnabled) {
            mTouchEnabled = enable;
            invalidate();
        }
    }

    /**
     * Gets the color of the filling and value indicator
     */
    public int getForeColor() {
        return mForeColor;
    }

    /**
     * Set the gauge fill color
     */
    public void setForeColor(int color) {
        if (isFree()) return;

        if (mForeColor != color) {
            // Only entries still holding the old fore color are replaced, so section colors set
            // through addProgressColor keep their colors.
            for (int i = 0; i < mProgressColors.length; i++) {
                if (mProgressColors[i] == mForeColor) mProgressColors[i] = color;
            }
            mForeColor = color;
            invalidate();
        }
    }

    /**
     * Returns true if the background of the scale is shown
     */
    public boolean getShowContour() {
         return mShowContour;
    }

    /**
     * Shows or hides the scale background
     */
    public void setShowContour(boolean show) {
        if (isFree()) return;

        if (show != mShowContour) {
            mShowContour = show;
            invalidate();
        }
    }

    /**
     * Returns true if the numbers are using a monospaced font
     */
    public boolean getMonospace() {
        return mMonospace;
    }

    /**
     * @param mono True to use a monospaced font and false to use a proportional font
     */
    public void setMonospace(boolean mono) {
        if (isFree()) return;

        if (mono != mMonospace) {
            mMonospace = mono;
            invalidate();
        }
    }

    /**
     * Gets the color of the gauge without value filling (background)
     */
    public int getGaugeColor() {
        return mGaugeColor;
    }

    /**
     * Sets the color of the gauge without value filling (background)
     */
    public void setGaugeColor(int color) {
        // Comparing the decimal strings of the two ints gives the same result as comparing the
        // ints.
        if (("" + color).equals("" + mGaugeColor)) return;
        mGaugeColor = color;
        invalidate();
    }

    /**
     * Returns true if the gauge is inverted
     */
    public boolean getInverted() {
        return mInverted;
    }

    /**
     * Sets if the gauge is inverted
     */
    public void setInverted(boolean inverted) {
        if (isFree()) return;

        if (inverted != mInverted) {
            mInverted = inverted;
            invalidate();
        }
    }

    /**
     * Gets the name of the font used in texts
     */
    public String getFontName() {
        return mFontName;
    }

    /**
     * Sets the name of the font used in texts
     */
    public void setFontName(String mFontName) {
        // The parameter has the same name as the field, so the field is reached through this.
        if (equals(mFontName, this.mFontName)) return;
        this.mFontName = mFontName;
        // The gauge's writer is refreshed so its text is rebuilt for the new font.
        mGauge.getWriter().refresh();
        invalidate();
    }


    /**
     * Gets a value indicating whether the pointer snaps to the notches using touch events
     */
    public boolean getSnapToSections() {
        return mSnapToSections;
    }

    /**
     * Sets a value indicating whether the pointer snaps to the notches using touch events
     */
    public void setSnapToSections(boolean snapToSections) {
        if (isFree()) return;

        if (snapToSections != mSnapToSections) {
            mSnapToSections = snapToSections;
            invalidate();
        }
    }

    /**
     * Sets whether component uses double buffering on draw.
     */
    public void setDoubleBuffering(boolean doubleBuffering) {
        if (doubleBuffering != mDoubleBuffering) {
            mDoubleBuffering = doubleBuffering;
            invalidate();
        }
    }

    /**
     * Gets whether component uses double buffering on draw.
     */
    public boolean getDoubleBuffering() {
        return mDoubleBuffering;
    }

    /**
     * Adds a listener to handle the value change.
     */
    public void setOnValueChangingListener(OnValueChangingListener listener) {
        // Only one listener is kept; a new call replaces the previous one, and null stops
        // notifications.
        this.mOnValueChangingListener = listener;
    }

    // endregion
}
