/*
 * An arc gauge view that draws a base ring, a coloured progress arc and an optional round handle,
 * with a value label, a unit label and a title laid out inside the ring. Settings are read from
 * XML in init, pushed into the wrapped ScArcGauge and its features by initComponents, and sized
 * from the measured view in adjustComponents. Gauge callbacks (onValueChange, onSlide, onRelease,
 * onDrawRepetition) keep the labels, progress visibility and animation duration in step with the
 * value. Public setters store a setting and request a redraw, and all fields are saved to and
 * restored from a Bundle.
 */
package com.evvebex.gauges.gr015;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScCopier;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScFeature;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;
import com.evvebex.gauges.gr001.ScGauges.ScPointer;
import com.evvebex.gauges.gr001.ScGauges.ScRepetitions;
import com.evvebex.gauges.gr015.Utils.AutoSizeTextView;
import com.evvebex.gauges.gr015.Utils.BaseView;

import java.util.Arrays;

/**
 * GAUGE GR-015 ARC GAUGES
 */
public class GR015 extends BaseView {

    /**
     * Default range and value used when the XML attributes are absent; the default current value
     * of -1 is passed to the gauge unchanged.
     */
    private final static float MAX_VALUE = 100;
    private final static float MIN_VALUE = 0;
    private final static float CUR_VALUE = -1;
    /**
     * Stroke width as a fraction of the view's smaller side: on a 400 px side, 0.03 gives a 12 px
     * arc.
     */
    private final static float PROGRESS_WIDTH = 0.03f;
    private final static String VALUE_FORMAT = "0.0";
    /**
     * Layout weights that split the text column between the value row (0.7) and the title (0.3).
     */
    private final static float VALUE_RATIO = 0.7f;
    private final static float TITLE_RATIO = 0.3f;
    /**
     * The handle is twice the stroke width, and its halo is 0.3 of the handle size.
     */
    private final static float HANDLE_MULTIPLIER = 2;
    private final static float HALO_MULTIPLIER = 0.3f;
    private final static int ANIMATION_DURATION = 500;
    private final static int COLOR_PROGRESS = Color.parseColor("#FFCC66");
    private final static int COLOR_FORE = Color.parseColor("#212121");

    private ScCopier mBaseLine;
    private ScCopier mProgressLine;
    private ScPointer mHandle;
    private String mFontName;
    /**
     * Last value known to this view; refreshed from the gauge in onValueChange and used to detect
     * when an animation has reached its target.
     */
    private float mCurrValue;
    private float mMinValue;
    private float mMaxValue;
    private boolean mInverted;
    /**
     * Fraction of the smaller side, not pixels; the padding and margin code adds it directly to
     * other fractions.
     */
    private float mProgressWidth;
    private int mGaugeRotation;
    private int mGaugeSweepAngle;
    private String mValueFormat;
    private String mText;
    private int mAnimDuration;
    private boolean mGradientColors;
    /**
     * Never empty after init: an empty or missing attribute falls back to a single progress
     * colour.
     */
    private int[] mProgressColors;
    private String mValueInfo;
    private boolean mTouchEnabled;
    private boolean mRoundedLines;
    /**
     * Optional receiver for value updates; null means no notifications.
     */
    private OnValueChangingListener mOnValueChangingListener;
    private float mTitleRatio;
    private float mValueRatio;
    private boolean mShowBase;
    private boolean mShowHandle;
    private int mTextColor;
    private boolean mAutoPadding;
    private boolean mDoubleBuffering;
    private boolean mShowHandleHalo;

    @Override
    protected Parcelable onSaveInstanceState() {
        // All state is wrapped in one Bundle, with the parent's state stored under "PARENT" so
        // onRestoreInstanceState can hand it back to the superclass.
        final Parcelable superState = super.onSaveInstanceState();
        final Bundle out = new Bundle();

        out.putParcelable("PARENT", superState);

        out.putFloat("mCurrValue", mCurrValue);
        out.putFloat("mMinValue", mMinValue);
        out.putFloat("mMaxValue", mMaxValue);
        out.putFloat("mProgressWidth", mProgressWidth);
        out.putFloat("mValueRatio", mValueRatio);
        out.putFloat("mTitleRatio", mTitleRatio);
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
        out.putIntArray("mProgressColors", mProgressColors);

        return out;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state is the Bundle built by onSaveInstanceState; every key read here must
        // match a key written there.
        final Bundle in = (Bundle) state;
        super.onRestoreInstanceState(in.getParcelable("PARENT"));

        // Only the fields are restored here; nothing in this method pushes them back into the
        // gauge or the labels.
        mCurrValue = in.getFloat("mCurrValue");
        mMinValue = in.getFloat("mMinValue");
        mMaxValue = in.getFloat("mMaxValue");
        mProgressWidth = in.getFloat("mProgressWidth");
        mValueRatio = in.getFloat("mValueRatio");
        mTitleRatio = in.getFloat("mTitleRatio");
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
        mProgressColors = in.getIntArray("mProgressColors");
    }

    public GR015(Context context) {
        super(context);
    }

    public GR015(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GR015(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Formats with the current mValueFormat, which init and setValueFormat keep non-empty.
     */
    private String formatNumber(float value) {
        return formatNumber(value, mValueFormat);
    }

    /**
     * Centres the gap of a partial arc, then shifts it by the rotation. Non-inverted, sweep 270,
     * rotation 0: (360-270)/2 = 45, then 45-270 = -225. Inverted: 90-45-0 = 45. A full 360 sweep
     * gives -270 or 90. Integer division drops halves, so a sweep of 271 yields a gap half of 44.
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
     * Clamps the sweep to 0..360 and negates it when inverted, so the arc runs the other way from
     * the start angle: 400 becomes 360, and an inverted 270 becomes -270.
     */
    private int getSweepAngle() {
        int angle = (mGaugeSweepAngle > 360 ? 360 : mGaugeSweepAngle);
        angle = (angle < 0 ? 0 : angle);
        return angle * (mInverted ? -1 : 1);
    }

    /**
     * Extra room the handle needs beyond the stroke, as a fraction of the smaller side, and zero
     * unless the handle is shown and auto padding is on. With width 0.03: 0.03*2 = 0.06, and with
     * the halo 0.06 + 0.3*0.06/2 = 0.069.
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
                attrs, R.styleable.GR015, defStyle, 0);

        // Reads every XML attribute with its default; the TypedArray must stay unrecycled until
        // the last read.
        mMinValue = a.getFloat(R.styleable.GR015_sccMinValue, MIN_VALUE);
        mCurrValue = a.getFloat(R.styleable.GR015_sccValue, CUR_VALUE);
        mMaxValue = a.getFloat(R.styleable.GR015_sccMaxValue, MAX_VALUE);
        mProgressWidth = a.getFloat(R.styleable.GR015_sccProgressWidth, PROGRESS_WIDTH);
        mGaugeRotation = a.getInt(R.styleable.GR015_sccGaugeRotation, 0);
        mGaugeSweepAngle = a.getInt(R.styleable.GR015_sccGaugeAngle, 360);
        mValueFormat = a.getString(R.styleable.GR015_sccValueFormat);
        // A missing or empty format falls back to "0.0" so number formatting always has a pattern.
        if (mValueFormat == null || mValueFormat.equals(""))
            mValueFormat = VALUE_FORMAT;
        mValueInfo = a.getString(R.styleable.GR015_sccValueInfo);
        mText = a.getString(R.styleable.GR015_sccText);
        mFontName = a.getString(R.styleable.GR015_sccFontName);
        mInverted = a.getBoolean(R.styleable.GR015_sccInverted, false);

        mAnimDuration = a.getInt(R.styleable.GR015_sccAnimDuration, ANIMATION_DURATION);
        mTouchEnabled = a.getBoolean(R.styleable.GR015_sccEnableTouch, false);
        mRoundedLines = a.getBoolean(R.styleable.GR015_sccRoundedLines, false);
        mShowHandle = a.getBoolean(R.styleable.GR015_sccShowHandle, false);
        mShowHandleHalo = a.getBoolean(R.styleable.GR015_sccShowHandleHalo, true);
        mAutoPadding = a.getBoolean(R.styleable.GR015_sccAutoPadding, true);
        mShowBase = a.getBoolean(R.styleable.GR015_sccShowBase, true);
        mDoubleBuffering = a.getBoolean(R.styleable.GR015_sccDoubleBuffering, true);
        mTextColor = a.getColor(R.styleable.GR015_sccTextColor, COLOR_FORE);
        mGradientColors = a.getBoolean(R.styleable.GR015_sccGradientColor, false);
        // The colour list comes from one string attribute; a null or empty result falls back to
        // the single default progress colour.
        mProgressColors = splitToColors(a.getString(R.styleable.GR015_sccProgressColors));
        if (mProgressColors == null || mProgressColors.length == 0)
            mProgressColors = new int[]{COLOR_PROGRESS};

        a.recycle();

        // Default
        mValueRatio = VALUE_RATIO;
        mTitleRatio = TITLE_RATIO;
    }

    @Override
    protected void initComponents() {
        // initGauge must run first: it captures the base, progress and handle features from
        // mGauge, which the following init methods dereference.
        initGauge(mGauge);
        initBaseLine();
        initProgressLine();
        initHandle();
        initTexts();
    }

    private void initGauge(ScArcGauge gauge) {
        // The three features are taken from mGauge, not from the gauge parameter.
        mBaseLine = mGauge.getBase();
        mProgressLine = mGauge.getProgress();
        mHandle = mGauge.getHighPointer();

        // Area filling is turned off, so only the base and progress strokes are drawn.
        gauge.setFillingArea(ScDrawer.FillingArea.NONE);

        gauge.setAngleStart(getStartAngle());
        gauge.setAngleSweep(getSweepAngle());
        // Sets the start value within the configured range so the first draw shows it.
        gauge.setHighValue(mCurrValue, mMinValue, mMaxValue);

        gauge.setRecognizePathTouch(mTouchEnabled);
        gauge.setDoubleBuffering(mDoubleBuffering);
        gauge.setDuration(mAnimDuration);
    }

    private void initBaseLine() {
        // The base ring is always half-transparent white; only its visibility and cap follow the
        // settings.
        int color = adjustAlpha(Color.WHITE, .5f);
        mBaseLine.setColors(color);
        mBaseLine.setVisible(mShowBase);
        mBaseLine.getPainter().setStrokeCap(mRoundedLines ? Paint.Cap.ROUND : Paint.Cap.BUTT);
    }

    private void initProgressLine() {
        mProgressLine.setColors(mProgressColors);
        // Several colours are either blended along the arc or used as solid bands, depending on
        // mGradientColors.
        mProgressLine.setColorsMode(mGradientColors ? ScFeature.ColorsMode.GRADIENT : ScFeature.ColorsMode.SOLID);
        mProgressLine.getPainter().setStrokeCap(mRoundedLines ? Paint.Cap.ROUND : Paint.Cap.BUTT);
    }

    private void initHandle() {
        mHandle.setVisible(mShowHandle);
        // The handle uses the same colours and mode as the progress arc, so it matches the arc's
        // colour at its position.
        mHandle.setColors(mProgressColors);
        mHandle.setColorsMode(mGradientColors ? ScFeature.ColorsMode.GRADIENT : ScFeature.ColorsMode.SOLID);
    }

    private void initTexts() {
        // Texts weight
        View root = findViewById(R.id.valueContainer);
        TextView tv = findViewById(R.id.textTitle);
        ((LinearLayout.LayoutParams) root.getLayoutParams()).weight = mValueRatio;
        ((LinearLayout.LayoutParams) tv.getLayoutParams()).weight = mTitleRatio;

        // Font
        AssetManager am = getContext().getAssets();
        // Without a configured name the font asset "Lato-Light.ttf" is loaded;
        // Typeface.createFromAsset throws if the asset can't be found.
        String font = (mFontName == null ? "Lato-Light.ttf" : mFontName);
        Typeface typeFace = Typeface.createFromAsset(am, font);

        // Value label style
        TextView textVal = findViewById(R.id.textValue);
        textVal.setTextColor(mTextColor);
        textVal.setTypeface(typeFace);

        // M.U. label style
        TextView textUm = findViewById(R.id.textUM);
        textUm.setTextColor(mTextColor);
        textUm.setTypeface(typeFace);

        // Title label style
        tv.setTextColor(mTextColor);
        tv.setTypeface(typeFace);

        // Texts value... set text
        tv.setText(mText);
        textUm.setText(mValueInfo);
    }

    private void adjustGauge() {
        // Touch distance from the path is 1.1 times the stroke width in pixels: a 400 px side at
        // 0.03 gives 13.2 px.
        float touchThreshold = getMinDimension()
                * mProgressWidth * 1.1f;

        // Insets the arc by half the handle extra plus half the stroke so neither is clipped. With
        // the halo and defaults: 0.069/2 + 0.015 = 0.0495.
        float padding = (getHandleDimension() / 2) + mProgressWidth / 2;

        setPadding(mGauge, padding, padding, padding, padding);
        mGauge.setPathTouchThreshold(touchThreshold);
    }

    private void adjustLines(ScCopier copier) {
        // Converts the fractional width to pixels on the smaller side, for example 400 * 0.03 = 12
        // px.
        copier.setWidths(getMinDimension() * mProgressWidth);
    }

    private void adjustHandle() {
        // Handle and halo size in pixels: 400 * 0.03 * 2 = 24 px, with a halo of 24 * 0.3 = 7.2
        // px.
        float dimension = getMinDimension() * mProgressWidth * HANDLE_MULTIPLIER;
        mHandle.setWidths(dimension);
        mHandle.setHeights(dimension);
        mHandle.setHaloWidth(dimension * HALO_MULTIPLIER);
    }

    private void adjustTexts(boolean animation) {
        int minDimension = getMinDimension();
        // Skipped before the view has a size, because every margin and padding below scales with
        // it.
        if (minDimension == 0)
            return;

        // Keeps the text block clear of the stroke and handle. With the defaults and halo: 0.0345
        // + 0.03 = 0.0645, giving margins of 0.1145 left and right, 0.3545 top and 0.2545 bottom.
        float offset = (getHandleDimension() / 2) + mProgressWidth;

        View root = findViewById(R.id.textsContainer);
        setMargins(root,
                offset + 0.05f,
                offset + 0.29f,
                offset + 0.05f,
                offset + 0.19f);

        AutoSizeTextView textVal = findViewById(R.id.textValue);
        TextView textUm = findViewById(R.id.textUM);

        if (!animation) {
            // Replacing optional "#" digits with "0" makes the min and max strings as wide as any
            // value can print, so the value text is sized once for the widest case; this is
            // skipped during animation.
            String format = mValueFormat.replace("#", "0");
            textVal.setAutoSizeMaxTextSize(
                    formatNumber(mMinValue, format),
                    formatNumber(mMaxValue, format));
        }

        // The unit label is always half the value's text size.
        textUm.setTextSize(TypedValue.COMPLEX_UNIT_PX, textVal.getTextSize() / 2);

        Rect umDim = getTextDimension(textUm);
        Rect valDim = getTextDimension(textVal);

        textVal.setPadding(0, 0, umDim.right, 0);

        // The unit label's left padding is snapped down to a multiple of 3% of the smaller side,
        // so it moves only in whole steps. On a 400 px side the step is 12, so a shift of 137
        // becomes 132. Below about 34 px the step is 0 and the padding is left unchanged, which
        // avoids dividing by zero.
        int roundFactor = (int) (minDimension * 0.03f);
        float shiftFactor = (textVal.getWidth() + valDim.width() + umDim.width()) / 2f;
        shiftFactor -= umDim.width();
        shiftFactor += minDimension * 0.04f;
        if (shiftFactor >= 0 && roundFactor != 0)
            textUm.setPadding((int) shiftFactor / roundFactor * roundFactor, 0, 0, 0);
    }

    private void displayValue(float value) {
        String val = formatNumber(value);
        TextView textVal = findViewById(R.id.textValue);
        textVal.setText(val);
    }

    @Override
    protected void adjustComponents() {
        // Sizes are derived from the measured size, so nothing is adjusted before measurement.
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0)
            return;
        adjustGauge();
        adjustLines(mBaseLine);
        adjustLines(mProgressLine);
        adjustHandle();
        // The value text is set before adjustTexts so its measurements use the current text.
        displayValue(mCurrValue);
        adjustTexts(false);
    }

    /**
     * Handle the change value in order to adjust the texts
     *
     * @param source          ScGauge that fired the event
     * @param lowPercentage   the low percentage, always 0 here
     * @param highPercentage  the high percentage now shown
     * @param isRunning       true on an in-between animation frame, false on the last frame or an unanimated change
     */
    @Override
    public void onValueChange(ScGauge source, float lowPercentage, float highPercentage, boolean isRunning) {
        // Save the new value
        mCurrValue = getValue();

        // Converts the gauge percentage back into the user's range: with min 0 and max 100, 50%
        // gives 50.
        float value = ScGauge.percentageToValue(highPercentage,
                mMinValue,
                mMaxValue);

        displayValue(value);
        // Texts are adjusted with animation set so the costly autosize step is skipped on every
        // frame.
        adjustTexts(true);

        // The progress arc is hidden when the value is exactly zero and shown for any other value.
        if (mProgressLine != null)
            mProgressLine.setVisible(value != 0);

        // onValueChanging fires on every update; onValueChanged only when the displayed value
        // equals the value just read from the gauge, which marks the end of a change.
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
        // Only pointer repetitions are altered: the handle is drawn with its colour passed to
        // darkerColor with a factor of 0.75.
        if (info instanceof ScPointer.PointerInfo) {
            info.color = darkerColor(info.color, 0.75f);
        }
    }

    @Override
    public void onTouch(ScDrawer target, float percentage) {
    }

    @Override
    public void onRelease(ScDrawer target) {
        // Restores the normal animation duration after a drag; paired with onSlide, which sets it
        // to zero.
        if (mShowHandle)
            mGauge.setDuration(mAnimDuration);
    }

    @Override
    public void onSlide(ScDrawer target, float percentage) {
        // While the handle is dragged, the duration is zero so value changes are applied without
        // animation.
        if (mShowHandle)
            mGauge.setDuration(0);
    }

    public ScArcGauge getGauge() {
        // Returns null whenever isFree() reports true, so callers must check for null.
        return (isFree() ? null : mGauge);
    }

    public void SetTextsRatio(float valueRatio, float titleRatio) {
        if (isFree())
            return;
        mValueRatio = valueRatio;
        mTitleRatio = titleRatio;
        // Only stores the ratios and requests a redraw; nothing here updates the layout weights
        // set in initTexts.
        this.invalidate();
    }

    public float getMinValue() {
        return mMinValue;
    }

    public void setMinValue(float minValue) {
        if (minValue != mMinValue) {
            mMinValue = minValue;
            this.invalidate();
        }
    }

    public float getValue() {
        // Reads the value back from the gauge in the current range rather than returning
        // mCurrValue.
        return mGauge.getHighValue(mMinValue, mMaxValue);
    }

    public void setValue(float value) {
        mCurrValue = value;
        // Stores the value and passes it to the gauge with the current range, which the gauge's
        // change callbacks then reflect through onValueChange.
        mGauge.setHighValue(value, mMinValue, mMaxValue);
    }

    public float getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(float maxValue) {
        if (maxValue != mMaxValue) {
            mMaxValue = maxValue;
            this.invalidate();
        }
    }

    public String getValueInfo() {
        return mValueInfo;
    }

    public void setValueInfo(String info) {
        if (isFree())
            return;
        if (!equals(info, mValueInfo)) {
            mValueInfo = info;
            this.invalidate();
        }
    }

    public String getValueFormat() {
        return mValueFormat;
    }

    public void setValueFormat(String format) {
        if (isFree())
            return;
        // Null or empty falls back to "0.0", as in init.
        if (format == null || format.equals(""))
            format = VALUE_FORMAT;
        if (!equals(format, mValueFormat)) {
            mValueFormat = format;
            this.invalidate();
        }
    }

    public float getProgressWidth() {
        return mProgressWidth;
    }

    public void setProgressWidth(float width) {
        if (isFree())
            return;
        if (width != mProgressWidth) {
            mProgressWidth = width;
            this.invalidate();
        }
    }

    public float getGaugeRotation() {
        return mGaugeRotation;
    }

    public void setGaugeRotation(int rotation) {
        if (isFree())
            return;
        if (rotation != mGaugeRotation) {
            mGaugeRotation = rotation;
            this.invalidate();
        }
    }

    public float getGaugeAngle() {
        return mGaugeSweepAngle;
    }

    public void setGaugeAngle(int angle) {
        if (isFree())
            return;
        // Clamps to 0..360 before comparing, so 500 is stored as 360 and a negative angle as 0.
        angle = (angle < 0 ? 0 : angle);
        angle = (angle > 360 ? 360 : angle);
        if (angle != mGaugeSweepAngle) {
            mGaugeSweepAngle = angle;
            this.invalidate();
        }
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        if (isFree())
            return;
        if (!equals(text, mText)) {
            mText = text;
            this.invalidate();
        }
    }

    public int getAnimDuration() {
        return mAnimDuration;
    }

    public void setAnimDuration(int duration) {
        if (duration != mAnimDuration) {
            mAnimDuration = duration;
            mGauge.setDuration(mAnimDuration);
        }
    }

    public boolean getGradientColors() {
        return mGradientColors;
    }

    public void setGradientColors(boolean gradientColors) {
        if (isFree())
            return;
        if (gradientColors != mGradientColors) {
            mGradientColors = gradientColors;
            this.invalidate();
        }
    }

    public int[] getProgressColors() {
        return mProgressColors;
    }

    public void setProgressColors(int... colors) {
        if (isFree())
            return;
        // A null or empty argument is replaced by a single colour before comparing.
        if (colors == null || colors.length == 0)
            colors = new int[]{COLOR_PROGRESS};
        // Arrays.equals compares contents; the caller's array is then kept as given, so later
        // changes to it affect this view.
        if (!Arrays.equals(mProgressColors, colors)) {
            mProgressColors = colors;
            this.invalidate();
        }
    }

    public boolean getShowBase() {
        return mShowBase;
    }

    public void setShowBase(boolean showBase) {
        if (isFree())
            return;
        if (showBase != mShowBase) {
            mShowBase = showBase;
            this.invalidate();
        }
    }

    public boolean getRoundedLines() {
        return mRoundedLines;
    }

    public void setRoundedLines(boolean roundedLines) {
        if (isFree())
            return;
        if (roundedLines != mRoundedLines) {
            mRoundedLines = roundedLines;
            // Forces the gauge to lay out again as well as redraw, because the stroke cap changes.
            mGauge.forceLayout();
            this.invalidate();
        }
    }

    public boolean getShowHandle() {
        return mShowHandle;
    }

    public void setShowHandle(boolean show) {
        if (isFree())
            return;
        if (show != mShowHandle) {
            mShowHandle = show;
            this.invalidate();
        }
    }

    public boolean getShowHandleHalo() {
        return mShowHandleHalo;
    }

    public void setShowHandleHalo(boolean showHalo) {
        if (isFree())
            return;
        if (showHalo != mShowHandleHalo) {
            mShowHandleHalo = showHalo;
            this.invalidate();
        }
    }

    public boolean getAutoPadding() {
        return mAutoPadding;
    }

    public void setAutoPadding(boolean autoPadding) {
        if (isFree())
            return;
        if (autoPadding != mAutoPadding) {
            mAutoPadding = autoPadding;
            this.invalidate();
        }
    }

    public boolean getEnableTouch() {
        return mTouchEnabled;
    }

    public void setEnableTouch(boolean enableTouch) {
        if (isFree())
            return;
        if (enableTouch != mTouchEnabled) {
            mTouchEnabled = enableTouch;
            this.invalidate();
        }
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int color) {
        if (isFree())
            return;
        if (mTextColor != color) {
            mTextColor = color;
            this.invalidate();
        }
    }

    public boolean getInverted() {
        return mInverted;
    }

    public void setInverted(boolean inverted) {
        if (isFree())
            return;
        if (inverted != mInverted) {
            mInverted = inverted;
            this.invalidate();
        }
    }

    public String getFontName() {
        return mFontName;
    }

    public void setFontName(String fontName) {
        // Unlike most setters this one has no isFree() check.
        if (!equals(fontName, mFontName)) {
            mFontName = fontName;
            this.invalidate();
        }
    }

    public void setDoubleBuffering(boolean value) {
        if (value != mDoubleBuffering) {
            mDoubleBuffering = value;
            this.invalidate();
        }
    }

    public boolean getDoubleBuffering() {
        return mDoubleBuffering;
    }

    public void setOnValueChangingListener(OnValueChangingListener listener) {
        mOnValueChangingListener = listener;
    }

    /**
     * Listener for value updates, called from onValueChange: onValueChanging on every step and
     * onValueChanged when the value matches the one read from the gauge.
     */
    public interface OnValueChangingListener {
        void onValueChanged(float value);

        void onValueChanging(float value);
    }
}
