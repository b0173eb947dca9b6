/*
 * Kinds of song list; AlbumFragment uses the kind to decide whether to query songs by artist or by
 * album.
 */
package com.music.freesong.mp3playerdownload.Object;

public class Constant {
    public enum SONG_LIST {
        SONG, ALBUM, FOLDER, ARTIST
    }
}
