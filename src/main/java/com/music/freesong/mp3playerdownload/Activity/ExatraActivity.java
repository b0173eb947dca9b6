/*
 * Hosts the player layout. Its button has no playback logic of its own: it clicks
 * RoundView_Fragment.mpv, so both the button and a tap there toggle in the same way. btnPlay is
 * static so that SongService can call changeButton after each song starts.
 */
package com.music.freesong.mp3playerdownload.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.music.freesong.mp3playerdownload.Fragments.RoundView_Fragment;
import com.music.freesong.mp3playerdownload.Object.PlayerConstants;
import com.music.freesong.mp3playerdownload.R;

/**
 * The player screen: the round cover, the headset tuner and a play/pause button that toggles
 * as a tap on the cover does; its word follows the player.
 */
public class ExatraActivity extends AppCompatActivity {

	/**
	 * Static, and null until the first onCreate runs, which is why changeButton checks it.
	 */
	static Button btnPlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exatra);
		btnPlay = (Button) findViewById(R.id.btnPlay);
		// Sets the label from the current pause state before any click happens.
		changeButton();
		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RoundView_Fragment.mpv.performClick();
			}
		});
	}

	/** Shows Play while paused and Pause while playing. */
	public static void changeButton() {
		if (btnPlay != null)
			btnPlay.setText(PlayerConstants.SONG_PAUSED ? "Play" : "Pause");
	}
}
