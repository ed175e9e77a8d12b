package com.qualelio.vrpdlplayer.modules.pshome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.modules.pshome.bean.FilterItem;

import java.util.List;

/**
 * Rows of a filter popup: the choice names, the chosen one in the accent colour.
 */
public class FilterAdapter extends BaseAdapter {
    /**
     * Text colour of the chosen row. Every other row is black.
     */
    private static final int SELECTED_COLOR = Color.rgb(254, 126, 0);
    private Context context;
    private List<FilterItem> items;

    public FilterAdapter(Context context, List<FilterItem> items) {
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
        TextView textView;
        // Recycled rows keep their TextView in the tag, so only new rows are inflated and searched
        // for text1.
        if (convertView == null) {
            convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
            textView = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        FilterItem item = items.get(position);
        textView.setText(item.getName());
        // Both colours are set on every bind, because a recycled row may come from the chosen one
        // and would otherwise stay coloured.
        textView.setTextColor(item.isSelected() ? SELECTED_COLOR : Color.BLACK);
        return convertView;
    }
}
