/*
 * Pages a ViewPager across a list of fixed-message items, where each item spans getPageCount()
 * consecutive pages. A global page index maps to an item index through getRealPosition and to a
 * page within that item through getSubPosition. getItemHolder builds or reuses the page view: up
 * to 4 text entries in a FixedMessageLayout, or up to 9 gift entries in a GiftGridLayout when
 * magicTextFlag is 1. Built pages are kept in pageHolders, which setDataList clears, and
 * notifyRefreshPurchased updates the cached grid pages of one item.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.brivarix.live.bean.LiveFixMsgItem;
import cn.brivarix.live.ui.widget.FixedMessageLayout;
import cn.brivarix.live.ui.widget.GiftGridLayout;

import java.util.ArrayList;
import java.util.List;

public class FixContentAdapter extends PagerAdapter {
    /**
     * Sum of all items' page counts, recomputed by setDataList and returned by getCount.
     */
    int pageCount = 0;
    private Context context;
    List<LiveFixMsgItem> items;
    /**
     * Cache of built pages keyed by item index and sub position; lookups scan it linearly.
     */
    List<PageHolder> pageHolders = new ArrayList<PageHolder>();
    /**
     * Layout type passed to every FixedMessageLayout and GiftGridLayout this adapter builds.
     */
    private int layoutType;

    public FixContentAdapter(Context context, int type) {
        this.context = context;
        layoutType = type;
    }

    /**
     * Resets the page count and empties the cache, but does not notify the pager itself.
     */
    public void setDataList(List<LiveFixMsgItem> list) {
        this.items = list;
        pageHolders = new ArrayList<PageHolder>();
        if (null == list) {
            pageCount = 0;
        } else {
            pageCount = 0;
            for (LiveFixMsgItem item : list) {
                pageCount += item.getPageCount();
            }
        }
    }

    /**
     * Returns the first global page of item pagePos. With page counts [2,3,1], getShowPos(2) is
     * 2+3=5. pagePos must not exceed items.size().
     */
    public int getShowPos(int pagePos){
        int pos = 0;
        if (items != null){
            for (int index = 0; index < pagePos; index++) {
                pos += items.get(index).getPageCount();
            }
        }

        return pos;
    }

    /**
     * Finds the item whose page range contains position. With counts [2,3,1], item 0 covers pages
     * 0–1 and item 1 covers 2–4, so position 4 returns 1. Positions beyond the total return 0.
     */
    public int getRealPosition(int position) {
        int posCount = 0;
        if (0 == position || items == null)
            return 0;
        for (int i = 0; i < items.size(); i++) {
            int temp = posCount;
            posCount += items.get(i).getPageCount();
            if (position >= temp && position < posCount) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Subtracts the pages of all earlier items: position 4 in item 1, which starts at page 2,
     * gives 2.
     */
    public int getSubPosition(int position) {
        if (items == null)
            return 0;
        int id = getRealPosition(position);
        int scount = 0;
        for (int i = 0; i < id; i++) {
            scount += items.get(i).getPageCount();
        }
        return position - scount;
    }

    /**
     * position here is an item index, not a page index. Setting purchased makes pages built later
     * see it, and the loop hides the cover on pages already built for that item.
     */
    public void notifyRefreshPurchased(int position) {
        items.get(position).mMagicItem.purchased = 1;
        if (pageHolders != null) {
            for (PageHolder holder : pageHolders) {
                if (holder.realPosition == position) {
                    // Text pages are FixedMessageLayout, so this cast throws for them and the
                    // exception is caught and printed.
                    try {
                        ((GiftGridLayout) holder.pageView).hideCover();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Item index for the global page.
        int rPos = getRealPosition(position);
        // Page index within that item.
        int sPos = getSubPosition(position);
        // Pages are cached by item and sub position and reused until setDataList clears the cache.
        PageHolder itemHolder = getItemHolder(rPos, sPos);
        container.addView(itemHolder.pageView);
        return itemHolder.pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. Its holder stays cached, so the next instantiateItem for this
        // page adds the same view again.
        container.removeView((View) object);
    }

    public PageHolder getItemHolder(int rPos, int sPos) {
        if (pageHolders == null) {
            pageHolders = new ArrayList<PageHolder>();
        }

        PageHolder holder = null;
        for (PageHolder h : pageHolders) {
            // Scans the whole list; if several holders match, the last one wins.
            holder = h.realPosition == rPos && h.subPosition == sPos ? h : holder;
        }

        if (holder == null) {
            holder = new PageHolder();
            holder.realPosition = rPos;
            holder.subPosition = sPos;
            LiveFixMsgItem item = items.get(rPos);
            // Flag 1 selects a gift grid page; any other value selects a text page.
            if (item.magicTextFlag == 1)
                holder.pageView = getFixmagicImageContainer(item, sPos);
            else
                holder.pageView = createFixedTextView(item, sPos);
            // A null view (no context or no data) gets an empty FrameLayout placeholder that is
            // not cached, so it is built again each time.
            if (holder.pageView != null)
                pageHolders.add(holder);
            else
                holder.pageView = new FrameLayout(context);
        }
        return holder;
    }

    private View createFixedTextView(LiveFixMsgItem item, int sPos) {
        if (context == null || item.fixedTextBeans == null)
            return null;
        FixedMessageLayout layout = new FixedMessageLayout(context);

        //将fixlayout要显示的组合messageitem转化成list传入固定消息layout中
        int pCount = item.fixedTextBeans.size() / 4;
        // Four entries per page. With 10 beans, pCount is 2 and offset is 2, so sPos 0 takes
        // [0,4), sPos 1 takes [4,8), and sPos 2 or higher takes [8,10).
        int offset = item.fixedTextBeans.size() % 4;
        if (sPos < pCount) {
            // Copies the subList into a new ArrayList so the layout gets its own list, not a view
            // backed by fixedTextBeans.
            layout.addItem(new ArrayList<>(item.fixedTextBeans.subList(sPos * 4, 4 * (sPos + 1))), layoutType);
        } else {
            layout.addItem(new ArrayList<>(item.fixedTextBeans.subList(pCount * 4, offset + 4 * pCount)), layoutType);
        }

        return layout;
    }

    public GiftGridLayout getFixmagicImageContainer(LiveFixMsgItem item, int sPos) {
        if (context == null || item.mMagicItem == null || item.mMagicItem.items == null)
            return null;

        GiftGridLayout layout = new GiftGridLayout(context, layoutType);

        //将fixlayout要显示的组合messageitem转化成list传入固定消息layout中
        int pCount = item.mMagicItem.items.size() / 9;
        // Nine entries per page. With 20 entries, the pages are [0,9), [9,18) and [18,20).
        int offset = item.mMagicItem.items.size() % 9;
        if (sPos < pCount) {
            // Also passes the gift id and the purchased flag; notifyRefreshPurchased later relies
            // on the grid's hideCover to reflect a purchase.
            layout.setShowItem(new ArrayList<>(item.mMagicItem.items.subList(sPos * 9, 9 * (sPos + 1))), item.mMagicItem.gid, item.mMagicItem.purchased);
        } else {
            layout.setShowItem(new ArrayList<>(item.mMagicItem.items.subList(pCount * 9, offset + 9 * pCount)), item.mMagicItem.gid, item.mMagicItem.purchased);
        }

        return layout;
    }

    /**
     * Cache entry pairing a built page view with its item index and the page index within that
     * item.
     */
    public class PageHolder {
        public View pageView;
        public int realPosition;
        public int subPosition;
    }
}
