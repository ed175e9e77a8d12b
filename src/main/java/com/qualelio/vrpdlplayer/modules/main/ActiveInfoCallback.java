package com.qualelio.vrpdlplayer.modules.main;

import android.view.View;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of home/task/actice_info: data is {title, count, tasks:[{name, status}]} - the day's
 * heading, the coins earned and up to ten tasks (status 1 = done). Task rows without a task are
 * hidden.
 */
class ActiveInfoCallback implements RequestCallback {
    private final DayTaskActiviy owner;

    ActiveInfoCallback(DayTaskActiviy owner) {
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
            JSONObject info = reply.object();
            ((TextView) owner.findViewById(R.id.taskTitleView)).setText(info.optString("title"));
            ((TextView) owner.findViewById(R.id.taskCountView)).setText(info.optString("count", "0"));
            JSONArray tasks = info.optJSONArray("tasks");
            // There are exactly ten rows, so tasks past the tenth are never shown. With 4 tasks,
            // rows 1-4 show and rows 5-10 are hidden.
            TextView[] views = {owner.task1View, owner.task2View, owner.task3View, owner.task4View,
                    owner.task5View, owner.task6View, owner.task7View, owner.task8View,
                    owner.task9View, owner.task10View};
            for (int i = 0; i < views.length; i++) {
                // optJSONObject gives null for an index past the end or a non-object entry, so
                // such a row is hidden.
                JSONObject task = tasks == null ? null : tasks.optJSONObject(i);
                if (task == null) {
                    views[i].setVisibility(View.GONE);
                } else {
                    views[i].setVisibility(View.VISIBLE);
                    // Any status other than 1, including a missing one, shows as not done.
                    views[i].setText(task.optString("name") + "  "
                            + (task.optInt("status") == 1 ? "已完成" : "未完成"));
                }
            }
        } catch (Exception e) {
            ToastUtils2.showShortToast(owner, "任务信息加载失败");
        }
    }

    @Override
    public void onFailed(Exception exc) {
        ToastUtils2.showShortToast(owner, "请检查网络连接");
    }
}
