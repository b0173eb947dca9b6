/*
 * Callbacks given to a DBDownloadTask, one each for start, progress, pre-finish, finish, and error
 * with its Throwable.
 */
package com.music.freesong.mp3playerdownload.download;

public interface DBDownloadListener {
    void preDownload(DBDownloadTask fileTask);

    void updateProcess(DBDownloadTask fileTask);

    void preFinishDownload(DBDownloadTask fileTask);

    void finishDownload(DBDownloadTask fileTask);

    void errorDownload(DBDownloadTask fileTask, Throwable error);

}
