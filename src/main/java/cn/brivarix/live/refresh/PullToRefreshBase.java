package cn.brivarix.live.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brivarix.live.R;

/**
 * Vertical layout that wraps a content view (createRefreshableView) and lets the user pull it
 * down to refresh. A pull starts only while isReadyForPullDown() holds; releasing after pulling
 * past the header's height calls onPullDownToRefresh, and the header stays open until
 * onPullDownRefreshComplete. Pulling up works the same way with isReadyForPullUp() and
 * onPullUpToRefresh, without a footer view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Finger travel is divided by this, so the content follows at half speed.
     */
    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final View headerView;
    private final TextView tipText;
    private final ImageView arrowImage;
    private final ProgressBar loadingBar;
    private final int touchSlop;
    private int headerHeight;
    private float lastMotionY;
    private float initialMotionY;
    private boolean beingDragged;
    private boolean pullingDown;
    private boolean pullDownRefreshing;
    private boolean pullUpRefreshing;
    private OnRefreshListener<T> refreshListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = LayoutInflater.from(context).inflate(R.layout.brivarix_pull_to_refresh_header_new, this, false);
        tipText = (TextView) headerView.findViewById(R.id.tv_tip);
        arrowImage = (ImageView) headerView.findViewById(R.id.iv_refesh);
        loadingBar = (ProgressBar) headerView.findViewById(R.id.refreshing);
        addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        resetHeader();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.refreshListener = listener;
    }

    public boolean isPullRefreshing() {
        return pullDownRefreshing;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Scroll offset equal to the header height hides the header exactly; scroll 0 shows it
        // fully. The height is only known after measuring, so it is read here.
        headerHeight = headerView.getMeasuredHeight();
        // The header sits above the visible area; the content fills the whole height.
        ViewGroup.LayoutParams params = refreshableView.getLayoutParams();
        // Content height tracks this layout's height, so the content still fills the view once the
        // header is scrolled out of sight.
        if (params.height != h) {
            params.height = h;
            final View content = refreshableView;
            // The new height is laid out by a request posted after the current layout pass rather
            // than one made during it.
            post(new Runnable() {
                @Override
                public void run() {
                    content.requestLayout();
                }
            });
        }
        // A running pull-down refresh keeps the header open across size changes.
        if (!pullDownRefreshing) {
            scrollTo(0, headerHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The mask drops the pointer index, so secondary-finger actions compare as their plain
        // action.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Up or cancel ends any drag and lets the child keep the touch.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            beingDragged = false;
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // Until a drag starts, lastMotionY stays at the down position, so the slop test
            // measures total travel since the finger went down.
            lastMotionY = initialMotionY = event.getY();
            beingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            checkDragStart(event);
        }
        return beingDragged;
    }

    /**
     * Starts a drag once the finger has moved past the touch slop in a direction that is ready
     * for pulling; a drag never starts while a refresh runs.
     */
    private void checkDragStart(MotionEvent event) {
        // Drag direction is fixed once, when the drag starts; reversing the finger later only
        // clamps the offset to zero.
        if (beingDragged || pullDownRefreshing || pullUpRefreshing) {
            return;
        }
        float deltaY = event.getY() - lastMotionY;
        if (Math.abs(deltaY) > touchSlop) {
            if (deltaY > 0 && isReadyForPullDown()) {
                beingDragged = true;
                pullingDown = true;
            } else if (deltaY < 0 && isReadyForPullUp()) {
                beingDragged = true;
                pullingDown = false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Taken only when a pull could start here, so that the rest of the gesture
                // arrives even if no child takes the touch.
                lastMotionY = initialMotionY = event.getY();
                // Returning true here is what makes the following move events reach this view.
                return !pullDownRefreshing && !pullUpRefreshing && (isReadyForPullDown() || isReadyForPullUp());
            case MotionEvent.ACTION_MOVE:
                checkDragStart(event);
                if (beingDragged) {
                    lastMotionY = event.getY();
                    // Example: finger 120px below the down point gives offset 60 and scroll
                    // headerHeight - 60. The header is fully open once the finger has travelled
                    // twice the header height.
                    int offset = Math.round((lastMotionY - initialMotionY) / FRICTION);
                    if (pullingDown) {
                        offset = Math.max(offset, 0);
                        scrollTo(0, headerHeight - offset);
                        updateHeader(offset >= headerHeight);
                    } else {
                        // A pull-up gives a negative offset, so the scroll goes past the header
                        // height and the content moves up.
                        offset = Math.min(offset, 0);
                        scrollTo(0, headerHeight - offset);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // Distance pulled in either direction; reaching one header height counts as a
                    // release to refresh. With no listener the view always springs back.
                    int pulled = Math.abs(getScrollY() - headerHeight);
                    if (pulled >= headerHeight && refreshListener != null) {
                        if (pullingDown) {
                            startPullDownRefresh();
                        } else {
                            // There is no footer to hold open, so a pull-up snaps back at once and
                            // only the flag marks the running refresh.
                            pullUpRefreshing = true;
                            scrollTo(0, headerHeight);
                            refreshListener.onPullUpToRefresh(this);
                        }
                    } else {
                        resetHeader();
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    private void startPullDownRefresh() {
        pullDownRefreshing = true;
        // Scroll 0 keeps the whole header visible for the whole refresh.
        scrollTo(0, 0);
        arrowImage.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        tipText.setText(R.string.brivarix_refreshing);
        // Header state is set before the call, so a listener that completes at once leaves the
        // header hidden.
        refreshListener.onPullDownToRefresh(this);
    }

    private void updateHeader(boolean releaseToRefresh) {
        arrowImage.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        tipText.setText(releaseToRefresh ? R.string.brivarix_release_to_refresh : R.string.brivarix_pull_to_refresh);
    }

    private void resetHeader() {
        scrollTo(0, headerHeight);
        updateHeader(false);
    }

    /**
     * Ends a pull-down refresh and hides the header again.
     */
    public void onPullDownRefreshComplete() {
        pullDownRefreshing = false;
        resetHeader();
    }

    /**
     * Ends a pull-up refresh.
     */
    public void onPullUpRefreshComplete() {
        pullUpRefreshing = false;
        scrollTo(0, headerHeight);
    }

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
