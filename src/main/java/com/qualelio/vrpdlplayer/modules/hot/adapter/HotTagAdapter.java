package com.qualelio.vrpdlplayer.modules.hot.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;

import java.util.List;

/**
 * Cells of the hot search words: one tag per keyword.
 */
public class HotTagAdapter extends BaseAdapter {
    private Context context;
    private List<String> tags;

    public HotTagAdapter(Context context, List<String> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays with its tag only while the list keeps
        // its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The TextView is kept as the row's tag, so a recycled row skips findViewById; every row
        // must come from item_search_hot for the cast in the else branch to hold.
        TextView tagText;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_search_hot, null);
            tagText = (TextView) convertView.findViewById(R.id.tv_tag);
            convertView.setTag(tagText);
        } else {
            tagText = (TextView) convertView.getTag();
        }
        tagText.setText(tags.get(position));
        return convertView;
    }
}
