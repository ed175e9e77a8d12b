package cn.brivarix.live.DanmuBase;

import cn.brivarix.live.bean.nim.DanmakuEntity;

/**
 * Link between the channels and the queue that feeds them.
 */
public interface DanmakuAction {
    public void addDanmu(DanmakuEntity browcastDanmu);
    /**
     * Called by a channel when an item finishes, to start the next pending one.
     */
    public void pollDanmu();
    public void onClick(DanmakuEntity browcastDanmu);
}
