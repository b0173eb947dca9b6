/*
 * Adds a list contract to Holder: a BaseAdapter supplies the items and an OnHolderListener
 * receives clicks.
 */
package com.music.freesong.mp3playerdownload.dialog;

import android.widget.BaseAdapter;

public interface HolderAdapter extends Holder{

    public void setAdapter(BaseAdapter adapter);

    public void setOnItemClickListener(OnHolderListener itemClickListener);

}
