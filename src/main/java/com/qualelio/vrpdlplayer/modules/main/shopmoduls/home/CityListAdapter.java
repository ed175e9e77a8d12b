package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.content.Context;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.CitysBean;

import java.util.List;

/** City rows of the address picker: the name of each. */
public class CityListAdapter extends BaseListAdapter<CitysBean> {

    public CityListAdapter(CityActivity activity, Context context, List<CitysBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CitysBean item, int position) {
        ((TextView) holder.getView(R.id.area_name)).setText(item.getCity());
    }
}
