package cn.brivarix.live.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.brivarix.live.bean.nim.NimMsgGift;
import cn.brivarix.live.ui.widget.GiftHitView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows received gifts in a layout, at most MAX_SHOWN banners at a time. A gift whose code matches
 * a banner on screen continues that banner's hit count; other gifts wait in arrival order (a
 * waiting gift with the same code is replaced by the newer one) and take the place of the next
 * banner that leaves.
 */
public class GiftDisplayManager implements GiftHitView.GiftViewListener {

    public static final int MAX_SHOWN = 2;

    private final Context context;
    private final LinearLayout layout;
    private final List<GiftHitView> shownViews = new ArrayList<>();
    private final LinkedList<NimMsgGift> waiting = new LinkedList<>();
    private boolean destroyed;

    public GiftDisplayManager(Context context, LinearLayout layout) {
        this.context = context;
        this.layout = layout;
    }

    public void addGift(NimMsgGift gift) {
        if (gift == null || destroyed) {
            return;
        }
        String code = gift.toHashCode();
        for (GiftHitView view : shownViews) {
            if (code.equals(view.getCode()) && !view.getHitExit()) {
                int added = gift.num - view.getNum();
                if (added > 0) {
                    view.hitContinue(gift.num, added);
                }
                return;
            }
        }
        if (shownViews.size() < MAX_SHOWN) {
            show(gift);
            return;
        }
        for (Iterator<NimMsgGift> it = waiting.iterator(); it.hasNext(); ) {
            if (code.equals(it.next().toHashCode())) {
                it.remove();
            }
        }
        waiting.add(gift);
    }

    private void show(NimMsgGift gift) {
        GiftHitView view = new GiftHitView(context);
        view.setGift(gift);
        view.setOnRemoveListener(this);
        shownViews.add(view);
        layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onHitStop() {
    }

    @Override
    public void onRemove(View view) {
        shownViews.remove(view);
        if (!destroyed && !waiting.isEmpty() && shownViews.size() < MAX_SHOWN) {
            show(waiting.poll());
        }
    }

    public void clearGiftList() {
        waiting.clear();
        for (GiftHitView view : new ArrayList<>(shownViews)) {
            view.setHitExit();
            view.onDestroy();
            layout.removeView(view);
        }
        shownViews.clear();
    }

    public void onDestroy() {
        destroyed = true;
        clearGiftList();
    }
}
