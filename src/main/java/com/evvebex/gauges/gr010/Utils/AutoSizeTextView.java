/*
 * Fits a TextView's font size to the space left inside its compound padding. On Android O and
 * later the platform's uniform auto-size does the resizing, and this class only mirrors the
 * limits. On older versions, applyAutoSize runs after every text or size change. It measures trial
 * StaticLayouts through checkBounds and steps the size in getFontAutoSize, staying between the min
 * and max limits. The String overloads of the limit setters size each given text on its own and
 * turn the largest or smallest result into a limit, so they only act once the view has been
 * measured.
 */
package com.evvebex.gauges.gr010.Utils;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Redimensiona o tamanho da fonte automaticamente com base na altura da view.
 */
public class AutoSizeTextView extends TextView {

    /**
     * Scratch paint reused by every trial layout; getFontAutoSize copies the view's paint into it
     * before each search, so only the text size differs between trials.
     */
    private TextPaint mTempPaint;
    /**
     * Pixel limits used by the getters below Android O; the maximum starts unbounded at
     * Integer.MAX_VALUE.
     */
    private int mAutoSizeStepGranularity;
    private int mAutoSizeMinTextSize;
    private int mAutoSizeMaxTextSize;
    /**
     * Holds the value given to setMaxLines so getMaxLines can return it before Jelly Bean; -1
     * means no line limit.
     */
    private int mMaxLines;
    /**
     * True only below Android O. It stays false until initialize runs, so any applyAutoSize call
     * reached from the super constructor returns early.
     */
    private boolean mNeedAutoSize;

    public AutoSizeTextView(Context context) {
        super(context);
        initialize();
    }

    public AutoSizeTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize();
    }

    public AutoSizeTextView(Context context, AttributeSet attributeSet, int def) {
        super(context, attributeSet, def);
        initialize();
    }

    private void initialize() {
        mMaxLines = -1;
        mTempPaint = new TextPaint();
        mAutoSizeStepGranularity = 1;
        mAutoSizeMaxTextSize = Integer.MAX_VALUE;
        mAutoSizeMinTextSize = 1;

        // From O the platform resizes the text itself, so the manual path is switched off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNeedAutoSize = false;
            setAutoSizeTextTypeWithDefaults(AUTO_SIZE_TEXT_TYPE_UNIFORM);
        } else {
            mNeedAutoSize = true;
        }
    }

    /**
     * Lays out text at the given pixel size within the padded width, using the view's line spacing
     * and an alignment mapped from the paint, so its line count and height match what the view
     * would draw.
     */
    private StaticLayout createTestLayout(String text, float size) {
        StaticLayout layout;

        //Paddings
        int freeWidth = getMeasuredWidth()
                - (getCompoundPaddingLeft() + getCompoundPaddingRight());

        //Spaçamento dos textos
        float spacingMult = 1.0f;
        float spacingAdd = 0.0f;
        // The line-spacing getters exist only from Jelly Bean; earlier versions lay out with no
        // extra spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            spacingAdd = getLineSpacingExtra();
            spacingMult = getLineSpacingMultiplier();
        }

        //Alinhamento
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        // LEFT maps to ALIGN_NORMAL and RIGHT to ALIGN_OPPOSITE; any other alignment keeps
        // ALIGN_NORMAL.
        switch (getPaint().getTextAlign()) {
            case LEFT:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case CENTER:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case RIGHT:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
        }

        mTempPaint.setTextSize(size);
        layout = new StaticLayout(
                text,
                mTempPaint,
                freeWidth,
                alignment,
                spacingMult,
                spacingAdd,
                false
        );

        return layout;
    }

    /**
     * Returns -1 when the text overflows the line limit or the free height, 1 when it is shorter
     * than the free height, and 0 only when the heights match exactly; the sign is the direction
     * getFontAutoSize steps next.
     */
    private int checkBounds(String text, float size) {
        int i = 0;
        StaticLayout layout = createTestLayout(text, size);
        int freeHeight = getMeasuredHeight()
                - (getCompoundPaddingTop() + getCompoundPaddingBottom());

        //Verifica se o número máximo de linhas foi ultrapassado ou se a altura do texto já é maior
        //que a view
        if (getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) {
            return -1;
        } else if (layout.getHeight() > freeHeight) {
            return -1;
        } else if (layout.getHeight() < freeHeight) {
            return 1;
        }

        return i;
    }

    /**
     * Starts at the current text size and steps by granularity toward a fit, stopping where
     * checkBounds changes sign. Example, granularity 1: at size 20 the text fits; 21 still fits
     * and is kept; 22 overflows, is rejected, and 21 returns. If 20 overflows instead, 19 still
     * overflows and is kept; 18 fits and is kept too, because shrinking steps are always accepted;
     * 18 returns. With current true, the search also stops past the limits and the result is
     * clamped.
     */
    private float getFontAutoSize(String text, boolean current) {
        int bounds;
        float newMax;
        float curMin;
        float curMax;

        //Pega os tamanhos-base da fonte orignial do TextView
        curMin = getAutoSizeMinTextSize();
        curMax = getAutoSizeMaxTextSize();
        newMax = super.getTextSize();
        float granularity = getAutoSizeStepGranularity();

        //Inicializa o paint com o paint original
        mTempPaint.set(getPaint());

        //Começa testando com o tamanho atual de fonte
        bounds = checkBounds(text, newMax);

        //Verifica se existe uma fonte pré-definida para esse texto
        if (current && bounds == 1 && newMax < curMin) {
            newMax = curMin;
        }

        //Verifica se a fonte pré-definida respeita o tamanho máximo
        if (current && bounds == -1 && newMax > curMax) {
            newMax = curMax;
        }

        //Verifica se o tamanho original da fonte estoura os limites da view
        while (bounds != 0) {
            int newBounds;
            float testSize = newMax + bounds * granularity;
            newBounds = checkBounds(text, testSize);

            if (newBounds == 0 || newBounds == bounds || bounds == -1) {
                newMax = testSize;
            }

            // The loop ends on a direction change or, for the view's own text, once a step goes
            // past the min or max limit.
            if (newBounds != bounds || current && bounds == 1 && testSize > curMax
                    || current && bounds == -1 && testSize < curMin
            ) {
                bounds = 0;
            }
        }

        if (current) {
            //Verifica se o tamanho original da fonte não é menor que o tamanho mínimo definido
            newMax = (newMax < curMin) ? curMin : newMax;
            //Verifica se o tamanho original da fonte não é maior que o tamanho máximo definido
            newMax = (newMax > curMax) ? curMax : newMax;
        }

        return newMax;
    }

    /**
     * Writes the result through super.setTextSize in pixels, so the size is never rescaled.
     */
    private void applyAutoSize() {
        if (!mNeedAutoSize) {
            return;
        }

        // Ignora enquanto a view ainda não foi medida
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }

        //Define o novo tamanho de fonte
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontAutoSize(getText().toString(), true));
    }

    /**
     * Ignores an unchanged or non-positive size. If the new minimum reaches the maximum, the
     * maximum is raised to min plus one granularity step; for example, min 30, max 24 and
     * granularity 1 give 30 to 31.
     */
    public void setAutoSizeMinTextSize(int minSize) {
        int granularity, minSizeTemp, maxSize;

        if (mAutoSizeMinTextSize == minSize || minSize <= 0) {
            return;
        }

        maxSize = getAutoSizeMaxTextSize();
        granularity = getAutoSizeStepGranularity();
        minSizeTemp = minSize;
        if (minSize >= maxSize) {
            maxSize = minSizeTemp + granularity;
        }

        setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, granularity,
                TypedValue.COMPLEX_UNIT_PX);
    }

    /**
     * The largest size any of the texts fits at, truncated to int, becomes the new minimum.
     */
    public void setAutoSizeMinTextSize(String... texts) {
        float fontMaxSizeTemp;
        float fontMaxSize = 0;

        // Ignora enquanto a view ainda não foi medida ou sem textos
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0 || texts == null
                || texts.length == 0) {
            return;
        }

        for (String text : texts) {
            fontMaxSizeTemp = getFontAutoSize(text, false);
            if (fontMaxSizeTemp > fontMaxSize) {
                fontMaxSize = fontMaxSizeTemp;
            }
        }

        setAutoSizeMinTextSize((int) fontMaxSize);
    }

    /**
     * Unlike the minimum setter, it does not reject non-positive values; a maximum at or below the
     * minimum becomes min plus granularity.
     */
    public void setAutoSizeMaxTextSize(int maxSize) {
        int granularity, minSize;

        if (mAutoSizeMaxTextSize == maxSize) {
            return;
        }

        minSize = getAutoSizeMinTextSize();
        granularity = getAutoSizeStepGranularity();

        if (minSize >= maxSize) {
            maxSize = minSize + granularity;
        }

        setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, granularity,
                TypedValue.COMPLEX_UNIT_PX);
    }

    /**
     * The smallest size any of the texts fits at becomes the maximum, so each of them fits at that
     * size.
     */
    public void setAutoSizeMaxTextSize(String... texts) {
        float fontMaxSizeTemp;
        float fontMaxSize = Float.MAX_VALUE;

        // Ignora enquanto a view ainda não foi medida ou sem textos
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0 || texts == null
                || texts.length == 0) {
            return;
        }

        for (String text : texts) {
            fontMaxSizeTemp = getFontAutoSize(text, false);
            if (fontMaxSizeTemp < fontMaxSize) {
                fontMaxSize = fontMaxSizeTemp;
            }
        }

        setAutoSizeMaxTextSize((int) fontMaxSize);
    }

    @Override
    public void setMaxLines(int maxLines) {
        // Recorded for getMaxLines below Jelly Bean, where the platform getter is unavailable.
        mMaxLines = maxLines;
        super.setMaxLines(maxLines);
    }

    @Override
    public int getMaxLines() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                ? super.getMaxLines() : mMaxLines;
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before,
                                 final int after) {
        super.onTextChanged(text, start, before, after);
        applyAutoSize();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        // Only an actual change of width or height re-runs the fit.
        if ((width != oldw) || (height != oldh)) {
            applyAutoSize();
        }
    }

    @Override
    public void setAutoSizeTextTypeUniformWithConfiguration(int minSize, int maxSize, int granularity, int units) {
        // The platform configuration exists only from O, but the fields below are updated on every
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, granularity, units);
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // Converts each value to pixels to match getTextSize; with COMPLEX_UNIT_PX, as the setters
        // pass, values come through unchanged.
        mAutoSizeStepGranularity = (int) TypedValue.applyDimension(units, granularity, displayMetrics);
        mAutoSizeMaxTextSize = (int) TypedValue.applyDimension(units, maxSize, displayMetrics);
        mAutoSizeMinTextSize = (int) TypedValue.applyDimension(units, minSize, displayMetrics);

        // From O this returns at once, because mNeedAutoSize is false.
        applyAutoSize();
    }

    @Override
    public int getAutoSizeStepGranularity() {
        // Each getter reads the platform's value from O and the mirrored pixel field below it.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? super.getAutoSizeStepGranularity()
                : mAutoSizeStepGranularity;
    }

    @Override
    public int getAutoSizeMinTextSize() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? super.getAutoSizeMinTextSize()
                : mAutoSizeMinTextSize;
    }

    @Override
    public int getAutoSizeMaxTextSize() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? super.getAutoSizeMaxTextSize()
                : mAutoSizeMaxTextSize;
    }
}
