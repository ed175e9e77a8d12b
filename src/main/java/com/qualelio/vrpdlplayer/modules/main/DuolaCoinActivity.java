/*
 * Recharge screen showing the user's coin balance, a grid of coin packages with prices, and two
 * selectable payment rows. onCreate wires the views, title bar and grid once. onResume rereads
 * UserSession every time the screen comes forward: when logged in it shows the stored coins and
 * enables the recharge button, otherwise it shows 0 and disables the button. Tapping a grid cell
 * tells RechargeAdapter2 the selected position and redraws the grid. The activity itself is the
 * click listener for both payment rows and the recharge button.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;

public class DuolaCoinActivity extends Activity implements View.OnClickListener {

    /**
     * Values that selectPayType switches on; each case sets the icons of both payment rows.
     */
    private static final int PAY_TYPE_WEIXIN = 1;
    private static final int PAY_TYPE_ALIPAY = 2;
    private static final int PAY_TYPE_OTHER = 3;

    private TitleBar titleBar;
    private ImageView weixinIcon;
    private ImageView aliIcon;
    private ImageView otherIcon;
    private LinearLayout weixinLayout;
    private LinearLayout aliLayout;
    private Button rechargeButton;
    private TextView coinsText;
    private UserSession userInfo;

    /**
     * Copied from UserSession on each onResume while logged in; left unchanged otherwise.
     */
    private long coins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_duolacoin);
        // Must run in onCreate, because onResume, which always follows, writes to coinsText and
        // rechargeButton.
        initViews();
        initTitleBar();
        initCoinGrid();
    }

    private void initViews(){
        weixinIcon = (ImageView) findViewById(R.id.img_weixin_pay);
        aliIcon = (ImageView) findViewById(R.id.img_ali_pay);

        weixinLayout = (LinearLayout) findViewById(R.id.weixinpay);
        aliLayout = (LinearLayout) findViewById(R.id.alipay);
        weixinLayout.setOnClickListener(this);
        aliLayout.setOnClickListener(this);

        // Marks weixin as selected from the start. This must follow the lookup of both icons,
        // since selectPayType sets both.
        selectPayType(PAY_TYPE_WEIXIN);

        rechargeButton = (Button) findViewById(R.id.arc_button_recharge);
        rechargeButton.setOnClickListener(this);

        coinsText = (TextView) findViewById(R.id.coins);
    }

    private void initTitleBar(){
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.display(4);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.getTitleText().setText("充值中心");
        titleBar.getTitleText().setTextColor(Color.BLACK);
        titleBar.getLeftIcon().setImageResource(R.drawable.back);
        titleBar.getLeftText().setText("返回");
        titleBar.getLeftText().setTextColor(Color.BLACK);
        titleBar.getRightText().setText("记录");
        titleBar.getRightText().setTextColor(Color.BLACK);
        titleBar.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DuolaCoinActivity.this, RechargeHistoryActivity.class);
                startActivity(intent);

            }
        });
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DuolaCoinActivity.this.finish();
            }
        });
    }

    private void initCoinGrid(){

        // The two arrays pair by index; for example, index 0 gives a cell of "100" coins for
        // "10元". The loop bound comes from cnyValueArr, so the coin array must be at least as
        // long.
        String[] duolaCoinValueArr = {"100", "300", "500", "1000", "3000", "5000", "7000", "9000", "1000"};
        String[] cnyValueArr = {"10元", "30元", "50元", "100元", "300元", "500元", "700元", "900元", "1000元"};

        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        for(int i=0; i<cnyValueArr.length; i++){
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("duolaCoin", duolaCoinValueArr[i]);
            item.put("money", cnyValueArr[i]);
            data.add(item);
        }

        // Each cell's data is a map with the keys "duolaCoin" and "money", which RechargeAdapter2
        // receives as a list.
        GridView grid = (GridView) findViewById(R.id.gridview);
        RechargeAdapter2 adapter = new RechargeAdapter2(this, data);
        grid.setAdapter(adapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the adapter from the parent view, then calls notifyDataSetChanged so the
                // cells redraw with the new selection.
                RechargeAdapter2 adapter = (RechargeAdapter2)parent.getAdapter();
                adapter.setClickItem(position);
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        userInfo = UserSession.getInstance();
        if(userInfo.getLoginState()){

            coins = userInfo.getCoins();
            // Appending "" turns the long balance into display text.
            coinsText.setText(coins + "");
            rechargeButton.setEnabled(true);

        }else{

            coinsText.setText("0");
            rechargeButton.setEnabled(false);

        }

    }

    /**
     * A type with no case, such as PAY_TYPE_OTHER, leaves both icons as they are.
     */
    private void selectPayType(int type){
        switch(type){
            case PAY_TYPE_WEIXIN:{
                weixinIcon.setImageResource(R.drawable.icon_btn_pay_selected);
                aliIcon.setImageResource(R.drawable.icon_btn_pay_normal);
                break;
            }
            case PAY_TYPE_ALIPAY:{
                weixinIcon.setImageResource(R.drawable.icon_btn_pay_normal);
                aliIcon.setImageResource(R.drawable.icon_btn_pay_selected);
                break;
            }
        }
    }

    /**
     * Dispatches by view id; only the two payment rows have cases, and each switches the
     * highlighted icon.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.weixinpay: {
                selectPayType(PAY_TYPE_WEIXIN);
                break;
            }
            case R.id.alipay:{
                selectPayType(PAY_TYPE_ALIPAY);
                break;
            }
        }
    }
}
