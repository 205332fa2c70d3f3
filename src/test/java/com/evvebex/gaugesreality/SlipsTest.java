/*
 * Robolectric tests with native graphics check gauge results in cases that once went wrong. Each
 * test either starts a demo activity, drives its settings fields with the static helpers from
 * GaugeHost, and then reads the gauge it returns, or hosts a gauge directly, sets it, and checks
 * drawn pixels or shown text. No test relies on another's state, because each starts its own
 * screens.
 */
package com.evvebex.gaugesreality;

import static com.evvebex.gauges.GaugeHost.draw;
import static com.evvebex.gauges.GaugeHost.host;
import static com.evvebex.gauges.GaugeHost.idle;
import static com.evvebex.gauges.GaugeHost.radius;
import static com.evvebex.gauges.GaugeHost.slide;
import static com.evvebex.gauges.GaugeHost.start;
import static com.evvebex.gauges.GaugeHost.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvebex.gauges.GaugeHost;
import com.evvebex.gauges.gr001.GR001;
import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr002.GR002;
import com.evvebex.gauges.gr006.GR006;
import com.evvebex.gauges.gr009.GR009;
import com.evvebex.gauges.gr010.GR010;
import com.evvebex.gauges.gr012.GR012;
import com.evvebex.gauges.gr013.GR013;
import com.evvebex.gauges.gr014.GR014;
import com.evvebex.gauges.gr015.GR015;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The screens and gauges give the right results in the cases that once gave wrong ones.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlipsTest {
    @Test
    public void theValueSliderCountsFromTheMinimum() {
        GR001 gr001 = start(GR001Activity.class);
        // With the minimum at 20, the slider at 100 must give a value of 80 rather than the raw
        // slider position.
        type(R.id.settingsMinValue, "20");
        slide(R.id.settingsValue, 100);
        assertEquals(80, gr001.getValue(), 0.001);

        GR015 gr015 = start(GR015Activity.class);
        type(R.id.settingsMinValue, "100");
        // At slider 0 the value must equal the minimum typed just before it, here 100.
        slide(R.id.settingsValue, 0);
        assertEquals(100, gr015.getValue(), 0.001);
    }

    @Test
    public void gr010SplitsItsLabelsFieldOnBars() {
        GR010 gauge = start(GR010Activity.class);
        // A bar-separated string must become one label per part, and the slash in "1/2" stays
        // inside its label.
        type(R.id.settingsLabels, "E|1/2|F");
        assertArrayEquals(new String[]{"E", "1/2", "F"}, gauge.getLabels());
    }

    @Test
    public void aDecimalInAWholeNumberFieldCountsItsWholePart() {
        GR010 gr010 = start(GR010Activity.class);
        // Each whole-number field gets a fractional entry, and the gauge must keep only the
        // integer part: 4.5 gives 4, 1.5 gives 1 and 6.5 gives 6.
        type(R.id.settingsTicks, "4.5");
        assertEquals(4, gr010.getSections());

        GR009 gr009 = start(GR009Activity.class);
        type(R.id.settingsTicks, "1.5");
        assertEquals(1, gr009.getSections());

        GR012 gr012 = start(GR012Activity.class);
        type(R.id.settingsTicks, "6.5");
        assertEquals(6, gr012.getNotches());

        start(GR002Activity.class);
        // There is no assertion here, so this step passes as long as typing the decimal does not
        // throw.
        type(R.id.settingsRedMin, "0.5");
    }

    @Test
    public void theLedTakesTheBandCountedFromTheMinimum() {
        GR002 gauge = start(GR002Activity.class);
        type(R.id.settingsMinValue, "-1");
        slide(R.id.settingsValue, 10);
        // The LED's colour is read from the GradientDrawable background of the led view, not from
        // the gauge itself.
        GradientDrawable led = (GradientDrawable) ((ImageView) gauge.findViewById(com.evvebex.gauges.gr002.R.id.led)).getBackground();
        assertEquals(0xFFFFD740, led.getColor().getDefaultColor());

        // A second minimum and value pair must land in the same colour band as the first one.
        type(R.id.settingsMinValue, "2");
        slide(R.id.settingsValue, 20);
        assertEquals(0xFFFFD740, led.getColor().getDefaultColor());
    }

    @Test
    public void theFuelGaugesAreLabelledInQuarters() {
        String[] quarters = {"E", "1/4", "1/2", "3/4", "F"};
        // The explicit type argument lets getLabels be called on the result of start without a
        // local variable.
        assertArrayEquals(quarters, GaugeHost.<GR002>start(GR002Activity.class).getLabels());
        assertArrayEquals(quarters, GaugeHost.<GR006>start(GR006Activity.class).getLabels());
    }

    @Test
    public void gr013sWidthSliderGivesThePercentageTheGaugeTakes() {
        GR013 gauge = start(GR013Activity.class);
        // It starts at 100, the gauge's 5%; 200 is a ring 10% of the gauge wide.
        assertEquals(5, gauge.getProgressRatio(), 0.0001);
        slide(R.id.settingsProgressWidth, 200);
        assertEquals(10, gauge.getProgressRatio(), 0.0001);
    }

    @Test
    public void gr013InvertedStartsAtTheTopAndRunsAnticlockwise() {
        GR013 gauge = host(GR013.class);
        gauge.setInverted(true);
        gauge.setValue(30);
        idle();
        ScArcGauge arc = gauge.findViewById(R.id.mainGauge);
        Bitmap drawing = draw(arc);
        // 30% of the ring, from 12 o'clock back to past 9 o'clock
        float offset = radius(arc) * (float) Math.sqrt(0.5);
        int x = arc.getWidth() / 2, y = arc.getHeight() / 2;
        assertEquals(gauge.getProgressColor(), drawing.getPixel((int) (x - offset), (int) (y - offset)));
        assertNotEquals(gauge.getProgressColor(), drawing.getPixel((int) (x + offset), (int) (y - offset)));
        assertNotEquals(gauge.getProgressColor(), drawing.getPixel((int) (x - offset), (int) (y + offset)));
    }

    @Test
    public void gr014ShowsItsValueAfterAFormatChange() {
        GR014 gauge = host(GR014.class);
        gauge.setMaxValue(200);
        gauge.setValue(100);
        idle();
        // The text is read directly after the format call, with no idle in between, so the new
        // format must apply to the value that was already set.
        gauge.setValueFormat("0.00");
        assertEquals("100.00", ((TextView) gauge.findViewById(com.evvebex.gauges.gr014.R.id.textValue)).getText().toString());
    }
}
