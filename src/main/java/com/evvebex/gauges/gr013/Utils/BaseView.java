/*
 * Base frame for gauge views: it inflates a layout picked from the runtime class's simple name,
 * finds the arc gauge with id mainGauge, and registers itself as that gauge's event, draw and
 * path-touch listener. Subclasses supply init, initComponents and adjustComponents, and all three
 * run from here. Pending work is tracked by mNeedToInit and mNeedToAdjust, which are set on
 * construction, on layout changes and on invalidate. Each time either flag is set, a one-shot
 * pre-draw listener is armed, and it runs initComponents once and adjustComponents twice around a
 * forced relayout. The rest are helpers for square-fitted boundaries, colors, pipe-separated lists
 * and percentages.
 */
package com.evvebex.gauges.gr013.Utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvebex.gauges.gr013.R;
import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public abstract class BaseView extends FrameLayout implements
        ViewTreeObserver.OnPreDrawListener, ScGauge.OnEventListener,
        ScGauge.OnDrawListener, ScDrawer.OnPathTouchListener {

    protected ScArcGauge mGauge;

    /**
     * Scale used by toBigDecimal, so converted values keep six decimal places.
     */
    private static final int FLOAT_PRECISION = 6;

    /**
     * mPreDrawRegistered mirrors whether this view is currently added as a pre-draw listener, and
     * mIsDraw becomes true after the first completed pre-draw pass.
     */
    private boolean mNeedToInit, mNeedToAdjust, mPreDrawRegistered, mIsDraw;

    public BaseView(Context context) {
        super(context);
        initLayout();
        // initLayout runs first, so mGauge and the inflated children already exist when the
        // subclass's init is called.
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

    protected abstract void init(Context context, AttributeSet attrs, int defStyle);

    // Looks up a layout resource id by its name, -1 if not found
    private int getResId(String variableName) {
        try {
            // R.layout fields are static, so the object passed to getInt is ignored; any lookup
            // failure yields -1.
            Field idField = R.layout.class.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private int getLayoutId() {
        // getClass is the runtime subclass, so for a class named GaugeView this resolves
        // "gaugeview_main", or "gaugeview_preview" inside the layout editor.
        String[] parts = getClass().getName().split(Pattern.quote("."));
        String viewName = parts[parts.length - 1];
        return getResId((viewName + (isInEditMode() ? "_preview" : "_main")).toLowerCase());
    }

    protected void initLayout() {
        // With a null root, the inflated root's own layout attributes are not applied before
        // addView gives it default FrameLayout params.
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        this.addView(view);
        mGauge = (ScArcGauge) view.findViewById(R.id.mainGauge);
        if (mGauge != null) {
            mGauge.setOnEventListener(this);
            mGauge.setOnDrawListener(this);
            mGauge.setOnPathTouchListener(this);
        }
        mNeedToInit = true;
        mNeedToAdjust = true;
        mIsDraw = false;
        // In the layout editor nothing is armed or posted, and onPreDraw also returns early there.
        if (!isInEditMode()) {
            registerForPreDraw();
            // A zero delay still defers adjustComponents to a later pass of the message loop,
            // after every constructor and init have returned.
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
        Bundle bundle = new Bundle();
        bundle.putParcelable("PARENT", superState);
        bundle.putBoolean("mNeedToInit", mNeedToInit);
        bundle.putBoolean("mNeedToAdjust", mNeedToAdjust);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state is the Bundle built by onSaveInstanceState above.
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("PARENT"));
        mNeedToInit = bundle.getBoolean("mNeedToInit");
        mNeedToAdjust = bundle.getBoolean("mNeedToAdjust");
        // This is the overridden invalidate, which sets both flags back to true and re-arms the
        // pre-draw listener.
        this.invalidate();
    }

    public boolean isDraw() {
        return mIsDraw;
    }

    private void forceRelayoutChildren() {
        // Reuses the current measured size as EXACTLY specs and the current bounds, so children
        // pick up layout params or padding changed by adjustComponents without this view moving.
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        this.measure(widthMeasureSpec, heightMeasureSpec);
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
            // The first pass sets child params, the relayout applies them, and the second pass can
            // then read the resulting child sizes.
            adjustComponents();
            forceRelayoutChildren();
            adjustComponents();
            mNeedToAdjust = false;
        }
    }

    protected void registerForPreDraw() {
        // The guard keeps the same listener from being added twice to the observer.
        if (!mPreDrawRegistered) {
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

        // Work still pending when the view was detached is re-armed on reattach.
        if (mNeedToInit || mNeedToAdjust) registerForPreDraw();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mPreDrawRegistered) unRegisterForPreDraw();

        super.onDetachedFromWindow();
    }

    @Override
    public boolean onPreDraw() {
        if (isInEditMode()) {
            return true;
        }
        // Unregistering first makes each arming fire once; returning true lets the frame draw.
        unRegisterForPreDraw();
        manageInitComponents();
        manageAdjustComponents();
        mIsDraw = true;
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a real change of size or position schedules another adjust pass.
        if (changed) {
            mNeedToAdjust = true;
            registerForPreDraw();
        }
    }

    @Override
    public void invalidate() {
        // A full invalidate redoes both init and adjust before the next draw.
        mNeedToInit = true;
        mNeedToAdjust = true;
        registerForPreDraw();
        mGauge.invalidate();
        super.invalidate();
    }

    protected boolean equals(String source, String target) {
        // Null-safe string comparison in which two nulls count as equal.
        return (source == null) ? target == null : source.equals(target);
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
        return ((width < height) ? width : height);
    }

    /**
     * Fits a square of the smaller content side, centred in the view. Example: 400x300 with no
     * padding and every ratio 0.1 gives dimension 300 and margins 50 and 0, hence left 80, top 30,
     * right 80, bottom 30. Right and bottom are insets from the right and bottom edges, not
     * coordinates.
     */
    protected Rect calcBoundaries(float leftRatio, float topRatio, float rightRatio, float bottomRatio) {
        int width = getCalculatedWidth();
        int height = getCalculatedHeight();
        int dimension = ((width < height) ? width : height);
        int widthMargin = (width - dimension) / 2;
        int heightMargin = (height - dimension) / 2;
        int left = getPaddingLeft() + (((int) (dimension * leftRatio)) + widthMargin);
        int top = getPaddingTop() + (((int) (dimension * topRatio)) + heightMargin);
        int right = getPaddingRight() + (((int) (dimension * rightRatio)) + widthMargin);
        int bottom = getPaddingBottom() + (((int) (dimension * bottomRatio)) + heightMargin);
        return new Rect(left, top, right, bottom);
    }

    protected void setMargins(View view, float leftRatio, float topRatio, float rightRatio,
                              float bottomRatio) {
        Rect margins = calcBoundaries(leftRatio, topRatio, rightRatio, bottomRatio);
        // With the example above, the child becomes 400-80-80 = 240 by 300-30-30 = 240. The
        // far-side insets are expressed through this size, so only left and top margins are set.
        int width = getMeasuredWidth() - margins.left - margins.right;
        int height = getMeasuredHeight() - margins.top - margins.bottom;
        // If the ratios on either axis add up to more than 1, the view is left unchanged.
        if (leftRatio + rightRatio <= 1 && topRatio + bottomRatio <= 1) {
            LayoutParams layoutParams = new LayoutParams(width, height);
            layoutParams.setMargins(margins.left, margins.top, 0, 0);
            view.setLayoutParams(layoutParams);
        }
    }

    protected void setPadding(View view, float leftRatio, float topRatio, float rightRatio,
                              float bottomRatio) {
        Rect paddings = calcBoundaries(leftRatio, topRatio, rightRatio, bottomRatio);
        // The same ratio check as setMargins applies, but here all four insets become the view's
        // padding.
        if (leftRatio + rightRatio <= 1 && topRatio + bottomRatio <= 1) {
            view.setPadding(paddings.left, paddings.top, paddings.right, paddings.bottom);
        }
    }

    protected Rect getTextDimension(TextView view) {
        Rect textBounds = new Rect();
        String text = view.getText().toString();
        Paint textPaint = view.getPaint();
        // Measures the tight glyph bounds of the current text with the view's own paint, which is
        // not the same as the view's measured size.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds;
    }

    protected String formatNumber(double number, String format) {
        // Uses java.text.DecimalFormat pattern syntax with default-locale symbols; a new formatter
        // is built on each call.
        return new DecimalFormat(format).format(number);
    }

    protected BigDecimal toBigDecimal(double value) {
        // new BigDecimal(double) keeps the exact binary value, so a parsed 0.1f widens to
        // 0.100000001490116... and rounds half-up to 0.100000.
        return new BigDecimal(value).setScale(FLOAT_PRECISION, BigDecimal.ROUND_HALF_UP);
    }

    protected int darkerColor(int color, float factor) {
        // Alpha is kept and only RGB is scaled. Example: 0xFF806040 with factor 0.5 gives
        // 0xFF403020.
        int a = 0xff & (color >> 24);
        int r = 0xff & (color >> 16);
        int g = 0xff & (color >> 8);
        int b = 0xff & color;
        r = (int) (r * factor);
        g = (int) (g * factor);
        b = (int) (b * factor);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    protected int adjustAlpha(int color, float alpha) {
        // The existing alpha is multiplied, not replaced: alpha 200 with 0.5 rounds to 100.
        color = Color.argb(Math.round(Color.alpha(color) * alpha),
                Color.red(color), Color.green(color), Color.blue(color));
        return color;
    }

    protected int[] splitToColors(String colors) {
        // Null or empty input yields null rather than an empty array, so callers must check for
        // it.
        if (colors == null || colors.isEmpty()) {
            return null;
        }
        // Splits on a literal pipe, so "#FF0000|#00FF00" gives two colors; an entry
        // Color.parseColor cannot read throws out of this method.
        String[] stringColors = colors.split("\\|");
        int[] intColors = new int[stringColors.length];
        for (int i = 0; i < stringColors.length; i++) {
            intColors[i] = Color.parseColor(stringColors[i]);
        }
        return intColors;
    }

    protected float[] splitToFloats(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        String[] stringValues = text.split("\\|");
        float[] floatValues = new float[stringValues.length];
        for (int i = 0; i < stringValues.length; i++) {
            try {
                floatValues[i] = toBigDecimal(Float.parseFloat(stringValues[i])).floatValue();
            } catch (Exception ex) {
                floatValues[i] = 0F;
            }
        }
        return floatValues;
    }

    protected String padRight(String s, String c, int n) {
        String result = s;
        // Appends c n times; when n is zero or negative, s is returned as it is.
        for (int i = 0; i < n; i++) {
            result += c;
        }
        return result;
    }

    protected float findPercentage(float value, float minValue, float maxValue) {
        // An out-of-range value is clamped by recursing once with the nearer bound, so 150 in
        // 0..100 yields 100.
        if (value < Math.min(minValue, maxValue)) {
            return findPercentage(Math.min(minValue, maxValue), minValue, maxValue);
        } else if (value > Math.max(minValue, maxValue)) {
            return findPercentage(Math.max(minValue, maxValue), minValue, maxValue);
        } else {
            // Reversed bounds also work: min 100, max 0 and value 25 give (25-100)/-100*100 = 75.
            // Equal bounds return 0 to avoid dividing by zero.
            float length = maxValue - minValue;
            if (length == 0) {
                return 0F;
            } else {
                return (value - minValue) / length * 100F;
            }
        }
    }

    protected abstract void initComponents();

    protected abstract void adjustComponents();

    protected boolean isFree() {
        // Returns false here; subclasses can override it.
        return false;
    }
}
