package com.qualelio.vrpdlplayer.modules.main;

import android.widget.SimpleAdapter;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reply of home/task/invite_rank: data is the ranking, [{user_id, avatar, nick_name, rank,
 * gain_coin, invite_num, share_num}]. Each row shows rank and nickname over the invites and the
 * coins gained.
 */
class InviteRankCallback implements RequestCallback {
    private final MakeDuolaActivity owner;

    InviteRankCallback(MakeDuolaActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String result) {
        try {
            HomeReply reply = HomeReply.parse(result);
            if (!reply.ok) {
                ToastUtils2.showShortToast(owner, reply.msg);
                return;
            }
            JSONArray ranks = reply.array();
            // Each entry becomes a PrefKeys item, kept in rankItems in the same order as the rows
            // shown.
            List<PrefKeys> items = new ArrayList<PrefKeys>();
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (int i = 0; i < ranks.length(); i++) {
                JSONObject r = ranks.getJSONObject(i);
                // A missing rank falls back to position plus one, so the first entry is rank 1.
                // Missing coins and counts read as 0, and share_num is stored but not shown.
                PrefKeys item = new PrefKeys(r.optString("user_id"), r.optString("avatar"), r.optString("nick_name"),
                        r.optInt("rank", i + 1), r.optLong("gain_coin"), r.optInt("invite_num"), r.optInt("share_num"));
                items.add(item);
                Map<String, String> row = new HashMap<String, String>();
                row.put("title", item.getRank() + ". " + item.getNick_name());
                // For example, rank 3 with 5 invites and 120 coins gives the title "3. " plus the
                // nickname, over "邀请5人  获得120多拉".
                row.put("detail", "邀请" + item.getInvite_num() + "人  获得" + item.getGain_coin() + "多拉");
                rows.add(row);
            }
            // rankItems and the adapter are replaced together, so each row position keeps matching
            // its item. Every reply sets a fresh SimpleAdapter.
            owner.rankItems = items;
            owner.rankList.setAdapter(new SimpleAdapter(owner, rows, android.R.layout.simple_list_item_2,
                    new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
        } catch (Exception e) {
            ToastUtils2.showShortToast(owner, "排行榜加载失败");
        }
    }

    @Override
    public void onFailed(Exception exc) {
        ToastUtils2.showShortToast(owner, "请检查网络连接");
    }
}
