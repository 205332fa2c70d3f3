/*
 * Runs once for each screen number from 001 to 018. Each run sets up the list and clicks the item
 * whose id is "gr" plus the number. It then checks the intent that was started, builds that
 * activity from the intent, and checks the activity's action bar title and the class of its gauge
 * view.
 */
package com.evvebex.gaugesreality;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The list opens each screen, which starts with its title and its gauge.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "GR{0}")
    public static Collection<Object[]> screens() {
        Collection<Object[]> screens = new ArrayList<>();
        // %03d pads to three digits, so 7 becomes "007", as in the id gr007 and the class
        // GR007Activity.
        for (int n = 1; n <= 18; n++) screens.add(new Object[]{String.format("%03d", n)});
        return screens;
    }

    private final String number;

    public ListTest(String number) {
        this.number = number;
    }

    @Test
    public void theListOpensTheScreenWithItsTitleAndGauge() throws Exception {
        Activity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        list.findViewById(list.getResources().getIdentifier("gr" + number, "id", list.getPackageName())).performClick();

        // Robolectric records a started activity instead of launching it, so the screen is built
        // from the recorded intent below.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("com.evvebex.gaugesreality.GR" + number + "Activity", intent.getComponent().getClassName());
        // The intent is passed on so the built activity receives what the list sent.
        AppCompatActivity screen = (AppCompatActivity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        assertEquals("Gauge Reality - GR" + number, screen.getSupportActionBar().getTitle());
        assertEquals("com.evvebex.gauges.gr" + number + ".GR" + number,
                screen.findViewById(R.id.gauge).getClass().getName());
    }
}
