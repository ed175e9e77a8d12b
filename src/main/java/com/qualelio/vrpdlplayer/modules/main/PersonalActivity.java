package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.utils.DisplayOptions;

/**
 * The logged-in user's profile, opened from the "me" tab's avatar with the extras "nickname",
 * "avatar" and "login_type". It shows the avatar and nickname and leads to changing the nickname
 * (NicknameActivity) and, for accounts that log in with phone and password ("phone"), the password
 * (ChangePWDActivity). The nickname is re-read from the session on return, since NicknameActivity
 * stores the new one there.
 */
public class PersonalActivity extends Activity implements View.OnClickListener {

    private TextView nicknameText;
    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_personal);
        Intent intent = getIntent();
        // The intent values are the fallback until the session holds a non-empty name. Any of the
        // three extras may be null.
        nickname = intent.getStringExtra("nickname");
        String avatar = intent.getStringExtra("avatar");
        String loginType = intent.getStringExtra("login_type");

        ImageView avatarImage = (ImageView) findViewById(R.id.personal_avatar);
        // With no avatar URL, the layout's own image stays.
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.getInstance().displayImage(avatar, avatarImage, DisplayOptions.getCircleOption(0, 0));
        }
        nicknameText = (TextView) findViewById(R.id.personal_nickname);
        TextView backView = (TextView) findViewById(R.id.personal_back);
        TextView nicknameRow = (TextView) findViewById(R.id.personal_change_nickname);
        TextView passwordRow = (TextView) findViewById(R.id.personal_change_password);
        backView.setOnClickListener(this);
        nicknameRow.setOnClickListener(this);
        passwordRow.setOnClickListener(this);
        // Only phone-and-password accounts get the password row. Any other or missing login_type
        // hides the row and frees its space.
        passwordRow.setVisibility("phone".equals(loginType) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserSession session = UserSession.getInstance();
        // This runs on first display and again after returning from NicknameActivity. When logged
        // out or when the session name is empty, the last shown nickname stays.
        if (session.getLoginState() && !TextUtils.isEmpty(session.getName())) {
            nickname = session.getName();
        }
        nicknameText.setText(nickname);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.personal_back) {
            finish();
        } else if (id == R.id.personal_change_nickname) {
            startActivity(new Intent(this, NicknameActivity.class));
        } else if (id == R.id.personal_change_password) {
            startActivity(new Intent(this, ChangePWDActivity.class));
        }
    }
}
