package cn.brivarix.live.gift;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.brivarix.live.bean.nim.NimMsgJoinRoom;
import cn.brivarix.live.gift.effect.GiftEffect;
import cn.brivarix.live.util.anim.GiftAnimItem;
import cn.brivarix.live.util.anim.GiftAnimType;
import cn.brivarix.live.util.anim.GiftAnimUtils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

/**
 * Plays the room's special gift animations one at a time, in arrival order. Built-in animations
 * are drawn by GiftAnimUtils; animations from a downloaded gift package (animConfig) show the
 * package's image in the container for the effect's duration. A failed animation is skipped and
 * the next one starts. Join-room banners run on their own line through GiftAnimUtils.
 */
public class GiftAnimQueue implements AnimPlayCallback {

    private static final long DEFAULT_CONFIG_DURATION = 3000L;

    private final FrameLayout container;
    private final GiftAnimUtils animUtils;
    private final LinkedList<GiftAnimItem> queue = new LinkedList<>();
    /**
     * Main looper, so delayed ends and posted retries run on the UI thread, where the views live.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True from the start of an animation until the queue runs empty; a new item only starts
     * playback while it is false.
     */
    private boolean playing;
    private View configView;

    public GiftAnimQueue(FrameLayout container) {
        this.container = container;
        this.animUtils = new GiftAnimUtils();
        this.animUtils.setAnimPlayCallBack(this);
    }

    /**
     * Queues a special gift animation; it starts at once when nothing is playing.
     */
    public void addSpeicalGift(GiftAnimItem item) {
        if (item == null) {
            return;
        }
        queue.add(item);
        // Otherwise the item waits for the current animation to end or fail.
        if (!playing) {
            playNext();
        }
    }

    public void playJoinRoomAnim(View view, NimMsgJoinRoom join) {
        if (view != null && join != null) {
            animUtils.addJoinRoomAnim(view, join);
        }
    }

    /**
     * Stops what is playing and drops everything waiting.
     */
    public void onPause() {
        queue.clear();
        // Cancels a pending package-image end and any posted retries, so nothing starts after the
        // pause.
        handler.removeCallbacksAndMessages(null);
        animUtils.onPause();
        removeConfigView();
        playing = false;
    }

    private void playNext() {
        GiftAnimItem item = queue.poll();
        if (item == null) {
            // Queue empty: the next addSpeicalGift starts playback again.
            playing = false;
            return;
        }
        playing = true;
        if (item.type == GiftAnimType.animConfig) {
            playConfig(item);
        } else {
            animUtils.startGiftAnim(item);
        }
    }

    private void playConfig(GiftAnimItem item) {
        GiftEffect effect = item.localConfig != null ? readEffect(item.localConfig.config) : null;
        File image = effect != null ? findImage(item.localConfig.directory, effect.imageEntry.giftImageIdentity) : null;
        // A missing config, an unreadable file and a missing image all end in onPlayFailed, so the
        // item is skipped.
        if (image == null || container == null) {
            onPlayFailed();
            return;
        }
        ImageView imageView = new ImageView(container.getContext());
        imageView.setImageBitmap(BitmapFactory.decodeFile(image.getAbsolutePath()));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, effect.gravity != 0 ? effect.gravity : Gravity.CENTER);
        // Keeps at most one package image on screen at a time.
        removeConfigView();
        configView = imageView;
        container.addView(imageView, params);
        onPlayStarted();
        // Example: "2" with repeatNum 3 gives 2000 * 3 = 6000 ms; a repeatNum of 0 counts as 1.
        long duration = parseDuration(effect.animationDuration) * Math.max(1, effect.repeatNum);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        // The fade-in is a third of the duration, capped at 300 ms: 600 ms gives 200 ms, 6000 ms
        // gives 300 ms.
        fadeIn.setDuration(Math.min(300L, duration / 3));
        imageView.startAnimation(fadeIn);
        // Dropped by onPause, so a paused queue does not carry on.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeConfigView();
                onAnimPlayEnd();
            }
        }, duration);
    }

    private void removeConfigView() {
        if (configView != null && container != null) {
            configView.clearAnimation();
            container.removeView(configView);
        }
        configView = null;
    }

    /**
     * The effect's duration in milliseconds; values up to 60 are taken as seconds.
     */
    private static long parseDuration(String value) {
        if (TextUtils.isEmpty(value)) {
            return DEFAULT_CONFIG_DURATION;
        }
        try {
            double number = Double.parseDouble(value.trim());
            if (number <= 0) {
                return DEFAULT_CONFIG_DURATION;
            }
            // Example: "2.5" gives 2500 ms, "60" gives 60000 ms, "61" gives 61 ms. Empty,
            // non-numeric or non-positive text gives 3000 ms.
            return number <= 60 ? (long) (number * 1000) : (long) number;
        } catch (NumberFormatException e) {
            return DEFAULT_CONFIG_DURATION;
        }
    }

    private static GiftEffect readEffect(String configPath) {
        if (TextUtils.isEmpty(configPath)) {
            return null;
        }
        InputStream in = null;
        try {
            File file = new File(configPath);
            in = new FileInputStream(file);
            // The whole file goes into one buffer, sized by its length.
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int read;
            // read may return fewer bytes than asked, so it loops until the buffer is full or the
            // stream ends; only the bytes read are decoded.
            while (offset < data.length && (read = in.read(data, offset, data.length - offset)) > 0) {
                offset += read;
            }
            return JSON.parseObject(new String(data, 0, offset, "UTF-8"), GiftEffect.class);
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static File findImage(String directory, String name) {
        if (TextUtils.isEmpty(directory) || TextUtils.isEmpty(name)) {
            return null;
        }
        // Tried in this order, and the first regular file wins, so a bare name beats the same name
        // with an extension.
        String[] candidates = {name, name + ".png", name + ".jpg", name + ".webp"};
        for (String candidate : candidates) {
            File file = new File(directory, candidate);
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }

    @Override
    public void onPlayStarted() {
        playing = true;
    }

    @Override
    public void onPlayFailed() {
        // Posted so a run of failures does not recurse.
        handler.post(new Runnable() {
            @Override
            public void run() {
                playNext();
            }
        });
    }

    @Override
    public void onAnimPlayEnd() {
        // Called by GiftAnimUtils and by the package-image timer; either way the next item starts.
        playNext();
    }
}
