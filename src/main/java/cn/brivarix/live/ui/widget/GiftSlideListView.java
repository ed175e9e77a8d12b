/*
 * ListView whose width always equals its widest item plus horizontal padding, whatever width the
 * parent offers. Every onMeasure builds and measures each adapter item to find that width, then
 * reports any growth to an optional listener.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 宽度取所有子项中最大宽度的 ListView
 */
public class GiftSlideListView extends ListView {

    private OnSizeChangeListener sizeListener;
    /**
     * Largest width reported so far; nothing lowers it, so a list that shrinks is not reported.
     */
    private int lastWidth;

    public GiftSlideListView(Context context) {
        super(context);
    }

    public GiftSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftSlideListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getMaxWidthOfChildren() + getPaddingLeft() + getPaddingRight();
        // EXACTLY makes the list take the computed width whatever the parent allowed.
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, heightMeasureSpec);

        // 宽度变大了，通知外面
        if (sizeListener != null && width > lastWidth) {
            lastWidth = width;
            // The height argument is always 0.
            sizeListener.onSizeChange(width, 0);
        }
    }

    private int getMaxWidthOfChildren() {
        int maxWidth = 0;
        View view = null;
        // An adapter must be set before measuring; an empty adapter gives 0, leaving only the
        // padding.
        for (int i = 0, len = getAdapter().getCount(); i < len; i++) {
            // The previous item is passed back as the convert view, and each item is measured with
            // 0 specs, that is unspecified, to get its natural width.
            view = getAdapter().getView(i, view, this);
            view.measure(0, 0);
            if (view.getMeasuredWidth() > maxWidth) {
                maxWidth = view.getMeasuredWidth();
            }
        }
        return maxWidth;
    }

    /**
     * 设置宽度变化的回调
     */
    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        sizeListener = listener;
    }

    public interface OnSizeChangeListener {
        void onSizeChange(int w, int h);
    }
}
