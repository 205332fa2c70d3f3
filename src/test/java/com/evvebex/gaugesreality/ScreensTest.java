/*
 * Each test starts a screen with GaugeHost.start, which makes it the screen that type, slide,
 * click and screen act on. A test that starts several screens therefore drives only the latest
 * one. Each control action idles for three seconds, so the gauge has taken the change by the time
 * it is read back through its getters, its child views or a drawn bitmap. Colour pickers are found
 * as the latest dialog that Robolectric recorded.
 */
package com.evvebex.gaugesreality;

import static com.evvebex.gauges.GaugeHost.click;
import static com.evvebex.gauges.GaugeHost.draw;
import static com.evvebex.gauges.GaugeHost.idle;
import static com.evvebex.gauges.GaugeHost.screen;
import static com.evvebex.gauges.GaugeHost.slide;
import static com.evvebex.gauges.GaugeHost.start;
import static com.evvebex.gauges.GaugeHost.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evvebex.gauges.gr001.GR001;
import com.evvebex.gauges.gr002.GR002;
import com.evvebex.gauges.gr003.GR003;
import com.evvebex.gauges.gr004.GR004;
import com.evvebex.gauges.gr006.GR006;
import com.evvebex.gauges.gr007.GR007;
import com.evvebex.gauges.gr009.GR009;
import com.evvebex.gauges.gr011.GR011;
import com.evvebex.gauges.gr015.GR015;
import com.evvebex.gauges.gr016.GR016;
import com.evvebex.gauges.gr017.GR017;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screens' controls, driven as a user drives them, reach their gauges.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    /**
     * Reads the text of the TextView with the given id under the given view.
     */
    private String text(View gauge, int id) {
        return ((TextView) gauge.findViewById(id)).getText().toString();
    }

    @Test
    public void theValueSliderSetsTheValueWithinTheRangeFields() {
        // start returns the view with id gauge, cast to the type the assignment asks for.
        GR007 gauge = start(GR007Activity.class);
        // Halfway along the slider gives -15 on the screen's starting range. After 30 is typed
        // into the maximum field, the slider's end gives 30, so the slider follows the range
        // fields.
        slide(R.id.settingsValue, 50);
        assertEquals(-15, gauge.getValue(), 0.001);

        type(R.id.settingsMaxValue, "30");
        slide(R.id.settingsValue, 100);
        assertEquals(30, gauge.getValue(), 0.001);
    }

    @Test
    public void theSizeSliderResizesTheGauge() {
        GR002 gauge = start(GR002Activity.class);
        slide(R.id.settingsSize, 100);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, screen().getResources().getDisplayMetrics());
        // Size 100 gives a 450dp square, and the int cast of 450 × dp matches the pixel size the
        // layout gets.
        assertEquals((int) (450 * dp), gauge.getWidth());
        assertEquals((int) (450 * dp), gauge.getHeight());
    }

    @Test
    public void theRangeFieldsSetTheRangeAndSkipAnEmptyOrHalfTypedNumber() {
        GR001 gauge = start(GR001Activity.class);
        type(R.id.settingsMaxValue, "100");
        assertEquals(100, gauge.getMaxValue(), 0);

        // "-" and "." are half-typed numbers and "" is empty; none of them changes the range,
        // which stays 0 to 100.
        type(R.id.settingsMinValue, "-");
        type(R.id.settingsMaxValue, ".");
        type(R.id.settingsMaxValue, "");
        assertEquals(0, gauge.getMinValue(), 0);
        assertEquals(100, gauge.getMaxValue(), 0);

        type(R.id.settingsMinValue, "-20");
        assertEquals(-20, gauge.getMinValue(), 0);
    }

    @Test
    public void theTextFieldsReachTheGaugesTexts() {
        GR001 gr001 = start(GR001Activity.class);
        type(R.id.settingsTopText, "Speed");
        assertEquals("Speed", text(gr001, com.evvebex.gauges.gr001.R.id.mainText));

        GR015 gr015 = start(GR015Activity.class);
        type(R.id.settingsApex, "km");
        // The value the screen presets shows as "200.00" once the format is "0.00".
        type(R.id.settingsFormat, "0.00");
        assertEquals("km", text(gr015, com.evvebex.gauges.gr015.R.id.textUM));
        assertEquals("200.00", text(gr015, com.evvebex.gauges.gr015.R.id.textValue));
        // The top-left pixel of the drawn parent is taken as the background. It must be opaque,
        // and the value text must be at least 0.5 brighter than it in luminance.
        int ground = draw((View) gr015.getParent()).getPixel(0, 0);
        assertTrue(Color.alpha(ground) == 255 && Color.luminance(((TextView) gr015.findViewById(
                com.evvebex.gauges.gr015.R.id.textValue)).getCurrentTextColor()) - Color.luminance(ground) > 0.5f);
        GR006 gr006 = start(GR006Activity.class);
        // For GR006 the reverse holds: the drawn gauge, at 35% across and 80% down, is at least
        // 0.5 brighter than the text colour.
        assertTrue(Color.luminance(draw(gr006).getPixel(gr006.getWidth() * 35 / 100, gr006.getHeight() * 80 / 100)) - Color
                .luminance(((TextView) gr006.findViewById(com.evvebex.gauges.gr006.R.id.text)).getCurrentTextColor()) > 0.5f);

        GR003 gr003 = start(GR003Activity.class);
        // The formula text reaches the gauge unchanged.
        type(R.id.settingsFormula, "x * 2");
        assertEquals("x * 2", gr003.getFormula());
    }

    @Test
    public void theSwitchesTurnTheGaugesFeaturesOnAndOff() {
        GR001 gr001 = start(GR001Activity.class);
        // The contour switch starts on, so one click turns the contour off and hides its view.
        assertTrue(((CompoundButton) screen().findViewById(R.id.settingsShowContour)).isChecked());
        click(R.id.settingsShowContour);
        assertFalse(gr001.getShowContour());
        assertEquals(View.GONE, gr001.findViewById(com.evvebex.gauges.gr001.R.id.mainContour).getVisibility());
        // Touch starts off, so one click enables it.
        click(R.id.settingsEnableTouch);
        assertTrue(gr001.getEnableTouch());

        GR011 gr011 = start(GR011Activity.class);
        click(R.id.settingsGradientColor);
        assertTrue(gr011.getGradientColors());
    }

    @Test
    public void theTickAndGeometrySlidersReachTheGauges() {
        GR007 gr007 = start(GR007Activity.class);
        // The screen's starting adjust is 0.019, and the slider's 600 reaches 0.1.
        assertEquals(0.019f, gr007.getIntTicksAdjust(), 0.0001);
        slide(R.id.settingsIntTicksAdjust, 600);
        assertEquals(0.1f, gr007.getIntTicksAdjust(), 0.0001);

        GR011 gr011 = start(GR011Activity.class);
        slide(R.id.settingsRotation, 270);
        slide(R.id.settingsSweepAngle, 180);
        // A rotation slider of 270 comes out as a notches rotation of 90, while the sweep slider
        // passes 180 straight through.
        assertEquals(90, gr011.getNotchesRotation(), 0);
        assertEquals(180, gr011.getNotchesSweepAngle(), 0);

        GR004 gr004 = start(GR004Activity.class);
        slide(R.id.settingsLabelsAdjust, 100);
        // The labels adjust slider at 100 gives a size adjust of 2, the ticks field's 10 gives 10
        // sections, and the hole slider's 10 gives 0.4.
        assertEquals(2, gr004.getLabelsSizeAdjust(), 0);

        GR009 gr009 = start(GR009Activity.class);
        type(R.id.settingsTicks, "10");
        assertEquals(10, gr009.getSections());

        GR017 gr017 = start(GR017Activity.class);
        slide(R.id.settingsHole, 10);
        assertEquals(0.4f, gr017.getSpaceFromCenter(), 0.0001);
    }

    @Test
    public void theRandomValuesButtonGivesNewValuesWithinTheRange() {
        GR016 gr016 = start(GR016Activity.class);
        // The preset is copied so the comparison still holds if getValues hands out the same array
        // that the click refills.
        float[] preset = gr016.getValues().clone();
        click(R.id.btnRandomValues);
        assertEquals(5, gr016.getValues().length);
        assertFalse(java.util.Arrays.equals(preset, gr016.getValues()));
        // The five new values differ from the preset, and each lies within 0 to 10000.
        for (float value : gr016.getValues()) assertTrue(value >= 0 && value <= 10000);

        GR017 gr017 = start(GR017Activity.class);
        click(R.id.btnRandomValues);
        for (float value : gr017.getValues()) assertTrue(value >= 0 && value <= 100);
        // GR017's values lie within 0 to 100, and each matches the high value of the sub-gauge at
        // the same index.
        for (int i = 0; i < 5; i++) assertEquals(gr017.getValues()[i], gr017.getGauges()[i].getHighValue(), 0.001);
    }

    @Test
    public void aPickedColourLandsInTheFieldAndTheGaugeAndCancelClearsIt() {
        GR001 gauge = start(GR001Activity.class);
        click(R.id.settingsProgressColor01);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Child 7 of the picker's view is a colour swatch. Its ColorDrawable colour is read before
        // the click so the field and the gauge can be checked against it.
        int colour = ((android.graphics.drawable.ColorDrawable) ((ViewGroup) shadowOf(picker).getView()).getChildAt(7).getBackground()).getColor();
        ((ViewGroup) shadowOf(picker).getView()).getChildAt(7).performClick();
        idle();
        assertFalse(picker.isShowing());
        // The field shows the colour as #RRGGBB: the mask drops alpha and %06X keeps six hex
        // digits, so 0xFF00A0FF would read "#00A0FF".
        assertEquals(String.format("#%06X", 0xFFFFFF & colour), text(screen().getWindow().getDecorView(), R.id.settingsProgressColor01));
        assertArrayEquals(new int[]{colour}, gauge.getProgressColors());

        click(R.id.settingsProgressColor01);
        picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancel empties the field and leaves the gauge with no progress colours.
        picker.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("", text(screen().getWindow().getDecorView(), R.id.settingsProgressColor01));
        assertEquals(0, gauge.getProgressColors().length);

        // GR014's back colour goes to the gauge's colour.
        com.evvebex.gauges.gr014.GR014 gr014 = start(GR014Activity.class);
        click(R.id.settingsBackColor);
        // Picking swatch 7 again gives the same colour that was read above.
        picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) shadowOf(picker).getView()).getChildAt(7).performClick();
        idle();
        assertEquals(colour, gr014.getGaugeColor());
        // A colour picked for one field keeps the defaults of the others that are still empty.
        assertEquals(Color.WHITE, gr014.getTextColor());
        GR015 gr015 = start(GR015Activity.class);
        click(R.id.settingsBaseGreen);
        ((ViewGroup) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).getChildAt(7).performClick();
        idle();
        // GR015 is checked the same way, after a pick in its base green field.
        assertEquals(Color.WHITE, gr015.getTextColor());
    }
}
