package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import android.widget.Toast;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.MallReply;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.SpecificationsBean;

/**
 * Reply of home/cart/del for the row at position (of the whole cart in mode 1, of the chosen rows
 * otherwise). The row leaves the cart; in delete mode the next chosen row is deleted next.
 */
public class DeleteItemCallback implements RequestCallback {
    private final CartActivity activity;
    private final int position;

    public DeleteItemCallback(CartActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onSuccess(String result) {
        MallReply reply = MallReply.of(result);
        if (!reply.ok()) {
            Toast.makeText(activity, reply.msg("删除失败"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Looked up by position when the reply arrives, so the lists must not change while the
        // request is out. In delete mode the calls here pass 0, the head of the chosen rows.
        SpecificationsBean item = activity.mode == 1
                ? activity.cartItems.get(position) : activity.selectedItems.get(position);
        activity.cartItems.remove(item);
        // show() recomputes the total and the chosen rows from the cart. The chain below relies on
        // the removed row being gone from the chosen rows.
        CartLoadCallback.show(activity);
        // The chain stops when no chosen rows remain. A failed delete also stops it.
        if (activity.mode != 1 && !activity.selectedItems.isEmpty()) {
            activity.deleteItem(0);
        }
    }

    @Override
    public void onFailed(Exception exc) {
        Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
    }
}
