package cn.brivarix.live.listener;

import cn.brivarix.live.activity.liveroom.BaseLiveActivity;
import cn.brivarix.live.bean.request.NIMWarpper;

import java.lang.ref.WeakReference;

/**
 * Result of joining a room's chat room, passed on to the room screen if it is still open.
 */
public class ChatRoomJoinListener implements NIMWarpper.OnNimOperationListener {

    private final WeakReference<BaseLiveActivity> activityRef;

    public ChatRoomJoinListener(BaseLiveActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onSuccess() {
        BaseLiveActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.onJoinChatRoomSuccess();
        }
    }

    @Override
    public void onFailure() {
        BaseLiveActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.onJoinChatRoomFailed();
        }
    }
}
