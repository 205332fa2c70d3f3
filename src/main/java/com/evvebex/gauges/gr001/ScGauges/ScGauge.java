/*
 * A drawer whose path shows a value: it holds the features that draw it (base, progress, notches,
 * writer, labeler and high pointer built in, more added by the gauges), the high value as a
 * percentage of the path, and the animation that moves the shown value to it.
 */
package com.evvebex.gauges.gr001.ScGauges;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ScGauge extends ScDrawer {

    /**
     * The tags are how the features are recognised. ScFeature.isProgress compares a feature's tag
     * with PROGRESS_IDENTIFIER, so a copier carrying that tag stops at the shown value instead of
     * at its endTo.
     */
    public static final String BASE_IDENTIFIER = "ScGauge_Base";
    public static final String PROGRESS_IDENTIFIER = "ScGauge_Progress";
    public static final String NOTCHES_IDENTIFIER = "ScGauge_Notches";
    public static final String WRITER_IDENTIFIER = "ScGauge_Writer";

    public interface OnEventListener {
        void onValueChange(ScGauge source, float lowPercentage, float highPercentage, boolean isRunning);
    }

    public interface OnDrawListener {
        void onDrawContour(ScGauge source, ScFeature.ContourInfo info);

        void onDrawRepetition(ScGauge source, ScRepetitions.RepetitionInfo info);
    }

    /**
     * This list is the drawing order. onDrawContent draws the visible features in list order, so
     * later entries paint over earlier ones; init adds base, progress, notches, writer, labeler
     * and high pointer in that order.
     */
    private final List<ScFeature> mFeatures = new ArrayList<>();
    private ScCopier mBase;
    private ScCopier mProgress;
    private ScNotches mNotches;
    private ScWriter mWriter;
    private ScLabeler mLabeler;
    private ScPointer mHighPointer;

    /**
     * mHighPercentage is the last target set. mShownPercentage trails it while the animator runs,
     * and it is what the progress copier and a linked labeler read.
     */
    private float mHighPercentage;
    private float mShownPercentage;
    /**
     * This stays false until the first setHighValue, so a first call with 0 is still shown and
     * reported rather than skipped as unchanged.
     */
    private boolean mValueShown;
    private int mDuration;
    private boolean mSnapToNotches;
    private ValueAnimator mAnimator;

    private OnEventListener mOnEventListener;
    private OnDrawListener mOnDrawListener;

    public ScGauge(Context context) {
        super(context);
        init();
    }

    public ScGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScGauge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so each gauge starts with the built-in features. The labeler
     * and high pointer are added hidden and must be made visible to draw.
     */
    private void init() {
        mBase = addFeature(ScCopier.class);
        mBase.setTag(BASE_IDENTIFIER);
        mBase.getPainter().setColor(Color.LTGRAY);
        mProgress = addFeature(ScCopier.class);
        mProgress.setTag(PROGRESS_IDENTIFIER);
        mNotches = addFeature(ScNotches.class);
        mNotches.setTag(NOTCHES_IDENTIFIER);
        mWriter = addFeature(ScWriter.class);
        mWriter.setTag(WRITER_IDENTIFIER);
        mLabeler = addFeature(ScLabeler.class);
        mLabeler.setVisible(false);
        mHighPointer = addFeature(ScPointer.class);
        mHighPointer.setVisible(false);
    }

    /**
     * Converts a percentage (0..100) of the range into a value of it.
     */
    public static float percentageToValue(float percentage, float min, float max) {
        // For example, 25% of the range -10..30 gives -10 + 40 * 0.25 = 0.
        return min + (max - min) * percentage / 100f;
    }

    /**
     * Converts a value into a percentage (0..100) of the range; an empty range gives 0.
     */
    public static float valueToPercentage(float value, float min, float max) {
        // For example, 0 in -10..30 gives 10 / 40 * 100 = 25. The result is not held to 0..100, so
        // values outside the range give percentages outside it; setHighValue clamps them later.
        return max == min ? 0 : (value - min) / (max - min) * 100f;
    }

    //---------------------------------------------------------
    // Features
    //---------------------------------------------------------

    public <T extends ScFeature> T addFeature(Class<T> type) {
        // Features are built by reflection, so the type needs a public no-argument constructor.
        // Any reflective failure is rethrown as IllegalArgumentException naming the class. Setting
        // mGauge lets the feature read the shown percentage and redraw the gauge.
        try {
            T feature = type.getConstructor().newInstance();
            feature.mGauge = this;
            mFeatures.add(feature);
            invalidate();
            return feature;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
    }

    /**
     * Returns the first feature in drawing order whose tag matches, or null. A null tag matches a
     * feature that has no tag.
     */
    public ScFeature findFeature(String tag) {
        for (ScFeature feature : mFeatures) {
            if (tag == null ? feature.getTag() == null : tag.equals(feature.getTag())) return feature;
        }
        return null;
    }

    /**
     * Returns the features of the given class (any, when null) and tag (any, when null).
     */
    public List<ScFeature> findFeatures(Class<?> type, String tag) {
        List<ScFeature> result = new ArrayList<>();
        for (ScFeature feature : mFeatures) {
            // Unlike findFeature, a null tag here matches any tag.
            if ((type == null || type.isInstance(feature)) && (tag == null || tag.equals(feature.getTag())))
                result.add(feature);
        }
        return result;
    }

    public void removeFeature(ScFeature feature) {
        mFeatures.remove(feature);
        invalidate();
    }

    /**
     * Moves the feature to the end of the drawing order, so it is drawn over the others.
     */
    public void bringOnTop(ScFeature feature) {
        // Only a feature already in the list is moved; for any other feature nothing changes and
        // no redraw is asked for.
        if (mFeatures.remove(feature)) {
            mFeatures.add(feature);
            invalidate();
        }
    }

    public ScCopier getBase() {
        return mBase;
    }

    public ScCopier getProgress() {
        return mProgress;
    }

    public ScNotches getNotches() {
        return mNotches;
    }

    public ScWriter getWriter() {
        return mWriter;
    }

    public ScLabeler getLabeler() {
        return mLabeler;
    }

    public ScPointer getHighPointer() {
        return mHighPointer;
    }

    //---------------------------------------------------------
    // Value
    //---------------------------------------------------------

    /**
     * Sets the high value as a percentage of the path; it is held to 0..100 and, when snapping,
     * moved to the nearest notch.
     */
    public void setHighValue(float percentage) {
        // For example, 130 becomes 100 here, and then snapping may move it to a nearer notch.
        percentage = Math.max(0, Math.min(100, percentage));
        if (mSnapToNotches) percentage = snapToNotches(percentage);
        // Once a value has been shown, repeating the current target is ignored. This avoids
        // restarting the animation on each touch move that lands on the same point.
        if (mValueShown && percentage == mHighPercentage) return;

        mHighPercentage = percentage;
        mValueShown = true;
        // A running animation is cancelled so that the new one starts from wherever the shown
        // value has got to.
        if (mAnimator != null) mAnimator.cancel();
        // With no duration, or no distance to travel, the value is shown at once and reported with
        // isRunning false.
        if (mDuration <= 0 || mShownPercentage == percentage) {
            showValue(percentage, false);
            return;
        }

        final float target = percentage;
        mAnimator = ValueAnimator.ofFloat(mShownPercentage, target);
        mAnimator.setDuration(mDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The last step reports exactly the target, which the gauges compare with.
                boolean running = animation.getAnimatedFraction() < 1f;
                showValue(running ? (float) animation.getAnimatedValue() : target, running);
            }
        });
        mAnimator.start();
    }

    public void setHighValue(float value, float min, float max) {
        setHighValue(valueToPercentage(value, min, max));
    }

    /**
     * Returns the high value (the target, not the animated one) as a percentage.
     */
    public float getHighValue() {
        return mHighPercentage;
    }

    public float getHighValue(float min, float max) {
        return percentageToValue(mHighPercentage, min, max);
    }

    private void showValue(float percentage, boolean isRunning) {
        mShownPercentage = percentage;
        invalidate();
        // The low percentage passed to the listener is always 0 here. The high percentage is the
        // shown one, not the target.
        if (mOnEventListener != null) mOnEventListener.onValueChange(this, 0, percentage, isRunning);
    }

    /**
     * The percentage shown now, which the progress features reach.
     */
    float getShownPercentage() {
        return mShownPercentage;
    }

    private float snapToNotches(float percentage) {
        float nearest = percentage;
        float gap = Float.MAX_VALUE;
        // Notches past 100% are skipped, and with no notches the percentage comes back unchanged.
        // For example, with notches at 0, 25 and 50, the value 40 goes to 50 (gap 10 against 15);
        // on a tie the earlier notch wins, since the test is strict.
        for (int i = 0; i < mNotches.getCount(); i++) {
            float notch = mNotches.getPercentage(i);
            if (notch <= 100 && Math.abs(notch - percentage) < gap) {
                gap = Math.abs(notch - percentage);
                nearest = notch;
            }
        }
        return nearest;
    }

    @Override
    protected void onPathTouch(float percentage) {
        // A touch on the path goes through setHighValue, so it is clamped, snapped and animated
        // like any other call.
        setHighValue(percentage);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setSnapToNotches(boolean value) {
        mSnapToNotches = value;
    }

    //---------------------------------------------------------
    // Drawing
    //---------------------------------------------------------

    @Override
    protected void onDrawContent(Canvas canvas) {
        // A copy of the list is iterated, so a feature or listener that adds or removes features
        // while drawing does not disturb this loop.
        for (ScFeature feature : new ArrayList<>(mFeatures)) {
            if (feature.isVisible()) feature.draw(canvas);
        }
    }

    /**
     * Features call this before drawing a contour. With no listener, the info keeps its default
     * scale of 1 and offset of 0.
     */
    void onDrawContour(ScFeature.ContourInfo info) {
        if (mOnDrawListener != null) mOnDrawListener.onDrawContour(this, info);
    }

    void onDrawRepetition(ScRepetitions.RepetitionInfo info) {
        if (mOnDrawListener != null) mOnDrawListener.onDrawRepetition(this, info);
    }

    public void setOnEventListener(OnEventListener listener) {
        mOnEventListener = listener;
    }

    public void setOnDrawListener(OnDrawListener listener) {
        mOnDrawListener = listener;
    }
}
