package cn.brivarix.live.ui.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.brivarix.live.ui.banner.holder.HolderCreator;
import cn.brivarix.live.ui.banner.holder.PageHolder;
import cn.brivarix.live.ui.banner.listener.BannerItemClickListener;

/**
 * Image carousel: a ViewPager whose pages come from a holder creator and a data list, a row of page
 * indicator dots, and auto-turning to the next page every given interval. Touching the banner holds
 * the turning until the finger is lifted. With loop on, turning past the last page goes back to the
 * first. The single-letter methods are the names the news, shop and investment screens call.
 */
public class ConvenientBanner<T> extends RelativeLayout {
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private final ViewPager viewPager;
    private final LinearLayout indicatorGroup;
    private final List<ImageView> indicators = new ArrayList<>();
    private final List<T> data = new ArrayList<>();
    private HolderCreator<? extends PageHolder<T>> holderCreator;
    private int[] indicatorIds;
    private BannerItemClickListener itemClickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private boolean canLoop = true;
    private boolean turning;
    private long turningTime;

    /**
     * Reschedules itself on every run while turning is on, and stops only when stopTurning clears
     * the flag.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) return;
            int next = viewPager.getCurrentItem() + 1;
            // On the last page, looping goes back to 0. Without looping, -1 means the task stays
            // put but keeps rescheduling.
            if (next >= data.size()) next = canLoop ? 0 : -1;
            // A single page never turns. The jump back to page 0 is not animated; other turns are.
            if (next >= 0 && data.size() > 1) viewPager.setCurrentItem(next, next != 0);
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        try {
            // The pager's private scroller field is replaced by reflection. If the field cannot be
            // found or set, the exception is swallowed.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(viewPager, new DurationScroller(context));
        } catch (Exception ignored) {
            // The pager keeps its own scroll speed.
        }
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorGroup = new LinearLayout(context);
        indicatorGroup.setGravity(Gravity.CENTER_VERTICAL);
        // 10dp in pixels, for example 30px at density 3.
        int margin = (int) (10 * context.getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.setMargins(margin, margin, margin, margin);
        addView(indicatorGroup, lp);
        viewPager.setAdapter(new PageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public ConvenientBanner setPages(HolderCreator<? extends PageHolder<T>> holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        data.clear();
        if (datas != null) data.addAll(datas);
        viewPager.getAdapter().notifyDataSetChanged();
        // After the list shrinks, a current page past the end falls back to page 0.
        if (viewPager.getCurrentItem() >= data.size()) viewPager.setCurrentItem(0, false);
        // The dots are rebuilt to match the new page count when an indicator was already set.
        if (indicatorIds != null) setPageIndicator(indicatorIds);
        return this;
    }

    /** ids[0] is the dot of the other pages, ids[1] the dot of the current page. */
    public ConvenientBanner setPageIndicator(int[] ids) {
        indicatorIds = ids;
        indicatorGroup.removeAllViews();
        indicators.clear();
        int pad = (int) (3 * getResources().getDisplayMetrics().density);
        // One dot per data item, so an indicator set before setPages has no dots until setPages
        // rebuilds it.
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(pad, 0, pad, 0);
            indicators.add(dot);
            indicatorGroup.addView(dot);
        }
        showIndicator(viewPager.getCurrentItem());
        return this;
    }

    private void showIndicator(int position) {
        // Fewer than two ids leaves the dots without images.
        if (indicatorIds == null || indicatorIds.length < 2) return;
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setImageResource(indicatorIds[i == position ? 1 : 0]);
        }
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) indicatorGroup.getLayoutParams();
        // A rule value of 0 removes the rule, so only the chosen alignment stays in effect.
        lp.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        lp.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        lp.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        indicatorGroup.setLayoutParams(lp);
        return this;
    }

    public ConvenientBanner setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // This replaces only the previous outside listener; the internal dot listener stays
        // registered.
        if (pageChangeListener != null) viewPager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = listener;
        if (listener != null) viewPager.addOnPageChangeListener(listener);
        return this;
    }

    public ConvenientBanner setOnItemClickListener(BannerItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public ConvenientBanner startTurning(long autoTurningTime) {
        // Clears any pending turn first, so repeated calls never queue two tasks.
        stopTurning();
        turning = true;
        turningTime = autoTurningTime;
        postDelayed(turnTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A touch holds the pending turn; lifting or cancelling restarts the full interval.
        // Nothing happens while turning is off.
        if (turning && action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(turnTask);
        } else if (turning && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            removeCallbacks(turnTask);
            postDelayed(turnTask, turningTime);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The turn posted before detaching was removed then, so it is posted again here.
        if (turning) {
            removeCallbacks(turnTask);
            postDelayed(turnTask, turningTime);
        }
    }

    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is rebuilt on notifyDataSetChanged, because each page's data is bound
            // only when the page is created.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Pages exist only for positions below data.size(), and data is filled only by
            // setPages, which also sets the creator.
            PageHolder<T> holder = holderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, data.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the data position this page was built for.
                    if (itemClickListener != null) itemClickListener.onItemClick(position);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
