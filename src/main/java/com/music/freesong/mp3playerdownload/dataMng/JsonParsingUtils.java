/*
 * Turns web-service JSON into model lists. The whole stream is read into one string, parsed with
 * org.json and mapped to PlaylistObject or TrackObject. The two track parsers share parsingTracks
 * and differ only in where the array sits and whether each element wraps its track under a key. A
 * missing required field makes the whole parse return null rather than a partial list.
 */
package com.music.freesong.mp3playerdownload.dataMng;

import com.music.freesong.mp3playerdownload.Model.PlaylistObject;
import com.music.freesong.mp3playerdownload.Model.TrackObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answers of the web services. Each parser closes the stream and gives null for input it
 * can't read.
 */
public class JsonParsingUtils {

    /**
     * The iTunes feed {"feed":{"entry":[{"im:name":{"label"},"im:artist":{"label"},"im:image":[…]}]}};
     * the last image is the largest.
     */
    public static ArrayList<PlaylistObject> parsingListTopMusicObject(InputStream mInput) {
        try {
            // getJSONObject and getJSONArray throw when a key is absent, and the catch turns that
            // into null.
            JSONArray mEntries = new JSONObject(readString(mInput)).getJSONObject("feed").getJSONArray("entry");
            ArrayList<PlaylistObject> mList = new ArrayList<PlaylistObject>();
            for (int i = 0; i < mEntries.length(); i++) {
                JSONObject mEntry = mEntries.getJSONObject(i);
                JSONArray mImages = mEntry.getJSONArray("im:image");
                mList.add(new PlaylistObject(mEntry.getJSONObject("im:name").getString("label"),
                        mEntry.getJSONObject("im:artist").getString("label"),
                        mImages.getJSONObject(mImages.length() - 1).getString("label")));
            }
            return mList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A JSON array of SoundCloud tracks.
     */
    public static ArrayList<TrackObject> parsingListTrackObjects(InputStream mInput) {
        try {
            return parsingTracks(new JSONArray(readString(mInput)), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A chart page {"collection":[{"track":{…}}],"next_href":…}.
     */
    public static ArrayList<TrackObject> parsingListHotTrackObjects(InputStream mInput) {
        try {
            // Each element of the collection holds its track under "track", so that key is passed
            // to unwrap it.
            return parsingTracks(new JSONObject(readString(mInput)).getJSONArray("collection"), "track");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static ArrayList<TrackObject> parsingTracks(JSONArray mArray, String key) throws JSONException {
        ArrayList<TrackObject> mList = new ArrayList<TrackObject>();
        for (int i = 0; i < mArray.length(); i++) {
            JSONObject mObject = mArray.getJSONObject(i);
            // A null key means the array elements are the tracks themselves.
            if (key != null) {
                mObject = mObject.getJSONObject(key);
            }
            // id and title are required, since getLong and getString throw when they are missing;
            // genre, play count and artwork use opt getters, which give an empty string or 0.
            mList.add(new TrackObject(mObject.getLong("id"), mObject.getString("title"), mObject.optString("genre"),
                    mObject.optLong("playback_count"), mObject.optString("artwork_url")));
        }
        return mList;
    }

    private static String readString(InputStream mInput) {
        try (Scanner mScanner = new Scanner(mInput, "UTF-8")) {
            // The \A delimiter matches only at the start of the input, so next returns the whole
            // stream; an empty stream throws NoSuchElementException, which the callers catch.
            // Closing the Scanner also closes the stream.
            return mScanner.useDelimiter("\\A").next();
        }
    }
}
