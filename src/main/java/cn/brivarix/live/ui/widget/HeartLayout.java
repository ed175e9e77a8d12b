/*
 * Floating-heart animation layer. addHeart() limits taps to one per 200 ms and passes them to a
 * HeartManager that has this layout as its listener. The listener method addHeart(int) takes a
 * view from EffectImageView.obtain, sets its icon and hands it to the heart animator built from
 * the view's styled attributes. The manager is created on first attach, initialized and registered
 * on every attach, and unregistered and destroyed on detach, while onResume and onPause only
 * initialize and destroy it. onDestroy releases the animator, recycles every heart view it handed
 * out and clears the shared draw cache.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.brivarix.live.R;
import cn.brivarix.live.manager.DrawCache;
import cn.brivarix.live.manager.HeartManager;

import java.util.HashSet;
import java.util.Set;

/**
 * 心形动画层
 */
public class HeartLayout extends RelativeLayout implements HeartManager.HeartListener  {

    /**
     * Holds every view handed to the animator so that onDestroy can recycle them.
     */
    private Set<EffectImageView> hearts = new HashSet<>();
    private HeartAnimator heartAnimator;
    /**
     * Starts at 0, so the first tap always passes the 200 ms check.
     */
    private long lastHeartTime; // 用于限制心加的太过于频繁
    private Context context;
    private HeartManager heartManager;

    public HeartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs, defStyleAttr);
    }

    public HeartLayout(Context context) {
        this(context, null);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 注册事件
     */
    public void register() {
        // heartManager is created in onAttachedToWindow, so register and unregister must not be
        // called before the first attach.
        heartManager.register();
    }

    /**
     * 反注册事件
     */
    public void unregister() {
        heartManager.unregister();
    }

    /**
     * 初始化心形动画布局
     */
    private void init(AttributeSet attrs, int defStyleAttr) {
        TypedArray attr = getContext().obtainStyledAttributes(
                attrs, R.styleable.brivarix_HeartLayout, defStyleAttr, 0);
        // Attributes are read once here, and the typed array is recycled right after the config is
        // built from it.
        heartAnimator = new HeartStyleAdapter(HeartAnimator.HeartConfig.fromTypedArray(attr));
        attr.recycle();
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Uses a hardware layer for the animated children on API 11 and later.
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        try {
            // Measures itself once with unspecified specs during construction; any exception is
            // printed and ignored.
            measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearAnimation() {
        for(int i = 0, c = getChildCount(); i < c; i++) {
            View v = getChildAt(i);
            v.clearAnimation();
        }
        // Unlike the base method, this also removes every child after stopping its animation.
        removeAllViews();
    }

    public void addHeart() {
        long currentTime = System.currentTimeMillis(); // 限制加心频率
        if (currentTime - lastHeartTime < 200) {
            return;
        }
        lastHeartTime = currentTime;
        heartManager.addOneHeart(this);
    }

    @Override
    public void addHeart(int heartUrlId) {
        // -1 means no heart icon, so nothing is added.
        if (heartUrlId != -1) {

            EffectImageView effectView = EffectImageView.obtain(getContext());
            hearts.add(effectView);
            effectView.setIcon(heartUrlId);
            heartAnimator.start(effectView, this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is set only when the manager is first created; later attaches reuse the
        // same manager.
        if( heartManager == null) {
            heartManager = new HeartManager(context);
            heartManager.setOnheartListener(this);
            heartManager.onInit();
            heartManager.register();
        } else {
            heartManager.onInit();
            heartManager.register();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if( heartManager != null) {
            heartManager.unregister();
            // The manager is kept, so reattaching initializes and registers it again.
            heartManager.onDestroy();
        }
    }

    /**
     * Leaves heartManager alone, since detaching already unregisters and destroys it.
     */
    public void onDestroy() {
        if( heartAnimator != null) {
            heartAnimator.onDestroy();
        }
        for(EffectImageView v : hearts) {
            v.recycleUnchecked();
        }
        DrawCache.onDestroy();
    }

    public void onResume() {
        if( heartManager != null) {
            // Safe to call before the first attach, when the manager is still null; neither this
            // nor onPause changes registration.
            heartManager.onInit();
        }
    }

    public void onPause() {
        if( heartManager != null) {
            heartManager.onDestroy();
        }
    }

}
