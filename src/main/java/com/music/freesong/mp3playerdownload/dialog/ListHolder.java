/*
 * Holds a list-style dialog body. The setters only store the header, footer, adapter and click
 * listener, and getView builds a new ListView from whatever is stored at that moment. So these
 * values must be set before getView, and later changes reach only a list built afterwards.
 */
package com.music.freesong.mp3playerdownload.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * A HolderAdapter showing its adapter in a ListView, with the header and footer as the list's
 * header and footer views. Item positions are reported without the header. The key listener and
 * background are set on the list, so they follow getView.
 */
public class ListHolder implements HolderAdapter {

    /**
     * Null until getView runs, so getInflatedView returns null before then. Each call to getView
     * replaces it with a fresh list.
     */
    private ListView listView;
    private BaseAdapter adapter;
    private OnHolderListener listener;
    private View header, footer;

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        listView = new ListView(inflater.getContext());
        // Header and footer are added before setAdapter, because older platform versions reject
        // header or footer views added after an adapter is set.
        listView.addHeaderView(header);
        listView.addFooterView(footer);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> list, View view, int position, long id) {
                // getItemAtPosition takes the raw position because the list accounts for its own
                // headers. Only the position passed on is shifted: with one header, tapping the
                // first adapter row arrives as 1 and reaches the listener as 0.
                listener.onItemClick(list.getItemAtPosition(position), view,
                        position - listView.getHeaderViewsCount());
            }
        });
        return listView;
    }

    @Override
    public View getInflatedView() {
        return listView;
    }

    @Override
    public void addHeader(View headerView) {
        header = headerView;
    }

    @Override
    public void addFooter(View footerView) {
        footer = footerView;
    }

    @Override
    public View getHeader() {
        return header;
    }

    @Override
    public View getFooter() {
        return footer;
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener keyListener) {
        listView.setOnKeyListener(keyListener);
    }

    @Override
    public void setBackgroundResource(int resourceId) {
        listView.setBackgroundResource(resourceId);
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void setOnItemClickListener(OnHolderListener itemClickListener) {
        listener = itemClickListener;
    }
}
