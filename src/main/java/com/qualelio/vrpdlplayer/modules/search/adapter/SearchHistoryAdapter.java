package com.qualelio.vrpdlplayer.modules.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.modules.search.bean.SearchHistoryItem;

import java.util.List;

/**
 * Rows of the search history. Each row view's tag is its keyword, which the screen reads when a
 * row is tapped. Mode 1 shows the newest keyword (the last one stored) first; mode 2 shows the
 * keywords in stored order.
 */
public class SearchHistoryAdapter extends BaseAdapter {
    public static final int MODE_NEWEST_FIRST = 1;
    public static final int MODE_STORED_ORDER = 2;

    private Context context;
    private List<SearchHistoryItem> items;
    /**
     * Any value other than MODE_NEWEST_FIRST falls through to stored order in indexOf.
     */
    private int mode = MODE_NEWEST_FIRST;

    public SearchHistoryAdapter(Context context, List<SearchHistoryItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Changing the mode does not refresh the list; rows reorder only after notifyDataSetChanged.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(indexOf(position));
    }

    /**
     * Maps a screen position to a stored index. With 5 items, newest first, position 0 gives index
     * 4 and position 4 gives index 0.
     */
    private int indexOf(int position) {
        return mode == MODE_NEWEST_FIRST ? items.size() - 1 - position : position;
    }

    @Override
    public long getItemId(int position) {
        // This is the screen position, not the stored index, so ids change when the mode changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
        }
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        // Goes through indexOf like getItem, so the shown text, the tag and getItem(position) all
        // name the same keyword.
        String keyword = items.get(indexOf(position)).getKeyword();
        textView.setText(keyword);
        convertView.setTag(keyword);
        return convertView;
    }
}
