/*
 * Stand-in for the device's media store, which does not exist under Robolectric, the host here.
 * A ContentProvider for the "media" authority over a folder of .mp3 files: one row a file, with
 * title, artist and album from its ID3v1 tag. SQLite answers the app's queries, deletes and updates.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class MediaStoreStandIn extends ContentProvider {
    /** The folder that is scanned when the provider is created. */
    public static File folder;

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, artist TEXT, album TEXT,"
                + " album_id INTEGER, duration INTEGER, is_music INTEGER DEFAULT 1, is_ringtone INTEGER DEFAULT 0,"
                + " is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0)");
        if (folder != null) {
            scan(folder);
        }
        return true;
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        java.util.Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
            } else if (file.getName().toLowerCase().endsWith(".mp3")) {
                String[] tag = readTag(file);
                ContentValues values = new ContentValues();
                values.put("_data", file.getAbsolutePath());
                values.put("title", tag == null ? file.getName().replaceFirst("(?i)\\.mp3$", "") : tag[0]);
                values.put("artist", tag == null ? "<unknown>" : tag[1]);
                values.put("album", tag == null ? "<unknown>" : tag[2]);
                values.put("album_id", albumId(values.getAsString("album")));
                // 128 kbit/s is 16 bytes a millisecond.
                values.put("duration", file.length() / 16);
                db.insert("audio", null, values);
            }
        }
    }

    private long albumId(String album) {
        try (Cursor c = db.rawQuery("SELECT album_id FROM audio WHERE album = ?", new String[]{album})) {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        try (Cursor c = db.rawQuery("SELECT COUNT(DISTINCT album) FROM audio", null)) {
            c.moveToFirst();
            return c.getLong(0) + 1;
        }
    }

    /** Title, artist and album of the last 128 bytes when they are an ID3v1 tag, else null. */
    private static String[] readTag(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            if (in.length() < 128) {
                return null;
            }
            byte[] tag = new byte[128];
            in.seek(in.length() - 128);
            in.readFully(tag);
            if (tag[0] != 'T' || tag[1] != 'A' || tag[2] != 'G') {
                return null;
            }
            return new String[]{field(tag, 3), field(tag, 33), field(tag, 63)};
        } catch (IOException e) {
            return null;
        }
    }

    private static String field(byte[] tag, int from) {
        return new String(tag, from, 30, StandardCharsets.ISO_8859_1).replace("\0", "").trim();
    }

    /**
     * Reads one audio table for every URI, keyed only by a trailing numeric id, whereas the real
     * media store picks a table by URI (images, video, albums and more).
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String id = rowId(uri);
        if (id != null) {
            return db.query("audio", projection, "_id = ?", new String[]{id}, null, null, sortOrder);
        }
        return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String id = rowId(uri);
        return id != null ? db.delete("audio", "_id = ?", new String[]{id})
                : db.delete("audio", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String id = rowId(uri);
        return id != null ? db.update("audio", values, "_id = ?", new String[]{id})
                : db.update("audio", values, selection, selectionArgs);
    }

    /** The row id that ends a URI such as content://media/external/audio/media/3, else null. */
    private static String rowId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? last : null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = db.query("audio", new String[]{"_data"}, "album_id = ?",
                new String[]{uri.getLastPathSegment()}, null, null, null)) {
            while (c.moveToNext()) {
                File cover = new File(new File(c.getString(0)).getParentFile(), "cover.jpg");
                if (cover.isFile()) {
                    return ParcelFileDescriptor.open(cover, ParcelFileDescriptor.MODE_READ_ONLY);
                }
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
