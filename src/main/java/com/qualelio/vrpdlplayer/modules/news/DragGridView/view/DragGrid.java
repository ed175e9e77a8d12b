package com.qualelio.vrpdlplayer.modules.news.DragGridView.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.qualelio.vrpdlplayer.modules.news.DragGridView.adapter.ChannelGridAdapter;

/**
 * Grid of the user's channels that can be reordered: a long press picks a channel up (not the
 * first one), moving the finger over another cell moves it there, lifting the finger drops it.
 * Like OtherGridView it shows all rows, as it sits inside a scrolling panel.
 */
public class DragGrid extends GridView {
    /**
     * Index of the channel being dragged, or INVALID_POSITION when none; it follows the channel as
     * it moves.
     */
    private int dragPosition = INVALID_POSITION;

    public DragGrid(Context context) {
        super(context);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the first channel to normal long-press handling, so it is
                // never picked up.
                if (position == 0) {
                    return false;
                }
                dragPosition = position;
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition != INVALID_POSITION && getAdapter() instanceof ChannelGridAdapter) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // pointToPosition gives INVALID_POSITION over gaps between cells. Target 0 is
                    // skipped so nothing lands before the first channel.
                    int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                    if (target != INVALID_POSITION && target != 0 && target != dragPosition) {
                        ((ChannelGridAdapter) getAdapter()).exchange(dragPosition, target);
                        // The channel now sits at target, so the next move starts from there.
                        dragPosition = target;
                    }
                    // Consumed while dragging, so the grid's own touch handling does not run.
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragPosition = INVALID_POSITION;
                    return true;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A very large AT_MOST height makes the grid measure all its rows. It is shifted by 2
        // because the top two bits of a MeasureSpec hold the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
