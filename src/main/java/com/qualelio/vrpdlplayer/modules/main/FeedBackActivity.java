/*
 * Collects feedback text and contact details. onCreate removes the title bar, inflates the layout,
 * and binds the toolbar, both edit fields and the submit button. It then attaches
 * FeedBackTextWatcher to the content field and FeedBackSubmitClickListener to the submit button.
 * Both listeners receive this activity and can reach its package-visible fields. onResume and
 * onPause bracket the page for MobclickAgent, using the page name "FeedBackActivity".
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.view.View;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.widget.Toobar;
import com.umeng.analytics.MobclickAgent;

public class FeedBackActivity extends Activity{

    EditText contentEdit;
    EditText contactEdit;

    TextView submitBtn;
    private void initView() {
        Toobar toobar = (Toobar) findViewById(R.id.toobar);
        toobar.setTitle("意见反馈");
        toobar.setLeftImage(2130903041);

        toobar.setOnLeftBarBtnClickListener(new Toobar.OnLeftBarBtnClickListener() {
            @Override
            public void LeftBarBtnClickListener(View v) {
                finish();
            }
        });

        contentEdit = (EditText) findViewById(R.id.contentEdit);
        contactEdit = (EditText) findViewById(R.id.contactEdit);
        submitBtn = (TextView) findViewById(R.id.makeSure);
    }

    /**
     * Relies on initView having looked up contentEdit and submitBtn, which onCreate ensures by
     * calling initView first.
     */
    private void initListener() {

        contentEdit.addTextChangedListener(new FeedBackTextWatcher(this));
        submitBtn.setOnClickListener(new FeedBackSubmitClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130968609);
        initView();
        initListener();
    }

    /**
     * The page end is recorded before the session pause, the reverse of the order in onResume, so
     * each start has a matching end.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FeedBackActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FeedBackActivity");
        MobclickAgent.onResume(this);          // 统计时长
    }
}
