/*
 * Lists the user's orders that are waiting to be received and lets the user confirm receipt of
 * one. onCreate builds the toolbar, the empty-state text and an adapter over the shared orders
 * list, then loadOrders requests the order list filtered by pay_status 1 and hands the response to
 * OrderListCallback. ConfirmOrderAdapter is given the activity itself. showConfirmDialog and
 * confirmReceipt are package-visible, so the helper classes in this package can reach them.
 * confirmReceipt sends the chosen order's id to the confirm endpoint and passes the row position
 * to ConfirmResponseCallback.
 */
package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage.bean.OrderBean;
import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.utils.DeviceUtil;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.widget.Toobar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReceiptOfGoodsActivity extends Activity {

    /**
     * Always prints exactly two decimals, so 3.5 becomes "3.50" and 12 becomes "12.00".
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    private ListView orderListView;
    TextView emptyText;

    BaseListAdapter<OrderBean> orderAdapter;

    /**
     * confirmReceipt looks orders up by row position, so this list must stay in the same order as
     * the rows the adapter shows.
     */
    List<OrderBean> orders;

    private void initPlaceholder() {

    }

    private void initViews() {
        Toobar titleBar = (Toobar) findViewById(R.id.toolbar);
        titleBar.setTitle("待收货");
        titleBar.setLeftImage(R.mipmap.prepay_back);
        titleBar.setOnLeftBarBtnClickListener(new ReceiptBackListener(this));

        emptyText = (TextView) findViewById(R.id.text_empty);
        emptyText.setText("您还没有待收货订单哟！");
        // The list is created before the adapter so that the adapter is built over this same
        // instance.
        orders = new ArrayList<>();
        orderListView = (ListView) findViewById(R.id.list_orders);
        orderAdapter = new ConfirmOrderAdapter(this, this, orders, R.layout.item_order);
        orderListView.setAdapter(orderAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_orders);
        // initViews runs before loadOrders, so orders and the adapter already exist when a
        // response arrives.
        initViews();
        initPlaceholder();
        loadOrders();
    }

    private void loadOrders() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("_tk", "xxx");
        // If no user id is stored, uid falls back to "0".
        params.put("uid", PrefsUtil.getString(this, PrefKeys.KEY_USER_ID, "0"));// uid
        params.put("_vs", DeviceUtil.getVersionName(this));// _vs
        params.put("_os", "android");// _os
        params.put("appName", "DemoPlayerApp");// appName
        // Limits the server list to orders with pay_status 1.
        params.put("pay_status", "1");

        HttpClient.request(HttpClient.REQUEST_TYPE,
                "http://api.service.example/home/mallv1/order_list", params, new OrderListCallback(this));
    }

    final void confirmReceipt(int position) {
        // position must be a valid index into orders. A stale or out-of-range position makes get
        // throw IndexOutOfBoundsException.
        OrderBean order = orders.get(position);
        HashMap<String, String> params = new HashMap<>();
        params.put("_tk", "xxx");
        params.put("uid", PrefsUtil.getString(this, PrefKeys.KEY_USER_ID, "0"));// uid
        params.put("_vs", DeviceUtil.getVersionName(this));// _vs
        params.put("_os", "android");// _os
        params.put("appName", "DemoPlayerApp");// appName
        params.put("oid", order.getOrderId());
        // The position travels with the callback, so the response can be matched to the row that
        // was confirmed.
        HttpClient.request(HttpClient.REQUEST_TYPE,
                "http://api.service.example/home/mallv1/confirm", params, new ConfirmResponseCallback(this, position));
    }

    final void showConfirmDialog(int position) {
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.dialog_confirm, null);
        TextView titleView = (TextView) dialogView.findViewById(R.id.text_view);
        titleView.setText("确认收货");
        TextView cancelView = (TextView) dialogView
                .findViewById(R.id.text_secondary);
        cancelView.setText("取消");
        TextView confirmView = (TextView) dialogView
                .findViewById(R.id.text_main);
        confirmView.setText("确认");
        dialogBuilder.setView(dialogView);
        android.support.v7.app.AlertDialog confirmDialog = dialogBuilder.create();
        // The dialog is shown first and its buttons are wired afterwards. Both listeners get the
        // dialog instance, and the confirm listener also gets the row position.
        confirmDialog.show();

        cancelView.setOnClickListener(new CancelDialogListener(this, confirmDialog));
        confirmView.setOnClickListener(new ConfirmDialogListener(this, position, confirmDialog));
    }
}
