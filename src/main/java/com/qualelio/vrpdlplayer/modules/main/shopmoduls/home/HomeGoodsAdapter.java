package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.HomeItemBean;
import com.qualelio.vrpdlplayer.utils.DisplayOptions;

import java.util.List;

/** Goods rows of the shop home: picture, name, price; a tap opens the goods detail. */
public class HomeGoodsAdapter extends BaseListAdapter<HomeItemBean> {
    private final HomeFragment fragment;

    public HomeGoodsAdapter(HomeFragment fragment, Context context, List<HomeItemBean> data, int layoutId) {
        super(context, data, layoutId);
        this.fragment = fragment;
    }

    @Override
    public void convert(ViewHolder holder, final HomeItemBean item, int position) {
        ImageLoader.getInstance().displayImage(item.getLogo(), (ImageView) holder.getView(R.id.goods_logo),
                DisplayOptions.getDefaultOption());
        ((TextView) holder.getView(R.id.goods_name)).setText(item.getName());
        ((TextView) holder.getView(R.id.goods_price)).setText(item.getPrice());
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsInfoActivity.class);
                intent.putExtra("prod_id", item.getId());
                // The detail screen is started from the fragment; the adapter's context only
                // builds the intent.
                fragment.startActivity(intent);
            }
        });
    }
}
