package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart.OrderPaymentActivity;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart.PayResultActivity;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.OrderInfoActivoty;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.SpecificationsBean;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage.bean.OrderBean;
import com.qualelio.vrpdlplayer.utils.DisplayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of all orders. Awaiting payment ("0"): cancel and pay; awaiting receipt ("1"): confirm
 * receipt; others: finished. A tap on the row opens the order detail.
 */
public class AllOrderAdapter extends BaseListAdapter<OrderBean> {
    private final AllOrderActivity activity;

    public AllOrderAdapter(AllOrderActivity activity, Context context, List<OrderBean> data, int layoutId) {
        super(context, data, layoutId);
        this.activity = activity;
    }

    @Override
    public void convert(ViewHolder holder, final OrderBean item, final int position) {
        bindOrder(activity, holder, item);
        TextView left = holder.getView(R.id.order_left_button);
        TextView right = holder.getView(R.id.order_right_button);
        TextView state = holder.getView(R.id.order_state);
        // Rows are recycled, so both buttons are hidden first and each state shows only its own.
        // Without this, a row bound earlier to an unpaid order would keep a stale cancel button.
        left.setVisibility(View.GONE);
        right.setVisibility(View.GONE);
        if ("0".equals(item.getPayStatus())) {
            state.setText("待付款");
            left.setVisibility(View.VISIBLE);
            left.setText("取消订单");
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the row index at bind time; the dialog later uses it to pick the
                    // order from the activity's list.
                    activity.showDeleteDialog(position);
                }
            });
            right.setVisibility(View.VISIBLE);
            right.setText("付款");
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 3 is this screen's return target after payment; PendingAdapter passes 2.
                    pay(activity, item, 3);
                }
            });
        } else if ("1".equals(item.getPayStatus())) {
            state.setText("待收货");
            right.setVisibility(View.VISIBLE);
            right.setText("确认收货");
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showReceiptDialog(position);
                }
            });
        } else {
            state.setText("已完成");
        }
    }

    /** Order number, first goods (picture, name), goods count and total; a row tap opens the detail. */
    static void bindOrder(final Activity activity, ViewHolder holder, final OrderBean order) {
        ((TextView) holder.getView(R.id.order_num)).setText(order.getOrderNumber());
        ((TextView) holder.getView(R.id.order_total)).setText(order.getTotal());
        List<SpecificationsBean> goods = order.getSpecifications();
        // With a null or empty goods list, the name stays blank, the count shows 0 and the picture
        // is requested with a null URI.
        SpecificationsBean first = goods == null || goods.isEmpty() ? null : goods.get(0);
        ((TextView) holder.getView(R.id.goods_name)).setText(first == null ? "" : first.getName());
        ((TextView) holder.getView(R.id.goods_num)).setText("共" + (goods == null ? 0 : goods.size()) + "件商品");
        ImageLoader.getInstance().displayImage(first == null ? null : first.getLogo(),
                (ImageView) holder.getView(R.id.goods_logo), DisplayOptions.getDefaultOption());
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen takes a one-element ArrayList under "goods", even for a single
                // order.
                ArrayList<OrderBean> list = new ArrayList<OrderBean>();
                list.add(order);
                Intent intent = new Intent(activity, OrderInfoActivoty.class);
                intent.putExtra("goods", list);
                activity.startActivity(intent);
            }
        });
    }

    /** Pays an unpaid order; the result screen leads back to returnTarget. */
    static void pay(Activity activity, OrderBean order, int returnTarget) {
        // This is static, so it is set before the payment screen starts, and the result screen
        // reads it afterwards.
        PayResultActivity.returnTarget = returnTarget;
        Intent intent = new Intent(activity, OrderPaymentActivity.class);
        // The order total goes out as pay_amount, together with the order id and the transaction
        // id.
        intent.putExtra("ord_id", order.getId());
        intent.putExtra("trans_id", order.getTransId());
        intent.putExtra("pay_amount", order.getTotal());
        activity.startActivity(intent);
    }
}
