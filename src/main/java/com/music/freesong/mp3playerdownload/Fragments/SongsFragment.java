/*
 * Shows a song list through SongDetailAdapter. A tap starts playback by writing the chosen list
 * and index into PlayerConstants and starting SongService, which reads them. The songs come only
 * from newInstance.
 */
package com.music.freesong.mp3playerdownload.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.music.freesong.mp3playerdownload.Adapter.SongDetailAdapter;
import com.music.freesong.mp3playerdownload.Object.Constant;
import com.music.freesong.mp3playerdownload.Object.PlayerConstants;
import com.music.freesong.mp3playerdownload.Object.Song_Detail;
import com.music.freesong.mp3playerdownload.ServiceBroadcast.SongService;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * A fast-scrolling song list under first-letter headers. Tapping a song plays the list from it.
 */
public class SongsFragment extends Fragment {
	ArrayList<Song_Detail> song_details = new ArrayList<Song_Detail>();
	SongDetailAdapter adapter;
	/**
	 * Becomes true once search is called; from then on a tap takes its song from SEARCH_LIST
	 * rather than from song_details.
	 */
	boolean searched;

	public static SongsFragment newInstance(ArrayList<Song_Detail> song_details,
			Constant.SONG_LIST type) {
		SongsFragment fragment = new SongsFragment();
		fragment.song_details = song_details;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A plain sticky list: the expandable one of fragment_songs hides the adapter's sections
		// from the fast scroller.
		StickyListHeadersListView list = new StickyListHeadersListView(getActivity());
		// The adapter is created with the view, so search requires onCreateView to have run first,
		// or adapter is null.
		adapter = new SongDetailAdapter(getActivity(), song_details);
		list.setAdapter(adapter);
		list.setFastScrollEnabled(true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
					long id) {
				// After a search the adapter shows SEARCH_LIST.
				PlayerConstants.SONGS_LIST = searched ? PlayerConstants.SEARCH_LIST : song_details;
				// position indexes the list chosen above; e.g. tapping the third row plays
				// SONGS_LIST.get(2).
				PlayerConstants.SONG_NUMBER = position;
				PlayerConstants.SONG_PAUSED = false;
				// Each start command makes the service restart playback from SONG_NUMBER.
				getActivity().startService(new Intent(getActivity(), SongService.class));
			}
		});
		return list;
	}

	/** Shows the songs whose titles contain query; an empty query shows all again. */
	public void search(String query) {
		searched = true;
		// The adapter's Filter runs asynchronously, so the list changes after this returns.
		adapter.getFilter().filter(query);
	}
}
