/*
 * Chooses one path to play, builds an ExoPlayer for it, and can hand playback over to the floating
 * pop-up service. The path always comes from the stored last-played value, so a "play" start first
 * overwrites that value from the static list and position in AllAdsKeyPlace. The starting position
 * is 0 unless the service's static popdown flag is set, in which case the newest note for the file
 * name is read and the flag is cleared.
 */
package com.elreza.sxhdvideoallmedia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elreza.sxhdvideoallmedia.AdsCode.AllAdsKeyPlace;
import com.elreza.sxhdvideoallmedia.R;
import com.elreza.sxhdvideoallmedia.Utils.AppPreferances;
import com.elreza.sxhdvideoallmedia.Utils.DatabaseHelper;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

/**
 * The full-screen player. "from" = "play" plays the video that a list handed over in
 * AllAdsKeyPlace and remembers it as the last played; otherwise the last played video plays,
 * from the position that the pop-up saved when it comes back from there.
 */
public class videoplayer extends AppCompatActivity {

    /**
     * Public so other code, such as the tests, can read the player's duration and position; it is
     * created in onCreate and released in onDestroy.
     */
    public SimpleExoPlayer mSimpleExoPlayer;
    String path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);
        AppPreferances appPref = new AppPreferances(this);
        // Only a "play" start changes the stored path; any other start, such as "menu" or no extra
        // at all, replays whatever was stored last.
        if ("play".equals(getIntent().getStringExtra("from"))) {
            appPref.setLastPlayedPath(AllAdsKeyPlace.videolist.get(AllAdsKeyPlace.pos).getImagePath());
        }
        // Reading the path back from preferences keeps both kinds of start on one path, and the
        // stored value is what a later "menu" start resumes.
        path = appPref.getLastPlayedPath();
        long position = 0;
        // Clearing the flag at once makes the saved position apply to a single return; the next
        // open starts at 0 unless the flag is set again.
        if (sax_VI_PlayerFloatingService.popdown) {
            sax_VI_PlayerFloatingService.popdown = false;
            DatabaseHelper db = new DatabaseHelper(this);
            // Notes are keyed by the bare file name, the same value sent to the service as
            // "video_name", so the note saved there for "sea.mp4" is the one found here.
            String note = db.getNote(new File(path).getName());
            db.close();
            if (note != null) {
                // The note holds milliseconds as text, so a saved "3000" makes playback start 3
                // seconds in.
                position = Long.parseLong(note);
            }
        }

        mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this,
                new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter())));
        ((PlayerView) findViewById(R.id.playerView)).setPlayer(mSimpleExoPlayer);
        // The two flags reset the position but keep state; the seek placed after prepare then
        // moves to the chosen start.
        mSimpleExoPlayer.prepare(new ExtractorMediaSource.Factory(new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "SongShakes"), new DefaultBandwidthMeter()))
                .setExtractorsFactory(new DefaultExtractorsFactory())
                .createMediaSource(Uri.parse(path)), true, false);
        mSimpleExoPlayer.seekTo(position);
        mSimpleExoPlayer.setPlayWhenReady(true);

        findViewById(R.id.popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drawing over other apps needs the user's grant first.
                if (!Settings.canDrawOverlays(videoplayer.this)) {
                    // The "package:" URI opens the permission screen on this app; the player keeps
                    // running and a second tap is needed after the grant.
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())));
                } else {
                    // The service gets the path, the file name used as the note key, the current
                    // position in ms (under "video_duration") and the list position.
                    Intent intent = new Intent(videoplayer.this, sax_VI_PlayerFloatingService.class);
                    intent.putExtra("video_url", path);
                    intent.putExtra("video_name", new File(path).getName());
                    intent.putExtra("video_duration", mSimpleExoPlayer.getCurrentPosition());
                    intent.putExtra("v_position", AllAdsKeyPlace.pos);
                    startService(intent);
                    // Finishing this screen releases its player in onDestroy, so only the pop-up
                    // keeps playing.
                    finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called last in teardown; the player cannot be used after release.
        mSimpleExoPlayer.release();
    }
}
