package cn.brivarix.live.DanmuBase;

import cn.brivarix.live.bean.nim.DanmakuEntity;

/**
 * Receives the entity of the item the user tapped.
 */
public interface DanmakuClickListener{
    void onClick(DanmakuEntity danmakuEntity);
}
