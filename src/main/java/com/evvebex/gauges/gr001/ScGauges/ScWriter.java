/*
 * Repeated texts along the path, one token a repetition, each drawn in the turned frame of its
 * point or, when bending, along the path itself.
 */
package com.evvebex.gauges.gr001.ScGauges;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

public class ScWriter extends ScRepetitions {

    public static class TokenInfo extends RepetitionInfo {
        public String text;
        /**
         * A turn (degrees) of the text on top of the tangent.
         */
        public float angle;
        /**
         * The space (px) kept around the text.
         */
        public int padding;
    }

    private String[] mTokens;
    private boolean mBending;

    /**
     * The writer has one repetition a token.
     */
    @Override
    public int getRepetitions() {
        return mTokens == null ? 0 : mTokens.length;
    }

    /**
     * Only tokens are drawn, whatever the spacing.
     */
    @Override
    int getCount() {
        return getRepetitions();
    }

    String getText(int index) {
        return mTokens[index];
    }

    float getInterline() {
        return 1f;
    }

    /**
     * Draws behind a text the box that holds it (with its padding); a writer draws none.
     */
    void drawBackground(Canvas canvas, RectF box) {
    }

    @Override
    boolean isDrawnAlongPath() {
        return mBending;
    }

    @Override
    RepetitionInfo createInfo(int index) {
        TokenInfo info = new TokenInfo();
        info.text = getText(index);
        return info;
    }

    @Override
    void drawRepetition(Canvas canvas, RepetitionInfo info, float percentage, Path path, float distance) {
        TokenInfo token = (TokenInfo) info;
        if (token.text == null) return;

        Paint painter = getPainter();
        painter.setStyle(Paint.Style.FILL);
        Paint.FontMetrics metrics = painter.getFontMetrics();
        String[] lines = token.text.split("\n");
        float lineHeight = metrics.descent - metrics.ascent;
        float height = lineHeight * (1 + getInterline() * (lines.length - 1));
        float top = getDistance(height) - height / 2f;

        if (!mBending) {
            canvas.rotate(token.angle);
            float width = 0;
            for (String line : lines) width = Math.max(width, painter.measureText(line));
            float left = painter.getTextAlign() == Paint.Align.LEFT ? 0
                    : painter.getTextAlign() == Paint.Align.CENTER ? -width / 2f : -width;
            drawBackground(canvas, new RectF(left - token.padding, top - token.padding,
                    left + width + token.padding, top + height + token.padding));
            painter.setColor(token.color);
        }
        // Along a path a right (centred) text is aligned with the path's end (middle), so the
        // distance is taken from there.
        float length = mBending ? new PathMeasure(path, false).getLength() : 0;
        float along = distance + token.offset[0] - (painter.getTextAlign() == Paint.Align.RIGHT ? length
                : painter.getTextAlign() == Paint.Align.CENTER ? length / 2f : 0);
        for (int l = 0; l < lines.length; l++) {
            float baseline = top - metrics.ascent + l * lineHeight * getInterline();
            if (mBending)
                canvas.drawTextOnPath(lines[l], path, along, baseline + token.offset[1], painter);
            else
                canvas.drawText(lines[l], 0, baseline, painter);
        }
    }

    /**
     * Sets the texts, one a repetition.
     */
    public void setTokens(String... tokens) {
        mTokens = tokens;
    }

    /**
     * Sets whether the texts follow the path's curve.
     */
    public void setBending(boolean bending) {
        mBending = bending;
    }
}
