/*
 * Runs one HTTP download as an AsyncTask. onPreExecute, progress updates and the result callbacks
 * run on the main thread, while doInBackground streams the response body into the file. Any error
 * is returned as the task's result instead of being thrown. setInterrupt may be called from any
 * thread and stops the copy loop at the next buffer. getDownloadPercent reads the last percent
 * handed to the main thread.
 */
package com.music.freesong.mp3playerdownload.download;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads a URL into folder/fileName on a background thread and reports to the listener on the
 * main thread. A status other than 200, an I/O error or an interrupt goes to errorDownload; after
 * cancel no callback follows.
 */
public class DBDownloadTask extends AsyncTask<Void, Integer, Throwable> {
    private final URL mUrl;
    private final File mFile;
    private final DBDownloadListener mListener;
    /**
     * Volatile so that the background copy loop sees a flag set from another thread.
     */
    private volatile boolean isInterrupt;
    /**
     * Written only in onProgressUpdate on the main thread. It stays 0 when the server gives no
     * length.
     */
    private int mPercent;

    public DBDownloadTask(Context mContext, String url, String folder, String fileName,
            DBDownloadListener mListener) throws MalformedURLException {
        this.mUrl = new URL(url);
        this.mFile = new File(folder, fileName);
        this.mListener = mListener;
    }

    public void setInterrupt(boolean isInterrupt) {
        this.isInterrupt = isInterrupt;
    }

    public int getDownloadPercent() {
        return mPercent;
    }

    @Override
    protected void onPreExecute() {
        mListener.preDownload(this);
    }

    @Override
    protected Throwable doInBackground(Void... params) {
        try {
            HttpURLConnection mConnection = (HttpURLConnection) mUrl.openConnection();
            int status = mConnection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                return new IOException("HTTP status " + status + " for " + mUrl);
            }
            // This is -1 when the server sends no length, and then no progress is ever published.
            long length = mConnection.getContentLengthLong();
            long done = 0;
            int percent = 0;
            try (InputStream in = mConnection.getInputStream(); OutputStream out = new FileOutputStream(mFile)) {
                byte[] buffer = new byte[8192];
                int count;
                // The flag is checked before every read, so an interrupt takes effect at most one
                // 8 KB buffer later.
                while (!isInterrupt && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    // Publishes only when the whole percent rises. With length 200000, the first
                    // 8192 bytes give 819200 / 200000 = 4 and the next buffer gives 8, so there
                    // are at most about 100 updates.
                    if (length > 0 && done * 100 / length > percent) {
                        percent = (int) (done * 100 / length);
                        publishProgress(percent);
                    }
                }
            }
            // An interrupted copy counts as a failure, so the listener hears of it through
            // errorDownload rather than finishDownload.
            return isInterrupt ? new InterruptedIOException("download interrupted") : null;
        } catch (IOException e) {
            return e;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        mPercent = values[0];
        mListener.updateProcess(this);
    }

    @Override
    protected void onPostExecute(Throwable error) {
        if (error != null) {
            mListener.errorDownload(this, error);
        } else {
            // On success preFinishDownload always comes before finishDownload, both on the main
            // thread.
            mListener.preFinishDownload(this);
            mListener.finishDownload(this);
        }
    }
}
