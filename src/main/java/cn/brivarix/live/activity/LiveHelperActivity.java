package cn.brivarix.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.base.SuperActivity;
import cn.brivarix.live.bean.NickInfo;
import cn.brivarix.live.fragment.LiveHelperFragment;

/**
 * The live helper (system feedback) conversation as a screen: hosts LiveHelperFragment, handing it
 * the helper account through LiveHelperFragment.pendingNickInfo; the back arrow finishes.
 */
public class LiveHelperActivity extends SuperActivity {

    private static final String EXTRA_NICK_INFO = "EXTRA_NICK_INFO";

    public static Intent getStartIntent(Context context, NickInfo info) {
        Intent intent = new Intent(context, LiveHelperActivity.class);
        intent.putExtra(EXTRA_NICK_INFO, info);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brivarix_activity_p2p_msg_list);
        LiveHelperFragment.pendingNickInfo = (NickInfo) getIntent().getSerializableExtra(EXTRA_NICK_INFO);
        LiveHelperFragment fragment = new LiveHelperFragment();
        fragment.setOnClickListener(new LiveHelperFragment.BackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_p2p_msg_list, fragment)
                .commit();
    }
}
