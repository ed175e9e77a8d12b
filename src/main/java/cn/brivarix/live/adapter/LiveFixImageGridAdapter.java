/*
 * Shows one pager page of GIF items as fixed-size image cells. When the group is purchased, a tap
 * posts the item on RxBus under "EVENT_SEND_CHAT_GIF". Cell width and height come from the caller,
 * and the page index is kept in the public position field.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.bean.LiveFixGroupItem;
import cn.brivarix.live.bean.LiveGifTextItem;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.util.DensityUtil;

import com.hwangjr.rxbus.RxBus;

public class LiveFixImageGridAdapter extends BaseRecyclerAdapter {

	public int position;
	private Context context;
	private LiveFixGroupItem group;
	private int itemHeight;
	private int itemWidth;

	@Override
	protected void bindItemData(RecyclerView.ViewHolder holder, Object data, int position) {
		bindGif((GridItemHolder) holder, (LiveGifTextItem) data, position);
	}

	public LiveFixImageGridAdapter(Context context, LiveFixGroupItem group, int position, int itemWidth, int itemHeight) {
		super(context);
		this.context = context;
		this.position = position;
		this.group = group;
		this.itemHeight = itemHeight;
		this.itemWidth = itemWidth;
	}

	@Override
	public GridItemHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
		// Cells are ImageViews built in code at exactly the width and height passed in, so no
		// layout is inflated.
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, itemHeight);
		iv.setLayoutParams(params);
		// 5 dp of padding on each side, converted with the application context.
		int padding = DensityUtil.dip2px(MainApplication.get(), 5f);
		iv.setPadding(padding, padding, padding, padding);
		return new GridItemHolder(iv);
	}

	static class GridItemHolder extends RecyclerView.ViewHolder {
		ImageView image;

		public GridItemHolder(View itemView) {
			super(itemView);
			image = (ImageView) itemView;
		}
	}

	protected void bindGif(GridItemHolder holder, final LiveGifTextItem item, int position) {
		if (holder != null && item != null) {
			String png = item.png;
			// The default avatar drawable is the placeholder while the png loads.
			ImageLoader.get().loadImage(holder.image, png, R.drawable.brivarix_icon_default_avatar);

		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap does nothing unless the group is non-null and purchased equals 1. It posts
				// the item captured at bind time.
				if (group != null && group.purchased == 1) {
					RxBus.get().post("EVENT_SEND_CHAT_GIF", item);
				}
			}
		});
	}
}
