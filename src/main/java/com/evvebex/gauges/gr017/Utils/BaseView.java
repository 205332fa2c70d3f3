package com.evvebex.gauges.gr017.Utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvebex.gauges.gr017.R;
import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public abstract class BaseView extends FrameLayout implements ViewTreeObserver.OnPreDrawListener, ScGauge.OnEventListener, ScGauge.OnDrawListener, ScDrawer.OnPathTouchListener {
    protected ScArcGauge mGauge;
    private boolean mNeedToInit;
    private boolean mNeedToAdjust;
    private boolean mIsDraw;
    private boolean mPreDrawRegistered;
    private static final int FLOAT_PRECISION = 6;

    public BaseView(Context context) {
        super(context);
        initLayout();
        init(context, null, 0);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
        init(context, attrs, 0);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
        init(context, attrs, defStyleAttr);
    }

    private int getResId(String name) {
        try {
            Field field = R.layout.class.getDeclaredField(name);
            return field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private int getLayoutId() {
        String[] parts = this.getClass().getName().split(Pattern.quote("."));
        String className = (parts[parts.length - 1]);
        String layoutName = className + (this.isInEditMode() ? "_preview" : "_main");
        return getResId(layoutName.toLowerCase());
    }

    /**
     * Initialize the layout XML
     */
    protected void initLayout() {
        View container = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        addView(container);

        String packageName = getContext().getPackageName();
        int id = getContext().getResources().getIdentifier("mainGauge", "id", packageName);
        if (id != 0) {
            mGauge = (ScArcGauge) container.findViewById(id);
            if (mGauge != null) {
                mGauge.setOnEventListener(this);
                mGauge.setOnDrawListener(this);
                mGauge.setOnPathTouchListener(this);
            }
        }

        mNeedToInit = true;
        mNeedToAdjust = true;
        mIsDraw = false;

        if (!isInEditMode()) {
            registerForPreDraw();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustComponents();
                }
            }, 0);
        }
    }

    /**
     * Abstract method to setting initial values to the controls
     *
     * @param context Context.
     * @param attrs Attribute set.
     * @param defStyle Style to apply.
     */
    protected abstract void init(Context context, AttributeSet attrs, int defStyle);

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parent = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PARENT", parent);
        bundle.putBoolean("mNeedToInit", mNeedToInit);
        bundle.putBoolean("mNeedToAdjust", mNeedToAdjust);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        Parcelable parent = bundle.getParcelable("PARENT");
        super.onRestoreInstanceState(parent);

        mNeedToInit = bundle.getBoolean("mNeedToInit");
        mNeedToAdjust = bundle.getBoolean("mNeedToAdjust");
        invalidate();
    }

    private DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        return metrics;
    }

    /**
     * Check if the gauge was drown
     *
     * @return True if the gauge was drown.
     */
    public boolean isDraw() {
        return mIsDraw;
    }

    /**
     * Check if the current instance is the lite version
     *
     * @return True if it's the lite version.
     */
    protected boolean isFree() {
        return false;
    }

    public float dipToPixel(float dip) {
        DisplayMetrics metrics = getDisplayMetrics(getContext());
        return dip * metrics.density;
    }

    public float pixelsToSp(float px) {
        DisplayMetrics metrics = getDisplayMetrics(getContext());
        if (metrics.scaledDensity != 0) {
            return px / metrics.scaledDensity;
        }
        return 0;
    }

    private void forceRelayoutChildren() {
        int W = this.getMeasuredWidth();
        int H = this.getMeasuredHeight();
        this.measure(MeasureSpec.makeMeasureSpec(W, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(H, MeasureSpec.EXACTLY));
        this.layout(this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
    }

    private void manageInitComponents() {
        if (mNeedToInit) {
            initComponents();
            mNeedToInit = false;
        }
    }

    private void manageAdjustComponents() {
        if (mNeedToAdjust) {
            adjustComponents();
            forceRelayoutChildren();
            adjustComponents();
            mNeedToAdjust = false;
        }
    }

    /**
     * Abstract method to initialize the components at runtime before
     * Measure the drawing.
     */
    protected abstract void initComponents();

    /**
     * Abstract method to adjust the components at runtime before
     * The next Draw.
     */
    protected abstract void adjustComponents();

    /**
     * Method to register for the ViewTreeObserver.OnPreDrawListener
     */
    protected void registerForPreDraw() {
        if (!mPreDrawRegistered) {
            mPreDrawRegistered = true;
            this.getViewTreeObserver().addOnPreDrawListener(this);
        }
    }

    /**
     * Method to remove the ViewTreeObserver.OnPreDrawListener
     */
    protected void unRegisterForPreDraw() {
        mPreDrawRegistered = false;
        this.getViewTreeObserver().removeOnPreDrawListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mNeedToInit || mNeedToAdjust) registerForPreDraw();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mPreDrawRegistered) unRegisterForPreDraw();

        super.onDetachedFromWindow();
    }

    /**
     * Override method from the ViewTreeObserver.OnPreDrawListener
     * Here we have the drawing logic using the custom initComponents and adjustComponents methods
     * and drawing events such as OnDraw.
     * @return Should return true if the view should be drawn, false otherwise
     */
    @Override
    public boolean onPreDraw() {
        if (this.isInEditMode()) return true;
        unRegisterForPreDraw();
        this.manageInitComponents();
        this.manageAdjustComponents();
        mIsDraw = true;
        return true;
    }

    /**
     * The base layout method here we mark the boolean flag to adjust the components and we
     * register for pre draw again.
     * @param changed This is a new size or position for this view.
     * @param left Left position, relative to parent.
     * @param top Top position, relative to parent.
     * @param right Right position, relative to parent.
     * @param bottom Bottom position, relative to parent.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            mNeedToAdjust = true;
            registerForPreDraw();
        }
    }

    @Override
    public void invalidate() {
        mNeedToInit = true;
        mNeedToAdjust = true;
        registerForPreDraw();
        if (mGauge != null) {
            mGauge.invalidate();
        }
        super.invalidate();
    }

    /**
     * Helper method to compare strings
     * @param a First string to compare.
     * @param b Second string to compare.
     * @return Return true if equals, false otherwise.
     */
    protected boolean equals(String a, String b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    /**
     * Returns the calculated width of the view, taking into account the
     * view padding configuration at runtime
     *
     * @return Width of the view.
     */
    protected int getCalculatedWidth() {
        int paddings = this.getPaddingLeft() + this.getPaddingRight();
        return this.getMeasuredWidth() - paddings;
    }

    /**
     * Returns the calculated height of the view, taking into account the
     * view padding configuration at runtime
     *
     * @return Height of the view.
     */
    protected int getCalculatedHeight() {
        int paddings = this.getPaddingTop() + this.getPaddingBottom();
        return this.getMeasuredHeight() - paddings;
    }

    /**
     * Returns the smallest dimension between the calculated width and the
     * calculated height
     *
     * @return Smallest dimension between the calculated width and height.
     */
    protected int getMinDimension() {
        int width = this.getCalculatedWidth();
        int height = this.getCalculatedHeight();
        return width >= height ? height : width;
    }

    /**
     * Calculate the view boundary rect taking into account the padding and
     * margin configured in the view and the layout XML.
     *
     * @param marginLeft   Left margin, as a fraction of the smallest dimension.
     * @param marginTop    Top margin, as a fraction of the smallest dimension.
     * @param marginRight  Right margin, as a fraction of the smallest dimension.
     * @param marginBottom Bottom margin, as a fraction of the smallest dimension.
     * @return Rect with boundary calculations.
     */
    protected Rect calcBoundaries(float marginLeft, float marginTop, float marginRight, float marginBottom) {
        int width = this.getCalculatedWidth();
        int height = this.getCalculatedHeight();
        int dimension = width < height ? width : height;
        int offsetX = (width - dimension) / 2;
        int offsetY = (height - dimension) / 2;
        int left = this.getPaddingLeft() + ((int) (dimension * marginLeft) + offsetX);
        int top = this.getPaddingTop() + ((int) (dimension * marginTop) + offsetY);
        int right = this.getPaddingRight() + ((int) (dimension * marginRight) + offsetX);
        int bottom = this.getPaddingBottom() + ((int) (dimension * marginBottom) + offsetY);
        return new Rect(left, top, right, bottom);
    }

    /**
     * Ready to compatible implementation of the setMargins method
     *
     * @param element      View to apply the margins
     * @param marginLeft   Left margin.
     * @param marginTop    Top margin.
     * @param marginRight  Right margin.
     * @param marginBottom Bottom margin.
     */
    protected void setMargins(View element, float marginLeft, float marginTop, float marginRight, float marginBottom) {
        Rect boundaries = calcBoundaries(marginLeft, marginTop, marginRight, marginBottom);
        int horizontal = this.getMeasuredWidth() - boundaries.left - boundaries.right;
        int vertical = this.getMeasuredHeight() - boundaries.top - boundaries.bottom;

        boolean areCorrect = (marginLeft + marginRight <= 1 && marginTop + marginBottom <= 1);

        if (areCorrect) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(horizontal, vertical);
            layoutParams.setMargins(boundaries.left, boundaries.top, 0, 0);
            element.setLayoutParams(layoutParams);
        }
    }

    /**
     * Ready to compatible implementation of the setPadding method
     *
     * @param element      View to apply the margins
     * @param paddingLeft  Left padding.
     * @param paddingTop   Top padding.
     * @param paddingRight Right padding.
     * @param paddingBottom  Bottom padding.
     */
    protected void setPadding(View element, float paddingLeft, float paddingTop, float paddingRight, float paddingBottom) {
        Rect boundaries = calcBoundaries(paddingLeft, paddingTop, paddingRight, paddingBottom);
        boolean areCorrect = (paddingLeft + paddingRight <= 1 && paddingTop + paddingBottom <= 1);
        if (areCorrect) {
            element.setPadding(boundaries.left, boundaries.top, boundaries.right, boundaries.bottom);
        }
    }

    /**
     * Get text bounds for a given TextView.
     *
     * @param textView TextView to calculate the bounds.
     * @return Rect with the text bounds.
     */
    protected Rect getTextDimension(TextView textView) {
        Rect rect = new Rect();
        String text = textView.getText().toString();
        textView.getPaint().getTextBounds(text, 0, text.length(), rect);
        return rect;
    }

    /**
     * Format an input number to a specific format.
     *
     * @param number        Number to format.
     * @param decimalFormat Format string.
     * @return Formatted number as a String.
     */
    protected String formatNumber(double number, String decimalFormat) {
        DecimalFormat df = new DecimalFormat(decimalFormat);
        return df.format(number);
    }

    /**
     * Returns a BigDecimal java object rounded half up to FLOAT_PRECISION
     * decimal places
     *
     * @param current Value to fit into a BigDecimal.
     * @return BigDecimal fitted value.
     */
    protected BigDecimal toBigDecimal(double current) {
        BigDecimal decimal = new BigDecimal(current);
        return decimal.setScale(FLOAT_PRECISION, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Apply a transparent alpha to the input color
     * @param color Color to apply a new alpha.
     * @param alpha Alpha transparency as percentage.
     * @return Modified color.
     */
    protected int adjustAlpha(int color, float alpha) {
        int alp = Math.round(Color.alpha(color) * alpha);
        return Color.argb(alp, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Split the input string for colors to an array of colors as int
     * @param input Input String.
     * @return Array of int colors.
     */
    protected int[] splitToColors(String input) {
        if (input == null || input.isEmpty()) {
            return null;
        }

        String[] items = input.split("\\|");
        int[] colors = new int[items.length];

        for (int i = 0; i < items.length; i++) {
            colors[i] = Color.parseColor(items[i]);
        }
        return colors;
    }

    /**
     * Split the input string for floats to an array of floats
     * @param input Input String.
     * @return Array of converted Strings to float.
     */
    protected float[] splitToFloats(String input) {
        if (input == null || input.isEmpty()) {
            return null;
        }

        String[] items = input.split("\\|");
        float[] values = new float[items.length];

        for (int i = 0; i < items.length; i++) {
            try {
                values[i] = toBigDecimal(Float.parseFloat(items[i])).floatValue();
            } catch (Exception ex) {
                values[i] = 0;
            }
        }
        return values;
    }

    /**
     * Create a new darker color.
     * @param color Color to make darker.
     * @param factor Percentage of the darkness.
     * @return Modified color as a new darker color.
     */
    protected int darkerColor(int color, float factor) {
        int a = Color.alpha(color);
        int r = (int)(Color.red( color ) * factor);
        int g = (int)(Color.green(color) * factor);
        int b = (int)(Color.blue( color ) * factor);
        return Color.argb(a, r, g, b);
    }

    /**
     * Pad an input string string
     * @param text Input String to pad.
     * @param pad Pad string.
     * @param count Number of padding times.
     * @return Modified text with padding.
     */
    protected String padRight(String text, String pad, int count) {
        String s = text;
        for (int i = 0; i < count; i++) {
            s += pad;
        }
        return s;
    }

    protected float findPercentage(float value, float max, float min) {
        if (value < Math.min(max, min)) value = Math.min(max, min);
        if (value > Math.max(max, min)) value = Math.max(max, min);

        float range = min - max;
        if (range == 0) {
            return 0;
        }
        return ((value - max) / range) * 100f;
    }
}
