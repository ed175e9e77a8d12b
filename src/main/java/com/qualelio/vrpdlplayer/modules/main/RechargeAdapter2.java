/*
 * Backs the recharge grid: each row is a map whose "duolaCoin" and "money" entries fill the two
 * text views of an item_grid cell. One position at a time is drawn as selected, with the select
 * background and white coin text. Every other cell gets the grid selector and orange text, and
 * setClickItem moves the mark.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;

import java.util.HashMap;
import java.util.List;

/**
 * 充值界面Adapter
 */
public class RechargeAdapter2 extends BaseAdapter {
    private Context context;
    private List<HashMap<String, String>> data;
    /**
     * Index of the highlighted cell; it starts at 0, so the first item shows as selected before
     * any click.
     */
    private int selectedPosition = 0;

    /**
     * 数据
     */
    String[] coinAmounts = {"100", "300", "500", "1000", "3000", "5000", "7000", "9000", "1000"};
    String[] priceLabels = {"10元", "30元", "50元", "100元", "300元", "500元", "700元", "900元", "1000元"};

    public RechargeAdapter2(Context context, List<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // A recycled cell is reused as it is, and its two text views are looked up again below
            // on every call.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid, null);
        }
        TextView duolaCoin = (TextView) convertView.findViewById(R.id.duolaCoin);
        TextView money = (TextView) convertView.findViewById(R.id.money);
        HashMap<String, String> dataItem = data.get(position);
        duolaCoin.setText(dataItem.get("duolaCoin"));
        money.setText("" + dataItem.get("money"));
        if (selectedPosition == position) {
            convertView.setBackgroundResource(R.drawable.recharge_money_select);
            // 0xffffffff is opaque white in ARGB.
            duolaCoin.setTextColor(0xffffffff);
        } else {
            convertView.setBackgroundResource(R.drawable.grid_selector);
            duolaCoin.setTextColor(context.getResources().getColor(R.color.orange_color));
        }


        return convertView;
    }

    /**
     * Only stores the index; the grid shows the new mark once it redraws its cells, for example
     * after notifyDataSetChanged.
     */
    public void setClickItem(int position) {
        selectedPosition = position;
    }
}
