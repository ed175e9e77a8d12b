package com.qualelio.vrpdlplayer.modules.pshome;

import android.content.Context;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.modules.pshome.bean.Investor;

import java.util.List;

/**
 * Rows of the investor list: avatar, name and introduction.
 */
public class InvestorListAdapter extends BaseListAdapter<Investor> {

    public InvestorListAdapter(InvestorActivity activity, Context context, List<Investor> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, Investor item, int position) {
        // All three fields are set on every call, so a reused row shows only this investor. The
        // intro may be "" when the reply had none.
        PshomeRows.showImage((SimpleDraweeView) holder.getView(R.id.img), item.getAvatar());
        ((TextView) holder.getView(R.id.title)).setText(item.getName());
        ((TextView) holder.getView(R.id.desc)).setText(item.getIntro());
    }
}
