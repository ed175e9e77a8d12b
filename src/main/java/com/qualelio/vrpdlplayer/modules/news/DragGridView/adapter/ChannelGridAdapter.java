package com.qualelio.vrpdlplayer.modules.news.DragGridView.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.news.DragGridView.bean.ChannelItem;

import java.util.List;

/**
 * Cells of the user's channel grid. A channel moved in from the other grid is added at the end
 * hidden (setVisible(false)) while its move animation runs, and shown with setVisible(true).
 * exchange moves a dragged channel to another place; the first channel keeps its place.
 */
public class ChannelGridAdapter extends BaseAdapter {
    protected Context context;
    protected List<ChannelItem> channels;
    /**
     * False while a channel moved in from the other grid is still flying; only the last cell is
     * then drawn hidden.
     */
    private boolean lastVisible = true;

    public ChannelGridAdapter(Context context, List<ChannelItem> channels) {
        this.context = context;
        this.channels = channels;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public ChannelItem getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_channel_grid, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.text_item);
        textView.setText(channels.get(position).getName());
        // Only the last cell is hidden, because moved-in channels are appended. INVISIBLE keeps
        // its space, so the flying copy has a laid-out place to land on.
        boolean hidden = !lastVisible && position == channels.size() - 1;
        convertView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    public List<ChannelItem> getChannelList() {
        return channels;
    }

    public ChannelItem getChannel(int position) {
        return channels.get(position);
    }

    /**
     * Redraws every cell so the last one appears or disappears at once.
     */
    public void setVisible(boolean visible) {
        this.lastVisible = visible;
        notifyDataSetChanged();
    }

    public void addItem(ChannelItem channel) {
        channels.add(channel);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        channels.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Moves the channel at from to to, shifting the ones between. Position 0 never moves.
     */
    public void exchange(int from, int to) {
        // Position 0 is refused as either end, so the first channel stays first. For example,
        // exchange(3, 1) on [A, B, C, D] gives [A, D, B, C].
        if (from == to || from <= 0 || to <= 0 || from >= channels.size() || to >= channels.size()) {
            return;
        }
        ChannelItem moved = channels.remove(from);
        channels.add(to, moved);
        notifyDataSetChanged();
    }
}
