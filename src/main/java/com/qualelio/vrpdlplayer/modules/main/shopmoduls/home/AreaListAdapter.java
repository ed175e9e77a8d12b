package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.content.Context;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.Qubean;

import java.util.List;

/** District rows of the address picker: the name of each. */
public class AreaListAdapter extends BaseListAdapter<Qubean> {

    /**
     * The activity argument is not kept or used; rows need only the context, the data and the
     * layout.
     */
    public AreaListAdapter(AreasActivity activity, Context context, List<Qubean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, Qubean item, int position) {
        ((TextView) holder.getView(R.id.area_name)).setText(item.getName());
    }
}
