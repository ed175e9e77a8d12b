package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage.bean.OrderBean;

import java.util.List;

/** Rows of the orders awaiting receipt: confirm receipt; a tap on the row opens the detail. */
public class ConfirmOrderAdapter extends BaseListAdapter<OrderBean> {
    private final ReceiptOfGoodsActivity activity;

    public ConfirmOrderAdapter(ReceiptOfGoodsActivity activity, Context context, List<OrderBean> data, int layoutId) {
        super(context, data, layoutId);
        this.activity = activity;
    }

    @Override
    public void convert(ViewHolder holder, OrderBean item, final int position) {
        AllOrderAdapter.bindOrder(activity, holder, item);
        ((TextView) holder.getView(R.id.order_state)).setText("待收货");
        // The right button's visibility is never changed here. Every row of this list shows the
        // same buttons, so recycled rows need no reset.
        holder.getView(R.id.order_left_button).setVisibility(View.GONE);
        TextView right = holder.getView(R.id.order_right_button);
        right.setText("确认收货");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showConfirmDialog(position);
            }
        });
    }
}
