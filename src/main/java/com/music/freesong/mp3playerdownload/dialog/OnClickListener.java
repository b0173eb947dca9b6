package com.music.freesong.mp3playerdownload.dialog;

import android.view.View;

/**
 * Interface definition for a callback to be invoked when a view is pressed on
 * DialogPlus.
 */
public interface OnClickListener {

    /**
     * Called on clicked on the app button.
     *
     * @param dialog     DialogPlus
     * @param view       View
     */
    public void onClick(DialogPlus dialog, View view);
}
