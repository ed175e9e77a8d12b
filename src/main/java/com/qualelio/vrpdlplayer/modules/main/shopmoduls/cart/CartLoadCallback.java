package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import android.view.View;
import android.widget.Toast;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.MallReply;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart.adapter.CartAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reply of home/cart: data is the list of cart rows; all start chosen. */
public class CartLoadCallback implements RequestCallback {
    private final CartActivity activity;

    public CartLoadCallback(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        MallReply reply = MallReply.of(result);
        // A failed reply leaves the held rows and the view as they are.
        if (!reply.ok()) {
            Toast.makeText(activity, reply.msg("购物车加载失败"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Cleared only once the reply is good, so a bad reply keeps what was shown.
        activity.cartItems.clear();
        JSONArray rows = reply.list();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null) activity.cartItems.add(MallReply.goods(row));
        }
        show(activity);
    }

    @Override
    public void onFailed(Exception exc) {
        Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
        // A network failure still redraws the rows already held.
        show(activity);
    }

    /** Shows the cart rows (a new adapter, its listeners, total and select-all) or the empty text. */
    static void show(CartActivity activity) {
        boolean empty = activity.cartItems.isEmpty();
        activity.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        activity.listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        activity.bottomBar.setVisibility(empty ? View.GONE : View.VISIBLE);
        // A new adapter each time, so the listeners are set after it. Setting them earlier would
        // bind them to the old adapter.
        activity.adapter = new CartAdapter(activity, activity.cartItems);
        activity.listView.setAdapter(activity.adapter);
        activity.setListeners();
        activity.updateTotal(activity.cartItems);
        activity.updateSelectAll();
    }
}
