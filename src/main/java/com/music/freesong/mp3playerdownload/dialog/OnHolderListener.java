/*
 * Item-click callback that gets the item, its view and its position, but no dialog.
 */
package com.music.freesong.mp3playerdownload.dialog;

import android.view.View;

public interface OnHolderListener {

    public void onItemClick(Object item, View view, int position);
}
