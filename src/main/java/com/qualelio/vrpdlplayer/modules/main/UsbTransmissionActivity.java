/*
 * Shows a screen with a titled toolbar whose back button closes it. The init and loading hooks
 * called from onCreate have empty bodies, and onPause and onResume report the page to
 * MobclickAgent.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.widget.Toobar;
import com.umeng.analytics.MobclickAgent;

public class UsbTransmissionActivity extends Activity {
    private Toobar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because window features have to be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_usb_transmission);
        initViews();
        initListeners();
        initData();
        loadContent();
    }

    protected void initViews() {
        toolbar = (Toobar) findViewById(R.id.toobar);
        toolbar.setTitle(getString(R.string.usb_transmission));
        toolbar.setLeftImage(R.mipmap.back_image);
        toolbar.setOnLeftBarBtnClickListener(new Toobar.OnLeftBarBtnClickListener() {
            @Override
            public void LeftBarBtnClickListener(View view) {
                UsbTransmissionActivity.this.finish();
            }
        });
    }

    protected void initListeners() {

    }

    protected void initData() {

    }

    protected void loadContent() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the call in onResume so that the analytics agent sees each period during
        // which this screen is visible.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
