/*
 * Shows a scrolling list of recharge orders that loadOrders builds locally as twenty identical
 * sample entries. The adapter maps each position to an order by index, gives the last position a
 * "no more data" footer layout and does all binding in the payload overload of onBindViewHolder.
 * After each scroll a listener checks whether the list has reached its bottom and, if so, asks the
 * adapter to rebind one row.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.utils.FormatUtils;
import com.qualelio.vrpdlplayer.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class RechargeHistoryActivity extends Activity {

    private RecyclerView recyclerView;
    private List<RechargeOrder> orders;
    private TitleBar titleBar;
    private HistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recharge_history);

        initTitleBar();
        // loadOrders must run before the adapter is attached, since getItemCount reads
        // orders.size() and would fail on a null list.
        loadOrders();

        recyclerView = (RecyclerView)findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        adapter = new HistoryAdapter();
        recyclerView.setAdapter(adapter);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean bottom = isAtBottom(recyclerView);
                if(bottom){
                    // TYPE_ITEM (1) is passed as both the position and the payload, so the row at
                    // position 1 is the one rebound.
                    adapter.notifyItemChanged(HistoryAdapter.TYPE_ITEM, Integer.valueOf(HistoryAdapter.TYPE_ITEM));
                }
            }
        });

    }

    /**
     * At the bottom when visible extent plus offset reaches the scroll range; for example, extent
     * 800 and offset 1200 against range 2000 gives true. A null view gives false.
     */
    protected boolean isAtBottom(RecyclerView recyclerView){
        if(recyclerView != null){
            return recyclerView.computeVerticalScrollExtent()
                    + recyclerView.computeVerticalScrollOffset()
            >= recyclerView.computeVerticalScrollRange();
        }
        return false;
    }

    protected void loadOrders(){
        orders = new ArrayList<RechargeOrder>();
        // Ids run from "C8216150000" for i = 0 to "C82161500019" for i = 19, since i is appended
        // as text.
        for(int i = 0 ; i < 20; i++){
            RechargeOrder order = new RechargeOrder();
            order.orderId = "C821615000"+i;
            order.status = "充值成功";
            order.rechargeTime = "2017-07-12\n10:13:46";
            order.money = 30.0;
            orders.add(order);
        }
    }

    private void initTitleBar(){
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.display(4);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.getTitleText().setText("充值记录");
        titleBar.getTitleText().setTextColor(Color.BLACK);

        titleBar.getLeftIcon().setImageResource(R.drawable.back);
        titleBar.getLeftText().setText("返回");
        titleBar.getLeftText().setTextColor(Color.BLACK);
        titleBar.getRightText().setVisibility(View.GONE);

        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        public static final int TYPE_ITEM = 1;
        private static final int TYPE_FOOTER = 2;

        @Override
        public int getItemViewType(int position) {
            int dataItemCount = getItemCount();
            // Valid positions run from 0 to count - 1, so only the last position matches; with 20
            // orders, position 19 gets the footer layout and positions 0 to 18 get order rows.
            if (position == dataItemCount || position+1 == dataItemCount) {
                return TYPE_FOOTER;
            }
            return TYPE_ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder = null;
            if (viewType == TYPE_FOOTER) {
                View view = LayoutInflater.from(RechargeHistoryActivity.this).inflate(R.layout.view_no_more_data, parent, false);
                holder = new NoMoreDataViewHolder(view);
            } else {
                View view = LayoutInflater.from(RechargeHistoryActivity.this).inflate(R.layout.item_recharge_history, parent, false);
                holder = new OrderViewHolder(view);
            }
            return holder;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            // The base call forwards to the empty two-argument overload, so the fields are set
            // here for every bind, with or without payloads.
            super.onBindViewHolder(holder, position, payloads);

            // Footer holders are left unbound; only order rows read from orders.
            if(holder instanceof OrderViewHolder){
                RechargeOrder order = orders.get(position);
                OrderViewHolder orderHolder = (OrderViewHolder) holder;

                orderHolder.orderIdView.setText(order.orderId);
                orderHolder.statusView.setText(order.status);
                orderHolder.timeView.setText(order.rechargeTime);
                orderHolder.moneyView.setText(FormatUtils.D2NiceComma(order.money)+"元");
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}


        @Override
        public int getItemCount() {
            // The count is just the number of orders, so the footer takes one of these positions
            // and does not add an extra one.
            return orders.size();
        }

        class OrderViewHolder extends RecyclerView.ViewHolder{

            TextView orderIdView;
            TextView statusView;
            TextView timeView;
            TextView moneyView;

            public OrderViewHolder(View itemView) {
                super(itemView);
                this.orderIdView = (TextView)itemView.findViewById(R.id.order_num);
                this.statusView = (TextView)itemView.findViewById(R.id.order_state);
                this.timeView = (TextView)itemView.findViewById(R.id.order_time);
                this.moneyView = (TextView)itemView.findViewById(R.id.order_money);
            }
        }

        class NoMoreDataViewHolder extends RecyclerView.ViewHolder {
            public NoMoreDataViewHolder(View itemView) {
                super(itemView);
            }
        }

    }

}
