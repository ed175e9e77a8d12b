/*
 * Queues red packets for one context and shows them one at a time in a single reused
 * RedPacketReceiveDialog. addRedpacket enqueues and pollItem takes the head only when no dialog is
 * showing. requestRedpacketData builds or fetches the details, and showRedPackDialog displays
 * them. Dismissing the dialog reaches onDismiss, which polls again, and empty or failed fetches
 * poll again too, so the queue advances one packet at a time.
 */
package cn.brivarix.live.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.RedPacketInfo;
import cn.brivarix.live.bean.RequestRedPacketItem;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.CheckRedPacketResp;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.ui.dialog.RedPacketReceiveDialog;
import cn.brivarix.live.util.network.HttpHandler;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class RedpacketManager implements DialogInterface.OnDismissListener{
    private Context mContext;
    /**
     * A FIFO of waiting packets. The one being fetched or shown has already been removed.
     */
    private Queue<RequestRedPacketItem> ids = new LinkedList<RequestRedPacketItem>();
    private RedPacketReceiveDialog mDialog;
    /**
     * When true, nothing is queued, taken or shown.
     */
    private boolean mPaused = false;

    public RedpacketManager(Context context) {
        mContext = context;
    }

    public void addRedpacket(RequestRedPacketItem item){
        if(mPaused){
            return;
        }

        // A new item is dropped when an equal item with the same packid is still waiting. Packets
        // already taken from the queue are not compared.
        if (ids != null && ids.contains(item)) {
            Iterator<RequestRedPacketItem> it = ids.iterator();
            while (it.hasNext()) {
                RequestRedPacketItem obj = it.next();
                if (obj.packid.equals(item.packid)) {
                    return;
                }
            }
        }
        ids.add(item);
        pollItem();
    }

    private void pollItem(){
        // The showing check serializes dialogs: an item added while one is open waits for
        // onDismiss.
        if(!mPaused && ids.size() > 0 && !getShowing()){
            requestRedpacketData(ids.poll());
        }
    }

    private boolean getShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        pollItem();
    }

    private void requestRedpacketData(final RequestRedPacketItem id){
        // Requires a non-null local user.
        long mUserId = LocalUser.getLocalUser().uid;

        String packId = id.packid;
        // New packets carry their display fields, so the response is built locally without a
        // request.
        if(id.isNew){
            CheckRedPacketResp response = new CheckRedPacketResp();
            response.isNew = id.isNew;
            response.redpack_info = new RedPacketInfo();
            response.redpack_info.packid = id.packid;
            response.redpack_info.head = id.head;
            response.redpack_info.level = id.level;
            response.redpack_info.nick = id.nickname;
            response.redpack_info.type = id.type;
            response.redpack_info.message = id.message;

            showRedPackDialog(response);
        }
        else{
            NetWorkWarpper.getLiveRoomPacket(mUserId,
                    packId, new HttpHandler<CheckRedPacketResp>() {

                        @Override
                        public void onSuccess(ServerTip tip,
                                              CheckRedPacketResp obj) {
                            if (obj != null) {
                                obj.isNew = id.isNew;

                                // The server reply is completed from the queued item. A missing
                                // info object is rebuilt from the item, and blank head and nick
                                // values and a level of 0 or less are filled in. type always comes
                                // from the item.
                                if (obj.redpack_info == null) {
                                    obj.redpack_info = new RedPacketInfo();
                                    obj.redpack_info.head = id.head;
                                    obj.redpack_info.level = id.level;
                                    obj.redpack_info.nick = id.nickname;
                                    obj.redpack_info.type = id.type;
                                } else {
                                    if (TextUtils.isEmpty(obj.redpack_info.head)) {
                                        obj.redpack_info.head = id.head;
                                    }
                                    if (TextUtils.isEmpty(obj.redpack_info.nick)) {
                                        obj.redpack_info.nick = id.nickname;
                                    }
                                    if (obj.redpack_info.level <= 0) {
                                        obj.redpack_info.level = id.level;
                                    }

                                    obj.redpack_info.type = id.type;
                                }

                                showRedPackDialog(obj);
                            } else {
                                // No dialog will appear to trigger onDismiss here, so the next
                                // packet is taken directly.
                                pollItem();
                            }
                        }

                        @Override
                        public void onFailure(ServerTip tip) {
                            pollItem();
                        }
                    });
        }
    }

    private void showRedPackDialog(CheckRedPacketResp response) {
        // The dialog is created once and reused. The dismiss listener set here is what keeps the
        // queue moving.
        if(mDialog == null){
            mDialog = new RedPacketReceiveDialog(mContext,response);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnDismissListener(this);
        }
        else{
            mDialog.setRedPacketInfo(response);
        }

        // While paused, the dialog receives the new data but stays hidden.
        if(!mPaused){
            mDialog.show();
        }
    }
}
