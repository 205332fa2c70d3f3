/*
 * Provides a base frame layout for gauge views. It inflates a layout named after the runtime
 * subclass, finds a child gauge by the id name "mainGauge" and registers itself as that gauge's
 * event, draw and path-touch listener. Each constructor calls initLayout before the subclass's
 * init. The flags mNeedToInit and mNeedToAdjust record pending work. invalidate and a changed
 * onLayout set them and re-register a pre-draw listener. onPreDraw then runs initComponents once
 * and adjustComponents twice around a forced relayout. Helpers cover unit conversion,
 * percentage-based margins, colour arithmetic and parsing of pipe-separated values.
 */
package com.evvebex.gauges.gr006.Utils;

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

import com.evvebex.gauges.gr006.R;
import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public abstract class BaseView extends FrameLayout implements ViewTreeObserver.OnPreDrawListener,
		ScGauge.OnEventListener, ScGauge.OnDrawListener, ScDrawer.OnPathTouchListener
{
	/**
	 * Decimal places that toBigDecimal rounds to, half-up; for example, 0.1f widened to double
	 * becomes 0.100000.
	 */
	private final static int FLOAT_PRECISION = 6;
	
	/**
	 * True while initComponents still has to run on the next pre-draw; it is cleared once that
	 * runs and is saved with the instance state.
	 */
	private boolean mNeedToInit;
	private boolean mNeedToAdjust;
	/**
	 * Keeps the same listener from being added to the ViewTreeObserver more than once.
	 */
	private boolean mPreDrawRegistered;
	
	protected ScArcGauge mGauge;
	
	/**
	 * Becomes true after the first pre-draw outside edit mode and is not reset anywhere in this
	 * class.
	 */
	private boolean mIsDraw;
	
	public BaseView(Context context)
	{
		super(context);
		
		initLayout();
		init(context, null, 0);
	}
	
	public BaseView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		initLayout();
		init(context, attrs, 0);
	}
	
	public BaseView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		
		initLayout();
		init(context, attrs, defStyleAttr);
	}
	
	private int getResId(String resName)
	{
		try
		{
			Field idField = R.layout.class.getDeclaredField(resName);
			// The layout id is a static field, so the object passed to getInt is ignored; when no
			// field has that name, -1 is returned.
			return idField.getInt(idField);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return -1;
		}
	}
	
	private int getLayoutId()
	{
		String thisName = getClass().getName();
		String[] pack = thisName.split(Pattern.quote("."));
		String className = pack[pack.length - 1];
		// getClass() gives the concrete subclass; for example, a class named FooGauge resolves to
		// the layout "foogauge_main", or "foogauge_preview" in the layout editor.
		String xmlName = className + (isInEditMode() ? "_preview" : "_main");
		
		int id = getResId(xmlName.toLowerCase());
		
		return id;
	}
	
	protected void initLayout()
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View root = inflater.inflate(getLayoutId(), null);
		addView(root);
		
		String packageName = getContext().getPackageName();
		// The id is looked up by name at runtime, and 0 means the package has no id called
		// mainGauge.
		int mainGaugeId = getContext().getResources().getIdentifier("mainGauge", "id", packageName);
		
		if (mainGaugeId != 0)
		{
			// Get Main View
			mGauge = (ScArcGauge)root.findViewById(mainGaugeId);
			
			if (mGauge != null)
			{
				mGauge.setOnEventListener(this);
				mGauge.setOnDrawListener(this);
				mGauge.setOnPathTouchListener(this);
			}
		}
		
		// Both flags start true so that the first pre-draw performs both init and adjust.
		mNeedToInit = true;
		mNeedToAdjust = true;
		mIsDraw = false;
		
		if (!isInEditMode())
		{
			registerForPreDraw();
			// A zero delay still queues adjustComponents on the message queue, so it runs after
			// the constructor, and therefore after init, has returned.
			postDelayed(new Runnable() {
				
				@Override
				public void run()
				{
					adjustComponents();
				}
			}, 0);
		}
	}
	
	@Override
	protected Parcelable onSaveInstanceState()
	{
		// begin boilerplate code that allows parent classes to save state
		Parcelable superState = super.onSaveInstanceState();
		
		// The parent state is nested under "PARENT", and onRestoreInstanceState casts the incoming
		// state back to a Bundle, so both sides must keep this shape.
		Bundle ss = new Bundle();
		ss.putParcelable("PARENT", superState);
		// end
		
		ss.putBoolean("mNeedToInit", mNeedToInit);
		ss.putBoolean("mNeedToAdjust", mNeedToAdjust);
		
		return ss;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		// begin boilerplate code so parent classes can restore state
		Bundle ss = (Bundle)state;
		
		super.onRestoreInstanceState(ss.getParcelable("PARENT"));
		// end
		
		mNeedToInit = ss.getBoolean("mNeedToInit");
		mNeedToAdjust = ss.getBoolean("mNeedToAdjust");
		
		// invalidate sets both flags back to true and re-registers for pre-draw, so the next frame
		// re-initialises whatever values were just restored.
		invalidate();
	}
	
	private DisplayMetrics getDisplayMetrics(Context context)
	{
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		
		return metrics;
	}
	
	public boolean isDraw()
	{
		return mIsDraw;
	}
	
	public float dipToPixel(float dip)
	{
		DisplayMetrics metrics = getDisplayMetrics(getContext());
		// For example, 10 dip at density 2.0 gives 20 px.
		float px = dip * metrics.density;
		return px;
	}
	
	public float pixelsToSp(float px)
	{
		DisplayMetrics metrics = getDisplayMetrics(getContext());
		float sp = 0.0f;
		
		// Guards the division; a zero scaled density yields 0 sp.
		if (metrics.scaledDensity != 0)
		{
			sp = px / metrics.scaledDensity;
		}
		
		return sp;
	}
	
	private void forceRelayoutChildren()
	{
		// recalculate children position
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		
		// Remeasures at the current size with EXACTLY specs and lays out at the current bounds, so
		// layout params changed by adjustComponents take effect before the second adjust pass.
		measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		layout(getLeft(), getTop(), getRight(), getBottom());
	}
	
	/**
	 * Manages the init operation for all the views
	 */
	private void manageInitComponents()
	{
		if (mNeedToInit)
		{
			initComponents();
			
			mNeedToInit = false;
		}
	}
	
	/**
	 * Manages the adjustment operation for all the views. There is a double set
	 * up because adjust can call the adjust for a child element and need to
	 * inform it again about the whole new size aspect.
	 */
	private void manageAdjustComponents()
	{
		if (mNeedToAdjust)
		{
			adjustComponents();
			forceRelayoutChildren();
			adjustComponents();
			
			mNeedToAdjust = false;
		}
	}
	
	protected void registerForPreDraw()
	{
		if (!mPreDrawRegistered)
		{
			mPreDrawRegistered = true;
			
			getViewTreeObserver().addOnPreDrawListener(this);
		}
	}
	
	protected void unRegisterForPreDraw()
	{
		mPreDrawRegistered = false;
		
		getViewTreeObserver().removeOnPreDrawListener(this);
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		
		// Detaching removes the listener, so it is restored here if work was left pending.
		if (mNeedToInit || mNeedToAdjust) registerForPreDraw();
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		if (mPreDrawRegistered) unRegisterForPreDraw();
		
		super.onDetachedFromWindow();
	}
	
	/**
	 * This is the method that is responsible to call the init operation for all
	 * the views
	 */
	@Override
	public boolean onPreDraw()
	{
		// Do not init when the app is in edit mode
		if (isInEditMode()) return true;
		
		// The listener is removed before the work runs, so each request fires once; invalidate or
		// a changed layout re-registers it.
		unRegisterForPreDraw();
		manageInitComponents();
		manageAdjustComponents();
		
		mIsDraw = true;
		
		// Returning true lets the current frame draw.
		return true;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		
		if (changed)
		{
			// A size change only schedules adjustment; initComponents is not rerun.
			mNeedToAdjust = true;
			registerForPreDraw();
		}
	}
	
	@Override
	public void invalidate()
	{
		// Every invalidate schedules both a full re-init and an adjust, and also invalidates the
		// gauge.
		mNeedToInit = true;
		mNeedToAdjust = true;
		
		registerForPreDraw();
		
		if (mGauge != null) mGauge.invalidate();
		
		super.invalidate();
	}
	
	protected boolean equals(String src, String target)
	{
		// Null-tolerant comparison, where two nulls count as equal.
		if (src == null) return target == null;
		return src.equals(target);
	}
	
	protected int getCalculatedWidth()
	{
		int measuredWidth = getMeasuredWidth();
		int actualWidth = measuredWidth - (getPaddingLeft() + getPaddingRight());
		
		return actualWidth;
	}
	
	protected int getCalculatedHeight()
	{
		int measuredHeight = getMeasuredHeight();
		int actualHeight = measuredHeight - (getPaddingTop() + getPaddingBottom());
		
		return actualHeight;
	}
	
	protected int getMinDimension()
	{
		int width = getCalculatedWidth();
		int height = getCalculatedHeight();
		// When width and height are equal, the height is returned.
		int smaller = width >= height ? height : width;
		
		return smaller;
	}
	
	protected Rect calcBoundaries(float left, float top, float right, float bottom)
	{
		int width = getCalculatedWidth();
		int height = getCalculatedHeight();
		// Fractions are taken of the largest centred square. For example, with 200x100 content and
		// no padding, smaller = 100, spaceW = 50 and spaceH = 0. Then left = 0.1 gives 60, top =
		// 0.2 gives 20, and right = 0.1 gives 60, measured from the right edge.
		int smaller = width < height ? width : height;
		
		int spaceW = (width - smaller) / 2;
		int spaceH = (height - smaller) / 2;
		
		int offsetLeft = spaceW + (int)(left * smaller) + getPaddingLeft();
		int offsetTop = spaceH + (int)(top * smaller) + getPaddingTop();
		int offsetRight = spaceW + (int)(right * smaller) + getPaddingRight();
		int offsetBottom = spaceH + (int)(bottom * smaller) + getPaddingBottom();
		
		Rect margins = new Rect(offsetLeft, offsetTop, offsetRight, offsetBottom);
		return margins;
	}
	
	protected void setMargins(View v, float percentLeft, float percentTop, float percentRight, float percentBottom)
	{
		Rect boundaries = calcBoundaries(percentLeft, percentTop, percentRight, percentBottom);
		
		// Continuing the example, width = 200 - 60 - 60 = 80, because right and bottom are
		// distances from the far edges.
		int width = getMeasuredWidth() - boundaries.left - boundaries.right;
		int height = getMeasuredHeight() - boundaries.top - boundaries.bottom;
		// When the opposite fractions sum to more than 1, the view's layout params are left
		// unchanged.
		boolean validPercent = percentLeft + percentRight <= 1 && percentTop + percentBottom <= 1;
		if (validPercent)
		{
			LayoutParams layoutParams = new LayoutParams(width, height);
			// Only the left and top margins are set, because width and height already leave room
			// for the right and bottom.
			layoutParams.setMargins(boundaries.left, boundaries.top, 0, 0);
			
			v.setLayoutParams(layoutParams);
		}
	}
	
	protected void setPadding(View v, float percentLeft, float percentTop, float percentRight, float percentBottom)
	{
		Rect boundaries = calcBoundaries(percentLeft, percentTop, percentRight, percentBottom);
		
		boolean validPercent = percentLeft + percentRight <= 1 && percentTop + percentBottom <= 1;
		if (validPercent) v.setPadding(boundaries.left, boundaries.top, boundaries.right, boundaries.bottom);
	}
	
	protected Rect getTextDimension(TextView v)
	{
		Rect bounds = new Rect();
		String text = v.getText().toString();
		int length = text.length();
		
		TextPaint textPaint = v.getPaint();
		// The result is the tight glyph box relative to the text origin, not the TextView's size.
		textPaint.getTextBounds(text, 0, length, bounds);
		
		return bounds;
	}
	
	protected String formatNumber(double number, String format)
	{
		DecimalFormat formatter = new DecimalFormat(format);
		return formatter.format(number);
	}
	
	protected BigDecimal toBigDecimal(double number)
	{
		// new BigDecimal(double) keeps the exact binary value, which is then rounded to
		// FLOAT_PRECISION places.
		BigDecimal bd = new BigDecimal(number).setScale(FLOAT_PRECISION, BigDecimal.ROUND_HALF_UP);
		return bd;
	}
	
	protected int adjustAlpha(int color, float factor)
	{
		// For example, alpha 255 with factor 0.5 gives Math.round(127.5), which is 128; the RGB
		// channels are unchanged.
		int alpha = Math.round(Color.alpha(color) * factor);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		
		return Color.argb(alpha, red, green, blue);
	}
	
	protected abstract void initComponents();
	
	protected abstract void adjustComponents();
	
	protected abstract void init(Context context, AttributeSet attrs, int defStyle);
	
	protected int darkerColor(int color, float percent)
	{
		int r = (color >> 16) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = (color >> 0) & 0xFF;
		int alpha = (color >> 24) & 0xFF;
		
		// Compound assignment casts back to int and truncates; for example, 0xFF * 0.5 gives 127.
		// Alpha is not scaled.
		r *= percent;
		g *= percent;
		b *= percent;
		
		return alpha << 24 | r << 16 | g << 8 | b << 0;
	}
	
	protected String padRight(String text, String pad, int count)
	{
		// A count of zero or less returns the text unchanged.
		for (int i = 0; i < count; i++)
		{
			text += pad;
		}
		
		return text;
	}
	
	protected int[] splitToColors(String colors)
	{
		if (colors == null || colors.isEmpty()) return null;
		
		// Entries are separated by "|"; for example, "#FF0000|#00FF00" yields two colours, and
		// Color.parseColor throws on an unrecognised entry.
		String[] hexColors = colors.split("\\|");
		int[] intColors = new int[hexColors.length];
		for (int i = 0; i < hexColors.length; i++)
		{
			intColors[i] = Color.parseColor(hexColors[i]);
		}
		
		return intColors;
	}
	
	protected float[] splitToFloats(String floats)
	{
		if (floats == null || floats.isEmpty()) return null;
		
		String[] strFloats = floats.split("\\|");
		float[] nFloats = new float[strFloats.length];
		for (int i = 0; i < strFloats.length; i++)
		{
			try
			{
				float f = Float.parseFloat(strFloats[i]);
				nFloats[i] = toBigDecimal(f).floatValue();
			}
			catch (Exception e)
			{
				// An unparsable entry becomes 0 instead of failing the whole list; parsed values
				// are rounded through toBigDecimal.
				nFloats[i] = 0.0f;
			}
		}
		
		return nFloats;
	}
	
	protected float findPercentage(float value, float min, float max)
	{
		// The value is clamped into the range whichever order min and max come in.
		if (value < Math.min(min, max)) value = Math.min(min, max);
		if (value > Math.max(min, max)) value = Math.max(min, max);
		
		float range = max - min;
		if (range == 0) return 0;
		
		// For example, min 0, max 200 and value 50 give 25. With the bounds reversed, min 100, max
		// 0 and value 25 give (25 - 100) / -100 * 100, which is 75.
		float percentage = (value - min) / range * 100f;
		return percentage;
	}
	
	protected boolean isFree()
	{
		// Always returns false in this class.
		return false;
	}
}
