/*
 * Helpers that stand in for a phone in the tests: they fill Robolectric's MediaStore with videos
 * and real files, grant storage, tap popup menus and lay out lists so their rows can be read.
 * addVideo and videoRows both go through the application's content resolver, so a video added by
 * one can be counted, and after deletion missed, by the other. chooseMenu and rows run the main
 * looper or a layout pass themselves, so callers can read the screen at once.
 */
package com.elreza.sxhdvideoallmedia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The phone's part in the tests: its MediaStore, its permissions and a few taps. */
public final class TestPhone {

    /** Adds a video to MediaStore as the media scanner would and writes its bytes; returns its file. */
    public static File addVideo(String folder, int bucketId, String name, long dateTaken, byte[] bytes) throws IOException {
        // The bytes are written to the path MediaStore assigns, so the file on disk and the
        // MediaStore row describe the same video, as after a scan.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        // Each folder maps to its own directory under Movies, and the bucket id ties all of that
        // folder's files into one album.
        values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/" + folder + "/");
        values.put(MediaStore.Video.Media.BUCKET_ID, bucketId);
        values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        values = new ContentValues();
        // The folder's display name is written in a second step, by an update of the row just
        // inserted.
        values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, folder);
        resolver.update(uri, values, null, null);
        // The DATA column holds the path the provider made for this row; it is read back to know
        // where to write the bytes.
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File file = new File(cursor.getString(0));
        cursor.close();
        // The folder directory may not exist yet, so it is created before the file is written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /**
     * Counts MediaStore rows whose path equals the file's, so 0 after deletion shows the row was
     * removed too, not just the file.
     */
    public static int videoRows(File file) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Video.Media.DATA + " = ?", new String[]{file.getPath()}, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps the screen's menu button, then the popup item with that title. */
    public static void chooseMenu(Activity activity, String title) {
        activity.findViewById(R.id.menu).performClick();
        // Running the main looper lets the popup appear before its list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals(title)) {
                // Every item whose text equals the title is clicked, so duplicate titles would
                // each be clicked; an unknown title clicks nothing.
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
            }
        }
        // A second idle runs the work the chosen item posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth first and returns the first ListView found, or null when there is none; a
     * view that is not a group ends the loop at once.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The rows of a list on screen, laid out, each as the texts of the given views joined by " | ". */
    public static List<String> rows(RecyclerView list, int... textIds) {
        // An exact 1080 × 1920 measure and layout makes the RecyclerView create and bind its
        // visible rows; rows that do not fit on that screen are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            // With no ids each row is an empty string, which callers use just to force the layout;
            // with songname and a count id a row reads like "sand.mp4 | 3".
            for (int id : textIds) {
                row.append(row.length() > 0 ? " | " : "").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }
}
