package cn.brivarix.live.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.RedPacketListAdapter;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.RedPacketInfo;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.CheckRedPacketResp;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.ui.dialog.base.WindowSizedDialog;
import cn.brivarix.live.util.network.HttpHandler;

import com.hwangjr.rxbus.RxBus;

/**
 * A red packet dropped in the live room: the sender and the wish, an "open" button while the
 * packet can still be grabbed, and after grabbing (grab_live_redpack) the diamonds won and who
 * got how much. RedpacketManager reuses one instance for the queue of packets.
 */
public class RedPacketReceiveDialog extends WindowSizedDialog implements View.OnClickListener {

    private CheckRedPacketResp packet;
    private ImageView headView;
    private TextView nickView;
    private TextView messageView;
    private Button openButton;
    private TextView resultView;
    private RecyclerView detailList;
    private RedPacketListAdapter detailAdapter;
    /**
     * Blocks repeated taps on "open" while a grab request is running. It is cleared in onFinish
     * and when a new packet is set.
     */
    private boolean grabbing;

    public RedPacketReceiveDialog(Context context, CheckRedPacketResp packet) {
        super(context);
        this.packet = packet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brivarix_dialog_redpacket_receive);
        headView = (ImageView) findViewById(R.id.iv_head);
        nickView = (TextView) findViewById(R.id.tv_nick);
        messageView = (TextView) findViewById(R.id.tv_message);
        openButton = (Button) findViewById(R.id.btn_open);
        resultView = (TextView) findViewById(R.id.tv_result);
        detailList = (RecyclerView) findViewById(R.id.rv_list);
        detailList.setLayoutManager(new LinearLayoutManager(mContext));
        detailAdapter = new RedPacketListAdapter(mContext);
        detailList.setAdapter(detailAdapter);
        openButton.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        bind();
    }

    /**
     * The dialog is reused for the next queued packet. Binding waits for the views; otherwise
     * onCreate binds.
     */
    public void setRedPacketInfo(CheckRedPacketResp packet) {
        this.packet = packet;
        // Cleared so the new packet's button works even if the previous packet's request is still
        // pending.
        grabbing = false;
        if (headView != null) {
            bind();
        }
    }

    private void bind() {
        RedPacketInfo info = packet != null ? packet.redpack_info : null;
        if (info == null) {
            return;
        }
        ImageLoader.get().loadImage(headView, info.head, R.drawable.brivarix_icon_default_avatar);
        nickView.setText(info.nick);
        messageView.setText(info.message);
        // isNew always shows the button. Otherwise it shows only when nothing was grabbed and
        // packets remain.
        if (packet.isNew || (packet.grab <= 0 && info.remain_number > 0)) {
            // Not grabbed yet and still packets left.
            openButton.setVisibility(View.VISIBLE);
            resultView.setVisibility(View.GONE);
            detailList.setVisibility(View.GONE);
        } else {
            showResult(packet);
        }
    }

    private void showResult(CheckRedPacketResp resp) {
        openButton.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        if (resp.grab > 0) {
            // Diamonds won, for example grab 20 shows "20爱钻".
            resultView.setText(String.format("%d爱钻", resp.grab));
        } else {
            // The server's message wins; the fixed text is used only when it is empty.
            resultView.setText(TextUtils.isEmpty(resp.msg) ? "手慢了，红包派完了" : resp.msg);
        }
        RedPacketInfo info = resp.redpack_info;
        if (info != null && info.details != null && !info.details.isEmpty()) {
            detailAdapter.setDataList(info.details);
            detailAdapter.notifyDataSetChanged();
            detailList.setVisibility(View.VISIBLE);
        } else {
            detailList.setVisibility(View.GONE);
        }
    }

    private void grab() {
        if (grabbing || packet == null || packet.redpack_info == null) {
            return;
        }
        grabbing = true;
        EventReport.onEvent(mContext, "live_redpacket_grab");
        // Remembered by identity, so an answer that arrives after setRedPacketInfo switched
        // packets can be recognised.
        final RedPacketInfo asked = packet.redpack_info;
        NetWorkWarpper.grabRedPacket(LocalUser.getLocalUser().uid, asked.packid, new HttpHandler<CheckRedPacketResp>() {
            @Override
            public void onSuccess(ServerTip tip, CheckRedPacketResp resp) {
                // A different redpack_info object means the packet was replaced meanwhile. The old
                // answer is dropped.
                if (resp == null || packet == null || packet.redpack_info != asked) {
                    return;
                }
                // Keeps the asked packet's sender and wish when the answer carries no packet info,
                // so a later bind still shows them.
                if (resp.redpack_info == null) {
                    resp.redpack_info = asked;
                }
                // The result is stored even if the dialog is hidden, so the next bind shows it
                // instead of the button.
                packet = resp;
                // The balance is changed, saved and broadcast only when something was won.
                if (resp.grab > 0) {
                    LocalUser user = LocalUser.getLocalUser();
                    user.balance = resp.balance;
                    user.save();
                    RxBus.get().post("EVENT_REFRESH_BALANCE", resp.balance);
                }
                if (isShowing()) {
                    showResult(resp);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Cleared here so another tap can retry.
                grabbing = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_open) {
            grab();
        } else if (id == R.id.iv_close) {
            dismiss();
        }
    }
}
