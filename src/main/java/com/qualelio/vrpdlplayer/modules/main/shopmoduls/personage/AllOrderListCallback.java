package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.MallReply;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage.bean.OrderBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/** Reply of home/mallv1/order_list (pay_status 2: all orders) for the all-orders screen. */
public class AllOrderListCallback implements RequestCallback {
    private final AllOrderActivity activity;

    public AllOrderListCallback(AllOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        fill(activity, result, activity.orders, activity.adapter, activity.emptyView);
    }

    @Override
    public void onFailed(Exception exc) {
        Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
    }

    /** Replaces orders with the listed ones (data: the orders) and shows the empty text when none. */
    static void fill(Context context, String result, List<OrderBean> orders, BaseAdapter adapter, TextView emptyView) {
        MallReply reply = MallReply.of(result);
        if (!reply.ok()) {
            Toast.makeText(context, reply.msg("订单加载失败"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Old orders are cleared only after an ok reply, so a refused reply keeps the current list
        // on screen.
        orders.clear();
        JSONArray rows = reply.list();
        // Rows that are not JSON objects are skipped, so the list can be shorter than the reply's
        // array.
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null) orders.add(OrderBean.fromJson(row));
        }
        adapter.notifyDataSetChanged();
        // An ok reply with no orders shows the empty text.
        emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Reply of a request that ends an order (cancel, confirm): it leaves the list. */
    static void remove(Context context, String result, List<OrderBean> orders, int position, BaseAdapter adapter,
                       TextView emptyView, String done) {
        MallReply reply = MallReply.of(result);
        if (!reply.ok()) {
            Toast.makeText(context, reply.msg("操作失败"), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(context, done, Toast.LENGTH_SHORT).show();
        // An out-of-range position removes nothing, but the toast and refresh still happen.
        if (position >= 0 && position < orders.size()) orders.remove(position);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
