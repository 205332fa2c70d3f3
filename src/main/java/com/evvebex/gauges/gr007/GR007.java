/*
 * A 270-degree arc gauge view built on BaseView. init reads the XML attributes into fields and
 * registers extra ScGauge features, each with a tag. initComponents pushes those fields into the
 * ScArcGauge and the surrounding image and text views. adjustComponents sizes everything as
 * fractions of getMinDimension() once the view is measured. Draw-time callbacks then shift notches
 * and labels and rescale contours. The outer scale shows raw values, while the inner scale shows
 * the same range passed through an exp4j formula in x. Configuration is saved to a Bundle and
 * restored, and the restore path re-runs initComponents and then adjustComponents.
 */
package com.evvebex.gauges.gr007;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.objecthunter.exp4j.ExpressionBuilder;
import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScCopier;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScFeature;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;
import com.evvebex.gauges.gr001.ScGauges.ScNotches;
import com.evvebex.gauges.gr001.ScGauges.ScRepetitions;
import com.evvebex.gauges.gr001.ScGauges.ScWriter;
import com.evvebex.gauges.gr016.Utils.AutoSizeTextView;
import com.evvebex.gauges.gr007.Utils.BaseView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GR007 extends BaseView {
    // string formats
    private static final String VALUE_FORMAT = "0.#";
    /**
     * With the identity formula "x" the inner scale covers exactly the same values as the outer
     * one.
     */
    private static final String DEFAULT_FORMULA = "x";

    // sc modifiable properties
    private static final float MIN_VALUE = 0f;
    /**
     * Initial value used when the sccValue attribute is absent; with the default range 0..80 it
     * lies below the minimum.
     */
    private static final float CUR_VALUE = -1f;
    private static final float MAX_VALUE = 80f;
    /**
     * Default outer tick spacings in value units: with range 0..80, major notches fall every 10 (8
     * intervals) and minor notches every 2, so getTotalTicks gives 80 / 2 = 40.
     */
    private static final float MAJOR_TICKS = 10f;
    private static final float MINOR_TICKS = 2f;

    // base lines tags
    private static final String BASE_BLACK_LINE = "BASE_BLACK_LINE";
    private static final String BASE_RED_LINE = "BASE_RED_LINE";

    // notches tags
    private static final String MAJOR_TICKS_TAG_IN = "MAJOR_NOTCHES_IN";
    private static final String MAJOR_TICKS_TAG_OUT = "MAJOR_NOTCHES_OUT";
    private static final String MINOR_TICKS_TAG_IN = "MINOR_NOTCHES_IN";

    // writer tag
    private static final String WRITER_IN = "WRITER_IN";
    private static final String FONT_NAME = "Roboto";
    private static final int ANIMATION_DURATION = 500;
    private static final int BASE_LINE_WIDTH = 2;
    private static final int COLOR_DARK = Color.parseColor("#212121");
    private static final int COLOR_LIGHT = Color.parseColor("#FAFAFA");
    private static final int COLOR_INV = Color.parseColor("#F44336");
    private static final int COLOR_TEXT = Color.parseColor("#EEEEEE");
    /**
     * Start and end angles of the arc; the sweep is 45 - (-225) = 270 degrees. When inverted,
     * getStartAngle and getSweepAngle swap them to start at 45 with a sweep of -270, tracing the
     * same arc the other way.
     */
    private static final int START_ANGLE = -225;
    private static final int END_ANGLE = 45;

    /**
     * Last value set through setValue, or read back from the gauge in onGaugeValueChange.
     */
    private float mCurrValue;
    private float mMinValue;
    private float mMaxValue;
    private float mExtMajorTicks;
    private float mExtMinorTicks;
    /**
     * Inner tick spacings in formula units. The value -1 means "follow the outer spacing scaled by
     * the formula range", and init clamps anything lower up to -1.
     */
    private float mIntMajorTicks;
    private float mIntMinorTicks;
    /**
     * Fraction of the minimum dimension by which adjustNotches pushes the inner notches via their
     * repetition offset.
     */
    private float mIntTicksAdjust;
    /**
     * Expression in the variable x for the inner scale; null or blank means identity in
     * evalFormula.
     */
    private String mFormula;
    private String mValueFormat;
    private String mText;
    private String mTextOnBottom;
    private String mFontName;
    private boolean mShowLabels;
    private boolean mAutoFlipLabels;
    private boolean mShowShadow;
    private boolean mShowContour;
    private boolean mInverted;
    private boolean mTouchEnabled;
   
    private OnValueChangingListener mOnValueChangingListener;
    private int mAnimDuration;
    /**
     * Colors for the progress arc; initProgress hides the progress when this is null or empty.
     */
    private int[] mProgressColors;
    /**
     * Parallel per-segment arrays, one entry per tick step, filled by addColor. Each color is
     * paired with a flag that selects the wide line width in adjustLinesWidth. Both arrays are
     * always replaced, resized or cleared together.
     */
    private int[] mBaseColors;
    private boolean[] mBaseWidths;
    private boolean mDoubleBuffering;
    private float mLabelsSizeAdjust;
    private int mGaugeColor;

    /**
     * Extra light and red rings drawn as copies of the arc, configured in initBase and sized in
     * adjustLinesWidth.
     */
    private ScCopier mBlackBase;
    private ScCopier mRedBase;
    /**
     * The four notch sets; mMinorOut is the gauge's built-in notches and the other three are added
     * features.
     */
    private ScNotches mMajorOut;
    private ScNotches mMajorIn;
    private ScNotches mMinorIn;
    private ScNotches mMinorOut;

    /**
     * Outer labels use the gauge's built-in writer; inner labels use an added writer tagged
     * WRITER_IN.
     */
    private ScWriter mWriterOut;
    private ScWriter mWriterIn;

    /**
     * Builds the exact binary expansion of the float and truncates it toward negative infinity at
     * three decimals. For example 12.3456 becomes 12.345, 2.5 stays 2.5, and -0.0001 becomes
     * -0.001.
     */
    private float toRoundedFloat(float value) {
        BigDecimal bigDecimal = new BigDecimal(value);

        // remove problems with rounding digits
        bigDecimal = bigDecimal.setScale(3, RoundingMode.FLOOR);

        return bigDecimal.floatValue();
    }

    private String formatNumber(float value) {
        return formatNumber(value, mValueFormat);
    }

    /**
     * Minor spacing when it is nonzero, otherwise the major spacing; the result is 0 only when
     * both are 0.
     */
    private float getTickStep() {
        return mExtMinorTicks == 0 ? mExtMajorTicks : mExtMinorTicks;
    }

    /**
     * Number of tick-step segments across the range, rounded to the nearest integer: defaults give
     * |80 - 0| / 2 = 40. Returns 0 when there is no usable step, which makes addColor do nothing.
     */
    private int getTotalTicks() {
        if (getTickStep() != 0)
            return Math.round(Math.abs(mMaxValue - mMinValue) / getTickStep());
        else
            return 0;
    }

    /**
     * Evaluates the formula at x = value. It builds a fresh exp4j expression on each call.
     */
    private double evalFormula(float value) {
        // A null or blank formula is the identity, so the inner scale then matches the outer one.
        if (mFormula == null || mFormula.trim().equals("")) {
            return value;
        } else {
            try {
                return new ExpressionBuilder(mFormula)
                        .variable("x")
                        .build()
                        .setVariable("x", value)
                        .evaluate();
            } catch (Exception ex) {
                // Any parse or evaluation failure, such as an unknown function or a division by
                // zero, yields 0. The inner scale then collapses, and initNotches returns early
                // when the range becomes 0.
                return 0;
            }
        }
    }

    /**
     * -225 normally and 45 when inverted.
     */
    private int getStartAngle() {
        return mInverted ? END_ANGLE : START_ANGLE;
    }

    /**
     * The opposite end minus the start: 270 normally and -270 when inverted.
     */
    private int getSweepAngle() {
        int startAngle = getStartAngle();
        int oppositeStartAngle = mInverted ? START_ANGLE : END_ANGLE;
        return oppositeStartAngle - startAngle;
    }

    /**
     * Main features (base, progress, outer notches) sit outside and inner notches inside;
     * inverting swaps the two positions.
     */
    private ScFeature.Positions getPosition() {
        return !mInverted ? ScFeature.Positions.OUTSIDE : ScFeature.Positions.INSIDE;
    }

    private ScFeature.Positions getInvertedPosition() {
        return !mInverted ? ScFeature.Positions.INSIDE : ScFeature.Positions.OUTSIDE;
    }

    /**
     * Reads every styled attribute first and recycles the TypedArray, then creates and tags the
     * added features on mGauge. The features are only created here; their colors, spacings and
     * sizes are applied later by initComponents and adjustComponents.
     */
    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.GR007, defStyleAttr, 0);

        mMinValue = a.getFloat(R.styleable.GR007_sccMinValue, MIN_VALUE);
        mCurrValue = a.getFloat(R.styleable.GR007_sccValue, CUR_VALUE);
        mMaxValue = a.getFloat(R.styleable.GR007_sccMaxValue, MAX_VALUE);
        mExtMajorTicks = a.getFloat(R.styleable.GR007_sccExtMajorTicks, MAJOR_TICKS);
        // Negative outer spacings become 0; a minor spacing of 0 makes getTickStep fall back to
        // the major spacing.
        if (mExtMajorTicks < 0f) mExtMajorTicks = 0f;
        mExtMinorTicks = a.getFloat(R.styleable.GR007_sccExtMinorTicks, MINOR_TICKS);
        if (mExtMinorTicks < 0f) mExtMinorTicks = 0f;
        mIntMajorTicks = toBigDecimal(a.getFloat(R.styleable.GR007_sccIntMajorTicks, -1f)).floatValue();
        // -1 is the "follow the outer scale" marker, so lower values are raised to it rather than
        // to 0.
        if (mIntMajorTicks < -1f) mIntMajorTicks = -1f;
        mIntMinorTicks = toBigDecimal(a.getFloat(R.styleable.GR007_sccIntMinorTicks, -1f)).floatValue();
        if (mIntMinorTicks < -1f) mIntMinorTicks = -1f;
        // Passed through toBigDecimal like the other inner values before storing the float.
        mIntTicksAdjust = toBigDecimal(a.getFloat(R.styleable.GR007_sccIntTicksAdjust, 0f)).floatValue();

        mValueFormat = a.getString(R.styleable.GR007_sccValueFormat);
        // Missing or empty pattern falls back to VALUE_FORMAT.
        if (mValueFormat == null || mValueFormat.equals("")) mValueFormat = VALUE_FORMAT;

        mFontName = a.getString(R.styleable.GR007_sccFontName);
        if (mFontName == null) mFontName = FONT_NAME;

        mFormula = a.getString(R.styleable.GR007_sccFormula);
        // Only a missing attribute becomes "x"; an empty string is kept, and evalFormula treats it
        // as identity anyway.
        if (mFormula == null) mFormula = DEFAULT_FORMULA;

        mDoubleBuffering = a.getBoolean(R.styleable.GR007_sccDoubleBuffering, true);

        mShowLabels = a.getBoolean(R.styleable.GR007_sccShowLabels, true);
        mAutoFlipLabels = a.getBoolean(R.styleable.GR007_sccAutoFlipLabels, true);
        mLabelsSizeAdjust = a.getFloat(R.styleable.GR007_sccLabelsSizeAdjust, 1f);

        mText = a.getString(R.styleable.GR007_sccText);
        mTextOnBottom = a.getString(R.styleable.GR007_sccTextOnBottom);

        mShowContour = a.getBoolean(R.styleable.GR007_sccShowContour, true);
        mInverted = a.getBoolean(R.styleable.GR007_sccInverted, false);
        mShowShadow = a.getBoolean(R.styleable.GR007_sccShowShadow, true);

        mAnimDuration = a.getInt(R.styleable.GR007_sccAnimDuration, ANIMATION_DURATION);
        mTouchEnabled = a.getBoolean(R.styleable.GR007_sccEnableTouch, false);

        mGaugeColor = a.getColor(R.styleable.GR007_sccGaugeColor, COLOR_DARK);
        // Progress colors come from the attribute string through splitToColors.
        mProgressColors = splitToColors(a.getString(R.styleable.GR007_sccProgressColors));

        // Must stay after the last attribute read, since the TypedArray is released here.
        a.recycle();

        // Each added feature is tagged right after creation so that findFeature and the tag checks
        // in the draw callbacks can recognise it.
        mBlackBase = (ScCopier) mGauge.addFeature(ScCopier.class);
        mBlackBase.setTag(BASE_BLACK_LINE);
        mRedBase = (ScCopier) mGauge.addFeature(ScCopier.class);
        mRedBase.setTag(BASE_RED_LINE);

        // The built-in writer serves as the outer label set; its tag does not end in "_IN".
        mWriterOut = mGauge.getWriter();
        mWriterIn = (ScWriter) mGauge.addFeature(ScWriter.class);
        mWriterIn.setTag(WRITER_IN);

        // The built-in notches serve as outer minor notches. Their tag has neither "_IN" nor
        // "MAJOR_", and onBeforeGaugeDrawNotches matches them as "ScGauge_Notches".
        mMinorOut = mGauge.getNotches();

        mMajorOut = (ScNotches) mGauge.addFeature(ScNotches.class);
        mMajorOut.setTag(MAJOR_TICKS_TAG_OUT);

        mMinorIn = (ScNotches) mGauge.addFeature(ScNotches.class);
        mMinorIn.setTag(MINOR_TICKS_TAG_IN);

        mMajorIn = (ScNotches) mGauge.addFeature(ScNotches.class);
        mMajorIn.setTag(MAJOR_TICKS_TAG_IN);
    }

    /**
     * The gauge draws no filling area. The arc angles come from the inverted flag, and the current
     * value is set against the min..max range.
     */
    private void initGauge(final ScArcGauge gauge) {
        gauge.setFillingArea(ScDrawer.FillingArea.NONE);
        gauge.setAngleStart(getStartAngle());
        gauge.setAngleSweep(getSweepAngle());
        gauge.setHighValue(mCurrValue, mMinValue, mMaxValue);
        gauge.setRecognizePathTouch(mTouchEnabled);
        gauge.setDoubleBuffering(mDoubleBuffering);
        gauge.setDuration(mAnimDuration);
    }

    /**
     * The base arc is shown only once addColor has produced segment colors. The colors are drawn
     * solid, one per segment, with the rough widths mode so that each segment keeps its own width
     * from adjustLinesWidth.
     */
    private void initBase(final ScArcGauge gauge) {
        ScCopier base = gauge.getBase();
        base.setVisible(mBaseColors != null && mBaseColors.length > 0);
        base.setColors(mBaseColors);
        base.setColorsMode(ScFeature.ColorsMode.SOLID);
        base.setWidthsMode(ScFeature.WidthsMode.ROUGH);
        base.setPosition(getPosition());

        // Progress position is set here and again in initProgress, both from getPosition.
        gauge.getProgress().setPosition(getPosition());

        // colors
        mBlackBase = (ScCopier) gauge.findFeature(BASE_BLACK_LINE);
        // The fields are re-read by tag, and each ring is configured only if found.
        if (mBlackBase != null) {
            mBlackBase.setColors(COLOR_LIGHT);
            mBlackBase.setVisible(true);
            mBlackBase.setPosition(ScFeature.Positions.MIDDLE);
        }
        mRedBase = (ScCopier) gauge.findFeature(BASE_RED_LINE);
        if (mRedBase != null) {
            mRedBase.setColors(COLOR_INV);
            mRedBase.setVisible(true);
            mRedBase.setPosition(ScFeature.Positions.MIDDLE);
        }
    }

    /**
     * Progress is visible only with at least one color, and is placed on the same side as the
     * base.
     */
    private void initProgress(final ScArcGauge gauge) {
        ScCopier progress = gauge.getProgress();
        progress.setVisible(mProgressColors != null && mProgressColors.length > 0);
        progress.setColors(mProgressColors);
        progress.setPosition(getPosition());
    }

    /**
     * Converts a spacing given in value units into a percentage of the arc between notches. Inner
     * notches measure against the formula range and outer ones against the raw range. For example,
     * with range 0..80 and formula "x*1.609", the inner range is 128.72. An outer minor spacing of
     * 2 gives 2 / 80 * 100 = 2.5. An inner major spacing of 20 gives 20 / 128.72 * 100 = 15.537
     * after truncation.
     */
    private void initNotches(ScNotches notches) {
        boolean inner = notches.getTag().endsWith("_IN");
        boolean major = notches.getTag().startsWith("MAJOR_");

        // The formula range is needed even for outer notches, because it drives the -1 scaling
        // below.
        float min = (float) evalFormula(mMinValue);
        float max = (float) evalFormula(mMaxValue);
        float maxDiff = Math.abs(mMaxValue - mMinValue);
        float formulaMaxDiff = Math.abs(max - min);
        float diff = inner ? formulaMaxDiff : maxDiff;

        // A zero range would divide by zero below, so the notches keep whatever settings they had.
        if (diff == 0) return;
        // Outer spacing for this kind of notch, and the inner spacing that may replace it.
        float minor = major ? mExtMajorTicks : mExtMinorTicks;
        float majorIn = major ? mIntMajorTicks : mIntMinorTicks;
        float selMinor = inner ? majorIn : minor;

        // if inner is -1 then follow the value on the formula
        if (selMinor == -1f && maxDiff != 0) {
            // Inner spacing -1 follows the outer one scaled into formula units: 2 * (128.72 / 80)
            // = 3.218. Dividing by 128.72 below gives about 2.5 percent, the same spacing as the
            // outer minor notches.
            selMinor = minor * (formulaMaxDiff / maxDiff);
        }

        // Spacing as a percentage of the arc, truncated to three decimals by toRoundedFloat.
        selMinor = toRoundedFloat(selMinor / diff * 100);

        // Outer notches are light and on the main side; inner notches are red and on the opposite
        // side.
        notches.setPosition(!inner ? getPosition() : getInvertedPosition());
        notches.setColors(!inner ? COLOR_LIGHT : COLOR_INV);
        notches.setSpaceBetweenRepetitions(selMinor);

        // initComponents calls this for minor out, major out, minor in and major in, in that
        // order.
        mGauge.bringOnTop(notches);
    }

    /**
     * Builds one text token per major notch of the matching set, so it needs initNotches to have
     * set that set's spacing first. For example, with range 0..80, major 10 and no formula, the
     * outer spacing is 12.5, giving floor(100 / 12.5) + 1 = 9 labels for 0, 10, ..., 80.
     */
    private void initWriter(ScWriter writer) {
        // Inner writers follow mMajorIn and formula values; outer writers follow mMajorOut and raw
        // values.
        boolean inner = writer.getTag().endsWith("_IN");

        // retrieve notches
        ScNotches notches = inner ? mMajorIn : mMajorOut;

        // inner writer has the majorIn as major value, unless it is -1
        float majorValue = inner && mIntMajorTicks != -1f ? mIntMajorTicks : mExtMajorTicks;

        // inner writer should follow the formula values
        // (that in this case are the values displayed)
        float min = (float) (inner ? evalFormula(mMinValue) : mMinValue);
        // The inner label range is the formula image of min and max, which may run downward.
        float max = (float) (inner ? evalFormula(mMaxValue) : mMaxValue);
        // An inner major spacing of -1 is scaled like in initNotches. With "x*1.609" over 0..80
        // the step is 10 * 128.72 / 80 = 16.09, so the labels are 0, 16.09, 32.18 ... 128.72.
        if (inner && mIntMajorTicks == -1f && mMaxValue != mMinValue)
            majorValue = mExtMajorTicks * (Math.abs(max - min) / Math.abs(mMaxValue - mMinValue));

        // A zero spacing means the notches were never configured, so the labels are left
        // unchanged.
        float spaceBetweenRepetitions = notches.getSpaceBetweenRepetitions();
        if (spaceBetweenRepetitions == 0) return;

        // The +1 includes the label at the arc end. A spacing of 15.537 gives floor(6.436) + 1 = 7
        // labels.
        int totalTokens = (int) Math.floor(100f / spaceBetweenRepetitions) + 1;
        String[] textValues = new String[totalTokens];
        // When the formula makes max lower than min, for example "100-x" over 0..80, the labels
        // count down from min by the step.
        for (int i = 0; i < textValues.length; i++) {
            // if max is less than min the "-" operator can be used
            // so draw value will be min - number of steps
            textValues[i] = max > min ? formatNumber(min + (i * majorValue))
                    : formatNumber(min - (i * majorValue));
        }

        // The label gets the same spacing and offset as its notches so that each token lines up
        // with one notch. The offset is whatever adjustNotches last set.
        writer.setTokens(textValues);
        writer.setLastRepetitionOnPathEnd(false);
        writer.setPosition(ScFeature.Positions.MIDDLE);
        writer.setColors(!inner ? COLOR_LIGHT : COLOR_INV);
        writer.setVisible(mShowLabels);
        writer.setSpaceBetweenRepetitions(spaceBetweenRepetitions);
        writer.setRepetitionOffset(notches.getRepetitionOffset());

        // Labels are centred on their repetition point and drawn in mFontName.
        Paint textPainter = writer.getPainter();
        textPainter.setTextAlign(Paint.Align.CENTER);
        textPainter.setTypeface(Typeface.create(mFontName, Typeface.NORMAL));
    }

    /**
     * Shadow and light images share one visibility; the needle image itself is not touched here.
     */
    private void initIndicators() {
        int visibility = mShowShadow ? View.VISIBLE : View.GONE;
        ((ImageView) findViewById(R.id.indicatorShadow)).setVisibility(visibility);
        ((ImageView) findViewById(R.id.indicatorLight)).setVisibility(visibility);
    }

    /**
     * Only the color and typeface go on the text paint; the text itself and its size are applied
     * in adjustTexts.
     */
    private void initTexts() {
        Typeface typeface = Typeface.create(mFontName, Typeface.NORMAL);

        // care... it uses autofit text view!
        final TextView tvText = (TextView) findViewById(R.id.text);
        // The typeface is set on the paint rather than on the view.
        tvText.setTextColor(COLOR_TEXT);
        tvText.getPaint().setTypeface(typeface);
    }

    private void initContours() {
        // contour and internal metal
        findViewById(R.id.contour)
                .setVisibility(mShowContour ? View.VISIBLE : View.GONE);
        // The contour and the internal metal images are shown or hidden together.
        findViewById(R.id.internalMetal)
                .setVisibility(mShowContour ? View.VISIBLE : View.GONE);
    }

    /**
     * The background image is multiplied by mGaugeColor, tinting it while keeping its shading.
     */
    private void initBackground() {
        ImageView background = (ImageView) findViewById(R.id.background);
        background.setColorFilter(new PorterDuffColorFilter(mGaugeColor, PorterDuff.Mode.MULTIPLY));
    }

    /**
     * Order matters: the notches must be initialized before the writers, because initWriter reads
     * the spacing of mMajorOut and mMajorIn.
     */
    @Override
    protected void initComponents() {
        initGauge(mGauge);
        initBase(mGauge);
        initProgress(mGauge);
        initIndicators();
        initTexts();
        initContours();
        initBackground();
        initNotches(mMinorOut);
        initNotches(mMajorOut);
        initNotches(mMinorIn);
        initNotches(mMajorIn);
        initWriter(mWriterOut);
        initWriter(mWriterIn);
    }

    /**
     * Insets the background by 7 percent on each side through the inherited setPadding helper.
     */
    private void adjustBackground() {
        ImageView iv = (ImageView) findViewById(R.id.background);
        setPadding(iv, .07f, .07f, .07f, .07f);
    }

    private void adjustGauge() {
        setPadding(mGauge, .23f, .23f, .23f, .23f);
    }

    /**
     * Sizes notches from the minimum dimension, in dp converted by dipToPixel. With a minimum
     * dimension of 400, the height is 2.8 dp, the width is 2 dp for major notches or 0.6 dp for
     * minor ones, and an inner adjust of 0.05 pushes inner notches by 20.
     */
    private void adjustNotches(ScNotches notches) {
        boolean inner = notches.getTag().endsWith("_IN");
        boolean major = notches.getTag().startsWith("MAJOR_");
        float notchesWidthRatio = major ? .005f : .0015f;

        int minDimension = getMinDimension();
        // Only inner notches get pushed; outer ones keep offset 0.
        float pushInside = inner ? mIntTicksAdjust * minDimension : 0;
        notches.setHeights(mGauge.dipToPixel(.007f * minDimension));
        notches.setWidths(mGauge.dipToPixel(minDimension * notchesWidthRatio));
        notches.setRepetitionOffset(pushInside);
    }

    private void adjustIndicators() {
        float minDimension = getMinDimension();

        // Padding shifts the light container up and the shadow container down. At 400 that is 2 px
        // and 4 px.
        int lightPadding = (int) (minDimension * .005f);
        LinearLayout llLight = (LinearLayout) findViewById(R.id.indicatorLightContainer);
        llLight.setPadding(0, -lightPadding, 0, lightPadding);

        int shadowPadding = (int) (minDimension * .01f);
        LinearLayout llShadow = (LinearLayout) findViewById(R.id.indicatorShadowContainer);
        llShadow.setPadding(0, shadowPadding, 0, -shadowPadding);
    }

    /**
     * Renders the bottom caption along an arc into a bitmap the size of the view and shows it in
     * an ImageView.
     */
    private void adjustTextOnBottom() {
        int localWidth = getMeasuredWidth();
        int localHeight = getMeasuredHeight();

        // Skipped until measured, since a 0-size bitmap cannot be created.
        if (localWidth == 0 || localHeight == 0) return;

        int dim = getMinDimension();

        // Centres a square of side dim and insets it by 12.5 percent. With width 600, height 400
        // and dim 400, lp = 100 + 50 = 150 and tp = 0 + 50 = 50, so the rect is (150, 50, 450,
        // 350).
        int lp = ((localWidth - dim) / 2) + (int) (dim * .125);
        int tp = ((localHeight - dim) / 2) + (int) (dim * .125);

        RectF rect = new RectF(lp, tp, localWidth - lp, localHeight - tp);
        final Path path = new Path();
        // Starting at -225 degrees and sweeping -90 runs along the bottom of the circle from lower
        // left to lower right, so the caption reads left to right.
        path.addArc(rect, -225, -90);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(COLOR_TEXT);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(getMinDimension() * .065f);
        paint.setTypeface(Typeface.create(mFontName, Typeface.NORMAL));

        // A new transparent bitmap is created on every call.
        final Bitmap bitmap = Bitmap.createBitmap(localWidth, localHeight,
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        // With no caption the empty bitmap still replaces any earlier image, clearing the old
        // caption.
        if (mTextOnBottom != null && !mTextOnBottom.equals(""))
            canvas.drawTextOnPath(mTextOnBottom, path, 0, 0, paint);

        ImageView imageView = (ImageView) findViewById(R.id.bottomTextContainer);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Text size is the minimum dimension times the given ratio times mLabelsSizeAdjust. At 400
     * with ratio .065 and adjust 1, the outer labels are 26.
     */
    private void adjustWriter(ScWriter writer, float adjustTextRatio) {
        float textSize = getMinDimension() * adjustTextRatio;
        writer.getPainter().setTextSize(textSize * mLabelsSizeAdjust);
    }

    private void adjustTexts() {
        // Upper bound for auto-sizing: 8 percent of the minimum dimension, so 32 px at 400.
        int tvTextSize = (int) (getMinDimension() * .08f);

        // care... it uses autofit text view!
        final AutoSizeTextView tvText = (AutoSizeTextView) findViewById(R.id.text);
        // Margins are fractions of the view, placing the text in the lower middle of the dial.
        setMargins(tvText, .37f, .66f, .37f, .22f);
        tvText.setText(mText);
        // Lets the text shrink from 32 px down to 1 px in 1 px steps so that it fits its margins.
        tvText.setAutoSizeTextTypeUniformWithConfiguration(1, tvTextSize, 1, TypedValue.COMPLEX_UNIT_PX);
    }

    /**
     * Line widths as fractions of the minimum dimension. At 400, normal segments and the progress
     * are 9.6, widened segments are 52, and the two rings are dipToPixel(0.6).
     */
    private void adjustLinesWidth() {
        float minDimension = getMinDimension();
        float widthFactor = minDimension * .024f;
        float widthFactorHigh = minDimension * .13f;
        float outerSize = minDimension * .0015f;

        // Without segment data the base gets one normal width.
        float[] baseWidths = new float[]{widthFactor};

        if (mBaseWidths != null && mBaseWidths.length > 0) {
            baseWidths = new float[mBaseWidths.length];
            for (int i = 0; i < mBaseWidths.length; i++) {
                baseWidths[i] = mBaseWidths[i] ? widthFactorHigh : widthFactor;
                // Segments that addColor never colored stay transparent and get width 0. This
                // relies on mBaseColors having at least as many entries as mBaseWidths, which
                // addColor keeps by resizing both together.
                if (mBaseColors[i] == Color.TRANSPARENT)
                    baseWidths[i] = 0;
            }
        }

        mGauge.getBase().setWidths(baseWidths);
        mGauge.getProgress().setWidths(widthFactor);

        outerSize = mGauge.dipToPixel(outerSize);

        mBlackBase.setWidths(outerSize);
        mRedBase.setWidths(outerSize);
    }

    /**
     * Touches within 8 percent of the minimum dimension of the arc count as on the path: 32 at
     * 400.
     */
    private void adjustTouchThreshold() {
        float minDimension = getMinDimension();
        float touchThreshold = minDimension * .08f;
        mGauge.setPathTouchThreshold(touchThreshold);
    }

    @Override
    protected void adjustComponents() {
        // Every size below derives from the measured dimensions, so nothing is adjusted before
        // measurement.
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) return;

        adjustBackground();
        adjustGauge();
        adjustIndicators();
        adjustTexts();
        adjustTextOnBottom();
        adjustLinesWidth();
        adjustTouchThreshold();
        adjustNotches(mMajorIn);
        adjustNotches(mMajorOut);
        adjustNotches(mMinorIn);
        adjustNotches(mMinorOut);
        adjustWriter(mWriterOut, .065f);
        adjustWriter(mWriterIn, .045f);
    }

    /**
     * Scales the contours of the light ring, base and progress by 1.02 in both axes, and the red
     * ring by 0.98, so the rings sit apart from the arc.
     */
    private void onBeforeDrawCopier(ScFeature.ContourInfo info) {
        if (equals(info.source.getTag(), BASE_BLACK_LINE) ||
                equals(info.source.getTag(), "ScGauge_Base") ||
                equals(info.source.getTag(), "ScGauge_Progress")) {
            info.scale[0] = 1.02f;
            info.scale[1] = 1.02f;
        }

        if (equals(info.source.getTag(), BASE_RED_LINE)) {
            info.scale[0] = 0.98f;
            info.scale[1] = 0.98f;
        }
    }

    /**
     * Rotates the needle, its shadow and its light together to the arc angle of the high
     * percentage plus a fixed offset. It then reports the value to the listener.
     */
    private void onGaugeValueChange(float hlPerc) {
        float baseDegree = -126.6f;
        float angle = mGauge.percentageToAngle(hlPerc);  // followed control angle
        float indicatorAngle = angle + baseDegree;

        ImageView indicator = (ImageView) findViewById(R.id.indicator);
        indicator.setRotation(indicatorAngle);

        ImageView indicatorShadow = (ImageView) findViewById(R.id.indicatorShadow);
        indicatorShadow.setRotation(indicatorAngle);

        ImageView indicatorLight = (ImageView) findViewById(R.id.indicatorLight);
        indicatorLight.setRotation(indicatorAngle);

        // Refreshes the stored value from the gauge on every callback.
        mCurrValue = getValue();

        // Value at this percentage of min..max. onValueChanging fires on every callback.
        float cValue = ScGauge.percentageToValue(hlPerc, mMinValue, mMaxValue);
        if (mOnValueChangingListener != null)
            mOnValueChangingListener.onValueChanging(cValue);

        // onValueChanged fires only when this value equals the one getValue() returned above.
        if (cValue == mCurrValue && mOnValueChangingListener != null) {
            mOnValueChangingListener.onValueChanged(cValue);
        }
    }

    /**
     * Shifts each notch across the arc. Outer minor notches move by -b and outer major ones by -(b
     * + 2.1 percent of the minimum dimension); inner ones move by the same amounts with positive
     * sign. Here b = dipToPixel(2). At 400, the metal part is 8.4.
     */
    private void onBeforeGaugeDrawNotches(ScNotches.NotchInfo notchInfo) {
        float factor = 2;
        int minDimension = getMinDimension();
        int notchesDisplace = minDimension;
        int dir = (mInverted ? -1 : 1);
        float baseOffset;
        float metalVerticalOffsetRatio = .021f;
        float metalVerticalOffset = notchesDisplace * metalVerticalOffsetRatio;
        float repetitionVerticalOffset = 0;

        baseOffset = mGauge.dipToPixel(factor);

        // Sources with other tags are left untouched.
        switch (notchInfo.source.getTag()) {
            case "ScGauge_Notches":
                repetitionVerticalOffset -= baseOffset;
                break;
            case MAJOR_TICKS_TAG_OUT:
                repetitionVerticalOffset -= baseOffset + metalVerticalOffset;
                break;
            case MINOR_TICKS_TAG_IN:
                repetitionVerticalOffset += baseOffset;
                break;
            case MAJOR_TICKS_TAG_IN:
                repetitionVerticalOffset += baseOffset + metalVerticalOffset;
                break;
            default:
                return;
        }

        // Inverting the arc flips which side is outward, so the shift is mirrored.
        repetitionVerticalOffset *= dir;

        notchInfo.offset[1] = repetitionVerticalOffset;
    }

    /**
     * Places label tokens. Outer labels are shifted across the arc by -(7.5 percent of the minimum
     * dimension + dipToPixel(2)), which is -(30 + b) at 400. Inner labels are moved by x and y
     * offsets instead.
     */
    private void onBeforeGaugeDrawToken(ScWriter.TokenInfo tokenInfo) {
        float baseDegree = 90;
        float factor = 2;
        int minDimension = getMinDimension();
        int dir = (mInverted ? -1 : 1);
        float baseOffset;
        float writerVerticalOffsetRatio = .075f;
        float writerVerticalOffset = minDimension * writerVerticalOffsetRatio;
        float repetitionVerticalOffset = 0;

        baseOffset = mGauge.dipToPixel(factor);

        switch (tokenInfo.source.getTag()) {
            case "ScGauge_Writer":
                // When auto-flip is on, a token whose tangent magnitude exceeds 100 degrees is
                // drawn at a fixed 90-degree angle.
                if (mAutoFlipLabels && Math.abs(tokenInfo.tangent) > 100f) {
                    tokenInfo.angle = baseDegree;
                }
                repetitionVerticalOffset += -(writerVerticalOffset + baseOffset);
                break;
            case WRITER_IN:
                // Half the token width is added to the horizontal offset, so wide labels are
                // pushed further away.
                float textWidth = tokenInfo.source.getPainter().measureText(tokenInfo.text);
                textWidth /= 2f;

                // At 400, inDistance is 20. A tangent of 0 gives a perpendicular of 90 degrees: x
                // is about 0 and y is 1.8 * 20 = 36. A tangent of 90 gives a perpendicular of 180
                // degrees: x is -(24 + halfWidth) and y is about 0. Both are multiplied by dir.
                double inDistance = minDimension * .05f;
                double angle = Math.toRadians(tokenInfo.tangent);
                double perpAngle = angle + (baseDegree / 180) * Math.PI;
                tokenInfo.offset[0] = (float) ((1.2 * inDistance + textWidth) * Math.cos(perpAngle) * dir);
                tokenInfo.offset[1] = (float) (inDistance * 1.8 * Math.sin(perpAngle) * dir);
                // A tangent of 0 draws inner labels horizontally instead of following the arc.
                tokenInfo.tangent = 0;
                // Returns early so the shared vertical offset below does not overwrite the offsets
                // just set.
                return;
            default:
                return;
        }

        repetitionVerticalOffset *= dir;

        tokenInfo.offset[1] = repetitionVerticalOffset;
    }

    /**
     * Only the high percentage drives the needle and listener; the low percentage and isRunning
     * are ignored.
     */
    @Override
    public void onValueChange(ScGauge source, float lowPercentage, float highPercentage,
                              boolean isRunning) {
        onGaugeValueChange(highPercentage);
    }

    /**
     * Only copier contours get a scale; other features draw unchanged.
     */
    @Override
    public void onDrawContour(ScGauge gauge, ScFeature.ContourInfo contourInfo) {
        if (contourInfo.source instanceof ScCopier)
            onBeforeDrawCopier(contourInfo);
    }

    /**
     * Notch and token infos are routed to their own handlers; other repetition types pass through.
     */
    @Override
    public void onDrawRepetition(ScGauge gauge, ScRepetitions.RepetitionInfo repetitionInfo) {
        if (repetitionInfo instanceof ScNotches.NotchInfo)
            onBeforeGaugeDrawNotches((ScNotches.NotchInfo) repetitionInfo);
        if (repetitionInfo instanceof ScWriter.TokenInfo)
            onBeforeGaugeDrawToken((ScWriter.TokenInfo) repetitionInfo);
    }

    /**
     * No action on touch, slide or release.
     */
    @Override
    public void onTouch(ScDrawer drawer, float hlPerc) {
        // nothing by default
    }

    @Override
    public void onSlide(ScDrawer drawer, float hlPerc) {
        // nothing by default
    }

    @Override
    public void onRelease(ScDrawer drawer) {
        // nothing by default
    }

    /**
     * Saves the parent state under "PARENT" and each setting under its field name. The keys must
     * match those read in onRestoreInstanceState.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle state = new Bundle();
        state.putParcelable("PARENT", superState);
        state.putFloat("mCurrValue", mCurrValue);
        state.putFloat("mMinValue", mMinValue);
        state.putFloat("mMaxValue", mMaxValue);
        state.putFloat("mLabelsSizeAdjust", mLabelsSizeAdjust);
        state.putFloat("mExtMajorTicks", mExtMajorTicks);
        state.putFloat("mExtMinorTicks", mExtMinorTicks);
        state.putFloat("mIntMajorTicks", mIntMajorTicks);
        state.putFloat("mIntMinorTicks", mIntMinorTicks);
        state.putFloat("mIntTicksAdjust", mIntTicksAdjust);
        state.putBoolean("mDoubleBuffering", mDoubleBuffering);
        state.putBoolean("mShowLabels", mShowLabels);
        state.putBoolean("mShowShadow", mShowShadow);
        state.putBoolean("mShowContour", mShowContour);
        state.putBoolean("mInverted", mInverted);
        state.putBoolean("mTouchEnabled", mTouchEnabled);
        state.putBoolean("mAutoFlipLabels", mAutoFlipLabels);
        state.putBooleanArray("mBaseWidths", mBaseWidths);
        state.putString("mValueFormat", mValueFormat);
        state.putString("mText", mText);
        state.putString("mTextOnBottom", mTextOnBottom);
        state.putString("mFontName", mFontName);
        state.putString("mFormula", mFormula);
        state.putInt("mAnimDuration", mAnimDuration);
        state.putInt("mGaugeColor", mGaugeColor);
        state.putIntArray("mProgressColors", mProgressColors);
        state.putIntArray("mBaseColors", mBaseColors);
        return state;
    }

    /**
     * Expects the Bundle produced by onSaveInstanceState. It restores every field, then re-runs
     * initComponents and adjustComponents. adjustComponents still returns early if the view is not
     * measured yet.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle savedState = (Bundle) state;
        Parcelable superState = savedState.getParcelable("PARENT");
        super.onRestoreInstanceState(superState);
        mCurrValue = savedState.getFloat("mCurrValue");
        mMinValue = savedState.getFloat("mMinValue");
        mMaxValue = savedState.getFloat("mMaxValue");
        mExtMajorTicks = savedState.getFloat("mExtMajorTicks");
        mExtMinorTicks = savedState.getFloat("mExtMinorTicks");
        mIntMajorTicks = savedState.getFloat("mIntMajorTicks");
        mIntMinorTicks = savedState.getFloat("mIntMinorTicks");
        mIntTicksAdjust = savedState.getFloat("mIntTicksAdjust");
        mLabelsSizeAdjust = savedState.getFloat("mLabelsSizeAdjust");
        mDoubleBuffering = savedState.getBoolean("mDoubleBuffering");
        mShowLabels = savedState.getBoolean("mShowLabels");
        mAutoFlipLabels = savedState.getBoolean("mAutoFlipLabels");
        mShowShadow = savedState.getBoolean("mShowShadow");
        mShowContour = savedState.getBoolean("mShowContour");
        mInverted = savedState.getBoolean("mInverted");
        mTouchEnabled = savedState.getBoolean("mTouchEnabled");
        mBaseWidths = savedState.getBooleanArray("mBaseWidths");
        mValueFormat = savedState.getString("mValueFormat");
        mText = savedState.getString("mText");
        mTextOnBottom = savedState.getString("mTextOnBottom");
        mFontName = savedState.getString("mFontName");
        mFormula = savedState.getString("mFormula");
        mAnimDuration = savedState.getInt("mAnimDuration");
        mGaugeColor = savedState.getInt("mGaugeColor");
        mProgressColors = savedState.getIntArray("mProgressColors");
        mBaseColors = savedState.getIntArray("mBaseColors");

        initComponents();
        adjustComponents();
    }

    /**
     * Each constructor only delegates to BaseView.
     */
    public GR007(Context context) {
        super(context);
    }

    public GR007(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GR007(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns null whenever isFree() is true, so callers must check for null.
     */
    public ScArcGauge getGauge() {
        return isFree() ? null : mGauge;
    }

    /**
     * Drops the segment colors and widths together; initBase then hides the base arc.
     */
    public void clearBaseColors() {
        mBaseColors = null;
        mBaseWidths = null;
        invalidate();
    }

    /**
     * Colors every tick-step segment from fromValue to toValue, in either direction. With defaults
     * (0..80, step 2, 40 segments), addColor(60, 80, c, true) marks segments floor(60 / 2) = 30
     * through 39 as widened c. The last value, 80, maps to index 40 and is skipped.
     */
    public void addColor(float fromValue, float toValue, int color, boolean widen) {
        if (isFree()) return;

        long totalValues = getTotalTicks();
        // Without a usable step there are no segments, so nothing is recorded.
        if (totalValues == 0) return;
        List<Integer> finalColors = new ArrayList<>();

        // The first call creates all-transparent, narrow segments.
        if (mBaseColors == null || mBaseColors.length == 0) {
            for (int i = 0; i < totalValues; i++) {
                finalColors.add(Color.TRANSPARENT);
            }

            mBaseColors = new int[finalColors.size()];
            mBaseWidths = new boolean[finalColors.size()];
            for (int i = 0; i < finalColors.size(); i++) {
                mBaseColors[i] = finalColors.get(i);
                mBaseWidths[i] = false;
            }
        } else if (mBaseColors.length != totalValues) {
            // If the tick count changed, both arrays are cut or padded together. Padded entries
            // are 0 and false, and 0 is Color.TRANSPARENT.
            mBaseColors = Arrays.copyOf(mBaseColors, (int) totalValues);
            mBaseWidths = Arrays.copyOf(mBaseWidths, (int) totalValues);
        }

        // Walks upward when fromValue <= toValue and downward otherwise.
        float direction = fromValue <= toValue ? 1 : -1;
        float step = getTickStep();
        if (step == 0) return;
        float myValue = fromValue;
        // A do-while marks at least one segment, so fromValue == toValue colors the single segment
        // containing that value.
        do {
            // Segment index is the distance from min divided by the step, rounded down. Values
            // outside min..max fall outside 0..totalValues-1 and are skipped.
            int position = (int) Math.floor((myValue - mMinValue) / step);
            if (position >= 0 && position < totalValues) {
                mBaseColors[position] = color;
                mBaseWidths[position] = widen;
            }

            // The loop stops once the running value passes toValue.
            myValue += (step * direction);
        } while (((fromValue <= toValue) && (myValue <= toValue)) || ((fromValue > toValue) &&
                (myValue >= toValue)));
        invalidate();
    }

    public float getMinValue() {
        return mMinValue;
    }

    /**
     * Only stores the new minimum and invalidates.
     */
    public void setMinValue(float minValue) {
        if (minValue != this.mMinValue) {
            this.mMinValue = minValue;
            invalidate();
        }
    }

    /**
     * The gauge's high value mapped into the current min..max.
     */
    public float getValue() {
        return mGauge.getHighValue(mMinValue, mMaxValue);
    }

    /**
     * Stores the value and hands it to the gauge against the current range.
     */
    public void setValue(float value) {
        this.mCurrValue = value;
        mGauge.setHighValue(mCurrValue, mMinValue, mMaxValue);
    }

    public float getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(float maxValue) {
        if (maxValue != this.mMaxValue) {
            this.mMaxValue = maxValue;
            invalidate();
        }
    }

    public float getExtMajorTicks() {
        return mExtMajorTicks;
    }

    /**
     * Negative spacings become 0; the value only changes, and invalidate is only called, when it
     * differs.
     */
    public void setExtMajorTicks(float majorTicks) {
        if (isFree()) return;

        if (majorTicks < 0f) majorTicks = 0f;
        if (majorTicks != this.mExtMajorTicks) {
            this.mExtMajorTicks = majorTicks;
            invalidate();
        }
    }

    public float getIntMajorTicks() {
        return mIntMajorTicks;
    }

    /**
     * Negative input becomes 0 here, whereas init keeps -1.
     */
    public void setIntMajorTicks(float majorTicks) {
        if (isFree()) return;

        if (majorTicks < 0f) majorTicks = 0f;
        if (majorTicks != this.mIntMajorTicks) {
            this.mIntMajorTicks = majorTicks;
            invalidate();
        }
    }

    public float getExtMinorTicks() {
        return mExtMinorTicks;
    }

    /**
     * Same clamping as the major spacing.
     */
    public void setExtMinorTicks(float minorTicks) {
        if (isFree()) return;

        if (minorTicks < 0f) minorTicks = 0f;
        if (minorTicks != this.mExtMinorTicks) {
            this.mExtMinorTicks = minorTicks;
            invalidate();
        }
    }

    public float getIntMinorTicks() {
        return mIntMinorTicks;
    }

    /**
     * Negative input becomes 0 here as well.
     */
    public void setIntMinorTicks(float minorTicks) {
        if (isFree()) return;

        if (minorTicks < 0f) minorTicks = 0f;
        if (minorTicks != this.mIntMinorTicks) {
            this.mIntMinorTicks = minorTicks;
            invalidate();
        }
    }

    public float getIntTicksAdjust() {
        return mIntTicksAdjust;
    }

    /**
     * On change, both inner notch sets are refreshed before invalidating.
     */
    public void setIntTicksAdjust(float intTicksAdjust) {
        if (isFree()) return;

        if (intTicksAdjust != this.mIntTicksAdjust) {
            this.mIntTicksAdjust = intTicksAdjust;
            mMinorIn.refresh();
            mMajorIn.refresh();
            invalidate();
        }
    }

    public String getFormula() {
        return mFormula;
    }

    /**
     * Stored as given, with no null replacement; evalFormula treats null or blank as identity.
     */
    public void setFormula(String formula) {
        if (!equals(this.mFormula, formula)) {
            this.mFormula = formula;
            invalidate();
        }
    }

    public String getValueFormat() {
        return mValueFormat;
    }

    /**
     * Null or empty falls back to VALUE_FORMAT, as in init.
     */
    public void setValueFormat(String valueFormat) {
        if (isFree()) return;

        if (valueFormat == null || valueFormat.equals("")) valueFormat = VALUE_FORMAT;
        if (!equals(valueFormat, this.mValueFormat)) {
            this.mValueFormat = valueFormat;
            invalidate();
        }
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        if (isFree()) return;

        if (!equals(text, this.mText)) {
            this.mText = text;
            invalidate();
        }
    }

    public String getTextOnBottom() {
        return mTextOnBottom;
    }

    public void setTextOnBottom(String textOnBottom) {
        if (isFree()) return;

        if (!equals(textOnBottom, this.mTextOnBottom)) {
            this.mTextOnBottom = textOnBottom;
            invalidate();
        }
    }

    public String getFontName() {
        return mFontName;
    }

    /**
     * On change, the gauge's built-in writer is refreshed before invalidating.
     */
    public void setFontName(String fontName) {
        if (!equals(fontName, this.mFontName)) {
            this.mFontName = fontName;
            mGauge.getWriter().refresh();
            invalidate();
        }
    }

    public float getLabelsSizeAdjust() {
        return mLabelsSizeAdjust;
    }

    /**
     * On change, the built-in writer is refreshed; the new factor is applied to text sizes in
     * adjustWriter.
     */
    public void setLabelsSizeAdjust(float labelsSizeAdjust) {
        if (isFree()) return;

        if (labelsSizeAdjust != this.mLabelsSizeAdjust) {
            this.mLabelsSizeAdjust = labelsSizeAdjust;
            mGauge.getWriter().refresh();
            invalidate();
        }
    }

    public int getAnimDuration() {
        return mAnimDuration;
    }

    /**
     * Applied to the gauge immediately, with no isFree check and no invalidate.
     */
    public void setAnimDuration(int animDuration) {
        if (animDuration != this.mAnimDuration) {
            this.mAnimDuration = animDuration;
            mGauge.setDuration(this.mAnimDuration);
        }
    }

    public boolean getShowShadow() {
        return mShowShadow;
    }

    public void setShowShadow(boolean showShadow) {
        if (isFree()) return;

        if (showShadow != this.mShowShadow) {
            this.mShowShadow = showShadow;
            invalidate();
        }
    }

    public boolean getShowLabels() {
        return mShowLabels;
    }

    /**
     * Read at draw time by onBeforeGaugeDrawToken for outer labels.
     */
    public void setAutoFlipLabels(boolean value) {
        if (isFree()) return;
        if (value != this.mAutoFlipLabels) {
            this.mAutoFlipLabels = value;
            invalidate();
        }
    }

    public boolean getAutoFlipLabels() {
        return mAutoFlipLabels;
    }

    public void setShowLabels(boolean showLabels) {
        if (isFree()) return;

        if (showLabels != this.mShowLabels) {
            this.mShowLabels = showLabels;
            invalidate();
        }
    }

    public boolean getEnableTouch() {
        return mTouchEnabled;
    }

    public void setEnableTouch(boolean enabled) {
        if (isFree()) return;

        if (enabled != this.mTouchEnabled) {
            this.mTouchEnabled = enabled;
            invalidate();
        }
    }

    public int[] getProgressColors() {
        return mProgressColors;
    }

    /**
     * Compares the contents with Arrays.equals and stores the caller's array itself.
     */
    public void setProgressColors(int... progressColors) {
        if (isFree()) return;

        if (!Arrays.equals(this.mProgressColors, progressColors)) {
            this.mProgressColors = progressColors;
            invalidate();
        }
    }

    public boolean getShowContour() {
        return mShowContour;
    }

    public void setShowContour(boolean showContour) {
        if (isFree()) return;

        if (showContour != this.mShowContour) {
            this.mShowContour = showContour;
            invalidate();
        }
    }

    public int getGaugeColor() {
        return mGaugeColor;
    }

    /**
     * Unlike most setters, this one has no isFree check.
     */
    public void setGaugeColor(int gaugeColor) {
        if (gaugeColor != this.mGaugeColor) {
            this.mGaugeColor = gaugeColor;
            invalidate();
        }
    }

    public boolean getInverted() {
        return mInverted;
    }

    public void setInverted(boolean inverted) {
        if (isFree()) return;

        if (inverted != this.mInverted) {
            this.mInverted = inverted;
            invalidate();
        }
    }

    /**
     * Stores the flag and invalidates when it changes.
     */
    public void setDoubleBuffering(boolean doubleBuffering) {
        if (doubleBuffering == this.mDoubleBuffering)
            return;

        this.mDoubleBuffering = doubleBuffering;
        invalidate();
    }

    public boolean getDoubleBuffering() {
        return mDoubleBuffering;
    }

    /**
     * A single listener; a new one replaces the old, and null stops notifications.
     */
    public void setOnValueChangingListener(OnValueChangingListener onValueChangingListener) {
        this.mOnValueChangingListener = onValueChangingListener;
    }

    /**
     * Callbacks from onGaugeValueChange.
     */
    public interface OnValueChangingListener {
        /**
         * Called on every value callback with the value at the reported percentage.
         */
        void onValueChanging(float value);

        /**
         * Called when the reported value equals the gauge's current value.
         */
        void onValueChanged(float value);
    }
}
