/*
 * Tests GR018 after setUp presets it as its screen does and idles. Each test therefore starts from
 * value 15.2 on a range up to 60, with a degree-sign format and the line colours BLUE, BLUE, RED.
 * Pixels of the arc are read on the path itself, at the full radius.
 */
package com.evvebex.gauges.gr018;

import static com.evvebex.gauges.GaugeHost.draw;
import static com.evvebex.gauges.GaugeHost.host;
import static com.evvebex.gauges.GaugeHost.idle;
import static com.evvebex.gauges.GaugeHost.pixel;
import static com.evvebex.gauges.GaugeHost.radius;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GR018Test {
    private static final int BLUE = Color.parseColor("#5C88BE");
    private static final int RED = Color.parseColor("#DD3E48");

    private GR018 gauge;
    private ScArcGauge arc;

    @Before
    public void setUp() {
        // As its screen presets it.
        gauge = host(GR018.class);
        gauge.setMaxValue(60);
        gauge.setValueFormat("0.0°");
        gauge.setLineColors(BLUE, BLUE, RED);
        gauge.setValue(15.2f);
        idle();
        arc = (ScArcGauge) gauge.findViewById(R.id.mainGauge);
    }

    private String shown() {
        return ((TextView) gauge.findViewById(R.id.textValue)).getText().toString();
    }

    @Test
    public void setValueShowsTheValueAndItsProgressAfterTheAnimation() {
        assertEquals("15.2°", shown());
        Bitmap drawing = draw(arc);
        // The test expects 15.2 to fall between 20% and 30% of the arc, so the first point is
        // coloured BLUE and the second is not.
        assertEquals(BLUE, pixel(drawing, arc, 20, radius(arc)));
        assertNotEquals(BLUE, pixel(drawing, arc, 30, radius(arc)));
    }

    @Test
    public void theValueIsHeldToTheRangeAndShownInTheFormat() {
        gauge.setValue(100);
        idle();
        assertEquals(60, gauge.getValue(), 0.001);
        assertEquals("60.0°", shown());

        // The minimum is raised after the maximum is already 60, so a value of 0 is held up to 20.
        gauge.setMinValue(20);
        gauge.setValue(0);
        idle();
        assertEquals(20, gauge.getValue(), 0.001);
        assertEquals("20.0°", shown());
    }

    @Test
    public void lineColoursAndGradientChangeTheColoursDrawn() {
        gauge.setValue(60);
        idle();
        // With the line full, 90% lies in the part drawn with the third colour, RED.
        assertEquals(RED, pixel(draw(arc), arc, 90, radius(arc)));

        gauge.setGradientColors(true);
        idle();
        // With gradient on, 75% blends BLUE into RED, so the red channel sits near the mean of the
        // two colours' red channels.
        int blend = pixel(draw(arc), arc, 75, radius(arc));
        assertEquals((Color.red(BLUE) + Color.red(RED)) / 2f, Color.red(blend), 8);

        // Calling with no colours leaves the line drawn in a single colour, checked here at 75%.
        gauge.setLineColors();
        idle();
        assertEquals(Color.parseColor("#FFCC66"), pixel(draw(arc), arc, 75, radius(arc)));
    }
}
