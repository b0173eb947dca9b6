/*
 * Tests two home-screen tiles of MusicPlayerActivity under Robolectric. The theme tile opens
 * BackgroundActivity, and its ocean choice becomes the main screen's content background both after
 * a resume and in a newly built activity. The gift tile shows a dialog holding a native ad view.
 * Each test first writes a one-kilobyte tagged song into a temporary folder and registers the
 * media store over it.
 */
package com.music.freesong.mp3playerdownload;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import com.google.android.gms.ads.NativeExpressAdView;
import com.music.freesong.mp3playerdownload.Activity.BackgroundActivity;
import com.music.freesong.mp3playerdownload.Activity.MusicPlayerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Host.song(folder.getRoot(), "a.mp3", "Song", "Artist", "Album", 1);
        Host.mediaStore(folder.getRoot());
    }

    @Test
    public void themeTileChoosesBackgroundOfMainScreenKeptAcrossStarts() {
        ActivityController<MusicPlayerActivity> main = Robolectric.buildActivity(MusicPlayerActivity.class).setup();
        main.get().findViewById(R.id.lltheme).performClick();
        // The click only records the intent, so the next step builds BackgroundActivity from that
        // intent by hand.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(BackgroundActivity.class.getName(), intent.getComponent().getClassName());

        BackgroundActivity theme = Robolectric.buildActivity(BackgroundActivity.class, intent).setup().get();
        theme.findViewById(R.id.bgocean).performClick();
        // Picking a background closes the picker.
        assertTrue(theme.isFinishing());

        int ocean = theme.getColor(R.color.bg_ocean);
        // Pausing and resuming lets the open screen apply the new color. The freshly built
        // activity shows that the choice outlives the instance.
        main.pause().resume();
        assertEquals(ocean, background(main.get()));
        assertEquals(ocean, background(Robolectric.buildActivity(MusicPlayerActivity.class).setup().get()));
    }

    private static int background(Activity activity) {
        // Casts to ColorDrawable, so a background that is not a plain color makes this throw
        // ClassCastException.
        return ((ColorDrawable) activity.findViewById(android.R.id.content).getBackground()).getColor();
    }

    @Test
    public void giftTileOpensAdDialog() {
        MusicPlayerActivity main = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        main.findViewById(R.id.lladgift).performClick();
        // getLatestDialog returns the most recently created dialog, which the tile click has just
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.adView) instanceof NativeExpressAdView);
    }
}
