/*
 * Splits a gift list into pages of ten and gives each page its own RecyclerView with a five-column
 * grid and a GiftAdapter, for display in a ViewPager. It owns the selected gift index across all
 * pages: GiftAdapter items read getSelectPos and getLastSelectedPos while binding and call
 * setSelectPos on tap, and setSelectPos notifies the old and new items' pages and then the
 * SelectionListener. Pages are built up front in setDataList, so that call is needed before the
 * pager can show pages or change the selection. instantiateItem attaches a prebuilt page and
 * destroyItem detaches it.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.brivarix.live.R;
import cn.brivarix.live.bean.Gift;
import cn.brivarix.live.ui.widget.divider.DividerGridItemDecoration;
import cn.brivarix.live.util.DividerUtils;
import cn.brivarix.live.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Gift PagerAdapter
 */
public class GiftPagerAdapter extends PagerAdapter {
    private List<RecyclerView> pages = new ArrayList<>();
    private List<Gift> gifts = new ArrayList<>();
    private boolean sequenceMode = false;
    /**
     * Pager-wide index of the selected gift, starting at the first gift; its page is selectPos /
     * 10 and its slot is selectPos % 10.
     */
    private int selectPos = 0;
    /**
     * Previous selection, -1 until the first change; GiftAdapter uses it to stop that item's
     * animation.
     */
    private int lastSelectPos = -1;
    private Context context;
    private SelectionListener selectionListener;
    private boolean lightTheme;

    /**
     * Static, so it is shared by every instance and overwritten by each constructor call.
     */
    public static int itemWidth;

    public GiftPagerAdapter(Context context) {
        this(context, false);
    }

    public GiftPagerAdapter(Context context, boolean lightTheme) {
        this.context = context;
        this.lightTheme = lightTheme;
        itemWidth = this.context.getResources().getDimensionPixelOffset(R.dimen.brivarix_px_360_w750);
    }

    public void setOnSelectedChangeCallback(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setDataList(List<Gift> gifts) {
        // Copied into this adapter's own list, because each page's adapter receives a subList view
        // of it.
        this.gifts.clear();
        this.gifts.addAll(gifts);
        pages.clear();
        Logger.i(gifts.size());
        Logger.i(getCount());
        int dividerHorizontalId = lightTheme ? R.dimen.brivarix_px_12_w750 : R.dimen.brivarix_px_12_w750;
        // Every call builds new RecyclerViews and adapters for all pages; e.g. 23 gifts give 3
        // pages covering indices 0–9, 10–19 and 20–22.
        for (int i = 0; i < getCount(); i++) {
            RecyclerView rv = new RecyclerView(context);
            rv.setLayoutManager(new GridLayoutManager(context, 5));

            rv.addItemDecoration(new DividerGridItemDecoration(DividerUtils.getDrawableByDimen(R.dimen.brivarix_px_0_w750, dividerHorizontalId, ContextCompat.getColor(context, R.color.brivarix_transparent))));

            GiftAdapter adapter = new GiftAdapter(context, this, i, lightTheme);
            adapter.setDataList(this.gifts.subList(i * 10, pageEndIndex(i)));
            rv.setAdapter(adapter);
            pages.add(rv);
        }
    }


    public boolean isSequenceMode() {
        return sequenceMode;
    }

    public void setSequenceMode(boolean sequenceMode) {
        this.sequenceMode = sequenceMode;
    }

    public void setSelectPos(int selectPos) {
        if (this.selectPos != selectPos) {
            // The old index's page is checked against the page list because it can lie past the
            // current pages, e.g. the default 0 when there are no pages.
            if (pageOf(this.selectPos) < pages.size()) {
                RecyclerView.Adapter adapter = pages.get(pageOf(this.selectPos)).getAdapter();
                adapter.notifyItemChanged(this.selectPos % 10);
            }
            RecyclerView.Adapter adapter_new = pages.get(pageOf(selectPos)).getAdapter();
            adapter_new.notifyItemChanged(selectPos % 10);
            // The notifications only schedule rebinds; by the time the items bind on the next
            // layout, both fields already hold the new values.
            lastSelectPos = this.selectPos;
            this.selectPos = selectPos;
            // The listener is called only when the index actually changes.
            selectionListener.onChange(selectPos);
        }
    }

    /**
     * Rebinds the selected item so its pulse animation starts over.
     */
    public void notifyStartAnim(){
        RecyclerView.Adapter adapter = pages.get(pageOf(selectPos)).getAdapter();
        adapter.notifyItemChanged(selectPos%10);
    }
    public void setClickRedPacket(){
        if(selectionListener != null) {
            selectionListener.onRedPacket();
        }
    }

    /**
     * Ten gifts per page; e.g. index 13 is on page 1 at slot 3.
     */
    private int pageOf(int dataPos) {
        return dataPos / 10;
    }


    public int getSelectPos() {
        return selectPos;
    }

    public int getLastSelectedPos() {
        return lastSelectPos;
    }

    public Gift getSelectGift(){
        int selectPos = getSelectPos();
        // Returns null when the index is outside the list, e.g. before any data is set.
        if(selectPos >=0 && selectPos < gifts.size()){
            return gifts.get(selectPos);
        }
        return null;
    }

    public Gift getGiftById(long gid){
        // Linear scan that returns the first gift with that id, or null.
        for(Gift curgift : gifts){
            if(curgift.gid==gid){
                return curgift;
            }
        }
        return null;
    }

    public void notifyDataRefresh(){
        for (RecyclerView rv : pages) {
            rv.getAdapter().notifyDataSetChanged();
        }
    }

    private int pageEndIndex(int curPageIndex) {
        // The last page ends at the list size and the others at the next multiple of ten; e.g.
        // with 23 gifts page 1 ends at 20 and page 2 at 23.
        return curPageIndex == getCount() - 1 ? gifts.size() : (curPageIndex + 1) * 10;
    }

    public interface SelectionListener {
        void onChange(int selectPos);

        void onRedPacket();
    }

    @Override
    public int getCount() {
        // Ceiling of size / 10: 20 gifts give 2 pages, 21 give 3, and 0 give 0.
        return gifts.size() % 10 == 0 ? gifts.size() / 10 : gifts.size() / 10 + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView rv = pages.get(position);
        container.addView(rv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Rebinds the page as it is attached so it shows the current selection.
        rv.getAdapter().notifyDataSetChanged();
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
