/*
 * Provides the shared base for gauge components: it inflates a layout picked by the concrete class
 * name, hooks the contained ScArcGauge named mainGauge to this view's listeners, and runs subclass
 * setup on the UI thread before drawing. Two flags track pending work. Constructors, invalidate
 * and layout changes set them and register a one-shot pre-draw listener, and onPreDraw then runs
 * initComponents and then adjustComponents. The remaining helpers convert units, place child views
 * inside a centred square measured in fractions of its side, and parse or adjust colours and
 * numbers.
 */
package com.evvebex.gauges.gr003.Utils;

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

import com.evvebex.gauges.gr003.R;
import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * Base view for all the components.
 */
public abstract class BaseView extends FrameLayout
        implements ViewTreeObserver.OnPreDrawListener,
        ScGauge.OnEventListener,
        ScGauge.OnDrawListener,
        ScDrawer.OnPathTouchListener {

    /**
     * Null when the layout has no view with the id mainGauge; otherwise this view is registered as
     * its event, draw and path-touch listener.
     */
    protected ScArcGauge mGauge;

    /**
     * Decimal places kept by toBigDecimal and therefore by every value parsed in splitToFloats.
     */
    private static final int FLOAT_PRECISION = 6;

    /**
     * Pending-work flags: mNeedToInit is consumed by manageInitComponents and mNeedToAdjust by
     * manageAdjustComponents, each cleared after its pass runs.
     */
    private boolean mNeedToInit;
    private boolean mNeedToAdjust;
    private boolean mIsDraw;
    /**
     * Guards against adding this view to the ViewTreeObserver twice.
     */
    private boolean mPreDrawRegistered;

    public BaseView(Context context) {
        super(context);
        initLayout();
        // init runs only after initLayout, so subclasses can already read mGauge and the inflated
        // children.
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
     * Called once from every constructor, after the layout is inflated.
     */
    protected abstract void init(Context context, AttributeSet attrs, int defStyle);

    /**
     * Called from a posted runnable after construction and twice per pending adjust pass, so it
     * must give the same result when repeated.
     */
    protected abstract void adjustComponents();

    /**
     * Runs on the next pre-draw whenever mNeedToInit is set, which includes after every invalidate
     * call.
     */
    protected abstract void initComponents();

    protected boolean isFree() {
        return false;
    }

    /**
     * Looks up the static int field of that name in R.layout by reflection; any lookup failure is
     * printed and yields -1.
     */
    private int getResId(String variableName) {
        try {
            Field field = R.layout.class.getDeclaredField(variableName);
            return field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private int getLayoutId() {
        String fullClassName = this.getClass().getName();
        String[] classNameParts = fullClassName.split(Pattern.quote("."));
        // Keeps only the simple class name, e.g. com.example.SpeedView gives SpeedView.
        String className = classNameParts[classNameParts.length - 1];


        // The layout editor gets the _preview layout and a running app the _main one, so SpeedView
        // maps to speedview_main after lowercasing.
        String layout = className + (this.isInEditMode() ? "_preview" : "_main");
        layout = layout.toLowerCase();

        return getResId(layout);
    }

    protected void initLayout() {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());

        View view = inflater.inflate(getLayoutId(), null);
        addView(view);

        String packageName = getContext().getPackageName();
        // getIdentifier returns 0 when no id named mainGauge exists in the package, and the lookup
        // is skipped in that case.
        int mainGaugeId = getContext().getResources().getIdentifier("mainGauge", "id", packageName);
        if (mainGaugeId != 0) {
            mGauge = (ScArcGauge) view.findViewById(mainGaugeId);
            if (mGauge != null) {
                mGauge.setOnEventListener(this);
                mGauge.setOnDrawListener(this);
                mGauge.setOnPathTouchListener(this);
            }
        }

        mNeedToInit = true;
        mNeedToAdjust = true;
        mIsDraw = false;

        // Edit mode skips the pre-draw pass and the posted adjust, so the preview shows the layout
        // as inflated.
        if(!this.isInEditMode()) {
            registerForPreDraw();
            // A zero delay still queues the call behind the current message, so adjustComponents
            // runs after the constructor and subclass init finish.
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
        // The parent state is nested under PARENT so onRestoreInstanceState can unwrap it; restore
        // casts to Bundle and depends on this exact shape.
        bundle.putParcelable("PARENT", superState);
        bundle.putBoolean("mNeedToInit", mNeedToInit);
        bundle.putBoolean("mNeedToAdjust", mNeedToAdjust);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        Parcelable superState = bundle.getParcelable("PARENT");
        super.onRestoreInstanceState(superState);
        mNeedToInit = bundle.getBoolean("mNeedToInit");
        mNeedToAdjust = bundle.getBoolean("mNeedToAdjust");
        // invalidate sets both flags and registers for pre-draw, so a full init and adjust pass
        // follows the restore.
        this.invalidate();
    }


    private DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }

    public boolean isDraw() {
        return mIsDraw;
    }

    public float dipToPixel(float dip) {
        Context context = this.getContext();
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        // Converts dip to px by the display density, e.g. 10 dip at density 2.0 gives 20 px.
        return dip * displayMetrics.density;
    }

    public float pixelsToSp(float px) {
        DisplayMetrics displayMetrics = getDisplayMetrics(this.getContext());
        // A scaledDensity of 0 returns 0 instead of dividing; otherwise 30 px at 3.0 gives 10 sp.
        return displayMetrics.scaledDensity != 0 ? (px / displayMetrics.scaledDensity) : 0;
    }

    private void forceRelayoutChildren() {
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        // Re-measures at the current size with EXACTLY specs and lays out at the same bounds, so
        // children apply layout params changed in adjustComponents without the view resizing.
        this.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        );
        this.layout(this.getLeft(), this.getTop() , this.getRight(), this.getBottom());
    }

    private void manageInitComponents() {
        if (mNeedToInit) {
            initComponents();
            mNeedToInit = false;
        }
    }

    private void manageAdjustComponents() {
        if (mNeedToAdjust) {
            // The first adjust sets child params, the relayout measures them, and the second
            // adjust can then read the resulting child sizes.
            adjustComponents();
            forceRelayoutChildren();
            adjustComponents();
            mNeedToAdjust = false;
        }
    }

    protected void registerForPreDraw() {
        if (!mPreDrawRegistered) {
            mPreDrawRegistered = true;
            ViewTreeObserver vto = this.getViewTreeObserver();
            vto.addOnPreDrawListener(this);
        }
    }

    protected void unRegisterForPreDraw() {
        mPreDrawRegistered = false;
        ViewTreeObserver vto = this.getViewTreeObserver();
        vto.removeOnPreDrawListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A listener removed on detach is restored here only when work is still pending.
        if (mNeedToInit || mNeedToAdjust) registerForPreDraw();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mPreDrawRegistered) unRegisterForPreDraw();

        super.onDetachedFromWindow();
    }

    @Override
    public boolean onPreDraw() {
        if (this.isInEditMode()) {
            return true;
        }
        // Unregistering first makes the pass one-shot, so a layout change during the pass
        // re-registers instead of looping; returning true lets the frame draw.
        unRegisterForPreDraw();
        manageInitComponents();
        manageAdjustComponents();
        mIsDraw = true;
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed){
            // Only a real size or position change schedules another adjust pass.
            mNeedToAdjust = true;
            registerForPreDraw();
        }
    }

    @Override
    public void invalidate() {
        // Every invalidate call, including those from subclasses and onRestoreInstanceState,
        // schedules both initComponents and adjustComponents.
        mNeedToInit = true;
        mNeedToAdjust = true;
        registerForPreDraw();
        if (mGauge != null) {
            mGauge.invalidate();
        }
        super.invalidate();
    }

    protected boolean equals(String value1, String value2) {
        return value1 == null ? value2 == null : value1.equals(value2);
    }

    protected int getCalculatedWidth() {
        int dim = this.getMeasuredWidth();
        int padding = this.getPaddingLeft() + this.getPaddingRight();
        // Can be negative when padding exceeds the measured size.
        return dim - padding;
    }

    protected int getCalculatedHeight() {
        int dim = this.getMeasuredHeight();
        int padding = this.getPaddingTop() + this.getPaddingBottom();
        return dim - padding;
    }

    protected int getMinDimension() {
        int calculatedWidth = getCalculatedWidth();
        int calculatedHeight = getCalculatedHeight();
        return calculatedWidth < calculatedHeight ? calculatedWidth : calculatedHeight;
    }

    /**
     * Arguments are fractions of the shorter inner side. The returned Rect holds insets from each
     * edge of a square centred in the view, not coordinates. Example: 300x200 with no padding
     * gives min 200 and left offset 50, so left 0.1 becomes 70 and right 0.1 becomes 70.
     */
    protected Rect calcBoundaries(float left, float top,  float right, float bottom) {
        int width = getCalculatedWidth();
        int height = getCalculatedHeight();
        int min = width < height ? width : height;
        int top_offset = (height - min) / 2;
        int left_offset = (width - min) / 2;

        int lm = left_offset + (int) (min * left) + this.getPaddingLeft();
        int hm = top_offset + (int) (min * top) + this.getPaddingTop();
        int rm = left_offset + (int) (min * right) + this.getPaddingRight();
        int bm = top_offset + (int) (min * bottom) + this.getPaddingBottom();

        return new Rect(lm, hm, rm, bm);
    }

    protected void setMargins(View view, float left, float top, float right, float bottom) {
        Rect frameBounds = calcBoundaries(left, top, right, bottom);

        // Continuing that example, the view gets width 300 - 70 - 70 = 160, the square side minus
        // both insets.
        int calculatedWidth = this.getMeasuredWidth() - frameBounds.left - frameBounds.right;
        int calculatedHeight = this.getMeasuredHeight() - frameBounds.top - frameBounds.bottom;

        // When the fractions on either axis add up to more than 1, neither method changes the
        // view.
        boolean isOnlyLeftAndTop = (left + right <= 1) && (top + bottom <= 1);

        if (isOnlyLeftAndTop) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    calculatedWidth, calculatedHeight
            );

            // Only left and top margins are set, because the fixed width and height already
            // account for the right and bottom insets.
            params.setMargins(frameBounds.left, frameBounds.top, 0, 0);
            view.setLayoutParams(params);
        }
    }

    protected void setPadding(View view, float left, float top, float right, float bottom) {
        Rect frameBounds = calcBoundaries(left, top, right, bottom);

        boolean isOnlyLeftAndTop = (left + right <= 1) && (top + bottom <= 1);

        if (isOnlyLeftAndTop) {
            view.setPadding(frameBounds.left, frameBounds.top, frameBounds.right, frameBounds.bottom);
        }
    }

    protected Rect getTextDimension(TextView textView) {
        Rect bounds = new Rect();
        String text = textView.getText().toString();
        // Paint.getTextBounds measures from the baseline, so top is usually negative.
        textView.getPaint().getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    protected String formatNumber(double value, String mask) {
        DecimalFormat formatter = new DecimalFormat(mask);
        // Uses the default locale's symbols, e.g. mask 0.0 turns 3.14159 into 3.1.
        return formatter.format(value);
    }

    protected BigDecimal toBigDecimal(double value) {
        // The BigDecimal is built from the exact binary double, so 0.1f widened becomes
        // 0.100000001490116... and rounds half-up to 0.100000.
        return new BigDecimal(value).setScale(FLOAT_PRECISION, BigDecimal.ROUND_HALF_UP);
    }


    protected int adjustAlpha(int color, float pct) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = Color.alpha(color);
        // Scales the existing alpha instead of replacing it, e.g. alpha 255 at pct 0.5 rounds
        // 127.5 to 128.
        int newAlpha = Math.round(pct * alpha);
        int newColor = Color.argb(newAlpha, red, green, blue);
        return newColor;
    }

    protected int[] splitToColors(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        // Entries are separated by |, e.g. #FF0000|#00FF00 yields two colours; Color.parseColor
        // throws on an entry it cannot parse.
        String[] colors = value.split("\\|");
        int[] result = new int[colors.length];
        for (int idx = 0; idx < colors.length;idx++) {
            result[idx] = Color.parseColor(colors[idx]);
        }
        return result;
    }

    protected float[] splitToFloats(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        String[] floats = value.split("\\|");
        float[] result = new float[floats.length];
        for (int idx = 0; idx < floats.length;idx++) {
            try {
                float tmp = Float.parseFloat(floats[idx]);
                result[idx] = toBigDecimal(tmp).floatValue();
            } catch (Exception e) {
                // An unparsable entry becomes 0 instead of failing, so 1.5|x|2 yields 1.5, 0, 2.
                result[idx] = 0;
            }
        }
        return result;
    }

    protected String padRight(String value, String chunk, int qty){
        // A qty of zero or less returns value unchanged; padRight("7", "0", 2) gives 700.
        for(int idx=0;idx<qty;idx++){
            value += chunk;
        }
        return value;
    }


    protected float findPercentage(float value, float min, float max) {
        // Clamping uses the smaller and larger bound, so reversed ranges work: value 25 with min
        // 100 and max 0 gives (25 - 100) / -100 * 100 = 75.
        if (value < Math.min(min, max)) {
            value = Math.min(min, max);
        }

        if (value > Math.max(min, max)) {
            value = Math.max(min, max);
        }

        float diff = max - min;
        // An empty range returns 0 instead of dividing by zero; value 50 in 0..200 gives 25.
        return diff == 0 ? 0 : (value - min) / diff * 100;
    }

    protected int darkerColor(int mColor, float factor){
        // Alpha is kept as is while each colour channel is scaled and truncated, e.g. red 200 at
        // factor 0.8 becomes 160.
        int a = (mColor >> 24) & 0xFF;
        int r = (int)(((mColor >> 16) & 0xFF) * factor);
        int g = (int)(((mColor >> 8) & 0xFF) * factor);
        int b = (int)(((mColor >> 0) & 0xFF) * factor);

        return a << 24 | r << 16 | g << 8 | b << 0;
    }
}
