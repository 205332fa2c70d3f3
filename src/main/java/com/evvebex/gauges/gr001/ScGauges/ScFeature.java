/*
 * A part of a gauge's drawing: it has a tag, a visibility, a painter, colours and widths that vary
 * along the path, and a position across the path.
 */
package com.evvebex.gauges.gr001.ScGauges;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public abstract class ScFeature {

    /**
     * Where a feature lies across the path: on its right-hand side (the inside of a clockwise arc),
     * centred on it, or on its left-hand side.
     */
    public enum Positions {INSIDE, MIDDLE, OUTSIDE}

    /**
     * SOLID splits the whole path into one band per colour; GRADIENT blends the colours along it.
     */
    public enum ColorsMode {SOLID, GRADIENT}

    /**
     * ROUGH splits the whole path into one band per width; SMOOTH blends the widths along it.
     */
    public enum WidthsMode {ROUGH, SMOOTH}

    /**
     * Handed to OnDrawListener.onDrawContour before a contour is drawn: the contour is scaled
     * about the gauge's centre and then moved by offset (px).
     */
    public static class ContourInfo {
        public ScFeature source;
        public float[] scale = {1f, 1f};
        public float[] offset = {0f, 0f};
    }

    ScGauge mGauge;
    private final Paint mPainter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mTag;
    private boolean mVisible = true;
    private int[] mColors;
    private ColorsMode mColorsMode = ColorsMode.SOLID;
    private float[] mWidths;
    private WidthsMode mWidthsMode = WidthsMode.SMOOTH;
    private Positions mPosition = Positions.MIDDLE;

    /**
     * Draws the feature on the gauge's canvas.
     */
    abstract void draw(Canvas canvas);

    /**
     * Whether the feature is limited to the progress, from the path start to the shown value.
     */
    boolean isProgress() {
        return ScGauge.PROGRESS_IDENTIFIER.equals(mTag);
    }

    /**
     * The colour at the given percentage of the whole path; the painter's own with no colours.
     */
    int getColor(float percentage) {
        if (mColors == null || mColors.length == 0) return mPainter.getColor();
        if (mColorsMode == ColorsMode.SOLID || mColors.length == 1)
            return mColors[band(percentage, mColors.length)];

        float position = Math.max(0, Math.min(100, percentage)) / 100f * (mColors.length - 1);
        int index = Math.min((int) position, mColors.length - 2);
        float ratio = position - index;
        int from = mColors[index];
        int to = mColors[index + 1];
        return Color.argb(
                Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * ratio),
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * ratio),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * ratio),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio));
    }

    /**
     * The width at the given percentage of the whole path; the painter's stroke width with none.
     */
    float getWidth(float percentage) {
        return pick(mWidths, mWidthsMode, percentage, mPainter.getStrokeWidth());
    }

    /**
     * One value of a list that varies along the whole path: its band, or a blend of its neighbours.
     */
    static float pick(float[] values, WidthsMode mode, float percentage, float none) {
        if (values == null || values.length == 0) return none;
        if (mode == WidthsMode.ROUGH || values.length == 1) return values[band(percentage, values.length)];

        float position = Math.max(0, Math.min(100, percentage)) / 100f * (values.length - 1);
        int index = Math.min((int) position, values.length - 2);
        return values[index] + (values[index + 1] - values[index]) * (position - index);
    }

    private static int band(float percentage, int count) {
        return Math.max(0, Math.min(count - 1, (int) (percentage / 100f * count)));
    }

    /**
     * The distance across the path, towards its right-hand side, of the centre of something as
     * wide as size placed at this feature's position.
     */
    float getDistance(float size) {
        switch (mPosition) {
            case INSIDE:
                return size / 2f;
            case OUTSIDE:
                return -size / 2f;
            default:
                return 0;
        }
    }

    int getColorsCount() {
        return mColors == null ? 0 : mColors.length;
    }

    int getWidthsCount() {
        return mWidths == null ? 0 : mWidths.length;
    }

    boolean isVisible() {
        return mVisible;
    }

    WidthsMode getWidthsMode() {
        return mWidthsMode;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    /**
     * Sets the colours along the path; null or none leaves the painter's colour.
     */
    public void setColors(int... colors) {
        mColors = colors;
    }

    public void setColorsMode(ColorsMode mode) {
        mColorsMode = mode;
    }

    public void setPosition(Positions position) {
        mPosition = position;
    }

    /**
     * Sets the widths (px) along the path.
     */
    public void setWidths(float... widths) {
        mWidths = widths;
    }

    public void setWidthsMode(WidthsMode mode) {
        mWidthsMode = mode;
    }

    /**
     * Returns the live painter: what the callers set on it (cap, typeface, text size, mask filter)
     * stays, while colour and width come from the colours and widths on every draw.
     */
    public Paint getPainter() {
        return mPainter;
    }

    /**
     * Redraws the gauge with the feature's current settings.
     */
    public void refresh() {
        if (mGauge != null) mGauge.invalidate();
    }
}
