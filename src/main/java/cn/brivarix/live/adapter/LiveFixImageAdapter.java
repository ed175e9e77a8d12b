/*
 * Splits a group's GIF items into pages of 9 (3 columns by 3 rows) for a ViewPager. Each page is a
 * RecyclerView grid, built once in the constructor and kept in pageViews. Every grid cell gets one
 * third of DensityUtil.width() and one third of the container height. instantiateItem and
 * destroyItem only attach and detach these prebuilt views, so the pages live as long as the
 * adapter.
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
import cn.brivarix.live.bean.LiveFixGroupItem;
import cn.brivarix.live.bean.LiveGifTextItem;
import cn.brivarix.live.ui.widget.divider.DividerGridItemDecoration;
import cn.brivarix.live.util.DensityUtil;
import cn.brivarix.live.util.DividerUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveFixImageAdapter extends PagerAdapter {

	private Context context;
	private List<LiveGifTextItem> gifItems = new ArrayList<LiveGifTextItem>();
	private List<RecyclerView> pageViews = new ArrayList<RecyclerView>();
    private final int columnCount = 3;
    private final int rowCount = 3;
    private final int pageSize = columnCount * rowCount;
	private int containerHeight;
	private int itemWidth;
	private int itemHeight;
	private LiveFixGroupItem group;

	public LiveFixImageAdapter(Context context, LiveFixGroupItem group, int height) {
		this.context = context;
		this.group = group;
		// The group's own list is kept, not a copy; a null list gives zero pages.
		this.gifItems = group.items;
		this.containerHeight = height;
		// For example, a width of 1080 and a height of 600 give cells of 360 by 200.
		this.itemWidth = DensityUtil.width()/ columnCount;
		this.itemHeight = containerHeight / rowCount;
		// Must run after the list and cell sizes are set, because page contents and cell sizes are
		// fixed at this point.
		createPages();
	}
	
	private void createPages(){
		for (int index = 0; index < getCount(); index++) {
			RecyclerView recyclerView = new RecyclerView(context);
			// The literal 3 matches columnCount.
			recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
			recyclerView.addItemDecoration(new DividerGridItemDecoration(DividerUtils.getDrawableByDimen(R.dimen.brivarix_px_0_w750, R.dimen.brivarix_px_0_w750, ContextCompat.getColor(context, R.color.brivarix_color_cccccc))));
			LiveFixImageGridAdapter adapter = new LiveFixImageGridAdapter(context, group, index, itemWidth, itemHeight);
			// Each page gets a subList view of the shared list, so 20 items give pages [0,9),
			// [9,18) and [18,20).
			adapter.setDataList(gifItems.subList(index * pageSize, getPageEnd(index)));
			recyclerView.setAdapter(adapter);
			pageViews.add(recyclerView);
		}
	}
	
	private int getPageEnd(int index) {
		// Only the last page ends at the list size, so it may hold fewer than 9 items.
		return index == getCount()-1 ? gifItems.size() : (index+1) * pageSize;
	}

	@Override
	public int getCount() {
		if (gifItems == null) {
			return 0;
		}
		// Ceiling division: 20 items give 20 / 9 + 1 = 3 pages, while 18 give exactly 2.
		int count = gifItems.size() % pageSize == 0 ? gifItems.size() / pageSize : gifItems.size() / pageSize + 1;
		return count;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The page is added at full parent width with wrap-content height, and the view itself is
		// returned as the key that isViewFromObject compares.
		container.addView(pageViews.get(position), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return pageViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pageViews.get(position));
	}

}
