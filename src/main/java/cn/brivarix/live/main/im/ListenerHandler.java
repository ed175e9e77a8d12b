/*
 * A main-looper Handler that passes each received message to every registered MainMessageListener,
 * in registration order.
 */
package cn.brivarix.live.main.im;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedHashSet;

public class ListenerHandler extends Handler {

    /**
     * LinkedHashSet keeps insertion order and ignores duplicate registrations; changing it from
     * inside handleMainMessage would throw ConcurrentModificationException in the loop.
     */
    private LinkedHashSet<MainMessageListener> listeners = new LinkedHashSet<>();

    public ListenerHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);
        for (MainMessageListener listener : listeners) {
            if(listener != null)
                listener.handleMainMessage(msg);
        }
    }

    public void register(MainMessageListener listener) {

        if(listener != null) {
            listeners.add(listener);
        }
    }

    public void unregister(MainMessageListener listener) {

        if(listener != null) {
            listeners.remove(listener);
        }
    }

    public interface MainMessageListener {
        void handleMainMessage(Message msg);
    }
}
