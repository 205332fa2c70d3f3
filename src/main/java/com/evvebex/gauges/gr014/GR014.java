/*
 * A configurable arc gauge view with a tinted background image and a block of texts in the middle.
 * init reads the XML attributes into fields. initComponents pushes those fields onto the inner
 * ScArcGauge, its base line, progress line and handle pointer, the background image and the text
 * views. adjustComponents turns the fractional sizes into pixels once the view has been measured:
 * a progress width of 0.07 on a view whose smaller side is 400 px gives a 28 px stroke. Value
 * changes come back from the gauge through onValueChange, which reformats the number, lays out the
 * unit text and notifies an optional listener.
 */
package com.evvebex.gauges.gr014;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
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
import com.evvebex.gauges.gr001.ScGauges.ScPointer;
import com.evvebex.gauges.gr001.ScGauges.ScRepetitions;
import com.evvebex.gauges.gr014.Utils.AutoSizeTextView;
import com.evvebex.gauges.gr014.Utils.BaseView;

import java.util.Arrays;

public class GR014 extends BaseView {

    private static final float MIN_VALUE = 0;
    private static final float CUR_VALUE = -1;
    private static final float MAX_VALUE = 100;
    /**
     * Stroke width as a fraction of getMinDimension(), not in pixels.
     */
    private static final float PROGRESS_WIDTH = 0.07f;
    private static final int ANIMATION_DURATION = 500;
    /**
     * The handle is twice the stroke width, and its halo adds 30% of the handle size.
     */
    private static final float HANDLE_MULTIPLIER = 2f;
    private static final float HALO_MULTIPLIER = .30f;
    private static final String VALUE_FORMAT = "0.0";
    /**
     * Layout weights of the value, title and caption rows. 0.66, 0.20 and 0.14 add up to 1.
     */
    private static final float VALUE_RATIO = 0.66f;
    private static final float TITLE_RATIO = 0.20f;
    private static final float DESCRIPTION_RATIO = 0.14f;

    private static final int COLOR_DARK = Color.parseColor("#504334");
    private static final int COLOR_FORE = Color.WHITE;
    private static final int COLOR_HIGH = Color.parseColor("#34E618");
    /**
     * The range and current value are in user units. The gauge receives mCurrValue together with
     * min and max.
     */
    private float mMinValue;
    private float mMaxValue;
    private float mCurrValue;
    /**
     * A fraction of the smaller view dimension. The adjust methods multiply it by
     * getMinDimension() to get pixels.
     */
    private float mProgressWidth;
    private float mValueRatio;
    private float mTitleRatio;
    private float mCaptionRatio;
    private int mAnimDuration;
    private String mValueFormat;
    private String mValueInfo;
    private String mText;
    private String mFontName;
    private int mGaugeColor;
    private int mGaugeRotation;
    /**
     * Degrees. getSweepAngle clamps it to 0..360 and setGaugeAngle clamps it before storing.
     */
    private int mGaugeSweepAngle;
    private int mTextColor;
    private boolean mInverted;
    private boolean mTouchEnabled;
    private boolean mGradientColors;
    /**
     * Never empty after init or setProgressColors, since both substitute a single default color.
     */
    private int[] mProgressColors;
    private boolean mRoundedLines;
    private boolean mShowHandle;
    private boolean mShowHandleHalo;
    private boolean mAutoPadding;
    private boolean mProgressOuter;
    private boolean mDoubleBuffering;

    /**
     * These are cached from mGauge by initGauge and stay null until it runs, which is why
     * onValueChange checks ProgressLine for null.
     */
    private ScCopier BaseLine;
    private ScCopier ProgressLine;
    private ScPointer Handle;

    /**
     * Reads the three features from mGauge but configures the gauge parameter; initComponents
     * passes mGauge, so both are the same object. The current value is handed over with min and
     * max so the gauge can place it in that range.
     */
    private void initGauge(ScArcGauge gauge) {
        BaseLine = mGauge.getBase();
        ProgressLine = mGauge.getProgress();
        Handle = mGauge.getHighPointer();

        gauge.setFillingArea(ScDrawer.FillingArea.NONE);
        gauge.setAngleStart(getStartAngle());
        gauge.setAngleSweep(getSweepAngle());
        gauge.setHighValue(mCurrValue, mMinValue, mMaxValue);
        gauge.setRecognizePathTouch(mTouchEnabled);
        gauge.setDoubleBuffering(mDoubleBuffering);
        gauge.setDuration(mAnimDuration);
    }

    private void adjustGauge() {
        // The touch threshold is 10% wider than the stroke in pixels, e.g. 0.07 * 400 * 1.1 = 30.8
        // px, so touches a little off the line still count.
        float thick = mProgressWidth * getMinDimension() * 1.1f;
        float extra = getHandleDimension() / 2f;
        // Padding is in the same fractional units as mProgressWidth: half the stroke plus half the
        // handle space. For width 0.07 with handle and halo this is 0.035 + 0.0805 = 0.1155. With
        // no handle or auto padding it is just 0.035.
        float margin = mProgressWidth / 2f + extra;
        setPadding(mGauge, margin, margin, margin, margin);
        mGauge.setPathTouchThreshold(thick);
    }

    /**
     * (360 - sweep) / 2 is half of the unused angle. Rotation is added in normal mode and
     * subtracted when inverted. For sweep 270 and rotation 0 this gives 45, so the start is -225
     * normally or 45 when inverted.
     */
    private int getStartAngle() {
        int angleStart = (360 - mGaugeSweepAngle) / 2;
        return (mInverted) ?
                90 - angleStart - mGaugeRotation :
                angleStart - 270 + mGaugeRotation;
    }

    /**
     * Clamps the sweep to 0..360 and negates it when inverted, so an inverted arc runs the other
     * way from its mirrored start. For example, 400 becomes 360, or -360 when inverted.
     */
    private int getSweepAngle() {
        return ((mGaugeSweepAngle > 360) ? 360 : ((mGaugeSweepAngle < 0) ? 0 : mGaugeSweepAngle))
                * ((mInverted) ? -1 : 1);
    }

    /**
     * The track uses COLOR_FORE passed through adjustAlpha with 0.5 and is hidden in
     * progress-outer mode. Its cap follows mRoundedLines like the progress line, so both ends
     * match.
     */
    private void initBaseLine() {
        int color = adjustAlpha(COLOR_FORE, .5f);
        BaseLine.setColors(color);
        BaseLine.setVisible(!mProgressOuter);
        BaseLine.getPainter().setStrokeCap((mRoundedLines) ? Paint.Cap.ROUND : Paint.Cap.BUTT);
    }

    /**
     * With gradient mode the progress colors blend along the line; otherwise each is drawn solid.
     */
    private void initProgressLine() {
        ProgressLine.setColors(mProgressColors);
        ProgressLine.setColorsMode((mGradientColors) ?
                ScFeature.ColorsMode.GRADIENT :
                ScFeature.ColorsMode.SOLID);
        ProgressLine.getPainter().setStrokeCap((mRoundedLines) ? Paint.Cap.ROUND : Paint.Cap.BUTT);
    }

    /**
     * The handle takes the same colors and color mode as the progress line. onDrawRepetition later
     * darkens the pointer color when drawing.
     */
    private void initHandle() {
        Handle.setVisible(mShowHandle);
        Handle.setColors(mProgressColors);
        Handle.setColorsMode((mGradientColors) ?
                ScFeature.ColorsMode.GRADIENT :
                ScFeature.ColorsMode.SOLID);
    }

    /**
     * Used for both base and progress lines, so they always share one stroke width in pixels.
     */
    private void adjustLines(ScCopier line) {
        float width = mProgressWidth * getMinDimension();
        line.setWidths(width);
    }

    /**
     * Space reserved for the handle in fractional units, or 0 when the handle is hidden or auto
     * padding is off. Worked: 0.07 * 2 = 0.14, the halo adds 0.14 * 0.30 / 2 = 0.021, total 0.161.
     */
    private float getHandleDimension() {
        if (!mShowHandle || !mAutoPadding)
            return 0f;
        float dimension = mProgressWidth;
        dimension *= HANDLE_MULTIPLIER;
        dimension += (mShowHandleHalo) ? dimension * HALO_MULTIPLIER / 2f : 0;
        return dimension;
    }

    private void initBackground() {
        ((ImageView)findViewById(R.id.background))
                .setColorFilter(new PorterDuffColorFilter(mGaugeColor, PorterDuff.Mode.MULTIPLY));
    }

    private void adjustBackground() {
        // Half the handle space, plus one stroke width in outer mode. With the handle and halo
        // shown this is 0.0805 + 0.07 = 0.1505.
        float pad = getHandleDimension() / 2;
        pad = (mProgressOuter) ? pad + mProgressWidth : pad;
        setPadding((ImageView)findViewById(R.id.background), pad, pad, pad, pad);
    }

    private void initTexts() {
        View container = findViewById(R.id.valueContainer);
        TextView textTitle = (TextView)findViewById(R.id.textTitle);
        TextView textCaption = (TextView)findViewById(R.id.textCaption);

        LinearLayout.LayoutParams param;
        // Only the weight fields of the existing LayoutParams are changed; they are applied on the
        // next layout pass.
        param = (LinearLayout.LayoutParams)container.getLayoutParams();
        param.weight = mValueRatio;

        param = (LinearLayout.LayoutParams)textTitle.getLayoutParams();
        param.weight = mTitleRatio;

        param = (LinearLayout.LayoutParams)textCaption.getLayoutParams();
        param.weight = mCaptionRatio;

        AssetManager assets = getContext().getAssets();
        // The caption is drawn in the text color passed through adjustAlpha with 0.25, so it reads
        // fainter than the title.
        int colorLight = adjustAlpha(mTextColor, .25f);
        // Without mFontName, the value and unit use Lato-Bold and the title and caption use
        // Lato-Regular from assets. With a font name set, all four texts use that one file.
        Typeface light = Typeface.createFromAsset(assets, mFontName != null ? mFontName : "Lato-Regular.ttf");
        Typeface bold = Typeface.createFromAsset(assets, mFontName != null ? mFontName : "Lato-Bold.ttf");

        TextView textValue = (TextView)findViewById(R.id.textValue);
        textValue.setTextColor(mTextColor);
        textValue.setTypeface(bold);
        TextView textUM = (TextView)findViewById(R.id.textUM);
        textUM.setTextColor(mTextColor);
        textUM.setTypeface(bold);
        textTitle.setTextColor(mTextColor);
        textTitle.setTypeface(light);
        textCaption.setTextColor(colorLight);
        textCaption.setTypeface(light);

        // mText holds the title and caption separated by a newline. "Speed\nkm/h" gives title
        // Speed and caption km/h. Text without a newline leaves the caption null, and anything
        // after a second newline is dropped. A null mText gives an empty title.
        String text = mText != null ? mText : "";
        String[] splits = text.split("\n");
        text = splits[0];
        String desc = splits.length > 1 ? splits[1] : null;
        textTitle.setText(text);
        textCaption.setText(desc);
        // The unit text next to the value comes from mValueInfo.
        textUM.setText(mValueInfo);
    }

    private void adjustTexts(boolean recreating) {
        int minDim = getMinDimension();

        // All sizes below derive from minDim, so nothing is laid out before the view has a size.
        if (minDim == 0) {return;}

        float extraMargin = getHandleDimension() / 2f;
        float margin = extraMargin + mProgressWidth;

        View container = findViewById(R.id.textsContainer);
        // The container sits inside the ring by the handle half-space plus one stroke width, with
        // extra fractions of 0.05 on the sides, 0.15 on top and 0.12 at the bottom.
        float sideMargin = margin + .05f;
        setMargins(container, sideMargin, margin + .15f, sideMargin, margin + .12f);

        AutoSizeTextView textValue = (AutoSizeTextView)findViewById(R.id.textValue);
        TextView textUM = (TextView)findViewById(R.id.textUM);

        // Only a full adjust (recreating false) recomputes the value's maximum text size. It is
        // sized for the formatted min and max, with '#' turned into '0' so optional digits count,
        // each padded by padRight with '.' and the unit text length. onValueChange passes true, so
        // value updates keep that size.
        if (!recreating) {
            String format = mValueFormat.replace("#", "0");
            String minValue = formatNumber(mMinValue, format);
            String maxValue = formatNumber(mMaxValue, format);
            textValue.setAutoSizeMaxTextSize(
                    padRight(minValue, ".", textUM.getText().length()),
                    padRight(maxValue, ".", textUM.getText().length()));
        }
        // The unit text is a third of the value's text size in pixels.
        textUM.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                    textValue.getTextSize() / 3);

        Rect boundsUM = getTextDimension(textUM);
        Rect boundsValue = getTextDimension(textValue);

        // The value view leaves room on its right equal to the unit text's right bound.
        textValue.setPadding(0, 0, boundsUM.right, 0);

        // Padding is snapped down to a multiple of offset (3% of minDim), so width changes move
        // the unit only in steps. For minDim 400, offset is 12 and a left of 130 becomes 10 * 12 =
        // 120.
        float moveFactor = .03f;
        int offset = (int)(moveFactor * minDim);
        // Reduces to half the view width plus half the value text width minus half the unit width,
        // plus 4% of minDim. This puts the unit just after the centred value.
        float left = ((textValue.getWidth() + boundsValue.width() + boundsUM.width()) / 2f - boundsUM.width() + minDim * (moveFactor + .01f));
        // Aligns the unit's top with the top of the vertically centred value text.
        float top = (textValue.getHeight() - boundsValue.height()) / 2f;
        textUM.setPadding((int)left / offset * offset, (int)top / offset * offset, 0, 0);
    }

    private void adjustHandle() {
        // The handle is square at twice the stroke in pixels: 0.07 * 400 * 2 = 56 px, with a halo
        // of 56 * 0.30 = 16.8 px.
        float handleSize = mProgressWidth * getMinDimension() * HANDLE_MULTIPLIER;
        Handle.setWidths(handleSize);
        Handle.setHeights(handleSize);
        Handle.setHaloWidth(handleSize * HALO_MULTIPLIER);
    }

    private void displayValue(float value) {
        // Formats with mValueFormat through the two-argument formatNumber.
        String text = formatNumber(value);
        TextView textValue = (TextView)findViewById(R.id.textValue);
        textValue.setText(text);
    }

    private String formatNumber(float value) {
        return formatNumber(value, mValueFormat);
    }

    /**
     * onValueChanging is called on every change reported by the gauge. onValueChanged is called
     * only when the converted value equals the gauge's high value.
     */
    public interface OnValueChangingListener {
        void onValueChanging(float newValue);
        void onValueChanged(float newValue);
    }

    /**
     * Null unless set, and checked before each call.
     */
    private OnValueChangingListener mOnValueChangingListener;

    public GR014(Context context) {
        super(context);
    }

    public GR014(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GR014(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Wraps the parent state under "PARENT" and stores every setting under its field name.
     * onRestoreInstanceState reads the same keys, so a new setting needs an entry in both.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parent = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PARENT", parent);
        bundle.putFloat("mMinValue", mMinValue);
        bundle.putFloat("mMaxValue", mMaxValue);
        bundle.putFloat("mCurrValue", mCurrValue);
        bundle.putFloat("mProgressWidth", mProgressWidth);
        bundle.putFloat("mValueRatio", mValueRatio);
        bundle.putFloat("mTitleRatio", mTitleRatio);
        bundle.putFloat("mCaptionRatio", mCaptionRatio);

        bundle.putString("mValueFormat", mValueFormat);
        bundle.putString("mValueInfo", mValueInfo);
        bundle.putString("mText", mText);
        bundle.putString("mFontName", mFontName);

        bundle.putBoolean("mDoubleBuffering", mDoubleBuffering);
        bundle.putBoolean("mInverted", mInverted);
        bundle.putBoolean("mTouchEnabled", mTouchEnabled);
        bundle.putBoolean("mGradientColors", mGradientColors);
        bundle.putBoolean("mRoundedLines", mRoundedLines);
        bundle.putBoolean("mShowHandle", mShowHandle);
        bundle.putBoolean("mShowHandleHalo", mShowHandleHalo);
        bundle.putBoolean("mAutoPadding", mAutoPadding);
        bundle.putBoolean("mProgressOuter", mProgressOuter);

        bundle.putInt("mAnimDuration", mAnimDuration);
        bundle.putInt("mGaugeColor", mGaugeColor);
        bundle.putInt("mGaugeRotation", mGaugeRotation);
        bundle.putInt("mGaugeSweepAngle", mGaugeSweepAngle);
        bundle.putInt("mTextColor", mTextColor);

        bundle.putIntArray("mProgressColors", mProgressColors);


        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState. Only fields are restored here; nothing
        // pushes them to the gauge or the views.
        Bundle bundle = (Bundle) state;
        Parcelable parent = bundle.getParcelable("PARENT");
        super.onRestoreInstanceState(parent);

        mMinValue = bundle.getFloat("mMinValue");
        mMaxValue = bundle.getFloat("mMaxValue");
        mCurrValue = bundle.getFloat("mCurrValue");
        mProgressWidth = bundle.getFloat("mProgressWidth");
        mValueRatio = bundle.getFloat("mValueRatio");
        mTitleRatio = bundle.getFloat("mTitleRatio");
        mCaptionRatio = bundle.getFloat("mCaptionRatio");

        mDoubleBuffering = bundle.getBoolean("mDoubleBuffering");
        mInverted = bundle.getBoolean("mInverted");
        mTouchEnabled = bundle.getBoolean("mTouchEnabled");
        mGradientColors = bundle.getBoolean("mGradientColors");
        mRoundedLines = bundle.getBoolean("mRoundedLines");
        mShowHandle = bundle.getBoolean("mShowHandle");
        mShowHandleHalo = bundle.getBoolean("mShowHandleHalo");
        mAutoPadding = bundle.getBoolean("mAutoPadding");
        mProgressOuter = bundle.getBoolean("mProgressOuter");

        mValueFormat = bundle.getString("mValueFormat");
        mValueInfo = bundle.getString("mValueInfo");
        mText = bundle.getString("mText");
        mFontName = bundle.getString("mFontName");

        mAnimDuration = bundle.getInt("mAnimDuration");
        mGaugeColor = bundle.getInt("mGaugeColor");
        mGaugeRotation = bundle.getInt("mGaugeRotation");
        mGaugeSweepAngle = bundle.getInt("mGaugeSweepAngle");
        mTextColor = bundle.getInt("mTextColor");

        mProgressColors = bundle.getIntArray("mProgressColors");
    }

    @Override
    protected void init(Context context, AttributeSet attributeSet, int defStyleAttr) {
        int defaultStyleAttr = 0;
        // Each attribute falls back to the matching constant when absent.
        TypedArray a = context.obtainStyledAttributes(
                attributeSet, R.styleable.GR014, defStyleAttr, defaultStyleAttr);

        mMinValue = a.getFloat(R.styleable.GR014_sccMinValue, MIN_VALUE);
        mCurrValue = a.getFloat(R.styleable.GR014_sccValue, CUR_VALUE);
        mMaxValue = a.getFloat(R.styleable.GR014_sccMaxValue, MAX_VALUE);
        mProgressWidth = a.getFloat(R.styleable.GR014_sccProgressWidth, PROGRESS_WIDTH);
        mGaugeRotation = a.getInt(R.styleable.GR014_sccGaugeRotation, 0);
        mGaugeSweepAngle = a.getInt(R.styleable.GR014_sccGaugeAngle, 360);
        mValueFormat = a.getString(R.styleable.GR014_sccValueFormat);
        // A null or empty format becomes "0.0", the same rule setValueFormat applies.
        if (mValueFormat == null || mValueFormat.equals("")) {mValueFormat = VALUE_FORMAT;}
        mValueInfo = a.getString(R.styleable.GR014_sccValueInfo);
        mText = a.getString(R.styleable.GR014_sccText);
        mFontName = a.getString(R.styleable.GR014_sccFontName);
        mInverted = a.getBoolean(R.styleable.GR014_sccInverted, false);
        mAnimDuration = a.getInt(R.styleable.GR014_sccAnimDuration, ANIMATION_DURATION);
        mTouchEnabled = a.getBoolean(R.styleable.GR014_sccEnableTouch, false);
        mRoundedLines = a.getBoolean(R.styleable.GR014_sccRoundedLines, false);
        mShowHandle = a.getBoolean(R.styleable.GR014_sccShowHandle, false);
        mShowHandleHalo = a.getBoolean(R.styleable.GR014_sccShowHandleHalo, true);
        mAutoPadding = a.getBoolean(R.styleable.GR014_sccAutoPadding, true);
        mProgressOuter = a.getBoolean(R.styleable.GR014_sccProgressOuter, false);
        mDoubleBuffering = a.getBoolean(R.styleable.GR014_sccDoubleBuffering, true);

        mGaugeColor = a.getColor(R.styleable.GR014_sccGaugeColor, COLOR_DARK);
        mTextColor = a.getColor(R.styleable.GR014_sccTextColor, COLOR_FORE);
        mGradientColors = a.getBoolean(R.styleable.GR014_sccGradientColor, false);
        // Colors come from a single string attribute split by splitToColors. With none, COLOR_HIGH
        // is the only color.
        mProgressColors = splitToColors(a.getString(R.styleable.GR014_sccProgressColors));
        if (mProgressColors == null || mProgressColors.length == 0) {
            mProgressColors = new int[]{COLOR_HIGH};
        }

        // The TypedArray must be recycled after the last read and not used afterwards.
        a.recycle();

        // Text ratios are not attributes; they start at the constants and change only through
        // SetTextsRatio.
        mValueRatio = VALUE_RATIO;
        mTitleRatio = TITLE_RATIO;
        mCaptionRatio = DESCRIPTION_RATIO;
    }

    @Override
    protected void initComponents() {
        // initGauge must come first because it caches BaseLine, ProgressLine and Handle, which the
        // next three calls use.
        initGauge(mGauge);
        initBackground();
        initBaseLine();
        initProgressLine();
        initHandle();
        initTexts();
    }

    @Override
    protected void adjustComponents() {
        // Skipped until the view is measured, since every size is derived from its dimensions.
        if (this.getMeasuredWidth() == 0 || this.getMeasuredHeight() == 0) {return;}
        adjustBackground();
        adjustGauge();
        adjustLines(BaseLine);
        adjustLines(ProgressLine);
        adjustHandle();
        // The value text is set before adjustTexts, which measures that text to place the unit.
        displayValue(mCurrValue);
        adjustTexts(false);
    }

    @Override
    public void onTouch(ScDrawer drawer, float percentage) {

    }

    @Override
    public void onRelease(ScDrawer drawer) {
        // Restores the animation duration once the finger lifts, after onSlide set it to 0.
        if (mShowHandle) {
            mGauge.setDuration(mAnimDuration);
        }
    }

    @Override
    public void onSlide(ScDrawer drawer, float percentage) {
        if (mShowHandle) {
            // While the handle is dragged, animation is turned off so the value follows the touch
            // directly.
            mGauge.setDuration(0);
        }
    }

    @Override
    public void onValueChange(ScGauge source, float lowPercentage, float highPercentage, boolean isRunning) {
        // mCurrValue is refreshed from the gauge, so saved state and later adjusts use the current
        // value.
        mCurrValue = getValue();
        // highPercentage is passed through ScGauge.percentageToValue with min and max before it is shown
        // or reported.
        float newValue = ScGauge.percentageToValue(highPercentage, mMinValue, mMaxValue);
        displayValue(newValue);
        adjustTexts(true);
        if (ProgressLine != null) {
            // The progress line is hidden when the converted value is exactly 0.
            ProgressLine.setVisible(newValue != 0);
        }
        if (mOnValueChangingListener != null) {
            mOnValueChangingListener.onValueChanging(newValue);
        }
        // Exact float comparison against the gauge's high value decides whether onValueChanged is
        // called.
        if (newValue == getValue()) {
            if (mOnValueChangingListener != null) {
                mOnValueChangingListener.onValueChanged(newValue);
            }
        }
    }

    /**
     * Re-runs the display path with mCurrValue; setValueFormat calls it so the text is reformatted
     * at once.
     */
    public void onValueChange() {
        onValueChange(mGauge, 0, ScGauge.valueToPercentage(mCurrValue, mMinValue, mMaxValue), false);
    }

    @Override
    public void onDrawRepetition(ScGauge gauge, ScRepetitions.RepetitionInfo info) {
        // Only pointer repetitions are changed: their color goes through darkerColor with 0.75.
        // Other repetitions keep their color.
        if (info instanceof ScPointer.PointerInfo) {
            info.color = darkerColor(info.color, .75f);
        }
    }

    @Override
    public void onDrawContour(ScGauge gauge, ScFeature.ContourInfo info) {
    }

    public ScArcGauge getGauge() {
        // Returns null whenever isFree() is true.
        if (isFree()) {return null;}

        return mGauge;
    }

    /**
     * The weights are read by initTexts and applied to the value container, title and caption.
     */
    public void SetTextsRatio(float valueRatio, float titleRatio, float descriptionRatio) {
        if (isFree()) {return;}

        mValueRatio = valueRatio;
        mTitleRatio = titleRatio;
        mCaptionRatio = descriptionRatio;
        invalidate();
    }

    public float getMinValue() {
        return mMinValue;
    }

    public void setMinValue(float mMinValue) {
        // The stored range is used by setValue, getValue and the formatted min and max in
        // adjustTexts.
        if (mMinValue == this.mMinValue) {return;}

        this.mMinValue = mMinValue;
        invalidate();
    }

    public float getValue() {
        // Reads the gauge's high value mapped into mMinValue..mMaxValue.
        return mGauge.getHighValue(mMinValue, mMaxValue);
    }

    public void setValue(float value) {
        // Stored first so it is saved with instance state and shown by adjustComponents.
        mCurrValue = value;
        mGauge.setHighValue(mCurrValue, mMinValue, mMaxValue);
    }

    public float getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(float mMaxValue) {
        if (mMaxValue == this.mMaxValue) {return;}

        this.mMaxValue = mMaxValue;
        invalidate();
    }

    public String getValueInfo() {
        return mValueInfo;
    }

    public void setValueInfo(String mValueInfo) {
        if (isFree()) {return;}

        if (equals(mValueInfo, this.mValueInfo)) {return;}

        this.mValueInfo = mValueInfo;
        invalidate();
    }

    public String getValueFormat() {
        return mValueFormat;
    }

    public void setValueFormat(String mValueFormat) {
        if (isFree()) {return;}

        // The fallback is applied before the comparison, so setting null while the format is
        // already "0.0" changes nothing.
        if (mValueFormat == null || mValueFormat.equals("")) {mValueFormat = VALUE_FORMAT;}

        if (equals(mValueFormat, this.mValueFormat)) {return;}

        this.mValueFormat = mValueFormat;
        invalidate();
        // Redisplays the current value with the new format.
        onValueChange();
    }

    public float getProgressWidth() {
        return mProgressWidth;
    }

    public void setProgressWidth(float mProgressWidth) {
        if (isFree()) {return;}

        if (mProgressWidth == this.mProgressWidth) {return;}

        this.mProgressWidth = mProgressWidth;
        invalidate();
    }

    public float getGaugeRotation() {
        return mGaugeRotation;
    }

    public void setGaugeRotation(int mGaugeRotation) {
        if (isFree()) {return;}

        if (mGaugeRotation == this.mGaugeRotation) {return;}

        this.mGaugeRotation = mGaugeRotation;
        invalidate();
    }

    public float getGaugeAngle() {
        return mGaugeSweepAngle;
    }

    public void setGaugeAngle(int mGaugeSweepAngle) {
        if (isFree()) {return;}

        // Clamped before the comparison, so 400 becomes 360 and is a no-op when the angle is
        // already 360.
        mGaugeSweepAngle = (mGaugeSweepAngle < 0) ? 0 : mGaugeSweepAngle;
        mGaugeSweepAngle = (mGaugeSweepAngle > 360) ? 360 : mGaugeSweepAngle;

        if (mGaugeSweepAngle == this.mGaugeSweepAngle) {return;}

        this.mGaugeSweepAngle = mGaugeSweepAngle;
        invalidate();
    }

    public String getText() {
        return mText;
    }

    public void setText(String mText) {
        if (isFree()) {return;}

        if (equals(mText, this.mText)) {return;}

        this.mText = mText;
        invalidate();
    }

    public int getAnimDuration() {
        return mAnimDuration;
    }

    public void setAnimDuration(int mAnimDuration) {
        if (mAnimDuration == this.mAnimDuration) {return;}

        this.mAnimDuration = mAnimDuration;
        mGauge.setDuration(this.mAnimDuration);
    }

    public boolean getGradientColors() {
        return mGradientColors;
    }

    public void setGradientColors(boolean mGradientColors) {
        if (isFree()) {return;}

        if (mGradientColors == this.mGradientColors) {return;}

        this.mGradientColors = mGradientColors;
        invalidate();
    }

    public int[] getProgressColors() {
        return mProgressColors;
    }

    public void setProgressColors(int... mProgressColors) {
        if (isFree()) {return;}

        // A null or empty argument becomes a single COLOR_HIGH, as in init.
        if (mProgressColors == null || mProgressColors.length == 0) {
            mProgressColors = new int[]{COLOR_HIGH};
        }

        // Arrays.equals compares contents; the argument array itself is then stored.
        if (Arrays.equals(this.mProgressColors, mProgressColors)) {return;}

        this.mProgressColors = mProgressColors;
        invalidate();
    }

    public boolean getProgressOuter() {
        return mProgressOuter;
    }

    public void setProgressOuter(boolean mProgressOuter) {
        if (isFree()) {return;}

        if (mProgressOuter == this.mProgressOuter) {return;}

        this.mProgressOuter = mProgressOuter;
        invalidate();
    }

    public boolean getRoundedLines() {
        return mRoundedLines;
    }

    public void setRoundedLines(boolean mRoundedLines) {
        if (isFree()) {return;}

        if (mRoundedLines == this.mRoundedLines) {return;}

        this.mRoundedLines = mRoundedLines;
        invalidate();
        // Besides invalidating this view, the base and progress features are refreshed and the
        // inner gauge redrawn, so the new stroke cap shows.
        mGauge.getBase().refresh();
        mGauge.getProgress().refresh();
        mGauge.invalidate();
    }

    public boolean getShowHandle() {
        return mShowHandle;
    }

    public void setShowHandle(boolean mShowHandle) {
        if (isFree()) {return;}

        if (mShowHandle == this.mShowHandle) {return;}

        this.mShowHandle = mShowHandle;
        invalidate();
    }

    public boolean getShowHandleHalo() {
        return mShowHandleHalo;
    }

    public void setShowHandleHalo(boolean mShowHandleHalo) {
        if (isFree()) {return;}

        if (mShowHandleHalo == this.mShowHandleHalo) {return;}

        this.mShowHandleHalo = mShowHandleHalo;
        invalidate();
    }

    public boolean getAutoPadding() {
        return mAutoPadding;
    }

    public void setAutoPadding(boolean mAutoPadding) {
        if (isFree()) {return;}

        if (mAutoPadding == this.mAutoPadding) {return;}

        this.mAutoPadding = mAutoPadding;
        invalidate();
    }

    public boolean getEnableTouch() {
        return mTouchEnabled;
    }

    public void setEnableTouch(boolean mTouchEnabled) {
        if (isFree()) {return;}

        if (mTouchEnabled == this.mTouchEnabled) {return;}

        this.mTouchEnabled = mTouchEnabled;
        invalidate();
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int mTextColor) {
        if (isFree()) {return;}

        if (this.mTextColor == mTextColor) {return;}

        this.mTextColor = mTextColor;
        invalidate();
    }

    public int getGaugeColor() {
        return mGaugeColor;
    }

    public void setGaugeColor(int mGaugeColor) {
        // The color is applied as the background tint in initBackground.
        if (mGaugeColor == this.mGaugeColor) {return;}

        this.mGaugeColor = mGaugeColor;
        invalidate();
    }

    public boolean getInverted() {
        return mInverted;
    }

    public void setInverted(boolean mInverted) {
        if (isFree()) {return;}

        if (mInverted == this.mInverted) {return;}

        this.mInverted = mInverted;
        invalidate();
    }

    public String getFontName() {
        return mFontName;
    }

    public void setFontName(String mFontName) {
        // A null name brings back the Lato defaults in initTexts.
        if (equals(mFontName, this.mFontName)) {return;}

        this.mFontName = mFontName;
        invalidate();
    }

    public void setDoubleBuffering(boolean doubleBuffering) {
        if (doubleBuffering == mDoubleBuffering) {return;}
        // The flag is passed to the gauge in initGauge.
        mDoubleBuffering = doubleBuffering;
        invalidate();
    }

    public boolean getDoubleBuffering() {
        return mDoubleBuffering;
    }

    public void setOnValueChangingListener(OnValueChangingListener onValueChangingListener) {
        // Passing null removes the listener.
        mOnValueChangingListener = onValueChangingListener;
    }
}
