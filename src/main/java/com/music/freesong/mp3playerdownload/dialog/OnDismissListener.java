package com.music.freesong.mp3playerdownload.dialog;

/**
 * Interface definition for a callback to be invoked when a DialogPlus is 
 * dismissed.
 */
public interface OnDismissListener {

    /**
     * Called Dismissed dialog.
     *
     * @param dialog DialogPlus
     */
    public void onDismiss(DialogPlus dialog);
}
