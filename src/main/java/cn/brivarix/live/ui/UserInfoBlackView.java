/*
 * Dark rounded bar for a live room that shows a host's avatar, nickname, mark icon, online count
 * and follow button. setUserInfo fills the views and wires the follow button through
 * CmUitls.follow. A tap sends visitors to login, or makes a follow or unfollow call whose success
 * flips the user's follow flag, updates the button and posts a LivePlayFollows event on RxBus.
 * onFollowChange applies such events when their uid matches the shown user, and each online count
 * is also sent out as a broadcast.
 */
package cn.brivarix.live.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.api.LiveLogin;
import cn.brivarix.live.bean.LivePlayFollows;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.constants.IFlag;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.util.CmUitls;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.StringUtils;
import cn.brivarix.live.util.network.HttpHandler;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

public class UserInfoBlackView extends LinearLayout implements View.OnClickListener, IFlag {
    /**
     * Static, so each new instance overwrites the values for all instances; both are read from
     * dimension resources in initView.
     */
    public static int avatarSize;
    public static int horizontalPadding;
    private TextView nicknameView;
    private TextView onlineCountView;
    private ImageView avatarView;
    private Button followButton;
    private Context context;
    /**
     * Room id sent along when following, taken from the last setUserInfo call.
     */
    private long roomId;
    private ImageView authMarkView;
    private User user;

    public UserInfoBlackView(Context context) {
        this(context, null);
    }

    public UserInfoBlackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflation must come before findViews, which looks up views from the inflated layout.
        initView();
        findViews();
        initData();
    }


    void initView() {
        LayoutInflater.from(context).inflate(R.layout.brivarix_view_userinfo_black, this, true);
        avatarSize = context.getResources().getDimensionPixelOffset(R.dimen.brivarix_px_80_w750);
        horizontalPadding = context.getResources().getDimensionPixelOffset(R.dimen.brivarix_px_8_w750);
        setBackgroundResource(R.drawable.brivarix_bg_rectangle_40_black10);
        setPadding(horizontalPadding, 0, horizontalPadding, 0);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    void findViews() {
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        onlineCountView = (TextView) findViewById(R.id.tv_online_count);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        followButton = (Button) findViewById(R.id.btn_follow);
        authMarkView = (ImageView) findViewById(R.id.iv_mark);
    }

    void initData() {
    }

    public void setUserInfo(User user, int onlineCount, long rid) {
        // A null user leaves the view unchanged, including the previous user and room id.
        if (user != null) {
            this.user = user;
            this.roomId = rid;
            CmUitls.follow(followButton, followButton, this.user, new CmUitls.OnFollowCallback() {
                @Override
                public void onFollow(int hasfollow) {
                    updateFollowButton(hasfollow);
                }

                @Override
                public boolean onClick() {
                    // Visitors and logged-out users are sent to the login page and no request is
                    // made.
                    if (LocalUser.notLoginOrVisitor()) {
                        goToLogin();
                    } else {
                        // The cached follow flag picks the branch: followed users are unfollowed,
                        // others are followed with the room id.
                        if (UserInfoBlackView.this.user.hasfollow()) {
                            NetWorkWarpper.unfollow(UserInfoBlackView.this.user.uid, new HttpHandler() {
                                @Override
                                public void onSuccess(ServerTip serverTip, Object bodyObject) {
                                    boolean hasfollow = UserInfoBlackView.this.user.hasfollow();
                                    // On success the flag is flipped rather than set, and then the
                                    // int field is passed on to updateFollowButton.
                                    UserInfoBlackView.this.user.hasfollow(!hasfollow);
                                    int fallow = UserInfoBlackView.this.user.hasfollow;
                                    updateFollowButton(fallow);
                                    // The event carries the new state, false after an unfollow,
                                    // for other subscribers on the bus.
                                    RxBus.get().post(new LivePlayFollows(UserInfoBlackView.this.user.uid, false));
                                }
                            });
                        } else {
                            NetWorkWarpper.followWithRid(UserInfoBlackView.this.user.uid, roomId, new HttpHandler() {
                                @Override
                                public void onSuccess(ServerTip serverTip, Object bodyObject) {
                                    boolean hasfollow = UserInfoBlackView.this.user.hasfollow();
                                    UserInfoBlackView.this.user.hasfollow(!hasfollow);
                                    int fallow = UserInfoBlackView.this.user.hasfollow;
                                    updateFollowButton(fallow);
                                    RxBus.get().post(new LivePlayFollows(UserInfoBlackView.this.user.uid, true));
                                }
                            });
                        }
                    }
                    // Returns true for every tap, whichever branch ran.
                    return true;
                }
            });


            nicknameView.setText(user.nickname);
            ImageLoader.get().loadAvatar(avatarView, user.head, R.dimen.brivarix_px_70_w750, R.dimen.brivarix_px_70_w750);
            // 显示认证标志，达人标志
            if (user.auth == 1) {
                // Mark visibility depends only on auth being 1; the image inside the mark is
                // chosen separately below.
                authMarkView.setVisibility(VISIBLE);
            } else {
                authMarkView.setVisibility(GONE);
            }
            // 表示是否是达人
            if (!StringUtils.isEmpty(user.tagurl)) {
                // A non-empty tagurl loads a remote image into the same mark view; otherwise the
                // local level icon is used, and either one shows only when auth is 1.
                ImageLoader.get().loadAuthImage(authMarkView, user.tagurl);
            } else {
                authMarkView.setImageResource(R.drawable.brivarix_icon_level);
            }
            setOnlineCount(onlineCount);
        }
    }

    public void hideFollowBtn() {
        if (followButton != null) {
            followButton.setVisibility(GONE);
        }
    }

    public void setOnlineCount(int onlineCount) {
        onlineCountView.setText(context.getString(R.string.brivarix_online_count, onlineCount));
        // 发送广播，告诉现在的在线人数
        Intent lowRtspStategy = new Intent("ACTION_ADJUST_STRATEGY");
        // Every count update, including the one from setUserInfo, goes out as an
        // ACTION_ADJUST_STRATEGY broadcast carrying EXTRA_ONLINE_COUNT.
        lowRtspStategy.putExtra("EXTRA_ONLINE_COUNT", onlineCount);
        context.sendBroadcast(lowRtspStategy);
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_avatar) {
        }
    }




    private void updateFollowButton(int hasfollow) {
        // When user.isLocal() is true the button is hidden, whatever the flag says.
        if(this.user != null&& this.user.isLocal()){
            followButton.setVisibility(GONE);
            return;
        }
        // Only 1 counts as followed: 1 hides the button, and 0 or any other value shows it.
        if (hasfollow == 1) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onFollowChange(LivePlayFollows follows) {
        // Null events, and events that arrive before any user is set, are ignored.
        if (follows == null || user == null) {
            return;
        }

        // Only events for the displayed uid apply, and the flag is set to the event's value rather
        // than toggled, so repeated events give the same result.
        if (follows.uid == user.uid) {
            user.hasfollow(follows.hasFollow);
            updateFollowButton(user.hasfollow);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Asks ImageLoader to clear what it holds for this view once the view leaves the window.
        ImageLoader.get().clear(this);
        Logger.i("onDetachedFromWindow" + this);
    }
    
    private void goToLogin() {
        LiveLogin.startLoginPage(getContext());
    }
}
