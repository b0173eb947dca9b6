package com.ypyproductions.utils;

/**
 * Stand-in for the app maker's library (com.ypyproductions), which no registry serves.
 */
public class StringUtils {
    public static boolean isEmptyString(String str) {
        return str == null || str.isEmpty();
    }
}
