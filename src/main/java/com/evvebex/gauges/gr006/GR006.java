/*
 * Builds a circular gauge view from an ScArcGauge drawn on an 80-degree arc plus child views:
 * indicator images, an LED, an icon, a caption text, contours and a tinted background. init reads
 * XML attributes into fields. initComponents pushes those fields into the gauge features and child
 * views. adjustComponents sizes and places everything as fractions of getMinDimension() once the
 * view is measured. Gauge value changes rotate the indicator images, recolor the LED from
 * per-interval base colors and notify an optional listener, while label tokens are repositioned
 * before drawing and all children are clipped to a centred circle.
 */
package com.evvebex.gauges.gr006;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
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
import com.evvebex.gauges.gr001.ScGauges.ScWriter;
import com.evvebex.gauges.gr006.Utils.AutoSizeTextView;
import com.evvebex.gauges.gr006.Utils.BaseView;

import java.util.Arrays;

public class GR006 extends BaseView {

    /**
     * Packs the parent state under "PARENT" plus each configurable field into a Bundle; every key
     * written here must match the key read back in onRestoreInstanceState.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle state = new Bundle();

        state.putParcelable("PARENT", superState);
        state.putFloat("mCurrValue", this.mCurrValue);
        state.putFloat("mMinValue", this.mMinValue);
        state.putFloat("mMaxValue", this.mMaxValue);
        state.putFloat("mLabelsSizeAdjust", this.mLabelsSizeAdjust);
        state.putBoolean("mDoubleBuffering", this.mDoubleBuffering);
        state.putBoolean("mSnapToTicks", this.mSnapToTicks);
        state.putBoolean("mShowLed", this.mShowLed);
        state.putBoolean("mShowLabels", this.mShowLabels);
        state.putBoolean("mShowShadow", this.mShowShadow);
        state.putBoolean("mShowContour", this.mShowContour);
        state.putBoolean("mInverted", this.mInverted);
        state.putBoolean("mTouchEnabled", this.mTouchEnabled);
        state.putBooleanArray("mBaseWidths", this.mBaseWidths);
        state.putString("mFontName", this.mFontName);
        state.putString("mTextOnTop", this.mTextOnTop);
        state.putStringArray("mLabels", this.mLabels);
        state.putInt("mAnimDuration", this.mAnimDuration);
        state.putInt("mGaugeColor", this.mGaugeColor);
        state.putInt("mIcon", this.mIcon);
        state.putInt("mAnimDuration", this.mAnimDuration);
        // The alignment is stored by enum ordinal, so reordering Alignments would restore a
        // different constant from an earlier saved state.
        state.putInt("mLedAlign", this.mLedAlign.ordinal());
        state.putIntArray("mProgressColors", this.mProgressColors);
        state.putIntArray("mBaseColors", this.mBaseColors);

        return state;
    }

    /**
     * Expects the Bundle built by onSaveInstanceState, and the cast fails for any other
     * Parcelable. The parent state is restored first, then the fields, and only then do
     * initComponents and adjustComponents run, so views are rebuilt from the restored values;
     * adjustComponents does nothing if the view is not measured yet.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle savedState = (Bundle) state;
        Parcelable superState = savedState.getParcelable("PARENT");
        super.onRestoreInstanceState(superState);
        this.mCurrValue = savedState.getFloat("mCurrValue");
        this.mMinValue = savedState.getFloat("mMinValue");
        this.mMaxValue = savedState.getFloat("mMaxValue");
        this.mLabelsSizeAdjust = savedState.getFloat("mLabelsSizeAdjust");
        this.mDoubleBuffering = savedState.getBoolean("mDoubleBuffering");
        this.mSnapToTicks = savedState.getBoolean("mSnapToTicks");
        this.mShowLed = savedState.getBoolean("mShowLed");
        this.mShowLabels = savedState.getBoolean("mShowLabels");
        this.mShowShadow = savedState.getBoolean("mShowShadow");
        this.mShowContour = savedState.getBoolean("mShowContour");
        this.mInverted = savedState.getBoolean("mInverted");
        this.mTouchEnabled = savedState.getBoolean("mTouchEnabled");
        this.mBaseWidths = savedState.getBooleanArray("mBaseWidths");
        this.mFontName = savedState.getString("mFontName");
        this.mTextOnTop = savedState.getString("mTextOnTop");
        this.mLabels = savedState.getStringArray("mLabels");
        this.mAnimDuration = savedState.getInt("mAnimDuration");
        this.mGaugeColor = savedState.getInt("mGaugeColor");
        this.mIcon = savedState.getInt("mIcon");
        this.mAnimDuration = savedState.getInt("mAnimDuration");
        // Inverse of the ordinal stored on save; an out-of-range index throws.
        this.mLedAlign = Alignments.values()[savedState.getInt("mLedAlign")];
        this.mProgressColors = savedState.getIntArray("mProgressColors");
        this.mBaseColors = savedState.getIntArray("mBaseColors");

        initComponents();
        adjustComponents();
    }

    public GR006(Context context) {
        super(context);
    }

    public GR006(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GR006(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Defaults used when the XML gives no range or value: a range of 0 to 1 with the value at -1.
     */
    private static final float MIN_VALUE = 0f;
    private static final float CUR_VALUE = -1f;
    private static final float MAX_VALUE = 1f;

    /**
     * Arc limits in degrees: unflipped, the gauge starts at -130 and sweeps 80 degrees to -50, and
     * mInverted swaps the two ends.
     */
    private static final int START_ANGLE = -130;
    private static final int END_ANGLE = -50;

    private static final String FONT_NAME = "Roboto";
    private static final int ANIMATION_DURATION = 500;

    /**
     * COLOR_DARK is the default gauge tint and the caption color when contours show; COLOR_LIGHT
     * paints notches, labels and the caption when contours are hidden.
     */
    private static final int COLOR_DARK = Color.parseColor("#212121");
    private static final int COLOR_LIGHT = Color.parseColor("#FAFAFA");

    /**
     * Multiplier on the label text size computed in adjustWriter; 1.0 keeps 0.075 of the minimum
     * dimension.
     */
    private float mLabelsSizeAdjust;
    private float mMinValue;
    private float mMaxValue;
    /**
     * Last value pushed into or read back from the gauge, in the mMinValue..mMaxValue range.
     */
    private float mCurrValue;
    /**
     * Label tokens; their count sets the number of notches, and N labels define N-1 base color
     * intervals.
     */
    private String[] mLabels;
    private String mTextOnTop;

    private boolean mShowLabels;
    private boolean mInverted;

    private String mFontName;

    private int mAnimDuration;
    private boolean mTouchEnabled;
    private boolean mSnapToTicks;
    private boolean mDoubleBuffering;

    private OnValueChangingListener mOnValueChangingListener;
    private Alignments mLedAlign;

    /**
     * Drawable resource id of the icon, or -1 for none, which hides the icon view.
     */
    private int mIcon;
    private boolean mShowContour;
    private int mGaugeColor;
    private boolean mShowShadow;

    /**
     * One color and one rough-width flag per interval between consecutive labels; addColor creates
     * and resizes both arrays together, and clearBaseColors nulls both. Color.TRANSPARENT marks an
     * interval that gets zero width.
     */
    private int[] mBaseColors;
    private boolean[] mBaseWidths;
    private int[] mProgressColors;

    private boolean mShowLed;

    /**
     * Only the high percentage drives the indicator and LED; the low percentage is ignored.
     */
    @Override
    public void onValueChange(ScGauge source, float lowPercentage, float highPercentage, boolean isRunning) {
        onGaugeValueChange(highPercentage);
    }

    /**
     * Intercepts each writer token before it is drawn so its offset can be changed; other
     * repetitions pass through untouched.
     */
    @Override
    public void onDrawRepetition(ScGauge gauge, ScRepetitions.RepetitionInfo info) {
        if (info instanceof ScWriter.TokenInfo)
            onBeforeGaugeDrawToken((ScWriter.TokenInfo) info);
    }

    @Override
    public void onDrawContour(ScGauge gauge, ScFeature.ContourInfo info) { }

    @Override
    public void onTouch(ScDrawer drawer, float angle) { }

    @Override
    public void onSlide(ScDrawer drawer, float angle) { }

    @Override
    public void onRelease(ScDrawer drawer) { }

    /**
     * Horizontal side of the LED; saved and restored by ordinal.
     */
    public enum Alignments {LEFT, RIGHT}

    /**
     * Zero when no labels were set, so callers need no null check.
     */
    private int getTokensCount() {
        return mLabels == null ? 0 : mLabels.length;
    }

    /**
     * Picks the base color of the interval containing value, falling back to dark gray when there
     * are no labels or base colors, or the interval is transparent. Example: a range of 0..100
     * with 5 labels gives 4 intervals of 25. Value 60 gives index floor(60 / 25) = 2, and value
     * 100 gives 4, which is clamped to the last index 3.
     */
    private int getLedColor(float value) {
        float maxRange = Math.abs(mMaxValue - mMinValue);

        if (getTokensCount() >= 1 && mBaseColors != null && mBaseColors.length > 0) {
            // N labels split the range in N-1 intervals
            float arcDelta = maxRange / (getTokensCount() - 1);
            // A zero-width interval would divide by zero, so in that case every value maps to the
            // first interval.
            int baseIndex = arcDelta == 0 ? 0 : (int) Math.floor(Math.abs(value - mMinValue) / arcDelta);

            if (baseIndex >= mBaseColors.length) baseIndex = mBaseColors.length - 1;
            int color = mBaseColors[baseIndex];

            if (color != Color.TRANSPARENT) return color;
        }

        return Color.DKGRAY;
    }

    /**
     * Unflipped, the base, progress and notches sit inside the arc; when inverted they move
     * outside.
     */
    private ScFeature.Positions getPosition() {
        return !mInverted ? ScFeature.Positions.INSIDE : ScFeature.Positions.OUTSIDE;
    }

    private int getStartAngle() {
        return !mInverted ? START_ANGLE : END_ANGLE;
    }

    /**
     * Signed sweep: 80 degrees normally and -80 when inverted, so the gauge runs the other way
     * between the same two angles.
     */
    private int getSweepAngle() {
        int start = getStartAngle();
        int stop = !mInverted ? END_ANGLE : START_ANGLE;
        return stop - start;
    }

    /**
     * Only reads XML attributes into fields; applying them is left to initComponents. The
     * TypedArray is recycled at the end and must not be used afterwards.
     */
    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GR006, defStyle, 0);
        mMinValue = a.getFloat(R.styleable.GR006_sccMinValue, MIN_VALUE);
        mCurrValue = a.getFloat(R.styleable.GR006_sccValue, CUR_VALUE);
        mMaxValue = a.getFloat(R.styleable.GR006_sccMaxValue, MAX_VALUE);

        String labelsStr = a.getString(R.styleable.GR006_sccLabels);
        // Labels come as one string split on vertical bars, so "0|50|100" gives three tokens.
        if (labelsStr != null) mLabels = labelsStr.split("\\|");

        mFontName = a.getString(R.styleable.GR006_sccFontName);
        if (mFontName == null) mFontName = FONT_NAME;

        mLabelsSizeAdjust = a.getFloat(R.styleable.GR006_sccLabelsSizeAdjust, 1.0f);

        mTextOnTop = a.getString(R.styleable.GR006_sccText);

        mSnapToTicks = a.getBoolean(R.styleable.GR006_sccSnapToTicks, false);

        mDoubleBuffering = a.getBoolean(R.styleable.GR006_sccDoubleBuffering, true);

        String ledAlignStr = a.getString(R.styleable.GR006_sccLedAlign);
        // A missing attribute or "left" selects LEFT; any other string, including unknown ones,
        // selects RIGHT.
        mLedAlign = ledAlignStr == null || "left".equals(ledAlignStr) ? Alignments.LEFT : Alignments.RIGHT;

        int rDefaultId = -1;
        mIcon = a.getResourceId(R.styleable.GR006_sccIcon, rDefaultId);

        mShowLed = a.getBoolean(R.styleable.GR006_sccShowLed, true);
        mShowLabels = a.getBoolean(R.styleable.GR006_sccShowLabels, true);
        mShowShadow = a.getBoolean(R.styleable.GR006_sccShowShadow, true);
        mShowContour = a.getBoolean(R.styleable.GR006_sccShowContour, true);
        mInverted = a.getBoolean(R.styleable.GR006_sccInverted, false);

        mAnimDuration = a.getInt(R.styleable.GR006_sccAnimDuration, ANIMATION_DURATION);

        mTouchEnabled = a.getBoolean(R.styleable.GR006_sccEnableTouch, false);

        mGaugeColor = a.getColor(R.styleable.GR006_sccGaugeColor, COLOR_DARK);

        String progressColorsStr = a.getString(R.styleable.GR006_sccProgressColors);
        mProgressColors = splitToColors(progressColorsStr);

        a.recycle();
    }

    /**
     * Applies the current fields to gauge features and child views; sizes depend on measurement
     * and are set in adjustComponents instead.
     */
    @Override
    protected void initComponents() {
        initGauge(mGauge);
        initBase(mGauge);
        initProgress(mGauge);
        initNotches(mGauge);
        initWriter(mGauge);
        initIndicators();
        initTexts();
        initLed();
        initContours();
        initBackground();
    }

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

    private void initBase(ScArcGauge gauge) {
        ScCopier base = gauge.getBase();
        // The base stays hidden until at least one interval color exists, which addColor provides.
        base.setVisible(mBaseColors != null && mBaseColors.length > 0);
        base.setColors(mBaseColors);
        // Solid per-interval colors, with widths in ROUGH mode fed by the per-interval array built
        // in adjustLinesWidth.
        base.setColorsMode(ScFeature.ColorsMode.SOLID);
        base.setPosition(getPosition());
        base.setWidthsMode(ScFeature.WidthsMode.ROUGH);
    }

    private void initProgress(ScArcGauge gauge) {
        ScCopier progress = gauge.getProgress();
        progress.setVisible(mProgressColors != null && mProgressColors.length > 0);
        progress.setColors(mProgressColors);
        progress.setPosition(getPosition());
    }

    private void initNotches(ScArcGauge gauge) {
        ScNotches notches = gauge.getNotches();
        notches.setPosition(getPosition());
        // As many notches as labels.
        notches.setRepetitions(getTokensCount());
        notches.setColors(COLOR_LIGHT);

        mGauge.bringOnTop(notches);
    }

    private void initWriter(ScArcGauge gauge) {
        ScWriter writer = gauge.getWriter();
        writer.setTokens(mLabels);
        writer.setVisible(mShowLabels);
        writer.setColors(COLOR_LIGHT);

        Paint painter = writer.getPainter();
        painter.setTextAlign(Paint.Align.CENTER);
        Typeface typeface = Typeface.create(mFontName, Typeface.NORMAL);
        painter.setTypeface(typeface);
    }

    private void initIndicators() {
        // Shadow and light images share one flag; the main indicator image is not touched here.
        int visible = mShowShadow ? View.VISIBLE : View.GONE;
        ImageView shadow = findViewById(R.id.indicatorShadow);
        shadow.setVisibility(visible);

        ImageView indicatorLight = findViewById(R.id.indicatorLight);
        indicatorLight.setVisibility(visible);
    }

    private void initTexts() {
        Typeface ledFont = Typeface.create(mFontName, Typeface.NORMAL);

        TextView text = findViewById(R.id.text);
        text.setTextColor(mShowContour ? COLOR_DARK : COLOR_LIGHT);
        text.getPaint().setTypeface(ledFont);
    }

    private void initLed() {
        View led = findViewById(R.id.led);
        int led_visibility = mShowLed ? View.VISIBLE : View.GONE;
        led.setVisibility(led_visibility);
    }

    /**
     * Runs from adjustComponents rather than initComponents, so it takes effect only once the view
     * has a measured size.
     */
    private void initIcon() {
        ImageView icon = findViewById(R.id.icon);
        int icon_visibility = mIcon == -1 ? View.GONE : View.VISIBLE;
        icon.setVisibility(icon_visibility);
        if (mIcon != -1)
            icon.setImageResource(mIcon);
    }

    private void initContours() {
        int visibility = mShowContour ? View.VISIBLE : View.GONE;
        View contour = findViewById(R.id.contour);
        contour.setVisibility(visibility);
        View metalInternal = findViewById(R.id.metalInternal);
        metalInternal.setVisibility(visibility);
    }

    private void initBackground() {
        ImageView back = findViewById(R.id.background);
        // MULTIPLY tints the background image: each pixel's channels are multiplied by
        // mGaugeColor, so white areas take the gauge color and black stays black.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(mGaugeColor, PorterDuff.Mode.MULTIPLY);
        back.setColorFilter(colorFilter);
    }

    /**
     * Builds the clip circle: a square of side getMinDimension() centred in the measured bounds.
     * Example: if getMinDimension() returns 300 for a 400x300 view, the margins are 50 and 0 and
     * the oval spans (50, 0) to (350, 300).
     */
    private Path createClip() {
        int dimension = getMinDimension();
        int xMargin = (getMeasuredWidth() - dimension) / 2;
        int yMargin = (getMeasuredHeight() - dimension) / 2;
        RectF clipRect = new RectF(xMargin, yMargin, getMeasuredWidth() - xMargin, getMeasuredHeight() - yMargin);

        Path circle = new Path();
        circle.addOval(clipRect, Path.Direction.CW);
        return circle;
    }

    private void adjustBackground() {
        ImageView back = findViewById(R.id.background);
        // Insets the background image by the same fraction on all four sides.
        setMargins(back, 0.07f, 0.07f, 0.07f, 0.07f);
    }

    private void adjustGauge() {
        setPadding(mGauge, 0.14f, 0.29f, 0.14f, 0.0f);
    }

    private void adjustNotches() {
        // Notch size scales with the view: a 400 px minimum dimension gives heights of 20 and
        // widths of 4.
        int dimension = getMinDimension();
        ScNotches notches = mGauge.getNotches();
        notches.setHeights(0.05f * dimension);
        notches.setWidths(0.01f * dimension);
    }

    private void adjustIndicators() {
        // Each container gets a positive value on one side and the same value negated on the
        // opposite side.
        setPadding(findViewById(R.id.indicatorsContainer), 0.0f, 0.15f, 0.0f, -0.15f);
        setPadding(findViewById(R.id.shadowContainer), 0.0f, 0.165f, 0.0f, -0.165f);
        setPadding(findViewById(R.id.lightContainer), 0.0f, 0.147f, 0.0f, -0.147f);
    }

    private void adjustWriter() {
        // A zero range skips sizing and leaves the previous label text size in place.
        if (Math.abs(mMaxValue - mMinValue) == 0.0f) return;

        int minDimension = getMinDimension();

        // Example: a 400 px minimum dimension with adjust 1.0 gives 30 px labels.
        float textSize = 0.075f * minDimension * mLabelsSizeAdjust;

        ScWriter writer = mGauge.getWriter();
        Paint painter = writer.getPainter();
        painter.setTextAlign(Paint.Align.CENTER);
        painter.setTextSize(textSize);
    }

    private void adjustTexts() {
        // Cap for auto-sizing, truncated to an int: 36 px for a 400 px minimum dimension. The text
        // then auto-sizes from 1 px up to that cap in 1 px steps.
        int maxText_font_size = (int) (0.09f * getMinDimension());

        AutoSizeTextView text = findViewById(R.id.text);
        setMargins(text, 0.34f, 0.73f, 0.34f, 0.12f);
        // The caption string is applied here during sizing, not in initTexts.
        text.setText(mTextOnTop);
        text.setAutoSizeTextTypeUniformWithConfiguration(1, maxText_font_size, 1, TypedValue.COMPLEX_UNIT_PX);
    }

    /**
     * Gives each base interval a rough width (0.30) or standard width (0.05) of the minimum
     * dimension, and zero for transparent intervals. With no intervals, a single standard width is
     * used. For 400 px, that is 120 or 20. Reads mBaseColors at every index of mBaseWidths, which
     * relies on addColor sizing both arrays together.
     */
    private void adjustLinesWidth() {
        int dimension = getMinDimension();
        float roughWidth = 0.30f * dimension;
        float standardWidth = 0.05f * dimension;

        float[] widths;
        if (mBaseWidths != null && mBaseWidths.length > 0) {
            widths = new float[mBaseWidths.length];
            for (int i = 0; i < mBaseWidths.length; i++) {
                widths[i] = mBaseWidths[i] ? roughWidth : standardWidth;
                // Intervals without a color are not drawn
                if (mBaseColors[i] == Color.TRANSPARENT) widths[i] = 0;
            }
        } else
            widths = new float[]{standardWidth};

        ScCopier base = mGauge.getBase();
        base.setWidths(widths);

        ScCopier progress = mGauge.getProgress();
        // In adjustLinesWidth the progress line gets the standard width whatever the per-interval
        // flags are.
        progress.setWidths(standardWidth);
    }

    private void adjustTouchThreshold() {
        int minDimension = getMinDimension();
        // The touch tolerance is 3.5% of the minimum dimension, passed through the gauge's
        // dipToPixel conversion.
        float threshold = mGauge.dipToPixel(0.035f * minDimension);
        mGauge.setPathTouchThreshold(threshold);
    }

    private void adjustLed() {
        View led = findViewById(R.id.led);
        // Right and left placements mirror each other by swapping the horizontal margins 0.659 and
        // 0.260.
        if (mLedAlign == Alignments.RIGHT)
            setMargins(led, 0.659f, 0.550f, 0.260f, 0.370f);
        else
            setMargins(led, 0.260f, 0.550f, 0.659f, 0.370f);
    }

    private void adjustIcon() {
        View icon = findViewById(R.id.icon);
        setMargins(icon, 0.41f, 0.37f, 0.41f, 0.43f);
    }

    @Override
    protected void adjustComponents() {
        // Every size below derives from the measured dimensions, so nothing is adjusted before
        // measurement.
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0)
            return;

        adjustBackground();
        adjustGauge();
        adjustNotches();
        adjustIndicators();
        adjustWriter();
        adjustTexts();
        adjustLinesWidth();
        adjustTouchThreshold();
        adjustLed();
        initIcon();
        adjustIcon();
    }

    /**
     * Handles each value update from the gauge; the same angle offset is applied to the indicator,
     * shadow and light images so the three stay aligned with one another.
     */
    private void onGaugeValueChange(float percentage) {
        float angle = mGauge.percentageToAngle(percentage);

        ImageView indicator = findViewById(R.id.indicator);
        ImageView indicatorShadow = findViewById(R.id.indicatorShadow);
        ImageView indicatorLight = findViewById(R.id.indicatorLight);

        indicator.setRotation(angle - 126.8f);
        indicatorShadow.setRotation(angle - 126.8f);
        indicatorLight.setRotation(angle - 126.8f);

        // mCurrValue takes the gauge's stored high value, while value below is derived from the
        // reported percentage; the two are compared at the end.
        mCurrValue = getValue();

        float value = ScGauge.percentageToValue(percentage, mMinValue, mMaxValue);

        ImageView led = findViewById(R.id.led);
        Drawable ledBackground = led.getBackground();
        // The LED background must be a GradientDrawable, or this cast throws.
        GradientDrawable gradientDrawable = (GradientDrawable) ledBackground;
        int color = getLedColor(value);
        gradientDrawable.setColor(color);

        // onValueChanging fires on every update; onValueChanged fires only when the
        // percentage-derived value exactly equals the gauge's high value, an exact float
        // comparison.
        if (mOnValueChangingListener != null)
            mOnValueChangingListener.onValueChanging(value);

        if (value == mCurrValue && mOnValueChangingListener != null)
            mOnValueChangingListener.onValueChanged(value);
    }

    /**
     * Offsets a label relative to the arc. The tangent is turned 90 degrees to get the direction
     * across the arc, and verse flips it when inverted. The end labels (repetition 1 and the last)
     * move by 5% of the minimum dimension plus the text height, with half their width as
     * horizontal shift. Middle labels move the opposite vertical way by half the text height plus
     * 2%, with 1.4 text widths as shift. Example: with a tangent of 0 the sine is 1 and the cosine
     * about 0, so only the vertical offset is nonzero.
     */
    private void onBeforeGaugeDrawToken(ScWriter.TokenInfo info) {
        int minDimension = getMinDimension();
        float verse = !mInverted ? 1.0f : -1.0f;

        double sin = Math.sin(Math.toRadians(info.tangent) + Math.PI / 2);
        double cos = Math.cos(Math.toRadians(info.tangent) + Math.PI / 2);

        Paint tp = info.source.getPainter();
        Rect bounds = new Rect();
        tp.getTextBounds(info.text, 0, info.text.length(), bounds);

        double offset;
        float padding;
        if (info.repetition == 1 || info.repetition == info.source.getRepetitions()) {
            padding = 0.05f * minDimension + bounds.height();
            offset = bounds.width() / 2;
            info.offset[0] = -(float) (offset * cos) * verse;
            info.offset[1] = (float) (padding * sin) * verse;
        } else {
            padding = bounds.height() / 2.0f + 0.02f * minDimension;
            offset = bounds.width() * 1.4;
            info.offset[0] = -(float) (offset * cos) * verse;
            info.offset[1] = -(float) (padding * sin) * verse;
        }

        // Zeroed only after the offsets are computed from it, so the token is drawn with no
        // tangent angle.
        info.tangent = 0.0f;
    }

    /**
     * Clips every child, gauge and images included, to the centred circle before they draw.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        Path circle = createClip();
        canvas.clipPath(circle);
        super.dispatchDraw(canvas);
    }

    /**
     * Returns null while isFree() reports true, so callers must check the result.
     */
    public ScArcGauge getGauge() {
        if (isFree()) return null;
        return mGauge;
    }

    /**
     * Drops both interval arrays together so they stay in step; the base then has no colors.
     */
    public void clearBaseColors() {
        mBaseColors = null;
        mBaseWidths = null;
        invalidate();
    }

    /**
     * Colors the label intervals from fromIndex inclusive to toIndex exclusive, and needs at least
     * two labels because N labels give N-1 intervals. The arrays are created as transparent,
     * non-rough entries, or resized if the label count changed. Arrays.copyOf pads new slots with
     * 0 (Color.TRANSPARENT) and false, and truncates extra ones. Example: with 5 labels there are
     * 4 intervals, and addColor(1, 3, color, true) sets intervals 1 and 2.
     */
    public void addColor(int fromIndex, int toIndex, int color, boolean roughWidth) {
        if (isFree()) return;

        int tokensCount = getTokensCount();
        if (tokensCount <= 1) return;

        int intervals = tokensCount - 1;
        if (mBaseColors == null || mBaseColors.length == 0) {
            mBaseColors = new int[intervals];
            mBaseWidths = new boolean[intervals];
            for (int i = 0; i < intervals; i++) {
                mBaseColors[i] = Color.TRANSPARENT;
                mBaseWidths[i] = false;
            }
        } else if (mBaseColors.length != intervals) {
            mBaseColors = Arrays.copyOf(mBaseColors, intervals);
            mBaseWidths = Arrays.copyOf(mBaseWidths, intervals);
        }

        for (int i = 0; i < intervals; i++)
            if (i >= fromIndex && i < toIndex) {
                mBaseColors[i] = color;
                mBaseWidths[i] = roughWidth;
            }

        invalidate();
    }

    public float getMinValue() {
        return mMinValue;
    }

    /**
     * Setters return early when the value is unchanged; otherwise they store it and call
     * invalidate.
     */
    public void setMinValue(float minValue) {
        if (minValue == this.mMinValue) return;

        this.mMinValue = minValue;
        invalidate();
    }

    /**
     * Reads the current value back from the gauge, converted into the mMinValue..mMaxValue range.
     */
    public float getValue() {
        return mGauge.getHighValue(mMinValue, mMaxValue);
    }

    /**
     * Updates the field and the gauge directly, without going through initComponents.
     */
    public void setValue(float value) {
        this.mCurrValue = value;
        mGauge.setHighValue(value, mMinValue, mMaxValue);
    }

    public float getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(float maxValue) {
        if (maxValue == this.mMaxValue) return;

        this.mMaxValue = maxValue;
        invalidate();
    }

    public String[] getLabels() {
        return mLabels;
    }

    public void setLabels(String... labels) {
        if (isFree()) return;
        // Arrays.equals compares contents and treats two nulls as equal, so passing an equal new
        // array does nothing.
        if (Arrays.equals(this.mLabels, labels)) return;

        this.mLabels = labels;
        invalidate();
    }

    public String getText() {
        return mTextOnTop;
    }

    public void setText(String mTextOnTop) {
        if (isFree()) return;
        // This equals takes two arguments, so it is not Object.equals.
        if (equals(mTextOnTop, this.mTextOnTop)) return;

        this.mTextOnTop = mTextOnTop;
        invalidate();
    }

    public int getIcon() {
        return mIcon;
    }

    public void setIcon(int mIcon) {
        if (isFree()) return;
        if (this.mIcon == mIcon) return;

        this.mIcon = mIcon;
        invalidate();
    }

    public String getFontName() {
        return mFontName;
    }

    public void setFontName(String mFontName) {
        if (equals(mFontName, this.mFontName)) return;

        this.mFontName = mFontName;
        mGauge.getWriter().refresh();
        invalidate();
    }

    public float getLabelsSizeAdjust() {
        return mLabelsSizeAdjust;
    }

    public void setLabelsSizeAdjust(float mLabelsSizeAdjust) {
        if (isFree()) return;
        if (mLabelsSizeAdjust == this.mLabelsSizeAdjust) return;

        this.mLabelsSizeAdjust = mLabelsSizeAdjust;
        mGauge.getWriter().refresh();
        invalidate();
    }

    public Alignments getLedAlignment() {
        return mLedAlign;
    }

    public void setLedAlignment(Alignments mLedAlign) {
        if (isFree()) return;
        if (mLedAlign == this.mLedAlign) return;

        this.mLedAlign = mLedAlign;
        invalidate();
    }

    public int getAnimDuration() {
        return mAnimDuration;
    }

    /**
     * Pushed straight to the gauge without invalidating the view.
     */
    public void setAnimDuration(int animDuration) {
        if (animDuration == this.mAnimDuration) return;

        this.mAnimDuration = animDuration;
        mGauge.setDuration(this.mAnimDuration);
    }

    public boolean getShowShadow() {
        return mShowShadow;
    }

    public void setShowShadow(boolean showShadow) {
        if (isFree()) return;
        if (showShadow == this.mShowShadow) return;

        this.mShowShadow = showShadow;
        invalidate();
    }

    public boolean getShowLed() {
        return mShowLed;
    }

    public void setShowLed(boolean showLed) {
        if (isFree()) return;
        if (showLed == this.mShowLed) return;

        this.mShowLed = showLed;
        invalidate();
    }

    public boolean getShowLabels() { return mShowLabels; }

    public void setShowLabels(boolean showLabels) { if (isFree()) return;
        if (showLabels == this.mShowLabels) return;

        this.mShowLabels = showLabels;
        invalidate(); }

    public boolean getEnableTouch() {
        return mTouchEnabled;
    }

    public void setEnableTouch(boolean enableTouch) {
        if (isFree()) return;
        if (enableTouch == mTouchEnabled) return;

        this.mTouchEnabled = enableTouch;
        invalidate();
    }

    public int[] getProgressColors() {
        return mProgressColors;
    }

    public void setProgressColors(int... progressColors) {
        if (isFree()) return;
        if (Arrays.equals(this.mProgressColors, progressColors)) return;

        this.mProgressColors = progressColors;
        invalidate();
    }

    public boolean getShowContour() {
        return mShowContour;
    }

    public void setShowContour(boolean showContour) {
        if (isFree()) return;
        if (showContour == this.mShowContour) return;

        this.mShowContour = showContour;
        invalidate();
    }

    public int getGaugeColor() {
        return mGaugeColor;
    }

    /**
     * Like setFontName, setMinValue, setMaxValue, setValue, setAnimDuration and
     * setDoubleBuffering, this setter has no isFree() check.
     */
    public void setGaugeColor(int color) {
        if (color == this.mGaugeColor) return;

        this.mGaugeColor = color;
        invalidate();
    }

    public boolean getInverted() {
        return mInverted;
    }

    public void setInverted(boolean inverted) {
        if (isFree()) return;
        if (inverted == this.mInverted) return;

        this.mInverted = inverted;
        invalidate();
    }

    public boolean getSnapToTicks() {
        return mSnapToTicks;
    }

    public void setSnapToTicks(boolean snapToTicks) {
        if (isFree()) return;
        if (snapToTicks == mSnapToTicks) return;

        this.mSnapToTicks = snapToTicks;
        invalidate();
    }

    public void setDoubleBuffering(boolean doubleBuffering) {
        if (doubleBuffering == this.mDoubleBuffering) return;

        this.mDoubleBuffering = doubleBuffering;
        invalidate();
    }

    public boolean getDoubleBuffering() {
        return mDoubleBuffering;
    }

    /**
     * Only one listener is held; a new one replaces the previous one, and null removes it.
     */
    public void setOnValueChangingListener(OnValueChangingListener listener) {
        this.mOnValueChangingListener = listener;
    }

    /**
     * Used by onGaugeValueChange: onValueChanging for every update, and onValueChanged when the
     * update matches the gauge's stored value.
     */
    public interface OnValueChangingListener {
        void onValueChanged(float value);
        void onValueChanging(float value);
    }
}
