/*
 * Shows a rotating player view with the current song's cover and keeps its progress and maximum,
 * in whole seconds, in step with the shared SongService.mp. Tapping the view toggles play and
 * pause, then refreshes the notification. The static getAlbumart helper reads an album's cover
 * from the media store and is also used by EquilizerTunerFragment.
 */
package com.music.freesong.mp3playerdownload.Fragments;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.music.freesong.mp3playerdownload.Activity.ExatraActivity;
import com.music.freesong.mp3playerdownload.Object.Functions;
import com.music.freesong.mp3playerdownload.Object.PlayerConstants;
import com.music.freesong.mp3playerdownload.R;
import com.music.freesong.mp3playerdownload.ServiceBroadcast.CustomNotification;
import com.music.freesong.mp3playerdownload.ServiceBroadcast.SongService;
import com.music.freesong.mp3playerdownload.playerview.MusicPlayerView;

import java.util.concurrent.TimeUnit;

public class RoundView_Fragment extends Fragment {

	/**
	 * Static, so it holds the view from the most recent onCreateView.
	 */
	public static MusicPlayerView mpv;
	View view;
	CustomNotification customNotification;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.roundlayout, container, false);

		customNotification = new CustomNotification(getActivity());
		mpv = (MusicPlayerView) view.findViewById(R.id.mpv);
		// Set first so the default cover stays if the lookup below fails.
		mpv.setCoverDrawable(R.drawable.default_albumart);
		mpv.start();
		try {
			// SONG_NUMBER indexes SONGS_LIST. An out-of-range index or a missing album id is caught
			// and leaves the default cover.
			int pos = PlayerConstants.SONG_NUMBER;
			Bitmap bm = getAlbumart(getActivity(), PlayerConstants.SONGS_LIST
					.get(pos).getAlbumId());
			Log.e("album id", String.valueOf(bm));
			if (bm != null) {
				Drawable d = new BitmapDrawable(getResources(), bm);
				mpv.setCoverDrawable(d);

			} else {
				mpv.setCoverDrawable(R.drawable.default_albumart);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		// After the cover is applied the view is stopped; the branches below restart it only when
		// the service is playing.
		mpv.updateCoverRotate();
		mpv.stop();
		boolean isServiceRunning = Functions.isServiceRunning(
				SongService.class.getName(), getActivity());
		// Times are converted from milliseconds with truncation. For example, a position of 95,800
		// ms gives progress 95, and a duration of 215,000 ms gives max 215.
		if (isServiceRunning) {
			if (SongService.mp.isPlaying()) {
				Log.d("TAG", "onCreateView:5241 "
						+ SongService.mp.getDuration());
				if (SongService.mp != null) {
					mpv.start();
					SongService.mp.start();
					long seconds = TimeUnit.MILLISECONDS
							.toSeconds(SongService.mp.getCurrentPosition());
					mpv.setProgress((int) seconds);
					seconds = TimeUnit.MILLISECONDS.toSeconds(SongService.mp
							.getDuration());
					mpv.setMax((int) seconds);

				} else {
					SongService.mp.stop();
					mpv.stop();
					long seconds = TimeUnit.MILLISECONDS
							.toSeconds(SongService.mp.getCurrentPosition());
					mpv.setProgress((int) seconds);
				}
			} else {

				// Paused: the view stays still but shows the current position and length.
				mpv.stop();
				long seconds = TimeUnit.MILLISECONDS
						.toSeconds(SongService.mp.getCurrentPosition());
				mpv.setProgress((int) seconds);

				seconds = TimeUnit.MILLISECONDS.toSeconds(SongService.mp
						.getDuration());
				mpv.setMax((int) seconds);
			}
		} else {
			// Without the service, the player is read 100 ms later on the main thread. If reading
			// it throws, for example because no player exists, the view falls back to progress 1
			// of 100.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mpv.stop();
					try {
						long seconds = TimeUnit.MILLISECONDS
								.toSeconds(SongService.mp.getCurrentPosition());
						mpv.setProgress((int) seconds);
						seconds = TimeUnit.MILLISECONDS
								.toSeconds(SongService.mp.getDuration());
						mpv.setMax((int) seconds);
					} catch (Exception e) {
						mpv.setProgress(1);
						mpv.setMax(100);
					}

				}
			}, 100);

		}
		mpv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// SONG_PAUSED is set to true and is reset to false only on resume.
				// ExatraActivity.changeButton is called after each change so its button follows
				// the player. The notification is regenerated even when there is no player.
				if (SongService.mp != null) {
					PlayerConstants.SONG_PAUSED = true;
					if (SongService.mp.isPlaying()) {
						SongService.mp.pause();
						ExatraActivity.changeButton();
						mpv.stop();
					} else {
						PlayerConstants.SONG_PAUSED = false;
						SongService.mp.start();
						ExatraActivity.changeButton();
						mpv.start();
					}
				}
				customNotification.GenerateCustomNotification();
			}
		});

		return view;
	}

	public static Bitmap getAlbumart(Context context, Long album_id)

	{

		Bitmap bm = null;

		BitmapFactory.Options options = new BitmapFactory.Options();

		try {

			final Uri sArtworkUri = Uri
					.parse("content://media/external/audio/albumart");

			Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);

			ParcelFileDescriptor pfd = context.getContentResolver()
					.openFileDescriptor(uri, "r");

			if (pfd != null) {

				bm = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(),
						null, options);
				pfd.close();

			}

		} catch (Error ee) {

		} catch (Exception e) {

		}

		return bm;

	}

}
