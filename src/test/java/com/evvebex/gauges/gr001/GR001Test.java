/*
 * Tests GR001, hosted fresh before each test at 300dp, with arc holding the ScArcGauge it wraps.
 * The value is driven through setValue, touches and the range setters. Results are read back from
 * getValue, the value text and the indicator rotation, from pixels sampled along the arc with
 * pixel and radius, and from the repetitions the arc reports to a listener that recordRepetitions
 * wraps around the gauge's own.
 */
package com.evvebex.gauges.gr001;

import static com.evvebex.gauges.GaugeHost.draw;
import static com.evvebex.gauges.GaugeHost.host;
import static com.evvebex.gauges.GaugeHost.idle;
import static com.evvebex.gauges.GaugeHost.pixel;
import static com.evvebex.gauges.GaugeHost.radius;
import static com.evvebex.gauges.GaugeHost.recordRepetitions;
import static com.evvebex.gauges.GaugeHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScNotches;
import com.evvebex.gauges.gr001.ScGauges.ScRepetitions;
import com.evvebex.gauges.gr001.ScGauges.ScWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GR001Test {
    private GR001 gauge;
    private ScArcGauge arc;

    @Before
    public void setUp() {
        gauge = host(GR001.class);
        arc = gauge.getGauge();
    }

    @Test
    public void setValueMovesTheGaugeToTheValueAfterItsAnimation() {
        final List<Float> changing = new ArrayList<>();
        final List<Float> changed = new ArrayList<>();
        // Both lists record every call, so the last entry of each is the final value, and the
        // count of changing calls shows whether the value passed through steps.
        gauge.setOnValueChangingListener(new GR001.OnValueChangingListener() {
            @Override
            public void onValueChanging(float value) {
                changing.add(value);
            }

            @Override
            public void onValueChanged(float value) {
                changed.add(value);
            }
        });
        gauge.setShowDisplay(true);

        gauge.setValue(40);
        // idle runs three seconds of frames, long enough here for the animation to end.
        idle();

        assertEquals(40, gauge.getValue(), 0);
        // More than two changing calls shows the value moved in steps rather than jumping straight
        // to 40.
        assertTrue(changing.size() > 2);
        assertEquals(40, changing.get(changing.size() - 1), 0);
        assertEquals(40, changed.get(changed.size() - 1), 0);
        assertEquals("40", ((TextView) gauge.findViewById(R.id.valueText)).getText().toString());
        // Half of the arc from -225 degrees through 270, less the needle art's own 126.2 degrees.
        assertEquals(-90 - 126.2f, ((ImageView) gauge.findViewById(R.id.indicator)).getRotation(), 0.01);
    }

    @Test
    public void aTouchOnTheArcSetsTheValueThereOnlyWhenTouchIsEnabled() {
        // Before touch is enabled, a touch a quarter of the way along the path leaves the value at
        // 0.
        touch(arc, 25);
        assertEquals(0, gauge.getValue(), 0);

        gauge.setEnableTouch(true);
        idle();
        // The centre is off the arc's path, so a touch there changes nothing even with touch
        // enabled.
        touch(arc, arc.getWidth() / 2f, arc.getHeight() / 2f);
        assertEquals(0, gauge.getValue(), 0);
        touch(arc, 25);
        // On the 0 to 80 range, 25% of the path is 80 × 0.25 = 20. The 0.5 tolerance allows for
        // the touch point being read from the path measure.
        assertEquals(20, gauge.getValue(), 0.5);
    }

    @Test
    public void aValueOutsideTheRangeIsHeldToTheRange() {
        // 120 lies above the maximum of 80 and -5 below the minimum of 0, and each is held to that
        // end.
        gauge.setValue(120);
        idle();
        assertEquals(80, gauge.getValue(), 0);

        gauge.setValue(-5);
        idle();
        assertEquals(0, gauge.getValue(), 0);
    }

    @Test
    public void theConfiguredColoursNotchesAndLabelsAreDrawn() {
        // Repetitions are recorded from here, but the list is cleared after idle, so only the
        // single draw below is counted.
        List<ScRepetitions.RepetitionInfo> drawn = recordRepetitions(arc, gauge);
        gauge.addColor(50, 69, 0xFFF4B527, true);
        gauge.setProgressColors(0xFF0000FF);
        gauge.setValue(40);
        idle();
        drawn.clear();
        Bitmap drawing = draw(arc);

        float radius = radius(arc);
        // The thick band from 50 to 70 fills the arc's inside; the progress runs inside the arc to 40.
        assertEquals(0xFFF4B527, pixel(drawing, arc, 75, radius * 0.6f));
        // 25% is value 20, outside the band from 50 to 69, so the inside of the arc is left
        // transparent there. 26.25% (21) lies in the progress up to 40, and 76.25% (61) lies in
        // the band, both sampled just inside the arc at the radius less 3px.
        assertEquals(0, pixel(drawing, arc, 25, radius * 0.6f));
        assertEquals(0xFF0000FF, pixel(drawing, arc, 26.25f, radius - 3));
        assertEquals(0xFFF4B527, pixel(drawing, arc, 76.25f, radius - 3));

        int minor = 0, major = 0;
        List<String> labels = new ArrayList<>();
        for (ScRepetitions.RepetitionInfo info : drawn) {
            // Repetitions whose source is the arc's own notches are the minor ones. Other notch
            // infos come from the second, major notches feature, and token infos are the labels.
            if (info.source == arc.getNotches()) minor++;
            else if (info instanceof ScNotches.NotchInfo) major++;
            else if (info instanceof ScWriter.TokenInfo) labels.add(((ScWriter.TokenInfo) info).text);
        }
        // 41 minor notches over 0 to 80 means one every 2 (80 / 2 + 1). 9 major notches and 9
        // labels mean one every 10 (80 / 10 + 1).
        assertEquals(41, minor);
        assertEquals(9, major);
        assertEquals("[0, 10, 20, 30, 40, 50, 60, 70, 80]", labels.toString());
    }

    @Test
    public void aColourAddedAfterTheRangeGrewLandsOnItsValues() {
        gauge.addColor(50, 69, 0xFFF4B527, true);
        // The first band was added while the range was 0 to 80. After the maximum becomes 100,
        // both bands are found at their values: 55% of the arc is value 55, inside 50 to 69, and
        // 85% is value 85, inside 80 to 100.
        gauge.setMaxValue(100);
        gauge.addColor(80, 100, 0xFFFF0000, true);
        idle();
        Bitmap drawing = draw(arc);
        assertEquals(0xFFF4B527, pixel(drawing, arc, 55, radius(arc) * 0.6f));
        assertEquals(0xFFFF0000, pixel(drawing, arc, 85, radius(arc) * 0.6f));
    }

    @Test
    public void aRangeFromHighToLowIsLabelledFromItsMinimum() {
        List<ScRepetitions.RepetitionInfo> drawn = recordRepetitions(arc, gauge);
        // Setting the minimum above the maximum reverses the range, so the labels run from 80 at
        // the start of the arc down to 0.
        gauge.setMinValue(80);
        gauge.setMaxValue(0);
        idle();
        drawn.clear();
        draw(arc);
        List<String> labels = new ArrayList<>();
        for (ScRepetitions.RepetitionInfo info : drawn)
            if (info instanceof ScWriter.TokenInfo) labels.add(((ScWriter.TokenInfo) info).text);
        assertEquals("[80, 70, 60, 50, 40, 30, 20, 10, 0]", labels.toString());
    }
}
