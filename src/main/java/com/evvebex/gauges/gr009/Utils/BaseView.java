/*
 * Provides an abstract FrameLayout base for gauge views. Each constructor inflates a layout named
 * after the concrete subclass, takes the child with id mainGauge as the ScArcGauge, and routes its
 * event, draw and path-touch callbacks to this view before calling the subclass init. Subclass
 * setup is deferred to the next pre-draw: initComponents runs first, then adjustComponents runs
 * twice around a forced measure and layout, so the second call sees measured children. The
 * mNeedToInit and mNeedToAdjust flags decide which of these steps run; invalidate and layout
 * changes set them again. The remaining methods are geometry, color and number helpers for
 * subclasses.
 */
package com.evvebex.gauges.gr009.Utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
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

import com.evvebex.gauges.gr009.R;
import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public abstract class BaseView extends FrameLayout implements ViewTreeObserver.OnPreDrawListener, ScGauge.OnEventListener, ScGauge.OnDrawListener, ScDrawer.OnPathTouchListener {

    /**
     * Scale used by toBigDecimal, so parsed floats are rounded half-up to six decimal places.
     */
    private static final int FLOAT_PRECISION = 6;
    /**
     * Lets registerForPreDraw add the listener at most once until unRegisterForPreDraw clears the
     * flag.
     */
    private boolean mPreDrawRegistered;
    private boolean mNeedToInit;
    private boolean mNeedToAdjust;
    /**
     * Becomes true once onPreDraw has finished the init and adjust steps, and is exposed through
     * isDraw.
     */
    private boolean mIsDraw;
    /**
     * Stays null when the package has no mainGauge id or the inflated layout lacks that view, so
     * every use must check for null.
     */
    protected ScArcGauge mGauge;

    /**
     * Called by every constructor after initLayout, so mGauge and the inflated children already
     * exist; code-only construction passes null attrs and defStyle 0.
     */
    protected abstract void init(Context context, AttributeSet attrs, int defStyle);

    protected abstract void adjustComponents();

    protected abstract void initComponents();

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
     * Reads the static int field from R.layout by reflection, so the object passed to getInt is
     * ignored; any failure, such as an unknown name, prints the stack trace and returns -1.
     */
    private int getResId(String variableName) {
        try {
            Field idField = R.layout.class.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e1) {
            e1.printStackTrace();
            return -1;
        }
    }

    /**
     * Uses the runtime class, not BaseView: a subclass com.x.MyGauge resolves to layout
     * "mygauge_main" at runtime and to "mygauge_preview" inside the layout editor.
     */
    private int getLayoutId() {
        String name = getClass().getName();
        String[] split = name.split(Pattern.quote("."));
        String value = split[split.length - 1] + (isInEditMode() ? "_preview" : "_main");
        return getResId(value.toLowerCase());
    }

    protected void initLayout() {
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        this.addView(view);

        String package_name = getContext().getPackageName();
        // getIdentifier returns 0 when no id with this name exists, which skips the gauge lookup.
        int id = getContext().getResources().getIdentifier("mainGauge", "id", package_name);
        if (id != 0) {
            // The cast throws ClassCastException if the view with this id is not an ScArcGauge.
            mGauge = (ScArcGauge) view.findViewById(id);

            //Add events
            if (mGauge != null) {
                mGauge.setOnEventListener(this);
                mGauge.setOnDrawListener(this);
                mGauge.setOnPathTouchListener(this);
            }
        }

        // Both flags start true so the first pre-draw runs the full init and adjust sequence.
        mNeedToInit = true;
        mNeedToAdjust = true;
        mIsDraw = false;

        // In edit mode nothing is scheduled, and onPreDraw also returns early there.
        if (!isInEditMode()) {
            registerForPreDraw();

            // A zero delay still queues the call on the UI thread, so it runs after the
            // constructor, including the subclass init, has returned; it runs regardless of
            // mNeedToAdjust.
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
        // Wraps the parent state in a Bundle, and onRestoreInstanceState relies on this exact
        // shape and these keys.
        Bundle state = new Bundle();
        state.putParcelable("PARENT", superState);
        state.putBoolean("mNeedToInit", mNeedToInit);
        state.putBoolean("mNeedToAdjust", mNeedToAdjust);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle savedState = ((Bundle) state);
        super.onRestoreInstanceState(savedState.getParcelable("PARENT"));
        mNeedToInit = savedState.getBoolean("mNeedToInit");
        mNeedToAdjust = savedState.getBoolean("mNeedToAdjust");
        // Calls the overridden invalidate, which sets both flags back to true and registers for
        // pre-draw, so the next frame reruns init and adjust.
        invalidate();
    }

    private DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager wm =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics;
    }

    public boolean isDraw() {
        return mIsDraw;
    }

    /**
     * Example: at density 2.0, 10 dip gives 20 px.
     */
    public float dipToPixel(float dip) {
        DisplayMetrics displayMetrics = getDisplayMetrics(getContext());
        final float scale = displayMetrics.density;
        return dip * scale;
    }

    public float pixelsToSp(float px) {
        DisplayMetrics displayMetrics = getDisplayMetrics(getContext());
        // Example: 30 px at scaledDensity 1.5 gives 20 sp; a zero density returns 0 instead of
        // dividing.
        return (displayMetrics.scaledDensity != 0) ? px / displayMetrics.scaledDensity : 0;
    }

    /**
     * Re-measures at the current measured size with EXACTLY specs and lays out at the same bounds,
     * so the children pick up the layout params adjustComponents just changed.
     */
    private void forceRelayoutChildren() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int wMeasSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int hMeasSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        measure(wMeasSpec, hMeasSpec);
        layout(getLeft(), getTop(), getRight(), getBottom());
    }

    private void manageInitComponents() {
        if (mNeedToInit) {
            initComponents();
            mNeedToInit = false;
        }
    }

    private void manageAdjustComponents() {
        if (mNeedToAdjust) {
            //Force child measure and layout
            adjustComponents();
            forceRelayoutChildren();

            //Invoke again adjustComponents (now the children are measured)
            adjustComponents();
            // Cleared only after both adjust passes, so an exception in adjustComponents leaves
            // the flag set for the next pre-draw.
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

    /**
     * Unregisters first so that each request runs once; init always runs before adjust, and
     * returning true lets the frame draw.
     */
    @Override
    public boolean onPreDraw() {
        if (isInEditMode()) return true;

        unRegisterForPreDraw();

        manageInitComponents();
        manageAdjustComponents();

        mIsDraw = true;
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // A layout with unchanged bounds reports changed as false, so the forced relayout in
        // manageAdjustComponents does not schedule another adjust pass.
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

    @SuppressWarnings("SameParameterValue")
    protected boolean equals(String a, String b) {
        // Null-safe equality: two nulls are equal, and null never equals a non-null string.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Content width inside the horizontal padding; it is 0 before the first measure.
     */
    protected int getCalculatedWidth() {
        return getMeasuredWidth() - (getPaddingLeft() + getPaddingRight());
    }

    protected int getCalculatedHeight() {
        return getMeasuredHeight() - (getPaddingTop() + getPaddingBottom());
    }

    protected int getMinDimension() {
        int width = getCalculatedWidth();
        int height = getCalculatedHeight();
        return width < height ? width : height;
    }

    /**
     * Margins are fractions of the smaller content side, applied inside a centred square. Example
     * with 300x200, no padding and all margins 0.1: minDim=200, offsetX=50, offsetY=0, so
     * left=right=70 and top=bottom=20. Right and bottom are insets from the far edges, not
     * coordinates.
     */
    protected Rect calcBoundaries(float marginLeft, float marginTop, float marginRight, float marginBottom) {
        //The width and height of control
        int width = getCalculatedWidth();
        int height = getCalculatedHeight();
        int minDim = width < height ? width : height;

        //Calculate the difference of display container
        int offsetX = (width - minDim) / 2;
        int offsetY = (height - minDim) / 2;

        //it's limit margins within the container
        int left = getPaddingLeft() + ((offsetX + (int) (minDim * marginLeft)));
        int top = getPaddingTop() + ((offsetY + (int) (minDim * marginTop)));
        int right = getPaddingRight() + (offsetX + ((int) (minDim * marginRight)));
        int bottom = getPaddingBottom() + (offsetY + ((int) (minDim * marginBottom)));

        //Return boundaries
        return new Rect(left, top, right, bottom);
    }

    protected void setMargins(View view, float marginLeft, float marginTop, float marginRight, float marginBottom) {
        @SuppressWarnings("UnnecessaryLocalVariable")
        Rect boundaries = calcBoundaries(marginLeft, marginTop, marginRight, marginBottom);

        //Adjust margins
        int width = getMeasuredWidth() - boundaries.left - boundaries.right;
        int height = getMeasuredHeight() - boundaries.top - boundaries.bottom;
        // Applies the change only when opposite margins sum to at most 1; otherwise the view is
        // left unchanged.
        boolean isControlInRange = (marginLeft + marginRight <= 1 && marginTop + marginBottom <= 1);

        if (isControlInRange) {
            LayoutParams p = new LayoutParams(width, height);
            p.setMargins(boundaries.left, boundaries.top, 0, 0);
            view.setLayoutParams(p);
        }
    }

    protected void setPadding(View view, float marginLeft, float marginTop, float marginRight, float marginBottom) {
        @SuppressWarnings("UnnecessaryLocalVariable")
        Rect boundaries = calcBoundaries(marginLeft, marginTop, marginRight, marginBottom);

        //Adjust padding
        boolean isControlInRange = (marginLeft + marginRight <= 1 && marginTop + marginBottom <= 1);

        // Applies the four insets as the view's own padding instead of resizing it.
        if (isControlInRange)
            view.setPadding(boundaries.left, boundaries.top, boundaries.right, boundaries.bottom);
    }

    protected Rect getTextDimension(TextView view) {
        @SuppressWarnings("UnnecessaryLocalVariable")
        Rect txtBounds = new Rect();
        String text = view.getText().toString();
        Paint paint = view.getPaint();
        // getTextBounds gives the tight glyph box relative to the baseline, so top is normally
        // negative.
        paint.getTextBounds(text, 0, text.length(), txtBounds);
        return txtBounds;
    }

    protected String formatNumber(double value, String sampleFormat) {
        DecimalFormat df = new DecimalFormat(sampleFormat);
        // Example: pattern "0.00" formats 3.14159 as "3.14"; DecimalFormat rounds half-even by
        // default.
        return df.format(value);
    }

    protected BigDecimal toBigDecimal(double value) {
        // new BigDecimal(double) takes the exact binary value before rounding, so 0.1 becomes
        // 0.100000.
        return new BigDecimal(value).setScale(FLOAT_PRECISION, BigDecimal.ROUND_HALF_UP);
    }

    protected int adjustAlpha(int color, float factor) {
        // Example: alpha 255 with factor 0.5 gives Math.round(127.5) = 128; the RGB channels stay
        // unchanged.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    protected int[] splitToColors(String value) {
        if (value != null && !value.isEmpty()) {
            // Entries are separated by "|", for example "#FF0000|#00FF00"; Color.parseColor throws
            // IllegalArgumentException on a bad entry, and null or empty input returns null.
            String[] valuesArray = value.split("\\|");
            int[] ret = new int[valuesArray.length];
            for (int i = 0; i < valuesArray.length; i++)
                ret[i] = Color.parseColor(valuesArray[i]);
            return ret;
        }
        return null;
    }

    protected float[] splitToFloats(String value) {
        if (value != null && !value.isEmpty()) {
            String[] valuesArray = value.split("\\|");
            float[] ret = new float[valuesArray.length];
            for (int i = 0; i < valuesArray.length; i++) {
                try {
                    ret[i] = toBigDecimal(Float.parseFloat(valuesArray[i])).floatValue();
                } catch (Exception e) {
                    // An unparsable entry becomes 0 instead of failing the whole list, so
                    // positions stay aligned with the input.
                    ret[i] = 0;
                }
            }
            return ret;
        }
        return null;
    }

    protected String padRight(String s, String padStr, int n) {
        @SuppressWarnings("UnnecessaryLocalVariable")
        String ret = s;
        // Appends padStr n times; n at or below 0 returns s unchanged.
        for (int i = 0; i < n; i++)
            ret += padStr;
        return ret;
    }

    //Find the percentage of x between a and b
    protected float findPercentage(float x, float a, float b) {
        if (x < Math.min(a, b))
            x = Math.min(a, b);
        if (x > Math.max(a, b))
            x = Math.max(a, b);
        // Example: a=10, b=20, x=15 gives 50; with a=20, b=10 the negative span still gives 50;
        // equal bounds return 0.
        float span = (b - a);
        if (span == 0) return 0;
        return ((x - a) / span) * 100;
    }

    protected int darkerColor(int color, float multiplier) {
        // Masking with 0xff undoes the sign extension of >> on colors with alpha at or above 0x80.
        int a = (color >> 24) & 0xff;
        int r = (color >> 16) & 0xff;
        int g = (color >> 8) & 0xff;
        int b = color & 0xff;

        // Scales only RGB and keeps alpha: multiplier 0.5 turns 0xFF804020 into 0xFF402010.
        r = (int) (r * multiplier);
        g = (int) (g * multiplier);
        b = (int) (b * multiplier);

        return b | (g << 8) | (r << 16) | (a << 24);
    }

}
