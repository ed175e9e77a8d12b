/*
 * Single-choice RecyclerView adapter over PriceEntity items, each drawn as a fixed-width check box
 * labeled with its month value. setDataList loads the entries and selects the last one, and a tap
 * selects the tapped entry. Every selection rewrites all isChecked flags, refreshes the list and
 * reports the position to the listener, so the listener must be set before setDataList to receive
 * the default choice.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.bean.resp.PriceEntity;
import cn.brivarix.live.util.ResUtils;

import java.util.LinkedList;

public class ShopSelectAdapter extends BaseRecyclerAdapter {

	private int itemWidth = ResUtils.getDimenPixRes(R.dimen.brivarix_px_80_w750);
	private int itemMargin = ResUtils.getDimenPixRes(R.dimen.brivarix_px_20_w750);
	private OnItemSelectListener listener;

	@Override
	protected void bindItemData(RecyclerView.ViewHolder viewHolder, Object obj, int position) {
		bindPriceEntity((PriceEntityHolder)viewHolder, (PriceEntity)obj, position);
	}

	public ShopSelectAdapter(Context context) {
		super(context);
	}

	@Override
	public PriceEntityHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.brivarix_shop_selete_checkbox, null, true);
		// Each cell is itemWidth wide, fills the parent's height and has itemMargin on its right;
		// the margins are set on the same params object already attached to the view.
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		params.setMargins(0, 0, itemMargin, 0);
		return new PriceEntityHolder(view);
	}

	protected void bindPriceEntity(PriceEntityHolder viewHolder, PriceEntity entity, int position) {
		viewHolder.checkBox.setChecked(entity.isChecked);
		viewHolder.checkBox.setText(String.valueOf(entity.getMonth()));
		// The listener keeps the position from bind time, and a tap reselects that index.
		viewHolder.checkBox.setOnClickListener(new ItemClickListener(position));
	}

	public void setDataList(LinkedList<PriceEntity> list){
		this.dataList.clear();
		dataChanged = true;
		// A null or empty list leaves the adapter empty, with nothing selected and the listener
		// not called.
		if (list != null && list.size() > 0){
			this.dataList.addAll(list);
			selectItem(list.size() - 1); // 默认等于最大的可选项
		}
	}

	private class ItemClickListener implements View.OnClickListener {
		private int position;

		public ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			selectItem(this.position);
		}
	}

	private void selectItem(int position) {
		int j = dataList.size();
		// Only the entry at position ends up checked; with three entries and position 1, the flags
		// become false, true, false.
		for (int i = 0; i < j; i++) {
			((PriceEntity) dataList.get(i)).isChecked = position == i;
		}
		notifyDataSetChanged();
		if(listener != null){
			listener.onItemSelect(position);
		}
	}

	public void setOnItemSelectListener(OnItemSelectListener listener){
		this.listener = listener;
	}

	public interface OnItemSelectListener{
		void onItemSelect(int position);
	}

	public static class PriceEntityHolder extends RecyclerView.ViewHolder {
		private CheckBox checkBox;

		public PriceEntityHolder(View itemView) {
			super(itemView);
			checkBox = (CheckBox) itemView;
		}
	}
}
