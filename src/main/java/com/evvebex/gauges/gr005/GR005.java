/*
 * A 270 degree needle gauge: the scale of GR001 (base colour slots, progress, major and minor
 * notches with labels, value text and a bottom text along an arc) under GR007's needle, whose
 * indicator, shadow and light images turn together. Settings are read from XML attributes in init,
 * pushed into mGauge and the layout's child views by initComponents, and sized from the smaller
 * view dimension by adjustComponents. Setters change a field and call invalidate, and the fields
 * are saved and restored through a Bundle under keys equal to their names.
 */
package com.evvebex.gauges.gr005;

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

import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScCopier;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScFeature;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;
import com.evvebex.gauges.gr001.ScGauges.ScNotches;
import com.evvebex.gauges.gr001.ScGauges.ScRepetitions;
import com.evvebex.gauges.gr001.ScGauges.ScWriter;
import com.evvebex.gauges.gr005.Utils.AutoSizeTextView;
import com.evvebex.gauges.gr005.Utils.BaseView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The GR005 class.
 *
 * @see BaseView
 */
public class GR005 extends BaseView {
    //#########################################################################
// Static
    private final static String FONT_NAME = "Roboto";
    private final static String VALUE_FORMAT = "0";
    private final static String MAJOR_TICKS_TAG = "MAJOR_NOTCHES";

    private final static int START_ANGLE = -225;
    private final static int END_ANGLE = 45;
    /**
     * The needle images point this many degrees away from the canvas angle 0.
     */
    private final static float INDICATOR_ANGLE = -126.6f;

    private final static int ANIMATION_DURATION = 500;

    private final static double MIN_VALUE = 0;
    private final static double MAX_VALUE = 80;
    private final static double CUR_VALUE = -1;

    /**
     * Tick values are steps in value units, not counts.
     */
    private final static double MAJOR_TICKS = 10;
    private final static double MINOR_TICKS = 2;

//#########################################################################
// Fields

    //---------------------------------------------------------
    // Gauge properties
    //---------------------------------------------------------
    private float mCurrValue;
    private float mMinValue;
    private float mMaxValue;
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
    private float mLabelsSizeAdjust;
    private int mAnimDuration;
    private boolean mTouchEnabled;
    private int mGaugeColor;
    /**
     * One entry per tick slot, filled by addColor and emptied by clearBaseColors.
     */
    private boolean[] mBaseWidths;
    private int[] mBaseColors;
    private int[] mProgressColors;

    //---------------------------------------------------------
    // Listener
    //---------------------------------------------------------
    private OnValueChangingListener mOnValueChangingListener;

//#########################################################################
// Callbacks

    @Override
    protected Parcelable onSaveInstanceState() {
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
        savedState.putBooleanArray("mBaseWidths", mBaseWidths);
        savedState.putString("mValueFormat", mValueFormat);
        savedState.putString("mText", mText);
        savedState.putString("mTextOnBottom", mTextOnBottom);
        savedState.putString("mFontName", mFontName);
        savedState.putInt("mAnimDuration", mAnimDuration);
        savedState.putInt("mGaugeColor", mGaugeColor);
        savedState.putIntArray("mProgressColors", mProgressColors);
        savedState.putIntArray("mBaseColors", mBaseColors);

        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle savedState = (Bundle) state;

        Parcelable parcelable = savedState.getParcelable("PARENT");
        super.onRestoreInstanceState(parcelable);

        // Restore properties values
        mCurrValue = savedState.getFloat("mCurrValue");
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
     * Instantiates a new GR005.
     * {@inheritDoc}
     *
     * @see BaseView#BaseView(Context)
     */
    public GR005(Context context) {
        super(context);
    }

    /**
     * Instantiates a new GR005.
     * {@inheritDoc}
     *
     * @see BaseView#BaseView(Context, AttributeSet)
     */
    public GR005(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new GR005.
     * {@inheritDoc}
     *
     * @see BaseView#BaseView(Context, AttributeSet, int)
     */
    public GR005(Context context, AttributeSet attrs, int defStyleAttr) {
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
        return formatNumber(currentNumber, mValueFormat);
    }

    /**
     * Returns the ticks step (the minor or, without minor ticks, the major ones).
     *
     * @return The ticks step.
     */
    private float getTickStep() {
        return mMinorTicks == 0 ? mMajorTicks : mMinorTicks;
    }

    /**
     * Returns the total number of tick slots, zero when there is no step.
     *
     * @return The total number of ticks.
     */
    private int getTotalTicks() {
        if (getTickStep() != 0) {
            return (int) Math.round(Math.abs(mMaxValue - mMinValue) / (double) getTickStep());
        } else {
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
     * Returns the sweep angle: 270 degrees, or -270 when inverted.
     *
     * @return The sweep angle.
     */
    private int getSweepAngle() {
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
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GR005, defStyle, 0);

        mCurrValue = a.getFloat(R.styleable.GR005_sccValue, (float) CUR_VALUE);
        mMinValue = a.getFloat(R.styleable.GR005_sccMinValue, (float) MIN_VALUE);
        mMaxValue = a.getFloat(R.styleable.GR005_sccMaxValue, (float) MAX_VALUE);
        mMajorTicks = a.getFloat(R.styleable.GR005_sccMajorTicks, (float) MAJOR_TICKS);
        if (mMajorTicks < 0) mMajorTicks = 0;
        mMinorTicks = a.getFloat(R.styleable.GR005_sccMinorTicks, (float) MINOR_TICKS);
        if (mMinorTicks < 0) mMinorTicks = 0;

        mShowLabels = a.getBoolean(R.styleable.GR005_sccShowLabels, true);
        mSnapToTicks = a.getBoolean(R.styleable.GR005_sccSnapToTicks, false);
        mDoubleBuffering = a.getBoolean(R.styleable.GR005_sccDoubleBuffering, true);

        mDisplayValue = a.getBoolean(R.styleable.GR005_sccDisplayValue, false);
        mValueFormat = a.getString(R.styleable.GR005_sccValueFormat);
        if (mValueFormat == null || mValueFormat.equals("")) mValueFormat = VALUE_FORMAT;
        mFontName = a.getString(R.styleable.GR005_sccFontName);
        if (mFontName == null) mFontName = FONT_NAME;
        mLabelsSizeAdjust = a.getFloat(R.styleable.GR005_sccLabelsSizeAdjust, 1.0f);

        mText = a.getString(R.styleable.GR005_sccText);
        mTextOnBottom = a.getString(R.styleable.GR005_sccTextOnBottom);

        mShowShadow = a.getBoolean(R.styleable.GR005_sccShowShadow, true);
        mShowContour = a.getBoolean(R.styleable.GR005_sccShowContour, true);
        mInverted = a.getBoolean(R.styleable.GR005_sccInverted, false);

        mAnimDuration = a.getInt(R.styleable.GR005_sccAnimDuration, ANIMATION_DURATION);

        mTouchEnabled = a.getBoolean(R.styleable.GR005_sccEnableTouch, false);

        mGaugeColor = a.getColor(R.styleable.GR005_sccGaugeColor, Color.WHITE);
        mProgressColors = splitToColors(a.getString(R.styleable.GR005_sccProgressColors));

        a.recycle();
    }

    /**
     * Inits the given gauge.
     *
     * @param gauge The gauge to init.
     */
    private void initGauge(ScArcGauge gauge) {
        gauge.setFillingArea(ScDrawer.FillingArea.NONE);

        gauge.setAngleStart(getStartAngle());
        gauge.setAngleSweep(getSweepAngle());
        gauge.setHighValue(mCurrValue, mMinValue, mMaxValue);
        gauge.setRecognizePathTouch(mTouchEnabled);
        gauge.setSnapToNotches(mSnapToTicks);
        gauge.setDoubleBuffering(mDoubleBuffering);
        gauge.setDuration(mAnimDuration);
    }

    /**
     * Inits the given gauge's base, shown only once addColor has filled a slot.
     *
     * @param gauge The gauge to init.
     */
    private void initBase(ScArcGauge gauge) {
        ScCopier base = gauge.getBase();
        base.setVisible(mBaseColors != null && mBaseColors.length > 0);
        base.setColors(mBaseColors);
        base.setColorsMode(ScFeature.ColorsMode.SOLID);
        base.setPosition(getPosition());
        base.setWidthsMode(ScFeature.WidthsMode.ROUGH);
    }

    /**
     * Inits the given gauge's progress, shown only with at least one colour.
     *
     * @param gauge The gauge to init.
     */
    private void initProgress(ScArcGauge gauge) {
        ScCopier progress = gauge.getProgress();
        progress.setVisible(mProgressColors != null && mProgressColors.length > 0);
        progress.setColors(mProgressColors);
        progress.setPosition(getPosition());
    }

    /**
     * Inits the given gauge's notches: the built-in ones are the minor ticks, an added tagged
     * feature the major ticks.
     *
     * @param gauge The gauge to init.
     */
    private void initNotches(ScArcGauge gauge) {
        float fullRange = Math.abs(mMaxValue - mMinValue);

        // Init minor ticks notches
        ScNotches minorNotches = gauge.getNotches();
        minorNotches.setPosition(getPosition());
        minorNotches.setLastRepetitionOnPathEnd(true);
        if (mMinorTicks != 0) minorNotches.setRepetitions((int) (fullRange / mMinorTicks) + 1);

        // Init major ticks notches
        ScNotches majorNotches = (ScNotches) gauge.findFeature(MAJOR_TICKS_TAG);
        if (majorNotches == null) {
            majorNotches = gauge.addFeature(ScNotches.class);
            majorNotches.setTag(MAJOR_TICKS_TAG);
        }
        majorNotches.setPosition(getPosition());
        majorNotches.setLastRepetitionOnPathEnd(true);
        if (mMajorTicks != 0) majorNotches.setRepetitions((int) (fullRange / mMajorTicks) + 1);

        gauge.bringOnTop(minorNotches);
        gauge.bringOnTop(majorNotches);
    }

    /**
     * Inits the given gauge's labels writer, one label per major notch.
     *
     * @param gauge The gauge to init.
     */
    private void initWriter(ScArcGauge gauge) {
        ScNotches majorNotches = (ScNotches) gauge.findFeature(MAJOR_TICKS_TAG);
        String[] tokens = new String[majorNotches.getRepetitions()];
        for (int t = 0; t < tokens.length; t++) {
            tokens[t] = formatNumber(mMaxValue > mMinValue ? mMinValue + t * mMajorTicks : mMinValue - t * mMajorTicks);
        }

        ScWriter writer = gauge.getWriter();
        writer.setTokens(tokens);
        writer.setLastRepetitionOnPathEnd(true);
        writer.setVisible(mShowLabels);

        Paint painter = writer.getPainter();
        painter.setTextAlign(Paint.Align.CENTER);
        painter.setTypeface(Typeface.create(mFontName, Typeface.NORMAL));
    }

    /**
     * Inits the indicator: its shadow and light follow the shadow setting.
     */
    private void initIndicators() {
        int visibility = mShowShadow ? View.VISIBLE : View.GONE;
        ((ImageView) findViewById(R.id.indicatorShadow)).setVisibility(visibility);
        ((ImageView) findViewById(R.id.indicatorLight)).setVisibility(visibility);
    }

    /**
     * Inits the gauge texts.
     */
    private void initTexts() {
        Typeface typeface = Typeface.create(mFontName, Typeface.NORMAL);

        // Init value text
        TextView valueText = (TextView) findViewById(R.id.valueText);
        valueText.getPaint().setTypeface(typeface);
        valueText.setVisibility(mDisplayValue ? View.VISIBLE : View.GONE);

        // Init main text
        AutoSizeTextView text = (AutoSizeTextView) findViewById(R.id.text);
        text.setText(mText);
        text.getPaint().setTypeface(typeface);
    }

    /**
     * Inits the gauge contours.
     */
    private void initContours() {
        findViewById(R.id.contour).setVisibility(mShowContour ? View.VISIBLE : View.GONE);
    }

    /**
     * Inits the gauge background, tinted with the gauge colour.
     */
    private void initBackground() {
        ImageView background = (ImageView) findViewById(R.id.background);
        background.setColorFilter(new PorterDuffColorFilter(mGaugeColor, PorterDuff.Mode.MULTIPLY));
        background.setVisibility(mShowContour ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initComponents() {
        // initNotches must run before initWriter, which counts the major notches.
        initGauge(mGauge);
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
        setPadding(findViewById(R.id.background), 0.07f, 0.07f, 0.07f, 0.07f);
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
        int minDim = getMinDimension();

        // Adjust minor notches
        ScNotches minorNotches = mGauge.getNotches();
        minorNotches.setHeights(0.031f * minDim);
        minorNotches.setWidths(0.005f * minDim);

        // Adjust major notches
        ScNotches majorNotches = (ScNotches) mGauge.findFeature(MAJOR_TICKS_TAG);
        if (majorNotches != null) {
            majorNotches.setHeights(0.06f * minDim);
            majorNotches.setWidths(0.012f * minDim);
        }
    }

    /**
     * Adjusts indicators graphics: the light is moved up and the shadow down.
     */
    private void adjustIndicators() {
        int minDimension = getMinDimension();

        int lightPadding = (int) (minDimension * 0.005f);
        LinearLayout indicatorLightContainer = (LinearLayout) findViewById(R.id.indicatorLightContainer);
        indicatorLightContainer.setPadding(0, -lightPadding, 0, lightPadding);

        int shadowPadding = (int) (minDimension * 0.01f);
        LinearLayout indicatorShadowContainer = (LinearLayout) findViewById(R.id.indicatorShadowContainer);
        indicatorShadowContainer.setPadding(0, shadowPadding, 0, -shadowPadding);
    }

    /**
     * Draws the bottom text along an arc.
     */
    private void adjustTextOnBottom() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width == 0 || height == 0) return;

        int smallerDim = getMinDimension();
        int left = (width - smallerDim) / 2 + (int) (smallerDim * 0.125);
        int top = (height - smallerDim) / 2 + (int) (smallerDim * 0.125);
        RectF rect = new RectF(left, top, width - left, height - top);

        Path path = new Path();
        path.addArc(rect, -225, -90);

        Paint painter = new Paint();
        painter.setAntiAlias(true);
        painter.setDither(true);

        painter.setColor(Color.BLACK);
        painter.setTextAlign(Paint.Align.CENTER);
        painter.setStyle(Paint.Style.FILL);
        painter.setTextSize(smallerDim * 0.065f);
        painter.setTypeface(Typeface.create(mFontName, Typeface.NORMAL));

        Bitmap textBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas textCanvas = new Canvas(textBitmap);
        textCanvas.drawColor(Color.TRANSPARENT);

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
        float textSize = 0.065f * getMinDimension() * mLabelsSizeAdjust;

        Paint painter = mGauge.getWriter().getPainter();
        painter.setTextAlign(Paint.Align.CENTER);
        painter.setTextSize(textSize);
    }

    /**
     * Adjust the gauge texts.
     */
    private void adjustTexts() {
        // Adjust main text margin and size
        AutoSizeTextView text = (AutoSizeTextView) findViewById(R.id.text);
        setMargins(text, 0.34f, 0.32f, 0.34f, 0.6f);
        text.setAutoSizeTextTypeUniformWithConfiguration(1, (int) (getMinDimension() * 0.08f), 1, TypedValue.COMPLEX_UNIT_PX);

        // Adjust the value text margin
        setMargins(findViewById(R.id.valueText), 0.40f, 0.69f, 0.4f, 0.23f);
    }

    /**
     * Adjusts the lines width: thick slots are wide bands, transparent slots draw nothing.
     */
    private void adjustLinesWidth() {
        float minDimension = getMinDimension();
        float bWidth = 0.031f * minDimension;
        float bSize = 0.40f * minDimension;

        // Adjust base
        float[] baseWidths;
        if (mBaseWidths != null && mBaseWidths.length > 0) {
            baseWidths = new float[mBaseWidths.length];
            for (int b = 0; b < mBaseWidths.length; b++) {
                baseWidths[b] = mBaseWidths[b] ? bSize : bWidth;
                if (mBaseColors[b] == Color.TRANSPARENT) baseWidths[b] = 0;
            }
        } else {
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
        mGauge.setPathTouchThreshold(getMinDimension() * 0.060f);
    }

    /**
     * Displays the given value.
     *
     * @param currentValue The value to display.
     */
    private void displayValue(float currentValue) {
        TextView valueText = (TextView) findViewById(R.id.valueText);
        valueText.setText(formatNumber(currentValue));
    }

    @Override
    protected void adjustComponents() {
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

            displayValue(mCurrValue);
        }
    }

    /**
     * Updates the gauge when on value change: the indicator, its shadow and its light turn
     * together.
     *
     * @param percentage The percentage value.
     */
    private void onGaugeValueChange(float percentage) {
        float angle = mGauge.percentageToAngle(percentage) + INDICATOR_ANGLE;

        findViewById(R.id.indicator).setRotation(angle);
        findViewById(R.id.indicatorShadow).setRotation(angle);
        findViewById(R.id.indicatorLight).setRotation(angle);

        mCurrValue = getValue();

        // Display the current value
        float currentValue = ScGauge.percentageToValue(percentage, mMinValue, mMaxValue);
        displayValue(currentValue);

        // Execute value change listener
        if (mOnValueChangingListener != null) mOnValueChangingListener.onValueChanging(currentValue);

        // Execute value changed listener
        if (currentValue == mCurrValue && mOnValueChangingListener != null)
            mOnValueChangingListener.onValueChanged(currentValue);
    }

    /**
     * Updates the gauge before painting the token: the label is moved away from the arc and
     * kept horizontal.
     *
     * @param token The token to be drawn.
     */
    private void onBeforeGaugeDrawToken(ScWriter.TokenInfo token) {
        int minDimension = getMinDimension();
        float textWidth = token.source.getPainter().measureText(token.text);
        double theta = Math.toRadians(token.tangent) + Math.PI / 2;
        float shift = 0.06f * minDimension;
        float sign = mInverted ? -1 : 1;

        token.offset[0] = (float) (sign * (textWidth / 2.0f + shift * 1.2d) * Math.cos(theta));
        token.offset[1] = (float) (sign * (shift * 1.8d) * Math.sin(theta));
        token.tangent = 0.0f;
    }

//#########################################################################
// Interface's dumb methods

    @Override
    public void onValueChange(ScGauge source, float lowPercentage, float highPercentage, boolean isRunning) {
        onGaugeValueChange(highPercentage);
    }

    @Override
    public void onDrawContour(ScGauge source, ScFeature.ContourInfo contour) {
    }

    @Override
    public void onDrawRepetition(ScGauge source, ScRepetitions.RepetitionInfo repetition) {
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
     * Clear the colors of the base gauge.
     */
    public void clearBaseColors() {
        mBaseColors = null;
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
        if (isFree()) return;
        long totalTicks = getTotalTicks();
        if (totalTicks == 0) return;

        List<Integer> baseColors = new ArrayList<>();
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
            if (t >= 0 && t < totalTicks) {
                mBaseColors[t] = color;
                mBaseWidths[t] = thickWidth;
            }
            current += step * sign;

        } while ((!(start <= end) || !(current > end)) && (!(start > end) || !(current < end)));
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

        if (major < 0) major = 0;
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
     * Returns whether or not to show the indicator shadow and light.
     *
     * @return Whether or not to show the indicator shadow and light.
     */
    public boolean getShowShadow() {
        return mShowShadow;
    }

    /**
     * Sets whether or not to show the indicator shadow and light.
     *
     * @param show Whether or not to show the indicator shadow and light.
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
     * Sets the progress colors; with none the progress is hidden.
     *
     * @param progressColors The colors to set
     */
    public void setProgressColors(int... progressColors) {
        if (isFree()) return;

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
