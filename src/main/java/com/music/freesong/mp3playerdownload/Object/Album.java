/*
 * Filled by UtilFunctions.getAlbums, which adds one to songCount for each song.
 */
package com.music.freesong.mp3playerdownload.Object;

/**
 * An album or an artist: its name and how many songs it has.
 */
public class Album {
    public long id;
    public String name;
    public int songCount;
}
