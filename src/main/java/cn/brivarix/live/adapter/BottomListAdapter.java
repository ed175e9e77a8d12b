/*
 * Shows a list of plain strings, one per row, where each row's root view is itself the TextView.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.adapter.base.BaseViewHolder;
import cn.brivarix.live.util.StringUtils;

public class BottomListAdapter extends BaseRecyclerAdapter {

    public BottomListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItemData(RecyclerView.ViewHolder holder, Object obj, int position) {
        bindText((BottomListViewHolder) holder, (String) obj, position);
    }

    protected void bindText(final BottomListViewHolder holder, final String text, int position) {
        // An empty or null string leaves the view's current text as it is.
        if (StringUtils.isNotEmpty(text)) {
            holder.textView.setText(text);
        }
    }

    @Override
    public BottomListViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the root's XML layout params
        // without adding the view yet.
        BottomListViewHolder holder = new BottomListViewHolder(inflater.inflate(R.layout.brivarix_item_dialog_bottom_list, parent, false));
        return holder;
    }

    public class BottomListViewHolder extends BaseViewHolder {
        TextView textView;

        public BottomListViewHolder(View itemView) {
            super(itemView);
            // The row layout's root element must be a TextView, or this cast fails.
            textView = (TextView) itemView;
        }
    }
}
