/*
 * Wraps media-store queries. getSongs is the only query, and the album, artist and folder builders
 * reshape its results in memory. Every query is limited to rows flagged as music and sorted
 * without regard to case. The cursor is read by column position, so the projection order and the
 * reads below must stay in step.
 */
package com.music.freesong.mp3playerdownload.Object;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Media-store queries for the song lists, and time formatting.
 */
public class UtilFunctions {

    /** Minutes and seconds, e.g. 3:05. */
    public static String getDuration(long milliseconds) {
        // Integer division drops the leftover milliseconds: 185999 ms gives 185 s, shown as 3:05.
        long seconds = milliseconds / 1000;
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The music rows of the media store that match where (values in args), ordered by order and
     * then by title.
     */
    public static ArrayList<Song_Detail> getSongs(Context context, String order, String where, String... args) {
        ArrayList<Song_Detail> songs = new ArrayList<>();
        Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "_data", "title", "artist", "album", "album_id", "duration"},
                "is_music != 0" + (where == null ? "" : " AND " + where), args,
                order + " COLLATE NOCASE, title COLLATE NOCASE");
        while (c.moveToNext()) {
            Song_Detail song = new Song_Detail();
            song.id = c.getLong(0);
            song.path = c.getString(1);
            song.title = c.getString(2);
            song.artist = c.getString(3);
            song.album = c.getString(4);
            song.albumId = c.getLong(5);
            song.duration = c.getLong(6);
            songs.add(song);
        }
        c.close();
        return songs;
    }

    /** The albums, or the artists, with their numbers of songs, by name. */
    public static ArrayList<Album> getAlbums(Context context, boolean artists) {
        // Keeps insertion order, so the groups come out in the order of the sorted query.
        LinkedHashMap<String, Album> albums = new LinkedHashMap<>();
        for (Song_Detail song : getSongs(context, artists ? "artist" : "album", null)) {
            // Albums are keyed by id, so two albums with the same name stay apart; artists are
            // keyed by name.
            String key = artists ? song.artist : String.valueOf(song.albumId);
            Album album = albums.get(key);
            if (album == null) {
                album = new Album();
                // For artists this stores the album id of the artist's first song in sort order.
                album.id = song.albumId;
                album.name = artists ? song.artist : song.album;
                albums.put(key, album);
            }
            // Counts one per song, e.g. three songs of one album give songCount 3.
            album.songCount++;
        }
        return new ArrayList<>(albums.values());
    }

    /** Refills PlayerConstants.FOLDER_LIST with the folders that hold songs. */
    public static void getSongsDirectoryWise(Context context) {
        PlayerConstants.FOLDER_LIST.clear();
        // Sorting by path puts the folders in path order; contains keeps each folder once by
        // scanning the list for every song.
        for (Song_Detail song : getSongs(context, "_data", null)) {
            String folder = new File(song.path).getParent();
            if (!PlayerConstants.FOLDER_LIST.contains(folder)) {
                PlayerConstants.FOLDER_LIST.add(folder);
            }
        }
    }

    /** The songs right in folder, not in its subfolders. */
    public static ArrayList<Song_Detail> getAudioFilesFromDirectory(Context context, String folder) {
        // The pattern folder/% also matches files in subfolders, so the loop below drops songs
        // whose parent is not exactly folder.
        ArrayList<Song_Detail> songs = getSongs(context, "title", "_data LIKE ?", folder + "/%");
        // Going backwards keeps the remaining indices valid while items are removed.
        for (int i = songs.size() - 1; i >= 0; i--) {
            if (!folder.equals(new File(songs.get(i).path).getParent())) {
                songs.remove(i);
            }
        }
        return songs;
    }
}
