/*
 * Base frame view for a gauge screen: it inflates a layout resource picked from the concrete
 * class's simple name, looks up a child with id "mainGauge", and registers itself as that gauge's
 * event, draw and path-touch listener. Subclass hooks then run on the next pre-draw pass:
 * initComponents once while mNeedToInit is set, and adjustComponents while mNeedToAdjust is set.
 * Those two flags are set by initLayout, invalidate, a changed onLayout and restored state, and
 * are cleared in onPreDraw. The remaining helpers size children as fractions of the largest
 * centred square and convert colours, numbers and units.
 */
package com.evvebex.gauges.gr001.Utils;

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

import com.evvebex.gauges.gr001.R;
import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public abstract class BaseView extends FrameLayout
        implements ViewTreeObserver.OnPreDrawListener, ScGauge.OnEventListener, ScGauge.OnDrawListener,
        ScDrawer.OnPathTouchListener {

    /**
     * Scale used by toBigDecimal, so parsed floats are rounded half-up to six decimal places.
     */
    private static final int FLOAT_PRECISION = 6;

    private boolean mNeedToInit;
    private boolean mNeedToAdjust;
    /**
     * Becomes true after the first pre-draw pass outside edit mode; only initLayout sets it back
     * to false.
     */
    private boolean mIsDraw;
    /**
     * Guards against adding this listener to the view tree observer twice.
     */
    private boolean mPreDrawRegistered;

    protected ScArcGauge mGauge;

    /**
     * Each constructor inflates the layout before calling init, so init can already use mGauge.
     * Because init runs inside the BaseView constructor, the subclass's own field initializers
     * have not run yet.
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

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
        init(context, attrs, defStyleAttr);
    }

    /**
     * Reads the static int field of that name from R.layout through reflection; the argument to
     * getInt is ignored for static fields. Any failure is printed and -1 is returned.
     */
    private int getResId(String resName) {
        try {
            Field fd = R.layout.class.getDeclaredField(resName);
            return fd.getInt(fd);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * For a class named FooGauge this gives "foogauge_main", or "foogauge_preview" in the layout
     * editor.
     */
    private int getLayoutId() {
        String[] classNameParts = getClass().getName().split(Pattern.quote("."));
        String className = classNameParts[classNameParts.length - 1];
        String resName = isInEditMode() ? className + "_preview" : className + "_main";
        return getResId(resName.toLowerCase());
    }

    protected void initLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with a null root drops the XML root's layout params; addView then gives the
        // child the FrameLayout defaults.
        View child = inflater.inflate(getLayoutId(), null);
        addView(child);

        Context context = getContext();
        String packageName = context.getPackageName();
        // getIdentifier returns 0 when no such id exists, and then mGauge stays null.
        int id = context.getResources().getIdentifier("mainGauge", "id", packageName);

        if (id != 0) {
            mGauge = (ScArcGauge) child.findViewById(id);
            if (mGauge != null) {
                mGauge.setOnEventListener(this);
                mGauge.setOnDrawListener(this);
                mGauge.setOnPathTouchListener(this);
            }
        }

        mNeedToInit = true;
        mNeedToAdjust = true;
        mIsDraw = false;

        // The zero-delay post runs adjustComponents on a later turn of the message loop, after the
        // constructors have returned.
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

    protected abstract void init(Context context, AttributeSet attrs, int defStyle);

    protected abstract void initComponents();

    protected abstract void adjustComponents();

    /**
     * Saves the parent state under "PARENT" together with both pending flags.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parent = super.onSaveInstanceState();
        Bundle state = new Bundle();
        state.putParcelable("PARENT", parent);

        state.putBoolean("mNeedToInit", mNeedToInit);
        state.putBoolean("mNeedToAdjust", mNeedToAdjust);

        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state is the Bundle built by onSaveInstanceState. The invalidate call below
        // sets both flags to true again and re-registers for pre-draw.
        Bundle bundle = (Bundle) state;
        Parcelable parent = bundle.getParcelable("PARENT");
        super.onRestoreInstanceState(parent);

        mNeedToInit = bundle.getBoolean("mNeedToInit");
        mNeedToAdjust = bundle.getBoolean("mNeedToAdjust");

        invalidate();
    }

    private DisplayMetrics getDisplayMetrics(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        return metrics;
    }

    public boolean isDraw() {
        return mIsDraw;
    }

    /**
     * For example, at density 2.0, 10 dip gives 20 px.
     */
    public float dipToPixel(float dip) {
        DisplayMetrics metrics = getDisplayMetrics(getContext());
        return dip * metrics.density;
    }

    /**
     * A scaled density of 0 yields 0 instead of dividing by zero.
     */
    public float pixelsToSp(float pixels) {
        DisplayMetrics metrics = getDisplayMetrics(getContext());
        return (metrics.scaledDensity != 0) ? pixels / metrics.scaledDensity : 0;
    }

    /**
     * Re-measures with EXACTLY the current size, so children are laid out again inside unchanged
     * bounds.
     */
    private void forceRelayoutChildren() {
        int oldW = getMeasuredWidth();
        int oldH = getMeasuredHeight();

        int wSpec = MeasureSpec.makeMeasureSpec(oldW, MeasureSpec.EXACTLY);
        int hSpec = MeasureSpec.makeMeasureSpec(oldH, MeasureSpec.EXACTLY);

        measure(wSpec, hSpec);
        layout(getLeft(), getTop(), getRight(), getBottom());
    }

    private void manageInitComponents() {
        if (mNeedToInit) {
            initComponents();
            mNeedToInit = false;
        }
    }

    /**
     * The first adjust pass may change child layout params. The forced relayout gives those
     * children fresh measurements, and the second pass works from them.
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
            getViewTreeObserver().addOnPreDrawListener(this);
        }
    }

    /**
     * Removes the listener without checking the flag.
     */
    protected void unRegisterForPreDraw() {
        mPreDrawRegistered = false;
        getViewTreeObserver().removeOnPreDrawListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // After a detach and reattach, any pending init or adjust work re-registers for the next
        // frame.
        if (mNeedToInit || mNeedToAdjust) registerForPreDraw();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mPreDrawRegistered) unRegisterForPreDraw();

        super.onDetachedFromWindow();
    }

    /**
     * In edit mode the listener stays registered and nothing runs. Otherwise it unregisters first,
     * so the work runs once per request, then runs init before adjust. Returning true lets the
     * frame draw.
     */
    @Override
    public boolean onPreDraw() {
        if (isInEditMode()) {
            return true;

        } else {
            unRegisterForPreDraw();

            manageInitComponents();
            manageAdjustComponents();

            mIsDraw = true;

            return true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a change in bounds schedules another adjust; init is not repeated.
        if (changed) {
            mNeedToAdjust = true;
            registerForPreDraw();
        }
    }

    /**
     * Every invalidate schedules a full re-init and re-adjust on the next pre-draw, and also
     * invalidates the gauge.
     */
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
     * Null-safe equality: two nulls count as equal.
     */
    protected boolean equals(String text, String whichString) {
        if (text == null) {
            return whichString == null;
        }
        return text.equals(whichString);
    }

    /**
     * The measured width minus horizontal padding; the height below follows the same rule
     * vertically.
     */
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
     * The fractions are taken of the smaller inner side, and the square is centred in the inner
     * area. For example, with no padding and an inner area of 200x100: dimen is 100 and lLeft is
     * 50, so left 0.1 gives 60 and right 0.9 gives 140.
     */
    protected Rect calcBoundaries(float left, float top, float right, float bottom) {
        int w = getCalculatedWidth();
        int h = getCalculatedHeight();

        int dimen = (w >= h) ? h : w;

        int lLeft = (w - dimen) / 2;
        int lTop = (h - dimen) / 2;

        int mLeft = getPaddingLeft() + (lLeft + (int) (dimen * left));
        int mTop = getPaddingTop() + (lTop + (int) (dimen * top));
        int mRight = getPaddingRight() + (lLeft + (int) (dimen * right));
        int mBottom = getPaddingBottom() + (lTop + (int) (dimen * bottom));

        return new Rect(mLeft, mTop, mRight, mBottom);
    }

    /**
     * With no padding, a measured size of 200x100, left and right 0.1, and top and bottom 0, the
     * rect is (60,0,60,0): width 200-60-60=80, height 100, left margin 60. The view is left
     * unchanged unless the fractions on each axis sum to at most 1.
     */
    protected void setMargins(View view, float left, float top, float right, float bottom) {
        Rect rect = calcBoundaries(left, top, right, bottom);
        int w = getMeasuredWidth() - rect.left - rect.right;
        int h = getMeasuredHeight() - rect.top - rect.bottom;

        boolean flag = (left + right <= 1f) && (top + bottom <= 1f);

        if (flag) {
            FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(w, h);
            parameters.setMargins(rect.left, rect.top, 0, 0);
            view.setLayoutParams(parameters);
        }
    }

    /**
     * The rect values are applied directly as padding, under the same sum-to-at-most-1 rule.
     */
    protected void setPadding(View view, float left, float top, float right, float bottom) {
        Rect rect = calcBoundaries(left, top, right, bottom);
        boolean flag = (left + right <= 1f) && (top + bottom <= 1f);
        if (flag) {
            view.setPadding(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    /**
     * Bounds of the current text drawn with the view's paint, measured relative to the text
     * baseline.
     */
    protected Rect getTextDimension(TextView view) {
        Rect rect = new Rect();
        String text = view.getText().toString();

        view.getPaint().getTextBounds(text, 0, text.length(), rect);
        return rect;
    }

    /**
     * The mask uses java.text.DecimalFormat pattern syntax; a new formatter is built on every
     * call.
     */
    protected String formatNumber(double number, String mask) {
        return new DecimalFormat(mask).format(number);
    }

    protected BigDecimal toBigDecimal(double value) {
        BigDecimal bigDecimal = new BigDecimal(value);
        return bigDecimal.setScale(FLOAT_PRECISION, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Only the alpha channel is scaled: alpha 255 with factor 0.5 becomes Math.round(127.5) = 128.
     */
    protected int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Scales red, green and blue by the factor and keeps alpha; for example, 200 with factor 0.5
     * becomes 100.
     */
    protected int darkerColor(int color, float factor) {
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        return (a << 24)
                | ((int) (r * factor) << 16)
                | ((int) (g * factor) << 8)
                | (int) (b * factor);
    }

    /**
     * Splits on "|", so "#FF0000|#00FF00" gives two colours; null or empty input gives null. A
     * malformed entry makes Color.parseColor throw, and nothing here catches it.
     */
    protected int[] splitToColors(String colorList) {
        if (colorList == null || colorList.isEmpty()) {
            return null;
        }

        String[] list = colorList.split("\\|");
        int[] colors = new int[list.length];
        for (int i = 0; i < list.length; i++) {
            colors[i] = Color.parseColor(list[i]);
        }

        return colors;
    }

    /**
     * Entries are split on "|"; each is rounded to six decimal places, and an entry that cannot be
     * parsed becomes 0.
     */
    protected float[] splitToFloats(String floatList) {
        if (floatList == null || floatList.isEmpty()) {
            return null;

        }
        String[] list = floatList.split("\\|");
        float[] colors = new float[list.length];

        for (int i = 0; i < list.length; i++) {
            try {
                colors[i] = toBigDecimal(Float.parseFloat(list[i])).floatValue();
            } catch (Exception e) {
                colors[i] = 0F;
            }
        }

        return colors;
    }

    /**
     * Appends padChar pad times, so ("ab", "0", 3) gives "ab000"; a pad of zero or less returns
     * the input.
     */
    protected String padRight(String string, String padChar, int pad) {
        String str = string;
        for (int i = 0; i < pad; i++) {
            str += padChar;
        }
        return str;
    }

    /**
     * Clamps the value into the range whichever bound is larger. With min 0 and max 10, a value of
     * 5 gives 50 and 20 gives 100. With min 10 and max 0, 5 gives (5-10)/(-10)*100 = 50. A zero
     * span returns 0.
     */
    protected float findPercentage(float value, float min, float max) {
        if (value < Math.min(min, max)) {
            value = Math.min(min, max);
        } else if (value > Math.max(min, max)) {
            value = Math.max(min, max);
        }

        float lScale = (max - min);
        if (lScale == 0) {
            return 0F;
        }

        return ((value - min) / lScale) * 100F;
    }

    /**
     * Returns false here unless a subclass overrides it.
     */
    protected boolean isFree() {
        return false;
    }
}
