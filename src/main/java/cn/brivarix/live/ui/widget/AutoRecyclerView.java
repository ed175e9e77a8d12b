/*
 * A RecyclerView that adds pull-to-refresh through a header row and load-more through a footer
 * row. The caller's adapter is wrapped in RecyclerAdapterWithHF, and that wrapper is the adapter
 * the RecyclerView actually holds, so adapter positions count the header first. dispatchTouchEvent
 * and handleTouchMove drive a four-state refresh machine that slides the header by changing its
 * top padding and calls the refresh listener on release. onScrollStateChanged calls the load
 * listener when scrolling stops at the bottom. Callers report results through onRefreshComplete
 * and onLoadComplete or onLoadMoreComplete, which reset the header and footer.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.ui.widget.anim.AnimationEndListener;
import cn.brivarix.live.ui.widget.divider.BaseItemDecoration;
import cn.brivarix.live.ui.widget.divider.ShowRange;
import cn.brivarix.live.util.Logger;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 支持下拉刷新和滑动到底部自动加载的RecyclerView
 */
public class AutoRecyclerView extends RecyclerView implements LoadListenerHost {
    /**
     * The refresh states form a cycle: DONE goes to PULL_To_REFRESH on a downward pull, then to
     * RELEASE_To_REFRESH past the threshold, then to REFRESHING on release, and back to DONE when
     * refreshing completes.
     */
    private static final int RELEASE_To_REFRESH = 2;//下拉刷新，释放立即刷新状态
    private static final int PULL_To_REFRESH = 1;// 下拉刷新状态
    private static final int REFRESHING = 3;// 正在刷新状态
    private static final int DONE = 0;// 刷新完成状态
    private boolean loadEnable = true;
    private boolean refreshEnable = true;
    private boolean touching;
    /**
     * Set while a load is in flight so onScrollStateChanged does not call onLoad again. It is
     * cleared by onLoadComplete, onLoadMoreComplete and preRefresh.
     */
    private boolean loadingMore;
    /**
     * Set when the last completion reported no more data. It blocks automatic loading until a
     * later completion reports more.
     */
    private boolean noMoreData;
    private RecyclerView.Adapter dataAdapter;
    private RecyclerAdapterWithHF headerFooterAdapter;
    private View headerView, footerView;
    private LayoutInflater inflater;
    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;
    private RecyclerAdapterWithHF.OnItemClickListener itemClickListener;
    private TextView tipText, loadFullText, noDataText, moreText;
    private ImageView arrowImage;
    private ProgressBar headerLoadingBar, footerLoadingBar;
    /**
     * The header's own top padding from its layout, used as the resting position while refreshing.
     */
    private int headerPaddingTop;
    /**
     * Measured header height. A top padding of minus this value hides the header completely.
     */
    private int headerHeight;
    /**
     * Y position of the ACTION_DOWN that started a pull. It is recorded only when the header row
     * is the first child on screen.
     */
    private int touchDownY;
    private int refreshState;
    private int scrollState;
    private int pageSize = 10;
    private boolean fullPageMode = false;
    private RecyclerView.OnScrollListener scrollListener;


    public AutoRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public AutoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Clears the load flag so a load-more can start again after a refresh. onRefresh calls this
     * before calling the listener.
     */
    public void preRefresh() {
        loadingMore = false;
    }

    @Override
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        this.scrollListener = listener;
        super.setOnScrollListener(listener);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshEnable = true;
        this.refreshListener = listener;
    }

    @Override
    public void setOnLoadListener(OnLoadListener listener) {
        this.loadEnable = true;
        this.loadListener = listener;
    }

    public void setOnItemClickListener(RecyclerAdapterWithHF.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // A null adapter is ignored. The adapter is not passed to the superclass; it goes into the
        // header/footer wrapper that init already installed.
        if (adapter != null) {
            this.dataAdapter = adapter;
            headerFooterAdapter.setAdapter(adapter);
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout != null) {
            if (layout instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) layout;
                // In a grid, header and footer rows take the full span count while data rows take
                // one span. Example: with one header, ten data items and one footer the wrapper
                // count is 12, so positions 1 to 10 get span 1 and positions 0 and 11 get the full
                // row.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int i) {
                        return (i >= headerFooterAdapter.getHeadSize() &&
                                i < headerFooterAdapter.getItemCount() - headerFooterAdapter.getFootSize()) ? 1 : gridLayoutManager.getSpanCount();
                    }
                });
            } else if (layout instanceof StaggeredGridLayoutManager) {
                headerFooterAdapter.setManagertype(3);
            }
        }
    }

    /**
     * Decorations added to this view, kept so their show ranges can be recomputed whenever the
     * wrapper's data changes.
     */
    private final ArrayList<ItemDecoration> itemDecorations = new ArrayList<>();

    @Override
    public void addItemDecoration(ItemDecoration decor) {
        addItemDecoration(decor, -1);
    }

    @Override
    public void addItemDecoration(ItemDecoration decor, int index) {
        super.addItemDecoration(decor, index);
        itemDecorations.add(decor);
        refreshDecoration(decor);
    }

    @Override
    public void removeItemDecoration(ItemDecoration decor) {
        super.removeItemDecoration(decor);
        itemDecorations.remove(decor);
    }

    /**
     * Only a BaseItemDecoration gets a show range. The range starts at the first position after
     * the headers and ends at the head size plus getItemCountHF minus one. Example: one header and
     * a getItemCountHF of 10 give the range 1 to 10.
     */
    private void refreshDecoration(ItemDecoration decor) {
        if (decor instanceof BaseItemDecoration) {
            final int start = headerFooterAdapter.getHeadSize();
            final int end = headerFooterAdapter.getHeadSize() + headerFooterAdapter.getItemCountHF() - 1;
            ((BaseItemDecoration) decor).setShowRange(ShowRange.get(start, end));
            Logger.i("refreshDecoration start:" + start + "  end:" + end);
        }
    }

    public void setFooterVisible(boolean visible) {
        if (footerView != null) {
            footerView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public boolean isLoadEnable() {
        return loadEnable;
    }

    /**
     * set pull to refresh enable
     */
    public void setRefreshEnable(boolean refreshEnable) {
        // Only an actual change adds or removes the header, so repeated calls with the same value
        // leave the wrapper untouched.
        if (this.refreshEnable != refreshEnable) {
            this.refreshEnable = refreshEnable;
            if (refreshEnable) {
                headerFooterAdapter.addHeader(headerView);
            } else {
                headerFooterAdapter.removeHeader(headerView);
            }
        }
    }

    /**
     * set pull to load enable
     */
    @Override
    public void setLoadEnable(boolean loadEnable) {
        this.loadEnable = loadEnable;
        // Only disabling touches the footer, and it removes the footer from the wrapper.
        if (!loadEnable) {
            headerFooterAdapter.removeFooter(footerView);
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    private void init(Context context) {
        // The wrapper is created and installed as the real adapter first, because setAdapter, the
        // grid span lookup and the decoration ranges all read it.
        headerFooterAdapter = new RecyclerAdapterWithHF();
        // Any data change in the wrapper recomputes the show range of every tracked decoration.
        headerFooterAdapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                for (ItemDecoration decoration : itemDecorations) {
                    refreshDecoration(decoration);
                }
            }
        });
        super.setAdapter(headerFooterAdapter);
        inflater = LayoutInflater.from(context);
        footerView = inflater.inflate(R.layout.brivarix_pull_to_refresh_footer, null);
        loadFullText = (TextView) footerView.findViewById(R.id.loadFull);
        noDataText = (TextView) footerView.findViewById(R.id.noData);
        moreText = (TextView) footerView.findViewById(R.id.more);
        footerLoadingBar = (ProgressBar) footerView.findViewById(R.id.loading);

        headerView = inflater.inflate(R.layout.brivarix_pull_to_refresh_header_new, null);
        arrowImage = (ImageView) headerView
                .findViewById(R.id.iv_refesh);
        headerLoadingBar = (ProgressBar) headerView
                .findViewById(R.id.refreshing);
        tipText = (TextView) headerView.findViewById(R.id.tv_tip);
        headerPaddingTop = headerView.getPaddingTop();
        // 计算headerView的宽与高
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        // A top padding of minus the header height pushes the header fully above the list until
        // the user pulls.
        setHeaderPaddingTop(-headerHeight);
        headerFooterAdapter.addHeader(headerView);
        headerFooterAdapter.addFooter(footerView);
        // Puts the footer into its has-more state, with the loading bar and the more text shown.
        onLoadComplete(true);
    }

    /**
     * Adapter position of the first child on screen. It counts the header, so 0 means the header
     * row is at the top.
     */
    private int getFirstVisiblePosition() {
        return getChildAdapterPosition(getChildAt(0));
    }

    private int getLastVisiblePosition() {
        return getChildAdapterPosition(getChildAt(getChildCount() - 1));
    }

    @Override
    public void onRefresh() {
        if (refreshListener != null) {
            preRefresh();
            refreshListener.onRefresh();
        }
    }

    @Override
    public void onLoad() {
        if (loadListener != null) {
            loadListener.onLoad();
        }
    }

    public void onRefreshComplete(String updateAt) {
        // After a 400 ms delay the state returns to DONE, which animates the header back to minus
        // its height.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshState = DONE;
                updateHeaderState();
            }
        }, 400);
    }

    /**
     * Starts a refresh without a pull. It scrolls to the top if there is data, shows the header in
     * REFRESHING, then calls the refresh listener.
     */
    public void onReloadWithAnim() {
        if (dataAdapter != null && dataAdapter.getItemCount() > 0) {
            scrollToPosition(0);
        }
        refreshState = REFRESHING;
        updateHeaderState();
        onRefresh();
    }

    // 刷新完毕后恢复headview
    @Override
    public void onRefreshComplete() {
        onRefreshComplete(getCurrentTime());
    }

    public void onLoadComplete() {
        onLoadComplete(true);
    }

    @Override
    public void onLoadComplete(boolean hasMore) {
        // Resets the load flag and records whether more data exists. loadFullText is shown first
        // and hidden again only in the has-more branch. Without more data the whole footer is
        // hidden, unless fullPageMode is set, in which case only the full text stays visible.
        loadingMore = false;
        noMoreData = !hasMore;
        loadFullText.setVisibility(View.VISIBLE);
        if (hasMore) {
            footerView.setVisibility(View.VISIBLE);
            loadFullText.setVisibility(View.GONE);
            footerLoadingBar.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        } else if (fullPageMode) {
            footerLoadingBar.setVisibility(View.GONE);
            moreText.setVisibility(View.GONE);
            noDataText.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    public void onLoadMoreComplete(boolean hasMore, boolean jumpNoMore) {
        // Works like onLoadComplete, except that without more data the footer view's own
        // visibility is left as it was. Unless fullPageMode is set, the footer then shows only the
        // full text, or nothing when jumpNoMore is true.
        loadingMore = false;
        noMoreData = !hasMore;
        loadFullText.setVisibility(View.VISIBLE);
        if (hasMore) {
            footerView.setVisibility(View.VISIBLE);
            loadFullText.setVisibility(View.GONE);
            footerLoadingBar.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        } else if (!fullPageMode) {
            footerLoadingBar.setVisibility(View.GONE);
            moreText.setVisibility(View.GONE);
            noDataText.setVisibility(View.GONE);
            if (jumpNoMore) {
                loadFullText.setVisibility(View.GONE);
            } else {
                loadFullText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        scrollState = state;
        // Loads only when loading is enabled, no load is in flight, more data is expected,
        // scrolling has just stopped and the list cannot scroll further down. loadingMore is set
        // before onLoad so later idle events are skipped until a completion call clears it.
        if (loadEnable && !loadingMore && !noMoreData && state == SCROLL_STATE_IDLE && isScrolledToBottom(this)) {
            loadingMore = true;
            onLoad();
        }
    }

    private boolean isScrolledToBottom(RecyclerView recyclerView) {
        return !canScrollDown(recyclerView);
    }

    // whether the list can still scroll further down
    private boolean canScrollDown(RecyclerView recyclerView) {
        // Below Ice Cream Sandwich the list also counts as scrollable while its scrollY is less
        // than its height.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH
                ? ViewCompat.canScrollVertically(recyclerView, 1) || recyclerView.getScrollY() < recyclerView.getHeight()
                : ViewCompat.canScrollVertically(recyclerView, 1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Refresh gestures are tracked only when refresh is enabled and no refresh is running. The
        // event is always passed on to the superclass, so normal scrolling still happens.
        if (refreshEnable && refreshState != REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (getFirstVisiblePosition() == 0) {
                        touching = true;
                        touchDownY = (int) ev.getY();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    handleTouchMove(ev);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Releasing before the threshold collapses the header, and releasing past it
                    // starts a refresh.
                    if (refreshState == PULL_To_REFRESH) {
                        refreshState = DONE;
                        updateHeaderState();
                    } else if (refreshState == RELEASE_To_REFRESH) {
                        refreshState = REFRESHING;
                        updateHeaderState();
                        onRefresh();
                    }
                    touching = false;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void handleTouchMove(MotionEvent ev) {
        if (touching) {
            int touchMoveY = (int) ev.getY();
            int m = touchMoveY - touchDownY;
            // The header follows half the finger distance, and its top padding is that half minus
            // the header height. Example: a headerHeight of 100 and a 300 px move give a delta of
            // 150 and a padding of 50. Since 150 exceeds 100 + 35, a drag moves the state to
            // RELEASE_To_REFRESH.
            int delta = (int) (m / 2.0F);
            int padding = delta - headerHeight;
            Log.i("AutoRecyclerView", "scrollState:" + scrollState + "  state:" + refreshState + "    space:" + m);
            switch (refreshState) {
                case DONE:
                    if (delta > 0) {
                        refreshState = PULL_To_REFRESH;
                        updateHeaderState();
                    }
                    break;
                case PULL_To_REFRESH:
                    setHeaderPaddingTop(padding);
                    // Reaching the release threshold also requires the list to be in the dragging
                    // scroll state.
                    if (scrollState == SCROLL_STATE_DRAGGING && delta > headerHeight + 35) {
                        refreshState = RELEASE_To_REFRESH;
                        updateHeaderState();
                    }
                    break;
                case RELEASE_To_REFRESH:
                    setHeaderPaddingTop(padding);
                    // Pulling back under the threshold returns to PULL_To_REFRESH, and pulling
                    // back to or above the starting point returns to DONE.
                    if (delta > 0 && delta < headerHeight + 35) {
                        refreshState = PULL_To_REFRESH;
                        updateHeaderState();
                    } else if (delta <= 0) {
                        refreshState = DONE;
                        updateHeaderState();
                    }
                    break;
                case REFRESHING:
                    break;
            }
        }
    }

    /**
     * Animates the header's top padding from its current value to targetPadding over 350 ms. The
     * evaluator itself applies each interpolated padding to the header, so the padding changes
     * through the evaluator rather than through an update listener.
     */
    private void animatePadding(int targetPadding, Animator.AnimatorListener animatorListener) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(headerView.getPaddingTop(), targetPadding);
        valueAnimator.setDuration(350);

        valueAnimator.addListener(animatorListener);
        valueAnimator.setTarget(headerView);
        valueAnimator.setEvaluator(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                int padding = (int) (startValue + (endValue - startValue) * fraction);
                setHeaderPaddingTop(padding);
                return padding;
            }
        });

        valueAnimator.start();
        Log.i("AutoRecyclerView", "valueAnimator start");
    }

    private void setHeaderPaddingTop(int padding) {
        setViewPaddingTop(headerView, padding);
    }

    private void setViewPaddingTop(View view, int padding) {
        view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), view.getPaddingBottom());
        view.invalidate();
    }

    @Deprecated
    public void setResultSize(int resultSize) {
        // Maps a page's result count to a footer state against pageSize. A count of 0 shows the
        // no-data text, 1 to pageSize - 1 shows the full text, and exactly pageSize shows the
        // loading bar and more text; any other value changes nothing. Example: with a pageSize of
        // 10, 7 results mark no more data.
        if (resultSize == 0) {
            noMoreData = true;
            loadFullText.setVisibility(View.GONE);
            footerLoadingBar.setVisibility(View.GONE);
            moreText.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        } else if (resultSize > 0 && resultSize < pageSize) {
            noMoreData = true;
            loadFullText.setVisibility(View.VISIBLE);
            footerLoadingBar.setVisibility(View.GONE);
            moreText.setVisibility(View.GONE);
            noDataText.setVisibility(View.GONE);
        } else if (resultSize == pageSize) {
            noMoreData = false;
            loadFullText.setVisibility(View.GONE);
            footerLoadingBar.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        }

    }

    private void updateHeaderState() {
        if (tipText == null || headerLoadingBar == null || arrowImage == null) {
            return;
        }
        switch (refreshState) {
            case DONE:
                // DONE slides the header back to minus its height, and it resets the tip text and
                // icons only when that animation ends.
                animatePadding(-headerHeight, new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tipText.setText(R.string.brivarix_pull_to_refresh);
                        headerLoadingBar.setVisibility(View.GONE);
                        arrowImage.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case RELEASE_To_REFRESH:
                headerLoadingBar.setVisibility(View.GONE);
                arrowImage.setVisibility(View.VISIBLE);
                tipText.setText(R.string.brivarix_release_to_refresh);
                break;
            case PULL_To_REFRESH:
                headerLoadingBar.setVisibility(View.GONE);
                arrowImage.setVisibility(View.VISIBLE);
                tipText.setText(R.string.brivarix_pull_to_refresh);
                break;
            case REFRESHING:
                // REFRESHING slides the header to its layout top padding and switches to the
                // loading bar once it arrives.
                animatePadding(headerPaddingTop, new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        headerLoadingBar.setVisibility(View.VISIBLE);
                        arrowImage.setVisibility(View.GONE);
                        tipText.setText(R.string.brivarix_refreshing);
                    }
                });
                break;
        }
    }

    // 测量view大小
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // The header is not attached yet, so its width comes from a zero, unspecified parent spec.
        // Its height is exact only for a positive layout height and unspecified otherwise, so
        // MATCH_PARENT and WRAP_CONTENT both measure the content's natural height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public static String getCurrentTime(String format) {
        // Formats the current time with the given SimpleDateFormat pattern in the default locale.
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        String currentTime = sdf.format(now);
        return currentTime;
    }

    public static String getCurrentTime() {
        return getCurrentTime("yyyy-MM-dd  HH:mm:ss");
    }


}
