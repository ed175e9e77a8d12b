package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.SpecificationsBean;
import com.qualelio.vrpdlplayer.utils.DisplayOptions;

import java.util.List;

/** Goods rows of the order detail: picture, name, chosen spec, price and count. */
public class OrderGoodsAdapter extends BaseListAdapter<SpecificationsBean> {

    /**
     * The activity argument is not kept; only the context, rows and layout reach the base adapter.
     */
    public OrderGoodsAdapter(OrderInfoActivoty activity, Context context, List<SpecificationsBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, SpecificationsBean item, int position) {
        ImageLoader.getInstance().displayImage(item.getLogo(), (ImageView) holder.getView(R.id.goods_logo),
                DisplayOptions.getDefaultOption());
        ((TextView) holder.getView(R.id.goods_name)).setText(item.getName());
        ((TextView) holder.getView(R.id.goods_spec)).setText(item.getPaydesc());
        ((TextView) holder.getView(R.id.goods_price)).setText(item.getPrice());
        ((TextView) holder.getView(R.id.goods_num)).setText("x" + item.getNum());
    }
}
