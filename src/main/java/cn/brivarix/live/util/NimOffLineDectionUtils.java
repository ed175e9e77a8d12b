/*
 * Polls the server every five seconds for one room's connection info and posts each non-null reply
 * on RxBus under EVENT_REFRESH_LIVE_ROOM_BEAT. A Handler message drives the loop: startRefresh
 * queues the first tick, each tick queues the next before fetching, and pauseRefresh cancels.
 * While the room id is 0, ticks skip the request.
 */
package cn.brivarix.live.util;

import android.os.Handler;
import android.os.Message;

import cn.brivarix.live.bean.ConnectInfo;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.util.network.HttpHandler;

import com.hwangjr.rxbus.RxBus;

public class NimOffLineDectionUtils{

    private final int MSG_REFRESH_ROOM_INFO = 1;
    private final int MSG_REFRESH_DELAY = 5 * 1000;
    private MyHandler mHandler;
    private long mRoomId;

    public void setRoomId(long mRoomId) {
        this.mRoomId = mRoomId;
    }
 

    public NimOffLineDectionUtils() {
        super();
        // The Handler binds to the constructing thread's Looper, so the object must be built on a
        // thread that has one.
        mHandler = new MyHandler();
    }



    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH_ROOM_INFO) {
                // Clearing pending ticks first leaves exactly one queued. Rescheduling before the
                // request keeps the five-second pace however long the request takes.
                removeMessages(MSG_REFRESH_ROOM_INFO);
                this.sendEmptyMessageDelayed(MSG_REFRESH_ROOM_INFO, MSG_REFRESH_DELAY);
                getRoomInfo();
            }
            else {
                super.handleMessage(msg);
            }

        }
    }

    public void startRefresh(){
        // Visitors and logged-out users never start polling. The hasMessages check stops repeated
        // calls from stacking ticks.
        if (!LocalUser.notLoginOrVisitor() && !mHandler.hasMessages(MSG_REFRESH_ROOM_INFO)) {
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_ROOM_INFO, MSG_REFRESH_DELAY);
        }
    }

    public void pauseRefresh() {
        mHandler.removeMessages(MSG_REFRESH_ROOM_INFO);
    }

    public void release(){
        mHandler.removeMessages(MSG_REFRESH_ROOM_INFO);
        // The handler is now null, so startRefresh and pauseRefresh must not be called afterwards.
        mHandler = null;
    }

    private void getRoomInfo(){
        if(mRoomId == 0){
            return;
        }
        NetWorkWarpper.getConnectInfo(mRoomId, new HttpHandler<ConnectInfo>() {
            @Override
            public void onSuccess(ServerTip tip, ConnectInfo obj) {
                if(obj != null){
                    RxBus.get().post("EVENT_REFRESH_LIVE_ROOM_BEAT",obj);
                }
            }
        });
    }
}
