/* Stand-in for ExoPlayer 2.9's API, which no registry serves: just what this app calls. */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays through android.media.MediaPlayer: prepare opens the source and prepares it; listeners
 * hear STATE_READY once it is prepared and STATE_ENDED when it completes. A seek or play asked
 * for before that is applied once it is ready.
 */
public class SimpleExoPlayer {

    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady, ready;
    private long position;

    SimpleExoPlayer(Context context) {
        this.context = context;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                ready = true;
                seekTo(position);
                // Never reports STATE_BUFFERING, which ExoPlayer sends while preparing.
                notifyState(Player.STATE_READY);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyState(Player.STATE_ENDED);
            }
        });
    }

    private void notifyState(int state) {
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    /**
     * Both reset flags are ignored, and a failed open throws here, while ExoPlayer reports it to
     * onPlayerError.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        try {
            mediaPlayer.setDataSource(context, ((ExtractorMediaSource) mediaSource).uri);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /** Play-when-ready is kept: a player that was playing, or that had ended, plays on. */
    public void seekTo(long positionMs) {
        position = positionMs;
        if (ready) {
            mediaPlayer.seekTo((int) positionMs);
            setPlayWhenReady(playWhenReady);
        }
    }

    /** C.TIME_UNSET stands for the default position, the start. */
    public void seekTo(int windowIndex, long positionMs) {
        // windowIndex is ignored; ExoPlayer seeks within that window.
        seekTo(positionMs == C.TIME_UNSET ? 0 : positionMs);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (ready) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public long getCurrentPosition() {
        return ready ? mediaPlayer.getCurrentPosition() : position;
    }

    public long getDuration() {
        return ready ? mediaPlayer.getDuration() : C.TIME_UNSET;
    }

    public void release() {
        ready = false;
        mediaPlayer.release();
    }
}
