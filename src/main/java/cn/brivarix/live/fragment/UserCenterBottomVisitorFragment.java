/*
 * Bottom action bar of a user profile page, offering follow or unfollow, a private message and a
 * gift popup. Clicks are wired only after updateDatas supplies a non-null User, since every
 * handler reads that user. Follow toggles and session lookups go through FollowPresenter, which
 * reports back through the SessionView callbacks onFollowState and onGetSessionInfo. Logged-out or
 * visitor sessions are sent to the login page instead.
 */
package cn.brivarix.live.fragment;

import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.P2PMsgDetailActivity;
import cn.brivarix.live.api.LiveLogin;
import cn.brivarix.live.callback2.SessionView;
import cn.brivarix.live.bean.LivePlayFollows;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.resp.RecentContactAndSessionInfo;
import cn.brivarix.live.bean.resp.SessionInfoResp;
import cn.brivarix.live.presenter.FollowPresenter;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.fragment.base.SuperFragment;
import cn.brivarix.live.ui.gift.GiftPopup;
import cn.brivarix.live.util.AppUtils;
import cn.brivarix.live.util.ResUtils;
import cn.brivarix.live.util.ToastUtils;

import com.hwangjr.rxbus.RxBus;

//游客个人资料
public class UserCenterBottomVisitorFragment extends SuperFragment implements View.OnClickListener, SessionView {

    private View rootView;
    private TextView followView;
    private TextView letterView;
    private TextView giftView;

    private User user;
    private FollowPresenter presenter;
    private GiftPopup giftDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created in onCreate with this fragment as its view, before any click
        // can reach it.
        presenter = FollowPresenter.newInstance(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.brivarix_userpage_fragment_visitor, null);
        bindViews();

        return rootView;
    }

    private void bindViews() {
        followView = (TextView) rootView.findViewById(R.id.tv_follow);
        letterView = (TextView) rootView.findViewById(R.id.userpage_tv_letter);
        giftView = (TextView) rootView.findViewById(R.id.userpage_tv_gifts);
    }

    /**
     * Calling this again on a later updateDatas simply replaces each view's listener with the same
     * one.
     */
    private void bindListeners() {
        followView.setOnClickListener(this);
        letterView.setOnClickListener(this);
        giftView.setOnClickListener(this);
    }

    public void updateDatas(User datas) {
        if (null != datas) {
            this.user = datas;
            // Applies the user's stored follow flag to the button's text, colour and icon level.
            showFollowState(user.hasfollow());
            bindListeners();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_follow) {
            //关注
            EventReport.onEvent(activity, "center_follow");
            if (LocalUser.notLoginOrVisitor()) {
                LiveLogin.startLoginPage(activity);
            } else {
                // Requests the opposite of the current state; the outcome arrives in
                // onFollowState.
                presenter.followChange(user.uid, !user.hasfollow());
            }
        } else if (id == R.id.userpage_tv_letter) {
            //私信
            sendPrivateMsg();
        } else if (id == R.id.userpage_tv_gifts) {
            EventReport.onEvent(activity, "center_gift_click");
            showGiftPanel();
        }
    }

    //发送私信
    public void sendPrivateMsg() {
        EventReport.onEvent(activity, "userpage_msg_click");
        // Any open gift popup is closed before the message flow starts.
        if (null != giftDialog && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }

        if (LocalUser.notLoginOrVisitor()) {
            LiveLogin.startLoginPage(activity);
        } else {
            // Session info is looked up by netid, and onGetSessionInfo opens the chat screen.
            presenter.getSessionInfo(user.netid);
        }
    }

    //显示赠送礼物界面
    private void showGiftPanel() {
        // The popup is built once and then reused; its content is measured once, when it is
        // created.
        if (null == giftDialog) {
            giftDialog = new GiftPopup(activity, user.uid, this);
            giftDialog.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }

        // Showing is skipped when the popup is already visible or the host activity is finishing.
        if (!giftDialog.isShowing() && !getActivity().isFinishing()) {
            giftDialog.showAtLocation(followView, Gravity.BOTTOM, 0, 0);
        }
    }


    @Override
    public void onGetSessionInfo(SessionInfoResp data) {
        if (null != data && null != data.infos && !data.infos.isEmpty()) {
            // Only the first session entry is used; a null or empty list shows a parse-error toast
            // instead.
            RecentContactAndSessionInfo info = new RecentContactAndSessionInfo(null, data.infos.get(0));
            AppUtils.launchApp(activity, P2PMsgDetailActivity.getStartIntent(activity, info));
        } else {
            ToastUtils.showShort(R.string.brivarix_parser_error);
        }
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void dismissProgressDialog() {

    }


    @Override
    public void onFollowState(boolean isFollow) {
        showFollowState(isFollow);
        if (isFollow) {
            // The fan count is adjusted locally by one in step with the new state, not reloaded.
            user.fancnt++;
        } else {
            user.fancnt--;
        }
        EventReport.onEvent(activity, "unfollow_user", String.valueOf(user.uid));
        // The uid and new state are posted on RxBus as a LivePlayFollows event for its
        // subscribers.
        RxBus.get().post(new LivePlayFollows(user.uid, isFollow));
    }

    private void showFollowState(boolean isFollow) {
        // Writes the state back into user, so the next click requests the opposite.
        user.hasfollow(isFollow);
        String array[] = ResUtils.getStringArrayRes(R.array.brivarix_follow_tips);
        // Index 1 of brivarix_follow_tips is used while following and index 0 otherwise.
        followView.setText(array[isFollow ? 1 : 0]);

        int colorId = isFollow ? R.color.brivarix_text_normal_color : R.color.brivarix_text_selected_color;
        followView.setTextColor(ResUtils.getColorRes(colorId));

        // The left compound drawable must be a LevelListDrawable or this cast throws; level 1
        // marks following.
        LevelListDrawable drawable = (LevelListDrawable) followView.getCompoundDrawables()[0];
        drawable.setLevel(isFollow ? 1 : 0);
    }

    @Override
    public void onUpdateUserInfo(User user) {

    }

    @Override
    public void onUpdateUserError() {

    }
}
