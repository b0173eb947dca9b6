package com.music.freesong.mp3playerdownload.dialog;

/**
 * Interface definition for a callback to be invoked when back is pressed on
 * DialogPlus.
 */
public interface OnBackPressListener {

    /**
     * Called on back press.
     *
     * @param dialog DialogPlus
     */
    public void onBackPressed(DialogPlus dialog);
}
