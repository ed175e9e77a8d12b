package com.qualelio.vrpdlplayer.modules.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.modules.search.bean.RankItem;

import java.util.List;

/**
 * Rows of a ranking list (home/player/rank) in list order: place and keyword on the first line,
 * its count on the second.
 */
public class RankListAdapter extends BaseAdapter {
    /**
     * Rows are inflated with this context, so it must be able to inflate views, for example the
     * screen's activity.
     */
    private Context context;
    private List<RankItem> items;

    public RankListAdapter(Context context, List<RankItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated. A recycled row already has text1 and text2, and both are
        // overwritten below.
        if (convertView == null) {
            convertView = View.inflate(context, android.R.layout.simple_list_item_2, null);
        }
        RankItem item = items.get(position);
        TextView titleText = (TextView) convertView.findViewById(android.R.id.text1);
        TextView indexText = (TextView) convertView.findViewById(android.R.id.text2);
        // Places start at 1: position 0 shows "1. " followed by the keyword.
        titleText.setText((position + 1) + ". " + item.getContent());
        // String.valueOf keeps an int count from being taken as a string resource id by
        // setText(int).
        indexText.setText(String.valueOf(item.getCount()));
        return convertView;
    }
}
