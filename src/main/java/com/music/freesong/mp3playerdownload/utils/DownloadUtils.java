/*
 * Copies the stream fetched for link into folder/name in 8 KB blocks. A null stream ends the call
 * without creating any file.
 */
package com.music.freesong.mp3playerdownload.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves remote files. Failures are logged and leave no result.
 */
public class DownloadUtils {

    public static void downloadImg(String folder, String name, String link) {
        // Written fully qualified because this class has the same simple name, DownloadUtils.
        InputStream mInput = com.ypyproductions.webservice.DownloadUtils.download(link);
        if (mInput == null) {
            return;
        }
        // Both streams are closed even when a read or a write throws.
        try (InputStream in = mInput; OutputStream out = new FileOutputStream(new File(folder, name))) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
