/*
 * Exercises the popup menu on each Songs-tab row by searching the live view tree. row finds a row
 * by its title text. menu clicks the row's menu button and picks an item by id from the newest
 * popup window. Each test then checks the effect on files, the media store, toasts, started
 * intents or dialogs. setUp puts two songs in the folder and the store and opens page 1; tearDown
 * resets SongService's static shuffle fields. The last test builds a DialogPlus directly and
 * records the order in which its listeners fire.
 */
package com.music.freesong.mp3playerdownload;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.music.freesong.mp3playerdownload.Activity.MusicPlayerActivity;
import com.music.freesong.mp3playerdownload.Object.PlayerConstants;
import com.music.freesong.mp3playerdownload.ServiceBroadcast.SongService;
import com.music.freesong.mp3playerdownload.dialog.DialogPlus;
import com.music.freesong.mp3playerdownload.dialog.ListHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The song row menu of the Songs tab, over the media-store stand-in, and DialogPlus. */
@RunWith(RobolectricTestRunner.class)
public class SongMenuTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MusicPlayerActivity activity;
    private File alpha, beta;

    @Before
    public void setUp() throws Exception {
        // Alpha's 64 KB comes to 4096 ms at 16 bytes a millisecond, shown as 0:04 in the detail
        // test.
        alpha = Host.song(folder.getRoot(), "a.mp3", "Alpha", "Ann", "One", 64);
        beta = Host.song(folder.getRoot(), "Beta's.mp3", "Beta", "Bob", "Two", 32);
        Host.mediaStore(folder.getRoot());
        activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        // Page 1 holds the Songs tab; idling lets its rows lay out before row() searches them.
        MusicPlayerActivity.viewPager.setCurrentItem(1);
        idle();
    }

    @After
    public void tearDown() {
        SongService.shuffle = false;
        SongService.rand = new Random();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** The first view under view that passes test, or null. */
    private static View find(View view, Predicate<View> test) {
        // The search is depth-first and tests a parent before its children, so the outermost
        // match, in child order, wins.
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The Songs tab's row of that title, or null. */
    private View row(String title) {
        View name = find(MusicPlayerActivity.viewPager, v -> v.getId() == R.id.textViewSongName
                && title.equals(((TextView) v).getText().toString()));
        // The title view sits two levels under the row's root; the result is null when no row
        // shows that title, as after a delete or while a search filters it out.
        return name == null ? null : (View) name.getParent().getParent();
    }

    /** Opens the row's popup menu and clicks the item. */
    private void menu(String title, int itemId) {
        // If no row has the title, row() returns null and this call throws.
        row(title).findViewById(R.id.menu).performClick();
        idle();
        // The popup adds a window, so the last window the manager holds is the one just opened.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ListView items = (ListView) find(windows.get(windows.size() - 1), v -> v instanceof ListView);
        // Every item with that id is clicked, not only the first; the view passed is null and the
        // position doubles as the id.
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == itemId) {
                items.performItemClick(null, i, i);
            }
        }
        idle();
    }

    @Test
    public void setAsRingtoneMakesTheSongTheDefaultRingtone() {
        menu("Beta", R.id.Setasringtone);
        // Reads the ringtone setting back, then looks up the store row that it points to.
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        try (Cursor c = activity.getContentResolver().query(uri, new String[]{"_data", "is_ringtone"}, null, null, null)) {
            // Both Beta's path and is_ringtone = 1 must be found on the one row that the ringtone
            // URI names.
            assertTrue(c.moveToFirst() && beta.getPath().equals(c.getString(0)) && c.getInt(1) == 1);
        }
        assertEquals("Beta set as ringtone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesFileAndMediaStoreRow() {
        PlayerConstants.SONG_NUMBER = 0; // Beta, row 1, is not the current song
        menu("Beta", R.id.DeleteSongFile);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(beta.exists());
        assertNull(row("Beta"));
        // No store row may keep Beta's path after the delete.
        try (Cursor c = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, "_data = ?", new String[]{beta.getPath()}, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void deletingThePlayingSongFoundInShuffleRemovesItForGood() {
        TextView search = (TextView) activity.findViewById(R.id.search_src_text);
        search.setText("Bet");
        idle();
        // Makes the one-song search result the playing list, with Beta as song 0.
        PlayerConstants.SONGS_LIST = PlayerConstants.SEARCH_LIST; // Beta, the one row found, plays
        PlayerConstants.SONG_NUMBER = 0;
        SongService.shuffle = true;
        SongService.rand = new Random() {
            int draws;

            @Override
            public int nextInt(int bound) {
                // Fails once 100 draws are made, so a shuffle that keeps drawing without end shows
                // up as a failure instead of hanging the test.
                assertTrue("endless draws", ++draws < 100);
                return super.nextInt(bound);
            }
        };
        menu("Beta", R.id.DeleteSongFile);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Clearing the search reloads the whole list: Beta must stay gone while Alpha remains.
        search.setText("");
        idle();
        assertNull(row("Beta"));
        assertNotNull(row("Alpha"));
    }

    @Test
    public void shareOpensChooserWithTheFile() {
        menu("Alpha", R.id.Share);
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Uri.fromFile gives a file URI of the path, so the stream must point at Alpha's file
        // itself.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(alpha), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void songDetailShowsTheSongUntilClosed() {
        menu("Alpha", R.id.SongDetail);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) find(dialog.getWindow().getDecorView(), v -> v instanceof ListView);
        String text = "";
        for (int i = 0; i < list.getCount(); i++) {
            text += list.getItemAtPosition(i) + ";";
        }
        // The null at each end is the item of a row around the details; Duration 0:04 is Alpha's
        // 4096 ms.
        assertEquals("null;Title: Alpha;Artist: Ann;Duration: 0:04;Path: " + alpha.getPath() + ";null;", text);
        // The last child is the closing row, and clicking it must dismiss the dialog.
        list.getChildAt(list.getChildCount() - 1).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogPlusCallsItsListeners() {
        ListHolder holder = new ListHolder();
        holder.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"x", "y"}));
        View header = new View(activity);
        DialogPlus dialog = new DialogPlus(activity, holder, header, new View(activity));
        StringBuilder calls = new StringBuilder();
        dialog.setOnItemClickListener((d, item, view, position) -> calls.append(item + " " + position));
        dialog.setOnClickListener((d, view) -> calls.append(view == header ? ", header" : ", footer"));
        dialog.setOnBackPressListener(d -> calls.append(", back"));
        dialog.setOnCancelListener(d -> calls.append(", cancel"));
        dialog.setOnDismissListener(d -> calls.append(", dismiss"));
        dialog.show();
        idle();
        ListView list = (ListView) holder.getInflatedView();
        // With the header at position 0, position 2 is adapter item y; the expected "y 1" shows
        // that the listener receives the position without the header.
        list.performItemClick(null, 2, 1);
        header.performClick();
        holder.getFooter().performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        // Back needs both a down and an up event; the expected string shows the back listener runs
        // first, then cancel, then dismiss.
        shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("y 1, header, footer, back, cancel, dismiss", calls.toString());
        // The back press must also close the dialog.
        assertFalse(shown.isShowing());
    }
}
