/*
 * Membership purchase screen: four plan rows (one day, one month, half year, one year) act as a
 * single choice, with the picked row tinted select_vip_color, the rest white, and its diamond
 * price shown in the total. The half-year plan at 1500 is preselected. When logged in, the header
 * shows the session's name and avatar and enables the pay button. Otherwise it shows a login
 * button that opens LoginActivity. Login state is read only once, in initViews from onCreate.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.utils.DisplayOptions;
import com.qualelio.vrpdlplayer.widget.TitleBar;

public class memberActivity extends Activity implements View.OnClickListener{
    private TitleBar titleBar;

    private LinearLayout oneDayView;
    private LinearLayout oneMonthView;
    private LinearLayout halfYearView;
    private LinearLayout oneYearView;
    private LinearLayout confirmView;
    private TextView sumMoneyText;

    private Button loginButton;
    private ImageView memberImage;
    private TextView memberNameText;
    private TextView memberDeadlineText;
    private TextView payButton;

    private int selectedAmount = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_member);
        initTitleBar();
        initViews();
    }

    private void initViews(){
        oneDayView = (LinearLayout)findViewById(R.id.one_day_view);
        oneMonthView = (LinearLayout)findViewById(R.id.one_month_view);
        halfYearView = (LinearLayout)findViewById(R.id.half_year_view);
        oneYearView = (LinearLayout)findViewById(R.id.one_year_view);
        confirmView = (LinearLayout)findViewById(R.id.confirm_view);
        sumMoneyText = (TextView)findViewById(R.id.sum_money);

        oneDayView.setOnClickListener(this);
        oneMonthView.setOnClickListener(this);
        halfYearView.setOnClickListener(this);
        oneYearView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        // This starting state matches the half-year case in onClick, so the default needs no
        // click.
        oneDayView.setBackgroundColor(Color.WHITE);
        oneMonthView.setBackgroundColor(Color.WHITE);
        halfYearView.setBackgroundColor(ContextCompat.getColor(this,R.color.select_vip_color));
        oneYearView.setBackgroundColor(Color.WHITE);
        showDiamondAmount(1500);

        loginButton = (Button)findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        memberImage = (ImageView)findViewById(R.id.member_img);
        memberNameText = (TextView)findViewById(R.id.member_name);
        memberDeadlineText = (TextView)findViewById(R.id.member_deadline);
        payButton = (TextView)findViewById(R.id.btn_pay);


        // This branch decides whether paying is possible at all: payButton is enabled only for a
        // logged-in session.
        UserSession userSession = UserSession.getInstance();
        if(userSession.getLoginState()){
            loginButton.setVisibility(View.GONE);
            payButton.setEnabled(true);

            memberNameText.setText(userSession.getName());
            String avatarUrl = userSession.getAvatar();
            // With an empty URL no load is started and the layout's own image stays.
            if (!TextUtils.isEmpty(avatarUrl)) {
                ImageLoader.getInstance().displayImage(avatarUrl, memberImage,
                        DisplayOptions.getCircleOption(Integer.valueOf(Color.TRANSPARENT), 0.0F));
            }
        }else{
            loginButton.setVisibility(View.VISIBLE);
            payButton.setEnabled(false);
            memberNameText.setText("未登录");
            memberImage.setImageResource(R.drawable.unlogged);
            // Cleared so no deadline text from the layout shows for a guest.
            memberDeadlineText.setText("");
        }
    }



    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.display(4);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.getTitleText().setText("购买会员");
        titleBar.getTitleText().setTextColor(Color.BLACK);
        titleBar.getLeftIcon().setImageResource(R.drawable.back);
        titleBar.getLeftText().setText("返回");
        titleBar.getLeftText().setTextColor(Color.BLACK);
        titleBar.getRightText().setVisibility(View.GONE);
        // The back button only finishes this activity, returning to whichever screen started it.
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memberActivity.this.finish();
            }
        });
    }

    /**
     * Shows the total as the number followed by the 爱钻 unit, so 300 becomes "300爱钻".
     */
    private void showDiamondAmount(int amount){
        sumMoneyText.setText(amount+"爱钻");
    }
    @Override
    public void onClick(View v) {
         // Each plan case sets all four backgrounds, not just the new one, so exactly one row is
         // tinted after any click. The totals are: one day 10, one month 300, half year 1500, one
         // year 2400.
         switch (v.getId()){
            case R.id.one_day_view:
                oneDayView.setBackgroundColor(ContextCompat.getColor(this,R.color.select_vip_color));
                oneMonthView.setBackgroundColor(Color.WHITE);
                halfYearView.setBackgroundColor(Color.WHITE);
                oneYearView.setBackgroundColor(Color.WHITE);
                showDiamondAmount(10);
                break;
            case R.id.one_month_view:
                oneDayView.setBackgroundColor(Color.WHITE);
                oneMonthView.setBackgroundColor(ContextCompat.getColor(this,R.color.select_vip_color));
                halfYearView.setBackgroundColor(Color.WHITE);
                oneYearView.setBackgroundColor(Color.WHITE);
                showDiamondAmount(300);
                break;
            case R.id.half_year_view:
                oneDayView.setBackgroundColor(Color.WHITE);
                oneMonthView.setBackgroundColor(Color.WHITE);
                halfYearView.setBackgroundColor(ContextCompat.getColor(this,R.color.select_vip_color));
                oneYearView.setBackgroundColor(Color.WHITE);
                showDiamondAmount(1500);
                break;
            case R.id.one_year_view:
                oneDayView.setBackgroundColor(Color.WHITE);
                oneMonthView.setBackgroundColor(Color.WHITE);
                halfYearView.setBackgroundColor(Color.WHITE);
                oneYearView.setBackgroundColor(ContextCompat.getColor(this,R.color.select_vip_color));
                showDiamondAmount(2400);
                break;
            case R.id.btn_login:
                // Starts LoginActivity without finishing this screen, so back returns here.
                Intent intent = new Intent(this,LoginActivity.class);
                startActivity(intent);
                break;
        }
    }
}
