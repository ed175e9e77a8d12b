package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage.bean.OrderBean;

import java.util.List;

/** Rows of the orders awaiting payment: cancel or pay; a tap on the row opens the detail. */
public class PendingAdapter extends BaseListAdapter<OrderBean> {
    private final PendingPaymentActivity activity;

    public PendingAdapter(PendingPaymentActivity activity, Context context, List<OrderBean> data, int layoutId) {
        super(context, data, layoutId);
        this.activity = activity;
    }

    @Override
    public void convert(ViewHolder holder, final OrderBean item, final int position) {
        AllOrderAdapter.bindOrder(activity, holder, item);
        ((TextView) holder.getView(R.id.order_state)).setText("待付款");
        TextView left = holder.getView(R.id.order_left_button);
        // Visibility is set on every bind so that a recycled row always shows both buttons.
        left.setVisibility(View.VISIBLE);
        left.setText("取消订单");
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showDeleteDialog(position);
            }
        });
        TextView right = holder.getView(R.id.order_right_button);
        right.setVisibility(View.VISIBLE);
        right.setText("付款");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 is this screen's return target after payment; the all-orders screen passes 3.
                AllOrderAdapter.pay(activity, item, 2);
            }
        });
    }
}
