package cn.brivarix.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.brivarix.live.adapter.RecommendFollowAdapter;
import cn.brivarix.live.activity.base.BaseTitleActivity;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.RecommendAnchorsResp;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.main.MainActivity;
import cn.brivarix.live.util.network.HttpHandler;

/**
 * Shown once after the first login: the recommended anchors, all preselected. "Follow" follows
 * the checked ones in one request; "skip" follows nobody. Both go on to the main screen. With no
 * recommendation the main screen opens directly.
 */
public class RecommendFollowActivity extends BaseTitleActivity {

    private RecommendFollowAdapter adapter;

    public static Intent getStartActIntent(Context context) {
        return new Intent(context, RecommendFollowActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecommendFollowAdapter(this);
        recyclerView.setAdapter(adapter);
        // Height 0 with weight 1 lets the list take all the space left above the follow button.
        content.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button followButton = new Button(this);
        followButton.setText("关注");
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are the checked anchors' uids. With none checked no request is sent, but
                // the main screen still opens.
                Object[] uids = adapter.getFollowArray();
                if (uids != null && uids.length > 0) {
                    // The follow request is not awaited; goMain runs at once.
                    NetWorkWarpper.batchFollow(uids);
                }
                goMain();
            }
        });
        content.addView(followButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setMainContent(content);
        setMainTitle("推荐关注");
        setMainNext("跳过");
        // mTvBaseNext exists only after a BaseTitleActivity setter has run. The setMainNext call
        // above ensures that.
        mTvBaseNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMain();
            }
        });
        loadAnchors();
    }

    private void loadAnchors() {
        NetWorkWarpper.getRecommendAnchors(new HttpHandler<RecommendAnchorsResp>() {
            @Override
            public void onSuccess(ServerTip tip, RecommendAnchorsResp resp) {
                if (isFinishing()) {
                    return;
                }
                // With no recommendation, go straight to the main screen.
                if (resp == null || resp.anchors == null || resp.anchors.isEmpty()) {
                    goMain();
                } else {
                    adapter.addDataList(resp.anchors);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ServerTip tip) {
                // A failed request also goes on to the main screen, so the user is not left on an
                // empty list.
                super.onFailure(tip);
                if (!isFinishing()) {
                    goMain();
                }
            }
        });
    }

    private void goMain() {
        // Finishing here means back from the main screen does not return to this page.
        startActivity(MainActivity.getStartActIntent(this, -1));
        finish();
    }
}
