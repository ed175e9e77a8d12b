/*
 * Lazily created holder of a fixed pool of five threads that runs DownRunnable tasks, with extra
 * tasks waiting in the pool's unbounded queue.
 */
package cn.brivarix.live.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载线程池
 */
public class DownThreadPoolManager {

    private ExecutorService mService;

    private final int ThreadPollSize = 5;

    private DownThreadPoolManager() {

        mService = Executors.newFixedThreadPool(ThreadPollSize);
    }

    private static DownThreadPoolManager mInstance;

    public static DownThreadPoolManager getInstance() {
        if (mInstance == null) {
            mInstance = new DownThreadPoolManager();
        }
        return mInstance;
    }

    public void addDownLoadThread(DownRunnable downRunnable) {
        mService.execute(downRunnable);
    }

    /**
     * After shutdown the pool rejects new work, so addDownLoadThread would then throw
     * RejectedExecutionException.
     */
    public void release(){
        try {
            mService.shutdown();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
