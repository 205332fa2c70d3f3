/*
 * The base of the gauge engine: a view that builds its path inside its padded area, draws itself
 * (through an offscreen bitmap when double buffering is on) and turns touches near the path into
 * percentages along it.
 */
package com.evvebex.gauges.gr001.ScGauges;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public abstract class ScDrawer extends View {

    /**
     * Which dimensions of the padded area the path is stretched to fill; NONE keeps it as built.
     */
    public enum FillingArea {NONE, BOTH, HORIZONTAL, VERTICAL}

    /**
     * DRAW keeps the path's proportions when filling, STRETCH scales each dimension on its own.
     */
    public enum FillingMode {DRAW, STRETCH}

    public interface OnPathTouchListener {
        void onTouch(ScDrawer source, float percentage);

        void onSlide(ScDrawer source, float percentage);

        void onRelease(ScDrawer source);
    }

    private FillingArea mFillingArea = FillingArea.NONE;
    private FillingMode mFillingMode = FillingMode.DRAW;
    private boolean mRecognizePathTouch;
    private float mPathTouchThreshold;
    private boolean mPathTouched;
    private boolean mDoubleBuffering;
    private Bitmap mBuffer;
    private OnPathTouchListener mOnPathTouchListener;

    public ScDrawer(Context context) {
        super(context);
    }

    public ScDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the path in the given area, moved by distance px to its right-hand side (the inside
     * of a clockwise arc).
     */
    protected abstract Path createPath(RectF area, float distance);

    /**
     * Draws the content; the canvas is the view's own or the offscreen buffer's.
     */
    protected abstract void onDrawContent(Canvas canvas);

    /**
     * The path moved by distance px to its right-hand side, fitted to the padded area. The area is
     * read on every call, since View.setPadding does not call onSizeChanged.
     */
    Path getPath(float distance) {
        RectF area = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        Path path = createPath(area, distance);
        if (mFillingArea != FillingArea.NONE && !area.isEmpty()) {
            RectF bounds = new RectF();
            createPath(area, 0).computeBounds(bounds, true);
            float sx = bounds.width() > 0 ? area.width() / bounds.width() : 1;
            float sy = bounds.height() > 0 ? area.height() / bounds.height() : 1;
            if (mFillingArea == FillingArea.HORIZONTAL) sy = mFillingMode == FillingMode.DRAW ? sx : 1;
            if (mFillingArea == FillingArea.VERTICAL) sx = mFillingMode == FillingMode.DRAW ? sy : 1;
            if (mFillingArea == FillingArea.BOTH && mFillingMode == FillingMode.DRAW) sx = sy = Math.min(sx, sy);
            Matrix matrix = new Matrix();
            matrix.setScale(sx, sy, bounds.centerX(), bounds.centerY());
            matrix.postTranslate(area.centerX() - bounds.centerX(), area.centerY() - bounds.centerY());
            path.transform(matrix);
        }
        return path;
    }

    /**
     * Returns the measure of the current path; its length is 0 before the view is laid out.
     */
    public PathMeasure getPathMeasure() {
        return new PathMeasure(getPath(0), false);
    }

    public float dipToPixel(float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mDoubleBuffering || getWidth() == 0 || getHeight() == 0) {
            onDrawContent(canvas);
            return;
        }
        if (mBuffer == null || mBuffer.getWidth() != getWidth() || mBuffer.getHeight() != getHeight()) {
            mBuffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        mBuffer.eraseColor(0);
        onDrawContent(new Canvas(mBuffer));
        canvas.drawBitmap(mBuffer, 0, 0, null);
    }

    /**
     * Finds the point of the path nearest to (x, y): returns {percentage, distance in px}.
     */
    private float[] findNearest(float x, float y) {
        PathMeasure measure = getPathMeasure();
        float length = measure.getLength();
        float[] point = new float[2];
        float[] nearest = {0, Float.MAX_VALUE};
        for (float d = 0; length > 0 && d <= length; d += Math.min(1, length)) {
            measure.getPosTan(d, point, null);
            float distance = (float) Math.hypot(point[0] - x, point[1] - y);
            if (distance < nearest[1]) {
                nearest[0] = d / length * 100;
                nearest[1] = distance;
            }
        }
        return nearest;
    }

    /**
     * Called when the path is touched or slid on, with the percentage of the touched point.
     */
    protected void onPathTouch(float percentage) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mRecognizePathTouch) return super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float[] nearest = findNearest(event.getX(), event.getY());
                mPathTouched = nearest[1] <= mPathTouchThreshold;
                if (mPathTouched) {
                    if (mOnPathTouchListener != null) mOnPathTouchListener.onTouch(this, nearest[0]);
                    onPathTouch(nearest[0]);
                }
                return mPathTouched;

            case MotionEvent.ACTION_MOVE:
                if (!mPathTouched) return false;
                float percentage = findNearest(event.getX(), event.getY())[0];
                if (mOnPathTouchListener != null) mOnPathTouchListener.onSlide(this, percentage);
                onPathTouch(percentage);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mPathTouched) return false;
                mPathTouched = false;
                if (mOnPathTouchListener != null) mOnPathTouchListener.onRelease(this);
                return true;
        }
        return mPathTouched;
    }

    public void setFillingArea(FillingArea area) {
        mFillingArea = area;
        invalidate();
    }

    public void setFillingMode(FillingMode mode) {
        mFillingMode = mode;
        invalidate();
    }

    public void setRecognizePathTouch(boolean value) {
        mRecognizePathTouch = value;
    }

    /**
     * Sets how far from the path, in px, a touch still counts as a touch on the path.
     */
    public void setPathTouchThreshold(float value) {
        mPathTouchThreshold = value;
    }

    public void setOnPathTouchListener(OnPathTouchListener listener) {
        mOnPathTouchListener = listener;
    }

    public void setDoubleBuffering(boolean value) {
        mDoubleBuffering = value;
        if (!value) mBuffer = null;
        invalidate();
    }
}
