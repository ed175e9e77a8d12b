package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.MallReply;
import com.qualelio.vrpdlplayer.utils.DisplayOptions;

import org.json.JSONObject;

/**
 * Reply of home/mallv1/diff for the chosen spec values: data {price, logo, stock} of that variant
 * replaces the goods' price, picture and stock in the popup.
 */
public class DiffPriceCallback implements RequestCallback {
    private final GoodsInfoActivity activity;
    private final TextView priceView;
    private final ImageView thumbImageView;

    public DiffPriceCallback(GoodsInfoActivity activity, TextView priceView, ImageView thumbImageView) {
        this.activity = activity;
        this.priceView = priceView;
        this.thumbImageView = thumbImageView;
    }

    @Override
    public void onSuccess(String result) {
        MallReply reply = MallReply.of(result);
        // A reply that arrives while goods is null is dropped with a toast and not applied.
        if (!reply.ok() || activity.goods == null) {
            Toast.makeText(activity, reply.msg("价格获取失败"), Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject data = reply.object();
        String price = data.optString("price");
        // Each field replaces the old value only when non-empty; an absent field keeps the
        // previous price, picture or stock.
        if (!TextUtils.isEmpty(price)) {
            // Written into goods as well as the view, so buy-now and the cart use the variant's
            // price.
            activity.goods.setPrice(price);
            priceView.setText(price);
        }
        String logo = data.optString("logo");
        if (!TextUtils.isEmpty(logo)) {
            activity.goods.setLogo(logo);
            ImageLoader.getInstance().displayImage(logo, thumbImageView, DisplayOptions.getDefaultOption());
        }
        // optString also turns a numeric stock into text; for example, 12 becomes "12".
        String stock = data.optString("stock");
        if (!TextUtils.isEmpty(stock)) {
            activity.goods.setStock(stock);
            activity.stockView.setText(stock);
        }
    }

    @Override
    public void onFailed(Exception exc) {
        Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
    }
}
