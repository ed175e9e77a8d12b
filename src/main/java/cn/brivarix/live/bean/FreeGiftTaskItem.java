/*
 * Extends a live task with the list of watch-live stages that belong to it.
 */
package cn.brivarix.live.bean;

import java.util.List;

public class FreeGiftTaskItem extends LiveTaskItem {
    public List<LiveTaskWatchLive> watchLives;
}
