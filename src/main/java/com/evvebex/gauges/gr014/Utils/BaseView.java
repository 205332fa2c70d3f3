/*
 * Hosts a gauge screen as a frame layout: it inflates a layout resource chosen from the concrete
 * subclass's simple class name, looks up a child with id "mainGauge" and registers itself as that
 * gauge's event, draw and path-touch listener. Subclass setup is deferred to the next pre-draw
 * pass, where the pending-init and pending-adjust flags decide whether initComponents runs and
 * whether adjustComponents runs around a forced relayout. initLayout, invalidate and a changed
 * onLayout set those flags and re-register the pre-draw listener. The remaining helpers convert
 * units, compute proportional insets and parse pipe-separated color and number lists.
 */
package com.evvebex.gauges.gr014.Utils;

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

import com.evvebex.gauges.gr014.R;
import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public abstract class BaseView
        extends  FrameLayout
        implements ViewTreeObserver.OnPreDrawListener,
                   ScGauge.OnEventListener,
                   ScGauge.OnDrawListener,
                   ScDrawer.OnPathTouchListener {


    /**
     * Stays null when the inflated layout has no "mainGauge" view, so subclasses must check it
     * before use.
     */
    protected ScArcGauge mGauge;
    /**
     * Keeps the pre-draw listener from being added to the tree observer more than once.
     */
    private boolean mPreDrawRegistered;
    /**
     * Pending work consumed by onPreDraw; both flags also travel through saved instance state.
     */
    private boolean mNeedToInit;
    private boolean mNeedToAdjust;
    /**
     * Becomes true after the first completed pre-draw pass; only initLayout sets it back to false.
     */
    private boolean mIsDraw;

    private static final int FLOAT_PRECISION = 6;

    /**
     * Each constructor runs initLayout before init, so init already sees mGauge and the inflated
     * children.
     */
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

    /**
     * Reads the static int field of R.layout with this name by reflection, so the object argument
     * to getInt is ignored; a missing name gives -1.
     */
    private int getResId(String resName) {

        try {
            final Field idField = R.layout.class.getDeclaredField(resName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    protected abstract void init(Context context, AttributeSet attrs, int defStyle);
    protected abstract void initComponents();
    protected abstract void adjustComponents();

    /**
     * For a subclass named com.example.MyGauge this yields the resource "mygauge_main" at runtime
     * and "mygauge_preview" in the layout editor.
     */
    private int getLayoutId() {

        String className = getClass().getName();
        String[] parts = className.split(Pattern.quote("."));
        className = parts[parts.length - 1];
        className += isInEditMode() ? "_preview" : "_main";
        className = className.toLowerCase();

        return getResId(className);
    }

    protected void initLayout() {

        LayoutInflater inflater = LayoutInflater.from(getContext());

        int layoutId = getLayoutId();
        // With a null root the XML root's layout attributes are not applied; addView then gives
        // the view this frame's default parameters.
        View rootView = inflater.inflate(layoutId, null);

        addView(rootView);

        String packageName = getContext().getPackageName();
        // getIdentifier returns 0 when the package has no id with that name, which skips the gauge
        // lookup.
        int id = getContext().getResources().getIdentifier("mainGauge", "id", packageName);
        if (id != 0) {
            mGauge = (ScArcGauge) rootView.findViewById(id);
            if (mGauge != null) {
                mGauge.setOnEventListener(this);
                mGauge.setOnDrawListener(this);
                mGauge.setOnPathTouchListener(this);
            }
        }

        mNeedToInit = true;
        mNeedToAdjust = true;
        mIsDraw = false;

        // In the editor no pre-draw work is scheduled, so the preview never runs initComponents or
        // adjustComponents. The zero-delay post queues one adjustComponents call after
        // construction, independent of the flags.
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

    protected boolean isFree() {
        return false;
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        // Wraps the parent state in a Bundle under "PARENT"; onRestoreInstanceState depends on
        // exactly this shape.
        Parcelable superState = super.onSaveInstanceState();

        // Save instance-specific state
        Bundle savedState = new Bundle();
        savedState.putParcelable("PARENT", superState);
        savedState.putBoolean("mNeedToInit", mNeedToInit);
        savedState.putBoolean("mNeedToAdjust", mNeedToAdjust);

        return  savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        // The cast assumes the state came from onSaveInstanceState above.
        Bundle savedState = (Bundle) state;
        Parcelable superState = savedState.getParcelable("PARENT");
        super.onRestoreInstanceState(superState);

        mNeedToInit = savedState.getBoolean("mNeedToInit");
        mNeedToAdjust = savedState.getBoolean("mNeedToAdjust");

        // The overridden invalidate sets both flags back to true and re-registers for pre-draw.
        invalidate();

    }

    /**
     * Metrics come from the window manager's default display, not from this view's resources.
     */
    private DisplayMetrics getDisplayMetrics(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(metrics);

        return metrics;
    }

    public boolean isDraw() { return mIsDraw; }

    /**
     * With density 2.0, 10 dp gives 20 px.
     */
    public float dipToPixel(float dp) {

        DisplayMetrics metrics = getDisplayMetrics(getContext());
        float px = dp * (metrics.density);

        return px;
    }

    /**
     * A zero scaledDensity yields 0 instead of a division by zero; with 1.5, 30 px gives 20 sp.
     */
    @SuppressWarnings("deprecation")
    public float pixelsToSp(float px) {
        DisplayMetrics metrics = getDisplayMetrics(getContext());
        float sp = 0f;
        if (metrics.scaledDensity != 0) {
            sp = px / metrics.scaledDensity;
        }

        return sp;
    }

    /**
     * Re-measures at the current measured size with EXACTLY specs and re-lays out in place, so
     * children pick up layout parameters changed by adjustComponents.
     */
    private void forceRelayoutChildren() {

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        this.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                     MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));

        this.layout(getLeft(), getTop(), getRight(), getBottom());
    }

    private void manageInitComponents() {

        if (mNeedToInit) {
            initComponents();
            mNeedToInit = false;
        }
    }

    /**
     * The first adjust pass sets child parameters, the relayout measures them, and the second pass
     * can read the resulting child sizes.
     */
    private void manageAdjustComponents() {

        if (mNeedToAdjust) {
            adjustComponents();
            forceRelayoutChildren();
            adjustComponents();
            mNeedToAdjust = false;
        }
    }

    protected void registerForPreDraw() {

        if (!mPreDrawRegistered) {
            mPreDrawRegistered = true;
            ViewTreeObserver vto = getViewTreeObserver();
            vto.addOnPreDrawListener(this);
        }
    }

    /**
     * Clears the flag even if the listener was never added.
     */
    protected void unRegisterForPreDraw() {
        mPreDrawRegistered = false;
        ViewTreeObserver vto = getViewTreeObserver();
        vto.removeOnPreDrawListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Detaching removed the listener, so pending work re-registers it on reattach.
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

        // Unregistering first makes this a one-shot pass per registration; returning true lets the
        // frame draw.
        unRegisterForPreDraw();

        manageInitComponents();
        manageAdjustComponents();

        mIsDraw = true;

        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        // A changed layout schedules only a re-adjust, not a re-init.
        if (changed) {
            mNeedToAdjust = true;
            registerForPreDraw();
        }
    }

    @Override
    public void invalidate() {

        // Any invalidate call, including one from a subclass, schedules a full init and adjust on
        // the next pre-draw.
        mNeedToInit = true;
        mNeedToAdjust = true;
        registerForPreDraw();

        if (mGauge != null) {
            mGauge.invalidate();
        }

        super.invalidate();
    }

    /**
     * Two nulls count as equal; null against a non-null string is not.
     */
    protected boolean equals(String string1, String string2) {

        if (string1 == null) {
            return string2 == null;
        }
        else {
            return string1.equals(string2);
        }
    }

    protected int getCalculatedWidth() {
        return getMeasuredWidth() - (getPaddingLeft() + getPaddingRight());
    }

    protected int getCalculatedHeight() {
        return getMeasuredHeight() - (getPaddingTop() + getPaddingBottom());
    }

    protected int getMinDimension() {

        int w = getCalculatedWidth();
        int h = getCalculatedHeight();

        return (w >= h) ? h : w;
    }

    /**
     * Builds a centered square whose side is the smaller content dimension and returns insets, not
     * coordinates. With w=200, h=100, no padding, left=right=0.1: side 100, l = 50 + 10 = 60, r =
     * 50 + 10 = 60.
     */
    protected Rect calcBoundaries(float left, float top, float right, float bottom) {

        Rect result = null;

        int w = getCalculatedWidth();
        int h = getCalculatedHeight();
        int dimension;

        int l, t, r, b;

        dimension = (w >= h) ? h : w;

        l = (w - dimension) / 2;
        t = (h - dimension) / 2;

        l += (int) (left * dimension);
        t += (int) (top * dimension);

        r = (w - dimension) / 2;
        b = (h - dimension) / 2;

        r += (int) (right * dimension);
        b += (int) (bottom * dimension);

        result = new Rect(l + getPaddingLeft(),
                          t + getPaddingTop(),
                          r + getPaddingRight(),
                          b + getPaddingBottom());

        return result;
    }

    protected void setMargins(View view, float left, float top, float right, float bottom) {

        Rect lrt = calcBoundaries(left, top, right, bottom);

        // Continuing the example, the width is 200 - 60 - 60 = 80; only left and top margins are
        // set because the size is given explicitly.
        int w = getMeasuredWidth() - lrt.left - lrt.right;
        int h = getMeasuredHeight() - lrt.top - lrt.bottom;

        // Fractions that sum past 1 on either axis leave the view unchanged.
        if ((left + right <= 1.0f && top + bottom <= 1.0f)) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
            lp.setMargins(lrt.left, lrt.top, 0, 0);
            view.setLayoutParams(lp);
        }
    }

    protected void setPadding(View view, float left, float top, float right, float bottom) {

        Rect lrt = calcBoundaries(left, top, right, bottom);

        // Uses the same insets as setMargins and the same guard.
        if ((left + right <= 1.0f && top + bottom <= 1.0f)) {
            view.setPadding(lrt.left, lrt.top, lrt.right, lrt.bottom);
        }
    }

    protected Rect getTextDimension(TextView textView) {
        Rect bounds = new Rect();
        String text = textView.getText().toString();
        Paint textPaint = textView.getPaint();
        // getTextBounds gives the tight glyph box relative to the baseline, so top is typically
        // negative.
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        return bounds;
    }

    /**
     * A pattern of "0.00" turns 3.14159 into "3.14".
     */
    protected String formatNumber(double number, String format) {
        final DecimalFormat formatter = new DecimalFormat(format);

        return formatter.format(number);
    }

    protected BigDecimal toBigDecimal(double value) {
        // The BigDecimal starts from the exact binary value of the double and is rounded half-up
        // to six decimals.
        return new BigDecimal(value).setScale(FLOAT_PRECISION, BigDecimal.ROUND_HALF_UP);
    }

    protected int adjustAlpha(int color, float factor) {
        // Only alpha is scaled: alpha 200 with factor 0.5 gives 100.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    protected int[] splitToColors(String input) {
        int[] result = null;

        // Null or empty input returns null; parseColor throws IllegalArgumentException on an
        // unrecognized entry, and nothing here catches it.
        if (input != null && !input.isEmpty()) {
            String[] values = input.split("\\|");
            result = new int[values.length];

            for (int i = 0; i < values.length; i++) {
                result[i] = Color.parseColor(values[i]);
            }
        }

        return result;
    }

    protected float[] splitToFloats(String input) {
        float[] result = null;

        if (input != null && !input.isEmpty()) {
            String[] values = input.split("\\|");
            result = new float[values.length];

            for (int i = 0; i < values.length; i++) {
                // An unparsable entry becomes 0, so "1.5|x|2" gives [1.5, 0, 2].
                try {
                    result[i] = toBigDecimal(Float.parseFloat(values[i])).floatValue();
                } catch (Exception ignored) {
                    result[i] = 0f;
                }
            }
        }

        return result;
    }


    /**
     * Appends the character length times regardless of the input's length, so ("ab", "0", 3) gives
     * "ab000".
     */
    protected String padRight(String inputString, String character, int length) {

        String pad = inputString;

        for (int i = 0; i < length; i++) {
            pad += character;
        }

        return pad;
    }

    /**
     * Returns the value's position in the range as 0 to 100, clamped and working for reversed
     * ranges. Min 0, max 50, value 10 gives 20; min 100, max 0, value 25 gives 75; with min equal
     * to max the result is 0.
     */
    protected float findPercentage(float value, float min, float max) {

        float result = 0f;
        float tot;

        if (value < Math.min(min, max)) {
            result = min <= max ? 0f : 100f;
        } else if (value > Math.max(min, max)) {
            result = min <= max ? 100f : 0f;
        } else {
            tot = max - min;
            if (tot == 0) {
                result = 0f;
            } else {
                result = (value - min) / tot * 100;
            }
        }

        return result;
    }

    protected int darkerColor(int color, float factor) {

        int A, R, G, B;

        A = (color >> 24) & 0xFF;
        R = (color >> 16) & 0xFF;
        G = (color >> 8) & 0xFF;
        B = (color) & 0xFF;

        // Compound assignment truncates each scaled channel to int while alpha is kept, so
        // 0xFF808080 with 0.5 becomes 0xFF404040.
        B *= factor;
        G *= factor;
        R *= factor;

        return B | (G << 8) | (R << 16) | (A << 24);
    }

}
