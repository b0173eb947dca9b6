/*
 * Builds the tabbed main screen from media-store queries. Folders are first collected into
 * PlayerConstants.FOLDER_LIST, and then songs, albums and artists are handed with that list to the
 * tab adapter. viewPager and the now-playing TextViews are static so that the service can call
 * updateUI. Picking an album, artist or folder swaps the pager to a one-page adapter after the
 * current tab is remembered; back restores the tab adapter and that tab. Typing in the search box
 * jumps to tab 1 and filters that fragment's list.
 */
package com.music.freesong.mp3playerdownload.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.music.freesong.mp3playerdownload.Adapter.SongsFragmentPagerAdapter;
import com.music.freesong.mp3playerdownload.Adapter.SongsPagerAdapter;
import com.music.freesong.mp3playerdownload.Fragments.SongsFragment;
import com.music.freesong.mp3playerdownload.Object.Constant;
import com.music.freesong.mp3playerdownload.Object.PlayerConstants;
import com.music.freesong.mp3playerdownload.Object.Song_Detail;
import com.music.freesong.mp3playerdownload.Object.UtilFunctions;
import com.music.freesong.mp3playerdownload.R;

import java.util.ArrayList;

/**
 * Main screen: the home, songs, albums, folders and artists tabs, a song search and the
 * now-playing bar. An album's, artist's or folder's songs replace the tabs until back.
 */
public class MusicPlayerActivity extends AppCompatActivity {
	public static ViewPager viewPager;
	/**
	 * Static so that updateUI can run without an instance; both stay null before the first
	 * onCreate, which updateUI checks.
	 */
	static TextView nowPlayingTitle, nowPlayingArtist;
	public int selectedItemposFolder;
	/**
	 * Tab index saved by getSongListPosition before the pager is swapped; onBackPressed returns to
	 * it.
	 */
	int songListPosition;
	SongsFragmentPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_player);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		nowPlayingTitle = (TextView) findViewById(R.id.nowPlayingTitle);
		nowPlayingArtist = (TextView) findViewById(R.id.nowPlayingArtist);
		findViewById(R.id.nowPlaying).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MusicPlayerActivity.this, ExatraActivity.class));
			}
		});

		// FOLDER_LIST is filled here and handed to the adapter on the next line, so this call has
		// to come first.
		UtilFunctions.getSongsDirectoryWise(this);
		// getAlbums(false) gives the albums and getAlbums(true) the artists; the songs are sorted
		// by title.
		pagerAdapter = new SongsFragmentPagerAdapter(getSupportFragmentManager(), this,
				UtilFunctions.getSongs(this, "title", null), UtilFunctions.getAlbums(this, false),
				UtilFunctions.getAlbums(this, true), PlayerConstants.FOLDER_LIST);
		viewPager.setAdapter(pagerAdapter);
		updateUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a colour chosen in BackgroundActivity shows when the user comes
		// back.
		BackgroundActivity.applyBackground(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false leaves submit to the SearchView's default handling; filtering
				// already happens on each change.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				// Index 1 is the songs tab; the cast below requires the fragment there to be a
				// SongsFragment.
				viewPager.setCurrentItem(1);
				((SongsFragment) pagerAdapter.getFragmentAt(1)).search(query);
				return true;
			}
		});
		return true;
	}

	/** Shows the title and artist of the current song in the now-playing bar. */
	public static void updateUI() {
		int number = PlayerConstants.SONG_NUMBER;
		// The bounds check leaves the bar unchanged when SONG_NUMBER does not fit the list, e.g.
		// SONG_NUMBER 5 with a 3-song list.
		if (nowPlayingTitle != null && number >= 0 && number < PlayerConstants.SONGS_LIST.size()) {
			nowPlayingTitle.setText(PlayerConstants.SONGS_LIST.get(number).title);
			nowPlayingArtist.setText(PlayerConstants.SONGS_LIST.get(number).artist);
		}
	}

	/** Keeps the tab shown now, to come back to it from a songs page. */
	public int getSongListPosition() {
		songListPosition = viewPager.getCurrentItem();
		return songListPosition;
	}

	/** Shows songs as one page in place of the tabs. */
	public void changePagerAdapterForAlbum(ArrayList<Song_Detail> songs, Constant.SONG_LIST type) {
		getSongListPosition();
		// The tab adapter stays in pagerAdapter, so onBackPressed can put it back.
		viewPager.setAdapter(new SongsPagerAdapter(getSupportFragmentManager(), this, songs));
	}

	@Override
	public void onBackPressed() {
		// Any adapter other than pagerAdapter means a songs page is showing, so back restores the
		// tabs instead of leaving the screen.
		if (viewPager.getAdapter() != pagerAdapter) {
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(songListPosition);
		} else {
			super.onBackPressed();
		}
	}
}
