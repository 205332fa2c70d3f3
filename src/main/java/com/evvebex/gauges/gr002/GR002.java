package com.evvebex.gauges.gr002;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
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
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScCopier;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScFeature;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;
import com.evvebex.gauges.gr001.ScGauges.ScNotches;
import com.evvebex.gauges.gr001.ScGauges.ScRepetitions;
import com.evvebex.gauges.gr001.ScGauges.ScWriter;
import com.evvebex.gauges.gr002.Utils.BaseView;

import java.util.Arrays;

/**
 * Arc gauge with labels, a led indicator and an optional icon or text on top.
 */
public class GR002 extends BaseView {

    //Values
    private static final float MIN_VALUE = 0.0f;
    private static final float CUR_VALUE = -1.0f;
    private static final float MAX_VALUE = 1.0f;
    private static final String FONT_NAME = "Roboto";
    private static final int START_ANGLE = -130;
    private static final int END_ANGLE = -50;
    private static final int ANIMATION_DURATION = 500;

    //Attributes
    private float mMinValue;
    private float mCurrValue;
    private float mMaxValue;
    private float mLabelsSizeAdjust;
    private String[] mLabels;
    private String mFontName;
    private boolean mSnapToTicks;
    private boolean mDoubleBuffering;
    private boolean mShowLed;
    private boolean mShowLabels;
    private boolean mShowShadow;
    private boolean mShowContour;
    private boolean mInverted;
    private boolean mTouchEnabled;
    private boolean[] mBaseWidths;
    private int[] mProgressColors;
    private int[] mBaseColors;
    private int mGaugeColor;
    private String mTextOnTop;
    private String mTextOnBottom;
    private int mAnimDuration;
    private int mIcon;
    private OnValueChangingListener mOnValueChangingListener;
    private Alignments mLedAlign;

    public enum Alignments {LEFT, RIGHT}

    public GR002(final Context context) {
        super(context);
    }

    public GR002(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public GR002(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PARENT", superState);

        bundle.putFloat("mCurrValue", mCurrValue);
        bundle.putFloat("mMinValue", mMinValue);
        bundle.putFloat("mMaxValue", mMaxValue);
        bundle.putFloat("mLabelsSizeAdjust", mLabelsSizeAdjust);
        bundle.putBoolean("mDoubleBuffering", mDoubleBuffering);
        bundle.putBoolean("mSnapToTicks", mSnapToTicks);
        bundle.putBoolean("mShowLed", mShowLed);
        bundle.putBoolean("mShowLabels", mShowLabels);
        bundle.putBoolean("mShowShadow", mShowShadow);
        bundle.putBoolean("mShowContour", mShowContour);
        bundle.putBoolean("mInverted", mInverted);
        bundle.putBoolean("mTouchEnabled", mTouchEnabled);
        bundle.putBooleanArray("mBaseWidths", mBaseWidths);
        bundle.putString("mTextOnBottom", mTextOnBottom);
        bundle.putString("mFontName", mFontName);
        bundle.putString("mTextOnTop", mTextOnTop);
        bundle.putStringArray("mLabels", mLabels);
        bundle.putInt("mAnimDuration", mAnimDuration);
        bundle.putInt("mGaugeColor", mGaugeColor);
        bundle.putInt("mIcon", mIcon);
        bundle.putInt("mAnimDuration", mAnimDuration);
        bundle.putInt("mLedAlign", mLedAlign.ordinal());
        bundle.putIntArray("mProgressColors", mProgressColors);
        bundle.putIntArray("mBaseColors", mBaseColors);

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        Parcelable superState = bundle.getParcelable("PARENT");
        super.onRestoreInstanceState(superState);

        mCurrValue = bundle.getFloat("mCurrValue");
        mMinValue = bundle.getFloat("mMinValue");
        mMaxValue = bundle.getFloat("mMaxValue");
        mLabelsSizeAdjust = bundle.getFloat("mLabelsSizeAdjust");
        mDoubleBuffering = bundle.getBoolean("mDoubleBuffering");
        mSnapToTicks = bundle.getBoolean("mSnapToTicks");
        mShowLed = bundle.getBoolean("mShowLed");
        mShowLabels = bundle.getBoolean("mShowLabels");
        mShowShadow = bundle.getBoolean("mShowShadow");
        mShowContour = bundle.getBoolean("mShowContour");
        mInverted = bundle.getBoolean("mInverted");
        mTouchEnabled = bundle.getBoolean("mTouchEnabled");
        mBaseWidths = bundle.getBooleanArray("mBaseWidths");
        mTextOnBottom = bundle.getString("mTextOnBottom");
        mFontName = bundle.getString("mFontName");
        mTextOnTop = bundle.getString("mTextOnTop");
        mLabels = bundle.getStringArray("mLabels");
        mAnimDuration = bundle.getInt("mAnimDuration");
        mGaugeColor = bundle.getInt("mGaugeColor");
        mIcon = bundle.getInt("mIcon");
        mAnimDuration = bundle.getInt("mAnimDuration");
        mLedAlign = Alignments.values()[bundle.getInt("mLedAlign")];
        mProgressColors = bundle.getIntArray("mProgressColors");
        mBaseColors = bundle.getIntArray("mBaseColors");

        initComponents();
        adjustComponents();
    }

    private int getTokensCount() {
        return mLabels == null ? 0 : mLabels.length;
    }

    private int getLedColor(final float value) {
        final int defaultColor = Color.LTGRAY;
        final float length = Math.abs(mMaxValue - mMinValue);
        if (getTokensCount() >= 1 && mBaseColors != null && mBaseColors.length > 0) {
            final float wides = length / (getTokensCount() - 1);
            int index = wides == 0 ? 0 : (int) Math.floor(Math.abs(value - mMinValue) / wides);
            index = index >= mBaseColors.length ? mBaseColors.length - 1 : index;
            int color = mBaseColors[index];
            return color != Color.WHITE ? color : defaultColor;
        } else {
            return defaultColor;
        }
    }

    private int getStartAngle() {
        int startAngle = mInverted ? END_ANGLE : START_ANGLE;
        return startAngle;
    }

    private int getSweepAngle() {
        int startAngle = mInverted ? END_ANGLE : START_ANGLE;
        int endAngle = mInverted ? START_ANGLE : END_ANGLE;
        return endAngle - startAngle;
    }

    private ScFeature.Positions getPosition() {
        return mInverted ? ScFeature.Positions.OUTSIDE : ScFeature.Positions.INSIDE;
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GR002, defStyleAttr, 0);

        mMinValue = a.getFloat(R.styleable.GR002_sccMinValue, MIN_VALUE);
        mCurrValue = a.getFloat(R.styleable.GR002_sccValue, CUR_VALUE);
        mMaxValue = a.getFloat(R.styleable.GR002_sccMaxValue, MAX_VALUE);
        final String labels = a.getString(R.styleable.GR002_sccLabels);
        if (labels != null) {
            mLabels = labels.split("\\|");
        }
        mFontName = a.getString(R.styleable.GR002_sccFontName);
        if (mFontName == null) {
            mFontName = FONT_NAME;
        }
        mLabelsSizeAdjust = a.getFloat(R.styleable.GR002_sccLabelsSizeAdjust, 1.0f);
        mTextOnTop = a.getString(R.styleable.GR002_sccText);
        mTextOnBottom = a.getString(R.styleable.GR002_sccTextOnBottom);
        mSnapToTicks = a.getBoolean(R.styleable.GR002_sccSnapToTicks, false);
        mDoubleBuffering = a.getBoolean(R.styleable.GR002_sccDoubleBuffering, true);
        final String ledAlign = a.getString(R.styleable.GR002_sccLedAlign);
        mLedAlign = ledAlign == null || "left".equals(ledAlign) ? Alignments.LEFT : Alignments.RIGHT;
        mIcon = a.getResourceId(R.styleable.GR002_sccIcon, -1);
        mShowLed = a.getBoolean(R.styleable.GR002_sccShowLed, true);
        mShowLabels = a.getBoolean(R.styleable.GR002_sccShowLabels, true);
        mShowShadow = a.getBoolean(R.styleable.GR002_sccShowShadow, true);
        mShowContour = a.getBoolean(R.styleable.GR002_sccShowContour, true);
        mInverted = a.getBoolean(R.styleable.GR002_sccInverted, false);
        mAnimDuration = a.getInt(R.styleable.GR002_sccAnimDuration, ANIMATION_DURATION);
        mTouchEnabled = a.getBoolean(R.styleable.GR002_sccEnableTouch, false);
        mGaugeColor = a.getColor(R.styleable.GR002_sccGaugeColor, Color.WHITE);
        final String progColors = a.getString(R.styleable.GR002_sccProgressColors);
        mProgressColors = splitToColors(progColors);

        a.recycle();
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
        ScCopier gb = gauge.getBase();
        gb.setVisible(mBaseColors != null && mBaseColors.length > 0);
        gb.setColors(mBaseColors);
        gb.setColorsMode(ScFeature.ColorsMode.SOLID);
        gb.setPosition(getPosition());
        gb.setWidthsMode(ScFeature.WidthsMode.ROUGH);
    }

    private void initProgress(ScArcGauge gauge) {
        ScCopier progress = gauge.getProgress();
        progress.setVisible(mProgressColors != null && mProgressColors.length > 0);
        progress.setColors(mProgressColors);
        progress.setPosition(getPosition());
    }

    private void initNotches(ScArcGauge gauge) {
        ScNotches tickers = gauge.getNotches();
        tickers.setPosition(getPosition());
        tickers.setRepetitions(getTokensCount());
        mGauge.bringOnTop(tickers);
    }

    private void initWriter(ScArcGauge gauge) {
        ScWriter writer = gauge.getWriter();
        writer.setTokens(mLabels);
        writer.setVisible(mShowLabels);
        Paint painter = writer.getPainter();
        painter.setTextAlign(Paint.Align.CENTER);
        painter.setTypeface(Typeface.create(mFontName, Typeface.NORMAL));
    }

    private void initIndicators() {
        int visibility = mShowShadow ? RelativeLayout.VISIBLE : RelativeLayout.GONE;
        (((ImageView) findViewById(R.id.indicatorShadow)))
                .setVisibility(visibility);
    }

    private void initTexts() {
        Typeface tf = Typeface.create(mFontName, Typeface.NORMAL);
        final TextView textTop = (TextView) findViewById(R.id.textTop);
        textTop.setVisibility(mIcon == -1 ? RelativeLayout.VISIBLE : RelativeLayout.GONE);
        textTop.getPaint().setTypeface(tf);
    }

    private void initLed() {
        findViewById(R.id.led).setVisibility(mShowLed ? RelativeLayout.VISIBLE : RelativeLayout.GONE);
    }

    private void initIcon() {
        ImageView icon = ((ImageView) findViewById(R.id.icon));
        icon.setVisibility(mIcon != -1 ? RelativeLayout.VISIBLE : RelativeLayout.GONE);
        if (mIcon != -1) {
            icon.setImageResource(mIcon);
        }
    }

    private void initContours() {
        findViewById(R.id.contour).setVisibility(mShowContour ? RelativeLayout.VISIBLE : RelativeLayout.GONE);
    }

    private void initBackground() {
        PorterDuffColorFilter filter = new PorterDuffColorFilter(mGaugeColor, PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.background)).setColorFilter(filter);
    }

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
        initIcon();
        initContours();
        initBackground();
    }

    private Path createClip() {

        int min = getMinDimension();
        int l = (getMeasuredWidth() - min) / 2;
        int t = (getMeasuredHeight() - min) / 2;

        RectF rect = new RectF(l, t, getMeasuredWidth() - l, getMeasuredHeight() - t);
        Path clipPath = new Path();
        clipPath.addOval(rect, Path.Direction.CW);

        return clipPath;
    }

    private void adjustBackground() {
        ImageView background = (ImageView) findViewById(R.id.background);
        setMargins(background, 0.07f, 0.07f, 0.07f, 0.07f);
    }

    private void adjustGauge() {
        setPadding(mGauge, 0.14f, 0.29f, 0.14f, 0.0f);
    }

    private void adjustNotches() {
        int min = getMinDimension();
        ScNotches tickers = mGauge.getNotches();
        tickers.setHeights(0.05f * min);
        tickers.setWidths(0.01f * min);
    }

    private void adjustIndicators() {
        setPadding(findViewById(R.id.indicatorsContainer), 0, 0.15f, 0, -0.15f);
        setPadding(findViewById(R.id.shadowContainer), 0, 0.16f, 0, -0.16f);
    }

    private void adjustWriter() {
        final double interval = Math.abs(mMaxValue - mMinValue);
        if (interval == 0) return;

        int min = getMinDimension();
        float textSize = 0.08f * min;
        textSize = textSize * mLabelsSizeAdjust;
        Paint labelsPaint = mGauge.getWriter().getPainter();
        labelsPaint.setTextAlign(Paint.Align.CENTER);
        labelsPaint.setTextSize(textSize);
    }

    private void adjustTexts() {
        TextView textTop = (TextView) findViewById(R.id.textTop);
        setMargins(textTop, 0.34f, 0.39f, 0.34f, 0.51f);
        textTop.setText(mTextOnTop);
    }

    private void adjustTextOnBottom() {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (w == 0 || h == 0) return;
        final int swipe = 0;
        final int min = getMinDimension();
        final double correctionFactor = 0.13;
        final int l = (w - min) / 2;
        final int t = (h - min) / 2;
        final int l0 = (int) (l + min * correctionFactor);
        final int t0 = (int) (t + min * correctionFactor);
        RectF arc = new RectF(l0, t0, w - l0, h - t0);

        Path path = new Path();
        int startAngle = START_ANGLE + swipe;
        // Runs counter-clockwise through the bottom of the gauge
        int sweepAngle = (END_ANGLE - swipe) - startAngle - 360;
        path.addArc(arc, startAngle, sweepAngle);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextScaleX(1.2f);
        paint.setTextSize(0.08f * getMinDimension());
        paint.setTypeface(Typeface.create(mFontName, Typeface.NORMAL));

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        if (mTextOnBottom != null && !mTextOnBottom.equals("")) {
            canvas.drawTextOnPath(mTextOnBottom, path, 0, 0, paint);
        }

        ((ImageView) findViewById(R.id.bottomTextContainer)).setImageBitmap(bitmap);
    }

    private void adjustLinesWidth() {
        float min = getMinDimension();
        float correctionFactorA = 0.05f;
        float correctionFactorB = 0.3f;
        float value = min * correctionFactorA;
        float valueA = min * correctionFactorB;

        float[] widths;
        if (mBaseWidths != null && mBaseWidths.length > 0) {
            widths = new float[mBaseWidths.length];
            for (int i = 0; i < mBaseWidths.length; i++) {
                widths[i] = mBaseWidths[i] ? valueA : value;
                if (mBaseColors[i] == Color.TRANSPARENT) {
                    widths[i] = 0.0f;
                }
            }
        } else {
            widths = new float[]{value};
        }

        mGauge.getBase().setWidths(widths);
        mGauge.getProgress().setWidths(value);
    }

    private void adjustTouchThreshold() {
        int min = getMinDimension();
        float correctionFactor = 0.06f;
        float threshold = correctionFactor * min;
        mGauge.setPathTouchThreshold(threshold);
    }

    private void adjustLed() {
        View led = findViewById(R.id.led);

        float correctionFactorA = 0.26f;
        float correctionFactorB = 0.410f;
        float correctionFactorC = 0.511f;
        float correctionFactorD = 0.659f;

        float l = mLedAlign == Alignments.RIGHT ? correctionFactorD : correctionFactorA;
        float t = correctionFactorC;
        float r = mLedAlign == Alignments.RIGHT ? correctionFactorA : correctionFactorD;
        float b = correctionFactorB;

        setMargins(led, l, t, r, b);
    }

    private void adjustIcon() {
        View icon = findViewById(R.id.icon);

        float correctionFactorA = 0.41f;
        float correctionFactorB = 0.43f;
        float correctionFactorC = 0.37f;

        float l = correctionFactorA;
        float t = correctionFactorC;
        float r = correctionFactorA;
        float b = correctionFactorB;

        setMargins(icon, l, t, r, b);
    }

    @Override
    protected void adjustComponents() {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (w == 0 || h == 0) return;

        adjustBackground();
        adjustGauge();
        adjustNotches();
        adjustWriter();
        adjustTexts();
        adjustTextOnBottom();
        adjustLinesWidth();
        adjustTouchThreshold();
        adjustLed();
        adjustIcon();
        adjustIndicators();
    }

    @Override
    protected void dispatchDraw(Canvas c) {
        Path clipPath = createClip();
        c.clipPath(clipPath);
        super.dispatchDraw(c);
    }

    @Override
    public void onValueChange(ScGauge source, float lowPercentage, float highPercentage, boolean isRunning) {
        float indValue = mGauge.percentageToAngle(highPercentage);
        // Rotation offset of the indicator images
        float indAngle = 126.0f;
        indValue -= indAngle;
        ((ImageView) findViewById(R.id.indicator)).setRotation(indValue);
        ((ImageView) findViewById(R.id.indicatorShadow)).setRotation(indValue);

        mCurrValue = getValue();

        Drawable led = ((ImageView) findViewById(R.id.led)).getBackground();
        float value = ScGauge.percentageToValue(highPercentage, mMinValue, mMaxValue);
        ((GradientDrawable) led).setColor(getLedColor(value));

        if (mOnValueChangingListener != null) {
            mOnValueChangingListener.onValueChanging(value);
        }
        if (value == mCurrValue && mOnValueChangingListener != null) {
            mOnValueChangingListener.onValueChanged(value);
        }
    }

    @Override
    public void onTouch(ScDrawer drawer, float newValue) {
    }

    @Override
    public void onSlide(ScDrawer drawer, float newValue) {
    }

    @Override
    public void onRelease(ScDrawer drawer) {
    }

    @Override
    public void onDrawContour(ScGauge gauge, ScFeature.ContourInfo args) {
    }

    @Override
    public void onDrawRepetition(ScGauge gauge, ScRepetitions.RepetitionInfo rargs) {
        if (rargs instanceof ScWriter.TokenInfo) {
            final float max = 0.05f *
                    getMinDimension();
            final float min = 0.02f *
                    getMinDimension();
            final float dir = mInverted ? -1f : 1f;
            final double angle = Math.toRadians(rargs.tangent) + Math.PI / 2;
            final String text = ((ScWriter.TokenInfo) rargs).text;
            final Paint paint = rargs.source.getPainter();

            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);

            final double step = rargs.source.getRepetitions();
            double wp;
            float hp;
            if (rargs.repetition == 1 || rargs.repetition == step) {
                hp = bounds.height();
                hp = max + hp;
                wp = bounds.width() / 2;
                rargs.offset[0] = (float) -(wp * Math.cos(angle)) * dir;
                rargs.offset[1] = (float) (hp * Math.sin(angle)) * dir;
            } else {
                hp = bounds.height();
                hp = min + hp / 2;
                wp = bounds.width();
                wp = 1.4 * wp;
                rargs.offset[0] = -(float) (wp * Math.cos(angle)) * dir;
                rargs.offset[1] = -(float) (hp * Math.sin(angle)) * dir;
            }

            rargs.tangent = 0;
        }
    }

    /**
     * Gets the internal gauge instance.
     *
     * @return the internal gauge instance, or null when isFree() is true.
     */
    public ScArcGauge getGauge() {
        return isFree() ? null : mGauge;
    }

    /**
     * Clears the base colors of the progression chain.
     */
    public void clearBaseColors() {
        mBaseColors = null;
        mBaseWidths = null;
        invalidate();
    }

    /**
     * Adds a progression color on the toke range.
     *
     * @param fromToken The starting index token from wich leds start.
     * @param toToken   The ending index token.
     * @param color     The base color.
     * @param isWide    If the led is rendered large or narrow than the rest.
     */
    public void addColor(final int fromToken, final int toToken, final int color, final boolean isWide) {
        if (isFree()) return;
        final int tokensCount = getTokensCount();
        if (tokensCount <= 1) return;

        final int repetitions = tokensCount - 1;
        if (mBaseColors == null || mBaseColors.length == 0) {
            mBaseColors = new int[repetitions];
            mBaseWidths = new boolean[repetitions];

            for (int i = 0; i < repetitions; i++) {
                mBaseColors[i] = Color.TRANSPARENT;
                mBaseWidths[i] = false;
            }
        } else if (mBaseColors.length != repetitions) {
            mBaseColors = Arrays.copyOf(mBaseColors, repetitions);
            mBaseWidths = Arrays.copyOf(mBaseWidths, repetitions);
        }

        for (int i = 0; i < repetitions; i++) {
            if (i >= fromToken && i < toToken) {
                mBaseColors[i] = color;
                mBaseWidths[i] = isWide;
            }
        }
        invalidate();
    }

    /**
     * Gets the minimum value the user is allowed to drag data through.
     *
     * @return the minimum value
     */
    public float getMinValue() {
        return mMinValue;
    }

    /**
     * Sets the minimum value the user is allowed to drag data through.
     *
     * @param minValue the minimum value to be set
     */
    public void setMinValue(float minValue) {
        if (minValue != mMinValue) {
            mMinValue = minValue;
            invalidate();
        }
    }

    /**
     * Gets the current value expressed into the range defined by getMinValue() and getMaxValue().
     *
     * @return the current value
     */
    public float getValue() {
        return mGauge.getHighValue(mMinValue, mMaxValue);
    }

    /**
     * Sets the current value of the the range defined by getMinValue() and getMaxValue().
     *
     * @param value the current value.
     */
    public void setValue(float value) {
        mCurrValue = value;
        mGauge.setHighValue(value, mMinValue, mMaxValue);
    }

    /**
     * Gets the maximum value the user is allowed to drag data through.
     *
     * @return the maximum value
     */
    public float getMaxValue() {
        return mMaxValue;
    }

    /**
     * Sets the maximum value the user is allowed to drag data through.
     *
     * @param maxValue the maximum value to be set
     */
    public void setMaxValue(float maxValue) {
        if (maxValue != mMaxValue) {
            mMaxValue = maxValue;
            invalidate();
        }
    }

    /**
     * Gets the list of the labels are that are representative of the tokens on the notches.
     *
     * @return the labels list
     */
    public String[] getLabels() {
        return mLabels;
    }

    /**
     * Sets the list of the labels are that are representative of the tokens on the notches.
     *
     * @param labels the labels
     */
    public void setLabels(String... labels) {
        if (!Arrays.equals(mLabels, labels)) {
            mLabels = labels;
            invalidate();
        }
    }

    /**
     * Gets the text pinned on top.
     *
     * @return the text
     */
    public String getText() {
        return mTextOnTop;
    }

    /**
     * Sets the text pinned on top.
     *
     * @param text the text
     */
    public void setText(final String text) {
        if (!equals(text, mTextOnTop)) {
            mTextOnTop = text;
            invalidate();
        }
    }

    /**
     * Gets the drawable icon.
     *
     * @return resource id or -1 if not set.
     */
    public int getIcon() {
        return mIcon;
    }

    /**
     * Sets the drawable icon.
     * <p>Note that once set up an icon the text on top will not be displayed any longer.</p>
     *
     * @param icon resource id or -1 to use the text on top.
     */
    public void setIcon(final int icon) {
        if (isFree()) return;
        if (mIcon != icon) {
            mIcon = icon;
            invalidate();
        }
    }


    /**
     * Gets the text rendered circularly on the bottom.
     *
     * @return the text
     */
    public String getTextOnBottom() {
        return mTextOnBottom;
    }

    /**
     * Sets the text renderer circularly on the bottom.
     *
     * @param text the text
     */
    public void setTextOnBottom(final String text) {
        if (isFree()) return;
        if (!equals(text, mTextOnBottom)) {
            mTextOnBottom = text;
            invalidate();
        }
    }

    /**
     * Gets the font name for the labels and the central text.
     *
     * @return the font name
     */
    public String getFontName() {
        return mFontName;
    }

    /**
     * Sets the font name for the labels and the central text.
     *
     * @param fontName the font name
     */
    public void setFontName(String fontName) {
        if (!equals(mFontName, fontName)) {
            mFontName = fontName;
            mGauge.getWriter().refresh();
            invalidate();
        }
    }

    /**
     * Gets the size adjust of the labels.
     *
     * @return The size adjust value
     */
    public float getLabelsSizeAdjust() {
        return mLabelsSizeAdjust;
    }

    /**
     * Sets the size of the labels.
     *
     * @param labelsSizeAdjust The size adjust value
     */
    public void setLabelsSizeAdjust(float labelsSizeAdjust) {
        if (isFree()) return;
        if (labelsSizeAdjust != mLabelsSizeAdjust) {
            mLabelsSizeAdjust = labelsSizeAdjust;
            mGauge.getWriter().refresh();
            invalidate();
        }
    }

    /**
     * Gets the leds alignment.
     *
     * @return the led alignment
     */
    public Alignments getLedAlignment() {
        return mLedAlign;
    }

    /**
     * Sets the leds alignment.
     *
     * @param ledAlign the led alignment
     */
    public void setLedAlignment(Alignments ledAlign) {
        if (isFree()) return;
        if (ledAlign != mLedAlign) {
            mLedAlign = ledAlign;
            invalidate();
        }
    }

    /**
     * Gets the desired duration (in milliseconds) for the animation.
     *
     * @return the duration
     */
    public int getAnimDuration() {
        return mAnimDuration;
    }

    /**
     * Sets the desired duration (in milliseconds) for the animation.
     *
     * @param animDuration the duration to set
     */
    public void setAnimDuration(int animDuration) {
        if (animDuration != mAnimDuration) {
            mAnimDuration = animDuration;
            mGauge.setDuration(mAnimDuration);
        }
    }

    /**
     * Gets the visibility the pointer shadow.
     *
     * @return <b>true</b> if it's visible
     */
    public boolean getShowShadow() {
        return mShowShadow;
    }

    /**
     * Sets the visibility the pointer shadow.
     *
     * @param showShadow <b>true</b> if it's visible
     */
    public void setShowShadow(final boolean showShadow) {
        if (isFree()) return;
        if (showShadow != mShowShadow) {
            mShowShadow = showShadow;
            invalidate();
        }
    }

    /**
     * Gets the visibility the led indicator.
     *
     * @return <b>true</b> if it's visible
     */
    public boolean getShowLed() {
        return mShowLed;
    }

    /**
     * Sets the visibility the led indicator.
     *
     * @param showLed <b>true</b> if it's visible
     */
    public void setShowLed(final boolean showLed) {
        if (isFree()) return;
        if (showLed != mShowLed) {
            mShowLed = showLed;
            invalidate();
        }
    }

    /**
     * Gets the visibility the labels.
     *
     * @return <b>true</b> if it's visible
     */
    public boolean getShowLabels() {
        return mShowLabels;
    }

    /**
     * Sets the visibility the labels.
     *
     * @param showLabels <b>true</b> if it's visible
     */
    public void setShowLabels(final boolean showLabels) {
        if (isFree()) return;
        if (showLabels != mShowLabels) {
            mShowLabels = showLabels;
            invalidate();
        }
    }

    /**
     * Gets the touch enabled for access to the gauge.
     *
     * @return <b>true</b> if it's enabled
     */
    public boolean getEnableTouch() {
        return mTouchEnabled;
    }

    /**
     * Sets the touch enabled for access to the gauge.
     *
     * @param enableTouch <b>true</b> if it's enabled
     */
    public void setEnableTouch(boolean enableTouch) {
        if (isFree()) return;
        if (enableTouch != mTouchEnabled) {
            mTouchEnabled = enableTouch;
            invalidate();
        }
    }

    /**
     * Gets the progression colors, each color is distributed as equally as possible in the range.
     *
     * @return the colors array
     */
    public int[] getProgressColors() {
        return mProgressColors;
    }

    /**
     * Sets the progression colors, each color is distributed as equally as possible in the range.
     *
     * @param colors the colors array
     */
    public void setProgressColors(int... colors) {
        if (isFree()) return;
        if (!Arrays.equals(mProgressColors, colors)) {
            mProgressColors = colors;
            invalidate();
        }
    }

    /**
     * Gets the visibility the contour.
     *
     * @return <b>true</b> if it's visible
     */
    public boolean getShowContour() {
        return mShowContour;
    }

    /**
     * Sets the visibility the contour.
     *
     * @param showContour <b>true</b> if it's visible
     */
    public void setShowContour(final boolean showContour) {
        if (isFree()) return;
        if (showContour != mShowContour) {
            mShowContour = showContour;
            invalidate();
        }
    }

    /**
     * Gets the background gauge color.
     *
     * @return the color
     */
    public int getGaugeColor() {
        return mGaugeColor;
    }

    /**
     * Sets the background gauge color.
     *
     * @param gaugeColor the color
     */
    public void setGaugeColor(int gaugeColor) {
        if (gaugeColor != mGaugeColor) {
            mGaugeColor = gaugeColor;
            invalidate();
        }
    }

    /**
     * Gets if the gauge is inverse mode.
     *
     * @return <b>true</b> if some is inverted
     */
    public boolean getInverted() {
        return mInverted;
    }

    /**
     * Sets the invert state with one gauge.
     * This state inverts the orientation of the individual elements of the gauge.
     *
     * @param invert <b>true</b> if some is inverted
     */
    public void setInverted(final boolean invert) {
        if (isFree()) return;
        if (invert != mInverted) {
            mInverted = invert;
            invalidate();
        }
    }

    /**
     * Gets the snap to ticks.
     *
     * @return true if the pointer is magnet
     */
    public boolean getSnapToTicks() {
        return mSnapToTicks;
    }

    /**
     * Sets the snap to ticks state. If true, which defaults to false, indicates that the pointer of the gauge should snap to the nearest tick marks
     * as it is dragged.
     *
     * @param snapToTicks true if the pointer is magnet
     */
    public void setSnapToTicks(boolean snapToTicks) {
        if (isFree()) return;
        if (snapToTicks != mSnapToTicks) {
            mSnapToTicks = snapToTicks;
            invalidate();
        }
    }

    /**
     * Sets the double buffering state.
     * <p>If you set to true the component be more smoothly during dragging.</p>
     *
     * @param doubleBuffering <b>true</b> if it is buffered
     */
    public void setDoubleBuffering(final boolean doubleBuffering) {
        if (doubleBuffering != mDoubleBuffering) {
            mDoubleBuffering = doubleBuffering;
            invalidate();
        }
    }

    /**
     * Gets the double buffer state.
     * <p>If it is true the component be rendered more smoothly during dragging.</p>
     *
     * @return <b>true</b> if it is buffered
     */
    public boolean getDoubleBuffering() {
        return mDoubleBuffering;
    }

    /**
     * Sets the listener that is called when the value is changing during and after user interaction.
     *
     * @param listener the listener to set
     */
    public void setOnValueChangingListener(final OnValueChangingListener listener) {
        mOnValueChangingListener = listener;
    }

    public interface OnValueChangingListener {
        void onValueChanging(float value);

        void onValueChanged(float value);
    }

}
