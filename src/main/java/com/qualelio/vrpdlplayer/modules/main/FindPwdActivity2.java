/*
 * Second step of password recovery: phone entry, a get-code button and a next button. onCreate
 * starts the countdown before attaching the listeners, so the get-code button is disabled as soon
 * as the screen opens. startCountdown disables that button, decrements countdown and posts
 * CountdownRunnable one second later with the Handler it created. The runnable receives this
 * activity and that handler.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.view.View;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.widget.Toobar;
import com.umeng.analytics.MobclickAgent;

public class FindPwdActivity2 extends Activity{
    EditText phoneEdit;
    TextView getCodeBtn;
    TextView nextBtn;
    /**
     * Starts at 60 and loses one on each startCountdown call; after the call in onCreate it is 59.
     */
    int countdown=60;
    private void initView() {
        Toobar toobar = (Toobar) findViewById(R.id.toobar);
        toobar.setTitle("找回密码");
        toobar.setLeftImage(2130903041);

        toobar.setOnLeftBarBtnClickListener(new Toobar.OnLeftBarBtnClickListener() {
            @Override
            public void LeftBarBtnClickListener(View v) {
                finish();
            }
        });

        getCodeBtn = (TextView) findViewById(R.id.getCodeBtn);
        phoneEdit = (EditText) findViewById(R.id.editPhoneNum);
        nextBtn = (TextView) findViewById(R.id.makeSure);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, such as the main thread.
     */
    void startCountdown(){
        getCodeBtn.setEnabled(false);
        countdown--;
        final Handler handler = new Handler();
        handler.postDelayed(new CountdownRunnable(
                this,handler
        ),1000);
    }

    private void initListener() {
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
        nextBtn.setOnClickListener(new FindPwdNextClickListener(this));
        getCodeBtn.setOnClickListener(new GetCodeClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968611);
        initView();
        startCountdown();
        initListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FindPwdActivity2");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FindPwdActivity2");
        MobclickAgent.onResume(this);          // 统计时长
    }
}
