package cn.brivarix.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.base.SuperActivity;
import cn.brivarix.live.bean.NickInfo;
import cn.brivarix.live.bean.config.ConfigFromServer;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.fragment.LiveHelperFragment;
import cn.brivarix.live.util.network.HttpHandler;

/**
 * The live helper (system feedback) conversation as a screen: hosts LiveHelperFragment, handing it
 * the helper account through LiveHelperFragment.pendingNickInfo; the back arrow finishes. Started
 * without it, the screen looks the helper account up itself, as the message list does.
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
        // The fragment reads its account from this static field, so it must be set before the
        // fragment is created. Every start overwrites it, with null when the extra is missing.
        LiveHelperFragment.pendingNickInfo = (NickInfo) getIntent().getSerializableExtra(EXTRA_NICK_INFO);
        final LiveHelperFragment fragment = new LiveHelperFragment();
        // Without an account, the helper's NickInfo is fetched by sysid and pushed into the
        // fragment when it arrives. A reply that arrives after finishing is dropped.
        if (LiveHelperFragment.pendingNickInfo == null) {
            NetWorkWarpper.getNickHead(new Long[]{ConfigFromServer.get().sysid}, new HttpHandler<NickInfo>() {
                @Override
                public void onSuccess(ServerTip tip, NickInfo result) {
                    if (!isFinishing()) fragment.messageInfoChange(result);
                }
            });
        }
        fragment.setOnClickListener(new LiveHelperFragment.BackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        // Uses replace rather than add, so a fragment restored after recreation does not stay
        // beside the new one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_p2p_msg_list, fragment)
                .commit();
    }
}
