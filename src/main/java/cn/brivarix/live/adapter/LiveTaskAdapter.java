/*
 * Binds a list of daily tasks, choosing each row's layout from the item's quest_type: 0 and 1 get
 * a title with a progress count and a status button, and -1000 gets a horizontal list backed by a
 * nested LiveWatchTaskAdapter. Tapping a task's status button dispatches on its status, and status
 * 2 leads to a server request in finishTask whose success updates the row through
 * updateTaskStatus.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.bean.FreeGiftTaskItem;
import cn.brivarix.live.bean.LiveTaskItem;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.bean.resp.TaskRequestResp;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.ui.widget.TaskStatusView;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.network.HttpHandler;

/**
 * 任务列表界面
 */
public class LiveTaskAdapter extends
        BaseRecyclerAdapter<LiveTaskItem, RecyclerView.ViewHolder> {

    public LiveTaskAdapter(Context context) {
        super(context);
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Any other quest_type leaves this null, and RecyclerView expects a holder, so only these
        // three types can be shown.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.brivarix_live_task_normal_item, parent, false);
            holder = new TaskHolder(view);
        } else if (viewType == -1000) {
            View view = inflater.inflate(R.layout.brivarix_live_task_watch_holder, parent, false);
            holder = new WatchListHolder(view);
        } else if (viewType == 0) {
            View view = inflater.inflate(R.layout.brivarix_live_task_normal_item, parent, false);
            holder = new TaskHolder(view);
        }
        return holder;
    }

    @Override
    public void bindItemData(RecyclerView.ViewHolder holder, LiveTaskItem obj, int position) {
        if (holder != null) {
            // Every holder that is not a TaskHolder is treated as a WatchListHolder, matching the
            // two holder classes created above.
            if (holder instanceof TaskHolder) {
                bindTaskHolder((TaskHolder) holder, obj);
            } else {
                bindWatchListHolder((WatchListHolder) holder, obj);
            }
        }
    }

    private void bindTaskHolder(TaskHolder taskHolder, LiveTaskItem data) {
        if (data != null) {
            if (!TextUtils.isEmpty(data.desc)) {
                taskHolder.subtitleView.setText(data.desc);
            }
            if (data.object != null) {
                // Clamps the progress on the item itself, so a stored count of 5 of 3 becomes and
                // shows as 3/3.
                if (data.object.current > data.object.value) {
                    data.object.current = data.object.value;
                }
                taskHolder.titleView.setText(String.format("%s (%d/%d)", data.title, data.object.current, data.object.value));
                taskHolder.statusView.setCurStatus(data.status, data.object.current, data.object.value);
            } else {
                // Without progress data the status view is given 0 of 1.
                taskHolder.statusView.setCurStatus(data.status, 0, 1);
                taskHolder.titleView.setText(data.title);
            }
            // The listener reads the task back from this tag rather than capturing it, so it
            // always sees the item last bound to this holder.
            taskHolder.statusView.setTag(data);
            //设置点击处理
            taskHolder.statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() instanceof LiveTaskItem) {
                        LiveTaskItem task = (LiveTaskItem) v.getTag();
                        // Dispatch follows the task's status; only status 2 leads to a server
                        // request, through finishTask.
                        if (task.status == 0) {
                            handleTaskStart(task);
                        } else if (task.status == 1) {
                            handleTaskProgress(task);
                        } else if (task.status == 2) {
                            finishTask(task);
                        }
                    }
                }
            });
        }
    }

    private void bindWatchListHolder(WatchListHolder watchListHolder, LiveTaskItem task) {
        // Only FreeGiftTaskItem rows with a non-null watchLives list are bound; other items leave
        // the holder as it is.
        if (task != null && task instanceof FreeGiftTaskItem) {
            FreeGiftTaskItem taskItem = (FreeGiftTaskItem) task;
            if (taskItem.watchLives != null) {
                if (!TextUtils.isEmpty(taskItem.title)) {
                    watchListHolder.titleView.setText(taskItem.title);
                }
                if (!TextUtils.isEmpty(taskItem.desc)) {
                    watchListHolder.subtitleView.setText(taskItem.desc);
                }
                // The nested adapter is created on the first bind and reused afterwards: later
                // binds clear it, load the new watchLives and redraw all its rows.
                if (watchListHolder.watchList.getAdapter() == null) {
                    LiveWatchTaskAdapter taskAdapter = new LiveWatchTaskAdapter(context);
                    taskAdapter.setDataList(taskItem.watchLives);
                    watchListHolder.watchList.setAdapter(taskAdapter);
                } else {
                    LiveWatchTaskAdapter taskAdapter = (LiveWatchTaskAdapter) watchListHolder.watchList.getAdapter();
                    taskAdapter.clear();
                    taskAdapter.setDataList(taskItem.watchLives);
                    taskAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The item's quest_type doubles as the view type read by onCreateContentViewHolder.
        return getItem(position).quest_type;
    }

    private void handleTaskStart(LiveTaskItem task) {
    }

    private void handleTaskProgress(LiveTaskItem task) {

    }

    /**
     * Reports a click event, then asks the server to finish quest qid. Only a reply with status 1
     * counts: the task becomes status 3 and its row is redrawn, any desc is shown as a toast, and
     * a reward of reward_type 0 above zero is added to the local user's balance, which is saved
     * and posted as EVENT_REFRESH_BALANCE.
     */
    private void finishTask(final LiveTaskItem task) {
        EventReport.onEvent(context, "live_daily_task_click");
        NetWorkWarpper.finishQuest(task.qid, new HttpHandler<TaskRequestResp>() {
            @Override
            public void onSuccess(ServerTip tip, TaskRequestResp resp) {
                if (resp != null && resp.status == 1) {
                    EventReport.onEvent(context, "live_daily_task_complete");
                    task.status = 3;
                    updateTaskStatus(task);

                    if (!TextUtils.isEmpty(resp.desc)) {
                        ToastUtils.showShort(resp.desc);
                    }

                    if (resp.reward_type == 0 && resp.reward_value > 0) {
                        LocalUser user = LocalUser.getLocalUser();
                        user.balance += resp.reward_value;
                        user.save();
                        RxBus.get().post("EVENT_REFRESH_BALANCE", user.balance);
                    }
                }
            }
        });
    }

    /**
     * Matches rows by qid, copies only the status into the first match and redraws that single
     * row; with no match nothing changes.
     */
    private void updateTaskStatus(LiveTaskItem newStatus) {
        int count = getDataList().size();
        for (int i = 0; i < count; i++) {
            if (getDataList().get(i).qid == newStatus.qid) {
                getDataList().get(i).status = newStatus.status;
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Row used for quest types 0 and 1.
     */
    private class TaskHolder extends RecyclerView.ViewHolder {

        public TaskStatusView statusView;

        public TextView titleView;

        public TextView subtitleView;

        public TaskHolder(View itemview) {
            super(itemview);
            statusView = (TaskStatusView) itemview.findViewById(R.id.tsv_task);
            titleView = (TextView) itemview.findViewById(R.id.tv_tasktitle);
            subtitleView = (TextView) itemview.findViewById(R.id.tv_tasksubtitle);
        }
    }

    private class WatchListHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public TextView subtitleView;

        public RecyclerView watchList;

        public WatchListHolder(View itemview) {
            super(itemview);
            titleView = (TextView) itemview.findViewById(R.id.tv_tasktitle);
            subtitleView = (TextView) itemview.findViewById(R.id.tv_tasksubtitle);
            watchList = (RecyclerView) itemview.findViewById(R.id.rv_list);
            setupList();
        }

        private void setupList() {
            // One span laid out horizontally gives a single scrolling row of watch items.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
            watchList.setLayoutManager(layoutManager);
        }
    }
}
