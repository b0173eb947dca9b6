/*
 * Posts a notification describing the current song in PlayerConstants. Every post uses the same
 * id, so each call replaces the one notification instead of adding another. SongService calls it
 * after each start command.
 */
package com.music.freesong.mp3playerdownload.ServiceBroadcast;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.music.freesong.mp3playerdownload.Object.PlayerConstants;
import com.music.freesong.mp3playerdownload.Object.Song_Detail;

/**
 * The one notification of the player: the current song and whether it is paused.
 */
public class CustomNotification {

	static final int NOTIFICATION_ID = 1;
	Context context;

	public CustomNotification(Context context) {
		this.context = context;
	}

	public void GenerateCustomNotification() {
		// Returns without posting when SONG_NUMBER is past the end of the list, e.g. number 3 with
		// 3 songs.
		if (PlayerConstants.SONGS_LIST.size() <= PlayerConstants.SONG_NUMBER)
			return;
		Song_Detail song = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
		// The builder's second argument is the notification channel id.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "player")
				.setSmallIcon(PlayerConstants.SONG_PAUSED ? android.R.drawable.ic_media_pause
						: android.R.drawable.ic_media_play)
				.setContentTitle(song.title)
				.setContentText(song.artist)
				.setSubText(PlayerConstants.SONG_PAUSED ? "Paused" : "Playing");
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(NOTIFICATION_ID, builder.build());
	}
}
