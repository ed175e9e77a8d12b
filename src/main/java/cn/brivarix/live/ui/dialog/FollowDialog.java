/*
 * Prompts the viewer to follow a user from a live room by showing that user's avatar and nickname.
 * Pressing OK sends a follow request tied to the room, marks the dialog as followed and closes it.
 * On server success, the user's follow flag is toggled and a LivePlayFollows event is posted on
 * RxBus. The followed flag can be read after dismissal to learn whether OK was pressed.
 */
package cn.brivarix.live.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;

import cn.brivarix.live.R;
import cn.brivarix.live.bean.LivePlayFollows;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.ui.dialog.base.WindowSizedDialog;
import cn.brivarix.live.util.network.HttpHandler;

public class FollowDialog extends WindowSizedDialog implements View.OnClickListener {

    /**
     * Becomes true as soon as OK is tapped, before the server answers, so it records the tap and
     * not the request result.
     */
    private boolean followed = false;

    private ImageView avatarView;
    private TextView nickView;
    private Button okButton;

    private User user;

    private long roomId;

    public FollowDialog(Context context, User user, long roomId) {
        super(context, R.style.brivarix_DialogStyleBottom);
        this.user = user;
        this.roomId = roomId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brivarix_dialog_remind_follow);
        initView();
        if (user != null) {
            bindUser(user);
        }
    }

    private void initView() {
        avatarView = (ImageView) findViewById(R.id.iv_head);
        nickView = (TextView) findViewById(R.id.tv_nick);
        okButton = (Button) findViewById(R.id.btn_ok);

        okButton.setOnClickListener(this);
    }

    /**
     * If this runs before onCreate, the views are still null and bindUser skips them; onCreate
     * later binds the stored user.
     */
    public void setUserInfo(User user) {
        this.user = user;
        bindUser(user);
    }

    /**
     * Each view is null until initView runs in onCreate, so calls made before that only leave the
     * user stored for onCreate to bind.
     */
    private void bindUser(User user) {
        if (avatarView != null) {
            ImageLoader.get().loadAvatar(avatarView, user.head, R.dimen.brivarix_px_120_w750, R.dimen.brivarix_px_120_w750);
        }
        if (nickView != null) {
            nickView.setText(user.nickname);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            requestFollow();
            followed = true;
            dismiss();
        }
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean isFollowed() {
        return followed;
    }

    @Override
    public int windowWidth() {
        return MainApplication.mScreenWidth;
    }

    private void requestFollow() {
        // Records a live_follow_window event before sending the request.
        EventReport.onEvent(mContext, "live_follow_window", "follow");
        NetWorkWarpper.followWithRid(user.uid, roomId, new HttpHandler() {
            @Override public void onSuccess(ServerTip serverTip, Object o) {
                // Changes the hasfollow flag on the same User object the caller passed in, so the
                // caller's copy reflects the change.
                boolean flwStatus = !user.hasfollow();
                user.hasfollow(flwStatus);

                // Subscribers on RxBus receive this uid together with a followed value of true.
                RxBus.get().post(new LivePlayFollows(user.uid, true));
            }
        });
    }

}
