/*
 * Shows the home menu. Each tile moves MusicPlayerActivity's static viewPager to a page, opens
 * BackgroundActivity, or shows a dialog holding a native express ad. The fragment is the single
 * click listener for all six tiles, and onClick dispatches on the view id.
 */
package com.music.freesong.mp3playerdownload.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.music.freesong.mp3playerdownload.Activity.BackgroundActivity;
import com.music.freesong.mp3playerdownload.Activity.MusicPlayerActivity;
import com.music.freesong.mp3playerdownload.R;

public class HomeFragment extends Fragment implements View.OnClickListener {
	LinearLayout llallsong, llalbum, llartist, llfolder, lltheme;
	RelativeLayout lladgift;

	TextView txtintent;

	public static HomeFragment newInstance() {
		return new HomeFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);

		// Every tile id must exist in fragment_home, since each lookup result is used without a
		// null check.
		llallsong = (LinearLayout) view.findViewById(R.id.llallsong);
		llalbum = (LinearLayout) view.findViewById(R.id.llalbum);
		llfolder = (LinearLayout) view.findViewById(R.id.llfolder);
		llartist = (LinearLayout) view.findViewById(R.id.llartist);
		lltheme = (LinearLayout) view.findViewById(R.id.lltheme);
		lladgift = (RelativeLayout) view.findViewById(R.id.lladgift);
		llallsong.setOnClickListener(this);
		llalbum.setOnClickListener(this);
		llfolder.setOnClickListener(this);
		llartist.setOnClickListener(this);
		lltheme.setOnClickListener(this);
		lladgift.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llallsong:
			// Page indices follow the tiles: 1 for all songs, 2 for albums, 3 for folders and 4
			// for artists.
			if (MusicPlayerActivity.viewPager != null) {
				MusicPlayerActivity.viewPager.setCurrentItem(1);
			}
			break;
		case R.id.llalbum:
			MusicPlayerActivity.viewPager.setCurrentItem(2);
			break;
		case R.id.llfolder:
			MusicPlayerActivity.viewPager.setCurrentItem(3);
			break;
		case R.id.llartist:
			MusicPlayerActivity.viewPager.setCurrentItem(4);
			break;

		case R.id.lltheme:
			// The theme tile opens its own activity instead of switching a pager page.
			Intent i = new Intent(getActivity(), BackgroundActivity.class);
			startActivity(i);
			break;
		case R.id.lladgift:
			giftNativeAd();
			break;
		}
	}

	/**
	 * The dialog is shown before findViewById so its custom layout is installed and adView can be
	 * found in it. The ad then loads with a default request.
	 */
	public void giftNativeAd() {
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setView(R.layout.cst_nativeadd).create();
		dialog.show();

		NativeExpressAdView mAdView = (NativeExpressAdView) dialog
				.findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		mAdView.loadAd(request);
		dialog.show();
	}
}
