/*
 * Contract for content placed in a dialog: build its view from an inflater and parent, return that
 * view later, carry optional header and footer views, a key listener and a background resource.
 */
package com.music.freesong.mp3playerdownload.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface Holder {

    public View getView(LayoutInflater inflater, ViewGroup parent);

    public View getInflatedView();

    public void addHeader(View headerView);

    public void addFooter(View footerView);

     View getHeader();

     View getFooter();

    public void setOnKeyListener(View.OnKeyListener listener);

    public void setBackgroundResource(int resourceId);
}
