/*
 * Reuses SongsFragment's list, tap and search behaviour; newInstance only sets the songs to show.
 */
package com.music.freesong.mp3playerdownload.Fragments;

import com.music.freesong.mp3playerdownload.Object.Song_Detail;

import java.util.ArrayList;

/**
 * The songs of one album, artist or folder, listed as on the songs tab.
 */
public class AlbumSongsFragment extends SongsFragment {

	public static AlbumSongsFragment newInstance(ArrayList<Song_Detail> song_details) {
		AlbumSongsFragment fragment = new AlbumSongsFragment();
		fragment.song_details = song_details;
		return fragment;
	}
}
