// Stand-in for the KSYun player SDK (not served by any registry): a player that decodes and draws
// nothing but follows the player's state machine and reports to the listeners on the main thread.
// prepareAsync() reports onPrepared for a readable local file or a network URL and
// onError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO) for any other source; reload() does the same check
// and reports MEDIA_INFO_RELOADED instead of onPrepared. start() reports rendering start once per
// prepare, and a local file whose duration can be read reports onCompletion at its end.
package com.ksyun.media.player;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class KSYMediaPlayer implements IMediaPlayer {

    public enum KSYDecodeMode {
        KSY_DECODE_MODE_SOFTWARE,
        KSY_DECODE_MODE_AUTO
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private KSYDecodeMode decodeMode = KSYDecodeMode.KSY_DECODE_MODE_AUTO;
    private boolean prepared;
    private boolean playing;
    private boolean renderingReported;
    private long duration;
    private long position;
    private long startedAt;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(KSYMediaPlayer.this);
            }
        }
    };

    public void setDataSource(String path) throws IOException {
        if (path == null) {
            throw new IllegalArgumentException("data source is null");
        }
        dataSource = path;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    /**
     * The mode is stored but never read in this stub, unlike the KSYun SDK, which chooses software
     * or automatic decoding by it.
     */
    public void setDecodeMode(KSYDecodeMode mode) {
        decodeMode = mode;
    }

    public void prepareAsync() {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        open(dataSource, false);
    }

    /** Switches to url while keeping the play state; flushBuffer has no buffer to flush here. */
    public void reload(String url, boolean flushBuffer) {
        if (url == null) {
            return;
        }
        dataSource = url;
        handler.removeCallbacks(completion);
        open(url, true);
    }

    private void open(final String source, final boolean reload) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!source.equals(dataSource)) {
                    return;
                }
                if (!isReadable(source)) {
                    prepared = false;
                    playing = false;
                    if (onErrorListener != null) {
                        onErrorListener.onError(KSYMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                    }
                    return;
                }
                prepared = true;
                position = 0;
                duration = readDuration(source);
                if (reload) {
                    startedAt = SystemClock.uptimeMillis();
                    if (playing) {
                        scheduleCompletion();
                    }
                    if (onInfoListener != null) {
                        onInfoListener.onInfo(KSYMediaPlayer.this, MEDIA_INFO_RELOADED, 0);
                    }
                } else {
                    renderingReported = false;
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(KSYMediaPlayer.this);
                    }
                }
            }
        });
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
        if (!renderingReported) {
            renderingReported = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onInfoListener != null) {
                        onInfoListener.onInfo(KSYMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    public void pause() {
        if (playing) {
            position = Math.min(position + SystemClock.uptimeMillis() - startedAt, duration > 0 ? duration : Long.MAX_VALUE);
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    public void stop() {
        pause();
        prepared = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        prepared = false;
        dataSource = null;
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (duration > 0) {
            handler.postDelayed(completion, Math.max(0, duration - position));
        }
    }

    private static boolean isReadable(String source) {
        Uri uri = Uri.parse(source);
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            File file = new File(scheme == null ? source : uri.getPath());
            return file.isFile() && file.canRead();
        }
        boolean network = "http".equals(scheme) || "https".equals(scheme) || "rtmp".equals(scheme)
                || "rtsp".equals(scheme);
        return network && uri.getHost() != null && !uri.getHost().isEmpty();
    }

    /** Reads the duration (ms) of a local file; 0 when unknown, as for a live stream. */
    private static long readDuration(String source) {
        Uri uri = Uri.parse(source);
        if (uri.getScheme() != null && !"file".equals(uri.getScheme())) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(uri.getScheme() == null ? source : uri.getPath());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                // nothing left to free
            }
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
