/*
 * Shows Album entries, which are albums or artists depending on type, in a ListView built in code.
 * A tap queries the media store for the matching songs, by artist name when type is ARTIST and by
 * album id otherwise. It then asks the hosting MusicPlayerActivity to show them in place of the
 * tabs, so the fragment must live in that activity for the cast to work.
 */
package com.music.freesong.mp3playerdownload.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.music.freesong.mp3playerdownload.Activity.MusicPlayerActivity;
import com.music.freesong.mp3playerdownload.Object.Album;
import com.music.freesong.mp3playerdownload.Object.Constant;
import com.music.freesong.mp3playerdownload.Object.UtilFunctions;

import java.util.ArrayList;

/**
 * Lists the albums with their numbers of songs. Tapping one shows its songs.
 */
public class AlbumFragment extends Fragment {
	/**
	 * Set only by newInstance and not kept in the fragment arguments; it starts as an empty list.
	 */
	ArrayList<Album> album_details = new ArrayList<Album>();
	/**
	 * Chooses the song query on a tap; any value other than ARTIST filters by album id.
	 */
	Constant.SONG_LIST type;

	public static AlbumFragment newInstance(ArrayList<Album> album_details,
			Constant.SONG_LIST type) {
		AlbumFragment fragment = new AlbumFragment();
		fragment.album_details = album_details;
		fragment.type = type;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		list.setAdapter(new ArrayAdapter<Album>(getActivity(),
				android.R.layout.simple_list_item_2, android.R.id.text1, album_details) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// simple_list_item_2 has text1 and text2; super fills text1 with toString, which
				// the next line replaces.
				View row = super.getView(position, convertView, parent);
				((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).name);
				((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).songCount + " songs");
				return row;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
					long id) {
				// For ARTIST, album.name holds the artist, so songs are matched with artist = ?;
				// otherwise album.id is matched against album_id.
				Album album = album_details.get(position);
				((MusicPlayerActivity) getActivity()).changePagerAdapterForAlbum(
						type == Constant.SONG_LIST.ARTIST
								? UtilFunctions.getSongs(getActivity(), "title", "artist = ?", album.name)
								: UtilFunctions.getSongs(getActivity(), "title", "album_id = ?", String.valueOf(album.id)),
						type);
			}
		});
		return list;
	}
}
