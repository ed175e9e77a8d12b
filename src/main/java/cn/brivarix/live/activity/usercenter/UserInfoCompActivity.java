package cn.brivarix.live.activity.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.RecommendFollowActivity;
import cn.brivarix.live.activity.base.BaseTitleActivity;
import cn.brivarix.live.api.LiveLogin;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.ApplyImageResp;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.main.MainActivity;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.manager.PhotoPicker;
import cn.brivarix.live.ui.dialog.PhotoDialog;
import cn.brivarix.live.util.DensityUtil;
import cn.brivarix.live.util.IntentCacheData;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.network.HttpHandler;
import cn.brivarix.live.util.oss.OssService;

/**
 * Shown after a first login: the user completes nickname, avatar and gender (prefilled from the account).
 * A new local photo is uploaded to an image slot first; the profile is then saved with
 * mod_user_info and the login flow goes on to the recommended anchors (or the main screen).
 */
public class UserInfoCompActivity extends BaseTitleActivity implements PhotoPicker.PhotoUpdateListener,
        PhotoDialog.OnItemSelectedListener {

    private ImageView avatarView;
    private EditText nickEdit;
    private RadioGroup sexGroup;
    private PhotoPicker photoPicker;
    private PhotoDialog photoDialog;
    /** Avatar URL, or a local file path once the user picked a new photo. */
    private String head;

    public static Intent getStartActIntent(Context context) {
        return new Intent(context, UserInfoCompActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalUser user = LocalUser.getLocalUser();
        // With no local user, head is empty: the dialog treats that as no image, and submit skips
        // uploading.
        head = user == null ? "" : user.head;
        int avatarSize = getResources().getDimensionPixelOffset(R.dimen.brivarix_px_150_w750);
        int padding = DensityUtil.dip2px(this, 16);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        avatarView = new ImageView(this);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        avatarParams.gravity = Gravity.CENTER_HORIZONTAL;
        content.addView(avatarView, avatarParams);
        nickEdit = new EditText(this);
        nickEdit.setSingleLine(true);
        nickEdit.setHint("昵称");
        if (user != null && user.nickname != null) {
            nickEdit.setText(user.nickname);
        }
        content.addView(nickEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // gender: User.sex 1 male, 0 female
        sexGroup = new RadioGroup(this);
        sexGroup.setOrientation(RadioGroup.HORIZONTAL);
        String[] sexes = {"女", "男"};
        // Male (1) is added first, then female (0). Each button's tag holds its sex value, which
        // also indexes sexes and is read back in saveInfo.
        for (int sex = 1; sex >= 0; sex--) {
            RadioButton button = new RadioButton(this);
            button.setTag(sex);
            button.setText(sexes[sex]);
            // Prechecked from the account. With no user, or a sex other than 0 or 1, none is
            // checked.
            button.setChecked(user != null && user.sex == sex);
            sexGroup.addView(button);
        }
        content.addView(sexGroup);
        Button doneButton = new Button(this);
        doneButton.setText(R.string.brivarix_confirm_text);
        content.addView(doneButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setMainContent(content);
        setMainTitle("完善资料");

        ImageLoader.get().loadAvatar(avatarView, head, R.dimen.brivarix_px_150_w750, R.dimen.brivarix_px_150_w750);
        photoPicker = PhotoPicker.newInstance(this);
        photoPicker.setOnPhotoUpdateListener(this);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once and reused. Each opening refreshes it from the current
                // head.
                if (photoDialog == null) {
                    photoDialog = PhotoDialog.newInstance(mContext);
                    photoDialog.setOnItemSelectedListener(UserInfoCompActivity.this);
                }
                photoDialog.setPhotoImage(head, TextUtils.isEmpty(head));
                photoDialog.setStatus(true);
                photoDialog.show();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public boolean onItemSelected(int index, boolean hasImage) {
        // Index 0 takes a photo with the camera; any other index picks from the album.
        photoPicker.onSelectItem(index == 0 ? PhotoPicker.SOURCE_CAMERA : PhotoPicker.SOURCE_ALBUM);
        return true;
    }

    @Override
    public void onUpdateUrl(String url) {
        // head now holds the picked photo, a local path until submit uploads it.
        head = url;
        ImageLoader.get().loadAvatar(avatarView, url, R.dimen.brivarix_px_150_w750, R.dimen.brivarix_px_150_w750);
    }

    private void submit() {
        final String nickname = nickEdit.getText().toString().trim();
        // An empty or blank nickname is refused before any request is made.
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showShort("请输入昵称");
            return;
        }
        // Each path below ends in dismissProgressDialog, either in saveInfo or on upload failure.
        showProgressDialog();
        // An empty head or an http URL is saved as it is. Anything else is taken as a local file
        // and uploaded first.
        if (TextUtils.isEmpty(head) || head.startsWith("http")) {
            saveInfo(head, nickname);
        } else {
            final String localPath = head;
            NetWorkWarpper.applyImageUpload(localPath, new HttpHandler<ApplyImageResp>() {
                @Override
                public void onSuccess(ServerTip tip, ApplyImageResp resp) {
                    OssService ossService = new OssService();
                    // The slot from applyImageUpload tells OssService where to put the file. The
                    // profile then stores resp.getUrl(), not the local path.
                    ossService.setImageData(resp);
                    ossService.asyncPutImage(resp.name, localPath);
                    saveInfo(resp.getUrl(), nickname);
                }

                @Override
                public void onFailure(ServerTip tip) {
                    super.onFailure(tip);
                    dismissProgressDialog();
                }
            });
        }
    }

    private void saveInfo(final String headUrl, final String nickname) {
        LocalUser user = LocalUser.getLocalUser();
        View checked = sexGroup.findViewById(sexGroup.getCheckedRadioButtonId());
        // The checked button's tag (1 or 0). With none checked it is the account's sex, or -1 when
        // there is no local user.
        final int sex = checked != null ? (Integer) checked.getTag() : user == null ? -1 : user.sex;
        NetWorkWarpper.modifyUserInfo(headUrl, nickname, sex, new HttpHandler() {
            @Override
            public void onSuccess(ServerTip tip, Object resp) {
                dismissProgressDialog();
                // The local copy changes only after the server accepted the change, so a failure
                // leaves it as it was.
                LocalUser localUser = LocalUser.getLocalUser();
                if (localUser != null) {
                    localUser.head = headUrl;
                    localUser.nickname = nickname;
                    localUser.sex = sex;
                    localUser.save();
                }
                goNext();
            }

            @Override
            public void onFailure(ServerTip tip) {
                super.onFailure(tip);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Continues the login flow: the queued recommend step (one-shot) or the main screen.
     */
    private void goNext() {
        if (IntentCacheData.openRoomFlag == IntentCacheData.NextFlag.recommend_follow) {
            // Reset before starting, so the queued recommend step runs only once.
            IntentCacheData.openRoomFlag = IntentCacheData.NextFlag.main;
            startActivity(RecommendFollowActivity.getStartActIntent(this));
        } else {
            startActivity(MainActivity.getStartActIntent(this, -1));
        }
        // Closes the login pages as well as this one.
        LiveLogin.closeLoginPage();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and album results are handed to the picker.
        photoPicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The picker is released before the activity's own teardown.
        photoPicker.onDestroy();
        super.onDestroy();
    }
}
