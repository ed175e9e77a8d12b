/*
 * Lists income records as fixed-height rows of date and amount. The base adapter calls
 * bindItemData, which casts each item and passes it to bindIncome; each row gets full width and
 * the height read once in the constructor.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.bean.resp.IncomeHistoryItemResp;

public class IncomeHistoryAdapter extends BaseRecyclerAdapter {
    private final int itemHeight;

    @Override
    protected void bindItemData(RecyclerView.ViewHolder holder, Object itemData, int position) {
        bindIncome((IncomeHistoryHolder) holder, (IncomeHistoryItemResp) itemData, position);
    }

    public IncomeHistoryAdapter(Context context) {
        super(context);
        itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.brivarix_px_120_w750);
    }

    protected void bindIncome(IncomeHistoryHolder holder, IncomeHistoryItemResp item, int position) {
        // Assumes a non-null item; there is no null check here, unlike some of the other adapters.
        holder.dateText.setText(item.date);
        // The amount goes through %d, so it has to be an integer type; e.g. 50 is shown as "+50"
        // followed by the fixed unit text.
        String message = String.format("+%d爱豆", item.amount);
        holder.amountText.setText(message);
    }

    @Override
    public IncomeHistoryHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.brivarix_item_income_history, null);
        // Layout params are set in code because the view is inflated without a parent.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        view.setLayoutParams(lp);
        return new IncomeHistoryHolder(view);
    }


    protected static class IncomeHistoryHolder extends RecyclerView.ViewHolder {
        private TextView dateText;
        private TextView amountText;

        public IncomeHistoryHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.tv_cash_time);
            amountText = (TextView) itemView.findViewById(R.id.tv_cash_state);
        }
    }
}
