/*
 * Shows a change-password screen with three fields for the current password, the new password and
 * its repeat. The right-hand text of the title bar saves. Saving first runs validateInputs, which
 * stops at the first failing rule, focuses that field and shows a toast. Only when every rule
 * passes does it post both passwords, each passed through Md5Utils.md5, with the UserSession
 * access token as a Bearer header. A JSON reply with ret 0 shows a success toast and closes the
 * screen; any other ret shows the server's res_info. Request failures and HTTP errors show a
 * generic failure toast.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.net.HttpCallback;
import com.qualelio.vrpdlplayer.net.OkHttpHelper;
import com.qualelio.vrpdlplayer.utils.InputMethodUtils;
import com.qualelio.vrpdlplayer.utils.Md5Utils;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;
import com.qualelio.vrpdlplayer.widget.TitleBar;

import java.util.HashMap;
import java.util.TreeMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ChangePWDActivity extends Activity {

    private EditText oldPwdInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_change_pwd);
        // Also finds the three EditTexts, so the save handler and validateInputs can use them only
        // after this runs.
        setupTitleBar();
    }

    private void setupTitleBar(){
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.display(4);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.getTitleText().setText("修改密码");
        titleBar.getTitleText().setTextColor(Color.BLACK);
        titleBar.getLeftIcon().setImageResource(R.drawable.back);
        titleBar.getLeftText().setText("返回");
        titleBar.getLeftText().setTextColor(Color.BLACK);
        titleBar.getRightText().setText("保存");
        titleBar.getRightText().setTextColor(Color.BLACK);
        titleBar.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateInputs()){
                    String oldPassword = oldPwdInput.getText().toString();
                    String newPassword = newPwdInput.getText().toString();

                    // A TreeMap keeps the form parameters ordered by key. Only the hashed
                    // passwords are sent, never the plain text.
                    TreeMap<String, String> params = new TreeMap<String, String>();
                    params.put("password", Md5Utils.md5(oldPassword));
                    params.put("new_pwd", Md5Utils.md5(newPassword));

                    UserSession userSession = UserSession.getInstance();
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The token is read at click time, so it is whatever UserSession holds when
                    // Save is tapped.
                    headers.put("Authorization", "Bearer " + userSession.getAccessToken());

                    OkHttpHelper.getinstance().post(ChangePWDActivity.this, "https://api.videoapp.example/api/user/update_pwd", params, headers, new HttpCallback() {
                        @Override
                        public void onRequestBefore() {

                        }

                        @Override
                        public void onSuccess(Response response, Object result) {

                            try{
                                // Assumes the result is a JSON string. A parse failure or a
                                // missing ret or res_info is caught and printed, and no toast
                                // appears.
                                JSONObject json = new JSONObject((String) result);
                                int ret = json.getInt("ret");
                                if(ret == 0){

                                    ToastUtils2.showLongToast(ChangePWDActivity.this, "修改密码成功");
                                    finish();

                                }else{

                                    ToastUtils2.showLongToast(ChangePWDActivity.this, json.getString("res_info"));

                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }



                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            // Request failures and HTTP errors show the same message, so the user
                            // cannot tell them apart.
                            ToastUtils2.showLongToast(ChangePWDActivity.this, "修改密码失败");

                        }

                        @Override
                        public void onError(Response response, int httpError, Exception error) {
                            ToastUtils2.showLongToast(ChangePWDActivity.this, "修改密码失败");

                        }
                    });

                }
            }
        });
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        oldPwdInput = (EditText) findViewById(R.id.input_old_pwd);
        newPwdInput = (EditText) findViewById(R.id.input_new_pwd);
        confirmPwdInput = (EditText) findViewById(R.id.input_confirm_pwd);
    }

    /**
     * Checks run in a fixed order, and only the first failure is reported. The current password
     * only has to be non-empty.
     */
    boolean validateInputs(){
        String oldPassword = oldPwdInput.getText().toString();
        String password = newPwdInput.getText().toString();
        String confirmPassword = confirmPwdInput.getText().toString();

        if(TextUtils.isEmpty(oldPassword)){
            oldPwdInput.requestFocus();
            ToastUtils2.showToastAtMainUi(ChangePWDActivity.this, "请输入当前密码");
            return false;
        }
        // The length limits are inclusive. A 6- or 20-character password passes; "abc" (3) or a
        // 21-character one fails here before the character check runs.
        if(TextUtils.isEmpty(password) || (password.length()<6 || password.length()>20)){
            newPwdInput.requestFocus();
            ToastUtils2.showToastAtMainUi(ChangePWDActivity.this, "新密码长度应为6-20位");
            return false;
        }
        if (!InputMethodUtils.checkPWDValid(password)) {
            newPwdInput.requestFocus();
            // The message depends only on whether the rejected password contains a space. Example:
            // "abc def1" has length 8 and passes the length check. If checkPWDValid rejects it,
            // the space message is shown.
            if(password.contains(" ")){
                ToastUtils2.showToastAtMainUi(ChangePWDActivity.this, "密码中不能包含空格");
            }else{
                ToastUtils2.showToastAtMainUi(ChangePWDActivity.this, "密码中不能包含特殊字符");
            }

            return false;
        }
        // The comparison is exact and case-sensitive. An empty confirm field fails here, since the
        // new password is non-empty by this point.
        if(TextUtils.isEmpty(password) || !password.equals(confirmPassword)){
            confirmPwdInput.requestFocus();
            ToastUtils2.showToastAtMainUi(ChangePWDActivity.this, "俩次新密码输入不一致");
            return false;
        }

        return true;
    }
}
