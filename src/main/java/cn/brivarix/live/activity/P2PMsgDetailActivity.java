package cn.brivarix.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.base.SuperActivity;
import cn.brivarix.live.bean.SessionInfo;
import cn.brivarix.live.bean.resp.RecentContactAndSessionInfo;
import cn.brivarix.live.fragment.P2PMsgDetailFragment;

/**
 * A private chat as a screen: hosts P2PMsgDetailFragment outside the live room. The conversation
 * travels as its SessionInfo (the SDK contact is not needed by the chat page) and is handed to
 * the fragment through P2PMsgDetailFragment.sharedSessionInfo; the back arrow finishes.
 */
public class P2PMsgDetailActivity extends SuperActivity {

    private static final String EXTRA_SESSION_INFO = "EXTRA_SESSION_INFO";

    public static Intent getStartIntent(Context context, RecentContactAndSessionInfo info) {
        Intent intent = new Intent(context, P2PMsgDetailActivity.class);
        // A null info adds no extra, and onCreate then finishes at once.
        if (info != null) {
            intent.putExtra(EXTRA_SESSION_INFO, info.sessionInfo);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brivarix_activity_p2p_msg_list);
        SessionInfo sessionInfo = (SessionInfo) getIntent().getSerializableExtra(EXTRA_SESSION_INFO);
        // With no conversation there is nothing to show.
        if (sessionInfo == null) {
            finish();
            return;
        }
        // The fragment reads both statics, so they are set before it is built. This standalone
        // screen is never full screen.
        P2PMsgDetailFragment.isFullScreen = false;
        // The SDK contact stays null; only the SessionInfo is carried.
        P2PMsgDetailFragment.sharedSessionInfo = new RecentContactAndSessionInfo(null, sessionInfo);
        P2PMsgDetailFragment fragment = new P2PMsgDetailFragment();
        fragment.setOnClickListener(new P2PMsgDetailFragment.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        // Uses replace, so a fragment restored after recreation is swapped for the new one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_p2p_msg_list, fragment)
                .commit();
    }
}
