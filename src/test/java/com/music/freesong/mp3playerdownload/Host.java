/*
 * Prepares the device state the Robolectric tests share. song writes tagged .mp3 files, and
 * mediaStore registers MediaStoreStandIn over a folder and gives ShadowMediaPlayer a MediaInfo for
 * each listed file. mediaStore reads the provider once when called, so it must run after the songs
 * are written. runStartedServices keeps one controller per service class name for the current
 * application across calls.
 */
package com.music.freesong.mp3playerdownload;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mediastore.MediaStoreStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part under Robolectric: songs on the storage, the media store over them, the player's
 * media info and the creation of the services the app starts.
 */
public final class Host {

    /** Writes an .mp3 of that many zero kilobytes with an ID3v1 tag (none when title is null). */
    public static File song(File dir, String fileName, String title, String artist, String album, int kiloBytes)
            throws IOException {
        File file = new File(dir, fileName);
        // mkdirs lets callers pass nested folders such as b/c directly.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 64 KB gives 65536 zero bytes; with the 128-byte tag the file is 65664 bytes.
            out.write(new byte[kiloBytes * 1024]);
            if (title != null) {
                // Tag layout: "TAG" at 0, title at 3, artist at 33, album at 63, each in 30 bytes.
                // Year, comment and genre stay zero.
                byte[] tag = new byte[128];
                System.arraycopy("TAG".getBytes(StandardCharsets.ISO_8859_1), 0, tag, 0, 3);
                put(tag, 3, title);
                put(tag, 33, artist);
                put(tag, 63, album);
                out.write(tag);
            }
        }
        return file;
    }

    private static void put(byte[] tag, int from, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
        // Longer values are cut to 30 bytes, and shorter ones are zero-padded because the array
        // starts zeroed. Characters outside ISO-8859-1 become '?'.
        System.arraycopy(bytes, 0, tag, from, Math.min(30, bytes.length));
    }

    /** Registers the media store over dir and tells the player each song's duration. */
    public static void mediaStore(File dir) {
        // The static folder is set before registration so the provider lists files under dir.
        MediaStoreStandIn.folder = dir;
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "duration"}, null, null, null)) {
            while (c.moveToNext()) {
                // Column 0 is the path and column 1 the duration. The second MediaInfo argument is
                // the preparation delay, so 0 lets prepare complete at once.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.getString(0)),
                        new ShadowMediaPlayer.MediaInfo(c.getInt(1), 0));
            }
        }
    }

    /**
     * Records which Application the cached controllers belong to. Robolectric builds a new
     * application for each test, so a change clears services left over from an earlier test.
     */
    private static Application servicesOf;
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /**
     * Delivers each start that the app asked for since the last call: the first creates the service,
     * later ones reach the same instance, as on a device, and the activity manager lists them as running.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        if (servicesOf != app) {
            servicesOf = app;
            services.clear();
        }
        Intent intent;
        // Drains every pending start intent in the order the app made them.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, service);
            }
            // Every start, the first included, reaches onStartCommand with flags 0 and start id 1.
            service.withIntent(intent).startCommand(0, 1);
        }
        // The running list is rebuilt from every service created for this application. This code
        // never removes an entry.
        ArrayList<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (ServiceController<? extends Service> service : services.values()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, service.get().getClass());
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }
}
