/*
 * Builds an arc gauge view on top of BaseView. Settings are read from XML attributes in init, kept
 * in the fields below, and pushed into the shared mGauge and the layout's child views in two
 * passes. initComponents applies everything that does not depend on size, and adjustComponents
 * applies sizes scaled from the smaller view dimension, running only after the view is measured.
 * Gauge callbacks flow back the other way: onValueChange rotates the needle images, updates the
 * value text and notifies the single OnValueChangingListener, while onDrawRepetition pushes each
 * label token outward before it is drawn. Setters change a field and call invalidate, and the
 * fields are saved and restored through a Bundle under keys equal to their names.
 */
package com.evvebex.gauges.gr001;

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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScCopier;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScFeature;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;
import com.evvebex.gauges.gr001.ScGauges.ScNotches;
import com.evvebex.gauges.gr001.ScGauges.ScRepetitions;
import com.evvebex.gauges.gr001.ScGauges.ScWriter;
import com.evvebex.gauges.gr001.Utils.BaseView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The GR001 class.
 *
 * @see BaseView
 */
public class GR001 extends BaseView {
    //#########################################################################
// Static
    private final static String FONT_NAME = "Roboto";

    /**
     * Fallback format, used whenever the attribute or setValueFormat supplies null or an empty
     * string; it is handed to formatNumber for both labels and the value text.
     */
    private final static String VALUE_FORMAT = "0";
    /**
     * Tag that marks the second ScNotches feature, added for major ticks, so it can be told apart
     * from the gauge's own notches, which draw the minor ticks.
     */
    private final static String MAJOR_TICKS_TAG = "MAJOR_NOTCHES";

    /**
     * With these ends the sweep is 45 - (-225) = 270 degrees; an inverted gauge swaps them,
     * starting at 45 and sweeping -270.
     */
    private final static int START_ANGLE = -225;
    private final static int END_ANGLE = 45;

    private final static int ANIMATION_DURATION = 500;

    /**
     * Defaults used by init when the matching XML attributes are absent.
     */
    private final static double MIN_VALUE = 0;
    private final static double MAX_VALUE = 80;
    private final static double CUR_VALUE = -1;

    /**
     * Tick values are steps in value units, not counts: with the default range 0..80, a major step
     * of 10 gives 80/10 + 1 = 9 major notches and a minor step of 2 gives 41 minor notches.
     */
    private final static double MAJOR_TICKS = 10;
    private final static double MINOR_TICKS = 2;

//#########################################################################
// Fields

    //---------------------------------------------------------
    // Gauge properties
    //---------------------------------------------------------
    private float mCurrValue;
    /**
     * The minimum may be larger than the maximum; range math uses the absolute difference of the
     * two.
     */
    private float mMinValue;
    private float mMaxValue;
    /**
     * Both tick steps are clamped to zero or more by init and the setters, and zero disables the
     * matching notch repetitions.
     */
    private float mMajorTicks;
    private float mMinorTicks;
    private boolean mDisplayValue;
    private boolean mShowShadow;
    private boolean mShowContour;
    private boolean mInverted;
    private boolean mShowLabels;
    private boolean mSnapToTicks;
    private boolean mDoubleBuffering;
    private String mValueFormat;
    private String mText;
    private String mTextOnBottom;
    private String mFontName;
    /**
     * Multiplier on the default label size computed in adjustWriter; 1.0 keeps the default.
     */
    private float mLabelsSizeAdjust;
    private int mAnimDuration;
    private boolean mTouchEnabled;
    private int mGaugeColor;
    /**
     * Parallel to mBaseColors, with one entry per tick slot; true selects the thick stroke in
     * adjustLinesWidth. Both arrays stay null until addColor fills them and return to null in
     * clearBaseColors.
     */
    private boolean[] mBaseWidths;
    private int[] mBaseColors;
    /**
     * Parsed from the attribute string by splitToColors; the progress feature is hidden while this
     * is null or empty.
     */
    private int[] mProgressColors;

    //---------------------------------------------------------
    // Listener
    //---------------------------------------------------------
    private OnValueChangingListener mOnValueChangingListener;

//#########################################################################
// Callbacks

    @Override
    protected Parcelable onSaveInstanceState() {
        // The parent's state is nested under "PARENT" so that onRestoreInstanceState can hand it
        // back to super unchanged.
        Parcelable parcelable = super.onSaveInstanceState();


        Bundle savedState = new Bundle();
        savedState.putParcelable("PARENT", parcelable);

        // Preserve properties values
        savedState.putFloat("mCurrValue", mCurrValue);
        savedState.putFloat("mMinValue", mMinValue);
        savedState.putFloat("mMaxValue", mMaxValue);
        savedState.putFloat("mMajorTicks", mMajorTicks);
        savedState.putFloat("mMinorTicks", mMinorTicks);
        savedState.putFloat("mLabelsSizeAdjust", mLabelsSizeAdjust);
        savedState.putBoolean("mDoubleBuffering", mDoubleBuffering);
        savedState.putBoolean("mSnapToTicks", mSnapToTicks);
        savedState.putBoolean("mShowLabels", mShowLabels);
        savedState.putBoolean("mDisplayValue", mDisplayValue);
        savedState.putBoolean("mShowShadow", mShowShadow);
        savedState.putBoolean("mShowContour", mShowContour);
        savedState.putBoolean("mInverted", mInverted);
        savedState.putBoolean("mTouchEnabled", mTouchEnabled);
        // Null arrays are stored as they are, so a gauge with no base colors restores with none.
        savedState.putBooleanArray("mBaseWidths", mBaseWidths);
        savedState.putString("mValueFormat", mValueFormat);
        savedState.putString("mText", mText);
        savedState.putString("mTextOnBottom", mTextOnBottom);
        savedState.putString("mFontName", mFontName);
        savedState.putInt("mAnimDuration", mAnimDuration);
        savedState.putInt("mGaugeColor", mGaugeColor);
        savedState.putIntArray("mProgressColors", mProgressColors);
        savedState.putIntArray("mBaseColors", mBaseColors);

        // A Bundle is returned instead of the parent's Parcelable, which is why
        // onRestoreInstanceState casts its argument to Bundle.
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState above; any other Parcelable
        // type would throw here.
        Bundle savedState = (Bundle) state;

        Parcelable parcelable = savedState.getParcelable("PARENT");
        super.onRestoreInstanceState(parcelable);

        // Restore properties values
        mCurrValue = savedState.getFloat("mCurrValue");
        // This only assigns fields. Nothing here pushes the restored values into mGauge or the
        // child views.
        mMinValue = savedState.getFloat("mMinValue");
        mMaxValue = savedState.getFloat("mMaxValue");
        mMajorTicks = savedState.getFloat("mMajorTicks");
        mMinorTicks = savedState.getFloat("mMinorTicks");
        mLabelsSizeAdjust = savedState.getFloat("mLabelsSizeAdjust");
        mDoubleBuffering = savedState.getBoolean("mDoubleBuffering");
        mSnapToTicks = savedState.getBoolean("mSnapToTicks");
        mShowLabels = savedState.getBoolean("mShowLabels");
        mDisplayValue = savedState.getBoolean("mDisplayValue");
        mShowShadow = savedState.getBoolean("mShowShadow");
        mShowContour = savedState.getBoolean("mShowContour");
        mInverted = savedState.getBoolean("mInverted");
        mTouchEnabled = savedState.getBoolean("mTouchEnabled");
        // A key missing from the Bundle yields null for arrays and strings and 0 or false for
        // primitives, under the usual Bundle getter defaults.
        mBaseWidths = savedState.getBooleanArray("mBaseWidths");
        mValueFormat = savedState.getString("mValueFormat");
        mText = savedState.getString("mText");
        mTextOnBottom = savedState.getString("mTextOnBottom");
        mFontName = savedState.getString("mFontName");
        mAnimDuration = savedState.getInt("mAnimDuration");
        mGaugeColor = savedState.getInt("mGaugeColor");
        mProgressColors = savedState.getIntArray("mProgressColors");
        mBaseColors = savedState.getIntArray("mBaseColors");
    }

//#########################################################################
// Constructors

    /**
     * Instantiates a new GR001.
     * {@inheritDoc}
     *
     * @see BaseView#BaseView(Context)
     */
    public GR001(Context context) {
        super(context);
    }

    /**
     * Instantiates a new GR001.
     * {@inheritDoc}
     *
     * @see BaseView#BaseView(Context, AttributeSet)
     */
    public GR001(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new GR001.
     * {@inheritDoc}
     *
     * @see BaseView#BaseView(Context, AttributeSet, int)
     */
    public GR001(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

//#########################################################################
// This view specific stuff

    //---------------------------------------------------------
    // Utils
    //---------------------------------------------------------

    /**
     * Formats the given number using the current format.
     *
     * @param currentNumber The number to be formatted.
     * @return The formatted number.
     */
    private String formatNumber(double currentNumber) {
        // Delegates to the inherited two-argument formatNumber with the current mValueFormat.
        return formatNumber(currentNumber, mValueFormat);
    }

    /**
     * Returns the ticks step (the minor or major ticks).
     *
     * @return The ticks step.
     */
    private float getTickStep() {
        // The minor step takes precedence, so base color slots are as fine as the minor ticks,
        // falling back to the major step when there are no minor ticks.
        return mMinorTicks == 0 ? mMajorTicks : mMinorTicks;
    }

    /**
     * Returns the total number of ticks.
     *
     * @return The total number of ticks.
     */
    private int getTotalTicks() {
        if (getTickStep() != 0) {
            // Counts the spans between notches, one fewer than the notch count. For example, 0..80
            // with step 2 gives 40 spans. Rounding keeps uneven ranges whole: 0..80 with step 3
            // gives 26.67, which rounds to 27.
            return (int) Math.round(Math.abs(mMaxValue - mMinValue) / (double) getTickStep());
        } else {
            // A zero step would divide by zero, so it is reported as no ticks; addColor then does
            // nothing.
            return 0;
        }
    }

    /**
     * Returns the starting angle.
     *
     * @return The starting angle.
     */
    private int getStartAngle() {
        return mInverted ? END_ANGLE : START_ANGLE;
    }

    /**
     * Returns the sweep angle.
     *
     * @return The sweep angle.
     */
    private int getSweepAngle() {
        // Not inverted: 45 - (-225) = 270. Inverted: -225 - 45 = -270, which covers the same arc
        // but drawn in the other direction.
        int startAngle = mInverted ? END_ANGLE : START_ANGLE;
        int endAngle = mInverted ? START_ANGLE : END_ANGLE;
        return endAngle - startAngle;
    }

    /**
     * Returns the "position" to perform the gauge lines painting.
     *
     * @return The position.
     */
    private ScFeature.Positions getPosition() {
        // An inverted gauge draws its base, progress and notches outside the path, and a normal
        // one draws them inside.
        return mInverted ? ScFeature.Positions.OUTSIDE : ScFeature.Positions.INSIDE;
    }

    //---------------------------------------------------------
    // Painting
    //---------------------------------------------------------

    /**
     * Initializes this class.
     */
    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GR001, defStyle, 0);

        // Each attribute falls back to the class constants; the tick steps are then clamped so
        // that negative steps never reach the tick math.
        mCurrValue = a.getFloat(R.styleable.GR001_sccValue, (float) CUR_VALUE);
        mMinValue = a.getFloat(R.styleable.GR001_sccMinValue, (float) MIN_VALUE);
        mMaxValue = a.getFloat(R.styleable.GR001_sccMaxValue, (float) MAX_VALUE);
        mMajorTicks = a.getFloat(R.styleable.GR001_sccMajorTicks, (float) MAJOR_TICKS);
        if (mMajorTicks < 0) mMajorTicks = 0;
        mMinorTicks = a.getFloat(R.styleable.GR001_sccMinorTicks, (float) MINOR_TICKS);
        if (mMinorTicks < 0) mMinorTicks = 0;

        mShowLabels = a.getBoolean(R.styleable.GR001_sccShowLabels, true);
        mSnapToTicks = a.getBoolean(R.styleable.GR001_sccSnapToTicks, false);
        mDoubleBuffering = a.getBoolean(R.styleable.GR001_sccDoubleBuffering, true);

        mDisplayValue = a.getBoolean(R.styleable.GR001_sccDisplayValue, false);
        mValueFormat = a.getString(R.styleable.GR001_sccValueFormat);
        // An empty format string is treated like a missing one.
        if (mValueFormat == null || mValueFormat.equals("")) mValueFormat = VALUE_FORMAT;
        mFontName = a.getString(R.styleable.GR001_sccFontName);
        // Only null falls back to FONT_NAME here; an empty font name is kept.
        if (mFontName == null) mFontName = FONT_NAME;
        mLabelsSizeAdjust = a.getFloat(R.styleable.GR001_sccLabelsSizeAdjust, 1.0f);

        // Both texts may stay null: initTexts then shows an empty title, and adjustTextOnBottom
        // skips drawing.
        mText = a.getString(R.styleable.GR001_sccText);
        mTextOnBottom = a.getString(R.styleable.GR001_sccTextOnBottom);

        mShowShadow = a.getBoolean(R.styleable.GR001_sccShowShadow, true);
        mShowContour = a.getBoolean(R.styleable.GR001_sccShowContour, true);
        mInverted = a.getBoolean(R.styleable.GR001_sccInverted, false);

        mAnimDuration = a.getInt(R.styleable.GR001_sccAnimDuration, ANIMATION_DURATION);

        mTouchEnabled = a.getBoolean(R.styleable.GR001_sccEnableTouch, false);

        mGaugeColor = a.getColor(R.styleable.GR001_sccGaugeColor, Color.WHITE);
        // The base colors have no attribute; they are filled only through addColor.
        mProgressColors = splitToColors(a.getString(R.styleable.GR001_sccProgressColors));

        // Recycled only after the last read; reading after this point would be invalid.
        a.recycle();
    }

    /**
     * Inits the given gauge.
     *
     * @param gauge The gauge to init.
     */
    private void initGauge(ScArcGauge gauge) {
        // Fixes the gauge's geometry and behavior from the fields; called on every initComponents,
        // so setters that call invalidate take effect here.
        gauge.setFillingArea(ScDrawer.FillingArea.NONE);

        gauge.setAngleStart(getStartAngle());
        gauge.setAngleSweep(getSweepAngle());
        // The current value is mapped into the gauge using the current min and max, so a range
        // change remaps the same value.
        gauge.setHighValue(mCurrValue, mMinValue, mMaxValue);
        gauge.setRecognizePathTouch(mTouchEnabled);
        gauge.setSnapToNotches(mSnapToTicks);
        gauge.setDoubleBuffering(mDoubleBuffering);
        gauge.setDuration(mAnimDuration);

    }

    /**
     * Inits the given gauge's base.
     *
     * @param gauge The gauge to init.
     */
    private void initBase(ScArcGauge gauge) {
        ScCopier base = gauge.getBase();
        // The base stays hidden until addColor has created at least one color slot.
        base.setVisible(mBaseColors != null && mBaseColors.length > 0);
        base.setColors(mBaseColors);
        // Colors are applied in SOLID mode and widths in ROUGH mode; adjustLinesWidth supplies one
        // width per color slot to match.
        base.setColorsMode(ScFeature.ColorsMode.SOLID);
        base.setPosition(getPosition());
        base.setWidthsMode(ScFeature.WidthsMode.ROUGH);
    }

    /**
     * Inits the given gauge's progress.
     *
     * @param gauge The gauge to init.
     */
    private void initProgress(ScArcGauge gauge) {
        ScCopier progress = gauge.getProgress();
        // The progress feature is shown only when there is at least one progress color.
        progress.setVisible(mProgressColors != null && mProgressColors.length > 0);
        progress.setColors(mProgressColors);
        progress.setPosition(getPosition());
    }

    /**
     * Inits the given gauge's notches.
     *
     * @param gauge The gauge to init.
     */
    private void initNotches(ScArcGauge gauge) {
        // The absolute range lets a reversed min and max still give a positive notch count.
        float fullRange = Math.abs(mMaxValue - mMinValue);

        // Init minor ticks notches
        ScNotches minorNotches = gauge.getNotches();
        minorNotches.setPosition(getPosition());
        minorNotches.setLastRepetitionOnPathEnd(true);
        // The count is range/step + 1 so that both ends get a notch; for example, 80/2 + 1 = 41.
        // With a zero step the earlier repetition count is left as it was.
        if (mMinorTicks != 0) minorNotches.setRepetitions((int) (fullRange / mMinorTicks) + 1);

        // Init major ticks notches
        ScNotches majorNotches = (ScNotches) gauge.findFeature(MAJOR_TICKS_TAG);
        // The major notches feature is created once and later found by its tag, so repeated
        // initComponents calls do not add duplicate features.
        if (majorNotches == null) {
            majorNotches = (ScNotches) gauge.addFeature(ScNotches.class);
            majorNotches.setTag(MAJOR_TICKS_TAG);
        }
        majorNotches.setPosition(getPosition());
        majorNotches.setLastRepetitionOnPathEnd(true);
        if (mMajorTicks != 0) majorNotches.setRepetitions((int) (fullRange / mMajorTicks) + 1);

        // Raising minor and then major notches in this order leaves the major notches raised last.
        mGauge.bringOnTop(minorNotches);
        mGauge.bringOnTop(majorNotches);
    }

    /**
     * Inits the given gauge's labels writer.
     *
     * @param gauge The gauge to init.
     */
    private void initWriter(ScArcGauge gauge) {
        // Init the gauge main values tokens
        ScNotches majorNotches = (ScNotches) gauge.findFeature(MAJOR_TICKS_TAG);
        // One label per major notch. This relies on initNotches having already added the tagged
        // feature; otherwise findFeature would give null here.
        String[] tokens = new String[majorNotches.getRepetitions()];
        for (int t = 0; t < tokens.length; t++) {
            // For an ascending range the labels count up from the minimum; for example, 0..80 with
            // step 10 gives 0, 10, …, 80.
            tokens[t] = formatNumber(mMaxValue > mMinValue ? mMinValue + t * mMajorTicks : mMinValue - t * mMajorTicks);
        }

        // Init writer
        ScWriter writer = gauge.getWriter();
        writer.setTokens(tokens);
        // Places the last label at the path end so it lines up with the last major notch.
        writer.setLastRepetitionOnPathEnd(true);
        writer.setVisible(mShowLabels);

        Paint painter = writer.getPainter();
        painter.setTextAlign(Paint.Align.CENTER);
        // The typeface is looked up by family name each time the writer is initialized.
        painter.setTypeface(Typeface.create(mFontName, Typeface.NORMAL));
    }

    /**
     * Inits the indicator.
     */
    private void initIndicators() {
        // Init indicator shadow
        ImageView indicatorShadow = (ImageView) findViewById(R.id.indicatorShadow);
        // GONE removes the shadow from layout instead of only hiding it.
        indicatorShadow.setVisibility(mShowShadow ? View.VISIBLE : View.GONE);
    }

    /**
     * Inits the gauge texts.
     */
    private void initTexts() {
        Typeface typeface = Typeface.create(mFontName, Typeface.NORMAL);

        // Init value text
        TextView valueText = (TextView) findViewById(R.id.valueText);
        valueText.getPaint().setTypeface(typeface);
        // The value text is hidden unless mDisplayValue is set, but displayValue still updates its
        // content.
        valueText.setVisibility(mDisplayValue ? View.VISIBLE : View.GONE);

        // Init main text
        TextView mainText = (TextView) findViewById(R.id.mainText);
        // A null mText leaves the title empty.
        mainText.setText(mText);
        mainText.getPaint().setTypeface(typeface);
    }

    /**
     * Inits the gauge contours.
     */
    private void initContours() {
        // Init the main contour
        findViewById(R.id.mainContour).setVisibility(mShowContour ? View.VISIBLE : View.GONE);
    }

    /**
     * Inits the gauge background.
     */
    private void initBackground() {
        ImageView background = (ImageView) findViewById(R.id.mainBackground);

        // Apply a color filter to background
        background.setColorFilter(new PorterDuffColorFilter(mGaugeColor, PorterDuff.Mode.MULTIPLY));
        // The tinted background is shown or hidden by mShowContour, the same flag as the main
        // contour; it has no flag of its own.
        background.setVisibility(mShowContour ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initComponents() {
        // Init the gauge elements
        initGauge(mGauge);
        // Order matters: initNotches must run before initWriter, because the writer sizes its
        // tokens from the major notches' repetitions.
        initBase(mGauge);
        initProgress(mGauge);
        initNotches(mGauge);
        initWriter(mGauge);
        initIndicators();
        initTexts();
        initContours();
        initBackground();
    }

    /**
     * Adjusts the background graphics.
     */
    private void adjustBackground() {
        ImageView mainBackground = (ImageView) findViewById(R.id.mainBackground);
        // Inset by the inherited setPadding helper with 0.07 on every side; the gauge below uses a
        // larger 0.11, so it sits inside the background.
        setPadding(mainBackground, 0.07f, 0.07f, 0.07f, 0.07f);
    }

    /**
     * Adjusts the gauge.
     */
    private void adjustGauge() {
        setPadding(mGauge, 0.11f, 0.11f, 0.11f, 0.11f);
    }

    /**
     * Adjusts the gauge notches.
     */
    private void adjustNotches() {
        // All notch sizes scale with the smaller dimension; with minDim 400, minor notches are
        // 12.4 high and 2 wide, and major notches are 24 high and 4.8 wide.
        int minDim = getMinDimension();

        // Adjust minor notches
        ScNotches minorNotches = mGauge.getNotches();
        minorNotches.setHeights(0.031f * minDim);
        minorNotches.setWidths(0.005f * minDim);

        // Adjust major notches
        ScNotches majorNotches = (ScNotches) mGauge.findFeature(MAJOR_TICKS_TAG);
        // Guarded because the major notches exist only after initNotches has run.
        if (majorNotches != null) {
            majorNotches.setHeights(0.06f * minDim);
            majorNotches.setWidths(0.012f * minDim);
        }
    }

    /**
     * Adjusts indicators graphics.
     */
    private void adjustIndicators() {
        // Adjust the shadow
        int padding = (int) (getMinDimension() * 0.01f);
        // Top padding with an equal negative bottom padding shifts the shadow down by 1% of the
        // smaller dimension (4 px at 400) without changing its height.
        LinearLayout indicatorShadowContainer = (LinearLayout) findViewById(R.id.indicatorShadowContainer);
        indicatorShadowContainer.setPadding(0, padding, 0, -padding);
    }

    /**
     * Draws the bottom text along an arc.
     */
    private void adjustTextOnBottom() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Before measurement the bitmap below could not be created with zero size, so nothing is
        // done.
        if (width == 0 || height == 0) return;

        int smallerDim = getMinDimension();
        // Centers a square of the smaller dimension and insets it by 12.5% per side; for 600x400
        // this gives left = 100 + 50 = 150 and top = 0 + 50 = 50, so the rect is (150, 50, 450,
        // 350).
        int left = (width - smallerDim) / 2;
        int top = (height - smallerDim) / 2;
        left += (int) (smallerDim * 0.125);
        top += (int) (smallerDim * 0.125);
        RectF rect = new RectF(left, top, width - left, height - top);

        Path path = new Path();
        // Starts at -225 degrees (lower left) and sweeps -90 through the bottom to the lower
        // right, so the text reads left to right along the bottom.
        path.addArc(rect, -225, -90);

        Paint painter = new Paint();
        painter.setAntiAlias(true);
        painter.setDither(true);

        painter.setColor(Color.BLACK);
        painter.setTextAlign(Paint.Align.CENTER);
        painter.setStyle(Paint.Style.FILL);
        painter.setTextSize(getMinDimension() * 0.065f);
        painter.setTypeface(Typeface.create(mFontName, Typeface.NORMAL));

        // A full-size bitmap is allocated on every call; it covers the whole view so the arc
        // coordinates above apply directly.
        Bitmap textBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas textCanvas = new Canvas(textBitmap);
        textCanvas.drawColor(Color.TRANSPARENT);

        // When the text is null or empty, a transparent bitmap is still set, which clears any text
        // drawn earlier.
        if (mTextOnBottom != null && !mTextOnBottom.equals(""))
            textCanvas.drawTextOnPath(mTextOnBottom, path, 0, 0, painter);

        // Display
        ImageView bottomTextContainer = (ImageView) findViewById(R.id.bottomTextContainer);
        bottomTextContainer.setImageBitmap(textBitmap);
    }

    /**
     * Adjusts the labels writer.
     */
    private void adjustWriter() {
        // Labels are 6.5% of the smaller dimension times the adjust factor: 26 px at 400 with
        // factor 1.0, or 39 px with factor 1.5.
        float defTextSize = 0.065f * getMinDimension();
        float textSize = defTextSize * mLabelsSizeAdjust;

        ScWriter writer = mGauge.getWriter();
        Paint painter = writer.getPainter();
        painter.setTextAlign(Paint.Align.CENTER);
        painter.setTextSize(textSize);
    }

    /**
     * Adjust the gauge texts.
     */
    private void adjustTexts() {
        // Adjust main text margin
        setMargins((TextView) findViewById(R.id.mainText), 0.34f, 0.32f, 0.34f, 0.6f);

        // Adjust the value text margin
        setMargins((TextView) findViewById(R.id.valueText), 0.40f, 0.69f, 0.4f, 0.23f);
    }

    /**
     * Adjusts the lines width.
     */
    private void adjustLinesWidth() {
        // With minDimension 400, the thin stroke is 12.4 and the thick one is 160.
        float minDimension = getMinDimension();
        float bWidth = 0.031f * minDimension;
        float bSize = 0.40f * minDimension;

        // Adjust base
        float[] baseWidths;
        // Assumes mBaseColors has the same length as mBaseWidths, which addColor, clearBaseColors
        // and the state restore keep together.
        if (mBaseWidths != null && mBaseWidths.length > 0) {
            baseWidths = new float[mBaseWidths.length];
            for (int b = 0; b < mBaseWidths.length; b++) {
                baseWidths[b] = mBaseWidths[b] ? bSize : bWidth;
                // Transparent slots get zero width, so uncolored parts of the range draw nothing.
                if (mBaseColors[b] == Color.TRANSPARENT) baseWidths[b] = 0;
            }
        } else {
            // Without base colors there is a single thin width; the base is hidden in that case
            // anyway.
            baseWidths = new float[]{bWidth};
        }
        mGauge.getBase().setWidths(baseWidths);

        // Adjust progress
        mGauge.getProgress().setWidths(bWidth);
    }

    /**
     * Adjust the threshold allowed for the gauge touch.
     */
    private void adjustTouchThreshold() {
        // Touch tolerance is 6% of the smaller dimension, or 24 px at 400.
        float threshold = getMinDimension() * 0.060f;
        mGauge.setPathTouchThreshold(threshold);
    }

    /**
     * Displays the given value.
     *
     * @param currentValue The value to display.
     */
    private void displayValue(float currentValue) {
        // Formats with mValueFormat on every call, so a format change shows on the next update.
        String text = formatNumber(currentValue);

        TextView valueText = (TextView) findViewById(R.id.valueText);
        valueText.setText(text);
    }

    @Override
    protected void adjustComponents() {
        // Every size is derived from the measured dimensions, so nothing is adjusted until both
        // are non-zero.
        if (getMeasuredWidth() != 0 && getMeasuredHeight() != 0) {
            // Init layout size specific values
            adjustBackground();
            adjustIndicators();
            adjustTextOnBottom();
            adjustGauge();
            adjustNotches();
            adjustWriter();
            adjustTexts();
            adjustLinesWidth();
            adjustTouchThreshold();

            // Refreshes the value text from the stored value, since no value callback may come
            // after a relayout.
            displayValue(mCurrValue);
        }
    }

    /**
     * Updates the gauge when on value change.
     *
     * @param percentage The percentage value.
     */
    private void onGaugeValueChange(float percentage) {
        // The percentage is turned into an angle by the gauge, so the needle follows the gauge's
        // start and sweep, including the inverted case.
        float angle = mGauge.percentageToAngle(percentage);

        // Set the indicator position and rotation
        ImageView indicator = (ImageView) findViewById(R.id.indicator);
        // The needle and its shadow get the same rotation, so the shadow always tracks the needle.
        indicator.setRotation(angle - 126.2f);

        // Set the indicator shadow position and rotation
        ImageView indicatorShadow = (ImageView) findViewById(R.id.indicatorShadow);
        indicatorShadow.setRotation(angle - 126.2f);

        // mCurrValue is taken from the gauge's value, not from the percentage, and the comparison
        // below uses it.
        mCurrValue = getValue();

        // Display the current value
        float currentValue = ScGauge.percentageToValue(percentage, mMinValue, mMaxValue);
        // onValueChanging fires on every update. onValueChanged fires only when the value from
        // this percentage exactly equals getValue, compared as floats.
        displayValue(currentValue);

        // Execute value change listener
        if (mOnValueChangingListener != null) mOnValueChangingListener.onValueChanging(currentValue);

        // Execute value changed listener
        if (currentValue == mCurrValue && mOnValueChangingListener != null)
            mOnValueChangingListener.onValueChanged(currentValue);
    }

    /**
     * Updates the gauge before painting the token.
     *
     * @param token The token to be drawn.
     */
    private void onBeforeGaugeDrawToken(ScWriter.TokenInfo token) {
        // Move the token further away from the gauge
        int minDimension = getMinDimension();
        // Measures the label with the writer's own painter, so the text size from adjustWriter is
        // already applied.
        float textWidth = token.source.getPainter().measureText(token.text);
        // Theta is perpendicular to the path tangent, which points the offset away from the arc.
        double theta = Math.toRadians(token.tangent) + Math.PI / 2;
        float shift = 0.06f * minDimension;
        float sign = mInverted ? -1 : 1;

        // With minDimension 400, shift is 24. At tangent 0, theta is 90 degrees, so the x offset
        // is about 0 and the y offset is 1.8 × 24 = 43.2. Negating the offset when inverted moves
        // the labels to the other side of the arc, matching the OUTSIDE position.
        token.offset[0] = (float) (sign * (textWidth / 2.0f + shift * 1.2d) * Math.cos(theta));
        token.offset[1] = (float) (sign * (shift * 1.8d) * Math.sin(theta));
        // Resetting the tangent keeps every label horizontal instead of rotating it along the arc.
        token.tangent = 0.0f;
    }

//#########################################################################
// Interface's dumb methods

    @Override
    public void onValueChange(ScGauge source, float lowPercentage, float highPercentage, boolean isRunning) {
        // Only the high percentage is used; the low percentage and the isRunning flag are ignored.
        onGaugeValueChange(highPercentage);
    }

    @Override
    public void onDrawContour(ScGauge source, ScFeature.ContourInfo contour) {
    }

    @Override
    public void onDrawRepetition(ScGauge source, ScRepetitions.RepetitionInfo repetition) {
        // Only writer tokens are adjusted; notch repetitions pass through unchanged.
        if (repetition instanceof ScWriter.TokenInfo)
            onBeforeGaugeDrawToken((ScWriter.TokenInfo) repetition);
    }

    @Override
    public void onTouch(ScDrawer source, float percentage) {
    }

    @Override
    public void onSlide(ScDrawer source, float percentage) {
    }

    @Override
    public void onRelease(ScDrawer source) {
    }

//#########################################################################
// Getters & Setters

    /**
     * Returns the ScGauge class related to this view.
     *
     * @return The ScGauge class related to this view.
     */
    public ScArcGauge getGauge() {
        // Returns null while isFree is true, so callers must check the result.
        return isFree() ? null : mGauge;
    }

    /**
     * Clear the colors of the base gauge.
     */
    public void clearBaseColors() {
        // Init base colors
        mBaseColors = null;
        // Both arrays are cleared together, keeping them parallel; initBase then hides the base.
        mBaseWidths = null;

        invalidate();
    }

    /**
     * Adds a color to the base gauge at the specified range.
     *
     * @param start      The starting value of the range.
     * @param end        The ending value of the range.
     * @param color      The color to add to the range.
     * @param thickWidth Whether or not the color should be used with a large base stroke width.
     */
    public void addColor(double start, double end, int color, boolean thickWidth) {
        // Ignored while isFree is true, and when there are no tick slots because the step is zero.
        if (isFree()) return;
        long totalTicks = getTotalTicks();
        if (totalTicks == 0) return;

        List<Integer> baseColors = new ArrayList<>();
        // The slot arrays are allocated lazily, sized to the current tick count, with every slot 0
        // (Color.TRANSPARENT) and thin.
        if (mBaseColors == null || mBaseColors.length == 0) {
            for (int t = 0; t < totalTicks; t++) baseColors.add(0);
            mBaseColors = new int[baseColors.size()];
            mBaseWidths = new boolean[baseColors.size()];
            for (int b = 0; b < baseColors.size(); b++) {
                mBaseColors[b] = baseColors.get(b);
                mBaseWidths[b] = false;
            }
        } else if (mBaseColors.length != totalTicks) {
            mBaseColors = Arrays.copyOf(mBaseColors, (int) totalTicks);
            mBaseWidths = Arrays.copyOf(mBaseWidths, (int) totalTicks);
        }

        // Process the ticks
        double sign = start < end ? 1 : -1;
        float tickStep = getTickStep();
        if (tickStep == 0) return;
        double step = tickStep;
        double current = start;
        do {
            // Apply tick to its color
            int t = (int) Math.floor((current - mMinValue) / step);
            // Values outside the range map to slot indices that are skipped, so a range may extend
            // past min or max safely.
            if (t >= 0 && t < totalTicks) {
                mBaseColors[t] = color;
                mBaseWidths[t] = thickWidth;
            }
            current += step * sign;

        } while ((!(start <= end) || !(current > end)) && (!(start > end) || !(current < end)));
        // Requests a redraw so that initBase and adjustLinesWidth pick up the new slots.
        invalidate();
    }

    /**
     * Returns the minimum allowed value.
     *
     * @return The minimum allowed value.
     */
    public double getMinValue() {
        return mMinValue;
    }

    /**
     * Sets the minimum allowed value.
     *
     * @param minValue The minimum allowed value.
     */
    public void setMinValue(float minValue) {
        // Invalidates only on a real change; the gauge value is remapped to the new range by
        // initGauge.
        if (minValue != mMinValue) {
            mMinValue = minValue;
            invalidate();
        }
    }

    /**
     * Returns the current value.
     *
     * @return The current value.
     */
    public float getValue() {
        // Read back from the gauge by mapping its position onto the current min and max.
        return mGauge.getHighValue(mMinValue, mMaxValue);
    }

    /**
     * Sets the current value.
     *
     * @param value The value to set.
     */
    public void setValue(float value) {
        mCurrValue = value;
        // Also stores mCurrValue, so later reinitialization keeps the value; no clamping to the
        // range is done here.
        mGauge.setHighValue(value, mMinValue, mMaxValue);
    }

    /**
     * Returns the maximum allowed value.
     *
     * @return The maximum allowed value.
     */
    public double getMaxValue() {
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
            invalidate();
        }
    }

    /**
     * Returns the major ticks.
     *
     * @return The major ticks.
     */
    public double getMajorTicks() {
        return mMajorTicks;
    }

    /**
     * Sets the major ticks.
     *
     * @param major The ticks to set.
     */
    public void setMajorTicks(float major) {
        if (isFree()) return;

        // Check the given major ticks value
        if (major < 0) major = 0;

        // Invalidates only on a real change, after negative steps have been clamped to zero.
        if (major != mMajorTicks) {
            mMajorTicks = major;
            invalidate();
        }
    }

    /**
     * Returns the minor ticks.
     *
     * @return The minor ticks.
     */
    public double getMinorTicks() {
        return mMinorTicks;
    }

    /**
     * Sets the minor ticks.
     *
     * @param minor The ticks to set.
     */
    public void setMinorTicks(float minor) {
        if (isFree()) return;

        // Negative steps become zero, which disables minor notches and makes getTickStep fall back
        // to the major step.
        if (minor < 0) minor = 0;
        if (minor != mMinorTicks) {
            mMinorTicks = minor;
            invalidate();
        }
    }

    /**
     * Returns the current value format.
     *
     * @return The current value format.
     */
    public String getValueFormat() {
        return mValueFormat;
    }

    /**
     * Sets the value format.
     *
     * @param valueFormat The format to set.
     */
    public void setValueFormat(String valueFormat) {
        if (isFree()) return;
        if (valueFormat == null || valueFormat.equals(""))
            valueFormat = VALUE_FORMAT;

        // Uses the two-argument equals helper, so a null and a non-null string compare unequal.
        if (!equals(valueFormat, mValueFormat)) {
            mValueFormat = valueFormat;
            invalidate();
        }
    }

    /**
     * Returns whether or not to display the value.
     *
     * @return Whether or not to display the value.
     */
    public boolean getShowDisplay() {
        return mDisplayValue;
    }

    /**
     * Sets whether or not to display the value.
     *
     * @param show Whether or not to display the value.
     */
    public void setShowDisplay(boolean show) {
        if (isFree()) return;

        // Invalidates only on a real change.
        if (show != mDisplayValue) {
            mDisplayValue = show;
            invalidate();
        }
    }

    /**
     * Returns the text (title) that will be displayed.
     *
     * @return The text (title) that will be displayed.
     */
    public String getText() {
        return mText;
    }

    /**
     * Sets the text (title) that will be displayed.
     *
     * @param text The text to display.
     */
    public void setText(String text) {
        if (isFree()) return;

        if (!equals(text, mText)) {
            mText = text;
            invalidate();
        }
    }

    /**
     * Returns the text (title) that will be displayed at the bottom.
     *
     * @return The text (title) that will be displayed at the bottom.
     */
    public String getTextOnBottom() {
        return mTextOnBottom;
    }

    /**
     * Sets the text (title) that will be displayed at the bottom.
     *
     * @param text The text to display.
     */
    public void setTextOnBottom(String text) {
        if (isFree()) return;

        if (!equals(text, mTextOnBottom)) {
            mTextOnBottom = text;
            invalidate();
        }
    }

    /**
     * Returns the current font name.
     *
     * @return The current font name.
     */
    public String getFontName() {
        return mFontName;
    }

    /**
     * Sets the font name.
     *
     * @param fontName The name to set.
     */
    public void setFontName(String fontName) {
        // Unlike init, this accepts null and has no isFree check.
        if (!equals(fontName, mFontName)) {
            mFontName = fontName;
            invalidate();
        }
    }

    /**
     * Returns the size adjust for the writer labels.
     *
     * @return The size adjust for the writer labels.
     */
    public float getLabelsSizeAdjust() {
        return mLabelsSizeAdjust;
    }

    /**
     * Sets the size adjust for the writer labels.
     *
     * @param sizeAdjust The size to set.
     */
    public void setLabelsSizeAdjust(float sizeAdjust) {
        if (isFree()) return;

        if (sizeAdjust != mLabelsSizeAdjust) {
            mLabelsSizeAdjust = sizeAdjust;
            // The writer is refreshed before invalidation so that the new size is applied to its
            // labels.
            mGauge.getWriter().refresh();
            invalidate();
        }
    }

    /**
     * Returns the animation duration.
     *
     * @return The animation duration.
     */
    public int getAnimDuration() {
        return mAnimDuration;
    }

    /**
     * Sets the animation duration.
     *
     * @param animDuration The duration to set.
     */
    public void setAnimDuration(int animDuration) {
        if (animDuration != mAnimDuration) {
            mAnimDuration = animDuration;
            mGauge.setDuration(mAnimDuration);
        }
    }

    /**
     * Returns whether or not to show the gauge shadow.
     *
     * @return Whether or not to show the gauge shadow.
     */
    public boolean getShowShadow() {
        return mShowShadow;
    }

    /**
     * Sets whether or not to show the gauge shadow.
     *
     * @param show Whether or not to show the gauge shadow.
     */
    public void setShowShadow(boolean show) {
        if (isFree()) return;

        if (show != mShowShadow) {
            mShowShadow = show;
            invalidate();
        }
    }

    /**
     * Returns whether or not to show the gauge values.
     *
     * @return Whether or not to show the gauge values.
     */
    public boolean getShowLabels() {
        return mShowLabels;
    }

    /**
     * Sets the whether or not to show the gauge values.
     *
     * @param show Whether or not to show the gauge values.
     */
    public void setShowLabels(boolean show) {
        if (isFree()) return;

        if (show != mShowLabels) {
            mShowLabels = show;
            invalidate();
        }
    }

    /**
     * Returns whether or not the touch is enabled.
     *
     * @return mTouchEnabled
     */
    public boolean getEnableTouch() {
        return mTouchEnabled;
    }

    /**
     * Enables/disables the gauge's touch.
     *
     * @param enabled mTouchEnabled
     */
    public void setEnableTouch(boolean enabled) {
        if (isFree()) return;

        if (enabled != mTouchEnabled) {
            mTouchEnabled = enabled;
            invalidate();
        }
    }

    /**
     * Returns the progress colors.
     *
     * @return The progress colors.
     */
    public int[] getProgressColors() {
        return mProgressColors;
    }

    /**
     * Sets the progress colors.
     *
     * @param progressColors The colors to set
     */
    public void setProgressColors(int... progressColors) {
        if (isFree()) return;

        // Compares contents, not references, and keeps the given array itself, so later changes to
        // that array affect the stored colors.
        if (!Arrays.equals(mProgressColors, progressColors)) {
            mProgressColors = progressColors;
            invalidate();
        }
    }

    /**
     * Returns whether or not the gauge contour is displayed.
     *
     * @return Whether or not the gauge contour is displayed.
     */
    public boolean getShowContour() {
        return mShowContour;
    }

    /**
     * Sets whether or not to show the contour.
     *
     * @param show Whether or not to show the contour.
     */
    public void setShowContour(boolean show) {
        if (isFree()) return;

        if (show != mShowContour) {
            mShowContour = show;
            invalidate();
        }
    }

    /**
     * Returns the gauge color.
     *
     * @return The gauge color.
     */
    public int getGaugeColor() {
        return mGaugeColor;
    }

    /**
     * Sets the gauge color.
     *
     * @param color The color to set.
     */
    public void setGaugeColor(int color) {
        // Has no isFree check; the new color is applied as the background tint in initBackground.
        if (color != mGaugeColor) {
            mGaugeColor = color;
            invalidate();
        }
    }

    /**
     * Returns whether or not the gauge is inverted.
     *
     * @return Whether or not the gauge is inverted.
     */
    public boolean getInverted() {
        return mInverted;
    }

    /**
     * Sets whether or not to invert the gauge.
     *
     * @param inverted Whether or not to invert the gauge.
     */
    public void setInverted(boolean inverted) {
        if (isFree()) return;

        // Flipping this changes the start angle, sweep, line positions and label offset direction
        // together.
        if (inverted != mInverted) {
            mInverted = inverted;
            invalidate();
        }
    }

    /**
     * Returns whether or not to snap the value to the ticks.
     *
     * @return Whether or not to snap the value to the ticks.
     */
    public boolean getSnapToTicks() {
        return mSnapToTicks;
    }

    /**
     * Sets whether or not to snap the value to the ticks.
     *
     * @param value Whether or not to snap the value to the ticks.
     */
    public void setSnapToTicks(boolean value) {
        if (isFree()) return;

        if (value != mSnapToTicks) {
            mSnapToTicks = value;
            invalidate();
        }
    }

    /**
     * Sets whether or not to use double buffering.
     *
     * @param doubleBuffering Whether or not to use double buffering.
     */
    public void setDoubleBuffering(boolean doubleBuffering) {
        // Has no isFree check; the value is passed to the gauge by initGauge.
        if (doubleBuffering != mDoubleBuffering) {
            mDoubleBuffering = doubleBuffering;
            invalidate();
        }
    }

    /**
     * Returns whether or not this view is using double buffering.
     *
     * @return Whether or not this view is using double buffering.
     */
    public boolean getDoubleBuffering() {
        return mDoubleBuffering;
    }

    /**
     * Sets the listener for value changes.
     *
     * @param l The listener to set.
     */
    public void setOnValueChangingListener(OnValueChangingListener l) {
        // Only one listener is kept: a new one replaces the old, and null stops notifications.
        mOnValueChangingListener = l;
    }

// ###################################
// Inner classes

    /**
     * A simple interface for value changes.
     */
    public interface OnValueChangingListener {
        /**
         * Occurs when the current value of the gauge changes.
         *
         * @param newValue The new value of the gauge.
         */
        void onValueChanging(float newValue);

        /**
         * Occurs when the current value of the gauge is changed.
         *
         * @param finalValue The final value of the gauge.
         */
        void onValueChanged(float finalValue);
    }
}
