/*
 * Static screen that shows the authentication layout under a toolbar with a fixed title and a back
 * button that closes it.
 */
package com.qualelio.vrpdlplayer.modules.pshome;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.utils.StatusBarUtils;
import com.qualelio.vrpdlplayer.widget.Toobar;

public class AuthenticationActivity extends AppCompatActivity {
    /**
     * The left toolbar button calls finish, so it behaves like the back key.
     */
    private void initToolbar() {
        Toobar toobar = (Toobar) findViewById(R.id.toobar_happy_flag);
        toobar.setTitle("认证信息");
        toobar.setLeftImage(R.drawable
                .svg_bottom_tab_bar_flag_back);
        toobar.setOnLeftBarBtnClickListener(new Toobar
                .OnLeftBarBtnClickListener() {
            @Override
            public void LeftBarBtnClickListener(View v) {
                finish();
            }
        });
    }

    private void initListeners() {
    }

    /**
     * The layout must be set before initToolbar looks up the toolbar view; initListeners is empty,
     * so no other listeners are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.compat(this, Color.BLACK);
        setContentView(R.layout.activity_authentication);
        initToolbar();
        initListeners();
    }
}
