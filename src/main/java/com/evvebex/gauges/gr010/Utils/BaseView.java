/*
 * Abstract FrameLayout base for gauge views. It inflates a layout picked from the subclass's own
 * class name, finds the arc gauge with id "mainGauge" and registers itself as that gauge's event,
 * draw and path-touch listener. Subclass setup is deferred to a pre-draw pass: the mNeedToInit and
 * mNeedToAdjust flags record pending work, and layout changes or invalidate() set them again and
 * re-register the listener. onPreDraw then runs initComponents once and adjustComponents twice
 * around a forced re-measure. Helpers place children inside a centred square using fractions of
 * its side, and handle colours, numbers and strings.
 */
package com.evvebex.gauges.gr010.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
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

import com.evvebex.gauges.gr010.R;
import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public abstract class BaseView extends FrameLayout implements
        ViewTreeObserver.OnPreDrawListener, ScGauge.OnEventListener, ScGauge.OnDrawListener, ScDrawer.OnPathTouchListener {

    /**
     * Number of decimal places kept by toBigDecimal, with half-up rounding.
     */
    private static final int FLOAT_PRECISION = 6;
    protected ScArcGauge mGauge;
    private boolean mNeedToInit;
    private boolean mNeedToAdjust;
    /**
     * Becomes true once a full pre-draw pass has run initComponents and adjustComponents.
     */
    private boolean mIsDraw;

    public BaseView(Context context) {
        super(context);
        // initLayout runs before init, so mGauge and the inflated children already exist when the
        // subclass's init reads its attributes.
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
     * Reads the static int of the named R.layout field by reflection; the argument passed to
     * getInt is ignored for a static field. Any failure, such as no field with that name, returns
     * -1.
     */
    private int getResId(String id) {
        try {
            final Field field = R.layout.class.getDeclaredField(id);
            return field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private int getLayoutId() {
        // Only the simple name is used: a class MyGauge gives "mygauge_main", or "mygauge_preview"
        // in the layout editor.
        final String[] tmpClassName = getClass().getName().split(Pattern.quote("."));
        final String className = tmpClassName[tmpClassName.length - 1];
        final String layoutName = className + (isInEditMode() ? "_preview" : "_main");
        return getResId(layoutName.toLowerCase());
    }

    protected void initLayout() {
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        addView(view);

        final String packageName = getContext().getPackageName();
        final Resources r = getContext().getResources();
        // getIdentifier returns 0 when no such id exists, so a layout without "mainGauge" leaves
        // mGauge null.
        final int mainGaugeId = r.getIdentifier("mainGauge", "id", packageName);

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

        if (!isInEditMode()) {
            registerForPreDraw();

            // A zero delay still posts to the message queue, so adjustComponents runs only after
            // the whole constructor, including init, has returned.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustComponents();
                }
            }, 0);
        }
    }

    /**
     * Stores the parent state under "PARENT" next to the two pending-work flags; mIsDraw is not
     * saved.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("PARENT", super.onSaveInstanceState());
        bundle.putBoolean("mNeedToInit", mNeedToInit);
        bundle.putBoolean("mNeedToAdjust", mNeedToAdjust);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state is the Bundle built by onSaveInstanceState.
        final Bundle bundle = (Bundle) state;
        final Parcelable parcelable = bundle.getParcelable("PARENT");
        super.onRestoreInstanceState(parcelable);
        mNeedToInit = bundle.getBoolean("mNeedToInit");
        mNeedToAdjust = bundle.getBoolean("mNeedToAdjust");
        invalidate();
    }

    protected abstract void initComponents();

    protected abstract void adjustComponents();

    protected abstract void init(Context context, AttributeSet attrs, int defStyle);

    private DisplayMetrics getDisplayMetrics(Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    protected boolean isFree() {
        return false;
    }

    public boolean isDraw() {
        return mIsDraw;
    }

    /**
     * Scales by the display density; at density 2.0, 10 dip gives 20 px.
     */
    public float dipToPixel(float dip) {
        final DisplayMetrics metrics = getDisplayMetrics(getContext());
        float px = dip * (metrics.density);
        return px;
    }

    /**
     * Returns 0 when scaledDensity is 0; otherwise 30 px at a scaled density of 1.5 gives 20 sp.
     */
    public float pixelsToSp(float px) {
        final DisplayMetrics metrics = getDisplayMetrics(getContext());
        float sp = 0;
        if (metrics.scaledDensity != 0) {
            sp = px / (metrics.scaledDensity);
        }
        return sp;
    }

    /**
     * Measures again at the current size with EXACTLY specs, then lays out at the current bounds,
     * so children pick up layout params changed by the first adjust pass.
     */
    private void forceRelayoutChildren() {
        final int w = getMeasuredWidth();
        final int h = getMeasuredHeight();
        final int widthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        final int heightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        measure(widthSpec, heightSpec);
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
            // The second adjustComponents call sees the child sizes produced by the relayout that
            // follows the first call.
            adjustComponents();
            forceRelayoutChildren();
            adjustComponents();
            mNeedToAdjust = false;
        }
    }

    private boolean mPreDrawRegistered;

    protected void registerForPreDraw() {
        // The guard flag keeps the same listener from being added twice.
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

        // Work left over from before detaching is picked up on the next pre-draw after
        // reattaching.
        if (mNeedToInit || mNeedToAdjust) registerForPreDraw();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mPreDrawRegistered) unRegisterForPreDraw();

        super.onDetachedFromWindow();
    }

    @Override
    public boolean onPreDraw() {
        // In the layout editor the listener stays registered and does nothing; returning true lets
        // drawing go ahead.
        if (isInEditMode()) {
            return true;
        }
        // Removing the listener first makes each registration fire once; later layout changes or
        // invalidate calls register it again.
        unRegisterForPreDraw();
        manageInitComponents();
        manageAdjustComponents();
        mIsDraw = true;
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only a change of bounds schedules new adjustment; initComponents is not rerun here.
        if (changed) {
            mNeedToAdjust = true;
            registerForPreDraw();
        }
    }

    @Override
    public void invalidate() {
        // Any invalidate, including the one after state restore, reruns both initComponents and
        // adjustComponents on the next pre-draw and also redraws the gauge.
        mNeedToInit = true;
        mNeedToAdjust = true;
        registerForPreDraw();
        if (mGauge != null) {
            mGauge.invalidate();
        }
        super.invalidate();
    }

    protected boolean equals(String obj1, String obj2) {
        // Null-safe: two nulls are equal, and null never equals a non-null string.
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

    protected int getCalculatedWidth() {
        return getMeasuredWidth() - (getPaddingLeft() + getPaddingRight());
    }

    protected int getCalculatedHeight() {
        return getMeasuredHeight() - (getPaddingTop() + getPaddingBottom());
    }

    protected int getMinDimension() {
        // get the lowest dimension due the other
        final int w = getCalculatedWidth();
        final int h = getCalculatedHeight();
        final int min = w < h ? w : h;
        return min;
    }

    /**
     * Fractions are of the smaller inner side, offset so the square is centred. Right and bottom
     * are insets from the far edges, not coordinates. With a 200x100 view, no padding, startX 0.1
     * and stopX 0.2: min 100, lowestX 50, left 60, right 70.
     */
    protected Rect calcBoundaries(float startX, float startY, float stopX, float stopY) {
        final int w = getCalculatedWidth();
        final int h = getCalculatedHeight();
        final int min = w < h ? w : h;

        final int lowestX = (w - min) / 2;
        final int lowestY = (h - min) / 2;

        final int l = getPaddingLeft() + (lowestX + ((int) (startX * min)));
        final int t = getPaddingTop() + (lowestY + ((int) (startY * min)));
        final int r = getPaddingRight() + (lowestX + ((int) (stopX * min)));
        final int b = getPaddingBottom() + (lowestY + ((int) (stopY * min)));

        return new Rect(l, t, r, b);
    }

    protected void setMargins(View view, float startX, float startY, float stopX, float stopY) {
        final Rect rect = calcBoundaries(startX, startY, stopX, stopY);
        // Width and height are what is left between the insets; continuing the 200x100 example,
        // width is 200 - 60 - 70 = 70.
        final int measuredWidth = getMeasuredWidth() - rect.left - rect.right;
        final int measuredHeight = getMeasuredHeight() - rect.top - rect.bottom;
        final boolean exceedsX2 = startX + stopX > 1;
        final boolean exceedsY2 = startY + stopY > 1;
        // If start plus stop exceeds 1 on either axis, the view is left unchanged.
        if (exceedsX2 || exceedsY2) {
            return;
        }
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(measuredWidth, measuredHeight);
        // Only the left and top margins are set; the fixed width and height define the other
        // edges.
        lp.setMargins(rect.left, rect.top, 0, 0);
        view.setLayoutParams(lp);
    }

    protected void setPadding(View view, float startX, float startY, float stopX, float stopY) {
        final Rect rect = calcBoundaries(startX, startY, stopX, stopY);
        final boolean exceedsX2 = startX + stopX > 1;
        final boolean exceedsY2 = startY + stopY > 1;
        if (exceedsX2 || exceedsY2) {
            return;
        }
        // Uses the four insets directly as the child's padding.
        view.setPadding(rect.left, rect.top, rect.right, rect.bottom);
    }

    protected Rect getTextDimension(TextView view) {
        final Rect rect = new Rect();
        final String s = view.getText().toString();
        // Bounds are measured with the view's own paint, relative to the text origin on the
        // baseline, so top is usually negative.
        view.getPaint().getTextBounds(s, 0, s.length(), rect);
        return rect;
    }

    protected String formatNumber(double value, String format) {
        // The pattern follows DecimalFormat syntax; "0.00" turns 3.14159 into "3.14".
        return new DecimalFormat(format).format(value);
    }

    protected BigDecimal toBigDecimal(double value) {
        // new BigDecimal(double) keeps the exact binary value, so 0.1 is rounded here to 0.100000.
        return new BigDecimal(value).setScale(FLOAT_PRECISION, BigDecimal.ROUND_HALF_UP);
    }

    protected int adjustAlpha(int color, float factor) {
        // Scales only the alpha channel; alpha 255 with factor 0.5 gives round(127.5) = 128.
        final int alpha = Math.round(Color.alpha(color) * factor);
        final int red = Color.red(color);
        final int green = Color.green(color);
        final int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Keeps alpha and scales each colour channel, truncating; 0xFF804020 with factor 0.5 gives
     * 0xFF402010.
     */
    protected int darkerColor(int color, float factor) {
        final int a = (color >> 24) & 0xFF;
        final int r = ((color >> 16) & 0xFF);
        final int g = ((color >> 8) & 0xFF);
        final int b = color & 0xFF;
        return (a << 24) |
                ((int) (r * factor) << 16) |
                ((int) (g * factor) << 8) |
                (int) (b * factor);
    }

    protected int[] splitToColors(String values) {
        if (values == null || values.isEmpty()) {
            return null;
        }
        // Entries are separated by "|", as in "#FF0000|#00FF00"; Color.parseColor throws for an
        // entry it cannot read, and nothing here catches it.
        final String[] splitValues = values.split("\\|");
        final int[] colors = new int[splitValues.length];
        for (int i = 0; i < splitValues.length; i++) {
            colors[i] = Color.parseColor(splitValues[i]);
        }
        return colors;
    }

    protected float[] splitToFloats(String values) {
        if (values == null || values.isEmpty()) {
            return null;
        }
        final String[] splitValues = values.split("\\|");
        final float[] floats = new float[splitValues.length];
        for (int i = 0; i < splitValues.length; i++) {
            float f;
            // An entry that fails to parse becomes 0, so "1.5|x|2" gives 1.5, 0, 2; each value is
            // rounded to six decimals first.
            try {
                f = toBigDecimal(Float.parseFloat(splitValues[i])).floatValue();
            } catch (Exception e) {
                f = 0;
            }
            floats[i] = f;
        }
        return floats;
    }

    protected String padRight(String s, String c, int n) {
        // Appends c n times; for n of 0 or less s comes back unchanged, and "5", "0", 3 gives
        // "5000".
        for (int i = 0; i < n; i++) {
            s = s + c;
        }
        return s;

    }

    protected float findPercentage(float value, float max, float min) {
        // Out-of-range values are clamped to the nearer bound and measured again; the clamped
        // value is in range, so this recurses only once.
        if (value < Math.min(max, min)) {
            return findPercentage(Math.min(max, min), max, min);
        } else if (value > Math.max(max, min)) {
            return findPercentage(Math.max(max, min), max, min);
        } else {
            // Measured from max towards min: with max 100 and min 0, value 25 gives -75 / -100 =
            // 0.75, so 75; a value of 150 is clamped to 100 and gives 0. Equal bounds return 0.
            final float sum = min - max;
            if (sum == 0) {
                return 0;
            }
            final float sub = value - max;
            final float div = sub / sum;
            return div * 100f;
        }
    }
}
