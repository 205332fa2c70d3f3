/*
 * A circular progress gauge view that combines a full-circle arc gauge with a centred auto-sizing
 * text label. The init method reads XML attributes into fields, initComponents hands those fields
 * to the gauge and the label, and adjustComponents sizes stroke widths and text margins from the
 * view's smaller dimension once it has been measured. Changes reported by the gauge are converted
 * from percentages back into the min..max range, shown in the label and passed to an optional
 * listener. The fields are saved to and restored from a Bundle, after which both setup steps run
 * again.
 */
package com.evvebex.gauges.gr013;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScCopier;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScFeature;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;
import com.evvebex.gauges.gr001.ScGauges.ScRepetitions;
import com.evvebex.gauges.gr016.Utils.AutoSizeTextView;
import com.evvebex.gauges.gr013.Utils.BaseView;

public class GR013 extends BaseView {
    private static final float MIN_VALUE = 0f;
    private static final float MAX_VALUE = 100F;
    /**
     * The default of -1 lies below the default minimum of 0.
     */
    private static final float CUR_VALUE = -1f;
    private static final String VALUE_FORMAT = "0.#'%'";
    private static final float PROGRESS_WIDTH_RATIO = 0.05F;
    private static final float BASE_LINE_ALPHA = 0.25f;
    private static final String FONT_NAME = "Roboto";
    private static final int ANIMATION_DURATION = 500;
    private static final int COLOR_FORE = Color.parseColor("#212121");

    private float mMinValue;
    private float mCurrValue;
    private float mMaxValue;
    /**
     * Held as a fraction of the view's smaller dimension, for example 0.05, although the public
     * getter and setter use percent.
     */
    private float mProgressRatio;
    private float mBaseLineAlpha;
    private int mStartAngle;
    private int mAnimDuration;
    private int mProgressColor;
    private int mTextColor;
    private boolean mInverted;
    private boolean mTouchEnabled;
    private String mValueFormat;
    private String mFontName;
    private OnValueChangingListener mOnValueChangingListener;
    private boolean mDoubleBuffering;

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle state = new Bundle();
        state.putParcelable("PARENT", superState);
        state.putFloat("mCurrValue", mCurrValue);
        state.putFloat("mMinValue", mMinValue);
        state.putFloat("mMaxValue", mMaxValue);
        state.putFloat("mProgressRatio", mProgressRatio);
        state.putFloat("mBaseLineAlpha", mBaseLineAlpha);
        state.putString("mValueFormat", mValueFormat);
        state.putString("mFontName", mFontName);
        state.putBoolean("mDoubleBuffering", mDoubleBuffering);
        state.putBoolean("mInverted", mInverted);
        state.putBoolean("mTouchEnabled", mTouchEnabled);
        state.putInt("mAnimDuration", mAnimDuration);
        state.putInt("mStartAngle", mStartAngle);
        state.putInt("mProgressColor", mProgressColor);
        state.putInt("mTextColor", mTextColor);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState above, which always returns a
        // Bundle.
        Bundle bundle = (Bundle) state;
        Parcelable superState = bundle.getParcelable("PARENT");
        // The parent state is restored first, under the same "PARENT" key it was saved with.
        super.onRestoreInstanceState(superState);
        mCurrValue = bundle.getFloat("mCurrValue");
        mMinValue = bundle.getFloat("mMinValue");
        mMaxValue = bundle.getFloat("mMaxValue");
        mProgressRatio = bundle.getFloat("mProgressRatio");
        mBaseLineAlpha = bundle.getFloat("mBaseLineAlpha");
        mDoubleBuffering = bundle.getBoolean("mDoubleBuffering");
        mInverted = bundle.getBoolean("mInverted");
        mTouchEnabled = bundle.getBoolean("mTouchEnabled");
        mValueFormat = bundle.getString("mValueFormat");
        mFontName = bundle.getString("mFontName");
        mAnimDuration = bundle.getInt("mAnimDuration");
        mStartAngle = bundle.getInt("mStartAngle");
        mProgressColor = bundle.getInt("mProgressColor");
        mTextColor = bundle.getInt("mTextColor");
        // Re-running both setup steps pushes the restored fields into the gauge and the label.
        // Reassigning the fields alone would leave them showing the old configuration.
        initComponents();
        adjustComponents();
    }

    public GR013(Context context) {
        super(context);
    }

    public GR013(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GR013(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String formatNumber(float value) {
        return formatNumber(value, mValueFormat);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        // Each attribute falls back to the class constant when it is absent. The TypedArray must
        // be recycled once reading is done.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GR013, defStyle, 0);
        mMinValue = typedArray.getFloat(R.styleable.GR013_sccMinValue, MIN_VALUE);
        mCurrValue = typedArray.getFloat(R.styleable.GR013_sccValue, CUR_VALUE);
        mMaxValue = typedArray.getFloat(R.styleable.GR013_sccMaxValue, MAX_VALUE);
        mProgressRatio = typedArray.getFloat(R.styleable.GR013_sccProgressRatio, PROGRESS_WIDTH_RATIO);
        mBaseLineAlpha = typedArray.getFloat(R.styleable.GR013_sccBaseLineAlpha, BASE_LINE_ALPHA);
        // Alpha is clamped to 0..1, so an XML value of 1.5 becomes 1 and -0.2 becomes 0.
        mBaseLineAlpha = mBaseLineAlpha < 0f ? 0f : mBaseLineAlpha;
        mBaseLineAlpha = mBaseLineAlpha > 1f ? 1f : mBaseLineAlpha;
        mStartAngle = typedArray.getInt(R.styleable.GR013_sccStartAngle, 0);
        mValueFormat = typedArray.getString(R.styleable.GR013_sccValueFormat);
        // Both a missing format and an empty format fall back to VALUE_FORMAT. The font name falls
        // back only when it is null.
        mValueFormat = (mValueFormat == null || "".equals(mValueFormat)) ? VALUE_FORMAT : mValueFormat;
        mFontName = typedArray.getString(R.styleable.GR013_sccFontName);
        mFontName = mFontName == null ? FONT_NAME : mFontName;
        mInverted = typedArray.getBoolean(R.styleable.GR013_sccInverted, false);
        mAnimDuration = typedArray.getInt(R.styleable.GR013_sccAnimDuration, ANIMATION_DURATION);
        mTouchEnabled = typedArray.getBoolean(R.styleable.GR013_sccEnableTouch, false);
        mProgressColor = typedArray.getColor(R.styleable.GR013_sccProgressColor, COLOR_FORE);
        mTextColor = typedArray.getColor(R.styleable.GR013_sccTextColor, COLOR_FORE);
        mDoubleBuffering = typedArray.getBoolean(R.styleable.GR013_sccDoubleBuffering, true);
        typedArray.recycle();
    }

    @Override
    protected void initComponents() {
        initGauge(mGauge);
        initTexts();
    }

    private void initGauge(ScArcGauge gauge) {
        // Angle 0 points up; inverting mirrors the arc direction
        final int circPos = mStartAngle * (mInverted ? -1 : 1) - 90;
        gauge.setFillingArea(ScDrawer.FillingArea.NONE);
        gauge.setAngleStart(circPos);
        gauge.setAngleSweep(mInverted ? -360 : 360);
        // The gauge receives the value together with its range, so it can place the value as a
        // position on the arc.
        gauge.setHighValue(mCurrValue, mMinValue, mMaxValue);
        gauge.setRecognizePathTouch(mTouchEnabled);
        gauge.setDuration(mAnimDuration);

        // The base ring takes its colour from the progress colour combined with mBaseLineAlpha, so
        // changing the progress colour also changes the base ring.
        int baseLineColor = adjustAlpha(mProgressColor, mBaseLineAlpha);

        ScCopier base = gauge.getBase();
        base.setColors(baseLineColor);
        base.setPosition(ScFeature.Positions.MIDDLE);

        ScCopier progress = gauge.getProgress();
        progress.setColors(mProgressColor);
        progress.setPosition(ScFeature.Positions.MIDDLE);
    }

    private void initTexts() {
        final Typeface font = Typeface.create(mFontName, Typeface.NORMAL);
        TextView textView = findViewById(R.id.text);
        textView.setTextColor(mTextColor);
        textView.setTypeface(font);
    }

    private void adjustGauge() {
        // The same ratio pads all four sides of the gauge, so the thick progress stroke is not
        // clipped at the view's edges.
        final float strength = mProgressRatio;
        final int size = getMinDimension();
        setPadding(mGauge, strength, strength, strength, strength);
        // With a smaller dimension of 400 and a ratio of 0.05, the touch threshold and progress
        // width are both 20 and the base width is 2.
        mGauge.setPathTouchThreshold(size * mProgressRatio);
        // The base line is drawn a tenth as thick as the progress line
        mGauge.getBase().setWidths(size * mProgressRatio / 10);
        mGauge.getProgress().setWidths(size * mProgressRatio);
    }

    private void adjustTexts() {
        // The label is inset beyond the stroke. With a ratio of 0.05 it receives horizontal
        // margins of 0.20 and vertical margins of 0.30.
        final float strengthX = mProgressRatio + 0.15f;
        final float strengthY = mProgressRatio + 0.25f;
        AutoSizeTextView textView = findViewById(R.id.text);
        setMargins(textView, strengthX, strengthY, strengthX, strengthY);
        // Widest possible text is measured with every optional digit shown
        final String formatFinal = mValueFormat.replace("#", "0");
        final String minStr = formatNumber(mMinValue, formatFinal);
        final String maxStr = formatNumber(mMaxValue, formatFinal);
        // Both range ends are passed, so the largest text size chosen fits whichever of the two is
        // wider.
        textView.setAutoSizeMaxTextSize(minStr, maxStr);
    }

    private void displayValue(float value) {
        final String valueStr = formatNumber(value);
        TextView textView = findViewById(R.id.text);
        textView.setText(valueStr);
    }

    @Override
    protected void adjustComponents() {
        // Before layout the size is zero, so sizing is skipped until a measured pass calls this
        // again. The current value is displayed first, and then the text size limits are computed.
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }

        adjustGauge();
        displayValue(mCurrValue);
        adjustTexts();
    }

    /**
     * The gauge reports a percentage. It is converted back into the min..max range for both the
     * label and the listener, and mCurrValue is refreshed from the gauge.
     */
    private void onGaugeValueChange(float value) {
        mCurrValue = getValue();
        final float valueCalc = ScGauge.percentageToValue(value, mMinValue, mMaxValue);

        displayValue(valueCalc);

        // onValueChanging fires on every reported step.
        if (mOnValueChangingListener != null) {
            mOnValueChangingListener.onValueChanging(valueCalc);
        }

        // onValueChanged fires only when the reported percentage equals the gauge's current high
        // value.
        if (value == mGauge.getHighValue()) {
            if (mOnValueChangingListener != null) {
                mOnValueChangingListener.onValueChanged(valueCalc);
            }
        }
    }

    @Override
    public void onValueChange(ScGauge source, float lowPercentage, float highPercentage, boolean isRunning) {
        // Only the high percentage is used; the low end and the running flag are ignored.
        onGaugeValueChange(highPercentage);
    }

    /**
     * The touch, slide, release and drawing callbacks are left empty, so the view reacts only to
     * value changes.
     */
    @Override
    public void onTouch(ScDrawer drawer, float percentage) {
    }

    @Override
    public void onSlide(ScDrawer drawer, float percentage) {
    }

    @Override
    public void onRelease(ScDrawer drawer) {
    }

    @Override
    public void onDrawRepetition(ScGauge gauge, ScRepetitions.RepetitionInfo info) {
    }

    @Override
    public void onDrawContour(ScGauge gauge, ScFeature.ContourInfo info) {
    }

    public ScArcGauge getGauge() {
        return mGauge;
    }

    public float getMinValue() {
        return mMinValue;
    }

    public void setMinValue(float minValue) {
        if (!(minValue == mMinValue)) {
            mMinValue = minValue;
            invalidate();
        }
    }

    public float getValue() {
        // The value is read back from the gauge and converted with the current range, rather than
        // taken from mCurrValue.
        return mGauge.getHighValue(mMinValue, mMaxValue);
    }

    public void setValue(float value) {
        // The value goes straight to the gauge with the current range. The label and the listener
        // are updated later, through onValueChange.
        mCurrValue = value;
        mGauge.setHighValue(value, mMinValue, mMaxValue);
    }

    public float getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(float maxValue) {
        if (maxValue != mMaxValue) {
            mMaxValue = maxValue;
            invalidate();
        }
    }

    public String getValueFormat() {
        return mValueFormat;
    }

    /**
     * A null or empty format falls back to VALUE_FORMAT, the same rule that init applies.
     */
    public void setValueFormat(String valueFormat) {
        if (valueFormat == null || "".equals(valueFormat)) {
            valueFormat = VALUE_FORMAT;
        }

        if (!equals(valueFormat, mValueFormat)) {
            mValueFormat = valueFormat;
            invalidate();
        }
    }

    public float getStartAngle() {
        return mStartAngle;
    }

    public void setStartAngle(int startAngle) {
        if (startAngle != mStartAngle) {
            mStartAngle = startAngle;
            invalidate();
        }
    }

    public int getAnimDuration() {
        return mAnimDuration;
    }

    public void setAnimDuration(int animDuration) {
        if (animDuration != mAnimDuration) {
            mAnimDuration = animDuration;
            // The new duration is pushed directly to the gauge instead of invalidating the view.
            mGauge.setDuration(mAnimDuration);
        }
    }

    public int getProgressColor() {
        return mProgressColor;
    }

    public void setProgressColor(int progressColor) {
        if (mProgressColor != progressColor) {
            mProgressColor = progressColor;
            invalidate();
        }
    }

    public float getProgressRatio() {
        return mProgressRatio * 100;
    }

    public void setProgressRatio(float progressRatio) {
        // The argument is in percent: passing 5 stores 0.05, and getProgressRatio then returns 5
        // again.
        if (progressRatio / 100 != mProgressRatio) {
            mProgressRatio = progressRatio / 100;
            invalidate();
        }
    }

    public float getBaseLineAlpha() {
        return mBaseLineAlpha;
    }

    public void setBaseLineAlpha(float baseLineAlpha) {
        // The argument is clamped the same way as in init, so 1.5 is stored as 1.
        baseLineAlpha = baseLineAlpha > 1f ? 1f : baseLineAlpha;
        baseLineAlpha = baseLineAlpha < 0f ? 0f : baseLineAlpha;
        if (baseLineAlpha != mBaseLineAlpha) {
            mBaseLineAlpha = baseLineAlpha;
            invalidate();
        }
    }

    public boolean getEnableTouch() {
        return mTouchEnabled;
    }

    public void setEnableTouch(boolean enableTouch) {
        if (enableTouch != mTouchEnabled) {
            mTouchEnabled = enableTouch;
            invalidate();
        }
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int textColor) {
        if (mTextColor != textColor) {
            mTextColor = textColor;
            invalidate();
        }
    }

    public boolean getInverted() {
        return mInverted;
    }

    public void setInverted(boolean inverted) {
        if (inverted != mInverted) {
            mInverted = inverted;
            invalidate();
        }
    }

    public String getFontName() {
        return mFontName;
    }

    public void setFontName(String fontName) {
        if (!equals(fontName, mFontName)) {
            mFontName = fontName;
            invalidate();
        }
    }

    public void setDoubleBuffering(boolean doubleBuffering) {
        if (doubleBuffering != mDoubleBuffering) {
            mDoubleBuffering = doubleBuffering;
            invalidate();
        }
    }

    public boolean getDoubleBuffering() {
        return mDoubleBuffering;
    }

    /**
     * Passing null removes the listener, since both listener calls are guarded by null checks.
     */
    public void setOnValueChangingListener(OnValueChangingListener listener) {
        mOnValueChangingListener = listener;
    }

    /**
     * onValueChanging receives every step of a value change, and onValueChanged receives the step
     * that reaches the gauge's high value. Both values are in the min..max range, not in percent.
     */
    public interface OnValueChangingListener {
        void onValueChanging(float value);

        void onValueChanged(float value);
    }
}
