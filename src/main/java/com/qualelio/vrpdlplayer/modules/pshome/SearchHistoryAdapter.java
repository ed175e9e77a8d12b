package com.qualelio.vrpdlplayer.modules.pshome;

import android.content.Context;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;

import java.util.List;

/**
 * Rows of the search history: one keyword each.
 */
public class SearchHistoryAdapter extends BaseListAdapter<String> {

    public SearchHistoryAdapter(ProjectSearchActivity activity, Context context, List<String> data, int layoutId) {
        super(context, data, layoutId);
    }

    /**
     * The row layout must contain a TextView with id title. Each row shows one keyword as it is
     * stored.
     */
    @Override
    public void convert(ViewHolder holder, String item, int position) {
        ((TextView) holder.getView(R.id.title)).setText(item);
    }
}
