package cn.brivarix.live.manager;

import android.content.Context;

import cn.brivarix.live.R;

import java.util.Random;

/**
 * Picks the icon of each floating heart. onInit loads the heart icons and onDestroy drops them;
 * hearts are handed to the listener only between register and unregister, and without icons the
 * listener gets -1 (nothing to draw).
 */
public class HeartManager {

    private static final int[] HEART_ICONS = {
            R.drawable.brivarix_gift_love_1, R.drawable.brivarix_gift_love_2,
            R.drawable.brivarix_gift_love_3, R.drawable.brivarix_gift_love_4,
            R.drawable.brivarix_gift_love_5, R.drawable.brivarix_gift_love_6,
            R.drawable.brivarix_gift_love_7, R.drawable.brivarix_gift_love_8};

    private final Random random = new Random();
    private int[] icons;
    private boolean registered;
    private HeartListener listener;

    public HeartManager(Context context) {
    }

    public void setOnheartListener(HeartListener listener) {
        this.listener = listener;
    }

    public void onInit() {
        icons = HEART_ICONS;
    }

    public void onDestroy() {
        icons = null;
    }

    public void register() {
        registered = true;
    }

    public void unregister() {
        registered = false;
    }

    /**
     * Sends one heart to target (or to the listener set with setOnheartListener when target is
     * null).
     */
    public void addOneHeart(HeartListener target) {
        HeartListener receiver = target != null ? target : listener;
        if (!registered || receiver == null) {
            return;
        }
        int[] current = icons;
        receiver.addHeart(current == null || current.length == 0 ? -1 : current[random.nextInt(current.length)]);
    }

    public interface HeartListener {
        void addHeart(int heartUrlId);
    }
}
