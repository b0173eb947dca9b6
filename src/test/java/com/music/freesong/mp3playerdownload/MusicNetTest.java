/*
 * Tests MusicNetUtils fetches and JsonParsingUtils parsers under Robolectric, calling
 * WebStandIn.start() before each test. Assertions cover track ids 101 to 104 and an unknown id
 * 999: feed length and fields, case-insensitive search, offset and limit paging, chart order,
 * stream links, and null results for malformed input.
 */
package com.music.freesong.mp3playerdownload;

import com.music.freesong.mp3playerdownload.Model.PlaylistObject;
import com.music.freesong.mp3playerdownload.Model.TrackObject;
import com.music.freesong.mp3playerdownload.dataMng.JsonParsingUtils;
import com.music.freesong.mp3playerdownload.dataMng.MusicNetUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.WebStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MusicNetTest {
    private static final String MEDIA = "https://api-v2.soundcloud.com/media/";

    @Before
    public void setUp() throws Exception {
        WebStandIn.start();
    }

    /**
     * Reduces tracks to ids so order and content compare in one assertion.
     */
    private static List<Long> ids(ArrayList<TrackObject> tracks) {
        List<Long> ids = new ArrayList<>();
        for (TrackObject track : tracks) {
            ids.add(track.getId());
        }
        return ids;
    }

    private static InputStream stream(String text) {
        // getBytes uses the platform default charset, which is harmless for the ASCII inputs used
        // here.
        return new ByteArrayInputStream(text.getBytes());
    }

    @Test
    public void topMusicIsTheFeedCutToLimit() {
        // A limit of 2 cuts the feed to two entries. The second entry's name, artist and artwork
        // are checked.
        ArrayList<PlaylistObject> top = MusicNetUtils.getListTopMusic(2);
        assertEquals(2, top.size());
        assertEquals("Rain Dance", top.get(1).getName());
        assertEquals("Bo Kim", top.get(1).getArtist());
        assertEquals("https://api-v2.soundcloud.com/artworks/102.jpg", top.get(1).getImage());
    }

    @Test
    public void queryFindsTitlesInAnyCase() {
        // Upper-case "RAIN" still finds the two tracks titled with "Rain". The first track's
        // genre, play count and artwork are carried over.
        ArrayList<TrackObject> tracks = MusicNetUtils.getListTrackObjectsByQuery("RAIN", 0, 10);
        assertEquals(Arrays.asList(101L, 102L), ids(tracks));
        assertEquals("Morning Rain", tracks.get(0).getTitle());
        assertEquals("rock", tracks.get(0).getGenre());
        assertEquals(500, tracks.get(0).getPlaybackCount());
        assertEquals("https://api-v2.soundcloud.com/artworks/101.jpg", tracks.get(0).getArtworkUrl());
    }

    @Test
    public void genreIsPagedByOffsetAndLimit() {
        // Offset 1 with limit 1 skips the first rock track and returns 103 alone.
        assertEquals(Arrays.asList(103L), ids(MusicNetUtils.getListTrackObjectsByGenre("rock", 1, 1)));
    }

    @Test
    public void hotTracksAreTheTopChartRankedByPlays() {
        // The default chart puts 103 before 101, ranked by play count.
        assertEquals(Arrays.asList(103L, 101L), ids(MusicNetUtils.getListHotTrackObjectsInGenre("rock", 0, 2)));
    }

    @Test
    public void hotTracksOfAnotherKindKeepTheChartOrder() {
        // With "trending", offset 2 and limit 5 leave only 104, in chart order.
        assertEquals(Arrays.asList(104L), ids(MusicNetUtils.getListHotTrackObjectsInGenre("rock", "trending", 2, 5)));
    }

    @Test
    public void streamLinkIsTheRedirectOrTheApiUrlForAnUnknownId() {
        // A known id gives the media link it redirects to. Unknown 999 falls back to the API
        // stream address built from the id.
        assertEquals(MEDIA + "101.mp3", MusicNetUtils.getLinkStreamFromServer(101));
        assertEquals("http://api.soundcloud.com/tracks/999/stream?client_id=YOUR_SOUNDCLOUD_CLIENT_ID",
                MusicNetUtils.getLinkStreamFromServer(999));
    }

    @Test
    public void soundCloudStreamLinkIsTheRedirectOrNullForAnUnknownId() {
        assertEquals(MEDIA + "103.mp3", MusicNetUtils.getLinkStreamFromSoundClound(103));
        // This method returns null for the unknown id instead of falling back.
        assertNull(MusicNetUtils.getLinkStreamFromSoundClound(999));
    }

    @Test
    public void parsersGiveNullForBadInput() {
        // A feed with no entries, a single object where a list is expected, and empty input each
        // parse to null.
        assertNull(JsonParsingUtils.parsingListTopMusicObject(stream("{\"feed\":{}}")));
        assertNull(JsonParsingUtils.parsingListTrackObjects(stream("{\"id\":1}")));
        assertNull(JsonParsingUtils.parsingListHotTrackObjects(stream("")));
    }
}
