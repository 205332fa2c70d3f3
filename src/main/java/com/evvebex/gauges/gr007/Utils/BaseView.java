/*
 * Gauge widgets built on this class get a FrameLayout that inflates a layout named after the
 * lowercased simple class name plus "_main", or "_preview" in the layout editor. It finds a child
 * ScArcGauge with the id "mainGauge" and registers itself as that gauge's event, draw and
 * path-touch listener. Subclasses supply init, initComponents and adjustComponents. mNeedToInit
 * and mNeedToAdjust are raised at construction, on invalidate and on layout change (adjust only),
 * and make the next pre-draw pass run the matching phase once. The remaining helpers size children
 * inside a centred square, convert units and parse pipe-separated colors and numbers.
 */
package com.evvebex.gauges.gr007.Utils;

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

import com.evvebex.gauges.gr007.R;
import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

@SuppressWarnings({"unchecked"})
abstract public class BaseView extends FrameLayout implements
        ViewTreeObserver.OnPreDrawListener,
        ScGauge.OnEventListener,
        ScGauge.OnDrawListener,
        ScDrawer.OnPathTouchListener {

    private final static int FLOAT_PRECISION = 6;
    // Keeps the same listener from being added twice to the view tree observer.
    private boolean mPreDrawRegistered;
    // Cleared only by manageInitComponents, so initComponents runs at most once per raise.
    private boolean mNeedToInit;
    private boolean mNeedToAdjust;
    // Becomes true after the first finished pre-draw pass; only initLayout sets it back to false.
    private boolean mIsDraw;
    // Stays null when the layout has no "mainGauge" id or no view with it.
    protected ScArcGauge mGauge;

    // Each constructor inflates the layout before calling init, so init can already look up child
    // views and mGauge.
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

    // R.layout fields are static, so the argument to getInt is ignored. A missing name prints the
    // stack trace and yields -1.
    private int getResId(String variableName) {
        try {
            Field idField = R.layout.class.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    // Example: class com.x.SpeedView gives "speedview_main" at run time and "speedview_preview" in
    // the editor.
    private int getLayoutId(){
        String[] name = getClass().getName().split(Pattern.quote("."));
        String layoutName = name[name.length - 1];
        String layoutSuffix = (isInEditMode() ? "_preview" : "_main");
        String fullLayoutName = (layoutName + layoutSuffix).toLowerCase();
        return getResId(fullLayoutName);
    }

    protected void initLayout() {
        // Inflating with a null root drops the XML root's layout attributes; addView then gives
        // the view FrameLayout's default parameters.
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        addView(view);

        // The id is looked up by name, and 0 means the package has no such id resource.
        int id = getContext()
                .getResources()
                .getIdentifier("mainGauge", "id", getContext().getPackageName());
        if (id != 0) {
            mGauge = (ScArcGauge) view.findViewById(id);
            if (mGauge != null) {
                mGauge.setOnEventListener(this);
                mGauge.setOnDrawListener(this);
                mGauge.setOnPathTouchListener(this);
            }
        }

        mNeedToInit = true;
        mNeedToAdjust = true;

        mIsDraw = false;

        // In edit mode no pre-draw listener is registered, so neither phase runs. The posted
        // adjustComponents call ignores the flags and can run before or after the first
        // initComponents.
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
        // Assumes the state is the Bundle built by onSaveInstanceState, with the parent state
        // under "PARENT".
        Bundle bundle = (Bundle) state;
        Parcelable superState = bundle.getParcelable("PARENT");
        super.onRestoreInstanceState(superState);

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

    public boolean isDraw() {
        return mIsDraw;
    }

    // Example: 10 dip at density 2.0 gives 20 pixels. Metrics are fetched again on every call.
    public float dipToPixel(float dip) {
        return (dip * getDisplayMetrics(getContext()).density);
    }

    public float pixelsToSp(float px) {
        DisplayMetrics metrics = getDisplayMetrics(getContext());
        // A zero scaledDensity returns 0 instead of dividing; 30 px at 1.5 gives 20 sp.
        return (metrics.scaledDensity != 0) ? (px / metrics.scaledDensity) : 0;
    }

    // Remeasures at the current exact size and lays out at the same bounds, so children take up
    // parameters set during the first adjust pass.
    private void forceRelayoutChildren() {
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        measure(widthMeasureSpec, heightMeasureSpec);
        layout(getLeft(), getTop(), getRight(), getBottom());
    }

    private void manageInitComponents() {
        if (mNeedToInit) {
            initComponents();
            mNeedToInit = false;
        }
    }

    // Adjusts twice around a forced relayout: the first pass sets child parameters, and the second
    // can use the children's new measured sizes.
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

    // Clears the flag even if the listener was not registered.
    protected void unRegisterForPreDraw() {
        mPreDrawRegistered = false;
        getViewTreeObserver().removeOnPreDrawListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // After reattaching, listens again only when a phase is still pending.
        if (mNeedToInit || mNeedToAdjust) registerForPreDraw();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mPreDrawRegistered) unRegisterForPreDraw();

        super.onDetachedFromWindow();
    }

    // Removes itself first, so each raise of the flags gives one pass. Returning true lets the
    // frame draw.
    @Override
    public boolean onPreDraw() {
        if (isInEditMode()) {
            return true;
        }

        unRegisterForPreDraw();
        manageInitComponents();
        manageAdjustComponents();
        mIsDraw = true;
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // A bounds change reruns only adjustComponents, not initComponents.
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

    protected abstract void initComponents();

    protected abstract void adjustComponents();

    protected boolean isFree() {
        return false;
    }

    protected abstract void init(Context context, AttributeSet attrs, int defStyle);

    protected boolean equals(String a, String b) {
        // Null-safe comparison: two nulls are equal, and null never equals a non-null string.
        return (a == null) ? b == null : a.equals(b);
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

        return (width < height) ? width : height;
    }

    // Fractions are of the smaller content side, and the square is centred. The Rect holds insets
    // from each edge, not coordinates. Example: 300x200, no padding, all fractions 0.1: min 200,
    // inside 20, remainLeft 50, remainTop 0, giving insets 70, 20, 70, 20.
    protected Rect calcBoundaries(float left, float top, float right, float bottom) {
        int width = getCalculatedWidth();
        int height = getCalculatedHeight();

        int min = (width < height) ? width : height;

        int insideLeft = (int) (min * left);
        int insideTop = (int) (min * top);
        int insideRight = (int) (min * right);
        int insideBottom = (int) (min * bottom);

        int remainLeft = (width - min) / 2;
        int remainTop = (height - min) / 2;
        int remainRight = remainLeft;
        int remainBottom = remainTop;

        int realLeft = remainLeft + insideLeft + getPaddingLeft();
        int realTop = remainTop + insideTop + getPaddingTop();
        int realRight = remainRight + insideRight + getPaddingRight();
        int realBottom = remainBottom + insideBottom + getPaddingBottom();

        return new Rect(realLeft, realTop, realRight, realBottom);
    }

    protected void setMargins(View view, float left, float top, float right, float bottom) {
        Rect rect = calcBoundaries(left, top, right, bottom);
        // With the example above, width is 300-70-70 = 160 and height is 200-20-20 = 160.
        int width = getMeasuredWidth() - rect.left - rect.right;
        int height = getMeasuredHeight() - rect.top - rect.bottom;
        // Parameters are applied only when each axis's fractions sum to 1 or less; otherwise the
        // view is left unchanged.
        int position = (left + right <= 1) && (top + bottom <= 1) ? 1 : 0;
        if (position == 1) {
            LayoutParams params = new LayoutParams(width, height);
            params.setMargins(rect.left, rect.top, 0, 0);
            view.setLayoutParams(params);
        }
    }

    protected void setPadding(View view, float left, float top, float right, float bottom) {
        Rect rect = calcBoundaries(left, top, right, bottom);
        // Same guard as setMargins, but the insets become the view's own padding.
        int position = (left + right <= 1) && (top + bottom <= 1) ? 1 : 0;
        if (position == 1) {
            view.setPadding(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    protected Rect getTextDimension(TextView textView) {
        Rect bounds = new Rect();
        String text = textView.getText().toString();
        // Measures the view's current text with its own paint.
        textView.getPaint().getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    protected String formatNumber(double number, String format) {
        // A new DecimalFormat is built each call; for example, pattern "0.0" turns 3.14 into
        // "3.1".
        DecimalFormat df = new DecimalFormat(format);
        return df.format(number);
    }

    protected BigDecimal toBigDecimal(double number) {
        // new BigDecimal(double) takes the exact binary value, which is then rounded half up to
        // six places.
        return (new BigDecimal(number)).setScale(FLOAT_PRECISION, BigDecimal.ROUND_HALF_UP);
    }

    protected int adjustAlpha(int color, float factor) {
        // Scales only alpha; 200 with factor 0.5 becomes 100.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    protected int[] splitToColors(String text) {
        String[] arr = null;

        if (text != null && !text.isEmpty()) {
            // Color.parseColor throws on a bad entry, and that exception is not caught here. For
            // example, "#FF0000|#00FF00" yields two colors. Null or empty text gives null.
            arr = text.split("\\|");
            int[] newArr = new int[arr.length];

            for (int i = 0; i < arr.length; i++) {
                newArr[i] = Color.parseColor(arr[i]);
            }

            return newArr;
        }

        return null;
    }

    protected float[] splitToFloats(String text) {
        String[] arr = null;

        if (text != null && !text.isEmpty()) {
            arr = text.split("\\|");
            float[] newArr = new float[arr.length];

            for (int i = 0; i < arr.length; i++) {
                // An unparsable entry becomes 0, so "1.5|x|2" gives 1.5, 0, 2.
                try {
                    newArr[i] = toBigDecimal(Float.parseFloat(arr[i])).floatValue();
                } catch (Exception e) {
                    newArr[i] = 0;
                }
            }

            return newArr;
        }

        return null;
    }

    protected String padRight(String s, String pad, int n) {
        String padded = s;
        // Appends pad n times; n of 0 or less returns s unchanged. For example, ("5", "0", 2)
        // gives "500".
        for (int i = 0; i < n; i++) {
            padded = padded + pad;
        }
        return padded;
    }

    protected float findPercentage(float reading, float a, float b) {
        // Clamps the reading into the range, so a may be larger than b. For example, a 100, b 0,
        // reading 25 gives (25-100)/-100*100 = 75.
        if (reading < Math.min(a, b))
            reading = Math.min(a, b);
        if (reading > Math.max(a, b))
            reading = Math.max(a, b);

        float perc;
        float bottom = b - a;
        // Equal bounds return 0 instead of dividing by zero. Otherwise, reading 75 between 50 and
        // 100 gives 50.
        if (bottom == 0) {
            perc = 0;
        } else {
            perc = (reading - a) / bottom * 100;
        }
        return perc;
    }

    protected int darkerColor(int colorToDarken, float factor) {
        int result = colorToDarken;

        int alpha = (result >> 24) & 0xFF;
        int red = (result >> 16) & 0xFF;
        int green = (result >> 8) & 0xFF;
        int blue = (result >> 0) & 0xFF;

        // Alpha is kept and each channel is scaled and truncated; 0xFF808080 with factor 0.5
        // becomes 0xFF404040.
        red = (int) (red * factor);
        green = (int) (green * factor);
        blue = (int) (blue * factor);

        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

}
