package cn.brivarix.live.activity.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.base.SuperActivity;
import cn.brivarix.live.bean.LivePlayFollows;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.callback2.DynamicUserView;
import cn.brivarix.live.constants.EUserPageType;
import cn.brivarix.live.fragment.UserCenterBottomVisitorFragment;
import cn.brivarix.live.fragment.UserCenterDynamicFragment;
import cn.brivarix.live.presenter.UserInfoPresenter;
import cn.brivarix.live.util.ToastUtils;

import com.hwangjr.rxbus.annotation.Subscribe;

/**
 * A user's page: head, nickname, id, signature and follow/fans counts from get_user_info (type 1),
 * the user's posts (UserCenterDynamicFragment) and, on someone else's page, the visitor bar
 * (UserCenterBottomVisitorFragment: follow, private message, gift). The fragments are added once
 * the profile has arrived, because both are built from it.
 */
public class UserPageActivity extends SuperActivity implements DynamicUserView, View.OnClickListener {

    private static final String EXTRA_UID = "UserPageActivity_uid";

    public static Intent getStartActIntent(Context context, long uid) {
        Intent intent = new Intent(context, UserPageActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private long uid;
    private EUserPageType pageType;
    private User user;
    private UserInfoPresenter presenter;
    private UserCenterBottomVisitorFragment visitorFragment;

    private ImageView headView;
    private TextView nicknameView;
    private TextView uidView;
    private TextView signatureView;
    private TextView followCountView;
    private TextView fansCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brivarix_activity_userpage);
        // 0 when no uid was passed; the page then asks for user 0.
        uid = getIntent().getLongExtra(EXTRA_UID, 0);
        // One's own page shows no visitor bar.
        pageType = User.isLocal(uid) ? EUserPageType.MINE : EUserPageType.GUEST;

        TextView backView = (TextView) findViewById(R.id.tv_userpage_back);
        headView = (ImageView) findViewById(R.id.iv_userpage_head);
        nicknameView = (TextView) findViewById(R.id.tv_userpage_nickname);
        uidView = (TextView) findViewById(R.id.tv_userpage_uid);
        signatureView = (TextView) findViewById(R.id.tv_userpage_signature);
        followCountView = (TextView) findViewById(R.id.tv_userpage_follow_count);
        fansCountView = (TextView) findViewById(R.id.tv_userpage_fans_count);
        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.ll_userpage_bottom);
        bottomLayout.setVisibility(pageType == EUserPageType.GUEST ? View.VISIBLE : View.GONE);
        backView.setOnClickListener(this);
        uidView.setText(String.valueOf(uid));

        presenter = UserInfoPresenter.newInstance(this);
        // The header stays empty until the profile arrives in onUpdateUserInfo.
        presenter.getUserInfo(uid);
    }

    @Override
    protected boolean initRxBus() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_userpage_back) {
            finish();
        }
    }

    @Override
    public void onUpdateUserInfo(User user) {
        // A reply for a closed page is dropped.
        if (isFinishing()) {
            return;
        }
        // Only the first profile creates the fragments. Later ones, from updateDynamicData, just
        // refresh the texts and the visitor bar.
        boolean first = this.user == null;
        this.user = user;
        nicknameView.setText(user.nickname);
        signatureView.setText(user.signature);
        if (user.head != null && !user.head.isEmpty()) {
            getImageLoader().loadImage(headView, user.head, R.drawable.brivarix_icon_default_avatar);
        } else {
            headView.setImageResource(R.drawable.brivarix_icon_default_avatar);
        }
        showCounts();
        if (first) {
            FragmentManager manager = getSupportFragmentManager();
            if (pageType == EUserPageType.GUEST) {
                visitorFragment = new UserCenterBottomVisitorFragment();
                // commitAllowingStateLoss lets a late reply add fragments even after the state was
                // saved.
                manager.beginTransaction().add(R.id.ll_userpage_bottom, visitorFragment).commitAllowingStateLoss();
            }
            manager.beginTransaction().add(R.id.fl_userpage_dynamic,
                    UserCenterDynamicFragment.newInstance(uid, user.nickname, user.head)).commitAllowingStateLoss();
            // Runs the adds now, so visitorFragment already has its view for updateDatas just
            // below.
            manager.executePendingTransactions();
        }
        // Null on one's own page. getView() is null until the fragment's view exists.
        if (visitorFragment != null && visitorFragment.getView() != null) {
            visitorFragment.updateDatas(user);
        }
    }

    private void showCounts() {
        followCountView.setText("关注 " + user.followcnt);
        fansCountView.setText("粉丝 " + user.fancnt);
    }

    /** Someone followed or unfollowed this user here; the visitor bar has already moved fancnt. */
    @Subscribe
    public void onFollowChanged(LivePlayFollows follows) {
        // Only events about the user shown here count, and none before the profile arrived.
        if (user != null && follows != null && follows.uid == user.uid) {
            showCounts();
        }
    }

    @Override
    public void updateDynamicData() {
        // A posts refresh fetches the whole profile again.
        presenter.getUserInfo(uid);
    }

    @Override
    public void onError() {
        if (!isFinishing()) {
            ToastUtils.showShort(R.string.brivarix_network_error);
        }
    }
}
