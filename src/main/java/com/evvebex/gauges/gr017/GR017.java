/*
 * Draws a stack of concentric arc bars, one per value, with an optional legend of text rows beside
 * them. init reads the XML attributes into fields and builds a 0-to-1 animator. initComponents
 * rebuilds the ScArcGauge children and the legend rows. adjustComponents then sizes them from the
 * measured view, giving each bar its own padding ring and stroke width. The legend position flags
 * set the arc start and sweep angles and also the legend margins. When values change, the
 * animator's factor scales each bar's percentage up to its target, and setters that change drawing
 * state call invalidate.
 */
package com.evvebex.gauges.gr017;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScCopier;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScFeature;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;
import com.evvebex.gauges.gr001.ScGauges.ScLabeler;
import com.evvebex.gauges.gr001.ScGauges.ScRepetitions;
import com.evvebex.gauges.gr017.Utils.BaseView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registered by createGaugesControl as the draw and event listener of every gauge it creates, so
 * the overridden callbacks below receive calls from the child gauges.
 */
public class GR017 extends BaseView {

    /**
     * Ordinals matter: init maps the integer attribute to a constant by ordinal, and the saved
     * state stores the ordinal, so reordering these breaks both.
     */
    public enum Alignment {
        LEFT, CENTER, RIGHT
    }

    public enum BarsLabelOrientation {
        NATURAL, HORIZONTAL, INSIDE
    }

    /**
     * Fallback pattern used whenever the attribute or setValueFormat supplies null or an empty
     * string.
     */
    private static final String VALUE_FORMAT = "0.0";
    private static final float MIN_VALUE = 0;
    private static final float MAX_VALUE = 100;
    /**
     * Default animation length of zero, so a new value set with setValues jumps to its final
     * percentage unless a duration is configured.
     */
    private static final int ANIMATION_DURATION = 0;

    private static final float VALUE_RATIO = 0.75F;
    private static final float TITLE_RATIO = 0.25F;

    /**
     * Bit flags meant to be combined, such as LEFT | TOP (the default in init); LEGEND_NONE is the
     * zero value and is tested by equality, not by masking.
     */
    public static final int LEGEND_NONE = 0x00000000;
    public static final int LEGEND_LEFT = 1 << 0;
    public static final int LEGEND_WHOLE = 1 << 1;
    public static final int LEGEND_RIGHT = 1 << 2;
    public static final int LEGEND_TOP = 1 << 3;
    public static final int LEGEND_BOTTOM = 1 << 4;

    private static final int COLOR_FORE = Color.parseColor("#212121");

    /**
     * Default bar palette, used when no bar colours are given; getBarColor wraps indices around
     * its eight entries.
     */
    private static final int[] COLOR_PROGRESS = {
            Color.parseColor("#EF4444"), Color.parseColor("#009F75"),
            Color.parseColor("#FAA31B"), Color.parseColor("#88C6ED"),
            Color.parseColor("#FFF000"), Color.parseColor("#394BA0"),
            Color.parseColor("#82C341"), Color.parseColor("#D54799")
    };

    private String[] mLabels;
    /**
     * Target values, one per bar; init and setValues keep this non-null, using an empty array when
     * nothing is given.
     */
    private float[] mCurrValues;

    /**
     * Optional formatter; when set, its output replaces the text built by getTextToDisplay for
     * both the legend and the on-bar labels.
     */
    private OnValueFormat mOnValueFormat;

    /**
     * Animates a factor from 0 to 1 that updateGaugesControl multiplies into each bar's
     * percentage.
     */
    private ValueAnimator mAnimator;

    /**
     * Clamped to [0, 1] by setBaseAlpha; a value of 0 hides the base track entirely in
     * createGaugesControl.
     */
    private float mBaseAlpha;
    private int mBaseColor;

    /**
     * Both spacing fields are fractions clamped to [0, 1] by their setters; adjustGauges and
     * adjustLegend use them as multipliers on sizes in pixels.
     */
    private float mSpaceBetweenBars;
    private float mSpaceFromCenter;

    private float mTextSizeAdjust;

    private int mTextColor;

    private int mMaxFontSize;

    private boolean mInverted;

    private String mFontName;
    private float mMaxValue;
    private float mMinValue;
    private String mValueFormat;
    private boolean mShowLabelsInLegend;
    private boolean mShowValuesInLegend;
    private boolean mShowBulletsInLegend;

    private boolean mShowLabelsOnBars;
    private boolean mShowValuesOnBars;

    private int mBarsColor[];
    private float mValueRatio;
    private float mTitleRatio;

    /**
     * Combination of the LEGEND_* bit flags.
     */
    private int mLegendPosition;

    private boolean mDoubleBuffering;
    private boolean mRoundedLines;

    private int mAnimDuration;
    private Alignment mTextAlign;

    public GR017(Context context) {
        super(context);
    }

    public GR017(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GR017(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        Parcelable state = super.onSaveInstanceState();
        Bundle bundle = new Bundle();

        bundle.putParcelable("PARENT", state);

        bundle.putFloatArray("mCurrValue", mCurrValues);

        bundle.putFloat("mMinValue", mMinValue);
        bundle.putFloat("mMaxValue", mMaxValue);

        bundle.putFloat("mValueRatio", mValueRatio);
        bundle.putFloat("mTitleRatio", mTitleRatio);

        bundle.putFloat("mBaseAlpha", mBaseAlpha);
        bundle.putFloat("mTextSizeAdjust", mTextSizeAdjust);

        bundle.putFloat("mSpaceBetweenBars", mSpaceBetweenBars);
        bundle.putFloat("mSpaceFromCenter", mSpaceFromCenter);

        bundle.putStringArray("mLabels", mLabels);
        bundle.putString("mValueFormat", mValueFormat);

        bundle.putString("mFontName", mFontName);

        bundle.putBoolean("mDoubleBuffering", mDoubleBuffering);

        bundle.putBoolean("mInverted", mInverted);

        bundle.putBoolean("mRoundedLines", mRoundedLines);

        bundle.putBoolean("mShowLabelsInLegend", mShowLabelsInLegend);
        bundle.putBoolean("mShowValuesInLegend", mShowValuesInLegend);
        bundle.putBoolean("mShowBulletsInLegend", mShowBulletsInLegend);

        bundle.putBoolean("mShowLabelsOnBars", mShowLabelsOnBars);
        bundle.putBoolean("mShowValuesOnBars", mShowValuesOnBars);

        bundle.putIntArray("mBarsColor", mBarsColor);

        bundle.putInt("mBaseColor", mBaseColor);

        bundle.putInt("mAnimDuration", mAnimDuration);

        bundle.putInt("mTextColor", mTextColor);
        // Stored as an ordinal, so Alignment.values() in onRestoreInstanceState can turn it back
        // into a constant.
        bundle.putInt("mTextAlign", mTextAlign.ordinal());

        bundle.putInt("mLegendPosition", mLegendPosition);

        bundle.putInt("mMaxFontSize", mMaxFontSize);

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("PARENT"));

        mCurrValues = bundle.getFloatArray("mCurrValue");

        mMinValue = bundle.getFloat("mMinValue");
        mMaxValue = bundle.getFloat("mMaxValue");

        mValueRatio = bundle.getFloat("mValueRatio");
        mTitleRatio = bundle.getFloat("mTitleRatio");

        mBaseAlpha = bundle.getFloat("mBaseAlpha");
        mTextSizeAdjust = bundle.getFloat("mTextSizeAdjust");

        mSpaceBetweenBars = bundle.getFloat("mSpaceBetweenBars");
        mSpaceFromCenter = bundle.getFloat("mSpaceFromCenter");

        mDoubleBuffering = bundle.getBoolean("mDoubleBuffering");

        mInverted = bundle.getBoolean("mInverted");

        mRoundedLines = bundle.getBoolean("mRoundedLines");

        mShowLabelsInLegend = bundle.getBoolean("mShowLabelsInLegend");
        mShowValuesInLegend = bundle.getBoolean("mShowValuesInLegend");
        mShowBulletsInLegend = bundle.getBoolean("mShowBulletsInLegend");

        mShowLabelsOnBars = bundle.getBoolean("mShowLabelsOnBars");
        mShowValuesOnBars = bundle.getBoolean("mShowValuesOnBars");

        mLabels = bundle.getStringArray("mLabels");
        mValueFormat = bundle.getString("mValueFormat");

        mFontName = bundle.getString("mFontName");

        mBarsColor = bundle.getIntArray("mBarsColor");

        mBaseColor = bundle.getInt("mBaseColor");

        mAnimDuration = bundle.getInt("mAnimDuration");

        mTextColor = bundle.getInt("mTextColor");
        // Throws if the stored ordinal is outside the enum range.
        mTextAlign = Alignment.values()[bundle.getInt("mTextAlign")];

        mLegendPosition = bundle.getInt("mLegendPosition");

        mMaxFontSize = bundle.getInt("mMaxFontSize");
    }

    private String formatNumber(float value) {
        return formatNumber(value, mValueFormat);
    }

    /**
     * Picks the arc start angle from the legend flags. WHOLE gives -180 with BOTTOM and 0
     * otherwise. RIGHT without WHOLE gives 90 with BOTTOM and 0 otherwise. Any other non-NONE
     * combination gives -180 with BOTTOM and -90 otherwise. Example: the default LEFT | TOP falls
     * into the last branch and yields -90, or 90 when inverted.
     */
    private int getStartAngle() {
        int angle = -90;
        boolean isNone = mLegendPosition == LEGEND_NONE;
        boolean isWhole = (mLegendPosition & LEGEND_WHOLE) == LEGEND_WHOLE;
        boolean isRight = (mLegendPosition & LEGEND_RIGHT) == LEGEND_RIGHT;
        boolean isBottom = (mLegendPosition & LEGEND_BOTTOM) == LEGEND_BOTTOM;

        // With LEGEND_NONE the angle stays at -90.
        if (!isNone) {
            if (isWhole) {
                if (isBottom)
                    angle = -180;
                else
                    angle = 0;
            } else if (isRight) {
                if (isBottom)
                    angle = 90;
                else
                    angle = 0;
            } else {
                if (isBottom)
                    angle = -180;
                else
                    angle = -90;
            }
        }

        // Inverting rotates the start by half a turn; getSweepAngle negates the sweep to match.
        return mInverted ? angle + 180 : angle;
    }

    /**
     * A full circle with no legend, a half circle for WHOLE and three quarters otherwise; for
     * example the default LEFT | TOP gives 270, or -270 when inverted.
     */
    private int getSweepAngle() {
        boolean isNone = mLegendPosition == LEGEND_NONE;
        boolean isWhole = (mLegendPosition & LEGEND_WHOLE) == LEGEND_WHOLE;

        int angle = isNone ? 360 : isWhole ? 180 : 270;
        return angle * (mInverted ? -1 : 1);
    }

    /**
     * Bullets alone never make the legend visible; at least labels or values must be shown and a
     * position must be set.
     */
    private boolean isLegendVisible() {
        return (mShowLabelsInLegend || mShowValuesInLegend)
                && mLegendPosition != LEGEND_NONE;
    }

    @SuppressWarnings("SameParameterValue")
    private String getTextToDisplay(int index, boolean showLabel,
                                    boolean showValue) {
        String result = "";
        float value = 0;
        String label = getTextLabel(index);

        if (mCurrValues.length > index)
            value = mCurrValues[index];

        if (showLabel && label != null)
            result = label;

        if (showValue)
            result += (("").equals(result) ? "" : ": ") + formatNumber(value);

        if (mOnValueFormat != null)
            return mOnValueFormat.onValueFormat(label, value, index);

        return result;
    }

    @SuppressWarnings("SameParameterValue")
    private String getTextLabel(int index) {
        String label = null;

        if (mLabels != null && mLabels.length != 0)
            if (index >= 0 && index < mLabels.length)
                label = mLabels[index];

        return label;
    }

    /**
     * Assumes every child of the gauges container is an ScArcGauge; the cast throws otherwise.
     */
    private ScArcGauge[] getGaugesControl() {

        FrameLayout container = (FrameLayout) findViewById(R.id.gaugesContainer);

        List<ScArcGauge> result = new ArrayList<>();

        for (int i = 0; i < container.getChildCount(); i++)
            result.add((ScArcGauge) container.getChildAt(i));

        return result.toArray(new ScArcGauge[result.size()]);
    }

    private void removeAllGaugesControl() {
        FrameLayout container = (FrameLayout) findViewById(R.id.gaugesContainer);
        // Removal goes through a snapshot array, so removing views does not disturb the iteration.
        for (ScArcGauge gauge : getGaugesControl())
            container.removeView(gauge);
    }

    /**
     * Adds one ScArcGauge per value, all stacked in the same FrameLayout; adjustGauges later gives
     * each a larger padding so they nest as rings. Each gauge's tag is its index, which
     * onDrawRepetition reads to choose the label text.
     */
    private void createGaugesControl() {

        FrameLayout gaugesContainer = (FrameLayout) findViewById(R.id.gaugesContainer);

        Paint.Cap brushShape = mRoundedLines ? Paint.Cap.ROUND : Paint.Cap.BUTT;
        // Computed once outside the loop because every bar shares the same faded base track
        // colour.
        int baseColor = adjustAlpha(mBaseColor, mBaseAlpha);

        for (int i = 0; i < mCurrValues.length; i++) {

            float percentage = ScGauge.valueToPercentage(mCurrValues[i], mMinValue, mMaxValue);

            ScArcGauge gauge = new ScArcGauge(getContext());
            gauge.setFillingArea(ScDrawer.FillingArea.NONE);
            gauge.setFillingMode(ScDrawer.FillingMode.DRAW);
            gauge.setAngleStart(getStartAngle());
            gauge.setAngleSweep(getSweepAngle());

            gauge.setDoubleBuffering(mDoubleBuffering);
            gauge.setHighValue(percentage);
            // Gauges animate instantly on their own; any visible animation comes from mAnimator
            // through updateGaugesControl.
            gauge.setDuration(0);
            gauge.setTag(i);

            ScCopier base = gauge.getBase();
            base.setColors(baseColor);
            base.setVisible(mBaseAlpha > 0);
            base.getPainter().setStrokeCap(brushShape);

            ScCopier progress = gauge.getProgress();
            progress.setColors(getBarColor(i));
            progress.getPainter().setStrokeCap(brushShape);

            ScLabeler labeler = gauge.getLabeler();
            // The labeler is turned on if either labels or values are wanted on bars; the text
            // itself is chosen later in onDrawRepetition.
            labeler.setVisible(mShowLabelsOnBars || mShowValuesOnBars);
            labeler.setColors(Color.WHITE);
            labeler.getPainter().setTextAlign(Paint.Align.RIGHT);
            labeler.setBending(true);
            labeler.setLetterSpacing(0.2F);

            gauge.setOnDrawListener(this);
            gauge.setOnEventListener(this);

            gaugesContainer.addView(gauge);
        }
    }

    /**
     * Called with the animator's factor in [0, 1]; each bar gets its full percentage multiplied by
     * the factor, so at 0.5 every bar shows half of its target. Gauges beyond the value count are
     * left unchanged, and nothing happens when there are no gauges.
     */
    private void updateGaugesControl(float value) {

        ScArcGauge[] gauges = getGaugesControl();

        if (gauges.length == 0)
            return;

        for (int i = 0; i < gauges.length; i++)
            if (i < mCurrValues.length)
                gauges[i].setHighValue(ScGauge.valueToPercentage(
                        mCurrValues[i], mMinValue, mMaxValue) * value);
    }

    /**
     * Assumes every child of the texts container is a ViewGroup row as inflated by
     * createTextControl.
     */
    private ViewGroup[] getTextControls() {
        LinearLayout container = (LinearLayout) findViewById(R.id.textsContainer);
        List<ViewGroup> result = new ArrayList<>();

        for (int i = 0; i < container.getChildCount(); i++)
            result.add((ViewGroup) container.getChildAt(i));

        return result.toArray(new ViewGroup[result.size()]);
    }

    private void removeAllTextControls() {
        LinearLayout container = (LinearLayout) findViewById(R.id.textsContainer);
        for (ViewGroup text : getTextControls())
            container.removeView(text);
    }

    private LinearLayout createTextControl() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent and then added, so the row receives the default layout
        // parameters of the LinearLayout container; adjustLegend relies on them being
        // LinearLayout.LayoutParams.
        LinearLayout view = (LinearLayout) inflater.inflate(
                R.layout.gr017_text, null);

        ((LinearLayout) findViewById(R.id.textsContainer)).addView(view);

        return view;
    }

    /**
     * Creates one legend row per value. Each row is a bullet image tinted with the bar's colour
     * followed by a text view, using the configured font, or the bundled Lato asset when no font
     * name is set.
     */
    private void createTextControls() {

        AssetManager assets = getContext().getAssets();
        String fontName = mFontName == null ? "Lato-Light.ttf" : mFontName;
        Typeface typeface = Typeface.createFromAsset(assets, fontName);

        // With both RIGHT and BOTTOM set, rows are listed from the last value to the first; with
        // three values the rows show indices 2, 1, 0.
        boolean reverseIndex = (mLegendPosition & LEGEND_RIGHT) == LEGEND_RIGHT
                && (mLegendPosition & LEGEND_BOTTOM) == LEGEND_BOTTOM;

        for (int i = 0; i < mCurrValues.length; i++) {

            int index = reverseIndex ? (mCurrValues.length - 1) - i : i;
            String textValue = getTextToDisplay(index, mShowLabelsInLegend,
                    mShowValuesInLegend);

            LinearLayout view = createTextControl();
            // Relies on the inflated row layout holding the bullet at child 0 and the text at
            // child 1.
            ImageView bullet = (ImageView) view.getChildAt(0);
            TextView text = (TextView) view.getChildAt(1);

            bullet.setColorFilter(getBarColor(index), PorterDuff.Mode.SRC_ATOP);
            bullet.setVisibility(mShowBulletsInLegend ? View.VISIBLE : View.GONE);

            text.setTextColor(mTextColor);
            text.setTypeface(typeface);
            text.setText(textValue);

            int align;

            switch (mTextAlign) {
                case LEFT:
                    align = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    break;

                case RIGHT:
                    align = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    break;

                case CENTER:
                    align = Gravity.CENTER;
                    break;

                default:
                    // Unreachable with the three current Alignment constants, but gives a defined
                    // gravity if one is added.
                    align = Gravity.CENTER_VERTICAL;
            }

            view.setGravity(align);
        }
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {

        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.GR017, defStyle, 0);

        mMinValue = toBigDecimal(a.getFloat(R.styleable.GR017_sccMinValue, MIN_VALUE)).floatValue();
        mMaxValue = toBigDecimal(a.getFloat(R.styleable.GR017_sccMaxValue, MAX_VALUE)).floatValue();

        // Without the attribute the legend sits at LEFT | TOP.
        mLegendPosition = a.getInt(R.styleable.GR017_sccLegendPosition, LEGEND_LEFT | LEGEND_TOP);

        mValueFormat = a.getString(R.styleable.GR017_sccValueFormat);

        if (mValueFormat == null || mValueFormat.equals(""))
            mValueFormat = VALUE_FORMAT;

        mTextSizeAdjust = a.getFloat(R.styleable.GR017_sccTextSizeAdjust, 1);

        mSpaceBetweenBars = a.getFloat(R.styleable.GR017_sccSpaceBetweenBars, 0.1F);
        mSpaceFromCenter = a.getFloat(R.styleable.GR017_sccSpaceFromCenter, 0.2F);

        mFontName = a.getString(R.styleable.GR017_sccFontName);

        mMaxFontSize = a.getInt(R.styleable.GR017_sccMaxFontSize, 50);

        mInverted = a.getBoolean(R.styleable.GR017_sccInverted, false);

        mShowLabelsInLegend = a.getBoolean(R.styleable.GR017_sccShowLabelsInLegend, true);
        mShowValuesInLegend = a.getBoolean(R.styleable.GR017_sccShowValuesInLegend, true);
        mShowBulletsInLegend = a.getBoolean(R.styleable.GR017_sccShowBulletsInLegend, false);

        mShowLabelsOnBars = a.getBoolean(R.styleable.GR017_sccShowLabelsOnBars, false);
        mShowValuesOnBars = a.getBoolean(R.styleable.GR017_sccShowValuesOnBars, false);

        mAnimDuration = a.getInt(R.styleable.GR017_sccAnimDuration, ANIMATION_DURATION);

        mRoundedLines = a.getBoolean(R.styleable.GR017_sccRoundedLines, false);

        mDoubleBuffering = a.getBoolean(R.styleable.GR017_sccDoubleBuffering, true);

        mBaseColor = a.getColor(R.styleable.GR017_sccBaseColor, Color.BLACK);
        mBaseAlpha = a.getFloat(R.styleable.GR017_sccBaseAlpha, 0.25F);

        mTextColor = a.getColor(R.styleable.GR017_sccTextColor, COLOR_FORE);

        mBarsColor = splitToColors(a.getString(R.styleable.GR017_sccBarsColor));
        if (mBarsColor == null || mBarsColor.length == 0)
            mBarsColor = COLOR_PROGRESS;

        // Default 1 selects CENTER by ordinal; an out-of-range attribute value throws here.
        int align = a.getInt(R.styleable.GR017_sccTextAlign, 1);
        mTextAlign = Alignment.values()[align];

        String labels = a.getString(R.styleable.GR017_sccLabels);
        // Labels are separated by a literal '|', which is escaped because split takes a regular
        // expression.
        mLabels = labels == null || labels.isEmpty() ? null : labels.split("\\|");

        // Values must never be null, even without the attribute
        mCurrValues = splitToFloats(a.getString(R.styleable.GR017_sccValues));
        mCurrValues = mCurrValues == null ? new float[0] : mCurrValues;

        // The TypedArray is recycled only after every attribute has been read; reading it
        // afterwards is not allowed.
        a.recycle();

        mValueRatio = VALUE_RATIO;
        mTitleRatio = TITLE_RATIO;

        mAnimator = new ValueAnimator();
        // The factor always runs from 0 to 1, so each start of the animator regrows the bars from
        // zero.
        mAnimator.setFloatValues(0F, 1F);
        mAnimator.setDuration(mAnimDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (float) animation.getAnimatedValue();
                updateGaugesControl(factor);
            }
        });
    }

    @Override
    protected void initComponents() {
        initGauges();
        initLegend();
    }

    private void initGauges() {
        removeAllGaugesControl();
        createGaugesControl();
    }

    /**
     * Old rows are always removed, even when the legend is now hidden, so stale text never remains
     * in the container.
     */
    private void initLegend() {

        removeAllTextControls();

        if (isLegendVisible())
            createTextControls();

        ((LinearLayout) findViewById(R.id.textsContainer)).setVisibility(isLegendVisible() ? VISIBLE : GONE);
    }

    /**
     * Splits half of the smallest dimension, less the centre hole, into equal bar widths and gaps.
     * Example: with size 400, space from center 0.2, space between bars 0.1 and three bars, the
     * available span is 200 * 0.8 = 160. The gap is 160 / 3 * 0.1 ≈ 5.33, and the bar width is
     * (160 - 2 * 5.33) / 3 ≈ 49.78. Paddings come out as 24, 80 and 135, and the label text size
     * is about 29.87.
     */
    private void adjustGauges() {

        ScArcGauge[] gauges = getGaugesControl();

        int size = getMinDimension();

        // Skips layout until the view has a positive size, which also avoids dividing by a zero
        // span.
        if (size <= 0)
            return;

        float diameter = size / 2F;
        diameter = diameter * (1F - mSpaceFromCenter);

        // With no gauges the division is by zero, but the loops below then do nothing.
        float radius = (diameter / gauges.length);
        radius = radius * mSpaceBetweenBars;
        float space = radius;

        diameter = (diameter - (space * (gauges.length - 1)));
        radius = diameter / gauges.length;

        for (int i = 0; i < gauges.length; i++) {

            ScArcGauge gauge = gauges[i];
            FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) gauge.getLayoutParams();

            layout.height = size;
            layout.width = size;
            layout.gravity = Gravity.CENTER;

            // Each inner ring is pushed in by one bar width plus one gap per index, plus half a
            // width so the stroke, which is centred on the arc, stays inside the view.
            int padding = ((int) (i * (radius + space) + (radius / 2F)));
            gauge.setPadding(padding, padding, padding, padding);
        }

        for (ScArcGauge gauge : gauges) {

            ScCopier base = gauge.getBase();
            ScCopier progress = gauge.getProgress();

            base.setWidths(radius);
            progress.setWidths(radius);
        }

        float labelSize = radius * 0.6F;

        for (ScArcGauge gauge : gauges)
            gauge.getLabeler().getPainter().setTextSize(labelSize);
    }

    /**
     * Places the legend container with margins that keep it off the chart, then divides its height
     * among the rows with gaps scaled by mSpaceBetweenBars. Example: a height of 300 with three
     * rows and 0.1 gives a gap of 10 and row heights of (300 - 20 + 1) / 3 ≈ 93, with bottom
     * margins of 11.
     */
    private void adjustLegend() {

        ViewGroup[] texts = getTextControls();

        if (texts.length == 0)
            return;

        // Chart extent used for the vertical margins; half of it is taken from the side opposite
        // the legend.
        float hChart = mSpaceFromCenter + 1;

        // Margins keep the legend clear of the chart area
        float hLeft = (mLegendPosition & LEGEND_RIGHT) == LEGEND_RIGHT ? 0.525F : 0;

        // A right margin of 0.5 is used unless WHOLE or RIGHT is set, and a set LEFT flag then
        // raises it to 0.525. The values are factors passed to setMargins.
        float hRight = (mLegendPosition & LEGEND_WHOLE) != LEGEND_WHOLE
                && (mLegendPosition & LEGEND_RIGHT) != LEGEND_RIGHT ? 0.5F : 0;
        if ((mLegendPosition & LEGEND_LEFT) == LEGEND_LEFT)
            hRight = 0.525F;

        float hTop = 0, hBottom = hChart * 0.5F;
        if ((mLegendPosition & LEGEND_BOTTOM) == LEGEND_BOTTOM) {
            hTop = hChart * 0.5F;
            hBottom = 0;
        }

        View container = findViewById(R.id.textsContainer);

        setMargins(container, hLeft, hTop, hRight, hBottom);

        // Uses the container's current height, which reflects the last layout pass, not the
        // margins just set.
        float hText = container.getHeight();
        float space = hText / texts.length;

        space = space * mSpaceBetweenBars;
        float height = hText - ((texts.length - 1) * space);
        height = height + 1;
        height = height / texts.length;

        for (ViewGroup text : texts) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) text.getLayoutParams();
            lp.height = (int) height;
            lp.bottomMargin = (int) (space + 1);
        }

        // The text takes 80% of the row height, truncated to whole pixels and capped at
        // mMaxFontSize. Example: a row of 93 gives 74, which is capped to 50 by default. The
        // bullet is then 25 wide with a 15 margin when mTextSizeAdjust is 1.
        float textSize = (int) (height * 0.8F);
        textSize = textSize > mMaxFontSize ? mMaxFontSize : textSize;

        int bulletSize = (int) ((textSize * 0.5F) * mTextSizeAdjust);
        int bulletMargin = (int) ((textSize * 0.3F) * mTextSizeAdjust);

        for (ViewGroup text : texts) {
            ImageView bullet = (ImageView) text.getChildAt(0);
            bullet.setMaxHeight(bulletSize);
            bullet.setMaxWidth(bulletSize + bulletMargin);
            bullet.setPadding(0, 0, bulletMargin, 0);
            ((TextView) text.getChildAt(1)).setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    @Override
    protected void adjustComponents() {
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0)
            return;

        adjustGauges();
        adjustLegend();
    }

    @Override
    public void onDrawContour(ScGauge sender, ScFeature.ContourInfo info) {

    }

    @Override
    public void onValueChange(ScGauge source, float lowPercentage, float highPercentage, boolean isRunning) {

    }

    @Override
    public void onDrawRepetition(ScGauge sender, ScRepetitions.RepetitionInfo info) {

        if (info instanceof ScLabeler.LabelInfo) {
            ScLabeler.LabelInfo labelInfo = (ScLabeler.LabelInfo) info;
            labelInfo.offset[0] = -2F;
            labelInfo.offset[1] = -10F;
            labelInfo.text = getTextToDisplay((int) sender.getTag(),
                    mShowLabelsOnBars, mShowValuesOnBars);
        }
    }

    @Override
    public void invalidate() {
        for (ScArcGauge gauge : getGaugesControl())
            gauge.invalidate();
        super.invalidate();
    }

    @Override
    public void onTouch(ScDrawer sender, float value) {

    }

    @Override
    public void onSlide(ScDrawer sender, float value) {

    }

    @Override
    public void onRelease(ScDrawer sender) {

    }

    /**
     * Callback for subclasses, which setValueFormat calls after changing the format; it does
     * nothing here.
     */
    public void onValueChange() {

    }

    /**
     * Wraps the index around the palette length, so with the eight default colours index 9 gets
     * the second colour. With a null palette it returns 0.
     */
    public int getBarColor(int index) {
        int i = 0;

        if (mBarsColor != null && mBarsColor.length > 0)
            i = index % mBarsColor.length;

        int[] colors = mBarsColor != null ? mBarsColor : new int[] {0};

        return colors[i];
    }

    /**
     * Returns null when isFree() is true, otherwise a fresh array of the current gauge children.
     */
    public ScArcGauge[] getGauges() {
        if (isFree())
            return null;

        return getGaugesControl();
    }

    /**
     * Has no effect when isFree() is true; the stored ratios are also written to and read from the
     * saved state.
     */
    public void setTextsRatio(float valueRatio, float titleRatio) {

        if (isFree()) return;

        mValueRatio = valueRatio;
        mTitleRatio = titleRatio;
        invalidate();
    }

    public void setLegend(boolean showLabels, boolean showValues) {
        setShowLabelsInLegend(showLabels);
        setShowValuesInLegend(showValues);
    }

    public void setBars(boolean showLabels, boolean showValues) {
        setShowLabelsOnBars(showLabels);
        setShowValuesOnBars(showValues);
    }

    public void setOnValueFormat(OnValueFormat onValueFormat) {
        mOnValueFormat = onValueFormat;
    }

    /**
     * The value is passed as a double, widened from the stored float, together with the possibly
     * null label and the bar index.
     */
    public interface OnValueFormat {
        String onValueFormat(String label, double value, int index);
    }

    public float getMinValue() {
        return mMinValue;
    }

    public void setMinValue(float value) {
        if (value != mMinValue) {
            mMinValue = value;
            invalidate();
        }
    }

    public float[] getValues() {
        return mCurrValues;
    }

    /**
     * Null or empty input becomes an empty array. When isFree() is true, any input longer than
     * three is cut to three. Only a real change triggers a redraw and restarts the animator, which
     * regrows every bar from 0; the caller's array is stored as is.
     */
    public void setValues(float... values) {

        if (values == null || values.length == 0)
            values = new float[0];

        if (isFree()) {
            if (values.length > 3) {
                Log.e("EvveBex", "The values will limited to 3 elements in the free version.");
                values = Arrays.copyOf(values, 3);
            }
        }

        if (!Arrays.equals(mCurrValues, values)) {
            mCurrValues = values;
            invalidate();
            mAnimator.start();
        }
    }

    public float getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(float value) {
        if (value != mMaxValue) {
            mMaxValue = value;
            invalidate();
        }
    }

    public String[] getLabels() {
        return mLabels;
    }

    /**
     * Same normalisation as setValues, without an animation. A stored null array and a new empty
     * array count as different, so the first empty call still redraws.
     */
    public void setLabels(String... labels) {

        if (labels == null || labels.length == 0)
            labels = new String[0];

        if (isFree())
            if (labels.length > 3) {
                Log.e("EvveBex", "The values will limited to 3 elements in the free version.");
                labels = Arrays.copyOf(labels, 3);
            }

        if (!Arrays.equals(mLabels, labels)) {
            mLabels = labels;
            invalidate();
        }
    }

    public Alignment getTextAlign() {
        return mTextAlign;
    }

    public void setTextAlign(Alignment value) {
        if (isFree())
            return;

        if (mTextAlign != value) {
            mTextAlign = value;
            invalidate();
        }
    }

    public double getSpaceBetweenBars() {
        return mSpaceBetweenBars;
    }

    /**
     * Clamped to [0, 1] before comparing, so out-of-range input that clamps to the current value
     * causes no redraw.
     */
    public void setSpaceBetweenBars(float value) {
        value = value < 0 ? 0 : value;
        value = value > 1 ? 1 : value;
        if (value != mSpaceBetweenBars) {
            mSpaceBetweenBars = value;
            invalidate();
        }
    }

    public float getSpaceFromCenter() {
        return mSpaceFromCenter;
    }

    public void setSpaceFromCenter(float value) {
        value = value < 0 ? 0 : value;
        value = value > 1 ? 1 : value;
        if (value != mSpaceFromCenter) {
            mSpaceFromCenter = value;
            invalidate();
        }
    }

    public String getValueFormat() {
        return mValueFormat;
    }

    /**
     * Has no effect when isFree() is true. Null or empty input resets to the default pattern, and
     * the equals helper from the base view decides whether anything changed.
     */
    public void setValueFormat(String value) {
        if (isFree())
            return;

        if (value == null || value.equals(""))
            value = VALUE_FORMAT;

        if (!equals(value, mValueFormat)) {
            mValueFormat = value;
            invalidate();
            onValueChange();
        }
    }

    public int getLegendPosition() {
        return mLegendPosition;
    }

    /**
     * Takes a LEGEND_* combination; no validation is done, so the angle and margin logic decides
     * how unusual combinations behave.
     */
    public void setLegendPosition(int value) {
        if (isFree()) return;

        if (mLegendPosition != value) {
            mLegendPosition = value;
            invalidate();
        }
    }

    public boolean getShowLabelsInLegend() {
        return mShowLabelsInLegend;
    }

    public void setShowLabelsInLegend(boolean value) {
        if (value != mShowLabelsInLegend) {
            mShowLabelsInLegend = value;
            invalidate();
        }
    }

    public boolean getShowValuesInLegend() {
        return mShowValuesInLegend;
    }

    public void setShowValuesInLegend(boolean value) {
        if (value != mShowValuesInLegend) {
            mShowValuesInLegend = value;
            invalidate();
        }
    }

    public boolean getShowBulletsInLegend() {
        return mShowBulletsInLegend;
    }

    public void setShowBulletsInLegend(boolean value) {
        if (value != mShowBulletsInLegend) {
            mShowBulletsInLegend = value;
            invalidate();
        }
    }

    public boolean getShowLabelsOnBars() {
        return mShowLabelsOnBars;
    }

    public void setShowLabelsOnBars(boolean value) {
        if (value != mShowLabelsOnBars) {
            mShowLabelsOnBars = value;
            invalidate();
        }
    }

    public boolean getShowValuesOnBars() {
        return mShowValuesOnBars;
    }

    public void setShowValuesOnBars(boolean value) {
        if (value != mShowValuesOnBars) {
            mShowValuesOnBars = value;
            invalidate();
        }
    }

    public int getAnimDuration() {
        return mAnimDuration;
    }

    /**
     * Updates only the animator's duration, without a redraw; it takes effect on the next
     * setValues that starts the animation.
     */
    public void setAnimDuration(int value) {
        if (value != mAnimDuration) {
            mAnimDuration = value;
            mAnimator.setDuration(mAnimDuration);
        }
    }

    public int[] getBarsColor() {
        return mBarsColor;
    }

    /**
     * Has no effect when isFree() is true. Null or empty input becomes a single-entry palette of
     * the foreground colour, so every bar then shares that colour.
     */
    public void setBarsColor(int... value) {
        if (isFree()) return;

        if (value == null || value.length == 0) {
            value = new int[] {COLOR_FORE};
        }

        if (!Arrays.equals(mBarsColor, value)) {
            mBarsColor = value;
            invalidate();
        }
    }

    public int getBaseColor() {
        return mBaseColor;
    }

    public void setBaseColor(int value) {
        if (isFree()) return;

        if (value != mBaseColor) {
            mBaseColor = value;
            invalidate();
        }
    }

    public float getBaseAlpha() {
        return mBaseAlpha;
    }

    /**
     * Has no effect when isFree() is true; the input is clamped to [0, 1], and 0 hides the base
     * tracks once the gauges are rebuilt.
     */
    public void setBaseAlpha(float value) {
        if (isFree()) return;

        value = value < 0 ? 0 : value;
        value = value > 1 ? 1 : value;

        if (value != mBaseAlpha) {
            mBaseAlpha = value;
            invalidate();
        }
    }

    public boolean getRoundedLines() {
        return mRoundedLines;
    }

    public void setRoundedLines(boolean value) {
        if (isFree()) return;

        if (value != mRoundedLines) {
            mRoundedLines = value;
            invalidate();
        }
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int value) {
        if (isFree()) return;

        if (mTextColor != value) {
            mTextColor = value;
            invalidate();
        }
    }

    public float getTextSizeAdjust() {
        return mTextSizeAdjust;
    }

    /**
     * Multiplies only the bullet size and bullet margin in adjustLegend; the legend text size is
     * unaffected.
     */
    public void setTextSizeAdjust(float value) {
        if (isFree()) return;

        if (mTextSizeAdjust != value) {
            mTextSizeAdjust = value;
            invalidate();
        }
    }

    public boolean getInverted() {
        return mInverted;
    }

    public void setInverted(boolean value) {
        if (isFree()) return;

        if (value != mInverted) {
            mInverted = value;
            invalidate();
        }
    }

    public String getFontName() {
        return mFontName;
    }

    /**
     * A null name makes createTextControls fall back to the bundled Lato font asset.
     */
    public void setFontName(String value) {
        if (!equals(value, mFontName)) {
            mFontName = value;
            invalidate();
        }
    }

    public int getMaxFontSize() {
        return mMaxFontSize;
    }

    /**
     * Caps the legend text size in pixels inside adjustLegend.
     */
    public void setMaxFontSize(int value) {
        if (value != mMaxFontSize) {
            mMaxFontSize = value;
            invalidate();
        }
    }

    public boolean getDoubleBuffering() {
        return mDoubleBuffering;
    }

    public void setDoubleBuffering(boolean value) {
        if (value != mDoubleBuffering) {
            mDoubleBuffering = value;
            invalidate();
        }
    }
}
