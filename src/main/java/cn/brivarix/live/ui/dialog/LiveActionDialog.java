package cn.brivarix.live.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.base.SuperActivity;
import cn.brivarix.live.bean.UserInfoBean;
import cn.brivarix.live.callback2.AdminView;
import cn.brivarix.live.presenter.AdminPresenter;
import cn.brivarix.live.ui.dialog.base.WindowSizedDialog;
import cn.brivarix.live.util.ToastUtils;

/**
 * Room management actions on a viewer, opened from the viewer's card: make or unmake room admin,
 * and mute or unmute in chat. The requests go through AdminPresenter; the viewer's card learns the
 * new role and chat state through LiveManageListener once the server has accepted them.
 */
public class LiveActionDialog extends WindowSizedDialog implements View.OnClickListener, AdminView {

    public interface LiveManageListener {
        /**
         * @param trole 1 admin, 0 ordinary viewer
         */
        void updateTroleState(int trole);

        /**
         * @param status 1 muted, 0 may chat
         */
        void updateChatState(int status, boolean updateActionTextView);
    }

    /**
     * Each request is sent and then the dialog is dismissed right away in onClick, so
     * updateAdminState and updateChatState must not rely on the rows being on screen. They only
     * touch data, a toast and the listener.
     */
    private final AdminPresenter presenter = AdminPresenter.newInstance(this);
    private LiveManageListener listener;
    private UserInfoBean data;
    private TextView adminView;
    private TextView chatView;
    private TextView cancelView;

    public LiveActionDialog(Context context) {
        super(context, R.style.brivarix_DialogStyleBottom);
    }

    public void setOnLiveManageRefresh(LiveManageListener listener) {
        this.listener = listener;
    }

    /**
     * This may run before onCreate. In that case refresh returns early and onCreate calls it again
     * once the rows exist.
     */
    public void setData(UserInfoBean data) {
        this.data = data;
        refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        adminView = addRow(root);
        chatView = addRow(root);
        cancelView = addRow(root);
        cancelView.setText(R.string.brivarix_cancel_text);
        setContentView(root);
        refresh();
    }

    private TextView addRow(LinearLayout root) {
        TextView row = new TextView(mContext);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setOnClickListener(this);
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mContext.getResources().getDimensionPixelSize(R.dimen.brivarix_px_80_w750)));
        return row;
    }

    private void refresh() {
        // All rows are built together in onCreate, so checking adminView alone is enough to know
        // the views exist.
        if (adminView == null || data == null) {
            return;
        }
        adminView.setText(data.isAdministrator() ? "取消管理员" : "设为管理员");
        chatView.setText(data.chatStatus == 1 ? "解除禁言" : "禁言");
    }

    @Override
    public void onClick(View v) {
        // With no viewer set, every row only closes the dialog.
        if (v == cancelView || data == null) {
            dismiss();
            return;
        }
        if (v == adminView) {
            if (data.isAdministrator()) {
                presenter.removeAdmin(data.rid, data.uid);
            } else {
                presenter.setAdmin(data.rid, data.uid);
            }
        } else if (v == chatView) {
            // chatStatus 1 means muted, so this row unmutes. Any other value mutes.
            if (data.chatStatus == 1) {
                presenter.enableChat(data.rid, data.uid);
            } else {
                presenter.disableChat(data.rid, data.uid);
            }
        }
        dismiss();
    }

    @Override
    public void updateAdminState(boolean admin) {
        // Keeps the bean in step, so opening the dialog again with the same bean offers the
        // opposite action.
        data.trole = admin ? 1 : 0;
        ToastUtils.showShort(admin ? "已设为管理员" : "已取消管理员");
        if (listener != null) {
            listener.updateTroleState(data.trole);
        }
    }

    /**
     * @param enable true once the viewer may chat again, false once muted
     */
    @Override
    public void updateChatState(boolean enable) {
        // This is the inverse of the listener's meaning: enable true stores 0 (may chat), false
        // stores 1 (muted).
        data.chatStatus = enable ? 0 : 1;
        ToastUtils.showShort(enable ? R.string.brivarix_live_enable_chat_success : R.string.brivarix_live_disable_chat_success);
        if (listener != null) {
            listener.updateChatState(data.chatStatus, true);
        }
    }

    @Override
    public void showProgressDialog() {
        // The progress dialog is shown only when the host is a SuperActivity. Other contexts run
        // the request without it.
        if (mContext instanceof SuperActivity) {
            ((SuperActivity) mContext).showProgressDialog();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (mContext instanceof SuperActivity) {
            ((SuperActivity) mContext).dismissProgressDialog();
        }
    }

    @Override
    public int windowWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }
}
