package cn.brivarix.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.base.BaseTitleActivity;
import cn.brivarix.live.fragment.SendRedPacketFragment;

/**
 * Screen for sending a red packet into a live room: hosts SendRedPacketFragment with the room,
 * the anchor's avatar and nickname and the audience count. The fragment's input hints are shown
 * above it; once the packet is sent the screen closes.
 */
public class SendRedPacketActivity extends BaseTitleActivity {

    private static final String EXTRA_ANCHOR = "EXTRA_ANCHOR";
    private static final String EXTRA_ROOM_ID = "EXTRA_ROOM_ID";
    private static final String EXTRA_HEAD = "EXTRA_HEAD";
    private static final String EXTRA_NICKNAME = "EXTRA_NICKNAME";
    private static final String EXTRA_ONLINE = "EXTRA_ONLINE";

    private TextView remindView;

    /**
     * @param isAnchor    whether the sender is the room's anchor
     * @param roomId      the live room (group) the packet goes to
     * @param onlineCount audience count, which bounds the number of packets
     */
    public static Intent getStartIntent(Context context, boolean isAnchor, long roomId, String head, String nickname, int onlineCount) {
        Intent intent = new Intent(context, SendRedPacketActivity.class);
        intent.putExtra(EXTRA_ANCHOR, isAnchor);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        intent.putExtra(EXTRA_HEAD, head);
        intent.putExtra(EXTRA_NICKNAME, nickname);
        intent.putExtra(EXTRA_ONLINE, onlineCount);
        // The new-task flag is added only for a non-Activity context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        remindView = new TextView(this);
        remindView.setGravity(Gravity.CENTER);
        remindView.setTextColor(getResources().getColor(R.color.brivarix_text_selected_color));
        remindView.setVisibility(View.GONE);
        // The hint row has a fixed height and stays hidden until the fragment reports a hint.
        content.addView(remindView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.brivarix_px_60_w750)));
        FrameLayout container = new FrameLayout(this);
        // The container gets the fl_p2p_msg_list id so findFragmentById finds the restored
        // fragment after recreation.
        container.setId(R.id.fl_p2p_msg_list);
        content.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setMainContent(content);
        setMainTitle(R.string.brivarix_send_redpacket_title);
        Intent intent = getIntent();
        // After recreation the FragmentManager has already restored the fragment, so it is looked
        // up rather than built. Listeners set in code are not restored and must be attached again.
        // On first create, missing extras give false, null or 0.
        SendRedPacketFragment fragment = savedInstanceState != null
                ? (SendRedPacketFragment) getSupportFragmentManager().findFragmentById(R.id.fl_p2p_msg_list)
                : SendRedPacketFragment.newInstance(
                intent.getBooleanExtra(EXTRA_ANCHOR, false),
                intent.getStringExtra(EXTRA_HEAD),
                intent.getStringExtra(EXTRA_NICKNAME),
                intent.getLongExtra(EXTRA_ROOM_ID, 0),
                intent.getIntExtra(EXTRA_ONLINE, 0));
        // The listener is set on every create, for a new fragment and for a restored one alike.
        fragment.setRedPacketShowInfoListener(new SendRedPacketFragment.RedPacketListener() {
            @Override
            public void onRemindInfoChange(String info) {
                // An empty hint means the input is valid again.
                remindView.setText(info);
                // The hint row is hidden for both null and empty text.
                remindView.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onSendRedpacket() {
                // The packet has been sent, so the screen closes.
                finish();
            }
        });
        // The fragment is added only on first create; a restored one is already attached.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_p2p_msg_list, fragment)
                    .commit();
        }
    }
}
