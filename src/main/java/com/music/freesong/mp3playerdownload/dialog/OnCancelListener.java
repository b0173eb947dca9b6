package com.music.freesong.mp3playerdownload.dialog;

/**
 * Interface definition for a callback to be invoked when a DialogPlus is 
 * canceled.
 */
public interface OnCancelListener {

    /**
     * Called canceled dialog.
     *
     * @param dialog DialogPlus
     */
    public void onCancel(DialogPlus dialog);
}
