/*
 * Drives VideosActivity, the video folder list, under Robolectric against videos placed through
 * TestPhone. Each test builds the activity, reads the list's rows back and clicks views, then
 * checks titles, visibility, started intents, toasts and files on disk. Most tests go through
 * start, which grants storage before setup and seeds four videos in three folders. The selection
 * tests switch into select mode through the menu, mark rows by clicking them, and leave select
 * mode by delete, close or back.
 */
package com.elreza.sxhdvideoallmedia;

import static com.elreza.sxhdvideoallmedia.TestPhone.addVideo;
import static com.elreza.sxhdvideoallmedia.TestPhone.chooseMenu;
import static com.elreza.sxhdvideoallmedia.TestPhone.grantStorage;
import static com.elreza.sxhdvideoallmedia.TestPhone.rows;
import static com.elreza.sxhdvideoallmedia.TestPhone.videoRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elreza.sxhdvideoallmedia.Utils.AppPreferances;
import com.elreza.sxhdvideoallmedia.activity.SettingActivity;
import com.elreza.sxhdvideoallmedia.activity.VideoSelectActivity;
import com.elreza.sxhdvideoallmedia.activity.VideosActivity;
import com.elreza.sxhdvideoallmedia.activity.videoplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VideosActivityTest {

    /**
     * Files returned by addVideo, kept so the delete test can check which ones are still on disk.
     */
    private File trip, trip2, park, home;

    /**
     * Storage is granted before the activity is built, so its first load already sees the videos.
     * Folder Trip (id 11) gets two videos, and Park and Home get one each.
     */
    private VideosActivity start() throws Exception {
        grantStorage();
        trip = addVideo("Trip", 11, "sea.mp4", 1000, new byte[10]);
        trip2 = addVideo("Trip", 11, "sand.mp4", 2000, new byte[10]);
        park = addVideo("Park", 22, "swing.mp4", 3000, new byte[10]);
        home = addVideo("Home", 33, "cat.mp4", 500, new byte[10]);
        return Robolectric.buildActivity(VideosActivity.class).setup().get();
    }

    private static RecyclerView list(VideosActivity activity) {
        return activity.findViewById(R.id.rvi_video_album);
    }

    private static String title(VideosActivity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void listsFoldersNewestFirstWithTheirCountsAndLeavesOutNamelessOnes() throws Exception {
        VideosActivity activity = start();
        // Added after setup, so only the explicit onResume can pick it up. Its 9000 is the highest
        // value, so it would head the list if nameless folders were kept.
        addVideo("", 44, "lost.mp4", 9000, new byte[1]);
        activity.onResume();
        // The expected order follows each folder's highest fourth addVideo argument: Park 3000,
        // Trip 2000 (from sand.mp4), Home 500.
        assertEquals(Arrays.asList("Park | 1 Videos", "Trip | 2 Videos", "Home | 1 Videos"),
                rows(list(activity), R.id.atvn_album_name, R.id.count));
    }

    @Test
    public void asksForStorageAndListsNothingUntilGranted() throws Exception {
        addVideo("Trip", 11, "sea.mp4", 1000, new byte[10]);
        ActivityController<VideosActivity> controller = Robolectric.buildActivity(VideosActivity.class).setup();
        assertTrue(Arrays.asList(shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        // Without the permission the adapter stays empty, even though a video exists.
        assertEquals(0, list(controller.get()).getAdapter().getItemCount());
        grantStorage();
        // Pausing and resuming after the grant is what makes the activity load the list again.
        controller.pause().resume();
        assertEquals(Collections.singletonList("Trip"), rows(list(controller.get()), R.id.atvn_album_name));
    }

    @Test
    public void searchFiltersByNameIgnoringCaseAndEmptyTextShowsAll() throws Exception {
        VideosActivity activity = start();
        chooseMenu(activity, "Select");
        // The result is unused. The call comes before getChildAt, which reads the list's child
        // rows.
        rows(list(activity));
        // Marks row 0, Park, in select mode.
        list(activity).getChildAt(0).findViewById(R.id.rlvid).performClick();
        SearchView search = activity.findViewById(R.id.sv);
        search.setQuery("TRI", false);
        awaitRows(activity, 1);
        assertEquals(Collections.singletonList("Trip"), rows(list(activity), R.id.atvn_album_name));
        // After filtering, row 0 is Trip and must not be marked: a mark on Park must not carry
        // over to whichever row now sits at that position.
        assertEquals(activity.getResources().getColor(R.color.white),
                ((ColorDrawable) list(activity).getChildAt(0).findViewById(R.id.rlvid).getBackground()).getColor());
        search.setQuery("", false);
        awaitRows(activity, 3);
    }

    private static void awaitRows(VideosActivity activity, int count) throws InterruptedException {
        // Polls at most 200 times, sleeping 10 ms and draining the main looper each time (about
        // two seconds in all), until the filtered count appears. Only then does it assert the
        // count.
        for (int i = 0; i < 200 && list(activity).getAdapter().getItemCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void tapOnAFolderOpensItsVideos() throws Exception {
        VideosActivity activity = start();
        rows(list(activity));
        // Child 1 is Trip under the newest-first order. Its bucket id 11 is expected back as the
        // string extra nameid.
        list(activity).getChildAt(1).findViewById(R.id.rlvid).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoSelectActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("11", opened.getStringExtra("nameid"));
        assertEquals("Trip", opened.getStringExtra("name"));
    }

    @Test
    public void deletesTheMarkedFoldersOnly() throws Exception {
        VideosActivity activity = start();
        chooseMenu(activity, "Select");
        rows(list(activity));
        View parkRow = list(activity).getChildAt(0).findViewById(R.id.rlvid);
        // Home (child 2) is clicked twice, so it is marked and then unmarked. That leaves Park and
        // Trip marked, which gives the count of 2 in the title.
        list(activity).getChildAt(2).findViewById(R.id.rlvid).performClick();
        list(activity).getChildAt(2).findViewById(R.id.rlvid).performClick();
        parkRow.performClick();
        list(activity).getChildAt(1).findViewById(R.id.rlvid).performClick();
        assertEquals("2 Items Selected", title(activity));
        assertEquals(activity.getResources().getColor(R.color.bggrey), ((ColorDrawable) parkRow.getBackground()).getColor());

        activity.findViewById(R.id.delete).performClick();
        // Deleting a folder removes every one of its videos: both Trip files go, not just one.
        assertFalse(park.exists() || trip.exists() || trip2.exists());
        // Besides the files, no rows for the deleted videos may remain, according to videoRows.
        assertEquals(0, videoRows(park) + videoRows(trip) + videoRows(trip2));
        assertTrue(home.exists());
        assertEquals(Collections.singletonList("Home"), rows(list(activity), R.id.atvn_album_name));
        assertEquals("Select Album", title(activity));
    }

    @Test
    public void closeAndBackLeaveSelectionWithMarksCleared() throws Exception {
        VideosActivity activity = start();
        // Runs the same check once with the close icon and once with back. Both must end select
        // mode the same way.
        for (int closer : new int[]{R.id.iv_close, R.id.iv_back}) {
            chooseMenu(activity, "Select");
            rows(list(activity));
            list(activity).getChildAt(0).findViewById(R.id.rlvid).performClick();
            if (closer == R.id.iv_close) {
                activity.findViewById(R.id.iv_close).performClick();
            } else {
                activity.onBackPressed();
            }
            assertEquals("Select Album", title(activity));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.delete).getVisibility());
            rows(list(activity));
            // A plain tap must now open the folder rather than mark it, which shows the mode was
            // left and the mark cleared.
            list(activity).getChildAt(0).findViewById(R.id.rlvid).performClick();
            assertEquals(VideoSelectActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        SearchView search = activity.findViewById(R.id.sv);
        search.requestFocus();
        search.setQuery("park", false);
        // With a query typed, the first back only clears the search. The second back finishes the
        // activity.
        activity.onBackPressed();
        assertEquals("", search.getQuery().toString());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsOpensFromTheMenuAndItsBackClosesIt() throws Exception {
        VideosActivity activity = start();
        chooseMenu(activity, "Settings");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
        // The intent that was captured is replayed to build the settings screen, so its back icon
        // can be tested.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
        settings.findViewById(R.id.iv_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void playResumesTheLastPlayedVideoOrSaysNoneWasPlayed() throws Exception {
        VideosActivity activity = start();
        // No last played path has been stored yet, so play only shows a toast and starts nothing.
        activity.findViewById(R.id.play).performClick();
        assertEquals("Video Not Played Yet", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Once a path is stored, play opens the player with the extra from set to menu.
        new AppPreferances(activity).setLastPlayedPath(trip.getPath());
        activity.findViewById(R.id.play).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(videoplayer.class.getName(), opened.getComponent().getClassName());
        assertEquals("menu", opened.getStringExtra("from"));
    }
}
