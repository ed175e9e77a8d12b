/*
 * Shows the message screen with no title bar and a toolbar whose left button finishes the
 * activity. onCreate runs initView, initData and initOther in that order after the content view is
 * set.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.view.View;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.widget.Toobar;

public class MsgActivity extends Activity {
    private void initView() {
        Toobar toobar = (Toobar) findViewById(R.id.toobar);
        toobar.setTitle("消息");
        toobar.setLeftImage(2130903041);

        toobar.setOnLeftBarBtnClickListener(new Toobar.OnLeftBarBtnClickListener() {
            @Override
            public void LeftBarBtnClickListener(View v) {
                finish();
            }
        });
    }

    private void initData() {

    }

    private void initOther() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130968622);
        initView();
        initData();
        initOther();
    }
}
