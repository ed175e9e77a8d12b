/*
 * Lays out fixed text messages as a vertical stack of horizontal rows, with each chip widened in
 * proportion to its length. A tapped chip posts its text on the RxBus topic EVENT_FIXED_MESSAGE.
 * Spacing and row count come from the setters, which only affect later calls to addItem.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.bean.FixedBean;
import cn.brivarix.live.bean.FixedMessageBean;

import com.hwangjr.rxbus.RxBus;

import java.util.List;

public class FixedMessageLayout extends LinearLayout {
    /**
     * Number of rows the given height is divided into. It must be non-zero, since addItem divides
     * by it.
     */
    private int maxRow = 4;
    private int verticalSpacing = 20;
    private int horizontalSpacing = 20;

    public FixedMessageLayout(Context context) {
        this(context, null);
    }

    public FixedMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOrientation();
    }

    private void initOrientation() {
        this.setOrientation(VERTICAL);
    }

    public void setMaxRow(int rowCount) {
        this.maxRow = rowCount;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    /**
     * Appends one row per FixedBean without clearing earlier rows. Row height is the height minus
     * one vertical spacing, split evenly over maxRow; e.g. height 500, spacing 20 and maxRow 4
     * give (500 - 20) / 4 = 120 per row.
     */
    public void addItem(List<FixedBean> list, int height) {
        int itemHeight = (height - verticalSpacing) / maxRow;
        LinearLayout row;
        for (FixedBean item : list) {
            row = new LinearLayout(getContext());

            for (FixedMessageBean childItem : item.arraySpace) {
                // Null slots and zero-length entries are skipped, so they take no room in the row.
                if (childItem != null && childItem.length != 0){
                    View itemView = createMessageView(childItem);

                    LinearLayout.LayoutParams params = createItemParams(childItem.length);
                    row.addView(itemView, params);
                    bindMessageClick(itemView);
                }
            }
            // Each chip carries its own left margin, so right padding of the same size gives equal
            // spacing at both ends of the row.
            row.setPadding(0, 0, horizontalSpacing, 0);
            addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        // Bottom padding balances the top margin that every chip carries.
        setPadding(0, 0, 0, verticalSpacing);
    }

    private View createMessageView(FixedMessageBean bean) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The view is inflated without a parent, so the layout's own root params are dropped and
        // createItemParams supplies them instead.
        TextView view = (TextView)inflater.inflate(R.layout.brivarix_fixed_tips_message, null);
        view.setText(bean.message);
        return view;
    }

    /**
     * Width 0 with a weight lets LinearLayout split the row's remaining width by weight. For
     * example, chips of length 1 and 2 get one third and two thirds of it.
     */
    private LinearLayout.LayoutParams createItemParams(int weight) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = weight;
        params.leftMargin = horizontalSpacing;
        params.topMargin = verticalSpacing;

        return params;
    }

    private void bindMessageClick(final View target) {
        target.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time, so a later setText on the chip changes what is
                // posted.
                TextView text = (TextView)target;
                RxBus.get().post("EVENT_FIXED_MESSAGE", text.getText().toString());
            }
        });
    }
}
