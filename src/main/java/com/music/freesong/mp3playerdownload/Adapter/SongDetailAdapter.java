/*
 * Shows songs as rows with album art, title, artist and duration, grouped under sticky headers by
 * the first letter of each title, with a menu on each row to set a ringtone, delete, share or show
 * details. Song_data is the list shown now; the title search swaps in a filtered list and, from
 * the first search on, keeps the full list in ori, and a delete removes the song from both. After
 * each change to Song_data, fillSections rebuilds the letter sections that fast scroll and the
 * sticky headers read, and every change except the constructor then notifies the list. Deleting a
 * row also moves the global PlayerConstants.SONG_NUMBER so it keeps pointing at the same song, or
 * at a new one when the playing song is deleted.
 */
package com.music.freesong.mp3playerdownload.Adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.music.freesong.mp3playerdownload.Activity.MusicPlayerActivity;
import com.music.freesong.mp3playerdownload.Object.Controls;
import com.music.freesong.mp3playerdownload.Object.Functions;
import com.music.freesong.mp3playerdownload.Object.PlayerConstants;
import com.music.freesong.mp3playerdownload.Object.Song_Detail;
import com.music.freesong.mp3playerdownload.Object.UtilFunctions;
import com.music.freesong.mp3playerdownload.R;
import com.music.freesong.mp3playerdownload.ServiceBroadcast.SongService;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SongDetailAdapter extends BaseAdapter implements Filterable, StickyListHeadersAdapter, SectionIndexer {

    /**
     * Rows shown now; holds the caller's list by reference until the first search result replaces
     * it, so addAll and deletes change whatever list it points to at that moment.
     */
    ArrayList<Song_Detail> Song_data = new ArrayList<>();
    Context context;
    LayoutInflater inflator;
    ViewHolder holder;
    /**
     * Full-list snapshot, null until the first search runs; an empty query hands this same list
     * back to Song_data.
     */
    ArrayList<Song_Detail> ori;
    ArrayList<Song_Detail> temp = new ArrayList<>();
    DataFilter dataFilter;
    /**
     * Start row of each section, index for index with mSectionLetters; both are replaced only by
     * fillSections.
     */
    private int[] mSectionIndices;
    private Character[] mSectionLetters;


    public SongDetailAdapter(Context context, ArrayList<Song_Detail> Song_data) {
        this.context = context;
        inflator = LayoutInflater.from(context);
        this.Song_data = Song_data;
        temp = Song_data;
        fillSections();
    }

    /**
     * Clears and refills the list Song_data points to, which may be the caller's list or a search
     * result, instead of swapping the reference; ori is left unchanged. A failure is printed and
     * the list is still notified.
     */
    public void addAll(ArrayList<Song_Detail> Song_data) {
        try{
            this.Song_data.clear();
            this.Song_data.addAll(Song_data);
            fillSections();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Song_data.size();
    }

    @Override
    public Object getItem(int position) {
        return Song_data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a row above is deleted.
        return position;
    }

    @Override
    public Filter getFilter() {
        // Made once on first use and reused for every later search; the snapshot it filters lives
        // in ori on the adapter.
        if (dataFilter == null) {
            dataFilter = new DataFilter();
            SongDetailAdapter.this.notifyDataSetChanged();
        }
        return dataFilter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // Rows are recycled: a new row is inflated and its views looked up once, and later binds
        // reuse the holder stored as the view's tag.
        if (convertView == null) {
            convertView = inflator.inflate(R.layout.row_song_data, parent, false);
            holder = new ViewHolder();
            holder.textViewSongName = (TextView) convertView.findViewById(R.id.textViewSongName);
            holder.textViewArtist = (TextView) convertView.findViewById(R.id.textViewArtist);
            holder.menuImage = (ImageView) convertView.findViewById(R.id.menu);
            holder.imageView = (ImageView) convertView.findViewById(R.id.defultimage);
            holder.textTime = (TextView) convertView.findViewById(R.id.text_time);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        try {
            // Album art is loaded by Picasso from the media provider's album-art URI for this
            // album id, with the default art shown while it loads.
            long album = this.Song_data.get(position).albumId;
            Log.e("album id", String.valueOf(album));
            String s = "content://media/external/audio/albumart/" + album;

            Picasso.with(context)
                    .load(s)
                    .placeholder(R.drawable.default_album_art)
                    .into(holder.imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }


        holder.textViewSongName.setText(Song_data.get(position).title);
        holder.textViewArtist.setText(Song_data.get(position).artist);
        holder.textTime.setText(UtilFunctions.getDuration((int) Song_data.get(position).duration));
        // Set again on every bind because a recycled row keeps its old listener; it captures this
        // bind's position, so the menu acts on the row as it was when last bound.
        holder.menuImage.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, v);
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        Log.e("itemname", item + "    " + item.getTitle());
                        switch (item.getItemId()) {
                            case R.id.Setasringtone:
                                Functions.SetAsRingtone(context, Song_data.get(position));
                                return true;
                            case R.id.DeleteSongFile:
                                Log.e("position========", String.valueOf(position) + "++++++++" + PlayerConstants.SONG_NUMBER);
                                deleteSong(context, Song_data.get(position).path, position);
                                return true;
                            case R.id.Share:
                                Functions.share(context, Song_data.get(position).path);
                                return true;
                            case R.id.SongDetail:
                                Functions.showDialogOptions(context, Song_data.get(position));
                                return true;
                            default:
                                return false;
                        }

                    }
                });
                popup.show();
            }
        });

        return convertView;
    }


    private class ViewHolder {

        TextView textViewSongName, textViewArtist, textTime;
        ImageView menuImage, imageView;

    }

    class HeaderViewHolder {
        TextView text;
    }

    /**
     * Asks for confirmation and, on Yes, deletes the song only if path names an existing regular
     * file; otherwise nothing changes. On Android M and up the dialog is styled with Alert_Dialog
     * through a ContextThemeWrapper.
     */
    public void deleteSong(final Context context, final String path, final int position) {


        AlertDialog.Builder alertDialogBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Context wrapper = new ContextThemeWrapper(context, R.style.Alert_Dialog);
            alertDialogBuilder = new AlertDialog.Builder(wrapper);
        } else
            alertDialogBuilder = new AlertDialog.Builder(context);


        alertDialogBuilder.setTitle(" Delete ");
        alertDialogBuilder.setMessage("Are you sure?");

        try {
            alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    File mOutPutFile = new File(path);
                    if (mOutPutFile.exists() && mOutPutFile.isFile()) {


                        // When the deleted row is the one playing, playback moves on before the
                        // row is removed, so these indices still refer to the list before removal.
                        if (PlayerConstants.SONG_NUMBER == position) {

                            Log.e("position========", String.valueOf(position) + "++++++++" + Song_data.size());
                            if (SongService.shuffle) {

                                Log.e("shuffleSong", String.valueOf(SongService.shuffle));
                                // Shuffle draws a random other index; with only one song the loop
                                // does not run and the index stays put. The draw uses the list
                                // before removal and is corrected by the decrement below: in 5
                                // rows, deleting row 1 and drawing 3 leaves SONG_NUMBER at 2, the
                                // same song.
                                int randomNum = PlayerConstants.SONG_NUMBER;

                                // Draws random indices until one differs from the current song,
                                // if another song is left.
                                while (randomNum == PlayerConstants.SONG_NUMBER && Song_data.size() > 1) {
                                    randomNum = SongService.rand.nextInt(Song_data.size());
                                }
                                PlayerConstants.SONG_NUMBER = randomNum;
                                Controls.nextControl(context);
                                // The player screen is refreshed one second later through a
                                // Handler on the current thread's looper.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MusicPlayerActivity.updateUI();
                                    }
                                }, 1000);
                            } else {
                                // Without shuffle the index is stepped back one before
                                // Controls.nextControl is called; deleting row 0 sets it to -1,
                                // and since it is now below position the decrement below leaves it
                                // as is.
                                PlayerConstants.SONG_NUMBER = position - 1;
                                Controls.nextControl(context);
                                Log.d("TAG", "updateUIadapter: " + PlayerConstants.SONG_NUMBER);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MusicPlayerActivity.updateUI();

                                    }
                                }, 1000);
                            }
                        }

                        // Removing the row shifts every later row down by one index. The row
                        // also leaves the search snapshot, so it stays gone when the search ends.
                        Song_Detail removed = Song_data.remove(position);
                        if (ori != null) {
                            ori.remove(removed);
                        }
                        // Example: deleting row 1 while row 4 plays makes SONG_NUMBER 3, still the
                        // same song; a playing row above the deleted one keeps its index.
                        if (position < PlayerConstants.SONG_NUMBER) {
                            PlayerConstants.SONG_NUMBER--;
                        }
                        // Sections are rebuilt before notifying so headers and fast scroll match
                        // the shorter list.
                        fillSections();
                        notifyDataSetChanged();
                        // The media store row goes before the file itself; the result of
                        // File.delete is not checked.
                        deleteSongFromMediaStore(context, path);
                        mOutPutFile.delete();

                        Log.e("deletevalue", String.valueOf(id));

                    }
                }
            });
        }catch(Exception e)
        {

        }
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Deletes each external audio row whose _data column equals path; any error is printed and
     * ignored.
     */
    public static void deleteSongFromMediaStore(Context context, String path) {
        try {
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data=?",
                    new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class DataFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Runs on the Filter's worker thread. A title matches when its lowercased form, in the
            // default locale, contains the lowercased query, so "lo" matches "Hello"; matches keep
            // the order of ori.
            Locale locale = Locale.getDefault();
            constraint = constraint.toString().toLowerCase(locale);
            FilterResults result = new FilterResults();
            // The first search copies the full list, so every later search and the cleared search
            // start from all songs, not from the last result.
            if (ori == null) {
                ori = new ArrayList<>(Song_data);
            }
            // An empty query returns ori itself, not a copy, so after the search is cleared
            // Song_data and ori are the same list.
            if (constraint == null || constraint.toString().length() <= 0) {

                synchronized (this) {
                    result.values = ori;
                    result.count = ori.size();

                }
            } else {

                int count = ori.size();
                ArrayList<Song_Detail> filteredItems = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    Song_Detail song = ori.get(i);
                    if (song.title.toLowerCase(locale).contains(constraint)) {
                        filteredItems.add(song);
                    }

                }
                result.count = filteredItems.size();
                result.values = filteredItems;

            }
            return result;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. Song_data is swapped for the result list, which is also
            // stored in PlayerConstants.SEARCH_LIST so the player shares it; an empty result
            // invalidates the list instead of only notifying it.
            Log.e("published", "published");

            Log.i("publish result", "publish result");
            Song_data = (ArrayList<Song_Detail>) results.values;
            fillSections();
            PlayerConstants.SEARCH_LIST = (ArrayList<Song_Detail>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /** One section for each run of rows whose titles start with the same letter. */
    private void fillSections() {
        // Starts a new section whenever the header letter differs from the row before, so an
        // unsorted list repeats letters: "Apple", "Ant", "Bee", "Axe" give A, B, A starting at
        // rows 0, 2, 3. An empty list gives empty arrays.
        ArrayList<Integer> indices = new ArrayList<>();
        ArrayList<Character> letters = new ArrayList<>();
        for (int i = 0; i < Song_data.size(); i++) {
            char letter = (char) getHeaderId(i);
            if (letters.isEmpty() || letters.get(letters.size() - 1) != letter) {
                letters.add(letter);
                indices.add(i);
            }
        }
        mSectionLetters = letters.toArray(new Character[0]);
        mSectionIndices = new int[indices.size()];
        for (int i = 0; i < mSectionIndices.length; i++) {
            mSectionIndices[i] = indices.get(i);
        }
    }

    @Override
    public Object[] getSections() {

        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped: with 3 sections, section 5 gives the start of section
        // 2 and -1 the start of section 0; with no sections the answer is row 0.
        if (mSectionIndices.length == 0) {
            return 0;
        }

        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the first section that starts after position and returns the one before it: with
        // starts 0, 2, 3, row 1 gives 0 and row 7 gives 2. With no sections it returns -1.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflator.inflate(R.layout.header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        CharSequence headerChar;
        // Shows the uppercased first character of the title, the same character getHeaderId
        // returns, so each header matches its group.
        String s = Song_data.get(position).title;
        headerChar = s.substring(0, 1).toUpperCase().subSequence(0, 1);
        holder.text.setText(headerChar);
        holder.text.setFocusable(false);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        Log.e("headeename", String.valueOf(Song_data.get(position).title.subSequence(0, 1).charAt(0)));
        String s = Song_data.get(position).title;
        // The id is the char code of the uppercased first character, so "apple" and "Apple" share
        // a header; the sticky list starts a new header where this id changes between rows, and
        // fillSections uses the same value as its letter.
        return s.substring(0, 1).toUpperCase().subSequence(0, 1).charAt(0);
    }
}
