/*
 * Supplies the five tabs of the song browser, home, songs, albums, folders and artists in that
 * order, each built from the lists passed to the constructor. Fragments are created in getItem,
 * but references to them are kept only in instantiateItem, which sees both newly made fragments
 * and ones the FragmentManager restores from saved state. getFragmentAt returns those kept
 * references, so it gives null for a tab that has not been instantiated yet.
 */
package com.music.freesong.mp3playerdownload.Adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.music.freesong.mp3playerdownload.Fragments.AlbumFragment;
import com.music.freesong.mp3playerdownload.Fragments.ArtistFragment;
import com.music.freesong.mp3playerdownload.Fragments.FolderFragment;
import com.music.freesong.mp3playerdownload.Fragments.HomeFragment;
import com.music.freesong.mp3playerdownload.Fragments.SongsFragment;
import com.music.freesong.mp3playerdownload.Object.Album;
import com.music.freesong.mp3playerdownload.Object.Constant;
import com.music.freesong.mp3playerdownload.Object.Song_Detail;
import com.music.freesong.mp3playerdownload.R;

import java.util.ArrayList;

public class SongsFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * getPageTitle reads tabTitles at each page index, so the songs_tab_titles array needs at
     * least this many entries.
     */
    final int PAGE_COUNT = 5;
    public ArrayList<Song_Detail> song_details = new ArrayList<>();
    public ArrayList<Album> album_details = new ArrayList<>();
    public ArrayList<Album> artist_details = new ArrayList<>();
    public ArrayList<String> folder_details = new ArrayList<>();
    FolderFragment folderFragment;
    private String tabTitles[];
    private Context context;
    HomeFragment homeFragment;
    SongsFragment songsFragment;
    AlbumFragment albumFragment;
    ArtistFragment artistFragment;

    public SongsFragmentPagerAdapter(FragmentManager fm, Context context, ArrayList<Song_Detail> song_details, ArrayList<Album> album_details, ArrayList<Album> artist_details, ArrayList<String> folders) {
        super(fm);
        this.context = context;
        tabTitles = context.getResources().getStringArray(R.array.songs_tab_titles);
        this.song_details = song_details;
        this.album_details = album_details;
        this.artist_details = artist_details;
        this.folder_details = folders;
    }


    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The super call returns an existing fragment or one made by getItem; each cast matches
        // the class getItem builds for that position.
        Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
        switch (position) {
            case 0:
                homeFragment = (HomeFragment) createdFragment;
                break;
            case 1:
                songsFragment = (SongsFragment) createdFragment;
                break;
            case 2:
                albumFragment = (AlbumFragment) createdFragment;
                break;
            case 3:
                folderFragment = (FolderFragment) createdFragment;
                break;
            case 4:
                artistFragment = (ArtistFragment) createdFragment;
                break;
        }
        return createdFragment;
    }

    @Override
    public Fragment getItem(int position) {

        // getItem does not update the stored references.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = HomeFragment.newInstance();
                break;
            case 1:
                // Each list tab gets its list together with the matching Constant.SONG_LIST kind.
                fragment = SongsFragment.newInstance(song_details, Constant.SONG_LIST.SONG);
                break;
            case 2:
                fragment = AlbumFragment.newInstance(album_details, Constant.SONG_LIST.ALBUM);
                break;
            case 3:
                fragment = FolderFragment.newInstance(folder_details, Constant.SONG_LIST.FOLDER);
                break;
            case 4:
                fragment = ArtistFragment.newInstance(artist_details, Constant.SONG_LIST.ARTIST);
                break;
        }
        return fragment;
    }

    /**
     * Returns the fragment recorded for a tab, or null for a position outside 0 to 4 or a tab not
     * yet instantiated.
     */
    public Fragment getFragmentAt(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = homeFragment;
                break;
            case 1:
                fragment = songsFragment;
                break;
            case 2:
                fragment = albumFragment;
                break;
            case 3:
                fragment = folderFragment;
                break;
            case 4:
                fragment = artistFragment;
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];

    }
}
