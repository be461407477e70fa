package com.cyvovel.ddscreen;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host of the app here: runs MainActivity on a landscape screen until stopped (or for
 * -Dseconds=N), handles its looper every 100 ms, draws its view as the display would and writes
 * the latest frame to target/screen.png once a second. Started by the README, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenHost {
    @Test
    public void run() throws Exception {
        // The default of Long.MAX_VALUE / 2000 keeps the product with 1000, about MAX_VALUE / 2,
        // from overflowing when the current time is added, so the host runs until stopped.
        long end = System.currentTimeMillis() + Long.getLong("seconds", Long.MAX_VALUE / 2000) * 1000;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View view = controller.get().findViewById(R.id.ddScreenView);
        Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        File png = new File("target/screen.png"), part = new File("target/screen.png.part");
        System.out.println("ddScreen is listening on TCP port " + Net_CommMsg_dd.getPort_BigScreen_dd()
                + "; its screen is " + png.getAbsolutePath());
        long nextSave = 0;
        try {
            while (System.currentTimeMillis() < end) {
                // Advances the looper clock by 100 ms and runs the tasks due, including delayed
                // ones such as image switches.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                view.draw(new Canvas(frame));
                if (System.currentTimeMillis() >= nextSave) {
                    // The PNG is written to a .part file and then renamed, so a reader of
                    // screen.png never sees a half-written image.
                    try (FileOutputStream out = new FileOutputStream(part)) {
                        frame.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    part.renameTo(png);
                    // nextSave starts at 0, so the first frame is saved at once.
                    nextSave = System.currentTimeMillis() + 1000;
                }
                Thread.sleep(100);
            }
        } finally {
            // In finally so the activity is torn down even when a draw or file write throws.
            controller.pause().stop().destroy();
        }
    }
}
