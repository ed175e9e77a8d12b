package com.qualelio.vrpdlplayer.modules.news.DragGridView.adapter;

import android.content.Context;

import com.qualelio.vrpdlplayer.modules.news.DragGridView.bean.ChannelItem;

import java.util.List;

/**
 * Cells of the channels the user does not show. They are tapped, not dragged, so no place is
 * fixed here: exchange moves any channel.
 */
public class OtherChannelGridAdapter extends ChannelGridAdapter {

    public OtherChannelGridAdapter(Context context, List<ChannelItem> channels) {
        super(context, channels);
    }

    @Override
    public void exchange(int from, int to) {
        // Unlike the parent, 0 is a valid end here. Equal or out-of-range positions do nothing.
        if (from == to || from < 0 || to < 0 || from >= channels.size() || to >= channels.size()) {
            return;
        }
        ChannelItem moved = channels.remove(from);
        channels.add(to, moved);
        notifyDataSetChanged();
    }
}
