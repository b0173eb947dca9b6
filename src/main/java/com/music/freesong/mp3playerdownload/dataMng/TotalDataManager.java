/*
 * A lazily created singleton with no state. Each getter builds a folder path under external
 * storage and calls mkdirs, which does nothing when the folder already exists. The image folder
 * sits inside the download folder, so asking for it creates both.
 */
package com.music.freesong.mp3playerdownload.dataMng;

import android.os.Environment;

import java.io.File;

/**
 * Knows where downloads go: a folder on external storage and its image folder, each made when
 * missing.
 */
public class TotalDataManager {
    private static TotalDataManager totalDataManager;

    public static TotalDataManager getInstance() {
        // Created on first use without locking; since the instance holds no state, any instance
        // serves.
        if (totalDataManager == null) {
            totalDataManager = new TotalDataManager();
        }
        return totalDataManager;
    }

    public File getDirectoryDownloaded() {
        File mDir = new File(Environment.getExternalStorageDirectory(), "Mp3PlayerDownload");
        mDir.mkdirs();
        return mDir;
    }

    public File getDirectoryDownloadedImg() {
        File mDir = new File(getDirectoryDownloaded(), "img");
        mDir.mkdirs();
        return mDir;
    }
}
