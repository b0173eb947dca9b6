/*
 * Mutable static fields that the fragments, Controls and SongService read and write without
 * locking; SONG_NUMBER indexes SONGS_LIST.
 */
package com.music.freesong.mp3playerdownload.Object;

import java.util.ArrayList;

/**
 * Playback state shared by the screens and the service.
 */
public class PlayerConstants {
    public static ArrayList<Song_Detail> SONGS_LIST = new ArrayList<>();
    public static ArrayList<Song_Detail> SEARCH_LIST = new ArrayList<>();
    public static ArrayList<String> FOLDER_LIST = new ArrayList<>();
    public static int SONG_NUMBER = 0;
    /**
     * Starts as true because nothing plays until a song is tapped.
     */
    public static boolean SONG_PAUSED = true;
    public static boolean IS_HEADPHONE_PLUGGED = false;
}
