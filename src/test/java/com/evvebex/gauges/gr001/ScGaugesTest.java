/*
 * Checks rules of the arc gauge engine, with GR001 hosted before each test and its ScArcGauge held
 * in arc. The tests cover how progress colours are laid along the path, where repetitions such as
 * notches fall, the order in which features draw, how the value animation ends and how snapping
 * rounds a value. Drawing is read from bitmaps through pixel and radius, and from repetitions
 * captured with recordRepetitions.
 */
package com.evvebex.gauges.gr001;

import static com.evvebex.gauges.GaugeHost.draw;
import static com.evvebex.gauges.GaugeHost.host;
import static com.evvebex.gauges.GaugeHost.idle;
import static com.evvebex.gauges.GaugeHost.pixel;
import static com.evvebex.gauges.GaugeHost.radius;
import static com.evvebex.gauges.GaugeHost.recordRepetitions;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScFeature;
import com.evvebex.gauges.gr001.ScGauges.ScGauge;
import com.evvebex.gauges.gr001.ScGauges.ScNotches;
import com.evvebex.gauges.gr001.ScGauges.ScRepetitions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The gauge engine's rules, through GR001 as the app uses it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScGaugesTest {
    private GR001 gauge;
    private ScArcGauge arc;

    @Before
    public void setUp() {
        gauge = host(GR001.class);
        arc = gauge.getGauge();
    }

    @Test
    public void coloursSplitThePathIntoBandsOrBlendAlongIt() {
        // At value 80 the progress spans the whole 0 to 80 arc, so three colours split it into
        // thirds: 16% falls in the first, 51% in the second and 84% in the last.
        gauge.setProgressColors(Color.RED, Color.GREEN, Color.BLUE);
        gauge.setValue(80);
        idle();
        float inside = radius(arc) - 3;
        Bitmap drawing = draw(arc);
        assertEquals(Color.RED, pixel(drawing, arc, 16, inside));
        assertEquals(Color.GREEN, pixel(drawing, arc, 51, inside));
        assertEquals(Color.BLUE, pixel(drawing, arc, 84, inside));

        // Changing the mode on the feature needs no idle, because draw paints the arc again at
        // once.
        arc.getProgress().setColorsMode(ScFeature.ColorsMode.GRADIENT);
        drawing = draw(arc);
        // In gradient mode 26.25% lies about halfway from red to green, so both of those channels
        // sit near 128 and blue stays 0.
        int blend = pixel(drawing, arc, 26.25f, inside);
        assertEquals(128, Color.red(blend), 8);
        assertEquals(128, Color.green(blend), 8);
        assertEquals(0, Color.blue(blend));
    }

    @Test
    public void repetitionsSpreadEvenlyFromThePathStartToItsEnd() {
        // No idle follows, so the list holds only the repetitions of this one draw.
        List<ScRepetitions.RepetitionInfo> drawn = recordRepetitions(arc, gauge);
        draw(arc);
        List<Float> tangents = new ArrayList<>();
        for (ScRepetitions.RepetitionInfo info : drawn) {
            if (info.source == arc.getNotches()) tangents.add(info.tangent);
        }
        // 41 minor notches leave 40 gaps, so notch i sits at i × 2.5%; for example, notch 4 sits
        // at 10%.
        assertEquals(41, tangents.size());
        for (int i = 0; i < tangents.size(); i++) {
            // On a clockwise arc the tangent is the point's angle plus 90 degrees.
            float expected = arc.percentageToAngle(i * 2.5f) + 90;
            // IEEEremainder reduces the difference modulo 360 to between -180 and 180, so tangents
            // that differ by whole turns still match.
            assertEquals(0, Math.IEEEremainder(tangents.get(i) - expected, 360), 0.5);
        }
    }

    @Test
    public void featuresAreFoundByTagAndDrawnInTheirOrderWithTheRaisedOnesLast() {
        assertSame(arc.getBase(), arc.findFeature("ScGauge_Base"));
        assertSame(arc.getProgress(), arc.findFeature("ScGauge_Progress"));
        assertSame(arc.getNotches(), arc.findFeature("ScGauge_Notches"));
        assertSame(arc.getWriter(), arc.findFeature("ScGauge_Writer"));
        // Two notch features exist: the minor ones returned by getNotches and the ones tagged
        // MAJOR_NOTCHES.
        assertEquals(2, arc.findFeatures(ScNotches.class, null).size());

        List<ScRepetitions.RepetitionInfo> drawn = recordRepetitions(arc, gauge);
        draw(arc);
        // GR001 raises its minor notches and then its major ones over the labels.
        assertSame(arc.getWriter(), drawn.get(0).source);
        // The nine labels are drawn first, at indices 0 to 8, so the first minor notch follows at
        // index 9.
        assertSame(arc.getNotches(), drawn.get(9).source);
        assertEquals("MAJOR_NOTCHES", drawn.get(drawn.size() - 1).source.getTag());

        // Bringing the writer on top moves the labels after every notch.
        arc.bringOnTop(arc.getWriter());
        drawn.clear();
        draw(arc);
        assertSame(arc.getWriter(), drawn.get(drawn.size() - 1).source);
    }

    @Test
    public void theAnimationEndsExactlyOnTheTarget() {
        final List<Float> steps = new ArrayList<>();
        // This listener replaces the gauge's own, so each call is passed on to gauge.onValueChange
        // to keep GR001 updating.
        arc.setOnEventListener(new ScGauge.OnEventListener() {
            @Override
            public void onValueChange(ScGauge source, float lowPercentage, float highPercentage, boolean isRunning) {
                steps.add(highPercentage);
                gauge.onValueChange(source, lowPercentage, highPercentage, isRunning);
            }
        });

        gauge.setValue(80 / 3f);
        idle();
        assertTrue(steps.size() > 2);
        // 80 / 3 is not exact in float, yet the last step must equal the percentage computed for
        // it, with no tolerance.
        assertEquals(ScGauge.valueToPercentage(80 / 3f, 0, 80), steps.get(steps.size() - 1), 0);
        assertEquals(80 / 3f, gauge.getValue(), 0.0001);
    }

    @Test
    public void snappingMovesTheValueToTheNearestNotch() {
        gauge.setSnapToTicks(true);
        idle();
        // With notches every 2, 41.3 lies 0.7 from 42 and 1.3 from 40, so it snaps to 42.
        gauge.setValue(41.3f);
        idle();
        assertEquals(42, gauge.getValue(), 0.001);
    }
}
