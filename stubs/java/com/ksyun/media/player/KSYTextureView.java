// Stand-in for the KSYun player SDK (not served by any registry): the player view. It is a real
// TextureView that hands every call to a KSYMediaPlayer, which decodes and draws nothing, so the
// view stays empty and a screenshot is whatever the texture holds (null before any frame).
package com.ksyun.media.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.TextureView;

import java.io.IOException;

public class KSYTextureView extends TextureView {

    private final KSYMediaPlayer player = new KSYMediaPlayer();
    private int videoScalingMode;
    private boolean inBackground;
    private boolean comeBackFromShare;

    public KSYTextureView(Context context) {
        super(context);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KSYTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    public String getDataSource() {
        return player.getDataSource();
    }

    public void setDecodeMode(KSYMediaPlayer.KSYDecodeMode mode) {
        player.setDecodeMode(mode);
    }

    /**
     * Only stored, unlike the SDK, which scales the video by this mode.
     */
    public void setVideoScalingMode(int mode) {
        videoScalingMode = mode;
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        player.release();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void reload(String url, boolean flushBuffer) {
        player.reload(url, flushBuffer);
    }

    /**
     * keepAudio is ignored and only a flag is set, unlike the SDK.
     */
    public void runInBackground(boolean keepAudio) {
        inBackground = true;
    }

    public void runInForeground() {
        inBackground = false;
    }

    public void setComeBackFromShare(boolean value) {
        comeBackFromShare = value;
    }

    public Bitmap getScreenShot() {
        return getBitmap();
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        player.setOnPreparedListener(listener);
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        player.setOnCompletionListener(listener);
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        player.setOnInfoListener(listener);
    }
}
