/*
 * Repeated marks along the path: lines or ovals, as wide (along the path) and high (across it)
 * as the widths and heights say at their place.
 */
package com.evvebex.gauges.gr001.ScGauges;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class ScNotches extends ScRepetitions {

    public enum NotchTypes {LINE, OVAL}

    public static class NotchInfo extends RepetitionInfo {
    }

    private NotchTypes mType = NotchTypes.LINE;
    private Positions mEdges = Positions.MIDDLE;

    @Override
    RepetitionInfo createInfo(int index) {
        return new NotchInfo();
    }

    @Override
    void drawRepetition(Canvas canvas, RepetitionInfo info, float percentage, Path path, float distance) {
        float width = getWidth(percentage);
        float height = getHeight(percentage);
        if (width <= 0 || height <= 0) return;

        float left = -width / 2f;
        // The notches at the path ends are kept within the path (INSIDE) or pushed beyond it (OUTSIDE).
        boolean start = percentage <= 0;
        if (mEdges != Positions.MIDDLE && (start || percentage >= 100)) {
            left += (mEdges == Positions.INSIDE ? 1 : -1) * (start ? 1 : -1) * width / 2f;
        }
        float top = getDistance(height) - height / 2f;
        RectF shape = new RectF(left, top, left + width, top + height);

        Paint painter = getPainter();
        painter.setStyle(Paint.Style.FILL);
        if (mType == NotchTypes.OVAL) canvas.drawOval(shape, painter);
        else canvas.drawRect(shape, painter);
    }

    public void setType(NotchTypes type) {
        mType = type;
    }

    /**
     * Sets where the notches at the path ends lie: centred on the end (MIDDLE), within the path
     * (INSIDE) or beyond it (OUTSIDE).
     */
    public void setEdges(Positions edges) {
        mEdges = edges;
    }
}
