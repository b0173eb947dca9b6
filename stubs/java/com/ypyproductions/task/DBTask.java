package com.ypyproductions.task;

import android.os.AsyncTask;

/**
 * Stand-in for the app maker's library (com.ypyproductions), which no registry serves: runs
 * onPreExcute on the caller's thread, onDoInBackground off it and onPostExcute on the main thread.
 */
public class DBTask extends AsyncTask<Void, Void, Void> {
    private IDBTaskListener mListener;

    public DBTask(IDBTaskListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void onPreExecute() {
        mListener.onPreExcute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        mListener.onDoInBackground();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        mListener.onPostExcute();
    }
}
