package com.evvebex.gaugesreality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    // The gauges look their views up by name in the app's resources and by value in their own R.java files:
    // both must give the same id.
    @Test
    public void everyGaugeIdHasItsValueInTheApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int checked = 0;
        for (int n = 1; n <= 18; n++) {
            Class<?> ids;
            try {
                ids = Class.forName(String.format("com.evvebex.gauges.gr%03d.R$id", n));
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Field field : ids.getFields()) {
                int id = context.getResources().getIdentifier(field.getName(), "id", context.getPackageName());
                assertEquals(ids.getName() + "." + field.getName(), field.getInt(null), id);
                checked++;
            }
        }
        assertTrue(checked > 0);
        assertEquals(0x7f080081, R.id.mainGauge);
        assertEquals(0x7f080068, R.id.indicator);
    }
}
