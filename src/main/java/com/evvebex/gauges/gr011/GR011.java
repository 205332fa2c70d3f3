/*
 * Builds a custom Android gauge view that draws its scale as three stacked layers of notches on an
 * arc, with a digital value display and optional top and bottom captions. Styled attributes are
 * read once in init, which also sets up the notch layers. initComponents then pushes the fields
 * into the gauge, notches, labels, contour and background, and adjustComponents sizes them all
 * from the measured size. Gauge value callbacks flow through onGaugeValueChange, which updates the
 * display, hides the progress layers at zero and notifies the listener. Property setters mostly
 * just store a field and call invalidate.
 */
package com.evvebex.gauges.gr011;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScDrawer;
import com.evvebex.gauges.gr001.ScGauges.ScFeature;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;
import com.evvebex.gauges.gr001.ScGauges.ScNotches;
import com.evvebex.gauges.gr001.ScGauges.ScRepetitions;
import com.evvebex.gauges.gr011.Utils.AutoSizeTextView;
import com.evvebex.gauges.gr011.Utils.BaseView;

import java.util.Arrays;

/**
 * Notches come in three layers: a darkened placeholder track in the gauge color, a blurred copy in
 * the progress colors, and an embossed copy on top. The gauge's own base and progress drawings are
 * hidden.
 */
@SuppressWarnings("unused")
public class GR011
        extends BaseView {

	// Static constants.
	private static final int COLOR_DARK = Color.parseColor("#212121");
	/**
	 * Text color of the digital value label. A darker shade of it fills the label background.
	 */
	private static final int COLOR_DISPLAY = Color.parseColor("#51C1EE");
	private static final float MIN_VALUE = 0; // The minimum value of the gauge.
	private static final float MAX_VALUE = 100; // The maximum value of the gauge.
	private static final float CUR_VALUE = -1; // The current value of the gauge.
	private static final float NOTCHES_LENGTH = 0.1F; // The length ratio of the notches.
	private static final int NOTCHES = 20; // The number of repetitions of the notches.
	private static final int COLOR_FORE = Color.WHITE;  // The foreground color of all visual inscription elements.
	private static final String VALUE_FORMAT = "0.#"; // The format that shall be used for the display of the values.
	private static final String FONT_NAME = "Roboto"; // The name of the standard font used for the display of the inscription all visual inscription elements.
	private static final int ANIMATION_DURATION = 500;

	// Member variables.
	private float mMinValue;
	private float mMaxValue;
	private float mCurrValue;
	private int mNotches;
	private float mNotchesHeightRatio;
	private int mNotchesRotation;
	private int mNotchesSweepAngle;
	private float mNotchesBlurAdjust;
	private float mNotchesEmbossAdjust;
	private String mValueFormat;
	private String mText;
	private boolean mMonospace;
	private String mFontName;
	private int mAnimDuration;
	private boolean mShowPlaceholder;
	private boolean mGradientColors;
	private int[] mProgressColors;
	private boolean mTouchEnabled;
	private boolean mSnapToNotches;
	private boolean mDoubleBuffering;
	private boolean mShowContour;
	private boolean mInverted;
	private int mGaugeColor;
	private int mTextColor;
	private int mDisplayColor;

	// Features.
	private ScNotches mBaseNotches;
	/**
	 * The blurred progress layer. It is the only notch layer that gets an outer blur mask and
	 * never gets the emboss filter.
	 */
	private ScNotches mBlurNotches;
	/**
	 * The embossed progress layer. It shares the repetitions, colors and colors mode of the blur
	 * layer, so the two always line up.
	 */
	private ScNotches mEmbossesNotches;

	// Events.
	private OnValueChangingListener mOnValueChangingListener;

	@Override
	protected Parcelable onSaveInstanceState()
	{
		// The parent state is nested under the key "PARENT" so that onRestoreInstanceState can
		// hand it back to the superclass unchanged.
		Parcelable parcelable = super.onSaveInstanceState();
		Bundle bundle = new Bundle();
		bundle.putParcelable("PARENT", parcelable);

		// Save the instance state of class members.
		bundle.putFloat("mCurrValue", this.mCurrValue);
		bundle.putFloat("mMinValue", this.mMinValue);
		bundle.putFloat("mMaxValue", this.mMaxValue);
		bundle.putFloat("mNotchesHeightRatio", this.mNotchesHeightRatio);
		bundle.putFloat("mNotchesBlurAdjust", this.mNotchesBlurAdjust);
		bundle.putFloat("mNotchesEmbossAdjust", this.mNotchesEmbossAdjust);
		bundle.putString("mValueFormat", this.mValueFormat);
		bundle.putString("mText", this.mText);
		bundle.putString("mFontName", this.mFontName);
		bundle.putBoolean("mDoubleBuffering", this.mDoubleBuffering);
		bundle.putBoolean("mSnapToNotches", this.mSnapToNotches);
		bundle.putBoolean("mShowContour", this.mShowContour);
		bundle.putBoolean("mInverted", this.mInverted);
		bundle.putBoolean("mTouchEnabled", this.mTouchEnabled);
		bundle.putBoolean("mMonospace", this.mMonospace);
		bundle.putBoolean("mShowPlaceholder", this.mShowPlaceholder);
		bundle.putBoolean("mGradientColors", this.mGradientColors);
		bundle.putInt("mAnimDuration", this.mAnimDuration);
		bundle.putInt("mGaugeColor", this.mGaugeColor);
		bundle.putInt("mNotches", this.mNotches);
		bundle.putInt("mNotchesRotation", this.mNotchesRotation);
		bundle.putInt("mNotchesSweepAngle", this.mNotchesSweepAngle);
		bundle.putInt("mTextColor", this.mTextColor);
		bundle.putInt("mDisplayColor", this.mDisplayColor);
		bundle.putIntArray("mProgressColors", this.mProgressColors);


		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		// The cast expects the Bundle built by onSaveInstanceState above.
		Bundle bundle = (Bundle) state;
		Parcelable parcelable = bundle.getParcelable("PARENT");
		super.onRestoreInstanceState(parcelable);

		// Restore the instance.
		this.mCurrValue = bundle.getFloat("mCurrValue");
		this.mMinValue = bundle.getFloat("mMinValue");
		this.mMaxValue = bundle.getFloat("mMaxValue");
		this.mNotchesHeightRatio = bundle.getFloat("mNotchesHeightRatio");
		this.mNotchesBlurAdjust = bundle.getFloat("mNotchesBlurAdjust");
		this.mNotchesEmbossAdjust = bundle.getFloat("mNotchesEmbossAdjust");
		this.mDoubleBuffering = bundle.getBoolean("mDoubleBuffering");
		this.mSnapToNotches = bundle.getBoolean("mSnapToNotches");
		this.mShowContour = bundle.getBoolean("mShowContour");
		this.mInverted = bundle.getBoolean("mInverted");
		this.mTouchEnabled = bundle.getBoolean("mTouchEnabled");
		this.mMonospace = bundle.getBoolean("mMonospace");
		this.mShowPlaceholder = bundle.getBoolean("mShowPlaceholder");
		this.mGradientColors = bundle.getBoolean("mGradientColors");
		this.mValueFormat = bundle.getString("mValueFormat");
		this.mText = bundle.getString("mText");
		this.mFontName = bundle.getString("mFontName");
		this.mAnimDuration = bundle.getInt("mAnimDuration");
		this.mGaugeColor = bundle.getInt("mGaugeColor");
		this.mNotches = bundle.getInt("mNotches");
		this.mNotchesRotation = bundle.getInt("mNotchesRotation");
		this.mNotchesSweepAngle = bundle.getInt("mNotchesSweepAngle");
		this.mTextColor = bundle.getInt("mTextColor");
		this.mDisplayColor = bundle.getInt("mDisplayColor");
		this.mProgressColors = bundle.getIntArray("mProgressColors");

		// Initialize and adjust the components according to the member variables.
		this.initComponents();
		this.adjustComponents();
	}

	//<editor-fold defaultstate="collapsed" desc="Class Constructors">

	public GR011(Context context) {
		super(context);
	}

	public GR011(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GR011(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="Other Methods">

	private String formatNumber(float number) {
		// Uses the current mValueFormat. adjustTexts instead passes an explicit format.
		return formatNumber(number, this.mValueFormat);
	}

	private int getStartAngle() {
		// Centres the gap of the arc. For example, a sweep of 270 and rotation 0 gives (360 - 270)
		// / 2 = 45, so the start is 45 - 270 = -225. When inverted, the start is 90 - 45 - 0 = 45
		// and the rotation is subtracted instead of added.
		int angle = (360 - this.mNotchesSweepAngle) / 2;
		if (this.mInverted) {
			angle = 90 - angle - this.mNotchesRotation;
		} else {
			angle -= 270;
			angle += this.mNotchesRotation;
		}
		return angle;
	}

	private int getSweepAngle() {
		// Clamps to 0..360 and then flips the sign when inverted, so the arc runs the other way.
		// For example, 270 becomes -270.
		int angle = this.mNotchesSweepAngle;
		if (angle > 360) {
			angle = 360;
		}
		if (angle < 0) {
			angle = 0;
		}
		return angle * (this.mInverted ? -1 : 1);
	}

	private ScFeature.Positions getPosition() {
		// When inverted, the notches sit inside the path instead of outside, matching the reversed
		// arc from getStartAngle and getSweepAngle.
		return this.mInverted
				? ScFeature.Positions.INSIDE
				: ScFeature.Positions.OUTSIDE;
	}

	//</editor-fold>

	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		// Load attributes.
		TypedArray a = context.obtainStyledAttributes(
				attrs, R.styleable.GR011, defStyle, 0);

		// Read the set attributes.
		this.mMinValue = a.getFloat(R.styleable.GR011_sccMinValue, MIN_VALUE);
		// The fallback CUR_VALUE is -1, which lies below the default range of 0 to 100.
		this.mCurrValue = a.getFloat(R.styleable.GR011_sccValue, CUR_VALUE);
		this.mMaxValue = a.getFloat(R.styleable.GR011_sccMaxValue, MAX_VALUE);
		this.mNotches = a.getInteger(R.styleable.GR011_sccSections, NOTCHES);
		this.mNotchesHeightRatio = a.getFloat(R.styleable.GR011_sccNotchesHeightRatio, 1);
		this.mNotchesRotation = a.getInt(R.styleable.GR011_sccNotchesRotation, 0);
		this.mNotchesSweepAngle = a.getInt(R.styleable.GR011_sccNotchesSweepAngle, 270);
		this.mNotchesBlurAdjust = a.getFloat(R.styleable.GR011_sccNotchesBlurAdjust, 1);
		this.mNotchesEmbossAdjust = a.getFloat(R.styleable.GR011_sccNotchesEmbossAdjust, 1);
		this.mValueFormat = a.getString(R.styleable.GR011_sccValueFormat);
		// An empty string is treated like a missing one, so a number format is always set. The
		// same rule holds in setValueFormat.
		if (this.mValueFormat == null || this.mValueFormat.equals("")) {
			this.mValueFormat = VALUE_FORMAT;
		}
		this.mText = a.getString(R.styleable.GR011_sccText);
		this.mMonospace = a.getBoolean(R.styleable.GR011_sccMonospace, false);
		this.mFontName = a.getString(R.styleable.GR011_sccFontName);
		// Only null falls back to FONT_NAME. An empty font name string is kept as is.
		if (this.mFontName == null) {
			this.mFontName = FONT_NAME;
		}
		this.mShowContour = a.getBoolean(R.styleable.GR011_sccShowContour, true);
		this.mShowPlaceholder = a.getBoolean(R.styleable.GR011_sccShowPlaceholder, true);
		this.mInverted = a.getBoolean(R.styleable.GR011_sccInverted, false);
		this.mAnimDuration = a.getInt(R.styleable.GR011_sccAnimDuration, ANIMATION_DURATION);
		this.mTouchEnabled = a.getBoolean(R.styleable.GR011_sccEnableTouch, false);
		this.mSnapToNotches = a.getBoolean(R.styleable.GR011_sccSnapToNotches, false);
		this.mDoubleBuffering = a.getBoolean(R.styleable.GR011_sccDoubleBuffering, true);
		this.mGaugeColor = a.getColor(R.styleable.GR011_sccGaugeColor, COLOR_DARK);
		this.mTextColor = a.getColor(R.styleable.GR011_sccTextColor, COLOR_FORE);
		this.mDisplayColor = a.getColor(R.styleable.GR011_sccDisplayColor, COLOR_DISPLAY);
		this.mGradientColors = a.getBoolean(R.styleable.GR011_sccGradientColor, false);

		// Get the colors from the colors string.
		this.mProgressColors = splitToColors(a.getString(R.styleable.GR011_sccProgressColors));
		// With no colors given, or when splitToColors returns nothing, the progress layers use a
		// single white color.
		if (this.mProgressColors == null || this.mProgressColors.length == 0) {
			this.mProgressColors = new int[] { COLOR_FORE };
		}

		// Clean up.
		a.recycle();

		// Remove the default progress feature.
		this.mGauge.removeFeature(this.mGauge.getProgress());

		// Build the notches.
		this.mBaseNotches = this.mGauge.getNotches();
		this.mBlurNotches = (ScNotches) this.mGauge.addFeature(ScNotches.class);
		// Both progress layers carry the same tag string.
		this.mBlurNotches.setTag("ScGauge_Progress");
		this.mEmbossesNotches = (ScNotches) this.mGauge.addFeature(ScNotches.class);
		this.mEmbossesNotches.setTag("ScGauge_Progress");
	}

	@Override
	protected void initComponents() {
		// Init the values of the views.
		this.initGauge(this.mGauge);
		this.initNotches();
		this.initTexts();
		this.initContours();
		this.initBackground();
	}

	private void initGauge(ScArcGauge gauge) {
		// Init the gauge.
		gauge.setFillingArea(ScDrawer.FillingArea.NONE);
		gauge.setAngleStart(this.getStartAngle());
		gauge.setAngleSweep(this.getSweepAngle());
		// The value is set together with the range, so the gauge keeps it relative to min and max.
		gauge.setHighValue(this.mCurrValue, this.mMinValue, this.mMaxValue);
		gauge.setRecognizePathTouch(this.mTouchEnabled);
		gauge.setPathTouchThreshold(Float.MAX_VALUE);
		gauge.setSnapToNotches(this.mSnapToNotches);
		gauge.setDoubleBuffering(this.mDoubleBuffering);
		gauge.setDuration(this.mAnimDuration);
		// Only the notch layers are drawn. The gauge's base and progress paths are hidden.
		gauge.getBase().setVisible(false);
		gauge.getProgress().setVisible(false);
	}

	private void initNotches() {
		// Calculate the dark color of the gauge.
		int darkColor = darkerColor(this.mGaugeColor, 0.1F);

		// Determine the colors mode of the notches.
		ScFeature.ColorsMode colorsMode = this.mGradientColors
				? ScFeature.ColorsMode.GRADIENT
				: ScFeature.ColorsMode.SOLID;

		// Init notches.
		this.mBaseNotches.setPosition(this.getPosition());
		this.mBaseNotches.setRepetitions(this.mNotches);
		this.mBaseNotches.setColors(darkColor);
		this.mBaseNotches.setVisible(this.mShowPlaceholder);

		this.mBlurNotches.setPosition(this.getPosition());
		this.mBlurNotches.setRepetitions(this.mNotches);
		this.mBlurNotches.setColors(this.mProgressColors);
		this.mBlurNotches.setColorsMode(colorsMode);

		this.mEmbossesNotches.setPosition(this.getPosition());
		this.mEmbossesNotches.setRepetitions(this.mNotches);
		this.mEmbossesNotches.setColors(this.mProgressColors);
		this.mEmbossesNotches.setColorsMode(colorsMode);

		// Move the notches to the top of all.
		this.mGauge.bringOnTop(this.mBaseNotches);
		this.mGauge.bringOnTop(this.mBlurNotches);
		this.mGauge.bringOnTop(this.mEmbossesNotches);
	}

	private void initTexts() {
		// Calculate the dark color of the display.
		int darkColor = darkerColor(this.mDisplayColor, 0.35F);

		// Init the text view.
		TextView tvText = (TextView) this.findViewById(R.id.valueText);
		tvText.setTextColor(this.mDisplayColor);
		tvText.setBackgroundColor(darkColor);

		// Init the font.
		String fontName = this.mMonospace
				? "digital-7-mono.ttf"
				: "digital-7.ttf";

		// Create the typeface for the value label.
		Typeface typeface = Typeface.createFromAsset(
				this.getContext().getAssets(), fontName);

		// Set the typeface to the value label.
		tvText.setTypeface(typeface);

		// Create the typeface for the texts.
		typeface = Typeface.create(this.mFontName, Typeface.NORMAL);

		// The text is split by the new line character.
		String[] textSplit;
		// Only the first two lines are used. For example, "Speed\nkm/h" gives top "Speed" and
		// bottom "km/h". Text without a newline, or "Speed\n" (String.split drops trailing empty
		// parts), leaves the bottom label set to null. Lines after the second are ignored.
		if (this.mText == null) {
			textSplit = new String[] { "" };
		} else {
			textSplit = this.mText.split("\n");
		}
		String textTop = textSplit[0];
		String textBottom = textSplit.length > 1
				? textSplit[1]
				: null;

		// Init the top text label.
		tvText = (TextView) this.findViewById(R.id.textTop);
		tvText.setTextColor(this.mTextColor);
		tvText.setTypeface(typeface);
		tvText.setText(textTop);

		// Init the bottom text label.
		tvText = (TextView) this.findViewById(R.id.textBottom);
		tvText.setTextColor(this.mTextColor);
		tvText.setTypeface(typeface);
		tvText.setText(textBottom);
	}

	private void initContours() {
		// Init the visibility of the contours.
		this.findViewById(R.id.contour)
				.setVisibility(this.mShowContour ? View.VISIBLE : View.GONE);
		this.findViewById(R.id.shadow)
				.setVisibility(this.mShowContour ? View.VISIBLE : View.GONE);
	}

	private void initBackground() {
		ImageView ivBackground = (ImageView) this.findViewById(R.id.background);
		// MULTIPLY tints the background image with the gauge color. White parts take that color
		// and dark parts stay dark.
		ivBackground.setColorFilter(new PorterDuffColorFilter(this.mGaugeColor,
				PorterDuff.Mode.MULTIPLY));
	}

	private void adjustBackground() {
		ImageView ivBackground = (ImageView) this.findViewById(R.id.background);
		// Insets the background by 5% on every side. The ratios are handed to the BaseView
		// setPadding helper.
		setPadding(ivBackground, 0.05F, 0.05F, 0.05F, 0.05F);
	}

	private void adjustGauge() {
		float valueMargin = this.mNotchesHeightRatio * NOTCHES_LENGTH;
		// The ring of notches is kept outside the gauge path. With ratio 1, valueMargin is 0.1 and
		// margin is 0.1 * 1.1 + 0.07 = 0.18 on every side.
		float margin = valueMargin * 1.1F + 0.07F;
		this.setPadding(this.mGauge, margin, margin, margin, margin);
	}

	private void adjustNotches(ScNotches notches) {
		// Calculate the maximum width of the notches.
		float arc = this.mGauge.getPathMeasure().getLength();
		int dimension = this.getMinDimension();
		// A notch is at most 1/20 of the arc wide and otherwise 80% of its slot. For example, an
		// arc of 1000 with 20 notches gives slots of 1000 / 21 ≈ 47.6 and a width of 38.1, below
		// the cap of 50. With 5 notches, 0.8 * 166.7 = 133.3 is capped to 50.
		float width = arc / 20;
		// For example, a minimum dimension of 500 with ratio 1 gives a notch height of 500 * 0.1 *
		// 1 = 50.
		float height = dimension * NOTCHES_LENGTH * this.mNotchesHeightRatio;
		float slotLength = arc / (this.mNotches + 1);
		float spaceW = slotLength * 0.8F;
		if (spaceW > width) {
			spaceW = width;
		}

		// Adjusting the width and the height of the notches according to the dimension of the drawer.
		notches.setHeights(height);
		notches.setWidths(spaceW);

		// Get the painter of the notches.
		Paint painter = notches.getPainter();

		// Determine the size of the blur.
		if (notches == this.mBlurNotches) {
			// For example, a dimension of 500 gives an outer blur of radius 6. A blur adjust of
			// zero or less gives a radius of zero or less, so no new blur filter is made.
			float radius = dimension * 0.012F * this.mNotchesBlurAdjust;
			if (radius > 0) {
				BlurMaskFilter blur = new BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER);
				painter.setMaskFilter(blur);
			}
		}
	}

	private void adjustTexts() {
		// Calculate the margin of all visual elements.
		float valueMargin = this.mNotchesHeightRatio * NOTCHES_LENGTH;
		// The texts sit inside the notch ring. With ratio 1, textMargin = 0.05 + 0.11 + 0.1 = 0.26
		// and displayMargin = 0.33. The extra 0.07 goes to the top and bottom margins.
		float textMargin = 0.05F + valueMargin * 1.1F + 0.1F;
		float displayMargin = textMargin + 0.07F;
		this.setMargins(this.findViewById(R.id.textContainer), textMargin, displayMargin, textMargin, displayMargin);

		// Get the margin of the text views.
		int margin = (int) (this.getMinDimension() * 0.02F);

		// Init the value label.
		AutoSizeTextView valueText = (AutoSizeTextView) this.findViewById(R.id.valueText);
		valueText.setPadding(margin, margin, margin, margin);

		// Uniform the format.
		String format = this.mValueFormat.replace("#", "0");

		valueText.setAutoSizeMaxTextSize(
				this.formatNumber(this.mMinValue, format),
				this.formatNumber(this.mMaxValue, format));
	}

	private void displayValue(float value) {
		String formattedValue = this.formatNumber(value);
		TextView valueText = (TextView) this.findViewById(R.id.valueText);
		valueText.setText(formattedValue);
	}

	@Override
	protected void adjustComponents() {
		// If the view has not been measured yet, nothing should be adjusted.
		if (this.getMeasuredWidth() == 0 || this.getMeasuredHeight() == 0) {
			return;
		}

		// Adjust the visual components according to the drawer size.
		this.adjustBackground();
		this.adjustGauge();
		this.adjustNotches(this.mBaseNotches);
		this.adjustNotches(this.mBlurNotches);
		this.adjustNotches(this.mEmbossesNotches);
		this.adjustTexts();

		// Update the display number.
		this.displayValue(this.mCurrValue);
	}

	private void beforeDrawNotches(ScNotches.NotchInfo info) {
		// The emboss is applied to all notches except the blur ones.
		if (info.source != this.mBlurNotches) {
			float drawerSize = this.getMinDimension();
			// For example, a dimension of 500 with adjust 1 gives an emboss blur radius of 500 *
			// 0.005 = 2.5.
			float size = drawerSize * 0.005F * this.mNotchesEmbossAdjust;

			// Calculate the emboss direction.
			double ang = Math.toRadians(info.tangent) + Math.PI / 4D;
			float directionX = (float) (Math.cos(ang) * 0.9D);
			float directionY = (float) (Math.sin(ang) * 0.5D);
			float[] direction = { directionX, directionY, 0.5F };

			// Add the selected emboss effect to the notches.
			try {
				// The filter is set on the layer's shared painter for each notch drawn. Any
				// exception while making it is discarded, so drawing still goes on.
				EmbossMaskFilter emboss = new EmbossMaskFilter(direction, 0.7F, 0.8F, size);
				info.source.getPainter().setMaskFilter(emboss);
			} catch (Exception e) {
			}
		}
	}

	private void onGaugeValueChange(float value) {
		// Get the value in normal range.
		this.mCurrValue = this.getValue();

		// Adjust the value from the percent high value to value.
		float newVal = ScGauge.percentageToValue(value, this.mMinValue, this.mMaxValue);

		// Visually action.
		this.displayValue(newVal);

		// Show the progressline only when the value is not zero.
		this.mBlurNotches.setVisible(newVal != 0);
		this.mEmbossesNotches.setVisible(newVal != 0);

		// Call the on value changing event.
		if (this.mOnValueChangingListener != null) {
			this.mOnValueChangingListener.onValueChanging(newVal);
		}

		// Call the on value changed event if the value has really changed.
		if (newVal == this.mCurrValue) {
			if (this.mOnValueChangingListener != null) {
				this.mOnValueChangingListener.onValueChanged(newVal);
			}
		}
	}

	//<editor-fold defaultstate="collapsed" desc="Feature and Events">

	@Override
	public void onValueChange(ScGauge source, float lowPercentage, float highPercentage, boolean isRunning) {
		// The low percentage and the isRunning flag are not used. Only the high percentage is passed on.
		this.onGaugeValueChange(highPercentage);
	}

	@Override
	public void onTouch(ScDrawer sender, float value) { }

	@Override
	public void onSlide(ScDrawer sender, float value) { }

	@Override
	public void onRelease(ScDrawer sender) { }

	@Override
	public void onDrawContour(ScGauge sender, ScFeature.ContourInfo info) { }

	@Override
	public void onDrawRepetition(ScGauge sender, ScRepetitions.RepetitionInfo info) {
		// The cast is allowed because repetitions whose source is ScNotches carry NotchInfo.
		if (info.source instanceof ScNotches) {
			ScNotches.NotchInfo notchInfo = (ScNotches.NotchInfo) info;
			this.beforeDrawNotches(notchInfo);
		}
	}

	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="Properties">

	public ScArcGauge getGauge() {
		// Returns null when isFree() reports true, so callers must allow for a null gauge.
		return this.isFree() ? null : this.mGauge;
	}

	public float getMinValue() {
		return this.mMinValue;
	}

	public void setMinValue(float value) {
		if (value != this.mMinValue) {
			this.mMinValue = value;
			// Only stores the bound and asks for a redraw. The gauge keeps its old range until
			// initGauge runs again.
			this.invalidate();
		}
	}

	public float getValue() {
		// Reads the value back from the gauge in the current min..max range instead of returning
		// mCurrValue.
		return this.mGauge.getHighValue(this.mMinValue, this.mMaxValue);
	}

	public void setValue(float value) {
		// Unlike the other setters, this writes to the gauge at once, without an isFree check or
		// invalidate.
		this.mCurrValue = value;
		this.mGauge.setHighValue(value, this.mMinValue, this.mMaxValue);
	}

	public float getMaxValue() {
		return this.mMaxValue;
	}

	public void setMaxValue(float value) {
		if (value != this.mMaxValue) {
			this.mMaxValue = value;
			this.invalidate();
		}
	}

	public int getNotches() {
		return this.mNotches;
	}

	public void setNotches(int value) {
		if (this.isFree()) { return; }
		// Negative counts become 0. An equal value does not trigger a redraw.
		if (value < 0) {
			value = 0;
		}
		if (value != this.mNotches) {
			this.mNotches = value;
			this.invalidate();
		}
	}

	public float getNotchesBlurAdjust() {
		return this.mNotchesBlurAdjust;
	}

	public void setNotchesBlurAdjust(float value) {
		if (this.isFree()) { return; }
		if (value != this.mNotchesBlurAdjust) {
			this.mNotchesBlurAdjust = value;
			// The blur layer is refreshed as well as the view invalidated, since its blur mask is
			// only built in adjustNotches.
			this.mBlurNotches.refresh();
			this.invalidate();
		}
	}

	public float getNotchesEmbossAdjust() {
		return this.mNotchesEmbossAdjust;
	}

	public void setNotchesEmbossAdjust(float value) {
		if (this.isFree()) { return; }
		if (value != this.mNotchesEmbossAdjust) {
			this.mNotchesEmbossAdjust = value;
			// The emboss size is read again from this field each time beforeDrawNotches runs for a
			// notch.
			this.mEmbossesNotches.refresh();
			this.invalidate();
		}
	}

	public String getValueFormat() {
		return this.mValueFormat;
	}

	public void setValueFormat(String value) {
		if (this.isFree()) { return; }
		// Null or empty falls back to VALUE_FORMAT. The comparison uses BaseView's equals helper
		// for two strings.
		if (value == null || value.equals("")) {
			value = VALUE_FORMAT;
		}
		if (!equals(value, this.mValueFormat)) {
			this.mValueFormat = value;
			this.invalidate();
		}
	}

	public float getNotchesHeightRatio() {
		return this.mNotchesHeightRatio;
	}

	public void setNotchesHeightRatio(float value) {
		if (this.isFree()) { return; }
		if (value != this.mNotchesHeightRatio) {
			this.mNotchesHeightRatio = value;
			this.invalidate();
		}
	}

	public float getNotchesRotation() {
		return this.mNotchesRotation;
	}

	public void setNotchesRotation(int value) {
		if (this.isFree()) { return; }
		if (value != this.mNotchesRotation) {
			this.mNotchesRotation = value;
			this.invalidate();
		}
	}

	public float getNotchesSweepAngle() {
		return this.mNotchesSweepAngle;
	}

	public void setNotchesSweepAngle(int value) {
		if (this.isFree()) { return; }
		// Clamped to 0..360, the same range getSweepAngle enforces.
		if (value < 0) {
			value = 0;
		}
		if (value > 360) {
			value = 360;
		}
		if (value != this.mNotchesSweepAngle) {
			this.mNotchesSweepAngle = value;
			this.invalidate();
		}
	}

	public String getText() {
		return this.mText;
	}

	public void setText(String value) {
		if (this.isFree()) { return; }
		// The text is split into top and bottom lines only when initTexts runs.
		if (!equals(value, this.mText)) {
			this.mText = value;
			this.invalidate();
		}
	}

	public int getAnimDuration() {
		return this.mAnimDuration;
	}

	public void setAnimDuration(int value) {
		if (value != this.mAnimDuration) {
			this.mAnimDuration = value;
			this.mGauge.setDuration(this.mAnimDuration);
		}
	}

	public boolean getShowPlaceholder() {
		return this.mShowPlaceholder;
	}

	public void setShowPlaceholder(boolean value) {
		if (this.isFree()) { return; }
		if (value != this.mShowPlaceholder) {
			this.mShowPlaceholder = value;
			this.invalidate();
		}
	}

	public boolean getGradientColors() {
		return this.mGradientColors;
	}

	public void setGradientColors(boolean value) {
		if (this.isFree()) { return; }
		if (value != this.mGradientColors) {
			this.mGradientColors = value;
			this.invalidate();
		}
	}

	public int[] getProgressColors() {
		return this.mProgressColors;
	}

	public void setProgressColors(int... progressColors) {
		if (this.isFree()) { return; }
		// Null or empty gives a single white color. The array is kept as passed, not copied, so
		// later changes by the caller also change this field.
		if (progressColors == null || progressColors.length == 0) {
			progressColors = new int[] { COLOR_FORE };
		}
		// Arrays.equals compares contents, so an equal but different array causes no redraw.
		if (!Arrays.equals(this.mProgressColors, progressColors)) {
			this.mProgressColors = progressColors;
			this.invalidate();
		}
	}

	public boolean getEnableTouch() {
		return this.mTouchEnabled;
	}

	public void setEnableTouch(boolean value) {
		if (this.isFree()) { return; }
		if (value != this.mTouchEnabled) {
			this.mTouchEnabled = value;
			this.invalidate();
		}
	}

	public int getTextColor() {
		return this.mTextColor;
	}

	public void setTextColor(int value) {
		if (this.isFree()) { return; }
		if (this.mTextColor != value) {
			this.mTextColor = value;
			this.invalidate();
		}
	}

	public int getDisplayColor() {
		return this.mDisplayColor;
	}

	public void setDisplayColor(int value) {
		if (this.isFree()) { return; }
	    if (this.mDisplayColor != value) {
		    this.mDisplayColor = value;
		    this.invalidate();
	    }
	}

	public boolean getShowContour() {
		return this.mShowContour;
	}

	public void setShowContour(boolean value) {
		if (this.isFree()) { return; }
		if (value != this.mShowContour) {
			this.mShowContour = value;
			this.invalidate();
		}
	}

	public boolean getMonospace() {
		return this.mMonospace;
	}

	public void setMonospace(boolean value) {
		if (this.isFree()) { return; }
		if (value != this.mMonospace) {
			this.mMonospace = value;
			this.invalidate();
		}
	}

	public int getGaugeColor() {
		return this.mGaugeColor;
	}

	public void setGaugeColor(int value) {
		// Unlike most setters, this one has no isFree check.
		if (value != this.mGaugeColor) {
			this.mGaugeColor = value;
			this.invalidate();
		}
	}

	public boolean getInverted() {
		return this.mInverted;
	}

	public void setInverted(boolean value) {
		if (this.isFree()) { return; }
		if (value != this.mInverted) {
			this.mInverted = value;
			this.invalidate();
		}
	}

	public String getFontName() {
		return this.mFontName;
	}

	public void setFontName(String value) {
		if (!equals(value, this.mFontName)) {
			this.mFontName = value;
			this.invalidate();
		}
	}

	public boolean getSnapToNotches() {
		return this.mSnapToNotches;
	}

	public void setSnapToNotches(boolean value) {
		if (this.isFree()) { return; }
		if (value != this.mSnapToNotches) {
			this.mSnapToNotches = value;
			this.invalidate();
		}
	}

	public void setDoubleBuffering(boolean value) {
		if (value != this.mDoubleBuffering) {
			this.mDoubleBuffering = value;
			this.invalidate();
		}
	}

	public boolean getDoubleBuffering() {
		return this.mDoubleBuffering;
	}

	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="Events">

	public void setOnValueChangingListener(OnValueChangingListener listener) {
		// Only one listener is kept. A new one replaces the old, and null stops the callbacks.
		this.mOnValueChangingListener = listener;
	}

	/**
	* Interface definition for a callback to be invoked when the value of the gauge is changing or have changed.
	*/
	public interface OnValueChangingListener {

		/**
		 * Called for every value update, including each step while the value is moving.
		 */
		void onValueChanging(float newValue);

		/**
		 * Called when the converted value equals the gauge's current value, as checked in
		 * onGaugeValueChange.
		 */
		void onValueChanged(float value);
	}


	//</editor-fold>
}
