package com.qualelio.vrpdlplayer.modules.pshome;

import android.content.Context;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.modules.pshome.bean.HomeItem;

import java.util.List;

/**
 * Rows of the investment home list: picture and title of each entry.
 */
public class HomeListAdapter extends BaseListAdapter<HomeItem> {

    /**
     * Rows are bound by convert, using the given list and row layout.
     */
    public HomeListAdapter(PsHomeFragment fragment, Context context, List<HomeItem> data, int layoutId) {
        super(context, data, layoutId);
    }

    /**
     * Title and picture are set on every call, so a reused row never keeps another entry's text.
     */
    @Override
    public void convert(ViewHolder holder, HomeItem item, int position) {
        ((TextView) holder.getView(R.id.title)).setText(item.getTitle());
        PshomeRows.showImage((SimpleDraweeView) holder.getView(R.id.img), item.getImage());
    }
}
