/*
 * Builds message-center rows from one layout, each stretched to full width with a fixed height
 * read from a dimension resource; items are cast to BaseType and holders to IncomeHistoryHolder
 * when bound.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.bean.BaseType;

public class MessageAdapter extends BaseRecyclerAdapter {

    private final int itemHeight;

    public MessageAdapter(Context context) {
        super(context);
        // Read once as whole pixels and applied to every row created afterwards.
        itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.brivarix_px_120_w750);
    }

    @Override
    protected void bindItemData(RecyclerView.ViewHolder viewHolder, Object obj, int position) {
        bindMessage((IncomeHistoryHolder) viewHolder, (BaseType) obj, position);
    }

    protected void bindMessage(IncomeHistoryHolder viewHolder, BaseType obj, int position) {

    }

    @Override
    public IncomeHistoryHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.brivarix_item_msg_center, null);
        // The view is inflated without a parent, so explicit layout parameters are set to fix its
        // width and height.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        return new IncomeHistoryHolder(view);
    }

    /**
     * Holds the logo, title and content views, looked up once per row.
     */
    protected static class IncomeHistoryHolder extends RecyclerView.ViewHolder {

        private ImageView logoView;
        private TextView titleView;
        private TextView contentView;

        public IncomeHistoryHolder(View itemView) {
            super(itemView);
            logoView = (ImageView) itemView.findViewById(R.id.civ_msg_logo);
            titleView = (TextView) itemView.findViewById(R.id.tv_msg_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_msg_content);
        }
    }

}
