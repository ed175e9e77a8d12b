/*
 * Fills a grid of past search keywords with one TextView per cell, inflated from
 * item_history_gridview. The TextView itself is kept as the cell's tag, so recycled cells skip
 * findViewById.
 */
package com.qualelio.vrpdlplayer.modules.hot.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.search.SearchActivity;
import com.qualelio.vrpdlplayer.utils.DensityUtils;

import java.util.List;

/**
 * 搜索历史adapter
 */
public class SearchHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<String> keywords;

	/**
	 * Accepts only a SearchActivity, which is then kept as a plain Context.
	 */
	public SearchHistoryAdapter(SearchActivity context, List<String> keywords) {
		super();
		this.context = context;
		this.keywords = keywords;
	}

	@Override
	public int getCount() {
		return keywords.size();
	}

	@Override
	public Object getItem(int position) {
		return keywords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_history_gridview, null);
			tv = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		// Color and size are set again on every bind. The size comes from DensityUtils.px2sp
		// applied to 38 for this context.
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(DensityUtils.px2sp(context, 38));
		String keyword = keywords.get(position);
		tv.setText(keyword);
		return convertView;
	}

}
