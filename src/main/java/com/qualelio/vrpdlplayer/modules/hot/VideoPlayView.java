package com.qualelio.vrpdlplayer.modules.hot;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Inline player of a clip: the picture, a loading spinner and a controller bar (play/pause,
 * time, seek bar, full screen). One view is moved from row to row; start() plays a new address,
 * stop() and release() end playback and free the player, so the next start() builds a new one.
 * VideoStatus() reports the player state: -1 error, 0 idle, 1 preparing, 2 prepared,
 * 3 playing, 4 paused, 5 completed.
 */
public class VideoPlayView extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    /** How long the controller bar stays up after it was shown. */
    private static final long CONTROLLER_TIMEOUT = 3000;
    /**
     * Period of the progress refresh while playing.
     */
    private static final long PROGRESS_INTERVAL = 1000;

    /** The current player; null while no clip is loaded. Callers may pause it directly. */
    public IMediaPlayer mediaPlayer;

    /**
     * Can say PLAYING after a direct pause on mediaPlayer; VideoStatus() corrects for that.
     */
    private int currentState = STATE_IDLE;
    private boolean showController = true;
    private Surface surface;
    private TextureView textureView;
    private ProgressBar loadingBar;
    private View controllerBar;
    private ImageView playButton;
    private TextView timeText;
    private SeekBar seekBar;
    private TextView fullScreenButton;
    private CompletionListener completionListener;
    private PreparedListener preparedListener;
    /**
     * Main-looper handler, because the runnables touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable hideController = new Runnable() {
        @Override
        public void run() {
            controllerBar.setVisibility(GONE);
        }
    };

    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            refreshProgress();
            // Reposts only while playing. The loop ends on pause or completion, and onPrepared and
            // togglePause post it again.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    /** The controller bar as the clip screen uses it: is it up, and pause when the screen leaves. */
    public final MediaController mediaController = new MediaController();

    public class MediaController {
        public boolean isShowing() {
            return controllerBar.getVisibility() == VISIBLE;
        }

        public void pause() {
            // Only a playing clip is paused, so a failed or idle player is left alone.
            if (isPlay()) {
                mediaPlayer.pause();
                currentState = STATE_PAUSED;
                updatePlayButton();
            }
        }
    }

    public interface CompletionListener {
        void completion(IMediaPlayer iMediaPlayer);
    }

    public interface PreparedListener {
        void prepared(IMediaPlayer iMediaPlayer);
    }

    public VideoPlayView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_video_play, this, true);
        textureView = (TextureView) findViewById(R.id.vpv_texture);
        loadingBar = (ProgressBar) findViewById(R.id.vpv_loading);
        controllerBar = findViewById(R.id.vpv_controller);
        playButton = (ImageView) findViewById(R.id.vpv_play);
        timeText = (TextView) findViewById(R.id.vpv_time);
        seekBar = (SeekBar) findViewById(R.id.vpv_seek);
        fullScreenButton = (TextView) findViewById(R.id.vpv_full_screen);
        textureView.setSurfaceTextureListener(this);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePause();
            }
        });
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullScreen();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                handler.removeCallbacks(hideController);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (mediaPlayer != null && isInPlaybackState() && mediaPlayer.getDuration() > 0) {
                    // Maps the bar position onto the clip: 250 of 1000 on a 120000 ms clip seeks
                    // to 30000 ms.
                    mediaPlayer.seekTo(mediaPlayer.getDuration() * bar.getProgress() / bar.getMax());
                }
                // Restarts the hide timer that was cancelled when the touch began.
                setContorllerVisiable();
            }
        });
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setPreparedListener(PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    /**
     * Plays the clip at url from the start, replacing whatever was loaded.
     */
    public void start(String url) {
        // The old player is released first; its late callbacks fail the mp != mediaPlayer checks.
        releasePlayer();
        IjkMediaPlayer player = new IjkMediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Ignore callbacks from a player that has been replaced.
                if (mp != mediaPlayer) {
                    return;
                }
                currentState = STATE_PREPARED;
                // Hides the spinner a caller may have shown with startProgress().
                stopProgress();
                if (preparedListener != null) {
                    // Runs before playback starts.
                    preparedListener.prepared(mp);
                }
                mp.start();
                currentState = STATE_PLAYING;
                updatePlayButton();
                handler.post(updateProgress);
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (mp != mediaPlayer) {
                    return;
                }
                currentState = STATE_PLAYBACK_COMPLETED;
                updatePlayButton();
                refreshProgress();
                if (completionListener != null) {
                    completionListener.completion(mp);
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) {
                    currentState = STATE_ERROR;
                    stopProgress();
                    updatePlayButton();
                }
                // true marks the error handled, so the completion listener is not called for it.
                return true;
            }
        });
        // Without a surface yet, onSurfaceTextureAvailable attaches it later.
        if (surface != null) {
            player.setSurface(surface);
        }
        try {
            player.setDataSource(url);
            player.prepareAsync();
            // Set only once prepareAsync has been accepted.
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            // The player stays allocated until release() or the next start().
            currentState = STATE_ERROR;
            stopProgress();
        }
        updatePlayButton();
    }

    /**
     * Stops playback; the player stays allocated until release().
     */
    public void stop() {
        handler.removeCallbacks(updateProgress);
        if (mediaPlayer != null) {
            // After stop, togglePause does not restart playback because the state is IDLE; only
            // start(url) plays again.
            mediaPlayer.stop();
        }
        currentState = STATE_IDLE;
        stopProgress();
        updatePlayButton();
    }

    /**
     * Frees the player; the view can play again with start().
     */
    public void release() {
        releasePlayer();
        currentState = STATE_IDLE;
        stopProgress();
        controllerBar.setVisibility(GONE);
        updatePlayButton();
    }

    private void releasePlayer() {
        handler.removeCallbacks(updateProgress);
        if (mediaPlayer != null) {
            // The field is cleared before reset/release so callbacks raised meanwhile are ignored.
            IMediaPlayer old = mediaPlayer;
            mediaPlayer = null;
            old.reset();
            old.release();
        }
    }

    public void onDestroy() {
        // Removes both the hide and progress runnables.
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
        currentState = STATE_IDLE;
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /**
     * True while the clip is actually playing (a direct pause on mediaPlayer counts as paused).
     */
    public boolean isPlay() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public int VideoStatus() {
        // A direct pause on mediaPlayer bypasses currentState, so report it as paused.
        if (currentState == STATE_PLAYING && mediaPlayer != null && !mediaPlayer.isPlaying()) {
            return STATE_PAUSED;
        }
        return currentState;
    }

    /** Shows the loading spinner, e.g. while the real address is fetched. */
    public void startProgress() {
        loadingBar.setVisibility(VISIBLE);
    }

    public void stopProgress() {
        loadingBar.setVisibility(GONE);
    }

    /** Whether taps may bring up the controller bar; off hides it at once. */
    public void setShowContoller(boolean showController) {
        this.showController = showController;
        if (!showController) {
            handler.removeCallbacks(hideController);
            controllerBar.setVisibility(GONE);
        }
    }

    /** Brings up the controller bar for a few seconds, if the controller is enabled. */
    public void setContorllerVisiable() {
        if (!showController) {
            return;
        }
        refreshProgress();
        updatePlayButton();
        controllerBar.setVisibility(VISIBLE);
        handler.removeCallbacks(hideController);
        handler.postDelayed(hideController, CONTROLLER_TIMEOUT);
    }

    /** Follows a rotation: the full-screen button offers the way back in landscape. */
    public void onChanged(Configuration configuration) {
        boolean landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        fullScreenButton.setText(landscape ? "退出全屏" : "全屏");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each ACTION_UP toggles the bar. Returning true for every event is what lets the view
        // receive the UP.
        if (event.getAction() == MotionEvent.ACTION_UP && showController) {
            if (controllerBar.getVisibility() == VISIBLE) {
                handler.removeCallbacks(hideController);
                controllerBar.setVisibility(GONE);
            } else {
                setContorllerVisiable();
            }
        }
        return true;
    }

    private void togglePause() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        } else if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
            handler.post(updateProgress);
        }
        updatePlayButton();
        setContorllerVisiable();
    }

    private void toggleFullScreen() {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getContext();
        // Flips the current orientation; onChanged() updates the button text after the rotation.
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    private void updatePlayButton() {
        playButton.setImageResource(isPlay() ? R.mipmap.player_pause : R.mipmap.player_play_highlight);
    }

    private void refreshProgress() {
        if (mediaPlayer == null) {
            seekBar.setProgress(0);
            timeText.setText(formatTime(0) + "/" + formatTime(0));
            return;
        }
        long duration = mediaPlayer.getDuration();
        long position = mediaPlayer.getCurrentPosition();
        // Long arithmetic: on a max of 100, position 45000 of 90000 gives 50.
        seekBar.setProgress(duration > 0 ? (int) (seekBar.getMax() * position / duration) : 0);
        timeText.setText(formatTime(position) + "/" + formatTime(duration));
    }

    static String formatTime(long millis) {
        // Negative times show as 00:00, and minutes do not wrap: 3725000 ms shows "62:05".
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            // Detach the player before its surface is released.
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // true lets TextureView release the SurfaceTexture; a new surface is made when it is
        // available again.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
