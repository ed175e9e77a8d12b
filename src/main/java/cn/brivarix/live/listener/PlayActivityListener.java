package cn.brivarix.live.listener;

import cn.brivarix.live.activity.PlayActivity;
import cn.brivarix.live.player.Player;

/**
 * Passes the player's loading states on to the room screen.
 */
public class PlayActivityListener implements Player.LoadingListener {

    private final PlayActivity activity;

    public PlayActivityListener(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadingStart() {
        activity.loadingStart();
    }

    @Override
    public void loadingEnd() {
        activity.loadingEnd();
    }

    @Override
    public void loadingConnectMicStart() {
        activity.loadingConnectMicStart();
    }

    @Override
    public void loadingConnectMicEnd() {
        activity.loadingConnectMicEnd();
    }
}
