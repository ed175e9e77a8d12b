/*
 * A pull-to-refresh container for the dynamic detail page, whose content holds an AppBarLayout. It
 * registers itself as that bar's offset listener, so pull-down is enabled only while the bar sits
 * fully expanded at offset zero. Pull-up is never offered.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.brivarix.live.R;
import cn.brivarix.live.refresh.PullToRefreshBase;

public class UserDynamicDetailRootLayout extends PullToRefreshBase implements AppBarLayout.OnOffsetChangedListener {
    // could pull down or not.
    private boolean canRefresh = true;

    public UserDynamicDetailRootLayout(Context context) {
        this(context, null);
    }

    public UserDynamicDetailRootLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public UserDynamicDetailRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createContentLayout(context,attrs);
    }

    protected FrameLayout createContentLayout(Context context, AttributeSet attrs){
        FrameLayout container = new FrameLayout(context);
        // add Content view.
        View contentView = LayoutInflater.from(context).inflate(R.layout.brivarix_dynamic_detail_new_layout_content,null);
        contentView.measure(View.MeasureSpec.AT_MOST,View.MeasureSpec.AT_MOST);
        // The inflated layout must contain appbar_layout; without it, registering the listener
        // fails on a null reference.
        AppBarLayout appBarLayout = (AppBarLayout) contentView.findViewById(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(this);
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
        return false;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Offset 0 means the bar is fully expanded; any collapse makes the offset negative and
        // blocks pull-down until the bar returns to zero.
        canRefresh = verticalOffset == 0 ? true : false;
    }
}
