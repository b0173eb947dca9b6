/*
 * Reuses AlbumFragment's list and tap handling unchanged. Its entries carry artist names, and a
 * tap queries by artist only when type is ARTIST.
 */
package com.music.freesong.mp3playerdownload.Fragments;

import com.music.freesong.mp3playerdownload.Object.Album;
import com.music.freesong.mp3playerdownload.Object.Constant;

import java.util.ArrayList;

/**
 * Lists the artists with their numbers of songs, as the albums tab does. Tapping one shows its
 * songs.
 */
public class ArtistFragment extends AlbumFragment {

	public static ArtistFragment newInstance(ArrayList<Album> artist_details,
			Constant.SONG_LIST type) {
		ArtistFragment fragment = new ArtistFragment();
		fragment.album_details = artist_details;
		fragment.type = type;
		return fragment;
	}
}
