/*
 * Shows the account balance screen. onCreate removes the title bar, inflates the layout, and binds
 * the toolbar, the coin count text and the coin layout. It attaches CoinLayoutClickListener to the
 * coin layout, then requests the balance with the stored user id, which is "0" when none is
 * stored. CoinCallback receives this activity and can reach the package-visible coinCount field.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.view.View;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.widget.Toobar;

import java.util.HashMap;

public class MyAccountActivity extends Activity{

    TextView coinCount;
    private LinearLayout coinLayout;


    private void initView() {
        Toobar toobar = (Toobar) findViewById(R.id.toobar);
        toobar.setTitle("账户余额");
        toobar.setLeftImage(2130903041);

        toobar.setOnLeftBarBtnClickListener(new Toobar.OnLeftBarBtnClickListener() {
            @Override
            public void LeftBarBtnClickListener(View v) {
                finish();
            }
        });

        coinCount = (TextView) findViewById(R.id.coinCount);
        coinLayout = (LinearLayout) findViewById(R.id.coinLayout);
    }

    /**
     * Must run after initView, which looks up coinLayout.
     */
    private void initListener() {
        coinLayout.setOnClickListener(new CoinLayoutClickListener(this));
    }

    /**
     * The user id is read at request time rather than stored in a field, so the latest stored id
     * is always sent.
     */
    private void requestCoin(){
        String uid = PrefsUtil.getString(this, PrefKeys.KEY_USER_ID,"0");
        HashMap<String,String> params=new HashMap<String,String>();
        params.put("_tk","xxx");
        params.put("uid",uid);
        params.put("_vs","0");
        params.put("_os","android");
        params.put("appName","SampleClient");
        HttpClient.request(HttpClient.REQUEST_METHOD,"http://api.service.example/home/coin/",
                params, new CoinCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130968623);
        initView();
        initListener();
        requestCoin();
    }
}
