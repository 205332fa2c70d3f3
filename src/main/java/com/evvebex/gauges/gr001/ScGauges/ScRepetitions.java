/*
 * A feature repeated along the path: each repetition is placed at its percentage of the path,
 * handed to OnDrawListener.onDrawRepetition in an info object, and drawn with what the listener
 * changed, in a frame turned by the tangent (x along the path, y towards its right-hand side).
 */
package com.evvebex.gauges.gr001.ScGauges;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;

public abstract class ScRepetitions extends ScFeature {

    public static class RepetitionInfo {
        public ScRepetitions source;
        /**
         * The repetition's number, from 1.
         */
        public int repetition;
        /**
         * The path's direction at the repetition, in degrees; the drawing is turned by it.
         */
        public float tangent;
        /**
         * A shift (px) in the turned frame: offset[1] moves across the path, negative outwards.
         */
        public float[] offset = {0f, 0f};
        public int color;
    }

    private int mRepetitions;
    private boolean mLastRepetitionOnPathEnd = true;
    private float mSpaceBetweenRepetitions;
    private float mRepetitionOffset;
    private float[] mHeights;

    abstract RepetitionInfo createInfo(int index);

    /**
     * Draws one repetition; unless it is drawn along the path, the canvas is already moved to its
     * point, turned by its tangent and shifted by its offset.
     */
    abstract void drawRepetition(Canvas canvas, RepetitionInfo info, float percentage, Path path, float distance);

    /**
     * Whether repetitions are drawn along the path itself, not in a turned frame.
     */
    boolean isDrawnAlongPath() {
        return false;
    }

    /**
     * How many repetitions there are: as set, or as many as the spacing fits in the path.
     */
    int getCount() {
        int count = getRepetitions();
        if (count == 0 && mSpaceBetweenRepetitions > 0)
            count = (int) (100f / mSpaceBetweenRepetitions + 0.001f) + 1;
        return count;
    }

    /**
     * Where the repetition lies, as a percentage of the path: the first at the start, the others
     * at the spacing or spread evenly, the last at the path end unless told otherwise.
     */
    float getPercentage(int index) {
        if (mSpaceBetweenRepetitions > 0) return index * mSpaceBetweenRepetitions;
        int count = getCount();
        if (count < 2) return 0;
        return index * 100f / (mLastRepetitionOnPathEnd ? count - 1 : count);
    }

    float getHeight(float percentage) {
        return pick(mHeights, getWidthsMode(), percentage, 0);
    }

    @Override
    void draw(Canvas canvas) {
        int count = getCount();
        Path path = mGauge.getPath(mRepetitionOffset);
        PathMeasure measure = new PathMeasure(path, false);
        float length = measure.getLength();
        if (count == 0 || length == 0) return;

        float[] point = new float[2];
        float[] tangent = new float[2];
        for (int i = 0; i < count; i++) {
            float percentage = getPercentage(i);
            if (percentage < 0 || percentage > 100.001f) continue;
            if (isProgress() && percentage > mGauge.getShownPercentage()) continue;

            float distance = Math.min(percentage, 100) / 100f * length;
            measure.getPosTan(distance, point, tangent);
            RepetitionInfo info = createInfo(i);
            info.source = this;
            info.repetition = i + 1;
            info.tangent = (float) Math.toDegrees(Math.atan2(tangent[1], tangent[0]));
            info.color = getColor(percentage);
            mGauge.onDrawRepetition(info);

            getPainter().setColor(info.color);
            if (isDrawnAlongPath()) {
                drawRepetition(canvas, info, percentage, path, distance);
                continue;
            }
            canvas.save();
            canvas.translate(point[0], point[1]);
            canvas.rotate(info.tangent);
            canvas.translate(info.offset[0], info.offset[1]);
            drawRepetition(canvas, info, percentage, path, distance);
            canvas.restore();
        }
    }

    public void setRepetitions(int repetitions) {
        mRepetitions = repetitions;
    }

    public int getRepetitions() {
        return mRepetitions;
    }

    public void setLastRepetitionOnPathEnd(boolean value) {
        mLastRepetitionOnPathEnd = value;
    }

    /**
     * Sets the space between repetitions as a percentage of the path; 0 spreads them evenly.
     */
    public void setSpaceBetweenRepetitions(float percentage) {
        mSpaceBetweenRepetitions = percentage;
    }

    public float getSpaceBetweenRepetitions() {
        return mSpaceBetweenRepetitions;
    }

    /**
     * Sets how far (px) the repetitions are moved across the path, towards its right-hand side.
     */
    public void setRepetitionOffset(float offset) {
        mRepetitionOffset = offset;
    }

    public float getRepetitionOffset() {
        return mRepetitionOffset;
    }

    /**
     * Sets the sizes (px) across the path along it, as the widths are set.
     */
    public void setHeights(float... heights) {
        mHeights = heights;
    }
}
