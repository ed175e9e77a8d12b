/*
 * Bound Android service whose binder is a Messenger; incoming messages reach a Handler that
 * currently does nothing with them.
 */
package cn.brivarix.live.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载服务
 */
public class DownService extends Service {

    public static final String DOWN_GIFT = "DOWN_GIFT";

    //固定5个线程的线程池
    private ExecutorService mService = Executors.newFixedThreadPool(5);


    /**
     * Handler() takes the looper of the thread that builds the service, normally the main thread.
     */
    public Messenger mMessenger = new Messenger(new Handler(){
        @Override
        public void handleMessage(Message msg) {
            //通信机制
        }
    });


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }
}
