/*
 * An arc gauge view in the manner of GR015: a base ring, a coloured line (the progress) that may
 * blend its colours, an optional round handle, and the value above a title inside the ring. The arc
 * may be turned and opened, and sccSections marks the line with section notches. Settings are read
 * from XML in init, pushed into the wrapped ScArcGauge and its features by initComponents, and
 * sized from the measured view in adjustComponents. Setters change a field and call invalidate, and
 * the fields are saved and restored through a Bundle under keys equal to their names.
 */
package com.evvebex.gauges.gr018;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScCopier;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScFeature;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;
import com.evvebex.gauges.gr001.ScGauges.ScNotches;
import com.evvebex.gauges.gr001.ScGauges.ScPointer;
import com.evvebex.gauges.gr001.ScGauges.ScRepetitions;
import com.evvebex.gauges.gr018.Utils.BaseView;

import java.util.Arrays;

/**
 * GAUGE GR-018 LINE GAUGE
 *
 * @see BaseView
 */
public class GR018 extends BaseView {
    //#########################################################################
// Static
    private final static float MAX_VALUE = 100;
    private final static float MIN_VALUE = 0;
    private final static float CUR_VALUE = -1;
    /**
     * Stroke width as a fraction of the view's smaller side.
     */
    private final static float PROGRESS_WIDTH = 0.03f;
    private final static String VALUE_FORMAT = "0.0";
    /**
     * Layout weights that split the text column between the value (0.7) and the title (0.3).
     */
    private final static float VALUE_RATIO = 0.7f;
    private final static float TITLE_RATIO = 0.3f;
    /**
     * The handle is twice the stroke width, and its halo is 0.3 of the handle size.
     */
    private final static float HANDLE_MULTIPLIER = 2;
    private final static float HALO_MULTIPLIER = 0.3f;
    /**
     * Width of a section notch as a fraction of the view's smaller side.
     */
    private final static float SECTION_WIDTH = 0.005f;
    private final static int ANIMATION_DURATION = 500;
    private final static int COLOR_PROGRESS = Color.parseColor("#FFCC66");
    private final static int COLOR_FORE = Color.parseColor("#212121");

//#########################################################################
// Fields

    private ScCopier mBaseLine;
    private ScCopier mProgressLine;
    private ScPointer mHandle;
    private String mFontName;
    private float mCurrValue;
    private float mMinValue;
    private float mMaxValue;
    private boolean mInverted;
    /**
     * Fraction of the smaller side, not pixels.
     */
    private float mProgressWidth;
    private int mGaugeRotation;
    private int mGaugeSweepAngle;
    private String mValueFormat;
    /**
     * Read with GR015's attributes; gr018's layout has no unit view, so nothing shows it.
     */
    private String mValueInfo;
    private String mText;
    private int mAnimDuration;
    private boolean mGradientColors;
    /**
     * The line colours; never empty after init.
     */
    private int[] mProgressColors;
    private boolean mTouchEnabled;
    private boolean mRoundedLines;
    private boolean mShowBase;
    private boolean mShowHandle;
    private boolean mShowHandleHalo;
    private int mTextColor;
    private boolean mAutoPadding;
    private boolean mDoubleBuffering;
    /**
     * How many equal sections the line is marked into; 0 marks none.
     */
    private int mSections;

    private OnValueChangingListener mOnValueChangingListener;

//#########################################################################
// Callbacks

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final Bundle out = new Bundle();

        out.putParcelable("PARENT", superState);

        out.putFloat("mCurrValue", mCurrValue);
        out.putFloat("mMinValue", mMinValue);
        out.putFloat("mMaxValue", mMaxValue);
        out.putFloat("mProgressWidth", mProgressWidth);
        out.putString("mValueFormat", mValueFormat);
        out.putString("mValueInfo", mValueInfo);
        out.putString("mText", mText);
        out.putString("mFontName", mFontName);
        out.putBoolean("mDoubleBuffering", mDoubleBuffering);
        out.putBoolean("mInverted", mInverted);
        out.putBoolean("mTouchEnabled", mTouchEnabled);
        out.putBoolean("mGradientColors", mGradientColors);
        out.putBoolean("mRoundedLines", mRoundedLines);
        out.putBoolean("mShowHandle", mShowHandle);
        out.putBoolean("mShowHandleHalo", mShowHandleHalo);
        out.putBoolean("mAutoPadding", mAutoPadding);
        out.putBoolean("mShowBase", mShowBase);
        out.putInt("mAnimDuration", mAnimDuration);
        out.putInt("mGaugeRotation", mGaugeRotation);
        out.putInt("mGaugeSweepAngle", mGaugeSweepAngle);
        out.putInt("mTextColor", mTextColor);
        out.putInt("mSections", mSections);
        out.putIntArray("mProgressColors", mProgressColors);

        return out;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        final Bundle in = (Bundle) state;
        super.onRestoreInstanceState(in.getParcelable("PARENT"));

        mCurrValue = in.getFloat("mCurrValue");
        mMinValue = in.getFloat("mMinValue");
        mMaxValue = in.getFloat("mMaxValue");
        mProgressWidth = in.getFloat("mProgressWidth");
        mDoubleBuffering = in.getBoolean("mDoubleBuffering");
        mInverted = in.getBoolean("mInverted");
        mTouchEnabled = in.getBoolean("mTouchEnabled");
        mGradientColors = in.getBoolean("mGradientColors");
        mRoundedLines = in.getBoolean("mRoundedLines");
        mShowHandle = in.getBoolean("mShowHandle");
        mShowHandleHalo = in.getBoolean("mShowHandleHalo");
        mAutoPadding = in.getBoolean("mAutoPadding");
        mShowBase = in.getBoolean("mShowBase");
        mValueFormat = in.getString("mValueFormat");
        mValueInfo = in.getString("mValueInfo");
        mText = in.getString("mText");
        mFontName = in.getString("mFontName");
        mAnimDuration = in.getInt("mAnimDuration");
        mGaugeRotation = in.getInt("mGaugeRotation");
        mGaugeSweepAngle = in.getInt("mGaugeSweepAngle");
        mTextColor = in.getInt("mTextColor");
        mSections = in.getInt("mSections");
        mProgressColors = in.getIntArray("mProgressColors");
    }

//#########################################################################
// Constructors

    public GR018(Context context) {
        super(context);
    }

    public GR018(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GR018(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

//#########################################################################
// This view specific stuff

    /**
     * Formats with the current mValueFormat, which init and setValueFormat keep non-empty.
     */
    private String formatNumber(float value) {
        return formatNumber(value, mValueFormat);
    }

    /**
     * Centres the gap of a partial arc, then shifts it by the rotation.
     */
    private int getStartAngle() {
        int angle = (360 - mGaugeSweepAngle) / 2;
        if (mInverted)
            angle = 90 - angle - mGaugeRotation;
        else
            angle = angle - 270 + mGaugeRotation;
        return angle;
    }

    /**
     * Clamps the sweep to 0..360 and negates it when inverted.
     */
    private int getSweepAngle() {
        int angle = (mGaugeSweepAngle > 360 ? 360 : mGaugeSweepAngle);
        angle = (angle < 0 ? 0 : angle);
        return angle * (mInverted ? -1 : 1);
    }

    /**
     * Extra room the handle needs beyond the stroke, as a fraction of the smaller side; zero
     * unless the handle is shown and auto padding is on.
     */
    private float getHandleDimension() {
        float value = 0;
        if (mShowHandle && mAutoPadding) {
            value = mProgressWidth * HANDLE_MULTIPLIER;
            if (mShowHandleHalo)
                value += (HALO_MULTIPLIER * value) / 2;
        }
        return value;
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.GR018, defStyle, 0);

        mMinValue = a.getFloat(R.styleable.GR018_sccMinValue, MIN_VALUE);
        mCurrValue = a.getFloat(R.styleable.GR018_sccValue, CUR_VALUE);
        mMaxValue = a.getFloat(R.styleable.GR018_sccMaxValue, MAX_VALUE);
        mProgressWidth = a.getFloat(R.styleable.GR018_sccProgressWidth, PROGRESS_WIDTH);
        mGaugeRotation = a.getInt(R.styleable.GR018_sccGaugeRotation, 0);
        mGaugeSweepAngle = a.getInt(R.styleable.GR018_sccGaugeAngle, 360);
        mValueFormat = a.getString(R.styleable.GR018_sccValueFormat);
        if (mValueFormat == null || mValueFormat.equals(""))
            mValueFormat = VALUE_FORMAT;
        mValueInfo = a.getString(R.styleable.GR018_sccValueInfo);
        mText = a.getString(R.styleable.GR018_sccText);
        mFontName = a.getString(R.styleable.GR018_sccFontName);
        mInverted = a.getBoolean(R.styleable.GR018_sccInverted, false);
        mSections = a.getInteger(R.styleable.GR018_sccSections, 0);
        if (mSections < 0) mSections = 0;

        mAnimDuration = a.getInt(R.styleable.GR018_sccAnimDuration, ANIMATION_DURATION);
        mTouchEnabled = a.getBoolean(R.styleable.GR018_sccEnableTouch, false);
        mRoundedLines = a.getBoolean(R.styleable.GR018_sccRoundedLines, false);
        mShowHandle = a.getBoolean(R.styleable.GR018_sccShowHandle, false);
        mShowHandleHalo = a.getBoolean(R.styleable.GR018_sccShowHandleHalo, true);
        mAutoPadding = a.getBoolean(R.styleable.GR018_sccAutoPadding, true);
        mShowBase = a.getBoolean(R.styleable.GR018_sccShowBase, true);
        mDoubleBuffering = a.getBoolean(R.styleable.GR018_sccDoubleBuffering, true);
        mTextColor = a.getColor(R.styleable.GR018_sccTextColor, COLOR_FORE);
        mGradientColors = a.getBoolean(R.styleable.GR018_sccGradientColor, false);
        mProgressColors = splitToColors(a.getString(R.styleable.GR018_sccProgressColors));
        if (mProgressColors == null || mProgressColors.length == 0)
            mProgressColors = new int[]{COLOR_PROGRESS};

        a.recycle();
    }

    @Override
    protected void initComponents() {
        // initGauge must run first: it captures the features the others use.
        initGauge(mGauge);
        initBaseLine();
        initProgressLine();
        initSections();
        initHandle();
        initTexts();
    }

    private void initGauge(ScArcGauge gauge) {
        mBaseLine = gauge.getBase();
        mProgressLine = gauge.getProgress();
        mHandle = gauge.getHighPointer();

        gauge.setFillingArea(ScDrawer.FillingArea.NONE);

        gauge.setAngleStart(getStartAngle());
        gauge.setAngleSweep(getSweepAngle());
        gauge.setHighValue(mCurrValue, mMinValue, mMaxValue);

        gauge.setRecognizePathTouch(mTouchEnabled);
        gauge.setDoubleBuffering(mDoubleBuffering);
        gauge.setDuration(mAnimDuration);
    }

    private void initBaseLine() {
        mBaseLine.setColors(adjustAlpha(Color.WHITE, .5f));
        mBaseLine.setVisible(mShowBase);
        mBaseLine.getPainter().setStrokeCap(mRoundedLines ? Paint.Cap.ROUND : Paint.Cap.BUTT);
    }

    private void initProgressLine() {
        mProgressLine.setColors(mProgressColors);
        mProgressLine.setColorsMode(mGradientColors ? ScFeature.ColorsMode.GRADIENT : ScFeature.ColorsMode.SOLID);
        mProgressLine.getPainter().setStrokeCap(mRoundedLines ? Paint.Cap.ROUND : Paint.Cap.BUTT);
    }

    /**
     * The gauge's own notches mark the section bounds across the line, both ends included.
     */
    private void initSections() {
        ScNotches notches = mGauge.getNotches();
        notches.setRepetitions(mSections > 0 ? mSections + 1 : 0);
        notches.setColors(mTextColor);
    }

    private void initHandle() {
        mHandle.setVisible(mShowHandle);
        mHandle.setColors(mProgressColors);
        mHandle.setColorsMode(mGradientColors ? ScFeature.ColorsMode.GRADIENT : ScFeature.ColorsMode.SOLID);
    }

    private void initTexts() {
        TextView textValue = (TextView) findViewById(R.id.textValue);
        TextView textTitle = (TextView) findViewById(R.id.textTitle);

        // Texts weight
        ((LinearLayout.LayoutParams) textValue.getLayoutParams()).weight = VALUE_RATIO;
        ((LinearLayout.LayoutParams) textTitle.getLayoutParams()).weight = TITLE_RATIO;

        // Font: without a name, the asset "Lato-Light.ttf"
        AssetManager am = getContext().getAssets();
        String font = (mFontName == null ? "Lato-Light.ttf" : mFontName);
        Typeface typeFace = Typeface.createFromAsset(am, font);

        textValue.setTextColor(mTextColor);
        textValue.setTypeface(typeFace);

        textTitle.setTextColor(mTextColor);
        textTitle.setTypeface(typeFace);
        textTitle.setText(mText);
    }

    private void adjustGauge() {
        float touchThreshold = getMinDimension() * mProgressWidth * 1.1f;

        // Insets the arc by half the handle extra plus half the stroke so neither is clipped.
        float padding = (getHandleDimension() / 2) + mProgressWidth / 2;

        setPadding(mGauge, padding, padding, padding, padding);
        mGauge.setPathTouchThreshold(touchThreshold);
    }

    private void adjustLines(ScCopier copier) {
        copier.setWidths(getMinDimension() * mProgressWidth);
    }

    private void adjustSections() {
        ScNotches notches = mGauge.getNotches();
        notches.setHeights(getMinDimension() * mProgressWidth);
        notches.setWidths(getMinDimension() * SECTION_WIDTH);
    }

    private void adjustHandle() {
        float dimension = getMinDimension() * mProgressWidth * HANDLE_MULTIPLIER;
        mHandle.setWidths(dimension);
        mHandle.setHeights(dimension);
        mHandle.setHaloWidth(dimension * HALO_MULTIPLIER);
    }

    private void adjustTexts() {
        // Keeps the text block clear of the stroke and handle.
        float offset = (getHandleDimension() / 2) + mProgressWidth;

        setMargins(findViewById(R.id.textsContainer),
                offset + 0.05f,
                offset + 0.29f,
                offset + 0.05f,
                offset + 0.19f);
    }

    private void displayValue(float value) {
        TextView textValue = (TextView) findViewById(R.id.textValue);
        textValue.setText(formatNumber(value));
    }

    @Override
    protected void adjustComponents() {
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0)
            return;
        adjustGauge();
        adjustLines(mBaseLine);
        adjustLines(mProgressLine);
        adjustSections();
        adjustHandle();
        adjustTexts();
        displayValue(mCurrValue);
    }

//#########################################################################
// Interface's dumb methods

    @Override
    public void onValueChange(ScGauge source, float lowPercentage, float highPercentage, boolean isRunning) {
        // Save the new value
        mCurrValue = getValue();

        float value = ScGauge.percentageToValue(highPercentage, mMinValue, mMaxValue);
        displayValue(value);

        // The line is hidden when the value is exactly zero.
        if (mProgressLine != null)
            mProgressLine.setVisible(value != 0);

        if (mOnValueChangingListener != null)
            mOnValueChangingListener.onValueChanging(value);
        if (value == mCurrValue && mOnValueChangingListener != null)
            mOnValueChangingListener.onValueChanged(value);
    }

    @Override
    public void onDrawContour(ScGauge target, ScFeature.ContourInfo info) {
    }

    @Override
    public void onDrawRepetition(ScGauge target, ScRepetitions.RepetitionInfo info) {
        // The handle is drawn darker than the line under it.
        if (info instanceof ScPointer.PointerInfo) {
            info.color = darkerColor(info.color, 0.75f);
        }
    }

    @Override
    public void onTouch(ScDrawer target, float percentage) {
    }

    @Override
    public void onRelease(ScDrawer target) {
        // Restores the animation after a drag of the handle.
        if (mShowHandle)
            mGauge.setDuration(mAnimDuration);
    }

    @Override
    public void onSlide(ScDrawer target, float percentage) {
        // While the handle is dragged, the value follows the touch without animation.
        if (mShowHandle)
            mGauge.setDuration(0);
    }

//#########################################################################
// Getters & Setters

    /**
     * Returns the minimum allowed value.
     *
     * @return The minimum allowed value.
     */
    public float getMinValue() {
        return mMinValue;
    }

    /**
     * Sets the minimum allowed value.
     *
     * @param minValue The minimum allowed value.
     */
    public void setMinValue(float minValue) {
        if (minValue != mMinValue) {
            mMinValue = minValue;
            this.invalidate();
        }
    }

    /**
     * Returns the current value, read back from the gauge.
     *
     * @return The current value.
     */
    public float getValue() {
        return mGauge.getHighValue(mMinValue, mMaxValue);
    }

    /**
     * Sets the current value.
     *
     * @param value The value to set.
     */
    public void setValue(float value) {
        mCurrValue = value;
        mGauge.setHighValue(value, mMinValue, mMaxValue);
    }

    /**
     * Returns the maximum allowed value.
     *
     * @return The maximum allowed value.
     */
    public float getMaxValue() {
        return mMaxValue;
    }

    /**
     * Sets the maximum allowed value.
     *
     * @param maxValue The maximum allowed value.
     */
    public void setMaxValue(float maxValue) {
        if (maxValue != mMaxValue) {
            mMaxValue = maxValue;
            this.invalidate();
        }
    }

    /**
     * Sets the value format; null or empty falls back to "0.0".
     *
     * @param format The format to set.
     */
    public void setValueFormat(String format) {
        if (isFree())
            return;
        if (format == null || format.equals(""))
            format = VALUE_FORMAT;
        if (!equals(format, mValueFormat)) {
            mValueFormat = format;
            this.invalidate();
        }
    }

    /**
     * Sets the text (title) that will be displayed.
     *
     * @param text The text to display.
     */
    public void setText(String text) {
        if (isFree())
            return;
        if (!equals(text, mText)) {
            mText = text;
            this.invalidate();
        }
    }

    /**
     * Sets the color of the texts and of the section notches.
     *
     * @param color The color to set.
     */
    public void setTextColor(int color) {
        if (isFree())
            return;
        if (mTextColor != color) {
            mTextColor = color;
            this.invalidate();
        }
    }

    /**
     * Sets the line colors; none gives a single default color.
     *
     * @param colors The colors to set.
     */
    public void setLineColors(int... colors) {
        if (isFree())
            return;
        if (colors == null || colors.length == 0)
            colors = new int[]{COLOR_PROGRESS};
        if (!Arrays.equals(mProgressColors, colors)) {
            mProgressColors = colors;
            this.invalidate();
        }
    }

    /**
     * Sets whether the line colors blend along the arc or are used as solid bands.
     *
     * @param gradientColors Whether or not to blend the colors.
     */
    public void setGradientColors(boolean gradientColors) {
        if (isFree())
            return;
        if (gradientColors != mGradientColors) {
            mGradientColors = gradientColors;
            this.invalidate();
        }
    }

    /**
     * Enables/disables the gauge's touch.
     *
     * @param enableTouch Whether or not the touch is enabled.
     */
    public void setEnableTouch(boolean enableTouch) {
        if (isFree())
            return;
        if (enableTouch != mTouchEnabled) {
            mTouchEnabled = enableTouch;
            this.invalidate();
        }
    }

    /**
     * Sets the listener for value changes.
     *
     * @param listener The listener to set.
     */
    public void setOnValueChangingListener(OnValueChangingListener listener) {
        mOnValueChangingListener = listener;
    }

// ###################################
// Inner classes

    /**
     * Listener for value updates: onValueChanging on every step and onValueChanged when the value
     * matches the one read from the gauge.
     */
    public interface OnValueChangingListener {
        void onValueChanging(float value);

        void onValueChanged(float value);
    }
}
