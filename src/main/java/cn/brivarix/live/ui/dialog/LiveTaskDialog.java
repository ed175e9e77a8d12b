package cn.brivarix.live.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.LiveTaskAdapter;
import cn.brivarix.live.bean.FreeGiftRespItem;
import cn.brivarix.live.bean.FreeGiftTaskItem;
import cn.brivarix.live.bean.LiveTaskItem;
import cn.brivarix.live.bean.LiveTaskWatchLive;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.LiveTaskResp;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.ui.dialog.base.WindowSizedDialog;
import cn.brivarix.live.util.network.HttpHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room's daily task panel. Each time it is shown it fetches the quest list; the
 * watch-time diamonds (pick_dia_status) come first as one row of stages, then the quests.
 * Claiming is done by LiveTaskAdapter / LiveWatchTaskAdapter.
 */
public class LiveTaskDialog extends WindowSizedDialog implements View.OnClickListener {

    /**
     * quest_type of the row that LiveTaskAdapter draws as the horizontal watch-stage list.
     */
    static final int WATCH_ROW_TYPE = -1000;

    private LiveTaskAdapter adapter;

    public LiveTaskDialog(Context context) {
        super(context, R.style.brivarix_DialogStyleBottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brivarix_dialog_live_task);
        getWindow().setGravity(Gravity.BOTTOM);
        RecyclerView taskList = (RecyclerView) findViewById(R.id.rv_task);
        taskList.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new LiveTaskAdapter(mContext);
        taskList.setAdapter(adapter);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every show, so the quest list is fetched again each time the panel
        // opens.
        loadTasks();
    }

    private void loadTasks() {
        NetWorkWarpper.fetchQuestList(new HttpHandler<LiveTaskResp>() {
            @Override
            public void onSuccess(ServerTip tip, LiveTaskResp resp) {
                // The answer may arrive after the panel was closed. It is dropped then, and the
                // next show fetches again.
                if (resp != null && isShowing()) {
                    adapter.setDataList(buildRows(resp));
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The watch row always comes first. A null quest list gives just the watch row, or an empty
     * list when there is no watch row either.
     */
    static List<LiveTaskItem> buildRows(LiveTaskResp resp) {
        List<LiveTaskItem> rows = new ArrayList<>();
        FreeGiftTaskItem watchRow = buildWatchRow(resp.pick_dia_status);
        if (watchRow != null) {
            rows.add(watchRow);
        }
        if (resp.quests != null) {
            rows.addAll(resp.quests);
        }
        return rows;
    }

    /**
     * One stage per entry of durations (reward from rewards at the same index). With n stages
     * and r still to claim, the first n - r are claimed (3), stage n - r is the current one
     * (1 while its time runs, 2 when it can be claimed) and the rest are not reached yet (9999),
     * the same statuses LiveWatchTaskAdapter uses after a claim.
     */
    static FreeGiftTaskItem buildWatchRow(FreeGiftRespItem status) {
        // No durations means no watch row at all.
        if (status == null || status.durations == null || status.durations.isEmpty()) {
            return null;
        }
        FreeGiftTaskItem row = new FreeGiftTaskItem();
        row.quest_type = WATCH_ROW_TYPE;
        row.title = status.title;
        row.desc = status.desc;
        row.watchLives = new ArrayList<>();
        int total = status.durations.size();
        for (int i = 0; i < total; i++) {
            LiveTaskWatchLive stage = new LiveTaskWatchLive();
            stage.duration = status.durations.get(i);
            // A missing reward at this index counts as 0.
            stage.award = status.rewards != null && i < status.rewards.size() ? status.rewards.get(i) : 0;
            // Example with 4 stages and dia_remain_cnt 2: stages 0 and 1 get 3, stage 2 is
            // current, stage 3 gets 9999. A count of 0 marks every stage 3. A count above total
            // marks every stage 9999, with no current stage.
            int left = total - i;
            if (status.dia_remain_cnt > left) {
                stage.status = 9999;
                stage.remain_dur = stage.duration;
            } else if (status.dia_remain_cnt < left) {
                stage.status = 3;
                stage.remain_dur = 0;
            } else if (status.dia_remain_dur > 0) {
                stage.status = 1;
                stage.remain_dur = status.dia_remain_dur;
            } else {
                stage.status = 2;
                stage.remain_dur = 0;
            }
            row.watchLives.add(stage);
        }
        return row;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    @Override
    public int windowWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }
}
