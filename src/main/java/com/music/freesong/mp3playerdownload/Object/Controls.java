/*
 * Chooses the next index into PlayerConstants.SONGS_LIST and starts SongService again, which plays
 * that index.
 */
package com.music.freesong.mp3playerdownload.Object;

import android.content.Context;
import android.content.Intent;

import com.music.freesong.mp3playerdownload.ServiceBroadcast.SongService;

/**
 * Playback moves between the songs of SONGS_LIST.
 */
public class Controls {

	/** Plays the song after the current one (after the last, the first), or a random one in shuffle. */
	public static void nextControl(Context context) {
		if (SongService.shuffle) {
			// Shuffle can pick the current song again; nextInt(0) throws when the list is empty.
			PlayerConstants.SONG_NUMBER = SongService.rand.nextInt(PlayerConstants.SONGS_LIST.size());
		} else {
			// Wraps around to the start, e.g. index 4 of a 5-song list becomes 0; an empty list
			// throws ArithmeticException.
			PlayerConstants.SONG_NUMBER = (PlayerConstants.SONG_NUMBER + 1) % PlayerConstants.SONGS_LIST.size();
		}
		context.startService(new Intent(context, SongService.class));
	}
}
