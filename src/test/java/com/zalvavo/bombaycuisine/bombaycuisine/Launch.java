/*
 * Finds the launcher activity through the package manager instead of naming a class, so the
 * picture follows whatever the manifest marks as the launcher. StandIn is started first so the
 * screen's requests get answers.
 */
package com.zalvavo.bombaycuisine.bombaycuisine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, from its launcher intent, against the backend stand-in, and draws
 * its first screen to target/screen.png. Not one of the tests: run it with mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        StandIn.start();
        // Robolectric has already created and started the application, so getInstance returns it
        // here.
        Context context = AppController.getInstance();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> start = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(start, intent).setup().get();
        StandIn.idle();
        View screen = activity.getWindow().getDecorView();
        // The decor view has its size once setup has laid it out, so the bitmap matches the
        // screen.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // A frame every 100 ms for 3 s, so that the slider loads and Glide's fade-in ends as on a device.
        for (int i = 0; i < 30; i++) {
            StandIn.idle();
            Thread.sleep(100);
            // Each frame overwrites the same bitmap, so only the last one is saved.
            screen.draw(new Canvas(bitmap));
        }
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
