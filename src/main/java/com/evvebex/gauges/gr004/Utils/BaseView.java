/*
 * Abstract gauge container that inflates a layout picked from its own class name, hooks itself to
 * the child gauge with id mainGauge, and drives subclass setup through a pre-draw listener that
 * removes itself once it has run. The flags mNeedToInit and mNeedToAdjust say which of
 * initComponents and adjustComponents the next pre-draw pass must run; invalidate, layout changes,
 * attaching and restored state set them again and re-register the listener. The remaining helpers
 * turn fractions of the largest centred square into pixel margins and padding, and parse, format
 * and adjust colours and numbers.
 */
package com.evvebex.gauges.gr004.Utils;

import android.annotation.SuppressLint;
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

import com.evvebex.gauges.gr004.R;
import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * The class is itself registered as the gauge's event, draw and path-touch listener, so concrete
 * subclasses must supply those callbacks.
 */
@SuppressLint("ViewConstructor")
public abstract class BaseView extends FrameLayout implements ViewTreeObserver.OnPreDrawListener, ScGauge.OnEventListener, ScGauge.OnDrawListener, ScDrawer.OnPathTouchListener {

    /**
     * Number of decimal places kept by toBigDecimal.
     */
    private static final int FLOAT_PRECISION = 6;
    /**
     * Prevents the same pre-draw listener from being added to the tree observer twice.
     */
    private boolean mPreDrawRegistered;
    private boolean mNeedToInit;
    private boolean mNeedToAdjust;
    private boolean mIsDraw;
    protected ScArcGauge mGauge;

    public BaseView(Context context) {
        super(context);
        initLayout();
        // initLayout runs before init, so mGauge is already found when init runs; subclass field
        // initializers run only after this super constructor returns.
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

    /**
     * Looks up the resource constant of the same name in R.layout by reflection, returning -1 if
     * no such field exists or cannot be read.
     */
    private int getResId(String resourceName) {

        try {
            Field resId = R.layout.class.getDeclaredField(resourceName);
            return resId.getInt(resId);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private int getLayoutId() {
        String[] words = this.getClass().getName().split(Pattern.quote("."));
        String name = words[words.length - 1];
        // A class named SpeedView loads "speedview_main", or "speedview_preview" in the layout
        // editor.
        return getResId((name + (isInEditMode() ? "_preview" : "_main")).toLowerCase());
    }

    protected void initLayout() {
        // The layout is inflated without a parent, so its root's XML layout params are not applied
        // before addView.
        View v = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        addView(v);

        String package_name = this.getContext().getPackageName();
        // getIdentifier returns 0 when no mainGauge id exists, and in that case mGauge stays null.
        int mainGaugeId = this.getContext().getResources().getIdentifier("mainGauge", "id", package_name);

        if (mainGaugeId != 0) {
            mGauge = v.findViewById(mainGaugeId);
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

            // The zero delay still defers adjustComponents to a later pass of the message loop,
            // separate from the pre-draw path, so adjustComponents must tolerate repeated calls.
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
        // Assumes the state is the Bundle built by onSaveInstanceState. The overridden invalidate
        // below sets both flags to true again and re-registers for pre-draw.
        Bundle savedState = (Bundle) state;
        super.onRestoreInstanceState(savedState.getParcelable("PARENT"));
        this.mNeedToInit = savedState.getBoolean("mNeedToInit");
        this.mNeedToAdjust = savedState.getBoolean("mNeedToAdjust");
        invalidate();
    }

    private DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    public boolean isDraw() {
        return mIsDraw;
    }

    /**
     * With density 2.0, 10 dip becomes 20 px.
     */
    public float dipToPixel(float dip) {
        return dip * (getDisplayMetrics(getContext()).density);
    }

    public float pixelsToSp(float px) {
        DisplayMetrics displayMetrics = getDisplayMetrics(getContext());

        // Returns 0 instead of dividing when scaled density is reported as 0.
        if (displayMetrics.scaledDensity != 0) {
            return px / displayMetrics.scaledDensity;
        }

        return 0;
    }

    /**
     * Re-measures at the current size with EXACTLY specs, then lays out in place, so children pick
     * up layout params changed by adjustComponents before the frame is drawn.
     */
    private void forceRelayoutChildren() {
        int width = getMeasuredWidth(), height = getMeasuredHeight();

        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        this.measure(widthSpec, heightSpec);

        this.layout(getLeft(), getTop(), getRight(), getBottom());
    }

    private void manageInitComponents() {
        if (mNeedToInit) {
            initComponents();
            mNeedToInit = false;
        }
    }

    private void manageAdjustComponents() {
        if (mNeedToAdjust) {
            // The second adjustComponents call sees child sizes measured after the first call's
            // changes.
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

    /**
     * Clearing the flag allows registerForPreDraw to add the listener again later.
     */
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
        if (this.isInEditMode())
            return true;

        // Unregistering first makes each pass run only once; it is re-armed by invalidate,
        // onLayout or onAttachedToWindow. In edit mode the listener stays registered and nothing
        // runs.
        unRegisterForPreDraw();

        manageInitComponents();
        manageAdjustComponents();

        mIsDraw = true;

        // Returning true lets the current frame be drawn.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // A changed layout reruns only adjustComponents, not initComponents.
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
        if (mGauge != null)
            mGauge.invalidate();
        super.invalidate();
    }

    protected boolean isFree() {
        return false;
    }

    /**
     * Null-safe comparison in which two nulls count as equal.
     */
    protected boolean equals(String v1, String v2) {
        return v1 == null ? v2 == null : v1.equals(v2);
    }

    protected int getCalculatedWidth() {
        // Before the first measure pass the measured width is 0, so the result is zero or
        // negative.
        return this.getMeasuredWidth() - (this.getPaddingLeft() + this.getPaddingRight());
    }

    protected int getCalculatedHeight() {
        return this.getMeasuredHeight() - (this.getPaddingTop() + this.getPaddingBottom());
    }

    protected int getMinDimension() {
        int width = this.getCalculatedWidth();
        int height = this.getCalculatedHeight();
        return Math.min(width, height);
    }

    /**
     * Each argument is a fraction of the side of the largest centred square and gives an inset
     * from its own edge. For 400x300 with no padding: minVal 300, indentX 50, and left 0.1 gives
     * 30+50 = 80. Casting truncates.
     */
    protected Rect calcBoundaries(float left, float top, float right, float bottom) {
        int indentX, indentY;
        int width = getCalculatedWidth(), height = getCalculatedHeight();
        int minVal = Math.min(width, height);

        indentX = ((width - minVal) / 2);
        indentY = ((height - minVal) / 2);

        int new_left = (int) (minVal * left) + getPaddingLeft() + indentX;
        int new_top = (int) (minVal * top) + getPaddingTop() + indentY;
        int new_right = (int) (minVal * right) + getPaddingRight() + indentX;
        int new_bottom = (int) (minVal * bottom) + getPaddingBottom() + indentY;

        return new Rect(new_left, new_top, new_right, new_bottom);
    }

    protected void setMargins(View view, float left, float top, float right, float bottom) {
        Rect newMargins = this.calcBoundaries(left, top, right, bottom);

        // The view's size is the measured size minus both insets, so only the left and top margins
        // are needed. For 400x300 with left = right = 0.1 the width is 400-80-80 = 240 and the
        // left margin is 80.
        int parentWidth = this.getMeasuredWidth() - newMargins.left - newMargins.right;
        int parentHeight = this.getMeasuredHeight() - newMargins.top - newMargins.bottom;
        // If the fractions on either axis add up to more than 1, the view is left unchanged.
        boolean valid = (left + right) <= 1 && (top + bottom) <= 1;

        if (valid) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(parentWidth, parentHeight);

            layoutParams.setMargins(newMargins.left, newMargins.top, 0, 0);
            view.setLayoutParams(layoutParams);
        }
    }

    protected void setPadding(View view, float left, float top, float right, float bottom) {
        Rect newPadding = this.calcBoundaries(left, top, right, bottom);
        boolean valid = (left + right) <= 1 && (top + bottom) <= 1;

        if (valid)
            view.setPadding(newPadding.left, newPadding.top, newPadding.right, newPadding.bottom);
    }

    protected Rect getTextDimension(TextView component) {
        Rect rect = new Rect();
        String text = component.getText().toString();

        Paint textPaint = component.getPaint();
        // Bounds are tight to the drawn glyphs and relative to the baseline, so top is usually
        // negative; the view's padding is not included.
        textPaint.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }

    protected String formatNumber(double value, String format) {
        // Uses the default locale's symbols, so "0.00" turns 3.14159 into "3.14" where the decimal
        // separator is a dot.
        DecimalFormat formatter = new DecimalFormat(format);
        return formatter.format(value);
    }

    protected BigDecimal toBigDecimal(double value) {
        // new BigDecimal(double) keeps the exact binary value, and rounding half-up to six places
        // turns 0.1 into 0.100000.
        return new BigDecimal(value).setScale(FLOAT_PRECISION, BigDecimal.ROUND_HALF_UP);
    }


    protected int adjustAlpha(int color, float factor)
    {
        // Only alpha is scaled, so with alpha 255 and factor 0.5 the result has alpha 128 (127.5
        // rounded).
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    protected int darkerColor(int color, float factor)
    {
        int a = color >> 24 & 255;
        int r = color >> 16 & 255;
        int g = color >> 8 & 255;
        int b = color & 255;

        a = a << 24;
        // Channels are truncated after scaling, and alpha is kept. 0xFF804020 with factor 0.5
        // becomes 0xFF402010.
        r = (int)(r * factor) << 16;
        g = (int)(g * factor) << 8;
        b = (int)(b * factor);

        return a | r | g | b;
    }

    protected int[] splitToColors(String colorString) {
        if (colorString != null && !colorString.isEmpty()) {
            // Entries are separated by "|", so "#FF0000|#00FF00" gives two colours. An invalid
            // entry makes Color.parseColor throw, and this method does not catch it.
            String[] colors = colorString.split("\\|");
            int[] tmpColors = new int[colors.length];

            for (int idx = 0; idx < colors.length; idx++)
                tmpColors[idx] = Color.parseColor(colors[idx]);

            return tmpColors;
        } else
            return null;
    }

    protected float[] splitToFloats(String floatsString) {
        if (floatsString != null && !floatsString.isEmpty()) {
            String[] floats = floatsString.split("\\|");
            float[] tmpFloats = new float[floats.length];

            for (int idx = 0; idx < floats.length; idx++) {
                try {
                    // An unparsable entry, or NaN (which BigDecimal rejects), becomes 0, so
                    // "1.5|x|2" gives [1.5, 0, 2].
                    tmpFloats[idx] = toBigDecimal(Float.parseFloat(floats[idx])).floatValue();
                } catch (Exception e) {
                    tmpFloats[idx] = 0;
                }
            }

            return tmpFloats;
        } else
            return null;
    }

    protected String padRight(String input, String padChar, int length) {
        // Appends padChar length times regardless of the input's length, so ("ab", "-", 3) gives
        // "ab---".
        for (int i = 0; i < length; i++) {
            input += padChar;
        }

        return input;
    }

    protected float findPercentage(float currentVal, float minVal, float maxVal) {
        // The value is first clamped into the range whichever bound is larger, so the recursion
        // goes at most one level deep. Min 0, max 200 and value 250 give 100.
        if (currentVal < Math.min(minVal, maxVal))
            return findPercentage(Math.min(minVal, maxVal), minVal, maxVal);
        else if (currentVal > Math.max(minVal, maxVal))
            return findPercentage(Math.max(minVal, maxVal), minVal, maxVal);
        else {
            float delta = maxVal - minVal;
            // Reversed bounds still work: min 100, max 0 and value 25 give (25-100)/-100*100 = 75.
            // Equal bounds give 0.
            return delta == 0 ? 0 : ((currentVal - minVal) / delta) * 100f;
        }
    }

    /**
     * Called from the constructor after initLayout.
     */
    protected abstract void init(Context context, AttributeSet attrs, int defStyle);

    /**
     * Runs during a pre-draw pass before adjustComponents, and again after each invalidate.
     */
    protected abstract void initComponents();

    /**
     * Runs from the posted runnable and twice in each adjust pass, around a forced re-measure.
     */
    protected abstract void adjustComponents();
}
