/*
 * Shows a list of plain strings with the platform's simple_list_item_1 layout. The row's single
 * TextView is cached directly as the view tag instead of in a holder object. Each bind forces
 * black text and sets the size from DensityUtils.px2sp.
 */
package com.qualelio.vrpdlplayer.modules.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.utils.DensityUtils;

import java.util.List;

public class StringAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;

    public StringAdapter(Context context, List<String> items) {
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
        if (convertView == null) {
            convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
            textView = (TextView) convertView.findViewById(android.R.id.text1);
            // The TextView itself is the tag, so recycled rows get it back without calling
            // findViewById.
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        textView.setTextColor(Color.BLACK);
        // setTextSize with one argument reads its value in sp, so whatever px2sp returns for 38 is
        // applied as sp.
        textView.setTextSize(DensityUtils.px2sp(context, 38));
        textView.setText(items.get(position));
        return convertView;
    }
}
