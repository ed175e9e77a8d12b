/*
 * Screen for changing the user's nickname: a back label closes it, a clear icon in the text field
 * empties the input, and the save label runs validation before posting the new name.
 * validateNickname shows a toast for the first rule that fails and returns false, so only a name
 * that passes reaches updateNickname. On a response with ret 0 the name is passed to BrivaRixUser,
 * UserDao and UserSession, and the screen finishes; any other outcome only shows a toast and
 * leaves the screen open.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.brivarix.live.api.BrivaRixUser;
import cn.brivarix.live.api.ModifyUserCallback;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.net.OkHttpHelper;
import com.qualelio.vrpdlplayer.net.HttpCallback;
import com.qualelio.vrpdlplayer.utils.StringUtils2;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;

import java.util.HashMap;
import java.util.TreeMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class NicknameActivity extends Activity {

    private EditText nicknameEditText;
    private TextView blackView;
    private TextView saveView;
    private UserSession userInfoManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_nickname);
        bindViews();
        setListeners();
        // Assigned after the listeners are registered; this works because validateNickname and
        // updateNickname only run from user events, which come after onCreate returns.
        userInfoManager = UserSession.getInstance();
    }

    private void bindViews() {
        nicknameEditText = ((EditText) findViewById(R.id.nickname_et));
        blackView = ((TextView) findViewById(R.id.black));
        saveView = ((TextView) findViewById(R.id.save_tv));
    }

    private void setListeners() {
        blackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nicknameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including when the text becomes empty, so once the icon
                // appears nothing here removes it. setBounds is needed because
                // setCompoundDrawables draws with the bounds the drawable already has.
                Drawable draw = getResources().getDrawable(R.mipmap.cancel_image);
                draw.setBounds(0, 0, draw.getMinimumWidth(),
                        draw.getMinimumHeight());
                nicknameEditText.setCompoundDrawables(null, null, draw, null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        nicknameEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compound drawables come back in left, top, right, bottom order, so index 2 is
                // the clear icon.
                Drawable drawable = nicknameEditText.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // A tap counts only inside a strip at the right edge, as wide as the icon and just
                // left of the right padding. For example, width 600, padding 20 and icon 48 means
                // any x above 532 clears the text. Returning false lets the field still handle
                // focus and the cursor.
                if (event.getX() > nicknameEditText.getWidth() - nicknameEditText.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    nicknameEditText.setText("");
                }
                return false;
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateNickname(nicknameEditText.getText().toString())) {
                    updateNickname(nicknameEditText.getText().toString());
                }
            }
        });
    }

    /**
     * The order of checks decides which toast is shown. A name with a space fails
     * containsOnlyAllowedChars, so it falls through to the space message; any other disallowed
     * character gets the special-character message.
     */
    boolean validateNickname(String nickname) {
        boolean isValidate = false;
        if (StringUtils2.getWordCount(nickname) > 16) {
            ToastUtils2.showToastAtMainUi(this, "昵称不能超过16位");
        } else if (nickname.equals(userInfoManager.getName())) {
            ToastUtils2.showToastAtMainUi(this, "昵称不能和之前一样");
        } else if (TextUtils.isEmpty(nickname)) {
            ToastUtils2.showToastAtMainUi(this, "昵称不能为空");
        } else if (containsOnlyAllowedChars(nickname)) {
            isValidate = true;
        } else if (nickname.contains(" ")) {
            ToastUtils2.showToastAtMainUi(this, "昵称中不允许出现空格");
        } else {
            ToastUtils2.showToastAtMainUi(this, "昵称中不能包含特殊字符");
        }
        return isValidate;
    }

    private boolean containsOnlyAllowedChars(String nickname) {
        boolean containsOnlyAllowedChars = false; //是否包含只允许的字符
        // An empty name yields false, but validateNickname has already rejected empty input before
        // this is called.
        if (nickname.length() > 0) {
            char[] nickChars = nickname.toCharArray();
            // Returns false at the first disallowed character, so the flag stays true only if
            // every character passes.
            for (int i = 0; i < nickname.length(); i++) {
                char c = nickChars[i];
                // Allows printable ASCII from '!' to '~' (the space is excluded) and CJK
                // ideographs from U+4E00 to U+9FFF. For example, "Tom_李" passes, while "a b" and
                // "é" fail.
                if ((c > ' ' && c <= '~') || (c >= '\u4e00' && c <= '\u9fff')) {
                    containsOnlyAllowedChars = true;
                } else {
                    return false;
                }
            }
        }
        return containsOnlyAllowedChars;
    }


    private void updateNickname(String nickName) {
        // params is final so onSuccess can read back the submitted name.
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("nickname", nickName);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + userInfoManager.getAccessToken());
        String url = "https://api.videoapp.example/api/user/update_profile";
        OkHttpHelper.getinstance().post(this, url, params, headers, new HttpCallback() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils2.showLongToast(NicknameActivity.this, "更改昵称失败");
            }

            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    // If result is not a String or is not valid JSON, the exception is caught
                    // below: nothing is shown and the screen stays open.
                    JSONObject res = new JSONObject((String) result);
                    if (res.getInt("ret") == 0) {
                        ToastUtils2.showLongToast(NicknameActivity.this, "更改昵称成功");
                        // getJSONObject throws if "data" is missing, which happens after the
                        // success toast has already appeared.
                        JSONObject dataObj = res.getJSONObject("data");
                        String avatarUrl = dataObj.optString("avatar");
                        String userId = dataObj.optString("uid");
                        String nickname = dataObj.optString("nickname");
                        // The SDK gets the nickname the server returned, while UserDao and
                        // UserSession get the submitted one. Both callbacks are empty, so an SDK
                        // failure does not stop finish.
                        BrivaRixUser.modifyUser(nickname, new ModifyUserCallback() {
                            @Override
                            public void onSuccess(String s) {}

                            @Override
                            public void onFailed(String s) {}
                        });
                        UserDao.getInstance(NicknameActivity.this).update(new String[]{"nickname"}, new String[]{params.get("nickname")});
                        //保存到记录管理类
                        UserSession.getInstance().setName(params.get("nickname"));
                        finish();
                    } else {
                        // Any nonzero ret shows the server's res_info text instead.
                        ToastUtils2.showLongToast(NicknameActivity.this, res.getString("res_info"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Same message as onFailure; the screen stays open so the user can try again.
                ToastUtils2.showLongToast(NicknameActivity.this, "更改昵称失败");
            }
        });
    }
}
