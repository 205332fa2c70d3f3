package com.evvebex.gaugesreality;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evvebex.gauges.GaugeHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric: creates the list screen, clicks the entry named by the
 * system property "open" (e.g. gr007; none shows the list itself) and writes a PNG of the window
 * that is shown to target/. Run only when asked for: mvn -B test -Dtest=StartApp -Dopen=gr007
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1000dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
        String open = System.getProperty("open", "");
        if (!open.isEmpty()) {
            int id = shown.getResources().getIdentifier(open, "id", shown.getPackageName());
            shown.findViewById(id).performClick();
            Intent intent = shadowOf(shown).getNextStartedActivity();
            shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        }
        GaugeHost.show(shown);

        View window = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target", (open.isEmpty() ? "main" : open) + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window of " + shown.getClass().getSimpleName() + " written to " + file);
    }
}
