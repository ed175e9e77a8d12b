/*
 * Contract for a list host with pull-to-refresh and load-more. It takes an enable flag and the two
 * listener types, and declares methods that trigger and complete each action.
 */
package cn.brivarix.live.ui.widget;

public interface LoadListenerHost {
    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    void setLoadEnable(boolean enable);

    void setOnLoadListener(OnLoadListener l);

    void setOnRefreshListener(OnRefreshListener l);

    void onRefreshComplete();

    void onRefresh();

    void onLoadComplete(boolean enable);

    void onLoad();
}
