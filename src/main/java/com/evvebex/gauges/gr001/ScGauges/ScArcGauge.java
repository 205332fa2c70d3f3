/*
 * A gauge whose path is an arc of the circle that fits its padded area.
 */
package com.evvebex.gauges.gr001.ScGauges;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

public class ScArcGauge extends ScGauge {

    private float mAngleStart = 0;
    private float mAngleSweep = 360;

    public ScArcGauge(Context context) {
        super(context);
    }

    public ScArcGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScArcGauge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The arc on the circle of the area, moved by distance px to its right-hand side: towards the
     * centre when the sweep is clockwise (positive), away from it otherwise.
     */
    @Override
    protected Path createPath(RectF area, float distance) {
        float radius = Math.min(area.width(), area.height()) / 2f - distance * Math.signum(mAngleSweep == 0 ? 1 : mAngleSweep);
        Path path = new Path();
        if (radius <= 0) return path;

        RectF oval = new RectF(area.centerX() - radius, area.centerY() - radius,
                area.centerX() + radius, area.centerY() + radius);
        if (Math.abs(mAngleSweep) < 360) {
            path.addArc(oval, mAngleStart, mAngleSweep);
        } else {
            // A whole circle in two halves, so that it starts at the start angle.
            path.arcTo(oval, mAngleStart, mAngleSweep / 2f, true);
            path.arcTo(oval, mAngleStart + mAngleSweep / 2f, mAngleSweep / 2f);
        }
        return path;
    }

    /**
     * Sets where the arc starts, in canvas degrees (0 at 3 o'clock, clockwise).
     */
    public void setAngleStart(float angle) {
        mAngleStart = angle;
        invalidate();
    }

    /**
     * Sets the arc's sweep, in degrees; a negative sweep runs anticlockwise.
     */
    public void setAngleSweep(float angle) {
        mAngleSweep = angle;
        invalidate();
    }

    /**
     * Returns the canvas angle of the point at the given percentage of the arc.
     */
    public float percentageToAngle(float percentage) {
        return mAngleStart + mAngleSweep * percentage / 100f;
    }
}
