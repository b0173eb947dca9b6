/*
 * A mutable record that UtilFunctions.getSongs fills from one media-store row; duration is in
 * milliseconds.
 */
package com.music.freesong.mp3playerdownload.Object;

/**
 * One song of the media store.
 */
public class Song_Detail {
    public long id;
    public String title;
    public String artist;
    public String album;
    public String path;
    public long albumId;
    public long duration;

    public Long getAlbumId() {
        return albumId;
    }
}
