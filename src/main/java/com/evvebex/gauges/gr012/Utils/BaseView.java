/*
 * A FrameLayout base for gauge widgets that inflates a layout picked by the runtime class name,
 * finds a child with the resource id "mainGauge" as an ScArcGauge and registers itself as that
 * gauge's event, draw and path-touch listener. Two flags, mNeedToInit and mNeedToAdjust, record
 * pending work. A one-shot pre-draw listener runs the subclass's initComponents and then
 * adjustComponents before the next frame, and then removes itself. Layout changes, invalidate and
 * state restore set the flags again and re-register the listener. The rest are sizing, margin,
 * color and number-parsing helpers for subclasses.
 */
package com.evvebex.gauges.gr012.Utils;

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

import com.evvebex.gauges.gr012.R;
import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * @exclude
 */
public abstract class BaseView extends FrameLayout implements
        ViewTreeObserver.OnPreDrawListener, ScGauge.OnEventListener, ScGauge.OnDrawListener, ScDrawer.OnPathTouchListener

{
    /**
     * Decimal places that toBigDecimal rounds to, so splitToFloats turns 0.1234567 into 0.123457.
     */
    private static final int FLOAT_PRECISION = 6;
    /**
     * Keeps the pre-draw listener from being added twice; unRegisterForPreDraw clears it.
     */
    private boolean mPreDrawRegistered;

    /**
     * False after initLayout and true once onPreDraw has finished an init and adjust pass; read
     * through isDraw.
     */
    private boolean mIsDraw;

    /**
     * Set by initLayout, invalidate and restore, and cleared after manageInitComponents has called
     * initComponents.
     */
    private boolean mNeedToInit;
    private boolean mNeedToAdjust;


    /**
     * Stays null when the resources have no "mainGauge" id or the inflated layout has no view with
     * it; invalidate checks for null.
     */
    protected ScArcGauge mGauge;


    public BaseView(Context context) {
        super(context);
        // The layout is inflated before init, so mGauge and the child views already exist when the
        // subclass reads its attributes.
        initLayout();
        init(context, null, 0);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
        init(context, attrs, 0);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initLayout();
        init(context, attrs, defStyle);
    }

    //---------------------------------------------------------------------------------------------

    //region Init

    private int getResId(String resName) {
        try {
            // Looks up the static int in R.layout by name; getInt ignores its object argument for
            // a static field.
            Field idField = R.layout.class.getDeclaredField(resName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            // A missing field yields -1 after the stack trace is printed, and that id then goes to
            // inflate.
            return -1;
        }
    }

    private int getLayoutId()
    {
        String[] parts = getClass().getName().split(Pattern.quote("."));
        String className = parts[parts.length - 1];
        // Uses the runtime subclass's simple name, so a class GaugeView loads "gaugeview_main", or
        // "gaugeview_preview" in the layout editor.
        return getResId((className + (isInEditMode() ? "_preview" : "_main")).toLowerCase());
    }

    protected void initLayout() {
        // With a null root the layout's root layout_ attributes are not applied, and addView gives
        // the view this FrameLayout's default params.
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        addView(view);
        String packageName = getContext().getPackageName();
        // getIdentifier resolves the id by name at runtime and returns 0 when it is absent.
        int id = getContext().getResources().getIdentifier("mainGauge", "id", packageName);

        if (id != 0)
        {
            mGauge = (ScArcGauge)view.findViewById(id);
            if (mGauge != null)
            {
                mGauge.setOnEventListener(this);
                mGauge.setOnDrawListener(this);
                mGauge.setOnPathTouchListener(this);
            }
        }

        // Both flags start true, so the first pre-draw runs init and adjust.
        mNeedToInit = true;
        mNeedToAdjust = true;
        mIsDraw = false;
        if (!isInEditMode()) {
            registerForPreDraw();
            // A zero-delay post runs adjustComponents on a later main-loop pass, after the
            // constructor and the subclass init have returned.
            postDelayed(new Runnable() { public void run() { adjustComponents(); }}, 0);
        }
    }

    /**
     * Gets the constructor arguments after the layout has been inflated.
     */
    protected abstract void init(Context context, AttributeSet attrs, int defStyle);

    protected abstract void initComponents();

    /**
     * Can run several times per pass (twice in manageAdjustComponents, plus the posted call), so
     * it must be repeatable.
     */
    protected abstract void adjustComponents();


    //endregion

    //---------------------------------------------------------------------------------------------

    //region State Management

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        // The parent state is wrapped in a Bundle under "PARENT", and onRestoreInstanceState casts
        // the incoming state back to Bundle.
        bundle.putParcelable("PARENT", parcelable);
        bundle.putBoolean("mNeedToInit", mNeedToInit);
        bundle.putBoolean("mNeedToAdjust", mNeedToAdjust);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        Parcelable parcelable = bundle.getParcelable("PARENT");
        super.onRestoreInstanceState(parcelable);
        mNeedToInit = bundle.getBoolean("mNeedToInit");
        mNeedToAdjust = bundle.getBoolean("mNeedToAdjust");
        // This is the override below, which sets both flags true again and re-registers the
        // pre-draw pass.
        invalidate();
    }

    //endregion

    //---------------------------------------------------------------------------------------------

    //region Helpers

    private DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager windowManager;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public boolean isDraw(){
        return mIsDraw;
    }

    public float dipToPixel(float dip) {
        // At density 2.0, 10 dip gives 20 px.
        return dip * getDisplayMetrics(getContext()).density;
    }

    public float pixelsToSp(float px) {
        DisplayMetrics dm = getDisplayMetrics(getContext());
        // A scaledDensity of 0 returns 0 instead of dividing; 30 px at 1.5 gives 20 sp.
        return ((dm.scaledDensity != 0) ? (px / dm.scaledDensity) : (0f));
    }

    private void forceRelayoutChildren() {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        final int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        final int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // Re-measures with the current measured size as exact specs and lays out at the current
        // bounds, so LayoutParams changed by adjustComponents take effect within the same
        // pre-draw. Since the bounds are unchanged, onLayout sees changed as false and does not
        // queue another pass.
        measure(widthSpec, heightSpec);
        layout(getLeft(), getTop(), getRight(), getBottom());
    }


    private void manageInitComponents()
    {
        if (mNeedToInit)
        {
            initComponents();
            mNeedToInit = false;
        }
    }

    private void manageAdjustComponents()
    {
        if (mNeedToAdjust)
        {
            // The first adjust sets params from the current size, the relayout applies them, and
            // the second adjust recomputes against the children's new measurements.
            adjustComponents();
            forceRelayoutChildren();
            adjustComponents();
            // Cleared only after both adjust calls, so an exception inside leaves the work
            // pending.
            mNeedToAdjust = false;
        }
    }

    //endregion

    //---------------------------------------------------------------------------------------------

    //region PreDraw

    protected void registerForPreDraw() {
        if (!mPreDrawRegistered) {
            mPreDrawRegistered = true;
            ViewTreeObserver vto = getViewTreeObserver();
            vto.addOnPreDrawListener(this);
        }
    }

    protected void unRegisterForPreDraw() {
        mPreDrawRegistered = false;
        ViewTreeObserver vto = getViewTreeObserver();
        vto.removeOnPreDrawListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Detaching removes the listener, so it is only re-added when work is still pending.
        if (mNeedToInit || mNeedToAdjust) registerForPreDraw();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super detaches, while getViewTreeObserver still returns the window's
        // observer the listener was added to.
        if (mPreDrawRegistered) unRegisterForPreDraw();

        super.onDetachedFromWindow();
    }

    @Override
    public boolean onPreDraw() {

        // In the layout editor the listener stays registered and never runs init or adjust.
        if (isInEditMode())
        {
            return true;
        }

        /**
         * To Prevent unnecessarily invocations.
         */
        unRegisterForPreDraw();

        // Init runs first so that adjust sizes components that already exist.
        manageInitComponents();
        manageAdjustComponents();
        mIsDraw = true;
        // Returning true lets the current frame draw.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a real bounds change marks adjust as pending; initComponents is not repeated here.
        if (changed)
        {
            mNeedToAdjust = true;
            registerForPreDraw();
        }
    }

    @Override
    public void invalidate() {

        /**
         * Set flags.
         */
        mNeedToInit = true;
        // Every invalidate marks init as pending too, so initComponents runs again before the next
        // draw.
        mNeedToAdjust = true;

        /**
         * Register for PreDraw.
         */
        registerForPreDraw();

        /**
         * Invalidate Gauge.
         */
        if (mGauge != null)
        {
            mGauge.invalidate();
        }

        /**
         * Call Super invalidate.
         */
        super.invalidate();
    }

    //endregion

    //---------------------------------------------------------------------------------------------

    //region Helpers

    protected boolean equals(String str1, String str2) {
        // Two nulls count as equal; a null and a non-null do not.
        if (str1 == null) {
            return str2 == null;
        }
        return str1.equals(str2);
    }

    protected int getCalculatedWidth() {
        // Content width inside the padding; it is 0 before the first measure.
        return this.getMeasuredWidth() - (this.getPaddingLeft() + getPaddingRight());
    }

    protected int getCalculatedHeight() {
        return this.getMeasuredHeight() - (this.getPaddingTop() + getPaddingBottom());
    }

    protected int getMinDimension() {
        int w = getCalculatedWidth();
        int h = getCalculatedHeight();
        return (w >= h) ? h : w;
    }

    protected Rect calcBoundaries(float margin_left, float margin_top, float margin_right, float margin_bottom) {
        int w = this.getCalculatedWidth();
        int h = this.getCalculatedHeight();
        // Margins are fractions of the smaller content side, centered in a square. At w=400 and
        // h=300 with 0.1 for each margin and no padding: dimension=300, wOff=50, hOff=0,
        // left=right=80 and top=bottom=30. Right and bottom are insets from those edges, not
        // coordinates.
        int dimension = (w < h) ? w : h;

        int wOff = (w - dimension) / 2;
        int hOff = (h - dimension) / 2;
        int left = this.getPaddingLeft() + (wOff + (int) (margin_left * dimension));
        int top = this.getPaddingTop() + (hOff + (int) (margin_top * dimension));
        int right = this.getPaddingRight() + (wOff + (int) (margin_right * dimension));
        int bottom = this.getPaddingBottom() + (hOff + (int) (margin_bottom * dimension));
        return new Rect(left, top, right, bottom);
    }

    protected void setMargins(View comp, float margin_left, float margin_top, float margin_right, float margin_bottom) {
        Rect boundaries = calcBoundaries(margin_left, margin_top, margin_right, margin_bottom);
        // With the example above, w=400-80-80=240 and h=300-30-30=240, a square.
        int w = this.getMeasuredWidth() - boundaries.left - boundaries.right;
        int h = this.getMeasuredHeight() - boundaries.top - boundaries.bottom;

        // Margins are applied only when the fractions on each axis add up to at most 1.
        boolean dimensionExceeded = !(((margin_left + margin_right) <= 1) && ((margin_top + margin_bottom) <= 1));
        if (!dimensionExceeded) {
            /**
             * In the case attribute dimension is out bounds - Don't apply new margins.
             */
            FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(w, h);
            // Only the left and top margins are needed because width and height already fix the
            // size.
            ll.setMargins(boundaries.left, boundaries.top, 0, 0);
            comp.setLayoutParams(ll);
        }
    }

    protected void setPadding(View comp, float padding_left, float padding_top, float padding_right, float padding_bottom) {
        Rect boundaries = calcBoundaries(padding_left, padding_top, padding_right, padding_bottom);
        boolean dimensionExceeded = !(((padding_left + padding_right) <= 1) && ((padding_top + padding_bottom) <= 1));
        if (!dimensionExceeded) {
            /**
             * In the case attribute dimension is out bounds - Don't apply new paddings.
             */
            comp.setPadding(boundaries.left, boundaries.top, boundaries.right, boundaries.bottom);
        }
    }

    protected Rect getTextDimension(TextView tv) {
        Rect bounds = new Rect();
        String text = tv.getText().toString();
        Paint textPaint = tv.getPaint();
        // Measures the current text with the view's paint; bounds are relative to the baseline
        // origin, so top is usually negative.
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    protected String formatNumber(double number, String pattern) {
        DecimalFormat formatter = new DecimalFormat(pattern);
        // Uses the default locale's symbols; pattern "0.00" turns 3.14159 into "3.14".
        return formatter.format(number);
    }

    protected BigDecimal toBigDecimal(double number) {
        // new BigDecimal(double) takes the exact binary value before rounding half-up; NaN or
        // infinity throws NumberFormatException.
        return new BigDecimal(number).setScale(FLOAT_PRECISION, BigDecimal.ROUND_HALF_UP);
    }


    protected int adjustAlpha(int color, float factor) {
        // Only alpha is scaled: alpha 255 with factor 0.5 rounds 127.5 to 128.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    protected int[] splitToColors(String colors) {
        if (colors == null || colors.isEmpty())
        {
            return null;
        }

        // "#FF0000|#00FF00" gives two colors; Color.parseColor throws on an unknown entry, and
        // nothing here catches it.
        String[] split = colors.split("\\|");
        int[] result = new int[split.length];
        for(int i = 0; i < split.length; i++)
        {
            result[i] = Color.parseColor(split[i]);
        }
        return result;
    }
    
    protected float[] splitToFloats(String floats) {

        if (floats == null || floats.isEmpty())
        {
            return null;
        }

        String[] split = floats.split("\\|");
        float[] result = new float[split.length];
        for(int i = 0; i < split.length; i++)
        {
            try
            {
                // An entry that fails to parse becomes 0, so "0.1|x|2" gives {0.1, 0, 2}.
                result[i] = toBigDecimal(Float.parseFloat(split[i])).floatValue();
            }
            catch (Exception ex)
            {
                result[i] = 0.0f;
            }
        }
        return result;
    }

    protected String padRight(String str, String ch, int amount)
    {
        String result = str;
        // An amount of 0 or less returns str unchanged; ("5", "0", 2) gives "500".
        for(int i  = 0; i < amount; i++)
        {
            result += ch;
        }
        return result;
    }

    protected float findPercentage(float value, float min, float max) {
        // Clamps to the range whichever order min and max come in.
        if (value < Math.min(min, max)) {
            value = Math.min(min, max);
        } else if (value > Math.max(min, max)) {
            value = Math.max(min, max);
        }

        float difAll = max - min;
        // Equal bounds return 0 instead of dividing by zero. With min=100, max=0 and value=25:
        // difVal=-75 and difAll=-100, giving 75.
        if (difAll == 0) {
            return 0.0f;
        } else {
            float difVal = value - min;
            return ((difVal / difAll) * 100.0f);
        }
    }

    protected int darkerColor(int color, float percent)
    {
        // Scales each RGB channel by percent; 0xFF808080 at 0.5 gives 0xFF404040.
        int r = (int)((color >> 16 & 0xFF) * percent);
        int g = (int)((color >> 8 & 0xFF) * percent);
        int b = (int)((color & 0xFF) * percent);
        // Masking after the shift drops sign extension, so alpha is kept as 0 to 255.
        int a = color >> 24 & 0xFF;
        return a << 24 | r << 16 | g << 8 | b;
    }

    //endregion

    //---------------------------------------------------------------------------------------------

    protected boolean isFree(){
        // Always false in this class.
        return false;
    }
}
