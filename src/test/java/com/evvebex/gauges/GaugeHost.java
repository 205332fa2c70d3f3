package com.evvebex.gauges;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;
import com.evvebex.gauges.gr001.ScGauges.ScRepetitions;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts a gauge view as the app's screens do (300dp square in a FrameLayout of an activity), lets
 * it lay out, animate and draw, and reads what it draws.
 */
public final class GaugeHost {
    private static Activity sScreen;
    private static View sWindow;
    private static Canvas sDrawing;

    private GaugeHost() {
    }

    public static <T extends View> T host(Class<T> type) {
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            T gauge = type.getConstructor(android.content.Context.class).newInstance(activity);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
                    activity.getResources().getDisplayMetrics());
            FrameLayout frame = new FrameLayout(activity);
            frame.addView(gauge, new FrameLayout.LayoutParams(size, size));
            activity.setContentView(frame);
            show(activity);
            return gauge;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Makes the activity's window the one that idle() draws.
     */
    public static void show(Activity activity) {
        sScreen = activity;
        sWindow = activity.getWindow().getDecorView();
        sDrawing = null;
        idle();
    }

    /**
     * Runs posted work, layout passes and animations for three seconds, drawing the window every
     * frame as a device does (Robolectric draws none, and a view that is not drawn asks for no new
     * frame when it is invalidated).
     */
    public static void idle() {
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            if (sWindow == null || sWindow.getWidth() == 0) continue;
            if (sDrawing == null) {
                sDrawing = new Canvas(Bitmap.createBitmap(sWindow.getWidth(), sWindow.getHeight(), Bitmap.Config.ARGB_8888));
            }
            sWindow.draw(sDrawing);
        }
    }

    /**
     * Starts a screen of the app and returns its gauge; type, slide and click then drive it.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T start(Class<? extends Activity> type) {
        show(Robolectric.buildActivity(type).setup().get());
        return (T) sScreen.findViewById(com.evvebex.gaugesreality.R.id.gauge);
    }

    public static Activity screen() {
        return sScreen;
    }

    public static void type(int id, String text) {
        ((TextView) sScreen.findViewById(id)).setText(text);
        idle();
    }

    public static void slide(int id, int progress) {
        ((SeekBar) sScreen.findViewById(id)).setProgress(progress);
        idle();
    }

    public static void click(int id) {
        sScreen.findViewById(id).performClick();
        idle();
    }

    public static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The pixel of an arc gauge's drawing at the given percentage of its arc, at radius px from
     * its centre.
     */
    public static int pixel(Bitmap drawing, ScArcGauge arc, float percentage, float radius) {
        double angle = Math.toRadians(arc.percentageToAngle(percentage));
        return drawing.getPixel((int) (arc.getWidth() / 2f + radius * Math.cos(angle)),
                (int) (arc.getHeight() / 2f + radius * Math.sin(angle)));
    }

    /**
     * The radius of an arc gauge's path.
     */
    public static float radius(ScArcGauge arc) {
        return Math.min(arc.getWidth() - arc.getPaddingLeft() - arc.getPaddingRight(),
                arc.getHeight() - arc.getPaddingTop() - arc.getPaddingBottom()) / 2f;
    }

    /**
     * Touches the arc gauge at the point at the given percentage of its path, and lifts.
     */
    public static void touch(ScArcGauge arc, float percentage) {
        float[] point = new float[2];
        arc.getPathMeasure().getPosTan(arc.getPathMeasure().getLength() * percentage / 100f, point, null);
        touch(arc, point[0], point[1]);
    }

    public static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Records every repetition the gauge draws, handing each on to the gauge's own listener.
     */
    public static List<ScRepetitions.RepetitionInfo> recordRepetitions(ScArcGauge arc, final ScGauge.OnDrawListener owner) {
        final List<ScRepetitions.RepetitionInfo> drawn = new ArrayList<>();
        arc.setOnDrawListener(new ScGauge.OnDrawListener() {
            @Override
            public void onDrawContour(ScGauge source, com.evvebex.gauges.gr001.ScGauges.ScFeature.ContourInfo info) {
                owner.onDrawContour(source, info);
            }

            @Override
            public void onDrawRepetition(ScGauge source, ScRepetitions.RepetitionInfo info) {
                owner.onDrawRepetition(source, info);
                drawn.add(info);
            }
        });
        return drawn;
    }
}
