/*
 * Drives the full-screen player and the floating pop-up service end to end under Robolectric.
 * playFirstVideo builds a two-video album, taps its first row and starts the player from the
 * intent the album launched; popUp goes on from there, grants the overlay and starts the service
 * from the intent the player sent. The tests then move the fake main-looper clock with wait so
 * playback advances, and read the players, views and window parameters through public fields of
 * the activity and service. Saved positions travel through DatabaseHelper notes and the service's
 * static popdown flag, which the back test checks.
 */
package com.elreza.sxhdvideoallmedia;

import static com.elreza.sxhdvideoallmedia.TestPhone.addVideo;
import static com.elreza.sxhdvideoallmedia.TestPhone.grantStorage;
import static com.elreza.sxhdvideoallmedia.TestPhone.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elreza.sxhdvideoallmedia.Utils.DatabaseHelper;
import com.elreza.sxhdvideoallmedia.activity.VideoSelectActivity;
import com.elreza.sxhdvideoallmedia.activity.VideosActivity;
import com.elreza.sxhdvideoallmedia.activity.sax_VI_PlayerFloatingService;
import com.elreza.sxhdvideoallmedia.activity.videoplayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private File sea, sand;

    /**
     * Moves the main looper's clock by the given time and runs the work due by then, which lets
     * playback and seek-bar updates advance.
     */
    private static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Two videos of 5 s and 7 s in one album; the first is tapped there, and the player opens on it. */
    private videoplayer playFirstVideo() throws Exception {
        // dateTaken 2000 for sea against 1000 for sand makes sea the newest, so it is row 0 in the
        // newest-first list.
        sea = addVideo("Trip", 11, "sea.mp4", 2000, new byte[10]);
        sand = addVideo("Trip", 11, "sand.mp4", 1000, new byte[10]);
        // The shadowed media player is told the lengths, 5000 ms for sea and 7000 ms for sand,
        // keyed by each file path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(sea.getPath())),
                new ShadowMediaPlayer.MediaInfo(5000, 10));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(sand.getPath())),
                new ShadowMediaPlayer.MediaInfo(7000, 10));
        // "nameid" matches the bucket id 11 used above, so the album screen lists just these two
        // videos.
        Intent intent = new Intent().putExtra("nameid", "11").putExtra("name", "Trip");
        VideoSelectActivity album = Robolectric.buildActivity(VideoSelectActivity.class, intent).setup().get();
        RecyclerView list = album.findViewById(R.id.riv_video_select);
        // Laying the list out creates its child views; without it getChildAt(0) has nothing to
        // return.
        rows(list);
        list.getChildAt(0).findViewById(R.id.image_view_image_select).performClick();
        // The player is built from the intent the album actually started, so it carries "from" =
        // "play".
        videoplayer player = Robolectric.buildActivity(videoplayer.class, shadowOf(album).getNextStartedActivity()).setup().get();
        // One second of playback makes the position greater than 0 before the tests use it.
        wait(1000);
        return player;
    }

    private ServiceController<sax_VI_PlayerFloatingService> popUp() throws Exception {
        videoplayer player = playFirstVideo();
        // With the overlay allowed, the pop-up button starts the service instead of opening the
        // permission screen.
        ShadowSettings.setCanDrawOverlays(true);
        player.findViewById(R.id.popup).performClick();
        ServiceController<sax_VI_PlayerFloatingService> controller = Robolectric.buildService(
                sax_VI_PlayerFloatingService.class, shadowOf(player).getNextStartedService()).create().startCommand(0, 1);
        wait(100);
        return controller;
    }

    @Test
    public void playsTheChosenVideoAndTheListsPlayButtonResumesIt() throws Exception {
        videoplayer player = playFirstVideo();
        assertEquals(5000, player.mSimpleExoPlayer.getDuration());
        assertTrue(player.mSimpleExoPlayer.getCurrentPosition() > 0);

        grantStorage();
        VideosActivity albums = Robolectric.buildActivity(VideosActivity.class).setup().get();
        // The album list's play button starts the player with "from" = "menu", which replays the
        // stored path that the first play saved, so the duration is sea's 5000 ms again.
        albums.findViewById(R.id.play).performClick();
        Intent resume = shadowOf(albums).getNextStartedActivity();
        assertEquals("menu", resume.getStringExtra("from"));
        videoplayer resumed = Robolectric.buildActivity(videoplayer.class, resume).setup().get();
        wait(100);
        assertEquals(5000, resumed.mSimpleExoPlayer.getDuration());
    }

    @Test
    public void popUpButtonAsksForTheOverlayPermissionFirstThenHandsPlaybackToTheService() throws Exception {
        videoplayer player = playFirstVideo();
        // The overlay has not been granted yet, so this tap only opens the permission screen and
        // the player stays open.
        player.findViewById(R.id.popup).performClick();
        Intent asked = shadowOf(player).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals("package:" + context.getPackageName(), asked.getDataString());
        assertFalse(player.isFinishing());

        ShadowSettings.setCanDrawOverlays(true);
        // The position is read just before the tap with the clock standing still, so it equals the
        // "video_duration" extra exactly.
        long position = player.mSimpleExoPlayer.getCurrentPosition();
        player.findViewById(R.id.popup).performClick();
        Intent popUp = shadowOf(player).getNextStartedService();
        assertEquals(sax_VI_PlayerFloatingService.class.getName(), popUp.getComponent().getClassName());
        assertEquals(sea.getPath(), popUp.getStringExtra("video_url"));
        assertEquals(sea.getName(), popUp.getStringExtra("video_name"));
        assertEquals(position, popUp.getLongExtra("video_duration", 0));
        // The first row was tapped, so the list position sent is 0.
        assertEquals(0, popUp.getIntExtra("v_position", -1));
        assertTrue(player.isFinishing());
    }

    @Test
    public void popUpPlaysOverOtherAppsFromTheGivenPositionAndKeepsItWhenStartedWithoutExtras() throws Exception {
        ServiceController<sax_VI_PlayerFloatingService> controller = popUp();
        sax_VI_PlayerFloatingService service = controller.get();
        // The shadow window manager lists the views added to it, which shows that the pop-up
        // window is really on screen.
        ShadowWindowManagerImpl windows = Shadow.extract(service.mWindowManager);
        assertTrue(windows.getViews().contains(service.mFloatingView));
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, service.params.type);
        assertEquals(sea.getName(), ((TextView) service.mFloatingView.findViewById(R.id.tv_floating_name)).getText().toString());
        // The player had already played 1000 ms before the hand-off, and the service starts from
        // that position.
        assertTrue(service.mSimpleExoPlayer.getCurrentPosition() >= 1000);
        assertEquals(5000, service.mSeekBar.getMax());
        wait(1000);
        // One more second of playback moves the seek bar to at least 2000, so it tracks the
        // position and has sea's 5000 ms as its maximum.
        assertTrue(service.mSeekBar.getProgress() >= 2000);

        SimpleExoPlayer first = service.mSimpleExoPlayer;
        // A second start command on the running service: the old player no longer reports a
        // duration while the title and the 5000 ms length stay sea's.
        controller.startCommand(0, 2);
        wait(100);
        assertEquals(C.TIME_UNSET, first.getDuration());
        assertEquals(sea.getName(), ((TextView) service.mFloatingView.findViewById(R.id.tv_floating_name)).getText().toString());
        assertEquals(5000, service.mSimpleExoPlayer.getDuration());
    }

    /**
     * Builds a touch event at the given point with one time for down and event, and sends it to
     * the view.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void popUpControlsTapPlayPauseSeekVolumeDragAndSize() throws Exception {
        sax_VI_PlayerFloatingService service = popUp().get();
        View window = service.mFloatingView.findViewById(R.id.root_container);
        View pause = window.findViewById(R.id.img_pause_popUp);
        View play = window.findViewById(R.id.img_play_popUp);
        assertEquals(View.GONE, service.mRl_controller.getVisibility());
        // A down and an up at the same point with no move count as a tap, which shows the hidden
        // controls.
        touch(window, MotionEvent.ACTION_DOWN, 300, 300);
        touch(window, MotionEvent.ACTION_UP, 300, 300);
        assertEquals(View.VISIBLE, service.mRl_controller.getVisibility());

        pause.performClick();
        assertFalse(service.mSimpleExoPlayer.getPlayWhenReady());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, pause.getVisibility());
        play.performClick();
        assertTrue(service.mSimpleExoPlayer.getPlayWhenReady());
        assertEquals(View.GONE, play.getVisibility());

        // The listener is called directly with fromUser true, as a drag would call it; wait(0)
        // then runs the work the seek posted.
        shadowOf(service.mSeekBar).getOnSeekBarChangeListener().onProgressChanged(service.mSeekBar, 4000, true);
        wait(0);
        assertEquals(4000, service.mSimpleExoPlayer.getCurrentPosition());
        ((SeekBar) window.findViewById(R.id.seek_volume_popUp)).setProgress(7);
        assertEquals(7, service.am.getStreamVolume(AudioManager.STREAM_MUSIC));

        touch(window, MotionEvent.ACTION_DOWN, 300, 300);
        // The finger moves 120 px right and 50 px down; x ends at 120 from the 420 − 300 move,
        // while y's 150 also depends on where the service first placed the window.
        touch(window, MotionEvent.ACTION_MOVE, 420, 350);
        assertEquals(120, service.params.x);
        assertEquals(150, service.params.y);

        // The default width is kept so the second size tap can be checked to restore it.
        int width = service.defaultPlayerWidth;
        window.findViewById(R.id.img_screenSize_popUp).performClick();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, service.params.width);
        assertEquals(View.VISIBLE, service.mLl_volume.getVisibility());
        // In full size a tap hides the controls and the volume row together.
        touch(window, MotionEvent.ACTION_DOWN, 300, 300);
        touch(window, MotionEvent.ACTION_UP, 300, 300);
        assertEquals(View.GONE, service.mRl_controller.getVisibility());
        assertEquals(View.GONE, service.mLl_volume.getVisibility());
        // Going back to the small size restores the width and keeps the volume row hidden.
        window.findViewById(R.id.img_screenSize_popUp).performClick();
        assertEquals(width, service.params.width);
        assertEquals(View.GONE, service.mLl_volume.getVisibility());
    }

    @Test
    public void closeRemovesTheWindowAndReleasesThePlayer() throws Exception {
        ServiceController<sax_VI_PlayerFloatingService> controller = popUp();
        sax_VI_PlayerFloatingService service = controller.get();
        // Close makes the service stop itself; destroying it afterwards must remove the window and
        // drop the player.
        service.mFloatingView.findViewById(R.id.img_close_popUp).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        ShadowWindowManagerImpl windows = Shadow.extract(service.mWindowManager);
        assertFalse(windows.getViews().contains(service.mFloatingView));
        assertNull(service.mSimpleExoPlayer);
    }

    @Test
    public void backSavesThePositionAndThePlayerResumesThere() throws Exception {
        ServiceController<sax_VI_PlayerFloatingService> controller = popUp();
        sax_VI_PlayerFloatingService service = controller.get();
        // Seeking to 3000 before pressing back makes the note saved under the file name exactly
        // "3000".
        shadowOf(service.mSeekBar).getOnSeekBarChangeListener().onProgressChanged(service.mSeekBar, 3000, true);
        wait(0);
        service.mFloatingView.findViewById(R.id.img_backToActivity_popUp).performClick();
        assertEquals("3000", new DatabaseHelper(context).getNote(sea.getName()));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The service starts the player from the application context, so the started intent is
        // found on the application.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(videoplayer.class.getName(), back.getComponent().getClassName());
        controller.destroy();

        videoplayer player = Robolectric.buildActivity(videoplayer.class, back).setup().get();
        wait(100);
        // The player read the note, cleared the flag and started at 3000 ms or later.
        assertFalse(sax_VI_PlayerFloatingService.popdown);
        assertTrue(player.mSimpleExoPlayer.getCurrentPosition() >= 3000);
    }

    @Test
    public void backToThePlayerWithoutASavedNoteStartsAtTheBeginning() throws Exception {
        playFirstVideo();
        // The flag is set by hand while sea, the stored last path, has no note, so the player
        // falls back to 0; with no intent extra it plays the stored path.
        sax_VI_PlayerFloatingService.popdown = true;
        videoplayer player = Robolectric.buildActivity(videoplayer.class).setup().get();
        assertEquals(0, player.mSimpleExoPlayer.getCurrentPosition());
    }
}
