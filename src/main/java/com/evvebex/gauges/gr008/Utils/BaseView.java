/*
 * Inflates a layout chosen from the concrete subclass's simple class name into this frame and
 * wires the child with id mainGauge to itself as event, draw and path-touch listener. Two flags,
 * mNeedToInit and mNeedToAdjust, are raised by initLayout, invalidate and layout changes. The next
 * pre-draw pass then runs the subclass hooks initComponents and adjustComponents and lowers the
 * flags. The remaining helpers place children by fractions of the content area's smaller side and
 * parse pipe-separated colour and number lists.
 */
package com.evvebex.gauges.gr008.Utils;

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

import com.evvebex.gauges.gr008.R;
import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public abstract class BaseView extends FrameLayout implements ViewTreeObserver.OnPreDrawListener, ScGauge.OnEventListener, ScGauge.OnDrawListener, ScDrawer.OnPathTouchListener {

    /**
     * Number of decimal places toBigDecimal rounds to, so parsed floats carry at most six
     * decimals.
     */
    private static final int FLOAT_PRECISION = 6;
    protected ScArcGauge mGauge;
    /**
     * Mirrors whether this view is currently in the ViewTreeObserver's pre-draw listeners, so the
     * listener is never added twice.
     */
    private boolean mPreDrawRegistered;
    private boolean mNeedToInit;
    private boolean mNeedToAdjust;
    /**
     * Becomes true after the first full pre-draw pass and is cleared only by initLayout.
     */
    private boolean mIsDraw;

    public BaseView(Context context) {
        super(context);
        // initLayout runs before init, so mGauge is already resolved when the subclass's init
        // reads it.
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
     * Reads the static int field of that name from R.layout by reflection; any lookup failure is
     * printed and yields -1 instead of a resource id.
     */
    private int getResId(String variableName) {
        try {
            Field idField = R.layout.class.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    private int getLayoutId() {
        String className = getClass().getName();
        String[] classNameParts = className.split(Pattern.quote("."));
        String layoutName = classNameParts[classNameParts.length - 1];
        // Lowercased simple name plus a suffix: a class Speedometer maps to speedometer_main at
        // runtime and speedometer_preview in the layout editor.
        return getResId((isInEditMode() ? layoutName + "_preview" : layoutName + "_main").toLowerCase());
    }

    protected void initLayout() {
        // Inflated with no parent, so the root's own layout attributes are not applied and addView
        // gives it the frame's default parameters.
        View rootView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        addView(rootView);

        String packageName = getContext().getPackageName();
        // getIdentifier returns 0 when no such id exists, in which case mGauge stays unset and no
        // listeners are attached.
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

        if (!isInEditMode()) {
            registerForPreDraw();

            // Queues one extra adjustComponents call on the view's message queue after
            // construction, independent of the pre-draw pass.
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
        // Only the two pending flags are saved; mIsDraw is not.
        bundle.putBoolean("mNeedToInit", mNeedToInit);
        bundle.putBoolean("mNeedToAdjust", mNeedToAdjust);

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state is the Bundle built by onSaveInstanceState.
        Bundle bundle = (Bundle) state;
        Parcelable superState = bundle.getParcelable("PARENT");
        super.onRestoreInstanceState(superState);
        mNeedToInit = bundle.getBoolean("mNeedToInit");
        mNeedToAdjust = bundle.getBoolean("mNeedToAdjust");
        // The overridden invalidate sets both flags to true again and re-registers, so a restore
        // always leads to a fresh init and adjust pass.
        invalidate();
    }

    private DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public boolean isDraw() {
        return mIsDraw;
    }

    public float dipToPixel(float dip) {
        DisplayMetrics displayMetrics = getDisplayMetrics(getContext());
        // For example, 10 dip at density 2.0 gives 20 pixels.
        return dip * displayMetrics.density;
    }

    public float pixelsToSp(float px) {
        DisplayMetrics displayMetrics = getDisplayMetrics(getContext());
        // For example, 30 px at scaledDensity 3.0 gives 10 sp; a zero density yields 0 rather than
        // dividing by zero.
        return (displayMetrics.scaledDensity != 0) ? px / displayMetrics.scaledDensity : 0;
    }

    /**
     * Re-measures at the current measured size with EXACTLY specs and lays out at the current
     * bounds, so layout params changed by adjustComponents take effect immediately.
     */
    private void forceRelayoutChildren() {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));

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
            // The first pass sets child params from current sizes; after the forced relayout the
            // second pass sees children measured with those params and can refine them.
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
        // Clears the flag unconditionally, even if the listener was never added.
        getViewTreeObserver().removeOnPreDrawListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Re-attaching with pending work restores the listener that onDetachedFromWindow removed.
        if (mNeedToInit || mNeedToAdjust) registerForPreDraw();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mPreDrawRegistered) unRegisterForPreDraw();

        super.onDetachedFromWindow();
    }

    @Override
    public boolean onPreDraw() {
        // In the layout editor the hooks never run and the frame draws as is.
        if (isInEditMode()) return true;

        // Removed first so the hooks run once per request rather than on every frame; returning
        // true lets this frame draw.
        unRegisterForPreDraw();

        manageInitComponents();
        manageAdjustComponents();

        mIsDraw = true;

        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // A bounds change only re-runs adjustment, not initComponents.
            mNeedToAdjust = true;
            registerForPreDraw();
        }
    }

    @Override
    public void invalidate() {
        // Every invalidate, including the gauge redraw below, schedules both initComponents and
        // adjustComponents for the next pre-draw.
        mNeedToInit = true;
        mNeedToAdjust = true;
        registerForPreDraw();

        if (mGauge != null)
            mGauge.invalidate();

        super.invalidate();
    }

    /**
     * Null-safe comparison: two nulls are equal, and null never equals a non-null string.
     */
    protected boolean equals(String stringA, String stringB) {
        if (stringA == null) {
            return stringB == null;
        }
        return stringA.equals(stringB);
    }

    protected int getCalculatedWidth() {
        return getMeasuredWidth() - (getPaddingLeft() + getPaddingRight());
    }

    protected int getCalculatedHeight() {
        return getMeasuredHeight() - (getPaddingTop() + getPaddingBottom());
    }

    protected int getMinDimension() {
        int calculatedWidth = getCalculatedWidth();
        int calculatedHeight = getCalculatedHeight();
        int min;

        if (calculatedWidth < calculatedHeight) {
            min = calculatedWidth;
        } else {
            min = calculatedHeight;
        }

        return min;
    }

    /**
     * Fits a square of side min, centred in the padded content area, and converts fractions of
     * that side into insets; right and bottom are distances from those edges, not coordinates.
     * Example, 300x200 with no padding: min is 200, horizontal centring adds 50, so startX 0.1 and
     * endX 0.1 both give 70, and startY 0.1 gives 20.
     */
    protected Rect calcBoundaries(float startX, float startY, float endX, float endY) {
        int calculatedWidth = getCalculatedWidth();
        int calculatedHeight = getCalculatedHeight();
        int min;

        if (calculatedWidth < calculatedHeight) {
            min = calculatedWidth;
        } else {
            min = calculatedHeight;
        }

        int calculatedMarginLeft = (calculatedWidth - min) / 2;
        int calculatedMarginTop = (calculatedHeight - min) / 2;
        int marginLeft = calculatedMarginLeft + (int) (min * startX) + getPaddingLeft();
        int marginTop = calculatedMarginTop + (int) (min * startY) + getPaddingTop();
        int marginRight = calculatedMarginLeft + (int) (min * endX) + getPaddingRight();
        int marginBottom = calculatedMarginTop + (int) (min * endY) + getPaddingBottom();

        return new Rect(marginLeft, marginTop, marginRight, marginBottom);
    }

    protected void setMargins(View component, float left, float top, float right, float bottom) {
        Rect rect = calcBoundaries(left, top, right, bottom);
        // Continuing the example, width is 300 - 70 - 70 = 160 and height is 200 - 20 - 20 = 160.
        int width = (getMeasuredWidth() - rect.left - rect.right);
        int height = (getMeasuredHeight() - rect.top - rect.bottom);

        // When the fractions on either axis add up to more than 1 the component is left unchanged.
        // Only left and top margins are set, since width and height already fix the right and
        // bottom edges.
        if (left + right <= 1.0f && top + bottom <= 1.0f) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.setMargins(rect.left, rect.top, 0, 0);
            component.setLayoutParams(params);
        }
    }

    protected void setPadding(View component, float left, float top, float right, float bottom) {
        Rect rect = calcBoundaries(left, top, right, bottom);

        if (left + right <= 1.0f && top + bottom <= 1.0f) {
            // The insets computed for the square become the component's padding directly.
            component.setPadding(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    protected Rect getTextDimension(TextView text) {
        Rect bounds = new Rect();
        String mText = text.getText().toString();
        Paint textPaint = text.getPaint();
        // Tight ink bounds of the current text with the view's own paint, measured relative to the
        // baseline, so top is normally negative.
        textPaint.getTextBounds(mText, 0, mText.length(), bounds);
        return bounds;
    }

    protected String formatNumber(double number, String format) {
        // For example, pattern "0.0" turns 3.14159 into "3.1".
        return new DecimalFormat(format).format(number);
    }

    protected BigDecimal toBigDecimal(double value) {
        // new BigDecimal(double) keeps the exact binary value, for example 0.100000001490116...
        // for a widened 0.1f, which is then rounded half-up to 0.100000.
        return new BigDecimal(value).setScale(FLOAT_PRECISION, BigDecimal.ROUND_HALF_UP);
    }

    protected int adjustAlpha(int color, float factor) {
        // For example, alpha 255 with factor 0.5 rounds 127.5 to 128.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    protected int[] splitToColors(String colors) {
        int[] mColors = null;

        // Null or empty input returns null, not an empty array.
        if (colors != null && !colors.isEmpty()) {
            String[] colorParts = colors.split("\\|");
            int index = 0;
            mColors = new int[colorParts.length];
            for (String color : colorParts) {
                // A malformed entry makes Color.parseColor throw, and it is not caught here;
                // "#FF0000|#00FF00" yields two colours.
                mColors[index++] = Color.parseColor(color);
            }
        }

        return mColors;
    }

    protected float[] splitToFloats(String values) {
        float[] mValues = null;

        if (values != null && !values.isEmpty()) {
            String[] valuesParts = values.split("\\|");
            int index = 0;
            mValues = new float[valuesParts.length];
            for (String value : valuesParts) {
                try {
                    // Unparseable entries become 0 so positions stay aligned: "1.5|x|3" gives 1.5,
                    // 0, 3.
                    mValues[index] = toBigDecimal(Float.parseFloat(value)).floatValue();
                } catch (Exception e) {
                    mValues[index] = 0.0f;
                }
                index++;
            }
        }

        return mValues;
    }

    protected String padRight(String text, String pad, int paddedLength) {
        // Appends pad paddedLength times whatever the text's current length: ("ab", "-", 3) gives
        // "ab---".
        for (int i = 0; i < paddedLength; i++) {
            text += pad;
        }
        return text;
    }

    protected float findPercentage(float value, float min, float max) {
        // The value is clamped into the range even when min is greater than max.
        if (value < Math.min(min, max)) value = Math.min(min, max);
        if (value > Math.max(min, max)) value = Math.max(min, max);

        float range = max - min;

        if (range == 0.0f) {
            return 0.0f;
        }

        float offset = value - min;
        // Example: value 75 with min 50 and max 100 gives 50; with min 100 and max 0, value 25
        // gives -75 / -100 * 100 = 75. An empty range returns 0 above.
        return offset / range * 100.0f;
    }

    // Scales the RGB channels by the factor, keeping the alpha channel
    protected int darkerColor(int color, float factor) {
        int alpha = color >> 24 & 0xff;
        int red = (int) ((color >> 16 & 0xff) * factor);
        int green = (int) ((color >> 8 & 0xff) * factor);
        int blue = (int) ((color & 0xff) * factor);
        // For example, 0xFF804020 with factor 0.5 gives 0xFF402010; masking after each shift
        // discards sign extension from the alpha byte.
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    protected boolean isFree() {
        return false;
    }

    /**
     * Called from every constructor, after initLayout has inflated the layout.
     */
    protected abstract void init(Context context, AttributeSet attrs, int defStyleAttr);

    /**
     * Runs on a pre-draw pass whenever mNeedToInit is set, including after each invalidate.
     */
    protected abstract void initComponents();

    /**
     * May run twice per adjust request around a forced relayout, plus once from the post queued in
     * initLayout.
     */
    protected abstract void adjustComponents();
}
