/*
 * Shows the current song's album art and, while a headset is attached, lets the user send playback
 * to the left channel, the right channel or both by setting the per-channel volume of the shared
 * SongService.mp. onCreateView registers a MusicIntentReceiver for headset plug broadcasts, and
 * onDestroyView unregisters it. Plug and unplug events call headsetPlugged and headsetUnplugged,
 * which show or hide the channel buttons. The three buttons share one highlight rule: the tapped
 * one gets the red border and the other two lose theirs. The current song and the plug state are
 * read from static PlayerConstants fields, not passed in.
 */
package com.music.freesong.mp3playerdownload.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.music.freesong.mp3playerdownload.Object.PlayerConstants;
import com.music.freesong.mp3playerdownload.Object.Song_Detail;
import com.music.freesong.mp3playerdownload.R;
import com.music.freesong.mp3playerdownload.ServiceBroadcast.CustomNotification;
import com.music.freesong.mp3playerdownload.ServiceBroadcast.SongService;

public class EquilizerTunerFragment extends Fragment {

	TextView headsetLabel;

	/**
	 * Created and registered in onCreateView and unregistered in onDestroyView, so this same
	 * instance must be kept between those two calls.
	 */
	private MusicIntentReceiver myReceiver;
	View view;

	TextView volLeft, volNormal, volRight;
	RelativeLayout rlVol;

	public static EquilizerTunerFragment newInstance() {
		return new EquilizerTunerFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(myReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.equilizer_tuner_layout, container,
				false);
		// ivMain is filled by updateUi, so it must be looked up before updateUi runs at the end of
		// this method.
		ivMain = (ImageView) view.findViewById(R.id.ivMain);

		myReceiver = new MusicIntentReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);

		// ACTION_HEADSET_PLUG is a sticky broadcast, so registering here also delivers the current
		// plug state right away. Each call to onCreateView registers a new receiver instance, and
		// onDestroyView unregisters it.
		getActivity().registerReceiver(myReceiver, filter);

		// These views are looked up after the receiver is registered. That still works because
		// onReceive runs on the main thread and cannot run until this method returns.
		rlVol = (RelativeLayout) view.findViewById(R.id.ll_headset);
		headsetLabel = (TextView) view.findViewById(R.id.rr);

		// When the flag is false nothing is hidden here; the controls keep their layout visibility
		// until a plug broadcast calls headsetPlugged or headsetUnplugged.
		if (PlayerConstants.IS_HEADPHONE_PLUGGED) {
			headsetLabel.setVisibility(View.VISIBLE);
			rlVol.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(getActivity(),
					"Please attach HeadPhone to see options", Toast.LENGTH_SHORT)
					.show();
		}
		volLeft = (TextView) view.findViewById(R.id.volLeft);
		volNormal = (TextView) view.findViewById(R.id.volNormal);
		volRight = (TextView) view.findViewById(R.id.volRight);

		// Left only: the player's volume becomes 1.0 on the left and 0.0 on the right. The pan is
		// applied only while playing; if the player is paused or absent, only the highlight
		// changes.
		volLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackgroundTextViewDrawable(volLeft);
				setBackgroundNull(volNormal);
				setBackgroundNull(volRight);

				if (SongService.mp != null && SongService.mp.isPlaying()) {
					SongService.mp.setVolume(1.0f, 0.0f);
				}
			}
		});
		volNormal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackgroundTextViewDrawable(volNormal);
				setBackgroundNull(volLeft);
				setBackgroundNull(volRight);
				// Both channels at full volume, the same values headsetUnplugged restores.
				if (SongService.mp != null && SongService.mp.isPlaying()) {
					SongService.mp.setVolume(1.0f, 1.0f);
				}
			}
		});
		volRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackgroundTextViewDrawable(volRight);
				setBackgroundNull(volNormal);
				setBackgroundNull(volLeft);

				if (SongService.mp != null && SongService.mp.isPlaying()) {
					// Right only: 0.0 on the left, 1.0 on the right.
					SongService.mp.setVolume(0.0f, 1.0f);
				}
			}
		});

		customNotification = new CustomNotification(getActivity());
		updateUi();

		return view;
	}

	CustomNotification customNotification;
	ImageView ivMain;

	/**
	 * Loads the cover of the PlayerConstants.SONGS_LIST entry at SONG_NUMBER through
	 * RoundView_Fragment.getAlbumart, and uses default_album_art when that returns null. An
	 * out-of-range index, a null list or any other exception is printed and leaves ivMain
	 * unchanged.
	 */
	public void updateUi() {

		try {
			Song_Detail data = PlayerConstants.SONGS_LIST
					.get(PlayerConstants.SONG_NUMBER);

			Bitmap bm = RoundView_Fragment.getAlbumart(getActivity(), data.albumId);
			BitmapDrawable bd;

			if (bm == null) {
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.default_album_art);

				bd = new BitmapDrawable(getResources(), bmp);

			} else {
				bd = new BitmapDrawable(getResources(), bm);
			}

			// setBackground exists from API 16 (Jelly Bean); older devices use
			// setBackgroundDrawable instead.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				ivMain.setBackgroundDrawable(bd);
			} else {
				ivMain.setBackground(bd);
			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * Method to handler headset plugged act
	 */
	public void headsetPlugged() {
		// Called by the receiver when the broadcast's state is 1.
		rlVol.setVisibility(View.VISIBLE);
		headsetLabel.setVisibility(View.VISIBLE);
		Toast.makeText(getActivity(),
				"Headset plugged in! Now you can set left or right speaker play in Headset",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Method to handler headset unplugged act
	 */
	public void headsetUnplugged() {

		// Hides the controls, restores both channels if playing and clears every highlight, so no
		// channel looks selected when a headset is attached again. Any exception is printed and
		// skips the steps after it.
		try {
			rlVol.setVisibility(View.GONE);
			headsetLabel.setVisibility(View.GONE);
			Toast.makeText(getActivity(), "Headset unplugged in!",
					Toast.LENGTH_SHORT).show();

			if (SongService.mp != null && SongService.mp.isPlaying()) {
				SongService.mp.setVolume(1.0f, 1.0f);
			}
			setBackgroundNull(volLeft);
			setBackgroundNull(volRight);
			setBackgroundNull(volNormal);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Method to set Bg rnull
	 */
	public void setBackgroundNull(TextView tvVolType) {
		// Passing null removes the background, which is how a button loses the selected red
		// border.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			tvVolType.setBackgroundDrawable(null);
		else
			tvVolType.setBackground(null);

	}

	/**
	 * Method to set Clicked BG for Textview
	 */
	public void setBackgroundTextViewDrawable(TextView tvVolType) {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			tvVolType.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.red_border_vol));
		} else {
			tvVolType.setBackground(getResources().getDrawable(
					R.drawable.red_border_vol));

		}

	}

	/**
	 * BroadcastReceiver to handle the action when Headset headset unplugged or
	 * plugged
	 */
	public class MusicIntentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// The state extra is 0 for unplugged and 1 for plugged; a missing extra yields -1 and
			// is only logged.
			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				int state = intent.getIntExtra("state", -1);
				switch (state) {
				case 0:
					headsetUnplugged();
					break;
				case 1:
					headsetPlugged();
					break;
				default:
					Log.d("", "I have no idea what the headset state is");
				}
			}
		}
	}

}
