/*
 * Shows hot live rooms in a pull-to-refresh grid that pages by the seq of the last room received.
 * Pull-to-refresh calls updateData(0, true) and load-more calls updateData(lastSeq, false). The
 * HTTP callback copies the push types into PlayerConfig, then showRooms either rebuilds the
 * adapter or appends to it. On a first page, loadAds rebuilds adsByPosition from the server
 * config, and showRooms inserts an ad whenever the adapter's item count reaches a mapped position.
 * In the isYuntu mode the grid has two columns and no ads are inserted.
 */
package cn.brivarix.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.LiveAdapter;
import cn.brivarix.live.api.LiveConfig;
import cn.brivarix.live.bean.AdItem;
import cn.brivarix.live.bean.HotBanner;
import cn.brivarix.live.bean.LiveRoom;
import cn.brivarix.live.bean.config.ConfigFromServer;
import cn.brivarix.live.bean.enumerate.LiveShowType;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.LiveRoomsResp;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.player.PlayerConfig;
import cn.brivarix.live.fragment.base.BasePullFragment;
import cn.brivarix.live.ui.widget.divider.DividerGridItemDecoration;
import cn.brivarix.live.ui.widget.LoadListenerHost;
import cn.brivarix.live.util.DividerUtils;
import cn.brivarix.live.util.network.HttpHandler;

import com.hwangjr.rxbus.RxBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 热门直播页面
 */
public class HotRoomsFragment extends BasePullFragment {

    /**
     * Created by whichever of setupList or setupListeners runs first; both check for null, so the
     * list keeps a single adapter.
     */
    private LiveAdapter adapter;
    /**
     * Holds the last response that reached onSuccess, which may be null; it is written only there.
     */
    private LiveRoomsResp roomsResp;
    /**
     * seq of the last room shown; load-more sends it to ask for the next page, and a page with no
     * rooms leaves it unchanged.
     */
    private long lastSeq;
    /*广告列表*/
    public Map<Integer, AdItem> adsByPosition = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the bus drops this fragment once it is
        // destroyed.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupList();
        setupListeners();
    }

    private void setupList() {
        int spanCount;
        // Two columns in the isYuntu mode and one otherwise; the same count is captured below for
        // full-row items.
        if (LiveConfig.getInstance().isYuntu()) {
            spanCount = 2;
        } else {
            spanCount = 1;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        pullView.setLayoutManager(layoutManager);
        if (LiveConfig.getInstance().isYuntu()) {
            pullView.addItemDecoration(new DividerGridItemDecoration(DividerUtils.getDrawableByDimen(R.dimen.brivarix_latest_item_decoration, R.dimen.brivarix_latest_item_decoration)));
        } else {
            // Outside the isYuntu mode the divider uses different horizontal and vertical sizes.
            pullView.addItemDecoration(new DividerGridItemDecoration(DividerUtils.getDrawableByDimen(R.dimen.brivarix_px_6_w750, R.dimen.brivarix_px_12_w750)));
        }
        if (adapter == null) {
            adapter = new LiveAdapter(activity);
            pullView.setAdapter(adapter);
        }
        final int finalSpanCount = spanCount;
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = pullView.getAdapter().getItemViewType(position);
                // 特殊条目占满整行
                int size = 1;
                // These view types take the whole row, so with spanCount 2 they fill both columns.
                // In one-column mode every item already fills the row, so this lookup only changes
                // the layout in the isYuntu mode.
                if (viewType == 7898 || viewType == 7899 || viewType == 7900) {
                    size = finalSpanCount;
                } else if (viewType == 0) {
                    size = finalSpanCount;
                } else if (viewType == 2) {
                    size = finalSpanCount;
                }
                return size;
            }
        });
    }

    private void setupListeners() {
        if (adapter == null) {
            adapter = new LiveAdapter(activity);
            pullView.setAdapter(adapter);
        }
        pullView.setOnRefreshListener(new LoadListenerHost.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from seq 0 and rebuilds the whole list.
                updateData(0, true);
            }
        });
        pullView.setOnLoadListener(new LoadListenerHost.OnLoadListener() {
            @Override
            public void onLoad() {
                updateData(lastSeq, false);
            }
        });
    }


    @Override
    public void updateData(long seq, final boolean isFirst) {
        NetWorkWarpper.getLiveRooms(LiveShowType.hot, seq, new HttpHandler<LiveRoomsResp>() {
            @Override
            public void onSuccess(ServerTip serverTip, LiveRoomsResp liveRoomsResp) {
                // The response can arrive after the fragment is detached, and then its views and
                // adapter must not be touched.
                if (!isAdded()) {
                    return;
                }
                if (liveRoomsResp != null) {
                    // These are static fields, so the latest response from any page decides the
                    // push types later read through PlayerConfig.
                    PlayerConfig.defaultPushType = liveRoomsResp.pulltype;
                    PlayerConfig.pushType = liveRoomsResp.pushtype;
                }

                roomsResp = liveRoomsResp;
                showRooms(isFirst, roomsResp);
                pullView.onRefreshComplete();
            }

            @Override
            public void onFailure(ServerTip serverTip) {
                super.onFailure(serverTip);
                if (!isAdded()) {
                    return;
                }
                // A failure is shown like an empty body: a first page clears to the no-data
                // notice, while a later page keeps the rooms already shown.
                showRooms(isFirst, null);
                pullView.onRefreshComplete();
            }
        });
    }

    private void showRooms(boolean isFirst, LiveRoomsResp roomsResp) {
        // A null response or null room list clears everything on screen only for the first page;
        // a later page keeps the rooms already shown. Load-more is then closed with the empty state.
        if (roomsResp == null || roomsResp.rooms == null) {
            if (isFirst) {
                adapter.clear();
                showNotifyResId(R.string.brivarix_live_no_data);
            }
            pullView.onLoadMoreComplete(false, true);
        } else {
            // On a first page the list is rebuilt with the banner as its first item. loadAds is
            // told whether that banner slot exists, so every ad position shifts by one.
            if (isFirst) {
                adapter.clear();
                if (roomsResp.banners != null) {
                    loadAds(true);
                    adapter.addData(new HotBanner(roomsResp.banners));
                } else {
                    loadAds(false);
                }
            }
            int size = roomsResp.rooms.size();
            // An empty page shows the no-data notice even on load-more, while the rooms already
            // shown stay in the list.
            if (size == 0) {
                showNotifyResId(R.string.brivarix_live_no_data);
            } else {
                showNotifyText(null);
            }
            if (size > 0) {
                lastSeq = roomsResp.rooms.get(size - 1).seq;
            }
            for (LiveRoom liveRoom : roomsResp.rooms) {
                adapter.addData(liveRoom);
                if (!LiveConfig.getInstance().isYuntu()) {
                    // The count includes the banner and any earlier ads. For example, with a
                    // banner and ads at pos 2 and 5, the keys are 3 and 7. The first ad follows
                    // the 2nd room (count 3), and the second ad follows the 5th room (count 7).
                    int position = adapter.getDataCount();
                    if (adsByPosition.containsKey(position)) {
                        AdItem ad = adsByPosition.get(position);
                        if (ad != null) {
                            adapter.addData(ad);
                        }
                    }
                }
            }
            // hasMore decides whether load-more stays open after this page.
            pullView.onLoadMoreComplete(roomsResp.hasMore(), size == 0);
        }

        adapter.notifyDataSetChanged();
    }

    private void loadAds(boolean isFirst) {
        if (!LiveConfig.getInstance().isYuntu()) {
            // The map is rebuilt on each first page and kept for later pages. Positions count
            // across the whole list, so ads can also fall between rooms appended by load-more.
            adsByPosition.clear();
            List<AdItem> ads = ConfigFromServer.get().ads;
            if (ads == null || ads.size() == 0) {
                return;
            }
            // Sorts the config's own list in place by ascending getPos, so the mapping below can
            // add earlier ads' slots in order. A pair that includes a null entry compares as
            // equal.
            Collections.sort(ads, new Comparator<AdItem>() {
                @Override
                public int compare(AdItem lhs, AdItem rhs) {
                    int res = 0;
                    if (lhs != null && rhs != null) {
                        res = lhs.getPos() - rhs.getPos();
                    }
                    return res;
                }
            });
            for (int i = 0; i < ads.size(); i++) {
                AdItem ad = ads.get(i);
                int pos = ad.getPos();
                if (isFirst) {
                    // i adds one slot for each ad already placed, and the +1 adds the banner. For
                    // example, with a banner, pos 2 at i=0 maps to key 3, and pos 5 at i=1 maps to
                    // key 7.
                    adsByPosition.put(i + pos + 1, ad);
                } else {
                    adsByPosition.put(i + pos, ad);
                }
            }
        }
    }

    /**
     * Time in ms of the last button-triggered reload; starting at 0 lets the first press through.
     */
    long lastReloadTime = 0;

    @Override
    public void onRefreshData(boolean btnRefresh) {
        super.onRefreshData(btnRefresh);

        if (btnRefresh) {
            // Button reloads are throttled to one every 60 s (60 * 1000 ms); a press inside that
            // window does nothing.
            if ((System.currentTimeMillis() - lastReloadTime) > 60 * 1000) {
                lastReloadTime = System.currentTimeMillis();

                if (pullView != null) {
                    pullView.onReloadWithAnim();
                }
            }
        } else {
            // Any other refresh fetches the first page at once, with no throttle.
            updateData(0, true);
        }
    }
}
