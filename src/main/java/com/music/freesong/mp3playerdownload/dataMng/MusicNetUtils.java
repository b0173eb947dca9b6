/*
 * Builds request URLs for the SoundCloud API and the iTunes top-songs RSS feed, downloads them
 * through DownloadUtils, and passes the resulting stream to JsonParsingUtils to get lists of
 * tracks or playlists. Stream links are resolved by requesting a track's stream URL without
 * following redirects and reading the Location header. Both stream-link methods fall back when no
 * redirect comes back. The list methods return null when the download yields no stream, so callers
 * must handle null as well as whatever the parser returns. All members are static and share no
 * state. getRedirectAppUrl opens its connection directly and blocks until the server answers.
 */
package com.music.freesong.mp3playerdownload.dataMng;

import com.music.freesong.mp3playerdownload.Constant.IMyMusicConstants;
import com.music.freesong.mp3playerdownload.Constant.ISoundCloundConstants;
import com.music.freesong.mp3playerdownload.Model.PlaylistObject;
import com.music.freesong.mp3playerdownload.Model.TrackObject;
import com.ypyproductions.utils.DBLog;
import com.ypyproductions.utils.StringUtils;
import com.ypyproductions.webservice.DownloadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class MusicNetUtils implements IMyMusicConstants, ISoundCloundConstants {
    public static final String TAG = MusicNetUtils.class.getSimpleName();

    /**
     * Returns the redirect target when the server answers with one, otherwise the unresolved
     * stream request URL, so the result is never empty.
     */
    public static String getLinkStreamFromServer(long id) {
        // The placeholders are positional: the id fills the path and the client id fills the
        // query, e.g. id 42 gives .../tracks/42/stream?client_id=....
        String manualUrl = String.format("http://api.soundcloud.com/tracks/%1$s/stream" + "?client_id=%2$s",
                String.valueOf(id), "YOUR_SOUNDCLOUD_CLIENT_ID");
        String urlStream = getRedirectAppUrl(manualUrl);
        if (StringUtils.isEmptyString(urlStream)) {
            urlStream = manualUrl;
        }
        return urlStream;
    }

    /**
     * Returns null for an empty input, for a 200 answer, for any status other than 301, 302 or
     * 303, for a missing Location header, and when the URL or connection fails; exceptions are
     * printed, not thrown.
     */
    public static String getRedirectAppUrl(String urlOriginal) {
        String redirectUrl = null;
        if (!StringUtils.isEmptyString(urlOriginal)) {
            try {
                URL url = new URL(urlOriginal);
                HttpURLConnection huc = (HttpURLConnection) url.openConnection();
                // Without this the connection would follow the redirect itself, getResponseCode
                // would report the final status, and the Location header would not be seen.
                huc.setInstanceFollowRedirects(false);
                // Only the read timeout is set; the connect timeout keeps the connection's
                // default.
                huc.setReadTimeout(5000);
                boolean isRedirect = false;
                int status = huc.getResponseCode();
                // A 200 leaves isRedirect false, so null is returned and callers fall back to the
                // original URL.
                if (status == HttpURLConnection.HTTP_OK) {
                    // no redirect
                } else if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM
                        || status == HttpURLConnection.HTTP_SEE_OTHER) {
                    isRedirect = true;
                }
                if (isRedirect) {
                    redirectUrl = huc.getHeaderField("Location");
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return redirectUrl;
    }

    public static ArrayList<PlaylistObject> getListTopMusic(int limit) {
        String country;
        if (!StringUtils.isEmptyString(Locale.getDefault().getCountry())) {
            country = Locale.getDefault().getCountry();
        } else {
            country = "us";
        }
        String urlAppleTop = String.format("https://itunes.apple.com/%1$s/rss/topsongs/limit=%2$s/json", country,
                String.valueOf(limit));
        ArrayList<PlaylistObject> mList = null;
        InputStream mInputData = DownloadUtils.download(urlAppleTop);
        if (mInputData != null) {
            mList = JsonParsingUtils.parsingListTopMusicObject(mInputData);
        }
        return mList;
    }

    /**
     * The genre is appended as given, without URL encoding; offset and limit page through the
     * results.
     */
    public static ArrayList<TrackObject> getListTrackObjectsByGenre(String genre, int offset, int limit) {
        String mPrefixClientId = String.format("?client_id=%1$s", "YOUR_SOUNDCLOUD_CLIENT_ID");
        String url = "http://api.soundcloud.com/tracks.json" + mPrefixClientId
                + String.format("&genres=%1$s", genre)
                + String.format("&offset=%1$s&limit=%2$s", String.valueOf(offset), String.valueOf(limit));
        DBLog.d(TAG, "==============>getListTrackObjectsByGenre=" + url);
        ArrayList<TrackObject> mList = null;
        InputStream mInputData = DownloadUtils.download(url);
        if (mInputData != null) {
            mList = JsonParsingUtils.parsingListTrackObjects(mInputData);
        }
        return mList;
    }

    /**
     * Works like the genre search, but puts the free-text query, also not encoded, in the q
     * parameter.
     */
    public static ArrayList<TrackObject> getListTrackObjectsByQuery(String query, int offset, int limit) {
        String mPrefixClientId = String.format("?client_id=%1$s", "YOUR_SOUNDCLOUD_CLIENT_ID");
        String url = "http://api.soundcloud.com/tracks.json" + mPrefixClientId
                + String.format("&q=%1$s", query)
                + String.format("&offset=%1$s&limit=%2$s", String.valueOf(offset), String.valueOf(limit));
        DBLog.d(TAG, "==============>getListTrackObjectsByQuery=" + url);
        ArrayList<TrackObject> mList = null;
        InputStream mInputData = DownloadUtils.download(url);
        if (mInputData != null) {
            mList = JsonParsingUtils.parsingListTrackObjects(mInputData);
        }
        return mList;
    }

    /**
     * Tries the redirect first; if there is none, downloads the stream URL's body and reads
     * http_mp3_128_url from it as JSON.
     */
    public static String getLinkStreamFromSoundClound(long id) {
        String manualUrl = String.format("http://api.soundcloud.com/tracks/%1$s/stream" + "?client_id=%2$s",
                String.valueOf(id), "YOUR_SOUNDCLOUD_CLIENT_ID");
        String urlStream = getRedirectAppUrl(manualUrl);
        if (StringUtils.isEmptyString(urlStream)) {
            // Reached only when no redirect target was found.
            String dataServer = DownloadUtils.downloadString(manualUrl);
            String finalUrl = null;
            if (!StringUtils.isEmptyString(dataServer)) {
                try {
                    JSONObject mainObject = new JSONObject(dataServer);
                    finalUrl = mainObject.getString("http_mp3_128_url");
                } catch (Exception e) {
                    e.printStackTrace();
                    // A body that is not JSON or lacks the key falls back to the stream request
                    // URL; an empty body leaves finalUrl null, so unlike getLinkStreamFromServer
                    // this method can return null.
                    finalUrl = manualUrl;
                }
            }
            urlStream = finalUrl;
        }
        return urlStream;
    }

    /**
     * Defaults the chart kind to "top".
     */
    public static ArrayList<TrackObject> getListHotTrackObjectsInGenre(String genre, int offset, int limit) {
        return getListHotTrackObjectsInGenre(genre, "top", offset, limit);
    }

    /**
     * Queries the v2 charts endpoint with the genre prefixed, e.g. rock becomes
     * genre=soundcloud:genres:rock, and parses the reply with the hot-track parser rather than the
     * plain track-list parser.
     */
    public static ArrayList<TrackObject> getListHotTrackObjectsInGenre(String genre, String kind, int offset, int limit) {
        String mPrefixKind = String.format("&kind=%1$s", kind);
        String mPrefixClientId = String.format("&client_id=%1$s", "YOUR_SOUNDCLOUD_CLIENT_ID");
        String url = "https://api-v2.soundcloud.com/charts?" + mPrefixKind + mPrefixClientId
                + String.format("&genre=soundcloud:genres:%1$s", genre)
                + String.format("&offset=%1$s&limit=%2$s", String.valueOf(offset), String.valueOf(limit))
                + "&linked_partitioning=1";
        DBLog.d(TAG, "==============>getListHotTrackObjectsInGenre=" + url);
        ArrayList<TrackObject> mList = null;
        InputStream mInputData = DownloadUtils.download(url);
        if (mInputData != null) {
            mList = JsonParsingUtils.parsingListHotTrackObjects(mInputData);
        }
        return mList;
    }

}
