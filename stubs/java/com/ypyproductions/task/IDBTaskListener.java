package com.ypyproductions.task;

/**
 * Stand-in for the app maker's library (com.ypyproductions), which no registry serves.
 */
public interface IDBTaskListener {
    void onPreExcute();

    void onDoInBackground();

    void onPostExcute();
}
