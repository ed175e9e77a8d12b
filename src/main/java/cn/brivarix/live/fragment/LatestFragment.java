/*
 * Shows the latest live rooms in a three-column pull-to-refresh grid that pages by the seq of the
 * last room. Refresh requests seq 0 and replaces the adapter's list, while load-more requests
 * lastSeq and appends. A failure keeps whatever is already shown and only switches the notice and
 * load-more state based on whether the adapter holds any rooms. The push types from each
 * successful response are copied into PlayerConfig.
 */
package cn.brivarix.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.HomeLastedRoomsAdapter;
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

/**
 * 最新直播页面
 */
public class LatestFragment extends BasePullFragment {

    private HomeLastedRoomsAdapter adapter;
    /**
     * seq of the last room received; a page with no rooms leaves it unchanged, so the next
     * load-more repeats the same request.
     */
    private long lastSeq;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Three columns with no span lookup, so every item takes one cell.
        pullView.setLayoutManager(new GridLayoutManager(activity, 3));
        pullView.addItemDecoration(new DividerGridItemDecoration(DividerUtils.getDrawableByDimen(R.dimen.brivarix_latest_item_decoration, R.dimen.brivarix_latest_item_decoration)));
        initData();
    }

    public void initData() {
        // Each call creates a new adapter and replaces the listeners, so the list restarts empty.
        adapter = new HomeLastedRoomsAdapter(activity);
        pullView.setAdapter(adapter);
        pullView.setOnRefreshListener(new LoadListenerHost.OnRefreshListener() {
            @Override
            public void onRefresh() {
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
        NetWorkWarpper.getLiveRooms(LiveShowType.lasted, seq, new HttpHandler<LiveRoomsResp>() {

            @Override
            public void onSuccess(ServerTip serverTip, LiveRoomsResp liveRoomsResp) {
                // A late response after the fragment is detached is ignored, since the views can
                // no longer be updated.
                if (!isAdded()) {
                    return;
                }
                if (liveRoomsResp != null) {
                    // Static fields, so the latest response from either list decides the push
                    // types PlayerConfig holds.
                    PlayerConfig.defaultPushType = liveRoomsResp.pulltype;
                    PlayerConfig.pushType = liveRoomsResp.pushtype;
                }

                showRooms(isFirst, liveRoomsResp);
                pullView.onRefreshComplete();
            }

            @Override
            public void onFailure(ServerTip serverTip) {
                super.onFailure(serverTip);
                if (!isAdded()) {
                    return;
                }
                pullView.onRefreshComplete();
                // A failure never clears rooms. With none shown, the no-data notice appears and
                // load-more closes as empty; otherwise the notice is hidden and load-more closes
                // with the content kept.
                if (adapter.getDataCount() == 0) {
                    showNotifyResId(R.string.brivarix_live_no_data);
                    pullView.onLoadMoreComplete(false, true);
                } else {
                    showNotifyText(null);
                    pullView.onLoadMoreComplete(false, false);
                }

            }
        });
    }


    private void showRooms(boolean isFirst, LiveRoomsResp roomsResp) {
        // A null body clears the whole list only for the first page; a later page keeps the rooms
        // already shown, like the failure path.
        if (roomsResp == null || roomsResp.rooms == null) {
            if (isFirst) {
                adapter.clear();
                showNotifyResId(R.string.brivarix_live_no_data);
            }
            pullView.onLoadMoreComplete(false, true);
        } else {
            int size = roomsResp.rooms.size();
            // Unlike the hot list, an empty later page hides the notice instead of showing
            // no-data, because earlier rooms are still on screen.
            if (size == 0 && isFirst) {
                showNotifyResId(R.string.brivarix_live_no_data);
            } else {
                showNotifyText(null);
            }
            if (isFirst) {
                // A first page replaces the list; later pages append to it.
                adapter.setDataList(roomsResp.rooms);
            } else {
                adapter.addDataList(roomsResp.rooms);
            }
            if (size > 0) {
                lastSeq = roomsResp.rooms.get(roomsResp.rooms.size() - 1).seq;
            }
            // hasMore decides whether load-more stays open after this page.
            pullView.onLoadMoreComplete(roomsResp.hasMore(), size == 0);
            adapter.notifyDataSetChanged();
        }

        adapter.notifyDataSetChanged();
    }

    long lastReloadTime = 0;

    @Override
    public void onRefreshData(boolean btnRefresh) {
        super.onRefreshData(btnRefresh);

        if (btnRefresh) {
            // Button reloads are limited to one every 60 s; a press inside that window is ignored.
            if ((System.currentTimeMillis() - lastReloadTime) > 60 * 1000) {
                lastReloadTime = System.currentTimeMillis();

                if (pullView != null) {
                    pullView.onReloadWithAnim();
                }
            }
        } else {
            // Any other refresh fetches the first page directly.
            updateData(0, true);
        }
    }

}
