package com.ypyproductions.utils;

import android.util.Log;

/**
 * Stand-in for the app maker's library (com.ypyproductions), which no registry serves: debug log.
 */
public class DBLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
