/*
 * Lets the user pick a background colour by tapping one of the coloured views in the layout. The
 * colour is read from the tapped view's ColorDrawable and stored as an int in private preferences.
 * The static applyBackground later reads it back onto any activity's content view; the main screen
 * calls it from onResume, so a new choice shows on return.
 */
package com.music.freesong.mp3playerdownload.Activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.music.freesong.mp3playerdownload.R;

/**
 * Background theme screen. Each named colour in the layout is a background; the chosen one is saved
 * and set behind the main screen.
 */
public class BackgroundActivity extends AppCompatActivity {
	/**
	 * Preferences file name shared by chooseBackground, which writes, and applyBackground, which
	 * reads; the key inside it is "color".
	 */
	static final String PREFS = "background";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_background);
	}

	/** android:onClick of each colour in the layout. */
	public void chooseBackground(View v) {
		// The cast requires every clickable colour view to have a plain ColorDrawable background;
		// any other drawable throws ClassCastException.
		int color = ((ColorDrawable) v.getBackground()).getColor();
		getSharedPreferences(PREFS, MODE_PRIVATE).edit().putInt("color", color).apply();
		finish();
	}

	/** Sets the saved colour on the content view; before any choice it is transparent. */
	public static void applyBackground(Activity activity) {
		int color = activity.getSharedPreferences(PREFS, MODE_PRIVATE).getInt("color", 0);
		activity.findViewById(android.R.id.content).setBackgroundColor(color);
	}
}
