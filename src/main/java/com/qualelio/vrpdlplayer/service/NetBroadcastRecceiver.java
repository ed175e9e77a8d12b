package com.qualelio.vrpdlplayer.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qualelio.vrpdlplayer.modules.video.VideoPlayerActivity;
import com.qualelio.vrpdlplayer.modules.video.VideoPlayerCopyActivity;

/**
 * Receives the connectivity broadcast and tells the player screens the new network state, so a
 * player stalled by a lost connection resumes when the network is back. The players hand
 * themselves over through their static listener fields (VideoPlayerActivity.netChangeListener,
 * VideoPlayerCopyActivity.activeInstance), set in onCreate.
 */
public class NetBroadcastRecceiver extends BroadcastReceiver {

    /** No connected network. The players only act on a state other than this one. */
    public static final int NETWORK_NONE = 0;
    /** Connected through a network other than Wi-Fi (mobile data, ethernet...). */
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 2;

    public interface NetChangeListener {
        /**
         * Gets NETWORK_NONE, NETWORK_MOBILE or NETWORK_WIFI on the thread that delivers the
         * broadcast, by default the main thread.
         */
        void onNetChange(int netMobile);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        // Read once, so both players receive the same state.
        int state = getNetWorkState(context);
        notify(VideoPlayerActivity.netChangeListener, state);
        // The same object may sit in both fields. This check tells it only once.
        if (VideoPlayerCopyActivity.activeInstance != VideoPlayerActivity.netChangeListener) {
            notify(VideoPlayerCopyActivity.activeInstance, state);
        }
    }

    private static void notify(NetChangeListener listener, int state) {
        if (listener == null) {
            return;
        }
        // The static fields still point at a player that has been closed; it is not woken up.
        if (listener instanceof Activity && ((Activity) listener).isFinishing()) {
            return;
        }
        listener.onNetChange(state);
    }

    /** NETWORK_WIFI, NETWORK_MOBILE or NETWORK_NONE for the active network. */
    public static int getNetWorkState(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
