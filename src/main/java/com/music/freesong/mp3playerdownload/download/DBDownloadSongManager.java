/*
 * Runs a download queue with a single consumer. Callers add TrackObjects, and a background thread
 * takes them one at a time. Each track is downloaded as an MP3 into the downloads directory, and
 * its progress and outcome are broadcast as intents. isAllowDownloadNextSong works as a gate: the
 * thread closes it when it takes a track, and each finish, error, failure or removal path opens it
 * again so the next track can start. Preparation runs in a DBTask that fetches artwork and
 * resolves the stream link; its post-execute step then builds and runs a DBDownloadTask whose
 * listener limits how often progress is broadcast. The instance is a lazily created singleton;
 * onDestroy tears it down, and the next getInstance builds a fresh one.
 */
package com.music.freesong.mp3playerdownload.download;

import android.content.Context;
import android.content.Intent;

import com.music.freesong.mp3playerdownload.Constant.IMyMusicConstants;
import com.music.freesong.mp3playerdownload.Model.TrackObject;
import com.music.freesong.mp3playerdownload.dataMng.MusicNetUtils;
import com.music.freesong.mp3playerdownload.dataMng.TotalDataManager;
import com.music.freesong.mp3playerdownload.utils.DownloadUtils;
import com.ypyproductions.task.DBTask;
import com.ypyproductions.task.IDBTaskListener;
import com.ypyproductions.utils.DBLog;
import com.ypyproductions.utils.StringUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.util.LinkedList;

public class DBDownloadSongManager implements IMyMusicConstants {
    public static final String TAG = DBDownloadSongManager.class.getSimpleName();
    /**
     * Set lazily by getInstance and reset to null by onDestroy.
     */
    private static DBDownloadSongManager downloadManager;
    private Context mContext;
    /**
     * Pending tracks. The queue is also the monitor used for wait/notifyAll between adders and the
     * worker thread; addDownloadObject keeps it at most four long.
     */
    private LinkedList<TrackObject> downloadObjectQueue;
    /**
     * Gate for the worker: true means no track is being prepared or downloaded, so the next queued
     * track may start.
     */
    private volatile boolean isAllowDownloadNextSong;
    /**
     * Keeps the worker loop alive; set when the thread starts and cleared by onDestroy.
     */
    private volatile boolean isRunning;
    /**
     * Track being prepared or downloaded, null between tracks; sendBroadcast reads its id, so it
     * must still be set when a broadcast is sent.
     */
    private TrackObject mCurrentDownloadObject;
    private ActionDownloadThread mActionDownloadThread;
    /**
     * Minimum percent gain before the first progress broadcast; LATER_PERCENT_UPDATE applies to
     * every broadcast after it.
     */
    public static final int FIRST_PERCENT_UPDATE = 8;
    public static final int LATER_PERCENT_UPDATE = 10;

    /**
     * Last broadcast percent, reset to 0 for each new track.
     */
    private int currentPercent;
    private DBDownloadTask mCurrentTaskDownload;
    private DBTask mDBTask;

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static DBDownloadSongManager getInstance(Context mContext) {
        if (downloadManager == null) {
            downloadManager = new DBDownloadSongManager(mContext);
        }
        return downloadManager;
    }

    private DBDownloadSongManager(Context mContext) {
        super();
        this.mContext = mContext;
        downloadObjectQueue = new LinkedList<TrackObject>();
        // The thread is created here but started only by the first successful add.
        mActionDownloadThread = new ActionDownloadThread();
        // Priority 4 is one below Thread.NORM_PRIORITY.
        mActionDownloadThread.setPriority(4);

    }

    private void startThreadDownload() {
        // A Thread can be started only once, so every later add skips the start.
        if (mActionDownloadThread.getState() == Thread.State.NEW) {
            isRunning = true;
            // The gate opens before the start, so the first queued track is taken at once.
            isAllowDownloadNextSong = true;
            mActionDownloadThread.start();
        }
    }

    /**
     * Cancels the preparation task and the current download, stops the loop, empties the queue and
     * interrupts the worker; dropping the singleton makes the next getInstance start over.
     */
    public void onDestroy() {
        if (mDBTask != null) {
            mDBTask.cancel(true);
        }
        if (mCurrentTaskDownload != null) {
            mCurrentTaskDownload.setInterrupt(true);
            mCurrentTaskDownload.cancel(true);
        }
        isRunning = false;
        isAllowDownloadNextSong = false;
        try {
            synchronized (downloadObjectQueue) {
                downloadObjectQueue.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mActionDownloadThread != null) {
                // The interrupt wakes a worker blocked in wait(), which ends run() through the
                // InterruptedException catch.
                mActionDownloadThread.interrupt();
                mActionDownloadThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        downloadManager = null;
    }

    /**
     * Waits while the queue is empty, otherwise takes the head once the gate is open; while the
     * gate is closed and tracks are queued, it loops again without waiting until a callback
     * reopens the gate.
     */
    private class ActionDownloadThread extends Thread {
        @Override
        public void run() {
            try {
                while (isRunning) {
                    int size = 0;
                    if (downloadObjectQueue != null) {
                        size = downloadObjectQueue.size();
                    }
                    if (size == 0) {
                        synchronized (downloadObjectQueue) {
                            // Woken by notifyAll from add or remove; the continue re-reads the
                            // size rather than assuming a track arrived.
                            downloadObjectQueue.wait();
                        }
                        continue;
                    }
                    if (size > 0 && isAllowDownloadNextSong) {
                        // Closing the gate before polling keeps the next pass from taking a second
                        // track.
                        isAllowDownloadNextSong = false;
                        synchronized (downloadObjectQueue) {
                            // Checked again under the lock because the size was read without it,
                            // and a remove or onDestroy may have emptied the queue since.
                            if (!downloadObjectQueue.isEmpty()) {
                                mCurrentDownloadObject = downloadObjectQueue.poll();
                                // Runs while the queue lock is held.
                                excuteNextTask();
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt, as sent by onDestroy, ends the loop for good, because this thread
                // cannot be started again.
                e.printStackTrace();
            }
        }
    }

    /**
     * True only for the track that was taken while the gate is closed, that is while it is being
     * prepared or downloaded; queued tracks that have not started return false.
     */
    public boolean isDownloadingSong(long id) {
        if (mCurrentDownloadObject != null && mCurrentDownloadObject.getId() == id && !isAllowDownloadNextSong) {
            return true;
        }
        return false;
    }

    /**
     * Returns the last broadcast percent, not the raw progress, so it moves in steps of at least 8
     * and then 10.
     */
    public int getCurrentPercent() {
        return currentPercent;
    }

    /**
     * Rejects null, a full queue, and an id that is already queued, and returns true when the
     * track is queued; the current track is no longer in the queue, so its id can be added again.
     */
    public boolean addDownloadObject(TrackObject mSongObjectDownload) {
        if (mSongObjectDownload != null) {
            synchronized (downloadObjectQueue) {
                boolean isAllowAdd = true;
                int size = downloadObjectQueue.size();
                if (size > 0) {
                    // With four queued, size > 3 rejects the add; with three queued, the id check
                    // runs and a new id makes the fourth.
                    if (size > 3) {
                        isAllowAdd = false;
                    } else {
                        isAllowAdd = true;
                        for (TrackObject mSongObject : downloadObjectQueue) {
                            if (mSongObject.getId() == mSongObjectDownload.getId()) {
                                isAllowAdd = false;
                                break;
                            }
                        }
                    }
                }
                if (isAllowAdd) {
                    downloadObjectQueue.offer(mSongObjectDownload);
                    // Wakes the worker if it is waiting on the empty queue.
                    downloadObjectQueue.notifyAll();
                    // Starts the worker on the first add; on later calls it does nothing.
                    startThreadDownload();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes a queued track by id and returns true. A track that is only the current one and no
     * longer queued returns false and is not cancelled, because cancelling happens only after a
     * match in the queue.
     */
    public boolean removeDownloadObject(TrackObject mSongObjectDownload) {
        if (mSongObjectDownload != null) {
            synchronized (downloadObjectQueue) {
                int index = -1;
                int size = downloadObjectQueue.size();
                if (size > 0) {
                    for (TrackObject mSongObject : downloadObjectQueue) {
                        if (mSongObject.getId() == mSongObjectDownload.getId()) {
                            index = downloadObjectQueue.indexOf(mSongObject);
                            break;
                        }
                    }
                }
                if (index >= 0) {
                    downloadObjectQueue.remove(index);
                    downloadObjectQueue.notifyAll();
                    // Reached only when the same id is current and also still queued, e.g. added
                    // again after it started.
                    if (mCurrentDownloadObject != null
                            && mCurrentDownloadObject.getId() == mSongObjectDownload.getId()) {
                        if (mCurrentTaskDownload != null) {
                            mCurrentTaskDownload.setInterrupt(true);
                            mCurrentTaskDownload.cancel(true);
                        }
                        mCurrentDownloadObject = null;
                        isAllowDownloadNextSong = true;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private void createNewDownloadTask() {
        if (mCurrentDownloadObject != null) {
            File rootDownload = TotalDataManager.getInstance().getDirectoryDownloaded();
            // Backslashes and slashes become underscores, e.g. title "AC/DC Live" gives "AC_DC
            // Live.mp3"; because ".mp3" is always appended, only the URL check below can fail.
            String nameFile = (mCurrentDownloadObject.getTitle() + ".mp3").replaceAll("[\\\\/]", "_");
            String url = mCurrentDownloadObject.getLinkDownload();
            DBLog.d(TAG, "=======>linkDownload=" + url);
            // Every branch that starts no task reports an error, clears the current item and
            // reopens the gate.
            if (!StringUtils.isEmptyString(url) && !StringUtils.isEmptyString(nameFile)) {
                try {
                    mCurrentTaskDownload = new DBDownloadTask(mContext, url, rootDownload.getAbsolutePath(),
                            nameFile, new DBDownloadListener() {
                        // Starts false and becomes true after the first broadcast, which raises
                        // the threshold from 8 to 10 points.
                        public boolean isFirstTime;

                        @Override
                        public void updateProcess(DBDownloadTask task) {
                            int downloadPercent = task.getDownloadPercent();
                            int minGain = LATER_PERCENT_UPDATE;
                            if (!isFirstTime) {
                                minGain = FIRST_PERCENT_UPDATE;
                            }
                            DBLog.d(TAG, "===============>updateProcess downloadPercent=" + downloadPercent
                                    + "==>minGain=" + minGain);
                            // E.g. progress 5 gains 5 < 8, so nothing is sent; 9 gains 9 and is
                            // broadcast; 15 gains 6 < 10 and is skipped; 19 gains 10 and is
                            // broadcast.
                            if (downloadPercent - currentPercent >= minGain) {
                                isFirstTime = true;
                                currentPercent = downloadPercent;
                                // download progress
                                sendBroadcast(81, String.valueOf(downloadPercent));
                            }
                        }

                        @Override
                        public void preDownload(DBDownloadTask task) {
                            // download start
                            sendBroadcast(84, null);
                        }

                        @Override
                        public void finishDownload(DBDownloadTask task) {
                            // download finished
                            sendBroadcast(82, null);
                            // Cleared after the broadcast, because sendBroadcast needs the current
                            // track for its id.
                            mCurrentDownloadObject = null;
                            isAllowDownloadNextSong = true;
                        }

                        @Override
                        public void preFinishDownload(DBDownloadTask task) {

                        }

                        @Override
                        public void errorDownload(DBDownloadTask task, Throwable error) {
                            DBLog.d(TAG, "===============>errorDownload");
                            // download error
                            sendBroadcast(83, null);
                            mCurrentDownloadObject = null;
                            isAllowDownloadNextSong = true;
                        }
                    });
                } catch (MalformedURLException e) {
                    // A malformed URL ends this track the same way an error does, and the return
                    // skips execute on a task that was never built.
                    e.printStackTrace();
                    sendBroadcast(83, null);
                    mCurrentDownloadObject = null;
                    isAllowDownloadNextSong = true;
                    return;
                }
                mCurrentTaskDownload.execute();
            } else {
                sendBroadcast(83, null);
                mCurrentDownloadObject = null;
                isAllowDownloadNextSong = true;
            }
        }
    }

    /**
     * Does nothing while the current track is null, so every caller broadcasts before clearing it.
     * The intent carries the type code, the track id, and bonus_data when it is non-empty, such as
     * the percent for progress.
     */
    private void sendBroadcast(int type, String bonusData) {
        if (mContext != null && mCurrentDownloadObject != null) {
            Intent mIntent = new Intent("super.android.xmusic.stream.action.DOWNLOAD");
            mIntent.putExtra("type", type);
            mIntent.putExtra("KEY_SONG_ID", mCurrentDownloadObject.getId());
            if (!StringUtils.isEmptyString(bonusData)) {
                mIntent.putExtra("bonus_data", bonusData);
            }
            mContext.sendBroadcast(mIntent);
        }
    }

    /**
     * Resets the percent so the new track's thresholds count from 0; an exception while starting
     * preparation drops the track and reopens the gate so the queue keeps moving.
     */
    private void excuteNextTask() {
        try {
            if (mCurrentDownloadObject != null) {
                currentPercent = 0;
                startPrepaireDownload();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCurrentDownloadObject = null;
            isAllowDownloadNextSong = true;
        }
    }

    /**
     * onDoInBackground fetches the artwork once per track id and resolves the stream link;
     * onPostExcute then starts the download or reports an error.
     */
    private void startPrepaireDownload() {
        if (mCurrentDownloadObject != null) {
            mDBTask = new DBTask(new IDBTaskListener() {
                public String finalUrl;

                @Override
                public void onPreExcute() {
                    // Type 84 is sent here and again when the download task starts.
                    sendBroadcast(84, null);
                }

                @Override
                public void onDoInBackground() {
                    File mRootFile = TotalDataManager.getInstance().getDirectoryDownloaded();
                    // When the download directory is missing, nothing is resolved, finalUrl stays
                    // null, and onPostExcute reports an error.
                    if (mRootFile.exists() && mRootFile.isDirectory()) {
                        String nameImg = mCurrentDownloadObject.getId() + ".jpg";
                        File mImgFolder = TotalDataManager.getInstance().getDirectoryDownloadedImg();
                        File mFile = new File(mImgFolder, nameImg);
                        // Artwork is saved as <id>.jpg and skipped if that file exists; only links
                        // starting with http are fetched, which includes https.
                        if (!mFile.exists() || !mFile.isFile()) {
                            String linkImage = mCurrentDownloadObject.getArtworkUrl();
                            if (linkImage != null && linkImage.startsWith("http")) {
                                DownloadUtils.downloadImg(mImgFolder.getAbsolutePath(), nameImg, linkImage);
                            }
                        }
                        /**
                         * update linkstream
                         */
                        finalUrl = MusicNetUtils.getLinkStreamFromServer(mCurrentDownloadObject.getId());
                        DBLog.d(TAG, "========>startPrepaireDownload=" + finalUrl);
                        // getLinkStreamFromServer never returns an empty string, so once the
                        // directory check passes the link is always replaced.
                        if (!StringUtils.isEmptyString(finalUrl)) {
                            mCurrentDownloadObject.setLinkDownload(finalUrl);
                        }
                    }
                }

                @Override
                public void onPostExcute() {
                    // In the background step shown, finalUrl stays empty only when the directory
                    // check failed.
                    if (!StringUtils.isEmptyString(finalUrl)) {
                        createNewDownloadTask();
                    } else {
                        sendBroadcast(83, null);
                        mCurrentDownloadObject = null;
                        isAllowDownloadNextSong = true;
                    }
                }
            });
            mDBTask.execute();
        }
    }
}
