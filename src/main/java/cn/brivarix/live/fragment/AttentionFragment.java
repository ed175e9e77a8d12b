/*
 * Shows the live rooms the user follows as a pull-to-refresh list with paging. A refresh requests
 * with seq 0 and clears the adapter first. Loading more requests with lastSeq, which is the seq of
 * the last room appended. Each response is rendered by renderResponse, which either appends rooms
 * or, when the server sends a tip, replaces the list with one UnAttention entry. Successful
 * responses also copy the player's pull and push types into PlayerConfig. The fragment stays
 * registered on RxBus from onCreate until onDestroy.
 */
package cn.brivarix.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.AttentionAdapter;
import cn.brivarix.live.bean.LiveRoom;
import cn.brivarix.live.bean.UnAttention;
import cn.brivarix.live.bean.enumerate.LiveShowType;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.LiveRoomsResp;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.player.PlayerConfig;
import cn.brivarix.live.fragment.base.BasePullFragment;
import cn.brivarix.live.ui.widget.LoadListenerHost;
import cn.brivarix.live.ui.widget.divider.DividerItemDecoration;
import cn.brivarix.live.util.DividerUtils;
import cn.brivarix.live.util.network.HttpHandler;

import com.hwangjr.rxbus.RxBus;

import java.util.List;

/**
 * 我关注的直播
 */

public class AttentionFragment extends BasePullFragment {

    /**
     * Created once in initListener, so onActivityCreated must run before any network callback
     * touches it.
     */
    private AttentionAdapter adapter;
    /**
     * Most recent successful response for any page, null included; a failed refresh clears the
     * list and renders this again.
     */
    private LiveRoomsResp roomsResp;
    /**
     * Paging cursor taken from the last appended room; the tip branch of renderResponse does not
     * move it.
     */
    private long lastSeq;
    /**
     * Millisecond time of the last throttled reload in onRefreshData(true); starting at 0 lets the
     * first call through.
     */
    long lastRefreshTime = 0;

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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pullView.setLayoutManager(new LinearLayoutManager(activity));
        // Spacing for the divider comes from two dimension resources, not from fixed pixels.
        pullView.addItemDecoration(new DividerItemDecoration(DividerUtils.getDrawableByDimen(R.dimen.brivarix_px_6_w750,
                R.dimen.brivarix_px_12_w750)));
        initListener();
    }


    /**
     * Repeat calls keep the same adapter but replace both listeners; pull-down restarts at seq 0
     * and scrolling to the end continues from lastSeq.
     */
    public void initListener() {
        if (adapter == null) {
            adapter = new AttentionAdapter(getActivity());
            pullView.setAdapter(adapter);
        }
        pullView.setOnRefreshListener(new LoadListenerHost.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateData(0);
            }
        });
        pullView.setOnLoadListener(new LoadListenerHost.OnLoadListener() {
            @Override
            public void onLoad() {
                updateData(lastSeq);
            }
        });


    }

    public void updateData(long seq) {
        updateData(seq, true);
    }

    @Override
    public void updateData(final long seq, boolean showLoadingDialog) {
        NetWorkWarpper.getLiveRooms(LiveShowType.follow, seq, new HttpHandler<LiveRoomsResp>() {
            @Override
            public void onSuccess(ServerTip tip, LiveRoomsResp resp) {
                // Callbacks can arrive after the fragment has left its activity, so all list and
                // view work is skipped then.
                if (isAdded()) {
                    if (resp != null) {
                        // Stored in static fields, so the values outlive this fragment.
                        PlayerConfig.defaultPushType = resp.pulltype;
                        PlayerConfig.pushType = resp.pushtype;
                    }
                    roomsResp = resp;
                    // Only a refresh drops old rows; a load-more result is added below the
                    // existing ones.
                    if (seq == 0) {
                        adapter.clear();
                    }
                    renderResponse(roomsResp);
                    pullView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(ServerTip tip) {
                super.onFailure(tip);
                if (isAdded()) {
                    // A failed refresh shows the last stored response again, while a failed
                    // load-more renders null, which ends paging.
                    if (seq == 0) {
                        adapter.clear();
                        renderResponse(roomsResp);
                    } else {
                        renderResponse(null);
                    }
                    pullView.onRefreshComplete();
                }
            }
        });

    }

    /**
     * Worked cases: 5 rooms with no tip hides the notice, appends them and calls
     * onLoadMoreComplete(hasMore, false); 0 rooms shows the no-data text and passes true; a null
     * response shows that text only if the adapter is empty and reports no more pages.
     */
    private void renderResponse(LiveRoomsResp roomsResp) {
        if (roomsResp != null && roomsResp.rooms != null) {
            int size = roomsResp.rooms.size();
            if (size == 0) {
                showNotifyResId(R.string.brivarix_live_no_data);
            } else {
                showNotifyText(null);
            }
            // A server tip means the whole list becomes a single UnAttention item built from the
            // tip and the rooms.
            if (roomsResp.tip == null) {
                appendRooms(roomsResp.rooms);
            } else {
                showUnAttention(roomsResp.tip, roomsResp.rooms);
            }
            pullView.onLoadMoreComplete(roomsResp.hasMore(), size != 0? false : true);
        } else {
            if (adapter.getDataCount() == 0) {
                showNotifyResId(R.string.brivarix_live_no_data);
            }
            pullView.onLoadMoreComplete(false, true );
        }
        // Runs on every path, so the adapter is redrawn after clearing as well as after adding.
        adapter.notifyDataSetChanged();
    }

    /**
     * Example: seqs 30, 25, 18 set lastSeq to 18; an empty list leaves lastSeq unchanged.
     */
    private void appendRooms(List<LiveRoom> rooms) {
        int size = rooms.size();
        if (size > 0) {
            this.lastSeq = rooms.get(size - 1).seq;
        }
        for (LiveRoom room : rooms) {
            adapter.addData(room);
        }
    }

    private void showUnAttention(String tip, List<LiveRoom> rooms) {
        adapter.clear();
        adapter.addData(new UnAttention(tip, rooms));
    }

    @Override
    public void onRefreshData(boolean refresh) {
        super.onRefreshData(refresh);
        if (refresh) {
            if (System.currentTimeMillis() - lastRefreshTime > 60000) {
                lastRefreshTime = System.currentTimeMillis();
                if (pullView != null) {
                    pullView.onReloadWithAnim();
                }
            }
        } else {
            updateData(0, true);
        }
    }

}
