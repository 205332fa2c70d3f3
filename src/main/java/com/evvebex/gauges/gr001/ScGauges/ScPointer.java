/*
 * The pointer at the shown value: an oval as wide and high as set, with a halo around it.
 */
package com.evvebex.gauges.gr001.ScGauges;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Draws a single oval at the gauge's shown percentage: the base class turns the canvas, then
 * drawRepetition sizes the oval at that percentage, centres it across the path via getDistance and
 * paints a translucent halo beneath when one is set.
 */
public class ScPointer extends ScRepetitions {

    public static class PointerInfo extends RepetitionInfo {
    }

    private float mHaloWidth;

    @Override
    public int getRepetitions() {
        return 1;
    }

    @Override
    float getPercentage(int index) {
        // The one repetition follows the shown value, not the spacing.
        return mGauge.getShownPercentage();
    }

    @Override
    RepetitionInfo createInfo(int index) {
        return new PointerInfo();
    }

    @Override
    void drawRepetition(Canvas canvas, RepetitionInfo info, float percentage, Path path, float distance) {
        float width = getWidth(percentage);
        float height = getHeight(percentage);
        // A zero or negative size at this percentage draws nothing, halo included.
        if (width <= 0 || height <= 0) return;

        float centre = getDistance(height);
        RectF shape = new RectF(-width / 2f, centre - height / 2f, width / 2f, centre + height / 2f);
        Paint painter = getPainter();
        painter.setStyle(Paint.Style.FILL);
        if (mHaloWidth > 0) {
            RectF halo = new RectF(shape);
            halo.inset(-mHaloWidth, -mHaloWidth);
            // The halo keeps the colour with 30% of its alpha, in integer steps: alpha 255 gives
            // 76.
            painter.setColor(Color.argb(Color.alpha(info.color) * 3 / 10,
                    Color.red(info.color), Color.green(info.color), Color.blue(info.color)));
            canvas.drawOval(halo, painter);
            // Restores the full colour so the oval covers the halo's centre.
            painter.setColor(info.color);
        }
        canvas.drawOval(shape, painter);
    }

    /**
     * Sets the width (px) of the halo around the pointer.
     */
    public void setHaloWidth(float width) {
        mHaloWidth = width;
    }
}
