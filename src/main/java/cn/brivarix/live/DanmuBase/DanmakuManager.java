package cn.brivarix.live.DanmuBase;

import cn.brivarix.live.bean.nim.DanmakuEntity;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class DanmakuManager implements DanmakuAction {
    private DanmakuClickListener clickListener;
    public List<DanmakuChannel> channels = new LinkedList<>();
    /**
     * Entities waiting for a free channel; a null entity polled from here starts nothing on its
     * channel.
     */
    public Queue<DanmakuEntity> pendingQueue = new LinkedList<>();
    private boolean paused = false;

    @Override
    public void addDanmu(DanmakuEntity browcastDanmu) {
        // While paused, incoming items are dropped rather than queued.
        if (!paused) {
            pendingQueue.add(browcastDanmu);
            looperDan();
        }
    }

    @Override
    public void pollDanmu() {
        looperDan();
    }

    public void addChannel(DanmakuChannel danmakuChannel) {
        channels.add(danmakuChannel);
    }

    public void looperDan() {
        // Every free channel takes one item per pass. Channels are checked in list order, so
        // earlier channels fill first.
        if (!paused && pendingQueue.size() > 0) {
            for (int i = 0; i < channels.size(); i++) {
                DanmakuChannel channel = channels.get(i);
                if (!channel.isRunning()) {
                    DanmakuEntity browcastDanmu = pendingQueue.poll();
                    channels.get(i).mStartAnimation(browcastDanmu);
                }
            }
        }
    }

    /**
     * Clears the queue and recycles the views on screen, so nothing resumes after onResume until
     * new items arrive.
     */
    public void onPause() {
        paused = true;
        if (pendingQueue != null && pendingQueue.size() > 0) {
            pendingQueue.clear();
        }
        if (channels != null && channels.size() > 0) {
            int size = channels.size();
            for (int i = 0; i < size; i++) {
                channels.get(i).clearAnims();
            }
        }
    }

    public void onResume() {
        paused = false;
    }

    public void setDanmakuClickCallBack(DanmakuClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(DanmakuEntity danmakuEntity) {
        // Null entities are ignored, so the listener never receives null.
        if (clickListener != null && danmakuEntity != null) {
            clickListener.onClick(danmakuEntity);
        }
    }
}
