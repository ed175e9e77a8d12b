/*
 * AppBarLayout that measures its height with a spec of 0, which is MeasureSpec UNSPECIFIED with
 * size 0, so the parent's height limit is ignored and the bar takes its content height.
 */
package cn.brivarix.live.ui;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

public class MyAppBarLayout extends AppBarLayout {

    public MyAppBarLayout(Context context) {
        super(context);
    }

    public MyAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, 0);
    }
}
