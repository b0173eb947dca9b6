/*
 * Drives the whole app in Robolectric over three song files in a temporary folder. setUp fills the
 * media store and builds the main activity. playRow taps a Songs-tab row and runs the service that
 * the tap started. assertPlaying then checks SongService's static player, the now-playing title
 * and the notification together. Time moves only when the main looper is idled, so song ends and
 * the progress arc follow from each song's length. tearDown resets SongService's static shuffle
 * fields, which would otherwise carry into the next test.
 */
package com.music.freesong.mp3playerdownload;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.music.freesong.mp3playerdownload.Activity.ExatraActivity;
import com.music.freesong.mp3playerdownload.Activity.MusicPlayerActivity;
import com.music.freesong.mp3playerdownload.Fragments.RoundView_Fragment;
import com.music.freesong.mp3playerdownload.ServiceBroadcast.SongService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Random;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playback: the service, the next song, the player screen and the headset channels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The Robolectric application; broadcasts and the notification manager are reached through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private File alpha, beta, gamma;
    private MusicPlayerActivity main;
    /**
     * Kept so the headset test can destroy the player screen and then check that it has stopped
     * listening.
     */
    private ActivityController<ExatraActivity> playerScreen;

    @Before
    public void setUp() throws Exception {
        // 160 KB: 10 s each. Only Alpha's folder has a cover.
        alpha = Host.song(new File(folder.getRoot(), "a"), "1.mp3", "Alpha", "Ann", "One", 160);
        // Beta and Gamma share folder b and album Two, so neither has a cover.jpg beside it.
        beta = Host.song(new File(folder.getRoot(), "b"), "2.mp3", "Beta", "Bob", "Two", 160);
        gamma = Host.song(new File(folder.getRoot(), "b"), "3.mp3", "Gamma", "Cid", "Two", 160);
        try (FileOutputStream out = new FileOutputStream(new File(alpha.getParentFile(), "cover.jpg"))) {
            // A 7 by 5 image; the headset test checks that the player screen's background is 7
            // wide, which shows this cover was loaded.
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Runs before the activity is built, because the tests expect all three songs on its Songs
        // tab.
        Host.mediaStore(folder.getRoot());
        main = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        SongService.shuffle = false;
        // Replaces the fixed-answer Random that a shuffle test may have installed with a fresh
        // one.
        SongService.rand = new Random();
    }

    /** Taps the row of the Songs tab and lets the device start the service. */
    private void playRow(int position) throws Exception {
        // Page 1 is taken as the Songs tab, and the fragment at index 1 as its list.
        MusicPlayerActivity.viewPager.setCurrentItem(1);
        // Idling lets the page switch and list layout finish; before that, getChildAt can return
        // null for the row.
        shadowOf(getMainLooper()).idle();
        ListView list = ((StickyListHeadersListView) main.getSupportFragmentManager().getFragments().get(1)
                .getView()).getWrappedList();
        // The position doubles as the row id; the tests expect rows in title order: Alpha 0, Beta
        // 1, Gamma 2.
        list.performItemClick(list.getChildAt(position), position, position);
        Host.runStartedServices();
    }

    private void assertPlaying(File song) {
        assertTrue(SongService.mp.isPlaying());
        assertEquals(DataSource.toDataSource(song.getPath()), shadowOf(SongService.mp).getDataSource());
        // Matches by identity, so any File other than alpha or beta is taken as Gamma.
        String title = song == alpha ? "Alpha" : song == beta ? "Beta" : "Gamma";
        assertEquals(title, ((TextView) main.findViewById(R.id.nowPlayingTitle)).getText().toString());
        assertEquals(title + " Playing", notice());
    }

    /** The title and state that the player's notification shows. */
    private String notice() {
        // Takes the first posted notification, so the player's must be the only one or the first.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        return n.extras.getString(Notification.EXTRA_TITLE) + " " + n.extras.getString(Notification.EXTRA_SUB_TEXT);
    }

    private static void wait(int seconds) {
        // idleFor advances Robolectric's clock and runs what falls due, which is also what moves
        // the shadow MediaPlayer through a song.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void tappedSongPlaysWithNotification() throws Exception {
        playRow(1);
        assertPlaying(beta);
    }

    @Test
    public void eachEndPlaysNextSongOrRandomOneInShuffle() throws Exception {
        playRow(2);
        // Gamma, the last row, ends at about 10.24 s (160 KB at 16 bytes a millisecond), so after
        // 11 s the next song wraps round to Alpha in row 0.
        wait(11);
        // Runs any service start queued by the song's end before the check.
        Host.runStartedServices();
        assertPlaying(alpha);

        SongService.shuffle = true;
        // Answers 2 for any bound, so the shuffle pick is always row 2, Gamma.
        SongService.rand = new Random() {
            @Override
            public int nextInt(int bound) {
                return 2;
            }
        };
        wait(11);
        Host.runStartedServices();
        assertPlaying(gamma);
    }

    /** Whether the progress arc reaches the given angle, clockwise from the top. */
    private static boolean arcAt(int degrees) {
        View mpv = RoundView_Fragment.mpv;
        Bitmap shot = Bitmap.createBitmap(mpv.getWidth(), mpv.getHeight(), Bitmap.Config.ARGB_8888);
        mpv.draw(new Canvas(shot));
        // For a 200 by 200 view, r is 90, so arcAt(90) reads pixel (190, 100) and arcAt(180) reads
        // (100, 190); the pixel must be exactly Color.RED.
        float r = Math.min(mpv.getWidth(), mpv.getHeight()) / 2f * 0.9f;
        double a = Math.toRadians(degrees);
        return shot.getPixel((int) (mpv.getWidth() / 2f + r * Math.sin(a)),
                (int) (mpv.getHeight() / 2f - r * Math.cos(a))) == Color.RED;
    }

    private ExatraActivity openPlayerScreen() {
        main.findViewById(R.id.nowPlaying).performClick();
        // The player screen is built from the intent that the click started, so it gets the same
        // extras as on a device.
        playerScreen = Robolectric.buildActivity(ExatraActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        return playerScreen.get();
    }

    @Test
    public void playerScreenTogglesAndTurnsWithThePlayer() throws Exception {
        playRow(0);
        // A call in the wrong state fails, as on a device.
        shadowOf(SongService.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        TextView button = (TextView) openPlayerScreen().findViewById(R.id.btnPlay);
        assertEquals("Pause", button.getText().toString());
        // 3 s of a 10.24 s song is about 105 degrees, so the arc covers 90 degrees but not 180.
        wait(3);
        assertTrue(arcAt(90));
        assertFalse(arcAt(180));
        // At 6 s the arc is at about 211 degrees, past 200.
        wait(3);
        assertTrue(arcAt(200));

        // Tapping the round view pauses playback, and the button and notification must follow.
        RoundView_Fragment.mpv.performClick();
        assertFalse(SongService.mp.isPlaying());
        assertEquals("Play", button.getText().toString());
        assertEquals("Alpha Paused", notice());
        // Paused at about 211 degrees, so three more seconds must leave 240 unreached.
        wait(3);
        assertFalse(arcAt(240));

        // A new screen must read the paused state and show Play; the click then resumes playback.
        button = (TextView) openPlayerScreen().findViewById(R.id.btnPlay); // opened again while paused
        button.performClick();
        assertTrue(SongService.mp.isPlaying());
        assertEquals("Pause", button.getText().toString());
        assertEquals("Alpha Playing", notice());
    }

    private void headset(int state) {
        // The standard state extra: 1 means plugged, 0 means unplugged.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        shadowOf(getMainLooper()).idle();
    }

    private static void assertVolume(float left, float right) {
        // A delta of 0 means the volumes must match exactly.
        assertEquals(left, shadowOf(SongService.mp).getLeftVolume(), 0);
        assertEquals(right, shadowOf(SongService.mp).getRightVolume(), 0);
    }

    @Test
    public void headsetPanelSetsChannelsWhilePlugged() throws Exception {
        playRow(0);
        ExatraActivity screen = openPlayerScreen();
        assertEquals(7, ((BitmapDrawable) screen.findViewById(R.id.ivMain).getBackground()).getBitmap().getWidth());
        View panel = screen.findViewById(R.id.ll_headset);
        // Hidden while no headset is plugged.
        assertEquals(View.GONE, panel.getVisibility());

        headset(1);
        assertEquals(View.VISIBLE, panel.getVisibility());
        screen.findViewById(R.id.volLeft).performClick();
        // volLeft keeps sound in the left channel only; volRight then swaps it to the right.
        assertVolume(1, 0);
        screen.findViewById(R.id.volRight).performClick();
        assertVolume(0, 1);

        headset(0);
        assertEquals(View.GONE, panel.getVisibility());
        // Unplugging must hide the panel and restore both channels to full volume.
        assertVolume(1, 1);

        playerScreen.destroy();
        headset(1); // a closed screen no longer listens
        assertEquals(View.GONE, panel.getVisibility());
    }
}
