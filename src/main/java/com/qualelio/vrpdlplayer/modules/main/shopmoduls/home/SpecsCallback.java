package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.widget.Toast;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.MallReply;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.GuigeBean;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.SpecificationsBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of home/mallv1/guige: data {id, name, logo, price, stock, guige:[{name, value:[..]}]}
 * becomes the goods of the detail screen, count 1.
 */
public class SpecsCallback implements RequestCallback {
    private final GoodsInfoActivity activity;

    public SpecsCallback(GoodsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        MallReply reply = MallReply.of(result);
        // On failure the server message, or the fallback text, is shown and any goods already
        // loaded are kept.
        if (!reply.ok()) {
            Toast.makeText(activity, reply.msg("商品规格加载失败"), Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject data = reply.object();
        List<GuigeBean> specs = new ArrayList<GuigeBean>();
        JSONArray guige = data.optJSONArray("guige");
        for (int i = 0; guige != null && i < guige.length(); i++) {
            JSONObject spec = guige.optJSONObject(i);
            // Non-object entries are skipped; a missing value array gives a spec with no values.
            if (spec == null) continue;
            List<String> values = new ArrayList<String>();
            JSONArray value = spec.optJSONArray("value");
            for (int j = 0; value != null && j < value.length(); j++) values.add(value.optString(j));
            specs.add(new GuigeBean(spec.optString("name"), values));
        }
        // With no specs, a single empty "规格" entry is added, so the goods always carry at least
        // one spec.
        if (specs.isEmpty()) specs.add(new GuigeBean("规格", new ArrayList<String>()));
        // A missing id falls back to the requested prodId and a missing price to "0"; other fields
        // default to "".
        SpecificationsBean goods = new SpecificationsBean(data.optString("id", activity.prodId), data.optString("logo"),
                data.optString("stock"), data.optString("price", "0"), specs, data.optString("name"));
        // The count restarts at 1 on every reply, the lowest value the minus button allows.
        goods.setNum(1);
        activity.goods = goods;
        // specsList holds only the current goods: it is cleared, then gets this one item.
        activity.specsList.clear();
        activity.specsList.add(goods);
        activity.stockView.setText(goods.getStock());
    }

    @Override
    public void onFailed(Exception exc) {
        Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
    }
}
