/*
 * Lists videos with a name, size and checkbox per row, and tracks which rows are checked in a
 * static map keyed by position. The constructor marks every current position unchecked, each
 * checkbox click flips its entry, and getView sets the box from the map. Because the map is
 * static, it outlives the adapter and is shared by every instance; other code reads it through
 * getIsSelected.
 */
package com.qualelio.vrpdlplayer.modules.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.bean.VideoBean;

import java.util.HashMap;
import java.util.List;

public class ShareVideoAdapter extends BaseAdapter {
	/**
	 * Each position shown must have an entry here, since getView and the click handler unbox the
	 * value and a missing key throws.
	 */
	private static HashMap<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();

	private Context context;
	private List<VideoBean> videos;
	public ShareVideoAdapter(Context context,List<VideoBean> videos){
		this.context = context;
		this.videos = videos;
		initSelectedState();
	}

	private void initSelectedState() {
		// Only sets keys 0 to size-1 to false; entries for higher positions left from a longer
		// earlier list stay as they were.
		for (int i = 0; i < videos.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_share_video_list,
					null);
			holder = new ShareVideoHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ShareVideoHolder) convertView.getTag();
		}
		VideoBean bean = videos.get(position);
		holder.nameText.setText(bean.getName());
		holder.sizeText.setText(bean.getSize() + "M   MP4");
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectedMap.get(position)) {
					selectedMap.put(position, false);
					// Passes back the same map, so only the put above changes anything.
					setIsSelected(selectedMap);
				} else {
					selectedMap.put(position, true);
					setIsSelected(selectedMap);
				}
			}
		});
		// setChecked does not fire the click listener, so this only syncs a possibly recycled box
		// with the stored state for this position.
		holder.checkBox.setChecked(selectedMap.get(position));
		return convertView;
	}

	private ShareVideoHolder holder;

	public class ShareVideoHolder {

		public ShareVideoHolder(View convertView) {
			nameText = (TextView) convertView.findViewById(R.id.nametv);
			sizeText = (TextView) convertView.findViewById(R.id.sizetv);
			checkBox = (CheckBox) convertView.findViewById(R.id.checkox_item);
		}

		public TextView nameText;
		public TextView sizeText;
		public CheckBox checkBox;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return selectedMap;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> selectedMap) {
		ShareVideoAdapter.selectedMap = selectedMap;
	}
}
