/*
 * A base FrameLayout that inflates a layout picked from the runtime subclass name, hooks up an arc
 * gauge found by the id "mainGauge", and defers subclass setup to the view tree's pre-draw pass.
 * Each constructor runs initLayout before the subclass's init, so mGauge is already resolved when
 * init runs. The flags mNeedToInit and mNeedToAdjust are shared by onPreDraw, onLayout, invalidate
 * and the saved state: onPreDraw runs initComponents once per request, then adjustComponents
 * around a forced relayout. It also offers helpers for square-fitted proportional bounds, color
 * and number parsing, and percentage math.
 */
package com.evvebex.gauges.gr011.Utils;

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

import com.evvebex.gauges.gr011.R;
import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public abstract class BaseView extends FrameLayout
        implements ViewTreeObserver.OnPreDrawListener,
        ScGauge.OnEventListener, ScGauge.OnDrawListener, ScDrawer.OnPathTouchListener {
    /**
     * Stays null when the host resources have no "mainGauge" id or the inflated layout lacks that
     * view, so subclasses must check it before use.
     */
    protected ScArcGauge mGauge;

    /**
     * Number of decimal places toBigDecimal keeps, rounding half up.
     */
    private static final int FLOAT_PRECISION = 6;
    /**
     * Keeps the pre-draw listener from being added twice; unRegisterForPreDraw clears it.
     */
    private boolean mPreDrawRegistered;
    private boolean mNeedToInit;
    private boolean mNeedToAdjust;
    /**
     * Becomes true after the first completed pre-draw pass; only initLayout sets it back to false.
     */
    private boolean mIsDraw;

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
     * Reads the static int field of R.layout with the given name by reflection, and returns -1
     * after printing the stack trace when no such field exists.
     */
    private int getResId(String variableName){
        try{
            Field field = R.layout.class.getDeclaredField(variableName);
            return field.getInt(field);
        }catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private int getLayoutId(){
        // Pattern.quote is needed because split takes a regex, where a bare "." matches any
        // character; e.g. a class named a.b.MyGauge yields "mygauge_main" at runtime and
        // "mygauge_preview" in the layout editor.
        String[] parts = this.getClass().getName().split(Pattern.quote("."));

        String className = parts[parts.length-1];

        String modeName = isInEditMode() ? "_preview" : "_main";
        String resourceName = (className + modeName).toLowerCase();

        return getResId(resourceName);
    }

    protected void initLayout(){
        // With a null root the inflated view's own layout attributes are ignored, and addView
        // gives it default FrameLayout parameters.
        View view = LayoutInflater.from(this.getContext()).inflate(getLayoutId(), null);
        addView(view);

        // The gauge id is resolved by name in the host application's resources
        String packageName = getContext().getPackageName();
        // getIdentifier returns 0 when no id of that name exists, so the gauge lookup is skipped.
        int identifier = getContext().getResources().getIdentifier("mainGauge", "id", packageName);
        if (identifier != 0) {
            mGauge = (ScArcGauge) view.findViewById(identifier);

            if(mGauge != null){
                mGauge.setOnEventListener(this);
                mGauge.setOnDrawListener(this);
                mGauge.setOnPathTouchListener(this);
            }
        }

        // Both flags start true so the first pre-draw pass runs initComponents and then
        // adjustComponents.
        mNeedToInit = true;
        mNeedToAdjust = true;
        mIsDraw = false;
        if (!isInEditMode()) {
            registerForPreDraw();
            // A zero-delay post never runs synchronously, so this adjustComponents call happens
            // only after the constructor chain, including the subclass init, has returned.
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

        // onRestoreInstanceState relies on receiving this Bundle and on the "PARENT" key.
        Bundle ss = new Bundle();
        ss.putParcelable("PARENT", superState);
        ss.putBoolean("mNeedToInit", mNeedToInit);
        ss.putBoolean("mNeedToAdjust", mNeedToAdjust);
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle ss = (Bundle) state;
        super.onRestoreInstanceState(ss.getParcelable("PARENT"));
        mNeedToInit = ss.getBoolean("mNeedToInit");
        mNeedToAdjust = ss.getBoolean("mNeedToAdjust");

        // invalidate sets both flags back to true, so the restored values are overwritten and a
        // full init and adjust follow on the next pre-draw.
        invalidate();
    }

    private DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public boolean isDraw() {
        return mIsDraw;
    }

    public float dipToPixel(float dip) {
        DisplayMetrics dm = getDisplayMetrics(this.getContext());
        // E.g. a density of 2.0 turns 10 dip into 20 px.
        return dip * dm.density;
    }

    public float pixelsToSp(float pixels) {
        DisplayMetrics dm = getDisplayMetrics(this.getContext());
        // Returns 0 instead of dividing by a zero scaled density.
        return dm.scaledDensity!=0 ? pixels / dm.scaledDensity : 0;
    }

    /**
     * Re-measures at the current size with EXACTLY specs and lays out at the current bounds, so
     * children pick up layout params that adjustComponents just changed.
     */
    private void forceRelayoutChildren() {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        measure(
                MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
    }

    private void manageInitComponents(){
        if(mNeedToInit){
            initComponents();
            mNeedToInit=false;
        }
    }

    private void manageAdjustComponents(){
        if(mNeedToAdjust){
            // Adjust, relayout, then adjust again: the second pass sees the child sizes measured
            // after the first.
            adjustComponents();
            forceRelayoutChildren();
            adjustComponents();
            mNeedToAdjust=false;
        }
    }

    protected void registerForPreDraw() {
        if (!mPreDrawRegistered) {
            mPreDrawRegistered=true;
            getViewTreeObserver().addOnPreDrawListener(this);
        }
    }

    protected void unRegisterForPreDraw() {
        mPreDrawRegistered=false;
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
        if (isInEditMode()) return true;

        // Unregistering first makes the listener fire once per request; onLayout and invalidate
        // register it again. Returning true lets the frame draw.
        unRegisterForPreDraw();

        manageInitComponents();
        manageAdjustComponents();

        mIsDraw = true;
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Only a real size or position change schedules another adjust pass.
            mNeedToAdjust=true;
            registerForPreDraw();
        }
    }

    @Override
    public void invalidate() {
        // Every invalidate call schedules both initComponents and adjustComponents for the next
        // pre-draw, as well as redrawing the gauge.
        mNeedToInit=true;
        mNeedToAdjust=true;
        registerForPreDraw();
        if(mGauge!=null)mGauge.invalidate();
        super.invalidate();
    }

    protected abstract void init(Context context, AttributeSet attrs, int defStyle);

    protected abstract void initComponents();

    protected abstract void adjustComponents();

    protected int getCalculatedWidth() {

        return getMeasuredWidth() - (getPaddingLeft() + getPaddingRight());
    }

    protected int getCalculatedHeight() {
        return getMeasuredHeight() - (getPaddingTop() + getPaddingBottom());
    }

    protected int getMinDimension() {
        int calculatedWidth = getCalculatedWidth();
        int calculatedHeight = getCalculatedHeight();
        return (calculatedWidth < calculatedHeight ? calculatedWidth : calculatedHeight);
    }

    /**
     * The four fractions are insets, taken as parts of the smaller content side, within a square
     * centered in the content. The returned Rect holds insets from each edge, not coordinates:
     * with a 300x200 view, no padding and all fractions 0.1, min is 200, the horizontal shift is
     * 50, and the result is (70, 20, 70, 20).
     */
    protected Rect calcBoundaries(float left, float top, float right, float bottom) {
        int calculatedWidth = getCalculatedWidth();
        int calculatedHeight = getCalculatedHeight();
        int min = (calculatedWidth < calculatedHeight ? calculatedWidth : calculatedHeight);

        int horizontalDisp = (calculatedWidth - min) / 2;
        int verticalDisp = (calculatedHeight - min) / 2;
        int resultLeft = (int) (min * left);
        int resultTop = (int) (min * top);
        int resultRight = (int) (min * right);
        int resultBottom = (int) (min * bottom);

        return new Rect(horizontalDisp + resultLeft + getPaddingLeft(),
                verticalDisp + resultTop + getPaddingTop(),
                horizontalDisp + resultRight + getPaddingRight(),
                verticalDisp + resultBottom + getPaddingBottom());
    }

    protected void setMargins(View view, float left, float top, float right, float bottom) {
        Rect dimandAndMargins = calcBoundaries(left, top, right, bottom);
        // In the example above this gives 300-70-70 = 160 wide and 200-20-20 = 160 high.
        int w = getMeasuredWidth() - dimandAndMargins.left - dimandAndMargins.right;
        int h = getMeasuredHeight() - dimandAndMargins.top - dimandAndMargins.bottom;

        // Fractions summing above 1 on an axis would give a negative size, so the view is then
        // left unchanged.
        boolean isValidSize = (left + right <= 1 && top + bottom <= 1);

        if (isValidSize) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
            lp.setMargins(dimandAndMargins.left, dimandAndMargins.top, 0, 0);
            view.setLayoutParams(lp);
        }
    }

    protected void setPadding(View view, float left, float top, float right, float bottom) {
        Rect dimandAndPadding = calcBoundaries(left, top, right, bottom);
        boolean isValidSize = (left + right <= 1 && top + bottom <= 1);

        if (isValidSize) {
            view.setPadding(dimandAndPadding.left, dimandAndPadding.top, dimandAndPadding.right, dimandAndPadding.bottom);
        }
    }

    /**
     * Bounds of the drawn glyphs relative to the baseline origin, so top is usually negative.
     */
    protected Rect getTextDimension(TextView txView) {
        Rect bounds = new Rect();

        String text = txView.getText().toString();

        Paint textPaint = txView.getPaint();
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        return bounds;
    }

    protected String formatNumber(double value, String format) {
        DecimalFormat formatter = new DecimalFormat(format);
        return formatter.format(value);
    }

    protected BigDecimal toBigDecimal(double value) {
        // new BigDecimal(double) holds the exact binary value, which is then rounded to six
        // places.
        return new BigDecimal(value).setScale(FLOAT_PRECISION, BigDecimal.ROUND_HALF_UP);
    }

    protected int adjustAlpha(int color, float factor) {
        // E.g. alpha 255 with factor 0.5 gives Math.round(127.5) = 128.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    protected int[] splitToColors(String colorString) {
        int[] result = null;

        if (colorString != null && !colorString.isEmpty()) {
            // Entries are separated by "|", e.g. "#FF0000|#00FF00" gives two colors; null or empty
            // input returns null, and parseColor throws on a malformed entry since nothing here
            // catches it.
            String[] colors = colorString.split("\\|");
            result = new int[colors.length];
            for (int i = 0; i < colors.length; i++) {
                result[i] = Color.parseColor(colors[i]);
            }
        }

        return result;
    }

    protected float[] splitToFloats(String floatString) {
        float[] result = null;

        if (floatString != null && !floatString.isEmpty()) {
            String[] floats = floatString.split("\\|");
            result = new float[floats.length];
            for (int i = 0; i < floats.length; i++) {

                try {
                    result[i] = toBigDecimal(Float.parseFloat(floats[i])).floatValue();
                } catch (Exception ex) {
                    result[i] = 0;
                }
            }
        }

        return result;
    }

    /**
     * Appends paddingChar length times whatever the current length, e.g. "ab", ".", 3 gives
     * "ab...".
     */
    protected String padRight(String aString, String paddingChar, int length) {
        for (int i = 0; i < length; i++) {
            aString += paddingChar;
        }
        return aString;
    }

    protected int darkerColor(int color, float factor) {
        // Scales each color channel and keeps alpha; e.g. factor 0.5 on 0xFF804020 gives
        // 0xFF402010.
        int a = (color >> 24) & 0xFF;
        int r = (int) (((color >> 16) & 0xFF) * factor);
        int g = (int) (((color >> 8) & 0xFF) * factor);
        int b = (int) (((color) & 0xFF) * factor);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    protected boolean equals(String a, String b) {
        if (a == null) {
            return b == null;
        }

        return a.equals(b);
    }

    protected float findPercentage(float value, float beginInterval, float endInterval) {
        float result;

        // Values outside the interval clamp to 0 or 100, swapped when the interval is reversed;
        // e.g. begin 100, end 0, value 25 gives (25-100)/(-100)*100 = 75. A zero-width interval
        // that contains the value yields 0.
        if(value<Math.min(beginInterval, endInterval)){
            result = beginInterval <= endInterval ? 0f : 100f;
        }else if(value > Math.max(beginInterval, endInterval)){
            result = beginInterval <= endInterval ? 100f : 0f;
        }else{
            float max=endInterval-beginInterval;
            if(max!=0){
                result=(value-beginInterval)/max*100;
            }else{
                result = 0f;
            }
        }
        return result;
    }

    protected boolean isFree(){
        // Always false here; subclasses may override it.
        return false;
    }
}
