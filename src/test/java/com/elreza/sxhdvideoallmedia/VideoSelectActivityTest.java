/*
 * Tests the album screen under Robolectric: listing an album's videos, tapping one to play, the
 * per-row menu with properties and delete, selection mode with bulk delete, and the play button
 * that resumes the last video. Each test first calls start, which fills MediaStore through
 * TestPhone and opens the "Trip" album, then reads rows by layout position through row. Deleting
 * checks both the file and its MediaStore row, and tapping checks what is handed to the player
 * through AllAdsKeyPlace and the stored preferences.
 */
package com.elreza.sxhdvideoallmedia;

import static com.elreza.sxhdvideoallmedia.TestPhone.addVideo;
import static com.elreza.sxhdvideoallmedia.TestPhone.chooseMenu;
import static com.elreza.sxhdvideoallmedia.TestPhone.rows;
import static com.elreza.sxhdvideoallmedia.TestPhone.videoRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elreza.sxhdvideoallmedia.AdsCode.AllAdsKeyPlace;
import com.elreza.sxhdvideoallmedia.Utils.AppPreferances;
import com.elreza.sxhdvideoallmedia.activity.VideoSelectActivity;
import com.elreza.sxhdvideoallmedia.activity.videoplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class VideoSelectActivityTest {

    private File sea, sand, dune;
    private VideoSelectActivity activity;
    private RecyclerView list;

    /** Opens the "Trip" album as its row on the album list does. */
    private void start() throws Exception {
        // Sea is 1572864 bytes, 1.5 × 1048576, so its size shows as "1.50 MB".
        sea = addVideo("Trip", 11, "sea.mp4", 1000, new byte[1572864]);
        sand = addVideo("Trip", 11, "sand.mp4", 3000, new byte[10]);
        dune = addVideo("Trip", 11, "dune.mp4", 2000, new byte[10]);
        // Swing sits in bucket 22, so it must not show in the bucket-11 album.
        addVideo("Park", 22, "swing.mp4", 4000, new byte[10]);
        // GregorianCalendar months count from zero, so month 2 shows as "03" in the row's date.
        sea.setLastModified(new GregorianCalendar(2024, 2, 5, 12, 0).getTimeInMillis());
        Intent intent = new Intent().putExtra("nameid", "11").putExtra("name", "Trip");
        activity = Robolectric.buildActivity(VideoSelectActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.riv_video_select);
        // Lays the list out once so rows exist before any test reads or taps them.
        rows(list);
    }

    /**
     * Row positions are child indexes on screen, so after a deletion the same index points at the
     * next video.
     */
    private View row(int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void listsTheAlbumsVideosNewestFirstWithDateSizeAndThumbnail() throws Exception {
        start();
        assertEquals("Trip", title());
        // DateTaken 3000, 2000 and 1000 give the order sand, dune, sea.
        assertEquals(Arrays.asList("sand.mp4", "dune.mp4", "sea.mp4"), rows(list, R.id.songname));
        assertEquals("03/05/2024 | Size : 1.50 MB", ((TextView) row(2, R.id.songsize)).getText().toString());
        assertNotNull(((ImageView) row(2, R.id.image_view_image_select)).getDrawable());
    }

    @Test
    public void tapHandsTheListAndPositionToThePlayer() throws Exception {
        start();
        // Tapping row 1 (dune) must hand the player position 1 and the activity's own list object,
        // store album 11 and position 1, and open the player with "from" = "play".
        row(1, R.id.image_view_image_select).performClick();
        assertEquals(1, AllAdsKeyPlace.pos);
        assertSame(activity.images, AllAdsKeyPlace.videolist);
        SharedPreferences preferences = activity.getSharedPreferences("app_preferences", 0);
        assertEquals(11, preferences.getInt("themeNo", 0));
        assertEquals(1, preferences.getInt("alpha", 0));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(videoplayer.class.getName(), opened.getComponent().getClassName());
        assertEquals("play", opened.getStringExtra("from"));
    }

    @Test
    public void rowMenuShowsTheProperties() throws Exception {
        start();
        // Row 2 is sea; its menu leads to a properties dialog showing file name, parent folder,
        // MIME type and size.
        row(2, R.id.img_menu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("sea.mp4", ((TextView) menu.findViewById(R.id.name)).getText().toString());
        menu.findViewById(R.id.pro).performClick();
        Dialog properties = ShadowDialog.getLatestDialog();
        assertEquals(sea.getName(), ((TextView) properties.findViewById(R.id.filename)).getText().toString());
        assertEquals(sea.getParent(), ((TextView) properties.findViewById(R.id.txtloc)).getText().toString());
        assertEquals("video/mp4", ((TextView) properties.findViewById(R.id.txtdate)).getText().toString());
        assertEquals("1.50 MB", ((TextView) properties.findViewById(R.id.txtsize)).getText().toString());
        properties.findViewById(R.id.close).performClick();
        assertFalse(properties.isShowing());
    }

    /**
     * answer is the id of the confirm button to press: R.id.not keeps the video, R.id.del deletes
     * it, and the dialog closes either way.
     */
    private void deleteFromRowMenu(int position, int answer) {
        row(position, R.id.img_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.del).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(answer).performClick();
        assertFalse(confirm.isShowing());
    }

    @Test
    public void rowMenuDeletesOneVideoAfterConfirmingAndCancelKeepsIt() throws Exception {
        start();
        // Sea (row 2) is marked before another row is deleted, to check that a mark stays on its
        // video; after the deletion sea moves to row 1 and is still grey.
        chooseMenu(activity, "Select");
        row(2, R.id.image_view_image_select).performClick();
        // Cancelling leaves both the file and the three list rows.
        deleteFromRowMenu(0, R.id.not);
        assertTrue(sand.exists());
        assertEquals(3, list.getAdapter().getItemCount());

        deleteFromRowMenu(0, R.id.del);
        assertFalse(sand.exists());
        assertEquals(0, videoRows(sand));
        assertEquals(Arrays.asList("dune.mp4", "sea.mp4"), rows(list, R.id.songname));
        assertEquals(activity.getResources().getColor(R.color.bggrey),
                ((ColorDrawable) row(1, R.id.rlmain).getBackground()).getColor());

        // A row whose file is already gone still loses its MediaStore row.
        assertTrue(dune.delete());
        // Dune is now row 0 because sand was removed.
        deleteFromRowMenu(0, R.id.del);
        assertEquals(0, videoRows(dune));
        assertEquals(Arrays.asList("sea.mp4"), rows(list, R.id.songname));
    }

    @Test
    public void selectionDeletesTheMarkedVideosAndCloseOrBackClearsMarks() throws Exception {
        start();
        chooseMenu(activity, "Select");
        // Marking rows 0, 1 and 2 and then tapping row 2 again unmarks sea, which leaves 2 marked
        // and row 2 white.
        row(0, R.id.image_view_image_select).performClick();
        row(1, R.id.image_view_image_select).performClick();
        row(2, R.id.image_view_image_select).performClick();
        row(2, R.id.image_view_image_select).performClick();
        assertEquals("2 Items Selected", title());
        assertEquals(activity.getResources().getColor(R.color.bggrey),
                ((ColorDrawable) row(0, R.id.rlmain).getBackground()).getColor());
        assertEquals(activity.getResources().getColor(R.color.white),
                ((ColorDrawable) row(2, R.id.rlmain).getBackground()).getColor());
        // The delete button removes every marked file and its MediaStore row and leaves selection
        // mode, so the title goes back to the album name.
        activity.findViewById(R.id.delete).performClick();
        assertFalse(sand.exists() || dune.exists());
        assertEquals(0, videoRows(sand) + videoRows(dune));
        assertEquals(Arrays.asList("sea.mp4"), rows(list, R.id.songname));
        assertEquals("Trip", title());

        // Both the close icon and the back icon leave selection mode, clear the mark and keep the
        // screen open; the list is laid out again first because rows were removed.
        for (int closer : new int[]{R.id.iv_close, R.id.iv_back}) {
            chooseMenu(activity, "Select");
            rows(list);
            row(0, R.id.image_view_image_select).performClick();
            activity.findViewById(closer).performClick();
            assertEquals("Trip", title());
            assertFalse(activity.images.get(0).isSelected());
            assertFalse(activity.isFinishing());
        }
        // Outside selection mode back closes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playResumesTheLastPlayedVideoOrSaysNoneWasPlayed() throws Exception {
        start();
        // Before any video was played the stored path is empty, so the button only shows a toast;
        // once a path is stored it opens the player with "from" = "menu".
        activity.findViewById(R.id.play).performClick();
        assertEquals("Video Not Played Yet", ShadowToast.getTextOfLatestToast());
        new AppPreferances(activity).setLastPlayedPath(sand.getPath());
        activity.findViewById(R.id.play).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(videoplayer.class.getName(), opened.getComponent().getClassName());
        assertEquals("menu", opened.getStringExtra("from"));
    }
}
