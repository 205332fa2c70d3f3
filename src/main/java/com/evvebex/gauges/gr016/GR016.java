package com.evvebex.gauges.gr016;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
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
import com.evvebex.gauges.gr001.ScGauges.ScWriter;
import com.evvebex.gauges.gr016.Utils.AutoSizeTextView;
import com.evvebex.gauges.gr016.Utils.BaseView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess"})
public class GR016 extends BaseView {

    private static final float MIN_VALUE = 0;
    private static final float MAX_VALUE = 100;
    private static final float PROGRESS_WIDTH = 0.07f;
    private static final String LABEL_FEATURE_PREFIX = "LABEL_";
    private static final String BAR_FEATURE_PREFIX = "BAR_";
    private static final String VALUE_FORMAT = "0.0";
    private static final float VALUE_RATIO = 0.75f;
    private static final float TITLE_RATIO = 0.25f;

    private static final int ANIMATION_DURATION = 0;

    public enum Alignment {
        LEFT,
        CENTER,
        RIGHT
    }

    public enum BarsLabelOrientation {
        NATURAL,
        HORIZONTAL,
        INSIDE
    }

    private static final int COLOR_PROGRESS[] = new int[]{
            Color.parseColor("#EF4444"),
            Color.parseColor("#009F75"),
            Color.parseColor("#FAA31B"),
            Color.parseColor("#88C6ED"),
            Color.parseColor("#FFF000"), //Yellow
            Color.parseColor("#394BA0"),
            Color.parseColor("#82C341"),
            Color.parseColor("#D54799")
    };

    private static final int COLOR_FORE = Color.parseColor("#212121");

    private ValueAnimator mAnimator;

    private float[] mCurrValues;
    private float mMinValue;
    private float mMaxValue;
    private float mBarsWidth;
    private float mValueRatio;
    private float mTitleRatio;
    private float mBaseAlpha;
    private float mTextSizeAdjust;

    private String[] mLabels;
    private String mValueFormat;
    private String mText;
    private String mFontName;

    private boolean mDoubleBuffering;
    private boolean mInverted;

    private boolean mRoundedLines;
    private boolean mShowLabelsInLegend;
    private boolean mShowValuesInLegend;

    private boolean mShowLabelsOnBars;
    private boolean mShowValuesOnBars;

    private boolean mShowMinValue;
    private boolean mShowMaxValue;

    private boolean mTextMultiRow;
    private boolean mIncrementalValues;

    private int[] mBarsColor;
    private int mBaseColor;
    private int mAnimDuration;

    private int mGaugeRotation;
    private int mGaugeSweepAngle;
    private int mTextColor;

    private Alignment mLegendAlign;
    private BarsLabelOrientation mBarsLabelOrientation;

    private OnValueFormat mOnValueFormat;

    private Rect mGenericRect;

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parent = super.onSaveInstanceState();

        Bundle bundle = new Bundle();
        bundle.putParcelable("PARENT", parent);
        bundle.putFloatArray("mCurrValue", mCurrValues);
        bundle.putFloat("mMinValue", mMinValue);
        bundle.putFloat("mMaxValue", mMaxValue);
        bundle.putFloat("mBarsWidth", mBarsWidth);
        bundle.putFloat("mValueRatio", mValueRatio);
        bundle.putFloat("mTitleRatio", mTitleRatio);
        bundle.putFloat("mBaseAlpha", mBaseAlpha);
        bundle.putFloat("mTextSizeAdjust", mTextSizeAdjust);

        bundle.putStringArray("mLabels", mLabels);
        bundle.putString("mValueFormat", mValueFormat);
        bundle.putString("mText", mText);
        bundle.putString("mFontName", mFontName);

        bundle.putBoolean("mDoubleBuffering", mDoubleBuffering);
        bundle.putBoolean("mInverted", mInverted);
        bundle.putBoolean("mRoundedLines", mRoundedLines);
        bundle.putBoolean("mShowLabelsInLegend", mShowLabelsInLegend);
        bundle.putBoolean("mShowValuesInLegend", mShowValuesInLegend);
        bundle.putBoolean("mShowLabelsOnBars", mShowLabelsOnBars);
        bundle.putBoolean("mShowValuesOnBars", mShowValuesOnBars);

        bundle.putBoolean("mShowMinValue",mShowMinValue);
        bundle.putBoolean("mShowMaxValue",mShowMaxValue);

        bundle.putBoolean("mTextMultiRow", mTextMultiRow);
        bundle.putBoolean("mIncrementalValues", mIncrementalValues);

        bundle.putIntArray("mBarsColor", mBarsColor);
        bundle.putInt("mBaseColor", mBaseColor);
        bundle.putInt("mAnimDuration", mAnimDuration);
        bundle.putInt("mGaugeRotation", mGaugeRotation);
        bundle.putInt("mGaugeSweepAngle", mGaugeSweepAngle);
        bundle.putInt("mTextColor", mTextColor);
        bundle.putInt("mLegendAlign", mLegendAlign.ordinal());
        bundle.putInt("mBarsLabelOrientation", mBarsLabelOrientation.ordinal());

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        Parcelable parent = bundle.getParcelable("PARENT");
        super.onRestoreInstanceState(parent);

        mCurrValues = bundle.getFloatArray("mCurrValue");
        mMinValue = bundle.getFloat("mMinValue");
        mMaxValue = bundle.getFloat("mMaxValue");
        mBarsWidth = bundle.getFloat("mBarsWidth");
        mValueRatio = bundle.getFloat("mValueRatio");
        mTitleRatio = bundle.getFloat("mTitleRatio");
        mBaseAlpha = bundle.getFloat("mBaseAlpha");
        mTextSizeAdjust = bundle.getFloat("mTextSizeAdjust");

        mDoubleBuffering = bundle.getBoolean("mDoubleBuffering");
        mInverted = bundle.getBoolean("mInverted");
        mRoundedLines = bundle.getBoolean("mRoundedLines");
        mShowLabelsInLegend = bundle.getBoolean("mShowLabelsInLegend");
        mShowValuesInLegend = bundle.getBoolean("mShowValuesInLegend");
        mShowLabelsOnBars = bundle.getBoolean("mShowLabelsOnBars");
        mShowValuesOnBars = bundle.getBoolean("mShowValuesOnBars");

        mShowMinValue = bundle.getBoolean("mShowMinValue");
        mShowMaxValue = bundle.getBoolean("mShowMaxValue");
        mTextMultiRow = bundle.getBoolean("mTextMultiRow");
        mIncrementalValues = bundle.getBoolean("mIncrementalValues");

        mLabels = bundle.getStringArray("mLabels");
        mValueFormat = bundle.getString("mValueFormat");
        mText = bundle.getString("mText");
        mFontName = bundle.getString("mFontName");

        mBarsColor = bundle.getIntArray("mBarsColor");
        mBaseColor = bundle.getInt("mBaseColor");
        mAnimDuration = bundle.getInt("mAnimDuration");
        mGaugeRotation = bundle.getInt("mGaugeRotation");
        mGaugeSweepAngle = bundle.getInt("mGaugeSweepAngle");
        mTextColor = bundle.getInt("mTextColor");
        mLegendAlign = Alignment.values()[bundle.getInt("mLegendAlign")];
        mBarsLabelOrientation = BarsLabelOrientation.values()[bundle.getInt("mBarsLabelOrientation")];
    }

    public GR016(Context context) {
        super(context);
    }

    public GR016(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GR016(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Formats the value using the value format
     *
     * @param value the number
     * @return the formatted value
     */
    private String formatNumber(float value) {
        return formatNumber(value, mValueFormat);
    }

    /**
     * Finds the start angle of the gauge
     *
     * @return the start angle
     */
    private int getStartAngle() {
        int inc = (0 - mGaugeSweepAngle) / 2;
        return mInverted ? 90 - inc - mGaugeRotation : inc - 270 + mGaugeRotation;
    }

    /**
     * Finds the sweep angle of the gauge
     *
     * @return the sweep angle
     */
    private int getSweepAngle() {
        int angle = mGaugeSweepAngle;
        if (angle > 360) {
            angle = 360;
        }

        if (angle < 0) {
            angle = 0;
        }

        return angle * (mInverted ? -1 : 1);
    }

    /**
     * Gets the minimum value
     *
     * @param values the values
     * @return the minimum value
     */
    private float getMin(float[] values) {
        if (!mShowMinValue || values.length == 0) {
            return Float.MIN_VALUE;
        }

        float min = Float.MAX_VALUE;

        for (float value : values) {
            if (value < min) {
                min = value;
            }
        }

        return min;
    }

    /**
     * Gets the maximum value
     *
     * @param values the values
     * @return the maximum value
     */
    private float getMax(float[] values) {
        if (!mShowMaxValue || values.length == 0) {
            return Float.MAX_VALUE;
        }

        float max = -Float.MAX_VALUE;

        for (float value : values) {
            if (value > max) {
                max = value;
            }
        }

        return max;
    }

    /**
     * Checks if the texts are visibles
     *
     * @return whether the texts must be visibles
     */
    private boolean isLegendVisible() {
        return mShowLabelsInLegend || mShowValuesInLegend;
    }

    /**
     * Creates a new array and calculate all values progressive, if incremental value mode is enabled
     *
     * @param values the initial values
     * @return the new values
     */
    private float[] fixValues(float[] values) {
        if (values == null) {
            return null;
        }

        if (mIncrementalValues) {
            float[] fixedValues = new float[values.length];
            for (int i = 0; i < values.length; i++) {
                fixedValues[i] = i > 0 ? values[i] + fixedValues[i - 1] : values[0];
            }
            return fixedValues;
        } else {
            return values.clone();
        }
    }

    /**
     * Gets all bar controls
     *
     * @return the finded controls
     */
    private ScCopier[] getBarControls() {
        List<ScFeature> result = mGauge.findFeatures(ScCopier.class, null);
        List<ScCopier> jResult = new ArrayList<>();

        for (ScFeature feature : result) {
            String tag = feature.getTag();

            if (tag != null && tag.startsWith(BAR_FEATURE_PREFIX)) {
                jResult.add((ScCopier) feature);
            }
        }

        return jResult.toArray(new ScCopier[jResult.size()]);
    }

    /**
     * Removes all bar controls.
     */
    private void removeAllBarControls() {
        ScCopier[] controls = getBarControls();

        for (ScCopier control : controls) {
            mGauge.removeFeature(control);
        }
    }

    /**
     * Creates all bar controls
     */
    private void createBarControls() {
        final Paint.Cap strokeCap = mRoundedLines ? Paint.Cap.ROUND :
                Paint.Cap.BUTT;

        float values[] = fixValues(mCurrValues);

        for (int i = 0; i < values.length; i++) {
            float value = values[i];
            float percentage = ScGauge.valueToPercentage(value, mMinValue, mMaxValue);

            ScCopier barControl = (ScCopier) mGauge.addFeature(ScCopier.class);
            barControl.setTag(BAR_FEATURE_PREFIX + i);
            barControl.setEndTo(percentage);
            barControl.getPainter().setStrokeCap(strokeCap);
            barControl.setVisible(true);
            barControl.setColors(getBarColor(i));
        }
    }

    /**
     * Sort all bar controls
     */
    private void sortBarControls() {
        ScCopier[] controls = getBarControls();

        Arrays.sort(controls, new Comparator<ScCopier>() {
            @Override
            public int compare(ScCopier lhs, ScCopier rhs) {
                return Float.compare(lhs.getEndTo(), rhs.getEndTo());
            }
        });

        for (int i = 0; i < controls.length; i++) {
            ScCopier control = controls[controls.length - 1 - i];
            mGauge.bringOnTop(control);
        }
    }

    /**
     * Updates the values of the bar controls
     *
     * @param p the animation percentage
     */
    private void updateBarControlsValues(final float p) {
        float values[] = fixValues(mCurrValues);

        for (int i = 0; i < values.length; i++) {
            float value = values[i];
            float percentage = ScGauge.valueToPercentage(value, mMinValue, mMaxValue);
            String tag = BAR_FEATURE_PREFIX + i;

            ScCopier control = (ScCopier) mGauge.findFeature(tag);

            if (control != null) {
                control.setEndTo(percentage * p);
            }
        }

        mGauge.invalidate();
    }

    /**
     * Gets a text label from the label array
     *
     * @param index the index
     * @return the label
     */
    private String getTextLabel(int index) {
        if (mLabels == null || mLabels.length == 0) {
            return null;
        }

        if (index < 0 || index >= mLabels.length) {
            return null;
        }

        return mLabels[index];
    }

    /**
     * Calculates the text to display
     *
     * @param i the value index
     * @param showLabel whether label must be visible
     * @param showValue whether value must be visible
     * @return the text to dislay
     */
    private String getTextToDisplay(int i, boolean showLabel, boolean showValue) {
        float value = mCurrValues.length > i ? mCurrValues[i] : 0;
        String label = getTextLabel(i);

        String text = "";

        if (showLabel && label != null) {
            text = label;
        }

        if (showValue) {
            text = text + (!"".equals(text.trim()) ? ": " : "") + formatNumber(value);
        }

        if (mOnValueFormat != null) {
            text = mOnValueFormat.onValueFormat(label, value, i);
        }

        return text;
    }

    /**
     * Gets all label controls
     *
     * @return the finded controls
     */
    private ScLabeler[] getLabelControls() {
        List<ScFeature> result = mGauge.findFeatures(ScLabeler.class, null);
        List<ScLabeler> jResult = new ArrayList<>();

        for (ScFeature feature : result) {
            String tag = feature.getTag();

            if (tag != null && tag.startsWith(LABEL_FEATURE_PREFIX)) {
                jResult.add((ScLabeler) feature);
            }
        }

        return jResult.toArray(new ScLabeler[jResult.size()]);
    }

    /**
     * Removes all label controls
     */
    private void removeAllLabelControls() {
        ScLabeler[] controls = getLabelControls();

        for (ScLabeler control : controls) {
            mGauge.removeFeature(control);
        }
    }

    /**
     * Creates all label controls
     */
    private void createLabelControls() {
        float values[] = fixValues(mCurrValues);

        for (int i = 0; i < values.length; i++) {
            float value = values[i];
            float percentage = ScGauge.valueToPercentage(value, mMinValue, mMaxValue);
            String text = getTextToDisplay(i, mShowLabelsOnBars, mShowValuesOnBars);

            ScLabeler labeler = (ScLabeler) mGauge.addFeature(ScLabeler.class);
            labeler.setTag(LABEL_FEATURE_PREFIX + i);
            labeler.setDistance(percentage);
            labeler.setLinkedToProgress(false);
            labeler.setTokens(text);
            labeler.setInterline(1.3f);
            labeler.setVisible(true);
            labeler.setPosition(ScFeature.Positions.INSIDE);
            labeler.setColors(Color.WHITE);
            labeler.setBackground(getBarColor(i));
        }
    }

    /**
     * Update the value of the labels
     *
     * @param p the animation percentage
     */
    private void updateLabelControlsValues(float p) {
        float values[] = fixValues(mCurrValues);

        for (int i = 0; i < values.length; i++) {
            float value = values[i];
            float percentage = ScGauge.valueToPercentage(value, mMinValue, mMaxValue);
            String tag = LABEL_FEATURE_PREFIX + i;

            ScLabeler control = (ScLabeler) mGauge.findFeature(tag);

            if (control != null) {
                control.setDistance(percentage * p);
            }
        }

        mGauge.invalidate();
    }

    /**
     * Gets all texts controls
     *
     * @return the finded controls
     */
    private ViewGroup[] getTextControls() {
        LinearLayout valuesContainer = (LinearLayout) findViewById(R.id.valuesContainer);
        LinearLayout scrollViewContainer = (LinearLayout) valuesContainer.getChildAt(0);

        List<ViewGroup> controls = new ArrayList<>();

        for (int i = 0; i < scrollViewContainer.getChildCount(); i++) {
            ViewGroup control = (ViewGroup) scrollViewContainer.getChildAt(i);
            controls.add(control);
        }

        return controls.toArray(new ViewGroup[controls.size()]);
    }

    /**
     * Removes all text controls
     */
    private void removeAllTextControls() {
        LinearLayout valuesContainer = (LinearLayout) findViewById(R.id.valuesContainer);
        LinearLayout scrollViewContainer = (LinearLayout) valuesContainer.getChildAt(0);
        ViewGroup[] controls = getTextControls();

        for (ViewGroup control : controls) {
            scrollViewContainer.removeView(control);
        }
    }

    /**
     * Creates a text control
     *
     * @return the created view
     */
    private View createTextControl() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout valuesControl = (LinearLayout) inflater.inflate(R.layout.gr016_text, null);

        LinearLayout valuesContainer = (LinearLayout) findViewById(R.id.valuesContainer);
        LinearLayout scrollViewContainer = (LinearLayout) valuesContainer.getChildAt(0);

        scrollViewContainer.addView(valuesControl);

        return valuesControl;
    }

    /**
     * Creates all text controls
     */
    private void createTextControls() {
        AssetManager am = getContext().getAssets();
        String fontName = mFontName != null ? mFontName : "Lato-Light.ttf";
        Typeface typeFace = Typeface.createFromAsset(am, fontName);
        float values[] = fixValues(mCurrValues);
        float minValue = getMin(values);
        float maxValue = getMax(values);

        for (int i = 0; i < values.length; i++) {
            String text = getTextToDisplay(i, mShowLabelsInLegend, mShowValuesInLegend);

            ViewGroup control = (ViewGroup) createTextControl();
            ImageView colorImage = (ImageView) control.getChildAt(0);
            TextView textControl = (TextView) control.getChildAt(1);

            colorImage.setColorFilter(getBarColor(i), PorterDuff.Mode.SRC_ATOP);

            textControl.setTextColor(mTextColor);
            textControl.setTypeface(typeFace);
            textControl.setText(text);

            // Without min/max filtering every entry is shown
            float value = values[i];
            boolean visible = !(mShowMinValue || mShowMaxValue)
                    || (mShowMinValue && Float.compare(minValue, value) == 0)
                    || (mShowMaxValue && Float.compare(maxValue, value) == 0);

            control.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GR016, defStyleAttr, 0);
        mMinValue = a.getFloat(R.styleable.GR016_sccMinValue, MIN_VALUE);
        mMaxValue = a.getFloat(R.styleable.GR016_sccMaxValue, MAX_VALUE);
        mBarsWidth = a.getFloat(R.styleable.GR016_sccBarsWidth, PROGRESS_WIDTH);
        mGaugeRotation = a.getInt(R.styleable.GR016_sccGaugeRotation, 0);
        mGaugeSweepAngle = a.getInt(R.styleable.GR016_sccGaugeAngle, 360);
        mValueFormat = a.getString(R.styleable.GR016_sccValueFormat);
        if (mValueFormat == null || mValueFormat.equals("")) {
            mValueFormat = VALUE_FORMAT;
        }

        mText = a.getString(R.styleable.GR016_sccText);
        mTextSizeAdjust = a.getFloat(R.styleable.GR016_sccTextSizeAdjust, 1f);
        mTextMultiRow = a.getBoolean(R.styleable.GR016_sccTextMultiRow, false);
        mFontName = a.getString(R.styleable.GR016_sccFontName);
        mInverted = a.getBoolean(R.styleable.GR016_sccInverted, false);
        mShowLabelsInLegend = a.getBoolean(R.styleable.GR016_sccShowLabelsInLegend, true);
        mShowValuesInLegend = a.getBoolean(R.styleable.GR016_sccShowValuesInLegend, true);
        mShowLabelsOnBars = a.getBoolean(R.styleable.GR016_sccShowLabelsOnBars, false);
        mShowValuesOnBars = a.getBoolean(R.styleable.GR016_sccShowValuesOnBars, false);
        mIncrementalValues = a.getBoolean(R.styleable.GR016_sccIncrementalValues, true);
        mAnimDuration = a.getInt(R.styleable.GR016_sccAnimDuration, ANIMATION_DURATION);
        mRoundedLines = a.getBoolean(R.styleable.GR016_sccRoundedLines, true);
        mDoubleBuffering = a.getBoolean(R.styleable.GR016_sccDoubleBuffering, true);
        mBaseColor = a.getColor(R.styleable.GR016_sccBaseColor, Color.BLACK);
        mBaseAlpha = a.getFloat(R.styleable.GR016_sccBaseAlpha, 0.25f);
        mTextColor = a.getColor(R.styleable.GR016_sccTextColor, COLOR_FORE);
        mBarsColor = splitToColors(a.getString(R.styleable.GR016_sccBarsColor));

        if (mBarsColor == null || mBarsColor.length == 0) {
            mBarsColor = COLOR_PROGRESS;
        }

        int alignIndex = a.getInt(R.styleable.GR016_sccLegendAlign, 1);
        mLegendAlign = Alignment.values()[alignIndex];

        int labelOrienIndex = a.getInt(R.styleable.GR016_sccBarsLabelOrientation, 1);
        mBarsLabelOrientation = BarsLabelOrientation.values()[labelOrienIndex];

        String initLabels = a.getString(R.styleable.GR016_sccLabels);
        mLabels = initLabels == null || initLabels.isEmpty() ? null : initLabels.split("\\|");
        mCurrValues = splitToFloats(a.getString(R.styleable.GR016_sccValues));
        mCurrValues = mCurrValues == null ? new float[0] : mCurrValues;

        a.recycle();

        mValueRatio = VALUE_RATIO;
        mTitleRatio = TITLE_RATIO;
        mGenericRect = new Rect();

        mAnimator = new ValueAnimator();
        mAnimator.setFloatValues(0f, 1f);
        mAnimator.setDuration(mAnimDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (Float) animation.getAnimatedValue();
                updateBarControlsValues(p);
                updateLabelControlsValues(p);
            }
        });
    }

    @Override
    protected void initComponents() {
        initGauge();
        initBaseLine();
        initBars();
        initLabels();
        initLegend();
        initTexts();
    }

    /**
     * Inits the gauge
     */
    private void initGauge() {
        mGauge.setFillingArea(ScDrawer.FillingArea.NONE);
        mGauge.setAngleStart(getStartAngle());
        mGauge.setAngleSweep(getSweepAngle());
        mGauge.setDoubleBuffering(mDoubleBuffering);
        mGauge.getProgress().setVisible(false);
    }

    /**
     * Inits the baseline
     */
    private void initBaseLine() {
        int color = adjustAlpha(mBaseColor, mBaseAlpha);
        boolean visible = mBaseAlpha > 0;
        Paint.Cap strokeCap = mRoundedLines && getSweepAngle() < 360 ? Paint.Cap.ROUND :
                Paint.Cap.BUTT;

        ScCopier baseline = mGauge.getBase();
        baseline.setColors(color);
        baseline.getPainter().setStrokeCap(strokeCap);
        baseline.setVisible(visible);
    }

    /**
     * Inits the bars
     */
    private void initBars() {
        removeAllBarControls();
        createBarControls();
        sortBarControls();
    }

    /**
     * Inits the labels
     */
    private void initLabels() {
        removeAllLabelControls();

        if (mShowValuesOnBars || mShowLabelsOnBars) {
            createLabelControls();
        }
    }

    /**
     * Inits the legend
     */
    private void initLegend() {
        removeAllTextControls();

        if (isLegendVisible()) {
            createTextControls();
        }

        boolean hasText = mText != null && !"".equals(mText.trim());

        LinearLayout valuesContainer = (LinearLayout) findViewById(R.id.valuesContainer);
        ((LinearLayout.LayoutParams) valuesContainer.getLayoutParams()).weight = hasText ? mValueRatio : 1;
        valuesContainer.setVisibility(isLegendVisible() ? View.VISIBLE : View.GONE);

        int gravity = Gravity.CENTER_VERTICAL;

        switch (mLegendAlign) {
            case LEFT:
                gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
            case RIGHT:
                gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
            case CENTER:
                gravity = Gravity.CENTER;
                break;
        }

        valuesContainer.setGravity(gravity);
    }

    /**
     * Inits the texts
     */
    private void initTexts() {
        TextView title = (TextView) findViewById(R.id.textTitle);
        ((LinearLayout.LayoutParams) title.getLayoutParams()).weight = isLegendVisible() ? mTitleRatio : 1;

        AssetManager am = getContext().getAssets();
        String fontName = mFontName != null ? mFontName : "Lato-Light.ttf";
        Typeface typeFace = Typeface.createFromAsset(am, fontName);

        title.setTextColor(mTextColor);
        title.setTypeface(typeFace);
        title.setMaxLines(mTextMultiRow ? Integer.MAX_VALUE : 1);
        title.setText(mText);
        title.setVisibility(mText != null && !"".equals(mText.trim()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Ajust the size of the gauge
     */
    private void adjustGauge() {
        final float margin = mBarsWidth / 2;
        setPadding(mGauge, margin, margin, margin, margin);
    }

    /**
     * Ajust the width of the lines
     */
    private void adjustLines() {
        final float width = getMinDimension() * mBarsWidth;
        mGauge.getBase().setWidths(width);

        ScCopier[] controls = getBarControls();

        for (ScCopier control : controls) {
            control.setWidths(width);
        }
    }

    /**
     * Ajust the label size and padding
     */
    private void adjustLabels() {
        float size = getMinDimension() * mBarsWidth * 0.7f;
        int padding = (int) (size * 0.25f);

        ScLabeler[] labelControls = getLabelControls();

        for (ScLabeler labelControl : labelControls) {
            labelControl.getPainter().setTextSize(size);
            labelControl.setPadding(padding);
        }
    }

    /**
     * Ajusta los textos
     */
    private void adjustLegend() {
        if (getMinDimension() == 0) {
            return;
        }

        final float margin = mBarsWidth;

        View textsContainer = findViewById(R.id.textsContainer);
        setPadding(textsContainer, margin + 0.12f, margin + 0.12f, margin + 0.12f, margin + 0.12f);

        if (!isLegendVisible()) {
            AutoSizeTextView textTitle = (AutoSizeTextView) findViewById(R.id.textTitle);
            int maxTextSizeTitle = textsContainer.getHeight() / 14;
            textTitle.setAutoSizeMaxTextSize(maxTextSizeTitle);
        }

        View valuesContainer = findViewById(R.id.valuesContainer);

        ViewGroup[] controls = getTextControls();
        if (controls.length == 0) {
            return;
        }

        float textHeightFromWidth = (float) valuesContainer.getHeight() / controls.length * 0.7f * mTextSizeAdjust;
        float textHeightFromHeight = (float) valuesContainer.getHeight() / 4f * 0.7f;
        float textHeight = textHeightFromWidth > textHeightFromHeight ? textHeightFromHeight : textHeightFromWidth;
        int imageSize = (int) (textHeight * 0.5f);
        int imagePadding = (int) (textHeight * 0.3f);

        for (ViewGroup control : controls) {
            ImageView wColorImageControl = (ImageView) control.getChildAt(0);
            wColorImageControl.setMaxHeight(imageSize);
            wColorImageControl.setMaxWidth(imageSize + imagePadding);
            wColorImageControl.setPadding(0, 0, imagePadding, 0);

            TextView textControl = (TextView) control.getChildAt(1);
            textControl.setTextSize(TypedValue.COMPLEX_UNIT_PX, textHeight);
        }
    }

    @Override
    protected void adjustComponents() {
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }

        adjustGauge();
        adjustLines();
        adjustLabels();
        adjustLegend();
    }

    @Override
    public void onValueChange(ScGauge source, float lowPercentage, float highPercentage, boolean isRunning) {

    }

    /**
     * Sets the values to a given arguments
     *
     * @param value the new values
     */
    public void setValues(float... value) {
        if (value == null || value.length == 0) {
            value = new float[0];
        }

        if (isFree() && value.length > 3) {
            Log.e("EvveBex", "The values will limited to 3 elements in the free version.");
            value = Arrays.copyOf(value, 3);
        }

        if (!Arrays.equals(mCurrValues, value)) {
            mCurrValues = value;
            invalidate();
            mAnimator.start();
        }
    }

    /**
     * Gets the values
     *
     * @return the values
     */
    public float[] getValues() {
        return mCurrValues;
    }

    /**
     * Called when the value format changes
     */
    public void onValueChange() {
    }

    //====================================================
    //Subclass methods
    //====================================================

    @Override
    public void onDrawRepetition(final ScGauge gauge, final ScRepetitions.RepetitionInfo info) {
        if (info instanceof ScWriter.TokenInfo) {
            if (mBarsLabelOrientation == BarsLabelOrientation.NATURAL) {
                return;
            }

            final ScWriter.TokenInfo tokenInfo = (ScWriter.TokenInfo) info;
            final double tangent = Math.toRadians(info.tangent);

            tokenInfo.source.getPainter().getTextBounds(tokenInfo.text, 0, tokenInfo.text.length(),
                    mGenericRect);

            final int dir = mInverted ? -1 : 1;
            final int h = mGenericRect.height() + tokenInfo.padding;
            final int w = mGenericRect.width() + tokenInfo.padding;
            final float oY = (float) Math.sin(tangent) * (h / 2f);
            final float oX = w / 2f * (float) Math.cos(tangent);

            if (mBarsLabelOrientation == BarsLabelOrientation.INSIDE) {
                info.offset[0] = -oX * dir;
            }

            info.offset[1] = (-h / 2f - oY) * dir;
            info.tangent = 0;
        }
    }

    @Override
    public void onSlide(final ScDrawer drawer, final float angle) {

    }

    @Override
    public void onDrawContour(final ScGauge gauge, final ScFeature.ContourInfo info) {

    }

    @Override
    public void onRelease(final ScDrawer drawer) {

    }

    @Override
    public void onTouch(final ScDrawer drawer, final float angle) {

    }

    /**
     * Show or hide the min and max values
     *
     * @param minValues whether min value must be visible
     * @param maxValues whether max value must be visible
     */
    public void showMinAndMaxValues(boolean minValues, boolean maxValues) {
        if (isFree()) {
            return;
        }

        mShowMinValue = minValues;
        mShowMaxValue = maxValues;
        invalidate();
    }

    /**
     * Gets a bar color of the given index
     *
     * @param index the index
     * @return the bar color
     */
    public int getBarColor(int index) {
        int colorIndex = 0;

        if (mBarsColor != null && mBarsColor.length > 0) {
            colorIndex = index % mBarsColor.length;
        }

        return mBarsColor != null ? mBarsColor[colorIndex] : 0;
    }

    /**
     * Gets the gauge of the component
     *
     * @return the gauge
     */
    public ScArcGauge getGauge() {
        if (isFree()) {
            return null;
        }

        return mGauge;
    }

    /**
     * Sets the legend and title size ratios
     *
     * @param valueRatio the value ratio
     * @param titleRatio the title ratio
     */
    public void setTextsRatio(float valueRatio, float titleRatio) {
        if (isFree()) {
            return;
        }

        mValueRatio = valueRatio;
        mTitleRatio = titleRatio;
        invalidate();
    }

    /**
     * Sets whether labels and values are showed on legend.
     *
     * @param showLabels whether labels are visible on legend
     * @param showValues whether values are visible on legend
     */
    public void setLegend(boolean showLabels, boolean showValues) {
        setShowLabelsInLegend(showLabels);
        setShowValuesInLegend(showValues);
    }

    /**
     * Sets whether labels and values are showed on top of the gauge.
     *
     * @param showLabels whether labels are visible on bars
     * @param showValues whether values are visible on bars
     */
    public void setBars(boolean showLabels, boolean showValues) {
        setShowLabelsOnBars(showLabels);
        setShowValuesOnBars(showValues);
    }

    /**
     * Sets the callback used to format the texts.
     *
     * @param onValueFormat the callback
     */
    public void setOnValueFormat(OnValueFormat onValueFormat) {
        mOnValueFormat = onValueFormat;
    }

    public float getMinValue() {
        return mMinValue;
    }

    public void setMinValue(final float minValue) {
        if (minValue != mMinValue) {
            mMinValue = minValue;
            invalidate();
        }
    }

    public float getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(final float maxValue) {
        if (maxValue != mMaxValue) {
            mMaxValue = maxValue;
            invalidate();
        }
    }

    /**
     * Sets if the values are incremental or not.
     *
     * @param incrementalValues whether values are incremental
     */
    public void setIncrementalValues(boolean incrementalValues) {
        if (incrementalValues != mIncrementalValues) {
            mIncrementalValues = incrementalValues;
            invalidate();
        }
    }

    /**
     * Gets whether the values are incremental.
     *
     * @return whether values are incremental
     */
    public boolean getIncrementalValues() {
        return mIncrementalValues;
    }

    /**
     * Gets the text value format.
     *
     * @return the text value format
     */
    public String getValueFormat() {
        return mValueFormat;
    }

    /**
     * Sets the text value format.
     *
     * @param valueFormat the text value format
     */
    public void setValueFormat(String valueFormat) {
        if (isFree()) {
            return;
        }

        if (valueFormat == null || valueFormat.equals("")) {
            valueFormat = VALUE_FORMAT;
        }

        if (!equals(valueFormat, mValueFormat)) {
            mValueFormat = valueFormat;
            invalidate();
            onValueChange();
        }
    }

    /**
     * Sets labels
     *
     * @param labels the labels
     */
    public void setLabels(String... labels) {
        if (isFree() && labels != null && labels.length > 3) {
            Log.e("EvveBex", "The values will limited to 3 elements in the free version.");
            labels = Arrays.copyOf(labels, 3);
        }

        if (labels == null || labels.length == 0) {
            labels = new String[0];
        }

        if (!Arrays.equals(mLabels, labels)) {
            mLabels = labels;
            invalidate();
        }
    }

    /**
     * Gets labels
     *
     * @return the labels
     */
    public String[] getLabels() {
        return mLabels;
    }

    /**
     * Gets bars width.
     *
     * @return the bars width
     */
    public float getBarsWidth() {
        return mBarsWidth;
    }

    /**
     * Sets bars width.
     *
     * @param barsWidth the bars width
     */
    public void setBarsWidth(float barsWidth) {
        if (isFree()) {
            return;
        }

        if (barsWidth != mBarsWidth) {
            mBarsWidth = barsWidth;
            invalidate();
        }
    }

    /**
     * Gets whether labels are showed on legend.
     *
     * @return whether labels are visible on legend
     */
    public boolean getShowLabelsInLegend() {
        return mShowLabelsInLegend;
    }

    /**
     * Sets whether labels are showed on legend.
     *
     * @param showLabelsInLegend whether labels are visible on legend
     */
    public void setShowLabelsInLegend(boolean showLabelsInLegend) {
        if (showLabelsInLegend != mShowLabelsInLegend) {
            mShowLabelsInLegend = showLabelsInLegend;
            invalidate();
        }
    }

    /**
     * Gets whether values are showed on legend.
     *
     * @return whether values are visible on legend
     */
    public boolean getShowValuesInLegend() {
        return mShowValuesInLegend;
    }

    /**
     * Sets whether values are showed on legend.
     *
     * @param showValuesInLegend whether values are visible on legend
     */
    public void setShowValuesInLegend(boolean showValuesInLegend) {
        if (showValuesInLegend != mShowValuesInLegend) {
            mShowValuesInLegend = showValuesInLegend;
            invalidate();
        }
    }

    /**
     * Gets whether labels are showed on top of the gauge.
     *
     * @return whether labels are visible on bars
     */
    public boolean getShowLabelsOnBars() {
        return mShowLabelsOnBars;
    }

    /**
     * Sets whether labels are showed on top of the gauge.
     *
     * @param showLabelsInBars true to show labels on bars, otherwise false
     */
    public void setShowLabelsOnBars(boolean showLabelsInBars) {
        if (showLabelsInBars != mShowLabelsOnBars) {
            mShowLabelsOnBars = showLabelsInBars;
            invalidate();
        }
    }

    /**
     * Gets whether values are showed on top of the gauge.
     *
     * @return whether values are visible on bars
     */
    public boolean getShowValuesOnBars() {
        return mShowValuesOnBars;
    }

    /**
     * Sets whether values are showed on top of the gauge.
     *
     * @param showValuesInBars true to show values on bars, otherwise false
     */
    public void setShowValuesOnBars(boolean showValuesInBars) {
        if (showValuesInBars != mShowValuesOnBars) {
            mShowValuesOnBars = showValuesInBars;
            invalidate();
        }
    }

    /**
     * Gets the labels alignment.
     *
     * @return the labels alignment
     */
    public Alignment getLegendAlignment() {
        return mLegendAlign;
    }

    /**
     * Sets the labels alignment.
     *
     * @param labelsAlignment the labels alignment
     */
    public void setLegendAlignment(Alignment labelsAlignment) {
        if (isFree()) {
            return;
        }

        if (mLegendAlign != labelsAlignment) {
            mLegendAlign = labelsAlignment;
            invalidate();
        }
    }

    /**
     * Gets the labels bar orientation.
     *
     * @return the labels bar orientation
     */
    public BarsLabelOrientation getBarsLabelOrientation() {
        return mBarsLabelOrientation;
    }

    /**
     * Sets the labels bar orientation.
     *
     * @param barsLabelOrientation the labels bar orientation
     */
    public void setBarsLabelOrientation(BarsLabelOrientation barsLabelOrientation) {
        if (isFree()) {
            return;
        }

        if (mBarsLabelOrientation != barsLabelOrientation) {
            mBarsLabelOrientation = barsLabelOrientation;
            invalidate();
        }
    }

    /**
     * Gets the gauge rotation.
     *
     * @return the gauge rotation
     */
    public float getGaugeRotation() {
        return mGaugeRotation;
    }

    /**
     * Sets the gauge rotation.
     *
     * @param rotation the gauge rotation
     */
    public void setGaugeRotation(int rotation) {
        if (isFree()) {
            return;
        }

        if (rotation != mGaugeRotation) {
            mGaugeRotation = rotation;
            invalidate();
        }
    }

    /**
     * Gets the gauge angle.
     *
     * @return the gauge angle
     */
    public float getGaugeAngle() {
        return mGaugeSweepAngle;
    }

    /**
     * Sets the gauge angle.
     *
     * @param angle the gauge angle
     */
    public void setGaugeAngle(int angle) {
        if (isFree()) {
            return;
        }

        if (angle < 0)
            angle = 0;
        if (angle > 360)
            angle = 360;

        if (angle != mGaugeSweepAngle) {
            mGaugeSweepAngle = angle;
            invalidate();
        }
    }

    /**
     * Gets the title text.
     *
     * @return the title text
     */
    public String getText() {
        return mText;
    }

    /**
     * Sets the title text.
     *
     * @param text the title text
     */
    public void setText(String text) {
        if (!equals(text, mText)) {
            mText = text;
            invalidate();
        }
    }

    /**
     * Gets whether the text of the title, wraps automatically to fill the available space.
     *
     * @return whether title text is wrapped
     */
    public boolean getTextMultiRow() {
        return mTextMultiRow;
    }

    /**
     * Sets whether the text of the title, wraps automatically to fill the available space.
     *
     * @param textMultiRow whether title text is wrapped
     */
    public void setTextMultiRow(boolean textMultiRow) {
        if (isFree()) {
            return;
        }

        if (textMultiRow != mTextMultiRow) {
            mTextMultiRow = textMultiRow;
            invalidate();
        }
    }

    /**
     * Gets bars animation duration.
     *
     * @return the bars animation duration
     */
    public int getAnimDuration() {
        return mAnimDuration;
    }

    /**
     * Sets bars animation duration.
     *
     * @param animDuration the bars animation duration
     */
    public void setAnimDuration(final int animDuration) {
        if (animDuration != mAnimDuration) {
            mAnimDuration = animDuration;
            mAnimator.setDuration(mAnimDuration);
        }
    }

    /**
     * Gets bar colors.
     *
     * @return the bar colors
     */
    public int[] getBarsColor() {
        return mBarsColor;
    }

    /**
     * Sets bar colors.
     *
     * @param barsColor the bar colors
     */
    public void setBarsColor(int... barsColor) {
        if (isFree()) {
            return;
        }

        if (barsColor == null || barsColor.length == 0) {
            barsColor = new int[]{COLOR_FORE};
        }

        if (!Arrays.equals(mBarsColor, barsColor)) {
            mBarsColor = barsColor;
            invalidate();
        }
    }

    /**
     * Gets base color.
     *
     * @return the base color
     */
    public int getBaseColor() {
        return mBaseColor;
    }

    /**
     * Sets base color.
     *
     * @param baseColor the base color
     */
    public void setBaseColor(int baseColor) {
        if (isFree()) {
            return;
        }

        if (baseColor != mBaseColor) {
            mBaseColor = baseColor;
            invalidate();
        }
    }

    /**
     * Gets base alpha.
     *
     * @return the base alpha
     */
    public float getBaseAlpha() {
        return mBaseAlpha;
    }

    /**
     * Sets base alpha.
     *
     * @param baseAlpha the percentage of base alpha
     */
    public void setBaseAlpha(float baseAlpha) {
        if (isFree()) {
            return;
        }

        if (baseAlpha < 0) {
            baseAlpha = 0;
        }

        if (baseAlpha > 1) {
            baseAlpha = 1;
        }

        if (baseAlpha != mBaseAlpha) {
            mBaseAlpha = toBigDecimal(baseAlpha).floatValue();
            invalidate();
        }
    }

    /**
     * Gets whether the bars has rounded widths.
     *
     * @return whether the bars has rounded widths
     */
    public boolean getRoundedLines() {
        return mRoundedLines;
    }

    /**
     * Sets whether the bars has rounded widths.
     *
     * @param roundedLines true to rounded widths, otherwise false
     */
    public void setRoundedLines(boolean roundedLines) {
        if (isFree()) {
            return;
        }

        if (roundedLines != mRoundedLines) {
            mRoundedLines = roundedLines;
            invalidate();
        }
    }

    /**
     * Gets text color.
     *
     * @return the text color
     */
    public int getTextColor() {
        return mTextColor;
    }

    /**
     * Sets text color.
     *
     * @param textColor the text color
     */
    public void setTextColor(int textColor) {
        if (isFree()) {
            return;
        }

        if (mTextColor != textColor) {
            mTextColor = textColor;
            invalidate();
        }
    }

    /**
     * Gets text size multiplier
     *
     * @return the text size multiplier
     */
    public float getTextSizeAdjust() {
        return mTextSizeAdjust;
    }

    /**
     * Sets text size multiplier
     *
     * @param textSizeAdjust the text size multiplier
     */
    public void setTextSizeAdjust(float textSizeAdjust) {
        if (isFree()) {
            return;
        }

        if (mTextSizeAdjust != textSizeAdjust) {
            mTextSizeAdjust = textSizeAdjust;
            invalidate();
        }
    }

    /**
     * Indicates whether the gauge is inverted.
     *
     * @return whether the gauge is inverted
     */
    public boolean getInverted() {
        return mInverted;
    }

    /**
     * Inverts the gauge
     *
     * @param inverted whether the gauge is inverted
     */
    public void setInverted(boolean inverted) {
        if (isFree()) {
            return;
        }

        if (inverted != mInverted) {
            mInverted = inverted;
            invalidate();
        }
    }

    /**
     * Gets the asset name of the font file located in 'assets' folder.
     *
     * @return the asset name of the font file
     */
    public String getFontName() {
        return mFontName;
    }

    /**
     * Sets the asset name of the font file located in 'assets' folder.
     *
     * @param fontName the asset name of the font file
     */
    public void setFontName(String fontName) {
        if (!equals(fontName, mFontName)) {
            mFontName = fontName;
            invalidate();
        }
    }

    /**
     * Gets whether the double buffering is used.
     *
     * @return whether the double buffering is used
     */
    public boolean getDoubleBuffering() {
        return mDoubleBuffering;
    }

    /**
     * Sets whether the double buffering is used.
     *
     * @param doubleBuffering whether the double buffering is used
     */
    public void setDoubleBuffering(boolean doubleBuffering) {
        if (doubleBuffering != mDoubleBuffering) {
            mDoubleBuffering = doubleBuffering;
            invalidate();
        }
    }

    //====================================================
    //Events
    //====================================================

    /**
     * Defines a callback for changing the default format.
     */
    public interface OnValueFormat {
        String onValueFormat(String label, float value, int index);
    }
}
