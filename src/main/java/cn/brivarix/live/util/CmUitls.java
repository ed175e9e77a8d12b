/*
 * Wires shared profile widgets: a follow button that toggles the follow state through the server,
 * a submit button enabled only when every given field has text, and an avatar that opens the
 * user's page. When a follow or unfollow succeeds, the local User is flipped and the label or
 * callback is refreshed, along with an optional count text. The change is also posted on RxBus and
 * reported as an event.
 */
package cn.brivarix.live.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.usercenter.UserPageActivity;
import cn.brivarix.live.bean.LivePlayFollows;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.FollowResp;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.util.network.HttpHandler;

import com.hwangjr.rxbus.RxBus;

import java.util.List;

/**
 * 功能简介: 关注、按钮状态、头像跳转等通用界面操作
 * <p/>
 */
public class CmUitls {

    public static void follow(View btnFollow, TextView tvFollowTips, User user) {
        follow(btnFollow, tvFollowTips, user, null);
    }

    public static void follow(View btnFollow, TextView tvFollowTips, User user, OnFollowCallback onFollowCallback) {
        // This path passes no count view and never posts EVENT_UP_FOLLOW.
        follow(btnFollow, tvFollowTips, null, user, false, onFollowCallback);
    }

    //user支持null
    public static void follow(View btnFollow, final TextView tvFollowTips, final TextView tvFollowCnt, final User user, final boolean isNeedBoradcast, final OnFollowCallback onFollowCallback) {
        if (user != null) {
            int hasFollow = user.hasfollow;
            if (onFollowCallback == null) {
                // hasfollow is used directly as an index into the tips array, so it must be within
                // that array's bounds.
                tvFollowTips.setText(MainApplication.get().getResources().getStringArray(R.array.brivarix_follow_tips)[hasFollow]);
            } else {
                // With a callback, the caller draws the state itself and tvFollowTips is left
                // untouched.
                onFollowCallback.onFollow(hasFollow);
            }

            btnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A callback whose onClick returns true takes over the click, and no request
                    // is sent.
                    if (onFollowCallback != null && onFollowCallback.onClick()) return;

                    if (user == null) return;

                    // The request direction is chosen from the flag at click time. The flag itself
                    // is flipped only in the success handler, through refreshFollowStatus.
                    if (user.hasfollow()) {
                        NetWorkWarpper.unfollow(user.uid, new HttpHandler<FollowResp>() {
                            @Override
                            public void onSuccess(ServerTip tip, FollowResp resp) {
                                if (resp != null) {
                                    user.limit = resp.limit;
                                }
                                refreshFollowStatus(tvFollowTips, tvFollowCnt, user, isNeedBoradcast, onFollowCallback);
                                EventReport.onEvent(tvFollowTips.getContext(), "unfollow_user", "" + user.uid);
                                // Posted after the refresh, so listeners see the user already
                                // flipped; false marks an unfollow.
                                RxBus.get().post(new LivePlayFollows(user.uid, false));
                            }
                        });
                    } else {
                        NetWorkWarpper.follow(user.uid, new HttpHandler<FollowResp>() {
                            @Override
                            public void onSuccess(ServerTip tip, FollowResp resp) {
                                if (resp != null) {
                                    user.limit = resp.limit;
                                }
                                refreshFollowStatus(tvFollowTips, tvFollowCnt, user, isNeedBoradcast, onFollowCallback);
                                EventReport.onEvent(tvFollowTips.getContext(), "follow_user", "" + user.uid);
                                RxBus.get().post(new LivePlayFollows(user.uid, true));
                            }
                        });
                    }
                }
            });
        }
    }

    //user支持null
    private static void refreshFollowStatus(TextView tvFollowTips, TextView tvFollowCnt, User user, boolean isNeedBoradcast, OnFollowCallback onFollowCallback) {
        if (user != null) {
            // State is flipped only on this success path, so the flag, label and count change
            // together.
            user.hasfollow(!user.hasfollow());
            int hasFollow = user.hasfollow;
            if (isNeedBoradcast) {
                // Only the six-argument caller can ask for this broadcast; the shorter overloads
                // pass false.
                RxBus.get().post("EVENT_UP_FOLLOW", user);
            }
            if (onFollowCallback != null) {
                onFollowCallback.onFollow(hasFollow);
            } else {
                tvFollowTips.setText(MainApplication.get().getResources().getStringArray(R.array.brivarix_follow_tips)[hasFollow]);
            }

            if (tvFollowCnt != null) {
                try {
                    // The count view must hold a plain integer. With 12 shown, a follow gives 13.
                    // An unfollow at 0 gives -1, which is clamped to 0. Text that does not parse
                    // is only logged, and the count stays unchanged.
                    int nowCount = Integer.parseInt(tvFollowCnt.getText().toString());
                    if (user.hasfollow()) {
                        nowCount++;
                    } else {
                        nowCount--;
                    }
                    nowCount = nowCount < 0 ? 0 : nowCount;
                    tvFollowCnt.setText(String.valueOf(nowCount));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface OnFollowCallback {
        void onFollow(int hasFollow);

        boolean onClick();
    }

    public static void registerBtnStatus(final List<TextView> ets, final View submitBtn) {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // One watcher is shared by every field, so any edit rechecks all of them. The
                // first empty field disables the button and stops the scan. Until the first edit,
                // the button keeps the state its layout gave it.
                for (TextView editText : ets) {
                    if (TextUtils.isEmpty(editText.getText().toString())) {
                        submitBtn.setEnabled(false);
                        return;
                    }
                }

                submitBtn.setEnabled(true);
            }
        };

        for (TextView editText : ets) {
            editText.addTextChangedListener(textWatcher);
        }
    }

    //user支持null
    public static void setAvatarJump(final Context context, final View btnFollow, final User user) {
        // A null view or user leaves the view without a click listener. The user id is read at
        // click time.
        if (btnFollow != null && user != null) {
            btnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(UserPageActivity.getStartActIntent(context, user.uid));
                }
            });
        }
    }

}
