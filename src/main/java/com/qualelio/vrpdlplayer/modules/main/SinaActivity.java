/*
 * Authorizes the user with Sina Weibo through single sign-on as soon as the screen is created,
 * then shares a web page card whose thumbnail is a poster loaded through Fresco.
 * AuthListener.onComplete saves a valid token and calls fetchPoster. fetchPoster's subscriber
 * copies the decoded bitmap and hands it to shareToWeibo, which wraps it in a WebpageObject and
 * sends it with the stored token. The Weibo client reports the share result through onNewIntent,
 * which leads to onResponse. onActivityResult forwards SSO results to ssoHandler so authorization
 * can complete.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.qualelio.vrpdlplayer.AppConfig;
import com.qualelio.vrpdlplayer.MainActivity;
import com.qualelio.vrpdlplayer.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

/**
 * Implements IWeiboHandler.Response so handleWeiboResponse can deliver share results to
 * onResponse.
 */
public class SinaActivity extends AppCompatActivity implements IWeiboHandler.Response {
    private IWeiboShareAPI  shareApi;
    private SsoHandler ssoHandler;
    private Oauth2AccessToken accessToken;
    private AuthInfo authInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same app key, redirect URL and scope list are repeated in shareToWeibo, so a change
        // here must be made there as well.
        authInfo = new AuthInfo(this, AppConfig.QQ_APP_ID_ONE, "http://www.weibo.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        ssoHandler = new SsoHandler(SinaActivity.this, authInfo);
        // Authorization starts right away; its result reaches AuthListener, by way of
        // onActivityResult when the Weibo client handles the sign-on.
        ssoHandler.authorize(new AuthListener());
        // Loads any token saved earlier; AuthListener overwrites this field once authorization
        // completes.
        accessToken = TokenStore.readAccessToken(this);

        shareApi = WeiboShareSDK.createWeiboAPI(this, AppConfig.QQ_APP_ID_ONE);
        // Registration is done once here, before handleWeiboResponse or sendRequest use shareApi.
        shareApi.registerApp();

        // When the activity is recreated, the launching intent may carry a share result, so it is
        // passed through to onResponse.
        if(savedInstanceState != null){
            shareApi.handleWeiboResponse(getIntent(), this);
        }
    }

    /**
     * fetchPoster is called from AuthListener only while this flag is false.
     */
    boolean shouldFetchImage = false;
    private void fetchPoster() {
        Uri uri = Uri.parse(getPosterUrl());
        ImageRequest request = ImageRequest.fromUri(uri);
        // Requests the decoded image from Fresco's pipeline with this activity as caller context;
        // the subscriber runs on the UI thread via UiThreadImmediateExecutorService.
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, this);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // A result that arrives after the screen has started finishing is dropped, and a
                // null bitmap also ends the flow without sharing.
                if (isFinishing()) {
                    return;
                }

                if (bitmap == null) {
                    return;
                }

                // DataSources release bitmap when onNewResultImpl returns, so copy it here.
                final Bitmap bmp = Bitmap.createBitmap(bitmap);

                shareToWeibo(bmp);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // On failure nothing is shared; only a debug log is written.
                Log.d("SinaActivity", "onFailureImpl: ");
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    private void shareToWeibo(Bitmap bmp) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = buildWebpageObject(bmp);

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id that links this request to
        // its response.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        AuthInfo authInfo = new AuthInfo(this, AppConfig.QQ_APP_ID_ONE,
                "http://www.weibo.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // The token is read again from storage instead of from the field; if none is stored, an
        // empty token is sent.
        Oauth2AccessToken accessToken = TokenStore.readAccessToken(getApplicationContext());
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        shareApi.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {
            @Override
            public void onWeiboException( WeiboException arg0 ) {
                Log.d("SinaActivity", "onWeiboException: " + arg0.toString());
            }

            @Override
            public void onComplete( Bundle bundle ) {
                // When this send path completes an authorization, the new token replaces the
                // stored one.
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                TokenStore.writeAccessToken(getApplicationContext(), newToken);
                Toast.makeText(getApplicationContext(), "onAuthorizeComplete token = " + newToken.getToken(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Log.d("SinaActivity", "onCancel: ");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * SSO results come back as an activity result; forwarding them lets ssoHandler finish and call
     * AuthListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The share result arrives as a new intent. After it goes to onResponse, MainActivity is
        // started.
        shareApi.handleWeiboResponse(intent, this);
        startActivity(new Intent(this,MainActivity.class));
    }

    private WebpageObject buildWebpageObject(Bitmap bmp) {
        WebpageObject mediaObject = new WebpageObject();
        // Each share gets a new GUID as its identifier. The thumbnail is the copied poster bitmap,
        // and the card's action URL comes from getAppUrl.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "分享的标题";
        mediaObject.description = "分享的描述";
        mediaObject.setThumbImage(bmp);
        mediaObject.actionUrl = getAppUrl();
        mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
    }

    /**
     * A fixed poster address used as the source of the share thumbnail.
     */
    String getPosterUrl() {
        return "http://poster.player.example/fe7affe6625bc87fc6423ef1e66b0dae.jpeg";
    }
    /**
     * A fixed link used as the action URL of the shared web page card.
     */
    String getAppUrl() {
        return "http://cdn.player.example/0110-1629-1.2.9-85-release.apk";
    }

    private TextObject buildTextObject() {
        TextObject textObject = new TextObject();
        textObject.text = "ceshi";
        return textObject;
    }

    private ImageObject buildImageObject() {
        ImageObject weiboMessage = new ImageObject();
        weiboMessage.setImageObject(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        return weiboMessage;
    }

    /*
    新浪微博分享结果回调
     */
    @Override
    public void onResponse(BaseResponse response) {
        // errCode 0, 1 and 2 show the success, cancel and failure toasts; any other code, or a
        // null response, shows nothing.
        if (response != null) {
            switch (response.errCode) {
                case 0:
                    Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), "取消分享", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * Receives the outcome of the authorize call started in onCreate.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            accessToken = Oauth2AccessToken.parseAccessToken(values);
            //从这里获取用户输入的 电话号码信息
            String phoneNum =  accessToken.getPhoneNum();
            // Only a valid session is saved and leads on to the share. Otherwise any "code" value
            // in the bundle is appended to the failure message.
            if (accessToken.isSessionValid()) {
                // 保存 Token
                TokenStore.writeAccessToken(SinaActivity.this, accessToken);
                Toast.makeText(SinaActivity.this,
                        "授权成功，信息保存", Toast.LENGTH_SHORT).show();
                if(!shouldFetchImage) {
                    fetchPoster();
                }
            } else {
                String code = values.getString("code");
                String message = "失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(SinaActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(SinaActivity.this,
                    "取消认证", Toast.LENGTH_LONG).show();
            // Cancelling authorization closes the screen, so no share follows.
            finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // An authorization error leaves the screen open and shows only a toast with the
            // exception message.
            Toast.makeText(SinaActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
