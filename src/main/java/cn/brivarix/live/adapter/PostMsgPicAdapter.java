/*
 * Shows picked photo paths in a grid of square cells while a post is composed. An empty string as
 * the last entry acts as the add slot. The constructor sizes each cell as a quarter of the screen
 * width minus a margin. bindPicItem draws either the add icon or the photo with a close button
 * that removes it and restores the add slot. Picture clicks pass the current adapter position to
 * the registered OnItemClickListener.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.usercenter.PostMsgActivity;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.util.DensityUtil;

import java.util.List;

public class PostMsgPicAdapter extends BaseRecyclerAdapter {

	private OnItemClickListener itemClickListener;

	private int itemHeight;
	private int itemWidth;

	@Override
	protected void bindItemData(RecyclerView.ViewHolder holder, Object data, int position) {
		bindPicItem((PicViewHolder) holder, (String) data, position);
	}

	public PostMsgPicAdapter(Context context, List<String> picLists) {
		super(context);
		// Example: on a 1080 px screen with a 40 px margin, each cell is (1080 - 40) / 4 = 260 px;
		// the width is set to the same value so cells are square.
		itemHeight = (MainApplication.mScreenWidth - DensityUtil.dip2px(context, context.getResources()
				.getDimension(R.dimen.brivarix_px_32_w750) + 1)) / 4;
		itemWidth = itemHeight;
		this.dataList = picLists;
	}

	@Override
	public PicViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.brivarix_item_postmsg_pic, null);
		rootView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
		return new PicViewHolder(rootView);
	}

	public void setOnItemOnClickListener(OnItemClickListener onItemOnClickListener) {
		this.itemClickListener = onItemOnClickListener;
	}

	class PicViewHolder extends RecyclerView.ViewHolder {
		ImageView picView;
		ImageView chooseView;

		PicViewHolder(View view) {
			super(view);
			picView = (ImageView) view.findViewById(R.id.brivarix_postMsg_item_pic);
			chooseView = (ImageView) view.findViewById(R.id.brivarix_postMsg_item_choose_or_not);
		}
	}

	protected void bindPicItem(final PicViewHolder viewHolder, String path, final int position) {
		// The add icon is used only for an empty path in the last position.
		if (TextUtils.isEmpty(path) && position + 1 == dataList.size()) {
			viewHolder.picView.setImageResource(R.drawable.friend_icon_add);
			// Clears the close icon a recycled photo row may still show.
			viewHolder.chooseView.setImageBitmap(null);
		}
		else {
			ImageLoader.get().loadImage(viewHolder.picView, path, R.drawable.pictures_no);
			viewHolder.chooseView.setImageResource(R.drawable.friend_icon_close);
			viewHolder.chooseView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EventReport.onEvent(context, "pre_publish_to_delete_photo");
					dataList.remove(position);
					// If the last entry is now a photo, the list had no add slot, so an empty
					// entry is appended to bring it back.
					if (!TextUtils.isEmpty((String) dataList.get(dataList.size() - 1))) {
						dataList.add("");
					}
					notifyDataSetChanged();
					// A size of 1 means only the add slot remains, and the hosting PostMsgActivity
					// is told so.
					if (dataList.size() == 1 && context instanceof PostMsgActivity) {
						((PostMsgActivity) context).setPostButton(dataList.size());
					}
				}
			});
		}
		viewHolder.picView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					// getAdapterPosition is read at click time, so the reported index follows
					// removals made after binding.
					itemClickListener.onItemOnClickListener(viewHolder.getAdapterPosition());
				}
			}
		});
	}

	@Override
	public void setDataList(List dataList) {
		// List hash codes depend on contents, so a list equal to the current one is ignored and no
		// refresh happens.
		if (dataList.hashCode() != this.dataList.hashCode()) {
			super.setDataList(dataList);
			super.notifyDataSetChanged();
		}
	}

	public interface OnItemClickListener {
		void onItemOnClickListener(int position);
	}

}
