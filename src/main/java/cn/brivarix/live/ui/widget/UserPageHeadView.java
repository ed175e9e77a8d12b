/*
 * A header layout that, after the usual RelativeLayout pass, stretches its background image child
 * to cover the whole header, whatever that child's own layout rules say.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.brivarix.live.R;

public class UserPageHeadView extends RelativeLayout {

    // background image view
    private ImageView backgroundView;

    public UserPageHeadView(Context context) {
        this(context, null);
    }

    public UserPageHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserPageHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The child is looked up only here, so the stretch works only when the view is inflated
        // from XML with an iv_background child.
        backgroundView = (ImageView) findViewById(R.id.iv_background);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Skipped while the header has no height or no background child.
        if ((bottom - top) > 0
                && (backgroundView != null)) {
            backgroundView.layout(0, 0, right - left, bottom - top);
        }
    }
}
