/*
 * Launches the main activity over the songs folder given by the songs property, or the working
 * directory if none is given. It idles the looper and runs any started services so the screen
 * settles. It then draws the decor view into a bitmap and writes it as a PNG to the path in the
 * screen property, or target/screen.png by default.
 */
package com.music.freesong.mp3playerdownload;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.music.freesong.mp3playerdownload.Activity.MusicPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here, over the folder of songs named by -Dsongs, and
 * writes a PNG of the main screen (see the README). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // The store must be filled before the activity is built, so that the screen shows these
        // songs.
        Host.mediaStore(new File(System.getProperty("songs", ".")));
        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Host.runStartedServices();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Under the native graphics mode this draw yields real pixels; the legacy mode would leave
        // the bitmap blank.
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screen", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png);
    }
}
