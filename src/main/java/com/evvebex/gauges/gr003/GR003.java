/*
 * Builds a dial gauge view on top of an arc gauge (mGauge) and a set of child views: a tinted
 * background image, a needle with a shadow, a contour, a centre text and a curved bottom caption.
 * Extra gauge features are added once in init and tagged; outer features show the raw min..max
 * scale, and inner ones show the same range passed through a formula of x. initComponents copies
 * the stored settings into the features and views, then adjustComponents sizes them against
 * getMinDimension() once the view is measured. The draw callbacks then nudge each notch, label and
 * copier line by its tag. Most setters store the value and call invalidate, and restored state
 * re-runs both passes.
 */
package com.evvebex.gauges.gr003;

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
import com.evvebex.gauges.gr003.Utils.AutoSizeTextView;
import com.evvebex.gauges.gr003.Utils.BaseView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GR003 extends BaseView {

    // ---------------------------------------------
    //    Fields
    // ---------------------------------------------

    private float mMinValue;
    /**
     * Upper end of the outer scale; it may be below mMinValue, in which case initWriter counts
     * labels downward and tick totals use the absolute difference.
     */
    private float mMaxValue;
    /**
     * Starts at the XML value (default -1) and is refreshed from the gauge in onValueChange;
     * setValue also writes it, and initGauge pushes it back into the gauge.
     */
    private float mCurrValue;
    /**
     * Multiplier for both label text sizes in adjustWriter; 1 leaves the base ratios unchanged.
     */
    private float mLabelsSizeAdjust;
    private int mGaugeColor;
    /**
     * Outer step between major ticks, in scale units. init and the setter clamp it to 0 or more,
     * and it is also the step between outer labels.
     */
    private float mExtMajorTicks;
    /**
     * Outer minor step; when it is 0, getTickStep falls back to the major step for addColor slots.
     */
    private float mExtMinorTicks;
    /**
     * Inner steps are in formula units, and -1 (the XML default) means they are derived from the
     * outer step in initNotches. The setters clamp negatives to 0, so -1 only comes from XML or
     * restored state.
     */
    private float mIntMajorTicks;
    private float mIntMinorTicks;
    /**
     * Fraction of getMinDimension() used by adjustNotches as the repetition offset of the inner
     * notches.
     */
    private float mIntTicksAdjust;
    private int mAnimDuration;
    private boolean mShowLabels;
    private boolean mAutoFlipLabels;
    private boolean mShowShadow;
    private boolean mTouchEnabled;
    private boolean mInverted;
    private boolean mShowContour;
    private boolean mDoubleBuffering;
    private String mValueFormat;
    private String mText;
    private String mTextOnBottom;
    private String mFontName;
    /**
     * Expression in the single variable x, evaluated by evalFormula to map outer values to inner
     * ones.
     */
    private String mFormula;
    private OnValueChangingListener mOnValueChangingListener;
    /**
     * Thin black and red arcs drawn at MIDDLE and pulled apart by the scales set in
     * onBeforeDrawCopier.
     */
    private ScCopier mBlackBase;
    private ScCopier mRedBase;
    /**
     * The outer minor notches are the gauge's own notches feature, so they keep its built-in tag
     * "ScGauge_Notches"; the other three are added in init. initNotches and adjustNotches read
     * "inside" from the "_IN" tag suffix and "major" from the "MAJOR_" prefix.
     */
    private ScNotches mMinorOut;
    private ScNotches mMajorOut;
    private ScNotches mMinorIn;
    private ScNotches mMajorIn;
    /**
     * mWriterOut is the gauge's built-in writer (tag "ScGauge_Writer"), while mWriterIn is an
     * added feature tagged WRITER_IN.
     */
    private ScWriter mWriterOut;
    private ScWriter mWriterIn;
    /**
     * Parallel arrays with one slot per tick step, filled by addColor; a slot is drawn thick when
     * its mBaseWidths flag is set, and with width 0 when its color is transparent.
     */
    private int[] mBaseColors;
    private boolean[] mBaseWidths;
    /**
     * Parsed from the sccProgressColors attribute in init; the progress feature is hidden while
     * this is null or empty.
     */
    private int[] mProgressColors;

    // ---------------------------------------------
    //    Constants
    // ---------------------------------------------

    private static final float MIN_VALUE = 0;
    /**
     * Default for the XML value attribute.
     */
    private static final float CUR_VALUE = -1;
    private static final float MAX_VALUE = 80;
    private static final float MAJOR_TICKS = 10;
    private static final float MINOR_TICKS = 2;
    private static final String VALUE_FORMAT = "0.#";
    private static final String FONT_NAME = "Roboto";
    /**
     * With these angles the normal sweep is 45 - (-225) = 270 degrees; inverting swaps start and
     * end, giving a start of 45 and a sweep of -270.
     */
    private static final int START_ANGLE = -225;
    private static final int END_ANGLE = 45;
    private static final String DEFAULT_FORMULA = "x";
    private static final int BASE_LINE_WIDTH = 2;
    /**
     * Tags used to find features again with findFeature and to pick the branch in the draw
     * callbacks; the suffix and prefix of the notch and writer tags also carry meaning.
     */
    private static final String BASE_BLACK_LINE = "BASE_BLACK_LINE";
    private static final String BASE_RED_LINE = "BASE_RED_LINE";
    private static final String MINOR_TICKS_TAG_IN = "MINOR_NOTCHES_IN";
    private static final String MAJOR_TICKS_TAG_OUT = "MAJOR_NOTCHES_OUT";
    private static final String MAJOR_TICKS_TAG_IN = "MAJOR_NOTCHES_IN";
    private static final String WRITER_IN = "WRITER_IN";
    /**
     * Default animation length passed to the gauge's setDuration.
     */
    private static final int ANIMATION_DURATION = 500;

    // ---------------------------------------------
    //    Save instance
    // ---------------------------------------------

    @Override
    protected Parcelable onSaveInstanceState() {
        // The superclass state is nested under "PARENT" so onRestoreInstanceState can hand it back
        // unchanged.
        Parcelable parent = super.onSaveInstanceState();

        // Every configurable field is stored under its own field name; these keys must match the
        // ones read in onRestoreInstanceState. The listener and the feature references are not
        // stored.
        Bundle bundle = new Bundle();
        bundle.putParcelable("PARENT", parent);
        bundle.putFloat("mCurrValue", mCurrValue);
        bundle.putFloat("mMinValue", mMinValue);
        bundle.putFloat("mMaxValue", mMaxValue);
        bundle.putFloat("mLabelsSizeAdjust", mLabelsSizeAdjust);
        bundle.putFloat("mExtMajorTicks", mExtMajorTicks);
        bundle.putFloat("mExtMinorTicks", mExtMinorTicks);
        bundle.putFloat("mIntMajorTicks", mIntMajorTicks);
        bundle.putFloat("mIntMinorTicks", mIntMinorTicks);
        bundle.putFloat("mIntTicksAdjust", mIntTicksAdjust);
        bundle.putBoolean("mDoubleBuffering", mDoubleBuffering);
        bundle.putBoolean("mShowLabels", mShowLabels);
        bundle.putBoolean("mShowShadow", mShowShadow);
        bundle.putBoolean("mShowContour", mShowContour);
        bundle.putBoolean("mInverted", mInverted);
        bundle.putBoolean("mTouchEnabled", mTouchEnabled);
        bundle.putBoolean("mAutoFlipLabels", mAutoFlipLabels);
        bundle.putBooleanArray("mBaseWidths", mBaseWidths);
        bundle.putString("mValueFormat", mValueFormat);
        bundle.putString("mText", mText);
        bundle.putString("mTextOnBottom", mTextOnBottom);
        bundle.putString("mFontName", mFontName);
        bundle.putString("mFormula", mFormula);
        bundle.putInt("mAnimDuration", mAnimDuration);
        bundle.putInt("mGaugeColor", mGaugeColor);
        bundle.putIntArray("mProgressColors", mProgressColors);
        bundle.putIntArray("mBaseColors", mBaseColors);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast holds only for the Bundle built by onSaveInstanceState above.
        Bundle bundle = (Bundle) state;
        Parcelable parent = bundle.getParcelable("PARENT");
        super.onRestoreInstanceState(parent);

        mCurrValue = bundle.getFloat("mCurrValue");
        mMinValue = bundle.getFloat("mMinValue");
        mMaxValue = bundle.getFloat("mMaxValue");
        mExtMajorTicks = bundle.getFloat("mExtMajorTicks");
        mExtMinorTicks = bundle.getFloat("mExtMinorTicks");
        mIntMajorTicks = bundle.getFloat("mIntMajorTicks");
        mIntMinorTicks = bundle.getFloat("mIntMinorTicks");
        mIntTicksAdjust = bundle.getFloat("mIntTicksAdjust");
        mLabelsSizeAdjust = bundle.getFloat("mLabelsSizeAdjust");
        mDoubleBuffering = bundle.getBoolean("mDoubleBuffering");
        mShowLabels = bundle.getBoolean("mShowLabels");
        mAutoFlipLabels = bundle.getBoolean("mAutoFlipLabels");
        mShowShadow = bundle.getBoolean("mShowShadow");
        mShowContour = bundle.getBoolean("mShowContour");
        mInverted = bundle.getBoolean("mInverted");
        mTouchEnabled = bundle.getBoolean("mTouchEnabled");
        mBaseWidths = bundle.getBooleanArray("mBaseWidths");
        mValueFormat = bundle.getString("mValueFormat");
        mText = bundle.getString("mText");
        mTextOnBottom = bundle.getString("mTextOnBottom");
        mFontName = bundle.getString("mFontName");
        mFormula = bundle.getString("mFormula");
        mAnimDuration = bundle.getInt("mAnimDuration");
        mGaugeColor = bundle.getInt("mGaugeColor");
        mProgressColors = bundle.getIntArray("mProgressColors");
        mBaseColors = bundle.getIntArray("mBaseColors");

        // Reapplies the restored fields to the gauge and views; adjustComponents returns at once
        // if the view is not yet measured.
        initComponents();
        adjustComponents();

    }

    // ---------------------------------------------
    //    Constructors
    // ---------------------------------------------

    public GR003(Context context) {
        super(context);
    }

    public GR003(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GR003(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // ---------------------------------------------
    //    Utils and helpers
    // ---------------------------------------------

    private float toRoundedFloat(float source) {
        // Truncates downward to 3 decimals, for example 100/3 = 33.3333 becomes 33.333, which
        // keeps floor(100 / spacing) in initWriter at 3.
        return new BigDecimal(source).setScale(3, RoundingMode.FLOOR).floatValue();
    }

    private String formatNumber(float value) {
        // Every label goes through the current mValueFormat pattern, which defaults to "0.#".
        return formatNumber(value, mValueFormat);
    }

    private float getTickStep() {
        // Smallest outer division, used as the width of one addColor slot: the minor step unless
        // it is 0.
        return mExtMinorTicks == 0 ? mExtMajorTicks : mExtMinorTicks;
    }

    /**
     * Returns 0 when the step is 0, which avoids dividing by zero and makes addColor a no-op.
     */
    private int getTotalTicks() {
        if (getTickStep() == 0) {
            return 0;
        }
        double diff = Math.abs(mMaxValue - mMinValue);
        // For example, min 0, max 80 and step 2 give round(80 / 2) = 40 slots.
        return (int) Math.round(diff / getTickStep());
    }

    /**
     * A null or blank formula is the identity. Any parse or evaluation exception yields 0, and the
     * expression is rebuilt on every call.
     */
    private double evalFormula(double value) {
        if (mFormula == null || mFormula.trim().equals("")) {
            return value;
        }
        try {
            return new ExpressionBuilder(mFormula).variable("x").build().setVariable("x", value).evaluate();
        } catch (Exception ex) {
            return 0;
        }
    }

    private int getStartAngle() {
        return mInverted ? END_ANGLE : START_ANGLE;
    }

    /**
     * Returns 270 normally and -270 when inverted, so the arc runs the other way from the swapped
     * start angle.
     */
    private int getSweepAngle() {
        int startAngle = mInverted ? END_ANGLE : START_ANGLE;
        int endAngle = mInverted ? START_ANGLE : END_ANGLE;
        return endAngle - startAngle;
    }

    /**
     * An inverted gauge draws its base and progress inside the arc, and getPosition(!mInverted)
     * puts the inner notches on the opposite side.
     */
    private ScFeature.Positions getPosition(boolean inside) {
        return !inside ? ScFeature.Positions.OUTSIDE : ScFeature.Positions.INSIDE;
    }

    private ScFeature.Positions getPosition() {
        return getPosition(mInverted);
    }

    // ---------------------------------------------
    //    Init
    // ---------------------------------------------

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        // Reads the XML attributes, clamps the tick steps, applies defaults for missing strings
        // and creates the extra gauge features exactly once.
        TypedArray properties = context.obtainStyledAttributes(attrs, R.styleable.GR003, defStyle, 0);

        mMinValue = properties.getFloat(R.styleable.GR003_sccMinValue, MIN_VALUE);
        mCurrValue = properties.getFloat(R.styleable.GR003_sccValue, CUR_VALUE);
        mMaxValue = properties.getFloat(R.styleable.GR003_sccMaxValue, MAX_VALUE);
        mExtMajorTicks = properties.getFloat(R.styleable.GR003_sccExtMajorTicks, MAJOR_TICKS);
        // Outer steps may not be negative; 0 is allowed.
        if (mExtMajorTicks < 0) mExtMajorTicks = 0;
        mExtMinorTicks = properties.getFloat(R.styleable.GR003_sccExtMinorTicks, MINOR_TICKS);
        if (mExtMinorTicks < 0) mExtMinorTicks = 0;
        mIntMajorTicks = properties.getFloat(R.styleable.GR003_sccIntMajorTicks, -1);
        // Inner steps are clamped at -1 rather than 0 so the -1 "derive from outer" marker
        // survives.
        if (mIntMajorTicks < -1) mIntMajorTicks = -1;
        mIntMinorTicks = properties.getFloat(R.styleable.GR003_sccIntMinorTicks, -1);
        if (mIntMinorTicks < -1) mIntMinorTicks = -1;
        mIntTicksAdjust = properties.getFloat(R.styleable.GR003_sccIntTicksAdjust, 0);

        mValueFormat = properties.getString(R.styleable.GR003_sccValueFormat);
        // A null or empty format falls back to "0.#", while the font and formula below are
        // replaced only when null.
        if (mValueFormat == null || mValueFormat.equals("")) {
            mValueFormat = VALUE_FORMAT;
        }
        mFontName = properties.getString(R.styleable.GR003_sccFontName);
        if (mFontName == null) {
            mFontName = FONT_NAME;
        }
        mFormula = properties.getString(R.styleable.GR003_sccFormula);
        // An empty formula is still kept here, and evalFormula treats it as the identity.
        if (mFormula == null) {
            mFormula = DEFAULT_FORMULA;
        }

        mShowLabels = properties.getBoolean(R.styleable.GR003_sccShowLabels, true);
        mAutoFlipLabels = properties.getBoolean(R.styleable.GR003_sccAutoFlipLabels, true);
        mLabelsSizeAdjust = properties.getFloat(R.styleable.GR003_sccLabelsSizeAdjust, 1);

        mText = properties.getString(R.styleable.GR003_sccText);
        mTextOnBottom = properties.getString(R.styleable.GR003_sccTextOnBottom);
        mShowContour = properties.getBoolean(R.styleable.GR003_sccShowContour, true);
        mInverted = properties.getBoolean(R.styleable.GR003_sccInverted, false);
        mShowShadow = properties.getBoolean(R.styleable.GR003_sccShowShadow, true);
        mAnimDuration = properties.getInt(R.styleable.GR003_sccAnimDuration, ANIMATION_DURATION);
        mTouchEnabled = properties.getBoolean(R.styleable.GR003_sccEnableTouch, false);
        mDoubleBuffering = properties.getBoolean(R.styleable.GR003_sccDoubleBuffering, true);
        mGaugeColor = properties.getColor(R.styleable.GR003_sccGaugeColor, Color.WHITE);
        mProgressColors = splitToColors(properties.getString(R.styleable.GR003_sccProgressColors));

        // The TypedArray must be recycled after the last attribute read and is not used below.
        properties.recycle();

        // The features are created here and tagged so that initBase and the draw callbacks can
        // recognise them; initNotches later moves the notches on top of the lines with bringOnTop.
        mBlackBase = (ScCopier) mGauge.addFeature(ScCopier.class);
        mBlackBase.setTag(BASE_BLACK_LINE);
        mRedBase = (ScCopier) mGauge.addFeature(ScCopier.class);
        mRedBase.setTag(BASE_RED_LINE);
        mWriterOut = mGauge.getWriter();
        mWriterIn = (ScWriter) mGauge.addFeature(ScWriter.class);
        mWriterIn.setTag(WRITER_IN);
        mMinorOut = mGauge.getNotches();
        mMajorOut = (ScNotches) mGauge.addFeature(ScNotches.class);
        mMajorOut.setTag(MAJOR_TICKS_TAG_OUT);
        mMinorIn = (ScNotches) mGauge.addFeature(ScNotches.class);
        mMinorIn.setTag(MINOR_TICKS_TAG_IN);
        mMajorIn = (ScNotches) mGauge.addFeature(ScNotches.class);
        mMajorIn.setTag(MAJOR_TICKS_TAG_IN);

    }

    private void initGauge(ScArcGauge gauge) {
        // No fill area is set; the arc is drawn only through its copier, notch and writer
        // features.
        gauge.setFillingArea(ScDrawer.FillingArea.NONE);
        gauge.setAngleStart(getStartAngle());
        gauge.setAngleSweep(getSweepAngle());
        // Places the stored value within min..max, so changing min or max moves the needle only
        // after this runs again.
        gauge.setHighValue(mCurrValue, mMinValue, mMaxValue);
        gauge.setRecognizePathTouch(mTouchEnabled);
        gauge.setDoubleBuffering(mDoubleBuffering);
        gauge.setDuration(mAnimDuration);
    }

    private void initBase(ScArcGauge gauge) {
        ScCopier base = gauge.getBase();
        // The base arc is visible only once addColor has created slots. SOLID color mode and ROUGH
        // width mode are applied to those per-slot arrays.
        base.setVisible(mBaseColors != null && mBaseColors.length > 0);
        base.setColors(mBaseColors);
        base.setColorsMode(ScFeature.ColorsMode.SOLID);
        base.setWidthsMode(ScFeature.WidthsMode.ROUGH);
        base.setPosition(getPosition());
        gauge.getProgress().setPosition(getPosition());

        // Both copier lines are looked up again by tag, and any missing one is skipped. They are
        // always black and red at MIDDLE, and onBeforeDrawCopier scales them apart.
        mBlackBase = (ScCopier) gauge.findFeature(BASE_BLACK_LINE);
        if (mBlackBase != null) {
            mBlackBase.setColors(Color.BLACK);
            mBlackBase.setVisible(true);
            mBlackBase.setPosition(ScFeature.Positions.MIDDLE);
        }
        mRedBase = (ScCopier) gauge.findFeature(BASE_RED_LINE);
        if (mRedBase != null) {
            mRedBase.setColors(Color.RED);
            mRedBase.setVisible(true);
            mRedBase.setPosition(ScFeature.Positions.MIDDLE);
        }
    }

    private void initProgress(ScArcGauge gauge) {
        ScCopier progress = gauge.getProgress();
        progress.setVisible(mProgressColors != null && mProgressColors.length > 0);
        progress.setColors(mProgressColors);
        progress.setPosition(getPosition());
    }

    private void initNotches(ScNotches notches) {
        // The tag decides both the side and the step, for example "MAJOR_NOTCHES_IN" is an inner
        // major set.
        boolean inside = notches.getTag().endsWith("_IN");
        boolean major = notches.getTag().startsWith("MAJOR_");
        float minValue = (float) evalFormula(mMinValue);
        float maxValue = (float) evalFormula(mMaxValue);
        // diff1 is the raw range and diff2 the formula range; inner notches divide by diff2, so
        // their step is in formula units.
        float diff1 = Math.abs(mMaxValue - mMinValue);
        float diff2 = Math.abs(maxValue - minValue);
        float diff = inside ? diff2 : diff1;
        // A zero range leaves the notches with their previous spacing.
        if (diff == 0) {
            return;
        }
        float extValue = major ? mExtMajorTicks : mExtMinorTicks;
        float customValue = major ? mIntMajorTicks : mIntMinorTicks;
        float majorValue = inside ? customValue : extValue;
        // Deriving an inner step keeps the same share of the arc as the outer one. With formula
        // "x/2" and range 0..80, the inner range is 0..40 and an outer major step of 10 gives 10 *
        // 40/80 = 5.
        if (majorValue == -1 && diff1 != 0) {
            majorValue = extValue * (diff2 / diff1);
        }
        // Spacing is the step as a percentage of the range. Outer minor 2 over 80 gives 2.5, and
        // inner major 5 over 40 gives 12.5, the same 12.5 as outer major 10 over 80.
        float spacing = toRoundedFloat(majorValue / diff * 100);
        notches.setPosition(inside ? getPosition(!mInverted) : getPosition());
        notches.setColors(inside ? Color.RED : Color.BLACK);
        notches.setSpaceBetweenRepetitions(spacing);
        // Notches are drawn above the base and copier lines.
        mGauge.bringOnTop(notches);
    }

    /**
     * Builds one label per major notch of the same side, so the matching initNotches and
     * adjustNotches calls must have run first; spacing and offset are copied from those notches.
     */
    private void initWriter(ScWriter writer) {
        boolean inside = writer.getTag().endsWith("_IN");
        ScNotches notches = inside ? mMajorIn : mMajorOut;
        float spacing = notches.getSpaceBetweenRepetitions();
        float offset = notches.getRepetitionOffset();
        float step = inside ? mIntMajorTicks : mExtMajorTicks;
        if (inside && mIntMajorTicks == -1) {
            float rawDiff = Math.abs(mMaxValue - mMinValue);
            float formulaDiff = Math.abs((float) evalFormula(mMaxValue) - (float) evalFormula(mMinValue));
            step = rawDiff == 0 ? mExtMajorTicks : mExtMajorTicks * (formulaDiff / rawDiff);
        }
        float minValue = (float) (inside ? evalFormula(mMinValue) : mMinValue);
        float maxValue = (float) (inside ? evalFormula(mMaxValue) : mMaxValue);
        // Without a spacing no labels are rebuilt, and the old tokens stay.
        if (spacing == 0) {
            return;
        }
        // count + 1 tokens include both ends; with spacing 12.5, count = 8 and the outer labels
        // are 0, 10, ..., 80 for min 0 and step 10.
        int count = (int) Math.floor(100 / spacing);
        String[] tokens = new String[count + 1];
        for (int i = 0; i < tokens.length; i++) {
            // When max < min the labels count down from min, for example 80, 70, ... .
            float n = maxValue > minValue ? minValue + (i * step) : minValue - (i * step);
            tokens[i] = formatNumber(n);
        }
        writer.setTokens(tokens);
        writer.setLastRepetitionOnPathEnd(false);
        writer.setPosition(ScFeature.Positions.MIDDLE);
        writer.setColors(inside ? Color.RED : Color.BLACK);
        writer.setVisible(mShowLabels);
        writer.setSpaceBetweenRepetitions(spacing);
        writer.setRepetitionOffset(offset);
        Paint tp = writer.getPainter();
        tp.setTextAlign(Paint.Align.CENTER);
        // The label typeface is rebuilt from mFontName on every init pass.
        tp.setTypeface(Typeface.create(mFontName, Typeface.NORMAL));
    }

    private void initIndicators() {
        // Shadow visibility is set here, and its offset is set in adjustIndicators.
        int vShadow = mShowShadow ? VISIBLE : GONE;
        ((ImageView) findViewById(R.id.indicatorShadow)).setVisibility(vShadow);
    }

    private void initTexts() {
        Typeface font = Typeface.create(mFontName, Typeface.NORMAL);
        ((TextView) findViewById(R.id.text)).getPaint().setTypeface(font);
    }

    private void initContours() {
        findViewById(R.id.contour).setVisibility(mShowContour ? VISIBLE : GONE);
    }

    private void initBackground() {
        // MULTIPLY tints the background image by mGaugeColor; the default white leaves it
        // unchanged.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(mGaugeColor, PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.background)).setColorFilter(filter);

    }

    @Override
    protected void initComponents() {
        initGauge(mGauge);
        initBase(mGauge);
        initProgress(mGauge);
        initIndicators();
        initTexts();
        initContours();
        initBackground();
        // The notches must be initialised before the writers, because initWriter reads their
        // spacing.
        initNotches(mMinorOut);
        initNotches(mMajorOut);
        initNotches(mMinorIn);
        initNotches(mMajorIn);
        initWriter(mWriterOut);
        initWriter(mWriterIn);
    }

    // ---------------------------------------------
    //    Adjust
    // ---------------------------------------------

    private void adjustBackground() {
        // Insets the background by a fixed 0.07 ratio on each side through the inherited
        // setPadding helper.
        setPadding((ImageView) findViewById(R.id.background), 0.07f, 0.07f, 0.07f, 0.07f);
    }

    private void adjustGauge() {
        // The gauge gets a larger inset ratio than the background, so its arcs sit inside the
        // background image.
        setPadding(mGauge, 0.23f, 0.23f, 0.23f, 0.23f);
    }

    /**
     * Sizes one notch set from getMinDimension(): height 0.7%, width 0.5% for major and 0.15% for
     * minor. With dim 400, a major notch is dipToPixel(2.8) high and dipToPixel(2) wide.
     */
    private void adjustNotches(ScNotches notches) {
        boolean inside = notches.getTag().endsWith("_IN");
        boolean major = notches.getTag().startsWith("MAJOR_");
        float widthRatio = major ? 0.005f : 0.0015f;
        float offset = 0;
        int dim = getMinDimension();
        if (inside) {
            // Only inner notches get an offset, for example dim 400 with mIntTicksAdjust 0.05
            // gives 20. The outer offset is reset to 0, and initWriter copies whichever offset is
            // current.
            offset = dim * mIntTicksAdjust;
        }
        notches.setHeights(mGauge.dipToPixel(dim * 0.007f));
        notches.setWidths(mGauge.dipToPixel(dim * widthRatio));
        notches.setRepetitionOffset(offset);
    }

    private void adjustIndicators() {
        int dim = getMinDimension();
        // Shifts the shadow container down by 0.3% of dim through an equal positive top and
        // negative bottom padding.
        int pxl = (int) mGauge.dipToPixel(dim * 0.003f);
        ((LinearLayout) findViewById(R.id.indicatorShadowContainer)).setPadding(0, pxl, 0, -pxl);
    }

    /**
     * Draws mTextOnBottom along the lower arc into a bitmap the size of the view and sets it on an
     * image view. A new bitmap is made on each call, so empty text clears any earlier caption.
     */
    private void adjustTextOnBottom() {

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        if (w == 0 || h == 0) {
            return;
        }

        int dim = getMinDimension();

        // Centres a dim-sized square and then shrinks it by 12.5% on each side. For example, w =
        // 400, h = 600 and dim = 400 give x = 50, y = 150 and the rect (50, 150, 350, 450).
        int x = (w - dim) / 2;
        int y = (h - dim) / 2;
        int m = (int) (dim * 0.125);

        x += m;
        y += m;

        RectF rect = new RectF(x, y, w - x, h - y);
        Path path = new Path();
        // Starting at -225 (that is 135, bottom left) and sweeping -90 traces the bottom from left
        // to right, so the text reads upright. This uses the constant and ignores mInverted.
        path.addArc(rect, START_ANGLE, -90);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(getMinDimension() * 0.065f);
        paint.setTypeface(Typeface.create(mFontName, Typeface.NORMAL));

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.drawColor(Color.TRANSPARENT);

        if (mTextOnBottom != null && !mTextOnBottom.equals("")) {
            c.drawTextOnPath(mTextOnBottom, path, 0, 0, paint);
        }

        ((ImageView) findViewById(R.id.bottomTextContainer)).setImageBitmap(bitmap);

    }

    private void adjustWriter(ScWriter writer, float ratio) {
        // For example, dim 400 gives 400 * 0.065 = 26 px for the outer labels and 18 px for the
        // inner ones at an adjust of 1.
        float textSize = getMinDimension() * ratio * mLabelsSizeAdjust;
        writer.getPainter().setTextSize(textSize);
    }

    private void adjustTexts() {
        int dim = getMinDimension();
        int textSize = (int) (dim * 0.08f);
        AutoSizeTextView textView = findViewById(R.id.text);
        setMargins(textView, 0.37f, 0.66f, 0.37f, 0.22f);
        textView.setText(mText);
        // The text shrinks to fit its margins, from at most 8% of dim down to 1 px in 1 px steps.
        textView.setAutoSizeTextTypeUniformWithConfiguration(1, textSize, 1, TypedValue.COMPLEX_UNIT_PX);
    }

    private void adjustLinesWidth() {

        float dim = (float) getMinDimension();

        // With dim 400, a thin line is 8 px and a thick one 60.6 px.
        float thinLine = dim * 0.02f;
        float thickLine = dim * 0.1515f;

        float[] baseWidth;

        if (mBaseWidths != null && mBaseWidths.length > 0) {
            baseWidth = new float[mBaseWidths.length];
            for (int i = 0; i < mBaseWidths.length; i++) {
                baseWidth[i] = mBaseWidths[i] ? thickLine : thinLine;
                // Relies on mBaseColors being as long as mBaseWidths; addColor and the state
                // restore always set both together. Transparent slots get width 0.
                if (mBaseColors[i] == Color.TRANSPARENT) {
                    baseWidth[i] = 0;
                }
            }
        } else {
            // With no colored slots the base still gets one thin width, although initBase hides
            // it.
            baseWidth = new float[]{thinLine};
        }
        mGauge.getBase().setWidths(baseWidth);
        mGauge.getProgress().setWidths(thinLine);

        // The black and red lines use the same 0.15% width ratio as the minor notches.
        float dip = mGauge.dipToPixel(dim * 0.0015f);
        mBlackBase.setWidths(dip);
        mRedBase.setWidths(dip);

    }

    private void adjustTouchThreshold() {
        float minDiameter = getMinDimension();
        // A touch counts as on the arc within 8% of dim of the path.
        float threshold = minDiameter * 0.08f;
        mGauge.setPathTouchThreshold(threshold);
    }

    @Override
    protected void adjustComponents() {

        // Every size derives from the measured size, so nothing is adjusted until both dimensions
        // are non-zero.
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }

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
        adjustWriter(mWriterOut, 0.065f);
        adjustWriter(mWriterIn, 0.045f);
    }

    // ---------------------------------------------
    //    Gauge events
    // ---------------------------------------------

    private void onBeforeDrawCopier(ScFeature.ContourInfo info) {

        // Base, progress and the black line are enlarged by 2% and the red line is shrunk by 2%,
        // which separates the two thin lines drawn at MIDDLE.
        if (equals(info.source.getTag(), BASE_BLACK_LINE)
                || equals(info.source.getTag(), "ScGauge_Base")
                || equals(info.source.getTag(), "ScGauge_Progress")) {
            info.scale[0] = 1.02f;
            info.scale[1] = 1.02f;
        }

        if (equals(info.source.getTag(), BASE_RED_LINE)) {
            info.scale[0] = 0.98f;
            info.scale[1] = 0.98f;
        }

    }

    private void onBeforeGaugeDrawNotches(ScNotches.NotchInfo info) {

        int dim = getMinDimension();
        // way flips every offset when inverted, so outer elements stay on the outer side of a
        // reversed arc.
        int way = mInverted ? -1 : 1;
        float margin = mGauge.dipToPixel(2f);

        switch (info.source.getTag()) {

            // "ScGauge_Notches" is the built-in outer minor set. It shares the branch with the
            // outer majors but gets only the margin, while majors are pushed 2.1% of dim farther
            // out.
            case "ScGauge_Notches":
            case MAJOR_TICKS_TAG_OUT:
                if (info.source.getTag().startsWith("MAJOR_")) {
                    info.offset[1] = -(margin + dim * 0.021f) * way;
                } else {
                    info.offset[1] = -margin * way;
                }
                break;

            // Inner notches are pushed the other way by a positive offset, and inner majors again
            // 2.1% of dim farther.
            case MINOR_TICKS_TAG_IN:
                info.offset[1] = margin * way;
                break;

            case MAJOR_TICKS_TAG_IN:
                info.offset[1] = (margin + dim * 0.021f) * way;
                break;

        }

    }

    private void onBeforeGaugeDrawToken(ScWriter.TokenInfo info) {

        int dim = getMinDimension();
        int way = mInverted ? -1 : 1;
        float margin = mGauge.dipToPixel(2f);

        switch (info.source.getTag()) {

            case "ScGauge_Writer":

                // When auto-flip is on, labels whose tangent exceeds 100 degrees in magnitude are
                // drawn at a fixed 90 degree angle.
                if (mAutoFlipLabels) {
                    if (Math.abs(info.tangent) > 100) {
                        info.angle = 90;
                    }
                }

                // Outer labels sit 7.5% of dim plus the margin beyond the arc, outside the major
                // notches.
                info.offset[1] = -(margin + dim * 0.075f) * way;

                break;

            case WRITER_IN:

                Paint tp = info.source.getPainter();

                float textWidth = tp.measureText(info.text);
                double tangentRad = Math.toRadians(info.tangent);
                // Adding 90 degrees turns the tangent into the normal, the direction that points
                // across the arc.
                tangentRad = tangentRad + Math.PI / 2;

                // The horizontal push adds half the text width so wider labels clear the notches
                // near the sides. With tangent 0, cos is 0 and sin is 1, so dim 400 gives (0, 36 *
                // way).
                info.offset[0] = (float) ((dim * 0.05f * 1.2 + textWidth / 2) * Math.cos(tangentRad) * way);
                info.offset[1] = (float) ((dim * 0.05f * 1.8) * Math.sin(tangentRad) * way);

                // Zeroing the tangent keeps inner labels horizontal instead of following the arc.
                info.tangent = 0;

        }

    }

    // ---------------------------------------------
    //    Gauge events
    // ---------------------------------------------

    @Override
    public void onValueChange(ScGauge source, float lowPercentage, float highPercentage, boolean isRunning) {

        // The needle and shadow images are rotated to the gauge angle minus a fixed 126 degrees.
        float rot = mGauge.percentageToAngle(highPercentage) - 126;
        ((ImageView) findViewById(R.id.indicator)).setRotation(rot);
        ((ImageView) findViewById(R.id.indicatorShadow)).setRotation(rot);

        mCurrValue = getValue();

        // Rebuilds the value from the reported percentage: onValueChanging fires on every call,
        // and onValueChanged fires only when it equals getValue() exactly as a float.
        float v = ScGauge.percentageToValue(highPercentage, mMinValue, mMaxValue);

        if (mOnValueChangingListener != null) {
            mOnValueChangingListener.onValueChanging(v);
        }

        if (v == mCurrValue) {
            if (mOnValueChangingListener != null) {
                mOnValueChangingListener.onValueChanged(v);
            }
        }

    }

    @Override
    public void onDrawContour(ScGauge gauge, ScFeature.ContourInfo info) {
        // Only copier contours are adjusted, including base, progress and the two extra lines.
        if (info.source instanceof ScCopier) {
            onBeforeDrawCopier(info);
        }
    }

    @Override
    public void onDrawRepetition(ScGauge gauge, ScRepetitions.RepetitionInfo info) {
        // Notch and token callbacks both arrive here and are told apart by their info type.
        if (info instanceof ScNotches.NotchInfo) {
            onBeforeGaugeDrawNotches((ScNotches.NotchInfo) info);
        }
        if (info instanceof ScWriter.TokenInfo) {
            onBeforeGaugeDrawToken((ScWriter.TokenInfo) info);
        }
    }

    @Override
    public void onTouch(ScDrawer drawer, float percentage) {
        // not needed here
    }

    @Override
    public void onSlide(ScDrawer drawer, float percentage) {
        // not needed here
    }

    @Override
    public void onRelease(ScDrawer drawer) {
        // not needed here
    }

    // ---------------------------------------------
    //    Public interfaces
    // ---------------------------------------------

    public interface OnValueChangingListener {
        public void onValueChanged(float value);

        public void onValueChanging(float value);
    }

    // ---------------------------------------------
    //    Getters and setters
    // ---------------------------------------------

    public ScArcGauge getGauge() {
        // Returns null while isFree() reports true.
        if (isFree()) {
            return null;
        }
        return mGauge;
    }

    /**
     * Clear all base wide colors.
     */
    public void clearBaseColors() {
        mBaseColors = null;
        mBaseWidths = null;
        invalidate();
    }

    /**
     * Add a color to print an arc between two values of the gauge.
     * You can add as many colors as you like.
     *
     * @param startValue color will start from here
     * @param endValue   color will end here
     * @param color      color to add in HEX format, example #AARRGGBB
     * @param wideLine   prints a wide line
     */
    public void addColor(float startValue, float endValue, int color, boolean wideLine) {

        // Colors every slot from startValue to endValue, inclusive, in either direction. The slot
        // arrays are created as transparent and thin on first use and reused afterwards, even if
        // the tick count later changes.
        if (isFree()) {
            return;
        }

        long total = getTotalTicks();
        if (total == 0) return;

        List<Integer> colors = new ArrayList<>();

        if (mBaseColors == null || mBaseColors.length == 0) {
            for (int i = 0; i < total; i++) {
                colors.add(Color.TRANSPARENT);
            }
            mBaseColors = new int[colors.size()];
            mBaseWidths = new boolean[colors.size()];
            for (int i = 0; i < colors.size(); i++) {
                mBaseColors[i] = colors.get(i);
                mBaseWidths[i] = false;
            }
        } else if (mBaseColors.length != total) {
            mBaseColors = Arrays.copyOf(mBaseColors, (int) total);
            mBaseWidths = Arrays.copyOf(mBaseWidths, (int) total);
        }

        int dir = startValue <= endValue ? 1 : -1;
        float step = getTickStep();
        if (step == 0) return;
        float arg = startValue;

        do {
            // Slot index = floor((arg - min) / step). For min 0 and step 2 over 40 slots,
            // addColor(60, 80, ...) fills slots 30 to 39, and the index 40 reached at arg 80 is
            // skipped as out of range.
            int idx = (int) Math.floor((arg - mMinValue) / step);
            if (idx >= 0 && idx < total) {
                mBaseColors[idx] = color;
                mBaseWidths[idx] = wideLine;
            }
            arg += step * dir;
            // The walk stops once arg passes endValue in the direction of travel, so endValue's
            // own slot is still visited.
            if (startValue <= endValue && arg > endValue) {
                break;
            }
            if (startValue > endValue && arg < endValue) {
                break;
            }
        }
        while (true);

        invalidate();

    }

    public float getMinValue() {
        return mMinValue;
    }

    public void setMinValue(float minValue) {
        // Stores the bound and calls invalidate; the gauge value and slots are not changed here.
        if (minValue != mMinValue) {
            mMinValue = minValue;
            invalidate();
        }
    }

    public float getValue() {
        return mGauge.getHighValue(mMinValue, mMaxValue);
    }

    public void setValue(float value) {
        // Updates the stored value and moves the gauge to it within the current min and max.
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

    public float getExtMajorTicks() {
        return mExtMajorTicks;
    }

    public void setExtMajorTicks(float value) {
        if (isFree()) {
            return;
        }
        // Negative steps become 0, matching the clamp in init.
        if (value < 0) value = 0;
        if (value != mExtMajorTicks) {
            mExtMajorTicks = value;
            invalidate();
        }
    }

    public float getIntMajorTicks() {
        return mIntMajorTicks;
    }

    public void setIntMajorTicks(float value) {
        if (isFree()) {
            return;
        }
        // Unlike init, which allows -1, this clamps to 0, so the derived inner step cannot be
        // chosen here.
        if (value < 0) value = 0;
        if (value != mIntMajorTicks) {
            mIntMajorTicks = value;
            invalidate();
        }
    }

    public float getExtMinorTicks() {
        return mExtMinorTicks;
    }

    public void setExtMinorTicks(float value) {
        if (isFree()) {
            return;
        }
        if (value < 0) value = 0;
        if (value != mExtMinorTicks) {
            mExtMinorTicks = value;
            invalidate();
        }
    }

    public float getIntMinorTicks() {
        return mIntMinorTicks;
    }

    public void setIntMinorTicks(float value) {
        if (isFree()) {
            return;
        }
        if (value < 0) value = 0;
        if (value != mIntMinorTicks) {
            mIntMinorTicks = value;
            invalidate();
        }
    }

    public float getIntTicksAdjust() {
        return mIntTicksAdjust;
    }

    /**
     * The inner notches are refreshed because their offset depends on this ratio.
     */
    public void setIntTicksAdjust(float value) {
        if (isFree()) {
            return;
        }
        if (value != mIntTicksAdjust) {
            mIntTicksAdjust = value;
            mMinorIn.refresh();
            mMajorIn.refresh();
            invalidate();
        }
    }

    public String getFormula() {
        return mFormula;
    }

    public void setFormula(String value) {
        // Only a changed formula triggers invalidate; null is accepted and treated as the identity
        // by evalFormula.
        if (!equals(mFormula, value)) {
            mFormula = value;
            invalidate();
        }
    }

    public String getValueFormat() {
        return mValueFormat;
    }

    public void setValueFormat(String valueFormat) {
        if (isFree()) {
            return;
        }
        // Null or empty falls back to "0.#", as in init.
        if (valueFormat == null || valueFormat.equals("")) {
            valueFormat = VALUE_FORMAT;
        }
        if (!equals(valueFormat, mValueFormat)) {
            mValueFormat = valueFormat;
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
        if (!equals(text, mText)) {
            mText = text;
            invalidate();
        }
    }

    public String getTextOnBottom() {
        return mTextOnBottom;
    }

    public void setTextOnBottom(String text) {
        if (isFree()) {
            return;
        }
        if (!equals(text, mTextOnBottom)) {
            mTextOnBottom = text;
            invalidate();
        }
    }

    public String getFontName() {
        return mFontName;
    }

    public void setFontName(String fontName) {
        if (!equals(fontName, mFontName)) {
            mFontName = fontName;
            // The writer is refreshed so its labels pick up the new font.
            mGauge.getWriter().refresh();
            invalidate();
        }
    }

    public float getLabelsSizeAdjust() {
        return mLabelsSizeAdjust;
    }

    public void setLabelsSizeAdjust(float labelsSizeAdjust) {
        if (isFree()) {
            return;
        }
        if (labelsSizeAdjust != mLabelsSizeAdjust) {
            mLabelsSizeAdjust = labelsSizeAdjust;
            mGauge.getWriter().refresh();
            invalidate();
        }
    }

    public int getAnimDuration() {
        return mAnimDuration;
    }

    public void setAnimDuration(int animDuration) {
        if (animDuration != mAnimDuration) {
            mAnimDuration = animDuration;
            mGauge.setDuration(mAnimDuration);
        }
    }

    public boolean getShowShadow() {
        return mShowShadow;
    }

    public void setShowShadow(boolean value) {
        if (isFree()) {
            return;
        }
        if (value != mShowShadow) {
            mShowShadow = value;
            invalidate();
        }
    }

    public void setAutoFlipLabels(boolean autoFlipLabels) {
        if (isFree()) {
            return;
        }
        if (autoFlipLabels != mAutoFlipLabels) {
            mAutoFlipLabels = autoFlipLabels;
            invalidate();
        }
    }

    public boolean getAutoFlipLabels() {
        return mAutoFlipLabels;
    }

    public boolean getShowLabels() {
        return mShowLabels;
    }

    public void setShowLabels(boolean value) {
        if (isFree()) {
            return;
        }
        if (value != mShowLabels) {
            mShowLabels = value;
            invalidate();
        }
    }

    public boolean getEnableTouch() {
        return mTouchEnabled;
    }

    public void setEnableTouch(boolean value) {
        if (isFree()) {
            return;
        }
        if (value != mTouchEnabled) {
            mTouchEnabled = value;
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
        // Compares array contents, then keeps the caller's array itself rather than a copy.
        if (!Arrays.equals(mProgressColors, colors)) {
            mProgressColors = colors;
            invalidate();
        }
    }

    public boolean getShowContour() {
        return mShowContour;
    }

    public void setShowContour(boolean value) {
        if (isFree()) {
            return;
        }
        if (value != mShowContour) {
            mShowContour = value;
            invalidate();
        }
    }

    public int getGaugeColor() {
        return mGaugeColor;
    }

    public void setGaugeColor(int value) {
        // The background tint is rebuilt in initBackground from this value.
        if (value != mGaugeColor) {
            mGaugeColor = value;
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

    public void setDoubleBuffering(boolean doubleBuffering) {
        if (doubleBuffering != mDoubleBuffering) {
            mDoubleBuffering = doubleBuffering;
            invalidate();
        }
    }

    public boolean getDoubleBuffering() {
        return mDoubleBuffering;
    }

    public void setOnValueChangingListener(OnValueChangingListener onValueChangingListener) {
        // A later call replaces the listener, and null stops all callbacks.
        mOnValueChangingListener = onValueChangingListener;
    }

}
