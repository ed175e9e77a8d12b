/*
 * Wraps either fixed text beans (magicTextFlag 0) or one gif-text group (flag 1) for a paged
 * panel. getPageCount works out how many pages the active list needs and caches positive results
 * in pageCount.
 */
package cn.brivarix.live.bean;

import java.util.List;

public class LiveFixMsgItem {
    public List<FixedBean> fixedTextBeans;
    public LiveFixGroupItem mMagicItem;
    public int magicTextFlag;//0、文本  1、gif文本

    /**
     * -1 means not computed yet; only values above 0 are reused as a cache.
     */
    private int pageCount = -1;

    public static LiveFixMsgItem getMagicTextItem(LiveFixGroupItem mMagicItem) {
        LiveFixMsgItem item = new LiveFixMsgItem();
        item.magicTextFlag = 1;
        item.mMagicItem = mMagicItem;
        // Computed here so the page count is cached as soon as the item is built.
        item.getPageCount();
        return item;
    }

    public static LiveFixMsgItem getFixTextItem(List<FixedBean> fixedTextBeans) {
        LiveFixMsgItem item = new LiveFixMsgItem();
        item.magicTextFlag = 0;
        item.fixedTextBeans = fixedTextBeans;
        return item;
    }

    /**
     * Magic items use nine per page and fixed texts four, rounded up. For example, 10 magic items
     * give 10 % 9 = 1, so 10 / 9 + 1 = 2 pages, and 8 fixed texts give 2. A null list stores -1
     * and reports 1. An empty list stores and returns 0. Neither -1 nor 0 is cached, so both are
     * computed again on the next call.
     */
    public int getPageCount() {
        if (this.pageCount > 0) {
            return pageCount;
        }

        if (magicTextFlag == 1) {
            if (mMagicItem == null || mMagicItem.items == null) {
                pageCount = -1;
            } else {
                if (mMagicItem.items.size() % 9 == 0) {
                    pageCount = mMagicItem.items.size() / 9;
                } else {
                    pageCount = mMagicItem.items.size() / 9 + 1;
                }
            }
        } else {
            if (fixedTextBeans == null) {
                pageCount = -1;
            } else {
                if (fixedTextBeans.size() % 4 == 0) {
                    pageCount = fixedTextBeans.size() / 4;
                } else {
                    pageCount = fixedTextBeans.size() / 4 + 1;
                }
            }
        }
        if (pageCount == -1) {
            return 1;
        } else {
            return pageCount;
        }
    }

    /**
     * A value above 0 set here is returned unchanged by later getPageCount calls.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
