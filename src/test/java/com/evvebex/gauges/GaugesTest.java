/*
 * Runs one test per row of gauges(), hosting each gauge class through GaugeHost at 300dp, setting
 * it to 37.5 by reflection and letting it animate. It then checks the laid-out size, the painted
 * pixels of the mainGauge child and, for rows that name one, the text of the value view. Each row
 * gives the class, the id of its value view and the text that view must show.
 */
package com.evvebex.gauges;

import static com.evvebex.gauges.GaugeHost.draw;
import static com.evvebex.gauges.GaugeHost.host;
import static com.evvebex.gauges.GaugeHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvebex.gaugesreality.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collection;

/**
 * Every single-value gauge inflates in an activity, lays out at 300dp square, draws its arc and
 * shows its value in its value view, where it has one.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GaugesTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> gauges() {
        // A row with 0 and null has no value view to check, since the id is only read when the
        // expected text is non-null. GR013 is the one row whose text carries a percent sign.
        return Arrays.asList(new Object[][]{
                {com.evvebex.gauges.gr002.GR002.class, 0, null},
                {com.evvebex.gauges.gr003.GR003.class, 0, null},
                {com.evvebex.gauges.gr004.GR004.class, 0, null},
                {com.evvebex.gauges.gr006.GR006.class, 0, null},
                {com.evvebex.gauges.gr007.GR007.class, 0, null},
                {com.evvebex.gauges.gr008.GR008.class, 0, null},
                {com.evvebex.gauges.gr009.GR009.class, R.id.valueText, "37.5"},
                {com.evvebex.gauges.gr010.GR010.class, 0, null},
                {com.evvebex.gauges.gr011.GR011.class, R.id.valueText, "37.5"},
                {com.evvebex.gauges.gr012.GR012.class, R.id.valueText, "37.5"},
                {com.evvebex.gauges.gr013.GR013.class, R.id.text, "37.5%"},
                {com.evvebex.gauges.gr014.GR014.class, R.id.textValue, "37.5"},
                {com.evvebex.gauges.gr015.GR015.class, R.id.textValue, "37.5"},
        });
    }

    private final Class<? extends ViewGroup> type;
    private final int valueView;
    private final String shown;

    public GaugesTest(Class<? extends ViewGroup> type, int valueView, String shown) {
        this.type = type;
        this.valueView = valueView;
        this.shown = shown;
    }

    @Test
    public void inflatesLaysOutDrawsAndShowsItsValue() throws Exception {
        ViewGroup gauge = host(type);
        // The method is found by reflection because the parameter holds only a ViewGroup class.
        // float.class matches a primitive float parameter, and a gauge without setValue(float)
        // fails the test with NoSuchMethodException.
        type.getMethod("setValue", float.class).invoke(gauge, 37.5f);
        // The fuel gauges draw their scale only from the labels their screens give them.
        try {
            // The array is cast to Object so invoke takes it as the single String[] argument
            // instead of spreading it as its varargs.
            type.getMethod("setLabels", String[].class).invoke(gauge, (Object) new String[]{"E", "1/2", "F"});
        } catch (NoSuchMethodException e) {
            // Its scale is drawn from its range.
        }
        // Three seconds of frames let the value animation finish before anything is read.
        idle();

        // The expected size is worked out the same way host sizes the gauge, so it holds at any
        // screen density.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
                gauge.getResources().getDisplayMetrics());
        assertEquals(size, gauge.getWidth());
        assertEquals(size, gauge.getHeight());

        View arc = gauge.findViewById(R.id.mainGauge);
        Bitmap drawing = draw(arc);
        int painted = 0;
        // Every second pixel in each direction is sampled, about a quarter of the bitmap, and any
        // pixel with non-zero alpha counts as painted.
        for (int x = 0; x < drawing.getWidth(); x += 2) {
            for (int y = 0; y < drawing.getHeight(); y += 2) {
                if (Color.alpha(drawing.getPixel(x, y)) != 0) painted++;
            }
        }
        // More than 100 painted samples shows the arc drew something; on failure the message names
        // the gauge and its count.
        assertTrue(type.getSimpleName() + " drew " + painted, painted > 100);

        if (shown != null) assertEquals(shown, ((TextView) gauge.findViewById(valueView)).getText().toString());
    }
}
