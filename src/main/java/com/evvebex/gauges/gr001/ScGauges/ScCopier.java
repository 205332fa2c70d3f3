/*
 * A feature that draws a copy of the gauge's path: the base all along it, the progress up to the
 * shown value and an added copier up to its endTo, in the colours and widths that each part of the
 * path has.
 */
package com.evvebex.gauges.gr001.ScGauges;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

import java.util.TreeSet;

public class ScCopier extends ScFeature {

    private float mEndTo = 100;

    /**
     * Sets where the copy ends, as a percentage of the path.
     */
    public void setEndTo(float percentage) {
        mEndTo = percentage;
    }

    public float getEndTo() {
        return mEndTo;
    }

    @Override
    void draw(Canvas canvas) {
        float end = Math.max(0, Math.min(100, isProgress() ? mGauge.getShownPercentage() : mEndTo));
        if (end == 0) return;

        ContourInfo info = new ContourInfo();
        info.source = this;
        mGauge.onDrawContour(info);
        Matrix matrix = new Matrix();
        matrix.setScale(info.scale[0], info.scale[1], mGauge.getWidth() / 2f, mGauge.getHeight() / 2f);
        matrix.postTranslate(info.offset[0], info.offset[1]);

        // The path is cut where a colour or width band begins and at every percent, where they may
        // blend; runs with the same colour and width are drawn as one segment.
        TreeSet<Float> cuts = new TreeSet<>();
        for (float p = 1; p < end; p++) cuts.add(p);
        for (int count : new int[]{getColorsCount(), getWidthsCount()}) {
            for (int b = 1; b < count && b * 100f / count < end; b++) cuts.add(b * 100f / count);
        }
        cuts.add(end);

        Float[] ends = cuts.toArray(new Float[0]);
        float runFrom = 0;
        for (int i = 0; i < ends.length; i++) {
            float middle = ((i == 0 ? 0 : ends[i - 1]) + ends[i]) / 2f;
            float nextMiddle = i + 1 < ends.length ? (ends[i] + ends[i + 1]) / 2f : middle;
            int color = getColor(middle);
            float width = getWidth(middle);
            if (i + 1 == ends.length || color != getColor(nextMiddle) || width != getWidth(nextMiddle)) {
                drawSegment(canvas, runFrom, ends[i], color, width, matrix);
                runFrom = ends[i];
            }
        }
    }

    private void drawSegment(Canvas canvas, float from, float to, int color, float width, Matrix matrix) {
        if (width <= 0) return;
        PathMeasure measure = new PathMeasure(mGauge.getPath(getDistance(width)), false);
        Path segment = new Path();
        measure.getSegment(from / 100f * measure.getLength(), to / 100f * measure.getLength(), segment, true);
        segment.transform(matrix);

        Paint painter = getPainter();
        painter.setStyle(Paint.Style.STROKE);
        painter.setColor(color);
        painter.setStrokeWidth(width);
        canvas.drawPath(segment, painter);
    }
}
