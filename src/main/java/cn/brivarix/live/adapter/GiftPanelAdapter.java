/*
 * List adapter for gift rows, where each row shows a gift image and a count label taken from the
 * GiftPanel at its position. getView reuses rows through a holder kept in the view tag and passes
 * the position to it; the holder reads the adapter's shared items list. setDataList replaces that
 * list and refreshes only when the new list's hash differs.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseListAdapter;
import cn.brivarix.live.bean.resp.GiftPanel;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.util.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class GiftPanelAdapter extends BaseListAdapter<GiftPanel> {

	public GiftPanelAdapter(Context context) {
		super(context);
		this.items = new LinkedList<>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GiftItemHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.brivarix_item_live_gift_slide, null);
			viewHolder = new GiftItemHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GiftItemHolder)convertView.getTag();
		}

		viewHolder.setIndex(position);
		return convertView;
	}

	@Override
	public void setDataList(List<GiftPanel> t) {
		// List hash codes are built from their elements, so a list whose elements hash the same as
		// the current ones is skipped and no refresh happens.
		if(t.hashCode() != items.hashCode()) {
			super.setDataList(t);
			super.notifyDataSetChanged();
		}
	}

	private class GiftItemHolder{

		private TextView countText;
		private ImageView logoView ;

		public GiftItemHolder(View convertView){
			countText = (TextView) convertView.findViewById(R.id.brivarix_tv_gift_count);
			logoView = (ImageView) convertView.findViewById(R.id.brivarix_iv_gift_logo);
		}

		public void setIndex(int index){
			GiftPanel giftPanel = items.get(index);
			// An empty image string sets the default avatar directly instead of going through the
			// loader.
			if(StringUtils.isEmpty(giftPanel.image)){
				logoView.setImageResource(R.drawable.brivarix_icon_default_avatar);
			} else {
				ImageLoader.get().loadImage(logoView,giftPanel.image, R.drawable.brivarix_icon_default_avatar);
			}
			String text = "";
			// Counts above 999 are shown divided by ten with an ellipsis, e.g. 12345 becomes
			// "x1234..."; 999 or less shows in full, e.g. "x999".
			if(giftPanel.count > 999){
				text = String.format("x%d...", giftPanel.count/10);
				countText.setText(text);
			} else {
				text = String.format("x%d", giftPanel.count);
				countText.setText(text);
			}
		}
	}


}
