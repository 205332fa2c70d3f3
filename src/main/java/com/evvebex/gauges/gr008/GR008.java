/*
 * Builds a circular dial view on top of BaseView from an ScArcGauge and three child views looked
 * up by id (text, contour, background). init reads XML attributes into the option fields.
 * initComponents pushes those options into the gauge, its hidden base and progress, two notch
 * rings and the label writer. adjustComponents then sizes everything as fractions of the smaller
 * view dimension once the view has been measured. Gauge callbacks rotate an indicator image and
 * notify an optional listener, and they move each label off the arc. Saved state stores every
 * option in a Bundle and reruns both the init and adjust passes on restore.
 */
package com.evvebex.gauges.gr008;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.evvebex.gauges.gr008.Utils.BaseView;

/**
 * Options live in plain fields; the gauge and child views only pick them up when the init and
 * adjust passes run.
 */
public class GR008 extends BaseView {

    public GR008(Context context) {
        super(context);
    }

    public GR008(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GR008(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static final int COLOR_LIGHT = Color.parseColor("#FAFAFA");
    private static final float MIN_VALUE = 0F;
    /**
     * Default current value, which lies below the default minimum of 0.
     */
    private static final float CUR_VALUE = -1F;
    private static final float MAX_VALUE = 80F;
    private static final float MAJOR_TICKS = 10F;
    private static final float MINOR_TICKS = 2F;
    /**
     * With END_ANGLE this gives a 270 degree arc: the sweep is 45 - (-225) = 270, or -270 starting
     * at 45 when inverted.
     */
    private static final int START_ANGLE = -225;
    private static final int END_ANGLE = 45;
    private static final String FONT_NAME = "Roboto";
    private static final int ANIMATION_DURATION = 500;
    private static final String VALUE_FORMAT = "0.#";
    /**
     * Tag used to find the single extra notch feature that holds the major ticks, so that repeated
     * init passes reuse it instead of adding another.
     */
    private static final String MAJOR_TICKS_TAG = "MAJOR_NOTCHES";
    // OPTIONS
    private float mLabelsSizeAdjust;
    private float mMajorTicks;
    private float mMinorTicks;
    private boolean mShowContour;
    private boolean mInverted;
    private float mMinValue;
    private boolean mTouchEnabled;
    private String mFontName;
    private float mMaxValue;
    private String mText;
    private float mCurrValue;
    private boolean mShowLabels;
    private boolean mSnapToTicks;
    private boolean mDoubleBuffering;
    /**
     * Optional; when it is null, value changes only rotate the indicator.
     */
    private OnValueChangingListener mOnValueChangingListener;
    private int mAnimDuration;

    // INIT

    private String formatNumber(float number) {
        return formatNumber(number, VALUE_FORMAT);
    }

    private int getStartAngle() {
        return mInverted ? END_ANGLE : START_ANGLE;
    }

    private int getSweepAngle() {
        // Inverted swaps the ends, so the arc starts at 45 and the sweep is negative, -225 - 45 =
        // -270, tracing the same arc backwards.
        return (mInverted ? START_ANGLE : END_ANGLE) - getStartAngle();
    }

    private ScFeature.Positions getPosition() {
        return mInverted ? ScFeature.Positions.OUTSIDE
                : ScFeature.Positions.INSIDE;
    }

    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Missing attributes fall back to the constants above; the array must be recycled once
        // read, as is done at the end of this method.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GR008, defStyleAttr, 0);
        mMinValue = a.getFloat(R.styleable.GR008_sccMinValue, MIN_VALUE);
        mCurrValue = a.getFloat(R.styleable.GR008_sccValue, CUR_VALUE);
        mMaxValue = a.getFloat(R.styleable.GR008_sccMaxValue, MAX_VALUE);
        mMajorTicks = a.getFloat(R.styleable.GR008_sccMajorTicks, MAJOR_TICKS);
        // A negative tick spacing is clamped to 0, which later makes initNotches skip setting a
        // repetition count for that ring.
        if (mMajorTicks < 0) {
            mMajorTicks = MIN_VALUE;
        }
        mMinorTicks = a.getFloat(R.styleable.GR008_sccMinorTicks, MINOR_TICKS);
        if (mMinorTicks < 0) {
            mMinorTicks = MIN_VALUE;
        }
        mShowLabels = a.getBoolean(R.styleable.GR008_sccShowLabels, true);
        mFontName = a.getString(R.styleable.GR008_sccFontName);
        // getString returns null when the attribute is absent, so the font name always ends up
        // non-null here.
        if (mFontName == null) {
            mFontName = FONT_NAME;
        }
        mLabelsSizeAdjust = a.getFloat(R.styleable.GR008_sccLabelsSizeAdjust, 1F);
        mText = a.getString(R.styleable.GR008_sccText);
        mShowContour = a.getBoolean(R.styleable.GR008_sccShowContour, true);
        mInverted = a.getBoolean(R.styleable.GR008_sccInverted, false);
        mAnimDuration = a.getInt(R.styleable.GR008_sccAnimDuration, ANIMATION_DURATION);
        mTouchEnabled = a.getBoolean(R.styleable.GR008_sccEnableTouch, false);
        a.recycle();
    }

    protected void initComponents() {
        // Order matters: initNotches creates or finds the tagged major notches that initWriter
        // reads through findFeature, so the writer must come after the notches.
        initGauge(mGauge);
        initBase(mGauge);
        initProgress(mGauge);
        initNotches(mGauge);
        initWriter(mGauge);
        initTexts();
        initContours();
        initBackground();
    }

    private void initGauge(ScArcGauge g) {
        g.setFillingArea(ScDrawer.FillingArea.NONE);
        g.setAngleStart(getStartAngle());
        g.setAngleSweep(getSweepAngle());
        g.setHighValue(mCurrValue, mMinValue, mMaxValue);
        g.setRecognizePathTouch(mTouchEnabled);
        g.setSnapToNotches(mSnapToTicks);
        g.setDoubleBuffering(mDoubleBuffering);
        g.setDuration(mAnimDuration);
    }

    private void initBase(ScArcGauge g) {
        g.getBase().setVisible(false);
    }

    private void initProgress(ScArcGauge g) {
        g.getProgress().setVisible(false);
    }

    private void initNotches(ScArcGauge g) {
        // The span is taken as an absolute value so a reversed range (max below min) still yields
        // a positive notch count.
        float span = Math.abs(mMaxValue - mMinValue);
        ScNotches n = g.getNotches();
        n.setPosition(getPosition());
        n.setLastRepetitionOnPathEnd(true);
        n.setColors(COLOR_LIGHT);
        if (mMinorTicks != 0) {
            // One notch per spacing step plus one for the end, e.g. span 80 with spacing 2 gives
            // 80 / 2 + 1 = 41 minor notches; the cast truncates, so a span that is not a multiple
            // loses its last partial step.
            n.setRepetitions((int) (span / mMinorTicks) + 1);
        }
        // The lookup comes before the add so that a second init pass, such as the one on restore,
        // does not stack a duplicate ring.
        ScNotches m = (ScNotches) g.findFeature(MAJOR_TICKS_TAG);
        if (m == null) {
            m = (ScNotches) g.addFeature(ScNotches.class);
            m.setTag(MAJOR_TICKS_TAG);
        }
        m.setPosition(getPosition());
        m.setLastRepetitionOnPathEnd(true);
        m.setColors(COLOR_LIGHT);
        if (mMajorTicks != 0) {
            // With the defaults, 80 / 10 + 1 = 9 major notches, one for each label that initWriter
            // builds.
            m.setRepetitions((int) (span / mMajorTicks) + 1);
        }
        // Both rings are raised above the other features, and the major ring is raised last.
        mGauge.bringOnTop(n);
        mGauge.bringOnTop(m);
    }

    private void initWriter(ScArcGauge g) {
        ScNotches m = (ScNotches) g.findFeature(MAJOR_TICKS_TAG);
        // One label per major notch; this fails if the tagged feature has not been created first.
        String[] t = new String[m.getRepetitions()];
        for (int i = 0; i < t.length; i++) {
            // Labels step by the major spacing from the minimum, upwards or downwards depending on
            // the direction of the range; e.g. 0 to 80 by 10 gives 0, 10, ..., 80.
            float value = mMaxValue > mMinValue ? mMinValue + (i * mMajorTicks) :
                    mMinValue - (i * mMajorTicks);
            t[i] = formatNumber(value);
        }
        ScWriter w = g.getWriter();
        w.setTokens(t);
        w.setLastRepetitionOnPathEnd(true);
        w.setVisible(mShowLabels);
        w.setColors(COLOR_LIGHT);
        Paint p = w.getPainter();
        p.setTextAlign(Paint.Align.CENTER);
        // The label typeface is set once here; size is left to adjustWriter because it depends on
        // the measured dimensions.
        p.setTypeface(Typeface.create(mFontName, Typeface.NORMAL));
    }

    private void initTexts() {
        Typeface f = Typeface.create(mFontName, Typeface.NORMAL);
        // The layout must supply a TextView with this id, or the cast or the call below fails.
        TextView txt = (TextView) findViewById(R.id.text);
        txt.setTextColor(COLOR_LIGHT);
        txt.getPaint().setTypeface(f);
    }

    private void initContours() {
        View ctn = findViewById(R.id.contour);
        ctn.setVisibility(mShowContour ? VISIBLE : GONE);
    }

    private void initBackground() {
        ImageView bkg = (ImageView) findViewById(R.id.background);
        // Multiplying by black turns every opaque pixel of the background image black while
        // keeping its transparency.
        bkg.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY));
    }

    // ADJUSTMENTS

    @Override
    protected void adjustComponents() {
        // Before measurement every size fraction would come out as zero, so the whole pass is
        // skipped until both dimensions are known.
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

    private void adjustBackground() {
        ImageView bkg = (ImageView) findViewById(R.id.background);
        // Padding is a fraction of the view size, giving a thin 1% border around the background
        // image.
        setPadding(bkg, 0.01F, 0.01F, 0.01F, 0.01F);
    }

    private void adjustGauge() {
        setPadding(mGauge, 0.05F, 0.05F, 0.05F, 0.05F);
    }

    private void adjustNotches() {
        int minSize = getMinDimension();
        ScNotches n = mGauge.getNotches();
        // Sizes scale with the smaller dimension; e.g. 500 gives minor notches 5 high and 0.75
        // wide and major notches 10 high and 2 wide, before dipToPixel.
        n.setHeights(mGauge.dipToPixel(0.01F * minSize));
        n.setWidths(mGauge.dipToPixel(0.0015F * minSize));
        ScNotches m = (ScNotches) mGauge.findFeature(MAJOR_TICKS_TAG);
        // Guarded because this can run before initNotches has added the tagged ring.
        if (m != null) {
            m.setHeights(mGauge.dipToPixel(0.02F * minSize));
            m.setWidths(mGauge.dipToPixel(0.004F * minSize));
        }
    }

    private void adjustWriter() {
        int minSize = getMinDimension();
        // e.g. a minimum dimension of 500 with the default adjust of 1 gives 0.055 * 500 = 27.5.
        float textSize = 0.055F * minSize * mLabelsSizeAdjust;
        ScWriter w = mGauge.getWriter();
        Paint p = w.getPainter();
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(textSize);
    }

    private void adjustTexts() {
        TextView txt = (TextView) findViewById(R.id.text);
        // Places the text box by fractional margins so it keeps its position as the view is
        // resized.
        setMargins(txt, 0.36F, 0.34F, 0.36F, 0.58F);
        txt.setText(mText);
    }

    private void adjustTouchThreshold() {
        int minSize = getMinDimension();
        // The touch tolerance around the arc grows with the view, e.g. 0.035 * 500 = 17.5 before
        // dipToPixel.
        float th = mGauge.dipToPixel(minSize * 0.035F);
        mGauge.setPathTouchThreshold(th);
    }

    // ACTION

    private void onGaugeValueChange(float percentage) {
        // The indicator image is rotated to the arc angle for this percentage, less a fixed offset
        // of 127 degrees.
        float angle = mGauge.percentageToAngle(percentage);
        ImageView indicator = (ImageView) findViewById(R.id.indicator);
        indicator.setRotation(angle - 127F);
        // The gauge's stored value is compared with the value for the reported percentage, and the
        // final notice below fires only when they are exactly equal as floats.
        mCurrValue = getValue();
        float newValue = ScGauge.percentageToValue(percentage, mMinValue, mMaxValue);
        if (mOnValueChangingListener != null) {
            // Sent for every reported percentage, including each intermediate step.
            mOnValueChangingListener.onValueChanging(newValue);
        }
        if (newValue == mCurrValue) {
            if (mOnValueChangingListener != null) {
                mOnValueChangingListener.onValueChanged(newValue);
            }
        }
    }

    // Moves each label off the arc, perpendicular to the path, on the side given by the inversion
    private void onBeforeGaugeDrawToken(ScWriter.TokenInfo info) {
        // Offsets follow the normal to the arc: the tangent plus 90 degrees. At tangent 0 with a
        // minimum dimension of 500, dist is 30, the x offset is 0 and the y offset is 1.8 * 30 =
        // 54, negated when inverted.
        int minSize = getMinDimension();
        Paint p = info.source.getPainter();
        float txtWidth = p.measureText(info.text);
        double angleRad = Math.toRadians(info.tangent) + Math.PI / 2;
        float dist = 0.06F * minSize;
        float side = mInverted ? -1 : 1;
        // Half the text width is added horizontally so wide labels clear the arc on the left and
        // right sides.
        info.offset[0] = (float) ((1.2 * dist + txtWidth / 2) * Math.cos(angleRad) * side);
        info.offset[1] = (float) (dist * 1.8 * Math.sin(angleRad) * side);
        // Resetting the tangent draws every label upright instead of rotated along the arc.
        info.tangent = 0;
    }

    @Override
    public void onRelease(ScDrawer h) {
    }

    @Override
    public void onTouch(ScDrawer h, float pos) {
    }

    @Override
    public void onSlide(ScDrawer h, float pos) {
    }

    @Override
    public void onDrawContour(ScGauge g, ScFeature.ContourInfo info) {
    }

    @Override
    public void onValueChange(ScGauge source, float lowPercentage, float highPercentage, boolean isRunning) {
        // Only the high end is tracked; the low percentage and the running flag are ignored.
        onGaugeValueChange(highPercentage);
    }

    @Override
    public void onDrawRepetition(ScGauge g, ScRepetitions.RepetitionInfo i) {
        // Repetitions from both notches and the writer come through here; only writer tokens are
        // repositioned.
        if (i instanceof ScWriter.TokenInfo) {
            onBeforeGaugeDrawToken((ScWriter.TokenInfo) i);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Keys must match those read in onRestoreInstanceState; the parent state is nested under
        // its own key.
        Bundle state = new Bundle();
        state.putParcelable("PARENT", superState);
        state.putFloat("mCurrValue", mCurrValue);
        state.putFloat("mMinValue", mMinValue);
        state.putFloat("mMaxValue", mMaxValue);
        state.putFloat("mMajorTicks", mMajorTicks);
        state.putFloat("mMinorTicks", mMinorTicks);
        state.putFloat("mLabelsSizeAdjust", mLabelsSizeAdjust);
        state.putBoolean("mDoubleBuffering", mDoubleBuffering);
        state.putBoolean("mSnapToTicks", mSnapToTicks);
        state.putBoolean("mShowLabels", mShowLabels);
        state.putBoolean("mShowContour", mShowContour);
        state.putBoolean("mInverted", mInverted);
        state.putBoolean("mTouchEnabled", mTouchEnabled);
        state.putString("mText", mText);
        state.putString("mFontName", mFontName);
        state.putInt("mAnimDuration", mAnimDuration);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state is the Bundle built by onSaveInstanceState.
        Bundle savedState = (Bundle) state;
        Parcelable superState = savedState.getParcelable("PARENT");
        super.onRestoreInstanceState(superState);
        mCurrValue = savedState.getFloat("mCurrValue");
        mMinValue = savedState.getFloat("mMinValue");
        mMaxValue = savedState.getFloat("mMaxValue");
        mMajorTicks = savedState.getFloat("mMajorTicks");
        mMinorTicks = savedState.getFloat("mMinorTicks");
        mLabelsSizeAdjust = savedState.getFloat("mLabelsSizeAdjust");
        mDoubleBuffering = savedState.getBoolean("mDoubleBuffering");
        mSnapToTicks = savedState.getBoolean("mSnapToTicks");
        mShowLabels = savedState.getBoolean("mShowLabels");
        mShowContour = savedState.getBoolean("mShowContour");
        mInverted = savedState.getBoolean("mInverted");
        mTouchEnabled = savedState.getBoolean("mTouchEnabled");
        mText = savedState.getString("mText");
        mFontName = savedState.getString("mFontName");
        mAnimDuration = savedState.getInt("mAnimDuration");
        // Restored options reach the gauge and child views only by rerunning init and adjust; the
        // adjust pass does nothing if the view is not yet measured.
        initComponents();
        adjustComponents();
    }

    // PROPERTIES

    public ScArcGauge getGauge() {
        return mGauge;
    }

    public float getMinValue() {
        return mMinValue;
    }

    public void setMinValue(float min) {
        if (min == mMinValue) {
            return;
        }
        // Only the field changes here, and a redraw is requested; the gauge range is read again by
        // the next init pass or setValue call.
        mMinValue = min;
        invalidate();
    }

    public float getValue() {
        return mGauge.getHighValue(mMinValue, mMaxValue);
    }

    public void setValue(float value) {
        // The value is stored and handed to the gauge together with the current range, which
        // places the high pointer.
        mCurrValue = value;
        mGauge.setHighValue(value, mMinValue, mMaxValue);
    }

    public float getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(float max) {
        if (max == mMaxValue) {
            return;
        }
        mMaxValue = max;
        invalidate();
    }

    public float getMajorTicks() {
        return mMajorTicks;
    }

    public void setMajorTicks(float tk) {
        // Same clamping as init: negative spacing becomes 0, so the major ring keeps its previous
        // repetition count.
        if (tk < 0) {
            tk = MIN_VALUE;
        }
        if (tk == mMajorTicks) {
            return;
        }
        mMajorTicks = tk;
        invalidate();
    }

    public float getMinorTicks() {
        return mMinorTicks;
    }

    public void setMinorTicks(float tk) {
        if (tk < 0) {
            tk = MIN_VALUE;
        }
        if (tk == mMinorTicks) {
            return;
        }
        mMinorTicks = tk;
        invalidate();
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        // Uses BaseView's equals helper for the two strings so an unchanged text skips the redraw.
        if (equals(text, mText)) {
            return;
        }
        mText = text;
        invalidate();
    }

    public String getFontName() {
        return mFontName;
    }

    public void setFontName(String fontName) {
        if (equals(fontName, mFontName)) {
            return;
        }
        mFontName = fontName;
        // The writer is refreshed because label drawing depends on the font.
        mGauge.getWriter().refresh();
        invalidate();
    }

    public float getLabelsSizeAdjust() {
        return mLabelsSizeAdjust;
    }

    public void setLabelsSizeAdjust(float labelsSizeAdjust) {
        if (labelsSizeAdjust == mLabelsSizeAdjust) {
            return;
        }
        mLabelsSizeAdjust = labelsSizeAdjust;
        // Refresh as with the font; the new factor enters the text size on the next adjustWriter
        // pass.
        mGauge.getWriter().refresh();
        invalidate();
    }

    public int getAnimDuration() {
        return mAnimDuration;
    }

    public void setAnimDuration(int duration) {
        if (duration == mAnimDuration) {
            return;
        }
        mAnimDuration = duration;
        // Forwarded straight to the gauge, so the next animation uses it without any init pass.
        mGauge.setDuration(mAnimDuration);
    }

    public boolean getShowLabels() {
        return mShowLabels;
    }

    public void setShowLabels(boolean showLabels) {
        if (showLabels == mShowLabels) {
            return;
        }
        mShowLabels = showLabels;
        invalidate();
    }

    public boolean getEnableTouch() {
        return mTouchEnabled;
    }

    public void setEnableTouch(boolean touch) {
        if (touch == mTouchEnabled) {
            return;
        }
        mTouchEnabled = touch;
        invalidate();
    }

    public boolean getShowContour() {
        return mShowContour;
    }

    public void setShowContour(boolean showContour) {
        if (showContour == mShowContour) {
            return;
        }
        mShowContour = showContour;
        invalidate();
    }

    public boolean getInverted() {
        return mInverted;
    }

    public void setInverted(boolean inverted) {
        if (inverted == mInverted) {
            return;
        }
        mInverted = inverted;
        invalidate();
    }

    public boolean getSnapToTicks() {
        return mSnapToTicks;
    }

    public void setSnapToTicks(boolean snapToTicks) {
        if (snapToTicks == mSnapToTicks) {
            return;
        }
        mSnapToTicks = snapToTicks;
        invalidate();
    }

    public void setDoubleBuffering(boolean use) {
        if (use == mDoubleBuffering) {
            return;
        }
        mDoubleBuffering = use;
        invalidate();
    }

    public boolean getDoubleBuffering() {
        return mDoubleBuffering;
    }

    public void setOnValueChangingListener(OnValueChangingListener listener) {
        // Passing null removes the listener; no equality check, so setting the same one again is
        // harmless.
        mOnValueChangingListener = listener;
    }

    /**
     * onValueChanging fires for every reported step; onValueChanged fires as well when the step's
     * value equals the gauge's stored value.
     */
    public interface OnValueChangingListener {

        void onValueChanging(float value);

        void onValueChanged(float value);
    }
}
