/*
 * A FrameLayout base that inflates a layout resource picked from the concrete subclass's class
 * name, finds a child arc gauge by the "mainGauge" id and registers itself as that gauge's event,
 * draw and path-touch listener. Sizing work is put off to the pre-draw pass: two flags mark that
 * initComponents and adjustComponents must run, and a pre-draw listener is registered while either
 * is pending. onPreDraw unregisters itself, runs init once, then adjust, relayout and adjust
 * again, and marks the view drawn. Layout changes and invalidate set the flags again. The
 * protected helpers map fractional coordinates onto the centered square of the padded area and
 * parse colors, floats and percentages for subclasses.
 */
package com.evvebex.gauges.gr005.Utils;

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

import com.evvebex.gauges.gr005.R;
import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public abstract class BaseView extends FrameLayout implements
        ViewTreeObserver.OnPreDrawListener,
        ScGauge.OnEventListener,
        ScGauge.OnDrawListener,
        ScDrawer.OnPathTouchListener {

    /**
     * Decimal places that toBigDecimal rounds to, half-up, so splitToFloats turns "0.1234567" into
     * 0.123457.
     */
    private static final int FLOAT_PRECISION = 6;

    /**
     * True until initComponents has run in a pre-draw pass; invalidate sets it again and saved
     * state restores it.
     */
    private boolean mNeedToInit;
    private boolean mNeedToAdjust;
    /**
     * Set only after a full onPreDraw outside edit mode and cleared only by initLayout.
     */
    private boolean mIsDraw;

    /**
     * Stays null when the layout has no "mainGauge" id or no view with it.
     */
    protected ScArcGauge mGauge;

    /**
     * Each constructor inflates the layout before init, so subclass init can already look up child
     * views; init runs inside this constructor, before subclass field initializers.
     */
    public BaseView(Context context) {
        super(context);
        initLayout();
        this.init(context, null, 0);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
        this.init(context, attrs, 0);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
        this.init(context, attrs, defStyle);
    }

    /**
     * Reads the static int field of R.layout with this name by reflection; any failure, such as a
     * missing field, prints the trace and returns -1.
     */
    private int getResId(String identifier) {

        try {

            Field idField = R.layout.class.getDeclaredField(identifier);
            return idField.getInt(idField);

        } catch (Exception e) {

            e.printStackTrace();
            return -1;
        }
    }

    private int getLayoutId() {
        // Keeps the last dot-separated segment of the runtime class name, lower-cased: a subclass
        // named a.b.SpeedView gives "speedview_main" at runtime or "speedview_preview" in the
        // layout editor.
        String[] className = this.getClass().getName().split(Pattern.quote("."));
        String layoutName = className[className.length - 1].toLowerCase();

        if (isInEditMode()) {
            layoutName += "_preview";
        } else {
            layoutName += "_main";
        }

        return getResId(layoutName);
    }

    protected void initLayout() {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        View rootView = inflater.inflate(getLayoutId(), null);
        this.addView(rootView);

        String packageName = this.getContext().getPackageName();
        // getIdentifier returns 0 when no such id exists, and then the gauge wiring is skipped.
        int idGauge = this.getContext().getResources().getIdentifier("mainGauge", "id", packageName);

        if (idGauge != 0) {
            // The view found under that id must be a ScArcGauge or the cast throws.
            this.mGauge = (ScArcGauge) rootView.findViewById(idGauge);
            if (this.mGauge != null) {
                this.mGauge.setOnEventListener(this);
                this.mGauge.setOnDrawListener(this);
                this.mGauge.setOnPathTouchListener(this);
            }
        }

        // Both flags start true so the first pre-draw pass runs init and adjust.
        this.mNeedToInit = true;
        this.mNeedToAdjust = true;
        this.mIsDraw = false;

        // In edit mode no listener is registered and nothing is posted; onPreDraw also returns
        // early there.
        if (!isInEditMode()) {
            this.registerForPreDraw();

            // Runs adjustComponents once after construction, on the UI thread, apart from the
            // pre-draw flags and without clearing mNeedToAdjust.
            this.postDelayed(new Runnable() {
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
        // onRestoreInstanceState casts to Bundle and reads "PARENT", so the saved state must keep
        // this exact shape.
        state.putParcelable("PARENT", superState);

        state.putBoolean("mNeedToInit", this.mNeedToInit);
        state.putBoolean("mNeedToAdjust", this.mNeedToAdjust);

        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle extras = (Bundle) state;
        Parcelable superState = extras.getParcelable("PARENT");
        super.onRestoreInstanceState(superState);

        this.mNeedToInit = extras.getBoolean("mNeedToInit");
        this.mNeedToAdjust = extras.getBoolean("mNeedToAdjust");

        // This is the override below, which sets both flags back to true and re-registers, so a
        // full init and adjust follow any restore.
        this.invalidate();
    }

    /**
     * Initialize attributes and graphic objects.
     * Used by constructors, when creating at runtime or loading from xml.
     * Override in derived class to add initialization.
     */
    @SuppressWarnings("unused")
    protected abstract void init(Context context, AttributeSet attrs, int defStyle);

    /**
     * Runs from onPreDraw at most once per set of mNeedToInit, always before adjustComponents in
     * that pass.
     */
    protected abstract void initComponents();

    private DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        return metrics;
    }

    public boolean isDraw() {
        return this.mIsDraw;
    }

    protected boolean isFree() {
        return false;
    }

    public float dipToPixel(float dp) {
        DisplayMetrics metrics = getDisplayMetrics(this.getContext());
        return dp * metrics.density;
    }

    /**
     * Converts pixels to scale-independent pixels.
     */
    public float pixelsToSp(float px) {
        DisplayMetrics metrics = getDisplayMetrics(this.getContext());
        float pixelDensity = 0;
        if (metrics.scaledDensity != 0) {
            pixelDensity = metrics.scaledDensity;
            return px / pixelDensity;
        }
        return pixelDensity;
    }

    /**
     * Forces the recalculation of childs views.
     */
    private void forceRelayoutChildren() {
        // Re-measures with the current measured size as EXACTLY specs and lays out at the same
        // bounds, so children take up the layout params adjustComponents just set.
        int measuredWidth = this.getMeasuredWidth();
        int measuredHeight = this.getMeasuredHeight();

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY);

        this.measure(widthMeasureSpec, heightMeasureSpec);
        this.layout(this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
    }

    /**
     * This method auto-initialize the view in the onPreDraw() method
     * when the needs ask for it (use local variables as conditions
     * in order to restore the needs before and after orientation change).
     */
    private void manageInitComponents() {
        if (this.mNeedToInit == true) {

            this.initComponents();
            // Cleared only after initComponents returns, so an exception leaves it set for the
            // next pass.
            this.mNeedToInit = false;
        }
    }

    protected abstract void adjustComponents();

    /**
     * This method auto-scale the view in the onPreDraw() method
     * when the needs ask for it (use local variables as conditions
     * in order to restore the needs before and after orientation change).
     */
    private void manageAdjustComponents() {
        if (this.mNeedToAdjust == true) {

            // The first adjust sets child params, the forced relayout gives children new measured
            // sizes, and the second adjust can work from those sizes.
            this.adjustComponents();
            this.forceRelayoutChildren();
            this.adjustComponents();
            this.mNeedToAdjust = false;
        }
    }

    /**
     * Keeps registerForPreDraw from adding this listener again while it is already registered.
     */
    private boolean mPreDrawRegistered;

    /**
     * Register the observer to manage the dimensions.
     */
    protected void registerForPreDraw() {
        if (this.mPreDrawRegistered == false) {
            this.mPreDrawRegistered = true;
            this.getViewTreeObserver().addOnPreDrawListener(this);
        }
    }

    /**
     * Unregister the observer from managing the dimensions.
     */
    protected void unRegisterForPreDraw() {
        this.mPreDrawRegistered = false;
        this.getViewTreeObserver().removeOnPreDrawListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // On reattach the listener returns only if init or adjust is still pending.
        if (this.mNeedToInit || this.mNeedToAdjust) this.registerForPreDraw();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (this.mPreDrawRegistered) this.unRegisterForPreDraw();

        super.onDetachedFromWindow();
    }

    @Override
    public boolean onPreDraw() {
        if (this.isInEditMode()) {
            return true;
        }
        // Unregisters first so each registration yields one pass; anything below that re-registers
        // schedules another. Returning true lets the current draw go ahead.
        this.unRegisterForPreDraw();
        this.manageInitComponents();
        this.manageAdjustComponents();
        this.mIsDraw = true;
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Only a change of size or position asks for a new adjust.
        if (changed) {
            this.mNeedToAdjust = true;
            this.registerForPreDraw();
        }
    }

    @Override
    public void invalidate() {
        // Every invalidate reruns both init and adjust on the next pre-draw and also redraws the
        // gauge.
        this.mNeedToInit = true;
        this.mNeedToAdjust = true;
        this.registerForPreDraw();
        if (this.mGauge != null) {
            this.mGauge.invalidate();
        }
        super.invalidate();
    }

    /**
     * Two nulls count as equal; null against non-null does not.
     */
    protected boolean equals(String a, String b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    /**
     * Measured width minus horizontal padding: 300 with 10 and 10 padding gives 280.
     */
    protected int getCalculatedWidth() {
        int measuredWidth = this.getMeasuredWidth();
        return measuredWidth - (this.getPaddingLeft() + this.getPaddingRight());
    }

    protected int getCalculatedHeight() {
        int measuredHeight = this.getMeasuredHeight();
        return measuredHeight - (this.getPaddingTop() + this.getPaddingBottom());
    }

    /**
     * Side of the largest square that fits in the padded content area.
     */
    protected int getMinDimension() {
        int width = this.getCalculatedWidth();
        int height = this.getCalculatedHeight();

        int size = width < height ? width : height;

        return size;
    }

    /**
     * Maps fractions of that square to pixels with the square centered; right and bottom come out
     * as insets from the right and bottom edges, not coordinates. With 400 by 300 and no padding,
     * min is 300 and shiftX 50, so left 0.1 and right 0.1 both give 80.
     */
    protected Rect calcBoundaries(float left, float top, float right, float bottom) {
        int width = this.getCalculatedWidth();
        int height = this.getCalculatedHeight();

        int min = width < height ? width : height;

        int shiftX = (width - min) / 2;
        int shiftY = (height - min) / 2;

        int sLeft = this.getPaddingLeft() + (shiftX + (int) (left * min));
        int sTop = this.getPaddingTop() + (shiftY + (int) (top * min));
        int sRight = this.getPaddingRight() + (shiftX + (int) (right * min));
        int sBottom = this.getPaddingBottom() + (shiftY + (int) (bottom * min));

        return new Rect(sLeft, sTop, sRight, sBottom);
    }

    protected void setMargins(View object, float left, float top, float right, float bottom) {
        Rect boundaries = this.calcBoundaries(left, top, right, bottom);

        // Because right and bottom are insets, subtracting both from the measured size gives the
        // box size: 400 minus 80 and 80 is 240, which is 0.8 of the 300 square.
        int width = this.getMeasuredWidth() - (boundaries.left) - (boundaries.right);
        int height = this.getMeasuredHeight() - (boundaries.top) - (boundaries.bottom);

        // Skipped when the two fractions on an axis add up to more than 1, where opposite insets
        // would overlap.
        boolean ok = (left + right <= 1) && (top + bottom <= 1);

        if (ok) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            // Only left and top margins are set; width and height fix the rest.
            params.setMargins(boundaries.left, boundaries.top, 0, 0);
            object.setLayoutParams(params);
        }
    }

    protected void setPadding(View object, float left, float top, float right, float bottom) {
        Rect boundaries = this.calcBoundaries(left, top, right, bottom);
        boolean ok = (left + right <= 1) && (top + bottom <= 1);

        if (ok) {
            // All four values are insets, so they go straight in as padding.
            object.setPadding(boundaries.left, boundaries.top, boundaries.right, boundaries.bottom);
        }
    }

    protected Rect getTextDimension(TextView textView) {
        Rect bounds = new Rect();
        String content = textView.getText().toString();

        Paint paint = textView.getPaint();
        // Fills bounds with the tight glyph box of the current text using the view's own paint,
        // measured from the baseline origin.
        paint.getTextBounds(content, 0, content.length(), bounds);

        return bounds;
    }

    protected String formatNumber(double value, String format) {
        // The pattern follows DecimalFormat: "0.00" formats 3.14159 as "3.14", and a malformed
        // pattern throws IllegalArgumentException.
        DecimalFormat df = new DecimalFormat(format);
        return df.format(value);
    }

    protected BigDecimal toBigDecimal(double value) {
        // new BigDecimal(double) keeps the exact binary value, so 0.1f enters as 0.10000000149...,
        // which this scale rounds to 0.100000.
        BigDecimal number = new BigDecimal(value);
        return number.setScale(FLOAT_PRECISION, BigDecimal.ROUND_HALF_UP);
    }

    protected int adjustAlpha(int color, float factor) {
        // Scales only alpha: alpha 200 with factor 0.5 becomes 100, while RGB stay unchanged.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    protected int[] splitToColors(String colors) {
        int[] result = null;

        if (colors != null && !colors.isEmpty()) {
            // Splits on "|", so "#FF0000|#00FF00" gives two colors; parseColor failures are not
            // caught here, and null or empty input returns null.
            String[] splittedColors = colors.split("\\|");
            result = new int[splittedColors.length];

            for (int i = 0; i < splittedColors.length; i++) {
                result[i] = Color.parseColor(splittedColors[i]);
            }
        }

        return result;
    }

    protected float[] splitToFloats(String positions) {
        float[] result = null;

        if (positions != null && !positions.isEmpty()) {
            String[] splittedPositions = positions.split("\\|");
            result = new float[splittedPositions.length];

            for (int i = 0; i < splittedPositions.length; i++) {
                try {
                    // An entry that won't parse becomes 0 instead of failing the whole list.
                    result[i] = toBigDecimal(Float.parseFloat(splittedPositions[i])).floatValue();
                } catch (Exception e) {
                    result[i] = 0;
                }
            }
        }

        return result;
    }

    /**
     * Appends symbol count times; a count of zero or less returns text unchanged.
     */
    protected String padRight(String text, String symbol, int count) {
        String padded = text;

        for (int i = 0; i < count; i++) {
            padded += symbol;
        }

        return padded;
    }

    protected float findPercentage(float value, float min, float max) {
        // Clamps value between the smaller and larger bound whatever their order; a zero range
        // returns 0 instead of dividing. Value 75 with 50 and 100 gives 50; value 25 with min 100
        // and max 0 gives 75.
        if (value < Math.min(min, max))
            value = Math.min(min, max);

        if (value > Math.max(min, max))
            value = Math.max(min, max);

        float range = max - min;

        if (range == 0)
            return 0;

        return ((value - min) / range) * 100f;
    }

    protected int darkerColor(int color, float factor) {
        // The alpha channel is kept as is, only the RGB channels are scaled
        int a = color >> 24 & 0xff;
        // For factors from 0 to 1 each channel stays within 0..255: red 200 with factor 0.5
        // becomes 100.
        int r = (int) ((color >> 16 & 0xff) * factor);
        int g = (int) ((color >> 8 & 0xff) * factor);
        int b = (int) ((color & 0xff) * factor);

        return a << 24 | r << 16 | g << 8 | b;
    }
}
