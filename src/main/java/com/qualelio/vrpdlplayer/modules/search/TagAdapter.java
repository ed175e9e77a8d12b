/*
 * Feeds a list of tags to a widget that takes a BaseAdapter and asks OnInitSelectedPosition which
 * children start selected. Each getView inflates item_search_hot, shows the item's text when the
 * item is a String, and forwards taps on the row layout to the TagClickListener registered through
 * setItemCheckListener. clearAndAddAll and onlyAddAll change the list handed to the constructor in
 * place, then notify observers so the widget redraws.
 */
package com.qualelio.vrpdlplayer.modules.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hhl.library.OnInitSelectedPosition;
import com.qualelio.vrpdlplayer.R;

import java.util.List;

public class TagAdapter<T> extends BaseAdapter implements OnInitSelectedPosition {

    private final List<T> items;

    private final Context context;

    private TagClickListener clickListener;

    public TagAdapter(Context context, List<T> items) {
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

    public interface TagClickListener {
        void gotoInfo(String id);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_hot, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_tag);
        final Object item = items.get(position);

        if (item instanceof String) {
            textView.setText((String) item);
        }

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, taps on the tag are ignored.
                if (clickListener != null)
                    clickListener.gotoInfo((String) item);
            }
        });
        return view;
    }

    /**
     * Appends to the list given to the constructor, which the caller also holds, then triggers a
     * redraw.
     */
    public void onlyAddAll(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 清除之前数据，并且添加
     */
    public void clearAndAddAll(List<T> items) {
        this.items.clear();
        onlyAddAll(items);
    }

    @Override
    public boolean isSelectedPosition(int position) {
        // Even positions report selected and odd ones do not: positions 0, 2 and 4 return true,
        // while 1 and 3 return false.
        return position % 2 == 0;
    }

    public void setItemCheckListener(TagClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
