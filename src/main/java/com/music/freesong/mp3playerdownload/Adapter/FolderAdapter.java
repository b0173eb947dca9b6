/*
 * Adapts a list of full folder paths for a sticky-header list. Each row shows only the folder's
 * own name, and each header shows its parent directory. Rows whose folders share a parent get the
 * same header id, the hash of the parent path, so adjacent rows group under one header.
 */
package com.music.freesong.mp3playerdownload.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.music.freesong.mp3playerdownload.R;

import java.io.File;
import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Music folders by name, under sticky headers that show the folder they are in.
 */
public class FolderAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter {

    public FolderAdapter(Context context, ArrayList<String> folders) {
        super(context, android.R.layout.simple_list_item_1, folders);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        // super.getView returns the TextView of simple_list_item_1; only its text is replaced
        // here.
        row.setText(new File(getItem(position)).getName());
        return row;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A header view is inflated only when there is none to reuse.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text1)).setText(new File(getItem(position)).getParent());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        return new File(getItem(position)).getParent().hashCode();
    }
}
