/*
 * Holds a track's id, title, genre, play count and artwork URL, fixed at construction, plus a
 * download link set later through setLinkDownload. When JsonParsingUtils finds no genre or artwork
 * it stores empty strings, and when it finds no play count it stores 0.
 */
package com.music.freesong.mp3playerdownload.Model;

/**
 * One online track as the track lists give it, with the link its audio is downloaded from.
 */
public class TrackObject {
    private long id;
    private String title;
    private String genre;
    private long playbackCount;
    private String artworkUrl;
    /**
     * The constructor does not set it, so it is null until setLinkDownload is called.
     */
    private String linkDownload;

    public TrackObject(long id, String title, String genre, long playbackCount, String artworkUrl) {
        this.id = id;
        this.title = title;
        this.genre = genre;
        this.playbackCount = playbackCount;
        this.artworkUrl = artworkUrl;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getGenre() {
        return genre;
    }

    public long getPlaybackCount() {
        return playbackCount;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }

    public String getLinkDownload() {
        return linkDownload;
    }

    public void setLinkDownload(String linkDownload) {
        this.linkDownload = linkDownload;
    }
}
