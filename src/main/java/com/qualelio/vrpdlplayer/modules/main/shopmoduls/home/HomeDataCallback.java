package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.widget.Toast;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.MallReply;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.HomeItemBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of home/mallv1: data {banner:[picture urls or {img}], goods:[{id,name,logo,price}],
 * progress (0-100, optional), progress_text (optional)}. Replaces the home list and banner.
 */
public class HomeDataCallback implements RequestCallback {
    private final HomeFragment fragment;

    public HomeDataCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        // Stopped first so the refresh spinner ends on every reply, failed ones included.
        fragment.refreshLayout.setRefreshing(false);
        MallReply reply = MallReply.of(result);
        if (!reply.ok()) {
            toast(reply.msg("加载失败"));
            return;
        }
        JSONObject data = reply.object();
        // Cleared only after a good reply, so a failed load keeps the old list.
        fragment.homeItems.clear();
        JSONArray goods = data.optJSONArray("goods");
        // A missing goods array leaves the list empty; entries that are not objects are skipped.
        for (int i = 0; goods != null && i < goods.length(); i++) {
            JSONObject o = goods.optJSONObject(i);
            if (o != null) {
                fragment.homeItems.add(new HomeItemBean(o.optString("id"), o.optString("name"),
                        o.optString("logo"), o.optString("price")));
            }
        }
        fragment.adapter.notifyDataSetChanged();
        JSONArray banner = data.optJSONArray("banner");
        // A missing or empty banner keeps the old pictures, and with them the banner's click
        // matching.
        if (banner != null && banner.length() > 0) {
            fragment.bannerImages = new String[banner.length()];
            for (int i = 0; i < banner.length(); i++) {
                JSONObject o = banner.optJSONObject(i);
                // Entries may be objects with img or plain URL strings; {"img":"a.jpg"} and
                // "a.jpg" give the same page.
                fragment.bannerImages[i] = o != null ? o.optString("img") : banner.optString(i);
            }
            fragment.initBanner();
        }
        // Checked with has(), so an absent key keeps the current value instead of resetting it to
        // 0 or blank.
        if (data.has("progress")) fragment.progressBar.setProgress(data.optInt("progress"));
        if (data.has("progress_text")) fragment.progressText.setText(data.optString("progress_text"));
    }

    @Override
    public void onFailed(Exception exc) {
        fragment.refreshLayout.setRefreshing(false);
        toast("网络错误");
    }

    private void toast(String text) {
        if (fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
