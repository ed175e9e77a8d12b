package cn.brivarix.live.activity.liveroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.base.SuperActivity;
import cn.brivarix.live.adapter.LiveExitAdapter;
import cn.brivarix.live.api.LiveLogin;
import cn.brivarix.live.bean.LivePlayFollows;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.LiveRoomsResp;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.util.network.HttpHandler;

import com.hwangjr.rxbus.RxBus;

/**
 * Shown when the show being watched has ended: the anchor, the show's audience count, a follow
 * button while the anchor is not followed yet, and recommended rooms to move on to.
 */
public class PlayExitActivity extends SuperActivity implements View.OnClickListener {

    private static final String EXTRA_ANCHOR = "EXTRA_ANCHOR";
    private static final String EXTRA_COUNT = "EXTRA_COUNT";

    private User anchor;
    private Button followButton;
    private LiveExitAdapter recommendAdapter;

    /**
     * @param anchor the anchor whose show ended
     * @param cnt    the show's total audience
     */
    public static Intent getStartActIntent(Context context, User anchor, int cnt) {
        Intent intent = new Intent(context, PlayExitActivity.class);
        intent.putExtra(EXTRA_ANCHOR, anchor);
        intent.putExtra(EXTRA_COUNT, cnt);
        // A context that is not an activity can only start an activity into a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brivarix_activity_play_exit);
        // Null when the extra is missing. The header then stays empty and the follow button
        // hidden.
        anchor = (User) getIntent().getSerializableExtra(EXTRA_ANCHOR);
        // 0 when no count was passed.
        int count = getIntent().getIntExtra(EXTRA_COUNT, 0);

        ImageView headView = (ImageView) findViewById(R.id.iv_exit_head);
        TextView nicknameView = (TextView) findViewById(R.id.tv_exit_nickname);
        TextView countView = (TextView) findViewById(R.id.tv_exit_count);
        followButton = (Button) findViewById(R.id.btn_exit_follow);
        View closeView = findViewById(R.id.btn_exit_close);
        RecyclerView recommendList = (RecyclerView) findViewById(R.id.rv_exit_recommend);

        countView.setText(String.valueOf(count));
        if (anchor != null) {
            ImageLoader.get().loadImage(headView, anchor.head, R.drawable.brivarix_icon_default_avatar);
            nicknameView.setText(anchor.nickname);
        }
        // Nothing to follow for an unknown anchor, an anchor already followed, or oneself.
        boolean canFollow = anchor != null && !anchor.hasfollow() && !LocalUser.isLocal(anchor.uid);
        followButton.setVisibility(canFollow ? View.VISIBLE : View.GONE);
        followButton.setOnClickListener(this);
        closeView.setOnClickListener(this);

        // Recommended rooms in three columns.
        recommendList.setLayoutManager(new GridLayoutManager(this, 3));
        recommendAdapter = new LiveExitAdapter(this);
        // Picking a recommended room opens it (the adapter does that) and leaves this page.
        recommendAdapter.setOnLiveExitRecommendListener(new LiveExitAdapter.OnRecommendItemClickListener() {
            @Override
            public void OnRecommendItemClick(int position, View view) {
                finish();
            }
        });
        recommendList.setAdapter(recommendAdapter);
        loadRecommendRooms();
    }

    private void loadRecommendRooms() {
        NetWorkWarpper.getRecommendRooms(new HttpHandler<LiveRoomsResp>() {
            @Override
            public void onSuccess(ServerTip tip, LiveRoomsResp resp) {
                // The reply can arrive after the page has closed. A null reply or room list leaves
                // the grid as it was.
                if (!isFinishing() && resp != null && resp.rooms != null) {
                    recommendAdapter.setDataList(resp.rooms);
                    recommendAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_exit_follow) {
            follow();
        } else if (id == R.id.btn_exit_close) {
            finish();
        }
    }

    private void follow() {
        // Visitors and logged-out users go to login instead, and no follow is sent.
        if (LocalUser.notLoginOrVisitor()) {
            LiveLogin.startLoginPage(this);
            return;
        }
        EventReport.onEvent(this, "broadcastingend_follow_click");
        // Disabled during the request so repeated taps send one follow. onFinish enables it again.
        followButton.setEnabled(false);
        // anchor is not null here, because the button only shows when canFollow held.
        NetWorkWarpper.follow(anchor.uid, new HttpHandler() {
            @Override
            public void onSuccess(ServerTip tip, Object data) {
                anchor.hasfollow(true);
                followButton.setVisibility(View.GONE);
                // Lets other screens, such as a user page's counts, learn that this anchor is now
                // followed.
                RxBus.get().post(new LivePlayFollows(anchor.uid, true));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                followButton.setEnabled(true);
            }
        });
    }
}
