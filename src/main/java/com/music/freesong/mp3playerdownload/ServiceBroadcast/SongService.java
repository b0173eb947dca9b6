/*
 * An unbound service that owns the static MediaPlayer. The player is created once in onCreate,
 * then reset and refilled on each start command. When a song completes, Controls.nextControl sets
 * the next index and starts the service again. After each start the service refreshes the
 * now-playing bar, the play button and the notification.
 */
package com.music.freesong.mp3playerdownload.ServiceBroadcast;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.music.freesong.mp3playerdownload.Activity.ExatraActivity;
import com.music.freesong.mp3playerdownload.Activity.MusicPlayerActivity;
import com.music.freesong.mp3playerdownload.Object.Controls;
import com.music.freesong.mp3playerdownload.Object.PlayerConstants;

import java.util.Random;

/**
 * Plays SONGS_LIST[SONG_NUMBER] from its start on each start command, through the one static
 * player, and moves to the next song when a song ends.
 */
public class SongService extends Service {

	public static MediaPlayer mp;
	/**
	 * Read by Controls.nextControl to pick a random index instead of the next one.
	 */
	public static boolean shuffle;
	public static Random rand = new Random();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		mp = new MediaPlayer();
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				Controls.nextControl(SongService.this);
			}
		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// reset returns the player to the idle state that setDataSource requires, whether or
			// not a song was playing.
			mp.reset();
			mp.setDataSource(PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).path);
			mp.prepare();
			mp.start();
			PlayerConstants.SONG_PAUSED = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		MusicPlayerActivity.updateUI();
		ExatraActivity.changeButton();
		new CustomNotification(this).GenerateCustomNotification();
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}
}
