package com.music.freesong.mp3playerdownload.dialog;

import android.view.View;

/**
 * Interface definition for a callback to be invoked when an item is pressed on
 * DialogPlus.
 */
public interface OnItemClickListener {

    /**
     * Called on clicked item.
     *
     * @param dialog     DialogPlus
     * @param item       Object
     * @param view       View
     * @param position   int
     */
    public void onItemClick(DialogPlus dialog,Object item, View view,int position);

}
