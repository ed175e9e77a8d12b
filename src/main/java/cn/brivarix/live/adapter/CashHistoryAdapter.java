/*
 * Lists cash history records, each showing a date, an amount formatted through PriceUtils and a
 * status label. The row height and the status labels are read once from resources in the
 * constructor and reused for every row. Status 0 is drawn in the selected text colour, and all
 * other statuses in the normal one.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.bean.resp.CashHistoryItemResp;
import cn.brivarix.live.util.PriceUtils;

public class CashHistoryAdapter extends BaseRecyclerAdapter {

    /**
     * Row height in pixels, shared by all rows.
     */
    private final int itemHeight;
    /**
     * Labels indexed by status. The last entry also serves as the fallback for out-of-range
     * values.
     */
    private String[] stateNames;

    @Override
    protected void bindItemData(RecyclerView.ViewHolder holder, Object obj, int position) {
        bindHistoryItem((CashHistoryHolder) holder, (CashHistoryItemResp) obj, position);
    }

    public CashHistoryAdapter(Context context) {
        super(context);
        itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.brivarix_px_120_w750);
        stateNames = context.getResources().getStringArray(R.array.brivarix_cash_state);
    }

    /**
     * With three labels, status 1 gives stateNames[1], while status 5 or -1 gives stateNames[2].
     */
    private String getStateText(int index) {
        if (index >= 0 && index < stateNames.length) {
            return stateNames[index];
        }
        return stateNames[stateNames.length - 1];
    }

    protected void bindHistoryItem(CashHistoryHolder holder, CashHistoryItemResp bean, int position) {
        holder.dateView.setText(bean.date);
        // PriceUtils turns the amount into a string that is then inserted into the
        // brivarix_act_cash_money format.
        String moneyText = String.format(context.getString(R.string.brivarix_act_cash_money), PriceUtils.getPriceStr(bean.amount));
        holder.moneyView.setText(moneyText);
        holder.stateView.setText(getStateText(bean.status));
        // The colour is set in both branches so a recycled row never keeps the previous record's
        // colour.
        if (bean.status == 0) {
            holder.stateView.setTextColor(context.getResources().getColor(R.color.brivarix_text_selected_color));
        } else {
            holder.stateView.setTextColor(context.getResources().getColor(R.color.brivarix_text_normal_color));
        }
    }

    @Override
    public CashHistoryHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View convert = inflater.inflate(R.layout.brivarix_item_cash_history, null);
        // Layout params are set here because inflating with a null parent drops the root's own,
        // fixing every row at the brivarix_px_120_w750 height.
        convert.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        return new CashHistoryHolder(convert);
    }

    protected static class CashHistoryHolder extends RecyclerView.ViewHolder {
        private TextView dateView;
        private TextView moneyView;
        private TextView stateView;

        public CashHistoryHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_cash_time);
            moneyView = (TextView) itemView.findViewById(R.id.tv_cash_money);
            stateView = (TextView) itemView.findViewById(R.id.tv_cash_state);
        }
    }
}
