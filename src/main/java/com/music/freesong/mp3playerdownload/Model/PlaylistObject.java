/*
 * An immutable holder of one entry's name, artist and image URL, built by JsonParsingUtils from
 * the top-songs feed.
 */
package com.music.freesong.mp3playerdownload.Model;

/**
 * One entry of the top-songs feed.
 */
public class PlaylistObject {
    private String name;
    private String artist;
    private String image;

    public PlaylistObject(String name, String artist, String image) {
        this.name = name;
        this.artist = artist;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public String getImage() {
        return image;
    }
}
