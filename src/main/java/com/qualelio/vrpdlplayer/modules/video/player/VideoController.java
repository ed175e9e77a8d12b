package com.qualelio.vrpdlplayer.modules.video.player;

import android.util.Log;
import android.view.Surface;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Owns the ijk player of a VR video screen. init() makes the player once, so listeners the screen
 * sets on getPlayer() stay for every file opened later. A prepared file starts playing at once and
 * then the screen's prepared listener is told; if the screen was paused while the file prepared,
 * both wait for resume(). pause()/resume() follow the screen's life cycle:
 * resume() restarts playback only when pause() was the one that stopped it. After destroy()
 * getPlayer() is null.
 */
public class VideoController {

    private static final String TAG = "VideoController";

    private IMediaPlayer player;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private Surface surface;
    private boolean hasSource;
    private boolean preparing;
    private boolean prepared;
    private boolean pausedByLifecycle;
    private boolean preparedWhilePaused;

    public void init() {
        // A repeated call keeps the existing player and the listeners set on it.
        if (player != null) {
            return;
        }
        player = new IjkMediaPlayer();
        // The screen's listener is called from this wrapper, not set on the player, so
        // setPreparedListener takes effect without touching the player.
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                preparing = false;
                prepared = true;
                // The file was prepared during a pause. Starting and notifying wait for resume().
                if (pausedByLifecycle) {
                    preparedWhilePaused = true;
                    return;
                }
                mp.start();
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
        // A surface set before init() is applied now.
        if (surface != null) {
            player.setSurface(surface);
        }
    }

    public IMediaPlayer getPlayer() {
        return player;
    }

    public void setPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    /** The render target (the VR library's texture surface); kept for a player made later. */
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    /** Sets the file or URL to play; a source opened before is dropped first. */
    public void openRemoteFile(String url) {
        if (player == null) {
            return;
        }
        // The surface is set again after reset(), so the new source renders to the same target.
        if (hasSource) {
            player.reset();
            if (surface != null) {
                player.setSurface(surface);
            }
        }
        // The old source's flags are cleared, so a pause taken during that source cannot hold back
        // the new file.
        preparing = false;
        prepared = false;
        pausedByLifecycle = false;
        preparedWhilePaused = false;
        try {
            player.setDataSource(url);
            hasSource = true;
        } catch (IOException | IllegalArgumentException e) {
            // After a failed open, prepare() does nothing until a later open succeeds.
            hasSource = false;
            Log.e(TAG, "openRemoteFile " + url + ": " + e.getMessage());
        }
    }

    public void prepare() {
        // Calls made while preparing or after the file is prepared are ignored.
        if (player == null || !hasSource || preparing || prepared) {
            return;
        }
        preparing = true;
        player.prepareAsync();
    }

    public void pause() {
        // Only a player that was actually playing is marked, so resume() never starts one the user
        // had paused.
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            pausedByLifecycle = true;
        } else if (player != null && preparing) {
            pausedByLifecycle = true;
        }
    }

    public void resume() {
        if (player != null && pausedByLifecycle) {
            pausedByLifecycle = false;
            if (prepared) {
                player.start();
                // When preparation finished during the pause, the screen hears of it only now,
                // once.
                if (preparedWhilePaused && preparedListener != null) {
                    preparedListener.onPrepared(player);
                }
                preparedWhilePaused = false;
            }
        }
    }

    public void destroy() {
        if (player != null) {
            // Everything is cleared, so a later init() makes a fresh player.
            player.stop();
            player.release();
            player = null;
        }
        preparedListener = null;
        surface = null;
        hasSource = false;
        preparing = false;
        prepared = false;
        pausedByLifecycle = false;
        preparedWhilePaused = false;
    }
}
