/*
 * Shows the details of one order passed in the intent. The "goods" extra holds a list of orders,
 * but only the first one is used. That order fills the order number, a reused address header with
 * its hidden text removed, and a reused footer showing price and total with the postage and
 * exchange rows hidden. The order's specifications become the list rows through OrderGoodsAdapter.
 */
package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.SpecificationsBean;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage.bean.OrderBean;
import com.qualelio.vrpdlplayer.widget.Toobar;

import java.util.List;

public class OrderInfoActivoty extends Activity {


    private TextView orderNumberText;
    private RelativeLayout summaryLayout;
    private TextView nameText;
    private TextView phoneText;
    private ListView goodsList;
    private TextView hiddenText;
    private TextView addressText;
    private TextView priceText;
    private TextView totalText;

    private List<OrderBean> orders;
    private OrderBean order;
    List<SpecificationsBean> specifications;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; calling it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_info);


        // The extra must be a non-null, non-empty list of OrderBean. An empty list makes get(0)
        // throw IndexOutOfBoundsException.
        orders = (List<OrderBean>) getIntent().getSerializableExtra("goods");
        order = orders.get(0);
        // Specifications are read before initViews because initViews hands them straight to the
        // adapter.
        specifications = order.getSpecifications();

        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        Toobar toobar = (Toobar) findViewById(R.id.toolbar);
        toobar.setTitle("订单详情");
        toobar.setLeftImage(R.mipmap.back);
        toobar.setOnLeftBarBtnClickListener(new OrderBackListener(this));

        orderNumberText = (TextView) findViewById(R.id.order_num);
        orderNumberText.setText(order.getOrderNumber());

        View headView = View.inflate(this, R.layout.address_layout, null);
        hiddenText = (TextView) headView.findViewById(R.id.hidden_text);
        hiddenText.setVisibility(View.GONE);
        summaryLayout = (RelativeLayout) headView.findViewById(R.id.address_summary_layout);

        nameText = (TextView) headView.findViewById(R.id.name_edit);
        phoneText = (TextView) headView.findViewById(R.id.phone_edit);
        addressText = (TextView) headView.findViewById(R.id.address_text);

        View footView = View.inflate(this, R.layout.goods_info_order, null);
        LinearLayout linearLayout1 = (LinearLayout) footView.findViewById(R.id.postage_layout);
        // The shared footer layout is reused here with its postage and exchange rows hidden.
        linearLayout1.setVisibility(View.GONE);
        LinearLayout linearLayout2 = (LinearLayout) footView.findViewById(R.id.all_exchange);
        linearLayout2.setVisibility(View.GONE);
        priceText = (TextView) footView.findViewById(R.id.integral_text);
        priceText.setText(order.getPrice());
        totalText = (TextView) footView.findViewById(R.id.total_text);
        totalText.setText(order.getTotal());

        goodsList = (ListView) findViewById(R.id.order_no);
        // Passing false for isSelectable means the header and footer are not clickable as list
        // items. Both are added before setAdapter because older ListView versions require that
        // order.
        goodsList.addHeaderView(headView, null, false);
        goodsList.addFooterView(footView, null, false);
        goodsList.setAdapter(new OrderGoodsAdapter(this, this, specifications, R.layout.order_goods_item));

    }

    private void initListeners() {

    }

    private void initData() {

    }
}
