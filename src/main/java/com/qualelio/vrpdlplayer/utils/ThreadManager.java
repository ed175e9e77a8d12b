package com.qualelio.vrpdlplayer.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background threads of the app. Network work runs on a small shared pool.
 */
public class ThreadManager {

    /**
     * At most 4 network tasks run at once; further ones wait in an unbounded queue.
     */
    private static final int NET_POOL_SIZE = 4;
    private static volatile ThreadManager instance;

    private final ExecutorService netExecutor;

    private ThreadManager() {
        netExecutor = Executors.newFixedThreadPool(NET_POOL_SIZE, new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "net-" + count.incrementAndGet());
                // Daemon threads do not keep the process alive.
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    // instance is volatile, so another thread never sees a half-built
                    // ThreadManager.
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the task on the network pool with the given thread priority
     * (clamped to Thread.MIN_PRIORITY..Thread.MAX_PRIORITY).
     */
    public void executorNetThread(final Runnable task, int priority) {
        // e.g. priority 0 -> 1, 20 -> 10.
        final int p = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
        netExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Thread current = Thread.currentThread();
                int old = current.getPriority();
                // Pool threads are reused, so the priority is set per task and restored in
                // finally, even when the task throws.
                current.setPriority(p);
                try {
                    task.run();
                } finally {
                    current.setPriority(old);
                }
            }
        });
    }
}
