/*
 * Static helpers that act on one Song_Detail or file path through platform services: the media
 * store and RingtoneManager, the share chooser and a DialogPlus details list. One more helper
 * checks whether a service class is running. None of them keeps state between calls.
 */
package com.music.freesong.mp3playerdownload.Object;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.music.freesong.mp3playerdownload.dialog.DialogPlus;
import com.music.freesong.mp3playerdownload.dialog.ListHolder;
import com.music.freesong.mp3playerdownload.dialog.OnClickListener;

import java.io.File;

/**
 * Song row actions (ringtone, share, details) and a service check.
 */
public class Functions {

    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; the match is on the fully qualified
        // class name, so a simple name never matches.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the song's media-store row as a ringtone and makes its content URI the default one.
     */
    public static void SetAsRingtone(Context context, Song_Detail song) {
        // The URI is built from the media-store _id, so song.id must come from the media store, as
        // getSongs fills it.
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        context.getContentResolver().update(uri, values, null, null);
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
        Toast.makeText(context, song.title + " set as ringtone", Toast.LENGTH_SHORT).show();
    }

    public static void share(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The audio wildcard type lets any app that accepts audio appear in the chooser.
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        context.startActivity(Intent.createChooser(intent, "Share song"));
    }

    /**
     * Shows the song's title, artist, duration and path in a DialogPlus list; its footer closes it.
     */
    public static void showDialogOptions(Context context, Song_Detail song) {
        ListHolder holder = new ListHolder();
        holder.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[]{
                "Title: " + song.title, "Artist: " + song.artist,
                "Duration: " + UtilFunctions.getDuration(song.duration), "Path: " + song.path}));
        TextView header = new TextView(context);
        header.setText("Song details");
        final TextView footer = new TextView(context);
        footer.setText("Close");
        // Header and footer are plain TextViews, and DialogPlus sends clicks on both to the one
        // OnClickListener, so the listener has to tell them apart.
        DialogPlus dialog = new DialogPlus(context, holder, header, footer);
        dialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
                // An identity check: a header click reaches this listener too and is ignored.
                if (view == footer) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
}
