/*
 * Lists exchange offers as fixed-height rows, each showing an amount, a description and a button
 * labelled with the price. Tapping the button passes that row's ExchangeInfoItem to the
 * ExchangeListener. The row height is read once, in the constructor, from a dimension resource.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.bean.resp.ExchangeInfoItem;

public class ExchangeAdapter extends BaseRecyclerAdapter {

    /**
     * Row height in pixels, taken from brivarix_px_120_w750 at construction and applied to every
     * created row.
     */
    private final int itemHeight;

    private ExchangeListener exchangeListener;

    @Override
    protected void bindItemData(RecyclerView.ViewHolder viewHolder, Object item, int position) {
        // Every element of dataList must be an ExchangeInfoItem, otherwise this cast throws
        // ClassCastException.
        bindExchangeItem((ExchangeHolder) viewHolder, (ExchangeInfoItem) item, position);
    }

    @Override
    public ExchangeHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item has no layout params until the next line sets
        // them.
        View itemView = inflater.inflate(R.layout.brivarix_item_exchange_item, null, false);

        // Full width and the fixed height read in the constructor; these params replace anything
        // the layout file declares for the root.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));

        return new ExchangeHolder(itemView);
    }

    protected void bindExchangeItem(ExchangeHolder holder, final ExchangeInfoItem data, int position) {

        //设置爱币数量
        holder.coinView.setText(data.amount + " ");

        //设置备注
        holder.extrasView.setText(data.desc);

        //设置兑换蜜桃数量
        holder.exchangeButton.setText(data.price+"爱豆");

        // Set again on every bind so a tap delivers this row's item rather than the one a recycled
        // holder showed before. With no listener set, taps do nothing.
        holder.exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != exchangeListener) {
                    exchangeListener.exchange(data);
                }
            }
        });

    }

    public ExchangeAdapter(Context context) {
        super(context);
        
        // getDimensionPixelOffset truncates the scaled dimension to an int.
        itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.brivarix_px_120_w750);
    }

    public void setExchangeCallBack(ExchangeListener exchangeCallBack) {
        this.exchangeListener = exchangeCallBack;
    }

    public static class ExchangeHolder extends RecyclerView.ViewHolder{

        public View rootView;
        public TextView coinView;//爱币
        public TextView extrasView;//备注
        public Button exchangeButton;//兑换按钮

        public ExchangeHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            coinView = ((TextView) rootView.findViewById(R.id.tv_exchange_coin));
            extrasView = ((TextView) rootView.findViewById(R.id.tv_extras));
            exchangeButton = ((Button) rootView.findViewById(R.id.btn_exchange_mt));
        }
    }

    /**
     * Receives the offer whose exchange button was tapped.
     */
    public interface ExchangeListener{
        void exchange(ExchangeInfoItem item);
    }
}
