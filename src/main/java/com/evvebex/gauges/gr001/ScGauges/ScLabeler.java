/*
 * A single text on the path: at the shown value when linked to the progress, else at its distance,
 * with an optional box behind it. Its text is its tokens, one a line, as the listener leaves it.
 */
package com.evvebex.gauges.gr001.ScGauges;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

public class ScLabeler extends ScWriter {

    public static class LabelInfo extends TokenInfo {
    }

    private String[] mTokens;
    private float mDistance;
    private boolean mLinkedToProgress = true;
    private float mInterline = 1f;
    private int mBackground;
    private int mPadding;

    @Override
    public int getRepetitions() {
        return 1;
    }

    @Override
    float getPercentage(int index) {
        return mLinkedToProgress ? mGauge.getShownPercentage() : mDistance;
    }

    @Override
    String getText(int index) {
        return mTokens == null ? "" : TextUtils.join("\n", mTokens);
    }

    @Override
    float getInterline() {
        return mInterline;
    }

    @Override
    RepetitionInfo createInfo(int index) {
        LabelInfo info = new LabelInfo();
        info.text = getText(index);
        info.padding = mPadding;
        return info;
    }

    @Override
    void drawBackground(Canvas canvas, RectF box) {
        if (Color.alpha(mBackground) == 0) return;
        Paint painter = getPainter();
        painter.setColor(mBackground);
        canvas.drawRect(box, painter);
    }

    @Override
    public void setTokens(String... tokens) {
        mTokens = tokens;
    }

    /**
     * Sets where the label lies, as a percentage of the path, when not linked to the progress.
     */
    public void setDistance(float percentage) {
        mDistance = percentage;
    }

    public void setLinkedToProgress(boolean linked) {
        mLinkedToProgress = linked;
    }

    /**
     * Sets the line spacing, as a multiple of the text height.
     */
    public void setInterline(float interline) {
        mInterline = interline;
    }

    public void setBackground(int color) {
        mBackground = color;
    }

    /**
     * Sets the space (px) between the text and the edge of its box.
     */
    public void setPadding(int padding) {
        mPadding = padding;
    }

    public void setLetterSpacing(float spacing) {
        getPainter().setLetterSpacing(spacing);
    }
}
