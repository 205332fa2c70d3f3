/*
 * Displays a value as a ring of oval notches over a tinted background image, with a digital
 * readout and up to two caption lines. init reads styled attributes into fields, removes the
 * gauge's progress feature, and stacks two extra notch layers over the gauge's own notches: one
 * drawn with an outer blur and one embossed notch by notch. initComponents pushes the fields into
 * the gauge and child views, and adjustComponents sizes them once the view has been measured.
 * Value changes travel from onValueChange through onGaugeValueChange to the readout, the
 * visibility of the two layers and the listener. Most setters only store a field and invalidate,
 * and a saved Bundle restores every field before both passes run again.
 */
package com.evvebex.gauges.gr012;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScFeature;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;
import com.evvebex.gauges.gr001.ScGauges.ScNotches;
import com.evvebex.gauges.gr001.ScGauges.ScRepetitions;
import com.evvebex.gauges.gr012.Utils.AutoSizeTextView;
import com.evvebex.gauges.gr012.Utils.BaseView;

import java.util.Arrays;

/**
 * mGauge, isFree, getMinDimension, formatNumber, darkerColor, splitToColors, setPadding and
 * setMargins are not declared here, so they come from BaseView, as do the init, initComponents and
 * adjustComponents hooks overridden below.
 */
public class GR012 extends BaseView {

    //region Constants
    private static final int COLOR_DARK = Color.parseColor("#212121");
    /**
     * Default readout text colour; initTexts paints the readout background 35% darker than this.
     */
    private static final int COLOR_DISPLAY = Color.parseColor("#51C1EE");
    private static final int COLOR_FORE = Color.WHITE;

    private static final int ANIMATION_DURATION = 500;
    private static final int NOTCHES = 20;
    /**
     * Used when no format or an empty format is given; adjustTexts turns every # into 0, so this
     * sizes the readout as "0.0".
     */
    private static final String VALUE_FORMAT = "0.#";
    private static final float MIN_VALUE = 0F;
    private static final float MAX_VALUE = 100F;
    /**
     * Default start value when sccValue is absent; it lies below the default minimum of 0.
     */
    private static final float CUR_VALUE = -1F;
    /**
     * Family passed to Typeface.create for both caption lines when sccFontName is missing.
     */
    private static final String FONT_NAME = "Roboto";
    //endregion

    //region Attributes
    private String mValueFormat;
    /**
     * Split on newlines: the first part goes to the top caption, the second to the bottom one, and
     * any further parts are dropped.
     */
    private String mText;
    private String mFontName;

    /**
     * mCurrValue holds the last value set by setValue or read back from the gauge, and
     * onGaugeValueChange compares against it.
     */
    private float mMinValue, mMaxValue, mCurrValue;
    /**
     * Multipliers applied to the blur radius in adjustNotches and to the emboss strength in
     * beforeDrawNotches.
     */
    private float mNotchesBlurAdjust, mNotchesEmbossAdjust;

    private boolean mShowContour, mSnapToNotches, mInverted, mTouchEnabled, mMonospace, mShowPlaceholder, mGradientColors, mDoubleBuffering;

    /**
     * Angles are in degrees; the sweep setter clamps to 0..360, and getSweepAngle clamps again.
     */
    private int mNotches, mAnimDuration, mNotchesRotation, mNotchesSweepAngle;
    private int mGaugeColor, mTextColor, mDisplayColor;
    /**
     * After init or setProgressColors this array is never null or empty; it falls back to one
     * COLOR_FORE entry.
     */
    private int[] mProgressColors;

    /**
     * The gauge's own notch feature, drawn in a darkened gauge colour as a placeholder behind the
     * value layers.
     */
    private ScNotches mBaseNotches;
    /**
     * Glow layer: adjustNotches gives its painter an outer BlurMaskFilter, and beforeDrawNotches
     * skips it.
     */
    private ScNotches mBlurNotches;
    /**
     * Top value layer, embossed notch by notch in beforeDrawNotches; it is the only layer that can
     * use gradient colours.
     */
    private ScNotches mEmbossesNotches;

    private OnValueChangingListener mOnValueChangingListener;
    //endregion

    //region States

    @Override
    protected Parcelable onSaveInstanceState() {
        // Keys match field names and must stay in step with onRestoreInstanceState; the notch
        // features and the listener are not saved.
        Parcelable superState = super.onSaveInstanceState();

        Bundle bundle = new Bundle();

        bundle.putParcelable("PARENT", superState);

        bundle.putFloat("mCurrValue", mCurrValue);
        bundle.putFloat("mMinValue", mMinValue);
        bundle.putFloat("mMaxValue", mMaxValue);
        bundle.putFloat("mNotchesBlurAdjust", mNotchesBlurAdjust);
        bundle.putFloat("mNotchesEmbossAdjust", mNotchesEmbossAdjust);

        bundle.putString("mValueFormat", mValueFormat);
        bundle.putString("mText", mText);
        bundle.putString("mFontName", mFontName);

        bundle.putBoolean("mDoubleBuffering", mDoubleBuffering);
        bundle.putBoolean("mSnapToNotches", mSnapToNotches);
        bundle.putBoolean("mShowContour", mShowContour);
        bundle.putBoolean("mInverted", mInverted);
        bundle.putBoolean("mTouchEnabled", mTouchEnabled);
        bundle.putBoolean("mMonospace", mMonospace);
        bundle.putBoolean("mShowPlaceholder", mShowPlaceholder);
        bundle.putBoolean("mGradientColors", mGradientColors);

        bundle.putInt("mAnimDuration", mAnimDuration);
        bundle.putInt("mGaugeColor", mGaugeColor);
        bundle.putInt("mNotches", mNotches);
        bundle.putInt("mNotchesRotation", mNotchesRotation);
        bundle.putInt("mNotchesSweepAngle", mNotchesSweepAngle);
        bundle.putInt("mTextColor", mTextColor);
        bundle.putInt("mDisplayColor", mDisplayColor);
        bundle.putIntArray("mProgressColors", mProgressColors);

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the Bundle built by onSaveInstanceState, with the parent's state stored
        // under "PARENT".
        Bundle bundle = (Bundle) state;

        Parcelable superState = bundle.getParcelable("PARENT");
        super.onRestoreInstanceState(superState);

        mCurrValue = bundle.getFloat("mCurrValue");
        mMinValue = bundle.getFloat("mMinValue");
        mMaxValue = bundle.getFloat("mMaxValue");
        mNotchesBlurAdjust = bundle.getFloat("mNotchesBlurAdjust");
        mNotchesEmbossAdjust = bundle.getFloat("mNotchesEmbossAdjust");

        mDoubleBuffering = bundle.getBoolean("mDoubleBuffering");
        mSnapToNotches = bundle.getBoolean("mSnapToNotches");
        mShowContour = bundle.getBoolean("mShowContour");
        mInverted = bundle.getBoolean("mInverted");
        mTouchEnabled = bundle.getBoolean("mTouchEnabled");
        mMonospace = bundle.getBoolean("mMonospace");
        mShowPlaceholder = bundle.getBoolean("mShowPlaceholder");
        mGradientColors = bundle.getBoolean("mGradientColors");

        mValueFormat = bundle.getString("mValueFormat");
        mText = bundle.getString("mText");
        mFontName = bundle.getString("mFontName");

        mAnimDuration = bundle.getInt("mAnimDuration");
        mGaugeColor = bundle.getInt("mGaugeColor");
        mNotches = bundle.getInt("mNotches");
        mNotchesRotation = bundle.getInt("mNotchesRotation");
        mNotchesSweepAngle = bundle.getInt("mNotchesSweepAngle");
        mTextColor = bundle.getInt("mTextColor");
        mDisplayColor = bundle.getInt("mDisplayColor");
        mProgressColors = bundle.getIntArray("mProgressColors");

        // Rebuilds the views from the restored fields; adjustComponents returns at once if the
        // view has not been measured yet.
        initComponents();
        adjustComponents();
    }
    //endregion

    public GR012(Context context) {
        super(context);
    }

    public GR012(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GR012(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //region Utils
    private String formatNumber(float value) {
        // Applies the current mValueFormat; adjustTexts calls the two-argument form directly with
        // a widened pattern.
        return formatNumber(value, mValueFormat);
    }

    private int getStartAngle() {
        int angleStart = 0;
        // The offset centres the unused gap. For a sweep of 270 and rotation 0, offset is 45,
        // giving a start of 45 - 270 = -225, or 90 - 45 = 45 when inverted. Paired with a sweep of
        // +270 or -270, both cover the same arc in opposite directions. Integer division
        // truncates, so a sweep of 271 gives an offset of 44.
        int offset = (360 - mNotchesSweepAngle) / 2;

        if (mInverted) {
            angleStart = 90 - offset - mNotchesRotation;
        } else {
            angleStart = offset - 270 + mNotchesRotation;
        }
        return angleStart;
    }

    private int getSweepAngle() {
        // Clamps to 0..360, then negates when inverted, so 270 becomes -270. This runs the notches
        // the other way from the start given by getStartAngle.
        int angleSweep = (mNotchesSweepAngle > 360 ? 360 : mNotchesSweepAngle);
        angleSweep = (angleSweep < 0 ? 0 : angleSweep) * (mInverted ? -1 : 1);

        return angleSweep;
    }

    private float getNotchesRadius() {
        if (mNotches == 0) {
            return 0F;
        }
        // Splits the path length into mNotches + 1 slots and takes half of one, capped at 7.5% of
        // the smaller dimension. For a path of 600 and 20 notches: 600 / 21 * 0.5 ≈ 14.3, and with
        // a min dimension of 200 the cap is 15, so the result is 14.3. Zero notches returns 0
        // before the division.
        float radius = mGauge.getPathMeasure().getLength() / (mNotches + 1) * 0.5F;
        float max = getMinDimension() * 0.075F;

        return radius > max ? max : radius;
    }
    //endregion

    //region Initializations
    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        // Every attribute falls back to the constants above; arr is recycled once all reads are
        // done.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.GR012, defStyle, 0);

        mMinValue = arr.getFloat(R.styleable.GR012_sccMinValue, MIN_VALUE);
        mCurrValue = arr.getFloat(R.styleable.GR012_sccValue, CUR_VALUE);
        mMaxValue = arr.getFloat(R.styleable.GR012_sccMaxValue, MAX_VALUE);

        mNotches = arr.getInteger(R.styleable.GR012_sccSections, NOTCHES);
        mNotchesRotation = arr.getInt(R.styleable.GR012_sccNotchesRotation, 0);
        mNotchesSweepAngle = arr.getInt(R.styleable.GR012_sccNotchesSweepAngle, 270);
        mNotchesBlurAdjust = arr.getFloat(R.styleable.GR012_sccNotchesBlurAdjust, 1.0F);
        mNotchesEmbossAdjust = arr.getFloat(R.styleable.GR012_sccNotchesEmbossAdjust, 1.0F);

        mValueFormat = arr.getString(R.styleable.GR012_sccValueFormat);
        if (mValueFormat == null || mValueFormat.equals("")) {
            mValueFormat = VALUE_FORMAT;
        }
        mText = arr.getString(R.styleable.GR012_sccText);

        mMonospace = arr.getBoolean(R.styleable.GR012_sccMonospace, false);
        // Only a missing font name falls back; an empty string is kept as given, unlike the value
        // format.
        mFontName = arr.getString(R.styleable.GR012_sccFontName);
        if (mFontName == null) {
            mFontName = FONT_NAME;
        }

        mShowContour = arr.getBoolean(R.styleable.GR012_sccShowContour, true);
        mShowPlaceholder = arr.getBoolean(R.styleable.GR012_sccShowPlaceholder, true);
        mSnapToNotches = arr.getBoolean(R.styleable.GR012_sccSnapToNotches, false);
        mDoubleBuffering = arr.getBoolean(R.styleable.GR012_sccDoubleBuffering, true);
        mInverted = arr.getBoolean(R.styleable.GR012_sccInverted, false);
        mAnimDuration = arr.getInt(R.styleable.GR012_sccAnimDuration, ANIMATION_DURATION);
        mTouchEnabled = arr.getBoolean(R.styleable.GR012_sccEnableTouch, false);

        mGaugeColor = arr.getColor(R.styleable.GR012_sccGaugeColor, COLOR_DARK);
        mTextColor = arr.getColor(R.styleable.GR012_sccTextColor, COLOR_FORE);
        mDisplayColor = arr.getColor(R.styleable.GR012_sccDisplayColor, COLOR_DISPLAY);
        mGradientColors = arr.getBoolean(R.styleable.GR012_sccGradientColor, false);

        // A null or empty parse result falls back to a single COLOR_FORE.
        mProgressColors = splitToColors(arr.getString(R.styleable.GR012_sccProgressColors));
        if (mProgressColors == null || mProgressColors.length == 0) {
            mProgressColors = new int[]{COLOR_FORE};
        }
        arr.recycle();

        // The gauge's base notches become the placeholder, and two new notch features are added
        // for the value. Both added layers carry the same tag, so code here tells them apart by
        // reference, as in adjustNotches and beforeDrawNotches.
        mGauge.removeFeature(mGauge.getProgress());
        mBaseNotches = mGauge.getNotches();
        mBlurNotches = (ScNotches) mGauge.addFeature(ScNotches.class);
        mBlurNotches.setTag("ScGauge_Progress");
        mEmbossesNotches = (ScNotches) mGauge.addFeature(ScNotches.class);
        mEmbossesNotches.setTag("ScGauge_Progress");
    }

    @Override
    protected void initComponents() {
        // initGauge runs first because it sets the arc that the notch layers are laid out on.
        initGauge(mGauge);
        initNotches();
        initTexts();
        initContours();
        initBackground();
    }

    private void initGauge(ScArcGauge instance) {
        // No filled area and hidden base and progress features, so only the notch layers draw the
        // arc.
        instance.setFillingArea(ScDrawer.FillingArea.NONE);
        instance.setAngleStart(getStartAngle());
        instance.setAngleSweep(getSweepAngle());
        // Maps mCurrValue into the gauge from the mMinValue..mMaxValue range.
        instance.setHighValue(mCurrValue, mMinValue, mMaxValue);
        instance.setRecognizePathTouch(mTouchEnabled);
        instance.setPathTouchThreshold(Float.MAX_VALUE); // Accept touches at any distance from the path
        instance.setSnapToNotches(mSnapToNotches);
        instance.setDoubleBuffering(mDoubleBuffering);
        instance.setDuration(mAnimDuration);

        instance.getBase().setVisible(false);
        instance.getProgress().setVisible(false);
    }

    private void initNotches() {
        // Placeholder notches use the gauge colour darkened by 10%, so they read as empty slots
        // against the tinted background.
        int themeColor = darkerColor(mGaugeColor, 0.1F);

        mBaseNotches.setType(ScNotches.NotchTypes.OVAL);
        mBaseNotches.setRepetitions(mNotches);
        mBaseNotches.setColors(themeColor);
        mBaseNotches.setVisible(mShowPlaceholder);

        mBlurNotches.setType(ScNotches.NotchTypes.OVAL);
        mBlurNotches.setRepetitions(mNotches);
        mBlurNotches.setColors(mProgressColors);
        // The glow layer stays solid; only the embossed layer switches to a gradient when
        // mGradientColors is set.
        mBlurNotches.setColorsMode(ScFeature.ColorsMode.SOLID);

        mEmbossesNotches.setType(ScNotches.NotchTypes.OVAL);
        mEmbossesNotches.setRepetitions(mNotches);
        mEmbossesNotches.setColors(mProgressColors);
        mEmbossesNotches.setColorsMode(mGradientColors ? ScFeature.ColorsMode.GRADIENT : ScFeature.ColorsMode.SOLID);

        // Called in this order so that, if each call raises its feature to the top, the embossed
        // layer ends uppermost with the glow beneath it.
        mGauge.bringOnTop(mBaseNotches);
        mGauge.bringOnTop(mBlurNotches);
        mGauge.bringOnTop(mEmbossesNotches);
    }

    private void initTexts() {
        int bgColor = darkerColor(mDisplayColor, 0.35F);

        TextView valueText = this.<TextView>findViewById(R.id.valueText);
        valueText.setTextColor(mDisplayColor);
        valueText.setBackgroundColor(bgColor);
        // mMonospace picks which bundled digital font asset the readout uses.
        valueText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), mMonospace ? "digital-7-mono.ttf" : "digital-7.ttf"));

        Typeface typeface = Typeface.create(mFontName, Typeface.NORMAL);
        // Null text yields an empty top caption and a null bottom one. For "a\nb\nc", top is "a",
        // bottom is "b", and "c" is not shown.
        String[] data = mText == null ? new String[]{""} : mText.split("\n");
        String topText = data[0];
        String bottomText = data.length > 1 ? data[1] : null;

        TextView textTopText = this.<TextView>findViewById(R.id.textTop);
        textTopText.setTextColor(mTextColor);
        textTopText.setTypeface(typeface);
        textTopText.setText(topText);

        TextView textBottomText = this.<TextView>findViewById(R.id.textBottom);
        textBottomText.setTextColor(mTextColor);
        textBottomText.setTypeface(typeface);
        textBottomText.setText(bottomText);
    }

    private void initContours() {
        // The contour and its shadow are shown or hidden together.
        findViewById(R.id.contour).setVisibility(mShowContour ? VISIBLE : GONE);
        findViewById(R.id.shadow).setVisibility(mShowContour ? VISIBLE : GONE);
    }

    private void initBackground() {
        ImageView background = findViewById(R.id.background);
        // MULTIPLY tints the background image with the gauge colour.
        background.setColorFilter(new PorterDuffColorFilter(mGaugeColor, PorterDuff.Mode.MULTIPLY));
    }
    //endregion

    //region Adjustments

    private void adjustBackground() {
        ImageView instance = this.<ImageView>findViewById(R.id.background);
        setPadding(instance, 0.05F, 0.05F, 0.05F, 0.05F);
    }

    private void adjustGauge() {
        // Margin grows with notch size, so larger notches do not spill outside the view. A radius
        // of 14.3 gives 0.0143 + 0.08 ≈ 0.094.
        float margin = (getNotchesRadius() / 1000F) + 0.08F;
        setPadding(mGauge, margin, margin, margin, margin);
    }

    private void adjustNotches(final ScNotches instance) {
        float px = getNotchesRadius();

        // Each oval is as tall and wide as the radius from getNotchesRadius.
        instance.setHeights(px);
        instance.setWidths(px);

        Paint paint = instance.getPainter();

        if (instance == mBlurNotches) {
            // The blur radius is 0.8% of the smaller dimension times the adjust factor. A value of
            // zero or below sets no filter, so the painter keeps whatever mask filter it already
            // had.
            float value = getMinDimension() * 0.008F * mNotchesBlurAdjust;
            if (value > 0) {
                paint.setMaskFilter(new BlurMaskFilter(value, BlurMaskFilter.Blur.OUTER));
            }
        }
    }

    private void adjustTexts() {
        float margin = (getNotchesRadius() / 500F);
        // The sides get 0.16 plus the notch share, and the second and fourth arguments get 0.24
        // plus that share.
        float sideMargin = margin + 0.16F, bottomMargin = margin + 0.24F;
        setMargins(findViewById(R.id.textContainer), sideMargin, bottomMargin, sideMargin, bottomMargin);

        int padding = (int) (getMinDimension() * 0.02F);
        AutoSizeTextView valueText = this.<AutoSizeTextView>findViewById(R.id.valueText);
        valueText.setPadding(padding, padding, padding, padding);
        // Replacing # with 0 forces every optional digit, so "0.#" formats min 0 as "0.0" and max
        // 100 as "100.0". These are the widest strings the readout sizing is given.
        String format = mValueFormat.replace("#", "0");
        valueText.setAutoSizeMaxTextSize(formatNumber(mMinValue, format), formatNumber(mMaxValue, format));
    }

    private void displayValue(float value) {
        String formattedNumber = formatNumber(value);
        TextView valueText = this.<TextView>findViewById(R.id.valueText);
        valueText.setText(formattedNumber);
    }

    @Override
    protected void adjustComponents() {
        // Sizes depend on getMinDimension and the gauge path length, so nothing is adjusted until
        // both measured dimensions are non-zero.
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }
        adjustBackground();
        adjustGauge();
        adjustNotches(mBaseNotches);
        adjustNotches(mBlurNotches);
        adjustNotches(mEmbossesNotches);
        adjustTexts();
        // Shows the stored mCurrValue, not a value read back from the gauge.
        displayValue(mCurrValue);
    }
    //endregion

    //region Actions
    private void beforeDrawNotches(ScNotches.NotchInfo info) {
        // Applies to every notch layer except the glow, so the placeholder notches are embossed
        // too.
        if (info.source != mBlurNotches) {
            float strength = getMinDimension() * 0.001F * mNotchesEmbossAdjust;
            // Light direction follows each notch's tangent, so highlights turn around the ring. A
            // tangent of 45 gives an angle of 0 and direction (0, 0.5, 0.5); a tangent of 135
            // gives π/2 and direction (0.9, 0, 0.5). Strength is 0.1% of the smaller dimension
            // times mNotchesEmbossAdjust.
            double angle = Math.toRadians(info.tangent) - Math.PI / 4; // Light direction rotated by 45 degrees
            float[] direction = new float[]{
                    (float) (0.9 * Math.sin(angle)),
                    (float) (0.5 * Math.cos(angle)),
                    0.5F
            };

            // If the filter cannot be built, the exception is dropped and the painter keeps its
            // previous filter.
            try {
                EmbossMaskFilter emboss = new EmbossMaskFilter(direction, 0.7F, 0.8F, strength);
                info.source.getPainter().setMaskFilter(emboss);
            } catch (Exception ignored) {
            }
        }
    }

    private void onGaugeValueChange(float percentage) {
        // mCurrValue is refreshed from the gauge first, and value is computed from the reported
        // percentage.
        mCurrValue = getValue();
        float value = ScGauge.percentageToValue(percentage, mMinValue, mMaxValue);

        displayValue(value);

        // Exactly zero hides both value layers, leaving only the placeholder notches.
        mBlurNotches.setVisible(value != 0);
        mEmbossesNotches.setVisible(value != 0);

        // onValueChanging fires on every callback. onValueChanged also fires when the reported
        // value equals the refreshed mCurrValue under exact float comparison.
        if (mOnValueChangingListener != null) {
            mOnValueChangingListener.onValueChanging(value);
        }

        if (value == mCurrValue && mOnValueChangingListener != null) {
            mOnValueChangingListener.onValueChanged(value);
        }
    }
    //endregion

    //region Overrides
    @Override
    public void onValueChange(ScGauge source, float lowPercentage, float highPercentage, boolean isRunning) {
        // Only the high end of the gauge's range drives this view; lowPercentage and isRunning are
        // ignored.
        onGaugeValueChange(highPercentage);
    }

    /**
     * The touch, slide, release and contour callbacks below do nothing in this view.
     */
    @Override
    public void onTouch(ScDrawer instance, float percentage) {

    }

    @Override
    public void onSlide(ScDrawer instance, float percentage) {

    }

    @Override
    public void onRelease(ScDrawer instance) {

    }

    @Override
    public void onDrawContour(ScGauge instance, ScFeature.ContourInfo contour) {

    }

    @Override
    public void onDrawRepetition(ScGauge instance, ScRepetitions.RepetitionInfo repetition) {
        // Runs before each notch of any ScNotches layer, so the emboss filter can change per
        // notch.
        if (repetition.source instanceof ScNotches) {
            beforeDrawNotches((ScNotches.NotchInfo) repetition);
        }
    }
    //endregion

    //region Properties
    public ScArcGauge getGauge() {
        // Returns null when isFree() is true instead of exposing the gauge.
        return isFree() ? null : mGauge;
    }

    public float getMinValue() {
        return mMinValue;
    }

    public void setMinValue(float minValue) {
        // Stores the bound and invalidates only; the gauge gets the new bound the next time
        // initGauge or setValue runs.
        if (minValue != mMinValue) {
            mMinValue = minValue;
            invalidate();
        }
    }

    public float getValue() {
        // Read from the gauge and mapped into the current range, not taken from mCurrValue.
        return mGauge.getHighValue(mMinValue, mMaxValue);
    }

    public void setValue(float value) {
        // The gauge reports the change back through onValueChange, which updates the readout and
        // the listener.
        mCurrValue = value;
        mGauge.setHighValue(mCurrValue, mMinValue, mMaxValue);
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

    public int getNotches() {
        return mNotches;
    }

    public void setNotches(int repetition) {
        if (isFree()) {
            return;
        }
        // Negative counts clamp to 0, and getNotchesRadius then returns 0.
        if (repetition < 0) {
            repetition = 0;
        }
        if (repetition != mNotches) {
            mNotches = repetition;
            invalidate();
        }
    }

    public float getNotchesBlurAdjust() {
        return mNotchesBlurAdjust;
    }

    public void setNotchesBlurAdjust(float adjust) {
        if (isFree()) {
            return;
        }
        if (adjust != mNotchesBlurAdjust) {
            mNotchesBlurAdjust = adjust;
            // The blur mask is built in adjustNotches from this factor, so the layer is refreshed
            // before the redraw.
            mBlurNotches.refresh();
            invalidate();
        }
    }

    public float getNotchesEmbossAdjust() {
        return mNotchesEmbossAdjust;
    }

    public void setNotchesEmbossAdjust(float adjust) {
        if (isFree()) {
            return;
        }
        if (adjust != mNotchesEmbossAdjust) {
            mNotchesEmbossAdjust = adjust;
            // The emboss strength is read per notch in beforeDrawNotches, so the refreshed layer
            // picks up the new factor when it draws.
            mEmbossesNotches.refresh();
            invalidate();
        }
    }

    public String getValueFormat() {
        return mValueFormat;
    }

    public void setValueFormat(String format) {
        if (isFree()) {
            return;
        }
        // Same fallback as init: a null or empty format becomes VALUE_FORMAT.
        if (format == null || format.equals("")) {
            format = VALUE_FORMAT;
        }
        if (!equals(format, mValueFormat)) {
            mValueFormat = format;
            invalidate();
        }
    }

    public float getNotchesRotation() {
        return mNotchesRotation;
    }

    public void setNotchesRotation(int rotation) {
        if (isFree()) {
            return;
        }
        if (rotation != mNotchesRotation) {
            mNotchesRotation = rotation;
            invalidate();
        }
    }

    public float getNotchesSweepAngle() {
        return mNotchesSweepAngle;
    }

    public void setNotchesSweepAngle(int sweepAngle) {
        if (isFree()) {
            return;
        }
        // Clamped to 0..360, so 400 is stored as 360 and -10 as 0.
        if (sweepAngle < 0) {
            sweepAngle = 0;
        }
        if (sweepAngle > 360) {
            sweepAngle = 360;
        }
        if (sweepAngle != mNotchesSweepAngle) {
            mNotchesSweepAngle = sweepAngle;
            invalidate();
        }
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        if (isFree()) {
            return;
        }
        // Null is accepted; initTexts then shows an empty top caption and clears the bottom one.
        if (!equals(text, mText)) {
            mText = text;
            invalidate();
        }
    }

    public int getAnimDuration() {
        return mAnimDuration;
    }

    /**
     * Unlike most setters, this has no isFree check and goes straight to the gauge without an
     * invalidate.
     */
    public void setAnimDuration(int duration) {
        if (duration != mAnimDuration) {
            mAnimDuration = duration;
            mGauge.setDuration(mAnimDuration);
        }
    }

    public boolean getShowPlaceholder() {
        return mShowPlaceholder;
    }

    public void setShowPlaceholder(boolean placeholder) {
        if (isFree()) {
            return;
        }
        if (placeholder != mShowPlaceholder) {
            mShowPlaceholder = placeholder;
            invalidate();
        }
    }

    public boolean getGradientColors() {
        return mGradientColors;
    }

    public void setGradientColors(boolean gradientColors) {
        if (isFree()) {
            return;
        }
        if (gradientColors != mGradientColors) {
            mGradientColors = gradientColors;
            invalidate();
        }
    }

    public int[] getProgressColors() {
        return mProgressColors;
    }

    public void setProgressColors(int... colors) {
        if (isFree()) {
            return;
        }
        // A null or empty argument becomes one COLOR_FORE. Arrays.equals compares contents, so an
        // equal new array changes nothing. Otherwise the given array is stored itself, and the
        // getter returns that same array.
        if (colors == null || colors.length == 0) {
            colors = new int[]{COLOR_FORE};
        }
        if (!Arrays.equals(mProgressColors, colors)) {
            mProgressColors = colors;
            invalidate();
        }
    }

    public boolean getEnableTouch() {
        return mTouchEnabled;
    }

    public void setEnableTouch(boolean enableTouch) {
        if (isFree()) {
            return;
        }
        if (enableTouch != mTouchEnabled) {
            mTouchEnabled = enableTouch;
            invalidate();
        }
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int color) {
        if (isFree()) {
            return;
        }
        if (mTextColor != color) {
            mTextColor = color;
            invalidate();
        }
    }

    public int getDisplayColor() {
        return mDisplayColor;
    }

    public void setDisplayColor(int color) {
        if (isFree()) {
            return;
        }
        if (mDisplayColor != color) {
            mDisplayColor = color;
            invalidate();
        }
    }

    public boolean getShowContour() {
        return mShowContour;
    }

    public void setShowContour(boolean showContour) {
        if (isFree()) {
            return;
        }
        if (showContour != mShowContour) {
            mShowContour = showContour;
            invalidate();
        }
    }

    public boolean getMonospace() {
        return mMonospace;
    }

    public void setMonospace(boolean monospace) {
        if (isFree()) {
            return;
        }
        if (monospace != mMonospace) {
            mMonospace = monospace;
            invalidate();
        }
    }

    public int getGaugeColor() {
        return mGaugeColor;
    }

    public void setGaugeColor(int color) {
        // No isFree check here, unlike most setters; setFontName and setDoubleBuffering also skip
        // it.
        if (color != mGaugeColor) {
            mGaugeColor = color;
            invalidate();
        }
    }

    public boolean getInverted() {
        return mInverted;
    }

    public void setInverted(boolean inverted) {
        if (isFree()) {
            return;
        }
        if (inverted != mInverted) {
            mInverted = inverted;
            invalidate();
        }
    }

    public String getFontName() {
        return mFontName;
    }

    public void setFontName(String fontName) {
        // Null is stored as given, unlike init, which falls back to FONT_NAME.
        if (!equals(fontName, mFontName)) {
            mFontName = fontName;
            invalidate();
        }
    }

    public boolean getSnapToNotches() {
        return mSnapToNotches;
    }

    public void setSnapToNotches(boolean snapToNotches) {
        if (isFree()) {
            return;
        }
        if (snapToNotches != mSnapToNotches) {
            mSnapToNotches = snapToNotches;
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
     * Replaces any earlier listener; null stops all callbacks, since both calls check for it.
     */
    public void setOnValueChangingListener(OnValueChangingListener listener) {
        mOnValueChangingListener = listener;
    }
    //endregion

    public interface OnValueChangingListener {
        /**
         * onValueChanging is called for every gauge value callback, and onValueChanged only when
         * the reported value matches the gauge's current value.
         */
        void onValueChanging(float value);

        void onValueChanged(float value);
    }
}
