/*
 * Robolectric tests that build GR016 and GR017 gauges from labels and values. After idle(), they
 * check the drawn bars or rings and the texts in the legend rows. GR016 is checked through its
 * tagged copier features, and GR017 through its arc gauges. Both tests use the rows helper to read
 * the legends.
 */
package com.evvebex.gauges;

import static com.evvebex.gauges.GaugeHost.host;
import static com.evvebex.gauges.GaugeHost.idle;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.evvebex.gauges.gr001.ScGauges.ScArcGauge;
import com.evvebex.gauges.gr001.ScGauges.ScCopier;
import com.evvebex.gauges.gr001.ScGauges.ScFeature;
import com.evvebex.gauges.gr016.GR016;
import com.evvebex.gauges.gr017.GR017;
import com.evvebex.gaugesreality.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The multi-value gauges show one bar and one legend row a value.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartsTest {
    /**
     * Collects the text at child index 1 of each row, in order. Every child must be a ViewGroup
     * whose second child is a TextView, or a cast fails.
     */
    private static List<String> rows(ViewGroup container) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            texts.add(((TextView) ((ViewGroup) container.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        return texts;
    }

    @Test
    public void gr016ShowsItsBarsAndLegendRows() {
        GR016 gauge = host(GR016.class);
        gauge.setMaxValue(10000);
        gauge.setIncrementalValues(false);
        gauge.setLabels("Bob", "Nicky", "John D", "Alexandra", "John A");
        gauge.setValues(700, 1600, 4300, 8000, 9100);
        gauge.setValueFormat("$#,##0");
        gauge.setShowLabelsInLegend(false);
        idle();

        List<Float> bars = new ArrayList<>();
        for (ScFeature bar : gauge.getGauge().findFeatures(ScCopier.class, null)) {
            // Only features tagged "BAR_" count. Each bar's end is its value as a percent of the
            // 10000 maximum, so 9100 gives 91.0 and 700 gives 7.0.
            if (bar.getTag() != null && bar.getTag().startsWith("BAR_")) bars.add(((ScCopier) bar).getEndTo());
        }
        // In drawing order: the longest bar first, so that every shorter one shows on top of it.
        assertEquals("[91.0, 80.0, 43.0, 16.0, 7.0]", bars.toString());
        // The legend rows sit in the first child of valuesContainer. With labels hidden, each row
        // shows the value in the "$#,##0" pattern, so 1600 reads "$1,600".
        ViewGroup legend = (ViewGroup) ((ViewGroup) gauge.findViewById(R.id.valuesContainer)).getChildAt(0);
        assertEquals("[$700, $1,600, $4,300, $8,000, $9,100]", rows(legend).toString());
    }

    @Test
    public void gr017ShowsItsRingsAndLegendRows() {
        GR017 gauge = host(GR017.class);
        gauge.setMaxValue(100f);
        gauge.setLabels("Sam", "Luke", "John", "Sarah", "Erik");
        gauge.setValues(24.5f, 50f, 86.5f, 96f, 44f);
        gauge.setShowValuesInLegend(false);
        idle();

        List<Float> rings = new ArrayList<>();
        // Unlike the GR016 bars, the rings keep the input order, and each ring's high value equals
        // the value given at the same index.
        for (ScArcGauge ring : gauge.getGauges()) rings.add(ring.getHighValue());
        assertEquals("[24.5, 50.0, 86.5, 96.0, 44.0]", rings.toString());
        // With values hidden from the legend, each row shows its label instead.
        assertEquals("[Sam, Luke, John, Sarah, Erik]", rows((ViewGroup) gauge.findViewById(R.id.textsContainer)).toString());
    }
}
