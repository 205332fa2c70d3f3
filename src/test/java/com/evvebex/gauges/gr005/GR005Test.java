/*
 * Tests GR005, hosted fresh before each test, with arc found as its mainGauge child. Each test
 * sets options and a value, idles through the animation, then reads the value text, the indicator
 * rotations and pixels of the arc.
 */
package com.evvebex.gauges.gr005;

import static com.evvebex.gauges.GaugeHost.draw;
import static com.evvebex.gauges.GaugeHost.host;
import static com.evvebex.gauges.GaugeHost.idle;
import static com.evvebex.gauges.GaugeHost.pixel;
import static com.evvebex.gauges.GaugeHost.radius;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GR005Test {
    private GR005 gauge;
    private ScArcGauge arc;

    @Before
    public void setUp() {
        gauge = host(GR005.class);
        arc = (ScArcGauge) gauge.findViewById(R.id.mainGauge);
    }

    private String shown() {
        return ((TextView) gauge.findViewById(R.id.valueText)).getText().toString();
    }

    @Test
    public void setValueShowsTheValueAndItsProgressAfterTheAnimation() {
        gauge.setShowDisplay(true);
        gauge.setProgressColors(0xFF0000FF);
        gauge.setValue(40);
        idle();

        assertEquals("40", shown());
        // The indicator and its light turn by the same angle for the same value.
        assertEquals(-90 - 126.6f, gauge.findViewById(R.id.indicator).getRotation(), 0.01);
        assertEquals(-90 - 126.6f, gauge.findViewById(R.id.indicatorLight).getRotation(), 0.01);
        Bitmap drawing = draw(arc);
        // The progress colour reaches 26.25% of the arc, while 76.25% is left transparent.
        assertEquals(0xFF0000FF, pixel(drawing, arc, 26.25f, radius(arc) - 3));
        assertEquals(0, pixel(drawing, arc, 76.25f, radius(arc) - 3));
    }

    @Test
    public void theValueIsHeldToTheRangeAndShownInTheFormat() {
        gauge.setMinValue(20);
        gauge.setMaxValue(60);
        // The format "0.0" shows one decimal, so a value held at 60 reads "60.0".
        gauge.setValueFormat("0.0");
        // 70 lies above the new maximum of 60, and the later 10 lies below the minimum of 20.
        gauge.setValue(70);
        idle();
        assertEquals(60, gauge.getValue(), 0.001);
        assertEquals("60.0", shown());

        gauge.setValue(10);
        idle();
        assertEquals(20, gauge.getValue(), 0.001);
        assertEquals("20.0", shown());
    }
}
