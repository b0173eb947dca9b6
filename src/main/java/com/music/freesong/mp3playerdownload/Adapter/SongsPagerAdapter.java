/*
 * Pager with a single page that shows the given songs in an AlbumSongsFragment.
 */
package com.music.freesong.mp3playerdownload.Adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.music.freesong.mp3playerdownload.Fragments.AlbumSongsFragment;
import com.music.freesong.mp3playerdownload.Object.Song_Detail;
import com.music.freesong.mp3playerdownload.R;

import java.util.ArrayList;

public class SongsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * With a count of one the pager asks only for position 0, the one case getItem builds.
     */
    final int PAGE_COUNT = 1;
    public ArrayList<Song_Detail> song_details = new ArrayList<>();
    private String tabTitles[];
    private Context context;

    public SongsPagerAdapter(FragmentManager fm, Context context, ArrayList<Song_Detail> song_details) {
        super(fm);
        this.context = context;
        tabTitles = context.getResources().getStringArray(R.array.songs_tab_titles);
        this.song_details = song_details;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = AlbumSongsFragment.newInstance(song_details);
                break;
        }
        return fragment;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the first entry of songs_tab_titles, the same array the five-tab pager
        // reads.
        return tabTitles[position];

    }
}
