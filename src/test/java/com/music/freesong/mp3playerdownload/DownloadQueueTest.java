/*
 * Tests the download manager's queue under Robolectric. Each test records the manager's download
 * broadcasts as "id:type " pairs in events and adds tracks. It then checks the order of those
 * pairs, the files written to the downloaded folder, and which adds and removes the queue accepts.
 * Downloads run off the main thread, so the tests poll with timeouts and idle the main looper so
 * broadcasts get delivered.
 */
package com.music.freesong.mp3playerdownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.music.freesong.mp3playerdownload.Model.TrackObject;
import com.music.freesong.mp3playerdownload.dataMng.MusicNetUtils;
import com.music.freesong.mp3playerdownload.dataMng.TotalDataManager;
import com.music.freesong.mp3playerdownload.download.DBDownloadSongManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.WebStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {
    private final StringBuilder events = new StringBuilder();
    private DBDownloadSongManager manager;

    @Before
    public void setUp() throws Exception {
        WebStandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        // Registered on the application for the length of the test. A missing extra is recorded as
        // 0.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                events.append(intent.getLongExtra("KEY_SONG_ID", 0)).append(':')
                        .append(intent.getIntExtra("type", 0)).append(' ');
            }
        }, new IntentFilter("super.android.xmusic.stream.action.DOWNLOAD"), Context.RECEIVER_NOT_EXPORTED);
        manager = DBDownloadSongManager.getInstance(context);
    }

    @After
    public void tearDown() {
        manager.onDestroy();
    }

    /**
     * Polls for up to 20 seconds and idles the main looper each round so posted broadcasts reach
     * the receiver. It returns quietly on timeout, leaving the failure to the assertion that
     * follows.
     */
    private void idleUntilBroadcast(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!events.toString().contains(event) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static TrackObject track(long id) {
        return new TrackObject(id, "t" + id, "rock", 0, null);
    }

    @Test
    public void queuedTracksDownloadInTurnWithArtwork() throws Exception {
        List<TrackObject> tracks = MusicNetUtils.getListTrackObjectsByGenre("rock", 1, 2);
        assertTrue(manager.addDownloadObject(tracks.get(0)));
        assertTrue(manager.addDownloadObject(tracks.get(1)));
        // Waits for 104's closing 82, which is the last pair the second track produces.
        idleUntilBroadcast("104:82");
        // Each track must give two 84s, one or more 81s, then 82. 104's pairs may begin only after
        // 103's 82, so the second queued track starts only once the first is done. The recorded
        // sequence is the failure message.
        assertTrue(events.toString(), events.toString()
                .matches("(103:84 ){2}(103:81 )+103:82 (104:84 ){2}(104:81 )+104:82 "));
        File dir = TotalDataManager.getInstance().getDirectoryDownloaded();
        assertArrayEquals(WebStandIn.audio(103), Files.readAllBytes(new File(dir, "AC_DC Night.mp3").toPath()));
        assertArrayEquals(WebStandIn.audio(104), Files.readAllBytes(new File(dir, "Quiet Hills.mp3").toPath()));
        // Each track's artwork is saved as img/<id>.jpg under the same downloaded folder.
        for (long id : new long[] {103, 104}) {
            assertArrayEquals(WebStandIn.artwork(id), Files.readAllBytes(new File(dir, "img/" + id + ".jpg").toPath()));
        }
    }

    @Test
    public void queueRefusesQueuedIdsAndAFifthWaitingTrack() throws Exception {
        assertTrue(manager.addDownloadObject(track(101)));
        // Waits, without idling, until 101 is the track being downloaded, so the adds below all go
        // to the waiting queue.
        long end = System.currentTimeMillis() + 20000;
        while (!manager.isDownloadingSong(101) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // 101 is accepted again while it is downloading. Together with 102, 103 and 104 that makes
        // four waiting tracks.
        for (long id : new long[] {101, 102, 103, 104}) {
            assertTrue(manager.addDownloadObject(track(id)));
        }
        // A second 103 is refused as already waiting, and 998 is refused as a fifth waiting track.
        assertFalse(manager.addDownloadObject(track(103)));
        assertFalse(manager.addDownloadObject(track(998)));
        // Removing 103 succeeds only once, and the freed place then lets 998 in.
        assertTrue(manager.removeDownloadObject(track(103)));
        assertFalse(manager.removeDownloadObject(track(103)));
        assertTrue(manager.addDownloadObject(track(998)));
    }

    @Test
    public void unknownTrackEndsInErrorAndTheQueueGoesOn() throws Exception {
        assertTrue(manager.addDownloadObject(track(999)));
        assertTrue(manager.addDownloadObject(track(102)));
        idleUntilBroadcast("102:82");
        // 999 gives two 84s, then 83 and no 81. After that 102 runs through its full sequence.
        assertTrue(events.toString(), events.toString().matches("(999:84 ){2}999:83 (102:84 ){2}(102:81 )+102:82 "));
        // The file name is the track title, t102, plus .mp3.
        assertTrue(new File(TotalDataManager.getInstance().getDirectoryDownloaded(), "t102.mp3").isFile());
    }
}
