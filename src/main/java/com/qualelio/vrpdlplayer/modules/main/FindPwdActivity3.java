/*
 * Final step of password recovery: entering a new password with a show/hide toggle. initView reads
 * the "code" extra from the launching intent, which is null when the extra is absent. The eye
 * icon, the text watcher and the confirm button each get a listener object holding this activity.
 * onResume and onPause bracket the page for MobclickAgent.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.view.View;
import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.widget.Toobar;
import com.umeng.analytics.MobclickAgent;

public class FindPwdActivity3 extends Activity{
    EditText passwordEdit;
    TextView confirmBtn;
    String code;
    ImageView eyeIcon;
    /**
     * Starts false, meaning the password is hidden; the eye-click listener can read and change it
     * through the activity.
     */
    boolean passwordVisible = false;
    private void initView() {
        // The intent extra is read here, inside initView, so code is set before any listener that
        // might use it is attached.
        code = getIntent().getStringExtra("code");

        Toobar toobar = (Toobar) findViewById(R.id.toobar);
        toobar.setTitle("找回密码");
        toobar.setLeftImage(2130903041);

        toobar.setOnLeftBarBtnClickListener(new Toobar.OnLeftBarBtnClickListener() {
            @Override
            public void LeftBarBtnClickListener(View v) {
                finish();
            }
        });

        passwordEdit = (EditText) findViewById(R.id.newPasswordEdit);
        confirmBtn = (TextView) findViewById(R.id.makeSure);
        eyeIcon = (ImageView) findViewById(R.id.eyeIcon);
    }

    private void initListener() {
        eyeIcon.setOnClickListener(new FindPwdEyeClickListener(this));
        passwordEdit.addTextChangedListener(new NewPasswordTextWatcher(this));
        confirmBtn.setOnClickListener(new FindPwdConfirmClickListener(this));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968612);
        initView();
        initListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FindPwdActivity3");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FindPwdActivity3");
        MobclickAgent.onResume(this);          // 统计时长
    }
}
