/*
 * A TextView that shrinks or grows its font until its text fits inside the view's measured content
 * box. On API 26 and later it turns on the platform's uniform auto-sizing, and its own fitting in
 * applyAutoSize returns early. On older versions it refits after each text or size change by
 * building StaticLayouts at trial sizes and stepping toward the largest size that fits. The min,
 * max and step limits are kept in pixel fields for older versions and are read through getters
 * that defer to the platform from API 26. The String overloads measure sample strings to derive
 * those limits and act only once the view has a nonzero measured size.
 */
package com.evvebex.gauges.gr003.Utils;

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
     * True only below API 26; when false, applyAutoSize does nothing.
     */
    private boolean mNeedAutoSize;

    /**
     * Tracks the line limit for versions below API 16, where getMaxLines falls back to it; -1
     * means no limit.
     */
    private int mMaxLines;

    /**
     * Scratch paint for trial sizes, so measuring never changes the size of the view's own paint.
     */
    private TextPaint mTempPaint;

    /**
     * These three limits hold pixels, converted in setAutoSizeTextTypeUniformWithConfiguration; by
     * default the step is 1px, the minimum 1px and the maximum unbounded.
     */
    private int mAutoSizeStepGranularity;
    private int mAutoSizeMaxTextSize;
    private int mAutoSizeMinTextSize;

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

    private void initialize() {
        mMaxLines = -1;
        mTempPaint = new TextPaint();
        mAutoSizeStepGranularity = 1;
        mAutoSizeMaxTextSize = Integer.MAX_VALUE;
        mAutoSizeMinTextSize = 1;

        if(Build.VERSION.SDK_INT >= 26) {
            mNeedAutoSize = false;
            setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        } else
            mNeedAutoSize = true;
    }

    private StaticLayout createTestLayout(String text, float textSize) {
        int horizontalPadding = getCompoundPaddingLeft() + getCompoundPaddingRight();
        // This content width, without compound padding, is the wrap width the trial layout breaks
        // lines against.
        int availableWidth    = getMeasuredWidth() - horizontalPadding;
        float lineSpacingMultiplier = 1.0f;
        float lineSpacingExtra      = 0.0f;

        if(Build.VERSION.SDK_INT >= 16) {
            lineSpacingMultiplier = getLineSpacingMultiplier();
            lineSpacingExtra = getLineSpacingExtra();
        }

        Layout.Alignment alignment;

        // RIGHT maps to ALIGN_OPPOSITE and any other value maps to ALIGN_NORMAL.
        switch(getPaint().getTextAlign()) {
            case CENTER:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case RIGHT:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case LEFT:
            default:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
        }

        // mTempPaint must already hold a copy of the view's paint, which getFontAutoSize makes, so
        // only the size differs.
        mTempPaint.setTextSize(textSize);

        return new StaticLayout(text, mTempPaint, availableWidth, alignment,
                lineSpacingMultiplier, lineSpacingExtra, false);
    }

    // Returns -1 if the text overflows, 1 if it fits with room to spare, 0 if it fits exactly.
    private int checkBounds(String text, float textSize) {
        StaticLayout layout = createTestLayout(text, textSize);
        int verticalPadding = getCompoundPaddingTop() + getCompoundPaddingBottom();
        int availableHeight = getMeasuredHeight() - verticalPadding;

        // The text fits when its line count is within the max lines (or there is no limit) and its
        // height is within the content height.
        if ((getMaxLines() == -1 || layout.getLineCount() <= getMaxLines()) &&
                layout.getHeight() <= availableHeight) {

            return layout.getHeight() < availableHeight ? 1 : 0;
        } else
            return -1;
    }

    // Steps the text size up or down until the bounds check changes direction or a limit is passed.
    private float getFontAutoSize(String text, boolean constraint) {
        float base = super.getTextSize();

        int autoSizeMinTextSize   = getAutoSizeMinTextSize();
        int autoSizeMaxTextSize   = getAutoSizeMaxTextSize();
        int autoSizeStepGranularity = getAutoSizeStepGranularity();

        mTempPaint.set(getPaint());

        // The first check fixes the direction: -1 means step down, 1 means step up.
        int check = checkBounds(text, base);

        // With constraint on, the start is pulled into range, but check is not recomputed after
        // the clamp.
        if(constraint && check == 1 && base < autoSizeMinTextSize)
            base = autoSizeMinTextSize;

        if(constraint && check == -1 && base > autoSizeMaxTextSize)
            base = autoSizeMaxTextSize;

        while (check != 0) {
            // For example, base 20 with check -1 and step 1 tries 19.
            float textSize = base + (check * autoSizeStepGranularity);

            int c = checkBounds(text, textSize);

            // When growing, a trial that overflows is not adopted, so base stays at the last size
            // that fit; when shrinking, every trial is adopted, so base ends on the first size
            // that fits.
            if(c == 0 || (c == check) || (check == -1))
                base = textSize;

            // Example of shrinking: 20 and 19 overflow, then 18 fits with room, so c becomes 1,
            // base is 18 and the loop stops. Example of growing: 21 fits, 22 overflows, so base
            // stays 21.
            if(c != check
                    || ((constraint && check == 1) && (textSize > autoSizeMaxTextSize))
                    || ((constraint && check == -1) && (textSize < autoSizeMinTextSize)))
                break;
        }

        // Final clamp so the result, when constrained, lies within min and max.
        if(constraint && base < autoSizeMinTextSize)
            base = autoSizeMinTextSize;

        if(constraint && base > autoSizeMaxTextSize)
            base = autoSizeMaxTextSize;

        return base;
    }

    private void applyAutoSize() {
        if (mNeedAutoSize == false)
            return;

        // Before layout the measured size is zero; onSizeChanged calls this again once a real size
        // exists.
        if(getMeasuredWidth() != 0 && getMeasuredHeight() != 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getFontAutoSize(getText().toString(), true));
        }
    }

    public void setAutoSizeMinTextSize(int minTextSize) {
        // The call is ignored when the value equals the stored field or is not positive.
        if(mAutoSizeMinTextSize != minTextSize && minTextSize > 0) {

            int maxTextSize = getAutoSizeMaxTextSize();
            int step = getAutoSizeStepGranularity();

            // Keeps max above min. For example, min 30 with max 24 and step 2 gives a range of 30
            // to 32 px.
            setAutoSizeTextTypeUniformWithConfiguration(minTextSize, minTextSize >= maxTextSize ?
                    minTextSize + step : maxTextSize, step, TypedValue.COMPLEX_UNIT_PX);
        }
    }

    public void setAutoSizeMinTextSize(String... options) {
        if(getMeasuredWidth() == 0 || getMeasuredHeight() == 0)
            return;

        if(options == null || options.length == 0)
            return;

        float size = 0;

        // An unconstrained fit gives each option's own best size; the largest of these becomes the
        // minimum.
        for(String option: options) {
            float optionSize = getFontAutoSize(option, false);

            if(optionSize > size)
                size = optionSize;
        }

        // The cast to int truncates the fractional part of the size.
        setAutoSizeMinTextSize((int) size);
    }

    public void setAutoSizeMaxTextSize(int maxTextSize) {
        // Unlike the min setter, this one has no positivity check.
        if (mAutoSizeMaxTextSize != maxTextSize) {
            int minTextSize = getAutoSizeMinTextSize();
            int step = getAutoSizeStepGranularity();

            setAutoSizeTextTypeUniformWithConfiguration(minTextSize, minTextSize >= maxTextSize ?
                            minTextSize + step : maxTextSize, step, TypedValue.COMPLEX_UNIT_PX);
        }
    }

    public void setAutoSizeMaxTextSize(String... options) {
        if(getMeasuredWidth() == 0 || getMeasuredHeight() == 0)
            return;

        if(options == null || options.length == 0)
            return;

        float size = Float.MAX_VALUE;

        // The option that needs the smallest size sets the maximum.
        for(String option: options) {
            float optionSize = getFontAutoSize(option, false);

            if(optionSize < size)
                size = optionSize;
        }

        setAutoSizeMaxTextSize((int) size);
    }
    @Override
    public void setMaxLines(int maxLines) {
        // Stored here as well, so that getMaxLines works below API 16.
        mMaxLines = maxLines;
        super.setMaxLines(maxLines);
    }

    @Override
    public int getMaxLines() {
        return Build.VERSION.SDK_INT >= 16 ? super.getMaxLines() : mMaxLines;
    }

    @Override
    protected void onTextChanged (CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Refit after each text change.
        applyAutoSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Refit only when a dimension actually changes.
        if(w != oldw || h != oldh)
            applyAutoSize();
    }

    @Override
    public void setAutoSizeTextTypeUniformWithConfiguration(int autoSizeMinTextSize,
                                                            int autoSizeMaxTextSize, int autoSizeStepGranularity, int unit) {
        if(Build.VERSION.SDK_INT >= 26) {
            super.setAutoSizeTextTypeUniformWithConfiguration(autoSizeMinTextSize, autoSizeMaxTextSize,
                    autoSizeStepGranularity, unit);
        }

        // Each value is converted from the given unit to pixels; the int cast truncates, so 1.5 px
        // becomes 1.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        mAutoSizeStepGranularity = (int)TypedValue.applyDimension(unit,
                autoSizeStepGranularity, displayMetrics);
        mAutoSizeMaxTextSize = (int) TypedValue.applyDimension(unit,
                autoSizeMaxTextSize, displayMetrics);
        mAutoSizeMinTextSize = (int)TypedValue.applyDimension(unit,
                autoSizeMinTextSize, displayMetrics);

        // Refit with the new limits; on API 26 and later this returns immediately.
        applyAutoSize();
    }

    @Override
    public int getAutoSizeStepGranularity() {
        // The platform's value is used from API 26, and the field is used below that.
        return Build.VERSION.SDK_INT >= 26 ? super.getAutoSizeStepGranularity() : mAutoSizeStepGranularity;
    }

    @Override
    public int getAutoSizeMinTextSize() {
        return Build.VERSION.SDK_INT >= 26 ? super.getAutoSizeMinTextSize() : mAutoSizeMinTextSize;
    }

    @Override
    public int getAutoSizeMaxTextSize() {
        return Build.VERSION.SDK_INT >= 26 ? super.getAutoSizeMaxTextSize() : mAutoSizeMaxTextSize;
    }
}
