/*
 * Provides an abstract FrameLayout base for gauge views. It inflates a layout named after the
 * concrete class, wires the ScArcGauge with id "mainGauge" back to this view's listeners, and
 * defers subclass setup to the pre-draw pass. Two pending flags drive onPreDraw: initComponents
 * runs once, then adjustComponents runs, the children are re-laid out, and adjustComponents runs
 * again. Layout changes and invalidate set the flags again and re-register the listener. The
 * remaining protected helpers handle sizing, insets, parsing "|"-separated lists, number
 * formatting and colour math for subclasses.
 */
package com.evvebex.gauges.gr015.Utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvebex.gauges.gr015.R;
import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * General use methods for sc gauges
 */
public abstract class BaseView extends FrameLayout implements
        ViewTreeObserver.OnPreDrawListener, ScGauge.OnEventListener, ScGauge.OnDrawListener, ScDrawer.OnPathTouchListener {

    /**
     * Scale used by toBigDecimal, so splitToFloats rounds each parsed value to six decimal places,
     * half-up.
     */
    private static final int FLOAT_PRECISION = 6;
    /**
     * Stays null when the inflated layout has no "mainGauge" id or no view with it.
     */
    protected ScArcGauge mGauge;
    /**
     * Keeps the pre-draw listener from being added twice; unRegisterForPreDraw clears it.
     */
    private boolean mPreDrawRegistered;
    /**
     * Pending-work flags read and cleared by onPreDraw; initLayout, onLayout and invalidate set
     * them.
     */
    private boolean mNeedToInit;
    private boolean mNeedToAdjust;
    /**
     * Becomes true after the first pre-draw outside edit mode; only initLayout sets it back to
     * false.
     */
    private boolean mIsDraw;

    /**
     * Each constructor inflates the layout before calling init, so init can already reach child
     * views and mGauge; because this runs inside the superclass constructor, subclass field
     * initializers have not run yet.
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

    abstract protected void init(Context context, AttributeSet attrs, int defStyle);

    abstract protected void initComponents();

    abstract protected void adjustComponents();

    /**
     * Reads the static int field of that name on R.layout by reflection; any failure, such as a
     * missing layout, prints the stack trace and returns -1.
     */
    private int getResId(String resName) {
        int result = -1;
        try {
            Class res = R.layout.class;
            Field field = res.getDeclaredField(resName);
            result = field.getInt(field);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    private int getLayoutId() {
        // For a class named SpeedView this yields "speedview_main", or "speedview_preview" in the
        // layout editor; Pattern.quote is needed because split takes a regex where "." matches any
        // character.
        String[] classNames = getClass().getName().split(Pattern.quote("."));
        String className = classNames[classNames.length - 1];
        return getResId((className + (isInEditMode() ? "_preview" : "_main"))
                .toLowerCase());
    }

    protected void initLayout(){
        int layoutId = getLayoutId();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // The root is inflated without a parent and then added, so it gets FrameLayout's default
        // layout params.
        View rootView = layoutInflater.inflate(layoutId, null);
        this.addView(rootView);

        String packageName = getContext().getPackageName();

        // getIdentifier returns 0 when the package has no such id, and the check then skips gauge
        // wiring.
        int gaugeId = getContext().getResources().getIdentifier("mainGauge", "id", packageName);
        if(gaugeId != 0){
            mGauge = (ScArcGauge)rootView.findViewById(gaugeId);
            if(mGauge != null) {
                mGauge.setOnEventListener(this);
                mGauge.setOnDrawListener(this);
                mGauge.setOnPathTouchListener(this);
            }
        }

        // Both flags start true so that the first pre-draw runs init and adjust.
        mNeedToInit = true;
        mNeedToAdjust = true;
        mIsDraw = false;

        // In edit mode nothing is scheduled, and onPreDraw also returns early there.
        if(!this.isInEditMode()){
            registerForPreDraw();
            // Queued with zero delay rather than run inline, so this extra adjust pass happens
            // after construction finishes.
            postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            adjustComponents();
                        }
                    }, 0);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the parent state under "PARENT"; onRestoreInstanceState casts the state back to
        // Bundle, so the two must change together.
        Parcelable superData = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PARENT", superData);
        bundle.putBoolean("mNeedToInit", mNeedToInit);
        bundle.putBoolean("mNeedToAdjust", mNeedToAdjust);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle)state;
        super.onRestoreInstanceState(bundle.getParcelable("PARENT"));
        mNeedToInit = bundle.getBoolean("mNeedToInit");
        mNeedToAdjust = bundle.getBoolean("mNeedToAdjust");
        // The overridden invalidate below sets both flags to true and registers for pre-draw
        // again.
        invalidate();
    }

    /**
     * Takes metrics from the default display through WindowManager, not from the view's resources.
     */
    private DisplayMetrics getDisplayMetrics(Context context){
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    public boolean isDraw(){
        return mIsDraw;
    }

    /**
     * With density 2.0, 10 dip gives 20 px.
     */
    public float dipToPixel(float dip) {
        return dip * getDisplayMetrics(getContext()).density;
    }

    /**
     * With scaledDensity 3.0, 42 px gives 14 sp; a zero scaledDensity returns 0 instead of
     * dividing.
     */
    public float pixelsToSp(float px){
        DisplayMetrics displayMetrics = getDisplayMetrics(getContext());
        return displayMetrics.scaledDensity != 0 ? px / displayMetrics.scaledDensity : 0;
    }

    /**
     * Re-measures at the current measured size with EXACTLY specs and lays out at the current
     * bounds, so children pick up layout params changed by adjustComponents.
     */
    private void forceRelayoutChildren(){
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        layout(getLeft(), getTop(), getRight(), getBottom());
    }

    private void manageInitComponents(){
        if(mNeedToInit){
            initComponents();
            mNeedToInit = false;
        }
    }

    /**
     * The second adjustComponents call sees the measured sizes produced by the first call's
     * changes.
     */
    private void manageAdjustComponents(){
        if(mNeedToAdjust){
            adjustComponents();
            forceRelayoutChildren();
            adjustComponents();
            mNeedToAdjust = false;
        }
    }

    protected void registerForPreDraw(){
        if(!mPreDrawRegistered){
            mPreDrawRegistered = true;
            getViewTreeObserver().addOnPreDrawListener(this);
        }
    }

    protected void unRegisterForPreDraw(){
        mPreDrawRegistered = false;
        getViewTreeObserver().removeOnPreDrawListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Detaching removes the listener, so pending work registers it again on reattach.
        if(mNeedToInit || mNeedToAdjust) registerForPreDraw();
    }

    @Override
    protected void onDetachedFromWindow() {
        if(mPreDrawRegistered) unRegisterForPreDraw();

        super.onDetachedFromWindow();
    }

    @Override
    public boolean onPreDraw() {
        if(this.isInEditMode()){
            return true;
        }

        // Unregisters first, so each request runs once; returning true lets the frame draw.
        unRegisterForPreDraw();
        manageInitComponents();
        manageAdjustComponents();
        mIsDraw = true;
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // New bounds need another adjust pass before the next draw.
        if(changed) {
            mNeedToAdjust = true;
            registerForPreDraw();
        }
    }

    @Override
    public void invalidate() {
        // Unlike onLayout, this also marks initComponents to run again, and it forwards the
        // invalidation to the gauge.
        mNeedToInit = true;
        mNeedToAdjust = true;
        registerForPreDraw();
        if(mGauge != null) {
            mGauge.invalidate();
        }
        super.invalidate();
    }

    /**
     * Null-safe comparison: two nulls are equal, and null never equals a non-null string.
     */
    protected boolean equals(String a, String b){
        if(a == null){
            return b == null;
        }else{
            return a.equals(b);
        }
    }

    /**
     * Measured size minus padding; negative when the padding exceeds the measured size.
     */
    protected int getCalculatedWidth(){
        return getMeasuredWidth() - (getPaddingLeft() + getPaddingRight());
    }

    protected int getCalculatedHeight(){
        return getMeasuredHeight() - (getPaddingTop() + getPaddingBottom());
    }

    protected int getMinDimension(){
        int w = getCalculatedWidth();
        int h = getCalculatedHeight();
        return w < h ? w : h;
    }

    protected boolean isFree(){
        return false;
    }

    /**
     * Fits a centred square of side min(w, h) and returns per-side insets, not coordinates, with
     * the margins as fractions of that side. Example: content 400x300, no padding, all margins
     * 0.1: min 300, residueW 50, residueH 0, giving insets left 80, top 30, right 80, bottom 30.
     */
    protected Rect calcBoundaries(float leftMargin, float topMargin, float rightMargin, float bottomMargin){
        int w = getCalculatedWidth();
        int h = getCalculatedHeight();
        int min = w < h ? w : h;
        int residueW = (w - min) / 2;
        int residueH = (h - min) / 2;

        int left = getPaddingLeft() + (residueW + (int) (leftMargin * min));
        int top = getPaddingTop() + (residueH + (int) (topMargin * min));
        int right = getPaddingRight() + (residueW + (int) (rightMargin * min));
        int bottom = getPaddingBottom() + (residueH + (int) (bottomMargin * min));

        return new Rect(left, top, right, bottom);
    }

    protected void setMargins(View view, float leftMargin, float topMargin, float rightMargin, float bottomMargin){
        Rect boundaries = calcBoundaries(leftMargin, topMargin, rightMargin, bottomMargin);

        // Continuing that example on a 400x300 view: w = 400-160 = 240 and h = 300-60 = 240; the
        // params apply only when each opposing pair of fractions sums to at most 1.
        int w = getMeasuredWidth() - boundaries.left - boundaries.right;
        int h = getMeasuredHeight() - boundaries.top - boundaries.bottom;
        boolean check = true;
        if(check &= ((leftMargin + rightMargin) <= 1) && ((topMargin + bottomMargin) <= 1)) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
            lp.setMargins(boundaries.left, boundaries.top, 0, 0);
            view.setLayoutParams(lp);
        }
    }

    protected void setPadding(View view, float leftPadding, float topPadding, float rightPadding, float bottomPadding){
        // Uses the same insets as setMargins, applied as padding under the same sum rule.
        Rect boundaries = calcBoundaries(leftPadding, topPadding, rightPadding, bottomPadding);

        boolean check = true;
        if(check &= ((leftPadding + rightPadding) <= 1) && ((topPadding + bottomPadding) <= 1)) {
            view.setPadding(boundaries.left, boundaries.top, boundaries.right, boundaries.bottom);
        }
    }

    /**
     * Measures the glyph bounds of the current text with the view's own paint; the rect is
     * relative to the baseline, so top is usually negative.
     */
    protected Rect getTextDimension(TextView tv){
        Rect r = new Rect();
        String text = tv.getText().toString();
        TextPaint textPaint = tv.getPaint();
        textPaint.getTextBounds(text, 0, text.length(), r);
        return r;
    }

    /**
     * A pattern such as "0.00" turns 3.14159 into "3.14"; an invalid pattern makes DecimalFormat
     * throw IllegalArgumentException.
     */
    protected String formatNumber(double n, String format) {
        DecimalFormat decimalFormat = new DecimalFormat(format);
        return decimalFormat.format(n);
    }

    protected BigDecimal toBigDecimal(double d){
        // new BigDecimal(double) keeps the exact binary value; for example 0.1f widens to
        // 0.100000001490116..., which rounds to 0.100000.
        return new BigDecimal(d).setScale(FLOAT_PRECISION, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Only alpha is scaled: 0x80FF0000 with factor 0.5 gives alpha round(128 * 0.5) = 64, with the
     * RGB unchanged.
     */
    protected int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    protected int[] splitToColors(String array){
        // Null or empty input returns null; "#FF0000|#00FF00" gives two colours, and an unparsable
        // entry makes Color.parseColor throw.
        if(array == null || array.isEmpty()) return null;
        String[] splitted = array.split(Pattern.quote("|"));
        int[] out = new int[splitted.length];
        for(int i = 0; i < splitted.length; i++){
            out[i] = Color.parseColor(splitted[i]);
        }
        return out;
    }

    protected float[] splitToFloats(String array){
        if(array == null || array.isEmpty()) return null;
        String[] splitted = array.split(Pattern.quote("|"));
        float[] out = new float[splitted.length];
        float v;
        for(int i = 0; i < splitted.length; i++){
            try {
                v = Float.parseFloat(splitted[i]);
                v = toBigDecimal(v).floatValue();
                out[i] = v;
            }catch(Exception e){
                out[i] = 0;
            }
        }
        return out;
    }

    protected String padRight(String s, String padChar, int n){
        // Appends padChar n times, so n <= 0 returns s unchanged.
        for(int i = 0; i < n; i++){
            s += padChar;
        }
        return s;
    }

    protected float findPercentage(float value, float minValue, float maxValue){
        float difference;

        // Out of range values are clamped to the nearest bound
        if(value < Math.min(minValue, maxValue)){
            value = Math.min(minValue, maxValue);
        }else if(value > Math.max(minValue, maxValue)){
            value = Math.max(minValue, maxValue);
        }

        difference = maxValue - minValue;

        // Equal bounds return 0 rather than divide by zero.
        if(difference == 0){
            return 0;
        }else {
            return ((value - minValue) / difference) * 100;
        }
    }

    protected int darkerColor(int color, float factor) {
        int a = (color >> 24) & 0xff; // or color >>> 24
        int r = (color >> 16) & 0xff;
        int g = (color >> 8) & 0xff;
        int b = color & 0xff;

        // Compound assignment truncates each scaled channel to int, while alpha is kept;
        // 0xFF8040C0 with factor 0.5 gives 0xFF402060.
        r *= factor;
        g *= factor;
        b *= factor;

        int argb = r;
        argb = (argb << 8) | g;
        argb = (argb << 8) | b;
        return argb | (a << 24);
    }
}
