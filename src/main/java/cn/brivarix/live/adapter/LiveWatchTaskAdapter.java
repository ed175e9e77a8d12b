/*
 * Shows a horizontal row of watch-time rewards, each with a duration label, award amount, icon and
 * status button. Tapping a button whose item has status 2 reports an event and calls
 * pickUpFreeDiamonds; the reply both rewrites row statuses through updateWatchStatuses and, via
 * rewardDiamonds, adds any granted diamonds to the saved local balance and posts
 * EVENT_REFRESH_BALANCE on RxBus.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.bean.LiveTaskWatchLive;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.FreeGiftResp;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.ui.widget.TaskStatusView;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.network.HttpHandler;

/**
 * 直播观看任务列表
 */
public class LiveWatchTaskAdapter extends BaseRecyclerAdapter {

    public LiveWatchTaskAdapter(Context context) {
        super(context);
    }

    @Override
    public WatchItemHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root layout parameters from the item XML are not
        // applied.
        View view = inflater.inflate(R.layout.brivarix_live_task_watch_item, null, false);
        return new WatchItemHolder(view);
    }

    @Override
    protected void bindItemData(RecyclerView.ViewHolder viewHolder, Object obj, int position) {
        bindWatchItem((WatchItemHolder) viewHolder, (LiveTaskWatchLive) obj, position);
    }

    protected void bindWatchItem(WatchItemHolder watchItemHolder, LiveTaskWatchLive data, int position) {
        if (data != null) {
            watchItemHolder.titleView.setText(formatDuration(data.duration));
            watchItemHolder.awardView.setText(String.format("%d爱钻", data.award));
            // Statuses 2 and 3 get the colored diamond icon; all others get the grey one.
            if (data.status == 2 || data.status == 3) {
                watchItemHolder.iconView.setImageResource(R.drawable.brivarix_task_live_icon_diamond);
            } else {
                watchItemHolder.iconView.setImageResource(R.drawable.brivarix_task_live_icon_diamond_grey);
            }
            // Progress is elapsed time against the full duration: duration 600 with remain_dur 240
            // shows 360 of 600.
            watchItemHolder.statusView.setCurStatus(data.status, (int)(data.duration - data.remain_dur), (int) data.duration);
            watchItemHolder.statusView.setTag(data);
            // Holders are recycled, so each branch sets the arrow and spacers back explicitly: the
            // last item hides the arrow and shows the right spacer, the first shows the left
            // spacer, and middle items show the arrow with both spacers hidden.
            if (position == getDataList().size() - 1 ) {
                watchItemHolder.arrowView.setVisibility(View.GONE);
                watchItemHolder.rightEmptyView.setVisibility(View.VISIBLE);
            } else {
                if (watchItemHolder.arrowView.getVisibility() != View.VISIBLE) {
                    watchItemHolder.arrowView.setVisibility(View.VISIBLE);
                }
                if (watchItemHolder.rightEmptyView.getVisibility() != View.GONE) {
                    watchItemHolder.rightEmptyView.setVisibility(View.GONE);
                }
            }
            if (position == 0) {
                watchItemHolder.leftEmptyView.setVisibility(View.VISIBLE);
            } else {
                if (watchItemHolder.leftEmptyView.getVisibility() != View.GONE) {
                    watchItemHolder.leftEmptyView.setVisibility(View.GONE);
                }
            }
            watchItemHolder.statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() instanceof LiveTaskWatchLive) {
                        LiveTaskWatchLive watchLive = (LiveTaskWatchLive) v.getTag();
                        // Only status 2 acts on a tap, and the item's duration goes along with the
                        // click event.
                        if (watchLive.status == 2) {
                            EventReport.onEvent(context, "live_daily_task_click_time", String.valueOf(watchLive.duration));
                            pickUpDiamonds();
                        }
                    }
                }
            });
        }
    }

    private void pickUpDiamonds() {
        NetWorkWarpper.pickUpFreeDiamonds(new HttpHandler<FreeGiftResp>() {
            @Override
            public void onSuccess(ServerTip tip, FreeGiftResp resp) {
                if (resp != null) {
                    updateWatchStatuses(resp);
                    rewardDiamonds(resp.dia_inrc);
                }
            }
        });
    }

    private void updateWatchStatuses(FreeGiftResp resp) {
        // Walks at most dia_total_cnt rows, comparing dia_remain_cnt with the number of rows from
        // i to the end. With 4 rows and 2 remaining, rows 0 and 1 get 3, row 2 gets 1 if
        // dia_remain_dur is above zero and 2 otherwise, and row 3 gets 9999.
        int totalCount = Math.min(getDataList().size(), resp.dia_total_cnt);
        for (int i = 0; i < totalCount; i++) {
            int status;
            if (resp.dia_remain_cnt > totalCount - i) {
                status = 9999;
            } else if (resp.dia_remain_cnt < totalCount - i) {
                status = 3;
            } else if (resp.dia_remain_dur > 0) {
                status = 1;
            } else {
                status = 2;
            }
            LiveTaskWatchLive watchLive = (LiveTaskWatchLive) getDataList().get(i);
            // Only rows whose status changed are updated and redrawn; remain_dur is copied only
            // for the new status 1.
            if (status != watchLive.status) {
                watchLive.status = status;
                if (status == 1) {
                    watchLive.remain_dur = resp.dia_remain_dur;
                }
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Zero or negative amounts show nothing and leave the balance alone; otherwise the toast text
     * is formatted with the amount.
     */
    private void rewardDiamonds(int diamonds) {
        if (diamonds > 0) {
            ToastUtils.showShort(String.format(context.getString(R.string.brivarix_live_task_watch_toast), diamonds));

            LocalUser user = LocalUser.getLocalUser();
            user.balance += diamonds;
            user.save();
            RxBus.get().post("EVENT_REFRESH_BALANCE", user.balance);
        }
    }

    /**
     * Splits a second count into hours, minutes and seconds, dropping zero parts and prefixing the
     * watch word; 3725 gives 1 hour, 2 minutes and 5 seconds, 120 gives only 2 minutes, and zero
     * or less gives an empty string.
     */
    private String formatDuration(long duration) {
        String durationStr = "";
        if (duration > 0) {
            int hour = (int) (duration / 3600);
            int second = (int) (duration % 60);
            int minute = (int) (duration / 60);
            if (hour > 0) {
                // Once hours are shown, minutes come from the remainder below an hour, so 3725
                // yields 2 rather than 62.
                minute = (int) (duration % 3600) / 60;
                durationStr = hour + "小时";
            }
            if (minute > 0) {
                durationStr += minute + "分钟";
            }
            durationStr =  "观看" + (second > 0 ? durationStr + second + "秒" : durationStr);
        }
        return durationStr;
    }

    public class WatchItemHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;

        public TextView titleView;

        public TextView awardView;

        public TaskStatusView statusView;

        public View leftEmptyView;

        public View rightEmptyView;

        public ImageView arrowView;

        public WatchItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_watchtitle);
            awardView = (TextView) itemView.findViewById(R.id.tv_watchaward);
            iconView = (ImageView) itemView.findViewById(R.id.iv_taskicon);
            arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow);
            statusView = (TaskStatusView) itemView.findViewById(R.id.tsv_task);
            leftEmptyView = itemView.findViewById(R.id.view_empty_left);
            rightEmptyView = itemView.findViewById(R.id.view_empty_right);
        }
    }

}
