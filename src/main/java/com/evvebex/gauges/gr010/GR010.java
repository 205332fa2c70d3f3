/*
 * A circular arc gauge view built on an ScArcGauge, with a progress track over a placeholder base,
 * section notches, a thin inner line, label notches and text labels, plus a centre text and an
 * optional icon. init reads the XML attributes into fields, and initComponents pushes those fields
 * into the gauge features and child views. adjustComponents sizes everything from
 * getMinDimension(), and the onDrawContour and onDrawRepetition callbacks shift the inner line,
 * label notches and labels at draw time. Setters update fields and call invalidate(), and saved
 * state is restored by re-running initComponents and then adjustComponents.
 */
package com.evvebex.gauges.gr010;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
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
import com.evvebex.gauges.gr010.Utils.AutoSizeTextView;
import com.evvebex.gauges.gr010.Utils.BaseView;

import java.util.Arrays;

public class GR010 extends BaseView {
    /**
     * Default range is 0 to 100; the default current value of -1 is the fallback when the XML
     * gives no sccValue.
     */
    private static final float MIN_VALUE = 0f, CUR_VALUE = -1f, MAX_VALUE = 100f;
    /**
     * Stored notch count; getSections reports one less, so the default of 21 means 20 sections.
     */
    private static final int SECTIONS = 21;
    /**
     * Fraction of the smaller view dimension used as track thickness and notch height, scaled
     * further by mProgressWidthRatio.
     */
    private static final float SECTION_LENGTH = 0.1f;
    private static final String VALUE_FORMAT = "0.#";
    private static final String FONT_NAME = "Roboto";
    private static final float LINE_WIDTH = 0.01f;
    private static final int COLOR_DARK = Color.parseColor("#212121"), COLOR_FORE = Color.parseColor("#76FF03");
    /**
     * A sweep from -225 to 45 degrees covers 270 degrees; inverted mode swaps the ends.
     */
    private static final int START_ANGLE = -225, END_ANGLE = 45;
    private static final int ANIMATION_DURATION = 500;
    /**
     * Tags used with findFeature to look up the extra line and notch features that this class adds
     * to the gauge.
     */
    private static final String INTERNAL_LINE_TAG = "INTERNAL_LINE", INTERNAL_NOTCHES = "INTERNAL_NOTCHES";

    private OnValueChangingListener mOnValueChangingListener;

    private float mCurrValue;
    private float mMinValue;
    private float mMaxValue;
    private float mLabelsSizeAdjust;
    private float mProgressWidthRatio;

    private int mSections;
    private int mForeColor;
    private int mIcon;
    private int mAnimDuration;
    private int mGaugeColor;
    /**
     * One entry for a solid fore colour, or mSections - 1 entries once addProgressColor has set
     * per-section colours.
     */
    private int[] mProgressColors;

    private boolean mDoubleBuffering;
    private boolean mSnapToSections;
    private boolean mShowContour;
    private boolean mInverted;
    private boolean mTouchEnabled;
    private boolean mMonospace;
    private boolean mShowPlaceholder;

    private String mValueFormat;
    private String mText;
    private String mFontName;
    private String[] mLabels;

    /**
     * Callback pair: onValueChanging fires on every gauge update, and onValueChanged fires only
     * when the update matches the gauge's current value.
     */
    public interface OnValueChangingListener {
        void onValueChanging(float value);
        void onValueChanged(float value);
    }

    public GR010(Context context) {
        super(context);
    }

    public GR010(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GR010(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
    }

    /**
     * In inverted mode the arc starts at END_ANGLE.
     */
    private int getStartAngle() {
        return mInverted ? END_ANGLE : START_ANGLE;
    }

    /**
     * Gives 45 - (-225) = 270 normally, and -225 - 45 = -270 when inverted, so the arc is drawn
     * the other way round.
     */
    private int getSweepAngle() {
        int startAngle = getStartAngle();
        int endAngle = mInverted ? START_ANGLE : END_ANGLE;
        return endAngle - startAngle;
    }

    /**
     * Inverted gauges place base, progress and notches outside the path rather than inside.
     */
    private ScFeature.Positions getPosition(boolean inverted) {
        return inverted ? ScFeature.Positions.OUTSIDE : ScFeature.Positions.INSIDE;
    }

    private ScFeature.Positions getPosition() {
        return getPosition(mInverted);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        // Reads every attribute into fields only; nothing touches the gauge here, because
        // initComponents applies the fields afterwards.
        final TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.GR010, defStyle, 0);

        mMinValue = arr.getFloat(R.styleable.GR010_sccMinValue, MIN_VALUE);
        mCurrValue = arr.getFloat(R.styleable.GR010_sccValue, CUR_VALUE);
        mMaxValue = arr.getFloat(R.styleable.GR010_sccMaxValue, MAX_VALUE);
        mSections = arr.getInteger(R.styleable.GR010_sccSections, SECTIONS);
        mValueFormat = arr.getString(R.styleable.GR010_sccValueFormat);
        // A missing or empty format falls back to "0.#".
        if (mValueFormat == null || mValueFormat.equals("")) mValueFormat = VALUE_FORMAT;
        mLabelsSizeAdjust = arr.getFloat(R.styleable.GR010_sccLabelsSizeAdjust, 1f);

        String labels = arr.getString(R.styleable.GR010_sccLabels);
        // Labels are pipe-separated, so "0|50|100" gives three labels, which later set three label
        // notches and three writer tokens.
        if (labels != null) mLabels = labels.split("\\|");

        mFontName = arr.getString(R.styleable.GR010_sccFontName);
        if (mFontName == null) mFontName = FONT_NAME;

        mText = arr.getString(R.styleable.GR010_sccText);
        mMonospace = arr.getBoolean(R.styleable.GR010_sccMonospace, false);
        mProgressWidthRatio = arr.getFloat(R.styleable.GR010_sccProgressWidthRatio, 1f);
        mSnapToSections = arr.getBoolean(R.styleable.GR010_sccSnapToSections, false);
        mDoubleBuffering = arr.getBoolean(R.styleable.GR010_sccDoubleBuffering, true);
        mShowContour = arr.getBoolean(R.styleable.GR010_sccShowContour, true);
        mShowPlaceholder = arr.getBoolean(R.styleable.GR010_sccShowPlaceholder, true);
        // -1 marks "no icon" and is checked in initIcon.
        mIcon = arr.getResourceId(R.styleable.GR010_sccIcon, -1);
        mInverted = arr.getBoolean(R.styleable.GR010_sccInverted, false);
        mAnimDuration = arr.getInt(R.styleable.GR010_sccAnimDuration, ANIMATION_DURATION);
        mTouchEnabled = arr.getBoolean(R.styleable.GR010_sccEnableTouch, false);
        mGaugeColor = arr.getColor(R.styleable.GR010_sccGaugeColor, COLOR_DARK);
        mForeColor = arr.getColor(R.styleable.GR010_sccProgressColor, COLOR_FORE);
        // Progress starts as a single solid colour; addProgressColor expands it per section.
        mProgressColors = new int[] {mForeColor};

        arr.recycle();
    }

    @Override
    protected void initComponents() {
        // Gauge features are configured before the child views; the measured sizes are applied
        // later in adjustComponents.
        initGauge(mGauge);
        initBase(mGauge);
        initProgress(mGauge);
        initNotches(mGauge);
        initWriter(mGauge);
        initIcon();
        initTexts();
        initContours();
        initBackground();
    }

    private void initGauge(ScArcGauge gauge) {
        gauge.setFillingArea(ScDrawer.FillingArea.NONE);
        gauge.setAngleStart(getStartAngle());
        gauge.setAngleSweep(getSweepAngle());
        gauge.setHighValue(mCurrValue, mMinValue, mMaxValue);
        gauge.setRecognizePathTouch(mTouchEnabled);
        gauge.setSnapToNotches(mSnapToSections);
        gauge.setDoubleBuffering(mDoubleBuffering);
        gauge.setDuration(mAnimDuration);
    }

    private void initBase(ScArcGauge gauge) {
        // The placeholder track uses a colour derived from mGaugeColor through darkerColor with
        // factor 0.8.
        final int gaugeColorDisabled = darkerColor(mGaugeColor, 0.8f);
        ScCopier base = gauge.getBase();
        base.setColors(gaugeColorDisabled);
        base.setPosition(getPosition());
        // With mShowPlaceholder false only the progress arc is shown, with no base track behind
        // it.
        base.setVisible(mShowPlaceholder);

        // Internal line
        ScCopier internalLine = (ScCopier) gauge.findFeature(INTERNAL_LINE_TAG);
        // Find-or-add by tag keeps a single inner-line feature when initComponents runs again, as
        // it does on state restore.
        if (internalLine == null) {
            internalLine = gauge.addFeature(ScCopier.class);
            internalLine.setTag(INTERNAL_LINE_TAG);
        }
        internalLine.setColors(mForeColor);
        // Always INSIDE, even when inverted; onDrawContour then scales it inward and shifts it
        // down.
        internalLine.setPosition(ScFeature.Positions.INSIDE);
    }

    private void initProgress(ScArcGauge gauge) {
        final ScCopier progress = gauge.getProgress();
        progress.setColors(mProgressColors);
        progress.setPosition(getPosition());
        // SOLID mode paints each entry of mProgressColors as a flat colour, with no gradient
        // between entries.
        progress.setColorsMode(ScFeature.ColorsMode.SOLID);
    }

    private void initNotches(ScArcGauge gauge) {
        final ScNotches notches = gauge.getNotches();
        notches.setPosition(getPosition());
        notches.setRepetitions(mSections);
        notches.setColors(mGaugeColor);

        // One label notch per label; with no labels the repetition count is 0.
        int subsections = 0;
        if (mLabels != null) subsections = mLabels.length;

        // Same find-or-add-by-tag pattern as the inner line, so restores do not stack duplicate
        // notch features.
        ScNotches subnotches = (ScNotches) gauge.findFeature(INTERNAL_NOTCHES);
        if (subnotches == null) {
            subnotches = gauge.addFeature(ScNotches.class);
            subnotches.setTag(INTERNAL_NOTCHES);
        }

        subnotches.setPosition(getPosition());
        subnotches.setRepetitions(subsections);
        subnotches.setColors(mForeColor);
        subnotches.setEdges(ScFeature.Positions.INSIDE);

        // Both notch features are raised with bringOnTop, notches first and label notches last.
        mGauge.bringOnTop(notches);
        mGauge.bringOnTop(subnotches);
    }

    private void initIcon() {
        ImageView icon = findViewById(R.id.icon);
        // With no icon the view is GONE, so it takes no layout space.
        icon.setVisibility(mIcon != -1 ? View.VISIBLE : View.GONE);
        if (mIcon != -1) {
            icon.setImageResource(mIcon);
            Drawable d = getContext().getResources().getDrawable(mIcon);
            // The tint multiplies the drawable by mForeColor.
            d.setColorFilter(new PorterDuffColorFilter(mForeColor, PorterDuff.Mode.MULTIPLY));
        }
    }

    private void initTexts() {
        // mFontName comes from XML or falls back to "Roboto"; mText may be null when no text
        // attribute was set.
        Typeface font = Typeface.create(mFontName, Typeface.NORMAL);
        TextView txtValue = findViewById(R.id.text);
        txtValue.setTextColor(mForeColor);
        txtValue.setTypeface(font);
        txtValue.setText(mText);
    }

    private void initContours() {
        findViewById(R.id.contour).setVisibility(mShowContour ? View.VISIBLE : View.GONE);
        findViewById(R.id.shadow).setVisibility(mShowContour ? View.VISIBLE : View.GONE);
    }

    private void initBackground() {
        ImageView background = findViewById(R.id.background);
        background.setColorFilter(new PorterDuffColorFilter(mGaugeColor, PorterDuff.Mode.MULTIPLY));
    }

    private void initWriter(ScArcGauge gauge) {
        final ScWriter writer = gauge.getWriter();
        // Labels become the writer's tokens; null labels give the writer no tokens.
        writer.setTokens(mLabels);
        writer.setColors(mForeColor);
        final Paint painter = writer.getPainter();
        painter.setTextAlign(Paint.Align.CENTER);
        // Centre alignment lets onDrawRepetition offset each label by half its measured width.
        painter.setTypeface(Typeface.create(mFontName, Typeface.NORMAL));
    }

    private void adjustBackground() {
        ImageView background = findViewById(R.id.background);
        // Padding of 5% per side; the fractions are passed to setPadding, which is defined outside
        // this class.
        setPadding(background, 0.05f, 0.05f, 0.05f, 0.05f);
    }

    private void adjustGauge() {
        setPadding(mGauge, 0.07f, 0.07f, 0.07f, 0.07f);
    }

    private void adjustTexts() {
        // Largest auto-size step is 9% of the smaller dimension, e.g. 400 px gives 36.
        final int fontSize = (int) (getMinDimension() * 0.09f);
        final AutoSizeTextView value = findViewById(R.id.text);
        setMargins(value, 0.3f, 0.75f, 0.3f, 0.1f);
        // Text auto-sizes uniformly from 1 up to fontSize in steps of 1.
        value.setAutoSizeTextTypeUniformWithConfiguration(1, fontSize, 1, 0);
    }

    private void adjustNotches() {
        final float minDimension = getMinDimension();
        // Notch height equals the track width set in adjustLinesWidth, so notches span the track,
        // e.g. 400 * 0.1 * 1 = 40.
        final float ratioMinDim = minDimension * SECTION_LENGTH * mProgressWidthRatio;

        final ScNotches notches = mGauge.getNotches();
        notches.setHeights(ratioMinDim);
        notches.setWidths(minDimension * 0.008f);

        ScNotches subnotches = (ScNotches) mGauge.findFeature(INTERNAL_NOTCHES);

        // Label notches are only sized if initNotches has already added them; at 400 px they are 4
        // wide and 12 tall.
        if (subnotches != null) {
            final float widthNotches = minDimension * 0.01f;
            subnotches.setWidths(widthNotches);
            subnotches.setHeights(widthNotches * 3f);
        }
    }

    private void adjustLinesWidth() {
        float minDimension = getMinDimension();
        // Same thickness formula as the notch heights; a ratio of 0.5 halves both the track and
        // the notches.
        float ratioMinDim = minDimension * SECTION_LENGTH * mProgressWidthRatio;
        mGauge.getProgress().setWidths(ratioMinDim);
        mGauge.getBase().setWidths(ratioMinDim);

        ScCopier internalLine = (ScCopier) mGauge.findFeature(INTERNAL_LINE_TAG);
        // The inner line stays 1% of the smaller dimension, independent of mProgressWidthRatio.
        if (internalLine != null) internalLine.setWidths(minDimension * LINE_WIDTH);
    }

    private void adjustTouchThreshold() {
        final float minDimension = getMinDimension();
        // Touch tolerance is 3.5% of the smaller dimension passed through dipToPixel, e.g. 400
        // gives 14 before conversion.
        final float threshold = mGauge.dipToPixel(minDimension * 0.035f);
        mGauge.setPathTouchThreshold(threshold);
    }

    private void adjustWriter() {
        // A zero-width range skips label sizing entirely.
        if (Math.abs(mMaxValue - mMinValue) == 0) return;
        final float minDimension = getMinDimension();
        // Label text is 6% of the smaller dimension times mLabelsSizeAdjust, e.g. 400 * 0.06 * 1.5
        // = 36.
        final float fontSize = minDimension * 0.06f * mLabelsSizeAdjust;
        final Paint painter = mGauge.getWriter().getPainter();
        painter.setTextAlign(Paint.Align.CENTER);
        painter.setTextSize(fontSize);
    }

    private void adjustIcon() {
        View icon = findViewById(R.id.icon);
        setMargins(icon, 0.4f, 0.37f, 0.4f, 0.43f);
    }

    @Override
    protected void adjustComponents() {
        // Before measurement both sizes are 0, which would give zero-sized features, so sizing
        // waits for a real layout.
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) return;

        adjustBackground();
        adjustGauge();
        adjustNotches();
        adjustTexts();
        adjustLinesWidth();
        adjustTouchThreshold();
        adjustWriter();
        adjustIcon();
    }

    private void onGaugeValueChange(float value) {
        // The gauge reports a percentage; it is mapped back into the mMinValue to mMaxValue range
        // before listeners see it.
        final float newValue = ScGauge.percentageToValue(value, mMinValue, mMaxValue);
        // Caches the gauge's current high value, so mCurrValue follows the gauge rather than the
        // last setValue call.
        mCurrValue = getValue();

        if (mOnValueChangingListener != null) {
            mOnValueChangingListener.onValueChanging(newValue);
        }

        // onValueChanged fires only when the reported value exactly equals the gauge's current
        // value.
        if (newValue == mCurrValue) {
            if (mOnValueChangingListener != null) {
                mOnValueChangingListener.onValueChanged(newValue);
            }
        }
    }

    @Override
    public void onValueChange(ScGauge source, float lowPercentage, float highPercentage, boolean isRunning) {
        // Only the high end drives this view; the low percentage is ignored.
        onGaugeValueChange(highPercentage);
    }

    @Override
    public void onDrawContour(ScGauge gauge, ScFeature.ContourInfo contour) {
        // Only the tagged inner line is reshaped; other contours draw unchanged.
        if (INTERNAL_LINE_TAG.equals(contour.source.getTag())) {
            final float minDimension = getMinDimension();
            final float ratioMinDim = minDimension * SECTION_LENGTH;
            // A thinner track pulls the inner line closer to it: ratio 1 gives scale 0.73, and
            // ratio 0.56 gives 0.73 + 0.1 = 0.83.
            final float shrink = (1 - mProgressWidthRatio) / 4.4f;
            contour.scale[0] = 0.73f + shrink;
            contour.scale[1] = contour.scale[0];
            // Vertical shift is 18% of the track thickness, e.g. minDimension 500 and ratio 1 give
            // 50 * 0.18 = 9.
            contour.offset[1] = ratioMinDim * mProgressWidthRatio * 0.18f;
        }
    }

    @Override
    public void onDrawRepetition(ScGauge gauge, ScRepetitions.RepetitionInfo repetition) {
        // Inverted gauges draw features outside the path, so offsets flip sign to push them the
        // other way.
        final int orientation = mInverted ? -1 : 1;
        final int minDimension = getMinDimension();
        final float ratioMinDim = (SECTION_LENGTH * minDimension) * mProgressWidthRatio;

        // Internal notches
        if (INTERNAL_NOTCHES.equals(repetition.source.getTag())) {
            // Label notches sit one track thickness plus 2% further out, e.g. 400 px gives (40 +
            // 8) = 48, or -48 when inverted.
            repetition.offset[1] = (ratioMinDim + minDimension * 0.02f) * orientation;
        }

        // Labels
        if (repetition.source instanceof ScWriter) {
            if (mLabels != null) {
                final Paint painter = repetition.source.getPainter();
                final float txtW = painter.measureText(((ScWriter.TokenInfo) repetition).text);
                // Adding a quarter turn to the tangent gives the normal direction, along which
                // each label is pushed away from the arc.
                final double angle = Math.toRadians(repetition.tangent) + Math.PI / 2D;
                // The horizontal distance includes half the text width, so wide labels clear the
                // track, e.g. 40 + 32 + txtW / 2 at 400 px.
                final float angleCos = (float) ((ratioMinDim + minDimension * 0.08D + txtW / 2f) * Math.cos(angle));
                final float angleSin = (float) ((ratioMinDim + minDimension * 0.12D) * Math.sin(angle));
                repetition.offset[0] = angleCos * orientation;
                repetition.offset[1] = angleSin * orientation;
                // Zeroing the tangent draws labels upright instead of rotated along the arc.
                repetition.tangent = 0f;
            }
        }
    }

    /**
     * Touch callbacks do nothing here; listener notifications come only from onValueChange.
     */
    @Override
    public void onTouch(ScDrawer source, float percentage) {}

    @Override
    public void onSlide(ScDrawer source, float percentage) {}

    @Override
    public void onRelease(ScDrawer source) {}

    public ScArcGauge getGauge() {
        // Returns null when isFree() is true, so callers must handle a missing gauge.
        if (isFree()) return null;
        return mGauge;
    }

    public void clearProgressColors() {
        // Resets to a single solid fore colour, so the next addProgressColor rebuilds the full
        // per-section array.
        mProgressColors = new int[] {mForeColor};
        invalidate();
    }

    public void addProgressColor(int start, int end, int color) {
        if (isFree()) return;

        // mSections holds the notch count, so there are mSections - 1 colour slots; with 1 or
        // fewer notches there is nothing to colour.
        int sections = mSections;
        if (sections <= 1) return;

        sections--;
        // A differently sized array, such as the single-entry default, is rebuilt with every slot
        // set to the fore colour first.
        if (mProgressColors.length != sections) {
            mProgressColors = new int[sections];
            for (int i = 0; i < sections; i++)
                mProgressColors[i] = mForeColor;
        }

        // The range is half-open: start 15 and end 20 on 20 sections colour slots 15 to 19, and
        // out-of-range indices are ignored.
        for (int i = 0; i < sections; i++) {
            if (i >= start && i < end)
                mProgressColors[i] = color;
        }
        invalidate();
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

    public float getValue() {
        // Reads the live value from the gauge, so during an animation it can differ from
        // mCurrValue.
        return mGauge.getHighValue(mMinValue, mMaxValue);
    }

    public void setValue(float value) {
        mCurrValue = value;
        // Pushes straight to the gauge with no invalidate() call; the gauge receives the value
        // together with the current range.
        mGauge.setHighValue(mCurrValue, mMinValue, mMaxValue);
    }

    public float getProgressWidthRatio() {
        return mProgressWidthRatio;
    }

    public void setProgressWidthRatio(float value) {
        if (isFree()) return;
        if (value != mProgressWidthRatio) {
            mProgressWidthRatio = value;
            invalidate();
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

    public int getIcon() {
        return mIcon;
    }

    public void setIcon(int icon) {
        if (isFree()) return;
        if (mIcon != icon) {
            mIcon = icon;
            invalidate();
        }
    }

    public int getSections() {
        // Hides the extra notch: a stored 21 reports 20 sections.
        return mSections - 1;
    }

    public void setSections(int sections) {
        if (isFree()) return;
        // Negative input is clamped to 0 and stored plus one, e.g. setSections(5) stores 6; a
        // change also resets progress colours.
        if (sections < 0) sections = 0;
        sections++;
        if (sections != mSections) {
            mSections = sections;
            clearProgressColors();
        }
    }

    public String getValueFormat() {
        return mValueFormat;
    }

    public void setValueFormat(String format) {
        if (isFree()) return;
        // Same fallback as in init, so a null or empty format never replaces "0.#".
        if (format == null || format.equals("")) format = VALUE_FORMAT;
        if (!equals(format, mValueFormat)) {
            mValueFormat = format;
            invalidate();
        }
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        if (isFree()) return;
        if (!equals(text, mText)) {
            mText = text;
            invalidate();
        }
    }

    public int getAnimDuration() {
        return mAnimDuration;
    }

    public void setAnimDuration(int duration) {
        if (duration != mAnimDuration) {
            mAnimDuration = duration;
            // Applied to the gauge immediately rather than through invalidate().
            mGauge.setDuration(mAnimDuration);
        }
    }

    public boolean getShowPlaceholder() {
        return mShowPlaceholder;
    }

    public void setShowPlaceholder(boolean show) {
        if (isFree()) return;
        if (show != mShowPlaceholder) {
            mShowPlaceholder = show;
            invalidate();
        }
    }

    public boolean getEnableTouch() {
        return mTouchEnabled;
    }

    public void setEnableTouch(boolean enable) {
        if (isFree()) return;
        if (enable != mTouchEnabled) {
            mTouchEnabled = enable;
            invalidate();
        }
    }

    public int getForeColor() {
        return mForeColor;
    }

    public void setForeColor(int color) {
        if (isFree()) return;
        if (mForeColor != color) {
            // Only slots still holding the old fore colour are repainted, e.g. [green, green, red]
            // becoming blue gives [blue, blue, red].
            for (int i = 0; i < mProgressColors.length; i++) {
                if (mProgressColors[i] == mForeColor) mProgressColors[i] = color;
            }
            mForeColor = color;
            invalidate();
        }
    }

    public boolean getShowContour() {
        return mShowContour;
    }

    public void setShowContour(boolean show) {
        if (isFree()) return;
        if (show != mShowContour) {
            mShowContour = show;
            invalidate();
        }
    }

    public boolean getMonospace() {
        return mMonospace;
    }

    public void setMonospace(boolean monospace) {
        if (isFree()) return;
        if (monospace != mMonospace) {
            mMonospace = monospace;
            invalidate();
        }
    }

    public int getGaugeColor() {
        return mGaugeColor;
    }

    public void setGaugeColor(int color) {
        if (color != mGaugeColor) {
            mGaugeColor = color;
            invalidate();
        }
    }

    public boolean getInverted() {
        return mInverted;
    }

    public void setInverted(boolean invert) {
        if (isFree()) return;
        if (invert != mInverted) {
            mInverted = invert;
            invalidate();
        }
    }

    public String[] getLabels() {
        return mLabels;
    }

    public void setLabels(String... labels) {
        // Compared by contents, so an equal new array causes no invalidate(); the array reference
        // itself is stored.
        if (!Arrays.equals(mLabels, labels)) {
            mLabels = labels;
            invalidate();
        }
    }

    public float getLabelsSizeAdjust() {
        return mLabelsSizeAdjust;
    }

    public void setLabelsSizeAdjust(float sizeAdjust) {
        if (isFree()) return;
        if (sizeAdjust != mLabelsSizeAdjust) {
            mLabelsSizeAdjust = sizeAdjust;
            invalidate();
        }
    }

    public String getFontName() {
        return mFontName;
    }

    public void setFontName(String value) {
        if (!equals(value, mFontName)) {
            mFontName = value;
            invalidate();
        }
    }

    public boolean getSnapToSections() {
        return mSnapToSections;
    }

    public void setSnapToSections(boolean value) {
        if (isFree()) return;
        if (value != mSnapToSections) {
            mSnapToSections = value;
            invalidate();
        }
    }

    public void setDoubleBuffering(boolean value) {
        if (value != mDoubleBuffering) {
            mDoubleBuffering = value;
            invalidate();
        }
    }

    public boolean getDoubleBuffering() {
        return mDoubleBuffering;
    }

    public void setOnValueChangingListener(OnValueChangingListener listener) {
        mOnValueChangingListener = listener;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Parent state is nested under "PARENT"; every other field is saved under a key named
        // after the field.
        final Parcelable superState = super.onSaveInstanceState();
        final Bundle state = new Bundle();
        state.putParcelable("PARENT", superState);
        state.putFloat("mCurrValue", mCurrValue);
        state.putFloat("mMinValue", mMinValue);
        state.putFloat("mMaxValue", mMaxValue);
        state.putFloat("mLabelsSizeAdjust", mLabelsSizeAdjust);
        state.putFloat("mProgressWidthRatio", mProgressWidthRatio);
        state.putString("mValueFormat", mValueFormat);
        state.putString("mText", mText);
        state.putString("mFontName", mFontName);
        state.putStringArray("mLabels", mLabels);
        state.putBoolean("mDoubleBuffering", mDoubleBuffering);
        state.putBoolean("mSnapToSections", mSnapToSections);
        state.putBoolean("mShowContour", mShowContour);
        state.putBoolean("mInverted", mInverted);
        state.putBoolean("mTouchEnabled", mTouchEnabled);
        state.putBoolean("mMonospace", mMonospace);
        state.putBoolean("mShowPlaceholder", mShowPlaceholder);
        state.putInt("mAnimDuration", mAnimDuration);
        state.putInt("mGaugeColor", mGaugeColor);
        state.putInt("mSections", mSections);
        state.putInt("mForeColor", mForeColor);
        state.putInt("mIcon", mIcon);
        state.putIntArray("mProgressColors", mProgressColors);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Casts without checking, so the state must be the Bundle built by onSaveInstanceState.
        final Bundle savedState = (Bundle) state;
        super.onRestoreInstanceState(savedState.getParcelable("PARENT"));
        mCurrValue = savedState.getFloat("mCurrValue");
        mMinValue = savedState.getFloat("mMinValue");
        mMaxValue = savedState.getFloat("mMaxValue");
        mLabelsSizeAdjust = savedState.getFloat("mLabelsSizeAdjust");
        mProgressWidthRatio = savedState.getFloat("mProgressWidthRatio");
        mDoubleBuffering = savedState.getBoolean("mDoubleBuffering");
        mSnapToSections = savedState.getBoolean("mSnapToSections");
        mShowContour = savedState.getBoolean("mShowContour");
        mInverted = savedState.getBoolean("mInverted");
        mTouchEnabled = savedState.getBoolean("mTouchEnabled");
        mMonospace = savedState.getBoolean("mMonospace");
        mShowPlaceholder = savedState.getBoolean("mShowPlaceholder");
        mValueFormat = savedState.getString("mValueFormat");
        mText = savedState.getString("mText");
        mFontName = savedState.getString("mFontName");
        mLabels = savedState.getStringArray("mLabels");
        mAnimDuration = savedState.getInt("mAnimDuration");
        mGaugeColor = savedState.getInt("mGaugeColor");
        mSections = savedState.getInt("mSections");
        mForeColor = savedState.getInt("mForeColor");
        mIcon = savedState.getInt("mIcon");
        mProgressColors = savedState.getIntArray("mProgressColors");
        // Restored fields only take effect once the components are re-initialised and re-sized
        // from them.
        initComponents();
        adjustComponents();
    }
}
