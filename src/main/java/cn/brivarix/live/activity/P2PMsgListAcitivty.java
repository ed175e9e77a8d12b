package cn.brivarix.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.base.SuperActivity;
import cn.brivarix.live.fragment.P2PMessageFragment;

/**
 * The message centre as a screen: hosts P2PMessageFragment (private chats and post notices), which
 * checks for this host to finish on its back arrow and to open chats itself.
 */
public class P2PMsgListAcitivty extends SuperActivity {

    /**
     * @param uid the uid the caller is on (0 from the live home page); the message centre lists all
     *            of the local user's conversations, so it is not needed to build the screen
     */
    public static Intent getStartActIntent(Context context, long uid) {
        Intent intent = new Intent(context, P2PMsgListAcitivty.class);
        // The new-task flag is needed only when starting from a non-Activity context. The uid puts
        // no extra into the intent.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brivarix_activity_p2p_msg_list);
        // After recreation the FragmentManager restores P2PMessageFragment itself. Adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_p2p_msg_list, new P2PMessageFragment())
                    .commit();
        }
    }
}
