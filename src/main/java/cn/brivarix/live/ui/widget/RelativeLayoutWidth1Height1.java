package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Square RelativeLayout: its height always equals the width it is given.
 */
public class RelativeLayoutWidth1Height1 extends RelativeLayout {

    public RelativeLayoutWidth1Height1(Context context) {
        super(context);
    }

    public RelativeLayoutWidth1Height1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutWidth1Height1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for the height too. Example: an exact width of 300 px also
        // makes the height 300 px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
