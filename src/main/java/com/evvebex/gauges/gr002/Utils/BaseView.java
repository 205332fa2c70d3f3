package com.evvebex.gauges.gr002.Utils;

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

import com.evvebex.gauges.gr002.R;
import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * The base view for the EvveBex.
 */
public abstract class BaseView extends FrameLayout implements ViewTreeObserver.OnPreDrawListener,
                                                      ScGauge.OnEventListener,
                                                      ScGauge.OnDrawListener,
                                                      ScDrawer.OnPathTouchListener {


  private static final int FLOAT_PRECISION = 6;
  private boolean mNeedToInit;
  private boolean mNeedToAdjust;
  private boolean mIsDraw;
  private boolean mPreDrawRegistered;
  protected ScArcGauge mGauge;

  /**
   * Constructor
   *
   * @param context The context
   */
  public BaseView(Context context) {
    super(context);
    initLayout();
    init(context, null, 0);
  }

  /**
   * Constructor
   *
   * @param context The context
   * @param attrs   The attributes
   */
  public BaseView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initLayout();
    init(context, attrs, 0);
  }

  /**
   * Constructor
   *
   * @param context      The context
   * @param attrs        The attributes
   * @param defStyleAttr The style
   */
  public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initLayout();
    init(context, attrs, defStyleAttr);
  }

  private int getResId(String variableName) {

    try {

      Field idField = R.layout.class.getDeclaredField(variableName);
      return idField.getInt(idField);

    } catch (Exception e) {
      e.printStackTrace();
      return -1;
    }
  }

  private int getLayoutId() {

    String[] classNameParts = getClass().getName().split(Pattern.quote("."));
    String name = classNameParts[classNameParts.length - 1];
    name += (isInEditMode()) ? "_preview" : "_main";

    return getResId(name.toLowerCase());
  }

  /**
   * Initialize the layout
   */
  protected void initLayout() {

    View mainLayout = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
    this.addView(mainLayout);

    // init components
    String packageName = this.getContext().getPackageName();
    Context ctx = this.getContext();
    int id = ctx.getResources().getIdentifier("mainGauge", "id", packageName);
    if (id != 0) {
      mGauge = (ScArcGauge) mainLayout.findViewById(id);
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

      BaseView.this.registerForPreDraw();
      postDelayed(new Runnable() {
        @Override
        public void run() {
          BaseView.this.adjustComponents();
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
    Bundle bundle = (Bundle) state;
    super.onRestoreInstanceState(bundle.getParcelable("PARENT"));
    mNeedToInit = bundle.getBoolean("mNeedToInit");
    mNeedToAdjust = bundle.getBoolean("mNeedToAdjust");
    invalidate();
  }

  private DisplayMetrics getDisplayMetrics(Context context) {

    WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics display = new DisplayMetrics();
    mWm.getDefaultDisplay().getMetrics(display);

    return display;
  }

  /**
   * Initialize the view
   *
   * @param context      The context
   * @param attrs        The attributes
   * @param defStyleAttr The style
   */
  protected abstract void init(Context context, AttributeSet attrs, int defStyleAttr);

  public boolean isDraw() {
    return mIsDraw;
  }

  /**
   * Initialize the components added into the main view via manual way (invoked only if not in edit preview mode)
   */
  protected abstract void initComponents();

  /**
   * Adjust components (invoked only if not in edit preview mode)
   */
  protected abstract void adjustComponents();


  /**
   * Dip to pixel
   *
   * @param dip The DIP value
   * @return The pixel
   */
  public float dipToPixel(float dip) {

    DisplayMetrics dm = getDisplayMetrics(getContext());
    return dip * dm.density;
  }

  /**
   * Pixel to SP
   *
   * @param px The pixel
   * @return The SP value
   */
  public float pixelsToSp(float px) {
    DisplayMetrics dm = getDisplayMetrics(getContext());
    return (dm.scaledDensity != 0) ? px / dm.scaledDensity : 0.0f;
  }

  /**
   * Check if the applications is Free or Paid
   *
   * @return True for a Free version application
   */
  protected boolean isFree() {
    return false;
  }

  /**
   * Darker the color (the factor range is 0-1; the alpha is kept unchanged)
   *
   * @param colorToAdjust The color to adjust
   * @param factor        The factor
   * @return The adjusted color
   */
  protected int darkerColor(int colorToAdjust, float factor) {

    int a = (colorToAdjust >> 24) & 0xff;
    int r = (colorToAdjust >> 16) & 0xff;
    int g = (colorToAdjust >> 8) & 0xff;
    int b = colorToAdjust & 0xff;

    r = (int) (r * factor);
    g = (int) (g * factor);
    b = (int) (b * factor);

    return (a << 24) | (r << 16) | (g << 8) | b;
  }

  private void forceRelayoutChildren() {
    int width = getMeasuredWidth();
    int height = getMeasuredHeight();
    int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
    int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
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

    if (this.isInEditMode()) {
      return true;
    }

    // unRegister to pre draw event
    unRegisterForPreDraw();

    // init Components
    manageInitComponents();

    // adjust Components
    manageAdjustComponents();

    // now draw!
    mIsDraw = true;
    return true;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (changed) {
      // the layout has been changed -> need to adjust again the components
      mNeedToAdjust = true;
      registerForPreDraw();
    }
  }

  @Override
  public void invalidate() {

    // on invalidate reset the init an adjust methods
    mNeedToInit = true;
    mNeedToAdjust = true;
    registerForPreDraw();
    if (mGauge != null) {
      mGauge.invalidate();
    }
    super.invalidate();
  }


  protected boolean equals(String s1, String s2) {
    if (s1 == null) {
      return (s2 == null);
    }
    return s1.equals(s2);
  }

  protected int getCalculatedWidth() {
    int width = getMeasuredWidth();
    return width - (getPaddingLeft() + getPaddingRight());
  }

  protected int getCalculatedHeight() {
    int height = getMeasuredHeight();
    return height - (getPaddingTop() + getPaddingBottom());
  }

  protected int getMinDimension() {
    int width = getCalculatedWidth();
    int height = getCalculatedHeight();
    int minDimension = (width >= height) ? height : width;
    return minDimension;
  }

  /**
   * Calc boundaries.
   *
   * @param left   the left
   * @param top    the top
   * @param right  the right
   * @param bottom the bottom
   * @return the rect, result of the boundaries
   */
  protected Rect calcBoundaries(float left, float top, float right, float bottom) {

    int width = getCalculatedWidth();
    int height = getCalculatedHeight();
    int minDimension = (width < height) ? width : height;

    int extraWidth = (width - minDimension) / 2;
    int extraHeight = (height - minDimension) / 2;
    int l = (int) (left * minDimension) + extraWidth + getPaddingLeft();
    int t = (int) (top * minDimension) + extraHeight + getPaddingTop();
    int r = (int) (right * minDimension) + extraWidth + getPaddingRight();
    int b = (int) (bottom * minDimension) + extraHeight + getPaddingBottom();

    return new Rect(l, t, r, b);
  }

  /**
   * Set margins for a view.
   *
   * @param child  the child
   * @param left   value from 0 to 1
   * @param top    value from 0 to 1
   * @param right  value from 0 to 1
   * @param bottom value from 0 to 1
   */
  protected void setMargins(View child, float left, float top, float right, float bottom) {

    Rect boundaries = calcBoundaries(left, top, right, bottom);
    int width = getMeasuredWidth() - boundaries.left - boundaries.right;
    int height = getMeasuredHeight() - boundaries.top - boundaries.bottom;
    boolean isValid = (left + right <= 1 && top + bottom <= 1);
    if (isValid) {
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
      layoutParams.setMargins(boundaries.left, boundaries.top, 0, 0);
      child.setLayoutParams(layoutParams);
    }
  }

  /**
   * Set padding for a view.
   *
   * @param child  the child
   * @param left   value from 0 to 1
   * @param top    value from 0 to 1
   * @param right  value from 0 to 1
   * @param bottom value from 0 to 1
   */
  protected void setPadding(View child, float left, float top, float right, float bottom) {

    Rect boundaries = calcBoundaries(left, top, right, bottom);
    boolean isValid = (left + right <= 1 && top + bottom <= 1);
    if (isValid) {
      child.setPadding(boundaries.left, boundaries.top, boundaries.right, boundaries.bottom);
    }
  }

  /**
   * Gets text dimension.
   *
   * @param textView the text view
   * @return the text dimension
   */
  protected Rect getTextDimension(TextView textView) {
    Rect bounds = new Rect();
    String text = textView.getText().toString();
    Paint textPaint = textView.getPaint();
    textPaint.getTextBounds(text, 0, text.length(), bounds);
    return bounds;
  }

  /**
   * Format number.
   *
   * @param value  the value
   * @param format the format
   * @return the string
   */
  protected String formatNumber(double value, String format) {
    DecimalFormat df = new DecimalFormat(format);
    return df.format(value);
  }

  /**
   * To big decimal.
   *
   * @param value the value
   * @return the big decimal
   */
  protected BigDecimal toBigDecimal(double value) {
    return new BigDecimal(value).setScale(FLOAT_PRECISION, BigDecimal.ROUND_HALF_UP);
  }

  /**
   * Alpha the color.
   *
   * @param color   the color
   * @param opacity the opacity
   * @return the int
   */
  protected int adjustAlpha(int color, float opacity) {
    int alpha = Math.round(Color.alpha(color) * opacity);
    int red = Color.red(color);
    int green = Color.green(color);
    int blue = Color.blue(color);
    return Color.argb(alpha, red, green, blue);
  }

  /**
   * Splits to colors
   *
   * @param value The value string
   * @return The array of colors
   */
  protected int[] splitToColors(String value) {
    if (value != null && !value.isEmpty()) {
      String[] array = value.split("\\|");
      int[] colors = new int[array.length];
      for (int i = 0; i < array.length; i++) {
        colors[i] = Color.parseColor(array[i]);
      }
      return colors;
    }
    return null;
  }


  /**
   * splits numeric values
   *
   * @param values the string
   * @return an array of float
   */
  protected float[] splitToFloats(String values) {

    if (values != null && !values.isEmpty()) {
      String[] array = values.split("\\|");
      float[] numbers = new float[array.length];
      for (int i = 0; i < array.length; i++) {
        try {
          numbers[i] = toBigDecimal(Float.parseFloat(array[i])).floatValue();
        } catch (Exception ex) {
          numbers[i] = 0;
        }
      }
      return numbers;
    }
    return null;
  }

  /**
   * Pad right char the string.
   *
   * @param s       the string to pad
   * @param padChar the character to add
   * @param size    the space size
   * @return the padded string
   */
  protected String padRight(String s, String padChar, int size) {
    for (int i = 0; i < size; i++) {
      s += padChar;
    }
    return s;
  }


  protected float findPercentage(float value, float min, float max) {
    float defValue = 0;

    if (value < Math.min(min, max))
      value = Math.min(min, max);
    if (value > Math.max(min, max))
      value = Math.max(min, max);

    float denominator = max - min;

    if (denominator == 0)
      return defValue;

    float m = (value - min); // shift to zero
    m = (m / denominator) * 100;
    return m;
  }


}
