package cn.brivarix.live.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.brivarix.live.bean.DynamicDeteleBean;
import cn.brivarix.live.constants.EventReport;

import com.hwangjr.rxbus.RxBus;

/**
 * Bottom menu for reporting. With an action text (a post's "delete" or "report") it offers that
 * single action and hands it, with the post position, to the OnReportListener. Without one it
 * reports user uid: the chosen reason goes out as "EVENT_LIVEROOM_REPORT" with the uid as text and
 * the reason index as position, and the live room sends it with a screenshot.
 */
public class ReportDialog extends ConnectMicOptionDialog {

    private static final String[] REASONS = {"色情低俗", "政治敏感", "广告欺诈", "侮辱谩骂", "其他"};

    private final long uid;
    private final String action;
    private int position;
    private OnReportListener listener;

    public ReportDialog(Context context, long uid, int position, String action) {
        super(context);
        this.uid = uid;
        this.position = position;
        this.action = action;
        // A null or empty action gives the reasons list. Otherwise the single action is the only
        // item.
        final String[] items = TextUtils.isEmpty(action) ? REASONS : new String[]{action};
        setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // items is the same array shown, so which always indexes into it.
                onItemChosen(items[which], which);
            }
        });
    }

    private void onItemChosen(String text, int which) {
        if (TextUtils.isEmpty(action)) {
            EventReport.onEvent(getContext(), "live_report_option", text);
            // which indexes REASONS, so reordering REASONS changes the reason the room sends.
            RxBus.get().post("EVENT_LIVEROOM_REPORT", new DynamicDeteleBean(String.valueOf(uid), which));
        } else if (listener != null) {
            listener.operation(new DynamicDeteleBean(text, position));
        }
    }

    /**
     * Sets the list position of the post the action applies to.
     */
    public void setType(int position) {
        // Lets one dialog be reused for different posts.
        this.position = position;
    }

    public void setOperationLisitener(OnReportListener listener) {
        this.listener = listener;
    }

    public interface OnReportListener {
        void operation(DynamicDeteleBean bean);
    }
}
