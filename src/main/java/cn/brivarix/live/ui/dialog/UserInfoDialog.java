/*
 * Shows a profile card for a user in a live room, filled from a LiveUser and a UserInfoBean, and
 * routes taps on it to login, follow, private message, @ mention, profile pages, report, mute
 * toggling or live management. onCreate binds the views, sets initialized and runs refreshView;
 * setUserInfo stores both beans and runs it again. refreshView reads userInfo, so setUserInfo with
 * non-null beans has to come before the dialog is first shown. Each refresh picks button
 * visibility by liveType, fills the fields, then resolves the UserAction that labels tv_action.
 * While attached, the dialog is registered on RxBus so follow changes posted anywhere update its
 * follow button, and ReportPresenter calls it back as the ReportView with mute results.
 */
package cn.brivarix.live.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.base.SuperActivity;
import cn.brivarix.live.activity.usercenter.UserPageActivity;
import cn.brivarix.live.api.LiveLogin;
import cn.brivarix.live.bean.GuardBean;
import cn.brivarix.live.bean.LivePlayFollows;
import cn.brivarix.live.bean.LiveUser;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.SessionInfo;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.UserInfoBean;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.FollowResp;
import cn.brivarix.live.bean.resp.RecentContactAndSessionInfo;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.callback2.ReportView;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.constants.IFlag;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.manager.FollowHelper;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.presenter.ReportPresenter;
import cn.brivarix.live.ui.dialog.base.WindowSizedDialog;
import cn.brivarix.live.ui.widget.NewLevelView;
import cn.brivarix.live.util.AppUtils;
import cn.brivarix.live.util.ResUtils;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.network.HttpHandler;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

public class UserInfoDialog extends WindowSizedDialog implements View.OnClickListener, ReportView, IFlag, LiveActionDialog.LiveManageListener {
    private ImageView iv_avatar;
    private TextView tv_nickname;
    private TextView tv_follow_count, tv_fans_count;
    private TextView tv_sendexp;
    private TextView tv_recvexp;
    private TextView tv_tag;
    private View iv_close;
    private TextView tv_action;
    /**
     * The user shown on the card; its follow flag, mute status and limit are changed in place by
     * follow results, bus events and presenter callbacks.
     */
    private LiveUser user;
    private TextView tv_signature;
    private Button btn_message, btn_follow, btn_home, btn_at;
    public UserAtListener atUserListener;
    private ImageView iv_sex;
    private TextView tv_location;
    private NewLevelView tv_level;
    /**
     * Room-side data for the card: liveType, room id, anchor uid and the viewer's role checks.
     */
    private UserInfoBean userInfo;
    /**
     * Current meaning of tv_action; resolveAction or updateChatState overwrites it, and chat()
     * dispatches on it.
     */
    private UserAction action = UserAction.doReport;
    private ImageView iv_auth;
    private TextView tv_id;
    private View ll_bottom_container;
    private FrameLayout fl_protector;
    private ImageView iv_avatar_protector;
    /**
     * False until initViews has bound every view, so refreshView stays a no-op before onCreate
     * instead of touching null views.
     */
    private boolean initialized = false;
    /**
     * Created with this dialog as its view, so mute results and report success come back through
     * the ReportView methods below.
     */
    private ReportPresenter presenter = ReportPresenter.newInstance(this);


    private ReportDialog reportDialog;
    private ConfirmDialog chatDialog;
    private LiveActionDialog manageDialog;

    public UserInfoDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brivarix_dialog_userinfo);
        initViews();
        refreshView();
        bindListeners();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregistering on detach, so updateFollowBus only receives
        // events while the dialog is on screen.
        RxBus.get().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RxBus.get().unregister(this);
    }

    /**
     * Both beans are required together; on success the card redraws at once if the views already
     * exist.
     */
    public void setUserInfo(LiveUser user, UserInfoBean userInfo) {
        if (user != null && userInfo != null) {
            this.user = user;
            this.userInfo = userInfo;
            refreshView();
        } else {
            ToastUtils.showShort(R.string.brivarix_paramer_error);
            dismiss();//参数错误关闭对话框
        }
    }

    private void initViews() {
        //头像框
        fl_protector = (FrameLayout) findViewById(R.id.fl_protector);
        iv_avatar_protector = (ImageView) findViewById(R.id.iv_avatar_protector);
        //直播底部布局
        ll_bottom_container = findViewById(R.id.ll_bottom_container);

        btn_follow = (Button) findViewById(R.id.btn_follow);
        btn_at = (Button) findViewById(R.id.btn_at);

        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        iv_auth = (ImageView) findViewById(R.id.iv_auth);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_location = (TextView) findViewById(R.id.tv_live_location);
        tv_signature = (TextView) findViewById(R.id.tv_signature);

        tv_follow_count = (TextView) findViewById(R.id.tv_follow_count);
        tv_sendexp = (TextView) findViewById(R.id.tv_recvexp);
        tv_recvexp = (TextView) findViewById(R.id.tv_sendexp);
        tv_fans_count = (TextView) findViewById(R.id.tv_fans_count);
        tv_action = (TextView) findViewById(R.id.tv_action);
        tv_tag = (TextView) findViewById(R.id.tv_tag);

        iv_close = findViewById(R.id.iv_close);
        btn_message = (Button) findViewById(R.id.btn_message);
        btn_home = (Button) findViewById(R.id.btn_home);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        tv_level = (NewLevelView) findViewById(R.id.tv_level);
        tv_id = (TextView) findViewById(R.id.tv_live_id);


        // Set last, after every findViewById, so a refresh never sees a half-bound layout.
        initialized = true;
    }

    private void bindListeners() {
        iv_avatar.setOnClickListener(this);
        tv_action.setOnClickListener(this);
        btn_at.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        btn_message.setOnClickListener(this);
        btn_home.setOnClickListener(this);
        btn_follow.setOnClickListener(this);

        fl_protector.setOnClickListener(this);//守护信息点击打开该用户页面
    }

    //打开直播管理对话框
    private void manageLive() {
        // The manage dialog is created once and reused, with this dialog as its refresh listener.
        if (manageDialog == null) {
            manageDialog = new LiveActionDialog(mContext);
            manageDialog.setOnLiveManageRefresh(this);
        }
        if (!manageDialog.isShowing()) {
            manageDialog.show();
        }
        // Copies the latest nickname and mute status from user into userInfo before handing it
        // over, because updateChatState only updates user.status.
        userInfo.nickname = user.nickname;
        userInfo.chatStatus = user.status;
        manageDialog.setData(userInfo);
    }

    //未登录用户不会打开该页面举报
    private void report() {
        // A new report dialog is created with the current uid whenever none is showing.
        if (reportDialog == null || !reportDialog.isShowing()) {
            reportDialog = new ReportDialog(mContext, userInfo.uid, -1, "");
        }
        if (!reportDialog.isShowing()) {
            reportDialog.show();
        }
    }

    //按当前操作类型 编辑/禁言切换/举报
    private void chat() {
        // Dispatches on the action chosen in resolveAction or updateChatState: manage opens the
        // management dialog, either mute action asks for confirmation, and anything else reports.
        if (action == UserAction.manage) {
            manageLive();
        } else if (action == UserAction.disableChat || action == UserAction.enableChat) {
            showChatDialog();
        } else {
            report();

            EventReport.onEvent(mContext, "live_report_click");
            EventReport.onEvent(mContext, "live_personalwindow_popup", "report");
        }
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i != R.id.iv_close) {
            // Every tap except close needs a logged-in, non-visitor user; otherwise the login page
            // opens and the card stays open.
            if (LocalUser.notLoginOrVisitor()) {//每个操作都要判断是否登录或者游客
                LiveLogin.startLoginPage(mContext);
                return;
            }
        }
        if (i == R.id.tv_action) {//打开编辑或者举报聊天话题用户
            chat();
        } else if (i == R.id.btn_at) {
            if (user != null) {
                if (atUserListener != null) {
                    atUserListener.onUserAt(user);
                    EventReport.onEvent(mContext, "live_personalwindow_popup", "@");
                }
            }
            // The card closes after an @ tap even when no listener is set.
            dismiss();
        } else if (i == R.id.iv_close) {
            EventReport.onEvent(mContext, "live_personalwindow_popup", "close");
            dismiss();
        } else if (i == R.id.btn_message) {//私信该用户
            // Builds a session from the shown user with openType 2, wraps it with a null contact,
            // and posts it under the shown tag for whichever subscriber listens to it.
            SessionInfo info = new SessionInfo();
            info.netid = user.netid;
            info.hasfollow = user.hasfollow;
            info.uid = user.uid;
            info.head = user.head;
            info.nickname = user.nickname;
            info.openType = 2;
            info.limit = user.limit;
            RecentContactAndSessionInfo info2 = new RecentContactAndSessionInfo(null, info);
            RxBus.get().post("EVENT_IMAGE_DOWNLOAD_STATE_CHANGE", info2);
            EventReport.onEvent(mContext, "live_personalwindow_popup", "privatemsg");
            dismiss();
        } else if (i == R.id.iv_avatar) {
            // The avatar opens the profile page only when liveType is 1 and the uid is positive;
            // in any other case the tap does nothing.
            if (userInfo.liveType == 1 && userInfo.uid > 0) {
                AppUtils.launchApp(getContext(), UserPageActivity.getStartActIntent(getContext(), userInfo.uid));
                EventReport.onEvent(mContext, "live_personalwindow_popup", "image");
            }
        } else if (i == R.id.btn_home) {//访问该用户首页
            if (userInfo.uid > 0) {
                AppUtils.launchApp(getContext(), UserPageActivity.getStartActIntent(getContext(), userInfo.uid));
                EventReport.onEvent(mContext, "live_personalwindow_popup", "homepage");
            }
        } else if (i == R.id.fl_protector) {//打开守护用户个人资料页
            // updateViews puts user.guard in the frame's tag; the page opens only for a guard with
            // a positive uid.
            if (v.getTag() instanceof GuardBean) {
                GuardBean bean = (GuardBean) v.getTag();
                if (bean.uid > 0) {
                    AppUtils.launchApp(getContext(), UserPageActivity.getStartActIntent(getContext(), bean.uid));
                    EventReport.onEvent(mContext, "live_personalwindow_popup", "protecter");
                    EventReport.onEvent(mContext, "personal_center", "liveroom");
                }
            }
        } else if (i == R.id.btn_follow) {
            follow();
        }
    }


    private void toggleChat() {
        // Status 1 is handled as muted, so it asks for unmuting and any other value asks for
        // muting; the outcome comes back through updateChatState(boolean).
        if (user.status == 1) {
            presenter.enableChat(userInfo.rid, userInfo.uid);

            EventReport.onEvent(mContext, "disable_mute");
        } else {
            presenter.disableChat(userInfo.rid, userInfo.uid);
            EventReport.onEvent(mContext, "mute");
        }
    }

    /**
     * Used when liveType is 0: the bottom bar and action are hidden for the local user and shown,
     * with all four buttons, for anyone else.
     */
    private void applyLocalVisibility() {
        if (user.isLocal()) {
            ll_bottom_container.setVisibility(View.GONE);
            tv_action.setVisibility(View.GONE);//不能编辑自己
        } else {
            ll_bottom_container.setVisibility(View.VISIBLE);
            btn_at.setVisibility(View.VISIBLE);
            btn_follow.setVisibility(View.VISIBLE);
            btn_message.setVisibility(View.VISIBLE);
            btn_home.setVisibility(View.VISIBLE);

            tv_action.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used when liveType is not 0: the bottom bar is always shown, but the four buttons and the
     * action text are hidden when the card shows the local user.
     */
    private void applyRemoteVisibility() {
        ll_bottom_container.setVisibility(View.VISIBLE);
        if (user.isLocal()) {
            btn_at.setVisibility(View.GONE);
            btn_follow.setVisibility(View.GONE);
            btn_message.setVisibility(View.GONE);
            btn_home.setVisibility(View.GONE);
            tv_action.setVisibility(View.GONE);//不能编辑自己
        } else {
            btn_at.setVisibility(View.VISIBLE);
            btn_follow.setVisibility(View.VISIBLE);
            btn_message.setVisibility(View.VISIBLE);
            btn_home.setVisibility(View.VISIBLE);

            tv_action.setVisibility(View.VISIBLE);
        }
    }

    private void updateViews() {
        // Clears the previous bitmap first so a reused dialog never shows the last user's avatar
        // while the new one loads.
        iv_avatar.setImageBitmap(null);
        ImageLoader.get().loadAvatar(iv_avatar, user.head, R.dimen.brivarix_px_140_w750, R.dimen.brivarix_px_140_w750);
        // An authenticated user with no tagurl falls back to the bundled icon; unauthenticated
        // users hide the badge entirely.
        if (user.auth == 1) {
            iv_auth.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(user.tagurl)) {
                iv_auth.setImageResource(R.drawable.brivarix_icon_level);
            } else {
                ImageLoader.get().loadAuthImage(iv_auth, user.tagurl);
            }
        } else {
            iv_auth.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(user.tag)) {//用户认证
            tv_tag.setText(mContext.getResources().getString(R.string.brivarix_auth_desc, user.tag));
            tv_tag.setVisibility(View.VISIBLE);
        } else {
            tv_tag.setVisibility(View.GONE);
        }
        // The guard avatar appears only for a guard with a positive uid, and the guard is stored
        // as the frame's tag for the click handler.
        if (user.guard != null && user.guard.uid > 0) {
            ImageLoader.get().loadAvatar(iv_avatar_protector, user.guard.head, R.dimen.brivarix_px_66_w750, R.dimen.brivarix_px_66_w750);
            fl_protector.setVisibility(View.VISIBLE);
            fl_protector.setTag(user.guard);
        } else {
            fl_protector.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(user.signature)) {
            tv_signature.setVisibility(View.VISIBLE);
            tv_signature.setText(user.signature);
        } else {
            tv_signature.setVisibility(View.GONE);
        }
        tv_nickname.setText(user.nickname);
        tv_location.setText(user.location);
        tv_follow_count.setText(String.valueOf(user.followcnt));
        tv_fans_count.setText(String.valueOf(user.fancnt));
        tv_recvexp.setText(formatCount(user.sendexp));
        tv_sendexp.setText(formatCount(user.recvexp));
        String tips = mContext.getString(R.string.brivarix_user_id) + user.uid;
        tv_id.setText(tips);

        // Selects the drawable level matching user.sex.
        iv_sex.setImageLevel(user.sex);
        tv_level.setLevel(user.level);

        FollowHelper.updateFollowText(btn_follow, user.hasfollow());

    }

    /**
     * Example: liveType 1, viewer not both anchor and administrator, user.role 1 and status 0
     * gives disableChat, so the label is array entry 1; liveType 0 always gives manage, entry 0.
     */
    private void resolveAction() {
        if (userInfo.liveType == 0) {//本地的只能编辑
            action = UserAction.manage;
        } else {
            if (userInfo.isAnchor() && userInfo.isAdministrator()) {
                action = UserAction.doReport;
            } else if (user.role == 1) {
                action = user.status == 1 ? UserAction.enableChat : UserAction.disableChat;
            } else {
                action = UserAction.doReport;
            }
        }
        // The label comes from R.array.brivarix_live_action at the action's ordinal, tying that
        // array's order to the enum.
        tv_action.setText(ResUtils.getStringArrayRes(R.array.brivarix_live_action)[action.ordinal()]);
    }

    private void refreshView() {
        if (initialized) {
            // Visibility runs before the field update and action resolution, and all three read
            // user and userInfo, so both must be set.
            if (userInfo.liveType == 0) {
                applyLocalVisibility();
            } else {
                applyRemoteVisibility();
            }
            updateViews();
            resolveAction();
        }
    }


    //关注
    private void follow() {
        // The click is logged before the check; when the user is already followed nothing else
        // happens, since this path never unfollows.
        EventReport.onEvent(mContext, "live_personalwindow_popup", "follow");
        if (!user.hasfollow()) {
            // Following the room's anchor also sends the room id; following anyone else sends only
            // the uid.
            if (user.uid == userInfo.anchorUid) {
                EventReport.onEvent(mContext, "livedialog_follow", "关注主播");
                NetWorkWarpper.followWithRid(user.uid, userInfo.rid, new HttpHandler<FollowResp>() {
                    @Override
                    public void onSuccess(ServerTip serverTip, FollowResp data) {
                        onFollowResult(data);
                    }
                });
            } else {
                EventReport.onEvent(mContext, "livedialog_follow", "关注路人");
                NetWorkWarpper.follow(user.uid, new HttpHandler<FollowResp>() {
                    @Override
                    public void onSuccess(ServerTip serverTip, FollowResp data) {
                        onFollowResult(data);
                    }
                });
            }
        }

    }

    private void onFollowResult(FollowResp data) {
        // Flips the local follow flag and redraws the button from the flipped int, then keeps the
        // server's limit when a body came back.
        user.hasfollow(!user.hasfollow());
        setFollowText(user.hasfollow);
        if (data != null) {
            user.limit = data.limit;
        }
        // Broadcasts the follow so other subscribers for this uid update their state.
        RxBus.get().post(new LivePlayFollows(user.uid, true));
    }

    /**
     * hasFollow indexes R.array.brivarix_follow_tips directly, so it has to be 0 or 1.
     */
    private void setFollowText(int hasFollow) {
        btn_follow.setText(MainApplication.get().getResources().getStringArray(R.array.brivarix_follow_tips)[hasFollow]);
    }

    @Subscribe
    public void updateFollowBus(LivePlayFollows follows) {
        // Events for other uids are ignored, so follows of other users in the room leave this card
        // unchanged.
        if (follows != null) {
            if (follows.uid == user.uid) {
                user.hasfollow(follows.hasFollow);
                FollowHelper.updateFollowText(btn_follow, follows.hasFollow);
            }
        }
    }

    /**
     * Sets the listener that receives the shown user when the @ button is tapped.
     */
    public void setAtUserCallBack(UserAtListener atUserCallBack) {
        this.atUserListener = atUserCallBack;
    }

    @Override
    public void updateTroleState(int trole) {
        // Only stores the role in userInfo; nothing is redrawn here.
        userInfo.trole = trole;
    }

    @Override
    public void updateChatState(int status, boolean updateActionTextView) {
        // The action is recomputed only for users with role 1, and the label is refreshed from the
        // same array as resolveAction; for example, status 0 gives disableChat, entry 1.
        user.status = status;
        if (updateActionTextView) {
            if (user.role == 1) {
                action = user.status == 1 ? UserAction.enableChat : UserAction.disableChat;
            }
            tv_action.setText(mContext.getResources().getStringArray(R.array.brivarix_live_action)[action.ordinal()]);
        }
    }

    @Override
    public void reportSuccess() {
        // Shows a long toast once the presenter reports the report as sent.
        Toast.makeText(mContext, "举报成功", Toast.LENGTH_LONG).show();
    }

    @Override
    public void updateChatState(boolean needDisable) {
        // True stores status 0 and false stores status 1, each relabeling tv_action, with a long
        // toast for each.
        if (needDisable) {
            updateChatState(0, true);
            ToastUtils.showLong(mContext, R.string.brivarix_live_enable_chat_success);
        } else {
            ToastUtils.showLong(mContext, R.string.brivarix_live_disable_chat_success);
            updateChatState(1, true);
        }
    }


    @Override
    public void showProgressDialog() {
        // The progress indicator appears only when the dialog's context is a SuperActivity;
        // otherwise both calls do nothing.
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

    private void prepareChatDialog() {
        // The confirm dialog is built once; its positive button calls toggleChat, which reads
        // user.status at tap time rather than when the dialog was built.
        if (chatDialog == null) {
            chatDialog = new ConfirmDialog(getContext());
            chatDialog.setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleChat();
                }
            });
        }
        int message;
        String chatmsg;
        // The message is rebuilt on every showing from the current status, with the nickname
        // formatted into the chosen string.
        if (user.status == 1) {
            message = R.string.brivarix_dialog_enable_chatmsg;
        } else {
            message = R.string.brivarix_dialog_disable_chatmsg;
        }
        chatmsg = String.format(getContext().getResources().getString(message), user.nickname);
        chatDialog.setMessage(chatmsg);
    }

    //禁言/解禁确认框
    private void showChatDialog() {
        prepareChatDialog();
        if (!chatDialog.isShowing()) {
            chatDialog.show();
        }
    }

    /**
     * Below 100000 the number is printed as is (99999 gives "99999"); otherwise it is shown in
     * units of 10000, as 123456 gives tmp 12 and "12万+".
     */
    private String formatCount(int count) {
        String countStr;
        if (count < 100000) {
            countStr = String.valueOf(count);
        } else {
            int tmp = count / 10000;
            countStr = String.valueOf(tmp) + "万+";
            // Above 10000 units the text switches to one decimal of the next unit: 250000000 gives
            // tmp 25000, 25000 / 10000 = 2 and 25000 / 1000 % 10 = 5, so "2.5亿+".
            if (tmp > 10000) {//超过1亿
                countStr = String.valueOf(tmp / 10000) + "." + String.valueOf(tmp / 1000 % 10) + "亿+";
            }
        }
        return countStr;
    }

    /**
     * Receives the shown LiveUser when the @ button is tapped, just before the card closes.
     */
    public interface UserAtListener {
        void onUserAt(User user);
    }

    /**
     * Declaration order matters: ordinal() indexes R.array.brivarix_live_action, so reordering or
     * inserting constants changes which label tv_action shows.
     */
    enum UserAction {
        manage,//编辑用户信息
        disableChat,
        doReport,//相当于其他按钮
        enableChat
    }
}
