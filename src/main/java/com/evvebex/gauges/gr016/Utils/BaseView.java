package com.evvebex.gauges.gr016.Utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvebex.gauges.gr016.R;
import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * Base view from which the gauge views inherit
 */
public abstract class BaseView extends FrameLayout implements ViewTreeObserver.OnPreDrawListener,
        ScGauge.OnEventListener, ScGauge.OnDrawListener, ScDrawer.OnPathTouchListener {

    private boolean mNeedToInit;
    private boolean mNeedToAdjust;
    private boolean mIsDraw;
    private boolean mPreDrawRegistered;
    private static final int FLOAT_PRECISION = 6;

    protected ScArcGauge mGauge;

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

    public BaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
        init(context, attrs, defStyle);
    }

    private int getResId(String resourceName) {
        try {
            Field idField = R.layout.class.getDeclaredField(resourceName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * @return the id of the layout (main or preview)
     */
    private int getLayoutId() {
        String className = getClass().getName();
        String[] tokens = className.split(Pattern.quote("."));
        String component = tokens[tokens.length - 1];
        return getResId(( component + (isInEditMode() ? "_preview" : "_main")).toLowerCase() );
    }

    /**
     * Init the default layout
     */
    protected void initLayout() {
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        addView(view);

        String packageName = getContext().getPackageName();
        int gaugeId = getContext().getResources().getIdentifier("mainGauge", "id", packageName);
        if(gaugeId != 0) {
            mGauge = (ScArcGauge) view.findViewById(gaugeId);
            if(mGauge != null) {
                mGauge.setOnEventListener(this);
                mGauge.setOnDrawListener(this);
                mGauge.setOnPathTouchListener(this);
            }
        }

        mNeedToInit = true;
        mNeedToAdjust = true;
        mIsDraw = false;
        if(!isInEditMode()) {
            registerForPreDraw();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustComponents();
                }
            }, 0);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle state = new Bundle();
        state.putParcelable("PARENT", superState);
        state.putBoolean("mNeedToInit", mNeedToInit);
        state.putBoolean("mNeedToAdjust", mNeedToAdjust);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle restoredState = (Bundle) state;

        Parcelable superState = restoredState.getParcelable("PARENT");
        super.onRestoreInstanceState(superState);

        mNeedToInit = restoredState.getBoolean("mNeedToInit");
        mNeedToAdjust = restoredState.getBoolean("mNeedToAdjust");
        invalidate();
    }

    protected abstract void init(Context context, AttributeSet attrs, int defStyle);

    /**
     * Initialize the needed components (e.g: ImageView, TextView,...)
     */
    protected abstract void initComponents();

    /**
     * Adjust the components (e.g: set custom offsets or the height of a text view, etc...)
     */
    protected abstract void adjustComponents();

    /**
     * @return Whether the gauge is free
     */
    protected boolean isFree() {
        return false;
    }

    private DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * @return Whether the components have been initialized and drawn
     */
    public boolean isDraw() {
        return mIsDraw;
    }

    /**
     * Converts a dip to a pixel value
     *
     * @param dip the dip value to convert
     * @return Converted value
     */
    public float dipToPixel(float dip) {
        return dip * getDisplayMetrics(getContext()).density;
    }

    /**
     * Converts a pixel value to sp
     *
     * @param px the pixel value to convert
     * @return Converted value
     */
    public float pixelsToSp(float px) {
        final DisplayMetrics metrics = getDisplayMetrics(getContext());
        float value = 0;
        if(metrics.scaledDensity != 0) {
            value = px / metrics.scaledDensity;
        }
        return value;
    }

    /**
     * Force to called layout() to adjust all the children
     */
    private void forceRelayoutChildren() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        );
        layout(getLeft(), getTop(), getRight(), getBottom());
    }

    private void manageInitComponents() {
        if(mNeedToInit) {
            initComponents();
            mNeedToInit = false;
        }
    }

    private void manageAdjustComponents() {
        if(mNeedToAdjust) {
            adjustComponents();
            forceRelayoutChildren();
            adjustComponents();
            mNeedToAdjust = false;
        }
    }

    protected void registerForPreDraw() {
        if(!mPreDrawRegistered) {
            mPreDrawRegistered = true;
            getViewTreeObserver().addOnPreDrawListener(this);
        }
    }

    protected void unRegisterForPreDraw() {
        mPreDrawRegistered = false;
        getViewTreeObserver().removeOnPreDrawListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if(mNeedToInit || mNeedToAdjust) registerForPreDraw();
    }

    @Override
    protected void onDetachedFromWindow() {
        if(mPreDrawRegistered) unRegisterForPreDraw();

        super.onDetachedFromWindow();
    }

    /**
     * Manage OnPreDraw method, when the component are going to be rendered
     *
     * @return Always true, so the drawing pass proceeds
     */
    @Override
    public boolean onPreDraw() {
        if(isInEditMode()) {
            return true;
        }

        unRegisterForPreDraw();

        manageInitComponents();
        manageAdjustComponents();

        mIsDraw = true;

        return true;
    }

    /**
     * Manage layout event to set boolean value to true and adjust the component
     *
     * @param changed Changes
     * @param l Left
     * @param t Top
     * @param r Right
     * @param b Bottom
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(changed) {
            mNeedToAdjust = true;
            registerForPreDraw();
        }
    }

    @Override
    public void invalidate() {
        mNeedToInit = true;
        mNeedToAdjust = true;
        registerForPreDraw();

        if(mGauge != null) {
            mGauge.invalidate();
        }

        super.invalidate();
    }

    protected boolean equals(String s1, String s2) {
        if (s1 == null) {
            return s2 == null;
        }
        return s1.equals(s2);
    }

    protected int getCalculatedWidth() {
        return getMeasuredWidth() - (getPaddingLeft() + getPaddingRight());
    }

    protected int getCalculatedHeight() {
        return getMeasuredHeight() - (getPaddingTop() + getPaddingBottom());
    }

    protected int getMinDimension() {
        int width = getCalculatedWidth();
        int height = getCalculatedHeight();

        if(width >= height) {
            return height;
        } else {
            return width;
        }
    }

    /**
     * Calculate boundaries (left, top, right, bottom) to set paddings or
     * margins or set a specific offset in the main container view's proportion
     * (in %) where 1 equals to 100%.
     * <br><b>Example 1:</b> Set right and bottom margins to 20% from the left
     * and top of the main container view<br>
     * <code>
     * setMargins(mContentImageView, 0, 0, 0.2f, 0.2f);
     * </code><br><br>
     * <b>Example 2:</b> Set paddings to the left and right of the main container view<br>
     * <code>
     * setPadding(mContentImageView, 0.10f, 0, 0.10f, 0);
     * </code>
     *
     * @param left The left offset
     * @param top The top offset
     * @param right The right offset
     * @param bottom The bottom offset
     * @return The boundaries
     * @see #setMargins(android.view.View, float, float, float, float)
     * @see #setPadding(android.view.View, float, float, float, float)
     */
    protected Rect calcBoundaries(float left, float top, float right, float bottom) {
        int gaugeWidth, gaugeHeight;
        int width = getCalculatedWidth();
        int height = getCalculatedHeight();

        if(width < height) {
            gaugeHeight = gaugeWidth = width;
        } else  {
            gaugeHeight = gaugeWidth = height;
        }

        int xoff = (width - gaugeWidth) / 2;
        int yoff = (height - gaugeHeight) / 2;

        int l = getPaddingLeft() + (((int) (left * gaugeWidth)) + xoff);         //left margin
        int t = getPaddingTop() + (((int) (top * gaugeHeight)) + yoff);          //top margin
        int r = getPaddingRight() + (xoff + ((int) (right * gaugeWidth)));       //right margin
        int b = getPaddingBottom() + (yoff + ((int) (bottom * gaugeHeight)));    //Bottom margin

        return new Rect(l, t, r, b);
    }

    /**
     * Set margins to the view that is inside of the main container view. To set
     * a positive/negative offset to a specific position
     *
     * @param v The view to need to be set
     * @param left The left offset
     * @param top The top offset
     * @param right The right offset
     * @param bottom The bottom offset
     * @see #calcBoundaries(float, float, float, float)
     * @see #setPadding(android.view.View, float, float, float, float)
     */
    protected void setMargins(View v, float left, float top, float right, float bottom) {
        Rect boundaries = calcBoundaries(left, top, right, bottom);

        int width = getMeasuredWidth() - boundaries.left - boundaries.right;
        int height = getMeasuredHeight() - boundaries.top - boundaries.bottom;

        if ((left + right <= 1) && (top + bottom <= 1)) {
            LayoutParams layoutParams = new LayoutParams(width, height);
            layoutParams.setMargins(boundaries.left, boundaries.top, 0, 0);
            v.setLayoutParams(layoutParams);
        }
    }

    /**
     * Set paddings to the view that is inside of the main container view. This is
     * recommended to adjust the drawable image view
     *
     * @param v The view to need to be set
     * @param left The left offset
     * @param top The top offset
     * @param right The right offset
     * @param bottom The bottom offset
     * @see #calcBoundaries(float, float, float, float)
     * @see #setMargins(android.view.View, float, float, float, float)
     */
    protected void setPadding(View v, float left, float top, float right, float bottom) {
        Rect boundaries = calcBoundaries(left, top, right, bottom);
        if ((left + right <= 1) && (top + bottom <= 1)) {
            v.setPadding(boundaries.left, boundaries.top, boundaries.right, boundaries.bottom);
        }
    }

    protected Rect getTextDimension(TextView v) {
        Rect bounds = new Rect();
        Paint textPaint = v.getPaint();
        String text = v.getText().toString();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    /**
     * Format a number and transforms it to string
     *
     * @param value The value to format
     * @param format The format template (eg. #,###.00)
     * @return The string formatted
     */
    protected String formatNumber(double value, String format) {
        DecimalFormat formatter = new DecimalFormat(format);
        return formatter.format(value);
    }

    protected BigDecimal toBigDecimal(double value) {
        return new BigDecimal(value).setScale(FLOAT_PRECISION, BigDecimal.ROUND_HALF_UP);
    }

    protected int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    protected int darkerColor(int color, float factor) {
        int a = Color.alpha(color);
        int r = (int)(Color.red(color) * factor);
        int g = (int)(Color.green(color) * factor);
        int b = (int)(Color.blue(color) * factor);

        return a << 24 | r << 16 | g << 8 | b;
    }

    protected int[] splitToColors(String text) {
        if(text != null && !text.isEmpty()) {
            String[] colors = text.split("\\|");
            int[] result = new int[colors.length];

            for(int c = 0; c < colors.length; c++) {
                result[c] = Color.parseColor(colors[c]);
            }
            return result;
        } else {
            return null;
        }
    }

    protected float[] splitToFloats(String text) {
        if(text != null && !text.isEmpty()) {
            String[] values = text.split("\\|");
            float[] result = new float[values.length];

            for(int c = 0; c < values.length; c++) {
                try {
                    result[c] = toBigDecimal(Float.parseFloat(values[c])).floatValue();
                } catch (Exception e) {
                    result[c] = 0;
                }
            }

            return result;
        } else {
            return null;
        }
    }

    protected String padRight(String text, String pad, int number) {
        String value = text;
        for(int n = 0;  n < number; n++) {
            value += pad;
        }
        return value;
    }

    protected float findPercentage(float point, float start, float end) {
        if(point < Math.min(start, end)) {
            point = Math.min(start, end);
        } else if(point > Math.max(start, end)) {
            point = Math.max(start, end);
        }

        float total = end - start;
        float partial = point - start;

        return (total == 0) ? 0 : (partial / total) * 100;
    }

}
