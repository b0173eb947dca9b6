/*
 * Tests MusicPlayerActivity's pages against a library of four tagged songs: 1.mp3 and 2.mp3 in a,
 * 3.mp3 in b and 4.mp3 in b/c, by three artists over three albums. Helpers switch the ViewPager,
 * idle the main looper and read the list of whichever fragment is user-visible. Rows are reduced
 * to titles, "name count" strings or plain strings. Taps go through performItemClick, and playback
 * is checked on SongService's player after Host delivers the started service.
 */
package com.music.freesong.mp3playerdownload;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.view.View;
import android.widget.*;

import com.music.freesong.mp3playerdownload.Activity.ExatraActivity;
import com.music.freesong.mp3playerdownload.Activity.MusicPlayerActivity;
import com.music.freesong.mp3playerdownload.Object.*;
import com.music.freesong.mp3playerdownload.ServiceBroadcast.SongService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.*;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    File a, b;
    MusicPlayerActivity main;
    ActivityController<MusicPlayerActivity> screen;

    @Before
    public void setUp() throws Exception {
        a = new File(folder.getRoot(), "a");
        b = new File(folder.getRoot(), "b");
        Host.song(a, "1.mp3", "beta", "Bob", "First", 64);
        Host.song(a, "2.mp3", "Alpha", "Ann", "First", 128);
        Host.song(b, "3.mp3", "Bravo", "Ann", "Second", 64);
        Host.song(new File(b, "c"), "4.mp3", "Charlie", "Cid", "Third", 64);
        // Tests that add songs call start again so the media store and activity see them.
        start();
    }

    private void start() {
        Host.mediaStore(folder.getRoot());
        screen = Robolectric.buildActivity(MusicPlayerActivity.class).setup();
        main = screen.get();
    }

    /** The list of the page shown (after showing tab, if one). */
    private ListView page(int tab) {
        // A negative tab reads the current page without switching, which is used after a tap or a
        // search has moved the pager.
        if (tab >= 0) {
            MusicPlayerActivity.viewPager.setCurrentItem(tab);
        }
        // Idling lets the pager create and fill the fragment's list before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only the shown page's fragment has the visible hint. The method returns null when no
            // fragment is visible.
            if (fragment.getUserVisibleHint()) {
                View view = fragment.getView();
                // A sticky-header list is not itself a ListView, so its wrapped list is returned.
                return view instanceof StickyListHeadersListView ? ((StickyListHeadersListView) view).getWrappedList()
                        : (ListView) view;
            }
        }
        return null;
    }

    private List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Any other item must be a String, or the cast throws.
            names.add(item instanceof Song_Detail ? ((Song_Detail) item).title
                    : item instanceof Album ? ((Album) item).name + " " + ((Album) item).songCount : (String) item);
        }
        return names;
    }

    private void tap(ListView list, int position) {
        // getChildAt indexes visible rows, so the child matches position only while the list is at
        // its top. The position also serves as the id.
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void assertPlays(File song) throws Exception {
        // This creates SongService from the recorded start, which is what sets SongService.mp.
        Host.runStartedServices();
        assertTrue(SongService.mp.isPlaying());
        assertEquals(DataSource.toDataSource(song.getPath()), shadowOf(SongService.mp).getDataSource());
        assertFalse(PlayerConstants.SONG_PAUSED);
    }

    @Test
    public void mainScreenShowsTitledTabsAndNowPlayingBar() {
        PagerTabStrip strip = (PagerTabStrip) MusicPlayerActivity.viewPager.getChildAt(0);
        // The third child of the tab strip is the next page's title. With page 0 showing, that is
        // page 1, "Songs".
        assertEquals("Songs", ((TextView) strip.getChildAt(2)).getText().toString());

        PlayerConstants.SONGS_LIST = UtilFunctions.getSongs(main, "title", null);
        // As asserted elsewhere, the title order is Alpha, beta, Bravo, Charlie, so index 2 is
        // Bravo by Ann.
        PlayerConstants.SONG_NUMBER = 2;
        MusicPlayerActivity.updateUI();
        View bar = main.findViewById(R.id.nowPlaying);
        assertEquals("Bravo", text(bar, R.id.nowPlayingTitle));
        assertEquals("Ann", text(bar, R.id.nowPlayingArtist));
        bar.performClick();
        assertEquals(ExatraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeTilesSwitchPages() {
        int[] tiles = {R.id.llallsong, R.id.llalbum, R.id.llfolder, R.id.llartist};
        for (int i = 0; i < tiles.length; i++) {
            // Resetting to page 0 makes each tile actually move the pager. Tile i must lead to
            // page i + 1.
            MusicPlayerActivity.viewPager.setCurrentItem(0);
            main.findViewById(tiles[i]).performClick();
            assertEquals(i + 1, MusicPlayerActivity.viewPager.getCurrentItem());
        }
    }

    @Test
    public void songsTabListsAndPlaysSongs() throws Exception {
        ListView list = page(1);
        // The order ignores case, so beta sits between Alpha and Bravo.
        assertEquals(Arrays.asList("Alpha", "beta", "Bravo", "Charlie"), names(list));
        assertEquals("A", text(list.getChildAt(0), R.id.text1));
        assertEquals("Ann", text(list.getChildAt(0), R.id.textViewArtist));
        assertEquals("0:08", text(list.getChildAt(0), R.id.text_time));
        // 3665999 ms is 3665 whole seconds, or 61 minutes 5 seconds. The leftover milliseconds are
        // dropped and minutes are not folded into hours.
        assertEquals("61:05", UtilFunctions.getDuration(3665999));

        // Row 1 is beta, a/1.mp3. Tapping it makes it song number 1 and plays it.
        tap(list, 1);
        assertEquals(1, PlayerConstants.SONG_NUMBER);
        assertPlays(new File(a, "1.mp3"));
        assertEquals("beta", text(main.findViewById(R.id.nowPlaying), R.id.nowPlayingTitle));
    }

    @Test
    public void songListsFastScrollByFirstLetter() throws Exception {
        // The fast scroller shows only on lists of four screens and more.
        for (int i = 10; i < 50; i++) {
            Host.song(a, i + ".mp3", "Song " + i, "Sam", "Many", 1);
        }
        // Restarting rescans the folder, so the list now has 44 rows.
        start();
        ListView list = page(1);
        assertTrue(list.isFastScrollEnabled());
        SectionIndexer sections = (SectionIndexer) list.getAdapter();
        // The 40 "Song n" titles all fall under S, after the four letters of the original titles.
        assertArrayEquals(new Object[]{'A', 'B', 'C', 'S'}, sections.getSections());
        // S starts at position 4, after Alpha, beta, Bravo and Charlie. Position 2, Bravo, is in
        // section 1 (B), and position 20 is among the Song rows in section 3.
        assertEquals(4, sections.getPositionForSection(3));
        assertEquals(1, sections.getSectionForPosition(2));
        assertEquals(3, sections.getSectionForPosition(20));
    }

    @Test
    public void searchFiltersSongsTabAndPlaysFilteredRow() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        TextView search = (TextView) main.findViewById(R.id.search_src_text);
        // Typing alone moves the pager to the songs page. "RA" matches only Bravo, regardless of
        // case.
        search.setText("RA");
        ListView list = page(-1);
        assertEquals(1, MusicPlayerActivity.viewPager.getCurrentItem());
        assertEquals(Arrays.asList("Bravo"), names(list));
        // The section index is rebuilt from the filtered rows.
        assertArrayEquals(new Object[]{'B'}, ((SectionIndexer) list.getAdapter()).getSections());

        tap(list, 0);
        // Playing from the filtered list makes that same list object the play list, so row 0 plays
        // b/3.mp3.
        assertSame(PlayerConstants.SEARCH_LIST, PlayerConstants.SONGS_LIST);
        assertPlays(new File(b, "3.mp3"));

        search.setText("");
        // Clearing the text brings back all four songs.
        assertEquals(4, page(-1).getCount());
    }

    @Test
    public void albumAndArtistShowTheirSongsUntilBack() {
        // Album rows read "name count". Tapping First replaces the page in place with its two
        // songs, and back returns to page 2.
        assertEquals(Arrays.asList("First 2", "Second 1", "Third 1"), names(page(2)));
        tap(page(2), 0);
        assertEquals(Arrays.asList("Alpha", "beta"), names(page(-1)));
        main.onBackPressed();
        assertEquals(2, MusicPlayerActivity.viewPager.getCurrentItem());

        // Artist rows follow the same form. Ann's songs, Alpha and Bravo, come from two different
        // albums.
        assertEquals(Arrays.asList("Ann 2", "Bob 1", "Cid 1"), names(page(4)));
        tap(page(4), 0);
        assertEquals(Arrays.asList("Alpha", "Bravo"), names(page(-1)));
        main.onBackPressed();
        assertEquals(4, MusicPlayerActivity.viewPager.getCurrentItem());
    }

    @Test
    public void folderShowsItsOwnSongsUntilBack() {
        ListView list = page(3);
        // There is one row per folder that holds songs, and the nested b/c is a row of its own.
        // The row text shows only the last path segment.
        assertEquals(Arrays.asList(a.getPath(), b.getPath(), new File(b, "c").getPath()), names(list));
        assertEquals("b", text(list.getChildAt(1), android.R.id.text1));
        tap(list, 1);
        // Folder b shows only its own Bravo, not Charlie from b/c.
        assertEquals(Arrays.asList("Bravo"), names(page(-1)));
        main.onBackPressed();
        assertEquals(3, MusicPlayerActivity.viewPager.getCurrentItem());
        // After back the activity still remembers row 1 as the chosen folder.
        assertEquals(1, main.selectedItemposFolder);
    }

    @Test
    public void folderPageStopsItsAdTimerWhenClosed() throws Exception {
        // Threads are captured before the page opens so that only threads started afterwards are
        // checked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        page(3);
        screen.destroy();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // "pool-" is the prefix that Executors' default thread factory gives its threads. Each
            // such new thread must end within 5 seconds of destroy.
            if (!before.contains(thread) && thread.getName().startsWith("pool-")) {
                thread.join(5000);
                assertFalse(thread.isAlive());
            }
        }
    }
}
