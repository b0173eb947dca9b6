/*
 * Lists the folders found by UtilFunctions.getSongsDirectoryWise in a sticky-header list. When a
 * folder is tapped, its audio files are loaded into PlayerConstants.SONGS_LIST and
 * MusicPlayerActivity switches its pager to show them. The folder list is cached in the static
 * PlayerConstants.FOLDER_LIST and is scanned only when empty. For as long as the view exists, a
 * background scheduler also shows an interstitial ad every 30 seconds when one has loaded.
 */
package com.music.freesong.mp3playerdownload.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.music.freesong.mp3playerdownload.Activity.MusicPlayerActivity;
import com.music.freesong.mp3playerdownload.Adapter.FolderAdapter;
import com.music.freesong.mp3playerdownload.Object.Constant;
import com.music.freesong.mp3playerdownload.Object.PlayerConstants;
import com.music.freesong.mp3playerdownload.Object.Song_Detail;
import com.music.freesong.mp3playerdownload.Object.UtilFunctions;
import com.music.freesong.mp3playerdownload.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

public class FolderFragment extends Fragment {
	/**
	 * Set by newInstance but replaced in onCreateView by PlayerConstants.FOLDER_LIST, which the
	 * adapter and the click handler then index by position.
	 */
	public ArrayList<String> folder_details = new ArrayList<String>();

	/**
	 * Static, so it holds the list from the most recent onCreateView; scrollListView acts on that
	 * one.
	 */
	public static ExpandableStickyListHeadersListView Song_listview;
	FolderAdapter adapter;
	InterstitialAd mInterstitialAd;
	/**
	 * Passed unchanged to changePagerAdapterForAlbum when a folder is tapped.
	 */
	Constant.SONG_LIST type;
	ScheduledExecutorService scheduler;

	public static FolderFragment newInstance(ArrayList<String> folder_details,
			Constant.SONG_LIST type) {
		FolderFragment fragment = new FolderFragment();
		fragment.folder_details = folder_details;
		fragment.type = type;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_songs, container, false);

		prepareAd();
		// A new single-thread scheduler is created on every onCreateView and shut down in
		// onDestroyView. After an initial 30 s and then every 30 s, it shows the interstitial if it
		// has loaded and starts loading a fresh one.
		scheduler = Executors
				.newSingleThreadScheduledExecutor();
		scheduler.scheduleAtFixedRate(new Runnable() {
			public void run() {
				Log.i("hello", "world");
				// The task runs on the scheduler's thread, so the ad calls are posted to the UI
				// thread; getActivity() is read again at each tick.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mInterstitialAd.isLoaded())
							mInterstitialAd.show();
						else
							Log.d("TAG", " Interstitial not loaded");
						// After one addShow, prepare another one
						prepareAd();
					}
				});

			}
		}, 30, 30, TimeUnit.SECONDS);

		// Scans only when the cache is empty, so later views reuse the first scan.
		if (PlayerConstants.FOLDER_LIST.size() <= 0) {
			UtilFunctions.getSongsDirectoryWise(getActivity());
		}
		Song_listview = (ExpandableStickyListHeadersListView) view
				.findViewById(R.id.list);

		folder_details = PlayerConstants.FOLDER_LIST;

		adapter = new FolderAdapter(getActivity(), folder_details);
		Song_listview.setAdapter(adapter);
		Song_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
					long id) {
				String folder_name = folder_details.get(position);
				((MusicPlayerActivity) getActivity()).getSongListPosition();
				((MusicPlayerActivity) getActivity()).selectedItemposFolder = position;
				ArrayList<Song_Detail> song_details = UtilFunctions
						.getAudioFilesFromDirectory(getActivity(), folder_name);
				// Replaces the shared song list that other screens index with SONG_NUMBER.
				PlayerConstants.SONGS_LIST = song_details;
				((MusicPlayerActivity) getActivity()).changePagerAdapterForAlbum(
						song_details, type);
			}
		});
		scrollListView(((MusicPlayerActivity) getActivity()).selectedItemposFolder);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops further ticks; a run already posted to the UI thread may still execute.
		scheduler.shutdown();
	}

	public void scrollListView(int pos) {
		Song_listview.setSelection(pos);
	}

	public void prepareAd() {
		// Prepare the Interstitial Ad
		mInterstitialAd = new InterstitialAd(getActivity());

		// Insert the Ad Unit ID
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
		// Loading is asynchronous, so isLoaded stays false until it finishes. Each call creates a
		// new ad object and drops the previous one.
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
	}
}
