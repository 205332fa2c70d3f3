/*
 * Builds an arc-style gauge from a layout. The layout holds an ScArcGauge with minor and major
 * notches and labels, a background image, a rotating indicator image, a centre text and a contour
 * view. The init hook reads XML attributes into fields. initComponents then configures the gauge
 * features from those fields, and adjustComponents sizes everything relative to the smaller view
 * dimension once the view has been measured. Gauge value changes rotate the indicator and reach an
 * optional listener. Setters store a field and request a redraw, and saved state round-trips every
 * field through a Bundle before both configuration passes run again.
 */
package com.evvebex.gauges.gr004;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScFeature;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;
import com.evvebex.gauges.gr001.ScGauges.ScNotches;
import com.evvebex.gauges.gr001.ScGauges.ScRepetitions;
import com.evvebex.gauges.gr001.ScGauges.ScWriter;
import com.evvebex.gauges.gr004.Utils.BaseView;

public class GR004 extends BaseView {
    private static final String FONT_NAME = "Roboto";
    private static final float MIN_VALUE = 0f;
    /**
     * The default current value of -1 lies below the default minimum of 0, so the gauge receives
     * it as given through setHighValue.
     */
    private static final float CUR_VALUE = -1f;
    private static final float MAX_VALUE = 80f;
    private static final float MAJOR_TICKS = 10f;
    private static final float MINOR_TICKS = 2f;
    /**
     * Together with END_ANGLE this spans 270 degrees. Normal mode starts at -225 and sweeps +270;
     * inverted mode starts at 45 and sweeps -270, drawing the same arc in the opposite direction.
     */
    private static final int START_ANGLE = -225;
    private static final int END_ANGLE = 45;
    private static final int ANIMATION_DURATION = 500;
    /**
     * Tag of the second notches feature that carries the major ticks, so later passes can find it
     * again instead of adding another one.
     */
    private static final String MAJOR_TICKS_TAG = "MAJOR_NOTCHES";
    private float mMinValue;
    private float mCurrValue;
    private float mMaxValue;
    private float mMajorTicks;
    private float mMinorTicks;
    private boolean mDoubleBuffering;
    private boolean mShowLabels;
    private String mFontName;
    private float mLabelsSizeAdjust;
    private boolean mSnapToTicks;
    private String mText;
    private boolean mTouchEnabled;
    private boolean mShowContour;
    private boolean mInverted;
    private int mAnimDuration;
    private OnValueChangingListener mOnValueChangingListener;

    /**
     * Every configurable field is stored under its own field name next to the parent state, and
     * onRestoreInstanceState reads back exactly these keys.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        Bundle bundle = new Bundle();
        bundle.putParcelable("PARENT", superState);
        bundle.putFloat("mCurrValue", mCurrValue);
        bundle.putFloat("mMinValue", mMinValue);
        bundle.putFloat("mMaxValue", mMaxValue);
        bundle.putFloat("mMajorTicks", mMajorTicks);
        bundle.putFloat("mMinorTicks", mMinorTicks);
        bundle.putFloat("mLabelsSizeAdjust", mLabelsSizeAdjust);
        bundle.putBoolean("mDoubleBuffering", mDoubleBuffering);
        bundle.putBoolean("mSnapToTicks", mSnapToTicks);
        bundle.putBoolean("mShowLabels", mShowLabels);
        bundle.putBoolean("mShowContour", mShowContour);
        bundle.putBoolean("mInverted", mInverted);
        bundle.putBoolean("mTouchEnabled", mTouchEnabled);
        bundle.putString("mText", mText);
        bundle.putString("mFontName", mFontName);
        bundle.putInt("mAnimDuration", mAnimDuration);

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast relies on the state being the Bundle built in onSaveInstanceState.
        Bundle bundle = (Bundle) state;
        Parcelable superState = bundle.getParcelable("PARENT");
        super.onRestoreInstanceState(superState);

        mCurrValue = bundle.getFloat("mCurrValue");
        mMinValue = bundle.getFloat("mMinValue");
        mMaxValue = bundle.getFloat("mMaxValue");
        mMajorTicks = bundle.getFloat("mMajorTicks");
        mMinorTicks = bundle.getFloat("mMinorTicks");
        mLabelsSizeAdjust = bundle.getFloat("mLabelsSizeAdjust");
        mDoubleBuffering = bundle.getBoolean("mDoubleBuffering");
        mSnapToTicks = bundle.getBoolean("mSnapToTicks");
        mShowLabels = bundle.getBoolean("mShowLabels");
        mShowContour = bundle.getBoolean("mShowContour");
        mInverted = bundle.getBoolean("mInverted");
        mTouchEnabled = bundle.getBoolean("mTouchEnabled");
        mText = bundle.getString("mText");
        mFontName = bundle.getString("mFontName");
        mAnimDuration = bundle.getInt("mAnimDuration");

        // The restored fields are pushed back into the gauge first, then sizes are reapplied;
        // adjustComponents skips the sizing if the view is not yet measured.
        initComponents();
        adjustComponents();
    }

    public GR004(Context context) {
        super(context);
    }

    public GR004(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GR004(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int getStartAngle() {
        return mInverted ? END_ANGLE : START_ANGLE;
    }

    private int getSweepAngle() {
        int start = mInverted ? END_ANGLE : START_ANGLE;
        int end = mInverted ? START_ANGLE : END_ANGLE;
        return end - start;
    }

    /**
     * Inverted gauges draw notches outside the path, normal ones inside; onBeforeGaugeDrawToken
     * flips its label offset to match.
     */
    private ScFeature.Positions getPosition() {
        return mInverted ? ScFeature.Positions.OUTSIDE : ScFeature.Positions.INSIDE;
    }

    private String formatNumber(float value) {
        return formatNumber(value, "0.#");
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // The TypedArray is recycled at the end of this method, so every attribute must be read
        // before that call.
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.GR004, defStyleAttr, 0);

        mMinValue = a.getFloat(R.styleable.GR004_sccMinValue, MIN_VALUE);
        mCurrValue = a.getFloat(R.styleable.GR004_sccValue, CUR_VALUE);
        mMaxValue = a.getFloat(R.styleable.GR004_sccMaxValue, MAX_VALUE);
        mMajorTicks = a.getFloat(R.styleable.GR004_sccMajorTicks, MAJOR_TICKS);

        // Negative tick steps are clamped to 0, and a 0 step makes initNotches leave that notch
        // count unchanged.
        if (mMajorTicks < 0) {
            mMajorTicks = 0;
        }

        mMinorTicks = a.getFloat(R.styleable.GR004_sccMinorTicks, MINOR_TICKS);

        if (mMinorTicks < 0) {
            mMinorTicks = 0;
        }

        mShowLabels = a.getBoolean(R.styleable.GR004_sccShowLabels, true);
        mFontName = a.getString(R.styleable.GR004_sccFontName);

        // getString returns null when the attribute is absent, so the font falls back to
        // FONT_NAME.
        if (mFontName == null) {
            mFontName = FONT_NAME;
        }

        mLabelsSizeAdjust = a.getFloat(R.styleable.GR004_sccLabelsSizeAdjust, 1f);
        mText = a.getString(R.styleable.GR004_sccText);
        mSnapToTicks = a.getBoolean(R.styleable.GR004_sccSnapToTicks, false);
        mDoubleBuffering = a.getBoolean(R.styleable.GR004_sccDoubleBuffering, true);
        mShowContour = a.getBoolean(R.styleable.GR004_sccShowContour, true);
        mInverted = a.getBoolean(R.styleable.GR004_sccInverted, false);
        mAnimDuration = a.getInt(R.styleable.GR004_sccAnimDuration, ANIMATION_DURATION);
        mTouchEnabled = a.getBoolean(R.styleable.GR004_sccEnableTouch, false);

        a.recycle();
    }

    /**
     * Applies the arc geometry, the current value within the min..max range, touch, snapping,
     * buffering and the animation duration, all taken from the fields at call time.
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

    private void initBase(ScArcGauge gauge) {
        gauge.getBase().setVisible(false);
    }

    private void initProgress(ScArcGauge gauge) {
        gauge.getProgress().setVisible(false);
    }

    /**
     * Notch count is floor(range / step) + 1, and the last notch sits on the path end. With the
     * defaults (range 80, minor 2, major 10) this gives 41 minor and 9 major notches. A zero step
     * skips setRepetitions, because the division would yield Infinity.
     */
    private void initNotches(ScArcGauge gauge) {
        float rangeSize = Math.abs(mMaxValue - mMinValue);
        ScNotches minorNotches = gauge.getNotches();
        minorNotches.setPosition(getPosition());
        minorNotches.setLastRepetitionOnPathEnd(true);

        if (mMinorTicks != 0) {
            minorNotches.setRepetitions((int) (rangeSize / mMinorTicks) + 1);
        }

        // The major notches feature is created once and tagged; later calls find it by tag and
        // only reconfigure it.
        ScNotches majorNotches = (ScNotches) gauge.findFeature(MAJOR_TICKS_TAG);
        if (majorNotches == null) {
            majorNotches = (ScNotches) gauge.addFeature(ScNotches.class);
            majorNotches.setTag(MAJOR_TICKS_TAG);
        }
        majorNotches.setPosition(getPosition());
        majorNotches.setLastRepetitionOnPathEnd(true);

        if (mMajorTicks != 0) {
            majorNotches.setRepetitions((int) (rangeSize / mMajorTicks) + 1);
        }

        // Both notch sets are raised in this order, so major notches are raised after minor ones.
        mGauge.bringOnTop(minorNotches);
        mGauge.bringOnTop(majorNotches);
    }

    /**
     * Needs initNotches to have run first, because it reads the tagged major notches and sizes the
     * label array from their repetition count.
     */
    private void initWriter(ScArcGauge gauge) {
        ScNotches majorNotches = (ScNotches) gauge.findFeature(MAJOR_TICKS_TAG);
        String[] labels = new String[majorNotches.getRepetitions()];

        for (int i = 0; i < labels.length; i++) {
            // When max exceeds min, labels step up from the minimum by the major tick. The
            // defaults give "0", "10" … "80", one per major notch.
            float value = mMaxValue > mMinValue ?
                    mMinValue + i * mMajorTicks : mMinValue - i * mMajorTicks;
            labels[i] = formatNumber(value);
        }
        ScWriter writer = gauge.getWriter();

        writer.setTokens(labels);
        writer.setLastRepetitionOnPathEnd(true);
        writer.setVisible(mShowLabels);

        Paint painter = writer.getPainter();
        Paint.Align align = Paint.Align.CENTER;
        painter.setTextAlign(align);
        // The same font family is applied to the centre TextView in initTexts.
        Typeface typeFace = Typeface.create(mFontName, Typeface.NORMAL);
        painter.setTypeface(typeFace);
    }

    private void initTexts() {
        Typeface typeFace = Typeface.create(mFontName, Typeface.NORMAL);
        TextView textView = (TextView) findViewById(R.id.text);
        TextPaint painter = textView.getPaint();
        painter.setTypeface(typeFace);
    }

    private void initContours() {
        // GONE also removes the contour from layout, not just from drawing.
        int visibility = mShowContour ? View.VISIBLE : View.GONE;
        View contour = findViewById(R.id.contour);
        contour.setVisibility(visibility);
    }

    /**
     * Order matters: initWriter depends on the major notches that initNotches creates or
     * reconfigures.
     */
    @Override
    protected void initComponents() {
        initGauge(mGauge);
        initBase(mGauge);
        initProgress(mGauge);
        initNotches(mGauge);
        initWriter(mGauge);
        initTexts();
        initContours();
    }

    /**
     * Fractional padding keeps the background nearly edge to edge at any view size.
     */
    private void adjustBackground() {
        ImageView background = (ImageView) findViewById(R.id.background);
        setPadding(background, 0.01f, 0.01f, 0.01f, 0.01f);
    }

    private void adjustGauge() {
        setPadding(mGauge, 0.05f, 0.05f, 0.05f, 0.05f);
    }

    /**
     * Notch sizes scale with the smaller view dimension. At 400 px minor notches are 12.4 by 2 and
     * major ones 24 by 4.8. The major set is null-checked because it exists only after
     * initNotches.
     */
    private void adjustNotches() {
        int min = getMinDimension();
        ScNotches notches = mGauge.getNotches();
        notches.setHeights(0.031f * min);
        notches.setWidths(0.005f * min);

        ScNotches major = (ScNotches) mGauge.findFeature(MAJOR_TICKS_TAG);
        if (major != null) {
            major.setHeights(0.06f * min);
            major.setWidths(0.012f * min);
        }
    }

    private void adjustWriter() {
        int min = getMinDimension();
        // The label size is 6.5% of the smaller dimension times the user factor: 400 px with
        // factor 1 gives 26.
        float textSize = 0.065f * min * mLabelsSizeAdjust;

        ScWriter writer = mGauge.getWriter();
        Paint painter = writer.getPainter();
        painter.setTextAlign(Paint.Align.CENTER);
        painter.setTextSize(textSize);
    }

    private void adjustTexts() {
        TextView textView = (TextView) findViewById(R.id.text);

        // Margins are fractions, so the text box stays in the same region of the dial at any size.
        setMargins(textView, 0.34f, 0.32f, 0.34f, 0.6f);

        textView.setText(mText);
    }

    private void adjustTouchThreshold() {
        int min = getMinDimension();
        // The touch tolerance is 6% of the smaller dimension, 24 px at 400.
        float touchThreshold = 0.06f * min;
        mGauge.setPathTouchThreshold(touchThreshold);
    }

    @Override
    protected void adjustComponents() {
        // Every size here derives from getMinDimension, so nothing is applied until the view has
        // real dimensions.
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }

        adjustBackground();
        adjustGauge();
        adjustNotches();
        adjustWriter();
        adjustTexts();
        adjustTouchThreshold();
    }

    // Draws the label horizontally, shifted away from the notches along the path normal
    private void onBeforeGaugeDrawToken(ScWriter.TokenInfo tokenInfo) {
        // The offset follows the path normal, which is the tangent plus 90 degrees. At 400 px
        // scale is 24. For a tangent of 0 the cosine is 0, so x is 0 and y is 1.8 × 24 = 43.2.
        // Half the text width is added to x so that wide labels clear the notches on the sides.
        int min = getMinDimension();
        Paint painter = tokenInfo.source.getPainter();

        float textWidth = painter.measureText(tokenInfo.text);

        double radians = Math.toRadians(tokenInfo.tangent);
        double angle = radians + Math.PI / 2;

        float scale = 0.06f * min;

        // Inverted gauges put notches outside the path, so the labels are pushed the opposite way.
        float sign = mInverted ? -1 : 1;

        float xAxis = (float) ((1.2 * scale + textWidth / 2f) * Math.cos(angle) * sign);
        float yAxis = (float) (scale * 1.8 * Math.sin(angle) * sign);

        tokenInfo.offset[0] = xAxis;
        tokenInfo.offset[1] = yAxis;
        tokenInfo.tangent = 0;
    }

    @Override
    public void onDrawContour(ScGauge gauge, ScFeature.ContourInfo contourInfo) { }

    /**
     * Only writer tokens are adjusted; notch repetitions are drawn unchanged.
     */
    @Override
    public void onDrawRepetition(ScGauge gauge, ScRepetitions.RepetitionInfo info) {
        if (info instanceof ScWriter.TokenInfo) {
            onBeforeGaugeDrawToken((ScWriter.TokenInfo) info);
        }
    }

    @Override
    public void onValueChange(ScGauge source, float lowPercentage, float highPercentage, boolean isRunning) {
        float angle = mGauge.percentageToAngle(highPercentage);

        ImageView indicator = (ImageView) findViewById(R.id.indicator);
        float rotation = angle - 126.2f;
        indicator.setRotation(rotation);

        mCurrValue = getValue();

        float value = ScGauge.percentageToValue(highPercentage, mMinValue, mMaxValue);

        if (mOnValueChangingListener != null) {
            mOnValueChangingListener.onValueChanging(value);
        }

        if (value == mCurrValue && mOnValueChangingListener != null) {
            mOnValueChangingListener.onValueChanged(value);
        }
    }

    @Override
    public void onTouch(ScDrawer drawer, float x) { }

    @Override
    public void onSlide(ScDrawer drawer, float x) { }

    @Override
    public void onRelease(ScDrawer drawer) { }

    public float getMinValue() {
        return mMinValue;
    }

    /**
     * Only the field changes and a redraw is requested; the gauge value range, notches and labels
     * are set from the fields only when initComponents runs.
     */
    public void setMinValue(float minValue) {
        if (minValue != mMinValue) {
            mMinValue = minValue;
            invalidate();
        }
    }

    /**
     * Reads the live value from the gauge rather than mCurrValue, so it reflects touch and
     * animation changes.
     */
    public float getValue() {
        return mGauge.getHighValue(mMinValue, mMaxValue);
    }

    /**
     * Writes straight into the gauge, which uses the duration set in initGauge.
     */
    public void setValue(float value) {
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

    public float getMajorTicks() {
        return mMajorTicks;
    }

    /**
     * Negative steps are clamped to 0, as in init.
     */
    public void setMajorTicks(float majorTicks) {
        if (majorTicks < 0) {
            majorTicks = 0;
        }

        if (majorTicks != mMajorTicks) {
            mMajorTicks = majorTicks;
            invalidate();
        }
    }

    public float getMinorTicks() {
        return mMinorTicks;
    }

    public void setMinorTicks(float minorTicks) {
        if (minorTicks < 0) {
            minorTicks = 0;
        }

        if (minorTicks != mMinorTicks) {
            mMinorTicks = minorTicks;
            invalidate();
        }
    }

    public String getText() {
        return mText;
    }

    /**
     * Skips the redraw when the text is unchanged.
     */
    public void setText(String text) {
        if (!equals(text, mText)) {
            mText = text;
            invalidate();
        }
    }

    public String getFontName() {
        return mFontName;
    }

    /**
     * Besides the redraw, the writer is asked to refresh so the labels pick up the new font.
     */
    public void setFontName(String fontName) {
        if (!equals(fontName, mFontName)) {
            mFontName = fontName;
            mGauge.getWriter().refresh();
            invalidate();
        }
    }

    public float getLabelsSizeAdjust() {
        return mLabelsSizeAdjust;
    }

    /**
     * Acts as a multiplier on the base label size computed in adjustWriter.
     */
    public void setLabelsSizeAdjust(float labelsSizeAdjust) {
        if (labelsSizeAdjust != mLabelsSizeAdjust) {
            mLabelsSizeAdjust = labelsSizeAdjust;
            mGauge.getWriter().refresh();
            invalidate();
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

    public boolean getShowLabels() {
        return mShowLabels;
    }

    public void setShowLabels(boolean showLabels) {
        if (showLabels != mShowLabels) {
            mShowLabels = showLabels;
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

    public boolean getShowContour() {
        return mShowContour;
    }

    public void setShowContour(boolean showContour) {
        if (showContour != mShowContour) {
            mShowContour = showContour;
            invalidate();
        }
    }

    public boolean getInverted() {
        return mInverted;
    }

    /**
     * Flipping this changes the start angle, the sweep sign, the notch side and the label offset
     * direction, all read when the gauge is configured and drawn.
     */
    public void setInverted(boolean inverted) {
        if (inverted != mInverted) {
            mInverted = inverted;
            invalidate();
        }
    }

    public boolean getSnapToTicks() {
        return mSnapToTicks;
    }

    public void setSnapToTicks(boolean snapToNotches) {
        if (snapToNotches != mSnapToTicks) {
            mSnapToTicks = snapToNotches;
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

    public void setOnValueChangingListener(OnValueChangingListener listener) {
        mOnValueChangingListener = listener;
    }

    /**
     * onValueChanging receives every intermediate value; onValueChanged receives only values that
     * match the gauge's current value.
     */
    public interface OnValueChangingListener {
        void onValueChanging(float newValue);
        void onValueChanged(float newValue);
    }
}
