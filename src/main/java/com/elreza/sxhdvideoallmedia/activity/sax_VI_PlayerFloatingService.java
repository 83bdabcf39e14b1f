/*
 * Runs a video player inside a draggable overlay window that floats above other apps. onCreate
 * inflates the layout, adds it to the WindowManager near the top-left corner, and wires a touch
 * handler that drags the window or, on a short tap, toggles the controls. onStartCommand then
 * reads the video URL, name, start position and index from the Intent extras, looks up the child
 * views, and builds an ExoPlayer that starts from that position. A self-reposting Runnable moves
 * the seek bar once a second during playback, while the seek bar and volume bar write back to the
 * player and the music stream. The overlay view must already exist when onStartCommand runs, and
 * onDestroy removes it and releases the player.
 */
package com.elreza.sxhdvideoallmedia.activity;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elreza.sxhdvideoallmedia.R;
import com.elreza.sxhdvideoallmedia.Utils.DatabaseHelper;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.Calendar;

public class sax_VI_PlayerFloatingService extends Service {

    /**
     * Fetched in initObject during onCreate; the volume seek bar sets STREAM_MUSIC through it.
     */
    public AudioManager am;
    /**
     * True while the screen-size button has stretched the overlay to full width; a tap also
     * toggles the volume row only while this is true.
     */
    public boolean mIsFirstClicked;
    public int mCurrentPlayIndex;
    /**
     * Static, so its value outlives any one service instance; only the back button handler sets
     * it, always to true.
     */
    public static boolean popdown = false;

    /**
     * Width of the overlay before it is stretched, which the screen-size button restores; read in
     * onStartCommand and again by the one-shot layout listener from getVto, because the first read
     * is 0 if no layout pass has run yet.
     */
    public int defaultPlayerWidth;

    private DataSource.Factory mDataFactory;
    private TrackSelector mTrackSelector;
    public SimpleExoPlayer mSimpleExoPlayer;
    private PlayerView mPlayerView;
    private ImageView mImg_screenSize, mImg_play, mImg_close, mImg_pause, mImg_back;
    private TextView mTvTitle;
    private int mDeviceWidth, mDeviceHeight;
    public RelativeLayout mRl_Container, mRl_controller;
    /**
     * Shared by onCreate, the drag handler and the resize button; each change reaches the screen
     * only through updateViewLayout.
     */
    public WindowManager.LayoutParams params;
    public WindowManager mWindowManager;
    public View mFloatingView;
    public FrameLayout mFrameLayout;
    private int mCurrentPercentage;
    public SeekBar mSeekBar;
    private SeekBar mSeekBarVOlume;
    public LinearLayout mLl_volume;
    DatabaseHelper db;
    /**
     * Start position in milliseconds from the "video_duration" extra, applied with seekTo right
     * after prepare.
     */
    private long mCurrentPlayPosition;
    private String mCurrentUrl, mCurrentnamw;
    private int volume_level;
    /**
     * A touch whose down-to-up time is under 150 ms counts as a tap; longer touches only drag.
     */
    private static final int MAX_CLICK_DURATION = 150;
    public long startClickTime;
    private boolean isFullWidth;






    public sax_VI_PlayerFloatingService() {

    }


    /**
     * Copies the player position in milliseconds to the seek bar, whose max is the duration in
     * milliseconds set on STATE_READY, then reposts itself on the seek bar's handler one second
     * later. It stops rescheduling once playWhenReady is false, so pausing ends the loop, and a
     * new loop begins when onPlayerStateChanged next reports STATE_READY; a caught exception also
     * ends it.
     */
    public Runnable onEverySecond = new Runnable() {

        public void run() {


            try {
                if(mSimpleExoPlayer != null) {
                    if (mSeekBar != null && mSimpleExoPlayer.getPlayWhenReady()) {
                        mSeekBar.setProgress((int) mSimpleExoPlayer.getCurrentPosition());
                    }
                    if (mSimpleExoPlayer.getPlayWhenReady()) {
                        mSeekBar.postDelayed(onEverySecond, 1000);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no interface, so the service is driven only through onStartCommand.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Runs first so that am is set before any listener can use it.
            initObject();
            db = new DatabaseHelper(sax_VI_PlayerFloatingService.this);
            getDeviceScreenSize();
            // Inflated with a null parent because the view becomes the root of its own window.
            mFloatingView = LayoutInflater.from(this).inflate(R.layout.floating_service_layout, null);

            // Before Android O the overlay uses TYPE_PHONE; from O on, TYPE_APPLICATION_OVERLAY is
            // the type allowed for windows over other apps. FLAG_NOT_FOCUSABLE keeps key input
            // with the app underneath while touches on the overlay still arrive here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );
            } else {
                params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );
            }

            /*Specify the view position*/
            params.gravity = Gravity.TOP | Gravity.LEFT;        //Initially view will be added to top-left corner
            params.x = 0;
            params.y = 100;
            mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            // If the service is missing the view is never attached, yet the later code still looks
            // up views inside it.
            if (mWindowManager != null) {
                mWindowManager.addView(mFloatingView, params);
            }
            //The root element of the collapsed view layout
            final View collapsedView = mFloatingView.findViewById(R.id.root_container);

            //Drag and move floating view using user's touch action.
            collapsedView.setOnTouchListener(new View.OnTouchListener() {
                // Window position and raw screen touch point captured on ACTION_DOWN; every move
                // is an offset from these.
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        //remember the initial position.
                        initialX = params.x;
                        initialY = params.y;

                        //get the touch location
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        // Returning true on ACTION_DOWN is what makes the view receive the
                        // following MOVE and UP events.
                        return true;
                    } else if (action == MotionEvent.ACTION_UP) {
                        float x = event.getRawX();
                        float y = event.getRawY();
                        // Example: down at 1000 ms and up at 1120 ms gives 120, under 150, so the
                        // controls toggle; a 200 ms touch toggles nothing. A fast drag still
                        // counts as a tap, because only time is checked.
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;

                        if (clickDuration < MAX_CLICK_DURATION) {
                            // Visible controls are hidden and hidden ones shown; the volume row
                            // follows only in full-width mode.
                            if (checkVisibilityOfUi()) {
                                mRl_controller.setVisibility(View.GONE);
                                if (mIsFirstClicked) {
                                    mLl_volume.setVisibility(View.GONE);
                                }
                            } else {
                                mRl_controller.setVisibility(View.VISIBLE);
                                if (mIsFirstClicked) {
                                    mLl_volume.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        return true;
                    } else if (action == MotionEvent.ACTION_MOVE) {
                        // Raw coordinates are screen-based, so the delta does not shift as the
                        // window moves under the finger. Example: window at (0,100) and finger
                        // down at (50,300), then moved to (80,340), puts the window at (30,140).
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);

                        //Update the layout with new X & Y coordinates
                        mWindowManager.updateViewLayout(mFloatingView, params);
                        return true;
                    }
                    // Other actions such as ACTION_CANCEL are not consumed.
                    return false;
                }
            });

        } catch (Exception e) {
            // A failure here leaves the overlay partly built, and onStartCommand still relies on
            // mFloatingView.
            e.printStackTrace();
        }

    }

    /**
     * When the WindowManager is null the metrics keep their default zero fields, so both sizes
     * become 0.
     */
    private void getDeviceScreenSize() {
        try {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(metrics);
            }
            mDeviceWidth = metrics.widthPixels;
            mDeviceHeight = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initObject() {
        am = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    /**
     * Runs on every start. Each call re-reads the extras, looks up the views again, re-registers
     * the listeners and builds a new player. With a null intent or no extras, the previous URL,
     * name and position are reused.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        getVto();
        // May read 0 before the first layout pass; the listener registered by getVto then
        // overwrites it.
        defaultPlayerWidth = mFloatingView.getMeasuredWidth();
        if (null != intent) {
            if (intent.getExtras() != null) {
                mCurrentUrl = intent.getStringExtra("video_url");
                mCurrentnamw = intent.getStringExtra("video_name");
                mCurrentPlayPosition = intent.getLongExtra("video_duration", 0);
                mCurrentPlayIndex = intent.getIntExtra("v_position", 0);
            }
        }
        mFrameLayout = mFloatingView.findViewById(R.id.fl_floating);
        mPlayerView = mFloatingView.findViewById(R.id.exo_popUp_playerView);
        mRl_controller = mFloatingView.findViewById(R.id.rl_control_popUp);
        mRl_Container = mFloatingView.findViewById(R.id.root_container);
        mImg_back = mFloatingView.findViewById(R.id.img_backToActivity_popUp);
        mImg_screenSize = mFloatingView.findViewById(R.id.img_screenSize_popUp);
        mImg_play = mFloatingView.findViewById(R.id.img_play_popUp);
        mImg_pause = mFloatingView.findViewById(R.id.img_pause_popUp);
        mImg_close = mFloatingView.findViewById(R.id.img_close_popUp);
        mTvTitle = mFloatingView.findViewById(R.id.tv_floating_name);
        mSeekBar = mFloatingView.findViewById(R.id.seek_popUp);
        mSeekBarVOlume = mFloatingView.findViewById(R.id.seek_volume_popUp);
        mLl_volume = mFloatingView.findViewById(R.id.ll_volume_seek);
        getCurrentVolumeSet();
        initPlayerInService();
        initClick();
        hideController();
        // START_NOT_STICKY: if the process is killed, the service is not recreated until it is
        // started again.
        return START_NOT_STICKY;
    }

    /**
     * Maps volume bar progress directly to the STREAM_MUSIC volume index, with no UI flags. The
     * listener is set first, so the setProgress call below also fires it and writes the same level
     * back. When the current volume is 0, progress is left at its initial value.
     */
    private void getCurrentVolumeSet() {
        try {
            mSeekBarVOlume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            if (am != null) {
                volume_level = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
            if (volume_level > 0) {
                mSeekBarVOlume.setProgress(volume_level);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for VISIBLE; both GONE and INVISIBLE give false.
     */
    public boolean checkVisibilityOfUi() {
        boolean visibility = false;
        if (mRl_controller.getVisibility() != View.GONE) {
            if (mRl_controller.getVisibility() == View.VISIBLE) {
                visibility = true;
            }
        }
        return visibility;
    }

    /**
     * The listener removes itself on the first layout pass. Later layouts, such as after
     * stretching to full width, therefore cannot overwrite defaultPlayerWidth with the stretched
     * width.
     */
    private void getVto() {
        mFloatingView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mFloatingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                defaultPlayerWidth = mFloatingView.getMeasuredWidth();

            }
        });
    }

    /**
     * The controls start hidden on each start, and a tap on the overlay shows them.
     */
    private void hideController() {
        mRl_controller.setVisibility(View.GONE);
    }
    private void initClick() {

        // Acts only while paused: it starts playback and swaps the play icon for the pause icon.
        mImg_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSimpleExoPlayer != null && !mSimpleExoPlayer.getPlayWhenReady()) {
                    mSimpleExoPlayer.setPlayWhenReady(true);
                    mImg_play.setVisibility(View.GONE);
                    mImg_pause.setVisibility(View.VISIBLE);
                }
            }
        });

        // Toggles full-width mode. The window, frame layout and root container are set to
        // MATCH_PARENT and the volume row is shown, or all three go back to defaultPlayerWidth and
        // the row is hidden. Height is never changed.
        mImg_screenSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsFirstClicked) {
                    mLl_volume.setVisibility(View.GONE);
                    params.width = defaultPlayerWidth;
                    mWindowManager.updateViewLayout(mFloatingView, params);
                    ViewGroup.LayoutParams layoutParams = mFrameLayout.getLayoutParams();
                    layoutParams.width = defaultPlayerWidth;
                    mFrameLayout.setLayoutParams(layoutParams);
                    ViewGroup.LayoutParams layoutParams1 = mRl_Container.getLayoutParams();
                    layoutParams1.width = defaultPlayerWidth;
                    mRl_Container.setLayoutParams(layoutParams1);
                    mIsFirstClicked = false;
                } else {
                    mLl_volume.setVisibility(View.VISIBLE);
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    mWindowManager.updateViewLayout(mFloatingView, params);
                    ViewGroup.LayoutParams layoutParams = mFrameLayout.getLayoutParams();
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    mFrameLayout.setLayoutParams(layoutParams);
                    ViewGroup.LayoutParams layoutParams1 = mRl_Container.getLayoutParams();
                    layoutParams1.width = WindowManager.LayoutParams.MATCH_PARENT;
                    mRl_Container.setLayoutParams(layoutParams1);
                    mIsFirstClicked = true;
                }

            }
        });
        // Passes the video name and current position in milliseconds, as a string, to
        // db.insertNote, then opens videoplayer. The position must be read before stopSelf,
        // because onDestroy releases and nulls the player. FLAG_ACTIVITY_NEW_TASK is required when
        // starting an activity from a service context.
        mImg_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popdown=true;
                dbOperation();
                db.insertNote(mCurrentnamw,String.valueOf(mSimpleExoPlayer.getCurrentPosition()));
                Intent intent=new Intent(getApplicationContext(),videoplayer.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                stopSelf();
            }
        });

        mImg_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSimpleExoPlayer != null && mSimpleExoPlayer.getPlayWhenReady()) {
                    mSimpleExoPlayer.setPlayWhenReady(false);
                    mImg_play.setVisibility(View.VISIBLE);
                    mImg_pause.setVisibility(View.GONE);
                }
            }
        });

        // stopSelf leads to onDestroy, which removes the overlay and releases the player.
        mImg_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dbOperation();
                stopSelf();
            }
        });
    }


    /**
     * Truncates both values to whole seconds before dividing, then truncates the result. Example:
     * 45,500 ms of 120,000 ms gives 45/120*100 = 37.5, returned as 37. A total under 1000 ms gives
     * 0 seconds: 0/0 is NaN, which becomes 0, and a positive value over 0 is Infinity, which
     * becomes Integer.MAX_VALUE.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = (double) 0;

        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage = (((double) currentSeconds) / totalSeconds) * 100;

        // return percentage
        return percentage.intValue();
    }

    /**
     * Shows the last path segment of the URL as the title, then builds an adaptive track selector
     * and a data source factory carrying a user agent, and creates a fresh player. A null URL
     * makes new File throw; the exception is caught and printed, and no new player is made.
     */
    private void initPlayerInService() {
        try {
            mTvTitle.setText(new File(mCurrentUrl).getName());
            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory videoTractSelect = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            mTrackSelector = new DefaultTrackSelector(videoTractSelect);
            mDataFactory = new DefaultDataSourceFactory(
                    getApplicationContext()
                    , Util.getUserAgent(getApplicationContext(), "SongShakes")
                    , new DefaultBandwidthMeter());
            DefaultLoadControl defaultLoadControl = new DefaultLoadControl();
            Uri uri = Uri.parse(mCurrentUrl);
            // A second start replaces the player, so the one playing now is released first.
            if (mSimpleExoPlayer != null) {
                mSimpleExoPlayer.release();
            }
            mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this, mTrackSelector);
            mPlayerView.setPlayer(mSimpleExoPlayer);
            // prepare resets the position but not the state, so the seekTo that follows is what
            // places playback at the saved position.
            mSimpleExoPlayer.prepare(buildMediaSource(uri), true, false);
            mSimpleExoPlayer.seekTo(mCurrentPlayPosition);
            mSimpleExoPlayer.setPlayWhenReady(true);
            // Must run after the player exists, because it adds its listener to that instance.
            initProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a progressive extractor-based source with the default extractors; mDataFactory must
     * already be set by initPlayerInService.
     */
    private MediaSource buildMediaSource(final Uri uri) {
        return new ExtractorMediaSource.Factory(mDataFactory)
                .setExtractorsFactory(new DefaultExtractorsFactory())
                .createMediaSource(uri);
    }

    private void initProgress() {
        try {
            if (mSimpleExoPlayer != null) {
                mSimpleExoPlayer.addListener(new Player.EventListener() {
                    @Override
                    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                    }

                    @Override
                    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                        // Hides only the play icon, because playback starts with playWhenReady
                        // already true; the pause icon is left as the layout sets it.
                        mImg_play.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingChanged(boolean isLoading) {

                    }

                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        switch (playbackState) {
                            case Player.STATE_READY: {
                                // The duration is known only once the player is ready, and before
                                // that it is C.TIME_UNSET. Each READY report also schedules
                                // another tick of onEverySecond.
                                mSeekBar.setMax((int) mSimpleExoPlayer.getDuration());
                                mSeekBar.postDelayed(onEverySecond, 1000);
                                break;
                            }
                            case Player.STATE_BUFFERING: {
                                break;
                            }
                            case Player.STATE_ENDED: {
                                if (mSimpleExoPlayer != null) {
                                    // Moves to the default position of the first window.
                                    // playWhenReady is still true, so playback starts again, which
                                    // loops the video.
                                    mSimpleExoPlayer.seekTo(0, C.TIME_UNSET);
                                }
                                break;
                            }

                        }
                    }

                    @Override
                    public void onRepeatModeChanged(int repeatMode) {

                    }

                    @Override
                    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {

                    }

                    @Override
                    public void onPositionDiscontinuity(int reason) {

                    }

                    @Override
                    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                    }

                    @Override
                    public void onSeekProcessed() {

                    }
                });
            }

            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The fromUser check keeps the setProgress calls from onEverySecond from
                    // seeking the player back to the position it just reported.
                    if (fromUser && mSimpleExoPlayer != null) {
                        mSimpleExoPlayer.seekTo(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulling the field lets onEverySecond and the button handlers that check for null stop
     * touching a released player.
     */
    private void releasePlayer() {
        if(mSimpleExoPlayer != null){
            mSimpleExoPlayer.release();
            mSimpleExoPlayer = null;
            mTrackSelector = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mFloatingView != null) {
                // Detaches the overlay from the window before the player is released.
                mWindowManager.removeView(mFloatingView);
            }
            releasePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dbOperation() {
    }
}
