/*
 * A TextView that resizes its text to fill its measured box. On API 26 and later it switches on
 * the platform's uniform autosizing and keeps copies of the limits in pixels. On older versions
 * mNeedAutoSize is set, and applyAutoSize reruns a step-by-step size search after every text or
 * size change. The search lays the text out in throwaway StaticLayouts drawn with a scratch paint.
 * The string-based setters run the same search on sample texts to derive the min or max limit, and
 * return early until the view has a nonzero measured size.
 */
package com.evvebex.gauges.gr014.Utils;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoSizeTextView extends TextView {

    /**
     * Limits are stored in pixels after unit conversion; mMaxLines mirrors setMaxLines so
     * getMaxLines works below API 16.
     */
    private int mAutoSizeStepGranularity, mAutoSizeMaxTextSize, mAutoSizeMinTextSize, mMaxLines;
    /**
     * Scratch paint for measuring; copying the view's paint into it and changing its size leaves
     * the real paint untouched.
     */
    private TextPaint mTempPaint;
    private boolean mNeedAutoSize;

    public AutoSizeTextView(Context context) {
        super(context);
        initialize();
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public AutoSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Defaults give a 1 px step, a 1 px minimum and effectively no maximum for the manual search.
     */
    private void initialize(){
        mMaxLines = -1;
        mTempPaint = new TextPaint();
        mAutoSizeStepGranularity = 1;
        mAutoSizeMaxTextSize = Integer.MAX_VALUE;
        mAutoSizeMinTextSize = 1;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            mNeedAutoSize = false;
            setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        } else {
            mNeedAutoSize = true;

        }
    }

    /**
     * Needs mTempPaint already loaded from the view's paint, as getFontAutoSize does. The width is
     * the measured width minus compound padding, and line spacing and alignment copy the view's
     * own so wrapping matches real drawing.
     */
    private StaticLayout createTestLayout(String text, float textSize) {
        int horizontalPadding = getCompoundPaddingLeft() + getCompoundPaddingRight();
        int LINE_SPACING_MULTIPLIER_DEFAULT = 1;
        int LINE_SPACING_EXTRA_DEFAULT = 0;

        int targetWidth = this.getMeasuredWidth() - horizontalPadding;
        float spacingAdd;
        float spacingMult;
        if(Build.VERSION.SDK_INT >= 16) {
            spacingMult = this.getLineSpacingMultiplier();
            spacingAdd = this.getLineSpacingExtra();
        } else {
            spacingMult = (float)LINE_SPACING_MULTIPLIER_DEFAULT;
            spacingAdd = (float)LINE_SPACING_EXTRA_DEFAULT;
        }

        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        switch(this.getPaint().getTextAlign()) {
            case CENTER:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case RIGHT:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
        }

        mTempPaint.setTextSize(textSize);
        return new StaticLayout(text, mTempPaint, targetWidth, alignment, spacingMult, spacingAdd, false);
    }

    // Returns -1 if the text overflows, 1 if there is room left, 0 if it fits exactly
    private int checkBounds(String text, float textSize) {
        StaticLayout layout = createTestLayout(text, textSize);
        int verticalPadding = getCompoundPaddingTop() + getCompoundPaddingBottom();
        int targetHeight = this.getMeasuredHeight() - verticalPadding;
        // Overflow means more lines than the max-lines limit (when one is set) or a layout taller
        // than the padded height.
        if (this.getMaxLines() != -1 && layout.getLineCount() > this.getMaxLines() || layout.getHeight() > targetHeight) {
            return -1;
        } else {
            return layout.getHeight() >= targetHeight ? 0 : 1;
        }
    }

    /**
     * Walks from the current size by one step in the direction checkBounds reports until the
     * answer changes side. For example, with step 1 at 20 px with room: 21 still has room and is
     * kept, 22 overflows, so the loop stops at 21 and 20 is returned. Starting from an overflow at
     * 20: 19 still overflows and is kept, 18 has room and is rejected, so 18 is returned. The
     * final minus 1 always subtracts one pixel, whatever the step. With forceMaxMin the start, the
     * loop and the result stay inside the min and max limits.
     */
    private float getFontAutoSize(String text, boolean forceMaxMin) {
        float currentSize = super.getTextSize();
        float minTextSize = this.getAutoSizeMinTextSize();
        float maxTextSize = this.getAutoSizeMaxTextSize();
        int sizeToAdjust = this.getAutoSizeStepGranularity();
        mTempPaint.set(this.getPaint());
        int result = this.checkBounds(text, currentSize);
        float next;
        if (forceMaxMin) {
            if (result == 1 && currentSize < minTextSize ) {
                currentSize = minTextSize;
            }

            if (result == -1 && currentSize > maxTextSize) {
                currentSize = maxTextSize;
            }
        }

        while (result != 0) {
            next = currentSize + (float) sizeToAdjust * (float) result;
            // Stops before measuring a zero or negative size.
            if (result == -1 && next <= 0) break;
            int result_next = this.checkBounds(text, next);
            // A probe is kept only if it fits exactly or is still on the same side; crossing sides
            // ends the walk at the last kept size.
            if (result_next == 0 || result_next == result) {
                currentSize = next;
            }

            if (result_next != result || (forceMaxMin && ((result == 1 && next > maxTextSize) || (result == -1 && next < minTextSize)))) {
                break;
            }
        }

        if(forceMaxMin){
            currentSize = currentSize < minTextSize ? minTextSize : currentSize;

            currentSize = currentSize > maxTextSize ? maxTextSize : currentSize;
        }

        return forceMaxMin ? Math.max(currentSize - 1, minTextSize) : currentSize - 1;
    }

    private void applyAutoSize(){
        // Returns on API 26 and later, where the platform resizes, and before layout, when the
        // bounds would be zero.
        if(!mNeedAutoSize) return;
        if(this.getMeasuredWidth() == 0 || this.getMeasuredHeight() == 0) return;
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontAutoSize(this.getText().toString(), true));
    }

    public void setAutoSizeMinTextSize(int minSize){
        // Sizes are compared as pixels; zero or negative minimums are ignored.
        if(mAutoSizeMinTextSize == minSize) return;
        if(minSize <= 0) return;
        int tempMax = getAutoSizeMaxTextSize();
        int sizeToAdjust = getAutoSizeStepGranularity();
        // If the minimum would reach the maximum, the maximum is pushed to min plus one step so
        // the range stays non-empty.
        if(minSize >= tempMax) tempMax = minSize + sizeToAdjust;
        setAutoSizeTextTypeUniformWithConfiguration(minSize, tempMax, sizeToAdjust, TypedValue.COMPLEX_UNIT_PX);
    }

    /**
     * Uses the largest fitted size among the samples, ignoring current limits. For example,
     * samples fitting at 30 and 24 give a minimum of 30.
     */
    public void setAutoSizeMinTextSize(String ...textVals){
        if(this.getMeasuredWidth() == 0 || this.getMeasuredHeight() == 0) return;
        if(textVals == null || textVals.length == 0) return;
        float tempMin = 0, target;
        for(String text : textVals){
            target = getFontAutoSize(text, false);
            if( target > tempMin) tempMin = target;
        }
        setAutoSizeMinTextSize((int)tempMin);
    }

    public void setAutoSizeMaxTextSize(int maxSize){
        if(mAutoSizeMaxTextSize == maxSize) return;
        int tempMin = getAutoSizeMinTextSize();
        int sizeToAdjust = getAutoSizeStepGranularity();
        // Same non-empty-range guarantee as for the minimum, raising the maximum here.
        if(tempMin >= maxSize) maxSize = tempMin + sizeToAdjust;
        setAutoSizeTextTypeUniformWithConfiguration( tempMin, maxSize, sizeToAdjust, TypedValue.COMPLEX_UNIT_PX);
    }

    /**
     * Uses the smallest fitted size, so samples fitting at 30 and 24 give a maximum of 24 and each
     * sample still fits at that size.
     */
    public void setAutoSizeMaxTextSize(String ...textVals){
        if(this.getMeasuredWidth() == 0 || this.getMeasuredHeight() == 0) return;
        if(textVals == null || textVals.length == 0) return;
        float minSize = Float.MAX_VALUE, target;
        for(String text: textVals){
            target = getFontAutoSize(text, false);
            if(target < minSize) minSize = target;
        }
        setAutoSizeMaxTextSize((int)minSize);
    }

    @Override
    public void setMaxLines(int maxLines){
        mMaxLines = maxLines;
        super.setMaxLines(maxLines);
    }

    @Override
    public int getMaxLines(){
        // TextView.getMaxLines exists only from API 16, so older versions fall back to the
        // mirrored field.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            return super.getMaxLines();
        } else {
            return mMaxLines;
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        applyAutoSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits only when a dimension really changed.
        if((w != oldw) || (h != oldh)) applyAutoSize();
    }

    @Override
    public void setAutoSizeTextTypeUniformWithConfiguration(int autoSizeMinTextSize, int autoSizeMaxTextSize, int autoSizeStepGranularity, int unit) {
        // The platform keeps its own copy on API 26 and later. The pixel copies below feed the
        // manual search, which applyAutoSize then reruns.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) super.setAutoSizeTextTypeUniformWithConfiguration(autoSizeMinTextSize, autoSizeMaxTextSize, autoSizeStepGranularity, unit);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        mAutoSizeStepGranularity = (int) TypedValue.applyDimension(unit, autoSizeStepGranularity, displayMetrics);
        mAutoSizeMaxTextSize = (int)TypedValue.applyDimension(unit, autoSizeMaxTextSize, displayMetrics);
        mAutoSizeMinTextSize = (int)TypedValue.applyDimension(unit, autoSizeMinTextSize, displayMetrics);

        applyAutoSize();

    }

    @Override
    public int getAutoSizeStepGranularity() {
        // All three getters return pixels: the platform's values on API 26 and later, the
        // converted fields otherwise.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) return super.getAutoSizeStepGranularity();
        return mAutoSizeStepGranularity;
    }

    @Override
    public int getAutoSizeMinTextSize() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) return super.getAutoSizeMinTextSize();
        return mAutoSizeMinTextSize;
    }

    @Override
    public int getAutoSizeMaxTextSize() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) return super.getAutoSizeMaxTextSize();
        return mAutoSizeMaxTextSize;
    }

}
