/*
 * Login screen with phone and password fields, a visibility toggle, and login, register and
 * forgot-password buttons. Each control gets its own listener object that holds this activity.
 * onCreate reads the "info" extra from the launching intent, null when absent, before initView and
 * initListener run. onResume and onPause bracket the page for MobclickAgent, using the name
 * "LoadActivity".
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.view.View;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.widget.Toobar;
import com.umeng.analytics.MobclickAgent;

public class LoadActivity extends Activity{
    EditText phoneEdit;
    EditText passwordEdit;
    TextView loginBtn;
    private TextView registerBtn;
    private TextView forgetBtn;
    ImageView eyeIcon;
    /**
     * Starts false, meaning the password is hidden; LoginEyeClickListener can flip it through the
     * activity.
     */
    boolean passwordVisible = false;
    String info;
    private void initView() {
        Toobar toobar = (Toobar) findViewById(R.id.toobar);
        toobar.setTitle("登录");
        toobar.setLeftImage(2130903041);

        toobar.setOnLeftBarBtnClickListener(new Toobar.OnLeftBarBtnClickListener() {
            @Override
            public void LeftBarBtnClickListener(View v) {
                finish();
            }
        });
        passwordEdit = (EditText) findViewById(R.id.passwordEdit);
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        loginBtn = (TextView) findViewById(R.id.loginBtn);
        registerBtn = (TextView) findViewById(R.id.registerBtn);
        forgetBtn = (TextView) findViewById(R.id.forgetBtn);
        eyeIcon = (ImageView) findViewById(R.id.eyeIcon);
    }

    private void initListener() {
        eyeIcon.setOnClickListener(new LoginEyeClickListener(this));
        // Only the phone field is watched; the password field has no text watcher here.
        phoneEdit.addTextChangedListener(new LoginTextWatcher(this));

        registerBtn.setOnClickListener(new RegisterClickListener(this));

        forgetBtn.setOnClickListener(new ForgetClickListener(this));

        loginBtn.setOnClickListener(new LoginClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130968617);
        // Read before the views and listeners are set up, so listeners created in initListener can
        // already see it.
        info=getIntent().getStringExtra("info");
        initView();
        initListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoadActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LoadActivity");
        MobclickAgent.onResume(this);          // 统计时长
    }
}
