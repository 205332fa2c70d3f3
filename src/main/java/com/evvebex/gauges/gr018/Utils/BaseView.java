/*
 * Abstract frame that inflates a layout chosen by the concrete class's simple name, finds an
 * ScArcGauge with id mainGauge inside it, and registers itself for that gauge's events, drawing
 * and path touches. Subclasses supply init, initComponents and adjustComponents, and the pre-draw
 * pass calls them in that order: initComponents once per init request, then adjustComponents
 * around a forced relayout. The flags mNeedToInit and mNeedToAdjust record pending work;
 * invalidate, layout changes and attaching to a window set them and register the pre-draw listener
 * again. The remaining methods are size, color and parsing helpers for subclasses.
 */
package com.evvebex.gauges.gr018.Utils;

import android.content.Context;
import android.graphics.Color;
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

import com.evvebex.gauges.gr018.R;
import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public abstract class BaseView extends FrameLayout implements ViewTreeObserver.OnPreDrawListener, ScGauge.OnEventListener, ScGauge.OnDrawListener, ScDrawer.OnPathTouchListener {

    /**
     * Number of decimal places toBigDecimal rounds to.
     */
    private static final int FLOAT_PRECISION = 6;

    /**
     * Null when the inflated layout has no view with id mainGauge.
     */
    protected ScArcGauge mGauge;

    private boolean mNeedToInit;
    private boolean mNeedToAdjust;
    /**
     * Guards against adding this pre-draw listener twice.
     */
    private boolean mPreDrawRegistered;
    /**
     * Becomes true after the first completed pre-draw pass.
     */
    private boolean mIsDraw;

    public BaseView(Context context) {
        super(context);
        // initLayout runs before init in every constructor, so the layout and mGauge exist when
        // the subclass's init reads attributes.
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

    //region Lifecycle

    // Looks up a layout resource id by its field name in R.layout
    private int getResId(String resName) {
        try {
            Field idField = R.layout.class.getDeclaredField(resName);
            // The argument is ignored for a static field; any lookup failure returns -1 instead of
            // throwing.
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    // The layout is named after the simple class name, with a "_preview" or "_main" suffix
    private int getLayoutId() {
        String[] nameSplit = this.getClass().getName().split(Pattern.quote("."));
        String resName = nameSplit[nameSplit.length - 1];
        // For example, a class named SpeedView resolves to layout speedview_main at run time and
        // speedview_preview in the layout editor.
        resName += isInEditMode() ? "_preview" : "_main";
        return getResId(resName.toLowerCase());
    }

    protected void initLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(getLayoutId(), null);
        addView(rootView);

        String packageName = getContext().getPackageName();
        String resName = "mainGauge";
        // The id is looked up by name in the app package, so a layout without mainGauge leaves
        // mGauge null rather than failing.
        int resourceId = getContext().getResources().getIdentifier(resName, "id", packageName);
        if (resourceId != 0) {
            mGauge = (ScArcGauge) rootView.findViewById(resourceId);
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

            // A zero delay still defers the call to a later message-loop turn, after the
            // constructor and the subclass's init have finished.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustComponents();
                }
            }, 0L);
        }
    }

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
        // Assumes the state is the Bundle built by onSaveInstanceState, with the parent state
        // under key PARENT.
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
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public boolean isDraw() {
        return this.mIsDraw;
    }

    public float dipToPixel(float dip) {
        return dip * getDisplayMetrics(getContext()).density;
    }

    public float pixelsToSp(float px) {
        DisplayMetrics metrics = getDisplayMetrics(getContext());
        if (metrics.scaledDensity != 0)
            return px / metrics.scaledDensity;
        else
            return 0;
    }

    private void forceRelayoutChildren() {
        int widthSpec = MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(this.getMeasuredHeight(), MeasureSpec.EXACTLY);
        // Re-measures with the current size fixed exactly, so children pick up layout params
        // changed by adjustComponents without this view resizing.
        this.measure(widthSpec, heightSpec);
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
            // The second adjustComponents call sees the children's sizes after the relayout caused
            // by the first.
            adjustComponents();
            forceRelayoutChildren();
            adjustComponents();
            mNeedToAdjust = false;
        }
    }

    protected void registerForPreDraw() {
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

        if (mNeedToInit || mNeedToAdjust) registerForPreDraw();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mPreDrawRegistered) unRegisterForPreDraw();

        super.onDetachedFromWindow();
    }

    @Override
    public boolean onPreDraw() {
        if (this.isInEditMode()) {
            return true;
        }
        // Removing the listener first makes each registration produce a single pass; returning
        // true lets the frame draw.
        unRegisterForPreDraw();

        manageInitComponents();
        manageAdjustComponents();

        mIsDraw = true;

        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a change of bounds triggers a new adjust pass.
        if (changed) {
            mNeedToAdjust = true;
            registerForPreDraw();
        }
    }

    @Override
    public void invalidate() {
        // Besides redrawing, invalidation schedules a full init and adjust on the next pre-draw
        // and redraws the gauge too.
        mNeedToInit = true;
        mNeedToAdjust = true;
        registerForPreDraw();
        if (mGauge != null) {
            mGauge.invalidate();
        }
        super.invalidate();
    }

    /**
     * Null-safe string comparison: two nulls are equal, null and non-null are not.
     */
    protected boolean equals(String this_, String with) {
        if (this_ == null)
            return with == null;
        else
            return this_.equals(with);
    }

    abstract protected void initComponents();

    abstract protected void adjustComponents();

    abstract protected void init(Context context, AttributeSet attrs, int defStyleAttr);

    protected boolean isFree() {
        return false;
    }

    /*
    * HELPERS
    */

    protected int getCalculatedWidth() {
        // Content width inside the horizontal padding; height below does the same vertically.
        return this.getMeasuredWidth() - (this.getPaddingLeft() + this.getPaddingRight());
    }

    protected int getCalculatedHeight() {
        return this.getMeasuredHeight() - (getPaddingTop() + getPaddingBottom());
    }

    /**
     * The side of the largest square that fits in the content area.
     */
    protected int getMinDimension() {
        int wMax = getCalculatedWidth();
        int hMax = getCalculatedHeight();
        return wMax >= hMax ? hMax : wMax;
    }

    /**
     * Returns insets, not coordinates: each side is its padding, plus half the leftover along that
     * axis, plus its ratio of the square side. With a 400x300 view, no padding and all ratios 0.1,
     * minDim is 300 and wOffset 50, giving left 80, top 30, right 80, bottom 30.
     */
    protected Rect calcBoundaries(float leftRatio, float topRatio, float rightRatio, float bottomRatio) {
        int wMax = getCalculatedWidth();
        int hMax = getCalculatedHeight();
        int minDim = wMax >= hMax ? hMax : wMax;

        int wOffset = (wMax - minDim) / 2;
        int hOffset = (hMax - minDim) / 2;

        int left = getPaddingLeft() + wOffset + (int) (leftRatio * minDim);
        int top = getPaddingTop() + hOffset + (int) (topRatio * minDim);
        int right = getPaddingRight() + wOffset + (int) (rightRatio * minDim);
        int bottom = getPaddingBottom() + hOffset + (int) (bottomRatio * minDim);

        return new Rect(left, top, right, bottom);
    }

    protected void setMargins(View v, float leftRatio, float topRatio, float rightRatio, float bottomRatio) {
        Rect bounds = calcBoundaries(leftRatio, topRatio, rightRatio, bottomRatio);

        // Width and height are what is left between opposite insets; the example above gives
        // 240x240, placed with margins left 80 and top 30.
        int wMax = getMeasuredWidth() - bounds.left - bounds.right;
        int hMax = getMeasuredHeight() - bounds.top - bounds.bottom;

        // Layout params are set only when opposite ratios together cover no more than the square.
        boolean success = leftRatio + rightRatio <= 1 && topRatio + bottomRatio <= 1;

        if (success) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(wMax, hMax);
            params.setMargins(bounds.left, bounds.top, 0, 0);
            v.setLayoutParams(params);
        }
    }

    protected void setPadding(View v, float leftRatio, float topRatio, float rightRatio, float bottomRatio) {
        Rect bounds = calcBoundaries(leftRatio, topRatio, rightRatio, bottomRatio);

        boolean success = leftRatio + rightRatio <= 1 && topRatio + bottomRatio <= 1;

        if (success) {
            // Applies the same insets as padding, under the same ratio check as setMargins.
            v.setPadding(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
    }

    protected Rect getTextDimension(TextView textView) {
        Rect rect = new Rect();
        String text = textView.getText().toString();
        // The bounds are relative to the text origin on the baseline, so top is usually negative.
        textView.getPaint().getTextBounds(text, 0, text.length(), rect);
        return rect;
    }

    protected String formatNumber(double value, String format) {
        DecimalFormat decim = new DecimalFormat(format);
        return decim.format(value);
    }

    protected BigDecimal toBigDecimal(double value) {
        // The exact binary value of the double is rounded half-up to six decimals, so 0.1 becomes
        // 0.100000.
        return new BigDecimal(value).setScale(FLOAT_PRECISION, BigDecimal.ROUND_HALF_UP);
    }

    protected int adjustAlpha(int color, float factor) {
        // Only alpha is scaled; a factor of 0.5 on alpha 255 gives Math.round(127.5), which is
        // 128.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    protected int[] splitToColors(String value) {
        if (value != null && !value.isEmpty()) {
            // Entries are pipe-separated, as in #FF0000|#00FF00; a malformed entry makes
            // Color.parseColor throw, since nothing here catches it.
            String[] colors = value.split("\\|");
            int[] ret = new int[colors.length];
            for (int i = 0; i < colors.length; i++) {
                ret[i] = Color.parseColor(colors[i]);
            }
            return ret;
        } else {
            return null;
        }
    }

    protected float[] splitToFloats(String value) {
        if (value != null && !value.isEmpty()) {
            String[] floats = value.split("\\|");
            float[] ret = new float[floats.length];
            for (int i = 0; i < floats.length; i++) {
                try {
                    // Each value is rounded to six decimals; an entry that fails to parse becomes
                    // 0, so 1.5|x|2 yields 1.5, 0 and 2.
                    ret[i] = toBigDecimal(Float.parseFloat(floats[i])).floatValue();
                } catch (Exception e) {
                    ret[i] = 0f;
                }
            }
            return ret;
        } else {
            return null;
        }
    }

    protected String padRight(String s, String pad, int count) {
        // A count of zero or less returns s unchanged.
        for (int i = 0; i < count; i++) {
            s += pad;
        }
        return s;
    }

    protected float findPercentage(float value, float min, float max) {
        // Handles reversed ranges: values beyond either end clamp to 0 or 100 according to
        // direction.
        if (value < Math.min(min, max)) {
            return min <= max ? 0f : 100f;
        } else if (value > Math.max(min, max)) {
            return min <= max ? 100f : 0f;
        } else {
            float totalLength = max - min;
            if (totalLength == 0)
                return 0f;

            // With min 0 and max 200, 50 gives 25; with min 100 and max 0, 25 gives
            // (25-100)/-100*100, which is 75.
            return ((value - min) / totalLength) * 100;
        }
    }

    protected int darkerColor(int color, float factor) {
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        // Alpha is kept and each of red, green and blue is scaled and truncated; a factor of 0.8
        // turns red 200 into 160.
        return (int) (b * factor)
                | (a << 24 | (int) (r * factor) << 16 | (int) (g * factor) << 8);
    }
    //endregion
}
