/*
 * A pull-to-refresh container for the user page. Its refreshable view is a FrameLayout wrapping an
 * inflated content layout; pull-down is allowed only while canRefresh is set, and pull-up is
 * always refused.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.brivarix.live.R;
import cn.brivarix.live.refresh.PullToRefreshBase;

public class UserCenterRootLayout extends PullToRefreshBase {

    // could swipe down or not
    private boolean canRefresh = true;

    public UserCenterRootLayout(Context context) {
        this(context, null);
    }

    public UserCenterRootLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserCenterRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        // content
        return createContentLayout(context, attrs);
    }

    /**
     * Lets the owner turn pull-down off and on; isReadyForPullDown reads the flag on each check.
     */
    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    protected FrameLayout createContentLayout(Context context, AttributeSet attrs) {
        FrameLayout container = new FrameLayout(context);

        // 初始化内容UI
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.brivarix_userpage_layout_new_content, null);
        contentView.measure(View.MeasureSpec.AT_MOST, View.MeasureSpec.AT_MOST);
        container.addView(contentView);

        return container;
    }

    @Override
    protected boolean isReadyForPullDown() {
        // 是否准备拉动视图
        return canRefresh;
    }

    @Override
    protected boolean isReadyForPullUp() {
        // Always false, so the layout never starts a pull from the bottom.
        return false;
    }
}
