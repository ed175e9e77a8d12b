package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.content.Context;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.ProvinceBean;

import java.util.List;

/** Province rows of the address picker: the name of each. */
public class ProvinceAdapter extends BaseListAdapter<ProvinceBean> {

    /**
     * The activity argument is not kept; rows show only the province name of each list entry.
     */
    public ProvinceAdapter(ProvinceActivity activity, Context context, List<ProvinceBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, ProvinceBean item, int position) {
        ((TextView) holder.getView(R.id.location_name)).setText(item.getProvince());
    }
}
